import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real WingMan in MicroEmulator's headless mode and drives it by its keys.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

    static {
        try {
            // The RecordStore lives in files under user.home, so a restart reads it back.
            File home = Files.createTempDirectory("wingman").toFile();
            System.setProperty("user.home", home.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    final WingMan midlet;

    Phone() throws Exception {
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--rms", "file", "--resizableDevice", "240", "320",
            "--appclassloader", "system", "WingMan"});
        waitFor("WingMan to start", () -> MIDletBridge.getCurrentMIDlet() != before
            && MIDletBridge.getCurrentMIDlet() instanceof WingMan);
        midlet = (WingMan) MIDletBridge.getCurrentMIDlet();
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    void press(int key) {
        // One display for both: a key that ends the MIDlet leaves display() null.
        DisplayAccess display = display();
        display.keyPressed(key);
        display.keyReleased(key);
        pause(250);
    }

    void hold(int key) {
        display().keyPressed(key);
    }

    void release(int key) {
        display().keyReleased(key);
    }

    /** Goes from the loading bar through the sound prompt and intro to the main menu. */
    void toMainMenu() {
        waitFor("the sound prompt", () -> midlet.screen == 101);
        press(STAR);
        press(FIRE);
        waitFor("the main menu", () -> midlet.screen == 2);
        pause(200);
    }

    /** From the main menu's first row: Global Scorecard, then Continue(*). */
    void fetchGlobalScorecard() {
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("the scorecard prompt", () -> midlet.screen == 24);
        press(STAR);
    }

    /** Types a name and e-mail into the name entry form and chooses OK. */
    void enterName(String name, String email) {
        ((TextField) midlet.nameEntry.get(0)).setString(name);
        ((TextField) midlet.nameEntry.get(1)).setString(email);
        display().commandAction(new Command("OK", Command.OK, 1), midlet.nameEntry);
        pause(250);
    }

    /** From the main menu's first row, through the story, into a round that is flying. */
    void startRound() {
        press(FIRE);
        waitFor("the story", () -> midlet.screen == 20);
        press(POUND);
        waitFor("the man to fly", () -> midlet.display.getCurrent() == midlet.game
            && midlet.game.state == 0 && get(midlet.game, "phase") == 0);
    }

    /** Lets the man sink to the ground, then opens the score screen with fire. */
    void crash() {
        waitFor("the crash", () -> get(midlet.game, "crashState") == 1);
        press(FIRE);
        waitFor("the score", () -> midlet.game.state == 1);
    }

    /** The colour of a pixel on the emulator's screen, as 0xRRGGBB. */
    static int rgb(int x, int y) {
        J2SEMutableImage screen =
            (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        return ((BufferedImage) screen.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads a private field of one of the game's objects. */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int get(Object o, String name) {
        return ((Number) field(o, name)).intValue();
    }

    static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the score server stand-in and points the JVM's HTTP at it. */
    static ScoreServer scoreServer() throws Exception {
        ScoreServer server = new ScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }
}
