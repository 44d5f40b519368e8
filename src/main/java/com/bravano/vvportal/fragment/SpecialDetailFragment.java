/*
 * Reuses BookDetailFragment's page for a special: newInstance adds two flags to the inherited
 * arguments, and the @Subscribe methods refresh the pager or the download state on the main thread
 * once the instance is registered with EventBus.
 */
package com.bravano.vvportal.fragment;

import android.os.Bundle;

import com.bravano.vvportal.multimedia.playback.LessonPlayStartEvent;
import com.bravano.vvportal.recyclerview.viewholder.FilterItemEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.OpenResult;
import download.BookDownloadEvent;
import download.LessonDownloadOkEvent;

/**
 * A special (topic) detail page: shown like a book detail page, from the special's code and type.
 */
public class SpecialDetailFragment extends BookDetailFragment {

    /**
     * putDetailArgs has to run first because it gives the fragment its argument bundle; the two
     * flags are then added to that same bundle under keys "14" and "15".
     */
    public static SpecialDetailFragment newInstance(int specialCode, int specialType, String keyWord, String extra,
                                                    long time, boolean isRecommend, boolean isZYT, OpenResult openResult) {
        SpecialDetailFragment fragment = new SpecialDetailFragment();
        putDetailArgs(specialCode, specialType, keyWord, extra, time, fragment, openResult);
        Bundle args = fragment.getArguments();
        args.putBoolean("14", isRecommend);
        args.putBoolean("15", isZYT);
        return fragment;
    }

    /**
     * Filter clicks and lesson play starts both rebuild the pager with the same arguments, false
     * and -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterItemClick(FilterItemEvent e) {
        updateViewPager(false, -1);
    }

    /**
     * Finished lesson downloads and book download events both only refresh the download state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOK(LessonDownloadOkEvent e) {
        refreshDownloadState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookDownloadEvent(BookDownloadEvent e) {
        refreshDownloadState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonPlayStart(LessonPlayStartEvent e) {
        updateViewPager(false, -1);
    }
}
