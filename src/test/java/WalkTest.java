import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

// Job 4: a direction turns the hero, holding it steps him tile by tile while the scene scrolls, a blocked tile stops him.
public class WalkTest {
    private static J2SEButton up;

    @Test
    public void theHeroTurnsStepsAndStopsAtBlockedTiles() {
        GameHarness.start();
        GameHarness.waitFor("the title menu", 60000, () -> GameMenuScreen.menuState == 0
                && GameCanvas.heroState.gameImage != null && GameCanvas.heroState.menuBackground != null);
        GameHarness.press(GameHarness.FIRE);
        GameCanvas game = GameMIDlet.instance.canvas;
        GameHarness.waitFor("the first scene", 30000, () -> GameCanvas.phase == 0
                && GameCanvas.worldMap.tileSprites[0] != null);
        for (Object b : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) b).getKeyCode() == GameHarness.UP) {
                up = (J2SEButton) b;
            }
        }
        assertEquals(2, game.facing);

        // a new direction only turns him
        hold(true);
        for (int i = 0; i < 1000 && game.facing != 1; i++) {
            GameHarness.sleep(5);
        }
        hold(false);
        assertEquals(1, game.facing);
        GameHarness.sleep(500);
        assertEquals(8, GameCanvas.coins);
        assertEquals(8, GameCanvas.playerRow);

        // held, it steps him one tile up: the scene scrolls a frame at a time and the step ends when
        // scrollStep reaches -4 (it is reset in that same frame, so -3 is the last value seen)
        int deepest = 0;
        hold(true);
        for (int i = 0; i < 1000 && GameCanvas.playerRow == 8; i++) {
            deepest = Math.min(deepest, GameCanvas.worldMap.scrollStep);
            GameHarness.sleep(5);
        }
        hold(false);
        GameHarness.sleep(300);
        assertEquals(-3, deepest);
        assertEquals(7, GameCanvas.playerRow);
        assertEquals(8, GameCanvas.coins);

        // on to the blocked tile ahead, where he stays
        hold(true);
        GameHarness.waitFor("a blocked tile ahead", 10000, () -> GameCanvas.worldMap.scrollStep == 0
                && WorldMap.attackFlagAt(GameCanvas.coins * GameCanvas.mapHeight + GameCanvas.playerRow - 1) == 0);
        int row = GameCanvas.playerRow;
        GameHarness.sleep(1500);
        hold(false);
        assertEquals(row, GameCanvas.playerRow);
        assertEquals(8, GameCanvas.coins);
        assertTrue(row < 7);
    }

    private static void hold(boolean down) {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        if (down) {
            input.buttonPressed(up, '\0');
        } else {
            input.buttonReleased(up, '\0');
        }
    }
}
