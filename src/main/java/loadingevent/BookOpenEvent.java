/*
 * Event carrying a ready book's download request and a search flag. Both fields are final and set
 * once here.
 */
package loadingevent;

import app.download.BookRequest;

/**
 * The book of the request is ready on the device and the reader may open it; search tells whether
 * it was opened from a search.
 */
public class BookOpenEvent {
    public final BookRequest request;
    public final boolean search;

    public BookOpenEvent(BookRequest request, boolean search) {
        this.request = request;
        this.search = search;
    }
}
