/*
 * Part of the stand-in for the phone's in-app payment service: the error a product request raises.
 */
package unnamed;

public final class PaymentException extends Exception {

    public PaymentException(String message) {
        super(message);
    }
}
