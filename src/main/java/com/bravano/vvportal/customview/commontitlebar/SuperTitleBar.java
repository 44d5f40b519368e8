/*
 * Inflates a fixed layout into this horizontal row and looks up its five views once. Every tap is
 * routed to whichever listener is set at tap time, so setting or replacing the listener later
 * needs no rewiring. The two style methods switch the same four icons between one tint colour and
 * their drawables' own colours. A page may call them in either order, any number of times.
 */
package com.bravano.vvportal.customview.commontitlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import com.domainname.portal.R;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import titlebar.TitleClickListener;

/**
 * Page title bar: back button on the left, the title, then search, right-action and more buttons.
 * Taps go to the TitleClickListener; the search button stays off until a page enables it.
 */
public class SuperTitleBar extends LinearLayout {
    private final ImageView btnLeft;
    private final TextView tvTitle;
    private final ImageView btnSearch;
    private final ImageView btnRight;
    private final ImageView btnMore;
    private TitleClickListener listener;

    public SuperTitleBar(Context context) {
        this(context, null);
    }

    public SuperTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot is true, so the layout's children join this LinearLayout directly; the
        // findViewById calls below must come after it, and each id must exist in that layout or
        // the click wiring that follows fails on a null view.
        LayoutInflater.from(context).inflate(R.layout.view_super_title_bar, this, true);
        btnLeft = findViewById(R.id.super_title_left);
        tvTitle = findViewById(R.id.super_title_text);
        btnSearch = findViewById(R.id.super_title_search);
        btnRight = findViewById(R.id.super_title_right);
        btnMore = findViewById(R.id.super_title_more);
        btnLeft.setOnClickListener(v -> {
            // Taps that come before setTitleClickListener, or after it is given null, are dropped
            // rather than failing.
            if (listener != null) listener.onLeftClick();
        });
        tvTitle.setOnClickListener(v -> {
            if (listener != null) listener.onDetailClick();
        });
        btnSearch.setOnClickListener(v -> {
            if (listener != null) listener.onSearchClick();
        });
        btnRight.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick();
        });
        btnMore.setOnClickListener(v -> {
            if (listener != null) listener.onMoreClick();
        });
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /** A book's own title style: light (white) title and buttons when light, else dark. */
    public void applyCustomStyle(boolean light) {
        // ImageView.setColorFilter(int) uses SRC_ATOP, so each icon's visible pixels all become
        // the one colour; for example, light gives white icons on whatever background the page
        // draws.
        int color = light ? Color.WHITE : Color.BLACK;
        tvTitle.setTextColor(color);
        for (ImageView button : new ImageView[]{btnLeft, btnSearch, btnRight, btnMore}) {
            button.setColorFilter(color);
        }
    }

    /** The default style: dark title, buttons in their own colours. */
    public void applyDefaultStyle() {
        tvTitle.setTextColor(Color.BLACK);
        for (ImageView button : new ImageView[]{btnLeft, btnSearch, btnRight, btnMore}) {
            button.clearColorFilter();
        }
    }

    public void setBtnSearchClickable(boolean clickable) {
        // A disabled view gets no click events, so onSearchClick does not fire while this is
        // false.
        btnSearch.setEnabled(clickable);
    }
}
