/*
 * Timer task that asks the ClawGameCanvas to repaint on each run.
 */
package PrivoMex;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private ClawGameCanvas canvas;

    public RepaintTask(ClawGameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.repaint();
    }
}
