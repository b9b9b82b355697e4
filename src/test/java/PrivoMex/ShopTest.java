/*
 * Exercises the shop screen, purchases through the payment service, the harpoon choice, ad strips
 * and the record-store helpers on one menu that openShop opens once. Tests run in name order and
 * build on each other: c buys with WonderCupid still selected from b, the paid answer set in c
 * stays for d, and e needs the harpoons bought in c. The records helper counts stored records by
 * prefix to check what each purchase wrote.
 */
package PrivoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.PaymentSwitch;
import unnamed.ScoreEntry;

/** The shop after a round, buying through the payment stand-in, and the harpoon choice. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {

    /**
     * Compared against menu.screenState to tell which screen is showing.
     */
    static final int SHOP = 5, HARPOON_CHOICE = 6; // MainCanvas's screen states

    /**
     * Shared by every test, so each test starts from the screen the previous one left.
     */
    static MainCanvas menu;

    @BeforeClass
    public static void openShop() throws Exception {
        Emulator.game();
        menu = Emulator.openMenu();
        Emulator.game().showShopScreen(); // as a round's end does
        assertEquals(SHOP, menu.screenState);
    }

    @Test
    public void a_leftAndRightScrollTheItemsAndMoveTheSelection() throws Exception {
        // Each right press moves the selection one item, so after five presses it reads 1 through
        // 5 in turn.
        for (int i = 1; i <= 5; i++) {
            menu.keyPressed(-4);
            assertEquals(i, Emulator.get(GameScreen.class, "selectedItem"));
            Thread.sleep(1000); // the strip slides on refresh ticks
        }
        // With selection 5 and three items visible, the strip scrolls to 5 - 2 = 3.
        assertEquals(3, Emulator.get(GameScreen.class, "scrollIndex")); // the last three shown
        // Five left presses bring selection and scroll back to 0.
        for (int i = 4; i >= 0; i--) {
            menu.keyPressed(-3);
            Thread.sleep(1000);
        }
        assertEquals(0, Emulator.get(GameScreen.class, "selectedItem"));
        assertEquals(0, Emulator.get(GameScreen.class, "scrollIndex"));
        // The back key leaves the shop for the menu state.
        menu.keyPressed(-7);
        assertEquals(menu.menuState, menu.screenState);
    }

    @Test
    public void b_aTapOnALockedItemIsAnsweredUnpaidAndTheLockStays() throws Exception {
        Emulator.game().showShopScreen();
        menu.keyPressed(-4); // WonderCupid
        // A tap at the centre of the 240x320 screen buys the selected item; purchaseResult starts
        // at -1, which is unpaid.
        menu.pointerPressed(120, 160);
        Thread.sleep(1000);
        // Frame 0 is the closed lock.
        assertEquals(0, GameScreen.lockSprites[1].getFrame());
        assertNotEquals("true", PurchaseStore.getValue("ItemNo1"));
        // Counts records that start with WonderCupid's product id; none may exist after an unpaid
        // answer.
        assertEquals(0, records("NIAPExampleMIDlet", "1196947;"));
    }

    @Test
    public void c_aPaidPurchaseIsRecordedAndOpensTheLock() throws Exception {
        // Sets the answer to 0, which counts as paid, for every later purchase in this class.
        PaymentSwitch.paid();
        // No key is pressed first because b left WonderCupid selected.
        menu.pointerPressed(120, 160); // WonderCupid again
        assertTrue(Emulator.waitUntil(() -> GameScreen.lockSprites[1].getFrame() == 1, 2000));
        assertEquals("true", PurchaseStore.getValue("ItemNo1"));
        assertTrue(Emulator.waitUntil(() -> records("NIAPExampleMIDlet", "1196947;") == 1, 2000));

        // Two right presses from item 1 reach item 3.
        for (int i = 0; i < 2; i++) {
            menu.keyPressed(-4); // -> ModerateHarpoon
            Thread.sleep(1000);
        }
        menu.pointerPressed(120, 160);
        assertTrue(Emulator.waitUntil(() -> "M".equals(PurchaseStore.getValue("harpoon")), 2000));
        menu.keyPressed(-4); // ThunderHarpoon
        Thread.sleep(1000);
        menu.pointerPressed(120, 160);
        assertTrue(Emulator.waitUntil(() -> "T".equals(PurchaseStore.getValue("harpoon")), 2000));
        // Items 3 and 4 are the two harpoons just bought.
        assertTrue(GameScreen.isItemPurchased(3) && GameScreen.isItemPurchased(4));
        menu.keyPressed(-7);
    }

    @Test
    public void d_aResultThatComesBeforeTheStoredPurchasesLoadIsHandledOnceTheyHave() throws Exception {
        GameConfig payments = new GameConfig(Emulator.game());
        // Score 0 is a paid answer, delivered before initPurchases has loaded the stored
        // purchases.
        payments.onScoreEntry(new ScoreEntry("purchase", "1196948", 0, null, null)); // SuperAngel
        Thread.sleep(500);
        assertNotEquals("true", PurchaseStore.getValue("ItemNo2"));
        // Once loading finishes, the held result is applied and ItemNo2 is stored.
        payments.initPurchases();
        assertTrue(Emulator.waitUntil(() -> "true".equals(PurchaseStore.getValue("ItemNo2")), 2000));
    }

    @Test
    public void e_withBothHarpoonsStartOpensTheChoiceLeftPlaysModerateRightThunder() throws Exception {
        menu.keyPressed(-5); // Start: the harpoons were bought after the menu looked them up
        ClawGameCanvas round = (ClawGameCanvas) Emulator.waitFor(ClawGameCanvas.class, 2000);
        // Tapping the bottom-left corner returns to the menu, which reads harpoonKind again and
        // now finds both.
        round.pointerPressed(1, 319); // the back corner looks them up again
        Emulator.waitFor(MainCanvas.class, 2000);
        String[] picks = {"M", "T"};
        int[] keys = {-3, -4};
        // Expected swing speed for each pick, in the same order as picks and keys.
        int[] swingSpeeds = {3, 2};
        for (int i = 0; i < picks.length; i++) {
            assertEquals("both", MainCanvas.harpoonKind);
            menu.keyPressed(-5);
            assertEquals(HARPOON_CHOICE, menu.screenState);
            menu.keyPressed(keys[i]);
            round = (ClawGameCanvas) Emulator.waitFor(ClawGameCanvas.class, 2000);
            assertEquals(picks[i], MainCanvas.harpoonKind);
            round.keyPressed(-7);
            round.keyPressed(-5);
            Object harpoon = Emulator.get(round, "claw");
            assertEquals(swingSpeeds[i], Emulator.get(harpoon, "swingSpeed"));
            assertEquals(Emulator.get(harpoon, i == 0 ? "moderateSprite" : "thunderSprite"), ((unnamed.Harpoon) harpoon).getSprite());
            round.pointerPressed(239, 319); // back to the menu
            assertTrue(Emulator.waitFor(MainCanvas.class, 2000) instanceof MainCanvas);
        }
    }

    @Test
    public void f_recordStoresRewriteKeyValueRecordsAndReplaceCountRecords() throws Exception {
        PurchaseStore.setValue("rule", "1");
        PurchaseStore.setValue("rule", "2");
        assertEquals("2", PurchaseStore.getValue("rule"));
        // Two writes to one key leave a single counter record, so a value is rewritten rather than
        // appended.
        assertEquals(1, records("counter", "#rule#"));

        RecordStore store = RecordStore.openRecordStore("rules", true);
        // "a;3" holds a count, "b" has no count and "c;" has an empty one.
        for (String record : new String[] {"a;3", "b", "c;"}) {
            store.addRecord(record.getBytes(), 0, record.length());
        }
        store.closeRecordStore();
        RecordStoreManager counts = new RecordStoreManager("rules");
        final boolean[] loaded = {false};
        // run() is called directly, so loading finishes on this thread before the assertion.
        new RecordLoadThread(counts, () -> loaded[0] = true).run();
        assertTrue(loaded[0]);
        assertEquals(3, counts.getCount("a"));
        assertEquals(1, counts.getCount("b")); // a bare key counts one
        assertEquals(0, counts.getCount("c")); // "c;" is skipped
        // Saving 5 replaces the record for a; exactly one "a;" record remains and it reads "a;5".
        new RecordSaveThread(counts, "a", 5, null).run();
        assertEquals(5, counts.getCount("a"));
        assertEquals(1, records("rules", "a;"));
        assertEquals(1, records("rules", "a;5"));
    }

    @Test
    public void g_aTapOnAnAdStripOfTheHarpoonChoiceSelectsThatStripAndOpensItsUrl() throws Exception {
        menu.keyPressed(-5);
        assertEquals(HARPOON_CHOICE, menu.screenState);
        Emulator.openedUrls.clear();
        // The selected strip's mark sits 2 pixels plus adMargin above the 320-pixel bottom edge.
        int markY = 320 - 2 - MainCanvas.adMargin; // the bottom strip's mark when it is selected
        // Tapping the top strip first leaves the bottom strip's mark unpainted.
        menu.pointerPressed(120, 10);
        assertNotEquals(0x00FF00, Emulator.pixel(g -> menu.paint(g), 120, markY));
        menu.pointerPressed(120, 310);
        assertEquals(0x00FF00, Emulator.pixel(g -> menu.paint(g), 120, markY));
        // Each tap opens its strip's URL, giving two.
        assertTrue(Emulator.waitUntil(() -> Emulator.openedUrls.size() == 2, 2000));
        menu.keyPressed(-7);
    }

    /** How many records of the store start with the prefix. */
    static int records(String store, String prefix) {
        try {
            RecordStore records = RecordStore.openRecordStore(store, true);
            int count = 0;
            // Record ids run from 1 to getNextRecordID() - 1; a deleted id throws and is skipped.
            for (int id = 1; id <= records.getNextRecordID() - 1; id++) {
                try {
                    count += new String(records.getRecord(id)).startsWith(prefix) ? 1 : 0;
                } catch (Exception deleted) {
                }
            }
            records.closeRecordStore();
            return count;
        } catch (Exception e) {
            // Wraps checked exceptions so the helper can be called inside waitUntil lambdas.
            throw new IllegalStateException(e);
        }
    }
}
