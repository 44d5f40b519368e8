/*
 * Event carrying a single final bitmap reference, stored as given.
 */
package mediaevent;

import android.graphics.Bitmap;

/** The cover of what plays now; null shows the default cover. */
public class CoverChangeEvent {
    public final Bitmap bitmap;

    public CoverChangeEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
