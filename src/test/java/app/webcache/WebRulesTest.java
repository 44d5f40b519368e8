package app.webcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.resource.download.ResourceDownloadItemHolder;

import app.bookview.WebViewUtils;
import app.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Rules of the web tabs and attachments: when the stored token is exchanged (3.5 h) or fetched
 * again (4 h), which requests are served from the local cache and the cache file's layout, which
 * files the local-file scheme serves, and how an attachment's size is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {

    @Test
    public void tokenAge() {
        long now = System.currentTimeMillis() / 1000;
        assertFalse(PageNameUtils.isTokenOlderThan(now - 3 * 3600, 3.5));
        assertTrue(PageNameUtils.isTokenOlderThan(now - 3 * 3600 - 1860, 3.5));
    }

    /** Only script, style and image files are cached; a cache file holds mime, charset (length-prefixed) and the body. */
    @Test
    public void staticResourceCache() throws Exception {
        for (String url : new String[]{"a/b.js", "s.css", "i.png", "i.jpg", "i.jpeg", "favicon.ico"}) {
            assertTrue(url, PageNameUtils.isStaticResource(url));
        }
        assertFalse(PageNameUtils.isStaticResource("index.html"));
        assertFalse(PageNameUtils.isStaticResource("a.js?v=1"));

        File f = File.createTempFile("res", ".cache");
        FileOutputStream out = new FileOutputStream(f);
        PageNameUtils.writePrefixedString(out, "text/css");
        PageNameUtils.writePrefixedString(out, "图书");
        out.write("body{}".getBytes("utf-8"));
        out.close();
        assertEquals(4 + 8 + 4 + 6 + 6, f.length());
        FileInputStream in = new FileInputStream(f);
        assertEquals("text/css", PageNameUtils.readPrefixedString(in));
        assertEquals("图书", PageNameUtils.readPrefixedString(in));
        byte[] body = new byte[16];
        assertEquals("body{}", new String(body, 0, in.read(body), "utf-8"));
        in.close();
        assertEquals(258 + (200 << 16), PageNameUtils.bytesToInt(PageNameUtils.intToBytes(258 + (200 << 16), 4)));
    }

    /** The local-file scheme serves files of the book folder only; a path leading out of it gets nothing. */
    @Test
    public void localFileScheme() throws Exception {
        File inside = FileUtils.getBookFile(1, "web/a.png");
        new FileOutputStream(inside).close();
        assertNotNull(WebViewUtils.createLocalFileResponse("startiasoftvvp://" + inside.getPath()));
        File outside = new File(FileUtils.getBookDir().getParentFile(), "secret.txt");
        new FileOutputStream(outside).close();
        assertNull(WebViewUtils.createLocalFileResponse("startiasoftvvp://" + FileUtils.getBookDir().getPath() + "/../secret.txt"));
    }

    @Test
    public void attachmentSize() {
        assertEquals("0B", ResourceDownloadItemHolder.formatFileSize(0));
        assertEquals("1.5KB", ResourceDownloadItemHolder.formatFileSize(1536));
    }
}
