/*
 * Describes one grid cell by row, column, group, width and height, with helpers that compare
 * group, column or position with another cell.
 */
package app.bookmeta;

import java.util.Objects;

public class GridCell {
    private int row;
    private int column;
    private int group;
    private int width;
    private int height;
    public GridCell(int row, int column, int group, int width, int height){
        this.row = row;
        this.column = column;
        this.group = group;
        this.width = width;
        this.height = height;
    }

    public int getHeight() { return height; }

    public int getWidth() { return width; }

    public boolean isSameGroup(GridCell other) {
        return this.group == other.group;
    }

    public boolean isInColumn(int c){
        return c == this.column ? true : false;
    }
    public boolean isSameColumn(GridCell other) {
        return this.column == other.column;
    }

    public boolean isSameCell(GridCell other){
        // Compares only row and column, so cells of different groups or sizes at the same position
        // match here but not in equals.
        return row == other.row && column == other.column;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GridCell k = (GridCell) o;
        // height is left out of both equals and hashCode, so cells that differ only in height are
        // equal and hash alike.
        return row == k.row && column == k.column && group == k.group && width == k.width;
    }

    @Override
    public int hashCode() {
        return Objects.hash(row, column, group, width);
    }
}
