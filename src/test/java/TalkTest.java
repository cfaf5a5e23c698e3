import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Jobs 5 and 6: a person talks with a head, pages turn, fire ends the talk; an exit loads the next
// scene with "前往 …" on the loading screen and the hero at its entry.
public class TalkTest {
    @Test
    public void talkThenSceneChange() {
        Play.newGame();
        // A new game puts the hero at 8, 8.
        assertEquals(8, GameCanvas.playerCol);
        assertEquals(8, GameCanvas.playerRow);

        Play.talk(5, 9, GameHarness.DOWN);
        assertEquals("听说村长这几天一直愁眉不展。", Play.shown());
        Play.endTalk();
        // the elder's talk has pages: down turns them
        Play.talk(6, 6, GameHarness.UP);
        assertTrue(Play.shown().startsWith("白狐姑娘"));
        GameHarness.press(GameHarness.DOWN);
        GameHarness.waitFor("the next page", 5000, () -> Play.shown().startsWith("村长，怎样"));
        Play.endTalk();

        // 15, 8 is the exit on the right edge; pressing right there leaves the scene.
        Play.place(15, 8);
        GameHarness.press(GameHarness.RIGHT);
        GameHarness.waitFor("the loading screen", 5000, () -> GameCanvas.phase == 5);
        assertTrue(GameCanvas.hasTalkHint);
        // During loading, currentLevel already names the scene being loaded.
        assertEquals("河阳城", GameData.locationNames[GameCanvas.currentLevel]);
        Play.waitScene(1);
        // The hero enters scene 1 at its left edge, 0, 8.
        assertEquals(0, GameCanvas.playerCol);
        assertEquals(8, GameCanvas.playerRow);
    }
}
