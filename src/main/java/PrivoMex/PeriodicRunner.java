/*
 * Drives FullScreenAd.requestAd in an endless loop with a 10-second sleep between calls; run never
 * returns, and exceptions from the request or the sleep are ignored, so the loop continues.
 */
package PrivoMex;

/**
 * Repeatedly requests ads from the full screen ad.
 */
final class PeriodicRunner implements Runnable {

    private final FullScreenAd target;

    /**
     * Class constructor.
     *
     * @param target Reference to the object that processes ad requests
     */
    PeriodicRunner(FullScreenAd target) {
        this.target = target;
    }

    /**
     * Requests ads once every 10 seconds.
     */
    public final void run() {
        while (true) {
            try {
                target.requestAd();
                Thread.sleep(10000);
            } catch (Exception e) {
            }
        }
    }

}
