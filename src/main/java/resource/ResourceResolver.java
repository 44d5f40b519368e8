/*
 * Converts fixed dp spacings to pixels with the display density and derives the cover sizes from
 * the screen width. Every value is computed once in the constructor and kept in final fields, so a
 * change of width or density needs a new instance.
 */
package resource;

import android.content.res.Resources;

/**
 * Item sizes for the channel lists, worked out once from the screen width of the given
 * resources: covers fill the screen in equal columns with the list spacing between them.
 */
public class ResourceResolver {
    public final int screenWidth;
    public final int listItemSpacing;
    public final int microItemSpacing;
    public final int bigCoverWidth;
    public final int bigCoverHeight;
    public final float bigCoverCardHeight;

    public ResourceResolver(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        screenWidth = resources.getDisplayMetrics().widthPixels;
        listItemSpacing = (int) (8 * density);
        microItemSpacing = (int) (6 * density);
        // Big covers take half the screen width, with the usual 3:4 book proportion.
        bigCoverWidth = screenWidth / 2;
        bigCoverHeight = bigCoverWidth * 4 / 3;
        // The card is the cover plus 32dp below it; e.g. width 1080 at density 3 gives cover 540
        // by 720 and card 816.
        bigCoverCardHeight = bigCoverHeight + 32 * density;
    }

    /** Width of one cover when the row holds the given number of columns. */
    public int getItemWidth(int columns) {
        // The spacing appears columns + 1 times, at both edges and between covers. E.g. width
        // 1080, spacing 24 and 3 columns give (1080 - 96) / 3 = 328. Columns must be positive,
        // because 0 divides by zero.
        return (screenWidth - listItemSpacing * (columns + 1)) / columns;
    }
}
