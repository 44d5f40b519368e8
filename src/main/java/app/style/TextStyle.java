/*
 * Mutable set of text-drawing settings: color, size, gravity, title and x/y offsets, read through
 * getters and written through setters with no validation.
 */
package app.style;

import android.graphics.Paint;

public class TextStyle {
    /**
     * Boxed, so getColor returns null until setColor runs, while the float and int fields start at
     * 0.
     */
    private Integer color;
    private Paint paint;
    private String title;
    private float size;
    private int gravity;
    /**
     * The offsets are plain floats, and nothing here limits their range or sign.
     */
    private float offsetX;
    private float offsetY;

    public Integer getColor() {
        return color;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getSize() {
        return size;
    }

    public int getGravity() {
        return gravity;
    }

    public String getTitle() {
        return title;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setDefaultGravity(int gravity) {
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
