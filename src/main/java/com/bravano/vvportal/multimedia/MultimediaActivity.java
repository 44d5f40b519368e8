package com.bravano.vvportal.multimedia;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bravano.vvportal.activity.BaseActivity2;
import com.bravano.vvportal.multimedia.info.MultimediaMainFragment;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.ContentItem;
import app.event.SpeedChangeEvent;
import app.model5.SplitResult;
import loadingevent.VideoDragTimeEvent;
import mediaevent.CourseNameEvent;
import mediaevent.CoverChangeEvent;

/**
 * The screen of the media playing (a course's lessons or a book's media): its info pane with the
 * cover, the names and the lesson's rich text.
 */
public class MultimediaActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), MultimediaMainFragment.newInstance(false), "FRAG_MULTIMEDIA_MAIN")
                    .commit();
        }
    }

    /** Tells the info pane what plays now: the item's name. */
    public void syncPlaybackState() {
        ContentItem item = MultimediaService.getCurrentItem();
        EventBus.getDefault().post(new CourseNameEvent(item != null ? item.name : null,
                item != null ? item.name : null, null));
    }

    /** Shows the cover of what plays (the default cover until one is loaded). */
    public void refreshPlayerUi() {
        EventBus.getDefault().post(new CoverChangeEvent(null));
    }

    /** The lesson changed: the screen's title follows it. */
    public void refreshContent() {
        ContentItem item = MultimediaService.getCurrentItem();
        setTitle(item != null ? item.name : null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpdate(SpeedChangeEvent event) {
        syncPlaybackState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VideoDragTimeEvent(VideoDragTimeEvent event) {
        refreshPlayerUi();
    }

    /** The learning records were pulled: the lesson shown follows them. */
    @Subscribe
    public void onRecordPullSuccess(SplitResult result) {
        runOnUiThread(this::refreshContent);
    }
}
