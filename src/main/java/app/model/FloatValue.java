/*
 * The constructor accepts a float and discards it; instances hold no state.
 */
package app.model;

public class FloatValue {
    public FloatValue(float f){}
}
