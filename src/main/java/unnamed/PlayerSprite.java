/*
 * Loads four player strips scaled to the screen and cuts each into three frames. Each paint, move
 * and frame step then goes to whichever sprite currentSprite picks from the canvas selection flags
 * and the lock sprites' frames. loadImages must run before createSprites, and both before any
 * other method.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds four three-frame player strips and picks one from the selection state of
 * GameScreen.lockSprites.
 */
public final class PlayerSprite {

	private Sprite greenSprite;
	private Sprite blueSprite;
	private Sprite greenWhiteSprite;
	private Sprite blueWhiteSprite;

	private Image greenImage;
	private Image blueImage;
	private Image greenWhiteImage;
	private Image blueWhiteImage;

	private PrivoMex.ClawGameCanvas game;

	public PlayerSprite(PrivoMex.ClawGameCanvas canvas) {
		game = canvas;
	}

	public final void loadImages() {
		try {
			int playerHeight, playerWidth ;
			
			// Screens under 240 pixels tall use other ratios. Example: 176x208 gives (int)33.0 =
			// 33 per frame, 99 in all, and height (int)29.25 = 29.
			if ( game.screenHeight < 240 ) {
				playerWidth = (int) (game.screenWidth * 0.1875);
				playerWidth = 3 * playerWidth;
				playerHeight = (int) (game.screenHeight * 0.140625);
			}
			else {
				playerWidth = (int) (game.screenWidth * 0.2833333333333333);
				playerWidth = 3 * playerWidth;
				playerHeight = (int) (game.screenHeight * 0.20625);
			}		

			greenImage = Image
				.createImage("/res/items/player/playerG.png");
			greenImage = PrivoMex.ImageScaler.scaleImage(greenImage, playerWidth, playerHeight);

			blueImage = Image
				.createImage("/res/items/player/playerB.png");
			blueImage = PrivoMex.ImageScaler.scaleImage(blueImage, playerWidth, playerHeight);

			greenWhiteImage = Image
				.createImage("/res/items/player/playerG_W.png");
			greenWhiteImage = PrivoMex.ImageScaler.scaleImage(greenWhiteImage, playerWidth, playerHeight);

			blueWhiteImage = Image
				.createImage("/res/items/player/playerB_W.png");
			blueWhiteImage =
				PrivoMex.ImageScaler.scaleImage(blueWhiteImage, playerWidth, playerHeight);

		} catch (Exception e) {

		System.out.println("Exception in loading Player "+e);
		}
	}

	public final void createSprites() {
		// Needs loadImages to have succeeded; a null image is not handled here.
		greenSprite = new Sprite(greenImage, greenImage.getWidth() / 3,
								 greenImage.getHeight());
		blueSprite = new Sprite(blueImage,
								 blueImage.getWidth() / 3,
								 blueImage.getHeight());	
		greenWhiteSprite = new Sprite(greenWhiteImage, greenWhiteImage.getWidth() / 3,
									   greenWhiteImage.getHeight());
		blueWhiteSprite = new Sprite(blueWhiteImage,
									  blueWhiteImage.getWidth() / 3,
									  blueWhiteImage.getHeight());
	}

	public final Sprite currentSprite() {
		// Checked in this order: green-white when lock 2 shows frame 1 and left is selected,
		// blue-white when lock 1 shows frame 1 and right is selected, then blue when right is
		// selected, and green otherwise.
		if (PrivoMex.GameScreen.lockSprites[2].getFrame() == 1 && game.leftSelected)
			return greenWhiteSprite;
		else if (PrivoMex.GameScreen.lockSprites[1].getFrame() == 1 && game.rightSelected)
			return blueWhiteSprite;
		else if (game.rightSelected)
			return blueSprite;
		else
			return greenSprite;
	}

	public final void setPosition(int x, int y) {
		// All four are moved together, so switching the current sprite keeps the player in place.
		greenSprite.setPosition(x, y);
		blueSprite.setPosition(x, y);
		greenWhiteSprite.setPosition(x, y);
		blueWhiteSprite.setPosition(x, y);
	}

	public final void nextFrame() {
		// Only the current sprite advances; the others keep their frame.
		currentSprite().nextFrame();
	}

	/**
	 * Moves only horizontally, and only in the two white states; y is ignored, and in other states
	 * nothing moves.
	 */
	public final void move(int x, int y) {
		if (PrivoMex.GameScreen.lockSprites[2].getFrame() == 1 && game.leftSelected)
			currentSprite().move(x, 0);
		else if (PrivoMex.GameScreen.lockSprites[1].getFrame() == 1 && game.rightSelected)
			currentSprite().move(x, 0);

	}

	public final void paint(Graphics g) {
		currentSprite().paint(g);
	}
}
