// Stand-in for the QQ open SDK (com.tencent.tauth:qqopensdk), which no public Maven registry serves
// any more. It holds the session the app hands it (open id and access token from a QQ sign-in).
package com.tencent.tauth;

import com.tencent.connect.auth.QQToken;

public class Tencent {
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
