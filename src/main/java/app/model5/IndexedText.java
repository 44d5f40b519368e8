/*
 * Mutable pair of an int index and a String, both set by the constructor.
 */
package app.model5;

public class IndexedText {

    public int index;
    public String text;

    public IndexedText(int i, String t) {
        super();
        index = i;
        text = t;
    }
}
