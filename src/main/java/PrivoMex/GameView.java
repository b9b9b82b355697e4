/*
 * Shows a full-screen ad before play or before exit, as chosen by the flag passed to start. start
 * asks a fresh ad loader for an ad sized to the screen and schedules AnimationTask every 500 ms.
 * Until an ad image arrives, paint draws the feedback text and a 12-frame loading sprite. The ad
 * callbacks then either attach Click and Option soft keys over the ad or go straight on to the
 * midlet's current screen or exit. Option swaps those keys for Skip in the start flow or Exit in
 * the end flow, and every callback path stops the timer.
 */
package PrivoMex;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameView extends Canvas implements CommandListener,
		unnamed.AdListener {

	private static unnamed.AdLoader loader;

	private Image loadingImage;
	private Image adImage = null;
	private Command clickCommand;
	private Command exitCommand;
	private Command skipCommand;
	private Command optionCommand;
	private Command secondOptionCommand;
	private String adUrl;
	private String feedbackText = "Sample Games believes in rapid, iterative customer driven development. Please download and try our products! As we are continually updating our products we welcome your suggestions. Send feedback to support@samplegames.example";
	/**
	 * True selects the start flow, where Option leads to Skip and then the current screen; false
	 * selects the end flow, where Option leads to Exit. start sets it.
	 */
	boolean isStartAd = true;
	CatchTheHeart midlet;
	public Sprite loadingSprite;
	private Timer repaintTimer;

	private int screenHeight = getHeight();

	int screenWidth = getWidth();

	private Font textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
	int tickCount = 0;
	/**
	 * Left edge of the feedback text, first placed at three quarters of the width known at
	 * construction; paint reads it on every call.
	 */
	public int textX = screenWidth * 3 / 4;

	/**
	 * Only the stored dimensions change here; the loading image keeps the scale computed in the
	 * constructor.
	 */
	public final void sizeChanged(int width, int height) {

		screenHeight = height;
		screenWidth = width;

	}

	public GameView() {
		try {
			// define frame sequences for loading indicator animation
			int[] frameSequence = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

			// The strip holds 12 frames, each 0.109375 of the screen width and 0.1458 of its
			// height; for example a 240x320 screen gives 26-pixel frames, a 312-pixel strip and a
			// height of 46.
			int imgW = (int) (screenWidth * 0.109375) * 12;

			int imgH = (int) (screenHeight * 0.14583333333333334);

			// resize image according to screen width and height
			loadingImage = ImageScaler
					.scaleImage(Image.createImage("/res/loading.png"), imgW,
							imgH);

			// create sprite for loading animation
			loadingSprite = new Sprite(loadingImage, loadingImage.getWidth()
					/ frameSequence.length, loadingImage.getHeight());
			// set frame sequence for sprite
			loadingSprite.setFrameSequence(frameSequence);

		} catch (Exception e) {
		}

	}

	/**
	 * Resets the tick count and rereads the screen size so the loader requests an ad that fits the
	 * current display.
	 */
	public final void start(CatchTheHeart midlet, boolean isStartAd) {
		tickCount = 0;

		this.midlet = midlet;
		screenWidth = getWidth();
		screenHeight = getHeight();
		this.isStartAd = isStartAd;
		loader = new unnamed.AdLoader(this.midlet, AppConfig.appId,
				screenWidth, screenHeight, this, AppConfig.storeName, "true");
		// A timer is created only when none is running, so repeated start calls do not stack
		// animation tasks; stopTimer clears it again. It is scheduled before the request starts,
		// so a fast answer stops it rather than finding none.
		if (repaintTimer == null) {
			repaintTimer = new Timer();
			repaintTimer.schedule(new AnimationTask(this), 500, 500);
		}
		loader.loadAds();
	}

	protected final void paint(Graphics g) {
		// For one store name the colours are inverted, giving a white background with black text;
		// otherwise the background is black and the text white.
		if (AppConfig.storeName.equals("nokia1")) {
			g.setColor(0xffffff); // white color
		} else {
			g.setColor(0x0); // black color
		}
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setFont(textFont);
		if (AppConfig.storeName.equals("nokia1")) {
			g.setColor(0x0); // black color
		} else {
			g.setColor(0xffffff); // white color
		}

		// Once an ad image exists it is the only thing drawn, centred, and the text and loading
		// sprite are skipped.
		if (adImage != null) {
			g.drawImage(adImage, screenWidth / 2, screenHeight / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			return;
		}

		// The sprite below is centred by subtracting half a frame width, which is the strip width
		// divided by 24 because the strip holds 12 frames, and half its height.
		g.drawString(feedbackText, textX, screenHeight / 3, Graphics.TOP
				| Graphics.LEFT);

		// set position of loading animation at center of the screen
		loadingSprite.setPosition((screenWidth / 2) - loadingImage.getWidth()
				/ 24, (screenHeight / 2)
				- (loadingImage.getHeight() / 2));
		// draw loading animation
		loadingSprite.paint(g);
	}

	final void stopTimer() {
		if (repaintTimer != null) {
			repaintTimer.cancel();
			repaintTimer = null;
		}
	}

	/**
	 * Element 0 is the ad image and element 1 its click URL; a null image is handled exactly like
	 * adsReceivedError.
	 */
	public final void adsReceived(Vector data) {
		adImage = (Image) data.elementAt(0);
		adUrl = (String) data.elementAt(1);
		if (adImage != null) {
			if (isStartAd) {
				showStartAd();
			} else {
				showEndAd();
			}
			stopTimer();
			return;
		}
		if (isStartAd) {
			midlet.showCurrentScreen();
		} else {
			midlet.exitApp();
		}
		stopTimer();
	}

	/**
	 * The error code is ignored; the start flow moves on to the midlet's current screen and the
	 * end flow exits the application.
	 */
	public final void adsReceivedError(int ex) {
		if (isStartAd) {
			midlet.showCurrentScreen();
		} else {
			midlet.exitApp();
		}
		stopTimer();
	}

	/**
	 * Commands are matched by identity against the fields created in the show methods; fields not
	 * yet created stay null and match nothing.
	 */
	public final void commandAction(Command c, Displayable d) {
		// click command
		if (c == clickCommand) {
			try {
				midlet.platformRequest(adUrl);
			} catch (ConnectionNotFoundException e) {
				System.out.println("Exception commandAction : " + e);
			}
		}
		// option command
		if (c == optionCommand) {
			showOptionMenu();
		}
		// second option command
		if (c == secondOptionCommand) {
			showSecondOptionMenu();
		}
		// skip command
		if (c == skipCommand) {
			midlet.showCurrentScreen();
		}
		// exit command
		if (c == exitCommand) {
			midlet.exitApp();
		}
	}

	private void showStartAd() {
		// Repainting synchronously first makes the ad image visible before the soft keys appear.
		repaint();
		serviceRepaints();

		clickCommand = new Command("Click", Command.OK, 1);
		optionCommand = new Command("Option", Command.OK, 2);
		addCommand(clickCommand);
		addCommand(optionCommand);
		setCommandListener(this);
	}

	private void showEndAd() {
		repaint();
		serviceRepaints();

		// remove skip command
		try {
			removeCommand(skipCommand);
		} catch (Exception e) {
			System.out.println("Exception in showEndAd " + e);
		}

		clickCommand = new Command("Click", Command.OK, 1);
		secondOptionCommand = new Command("Option", Command.OK, 2);
		addCommand(clickCommand);
		addCommand(secondOptionCommand);
		setCommandListener(this);
	}

	// Add skip command and remove click and option command when Option is selected
	private void showOptionMenu() {
		repaint();
		serviceRepaints();
		// remove click and option command
		try {
			// Failures while removing Click and Option are only logged, so the Skip key is still
			// added.
			removeCommand(clickCommand);
			removeCommand(optionCommand);
		} catch (Exception e) {
			System.out.println("Exception in showOptionMenu " + e);
		}
		// Skip is a CANCEL command; commandAction sends it to the midlet's current screen.
		skipCommand = new Command("Skip", Command.CANCEL, 2);
		addCommand(skipCommand);
		setCommandListener(this);
	}

	// Add exit command and remove click and second option command when Option is selected
	private void showSecondOptionMenu() {
		repaint();
		serviceRepaints();
		// remove click and option command
		try {
			removeCommand(clickCommand);
			removeCommand(secondOptionCommand);
		} catch (Exception e) {
			System.out.println("Exception in showOptionMenu " + e);
		}
		// Exit is a CANCEL command; commandAction sends it to the midlet's exitApp.
		exitCommand = new Command("Exit", Command.CANCEL, 2);
		addCommand(exitCommand);
		setCommandListener(this);
	}

}
