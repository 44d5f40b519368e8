/*
 * Holds one text style option whose filled fields depend on which of four constructors built it.
 * Each constructor sets type and one or two other fields, and the rest keep these defaults.
 */
package app.model3;

public class TextStyle {
    private int id;
    private String color = "#000000";

    private boolean selected = false;
    private float scale = 0;
    private int size = 24;
    private int type = 0;

    private String text = "";

    public TextStyle(int id, int size, int type) {
        this.id = id;
        this.size = size;
        this.type = type;
    }

    public TextStyle(int id, String text, int type) {
        this.id = id;
        this.text = text;
        this.type = type;
    }

    /**
     * The only constructor that sets color and selected, and the only one that leaves id at 0.
     */
    public TextStyle(String color, boolean selected, int type) {
        this.color = color;
        this.selected = selected;
        this.type = type;
    }

    /**
     * Differs from the (int, int, int) constructor only in its middle type: new TextStyle(1, 2, 0)
     * sets size to 2, while new TextStyle(1, 2f, 0) sets scale.
     */
    public TextStyle(int id, float scale, int type) {
        this.id = id;
        this.scale = scale;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public float getScale() {
        return scale;
    }
}
