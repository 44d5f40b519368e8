// Stand-in for AndPermission's Option (com.yanzhenjie:permission; see AndPermission): what
// AndPermission.with returns; only runtime permissions are asked for here.
package com.yanzhenjie.permission.option;

import com.yanzhenjie.permission.runtime.option.RuntimeOption;

public final class Option {
    private final Object source;

    public Option(Object source) {
        this.source = source;
    }

    /**
     * Only runtime permissions are offered here; the library's Option also has install and overlay
     * requests.
     */
    public RuntimeOption runtime() {
        return new RuntimeOption(source);
    }
}
