/*
 * Runs start-up twice. Star at the sound prompt keeps sound on, and # turns it off. Each run then
 * goes through screen 1 to the main menu, whose Sound row shows the choice.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class StartTest {

    @Test
    public void loadingBarThenSoundPromptThenIntroThenMainMenu() throws Exception {
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        assertEquals(0, w.screen);
        Set<Integer> bar = new TreeSet<Integer>();
        Phone.waitFor("the sound prompt", () -> {
            // Samples loadProgress every 20 ms; more than ten different values shows the bar fills
            // in steps rather than in one jump.
            bar.add(Phone.get(w.menuCanvas, "loadProgress"));
            return w.screen == 101;
        });
        assertTrue("the bar filled step by step: " + bar, bar.size() > 10);
        phone.press(Phone.STAR);
        assertEquals(1, w.screen);
        assertEquals(0, w.soundOff);
        phone.press(Phone.FIRE);
        Phone.waitFor("the main menu", () -> w.screen == 2);
        assertEquals("Sound On", ((String[]) Phone.field(w.menuCanvas, "menuItems"))[2]);

        // A second Phone starts a new MIDlet, so the sound prompt appears again.
        phone = new Phone();
        WingMan second = phone.midlet;
        Phone.waitFor("the sound prompt", () -> second.screen == 101);
        phone.press(Phone.POUND);
        assertEquals(1, second.screen);
        assertEquals(1, second.soundOff);
        phone.press(Phone.FIRE);
        Phone.waitFor("the main menu", () -> second.screen == 2);
        assertEquals("Sound Off", ((String[]) Phone.field(second.menuCanvas, "menuItems"))[2]);
        assertTrue(second.display.getCurrent() == second.menuCanvas);
    }
}
