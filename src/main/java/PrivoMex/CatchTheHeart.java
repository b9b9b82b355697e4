/*
 * MIDlet entry point that reads the descriptor properties App-ID, IsSoundOn and store into
 * statics, builds every screen once in the constructor, and then switches the display among them.
 * The static ScreenNo records the current screen (0 first start, 1 selection, 2 game, 3 level) and
 * survives a pause, so startApp and showCurrentScreen can re-show the matching canvas.
 */
package PrivoMex;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CatchTheHeart extends MIDlet {

    private GameView adScreen;
    private ImageScaler splashScreen;
    private MainCanvas selectionScreen;

    private ClawGameCanvas gameCanvas;
    public static CatchTheHeart instance;
    public static int ScreenNo; // 1 = Selection Canvas, 2 = Game Canvas 3=LevelCanvas
    static String appId = "";
    public static String isSoundOn = "";
    public static String store = "";
    private GameConfig paymentManager;

    public CatchTheHeart() {
        // These statics are assigned first because AppConfig copies store and appId in its static
        // initializer when that class first loads; values set later would not reach it.
        appId = getAppProperty("App-ID");
        isSoundOn = getAppProperty("IsSoundOn");
        store = getAppProperty("store");

        instance = this;
        ScreenNo = 0;
        paymentManager = new GameConfig(this);
        adScreen = new GameView();
        splashScreen = new ImageScaler(this);
        // A payment setup failure is only printed, so construction continues and MainCanvas still
        // receives the same GameConfig.
        try {
            paymentManager.initPurchases();
        } catch (Exception e) {
            System.out.println("Exception in initPayment  ()   - -- - - " + e);
        }

        selectionScreen = new MainCanvas(this, paymentManager);
        gameCanvas = new ClawGameCanvas(this);
    }

    protected final void showCurrentScreen() {
        if (ScreenNo == 1) { // Selection Screen
            showSelectionScreen();
        } else {
            if (ScreenNo == 2) { // Claw Screen
                showGameCanvas();
            } else {
                if (ScreenNo == 3) { // Claw Screen
                    showLevelScreen();
                } else {
                    // ScreenNo 0, or any value outside 1 to 3, shows the splash screen.
                    Display.getDisplay(this).setCurrent(splashScreen);
                }
            }
        }
    }

    public void constructorMainApp() {
    }

    public void startApp() {
        // ScreenNo stays 0 only until a show method changes it, so a later startApp after a pause
        // re-shows the screen for the stored number instead.
        if (ScreenNo == 0) { // First start
            // Shown before the ad request starts, so a fast answer is not hidden behind it.
            Display.getDisplay(this).setCurrent(adScreen);
            adScreen.start(this, true);
        } else {
            if (ScreenNo == 1) { // Selection Screen
                showSelectionScreen();
            } else {
                if (ScreenNo == 2) { // Claw Screen
                    showGameCanvas();
                } else {
                    if (ScreenNo == 3) { // Claw Screen
                        showLevelScreen();
                    }
                }
            }
        }

    }

    private void showGameCanvas() {
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    final void exitApp() {
        destroyApp(false);
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    final void showSelectionScreen() {
        ScreenNo = 1;
        selectionScreen.screenState = selectionScreen.menuState;
        Display.getDisplay(this).setCurrent(selectionScreen);
    }

    final void showLevelScreen() {
        ScreenNo = 3;

        // Unlike nextLevelScreen, this also calls startStage before entering STATE_PLAY.
        gameCanvas.setShotLimit();
        gameCanvas.startStage();
        ClawGameCanvas.gameState = ClawGameCanvas.STATE_PLAY;
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void nextLevelScreen() {
        ScreenNo = 3;
        gameCanvas.setShotLimit();
        ClawGameCanvas.gameState = ClawGameCanvas.STATE_PLAY;
        Display.getDisplay(this).setCurrent(gameCanvas);
        // Positions are reset and playing is set after the canvas is current; startStage is not
        // called here.
        gameCanvas.resetPositions();
        gameCanvas.playing = true;
    }

    public void showShopScreen() {
        Display.getDisplay(this).setCurrent(selectionScreen);
        ScreenNo = 1;
        // Sets screenState to 5 directly, where showSelectionScreen uses menuState.
        selectionScreen.screenState = 5;
    }

    public void openUrl(String url) {
        System.out.println("oepn URL" + url);
        try {
            this.platformRequest(url);
        } catch (Exception e) {
        }
    }
}
