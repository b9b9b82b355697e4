/*
 * Runs the splash screen and provides the bilinear image scaler that other screens call
 * statically. The constructor switches to full-screen mode, publishes the screen size to
 * AppConfig, loads and scales the logo, back and press images, and starts a ServiceRepaintTask
 * timer with a 10 ms delay and 500 ms period. Each paint advances stage: the first six grow the
 * progress bar, the next four show the main image scaled to the screen, and later ones add the
 * press-to-start image. A touch or key -5 finishes only once stage exceeds 11, which cancels the
 * timer and opens the selection screen.
 */
package PrivoMex;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageScaler extends Canvas {
    private Preloader textRenderer;
    private Timer animTimer;
    private Image logoImage;
    private static Image mainImage;
    private int screenHeight = AppConfig.screenHeight;
    private int screenWidth = AppConfig.screenWidth;
    private int barOffset = 50;
    private int progress = 0;
    private int stage = 0;
    private int barBottomMargin = 80;
    /**
     * Four steps of 4 bring progress to 20, which at 5 pixels per unit fills the 100-pixel bar
     * outline.
     */
    private int progressStep = 4;
    private int textBottomMargin = 70;
    private CatchTheHeart midlet;
    public static Image backImage;
    /**
     * False while the canvas size differs from the size recorded in AppConfig; paint then shows an
     * orientation message instead of the splash.
     */
    private boolean isLayoutOk = true;
    private Image pressImage;

    protected final void sizeChanged(int w, int h) {

        if (w == AppConfig.screenWidth && h == AppConfig.screenHeight) {

            isLayoutOk = true;
        } else {
            isLayoutOk = false;
        }
    }

    public ImageScaler(CatchTheHeart midlet) {
        setFullScreenMode(true);
        screenHeight = getHeight();
        screenWidth = getWidth();

        AppConfig.screenWidth = screenWidth;
        AppConfig.screenHeight = screenHeight;
        textRenderer = new Preloader();
        this.midlet = midlet;

        // Any image that fails to load or scale is left null, and the remaining loads in the block
        // are skipped.
        try {
            logoImage = scaleImage(Image.createImage("/res/logo.png"),
                    (int) (screenWidth * 0.4), (int) (screenHeight * 0.15));

            mainImage = Image.createImage("/res/main.png");

            backImage = scaleImage(Image.createImage("/res/back.png"),
                    (int) (screenWidth * 0.125), (int) (screenHeight * 0.14583333333333334));

            // scaled image for press to start
            pressImage = scaleImage(Image.createImage("/res/press.png"),
                    (int) (screenWidth * 0.75), (int) (screenHeight * 0.14583333333333334));
        } catch (Exception exception) {
        }
        if (animTimer == null) {
            animTimer = new Timer();
            animTimer.schedule(new ServiceRepaintTask(this), 10, 500);
        }

    }

    /**
     * Does nothing until stage passes 11, that is, until at least twelve splash paints have run,
     * so early input cannot skip the splash.
     */
    private void finishLoading() {
        if (stage > 11) {
            if (animTimer != null) {
                animTimer.cancel();
                animTimer = null;
            }
            midlet.showSelectionScreen();
        }

    }

    public static Image scaleImage(Image sourceImage, int targetWidth,
                                   int targetHeight) {

        int[] xPoints = null;
        int[] yPoints = null;
        int[] sourcePixels = null;
        int[] argb = new int[targetWidth * targetHeight];
        int[] xFrac = new int[2];
        int[] yFrac = new int[2];
        int[] x_a = new int[2];
        int[] y_a = new int[2];

        sourcePixels = new int[sourceImage.getHeight() * sourceImage.getWidth()];

        sourceImage.getRGB(sourcePixels, 0, sourceImage.getWidth(), 0, 0,
                sourceImage.getWidth(), sourceImage.getHeight());

        // Source coordinates are fixed point with 4 fractional bits; w is the last source column
        // in those units and serves as the upper clamp.
        int w = (sourceImage.getWidth() - 1) << 4;
        xPoints = new int[targetWidth];

        for (int tx = 0; tx < targetWidth; tx++) {
            // Maps the centre of each target column back to source space as ((tx + 0.5) * srcW /
            // targetW - 0.5) * 16; for a 4-pixel source scaled to 2, tx 0 gives 8 (0.5 px) and tx
            // 1 gives 40 (2.5 px).
            xPoints[tx] = (((((tx << 1) + 1) * (sourceImage.getWidth())) << 3) / targetWidth)
                    - 8;
            if (xPoints[tx] < 0) {
                xPoints[tx] = 0;
            } else if (xPoints[tx] > w) {
                xPoints[tx] = w;
            }
        }

        int h = sourceImage.getHeight();
        h = ((h - 1) << 4);
        yPoints = new int[targetHeight];
        for (int ty = 0; ty < targetHeight; ty++) {
            yPoints[ty] = (((((ty << 1) + 1) * (sourceImage.getHeight())) << 3) / targetHeight)
                    - 8;
            if (yPoints[ty] < 0) {
                yPoints[ty] = 0;
            } else if (yPoints[ty] > h) {
                yPoints[ty] = h;
            }
        }

        int pixel = 0;

        int x_diff, y_diff;

        // used inside loops;
        int A, R, G, B;
        int C, i, j;
        int rALPHA, rR, rG, rB;
        int tw = 0;

        for (int ty = 0; ty < targetHeight; ty++) {
            // The integer part picks the first source row and the low 4 bits give the weight of
            // the next row out of 16; the second row is used only when the fraction is non-zero,
            // so the clamp keeps every read inside the image.
            y_a[0] = yPoints[ty] >>> 4;

            y_diff = (yPoints[ty] & 0xf);
            yFrac[1] = y_diff;
            yFrac[0] = 16 - yFrac[1];
            y_a[1] = (y_diff == 0) ? y_a[0] : y_a[0] + 1;

            for (int tx = 0; tx < targetWidth; tx++) {
                x_a[0] = xPoints[tx] >>> 4;
                x_diff = (xPoints[tx] & 0xf); // Same as above, except for the x
                // axis
                xFrac[1] = x_diff;
                xFrac[0] = 16 - xFrac[1];
                x_a[1] = (x_diff == 0) ? x_a[0] : x_a[0] + 1;


                tw = 0;
                C = 0;
                A = 0;
                R = 0;
                G = 0;
                B = 0;

                for (j = 0; j < 2; j++) {
                    for (i = 0; i < 2; i++) {
                        // skip the calculation altogether because
                        // it does not contribute to the end result anyhow
                        if ((xFrac[i] != 0) && (yFrac[j] != 0)) {
                            // Each of the four neighbours gets weight xFrac * yFrac, 256 in total;
                            // tw sums only the weights actually used.
                            int bwx = xFrac[i] * yFrac[j];
                            tw += bwx;

                            pixel = sourcePixels[x_a[i] + y_a[j]
                                    * sourceImage.getWidth()];
                            rALPHA = (pixel >>> 24);
                            // Colour channels are weighted by alpha times the bilinear weight, so
                            // transparent neighbours add no colour, and C collects the total of
                            // those weights.
                            if (rALPHA != 0) {
                                rALPHA *= bwx;
                                C += rALPHA;
                                rR = ((pixel >>> 16) & 0xff);
                                rG = ((pixel >>> 8) & 0xff);
                                rB = (pixel & 0xff);
                                A += rALPHA;
                                R += (rALPHA * rR);
                                G += (rALPHA * rG);
                                B += (rALPHA * rB);
                            }
                        }
                    }
                }
                // Example: halfway between opaque red and a transparent pixel on one row gives
                // weights 128 and 128 (tw 256), C = 255*128, alpha 255*128/256 = 127 and red 255;
                // if every neighbour is transparent the result is 0.
                if (C > 0) {
                    pixel = A / tw;
                    R /= C;
                    G /= C;
                    B /= C;
                } else {
                    pixel = 0;
                    R = 0;
                    G = 0;
                    B = 0;
                }
                argb[tx + ty * targetWidth] = (pixel << 24) | (R << 16)
                        | (G << 8) | B;
            }
        }

        // The true flag keeps the computed alpha channel in the new image.
        return Image.createRGBImage(argb, targetWidth, targetHeight, true);
    }

    public final void paint(Graphics g) {

        // clear the screen
        g.setColor(0xFFFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);

        if (isLayoutOk) {
        g.drawImage(logoImage, screenWidth / 2, screenHeight / 2
                - (2 * logoImage.getHeight()), Graphics.HCENTER | Graphics.TOP);

        g.setColor(0xFF0000);
        // The bar fill is progress * 5 wide from a start 50 pixels left of centre, while the
        // outline is always 100 wide.
        g.fillRect(screenWidth / 2 - barOffset, screenHeight
                - barBottomMargin, progress * 5, 5);

        g.setColor(0);
        g.drawRect(screenWidth / 2 - barOffset, screenHeight
                - barBottomMargin, 100, 5);

        // web address
        g.setColor(0x0);
        textRenderer.drawText(g, "www.samplegames.example", screenWidth / 2, screenHeight
                - textBottomMargin, 5, 6);

        // stage increments on every paint, so stages 0-5 animate the bar, 6-9 show the main image,
        // and 10 onward also draw the press image.
        if (stage < 6) {
            // for drawing progress bar
            if (progress < 20) {
                progress += progressStep;
            }

        } else if (stage < 10) {

            // draw scaled main image
            g.drawImage(scaleImage(mainImage, screenWidth, screenHeight),
                    screenWidth / 2, screenHeight / 2, Graphics.VCENTER
                    | Graphics.HCENTER);
        } else if (stage >= 10) {
            // draw scaled main image
            g.drawImage(scaleImage(mainImage, screenWidth, screenHeight),
                    screenWidth / 2, screenHeight / 2, Graphics.VCENTER
                    | Graphics.HCENTER);
            // press to start image
            g.drawImage(pressImage, screenWidth / 2, (screenHeight - pressImage
                    .getHeight()), Graphics.HCENTER | Graphics.TOP);

        }
        stage++;


        } else {
            // orientation change is not supported
            int width = getWidth();
            int height = getHeight();
            // stage does not advance on this branch, so finishLoading stays blocked until the
            // layout matches again.
            g.setColor(25, 25, 25);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 255, 255);
            g.drawString("screen orientation change", width / 2, 55, Graphics.TOP | Graphics.HCENTER);

            g.drawString("is not supported", width / 2, 75, Graphics.TOP | Graphics.HCENTER);

            g.drawString("Please switch back to", width / 2, 95, Graphics.TOP | Graphics.HCENTER);

            g.drawString("previous screen orientation", width / 2, 115,
                    Graphics.TOP | Graphics.HCENTER);
        }

    }

    protected final void pointerPressed(int x, int y) {

        // The midlet is destroyed only when both stored dimensions differ from AppConfig; after
        // that check, any touch inside the screen tries to finish loading.
        if (screenWidth != AppConfig.screenWidth && screenHeight != AppConfig.screenHeight){
            midlet.notifyDestroyed();

        }

        if (x < screenWidth && y < screenHeight) {
            finishLoading();
        }
    }

    protected final void keyPressed(int keyCode) {

        if (screenWidth != AppConfig.screenWidth && screenHeight != AppConfig.screenHeight){
            midlet.notifyDestroyed();

        }


        if (keyCode == -5) {
            finishLoading();
        }
    }
}
