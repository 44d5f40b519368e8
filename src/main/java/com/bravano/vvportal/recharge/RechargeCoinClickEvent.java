/*
 * Holds the tapped package in a public field that subscribers read directly.
 */
package com.bravano.vvportal.recharge;

/**
 * Posted by RechargeCoinHolderV2 when a coin package is tapped.
 */
public class RechargeCoinClickEvent {
    public RechargeCoin coin;

    public RechargeCoinClickEvent(RechargeCoin coin) {
        this.coin = coin;
    }
}
