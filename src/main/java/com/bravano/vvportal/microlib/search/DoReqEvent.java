package com.bravano.vvportal.microlib.search;

/**
 * Asks the result page (MicroLibAdvResultFragment.onDoReqEvent) to search for keyword.
 */
public class DoReqEvent {
    public String keyword;

    public DoReqEvent(String keyword) {
        this.keyword = keyword;
    }
}
