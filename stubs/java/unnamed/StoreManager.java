/*
 * Stand-in for the phone's in-app payment service (Nokia In-App Payment), which cannot be had
 * here. It is always available and answers every purchase unpaid; only test code switches it to
 * paid or to unavailable. Its catalogue holds the game's five products.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public final class StoreManager {

    /** Whether the payment service is installed; only tests set it to false. */
    static boolean available = true;
    /** The answer to every purchase: 0 or 2 is paid, anything else is not; only tests change it. */
    static int purchaseResult = -1;

    private static String[] productIds;
    private static final Hashtable catalogue = new Hashtable();

    static {
        String[] ids = {"1196947", "1196948", "1196949", "1196950", "1196945"};
        for (int i = 0; i < ids.length; i++) {
            catalogue.put(ids[i], "0.99");
        }
    }

    private final MIDlet midlet;
    private ScoreListener listener;
    private boolean loading;

    public StoreManager(MIDlet midlet) {
        this.midlet = midlet;
    }

    public final void setListener(ScoreListener listener) {
        this.listener = listener;
    }

    public final boolean isAvailable() {
        return available;
    }

    /**
     * Looks the products up on a thread of their own; the listener gets them in onScoreRecords.
     */
    public final void requestProducts(String[] ids) throws PaymentException {
        if (!available) {
            throw new PaymentException("payment service not available");
        }
        new Thread(new ProductLoadTask(this, ids)).start();
    }

    /**
     * Answers through the listener's onScoreEntry, with the product id as name and the result as
     * score.
     */
    public final void purchaseProduct(String id) {
        listener.onScoreEntry(new ScoreEntry("purchase", id, purchaseResult, null, null));
    }

    /**
     * Opens the payment enabler download on a thread of its own.
     */
    public final void installEnabler() throws ConnectionNotFoundException {
        new Thread(new StoreLinkTask(this)).start();
    }

    static void setProductIds(String[] ids) {
        productIds = ids;
    }

    static String[] getProductIds() {
        return productIds;
    }

    /** Gives the catalogue key of a product, or null when the catalogue lacks it. */
    static String lookupProduct(StoreManager sm, String id) {
        return catalogue.containsKey(id) ? id : null;
    }

    static String getPrice(StoreManager sm, String key) {
        return (String) catalogue.get(key);
    }

    static String getCurrency(StoreManager sm) {
        return "EUR";
    }

    static void setLoading(StoreManager sm, boolean loading) {
        sm.loading = loading;
    }

    static ScoreListener getListener(StoreManager sm) {
        return sm.listener;
    }

    /** The stand-in has nothing to prepare before the download opens. */
    static void prepareStore(StoreManager sm) {
    }

    static MIDlet getMidlet(StoreManager sm) {
        return sm.midlet;
    }
}
