import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SubmitTest {

    /** From a flight whose score stays out of the local top five to the submit prompt. */
    static void toSubmitPrompt(Phone phone) {
        WingMan w = phone.midlet;
        w.menuCanvas.parseScoreData("a@99999/b*99999~c^99999(d)99999!e#99999%f&0$0");
        phone.startRound();
        phone.crash();
        phone.press(Phone.POUND);
        Phone.waitFor("the submit prompt", () -> w.screen == 13);
    }

    @Test
    public void noSendsNothingAndYesSendsTheScoreAndShowsTheReply() throws Exception {
        ScoreServer server = Phone.scoreServer();
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        phone.toMainMenu();
        Player menuMusic = (Player) Phone.field(w.menuCanvas, "soundPlayer");
        toSubmitPrompt(phone);
        // Back at the menu after the game, the old player is closed, not only dropped.
        assertEquals(Player.CLOSED, menuMusic.getState());
        phone.press(Phone.POUND);
        assertEquals(2, w.screen);
        assertEquals(0, server.scores.size());

        toSubmitPrompt(phone);
        int score = w.game.totalScore;
        phone.press(Phone.STAR);
        assertSame(w.nameEntry, w.display.getCurrent());
        phone.enterName("Zo\u00eb K", "zk@example.org");
        assertEquals(11, w.screen);
        assertSame(w.submitCanvas, w.display.getCurrent());
        assertEquals(1, server.scores.size());
        assertEquals("Zo\u00eb K", server.scores.get(0).name);
        assertEquals("zk@example.org", server.scores.get(0).email);
        assertEquals(score, server.scores.get(0).score);
        assertTrue(((String) Phone.field(w.submitCanvas, "reply")).endsWith("rank: 1"));
        phone.press(Phone.POUND);
        assertEquals(2, w.screen);
        assertSame(w.menuCanvas, w.display.getCurrent());

        // The next name entry, for a top score, returns to the main menu and sends nothing.
        w.display.setCurrent(w.nameEntry);
        phone.enterName("Ann", "");
        assertEquals(2, w.screen);
        assertEquals(1, server.scores.size());
        server.stop();
    }
}
