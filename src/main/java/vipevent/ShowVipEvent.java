package vipevent;

/**
 * Asks the host to show the VIP purchase page; it carries no data.
 */
public class ShowVipEvent {
}
