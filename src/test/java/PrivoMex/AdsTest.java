/*
 * Exercises the ad flow against the local ad server that Emulator starts and points the HTTP proxy
 * at: the start ad's soft keys, the user agent lookup and its record store, the menu's ad strips,
 * the full-screen ad after a lost round, and how AdLoader reports a no-ad answer and an ad with
 * missing fields. JUnit runs the methods in name order on one shared game. Each test starts where
 * the one before left off, so c opens the menu from the splash that a leaves.
 */
package PrivoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.AdListener;
import unnamed.AdLoader;

/** The ads through the ad network stand-in: start ad, menu strips, full-screen ad. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {

    /**
     * The click URL of the server's ad; a, c and d each expect it among the URLs the emulator
     * reports as opened.
     */
    static final String CLICK_URL = "http://api.adnetwork.example/Advertisement/1.1/Click?aid=1";

    /**
     * The server must run and the proxy must be set before game() boots the MIDlet, so that its
     * first ad requests reach the server.
     */
    @BeforeClass
    public static void startGameWithAdNetwork() throws Exception {
        Emulator.startAdServer();
        Emulator.game();
    }

    @Test
    public void a_startAdClickOpensUrlOptionGivesSkipAndSkipOpensSplash() throws Exception {
        final GameView startAd = (GameView) Emulator.waitFor(GameView.class, 5000);
        // The soft keys read Click Option only once the start ad has loaded, hence the long wait
        // after the screen itself shows.
        assertTrue(Emulator.waitUntil(() -> Emulator.labels(startAd).equals("Click Option"), 15000));

        Emulator.press(startAd, "Click");
        // Click hands the URL to the device, and the emulator's message about it is what fills
        // openedUrls.
        assertTrue(Emulator.waitUntil(() -> Emulator.openedUrls.contains(CLICK_URL), 2000));
        // Option replaces both soft keys with a single Skip, and Skip leaves the ad for the
        // splash, which is an ImageScaler.
        Emulator.press(startAd, "Option");
        assertEquals("Skip", Emulator.labels(startAd));
        Emulator.press(startAd, "Skip");
        assertTrue(Emulator.waitFor(ImageScaler.class, 2000) instanceof ImageScaler);
    }

    @Test
    public void b_userAgentIsAskedOnceAndKeptInItsRecordStore() throws Exception {
        // The agent as the GetAds body carries it, URL-encoded (space as %20, slash as %2F, hyphen
        // as %2D); header is the same text decoded.
        String userAgent = "MicroEmulator%20Profile%2FMIDP%2D2.0%20Configuration%2FCLDC%2D1.1";
        String header = "MicroEmulator Profile/MIDP-2.0 Configuration/CLDC-1.1";
        // Record 1 holds the marker #deviceuseragent# followed by the header text; false means the
        // store must already exist.
        RecordStore store = RecordStore.openRecordStore("moonglabsadsserver", false);
        assertEquals("#deviceuseragent#" + header, new String(store.getRecord(1)));
        store.closeRecordStore();
        // Exactly one GetUserAgent request in the log shows the agent was asked once and then
        // reused.
        int asked = 0;
        for (String line : Emulator.adServerLog) {
            asked += line.startsWith("GET GetUserAgent model=MicroEmulator") ? 1 : 0;
        }
        assertEquals(1, asked);
        // The start ad's beacon was requested, and GetAds sent the encoded agent as its ua
        // parameter with others after it.
        assertTrue(Emulator.adServerLog.contains("GET Beacon aid=1"));
        assertTrue(Emulator.adServerLog.stream().anyMatch(l -> l.startsWith("POST GetAds") && l.contains("&ua=" + userAgent + "&")));

        // a later start, with the class loaded anew, takes both from the store
        Emulator.set(AdLoader.class, "userAgentCalls", 0);
        Emulator.set(AdLoader.class, "userAgentHeader", "");
        Emulator.set(AdLoader.class, "userAgent", "");
        new AdLoader(Emulator.game(), "1", 240, 320, null, "nokia", "false");
        assertEquals(header, Emulator.get(AdLoader.class, "userAgentHeader"));
        assertEquals(userAgent, AdLoader.userAgent);
    }

    @Test
    public void c_menuStripsShowTheNetworkBannerAndFireOnEitherOpensItsUrl() throws Exception {
        final MainCanvas menu = Emulator.openMenu();
        // The strips begin with the menu's default ad image; the wait ends once both hold the
        // network's banner, which is 50 pixels high here.
        assertTrue(Emulator.waitUntil(() -> MainCanvas.topAdImage != menu.defaultAdImage
                && MainCanvas.bottomAdImage != menu.defaultAdImage, 10000));
        assertEquals(50, MainCanvas.topAdImage.getHeight());

        // Key codes: -1 up, -2 down, -5 fire. Both strips show the same banner, so each of the two
        // fires opens CLICK_URL.
        Emulator.openedUrls.clear();
        menu.keyPressed(-1); // Start -> top ad
        menu.keyPressed(-5);
        menu.keyPressed(-1); // top ad wraps to the bottom ad
        menu.keyPressed(-5);
        assertTrue(Emulator.waitUntil(() -> Emulator.openedUrls.size() == 2, 2000));
        assertEquals(CLICK_URL, Emulator.openedUrls.get(0));
        assertEquals(CLICK_URL, Emulator.openedUrls.get(1));
        // The two downs undo the two ups.
        menu.keyPressed(-2);
        menu.keyPressed(-2); // back on Start
    }

    @Test
    public void d_fullScreenAdShowsWhenARoundEndsCloseAndClickReturnToPlay() throws Exception {
        // close: down switches to the close icon, fire acts
        ClawGameCanvas round = loseRoundWithAdLoaded();
        // Down moves the selection from the click icon to the close icon; fire closes the ad, so
        // play resumes and FullScreenAd drops its image.
        round.keyPressed(-2);
        round.keyPressed(-5);
        assertEquals(ClawGameCanvas.STATE_PLAY, ClawGameCanvas.gameState);
        assertNull(FullScreenAd.adImage);
        assertTrue(Emulator.waitUntil(() -> Emulator.current() instanceof MainCanvas, 5000)); // the shop

        // click: the close icon stays selected; up switches back to click, fire opens the ad's URL
        Emulator.openedUrls.clear();
        // Closing cleared adImage, so the second round must wait for a fresh ad before it is lost.
        round = loseRoundWithAdLoaded();
        // Up moves the selection back to the click icon, so fire opens CLICK_URL as well as
        // resuming play.
        round.keyPressed(-1);
        round.keyPressed(-5);
        assertEquals(ClawGameCanvas.STATE_PLAY, ClawGameCanvas.gameState);
        assertTrue(Emulator.waitUntil(() -> Emulator.openedUrls.contains(CLICK_URL), 2000));
    }

    /**
     * Ends a round with a full-screen ad ready: it waits up to 25 s for the ad, goes from the
     * selection screen through the choice and the instructions, then loses five shots.
     */
    private static ClawGameCanvas loseRoundWithAdLoaded() throws Exception {
        assertTrue(Emulator.waitUntil(() -> FullScreenAd.adImage != null, 25000));
        Emulator.game().showSelectionScreen();
        MainCanvas menu = (MainCanvas) Emulator.current();
        menu.keyPressed(-5); // Start
        ClawGameCanvas round = (ClawGameCanvas) Emulator.waitFor(ClawGameCanvas.class, 2000);
        round.keyPressed(-7); // instructions
        round.keyPressed(-5); // play
        // Five lost shots use up the round's shots; the switch to STATE_OVER may lag, hence the
        // wait.
        for (int shot = 0; shot < 5; shot++) {
            round.loseShot(); // the claw hit an edge
        }
        assertTrue(Emulator.waitUntil(() -> ClawGameCanvas.gameState == ClawGameCanvas.STATE_OVER, 5000));
        return round;
    }

    @Test
    public void e_answersWithoutAnAdOrWithAMissingKey() throws Exception {
        // no aid: the stand-in answers isAdFound "false" and nothing else; the listener hears an error
        final Vector<Object> heard = new Vector<Object>();
        // Records each callback in order, either the ad vector or the error code, so one entry
        // means exactly one callback.
        AdListener listener = new AdListener() {
            public void adsReceived(Vector ad) {
                heard.add(ad);
            }

            public void adsReceivedError(int code) {
                heard.add(code);
            }
        };
        new AdLoader(Emulator.game(), "", 240, 320, listener, "nokia", "false").loadAds();
        assertTrue(Emulator.waitUntil(() -> heard.size() == 1, 5000));
        // The error code is -1, which arrives boxed as an Integer.
        assertEquals(-1, heard.get(0));

        // an ad without BeaconURL and text still arrives, with those values empty
        HttpServer network = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port; base is built from the bound port so that the
        // JSON's url and image point back at this server.
        final String base = "http://127.0.0.1:" + network.getAddress().getPort() + "/";
        network.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // GetAds is answered with JSON that has only url, image and isAdFound; every other
                // path, such as the image fetch, gets the bytes of the bundled add.png.
                byte[] body = exchange.getRequestURI().getPath().endsWith("GetAds")
                        ? ("{\"url\":\"" + base + "go\",\"image\":\"" + base + "ad.png\",\"isAdFound\":\"true\"}").getBytes()
                        : readAll(getClass().getResourceAsStream("/res/add.png"));
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        network.start();
        try {
            heard.clear();
            AdLoader loader = new AdLoader(Emulator.game(), "1", 240, 320, listener, "nokia", "false");
            // adsUrl is private, so reflection points this one loader at the local server.
            Field adsUrl = AdLoader.class.getDeclaredField("adsUrl");
            adsUrl.setAccessible(true);
            adsUrl.set(loader, base + "GetAds");
            loader.loadAds();
            assertTrue(Emulator.waitUntil(() -> heard.size() == 1, 5000));
            // The vector holds the decoded image at 0 and the click URL at 1; the two absent
            // fields arrive at 2 and 3 as empty strings.
            Vector ad = (Vector) heard.get(0);
            assertTrue(ad.elementAt(0) instanceof Image);
            assertEquals(base + "go", ad.elementAt(1));
            assertEquals("", ad.elementAt(2));
            assertEquals("", ad.elementAt(3));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server bound to its
            // port.
            network.stop(0);
        }
    }

    /**
     * Copies the stream byte by byte until read returns -1; the stream is left open.
     */
    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            bytes.write(b);
        }
        return bytes.toByteArray();
    }
}
