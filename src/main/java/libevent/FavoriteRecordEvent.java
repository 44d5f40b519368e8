/*
 * Event object carrying one favorites type code to its subscriber.
 */
package libevent;

/**
 * Asks the host to show the favorites of the given type.
 */
public class FavoriteRecordEvent {
    public int type;

    public FavoriteRecordEvent(int type) {
        this.type = type;
    }
}
