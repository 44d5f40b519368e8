/*
 * Inflates view_popup_fragment_title into itself and wires the return button to the callback,
 * which may be left unset. The title size and colour setters only store their values, and
 * applyTitleStyle copies both to the title view together. setLibMode simply forwards to
 * setMicroLibStyle.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.domainname.ajvCPO3.R;

/**
 * Title bar of the pages that open over the main screen: a return button on the left and the
 * page title centred. Tapping return calls the callback set with setPTFReturnCallback.
 */
public class PopupFragmentTitle extends FrameLayout {

    public interface ReturnCallback {
        void onReturn();
    }

    private final ImageView returnButton;
    private final TextView titleView;
    private ReturnCallback returnCallback;
    /**
     * A value of -1 means no size has been set, and applyTitleStyle then leaves the layout's text
     * size alone.
     */
    private float titleSizePx = -1;
    /**
     * The default is black, so calling applyTitleStyle without setTitleColor turns the title
     * black.
     */
    private int titleColor = Color.BLACK;
    private boolean microLib;
    private int microLibStyle;

    public PopupFragmentTitle(Context context) {
        this(context, null);
    }

    public PopupFragmentTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The minimum height is 48dp, for example 144px at density 3.
        setMinimumHeight((int) (48 * density));
        LayoutInflater.from(context).inflate(R.layout.view_popup_fragment_title, this, true);

        returnButton = findViewById(R.id.ptf_return);
        returnButton.setOnClickListener(v -> {
            if (returnCallback != null) returnCallback.onReturn();
        });
        titleView = findViewById(R.id.ptf_title);
    }

    public void setPTFReturnCallback(ReturnCallback callback) {
        this.returnCallback = callback;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleBackgroundColor(int color) {
        // This colours the whole bar, not only the title text.
        setBackgroundColor(color);
    }

    /**
     * Title text size in pixels; takes effect with applyTitleStyle.
     */
    public void setTitleSize(float sizePx) {
        this.titleSizePx = sizePx;
    }

    /**
     * Title colour as "#AARRGGBB" or "#RRGGBB"; takes effect with applyTitleStyle.
     */
    public void setTitleColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, and the
        // previous colour then stays in place.
        this.titleColor = Color.parseColor(color);
    }

    public void applyTitleStyle() {
        // COMPLEX_UNIT_PX applies the size as raw pixels, without scaling by density or font size.
        if (titleSizePx > 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizePx);
        titleView.setTextColor(titleColor);
    }

    public void setReturnRes(int resId) {
        returnButton.setImageResource(resId);
    }

    /**
     * Marks the bar as shown inside a micro-library page with the library's style id.
     */
    public void setMicroLibStyle(boolean microLib, int style) {
        this.microLib = microLib;
        this.microLibStyle = style;
    }

    public void setLibMode(boolean microLib, int libId) {
        // The library id is stored as the style value.
        setMicroLibStyle(microLib, libId);
    }
}
