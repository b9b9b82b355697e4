package PrivoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.PaymentSwitch;

/** Without payment support, buying shows the Install / Exit alert. Own JVM: Exit ends the game. */
public class MissingPaymentTest {

    @Test
    public void theAlertOffersInstallWhichOpensTheEnablerAndExitWhichEndsTheMidlet() throws Exception {
        PaymentSwitch.unavailable();
        MainCanvas menu = Emulator.openMenu();
        Emulator.game().showShopScreen(); // the shop, as a round's end opens it
        menu.keyPressed(-4); // WonderCupid
        menu.pointerPressed(120, 160);
        Alert alert = (Alert) Emulator.waitFor(Alert.class, 2000);
        assertEquals("Install Exit", Emulator.labels(alert));

        Emulator.press(alert, "Install");
        assertTrue(Emulator.waitUntil(() -> Emulator.openedUrls.size() == 1, 2000));
        assertTrue(Emulator.openedUrls.get(0).endsWith("PaymentEnabler.jad")); // the enabler download
        CatchTheHeart game = Emulator.game();
        Emulator.press(alert, "Exit");
        assertTrue(Emulator.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != game, 5000));
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof CatchTheHeart);
    }
}
