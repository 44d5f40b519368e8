/*
 * A bare settings page with a title and a back button. Its only behaviour is passing back presses
 * to the listener, which setListener and setBackListener both assign.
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
 * The settings page opened by FragmentWorker.addSettingFragment; back goes to the listener.
 */
public class SettingFragment extends Fragment {
    /**
     * Null until one of the setters runs.
     */
    private AgreementListener backListener;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    public void setListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting_page, container, false);
        root.findViewById(R.id.btn_setting_page_back).setOnClickListener(v -> {
            // A press before a listener is set is ignored.
            if (backListener != null) backListener.onBackRequested();
        });
        ((TextView) root.findViewById(R.id.tv_setting_page_title)).setText("设置");
        return root;
    }
}
