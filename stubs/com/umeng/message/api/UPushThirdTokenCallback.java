// Stand-in for Umeng push (com.umeng.umsdk:push 6.4+; the registry serves only 6.0.1, which lacks
// this API). Told the token of a phone maker's push channel when one is registered.
package com.umeng.message.api;

public interface UPushThirdTokenCallback {
    void onToken(String type, String token);
}
