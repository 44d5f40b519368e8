/*
 * An immutable carrier: the position is fixed at construction and read directly from the field.
 */
package we;

/** The furthest position the reader has reached in the open book. */
public class MaxPositionEvent {
    public final int position;

    public MaxPositionEvent(int position) {
        this.position = position;
    }
}
