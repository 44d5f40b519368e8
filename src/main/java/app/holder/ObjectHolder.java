/*
 * Wraps a single object reference that cannot be reassigned after construction.
 */
package app.holder;

public class ObjectHolder {
    public final Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }
}
