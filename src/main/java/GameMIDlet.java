/*
 * Entry point for the platform: the first startApp builds a GameCanvas and calls start2, while
 * later calls only put the stored canvas back on the display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    GameCanvas canvas;
    /**
     * Set by createCanvas; quit needs it and clears it afterwards.
     */
    static GameMIDlet instance;

    public static int startCount = 0;

    public void destroyApp(boolean unconditional) {}

    public void pauseApp() {}

    public static void quit() { 
        instance.destroyApp(true); 
        instance.notifyDestroyed(); 
        instance = null; 
    }

    public void startApp() {
        if (startCount == 0) {
            new GameCanvas(this, 0).start2();
            startCount++;
        } else {
            showCanvas();
        }
    }

    public void createCanvas() { 
        canvas = new GameCanvas(this); 
        instance = this; 
    }

    public void showCanvas() { 
        Display.getDisplay(this).setCurrent(this.canvas); 
    }

    public void initCanvas() { createCanvas(); }

    public void resumeCanvas() { showCanvas(); }

}
