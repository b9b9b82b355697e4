package PrivoMex;

/**
 * Marks the canvas as ready and handles the purchase result that waited for it.
 */
final class StartupTask implements Runnable
{
    private final GameConfig canvas;
    
    StartupTask(GameConfig canvas) {
        this.canvas = canvas;
    }
    
    /**
     * Handles the pending purchase; does nothing when none waits.
     */
    public final void run() 
    {
        GameConfig.setReady(canvas,true);
        if (GameConfig.getPendingPurchase(canvas) != null) {
            GameConfig.handlePurchase(canvas, GameConfig.getPendingPurchase(canvas));
        }
    }
}
