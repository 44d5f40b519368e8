/*
 * Connects RechargeCoinHolderV2's rpb field to the R.id.rpb view inside the cell, failing with an
 * error that names the field if that view is missing, and clears the field again on unbind.
 */
package com.bravano.vvportal.recharge;

import android.view.View;

import butterknife.Unbinder;

import com.domainname.portal.R;
import com.bravano.vvportal.customview.RechargePriceButtonV2;

public class RechargeCoinHolderV2_ViewBinding implements Unbinder {
    private RechargeCoinHolderV2 target;

    public RechargeCoinHolderV2_ViewBinding(RechargeCoinHolderV2 rechargeCoinHolder, View source) {
        this.target = rechargeCoinHolder;
        rechargeCoinHolder.rpb = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rpb, "field 'rpb'", RechargePriceButtonV2.class);
    }

    @Override
    public void unbind() {
        RechargeCoinHolderV2 rechargeCoinHolder = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (rechargeCoinHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        rechargeCoinHolder.rpb = null;
    }
}
