package PrivoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void withoutAnAdNetworkTheStartScreenOpensTheSplashWhichOpensTheMenuAfterTwelvePaints() throws Exception {
        Emulator.game();
        // no ad network in reach: the loader reports an error and the start screen moves on
        final ImageScaler splash = (ImageScaler) Emulator.waitFor(ImageScaler.class, 5000);
        splash.keyPressed(-5);
        splash.pointerPressed(120, 160);
        Thread.sleep(500);
        assertSame(splash, Emulator.current());

        // another size shows the orientation notice; the start size brings the splash back
        Emulator.resize(splash, 320, 240);
        splash.sizeChanged(320, 240);
        assertEquals(0x191919, Emulator.pixel(g -> splash.paint(g), 5, 5));
        Emulator.resize(splash, 240, 320);
        splash.sizeChanged(240, 320);
        assertNotEquals(0x191919, Emulator.pixel(g -> splash.paint(g), 5, 5));

        assertTrue(Emulator.openMenu() instanceof MainCanvas);
    }
}
