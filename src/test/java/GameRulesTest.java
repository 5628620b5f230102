/*
 * Plays a real round and, for each obstacle type, pauses it, moves the man and obstacle slot 0 so
 * they touch, and resumes to see what happens to stamina, bonus points, phase and frame. Each
 * placement writes private fields directly, so the field names and the offsets used here have to
 * match how the game places and compares the man and the slots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * What touching each kind of obstacle does, placed in the man's way during a real round.
 */
public class GameRulesTest {

    private Phone phone;

    private GameCanvas game;

    private void startRound() throws Exception {
        phone = new Phone();
        game = phone.midlet.game;
        phone.toMainMenu();
        phone.startRound();
    }

    /** Pauses, puts an obstacle of the type on the man in mid-air with the stamina given, goes on. */
    private void place(int type, int stamina) {
        // Every placement starts from free flight, so each case begins in the same phase.
        Phone.waitFor("free flight", () -> Phone.get(game, "phase") == 0);
        // # pauses the game, so no tick changes these fields while they are written; the second #
        // resumes.
        phone.press(Phone.POUND);
        Phone.pause(200);
        // Frame 6 is the reference frame: the later checks expect a type 3 hit to leave it lower
        // and a type 4 hit to leave it higher.
        Phone.set(game, "manFrame", 6);
        Phone.set(game, "manY", 160);
        Phone.set(game, "cameraY", 100);
        Phone.set(game, "stamina", stamina);
        ((int[]) Phone.field(game, "slotTypes"))[0] = type;
        ((int[]) Phone.field(game, "slotFrames"))[0] = 0;
        ((int[]) Phone.field(game, "slotX"))[0] = Phone.get(game, "manX") - 15;
        ((int[]) Phone.field(game, "slotY"))[0] = 160 - 100 - 15;
        phone.press(Phone.POUND);
    }

    @Test
    public void fuelBonusHazardPickupAndCarrier() throws Exception {
        startRound();
        int bonus = Phone.get(game, "bonusPoints");
        place(1, 28);
        // Type 1 refills stamina from 28 to 30, adds 100 bonus points and sets phase 10.
        assertEquals(30, Phone.get(game, "stamina"));
        assertEquals(bonus + 100, Phone.get(game, "bonusPoints"));
        assertEquals(10, Phone.get(game, "phase"));

        place(5, 20);
        // Type 5 costs one stamina, 20 to 19, and sets phase 11; type 7 also costs one and adds
        // another 100 points.
        assertEquals(19, Phone.get(game, "stamina"));
        assertEquals(11, Phone.get(game, "phase"));

        place(7, 20);
        assertEquals(19, Phone.get(game, "stamina"));
        assertEquals(bonus + 200, Phone.get(game, "bonusPoints"));

        place(3, 20);
        assertTrue(Phone.get(game, "manFrame") < 6);
        place(4, 20);
        assertTrue(Phone.get(game, "manFrame") > 6);

        place(2, 20);
        // Type 2 holds the man in phase 20 until it lets go at camera y 160 with frame 6.
        assertEquals(20, Phone.get(game, "phase"));
        Phone.waitFor("the carrier to drop him at the top", () -> Phone.get(game, "phase") == 0);
        assertEquals(160, Phone.get(game, "cameraY"));
        assertEquals(6, Phone.get(game, "manFrame"));
    }

    @Test
    public void withoutStaminaFireDoesNotClimbAndAHitCrashes() throws Exception {
        startRound();
        place(0, 0);
        phone.hold(Phone.FIRE);
        Phone.pause(500);
        assertEquals(6, Phone.get(game, "manFrame"));
        assertEquals(0, Phone.get(game, "stamina"));
        phone.release(Phone.FIRE);

        place(5, 0);
        // At 0 stamina, hits of type 5 and type 7 set phases 14 and 12 instead, and each ends in a
        // crash.
        assertEquals(14, Phone.get(game, "phase"));
        Phone.waitFor("the crash", () -> Phone.get(game, "crashState") == 1);

        // Star, down, fire picks the second row of the in-game menu, New Game, to start over after
        // the crash.
        phone.press(Phone.STAR);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        Phone.waitFor("a new round", () -> Phone.get(game, "crashState") == 0);
        place(7, 0);
        assertEquals(12, Phone.get(game, "phase"));
        Phone.waitFor("the crash", () -> Phone.get(game, "crashState") == 1);
    }
}
