/*
 * Runnable that prepares the store through StoreManager and then asks the platform to open a fixed
 * JAD link. If no handler exists, the exception is ignored.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

final class StoreLinkTask implements Runnable {

    private final StoreManager storeManager;

    StoreLinkTask(StoreManager paramStoreManager)
    {
        storeManager = paramStoreManager;
    }

    public final void run()
    {
        try
        {
            StoreManager.prepareStore(storeManager);
            StoreManager.getMidlet(storeManager).platformRequest("https://p.d.ovi.com/p/d/ovistore_static/niap/NokiaInAppPaymentEnabler.jad");
        }
        catch(ConnectionNotFoundException _ex) { }
    }
}
