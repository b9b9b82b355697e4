/*
 * Draws an about page with fixed credit text, a privacy-policy link and a back image, and turns
 * key and pointer input into opened URLs or a return to the menu. selectedItem picks one of three
 * targets: 0 is the top ad, 1 the privacy link and 2 the bottom ad. paintScreen marks the current
 * target and a fire key opens its URL. Ad images, URLs and adMargin are read from MainCanvas
 * statics, and leaving the page sets the canvas's screenState.
 */
package PrivoMex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen {
    private MainCanvas canvas;
    int height = AppConfig.screenHeight;
    private int width = AppConfig.screenWidth;
    Font font = Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
    /**
     * Starts on the privacy link and stays within firstItem to lastItem, which the constructor
     * sets to 0 to 2 while both itemEnabled flags are true.
     */
    int selectedItem = 1;
    private int itemCount = 1;
    private int firstItem;
    private int lastItem;
    private boolean itemEnabled[] = {true, true};

    public AboutScreen(MainCanvas c) {
        canvas = c;
        if (itemEnabled[0]) {
            firstItem = 0;
        } else {
            firstItem = 1;
        }
        if (itemEnabled[1]) {
            lastItem = itemCount + 1;
        } else {
            lastItem = itemCount;
        }
    }

    final void paintScreen(Graphics g) {
        g.setColor(255, 255, 255);

        g.setFont(font);


        // Rows sit at 5 + k*(fontHeight + 5) below adMargin, with k 0, 2, 3 and 4, so row 1 stays
        // blank. For a 13 px font and adMargin 35 the title lands at y 40 and the version at y 76.
        g.drawString("Love Arrow", width / 2, 5 + MainCanvas.adMargin,
                Graphics.TOP
                 | Graphics.HCENTER);
        g.drawString("Version: 1.0.0",
                width / 2,
                5 + 2 * (font.getHeight() + 5)
                 + MainCanvas.adMargin,
                Graphics.TOP
                 | Graphics.HCENTER);
        g.drawString("Developed By:", width / 2, 5 + 3 * (font.getHeight() + 5) + MainCanvas.adMargin, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Example Studio", width / 2, 5 + 4 * (font.getHeight() + 5) + MainCanvas.adMargin, Graphics.TOP | Graphics.HCENTER);
        g.setColor(255, 255, 255);
        // The link sits one row plus 5 px above the bottom ad margin, the band that handlePointer
        // and MainCanvas.pointerPressed test for item 1.
        g.drawString("Read Privacy policy", width / 2, height - (font.getHeight() + 5) - MainCanvas.adMargin, Graphics.TOP | Graphics.HCENTER);

        // A yellow 2 px bar at an ad edge marks a selected ad slot only when its image exists;
        // otherwise a white underline goes under the privacy link. Exceptions are dropped so the
        // back image below still gets drawn.
        try {
            if (MainCanvas.topAdImage != null && selectedItem == 0) {
                g.setColor(246, 234, 46);
                g.fillRect(0, MainCanvas.adMargin, width, 2);
            } else if (MainCanvas.bottomAdImage != null && selectedItem == itemCount + 1) {
                g.setColor(246, 234, 46);
                g.fillRect(0, height - 2 - MainCanvas.adMargin, width, 2);
            } else {
                g.fillRect(width / 2 - font.stringWidth("Read Privacy policy") / 2, height - 5 - MainCanvas.adMargin, font.stringWidth("Read Privacy policy"), 2);
            }
        } catch (Exception e) {
        }

        g.drawImage(ImageScaler.backImage,
                width - ImageScaler.backImage.getWidth(),
                height - ImageScaler.backImage.getHeight(),
                Graphics.TOP
                 | Graphics.LEFT);

    }

    /**
     * Up and down wrap, so up from 0 gives -1, below firstItem, and jumps to lastItem 2. Fire
     * opens the selected target's URL; a failing platformRequest only prints a line.
     */
    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            case -7: // right soft key
                canvas.screenState = canvas.menuState;
                break;
            case -6: // left soft key
                break;
            case -1: // up
                selectedItem--;
                if (selectedItem < firstItem) {
                    selectedItem = lastItem;
                }
                break;
            case -2: // down
                selectedItem++;
                if (selectedItem > lastItem) {
                    selectedItem = firstItem;
                }
                break;
            case -5: // fire
                if (selectedItem == 0) {
                    try {
                        this.canvas.midlet.platformRequest(MainCanvas.adsUrl);
                    } catch (Exception e) {
                        System.out.println("Add");
                    }
                } else if (selectedItem == 1) {
                    try {
                        this.canvas.midlet.platformRequest(
                                "http://games.example/privacy-policy.html");
                    } catch (Exception e) {
                        System.out.println("Add");
                    }
                } else if (selectedItem == itemCount + 1) {
                    try {
                        this.canvas.midlet.platformRequest(MainCanvas.adsClickUrl);
                    } catch (Exception e) {
                        System.out.println("Add");
                    }
                }
        }
    }

    /**
     * Runs on pointer release, after MainCanvas.pointerPressed has set selectedItem, so each fire
     * opens what that press picked. && binds tighter than ||, so the first test is the bottom ad
     * strip above the back image or beside it. The next tests are the privacy band and the top 50
     * px; the back image corner returns to the menu.
     */
    protected final void handlePointer(int x, int y) {

        if (x > 0 && x < width && y > height - MainCanvas.adMargin && y < height - ImageScaler.backImage.getHeight() || (x > 0 && x < width - ImageScaler.backImage.getWidth()) && (y > height - MainCanvas.adMargin && y < height)) {
            handleKey(-5);
        } else if (y >= (height - MainCanvas.adMargin - (font.getHeight() + 5)) && y < (height - MainCanvas.adMargin)) {
            handleKey(-5);
        } else if (x > 0 && x < width && (y > 0) && (y < 50)) {
            handleKey(-5);
        } else if (x > width - ImageScaler.backImage.getWidth() && y > height - ImageScaler.backImage.getHeight()) {
            canvas.screenState = canvas.menuState;
        }
    }
}
