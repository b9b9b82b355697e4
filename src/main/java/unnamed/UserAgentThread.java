/*
 * Thread that runs AdLoader.fetchUserAgent for one loader and discards any exception it throws.
 */
package unnamed;

final class UserAgentThread extends Thread
{
    private final AdLoader adLoader;

    UserAgentThread(AdLoader adLoader)
    {
        this.adLoader = adLoader;
    }

    public final void run()
    {
        try
        {
            AdLoader.fetchUserAgent(adLoader);
        }
        catch(Exception ex) { }
    }
}
