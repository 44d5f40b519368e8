package com.bravano.vvportal.activity;

import com.bravano.vvportal.personal.PersonalFragment;

import app.bookmeta.Book;

/**
 * Host of a book set's pages. viewMode 0 shows the set as its package cover, any other value as
 * its content list (ChannelAdapter reads it).
 */
public class BookSetActivity extends BaseActivity {
    public int viewMode;

    @Override
    protected void configureContentView() {
        containerId = android.R.id.content;
    }

    /** The set's pages load their data again. */
    public void refreshBookSet() {
        refreshContent();
    }

    /** The set's pages show the changed set again. */
    public void updateBookSet() {
        refreshContent();
    }

    @Override
    protected void onHookEmpty() {
    }

    @Override
    protected PersonalFragment getPersonalFragment() {
        return null;
    }

    @Override
    public void handleEvent(Book book) {
        openBook(book);
    }

    @Override
    public void onFragmentBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !isBackConsumed()) {
            super.onBackPressed();
            onBackStackPopped();
        }
    }

    @Override
    public void onFragmentBack() {
        onFragmentBackPressed();
    }

    @Override
    public void onUiStateChanged(boolean wasEinkEnabled, boolean isEinkEnabled, boolean wasDarkEnabled, boolean isDarkEnabled) {
    }

    @Override
    public void onStateEmpty() {
    }
}
