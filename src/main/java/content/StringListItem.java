/*
 * Pairs a type code with a list of strings; both fields are public and stored as given.
 */
package content;

import java.util.List;

/** A list of texts of one type. */
public class StringListItem {
    public int type;
    public List<String> texts;

    public StringListItem(int type, List<String> texts) {
        this.type = type;
        this.texts = texts;
    }
}
