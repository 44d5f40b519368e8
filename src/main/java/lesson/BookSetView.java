/*
 * Four callbacks a page implements; the list hands over the tapped book or series and leaves the
 * action to the page.
 */
package lesson;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;

/**
 * What a channel list asks of its page when a book or series in it is tapped.
 */
public interface BookSetView {
    void openBook(Book book);

    void showBuy(Book book, String from);

    void showLogin();

    void onSeriesSelected(Channel channel, Series series, boolean fromNavigation, int themeType);
}
