/*
 * Copies one file from the app's assets, found by asset path s, into directory file under that
 * same name, one byte at a time through buffered streams. Errors are printed and then rethrown to
 * the caller.
 */
package app.bookview;

import android.content.res.AssetManager;

import com.bravano.vvportal.BaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AssetCopier {
    public static void copyAsset(File file, String s) throws IOException {
        AssetManager assets = BaseApplication.instance.getResources().getAssets();
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // The target is opened before the asset. If s contains a subpath, that subdirectory
            // must already exist under file, or FileOutputStream throws.
            out = new BufferedOutputStream(new FileOutputStream(new File(file, s)));
            in = new BufferedInputStream(assets.open(s));
            int ch;
            while ((ch = in.read()) != -1) {
                out.write(ch);
            }
            out.flush();
        } catch (Exception ex) {
            // The method declares only IOException; rethrowing the caught Exception compiles
            // through Java's precise rethrow, since only IOException or unchecked exceptions can
            // arise in the try.
            ex.printStackTrace();
            throw ex;
        } finally {
            // Output is closed, which flushes its buffer, before input, and the finally block runs
            // on the error path as well.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }
}
