/*
 * Serializable custom-field entry whose constructor keeps only the name and value, leaving tag
 * null.
 */
package app.bookmeta;

import java.io.Serializable;

public class CustomField implements Serializable {
    public CustomField(int localId, int id, String name, String value, int bookId, int infoIndex) {
        this.name = name;
        this.value = value;
    }
    public String name, value, tag;
}
