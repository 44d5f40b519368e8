package com.bravano.vvportal.vip;

/**
 * Asks for the VIP centre again: the purchase records opened from it were closed
 * (PurchaseRecordFragment's back when showVipOnBack is set); it carries no data.
 */
public class VipOpenEvent {
}
