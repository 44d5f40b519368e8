/*
 * Adds nothing to Switch; the two-argument constructor is the one layout inflation calls, so it
 * must stay.
 */
package com.bravano.vvportal.customview.swbtn;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.Switch;

/** The on/off switch of the permission page (fragment_permission_close) and the readers' settings. */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
