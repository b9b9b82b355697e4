package PrivoMex;

/**
 * Thread which passes a text to the canvas to be shown.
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
     * showMessage runs on this thread, and its exceptions are printed rather than passed on.
     */
    public final void run() {
        try {
            GameConfig.getCanvas(canvas).showMessage(text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
