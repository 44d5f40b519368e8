/*
 * Implementers get page numbers as given; nothing here fixes their base or range.
 */
package kf;

/** What a turning page view sends its page requests to. */
public interface ApiClient {
    void requestPage(int pageNo);
}
