// Stand-in for RWidgetHelper's layout helper (com.ruffian.library:RWidgetHelper-AndroidX, JitPack
// only; no public Maven registry serves it). It gives its view a rounded outline: the content is
// clipped to the corner radius, and the elevation shadow follows the outline with the given alpha.
package com.ruffian.library.widget.helper;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CardLayoutHelper {
    private final View view;
    private float cornerRadius;
    private float shadowAlpha = 1f;

    public CardLayoutHelper(View view) {
        this.view = view;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), cornerRadius);
                outline.setAlpha(shadowAlpha);
            }
        });
    }

    /** Corner radius in pixels; 0 gives square corners. */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        view.setClipToOutline(radius > 0);
        view.invalidateOutline();
    }

    /** Opacity of the elevation shadow, from 0 (none) to 1 (full). */
    public void setShadowAlpha(float alpha) {
        shadowAlpha = alpha;
        view.invalidateOutline();
    }
}
