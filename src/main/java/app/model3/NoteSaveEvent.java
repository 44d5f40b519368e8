/*
 * Bundles what a listener needs to store or redraw the note, as public fields set once by the
 * constructor. The colour here is a String, while the cancel event carries it as an int.
 */
package app.model3;

/**
 * Posted when an EPUB note or highlight is saved: its chapter, id, anchor tag, text range, kind,
 * colour and texts.
 */
public class NoteSaveEvent {
    public int chapterNum;
    public int noteId;
    public String altTag;
    public int startPos;
    public int endPos;
    public int noteKind;
    public String noteColor;
    public String autoNoteText;
    public String userNoteText;
    public boolean isTrueDel;

    /**
     * There are ten positional values, including runs of ints and three strings in a row, so
     * arguments in the wrong order still compile.
     */
    public NoteSaveEvent(int chapterNum, int noteId, String altTag, int startPos, int endPos, int noteKind,
                         String noteColor, String autoNoteText, String userNoteText, boolean isTrueDel) {
        this.chapterNum = chapterNum;
        this.noteId = noteId;
        this.altTag = altTag;
        this.startPos = startPos;
        this.endPos = endPos;
        this.noteKind = noteKind;
        this.noteColor = noteColor;
        this.autoNoteText = autoNoteText;
        this.userNoteText = userNoteText;
        this.isTrueDel = isTrueDel;
    }
}
