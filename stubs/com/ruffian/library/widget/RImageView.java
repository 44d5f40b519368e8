// Stand-in for RWidgetHelper's RImageView (com.ruffian.library:RWidgetHelper-AndroidX, JitPack only;
// no public Maven registry serves it). An ImageView whose image and background are clipped to
// rounded corners.
package com.ruffian.library.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class RImageView extends ImageView {
    private float cornerRadius;

    public RImageView(Context context) {
        this(context, null);
    }

    public RImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs are not read here; RWidgetHelper's RImageView takes its corner radius from layout
     * attributes.
     */
    public RImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    /** Corner radius in pixels for all four corners; 0 gives square corners. */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        setClipToOutline(radius > 0);
        invalidateOutline();
    }
}
