/*
 * Builds and shows two styles of MessageDialog and returns each one already showing, so the caller
 * can dismiss or change it. showCopyTip gives a small dialog with the copy icon, a message of at
 * most two lines and only a positive button, and an outside tap does not close it. showTip gives a
 * top-style dialog with no buttons that an outside tap closes.
 */
package app.bookview;

import android.content.Context;
import android.view.Gravity;

import com.domainname.ajvCPO3.R;

import app.core.MessageDialog;

public class TipDialogs {
    /**
     * Both methods show the dialog before returning it, so changes made by the caller apply to a
     * visible dialog.
     */
    public static MessageDialog showCopyTip(Context context, String title, String message) {
        MessageDialog d2 = new MessageDialog(context);
        d2.setGravity(Gravity.CENTER_HORIZONTAL)
                .setTitleText(title)
                .setMessage(message)
                .setMessageColor("#80000000")
                .setMaxLines(2)
                .setIconRes(R.mipmap.icon_copy)
                .setButtonsVisible(true)
                .setPositiveOnly(true)
                .setNeutralColor("#A6000000")
                .setTopStyle(false)
                .setSmallStyle(true)
                .setTopMargin(0)
                .setDividerColor("#A6000000")
                .setDividerMargin(0)
                .setCancelableOnTouchOutside(false)
                .setAutoDismiss(false, 2000)
                .show();
        return d2;
    }

    public static MessageDialog showTip(Context context, String title, String message) {
        MessageDialog d2 = new MessageDialog(context);
        d2.setGravity(Gravity.CENTER_HORIZONTAL)
                .setTitleText(title)
                .setMessage(message)
                .setButtonsVisible(false)
                .setTopStyle(true)
                .setTopMargin(0)
                .setCancelableOnTouchOutside(true)
                .setAutoDismiss(false, 2000)
                .show();
        return d2;
    }
}
