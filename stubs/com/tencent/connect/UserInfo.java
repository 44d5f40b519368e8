// Stand-in for the QQ open SDK (com.tencent.tauth:qqopensdk), which no public Maven registry serves
// any more. The user-info request goes to QQ's servers, which this build cannot reach: the listener
// hears an error, as on a device where QQ sign-in is not available, so no one is signed in.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        // Always onError here; the SDK fetches the profile and passes it to onComplete as JSON.
        listener.onError(new UiError(-1, "QQ sign-in is not available", "no QQ service for open id " + token.getOpenId()));
    }
}
