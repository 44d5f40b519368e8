/*
 * Holds a type, a style and a default value in public fields that the constructor fills.
 */
package content;

/** A display style (type and style) with the caller's default. */
public class StyleInfo {
    public int type;
    public int style;
    public int defaultValue;

    public StyleInfo(int type, int style, int defaultValue) {
        this.type = type;
        this.style = style;
        this.defaultValue = defaultValue;
    }
}
