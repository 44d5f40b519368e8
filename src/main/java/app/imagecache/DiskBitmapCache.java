/*
 * Saves and reads bitmaps by key: put writes a JPEG at quality 90, and get decodes that file back.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Second level of the image cache: one JPEG file per key in the "images" folder of the cache
 * directory.
 */
public class DiskBitmapCache {

    private final File dir;

    public DiskBitmapCache(File cacheDir) {
        dir = new File(cacheDir, "images");
        dir.mkdirs();
    }

    public Bitmap get(String key) {
        File file = new File(dir, key);
        // The key is used as the file name as it stands; a missing file gives null, and
        // BitmapFactory also gives null for a file it cannot decode.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void put(String key, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            // JPEG drops transparency, and an earlier file under the same key is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
