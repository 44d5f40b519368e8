package com.bravano.vvportal.viewer.pdf.mediacontroll.controller;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Plays the audio and video of the pages of the book open in BookActivity, which binds to it and
 * stops it when the book closes.
 */
public class PDFMediaService extends Service {

    private final LocalBinder binder = new LocalBinder();

    /** Hands the bound activity this service. */
    public class LocalBinder extends Binder {
        public PDFMediaService getService() {
            return PDFMediaService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
