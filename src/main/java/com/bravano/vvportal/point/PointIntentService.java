/*
 * sendPoint queues one action point. The IntentService worker thread then posts it as a form to
 * statSd and blocks until the call ends. The form holds the action, the value, the send time in
 * seconds and, when a member is signed in, the member's id. The reply is never read and failures
 * are only printed, so a lost point is not sent again.
 */
package com.bravano.vvportal.point;

import android.app.IntentService;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import statistic.StatisticRecord;

/**
 * Sends one action point (what the user did, e.g. 6 for opening a book, and its value) to the
 * statistics server's sending address; nothing is sent before the stat config is fetched.
 */
public class PointIntentService extends IntentService {

    /**
     * One client for all calls, so its connection pool is reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public PointIntentService() {
        super("PointIntentService");
    }

    public static void sendPoint(int action, long value) {
        BaseApplication app = BaseApplication.instance;
        app.startService(new Intent(app, PointIntentService.class)
                .putExtra("action", action).putExtra("value", value));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        StatisticRecord urls = BaseApplication.instance.statUrls;
        // With no config or no address the point is dropped silently; it is not kept for later.
        if (intent == null || urls == null || urls.statSd == null) {
            return;
        }
        // The time is in whole seconds: 1234567 ms gives "1234".
        FormBody.Builder form = new FormBody.Builder()
                .add("action", String.valueOf(intent.getIntExtra("action", 0)))
                .add("value", String.valueOf(intent.getLongExtra("value", 0L)))
                .add("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (BaseApplication.instance.getMember() != null) {
            form.add("user_id", String.valueOf(BaseApplication.instance.getMember().id));
        }
        Request request = new Request.Builder().url(urls.statSd).post(form.build()).build();
        // The try-with-resources block closes the response. IllegalArgumentException is what
        // OkHttp throws when the statSd address is malformed.
        try (Response ignored = client.newCall(request).execute()) {
            // nothing in the answer is kept
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
