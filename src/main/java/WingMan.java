import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet. It creates the screens and the objects they share, shows the menu canvas at the
 * loading screen (screen 0) and runs the loop that repaints the current canvas. Every screen's
 * logic runs in paint, so nothing moves without that loop.
 */
public final class WingMan extends MIDlet implements Runnable {

    /** The menu state that every screen switches on. */
    int screen;

    Display display;

    Font font;

    int screenWidth, screenHeight;

    /** 0 while sound is on, 1 once it is turned off. */
    int soundOff;

    TextRenderer textFont, pagerFont;

    GameCanvas game;

    JetGameCanvas menuCanvas;

    NameEntry nameEntry;

    SubmitCanvas submitCanvas;

    Stats stats;

    String playerId;

    private boolean running;

    public void startApp() {
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        textFont = new TextRenderer(font);
        pagerFont = new TextRenderer(font);
        stats = new Stats();
        menuCanvas = new JetGameCanvas(this);
        menuCanvas.setFullScreenMode(true);
        // GameCanvas copies the size once in its constructor, so it is read first.
        screenWidth = menuCanvas.getWidth();
        screenHeight = menuCanvas.getHeight();
        game = new GameCanvas(this);
        game.setFullScreenMode(true);
        nameEntry = new NameEntry(this);
        submitCanvas = new SubmitCanvas(this);
        try {
            RecordStore store = RecordStore.openRecordStore(NameEntry.STORE, true);
            if (store.getNumRecords() > 0) {
                menuCanvas.parseScoreData(new String(store.getRecord(1), "UTF-8"));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        screen = 0;
        display.setCurrent(menuCanvas);
        running = true;
        new Thread(this).start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        running = false;
    }

    public void run() {
        while (running) {
            if (display.getCurrent() == game) {
                game.repaint();
            } else if (display.getCurrent() == menuCanvas) {
                menuCanvas.requestRepaint();
            }
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
