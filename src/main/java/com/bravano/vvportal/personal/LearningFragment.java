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

import com.bravano.vvportal.BaseApplication;

import app.bookmeta.Member;
import lesson.AgreementListener;

/**
 * The edit-info page of the personal centre (tag FRAG_EDIT_INFO): shows the signed-in member and
 * reports changes through LearningCallback; refresh() re-reads the member.
 */
public class LearningFragment extends Fragment {

    /** What the edit-info page tells the personal centre. */
    public interface LearningCallback {
        void onUserInfoUpdated();

        void onAvatarChanged();

        void onHeaderRefresh();

        void onRefreshRequested();

        void onShowMessage();

        void onClassroomClick();

        void onClassroomNewClick();
    }

    private LearningCallback callback;
    private AgreementListener backListener;
    private TextView tvName;

    public static LearningFragment newInstance(int type) {
        LearningFragment fragment = new LearningFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(LearningCallback callback) {
        this.callback = callback;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void setListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void refresh() {
        if (tvName == null) return;
        Member member = BaseApplication.instance.getMember();
        tvName.setText(member == null ? "" : (member.nickname == null ? member.account : member.nickname));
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
        tvName = new TextView(requireContext());
        root.addView(tvName);
        refresh();
        return root;
    }
}
