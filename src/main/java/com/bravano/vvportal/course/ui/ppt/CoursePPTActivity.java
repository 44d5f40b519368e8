/*
 * Runs a page-by-page PPT viewer with a handwriting layer kept per page. The prev and next buttons
 * and the page menu all flip pages through showPage. It first hands the shown page's strokes to
 * the view model, then clamps the index, clears the layer and asks the view model for that page's
 * saved strokes. Those come back as a PageDrawingEvent to CoursePPTContentFragment, which passes
 * them to showDrawing. shownPage ties each step to the page actually on screen. Toolbar actions
 * change PPTPageView directly and are also posted on the EventBus so the fragment can update its
 * own state.
 */
package com.bravano.vvportal.course.ui.ppt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravano.vvportal.course.BaseCourseActivity;
import com.bravano.vvportal.course.datasource.local.PPTDrawingPath;
import com.bravano.vvportal.course.datasource.local.PPTPageDrawing;
import com.domainname.ajvCPO3.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import carddata.PptItem;
import courseevent.CleanEvent;
import courseevent.PaintClickEvent;
import courseevent.PptMenuEvent;
import courseevent.RedoEvent;
import courseevent.UndoEvent;
import menu.LessonItem;

/**
 * A course's PPT courseware lesson, opened from the course menu: BaseCourseActivity loads the
 * lesson's cards and pages (its view model) from the extras set here. Each page
 * (CoursePPTContentFragment) has a handwriting layer (PPTPageView) whose strokes the view model
 * keeps per page and saves when the screen is left.
 */
public class CoursePPTActivity extends BaseCourseActivity {

    private final List<PptItem> pages = new ArrayList<>();
    private PPTPageView pageView;
    private TextView pageNumView;
    private ListView menuView;
    private ArrayAdapter<String> menuAdapter;
    /**
     * Page whose strokes the layer holds. It is -1 while no page is shown, that is before the
     * first page list and right after a new one arrives, and then keepDrawing stores nothing.
     */
    private int shownPage = -1;

    /**
     * Extras as BaseCourseActivity reads them: title, course (book) id and type, lesson id, cover;
     * the view model's course id ("a6"), lesson ("a7"), company ("a9") and PPT mode ("a17").
     */
    public static void start(Context context, Book book, LessonItem lesson) {
        // Both a16 and a6 carry book.id, companyId travels as a String, and the whole LessonItem
        // goes in a7 beside its lessonId in a8.
        Intent intent = new Intent(context, CoursePPTActivity.class);
        intent.putExtra("a1", lesson.title);
        intent.putExtra("a16", book.id);
        intent.putExtra("a6", book.id);
        intent.putExtra("a7", lesson);
        intent.putExtra("a9", String.valueOf(book.companyId));
        intent.putExtra("a17", true);
        intent.putExtra("a13", book.type);
        intent.putExtra("a8", lesson.lessonId);
        intent.putExtra("a11", book.coverUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_ppt);
        pageView = findViewById(R.id.ppt_page_view);
        pageNumView = findViewById(R.id.tv_ppt_page);
        menuView = findViewById(R.id.lv_ppt_menu);
        ((TextView) findViewById(R.id.tv_ppt_title)).setText(title);
        menuAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        menuView.setAdapter(menuAdapter);
        // Menu taps go through the EventBus rather than straight to showPage. onPPTMenuClick,
        // registered below, receives them on the main thread, hides the menu and shows the page.
        menuView.setOnItemClickListener((parent, view, position, id) -> EventBus.getDefault().post(new PptMenuEvent(position)));
        findViewById(R.id.iv_ppt_back).setOnClickListener(v -> finish());
        // There is no bounds check here because showPage clamps. Prev on the first page re-shows
        // page 0, and Next on the last page re-shows the last one.
        findViewById(R.id.tv_ppt_prev).setOnClickListener(v -> showPage(pageIndex - 1));
        findViewById(R.id.tv_ppt_next).setOnClickListener(v -> showPage(pageIndex + 1));
        findViewById(R.id.tv_ppt_menu).setOnClickListener(v ->
                menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // The button's selected state mirrors the layer's painting flag. The posted event makes
        // the fragment flip its own painting flag, so each tap toggles both.
        findViewById(R.id.tv_ppt_paint).setOnClickListener(v -> {
            pageView.setPainting(!pageView.isPainting());
            v.setSelected(pageView.isPainting());
            EventBus.getDefault().post(new PaintClickEvent());
        });
        // Undo, redo and clean change the strokes PPTPageView shows, and the posted events let the
        // fragment apply the same step to its own stroke lists.
        findViewById(R.id.tv_ppt_undo).setOnClickListener(v -> {
            pageView.undo();
            EventBus.getDefault().post(new UndoEvent());
        });
        findViewById(R.id.tv_ppt_redo).setOnClickListener(v -> {
            pageView.redo();
            EventBus.getDefault().post(new RedoEvent());
        });
        findViewById(R.id.tv_ppt_clean).setOnClickListener(v -> {
            pageView.clean();
            EventBus.getDefault().post(new CleanEvent());
        });
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragment it already holds. commitNow attaches the fragment before the loads below
        // begin.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ppt_container, CoursePPTContentFragment.newInstance()).commitNow();
        }
        // The activity stays registered until onDestroy, so menu events are handled even while it
        // is stopped. The fragment, by contrast, listens only between onStart and onStop.
        EventBus.getDefault().register(this);
        viewModel.initSettingsAsync();
        viewModel.loadCardGroup(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        logCourseEnter();
    }

    /** The strokes of the shown page go to the view model, and all pages' to the database. */
    @Override
    protected void onPause() {
        // keepDrawing must run first so the shown page's strokes reach the view model before
        // saveAllDrawings. Without both course and classroom loaded, nothing is saved.
        keepDrawing();
        if (course != null && classroom != null) viewModel.saveAllDrawings();
        super.onPause();
    }

    @Override
    protected void onStop() {
        logCourseExit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The lesson's pages arrived: list them in the page menu and show the page at pageIndex. */
    @Override
    protected void onTopicsChanged(List<PptItem> items) {
        pages.clear();
        if (items != null) pages.addAll(items);
        pageCount = pages.size();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            // Menu entries are 1-based and use the page name. For example, pages named Intro and
            // null give "1. Intro" and "2. ".
            names.add((i + 1) + ". " + (pages.get(i).name != null ? pages.get(i).name : ""));
        }
        menuAdapter.clear();
        menuAdapter.addAll(names);
        // This is reset before showPage so its keepDrawing does not file the layer's current
        // strokes under an index of the old page list.
        shownPage = -1;
        showPage(pageIndex);
    }

    private int bookId() {
        // Falls back to the inherited courseId while course is null. lessonId likewise falls back
        // to resourceId while classroom is null.
        return course != null ? course.id : courseId;
    }

    private int lessonId() {
        return classroom != null ? classroom.lessonId : resourceId;
    }

    private void keepDrawing() {
        if (shownPage < 0 || pageView == null) return;
        List<PPTDrawingPath> paths = pageView.getPaths();
        // An emptied layer, after undoing or cleaning everything, removes the page's drawing from
        // the view model instead of caching an empty list.
        if (paths.isEmpty()) {
            viewModel.removeDrawing(shownPage);
        } else {
            viewModel.cacheDrawingPaths(paths, bookId(), lessonId(), shownPage);
        }
    }

    private void showPage(int position) {
        // With no pages this shows 0/0 and returns, leaving pageIndex, shownPage and the layer
        // untouched.
        if (pages.isEmpty()) {
            pageNumView.setText("0/0");
            return;
        }
        // This must come before shownPage changes, because keepDrawing stores the layer's strokes
        // under shownPage.
        keepDrawing();
        // Clamps into 0 to size-1. With 5 pages, -1 gives 0 and 7 gives 4.
        pageIndex = Math.max(0, Math.min(position, pages.size() - 1));
        shownPage = pageIndex;
        // A new list is used rather than clean(), because clean() would empty, in place, the very
        // list keepDrawing just passed to the view model.
        pageView.setPaths(new ArrayList<>());
        pageNumView.setText((pageIndex + 1) + "/" + pages.size());
        // The strokes arrive later, by way of the fragment's PageDrawingEvent handler, at
        // showDrawing.
        viewModel.loadPageDrawingAsync(pages.get(pageIndex), pageIndex, bookId(), lessonId());
    }

    /** The page fragment heard the saved handwriting of a page: draw it if that page is shown. */
    void showDrawing(PPTPageDrawing drawing) {
        // A drawing for another page is ignored, such as one whose load finished after the user
        // had already flipped on.
        if (drawing != null && drawing.getPosition() == shownPage && drawing.getPaths() != null) {
            pageView.setPaths(drawing.getPaths());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPPTMenuClick(PptMenuEvent event) {
        menuView.setVisibility(View.GONE);
        showPage(event.position);
    }
}
