package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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
    private float titleSizePx = -1;
    private int titleColor = Color.BLACK;
    private boolean microLib;
    private int microLibStyle;

    public PopupFragmentTitle(Context context) {
        this(context, null);
    }

    public PopupFragmentTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));

        returnButton = new ImageView(context);
        returnButton.setImageResource(R.mipmap.icon_left_back);
        returnButton.setScaleType(ImageView.ScaleType.CENTER);
        int pad = (int) (12 * density);
        returnButton.setPadding(pad, pad, pad, pad);
        returnButton.setOnClickListener(v -> {
            if (returnCallback != null) returnCallback.onReturn();
        });
        addView(returnButton, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (48 * density),
                Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(titleColor);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleParams.leftMargin = titleParams.rightMargin = (int) (56 * density);
        addView(titleView, titleParams);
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
        this.titleColor = Color.parseColor(color);
    }

    public void applyTitleStyle() {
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
        setMicroLibStyle(microLib, libId);
    }
}
