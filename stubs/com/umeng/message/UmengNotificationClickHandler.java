// Stand-in for Umeng push (com.umeng.umsdk:push 6.4+; the registry serves only 6.0.1, which lacks
// the API the app uses). Handles taps on push notifications; without the push service no
// notification is shown, and the defaults here do nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dismissNotification(Context context, UMessage message) {
    }

    /**
     * Empty here; the SDK's defaults launch the app, open the activity or open the URL.
     */
    public void launchApp(Context context, UMessage message) {
    }

    public void openActivity(Context context, UMessage message) {
    }

    public void openUrl(Context context, UMessage message) {
    }
}
