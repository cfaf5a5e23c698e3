import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

// Runs GameMIDlet in MicroEmulator's headless mode in this JVM and plays it through the emulator's keypad.
public class GameHarness {
    // Key codes of MicroEmulator's large device; a number key's code is its character: press('5').
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Guarded by the synchronized start.
     */
    private static boolean started;

    // Starts the MIDlet once per JVM (surefire forks one JVM per test class); its startApp returns at once.
    static synchronized void start() {
        if (!started) {
            started = true;
            // The system class loader gives the MIDlet the same classes the tests read. Memory RMS
            // keeps no save between runs.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                    "--device", "org/microemu/device/large/device.xml", "GameMIDlet"});
        }
    }

    // Starts the MIDlet and waits for the title menu.
    static void title() {
        start();
        waitFor("the title menu", 60000, () -> GameCanvas.phase == 1 && GameMenuScreen.menuState == 0
                && GameCanvas.menuScreen.gameImage != null && GameCanvas.menuScreen.menuBackground != null);
    }

    // Presses the keypad button with this key code, holds it a moment and releases it.
    static void press(int keyCode) {
        hold(keyCode, true);
        // The pauses give the game's loop time to see the press and the release apart.
        sleep(150);
        hold(keyCode, false);
        sleep(150);
    }

    // Holds the keypad button with this key code down or lets it go.
    static void hold(int keyCode, boolean down) {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        // Presses every button with this code. With no such button, nothing happens and nothing
        // fails.
        for (Object b : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) b).getKeyCode() == keyCode) {
                if (down) {
                    input.buttonPressed((J2SEButton) b, '\0');
                } else {
                    input.buttonReleased((J2SEButton) b, '\0');
                }
            }
        }
    }

    // Waits up to timeoutMs for the condition; fails with what was awaited.
    static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The condition is checked first, so one that already holds returns at once. After
                // that it is checked every 50 ms.
                fail("timed out after " + timeoutMs + " ms waiting for " + what);
            }
            sleep(50);
        }
    }

    // Reads (and first sets, unless set is null) a field the game keeps private.
    static Object field(Class<?> c, Object o, String name, Object set) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // This helper can never set a field to null.
            if (set != null) {
                f.set(o, set);
            }
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure.
            throw new RuntimeException(e);
        }
    }
}
