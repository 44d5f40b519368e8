/*
 * Carries the result of a bookshelf load as final public fields: the shelf progress entries, the
 * books and a flag for refresh versus first load. Nothing is processed here.
 */
package app.data;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.bookmeta.ContentProgress;

/**
 * The bookshelf content loaded from the database: the shelf items and the default books.
 * isUpdate tells a refresh from a first load.
 */
public class ReturnDataEvent {
    public final boolean isUpdate;
    public final ArrayList<ContentProgress> progresses;
    public final ArrayList<Book> books;

    /**
     * The lists are stored as the caller passed them, without copying, so later changes to them
     * are visible through the event.
     */
    public ReturnDataEvent(boolean isUpdate, ArrayList<ContentProgress> progresses, ArrayList<Book> books) {
        this.isUpdate = isUpdate;
        this.progresses = progresses;
        this.books = books;
    }
}
