/*
 * Immutable holder of one name; a null argument replaces the empty-string default.
 */
package app.model3;

public class NameHolder {
    private String name = "";

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
