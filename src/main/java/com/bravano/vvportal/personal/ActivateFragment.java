package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import lesson.AgreementListener;

/**
 * The personal centre's activation page (tag FRAG_ACTIVATE); back goes to the listener.
 */
public class ActivateFragment extends Fragment {
    private AgreementListener backListener;

    public static ActivateFragment newInstance() {
        return new ActivateFragment();
    }

    /** As FragmentWorker opens it; standalone: its own page (FRAG_INDEPENDENT_ACTIVATE), kept in the arguments. */
    public static ActivateFragment newInstance(boolean standalone) {
        ActivateFragment fragment = new ActivateFragment();
        Bundle args = new Bundle();
        args.putBoolean("standalone", standalone);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        Button back = new Button(requireContext());
        back.setText("返回");
        back.setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        root.addView(back);
        TextView title = new TextView(requireContext());
        title.setText("激活");
        root.addView(title);
        return root;
    }
}
