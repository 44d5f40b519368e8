// Stand-in for the whiteboard library com.pader.myboardlib (no public artifact). One drawing
// operation on a page: type 1 is a pen or eraser stroke (its points, colour and width), type 2 is a
// text (its position, text, colour and size). Plain fields, so a page can be saved as JSON.
package com.pader.myboardlib.bean;

import java.util.ArrayList;

public class DrawPoint {
    public static final int TYPE_STROKE = 1;
    public static final int TYPE_TEXT = 2;

    private int type;
    /** Stroke: x and y of each point in turn, in pixels. Text: its top left corner. */
    public ArrayList<Float> coordinates = new ArrayList<>();
    public int color;
    /** Stroke width in pixels, or text size in sp. */
    public float size;
    /** True for an eraser stroke, which clears what is under it. */
    public boolean eraser;
    public String text;

    public DrawPoint(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
