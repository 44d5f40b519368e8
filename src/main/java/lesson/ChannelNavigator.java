/*
 * One-method callback that opens a journal item from a channel.
 */
package lesson;

import com.bravano.vvportal.datasource.bean.CmnItem;

/**
 * Opens the pages a channel links to (journals and news items).
 */
public interface ChannelNavigator {
    void openJournal(CmnItem journal);
}
