package PrivoMex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startScreenMovesOnToSplashAndFireOpensMenu() throws Exception {
        Emulator.game();
        // with no ad network the start screen gives up after 30 ticks of 500 ms
        assertTrue(Emulator.waitFor(ImageScaler.class, 25000) instanceof ImageScaler);
        ImageScaler splash = (ImageScaler) Emulator.current();
        // fire counts only after twelve splash paints, one every 500 ms
        Thread.sleep(7000);
        splash.keyPressed(-5);
        assertTrue(Emulator.waitFor(MainCanvas.class, 2000) instanceof MainCanvas);
    }
}
