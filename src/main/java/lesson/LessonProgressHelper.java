/*
 * Performs one blocking stat-server request for a book's material records and hands the reply to
 * ResponseParser. Every kind of failure folds into a single sentinel return value.
 */
package lesson;

import android.util.Pair;

import com.bravano.vvportal.BaseApplication;

import org.json.JSONException;

import java.util.Collections;
import java.util.Map;

import app.bookmeta.Book;
import app.parse.ResponseParser;
import network.UserApi;
import statistic.StatisticRecord;

/**
 * Fetches a book's lesson (material) records from the stat server and stores them locally, so the
 * lesson finish states shown for the book are current.
 */
public class LessonProgressHelper {

    /**
     * Blocking; call off the UI thread. Returns the server status (1) when the records were
     * fetched and stored, or Integer.MIN_VALUE when the stat address is unknown, the request
     * failed or the server refused it.
     */
    public static int requestLessonStatus(Book book, int bookState) throws JSONException {
        StatisticRecord urls = BaseApplication.instance.statUrls;
        // Any missing part of the stat address ends the call before a request is made.
        if (urls == null || urls.statDomain == null || urls.getMaterialRecord == null) {
            return Integer.MIN_VALUE;
        }
        Pair<String, Map<String, String>> response;
        try {
            // The URL is the domain joined directly to the path. blockingGet waits for the single
            // reply and rethrows a failure unchecked, and the catch turns that into the sentinel.
            response = UserApi.requestMaterialRecordObservable(urls.statDomain + urls.getMaterialRecord,
                    String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(book.id)).blockingGet();
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
        // Only this book's id is asked for. A JSONException from parsing is not caught here and
        // reaches the caller.
        int status = ResponseParser.parseMaterialRecords(response, Collections.singletonList(book.id), bookState, null, null).first;
        // Any other status, such as 0 or -1, becomes Integer.MIN_VALUE.
        return status == 1 ? status : Integer.MIN_VALUE;
    }
}
