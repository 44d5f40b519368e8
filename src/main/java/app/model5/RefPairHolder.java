/*
 * Mutable pair of a QRResult and a Book, set by the constructor.
 */
package app.model5;

import app.bookmeta.Book;
import app.bookmeta.QRResult;

public class RefPairHolder {

    public QRResult result;
    public Book book;

    public RefPairHolder(QRResult q, Book b) {
        super();
        result = q;
        book = b;
    }
}
