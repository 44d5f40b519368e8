/*
 * Implements Volley's image cache as two tiers held on the application instance. A lookup tries
 * the memory cache, then the disk cache, and copies any disk hit into memory. A store writes to
 * both tiers. Keys are the hashed URL after trimming any text before "http".
 */
package app.image;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import app.log.AppLogger;
import app.util.HashUtils;
import com.bravano.vvportal.BaseApplication;

public class AppImageCache implements ImageLoader.ImageCache {

    @Override
    public Bitmap getBitmap(String url) {
        url = extractHttpUrl(url);

        url = HashUtils.hash(url);
        Bitmap bitmap = BaseApplication.instance.memoryCache.get(url);
        if (bitmap == null) {
            bitmap = BaseApplication.instance.diskCache.get(url);
            if (bitmap != null)
                putInMemoryCache(bitmap, url);
        }
        return bitmap;
    }

    private void putInMemoryCache(Bitmap bmp, String url) {
        BaseApplication.instance.memoryCache.put(url, bmp);
    }

    private String extractHttpUrl(String source) {
        if (!source.startsWith("http") && source.contains("http")) {
            int start = source.indexOf("http");
            source = source.substring(start);
        }

        return source;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (bitmap == null)
            return;

        try {
            url = extractHttpUrl(url);
            String hashedUrl = HashUtils.hash(url);
            BaseApplication.instance.memoryCache.put(hashedUrl, bitmap);
            BaseApplication.instance.diskCache.put(hashedUrl, bitmap);
        }catch (Exception e){
            AppLogger.logException(e);
        }

    }


}
