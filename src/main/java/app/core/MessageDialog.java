/*
 * Shows a message dialog with a title, a message and up to three buttons, configured through
 * chained setters that only store values in fields. onCreate inflates the layout, binds the views,
 * applies the stored settings and wires the buttons and message to a ButtonListener. show applies
 * the settings again after super.show, so values changed between shows take effect. The settings
 * can only be applied once the views exist, and this holds because super.show runs onCreate on the
 * first show. On that first show the settings are therefore applied twice.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;

import util.ColorUtil;
import util.DensityUtils;

public class MessageDialog extends Dialog {

    /**
     * Read at click time, so it can be set or replaced after the dialog is shown; while it is
     * null, clicks are ignored.
     */
    public ButtonListener listener;

    private TextView titleView;

    private TextView messageView;

    private Button negativeButton;

    private Button positiveButton;

    private Button neutralButton;

    private ConstraintLayout buttonRootLayout;

    private String titleText;

    private String negativeText;

    private String positiveText;

    private String messageText;

    private String neutralText;

    private String neutralColor;

    private String positiveColor;

    private String messageColor;

    private View dividerView;

    /**
     * A value of -1 here and in dividerMargin, topMargin and maxLines means the setting is not
     * applied.
     */
    private int iconRes = -1;

    private boolean negativeHidden = false;

    /**
     * When true, only the neutral button is shown; see applyViews.
     */
    private boolean positiveOnly = false;

    private String dividerColor = null;

    private int dividerMargin = -1;

    private boolean buttonsVisible = true;

    // title alignment: 1 = center, 2 = right, anything else = left
    private int gravity = 0;

    private int maxLines = -1;

    private boolean smallStyle = false;

    private boolean topStyle = false;

    private int topMargin = -1;

    private boolean cancelOnTouchOutside = false;

    private boolean autoDismiss = false;

    /**
     * Milliseconds before an automatic dismiss, kept unless setAutoDismiss enables it with a new
     * value.
     */
    private int autoDismissDelay = 2000;

    public interface ButtonListener {

        void onPositiveClick();

        void onNegativeClick();

        void onMessageClick();

        void onNeutralClick();
    }

    public MessageDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * Disabling keeps the earlier delay and enabling replaces it; for example (true, 500)
     * dismisses half a second after each application of the settings.
     */
    public MessageDialog setAutoDismiss(boolean autoDismiss, int autoDismissDelay) {
        this.autoDismiss = autoDismiss;
        if (autoDismiss) this.autoDismissDelay = autoDismissDelay;
        return this;
    }

    public MessageDialog setCancelableOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    /**
     * Pins the window to the top of the screen, 80 pixels narrower than the display, and applies
     * topMargin to the message.
     */
    public MessageDialog setTopStyle(boolean topStyle) {
        this.topStyle = topStyle;
        return this;
    }

    public MessageDialog setButtonsVisible(boolean buttonsVisible) {
        this.buttonsVisible = buttonsVisible;
        return this;
    }

    public MessageDialog setNeutralText(String neutralText) {
        this.neutralText = neutralText;
        return this;
    }

    public MessageDialog setSmallStyle(boolean smallStyle) {
        this.smallStyle = smallStyle;
        return this;
    }

    public MessageDialog setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public MessageDialog setPositiveOnly(boolean positiveOnly) {
        this.positiveOnly = positiveOnly;
        return this;
    }

    /**
     * An empty message leaves the layout's own text in place and also skips messageColor and
     * maxLines.
     */
    public MessageDialog setMessage(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public MessageDialog setMessageColor(String messageColor) {
        this.messageColor = messageColor;
        return this;
    }

    /**
     * Limits the message to this many lines and ends longer text with an ellipsis.
     */
    public MessageDialog setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public MessageDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MessageDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Parsed with ColorUtil when the settings are applied; null keeps the layout's color.
     */
    public MessageDialog setDividerColor(String dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public MessageDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    public void show() {
        // On first use, super.show creates the dialog, which binds the views that applyViews
        // needs.
        super.show();
        applyViews();
    }

    /**
     * Side margins of the divider in dp; its top margin is then fixed at 20 dp.
     */
    public MessageDialog setDividerMargin(int dividerMargin) {
        this.dividerMargin = dividerMargin;
        return this;
    }

    public MessageDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MessageDialog setPositiveColor(String positiveColor) {
        this.positiveColor = positiveColor;
        return this;
    }

    public MessageDialog setNegativeHidden(boolean negativeHidden) {
        this.negativeHidden = negativeHidden;
        return this;
    }

    public MessageDialog setNeutralColor(String neutralColor) {
        this.neutralColor = neutralColor;
        return this;
    }

    public MessageDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * Message top margin in raw pixels, used only with topStyle or smallStyle.
     */
    public MessageDialog setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_wordsrember_learnfinish);
        // A default only; applyViews replaces it with cancelOnTouchOutside.
        this.setCanceledOnTouchOutside(false);

        bindViews();
        applyViews();
        bindButtonListeners();
    }

    private void applyMessageTopMargin() {
        // Assumes the message sits in a LinearLayout, otherwise the cast fails. Missing params are
        // replaced by wrap-content ones, but these are only assigned when topMargin is set.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (topMargin != -1) {
            params.topMargin = topMargin;
            messageView.setLayoutParams(params);
        }
    }

    private void scheduleDismiss() {
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread. Each call posts its own dismiss, and none are cancelled.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, autoDismissDelay);
    }

    private void bindButtonListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });

        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNeutralClick();
                }
            }
        });
        // The message view is clickable as well and reports to onMessageClick.
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick();
                }
            }
        });

    }

    private void bindViews() {
        negativeButton = findViewById(R.id.negtive);
        positiveButton = findViewById(R.id.positive);
        neutralButton = findViewById(R.id.comtive);
        titleView = findViewById(butterknife.R.id.title);
        messageView = findViewById(com.yalantis.ucrop.R.id.message);
        buttonRootLayout = findViewById(R.id.dialg_buttom_rootview);
        LinearLayout dialogView = findViewById(R.id.dialog_root_view);
        dividerView = findViewById(R.id.view);
    }

    private void applyViews() {
        // Runs on every application of the settings, so each show schedules another dismiss.
        if (autoDismiss) {
            scheduleDismiss();
        }

        if (cancelOnTouchOutside) {
            this.setCanceledOnTouchOutside(true);
        } else {
            this.setCanceledOnTouchOutside(false);
        }
        applyWindowParams();

        // The cast assumes the title's parent is a LinearLayout.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        switch (gravity) {
            case 1:
                titleParams.gravity = Gravity.CENTER;
                break;
            case 2:
                titleParams.gravity = Gravity.RIGHT;
                break;
            default:
                titleParams.gravity = Gravity.LEFT;
                break;
        }

        titleView.setLayoutParams(titleParams);
        // An empty or null title removes the title view from the layout.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
            if (!TextUtils.isEmpty(messageColor)) {
                messageView.setTextColor(ColorUtil.parseColor(messageColor));
            }
            if (maxLines != -1) {
                messageView.setMaxLines(maxLines);
                messageView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        // The icon is drawn to the right of the message text.
        if (iconRes != -1) {
            Drawable drawable = BaseApplication.instance.getResources().getDrawable(iconRes, null);
            messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        if (topStyle) {
            applyMessageTopMargin();
        }
        // Small style sets 16 dp side margins on the message, left-aligns it at 14 sp, and gives
        // the neutral button 14 dp vertical and 10 px horizontal padding.
        if (smallStyle) {
            applyMessageTopMargin();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
            params.setMargins(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);
            messageView.setLayoutParams(params);
            messageView.setGravity(Gravity.START);
            messageView.setTextSize(14);
            neutralButton.setPadding(10, DensityUtils.dpToPx(14), 10, DensityUtils.dpToPx(14));
        }
        // Empty button texts fall back to fixed default labels.
        positiveButton.setText(!TextUtils.isEmpty(positiveText) ? positiveText : "重置");
        if (!TextUtils.isEmpty(positiveColor)) {
            positiveButton.setTextColor(ColorUtil.parseColor(positiveColor));
        }
        negativeButton.setText(!TextUtils.isEmpty(negativeText) ? negativeText : "取消");
        neutralButton.setText(!TextUtils.isEmpty(neutralText) ? neutralText : "确定");
        if (!TextUtils.isEmpty(neutralColor)) {
            neutralButton.setTextColor(ColorUtil.parseColor(neutralColor));
        }

        if (negativeHidden) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
        }

        // Applied after negativeHidden, so it wins: with positiveOnly true, the negative and
        // positive buttons are hidden and only the neutral button shows, whatever negativeHidden
        // says.
        if (positiveOnly) {
            neutralButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        } else {
            neutralButton.setVisibility(View.GONE);
        }
        // Hiding the row hides every button regardless of the flags above.
        if (buttonsVisible) {
            buttonRootLayout.setVisibility(View.VISIBLE);
        } else {
            buttonRootLayout.setVisibility(View.GONE);
        }
        if (dividerColor != null) {
            dividerView.setBackgroundColor(ColorUtil.parseColor(dividerColor));
        }
        if (dividerMargin != -1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            params.setMargins(DensityUtils.dpToPx(dividerMargin), DensityUtils.dpToPx(20), DensityUtils.dpToPx(dividerMargin), 0);
            dividerView.setLayoutParams(params);
        }
    }

    private void applyWindowParams() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps every window setting not changed below.
            params.copyFrom(dialogWindow.getAttributes());

            Point size = new Point();
            this.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
            if (topStyle) {
                // The width is the display width minus 80 pixels, so a 1080-pixel display gives
                // 1000, and the window sits 20 pixels below the top. Otherwise the window is
                // centered at its existing width.
                params.width = size.x - 80;
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                params.y = 20;
            } else {
                params.gravity = Gravity.CENTER;
            }

            dialogWindow.setAttributes(params);
        }
    }
}
