/*
 * Renders a fixed disclaimer paragraph between the top and bottom ad margins, adds a yellow
 * separator for each loaded ad image, and puts a back image in the lower right corner. Each draw
 * re-wraps the text to the current screen width; screens shorter than 240 pixels scroll it inside
 * a clipped band, and taller ones draw it static. Key and pointer input either open the shared ad
 * click URL or set the MainCanvas state back to menuState.
 */
package PrivoMex;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Disclaimer screen - Displays the disclaimer text
 */
public final class DisclaimerScreen {

    private MainCanvas screen;  // Main class
    /**
     * Defaults from AppConfig; drawDisclaimer overwrites both with the MainCanvas size on every
     * draw, and handlePointer uses the values from the last draw.
     */
    int screenHeight = AppConfig.screenHeight;                 // Screen height
    private int screenWidth = AppConfig.screenWidth;          // Screen width
    private int lineIndex;
    private int textY;              // Y position for text start
    private String disclaimerText;
    private String[] lines;
    private Font textFont;       // Text font
    private int scrollSpeed;
    private boolean[] lineVisible;
    private int scrollOffset;        // Scroll Offset

    /**
     * Instantiates a new DisclaimerScreen object
     *
     * @param m Main class object
     */
    public DisclaimerScreen(MainCanvas m) {
        disclaimerText = "This app is for fun and entertainment purpose only. The results are for entertainment purposes only, and as such, they come with no guarantee of accuracy or usability of the information and advice contained within.";

        textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
                Font.SIZE_SMALL);

        screen = m;

        scrollSpeed = 1;

        lineVisible = new boolean[]{true, true};
        scrollOffset = 0;
    }

    /**
     * Draws the DisclaimerScreen
     *
     * @param g Graphics object
     */
    final void drawDisclaimer(Graphics g) {
        screenHeight = screen.screenHeight;
        screenWidth = screen.screenWidth;

        g.setColor(0xffffff);

        // Wrap text
        // Character following the current space
        String nextChar = "";
        // A word followed by this character ends the line
        String lineEndChar = "!";
        Vector lineList = new Vector();
        int position = 0;
        StringBuffer strBuff = new StringBuffer();

        int spacePos = disclaimerText.indexOf(' ', position);
        if (spacePos == -1) {
            spacePos = disclaimerText.length();
        }

        int currLineWidth = 0;

        int spaceLen = textFont.stringWidth(" ");

        // Each pass takes the word from position to spacePos; a missing space is mapped to the
        // text length and never to -1, so the loop ends through the break.
        while (spacePos != -1) {
            String str = disclaimerText.substring(position, spacePos);
            // nextChar is refreshed only when the space is more than three characters from the
            // end, so near the end it keeps the earlier value.
            if (spacePos < disclaimerText.length() - 3) {
                nextChar = disclaimerText.substring(spacePos + 1, spacePos + 2);
            }
            int strWidth = textFont.stringWidth(str);

            // A separating space is counted only when the line already has a word; e.g. with a 240
            // px width, a 230 px line, a 6 px space and a 30 px word give 266, so the line is
            // emitted and the word starts the next one at 30.
            currLineWidth += strWidth;
            if (strBuff.length() > 0) {
                currLineWidth += spaceLen;
            }

            // A word is never pushed off an empty line, so a word wider than the screen stays on a
            // line of its own. When the next word starts with the marker, the current word stays
            // on this line, the line ends, and position skips the marker.
            if ((strBuff.length() > 0 && currLineWidth > screenWidth)
                    || lineEndChar.equalsIgnoreCase(nextChar)) {
                if (lineEndChar.equalsIgnoreCase(nextChar)) {
                    strBuff.append(str);
                }

                lineList.addElement(strBuff.toString());

                strBuff.setLength(0);
                if (!lineEndChar.equalsIgnoreCase(nextChar)) {
                    strBuff.append(str);
                }
                currLineWidth = strWidth;
            } else {
                if (strBuff.length() > 0) {
                    strBuff.append(' ');
                }
                strBuff.append(str);
            }

            if (spacePos == disclaimerText.length()) {
                break;
            }
            if (lineEndChar.equalsIgnoreCase(nextChar)) {
                position = spacePos + 2;
            } else {
                position = spacePos + 1;
            }

            spacePos = disclaimerText.indexOf(' ', position);


            if (spacePos == -1) {
                spacePos = disclaimerText.length();
            }
        }

        // Adds the last partial line, which the loop leaves in the buffer.
        if (strBuff.length() > 0) {
            lineList.addElement(strBuff.toString());
        }

        lines = new String[lineList.size()];
        lineList.copyInto(lines);

        if (screenHeight < 240) {
            // Draw scrolling text

            textY = MainCanvas.adMargin + 5 - scrollOffset;
            lineIndex = 0;

            g.setFont(textFont);
            g.setClip(0, MainCanvas.adMargin + 5, screenWidth, screenHeight - 2 * MainCanvas.adMargin - 10);

            while (lineIndex < lines.length) {
                g.drawString(lines[lineIndex], 2, textY, 0);
                textY += textFont.getHeight();
                lineIndex++;
            }

            // After drawing, textY is the bottom of the last line. While one more line height
            // would pass the lower band edge, the offset grows by 5 px per frame; once it falls
            // short, textY restarts at screenHeight - adMargin - 5. E.g. height 220 and margin 40
            // give an offset of -130 and textY 175, the band's bottom, so the text scrolls in
            // again.
            if (textY + textFont.getHeight() > screenHeight - MainCanvas.adMargin) {
                scrollOffset += 5;
            }
            if (textY + textFont.getHeight() < screenHeight - MainCanvas.adMargin) {
                scrollOffset = -screenHeight + 2 * (MainCanvas.adMargin + 5);
            }

            g.setClip(0, 0, screenWidth, screenHeight);
        } else {

            // Screens 240 px or taller draw all lines from the top margin with no clipping or
            // scrolling.
            textY = MainCanvas.adMargin + 5;
            lineIndex = 0;
            g.setFont(textFont);
            while (lineIndex < lines.length) {
                g.drawString(lines[lineIndex], 2, textY, 0);
                textY += textFont.getHeight();
                lineIndex++;
            }
        }
        try {
            if (MainCanvas.topAdImage != null) {
                g.setColor(246, 234, 46);
                g.fillRect(0, MainCanvas.adMargin, screenWidth, 2);
            }

            if (MainCanvas.bottomAdImage != null) {
                g.setColor(246, 234, 46);
                g.fillRect(0, screenHeight - 2 - MainCanvas.adMargin, screenWidth, 2);
            }

        } catch (Exception e) {
            System.out.println("Exception drawAdd Disclaimer " + e);
        }

        // Anchored by its top-left corner so that its bottom-right corner meets the screen's
        // corner.
        g.drawImage(ImageScaler.backImage, screenWidth - ImageScaler.backImage.getWidth(), screenHeight - ImageScaler.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Handles key presses
     *
     * @param keyCode
     */
    protected final void handleKey(int keyCode) {
        // Only -7 and -5 act: -7 returns to menuState and -5 requests adsClickUrl, printing on
        // failure.
        switch (keyCode) {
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
        // The bottom ad strip is tested as two rectangles, one above and one left of the back
        // image, so a tap on that corner is not taken as an ad tap; taps in the top strip also
        // open the ad.
        if ((x > 0 && x < screenWidth && y > screenHeight - MainCanvas.adMargin && y < screenHeight - ImageScaler.backImage.getHeight()) || (x > 0 && x < screenWidth - ImageScaler.backImage.getWidth() && y > screenHeight - MainCanvas.adMargin && y < screenHeight)) {

            //Open Add Url
            handleKey(-5);
        } else if (x > 0 && x < screenWidth && y > 0 && y < MainCanvas.adMargin) {
            //Open Add Url
            handleKey(-5);
        } else if (x > screenWidth - ImageScaler.backImage.getWidth() && y > screenHeight - ImageScaler.backImage.getHeight()) {
            screen.screenState = screen.menuState;//return to main screen
        }
    }
}
