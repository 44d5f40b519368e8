/*
 * Gives a ConstraintLayout a pressed look: its background turns a light grey on touch-down and
 * goes transparent on release or cancel.
 */
package com.bravano.vvportal.meltetor.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SelectorCL extends ConstraintLayout {

    public SelectorCL(Context context) {
        super(context);
        init();
    }

    public SelectorCL(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public SelectorCL(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private int pressColor;
    private boolean enabled;

    private void init() {
        // Every constructor calls init, so each instance starts enabled with this colour until
        // setPressColor changes it.
        pressColor = Color.parseColor("#eeeeee");
        enabled = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, only the colour change is skipped; touches are still dispatched to the
        // children.
        if (enabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackgroundColor(pressColor);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A colour of 0 is fully transparent, so the background is cleared.
                    setBackgroundColor(0);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getPressColor() {
        return pressColor;
    }

    /**
     * Affects only the press colour; the view itself stays enabled for touches.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setPressColor(int pressColor) {
        this.pressColor = pressColor;
    }
}
