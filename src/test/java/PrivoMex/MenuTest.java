/*
 * Covers the menu with no ad server running, so both strips keep the default ad and its URL:
 * moving between slots, the Disclaimer, Help and About screens, the About screen's links, the
 * orientation notice and exiting. JUnit runs the methods in name order on one menu opened once,
 * and each test starts on the selection the one before left. b leaves it on About, c walks back up
 * to Start and down again to About, and d returns to Start before e counts four downs to Exit.
 */
package PrivoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The menu and its screens without the ad network: the strips keep the default ad. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * The URL the default ad opens from either strip, while PRIVACY_URL is the link on the About
     * screen.
     */
    static final String DEFAULT_AD_URL = "http://games.example/";
    static final String PRIVACY_URL = "http://games.example/privacy-policy.html";
    // MainCanvas's screen states: Disclaimer, Help, About
    static final int DISCLAIMER = 4, HELP = 2, ABOUT = 3;

    /**
     * Shared by all tests; opened once in openMenu.
     */
    static MainCanvas menu;

    /**
     * game() boots the MIDlet without startAdServer, so the strips never receive a network banner.
     */
    @BeforeClass
    public static void openMenu() throws Exception {
        Emulator.game();
        menu = Emulator.openMenu();
    }

    @Test
    public void a_upAndDownWrapOverTheSevenSlotsAndFireOnAnAdStripOpensItsUrl() throws Exception {
        // Key codes: -1 up, -2 down, -5 fire.
        Emulator.openedUrls.clear();
        menu.keyPressed(-1); // Start -> top ad
        menu.keyPressed(-1); // -> bottom ad
        menu.keyPressed(-5);
        menu.keyPressed(-2); // -> top ad
        menu.keyPressed(-5);
        assertTrue(Emulator.waitUntil(() -> Emulator.openedUrls.size() == 2, 2000)); // both strips hold the default ad
        assertEquals(Arrays.asList(DEFAULT_AD_URL, DEFAULT_AD_URL), Emulator.openedUrls);

        menu.keyPressed(-2); // -> Start
        menu.keyPressed(-5);
        // Start opens the round on its girl/boy choice; -6 leaves it, and the same menu object
        // comes back showing its menu state, not an inner screen.
        ClawGameCanvas round = (ClawGameCanvas) Emulator.waitFor(ClawGameCanvas.class, 2000);
        round.keyPressed(-6); // back from the girl/boy choice
        assertEquals(menu, Emulator.waitFor(MainCanvas.class, 2000));
        assertEquals(menu.menuState, menu.screenState);
    }

    @Test
    public void c_disclaimerHelpAndAboutOpenAndGoBackWithTheSoftKeyOrTheCornerImage() throws Exception {
        // The order matches the slots below Start: one down reaches Disclaimer, two reach Help,
        // three reach About.
        int[] screens = {DISCLAIMER, HELP, ABOUT};
        for (int i = 0; i < 3; i++) {
            menu.keyPressed(-1); // About -> Start
        }
        for (int i = 0; i < screens.length; i++) {
            // Each pass moves one slot further down, so the loop needs no reset between screens.
            menu.keyPressed(-2);
            menu.keyPressed(-5);
            assertEquals(screens[i], menu.screenState);
            // -7 closes the screen; fire then reopens the same one, since the selection has not
            // moved.
            menu.keyPressed(-7);
            assertEquals(menu.menuState, menu.screenState);

            menu.keyPressed(-5);
            assertEquals(screens[i], menu.screenState);
            // A press and release on the bottom-right pixel of 240x320 hits the corner image and
            // closes the screen too.
            menu.pointerPressed(239, 319);
            menu.pointerReleased(239, 319);
            assertEquals(menu.menuState, menu.screenState);
        }
    }

    @Test
    public void b_aboutSelectionWrapsAndFireOpensThePrivacyLinkOrTheAd() throws Exception {
        // Runs after a by name, starting from the Start slot that a leaves.
        for (int i = 0; i < 3; i++) {
            menu.keyPressed(-2); // Start -> About
        }
        menu.keyPressed(-5);
        assertEquals(ABOUT, menu.screenState);
        // Inside About, up and down cycle over the privacy link and both strips, so the four moves
        // end back on the link.
        Emulator.openedUrls.clear();
        menu.keyPressed(-2); // privacy link -> bottom ad
        menu.keyPressed(-2); // -> top ad
        menu.keyPressed(-1); // -> bottom ad
        menu.keyPressed(-1); // -> privacy link
        menu.keyPressed(-5);
        assertTrue(Emulator.waitUntil(() -> Emulator.openedUrls.size() == 1, 2000));
        menu.keyPressed(-1); // -> top ad
        menu.keyPressed(-5);
        assertTrue(Emulator.waitUntil(() -> Emulator.openedUrls.size() == 2, 2000));
        // -7 closes About; openedUrls then shows the link opened first and the default ad second.
        menu.keyPressed(-7);
        assertEquals(Arrays.asList(PRIVACY_URL, DEFAULT_AD_URL), Emulator.openedUrls);
    }

    @Test
    public void d_anotherSizeShowsTheOrientationNoticeOnMenuAndGame() throws Exception {
        // resize writes the Displayable's size fields and sizeChanged tells the canvas; at 320x240
        // the canvas paints the dark 0x191919 notice, checked at pixel 5,5.
        Emulator.resize(menu, 320, 240);
        menu.sizeChanged(320, 240);
        assertEquals(0x191919, Emulator.pixel(g -> menu.paint(g), 5, 5));
        menu.keyPressed(-5); // ignored: About stays closed
        assertEquals(menu.menuState, menu.screenState);
        // Turning back to 240x320 removes the notice, checked on the same pixel.
        Emulator.resize(menu, 240, 320);
        menu.sizeChanged(240, 320);
        assertNotEquals(0x191919, Emulator.pixel(g -> menu.paint(g), 5, 5));

        for (int i = 0; i < 3; i++) {
            menu.keyPressed(-1); // About -> Start
        }
        menu.keyPressed(-5);
        final ClawGameCanvas round = (ClawGameCanvas) Emulator.waitFor(ClawGameCanvas.class, 2000);
        Emulator.resize(round, 320, 240);
        round.sizeChanged(320, 240);
        assertEquals(0x191919, Emulator.pixel(g -> round.paint(g), 5, 5));
        round.keyPressed(-6); // ignored
        assertTrue(Emulator.current() instanceof ClawGameCanvas);
        Emulator.resize(round, 240, 320);
        round.sizeChanged(240, 320);
        assertNotEquals(0x191919, Emulator.pixel(g -> round.paint(g), 5, 5));
        // Back at 240x320 the same key now leaves the round for the menu.
        round.keyPressed(-6);
        Emulator.waitFor(MainCanvas.class, 2000);
    }

    @Test
    public void e_exitWithoutAnAdEndsTheMidletAtOnce() throws Exception {
        for (int i = 0; i < 4; i++) {
            menu.keyPressed(-2); // Start -> Exit
        }
        // Taken before fire, while this MIDlet is still the current one.
        CatchTheHeart game = Emulator.game();
        // on a thread of its own, as the device's key events come: the repaint after the key
        // waits for an event loop that the ended MIDlet no longer has
        new Thread(() -> menu.keyPressed(-5)).start();
        // With no ad loaded, exit ends the MIDlet directly, with no end ad in between.
        assertTrue(Emulator.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != game, 5000));
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CatchTheHeart);
    }
}
