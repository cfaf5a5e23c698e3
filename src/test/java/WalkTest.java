import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 3: a new game starts on the first scene with its start items. Job 4: a direction turns the hero, holding it steps him tile by tile while the scene scrolls, a blocked tile stops him.
public class WalkTest {
    @Test
    public void theHeroTurnsStepsAndStopsAtBlockedTiles() {
        GameHarness.title();
        GameHarness.press(GameHarness.FIRE);
        GameCanvas game = GameMIDlet.instance.canvas;
        // Up to 30 s for the first scene; its tile sprites being loaded marks it ready.
        GameHarness.waitFor("the first scene", 30000, () -> GameCanvas.phase == 0
                && GameCanvas.worldMap.tileSprites[0] != null);
        assertEquals(0, GameCanvas.currentLevel);
        // Start items: two of item 20 and one of item 0, facing 2.
        assertEquals(2, GameCanvas.saveData.itemCounts[20]);
        assertEquals(1, GameCanvas.saveData.itemCounts[0]);
        assertEquals(2, game.facing);

        // a new direction only turns him
        GameHarness.hold(GameHarness.UP, true);
        // Polls up to about 5 s for the turn, then releases before a step can begin.
        for (int i = 0; i < 1000 && game.facing != 1; i++) {
            GameHarness.sleep(5);
        }
        GameHarness.hold(GameHarness.UP, false);
        assertEquals(1, game.facing);
        // Half a second later he must still be on 8, 8, so the turn took no step.
        GameHarness.sleep(500);
        assertEquals(8, GameCanvas.playerCol);
        assertEquals(8, GameCanvas.playerRow);

        // held, it steps him one tile up: the scene scrolls a frame at a time and the step ends when
        // scrollStep reaches -4 (it is reset in that same frame, so -3 is the last value seen)
        int deepest = 0;
        GameHarness.hold(GameHarness.UP, true);
        // deepest keeps the lowest scrollStep seen while the row is still 8.
        for (int i = 0; i < 1000 && GameCanvas.playerRow == 8; i++) {
            deepest = Math.min(deepest, GameCanvas.worldMap.scrollStep);
            GameHarness.sleep(5);
        }
        GameHarness.hold(GameHarness.UP, false);
        // Lets the step finish before the position is read.
        GameHarness.sleep(300);
        assertEquals(-3, deepest);
        assertEquals(7, GameCanvas.playerRow);
        assertEquals(8, GameCanvas.playerCol);

        // on to the blocked tile ahead, where he stays
        GameHarness.hold(GameHarness.UP, true);
        // tileTypeAt takes column * mapHeight + row, so the tile above is one less: column 8, row
        // 5 gives 8 * mapHeight + 4; type 0 there blocks.
        GameHarness.waitFor("a blocked tile ahead", 10000, () -> GameCanvas.worldMap.scrollStep == 0
                && WorldMap.tileTypeAt(GameCanvas.playerCol * GameCanvas.mapHeight + GameCanvas.playerRow - 1) == 0);
        int row = GameCanvas.playerRow;
        // Held 1.5 s more against the block; the row must not change.
        GameHarness.sleep(1500);
        GameHarness.hold(GameHarness.UP, false);
        assertEquals(row, GameCanvas.playerRow);
        assertEquals(8, GameCanvas.playerCol);
        // He walked at least one more tile before reaching the block.
        assertTrue(row < 7);
    }

}
