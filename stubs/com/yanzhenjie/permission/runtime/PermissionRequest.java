// Stand-in for AndPermission's PermissionRequest (com.yanzhenjie:permission; see AndPermission).
// A stand-in cannot show the system permission dialog: start() checks each permission with
// ContextCompat.checkSelfPermission and calls onGranted with all the permissions when every one is
// granted, else onDenied with the denied ones. As in the library, the rationale is shown first when
// the system says so for a denied permission; its executor then reports the same check.
package com.yanzhenjie.permission.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionRequest {
    private final Object source;
    private final String[] permissions;
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public PermissionRequest(Object source, String[] permissions) {
        this.source = source;
        this.permissions = permissions;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        Context context = context();
        List<String> deniedList = deniedPermissions(context);
        // The callbacks run synchronously here, before start returns; in the library the result
        // comes after the system dialog closes.
        if (!deniedList.isEmpty() && rationale != null && shouldShowRationale(deniedList)) {
            rationale.showRationale(context, deniedList, new RequestExecutor() {
                @Override
                public void execute() {
                    // No system dialog is shown; the library would request the denied permissions
                    // here, so this only repeats the check.
                    report(context);
                }

                @Override
                public void cancel() {
                    // The check is rerun here too, so a permission granted meanwhile leads to
                    // onGranted; the library's cancel reports the denied list.
                    report(context);
                }
            });
            return;
        }
        report(context);
    }

    private void report(Context context) {
        List<String> deniedList = deniedPermissions(context);
        if (deniedList.isEmpty()) {
            if (granted != null) granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
        } else if (denied != null) {
            denied.onAction(deniedList);
        }
    }

    private List<String> deniedPermissions(Context context) {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    private boolean shouldShowRationale(List<String> deniedList) {
        for (String permission : deniedList) {
            if (source instanceof Fragment) {
                if (((Fragment) source).shouldShowRequestPermissionRationale(permission)) return true;
            } else if (source instanceof Activity) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) source, permission)) return true;
            }
        }
        return false;
    }

    private Context context() {
        if (source instanceof Fragment) return ((Fragment) source).requireContext();
        return (Context) source;
    }
}
