package PrivoMex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the ad banners over a background image with a close button
 */
public final class AdBannerScreen {

    private MainCanvas screen;  // Main class
    int height;                 // Screen height
    private int width;          // Screen width

    /**
     * Instantiates a new AdBannerScreen object
     *
     * @param m Main class object
     */
    public AdBannerScreen(MainCanvas m) {
        // The font returned here is not kept.
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);

        screen = m;

        height = m.getHeight();
        width = m.getWidth();
    }

    /**
     * Draws the AdBannerScreen
     *
     * @param g Graphics object
     */
    final void drawBanner(Graphics g) {
        // Size is re-read from the canvas on every draw, so the pointer hit tests use the size
        // from the last frame drawn.
        height = screen.screenHeight;
        width = screen.screenWidth;
        g.drawImage(ClawGameCanvas.readyBanner, screen.screenWidth / 2, screen.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        // drawImage with a null ad image throws; the catch stops that from skipping the close
        // button drawn below.
        try {
            if (MainCanvas.topAdImage != null) {
                g.setColor(246, 234, 46);
                // Two-pixel yellow separator at adMargin, under the top ad area.
                g.fillRect(0, MainCanvas.adMargin, width, 2);
            }

            if (MainCanvas.bottomAdImage != null) {
                g.setColor(246, 234, 46);
                g.fillRect(0, height - 2 - MainCanvas.adMargin, width, 2);
            }

            // The bottom ad hangs down from height - adMargin and the top ad sits up to adMargin,
            // so adMargin is the height set aside for each ad strip.
            g.drawImage(MainCanvas.bottomAdImage, width / 2, height - MainCanvas.adMargin, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(MainCanvas.topAdImage, width / 2, MainCanvas.adMargin, Graphics.BOTTOM | Graphics.HCENTER);
        } catch (Exception e) {
        }

        g.drawImage(ImageScaler.backImage, width - ImageScaler.backImage.getWidth(), height - ImageScaler.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Handles key presses
     *
     * @param keyCode
     */
    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            // -7 returns to the menu; -5 opens the ad click URL; -6, -1 and -2 do nothing.
            case -7:
                screen.screenState = screen.menuState;//return to main screen
                break;

            case -6:
                break;

            case -5:
                try {
                    screen.midlet.platformRequest(MainCanvas.adsClickUrl);//Open the add url  here
                } catch (Exception e) {
                    System.out.println("Add");
                }

                break;//return/open url

            case -2:
                break;//Go down

            case -1:
                break;//Go up
        }
    }

    /**
     * Handles Pointer pressed
     *
     * @param x
     * @param y
     */
    protected final void handlePointer(int x, int y) {
        // The bottom strip counts as an ad tap except for the close button's corner, which the two
        // ranges leave out, so that corner falls through to the close branch.
        if ((x > 0 && x < width && y > height - MainCanvas.adMargin && y < height - ImageScaler.backImage.getHeight()) || (x > 0 && x < width - ImageScaler.backImage.getWidth() && y > height - MainCanvas.adMargin && y < height)) {

            //Open Add Url
            handleKey(-5);
        } else if (x > 0 && x < width && y > 0 && y < MainCanvas.adMargin) {
            //Open Add Url
            handleKey(-5);
        } else if (x > width - ImageScaler.backImage.getWidth() && y > height - ImageScaler.backImage.getHeight()) {
            screen.screenState = screen.menuState;//return to main screen
        }
    }
}
