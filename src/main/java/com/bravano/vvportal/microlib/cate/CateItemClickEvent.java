package com.bravano.vvportal.microlib.cate;

/**
 * Event handled by MicroLibActivity.onCateItemClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CateItemClickEvent {
}
