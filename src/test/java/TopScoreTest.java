/*
 * Plays a round until the crash, names the resulting score, and checks that it heads the list
 * reached from the main menu. A second Phone then builds a new WingMan, whose menu must read the
 * same name and score back, with the second slot still zero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TopScoreTest {

    @Test
    public void aTopScoreIsNamedListedAndReadBackAfterARestart() throws Exception {
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        phone.toMainMenu();
        phone.startRound();
        phone.crash();
        int score = w.game.totalScore;
        assertSame(w.nameEntry, w.display.getCurrent());
        phone.enterName("Ann", "ann@example.org");
        assertEquals(2, w.screen);
        assertSame(w.menuCanvas, w.display.getCurrent());
        // Three DOWN presses then FIRE lead from the main menu to screen 23, the list checked
        // below.
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        assertEquals(23, w.screen);
        assertEquals(score, w.menuCanvas.scores[0]);
        assertEquals("Ann", w.menuCanvas.playerNames[0]);
        phone.press(Phone.POUND);
        assertEquals(2, w.screen);

        WingMan again = new Phone().midlet;
        assertEquals(score, again.menuCanvas.scores[0]);
        assertEquals("Ann", again.menuCanvas.playerNames[0]);
        assertEquals(0, again.menuCanvas.scores[1]);
    }
}
