/*
 * Downloads a URL into a local directory through a shared OkHttp client, saves it under the last
 * path segment of the URL, and reports progress, success or failure to a DownloadCallback. The
 * single instance is created on the first getInstance call. download enqueues the request, and the
 * response is copied to disk in 2048-byte chunks on OkHttp's callback thread.
 */
package app.core;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader {

    private final OkHttpClient httpClient;

    private FileDownloader() {
        httpClient = new OkHttpClient();
    }

    private static FileDownloader instance;

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }


    public static String getFileName(String url) {
        // Returns the text after the last slash, so "files/app.apk" gives "app.apk". A URL without
        // a slash is returned whole, and any query string is kept.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private String ensureDirectory(String path) throws IOException {
        File dirFile = new File(path);
        // mkdirs also returns false when the directory already exists; createNewFile then finds
        // the path taken and leaves it as it is.
        if (!dirFile.mkdirs()) {
            dirFile.createNewFile();
        }
        return dirFile.getAbsolutePath();
    }

    public void download(String url, final String path, final DownloadCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = this.httpClient.newCall(request);
        // Both callbacks run on an OkHttp worker thread, so DownloadCallback methods are called
        // off the main thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048];
                // a failure to prepare the target directory propagates to the caller
                String savePath = ensureDirectory(path);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // A non-2xx response is closed and reported as a failure before any file is
                    // created.
                    if (!response.isSuccessful()) {
                        response.close();
                        callback.onFailure();
                        return;
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(savePath, getFileName(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of contentLength read so far, reported once per chunk; for
                        // example 1024 of 4096 bytes gives 25. When the length is unknown,
                        // contentLength is -1 and the value is negative.
                        int progress = (int) (sum * 1.0f / total * 100);
                        callback.onProgress(progress);
                    }
                    fos.flush();
                    callback.onSuccess();
                } catch (Exception e) {
                    callback.onFailure();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Receives the outcome of one download. onProgress may be called many times with the same
     * percentage before onSuccess or onFailure.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onFailure();

        void onProgress(int progress);
    }
}
