/*
 * Reads the string extra "body" as JSON into a UMessage, logs its raw JSON, and then stops itself.
 * A missing body is skipped and bad JSON is logged as an error. The service cannot be bound.
 */
package com.bravano.vvportal.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the pushes the push agent hands to the app (PushHelper sets it as the push intent
 * service): the message body (extra "body", JSON) is read as a UMessage and logged like the
 * other push callbacks.
 */
public class UmengPushNotificationService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, so it is checked before the extra is read.
        String body = intent == null ? null : intent.getStringExtra("body");
        if (body != null) {
            try {
                UMessage message = new UMessage(new JSONObject(body));
                Log.i("PushHelper", "push service:\n" + message.getRaw().toString());
            } catch (JSONException e) {
                Log.e("PushHelper", "push service: bad message body", e);
            }
        }
        // Stops only when no later start request has arrived, so pushes that overlap are each
        // handled.
        stopSelf(startId);
        // If the process is killed, the service is not restarted for this request.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
