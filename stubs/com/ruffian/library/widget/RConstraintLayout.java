// Stand-in for RWidgetHelper's RConstraintLayout (com.ruffian.library:RWidgetHelper-AndroidX,
// JitPack only; no public Maven registry serves it). A ConstraintLayout drawn as a card (rounded
// corners, shadow alpha) through its CardLayoutHelper.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ruffian.library.widget.helper.CardLayoutHelper;

/**
 * attrs are not read into the helper here; RWidgetHelper takes corner and shadow settings from the
 * layout attributes.
 */
public class RConstraintLayout extends ConstraintLayout {
    private final CardLayoutHelper helper;

    public RConstraintLayout(Context context) {
        this(context, null);
    }

    public RConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new CardLayoutHelper(this);
    }

    public CardLayoutHelper getHelper() {
        return helper;
    }
}
