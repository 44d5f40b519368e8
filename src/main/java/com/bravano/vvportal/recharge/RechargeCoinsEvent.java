/*
 * Holds a success flag and the package list as public fields that subscribers read directly.
 */
package com.bravano.vvportal.recharge;

import java.util.List;

/**
 * Carries the coin packages loaded from the server; coins is null when loading failed.
 */
public class RechargeCoinsEvent {
    public boolean success;
    public List<RechargeCoin> coins;

    public RechargeCoinsEvent(boolean success, List<RechargeCoin> coins) {
        this.success = success;
        this.coins = coins;
    }
}
