package com.bravano.vvportal.microlib;

/**
 * Event handled by MicroLibActivity.onCateLevelTopListEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CateLevelTopListEvent {
}
