/*
 * Immutable bundle of a Series, an int index and a Channel, fixed at construction.
 */
package app.model5;

import app.bookmeta.Channel;
import app.bookmeta.Series;

public class TripleRef {

    public final Series series;
    public final int index;
    public final Channel channel;

    public TripleRef(Series ser, int i, Channel ch) {
        super();
        series = ser;
        index = i;
        channel = ch;
    }
}
