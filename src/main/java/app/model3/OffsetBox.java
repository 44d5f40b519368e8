/*
 * Mutable box around one public int offset.
 */
package app.model3;

public class OffsetBox {
    public int offset;

    public OffsetBox(int offset) {
        this.offset = offset;
    }
}
