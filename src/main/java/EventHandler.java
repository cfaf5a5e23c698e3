// 场景事件：对话、出口、商店、剧情和收费检查；内容在 GameData.eventActions 和 storySteps
public class EventHandler {
    // 事件在对话、战斗或特效之后怎样继续（handle 的参数）
    public static int eventTalk;
    // 踩中事件和找到物品是否已经发生，每个场景 14 个，随存档保存
    public static byte[] flags = new byte[13 * 14];
    // 从鬼王一战起的剧情需要购买 (smsUpgradeSent)
    private static final int PAID_STORY = 7;
    // 结局对话
    private static final byte ENDING_TALK = 10;
    private GameCanvas game;
    /**
     * Target tile for the walk that follows a stepped-on talk. Trigger type 3 stores it and
     * handle(5) uses it, so only the latest target is kept.
     */
    private int walkX;
    private int walkY;

    public EventHandler(GameCanvas game) {
        this.game = game;
    }

    /**
     * Reacts to event id (1-based; ids below 1 do nothing) in 1-based scene scene1. Each event is
     * four bytes in eventActions: its kind, then three arguments. Returns true when the event was
     * taken up, which for type 4 includes standing on an unclaimed item without pressing fire.
     */
    public boolean trigger(int scene1, int id, int type) {
        if (id < 1) {
            return false;
        }
        int scene = scene1 - 1;
        byte[] a = GameData.eventActions[scene];
        // In scene 2, event 3 starts at byte 8, and its flag is 1 * 14 + 2 = 16.
        int i = (id - 1) * 4;
        int flag = scene * 14 + id - 1;
        switch (type) {
            case 1: // 碰到人
                if (GameCanvas.inTalk) {
                    return false;
                }
                // 主角停下：商店和购买提示收走了方向键的松开，回来时不再撞到同一个人
                game.resetPlayer();
                int step = ItemMenu.questIndex;
                // The current story step wins over the person's own action. Step bytes 0 and 1
                // name the 0-based scene and the person id, and byte 2 names the talk; handle(1)
                // follows it.
                if (step < GameData.storySteps.length && GameData.storySteps[step][0] == scene && GameData.storySteps[step][1] == id) {
                    // Steps from PAID_STORY on are held behind feature 6 until it is bought, and
                    // questIndex is not advanced meanwhile.
                    if (step >= PAID_STORY && !GameMenuScreen.smsUpgradeSent) {
                        askPurchase(6);
                    } else {
                        talk(GameData.storySteps[step][2], 1);
                    }
                    return true;
                }
                // Kind 1 is a plain talk with no follow-up code; kind 3 switches the phase to byte
                // 1.
                if (a[i] == 1) {
                    game.startTalk(a[i + 1]);
                    return true;
                }
                if (a[i] == 3) {
                    game.setPhase(a[i + 1]);
                    return true;
                }
                return false;
            case 2: // 走出地图
                if (a[i] != 2) {
                    return false;
                }
                // A level never visited (levelFlags 0) asks for feature 5 unless it was bought.
                // Byte 1 is the level and byte 2 goes to the loader through pendingLoadIndex.
                if (GameCanvas.levelFlags[a[i + 1]] == 0 && !GameMenuScreen.smsExpSent) {
                    askPurchase(5);
                    return true;
                }
                GameCanvas.currentLevel = a[i + 1];
                GameCanvas.pendingLoadIndex = a[i + 2];
                GameCanvas.hasTalkHint = true;
                game.setPhase(GameConstants.PHASE_LOADING);
                return true;
            case 3: // 站在上面，只发生一次
                if (a[i] != 4 || flags[flag] != 0) {
                    return false;
                }
                // The flag is set before the talk starts, so standing on the tile again does not
                // repeat it.
                flags[flag] = 1;
                walkX = a[i + 2];
                walkY = a[i + 3];
                talk(a[i + 1], 5);
                return true;
            case 4: // 踩上去，按确定键时发生一次
                if (a[i] != 5 || flags[flag] != 0) {
                    return false;
                }
                // Without the fire press the method still returns true but leaves the flag clear,
                // so the item can be found later.
                if (GameCanvas.eventTriggered) {
                    flags[flag] = 1;
                    GameCanvas.saveData.addItem(a[i + 1], a[i + 2]);
                    game.showMessage("找到" + a[i + 2] + "个" + GameData.itemNames[a[i + 1]]);
                }
                return true;
        }
        return false;
    }

    /**
     * Runs the follow-up code stored in eventTalk. It clears eventTalk and dirty first; the cases
     * that chain on set them again, either through talk() or directly.
     */
    public void handle(int next) {
        GameCanvas.dirty = false;
        eventTalk = 0;
        switch (next) {
            case 1: // 剧情对话之后：首领战，没有战斗就直接得到奖励
                byte[] s = GameData.storySteps[ItemMenu.questIndex];
                // Step byte 4 above zero is passed to start, and byte 3 is the enemy. eventTalk 2
                // makes case 2 the follow-up after the fight.
                if (s[4] > 0) {
                    eventTalk = 2;
                    GameCanvas.fightUI.start(new byte[] {s[3]}, false, s[4], false);
                    return;
                }
                reward();
                break;
            case 2: // 首领战胜利之后；夺得伏龙鼎时放特效
                // This is read before reward(), because reward() advances questIndex and the
                // lookup would then hit the next step.
                boolean last = GameData.storySteps[ItemMenu.questIndex][4] == 5;
                reward();
                if (last) {
                    eventTalk = 3;
                    GameCanvas.dirty = true;
                    game.loadEffectImages();
                }
                break;
            case 3: // 伏龙鼎的特效之后
                talk(ENDING_TALK, 4);
                break;
            case 4:
                game.showWinScreen();
                break;
            case 5: // 踩中对话之后走过去
                game.moveTo(walkX, walkY);
                break;
        }
    }

    public void flushEvents() {
        eventTalk = 0;
    }

    public void resetEvents() {
        // A new array resets every scene's flags at once, 13 scenes of 14 each.
        flags = new byte[13 * 14];
        eventTalk = 0;
        GameCanvas.pendingLoadIndex = 0;
    }

    // 技能、物品，任务日志翻到下一页
    private void reward() {
        byte[] s = GameData.storySteps[ItemMenu.questIndex];
        // Byte 5 is a skill index and byte 6 an item index. Zero means none, so entry 0 of either
        // table is never given here.
        if (s[5] > 0) {
            GameCanvas.saveData.skillSlots[s[5]] = 1;
            game.showMessage("学会了" + GameData.skillNames[s[5]]);
        }
        if (s[6] > 0) {
            GameCanvas.saveData.addItem(s[6], 1);
            game.showMessage("得到了" + GameData.itemNames[s[6]]);
        }
        ItemMenu.questIndex++;
        GameCanvas.flashActive = true;
    }

    private void talk(byte talk, int next) {
        game.startTalk(talk);
        eventTalk = next;
        GameCanvas.dirty = true;
    }

    private void askPurchase(int feature) {
        // Opens menu state 12 in phase 1 with the feature chosen, instead of acting on the event.
        // The event is not consumed, so it can be met again after the prompt.
        GameMenuScreen.menuState = 12;
        GameMenuScreen.smsPending = true;
        GameMenuScreen.selectedFeature = feature;
        GameCanvas.phase = 1;
        GameCanvas.battleEnded = true;
    }
}
