/*
 * Card for one VIP goods entry. It inflates its layout into itself, binds its text views and price
 * colours through ButterKnife, and picks a background drawable from the view's selected state.
 * bindPrice decides which price is shown as current and hands the struck-through original price to
 * setItemOriPrice. The card also holds the VipCard and gift book list given to it, which it only
 * stores and returns.
 */
package com.bravano.vvportal.vip;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.app.R;

import app.bookmeta.Book;
import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class VIPGoodsItem_88 extends ConstraintLayout {
    @BindView(R.id.tv_vip_goods_item_name)
    TextView tvName;

    @BindView(R.id.tv_vip_goods_item_desc)
    TextView tvDesc;

    @BindView(R.id.tv_vip_goods_item_price)
    TextView tvPrice;

    @BindView(R.id.tv_vip_goods_item_price_ori)
    TextView tvPriceOri;

    @BindView(R.id.tv_vip_goods_item_price_label)
    TextView tvPriceLabel;

    @BindView(R.id.tv_vip_goods_item_price_label_ori)
    TextView getTvPriceOriLable;

    @BindColor(R.color.vip_goods_item_price_def)
    int colorDef;

    @BindColor(R.color.vip_goods_item_price)
    int color;

    private VipCard vipCard;

    /**
     * Starts as an empty list, so getGiftBookList returns non-null before any setter call;
     * setGiftBookListData can still replace it with null.
     */
    private List<Book> giftBooks = new ArrayList<>();

    public VIPGoodsItem_88(Context context) {
        super(context);
        inflateLayout(context);
        // Created in code, so onFinishInflate does not run; bind here instead.
        ButterKnife.bind(this);
        updateBackground();
    }

    /**
     * Used for XML inflation, where onFinishInflate does the binding and sets the first background
     * once this view's children are in place.
     */
    public VIPGoodsItem_88(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.layout_vip_goods_item_88, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        updateBackground();
    }

    /**
     * Picks bg_vip_item when selected and bg_corner_vip_goods_item_88 otherwise. Nothing in this
     * class reacts to setSelected, so callers must call this again after changing selection for
     * the background to follow.
     */
    public void updateBackground() {
        Drawable drawable;
        if (isSelected()) {
            drawable = getResources().getDrawable(R.drawable.bg_vip_item);
        } else {
            drawable = getResources().getDrawable(R.drawable.bg_corner_vip_goods_item_88);
        }
        setBackground(drawable);
    }

    /**
     * 价格展示处理
     * @param price         原始价格
     * @param discountPrice 折扣价格
     * @param discountStart 折扣开始时间
     * @param discountEnd   折扣结束时间
     */
    public void bindPrice(String price, double discountPrice, String vipItemName, String desc, long discountStart, long discountEnd) {
        // A null or empty price string counts as unusable, and NaN is the only discount value
        // treated as missing.
        boolean priceCanUse = !TextUtils.isEmpty(price);
        boolean discountPriceCanUse = !Double.isNaN(discountPrice);
        AppLogger.info("Tag", " ==================================");
        AppLogger.info("Tag", " price == " + price);
        AppLogger.info("Tag", " discountPrice == " + discountPrice);
        AppLogger.info("Tag", " priceValid == " + priceCanUse);
        AppLogger.info("Tag", " fakePriceValid == " + discountPriceCanUse);
        AppLogger.info("Tag", " name == " + vipItemName);
        AppLogger.info("Tag", " discountStart == " + discountStart);
        AppLogger.info("Tag", " discountEnd == " + discountEnd);

        // This is epoch seconds, so discountStart and discountEnd must also be given in seconds.
        long now = System.currentTimeMillis()/1000;

        // Both ends are exclusive: with start 1000 and end 2000, a now of exactly 1000 or 2000 is
        // outside the window, so the plain price is shown.
        boolean isInTime = now > discountStart && now < discountEnd;

        if (priceCanUse && discountPriceCanUse) {
            // The match is textual on String.valueOf, so a discount of 30.0 equals a price of
            // "30.0" but not one of "30".
            if (String.valueOf(discountPrice).equals(price) || !isInTime) {
                //折扣价等于原价 或 当前时间不在折扣范围内
                tvPrice.setText(price);
                setItemOriPrice(null);
            } else{
                //折扣
                tvPrice.setText(String.valueOf(discountPrice));
                setItemOriPrice(price);
            }
        } else if (discountPriceCanUse) {
            tvPrice.setText(String.valueOf(discountPrice));
            setItemOriPrice(null);
        } else {
             // Reached when only the price is usable or neither is; the price string is shown as
             // it is, even when empty.
             tvPrice.setText(price);
            setItemOriPrice(null);
        }

        // An empty name or description leaves the earlier text in place rather than clearing it.
        if (!TextUtils.isEmpty(vipItemName)) {
            tvName.setText(vipItemName);
        }

        if (!TextUtils.isEmpty(desc)) {
            tvDesc.setText(desc);
        }
    }

    public void setGiftBookListData(List<Book> books) {
        this.giftBooks = books;
    }

    public void setVipCardData(VipCard card) {
        this.vipCard = card;
    }

    public List<Book> getGiftBookList() {
        return giftBooks;
    }

    public VipCard getVipCard() {
        return vipCard;
    }

    /**
     * Null or empty hides both the original price and its label. Otherwise both are shown with the
     * strike-through paint flag, so the old price reads as crossed out.
     */
    public void setItemOriPrice(String ori) {
        if (TextUtils.isEmpty(ori) ) {
            tvPriceOri.setVisibility(View.GONE);
            getTvPriceOriLable.setVisibility(View.GONE);
        } else {
            tvPriceOri.setText(ori);
            tvPriceOri.setVisibility(View.VISIBLE);
            getTvPriceOriLable.setVisibility(View.VISIBLE);
            tvPriceOri.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            getTvPriceOriLable.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
