// Stand-in for AndPermission (com.yanzhenjie:permission), which the registry serves only as
// 2.0.0-rc12, built on the old support library. A stand-in cannot show the system permission
// dialog: a request checks each permission with ContextCompat.checkSelfPermission and reports the
// ones already granted or denied (see runtime.PermissionRequest).
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.option.Option;

public final class AndPermission {
    private AndPermission() {
    }

    public static Option with(Fragment fragment) {
        return new Option(fragment);
    }

    public static Option with(Activity activity) {
        return new Option(activity);
    }

    public static Option with(Context context) {
        return new Option(context);
    }
}
