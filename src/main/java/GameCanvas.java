/*
 * Runs a side-scrolling flying game on a MIDP Canvas, and each call to paint both draws the screen
 * and advances the game by one frame. The `state` field picks the mode: play (0), the score screen
 * (1), or a one-paint loading step (20 resets and loads a new game, 21 loads the score screen).
 * During play, the `phase` field drives the man through the intro, flight, hits, being carried,
 * and crash sequences. Parallax layers, four obstacle slots, cows and a pit are scrolled and
 * collision-tested inside paint, and then updateManPosition moves the man and the cameraY offset
 * that every layer shares. keyPressed and keyReleased mostly set fields that the next paint reads,
 * while menu choices also hand control back to the MIDlet. loadImages and releaseImages manage
 * every image field, so play needs loadImages to have run before its first paint.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All game state lives in plain fields of this one object. paint reads and rewrites them in place,
 * and the key handlers change the same fields, so the next paint call sees a key's effect.
 */
final class GameCanvas extends Canvas {

    // Reference to the MIDlet for shared resources (display, font, menu, text renderer)
    private WingMan game;
    // Set by the other versions' menus once they have loaded this canvas's images
    boolean imagesLoaded;
    // Screen dimensions
    private int screenWidth;
    /**
     * The screen size is read once, in the constructor. Much of the layout below uses fixed pixel
     * values alongside it, such as the ground at y 300, the landing y of 271 and the HUD timer at
     * x 170.
     */
    private int screenHeight;
    // Total score (elapsedTicks + bonusPoints)
    int totalScore;
    // General frame counter used for timing
    private int frameCounter;
    // Current state machine value:
    // 0 = main gameplay, 1 = score screen, 20 = load and start a new game, 21 = load the score screen
    int state;
    // Set to 1 once a crash animation is showing; fire then opens the score screen
    private int crashState;
    // Pause state: true when the game is paused
    boolean paused;
    // Menu state: true when the in-game menu is open
    boolean menuOpen;
    // Random generator for various random events and positions
    private Random random = new Random();
    // Items for the in-game menu
    private String[] menuItems = {"Continue", "New Game", "Main Menu", "Exit"};
    /**
     * This is an index into menuItems, 0..3. FIRE and the left soft key both dispatch on it with
     * cases 0 Continue, 1 New Game, 2 Main Menu and 3 Exit. Reordering menuItems therefore means
     * reordering those two switches as well.
     */
    private int menuCursor; // Current selected menu item

    // Background and parallax assets
    private Image background;
    /**
     * Holds three different midground tiles placed side by side, one tile apart. midWrapWidth is
     * three tiles, so the second pass of the draw loop starts exactly where the third tile of the
     * first pass ends.
     */
    private Image[] midgroundImages;
    private Image groundImage;
    /**
     * Index 0 is the bush base. Indexes 1..4 are the overlay frames that bushFrame selects, which
     * is why loadImages sizes this array at 5.
     */
    private Image[] bushImages;
    private Image fenceImage;
    private Image[] foregroundImages;
    private Image cloudImage;
    /**
     * This is the pit. It moves at the foreground speed while the scene runs, and phase 41 tests
     * the sliding man against it, switching to phase 42 on overlap.
     */
    private Image groundHoleImage;

    // Tile sizes for various background layers
    private int midgroundTile = 240;
    /**
     * Sets the step between repeated ground, bush and fence copies. All three use bushScroll, so
     * they stay aligned while they scroll.
     */
    private int bushTile = 240;
    private int foregroundTile = 240;
    private int cloudTile = 240;

    // Camera offset for vertical scrolling of game play
    private int cameraY;
    // Number of trail segments drawn behind the man after he hits the ground
    private int trailCount;

    // Parallax width for different layers (wrap-around distance)
    private int midWrapWidth = 3 * midgroundTile;
    /**
     * Ground, bushes and fence repeat every tile, so bushScroll wraps after one tile instead of
     * three.
     */
    private int bushWrapWidth = bushTile;
    /**
     * Three foreground tiles form one repeat. The cows are laid out per repeat as well, so with
     * the default tile size they recur every 720 px.
     */
    private int foreWrapWidth = 3 * foregroundTile;
    /**
     * Both cloud bands wrap against this value, but the second band starts from a higher threshold
     * (see the scroll update in paint).
     */
    private int cloudWrapWidth = cloudTile;

    // Scroll speeds for different parallax layers
    private int midScrollSpeed = 4;
    /**
     * Speeds are in pixels per frame, and nearer layers move faster: clouds 2, midground 4, ground
     * and bushes 6, foreground 10.
     */
    private int bushScrollSpeed = 6;
    /**
     * foreScrollSpeed also moves the pit each frame and is added to the pit's respawn x, so the
     * pit travels with the foreground and the cows.
     */
    private int foreScrollSpeed = 10;
    private int cloudScrollSpeed = 2;

    // Scene update state: 1 = scene scrolls and obstacles update, 0 = frozen
    private int cutsceneState;

    // Current scroll offsets for parallax layers
    private int midScroll;
    private int bushScroll;
    private int foreScroll;
    private int cloudScroll;
    private int cloudScrollAlt;  // Offset for secondary cloud layer

    // Current animation frame of the bush overlay
    private int bushFrame;

    // X position of the ground hole (pit) obstacle
    private int pitX;

    // Frame images for the flying man sprite
    private Image[] flyingFrames;
    // Frame images for the introductory plane animation
    private Image[] planeImages;
    // Frames used for when the man dies or intermediate death animations
    private Image[] diedFrames;
    // Images for the digits (0-9) and the separator used for scoring
    private Image[] digitImages;
    // HUD images: top panel and stamina bar overlays
    private Image[] hudImages;

    // Obstacle images for various hazards
    private Image obstacleImageA;
    /**
     * This is the image for type 2 slots. Phase 20 also draws it above the man while he is lifted
     * upward.
     */
    private Image obstacleImageB;
    /**
     * Holds four animation frames for type 3 slots; the slot's slotFrames value (0..3) picks the
     * frame.
     */
    private Image[] obstacleFrames;
    /**
     * Holds four animation frames for type 4 slots, indexed the same way as obstacleFrames.
     */
    private Image[] obstacleFramesAlt;
    /**
     * This is the image for type 5 slots, the only type spawned at a fixed height (slotY 150).
     */
    private Image hazardImage;
    // Bonus-related images (bonus collectible, etc.)
    private Image[] bonusImages;
    // Additional pickup/collectible images
    private Image[] pickupImages;

    // Phase state machine for gameplay:
    // -1: intro; 0: flying; 10: bonus flash; 11: hit with stamina loss; 12/14: hit without stamina;
    // 20: carried upward; 41-43: crash animations
    private int phase;

    // Current frame index of the man sprite animation
    private int manFrame;
    // X and Y positions for the man (player)
    private int manX;
    /**
     * manX and manY are screen coordinates of the sprite centre during flight, while slotY is a
     * world value. The collision code adds cameraY to the slot side so the two can be compared.
     */
    private int manY;

    // Input action: 2 while fire is held, 0 otherwise
    private int inputAction;
    /**
     * Incremented once per paint, in phases 0, 10 and 20 only. The score screen labels it as
     * distance, and drawTimer shows it as minutes and seconds, treating one tick as one second.
     */
    private int elapsedTicks;
    /**
     * Grows by 100 when a type 1 or type 2 slot is caught, or when a type 7 slot is hit while
     * stamina remains.
     */
    private int bonusPoints;
    private int phaseTimer;  // Timer for managing phase transitions and animations
    private int flyTimer;    // Timer for special flying animations

    // Bobbing effect parameters for man verticality
    private int bobOffset;
    /**
     * Is 0 while bobOffset counts up to 3 and 1 while it counts back down to 0. Phase 20's bob
     * swings between the two values.
     */
    private int bobDirection;

    // Sprite selection while the man drops from the plane in the intro
    private int bounceState;

    // Scroll step used when the man moves vertically
    private int scrollStep = 8;

    // Stamina management:
    // Current and maximum stamina; reduced by hits and by holding fire, recovered by bonus items.
    private int stamina;
    /**
     * Holds full stamina and is also the denominator of the HUD bar width. Pickups that add 3
     * stamina are clamped to this value.
     */
    private int maxStamina = 30;

    // Delay counter for advancing the man's frame while fire is not held
    private int throttleCounter;
    // Toggle for animation switching in certain states (e.g., alternating frames)
    private int animToggle;

    // Introductory animation variables
    private int introX;
    /**
     * Sets the plane's top y. The man is released 40 px below it at intro step 3.
     */
    private int introY;
    /**
     * Intro sub-step, 0..4. Step 0 slides the plane in, steps 1..3 each last one frame, and step 4
     * runs until gameplay begins.
     */
    private int introStep;
    /**
     * Used only for the plane's inbound slide; the plane leaves at a literal 10 px per frame in
     * step 4.
     */
    private int introSpeed = 10;

    // Arrays to hold the state and properties of obstacle slots
    // slotTypes: defines the type/state of the obstacle (0 = inactive, numbers > 0 represent types)
    // slotFrames, slotSpeeds, slotX, and slotY hold per-slot animation frames, movement speeds, and positions.
    private int[] slotTypes = {0, 0, 0, 0};
    /**
     * What this per-slot counter means depends on the slot type. It is the animation frame 0..3
     * for types 3 and 4, a 0/1 toggle for type 7, the frame 0..2 for types 60 and 70, and a frame
     * countdown for type 6.
     */
    private int[] slotFrames = {0, 0, 0, 0};
    /**
     * Indexed by type minus one, so type 1 reads index 0 and type 7 reads index 6, while types 6
     * and 60 both read index 5. The array has seven entries because there are seven spawnable
     * types, not because of the four slots.
     */
    private int[] slotSpeeds = {10, 10, 10, 10, 6, 10, 12};
    /**
     * Screen x of each slot's left edge. A slot spawns past the right edge and moves left by its
     * speed each frame until it is fully off the left edge.
     */
    private int[] slotX = {0, 0, 0, 0};
    /**
     * Holds a world y. Drawing and collision add cameraY to it, so slots scroll vertically
     * together with the background.
     */
    private int[] slotY = {0, 0, 0, 0};

    // Flag for collision detection result
    private boolean hit;

    // Arrays for cow positions and states in the scene.
    // cowStates is 0 or 1 and selects the sprite set
    private int[] cowStates = {0, 0, 0};
    // cowTimers to control delay between state changes
    private int[] cowTimers = {0, 0, 0};
    // Offset values for cow positions (x and y) for our cow images
    private int[][] cowOffsetX = {{49, 122, 62}, {49, 124, 63}};
    /**
     * Row 0 holds offsets for state 0 (cowUpImages) and row 1 for state 1 (cowDownImages); the
     * columns are cows 0..2. Y is measured down from the top of the first foreground tile.
     */
    private int[][] cowOffsetY = {{40, 34, 44}, {36, 30, 49}};

    // Images for cow sprites in both states
    private Image[] cowUpImages;
    /**
     * Holds one image per cow, with the index matching cowStates, and is loaded alongside
     * cowUpImages.
     */
    private Image[] cowDownImages;


    /**
     * Copies only the MIDlet reference and the screen size, and loads no images. Before play can
     * be drawn, resume (while state is 0) or state 20 has to load them.
     */
    public GameCanvas(WingMan wingMan) {
        game = wingMan;
        screenWidth = wingMan.screenWidth;
        screenHeight = wingMan.screenHeight;
    }

    /**
     * Runs each time the canvas is shown and sets the menu canvas's nextScreen to 2. While play is
     * the current state, it reloads every game image, even ones still loaded. It also clears
     * paused so play continues without a key press, and leaves menuOpen as it was.
     */
    public final void resume() {
        game.menuCanvas.nextScreen = 2;
        if (state == 0) {
            loadImages();
        }
        paused = false;
    }

    /**
     * Drops every image reference so the memory can be reclaimed before another set is loaded;
     * states 20 and 21 call this first. Play cannot be drawn again until loadImages has run.
     */
    public final void releaseImages() {
        try {
            cloudImage = null;
            background = null;
            midgroundImages = null;
            groundImage = null;
            bushImages = null;
            fenceImage = null;
            groundHoleImage = null;
            foregroundImages = null;

            flyingFrames = null;
            planeImages = null;
            diedFrames = null;

            obstacleImageA = null;
            obstacleImageB = null;
            obstacleFrames = null;
            obstacleFramesAlt = null;
            hazardImage = null;
            bonusImages = null;
            pickupImages = null;

            digitImages = null;
            hudImages = null;

            cowUpImages = null;
            cowDownImages = null;
        } catch (Exception ex) {
            System.out.println("Error in image loading" + ex);
        }
    }

    /**
     * Canvas callback for when this canvas becomes visible; all the work is delegated to resume.
     */
    public final void showNotify() {
        resume();
    }

    // Collision detection between two images at given screen positions.
    // Uses an AABB approach with adjustments to account for anchor points.
    private static boolean collides(Image spriteA, Image spriteB, int spriteAX, int spriteAY, int spriteBX, int spriteBY) {
        // A's box begins a quarter of its width left of spriteAX and is only half as wide, and its
        // top is half its height above spriteAY. B's box is its whole image from the given
        // top-left corner. Example: A is 40x20 at (100,50), giving x 90..110 and y 40..60, and B
        // is 30x30 at (105,55). Then 110 >= 105, 90 <= 135, 85 >= 40 and 60 >= 55, so the result
        // is true.
        boolean overlap = false;
        int widthA = spriteA.getWidth();
        int heightA = spriteA.getHeight();
        int widthB = spriteB.getWidth();
        int heightB = spriteB.getHeight();
        int leftA = spriteAX - widthA / 4; // Adjust for a centered anchor.
        int halfWidthA = widthA / 2;
        int topA = spriteAY - heightA / 2;
        // Every comparison is inclusive, so boxes that only touch along an edge still count as
        // overlapping.
        if ((leftA + halfWidthA >= spriteBX) && (leftA <= spriteBX + widthB) &&
                (spriteBY + heightB >= topA) && (topA + heightA >= spriteBY)) {
            overlap = true;
        }
        return overlap;
    }

    // Main painting function for the game canvas.
    // Draws various background layers (parallax, clouds, hedges, ground hole),
    // obstacles, the player's man, HUD elements, and additional scene interactions.
    public final void paint(Graphics graphics) {
        // The font is set on every paint because the Graphics object may be fresh each call. In
        // play, every drawing step below is followed by the update step that produces the next
        // frame.
        graphics.setFont(game.font);
        // When paused or menuOpen is set, no game logic runs and nothing moves; only the overlay
        // in the else branch is drawn. Otherwise frameCounter steps through 1..100. Only its
        // parity is read (for obstacle animation), and because 100 is even and the wrap goes to 1,
        // the parity keeps alternating across the wrap.
        if (!paused && !menuOpen) {
            // Update frame counter (cycles 1 to 100)
            if (frameCounter < 100)
                frameCounter++;
            else
                frameCounter = 1;
            // States 20 and 21 each last a single paint. Each draws LOADING, loads its images and
            // sets state to 0 or 1 before returning, so the next paint shows play or the score
            // screen.
            switch (state) {
                // Drawing runs back to front: background, two cloud bands, midground, ground,
                // bushes, fence, slots, foreground, cows, pit, the man, then the HUD. The
                // background sits at -160 + cameraY, so with cameraY at its top value of 160 its
                // top edge reaches y 0.
                case 0:
                    // --- Background Drawing Code ---
                    // Draw far background
                    graphics.drawImage(background, 0, -160 + cameraY, Graphics.TOP | Graphics.LEFT);
                    // Draw cloud layer (wrap-around effect)
                    for (int i = 0; i < (2); i++) {
                        // Each repeating layer is drawn at two copies one tile apart, and a copy
                        // is skipped when it lies wholly off screen. Example: with cloudScroll at
                        // 100, the copies land at x -100 and x 140.
                        if (0 + cloudTile * i - cloudScroll <= screenWidth && 0 + cloudTile * i + cloudTile - cloudScroll >= 0) {
                            // Every layer adds cameraY to its y. A larger cameraY, which comes
                            // from the man climbing, shifts the whole scene down and shows more
                            // sky.
                            graphics.drawImage(cloudImage, 0 + cloudTile * i - cloudScroll, 20 + cameraY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    // Draw secondary cloud layer with alternate scrolling offset
                    for (int i = 0; i < (2); i++) {
                        // The second band starts half a screen to the right and uses
                        // cloudScrollAlt. For a 240 px wide screen, after its first wrap
                        // cloudScrollAlt cycles between 122 and 360. That places its two copies
                        // between x -2 / 238 and x -240 / 0.
                        if (screenWidth / 2 + cloudTile * i - cloudScrollAlt <= screenWidth && screenWidth / 2 + cloudTile * i + cloudTile - cloudScrollAlt >= 0) {
                            graphics.drawImage(cloudImage, screenWidth / 2 + cloudTile * i - cloudScrollAlt, -80 + cameraY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    // Draw mid background layers
                    for (int i = 0; i < (2); i++) {
                        // The outer loop draws two repeats of the three midground tiles. Copy i1
                        // of repeat i sits at 240*i1 + 720*i - midScroll, bottom-anchored at y
                        // 233.
                        for (int i1 = 0; i1 < midgroundImages.length; i1++) {
                            if (0 + midgroundTile * i1 + i * midWrapWidth - midScroll <= screenWidth && 0 + midgroundTile * i1 + i * midWrapWidth + midgroundTile - midScroll >= 0) {
                                graphics.drawImage(midgroundImages[i1], 0 + midgroundTile * i1 + i * midWrapWidth - midScroll, 233 + cameraY, Graphics.BOTTOM | Graphics.LEFT);
                            }
                        }
                    }
                    // Draw a ground layer segment
                    for (int i = 0; i < (2); i++) {
                        // The ground is bottom-anchored at y 252 and uses bushTile and bushScroll,
                        // so it moves in step with the bushes and the fence.
                        if (0 + bushTile * i - bushScroll <= screenWidth && 0 + bushTile * i + bushTile - bushScroll >= 0) {
                            graphics.drawImage(groundImage, 0 + bushTile * i - bushScroll, 252 + cameraY, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                    // Draw bushes and additional foliage, with secondary bush offset for parallax
                    for (int i = 0; i < (2); i++) {
                        // The bushes start half a screen to the right of the ground copies. The
                        // overlay frame is drawn 5 px left of the base, with its top 11 px above
                        // the top of the base image.
                        if (screenWidth / 2 + bushTile * i - bushScroll <= screenWidth && screenWidth / 2 + bushTile * i + bushTile - bushScroll >= 0) {
                            graphics.drawImage(bushImages[0], screenWidth / 2 + bushTile * i - bushScroll, 243 + cameraY, Graphics.BOTTOM | Graphics.LEFT);
                            // bushFrame cycles 0..3, so this picks bushImages[1..4].
                            // bushImages[0] is the base and must stay at index 0.
                            graphics.drawImage(bushImages[bushFrame + 1], screenWidth / 2 + bushTile * i - bushScroll - 5, 243 - bushImages[0].getHeight() - 11 + cameraY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    // Draw special fence segments
                    for (int i = 0; i < (2); i++) {
                        // The fence uses the same x and bottom y as the ground, and is drawn after
                        // the bushes so it sits in front of them.
                        if (0 + bushTile * i - bushScroll <= screenWidth && 0 + bushTile * i + bushTile - bushScroll >= 0) {
                            graphics.drawImage(fenceImage, 0 + bushTile * i - bushScroll, 252 + cameraY, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }

                    // Draw each active obstacle slot according to its type.
                    Graphics objGraphics = graphics;
                    // Slots are drawn here, before the update further down moves them, so each
                    // frame shows positions from the previous update. Types 1..7 are live objects,
                    // 60 and 70 are follow-up states set by the update, and 0 draws nothing.
                    GameCanvas gs = this;
                    for (int i = 0; i < gs.slotTypes.length; i++) {
                        switch (gs.slotTypes[i]) {
                            case 1:
                                // A slot is drawn only if some part of it lies between x 0 and
                                // screenWidth. Its y is world slotY plus cameraY.
                                if (gs.slotX[i] + gs.obstacleImageA.getWidth() >= 0 && gs.slotX[i] <= gs.screenWidth)
                                    objGraphics.drawImage(gs.obstacleImageA, gs.slotX[i], gs.slotY[i] + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 2:
                                if (gs.slotX[i] + gs.obstacleImageB.getWidth() >= 0 && gs.slotX[i] <= gs.screenWidth)
                                    objGraphics.drawImage(gs.obstacleImageB, gs.slotX[i], gs.slotY[i] + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 3:
                                // Types 3 and 4 test visibility against frame 0's width but draw
                                // the current frame, which the update keeps in 0..3.
                                if (gs.slotX[i] + gs.obstacleFrames[0].getWidth() >= 0 && gs.slotX[i] <= gs.screenWidth)
                                    objGraphics.drawImage(gs.obstacleFrames[gs.slotFrames[i]], gs.slotX[i], gs.slotY[i] + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 4:
                                if (gs.slotX[i] + gs.obstacleFramesAlt[0].getWidth() >= 0 && gs.slotX[i] <= gs.screenWidth)
                                    objGraphics.drawImage(gs.obstacleFramesAlt[gs.slotFrames[i]], gs.slotX[i], gs.slotY[i] + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 5:
                                if (gs.slotX[i] + gs.hazardImage.getWidth() >= 0 && gs.slotX[i] <= gs.screenWidth)
                                    objGraphics.drawImage(gs.hazardImage, gs.slotX[i], gs.slotY[i] + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 6:
                                // Type 6 is the waiting form and shows only the base image while
                                // its countdown runs.
                                if (gs.slotX[i] + gs.bonusImages[0].getWidth() >= 0 && gs.slotX[i] <= gs.screenWidth)
                                    objGraphics.drawImage(gs.bonusImages[0], gs.slotX[i], gs.slotY[i] + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 7:
                                // Type 7 shows pickupImages[0] or [1], and the update flips
                                // slotFrames between these every frame.
                                if (gs.slotX[i] + gs.pickupImages[gs.slotFrames[i]].getWidth() >= 0 && gs.slotX[i] <= gs.screenWidth)
                                    objGraphics.drawImage(gs.pickupImages[gs.slotFrames[i]], gs.slotX[i], gs.slotY[i] + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 60:
                                // Type 60 first draws the extra image 14 px right and 26 px down
                                // from the slot: bonusImages[1] for frame 0, bonusImages[2] for
                                // frames 1 and 2. The base image is then drawn on top at the slot
                                // position.
                                if (gs.slotX[i] + gs.bonusImages[0].getWidth() >= 0 && gs.slotX[i] <= gs.screenWidth) {
                                    switch (gs.slotFrames[i]) {
                                        case 0:
                                            objGraphics.drawImage(gs.bonusImages[1], gs.slotX[i] + 14, gs.slotY[i] + 26 + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                            break;
                                        case 1:
                                            objGraphics.drawImage(gs.bonusImages[2], gs.slotX[i] + 14, gs.slotY[i] + 26 + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                            break;
                                        case 2:
                                            objGraphics.drawImage(gs.bonusImages[2], gs.slotX[i] + 14, gs.slotY[i] + 26 + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                            break;
                                        default:
                                            break;
                                    }
                                    objGraphics.drawImage(gs.bonusImages[0], gs.slotX[i], gs.slotY[i] + gs.cameraY, Graphics.TOP | Graphics.LEFT);
                                }
                                break;
                            case 70:
                                // Type 70 is the burst after a pickup is taken. Frames 0 and 1
                                // draw pickupImages[2] and [3] centred on the slot point, and
                                // frame 2 draws nothing before the update clears the slot.
                                if (gs.slotFrames[i] <= 1 && gs.slotX[i] + gs.pickupImages[2 + gs.slotFrames[i]].getWidth() >= 0
                                        && gs.slotX[i] <= gs.screenWidth)
                                    objGraphics.drawImage(gs.pickupImages[2 + gs.slotFrames[i]], gs.slotX[i], gs.slotY[i] + gs.cameraY, Graphics.VCENTER | Graphics.HCENTER);
                                break;
                            default:
                                break;
                        }
                    }
                    // Draw foreground tiles
                    for (int i = 0; i < (2); i++) {
                        // The foreground is laid out like the midground, with three tiles repeated
                        // every 720 px, but it is bottom-anchored at y 320 and is the fastest
                        // layer.
                        for (int i1 = 0; i1 < foregroundImages.length; i1++) {
                            if (0 + foregroundTile * i1 + i * foreWrapWidth - foreScroll <= screenWidth && 0 + foregroundTile * i1 + i * foreWrapWidth + foregroundTile - foreScroll >= 0) {
                                graphics.drawImage(foregroundImages[i1], 0 + foregroundTile * i1 + i * foreWrapWidth - foreScroll, 320 + cameraY, Graphics.BOTTOM | Graphics.LEFT);
                            }
                        }
                    }
                    // Draw cow sprites in their current state
                    for (int i = 0; i < (2); i++) {
                        // Cows ride on the foreground. Each repeat is tested against the first
                        // tile's span, and each cow is drawn at its offset from that repeat's left
                        // edge. Example: cow 1 in state 0, repeat 0, with foreScroll 50, is drawn
                        // at x 122 - 50 = 72.
                        if (0 + i * foreWrapWidth - foreScroll <= screenWidth && 0 + i * foreWrapWidth + foregroundTile - foreScroll >= 0) {
                            for (int ii = 0; ii < cowStates.length; ii++) {
                                // The cow's state picks both the sprite set and the matching row
                                // of offsets, because the two sprite sets need different anchors.
                                switch (cowStates[ii]) {
                                    case 0:
                                        graphics.drawImage(cowUpImages[ii], 0 + cowOffsetX[0][ii] + i * foreWrapWidth - foreScroll, 320 + cameraY - foregroundImages[0].getHeight() + cowOffsetY[0][ii], Graphics.TOP | Graphics.LEFT);
                                        break;
                                    case 1:
                                        graphics.drawImage(cowDownImages[ii], 0 + cowOffsetX[1][ii] + i * foreWrapWidth - foreScroll, 320 + cameraY - foregroundImages[0].getHeight() + cowOffsetY[1][ii], Graphics.TOP | Graphics.LEFT);
                                        break;
                                }
                            }
                        }
                    }
                    // Draw the ground hole (pit) obstacle if it is within the visible area
                    if (0 + pitX + groundHoleImage.getWidth() >= 0 && 0 + pitX <= screenWidth)
                        graphics.drawImage(groundHoleImage, 0 + pitX, 300 + cameraY, Graphics.BOTTOM | Graphics.LEFT);

                    // --- Scene Update Handling ---
                    // Update various elements (cows, clouds, bushes, pit movement) while the scene is active.
                    switch (cutsceneState) {
                        // cutsceneState becomes 1 at intro step 3, and phases 12, 41, 42 and 43
                        // (and state 20) set it back to 0. At 0, the cows, scrolling, bush
                        // animation, pit and all slot spawning, movement and collision stop, but
                        // the phase logic below keeps running.
                        case 1:
                            // Update cow states with random delay before toggling state
                            for (int i = 0; i < cowStates.length; i++) {
                                // Each cow switches state once its timer hits 0 and then waits a
                                // fresh 0..19 frames. For example, a timer of 3 counts down 2, 1,
                                // 0, and the switch happens on the fourth frame.
                                switch (cowStates[i]) {
                                    case 0:
                                        if (cowTimers[i] > 0) {
                                            cowTimers[i]--;
                                        } else {
                                            // nextInt can be negative and % keeps the sign of the
                                            // dividend, so Math.abs is needed to get 0..19.
                                            cowTimers[i] = Math.abs(random.nextInt() % 20);
                                            cowStates[i] = 1;
                                        }
                                        break;
                                    case 1:
                                        if (cowTimers[i] > 0) {
                                            cowTimers[i]--;
                                        } else {
                                            cowTimers[i] = Math.abs(random.nextInt() % 20);
                                            cowStates[i] = 0;
                                        }
                                        break;
                                }
                            }

                            // --- Update parallax scrolling for various layers ---
                            if (midScroll < midWrapWidth)
                                midScroll += midScrollSpeed;
                            else
                                midScroll += midScrollSpeed - midWrapWidth;
                            // Each offset grows by its speed until it reaches its wrap width. On
                            // that frame it adds speed minus wrap instead, so no distance is lost.
                            // For example, foreScroll at 720 becomes 720 + 10 - 720 = 10.
                            if (foreScroll < foreWrapWidth)
                                foreScroll += foreScrollSpeed;
                            else
                                foreScroll += foreScrollSpeed - foreWrapWidth;
                            // bushScroll runs 0, 6, ..., 240 and then 6, matching the one-tile
                            // repeat of the ground, bushes and fence.
                            if (bushScroll < bushWrapWidth)
                                bushScroll += bushScrollSpeed;
                            else
                                bushScroll += bushScrollSpeed - bushWrapWidth;
                            if (cloudScroll < cloudWrapWidth)
                                cloudScroll += cloudScrollSpeed;
                            else
                                cloudScroll += cloudScrollSpeed - cloudWrapWidth;
                            // The second cloud band wraps at cloudWrapWidth + screenWidth/2 but
                            // subtracts only cloudWrapWidth. This keeps it offset from the first
                            // band rather than in step with it.
                            if (cloudScrollAlt < (cloudWrapWidth + screenWidth / 2))
                                cloudScrollAlt += cloudScrollSpeed;
                            else
                                cloudScrollAlt += cloudScrollSpeed - cloudWrapWidth;

                            // Animate the bushes
                            if (bushFrame < 3)
                                bushFrame++;
                            else
                                bushFrame = 0;

                            // Update pit position with parallax
                            if (0 + pitX + groundHoleImage.getWidth() < 0)
                                pitX = screenWidth + Math.abs(random.nextInt() % screenWidth) + foreScrollSpeed;
                            else
                                pitX -= foreScrollSpeed;

                            // --- Obstacle and scene event handling ---
                            // This block spawns new obstacles or updates the state and movement
                            // of existing obstacles, as well as checking collisions with the player.
                            GameCanvas gt = this;
                            // Also moves the pit: once it leaves on the left it reappears at
                            // screenWidth + 0..screenWidth-1 + 10, otherwise it moves 10 px left.
                            // An empty slot is refilled only in phases 0, 10 and 11. A slot
                            // cleared during this pass is therefore refilled on a later frame,
                            // never during the intro, the carry or a crash.
                            for (int i = 0; i < gt.slotTypes.length; i++) {
                                switch (gt.slotTypes[i]) {
                                    case 0:
                                        if (gt.phase == 0 || gt.phase == 10 || gt.phase == 11) {
                                            int ii = 0;
                                            // Picks the new type, 1..7.
                                            ii = 1 + Math.abs(gt.random.nextInt() % 7);
                                            // The new slot starts between one and two screen
                                            // widths from the left, so it always enters from off
                                            // the right edge.
                                            gt.slotX[i] = gt.screenWidth + Math.abs(gt.random.nextInt() % gt.screenWidth);
                                            gt.slotFrames[i] = 0;
                                            switch (ii) {
                                                case 1:
                                                    // World y -160 + (0..279) + 30 gives -130..149.
                                                    // Types 1, 3, 4 and 7 all use this range.
                                                    gt.slotY[i] = -160 + Math.abs(gt.random.nextInt() % ((280))) + 30;
                                                    break;
                                                case 2:
                                                    // Type 2 uses % 160, so its range is -130..29,
                                                    // keeping it in the upper part of the world.
                                                    gt.slotY[i] = -160 + Math.abs(gt.random.nextInt() % ((280) - 120)) + 30;
                                                    break;
                                                case 3:
                                                    gt.slotY[i] = -160 + Math.abs(gt.random.nextInt() % ((280))) + 30;
                                                    break;
                                                case 4:
                                                    gt.slotY[i] = -160 + Math.abs(gt.random.nextInt() % ((280))) + 30;
                                                    break;
                                                case 5:
                                                    // Type 5 always sits at world y 150, low in the
                                                    // scene. The collision check further down relies on
                                                    // this fixed height.
                                                    gt.slotY[i] = 150;
                                                    break;
                                                case 6:
                                                    // For type 6, slotFrames is a countdown of 0..29
                                                    // frames before the slot turns into type 60.
                                                    gt.slotFrames[i] = Math.abs(gt.random.nextInt() % 30);
                                                    gt.slotY[i] = -160 + Math.abs(gt.random.nextInt() % ((280) - 30)) + 30;
                                                    break;
                                                case 7:
                                                    gt.slotY[i] = -160 + Math.abs(gt.random.nextInt() % ((280))) + 30;
                                                    break;
                                            }
                                            // The type is stored only after position and frame are
                                            // set, so the slot becomes live with complete data.
                                            gt.slotTypes[i] = ii;
                                        }
                                        break;
                                    case 1:

                                        if (gt.slotX[i] + gt.obstacleImageA.getWidth() >= 0) {
                                            if (gt.slotX[i] < gt.screenWidth) {
                                                if (gt.phase == 0 || gt.phase == 10) {
                                                    // Collision uses the man's current flying frame
                                                    // image and his screen position, against the slot's
                                                    // world y shifted by cameraY. It is tested only
                                                    // while the slot's left edge is still inside the
                                                    // screen.
                                                    gt.hit = collides(gt.flyingFrames[gt.manFrame], gt.obstacleImageA, gt.manX, gt.manY, gt.slotX[i], gt.slotY[i] + gt.cameraY);
                                                    if (gt.hit) {
                                                        // Adds 3 stamina, clamped to maxStamina: 26 becomes
                                                        // 29, while 28 would give 31 and is set to 30.
                                                        if (gt.stamina + 3 < gt.maxStamina)
                                                            gt.stamina += 3;
                                                        else
                                                            gt.stamina = gt.maxStamina;
                                                        gt.bonusPoints += 100;
                                                        gt.slotTypes[i] = 0;
                                                        gt.phaseTimer = 0;
                                                        // Phase 10 lasts about 30 frames and is the flash
                                                        // shown after a catch. Hazards of types 5, 7 and 60
                                                        // are not tested during it.
                                                        gt.phase = 10;
                                                    }
                                                }
                                            }
                                            // Every live slot moves left by its type's speed each
                                            // frame, whether or not it was hit.
                                            gt.slotX[i] -= gt.slotSpeeds[0];
                                        } else
                                            gt.slotTypes[i] = 0;
                                        break;
                                    case 2:

                                        if (gt.slotX[i] + gt.obstacleImageB.getWidth() >= 0) {
                                            if (gt.slotX[i] < gt.screenWidth) {
                                                if (gt.phase == 0 || gt.phase == 10) {
                                                    gt.hit = collides(gt.flyingFrames[gt.manFrame], gt.obstacleImageB, gt.manX, gt.manY, gt.slotX[i], gt.slotY[i] + gt.cameraY);
                                                    if (gt.hit) {
                                                        if (gt.stamina + 3 < gt.maxStamina)
                                                            gt.stamina += 3;
                                                        else
                                                            gt.stamina = gt.maxStamina;
                                                        gt.bonusPoints += 100;
                                                        gt.slotTypes[i] = 0;
                                                        gt.phaseTimer = 0;
                                                        gt.flyTimer = 0;
                                                        gt.bobOffset = 0;
                                                        gt.bobDirection = 0;
                                                        // A type 2 catch resets the carry timer and the bob,
                                                        // then switches to phase 20, in which the man is
                                                        // drawn hanging below obstacleImageB and rises.
                                                        gt.phase = 20;
                                                    }
                                                }
                                            }
                                            gt.slotX[i] -= gt.slotSpeeds[1];
                                        } else
                                            gt.slotTypes[i] = 0;
                                        break;
                                    case 3:
                                        if (gt.slotX[i] + gt.obstacleFrames[0].getWidth() >= 0) {
                                            // Process collision with obstacle at indexed position
                                            if (gt.slotX[i] < gt.screenWidth) {
                                                if (gt.phase == 0 || gt.phase == 10) {
                                                    gt.hit = collides(gt.flyingFrames[gt.manFrame], gt.obstacleFrames[gt.slotFrames[i]], gt.manX, gt.manY, gt.slotX[i], gt.slotY[i] + gt.cameraY);
                                                    // Each frame of overlap with type 3 moves manFrame
                                                    // one step toward 0. Frames below 6 climb, so this
                                                    // pushes the man upward.
                                                    if (gt.hit)
                                                        if (gt.manFrame > 0)
                                                            gt.manFrame--;
                                                }
                                            }
                                            gt.slotX[i] -= gt.slotSpeeds[2];
                                            // Loop through the obstacle frames every 2 counts, so that
                                            // the obstacle's appearance changes over time at a moderate speed.
                                            if (gt.frameCounter % 2 == 0) {
                                                if (gt.slotFrames[i] < 3)
                                                    gt.slotFrames[i]++;
                                                else
                                                    gt.slotFrames[i] = 0;
                                            }
                                        } else {
                                            // Reset slot if the obstacle has scrolled off screen
                                            gt.slotTypes[i] = 0;
                                        }
                                        break;
                                    case 4:
                                        if (gt.slotX[i] + gt.obstacleFramesAlt[0].getWidth() >= 0) {
                                            if (gt.slotX[i] < gt.screenWidth) {
                                                if (gt.phase == 0 || gt.phase == 10) {
                                                    gt.hit = collides(gt.flyingFrames[gt.manFrame], gt.obstacleFramesAlt[gt.slotFrames[i]], gt.manX, gt.manY, gt.slotX[i], gt.slotY[i] + gt.cameraY);
                                                    // Each frame of overlap with type 4 moves manFrame
                                                    // one step toward 12. Frames above 6 descend, so
                                                    // this pushes the man downward.
                                                    if (gt.hit)
                                                        if (gt.manFrame < 12)
                                                            gt.manFrame++;
                                                }
                                            }
                                            gt.slotX[i] -= gt.slotSpeeds[3];
                                            if (gt.frameCounter % 2 == 0) {
                                                if (gt.slotFrames[i] < 3)
                                                    gt.slotFrames[i]++;
                                                else
                                                    gt.slotFrames[i] = 0;
                                            }
                                        } else
                                            gt.slotTypes[i] = 0;
                                        break;
                                    case 5:
                                        if (gt.slotX[i] + gt.hazardImage.getWidth() >= 0) {
                                            if (gt.slotX[i] < gt.screenWidth) {
                                                // Type 5 is tested only in phase 0. The post-catch
                                                // flash (phase 10) and a hit blink (phase 11) both
                                                // pass through it without effect.
                                                if (gt.phase == 0) {
                                                    // The box test runs only when the man's centre is no
                                                    // more than 50 px below the hazard's top on screen.
                                                    if (gt.manY <= gt.slotY[i] + gt.cameraY + 50) {
                                                        gt.hit = collides(gt.flyingFrames[gt.manFrame], gt.hazardImage, gt.manX, gt.manY, gt.slotX[i], gt.slotY[i] + gt.cameraY);
                                                        if (gt.hit) {
                                                            // With stamina left, a hit costs 1 stamina and
                                                            // starts the 16-frame blink of phase 11, after which
                                                            // play resumes. With none left, phase 14 blinks and
                                                            // then falls through to the crash in phase 43.
                                                            if (gt.stamina > 0) {
                                                                gt.stamina--;
                                                                gt.phaseTimer = 0;
                                                                gt.phase = 11;
                                                            } else {
                                                                gt.phaseTimer = 0;
                                                                gt.phase = 14;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            gt.slotX[i] -= gt.slotSpeeds[4];
                                        } else
                                            gt.slotTypes[i] = 0;
                                        break;
                                    case 6:
                                        if (gt.slotX[i] + gt.bonusImages[0].getWidth() >= 0) {
                                            // Type 6 has no collision. It only moves, at the speed
                                            // in index 5, while its countdown runs.
                                            gt.slotX[i] -= gt.slotSpeeds[5];
                                        } else
                                            gt.slotTypes[i] = 0;
                                        // A countdown of 5 runs for five frames (4, 3, 2, 1, 0),
                                        // and the slot becomes type 60 on the sixth.
                                        if (gt.slotFrames[i] > 0) {
                                            gt.slotFrames[i]--;
                                        } else {
                                            gt.slotFrames[i] = 0;
                                            gt.slotTypes[i] = 60;
                                        }
                                        break;
                                    case 7:
                                        if (gt.slotX[i] + gt.pickupImages[gt.slotFrames[i]].getWidth() >= 0) {
                                            if (gt.slotX[i] < gt.screenWidth) {
                                                // Type 7 is tested only in phase 0, so the flash and
                                                // blink phases pass through it.
                                                if (gt.phase == 0) {
                                                    gt.hit = collides(gt.flyingFrames[gt.manFrame], gt.pickupImages[gt.slotFrames[i]], gt.manX, gt.manY, gt.slotX[i], gt.slotY[i] + gt.cameraY);
                                                    if (gt.hit) {
                                                        // With stamina, a hit costs 1 stamina, scores 100
                                                        // and turns the slot into the type 70 burst. Without
                                                        // stamina the slot still bursts, and phase 12 starts
                                                        // the fatal tumble.
                                                        if (gt.stamina > 0) {
                                                            gt.stamina--;
                                                            gt.bonusPoints += 100;
                                                            gt.slotFrames[i] = 0;
                                                            gt.slotTypes[i] = 70;
                                                        } else {
                                                            gt.phase = 12;
                                                            gt.slotFrames[i] = 0;
                                                            gt.slotTypes[i] = 70;
                                                        }
                                                    }
                                                }
                                            }
                                            gt.slotX[i] -= gt.slotSpeeds[6];
                                        } else
                                            gt.slotTypes[i] = 0;
                                        // This toggle also runs on the frame the slot became type
                                        // 70, so the burst starts at frame 1 rather than frame 0.
                                        switch (gt.slotFrames[i]) {
                                            case 0:
                                                gt.slotFrames[i] = 1;
                                                break;
                                            case 1:
                                                gt.slotFrames[i] = 0;
                                                break;
                                        }
                                        break;
                                    case 60:
                                        // Type 60 advances frame 0, 1, 2 over three frames, then
                                        // returns to type 6 with a fresh countdown of 0..29. The
                                        // dangerous state therefore comes back at random
                                        // intervals.
                                        switch (gt.slotFrames[i]) {
                                            case 0:
                                                gt.slotFrames[i] = 1;
                                                break;
                                            case 1:
                                                gt.slotFrames[i] = 2;
                                                break;
                                            case 2:
                                                gt.slotTypes[i] = 6;
                                                gt.slotFrames[i] = Math.abs(gt.random.nextInt() % 30);
                                                break;
                                        }
                                        // The frame was advanced above before this test runs, so a
                                        // frame that was drawn with bonusImages[1] is tested
                                        // against bonusImages[2]. Type 60 is tested only in phase
                                        // 0.
                                        if (gt.slotX[i] < gt.screenWidth) {
                                            if (gt.phase == 0) {
                                                switch (gt.slotFrames[i]) {
                                                    case 0:
                                                        gt.hit = collides(gt.flyingFrames[gt.manFrame], gt.bonusImages[1], gt.manX, gt.manY, gt.slotX[i] + 14, gt.slotY[i] + 26 + gt.cameraY);
                                                        break;
                                                    case 1:
                                                        gt.hit = collides(gt.flyingFrames[gt.manFrame], gt.bonusImages[2], gt.manX, gt.manY, gt.slotX[i] + 14, gt.slotY[i] + 26 + gt.cameraY);
                                                        break;
                                                    case 2:
                                                        gt.hit = collides(gt.flyingFrames[gt.manFrame], gt.bonusImages[2], gt.manX, gt.manY, gt.slotX[i] + 14, gt.slotY[i] + 26 + gt.cameraY);
                                                        break;
                                                }
                                                if (gt.hit) {
                                                    // The result is the same as a type 5 hit: lose 1
                                                    // stamina and blink in phase 11, or with no stamina
                                                    // go to phase 14 and then the crash.
                                                    if (gt.stamina > 0) {
                                                        gt.stamina--;
                                                        gt.phaseTimer = 0;
                                                        gt.phase = 11;
                                                    } else {
                                                        gt.phaseTimer = 0;
                                                        gt.phase = 14;
                                                    }
                                                }
                                            }
                                        }
                                        // Type 60 keeps moving at the same speed as type 6, so
                                        // switching between the two does not change the slot's
                                        // pace.
                                        if (gt.slotX[i] + gt.bonusImages[0].getWidth() >= 0) {
                                            gt.slotX[i] -= gt.slotSpeeds[5];
                                        } else
                                            gt.slotTypes[i] = 0;
                                        break;
                                    case 70:
                                        // The burst counts up to frame 2 and then frees the slot
                                        // for a new spawn.
                                        if (gt.slotFrames[i] < 2) {
                                            gt.slotFrames[i]++;
                                        } else {
                                            gt.slotFrames[i] = 0;
                                            gt.slotTypes[i] = 0;
                                        }
                                        break;
                                }
                            }
                            break;
                    }

                    Graphics gx = graphics;
                    GameCanvas gt3 = this;

                    // The man's phase logic runs every play frame, even when cutsceneState has
                    // frozen the scene.
                    switch (gt3.phase) {
                        case -1:
                            // Intro: the plane flies in and the man drops out of it
                            switch (gt3.introStep) {
                                // Step 0 slides the plane left by introSpeed until it is within
                                // one step of x 0, then snaps it to 0. For screenWidth 240 that is
                                // 240, 230, ..., 10 and then 0: 24 frames.
                                case 0:
                                    gx.drawImage(gt3.planeImages[0], gt3.introX, gt3.introY, Graphics.TOP | Graphics.LEFT);
                                    if (gt3.introX > 0 + gt3.introSpeed)
                                        gt3.introX -= gt3.introSpeed;
                                    else {
                                        gt3.introX = 0;
                                        gt3.introStep = 1;
                                    }
                                    break;
                                case 1:
                                    gx.drawImage(gt3.planeImages[1], gt3.introX, gt3.introY + 10, Graphics.TOP | Graphics.LEFT);
                                    gt3.introStep = 2;
                                    break;
                                case 2:
                                    gx.drawImage(gt3.planeImages[2], gt3.introX, gt3.introY + 20, Graphics.TOP | Graphics.LEFT);
                                    gt3.introStep = 3;
                                    break;
                                case 3:
                                    gx.drawImage(gt3.planeImages[3], gt3.introX, gt3.introY + 30, Graphics.TOP | Graphics.LEFT);
                                    // Step 3 releases the man 40 px below the plane and sets
                                    // cutsceneState to 1, so the scene starts scrolling and cows
                                    // and slots begin to update.
                                    gt3.manY = gt3.introY + 40;
                                    gt3.cutsceneState = 1;
                                    gt3.introStep = 4;
                                    break;
                                case 4:
                                    gx.drawImage(gt3.planeImages[4], gt3.introX, gt3.introY + 40, Graphics.TOP | Graphics.LEFT);
                                    // While he falls, the man is shown as planeImages[5] for the
                                    // first half of the drop, planeImages[6] for the second half,
                                    // and his flying frame once he reaches mid-screen. bounceState
                                    // is chosen after drawing, so the sprite changes one frame
                                    // late.
                                    switch (gt3.bounceState) {
                                        case 0:
                                            gx.drawImage(gt3.planeImages[5], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                                            break;
                                        case 1:
                                            gx.drawImage(gt3.planeImages[6], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                                            break;
                                        case 2:
                                            gx.drawImage(gt3.flyingFrames[gt3.manFrame], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                                            break;
                                    }
                                    // Example with introY 30 and screenHeight 320: the drop runs
                                    // from y 70 to 160, with the halfway mark at 70 + (160 - 70)/2
                                    // = 115. Up to 115 uses sprite 5, 116..159 uses sprite 6, and
                                    // 160 uses the flying frame.
                                    if (gt3.manY >= gt3.introY + 40
                                            && gt3.manY <= gt3.introY + 40 + (gt3.screenHeight / 2 - (gt3.introY + 40)) / 2) {
                                        gt3.bounceState = 0;
                                    } else if (gt3.manY > gt3.introY + 40 + (gt3.screenHeight / 2 - (gt3.introY + 40)) / 2
                                            && gt3.manY < gt3.screenHeight / 2) {
                                        gt3.bounceState = 1;
                                    } else if (gt3.manY >= gt3.screenHeight / 2) {
                                        gt3.bounceState = 2;
                                        // Gameplay starts only when both the man is at mid-screen
                                        // and the plane has left past the right edge.
                                        if (gt3.introX >= gt3.screenWidth)
                                            gt3.phase = 0;
                                    }
                                    // The man falls by scrollStep per frame (8 on the first game)
                                    // and snaps to exactly mid-screen within one step. That lets
                                    // the >= test above succeed.
                                    if (gt3.manY < gt3.screenHeight / 2 - gt3.scrollStep)
                                        gt3.manY += gt3.scrollStep;
                                    else
                                        gt3.manY = gt3.screenHeight / 2;
                                    if (gt3.introX < gt3.screenWidth)
                                        gt3.introX += 10;
                                    break;
                            }
                            break;
                        case 0:
                        case 10:
                            // Phases 0 and 10 draw and move the same way. Phase 10 only adds the
                            // flyingFrames[13] overlay and counts phaseTimer up to 30 before
                            // returning to phase 0.
                            gx.drawImage(gt3.flyingFrames[gt3.manFrame], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                            if (gt3.phase == 10) {
                                gx.drawImage(gt3.flyingFrames[13], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                                if (gt3.phaseTimer < 30)
                                    gt3.phaseTimer++;
                                else {
                                    gt3.phaseTimer = 0;
                                    gt3.phase = 0;
                                }
                            }
                            // Distance is counted before movement, and only in flight phases.
                            // Blinks, the tumble and crashes add nothing.
                            gt3.elapsedTicks++;
                            gt3.updateManPosition();
                            break;
                        case 11:
                            // Alternates frames 14 and 15 for 16 frames, then returns to phase 0.
                            // The man does not move meanwhile, but the scene keeps scrolling.
                            if (gt3.phaseTimer % 2 == 0)
                                gx.drawImage(gt3.flyingFrames[14], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                            else
                                gx.drawImage(gt3.flyingFrames[15], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                            if (gt3.phaseTimer < 15)
                                gt3.phaseTimer++;
                            else {
                                gt3.phase = 0;
                            }
                            break;
                        case 12:
                            // The tumble freezes the scene and pushes manFrame to 12, one step per
                            // frame, before the crash in phase 43 begins.
                            gt3.cutsceneState = 0;
                            gx.drawImage(gt3.flyingFrames[gt3.manFrame], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                            if (gt3.manFrame < 12)
                                gt3.manFrame++;
                            else
                                gt3.phase = 43;
                            break;
                        case 14:
                            // Blinks like phase 11, but ends in the crash. The scene keeps
                            // scrolling during the blink.
                            if (gt3.phaseTimer % 2 == 0)
                                gx.drawImage(gt3.flyingFrames[14], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                            else
                                gx.drawImage(gt3.flyingFrames[15], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                            if (gt3.phaseTimer < 15)
                                gt3.phaseTimer++;
                            else
                                gt3.phase = 43;
                            break;
                        case 20:
                            // The carrier image is placed up and to the left of the man, based on
                            // frame 16's size. Both move together by bobOffset once he reaches the
                            // top.
                            gx.drawImage(gt3.obstacleImageB, gt3.manX - gt3.flyingFrames[16].getWidth() / 2 - 10, gt3.manY - gt3.flyingFrames[16].getHeight() / 2 - 64 + gt3.bobOffset, Graphics.TOP | Graphics.LEFT);
                            gx.drawImage(gt3.flyingFrames[16], gt3.manX, gt3.manY + gt3.bobOffset, Graphics.VCENTER | Graphics.HCENTER);
                            gt3.elapsedTicks++;
                            gt3.updateManPosition();
                            break;
                        case 41:
                            // Phase 41 starts when the man reaches the ground in
                            // updateManPosition; at that point cameraY is already 0. That is why
                            // the trail can be drawn at a fixed y of 300 with no camera offset.
                            gt3.cutsceneState = 0;
                            gx.drawImage(gt3.diedFrames[3], gt3.manX, gt3.manY, Graphics.VCENTER | Graphics.HCENTER);
                            // The trail covers the distance from a quarter screen width to the
                            // man's right edge, in 13 px pieces.
                            gt3.trailCount = (gt3.manX + gt3.diedFrames[3].getWidth() / 2 - gt3.screenWidth / 4) / 13;
                            for (int i = 0; i < gt3.trailCount; i++)
                                gx.drawImage(gt3.diedFrames[4], gt3.screenWidth / 4 + i * 13, 300, Graphics.BOTTOM | Graphics.LEFT);
                            // The man slides right 10 px per frame until he reaches two thirds of
                            // the screen width. On a 240 px screen he goes from 60 to 160 in 10
                            // frames.
                            if (gt3.manX < (gt3.screenWidth / 3) << 1) {
                                if (gt3.manX <= 0 + gt3.pitX) {
                                    // The pit is tested only while the man has not passed its left
                                    // edge. Its box top is 300 + cameraY minus its height, which
                                    // matches its bottom-anchored draw.
                                    gt3.hit = collides(gt3.diedFrames[3], gt3.groundHoleImage, gt3.manX, gt3.manY, 0 + gt3.pitX, 300 + gt3.cameraY - gt3.groundHoleImage.getHeight());
                                    if (gt3.hit)
                                        gt3.phase = 42;
                                }
                                gt3.manX += 10;
                            } else {
                                // Once the slide stops, diedFrames[6] and [7] alternate every
                                // frame next to the man, and fire can now open the score screen.
                                switch (gt3.animToggle) {
                                    case 0:
                                        gx.drawImage(gt3.diedFrames[6], gt3.manX - gt3.diedFrames[3].getWidth() / 2 + 40, gt3.manY - gt3.diedFrames[3].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                                        gt3.animToggle = 1;
                                        break;
                                    case 1:
                                        gx.drawImage(gt3.diedFrames[7], gt3.manX - gt3.diedFrames[3].getWidth() / 2 + 40, gt3.manY - gt3.diedFrames[3].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                                        gt3.animToggle = 0;
                                        break;
                                }
                                // crashState 1 marks the crash as finished. From then on fire
                                // opens the score screen instead of steering.
                                gt3.crashState = 1;
                            }
                            break;
                        case 42:
                            // The man is no longer drawn. The trail stays, diedFrames[5] appears
                            // 17 px left of the pit, and the alternating overlay sits 33 px above
                            // ground level.
                            gt3.cutsceneState = 0;
                            for (int i = 0; i < gt3.trailCount; i++)
                                gx.drawImage(gt3.diedFrames[4], gt3.screenWidth / 4 + i * 13, 300, Graphics.BOTTOM | Graphics.LEFT);
                            gx.drawImage(gt3.diedFrames[5], 0 + gt3.pitX - 17, 300 + gt3.cameraY, Graphics.BOTTOM | Graphics.LEFT);
                            switch (gt3.animToggle) {
                                case 0:
                                    gx.drawImage(gt3.diedFrames[6], 0 + gt3.pitX - 17 + 10, 300 + gt3.cameraY - 33, Graphics.BOTTOM | Graphics.LEFT);
                                    gt3.animToggle = 1;
                                    break;
                                case 1:
                                    gx.drawImage(gt3.diedFrames[7], 0 + gt3.pitX - 17 + 10, 300 + gt3.cameraY - 33, Graphics.BOTTOM | Graphics.LEFT);
                                    gt3.animToggle = 0;
                                    break;
                            }
                            gt3.crashState = 1;
                            break;
                        case 43:
                            // This crash first scrolls the camera back to the ground, then drops
                            // the man, then shows the landed pose.
                            gt3.cutsceneState = 0;
                            // From cameraY 160 it takes 10 frames of -15 to reach 10, and the next
                            // frame snaps to 0.
                            if (gt3.cameraY > 15) {
                                gx.drawImage(gt3.diedFrames[0], gt3.manX, gt3.manY, Graphics.TOP | Graphics.HCENTER);
                                gt3.cameraY -= 15;
                            } else {
                                gt3.cameraY = 0;
                                // The man drops 15 px per frame until he is within a step of the
                                // landing y 271 minus his sprite height. He is then placed at 271
                                // and drawn top-anchored.
                                if (gt3.manY < 271 - gt3.diedFrames[0].getHeight() - 15) {
                                    gt3.manY += 15;
                                    gx.drawImage(gt3.diedFrames[0], gt3.manX, gt3.manY, Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    gt3.manY = 271;
                                    // The landed pose is diedFrames[2] placed left of and 24 px
                                    // below diedFrames[1], with frames 6 and 7 alternating over
                                    // them.
                                    gx.drawImage(gt3.diedFrames[2], gt3.manX - 11 - gt3.diedFrames[1].getWidth() / 2, gt3.manY + 24, Graphics.TOP | Graphics.LEFT);
                                    gx.drawImage(gt3.diedFrames[1], gt3.manX, gt3.manY, Graphics.TOP | Graphics.HCENTER);
                                    switch (gt3.animToggle) {
                                        case 0:
                                            gx.drawImage(gt3.diedFrames[6], gt3.manX, gt3.manY, Graphics.TOP | Graphics.HCENTER);
                                            gt3.animToggle = 1;
                                            break;
                                        case 1:
                                            gx.drawImage(gt3.diedFrames[7], gt3.manX, gt3.manY, Graphics.TOP | Graphics.HCENTER);
                                            gt3.animToggle = 0;
                                            break;
                                    }
                                    gt3.crashState = 1;
                                }
                            }
                            break;
                    }

                    Graphics hud = graphics;
                    GameCanvas gv = this;
                    // The HUD is drawn last in every play frame, so nothing in the scene covers
                    // it.
                    hud.drawImage(gv.hudImages[0], 0, 11, Graphics.TOP | Graphics.LEFT);
                    hud.drawImage(gv.hudImages[1], 54, 2, Graphics.TOP | Graphics.LEFT);
                    hud.drawImage(gv.hudImages[2], 175, 2, Graphics.TOP | Graphics.LEFT);
                    hud.drawImage(gv.hudImages[3], 18, 15, Graphics.TOP | Graphics.LEFT);
                    // The stamina fill is clipped to stamina/maxStamina of its width. Multiplying
                    // first matters: for a 60 px bar at stamina 29, 60*29/30 = 58, while 29/30
                    // alone would be 0 in integer math. At stamina 0 the width is 0 and nothing
                    // shows.
                    hud.setClip(18, 15, gv.hudImages[4].getWidth() * gv.stamina / gv.maxStamina, gv.hudImages[4].getHeight());
                    hud.drawImage(gv.hudImages[4], 18, 15, Graphics.TOP | Graphics.LEFT);
                    // The clip is reset to the full screen so the timer digits drawn next are not
                    // cut off.
                    hud.setClip(0, 0, gv.screenWidth, gv.screenHeight);
                    // The timer reads the panel digits that loadImages put in digitImages.
                    gv.drawTimer(hud);
                    break;

                case 1:
                    // The score screen relies on state 21 having replaced background and
                    // digitImages with the menu background and the scorecard digits.
                    graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(digitImages[10], screenWidth / 2, 60, Graphics.TOP | Graphics.HCENTER);
                    game.textFont.setStyle(2);
                    game.textFont.drawString(graphics, "Total distance traveled:", screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
                    game.textFont.drawString(graphics, "Total bonus points:", screenWidth / 2, 155, Graphics.TOP | Graphics.HCENTER);
                    game.textFont.drawString(graphics, "Total score:", screenWidth / 2, 210, Graphics.TOP | Graphics.HCENTER);
                    // Each value is centred at mid-screen by drawScore, 25 px below its label.
                    drawScore(graphics, elapsedTicks, screenWidth / 2, 125, 12);
                    drawScore(graphics, bonusPoints, screenWidth / 2, 180, 12);
                    drawScore(graphics, totalScore, screenWidth / 2, 235, 12);
                    // softkeys
                    graphics.setColor(0, 0, 0);
                    // A 15 px black strip along the bottom holds the two soft key labels. They
                    // match the '*' and '#' handling in keyPressed.
                    graphics.fillRect(0, game.screenHeight - 15, game.screenWidth, 15);
                    game.textFont.setStyle(1);
                    game.textFont.drawString(graphics, "Play Again(*)", 5, game.screenHeight - 15 + 1, Graphics.TOP | Graphics.LEFT);
                    game.textFont.drawString(graphics, "Submit(#)", game.screenWidth - 5, game.screenHeight - 15 + 1, Graphics.TOP | Graphics.RIGHT);
                    break;

                case 20:
                    // The loading text is drawn before the image load, in the same paint.
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("LOADING...", game.screenWidth / 2, (game.screenHeight / 2) - 15, Graphics.TOP | Graphics.HCENTER);
                    // All images are released and reloaded on every new game, including the first.
                    releaseImages();
                    loadImages();
                    frameCounter = 1;
                    midScroll = 0;
                    bushScroll = 0;
                    foreScroll = 0;
                    bushFrame = 0;
                    cloudScroll = 0;
                    cloudScrollAlt = 0;
                    throttleCounter = 0;
                    animToggle = 0;
                    elapsedTicks = 0;
                    bonusPoints = 0;
                    flyTimer = 0;
                    totalScore = 0;
                    // Phase -1 runs the plane intro before flight begins.
                    phase = -1;
                    // Frame 6 is the level frame, at which updateManPosition moves the man neither
                    // up nor down.
                    manFrame = 6;
                    // The man is centred a quarter of the way across the screen; phase 41's trail
                    // and slide limits are measured from the same point.
                    manX = screenWidth / 4;
                    manY = screenHeight / 2;
                    inputAction = 0;
                    bounceState = 0;
                    // The game starts with a small camera offset, so the scene opens slightly
                    // shifted down.
                    cameraY = 30;
                    trailCount = 0;
                    phaseTimer = 0;
                    introStep = 0;
                    introY = 30;
                    // The plane starts at the right edge and slides in from there.
                    introX = screenWidth;
                    // The scene stays frozen until intro step 3 releases the man.
                    cutsceneState = 0;
                    stamina = maxStamina;
                    // nextInt() % screenWidth / 2 evaluates as (nextInt() % screenWidth) / 2. For
                    // a 240 px screen that is -119..119, so abs places the pit 0..119 px past the
                    // right edge.
                    pitX = screenWidth + Math.abs(random.nextInt() % screenWidth / 2);
                    // Clearing crashState gives fire its steering role back.
                    crashState = 0;
                    // Emptying every slot lets them respawn once phase 0 begins.
                    for (int i = 0; i < slotTypes.length; i++)
                        slotTypes[i] = 0;
                    for (int i = 0; i < cowStates.length; i++) {
                        // Cows start in random states with random timers, so they do not switch in
                        // step.
                        cowStates[i] = Math.abs(random.nextInt() % 2);
                        cowTimers[i] = Math.abs(random.nextInt() % 20);
                    }
                    // The next paint draws the first frame of the intro.
                    state = 0;
                    break;

                case 21:
                    // This one-paint state swaps the game images for the score screen set and
                    // fixes the final score.
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(255, 255, 255);
                    graphics.drawString("LOADING...", game.screenWidth / 2, (game.screenHeight / 2) - 15, Graphics.TOP | Graphics.HCENTER);
                    releaseImages();
                    try {
                        // If any of these loads fails, the catch prints the error and skips the
                        // rest of the block.
                        background = Image.createImage("/menubg.png");
                        digitImages = new Image[11];
                        for (int i = 0; i < digitImages.length; i++)
                            digitImages[i] = Image.createImage("/game/scorecard/" + i + ".png");
                    } catch (Exception ex) {
                        System.out.println("Error in image loading" + ex);
                    }

                    // Calculate total score (bonus + elapsed time)
                    totalScore = elapsedTicks + bonusPoints;
                    // scores[5] always receives the score here; the check below decides
                    // whether the entry screen opens.
                    game.menuCanvas.scores[5] = game.game.totalScore;
                    // Entry qualifies if the total is >= any one of scores[0..4]. With stored
                    // scores 500, 400, 300, 200 and 100, a total of 100 qualifies through the tie
                    // with the last entry, while 99 does not.
                    if (game.game.totalScore >= game.menuCanvas.scores[0] || game.game.totalScore >= game.menuCanvas.scores[1] || game.game.totalScore >= game.menuCanvas.scores[2] ||
                            game.game.totalScore >= game.menuCanvas.scores[3] || game.game.totalScore >= game.menuCanvas.scores[4]) {
                        game.menuCanvas.scores[5] = game.game.totalScore;
                        game.nameEntry.show();
                    }
                    // The score screen is shown from the next paint, after nameEntry.show() has
                    // run.
                    state = 1;
                    break;
            }
        } else {
            if (paused) {
                // Draw paused overlay (simple text on a black band in the middle of the screen)
                graphics.setColor(0, 0, 0);
                // The pause band is 30 px high, centred vertically, with its text 8 px below the
                // band's top.
                graphics.fillRect(0, screenHeight / 2 - 15, screenWidth, 30);
                graphics.setColor(255, 255, 255);
                graphics.drawString("PAUSED", screenWidth / 2, (screenHeight / 2 - 15) + 8, Graphics.TOP | Graphics.HCENTER);
            } else {
                if (menuOpen) {
                    // Draw the in-game menu box with a simple border and menu items
                    graphics.setColor(0, 0, 0);
                    // The menu box is 80 px wide and 10 + 15 per item tall (70 px for four items),
                    // pinned to the bottom-left corner. Items sit 15 px apart, starting 5 px
                    // inside the box.
                    graphics.fillRect(0, game.screenHeight - (10 + menuItems.length * 15), 80, 10 + menuItems.length * 15);
                    graphics.setColor(255, 255, 255);
                    graphics.drawRect(0, game.screenHeight - (10 + menuItems.length * 15), 80, 10 + menuItems.length * 15);
                    for (int i = 0; i < menuItems.length; i++) {
                        // The selected item uses style 0 and all others style 1.
                        if (i != menuCursor)
                            game.textFont.setStyle(1);
                        else
                            game.textFont.setStyle(0);
                        game.textFont.drawString(graphics, menuItems[i], 5, (game.screenHeight - (10 + menuItems.length * 15)) + i * 15 + 5, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        // Leave the drawing colour set to black
        graphics.setColor(0, 0, 0);
    }

    // Key press handling to navigate menus and trigger actions.
    // Supports menu movement, state transitions, and pause toggling.
    public final void keyPressed(int keyCode) {
        // Map the key to a game action using getGameAction
        switch (getGameAction(keyCode)) {
            // Keys are first mapped with getGameAction. Codes with no game action, such as '*',
            // '#' and the soft keys, reach the default branch. Most branches only change fields
            // and leave drawing to the next paint.
            case UP:
                // UP moves the cursor only while the menu is open, wrapping from 0 to 3. When
                // paused with the menu closed it does nothing.
                if ((paused || menuOpen) && menuOpen) {
                    // Move up in the menu items cyclically
                    menuCursor = (menuCursor <= 0) ? menuCursor + (menuItems.length - 1) : menuCursor - 1;
                    return;
                }
                break;
            // LEFT and RIGHT have no effect in any state; returning and breaking lead to the same
            // result.
            case LEFT:
            case RIGHT:
                if (!paused && !menuOpen) {
                    return;
                }
                break;
            case DOWN:
                // DOWN wraps from the last item (3) back to 0.
                if ((paused || menuOpen) && menuOpen) {
                    // Move down in the menu items cyclically
                    menuCursor = (menuCursor >= (menuItems.length - 1)) ? 0 : menuCursor + 1;
                    return;
                }
                break;
            case FIRE:
                // While paused with the menu closed, FIRE is swallowed. With the menu open it runs
                // the highlighted item, the same choices the left soft key offers.
                if ((paused || menuOpen)) {
                    if (menuOpen) {
                        switch (menuCursor) {
                            // Continue closes the menu and asks for a repaint so play starts
                            // drawing again.
                            case 0:
                                menuOpen = false;
                                repaint(); // Redraw screen without menu
                                break;
                            // Closing the menu lets the next paint run state 20, which rebuilds
                            // the game from scratch.
                            case 1:
                                //New game
                                totalScore = 0;
                                state = 20;
                                menuOpen = false;
                                break;
                            case 2:
                                // Hands the display to the menu canvas with screen 15. menuOpen
                                // stays true, so the menu is still open if this canvas is shown
                                // again.
                                game.screen = 15;
                                game.display.setCurrent(game.menuCanvas);
                                break;
                            case 3:
                                // Exit calls destroyApp(false) first and then showAtEnd on a new
                                // VSERV_BCI_CLASS_000 built from the MIDlet.
                                game.destroyApp(false);
                                new VSERV_BCI_CLASS_000(game).showAtEnd();
                                break;
                        }
                    }
                    return; // No further action when paused or in menu
                }
                // In play, FIRE steers only before a crash has finished, and only in phases 0 and
                // 10. A press during the intro or a blink is lost even if the key is still held
                // when flight resumes, because keyPressed fires once.
                switch (state) {
                    case 0:
                        switch (crashState) {
                            case 0:
                                switch (phase) {
                                    case 0:
                                    case 10:
                                        // inputAction stays at 2 until keyReleased clears it. Each
                                        // flight frame it is set, updateManPosition spends stamina
                                        // to climb.
                                        inputAction = 2;
                                        break;
                                }
                                break;
                            // Each of the three crash endings sets crashState: 41 once the slide
                            // stops, 42, and 43 once landed. Only state 20 clears it.
                            case 1:
                                // After the crash animation sets crashState to 1, fire opens the
                                // score screen through state 21.
                                state = 21;
                        }
                }
                break;
            default:
                // Handle custom keys (non-standard game actions) such as '*', '#' and the soft keys
                if (keyCode == -21 || keyCode == KEY_STAR || keyCode == 21 || keyCode == -6) {
                    switch (state) {
                        case 0:
                            // Toggle in-game menu: if pause is on, any further menu operations are ignored
                            if (!paused) {
                                if (!menuOpen) {
                                    // The menu always opens with Continue highlighted.
                                    menuCursor = 0;
                                    menuOpen = !menuOpen;
                                    repaint();
                                } else {
                                    // These choices match the FIRE handling above, item for item.
                                    switch (menuCursor) {
                                        case 0:
                                            menuOpen = false;
                                            repaint(); // Redraw screen without menu
                                            break;
                                        case 1:
                                            //New game
                                            totalScore = 0;
                                            state = 20;
                                            menuOpen = false;
                                            break;
                                        case 2:
                                            game.screen = 15;
                                            game.display.setCurrent(game.menuCanvas);
                                            break;
                                        case 3:
                                            game.destroyApp(false);
                                            new VSERV_BCI_CLASS_000(game).showAtEnd();
                                            break;
                                    }
                                    return; // No further action when paused or in menu
                                }
                            }
                            break;
                        case 1:
                            // On the score screen, '*' or the left soft key restarts the game.
                            state = 20;
                            break;
                    }
                }
                // These key codes toggle pause during play but are ignored while the menu is open.
                // On the score screen they return to the menu with screen 16.
                if (keyCode == -22 || keyCode == KEY_POUND || keyCode == 22 || keyCode == -7) {
                    switch (state) {
                        case 0:
                            if (!menuOpen) {
                                // Pausing only stops the update part of paint; the overlay is
                                // drawn on the next repaint.
                                paused = !paused; // Toggle pause state
                                repaint();
                            }
                            return;
                        case 1:
                            // From the score screen, '#' or the right soft key returns to the menu
                            // canvas with screen 16.
                            game.screen = 16;
                            game.display.setCurrent(game.menuCanvas);
                            break;
                    }
                }
                break;
        }
    }

    // Key release handling: reset input action when fire is released.
    public final void keyReleased(int keyCode) {
        // Only the release of FIRE matters. Directional releases change nothing in any state.
        switch (getGameAction(keyCode)) {
            case UP:
            case LEFT:
            case DOWN:
            case RIGHT:
                if (!paused && !menuOpen) {
                    return;
                }
                break;
            case FIRE:
                if (!paused && !menuOpen) {
                    switch (state) {
                        case 0:
                            // Releasing fire stops the climb. From then on updateManPosition lets
                            // the man's frame drift toward nose-down.
                            inputAction = 0;
                            break;
                    }
                }
                break;
        }
    }

    // Load all game images and assets. Also initializes the cow images
    // and the plane frames used for the intro.
    void loadImages() {
        // Paths are built from the array index, so the number of files on disk must match each
        // array size. A missing file throws, and the catch skips every load after it, leaving
        // those fields as they were (null after releaseImages).
        try {
            cloudImage = Image.createImage("/game/bg/cloud.png");
            background = Image.createImage("/game/bg/a.png");
            midgroundImages = new Image[3];
            groundImage = Image.createImage("/game/bg/c.png");
            // Five bush images: base 0 plus the four overlay frames that bushFrame steps through.
            bushImages = new Image[5];
            fenceImage = Image.createImage("/game/bg/e.png");
            groundHoleImage = Image.createImage("/game/bg/g.png");
            foregroundImages = new Image[3];
            for (int i = 0; i < midgroundImages.length; i++)
                midgroundImages[i] = Image.createImage("/game/bg/b" + i + ".png");
            for (int i = 0; i < bushImages.length; i++)
                bushImages[i] = Image.createImage("/game/bg/d" + i + ".png");
            for (int i = 0; i < foregroundImages.length; i++)
                foregroundImages[i] = Image.createImage("/game/bg/f" + i + ".png");
            // Flying frames 0..12 are the pitch frames used by updateManPosition. Frame 13 is the
            // flash overlay, 14 and 15 the blink pair, and 16 the carried pose.
            flyingFrames = new Image[17];
            for (int i = 0; i < flyingFrames.length; i++)
                flyingFrames[i] = Image.createImage("/game/man/flying/" + i + ".png");
            // Plane images 0..4 are the plane's intro poses, and 5 and 6 are the man dropping out
            // of it.
            planeImages = new Image[7];
            for (int i = 0; i < planeImages.length; i++)
                planeImages[i] = Image.createImage("/game/plane/" + i + ".png");
            // Index 3 is the ground slide pose, 4 a trail piece, 5 the pit fall, 0..2 the crash
            // fall and landing, and 6 and 7 the alternating overlay.
            diedFrames = new Image[8];
            for (int i = 0; i < diedFrames.length; i++)
                diedFrames[i] = Image.createImage("/game/man/died/" + i + ".png");
            obstacleImageA = Image.createImage("/game/thing/a.png");
            obstacleImageB = Image.createImage("/game/thing/b.png");
            // Four frames each, matching the 0..3 range of slotFrames for types 3 and 4.
            obstacleFrames = new Image[4];
            obstacleFramesAlt = new Image[4];
            for (int i = 0; i < obstacleFrames.length; i++) {
                obstacleFrames[i] = Image.createImage("/game/thing/c" + i + ".png");
                obstacleFramesAlt[i] = Image.createImage("/game/thing/d" + i + ".png");
            }
            hazardImage = Image.createImage("/game/thing/e.png");
            bonusImages = new Image[3];
            // Pickup images 0 and 1 alternate on a live type 7 slot, and 2 and 3 form the burst of
            // type 70.
            pickupImages = new Image[4];
            for (int i = 0; i < bonusImages.length; i++)
                bonusImages[i] = Image.createImage("/game/thing/f" + i + ".png");
            for (int i = 0; i < pickupImages.length; i++)
                pickupImages[i] = Image.createImage("/game/thing/g" + i + ".png");
            // Digits 0..9 plus index 10, which drawTimer places between minutes and seconds.
            digitImages = new Image[11];
            // Index 0 is the top panel, 1 and 2 are placed along the top, 3 is the stamina bar
            // background and 4 the clipped fill.
            hudImages = new Image[5];
            for (int i = 0; i < digitImages.length; i++)
                digitImages[i] = Image.createImage("/game/panel/n/" + i + ".png");
            for (int i = 0; i < hudImages.length; i++)
                hudImages[i] = Image.createImage("/game/panel/bg/" + i + ".png");
            // Loads one up image and one down image per cow, by cow number.
            cowUpImages = new Image[3];
            cowDownImages = new Image[3];
            for (int i = 0; i < cowUpImages.length; i++) {
                cowUpImages[i] = Image.createImage("/game/cow/" + i + "a.png");
                cowDownImages[i] = Image.createImage("/game/cow/" + i + "b.png");
            }
        } catch (Exception ex) {
            System.out.println("Error in image loading" + ex);
        }
    }

    // Draw a numeric score value at the specified coordinates.
    // Uses digit images (drawn manually) for each digit.
    private void drawScore(Graphics graphics, int score, int x, int y, int digitSpacing) {
        // Chooses a branch by digit count, splits the number into digits by subtracting each
        // leading place value, and centres the group on x. The digitSpacing argument is not read;
        // offsets are fixed multiples of 12, with a 6 px half step when the count is even.
        // Negative values and values above 999,999,999 draw nothing.
        int score0;
        int score1;
        int score2;
        int score3;
        int score4;
        int score5;
        int score6;
        int score7;
        int score8;
        // --- 1 digit ---
        if (score >= 0 && score <= 9) {
            // A single digit is drawn centred on x.
            graphics.drawImage(digitImages[score], x, y, Graphics.TOP | Graphics.HCENTER);
        } else {
            // --- 2 digits ---
            if (score >= 10 && score <= 99) {
                // 47 splits into 4 and 7, drawn at x-6 and x+6.
                score0 = (score) / 10;
                score1 = ((score) - (score0) * 10);
                graphics.drawImage(digitImages[score0], x - 6, y, Graphics.TOP | Graphics.HCENTER);
                graphics.drawImage(digitImages[score1], x + 6, y, Graphics.TOP | Graphics.HCENTER);
            } else {
                // --- 3 digits ---
                if (score >= 100 && score <= 999) {
                    score0 = (score) / 100;
                    score1 = ((score) - (score0) * 100) / 10;
                    // 345 gives 3, then (345 - 300)/10 = 4, then 345 - 40 - 300 = 5. The three
                    // digits are drawn at x-12, x and x+12.
                    score2 = (score) - (score1) * 10 - (score0) * 100;
                    graphics.drawImage(digitImages[score0], x - 12, y, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(digitImages[score1], x, y, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(digitImages[score2], x + 12, y, Graphics.TOP | Graphics.HCENTER);
                } else {
                    // --- 4 digits ---
                    if (score >= 1000 && score <= 9999) {
                        score0 = (score) / 1000;
                        score1 = ((score) - (score0) * 1000) / 100;
                        score2 = ((score) - (score0) * 1000 - (score1) * 100) / 10;
                        score3 = (score) - (score2) * 10 - (score1) * 100 - (score0) * 1000;
                        // 1234 gives the digits 1, 2, 3, 4 at x-18, x-6, x+6 and x+18.
                        graphics.drawImage(digitImages[score0], x - 6 - 12, y, Graphics.TOP | Graphics.HCENTER);
                        graphics.drawImage(digitImages[score1], x - 6, y, Graphics.TOP | Graphics.HCENTER);
                        graphics.drawImage(digitImages[score2], x + 6, y, Graphics.TOP | Graphics.HCENTER);
                        graphics.drawImage(digitImages[score3], x + 6 + 12, y, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        // --- 5 digits ---
                        if (score >= 10000 && score <= 99999) {
                            score0 = (score) / 10000;
                            score1 = ((score) - (score0) * 10000) / 1000;
                            score2 = ((score) - (score0) * 10000 - (score1) * 1000) / 100;
                            score3 = ((score) - (score0) * 10000 - (score1) * 1000 - (score2) * 100) / 10;
                            score4 = (score) - (score3) * 10 - (score2) * 100 - (score1) * 1000 - (score0) * 10000;
                            graphics.drawImage(digitImages[score0], x - (12 + 12), y, Graphics.TOP | Graphics.HCENTER);
                            graphics.drawImage(digitImages[score1], x - 12, y, Graphics.TOP | Graphics.HCENTER);
                            graphics.drawImage(digitImages[score2], x, y, Graphics.TOP | Graphics.HCENTER);
                            graphics.drawImage(digitImages[score3], x + 12, y, Graphics.TOP | Graphics.HCENTER);
                            graphics.drawImage(digitImages[score4], x + 12 + 12, y, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            // --- 6 digits ---
                            if (score >= 100000 && score <= 999999) {
                                score0 = (score) / 100000;
                                score1 = ((score) - (score0) * 100000) / 10000;
                                score2 = ((score) - (score0) * 100000 - (score1) * 10000) / 1000;
                                score3 = ((score) - (score0) * 100000 - (score1) * 10000 - (score2) * 1000) / 100;
                                score4 = ((score) - (score0) * 100000 - (score1) * 10000 - (score2) * 1000 - (score3) * 100) / 10;
                                score5 = (score) - (score0) * 100000 - (score1) * 10000 - (score2) * 1000 - (score3) * 100 - (score4) * 10;
                                graphics.drawImage(digitImages[score0], x - 6 - (12 + 12), y, Graphics.TOP | Graphics.HCENTER);
                                graphics.drawImage(digitImages[score1], x - 6 - 12, y, Graphics.TOP | Graphics.HCENTER);
                                graphics.drawImage(digitImages[score2], x - 6, y, Graphics.TOP | Graphics.HCENTER);
                                graphics.drawImage(digitImages[score3], x + 6, y, Graphics.TOP | Graphics.HCENTER);
                                graphics.drawImage(digitImages[score4], x + 6 + 12, y, Graphics.TOP | Graphics.HCENTER);
                                graphics.drawImage(digitImages[score5], x + 6 + 12 + 12, y, Graphics.TOP | Graphics.HCENTER);
                            } else {
                                // --- 7 digits ---
                                if (score >= 1000000 && score <= 9999999) {
                                    score0 = (score) / 1000000;
                                    score1 = ((score) - (score0) * 1000000) / 100000;
                                    score2 = ((score) - (score0) * 1000000 - (score1) * 100000) / 10000;
                                    score3 = ((score) - (score0) * 1000000 - (score1) * 100000 - (score2) * 10000) / 1000;
                                    score4 = ((score) - (score0) * 1000000 - (score1) * 100000 - (score2) * 10000 - (score3) * 1000) / 100;
                                    score5 = ((score) - (score0) * 1000000 - (score1) * 100000 - (score2) * 10000 - (score3) * 1000 - (score4) * 100) / 10;
                                    score6 = (score) - (score0) * 1000000 - (score1) * 100000 - (score2) * 10000 - (score3) * 1000 - (score4) * 100 - (score5) * 10;
                                    graphics.drawImage(digitImages[score0], x - (12 + 12 + 12), y, Graphics.TOP | Graphics.HCENTER);
                                    graphics.drawImage(digitImages[score1], x - (12 + 12), y, Graphics.TOP | Graphics.HCENTER);
                                    graphics.drawImage(digitImages[score2], x - 12, y, Graphics.TOP | Graphics.HCENTER);
                                    graphics.drawImage(digitImages[score3], x, y, Graphics.TOP | Graphics.HCENTER);
                                    graphics.drawImage(digitImages[score4], x + 12, y, Graphics.TOP | Graphics.HCENTER);
                                    graphics.drawImage(digitImages[score5], x + 12 + 12, y, Graphics.TOP | Graphics.HCENTER);
                                    graphics.drawImage(digitImages[score6], x + 12 + 12 + 12, y, Graphics.TOP | Graphics.HCENTER);
                                } else {
                                    // --- 8 digits ---
                                    if (score >= 10000000 && score <= 99999999) {
                                        score0 = (score) / 10000000;
                                        score1 = ((score) - (score0) * 10000000) / 1000000;
                                        score2 = ((score) - (score0) * 10000000 - (score1) * 1000000) / 100000;
                                        score3 = ((score) - (score0) * 10000000 - (score1) * 1000000 - (score2) * 100000) / 10000;
                                        score4 = ((score) - (score0) * 10000000 - (score1) * 1000000 - (score2) * 100000 - (score3) * 10000) / 1000;
                                        score5 = ((score) - (score0) * 10000000 - (score1) * 1000000 - (score2) * 100000 - (score3) * 10000 - (score4) * 1000) / 100;
                                        score6 = ((score) - (score0) * 10000000 - (score1) * 1000000 - (score2) * 100000 - (score3) * 10000 - (score4) * 1000 - (score5) * 100) / 10;
                                        score7 = (score) - (score0) * 10000000 - (score1) * 1000000 - (score2) * 100000 - (score3) * 10000 - (score4) * 1000 - (score5) * 100 - (score6) * 10;
                                        graphics.drawImage(digitImages[score0], x - 6 - (12 + 12 + 12), y, Graphics.TOP | Graphics.HCENTER);
                                        graphics.drawImage(digitImages[score1], x - 6 - (12 + 12), y, Graphics.TOP | Graphics.HCENTER);
                                        graphics.drawImage(digitImages[score2], x - 6 - 12, y, Graphics.TOP | Graphics.HCENTER);
                                        graphics.drawImage(digitImages[score3], x - 6, y, Graphics.TOP | Graphics.HCENTER);
                                        graphics.drawImage(digitImages[score4], x + 6, y, Graphics.TOP | Graphics.HCENTER);
                                        graphics.drawImage(digitImages[score5], x + 6 + 12, y, Graphics.TOP | Graphics.HCENTER);
                                        graphics.drawImage(digitImages[score6], x + 6 + 12 + 12, y, Graphics.TOP | Graphics.HCENTER);
                                        graphics.drawImage(digitImages[score7], x + 6 + 12 + 12 + 12, y, Graphics.TOP | Graphics.HCENTER);
                                    } else {
                                        // --- 9 digits ---
                                        if (score >= 100000000 && score <= 999999999) {
                                            // Nine digits is the largest width handled here.
                                            score0 = (score) / 100000000;
                                            score1 = ((score) - (score0) * 100000000) / 10000000;
                                            score2 = ((score) - (score0) * 100000000 - (score1) * 10000000) / 1000000;
                                            score3 = ((score) - (score0) * 100000000 - (score1) * 10000000 - (score2) * 1000000) / 100000;
                                            score4 = ((score) - (score0) * 100000000 - (score1) * 10000000 - (score2) * 1000000 - (score3) * 100000) / 10000;
                                            score5 = ((score) - (score0) * 100000000 - (score1) * 10000000 - (score2) * 1000000 - (score3) * 100000 - (score4) * 10000) / 1000;
                                            score6 = ((score) - (score0) * 100000000 - (score1) * 10000000 - (score2) * 1000000 - (score3) * 100000 - (score4) * 10000 - (score5) * 1000) / 100;
                                            score7 = ((score) - (score0) * 100000000 - (score1) * 10000000 - (score2) * 1000000 - (score3) * 100000 - (score4) * 10000 - (score5) * 1000 - (score6) * 100) / 10;
                                            score8 = (score) - (score0) * 100000000 - (score1) * 10000000 - (score2) * 1000000 - (score3) * 100000 - (score4) * 10000 - (score5) * 1000 - (score6) * 100 - (score7) * 10;
                                            graphics.drawImage(digitImages[score0], x - (12 + 12 + 12 + 12), y, Graphics.TOP | Graphics.HCENTER);
                                            graphics.drawImage(digitImages[score1], x - (12 + 12 + 12), y, Graphics.TOP | Graphics.HCENTER);
                                            graphics.drawImage(digitImages[score2], x - (12 + 12), y, Graphics.TOP | Graphics.HCENTER);
                                            graphics.drawImage(digitImages[score3], x - 12, y, Graphics.TOP | Graphics.HCENTER);
                                            graphics.drawImage(digitImages[score4], x, y, Graphics.TOP | Graphics.HCENTER);
                                            graphics.drawImage(digitImages[score5], x + 12, y, Graphics.TOP | Graphics.HCENTER);
                                            graphics.drawImage(digitImages[score6], x + 12 + 12, y, Graphics.TOP | Graphics.HCENTER);
                                            graphics.drawImage(digitImages[score7], x + 12 + 12 + 12, y, Graphics.TOP | Graphics.HCENTER);
                                            graphics.drawImage(digitImages[score8], x + 12 + 12 + 12 + 12, y, Graphics.TOP | Graphics.HCENTER);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Draw the in-game timer (MM:SS format) using the digitImages array.
    private void drawTimer(Graphics graphics) {
        // Treats ticks as seconds. For example, 125 ticks is 2 minutes 5 seconds, drawn as 0 and 2
        // at x 170 and 177, and 0 and 5 at x 190 and 197.
        int minutes = (elapsedTicks) / 60;
        int seconds = (elapsedTicks) - (elapsedTicks / 60) * 60;
        if (minutes < 10) {
            // Values below 10 get a leading zero, so both fields are always two digits wide.
            graphics.drawImage(digitImages[0], 170, 15, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[minutes], 170 + 7, 15, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(digitImages[minutes / 10], 170, 15, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[minutes - (minutes / 10) * 10], 170 + 7, 15, Graphics.TOP | Graphics.LEFT);
        }
        if (seconds < 10) {
            graphics.drawImage(digitImages[0], 170 + 20, 15, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[seconds], 170 + 20 + 7, 15, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(digitImages[seconds / 10], 170 + 20, 15, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(digitImages[seconds - (seconds / 10) * (10)], 170 + 20 + 7, 15, Graphics.TOP | Graphics.LEFT);
        }
        // The separator image sits at x 186, between the two fields, 2 px lower than the digits.
        graphics.drawImage(digitImages[10], 170 + 16, 15 + 2, Graphics.TOP | Graphics.LEFT);
    }

    // Update the man's vertical position based on input and the current game state.
    // This method controls movement (flying up, descending, or switching animation frames)
    // and handles transitions between flying and achieving landing animations.
    private void updateManPosition() {
        // Called once per paint in phases 0, 10 and 20, after the man is drawn. manFrame 0..12
        // acts as pitch: below 6 he climbs, above 6 he descends, and at 6 he holds level. Movement
        // first shifts the man toward mid-screen, then the camera, then the man again toward a
        // limit.
        switch (phase) {
            case 0:
            case 10:
                // vertical speed depends on the man's current frame
                switch (manFrame) {
                    // Frames further from level move faster. Frames 0, 1, 11 and 12 move 8 px, 2
                    // and 10 move 7 px, 3, 4, 8 and 9 move 6 px, 7 moves 4 px, and 5 moves 2 px.
                    case 0:
                        scrollStep = 8;
                        break;
                    case 1:
                        scrollStep = 8;
                        break;
                    case 2:
                        scrollStep = 7;
                        break;
                    case 3:
                        scrollStep = 6;
                        break;
                    case 4:
                        scrollStep = 6;
                        break;
                    case 5:
                        scrollStep = 2;
                        break;
                    case 6:
                        // Frame 6 keeps the previous scrollStep, but neither movement branch runs
                        // at 6, so the value goes unused.
                        break;
                    case 7:
                        scrollStep = 4;
                        break;
                    case 8:
                        scrollStep = 6;
                        break;
                    case 9:
                        scrollStep = 6;
                        break;
                    case 10:
                        scrollStep = 7;
                        break;
                    case 11:
                        scrollStep = 8;
                        break;
                    case 12:
                        scrollStep = 8;
                        break;
                }
                // While climbing, the man rises to mid-screen, then cameraY rises to 160, then he
                // rises to y 40.
                if (manFrame < 6) {
                    //move man
                    if (manY > screenHeight / 2)
                        manY -= scrollStep;
                    else {
                        //move screen
                        if (cameraY < 160 - scrollStep) {
                            // Example with scrollStep 8: cameraY 150 becomes 158, and on the next
                            // frame 158 is not below 152, so it is set to 160.
                            cameraY += scrollStep;
                        } else {
                            // At the ceiling the frame is pushed one step toward 6 each frame.
                            // Holding fire pulls it back one step in the same call, so the man
                            // stays put while stamina drains by 1 per frame.
                            cameraY = 160;
                            //move man
                            if (manY > 40)
                                manY -= scrollStep;
                            else {
                                //change man frame
                                if (manFrame < 6)
                                    manFrame++;
                            }
                        }
                    }
                } else {
                    // Descent mirrors the climb: the man drops to mid-screen, cameraY falls back
                    // to 0, then he drops to the ground.
                    if (manFrame > 6) {
                        //move man
                        if (manY < screenHeight / 2)
                            manY += scrollStep;
                        else {
                            //move screen
                            if (cameraY > 0 + scrollStep) {
                                cameraY -= scrollStep;
                            } else {
                                cameraY = 0;
                                //move man
                                if (manY < 300 - (diedFrames[3].getHeight() / 2) - scrollStep)
                                    manY += scrollStep;
                                else {
                                    // Ground level is set by half the height of the slide pose,
                                    // because phase 41 draws that frame centred at this y.
                                    manY = 300 - (diedFrames[3].getHeight() / 2);
                                    trailCount = 0;
                                    phase = 41;
                                }
                            }
                        }
                    }
                }
                // Input is applied after movement, so the new frame takes effect on the next call.
                switch (inputAction) {
                    case 0:
                        // Without fire, the frame moves one step toward 12 (nose-down) every 11th
                        // frame. From level it takes 66 frames to reach 12.
                        if (throttleCounter < 10)
                            throttleCounter++;
                        else {
                            if (manFrame < 12)
                                manFrame++;
                            throttleCounter = 0;
                        }
                        break;
                    case 2:
                        // Each frame that fire is held costs 1 stamina and moves the frame one
                        // step toward 0. From level, 6 frames reach frame 0 and cost 6 stamina;
                        // climbing stops when stamina or the frame reaches 0.
                        if (stamina > 0 && manFrame > 0) {
                            stamina--;
                            manFrame--;
                        }
                        break;
                }
                break;
            case 20:
                // The carry ignores pitch and rises at a fixed 10 px per frame, through the same
                // man-then-camera-then-man order as a climb.
                scrollStep = 10;
                //move man
                if (manY > screenHeight / 2) {
                    manY -= scrollStep;
                } else {
                    //move screen
                    if (cameraY < 160 - scrollStep) {
                        cameraY += scrollStep;
                    } else {
                        cameraY = 160;
                        //move man
                        if (manY > 40) {
                            manY -= scrollStep;
                        } else {
                            //bob man
                            switch (bobDirection) {
                                // bobOffset goes 0 to 3 and back, spending one frame at each end
                                // to reverse, for an 8-frame cycle.
                                case 0:
                                    if (bobOffset < 3)
                                        bobOffset++;
                                    else
                                        bobDirection = 1;
                                    break;
                                case 1:
                                    if (bobOffset > 0)
                                        bobOffset--;
                                    else
                                        bobDirection = 0;
                                    break;
                            }
                            //end flying
                            if (flyTimer < 30)
                                flyTimer++;
                            else {
                                // After 31 frames at the top, the man is released level in phase
                                // 0.
                                manFrame = 6;
                                phase = 0;
                            }
                        }
                    }
                }
                break;
        }
    }
}
