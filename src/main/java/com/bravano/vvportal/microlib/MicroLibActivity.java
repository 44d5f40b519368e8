package com.bravano.vvportal.microlib;

import android.os.Bundle;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.personal.PersonalFragment;
import com.domainname.app.R;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;

/**
 * The micro-library host, opened for a micro-library book (BookLauncher: book id, identifier,
 * company and name in KEY_MICRO_LIB_* extras; IS_PURE when the app is only this library). Its
 * pages open in its container and take their style from the library (the library's book id).
 */
public class MicroLibActivity extends BaseActivity {
    private int libId;
    private String libName;
    private boolean pure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        libId = getIntent().getIntExtra("KEY_MICRO_LIB_BOOK_ID", -1);
        libName = getIntent().getStringExtra("KEY_MICRO_LIB_BOOK_NAME");
        pure = getIntent().getBooleanExtra("IS_PURE", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_lib);
        setTitle(libName);
    }

    /** The library's style: pages of a micro-library are drawn after the library they belong to. */
    public int getStyle() {
        return libId;
    }

    @Override
    public boolean isMicroLib() {
        return true;
    }

    @Override
    public boolean isPureMicroLib() {
        return pure;
    }

    @Override
    protected void configureContentView() {
        containerId = R.id.micro_lib_container;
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
        onBackPressed();
    }

    @Override
    public void onFragmentBack() {
        popBackStack();
    }

    @Override
    public void onUiStateChanged(boolean wasEinkEnabled, boolean isEinkEnabled, boolean wasDarkEnabled, boolean isDarkEnabled) {
    }

    @Override
    public void onStateEmpty() {
    }

    @Override
    protected void onOrderChanged(Channel channel, Series series, boolean flag) {
    }
}
