/*
 * Sets a top five with parseScoreData, gives totalScore a chosen value and enters a name through
 * the form. It then checks the ranked arrays and starts a second MIDlet on the same RecordStore
 * files to check that the table, the player id and the trailing digit are read back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * How a named score enters the top five and how the table survives a restart.
 */
public class ScoreTableTest {

    @Test
    public void aNewScoreRanksBeforeAnEqualOneAndTheTableIsReadBack() throws Exception {
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        phone.toMainMenu();
        // The text after $ is the player id followed by the trailing digit: id7 reads back as id
        // and 7.
        w.menuCanvas.parseScoreData("a@50/b*40~c^30(d)20!e#10%f&0$id7");
        w.game.totalScore = 30;
        w.display.setCurrent(w.nameEntry);
        phone.enterName("new", "");
        // 30 ties with c's 30 and ranks ahead of it, which pushes e out; slot 5 keeps the new
        // entry.
        assertArrayEquals(new String[] {"a", "b", "new", "c", "d", "new"}, w.menuCanvas.playerNames);
        assertArrayEquals(new int[] {50, 40, 30, 30, 20, 30}, w.menuCanvas.scores);

        WingMan again = new Phone().midlet;
        assertArrayEquals(w.menuCanvas.playerNames, again.menuCanvas.playerNames);
        assertArrayEquals(w.menuCanvas.scores, again.menuCanvas.scores);
        assertEquals("id", again.playerId);
        assertEquals(7, again.menuCanvas.trailingDigit);
    }

    @Test
    public void aScoreBelowTheTopFiveIsNotSaved() throws Exception {
        Phone phone = new Phone();
        WingMan w = phone.midlet;
        phone.toMainMenu();
        w.menuCanvas.parseScoreData("a@50/b*40~c^30(d)20!e#10%f&0$0");
        w.game.totalScore = 5;
        w.display.setCurrent(w.nameEntry);
        phone.enterName("low", "");
        // 5 is below e's 10, so ranks 0 to 4 stay the same, slot 5 still holds the score, and OK
        // leads back to screen 2.
        assertEquals(2, w.screen);
        assertArrayEquals(new int[] {50, 40, 30, 20, 10, 5}, w.menuCanvas.scores);
        assertEquals("e", w.menuCanvas.playerNames[4]);
    }
}
