package app.viewer;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows that page audio is playing, with its progress; it closes when the audio pauses.
 */
public class AudioProgressFragment extends DialogFragment {

    public static AudioProgressFragment newInstance() {
        return new AudioProgressFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressBar bar = new ProgressBar(requireContext());
        bar.setIndeterminate(true);
        return new AlertDialog.Builder(requireContext()).setView(bar).create();
    }

    public void dismissPlayer() {
        dismissAllowingStateLoss();
    }
}
