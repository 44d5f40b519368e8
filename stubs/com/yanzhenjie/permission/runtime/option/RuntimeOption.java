// Stand-in for AndPermission's RuntimeOption (com.yanzhenjie:permission; see AndPermission): names
// the runtime permissions a request asks for.
package com.yanzhenjie.permission.runtime.option;

import com.yanzhenjie.permission.runtime.PermissionRequest;

public final class RuntimeOption {
    private final Object source;

    public RuntimeOption(Object source) {
        this.source = source;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(source, permissions);
    }
}
