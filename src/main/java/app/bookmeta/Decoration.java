/*
 * Holds text styling flags, an alignment code and a colour, parsing the colour string once at
 * construction into an Android colour int.
 */
package app.bookmeta;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;

public class Decoration implements Serializable {
    public int bold;
    public int underline;
    public int italic;
    public int alignment;
    public int strikethrough;
    public String colorHex;
    public int colorValue;

    /**
     * Arguments arrive as alignment, strikethrough, color, bold, italic, underline, which is not
     * the field order, so callers must follow this signature.
     */
    public Decoration(int alignment, int strikethrough, String color, int bold, int italic, int underline) {
        this.bold = bold;
        this.underline = underline;
        this.italic = italic;
        this.alignment = alignment;
        this.strikethrough = strikethrough;
        this.colorHex = color;
        // White is the fallback. A null or empty color keeps it, and a string that
        // Color.parseColor rejects, such as "#12", throws an exception that is caught and printed,
        // which also leaves white.
        this.colorValue = Color.WHITE;
        try{
            if(!TextUtils.isEmpty(color))
                colorValue = Color.parseColor(color);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isStrikethrough() {
        // Each style flag counts as set only when it is exactly 1; values such as 2 or -1 read as
        // off.
        return strikethrough == 1;
    }

    public boolean isBold() {
        return bold == 1;
    }

    public boolean hasAnyStyle() {
        // Strikethrough is not counted, so a decoration whose only style is strikethrough returns
        // false.
        return isBold() || isItalic() || isUnderline();
    }

    public boolean isUnderline() {
        return underline == 1;
    }

    public boolean isItalic() {
        return italic == 1;
    }
}
