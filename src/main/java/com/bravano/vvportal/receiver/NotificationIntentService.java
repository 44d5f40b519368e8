/*
 * Clears the application's kept push titles and contents when started with the dismiss action. Any
 * other action, or a null intent, is ignored. Both lists are cleared in the same step.
 */
package com.bravano.vvportal.receiver;

import android.app.IntentService;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;

/**
 * Told when the user dismisses the push notification (action
 * "com.bravano.vvportal.notification.del", set by NotificationHelper): the kept push messages are
 * cleared, so the next push starts a new notification.
 */
public class NotificationIntentService extends IntentService {

    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && "com.bravano.vvportal.notification.del".equals(intent.getAction())) {
            BaseApplication.instance.pushTitles.clear();
            BaseApplication.instance.pushContents.clear();
        }
    }
}
