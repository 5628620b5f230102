/*
 * Drives the menu side of a MIDP game from a single Canvas: paint draws whichever screen the
 * midlet's shared screen number selects, and for many numbers it also performs a transition such
 * as reloading assets, saving a score or handing the Display to the game canvas. keyPressed and
 * handleSelect change that screen number and the menu, pause, scroll and page cursors, and a key
 * press shows only on the next repaint. Menu images and a MIDI player are loaded through
 * releaseImages and loadAssets, which also release the game canvas's images, so only one set is
 * held at a time. The global scorecard is fetched over HTTP on a worker thread, then split into
 * rows and unescaped by parseScoreResponse for screen 255. parseScoreData separately fills the
 * local name and score tables from one delimited string.
 */
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class JetGameCanvas extends Canvas {

    /**
     * Set by parseScoreData to the numeric value of the last character of the score string.
     */
    int trailingDigit;

    private WingMan midlet;

    /**
     * pageCount is recomputed on every drawPagedText call. volumeLevel runs from 0 to 5 and is
     * multiplied by 20 to give VolumeControl levels 0 to 100. pageIndex is the 1-based page of
     * paged text once drawPagedText has clamped it; the key handler may push it past either end
     * between paints.
     */
    private int pageCount, volumeLevel, pageIndex;

    /**
     * menuBtnImgs holds two images: index 0 is the normal button and index 1 the highlighted one,
     * as paint uses them.
     */
    private Image loadingImage, introImage, menuBgImage, soundImage,
        volOnImage, volOffImage, menuBtnImgs[];

    /**
     * Width in pixels of the red part of the loading bar, from 0 to 120, grown by 5 on each paint;
     * 120 still fits in a byte.
     */
    private byte loadProgress;

    /**
     * Set to 2 or 0 just before the Display is handed to another canvas.
     */
    int nextScreen;

    private InputStream soundStream;

    private VolumeControl volumeControl;

    /**
     * Six slots paired with scores by index: slots 0 to 4 form the top-five table drawn on screen
     * 23, and slot 5 holds the latest game's name and score as a candidate.
     */
    String playerNames[];

    int scores[];

    /**
     * hiscoreCursor wraps over 0 to 25 with LEFT and RIGHT on screen 99999, and scrollCursor wraps
     * over the name-entry fields there, resetting to 0 whenever hiscoreCursor moves. totalsRows is
     * the row capacity of the global table. scrollOffset is the first of the five global rows
     * shown on screen 255, kept within 0 to 5. helpCursor cycles 0 to 2 on screen 7777.
     */
    private int hiscoreCursor, scrollCursor, totalsRows, scrollOffset,
        helpCursor;

    /**
     * Indices into menuItems and pauseItems; both wrap at either end.
     */
    private int menuSelection, pauseSelection;

    /**
     * textLines is rebuilt on each paint of a text screen. htmlContent accumulates the HTTP
     * response and is consumed row by row by parseScoreResponse.
     */
    private String menuItems[], pauseItems[], textLines[], htmlContent,
        requestUrl;

    /**
     * Set when the game is left mid-play (screen 15). Screen 20 then returns straight to the game
     * instead of showing the story; Play Again and New Game clear it.
     */
    private boolean gameInProgress;

    private Player soundPlayer;

    private HttpConnection conn;

    /**
     * Cleared by '#' on the submit prompt; read when name entry on screen 99999 is finished.
     */
    boolean pendingReturn;

    /**
     * Sets the default volume of 5, the tables and the menu labels, then loads the three startup
     * images and a MIDI player at full volume (5 × 20 = 100). All loads share one try block, so a
     * failure leaves every later field null and only prints the trace.
     */
    public JetGameCanvas(WingMan mid) {
        volumeLevel = 5;
        playerNames = new String[]{"A", "B", "C", "D", "E", "F"};
        // All six scores start at 0, so until saved scores are loaded any finished game with a
        // score of 0 or more qualifies for the table.
        scores = new int[]{0, 0, 0, 0, 0, 0};
        menuItems = new String[]{
            "Start Game",
            "Instructions",
            "Sound On",
            "Top Score",
            "Global Scorecard",
            "About Pufferplay",
            "Exit"
        };
        pauseItems = new String[]{
            "Continue",
            "New Game",
            "Main Menu",
            "Exit"
        };
        midlet = mid;
        try {
            loadingImage = Image.createImage("/loading.png");
            introImage = Image.createImage("/intro.png");
            soundImage = Image.createImage("/sound.png");
            soundStream = getClass().getResourceAsStream("/intro.mid");
            soundPlayer = Manager.createPlayer(soundStream, "audio/midi");
            soundPlayer.prefetch();
            soundPlayer.realize();
            volumeControl = (VolumeControl) soundPlayer.getControl(
                "VolumeControl");
            volumeControl.setLevel(volumeLevel * 20);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the player and drops references so the images can be reclaimed before the next
     * batch loads. volumeControl is not cleared here.
     */
    public final void releaseImages() {
        loadingImage = null;
        introImage = null;
        menuBgImage = null;
        soundStream = null;
        if(soundPlayer != null) {
            soundPlayer.close();
        }
        soundPlayer = null;
        soundImage = null;
        volOnImage = null;
        volOffImage = null;
        menuBtnImgs = null;
        System.gc();
    }

    /**
     * Swaps the game canvas's images out for the menu's. It releases the game's images first,
     * logging but not stopping on failure, and pauses the game. It then loads the two button
     * images, the volume gauge images, the background and a fresh MIDI player at the current
     * volume.
     */
    private void loadAssets() {
        GameCanvas g = midlet.game;
        try {
            g.releaseImages();
        } catch(Exception e) {
            System.out.println("Error in image loading" + e);
        }
        // Set even when releasing the game images failed, so the game stays paused while a menu
        // screen is current.
        g.paused = true;
        try {
            menuBtnImgs = new Image[2];
            for(int i = 0; i < menuBtnImgs.length; i++) {
                menuBtnImgs[i] = Image.createImage("/mbtn" + i + ".png");
            }
            volOnImage = Image.createImage("/vol1.png");
            volOffImage = Image.createImage("/vol0.png");
            menuBgImage = Image.createImage("/menubg.png");
            // A new stream and player are made on every call; a player still held here (case 15
            // does not call releaseImages first) is closed before it is replaced.
            if(soundPlayer != null) {
                soundPlayer.close();
            }
            soundStream = getClass().getResourceAsStream("/intro.mid");
            soundPlayer = Manager.createPlayer(soundStream, "audio/midi");
            soundPlayer.prefetch();
            soundPlayer.realize();
            volumeControl = (VolumeControl) soundPlayer.getControl(
                "VolumeControl");
            volumeControl.setLevel(volumeLevel * 20);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears a fixed 320 by 320 area, then draws the screen chosen by midlet.screen. Many cases
     * are transitions rather than pictures: they change midlet.screen, reload assets or switch the
     * Display, so the next repaint carries the flow on. Unknown screen numbers leave only the
     * cleared area.
     */
    public final void paint(Graphics g) {
        g.setFont(midlet.font);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 320, 320);
        switch(midlet.screen) {
            // Loading screen: centred logo over a white background, plus a progress bar whose
            // 120-pixel track starts 60 pixels left of the middle, 20 pixels above the bottom.
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.screenWidth, 320);
                g.drawImage(loadingImage, midlet.screenWidth / 2,
                    midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(255, 255, 255);
                g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight -
                    20, 120, 10);
                g.setColor(255, 0, 0);
                g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight -
                    20, loadProgress, 10);
                g.setColor(0, 0, 0);
                g.drawRect(midlet.screenWidth / 2 - 60, midlet.screenHeight -
                    20, 120, 10);
                // Each paint advances the bar by 5 pixels, so 24 repaints fill the 120-pixel
                // track. The 24th repaint resets the bar and moves on to the sound prompt, screen
                // 101.
                loadProgress += 5;
                if(loadProgress >= 120) {
                    loadProgress = 0;
                    midlet.screen = 101;
                }
                break;
            // Intro image, with music if sound is on. A select from here leads to screen 11112,
            // which loads the menu.
            case 1:
                // Music starts only when sound is on. Start errors are ignored so that drawing
                // goes on.
                if(midlet.soundOff == 0) {
                    try {
                        soundPlayer.start();
                    } catch(Exception e) {
                        ;
                    }
                }
                g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            // Sound prompt: '*' or FIRE selects Yes and goes on to the intro, while '#' first
            // turns sound off.
            case 101:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.screenWidth, 320);
                g.drawImage(soundImage, midlet.screenWidth / 2,
                    midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0, 0, 0);
                g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 15);
                midlet.textFont.setStyle(1);
                midlet.textFont.drawString(g, "Yes(*)", 5, midlet.screenHeight -
                    15 + 1, Graphics.TOP | Graphics.LEFT);
                midlet.textFont.drawString(g, "No(#)", midlet.screenWidth - 5,
                    midlet.screenHeight - 15 + 1, Graphics.TOP |
                    Graphics.RIGHT);
                break;
            case 2:
                if(midlet.soundOff == 0) {
                    try {
                        soundPlayer.start();
                    } catch(Exception e) {
                        ;
                    }
                }
                g.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Buttons are stacked 18 pixels apart from y 40, so the seven items sit at 40, 58
                // and so on up to 148. The highlighted image marks menuSelection.
                for(int i = 0; i < menuItems.length; i++) {
                    if(i != menuSelection) {
                        g.drawImage(menuBtnImgs[0], 9, 40 + i * 18,
                            Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(menuBtnImgs[1], 9, 40 + i * 18,
                            Graphics.TOP | Graphics.LEFT);
                    }
                    midlet.textFont.setStyle(2);
                    midlet.textFont.drawString(g, menuItems[i], 15, 40 + i * 18 +
                        2, Graphics.TOP | Graphics.LEFT);
                }
                // On the highlighted Sound item with sound on, a volume gauge is drawn. The off
                // image is drawn in full at x 70, then the on image is clipped to 5 × volumeLevel
                // pixels from x 79, so level 3 shows 15 pixels and level 5 shows 25.
                if(midlet.soundOff == 0 && menuSelection == 2) {
                    g.drawImage(volOffImage, 70, 40 + 18 * menuSelection -
                        1, Graphics.TOP | Graphics.LEFT);
                    g.setClip(79, 40 + 18 * menuSelection - 1 + 1, 5 *
                        volumeLevel, 15);
                    g.drawImage(volOnImage, 79, 40 + 18 * menuSelection -
                        1 + 1, Graphics.TOP | Graphics.LEFT);
                    // Restores the full clip so that later drawing in this paint is not cut to the
                    // gauge.
                    g.setClip(0, 0, 320, 320);
                }
                break;
            case 255:
                if(midlet.soundOff == 0) {
                    try {
                        soundPlayer.start();
                    } catch(Exception e) {
                        ;
                    }
                }
                g.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                midlet.textFont.setStyle(2);
                g.drawImage(menuBtnImgs[1], midlet.screenWidth / 2, 40,
                    Graphics.TOP | Graphics.HCENTER);
                midlet.textFont.drawString(g, menuItems[4], midlet.screenWidth /
                    2, 42, Graphics.TOP | Graphics.HCENTER);
                // Shows five of the global rows, starting at scrollOffset and spaced 15 pixels
                // apart from y 85. With scrollOffset at its limit of 5, this shows rows 5 to 9 of
                // the ten slots parseScoreResponse fills.
                int cursor = 85;
                for(int i = 0; i < 5; i++) {
                    midlet.textFont.drawString(g, "" + entries[i + scrollOffset],
                        10, cursor + 3, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0, 0, 0);
                    g.drawLine(10, cursor - 2, midlet.screenWidth - 10,
                        cursor - 2);
                    cursor += 15;
                }
                g.setColor(0, 0, 0);
                g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 15);
                midlet.textFont.setStyle(1);
                midlet.textFont.drawString(g, "Back(#)", midlet.screenWidth -
                    5, midlet.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
                midlet.pagerFont.setStyle(1);
                // The up and down markers share one position, so both are drawn when the list is
                // scrolled to the middle.
                if(scrollOffset > 0) {
                    midlet.pagerFont.drawString(g, "{", midlet.screenWidth / 2,
                        midlet.screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
                }
                if(scrollOffset < 5) {
                    midlet.pagerFont.drawString(g, "}", midlet.screenWidth / 2,
                        midlet.screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 20:
                // Before a game has been started, this shows the story text; once gameInProgress
                // is set, it hands the Display straight back to the game.
                if(!gameInProgress) {
                    if(midlet.soundOff == 0) {
                        try {
                            soundPlayer.start();
                        } catch(Exception e) {
                            ;
                        }
                    }
                    g.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    textLines = new String[] {
                        "At what point do you go",
                        "from being a daredevil to",
                        "sheer insane? With Wingman",
                        "you cross that point when",
                        "its not the wind beneath",
                        "your wings that soars you",
                        "to new heights, but the",
                        "deafening roar of a jet",
                        "wing engine strapped close",
                        "to the seat of your pants.",
                        "So throw caution to the",
                        "wind, jump off a plane",
                        "with a jet wing and see",
                        "how far you can travel",
                        "before crashing to the",
                        "ground, and crash you",
                        "surely will...",
                    };
                    g.setColor(0, 0, 0);
                    g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 15);
                    midlet.textFont.setStyle(1);
                    midlet.textFont.drawString(g, "Next(#)", midlet.screenWidth -
                        5, midlet.screenHeight - 15 + 1, Graphics.TOP |
                        Graphics.RIGHT);
                    // Ten rows per page: the 17 story lines give pages of 10 and 7 lines.
                    drawPagedText(g, textLines, midlet.screenWidth / 2, 50, 10, 12, 2);
                } else {
                    nextScreen = 2;
                    midlet.display.setCurrent(midlet.game);
                }
                break;
            case 9:
                g.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            // Reached from the intro screen: stops the music, rebuilds the menu assets with a
            // fresh player and lands on the main menu, all within this one paint.
            case 11112:
                if(midlet.soundOff == 0) {
                    try {
                        soundPlayer.stop();
                    } catch(Exception e) {
                        ;
                    }
                }
                loadProgress = 0;
                releaseImages();
                loadAssets();
                midlet.screen = 2;
                break;
            case 13:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                textLines = new String[] {
                    "Submit your score",
                    "to compete with",
                    "gamers from all",
                    "around the globe",
                    "(This feature",
                    "will depend on",
                    "carrier networks",
                    "and handset",
                    "compatibility.)",
                };
                drawPagedText(g, textLines, midlet.screenWidth / 2, 45, 9, 12, 2);
                g.setColor(0, 0, 0);
                g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 15);
                midlet.textFont.setStyle(1);
                midlet.textFont.drawString(g, "Yes(*)", 5, midlet.screenHeight -
                    15 + 1, Graphics.TOP | Graphics.LEFT);
                midlet.textFont.drawString(g, "No(#)", midlet.screenWidth - 5,
                    midlet.screenHeight - 15 + 1, Graphics.TOP |
                    Graphics.RIGHT);
                break;
            // Entered when the game is left mid-play. The first menu item becomes Continue and
            // gameInProgress is set, so choosing it resumes the game rather than restarting it.
            case 15:
                drawLoading(g);
                loadAssets();
                menuItems[0] = "Continue";
                gameInProgress = true;
                pauseSelection = 0;
                midlet.screen = 2;
                nextScreen = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 17:
                drawLoading(g);
                releaseImages();
                loadAssets();
                menuItems[0] = "Play Again";
                // The finished game's score goes into slot 5. It is stored with the entered name,
                // and saveScore is called, when it is at least one of the five table scores. A tie
                // with the lowest score also qualifies: with a table of 50, 40, 30, 20 and 10, a
                // score of 10 qualifies and 9 does not.
                scores[5] = midlet.game.totalScore;
                if(midlet.game.totalScore >= scores[0] ||
                    midlet.game.totalScore >= scores[1] ||
                    midlet.game.totalScore >= scores[2] ||
                    midlet.game.totalScore >= scores[3] ||
                    midlet.game.totalScore >= scores[4]) {
                    midlet.menuCanvas.scores[5] = midlet.game.totalScore;
                    midlet.menuCanvas.playerNames[5] =
                        midlet.nameEntry.name;
                    midlet.nameEntry.saveScore();
                }
                midlet.screen = 2;
                nextScreen = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            // Cases 18 and 19 differ only in the label given to the first menu item. Both reload
            // assets and open the submit prompt, screen 13.
            case 18:
                drawLoading(g);
                releaseImages();
                loadAssets();
                menuItems[0] = "Continue";
                nextScreen = 0;
                midlet.screen = 13;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 19:
                drawLoading(g);
                releaseImages();
                loadAssets();
                menuItems[0] = "Play Again";
                nextScreen = 0;
                midlet.screen = 13;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 26:
                if(midlet.soundOff == 0) {
                    try {
                        soundPlayer.stop();
                    } catch(Exception e) {
                        ;
                    }
                }
                // Exit from the main menu (item 6 + 20) or from the pause menu lands here: the
                // music is stopped, the midlet is destroyed and it then reports itself destroyed.
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                break;
            case 23:
                if(midlet.soundOff == 0) {
                    try {
                        soundPlayer.start();
                    } catch(Exception e) {
                        ;
                    }
                }
                g.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                midlet.textFont.setStyle(2);
                g.drawImage(menuBtnImgs[1], midlet.screenWidth / 2, 40,
                    Graphics.TOP | Graphics.HCENTER);
                midlet.textFont.drawString(g, menuItems[3], midlet.screenWidth /
                    2, 42, Graphics.TOP | Graphics.HCENTER);
                cursor = 85;
                midlet.textFont.setStyle(2);
                midlet.textFont.drawString(g, "Rank", 20, 70, Graphics.TOP | Graphics.LEFT);
                midlet.textFont.drawString(g, "Score", midlet.screenWidth / 2, 70,
                    Graphics.TOP | Graphics.LEFT);
                // Only the first five slots are ranked; slot 5, the candidate score, is not shown.
                for(int i = 0; i < scores.length - 1; i++) {
                    midlet.textFont.drawString(g, "" + (i + 1), 20, cursor + 3,
                        Graphics.TOP | Graphics.LEFT);
                    midlet.textFont.drawString(g, "" + scores[i], midlet.screenWidth /
                        2, cursor + 3, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0, 0, 0);
                    g.drawLine(10, cursor - 2, midlet.screenWidth - 10,
                        cursor - 2);
                    cursor += 15;
                }
                g.setColor(0, 0, 0);
                g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 15);
                midlet.textFont.setStyle(1);
                midlet.textFont.drawString(g, "Back(#)", midlet.screenWidth,
                    midlet.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
                break;
            case 21:
                if(midlet.soundOff == 0) {
                    try {
                        soundPlayer.start();
                    } catch(Exception e) {
                        ;
                    }
                }
                g.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                midlet.textFont.setStyle(2);
                g.drawImage(menuBtnImgs[1], midlet.screenWidth / 2, 40,
                    Graphics.TOP | Graphics.HCENTER);
                midlet.textFont.drawString(g, menuItems[1], midlet.screenWidth /
                    2, 42, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0, 0, 0);
                g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 15);
                midlet.textFont.setStyle(1);
                midlet.textFont.drawString(g, "Back(#)", midlet.screenWidth,
                    midlet.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
                textLines = new String[] {
                    "The objective of the game",
                    "is to travel as far as",
                    "possible on your jet wings.",
                    "Press 5 to climb higher,",
                    "but you also expend your",
                    "fuel in doing so. Gravity",
                    "brings you down",
                    "automatically. Collect bonus",
                    "points and fuel along the",
                    "way to obtain a high score.",
                };
                drawPagedText(g, textLines, midlet.screenWidth / 2, 60, 10, 12, 2);
                break;
            // About screen: nine lines at nine per page fit on one page, so drawPagedText draws no
            // page markers.
            case 25:
                g.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                midlet.textFont.setStyle(2);
                g.drawImage(menuBtnImgs[1], midlet.screenWidth / 2, 40,
                    Graphics.TOP | Graphics.HCENTER);
                midlet.textFont.drawString(g, menuItems[5], midlet.screenWidth /
                    2, 42, Graphics.TOP | Graphics.HCENTER);
                textLines = new String[] {
                    "Did you know that Fugu",
                    "is a fatal delicacy?",
                    "Now experience the",
                    "same heart pounding",
                    "but yet deliciously",
                    "prepared menu of games",
                    "@ www.pufferplay.example.",
                    "What are you waiting",
                    "for? Get Hooked!",
                };
                drawPagedText(g, textLines, midlet.screenWidth / 2, 60, 9, 12, 2);
                g.setColor(0, 0, 0);
                g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 15);
                midlet.textFont.setStyle(1);
                midlet.textFont.drawString(g, "Back(#)", midlet.screenWidth,
                    midlet.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
                break;
            // Scorecard notice: '*' or FIRE starts the download through handleSelect, and '#'
            // returns to the menu.
            case 24:
                if(midlet.soundOff == 0) {
                    try {
                        soundPlayer.start();
                    } catch(Exception e) {
                        ;
                    }
                }
                g.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                midlet.textFont.setStyle(2);
                g.drawImage(menuBtnImgs[1], midlet.screenWidth / 2, 40,
                    Graphics.TOP | Graphics.HCENTER);
                midlet.textFont.drawString(g, menuItems[4], midlet.screenWidth /
                    2, 42, Graphics.TOP | Graphics.HCENTER);
                textLines = new String[] {
                    "Retrieval of",
                    "Global Scorecard",
                    "will depend on",
                    "carrier networks",
                    "and handset",
                    "compatibility",
                };
                drawPagedText(g, textLines, midlet.screenWidth / 2, 70, 10, 12, 2);
                g.setColor(0, 0, 0);
                g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 15);
                midlet.textFont.setStyle(1);
                midlet.textFont.drawString(g, "Continue(*)", 5, midlet.screenHeight - 15 + 1, Graphics.TOP | Graphics.LEFT);
                midlet.textFont.drawString(g, "Back(#)", midlet.screenWidth - 5,
                    midlet.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
                break;
            // Leaves the story for gameplay: stops the music, counts a load in midlet.stats, sets
            // the game's state to 20 and shows the game canvas.
            case 7778:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.setColor(255, 255, 255);
                g.drawString("LOADING...", midlet.screenWidth / 2,
                    midlet.screenHeight / 2 - 15, Graphics.TOP | Graphics.HCENTER);
                if(midlet.soundOff == 0) {
                    try {
                        soundPlayer.stop();
                    } catch(Exception e) {
                        ;
                    }
                }
                midlet.stats.loads++;
                midlet.game.state = 20;
                nextScreen = 2;
                midlet.display.setCurrent(midlet.game);
                break;
            case 16:
                drawLoading(g);
                releaseImages();
                loadAssets();
                menuItems[0] = "Play Again";
                midlet.screen = 13;
                nextScreen = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            // Reloads assets and parks on screen 910, a background-only screen where a select
            // opens the submit prompt.
            case 9999:
                drawLoading(g);
                releaseImages();
                loadAssets();
                menuItems[0] = "Play Again";
                nextScreen = 0;
                midlet.screen = 910;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;
            case 910:
                g.drawImage(menuBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 999:
                drawLoading(g);
                break;
            default:
                break;
        }
        g.setColor(0, 0, 0);
    }

    /**
     * Repaints the same fixed 320 by 320 area that paint clears.
     */
    public final void requestRepaint() {
        repaint(0, 0, 320, 320);
    }

    /**
     * Maps each key to a game action first. FIRE and the soft keys go to handleSelect, and the
     * arrows move whichever cursor belongs to the current screen. Nothing here calls repaint, so
     * changes appear on the next repaint.
     */
    public final void keyPressed(int keyCode) {
        switch(getGameAction(keyCode)) {
            case Canvas.FIRE:
                // Screens 10, 7, 13, 11 and 9 do not pass FIRE to handleSelect. Screen 9 alone
                // uses it, to move to the submit prompt, screen 13.
                if(midlet.screen != 10 && midlet.screen != 7 &&
                    midlet.screen != 13 && midlet.screen != 11 && midlet.screen != 9) {
                    handleSelect();
                } else if(midlet.screen == 9) {
                    midlet.screen = 13;
                    midlet.display.setCurrent(midlet.menuCanvas);
                }
                break;
            case Canvas.DOWN:
                if(midlet.screen == 2) {
                    // Wraps from the last item to the first. UP wraps the other way, for example
                    // from 0 to 6 for the seven menu items.
                    menuSelection = menuSelection >= menuItems.length - 1 ?
                        0 : menuSelection + 1;
                } else if(midlet.screen == 100) {
                    pauseSelection = pauseSelection >= pauseItems.length -
                        1 ? 0 : pauseSelection + 1;
                } else if(midlet.screen == 99999) {
                    // The name-entry field cursor wraps over the length of
                    // midlet.nameEntry.fields.
                    scrollCursor = scrollCursor >= midlet.nameEntry.fields.length - 1 ?
                        0 : scrollCursor + 1;
                } else if(midlet.screen == 255) {
                    // Capped at 5 so that the five rows shown stay within the ten slots.
                    if(scrollOffset < 5) {
                        scrollOffset++;
                    }
                } else if(midlet.screen == 7777) {
                    if(helpCursor < 2) {
                        helpCursor++;
                    } else {
                        helpCursor = 0;
                    }
                } else if(midlet.screen == 20 || midlet.screen == 21 ||
                    midlet.screen == 212 || midlet.screen == 213 || midlet.screen == 214) {
                    // Not clamped here; drawPagedText pulls pageIndex back into the range 1 to
                    // pageCount on the next paint.
                    pageIndex++;
                }
                break;
            case Canvas.RIGHT:
                if(midlet.screen == 99999) {
                    // hiscoreCursor cycles from 0 to 25 and back: RIGHT from 25 gives 0, and LEFT
                    // from 0 gives 25.
                    hiscoreCursor = hiscoreCursor >= 25 ? 0 :
                        hiscoreCursor + 1;
                    scrollCursor = 0;
                } else if(midlet.screen == 2) {
                    if(midlet.soundOff == 0 && menuSelection == 2) {
                        // Volume changes only on the highlighted Sound item while sound is on.
                        // Each press is one step of 20, stopping at 5 (level 100) and at 0.
                        if(volumeLevel < 5) {
                            volumeLevel++;
                            volumeControl.setLevel(volumeLevel * 20);
                        }
                    }
                }
                break;
            case Canvas.LEFT:
                if(midlet.screen == 99999) {
                    hiscoreCursor = hiscoreCursor <= 0 ? hiscoreCursor + 25 :
                        hiscoreCursor - 1;
                    scrollCursor = 0;
                } else if(midlet.screen == 2) {
                    if(midlet.soundOff == 0 && menuSelection == 2) {
                        if(volumeLevel > 0) {
                            volumeLevel--;
                            volumeControl.setLevel(volumeLevel * 20);
                        }
                    }
                }
                break;
            case Canvas.UP:
                if(midlet.screen == 2) {
                    menuSelection = menuSelection <= 0 ?
                        menuSelection + (menuItems.length - 1) : menuSelection - 1;
                } else if(midlet.screen == 100) {
                    pauseSelection = pauseSelection <= 0 ?
                        pauseSelection + (pauseItems.length - 1) : pauseSelection - 1;
                } else if(midlet.screen == 99999) {
                    scrollCursor = scrollCursor <= 0 ?
                        scrollCursor + (midlet.nameEntry.fields.length - 1) : scrollCursor - 1;
                } else if(midlet.screen == 255) {
                    if(scrollOffset > 0) {
                        scrollOffset--;
                    }
                } else if(midlet.screen == 7777) {
                    if(helpCursor > 0) {
                        helpCursor--;
                    } else {
                        helpCursor = 2;
                    }
                } else if(midlet.screen == 20 || midlet.screen == 21 ||
                    midlet.screen == 212 || midlet.screen == 213 || midlet.screen == 214) {
                    pageIndex--;
                }
                break;
            default:
                // The '*' key, grouped with device-specific soft-key codes. On screens
                // 11 and 13 this opens another canvas and sets pendingReturn, which later decides
                // whether name entry goes on to score submission.
                if(keyCode == -21 || keyCode == KEY_STAR || keyCode == 21 ||
                    keyCode == -6) {
                    if(midlet.screen == 11) {
                        pendingReturn = true;
                        midlet.display.setCurrent(midlet.submitCanvas);
                    } else if(midlet.screen == 13) {
                        pendingReturn = true;
                        midlet.display.setCurrent(midlet.nameEntry);
                    }
                    // Screens 13 and 11 are excluded, so the canvas just opened above is not
                    // followed by a select on the old screen. Unlike with FIRE, screen 9 is not
                    // excluded here.
                    if(midlet.screen != 10 && midlet.screen != 7 &&
                        midlet.screen != 13 && midlet.screen != 11) {
                        handleSelect();
                    }
                }
                // The '#' key, grouped with other device-specific codes. It acts as
                // Back/No on most screens, turns sound off on the prompt, and skips the story
                // pages.
                if(keyCode == -22 || keyCode == KEY_POUND || keyCode == 22 || keyCode == -7) {
                    if(midlet.screen == 24 || midlet.screen == 21 ||
                        midlet.screen == 23 || midlet.screen == 25 || midlet.screen == 255) {
                        midlet.screen = 2;
                        return;
                    } else if(midlet.screen == 101) {
                        menuItems[2] = "Sound Off";
                        midlet.soundOff = 1;
                        midlet.screen = 1;
                        return;
                    } else if(midlet.screen == 13) {
                        pendingReturn = false;
                        midlet.screen = 2;
                        midlet.display.setCurrent(midlet.menuCanvas);
                        return;
                    } else if(midlet.screen == 20) {
                        // '#' on the story page skips to gameplay through screen 7778, the same as
                        // a select there.
                        midlet.screen = 7778;
                    }
                }
                break;
        }
    }

    /**
     * Acts on a select for the current screen. Whichever branch ran, it resets scrollOffset and
     * pageIndex to 0 at the end, so the next paged or scrolled screen opens at its start;
     * drawPagedText turns page 0 into 1.
     */
    void handleSelect() {
        if(midlet.screen == 23 || midlet.screen == 21 || midlet.screen == 25 ||
            midlet.screen == 211 || midlet.screen == 212 || midlet.screen == 213 ||
            midlet.screen == 214 || midlet.screen == 255) {
            midlet.screen = 2;
        } else if(midlet.screen == 101) {
            midlet.screen = 1;
        } else if(midlet.screen == 1) {
            midlet.screen = 11112;
        } else if(midlet.screen == 20) {
            midlet.screen = 7778;
        } else if(midlet.screen == 2) {
            // Item 2 toggles sound in place. Items 1 and 3 to 6 open screen menuSelection + 20:
            // Instructions 21, Top Score 23, Global Scorecard 24, About 25 and Exit 26.
            if(menuSelection > 0) {
                if(menuSelection == 2) {
                    // The label itself holds the sound state, so it and midlet.soundOff are
                    // switched together.
                    if(menuItems[2].equals("Sound On")) {
                        menuItems[2] = "Sound Off";
                        try {
                            soundPlayer.stop();
                        } catch(Exception e) {
                            ;
                        }
                        midlet.soundOff = 1;
                    } else if(menuItems[2].equals("Sound Off")) {
                        menuItems[2] = "Sound On";
                        try {
                            soundPlayer.start();
                        } catch(Exception e) {
                            ;
                        }
                        midlet.soundOff = 0;
                    }
                } else {
                    midlet.screen = menuSelection + 20;
                }
            } else {
                // Item 0 is handled by its current label. Play Again and Start Game both open the
                // story screen 20; Play Again first clears gameInProgress so that the story is
                // shown. Continue stops the menu music and resumes the game.
                if(menuItems[0].equals("Play Again")) {
                    gameInProgress = false;
                    midlet.screen = 20;
                    midlet.display.setCurrent(midlet.menuCanvas);
                }
                if(menuItems[0].equals("Start Game")) {
                    midlet.screen = 20;
                    midlet.display.setCurrent(midlet.menuCanvas);
                }
                if(menuItems[0].equals("Continue")) {
                    if(midlet.soundOff == 0) {
                        try {
                            soundPlayer.stop();
                        } catch(Exception e) {
                            ;
                        }
                    }
                    midlet.game.menuOpen = false;
                    midlet.game.resume();
                    nextScreen = 2;
                    midlet.display.setCurrent(midlet.game);
                }
            }
        } else if(midlet.screen == 24) {
            // The download runs on its own thread, so the key handler returns at once.
            new Thread() {
                public void run() {
                    fetchGlobalScores();
                }
            }.start();
        } else if(midlet.screen == 240) {
            // Screen 240 runs the same download on the key handler's own thread.
            fetchGlobalScores();
        } else if(midlet.screen == 100) {
            // Pause menu items in pauseItems order. Exit goes through screen 26, so the next paint
            // destroys the midlet.
            switch(pauseSelection) {
                case 0: //Continue
                    if(midlet.soundOff == 0) {
                        try {
                            soundPlayer.stop();
                        } catch(Exception e) {
                            ;
                        }
                    }
                    nextScreen = 2;
                    midlet.display.setCurrent(midlet.game);
                    break;
                case 1: //New Game
                    gameInProgress = false;
                    midlet.screen = 20;
                    midlet.display.setCurrent(midlet.menuCanvas);
                    break;
                case 2: //Main Menu
                    midlet.screen = 2;
                    midlet.display.setCurrent(midlet.menuCanvas);
                    break;
                case 3: //Exit
                    midlet.screen = 26;
                    break;
            }
        } else if(midlet.screen == 910) {
            midlet.screen = 13;
            midlet.display.setCurrent(midlet.menuCanvas);
        } else if(midlet.screen == 99999) {
            // Finishing name entry repeats the qualifying check of paint case 17 before choosing
            // the next canvas.
            midlet.nameEntry.entryField = null;
            scores[5] = midlet.game.totalScore;
            if(midlet.game.totalScore >= scores[0] ||
                midlet.game.totalScore >= scores[1] ||
                midlet.game.totalScore >= scores[2] ||
                midlet.game.totalScore >= scores[3] ||
                midlet.game.totalScore >= scores[4]) {
                midlet.menuCanvas.scores[5] = midlet.game.totalScore;
                midlet.menuCanvas.playerNames[5] = midlet.nameEntry.name;
                midlet.nameEntry.saveScore();
            }
            // pendingReturn is set when the submit prompt's Yes opened name entry. In that case
            // the score goes to the submit canvas, screen 11; otherwise the flow returns to the
            // main menu.
            if(pendingReturn) {
                midlet.screen = 11;
                midlet.submitCanvas.showSubmit(
                    midlet.game.totalScore, midlet.nameEntry.name);
                midlet.display.setCurrent(midlet.submitCanvas);
            } else {
                midlet.screen = 2;
                midlet.display.setCurrent(midlet.menuCanvas);
            }
        }
        scrollOffset = 0;
        pageIndex = 0;
    }

    /**
     * Black screen with centred white text, drawn by the transition cases before their asset
     * reloads.
     */
    private void drawLoading(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("LOADING...", midlet.screenWidth / 2,
            midlet.screenHeight / 2 - 15, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws one page of numRows lines centred on x, 12 pixels apart from y. The page is chosen by
     * pageIndex after clamping it to the range 1 to pageCount, where pageCount is the line count
     * divided by numRows, rounded up. For example, 10 lines at 10 per page give one page, and 17
     * lines give two.
     */
    private void drawPagedText(Graphics g, String[] arr, int x, int y,
        int numRows, int increment, int alignX) {
        if(arr.length % numRows == 0) {
            pageCount = arr.length / numRows;
        } else {
            pageCount = arr.length / numRows + 1;
        }
        if(pageIndex < 1) {
            pageIndex = 1;
        }
        if(pageIndex > pageCount) {
            pageIndex = pageCount;
        }
        midlet.textFont.setStyle(2);
        // Line i is drawn in row i minus the first index of the page; on page 2 with 10 rows, i
        // from 10 to 19 maps to rows 0 to 9.
        for(int i = pageIndex * numRows - numRows; i < pageIndex * numRows;
            i++) {
            midlet.textFont.drawString(g, arr[i], x, y + (i - pageIndex *
                numRows + numRows) * 12, Graphics.TOP | Graphics.HCENTER);
            if(i == arr.length - 1) {
                i = 100;
            }
        }
        midlet.pagerFont.setStyle(1);
        // '}' alone marks the first of several pages, '{' alone the last, and both are drawn on
        // middle pages; a single page shows no marker.
        if(pageIndex == 1 && pageCount != 1) {
            midlet.pagerFont.drawString(g, "}", x, midlet.screenHeight - 12,
                Graphics.TOP | Graphics.HCENTER);
        } else if(pageIndex == pageCount && pageCount != 1) {
            midlet.pagerFont.drawString(g, "{", x, midlet.screenHeight - 12,
                Graphics.TOP | Graphics.HCENTER);
        } else if(pageCount > 1) {
            midlet.pagerFont.drawString(g, "}", x, midlet.screenHeight - 12,
                Graphics.TOP | Graphics.HCENTER);
            midlet.pagerFont.drawString(g, "{", x, midlet.screenHeight - 12,
                Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Splits one string laid out as
     * name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name5&score5 into the six
     * slots, optionally followed by '$' and a player id, and then reads the last character as
     * trailingDigit. Each field uses the first occurrence of its delimiters, so those characters
     * must not appear earlier in a name. A failure only prints the trace: slots filled before it
     * keep their new values, and later ones keep their old values.
     */
    final void parseScoreData(String data) {
        try {
            playerNames[0] = data.substring(0, data.indexOf('@'));
            scores[0] = Integer.parseInt(data.substring(data.indexOf('@') + 1,
                data.indexOf('/')));
            playerNames[1] = data.substring(data.indexOf('/') + 1,
                data.indexOf('*'));
            scores[1] = Integer.parseInt(data.substring(data.indexOf('*') + 1,
                data.indexOf('~')));
            playerNames[2] = data.substring(data.indexOf('~') + 1,
                data.indexOf('^'));
            scores[2] = Integer.parseInt(data.substring(data.indexOf('^') + 1,
                data.indexOf('(')));
            playerNames[3] = data.substring(data.indexOf('(') + 1,
                data.indexOf(')'));
            scores[3] = Integer.parseInt(data.substring(data.indexOf(')') + 1,
                data.indexOf('!')));
            playerNames[4] = data.substring(data.indexOf('!') + 1,
                data.indexOf('#'));
            scores[4] = Integer.parseInt(data.substring(data.indexOf('#') + 1,
                data.indexOf('%')));
            playerNames[5] = data.substring(data.indexOf('%') + 1,
                data.indexOf('&'));
            // With '$', a string ending in &5$ab7 gives scores[5] = 5 and trailingDigit = 7.
            // Without '$', an ending of &53 gives scores[5] = 5 and trailingDigit = 3, because the
            // last character is left out of the score.
            if(data.indexOf("$") != -1) {
                scores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1,
                    data.indexOf('$')));
                midlet.playerId = data.substring(data.indexOf('$') + 1,
                    data.length());
            } else {
                scores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1,
                    data.length() - 1));
            }
            // With a '$', this overwrites playerId, leaving off the final character that
            // trailingDigit reads next.
            if(data.indexOf("$") != -1) {
                midlet.playerId = data.substring(data.indexOf('$') + 1,
                    data.length() - 1);
            }
            trailingDigit = Integer.parseInt(data.substring(data.length() - 1));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the entered name and email (fields 0 and 1, or empty when missing) as query parameters
     * of an HTTP GET. It reads the whole body into htmlContent and hands it to parseScoreResponse.
     * Being synchronized, it runs one download at a time over the shared conn and htmlContent. On
     * any failure the screen falls back to the main menu, and the finally block closes the stream
     * and the connection either way.
     */
    private synchronized void fetchGlobalScores() {
        InputStream is = null;
        try {
            if(midlet.nameEntry.fields[0] != null &&
                midlet.nameEntry.fields[0] != "") {
                    name = midlet.nameEntry.fields[0];
            } else {
                name = "";
            }
            if(midlet.nameEntry.fields[1] != null &&
                midlet.nameEntry.fields[1] != "") {
                    email = midlet.nameEntry.fields[1];
            } else {
                email = "";
            }
            htmlContent = "";
            // Both values are percent-encoded so that spaces, '&' or '=' in them cannot split the
            // query.
            requestUrl = "http://www.pufferplay.example/backend/" +
                "globalhighscore1.asp?" +
                "game=WingMan&name=" + urlEncode(name) + "&email=" + urlEncode(email);
            conn = (HttpConnection) Connector.open(requestUrl);
            is = conn.openInputStream();
            conn.getLength();
            conn.getResponseCode();
            int character;
            while((character = is.read()) != -1) {
                htmlContent += (char) character;
            }
            parseScoreResponse();
        } catch(Exception e) {
            midlet.screen = 2;
            e.printStackTrace();
        } finally {
            try {
                if(is != null) {
                    is.close();
                }
                conn.close();
                conn = null;
                System.gc();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Percent-encodes a query parameter value (UTF-8 bytes).
    static String urlEncode(String value) {
        StringBuffer out = new StringBuffer();
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch(UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        // Unreserved characters (letters, digits, '-', '_', '.' and '~') pass through; every other
        // byte becomes '%' and two uppercase hex digits. A space gives %20, and é, whose UTF-8
        // bytes are C3 A9, gives %C3%A9. If UTF-8 is unsupported, the platform's default encoding
        // is used.
        for(int i = 0; i < bytes.length; i++) {
            // Masking gives a value from 0 to 255, so shifting it right by 4 yields a digit from 0
            // to 15 and the byte's sign never reaches charAt.
            int b = bytes[i] & 0xFF;
            if((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') ||
                (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '~') {
                out.append((char) b);
            } else {
                out.append('%');
                out.append("0123456789ABCDEF".charAt(b >> 4));
                out.append("0123456789ABCDEF".charAt(b & 0xF));
            }
        }
        return out.toString();
    }

    private void parseScoreResponse() {
        try {
            totalsRows = 10;
            rawEntries = new String[totalsRows];
            entries = new String[totalsRows];
            for(int i = 0; htmlContent.indexOf("~~") != -1; ) {
                rawEntries[i] = htmlContent.substring(0, htmlContent.indexOf("~~"));
                StringBuffer afterConversion = new StringBuffer();
                // decode \\uXXXX escapes in the entry
                int previousOffset = -2;
                int separator = rawEntries[i].indexOf("\\u", -2);
                reconvert_loop:
                while (previousOffset != separator) {
                    // A row with no escape at all is copied unchanged.
                    if (separator == -1) {
                        afterConversion.append(rawEntries[i]);
                        break reconvert_loop;
                    }
                    if (previousOffset < 0) {
                        previousOffset = 0;
                    }
                    // An escape at the very start would give an empty first piece, so the search
                    // moves on to the next escape. If there is none, separator 0 makes this pass
                    // append nothing, and the next pass takes the whole row.
                    if (separator == 0) {
                        separator = rawEntries[i].indexOf("\\u", previousOffset + 2);
                    }
                    if (separator == -1) {
                        separator = 0;
                    }
                    String valueStr = rawEntries[i].substring(previousOffset, separator);
                    if (valueStr.indexOf("\\u") >= 0) {
                        String value = valueStr.substring(2, 6);
                        String prefix = valueStr.substring(6, valueStr.length());
                        char valueChar = (char) Integer.parseInt(value, 0x10);
                        afterConversion.append(new Character(valueChar).toString());
                        afterConversion.append(prefix);
                    }
                    else {
                        afterConversion.append(valueStr);
                    }
                    previousOffset = separator;
                    // After the last escape, the end of the row becomes the bound, and the loop
                    // stops once previousOffset has caught up with it.
                    separator = rawEntries[i].indexOf("\\u", previousOffset + 2);
                    if (separator == -1) {
                        separator = rawEntries[i].length();
                    }
                }
                entries[i] = afterConversion.toString();
                htmlContent = htmlContent.substring(htmlContent.indexOf("~~") + 2);
                // i rises to 9 and then stays there, so any later row replaces slot 9.
                if(i < totalsRows - 1) {
                    i++;
                    if(i == totalsRows - 1) {
                        midlet.screen = 255;
                        midlet.display.setCurrent(midlet.menuCanvas);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled together by parseScoreResponse: rawEntries holds the rows as received, and entries
     * holds the decoded rows shown on screen 255.
     */
    private String rawEntries[], entries[];

    /**
     * Copies of the name-entry fields used for the latest score request.
     */
    private String name, email;

}
