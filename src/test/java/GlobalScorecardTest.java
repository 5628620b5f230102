/*
 * Checks the Global Scorecard against a local score server. Two scores are submitted over HTTP
 * first; then the test reads the rows the menu canvas builds, scrolls them and goes back. A second
 * case checks that # still returns to the menu while a socket holds the request without ever
 * answering.
 */
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

public class GlobalScorecardTest {

    private static void submit(ScoreServer server, String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port()
            + "/backend/submitscore.asp?game=WingMan&" + query).openStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void theListShowsSubmittedScoresInRankAndScrolls() throws Exception {
        ScoreServer server = Phone.scoreServer();
        submit(server, "name=Ann&email=ann%40example.org&score=300");
        submit(server, "name=Zo%C3%AB&email=zoe%40example.org&score=500");
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        phone.toMainMenu();
        phone.fetchGlobalScorecard();
        Phone.waitFor("the scorecard", () -> w.screen == 255);
        String[] rows = (String[]) Phone.field(w.menuCanvas, "entries");
        assertEquals("1. Zo\u00eb 500", rows[0]);
        assertEquals("2. Ann 300", rows[1]);
        // Places without a score show only their rank, and there are ten rows.
        assertEquals("3.", rows[2]);
        assertEquals("10.", rows[9]);
        for (int i = 0; i < 7; i++) {
            phone.press(Phone.DOWN);
        }
        // Seven downs stop at offset 5, which is the most it scrolls; one up then goes back to 4.
        assertEquals(5, Phone.get(w.menuCanvas, "scrollOffset"));
        phone.press(Phone.UP);
        assertEquals(4, Phone.get(w.menuCanvas, "scrollOffset"));
        phone.press(Phone.POUND);
        assertEquals(2, w.screen);
        server.stop();
    }

    @Test
    public void backStillAnswersWhileTheServerIsSlowToReply() throws Exception {
        try (ServerSocket slow = new ServerSocket(0)) {
            // The silent socket acts as the HTTP proxy: it accepts the request and never replies,
            // so the fetch is still waiting when # is pressed.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
            slow.setSoTimeout(60000);
            Phone phone = new Phone();
            WingMan w = phone.midlet;
            phone.toMainMenu();
            phone.fetchGlobalScorecard();
            try (Socket request = slow.accept()) {
                phone.press(Phone.POUND);
                assertEquals(2, w.screen);
            }
        }
    }
}
