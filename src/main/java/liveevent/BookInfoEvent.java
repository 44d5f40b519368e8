/*
 * Event pairing a live book's parsed detail with the JSON reply it came from. Nothing here checks
 * either field for null.
 */
package liveevent;

import org.json.JSONObject;

import app.bookmeta.BookDetail;

/** Posted when a live book's detail has been loaded: the parsed detail and the reply it came from. */
public class BookInfoEvent {
    public BookDetail bookDetail;
    public JSONObject json;

    public BookInfoEvent(BookDetail bookDetail, JSONObject json) {
        this.bookDetail = bookDetail;
        this.json = json;
    }
}
