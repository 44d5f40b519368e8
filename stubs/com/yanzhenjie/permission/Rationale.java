// Stand-in for AndPermission's Rationale (com.yanzhenjie:permission; see AndPermission): shown
// before a request when the system says the user should be told why the permissions are needed.
// The executor goes on with the request (execute) or drops it (cancel).
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
