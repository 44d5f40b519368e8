package com.bravano.vvportal.screeprojection;

/**
 * Event handled by MultimediaVideoFragment.DestoryEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ProjectionDestroyEvent {
}
