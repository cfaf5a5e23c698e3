import org.junit.Test;
import org.microemu.MIDletBridge;

// Job 19: Exit on the title ends the game loop, which ends the MIDlet (the emulator then shows its
// launcher). The MIDlet is gone afterwards, so this class holds nothing else.
public class ExitTest {
    @Test
    public void exitFromTheTitle() {
        GameHarness.title();
        GameMIDlet midlet = GameMIDlet.instance;
        // Entry 5 of the title menu is Exit.
        Play.cursorTo(5);
        GameHarness.press(GameHarness.FIRE);
        // The MIDlet saved before the press; the current one changes once it ends.
        GameHarness.waitFor("the MIDlet to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
