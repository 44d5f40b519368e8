/*
 * Holds the keyword to search; a null or empty keyword sends the search page back to its history.
 */
package com.bravano.vvportal.microlib.search;

/**
 * Search for keyword on the search page (MicroLibSearchFragment.onSwitchPageDoSearch), e.g. a
 * history or hot word picked.
 */
public class SwitchPageDoSearchEvent {
    public String keyword;

    public SwitchPageDoSearchEvent(String keyword) {
        this.keyword = keyword;
    }
}
