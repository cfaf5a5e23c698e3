import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 17: a paid scene and the paid story ask for a purchase first; unpaid, the hero stays out.
public class PurchaseTest {
    // Walks into the paid part and answers the prompt for feature with fire twice.
    static void prompt(int feature, Runnable walk) {
        walk.run();
        GameHarness.waitFor("the purchase prompt", 5000, () -> GameCanvas.phase == 1 && GameMenuScreen.menuState == 12);
        // Feature 5 is the paid scene; feature 6 is the paid story.
        assertEquals(feature, GameMenuScreen.selectedFeature);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the prompt's text", 5000, () -> Play.shown().contains("确认发送"));
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the game again", 5000, () -> GameCanvas.phase == 0);
    }

    @Test
    public void unpaidStaysOutPaidGoesOn() {
        Play.newGame();
        Play.exit(15, 8, GameHarness.RIGHT, 1);
        Runnable south = () -> {
            // South of 8, 15 in scene 1 lies scene 4, which needs the purchase.
            Play.place(8, 15);
            GameHarness.press(GameHarness.DOWN);
        };
        prompt(5, south);
        // Unpaid, the hero stays on the exit tile in scene 1.
        assertEquals(1, GameCanvas.currentLevel);
        assertEquals(8, GameCanvas.playerCol);
        assertEquals(15, GameCanvas.playerRow);
        assertTrue(!GameMenuScreen.smsExpSent);

        Ticker.paid = true;
        prompt(5, south);
        assertTrue(GameMenuScreen.smsExpSent);
        // Once paid, the same walk reaches scene 4.
        south.run();
        Play.waitScene(4);

        // the fight with the ghost king is the paid story
        Ticker.paid = false;
        // The way to scene 11 runs through scenes 1, 9 and 10.
        Play.exit(8, 15, GameHarness.DOWN, 1);
        Play.exit(15, 8, GameHarness.RIGHT, 9);
        Play.exit(15, 8, GameHarness.RIGHT, 10);
        Play.exit(8, 0, GameHarness.UP, 11);
        // Step 7 is the first step that needs smsUpgradeSent.
        ItemMenu.questIndex = 7;
        prompt(6, () -> {
            Play.place(8, 8);
            GameHarness.press(GameHarness.UP);
        });
        GameHarness.sleep(1000);
        assertEquals(0, GameCanvas.phase);
        // The unpaid prompt started no talk and did not advance the story.
        assertEquals(7, ItemMenu.questIndex);
    }
}
