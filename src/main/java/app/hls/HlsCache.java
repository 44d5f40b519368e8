/*
 * Downloads a lesson's HLS stream for offline play and rebuilds a local playlist for it. download
 * reads the remote playlist, keeping its header tags and each segment's EXTINF line with the
 * segment's full URL. It saves every segment into lessonDir, replaces the HLS database rows with
 * this lesson's, and writes a mark file naming the lesson folder. localPlaylist reads those rows
 * back, checks the mark against the requested lesson's folder and checks that every segment file
 * exists. It then writes local.m3u8 pointing at the saved files, so download must have succeeded
 * for a lesson before localPlaylist can return it.
 */
package app.hls;

import android.content.Context;

import com.bravano.vvportal.database.HLSDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.util.FileUtils;
import menu.LessonItem;

/**
 * The offline lesson cache: a lesson's HLS stream is downloaded segment by segment into the
 * lesson's folder and its playlist kept in the HLS database (one playlist at a time); a cached
 * lesson plays from the device through a playlist naming the saved segments.
 */
public class HlsCache {

    /** The folder holding a lesson's saved segments. */
    public static File lessonDir(LessonItem lesson) {
        // The folder lives under the course's book folder at hls/lessonId and is created on every
        // call, even when localPlaylist asks for a lesson that was never cached.
        File dir = new File(FileUtils.getBookDir(lesson.courseId), "hls" + File.separator + lesson.lessonId);
        dir.mkdirs();
        return dir;
    }

    /** Downloads the lesson's playlist and segments; false when any part fails. */
    public static boolean download(Context context, LessonItem lesson) {
        try {
            // filePath is taken as the playlist URL; a malformed one throws MalformedURLException,
            // an IOException, so download returns false.
            URL playlist = new URL(lesson.filePath);
            HlsData data = new HlsData();
            List<HlsInfo> infos = new ArrayList<>();
            String extinf = null;
            try (BufferedReader in = new BufferedReader(new InputStreamReader(playlist.openStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    // Each header tag keeps its whole line, so localPlaylist can write it back as
                    // read; any other tag is skipped.
                    if (line.startsWith("#EXTM3U")) data.head = line;
                    else if (line.startsWith("#EXT-X-VERSION")) data.version = line;
                    else if (line.startsWith("#EXT-X-TARGETDURATION")) data.duration = line;
                    else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) data.sequence = line;
                    else if (line.startsWith("#EXT-X-ENDLIST")) data.foot = line;
                    else if (line.startsWith("#EXTINF")) extinf = line;
                    else if (!line.isEmpty() && !line.startsWith("#") && extinf != null) {
                        // A segment line counts only after an EXTINF line. It is resolved against
                        // the playlist URL, so relative names become full URLs, and extinf is
                        // cleared so each EXTINF pairs with one segment.
                        infos.add(new HlsInfo(extinf, new URL(playlist, line).toString()));
                        extinf = null;
                    }
                }
            }
            File dir = lessonDir(lesson);
            for (HlsInfo info : infos) {
                String name = info.url.substring(info.url.lastIndexOf("/"));
                // Segments are saved before any database change, so a failed download leaves the
                // stored playlist as it was, though the segments saved so far stay on disk.
                try (InputStream in = new URL(info.url).openStream(); OutputStream out = new FileOutputStream(dir.getAbsolutePath() + name)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                }
            }
            HLSDatabase db = HLSDatabase.getInstance(context);
            File mark = new File(context.getFilesDir(), "hls_lesson");
            // The mark is removed before the rows are replaced and written only after, so it names
            // a folder only once that folder's rows are stored.
            mark.delete();
            // Both tables are cleared in the same transaction as the insert, so the database holds
            // exactly one playlist, the last one downloaded.
            db.runInTransaction(() -> {
                db.hlsDataDao().clear();
                db.hlsInfoDao().clear();
                db.hlsDataDao().insert(data);
                db.hlsInfoDao().insert(infos);
            });
            try (OutputStream out = new FileOutputStream(mark)) {
                out.write(dir.getAbsolutePath().getBytes("UTF-8"));
            }
            return true;
        } catch (IOException | RuntimeException e) {
            // Any network, file or runtime failure ends here with false; nothing tells which step
            // failed.
            return false;
        }
    }

    /**
     * The saved playlist of the lesson, rebuilt from the HLS database to name the segments in the
     * lesson's folder; null when the lesson is not the one cached or a segment is missing.
     */
    public static File localPlaylist(Context context, LessonItem lesson) {
        HLSDatabase db = HLSDatabase.getInstance(context);
        HlsData data = db.hlsDataDao().findFirst();
        List<HlsInfo> infos = db.hlsInfoDao().findAll();
        // No stored playlist, or no segments, means there is nothing to play.
        if (data == null || infos.isEmpty()) return null;
        File dir = lessonDir(lesson);
        String cached = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(new File(context.getFilesDir(), "hls_lesson")), "UTF-8"))) {
            // Only the first line is read: the folder path written by download.
            cached = in.readLine();
        } catch (IOException e) {
            // No mark: a lesson cached before the mark was kept, taken as the one cached.
        }
        // A mark naming another folder means a different lesson is cached, so this one has no
        // local copy.
        if (cached != null && !dir.getAbsolutePath().equals(cached)) return null;
        StringBuilder sb = new StringBuilder();
        // Header lines are written in a fixed order: head, version, target duration, media
        // sequence.
        sb.append(data.head).append("\n").append(data.version).append("\n")
                .append(data.duration).append("\n").append(data.sequence).append("\n");
        for (HlsInfo info : infos) {
            File segment = new File(dir.getAbsolutePath() + info.url.substring(info.url.lastIndexOf("/")));
            // One missing segment makes the whole copy unusable, so the method returns null rather
            // than a partial playlist.
            if (!segment.isFile()) return null;
            // info.duration holds the whole EXTINF line; it is followed by the segment's absolute
            // path in place of its URL.
            sb.append(info.duration).append("\n").append(segment.getAbsolutePath()).append("\n");
        }
        sb.append(data.foot).append("\n");
        // The file is rewritten on every call, so it always matches the current rows.
        File local = new File(dir, "local.m3u8");
        try (OutputStream out = new FileOutputStream(local)) {
            out.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            return null;
        }
        return local;
    }
}
