/*
 * Runs a turn-based battle between the hero, an optional summoned ally and one enemy. start picks
 * an enemy and opens the command phase, onKey moves the static phase field between menus and
 * actions, update advances stateTimer and applies hits at fixed ticks, and paint draws the scene
 * for the current phase. Hero numbers live in stats, rebuilt from level and equipment by
 * recalcStats and shared with the levelling and healing code; enemy numbers live in enemyStats,
 * filled by loadEnemy. Hits go through calcDamage into applyEnemyHit for the enemy, or through
 * applyDamage for the hero or ally, and both set the damage fields that drawDamage floats on
 * screen. When a side falls, startResult enters phase 6 and grants rewards, and a confirm key
 * calls finishBattle, which frees the images and hands control back to the game.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 战斗界面，包含敌方、我方等信息
public class BattleScreen implements GameConstants
{

    /** 父游戏引用 */
    private GameCanvas game;
    // 是否允许逃跑
    public boolean tutorial = false;
    // 战斗主景
    public Image background;
    // 玩家等级、经验
    public static byte level = 1;
    /**
     * Experience toward the next level; addExp adds to it and levelUp subtracts each threshold
     * passed, so it holds only the remainder. It is static, so every instance shares it, and both
     * the constructor and reset zero it.
     */
    public static int experience;
    // 玩家当前属性列表
    public int[] stats;
    /** 各属性的基础值与每级成长 */
    private byte[][] baseStats = {{20, 20}, {20, 20}, {20, 3}, {5, 2}, {6, 2}};
    /** 当前等级升级所需经验 */
    private static int levelExpNeeded = 50;
    // 升级经验需求表
    public final int[] expTable = {50, 80, 150, 200, 300, 370, 430, 550, 600, 800, 1000, 1200, 1500, 1800, 2100, 2500, 3000, 3500, 4000, 5000, 999999};
    // 属性上下限表 [最小, 最大]
    private final int[][] statBounds = {{1, 999}, {0, 999}, {0, 999}, {0, 99}, {0, 99}};

    // 当前敌方属性：0生命 2生命上限 3、4攻击范围 5、6防御范围
    private int[] enemyStats;
    // 受击抖动计时
    private int enemyHitTimer;
    // 受击抖动计时
    public int playerShake;
    // 是否显示MP不足提示
    private static boolean showMessage = false;
    // MP不足提示文本
    private String notice = "MP不够，不能使用此技能";
    /**
     * Counts down in update during phase 4 while the not-enough-MP notice is up; onKey sets it to
     * 20, and showMessage is cleared once it reaches zero.
     */
    private byte pauseTimer = 0;
    /**
     * When true, applyDamage forces every hit on the hero or ally to zero; set from the last
     * argument of start.
     */
    public static boolean noDamage = false;
    /**
     * Frame counter shared by the victory animation in drawEffect and the defeat overlay in
     * drawEnemyFrame; it is reset to zero when the enemy or the hero falls, so each animation
     * starts from its first tile.
     */
    private byte effectFrame = 0;
    /**
     * Number of result lines drawn in phase 6; inside startResult it is the index of the last
     * written line until the final increment turns it into a count.
     */
    private int resultCount;
    private String[] resultLines;

    /**
     * Paints left for the floating number; each hit or heal sets it to 6 and drawDamage decrements
     * it, also using it as a vertical offset so the number rises one pixel per paint.
     */
    private int damageTimer;

    /**
     * Signed value to show: negative for damage taken, positive for restoreStat heals, and zero
     * draws the dodge text in red instead of a number.
     */
    private int damageNumber;

    /**
     * Screen anchor of the floating number, set together with damageY by whoever set damageNumber:
     * the hero slot, the ally slot or the enemy slot, as listed in positions.
     */
    private int damageX;

    private int damageY;
    // 敌方动画集
    public FrameAnimation[] enemySprites = null;
    // 战斗等级标识
    public FrameAnimation effectSprite;
    /**
     * Drawn at the enemy slot positions[1] by drawPlayer, drawMagic and drawEffect; drawMagic also
     * lays its tiles over the hero or ally slot as the impact of the enemy's attack.
     */
    public FrameAnimation playerSprite;

    /**
     * Screen anchors used throughout: [0] is where the hero takes hits and heals, [1] is the enemy
     * slot with its HP bar, and [2] is the summoned ally's slot.
     */
    private int[][] positions = {{175, 235}, {45, 205}, {210, 225}};
    // 当前敌方ID
    public int enemyId;
    // 战斗菜单图
    static Image menuBackground;
    // 死亡盖布图
    public FrameAnimation defeatSprite;
    /**
     * Used instead of playerSprite for the victory tiles when enemyId is 8.
     */
    static FrameAnimation specialSprite;
    /**
     * Tile for the 7 by 9 result panel in phase 6; startResult loads it on victory and loads
     * altTileImage for any other outcome.
     */
    public Image tileImage;
    public Image altTileImage;
    /**
     * HP of the summoned ally, copied from the hero's HP at summon time and reduced instead of
     * stats[0] while hasAlly is set; its bar uses stats[2] as the maximum.
     */
    private int allyHp = 0;
    /**
     * Drawn at the hero slot by drawEnemyFrame and drawEnemyHit, and at the ally slot by drawEnemy
     * and drawEnemyAttack; image 0 is the idle pose and image 1 the plain-attack motion.
     */
    public FrameAnimation enemySprite;
    /**
     * Tile sets for the skill bubble, and next to it the skill icons indexed by skill id and the
     * command bubble; all three are static and release nulls them.
     */
    public static FrameAnimation selectSprite;
    public static FrameAnimation itemSprite;
    public static FrameAnimation cursorSprite;
    /**
     * Set when the ally's HP reaches zero; drawEnemy then plays a five-step removal driven by
     * enemyShake and clears this flag and hasAlly at the end.
     */
    private boolean allyDefeated = false;
    // 是否召唤盟友协战
    private boolean hasAlly = false;

    /**
     * Countdown for the ally's removal animation; applyDamage sets it to 5 and drawEnemy
     * decrements it once per paint.
     */
    private int enemyShake = 0;
    // 动作状态机阶段
    public static int phase;
    /**
     * Only release writes this, setting it true when a battle's resources are dropped.
     */
    static boolean battleEnded = false;
    /**
     * Chosen by startResult; finishBattle sends outcome 2 to the menu and any other outcome to the
     * loading phase.
     */
    public int outcome; //结果：1胜、2败、3逃
    /**
     * False once applyDamage drops stats[0] to zero or below; it hides the hero sprite and makes
     * phase 3 end in defeat. finishBattle and reset set it back to true.
     */
    private boolean heroAlive = false;

    /**
     * Set by start; 0 is an ordinary fight, and higher values pick the banner tile battleLevel - 1
     * in drawBar, the attack variant in drawMagic and the fixed rewards in startResult.
     */
    public static byte battleLevel; // 战斗等级
    /** 当前技能ID（-1=普攻, 0-5） */
    private int skillChoice;
    /** 实际使用的技能索引（映射后） */
    private int skillId;
    /**
     * Frame index for the phase 2 and phase 7 animations; paint increments it each frame in those
     * phases and resets it in phase 1.
     */
    private int animFrame;
    /**
     * Tick counter advanced by update; each phase reads it to decide when hits land and when to
     * move on, and drawMagic may jump it to 26 to end the enemy's attack early.
     */
    private int stateTimer;
    /**
     * Last damage rolled against the hero or ally in applyDamage.
     */
    private int damageDealt;
    /** 菜单光标位置（0=战斗, 1=技能, 2=物品, 3=逃跑） */
    public int menuCursor;
    public int menuSel; // 子菜单选中项
    /**
     * Number of entries in menuItems; starts at 1.
     */
    private int menuCount;

    /**
     * Experience granted on victory, read from the monster table by loadEnemy and doubled while
     * the menu screen's double-experience flag is on.
     */
    private int expGain;
    /**
     * First visible row of the item list; moveCursor keeps menuSel inside a four-row window
     * starting here.
     */
    private int scrollOffset; // 子菜单滚动偏移

    /** 子菜单项列表 */
    private int[] menuItems;
    /** 技能ID映射表 */
    private int[] skillIndexMap = {0, 1, 2, 3, 4, 5};
    /** 敌方参数：[1]为伤害数字的高度偏移，[2]、[3]为战斗胜利时显示的帧 */
    public int[][] spriteOffsets = {{44, 32, 4, 5}, {34, 32, 4, 5}, {44, 32, 4, 5}, {44, 32, 4, 5}, {44, 44, 3, 4}, {35, 38, 3, 4},
            {31, 48, 3, 4}, {61, 50, 3, 4}, {66, 76}};

    public byte[][] frameMap = {{0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3},
            {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3}, {0, 0, 1, 1, 2, 3, 4, 3},
            {0, 0, 1, 2, 3, 4, 5, 6}, {0, 0, 1, 1, 2, 3, 4, 3}};

    /**
     * False once applyEnemyHit drops the enemy's HP to zero; update then ends the turn with
     * victory, and drawPlayer stops drawing the enemy-slot sprite.
     */
    private boolean enemyAlive = false;

    /**
     * Resets the turn state and allocates the seven enemy stats and five effect sprite slots.
     * stats and the images are not set here, so reset must run before anything reads stats, and
     * background and the sprites must be assigned before the first paint of a battle.
     */
    public BattleScreen(GameCanvas game)
    {
        this.game=game;
        stateTimer = 0;
        phase = 0;
        menuCursor = 0;
        outcome = 0;
        resultCount = 0;
        scrollOffset = 0;
        menuCount = 1;
        skillChoice = 0;
        heroAlive = true;
        experience = 0;
        animFrame = 0;
        playerShake = 0;
        enemyAlive = true;
        enemyStats = new int[7];
        enemyHitTimer = 0;
        enemySprites = new FrameAnimation[5];
        battleLevel = 0;
        this.game.battleState = 0;
    }



    /**
     * Floats the last damage or heal number above its anchor: y is damageY plus the remaining
     * timer, so with a timer of 6 it starts 6 pixels low and rises one pixel per paint until the
     * timer reaches zero.
     */
    private void drawDamage(Graphics graphics)
    {
        if(damageTimer > 0)
        {
            // Zero means the hit was fully absorbed, so the dodge text replaces a 0.
            if(damageNumber == 0)
            {
                graphics.setColor(0xFF0000);
                graphics.drawString("躲避", damageX, damageY + damageTimer, 0);
            }
            else
                if(damageNumber > 0)
                    game.drawNumber(graphics, damageNumber, damageX + 5, damageY + damageTimer, 0, 1, true);
                else
                    game.drawNumber(graphics, damageNumber, damageX + 5, damageY + damageTimer, 0, 0, true);
            damageTimer--;
        }
    }

    /**
     * Begins a battle unless GameCanvas.battleBlocked returns true. It picks one enemy id at
     * random from enemys, locks input, clears the ally and notice flags and opens the command menu
     * (phase 1), so the hero always acts first; sp allows escape, level becomes battleLevel and
     * zero turns on noDamage.
     */
    public void start(byte enemys[], boolean sp, byte level, boolean zero)
    {
        if(GameCanvas.battleBlocked())
            return;
        noDamage = zero;
        GameCanvas.inputLocked = true;
        tutorial = sp;
        loadEnemy(enemys[GameCanvas.nextRandom(enemys.length)]);
        phase = 1;
        stateTimer = 0;
        damageTimer = 0;
        battleLevel = level;
        GameCanvas.busy = true;
        allyDefeated = false;
        hasAlly = false;
        showMessage = false;
        game.setPhase(PHASE_BATTLE_START);
    }

    /**
     * Leaves the result screen: it resets phase and heroAlive for the next battle and frees the
     * battle images with release, then returns to the menu after a defeat or to the loading phase
     * after a win or an escape.
     */
    private void finishBattle()
    {
        GameCanvas.gcAndSleep(50);
        BattleScreen.phase = 1;
        heroAlive = true;
        release();
        if(outcome == 2)
        {
            game.setPhase(PHASE_MENU);
            return;
        }
        else
        {
            GameCanvas.dirty = true;
            game.setPhase(PHASE_LOADING);
            return;
        }
    }

    private void onStatsReset()
    {
    }

    /**
     * Rebuilds stats[2..6] from scratch: the level's base values, plus each equipped item's five
     * bonuses, then a clamp to statBounds. Current HP and MP in stats[0] and stats[1] are left as
     * they are. Example at level 1 with one item giving {0, 0, 5, 0, 0}: stats[4] goes from 23 to
     * 28.
     */
    public void recalcStats()
    {
        applyLevel(level); //获取各属性基础值
        for(int i = 0; i < 4; i++) //装备
            if(game.saveData.equippedSlots[i] >= 0)
            {
                for(int j = 0; j < 5; j++)
                {
                    // Item bonus j adds to stats[j + 2], so an item row lists max HP, max MP, then
                    // stats[4], stats[5] and stats[6].
                    stats[j + 2] += ((GameData.itemStats[game.saveData.equippedSlots[i]])[j]);
                }
            }

        // Clamping after all bonuses keeps max HP at least 1, and getStatPercent and drawBar
        // divide by it.
        for(int i = 0; i < 5; i++)
        {
            if(stats[i + 2] > statBounds[i][1])
                stats[i + 2] = statBounds[i][1];
            if(stats[i + 2] < statBounds[i][0])
                stats[i + 2] = statBounds[i][0];
        }
        onStatsReset();
    }

    /**
     * Enemy hit on the hero or the ally: it rolls randomRange over the enemy's two attack numbers,
     * subtracts the hero's stats[6], floors the result at zero and takes it from the ally's HP
     * while one is present, otherwise from stats[0]. Example: a roll of 12 against stats[6] = 8
     * costs 4 HP; a roll of 6 costs nothing and shows the dodge text.
     */
    private void applyDamage(int attack, int attackVariance) //攻击伤害
    {
        damageDealt = GameCanvas.randomRange(attack, attackVariance);
        damageDealt -= stats[6];
        // Applied before the floor, so noDamage always yields the zero display.
        if(noDamage)
            damageDealt = 0;
        if(damageDealt < 0)
            damageDealt = 0;
        if(hasAlly)
            allyHp -= damageDealt;
        else
            stats[0] -= damageDealt;
        // Only a real hit starts the shake that drawEnemyFrame and drawEnemy apply.
        if(damageDealt > 0)
            playerShake = 1;
        damageTimer = 6;
        damageNumber = -damageDealt;
        if(hasAlly)
        {
            damageX = positions[2][0];
            damageY = positions[2][1] - 50;

        } else
        {
            damageX = positions[0][0];
            damageY = positions[0][1] - 50;
        }
        // When the ally falls, enemyShake = 5 starts its removal in drawEnemy; the excess damage
        // is not passed on to the hero.
        if(hasAlly && allyHp <= 0)
        {
            allyHp = 0;
            allyDefeated = true;
            enemyShake = 5;
        }
        // Loads the defeat overlay here so drawEnemyFrame can play it in phase 6; phase 3 in
        // update turns heroAlive = false into the defeat result.
        if(stats[0] <= 0)
        {
            defeatSprite = new FrameAnimation(GameCanvas.loadImage("/images/fight_over.png"), 42, 33); //死了之后画个盖布
            heroAlive = false;
            effectFrame = 0;
        }
    }

    /**
     * Victory animation at the enemy slot for phase 6: ten paints of the first tile, five of the
     * second, then nothing. The tiles come from spriteOffsets[enemyId][2] and [3]; row 8 of that
     * table has only two entries, so enemy 8 uses specialSprite tiles 0 and 1 instead.
     */
    private void drawEffect(Graphics graphics, int x, int y)
    {
        if(enemyId != 8)
            if(effectFrame < 10)
            {
                effectFrame += 1;
                playerSprite.drawTile(graphics, x - 2, y, spriteOffsets[enemyId][2]);
            } else
                if(effectFrame < 15)
                {
                    effectFrame += 1;
                    playerSprite.drawTile(graphics, x - 2, y, spriteOffsets[enemyId][3]);
                }
        if(enemyId == 8)
            if(effectFrame < 10)
            {
                effectFrame += 1;
                specialSprite.drawTile(graphics, x - 2, y, 0);
            } else
            if(effectFrame < 15)
            {
                effectFrame++;
                specialSprite.drawTile(graphics, x - 2, y, 1);
            }
    }

    /**
     * Draws the whole scene for the current phase and then the floating number. The draw helpers
     * also advance counters (animFrame, playerShake, enemyHitTimer, enemyShake, effectFrame and
     * the menu blink), so each paint moves the animations one step.
     */
    public void paint(Graphics g)
    {
        int i;

        g.drawImage(background, 0, 0, 0); //背景画笔
        game.drawHud(g);
        // The HP bars are hidden on the result screen; the enemy bar also carries the battle-level
        // banner through showEnemyName.
        if(phase != 6)
        {
            drawBar(g, positions[1][0] - 10, positions[1][1] - 70, 40, 9, enemyStats[0], enemyStats[2], true);

            if(hasAlly)
                drawBar(g, positions[2][0] - 20, positions[2][1] - 60, 40, 9, allyHp, stats[2], false);
        }

        switch(phase)
        {
            // Phase 0: pause between the hero's turn and the enemy's attack.
            case 0:
                drawEnemyFrame(g, positions[0][0], positions[0][1]);
                drawPlayer(g, positions[1][0], positions[1][1]);
                if(hasAlly)
                    drawEnemy(g, positions[2][0], positions[2][1]);
                break;

            // Phase 1: command menu. Resetting animFrame here matters for skills, because onKey
            // clears it only for the plain attack.
            case 1:

                if(hasAlly)
                    drawEnemy(g, positions[2][0], positions[2][1]);
                drawEnemyFrame(g, positions[0][0], positions[0][1]);
                drawPlayer(g, positions[1][0], positions[1][1]);
                animFrame = 0;

                darw_zhan(g); //战斗菜单

                break;

            // Phase 2: the hero's action, with the chosen skill's effect frames laid over it;
            // skillId is -1 for a plain attack, which draws no skill overlay here.
            case 2:
                if(hasAlly)
                    drawEnemy(g, positions[2][0], positions[2][1]);
                drawPlayer(g, positions[1][0], positions[1][1]);
                drawEnemyHit(g, positions[0][0], positions[0][1], animFrame);
                if(skillId >= 0)
                    drawSkillSprites(g, skillId, animFrame);
                animFrame++;
                break;

            // Phase 3: the enemy's attack. stateTimer 10 to 28 maps to drawMagic frames 0 to 18,
            // and outside that window the enemy sprite stands idle.
            case 3:
                if(hasAlly)
                    drawEnemy(g, positions[2][0], positions[2][1]);
                drawEnemyFrame(g, positions[0][0], positions[0][1]);
                if(stateTimer >= 10 && stateTimer < 29)
                    drawMagic(g, positions[1][0], positions[1][1], stateTimer - 10);
                else
                    drawPlayer(g, positions[1][0], positions[1][1]);
                break;

            case 4:
                if(hasAlly)
                    drawEnemy(g, positions[2][0], positions[2][1]);
                drawEnemyFrame(g, positions[0][0], positions[0][1]);
                drawPlayer(g, positions[1][0], positions[1][1]);
                // Centres menuCount icons, each 23 pixels wide, on the 240-pixel screen; for
                // example three skills give (240 - 69) / 2 = 85.
                i = (240 - menuCount * 23) / 2;
                PaintMenu(g, i, i); //法术菜单
                if(showMessage)
                    game.menuScreen.drawPulseText(g, notice, 120, 220, 255, 255, 255);
                break;

            case 5: //物品栏
                if(hasAlly)
                    drawEnemy(g, positions[2][0], positions[2][1]);
                drawEnemyFrame(g, positions[0][0], positions[0][1]);
                drawPlayer(g, positions[1][0], positions[1][1]);
                game.saveData.drawList(g, 0, menuSel, scrollOffset, menuItems); //物品栏物品列表

                if(menuItems.length > 0)
                {
                    // The cost is drawn only for an index inside the list whose count is above
                    // zero.
                    if(menuSel < menuItems.length && game.saveData.itemCounts[menuItems[menuSel]] > 0)
                        game.saveData.drawItemCost(g, menuItems[menuSel], 0);
                    if(game.saveData.itemCounts[menuItems[menuSel]] != 0)
                        game.drawCounters(g, 1, -1);
                }
                game.saveData.bagTitle.drawTile(g, 107, 10, 4);
                game.drawCounters(g, -1, 2);
                break;

            case 6://结束战斗
                if(hasAlly)
                    drawEnemy(g, positions[2][0], positions[2][1]);
                drawPlayer(g, positions[1][0], positions[1][1]);
                drawEnemyFrame(g, positions[0][0], positions[0][1]);
                // A 7 by 9 grid of 16-pixel tiles covers 112 by 144 pixels from (64, 20); the tile
                // image differs between victory and the other outcomes.
                for(i = 0; i < 7; i++) { //战斗结束背景块
                    for (int j = 0; j < 9; j++) {
                        if (outcome == 1) {
                            g.drawImage(tileImage, 64 + i * 16, 20 + j * 16, 0);
                        } else {
                            g.drawImage(altTileImage, 64 + i * 16, 20 + j * 16, 0);
                        }
                    }
                }

                g.setColor(0xffffff);
                if(outcome == 1/*胜利*/)
                {
                    for(int j = 0; j < resultCount; j++)
                        g.drawString(resultLines[j], 64, 20 + 20 * j, 20);
                } else
                    g.drawString(resultLines[0], 120, 80, 17);
                break;

            // Phase 7: the ally's attack. Its motion starts only after ten paints, with
            // drawEnemyAttack receiving animFrame - 10.
            case 7:
                drawEnemyFrame(g, positions[0][0], positions[0][1]);
                drawPlayer(g, positions[1][0], positions[1][1]);
                if(hasAlly && animFrame >= 10)
                    drawEnemyAttack(g, positions[2][0], positions[2][1], animFrame - 10);
                else
                    drawEnemy(g, positions[2][0], positions[2][1]);
                animFrame++;
                break;
        }
        // Drawn last so the number sits above every sprite and menu.
        drawDamage(g);
    }

    /**
     * Command bar: four icons 23 pixels apart from x 74 at y 295, in the menuCursor order attack,
     * skill, item, escape that onKey uses. The selected icon's highlight is drawn only while
     * saveData.active is set, and that flag flips every paint, so the highlight blinks; the left
     * two icons get bubble argument 2 and the right two get 3.
     */
    private void darw_zhan(Graphics Mems_g)
    {
        for(int i = 0; i < 4;i++)
        {
            //普通设置图片选择框
            game.saveData.bagIcon.drawTile(Mems_g, 74 + 23 * i, 295, 0);

            if(menuCursor == i)
            {
                //设置被选择的图片选择框
                if(game.saveData.active)
                    game.saveData.bagIcon.drawTile(Mems_g, 74 + 23 * i, 295, 1);

                game.menuScreen.drawTabBubble(Mems_g, 74 + 23 * i, 297, i >= 2 ? 3 : 2, cursorSprite, i, 0, true);
            }
        }
        game.saveData.active = !game.saveData.active; //闪烁切换
        // Drawn after the icon loop, so it is painted over the icons at the same origin.
        Mems_g.drawImage(menuBackground, 74, 295, 20);
        return;
    }

    /**
     * Skill bar for phase 4, laid out like the command bar but starting at x. Each icon is
     * itemSprite tile menuItems[i], the bubble argument switches from 2 to 3 for the second half
     * of the list, and it shares the saveData.active blink with the command bar.
     */
    private void PaintMenu(Graphics Mems_g, int x, int y) {
        for(int i = 0; i < menuCount; i++) {
            game.saveData.bagIcon.drawTile(Mems_g, x + 23 * i, 295, 0);
            if(menuSel == i)
            {
                if(game.saveData.active) //选中Item
                    game.saveData.bagIcon.drawTile(Mems_g, x + 23 * i, 295, 1);
                game.menuScreen.drawTabBubble(Mems_g, x + 23 * i, 297, i >= menuCount / 2 ? 3 : 2, selectSprite, menuItems[i], 0, true);
            }
            itemSprite.drawTile(Mems_g, x + 23 * i, 295, menuItems[i]);
        }
        game.saveData.active = !game.saveData.active; //闪烁切换
    }

    /**
     * Overlays the effect of skill NameAnim at animation frame a3; frames 2 to 6 each pick tiles
     * and any other frame draws nothing. Skills 0 to 4 and 6 are drawn at the enemy slot, and
     * skill 2 adds two copies 5 or 7 pixels to each side and 10 pixels higher. Skill 5 is drawn at
     * the ally slot and ends with the ally's own sprite, and skill 6 is the plain-attack strike
     * that slides in from 30 pixels to the right.
     */
    private void drawSkillSprites(Graphics Paint, int NameAnim, int a3)
    {
        if (NameAnim == 0)
                {
                    switch (a3)
                    {
                        case 2:
                            enemySprites[1].drawTile(Paint, positions[1][0], positions[1][1], 0);
                            break;
                        case 3: {
                            enemySprites[1].drawTile(Paint, positions[1][0], positions[1][1], 1);
                        }
                        break;
                        case 4: {
                            enemySprites[1].drawTile(Paint, positions[1][0], positions[1][1], 2);
                        }
                        break;
                        case 5:
                        {
                            enemySprites[1].drawTile(Paint, positions[1][0], positions[1][1], 0);
                        }
                            break;
                        case 6: {
                            enemySprites[1].drawTile(Paint, positions[1][0], positions[1][1], 1);
                        }break;

                    }
                }
                else if (NameAnim == 1)
                {
                    switch (a3)
                    {
                        case 2:
                        {
                            enemySprites[2].drawTile(Paint, positions[1][0], positions[1][1], 0);
                        }
                        break;
                        case 3:
                        {
                            enemySprites[2].drawTile(Paint, positions[1][0], positions[1][1], 1);
                        }
                        break;
                        case 4:
                        {
                            enemySprites[2].drawTile(Paint, positions[1][0], positions[1][1], 2);
                        }
                        break;
                        case 5:
                        {
                            enemySprites[2].drawTile(Paint, positions[1][0], positions[1][1], 3);
                        }
                        break;
                        case 6:
                            {
                                enemySprites[2].drawTile(Paint, positions[1][0], positions[1][1], 4);
                            }
                    }
                }

        else if (NameAnim == 2)
        {
            switch (a3)
            {
                case 2:
                {
                    enemySprites[2].drawTile(Paint, positions[1][0], positions[1][1], 0);
                    enemySprites[2].drawTile(Paint, positions[1][0] - 5 , positions[1][1] - 10 , 1);
                    enemySprites[2].drawTile(Paint, positions[1][0] + 5, positions[1][1] - 10 , 2);
                }
                break;
                case 3:
                {
                    enemySprites[2].drawTile(Paint, positions[1][0], positions[1][1], 1);
                    enemySprites[2].drawTile(Paint, positions[1][0] - 7 , positions[1][1] - 10 , 2);
                    enemySprites[2].drawTile(Paint, positions[1][0] + 7, positions[1][1] - 10 , 3);
                }

                break;
                case 4:
                {
                    enemySprites[2].drawTile(Paint, positions[1][0], positions[1][1], 2);
                    enemySprites[2].drawTile(Paint, positions[1][0] - 7 , positions[1][1] - 10, 3);
                    enemySprites[2].drawTile(Paint, positions[1][0] + 7,  positions[1][1] - 10, 1);
                }
                break;
                case 5:
                {
                    enemySprites[2].drawTile(Paint, positions[1][0], positions[1][1], 3);
                    enemySprites[2].drawTile(Paint, positions[1][0] - 7,  positions[1][1] - 10, 1);
                    enemySprites[2].drawTile(Paint, positions[1][0] + 7, positions[1][1] - 10, 2);
                }
                break;
                case 6:
                {
                    enemySprites[2].drawTile(Paint, positions[1][0], positions[1][1], 4);
                    enemySprites[2].drawTile(Paint, positions[1][0] - 7,  positions[1][1] - 10, 2);
                    enemySprites[2].drawTile(Paint, positions[1][0] + 7,  positions[1][1] - 10, 3);
                }
                break;
            }
        }

        else if ((NameAnim == 3) || (NameAnim == 4))
                {
                    switch (a3)
                    {
                        case 2:
                        {
                            enemySprites[3].drawTile(Paint, positions[1][0], positions[1][1], 0);
                            break;
                        }
                        case 3:
                        {
                            enemySprites[3].drawTile(Paint,  positions[1][0], positions[1][1], 1);
                            break;
                        }
                        case 4:
                        {
                            enemySprites[3].drawTile(Paint, positions[1][0], positions[1][1], 2);
                            break;
                        }
                        case 5:
                        {
                            enemySprites[3].drawTile(Paint, positions[1][0], positions[1][1], 3);
                            break;
                        }
                        case 6:
                        {
                            enemySprites[3].drawTile(Paint, positions[1][0], positions[1][1], 4);
                            break;
                        }
                    }
                }
        else if (NameAnim == 5)
        {
            switch (a3)
            {
                case 2:
                {
                    // The summon effect closes in on the ally slot from 20, then 10, pixels to the
                    // left.
                    enemySprites[4].drawTile(Paint, positions[2][0] - 20, positions[2][1], 0);
                    break;
                }
                case 3:
                {
                    enemySprites[4].drawTile(Paint,  positions[2][0] - 10,  positions[2][1], 1);
                    break;
                }
                case 4:
                {
                    enemySprites[4].drawTile(Paint,  positions[2][0] - 10,  positions[2][1], 1);
                    break;
                }
                case 5:
                {
                    enemySprites[4].drawTile(Paint, positions[2][0],  positions[2][1], 2);
                    break;
                }
                case 6:
                {
                    enemySprite.drawTile(Paint, positions[2][0], positions[2][1], 0);
                    break;
                }
            }
        }
        else if (NameAnim == 6)
        {
            switch (a3)
            {
                case 2:
                {
                    enemySprites[0].drawTile(Paint, positions[1][0] + 30, positions[1][1], 0 );
                    break;
                }
                case 3:
                {
                    enemySprites[0].drawTile(Paint, positions[1][0] + 10, positions[1][1], 1 );
                    break;
                }
                case 4:
                {
                    enemySprites[0].drawTile(Paint, positions[1][0], positions[1][1], 0 );
                    break;
                }
                case 5: {
                    enemySprites[0].drawTile(Paint, positions[1][0], positions[1][1], 1);
                    break;
                }
                case 6: {
                    enemySprites[0].drawTile(Paint, positions[1][0], positions[1][1], 2);
                    break;
                }
            }
        }

    }

    /**
     * Enemy attack animation for phase 3, called with frame = stateTimer - 10; b picks the target,
     * the ally slot if an ally is present and otherwise the hero slot. Inside frames 2 to 16
     * battleLevel picks a variant: levels 1 and 2 end at frame 7, levels 3 and 4 swing back and
     * forth until frame 12, level 5 and above lay two tiles per frame until frame 12, and level 0
     * moves the sprite itself to the target.
     */
    private void drawMagic(Graphics Paint, int x, int y, int Frame)
    {

        byte b;
        b = (byte)(hasAlly ? 2 : 0);

        // Frame 0 rewinds image 0 so the motion starts from its first frame every turn.
        if  ( Frame == 0 )
        {
            playerSprite.resetFrame(0);
        }

        if ( Frame >= 2 && Frame <= 16 )
        {
            // The impact tiles first appear at frame 4, which is stateTimer 14, the tick at which
            // update applies the damage. Each variant sets stateTimer to 26 on its last frame, so
            // phase 3 ends three increments later at 29 instead of running to frame 18.
            if ( battleLevel > 0 )
            {
                if ( battleLevel < 3 )
                {
                    switch ( Frame )
                    {
                        case 2:
                            playerSprite.drawTile(Paint, x, y, 1);
                            break;
                        case 3:
                            playerSprite.drawTile(Paint, x,  y, 2);
                            break;
                        case 4:
                            playerSprite.drawTile(Paint, x, y, 0);
                            playerSprite.drawTile(Paint, positions[b][0],  positions[b][1], 5);
                            break;
                        case 5:
                            playerSprite.drawTile(Paint, x, y,  0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 6);
                            break;
                        case 6:
                            playerSprite.drawTile(Paint,  x, y, 0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 7);
                            break;
                        case 7:
                            playerSprite.drawTile( Paint,  x, y, 0);
                            playerSprite.drawTile( Paint,  positions[b][0], positions[b][1], 8);
                            stateTimer = 26;
                            break;
                    }
                } else if ( battleLevel < 5 )
                {
                    switch ( Frame )
                    {
                        case 2:
                            playerSprite.drawTile(Paint, x, y, 1);
                            break;
                        case 3:
                            playerSprite.drawTile(Paint,  x, y, 2);
                            break;
                        case 4:
                            playerSprite.drawTile(Paint, x, y, 0);
                            playerSprite.drawTile(Paint, positions[b][0], positions[b][1], 5);
                            break;
                        case 5:
                            playerSprite.drawTile(Paint, x, y, 0);
                            playerSprite.drawTile(Paint, positions[b][0], positions[b][1], 6);
                            break;
                        case 6:
                            playerSprite.drawTile(Paint,  x, y, 0);
                            playerSprite.drawTile(Paint, positions[b][0], positions[b][1], 7);
                            break;
                        case 7:
                            playerSprite.drawTile(Paint, x, y, 0);
                            playerSprite.drawTile(Paint, positions[b][0], positions[b][1],  8);
                            break;
                        case 8:
                            playerSprite.drawTile(Paint,  x, y,  0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 7);
                            break;
                        case 9:
                            playerSprite.drawTile(Paint,  x, y,  0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 8);
                            break;
                        case 10:
                            playerSprite.drawTile(Paint,  x, y, 0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 7);
                            break;
                        case 11:
                            playerSprite.drawTile(Paint,  x, y,  0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 6);
                            break;
                        case 12:
                            playerSprite.drawTile(Paint,  x, y,  0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 5);
                            stateTimer = 26;
                            break;
                    }
                } else {
                    switch ( Frame )
                    {
                        case 2:
                            playerSprite.drawTile(Paint,  x, y,  1);
                            break;
                        case 3:
                            playerSprite.drawTile(Paint,  x, y, 2);
                            break;
                        case 4:
                            playerSprite.drawTile(Paint,  x,  y, 0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 3);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 8);
                            break;
                        case 5:
                            playerSprite.drawTile(Paint,  x,  y,  0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 4);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 9);
                            break;
                        case 6:
                            playerSprite.drawTile(Paint,  x,  y, 0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 5);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 10);
                            break;
                        case 7:
                            playerSprite.drawTile(Paint,  x,  y, 0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 6);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 8);
                            break;
                        case 8:
                            playerSprite.drawTile(Paint,  x, y,  0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 3);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 9);
                            break;
                        case 9:
                            playerSprite.drawTile(Paint,  x, y,  0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1],  4);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 10);
                            break;
                        case 10:
                            playerSprite.drawTile(Paint,  x, y, 0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 5);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 8);
                            break;
                        case 11:
                            playerSprite.drawTile(Paint,  x,  y,  0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 6);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1],  9);
                            break;
                        case 12:
                            playerSprite.drawTile(Paint,  x, y,  0);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 7);
                            playerSprite.drawTile(Paint,  positions[b][0], positions[b][1], 11);
                            stateTimer = 26;
                            break;
                    }
                }
            }
            else
            {
                // Level 0 draws the enemy sprite itself 15 pixels left of the target, and the
                // attack ends at frame 6.
                playerSprite.drawFrameIndex(Paint,  positions[b][0] - 15, positions[b][1], 0);
                if ( Frame == 6 )
                    stateTimer = 26;
            }
        }
        else if (battleLevel > 0)
        {
            playerSprite.drawTile(Paint,  x, y,  0);
        }
        else
        {
            playerSprite.drawFrameIndex(Paint,  x, y, 0);
        }
        // Advances image 0 on every call, including frames that drew nothing.
        playerSprite.advanceFrame(0);
    }

    /**
     * Draws the enemy-slot sprite (image 0, always from its first frame because of the reset)
     * while the enemy lives, shifted left by enemyHitTimer, which is then counted down. On the
     * victory screen it also runs drawEffect at the same spot.
     */
    private void drawPlayer(Graphics Paint, int gr, int gp)
    {

        playerSprite.resetFrame(0);

            if(enemyAlive)
                playerSprite.drawFrameIndex(Paint, gr - (enemyHitTimer <= 0 ? 0 : enemyHitTimer), gp, 0);

        if(enemyHitTimer > 0)
            enemyHitTimer--;
        if(phase == 6 && outcome == 1)
            drawEffect(Paint, gr, gp); //胜利之后的界面
    }

    /**
     * Ally attack for phase 7: rewinds image 1 at frame 0, draws it with the plain-attack strike
     * for frames 2 to 6, and stops advancing after frame 7.
     */
    private void drawEnemyAttack(Graphics Paint, int x, int y, int frame)
    {

        if(frame < 8)
        {
            if(frame == 0)
               enemySprite.resetFrame(1);

            if ( frame >= 2 && frame <= 6 )
            {
                enemySprite.drawFrameIndex(Paint, x, y, 1);
                drawSkillSprites(Paint, 6, frame);
            }
            enemySprite.advanceFrame(1);
        }
    }

    /**
     * Draws the ally at the ally slot. After the ally falls, enemyShake counts from 5 down to 1
     * through alternating tiles, and the call that finds it at 0 clears allyDefeated and hasAlly,
     * so the ally and its HP bar vanish from the next paint. Otherwise the ally moves with the
     * hero's playerShake offset.
     */
    private void drawEnemy(Graphics Paint, int x , int  y )
    {
        if(allyDefeated)
        {
            switch(enemyShake)
            {
                case 0:
                    allyDefeated = false;
                    hasAlly = false;
                    break;

                case 1:
                    enemySprite.drawTile(Paint, x, y, 0);
                    break;

                case 2:
                    enemySprites[4].drawTile(Paint, x, y, 1);
                    break;

                case 3:
                    enemySprites[4].drawTile(Paint, x, y, 2);
                    break;

                case 4:
                    enemySprites[4].drawTile(Paint, x, y, 0);
                    break;

                case 5:
                    enemySprites[4].drawTile(Paint, x, y, 2);
                    break;
            }
        } else
        {
            enemySprite.drawTile(Paint, x + (playerShake <= 0 ? 0 : playerShake), y, 0);
        }

        if(enemyShake > 0)
            enemyShake--;
    }

    /**
     * Hero's action motion for phase 2, frames 0 to 7 only. A plain attack (skillId < 0) uses
     * image 1 plus the strike overlay; a skill uses image 0, and paint draws its effect
     * separately. Both images are rewound at frame 0.
     */
    private void drawEnemyHit(Graphics Paint, int ex, int ey, int frame)
    {
        if( frame < 8 )
        {
            int imageIndex = skillId<0 ? 1:0;
            if(frame == 0)
            {
                enemySprite.resetFrame(0);
                enemySprite.resetFrame(1);
            }
            if(frame >= 2 && frame <= 6)
            {
                enemySprite.drawFrameIndex(Paint, ex, ey, imageIndex);
                if ( imageIndex == 1 )
                    drawSkillSprites(Paint, 6, frame);
            }
            enemySprite.advanceFrame(imageIndex);
        }
    }

    /**
     * Draws the hero at the hero slot while heroAlive is true, pushed right by playerShake, and
     * counts the shake down. On the defeat screen it adds the defeat overlay: tile 0 for 20
     * paints, tile 1 for 10 more, then tile 2 stays.
     */
    private void drawEnemyFrame(Graphics paint, int x, int y)
    {
        enemySprite.resetFrame( 0);
        if ( heroAlive )
        {
            enemySprite.drawFrameIndex(paint, x + ( playerShake <= 0 ? 0 : playerShake), y,  0);
        }

        if(playerShake > 0)
            playerShake--;

        if ( phase == 6 && outcome == 2 )
        {
            if ( effectFrame < 20 )
            {
                effectFrame++;
                defeatSprite.drawTile(paint, x - 20, y, 0);
            }
            else if ( effectFrame < 30 )
            {
                effectFrame += 1;
                defeatSprite.drawTile(paint,  x - 20, y, 1);
            }
            else
            {
                defeatSprite.drawTile(paint,  x - 20, y, 2);
            }
        }
    }

    /**
     * HP bar: a grey box with a black frame and a red fill scaled to cur / max over bw - 5 pixels,
     * with cur printed 10 pixels above it. The percentage is taken first in integers: cur 45 of
     * max 60 with bw 40 gives 45 * 100 / 60 = 75, then 75 * 35 / 100 = 26 pixels.
     */
    private void drawBar(Graphics paint, int x, int ey, int bw, int bh, int cur, int max, boolean showEnemyName)
    {
        if ( battleLevel > 0 && showEnemyName )
            effectSprite.drawTile(paint, 95, 5, battleLevel - 1);

        // Resets the clip to the full 240 by 320 screen so a clip left by earlier drawing cannot
        // cut the bar off.
        paint.setClip(0, 0, 240, 320);
        paint.setColor(0xb6b6a1 );
        paint.fillRect( x, ey, bw, bh);

        paint.setColor(0x000000 );
        paint.drawRect( x + 2,  ey + 1,  bw - 4, bh - 3);

        paint.setColor(0xff0000 );
        paint.fillRect( x + 3, ey + 2,  (cur * 100 / max) * (bw - 5) / 100, bh - 4 );

        game.drawNumber(paint, cur, x , ey - 10, 0, 0, true);
    }



    /**
     * Ends the fight with outcome a (1 win, 2 defeat, 3 escape): it switches to phase 6, loads the
     * matching panel tile and fills resultLines. Only a win grants rewards: experience first, then
     * by battleLevel either random money with a 50% chance of one drop (levels 0, 2 and 4) or
     * fixed money and items (levels 1, 3 and 5).
     */
    private void startResult(int a)
    {
        phase = 6;
        outcome = a ;
        if ( outcome == 1 )
        {
            tileImage = GameCanvas.loadImage("/images/PNG24.png");
        }
        else
        {
            altTileImage = GameCanvas.loadImage("/images/PNG24_0.png");
        }
        stateTimer = 0;
        resultLines = new String[10];
        resultLines[0] = ( outcome == 1 ? "战斗胜利" : ( outcome == 2 ? "战斗失败" : "逃离成功" ) );
        resultCount = 1;
        if ( outcome == 1 )
        {
            // Written at index 1 while resultCount is still 1, so the level-up line lands at 2 and
            // every reward line increments the index before writing.
            resultLines[resultCount] = "获得" + expGain + "经验";
            if(addExp(expGain))
            {
                resultCount++;
                resultLines[resultCount] = "恭喜你升级啦";
            }
            switch(battleLevel)
            {
                case 0:
                case 2:
                case 4:
                {
                    // Random money scaled by enemyHitTimer + 1; its line is added only when the
                    // roll is above zero.
                    int gold = GameCanvas.nextRandom((enemyHitTimer + 1) * 10);
                    if (gold > 0)
                    {
                        addMoney(gold);
                        resultCount++;
                        resultLines[resultCount] = "获得" + gold + "文钱";
                    }

                    // Picks one entry of the monster's drop list; negative entries give nothing.
                    int id = GameData.monsterDrops[enemyId][GameCanvas.nextRandom((GameData.monsterDrops[enemyId]).length)];
                    if(id >= 0)
                    {
                        // Half of the drops are kept, and the count is capped at 99 after adding.
                        if(GameCanvas.rollPercent(50)){
                            game.saveData.itemCounts[id]++;
                            if (game.saveData.itemCounts[id] > 99) {
                                game.saveData.itemCounts[id] = 99;
                            }
                            resultCount++;
                            resultLines[resultCount] = "获得" + GameData.itemNames[id];
                        }
                    }
                    break;
                }

                // Fixed rewards for battle level 1: 1000 money, ten of item 26 and one of item 4,
                // each count capped at 99, while addMoney caps the money at 9999.
                case 1:
                    addMoney(1000) ;
                    resultCount++;
                    resultLines[resultCount] = "获得 1000 文钱";
                    game.saveData.itemCounts[26] += 10;
                    if ( game.saveData.itemCounts[26] > 99 )
                        game.saveData.itemCounts[26] = 99;
                    ++resultCount;
                    resultLines[resultCount] = "获得" + GameData.itemNames[26] + "10个";
                    game.saveData.itemCounts[4]++;
                    if ( game.saveData.itemCounts[4] > 99 )
                        game.saveData.itemCounts[4] = 99;
                    ++resultCount;
                    resultLines[resultCount] = "获得" + GameData.itemNames[4];
                    break;

                // Battle level 3 gives half the level 1 money, five of item 26 and one of item 3.
                case 3:
                    addMoney(500) ;
                    resultCount++;
                    resultLines[resultCount] = "获得 500 文钱";
                    game.saveData.itemCounts[26] += 5;
                    if ( game.saveData.itemCounts[26] > 99 )
                    {
                        game.saveData.itemCounts[26] = 99;
                    }
                    resultCount++;
                    resultLines[resultCount] = "获得" + GameData.itemNames[26] + "5个";
                    game.saveData.itemCounts[3]++;
                    if ( game.saveData.itemCounts[3] > 99 )
                        game.saveData.itemCounts[3] = 99 ;
                    ++resultCount;
                    resultLines[resultCount] = "获得" + GameData.itemNames[3];
                    break;

                // Level 5 adds the money and two result lines only.
                case 5:
                    addMoney(2000);
                    ++resultCount;
                    resultLines[resultCount] = "获得 2000 文钱";
                    resultCount++;
                    resultLines[resultCount] = "获得 “伏龙鼎”";
                    break;
             }
            resultCount++;
        }
    }

    /**
     * Progress toward the next level in percent, rounded down: 30 of 50 gives 60.
     */
    public int getExpPercent()
    {
        return experience * 100 / levelExpNeeded;
    }

    /**
     * New-game state: level 1 with no experience, a fresh seven-entry stats array, stats rebuilt
     * from level and equipment, then HP and MP filled to their maxima.
     */
    public void reset()
    {
        level = 1;
        experience = 0;
        stats = new int[7];
        heroAlive = true;
        recalcStats();
        restoreHp();
        restoreMp();
    }

    /**
     * Sets current HP to max HP in stats[2]; restoreMp below does the same for MP from stats[3].
     */
    public void restoreHp() {
        stats[0] = stats[2];
    }

    public void restoreMp() {
        stats[1] = stats[3];
    }

    /**
     * Attack value for the hero's action. A skill id of 0 or more whose MP cost the hero can pay
     * spends the MP and returns stats[4] + stats[5] * (100 + power) / 100, where only stats[5] is
     * scaled; otherwise, including -1 or too little MP, it returns stats[4] and spends nothing.
     * Example: 23 and 7 with power 50 give 23 + 1050 / 100 = 33.
     */
    private int calcDamage(int skillId) //攻击和法术时的伤害计算
    {
        int skillCost = 0;
        int skillPower = 0;
        if(skillId >= 0)
        {
            skillCost = GameData.skillCosts[skillId];
            skillPower = GameData.skillPowers[skillId];
        }
        if(skillId >= 0 && stats[1] >= skillCost)
        {
            stats[1] -= skillCost;
            return stats[4] + stats[5] * (100 + skillPower) / 100;
        } else
        {
            return stats[4]; //普通攻击
        }
    }

    /**
     * Applies attack a1 to the enemy: it subtracts a defence roll from randomRange over
     * enemyStats[5] and [6], floors the result at zero, lowers enemy HP and places the floating
     * number above the enemy, raised by spriteOffsets[enemyId][1] plus 15. Example: attack 33
     * against a roll of 20 takes 13 HP.
     */
    private void applyEnemyHit(int a1) //敌人受到伤害
    {
        int i = a1 - GameCanvas.randomRange(enemyStats[5], enemyStats[6]);
        if(i < 0)
            i = 0;
        enemyStats[0] -= i; //扣血
        damageTimer = 6;
        damageNumber = -i;
        damageX = positions[1][0] - 15;
        damageY = -15 + positions[1][1] - spriteOffsets[enemyId][1];
        // Any real damage starts the one-paint recoil that drawPlayer applies.
        if(i > 0) //被击中
            enemyHitTimer = 1;
        // HP is clamped to 0 for the bar, and enemyAlive = false is what update checks to start
        // the victory.
        if(enemyStats[0] <= 0) //死亡
        {
            enemyStats[0] = 0;
            enemyAlive = false;
            effectFrame = 0;
        }
    }

    /**
     * Percentage of current HP (i = 0) or MP (i = 1) against its maximum, floored at 0 because
     * applyDamage can push stats[0] below zero. Example: 15 HP of 40 gives 37.
     */
    public int getStatPercent(int i) //取得百分比
    {
        i = stats[i] * 100 / stats[2 + i];
        if(i < 0)
            i = 0;
        return i;
    }

    /**
     * Adds experience only below level 20 and reports whether at least one level was gained;
     * levelUp handles chains of levels. From level 20 on, new experience is ignored.
     */
    private boolean addExp(int amount) {
        if ( level < 20 )
        {
            experience += amount;
        }
        // Checked even at the cap, so experience already banked can still raise the level.
        if(experience >= levelExpNeeded)
        {
            levelUp();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Arrow handling per phase; dir is -1 or 1 for up and down and -2 or 2 for left and right, as
     * onKey passes them. Nothing moves when GameCanvas.verifyKey6() returns true.
     */
    private void moveCursor(int dir) //移动光标
    {
        if(GameCanvas.verifyKey6())
            return;
        // The command bar wraps and moves only with left and right, because dir / 2 is 0 for up
        // and down in integer division. Example: cursor 0 with left gives (0 + 4 - 1) % 4 = 3.
        if(phase == 1)
            menuCursor = (menuCursor + 4 + dir / 2) % 4;

        // The item list uses up and down and scrolls a four-row window: moving from row 3 to row 4
        // with scrollOffset 0 gives 4 - 0 >= 4, so the offset becomes 1.
        if ( phase == 5)
        {
            if ( dir == -1 && menuSel > 0 )
            {
                menuSel--;
                if ( (menuSel - scrollOffset) < 0 )
                scrollOffset--;
            }
            else if ( dir == 1 && menuSel < menuCount - 1 )
            {
                menuSel++;
                if ( (menuSel - scrollOffset) >= 4 )
                    scrollOffset++;
            }
        }


        // The skill bar uses left and right and stops at both ends instead of wrapping.
        if(phase == 4)

            if(dir == -2 && menuSel > 0)
                menuSel--;
            else
            if(dir == 2 && menuSel < menuCount - 1)
                menuSel++;
    }

    /**
     * Maps keys to battle actions. Fire or the left soft key confirms the current phase, the right
     * soft key backs out of the skill and item lists to the command bar, and arrows go to
     * moveCursor. During phases 0, 2, 3 and 7 no key has any effect.
     */
    public void onKey(int action) {

        switch (action) {

            case GAME_UP:
                moveCursor(-1);
                break;
            case GAME_DOWN:
                moveCursor(1);
                break;

            case GAME_LEFT:
                moveCursor(-2);
                break;
            case GAME_RIGHT:
                moveCursor(2);
                break;

            case SOFT_LEFT:
            case GAME_FIRE:
                if(phase == 1)
                    switch(menuCursor)
                    {
                        // Attack: skill -1, with animFrame and stateTimer cleared, starts the
                        // phase 2 sequence.
                        case 0:
                            skillChoice = -1;
                            skillId = -1;
                            phase = 2;
                            stateTimer = 0;
                            animFrame = 0;
                            break;
                        case 1:
                            phase = 4;
                            // The returned list is used as skill ids: its entries index skillCosts
                            // and the itemSprite tiles.
                            menuItems = game.saveData.collectNonZero(game.saveData.skillSlots, 0, 6);
                            menuCount = menuItems.length;
                            menuSel = 0;
                            scrollOffset = 0;
                            break;
                        case 2:
                            phase = 5;
                            // The item list is built from itemCounts with the bounds 20 and its
                            // length, and the selection and scroll start at the top.
                            menuItems = game.saveData.collectNonZero(game.saveData.itemCounts, 20, game.saveData.itemCounts.length);
                            menuCount = menuItems.length;
                            menuSel = 0;
                            scrollOffset = 0;
                            break;
                        // Escape works only when tutorial is set; otherwise the key does nothing
                        // and the menu stays.
                        case 3:
                            if(tutorial)
                            {
                                startResult(3);
                                break;
                            }
                            else
                                break;
                        default:
                            break;
                    }
                else
                    if(phase == 4)
                    {
                        // Also covers an empty skill list, where menuCount is 0.
                        if(menuSel >= menuCount)
                            break;
                        if(stats[1] >= GameData.skillCosts[menuItems[menuSel]]) //检查是否有足够的魔法
                        {
                            // Skill 5 summons the ally: it needs more than 30 HP, gives the ally
                            // the hero's current HP, then costs the hero 30. Example: at 50 HP the
                            // ally gets 50 and the hero keeps 20.
                            if(menuItems[menuSel] == 5) //召唤盟友
                            {
                                if(stats[0] <= 30)
                                    break;
                                hasAlly = true;
                                allyHp = stats[0];
                                stats[0] -= 30;
                            }
                            skillChoice = menuItems[menuSel];
                            skillId = skillIndexMap[skillChoice];
                            stateTimer = 0;
                            phase = 2;
                            break;
                        }
                        // Too little MP: the notice shows for 20 updates and the phase stays at 4.
                        pauseTimer = 20;
                        showMessage = true;
                        break;
                    }
                else if(phase == 5)
                {
                    // Item 27 cannot be used here; using any other item hands the turn to the
                    // enemy.
                    if(menuSel < menuItems.length && menuItems[menuSel] != 27)
                    {
                        game.saveData.useItem(menuItems[menuSel]);
                        phase = 3;
                        // Starting at -10 puts the enemy's hit at tick 14, 24 updates after the
                        // item is used.
                        stateTimer = -10;
                    }
                    break;
                }

                else
                    if(phase == 6)
                        finishBattle();
                break;

            case SOFT_RIGHT:
                // Only the submenus can be cancelled; once an action has started there is no way
                // back.
                if(phase == 4 || phase == 5)
                    phase = 1;
                break;
        }
    }

    /**
     * Base stats for a level: stats[2 + i] = base + level * growth, so at level 3 max HP is 20 + 3
     * * 20 = 80 and stats[6] is 6 + 3 * 2 = 12. It also sets the threshold to expTable[level - 1],
     * so level must be between 1 and 21.
     */
    private void applyLevel(int level) {
        for (int i = 0; i < 5; i++) {
            this.stats[2 + i] = this.baseStats[i][0] + level * this.baseStats[i][1];
        }
        levelExpNeeded = this.expTable[level - 1];
    }

    /**
     * Adds to the shared money total, capped at 9999.
     */
    private void addMoney(int a1) //涨钱
    {
        GameCanvas.gold += a1;
        if(GameCanvas.gold > 9999) //涨钱上限
        {
            GameCanvas.gold = 9999;
        }
    }

    /**
     * Heals HP (stat 0) or MP (stat 1) by amount, capped at the matching maximum stats[2 + stat].
     * It shows the full amount as a positive number 55 pixels above the hero slot, even when the
     * cap cut the heal short.
     */
    public void restoreStat(int stat, int amount)
    {
        stats[stat] += amount;
        if(stats[stat] > stats[2 + stat])
            stats[stat] = stats[2 + stat];
        damageTimer = 6; //伤害计时器
        damageNumber = amount; //伤害数字
        damageX = positions[0][0];
        damageY = positions[0][1] - 55;
    }

    /**
     * Fills enemyStats from the monster table row: doubled HP in [0] and [2], the attack range
     * unchanged in [3] and [4], and the defence range doubled in [5] and [6]; [1] is not set.
     * Example: table HP 30 gives an enemy with 60 HP.
     */
    private void loadEnemy(int enemyId)
    {
        this.enemyId = enemyId;
        enemyStats[2] = enemyStats[0] = GameData.monsterStats[enemyId][0] * 2;
        enemyStats[3] = GameData.monsterStats[enemyId][1];
        enemyStats[4] = GameData.monsterStats[enemyId][2];

        enemyStats[5] = GameData.monsterStats[enemyId][3] * 2;
        enemyStats[6] = GameData.monsterStats[enemyId][4] * 2;

        expGain = GameData.monsterStats[enemyId][5];
        enemyAlive = true;
        // The reward is doubled only if the menu screen's double-experience flag is on when the
        // enemy loads.
        if(game.menuScreen.doubleExpActive)
            expGain = GameData.monsterStats[enemyId][5] * 2;
    }

    /**
     * Drops every battle image and sprite reference, unlocks input, clears the ally and notice
     * flags and sets battleEnded, then asks for garbage collection. paint dereferences these
     * images, so they must be assigned again before the next battle is drawn.
     */
    void release() //释放战斗图片等占用空间的资源
    {
        // Undoes the input lock set by start.
        GameCanvas.inputLocked = false;
        background = null;
        playerSprite = null;
        effectSprite = null;
        menuBackground = null;
        enemySprites[0] = null;
        enemySprites[1] = null;
        enemySprites[2] = null;
        enemySprites[3] = null;
        enemySprites[4] = null;
        defeatSprite = null;
        enemySprite = null;
        selectSprite = null;
        cursorSprite = null;
        game.menuScreen.bubbleImage = null;
        itemSprite = null;
        tileImage = null;
        altTileImage = null;
        allyDefeated = false;
        hasAlly = false;
        showMessage = false;
        battleEnded = true;
        specialSprite = null;
        System.gc();
    }

    /**
     * Advances the battle by one tick. The phase values are 0 pause before the enemy acts, 1
     * command menu, 2 hero action, 3 enemy attack, 4 skill menu, 5 item list, 6 result screen and
     * 7 ally attack; phases 1, 5 and 6 wait for onKey and do nothing here.
     */
    public void update()
    {
        switch(phase)
        {
            case 2:
                // The hit lands at tick 4 of the 8-tick action; skill 5, the summon, deals no
                // damage.
                if ( stateTimer == 4
                    && skillId != 5
                    )
                {
                     applyEnemyHit(calcDamage( skillChoice )); //敌方受伤
                }
                // After 8 ticks the turn passes to the ally (phase 7 from tick 30) or straight to
                // the pause with stateTimer 48, which leaves only 2 ticks before the enemy moves.
                if((++stateTimer) >= 8)
                {
                    if(hasAlly)
                    {
                        phase = 7; //盟友回合
                        stateTimer = 30;
                        animFrame = 0;
                        skillId = -1;
                    } else
                    {
                        phase = 0;
                        stateTimer = 48;
                    }
                    // The victory check comes last so it overrides the phase chosen above.
                    if(!enemyAlive)
                        startResult(1); //结束战斗
                }
                break;

            // Enemy's turn: damage at tick 14, then back to the command menu at 29, or defeat if
            // the hero fell; drawMagic can jump stateTimer to 26 to shorten it.
            case 3:
                if(++stateTimer == 14)
                    applyDamage(enemyStats[3], enemyStats[4]);
                if(stateTimer == 29)
                {
                    phase = 1;
                    if(!heroAlive)
                        startResult(2); //结束战斗
                }
                break;

            // Counts to 50, then starts the enemy's attack at tick 0.
            case 0:
                if(++stateTimer >= 50)
                {
                    stateTimer = 0;
                    phase = 3;
                }
                break;

            // Keeps the not-enough-MP notice up for pauseTimer ticks.
            case 4:
                if(pauseTimer > 0)
                    pauseTimer--;
                else
                    showMessage = false;
                break;

            // The ally's turn runs from tick 30: the ally hits at 44 with the hero's plain attack
            // value, then at 48 hands over to the pause like a normal end of turn.
            case 7: //盟友
                if(stateTimer == 44)
                    applyEnemyHit(calcDamage( -1 )); //敌人受伤
                stateTimer++;
                if(stateTimer < 48)
                    break;
                phase = 0;
                stateTimer = 48;
                if(!enemyAlive)
                    startResult(1); //结束战斗
                break;
            default:
                return;
        }
    }

    /**
     * Moves up one level carrying the excess experience, rebuilds stats and refills HP and MP, and
     * recurses while the remainder still meets the next threshold. Example: level 1 with 140
     * experience becomes level 2 with 90, which meets 80, so it ends at level 3 with 10 toward
     * 150.
     */
    private void levelUp()
    {
        level++;
        // Uses the old threshold before the next line replaces it.
        experience -= levelExpNeeded;
        levelExpNeeded = expTable[level - 1];
        recalcStats();
        restoreHp();
        restoreMp();
        if(experience >= levelExpNeeded)
            levelUp();
    }

}
