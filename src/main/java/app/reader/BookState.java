/*
 * Mutable holder with public fields. Serializing it needs the Book it holds to be serializable as
 * well.
 */
package app.reader;

import java.io.Serializable;

import app.bookmeta.Book;

/**
 * What a viewer's toolbar reads of the open book: the book itself and whether the bars show.
 */
public class BookState implements Serializable {
    public Book book;
    public boolean toolBarShown;
    public boolean keepToolBar;
    public boolean isControlBarShown;
    public boolean loginEnabled;
}
