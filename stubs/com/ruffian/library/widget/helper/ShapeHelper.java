// Stand-in for RWidgetHelper's text view helper (com.ruffian.library:RWidgetHelper-AndroidX,
// JitPack only; no public Maven registry serves it). It styles a TextView by state: text colour and
// background colour for the normal and the selected state, a border in the normal state, and four
// corner radii, as a ColorStateList and a StateListDrawable of rounded shapes.
package com.ruffian.library.widget.helper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

public class ShapeHelper {
    private final TextView view;
    private int textColorNormal;
    private int textColorSelected;
    private int backgroundColorNormal = Color.TRANSPARENT;
    private int backgroundColorSelected = Color.TRANSPARENT;
    private int borderWidthNormal;
    private int borderColorNormal = Color.TRANSPARENT;
    private final float[] radii = new float[8];

    public ShapeHelper(TextView view) {
        this.view = view;
        textColorNormal = view.getCurrentTextColor();
        textColorSelected = textColorNormal;
    }

    public void setTextColorNormal(int color) {
        textColorNormal = color;
        applyTextColor();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        applyTextColor();
    }

    public void setBackgroundColorNormal(int color) {
        backgroundColorNormal = color;
        applyBackground();
    }

    public void setBackgroundColorSelected(int color) {
        backgroundColorSelected = color;
        applyBackground();
    }

    public void setBorderWidthNormal(int width) {
        borderWidthNormal = width;
        applyBackground();
    }

    public void setBorderColorNormal(int color) {
        borderColorNormal = color;
        applyBackground();
    }

    /** Radii in pixels, clockwise from the top left corner. */
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        applyBackground();
    }

    private void applyTextColor() {
        view.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{textColorSelected, textColorNormal}));
    }

    /**
     * Only the selected and normal states exist here; RWidgetHelper also styles the pressed,
     * unable and checked states.
     */
    private void applyBackground() {
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(backgroundColorSelected);
        selected.setCornerRadii(radii.clone());
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(backgroundColorNormal);
        normal.setStroke(borderWidthNormal, borderColorNormal);
        normal.setCornerRadii(radii.clone());
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, selected);
        background.addState(new int[]{}, normal);
        view.setBackground(background);
    }
}
