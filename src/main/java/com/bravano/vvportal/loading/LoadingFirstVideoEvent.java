/*
 * A one-shot EventBus subscriber: start registers it, skipping the call if it is already
 * registered, which EventBus would reject. The first FirstVideoLessonEvent unregisters it on the
 * main thread, so start must be called again to wait once more.
 */
package com.bravano.vvportal.loading;

import loadingevent.FirstVideoLessonEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Waits, while a book loads, for its first video lesson to be reached (FirstVideoLessonEvent);
 * it stops listening once that has happened.
 */
public class LoadingFirstVideoEvent {
    public void start() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirstVideoLessonEvent(FirstVideoLessonEvent event) {
        EventBus.getDefault().unregister(this);
    }
}
