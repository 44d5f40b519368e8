/*
 * Holds the paid order as given, for screens that react to a completed payment.
 */
package pay.flow;

import app.bookmeta.OrderInfo;

/**
 * Carries the order that was paid.
 */
public class PaySuccessEvent {
    public OrderInfo order;

    public PaySuccessEvent(OrderInfo order) {
        this.order = order;
    }
}
