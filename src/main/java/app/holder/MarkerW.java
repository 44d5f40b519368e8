/*
 * Stateless type whose constructor takes a boolean but stores nothing from it.
 */
package app.holder;

public class MarkerW {
    public MarkerW(boolean flag) {
    }
}
