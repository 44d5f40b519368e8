/*
 * Shows one recharge price option: a formatted pay price, a second displayed price and an optional
 * gift label, styled as selected or normal. setPrices stores the three strings and calls
 * refreshViews, which formats them and reapplies the style that matches the selected flag. The
 * child views come from the layout inflated in the constructor, but their fields are only assigned
 * when ButterKnife binds them in onFinishInflate, so the style methods null-check them. setSele
 * changes only the flag, and updateSelectState applies it.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.ajvCPO3.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RechargePriceButtonV2 extends RelativeLayout {

    /**
     * Fixed two-decimal pattern, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private final DecimalFormat moneyFormat;
    @BindView(R.id.tv_price_gift)
    TextView tvGiftRate;
    @BindView(R.id.tv_pay_price)
    TextView tvReal;
    @BindView(R.id.tv_price)
    TextView tvVir;
    @BindView(R.id.cl_price_rootview)
    ConstraintLayout view_price;
    /**
     * Raw strings from setPrices; price, and virPrice when it is not empty, must parse as
     * decimals, because refreshViews passes them to BigDecimal, which throws on null or
     * non-numeric text.
     */
    private String giftRate, price, virPrice;
    private boolean selected;

    public RechargePriceButtonV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_recharge_price_v2, this);
        initAttributes(context, attrs);
        // Runs before ButterKnife binding, so the view fields are still null here and only the
        // selected flag, false by default, ends up set.
        updateSelectState();
        moneyFormat = new DecimalFormat("0.00");
        DecimalFormat format1 = new DecimalFormat("0.##");
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    }

    private void refreshViews() {
        BigDecimal bigDecimal = new BigDecimal(price);
        String realPrice = moneyFormat.format(bigDecimal.doubleValue());
        tvReal.setText(getContext().getString(R.string.sts_13007, realPrice));

        String newPrice_1 = moneyFormat.format(bigDecimal.doubleValue());
        // With no virPrice the second label shows the pay price bare, without the sts_13007
        // wrapper; otherwise virPrice is formatted and wrapped the same way as the pay price.
        if (TextUtils.isEmpty(virPrice)) {
            tvVir.setText(newPrice_1);
        } else {
            bigDecimal = new BigDecimal(virPrice);
            String newPrice_2 = moneyFormat.format(bigDecimal.doubleValue());
            tvVir.setText(getContext().getString(R.string.sts_13007, newPrice_2));
        }

        if (tvGiftRate != null) {
            // Null or empty gift text hides the label with GONE, so it takes no layout space.
            if (giftRate == null || giftRate.equals("")) {
                tvGiftRate.setVisibility(View.GONE);
            } else {
                tvGiftRate.setText(giftRate);
                tvGiftRate.setVisibility(View.VISIBLE);
                Log.e("", "setViews:<===>" + giftRate);
            }
        }
        // Restyles after the texts change and keeps the current selection.
        updateSelectState();
    }

    public void updateSelectState() {
        if (selected) {
            setSelectedStyle();
        } else {
            setNormalStyle();
        }
    }

    public void setPrices(String price, String giftRate, String virPrice) {
        this.price = price;
        this.giftRate = giftRate;
        this.virPrice = virPrice;
        refreshViews();
    }

    public void setSelectedStyle() {
        if (view_price != null) {
            view_price.setBackground(getResources().getDrawable(R.drawable.bg_rechargt_price_ve_select));
        }
        if (tvReal != null) {
            tvReal.setBackground(getResources().getDrawable(R.drawable.bg_recharge_price_select));
            tvReal.setTextColor(Color.parseColor("#ffFFFFFF"));
        }
        // Recording the flag here means later refreshViews or updateSelectState calls keep this
        // style.
        selected = true;
    }

    public void setNormalStyle() {
        if (view_price != null) {
            view_price.setBackground(getResources().getDrawable(R.drawable.bg_rechargt_price_v2_normal));
        }
        if (tvReal != null) {
            tvReal.setBackground(getResources().getDrawable(R.drawable.bg_recharge_price_normal));
            tvReal.setTextColor(Color.parseColor("#ff1177e4"));
        }
        selected = false;
    }

    public String getPrice() {
        return price;
    }

    public boolean getSele() {
        return selected;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Assigns the @BindView fields from the children inflated in the constructor; until this
        // runs they are null.
        ButterKnife.bind(this);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Only records the flag; call updateSelectState or setPrices afterwards to restyle.
     */
    public void setSele(boolean selected) {
        this.selected = selected;
    }
}
