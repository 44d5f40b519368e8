// Stand-in for Umeng push (com.umeng.umsdk:push 6.4+; the registry serves only 6.0.1, which lacks
// the API the app uses). It keeps the app's push settings and handlers, but there is no push
// service behind it: the device is not registered, so binding an alias fails and no message
// ever arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushInAppMessageCallback;
import com.umeng.message.api.UPushThirdTokenCallback;

public class PushAgent {
    private static PushAgent instance;

    private String resourcePackageName;
    private int displayNotificationNumber = 1;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private Class<?> pushIntentServiceClass;
    private UPushThirdTokenCallback thirdTokenCallback;
    private UPushInAppMessageCallback inAppMessageCallback;

    private PushAgent(Context context) {
        resourcePackageName = context.getPackageName();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Binds alias (of the given type) to this device; the callback hears the outcome. */
    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        // Always reports failure here; the SDK binds the alias on its servers once the device is
        // registered.
        if (callback != null) {
            callback.onMessage(false, "push service not available: device not registered");
        }
    }

    /** Package whose resources the notifications use. */
    public String getResourcePackageName() {
        return resourcePackageName;
    }

    public void setResourcePackageName(String resourcePackageName) {
        this.resourcePackageName = resourcePackageName;
    }

    /** How many notifications stay shown at once; 0 means no limit. */
    public void setDisplayNotificationNumber(int number) {
        // Only stored; nothing here shows notifications, so the limit is never applied.
        displayNotificationNumber = number;
    }

    /**
     * This handler and the ones set below are kept but never called here, as no message arrives.
     */
    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public void setThirdTokenCallback(UPushThirdTokenCallback callback) {
        thirdTokenCallback = callback;
    }

    public void setInAppMessageCallback(UPushInAppMessageCallback callback) {
        inAppMessageCallback = callback;
    }
}
