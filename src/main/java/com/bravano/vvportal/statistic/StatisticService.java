/*
 * Each static report method builds a Bundle through record, or through media for playback events,
 * adds its own fields and hands it to send. send starts this service with the bundle as extras.
 * onStartCommand turns every non-null extra into a form field, posts it on the application's
 * executor to the URL built from the stat config, and then stops itself for that start id. Records
 * are never queued or retried: without a stat config, or on a network error, the record is
 * dropped.
 */
package com.bravano.vvportal.statistic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.bravano.vvportal.BaseApplication;

import java.io.IOException;

import app.bookmeta.Book;
import menu.LessonItem;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import statistic.StatisticRecord;

/**
 * Sends study statistics (a page read, a book or lesson opened and closed, a live or course
 * watched) to the statistics server the stat config names. Each call starts the service with one
 * record; it posts the record on a worker thread and drops it when no stat config has been fetched.
 */
public class StatisticService extends Service {

    /**
     * One client serves every start, so connections are pooled across records.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Every record carries the event name and the time in whole seconds. user_id is added only
     * while a member is signed in, and the book, parent, lesson and source fields only for
     * non-null arguments, so absent ones are left out of the post rather than sent as zero.
     */
    private static Bundle record(String event, Book book, Book parent, LessonItem lesson, String sourceTag) {
        Bundle b = new Bundle();
        b.putString("event", event);
        b.putLong("time", System.currentTimeMillis() / 1000);
        if (BaseApplication.instance.getMember() != null) {
            b.putInt("user_id", BaseApplication.instance.getMember().id);
        }
        if (book != null) {
            b.putInt("book_id", book.id);
            b.putInt("book_type", book.type);
        }
        if (parent != null) {
            b.putInt("parent_id", parent.id);
        }
        if (lesson != null) {
            b.putInt("lesson_id", lesson.lessonId);
        }
        if (sourceTag != null) {
            b.putString("source", sourceTag);
        }
        return b;
    }

    private static void send(Context context, Bundle b) {
        context.startService(new Intent(context, StatisticService.class).putExtras(b));
    }

    public static void reportPage(Context context, Book book, Book parent, String sourceTag, int pageNo, int position) {
        Bundle b = record("page", book, parent, null, sourceTag);
        b.putInt("page_no", pageNo);
        b.putInt("position", position);
        send(context, b);
    }

    public static void reportPagePoint(Context context, Book parent, LessonItem lesson, String sourceTag, int pageNo, int position, int duration) {
        // No book is passed, so book_id and book_type are absent, and parent_id and lesson_id are
        // what identify the content.
        Bundle b = record("page_point", null, parent, lesson, sourceTag);
        b.putInt("page_no", pageNo);
        b.putInt("position", position);
        b.putInt("duration", duration);
        send(context, b);
    }

    public static void reportFull(Context context, Book book, Book parent, String sourceTag, LessonItem lesson, int pageNo, int position, int maxPosition) {
        Bundle b = record("full", book, parent, lesson, sourceTag);
        b.putInt("page_no", pageNo);
        b.putInt("position", position);
        b.putInt("max_position", maxPosition);
        send(context, b);
    }

    /**
     * Common base of the playback events, with no parent or source. A null playUrl is stored as a
     * null value, which onStartCommand skips, so play_url is then missing from the post.
     */
    private static Bundle media(String event, Book book, LessonItem lesson, String playUrl, int index, int bpId) {
        Bundle b = record(event, book, null, lesson, null);
        b.putString("play_url", playUrl);
        b.putInt("index", index);
        b.putInt("bp_id", bpId);
        return b;
    }

    public static void startBookStatistic(Context context, Book book, LessonItem lesson, String playUrl, int index, int bpId) {
        send(context, media("book_start", book, lesson, playUrl, index, bpId));
    }

    public static void startLessonStatistic(Context context, Book book, LessonItem lesson, String playUrl, int index, int bpId, int liveId) {
        Bundle b = media("lesson_start", book, lesson, playUrl, index, bpId);
        b.putInt("live_id", liveId);
        send(context, b);
    }

    public static void stopLiveStatistic(Context context, Book book, LessonItem parentLesson, String playUrl, LessonItem lesson, int index, int bpId, int liveId) {
        Bundle b = media("live_stop", book, lesson, playUrl, index, bpId);
        b.putInt("live_id", liveId);
        send(context, b);
    }

    public static void stopLessonStatistic(Context context, Book book, LessonItem lesson, String playUrl, int index, int bpId, int liveId) {
        Bundle b = media("lesson_stop", book, lesson, playUrl, index, bpId);
        b.putInt("live_id", liveId);
        send(context, b);
    }

    public static void recordEnter(Context context, Book course, LessonItem lesson, String title) {
        Bundle b = record("course_enter", course, null, lesson, null);
        b.putString("title", title);
        send(context, b);
    }

    public static void recordClassroomEnter(Context context, Book course, LessonItem classroom, String title) {
        Bundle b = record("classroom_enter", course, null, classroom, null);
        b.putString("title", title);
        send(context, b);
    }

    public static void recordExit(Context context, Book course, LessonItem lesson, String title, LessonItem classroom) {
        // When lesson is null, the classroom's lessonId is sent as lesson_id; when both are null,
        // lesson_id is left out.
        Bundle b = record("course_exit", course, null, lesson != null ? lesson : classroom, null);
        b.putString("title", title);
        send(context, b);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, an intent without extras, or a stat config lacking either URL part ends
        // this start at once, and the record is dropped.
        final Bundle extras = intent == null ? null : intent.getExtras();
        final StatisticRecord urls = BaseApplication.instance.statUrls;
        if (extras == null || urls == null || urls.statDomain == null || urls.insertMaterialRecord == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        BaseApplication.instance.executor.execute(() -> {
            FormBody.Builder form = new FormBody.Builder();
            // Each value is turned into text with String.valueOf, e.g. page_no 12 is posted as
            // "12"; null values are skipped.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    form.add(key, String.valueOf(value));
                }
            }
            // The two config strings are joined with no separator, so any slash between them has
            // to be part of one of them.
            Request request = new Request.Builder().url(urls.statDomain + urls.insertMaterialRecord).post(form.build()).build();
            // try-with-resources closes the response, which releases its connection; the body is
            // never read.
            try (Response ignored = client.newCall(request).execute()) {
                // the server's answer carries nothing the app keeps
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            // stopSelf(startId) stops the service only if this is the latest start, so newer
            // records still in flight keep it running.
            stopSelf(startId);
        });
        // START_NOT_STICKY: a record lost when the process dies is not delivered again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
