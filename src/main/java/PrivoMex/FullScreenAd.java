/*
 * Holds a full-screen ad in two image slots: adImage is drawn and nextAdImage buffers a further
 * response. requestAd asks an AdLoader for ads sized by the dimensions that loadIcons stored,
 * adsReceived fills the slots, and drawAd centers the ad with two 50-pixel icons on its edges.
 * Opening the URL or closing the ad sets ClawGameCanvas.gameState to STATE_PLAY and clears
 * adImage, so the next response can fill it again.
 */
package PrivoMex;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdListener;
import unnamed.AdLoader;

public final class FullScreenAd implements AdListener {

    private AdLoader adLoader;
    public static Image adImage = null;
    private static Image nextAdImage = null;
    private static Image clickIcon;
    private static Image closeIcon;
    private static Image clickIconPressed;
    private static Image closeIconPressed;
    private String nextAdUrl = "";
    private String adUrl = "";
    private CatchTheHeart midlet;
    private int adState = 1;
    private int adWidth;
    private int adHeight;
    private boolean active = true;
    private static int retryLimit = 3;

    public FullScreenAd(CatchTheHeart midlet) {
        this.midlet = midlet;
        Thread thread = new Thread(new PeriodicRunner(this));
        thread.start();
    }

    public final void requestAd() {
        // A new load starts whenever either slot is empty; until loadIcons runs, adWidth and
        // adHeight are still 0.
        if (adImage == null || nextAdImage == null) {
            adLoader = new AdLoader(midlet, AppConfig.appId, adWidth, adHeight, this, AppConfig.storeName, "false");
            adLoader.loadAds();
        }
    }

    public final void loadIcons(int w, int h) {
        // The stored size is used by requestAd and for layout; an icon that fails to load is only
        // printed and stays null.
        adHeight = h;
        adWidth = w;
        try {
            clickIcon = ImageScaler.scaleImage(Image.createImage("/res/FullAdIcon/click.png"), 50, 50);
            closeIcon = ImageScaler.scaleImage(Image.createImage("/res/FullAdIcon/close.png"), 50, 50);
            clickIconPressed = ImageScaler.scaleImage(Image.createImage("/res/FullAdIcon/click1.png"), 50, 50);
            closeIconPressed = ImageScaler.scaleImage(Image.createImage("/res/FullAdIcon/close1.png"), 50, 50);
        } catch (Exception e) {
            System.out.println("Full Screen Ad Image Load Error " + e);
        }
    }

    public final void drawAd(Graphics g) {
        g.drawImage(adImage, adWidth / 2, adHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        // The click icon's top lies at (adHeight + imageHeight - 50) / 2 and the close icon's
        // bottom at (adHeight - imageHeight + 50) / 2. For 400 and 300 these are 325 and 75, so
        // each icon is centered on the ad's lower or upper edge. State 1 pairs click.png with
        // close1.png; state 2 uses the other two.
        if (adState == 1) {
            g.drawImage(clickIcon, adWidth, (adHeight + adImage.getHeight() - clickIcon.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
            g.drawImage(closeIconPressed, 0, (adHeight - adImage.getHeight() + clickIcon.getHeight()) / 2, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            g.drawImage(clickIconPressed, adWidth, (adHeight + adImage.getHeight() - clickIcon.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
            g.drawImage(closeIcon, 0, (adHeight - adImage.getHeight() + clickIcon.getHeight()) / 2, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * Handles key presses
     *
     * @param keyCode
     */
    protected final void handleKey(int keyCode) {
        // Keys act only while the game is in STATE_OVER; -1 and -2 both toggle adState, and -5
        // opens the URL in state 1 and closes the ad otherwise.
        if (active) {
            if (ClawGameCanvas.gameState == ClawGameCanvas.STATE_OVER) {
                switch (keyCode) {
                    case -5:
                        if (adState == 1) {
                            openAdUrl();
                        } else {
                            closeAd();
                        }
                        break;

                    case -2:
                        if (adState == 1) {
                            adState = 2;
                        } else {
                            adState = 1;
                        }
                        break;

                    case -1:
                        if (adState == 1) {
                            adState = 2;
                        } else {
                            adState = 1;
                        }
                        break;
                }
            } else {
                ((ClawGameCanvas) null).keyPressed(keyCode);
            }
        }
    }

    /**
     * Handles Pointer pressed
     *
     * @param x
     * @param y
     */
    public final void handlePointer(int x, int y) {
        // With the 400/300/50 example, the click area is within 50 px of the right edge for y from
        // 325 to 350, and the close area covers y from 25 to 100. Both tests run on every tap.
        if (x < adWidth && x > adWidth - clickIcon.getWidth() && y > (adHeight + adImage.getHeight() - clickIcon.getHeight()) / 2 && y < (adHeight + adImage.getHeight()) / 2) {
            //Open ADD Url ;
            openAdUrl();
        }

        if (x < closeIconPressed.getWidth() && x > 0 && y > (adHeight - adImage.getHeight() - clickIcon.getHeight()) / 2 && y < (adHeight - adImage.getHeight()) / 2 + clickIcon.getHeight()) {
            //Close AD url;
            closeAd();
        }
    }

    private void openAdUrl() {

        try {
            ClawGameCanvas.moveLock = false;
            // If the request throws, gameState and adImage are left as they were, but moveLock has
            // already been set false.
            midlet.platformRequest(adUrl);
            ClawGameCanvas.gameState = ClawGameCanvas.STATE_PLAY;
            adImage = null;
        } catch (ConnectionNotFoundException ce) {
            System.out.println("Exception OpenAd " + ce);
        }

    }

    private void closeAd() {
        ClawGameCanvas.gameState = ClawGameCanvas.STATE_PLAY;
        // Closing sets moveLock true, while opening the URL sets it false.
        ClawGameCanvas.moveLock = true;
        adImage = null;
    }

    public final void adsReceived(Vector ad) {

        // Element 0 must be an Image and element 1 a String. The buffer is filled only when empty
        // and is promoted at once if nothing is showing, so one response into two empty slots
        // leaves adImage set and nextAdImage empty.
        if (nextAdImage == null) {
            nextAdImage = (Image) ad.elementAt(0);
            nextAdUrl = (String) ad.elementAt(1);
        }

        if (nextAdImage != null && adImage == null) {
            adImage = nextAdImage;
            adUrl = nextAdUrl;
            nextAdImage = null;
            nextAdUrl = "";
        }
    }

    /**
     * Load errors are ignored, and both slots keep their contents.
     */
    public final void adsReceivedError(int err) {
    }
}
