/*
 * Runs one whole session, from the start ad to the exit. The ad server starts before the first
 * waitFor calls Emulator.game(), so the start ad loads. From Start, four downs reach Exit, and
 * with an ad available, fire opens an end ad instead of quitting at once.
 */
package PrivoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit from the menu: the end ad, Option gives Exit, Exit ends the MIDlet. Own JVM: it ends the game. */
public class ExitTest {

    @Test
    public void exitShowsTheEndAdAndItsExitEndsTheMidlet() throws Exception {
        Emulator.startAdServer();
        final GameView startAd = (GameView) Emulator.waitFor(GameView.class, 5000);
        // startsWith, not equals, because Click appearing is enough to show the ad loaded; Option
        // then swaps the keys to Skip.
        assertTrue(Emulator.waitUntil(() -> Emulator.labels(startAd).startsWith("Click"), 15000));
        Emulator.press(startAd, "Option");
        Emulator.press(startAd, "Skip");
        MainCanvas menu = Emulator.openMenu();
        for (int i = 0; i < 4; i++) {
            menu.keyPressed(-2); // Start -> Exit
        }
        menu.keyPressed(-5);
        final GameView ad = (GameView) Emulator.current();
        // A different GameView object from the start ad, so the end ad is a new screen and not the
        // old one shown again.
        assertTrue(ad != startAd);
        assertTrue(Emulator.waitUntil(() -> Emulator.labels(ad).startsWith("Click"), 10000));
        assertEquals("Click Option", Emulator.labels(ad));
        Emulator.press(ad, "Option");
        assertEquals("Exit", Emulator.labels(ad));
        CatchTheHeart game = Emulator.game();
        Emulator.press(ad, "Exit");
        assertTrue(Emulator.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != game, 5000));
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CatchTheHeart);
    }
}
