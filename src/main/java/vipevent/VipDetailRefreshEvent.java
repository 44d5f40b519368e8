package vipevent;

/**
 * Tells that the VIP state changed after an activation; it carries no data.
 */
public class VipDetailRefreshEvent {
}
