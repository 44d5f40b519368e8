/*
 * Holds the detail in one public field; a handler gets whatever was passed, null included.
 */
package courseevent;

import app.bookmeta.BookDetail;

/**
 * Carries the reloaded detail of the open electronic textbook.
 */
public class ElectronicTextBookRefreshEvent {
    public BookDetail detail;

    public ElectronicTextBookRefreshEvent(BookDetail detail) {
        this.detail = detail;
    }
}
