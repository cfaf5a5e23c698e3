import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable, GameConstants {
    public static EventManager eventHandler; //事件管理器
    public static BattleScreen fightUI; //战斗界面管理器
    public static ItemMenu saveData;
    public static WorldMap worldMap; //地图管理器
    public static FrameAnimation hudRenderer;
    public static short[] sinTable;
    private FrameAnimation effect0Sprite;
    private FrameAnimation effect1Sprite;
    private FrameAnimation effect2Sprite;
    private FrameAnimation dingSprite;
    private FrameAnimation menuPanel;
    private Image curtainImage;
    private byte inputDirection; //输入方向
    public static byte phase;
    private int talkFrame;
    private int cooldown;
    static GameMenuScreen heroState;
    private static int fadeCounter;
    private Image effectImage;
    public int idleTicks;
    public static boolean busy;
    static int[][][] mapData;
    private int pendingTimer;
    private int turnTimer;
    private int pendingCount;
    int expBarY;
    int healthBarY;
    int energyBarY;
    public int lineWidth;
    private boolean effectActive;
    private GameMIDlet midlet;
    private byte moveFlag;
    private byte attackFlag;
    public int facing;
    public static int level;
    public static int currentLevel;
    public static int lives;
    public static int playerRow;
    public static int coins;
    private boolean dialogActive;
    public static boolean fadeIn; //渐显
    public static boolean loadingPaused;
    private boolean blinkState;
    private boolean endActive;
    public int messageTimer;
    private byte talkIndex; //读取消息索引
    public Vector entries; //消息队列
    public static boolean inTalk;
    private static int checkValueA = -624049017;
    private static int checkValueB = 768838447;
    static boolean keysEnabled;
    static int mapWidth;
    static int mapHeight;
    public static int targetDirection;
    static boolean eventTriggered;
    static boolean eventLocked;
    static boolean reloadScene;
    private String[] talkLines;
    private Thread gameThread;
    private boolean displayed;
    private boolean textPageActive;
    private byte sfxId;
    public static boolean menuOpen;
    private byte[] mapData2;
    private FrameAnimation talkHead;
    static Image npcTalkImage;
    public int menuIndex;
    private Image endImage;
    private int endTimer;
    public static boolean actionPending;
    public static boolean dirty;
    private static long decodeSeed;
    private boolean paused;
    private int attackFrame;
    static int[][] bonusStats;
    static int[][] sceneInfo;
    private static String[] encodedStrings;
    public static int[] fightMapIds;
    private int digestC;
    private int digestD;
    private long frameStart;
    private long frameEnd;
    private long elapsedTime;

    public GameCanvas(GameMIDlet midlet) {
        this.textPageActive = false;
        this.dialogActive = false;
        this.blinkState = false;
        this.endActive = false;
        this.cooldown = 10;
        this.paused = false;
        this.displayed = false;
        this.effectImage = null;
        this.effectActive = false;
        this.attackFrame = 0;
        this.expBarY = 0;
        this.healthBarY = 0;
        this.energyBarY = 0;
        initLayout();
        heroState = new GameMenuScreen(this);
        this.facing = 0;
        this.endTimer = 0;
        this.messageTimer = 0;
        this.lineWidth = 0;
        this.idleTicks = 0;
        targetDirection = 0;
        this.menuIndex = 0;
        actionPending = false;
        phase = (byte) 1;
        this.frameStart = 0L;
        this.frameEnd = 0L;
        this.elapsedTime = 0L;
        this.midlet = midlet;
        this.gameThread = null;
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    // 按当前朝向重新定位玩家，静止时触发脚下的事件
    private void refreshPlayer() {
        movePlayer(this.facing);
        if (this.menuIndex == 0 && this.moveFlag > 0 && this.sfxId > 0 && !dirty) {
            eventHandler.checkEvent(currentLevel + 1, this.sfxId, 1);
        }
    }

    public void showWinScreen() {
        worldMap.clear();
        this.endImage = loadImage("/images/win.png");
        this.endActive = true;
        this.textPageActive = true;
    }

    public void drawCounters(Graphics graphics, int leftValue, int rightValue) {
        // 校验值不符时不绘制
        if (checkValueA != hashString(encodedStrings[4]) - decodeSeed) {
            return;
        }
        if (leftValue >= 0) {
            hudRenderer.drawTile(graphics, 2, 308, leftValue);
        }
        if (rightValue >= 0) {
            hudRenderer.drawTile(graphics, 226, 308, rightValue);
        }
    }

    public void loadEffectImages() {
        this.effectActive = true;
        this.dingSprite = new FrameAnimation(loadImage("/images/Ding.png"), 18, 17);
        this.effect0Sprite = new FrameAnimation(loadImage("/images/Effect0.png"), 64, 55);
        this.effect1Sprite = new FrameAnimation(loadImage("/images/Effect1.png"), 30, 12);
        this.effect2Sprite = new FrameAnimation(loadImage("/images/Effect2.png"), 64, 30);
        this.curtainImage = loadImage("/images/Effect3.png");
    }

    public void updateState() {
        switch (phase) {
            case 0: //主游戏场景
                if (this.menuIndex == 0 && dirty && !this.effectActive && !inTalk && !this.textPageActive) {
                    eventHandler.handle(EventManager.eventTalk);
                } else {
                    if (this.effectActive) {
                        this.attackFrame++;
                        if (this.attackFrame > 28) {
                            this.effectActive = false;
                            this.attackFrame = 0;
                            releaseImages();
                        }
                        throttle(200L, true);
                    } else {
                        if (!inTalk && !this.textPageActive) {
                            updateMovement();
                        }
                        if (eventLocked) {
                            if (this.pendingTimer > 100) {
                                eventLocked = false;
                                this.pendingTimer = 0;
                            }
                            this.pendingTimer++;
                        }
                        if (actionPending) {
                            throttle(100L, true);
                        } else {
                            throttle(100L, false);
                        }
                    }
                }
                break;
            case 1:
                if (GameMenuScreen.menuState == 8 && GameMenuScreen.menuTimer > 100) {
                    heroState.loadImages();
                    GameMenuScreen.menuState = 0;
                    GameMenuScreen.actionActive = false;
                    heroState.fadeImage = null;
                    GameMenuScreen.menuTimer = 0;
                }
                throttle(50L, false);
                break;
            case 3:
                fightUI.update();
                throttle(60L, false);
                break;
            case 5:
                // 按 cooldown 倒数分帧加载场景资源
                if (reloadScene) {
                    switch (this.cooldown) {
                        case 0:
                            reloadScene = false;
                            phase = (byte) 0;
                            break;
                        case 1:
                            this.menuPanel.setPosition(112, 95);
                            break;
                        case 2:
                            if (this.menuPanel == null) {
                                initPlayerSprite();
                            }
                            break;
                        case 3:
                            if (mapData[currentLevel][2].length > 1) {
                                worldMap.tileSprites[7] = new FrameAnimation(loadImage("/images/" + mapData[currentLevel][2][1] + ".png"), bonusStats[mapData[currentLevel][2][1]][0], bonusStats[mapData[currentLevel][2][1]][1]);
                                worldMap.tileSprites[7].setOffset(bonusStats[mapData[currentLevel][2][1]][2], bonusStats[mapData[currentLevel][2][1]][3]);
                            }
                            break;
                        case 4:
                            if (mapData[currentLevel][2].length > 0) {
                                worldMap.tileSprites[6] = new FrameAnimation(loadImage("/images/" + mapData[currentLevel][2][0] + ".png"), bonusStats[mapData[currentLevel][2][0]][0], bonusStats[mapData[currentLevel][2][0]][1]);
                                worldMap.tileSprites[6].setOffset(bonusStats[mapData[currentLevel][2][0]][2], bonusStats[mapData[currentLevel][2][0]][3]);
                            }
                            break;
                        case 5:
                            if (mapData[currentLevel][1].length > 3) {
                                worldMap.tileSprites[5] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][3] + ".png"), sceneInfo[mapData[currentLevel][1][3]][0], sceneInfo[mapData[currentLevel][1][3]][1]);
                                worldMap.tileSprites[5].setOffset(sceneInfo[mapData[currentLevel][1][3]][2], sceneInfo[mapData[currentLevel][1][3]][3]);
                            }
                            break;
                        case 6:
                            if (mapData[currentLevel][1].length > 2) {
                                worldMap.tileSprites[4] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][2] + ".png"), sceneInfo[mapData[currentLevel][1][2]][0], sceneInfo[mapData[currentLevel][1][2]][1]);
                                worldMap.tileSprites[4].setOffset(sceneInfo[mapData[currentLevel][1][2]][2], sceneInfo[mapData[currentLevel][1][2]][3]);
                            }
                            break;
                        case 7:
                            if (mapData[currentLevel][1].length > 1) {
                                worldMap.tileSprites[3] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][1] + ".png"), sceneInfo[mapData[currentLevel][1][1]][0], sceneInfo[mapData[currentLevel][1][1]][1]);
                                worldMap.tileSprites[3].setOffset(sceneInfo[mapData[currentLevel][1][1]][2], sceneInfo[mapData[currentLevel][1][1]][3]);
                            }
                            break;
                        case 8:
                            worldMap.tileSprites[2] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][0] + ".png"), sceneInfo[mapData[currentLevel][1][0]][0], sceneInfo[mapData[currentLevel][1][0]][1]);
                            worldMap.tileSprites[2].setOffset(sceneInfo[mapData[currentLevel][1][0]][2], sceneInfo[mapData[currentLevel][1][0]][3]);
                            break;
                        case 9:
                            worldMap.tileSprites[0] = new FrameAnimation(loadImage("/images/map" + mapData[currentLevel][0][0] + ".png"), 30, 16);
                            if (mapData[currentLevel][0].length > 1) {
                                worldMap.tileSprites[1] = new FrameAnimation(loadImage("/images/map" + mapData[currentLevel][0][1] + ".png"), 30, 24);
                                worldMap.tileSprites[1].setOffset(0, 0);
                            }
                            break;
                        default:
                            break;
                    }
                } else if (!busy) {
                    switch (this.cooldown) {
                        case 0:
                            if (GameMenuScreen.soundOn) {
                                updateTimer();
                            }
                            phase = (byte) 0;
                            fadeIn = false;
                            eventLocked = true;
                            break;
                        case 1:
                            worldMap.offsetX = -6;
                            worldMap.offsetY = 0;
                            worldMap.rebuild();
                            this.menuPanel.setPosition(112, 95);
                            break;
                        case 2:
                            if (fadeIn) {
                                eventHandler.flushEvents();
                            }
                            if (this.menuPanel == null) {
                                initPlayerSprite();
                            }
                            break;
                        case 3:
                            resetPlayer();
                            loadMap2(currentLevel);
                            worldMap.loadTiles();
                            break;
                        case 4:
                            if (mapData[currentLevel][2].length > 0) {
                                worldMap.tileSprites[6] = new FrameAnimation(loadImage("/images/" + mapData[currentLevel][2][0] + ".png"), bonusStats[mapData[currentLevel][2][0]][0], bonusStats[mapData[currentLevel][2][0]][1]);
                                worldMap.tileSprites[6].setOffset(bonusStats[mapData[currentLevel][2][0]][2], bonusStats[mapData[currentLevel][2][0]][3]);
                            }
                            if (mapData[currentLevel][2].length > 1) {
                                worldMap.tileSprites[7] = new FrameAnimation(loadImage("/images/" + mapData[currentLevel][2][1] + ".png"), bonusStats[mapData[currentLevel][2][1]][0], bonusStats[mapData[currentLevel][2][1]][1]);
                                worldMap.tileSprites[7].setOffset(bonusStats[mapData[currentLevel][2][1]][2], bonusStats[mapData[currentLevel][2][1]][3]);
                            }
                            break;
                        case 5:
                            if (mapData[currentLevel][1].length > 3) {
                                worldMap.tileSprites[5] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][3] + ".png"), sceneInfo[mapData[currentLevel][1][3]][0], sceneInfo[mapData[currentLevel][1][3]][1]);
                                worldMap.tileSprites[5].setOffset(sceneInfo[mapData[currentLevel][1][3]][2], sceneInfo[mapData[currentLevel][1][3]][3]);
                            }
                            break;
                        case 6:
                            if (mapData[currentLevel][1].length > 2) {
                                worldMap.tileSprites[4] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][2] + ".png"), sceneInfo[mapData[currentLevel][1][2]][0], sceneInfo[mapData[currentLevel][1][2]][1]);
                                worldMap.tileSprites[4].setOffset(sceneInfo[mapData[currentLevel][1][2]][2], sceneInfo[mapData[currentLevel][1][2]][3]);
                            }
                            break;
                        case 7:
                            if (mapData[currentLevel][1].length > 1) {
                                worldMap.tileSprites[3] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][1] + ".png"), sceneInfo[mapData[currentLevel][1][1]][0], sceneInfo[mapData[currentLevel][1][1]][1]);
                                worldMap.tileSprites[3].setOffset(sceneInfo[mapData[currentLevel][1][1]][2], sceneInfo[mapData[currentLevel][1][1]][3]);
                            }
                            break;
                        case 8:
                            worldMap.tileSprites[2] = new FrameAnimation(loadImage("/images/Scene" + mapData[currentLevel][1][0] + ".png"), sceneInfo[mapData[currentLevel][1][0]][0], sceneInfo[mapData[currentLevel][1][0]][1]);
                            worldMap.tileSprites[2].setOffset(sceneInfo[mapData[currentLevel][1][0]][2], sceneInfo[mapData[currentLevel][1][0]][3]);
                            break;
                        case 9:
                            worldMap.tileSprites[0] = new FrameAnimation(loadImage("/images/map" + mapData[currentLevel][0][0] + ".png"), 30, 16);
                            if (mapData[currentLevel][0].length > 1) {
                                worldMap.tileSprites[1] = new FrameAnimation(loadImage("/images/map" + mapData[currentLevel][0][1] + ".png"), 30, 24);
                                worldMap.tileSprites[1].setOffset(0, 0);
                            }
                            break;
                        case 10:
                            heroState.clearImages();
                            worldMap.clear();
                            break;
                        default:
                            break;
                    }
                }
                if (!loadingPaused && this.cooldown > 0) {
                    this.cooldown--;
                }
                throttle(30L, false);
                break;
            case 7: //战斗
                switch (fadeCounter) {
                    case 0:
                        keysEnabled = false;
                        this.menuPanel = null;
                        worldMap.clear();
                    case 1:
                        fightUI.background = loadImage("/images/fight_map" + fightMapIds[currentLevel] + ".png");
                        break;
                    case 2:
                        BattleScreen.menuBackground = loadImage("/images/warmenu.png");
                    case 3:
                        BattleScreen.itemSprite = new FrameAnimation(loadImage("/images/skill.png"), 23, 23);
                        break;
                    case 4:
                        fightUI.enemySprite = new FrameAnimation(loadImage("/images/fight.png"), 22, 33);
                    case 5:
                        fightUI.enemySprite.setFrames(new byte[][]{{0, 1, 1, 1, 1, 2, 2, 2}, {0, 1, 1, 1, 1, 1, 2, 2}}, new byte[]{1, 2});
                        fightUI.enemySprite.setOffset(0x0b, 0x21);
                        break;
                    case 6:
                        fightUI.enemySprites[0] = new FrameAnimation(loadImage("/images/Sorcery0.png"), 0x16, 0x2f);
                        fightUI.enemySprites[0].setOffset(0x0b, 0x2f);
                        break;
                    case 7:
                        fightUI.enemySprites[1] = new FrameAnimation(loadImage("/images/Sorcery1.png"), 0x32, 0x37);
                        fightUI.enemySprites[1].setOffset(0x19, 0x37);
                        break;
                    case 8:
                        fightUI.enemySprites[2] = new FrameAnimation(loadImage("/images/Sorcery2.png"), 0x1e, 0x1c);
                        fightUI.enemySprites[2].setOffset(0x0f, 0x23);
                        break;
                    case 9:
                        if (saveData.skillSlots[3] == 1) {
                            fightUI.enemySprites[3] = new FrameAnimation(loadImage("/images/Sorcery3.png"), 0x3c, 60);
                            fightUI.enemySprites[3].setOffset(0x1e, 60);
                        }
                    case 10:
                        if (saveData.skillSlots[5] == 1) {
                            fightUI.enemySprites[4] = new FrameAnimation(loadImage("/images/Sorcery4.png"), 0x12, 0x2a);
                            fightUI.enemySprites[4].setOffset(9, 0x2a);
                        }
                        break;
                    case 11:
                        fightUI.playerSprite = new FrameAnimation(fightUI.spriteOffsets[fightUI.enemyId][0], fightUI.spriteOffsets[fightUI.enemyId][1]);
                    case 12:
                        fightUI.playerSprite.addFrame(fightUI.frameMap[fightUI.enemyId], (byte) 1);
                        fightUI.playerSprite.setOffset(fightUI.spriteOffsets[fightUI.enemyId][0] / 2, fightUI.spriteOffsets[fightUI.enemyId][1]);
                    case 13:
                        fightUI.playerSprite.setImage(loadImage("/images/Enemy" + fightUI.enemyId + ".png"));
                        break;
                    case 14:
                        if (BattleScreen.battleLevel > 0) {
                            fightUI.effectSprite = new FrameAnimation(loadImage("/images/monster.png"), 49, 13);
                        }
                        break;
                    case 15:
                        if (BattleScreen.battleLevel == 5) {
                            BattleScreen.specialSprite = new FrameAnimation(loadImage("/images/Enemy9.png"), 20, 37);
                        }
                        break;
                    case 16:
                        BattleScreen.selectSprite = new FrameAnimation(loadImage("/images/ji.png"), 49, 13);
                        break;
                    case 17:
                        BattleScreen.cursorSprite = new FrameAnimation(loadImage("/images/warmenu1.png"), 49, 13);
                        break;
                    case 18:
                        heroState.bubbleImage = loadImage("/images/menu8.png");
                        break;
                    default:
                        break;
                }
                throttle(30L, false);
                break;
            default:
                throttle(30L, false);
                break;
        }
    }

    private void setDirection(int direction) {
        this.facing = direction;
        switch (direction) {
            case 1:
                movePlayerBy(2, -1, 0, -1);
                break;
            case 2:
                movePlayerBy(-2, 1, 0, 1);
                break;
            case 3:
                movePlayerBy(-2, -1, -1, 0);
                break;
            case 4:
                movePlayerBy(2, 1, 1, 0);
                break;
            default:
                break;
        }
    }

    public void clearMessages() {
        entries.removeAllElements();
        this.textPageActive = false;
    }

    private void loadMap2(int mapIndex) {
        try {
            Object obIs = null;
            Class cls = getClass();

            String resource = "/data/map" + mapIndex + ".map";
            Class cls2 = cls;
            Object dis = null;
            InputStream is = openResource(cls2, resource);
            mapWidth = (byte) is.read();
            mapHeight = (byte) is.read();
            WorldMap.tileIds = null;
            WorldMap.tileData = null;
            WorldMap.tileTypes = null;
            WorldMap.tileFlags = null;
            WorldMap.tileIds = new byte[mapWidth][mapHeight];
            WorldMap.tileData = new byte[mapWidth][mapHeight];
            WorldMap.tileTypes = new byte[mapWidth][mapHeight];
            WorldMap.tileFlags = new byte[mapWidth][mapHeight];
            int i = 0;
            while (i < mapWidth) {
                // 每列数据按行倒序存放
                int x = mapHeight;
                int j = 0;
                while (j < mapHeight) {
                    x--;
                    WorldMap.tileIds[i][x] = (byte) is.read();
                    WorldMap.tileTypes[i][x] = (byte) is.read();
                    WorldMap.tileData[i][x] = (byte) is.read();
                    WorldMap.tileFlags[i][x] = (byte) 0;
                    j++;
                }
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadMap(mapIndex);
    }

    private void updateMovement() {
        // 校验值不符时不处理移动
        if (checkValueB != hashString(encodedStrings[18]) - decodeSeed) {
            return;
        }
        if ((this.menuIndex == 4) | (this.menuIndex == 0)) {
            int tileIndex = coins * mapHeight + playerRow;

            if (WorldMap.tileAt(tileIndex) > 0) {
                if (eventHandler.checkEvent(currentLevel + 1, WorldMap.tileAt(coins * mapHeight + playerRow), 3)) {
                    return;
                }
                if (!eventTriggered && eventHandler.checkEvent(currentLevel + 1, WorldMap.tileAt(coins * mapHeight + playerRow), 4)) {
                    eventTriggered = true;
                }
            }
            if (this.inputDirection != 0) {
                targetDirection = this.inputDirection;
                movePlayer(targetDirection);

                if (this.moveFlag != 0) {
                    actionPending = false;
                } else if (this.attackFlag > 0 && targetDirection == this.facing) {
                    beginTurn();
                } else {
                    actionPending = false;
                }
                this.facing = targetDirection;
            }
        }

        if (actionPending) {
            setDirection(targetDirection);
            this.turnTimer--;
            this.menuIndex--;
            if (this.turnTimer == 0 && this.pendingCount > 0) {
                if (GameMenuScreen.invincibleTimer > 0) {
                    GameMenuScreen.invincibleTimer--;
                } else {
                    GameMenuScreen.invincibleActive = false;
                }
                fightUI.start(this.mapData2, true, (byte) 0, GameMenuScreen.invincibleActive);
            }
            if (this.turnTimer < 0) {
                this.turnTimer = randomRange(25, 50);
            }
        }

        if (this.menuIndex == 0) {
            this.menuPanel.setSequence(0);
            targetDirection = 0;
            actionPending = false;
            WorldMap.moving = true;
            if (BattleScreen.battleEnded) {
                BattleScreen.battleEnded = false;
                this.inputDirection = 0;
            }
        }
    }

    private static void drawFadeIn(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, 240, 320);
        fadeCounter++;
        if (fadeCounter >= 40) {
            fadeCounter = 40;
        }
        if (fadeCounter > 1) {
            if (fightUI.background == null) {
                fightUI.background = loadImage("/images/fight_map" + fightMapIds[currentLevel] + ".png");
            }
            drawWipe(graphics, fadeCounter, 40, 0, fightUI.background, 0, 0, 4);
        }
        if (fadeCounter >= 40) {
            keysEnabled = true;
            fadeCounter = 0;
            busy = false;
            phase = 3;
        }
    }

    public static final short sinLookup(int angle) {
        int index = angle % 360;
        return sinTable[index];
    }

    public void moveTo(int targetX, int targetY) {
        actionPending = true;
        WorldMap.moving = false;
        while (targetY < playerRow) {
            int repeat = 4;
            while (repeat > 0) {
                setDirection(1);
                throttle(50L, true);
                repeat--;
            }
        }
        while (targetY > playerRow) {
            int repeat = 4;
            while (repeat > 0) {
                setDirection(2);
                throttle(50L, true);
                repeat--;
            }
        }
        while (targetX < coins) {
            int repeat = 4;
            while (repeat > 0) {
                setDirection(3);
                throttle(50L, true);
                repeat--;
            }
        }
        while (targetX > coins) {
            int repeat = 4;
            while (repeat > 0) {
                setDirection(4);
                throttle(50L, true);
                repeat--;
            }
        }
        this.menuIndex = 0;
        actionPending = false;
        WorldMap.moving = true;
    }

    private void scrollText() {
        if (inTalk) {
            if (entries.size() > lineWidth) {
                for (int i = 0; i < lineWidth; i++) {
                    entries.removeElementAt(0);
                }
                return;
            } else {
                clearMessages();
            }
        }
        if (talkIndex < talkLines.length) {
            // 每行前两位是数值，其后是文本
            String line = talkLines[talkIndex];
            talkFrame = Integer.parseInt(line.substring(0, 2));
            showText(line.substring(2, line.length()), 190, 2);
            talkIndex++;
            line = null;

        } else {
            dialogActive = false;
            inTalk = false;
            talkHead = null;
            npcTalkImage = null;
            talkIndex = 0;
            clearMessages();
        }
    }

    public void drawBottomPanel(Graphics graphics) {
        graphics.setColor(34047);
        graphics.fillRect(0, 272, 240, 48);
        graphics.setColor(3425879);
        graphics.drawRect(1, 273, 238, 46);
        graphics.setColor(3775994);
        graphics.drawRect(2, 274, 236, 44);
    }

    public void resetGame() {
        level = 0;
        this.inputDirection = 0;
        coins = playerRow = 8;
        currentLevel = 0;
        lives = 3;
        eventHandler.resetEvents();
        saveData.reset();
        fightUI.reset();
        this.paused = false;
        menuOpen = true;
    }

    private static void drawWipe(Graphics graphics, int step, int total, int mode, Image image, int x, int y, int phase) {
        int width;
        int height;
        if (mode == 0) {
            width = image.getWidth();
            height = image.getHeight();
        } else {
            width = image.getHeight();
            height = image.getWidth();
        }
        int half = width / 2;
        int lines = height / 1;
        int span = width * step / total;
        int amplitude = width * (total - step) / (total * 4);
        int angle = 360 * step / total;
        int angleStep = 360 * phase / lines;
        for (int line = 0; line < lines; line++) {
            int offset = amplitude * sinLookup(angle) >> 10;
            if (mode == 0) {
                graphics.setClip(x + half - span / 2 + offset, y + line * 1, span, 1);
                graphics.drawImage(fightUI.background, x + offset, y, 20);
            } else {
                graphics.setClip(x + line * 1, y + half - span / 2 + offset, 1, span);
                graphics.drawImage(fightUI.background, x, y + offset, 20);
            }
            angle += angleStep;
        }
    }
}
