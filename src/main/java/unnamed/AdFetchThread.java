/*
 * Calls AdLoader.fetchAds with its loader on a separate thread, silently dropping any Exception
 * the fetch throws.
 */
package unnamed;

/**
 * Runs fetchAds for one AdLoader request.
 */
final class AdFetchThread extends Thread
{
    private final AdLoader adLoader;

    AdFetchThread(AdLoader adLoader)
    {
        this.adLoader = adLoader;
    }

    public final void run()
    {
        try
        {
            AdLoader.fetchAds(adLoader);
        }
        catch(Exception ex) { }
    }
}
