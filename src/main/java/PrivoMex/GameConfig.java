/*
 * initPurchases creates the record store manager and payment manager, registers this object as the
 * payment listener, and then either shows the missing-component alert or requests the five
 * products and loads stored purchases on a RecordLoadThread. Product data arrives in
 * onScoreRecords, which seeds one inventory entry per product. Purchase results arrive in
 * onScoreEntry, which holds them in pendingPurchase until isReady is set. The package-level static
 * methods expose that private state to other classes in the package, and a processed purchase is
 * recorded through a RecordSaveThread and unlocked in GameScreen.
 */
package PrivoMex;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Requests the in-app payment products and handles purchases.
 * Shows an Install/Exit dialog when payment support is missing.
 */
public final class GameConfig extends Canvas
        implements CommandListener, ItemCommandListener, unnamed.ScoreListener {

    private CatchTheHeart midlet;

    /**
     * Static, so the ids filled by the first initPurchases call persist for later instances.
     */
    private static String[] productIds = new String[5];
    private RecordStoreManager inventory = null;
    private unnamed.StoreManager iapService;
    private unnamed.ScoreEntry pendingPurchase = null;
    /**
     * Stays false until setReady runs; until then purchase results are only stored, not processed.
     */
    private boolean isReady = false;
    private Alert missingAlert;
    private Display display;

    /**
     * Class constructor.
     *
     * @param midlet reference to the calling MIDlet
     */
    public GameConfig(CatchTheHeart midlet) {


        setCommandListener(this);

        this.midlet = midlet;
    }

    public final void initPurchases() {
        // create managers
        inventory = new RecordStoreManager(
                "NIAPExampleMIDlet");

        iapService = new unnamed.StoreManager(midlet);

        iapService.setListener(this);

        // Without payment support nothing is requested or loaded; resume checks availability
        // again.
        if (!iapService.isAvailable()) {
            showMissingComponent();

            return;
        }

        // request product list

        if (productIds[0] == null || productIds[1] == null || productIds[2] == null
                ||     productIds[3] == null|| productIds[4] == null) {
            productIds[0] = "1196947";
            productIds[1] = "1196948";
            productIds[2] = "1196949";
            productIds[3] = "1196950";
            productIds[4] = "1196945";
        }

        try {
            // A request failure is printed and returns early, which also skips loading the stored
            // purchases below.
            iapService.requestProducts(productIds);

        } catch (unnamed.PaymentException p) {
            p.printStackTrace();
            return;
        }

        /*
         * import previous purchase info from the record store
         * on a separate thread
         */
        (new RecordLoadThread(this.inventory, new StartupTask(this))).start();


    }

    protected final void paint(Graphics g) {
    }

    public final void resume() {
        try {
            display = Display.getDisplay(midlet);

            // If initPurchases has not run, iapService is null; the resulting exception is caught
            // and logged like any other.
            display.setCurrent(this);

            if (!iapService.isAvailable()) {
                showMissingComponent();
            }


        } catch (Exception ex) {

            System.out.println("exception in initTest()" + ex);
        }
    }

    /**
     * Show a dialog, where user can either
     * install NAPM or exit the application.
     */
    private void showMissingComponent() {
        missingAlert = new Alert("Missing component",
                                 "You need to install Nokia In App Payment support to use this application!", null,
                                 AlertType.CONFIRMATION);
        Command installCommand = new Command("Install",
                                             Command.OK, 1);
        Command exitCommand = new Command("Exit",
                                          Command.CANCEL, 2);
        missingAlert.addCommand(installCommand);
        missingAlert.addCommand(exitCommand);
        // A FOREVER timeout keeps the alert up until the user picks Install or Exit, and
        // MenuCommandListener handles both.
        missingAlert.setTimeout(Alert.FOREVER);
        missingAlert.setCommandListener(
                new MenuCommandListener(this, installCommand,
                                        exitCommand));
        System.out.println("LO g  0 00 0 0 00  ");
        display = Display.getDisplay(midlet);
        display.setCurrent(this);
        display.setCurrent(missingAlert);
        System.out.println("YAHI H PROBLEM - - - -");
    }

    public final void onScoreRecords(unnamed.ScoreRecord[] list) {
        // An empty list does nothing; products already in the inventory are left untouched, so
        // repeated deliveries add no duplicates.
        for (int i = 0; i < list.length; i++) {
            unnamed.ScoreRecord product = list[i];
            System.out.println("Product Data Received  - -  - - " + list[i].
                               getTitle() + "  " + list[i].getId() + "  " +
                               list[i].getPrice());


            RecordItem item;

            item = inventory.getItem(product.getId());
            if (item == null) {
                RecordItem entry = new RecordItem();
                entry.key = product.getId();
                inventory.putItem(entry);
            }

        }

    }

    public final void onScoreEntry(unnamed.ScoreEntry entry) {
        if (!isReady) {
            // Only one entry is held: a second result that arrives before isReady replaces the
            // first.
            pendingPurchase = entry;
        } else {
            handlePurchase(entry);
        }
    }

    private void handlePurchase(unnamed.ScoreEntry entry) {

        // Only status values 0 and 2 are processed; every other status is ignored.
        if (entry.getScore() == 0 || entry.getScore() == 2) {
            try {
                String name = entry.getName();
                {
                    int count = inventory.getCount(name);
                    // The current stored count is passed to a RecordSaveThread with no callback,
                    // so saving runs apart from the unlock below.
                    new RecordSaveThread(inventory, name, count, null).start();
                    String id = name;
                    int pItemId = 0;
                    // Maps the five product ids to item numbers 1 to 5 in the order they appear in
                    // productIds; an unknown id leaves 0 before GameScreen records it.
                    if ("1196947".equals(id)) {
                        pItemId = 1;
                    } else if ("1196948".equals(id)) {
                        pItemId = 2;
                    } else if ("1196949".equals(id)) {
                        pItemId = 3;
                    } else if ("1196950".equals(id)) {
                        pItemId = 4;
                    } else if ("1196945".equals(id)) {
                        pItemId = 5;
                    }
                    GameScreen.saveItemPurchase(pItemId);
                    GameScreen.updateLockFrames();
                }


            } catch (Exception bex) {

                // Any exception while recording is logged, and the purchase is then neither
                // retried nor reported.
                System.out.println("Exception  in handlePurchase - - - - " +
                                   bex);
            }
        }
    }

    public final void commandAction(Command c, Item item1) {
    }

    public final void commandAction(Command c, Displayable item1) {
              System.out.println("BACK COMMAND ACTION  - -- - -");
    }

    /**
     * Starts a CommandThread for the product id and returns at once; only exceptions from starting
     * the thread reach the catch blocks.
     */
    public final void makePurchase(String s) {
        try {
            final String selectedProduct = (String) s;

            try {
                (new CommandThread(this, selectedProduct)).start();
                return;

            } catch (Exception bex) {

                System.out.println("exception in makepurchase" + bex);

            }

        }
        catch(Exception e) {

         System.out.println("exception in purchaseStart"+ e);
        }
    }

    /**
     * Sets isReady to true and always returns true.
     */
    static boolean setReady(GameConfig g, boolean b) {
        g.isReady = true;
        return true;

    }

    static unnamed.ScoreEntry getPendingPurchase(GameConfig g) {
        return g.pendingPurchase;

    }

    static void handlePurchase(GameConfig g, unnamed.ScoreEntry s) {
        g.handlePurchase(s);
    }

    static unnamed.StoreManager getIapService(GameConfig aThis) {
        return aThis.iapService;
    }

    static CatchTheHeart getMidlet(GameConfig aThis) {
        return aThis.midlet;
    }
}
