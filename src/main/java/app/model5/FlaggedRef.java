/*
 * Holds a replaceable Channel and a boolean fixed at construction from the selected argument.
 */
package app.model5;

import app.bookmeta.Channel;

public class FlaggedRef {

    public Channel channel;
    public final boolean flagged;

    public FlaggedRef(Channel ch, boolean selected) {
        super();
        channel = ch;
        flagged = selected;
    }
}
