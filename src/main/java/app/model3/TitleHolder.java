/*
 * Immutable holder of one title string, set at construction.
 */
package app.model3;

public class TitleHolder {
    private String title;

    public TitleHolder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
