/*
 * Exposes width and height as read-only ints, both 0 by default.
 */
package app.model3;

public class Dimensions {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
