/*
 * A bus event carrying a keyword and a page number. Every registered result page requests that
 * page for its own search type.
 */
package com.bravano.vvportal.microlib.search;

/**
 * Asks the result page (MicroLibAdvResultFragment.onDoReqEvent) for a page of results for keyword;
 * page 1 starts a new search.
 */
public class DoReqEvent {
    public String keyword;
    public int page;

    public DoReqEvent(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;
    }
}
