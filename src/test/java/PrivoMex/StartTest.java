package PrivoMex;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void withoutAnAdNetworkTheStartScreenOpensTheSplashAndFireOpensMenu() throws Exception {
        Emulator.game();
        // no ad network in reach: the loader reports an error and the start screen moves on
        assertTrue(Emulator.waitFor(ImageScaler.class, 5000) instanceof ImageScaler);
        assertTrue(Emulator.openMenu() instanceof MainCanvas);
    }
}
