/*
 * Base listener for update dialog buttons in which every callback does nothing, so any press that
 * is not overridden is ignored.
 */
package lesson;

import android.view.View;

/**
 * Dialog button callbacks with empty bodies, so a listener overrides only the ones it needs. The
 * tag names the dialog and the view is the dialog's status view.
 */
public class DialogListenerAdapter implements com.bravano.vvportal.fragment.dialog.UpdateDialogFragment.ActionListener {
    /**
     * A subclass that overrides none of these still compiles, and its dialog's presses then have
     * no effect.
     */
    public void onClick(String tag, View view) {
    }

    public void onCloseDialog(String tag, View view) {
    }

    public void onDialogConfirmed(String tag, View view) {
    }

    public void onDialogHidden(String tag, View view) {
    }
}
