/*
 * Snapshot of a list of Comment items with two flags, appended and finished, fixed at construction
 * and read through getters.
 */
package app.model3;

import java.util.ArrayList;

import app.comment.Comment;

public class ListState {
    private ArrayList<Comment> items;
    private boolean appended;
    private boolean finished;

    public ListState(ArrayList<Comment> items, boolean appended, boolean finished) {
        this.items = items;
        this.appended = appended;
        this.finished = finished;
    }

    /**
     * Returns the stored list itself, so edits made through it change this state.
     */
    public ArrayList<Comment> getItems() {
        return items;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isAppended() {
        return appended;
    }
}
