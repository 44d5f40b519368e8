package app.bookview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

public class PermissionHelper {
    private static mg.a_2 getPermissionRequest(Object targetRef) {
        if (targetRef instanceof Fragment) {
            return jg.b_2.e((Fragment) targetRef);
        } else if (targetRef instanceof Activity) {
            return jg.b_2.c((Activity) targetRef);
        } else if (targetRef instanceof Context) {
            return jg.b_2.d((Context) targetRef);
        }
        return null;
    }

    public static void requestRecordAudio(Object targetRef, jg.d_2<List<String>> granted,
                                          jg.a_2<List<String>> denied, jg.a_2<List<String>> rationale) {
        mg.a_2 request = getPermissionRequest(targetRef);
        if (request != null) {
            request.a()
                    .a(Manifest.permission.RECORD_AUDIO)
                    .c(granted)
                    .d(denied)
                    .e(rationale)
                    .start();
        }
    }

    public static void requestCamera(Object targetRef, jg.d_2<List<String>> granted,
                                     jg.a_2<List<String>> denied, jg.a_2<List<String>> rationale) {
        mg.a_2 request = getPermissionRequest(targetRef);
        if (request != null) {
            request.a()
                    .a(Manifest.permission.CAMERA)
                    .c(granted)
                    .d(denied)
                    .e(rationale)
                    .start();
        }
    }

    public static void requestStorage(Object targetRef, jg.d_2<List<String>> granted,
                                      jg.a_2<List<String>> denied, jg.a_2<List<String>> rationale) {
        mg.a_2 request = getPermissionRequest(targetRef);
        if (request != null) {
            request.a()
                    .a(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .c(granted)
                    .d(denied)
                    .e(rationale)
                    .start();
        }
    }
}
