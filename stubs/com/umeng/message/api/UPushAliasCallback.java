// Stand-in for Umeng push (com.umeng.umsdk:push 6.4+; the registry serves only 6.0.1). Told whether
// an alias was bound, with the service's message.
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
