/*
 * Serializable pairing of a position with the AnnotationDetail found there.
 */
package app.course;

import java.io.Serializable;

public class HighlightMark implements Serializable {
    public int position;
    public AnnotationDetail subsection;

    public HighlightMark(int position, String text, AnnotationDetail subsection) {
        this.position = position;
        this.subsection = subsection;
    }
}
