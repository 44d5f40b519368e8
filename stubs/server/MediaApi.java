/*
 * Part of the portal server stand-in (see PortalServer): a course's video lessons as HLS streams
 * and the screen-casting help page. Each video lesson (lesson type 3 of CourseApi's courses) and
 * courseware lesson (type 21, its slides recorded with the teacher's voice) is a playlist /media/<lesson id>.m3u8 of SEGMENTS segments (/media/<lesson id>/<n>.ts, SEGMENT_SECONDS
 * each); the course's lesson file names the playlist (vidio_file_url). The app info tells the app
 * that lessons may be cached (video_cache_status 1) and where the casting help is (airplay_help_url).
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class MediaApi {
    static final int SEGMENTS = 3;
    static final int SEGMENT_SECONDS = 4;

    private MediaApi() {
    }

    static void register() {
        PortalServer.http.createContext("/media/", MediaApi::media);
        PortalServer.http.createContext("/h5/airplay/", ex -> PortalServer.send(ex, 200, "text/html; charset=utf-8",
                "<html><head><title>帮助</title></head><body><p>投屏：手机与电视连同一个网络，在设备列表中选择电视。</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
    }

    /** The app info's values for the media screen. */
    static void appInfo(Map<String, Object> m) {
        m.put("video_cache_status", 1);
        m.put("airplay_help_url", PortalServer.baseUrl() + "/h5/airplay/help");
    }

    /** Where a video lesson's playlist is. */
    static String playlistUrl(int lessonId) {
        return PortalServer.baseUrl() + "/media/" + lessonId + ".m3u8";
    }

    /** Lessons of these types are streams. */
    static boolean isStreamLesson(int lessonType) {
        return lessonType == 3 || lessonType == 21;
    }

    private static boolean isVideoLesson(int lessonId) {
        for (CourseApi.Product p : CourseApi.products.values())
            for (CourseApi.Lesson l : p.lessons) if (l.id == lessonId && isStreamLesson(l.type)) return true;
        return false;
    }

    /** GET /media/<lesson>.m3u8 (the playlist) or /media/<lesson>/<n>.ts (a segment). */
    private static void media(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/media/".length());
        try {
            if (path.endsWith(".m3u8")) {
                int lessonId = Integer.parseInt(path.substring(0, path.length() - 5));
                if (!isVideoLesson(lessonId)) throw new NumberFormatException();
                StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
                for (int i = 0; i < SEGMENTS; i++) sb.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(lessonId).append('/').append(i).append(".ts\n");
                sb.append("#EXT-X-ENDLIST\n");
                PortalServer.send(ex, 200, "application/vnd.apple.mpegurl", sb.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] parts = path.split("/");
            int lessonId = Integer.parseInt(parts[0]);
            int n = Integer.parseInt(parts[1].replace(".ts", ""));
            if (!isVideoLesson(lessonId) || n < 0 || n >= SEGMENTS) throw new NumberFormatException();
            // An MPEG-TS segment: 188-byte packets starting with the sync byte, carrying the lesson and segment number.
            byte[] body = new byte[188 * 4];
            for (int i = 0; i < body.length; i += 188) {
                body[i] = 0x47;
                body[i + 1] = (byte) lessonId;
                body[i + 2] = (byte) n;
            }
            PortalServer.send(ex, 200, "video/mp2t", body);
        } catch (RuntimeException bad) {
            PortalServer.plain(ex, 404, "not found");
        }
    }
}
