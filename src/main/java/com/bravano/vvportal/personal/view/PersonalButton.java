package com.bravano.vvportal.personal.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the personal centre menu: icon, label, an optional title and extra text on the
 * right, a next arrow and a bottom line. Inflated as the root of layout_personal_btn.
 */
public class PersonalButton extends LinearLayout {
    protected final LinearLayout row;
    protected final ImageView ivIcon;
    protected final TextView tvText;
    protected final TextView tvTitle;
    protected final TextView tvSpecial;
    protected final ImageView ivNext;
    protected final View bottomLine;

    public PersonalButton(Context context) {
        this(context, null);
    }

    public PersonalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(15);
        row.setPadding(pad, 0, pad, 0);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
        ivIcon = new ImageView(context);
        row.addView(ivIcon, new LayoutParams(dp(22), dp(22)));
        tvText = new TextView(context);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvText.setTextColor(Color.parseColor("#333333"));
        tvText.setPadding(dp(10), 0, 0, 0);
        row.addView(tvText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvTitle.setTextColor(Color.parseColor("#999999"));
        tvTitle.setVisibility(GONE);
        row.addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvSpecial = new TextView(context);
        tvSpecial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvSpecial.setTextColor(Color.parseColor("#999999"));
        tvSpecial.setVisibility(GONE);
        row.addView(tvSpecial, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ivNext = new ImageView(context);
        ivNext.setImageResource(android.R.drawable.ic_media_play);
        row.addView(ivNext, new LayoutParams(dp(14), dp(14)));
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
    }

    public void setText(int resId) {
        tvText.setText(resId);
    }

    public void setTvtitleVisible(int visibility) {
        tvTitle.setVisibility(visibility);
    }

    public void settvtitleText(CharSequence text) {
        tvTitle.setText(text);
    }

    public void setTextSpecialVisible(int visibility) {
        tvSpecial.setVisibility(visibility);
    }

    public void setNextBtnVisible(int visibility) {
        ivNext.setVisibility(visibility);
    }

    public void setBLVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }
}
