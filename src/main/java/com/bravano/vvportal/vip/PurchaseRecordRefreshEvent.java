package com.bravano.vvportal.vip;

/**
 * Tells that the purchase records changed after an activation; it carries no data.
 */
public class PurchaseRecordRefreshEvent {
}
