/*
 * Binds the six text views of VIPGoodsItem_88 by id from the source view and reads its two price
 * colours from resources through the source's context. unbind clears the view fields and the
 * target reference, and a second call throws.
 */
package com.bravano.vvportal.vip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.domainname.app.R;

import androidx.core.content.ContextCompat;
import butterknife.internal.Utils;

public class VIPGoodsItem_88_ViewBinding implements Unbinder {
    private VIPGoodsItem_88 target;

    public VIPGoodsItem_88_ViewBinding(VIPGoodsItem_88 target, View source) {
        this.target = target;

        // Every view here is required: a missing id or a view of another type makes ButterKnife
        // throw during binding.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_vip_goods_item_name, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_vip_goods_item_desc, "field 'tvDesc'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_vip_goods_item_price, "field 'tvPrice'", TextView.class);
        target.tvPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_vip_goods_item_price_label, "field 'tvPriceLabel'", TextView.class);
        target.tvPriceOri = Utils.findRequiredViewAsType(source, R.id.tv_vip_goods_item_price_ori, "field 'tvPriceOri'", TextView.class);
        target.getTvPriceOriLable = Utils.findRequiredViewAsType(source, R.id.tv_vip_goods_item_price_label_ori, "field 'getTvPriceOriLable'", TextView.class);

        // The colours are read once at bind time, so the int fields keep those values after
        // unbind, which nulls only the view fields.
        Context context = source.getContext();
        target.colorDef = ContextCompat.getColor(context, R.color.vip_goods_item_price_def);
        target.color = ContextCompat.getColor(context, R.color.vip_goods_item_price);
    }

    @Override
    public void unbind() {
        VIPGoodsItem_88 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvDesc = null;
        target.tvPrice = null;
        target.tvPriceLabel = null;
        target.tvPriceOri = null;
        target.getTvPriceOriLable = null;
    }
}
