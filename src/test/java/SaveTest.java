/*
 * Checks that a save comes back whole. The test sets position, gold, level, bag, stats, flags,
 * quest and paid-feature values and records them as one string. It then saves through the bag bar
 * and game menu, quits to the title, clears what a new game leaves alone, continues, and compares
 * the string again.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

// Job 12: Save in the game menu, back to the title, Continue: the game comes back as it was saved.
public class SaveTest {
    static final int F = GameHarness.FIRE;

    // Everything the save keeps.
    static String state() {
        // The values are joined in a fixed order, so any value Continue fails to restore makes the
        // final assertEquals fail.
        ItemMenu bag = GameCanvas.saveData;
        return GameCanvas.currentLevel + " " + GameCanvas.playerCol + " " + GameCanvas.playerRow + " " + GameCanvas.gold + " "
                + BattleScreen.level + " " + BattleScreen.experience + Arrays.toString(GameCanvas.fightUI.stats)
                + Arrays.toString(bag.itemCounts) + Arrays.toString(bag.equippedSlots) + Arrays.toString(bag.skillSlots)
                + Arrays.toString(EventHandler.flags) + ItemMenu.questIndex + GameMenuScreen.smsExpSent
                + GameMenuScreen.doubleExpActive + GameMenuScreen.shieldCount + GameMenuScreen.shieldActive;
    }

    @Test
    public void saveAndContinue() {
        Play.newGame();
        Play.exit(15, 8, GameHarness.RIGHT, 1);
        Play.place(5, 8);
        GameCanvas.gold = 321;
        BattleScreen.level = 3;
        BattleScreen.experience = 42;
        GameCanvas.saveData.itemCounts[21] = 4;
        GameCanvas.saveData.equippedSlots[1] = 5;
        GameCanvas.saveData.skillSlots[3] = 1;
        GameCanvas.fightUI.recalcStats();
        // Set after recalcStats, so the snapshot records the assigned 33 rather than a
        // recalculated value.
        GameCanvas.fightUI.stats[0] = 33;
        EventHandler.flags[20] = 1;
        ItemMenu.questIndex = 2;
        GameMenuScreen.smsExpSent = GameMenuScreen.doubleExpActive = GameMenuScreen.shieldActive = true;
        GameMenuScreen.shieldCount = 2;
        String saved = state();

        Play.key(GameHarness.SOFT_LEFT, "the bag bar", () -> GameMenuScreen.menuState == 9);
        Play.key(F, "the game menu", () -> GameMenuScreen.menuState == 0 && GameMenuScreen.actionActive);
        // Game menu index 2 is the entry whose confirm reaches menuState 5; index 5 later leads
        // back to the title.
        Play.cursorTo(2);
        Play.key(F, "saved", () -> GameMenuScreen.menuState == 5);
        Play.key(F, "the game menu", () -> GameMenuScreen.menuState == 0);
        Play.cursorTo(5);
        Play.key(F, "the title", () -> GameCanvas.phase == 1 && !GameMenuScreen.actionActive);

        // what a new game does not reset is forgotten, as after a restart
        ItemMenu.questIndex = 0;
        GameMenuScreen.smsExpSent = GameMenuScreen.doubleExpActive = GameMenuScreen.shieldActive = false;
        GameMenuScreen.shieldCount = 0;
        // The title skips Continue when there is no save, so one DOWN landing on index 1 already
        // shows the save was written.
        Play.key(GameHarness.DOWN, "Continue", () -> GameMenuScreen.cursorIndex == 1);
        GameHarness.press(F);
        // Scene 1 is where the hero stood when saving, reached through the exit at 15, 8.
        Play.waitScene(1);
        assertEquals(saved, state());
    }
}
