package unnamed;

/** Test code alone switches the payment stand-in to paid or to unavailable. */
public final class PaymentSwitch {

    private PaymentSwitch() {
    }

    public static void paid() {
        StoreManager.purchaseResult = 0;
    }

    public static void unavailable() {
        StoreManager.available = false;
    }
}
