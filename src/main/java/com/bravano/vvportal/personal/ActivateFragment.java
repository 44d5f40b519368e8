/*
 * Lets the member type an activation code, sends it through BackgroundWorker.requestActivateCode
 * and shows the outcome that comes back as a local broadcast. The receiver is registered in
 * onStart and removed in onStop, so only answers arriving while the page is started are shown.
 * resultView is set in onCreateView, which runs before onStart, so the receiver finds it set. Back
 * goes to whichever listener setListener or setBackListener gave last.
 */
package com.bravano.vvportal.personal;

import com.domainname.portal.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.worker.BackgroundWorker;

import lesson.AgreementListener;

/**
 * The personal centre's activation page (tag FRAG_ACTIVATE): a code sent through
 * BackgroundWorker.requestActivateCode, its activate_success / activate_fail broadcast shown;
 * back goes to the listener.
 */
public class ActivateFragment extends Fragment {
    private AgreementListener backListener;
    private TextView resultView;

    /** activate_fail carries the server's status (API_RESULT): 4001 wrong code, 4002 used by another user, 4005 used by this user. */
    private final BroadcastReceiver activateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is read as a failure, since the filter admits only these two.
            if ("activate_success".equals(intent.getAction())) {
                resultView.setText("激活成功");
                return;
            }
            // A missing status reads as 0 and falls to the generic failure text; a 4002 shows the
            // used-by-another text followed by " (4002)".
            int result = intent.getIntExtra("API_RESULT", 0);
            String reason = result == 4001 ? "激活码错误" : result == 4002 ? "激活码已被他人使用" : result == 4005 ? "您已使用过该激活码" : "激活失败";
            resultView.setText(reason + " (" + result + ")");
        }
    };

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
        View root = inflater.inflate(R.layout.fragment_activate, container, false);
        root.findViewById(R.id.btn_activate_back).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        EditText codeField = root.findViewById(R.id.et_activate_code);
        root.findViewById(R.id.btn_activate_submit).setOnClickListener(v -> {
            // Surrounding spaces are dropped and an empty code sends nothing; the code goes in as
            // both the first and the seventh argument.
            String code = codeField.getText().toString().trim();
            if (code.length() > 0) BackgroundWorker.requestActivateCode(code, -1, -1, -1, 0, null, code, null);
        });
        resultView = root.findViewById(R.id.tv_activate_result);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("activate_success");
        filter.addAction("activate_fail");
        // LocalBroadcastManager delivers only broadcasts sent within this app process, on the main
        // thread, so the receiver may set the TextView directly.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(activateReceiver, filter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(activateReceiver);
        super.onStop();
    }
}
