/*
 * String set at construction and readable only through getText.
 */
package app.model5;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
