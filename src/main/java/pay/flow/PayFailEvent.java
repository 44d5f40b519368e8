package pay.flow;

/**
 * Tells the pay screens that the payment failed; it carries no data.
 */
public class PayFailEvent {
}
