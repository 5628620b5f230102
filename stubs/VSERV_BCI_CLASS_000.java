/**
 * Stand-in for the Vserv ad SDK's end-of-game class, which can't be had here. showAtEnd ends the
 * MIDlet, as the SDK does after its closing ad; no ad is shown.
 */
public class VSERV_BCI_CLASS_000 {

    private WingMan midlet;

    public VSERV_BCI_CLASS_000(WingMan midlet) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
