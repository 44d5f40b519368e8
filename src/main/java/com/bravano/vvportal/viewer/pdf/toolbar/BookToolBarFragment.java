/*
 * Toolbar fragment for the page-book reader, built on the shared views and show/hide logic of
 * ViewerToolBarFragment. onCreateView takes the BookActivity's bookState as the toolbar state and
 * the activity as the listener, so play clicks reach the activity's onMediaControlButtonClicked.
 * The setters for play, loop, repeat, duration and progress are pushed in from outside and do
 * nothing before the view exists. The fragment stays on the event bus from onCreate to onDestroy
 * and refreshes the page number or the whole toolbar when an event arrives.
 */
package com.bravano.vvportal.viewer.pdf.toolbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.search.view.ViewerSearchFragment;
import com.domainname.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.book.BookInfo;
import app.viewer.ViewerToolBarFragment;
import app.worker.DialogHelper;
import jf.BookMenuDialog;
import pdfevent.BtnQuestionCheckVisibilityEvent;
import pdfevent.PdfPagerScrollEvent;

/**
 * The toolbar of the page-book reader: page number and book name, the page audio controls (play,
 * loop, repeat and progress), and the shared buttons (menu, search, bookmark, buy, quit).
 */
public class BookToolBarFragment extends ViewerToolBarFragment {

    private BookInfo bookState;
    private ImageButton playButton;
    private ImageButton loopButton;
    private ImageButton repeatButton;
    private ProgressBar audioProgress;
    private View rootView;

    public static BookToolBarFragment newInstance() {
        return new BookToolBarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.viewer_fragment_book_tool_bar, container, false);
        // activity is an inherited field; the cast throws ClassCastException if the host is not a
        // BookActivity.
        BookActivity bookActivity = (BookActivity) activity;
        bookState = bookActivity.bookState;
        // This is the same object as bookState, so the base class's toolBarShown flag is read and
        // written on the book's state.
        toolBarState = bookState;
        listener = bookActivity;
        restoreVolleyTag(savedInstanceState);
        bindViews(rootView);
        playButton = rootView.findViewById(R.id.btn_audio_play);
        loopButton = rootView.findViewById(R.id.btn_audio_loop);
        repeatButton = rootView.findViewById(R.id.btn_audio_repeat);
        audioProgress = rootView.findViewById(R.id.pb_audio_progress);
        // The play button is wired here, apart from setupClickListeners, and goes straight to the
        // listener.
        playButton.setOnClickListener(v -> listener.onMediaControlButtonClicked(v));
        setupClickListeners();
        resetBookToolBar();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        handleToolBarClick(v);
    }

    @Override
    protected boolean shouldKeepToolBar() {
        // Returns true only when the book state exists and its hasMenuPage flag is set.
        return bookState != null && bookState.hasMenuPage;
    }

    @Override
    protected void onFooterMenuClick() {
        BookMenuDialog.newInstance().show(getParentFragmentManager(), "tag_frag_viewer_menu");
    }

    @Override
    protected void onShare() {
        DialogHelper.showShareDialog(getParentFragmentManager(), toolBarState.book);
    }

    @Override
    protected void onSearchClick() {
        ViewerSearchFragment.newInstance(bookState.bookId).show(getParentFragmentManager(), "tag_frag_viewer_search");
    }

    /**
     * The null checks in these setters make any call before onCreateView do nothing.
     */
    public void setPlayState(boolean isPlaying) {
        if (playButton != null) {
            playButton.setSelected(isPlaying);
        }
    }

    public void setLoopState(boolean isLoop) {
        if (loopButton != null) {
            loopButton.setSelected(isLoop);
        }
    }

    public void setRepeatState(boolean isRepeat) {
        if (repeatButton != null) {
            repeatButton.setSelected(isRepeat);
        }
    }

    /** The track's length in milliseconds, the scale of setProgress. */
    public void setDuration(int duration) {
        // Sets the progress bar's maximum, and setProgress values use the same unit. Example: a
        // maximum of 180000 with a progress of 90000 fills half the bar.
        if (audioProgress != null) {
            audioProgress.setMax(duration);
        }
    }

    public void setProgress(int duration) {
        if (audioProgress != null) {
            audioProgress.setProgress(duration);
        }
    }

    /** The book's name and page number, and the buy and login buttons of its charge type. */
    public void resetBookToolBar() {
        // Nothing happens before onCreateView or without book state, so an early event handler
        // call does nothing.
        if (rootView == null || bookState == null) {
            return;
        }
        if (bookState.book != null) {
            // A null book leaves whatever name is already shown.
            bookNameText.setText(bookState.book.name);
        }
        updatePageNum();
        updateToolBarVisibility(false);
    }

    public void refreshState() {
        resetBookToolBar();
    }

    public void refresh() {
        updatePageNum();
    }

    public void updatePageNum() {
        if (pageNumberText == null || bookState == null) {
            return;
        }
        // Shows "pageNo/totalPages" when the total is known, for example "3/120", and otherwise
        // just "3".
        pageNumberText.setText(bookState.totalPages > 0 ? bookState.pageNo + "/" + bookState.totalPages : String.valueOf(bookState.pageNo));
    }

    public void setFullScreen(boolean isFull) {
        // Full screen hides the toolbar, and leaving full screen shows it again.
        setVisible(!isFull);
    }

    public void setVisible(boolean show) {
        // Compares with toolBarShown, so showToolBar and hideToolBar run only on an actual change.
        if (show && !toolBarState.toolBarShown) {
            showToolBar();
        } else if (!show && toolBarState.toolBarShown) {
            hideToolBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists; the handlers still work then, because
        // resetBookToolBar and updatePageNum check for a missing view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any question-check visibility event rebuilds the whole toolbar; the event's contents are not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setBtnQuestionCheckVisibility(BtnQuestionCheckVisibilityEvent event) {
        resetBookToolBar();
    }

    /** The pages were turned by a swipe: the page number follows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPDFPagerScrollStateChange(PdfPagerScrollEvent event) {
        updatePageNum();
    }

    /** Where the search button is on screen (x, y), for what pops up from it. */
    public int[] getSearchButtonLocation() {
        // The location stays {0, 0} if the search button is not bound.
        int[] location = new int[2];
        if (searchButton != null) {
            searchButton.getLocationOnScreen(location);
        }
        return location;
    }

    /** Back while a turning page is open closes the toolbar first. */
    public void handleBack() {
        // Hides the toolbar only if it is shown; the turning-page flag is cleared either way.
        if (toolBarState.toolBarShown) {
            hideToolBar();
        }
        bookState.hasTurningPage = false;
    }
}
