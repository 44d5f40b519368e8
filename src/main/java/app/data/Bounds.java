/*
 * Serializable box of four public, mutable edges; the constructor stores them without checking
 * their order.
 */
package app.data;

import java.io.Serializable;

public class Bounds implements Serializable {
    public double left, top, right, bottom;

    public Bounds(double l, double t, double r, double b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }
}
