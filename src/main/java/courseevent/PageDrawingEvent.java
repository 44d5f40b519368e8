/*
 * Pairs the loaded drawing with its page position so a handler can tell which page it belongs to;
 * both fields are final.
 */
package courseevent;

import com.bravano.vvportal.course.datasource.local.PPTPageDrawing;

/**
 * The handwriting saved for a PPT page was loaded (drawing is null when the page has none).
 */
public class PageDrawingEvent {
    public final PPTPageDrawing drawing;
    public final int position;

    public PageDrawingEvent(PPTPageDrawing drawing, int position) {
        this.drawing = drawing;
        this.position = position;
    }
}
