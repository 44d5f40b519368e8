/*
 * Extends the basic menu row with a baby text inserted before the arrow and shows the special text
 * by default. It adds setters for the special text, its colour, the arrow tint and the baby text.
 */
package com.bravano.vvportal.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.view.LayoutInflater;

import com.domainname.app.R;

/**
 * A personal menu row with a coloured text on the right (e.g. "click to view", the coin
 * balance) and a baby-state text. Root of layout_personal_special and layout_personal_btn_recharge.
 */
public class PersonalButtonSpecial extends PersonalButton {
    protected final TextView tvBaby;

    public PersonalButtonSpecial(Context context) {
        this(context, null);
    }

    public PersonalButtonSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot false so it gets layout params from row. It is then added at
        // the arrow's index, so it sits just left of the arrow.
        tvBaby = (TextView) LayoutInflater.from(context).inflate(R.layout.view_personal_button_baby, row, false);
        row.addView(tvBaby, row.indexOfChild(ivNext));
        tvSpecial.setVisibility(VISIBLE);
    }

    public void setSpecialText(CharSequence text) {
        tvSpecial.setText(text);
    }

    public void setSpectVColor(int color) {
        tvSpecial.setTextColor(color);
    }

    /**
     * Tints the arrow image with a colour filter; the drawable itself is not changed.
     */
    public void setNextColor(int color) {
        ivNext.setColorFilter(color);
    }

    /**
     * This and setTconVisibility act on the same views as the parent's setTextSpecialVisible and
     * setNextBtnVisible.
     */
    public void setTOVisibility(int visibility) {
        tvSpecial.setVisibility(visibility);
    }

    public void setTconVisibility(int visibility) {
        ivNext.setVisibility(visibility);
    }

    public void setBabyText(CharSequence text) {
        tvBaby.setText(text);
    }

    public void setBabyTextVisibility(int visibility) {
        tvBaby.setVisibility(visibility);
    }
}
