/*
 * Wraps a single boolean in a public, mutable field.
 */
package app.model;

public class BooleanValue {
    public boolean value;

    public BooleanValue(boolean value){
        this.value = value;
    }
}
