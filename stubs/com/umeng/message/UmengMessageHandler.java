// Stand-in for Umeng push (com.umeng.umsdk:push 6.4+; the registry serves only 6.0.1, which lacks
// the API the app uses). Handles the messages that arrive; without the push service none arrive,
// and the defaults here do nothing. getNotification returning null means the default style.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage message) {
    }

    /**
     * Empty here; the SDK's default builds and shows the notification.
     */
    public void dealWithNotificationMessage(Context context, UMessage message) {
    }

    public Notification getNotification(Context context, UMessage message) {
        return null;
    }
}
