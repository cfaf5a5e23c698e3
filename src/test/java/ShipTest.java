import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 18: with the shield bought, the bag menu's seventh item flies the hero to a listed scene's entry.
public class ShipTest {
    // From the scene: bag menu, its seventh item, the choice'th place; waits for scene at entry event.
    static void fly(int choice, int scene, int entry, int facing) {
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the ship map", 5000, () -> GameMenuScreen.menuState == 7);
        // Each down moves one place further, so choice counts from 0 from the first listed place.
        for (int i = 0; i < choice; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        Play.waitScene(scene);
        byte[] events = GameData.eventPoints[scene];
        // eventPoints holds triples of entry id, column and row; only the triple with the given
        // entry id is checked.
        for (int i = 0; i < events.length; i += 3) {
            if (events[i] == entry) {
                assertEquals(events[i + 1], GameCanvas.playerCol);
                assertEquals(events[i + 2], GameCanvas.playerRow);
            }
        }
        assertEquals(facing, Play.canvas().facing);
    }

    @Test
    public void theShipFliesToTheChosenScene() {
        Play.newGame();
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the paid features", 5000, () -> GameMenuScreen.menuState == 12);
        // Set before buying, because the stubbed sendSms returns this flag.
        Ticker.paid = true;
        PaidFeaturesTest.buy(4, "奇门盾甲功能开启");
        // Three presses of the right soft key back out to the scene.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        Play.waitScene(0);
        fly(1, 1, 6, 4);
        fly(0, 2, 1, 3);
    }
}
