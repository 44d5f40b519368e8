package com.bravano.vvportal.search.view;

/**
 * Event handled by ViewerSearchFragment.onSearchResultClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class SearchResultClickEvent {
}
