import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 1: the MIDlet starts, runs both splashes and shows the title menu, whose cursor follows the keys.
public class StartTest {
    @Test
    public void splashesLeadToTheTitleMenu() {
        GameHarness.title();
        assertEquals(0, GameMenuScreen.cursorIndex);
        GameHarness.press(GameHarness.DOWN);
        // Any move past 0 passes, since the entry after New game can be skipped.
        GameHarness.waitFor("the cursor to move down", 5000, () -> GameMenuScreen.cursorIndex > 0);
    }
}
