/*
 * Plays whole rounds through the real menus. One round goes from the story to the crash and checks
 * stamina use, climbing and the final score. The other starts again with star on the score screen
 * and checks that every round counter resets. Private fields are read by name through Phone, so
 * these names must match the game's fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FlightTest {

    @Test
    public void storyThenFireClimbsThenTheGroundEndsTheFlight() throws Exception {
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        GameCanvas game = w.game;
        phone.toMainMenu();
        phone.press(Phone.FIRE);
        Phone.waitFor("the story", () -> w.screen == 20);
        phone.press(Phone.DOWN);
        // Down on the story screen turns the page, and pageIndex then reads 2.
        assertEquals(2, Phone.get(w.menuCanvas, "pageIndex"));
        phone.press(Phone.POUND);
        Phone.waitFor("the game", () -> w.display.getCurrent() == game && game.state == 0);
        assertEquals(1, w.stats.loads);
        // Phase -1 lasts until the man leaves the plane; phase 0, awaited next, is free flight.
        assertEquals(-1, Phone.get(game, "phase"));
        Phone.waitFor("the man to leave the plane", () -> Phone.get(game, "phase") == 0);
        int stamina = Phone.get(game, "stamina");
        // Height is cameraY minus manY, so a larger value means the man is higher.
        int height = Phone.get(game, "cameraY") - Phone.get(game, "manY");
        phone.hold(Phone.FIRE);
        Phone.waitFor("stamina to be spent", () -> Phone.get(game, "stamina") <= stamina - 5);
        Phone.pause(500);
        phone.release(Phone.FIRE);
        int climbed = Phone.get(game, "cameraY") - Phone.get(game, "manY");
        assertTrue("climbed", climbed > height);
        Phone.waitFor("the man to sink", () -> Phone.get(game, "cameraY") - Phone.get(game, "manY") < climbed);
        phone.crash();
        // The final score is the ticks flown plus the bonus points, read once the score screen is
        // up.
        assertEquals(Phone.get(game, "elapsedTicks") + Phone.get(game, "bonusPoints"), game.totalScore);
        assertTrue(game.totalScore > 0);
        // The first score always makes the empty top five, so the name entry opens over it.
        assertSame(w.nameEntry, w.display.getCurrent());
    }

    @Test
    public void playAgainOnTheScoreScreenStartsAFreshRound() throws Exception {
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        GameCanvas game = w.game;
        phone.toMainMenu();
        // With every place at 99999, the new score cannot enter the top five, so no name entry
        // opens and the game canvas stays current.
        w.menuCanvas.parseScoreData("a@99999/b*99999~c^99999(d)99999!e#99999%f&0$0");
        phone.startRound();
        phone.crash();
        assertSame(game, w.display.getCurrent());
        phone.press(Phone.STAR);
        Phone.waitFor("a new round", () -> game.state == 0);
        assertEquals(-1, Phone.get(game, "phase"));
        assertEquals(0, game.totalScore);
        // 30 is the stamina a fresh round starts with, the same value the fuel pickup refills to.
        assertEquals(30, Phone.get(game, "stamina"));
        assertEquals(0, Phone.get(game, "crashState"));
        assertEquals(0, Phone.get(game, "bonusPoints"));
        assertTrue(Phone.get(game, "elapsedTicks") < 3);
        Phone.waitFor("the man to fly again", () -> Phone.get(game, "phase") == 0);
    }
}
