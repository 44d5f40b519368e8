/*
 * Carries the chapter number and anchor tag that locate the mark, and the colour to restore, all
 * set once by the constructor.
 */
package app.model3;

/**
 * Posted when editing an EPUB note is cancelled, so its mark goes back to its colour.
 */
public class NoteCancelEvent {
    public int chapterNum;
    public String altTag;
    public int color;

    public NoteCancelEvent(int chapterNum, String altTag, int color) {
        this.chapterNum = chapterNum;
        this.altTag = altTag;
        this.color = color;
    }
}
