/*
 * Sets up Umeng push for the app. configure registers a message handler, a notification-click
 * handler, the push intent service, a third-party token callback and an in-app message callback on
 * the given PushAgent. Each SDK override calls super first and then logs the message's raw JSON
 * under "PushHelper", so the SDK's default behaviour stays in place. bindAlias registers the
 * member id as a "UMENGPUSH" alias and reports the result through onAliasBound to AppLogger.
 */
package app.push;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.bravano.vvportal.receiver.UmengPushNotificationService;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushInAppMessageCallback;
import com.umeng.message.api.UPushThirdTokenCallback;
import com.umeng.message.entity.UMessage;

import app.bookmeta.Member;

import app.log.AppLogger;

public class PushHelper {

    /**
     * The message text reads as a success in both cases; the value after "b ->" gives the real
     * outcome, and the s12 part is the SDK's message.
     */
    private static void onAliasBound(boolean success, String message) {
        AppLogger.logVvp("--【友盟推送】推送别名绑定成功-" +
                "- b -> " + success +
                " s12 -> " + message);
    }

    /** Sets the app's push handlers on the push agent (message, click, token callbacks and the push service). */
    public static void init(Context context) {
        // configure is public as well, so an agent obtained elsewhere can get the same handlers.
        configure(PushAgent.getInstance(context));
    }

    public static void bindAlias(Context context, Member member) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        //友盟推送
        if (mPushAgent != null) {
            // A null member, or anything setAlias throws, is caught and printed here, so a failed
            // binding never reaches the caller.
            try {
                AppLogger.logVvp("--【友盟推送】推送别名绑定-- " + member.id + ", UMENGPUSH");
                // The alias is the member id as a decimal string, so each member has one alias of
                // this type.
                mPushAgent.setAlias(String.valueOf(member.id), "UMENGPUSH", (b, s) -> {
                    onAliasBound(b, s);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void configure(PushAgent pushAgent) {
        String resPackageName = pushAgent.getResourcePackageName();
        // Writes back the value the agent already reports, so the resource package name stays as
        // it was.
        pushAgent.setResourcePackageName(resPackageName);

        pushAgent.setDisplayNotificationNumber(0);

        UmengMessageHandler mMessageHandler = new UmengMessageHandler() {

            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(Context context, final UMessage uMessage) {
                // Calling super keeps the SDK's own handling of custom messages before the payload
                // is logged.
                super.dealWithCustomMessage(context, uMessage);
                Log.i("PushHelper", "custom receiver:\n" + uMessage.getRaw().toString());
            }

            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
                Log.i("PushHelper", "notification receiver:\n" + uMessage.getRaw().toString());
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Returns the SDK's default notification, so the notification style does not
                // change.
                return super.getNotification(context, uMessage);
            }
        };

        pushAgent.setMessageHandler(mMessageHandler);

        // Each click override calls super so the SDK still dismisses, launches, opens the activity
        // or follows the deeplink, and then logs the raw message.
        UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
                Log.i("PushHelper", "dismissNotification:\n" + uMessage.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
                Log.i("PushHelper", "click launch app:\n" + uMessage.getRaw().toString());
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
                Log.i("PushHelper", "click open activity:\n" + uMessage.getRaw().toString());
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                super.openUrl(context, uMessage);
                Log.i("PushHelper", "click open deeplink:\n" + uMessage.getRaw().toString());
            }
        };

        pushAgent.setNotificationClickHandler(mClickHandler);

        // Push intents are delivered to this service class.
        pushAgent.setPushIntentServiceClass(UmengPushNotificationService.class);

        pushAgent.setThirdTokenCallback(new UPushThirdTokenCallback() {
            @Override
            public void onToken(String type, String token) {
                // Only the token type is logged, not the token itself.
                Log.i("PushHelper", "push type:" + type + " token received");
            }
        });

        //应用内消息
        UPushInAppMessageCallback mInAppMessageCallback = new UPushInAppMessageCallback() {
            @Override
            public void onClick(Context context, UMessage uMessage) {
                Log.i("PushHelper", "inapp message click:" + uMessage.getRaw().toString());
            }

            @Override
            public void onDismiss(Context context, UMessage uMessage) {
                Log.i("PushHelper", "inapp message dismiss:" + uMessage.getRaw().toString());
            }

            @Override
            public void onShow(Context context, UMessage uMessage) {
                Log.i("PushHelper", "inapp message show:" + uMessage.getRaw().toString());
            }
        };

        pushAgent.setInAppMessageCallback(mInAppMessageCallback);
    }
}
