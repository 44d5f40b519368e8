/*
 * Holds the chapter number and anchor tag that locate the note, plus the delete flag, all public
 * and set once by the constructor.
 */
package app.model3;

/**
 * Posted when an EPUB note is deleted (isTrueDel: the note itself, not only its text).
 */
public class NoteDeleteEvent {
    public int chapterNum;
    public String altTag;
    public boolean isTrueDel;

    public NoteDeleteEvent(int chapterNum, String altTag, boolean isTrueDel) {
        this.chapterNum = chapterNum;
        this.altTag = altTag;
        this.isTrueDel = isTrueDel;
    }
}
