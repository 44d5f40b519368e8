/*
 * Inflates a grid cell into a vertical LinearLayout, gives its background view the id from
 * backgroundId, and keeps a width that can be applied again after a grid replaces the layout
 * params. The expected order is: setWight, add the cell to its grid, then applyStyle. The other
 * setters pass text, icon and visibility to the child views.
 */
package com.bravano.vvportal.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.domainname.app.R;

/**
 * A cell of the personal menu grid: an icon or a big title above a label, on a background
 * (id personal_vip_bg) that callers tag and listen on. Root of layout_personal_btn_newstyle.
 */
public class PersonalGridButton extends LinearLayout {
    protected final ConstraintLayout background;
    protected final ImageView ivIcon;
    protected final TextView tvTitle;
    protected final TextView tvText;
    /**
     * WRAP_CONTENT also means that no width was set, and in that case applyStyle does nothing.
     */
    private int wight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PersonalGridButton(Context context) {
        this(context, null);
    }

    public PersonalGridButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_personal_grid_button, this);
        background = findViewById(R.id.personal_grid_background);
        // After this the background can be found only by the id from backgroundId, no longer by
        // its layout id. This runs inside the constructor, so an override must not use subclass
        // fields, which are not yet set.
        background.setId(backgroundId());
        ivIcon = findViewById(R.id.personal_grid_icon);
        tvTitle = findViewById(R.id.personal_grid_title);
        tvText = findViewById(R.id.personal_grid_text);
    }

    protected int backgroundId() {
        return R.id.personal_vip_bg;
    }

    /** Sets the cell width in pixels. */
    public void setWight(int width) {
        wight = width;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the cell has a parent it has no layout params, so new ones are made with the
        // width and a wrapped height. Otherwise the existing params keep their type and only their
        // width changes.
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = width;
        setLayoutParams(lp);
    }

    /** Re-applies the cell width after the cell was added to its grid (which replaces the params). */
    public void applyStyle() {
        // Example: setWight(300), then adding the cell with the grid's own params, leaves the
        // width those params give; applyStyle sets it back to 300.
        if (wight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            setWight(wight);
        }
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitleVisible(int visibility) {
        tvTitle.setVisibility(visibility);
    }

    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setIconVisible(int visibility) {
        ivIcon.setVisibility(visibility);
    }
}
