/*
 * Base screen for course pages. It reads its launch parameters from the Intent and restores the
 * tab, panel and deferred-action state. It then passes the parameters to a CourseCardViewModel and
 * observes that view model's LiveData streams. Enter and exit statistics need the loaded Book in
 * course, so calls that arrive before it loads are kept as pending flags. Each time the loading
 * stream reports true, those flags are replayed and cleared. Subclasses react to card lists, PPT
 * items and data resets through the empty hook methods.
 */
package com.bravano.vvportal.course;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.bookmeta.Book;

import carddata.CourseCardGroup;
import carddata.CourseCardItem;
import carddata.PptItem;

import com.bravano.vvportal.activity.BaseActivity2;
import com.bravano.vvportal.record.RecordIntentService;
import com.bravano.vvportal.statistic.StatisticService;

import menu.Course;
import menu.LessonItem;

import java.util.List;

public abstract class BaseCourseActivity extends BaseActivity2 {
    protected CourseCardViewModel viewModel;
    protected Book course;
    protected Course schedule;
    protected CourseCardGroup playerState;

    protected int currentTab;
    /**
     * Tab chosen on a fresh start; it comes from the "a15" extra and is 0 when that extra is
     * absent.
     */
    protected int defaultValue;

    protected int classroomId;    // 班级ID
    protected int resourceId;
    protected int courseId;
    protected int pageIndex;
    protected int courseIndex;
    protected int pageCount;
    protected int courseType;

    protected PanelState showType;

    protected String extraKey;

    protected LessonItem classroom;

    protected String title;
    protected String coverUrl;
    protected String sourceName;
    protected String sourceLabel;

    /**
     * Deferred-action flags, replayed and cleared by runPendingActions once course is non-null;
     * they are saved under "b3" to "b6" so a recreated screen still runs them.
     */
    protected boolean pendingPageStart;
    protected boolean pendingRefresh;
    protected boolean pendingEnter;
    protected boolean pendingPageExit;

    protected boolean isPreview;
    protected boolean isShared;

    private void restoreState(Bundle savedInstanceState) {
        // No saved state means a fresh launch: the reset hook runs and the tab falls back to the
        // intent default, which is why initData must run before this method.
        if (savedInstanceState == null) {
            onDataReset();
            currentTab = defaultValue;
            showType = PanelState.SHOW_ALL;
        } else {
            // These keys must match the ones written in onSaveInstanceState, or restored values
            // silently fall back to defaults.
            currentTab = savedInstanceState.getInt("a5");
            showType = (PanelState) savedInstanceState.getSerializable("b2");
            pendingPageStart = savedInstanceState.getBoolean("b3", false);
            pendingRefresh = savedInstanceState.getBoolean("b4", false);
            pendingEnter = savedInstanceState.getBoolean("b5", false);
            pendingPageExit = savedInstanceState.getBoolean("b6", false);
        }
    }

    private void setCourse(Book book) {
        this.course = book;
    }

    private void setPlayerState(CourseCardGroup state) {
        this.playerState = state;
    }

    private void setSchedule(Course course) {
        this.schedule = course;
    }

    private void runPendingActions() {
        // Preview sessions never replay anything, and while course is still null every flag stays
        // set for the next loading signal.
        if (!isPreview) {
            if (course != null) {
                // Enter is replayed before exit, so a screen left before loading still logs both
                // in that order; course is non-null here, so logCourseEnter records instead of
                // setting the flag again.
                if (pendingEnter) {
                    pendingEnter = false;
                    logCourseEnter();
                }
                if (pendingPageExit) {
                    pendingPageExit = false;
                    logCourseExit();
                }
                if (pendingPageStart) {
                    pendingPageStart = false;
                    onDataReset();
                }
                if (pendingRefresh) {
                    pendingRefresh = false;
                    flushRecords();
                }
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("a1");
        // Absent id extras default to -1, while page index and page count default to 0.
        courseIndex = intent.getIntExtra("a2", -1);
        courseId = intent.getIntExtra("a16", -1);
        pageIndex = intent.getIntExtra("a3", 0);
        pageCount = intent.getIntExtra("a4", 0);
        resourceId = intent.getIntExtra("a8", -1);
        courseType = intent.getIntExtra("a13", -1);
        classroomId = intent.getIntExtra("a6", -1);
        coverUrl = intent.getStringExtra("a11");
        sourceName = intent.getStringExtra("a9");
        sourceLabel = intent.getStringExtra("a10");

        isPreview = intent.getBooleanExtra("a12", false);
        isShared = intent.getBooleanExtra("a17", false);

        classroom = (LessonItem) intent.getSerializableExtra("a7");

        extraKey = intent.getStringExtra("a14");
        defaultValue = intent.getIntExtra("a15", 0);
    }

    protected void flushRecords() {
        if (!isPreview) {
            RecordIntentService.flushRecords();
        }
    }

    protected void onDataReset() {
    }

    protected void onCourseListChanged(List<CourseCardItem> items) {
    }

    /**
     * Fed by the view model's loading stream; a true value is the point at which deferred work is
     * retried.
     */
    protected void onRefreshRequested(Boolean done) {
        if (done) {
            runPendingActions();
        }
    }

    protected void onTopicsChanged(List<PptItem> items) {
    }

    @Override
    protected void logCourseEnter() {
        if (!isPreview) {
            // Without the book the event cannot be recorded yet, so it is flagged and
            // runPendingActions replays it later.
            if (course != null) {
                StatisticService.recordEnter(this, course, null, title);
                // A classroom taken from the "a7" extra adds a second, classroom-scoped enter
                // record.
                if (classroom != null) {
                    StatisticService.recordClassroomEnter(this, course, classroom, title);
                }
            } else {
                pendingEnter = true;
            }
        }
    }

    @Override
    protected void logCourseExit() {
        if (!isPreview) {
            if (course != null) {
                StatisticService.recordExit(this, course, null, title, classroom);
            } else {
                pendingPageExit = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data is read before state is restored because a fresh start copies defaultValue
        // into currentTab.
        initData();
        restoreState(savedInstanceState);

        // ViewModelProvider scopes the view model to this activity, so it survives configuration
        // changes and keeps its loaded data.
        viewModel = new ViewModelProvider(this).get(CourseCardViewModel.class);
        viewModel.setCourseParams(classroomId, coverUrl, sourceName, sourceLabel, classroom, isPreview, isShared);

        // Observers are bound to this activity's lifecycle; setCourse must deliver the Book before
        // onRefreshRequested can replay deferred statistics.
        viewModel.getUserData().observe(this, this::setCourse);
        viewModel.getCourseData().observe(this, this::setSchedule);
        viewModel.getIsLoading().observe(this, this::onRefreshRequested);
        viewModel.getCardGroupData().observe(this, this::setPlayerState);
        viewModel.getCardItemsData().observe(this, this::onCourseListChanged);
        viewModel.getPptItemsData().observe(this, this::onTopicsChanged);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("b3", pendingPageStart);
        outState.putBoolean("b4", pendingRefresh);
        outState.putBoolean("b5", pendingEnter);
        outState.putBoolean("b6", pendingPageExit);

        outState.putInt("a5", currentTab);
        outState.putSerializable("b2", showType);
    }
}
