package PrivoMex;

/**
 * Application configuration
 */
public final class AppConfig
{
    public static int screenWidth = 240;    // Screen width to draw main content (Default value is 240)
    public static int screenHeight = 400;   // Screen height to draw main content (Default value is 400)
    
    /**
     * Store name read from the jad file
     */
    public static String storeName;
    /**
     * Application ID read from the jad file
     */
    public static final String appId;

    static {
        // Copies values that the CatchTheHeart constructor has set; if this class is loaded before
        // that constructor runs, both are the empty strings set in CatchTheHeart.
        storeName=CatchTheHeart.store;//Set store value from jad
        appId=CatchTheHeart.appId;//Set AppId from jad
    }
}
