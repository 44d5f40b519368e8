/*
 * Plain carrier with two public fields set by the constructor: detail is the parsed BookDetail,
 * config the raw JSON object.
 */
package app.event;

import org.json.JSONObject;

import app.bookmeta.BookDetail;

/**
 * Carries a book's detail parsed from the server, with the request's config.
 */
public class BookDetailEvent {
    public BookDetail detail;
    public JSONObject config;

    public BookDetailEvent(BookDetail detail, JSONObject config) {
        this.detail = detail;
        this.config = config;
    }
}
