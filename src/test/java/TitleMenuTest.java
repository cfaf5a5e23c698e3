/*
 * Moves through the title menu and its pages key by key, checking cursorIndex, menuState or the
 * shown text after each key; at(i) builds the condition that the cursor is on entry i.
 */
import org.junit.Test;

// Jobs 2 and 14: the title menu skips Continue without a save; Sound, Help and About open, the help
// and about pages scroll and the right soft key goes back.
public class TitleMenuTest {
    static final int D = GameHarness.DOWN, U = GameHarness.UP, F = GameHarness.FIRE, B = GameHarness.SOFT_RIGHT;

    static java.util.function.BooleanSupplier at(int i) {
        return () -> GameMenuScreen.cursorIndex == i;
    }

    @Test
    public void titleMenu() {
        GameHarness.title();
        // With no save, one DOWN from index 0 lands on 2, so Continue at index 1 is skipped in
        // both directions.
        Play.key(D, "Sound, past Continue", at(2));
        Play.key(U, "New game, past Continue", at(0));
        Play.key(D, "Sound", at(2));

        Play.key(F, "the sound settings", () -> GameMenuScreen.menuState == 1);
        // Going back leaves the cursor on the entry that was opened.
        Play.key(B, "the title", () -> GameMenuScreen.menuState == 0 && GameMenuScreen.cursorIndex == 2);

        Play.key(D, "Help", at(3));
        Play.key(F, "the help menu", () -> GameMenuScreen.menuState == 3);
        Play.key(F, "the story page", () -> Play.shown().startsWith("鬼力帮助鬼王宗"));
        GameCanvas game = Play.canvas();
        // One DOWN scrolls the help text a whole page, moving firstLine from 0 to linesPerPage.
        Play.key(D, "the page to scroll", () -> game.firstLine == game.linesPerPage);
        Play.key(U, "the page to scroll back", () -> game.firstLine == 0);
        // Back goes up one level at a time: the page closes to the help menu with no text shown,
        // then the title.
        Play.key(B, "the help menu", () -> GameMenuScreen.menuState == 3 && Play.shown().isEmpty());
        Play.key(B, "the title", () -> GameMenuScreen.menuState == 0 && GameMenuScreen.cursorIndex == 3);

        Play.key(D, "About", at(4));
        Play.key(F, "the about page", () -> Play.shown().startsWith("发行商"));
        Play.key(B, "the title", () -> GameMenuScreen.menuState == 0 && Play.shown().isEmpty()
                && GameMenuScreen.cursorIndex == 4);
    }
}
