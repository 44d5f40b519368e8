package app.bookmeta;

import java.io.Serializable;

/**
 * Name/value pair shown as a custom field for a book.
 */
public class CustomField implements Serializable {
    public CustomField(int localId, int id, String name, String value, int bookId, int infoIndex) {
        this.name = name;
        this.tag = value;
    }
    /**
     * tag is the field's key (book_field_property); value is filled from the book's
     * book_custom_field_value under that key.
     */
    public String name, value, tag;
}
