/*
 * Timer task that repaints the ImageScaler canvas and waits for any pending paint to finish on
 * each run.
 */
package PrivoMex;

import java.util.TimerTask;

final class ServiceRepaintTask extends TimerTask {

    private ImageScaler canvas;

    public ServiceRepaintTask(ImageScaler canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.repaint();
        canvas.serviceRepaints();
    }
}
