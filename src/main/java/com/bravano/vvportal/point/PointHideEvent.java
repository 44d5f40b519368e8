package com.bravano.vvportal.point;

/**
 * Event handled by BookSetActivity.closePoint, HostActivity.showPoint, MicroLibActivity.showPoint (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PointHideEvent {
}
