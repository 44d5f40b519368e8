/*
 * Renders a list of Purchase records, registering one layout for item type 0 and a VIP layout for
 * item type 1. convert sends audio-type items to the VIP binder and all other items to the normal
 * binder. The normal binder fills the name, team-buy, price and period text, then colours the row
 * from periodAuthorized and the timeout flags it computed along the way. Date formats and colours
 * are built once in the constructor and shared by every row. Purchase timestamps are in seconds
 * and are multiplied by 1000 before formatting.
 */
package com.bravano.vvportal.personal;

import android.graphics.Color;
import android.util.Log;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.multimedia.TimeFormatUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.bookmeta.Purchase;

public class PurchaseRecordAdapter extends BaseMultiItemQuickAdapter<Purchase, BaseViewHolder> {

    private final SimpleDateFormat buyTimeFormat;
    private final SimpleDateFormat vipBuyTimeFormat;
    private final int grayColor;
    private int priceColor;
    private int nameColor;
    private int statusColor;

    public PurchaseRecordAdapter(List<Purchase> data) {
        super(data);

        addItemType(0, R.layout.holder_purchase_record);
        addItemType(1, R.layout.holder_purchase_record_vip);

        // Patterns come from string resources and use the device locale; every row reuses these
        // instances rather than creating new ones per bind.
        buyTimeFormat = new SimpleDateFormat(BaseApplication.instance.getString(R.string.sdf_buy_time), Locale.getDefault());
        vipBuyTimeFormat = new SimpleDateFormat(BaseApplication.instance.getString(R.string.vip_buy_time), Locale.getDefault());
        grayColor = Color.parseColor("#cccccc");
        priceColor = BaseApplication.instance.getResources().getColor(R.color.c_8a8a8a);
        nameColor = BaseApplication.instance.getResources().getColor(R.color.c_333333);
        statusColor = BaseApplication.instance.getResources().getColor(R.color.orange_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, Purchase item) {

        final BaseApplication application = BaseApplication.instance;
        // Audio-type items take the VIP binder and return early, so none of the normal-row
        // colouring applies to them.
        if (item.isAudioType()) {
            bindVipRecord(helper, item, application);
            return;
        }

        bindNormalRecord(helper, item, application);
    }

    private void bindVipRecord(BaseViewHolder helper, Purchase item, BaseApplication application) {

        helper.setText(R.id.tv_purchase_vip_name, item.itemName);
        // An opened record shows the activate text in place of a price; otherwise itemBuyPrice2 is
        // formatted into the rmb string.
        if (item.isOpened()) {
            helper.setText(R.id.tv_purchase_vip_price, R.string.activate);
        } else {
            helper.setText(R.id.tv_purchase_vip_price, application.getString(R.string.rmb_with_price_2, item.itemBuyPrice2));
        }

        helper.setText(R.id.tv_purchase_vip_time, application.getString(R.string.buy_time, vipBuyTimeFormat.format(item.buyTime * 1000L)));
    }

    private void bindNormalRecord(BaseViewHolder helper, Purchase item, BaseApplication application) {

        // An itemStatus of 1 shows the whole-purchase label; any other value shows the partial
        // label with the tag count, so 3 tags format buy_record_part with 3.
        if (item.itemStatus == 1) {
            helper.setText(R.id.tv_purchase_record_name, R.string.buy_record_whole);
        } else {
            final int length = item.tags.size();
            helper.setText(R.id.tv_purchase_record_name, BaseApplication.instance.getString(R.string.buy_record_part, length));
        }

        final double price;
        // Current time in seconds, to match the second-based timestamps on the record.
        final long now = System.currentTimeMillis() / 1000;

        boolean isBuyRecordTimeout = false;
        if (item.isFreeItem()) {
            helper.setVisible(R.id.tv_purchase_record_team_buy, true);

            int requireUserNumber = item.packageFlag;
            int hasUserNumber = item.extraStatus;
            // Slots still needed: a packageFlag of 5 and an extraStatus of 3 give 2.
            int buyNumber = requireUserNumber - hasUserNumber;
            // Seconds remaining until buyTimeStamp; a positive value means the deadline is still
            // ahead.
            long count = item.buyTimeStamp - now;
            price = item.itemBuyPrice;
            // The team buy counts as in progress only when the item is not a paid unit and time
            // remains. For example, 3600 seconds left shows the in-progress text with buyNumber
            // and the formatted duration, and sets isBuyRecordTimeout for bindStateColors.
            // Otherwise the row shows the success text.
            if ((!item.isPaidUnit()) && count > 0) {
                // 拼团进行中
                String leftTime = TimeFormatUtil.formatDuration(count, application);
                helper.setText(R.id.tv_purchase_record_team_buy, application.getString(R.string.detail_team_buy_in_progress, buyNumber, leftTime));
                isBuyRecordTimeout = true;
            } else {
                // 拼团成功
                helper.setText(R.id.tv_purchase_record_team_buy, R.string.detail_team_buy_success);
            }
        } else {
            // 非免费单位
            price = item.itemBuyPrice2;
            // setGone with false hides the team-buy line for items that are not free.
            helper.setGone(R.id.tv_purchase_record_team_buy, false);
        }

        bindPriceStatus(helper, item, application, price);

        // True only when the record has a finite period and now is past buyStartTime.
        boolean isTimeOut = bindBuyTimeAndPeriod(helper, item, application, now);

        bindStateColors(helper, item, isBuyRecordTimeout, isTimeOut);
    }

    private void bindStateColors(BaseViewHolder helper, Purchase item, boolean isBuyRecordTimeout, boolean isTimeOut) {
        // Rows without period authorization are greyed out. The invalid marker is shown, and the
        // method returns early, when isTimeOut is true and the item is either not free or not in
        // an in-progress team buy.
        if (!item.periodAuthorized) {
            // 期限过期
            helper.setTextColor(R.id.tv_purchase_record_buy_time, grayColor);
            helper.setTextColor(R.id.tv_purchase_record_period_time, grayColor);
            helper.setTextColor(R.id.tv_purchase_record_name, grayColor);
            helper.setTextColor(R.id.tv_purchase_record_status, grayColor);
            helper.setTextColor(R.id.tv_purchase_record_team_buy, grayColor);

            if (!item.isFreeItem() || !isBuyRecordTimeout) {
                if (isTimeOut) {
                    // 过期
                    helper.setGone(R.id.tv_purchase_record_invalid, true);
                    return;
                }
            }
        } else {
            // Authorized rows set their colours explicitly, because recycled holders may still
            // carry grey from an earlier row.
            helper.setTextColor(R.id.tv_purchase_record_buy_time, priceColor);
            helper.setTextColor(R.id.tv_purchase_record_period_time, priceColor);
            helper.setTextColor(R.id.tv_purchase_record_team_buy, priceColor);

            helper.setTextColor(R.id.tv_purchase_record_name, nameColor);
            helper.setTextColor(R.id.tv_purchase_record_status, statusColor);
        }

        // Every path except the early return hides the invalid marker, which also resets recycled
        // rows.
        helper.setGone(R.id.tv_purchase_record_invalid, false);
    }

    private boolean bindBuyTimeAndPeriod(BaseViewHolder helper, Purchase item, BaseApplication application, long now) {
        helper.setText(R.id.tv_purchase_record_buy_time, application.getString(R.string.buy_time, buyTimeFormat.format(item.buyTime * 1000L)));   //购买时间

        boolean isTimeOut = false;
        // A buyStartTime equal to 9999999999L takes the forever text and leaves isTimeOut false.
        if (item.buyStartTime == 9999999999L) {
            helper.setText(R.id.tv_purchase_record_period_time, application.getString(R.string.period_time_forever));
        } else {
            // buyEndTime fills the first placeholder and buyStartTime the second; the timeout test
            // compares now with buyStartTime.
            helper.setText(R.id.tv_purchase_record_period_time, application.getString(R.string.period_time, buyTimeFormat.format(item.buyEndTime * 1000L), buyTimeFormat.format(item.buyStartTime * 1000L)));
            Log.e("#9981", " <setTextTime> 有效期限：" + item.buyEndTime + "_" + item.buyStartTime);
            isTimeOut = now > item.buyStartTime;
        }

        return isTimeOut;
    }

    private void bindPriceStatus(BaseViewHolder helper, Purchase item, BaseApplication application, double price) {
        if (item.isOpened()) {
            helper.setText(R.id.tv_purchase_record_status, R.string.activate);
        } else {
            // price is itemBuyPrice for free items and itemBuyPrice2 otherwise, as chosen in
            // bindNormalRecord.
            helper.setText(R.id.tv_purchase_record_status, application.getString(R.string.buy_record_price, price));
        }

    }
}
