/*
 * Hosts a paged book viewer. It picks one of two page-turning fragments and one toolbar fragment,
 * binds a media playback service, and routes calls among them. The choice between the up-down and
 * left-right turning fragment is made in onCreate from isTablet and bookState.useLeftRight, and
 * many methods repeat that test to forward to whichever fragment exists. PDFMediaService is
 * started and then bound; once connected it gets a callback object that pushes rendering, turning
 * and playback updates back into the active fragment and toolbar. The BookInfo held in bookState
 * is the shared state, and the static launchBookState must be set before the activity starts or be
 * restorable from the saved bundle.
 */
package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.domainname.ajvCPO3.R;
import com.pader.myboardlib.utils.AppContextUtil;
import com.pader.myboardlib.utils.OperationUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.meltetor.activity.fragment.ShowAltFragment;
import com.bravano.vvportal.fragment.musicbookfragments.AlteToToolFragment;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.search.view.ViewerSearchFragment;
import com.bravano.vvportal.statistic.StatisticService;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageLinkBox;
import com.bravano.vvportal.viewer.pdf.toolbar.BookToolBarFragment;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookGestureDetectorView;
import com.bravano.vvportal.viewer.questionbank.QuestionPaperFragment;
import com.bravano.vvportal.viewer.video.view.FullScreenVideoView;

import bg.AppExitEvent;
import menu.LessonItem;
import df.LinkEvent;
import cache.CacheManager;
import app.session.UserSession;
import reader.PageRenderInfo;
import reader.ViewerState;
import app.device.DeviceUtil;
import app.bookdata.BookDataManager;
import app.bookdata.BookMenuHelper;
import jf.BookCatalogFragment;
import jf.BookMenuDialog;
import jf.BookMenuFragment;
import jf.BookNoteFragment;
import kf.ApiClient;
import kf.BookCloseEvent;
import app.book.BookInfo;
import app.alteto.AlteToMenuItem;
import app.musicplayer.AnnotationUtils;
import app.musicplayer.IntValue;
import app.question.QuestionItem;
import of.QuestionClickEvent;
import of.QuestionPaperCloseEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.course.EpubBookmarkData;
import app.bookview.AppTypes;
import app.bookview.TypeChecks;
import app.bookmeta.Book;
import app.util.BroadcastSender;
import app.util.ClickGuard;
import app.util.FragmentTransactions;
import app.util.PermissionChecks;
import app.util.ViewModeSelector;
import org.greenrobot.eventbus.EventBus;
import app.log.AppLogger;
import we.MaxPositionEvent;
import track.BookTrackUtil;
import app.material.MaterialRecord;
import app.viewer.AudioProgressFragment;
import app.viewer.LeftRightTurningFragment;
import app.viewer.UpDownTurningFragment;
import app.viewer.ViewerToolBarFragment;
import viewer.ui.PdfViewCallback;
import app.model5.SplitResult;
import ze.BookLoadTask;
import ze.PageNavigator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Implements the callback interfaces of the menu, catalog, note, search, page link, toolbar, PDF
 * view and alternative-text fragments, so each of them can call this activity directly. Most of
 * those callbacks forward either to the media service or to the active turning fragment.
 */
public class BookActivity extends BaseBookActivity
        implements BookMenuFragment.MenuCallback, BookCatalogFragment.CatalogCallback, 
        BookNoteFragment.NoteCallback, ViewerSearchFragment.SearchCallback, PageLinkBox.PageLinkListener, 
        ViewerToolBarFragment.ToolBarListener, PdfViewCallback, ShowAltFragment.AltCallback {

    /**
     * Created in onCreate and handed to bindService; unbindService in onDestroy needs this same
     * object.
     */
    private MediaServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected, so the uses
     * of it in this class check for null first.
     */
    private PDFMediaService mediaService;
    /**
     * Created in onCreate before the service connects, so it is ready to pass to setCallback in
     * onServiceConnected.
     */
    private MediaServiceCallback mediaServiceCallback;
    /**
     * Highest position reported through MaxPositionEvent. updateMaxPosition only lets it grow, and
     * reportFullStatistic sends it.
     */
    public int maxViewedPosition = 0;
    
    /**
     * Filled together with musicFilePaths by loadMusicFiles, one entry per folder entry, so index
     * i in both lists refers to the same file. Both stay null when the folder is empty.
     */
    ArrayList<String> musicFileNames;
    ArrayList<String> musicFilePaths;
    /**
     * The same BookInfo object as launchBookState, taken in onCreate. onBookDataReady updates it
     * in place, and nearly every method reads it.
     */
    public BookInfo bookState;
    /**
     * Static, so it outlives a single activity instance. onCreate copies it into
     * alteToToolDataList, and onDestroy sets it to null.
     */
    public static List<AlteToMenuItem> alteToStateList;
    /**
     * Must be set before the activity starts. onCreate falls back to the saved bundle only when it
     * is null, and exitBook sets it back to null.
     */
    public static BookInfo launchBookState;
    public List<AlteToMenuItem> alteToToolDataList;
    /**
     * Registered in onCreate and unregistered in onDestroy, both through BroadcastSender.
     */
    private DownloadReceiver downloadReceiver;
    /**
     * True while the screen is off or after the user left the app. syncMediaPlayback stops
     * playback while it is true and resumes playback otherwise. It is written in onStart, onStop
     * and onUserLeaveHint, and restored from the bundle.
     */
    private boolean isInBackground;
    /**
     * Stays true until the first applyMediaSelection that reaches a bound service. That first call
     * also restores the saved media position.
     */
    public boolean isFirstForMedia;
    public boolean isStateRestored;
    public boolean isMediaSyncPending;
    /**
     * Sent to the service once in applyMediaSelection and then cleared.
     */
    public boolean isInitialLoad;
    public boolean isTablet;
    public boolean isSinglePageMode;
    /**
     * Last value given to setTurningMode. onStart puts it back to 1 unless it is 2.
     */
    private int turningMode;
    /**
     * After initGestureAndTurning only one of these two is non-null. upDownTurningFragment is used
     * when isTablet and bookState.useLeftRight are both true, and leftRightTurningFragment in
     * every other case.
     */
    private LeftRightTurningFragment leftRightTurningFragment;
    private UpDownTurningFragment upDownTurningFragment;
    private ViewerBookGestureDetectorView gestureView;
    /**
     * initToolBarFragment creates one of these two and sets the other to null. Both live under the
     * same fragment tag.
     */
    private AlteToToolFragment musicToolBarFragment;
    private BookToolBarFragment toolBarFragment;

    /**
     * Receives events from PDFMediaService and passes each one to the active turning fragment,
     * chosen by the same isTablet and useLeftRight test. Page queries return false or null when
     * that fragment is missing.
     */
    private class MediaServiceCallback implements PDFMediaService.PlaybackListener {

        @Override
        public boolean hasTurningTarget() {
            if (isTablet && bookState.useLeftRight) {
                if (upDownTurningFragment != null) {
                    return upDownTurningFragment.hasTurningTarget();
                }
            } else {
                if (leftRightTurningFragment != null) {
                    return leftRightTurningFragment.hasTurningTarget();
                }
            }
            return false;
        }

        @Override
        public PageBox getPageBox(ViewerState data) {
            if (isTablet && bookState.useLeftRight) {
                if (upDownTurningFragment != null) {
                    return upDownTurningFragment.getPageBox(data);
                }
            } else {
                if (leftRightTurningFragment != null) {
                    return leftRightTurningFragment.getPageBox(data);
                }
            }

            return null;
        }

        @Override
        public void onViewClear() {
            if (isTablet && bookState.useLeftRight) {
                if (upDownTurningFragment != null) {
                    upDownTurningFragment.clearView();
                }
            } else {
                if (leftRightTurningFragment != null) {
                    leftRightTurningFragment.clearView();
                }
            }
        }

        /**
         * Unlike the other callbacks this one goes only to the up-down fragment, so it has no
         * effect in left-right mode.
         */
        @Override
        public void onTurningReset() {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.onTurningReset();
            }
        }

        @Override
        public void recyclePage(ViewerState data) {
            if (isTablet && bookState.useLeftRight) {
                if (upDownTurningFragment != null) {
                    upDownTurningFragment.recyclePage(data);
                }
            } else {
                if (leftRightTurningFragment != null) {
                    leftRightTurningFragment.recyclePage(data);
                }
            }
        }

        /**
         * This callback and onTurningStart only forward to the activity helpers that stop the
         * turning animation and start a turn on the active fragment.
         */
        @Override
        public void onTurningBegin() {
            stopTurningAnimation();
        }

        @Override
        public void onTurningStart() {
            startTurning();
        }

        @Override
        public void onMarkCommand(String data) {
            // Null or empty mark text is dropped before it reaches handleMarkCommand.
            if (!TextUtils.isEmpty(data)) {
                handleMarkCommand(data);
            }
        }

        @Override
        public void onPageRender(ViewerState data, boolean fullRender, PageRenderInfo info) {
            if (isTablet && bookState.useLeftRight) {
                if (upDownTurningFragment != null) {
                    upDownTurningFragment.renderPage(data, fullRender, info);
                }
            } else {
                if (leftRightTurningFragment != null) {
                    leftRightTurningFragment.renderPage(data, fullRender, info);
                }
            }
        }

        @Override
        public void onFullScreenChanged(boolean isFullScreen) {
            setFullScreenMode(isFullScreen);
        }

        @Override
        public void onPageNumCommand(String data) {
            // The command text carries a page number. Text that does not parse, such as "12a", is
            // printed and ignored, so the page does not change.
            if (!TextUtils.isEmpty(data)) {
                try {
                    int pageNo = Integer.parseInt(data);
                    gotoPage(pageNo);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onJumpCommand(String data) {
            // The text is split on the fixed separator. Three parts are read as nid, num and pid;
            // two parts are read as nid and num, with pid set to -1. For example
            // "5<separator>A3<separator>7" calls jumpToPageLink("A3", 5, 7). Any other part count,
            // an empty part, or a nid or pid that is not a number causes no jump, and parse
            // failures are logged.
            if (!TextUtils.isEmpty(data)) {
                String[] params = data.split("&qiuheti&");
                if (params.length == 3) {
                    try {
                        if (!TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1]) && !TextUtils.isEmpty(
                                params[2])) {
                            int nid = Integer.parseInt(params[0]);
                            String num = params[1];
                            int pid = Integer.parseInt(params[2]);
                            jumpToPageLink(num, nid, pid);
                        }
                    } catch (NumberFormatException e) {
                        AppLogger.logException(e);
                    }
                } else if (params.length == 2) {
                    try {
                        if (!TextUtils.isEmpty(params[0]) && !TextUtils.isEmpty(params[1])) {
                            int nid = Integer.parseInt(params[0]);
                            String num = params[1];
                            jumpToPageLink(num, nid, -1);
                        }
                    } catch (NumberFormatException e) {
                        AppLogger.logException(e);
                    }
                }
            }
        }

        @Override
        public void onPlayStateChanged(boolean isPlaying, boolean isLoop, boolean isRepeat,
                                       int duration) {
            // Copies the service's play, loop, repeat and duration state to the book toolbar. When
            // only the other toolbar exists, nothing is updated.
            if (toolBarFragment != null) {
                toolBarFragment.setPlayState(isPlaying);
                toolBarFragment.setLoopState(isLoop);
                toolBarFragment.setRepeatState(isRepeat);
                toolBarFragment.setDuration(duration);
            }
        }

        @Override
        public void onProgressUpdate(int duration) {
            // Passes the service's progress value to the toolbar's progress display.
            if (toolBarFragment != null) {
                toolBarFragment.setProgress(duration);
            }
        }
    }

    /**
     * Bridges bindService. On connect it gives the service the callback and the current book,
     * matches playback to the foreground state, and reports which pages are visible.
     */
    class MediaServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PDFMediaService.LocalBinder binder = (PDFMediaService.LocalBinder) service;
            mediaService = binder.getService();
            mediaService.setCallback(mediaServiceCallback);
            mediaService.setBookState(bookState);
            // Playback is first matched to isInBackground, and then the visible pages are sent as
            // the media selection.
            syncMediaPlayback();
            syncMediaPages();
            // The pages shown give the service their media now that it is bound.
            resetTurningFragment();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the null checks elsewhere skip the service until it
            // connects again.
            mediaService = null;
        }
    }

    /**
     * Does nothing before the service is bound. onServiceConnected calls it again, so a background
     * state set earlier still takes effect.
     */
    private void syncMediaPlayback() {
        if (mediaService != null) {
            if (isInBackground) {
                mediaService.stopPlayback();
            } else {
                mediaService.resumePlayback();
                mediaService.syncState();
            }
        }
    }

    /**
     * Builds the set of visible pages for the media service. In up-down mode the fragment's own
     * selected ids are sent, with the current page as the added list. In left-right mode a
     * two-page tablet spread sends pageNo and secondPage, so pages 4 and 5 give added [4, 5]. In
     * every other case only [pageNo] is sent.
     */
    protected void syncMediaPages() {
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                HashSet<Integer> selected = upDownTurningFragment.getSelectedMediaIds();
                ArrayList<Integer> added = new ArrayList<>();
                added.add(bookState.pageNo);
                applyMediaSelection(selected, added);
            }
        } else {
            if (leftRightTurningFragment != null) {
                ArrayList<Integer> added = new ArrayList<>();
                HashSet<Integer> pages = new HashSet<>();
                int secondPage;
                if (isTablet && !isSinglePageMode) {
                    added.add(bookState.pageNo);
                    secondPage = bookState.secondPage;
                } else {
                    secondPage = bookState.pageNo;
                }
                added.add(secondPage);
                pages.addAll(added);
                applyMediaSelection(pages, added);
            }
        }
    }
    
    @Override
    public void applyMediaSelection(HashSet<Integer> selected, ArrayList<Integer> added) {
        // Before the service binds, the call is dropped and both flags stay set. The first call
        // after binding therefore still restores bookState.mediaPosition and passes isInitialLoad
        // as true. Any call that reaches the service clears both flags.
        if (mediaService != null) {
            if (isFirstForMedia) {
                mediaService.setMediaPosition(bookState.mediaPosition);
            }
            mediaService.applySelection(selected, added, isInitialLoad, isFirstForMedia);
            isFirstForMedia = false;
            isInitialLoad = false;
        }
    }

    /**
     * Refreshes the toolbar state and redraws the active turning fragment. It is used for a locked
     * book and through refreshPages.
     */
    private void refreshFragments() {
        if (toolBarFragment != null) {
            toolBarFragment.refreshState();
        }

        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.refreshView();
            }
        } else {
            if (leftRightTurningFragment != null) {
                leftRightTurningFragment.refreshView();
            }
        }
    }

    /**
     * Runs once loaded book data may be shown. It marks the state clean, keeps the current
     * position as the restore point, and records the signed-in member's id.
     */
    private void applyBookState() {
        bookState.isDirty = false;
        bookState.savedPosition = bookState.position;
        if (BaseApplication.instance.getMember() != null) {
            bookState.userId = BaseApplication.instance.getMember().id;
        }
        // For books where TypeChecks.isType34 holds, initToolBarFragment created only
        // musicToolBarFragment, so toolBarFragment is null and only the other branch may touch it.
        if (TypeChecks.isType34(bookState.book.type)) {
            musicToolBarFragment.onBookLoaded();
        } else {
            toolBarFragment.resetBookToolBar();
        }
        BookDataManager.getInstance().updateBookState(bookState.bookId, bookState.book.type, bookState.pageMode);
        // The service gets the updated object only if it is already bound; otherwise
        // onServiceConnected passes it on when binding completes.
        if (mediaService != null) {
            mediaService.setBookState(bookState);
        }
        // An open search panel recomputes its results against the newly loaded book.
        ViewerSearchFragment fragment = (ViewerSearchFragment) getSupportFragmentManager()
                .findFragmentByTag("tag_frag_viewer_search");
        if (fragment != null) {
            fragment.refreshSearchResult();
        }
        resetTurningFragment();
    }

    /**
     * Stops the media service, halts any running search and drops the cached menu of this book.
     * exitBook calls it before the activity finishes.
     */
    private void releaseViewerResources() {
        stopService(new Intent(BookActivity.this, PDFMediaService.class));
        ViewerSearchFragment fragment = (ViewerSearchFragment) getSupportFragmentManager()
                .findFragmentByTag("tag_frag_viewer_search");
        if (fragment != null) {
            fragment.stopSearch();
        }
        BookMenuHelper.clearBookMenuCache(bookState.bookId);
    }

    /**
     * Records a stat for the active book. reportPageStatAndPoint below passes true as the first
     * flag and also sends point 6. Both record no stat while getActiveBookInfo returns null.
     */
    private void reportPageStat() {
        Book bookForReport = getActiveBookInfo();
        if (null != bookForReport) {
            CacheManager.recordStat(false, bookForReport.id, bookForReport.identifier, bookState.groupId,
                    bookState.sourceTag, bookForReport.isUnlocked(), bookForReport.type,
                    1, bookForReport.getMicroLibType());
        }
    }

    private void reportPageStatAndPoint() {
        Book bookForReport = getActiveBookInfo();
        if (null != bookForReport) {
            CacheManager.recordStat(true, bookForReport.id, bookForReport.identifier, bookState.groupId,
                    bookState.sourceTag, bookForReport.isUnlocked(), bookForReport.type,
                    1, bookForReport.getMicroLibType());
        }
        // The point is sent even when no stat was recorded.
        PointIntentService.sendPoint(6, 0L);
    }

    /**
     * Finds the progress dialog by its tag; the result is null when the dialog is not showing.
     */
    private AudioProgressFragment getAudioProgressFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return (AudioProgressFragment) fm.findFragmentByTag("FRAG_AUDIO_PROGRESS");
    }

    /**
     * Cuts only when the last dot is past the first character. "song.v1.mp3" gives "song.v1",
     * while ".hidden" and "readme" come back unchanged.
     */
    public static String getFileNameWithoutExtension(File file) {
        // 文件名称
        String name = file.getName();
        // 如果String是不为空字符串
        if (!TextUtils.isEmpty(name)) {
            // 从文件后缀的最后一个小数点处截取字符串
            int index = name.lastIndexOf(".");
            if (index > 0) {
                return name.substring(0, index);
            }
        }
        return name;
    }

    /**
     * Returns bookState.book, except while UserSession holds both a current lesson and a current
     * book; in that case it returns null.
     */
    private Book getActiveBookInfo() {
        return UserSession.currentLesson != null && UserSession.currentBook != null ? null : bookState.book;
    }

    @Override
    public void pauseAudio() {
        if (null != mediaService) mediaService.pauseAudio();
    }

    /**
     * Refreshes the toolbar's content and then, through refreshToolBar, schedules the toolbar to
     * hide.
     */
    public void refreshToolBarAndPage() {
        if (null != toolBarFragment) {
            toolBarFragment.refresh();
        }
        refreshToolBar();
    }

    @Override
    public void refreshToolBar() {
        if (toolBarFragment != null) {
            toolBarFragment.scheduleHideToolBar();
        }
    }

    @Override
    protected void refreshViewerToolBar() {
        refreshToolBar();
    }

    @Override
    public void setFullScreenMode(boolean isFull) {
        // Unlike most toolbar calls this one has no null check, so the book toolbar must exist
        // when it runs.
        toolBarFragment.setFullScreen(isFull);
    }

    @Override
    public void gotoPageNumber(int destPageIndex) {
        gotoPage(destPageIndex);
    }

    @Override
    public void setToolBarVisible(boolean show) {
        if (null != toolBarFragment) {
            toolBarFragment.setVisible(show);
        }
    }

    @Override
    protected void setContainerIds() {
        // Both ids name the same layout container, so primary and full-screen content share it.
        primaryContainerId = R.id.container_fullscreen_book_base;
        fullscreenContainerId = R.id.container_fullscreen_book_base;
    }

    @Override
    public boolean canTurnToPage(int pageNo) {
        // In up-down mode the fragment decides, and a missing fragment means false. Otherwise
        // PermissionChecks decides from the device kind, the page mode, the current page and the
        // second page of the spread.
        boolean canTurn;
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                canTurn = upDownTurningFragment.canTurnTo(pageNo);
            } else {
                canTurn = false;
            }
        } else {
            canTurn = PermissionChecks.canTurnPage(isTablet, isSinglePageMode, bookState.pageNo, bookState.secondPage, pageNo);
        }
        return canTurn;
    }

    @Override
    public ViewerState getCurrentMediaItem() {
        if (mediaService != null) {
            return mediaService.getCurrentItem();
        }
        return null;
    }

    @Override
    public void onPageNumChanged() {
        // Updates the page number on whichever toolbar exists.
        Log.e("AlteTo_bookActivity", " >>> setPageNum <<< ");
        if (toolBarFragment != null) {
            toolBarFragment.updatePageNum();
        }
        if(musicToolBarFragment!=null){
            musicToolBarFragment.refreshPage();
        }
    }

    @Override
    public void showAudioProgress() {
        // Shows the audio progress dialog only while something is playing and only if it is not
        // already showing, so repeated calls add no second dialog.
        if (mediaService != null && mediaService.isPlaying()) {
            AudioProgressFragment audioProgressFragment = getAudioProgressFragment();
            if (audioProgressFragment == null) {
                AudioProgressFragment.newInstance().show(getSupportFragmentManager(),
                        "FRAG_AUDIO_PROGRESS");
            }
        }
    }

    @Override
    public int[] getCurrentPageRange() {
        // Returns the toolbar's search button location; the result is null when there is no book
        // toolbar.
        if (toolBarFragment != null) {
            return toolBarFragment.getSearchButtonLocation();
        }
        return null;
    }

    public void setTurningMode(int mode) {
        // The mode is stored even when no turning fragment exists, so onStart can still check it
        // later.
        turningMode = mode;
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.setTurningMode(mode);
            }
        } else {
            if (leftRightTurningFragment != null) {
                leftRightTurningFragment.setTurningMode(mode);
            }
        }
    }

    @Override
    public void clearTurningState() {
        // Clears turning state on the active fragment; this is also how clearSelection is handled.
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.clearTurning();
            }
        } else {
            if (leftRightTurningFragment != null) {
                leftRightTurningFragment.clearTurning();
            }
        }
    }

    public FullScreenVideoView getVideoView() {
        // The video view belongs to the service, so before binding the getter returns null and the
        // setter is dropped.
        if (mediaService != null) {
            return mediaService.getVideoView();
        }
        return null;
    }

    public void setVideoView(FullScreenVideoView videoView) {
        if (mediaService != null) {
            mediaService.setVideoView(videoView);
        }
    }

    /**
     * Forwards a page's media state change to the service; before binding it is dropped.
     */
    public void handleMediaEvent(int page, int mediaId, int state) {
        if (mediaService != null) {
            mediaService.handleMediaEvent(page, mediaId, state);
        }
    }

    private void checkPendingPageJump() {
        // Picks the page to show for the current single or double page mode. It navigates there
        // only when PermissionChecks.shouldNavigate allows it, given the saved position and the
        // dirty flag. showLinkEvent calls it after a link is shown.
        int requestedPage = ViewModeSelector.selectSize(bookState.isSinglePage, bookState);
        if (PermissionChecks.shouldNavigate(bookState.savedPosition, requestedPage, bookState.isDirty)) {
            PageNavigator.navigateToPage(requestedPage, bookState.pageNo);
        }
    }


    @Override
    public void onBookmarkClick() {
        // Sends the bookmark click to the active turning fragment.
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.onBookmarkClick();
            } 
        } else {
            if (leftRightTurningFragment != null) {
                leftRightTurningFragment.onBookmarkClick();
            }
        }
    }

    @Override
    public void resetPageTurn() {
        // Brings the switch button back after a delay and returns to turning mode 1.
        if (toolBarFragment != null) {
            toolBarFragment.showSwitchButtonDelayed();
        }
        setTurningMode(1);
    }

    public void resetTurningFragment() {
        // resetTurningFragment runs from onServiceConnected and from applyBookState. It and the
        // two helpers below only forward to the active turning fragment.
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.resetView();
            }
        } else {
            if (leftRightTurningFragment != null) {
                leftRightTurningFragment.resetView();
            }
        }
    }

    public void startTurning() {
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.startTurning();
            }
        } else {
            if (leftRightTurningFragment != null) {
                leftRightTurningFragment.startTurning();
            }
        }
    }

    public void stopTurningAnimation() {
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.stopTurningAnimation();
            }
        } else {
            if (leftRightTurningFragment != null) {
                leftRightTurningFragment.stopTurningAnimation();
            }
        }
    }

    public void initOrientation() {
        Log.e("AlteTo", "initOrientation: " + bookState.orientation);
        Log.e("AlteTo", "isPad ==  "+DeviceUtil.isPadDevice());
        // Applies bookState.orientation. 1 means portrait and 2 means landscape. 3 means reverse
        // landscape unless the screen is already landscape. 4 means landscape when not locked, or
        // reverse landscape when locked and not already landscape. Other values leave the
        // orientation alone.
        switch (bookState.orientation) {
            case 1:
                ClickGuard.setPortrait(this);
                break;

            case 3:
                if (!isLandscape) ClickGuard.setReverseLandscape(this);
                break;

            case 2:
                ClickGuard.setLandscape(this);
                break;

            case 4:
                if (!bookState.isOrientationLocked) {
                    ClickGuard.setLandscape(this);
                } else if (!isLandscape) {
                    ClickGuard.setReverseLandscape(this);
                }
                break;
        }
        // On devices that are not pads, isType34 books are then forced to portrait, overriding the
        // case above.
        if (TypeChecks.isType34(bookState.book.type))
            if (!DeviceUtil.isPadDevice())
                ClickGuard.setPortrait(this);
    }

    private void registerDownloadReceiver() {
        // Listens for the three download-finished actions and the audio-paused action;
        // DownloadReceiver handles each one.
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.bravano.vvportal.viewer.download.pdf.jump.over");
        intentFilter.addAction("com.bravano.vvportal.viewer.download.img.jump.over");
        intentFilter.addAction("com.bravano.vvportal.viewer.download.big.zip.over");
        intentFilter.addAction("com.bravano.vvportal.viewer.media.audio.paused");

        BroadcastSender.registerReceiver(downloadReceiver, intentFilter);
    }

    private void initToolBarFragment() {
        // Runs before bookState is assigned, so it reads launchBookState. Both toolbar kinds share
        // one tag, so after a restore findFragmentByTag returns the existing fragment instead of a
        // second one being added.
        FragmentManager fm = getSupportFragmentManager();
        if (TypeChecks.isType34(launchBookState.book.type)) {
            // On non-tablet devices the first annotation file, if there is one, is loaded for
            // drawing. With no files, a new empty drawing list is started instead.
            if (!DeviceUtil.isTabletDevice()) {
                AppContextUtil.init(this);
                loadMusicFiles();
                // musicFilePaths is null when the folder had no entries; when it is not null it
                // holds at least one path.
                if (musicFilePaths != null && musicFilePaths.get(0) != null) {
                    AnnotationUtils.loadAnnotation(musicFilePaths.get(0));
                    Log.e("AlteTo", "  读取画笔数据 ");
                } else {
                    OperationUtils.getInstance().initDrawPointList();
                    Log.e("AlteTo", "  创建新的画板 ");
                }
            }
            Log.e("AlteTo", "initToolBarFragment: ");
            // Clearing the other field leaves only one toolbar reachable from this class.
            toolBarFragment = null;
            musicToolBarFragment = (AlteToToolFragment) fm.findFragmentByTag("tag_frag_viewer_tool_bar");
            if (musicToolBarFragment == null) {
                FragmentTransaction ft = fm.beginTransaction();
                musicToolBarFragment = AlteToToolFragment.newInstance();
                ft.add(R.id.rl_tool_bar_container, musicToolBarFragment, "tag_frag_viewer_tool_bar");
                ft.show(musicToolBarFragment).commit();
            }
        } else {
            musicToolBarFragment = null;
            toolBarFragment = (BookToolBarFragment) fm.findFragmentByTag("tag_frag_viewer_tool_bar");
            if (toolBarFragment == null) {
                FragmentTransaction ft = fm.beginTransaction();
                toolBarFragment = BookToolBarFragment.newInstance();
                ft.add(R.id.rl_tool_bar_container, toolBarFragment, "tag_frag_viewer_tool_bar");
                ft.show(toolBarFragment).commit();
            }
        }
    }

    private void initLeftRightTurning() {
        // Reuses a fragment that the FragmentManager restored under the tag. Otherwise it adds and
        // shows a new one in the turning container.
        FragmentManager fm = getSupportFragmentManager();
        leftRightTurningFragment = (LeftRightTurningFragment) fm.findFragmentByTag(
                "tag_frag_viewer_left_right_turning");
        if (leftRightTurningFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            leftRightTurningFragment = LeftRightTurningFragment.newInstance();
            ft.add(R.id.rl_turning_container, leftRightTurningFragment, "tag_frag_viewer_left_right_turning");
            ft.show(leftRightTurningFragment).commit();
        }
    }

    /**
     * Same reuse-or-add pattern as initLeftRightTurning, for the up-down fragment and its own tag.
     */
    private void initUpDownTurning() {
        FragmentManager fm = getSupportFragmentManager();
        upDownTurningFragment = (UpDownTurningFragment) fm.findFragmentByTag(
                "tag_frag_viewer_up_down_turning");
        if (upDownTurningFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            upDownTurningFragment = UpDownTurningFragment.newInstance();
            ft.add(R.id.rl_turning_container, upDownTurningFragment, "tag_frag_viewer_up_down_turning");
            ft.show(upDownTurningFragment).commit();
        }
    }

    private void initGestureAndTurning() {
        // Needs the content view set. It removes any restored fragment of the mode not in use
        // before setting up the other, so only one turning fragment stays in the container.
        gestureView = (ViewerBookGestureDetectorView) findViewById(
                R.id.rl_viewer_gesture_view);
        if (isTablet && bookState.useLeftRight) {
            removeFragmentByTag("tag_frag_viewer_left_right_turning");
            leftRightTurningFragment = null;
            initUpDownTurning();
        } else {
            removeFragmentByTag("tag_frag_viewer_up_down_turning");
            upDownTurningFragment = null;
            initLeftRightTurning();
        }
    }

    private void loadMusicFiles() {
        // Lists the annotation folder for this book id and creates the folder if it is missing.
        // Subfolders are listed too, and they enter both lists like files.
        final String folderPath = AnnotationUtils.getAnnotationPath(launchBookState.book.id);
        File folder = new File(folderPath);
        Log.e("AlteTo", "loadData: path==" + folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File[] files = folder.listFiles();
        // 检查文件夹是否存在并且是一个目录
        if (files != null && files.length > 0) {
            musicFileNames = new ArrayList<String>();
            musicFilePaths = new ArrayList<String>();
            // 遍历文件夹中的所有文件和子目录
            for (File file : files) {
                String fileNameWithoutExtension = getFileNameWithoutExtension(file);
                musicFileNames.add(fileNameWithoutExtension);
                musicFilePaths.add(file.getAbsolutePath());
            }
        } else {
            System.out.println("================================");
            System.out.println("No files found in the directory or unable to access the directory.");
            System.out.println("================================");
        }
    }

    private void startMediaService(Intent intent) {
        // From Android O on, a service started from the app is started with
        // startForegroundService, and the service then has to call startForeground soon after.
        // Older versions use startService.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static field survives only while the process lives. After a process restart it is
        // null, and the copy saved in the bundle is used instead.
        if (launchBookState == null && savedInstanceState != null) {
            launchBookState = (BookInfo) savedInstanceState.getSerializable("KEY_BOOK_STATE");
        }
        setContentView(R.layout.viewer_activity_book_base);
        // Must run before bookState is set, because it reads launchBookState.
        initToolBarFragment();
        if (TypeChecks.isType34(launchBookState.book.type)) {
            // FLAG_SECURE keeps these books out of screenshots and screen recordings.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (savedInstanceState != null) {
            isStateRestored = true;
            isInBackground = savedInstanceState.getBoolean("KEY_IS_BACKGROUND");
            isFirstForMedia = savedInstanceState.getBoolean("KEY_IS_FIRST_FOR_MEDIA");
            try{
                // Restores the tool data into both the static and the instance field. A failed
                // read or cast is only printed, and the fields keep their previous values.
                alteToToolDataList = alteToStateList = (List) savedInstanceState.getSerializable(
                "KEY_MUSIC_BOOK_STATE");
            }catch(Exception e){
                e.printStackTrace();
            }
            
        } else {
            isFirstForMedia = true;
            isStateRestored = false;
        }
        bookState = launchBookState;

        // This runs in both branches, so on a fresh start the tool data is whatever the static
        // list already held.
        alteToToolDataList = alteToStateList;
        Log.d("AlteTo", "onCreate: alteToToolDataList是否为空==" + (alteToToolDataList == null));
        Log.d("AlteTo", "onCreate: alteToToolData==" + (alteToStateList == null));
        if (null != bookState) {
            openBookId = bookState.book.id;
            openBookType = bookState.book.type;
        }
        
        // Set on every creation, so the first media selection after binding is treated as an
        // initial load.
        isInitialLoad = true;
        isMediaSyncPending = true;
        isTablet = DeviceUtil.isTabletDevice();
        isSinglePageMode = bookState.isSinglePage;

        // Order matters here. Orientation is set, then the turning fragments are created, and only
        // then does bindGestureListener wire the gesture view to them. Both service helper objects
        // exist before bindService can deliver onServiceConnected.
        initOrientation();
        registerDownloadReceiver();
        initGestureAndTurning();
        bindGestureListener();

        serviceConnection = new MediaServiceConnection();
        mediaServiceCallback = new MediaServiceCallback();
        // The service is started as well as bound. exitBook stops it explicitly through
        // releaseViewerResources.
        startMediaService(new Intent(this, PDFMediaService.class));
        bindService(new Intent(this, PDFMediaService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // A fresh start loads the book and records the open. A restore only pops a leftover
        // alternative-text fragment.
        if (savedInstanceState == null) {
            loadBook(bookState.book, bookState.loadMode);
            reportPageStatAndPoint();
            app.worker.BookLauncher.getInstance().setReadingState(bookState.bookId, -1, bookState.book.type);
            app.worker.BookLauncher.getInstance().recordReadTime(bookState.bookId, bookState.book.type, -1, -1);
        } else {
            popEpubAltFragment();
        }
        EventBus.getDefault().register(this);

        if (savedInstanceState == null) {
            BookTrackUtil.trackOpen(bookState);
        }
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered first. The callback is cleared before unbinding, so the service
        // keeps no reference back to this activity. The unbind happens only if a service was
        // delivered. Since the static tool data is cleared here, it survives recreation only
        // through the saved bundle.
        Log.e("AlteTo", " >>> onDestroy <<< ");
        EventBus.getDefault().unregister(this);
        if (mediaService != null) {
            mediaService.setCallback(null);
            unbindService(serviceConnection);
        }
        alteToStateList = null;
        BroadcastSender.unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the book toolbar when there is one; music books have none.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (toolBarFragment != null)
                toolBarFragment.toggleToolBar();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the service that its host paused; background handling itself is done in onStop.
        if (mediaService != null) {
            mediaService.onHostPause();
        }
    }

    private void removeFragmentByTag(String tag) {
        // The commit is asynchronous, so the removed fragment can still be found by its tag until
        // the transaction runs.
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentByTag(tag);
        if (frag != null) {
            fm.beginTransaction().remove(frag).commit();
        }
    }

    private void bindGestureListener() {
        // Gives the gesture view the active fragment's gesture listener and makes this activity
        // that fragment's listener. It needs gestureView from initGestureAndTurning.
        gestureView.setBookState(bookState);
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                gestureView.setViewerBookGestureListener(upDownTurningFragment.getGestureListener());
                upDownTurningFragment.setListener(this);
            }
        } else {
            if (leftRightTurningFragment != null) {
                gestureView.setViewerBookGestureListener(leftRightTurningFragment.getGestureListener());
                leftRightTurningFragment.setListener(this);
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Casting the tool list to Serializable fails for a list type that is not serializable.
        // That failure is only printed, and the key is left out.
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_IS_BACKGROUND", isInBackground);
        outState.putBoolean("KEY_IS_FIRST_FOR_MEDIA", isFirstForMedia);
        outState.putSerializable("KEY_BOOK_STATE", bookState);
        try{
            outState.putSerializable("KEY_MUSIC_BOOK_STATE", (Serializable) alteToToolDataList);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A start while the screen is off stays marked as background, so playback is not resumed.
        if (((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            isInBackground = false;
            syncMediaPlayback();
        } else {
            isInBackground = true;
        }
        // The turning mode returns to 1 on every start unless the last mode set was 2.
        if (turningMode != 2) {
            setTurningMode(1);
        }
    }

    @Override
    protected void onStop() {
        // A stop with the screen off, or after onUserLeaveHint set the flag, stops playback. A
        // stop with the screen on and no leave hint leaves playback running. Pending records are
        // flushed on every stop.
        if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            isInBackground = true;
        }

        if (isInBackground) {
            syncMediaPlayback();
        }

        RecordIntentService.flushRecords();
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        // Called when the user leaves for home or another app, before onPause, so the activity is
        // already marked as background when onStop runs.
        super.onUserLeaveHint();
        isInBackground = true;
    }

    /**
     * POSTING mode runs this on the thread that posted the event, which is not necessarily the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordPullSuccess(SplitResult splitResult) {
        handleRecordPull(splitResult, bookState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppQuitEvent(AppExitEvent event) {

    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With fragments on the back stack, back pops them first. Only an empty stack reaches the
        // book's own back handling.
        if (fm.getBackStackEntryCount() == 0) {
            handleBackAction();
        } else {
            super.onBackPressed();
        }
    }

    private void handleBackAction() {
        // A turning page takes the back press first through the book toolbar, which must exist in
        // that case. Otherwise an open menu page toggles whichever toolbar exists, and otherwise
        // the book is closed.
        if (bookState.hasTurningPage) {
            toolBarFragment.handleBack();
        } else if (bookState.hasMenuPage) {
            if (toolBarFragment != null)
                toolBarFragment.toggleToolBar();
            if (musicToolBarFragment != null)
                musicToolBarFragment.toggleToolBar();
        } else {
            exitBook();
        }
    }


    private void exitBook() {
        // Saves progress with a timestamp in seconds and tells listeners the book closed. It then
        // releases the service, the search and the caches, and clears launchBookState so a later
        // start needs a new one. It finishes through the default back handling.
        reportPageStat();
        app.worker.BookLauncher.getInstance().saveReadProgress(bookState.bookId, bookState.position, 0f, bookState.totalPages,
                false, "", System.currentTimeMillis() / 1000);
        EventBus.getDefault().post(new BookCloseEvent());
        app.worker.BookLauncher.getInstance().clearReadingState();
        releaseViewerResources();
        ViewerSearchFragment fragment = (ViewerSearchFragment) getSupportFragmentManager().findFragmentByTag(
                "tag_frag_viewer_search");
        if(fragment!=null){
            fragment.clearHighlight();
        }
        releaseViewState();
        releaseBookCache();
        launchBookState = null;
        if (null != musicToolBarFragment) {
            musicToolBarFragment.releasePlayers();
        }
        super.onBackPressed();
    }

    /**
     * When the alternative-text fragment is present, the top back-stack entry is popped. onCreate
     * calls this on restore.
     */
    public void popEpubAltFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("FRAG_MELTETOR_ALT");
        if (fragment != null) fm.popBackStackImmediate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseQuestionPaper(QuestionPaperCloseEvent event) {
        FragmentTransactions.removeFragmentIfExists(getSupportFragmentManager(), "QUESTION_PAPER");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestionClick(QuestionClickEvent event) {
        // Adds the paper only if none is already showing under the tag, so repeated clicks don't
        // stack papers.
        String tag = "QUESTION_PAPER";
        QuestionPaperFragment fragment = (QuestionPaperFragment)
                getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = QuestionPaperFragment.newInstance(
                    event.paperId,
                    event.questionPaper.item.id
            );
            FragmentTransactions.addFragment(getSupportFragmentManager(), R.id.root_viewer_book, fragment, tag);
        }
    }

    @Override
    protected void onProgressChanged(MaterialRecord record) {
        // Rounds the record's progress to the nearest page; for example, 3.5 goes to page 4.
        gotoPage((int) Math.round(record.progress));
    }

    @Override
    public void onMenuSelect(int pageIndex) {
        selectMenuPage(pageIndex);
    }

    @Override
    public void onMenuOpen(int position) {
        selectMenuPage(position);
    }

    @Override
    public void onMenuItemClick(int destPageIndex) {
        selectMenuPage(destPageIndex);
    }

    private void selectMenuPage(int pageNo) {
        // Closes the menu dialog if it is open and then goes to the page; the three menu callbacks
        // and the IntValue event share this path.
        BookMenuDialog bookMenuDialog = (BookMenuDialog) getSupportFragmentManager().findFragmentByTag(
                "tag_frag_viewer_menu");
        if (bookMenuDialog != null) bookMenuDialog.dismiss();
        gotoPage(pageNo);
    }

    private void gotoPage(int pageNo) {
        // The page number is passed through as given; nothing happens when the active fragment is
        // missing.
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.gotoPage(pageNo);
            }
        } else {
            if (leftRightTurningFragment != null) {
                leftRightTurningFragment.gotoPage(pageNo);
            }
        }
    }

    @Override
    public void onAltClosed() {
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("FRAG_MELTETOR_ALT");
        // Pops only when the alternative-text fragment is present, so a stray call leaves other
        // entries alone. The toolbar hide is then scheduled again.
        if (fragment != null) {
            fm.popBackStackImmediate();
            refreshToolBar();
        }
    }

    public void stopAudioProgress() {
        AudioProgressFragment audioProgressFragment = getAudioProgressFragment();
        if (audioProgressFragment != null) {
            audioProgressFragment.dismissPlayer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlteToMenuClickEvent(IntValue value) {
        // A value of -1 means no page. Any other value hides the menu and jumps to that page.
        if (value.value != -1) {
            if (musicToolBarFragment != null)
                musicToolBarFragment.hideBookMenu();
            selectMenuPage(value.value);
        }
    }

    /**
     * Handles the four actions registered in registerDownloadReceiver and sends each one to the
     * active turning fragment or the progress dialog.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if ("com.bravano.vvportal.viewer.download.pdf.jump.over".equals(action)) {
                    int jumpPageNo = intent.getIntExtra("jumpPageNo", -1);
                    // In up-down mode the fragment jumps directly. In left-right mode the jump
                    // happens only when the page lies between two before and three after the
                    // current page; with pageNo 10 that is 8 to 13. The first index of the spread
                    // that contains that page becomes the target.
                    if (isTablet && bookState.useLeftRight) {
                        if (upDownTurningFragment != null) {
                            upDownTurningFragment.jumpToPage(jumpPageNo);
                        }
                    } else {
                        if (bookState.pageNo - 2 <= jumpPageNo && jumpPageNo <= bookState.pageNo + 3) {
                            int targetFirstPage = PermissionChecks.calcPageIndexes(isTablet, isSinglePageMode,
                                    bookState.totalPages, bookState.savedPosition, jumpPageNo)[0];
                            if (leftRightTurningFragment != null) {
                                leftRightTurningFragment.updateBookState(bookState, false);
                                leftRightTurningFragment.jumpToPage(targetFirstPage);
                            }
                        }
                    }
                } else if ("com.bravano.vvportal.viewer.download.big.zip.over".equals(action)) {
                    // Tells the active fragment that the download is ready for the current page.
                    if (isTablet && bookState.useLeftRight) {
                        if (upDownTurningFragment != null) {
                            upDownTurningFragment.onDownloadReady(bookState.pageNo);
                        }
                    } else {
                        if (leftRightTurningFragment != null) {
                            leftRightTurningFragment.onDownloadReady(bookState.pageNo);
                        }
                    }
                } else if ("com.bravano.vvportal.viewer.download.img.jump.over".equals(action)) {
                    // Page and media id default to -1 when the extras are missing.
                    int jumpPageNo = intent.getIntExtra("jumpPageNo", -1);
                    int jumpMediaId = intent.getIntExtra("jumpMediaId", -1);
                    if (isTablet && bookState.useLeftRight) {
                        if (upDownTurningFragment != null) {
                            upDownTurningFragment.onImageJump(jumpPageNo, jumpMediaId);
                        }
                    } else {
                        if (leftRightTurningFragment != null) {
                            leftRightTurningFragment.onImageJump(jumpPageNo, jumpMediaId);
                        }
                    }
                } else if ("com.bravano.vvportal.viewer.media.audio.paused".equals(action)) {
                    // Closes the audio progress dialog once playback has paused.
                    stopAudioProgress();
                }
            }
        }
    }

    /**
     * These forwarders reach a fragment's listener field only when both the fragment and its
     * listener exist; otherwise the call is dropped.
     */
    public void onTurningLocate(int position) {
        if (upDownTurningFragment != null && upDownTurningFragment.listener != null) {
            upDownTurningFragment.listener.onTurningLocate(position);
        }
    }

    @Override
    public void onMediaItemAdded(ViewerState data) {
        if (mediaService != null) {
            mediaService.addMediaItem(data);
        }
    }

    @Override
    public void onToolBarHidden() {
        if (null != toolBarFragment)
            toolBarFragment.toggleToolBar();
        setTurningMode(1);
    }

    @Override
    public void onPageBoxClick(PageBox pageBox) {
        if (mediaService != null) {
            mediaService.onPageBoxClick(pageBox);
        }
    }

    @Override
    public void onPageLinkClick(PageLinkBox pageLinkBox, ViewerState viewerState) {
        // A question link opens its question; an alternative-text link shows the text over the page.
        if (pageLinkBox.eventType == 11 && bookState.questionMap != null && bookState.questionMap.containsKey(pageLinkBox.eventValue)) {
            EventBus.getDefault().post(new QuestionClickEvent(bookState.bookId, bookState.questionMap.get(pageLinkBox.eventValue)));
        } else if (pageLinkBox.eventType == 3) {
            FragmentTransactions.addFragment(getSupportFragmentManager(), R.id.root_viewer_book,
                    ShowAltFragment.newInstance(pageLinkBox.eventValue), "FRAG_MELTETOR_ALT");
        } else if (mediaService != null) {
            mediaService.onPageLinkClick(pageLinkBox, viewerState);
        }
    }

    @Override
    public void onPageTurned(int pageNo) {
        // In up-down mode the argument is forwarded. In left-right mode the fragment is updated
        // with bookState.pageNo instead.
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.updatePage(pageNo);
            }
        } else {
            if (leftRightTurningFragment != null) {
                leftRightTurningFragment.updatePage(bookState.pageNo);
            }
        }
    }

    @Override
    public void onBookDataReady(Book newBook, int newBookType, boolean isNewLoad, HashMap<Integer, Boolean> mediaPages,
                                HashMap<String, QuestionItem> questions, List<EpubBookmarkData> mediaTimes, List<Integer> activeMediaIds) {
        dismissLoadingView();

        // Data is accepted only for types that pass isType0Or12Or34. On a new load, the media ids,
        // media page flags and questions replace those in bookState when present. chargeType 2
        // applies the state at once. chargeType 3 applies it when unlocked, and otherwise
        // refreshes the views and opens the locked book view. A reload of the same book id applies
        // the state only once the book is unlocked.
        if (null != newBook && TypeChecks.isType0Or12Or34(newBookType)) {
            bookState.book = newBook;
            if (isNewLoad) {
                if (activeMediaIds != null) {
                    // The cast requires an ArrayList; any other List type throws
                    // ClassCastException.
                    bookState.selectedMediaIds = (ArrayList<Integer>) activeMediaIds;
                }
                if (mediaPages != null) {
                    bookState.mediaPageFlags = mediaPages;
                }
                if (questions != null) {
                    bookState.questionMap = questions;
                }
                switch (newBook.chargeType) {
                    case 2:
                        applyBookState();
                        break;

                    case 3:
                        if (!newBook.isUnlocked()) {
                            refreshFragments();
                            openBookView(bookState);
                        } else {
                            applyBookState();
                        }
                        break;
                }

            } else {
                if (newBook.id == bookState.bookId) {
                    if (newBook.isUnlocked()) {
                        applyBookState();
                    }
                }
            }
        }
    }

    @Override
    public void onMediaItemReady(ViewerState data) {
        // Acts only in up-down mode and only when navigation is allowed. A page the service
        // already holds is skipped, so both the listener and the service hear about each page
        // once.
        if (mediaService != null &&
                PermissionChecks.shouldNavigate(bookState.savedPosition, data.pageNo, bookState.isDirty)) {
            if (isTablet && bookState.useLeftRight) {
                ArrayList<Integer> added = new ArrayList<>();
                added.add(data.pageNo);
                if (!mediaService.containsMedia(added)) {
                    if (upDownTurningFragment != null && upDownTurningFragment.listener != null) {
                        upDownTurningFragment.listener.onMediaAdded(data.pageNo);
                    }
                    mediaService.addMedia(added);
                }
            }
        }
    }

    @Override
    public void removeMediaItem(ViewerState data) {
        if (mediaService != null) {
            mediaService.removeMediaItem(data);
        }
    }

    public String[] getMediaPaths() {
        // Returns null before the service binds.
        return mediaService != null ? mediaService.getPaths() : null;
    }

    @Override
    public void resumeMedia() {
        if (mediaService != null) {
            mediaService.resumeMedia();
        }
    }

    @Override
    public void setMediaPageSet(HashSet<Integer> pageSet) {
        if (mediaService != null) {
            mediaService.setPageSet(pageSet);
        }
    }

    public void resetMediaPosition() {
        if (mediaService != null) {
            // Moves the service's media position back to 0.
            mediaService.resetPosition(0);
        }
    }

    @Override
    public void onMediaControlButtonClicked(View v) {
        if (mediaService != null) {
            mediaService.handleControl(v);
        }
    }

    /**
     * These forwarders, like onTurningLocate, reach the fragment's listener field only when both
     * the fragment and its listener exist.
     */
    public void onGestureChanged(int state) {
        if (upDownTurningFragment != null && upDownTurningFragment.listener != null) {
            upDownTurningFragment.listener.onGestureChanged(state);
        }
    }

    public void setLeftRightPage(int page) {
        if (leftRightTurningFragment != null && leftRightTurningFragment.listener != null) {
            leftRightTurningFragment.listener.setPage(page);
        }
    }

    public void notifyEpubPage(int position, LeftRightTurningFragment.EpubPageInfo info) {
        if (leftRightTurningFragment != null && leftRightTurningFragment.listener != null) {
            leftRightTurningFragment.listener.notifyPage(position, info);
        }
    }

    public void setUpDownPage(int page) {
        if (upDownTurningFragment != null && upDownTurningFragment.listener != null) {
            upDownTurningFragment.listener.setPage(page);
        }
    }

    public void setTurningTarget(ApiClient target) {
        if (upDownTurningFragment != null && upDownTurningFragment.listener != null) {
            upDownTurningFragment.listener.setTarget(target);
        }
    }

    /**
     * With no thread mode given, EventBus uses POSTING. After the link is shown, a pending page
     * jump is checked.
     */
    @Subscribe
    public void showLinkEvent(LinkEvent e) {
        if (isTablet && bookState.useLeftRight) {
            if (upDownTurningFragment != null) {
                upDownTurningFragment.showLink(e.target, e.label, e.extra);
            }
        } else {
            if (leftRightTurningFragment != null) {
                leftRightTurningFragment.showLink(e.target, e.label, e.extra);
            }
        }
        checkPendingPageJump();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewMaxpostionEvent(MaxPositionEvent event) {
        updateMaxPosition(event.position);
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public void hideLoading() {
        dismissLoadingView();
    }

    @Override
    public void setMenuVisible(boolean visible) {
        setToolBarVisible(visible);
    }

    @Override
    public void refreshPages() {
        refreshFragments();
    }

    @Override
    public void updateSelection(HashSet<Integer> selected) {
        // The added list is copied from the set, so its order is the set's iteration order.
        applyMediaSelection(selected, new ArrayList<>(selected));
    }

    @Override
    public void clearSelection() {
        clearTurningState();
    }

    @Override
    public void showPageBox(PageBox page) {
        onPageBoxClick(page);
    }

    @Override
    public void onPagesChanged(HashSet<Integer> pages, ArrayList<Integer> order) {
        applyMediaSelection(pages, order);
    }

    @Override
    public void dismissMenu() {
        // The menu dialog is found by tag and dismissed only if it is showing.
        BookMenuDialog bookMenuDialog = (BookMenuDialog) getSupportFragmentManager().findFragmentByTag("tag_frag_viewer_menu");
        if (bookMenuDialog != null) bookMenuDialog.dismiss();
    }

    @Override
    public ViewerState getViewerState() {
        return getCurrentMediaItem();
    }

    @Override
    public void onQuitClick() {
        Log.e("Music", " >>> 0nQuitBookButtonClick <<<  ");
        exitBook();
    }

    public void updateMaxPosition(int maxViewedPosition) {
        // Equal values are accepted too. With 5 stored, a value of 3 is ignored and a value of 7
        // replaces it.
        if (maxViewedPosition >= this.maxViewedPosition) {
            this.maxViewedPosition = maxViewedPosition;
        }
    }

    @Override
    protected void startBookLoadTask(int loadBookId, int loadBookType) {
        // Reloads only when the finished load matches the open book. Type 1 is compared with
        // book.id, and type 2 with secondBook.id when AppTypes.isType4 holds. The new task always
        // targets bookState.bookId and the main book's type, with false as its last flag.
        boolean needLoad = false;
        if (TypeChecks.isType1(loadBookType) && null != bookState.book && bookState.book.id == loadBookId) {
            needLoad = true;
        } else if (TypeChecks.isType2(loadBookType) && null != bookState.secondBook && bookState.secondBook.id == loadBookId && AppTypes.isType4()) {
            needLoad = true;
        }
        if (needLoad) {
            bookLoadTask = new BookLoadTask(BookActivity.this, bookState.bookId, bookState.book.type, false);
            bookLoadTask.executeOnExecutor(BaseApplication.instance.taskExecutor);
            getTaskRunner().executeTask(bookLoadTask);
        }
    }


    @Override
    protected void startPreloadTask() {
        // Builds the same task with true as its last flag and runs it on the preload executor
        // instead of the task executor.
        bookLoadTask = new BookLoadTask(BookActivity.this, bookState.bookId, bookState.book.type, true);
        bookLoadTask.executeOnExecutor(BaseApplication.instance.preloadExecutor);
        getTaskRunner().executeTask(bookLoadTask);
    }

    @Override
    protected void reportBookStatistic() {
        String sourceTag = String.valueOf(bookState.sourceTag);
        int pageNo = bookState.pageNo;
        // Inside a lesson, the page is reported with the session's book as its parent, together
        // with a point record carrying the lesson. Otherwise only the page is reported, with no
        // parent.
        if (UserSession.currentLesson != null && UserSession.currentBook != null) {
            StatisticService.reportPage(this, bookState.book, UserSession.currentBook, sourceTag, pageNo,
                    bookState.position);
            StatisticService.reportPagePoint(this, UserSession.currentBook, UserSession.currentLesson, sourceTag, pageNo,
                    bookState.position, 0);
        } else {
            StatisticService.reportPage(this, bookState.book, null, sourceTag, pageNo, bookState.position);
        }
    }

    @Override
    protected void reportFullStatistic() {
        String sourceTag = String.valueOf(bookState.sourceTag);
        int pageNo = bookState.pageNo;
        // The zero test yields maxViewedPosition either way. Lesson and parent are set only when
        // the session holds both; otherwise both are sent as null.
        int maxPosition = maxViewedPosition == 0 ? 0 : maxViewedPosition;
        LessonItem lesson = null;
        Book parent = null;
        Book book = bookState.book;
        if (UserSession.currentLesson != null && UserSession.currentBook != null) {
            parent = UserSession.currentBook;
            lesson = UserSession.currentLesson;
        }
        StatisticService.reportFull(this,
                book,
                parent,
                sourceTag,
                lesson,
                pageNo,
                bookState.position,
                maxPosition);
    }
}
