/*
 * The same grid cell with a different background id, so callers find a wide cell's background
 * apart from a normal cell's. setTitleText just calls setTitle.
 */
package com.bravano.vvportal.personal.view;

import android.content.Context;
import android.util.AttributeSet;

import com.domainname.app.R;

/**
 * A wide cell of the personal menu's two-column grid (background id personal_vip_bg_grid_double).
 * Root of layout_personal_btn_newstyle_double.
 */
public class PersonalGridButtonDouble extends PersonalGridButton {

    public PersonalGridButtonDouble(Context context) {
        this(context, null);
    }

    public PersonalGridButtonDouble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the parent constructor, so it returns a constant and uses no fields.
     */
    @Override
    protected int backgroundId() {
        return R.id.personal_vip_bg_grid_double;
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }
}
