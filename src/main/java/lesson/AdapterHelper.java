/*
 * A single method that receives the tapped Book itself, not its row position.
 */
package lesson;

import app.bookmeta.Book;

/**
 * Click listener of the book items in the slider and recommendation rows.
 */
public interface AdapterHelper {
    void onItemClick(Book book);
}
