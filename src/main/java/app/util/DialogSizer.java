/*
 * Sizes and positions dialog windows from dimension resources or device measurements. Each sizing
 * method reads the dialog's Window and does nothing when it is null; most set a gravity and then a
 * fixed, MATCH_PARENT or WRAP_CONTENT layout. setDialogSizeByType delegates to applyDialogSize,
 * which chooses between tablet dimension pairs and the full device size. setFullWidth alone also
 * tolerates a null dialog. The DialogFragment helpers change cancel behaviour instead and need the
 * fragment's dialog to exist already.
 */
package app.util;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;

import app.device.DeviceUtil;

public class DialogSizer {

    /**
     * Centers the window at the fixed audio progress width and height taken from the given
     * resources.
     */
    public static void setAudioProgressSize(Dialog d, Resources r) {
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int width = r.getDimensionPixelSize(R.dimen.viewer_audio_progress_view_width);
            int height = r.getDimensionPixelSize(R.dimen.viewer_audio_progress_view_height);
            window.setLayout(width, height);
        }
    }

    public static void setHelperDialogSize(Dialog d) {
        // Reads resources from the application rather than from a caller-supplied context; the
        // same helper_dialog_size dimension sets both sides, so the window is square.
        Resources r = BaseApplication.instance.getResources();
        Window t = d.getWindow();
        if (t != null) {
            t.setGravity(Gravity.CENTER);
            int w = r.getDimensionPixelSize(R.dimen.helper_dialog_size);
            int h = r.getDimensionPixelSize(R.dimen.helper_dialog_size);
            t.setLayout(w, h);
        }
    }

    public static void setFragmentDialogCancelable(DialogFragment fragment, boolean cancelable) {
        // Applies one value to both the fragment's cancelable flag and the dialog's
        // cancel-on-touch-outside flag.
        setFragmentDialogFlags(fragment, cancelable, cancelable);
    }

    /**
     * getDialog() must return a non-null dialog, so call this after the dialog exists.
     */
    public static void setFragmentDialogFlags(DialogFragment fragment, boolean cancelable, boolean canceledOnTouchOutside) {
        fragment.setCancelable(cancelable);
        // Cancelability is set on the fragment, while the touch-outside flag goes to the Dialog
        // object itself.
        fragment.getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Sets both width and height to MATCH_PARENT and leaves gravity unchanged.
     */
    public static void setFullWidth(Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Fixed pay-dialog width with a height that follows the content, centered.
     */
    public static void setPayDialogWidthWrap(Dialog dialog, Resources resources) {
        Window window = dialog.getWindow();
        if (window != null) {
            int width = resources.getDimensionPixelSize(R.dimen.pay_dialog_width);
            window.setGravity(Gravity.CENTER);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void setDialogSizeByType(Dialog dialog, Resources resources, int type) {
        applyDialogSize(dialog, resources, type, false, false);
    }

    /**
     * Tablets and landscape screens get the fixed viewer menu width; portrait phones get full
     * width.
     */
    public static void setMenuDialogSize(Dialog dialog, Resources resources) {
        Window window = dialog.getWindow();
        if (window != null) {
            int w;
            if (DeviceUtil.isTablet() || DeviceUtil.isLandscape()) {
                w = resources.getDimensionPixelSize(R.dimen.viewer_menu_dialog_width);
            } else {
                w = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // Gravity.START anchors the window to the leading edge, and it always spans the full
            // height.
            window.setGravity(Gravity.START);
            window.setLayout(w, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Pinned to the bottom edge at full width, with height wrapping the content.
     */
    public static void setBottomDialogSize(Dialog dialog, Resources resources) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Makes the same calls as setBottomDialogSize.
     */
    public static void setBottomDialogSizeWrap(Dialog dialog, Resources resources) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Centered at the fixed pay-dialog width and height.
     */
    public static void setPayDialogSize(Dialog dialog, Resources resources) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int width = resources.getDimensionPixelSize(R.dimen.pay_dialog_width);
            int height = resources.getDimensionPixelSize(R.dimen.pay_dialog_height);
            window.setLayout(width, height);
        }
    }

    /**
     * Shares pay_dialog_width with the pay dialogs; only the height dimension differs, as in
     * setProvincePickerSize.
     */
    public static void setBloodPickerSize(Dialog dialog, Resources resources) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int width = resources.getDimensionPixelSize(R.dimen.pay_dialog_width);
            int height = resources.getDimensionPixelSize(R.dimen.blood_picker_height);
            window.setLayout(width, height);
        }
    }

    public static void setProvincePickerSize(Dialog dialog, Resources resources) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int width = resources.getDimensionPixelSize(R.dimen.pay_dialog_width);
            int height = resources.getDimensionPixelSize(R.dimen.province_picker_height);
            window.setLayout(width, height);
        }
    }

    /**
     * On a tablet without fullScreen, type 1 selects the mod_password width and height and any
     * other type the login pair. Otherwise width is the device width and height the device height,
     * or the large height when largeHeight is set; a phone call with largeHeight true yields
     * getDeviceWidth() by getDeviceLargeHeight().
     */
    public static void applyDialogSize(Dialog dialog, Resources resources, int type, boolean fullScreen, boolean largeHeight) {
        Window window = dialog.getWindow();
        if (window != null) {
            int width;
            int height;

            // fullScreen overrides the tablet check, so tablets can still get the device-sized
            // layout.
            if (!fullScreen && DeviceUtil.isTablet()) {
                if (type == 1) {
                    width = resources.getDimensionPixelSize(R.dimen.mod_password_dialog_width);
                    height = resources.getDimensionPixelSize(R.dimen.mod_password_dialog_height);
                } else {
                    width = resources.getDimensionPixelSize(R.dimen.login_dialog_width);
                    height = resources.getDimensionPixelSize(R.dimen.login_dialog_height);
                }
            } else {
                width = DeviceUtil.getDeviceWidth();
                if (!largeHeight) {
                    height = DeviceUtil.getDeviceHeight();
                } else {
                    height = DeviceUtil.getDeviceLargeHeight();
                }
            }

            // Gravity is centered whichever branch chose the size.
            window.setGravity(Gravity.CENTER);
            window.setLayout(width, height);
        }
    }
}
