/*
 * Builds the about-us page from fragment_about_us and sets its title text. A tap on the back
 * button goes to the listener given by setListener or setBackListener; with none set the button
 * does nothing.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.app.R;
import androidx.fragment.app.Fragment;

import lesson.AgreementListener;

/**
 * The personal centre's about-us page (tag FRAG_ABOUT_US); back goes to the listener.
 */
public class AboutUsFragment extends Fragment {
    private AgreementListener backListener;

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    /**
     * setListener and setBackListener set the same single field, so the later call wins.
     */
    public void setListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about_us, container, false);
        root.findViewById(R.id.btn_about_us_back).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        ((TextView) root.findViewById(R.id.tv_about_us_title)).setText("关于我们");
        return root;
    }
}
