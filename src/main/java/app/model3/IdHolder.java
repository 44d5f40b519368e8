/*
 * Immutable holder of one int id, fixed by the constructor.
 */
package app.model3;

public class IdHolder {
    private int id;

    public IdHolder(int id, boolean unused) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
