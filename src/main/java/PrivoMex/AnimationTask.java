package PrivoMex;

import java.util.TimerTask;

final class AnimationTask extends TimerTask {

    private GameView gameView;

    public AnimationTask(GameView gameView) {
        this.gameView = gameView;
    }// constructor

    /**
     * Runs once per timer tick. After 30 ticks the start flow moves on, or the end flow exits, and
     * the timer stops.
     */
    public final void run() {
        gameView.loadingSprite.nextFrame();
        gameView.tickCount++;
        // Integer division: a width below 12 moves nothing.
        gameView.textX -= gameView.screenWidth / 12;
        System.out.println("count = " + gameView.tickCount);


        if (gameView.tickCount >= 30) {

            if (gameView.isStartAd) {
                gameView.midlet.showCurrentScreen();
            } else {
                gameView.midlet.exitApp();
            }

            gameView.stopTimer();
        }

        gameView.repaint();
        gameView.serviceRepaints();
    }
}
