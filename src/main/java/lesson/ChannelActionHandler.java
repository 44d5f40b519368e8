/*
 * Callbacks by which channel rows report journal paging and save their scroll positions to the
 * host.
 */
package lesson;

/**
 * The page a channel list lives in: keeps the rows' scroll positions and journal paging.
 */
public interface ChannelActionHandler {
    void onJournalPageChanged(int position, boolean lastPage);

    void savePosition(int position, int dataId);
}
