/*
 * Shows one recharge option in a grid cell. bindItem copies the option's selection flag and price
 * fields into the price button. A tap anywhere on the cell posts a RechargeCoinClickEvent with the
 * last bound option on the default EventBus.
 */
package com.bravano.vvportal.recharge;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

import com.domainname.portal.R;
import com.bravano.vvportal.customview.RechargePriceButtonV2;

public class RechargeCoinHolderV2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.rpb)
    RechargePriceButtonV2 rpb;

    private RechargeCoin coin;

    public RechargeCoinHolderV2(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    public void bindItem(RechargeCoin coin) {
        if (coin == null) return;
        this.coin = coin;

        rpb.setSele(coin.selected);
        rpb.setPrices(coin.price, coin.amount, coin.extra);
    }

    @Override
    public void onClick(View v) {
        // Posts a null coin if the cell is tapped before any non-null bindItem; the fragment's
        // click handler drops such events.
        EventBus.getDefault().post(new RechargeCoinClickEvent(coin));
    }
}
