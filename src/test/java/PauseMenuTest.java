/*
 * Takes a round through pause and through each row of the in-game menu: Continue, New Game and
 * Main Menu. After Main Menu, the main menu's first row reads Continue, and choosing it resumes
 * the same round.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class PauseMenuTest {

    @Test
    public void pauseAndTheInGameMenu() throws Exception {
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        GameCanvas game = w.game;
        phone.toMainMenu();
        phone.startRound();

        phone.press(Phone.POUND);
        assertTrue(game.paused);
        // While paused, elapsedTicks must not change, which shows the round stops advancing.
        int ticks = Phone.get(game, "elapsedTicks");
        Phone.pause(400);
        assertEquals(ticks, Phone.get(game, "elapsedTicks"));
        phone.press(Phone.POUND);
        assertFalse(game.paused);
        Phone.waitFor("the flight to go on", () -> Phone.get(game, "elapsedTicks") > ticks);

        // Continue
        phone.press(Phone.STAR);
        assertTrue(game.menuOpen);
        phone.press(Phone.FIRE);
        assertFalse(game.menuOpen);

        // New Game
        phone.press(Phone.STAR);
        // One down reaches New Game and two reach Main Menu, so the rows are in that order.
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        assertFalse(game.menuOpen);
        Phone.waitFor("a new round", () -> game.state == 0 && Phone.get(game, "phase") == -1);
        Phone.waitFor("the man to fly", () -> Phone.get(game, "phase") == 0);

        // Main Menu, then its first row continues the same round
        Player menuMusic = (Player) Phone.field(w.menuCanvas, "soundPlayer");
        phone.press(Phone.STAR);
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        Phone.waitFor("the main menu", () -> w.screen == 2 && w.display.getCurrent() == w.menuCanvas);
        assertEquals("Continue", ((String[]) Phone.field(w.menuCanvas, "menuItems"))[0]);
        // Going back to the main menu closes the menu music player instead of only stopping it.
        assertEquals(Player.CLOSED, menuMusic.getState());
        int atMenu = Phone.get(game, "elapsedTicks");
        // Fire on Continue shows the game canvas again, with the game unpaused and the menu
        // closed, and the ticks carry on from their earlier count.
        phone.press(Phone.FIRE);
        assertSame(game, w.display.getCurrent());
        assertFalse(game.menuOpen);
        assertFalse(game.paused);
        Phone.waitFor("the same round to go on", () -> Phone.get(game, "elapsedTicks") > atMenu);
    }
}
