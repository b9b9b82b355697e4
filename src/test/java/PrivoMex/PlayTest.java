package PrivoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Rounds of play as a player fires the claw with key 5. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    static final int SHOP = 5; // MainCanvas's screen state after a round
    static final int GAME_OVER_RED = 0x800000, LEVEL_UP_BLUE = 0x00A0FF; // the banners' placeholders

    static MainCanvas menu;
    static ClawGameCanvas round;

    @BeforeClass
    public static void openMenu() throws Exception {
        Emulator.game();
        menu = Emulator.openMenu();
    }

    @Test
    public void a_startOpensTheChoiceTheGoCornerTheInstructionsAndFireStartsPlay() throws Exception {
        menu.keyPressed(-5);
        round = (ClawGameCanvas) Emulator.waitFor(ClawGameCanvas.class, 2000);
        assertTrue(flag("startScreen") && round.leftSelected);
        round.keyPressed(-4);
        assertTrue(round.rightSelected && !round.leftSelected);
        round.keyPressed(-3);
        assertTrue(round.leftSelected && !round.rightSelected);
        round.pointerReleased(239, 319); // the go corner
        assertTrue(!flag("startScreen") && flag("showInstructions"));
        round.keyPressed(-5);
        assertTrue(round.playing && !flag("showInstructions"));
    }

    @Test
    public void b_catchesScoreFiftyAtStageZeroMissesTakeAShotAndTenPointsAndNoShotLeftEndsTheRound() throws Exception {
        assertEquals("0", PurchaseStore.getValue("HighScore")); // kept since the game started, read back as a number
        Emulator.set(round, "targetCount", 99); // this round ends by shots alone
        int catches = 0;
        int misses = 0;
        while (!flag("isLost")) {
            double score = score();
            int shots = (Integer) Emulator.get(round, "shotsLeft");
            fireAndWait();
            int shotsLost = shots - (Integer) Emulator.get(round, "shotsLeft");
            assertTrue(shotsLost == 0 || shotsLost == 1);
            // a shot that hits an edge drains 10, never below 0; an item may still be caught on
            // the way back; the first item and the bonus items score nothing
            double drained = Math.max(0, score - 10 * shotsLost);
            assertTrue(score + " -> " + score(), score() == drained || score() == drained + 50);
            catches += score() == drained + 50 ? 1 : 0;
            misses += shotsLost;
            if (flag("isLost") && catches == 0) {
                round = replay();
                Emulator.set(round, "targetCount", 99);
                misses = 0;
            }
        }
        assertTrue(catches > 0);
        assertEquals(5, misses);
        assertTrue(showsBanner(GAME_OVER_RED));
        assertTrue(Emulator.waitUntil(() -> Emulator.current() == menu && menu.screenState == SHOP, 5000));
    }

    @Test
    public void c_catchingEveryItemLevelsUpSavesTheStageAndTheNextStageHasMoreItems() throws Exception {
        round = replay();
        Emulator.set(round, "caughtCount", 6); // six of the seven items are in
        while ((Integer) Emulator.get(round, "caughtCount") < 7) {
            if (flag("isLost")) {
                round = replay();
                Emulator.set(round, "caughtCount", 6);
            }
            fireAndWait();
        }
        assertTrue(flag("levelUp"));
        assertEquals("1", PurchaseStore.getValue("mStageNo"));
        assertTrue(showsBanner(LEVEL_UP_BLUE));
        assertTrue(Emulator.waitUntil(() -> Emulator.current() == menu && menu.screenState == SHOP, 5000));

        round = replay();
        assertEquals(10, Emulator.get(round, "objectCount"));
    }

    @Test
    public void d_shotsAndScoreDrainByStage() throws Exception {
        int[] drain = {10, 15, 25, 35, 40};
        for (int stage = 0; stage < drain.length; stage++) {
            Emulator.set(round, "stageNo", stage);
            Emulator.set(ClawGameCanvas.class, "score", 100.0);
            round.setShotLimit();
            round.loseShot();
            assertEquals(100 - drain[stage], score(), 0);
            assertEquals(4, Emulator.get(round, "shotsLeft"));
        }
        round.loseShot();
        round.loseShot();
        round.loseShot();
        assertEquals(0, score(), 0); // never below 0
        assertFalse(flag("isLost"));
        Emulator.set(round, "frameCounter", 60); // the banner leaves at a multiple of 60
        round.loseShot(); // the fifth shot
        assertTrue(flag("isLost"));
        assertTrue(showsBanner(GAME_OVER_RED));

        PurchaseStore.setValue("ItemNo5", "true"); // ExtraLife bought
        round.setShotLimit();
        assertEquals(8, Emulator.get(round, "shotsLeft"));
        for (int shot = 0; shot < 8; shot++) {
            round.loseShot();
        }
        assertEquals("false", PurchaseStore.getValue("ItemNo5")); // used up with the round
    }

    @Test
    public void e_leavingWhileTheClawCarriesAnItemLeavesTheNextRoundsItemsInPlay() throws Exception {
        round = replay();
        long end = System.currentTimeMillis() + 30000;
        while (!flag("clawHasItem") && System.currentTimeMillis() < end) {
            if (!clawActive()) {
                Emulator.set(round, "shotsLeft", 5);
                round.keyPressed(53);
            }
            Thread.sleep(5);
        }
        assertTrue(flag("clawHasItem"));
        round.keyPressed(-7); // back to the menu with the item still on the claw
        Emulator.waitFor(MainCanvas.class, 2000);
        menu.keyPressed(-5); // Start
        assertFalse(flag("clawHasItem"));
    }

    /** Whether the round's frame shows the banner's colour on the screen's middle column. */
    private static boolean showsBanner(int colour) {
        for (int y = 100; y < 220; y += 5) {
            final int row = y;
            if (Emulator.pixel(g -> round.paint(g), 110, row) == colour) {
                return true;
            }
        }
        return false;
    }

    /** Back from the shop to the menu and into a new round, past the choice and instructions. */
    private static ClawGameCanvas replay() throws Exception {
        Emulator.waitUntil(() -> Emulator.current() == menu && menu.screenState == SHOP, 5000);
        menu.keyPressed(-7); // shop -> menu
        menu.keyPressed(-5); // Start
        ClawGameCanvas next = (ClawGameCanvas) Emulator.waitFor(ClawGameCanvas.class, 2000);
        next.keyPressed(-7);
        next.keyPressed(-5);
        return next;
    }

    /** Fires the claw and waits until it is back, or the round is lost. */
    private static void fireAndWait() throws Exception {
        round.keyPressed(53);
        assertTrue(Emulator.waitUntil(() -> !clawActive() || flag("isLost"), 10000));
    }

    private static boolean clawActive() {
        return ((unnamed.Harpoon) Emulator.get(round, "claw")).isActive();
    }

    private static boolean flag(String name) {
        Object value = Emulator.get(round, name);
        return ((Boolean) value).booleanValue();
    }

    private static double score() {
        return (Double) Emulator.get(ClawGameCanvas.class, "score");
    }
}
