/*
 * Sends a score, name and e-mail to the game's backend as one HTTP GET, reads the whole reply into
 * a string and paints it centred on a white screen above a black Back(#) bar. showSubmit does the
 * request on the calling thread and returns only after the reply or the failure text is stored.
 * paint only draws whatever reply holds at the time. The back keys clear the menu canvas's
 * pendingReturn, set screen 2 and show the menu canvas again.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Sends a score to the game's backend and shows its reply, or a line saying that it failed.
 * Back(#) returns to the main menu.
 */
final class SubmitCanvas extends Canvas {

    private WingMan midlet;

    /**
     * Empty until a submission ends, so a paint before then draws no message.
     */
    private String reply = "";

    SubmitCanvas(WingMan midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /** Blocks until the backend has answered. */
    void showSubmit(int score, String name) {
        HttpConnection conn = null;
        InputStream is = null;
        try {
            // If no e-mail has been stored yet, an empty parameter is sent instead of the text
            // null.
            String email = midlet.nameEntry.fields[1] == null ? "" : midlet.nameEntry.fields[1];
            conn = (HttpConnection) Connector.open("http://www.pufferplay.example/backend/" +
                "submitscore.asp?game=WingMan&name=" + JetGameCanvas.urlEncode(name) +
                "&email=" + JetGameCanvas.urlEncode(email) + "&score=" + score);
            is = conn.openInputStream();
            StringBuffer text = new StringBuffer();
            int character;
            // Each byte read becomes one char, so a reply encoded with several bytes per character
            // shows one char per byte.
            while((character = is.read()) != -1) {
                text.append((char) character);
            }
            reply = text.toString();
        } catch(Exception e) {
            e.printStackTrace();
            // Any failure, from opening the connection to reading the reply, shows this line
            // instead; OfflineTest checks this exact text.
            reply = "Score submission failed.";
        } finally {
            try {
                if(is != null) {
                    is.close();
                }
                if(conn != null) {
                    conn.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // The repaint comes after both the reply and the close, so the screen shows the final text
        // in one repaint.
        repaint();
    }

    public void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        midlet.textFont.setStyle(2);
        midlet.textFont.drawString(g, reply, width / 2, height / 2, Graphics.BASELINE |
            Graphics.HCENTER);
        g.setColor(0, 0, 0);
        g.fillRect(0, height - 15, width, 15);
        midlet.textFont.setStyle(1);
        midlet.textFont.drawString(g, "Back(#)", width - 5, height - 15 + 1, Graphics.TOP |
            Graphics.RIGHT);
    }

    public void keyPressed(int keyCode) {
        // Besides #, the raw key codes -22, 22 and -7 also go back; any other key is ignored.
        if(keyCode == -22 || keyCode == KEY_POUND || keyCode == 22 || keyCode == -7) {
            midlet.menuCanvas.pendingReturn = false;
            midlet.screen = 2;
            midlet.display.setCurrent(midlet.menuCanvas);
        }
    }
}
