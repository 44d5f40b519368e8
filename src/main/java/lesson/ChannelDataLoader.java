/*
 * Single callback a channel row calls to request its next page of books.
 */
package lesson;

import app.bookmeta.Channel;

/**
 * Loads the next page of a channel's books when its row asks for more.
 */
public interface ChannelDataLoader {
    void loadMore(Channel channel, int groupId);
}
