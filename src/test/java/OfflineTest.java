/*
 * With the score server stopped, fetching the scorecard falls back to the main menu, and
 * submitting from the prompt shows screen 11 with the failure text.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OfflineTest {

    @Test
    public void withTheServerDownTheScorecardReturnsAndASubmissionFails() throws Exception {
        Phone.scoreServer().stop();
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        phone.toMainMenu();
        phone.fetchGlobalScorecard();
        Phone.waitFor("the main menu", () -> w.screen == 2);

        // Four ups undo the four downs that fetchGlobalScorecard pressed.
        for (int i = 0; i < 4; i++) {
            phone.press(Phone.UP);
        }
        SubmitTest.toSubmitPrompt(phone);
        phone.press(Phone.STAR);
        phone.enterName("Ann", "");
        assertEquals(11, w.screen);
        assertEquals("Score submission failed.", Phone.field(w.submitCanvas, "reply"));
    }
}
