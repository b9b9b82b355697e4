package PrivoMex;

import java.util.TimerTask;

/**
 * Periodically refreshes the screen and reloads the ads
 */
final class AdRefreshTask extends TimerTask {

    private MainCanvas screen;          // Main class
    private int tickCount = 1; // Number of refreshes since last ad loading

    /**
     * Instantiates a new AdRefreshTask
     *
     * @param screen The main class
     */
    public AdRefreshTask(MainCanvas screen) {
        this.screen = screen;
    }

    /**
     * Refreshes the screen
     */
    public final void run() {

        // Runs on the timer thread every tick, scrolling the shop and refreshing before the ad
        // checks.
        screen.updateShopScroll();
        screen.refresh();

        // A missing ad falls back to the default image and URL, so the ad strips are never left
        // empty after the first tick.
        if (screen.topAdImage == null) {
            screen.topAdImage = screen.defaultAdImage;
            screen.adsUrl = "http://www.gamestudio.example/";
        }

        if (screen.bottomAdImage == null) {
            screen.bottomAdImage = screen.defaultAdImage;
            screen.adsClickUrl = "http://www.gamestudio.example/";
        }

        // tickCount starts at 1 and is set to 0 then incremented, so ads reload on tick 25 and
        // every 25 ticks after that.
        if (tickCount % 25 == 0) {
            screen.loadAds();
            tickCount = 0;
        }

        tickCount++;
    }
}
