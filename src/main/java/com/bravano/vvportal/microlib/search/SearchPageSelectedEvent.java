/*
 * Carries the search type of the result page just shown; MicroLibSearchFragment posts it after
 * each search.
 */
package com.bravano.vvportal.microlib.search;

/**
 * The result page of the given search type was shown (MicroLibAdvResultFragment.onSearchPageSelected).
 */
public class SearchPageSelectedEvent {
    public String searchType;

    public SearchPageSelectedEvent(String searchType) {
        this.searchType = searchType;
    }
}
