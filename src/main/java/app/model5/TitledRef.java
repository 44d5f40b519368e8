/*
 * A replaceable title paired with a BookDetail that is fixed at construction.
 */
package app.model5;

import app.bookmeta.BookDetail;

public class TitledRef {
    public String title;
    public final BookDetail entry;

    public TitledRef(String t, BookDetail b) {
        super();
        title = t;
        entry = b;
    }
}
