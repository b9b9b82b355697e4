/*
 * A helper driven by MainCanvas, which forwards drawing, key codes and pointer positions to it;
 * loadImages must run before drawMenu draws the background. The selection index runs from 0 (top
 * ad) through 1 (the screen body) to 2 (bottom ad) and wraps at both ends. Left and right set
 * MainCanvas.harpoonKind to "M" or "T" and open the level screen. Select on an ad index opens
 * that ad's URL, and the right soft key or the back button leaves the screen.
 */
package PrivoMex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class that takes care of this menu screen and
 * its related drawing and action handling.
 */
public final class SettingsScreen {

    /* Reference to the menu canvas */
    private MainCanvas mainCanvas;
    /* Canvas dimensions */
    private int screenHeight = AppConfig.screenHeight;
    /**
     * These are taken from AppConfig at construction, while loadImages scales the background to
     * MainCanvas's own width and height.
     */
    private int screenWidth = AppConfig.screenWidth;
    /* Menu related variables */
    private int selectedIndex;
    /**
     * baseIndex is the body entry; the ad entries sit just below and above it.
     */
    private int baseIndex;
    private int minIndex;
    private int maxIndex;
    private boolean[] itemEnabled;
    /* Menu image */
    private Image backgroundImage;
    private CatchTheHeart catchTheHeart;

    /**
     * Class constructor.
     *
     * @param mainCanvas Reference to the menu canvas
     */
    public SettingsScreen(MainCanvas mainCanvas,
                          CatchTheHeart catchTheHeart) {
        Font.getFont(
                Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);

        selectedIndex = 1;
        baseIndex = 1;

        itemEnabled = new boolean[]{true, true};

        this.catchTheHeart = catchTheHeart;
        this.mainCanvas = mainCanvas;

        // With both entries enabled, as set above, minIndex is 0 and maxIndex is baseIndex + 1 =
        // 2.
        if (itemEnabled[0]) {
            minIndex = 0;
        } else {
            minIndex = 1;
        }
        if (itemEnabled[1]) {
            maxIndex = (baseIndex + 1);
        } else {
            maxIndex = baseIndex;
        }


    }

    /**
     * Draws the menu.
     *
     * @param g Graphics for drawing
     */
    final void drawMenu(Graphics g) {
        g.drawImage(backgroundImage, screenWidth / 2,
                    screenHeight / 2, Graphics.VCENTER |
                    Graphics.HCENTER);


        // Draw ad bars
        try {
            // A 2-pixel green line over the bottom banner marks index 2 as selected; the top
            // banner gets no highlight.
            if (selectedIndex == baseIndex + 1) {
                g.setColor(0, 255, 0);
                g.fillRect(0, screenHeight - 2 -
                           MainCanvas.adMargin, screenWidth, 2);
            }

            // The bottom image's top edge sits adMargin above the screen bottom, and the top
            // image's bottom edge sits adMargin below the top. Drawing errors are logged so the
            // back button is still drawn.
            g.drawImage(MainCanvas.bottomAdImage, screenWidth / 2,
                        screenHeight - MainCanvas.adMargin,
                        Graphics.HCENTER | Graphics.TOP);
            g.drawImage(MainCanvas.topAdImage, screenWidth / 2,
                        MainCanvas.adMargin,
                        Graphics.HCENTER | Graphics.BOTTOM);

        } catch (Exception e) {
            System.out.println(
                    "Exception drawAdd with GameCanvas : " + e);
        }
        // Draw back button
        g.drawImage(ImageScaler.backImage, screenWidth -
                    ImageScaler.backImage.getWidth(),
                    screenHeight - ImageScaler.backImage.getHeight(),
                    Graphics.TOP | Graphics.LEFT);

    }

    /**
     * Loads all the images needed for the menu.
     */
    final void loadImages() {
        try {
            // A failed load is logged and leaves backgroundImage unchanged.
            backgroundImage = ImageScaler.scaleImage(Image.
                    createImage("/res/items/inst/screen.png"),
                                                     mainCanvas.screenWidth,
                    mainCanvas.screenHeight);


        } catch (Exception e) {
            System.out.println(
                    "Exception in harpoon loading " + e);
        }

    }

    /**
     * Handles key clicks.
     *
     * @param keyAction Key code to handle
     */
    protected final void handleKeyAction(int keyAction) {
        switch (keyAction) {
            case -1: // up
                selectPrevious();
                return;
            case -2: // down
                selectNext();

                return;
            case -3: // left
                MainCanvas.harpoonKind = "M";
                catchTheHeart.showLevelScreen();

                return;
            case -4: // right
                MainCanvas.harpoonKind = "T";
                catchTheHeart.showLevelScreen();

                return;

            case -5: // select: open the selected ad

                // Index 0 opens adsUrl; index 1 reaches the break and does nothing.
                if (selectedIndex == 0) {
                    try {
                        mainCanvas.midlet.platformRequest(MainCanvas.adsUrl);
                        return;
                    } catch (Exception e) {
                        System.out.println("Add");
                        return;
                    }
                }
                // With baseIndex 1 this holds only for index 2, which opens adsClickUrl; a failure
                // here is logged and falls through to the break.
                if (selectedIndex != 1 && selectedIndex == baseIndex + 1) {
                    try {
                        mainCanvas.midlet.platformRequest(MainCanvas.adsClickUrl);
                        return;
                    } catch (Exception e) {
                        System.out.println("Add");
                    }
                }
                break;
            case -7: // right soft key

                catchTheHeart.showSelectionScreen();

                return;
            default:
                break;
        }
    }



    /**
     * Goes back one index in the menu.
     */
    private void selectPrevious() {
        selectedIndex--;

        // Wraps: moving back from minIndex 0 lands on maxIndex 2.
        if (selectedIndex < minIndex) {
            selectedIndex = maxIndex;
        }
    }

    /**
     * Goes forward one index in the menu.
     */
    private void selectNext() {
        selectedIndex++;

        // Wraps: moving forward from maxIndex 2 lands on minIndex 0.
        if (selectedIndex > maxIndex) {
            selectedIndex = minIndex;
        }
    }

    protected final void handlePointer(int x, int y) {

        // A tap first sets the index from its band: above adMargin gives 0, within adMargin of the
        // bottom gives 2, and in the middle band the half of the width that was touched picks the
        // mode.
        if (y < MainCanvas.adMargin) {
            selectedIndex = 0;
        } else if (y > screenHeight - MainCanvas.adMargin) {
            selectedIndex = 2;
        } else if (x <= screenWidth / 2 && y > MainCanvas.adMargin && y <
                   screenHeight - MainCanvas.adMargin) {
            handleKeyAction(-3);

        } else if (x > screenWidth / 2 && y > MainCanvas.adMargin && y <
                   screenHeight - MainCanvas.adMargin) {
            handleKeyAction(-4);
        }

        // A tap on the back image in the bottom-right corner returns MainCanvas to its menu state
        // and skips the ad handling below.
        if (x > screenWidth - ImageScaler.backImage.getWidth() && y >
            screenHeight - ImageScaler.backImage.getHeight()) {

            mainCanvas.screenState = mainCanvas.menuState;
            return;


        }

        // if click on ad
        if (x < screenWidth && y > screenHeight -
            MainCanvas.adMargin) {
            // A tap in an ad band then acts as the select key on the index its band set above.
            handleKeyAction(-5);
            return;
        }
        if (x < screenWidth && y < MainCanvas.adMargin) {
            handleKeyAction(-5);
            return;

        }


    }
}
