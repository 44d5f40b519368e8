/*
 * Shows the app's camera, microphone and storage permissions as three switches that mirror what
 * the system currently grants, and sends the user to the app's system settings page to change
 * them. onCreateView binds the views, hooks up the listeners and takes a first reading, and
 * onResume reads again, so returning from settings refreshes the switches. checkPermissions
 * rewrites the three granted flags and then pushes them into the switches through updateSwitches,
 * which keeps the flags and the switches in step. The title bar's back action is forwarded to the
 * AgreementListener given through setCallback, if one was set.
 */
package com.bravano.vvportal.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.customview.swbtn.SwitchButton;

import app.log.AppLogger;
import app.util.ClickGuard;

import androidx.core.content.ContextCompat;

import lesson.AgreementListener;

import base.BaseFragment;

public class PermissionCloseFragment extends BaseFragment implements View.OnClickListener {
    private static String TAG = "PermissionCloseFragment";

    private Unbinder unbinder;
    private AgreementListener callback;

    @BindView(R.id.view_close_rootview)
    View rootView;
    @BindView(R.id.view_close_storage)
    View rootViewSto;
    @BindView(R.id.sw_close_sto)
    SwitchButton swCloseSto;
    @BindView(R.id.view_close_microphone)
    View rootViewMic;
    @BindView(R.id.sw_close_mic)
    SwitchButton swCloseMic;
    @BindView(R.id.view_close_cam)
    View rootViewCam;
    @BindView(R.id.sw_close_cam)
    SwitchButton swCloseCam;
    @BindView(R.id.pft_permission_close)
    PopupFragmentTitle pft;

    /**
     * Each flag is rewritten by every checkPermissions call and stays false until the first check.
     */
    private boolean cameraGranted = false;
    private boolean audioGranted = false;
    private boolean storageGranted = false;

    @Override
    protected void onAttachContext(Context hostContext) {

    }

    /**
     * Must run while the fragment is attached, because every check takes its context from
     * getContext().
     */
    private void checkPermissions() {
        AppLogger.error(TAG, " --------------------------------- \n ");
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.info(TAG, " 相机权限未获取 ");
            cameraGranted = false;
        } else {
            AppLogger.info(TAG, " 相机权限已获取 ");
            cameraGranted = true;
        }

        // Storage counts as granted only when both write and read are granted, and the
        // non-short-circuit | evaluates both checks every time. For example, read granted but
        // write denied gives false.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED |
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.info(TAG, " 存储权限未获取 ");
            storageGranted = false;
        } else {
            AppLogger.info(TAG, " 存储权限已获取 ");
            storageGranted = true;
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.info(TAG, " 录音权限未获取 ");
            audioGranted = false;
        } else {
            AppLogger.info(TAG, " 录音权限已获取 ");
            audioGranted = true;
        }
        // The switches are set only after all three reads, so they are updated together from the
        // fresh flags.
        updateSwitches();
    }

    private void openAppSettings() {

        // The switches never toggle anything themselves; any change must be made in system
        // settings and is picked up when onResume() rechecks.
        openAppDetailSettings(getActivity());
    }

    private void onReturnClick() {
        if (callback != null) {
            callback.onBackRequested();
        }
    }

    public static PermissionCloseFragment newInstance() {
        return new PermissionCloseFragment();
    }

    /**
     * Requires bound views; calling this after onDestroy() has unbound them would hit null fields.
     */
    private void updateSwitches() {
        swCloseSto.setChecked(storageGranted);
        swCloseMic.setChecked(audioGranted);
        swCloseCam.setChecked(cameraGranted);
    }

    /**
     * Every switch and the root view go to onClick, while the title's return action goes straight
     * to onReturnClick.
     */
    private void bindListeners() {
        pft.setPTFReturnCallback(this::onReturnClick);
        rootView.setOnClickListener(this);
        swCloseCam.setOnClickListener(this);
        swCloseMic.setOnClickListener(this);
        swCloseSto.setOnClickListener(this);
    }

    private void setupViews() {
        bindListeners();
    }


    /**
     * Opens the system app-details screen for this package through a package-scheme URI. The
     * activity must be non-null, because getPackageName() and startActivity are called on it
     * directly.
     */
    public void openAppDetailSettings(Activity activity) {
        AppLogger.info(TAG, " 引导用户关闭权限 ");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public void setCallback(AgreementListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission_close, container, false);
        // Binding has to come before setupViews and checkPermissions, because both use the bound
        // fields.
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        checkPermissions();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard reports as too fast are dropped before any dispatch.
        if (ClickGuard.isFastClick()) return;

        switch (v.getId()) {
            case R.id.sw_close_cam:
            case R.id.sw_close_mic:
            case R.id.sw_close_sto:
                openAppSettings();
                break;
            // Any other click, such as one on the root view, only rereads the permissions.
            default:
                checkPermissions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecking here shows any change the user made in system settings once they return.
        checkPermissions();
    }
}
