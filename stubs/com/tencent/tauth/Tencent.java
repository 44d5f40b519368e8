// Stand-in for the QQ open SDK (com.tencent.tauth:qqopensdk), which no public Maven registry serves
// any more. It holds the session the app hands it (open id and access token from a QQ sign-in).
// Its sign-in answers as on a device without QQ: an error, nobody signed in.
package com.tencent.tauth;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Asks QQ to sign the user in; without QQ on the device the listener hears an error. */
    public void login(Fragment fragment, String scope, IUiListener listener) {
        // Always an error here; the SDK opens QQ or a web page to sign in and reports the session
        // to onComplete.
        listener.onError(new UiError(-6, "QQ is not installed", null));
    }

    private String openId;
    private String accessToken;
    private String expiresIn;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public QQToken getQQToken() {
        return new QQToken(openId, accessToken, expiresIn);
    }
}
