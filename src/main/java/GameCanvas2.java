/*
 * Drives the menu side of the game on one MIDP canvas. paint switches on the shared screen code
 * held in the WingMan object and draws the loading bar, sound prompt, menu, text pages, score
 * tables and loading screens. For some codes it also swaps the Display to the game, name entry or
 * submit canvas. keyPressed maps keys to game actions and either moves a selection index or, on
 * fire, star, pound and soft keys, calls handleAction, which changes the screen code that the next
 * paint acts on. Images and the intro MIDI player are freed by release and rebuilt by loadImages,
 * and each paint case that calls release then calls loadImages. Global scores are fetched over
 * HTTP, split by parseResponse into globalScores for screen 255, while parseScoreData fills the
 * local names and scores from one delimited string.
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

public final class GameCanvas2 extends Canvas {

	/**
	 * Shared game object: its screen field is the state code that paint and the key handlers read
	 * and write, and it also holds the display, fonts, sound flag and the other canvases this
	 * class switches between.
	 */
	private WingMan object;
	/**
	 * Set by parseScoreData from the last character of the score string.
	 */
	int recordFlag;
	/**
	 * Page total recomputed by drawPagedText on each call; currentPage is clamped against it.
	 */
	private int pageCount;
	/**
	 * Volume step from 0 to 5, changed by left and right on the Sound row. The player level is
	 * volume * 20, so 0 to 100, and the bar drawn in paint is 5 * volume pixels wide.
	 */
	private int volume = 5;
	private Image loadingImage;
	private Image introImage;
	private Image menuBackground;
	private Image soundImage;
	private Image volumeOnImage;
	private Image volumeOffImage;
	private Image[] buttonImages;
	private int currentPage;
	/**
	 * Width in pixels of the red loading bar, grown by 5 per paint up to 120; a byte can hold it
	 * because 120 is below 127.
	 */
	private byte loadingProgress;
	boolean submitScore;
	private boolean skipStory;
	/**
	 * Six slots each. The top score screen shows only the first five, and slot 5 holds the newest
	 * score while it is compared with the table.
	 */
	String[] names = { "A", "B", "C", "D", "E", "F" };
	int[] scores = { 0, 0, 0, 0, 0, 0 };
	/**
	 * Entry 0 is relabelled Start Game, Continue or Play Again by paint, and handleAction picks
	 * its action by comparing that text. Entry 2 likewise flips between Sound On and Sound Off.
	 */
	private String[] menuItems = { "Start Game", "Instructions", "Sound On", "Top Score", "Global Scorecard", "About Acme Mobile", "Exit" };
	private String[] pauseItems = { "Continue", "New Game", "Main Menu", "Exit" };
	/**
	 * Lines for the current text screen, rebuilt on each paint of that screen.
	 */
	private String[] textLines;
	/**
	 * Selected row of menuItems, wrapped at both ends by the up and down keys.
	 */
	private int menuIndex;
	private int pauseIndex;
	/**
	 * Set to 0 whenever the menu canvas is shown again and to 2 when the game canvas is made
	 * current.
	 */
	int screenMode;
	/**
	 * Letter chosen on name entry screen 99999, 0 to 25 with wrap; left and right also reset
	 * entryIndex to 0.
	 */
	private int letterIndex;
	private int entryIndex;
	private int optionIndex;
	/**
	 * Slot count for rawEntries and globalScores, set to 10 by parseResponse.
	 */
	private int resultCapacity;
	private String[] globalScores;
	private String[] rawEntries;
	private String userName;
	private String userEmail;
	private String response;
	private String url;
	private HttpConnection connection;
	private Player player;
	private InputStream midiStream;
	private VolumeControl volumeControl;
	/**
	 * First global score row shown on screen 255, kept between 0 and 5 so the five visible rows
	 * reach index 9 at most.
	 */
	private int scrollOffset;

	/**
	 * Loads the loading, intro and sound images and builds the intro MIDI player at the current
	 * volume. A failure is only printed, so the fields after the failing step stay null.
	 */
	public GameCanvas2(WingMan object) {
		this.object = object;

		try {
			this.loadingImage = Image.createImage("/loading.png");
			this.introImage = Image.createImage("/intro.png");
			this.soundImage = Image.createImage("/sound.png");
			this.midiStream = this.getClass().getResourceAsStream("/intro.mid");
			this.player = Manager.createPlayer(this.midiStream, "audio/midi");
			this.player.prefetch();
			this.player.realize();
			this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
			// Level is 20 per volume step, so the default of 5 gives 100.
			this.volumeControl.setLevel(this.volume * 20);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Closes the player and drops references to the images and the player so the garbage
	 * collector can reclaim them. loadImages must run before the menu is painted again.
	 */
	public final void release() {
		this.loadingImage = null;
		this.introImage = null;
		this.soundImage = null;
		this.menuBackground = null;
		this.midiStream = null;
		if (this.player != null) {
			this.player.close();
		}
		this.player = null;
		this.volumeOffImage = null;
		this.volumeOnImage = null;
		this.buttonImages = null;
		System.gc();
	}

	/**
	 * Loads the game screen images first and marks them loaded even if that failed. It then loads
	 * the menu buttons, the volume images, the menu background and a new intro player.
	 */
	private void loadImages() {

		// The game canvas is loaded through the same call, so its images come back together with
		// the menu's.
		GameCanvas screen = this.object.game;

		try {
			screen.loadImages();
		} catch (Exception exception) {
			System.out.println("Error in image loading" + exception);
		}

		screen.imagesLoaded = true;

		try {
			this.buttonImages = new Image[2];

			// Button 0 is the plain row and button 1 the highlighted one, read from mbtn0.png and
			// mbtn1.png.
			for (int index = 0; index < this.buttonImages.length; ++index) {
				this.buttonImages[index] = Image.createImage("/mbtn" + index + ".png");
			}

			this.volumeOnImage = Image.createImage("/vol1.png");
			this.volumeOffImage = Image.createImage("/vol0.png");
			this.menuBackground = Image.createImage("/menubg.png");
			// State 15 reloads without release, so a player still held is closed before it is
			// replaced.
			if (this.player != null) {
				this.player.close();
			}
			this.midiStream = this.getClass().getResourceAsStream("/intro.mid");
			this.player = Manager.createPlayer(this.midiStream, "audio/midi");
			this.player.prefetch();
			this.player.realize();
			this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
			this.volumeControl.setLevel(this.volume * 20);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Draws the screen named by object.screen. For many codes it also acts: it releases and
	 * reloads assets, changes menu labels, moves screen to the next code and swaps the current
	 * Displayable, so a single paint both renders and advances state.
	 */
	public final void paint(Graphics graphics) {
		graphics.setFont(this.object.font);
		graphics.setColor(0, 0, 0);
		// Clears a fixed 320 by 320 area, the same area requestRepaint asks to redraw, before each
		// screen draws over it.
		graphics.fillRect(0, 0, 320, 320);
		switch (this.object.screen) {
		case 0:
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, this.object.screenWidth, 320);
			graphics.drawImage(this.loadingImage, this.object.screenWidth / 2, this.object.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			graphics.setColor(255, 255, 255);
			graphics.fillRect(this.object.screenWidth / 2 - 60, this.object.screenHeight - 20, 120, 10);
			graphics.setColor(255, 0, 0);
			graphics.fillRect(this.object.screenWidth / 2 - 60, this.object.screenHeight - 20, this.loadingProgress, 10);
			graphics.setColor(0, 0, 0);
			graphics.drawRect(this.object.screenWidth / 2 - 60, this.object.screenHeight - 20, 120, 10);
			// Each paint adds 5 pixels, so on the 24th paint the bar reaches 120, resets to 0, and
			// the code moves to the sound prompt, screen 101.
			this.loadingProgress += 5;
			if (this.loadingProgress >= 120) {
				this.loadingProgress = 0;
				this.object.screen = 101;
			}
			break;
		case 1:
			// Music starts only when sound is enabled. Start failures are ignored so the screen
			// still draws.
			if (this.object.soundOff == 0) {
				try {
					this.player.start();
				} catch (Exception exception) {
				}
			}

			graphics.drawImage(this.introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			break;
		case 2:
			if (this.object.soundOff == 0) {
				try {
					this.player.start();
				} catch (Exception exception) {
				}
			}

			graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

			// Rows sit 22 pixels apart from y 75, so row 6 (Exit) is at 207. The selected row uses
			// the highlighted button.
			for (int item = 0; item < this.menuItems.length; ++item) {
				if (item != this.menuIndex) {
					graphics.drawImage(this.buttonImages[0], 13, 75 + item * 22, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(this.buttonImages[1], 13, 75 + item * 22, Graphics.TOP | Graphics.LEFT);
				}

				this.object.textFont.setStyle(2);
				this.object.textFont.drawString(graphics, this.menuItems[item], 30, 75 + item * 22 + 4, Graphics.TOP | Graphics.LEFT);
			}

			// volume bar next to the "Sound" entry
			if (this.object.soundOff == 0 && this.menuIndex == 2) {
				graphics.drawImage(this.volumeOffImage, 95, 75 + 22 * this.menuIndex + 2, Graphics.TOP | Graphics.LEFT);
				// Clipping to 5 * volume pixels shows that much of the full volume image over the
				// empty one; volume 3 shows 15 pixels. The clip is then reset to the full area.
				graphics.setClip(104, 75 + 22 * this.menuIndex + 2 + 1, 5 * this.volume, 15);
				graphics.drawImage(this.volumeOnImage, 104, 75 + 22 * this.menuIndex + 2 + 1, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, 320, 320);
			}
			break;
		case 9:
			graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			break;
		case 13:
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, this.object.screenWidth, this.object.screenHeight);
			graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			// Submit prompt. Star shows name entry with submitScore set, and pound returns to the
			// menu; both are handled in keyPressed.
			this.textLines = new String[] { "Submit your score", "to compete with", "gamers from all", "around the globe",
							"(This feature", "will depend on", "carrier networks", "and handset", "compatibility.)" };
			this.drawPagedText(graphics, this.textLines, this.object.screenWidth / 2, 70, 9, 15, 2);
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, this.object.screenHeight - 15, this.object.screenWidth, 15);
			this.object.textFont.setStyle(1);
			this.object.textFont.drawString(graphics, "Yes(*)", 5, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.LEFT);
			this.object.textFont.drawString(graphics, "No(#)", this.object.screenWidth - 5, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
			break;
		// Return from a paused game. It reloads without release, relabels entry 0 as Continue and
		// sets skipStory, so screen 20 goes straight back to the game.
		case 15:
			this.drawLoading(graphics);
			this.loadImages();
			this.menuItems[0] = "Continue";
			this.skipStory = true;
			this.pauseIndex = 0;
			this.object.screen = 2;
			this.screenMode = 0;
			this.object.display.setCurrent(this.object.menuCanvas);
			break;
		// Codes 16, 18 and 19 free and reload assets, then show the submit prompt, screen 13. They
		// differ only in the label given to menu entry 0.
		case 16:
			this.drawLoading(graphics);
			this.release();
			this.loadImages();
			this.menuItems[0] = "Play Again";
			this.object.screen = 13;
			this.screenMode = 0;
			this.object.display.setCurrent(this.object.menuCanvas);
			break;
		case 17:
			this.drawLoading(graphics);
			this.release();
			this.loadImages();
			this.menuItems[0] = "Play Again";
			// Slot 5 takes the final score. It is saved when it is at least as high as any of the
			// five shown scores, through the menu canvas's own arrays and nameEntry.saveScore.
			this.scores[5] = this.object.game.totalScore;
			if (this.object.game.totalScore >= this.scores[0] || this.object.game.totalScore >= this.scores[1] || this.object.game.totalScore >= this.scores[2]
			    || this.object.game.totalScore >= this.scores[3] || this.object.game.totalScore >= this.scores[4]) {
				this.object.menuCanvas.scores[5] = this.object.game.totalScore;
				this.object.menuCanvas.playerNames[5] = this.object.nameEntry.name;
				this.object.nameEntry.saveScore();
			}

			this.object.screen = 2;
			this.screenMode = 0;
			this.object.display.setCurrent(this.object.menuCanvas);
			break;
		case 18:
			this.drawLoading(graphics);
			this.release();
			this.loadImages();
			this.menuItems[0] = "Continue";
			this.screenMode = 0;
			this.object.screen = 13;
			this.object.display.setCurrent(this.object.menuCanvas);
			break;
		case 19:
			this.drawLoading(graphics);
			this.release();
			this.loadImages();
			this.menuItems[0] = "Play Again";
			this.screenMode = 0;
			this.object.screen = 13;
			this.object.display.setCurrent(this.object.menuCanvas);
			break;
		// Story page before a new game. When skipStory is set, no page is drawn and the game
		// canvas is made current instead.
		case 20:
			if (!this.skipStory) {
				if (this.object.soundOff == 0) {
					try {
						this.player.start();
					} catch (Exception exception) {
					}
				}

				graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				this.textLines = new String[] { "At what point do you go from", "being a daredevil to sheer",
								"insane? With Wingman you", "cross that point when its",
								"not the wind beneath your", "wings that soars you to new",
								"heights, but the deafening", "roar of a jet wing engine",
								"strapped close to the seat", "of your pants. So throw",
								"caution to the wind, jump", "off a plane with a jet wing",
								"and see how far you can", "travel before crashing to", "the ground, and crash you",
								"surely will..." };
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, this.object.screenHeight - 15, this.object.screenWidth, 15);
				this.object.textFont.setStyle(1);
				this.object.textFont.drawString(graphics, "Next(#)", this.object.screenWidth - 5, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
				// All 16 lines fit one page of 16, so drawPagedText shows no page marks here.
				this.drawPagedText(graphics, this.textLines, this.object.screenWidth / 2, 60, 16, 15, 2);
			} else {
				this.screenMode = 2;
				this.object.display.setCurrent(this.object.game);
			}
			break;
		case 21:
			if (this.object.soundOff == 0) {
				try {
					this.player.start();
				} catch (Exception exception) {
				}
			}

			graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			this.object.textFont.setStyle(2);
			// The title of a sub screen reuses the highlighted menu button and the matching menu
			// label.
			graphics.drawImage(this.buttonImages[1], this.object.screenWidth / 2, 70, Graphics.TOP | Graphics.HCENTER);
			this.object.textFont.drawString(graphics, this.menuItems[1], this.object.screenWidth / 2, 74, Graphics.TOP | Graphics.HCENTER);
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, this.object.screenHeight - 15, this.object.screenWidth, 15);
			this.object.textFont.setStyle(1);
			this.object.textFont.drawString(graphics, "Back(#)", this.object.screenWidth, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
			this.textLines = new String[] { "The objective of the game", "is to travel as far as", "possible on your jet wings.",
							"Press 5 to climb higher,", "but you also expend your", "fuel in doing so. Gravity",
							"brings you down automatically.", "Collect bonus points and", "fuel along the way to",
							"obtain a high score." };
			this.drawPagedText(graphics, this.textLines, this.object.screenWidth / 2, 120, 10, 15, 2);
			break;
		case 23:
			if (this.object.soundOff == 0) {
				try {
					this.player.start();
				} catch (Exception exception) {
				}
			}

			graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			this.object.textFont.setStyle(2);
			graphics.drawImage(this.buttonImages[1], this.object.screenWidth / 2, 70, Graphics.TOP | Graphics.HCENTER);
			this.object.textFont.drawString(graphics, this.menuItems[3], this.object.screenWidth / 2, 74, Graphics.TOP | Graphics.HCENTER);
			int rowY = 130;
			this.object.textFont.setStyle(2);
			this.object.textFont.drawString(graphics, "Rank", 40, 110, Graphics.TOP | Graphics.LEFT);
			this.object.textFont.drawString(graphics, "Score", this.object.screenWidth / 2, 110, Graphics.TOP | Graphics.LEFT);

			// Ranks 1 to 5 only: the loop stops before slot 5, drawing rows 20 pixels apart from y
			// 130.
			for (int rank = 0; rank < this.scores.length - 1; ++rank) {
				this.object.textFont.drawString(graphics, "" + (rank + 1), 40, rowY + 3, Graphics.TOP | Graphics.LEFT);
				this.object.textFont.drawString(graphics, "" + this.scores[rank], this.object.screenWidth / 2, rowY + 3, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0, 0, 0);
				graphics.drawLine(30, rowY - 2, this.object.screenWidth - 30, rowY - 2);
				rowY += 20;
			}

			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, this.object.screenHeight - 15, this.object.screenWidth, 15);
			this.object.textFont.setStyle(1);
			this.object.textFont.drawString(graphics, "Back(#)", this.object.screenWidth, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
			break;
		case 24:
			if (this.object.soundOff == 0) {
				try {
					this.player.start();
				} catch (Exception exception) {
				}
			}

			graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			this.object.textFont.setStyle(2);
			graphics.drawImage(this.buttonImages[1], this.object.screenWidth / 2, 70, Graphics.TOP | Graphics.HCENTER);
			this.object.textFont.drawString(graphics, this.menuItems[4], this.object.screenWidth / 2, 74, Graphics.TOP | Graphics.HCENTER);
			this.textLines = new String[] { "Retrieval of", "Global Scorecard", "will depend on", "carrier networks",
							"and handset", "compatibility" };
			// Six lines on a 10 line page, so drawPagedText stops after the last line instead of
			// reading past the array.
			this.drawPagedText(graphics, this.textLines, this.object.screenWidth / 2, 130, 10, 15, 2);
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, this.object.screenHeight - 15, this.object.screenWidth, 15);
			this.object.textFont.setStyle(1);
			this.object.textFont.drawString(graphics, "Continue(*)", 5, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.LEFT);
			this.object.textFont.drawString(graphics, "Back(#)", this.object.screenWidth - 5, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
			break;
		case 25:
			graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			this.object.textFont.setStyle(2);
			graphics.drawImage(this.buttonImages[1], this.object.screenWidth / 2, 70, Graphics.TOP | Graphics.HCENTER);
			this.object.textFont.drawString(graphics, this.menuItems[5], this.object.screenWidth / 2, 74, Graphics.TOP | Graphics.HCENTER);
			this.textLines = new String[] { "Did you know that Fugu", "is a fatal delicacy?", "Now experience the",
							"same heart pounding", "but yet deliciously", "prepared menu of games", "@ www.acmemobile.example.",
							"What are you waiting", "for? Get Hooked!" };
			this.drawPagedText(graphics, this.textLines, this.object.screenWidth / 2, 110, 9, 15, 2);
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, this.object.screenHeight - 15, this.object.screenWidth, 15);
			this.object.textFont.setStyle(1);
			this.object.textFont.drawString(graphics, "Back(#)", this.object.screenWidth, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
			break;
		// Exit. It stops the music, calls destroyApp and then VSERV_BCI_CLASS_000.showAtEnd, and
		// returns at once, so the final color reset is skipped.
		case 26:
			if (this.object.soundOff == 0) {
				try {
					this.player.stop();
				} catch (Exception exception) {
				}
			}

			this.object.destroyApp(false);
			new VSERV_BCI_CLASS_000(this.object).showAtEnd();
			return;
		// Sound prompt. Star, through handleAction, keeps sound on and pound turns it off; both go
		// on to the intro, screen 1.
		case 101:
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, this.object.screenWidth, 320);
			graphics.drawImage(this.soundImage, this.object.screenWidth / 2, this.object.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, this.object.screenHeight - 15, this.object.screenWidth, 15);
			this.object.textFont.setStyle(1);
			this.object.textFont.drawString(graphics, "Yes(*)", 5, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.LEFT);
			this.object.textFont.drawString(graphics, "No(#)", this.object.screenWidth - 5, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
			break;
		// Global scorecard: five rows of globalScores starting at scrollOffset, filled by
		// parseResponse before it switches to this code.
		case 255:
			if (this.object.soundOff == 0) {
				try {
					this.player.start();
				} catch (Exception exception) {
				}
			}

			graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			this.object.textFont.setStyle(2);
			graphics.drawImage(this.buttonImages[1], this.object.screenWidth / 2, 70, Graphics.TOP | Graphics.HCENTER);
			this.object.textFont.drawString(graphics, this.menuItems[4], this.object.screenWidth / 2, 74, Graphics.TOP | Graphics.HCENTER);
			int lineY = 130;

			for (int row = 0; row < 5; ++row) {
				this.object.textFont.drawString(graphics, "" + this.globalScores[row + this.scrollOffset], 40, lineY + 3, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0, 0, 0);
				graphics.drawLine(30, lineY - 2, this.object.screenWidth - 30, lineY - 2);
				lineY += 20;
			}

			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, this.object.screenHeight - 15, this.object.screenWidth, 15);
			this.object.textFont.setStyle(1);
			this.object.textFont.drawString(graphics, "Back(#)", this.object.screenWidth - 5, this.object.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
			this.object.pagerFont.setStyle(1);
			// The { glyph is drawn while rows lie above, and } while scrollOffset is below 5, both
			// at the same spot.
			if (this.scrollOffset > 0) {
				this.object.pagerFont.drawString(graphics, "{", this.object.screenWidth / 2, this.object.screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
			}

			if (this.scrollOffset < 5) {
				this.object.pagerFont.drawString(graphics, "}", this.object.screenWidth / 2, this.object.screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		case 910:
			graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			break;
		case 999:
			this.drawLoading(graphics);
			break;
		// Game start. It stops the music, counts the load in stats.loads, sets the game state to
		// 20 and hands the display to the game canvas.
		case 7778:
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, this.object.screenWidth, this.object.screenHeight);
			graphics.setColor(255, 255, 255);
			graphics.drawString("LOADING...", this.object.screenWidth / 2, this.object.screenHeight / 2 - 15, Graphics.TOP | Graphics.HCENTER);
			if (this.object.soundOff == 0) {
				try {
					this.player.stop();
				} catch (Exception exception) {
				}
			}

			this.object.stats.loads++;
			this.object.game.state = 20;
			this.screenMode = 2;
			this.object.display.setCurrent(this.object.game);
			break;
		// Like 16, but parks on screen 910, which shows only the background until fire moves to
		// the submit prompt.
		case 9999:
			this.drawLoading(graphics);
			this.release();
			this.loadImages();
			this.menuItems[0] = "Play Again";
			this.screenMode = 0;
			this.object.screen = 910;
			this.object.display.setCurrent(this.object.menuCanvas);
			break;
		// Leaving the intro. It stops the music, rebuilds the player and images through release
		// and loadImages, then shows the menu. The progress reset lets the loading bar start from
		// 0 if code 0 is painted again.
		case 11112:
			if (this.object.soundOff == 0) {
				try {
					this.player.stop();
				} catch (Exception exception) {
				}
			}

			this.loadingProgress = 0;
			this.release();
			this.loadImages();
			this.object.screen = 2;
			break;
		default:
			break;
		}

		graphics.setColor(0, 0, 0);
	}

	/**
	 * Asks for a redraw of the same fixed 320 by 320 area that paint clears.
	 */
	public final void requestRepaint() {
		this.repaint(0, 0, 320, 320);
	}

	/**
	 * Moves selections for up, down, left and right on the screens that use them. Fire, star,
	 * pound and the soft key codes go either to handleAction or to direct screen changes.
	 */
	public final void keyPressed(int keyCode) {
		// Keys with no game action land in the default branch.
		switch (this.getGameAction(keyCode)) {
		case UP:
			if (this.object.screen == 2) {
				// Wraps: up on row 0 gives row 6, the last of the seven entries.
				this.menuIndex = this.menuIndex <= 0 ? this.menuIndex + (this.menuItems.length - 1) : this.menuIndex - 1;
			} else if (this.object.screen == 100) {
				this.pauseIndex = this.pauseIndex <= 0 ? this.pauseIndex + (this.pauseItems.length - 1) : this.pauseIndex - 1;
			} else if (this.object.screen == 99999) {
				this.entryIndex = this.entryIndex <= 0 ? this.entryIndex + (this.object.nameEntry.fields.length - 1) : this.entryIndex - 1;
			} else if (this.object.screen == 255) {
				if (this.scrollOffset > 0) {
					--this.scrollOffset;
				}
			} else if (this.object.screen == 7777) {
				if (this.optionIndex > 0) {
					--this.optionIndex;
				} else {
					this.optionIndex = 2;
				}
			} else if (this.object.screen == 20 || this.object.screen == 21 || this.object.screen == 212 || this.object.screen == 213 || this.object.screen == 214) {
				// Text screens page back here without a bound; drawPagedText clamps currentPage to
				// 1 or to the page count on the next paint.
				--this.currentPage;
			}
			break;
		case LEFT:
			if (this.object.screen == 99999) {
				// Letter index wraps over 26 values: left on 0 gives 25.
				this.letterIndex = this.letterIndex <= 0 ? this.letterIndex + 25 : this.letterIndex - 1;
				this.entryIndex = 0;
			} else if (this.object.screen == 2 && this.object.soundOff == 0 && this.menuIndex == 2 && this.volume > 0) {
				--this.volume;
				this.volumeControl.setLevel(this.volume * 20);
			}
			break;
		default:
			// left soft key or '*'
			if (keyCode == -21 || keyCode == KEY_STAR || keyCode == 21 || keyCode == -6) {
				if (this.object.screen == 11) {
					this.submitScore = true;
					this.object.display.setCurrent(this.object.submitCanvas);
				} else if (this.object.screen == 13) {
					this.submitScore = true;
					this.object.display.setCurrent(this.object.nameEntry);
				}

				// Star reaches handleAction on every screen except 10, 7, 13 and 11, so on most
				// screens it acts like fire.
				if (this.object.screen != 10 && this.object.screen != 7 && this.object.screen != 13 && this.object.screen != 11) {
					this.handleAction();
				}
			}

			// right soft key or '#'
			if (keyCode == -22 || keyCode == KEY_POUND || keyCode == 22 || keyCode == -7) {
				// On screens 24, 21, 23, 25 and 255, pound goes back to the menu. Elsewhere it
				// declines the sound prompt, declines submitting, or starts the game from the
				// story page.
				if (this.object.screen != 24 && this.object.screen != 21 && this.object.screen != 23 && this.object.screen != 25 && this.object.screen != 255) {
					if (this.object.screen == 101) {
						this.menuItems[2] = "Sound Off";
						this.object.soundOff = 1;
						this.object.screen = 1;
					} else if (this.object.screen == 13) {
						this.submitScore = false;
						this.object.screen = 2;
						this.object.display.setCurrent(this.object.menuCanvas);
					} else {
						if (this.object.screen == 20) {
							this.object.screen = 7778;
						}
					}
				} else {
					this.object.screen = 2;
				}
			}
			break;
		case RIGHT:
			if (this.object.screen == 99999) {
				this.letterIndex = this.letterIndex >= 25 ? 0 : this.letterIndex + 1;
				this.entryIndex = 0;
			} else if (this.object.screen == 2 && this.object.soundOff == 0 && this.menuIndex == 2 && this.volume < 5) {
				++this.volume;
				this.volumeControl.setLevel(this.volume * 20);
			}
			break;
		case DOWN:
			if (this.object.screen == 2) {
				this.menuIndex = this.menuIndex >= this.menuItems.length - 1 ? 0 : this.menuIndex + 1;
			} else if (this.object.screen == 100) {
				this.pauseIndex = this.pauseIndex >= this.pauseItems.length - 1 ? 0 : this.pauseIndex + 1;
			} else if (this.object.screen == 255) {
				if (this.scrollOffset < 5) {
					++this.scrollOffset;
				}
			} else if (this.object.screen == 99999) {
				this.entryIndex = this.entryIndex >= this.object.nameEntry.fields.length - 1 ? 0 : this.entryIndex + 1;
			} else if (this.object.screen == 7777) {
				if (this.optionIndex < 2) {
					++this.optionIndex;
				} else {
					this.optionIndex = 0;
				}
			} else if (this.object.screen == 20 || this.object.screen == 21 || this.object.screen == 212 || this.object.screen == 213 || this.object.screen == 214) {
				++this.currentPage;
			}
			break;
		case FIRE:
			// Fire on screen 9 goes to the submit prompt; screens 10, 7, 13 and 11 ignore it.
			if (this.object.screen != 10 && this.object.screen != 7 && this.object.screen != 13 && this.object.screen != 11 && this.object.screen != 9) {
				this.handleAction();
			} else if (this.object.screen == 9) {
				this.object.screen = 13;
				this.object.display.setCurrent(this.object.menuCanvas);
			}
		}

	}

	/**
	 * Performs the select action for the current screen code, then resets scrollOffset and
	 * currentPage, so any screen reached through it starts at its first row and page.
	 */
	private void handleAction() {
		// On the sub screens and the scorecard, the action is to return to the menu.
		if (this.object.screen != 23 && this.object.screen != 21 && this.object.screen != 25 && this.object.screen != 211 && this.object.screen != 212 && this.object.screen != 213 && this.object.screen != 214
		    && this.object.screen != 255) {
			if (this.object.screen == 101) {
				this.object.screen = 1;
			} else if (this.object.screen == 1) {
				// Fire on the intro leads to 11112, which rebuilds assets and opens the menu.
				this.object.screen = 11112;
			} else if (this.object.screen == 20) {
				this.object.screen = 7778;
			} else if (this.object.screen == 2) {
				// Row 0 starts or resumes play and row 2 toggles sound. Other rows move to code
				// menuIndex + 20; for example, Top Score at row 3 gives 23.
				if (this.menuIndex > 0) {
					if (this.menuIndex == 2) {
						if (this.menuItems[2].equals("Sound On")) {
							this.menuItems[2] = "Sound Off";

							try {
								this.player.stop();
							} catch (Exception exception) {
							}

							this.object.soundOff = 1;
						} else if (this.menuItems[2].equals("Sound Off")) {
							this.menuItems[2] = "Sound On";

							try {
								this.player.start();
							} catch (Exception exception) {
							}

							this.object.soundOff = 0;
						}
					} else {
						// menu entries map to screen states 21..26
						this.object.screen = this.menuIndex + 20;
					}
				} else {
					// Play Again clears skipStory, so the story page is shown again before play.
					if (this.menuItems[0].equals("Play Again")) {
						this.skipStory = false;
						this.object.screen = 20;
						this.object.display.setCurrent(this.object.menuCanvas);
					}

					if (this.menuItems[0].equals("Start Game")) {
						this.object.screen = 20;
						this.object.display.setCurrent(this.object.menuCanvas);
					}

					// Continue stops the music and resumes the paused game on the game canvas.
					if (this.menuItems[0].equals("Continue")) {
						if (this.object.soundOff == 0) {
							try {
								this.player.stop();
							} catch (Exception exception) {
							}
						}

						this.object.game.paused = false;
						this.object.game.resume();
						this.screenMode = 2;
						this.object.display.setCurrent(this.object.game);
					}
				}
			} else if (this.object.screen == 24) {
				// The download runs on its own thread, so the key handler returns at once.
				new Thread() {
					public void run() {
						GameCanvas2.this.fetchGlobalScores();
					}
				}.start();
			} else if (this.object.screen == 240) {
				// Code 240 fetches on the key handling thread instead of a new one.
				this.fetchGlobalScores();
			} else if (this.object.screen == 100) {
				// Pause menu rows: 0 resumes, 1 starts a new game through the story page, 2 opens
				// the main menu, and 3 exits through code 26.
				switch (this.pauseIndex) {
				case 0:
					if (this.object.soundOff == 0) {
						try {
							this.player.stop();
						} catch (Exception exception) {
						}
					}

					this.screenMode = 2;
					this.object.display.setCurrent(this.object.game);
					break;
				case 1:
					this.skipStory = false;
					this.object.screen = 20;
					this.object.display.setCurrent(this.object.menuCanvas);
					break;
				case 2:
					this.object.screen = 2;
					this.object.display.setCurrent(this.object.menuCanvas);
					break;
				case 3:
					this.object.screen = 26;
					break;
				default:
					break;
				}
			} else if (this.object.screen == 910) {
				this.object.screen = 13;
				this.object.display.setCurrent(this.object.menuCanvas);
			} else if (this.object.screen == 99999) {
				// Name entry is done. The same high score check as paint code 17 runs, then the
				// flow goes to the submit canvas when the player chose to submit, or back to the
				// menu.
				this.object.nameEntry.entryField = null;
				this.scores[5] = this.object.game.totalScore;
				if (this.object.game.totalScore >= this.scores[0] || this.object.game.totalScore >= this.scores[1] || this.object.game.totalScore >= this.scores[2]
				    || this.object.game.totalScore >= this.scores[3] || this.object.game.totalScore >= this.scores[4]) {
					this.object.menuCanvas.scores[5] = this.object.game.totalScore;
					this.object.menuCanvas.playerNames[5] = this.object.nameEntry.name;
					this.object.nameEntry.saveScore();
				}

				if (this.submitScore) {
					this.object.screen = 11;
					this.object.submitCanvas.showSubmit(this.object.game.totalScore, this.object.nameEntry.name);
					this.object.display.setCurrent(this.object.submitCanvas);
				} else {
					this.object.screen = 2;
					this.object.display.setCurrent(this.object.menuCanvas);
				}
			}
		} else {
			this.object.screen = 2;
		}

		this.scrollOffset = 0;
		this.currentPage = 0;
	}

	/**
	 * Black screen with a centred white LOADING... line, drawn by the loading codes before their
	 * release and reload work.
	 */
	private void drawLoading(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, this.object.screenWidth, this.object.screenHeight);
		graphics.setColor(255, 255, 255);
		graphics.drawString("LOADING...", this.object.screenWidth / 2, this.object.screenHeight / 2 - 15, Graphics.TOP | Graphics.HCENTER);
	}

	private void drawPagedText(Graphics graphics, String[] lines, int x, int y, int linesPerPage, int lineHeight, int style) {
		if (lines.length % linesPerPage == 0) {
			this.pageCount = lines.length / linesPerPage;
		} else {
			this.pageCount = lines.length / linesPerPage + 1;
		}

		if (this.currentPage < 1) {
			this.currentPage = 1;
		}

		if (this.currentPage > this.pageCount) {
			this.currentPage = this.pageCount;
		}

		this.object.textFont.setStyle(2);

		for (int line = this.currentPage * linesPerPage - linesPerPage; line < this.currentPage * linesPerPage; ++line) {
			// The row offset is the line minus the page's first line, so each page starts again at
			// y.
			this.object.textFont.drawString(graphics, lines[line], x, y + (line - this.currentPage * linesPerPage + linesPerPage) * 15, Graphics.TOP | Graphics.HCENTER);
			if (line == lines.length - 1) {
				line = 100;
			}
		}

		this.object.pagerFont.setStyle(1);
		// The first of several pages gets }, the last gets {, and middle pages draw both at the
		// same spot; a single page gets neither.
		if (this.currentPage == 1 && this.pageCount != 1) {
			this.object.pagerFont.drawString(graphics, "}", x, this.object.screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
		} else if (this.currentPage == this.pageCount && this.pageCount != 1) {
			this.object.pagerFont.drawString(graphics, "{", x, this.object.screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
		} else if (this.pageCount > 1) {
			this.object.pagerFont.drawString(graphics, "}", x, this.object.screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
			this.object.pagerFont.drawString(graphics, "{", x, this.object.screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Reads six name and score pairs laid out as
	 * name@score/name*score~name^score(name)score!name#score%name&score, then an optional $ and
	 * player id, ending in a one digit flag. Each delimiter is found by its first occurrence, so
	 * names must not contain any of them. A parse failure is printed and keeps the fields set
	 * before it.
	 */
	final void parseScoreData(String data) {
		try {
			this.names[0] = data.substring(0, data.indexOf('@'));
			this.scores[0] = Integer.parseInt(data.substring(data.indexOf('@') + 1, data.indexOf('/')));
			this.names[1] = data.substring(data.indexOf('/') + 1, data.indexOf('*'));
			this.scores[1] = Integer.parseInt(data.substring(data.indexOf('*') + 1, data.indexOf('~')));
			this.names[2] = data.substring(data.indexOf('~') + 1, data.indexOf('^'));
			this.scores[2] = Integer.parseInt(data.substring(data.indexOf('^') + 1, data.indexOf('(')));
			this.names[3] = data.substring(data.indexOf('(') + 1, data.indexOf(')'));
			this.scores[3] = Integer.parseInt(data.substring(data.indexOf(')') + 1, data.indexOf('!')));
			this.names[4] = data.substring(data.indexOf('!') + 1, data.indexOf('#'));
			this.scores[4] = Integer.parseInt(data.substring(data.indexOf('#') + 1, data.indexOf('%')));
			this.names[5] = data.substring(data.indexOf('%') + 1, data.indexOf('&'));
			if (data.indexOf("$") != -1) {
				// With a $, the sixth score lies between & and $, and the id taken here is cut
				// again below.
				this.scores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.indexOf('$')));
				this.object.playerId = data.substring(data.indexOf('$') + 1, data.length());
			} else {
				// Without a '$', the last score field runs up to the final flag character.
				this.scores[5] = Integer.parseInt(data.substring(data.indexOf('&') + 1, data.length() - 1));
			}

			// With a '$', playerId ends up as the text after it minus the final character, and that
			// last character is parsed as recordFlag. For "A@10/B*9~C^8(D)7!E#6%F&5$x1" this gives
			// playerId "x" and recordFlag 1.
			if (data.indexOf("$") != -1) {
				this.object.playerId = data.substring(data.indexOf('$') + 1, data.length() - 1);
			}
			// Only the final character is parsed, so it must be a digit; otherwise the exception
			// is printed after every other field is already set.
			this.recordFlag = Integer.parseInt(data.substring(data.length() - 1));
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Builds the score query from the first two name entry fields, reads the whole HTTP reply one
	 * byte at a time into response, and hands it to parseResponse. Being synchronized, two fetch
	 * threads started by repeated presses run one after the other instead of sharing response and
	 * connection.
	 */
	private synchronized void fetchGlobalScores() {
		InputStream stream = null;
		try {
			// Missing or empty name entry fields are sent as empty parameters.
			if (this.object.nameEntry.fields[0] != null && this.object.nameEntry.fields[0] != "") {
				this.userName = this.object.nameEntry.fields[0];
			} else {
				this.userName = "";
			}

			if (this.object.nameEntry.fields[1] != null && this.object.nameEntry.fields[1] != "") {
				this.userEmail = this.object.nameEntry.fields[1];
			} else {
				this.userEmail = "";
			}

			this.response = "";
			this.url = "http://www.acmemobile.example/backend/globalhighscore1.asp?game=WingMan&name="
					+ encodeParam(this.userName) + "&email=" + encodeParam(this.userEmail);
			// The connection is kept in a field so the finally block can close it.
			this.connection = (HttpConnection) Connector.open(this.url);
			stream = this.connection.openInputStream();
			this.connection.getLength();
			this.connection.getResponseCode();

			int read;
			while ((read = stream.read()) != -1) {
				this.response = this.response + (char) read;
			}

			this.parseResponse();
		} catch (Exception exception) {
			// Any network or parse failure returns to the main menu.
			this.object.screen = 2;
			exception.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				this.connection.close();
				this.connection = null;
				System.gc();
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}
	}

	// percent-encodes a value for use as a URL query parameter
	private static String encodeParam(String value) {
		// Encodes the UTF-8 bytes, falling back to the platform charset. Letters, digits, - _ and
		// . are kept as they are; other bytes become %XX in upper case hex, so a space gives %20
		// and é (UTF-8 C3 A9) gives %C3%A9.
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException exception) {
			bytes = value.getBytes();
		}

		StringBuffer buffer = new StringBuffer();
		for (int index = 0; index < bytes.length; ++index) {
			// Masking turns signed bytes such as -61 into 195, so the hex form has two digits.
			int code = bytes[index] & 0xFF;
			if ((code >= 'a' && code <= 'z') || (code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9') || code == '-' || code == '_' || code == '.') {
				buffer.append((char) code);
			} else {
				buffer.append('%');
				// Pads single digit codes: newline, 10, gives %0A rather than %A.
				if (code < 16) {
					buffer.append('0');
				}
				buffer.append(Integer.toHexString(code).toUpperCase());
			}
		}
		return buffer.toString();
	}

	// entries are separated by "~~"; escaped unicode sequences are decoded
	private void parseResponse() {
		try {
			// Holds up to 10 entries. After the ninth, count stays at 9, so later entries
			// overwrite slot 9.
			this.resultCapacity = 10;
			this.rawEntries = new String[this.resultCapacity];
			this.globalScores = new String[this.resultCapacity];
			int count = 0;

			// Only text followed by ~~ becomes an entry; anything after the last ~~ is dropped.
			while (this.response.indexOf("~~") != -1) {
				this.rawEntries[count] = this.response.substring(0, this.response.indexOf("~~"));
				String entry = this.rawEntries[count];
				StringBuffer buffer = new StringBuffer();
				int start = -2;
				int end = entry.indexOf("\\u", -2);

				while (start != end) {
					// No escape at all, so the entry is copied unchanged.
					if (end == -1) {
						buffer.append(entry);
						break;
					}

					if (start < 0) {
						start = 0;
					}

					// The entry starts with an escape, so the first piece would be empty. The end
					// moves to the next escape, or to 0 when there is none, which makes an empty
					// piece and lets the next step take the whole entry.
					if (end == 0) {
						end = entry.indexOf("\\u", start + 2);
					}

					if (end == -1) {
						end = 0;
					}

					String part = entry.substring(start, end);
					if (part.indexOf("\\u") >= 0) {
						String hex = part.substring(2, 6);
						String rest = part.substring(6, part.length());
						char decoded = (char) Integer.parseInt(hex, 16);
						buffer.append(new Character(decoded).toString());
						buffer.append(rest);
					} else {
						buffer.append(part);
					}

					start = end;
					if ((end = entry.indexOf("\\u", start + 2)) == -1) {
						end = entry.length();
					}
				}

				this.globalScores[count] = buffer.toString();
				this.response = this.response.substring(this.response.indexOf("~~") + 2);
				// The ninth stored entry switches to scorecard screen 255. With fewer than nine
				// entries, the screen is left as it was.
				if (count < this.resultCapacity - 1) {
					++count;
					if (count == this.resultCapacity - 1) {
						this.object.screen = 255;
						this.object.display.setCurrent(this.object.menuCanvas);
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}
}
