/*
 * Runs the harpoon shot. The sprite swings by stepping its frames forward and then backward, and a
 * shot pushes the sprite out from a base point along the angle of the current frame, then pulls it
 * back until it reaches the base again. setSwingSpeed reads MainCanvas.harpoonKind to set the
 * extension speed and swing pace. loadImages must run before createSprites, and every call picks
 * its sprite anew from harpoonKind. Extension stops when the sprite touches a screen edge or the
 * floor, and the game is told through loseShot and onClawReturn.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Swinging, extending harpoon drawn as one of three 23-frame sprites; which one is used depends on
 * the harpoon kind.
 */
public final class Harpoon {
   private PrivoMex.ClawGameCanvas game;
   private Image normalImage;
   private Image moderateImage;
   private Image thunderImage;
   private Sprite normalSprite;
   private Sprite moderateSprite;
   private Sprite thunderSprite;
   private int frameCount;
   private int frameIndex;
   private int posX;
   private int posY;
   private int angle;
   private int length;
   private int baseX;
   private int baseY;
   private int speed;
   private boolean active;
   private boolean extending;
   private int swingSpeed;
   private int tick;

   public Harpoon(PrivoMex.ClawGameCanvas game) {
      this.game = game;
   }

   public final void loadImages() {
      try {
         // each image is a horizontal strip of 23 frames
         int width = 23 * (int) (this.game.screenWidth * 0.2);
         // On a 240x320 screen each frame is 48 px wide, so the strip is 1104 by 33 px.
         int height = (int) (this.game.screenHeight * 0.103125);
         this.normalImage = PrivoMex.ImageScaler.scaleImage(Image.createImage("/res/items/balloon/harpoon0.png"), width, height);
         this.moderateImage = PrivoMex.ImageScaler.scaleImage(Image.createImage("/res/items/balloon/harpoon1.png"), width, height);
         this.thunderImage = PrivoMex.ImageScaler.scaleImage(Image.createImage("/res/items/balloon/harpoon2.png"), width, height);
         this.frameCount = 23;
         // length starts at whatever speed holds now, so it is zero unless setSwingSpeed ran
         // first.
         this.length = this.speed;
      } catch (Exception e) {
         System.out.println("Exception in loading Balloon" + e);
      }

   }

   /**
    * For example, on a 320 px tall screen "T" extends 20 px per step and "M" or "N" extend 10 px.
    * "M" also swings more slowly, one frame every 3 ticks instead of 2. Any other kind leaves both
    * values unchanged, and animate takes the tick modulo swingSpeed, so this must set it first.
    */
   public final void setSwingSpeed() {
      if (PrivoMex.MainCanvas.harpoonKind.equals("T")) {
         this.speed = this.game.screenHeight / 16;
         this.swingSpeed = 2;
      }

      if (PrivoMex.MainCanvas.harpoonKind.equals("M")) {
         this.speed = this.game.screenHeight / 32;
         this.swingSpeed = 3;
      }

      if (PrivoMex.MainCanvas.harpoonKind.equals("N")) {
         this.speed = this.game.screenHeight / 32;
         this.swingSpeed = 2;
      }

      System.out.println("SWING SPEED : " + this.swingSpeed + "    88 8 888   " + PrivoMex.MainCanvas.harpoonKind);
   }

   public final void createSprites() {
      // The frame width is the strip width divided by 23, so each strip yields 23 equal frames.
      this.normalSprite = new Sprite(this.normalImage, this.normalImage.getWidth() / 23, this.normalImage.getHeight());
      this.moderateSprite = new Sprite(this.moderateImage, this.moderateImage.getWidth() / 23, this.moderateImage.getHeight());
      this.thunderSprite = new Sprite(this.thunderImage, this.thunderImage.getWidth() / 23, this.thunderImage.getHeight());
   }

   public final Sprite getSprite() {
      // Any harpoon kind other than "T" or "M" falls back to the normal sprite.
      return PrivoMex.MainCanvas.harpoonKind.equals("T") ? this.thunderSprite : (PrivoMex.MainCanvas.harpoonKind.equals("M") ? this.moderateSprite : (PrivoMex.MainCanvas.harpoonKind.equals("N") ? this.normalSprite : this.normalSprite));
   }

   /**
    * The argument is not read; both the sprite frame and frameIndex go to 1.
    */
   public final void resetAnimation(int frame) {
      this.getSprite().setFrame(1);
      this.frameIndex = 1;
   }

   /**
    * The base point is where extension starts and where retraction ends.
    */
   public final void setPosition(int x, int y) {
      this.getSprite().setPosition(x, y);
      this.baseX = x;
      this.baseY = y;
   }

   public final void moveWithPlayer(int dx, int dy) {
      // Only the horizontal offset is applied, and only while the lock sprite on the selected side
      // shows frame 1; dy is ignored.
      if (PrivoMex.GameScreen.lockSprites[2].getFrame() == 1 && this.game.leftSelected) {
         this.getSprite().move(dx, 0);
         this.baseX += dx;
      } else if (PrivoMex.GameScreen.lockSprites[1].getFrame() == 1 && this.game.rightSelected) {
         this.getSprite().move(dx, 0);
         this.baseX += dx;
      }

   }

   public final void setExtending(boolean extending) {
      this.extending = extending;
   }

   public final void setActive(boolean active) {
      this.active = active;
   }

   public final boolean isActive() {
      return this.active;
   }

   /**
    * frameIndex counts the steps of a full swing rather than the frame. It moves forward while
    * below 22, then backward until it reaches 44 = (23 << 1) - 2, and then resets to 0. So from
    * frame 0 the sprite goes up to 22 and back to 0 in 44 steps, one step every swingSpeed ticks.
    */
   public final void animate() {
      if (this.frameIndex < this.frameCount - 1) {
         if (this.tick % this.swingSpeed == 0) {
            this.getSprite().nextFrame();
            ++this.frameIndex;
         }

         ++this.tick;
      } else {
         if (this.tick % this.swingSpeed == 0) {
            this.getSprite().prevFrame();
            ++this.frameIndex;
         }

         ++this.tick;
         if (this.frameIndex >= (this.frameCount << 1) - 2) {
            this.frameIndex = 0;
         }
      }

   }

   public final void moveDown() {
      try {
         // the swing frame gives the angle in degrees, converted to radians below
         this.angle = this.getSprite().getFrame() << 3;
         // Frame 0 (0°) puts the sprite length px left of the base at the same height, frame 11
         // (88°) puts it almost straight below, and frame 22 (176°) puts it to the right.
         this.posX = this.baseX - (int) (Math.cos(this.angle * 0.017453292F) * this.length);
         this.posY = this.baseY + (int) (Math.sin(this.angle * 0.017453292F) * this.length);
         this.getSprite().setPosition(this.posX, this.posY);
         // The position is computed from the old length before this update, so the sprite lags one
         // step behind length.
         if (this.extending) {
            this.length += this.speed;
         } else {
            this.length -= this.speed;
            // Retraction ends once the sprite is back at or above the base height. It is then
            // snapped to the base and length is reset to one step before the game is told.
            if (this.getSprite().getY() <= this.baseY) {
               this.getSprite().setPosition(this.baseX, this.baseY);
               this.length = this.speed;
               this.active = false;
               this.game.onClawReturn();
               System.out.println("CLAW ACTIVE FALSE");
            }
         }

         // Hitting the left edge, the right edge or the floor stops extension; a shot is lost
         // only on the first hit, while still extending.
         if (this.getSprite().getX() <= 0) {
            if (this.extending) {
               this.game.loseShot();
            }

            this.extending = false;
         } else if (this.getSprite().getX() + this.getSprite().getWidth() >= this.game.screenWidth) {
            if (this.extending) {
               this.game.loseShot();
            }

            this.extending = false;
         } else if (this.getSprite().getY() + this.getSprite().getHeight() >= this.game.screenHeight - 50 + PrivoMex.ClawGameCanvas.topMargin) {
            if (this.extending) {
               this.game.loseShot();
            }

            this.extending = false;
         }
      } catch (Exception e) {
         System.out.println("EXCPETION IN MOVE DOWN :  : :: :  " + e);
      }

   }
}
