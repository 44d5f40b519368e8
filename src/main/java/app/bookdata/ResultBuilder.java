/*
 * Static helpers. buildUrl joins the app's file host and a file name with one "/". build parses
 * one description file into a new DownloadResult, choosing the parser by isEntry, and turns any
 * JSON error into an unchecked exception that names the file.
 */
package app.bookdata;

import com.bravano.vvportal.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.book.DownloadResult;
import app.book.LessonPart;
import app.book.MapPoint;
import app.util.FileUtils;

/**
 * Builds the address of a book file on the file host, and reads a book's description files into
 * a DownloadResult: the mapping file ({"map_index": n, "pages": [{"page", "start", "end"}]}) and the
 * parts file ([{"page", "width", "height", "lesson_id"}]).
 */
public class ResultBuilder {

    /** The file host's address of a book file (a path under "files/..."); type does not change it. */
    public static String buildUrl(String fileName, int type) {
        return BaseApplication.instance.appConfig.speedUrl + "/" + fileName;
    }

    /**
     * With isEntry the entry data (the page map) is read, else the part data (the page list, each
     * page saved as part file fileName of the book).
     */
    public static DownloadResult build(int bookID, int configBookId, String fileName, boolean isEntry, File entryFile,
                                       String entryData, String partData) {
        DownloadResult result = new DownloadResult();
        result.bookId = bookID;
        result.fileName = fileName;
        result.entryFile = entryFile;
        try {
            if (isEntry) {
                JSONObject map = new JSONObject(entryData);
                // map_index defaults to 1 when missing. A missing pages array leaves mapPoints
                // empty. A repeated page number keeps the last entry, since put replaces it.
                result.mapIndex = map.optInt("map_index", 1);
                JSONArray pages = map.optJSONArray("pages");
                for (int i = 0; pages != null && i < pages.length(); i++) {
                    JSONObject p = pages.getJSONObject(i);
                    result.mapPoints.put(p.getInt("page"), new MapPoint(p.getLong("start"), p.getLong("end")));
                }
            } else {
                // Here the whole text must be a JSON array, and each element needs "page". A
                // missing width or height becomes NaN through optDouble, and a missing lesson_id
                // becomes 0. Part paths use configBookId, not bookID.
                JSONArray pages = new JSONArray(partData);
                for (int i = 0; i < pages.length(); i++) {
                    JSONObject p = pages.getJSONObject(i);
                    int pageNo = p.getInt("page");
                    result.parts.add(new LessonPart(pageNo, FileUtils.getPartFile(configBookId, pageNo, fileName).getAbsolutePath(),
                            (float) p.optDouble("width"), (float) p.optDouble("height"), p.optInt("lesson_id")));
                }
            }
        } catch (JSONException e) {
            // The checked JSONException is wrapped in an unchecked exception, so callers need no
            // throws clause but lose the result entirely.
            throw new IllegalStateException("bad book description file " + fileName, e);
        }
        return result;
    }
}
