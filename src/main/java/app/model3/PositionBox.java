/*
 * Mutable box around one public int position.
 */
package app.model3;

public class PositionBox {
    public int position;

    public PositionBox(int position) {
        this.position = position;
    }
}
