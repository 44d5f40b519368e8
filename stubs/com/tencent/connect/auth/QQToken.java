// Stand-in for the QQ open SDK (com.tencent.tauth:qqopensdk), which no public Maven registry serves
// any more. The signed-in user's open id and access token.
package com.tencent.connect.auth;

public class QQToken {
    private final String openId;
    private final String accessToken;
    private final String expiresIn;

    public QQToken(String openId, String accessToken, String expiresIn) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getOpenId() {
        return openId;
    }
}
