/*
 * A service page with a fixed title and a back button that passes the press to the listener.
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
 * The personal centre's service page (tag FRAG_SERVICE); back goes to the listener.
 */
public class ServiceFragment extends Fragment {
    /**
     * Set through either setListener or setBackListener, which do the same thing; with no listener
     * set, back does nothing.
     */
    private AgreementListener backListener;

    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }

    public void setListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_service, container, false);
        root.findViewById(R.id.btn_service_back).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        ((TextView) root.findViewById(R.id.tv_service_title)).setText("服务");
        return root;
    }
}
