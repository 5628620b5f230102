/*
 * Checks two ways out: up then fire on the main menu, and star, up, fire during a round; each one
 * must end the MIDlet.
 */
import org.junit.Test;

public class ExitTest {

    @Test
    public void exitFromTheMainMenuAndFromTheInGameMenuEndTheMidlet() throws Exception {
        Phone phone = new Phone();
        phone.toMainMenu();
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to end", phone::ended);

        phone = new Phone();
        phone.toMainMenu();
        phone.startRound();
        phone.press(Phone.STAR);
        phone.press(Phone.UP);
        phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to end", phone::ended);
    }
}
