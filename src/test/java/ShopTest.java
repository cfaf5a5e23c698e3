/*
 * Buys one item from the pedlar and sells it back at the pawnshop, checking item counts and gold
 * after each step.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 10: the village pedlar sells items for gold, the pawnbroker buys them back at half price.
public class ShopTest {
    @Test
    public void buyAndSell() {
        Play.newGame();
        // Gold is fixed at 100 so both gold checks follow from the price alone.
        GameCanvas.gold = 100;
        Play.place(10, 6);
        GameHarness.press(GameHarness.UP);
        GameHarness.waitFor("the shop", 5000, () -> GameCanvas.phase == 4);
        GameHarness.press(GameHarness.SOFT_LEFT);
        // A new game holds one of item 0, so a count of 2 means the left soft key bought one.
        GameHarness.waitFor("a sword bought", 5000, () -> GameCanvas.saveData.itemCounts[0] == 2);
        assertEquals(100 - GameData.itemStats[0][5], GameCanvas.gold);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.SOFT_LEFT);
        assertEquals(0, GameCanvas.saveData.itemCounts[1]);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("the scene", 5000, () -> GameCanvas.phase == 0);

        Play.place(11, 8);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.waitFor("the pawnshop", 5000, () -> GameCanvas.phase == 6);
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitFor("a sword sold", 5000, () -> GameCanvas.saveData.itemCounts[0] == 1);
        // The sale pays back price / 2 with integer division: with a price of 30, gold goes 100,
        // 70, then 85.
        assertEquals(100 - GameData.itemStats[0][5] / 2, GameCanvas.gold);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("the scene", 5000, () -> GameCanvas.phase == 0);
    }
}
