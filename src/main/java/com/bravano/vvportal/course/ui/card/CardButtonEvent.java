package com.bravano.vvportal.course.ui.card;

/**
 * Event handled by CourseCardFragment.onBtnClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CardButtonEvent {
}
