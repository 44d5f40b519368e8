/*
 * A plain FrameLayout with the two standard constructors; the one taking an AttributeSet lets it
 * be declared in layout XML.
 */
package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container the media controls (player bar) of a screen are shown in. */
public class ContainerMediaCTL extends FrameLayout {
    public ContainerMediaCTL(Context context) {
        super(context);
    }

    public ContainerMediaCTL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
