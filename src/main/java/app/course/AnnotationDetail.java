/*
 * Plain Serializable holder with no constructor, so every field starts null or 0 and is set
 * directly; createTime is kept as a String, not a number.
 */
package app.course;

import java.io.Serializable;

/**
 * One annotation (highlight or note) in a book chapter: where it starts and ends (node path and
 * character offset), the marked text, and for notes (type 1) the note written on it.
 */
public class AnnotationDetail implements Serializable {
    public String id;
    public int type;
    public String chapterTitle;
    public String startPath;
    public String endPath;
    public int startOffset;
    public int endOffset;
    public String text;
    public String content;
    public String note;
    public String createTime;
}
