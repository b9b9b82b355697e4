package PrivoMex;

/**
 * Thread which asks the payment service to buy the product whose id is text.
 */
final class CommandThread extends Thread 
{
    private final String text;
    private final GameConfig canvas;
    
    CommandThread(GameConfig canvas, String text) {
        this.canvas = canvas;
        this.text = text;
    }
    
    /**
     * The purchase request runs on this thread, and its exceptions are printed rather than passed on.
     */
    public final void run() {
        try {
            GameConfig.getIapService(canvas).purchaseProduct(text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
