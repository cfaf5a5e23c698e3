import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 13: the music plays from the start; the Sound setting switches it off and on, from the title and the game menu.
public class SoundTest {
    // In the sound setting: down (off) or up (on), confirmed with the right soft key.
    static void sound(boolean on) {
        GameHarness.waitFor("the sound setting", 5000, () -> GameMenuScreen.menuState == 1);
        GameHarness.press(on ? GameHarness.UP : GameHarness.DOWN);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitFor("the music " + (on ? "on" : "off"), 5000, () -> GameCanvas.midiPlayer.isPlaying() == on);
        // A short pause, then a second check that the music state held and musicOn matches it.
        GameHarness.sleep(500);
        assertTrue(GameCanvas.midiPlayer.isPlaying() == on && GameMenuScreen.musicOn == on);
    }

    // Opens the game menu's Sound entry (the fourth) from the scene.
    static void gameMenuSound() {
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the game menu", 5000, () -> GameMenuScreen.menuState == 0 && GameMenuScreen.actionActive);
        // Three downs from the first entry reach the fourth, Sound.
        for (int i = 0; i < 3; i++) {
            GameHarness.press(GameHarness.DOWN);
        }
        GameHarness.press(GameHarness.FIRE);
    }

    @Test
    public void musicFollowsTheSetting() {
        GameHarness.title();
        assertTrue(GameCanvas.midiPlayer.isPlaying());
        Play.cursorTo(2);
        GameHarness.press(GameHarness.FIRE);
        sound(false);
        // Fire reopens Sound, since the cursor is still on it after going back.
        GameHarness.press(GameHarness.FIRE);
        sound(true);

        // the same from the game menu; switched off, the music stays off on the scene
        while (GameMenuScreen.cursorIndex != 0) {
            GameHarness.press(GameHarness.UP);
        }
        Play.newGame();
        gameMenuSound();
        sound(false);
        // Two backs leave the sound setting and the game menu for the scene.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        Play.waitScene(0);
        // A second on the scene, so music started by the scene would show.
        GameHarness.sleep(1000);
        assertTrue(!GameCanvas.midiPlayer.isPlaying());
        gameMenuSound();
        // Switched back on, leaving the music playing.
        sound(true);
    }
}
