/*
 * Assigns a RechargePriceButtonV2's four view fields by id from a source view, and clears them
 * again on unbind. The class follows ButterKnife's generated-binding naming, which
 * ButterKnife.bind(this) in that view looks up. Each lookup is required, so binding fails if the
 * layout lacks one of the ids or holds a different view type there.
 */
package com.bravano.vvportal.customview;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.Utils;

public class RechargePriceButtonV2_ViewBinding implements Unbinder {
    private RechargePriceButtonV2 target;

    public RechargePriceButtonV2_ViewBinding(RechargePriceButtonV2 target, View source) {
        this.target = target;

        target.tvGiftRate = Utils.findRequiredViewAsType(source, R.id.tv_price_gift, "field 'tvGiftRate'", TextView.class);
        target.tvReal = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'tvReal'", TextView.class);
        target.tvVir = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvVir'", TextView.class);
        target.view_price = Utils.findRequiredViewAsType(source, R.id.cl_price_rootview, "field 'view_price'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        RechargePriceButtonV2 target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvGiftRate = null;
        target.tvReal = null;
        target.tvVir = null;
        target.view_price = null;
    }
}
