/*
 * BookDetail, boolean and count are set at construction and read through getters. The fields are
 * not final, but no method here changes them.
 */
package app.model5;

import app.bookmeta.BookDetail;

public class ResultFlagged {

    private BookDetail ref;
    private boolean flagged;
    private int count;

    public ResultFlagged(BookDetail ref, boolean flagged, int count) {
        this.ref = ref;
        this.flagged = flagged;
        this.count = count;
    }

    public BookDetail getRef() {
        return ref;
    }

    public int getCount() {
        return count;
    }

    public boolean isFlagged() {
        return flagged;
    }

}
