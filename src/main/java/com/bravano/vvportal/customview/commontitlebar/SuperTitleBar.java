package com.bravano.vvportal.customview.commontitlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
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
        btnLeft = new ImageView(context);
        btnLeft.setImageResource(android.R.drawable.ic_menu_revert);
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        btnSearch = new ImageView(context);
        btnSearch.setImageResource(android.R.drawable.ic_menu_search);
        btnSearch.setEnabled(false);
        btnRight = new ImageView(context);
        btnRight.setImageResource(android.R.drawable.ic_menu_edit);
        btnMore = new ImageView(context);
        btnMore.setImageResource(android.R.drawable.ic_menu_more);
        addView(btnLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(btnSearch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(btnRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(btnMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btnLeft.setOnClickListener(v -> {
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
        btnSearch.setEnabled(clickable);
    }
}
