/*
 * Buys the five paid features from the game menu twice. First Ticker.paid is false: each must show
 * the failure notice and change no gold, level or active flag. Then it is true: each shows its own
 * notice and takes effect. Afterwards the test checks the shield's extra bag entry and walks scene
 * 2 until a random battle. There the hero takes no damage and gains twice the monster's
 * experience.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 16: the five paid features of the game menu; unpaid each says the message failed, paid each works.
public class PaidFeaturesTest {
    // The notice at the top of the screen (showMessage).
    static String message() {
        return (String) GameHarness.field(GameCanvas.class, Play.canvas(), "messageText", null);
    }

    // On the feature list: chooses feature f, fire shows its text, fire again sends; waits for the notice.
    static void buy(int f, String notice) {
        // The notice is blanked first, so five identical failure notices in a row cannot satisfy
        // the wait early.
        GameHarness.field(GameCanvas.class, Play.canvas(), "messageText", "");
        while (GameMenuScreen.selectedFeature != f) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the text of feature " + f, 5000, () -> Play.shown().contains("确认发送"));
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor(notice, 5000, () -> notice.equals(message()));
        // Menu state 12 after sending means the list stays open for the next buy.
        assertEquals(12, GameMenuScreen.menuState);
    }

    @Test
    public void unpaidFailsPaidWorks() {
        Play.newGame();
        // to scene 2, which has random battles
        Play.exit(15, 8, GameHarness.RIGHT, 1);
        Play.exit(8, 0, GameHarness.UP, 2);
        // Soft left, then fire twice, leads from the scene to the paid feature list.
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the paid features", 5000, () -> GameMenuScreen.menuState == 12);
        int gold = GameCanvas.gold, level = BattleScreen.level;
        for (int f = 0; f < 5; f++) {
            buy(f, "短信发送失败");
        }
        assertTrue(!GameMenuScreen.doubleExpActive && !GameMenuScreen.invincibleActive && !GameMenuScreen.shieldActive);
        assertEquals(gold, GameCanvas.gold);
        assertEquals(level, BattleScreen.level);

        Ticker.paid = true;
        buy(0, "双倍经验功能开启");
        buy(1, "购买400金币成功");
        assertEquals(gold + 400, GameCanvas.gold);
        int[] stats = GameCanvas.fightUI.stats;
        // HP and MP set to 1 show that the level-up also refills both to their maxima in stats[2]
        // and stats[3].
        stats[0] = stats[1] = 1;
        buy(2, "等级提升1级");
        assertEquals(level + 1, BattleScreen.level);
        assertTrue(stats[0] == stats[2] && stats[1] == stats[3]);
        buy(3, "无敌体验功能开启");
        buy(4, "奇门盾甲功能开启");
        assertTrue(GameMenuScreen.doubleExpActive && GameMenuScreen.invincibleActive && GameMenuScreen.shieldActive);

        // the shield adds the bag menu's seventh item
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.press(GameHarness.UP);
        assertEquals(9, GameMenuScreen.menuState);
        assertEquals(6, GameMenuScreen.cursorIndex);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        Play.waitScene(2);
        Play.place(8, 8);

        // a random battle: no damage, double exp
        int[] keys = {GameHarness.LEFT, GameHarness.LEFT, GameHarness.RIGHT, GameHarness.RIGHT};
        // Left and right in pairs keep the hero near 8, 8; the assertion fails if 200 presses pass
        // without a battle.
        for (int i = 0; GameCanvas.phase == 0; i++) {
            GameHarness.press(keys[i % 4]);
            assertTrue("no battle while walking", i < 200);
        }
        GameHarness.waitFor("the battle", 20000, () -> GameCanvas.phase == 3 && BattleScreen.phase == 1);
        int exp = BattleScreen.experience, hp = stats[0];
        int enemy = GameCanvas.fightUI.enemyId;
        // expGain is already doubled when the battle starts, from the monster's byte 5.
        assertEquals(2 * GameData.monsterStats[enemy][5], GameHarness.field(BattleScreen.class, GameCanvas.fightUI, "expGain", null));
        // Attack 0 lets the first exchange pass without ending the fight, so the enemy's harmless
        // blow can be watched.
        stats[4] = 0;
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the enemy's attack", 20000, () -> BattleScreen.phase == 3);
        GameHarness.waitFor("the hero's turn", 20000, () -> BattleScreen.phase == 1);
        assertTrue(BattleScreen.noDamage);
        assertEquals(hp, stats[0]);
        // winBattle raises attack to finish the fight, and the experience gained must again be
        // doubled.
        Play.winBattle(2);
        assertEquals(exp + 2 * GameData.monsterStats[enemy][5], BattleScreen.experience);
    }
}
