/*
 * Configures the default animator once, in its constructor, and changes nothing else about it.
 */
package decoration;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the app's lists: rows are added, moved and removed with the default
 * animations, while a row whose content changes (a progress or state update) is redrawn in place
 * instead of cross-fading.
 */
public class LrcItemAnimator extends DefaultItemAnimator {

    public LrcItemAnimator() {
        // With change animations off, notifyItemChanged rebinds the same ViewHolder instead of
        // animating between an old and a new one.
        setSupportsChangeAnimations(false);
    }
}
