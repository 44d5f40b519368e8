package com.bravano.vvportal.search.view;

/**
 * Event handled by MicroLibGroupDetailFragment.onSearchMoreClick, MicroLibSearchFragment.onSearchMoreClick, ViewerSearchFragment.onSearchMoreClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class SearchMoreEvent {
}
