package com.bravano.vvportal.point;

/**
 * Event handled by BookSetActivity.showPoint, HostActivity.showPoint, MicroLibActivity.showPoint (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PointShowEvent {
}
