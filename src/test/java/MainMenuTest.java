/*
 * Drives the main menu: rows that wrap, the pages opened by two of the rows and closed with Back,
 * and the Sound row's toggle and volume keys. It checks the results through the menu canvas's
 * private fields, the music player's state and pixels on the emulator screen.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void rowsWrapAndInstructionsAndAboutReturnWithBack() throws Exception {
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        phone.toMainMenu();
        phone.press(Phone.UP);
        // Up from row 0 wraps to row 6, and down wraps back to 0.
        assertEquals(6, Phone.get(w.menuCanvas, "menuSelection"));
        phone.press(Phone.DOWN);
        assertEquals(0, Phone.get(w.menuCanvas, "menuSelection"));
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        // Row 1 opens screen 21; there, down then up leaves pageIndex at 1.
        assertEquals(21, w.screen);
        phone.press(Phone.DOWN);
        phone.press(Phone.UP);
        Phone.pause(200);
        assertEquals(1, Phone.get(w.menuCanvas, "pageIndex"));
        phone.press(Phone.POUND);
        assertEquals(2, w.screen);
        for (int i = 0; i < 4; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        // Four more downs from the row used before, then fire, open screen 25.
        assertEquals(25, w.screen);
        phone.press(Phone.POUND);
        assertEquals(2, w.screen);
    }

    @Test
    public void soundRowTogglesSoundAndLeftRightSetTheVolume() throws Exception {
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        phone.toMainMenu();
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        // Right raises the volume to 5; six lefts then stop at 0, so the level never goes below 0.
        assertEquals(5, Phone.get(w.menuCanvas, "volumeLevel"));
        for (int i = 0; i < 6; i++) {
            phone.press(Phone.LEFT);
        }
        assertEquals(0, Phone.get(w.menuCanvas, "volumeLevel"));
        phone.press(Phone.RIGHT);
        phone.press(Phone.RIGHT);
        // The "on" volume image is shown 5 pixels a level, right of x 79 on the Sound row.
        Phone.waitFor("a two-level volume bar", () -> volumeBar() == 10);

        Player player = (Player) Phone.field(w.menuCanvas, "soundPlayer");
        assertEquals(Player.STARTED, player.getState());
        phone.press(Phone.FIRE);
        assertEquals(1, w.soundOff);
        assertEquals("Sound Off", ((String[]) Phone.field(w.menuCanvas, "menuItems"))[2]);
        Phone.pause(300);
        // Turning sound off drops the player to PREFETCHED, and right still changes the volume
        // while sound is off.
        assertEquals(Player.PREFETCHED, player.getState());
        phone.press(Phone.RIGHT);
        assertEquals(2, Phone.get(w.menuCanvas, "volumeLevel"));
        phone.press(Phone.FIRE);
        assertEquals(0, w.soundOff);
        assertEquals("Sound On", ((String[]) Phone.field(w.menuCanvas, "menuItems"))[2]);
        assertEquals(Player.STARTED, player.getState());
    }

    /**
     * Counts, up to 40, the pixels along y 80 from x 79 that match the colour at x 80; this equals
     * the bar's width only while the bar covers x 80.
     */
    private static int volumeBar() {
        int width = 0;
        while (Phone.rgb(79 + width, 80) == Phone.rgb(80, 80) && width < 40) {
            width++;
        }
        return width;
    }
}
