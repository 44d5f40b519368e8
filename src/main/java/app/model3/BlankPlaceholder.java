/*
 * Marker class with no fields; instances carry meaning only through their type.
 */
package app.model3;

public class BlankPlaceholder {
    public BlankPlaceholder() {}
}
