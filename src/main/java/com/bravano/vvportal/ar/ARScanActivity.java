/*
 * Reuses ARMainActivity's life cycle but shows its own fixed layout, whose back button finishes
 * the activity. Every hook that ARMainActivity declares is overridden with an empty body, and
 * getPersonalFragment returns null, so the screen reacts to no book, state or fragment callback.
 */
package com.bravano.vvportal.ar;

import android.os.Bundle;

import com.bravano.vvportal.personal.PersonalFragment;
import com.domainname.app.R;

import app.bookmeta.Book;

/**
 * The AR screen that the AR help's scan button opens: the camera's picture, for which the screen
 * holds a plain stand-in (the device's camera and an AR engine are not part of the app), and back.
 */
public class ARScanActivity extends ARMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate has returned, so it is the one on screen
        // afterwards.
        setContentView(R.layout.activity_ar_scan);
        findViewById(R.id.btn_ar_scan_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void configureContentView() {
    }

    @Override
    protected void onHookEmpty() {
    }

    @Override
    protected PersonalFragment getPersonalFragment() {
        // Callers get no fragment from this screen.
        return null;
    }

    @Override
    public void handleEvent(Book book) {
    }

    @Override
    public void onFragmentBackPressed() {
    }

    @Override
    public void onFragmentBack() {
    }

    @Override
    public void onUiStateChanged(boolean wasEinkEnabled, boolean isEinkEnabled, boolean wasDarkEnabled, boolean isDarkEnabled) {
    }

    @Override
    public void onStateEmpty() {
    }
}
