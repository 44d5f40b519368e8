package com.bravano.vvportal.personal.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.domainname.app.R;

/**
 * A cell of the personal menu grid: an icon or a big title above a label, on a background
 * (id personal_vip_bg) that callers tag and listen on. Root of layout_personal_btn_newstyle.
 */
public class PersonalGridButton extends LinearLayout {
    protected final ConstraintLayout background;
    protected final ImageView ivIcon;
    protected final TextView tvTitle;
    protected final TextView tvText;
    private int wight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PersonalGridButton(Context context) {
        this(context, null);
    }

    public PersonalGridButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        background = new ConstraintLayout(context);
        background.setId(backgroundId());
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(8);
        column.setPadding(0, pad, 0, pad);
        background.addView(column, new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        ivIcon = new ImageView(context);
        column.addView(ivIcon, new LayoutParams(dp(28), dp(28)));
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setVisibility(GONE);
        column.addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvText = new TextView(context);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvText.setTextColor(Color.parseColor("#666666"));
        tvText.setGravity(Gravity.CENTER);
        column.addView(tvText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    protected int backgroundId() {
        return R.id.personal_vip_bg;
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Sets the cell width in pixels. */
    public void setWight(int width) {
        wight = width;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = width;
        setLayoutParams(lp);
    }

    /** Re-applies the cell width after the cell was added to its grid (which replaces the params). */
    public void applyStyle() {
        if (wight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            setWight(wight);
        }
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitleVisible(int visibility) {
        tvTitle.setVisibility(visibility);
    }

    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setIconVisible(int visibility) {
        ivIcon.setVisibility(visibility);
    }
}
