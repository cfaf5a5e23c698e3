/*
 * Plays the bag bar with real key presses and checks each effect in the save data. It equips the
 * first listed item (item 0, the sword), uses a potion, and compares the status page's attack with
 * and without the sword. It then unequips, checks the skill list length and reads the quest log's
 * first entry. Each open and back waits for its phase and menu state before the next press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 9: the left soft key on a scene opens the bag bar: items (equip, a potion heals), status,
// equipment (unequip), skills and the quest log.
public class BagMenuTest {
    static final int B = GameHarness.SOFT_RIGHT, M = GameHarness.SOFT_LEFT;

    // From the bag bar, opens its entry i.
    static void open(int i) {
        Play.cursorTo(i);
        // Bar entry i leads to bag mode i - 1 in phase 2.
        Play.key(GameHarness.FIRE, "bag page " + i, () -> GameCanvas.phase == 2 && GameCanvas.saveData.mode == i - 1);
    }

    static void back() {
        Play.key(B, "the bag bar", () -> GameCanvas.phase == 1 && GameMenuScreen.menuState == 9);
    }

    static void status(int attack) {
        open(2);
        assertTrue(Play.shown(), Play.shown().contains("物攻：" + attack));
        back();
    }

    @Test
    public void bagMenus() {
        Play.newGame();
        ItemMenu bag = GameCanvas.saveData;
        int[] stats = GameCanvas.fightUI.stats;
        int attack = stats[4], sword = GameData.itemStats[0][2];
        Play.key(M, "the bag bar", () -> GameCanvas.phase == 1 && GameMenuScreen.menuState == 9);

        open(4);
        assertEquals(0, ItemMenu.listItems[0]);
        Play.key(M, "the sword equipped", () -> bag.equippedSlots[0] == 0 && bag.itemCounts[0] == 0);
        // HP is lowered to 5 so the potion's heal shows; the expected HP is capped at the maximum
        // in stats[2].
        stats[0] = 5;
        Play.key(M, "a potion used", () -> bag.itemCounts[20] == 1);
        assertEquals(Math.min(5 + GameData.itemStats[20][0], stats[2]), stats[0]);
        back();
        status(attack + sword);

        open(1);
        Play.key(M, "the sword unequipped", () -> bag.equippedSlots[0] == -1 && bag.itemCounts[0] == 1);
        back();
        status(attack);

        open(3);
        assertEquals(3, ItemMenu.listItems.length);
        back();

        open(5);
        assertEquals(GameData.questDialogues[0], Play.shown());
        Play.key(B, "the scene", () -> GameCanvas.phase == 0);
    }
}
