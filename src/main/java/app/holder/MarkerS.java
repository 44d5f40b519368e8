/*
 * Stateless type whose constructor takes a Member argument and stores nothing from it.
 */
package app.holder;

public class MarkerS {
    public MarkerS(app.bookmeta.Member ignored) {
    }
}
