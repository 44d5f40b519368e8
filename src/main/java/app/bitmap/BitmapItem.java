/*
 * Mutable record pairing a boolean flag and a text label with a bitmap image, all public.
 */
package app.bitmap;

import android.graphics.Bitmap;

public class BitmapItem {
    public boolean flag;
    public String label;
    public Bitmap image;

    public BitmapItem(boolean flag, String ignored, String label, Bitmap image) {
        this.flag = flag;
        this.label = label;
        this.image = image;
    }
}
