// Stand-in for Umeng push (com.umeng.umsdk:push 6.4+; the registry serves only 6.0.1, which lacks
// the API the app uses). A push message as received, kept as its raw JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    private final JSONObject raw;

    /**
     * Not parsed here; the SDK's UMessage also reads the title, text and extras into fields.
     */
    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
