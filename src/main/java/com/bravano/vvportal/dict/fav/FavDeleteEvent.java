package com.bravano.vvportal.dict.fav;

/**
 * Event handled by DictFavContentFragment.onDelClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class FavDeleteEvent {
}
