/*
 * Immutable pairing of an int id with a label string, both fixed when constructed.
 */
package app.model3;

public class IdLabel {
    private int id;
    private String label;

    public IdLabel(int id, String label) {
        this.id = id;
        this.label = label;
    }
    public int getId() {
        return id;
    }
    public String getLabel() {
        return label;
    }
}
