import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Asks for the player's name and e-mail, for a new top score or before a score is submitted. OK
 * hands on to the menu canvas as screen 99999, which saves a qualifying score and goes on.
 */
final class NameEntry extends Form implements CommandListener {

    /** The RecordStore that holds the top-five table in the one record parseScoreData reads. */
    static final String STORE = "WingMan";

    private WingMan midlet;

    /** The name field; the menu canvas drops it once an entry is done, and show makes a new one. */
    TextField entryField;

    private TextField emailField;

    /** 0 the name, 1 the e-mail last entered. */
    String[] fields = new String[2];

    String name;

    NameEntry(WingMan midlet) {
        super("Enter your name");
        this.midlet = midlet;
        entryField = new TextField("Name", "", 10, TextField.ANY);
        emailField = new TextField("E-mail", "", 40, TextField.EMAILADDR);
        append(entryField);
        append(emailField);
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    void show() {
        if (entryField == null) {
            entryField = new TextField("Name", "", 10, TextField.ANY);
            set(0, entryField);
        }
        midlet.display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        fields[0] = ((TextField) get(0)).getString();
        fields[1] = emailField.getString();
        name = fields[0];
        midlet.screen = 99999;
        midlet.menuCanvas.handleSelect();
    }

    /**
     * Moves the new entry in slot 5 into rank among slots 0..4 (a tie ranks it first) and writes
     * the table to the RecordStore.
     */
    void saveScore() {
        String[] names = midlet.menuCanvas.playerNames;
        int[] scores = midlet.menuCanvas.scores;
        for (int i = 0; i < 5; i++) {
            if (scores[5] >= scores[i]) {
                for (int j = 4; j > i; j--) {
                    names[j] = names[j - 1];
                    scores[j] = scores[j - 1];
                }
                names[i] = names[5];
                scores[i] = scores[5];
                break;
            }
        }
        String data = names[0] + "@" + scores[0] + "/" + names[1] + "*" + scores[1] + "~" +
            names[2] + "^" + scores[2] + "(" + names[3] + ")" + scores[3] + "!" + names[4] + "#" +
            scores[4] + "%" + names[5] + "&" + scores[5] + "$" +
            (midlet.playerId == null ? "" : midlet.playerId) + midlet.menuCanvas.trailingDigit;
        try {
            byte[] bytes = data.getBytes("UTF-8");
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, bytes, 0, bytes.length);
            } else {
                store.addRecord(bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
