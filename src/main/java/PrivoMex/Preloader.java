package PrivoMex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the splash screen's line of text in small character cells.
 */
public final class Preloader {

    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Centres the text on x with its top at y, every character shrunk to a cell cellWidth wide and
     * cellHeight high.
     */
    final void drawText(Graphics g, String text, int x, int y, int cellWidth, int cellHeight) {
        Image line = Image.createImage(font.stringWidth(text), font.getHeight());
        Graphics lineGraphics = line.getGraphics();
        lineGraphics.setFont(font);
        lineGraphics.setColor(g.getColor());
        lineGraphics.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(ImageScaler.scaleImage(line, text.length() * cellWidth, cellHeight), x, y,
                Graphics.TOP | Graphics.HCENTER);
    }
}
