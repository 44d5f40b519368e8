/*
 * Draws each page of an EPUB as plain text in one TextView, with BookApi doing the layout and
 * answering every page and section question. onCreate fills ReaderSettings from
 * BookActivity.launchBookState and ReaderPrefs. startBookLoadTask then lays the book out on the
 * I/O executor and hands the table of contents to onBookLoaded on the main thread, which attaches
 * the tool bar and shows the saved page. Every page move ends in showPage, whether it comes from a
 * tap, the tool bar, a menu, a bookmark or an inherited event. showPage clamps the 1-based number
 * and copies the position into settings. Font, size and spacing changes go through relayout so the
 * reader keeps its place within the section.
 */
package com.bravano.vvportal.meltetor.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookActivity;
import com.bravano.vvportal.meltetor.menu.BookmarkMenuFragment;
import com.bravano.vvportal.meltetor.menu.MenuTreeFragment;
import com.bravano.vvportal.meltetor.toolbar.FontPageFragment;
import com.bravano.vvportal.meltetor.util.EpubSettingsUtil;
import com.domainname.ajvCPO3.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import app.book.BookInfo;
import app.bookdata.BookConfig;
import app.course.ChapterItem;
import app.course.EpubBookmarkData;
import app.course.EpubPageData;
import app.localbook.BookDataDao;
import app.meltetor.setting.ReaderSettingFragment;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.model3.LabeledCount;
import app.model3.PositionBox;
import app.prefs.ReaderPrefs;
import app.reader.BookApi;
import app.util.FileUtils;
import app.reader.BookApiImpl;
import app.reader.BookHost;
import reader.ReaderSettings;

/**
 * The EPUB reader: the book's pages as the layout gives them (tap the left or right third of the
 * page to turn it, the middle to show the tool bar, long-press to write a note on the page), and
 * the tool bar (ReaderSettingFragment) with the contents, bookmarks, notes, search, font,
 * spacing, themes, night mode and brightness. Opened from the loading screen for EPUB books.
 */
public class MelteTorActivity2 extends MelteTorActivity implements ReaderSettingFragment.SettingListener, BookHost {

    private static final String TAG_TOOL_BAR = "tag_frag_epub_tool_bar";

    private BookApi bookApi;
    private TextView pageView;
    private ReaderSettingFragment toolBar;
    /**
     * 1-based; starts from the launch state's page and is kept in range by showPage.
     */
    private int currentPage = 1;
    /**
     * Set on the I/O thread during loading and read later by the font relayout.
     */
    private String bookPath;
    /**
     * The layout size in pixels, kept so a later font relayout uses the same area as the first
     * layout.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * A single instance, handed out by all three page getters below.
     */
    private final Pages pages = new Pages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a launch state, settings.book stays null and no book load is started here.
        settings = ReaderSettings.create();
        BookInfo state = BookActivity.launchBookState;
        if (state != null) {
            settings.book = state.book;
            settings.bookId = state.bookId;
            settings.loginEnabled = state.loginEnabled;
            settings.bookName = state.book.name;
            // A stored page of 0 or less opens at page 1.
            currentPage = Math.max(1, state.pageNo);
        }
        settings.fontSizeLevel = ReaderPrefs.getFontSize();
        settings.lineSpace = ReaderPrefs.getLineSpace();
        settings.backgroundColor = ReaderPrefs.getBackground();
        settings.brightnessMode = ReaderPrefs.getBrightnessMode();
        settings.brightness = ReaderPrefs.getBrightness();
        // Every open starts in the system font, so the first layout gets an empty font path.
        settings.fontName = "";
        settings.fixedLayout = false;

        // The reader fills the window and opens with its tool bar shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        settings.toolBarShown = true;
        setContentView(R.layout.activity_meltetor_2);
        pageView = findViewById(R.id.tv_epub_page);
        setupPageTouch();
        applyLook();

        // Registered only after settings and pageView exist, since the inherited handlers use
        // both.
        EventBus.getDefault().register(this);
        bookApi = new BookApiImpl(this);
        if (settings.book != null) {
            loadBook(settings.book, 1);
        }
    }

    @Override
    protected void setContainerIds() {
        primaryContainerId = R.id.fl_epub_tool_bar;
        fullscreenContainerId = R.id.root_epub_x2;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (bookApi != null) {
            bookApi.release();
        }
        super.onDestroy();
    }

    // ---- loading ----

    @Override
    protected void startBookLoadTask(int loadBookId, int loadBookType) {
        // The area is the whole display minus the page's padding, e.g. 1080 px wide with 24 px on
        // each side gives 1032.
        int width = getResources().getDisplayMetrics().widthPixels - pageView.getPaddingLeft() - pageView.getPaddingRight();
        int height = getResources().getDisplayMetrics().heightPixels - pageView.getPaddingTop() - pageView.getPaddingBottom();
        pageWidth = width;
        pageHeight = height;
        // Runs in this order on the I/O executor; only the finished table of contents comes back
        // to the main thread.
        BaseApplication.instance.ioExecutor.execute(() -> {
            bookPath = findBookFile(loadBookId);
            loadBookmarks();
            bookApi.init(width, height);
            bookApi.setFontSize(0, settings.fontSizeLevel);
            bookApi.setStyleSheet(lineHeightCss());
            bookApi.layoutPages(bookPath, "", false, false, null, width, height, 1f, fontPath(), true, 100, false, 0, 0);
            ArrayList<ChapterItem> toc = new ArrayList<>();
            bookApi.loadToc(0, toc);
            runOnUiThread(() -> onBookLoaded(toc));
        });
    }

    /** The book's EPUB file as its settings name it (the whole book, else its trial part). */
    private String findBookFile(int bookId) {
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        BookConfig config;
        try {
            config = BookDataDao.getInstance().getBookConfig(rs, bookId);
        } finally {
            ReaderDatabase.getInstance().release();
        }
        if (config == null) {
            // With no config the path is empty; if the book then fails to load, onBookLoaded
            // closes the reader.
            return "";
        }
        // The whole-book name is tried before the trial one; a relative name is resolved with
        // FileUtils.getBookFile and the first file that exists wins.
        for (String name : new String[]{config.partFileName, config.trialKeyName}) {
            if (TextUtils.isEmpty(name)) continue;
            File f = new File(name);
            if (!f.isAbsolute()) f = FileUtils.getBookFile(bookId, name);
            if (f.exists()) return f.getPath();
        }
        return "";
    }

    private void onBookLoaded(ArrayList<ChapterItem> toc) {
        // Dismissed first so the loading view goes away in every branch below.
        dismissLoadingView();
        if (isFinishing()) {
            return;
        }
        // A book that failed to lay out shows a message and closes the reader.
        if (!bookApi.isLoaded()) {
            showToast("无法打开本书");
            finish();
            return;
        }
        settings.chapters = toc;
        settings.treeItems = bookApi.buildTocTree(0, toc);
        settings.maxPageId = bookApi.getChapterCount();
        settings.totalPages = bookApi.getPageCount();
        showToolBar();
        // A saved page past the new layout's end is cut to the last page, e.g. 250 in a 200-page
        // layout gives 200.
        showPage(Math.min(currentPage, settings.totalPages));
    }

    private void showToolBar() {
        toolBar = (ReaderSettingFragment) getSupportFragmentManager().findFragmentByTag(TAG_TOOL_BAR);
        if (toolBar == null) {
            toolBar = ReaderSettingFragment.newInstance();
            // commitNow attaches the tool bar at once; a fragment kept from an earlier instance is
            // reused and only gets the listener again.
            getSupportFragmentManager().beginTransaction().add(primaryContainerId, toolBar, TAG_TOOL_BAR).commitNow();
        }
        toolBar.setSettingListener(this);
    }

    // ---- pages ----

    @Override
    protected void showPage(int page) {
        int total = bookApi.getPageCount();
        // With nothing laid out yet, no page is drawn and settings stay untouched.
        if (total == 0) {
            return;
        }
        // Clamped to 1..total: with 120 pages, 0 gives 1 and 121 gives 120.
        currentPage = Math.max(1, Math.min(total, page));
        pageView.setText(bookApi.getPageText(currentPage, 0, false, null, null));
        EpubPageData location = bookApi.getPageLocation(currentPage);
        settings.currentPage = currentPage;
        settings.totalPages = total;
        settings.currentChapterId = location.getSectionNo();
        if (toolBar != null && toolBar.getView() != null) {
            // The tool bar's progress is 0-based, one less than the page.
            toolBar.setChapterProgress(currentPage - 1);
        }
        int section = location.getSectionNo();
        // The flag is 2 at or past the last section, 1 at the first, else 0: with 10 sections,
        // section 10 gives 2, 1 gives 1 and 5 gives 0; a one-section book gives 2.
        EventBus.getDefault().post(new PositionBox(section >= bookApi.getChapterCount() ? 2 : section <= 1 ? 1 : 0));
    }

    private void setupPageTouch() {
        // An array so the lambda can store the press position; the touch listener returns false so
        // the click still fires.
        final float[] downX = new float[1];
        pageView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX[0] = event.getX();
            }
            return false;
        });
        pageView.setOnClickListener(v -> {
            // Width 900 gives thirds of 300: a tap at 120 turns back, at 700 forward, and at 450
            // toggles the tool bar.
            float third = v.getWidth() / 3f;
            if (downX[0] < third) {
                showPage(currentPage - 1);
            } else if (downX[0] > 2 * third) {
                showPage(currentPage + 1);
            } else if (toolBar != null) {
                toolBar.toggleToolBar();
            }
        });
        pageView.setOnLongClickListener(v -> {
            String text = bookApi.getPageText(currentPage, 0, false, null, null);
            // The note quotes the page's first line, or the whole text when it has no line break.
            String firstLine = text.contains("\n") ? text.substring(0, text.indexOf('\n')) : text;
            // The note id is one more than the number of notes, and the tag joins page and id:
            // page 12 with 3 notes gives #meltetor_note_12_4.
            int id = notes.size() + 1;
            showNoteEditor(settings.currentChapterId, id, "#meltetor_note_" + currentPage + "_" + id, 0, firstLine.length(),
                    firstLine, "", true);
            return true;
        });
    }

    @Override
    protected void applyLook() {
        // The size level is scaled by screen density and set in pixels, e.g. 18 at density 2.75
        // gives 49.5 px.
        pageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.fontSizeLevel
                * getResources().getDisplayMetrics().density);
        // A line space of 0 or less falls back to 1.2 here, while lineHeightCss falls back to 1.5.
        pageView.setLineSpacing(0, settings.lineSpace > 0 ? settings.lineSpace : 1.2f);
        // Night mode uses fixed colours; otherwise backgroundColor and textColor must be strings
        // Color.parseColor accepts, or it throws.
        pageView.setBackgroundColor(Color.parseColor(settings.nightMode ? "#000000" : settings.backgroundColor));
        pageView.setTextColor(Color.parseColor(settings.nightMode ? "#666666" : settings.textColor));
        pageView.setTypeface(TextUtils.isEmpty(settings.fontName) ? Typeface.DEFAULT : Typeface.createFromFile(fontPath()));
    }

    /** The book font's file (downloaded by the font page), or "" for the system font. */
    private String fontPath() {
        return TextUtils.isEmpty(settings.fontName) ? "" : FontPageFragment.fontFile(settings.fontName).getPath();
    }

    /** A font picked on the font page: the book is laid out again in it. */
    @Override
    public void onSwitchFontEvent(LabeledCount font) {
        relayout(() -> {
            // The new font is set inside the change, so relayout has already measured the place in
            // the old layout.
            settings.fontName = font.getLabel();
            // Laid out again on the main thread, at the page size kept from the first load.
            bookApi.layoutPages(bookPath, "", false, false, null, pageWidth, pageHeight, 1f, fontPath(), true, 100, false, 0, 0);
        });
        applyLook();
    }

    private String lineHeightCss() {
        // A line space of 1.8 gives body{line-height:1.8}; 0 or less gives 1.5.
        return "body{line-height:" + (settings.lineSpace > 0 ? settings.lineSpace : 1.5f) + "}";
    }

    /** Lays the book out again (new font size or spacing) and stays in the same chapter, at the same share of it. */
    private void relayout(Runnable change) {
        EpubPageData location = bookApi.getPageLocation(currentPage);
        // The share is how far into the section the page is: page 3 of 5 gives (3 - 1) / (5 - 1) =
        // 0.5, and a one-page section gives 0.
        float share = location.getPageSumInSection() <= 1 ? 0f
                : (location.getPageNo() - 1) / (float) (location.getPageSumInSection() - 1);
        change.run();
        showPage(bookApi.getPageIndex(location.getSectionNo(), 0, share, null, true, 0));
        if (toolBar != null && toolBar.getView() != null) {
            // The tool bar's range is rebuilt because the page count changes with the layout.
            toolBar.setProgressRange(bookApi.getPageCount() - 1, currentPage - 1);
        }
    }

    public void jumpToSection(int sectionNo) {
        showPage(bookApi.getPageIndex(sectionNo, 1, 0f, null, true, 0));
    }

    @Override
    protected String getChapterTitle(int sectionNo) {
        // Sections are 1-based here but BookApi's titles are 0-based.
        return bookApi.getChapterTitle(sectionNo - 1);
    }

    // ---- BookHost ----

    @Override
    public void bind(BookApi provided) {
        bookApi = provided;
    }

    @Override
    public int getPageOffset(int pageIndex) {
        EpubPageData range = bookApi.getPageRange(pageIndex);
        return range == null ? 0 : range.getPageNo();
    }

    @Override
    public int getBookLength() {
        return bookApi.getPageCount();
    }

    // ---- tool bar ----

    @Override
    public void onLineSpaceChanged(float lineSpace) {
        // The stylesheet is rebuilt from settings.lineSpace and the book laid out again.
        relayout(() -> bookApi.setStyleSheet(lineHeightCss()));
        applyLook();
    }

    @Override
    public void onChapterProgressChanged(int progress) {
        // The tool bar reports 0-based progress, so progress 0 is page 1.
        showPage(progress + 1);
    }

    /** mode 1: night mode switched (the colour is black or the day colour); mode 2: a day colour picked. */
    @Override
    public void onThemeChanged(String color, int mode) {
        // applyLook redraws from settings, where night mode and the background colour are read.
        applyLook();
    }

    @Override
    public void onNextSection() {
        // Moves only while a later section exists; at the last section nothing happens.
        if (settings.currentChapterId < bookApi.getChapterCount()) {
            jumpToSection(settings.currentChapterId + 1);
        }
    }

    @Override
    public void onPrevSection() {
        if (settings.currentChapterId > 1) {
            jumpToSection(settings.currentChapterId - 1);
        }
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        // BookApi gets the new size for layout; applyLook then rescales the TextView from
        // settings.fontSizeLevel.
        relayout(() -> bookApi.setFontSize(0, fontSize));
        applyLook();
    }

    /** Adds a bookmark for the page shown, or removes the one it has. */
    @Override
    public void onBookmarkClick() {
        EpubPageData location = bookApi.getPageLocation(currentPage);
        // A bookmark on this page is removed instead; the return right after the removal keeps the
        // loop from going on over the changed list.
        for (EpubBookmarkData mark : settings.bookmarks) {
            // Bookmarks are matched by absolute page number in the current layout.
            if (mark.pageNum == currentPage) {
                settings.bookmarks.remove(mark);
                BaseApplication.instance.ioExecutor.execute(this::saveBookmarks);
                return;
            }
        }
        String text = bookApi.getPageText(currentPage, 0, false, null, null);
        // The place in the section as a whole percent: page 3 of 5 gives 50, and a one-page
        // section gives 0.
        int percent = location.getPageSumInSection() <= 1 ? 0
                : (location.getPageNo() - 1) * 100 / (location.getPageSumInSection() - 1);
        // The preview keeps at most the first 60 characters of the page.
        settings.bookmarks.add(new EpubBookmarkData(location.getSectionNo(), percent,
                text.length() > 60 ? text.substring(0, 60) : text, isLandscape ? 1 : 0,
                (int) (System.currentTimeMillis() / 1000L), currentPage, bookApi.getPageCount()));
        BaseApplication.instance.ioExecutor.execute(this::saveBookmarks);
    }

    @Override
    public void onQuitClick() {
        finish();
    }

    @Override
    public void onMediaControlButtonClicked(View v) {
    }

    @Override
    protected void refreshViewerToolBar() {
    }

    // ---- what the menu fragments ask of their host ----

    public BookmarkMenuFragment.OnBookmarkClickListener getBookmarkClickListener() {
        return (pageId, scrollRatio, chapterId) -> {
            // The stored percent goes back to a share, e.g. 50 becomes 0.5, mirroring how
            // onBookmarkClick computed it.
            showPage(bookApi.getPageIndex(pageId, 0, scrollRatio / 100f, null, true, 0));
            closeMenu();
        };
    }

    public MenuTreeFragment.OnMenuItemSelectedListener getMenuItemSelectedListener() {
        return item -> {
            jumpToSection(item.sectionNo);
            closeMenu();
        };
    }

    /** The menu was closed: the tool bar hides with it. */
    public void onMenuDismissed() {
        // Toggles only while the tool bar is shown, so a hidden bar is not brought back.
        if (toolBar != null && settings.toolBarShown) {
            toolBar.toggleToolBar();
        }
    }

    /** A chapter or bookmark picked: the menu and its panel close, the tool bar stays with its 目录 button. */
    private void closeMenu() {
        Fragment menu = getSupportFragmentManager().findFragmentByTag("tag_frag_epub_menu_v_2");
        if (menu != null) {
            // The menu fragment is hidden, not removed, so it can be shown again with its state.
            getSupportFragmentManager().beginTransaction().hide(menu).commitAllowingStateLoss();
        }
        if (toolBar != null && toolBar.getView() != null) {
            toolBar.closeMenuPanel();
        }
    }

    public boolean isDocumentReady() {
        return bookApi.isLoaded();
    }

    public boolean isLoaded() {
        return bookApi.isLoaded();
    }

    /** Jumps to page `page` (1-based) from the search results. */
    public void jumpToPage(int page) {
        showPage(page);
    }

    public BookApi getBookApi() {
        return bookApi;
    }

    public Pages getPageManager() {
        return pages;
    }

    public Pages getPageController() {
        return pages;
    }

    public Pages getBookHelper() {
        return pages;
    }

    /** The book's pages and sections as the menus and the tool bar ask for them (1-based). */
    public class Pages {
        /**
         * Each method asks bookApi at call time, so results follow the latest layout; getPageCount
         * and getPageSum give the same number.
         */
        public int getPageCount() {
            return bookApi.getPageCount();
        }

        public int getPageSum() {
            return bookApi.getPageCount();
        }

        public int getSectionPageCount(int sectionNo) {
            return bookApi.getChapterPageCount(sectionNo);
        }

        public EpubPageData getPageAt(int page) {
            return bookApi.getPageLocation(page);
        }

        public EpubPageData getPageData(int page) {
            return bookApi.getPageLocation(page);
        }

        public int getCurrentSectionNo() {
            return settings.currentChapterId;
        }

        public int getSectionCount() {
            return bookApi.getChapterCount();
        }

        public String getSectionTitle(int sectionNo) {
            return getChapterTitle(sectionNo);
        }
    }
}
