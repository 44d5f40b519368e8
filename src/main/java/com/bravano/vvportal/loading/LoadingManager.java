/*
 * Posts a BookNotOpenEvent carrying the book id; a ViewerLoadingActivity loading that same id
 * finishes when it receives it.
 */
package com.bravano.vvportal.loading;

import org.greenrobot.eventbus.EventBus;

import loadingevent.BookNotOpenEvent;

/**
 * Closes the loading screen of a book whose loading ended without opening it.
 */
public class LoadingManager {

    public static void hide(int bookId) {
        EventBus.getDefault().post(new BookNotOpenEvent(bookId));
    }
}
