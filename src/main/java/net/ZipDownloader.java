/*
 * Wraps blocking OkHttp calls in Rx Singles that run on the io scheduler. Nothing is sent until a
 * Single is subscribed, and each subscription sends the request again. Form posts and task posts
 * go through call, which turns a non-2xx reply into an IOException, so the subscriber gets an
 * error; download instead answers the status code as a string. A task with image data is sent as a
 * multipart form, otherwise as a plain url-encoded form.
 */
package net;

import android.util.Pair;

import app.parse.ApiTask;
import app.upload.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Server calls that answer as an Rx Single on the io scheduler: form posts (the reply body paired
 * with the request's parameter map, which decrypting the reply needs), multipart uploads, plain
 * GETs and file downloads.
 */
public final class ZipDownloader {
    /**
     * One client serves every call, so connections and threads are pooled rather than made per
     * request.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private ZipDownloader() {
    }

    public static Single<Pair<String, Map<String, String>>> post(String url, Map<String, String> params) {
        // A null params map sends an empty form, since form skips its loop.
        return Single.fromCallable(() -> new Pair<>(call(new Request.Builder().url(url).post(form(params)).build()), params))
                .subscribeOn(Schedulers.io());
    }

    public static Single<Pair<String, Map<String, String>>> postTask(ApiTask task) {
        return Single.fromCallable(() -> new Pair<String, Map<String, String>>(call(new Request.Builder().url(task.getUrl()).post(body(task)).build()), task.getParams()))
                .subscribeOn(Schedulers.io());
    }

    public static Single<Pair<String, Map<String, String>>> upload(ApiTask task) {
        // Same request as postTask; body switches to multipart when the task carries image data.
        return postTask(task);
    }

    public static Single<String> getString(String url, Map<String, String> params) {
        return Single.fromCallable(() -> {
            // HttpUrl.get throws on a malformed url inside the callable, so the failure reaches
            // the subscriber as an error; parameters are added as encoded query pairs.
            HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    b.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return call(new Request.Builder().url(b.build()).get().build());
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Saves the file at url to path and answers "OK"; a non-2xx reply answers its status code.
     */
    public static Single<String> download(String url, String path) {
        return Single.fromCallable(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute()) {
                // A failed status is answered as a value, not an error, so callers must compare
                // the result with OK.
                if (!response.isSuccessful()) {
                    return String.valueOf(response.code());
                }
                File out = new File(path);
                if (out.getParentFile() != null) {
                    // Creates any missing folders on the path; a bare file name has no parent and
                    // is written relative to the working folder.
                    out.getParentFile().mkdirs();
                }
                try (InputStream in = response.body().byteStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns -1; both streams are closed before
                    // OK is answered, so the file is complete when the caller sees the result.
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
                return "OK";
            }
        }).subscribeOn(Schedulers.io());
    }

    private static RequestBody form(Map<String, String> params) {
        FormBody.Builder b = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
        }
        return b.build();
    }

    private static RequestBody body(ApiTask task) {
        Map<String, ImageData> files = task.getImageDatas();
        if (files == null || files.isEmpty()) {
            return form(task.getParams());
        }
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (task.getParams() != null) {
            for (Map.Entry<String, String> e : task.getParams().entrySet()) {
                b.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, ImageData> e : files.entrySet()) {
            ImageData d = e.getValue();
            // A part comes from the file when one is set, otherwise from the byte array; the field
            // name is always d.name, and the file name falls back to it.
            RequestBody part = d.file != null ? RequestBody.create(OCTET, d.file) : RequestBody.create(OCTET, d.bytes);
            String fileName = d.file != null ? d.file.getName() : d.name;
            b.addFormDataPart(d.name, fileName, part);
        }
        return b.build();
    }

    private static String call(Request request) throws IOException {
        // try-with-resources closes the response, releasing its connection, after the body has
        // been read into a string.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            return response.body().string();
        }
    }
}
