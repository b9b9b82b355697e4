/*
 * Holds the game-over image, scaled to the game's screen when load runs; getImage returns null
 * before that or after a failed load.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The banner shown when a round is lost.
 */
public final class GameOverBanner {
   private PrivoMex.ClawGameCanvas game;
   private Image bannerImage;

   public GameOverBanner(PrivoMex.ClawGameCanvas game) {
      this.game = game;
   }

   public final void load() {
      try {
         // On a 240x320 screen this gives 112 by 66 pixels, since the int casts truncate.
         this.bannerImage = PrivoMex.ImageScaler.scaleImage(Image.createImage("/res/items/score/over.png"), (int) (this.game.screenWidth * 0.46875), (int) (this.game.screenHeight * 0.20833333333333337));
      } catch (Exception e) {
         System.out.println("Exception in loading GameOver " + e);
      }

   }

   public final Image getImage() {
      return this.bannerImage;
   }
}
