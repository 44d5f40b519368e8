// Stand-in for AndPermission's RequestExecutor (com.yanzhenjie:permission; see AndPermission):
// handed to a Rationale. A stand-in cannot show the system permission dialog, so both execute and
// cancel check the permissions again and report the result.
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
