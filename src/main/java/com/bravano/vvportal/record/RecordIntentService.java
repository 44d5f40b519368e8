/*
 * flushRecords starts the service. On the IntentService worker thread it goes through the records
 * from CacheManager.getRecords, posts each one as a form, and removes a record only after a
 * successful reply. A record with an unsuccessful reply stays for the next flush, and the loop
 * goes on. A network error or a bad address ends the pass, leaving that record and all later ones
 * for next time.
 */
package com.bravano.vvportal.record;

import android.app.IntentService;
import android.content.Intent;

import com.bravano.vvportal.BaseApplication;

import java.io.IOException;
import java.util.List;

import cache.CacheManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import statistic.StatisticRecord;

/**
 * Sends the reading records kept in CacheManager (books opened and left) to the statistics
 * server's material record address, and forgets those it sent.
 */
public class RecordIntentService extends IntentService {

    /**
     * Shared by every flush, so connections are reused from one record to the next.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public RecordIntentService() {
        super("RecordIntentService");
    }

    public static void flushRecords() {
        BaseApplication app = BaseApplication.instance;
        app.startService(new Intent(app, RecordIntentService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        StatisticRecord urls = BaseApplication.instance.statUrls;
        // Without both parts of the address nothing is sent, and the records stay cached.
        if (urls == null || urls.statDomain == null || urls.insertMaterialRecord == null) {
            return;
        }
        List<CacheManager.StatRecord> records = CacheManager.getRecords();
        for (CacheManager.StatRecord record : records) {
            // st is in whole seconds: a time of 98765 ms sends "98".
            FormBody.Builder form = new FormBody.Builder()
                    .add("bi", String.valueOf(record.bookId))
                    .add("bt", String.valueOf(record.type))
                    .add("gi", String.valueOf(record.groupId))
                    .add("src", String.valueOf(record.sourceTag))
                    .add("op", record.open ? "1" : "0")
                    .add("st", String.valueOf(record.time / 1000));
            if (BaseApplication.instance.getMember() != null) {
                form.add("ui", String.valueOf(BaseApplication.instance.getMember().id));
            }
            // The two parts are joined with no separator, so statDomain must end exactly where
            // insertMaterialRecord begins.
            Request request = new Request.Builder().url(urls.statDomain + urls.insertMaterialRecord).post(form.build()).build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    CacheManager.remove(record);
                }
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                // Returning here skips the remaining records; they stay cached for a later flush.
                return;
            }
        }
    }
}
