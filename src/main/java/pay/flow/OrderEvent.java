/*
 * Holds the OrderInfo reference as given; receivers read the public order field.
 */
package pay.flow;

import app.bookmeta.OrderInfo;

/**
 * Carries the order the server created, before it is paid.
 */
public class OrderEvent {
    public OrderInfo order;

    public OrderEvent(OrderInfo order) {
        this.order = order;
    }
}
