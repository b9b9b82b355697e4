package PrivoMex;

import java.util.TimerTask;

final class AnimationTask extends TimerTask {

    private GameView gameView;

    public AnimationTask(GameView _gameView) {
        gameView = _gameView;
    }// constructor

    /**
     * Runs once per timer tick. After 30 frames it refreshes the ad, or falls back, and calls
     * updateFrame on every tick from then on.
     */
    public final void run() {
        gameView.frameAnimator.nextFrame();
        gameView.frameCount++;
        // Integer division: a speed below 12 moves nothing.
        gameView.offsetY -= gameView.speed / 12;
        System.out.println("count = " + gameView.frameCount);


        if (gameView.frameCount >= 30) {

            if (gameView.adsReady) {
                gameView.adLoader.loadAds();
            } else {
                gameView.adLoader.fallback();
            }

            gameView.updateFrame();
        }

        gameView.repaint();
        gameView.serviceRepaints();
    }
}
