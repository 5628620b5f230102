/*
 * Draws and drives every screen outside the gameplay itself: the loading bar, the sound prompt,
 * the intro, the main and pause menus, paged text screens, local top scores and a downloaded
 * global score list. All of this runs on one Canvas whose behaviour is chosen by the shared
 * wingMan.screen. keyPressed and handleSelect only change that state, the menu indexes and the
 * sound settings. paint reads the state each frame, and several states carry out their own
 * transition during paint by reloading images and handing the display to game, nameEntry or
 * submitCanvas. releaseImages drops the images, closes the player, and loadImages must rebuild
 * them before menu states draw again. Global scores travel from fetchGlobalScores through
 * parseRecords into decodedRecords, which the OPTION_SELECT list shows.
 */
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Besides the named constants below, wingMan.screen also takes bare values such as 7, 9, 10, 15,
 * 18, 19, 211 to 214 and 910, which paint and the key handlers test directly.
 */
public final class GameScreen extends Canvas{
	private WingMan wingMan;
	/**
	 * Set by parseScoreData from the final character of the stored score string.
	 */
	int suffix;
	private int pageCount;
	/**
	 * Volume step from 0 to 5, multiplied by 20 for VolumeControl.setLevel, so each step is 20 and
	 * level 5 gives 100.
	 */
	private int volumeLevel=5;
	private Image loadingImage;
	private Image introImage;
	private Image menuBackground;
	private Image soundImage;
	private Image volumeOnImage;
	private Image volumeOffImage;
	/**
	 * Index 0 is the plain button and index 1 the highlighted one, drawn behind the selected main
	 * menu row and behind screen titles.
	 */
	private Image[]buttonImages;
	/**
	 * One-based page of the current paged text screen. The key handlers may push it out of range,
	 * and drawPagedText clamps it back to 1..pageCount on the next paint.
	 */
	private int pageIndex;
	/**
	 * Width in pixels of the red loading fill. It grows by 5 per LOADING paint up to the 120-pixel
	 * bar width, which fits in a byte.
	 */
	private byte loadProgress;
	/**
	 * True when score entry was opened from the submit prompt; handleSelect then moves on to
	 * submitCanvas instead of back to the main menu.
	 */
	boolean fromDialog;
	/**
	 * Set when the main menu is reached from a paused game, so that a later GAME_SCREEN paint
	 * skips the story text and returns straight to game.
	 */
	private boolean resumed;
	final static int LOADING=0;
	final static int DRAW_LOADING=999;
	final static int LANGUAGE_SELECT=7777;
	final static int OPTION_SELECT=255;
	final static int SOUND_OFF=101;
	final static int INTRO=1;
	final static int GAME_SCREEN=20;
	final static int START_GAME=7778;
	final static int HELP=21;
	final static int ABOUT=25;
	final static int EXIT_GAME=26;
	final static int CONFIRM_PAUSE=100;
	final static int GAME_END=9999;
	final static int GAME_QUIT=11112;
	final static int ACHIEVEMENT_HIGHSCORE=16;
	final static int MAIN_MENU=2;	
	final static int ACHIEVEMENT_SCREEN=17;	
	final static int ONLINE_GLOBALSCORE=240;
	final static int HIGHSCORE8=23;
	final static int CONFIRMATION=13;
	final static int GLOBALSCORE=24;
	final static int USER_ENTRY=99999;
	final static int THANKS1=11;	
	
	/**
	 * Set to 2 whenever the display is handed to game, and to 0 when this canvas is shown
	 * again.
	 */
	int returnState;
	
	private int letterIndex;
	private int entryIndex;
	private int optionIndex;
	String[] names =new String[]{"A","B","C","D","E","F"};
	/**
	 * Six slots. Indexes 0 to 4 are the ranked table on the top score screen, and index 5 holds
	 * the finished game's score and name before saving.
	 */
	int [] scores=new int[]{0,0,0,0,0,0};
	/**
	 * Entry 0 is relabelled Start Game, Play Again or Continue, and handleSelect branches on that
	 * text. Entry 2 toggles between Sound On and Sound Off and is also compared by text.
	 */
	private String[] menuItems=new String[]{"Start Game","Instructions","Sound On","Top Score","Global Scorecard","About Brightfin","Exit"};
	/**
	 * Order matches cases 0 to 3 in handleSelect's CONFIRM_PAUSE branch.
	 */
	private String[] pauseItems=new String[]{"Continue","New Game","Main Menu","Exit"};
	private String[] textLines;
	private Player player;
	private InputStream midiStream;
	private VolumeControl volumeControl;
	/**
	 * First visible row of the global list. It is kept within 0..5, so five rows from it never
	 * pass index 9 of decodedRecords.
	 */
	private int scrollOffset;
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	/**
	 * Static guard that lets the EXIT_GAME work run only once, even if that state is painted
	 * again.
	 */
	static boolean isEndInstanceRunning;
	
	public GameScreen(WingMan wingMan) {
		this.wingMan = wingMan;
		try
		{
			// Only the images needed before the menu exists are loaded here; the menu resources
			// come later from loadImages.
			loadingImage=Image.createImage("/loading.png");
			introImage=Image.createImage("/intro.png");
			soundImage=Image.createImage("/sound.png");
			midiStream = this.getClass().getResourceAsStream("/intro.mid");
			player = Manager.createPlayer(midiStream, "audio/midi");
			player.prefetch();
			player.realize();
			volumeControl = (VolumeControl) player.getControl("VolumeControl");	
			// Starts at 5 * 20 = 100, the top of the VolumeControl range.
			volumeControl.setLevel(volumeLevel*20);
		}
		catch (Exception e) {
			// A failure leaves the remaining fields null. The player.start calls in paint are
			// wrapped in try blocks, so they swallow the resulting exceptions.
			e.printStackTrace();
		}
	}
	
	public final void releaseImages()
	{
		loadingImage=null;
		introImage=null;
		menuBackground=null;
		midiStream=null;
		if(player!=null)
			player.close();
		player=null;
		soundImage=null;
		volumeOnImage=null;
		volumeOffImage=null;
		buttonImages=null;
		// Asks for collection so the dropped images can be reclaimed before loadImages allocates
		// new ones.
		System.gc();
	}
		
	private void loadImages()
	{
		GameCanvas game=wingMan.game;
		try {
			// Game images are loaded here as well, so a single loading pause covers both screens.
			game.loadImages();
		} catch (Exception e) {
			System.out.println("Error in image loading"+e); 
		}
		// The flag is set even when game.loadImages threw, because it is assigned after the catch.
		game.imagesLoaded=true;
		try {			
			buttonImages=new Image[2];
			for(int i=0;i<buttonImages.length;i++)
				buttonImages[i]=Image.createImage("/mbtn"+i+".png");
			volumeOnImage=Image.createImage("/vol1.png");
			volumeOffImage=Image.createImage("/vol0.png");
			menuBackground=Image.createImage("/menubg.png");
			// A fresh stream and player are built each time; a player still held here (state 15
			// reloads without releaseImages) is closed first.
			if(player!=null)
				player.close();
			midiStream = this.getClass().getResourceAsStream("/intro.mid");
			player = Manager.createPlayer(midiStream, "audio/midi");
			player.prefetch();
			player.realize();
			volumeControl = (VolumeControl) player.getControl("VolumeControl");	
			volumeControl.setLevel(volumeLevel*20);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public final void paint(Graphics g)
	{
		
		g.setFont(wingMan.font);
		g.setColor(0,0,0);//black background
		// Clears a fixed 320x320 area, independent of wingMan.screenWidth and screenHeight.
		g.fillRect(0,0,320,320);
		
		// Each case draws its screen. Several cases also perform the transition: they change
		// wingMan.screen and re-show a Displayable, so the following paint draws the new state.
		switch(wingMan.screen)
		{
				
			case LOADING:
				g.setColor(255,255,255);//background
				g.fillRect(0,0,wingMan.screenWidth,320);
				g.drawImage(loadingImage,wingMan.screenWidth/2,wingMan.screenHeight/2,Graphics.HCENTER|Graphics.VCENTER);
				g.setColor(255,255,255);
				// The bar is 120 pixels wide, centred horizontally and 10 pixels above the bottom
				// edge; its red fill is loadProgress pixels wide.
				g.fillRect(wingMan.screenWidth/2-60, wingMan.screenHeight-10, 120, 8);
				g.setColor(255,0,0);
				g.fillRect(wingMan.screenWidth/2-60, wingMan.screenHeight-10, loadProgress, 8);
				g.setColor(0,0,0);
				g.drawRect(wingMan.screenWidth/2-60, wingMan.screenHeight-10, 120, 8);
				// After 24 paints loadProgress reaches 120 and the sound prompt follows. The bar
				// counts paints, not loaded resources.
				loadProgress+=5;
				if(loadProgress>=120)
				{
					loadProgress=0;
					wingMan.screen=SOUND_OFF;
				}
			break;
			
			case INTRO://intro
				// soundOff 0 means sound is on.
				if(wingMan.soundOff==0)
					try{player.start();}catch(Exception e){}
				g.drawImage(introImage, 0, 0, Graphics.LEFT|Graphics.TOP);
			break;
			
			case MAIN_MENU:
				if(wingMan.soundOff==0)
					try{player.start();}catch(Exception e){}
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT|Graphics.TOP);
				// Row i is drawn at y = 10 + 16 * i, so the seventh row starts at y = 106. The
				// selected row uses buttonImages[1].
				for(int i=0;i<menuItems.length;i++)
				{
					if(i != menuIndex)
						g.drawImage(buttonImages[0],6,10+i*16, Graphics.LEFT|Graphics.TOP);
					else
						g.drawImage(buttonImages[1],6,10+i*16, Graphics.LEFT|Graphics.TOP);
					wingMan.textFont.setStyle(2);
					wingMan.textFont.drawString(g,menuItems[i],8,10+i*16+2,Graphics.LEFT|Graphics.TOP);
				}			
				
				if(wingMan.soundOff==0)
				{
					// The volume bar appears only while the Sound row, index 2, is highlighted.
					if(menuIndex==2)//selected sound option
					{
						g.drawImage(volumeOffImage,63,10+menuIndex*16-1,Graphics.LEFT|Graphics.TOP);
						// The clip reveals 5 pixels of volumeOnImage per volume step over the
						// dimmed bar; at level 3 it is 15 pixels wide. The clip is reset
						// afterwards so later drawing is not cut off.
						g.setClip(72,10+menuIndex*16-1+1,5*volumeLevel,15);
						g.drawImage(volumeOnImage,72,10+menuIndex*16-1+1,Graphics.LEFT|Graphics.TOP);
						g.setClip(0,0,320,320);
					}
				}			
			
			break;
			
			case CONFIRMATION://submit score prompt
			{
				g.setColor(0,0,0);//background
				g.fillRect(0,0,wingMan.screenWidth,wingMan.screenHeight);
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT|Graphics.TOP);
				textLines=new String[]{"Submit your score","to compete with","gamers from all","around the globe","(This feature","will depend on","carrier networks","and handset","compatibility.)"};
				// Nine lines per page at 10-pixel spacing, so this nine-line prompt fits on one
				// page and shows no arrows.
				drawPagedText(g,textLines,wingMan.screenWidth/2,10,9,10,2);			
				
				g.setColor(0,0,0);//background
				g.fillRect(0,wingMan.screenHeight-15,wingMan.screenWidth,15);
				wingMan.textFont.setStyle(1);
				wingMan.textFont.drawString(g,"Yes(*)",5,wingMan.screenHeight-15+1, Graphics.LEFT|Graphics.TOP);
				wingMan.textFont.drawString(g,"No(#)",wingMan.screenWidth-5,wingMan.screenHeight-15+1, Graphics.RIGHT|Graphics.TOP);
				
				break;
			
			}
			// Only the background is drawn; FIRE in state 9 moves to CONFIRMATION.
			case 9:
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT|Graphics.TOP);
			break;
			
			// Reached after GAME_END; FIRE here goes through handleSelect to CONFIRMATION.
			case 910:
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT|Graphics.TOP);
			break;
			
			case GAME_END:
				// LOADING... is drawn into this frame first, because the reload that follows
				// blocks until every resource is created.
				drawLoading(g);
				releaseImages();
				loadImages();
				menuItems[0]="Play Again";
					wingMan.screen=910;
					returnState=0;
					wingMan.display.setCurrent(wingMan.menuCanvas);
				
				break;
			case ACHIEVEMENT_SCREEN:
				drawLoading(g);
				releaseImages();
				loadImages();
				menuItems[0]="Play Again";
				scores[5]=wingMan.game.totalScore;
		
				// The score is saved with the player's name if it is at least as large as any one
				// of the five ranked scores, so a tie with the lowest entry also qualifies.
				if(wingMan.game.totalScore>=scores[0]||wingMan.game.totalScore>=scores[1]||wingMan.game.totalScore>=scores[2]||wingMan.game.totalScore>=scores[3]||wingMan.game.totalScore>=scores[4])
				{
					wingMan.menuCanvas.scores[5]=wingMan.game.totalScore;
					wingMan.menuCanvas.playerNames[5]=wingMan.nameEntry.name;
					wingMan.nameEntry.saveScore();
				}
				wingMan.screen=MAIN_MENU;
				returnState=0;
				wingMan.display.setCurrent(wingMan.menuCanvas);
				break;
			case ACHIEVEMENT_HIGHSCORE:
				drawLoading(g);
				releaseImages();
				loadImages();
				menuItems[0]="Play Again";
				wingMan.screen=CONFIRMATION;
				returnState=0;
				wingMan.display.setCurrent(wingMan.menuCanvas);
					
				break;	
				
			// Same reload as case 19, except that the main menu's first item becomes Continue
			// instead of Play Again.
			case 18:
				drawLoading(g);
				releaseImages();
				loadImages();
				menuItems[0]="Continue";
				returnState=0;
				wingMan.screen=CONFIRMATION;
				wingMan.display.setCurrent(wingMan.menuCanvas);
				break;
				
			case 19:
				drawLoading(g);
				releaseImages();
				loadImages();
				menuItems[0]="Play Again";
				returnState=0;
				wingMan.screen=CONFIRMATION;
				wingMan.display.setCurrent(wingMan.menuCanvas);
				break;
				
			case GAME_SCREEN:
				// A resumed game skips the story text, and this state just hands the display back
				// to game.
				if(!resumed)
				{			
					if(wingMan.soundOff==0)
						try{player.start();}catch(Exception e){}
					g.drawImage(menuBackground, 0, 0, Graphics.LEFT|Graphics.TOP);
					textLines=new String[]{"At what point do","you go from being","a daredevil to sheer","insane? With Wingman","you cross that point","when its not the","wind beneath your","wings that soars you","to new heights, but","the deafening roar","of a jet wing engine","strapped close to ","the seat of your","pants. So throw","caution to the wind,","jump off a plane","with a jet wing and","see how far you","can travel before","crashing to the","ground, and crash","you surely will..."};
					g.setColor(0,0,0);//background
					g.fillRect(0,wingMan.screenHeight-15,wingMan.screenWidth,15);
					wingMan.textFont.setStyle(1);
					wingMan.textFont.drawString(g,"Next(#)",wingMan.screenWidth-5,wingMan.screenHeight-15+1, Graphics.RIGHT|Graphics.TOP);
					drawPagedText(g,textLines,wingMan.screenWidth/2,10,8,11,2);			
				
				}
				else
				{
					returnState=2;
					wingMan.display.setCurrent(wingMan.game);
				}
			break;
			
			case HELP:
				if(wingMan.soundOff==0)
					try{player.start();}catch(Exception e){}
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT|Graphics.TOP);
		
				wingMan.textFont.setStyle(2);
				// The title is drawn on the highlighted button and reuses the main menu label at
				// index 1.
				g.drawImage(buttonImages[1],wingMan.screenWidth/2,10, Graphics.HCENTER|Graphics.TOP);
				wingMan.textFont.drawString(g,menuItems[1],wingMan.screenWidth/2,12,Graphics.HCENTER|Graphics.TOP);
				g.setColor(0,0,0);//background
				g.fillRect(0,wingMan.screenHeight-15,wingMan.screenWidth,15);
				wingMan.textFont.setStyle(1);
				wingMan.textFont.drawString(g,"Back(#)",wingMan.screenWidth,wingMan.screenHeight-15+1, Graphics.RIGHT|Graphics.TOP);
				textLines=new String[]{"The objective of the","game is to travel as","far as possible on","your jet wings.","Press 5 to climb","higher, but you also","expend your fuel in","doing so. Gravity","brings you down","automatically.","Collect bonus points","and fuel along the","way to obtain a","high score."};
				// 14 lines at 7 per page gives exactly two pages.
				drawPagedText(g,textLines,wingMan.screenWidth/2,30,7,11,2);
			
			break;
			
			case ABOUT:
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT|Graphics.TOP);
				wingMan.textFont.setStyle(2);
				g.drawImage(buttonImages[1],wingMan.screenWidth/2,10, Graphics.HCENTER|Graphics.TOP);
				wingMan.textFont.drawString(g,menuItems[5],wingMan.screenWidth/2,12,Graphics.HCENTER|Graphics.TOP);
				textLines=new String[]{"Did you know that","Fugu is a fatal","delicacy? Now","experience the same","heart pounding but","yet deliciously","prepared menu of","games @ www.","brightfin.example.","What are you","waiting for?","Get Hooked!"};
				// 12 lines at 8 per page gives two pages, and the second shows only 4 lines.
				drawPagedText(g,textLines,wingMan.screenWidth/2,30,8,10,2);	
			
				g.setColor(0,0,0);//background
				g.fillRect(0,wingMan.screenHeight-15,wingMan.screenWidth,15);
				wingMan.textFont.setStyle(1);
				wingMan.textFont.drawString(g,"Back(#)",wingMan.screenWidth,wingMan.screenHeight-15+1, Graphics.RIGHT|Graphics.TOP);
			break;
			
			case GLOBALSCORE:
				if(wingMan.soundOff==0)
					try{player.start();}catch(Exception e){}
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT|Graphics.TOP);
				wingMan.textFont.setStyle(2);
				g.drawImage(buttonImages[1],wingMan.screenWidth/2,10, Graphics.HCENTER|Graphics.TOP);
				wingMan.textFont.drawString(g,menuItems[4],wingMan.screenWidth/2,12,Graphics.HCENTER|Graphics.TOP);
				textLines=new String[]{"Retrieval of","Global Scorecard","will depend on","carrier networks","and handset","compatibility"};
				// Six lines with 10 per page fit on a single page.
				drawPagedText(g,textLines,wingMan.screenWidth/2,35,10,10,2);	
				g.setColor(0,0,0);//background
				g.fillRect(0,wingMan.screenHeight-15,wingMan.screenWidth,15);
				wingMan.textFont.setStyle(1);
				wingMan.textFont.drawString(g,"Continue(*)",5,wingMan.screenHeight-15+1, Graphics.LEFT|Graphics.TOP);
				wingMan.textFont.drawString(g,"Back(#)",wingMan.screenWidth-5,wingMan.screenHeight-15+1, Graphics.RIGHT|Graphics.TOP);				
			break;
			
			case HIGHSCORE8:
				if(wingMan.soundOff==0)
					try{player.start();}catch(Exception e){}
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT|Graphics.TOP);						
				wingMan.textFont.setStyle(2);
				g.drawImage(buttonImages[1],wingMan.screenWidth/2,10, Graphics.HCENTER|Graphics.TOP);
				wingMan.textFont.drawString(g,menuItems[3],wingMan.screenWidth/2,12,Graphics.HCENTER|Graphics.TOP);
				// Rows start at y = 47 and step 12 pixels. A divider is drawn on each row's top
				// edge, with the text one pixel below it.
				int y1=47;
				wingMan.textFont.setStyle(2);
				wingMan.textFont.drawString(g,"Rank",20,35,Graphics.LEFT|Graphics.TOP);
				wingMan.textFont.drawString(g,"Score",wingMan.screenWidth/2,35,Graphics.LEFT|Graphics.TOP);
				// scores.length - 1 limits the table to the five ranked slots, so slot 5 is never
				// listed.
				for(int y=0;y<scores.length-1;y++)
				{
					wingMan.textFont.drawString(g,""+(y+1),20,y1+1,Graphics.LEFT|Graphics.TOP);
					wingMan.textFont.drawString(g,""+scores[y],wingMan.screenWidth/2,y1+1,Graphics.LEFT|Graphics.TOP);
					g.setColor(0,0,0);
					g.drawLine(10, y1, wingMan.screenWidth-10, y1);
					y1+=12;
				}
				g.setColor(0,0,0);//background
				g.fillRect(0,wingMan.screenHeight-15,wingMan.screenWidth,15);
				wingMan.textFont.setStyle(1);
				wingMan.textFont.drawString(g,"Back(#)",wingMan.screenWidth,wingMan.screenHeight-15+1, Graphics.RIGHT|Graphics.TOP);				
				break;
			
			case OPTION_SELECT:
				if(wingMan.soundOff==0)
					try{player.start();}catch(Exception e){}
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT|Graphics.TOP);						
				wingMan.textFont.setStyle(2);
				g.drawImage(buttonImages[1],wingMan.screenWidth/2,10, Graphics.HCENTER|Graphics.TOP);
				wingMan.textFont.drawString(g,menuItems[4],wingMan.screenWidth/2,12,Graphics.HCENTER|Graphics.TOP);
				y1=47;
				for(int y=0;y<5;y++)
				{
					// Shows rows scrollOffset to scrollOffset + 4 of the downloaded list. With
					// scrollOffset at most 5, the highest index read is 9, the last slot
					// parseRecords fills.
					wingMan.textFont.drawString(g,""+decodedRecords[y+scrollOffset],10,y1+1,Graphics.LEFT|Graphics.TOP);
					g.setColor(0,0,0);
					g.drawLine(10, y1, wingMan.screenWidth-10, y1);
					y1+=12;
				}
				g.setColor(0,0,0);//background
				g.fillRect(0,wingMan.screenHeight-15,wingMan.screenWidth,15);
				wingMan.textFont.setStyle(1);
				wingMan.textFont.drawString(g,"Back(#)",wingMan.screenWidth-5,wingMan.screenHeight-15+1, Graphics.RIGHT|Graphics.TOP);				
				wingMan.pagerFont.setStyle(1);
				// The '{' marker shows while rows remain above, and '}' while the offset is below
				// 5; both are drawn at the same spot.
				if(scrollOffset>0)
				{
					wingMan.pagerFont.drawString(g,"{",wingMan.screenWidth/2,wingMan.screenHeight-12,Graphics.HCENTER|Graphics.TOP);
				}
				if(scrollOffset<5)
				{
					wingMan.pagerFont.drawString(g,"}",wingMan.screenWidth/2,wingMan.screenHeight-12,Graphics.HCENTER|Graphics.TOP);
				}				
			break;
			
			case 15://back to the menu with the game kept for continuing
				// Images are reloaded without releaseImages first. resetting pauseIndex makes the
				// pause menu open at Continue next time.
				drawLoading(g);
				loadImages();
			
				menuItems[0]="Continue";
				resumed=true;
				pauseIndex=0;
				wingMan.screen=MAIN_MENU;
				returnState=0;
				wingMan.display.setCurrent(wingMan.menuCanvas);
				break;
	
			// Counts the start and sets game.state to 20 before showing game; the
			// menu music is stopped only when sound is on.
			case START_GAME:
				drawLoading(g);
				if(wingMan.soundOff==0)
					try{player.stop();}catch(Exception e){}
				wingMan.stats.loads++;
				wingMan.game.state=20;
				returnState=2;
				wingMan.display.setCurrent(wingMan.game);
				break;
	
			// Reached from INTRO by a select; it rebuilds the menu resources, and the next paint
			// draws MAIN_MENU.
			case GAME_QUIT:
				if(wingMan.soundOff==0)
					try{player.stop();}catch(Exception e){}
				loadProgress=0;
				releaseImages();
				loadImages();
				wingMan.screen=MAIN_MENU;		
				break;
			
			// Yes (* or FIRE) keeps sound on through handleSelect, while No (#) turns it off in
			// keyPressed; both lead to INTRO.
			case SOUND_OFF:
				g.setColor(255,255,255);//background
				g.fillRect(0,0,wingMan.screenWidth,320);
				g.drawImage(soundImage,wingMan.screenWidth/2,wingMan.screenHeight/2,Graphics.HCENTER|Graphics.VCENTER);
				g.setColor(0,0,0);
				g.fillRect(0,wingMan.screenHeight-15,wingMan.screenWidth,15);
				wingMan.textFont.setStyle(1);
				wingMan.textFont.drawString(g,"Yes(*)",5,wingMan.screenHeight-15+1, Graphics.LEFT|Graphics.TOP);
				wingMan.textFont.drawString(g,"No(#)",wingMan.screenWidth-5,wingMan.screenHeight-15+1, Graphics.RIGHT|Graphics.TOP);
				break;
			case DRAW_LOADING:
				drawLoading(g);
			break;
			
			case EXIT_GAME:
				if(wingMan.soundOff==0)
					try{player.stop();}catch(Exception e){}
				// destroyApp is called before the rest. Because isEndInstanceRunning is static and
				// never cleared here, everything after the guard runs at most once.
				wingMan.destroyApp(false);
				vservMidlet=wingMan;

                if(isEndInstanceRunning)
 					return;

				isEndInstanceRunning = true;

				// Builds the configuration table that is passed, together with the MIDlet, to
				// showAtEnd.
				configHashTable = new Hashtable();
				configHashTable.put("staticAdOnlyOnFailure","false");
				configHashTable.put("zoneId", "YOUR_ZONE_ID");
				configHashTable.put("viewMandatory","true");
				configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
				configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdPosition","0");
				configHashTable.put("staticAdTemplate","staticAd_end.txt");
				configHashTable.put("showAds","true");
            	new VservManager(vservMidlet, configHashTable).showAtEnd();

				// Returns before the trailing setColor, as the early return above also does.
				return;
		}
		
		g.setColor(0,0,0);
	}
	
	public final void requestRepaint()
	{
		// Repaints the same fixed 320x320 area that paint clears.
		repaint(0,0,320,320);
	
	}	
	
	public final void keyPressed(int keyCode)
	{
		// Keys that map to no UP, DOWN, LEFT, RIGHT or FIRE action reach the default branch, which
		// tests raw key codes.
		switch(getGameAction(keyCode))
		{
			case UP:
				if(wingMan.screen==MAIN_MENU)//main menu up
				{
					// Wraps from the first item to the last: at index 0 with seven items the
					// result is 6.
					menuIndex=menuIndex<=0?menuIndex+(menuItems.length-1):menuIndex-1;
				}
				else if(wingMan.screen==CONFIRM_PAUSE)//pause menu up
				{
					pauseIndex=pauseIndex<=0?pauseIndex+(pauseItems.length-1):pauseIndex-1;
				}
				else if(wingMan.screen==USER_ENTRY)//arrow up pressed
				{
					
					entryIndex=entryIndex<=0?entryIndex+(wingMan.nameEntry.fields.length-1):entryIndex-1;
				}
				else if(wingMan.screen==OPTION_SELECT)//pageup
				{
					
					if(scrollOffset>0)
						scrollOffset--;
				}
				else if(wingMan.screen==LANGUAGE_SELECT)
				{
					// optionIndex cycles through 0, 1 and 2 in both directions.
					if(optionIndex>0)
						optionIndex--;
					else
						optionIndex=2;
				}
				else if(wingMan.screen==GAME_SCREEN||wingMan.screen==HELP||wingMan.screen==ABOUT||wingMan.screen==213||wingMan.screen==214)
				{
					// No bound is applied here; drawPagedText clamps pageIndex on the next paint.
					pageIndex--;
				}
			break;
			
			case DOWN:
				if(wingMan.screen==MAIN_MENU)
				{
					// Wraps from the last item back to 0.
					menuIndex=menuIndex>=menuItems.length-1?0:menuIndex+1;
				}				
				else if(wingMan.screen==CONFIRM_PAUSE)//pause menu down
				{
					pauseIndex=pauseIndex>=pauseItems.length-1?0:pauseIndex+1;
				}
				else if(wingMan.screen==OPTION_SELECT)//pagedown
				{
			
					// Capped at 5, so five rows from the offset stay within the ten downloaded
					// records.
					if(scrollOffset<5)
						scrollOffset++;
				}
				else if(wingMan.screen==USER_ENTRY)//arrow down pressed
				{	
					entryIndex=entryIndex>=wingMan.nameEntry.fields.length-1?0:entryIndex+1;
				}
				else if(wingMan.screen==LANGUAGE_SELECT)
				{
					if(optionIndex<2)
						optionIndex++;
					else
						optionIndex=0;
				}
				else if(wingMan.screen==GAME_SCREEN||wingMan.screen==HELP||wingMan.screen==ABOUT||wingMan.screen==213||wingMan.screen==214)
				{
					pageIndex++;
				}
			break;
			
			case LEFT:
				if(wingMan.screen==USER_ENTRY)
				{
					// letterIndex cycles through 26 positions, 0 to 25, and each change resets
					// entryIndex.
					letterIndex=(letterIndex<=0)?letterIndex+25:letterIndex-1;
					entryIndex=0;
				}
				else if(wingMan.screen==MAIN_MENU&&wingMan.soundOff==0&&menuIndex==2)//volume down
				{
					// At level 0 the method returns without touching the VolumeControl.
					if(volumeLevel>0)
						volumeLevel--;
					else
						return;
					volumeControl.setLevel(volumeLevel*20);
				}
			break;
			
			case RIGHT:
				if(wingMan.screen==USER_ENTRY)
				{
					letterIndex=(letterIndex>=25)?0:letterIndex+1;
					entryIndex=0;
				}
				else if(wingMan.screen==MAIN_MENU&&wingMan.soundOff==0&&menuIndex==2)//volume up
				{
					if(volumeLevel<5)
						volumeLevel++;
					else
						return;
					volumeControl.setLevel(volumeLevel*20);
				}
			break;	
			
			case FIRE:
				// FIRE is ignored in states 7, 10, CONFIRMATION and THANKS1. State 9 moves to
				// CONFIRMATION directly rather than through handleSelect.
				if(wingMan.screen!=10&&wingMan.screen!=7&&wingMan.screen!=CONFIRMATION&&wingMan.screen!=THANKS1&&wingMan.screen!=9)
					handleSelect();	
				else if(wingMan.screen==9)
				{
					wingMan.screen=CONFIRMATION;
					wingMan.display.setCurrent(wingMan.menuCanvas);
				}
			break;
	
			default:
				// The * key, and the other values are further codes this
				// handler treats as the same key.
				if(keyCode==-21||keyCode==KEY_STAR||keyCode==21||keyCode==-6)
				{//*
					// In THANKS1 and CONFIRMATION, * opens the score submit or score entry screen
					// and records that the path came from the prompt.
					if(wingMan.screen==THANKS1)
					{
						fromDialog=true;
						wingMan.display.setCurrent(wingMan.submitCanvas);
					}
					else if(wingMan.screen==CONFIRMATION)
					{
						fromDialog=true;
						wingMan.display.setCurrent(wingMan.nameEntry);
					}
					// The prompt states handled above are excluded, so in every other state * acts
					// like FIRE.
					if(wingMan.screen!=10&&wingMan.screen!=7&&wingMan.screen!=CONFIRMATION&&wingMan.screen!=THANKS1)
					{
					handleSelect();
					}
				}
			
				// The # key, and the other values are treated the same way.
				if(keyCode==-22||keyCode==KEY_POUND||keyCode==22||keyCode==-7)
				{//#
					// On the read-only screens, # means Back to the main menu.
					if(wingMan.screen!=GLOBALSCORE&&wingMan.screen!=HELP&&wingMan.screen!=ABOUT&& wingMan.screen!=HIGHSCORE8 && wingMan.screen!=OPTION_SELECT )
					{
						if(wingMan.screen==SOUND_OFF)
						{
							menuItems[2]="Sound Off";

							wingMan.soundOff=1;
							wingMan.screen=INTRO;
							return;
						}
						else if(wingMan.screen==CONFIRMATION)
						{
							// Declining the prompt clears fromDialog, so a later score entry
							// returns to the main menu.
							fromDialog=false;
							wingMan.screen=MAIN_MENU;
							wingMan.display.setCurrent(wingMan.menuCanvas);
							return;	
						}	
						else if(wingMan.screen==GAME_SCREEN)
						{
							// Skips the remaining story pages and starts the game.
							wingMan.screen=START_GAME;
						}
					}
					else
					{
						wingMan.screen=MAIN_MENU;
						return;
					}
				}
			break;
	
		}
		
	}
	
	private void handleSelect()
	{				
			// A select on any read-only screen returns to the main menu.
			if(wingMan.screen==HIGHSCORE8||wingMan.screen==HELP||wingMan.screen==ABOUT||wingMan.screen==211||wingMan.screen==212||wingMan.screen==213||wingMan.screen==214||wingMan.screen==OPTION_SELECT)
			{
				
					wingMan.screen=MAIN_MENU;
			}
			else if(wingMan.screen==SOUND_OFF)//confirm sound changes
			{
					wingMan.screen=INTRO;
			}
			else if(wingMan.screen==INTRO)
			{
					// The intro continues to GAME_QUIT, whose paint builds the menu resources.
					wingMan.screen=GAME_QUIT;
			}
			else if(wingMan.screen==GAME_SCREEN)
			{
				wingMan.screen=START_GAME;
			}		
			else if(wingMan.screen==MAIN_MENU)	
			{						
				// Index 0 is the label-driven first item, index 2 toggles sound, and any other
				// index maps to a state.
				if(menuIndex>0)// main menu choice select
				{
					if(menuIndex==2)//sound menu item
					{
						if(menuItems[2].equals("Sound On"))
						{
							menuItems[2]="Sound Off";

							try{player.stop();}catch(Exception ex){}
							// soundOff 1 makes every later paint skip player.start.
							wingMan.soundOff=1;
						}
						else if(menuItems[2].equals("Sound Off"))
						{
							menuItems[2]="Sound On";

							try{player.start();}catch(Exception ex){}
							wingMan.soundOff=0;
						}
					}
					else 
					{
						// Menu index plus 20 gives the target state: 1 gives 21 HELP, 3 gives 23
						// HIGHSCORE8, 4 gives 24 GLOBALSCORE, 5 gives 25 ABOUT and 6 gives 26
						// EXIT_GAME.
						wingMan.screen=GAME_SCREEN+menuIndex;
					}
				}	
				else
				{
					// The first item's current label decides the action. Play Again and Start Game
					// both show the story screen, and Play Again also clears resumed so the story
					// is shown again.
					if(menuItems[0].equals("Play Again"))
					{
						
							resumed=false;
							wingMan.screen=GAME_SCREEN;
							wingMan.display.setCurrent(wingMan.menuCanvas);
							
						
					}
					if(menuItems[0].equals("Start Game"))//start new game
					{
										wingMan.screen=GAME_SCREEN;
							wingMan.display.setCurrent(wingMan.menuCanvas);
					}
					if(menuItems[0].equals("Continue"))//continue the game
					{
									// Stops the music, unpauses and resumes the game, and returns
									// the display to game.
									if(wingMan.soundOff==0)
										try{player.stop();}catch(Exception ex){}
						
							wingMan.game.paused=false;
							wingMan.game.resume();

						
							returnState=2;
							wingMan.display.setCurrent(wingMan.game);

						}
	
												
				}
			}
			else if (wingMan.screen==GLOBALSCORE)
			{
				// The download runs on its own thread, so the key handler returns at once.
				new Thread(){public void run(){fetchGlobalScores();}}.start();
			}
			else if(wingMan.screen==ONLINE_GLOBALSCORE)
			{
				fetchGlobalScores();						
			}
			else if(wingMan.screen==CONFIRM_PAUSE)
			{
				// Cases follow pauseItems: Continue, New Game, Main Menu, Exit.
				switch(pauseIndex)
				{
					case 0:
								if(wingMan.soundOff==0)
									try{player.stop();}catch(Exception ex){}
						returnState=2;
						wingMan.display.setCurrent(wingMan.game);
					
					break;
					
					case 1:
						{
							resumed=false;
							wingMan.screen=GAME_SCREEN;
							wingMan.display.setCurrent(wingMan.menuCanvas);
							
						}
					break;
					
					case 2:
						
						wingMan.screen=MAIN_MENU;
						wingMan.display.setCurrent(wingMan.menuCanvas);
						
					break;
										
					case 3:
								
						// The EXIT_GAME paint case then carries out the shutdown.
						wingMan.screen=EXIT_GAME;
						
						break;				
				}
			}
			else if(wingMan.screen==910)
			{
				
				wingMan.screen=CONFIRMATION;
				wingMan.display.setCurrent(wingMan.menuCanvas);
					
			}
			else if(wingMan.screen==USER_ENTRY)
			{
				
				
				wingMan.nameEntry.entryField=null;
				// Uses the same ranking test as the ACHIEVEMENT_SCREEN paint case.
				scores[5]=wingMan.game.totalScore;
		
				if(wingMan.game.totalScore>=scores[0]||wingMan.game.totalScore>=scores[1]||wingMan.game.totalScore>=scores[2]||wingMan.game.totalScore>=scores[3]||wingMan.game.totalScore>=scores[4])
				{
					wingMan.menuCanvas.scores[5]=wingMan.game.totalScore;
					wingMan.menuCanvas.playerNames[5]=wingMan.nameEntry.name;
					wingMan.nameEntry.saveScore();
				}
				// When entry came from the submit prompt, the score and name go on to submitCanvas.
				if(fromDialog)
				{
					wingMan.screen=THANKS1;		
					wingMan.submitCanvas.showSubmit(wingMan.game.totalScore,wingMan.nameEntry.name);
					wingMan.display.setCurrent(wingMan.submitCanvas);
				}
				else
				{	
					wingMan.screen=MAIN_MENU;
					wingMan.display.setCurrent(wingMan.menuCanvas);
				}
			
			}
			
			// Every selection resets the list scroll and the page, so the next paged screen opens
			// at its first page; pageIndex 0 is clamped to 1 when drawn.
			scrollOffset=0;
			pageIndex=0;
	}

	private void drawLoading(Graphics g)
	{					
		g.setColor(0,0,0);//background
		
		// Uses the Graphics font set at the top of paint, not textFont, and places the text 15
		// pixels above the vertical centre.
		g.fillRect(0,0,wingMan.screenWidth,wingMan.screenHeight);
		g.setColor(255,255,255);
		g.drawString("LOADING...",wingMan.screenWidth/2,wingMan.screenHeight/2-15,Graphics.HCENTER|Graphics.TOP);
	}
	
	/**
	 * Splits textLines into pages of totalLines and draws page pageIndex centred on x, one line
	 * every spacing pixels starting at y.
	 */
	private void drawPagedText(Graphics g,String[] textLines, int x, int y,int totalLines, int spacing,int color)
	{
	 	// pageCount is the ceiling of lines / totalLines: 22 lines at 8 per page gives two full
	 	// pages plus a partial one, so 3.
	 	if(textLines.length%totalLines == 0)
			pageCount=(textLines.length/totalLines);
		else
			pageCount=(textLines.length/totalLines)+1;
			
		if(pageIndex<1)
			pageIndex=1;
		if(pageIndex>pageCount)
			pageIndex=pageCount;
				
		wingMan.textFont.setStyle(2);
		// Page p covers indexes (p - 1) * totalLines to p * totalLines - 1. Each line's offset
		// counts from the page start, so every page's first line sits at y.
		for(int i=(pageIndex*(totalLines)-totalLines);i<pageIndex*totalLines;i++)
		{
			wingMan.textFont.drawString(g,textLines[i],x,y+ (i-pageIndex*(totalLines)+totalLines)*spacing ,Graphics.HCENTER|Graphics.TOP);	
			// On a short last page, pushing i past the page end stops the loop after the final
			// line; for 22 lines, page 3 stops at index 21.
			if(i==(textLines.length-1))
				i=100;
		}
		
		wingMan.pagerFont.setStyle(1);
		// Markers sit at the bottom centre: '}' alone on the first of several pages, '{' alone on
		// the last, and both on a middle page. A single page gets none.
		if(pageIndex==1&&pageCount!=1)
			wingMan.pagerFont.drawString(g,"}",x,wingMan.screenHeight-12,Graphics.HCENTER|Graphics.TOP);
		else if(pageIndex==pageCount&&pageCount!=1)
			wingMan.pagerFont.drawString(g,"{",x,wingMan.screenHeight-12,Graphics.HCENTER|Graphics.TOP);
		else if(pageCount>1)
		{
			wingMan.pagerFont.drawString(g,"}",x,wingMan.screenHeight-12,Graphics.HCENTER|Graphics.TOP);
			wingMan.pagerFont.drawString(g,"{",x,wingMan.screenHeight-12,Graphics.HCENTER|Graphics.TOP);
		}
		
	}
	
	/**
	 * Highlighted pause option, 0 to 3.
	 */
	private int pauseIndex;
	/**
	 * Highlighted main menu row, 0 to 6. Index 2 also enables the volume bar and the LEFT/RIGHT
	 * volume keys.
	 */
	private int menuIndex;
	private int maxEntries;
	/**
	 * Decoded text of each downloaded record, shown five at a time by OPTION_SELECT.
	 */
	private String[] decodedRecords;
	private String[] rawRecords;
	private String name;
	private String email;
	/**
	 * Raw HTTP response body, which parseRecords consumes one record at a time.
	 */
	private String returnData;
	private String url;
	/**
	 * Closed and cleared in the finally block of fetchGlobalScores.
	 */
	private HttpConnection hc;

	    /**
	     * Splits a stored score string into the six names and scores; the parts
	     * are separated by '@', '/', '*', '~', '^', '(', ')', '!', '#', '%', '&'
	     * and an optional '$', and the last character is a single digit.
	     */
	    final void parseScoreData(String r)
	    {
			try {
				// Each field is found by the first occurrence of its delimiter, so names must not
				// contain any of the delimiter characters.
				names[0]=r.substring(0,r.indexOf('@')); 
				scores[0]=Integer.parseInt(r.substring(r.indexOf('@')+1,r.indexOf('/')));
				names[1]=r.substring(r.indexOf('/')+1,r.indexOf('*')); 
				scores[1]=Integer.parseInt(r.substring(r.indexOf('*')+1,r.indexOf('~')));
				names[2]=r.substring(r.indexOf('~')+1,r.indexOf('^')); 
				scores[2]=Integer.parseInt(r.substring(r.indexOf('^')+1,r.indexOf('(')));
				names[3]=r.substring(r.indexOf('(')+1,r.indexOf(')')); 
				scores[3]=Integer.parseInt(r.substring(r.indexOf(')')+1,r.indexOf('!')));
				names[4]=r.substring(r.indexOf('!')+1,r.indexOf('#')); 
				scores[4]=Integer.parseInt(r.substring(r.indexOf('#')+1,r.indexOf('%')));
				names[5]=r.substring(r.indexOf('%')+1,r.indexOf('&')); 
				// With '$' present, the sixth score ends at '$'; otherwise it runs up to the final
				// digit.
				if(r.indexOf("$")!=-1)
				{
					scores[5]=Integer.parseInt(r.substring(r.indexOf('&')+1,r.indexOf('$')));
					wingMan.playerId=(r.substring(r.indexOf('$')+1,r.length()));				
				}
				else
				{
					scores[5]=Integer.parseInt(r.substring(r.indexOf('&')+1,r.length()-1));				
				}
				// With '$', playerId is assigned again: the text after '$' minus the final character.
				if(r.indexOf("$")!=-1)
					wingMan.playerId=(r.substring(r.indexOf('$')+1,r.length()-1));
				suffix=Integer.parseInt(r.substring(r.length()-1));				
			} catch (Exception e) {
				e.printStackTrace();
			}
					
	    }
    
    // downloads the global score table and hands it to parseRecords()
    private synchronized void fetchGlobalScores()
    {
    	InputStream httpInput = null;
    	try
        {
            
            // A missing name or email is sent as an empty parameter.
            if(wingMan.nameEntry.fields[0] != null && wingMan.nameEntry.fields[0] != "")
                name = wingMan.nameEntry.fields[0];
            else
                name = "";
            if(wingMan.nameEntry.fields[1] != null && wingMan.nameEntry.fields[1] != "")
                email = wingMan.nameEntry.fields[1];
            else
                email = "";  
            returnData = "";
            // Both values pass through urlEncode before being placed in the query string.
            url = "http://www.brightfin.example/backend/globalhighscore1.asp?game=WingMan&name="+urlEncode(name)+"&email="+urlEncode(email);
            hc = (HttpConnection)Connector.open(url);
            httpInput = hc.openInputStream();
            hc.getLength();
            hc.getResponseCode();
            int ch;
            // Each byte becomes one char with the same value; escape sequences are decoded later
            // by parseRecords.
            while ((ch = httpInput.read()) != -1)
            {
                returnData =  returnData+((char) ch);
            } 
            
            parseRecords();    
            
        }
        catch(Exception e)
        {
             // Any failure, including a connection error, returns to the main menu.
             wingMan.screen=MAIN_MENU;
             e.printStackTrace();
        	
        }    
        finally
        {
            try
            {
                if(httpInput != null)
                    httpInput.close();
                // If Connector.open failed, hc is null here; the resulting exception is caught and
                // printed just below.
                hc.close();
                hc = null;
                System.gc();
            }
            catch(Exception e)
            {
                 e.printStackTrace();
            }
        }
        
        
    }

    // percent-encodes the UTF-8 bytes of a query parameter value
    private static String urlEncode(String text) throws UnsupportedEncodingException
    {
        byte[] bytes = text.getBytes("UTF-8");
        StringBuffer encoded = new StringBuffer();
        for(int i=0;i<bytes.length;i++)
        {
            int b = bytes[i] & 0xFF;
            // Letters, digits, '-', '_' and '.' pass through unchanged; every other byte becomes
            // %XX in uppercase hex.
            if((b>='a'&&b<='z')||(b>='A'&&b<='Z')||(b>='0'&&b<='9')||b=='-'||b=='_'||b=='.')
                encoded.append((char) b);
            else
            {
                encoded.append('%');
                // A space (0x20) has high nibble 2 and low nibble 0, giving %20; 'é' is UTF-8
                // bytes C3 A9, giving %C3%A9.
                encoded.append("0123456789ABCDEF".charAt(b>>4));
                encoded.append("0123456789ABCDEF".charAt(b&0x0F));
            }
        }
        return encoded.toString();
    }

    // splits the response at "~~" into records and decodes escaped unicode sequences in each one
    private void parseRecords()
    {    
    	try
		{
    		
    		int start;
            int end;
            int index = 0;
            // Ten slots, and decodedRecords indexes 0 to 9 are what the OPTION_SELECT list reads.
            maxEntries = 10;
            rawRecords = new String[maxEntries];
            decodedRecords = new String[maxEntries];
            // Each pass takes the text before the next "~~" as one record; text after the last
            // "~~" is never stored.
            while(returnData.indexOf("~~") != -1)            
            {
                rawRecords[index] = returnData.substring(0,returnData.indexOf("~~"));
                // start = -2 makes the first search begin at index 0, and the inner loop ends when
                // start meets end.
                start = -2;
                end = rawRecords[index].indexOf("\\u",start);
        		StringBuffer decodedStr = new StringBuffer();
        		while(start != end)
        		{	
                    if(end == -1)
                    {
                        decodedStr.append(rawRecords[index]);
        				break;
        			}
                    else
        			{
        				if(start  < 0)
        				{	
        					start = 0;
        				}
        				
        				// A record that starts with an escape has end 0, so the next escape after
        				// it becomes the end instead.
        				if(end == 0)
        				{
        					end = rawRecords[index].indexOf("\\u",start+2);
        				}	
        				// With no later escape, end becomes 0 and this pass appends an empty
        				// string; the next pass sets end to the record length and decodes the
        				// whole remainder.
        				if(end == -1)
        					end = 0;
        								
        				String tempStrValue = rawRecords[index].substring(start,end);
        				String appendStr = tempStrValue;
        				if( tempStrValue.indexOf("\\u") >= 0 )
        				{
        					// An escape is a backslash, 'u' and four hex digits: characters 2 to 5
        					// are parsed in base 16, and everything from character 6 on is copied
        					// unchanged.
        					String UniCodeStr = appendStr.substring(2,6);
        					String modifiedUniCodeStr = null;
        					if(end == 0)
        						modifiedUniCodeStr = appendStr.substring(6,appendStr.length());
        					else
        						modifiedUniCodeStr = appendStr.substring(6,appendStr.length());
        					
        					char c= (char) Integer.parseInt(UniCodeStr,16);
        					Character C1 = new Character(c);
        					appendStr = (C1).toString();
        					decodedStr.append(appendStr);
        					decodedStr.append(modifiedUniCodeStr);
        				}
        				else
        				{
        					decodedStr.append(appendStr);
        				}				
        			
        				start = end;
        				end = rawRecords[index].indexOf("\\u",start+2);
        				
        				if(end == -1)
        				{	
        					end = rawRecords[index].length();
        				}
        			}
        		 }//End While    
        		   		
                decodedRecords[index] = decodedStr.toString();
                
                // Drops the stored record and its "~~" separator before the next pass.
                returnData = returnData.substring(returnData.indexOf("~~")+2);
                // index stops at maxEntries - 1. The switch to OPTION_SELECT happens once the
                // ninth record is stored, and any records after the tenth overwrite slot 9.
                if(index < maxEntries-1)
                {
                    index ++;
                    if(index == maxEntries-1)
                    {
                        wingMan.screen=OPTION_SELECT;
                        wingMan.display.setCurrent(wingMan.menuCanvas);
                    }
                }
            }
		}
		catch(Exception e)
		{
			 // An escape with non-hex digits or fewer than four characters throws, which ends
			 // parsing of the rest of the response.
			 e.printStackTrace();
		}

     }

}
