package com.bravano.vvportal.activity;

/**
 * Event handled by CourseDetailFragment.onRefuseEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class RefuseEvent {
}
