import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;
import org.junit.Test;

// Job 7: walking on scene 2 starts random battles: skill without MP, item, a win with exp, gold,
// a drop and a level-up; flee; a defeat shows the game-over picture, then the title.
public class BattleTest {
    /**
     * L + R - key turns L into R and R into L.
     */
    static final int L = GameHarness.LEFT, R = GameHarness.RIGHT, F = GameHarness.FIRE;

    // Walks to and fro on row 8 until a battle's menu shows (a key held as a battle ends is dropped).
    static void walkToBattle() {
        // A key held while a step is running or a battle is ending is dropped, so both must be
        // over first.
        GameHarness.waitFor("the step to end", 5000, () -> !BattleScreen.battleEnded && Play.canvas().stepFramesLeft == 0);
        long end = System.currentTimeMillis() + 90000;
        for (int key = L; GameCanvas.phase == 0 && System.currentTimeMillis() < end; key = L + R - key) {
            GameHarness.hold(key, true);
            // Turns at column 2 going left and at column 13 going right.
            int turn = key == L ? 2 : 13;
            while (GameCanvas.phase == 0 && GameCanvas.playerCol != turn && System.currentTimeMillis() < end) {
                GameHarness.sleep(20);
            }
            GameHarness.hold(key, false);
            GameHarness.sleep(150); // the emulator sends the release 50 ms late
        }
        GameHarness.waitFor("the battle menu", 20000, () -> GameCanvas.phase == 3 && BattleScreen.phase == 1);
    }

    @Test
    public void battles() throws Exception {
        Play.newGame();
        GameCanvas.saveData.skillSlots[5] = 1;
        // Scene 1, then scene 2, which has random battles.
        Play.exit(15, 8, R, 1);
        Play.exit(8, 0, GameHarness.UP, 2);
        walkToBattle();
        BattleScreen fight = GameCanvas.fightUI;
        int[] stats = fight.stats, bag = GameCanvas.saveData.itemCounts;
        // With MP 0, choosing a skill gives the notice and stays on the skill list.
        stats[1] = 0;
        Play.key(R, "skill", () -> fight.menuCursor == 1);
        Play.key(F, "the skills", () -> BattleScreen.phase == 4);
        GameHarness.press(F);
        assertTrue("the MP notice", (Boolean) GameHarness.field(BattleScreen.class, null, "showMessage", null)
                && BattleScreen.phase == 4);
        Play.key(GameHarness.SOFT_RIGHT, "the battle menu", () -> BattleScreen.phase == 1);
        int[] skills = GameCanvas.saveData.skillSlots, learned = skills.clone();
        Arrays.fill(skills, 0); // fire on an empty skill list does nothing
        Play.key(F, "no skills", () -> BattleScreen.phase == 4);
        GameHarness.press(F);
        Play.key(GameHarness.SOFT_RIGHT, "the battle menu", () -> BattleScreen.phase == 1);
        // Copies back into the same array the game reads, instead of replacing it.
        System.arraycopy(learned, 0, skills, 0, skills.length);

        stats[0] = 10; // a potion heals; armour keeps the enemy's turn harmless
        stats[6] = 99;
        Play.key(R, "item", () -> fight.menuCursor == 2);
        Play.key(F, "the items", () -> BattleScreen.phase == 5);
        // The heal stops at the maximum HP, stats[2].
        Play.key(F, "a potion used", () -> bag[20] == 1 && stats[0] == Math.min(10 + GameData.itemStats[20][0], stats[2]));
        GameHarness.waitFor("the battle menu", 8000, () -> BattleScreen.phase == 1);
        stats[0] = stats[2]; // at full HP and MP, the ally, summoned after the enemy's turn, stays
        stats[1] = stats[3];
        Play.key(L, "skill", () -> fight.menuCursor == 1);
        Play.key(F, "the skills", () -> BattleScreen.phase == 4);
        // Each right press is checked to land on menuSel 1, 2 and 3 in turn.
        for (int i = 1; i <= 3; i++) {
            int sel = i;
            Play.key(R, "skill " + sel, () -> (Integer) GameHarness.field(BattleScreen.class, fight, "menuSel", null) == sel);
        }
        Play.key(F, "the ally", () -> BattleScreen.phase != 4);
        GameHarness.waitFor("the battle menu", 8000, () -> BattleScreen.phase == 1);
        GameHarness.sleep(1000);
        assertTrue("the ally", (Boolean) GameHarness.field(BattleScreen.class, fight, "hasAlly", null));

        Play.key(L, "attack", () -> fight.menuCursor == 0);
        stats[4] = 999;
        // One point short of the first level, so this win levels up.
        BattleScreen.experience = fight.expTable[0] - 1;
        int gold = GameCanvas.gold, items = Arrays.stream(bag).sum();
        // A fixed seed in the game's private random makes the rewards repeat from run to run.
        GameHarness.field(GameCanvas.class, null, "random", new Random(2)); // so that gold and a drop come
        Play.key(F, "the win", () -> BattleScreen.phase == 6 && fight.outcome == 1);
        // the rewards are given just after the result shows
        GameHarness.waitFor("level 2 healed, gold and a drop", 2000, () -> BattleScreen.level == 2 && stats[0] == 60
                && stats[2] == 60 && GameCanvas.gold > gold && Arrays.stream(bag).sum() == items + 1);
        int x = GameCanvas.playerCol;
        // The battle returns to the scene with the hero within one column of where it began.
        Play.key(F, "the scene where he stood", () -> GameCanvas.phase == 0 && Math.abs(x - GameCanvas.playerCol) <= 1);

        walkToBattle();
        // Left from attack wraps round to flee.
        Play.key(L, "flee", () -> fight.menuCursor == 3);
        Play.key(F, "the result", () -> BattleScreen.phase == 6 && fight.outcome == 3);
        Play.key(F, "the scene", () -> GameCanvas.phase == 0);

        walkToBattle();
        // Right from flee wraps round to attack.
        Play.key(R, "attack", () -> fight.menuCursor == 0);
        stats[0] = 1; // the enemy's blow ends it
        // With no attack and no defence, the enemy wins.
        stats[4] = stats[6] = 0;
        Play.key(F, "the result", () -> BattleScreen.phase == 6 && fight.outcome == 2);
        Play.key(F, "the game-over picture", () -> GameMenuScreen.menuState == 8 && GameCanvas.menuScreen.fadeImage != null);
        GameHarness.waitFor("the title", 20000, () -> GameMenuScreen.menuState == 0 && !GameMenuScreen.actionActive
                && GameCanvas.menuScreen.fadeImage == null);
    }
}
