/*
 * Builds the settings list and routes each entry to a UserInfoCallback; sign out goes through a
 * worker request and a broadcast. onCreateView binds every entry through onClick, which ignores
 * taps while no callback is set, sign out included. setCacheSize can push in the cache size at any
 * time; it is kept in a field and applied to the view once the view exists. While started, the
 * fragment listens for setting_logout_success. In onStart it also asks a PersonalFragment back
 * listener to update the shown cache size.
 */
package com.bravano.vvportal.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.domainname.app.R;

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

        /**
         * Called only from logoutReceiver, after the server's answer carries status 1.
         */
        void onLoggedOut();
    }

    private UserInfoCallback callback;
    private AgreementListener backListener;
    private ResultData listener;
    private TextView tvCacheSize;
    /**
     * Starts empty and holds the last size pushed in, so a view created later still shows it.
     */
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
        // The object is tested against both types. One that implements both fills both fields; one
        // that implements neither changes nothing.
        if (listener instanceof AgreementListener) backListener = (AgreementListener) listener;
        if (listener instanceof ResultData) this.listener = (ResultData) listener;
    }

    public void setCacheSize(String size) {
        cacheSize = size;
        // Before onCreateView the view is null, so only the field is updated and onCreateView
        // applies it later.
        if (tvCacheSize != null) tvCacheSize.setText(size);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_info, container, false);
        root.findViewById(R.id.btn_setting_back).setOnClickListener(v -> {
            if (backListener != null) backListener.onBackRequested();
        });
        onClick(root, R.id.btn_setting_account_safe, () -> callback.onAccountSafeClick());
        onClick(root, R.id.btn_setting_clear_cache, () -> callback.onClearCacheClick());
        tvCacheSize = root.findViewById(R.id.tv_setting_cache_size);
        tvCacheSize.setText(cacheSize);
        onClick(root, R.id.btn_setting_permission, () -> callback.onPermissionCloseClick());
        onClick(root, R.id.btn_setting_agreement, () -> callback.onAgreementClick());
        onClick(root, R.id.btn_setting_privacy, () -> callback.onPrivacyClick());
        onClick(root, R.id.btn_setting_about_us, () -> callback.onAboutUsClick());
        onClick(root, R.id.btn_setting_feedback, () -> callback.onFeedbackClick());
        // Sign out goes through onClick like the other entries, so it is ignored while no callback
        // is set.
        onClick(root, R.id.btn_setting_logout, UserWorker::logout);
        return root;
    }

    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The worker reports every answer here; only status 1 means the server signed out.
            app.api.ApiResult result = (app.api.ApiResult) intent.getSerializableExtra("KEY_WORKER_DATA");
            // A missing result or a missing callback also skips onLoggedOut.
            if (result != null && result.code == 1 && callback != null) {
                callback.onLoggedOut();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered on each start and removed in onStop, so an answer that
        // arrives while the page is stopped is not delivered here.
        BroadcastSender.registerReceiver(logoutReceiver, new IntentFilter("setting_logout_success"));
        // The cache size is shown before the user clears it.
        if (backListener instanceof PersonalFragment) ((PersonalFragment) backListener).updateCacheSize(CacheHelper.getCacheSize());
    }

    @Override
    public void onStop() {
        BroadcastSender.unregisterReceiver(logoutReceiver);
        super.onStop();
    }

    /**
     * Binds a view id to an action that runs only if a callback is set at tap time, so a callback
     * assigned after the view is built still takes effect.
     */
    private void onClick(View root, int id, Runnable action) {
        root.findViewById(id).setOnClickListener(v -> {
            if (callback != null) action.run();
        });
    }
}
