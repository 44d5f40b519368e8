package com.bravano.vvportal.multimedia.playback;

/**
 * Event handled by MultimediaVideoFragment.onSpeedClose (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class SpeedCloseEvent {
}
