/*
 * Declares the callbacks through which code drives a paged document viewer. They cover the loading
 * indicator, menu and toolbar visibility, full-screen mode, page navigation and turning, page
 * selection sets, and media items passed as ViewerState, including audio pause and resume. Page
 * positions are plain ints, and selections are HashSets of Integer, with an ArrayList where an
 * order is passed. Only signatures are declared; all behaviour comes from implementers.
 */
package viewer.ui;

import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;

import reader.ViewerState;

import java.util.ArrayList;
import java.util.HashSet;

public interface PdfViewCallback {

    void showLoading();

    void hideLoading();

    void setMenuVisible(boolean visible);

    void refreshPages();

    void updateSelection(HashSet<Integer> selected);

    void clearSelection();

    void onBackPressed();

    void showPageBox(PageBox page);

    void onPagesChanged(HashSet<Integer> pages, ArrayList<Integer> order);

    void dismissMenu();

    ViewerState getViewerState();

    void applyMediaSelection(HashSet<Integer> selected, ArrayList<Integer> added);

    void pauseAudio();

    void refreshToolBar();

    void setFullScreenMode(boolean isFull);

    void gotoPageNumber(int destPageIndex);

    void setToolBarVisible(boolean show);

    boolean canTurnToPage(int pageNo);

    ViewerState getCurrentMediaItem();

    void onPageNumChanged();

    void showAudioProgress();

    int[] getCurrentPageRange();

    void clearTurningState();

    void resetPageTurn();

    void onMediaItemAdded(ViewerState data);

    void onToolBarHidden();

    void onPageTurned(int pageNo);

    void onMediaItemReady(ViewerState data);

    void removeMediaItem(ViewerState data);

    void resumeMedia();

    void setMediaPageSet(HashSet<Integer> pageSet);
}
