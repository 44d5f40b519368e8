/*
 * Wraps a single string in a public, mutable field.
 */
package app.model;

public class StringValue {
    public String value;

    public StringValue(String value) {
        this.value = value;
    }
}
