import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the menu and game texts in a system font, one colour per style: 0 highlighted (selected
 * in-game menu item, on black), 1 light (soft-key labels and page arrows, on black bars), 2 dark
 * (text on the menu background and buttons).
 */
final class TextRenderer {

    private static final int[] COLOURS = {0xFFCC00, 0xFFFFFF, 0x000000};

    private Font font;

    private int style;

    TextRenderer(Font font) {
        this.font = font;
    }

    void setStyle(int style) {
        this.style = style;
    }

    void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(COLOURS[style]);
        g.drawString(text, x, y, anchor);
    }
}
