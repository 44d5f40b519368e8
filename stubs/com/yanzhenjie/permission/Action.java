// Stand-in for AndPermission's Action (com.yanzhenjie:permission; see AndPermission): called with
// the granted or the denied permissions of a request.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
