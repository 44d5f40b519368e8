package com.bravano.vvportal.multimedia.playback;

/**
 * Event handled by SpecialDetailFragment.onLessonPlayStart (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class LessonPlayStartEvent {
}
