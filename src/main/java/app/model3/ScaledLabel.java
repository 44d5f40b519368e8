/*
 * Mutable triple of an int index, a float scale and a label, all public fields.
 */
package app.model3;

public class ScaledLabel {
    public int index;
    public float scale;
    public String label;

    public ScaledLabel(int index, float scale, String label) {
        this.index = index;
        this.scale = scale;
        this.label = label;
    }
}
