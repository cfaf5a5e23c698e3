import java.io.IOException;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// The game's music: one MIDI tune played through MMAPI.
public class MidiPlayer {
    private Player player;
    private boolean on;

    public boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }

    /**
     * On IOException or MediaException the player keeps its previous value, null at first, and the
     * other methods then do nothing.
     */
    public void load(String path) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
        } catch (IOException e) {
            // no sound device: the game goes on silently
        } catch (MediaException e) {
        }
    }

    public void play(int loops) {
        if (player != null) {
            // Under MMAPI, -1 loops forever.
            player.setLoopCount(loops);
        }
        startMIDI();
    }

    public void startMIDI() {
        // on is set even without a player, so update keeps calling this every frame.
        on = true;
        if (player != null) {
            try {
                player.start();
            } catch (MediaException e) {
            }
        }
    }

    public void stopMIDI() {
        on = false;
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
            }
        }
    }

    // Every frame: picks the tune up again if something stopped it while the music is on.
    public void update() {
        // A tune that has played its loop count also leaves STARTED, so it starts again here while
        // on is true.
        if (on && !isPlaying()) {
            startMIDI();
        }
    }
}
