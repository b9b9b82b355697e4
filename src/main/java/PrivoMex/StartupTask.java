package PrivoMex;

/**
 * Marks the canvas as loading and passes its store back to it when one is set.
 */
final class StartupTask implements Runnable
{
    private final GameConfig canvas;
    
    StartupTask(GameConfig canvas) {
        this.canvas = canvas;
    }
    
    /**
     * Re-passes the current store so setStore runs for it; does nothing when no store is set.
     */
    public final void run() 
    {
        GameConfig.setLoading(canvas,true);
        if (GameConfig.getStore(canvas) != null) {
            GameConfig.setStore(canvas, GameConfig.getStore(canvas));
        }
    }
}
