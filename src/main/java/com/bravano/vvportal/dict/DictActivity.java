package com.bravano.vvportal.dict;

import android.os.Bundle;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.multimedia.video.ContainerMediaCTL;
import com.bravano.vvportal.multimedia.video.TouchHelperView;
import com.bravano.vvportal.personal.PersonalFragment;
import com.domainname.app.R;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The dictionary screen: a host whose pages (word look-up, favourites, book details opened from
 * an entry) open in its container, with the media controls of an entry's audio below them.
 */
public class DictActivity extends BaseActivity {
    @BindView(R.id.dict_touch_layer)
    TouchHelperView touchHelperView;
    @BindView(R.id.frag_container_media_ctl_book_store)
    ContainerMediaCTL containerMediaCTL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dict);
        ButterKnife.bind(this);
    }

    @Override
    protected void configureContentView() {
        containerId = R.id.dict_page_container;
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
