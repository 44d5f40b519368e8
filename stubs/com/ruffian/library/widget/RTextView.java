// Stand-in for RWidgetHelper's RTextView (com.ruffian.library:RWidgetHelper-AndroidX, JitPack only;
// no public Maven registry serves it). A TextView styled by state through its ShapeHelper.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ruffian.library.widget.helper.ShapeHelper;

public class RTextView extends TextView {
    private final ShapeHelper helper;

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs are not read here; RWidgetHelper takes the state colours and corners from the layout
     * attributes.
     */
    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new ShapeHelper(this);
    }

    public ShapeHelper getHelper() {
        return helper;
    }
}
