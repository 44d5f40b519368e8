/*
 * Holds one coin package as strings plus a selected flag. Equality and hashing depend on productId
 * alone.
 */
package com.bravano.vvportal.recharge;

import java.io.Serializable;

/**
 * One coin recharge package from the server's "coin" list (see ResponseParser.loadRechargeCoins).
 */
public class RechargeCoin implements Serializable {
    public String code;
    /** Price paid, e.g. "6.00". */
    public String price;
    public String appleItemId;
    /** Gift label, null when the package has no gift. */
    public String amount;
    /** Coins credited, gift included. */
    public String extra;
    /** Sent as the item id of the recharge order. */
    public String productId;
    public String title;
    /**
     * Not used in equals or hashCode, so a selected copy and an unselected copy of a package
     * compare equal.
     */
    public boolean selected;

    /**
     * The arguments are stored in a different order from their names: giveRate goes to amount and
     * showPrice goes to extra.
     */
    public RechargeCoin(String code, String price, String appleItemId, String showPrice, String giveRate, String productId, String title) {
        this.code = code;
        this.price = price;
        this.appleItemId = appleItemId;
        this.amount = giveRate;
        this.extra = showPrice;
        this.productId = productId;
        this.title = title;
    }

    // The same package loaded again is the same choice.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RechargeCoin)) return false;
        RechargeCoin that = (RechargeCoin) o;
        // Two packages whose productId is null are equal, and hashCode gives both 0, which agrees
        // with equals.
        return productId != null ? productId.equals(that.productId) : that.productId == null;
    }

    @Override
    public int hashCode() {
        return productId != null ? productId.hashCode() : 0;
    }
}
