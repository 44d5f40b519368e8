package com.bravano.vvportal.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Member;
import app.holder.ObjectHolder;
import app.holder.StringPair;
import app.model.DatedCount;
import app.model.IntPair;
import app.model.NamedCount;
import app.model.StringValue;
import app.util.BroadcastSender;
import app.worker.UserWorker;
import event.UnbindPnEvent;
import grade.GradeUtil;
import lesson.AgreementListener;
import loginevent.BindMailEvent;
import loginevent.BindPhoneEvent;
import loginevent.BindQqEvent;
import loginevent.BindWxCallbackEvent;
import loginevent.UnbindMailEvent;
import loginevent.UnbindQqEvent;
import loginevent.UnbindWxEvent;
import loginevent.UserAuthInfoEvent;
import model.NickNameModEvent;

/**
 * The edit-info page of the personal centre (tag FRAG_EDIT_INFO): shows the signed-in member and
 * reports changes through LearningCallback; refresh() re-reads the member. Its area entry opens
 * ProvincesPickFragment; a picked area (or grade, gender, birthday) is saved on the server
 * (UserWorker.editInfoTask) and shown once saved.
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
    private TextView tvArea;
    private TextView tvGrade;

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
        tvArea.setText(member == null || member.district == null ? "" : member.district);
        String gradeName = member == null || member.gradeCode == null ? null : GradeUtil.getGradeName(Integer.parseInt(member.gradeCode));
        tvGrade.setText(gradeName == null ? "" : gradeName);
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
        tvArea = new TextView(requireContext());
        root.addView(tvArea);
        Button area = new Button(requireContext());
        area.setText("所在地区");
        area.setOnClickListener(v -> ProvincesPickFragment.newInstance(1).show(getChildFragmentManager(), "FRAG_PROVINCE_PICK"));
        root.addView(area);
        tvGrade = new TextView(requireContext());
        root.addView(tvGrade);
        Button grade = new Button(requireContext());
        grade.setText("年级");
        grade.setOnClickListener(v -> ClassGradePickFragment.newInstance().show(getChildFragmentManager(), "FRAG_GRADE_PICK"));
        root.addView(grade);
        refresh();
        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        BroadcastSender.registerReceiver(editInfoReceiver, new IntentFilter("edit_info_success"));
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        BroadcastSender.unregisterReceiver(editInfoReceiver);
        super.onStop();
    }

    /** UserWorker's answer to a saved field: the member it stored is shown. */
    private final BroadcastReceiver editInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /** A binding of the account changed (mail, phone, QQ, WeChat, real-name): the member is re-read and the centre told. */
    private void onAccountChanged() {
        refresh();
        if (callback != null) callback.onUserInfoUpdated();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnBindMailEvent(UnbindMailEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnbindQQEvent(UnbindQqEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnbindWXEvent(UnbindWxEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUnbindPnEvent(UnbindPnEvent event) {
        if (event.target != null && event.target.code == 1) onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUnBindPnEvent(UnbindPnEvent event) {
        userUnbindPnEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAuthInfoEvent(UserAuthInfoEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindPhEvent(BindPhoneEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindMailEvent(BindMailEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindQQEvent(BindQqEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindWXCallBackEvent(BindWxCallbackEvent event) {
        onAccountChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBindWXEvent(StringPair event) {
        onAccountChanged();
    }

    /** The QQ sign-in SDK's answer (stand-in: a device without QQ never posts one). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginComplete(ObjectHolder event) {
        onAccountChanged();
    }

    /** The pickers' results are saved on the server (ParamBuilder.buildUserInfoObject: 0 birthday, 2 sex, 7 grade, 8 area). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDatePicked(DatedCount event) {
        UserWorker.editInfoTask(0, event.date);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProvincePicked(NamedCount event) {
        UserWorker.editInfoTask(8, event.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGradePicked(StringValue event) {
        UserWorker.editInfoTask(7, event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGenderPicked(IntPair event) {
        UserWorker.editInfoTask(2, event.first);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNickNameMod(NickNameModEvent event) {
        onAccountChanged();
    }
}
