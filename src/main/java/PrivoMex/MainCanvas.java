/*
 * Acts as the app's full-screen hub: it draws a five-item menu between a top and a bottom ad
 * banner, or hands drawing and input to the help, about, disclaimer, settings or shop screen that
 * screenState names. The constructor sets adMargin, builds the sub-screens, starts the ad loader,
 * loads and lays out images and schedules a refresh task, in that order. Ad images and URLs live
 * in static fields that the AdListener callbacks overwrite and that AboutScreen reads. While
 * sizeChanged reports a size other than the configured one, a notice is drawn and input is
 * ignored.
 */
package PrivoMex;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdListener;
import unnamed.AdLoader;

public final class MainCanvas
        extends Canvas
        implements AdListener {

    /**
     * State codes compared against screenState; 1 is the main menu and each other value selects
     * one sub-screen in paint and in the input handlers.
     */
    int menuState = 1;
    private int stateHelp = 2;
    private int stateAbout = 3;
    private int stateDisclaimer = 4;
    private int stateShop = 5,  stateSettings = 6;
    private Timer timer;
    int screenState = menuState;
    int screenHeight = AppConfig.screenHeight;
    int screenWidth = AppConfig.screenWidth;
    private int itemHeight = 30;
    private int itemGap = 10;
    private int itemCount = 5;
    /**
     * Centres itemCount rows vertically: with the defaults 5*30 + 4*10 = 190 px, so on a 320 px
     * screen this is 160 - 95 = 65. The constructor recomputes it once the button height is known.
     */
    private int itemsTop =
            screenHeight / 2 - (itemHeight * itemCount + itemGap * (itemCount - 1)) / 2;
    /**
     * 0 is the top ad slot, 1 to 5 the menu rows and 6 (itemCount + 1) the bottom ad slot.
     */
    private int selectedMenu = 1;
    /**
     * Flag 0 lets the selection reach the top ad slot and flag 1 the bottom one; with both true
     * the range is 0 to 6.
     */
    private boolean menuEnabled[] = {true, true};
    /**
     * In the menu, adsUrl is opened for the bottom slot and adsClickUrl for the top slot.
     */
    public static String adsUrl = "";
    public static String adsClickUrl = "";
    public static Image topAdImage = null;
    public static Image bottomAdImage = null;
    Image defaultAdImage;
    /**
     * Height of each ad banner at the top and bottom edges; the constructor sets it to 35 or 50.
     */
    public static int adMargin = 0;
    private AdLoader adsManager = null;
    private int firstMenuIndex;
    private int lastMenuIndex;
    private Image menuImages[] = new Image[itemCount];
    private Sprite menuSprites[] = new Sprite[itemCount];
    private Image selectedMenuImages[] = new Image[itemCount];
    CatchTheHeart midlet;
    private final AdBannerScreen helpScreen;
    private final AboutScreen aboutScreen;
    private final SettingsScreen settingsScreen;
    private final DisclaimerScreen disclaimerScreen;
    private final GameScreen shopScreen;
    private GameView gameView;
    private boolean orientationOk;
    private Font menuFont = Font.getFont(Font.FACE_MONOSPACE,
            Font.STYLE_BOLD,
            Font.SIZE_LARGE);
    private String[][] menuLabels = {{"Start", "Disclaimer", "Help", "About",
        "Exit"
        }};
    private static Image backgroundImage;
    public static String harpoonKind;

    public MainCanvas(CatchTheHeart midlet, GameConfig c) {
        setFullScreenMode(true);
        // Screens up to 320 px tall get a smaller ad margin, no gap between menu rows and a small
        // font.
        if (screenHeight <= 320) {
            adMargin = 35;
            itemGap = 0;

            menuFont = Font.getFont(Font.FACE_MONOSPACE,
                    Font.STYLE_BOLD,
                    Font.SIZE_SMALL);
        } else {
            adMargin = 50;
            itemGap = 5;
            menuFont = Font.getFont(Font.FACE_MONOSPACE,
                    Font.STYLE_BOLD,
                    Font.SIZE_LARGE);
        }
        orientationOk = true;

        gameView = new GameView();
        this.midlet = midlet;
        helpScreen = new AdBannerScreen(this);
        aboutScreen = new AboutScreen(this);
        settingsScreen = new SettingsScreen(this, this.midlet);
        disclaimerScreen = new DisclaimerScreen(this);
        shopScreen = new GameScreen(this, c);

        // This canvas is passed as the listener, so results come back through adsReceived or
        // adsReceivedError.
        adsManager = new AdLoader(this.midlet,
                AppConfig.appId,
                getWidth(), getHeight(),
                this,
                AppConfig.storeName,
                "false");
        adsManager.loadAds();


        // loadImages must run before layoutMenu and the itemHeight line below, which both read
        // menuImages[0]; detectHarpoons sets harpoonKind, which the fire key reads for row 1.
        loadImages();
        detectHarpoons();
        layoutMenu();

        // Both banners start as the bundled image and both URLs as the default page until an ad
        // callback replaces them.
        topAdImage = defaultAdImage;
        bottomAdImage = defaultAdImage;
        adsClickUrl = "http://games.example/";
        adsUrl = "http://games.example/";
        // Row pitch now follows the scaled button height, and itemsTop is recentred to match.
        itemHeight = menuImages[0].getHeight();
        itemsTop =
                screenHeight / 2 - (itemHeight * itemCount + itemGap * (itemCount - 1)) / 2;
        if (timer == null) {
            timer = new Timer();
            // First run after 5 s, then every 50 ms; the null check keeps a second timer from
            // being scheduled.
            timer.schedule(new AdRefreshTask(this), 5000, 50);
        }

        if (menuEnabled[0]) {
            firstMenuIndex = 0;

        } else {
            firstMenuIndex = 1;
        }


        if (menuEnabled[1]) {
            lastMenuIndex = itemCount + 1;
        } else {
            lastMenuIndex = itemCount;
        }
    }

    public final void loadAds() {
        adsManager.loadAds();
    }

    /**
     * Element 0 is taken as the image and element 1 as its URL, so the vector needs at least two
     * elements and both banners show the same ad. A null image resets each banner to the default
     * image and URL.
     */
    public final void adsReceived(Vector vector) {
        topAdImage = (Image) vector.elementAt(0);
        adsUrl = (String) vector.elementAt(1);
        bottomAdImage = (Image) vector.elementAt(0);
        adsClickUrl = (String) vector.elementAt(1);
        if (topAdImage == null) {
            topAdImage = defaultAdImage;
            adsUrl = "http://games.example/";
        }
        if (bottomAdImage == null) {
            bottomAdImage = defaultAdImage;
            adsClickUrl = "http://games.example/";
        }
    }

    /**
     * On a load error both banners and URLs return to the bundled defaults; the error code is not
     * read.
     */
    public final void adsReceivedError(int i) {
        try {
            topAdImage = defaultAdImage;
            bottomAdImage = defaultAdImage;
            adsUrl = "http://games.example/";
            adsClickUrl = "http://games.example/";
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * orientationOk is true only for the exact configured size; while it is false paint shows a
     * notice and the key and pointer handlers do nothing.
     */
    protected final void sizeChanged(int width, int height) {
        if (width == AppConfig.screenWidth && height == AppConfig.screenHeight) {
            orientationOk = true;

        } else {
            orientationOk = false;

        }
    }

    /**
     * Classifies the harpoons bought from two GameScreen.isItemPurchased checks. Only the value
     * "both" changes menu behaviour, in keyPressed.
     */
    static void detectHarpoons() {
        boolean moderate = GameScreen.isItemPurchased(3);
        boolean thunder = GameScreen.isItemPurchased(4);

        if (moderate && thunder) {
            harpoonKind = "both";
        } else if (moderate) {
            harpoonKind = "M";
        } else if (thunder) {
            harpoonKind = "T";
        } else {
            harpoonKind = "N";
        }
    }

    private void loadImages() {
        try {
            // The ad image is stretched to full width and 50 px high.
            defaultAdImage =
                    ImageScaler.scaleImage(Image.createImage("/res/add.png"),
                    screenWidth,
                    50);
            // Button size is a fixed fraction of the screen: on 240x320 that is (int) 97.5 = 97 by
            // (int) 46.67 = 46 px.
            Image buttonImage =
                    ImageScaler.scaleImage(Image.createImage(
                    "/res/menu/1.png"),
                    (int) (0.40625 * screenWidth),
                    (int) (0.145833 * screenHeight));
            Image selectedButtonImage =
                    ImageScaler.scaleImage(Image.createImage(
                    "/res/menu/1s.png"),
                    (int) (0.40625 * screenWidth),
                    (int) (0.145833 * screenHeight));


            // Every row shares the same two image objects.
            for (int i = 0; i < itemCount; i++) {
                System.out.println("Loading " + i);
                menuImages[i] = buttonImage;
                selectedMenuImages[i] = selectedButtonImage;
            }

            backgroundImage =
                    ImageScaler.scaleImage(Image.createImage(
                    "/res/background.png"),
                    screenWidth,
                    screenHeight);
            // One catch covers the whole block, so a failing load skips everything after it,
            // including these sub-screen loads.
            settingsScreen.loadImages();
            shopScreen.loadImages();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Sprite 0 is centred with its bottom edge at mid-height; sprites 1 and 2 share a row
     * 2*itemGap below it, one left and one right of centre; sprites 3 and 4 sit in the lower
     * corners just above the bottom ad margin.
     */
    private void layoutMenu() {
        shopScreen.createSprites();
        for (int i = 0; i < itemCount; i++) {
            menuSprites[i] =
                    new Sprite(menuImages[i], menuImages[i].getWidth(), menuImages[i].
                    getHeight());
        }
        menuSprites[0].setPosition((screenWidth - menuSprites[0].getWidth()) / 2,
                screenHeight / 2 - menuSprites[0].
                getHeight());
        menuSprites[1].setPosition(
                screenWidth / 2
                - 2 * menuSprites[1].getWidth(),
                menuSprites[0].
                getY() + menuSprites[0].getHeight() + 2 * itemGap);
        menuSprites[2].setPosition((screenWidth / 2) + menuSprites[1].getWidth(),
                menuSprites[0].getY() + menuSprites[0].getHeight() + 2
                 * itemGap);
        menuSprites[3].setPosition(itemGap,
                (screenHeight - adMargin - itemGap - menuSprites[1].getHeight()));
        menuSprites[4].setPosition(
                (screenWidth - itemGap - menuSprites[1].getWidth()),
                (screenHeight - adMargin - itemGap - menuSprites[1].getHeight()));
    }

    public final void paint(Graphics g) {
        // Uses the live getWidth and getHeight rather than the configured size, with lines at
        // fixed y 55 to 115 in 20 px steps.
        if (!orientationOk) {
            int width = getWidth();
            int height = getHeight();
            g.setColor(0x19, 0x19, 0x19);
            g.fillRect(0, 0, width, height);
            g.setColor(0xFF, 0xFF, 0xFF);
            g.drawString("screen orientation change", width / 2, 55, Graphics.TOP
                     | Graphics.HCENTER);
            g.drawString("is not supported", width / 2, 75, Graphics.TOP
                     | Graphics.HCENTER);

            g.drawString("Please switch back to", width / 2, 95, Graphics.TOP
                     | Graphics.HCENTER);
            g.drawString("previous screen orientation", width / 2, 115, Graphics.TOP
                     | Graphics.HCENTER);
        } else {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(backgroundImage,
                    screenWidth / 2,
                    screenHeight / 2,
                    Graphics.VCENTER
                     | Graphics.HCENTER);
            // The shop background is drawn over the menu background, but the ads are still drawn
            // on top of it.
            if (screenState == stateShop) {
                g.drawImage(shopScreen.background, 0, 0, 0);
            }
            // The top banner is anchored by its bottom edge at adMargin, so it fills rows 0 to
            // adMargin; the bottom one is anchored by its top edge at screenHeight - adMargin. The
            // yellow bars mark a selected ad slot.
            try {
                //top
                if (selectedMenu == 0) {
                    g.setColor(246, 234, 46);
                    g.fillRect(0, adMargin, screenWidth, 2);
                }
                //bottom
                if (selectedMenu == itemCount + 1) {
                    g.setColor(246, 234, 46);
                    g.fillRect(0, screenHeight - 2 - adMargin, screenWidth, 2);
                }
                g.drawImage(bottomAdImage,
                        screenWidth / 2,
                        screenHeight - adMargin,
                        Graphics.TOP
                         | Graphics.HCENTER);
                g.drawImage(topAdImage,
                        screenWidth / 2,
                        adMargin,
                        Graphics.BOTTOM
                         | Graphics.HCENTER);
            } catch (Exception e) {
            }

            // Resets the clip to the whole configured screen before the active screen draws.
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xFF, 0xFF, 0xFF);
            if (screenState == menuState) {

                // Rows are centred at a quarter of the width and stacked down from itemsTop,
                // itemHeight + itemGap apart.
                int topPadding = itemsTop;


                for (int index = 0; index < itemCount; index++) {
                    // index + 1 because selection 0 is the top ad slot.
                    if (selectedMenu == index + 1) {
                        g.drawImage(selectedMenuImages[index],
                                screenWidth / 4,
                                topPadding,
                                Graphics.TOP
                                 | Graphics.HCENTER);
                    } else {
                        g.drawImage(menuImages[index], screenWidth / 4,
                                topPadding,
                                Graphics.TOP
                                 | Graphics.HCENTER);
                    }
                    g.setFont(menuFont);
                    g.setColor(0xFF, 0xFF, 0xFF);
                    // Centres the label on the button: with a 46 px button and a 16 px font it
                    // starts 23 - 8 = 15 px below the row top.
                    g.drawString(menuLabels[0][index],
                            screenWidth / 4,
                            topPadding + menuImages[0].getHeight() / 2
                             - menuFont.getHeight() / 2,
                            Graphics.TOP
                             | Graphics.HCENTER);
                    topPadding += itemGap + itemHeight;

                }
            } else if (screenState == stateHelp) {
                helpScreen.drawBanner(g);
            } else if (screenState == stateAbout) {
                aboutScreen.paintScreen(g);
            } else if (screenState == stateDisclaimer) {
                disclaimerScreen.drawDisclaimer(g);
            } else if (screenState == stateSettings) {
                settingsScreen.drawMenu(g);
            } else if (screenState == stateShop) {
                shopScreen.drawShop(g);
            }
        }

    }

    /**
     * serviceRepaints waits until the pending paint is done, so a state change is on screen before
     * the event handler returns.
     */
    public final void refresh() {
        repaint();
        serviceRepaints();
    }

    /**
     * Up and down wrap between firstMenuIndex and lastMenuIndex, so up from 0 goes to 6 and down
     * from 6 to 0. Fire acts on the selection; in every other state the key goes to that screen's
     * own handler.
     */
    protected final void keyPressed(int keyCode) {
        if (orientationOk) {
            if (screenState == menuState) {
                System.out.println("selectedMenu =" + selectedMenu);
                switch (keyCode) {
                    case -1: // up
                        selectedMenu--;
                        if (selectedMenu < firstMenuIndex) {
                            selectedMenu = lastMenuIndex;
                        }
                        break;
                    case -2: // down
                        selectedMenu++;
                        if (selectedMenu > lastMenuIndex) {
                            selectedMenu = firstMenuIndex;
                        }
                        break;
                    case -5: // fire

                        if (selectedMenu == 0) {
                            openMoreGames();
                        } else if (selectedMenu == 1) {
                            // Item 1 opens settings only when harpoonKind is "both"; otherwise
                            // the midlet shows its level screen.
                            if (harpoonKind.endsWith("both")) {
                                screenState = stateSettings;
                            } else {
                                midlet.showLevelScreen();
                            }


                        } else if (selectedMenu == 2) {
                            screenState = stateDisclaimer;
                        } else if (selectedMenu == 3) {
                            screenState = stateHelp;
                        } else if (selectedMenu == 4) {
                            screenState = stateAbout;
                        } else if (selectedMenu == 5) {
                            // Row 5 starts the game view with false and makes it the current
                            // displayable instead of changing screenState.
                            gameView.start(midlet, false);
                            Display.getDisplay(midlet).setCurrent(gameView);
                        } else if (selectedMenu == 6) {
                            openAds();
                        }
                }
            } else if (screenState == stateHelp) {
                helpScreen.handleKey(keyCode);
            } else if (screenState == stateAbout) {
                aboutScreen.handleKey(keyCode);
            } else if (screenState == stateSettings) {
                settingsScreen.handleKeyAction(keyCode);
            } else if (screenState == stateDisclaimer) {
                disclaimerScreen.handleKey(keyCode);
            } else if (screenState == stateShop) {
                shopScreen.handleKey(keyCode);
            }
            refresh();
        }
    }

    private void openMoreGames() {
        try {
            midlet.platformRequest(adsClickUrl);
        } catch (Exception e) {
            System.out.println("Add");
        }
    }

    private void openAds() {
        try {
            midlet.platformRequest(adsUrl);
        } catch (Exception e) {
            System.out.println("Add");
        }
    }

    public final void updateShopScroll() {
        shopScreen.updateScroll();
    }

    /**
     * In the menu, a press picks the slot under the pointer and fires it at once. In the about
     * screen it only sets selectedItem: 0 for the top margin, 2 for the bottom margin and 1 for
     * the band one row above it. The release then acts on that selection.
     */
    protected final void pointerPressed(int x, int y) {
        if (orientationOk) {
            if (screenState == menuState) {
                if (y < adMargin) {
                    System.out.println("Top ADS");
                    selectedMenu = 0;
                } else if (y >= screenHeight - adMargin) {
                    System.out.println("Bottum ADS");
                    selectedMenu = itemCount + 1;
                } else {
                    // Row from the offset past itemsTop: with itemsTop 65, itemHeight 46 and
                    // itemGap 0, y 150 gives 85 / 46 = 1, so row 2.
                    selectedMenu = ((y - itemsTop) / (itemHeight + itemGap)) + 1;
                    System.out.println("selectedMenu = " + selectedMenu);
                }
                keyPressed(-5);
            } else if (screenState == stateHelp) {
                if (y < adMargin) {
                    System.out.println("Top ADS");
                } else if (y >= helpScreen.height - adMargin) {
                    System.out.println("Bottum ADS");
                }
            } else if (screenState == stateAbout) {
                // a press only moves the selection; the release acts on it
                if (y < adMargin) {
                    aboutScreen.selectedItem = 0;
                } else if (y > aboutScreen.height - adMargin) {
                    aboutScreen.selectedItem = 2;
                } else if (y >= aboutScreen.height - adMargin - (aboutScreen.font.getHeight() + 5)
                        && y < aboutScreen.height - adMargin) {
                    aboutScreen.selectedItem = 1;
                }
            } else if (screenState == stateSettings) {
                settingsScreen.handlePointer(x, y);
            } else if (screenState == stateDisclaimer) {
                if (y < adMargin) {
                    System.out.println("Top ADS");
                } else if (y >= disclaimerScreen.screenHeight - adMargin) {
                    System.out.println("Bottom ADS");
                }
            } else if (screenState == stateShop) {
                shopScreen.handlePointerPressed(x, y);
            }
            refresh();
        }
    }

    /**
     * Releases act in the help, about and disclaimer screens; the menu has already acted on the
     * press.
     */
    protected final void pointerReleased(int x, int y) {
        if (orientationOk) {
            if (screenState == menuState) {
                // the menu ignores releases
            } else if (screenState == stateHelp) {
                helpScreen.handlePointer(x, y);
            } else if (screenState == stateAbout) {
                aboutScreen.handlePointer(x, y);
            } else if (screenState == stateHelp) {
                settingsScreen.handlePointer(x, y);
            } else if (screenState == stateDisclaimer) {
                disclaimerScreen.handlePointer(x, y);
            }
            refresh();
        }
    }

    /**
     * Drags only repaint; no screen receives the drag coordinates.
     */
    protected final void pointerDragged(int x, int y) {
        if (orientationOk) {
            refresh();
        }
    }
}
