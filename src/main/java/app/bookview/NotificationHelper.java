/*
 * Builds and posts the app's notifications. Push payloads arrive as raw strings through
 * onPushReceived, which hands them to the application's executor. handlePushMessage then parses
 * each payload, and showPushNotification turns it into one notification. Tapping that notification
 * opens the launch activity, and dismissing it starts NotificationIntentService; both intents
 * carry the raw JSON. The createXxxChannel methods register the channels that the builders name by
 * id, and on Android 8.0 and later they must run before anything is posted. Everything goes
 * through BaseApplication.instance, so the application object must already exist.
 */
package app.bookview;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.receiver.NotificationIntentService;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public final class NotificationHelper {
    /**
     * Returns a media notification for the caller to post or attach, built against the
     * "Channel-Media" id that createMediaChannel registers. setAutoCancel(false) keeps it in place
     * when tapped, and defaults of -1 request every default sound, vibration and light.
     */
    public static Notification createMediaNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.instance, "Channel-Media");
        setNotificationIcon(builder);
        builder.setContentTitle(StringUtils.getString(com.umeng.umzid.R.string.app_name))
                .setContentText(StringUtils.getString(R.string.media_playing))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setDefaults(-1);
        return builder.build();
    }

    private static void showPushNotification(JSONObject json) {
        // The expected payload shape is {"body": {"custom" or "text": {"title", "content"}}}. A
        // missing body, or neither inner object, throws a NullPointerException that
        // handlePushMessage catches, so nothing is shown. A missing title or content becomes an
        // empty string through optString.
        JSONObject aps = json.optJSONObject("body");
        JSONObject custom = aps.optJSONObject("custom");
        if (custom == null) {
            custom = aps.optJSONObject("text");
        }
        String title = custom.optString("title");
        String text = custom.optString("content");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApplication.instance, "Channel-Push");

        Intent activityIntent = new Intent();
        BaseApplication.instance.fillLaunchIntent(activityIntent);
        // The full original JSON travels as an extra, so the launched screen can tell it was
        // started from a notification and read the message itself.
        activityIntent.putExtra("START_FROM_NOTIFICATION", true);
        activityIntent.putExtra("MESSAGE_OBJ", json.toString());
        // The same request code is used for the content intent, the delete intent and notify. Each
        // new push therefore replaces the previous notification, and FLAG_UPDATE_CURRENT rewrites
        // the extras of the existing PendingIntent instead of keeping stale ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.instance,
                R.id.push_notification_id,
                activityIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Dismissing the notification starts NotificationIntentService with a fixed action and the
        // same JSON.
        Intent serviceIntent = new Intent(BaseApplication.instance, NotificationIntentService.class);
        serviceIntent.setAction("com.bravano.vvportal.notification.del");
        serviceIntent.putExtra("MESSAGE_OBJ", json.toString());
        PendingIntent deleteIntent = PendingIntent.getService(BaseApplication.instance,
                R.id.push_notification_id,
                serviceIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.InboxStyle style = null;
        ArrayList<String> titleList = BaseApplication.instance.pushTitles;
        ArrayList<String> textList = BaseApplication.instance.pushContents;
        String contentTitle = title;
        String contentText = text;
        // Summary mode needs more than one stored title and more than one stored content. With one
        // or none, the notification shows only this message's title and content.
        if (titleList != null && titleList.size() > 1 && textList != null && textList.size() > 1) {
            // For example, three stored titles give a title formatted from sts_20011 with 3 and
            // three inbox lines, one per stored title. The stored contents are used only for the
            // size check.
            int messageCount = titleList.size();
            contentTitle = BaseApplication.instance.getString(R.string.sts_20011, messageCount);
            style = new NotificationCompat.InboxStyle();
            style.setBigContentTitle(contentTitle);
            for (int i = 0; i < messageCount; i++) {
                style.addLine(titleList.get(i));
            }
            // 多条消息时正文显示最新一条的标题
            contentText = title;
        }
        
        if (style != null) {
            builder.setStyle(style);
        }
        
        setNotificationIcon(builder);
        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(deleteIntent)
                .setDefaults(-1);
        NotificationManager manager = (NotificationManager) BaseApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            Notification notification = builder.build();
            // This message's raw title and text are recorded together with the built notification
            // before it is posted. Recording is skipped along with posting when the manager is
            // unavailable.
            BaseApplication.instance.recordPushNotification(title, text, notification);

            manager.notify(R.id.push_notification_id, notification);
        }
    }

    public static void createCommonChannel() {
        // A channel is created only if its id is not registered yet, so settings the user has
        // already changed are left alone. The id doubles as the user-visible name and description.
        // This channel allows lights and vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) BaseApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel commonChannel = notificationManager.getNotificationChannel("Channel-Common");
            if (commonChannel == null) {
                String channelId = "Channel-Common";
                NotificationChannel channel = new NotificationChannel("Channel-Common", channelId, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Channel-Common");
                channel.setShowBadge(true);
                channel.enableLights(true);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static void createMediaChannel() {
        // Same pattern as the common channel, but with lights and vibration turned off, for the
        // media notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) BaseApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mediaChannel = notificationManager.getNotificationChannel("Channel-Media");
            if (mediaChannel == null) {
                String channelId = "Channel-Media";
                NotificationChannel channel = new NotificationChannel("Channel-Media", channelId, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Channel-Media");
                channel.setShowBadge(true);
                channel.enableLights(false);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static void createPushChannel() {
        // On Android 8.0 and later these channel settings decide sound and vibration, so the
        // builder's setDefaults(-1) does not turn them back on there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) BaseApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel pushChannel = notificationManager.getNotificationChannel("Channel-Push");
            if (pushChannel == null) {
                String channelId = "Channel-Push";
                NotificationChannel channel = new NotificationChannel("Channel-Push", channelId, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Channel-Push");
                channel.setShowBadge(true);
                channel.enableLights(false);
                channel.enableVibration(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private static void handlePushMessage(String original) {
        // Any parse or payload error is printed and dropped, so that push is lost without a
        // notification.
        try {
            JSONObject json = new JSONObject(original);
            showPushNotification(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPushReceived(String message) {
        // Parsing and posting run on the application's executor, so this call returns immediately
        // whatever thread it is made on.
        BaseApplication.instance.executor.execute(() -> handlePushMessage(message));
    }

    private static void setNotificationIcon(NotificationCompat.Builder builder) {
        // Before Lollipop the launcher icon is used. From Lollipop on, the dedicated notification
        // icon is used, because the system draws small icons as a single-colour silhouette.
        int iconRes = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                R.mipmap.ic_launcher : R.mipmap.ic_notification;
        builder.setSmallIcon(iconRes);
    }
}
