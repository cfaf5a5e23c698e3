import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.InputMethodImpl;

// Jobs 15 and 20: the right soft key pauses a scene and resumes it, as does a call; a tap on the
// bottom corners works as the soft keys.
public class MenusTest {
    static final int B = GameHarness.SOFT_RIGHT, L = GameHarness.LEFT;

    // A tap through the emulator's touch screen.
    static void tap(int x, int y, String what, java.util.function.BooleanSupplier then) {
        InputMethodImpl input = (InputMethodImpl) DeviceFactory.getDevice().getInputMethod();
        input.pointerPressed(x, y);
        GameHarness.sleep(150);
        input.pointerReleased(x, y);
        GameHarness.waitFor(what, 5000, then);
    }

    @Test
    public void pauseAndTouch() {
        Play.newGame();
        // The right soft key pauses the scene, which is menu state 6.
        Play.key(B, "the pause", () -> GameCanvas.phase == 1 && GameMenuScreen.menuState == 6);
        GameHarness.press(L);
        GameHarness.press(L);
        // Left keys while paused neither move the hero off column 8 nor leave the pause.
        assertEquals("paused", "1 8", GameCanvas.phase + " " + GameCanvas.playerCol);
        Play.key(B, "the scene again", () -> GameCanvas.phase == 0);
        // The first left press only turns the hero; the second steps to column 7.
        Play.key(L, "a turn", () -> Play.canvas().facing == 3);
        Play.key(L, "a step", () -> GameCanvas.playerCol == 7);
        GameHarness.waitFor("the step to end", 5000, () -> !GameCanvas.actionPending); // the bag waits for it

        // A tap on the bottom-left corner acts as the left soft key. One on the bottom-right acts
        // as the right soft key.
        tap(10, 310, "the bag bar", () -> GameCanvas.phase == 1 && GameMenuScreen.menuState == 9);
        tap(230, 310, "the scene", () -> GameCanvas.phase == 0);
        tap(230, 310, "the pause", () -> GameCanvas.phase == 1 && GameMenuScreen.menuState == 6);
        tap(230, 310, "the scene again", () -> GameCanvas.phase == 0);

        // another screen (a call) hides the game a while; shown again, it goes on
        Display display = Display.getDisplay(GameMIDlet.instance);
        display.setCurrent(new Form(""));
        GameHarness.sleep(2000);
        display.setCurrent(Play.canvas());
        // A step taken after the game is shown again proves the input came back.
        Play.key(L, "a step after the call", () -> GameCanvas.playerCol == 6);
    }
}
