import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 8: the story from the village elder through the three boss battles (no fleeing) with their
// rewards, the last one leading to the win picture and back to the title. The purchases are set
// as a paid purchase sets them.
public class StoryTest {
    static final int L = GameHarness.LEFT, R = GameHarness.RIGHT, U = GameHarness.UP, D = GameHarness.DOWN;

    // Exits taken one after another: x, y, key, the scene it leads to.
    static void go(int[][] exits) {
        for (int[] e : exits) {
            Play.exit(e[0], e[1], e[2], e[3]);
        }
    }

    // Talks to the person at key's side of x, y; fire ends the talk and the story goes on.
    static void story(int x, int y, int key, int questIndex) {
        Play.talk(x, y, key);
        Play.endTalk();
        GameHarness.waitFor("quest " + questIndex, 5000, () -> ItemMenu.questIndex == questIndex);
    }

    /**
     * Like story, but the talk leads to a boss battle, which must not be the tutorial fight.
     */
    static void boss(int x, int y, int key, int scene, int questIndex) {
        Play.talk(x, y, key);
        Play.endTalk();
        assertEquals(false, GameCanvas.fightUI.tutorial);
        Play.winBattle(scene);
        GameHarness.waitFor("quest " + questIndex, 5000, () -> ItemMenu.questIndex == questIndex);
    }

    @Test
    public void storyToTheWinPicture() throws Exception {
        Play.newGame();
        // stats[0] and stats[2] are raised to 999 before the first battle.
        GameCanvas.fightUI.stats[0] = GameCanvas.fightUI.stats[2] = 999;
        story(6, 6, U, 1);
        go(new int[][] {{15, 8, R, 1}, {8, 0, U, 2}, {0, 8, L, 3}});
        // stepping on the path into the cave walks the hero up to the guardian
        Play.place(12, 8);
        Play.waitTalk();
        Play.endTalk();
        GameHarness.waitFor("the walk", 10000, () -> GameCanvas.playerCol == 4 && GameCanvas.playerRow == 8);
        // Left from 4, 8 turns him to the guardian, whose talk leads to the battle.
        GameHarness.press(L);
        Play.waitTalk();
        Play.endTalk();
        Play.winBattle(3);
        GameHarness.waitFor("quest 2", 5000, () -> ItemMenu.questIndex == 2);
        // The guardian's rewards: one each of items 27 and 4 and at least 1000 gold.
        assertEquals(1, GameCanvas.saveData.itemCounts[27]);
        assertEquals(1, GameCanvas.saveData.itemCounts[4]);
        assertTrue(GameCanvas.gold >= 1000);

        // Back through scenes 2 and 1 to the village, scene 0, where the elder stands.
        go(new int[][] {{15, 8, R, 2}, {15, 8, R, 1}, {0, 8, L, 0}});
        story(6, 6, U, 3);
        assertEquals(1, GameCanvas.saveData.skillSlots[3]);

        // Set as a paid purchase would set it, ahead of the scenes that follow.
        GameMenuScreen.smsExpSent = true;
        go(new int[][] {{15, 8, R, 1}, {8, 15, D, 4}, {8, 0, U, 5}, {0, 8, L, 6}});
        story(5, 8, U, 4);
        go(new int[][] {{15, 8, R, 5}, {15, 8, R, 8}});
        story(8, 8, U, 5);
        go(new int[][] {{8, 0, U, 7}});
        boss(8, 6, U, 7, 6);
        assertEquals(1, GameCanvas.saveData.itemCounts[3]);
        go(new int[][] {{8, 15, D, 8}});
        story(8, 8, U, 7);
        assertEquals(1, GameCanvas.saveData.skillSlots[5]);

        // The same for the upgrade purchase, before the way to the last boss.
        GameMenuScreen.smsUpgradeSent = true;
        go(new int[][] {{0, 8, L, 5}, {8, 15, D, 4}, {8, 15, D, 1}, {15, 8, R, 9}, {15, 8, R, 10}, {8, 0, U, 11}});
        // The last boss leaves one more talk open, handled below.
        boss(8, 8, U, 11, 8);
        // the cauldron's effect, then the ending talk, then the win picture and the title
        Play.waitTalk();
        Play.endTalk();
        // endActive is read by reflection through GameHarness.field.
        GameHarness.waitFor("the win picture", 5000,
                () -> (Boolean) GameHarness.field(GameCanvas.class, Play.canvas(), "endActive", null));
        // 20 s, because the win picture stays up a while before the title returns.
        GameHarness.waitFor("the title", 20000, () -> GameCanvas.phase == 1 && GameMenuScreen.menuState == 0
                && !GameMenuScreen.actionActive);
    }
}
