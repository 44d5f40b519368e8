/*
 * Collects image cache settings through setters that each return the same instance, so calls chain
 * as new
 * ImageCacheConfig(context).setFormat(...).setQuality(...).setMaxWidth(...).setMaxHeight(...).
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class ImageCacheConfig {

    public ImageCacheConfig(Context context) {

        Bitmap.CompressFormat defaultFormat = Bitmap.CompressFormat.JPEG;
        // Builds the default folder as the app cache directory plus an images subfolder, joined
        // with the platform separator.
        String defaultPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    /**
     * 图片压缩格式
     *
     * @return this
     */
    public ImageCacheConfig setFormat(Bitmap.CompressFormat format) {
        // Returning this is what lets the setters chain.
        return this;
    }

    /**
     * 缓存图片质量
     *
     * @return this
     */
    public ImageCacheConfig setQuality(int quality) {
        return this;
    }
    /**
     * 最大宽度
     *
     * @return this
     */
    public ImageCacheConfig setMaxWidth(int maxWidth) {
        return this;
    }

    /**
     * 最大高度
     *
     * @return this
     */
    public ImageCacheConfig setMaxHeight(int maxHeight) {
        return this;
    }
}
