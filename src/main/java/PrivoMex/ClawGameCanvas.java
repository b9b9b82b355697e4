/*
 * Runs one round of a claw-catching game on a full-screen canvas. A trolley moves along the top of
 * the screen, a claw hangs from it and can be fired, and the first item the claw touches is
 * carried back and scored. A timer repaints the canvas every 50 ms. While play is active, paint
 * also advances the game through checkCollision and updateFrame, so the repaint rate sets the game
 * speed. Most round state is kept in static flags that the key and pointer handlers change; they
 * step the player from a character-selection screen to instructions, play, pause and an end
 * banner. The stage number and high score are saved through PurchaseStore, and startStage rebuilds
 * the items from the saved stage.
 */
package PrivoMex;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Background;
import unnamed.Bomb;
import unnamed.GameOverBanner;
import unnamed.Harpoon;
import unnamed.PlayerSprite;

public final class ClawGameCanvas extends Canvas {

    private Timer timer;
    /**
     * Set by the constructor to 35 for screen heights up to 320 and to 50 above that. It serves as
     * the height of the top and bottom strips in drawHud and as the lower limit of the tap-to-fire
     * area.
     */
    public static int topMargin = 0;
    /**
     * Index 0 lets the selection cursor reach 0 and index 1 lets it reach selectionBase + 1. With
     * both true, the cursor cycles through 0, 1 and 2.
     */
    private static boolean[] linkEnabled = new boolean[]{true, true};
    public static int STATE_PLAY = 1;
    private static int STATE_PAUSE = 2;
    public static int STATE_OVER = 3;
    /**
     * Static, so the current state is the same for every instance. paint draws the game only in
     * STATE_PLAY and the full-screen ad only in STATE_OVER.
     */
    public static int gameState = STATE_PLAY;
    /**
     * Held as a double but always shown and stored as an int. The penalty path in loseShot clamps
     * it so it does not go below 0.
     */
    private static double score = 0;
    private static double highScore = 0;
    /**
     * Lower and upper wrap bounds for the selection cursor, set in the constructor from
     * linkEnabled and used by the -1 and -2 keys.
     */
    private int minSelection;
    private int maxSelection;

    public boolean playing = true;
    /**
     * True while the cursor sits on selectionBase. While it is set, the -1 key and the link branch
     * of -5 do nothing, and keyReleased reacts to -7.
     */
    public static boolean moveLock = false;
    public int screenHeight = AppConfig.screenHeight;
    public int screenWidth = AppConfig.screenWidth;
    /**
     * Cursor position that means the game itself. Positions 0 and selectionBase + 1 are link
     * positions handled by openMoreGames and drawHud.
     */
    private int selectionBase = 1;

    private int selection = selectionBase;
    private boolean orientationOk = true;

    /**
     * objectCount is how many of the items slots are live this stage (7, 10 or 13). maxObjects
     * sizes the arrays for the largest stage.
     */
    private int objectCount;
    private int maxObjects;

    private CatchTheHeart midlet;
    private Background backdrop;
    private PlayerSprite trolley;
    private Harpoon claw;
    private Bomb[] items;
    private GameOverBanner gameOverBanner;
    private FullScreenAd fullScreenAd;

    /**
     * Shared by two uses. updateFrame advances it every tick for sprite animation, and the end
     * banner in paint uses it as a countdown.
     */
    private int frameCounter;
    private int caughtCount;
    /**
     * caughtCount counts every catch in the current stage. caughtIndex is the items index the claw
     * is carrying while clawHasItem is set.
     */
    private int caughtIndex;
    private int stageNo;
    /**
     * Number of trailing item slots that get the bonus kind in createObjects and give no score in
     * onClawReturn. startStage caps it at 3.
     */
    private int bonusSlots;
    /**
     * Catches needed before onClawReturn raises the stage. Level-up adds objectCount to it.
     */
    private int targetCount;
    /**
     * Candidate x and y positions filled by resetPositions. Items pick pairs from them, so an
     * item's x and y can come from different indexes.
     */
    private int[] slotX;
    private int[] slotY;
    private static boolean isLost;
    private static boolean isPaused;
    private static boolean showInstructions;
    private static boolean levelUp;
    private static boolean gameWon;
    private static boolean clawHasItem;
    private static boolean exitPending;
    private Sprite shotsBadge;
    private Image shotsBadgeImage;
    private Image scoreImage;
    private Image readyImage;
    private Image pauseImage;
    private Image winImage;
    private Image levelImage;
    private Font scoreFont;
    private static Image pauseButtonImage;
    private static Image soundButtonImage;
    private static Sprite pauseToggle;
    private static Sprite soundToggle;

    private Image instructionImage;
    private boolean startScreen;
    private Image selectionImage;
    private Sprite selectorSprite;
    private Image girlImage;
    private Image boyImage;
    private Sprite girlSprite;
    private Sprite boySprite;
    public boolean leftSelected;
    public boolean rightSelected;
    public static Image readyBanner;
    private boolean moveLeft;
    private boolean moveRight;
    /**
     * Shots left in the round. setShotLimit fills it and loseShot decrements it; the HUD draws it
     * on shotsBadge.
     */
    private int shotsLeft;

    /**
     * Order matters here. Collaborators are built first, then their images load, then their
     * sprites are made, and only after that do startStage and resetPositions use the sprites.
     */
    ClawGameCanvas(CatchTheHeart midlet) {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Stage-0 item count. startStage recomputes it from the saved stage.
        this.objectCount = 7;
        this.maxObjects = 13;
        this.items = new Bomb[this.maxObjects];
        this.slotX = new int[this.maxObjects];
        this.slotY = new int[this.maxObjects];
        setFullScreenMode(true);
        this.midlet = midlet;
        // Example: a 240x320 screen gets topMargin 35 and the small bold font; a 480x800 screen
        // gets 50 and the large font.
        if (screenHeight <= 320) {
            topMargin = 35;
        } else {
            topMargin = 50;
        }
        if (screenHeight <= 240) {
            scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        } else {
            scoreFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        }
        this.fullScreenAd = new FullScreenAd(this.midlet);
        this.backdrop = new Background(this);
        this.trolley = new PlayerSprite(this);
        this.claw = new Harpoon(this);
        // Only the first objectCount slots get an object here. createObjects replaces these items
        // a few lines later.
        for (int i = 0; i < this.objectCount; ++i) {
            this.items[i] = new Bomb(this);
        }
        this.gameOverBanner = new GameOverBanner(this);
        // With linkEnabled[0] true, minSelection is 0. With linkEnabled[1] true, maxSelection is
        // selectionBase + 1 = 2.
        if (linkEnabled[0]) {
            minSelection = 0;
        } else {
            minSelection = 1;
        }

        maxSelection = linkEnabled[1] ? (selectionBase + 1) : selectionBase;
        try {
            // Sizes are fractions of the configured screen. On 240x320, scoreImage becomes
            // (int)(240*0.2917) by (int)(320*0.0625) = 70x20, and the win, level and pause banners
            // become 112x66.
            shotsBadgeImage = Image.createImage("/res/items/score/test1.png");
            scoreImage = ImageScaler.scaleImage(Image.createImage("/res/items/score/score.png"), (int) (screenWidth * 0.2916666666666667), (int) (screenHeight * 0.0625));
            winImage = ImageScaler.scaleImage(Image.createImage("/res/items/score/win.png"), (int) (screenWidth * 0.46875), (int) (screenHeight * 0.20833333333333337));
            levelImage = ImageScaler.scaleImage(Image.createImage("/res/items/score/level.png"), (int) (screenWidth * 0.46875), (int) (screenHeight * 0.20833333333333337));
            pauseImage = ImageScaler.scaleImage(Image.createImage("/res/items/score/pause.png"), (int) (screenWidth * 0.46875), (int) (screenHeight * 0.20833333333333337));
            readyImage = ImageScaler.scaleImage(Image.createImage("/res/items/score/ready.png"), screenWidth, screenHeight);
            // Both button images hold two frames side by side, so the width is doubled. On 240x320
            // each image is 60x46, which gives 30x46 frames when split in the Sprite constructors
            // below.
            pauseButtonImage = ImageScaler.scaleImage(Image.createImage("/res/pause.png"), 2 * (int) (screenWidth * 0.125), (int) (screenHeight * 0.14583333333333334));
            soundButtonImage = ImageScaler.scaleImage(Image.createImage("/res/sound.png"), 2 * (int) (screenWidth * 0.125), (int) (screenHeight * 0.14583333333333334));
            instructionImage = ImageScaler.scaleImage(Image.createImage("/res/items/inst/inst.png"), screenWidth, screenHeight);
            selectionImage = ImageScaler.scaleImage(Image.createImage("/res/items/inst/selection.png"), (int) (screenWidth * 0.24375), (int) (screenHeight * 0.3));
            girlImage = ImageScaler.scaleImage(Image.createImage("/res/items/inst/girl.png"), (int) (screenWidth * 0.24375), (int) (screenHeight * 0.3));
            boyImage = ImageScaler.scaleImage(Image.createImage("/res/items/inst/boy.png"), (int) (screenWidth * 0.24375), (int) (screenHeight * 0.3));
            readyBanner = ImageScaler.scaleImage(Image.createImage("/res/items/score/ready.png"), screenWidth, screenHeight);


        } catch (IOException ex) {
            System.out.println("Exception loadImage--MyGameCanvas " + ex);
        }

        // The collaborators' loadImages calls must come before their createSprites calls, because
        // the sprites are cut from the loaded images.
        this.fullScreenAd.loadIcons(screenWidth, screenHeight);
        this.backdrop.loadImages();
        this.trolley.loadImages();
        this.claw.loadImages();
        this.createObjects();
        this.gameOverBanner.load();
        this.trolley.createSprites();
        this.claw.createSprites();
        // This must come after the images load. If loading threw, shotsBadgeImage stays null and
        // the Sprite constructors here fail.
        shotsBadge = new Sprite(shotsBadgeImage, shotsBadgeImage.getWidth(), shotsBadgeImage.getHeight());
        // Each toggle Sprite uses half the image width as its frame width, which gives two frames.
        // For the pause toggle, frame 1 means running and frame 0 means paused, as the pause
        // handlers read it.
        pauseToggle = new Sprite(pauseButtonImage, pauseButtonImage.getWidth() / 2, pauseButtonImage.getHeight());
        // Image.createImage(Image) makes an immutable copy for the sound toggle, while the pause
        // toggle uses its scaled image directly.
        soundToggle = new Sprite(Image.createImage(soundButtonImage), soundButtonImage.getWidth() / 2, soundButtonImage.getHeight());
        selectorSprite = new Sprite(selectionImage);
        girlSprite = new Sprite(girlImage);
        boySprite = new Sprite(boyImage);
        String stored;
        // An empty stored value is taken as no high score yet. A value that fails to parse leaves
        // highScore at whatever it already held, since the catch is empty.
        if ((stored = PurchaseStore.getValue("HighScore")).length() == 0) {
            highScore = 0;
        } else {
            try {
                highScore = Integer.parseInt(stored);
            } catch (NumberFormatException ex) {
            }
        }

        // Writes back only when the stored best is not above the current score, or is 0. Example:
        // stored "120" with score 0 is left alone; stored "0" is rewritten as "0".
        if (highScore <= score || highScore == 0) {
            highScore = score;
            PurchaseStore.setValue("HighScore", "" + (int) highScore);
        }
        // startStage needs shotsBadge, pauseToggle and the collaborator sprites, so it runs only
        // after they are built above.
        this.startStage();

        // The repaint task starts only once per canvas. It first runs after 100 ms, then every 50 ms.
        if (this.timer == null) {
            this.timer = new Timer();
            this.timer.schedule(new RepaintTask(this), 100, 50);
        }
    }

    /**
     * Resets the round from the saved stage. bonusSlots and objectCount must be set before
     * createObjects, because it reads both. The call ends on the start screen with play off.
     */
    public final void startStage() {
        this.selection = selectionBase;
        this.caughtCount = 0;
        score = 0;
        String stored;
        // An empty mStageNo means stage 0. A value that fails to parse keeps the previous stageNo.
        if ((stored = PurchaseStore.getValue("mStageNo")).length() == 0) {
            stageNo = 0;
        } else {
            try {
                stageNo = Integer.parseInt(stored);
            } catch (NumberFormatException ex) {
            }
        }
        // bonusSlots accumulates over calls instead of being reset. Example: a new canvas at stage
        // 0 gets 0 + 1 = 1; a later call at stage 1 gets 1 + 2 = 3, which is also the cap.
        this.bonusSlots += stageNo + 1;
        if (this.bonusSlots > 3) {
            this.bonusSlots = 3;
        }
        // Stage 0 gives 7 items, stage 1 gives 10, and stage 2 or higher gives 7 + 6 = 13, which
        // is also the cap and equals maxObjects, so the arrays are never overrun.
        this.objectCount = 7 + stageNo * 3;
        if (this.objectCount > 13) {
            this.objectCount = 13;
        }
        this.targetCount = this.objectCount;
        this.createObjects();
        // Pins the shots badge to the top-right corner.
        shotsBadge.setPosition((this.screenWidth - shotsBadge.getWidth()), 0);
        // The start screen shows the character selector. leftSelected starts true, so the go
        // button works without a choice being made.
        startScreen = true;
        leftSelected = true;
        rightSelected = false;
        playing = false;
        this.resetPositions();
    }

    /**
     * Item 5 from the inventory raises the shots from 5 to 8. loseShot() takes one per call.
     */
    public final void setShotLimit() {
        if (GameScreen.isItemPurchased(5)) {
            this.shotsLeft = 8;
        } else {
            this.shotsLeft = 5;
        }
    }

    /**
     * Clears every overlay and movement flag and puts the sprites in their start spots. Pause
     * button frame 1 means running.
     */
    public final void resetPositions() {
        showInstructions = false;
        isPaused = false;
        isLost = false;
        levelUp = false;
        gameWon = false;
        clawHasItem = false;
        exitPending = false;
        moveRight = false;
        moveLeft = false;
        pauseToggle.setFrame(1);
        pauseToggle.setPosition(0, (screenHeight - pauseToggle.getHeight()));
        soundToggle.setFrame(0);
        soundToggle.setPosition(0, 0);
        this.frameCounter = 0;
        // Screens under 240 high place the trolley just below the top strip (topMargin + 10).
        // Taller ones use one eighth of the height, for example y = 40 on a 320-high screen.
        if (screenHeight < 240) {
            this.trolley.setPosition((this.screenWidth / 2) - (this.trolley.currentSprite().getWidth() / 2), topMargin + 10);
        } else {
            this.trolley.setPosition((this.screenWidth / 2) - (this.trolley.currentSprite().getWidth() / 2), this.screenHeight / 8);
        }
        // The claw hangs from the point half plus one eighth down the trolley's height. paint
        // draws the rope from that same point.
        this.claw.setPosition((this.screenWidth / 2) - (this.claw.getSprite().getWidth() / 2), (this.trolley.currentSprite().getY() + this.trolley.currentSprite().getHeight() / 2) + this.trolley.currentSprite().getHeight() / 8);
        this.claw.resetAnimation(1);
        this.claw.setActive(false);
        try {
            // Rows are spread over 3/8 of the screen below the trolley. On 240x320, spreadHeight /
            // 7 = 17 and screenHeight / 21 = 15, so row i sits 17*(i+1) + 15 px below the
            // trolley's bottom edge, and column i is at 34*(i+1).
            int spreadHeight = 3 * this.screenHeight / 8;
            for (int i = 0; i < this.objectCount; ++i) {
                this.slotX[i] = (i + 1) * (this.screenWidth / 7);
                if (screenHeight < 240) {
                    this.slotY[i] = ((this.trolley.currentSprite().getHeight() + this.trolley.currentSprite().getY())
                            + ((i + 1) * (spreadHeight / 7)) + this.screenHeight / 21) - 10;
                } else {
                    this.slotY[i] = (this.trolley.currentSprite().getHeight() + this.trolley.currentSprite().getY())
                            + ((i + 1) * (spreadHeight / 7)) + this.screenHeight / 21;
                }
                // Shows again any items that onClawReturn hid.
                this.items[i].getSprite().setVisible(true);
            }
            // Items 10 to 12 exist only in 13-item stages and 7 to 9 only from 10 items up.
            // slotY[7] is filled only when the loop above ran at least 8 times, which holds in
            // both of those cases.
            if (this.objectCount > 12) {
                this.items[10].setPosition(this.slotX[4], this.slotY[5]);
                this.items[11].setPosition(this.slotX[3], this.slotY[4]);
                this.items[12].setPosition(this.slotX[2], this.slotY[0]);
            }
            if (this.objectCount > 9) {
                this.items[7].setPosition(this.slotX[5], this.slotY[7]);
                this.items[8].setPosition(this.slotX[0], this.slotY[7]);
                this.items[9].setPosition(this.slotX[3], this.slotY[6]);
            }

            this.items[0].setPosition(this.slotX[0], this.slotY[0]);
            this.items[1].setPosition(this.slotX[5], this.slotY[1]);
            this.items[2].setPosition(this.slotX[3], this.slotY[2]);
            this.items[3].setPosition(this.slotX[1], this.slotY[3]);
            this.items[4].setPosition(this.slotX[1], this.slotY[1]);
            this.items[5].setPosition(this.slotX[2], this.slotY[5]);
            this.items[6].setPosition(this.slotX[4], this.slotY[1]);
        } catch (Exception ex) {
            System.out.println("Exception in setInitials " + ex);
        }
    }

    /**
     * Play is only allowed at the size recorded in AppConfig. Any other size turns on the
     * orientation notice in paint.
     */
    protected final void sizeChanged(int w, int h) {
        if ((this.getWidth() == AppConfig.screenWidth) && (this.getHeight() == AppConfig.screenHeight)) {
            this.orientationOk = true;
        } else {
            this.orientationOk = false;
        }
    }

    /**
     * Draws one frame and, while play is active, also steps the game. This method is the game loop
     * driven by RepaintTask.
     */
    protected final void paint(Graphics g) {
        // At a size other than the configured one, the notice replaces the game. playing is
        // cleared so that no game step runs.
        if (!this.orientationOk) {
            this.playing = false;
            int width = this.getWidth();
            int height = this.getHeight();
            g.setColor(25, 25, 25);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 255, 255);
            g.drawString("screen orientation change", width / 2, 55, Graphics.TOP | Graphics.HCENTER);
            g.drawString("is not supported", width / 2, 75, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Please switch back to", width / 2, 95, Graphics.TOP | Graphics.HCENTER);
            g.drawString("previous screen orientation", width / 2, 115, Graphics.TOP | Graphics.HCENTER);
        } else {
            // Everything after this is drawn at the configured size and clipped to it.
            g.setColor(25, 25, 25);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (gameState == STATE_PLAY) {
                try {
                    this.backdrop.draw(g);
                    this.trolley.paint(g);

                    // Movement is applied once per paint, so the trolley moves 2 px a frame; at
                    // the 50 ms timer period that is about 40 px a second. The claw is moved with
                    // it so it stays attached.
                    if (moveRight) {
                        this.trolley.move(2, 0);
                        this.claw.moveWithPlayer(2, 0);

                    } else if (moveLeft) {
                        this.trolley.move(-2, 0);
                        this.claw.moveWithPlayer(-2, 0);
                    }

                    // While the claw carries an item, the whole item loop is skipped, including
                    // the carried one.
                    for (int i = 0; i < objectCount; i++) {
                        if (!clawHasItem) {
                            this.items[i].paint(g);
                        }
                    }
                    try {
                        this.claw.getSprite().paint(g);
                        // With a click pending and either lock sprite on frame 0, the claw sprite
                        // gets an extra 2 px push in the movement direction on top of
                        // moveWithPlayer.
                        if (GameScreen.clickPending && (GameScreen.lockSprites[1].getFrame() == 0 || GameScreen.lockSprites[2].getFrame() == 0)) {
                            if (moveRight) {
                                this.claw.getSprite().move(2, 0);
                            } else if (moveLeft) {
                                this.claw.getSprite().move(-2, 0);
                            }
                        }
                        if (this.claw.isActive()) {
                            // The rope colour depends on MainCanvas.harpoonKind. Any other key keeps
                            // the current colour, which is black from setColor(0, 0, 0) a few
                            // lines above.
                            if (MainCanvas.harpoonKind.equals("T")) {
                                g.setColor(255, 0, 0);//red
                            } if (MainCanvas.harpoonKind.equals("M")) {
                                g.setColor(255, 255, 0);
                            }
                             if (MainCanvas.harpoonKind.equals("N")) {
                                g.setColor(0, 0, 0);//black
                            } 
                            // The rope is two lines one pixel apart, which makes it 2 px thick. It
                            // runs from the trolley's hang point to a quarter of the way down the
                            // claw.
                            g.drawLine(this.trolley.currentSprite().getX() + this.trolley.currentSprite().getWidth() / 2,
                                    (this.trolley.currentSprite().getY() + this.trolley.currentSprite().getHeight() / 2) + this.trolley.currentSprite().getHeight() / 8,
                                    (this.claw.getSprite().getX() + this.claw.getSprite().getWidth() / 2),
                                    (this.claw.getSprite().getY() + this.claw.getSprite().getHeight() / 4));
                            g.drawLine(this.trolley.currentSprite().getX() + this.trolley.currentSprite().getWidth() / 2 + 1,
                                    (this.trolley.currentSprite().getY() + this.trolley.currentSprite().getHeight() / 2) + this.trolley.currentSprite().getHeight() / 8 + 1,
                                    (this.claw.getSprite().getX() + this.claw.getSprite().getWidth() / 2) - 1,
                                    (this.claw.getSprite().getY() + this.claw.getSprite().getHeight() / 4) - 1);
                        }
                    } catch (Exception ex) {
                        System.out.println("Exception in claw and arrow :   " + ex);
                    }

                    shotsBadge.paint(g);
                    if (isPaused) {
                        // Centred, then shifted left by an eighth of the image width and right by
                        // 1/24 of the screen width.
                        g.drawImage(pauseImage, ((screenWidth / 2) - pauseImage.getWidth() / 2) - pauseImage.getWidth() / 8 + screenWidth / 24,
                                (screenHeight / 2) - pauseImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    }
                    if (startScreen) {
                        drawSelector(g);
                        drawBottomButtons(g);
                    }
                    // The score strip is drawn after the first selector pass. The second pass
                    // below then paints the selector and arrow buttons over the score and shot
                    // count.
                    g.drawImage(scoreImage, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
                    g.setFont(scoreFont);
                    g.setColor(255, 255, 255);
                    // The shot count is centred on the badge, a quarter of the way down it.
                    g.drawString("" + shotsLeft, (shotsBadge.getX() + shotsBadge.getWidth() / 2), (shotsBadge.getY() + shotsBadge.getHeight() / 4), (Graphics.HCENTER | Graphics.TOP));
                    g.setColor(0, 0, 0);
                    if (screenHeight <= 320) {
                        g.drawString(((int) score) + "$", screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                    } else if (screenHeight > 320) {
                        g.drawString(((int) score) + "$", screenWidth / 2, 0, (Graphics.HCENTER | Graphics.TOP));
                    }

                    if (startScreen) {
                        drawSelector(g);
                        drawBottomButtons(g);
                    }
                    if (showInstructions) {
                        g.drawImage(readyImage, 0, screenHeight / 2 - readyImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    }
                    // The game advances only while playing with no overlay up. Pausing, the
                    // instructions, and any end banner all freeze the claw and the animation.
                    if (playing && !isLost && !isPaused && !showInstructions && !gameWon && !levelUp) {
                        try {
                            this.checkCollision();
                            this.updateFrame();
                        } catch (Exception e) {
                            System.out.println("Exception in aiof game " + e);
                        }
                    }
                    // After a loss, win or level-up, the banner shows while frameCounter counts
                    // up. When the count reaches a multiple of 60 (about 60 paints), play leaves
                    // to the menu or the selection screen. onClawReturn and loseShot set
                    // frameCounter to 1 so the first check does not fire at once.
                    if (isLost || gameWon || levelUp) {
                        if (this.frameCounter % 60 == 0) {
                            // If a full-screen ad is loaded, the end state is handed to it
                            // through STATE_OVER instead of changing screens.
                            if (FullScreenAd.adImage != null) {
                                // The ad branch leaves frameCounter as it is and switches
                                // gameState, so later paints draw fullScreenAd instead of the
                                // game.
                                this.playing = false;
                                gameState = STATE_OVER;
                            } else {
                                this.frameCounter = 0;
                                this.playing = false;
                                // Each of the three end states leads to showShopScreen: a loss or
                                // a win through the else branch, a level-up through the inner
                                // check.
                                if (!gameWon && !isLost) {
                                    if (levelUp) {
                                        this.midlet.showShopScreen();
                                    }
                                } else {
                                    this.midlet.showShopScreen();
                                }
                            }
                        } else {

                            // frameCounter only advances in this drawing branch, and updateFrame
                            // is not running during an end state. Example: loseShot sets it to 1,
                            // so the banner shows on paints 1 to 59 and the switch happens on the
                            // paint that sees 60.
                            if (isLost) {
                                g.drawImage(this.gameOverBanner.getImage(),
                                        this.getWidth() / 2 - (this.gameOverBanner.getImage()).getWidth() / 2 - this.gameOverBanner.getImage().getWidth() / 8,
                                        (this.screenHeight / 2) - this.gameOverBanner.getImage().getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                            } else if (gameWon) {
                                g.drawImage(winImage,
                                        ((this.getWidth() / 2) - (winImage.getWidth() / 2)) - winImage.getWidth() / 8,
                                        (screenHeight / 2) - winImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                            } else if (levelUp) {
                                g.drawImage(levelImage, (this.getWidth() / 2) - (levelImage.getWidth() / 2),
                                        (screenHeight / 2) - levelImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                            }
                            this.frameCounter++;
                        }
                    }
                    drawHud(g);
                    // On the start screen the back button is at the bottom left and the go button
                    // at the bottom right. Otherwise the back button moves to the bottom right.
                    // pointerPressed and pointerReleased test these same areas.
                    if (startScreen) {
                        g.drawImage(ImageScaler.backImage, 0, (screenHeight - ImageScaler.backImage.getHeight()), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(GameScreen.goButtonImage, (screenWidth - GameScreen.goButtonImage.getWidth()), (screenHeight - GameScreen.goButtonImage.getHeight()), 0);
                    } else {
                        g.drawImage(ImageScaler.backImage, ((screenWidth - ImageScaler.backImage.getWidth())), (screenHeight - ImageScaler.backImage.getHeight()), Graphics.TOP | Graphics.LEFT);
                    }
                    // The pause button is hidden while an instruction or selection screen covers
                    // the game, which matches the pause tap area in pointerReleased.
                    if (!showInstructions && !startScreen) {
                        pauseToggle.paint(g);
                    }
                } catch (Exception e) {
                    System.out.println("Exception in game draw section :  " + e);
                }
            } else if (gameState == STATE_OVER) {
                fullScreenAd.drawAd(g);
            }
        }
    }

    /**
     * Arrow buttons for the character choice, with their tops at three quarters of the screen
     * height.
     */
    private void drawBottomButtons(Graphics g) {
        g.drawImage(GameScreen.leftButtonImage, 0, screenHeight - (screenHeight / 4), Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameScreen.rightButtonImage, screenWidth - GameScreen.rightButtonImage.getWidth(), screenHeight - (screenHeight / 4), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * On a 240-wide screen the girl sprite sits at x = 48 - 3 = 45 and the boy at x = 120 + 24 =
     * 144. The selector frame is drawn over whichever side is chosen, and over neither if both
     * flags are false.
     */
    private void drawSelector(Graphics g) {
        g.drawImage(instructionImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        girlSprite.setPosition(screenWidth / 5 - screenWidth / 64, screenHeight / 2 - instructionImage.getHeight() / 8);
        boySprite.setPosition(screenWidth / 2 + screenWidth / 10, screenHeight / 2 - instructionImage.getHeight() / 8);
        girlSprite.paint(g);
        boySprite.paint(g);
        if (leftSelected) {
            selectorSprite.setPosition(screenWidth / 5 - screenWidth / 64, (screenHeight / 2) - instructionImage.getHeight() / 8);
            selectorSprite.paint(g);
        } else if (rightSelected) {
            selectorSprite.setPosition(screenWidth / 2 + screenWidth / 10, (screenHeight / 2) - instructionImage.getHeight() / 8);
            selectorSprite.paint(g);
        }

    }

    private void updateFrame() {
        try {
            // Sprites change frame every third tick, which is about 150 ms at the 50 ms repaint
            // period.
            this.frameCounter++;
            if (this.frameCounter % 3 == 0) {
                this.trolley.nextFrame();
                for (int i = 0; i < this.objectCount; ++i) {
                    this.items[i].getSprite().nextFrame();
                }
            }
        } catch (Exception ex) {
            System.out.println("JUGAR 2 222  2 2 2 2  2 2 2  2 2  2? : " + ex);
        }
        // A separate try block means a failure in the sprite animation above does not stop the
        // claw from swinging or descending.
        try {
            // An idle claw swings through animate. A fired claw descends through moveDown until it
            // is stopped.
            if (!this.claw.isActive()) {
                this.claw.animate();
            } else {
                this.claw.moveDown();
            }
        } catch (Exception ex) {
            System.out.println("GUGAR 1 EXCEPTIo : " + ex);
        }
    }

    /**
     * Called by the harpoon on an edge hit. Each call removes one shot and drains score by a
     * stage-dependent amount, never below 0. When the shots run out the round is lost and item
     * 5 is used up.
     */
    public final void loseShot() {
        shotsLeft--;
        // Example: at stage 2 with score 20, a lost shot gives 20 - 25 = -5, which the clamp below
        // turns into 0. A stage outside 0 to 4 loses the shot but no score.
        if (stageNo == 0) {
            score = score - 10;
        } else if (stageNo == 1) {
            score = score - 15;
        } else if (stageNo == 2) {
            score = score - 25;
        } else if (stageNo == 3) {
            score = score - 35;
        } else if (stageNo == 4) {
            score = score - 40;
        }
        if (score < 0) {
            score = 0;
        }
        if (shotsLeft <= 0) {
            //Game over occurs here.
            isLost = true;
            // Starting the banner count at 1 keeps paint's frameCounter % 60 check from firing on
            // the very first end-state paint.
            frameCounter = 1;

            // Clears the pending click so that paint's extra claw push stops once the round is
            // lost.
            GameScreen.clickPending = false;
            if (GameScreen.isItemPurchased(5)) {
                PurchaseStore.setValue("ItemNo5", "false");
            }
        }
    }

    /**
     * Only the first item the claw touches is taken, because clawHasItem blocks further pickups
     * until onClawReturn. Collision compares the frames' bounds: MicroEmulator's
     * pixel-level test reads outside strips of several frames and throws.
     */
    private void checkCollision() {
        for (int i = 0; i < objectCount; i++) {
            // Every touch stops the claw's extension, even when it already carries an item. Only
            // the first touched index is recorded.
            if (claw.isActive() && claw.getSprite().collidesWith(items[i].getSprite(), false)) {
                this.claw.setExtending(false);
                if (!clawHasItem) {
                    clawHasItem = true;
                    caughtIndex = i;
                    caughtCount++;
                }
            }

        }

        // The carried item is moved to follow the claw every game step. Its offset depends on the
        // claw frame: frames below 6 place it at the claw's corner, 6 to 11 a quarter in, and 12
        // or more half a width to the right.
        if (clawHasItem) {
            System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&");
            if (claw.getSprite().getFrame() < 6) {
                items[caughtIndex].getSprite().setPosition(claw.getSprite().getX(), claw.getSprite().getY());
            } else if (claw.getSprite().getFrame() >= 6 && claw.getSprite().getFrame() < 12) {
                items[caughtIndex].getSprite().setPosition(claw.getSprite().getX() + claw.getSprite().getWidth() / 4, claw.getSprite().getY() + claw.getSprite().getHeight() / 4);
            } else if (claw.getSprite().getFrame() >= 12) {
                items[caughtIndex].getSprite().setPosition(claw.getSprite().getX() + claw.getSprite().getWidth() / 2, claw.getSprite().getY());
            }

        }
    }

    /**
     * Banks the carried item once the claw is back. The item is hidden and parked, so it stays out
     * of sight and out of reach until resetPositions shows it again.
     */
    public final void onClawReturn() {
        if (clawHasItem) {
            clawHasItem = false;
            this.items[caughtIndex].setPosition(0, 0);
            this.items[caughtIndex].getSprite().setVisible(false);

            // Index 0 and the trailing bonus slots add nothing here. Example: stage 0 with 7 items
            // and 1 bonus slot, so indexes 1 to 5 each add 50 while 0 and 6 add 0.
            if (this.caughtIndex > 0) {
                if (this.caughtIndex < this.objectCount - this.bonusSlots) {
                    if (stageNo == 0) {
                        score = (score + 50);
                    } else if (stageNo == 1) {
                        score = (score + 100);
                    } else if (stageNo == 2) {
                        score = (score + 150);
                    } else if (stageNo == 3) {
                        score = (score + 200);
                    } else if (stageNo == 4) {
                        score = (score + 250);
                    } else if (stageNo == 5) {
                        score = (score + 300);
                    }
                }
            }
            // caughtCount includes catches that added no score. Once it reaches targetCount, a
            // stage below 4 levels up and stage 4 is won.
            if (caughtCount >= targetCount) {
                if (stageNo < 4) {
                    // The raised stage is saved to mStageNo. startStage reads it back the next
                    // time a stage starts, so it sets the new item count and bonus slots then.
                    this.stageNo++;
                    levelUp = true;
                    if (GameScreen.isItemPurchased(5)) {
                        PurchaseStore.setValue("ItemNo5", "false");
                    }
                    PurchaseStore.setValue("mStageNo", "" + stageNo);
                    // Level-up raises the target by one stage's worth of items, because
                    // caughtCount is not reset until startStage.
                    targetCount += objectCount;
                    createObjects();
                } else if (stageNo >= 4) {
                    gameWon = true;
                }
                frameCounter = 1;
            }

        }
    }

    /**
     * Builds fresh items for the first objectCount slots and picks each one's kind by index.
     * Example with 7 items and 1 bonus slot: 0 and 1 get kind 1, 2 gets kind 3 (2 matches neither
     * of the first two tests), 3 gets kind 0, 4 and 5 get kind 3, and 6 gets kind 2. Slots at or
     * past objectCount keep their old items.
     */
    private void createObjects() {
        try {
            for (int i = 0; i < objectCount; i++) {
                this.items[i] = new Bomb(this);
                if (i < 2) {
                    this.items[i].loadBomb(1);
                } else if (i < 4 && i > 2) {
                    this.items[i].loadBomb(0);
                } else if (i < (objectCount) - (bonusSlots)) {
                    this.items[i].loadBomb(3);
                } else if (i < (objectCount)) {
                    this.items[i].loadBomb(2);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in ObjectCreation " + e);
        }
    }

    /**
     * Key input is ignored entirely at the wrong screen size. Outside STATE_PLAY keys go to the
     * ad. Each press ends with a repaint.
     */
    protected final void keyPressed(int key) {
        if (!orientationOk) {
            return;
        }
        if (gameState == STATE_PLAY) {
            switch (key) {
                case -7:
                    // From the start screen this key moves on to the instructions. During play or
                    // on the instructions it leaves to the selection screen.
                    if (startScreen) {
                        startScreen = false;
                        showInstructions = true;
                    } else if (playing || showInstructions) {
                        midlet.showSelectionScreen();
                    }
                    break;
                case -6:
                    if (startScreen) {
                        midlet.showSelectionScreen();
                    } else if (playing || isPaused) {
                        // The pause toggle has two frames, so nextFrame flips between them. The
                        // new frame decides the state: 1 runs and 0 pauses.
                        pauseToggle.nextFrame();
                        if (pauseToggle.getFrame() == 1) {
                            isPaused = false;
                            playing = true;
                        } else {
                            isPaused = true;
                            playing = false;
                        }
                    }
                    break;
                case -5:
                    // On the instructions with the cursor at 1, this starts play. The same press
                    // then falls through to the cursor check below, which finds moveLock either
                    // set or clear.
                    if (showInstructions) {
                        if (this.selection == 1) {
                            this.claw.setSwingSpeed();
                            showInstructions = false;
                            playing = true;
                        }
                    }
                    // With the cursor on a link position, this opens the external page. Otherwise
                    // it returns to the game position, clears pause and sets moveLock.
                    if (!moveLock) {
                        if (this.selection == 0) {
                            openMoreGames();
                        } else if (this.selection == (this.selectionBase + 1)) {
                            openMoreGames();
                        } else {
                            if (this.isPaused) {
                                this.isPaused = false;
                            }
                            this.selection = 1;
                            moveLock = true;
                        }
                    }
                    break;
                case -4:
                case 54:
                case 104:
                    selectRight();
                    break;
                case -3:
                case 52:
                case 102:
                    selectLeft();
                    break;
                case -2:
                    if (!isPaused) {
                        isPaused = true;
                        pauseToggle.setFrame(0);
                    }
                    // Moves the cursor down and pauses the game. Example from 1: it goes to 2 and
                    // unlocks; the next press gives 3, which unlocks and then wraps to
                    // minSelection 0; the next gives 1, which sets moveLock again.
                    this.selection++;
                    if (this.selection != selectionBase) {
                        moveLock = false;
                    }
                    if (this.selection == selectionBase) {
                        moveLock = true;
                    }
                    if (this.selection > maxSelection) {
                        this.selection = minSelection;
                    }
                    if ((this.selection == 1) && (!isPaused && !showInstructions)) {
                        isPaused = true;
                    }
                    break;
                case -1:
                    // Moving up works only while unlocked, so from the game position the cursor
                    // can only leave with -2. From 0 it wraps up to maxSelection.
                    if (!moveLock) {
                        if (!isPaused) {
                            isPaused = true;
                            pauseToggle.setFrame(0);
                        }
                        this.selection--;
                        if (this.selection != selectionBase) {
                            moveLock = false;
                        }
                        if (this.selection == selectionBase) {
                            moveLock = true;
                        }
                        if (this.selection < minSelection) {
                            this.selection = maxSelection;
                        }
                        if ((this.selection == 1) && (!isPaused)) {
                            isPaused = true;
                        }
                    }
                    break;
                case 42:
                case 117:
                    // Only flips the sound button's frame. No other sound state is changed in this
                    // method.
                    soundToggle.nextFrame();
                    break;
                case 53:
                    // fire the claw
                    this.claw.setActive(true);
                    this.claw.setExtending(true);
                    break;
                default:
                    break;
            }

        } else {
            fullScreenAd.handleKey(key);
        }
        this.repaint();
    }

    protected final void keyReleased(int key) {
        if (this.orientationOk) {
            // Releases matter only while the cursor is locked on the game position. In that case
            // -7 unlocks it and leaves to the selection screen, and every other key does nothing.
            if (!moveLock) {
                return;
            }
            switch (key) {
                case -7:
                    moveLock = false;
                    midlet.showSelectionScreen();
                    break;
                case 50:
                case 56:
                    break;
                case 54:
                    break;
                case 53:
                    break;
                case -2:
                case -1:
                    break;
                default:
                    break;
            }
        }
    }

    private void drawHud(Graphics g) {
        try {
            // A 2 px green bar above the bottom strip marks the bottom link while the cursor is on
            // selectionBase + 1.
            if (this.selection == (this.selectionBase + 1)) {
                g.setColor(0, 255, 0);
                g.fillRect(0, (this.screenHeight - 2) - ClawGameCanvas.topMargin, this.screenWidth, 2);
            }
            // The bottom ad hangs below screenHeight - topMargin. The top ad is anchored by its
            // bottom edge at topMargin and shown only on the start and instruction screens.
            g.drawImage(MainCanvas.bottomAdImage, (this.screenWidth / 2), this.screenHeight - ClawGameCanvas.topMargin, (Graphics.HCENTER | Graphics.TOP));
            if (startScreen || showInstructions) {
                g.drawImage(MainCanvas.topAdImage, (this.screenWidth / 2), ClawGameCanvas.topMargin, (Graphics.HCENTER | Graphics.BOTTOM));
            }
            return;
        } catch (Exception ex) {
            System.out.println("Exception drawAdd with GameCanvas : " + ex);
        }
    }

    protected final void pointerPressed(int pX, int pY) {
        // The back-button test follows the button's position in paint: bottom left on the start
        // screen, bottom right otherwise. In both cases detectHarpoons runs before leaving.
        if (startScreen) {
            if (pX < ImageScaler.backImage.getWidth() && pY > (screenHeight - ImageScaler.backImage.getHeight())) {
                MainCanvas.detectHarpoons();
                midlet.showSelectionScreen();
            }
        } else if (!startScreen) {
            if (pX > (screenWidth - ImageScaler.backImage.getWidth()) && pY > (this.screenHeight - MainCanvas.topAdImage.getHeight())) {
                MainCanvas.detectHarpoons();
                midlet.showSelectionScreen();
            }
        }
        // While not playing, the arrow buttons get 5 px of slack in width and height. Their
        // vertical band ends at the bottom strip's top edge.
        if (!playing && pX < GameScreen.leftButtonImage.getWidth() + 5
                && pY > (this.screenHeight - (MainCanvas.topAdImage.getHeight() + GameScreen.leftButtonImage.getHeight() - 5))
                && pY < this.screenHeight - MainCanvas.topAdImage.getHeight()) {

            selectLeft();

        } else if (!playing && pX > screenWidth - GameScreen.rightButtonImage.getWidth() - 5
                && pY > (this.screenHeight - (MainCanvas.topAdImage.getHeight() + GameScreen.rightButtonImage.getHeight() - 5))
                && pY < this.screenHeight - MainCanvas.topAdImage.getHeight()) {
            selectRight();
        }

        // A press right of the trolley and above its lower edge starts moving right. A press left
        // of it starts moving left. pointerReleased clears both flags.
        if (playing && pX > this.trolley.currentSprite().getX() + this.trolley.currentSprite().getWidth()
                && pY < this.trolley.currentSprite().getY() + this.trolley.currentSprite().getHeight()) {

            moveRight = true;


        } else if (playing && pX < this.trolley.currentSprite().getX() && pY < this.trolley.currentSprite().getY() + this.trolley.currentSprite().getHeight())
        {

            moveLeft = true;

        }
    }

    private void selectLeft() {
        leftSelected = true;
        rightSelected = false;

    }

    private void selectRight() {
        rightSelected = true;
        leftSelected = false;
    }

    /**
     * The branches are tested in order and the first match wins. A tap in the go area therefore
     * never reaches the pause or fire tests.
     */
    protected final void pointerReleased(int pX, int pY) {
        if (!this.orientationOk) {
            return;
        }
        if ((gameState == STATE_PLAY) || (gameState == STATE_PAUSE)) {

            // Releasing the pointer always stops trolley movement, which pointerPressed started.
            moveLeft = false;

            moveRight = false;

            if ((rightSelected || leftSelected) && (pX > (screenWidth - ImageScaler.backImage.getWidth())
                    && pY > (screenHeight - MainCanvas.topAdImage.getHeight()))) {
                if (startScreen) {
                    startScreen = false;
                    showInstructions = true;
                }
            } else if (showInstructions && pX < screenWidth && pY > MainCanvas.topAdImage.getHeight() && pY < (screenHeight - MainCanvas.topAdImage.getHeight())) {
                this.claw.setSwingSpeed();
                showInstructions = false;
                playing = true;
                System.out.println("INSTRUCTION SCREEN CLOSED :  ");
            } else if (pX < pauseToggle.getWidth() + 5 && pY > (screenHeight - pauseToggle.getHeight() + 5)) {
                pauseToggle.nextFrame();
                if (pauseToggle.getFrame() == 1) {
                    isPaused = false;
                    playing = true;
                } else {
                    isPaused = true;
                    playing = false;
                }
            } else if (playing
                    && pX > 0 && pX < screenWidth
                    && pY > (trolley.currentSprite().getY() + trolley.currentSprite().getHeight()) && pY < screenHeight - topMargin) {

                this.claw.setActive(true);
                this.claw.setExtending(true);

            } else if (!playing && pY < topMargin) {
                this.selection = 0;
                openMoreGames();
                return;
            } else if (pY >= this.screenHeight - topMargin && pX < screenWidth - ImageScaler.backImage.getWidth() && pX > pauseToggle.getWidth() + 5) {
                this.selection = this.selectionBase + 1;
                this.isPaused = true;
                pauseToggle.setFrame(0);
                try {
                    this.midlet.platformRequest(MainCanvas.adsUrl);
                } catch (Exception ex) {
                }
            }
        } else if (gameState == STATE_OVER) {
            fullScreenAd.handlePointer(pX, pY);
        }
    }

    /**
     * Pauses first and shows the paused button frame, so the game stays frozen when the device
     * returns from the external page; resuming takes a pause-toggle press.
     */
    private void openMoreGames() {
        this.isPaused = true;
        pauseToggle.setFrame(0);
        try {
            this.midlet.platformRequest(MainCanvas.adsClickUrl);
        } catch (Exception ex) {
        }
    }
}
