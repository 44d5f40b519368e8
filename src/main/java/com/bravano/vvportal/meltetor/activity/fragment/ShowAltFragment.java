/*
 * Shows the alt text given as the "alt" argument in a single TextView and passes a tap back to the
 * host activity.
 */
package com.bravano.vvportal.meltetor.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.domainname.ajvCPO3.R;

/**
 * Shows the alternative text of an element of the book over the page; a tap closes it through the
 * host's AltCallback.
 */
public class ShowAltFragment extends Fragment {

    /**
     * The host activity must implement this: a tap casts requireActivity() to it, so any other
     * host throws ClassCastException.
     */
    public interface AltCallback {
        void onAltClosed();
    }

    public static ShowAltFragment newInstance(String alt) {
        ShowAltFragment fragment = new ShowAltFragment();
        Bundle args = new Bundle();
        args.putString("alt", alt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = (TextView) inflater.inflate(R.layout.fragment_show_alt, container, false);
        // With no arguments the text is set to null, so nothing is shown.
        text.setText(getArguments() != null ? getArguments().getString("alt") : null);
        text.setOnClickListener(v -> ((AltCallback) requireActivity()).onAltClosed());
        return text;
    }
}
