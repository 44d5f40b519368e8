package app.bookmeta;

/**
 * Only x and y are set by the constructor. z stays 0 unless assigned.
 */
public class Point3D {
    public Point3D(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int x, y, z;
}
