/*
 * Loads one of four balloon strips by number and scales it against the canvas screen size. It
 * wraps the strip in a Sprite whose reference pixel is the frame centre. loadBomb must run before
 * setPosition, getSprite or paint, since the sprite stays null until then. A number outside 0 to 3
 * loads nothing, and the resulting exception is caught and printed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bomb {
	private Sprite bombSprite;
	private Image bombImage;

	private PrivoMex.ClawGameCanvas game;
	
	public Bomb(PrivoMex.ClawGameCanvas canvas)
	{
		game = canvas;
	}
	public final void loadBomb(int bombNo) {

		try {
				
			if(bombNo == 3)
			{
				// Strip 3 has five frames, so the per-frame width is multiplied by 5. Example:
				// screenWidth 240 gives (int)58.5 = 58 per frame, 290 in all. screenHeight 320
				// gives (int)42.67 = 42.
				int width = (int) (game.screenWidth * 0.24375);
				width = 5*width;
				int height = (int) (game.screenHeight * 0.13333333333333333);				
				bombImage = Image.createImage("/res/items/balloon/"+bombNo+".png");
				bombImage = PrivoMex.ImageScaler.scaleImage(bombImage, width, height);
				bombSprite =new Sprite(bombImage, bombImage.getWidth() / 5,
										 bombImage.getHeight());
			}
			else if(bombNo ==2)
			{
				// Strips 0 to 2 have three frames each, so the per-frame width is tripled.
				int width = (int) (game.screenWidth * 0.1375);
				width = 3*width;
				int height = (int) (game.screenHeight * 0.15);
				bombImage = Image.createImage("/res/items/balloon/"+bombNo+".png");
				bombImage = PrivoMex.ImageScaler.scaleImage(bombImage, width, height);
				bombSprite =new Sprite(bombImage, bombImage.getWidth() / 3,
										 bombImage.getHeight());
			}
			else if(bombNo ==1)
			{
				int width = (int) (game.screenWidth * 0.1);
				width = 3*width;
				int height = (int) (game.screenHeight * 0.12916666666666668);
				bombImage = Image.createImage("/res/items/balloon/"+bombNo+".png");
				bombImage = PrivoMex.ImageScaler.scaleImage(bombImage, width, height);
				bombSprite =new Sprite(bombImage, bombImage.getWidth() / 3,
										 bombImage.getHeight());
			}
			else if(bombNo ==0)
			{
				int width = (int) (game.screenWidth * 0.1);
				width = 3*width;
				int height = (int) (game.screenHeight * 0.15416666666666667);				
				bombImage = Image.createImage("/res/items/balloon/"+bombNo+".png");
				bombImage = PrivoMex.ImageScaler.scaleImage(bombImage, width, height);
				bombSprite =new Sprite(bombImage, bombImage.getWidth() / 3,
										 bombImage.getHeight());
			}										
			// Centring the reference pixel lets setPosition place the balloon by its centre.
			bombSprite.defineReferencePixel((bombSprite.getWidth() / 2),
					(bombSprite.getHeight() / 2));
		} catch (Exception e) {
			System.out.println("Exception loading Bomb "+e);
		}

	}
	public final void setPosition(int x, int y)
	{		
		bombSprite.setRefPixelPosition( x, y);
	}

	public final Sprite getSprite()
	{
		return bombSprite;
	}

	public final void paint(Graphics g)
	{
		bombSprite.paint(g);
	}

}
