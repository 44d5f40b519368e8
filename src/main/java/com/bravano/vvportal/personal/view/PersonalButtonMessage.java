package com.bravano.vvportal.personal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The messages row of the personal menu: a red badge shows the unread count.
 * Root of layout_personal_btn_message.
 */
public class PersonalButtonMessage extends PersonalButtonSpecial {
    private final TextView tvCount;

    public PersonalButtonMessage(Context context) {
        this(context, null);
    }

    public PersonalButtonMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvSpecial.setVisibility(GONE);
        tvCount = new TextView(context);
        tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvCount.setTextColor(Color.WHITE);
        tvCount.setGravity(Gravity.CENTER);
        tvCount.setMinWidth(dp(18));
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(dp(9));
        tvCount.setBackground(badge);
        tvCount.setVisibility(GONE);
        row.addView(tvCount, row.indexOfChild(ivNext), new LayoutParams(LayoutParams.WRAP_CONTENT, dp(18)));
    }

    public String getCount() {
        return tvCount.getText().toString();
    }

    public void setCount(String count) {
        tvCount.setText(count);
    }

    public void showCount() {
        tvCount.setVisibility(VISIBLE);
    }

    public void hideCount() {
        tvCount.setVisibility(GONE);
    }
}
