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

import app.util.BroadcastSender;
import app.util.CacheHelper;
import app.worker.UserWorker;
import lesson.AgreementListener;
import lesson.ResultData;

/**
 * The settings page of the personal centre (tag FRAG_SETTING): account and security, clear cache
 * (with the cache size), permissions, agreement and privacy, about us, feedback and sign out.
 * Each entry calls the UserInfoCallback; back goes to the AgreementListener. Sign out asks the
 * server first (UserWorker.logout) and calls onLoggedOut once it answers setting_logout_success.
 */
public class UserInfoFragment extends Fragment {

    /** What the settings page asks of the personal centre. */
    public interface UserInfoCallback {
        void onAccountSafeClick();

        void onClearCacheClick();

        void onAboutUsClick();

        void onPermissionCloseClick();

        void onAgreementClick();

        void onPrivacyClick();

        void onExtraAgreementClick();

        void onExtraPolicyClick();

        void onFeedbackClick();

        void onPurchaseRecordClick();

        void onSwitchMode();

        void onLoggedOut();
    }

    private UserInfoCallback callback;
    private AgreementListener backListener;
    private ResultData listener;
    private TextView tvCacheSize;
    private String cacheSize = "";

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    public void setCallback(UserInfoCallback callback) {
        this.callback = callback;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    public void setListener(Object listener) {
        if (listener instanceof AgreementListener) backListener = (AgreementListener) listener;
        if (listener instanceof ResultData) this.listener = (ResultData) listener;
    }

    public void setCacheSize(String size) {
        cacheSize = size;
        if (tvCacheSize != null) tvCacheSize.setText(size);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        addEntry(root, "返回", () -> { if (backListener != null) backListener.onBackRequested(); });
        addEntry(root, "账号与安全", () -> callback.onAccountSafeClick());
        addEntry(root, "清除缓存", () -> callback.onClearCacheClick());
        tvCacheSize = new TextView(requireContext());
        tvCacheSize.setText(cacheSize);
        root.addView(tvCacheSize);
        addEntry(root, "权限管理", () -> callback.onPermissionCloseClick());
        addEntry(root, "用户协议", () -> callback.onAgreementClick());
        addEntry(root, "隐私政策", () -> callback.onPrivacyClick());
        addEntry(root, "关于我们", () -> callback.onAboutUsClick());
        addEntry(root, "意见反馈", () -> callback.onFeedbackClick());
        addEntry(root, "退出登录", UserWorker::logout);
        return root;
    }

    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The worker reports every answer here; only status 1 means the server signed out.
            app.api.ApiResult result = (app.api.ApiResult) intent.getSerializableExtra("KEY_WORKER_DATA");
            if (result != null && result.code == 1 && callback != null) {
                callback.onLoggedOut();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        BroadcastSender.registerReceiver(logoutReceiver, new IntentFilter("setting_logout_success"));
        // The cache size is shown before the user clears it.
        if (backListener instanceof PersonalFragment) ((PersonalFragment) backListener).updateCacheSize(CacheHelper.getCacheSize());
    }

    @Override
    public void onStop() {
        BroadcastSender.unregisterReceiver(logoutReceiver);
        super.onStop();
    }

    private void addEntry(LinearLayout root, String text, Runnable action) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            if (callback != null || text.equals("返回")) action.run();
        });
        root.addView(button);
    }
}
