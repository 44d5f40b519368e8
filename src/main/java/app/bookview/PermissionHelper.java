/*
 * Requests runtime permissions through AndPermission for whatever host object is passed in.
 * getPermissionRequest picks the Fragment, Activity or Context entry point. Each request method
 * then asks for one permission group and wires the three callbacks in argument order: the first is
 * the rationale handler, the second runs on grant and the third runs on denial. The results come
 * back asynchronously through those callbacks.
 */
package app.bookview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

public class PermissionHelper {
    private static com.yanzhenjie.permission.option.Option getPermissionRequest(Object targetRef) {
        // Fragment is tested before Activity and Context. Any other object, including null, gives
        // null.
        if (targetRef instanceof Fragment) {
            return com.yanzhenjie.permission.AndPermission.with((Fragment) targetRef);
        } else if (targetRef instanceof Activity) {
            return com.yanzhenjie.permission.AndPermission.with((Activity) targetRef);
        } else if (targetRef instanceof Context) {
            return com.yanzhenjie.permission.AndPermission.with((Context) targetRef);
        }
        return null;
    }

    public static void requestRecordAudio(Object targetRef, com.yanzhenjie.permission.Rationale<List<String>> granted,
                                          com.yanzhenjie.permission.Action<List<String>> denied, com.yanzhenjie.permission.Action<List<String>> rationale) {
        // When the host is none of the supported kinds, the request is skipped and none of the
        // three callbacks ever run.
        com.yanzhenjie.permission.option.Option request = getPermissionRequest(targetRef);
        if (request != null) {
            request.runtime()
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .rationale(granted)
                    .onGranted(denied)
                    .onDenied(rationale)
                    .start();
        }
    }

    public static void requestCamera(Object targetRef, com.yanzhenjie.permission.Rationale<List<String>> granted,
                                     com.yanzhenjie.permission.Action<List<String>> denied, com.yanzhenjie.permission.Action<List<String>> rationale) {
        com.yanzhenjie.permission.option.Option request = getPermissionRequest(targetRef);
        if (request != null) {
            request.runtime()
                    .permission(Manifest.permission.CAMERA)
                    .rationale(granted)
                    .onGranted(denied)
                    .onDenied(rationale)
                    .start();
        }
    }

    public static void requestStorage(Object targetRef, com.yanzhenjie.permission.Rationale<List<String>> granted,
                                      com.yanzhenjie.permission.Action<List<String>> denied, com.yanzhenjie.permission.Action<List<String>> rationale) {
        com.yanzhenjie.permission.option.Option request = getPermissionRequest(targetRef);
        if (request != null) {
            // Write and read external storage are requested together in one runtime request.
            request.runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .rationale(granted)
                    .onGranted(denied)
                    .onDenied(rationale)
                    .start();
        }
    }
}
