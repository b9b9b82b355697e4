/*
 * Keeps two backdrops scaled to the canvas size and paints one of them, choosing by the game's
 * rightSelected flag. loadImages must have run before draw, because draw hands the fields straight
 * to drawImage. A loading failure is only printed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background {
   private PrivoMex.ClawGameCanvas game;
   private Image background1Image;
   private Image background2Image;

   public Background(PrivoMex.ClawGameCanvas game) {
      this.game = game;
   }

   public final void loadImages() {
      try {
         int width = this.game.screenWidth;
         int height = this.game.screenHeight;
         if (this.background1Image != null) {
            this.background1Image = null;
         }

         if (this.background2Image != null) {
            this.background2Image = null;
         }

         if (this.background1Image == null && this.background2Image == null) {
            // Each image is scaled to exactly screenWidth by screenHeight, so it covers the whole
            // canvas when drawn from the origin.
            this.background1Image = PrivoMex.ImageScaler.scaleImage(Image.createImage("/res/items/backgrounds/1.png"), width, height);
            this.background2Image = PrivoMex.ImageScaler.scaleImage(Image.createImage("/res/items/backgrounds/2.png"), width, height);
         }
      } catch (Exception e) {
         System.out.println("Exception in loading Background " + e);
      }

   }

   public final void draw(Graphics graphics) {
      if (this.game.rightSelected) {
         // Anchor 0 counts as top-left, so the image's corner sits at 0,0.
         graphics.drawImage(this.background1Image, 0, 0, 0);
      } else {
         graphics.drawImage(this.background2Image, 0, 0, 0);
      }

   }
}
