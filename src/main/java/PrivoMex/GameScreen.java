/*
 * Draws and drives a shop screen that shows six items in a horizontally scrolling row, each with a
 * lock overlay whose frame reflects a purchase flag kept in PurchaseStore. loadImages must run
 * before createSprites, and both must run before drawShop, updateScroll or the input handlers use
 * the sprites. Keys and taps move a selected index and start scrolls, which updateScroll advances
 * one step per call. A tap in the middle area asks GameConfig to buy the selected item, and
 * several static fields are shared by all instances.
 */
package PrivoMex;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen
{
	private MainCanvas mainCanvas;
	private int screenHeight = AppConfig.screenHeight;
	private int screenWidth = AppConfig.screenWidth;

	/**
	 * focusRow runs from 0 to lastRow; 0 and lastRow stand for the top and bottom ad strips, which
	 * drawShop marks and the -5 key opens.
	 */
	private int focusRow;
	private int focusColumn;

	private int lastRow;
	private static int itemCount = 6;

	/**
	 * Index of the item that a running scroll brings to the left edge; startScrollRight keeps it
	 * below itemCount - 3, so with six items it ranges from 0 to 3.
	 */
	private static int scrollIndex = 0;
	private Image[] itemImages = new Image[itemCount];
	private Sprite[] itemSprites = new Sprite[itemCount];
	private Image lockImage;
	/**
	 * A lock sprite shows frame 1 for a bought item and frame 0 for a locked one; the array is
	 * static so that the static updateLockFrames can reach it.
	 */
	public static Sprite[] lockSprites = new Sprite[itemCount];
	private int[] itemSpacings = new int[itemCount];
	private String[] itemNames =
	{ "NormalHarpoon", "WonderCupid", "SuperAngel", "ModerateHarpoon", "ThunderHarpoon", "ExtraLife" };
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
	public static Image leftButtonImage, rightButtonImage;
	public static Image goButtonImage;
	private Sprite leftButton, rightButton;
	private boolean scrollingRight, scrollingLeft;
	private Image selectionImage;
	private Sprite selectionSprite;
	private int scrollX;
	private static int selectedItem;
	public static boolean clickPending;
	private GameConfig canvas;
	public Image background;

	public GameScreen(MainCanvas mainCanvas, GameConfig canvas)
	{
		this.canvas = canvas;
		this.mainCanvas = mainCanvas;
		this.screenHeight = this.mainCanvas.screenHeight;
		this.screenWidth = this.mainCanvas.screenWidth;
		focusRow = 1;
		focusColumn = 0;
		lastRow = 2;
		for (int i = 0; i < itemCount; i++)
		{
			itemSpacings[i] = 25 + i * 5;
		}
	}

	final void drawShop(Graphics g)
	{
		try
		{
			// Render selection of items
			g.setColor(0xFFFFFF);
			g.setFont(font);
			g.drawString("Buy gifts for your valentine", screenWidth / 2, MainCanvas.adMargin + 10,
					Graphics.TOP | Graphics.HCENTER);
			selectionSprite.setPosition(scrollX + 10, (screenHeight - selectionSprite.getHeight()) / 2);

			// buttons
			leftButton.paint(g);
			rightButton.paint(g);

			// display addisclaimer
			try
			{
				// A 2-pixel yellow bar under the top ad or above the bottom ad marks the focused
				// strip, drawn only when that ad image is loaded.
				if (focusRow == 0 && MainCanvas.topAdImage != null)
				{
					g.setColor(246, 234, 46);
					g.fillRect(0, MainCanvas.adMargin, screenWidth, 2);
				}
				if (focusRow == lastRow && MainCanvas.bottomAdImage != null)
				{
					g.setColor(246, 234, 46);
					g.fillRect(0, screenHeight - 2 - MainCanvas.adMargin, screenWidth, 2);
				}
			} catch (Exception e)
			{
				System.out.println("Exception drawAdd Disclaimer " + e);
			}
			g.drawImage(ImageScaler.backImage, (screenWidth - ImageScaler.backImage.getWidth()),
					screenHeight - ImageScaler.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < itemCount; i++)
			{
				itemSprites[i].paint(g);
				// Each name is centred 5 pixels right of its lock sprite and three font heights
				// above the bottom ad margin, so the names follow the scrolled sprites.
				g.drawString(itemNames[i], lockSprites[i].getX() + lockSprites[i].getWidth() + 5, (screenHeight - MainCanvas.adMargin
						- 3 * font.getHeight() + 5)
						, Graphics.TOP | Graphics.HCENTER);
				if (i != 0)
				{
					lockSprites[i].paint(g);
				}
				selectionSprite.paint(g);
			}
		} catch (Exception e)
		{
			System.out.println("Exception in selection screen draw " + e);
		}
	}

	public final void loadImages()
	{
		try
		{
			for (int i = 0; i < itemCount; i++)
			{
				// Items are scaled to a quarter of the width and about 27% of the height; on a
				// 240x320 screen that gives 60x86.
				itemImages[i] = ImageScaler.scaleImage(Image.createImage("/res/items/by/thing" + i + ".png"),
						(int) (0.25 * screenWidth), (int) (0.2708333333333333 * screenHeight));
			}
			leftButtonImage = ImageScaler.scaleImage(Image.createImage("/res/items/buttons/left.png"),
					(int) (0.08125 * screenWidth), (int) (0.10416666666666669 * screenHeight));
			rightButtonImage = ImageScaler.scaleImage(Image.createImage("/res/items/buttons/right.png"),
					(int) (0.08125 * screenWidth), (int) (0.10416666666666669 * screenHeight));
			goButtonImage = ImageScaler.scaleImage(Image.createImage("/res/items/buttons/go.png"), (int) (0.125 * screenWidth),
					(int) (0.14583333333333334 * screenHeight));
			// The lock image holds two frames side by side, so it is scaled to twice the frame
			// width: on a 240-pixel screen 0.096875 * 240 truncates to 23, giving a 46-pixel
			// image.
			lockImage = ImageScaler.scaleImage(Image.createImage("/res/menu/lock.png"), 2 * (int) (0.096875 * screenWidth),
					(int) (0.175 * screenHeight));
			selectionImage = ImageScaler.scaleImage(Image.createImage("/res/items/inst/selection.png"), (int) (0.25 * screenWidth),
					(int) (0.2708333333333333 * screenHeight));
			background = ImageScaler.scaleImage(Image.createImage("/res/background1.png"), screenWidth, screenHeight);
		} catch (Exception e)
		{
			System.out.println("Exception in load image selection screen : " + e);
		}
	}

	public final void createSprites()
	{
		for (int i = 0; i < itemCount; i++)
		{
			itemSprites[i] = new Sprite(itemImages[i], itemImages[i].getWidth(), itemImages[i].getHeight());
			lockSprites[i] = new Sprite(lockImage, lockImage.getWidth() / 2, lockImage.getHeight());
			// Items start at x = 30, spaced (i * screenWidth) / 3 apart; on a 240-pixel screen
			// that is 30, 110, 190, 270, 350 and 430, so three are in view.
			itemSprites[i].setPosition(30 + i * screenWidth / 3, (screenHeight - itemSprites[i].getHeight()) / 2);
			lockSprites[i].setPosition(30 + i * screenWidth / 3, (itemSprites[i].getY() + itemSprites[i].getHeight() / 4));
		}
		updateLockFrames();
		selectionSprite = new Sprite(selectionImage);
		leftButton = new Sprite(leftButtonImage, leftButtonImage.getWidth(), leftButtonImage.getHeight());
		rightButton = new Sprite(rightButtonImage, rightButtonImage.getWidth(), rightButtonImage.getHeight());
		// The left button sits half its width in from the left edge and the right one one and a
		// half widths in from the right, both resting on the bottom ad margin.
		leftButton.setPosition(leftButton.getWidth() / 2, screenHeight - MainCanvas.adMargin - leftButton.getHeight());
		rightButton.setPosition(screenWidth - 3 * rightButton.getWidth() / 2, screenHeight - MainCanvas.adMargin
				- leftButton.getHeight());
	}

	public static void updateLockFrames()
	{
		for (int i = 0; i < itemCount; i++)
		{
			if (i == 0)
			{
				// do nothing for normal harpoon
			} else
			{
				// Item 5 stays on frame 0 even after purchase, so the tap handler, which skips
				// items on frame 1, keeps offering it.
				if (isItemPurchased(i) && i != 5)
				{
					lockSprites[i].setFrame(1);
				} else
				{
					lockSprites[i].setFrame(0);
				}
			}
		}
	}

	public final void updateScroll()
	{
		if (scrollingRight)
		{
			for (int i = 0; i < itemCount; i++)
			{
				// A rightward scroll shifts every item and lock by 5 - screenHeight/24 per call
				// and a leftward one by screenHeight/24; on a 320-pixel screen that is 8 pixels
				// left or 13 right.
				itemSprites[i].move(-screenHeight / 24 + 5, 0);
				lockSprites[i].move(-screenHeight / 24 + 5, 0);
			}
			if (itemSprites[scrollIndex].getX() <= 10)
			{
				scrollingRight = false;
			}
		} else if (scrollingLeft)
		{
			for (int i = 0; i < itemCount; i++)
			{
				itemSprites[i].move(screenHeight / 24, 0);
				lockSprites[i].move(+screenHeight / 24, 0);
			}
			if (itemSprites[scrollIndex].getX() >= 10)
			{
				scrollingLeft = false;
			}
		}
	}

	private void moveSelectionRight()
	{
		if (!scrollingRight)
		{
			// The selection frame only advances while it is in the left half, and each step moves
			// it a third of the screen width.
			if (selectionSprite.getX() <= screenWidth / 2)
			{
				scrollX += screenWidth / 3;
				if (selectedItem < itemCount - 1)
					selectedItem++;
				System.out.println("-----------------RIGHTbox-------------------  " + selectedItem);
			}
		}
	}

	private void moveSelectionLeft()
	{
		if (!scrollingLeft)
		{
			if (selectionSprite.getX() >= 15)
			{
				scrollX -= screenWidth / 3;
				if (selectedItem > 0)
					selectedItem--;
				System.out.println("--------------------LEFTbox----------------  " + selectedItem);
			}
		}
	}

	// keyCode is a negative device key code
	protected final void handleKey(int keyCode)
	{
		switch (keyCode)
		{
			case -7:
				mainCanvas.screenState = mainCanvas.menuState;
				break;
			case -6:
				break;
			case -5:
				if (focusRow == 0 || focusRow == lastRow)
				{
					try
					{
						mainCanvas.midlet.platformRequest(MainCanvas.adsClickUrl);
					} catch (Exception e)
					{
						System.out.println("Add" + e);
					}
				}
				clickPending = true;
				break;
			case -4:
				startScrollRight();
				moveSelectionRight();
				break;
			case -3:
				startScrollLeft();
				moveSelectionLeft();
				break;
			case -2:
				// focusRow wraps, so from lastRow (2) it goes to 0, and from 0 the -1 key takes it
				// back to 2.
				focusRow++;
				if (focusRow > lastRow)
				{
					focusRow = 0;
				}
				break;
			case -1:
				focusRow--;
				if (focusRow < 0)
				{
					focusRow = lastRow;
				}
				break;
		}
	}

	private void startScrollLeft()
	{
		if (!scrollingLeft)
		{
			if (selectedItem > 0)
				selectedItem--;
			if (scrollIndex > 0)
			{
				scrollingRight = false;
				scrollingLeft = true;
				scrollIndex--;
				System.out.println("-----------------Left******-------------------  " + selectedItem);
			}
		}
	}

	private void startScrollRight()
	{
		if (!scrollingRight)
		{
			// A scroll right starts only while fewer than three items are hidden on the left, so
			// the last view shows items 3 to 5.
			if (scrollIndex < itemCount - 3)
			{
				scrollingRight = true;
				scrollingLeft = false;
				if (selectedItem < 5)
					selectedItem++;
				scrollIndex++;
			}
			System.out.println("-----------------Right*****-------------------  " + selectedItem);
		}
	}

	public static void saveItemPurchase(int i)
	{
		// saving item as purchased so that it is shown as unlocked
		PurchaseStore.setValue("ItemNo" + i, "true");
		// Items 3 and 4 also record the chosen harpoon under the key harpoon; the other items set
		// only their ItemNo flag.
		switch (i)
		{
			case 3:
				PurchaseStore.setValue("harpoon", "M");
				break;
			case 4:
				PurchaseStore.setValue("harpoon", "T");
				break;
			default:
				break;
		}
	}

	public static boolean isItemPurchased(int i)
	{
		String purchase;
		// retrieving whether item is purchased or not
		purchase = PurchaseStore.getValue("ItemNo" + i);
		// getValue gives null when the store fails and an empty string when the key is absent;
		// only the exact value true counts as bought.
		if (purchase == null || purchase.length() == 0 || purchase.equals("false"))
		{
			System.out.println("purchase*********" + purchase);
			return false;
		} else if (purchase.equals("true"))
			return true;
		return false;
	}

	protected final void handlePointerPressed(int x, int y)
	{
		// Tap regions are tested in order and the first match wins: left button, right button,
		// back image, middle area, bottom strip, top strip. The button regions reach 10 pixels
		// past the button inward and upward.
		if (x < leftButton.getX() + leftButton.getWidth() + 10 && y > leftButton.getY() - 10
				&& y < screenHeight - MainCanvas.adMargin) // left button
		{
			startScrollLeft();
			moveSelectionLeft();

		} else if (x > rightButton.getX() - 10 && y > leftButton.getY() - 10
				&& y < screenHeight - MainCanvas.adMargin) // right button
		{
			startScrollRight();
			moveSelectionRight();
		} else if (x > screenWidth - ImageScaler.backImage.getWidth() - 10 && y > (screenHeight
				- MainCanvas.topAdImage.getHeight()))
		{
			handleKey(-7);
		} else if (x > 0 && x < screenWidth && y < (screenHeight - MainCanvas.topAdImage.getHeight()) && y > (MainCanvas.topAdImage
				.getHeight()))
		{
			clickPending = true;
			try
			{
				// Item 0 and items whose lock shows frame 1 are not bought; initPurchases runs
				// before each makePurchase.
				if (selectedItem != 0 && lockSprites[selectedItem].getFrame() != 1)
				{
					canvas.initPurchases();
					String buyItemWithName = null;
					switch (selectedItem)
					{
						case 1:
							buyItemWithName = "1196947";// WonderCupid
							break;
						case 2:
							buyItemWithName = "1196948";// SuperAngel
							break;
						case 3:
							buyItemWithName = "1196949";// ModerateHarpoon
							break;
						case 4:
							buyItemWithName = "1196950";// ThunderHarpoon
							break;
						case 5:
							buyItemWithName = "1196945";// ExtraLife
							break;
						default:
							break;
					}
					canvas.makePurchase("" + buyItemWithName);
				}
			} catch (Exception e)
			{
				System.out.println("Exception in init Payment InApp  - -- - " + e);
			}
		} else if (x > 0 && x < (screenWidth - ImageScaler.backImage.getWidth())
				&& y > (screenHeight - MainCanvas.topAdImage.getHeight()))
		{
			try
			{
				mainCanvas.midlet.platformRequest(MainCanvas.adsClickUrl);
			} catch (ConnectionNotFoundException e)
			{
				e.printStackTrace();
			}
	    } else if (x > 0 && x < screenWidth && y > 0 && y < MainCanvas.topAdImage.getHeight())
		{
			try
			{
				mainCanvas.midlet.platformRequest(MainCanvas.adsClickUrl);
			} catch (ConnectionNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}
}
