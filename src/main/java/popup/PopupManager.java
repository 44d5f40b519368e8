/*
 * Dismisses the DialogFragment tagged FRAG_PAY in whichever activity is in front.
 */
package popup;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;

/** The pop-up sheet over the page in front: the pay sheet (FRAG_PAY) a page opens to sell itself. */
public final class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    /** Closes the pay sheet of the page in front, if one is shown. */
    public void close() {
        Activity top = ActivityUtils.getTopActivity();
        // Only a FragmentActivity has the support fragment manager; any other front activity, or
        // none at all, leaves nothing to close.
        if (!(top instanceof FragmentActivity)) return;
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) top).getSupportFragmentManager().findFragmentByTag("FRAG_PAY");
        // dismissAllowingStateLoss lets the close go through even after the activity has saved its
        // state.
        if (sheet != null) sheet.dismissAllowingStateLoss();
    }
}
