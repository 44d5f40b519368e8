/*
 * Shows the pages of the BookInfo held by BookActivity, reading and writing it by reference so the
 * activity sees every change. showPages is the one redraw path: it decodes each shown page's file,
 * hides the second view on one-page screens, swaps the page audio registered with the
 * PdfViewCallback and posts the link overlay for after layout. Swipes, PageListener events and
 * jumps all turn through gotoPage, which checks the range and the host's veto, picks the page
 * pair, updates BookInfo, redraws and announces the new position.
 */
package app.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageBox;
import com.bravano.vvportal.viewer.pdf.mediacontroll.ui.PageLinkBox;
import com.bravano.vvportal.viewer.pdf.turning.ViewerBookGestureDetectorView;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.book.BookInfo;
import app.bookdata.BookConfig;
import app.bookdata.BookLink;
import app.util.FileUtils;
import kf.ApiClient;
import reader.PageRenderInfo;
import reader.ViewerState;
import viewer.ui.PdfViewCallback;
import we.MaxPositionEvent;

/**
 * Shows the pages of the book open in BookActivity side by side (two on a tablet not in
 * single-page mode, else one) and turns them with a swipe to either side. A page is drawn from its
 * readable copy ("merged/<pageNo>", made when its part is downloaded) or its image in the book's
 * page folder ("page/<pageNo>_<name>").
 */
public class LeftRightTurningFragment extends Fragment {

    /** What the page views tell the fragment: a page to show, a position reached, a gesture. */
    public interface TurningListener {
        void setPage(int page);

        void notifyPage(int position, EpubPageInfo info);

        void onTurningLocate(int position);

        void onMediaAdded(int pageNo);

        void setTarget(ApiClient target);

        void onGestureChanged(int state);
    }

    /** Where a page lies in its chapter. */
    public static class EpubPageInfo {
        public int chapter;
        public int pageInChapter;
        public int chapterPageCount;
    }

    /**
     * Replaced with a new PageListener each time onCreateView runs.
     */
    public TurningListener listener;
    /**
     * Null until setListener; every use checks for null, so without it no audio is queued and no
     * page change is reported.
     */
    protected PdfViewCallback callback;
    protected BookInfo bookState;
    protected LinearLayout pageContainer;
    protected ImageView firstPageView;
    protected ImageView secondPageView;
    protected FrameLayout linkLayer;
    protected int turningMode = 1;
    protected ApiClient target;
    protected final HashSet<Integer> selectedMediaIds = new HashSet<>();
    protected final HashMap<Integer, PageBox> pageBoxes = new HashMap<>();
    /**
     * The items last handed to the callback, kept so the next queuePageMedia removes exactly
     * these.
     */
    protected final ArrayList<ViewerState> queuedMedia = new ArrayList<>();

    public static LeftRightTurningFragment newInstance() {
        return new LeftRightTurningFragment();
    }

    protected int getOrientation() {
        return LinearLayout.HORIZONTAL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be BookActivity; the BookInfo is shared, not copied, so writes in gotoPage
        // reach the activity.
        bookState = ((BookActivity) requireActivity()).bookState;
        View root = inflater.inflate(R.layout.viewer_fragment_page_turning, container, false);
        pageContainer = root.findViewById(R.id.ll_turning_pages);
        pageContainer.setOrientation(getOrientation());
        firstPageView = root.findViewById(R.id.iv_turning_first);
        secondPageView = root.findViewById(R.id.iv_turning_second);
        linkLayer = root.findViewById(R.id.fl_turning_links);
        // Each stacked page gets height 0 and weight 1, so two visible pages split the height and
        // a lone page fills it.
        if (getOrientation() == LinearLayout.VERTICAL) {
            for (View page : new View[]{firstPageView, secondPageView}) {
                page.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
        }
        listener = new PageListener();
        showPages();
        // The first page shown is told to the host as a turn to it is (page number, page tools).
        root.post(() -> {
            if (callback != null) callback.onPageNumChanged();
        });
        return root;
    }

    class PageListener implements TurningListener {
        @Override
        public void setPage(int page) {
            gotoPage(page);
        }

        @Override
        public void notifyPage(int position, EpubPageInfo info) {
            // Only records the position and announces it; pageNo and the views stay as they are.
            bookState.position = position;
            EventBus.getDefault().post(new MaxPositionEvent(position));
        }

        @Override
        public void onTurningLocate(int position) {
            // The position is zero-based: position 4 shows page 5, matching gotoPage's position =
            // first page - 1.
            gotoPage(position + 1);
        }

        @Override
        public void onMediaAdded(int pageNo) {
            selectedMediaIds.add(pageNo);
        }

        @Override
        public void setTarget(ApiClient apiClient) {
            target = apiClient;
        }

        @Override
        public void onGestureChanged(int state) {
            setTurningMode(state);
        }
    }

    public void setListener(PdfViewCallback callback) {
        this.callback = callback;
    }

    protected boolean isTwoPages() {
        return ((BookActivity) requireActivity()).isTablet && !bookState.isSinglePage;
    }

    /** The image of a page (its readable copy, else its file in the page or part folder), or null when it is not on the device yet. */
    protected File findPageFile(int pageNo) {
        File merged = FileUtils.getMergedPage(bookState.bookId, pageNo);
        if (merged.isFile()) {
            return merged;
        }
        File dir = new File(FileUtils.getBookDir(bookState.bookId), "page");
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                // Only names that start with the page number and '_' count: page 3 matches
                // "3_a.jpg" but not "13_a.jpg" or "30_a.jpg". The first match in listing order
                // wins.
                File page = FileUtils.getPageFile(bookState.bookId, pageNo, name.substring(name.indexOf('_') + 1));
                if (name.startsWith(pageNo + "_") && page.isFile()) {
                    return page;
                }
            }
        }
        // Last resort: any file under "part<pageNo>", e.g. "part3"; null when nothing is there.
        return firstFile(new File(FileUtils.getBookDir(bookState.bookId), "part" + pageNo));
    }

    /** The page's downloaded part (the one file under its part folder), or null. */
    private static File firstFile(File dir) {
        // Depth-first, so a folder is searched before its later siblings; a missing or empty
        // folder gives null.
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File found = files[i].isFile() ? files[i] : firstFile(files[i]);
            if (found != null) return found;
        }
        return null;
    }

    protected void showPage(ImageView view, int pageNo) {
        // Pages outside 1..totalPages are not looked up, and totalPages <= 0 lets any positive
        // page through. With 10 pages, page 11 gives a null bitmap and so clears the view.
        File file = pageNo > 0 && (bookState.totalPages <= 0 || pageNo <= bookState.totalPages) ? findPageFile(pageNo) : null;
        Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
        view.setImageBitmap(bitmap);
        // Tagged even when the view is empty, so recyclePage, renderPage and updatePage can match
        // it to its page.
        view.setTag(pageNo);
    }

    protected void showPages() {
        if (firstPageView == null || bookState == null) {
            return;
        }
        showPage(firstPageView, bookState.pageNo);
        if (isTwoPages()) {
            secondPageView.setVisibility(View.VISIBLE);
            showPage(secondPageView, bookState.secondPage);
        } else {
            // A GONE view keeps its last bitmap and tag.
            secondPageView.setVisibility(View.GONE);
        }
        queuePageMedia();
        // Posted so that the link positions, which use the view's image matrix and place, are read
        // after the new image is laid out.
        firstPageView.post(this::showPageLinks);
    }

    /**
     * The first page's links (jump, alternative text, question), each drawn over its area of the
     * page image (the link's place in the page's own size, BookConfig.pdfWidth x pdfHeight); a tap
     * hands the link to the host.
     */
    protected void showPageLinks() {
        // The posted call may run after the view is gone or the fragment is detached; it then does
        // nothing.
        if (linkLayer == null || !isAdded()) {
            return;
        }
        // Old links go first, so a page with no image or no size also loses the previous page's
        // links.
        linkLayer.removeAllViews();
        Drawable image = firstPageView.getDrawable();
        int pageNo = bookState.pageNo;
        ArrayList<BookLink> links;
        BookConfig config;
        app.model2.ReaderSession rs = app.model2.ReaderDatabase.getInstance().getSession();
        // The session is released in finally even when loading throws.
        try {
            links = app.localbook.BookDataDao.getInstance().loadPageJumpLinks(rs, bookState.bookId, pageNo);
            config = app.localbook.BookDataDao.getInstance().getBookConfig(rs, bookState.bookId);
        } finally {
            app.model2.ReaderDatabase.getInstance().release();
        }
        if (image == null || config == null || config.pdfWidth <= 0 || config.pdfHeight <= 0) {
            return;
        }
        for (BookLink link : links) {
            RectF area = new RectF(link.x, link.y, link.x + link.width, link.y + link.height);
            Matrix toView = new Matrix();
            // Page units go to bitmap pixels, then through the view's image matrix, then shift by
            // the view's place and padding in its parent. A 600x800 page on a 1200x1600 bitmap
            // scales by 2, so a link at (100,50) 60x40 becomes (200,100) 120x80. A halving image
            // matrix and a view at (0,0) with 8 px padding then give (108,58) 60x40.
            toView.setScale(image.getIntrinsicWidth() / (float) config.pdfWidth, image.getIntrinsicHeight() / (float) config.pdfHeight);
            toView.postConcat(firstPageView.getImageMatrix());
            toView.postTranslate(firstPageView.getLeft() + firstPageView.getPaddingLeft(), firstPageView.getTop() + firstPageView.getPaddingTop());
            RectF shown = new RectF();
            toView.mapRect(shown, area);
            TextView box = (TextView) getLayoutInflater().inflate(R.layout.item_page_link, linkLayer, false);
            box.setText(link.showValue);
            // At least 1 px each way, so a very small link still gets a box.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.max(1, Math.round(shown.width())), Math.max(1, Math.round(shown.height())));
            lp.leftMargin = Math.round(shown.left);
            lp.topMargin = Math.round(shown.top);
            // Only a type-2 link with a non-empty all-digit value gets a target page: "12" gives
            // 12, "12a" or "" gives 0. The empty check is needed because isDigitsOnly accepts "".
            int target = link.eventType == 2 && TextUtils.isDigitsOnly(link.eventValue) && !link.eventValue.isEmpty() ? Integer.parseInt(link.eventValue) : 0;
            PageLinkBox linkBox = new PageLinkBox(pageNo, target, null, area, link.eventType, link.eventValue);
            box.setOnClickListener(v -> ((PageLinkBox.PageLinkListener) requireActivity()).onPageLinkClick(linkBox, new ViewerState(pageNo, null)));
            linkLayer.addView(box, lp);
        }
    }

    /** The audio of the pages shown goes to the host's media service; that of the pages left goes out. */
    protected void queuePageMedia() {
        // Without a callback nothing is removed or added.
        if (callback == null) {
            return;
        }
        // Items of the pages left are taken out first, so the service holds only the audio of the
        // pages now shown.
        for (ViewerState item : queuedMedia) {
            callback.removeMediaItem(item);
        }
        queuedMedia.clear();
        app.model2.ReaderSession rs = app.model2.ReaderDatabase.getInstance().getSession();
        try {
            for (int page : isTwoPages() ? new int[]{bookState.pageNo, bookState.secondPage} : new int[]{bookState.pageNo}) {
                for (String path : app.localbook.BookDataDao.getInstance().loadPageAudio(rs, bookState.bookId, page)) {
                    // The URL is the app's speedUrl, a slash, then the stored path.
                    ViewerState item = new ViewerState(page, BaseApplication.instance.appConfig.speedUrl + "/" + path);
                    queuedMedia.add(item);
                    callback.onMediaItemAdded(item);
                }
            }
        } finally {
            app.model2.ReaderDatabase.getInstance().release();
        }
    }

    public ViewerBookGestureDetectorView.ViewerBookGestureListener getGestureListener() {
        return new ViewerBookGestureDetectorView.ViewerBookGestureListener() {
            @Override
            public void onSingleTap(float x, float y, int width, int height) {
                if (callback != null) {
                    // Any tap, wherever it lands, only goes to onToolBarHidden.
                    callback.onToolBarHidden();
                }
            }

            @Override
            public void onTurn(int direction) {
                int step = isTwoPages() ? 2 : 1;
                // The direction is scaled by the step: on a two-page screen at page 5, direction
                // -1 asks for page 3, and gotoPage drops targets out of range.
                gotoPage(bookState.pageNo + direction * step);
            }
        };
    }

    public boolean hasTurningTarget() {
        return firstPageView != null;
    }

    public PageBox getPageBox(ViewerState data) {
        return pageBoxes.get(data.pageNo);
    }

    public void clearView() {
        if (firstPageView != null) {
            firstPageView.setImageBitmap(null);
            secondPageView.setImageBitmap(null);
        }
    }

    public void recyclePage(ViewerState data) {
        pageBoxes.remove(data.pageNo);
        for (ImageView view : new ImageView[]{firstPageView, secondPageView}) {
            // The tag is a boxed Integer, so equals compares values where == would compare
            // references.
            if (view != null && Integer.valueOf(data.pageNo).equals(view.getTag())) {
                view.setImageBitmap(null);
            }
        }
    }

    /** Draws the page's file when the page is on screen, at the scale of the render info. */
    public void renderPage(ViewerState data, boolean fullRender, PageRenderInfo info) {
        for (ImageView view : new ImageView[]{firstPageView, secondPageView}) {
            // Only views still tagged with that page are redrawn, so a late render for a page
            // turned away is dropped; without a file path nothing changes.
            if (view != null && Integer.valueOf(data.pageNo).equals(view.getTag()) && data.filePath != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Downscales by the rounded reciprocal of the scale: 0.5 gives 2, 0.3 gives 3 and
                // 0.7 gives 1. A full render, no info or a scale of 1 or more decodes at full
                // size.
                options.inSampleSize = fullRender || info == null || info.scale >= 1f ? 1 : Math.max(1, Math.round(1f / info.scale));
                view.setImageBitmap(BitmapFactory.decodeFile(data.filePath, options));
            }
        }
    }

    public void resetView() {
        showPages();
    }

    public void refreshView() {
        showPages();
    }

    public void startTurning() {
        if (pageContainer != null) {
            pageContainer.animate().alpha(1f).setDuration(200).start();
        }
    }

    public void stopTurningAnimation() {
        if (pageContainer != null) {
            pageContainer.animate().cancel();
            // A cancelled fade can stop at any alpha, so it is set back to 1.
            pageContainer.setAlpha(1f);
        }
    }

    public void setTurningMode(int mode) {
        turningMode = mode;
    }

    public void clearTurning() {
        stopTurningAnimation();
        turningMode = 1;
    }

    /** Saves a bookmark at the page shown. */
    public void onBookmarkClick() {
        app.model2.ReaderSession rs = app.model2.ReaderDatabase.getInstance().getSession();
        try {
            // Keyed by bookState.position; the record holds the page as text and as a number, the
            // time in whole seconds and the total page count.
            app.localbook.BookDataDao.getInstance().saveBookmark(rs, bookState.position,
                    new app.course.EpubBookmarkData(0, 0, String.valueOf(bookState.pageNo), 0,
                            (int) (System.currentTimeMillis() / 1000), bookState.pageNo, bookState.totalPages),
                    bookState.bookId);
        } finally {
            app.model2.ReaderDatabase.getInstance().release();
        }
        Toast.makeText(requireContext(), String.valueOf(bookState.pageNo), Toast.LENGTH_SHORT).show();
    }

    /** Shows the page (and the one after it on a two-page screen) and tells the host. */
    public void gotoPage(int pageNo) {
        // Pages below 1 are always rejected, and pages above totalPages only when the count is
        // known (above 0).
        if (bookState == null || pageNo < 1 || (bookState.totalPages > 0 && pageNo > bookState.totalPages)) {
            return;
        }
        if (callback != null && !callback.canTurnToPage(pageNo)) {
            return;
        }
        // Its first two entries become the first and second page shown.
        int[] pages = app.util.PermissionChecks.calcPageIndexes(isTwoPages(), !isTwoPages(), bookState.totalPages,
                bookState.savedPosition, pageNo);
        // Every alias of the current page gets the same value, so all readers of BookInfo agree;
        // position is zero-based, e.g. first page 4 gives 3.
        bookState.pageNo = bookState.leftPageNo = bookState.pageNumber = pages[0];
        bookState.secondPage = bookState.rightPageNo = pages[1];
        bookState.position = pages[0] - 1;
        bookState.isDirty = true;
        showPages();
        // Announced after the redraw, and then the host updates its page number.
        EventBus.getDefault().post(new MaxPositionEvent(bookState.position));
        if (callback != null) {
            callback.onPageNumChanged();
        }
    }

    public void updateBookState(BookInfo state, boolean refresh) {
        bookState = state;
        if (refresh) {
            showPages();
        }
    }

    public void jumpToPage(int pageNo) {
        gotoPage(pageNo);
    }

    public void onDownloadReady(int pageNo) {
        // The page number is not used: the current pages are redrawn, so a new download shows if
        // it belongs to them.
        showPages();
    }

    public void onImageJump(int pageNo, int mediaId) {
        gotoPage(pageNo);
        selectedMediaIds.add(mediaId);
    }

    public void updatePage(int pageNo) {
        // Redraws only when the first view shows another page: while page 4 shows, updatePage(7)
        // redraws page 4, not 7.
        if (firstPageView != null && !Integer.valueOf(pageNo).equals(firstPageView.getTag())) {
            showPages();
        }
    }

    public void showLink(String target, String label, String extra) {
        if (getContext() != null && label != null) {
            Toast.makeText(getContext(), label, Toast.LENGTH_SHORT).show();
        }
    }
}
