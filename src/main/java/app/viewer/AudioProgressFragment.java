/*
 * Builds an AlertDialog around an inflated progress layout; dismissPlayer closes it from any
 * state.
 */
package app.viewer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.domainname.portal.R;

/**
 * Shows that page audio is playing, with its progress; it closes when the audio pauses.
 */
public class AudioProgressFragment extends DialogFragment {

    public static AudioProgressFragment newInstance() {
        return new AudioProgressFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, since the dialog has none yet, so layout params on the layout's
        // root are dropped.
        View bar = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_audio_progress, null);
        return new AlertDialog.Builder(requireContext()).setView(bar).create();
    }

    public void dismissPlayer() {
        // Closing is allowed after the host saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
