/*
 * Shows a course's lessons in a RecyclerView and keeps the selected row and download states in
 * step with playback and download events. newInstance parks the course and book in a static map
 * under a generated key and puts only that key and plain flags in the arguments; onCreate reads
 * them back and onDestroy drops the entry. In download or live mode the fragment also listens for
 * lesson download broadcasts and EventBus events between onCreateView and onDestroyView, handing
 * each state or progress change to VideoHelper together with this fragment. The playing position
 * survives recreation through the saved state bundle.
 */
package app.multimedia.playlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.multimedia.TimeFormatUtil;
import com.bravano.vvportal.splash.WelcomeActivity;

import app.ui.adapter.CourseMenuAdapter;
import app.bookdetail.ScrollStateFragment;
import org.greenrobot.eventbus.EventBus;
import app.bookmeta.Book;
import download.BookDownloadEvent;
import download.LessonDownloadOkEvent;
import lesson.LessonActionListener;
import menu.Course;
import menu.LessonItem;
import menu.MenuNode;
import playback.PlaylistPlayingEvent;
import app.bookview.TypeChecks;
import app.util.BroadcastSender;
import video.ClickVideoEvent;
import video.HighlightEvent;
import app.worker.VideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultimediaPlaylistFragment extends ScrollStateFragment implements CourseMenuAdapter.MenuRefreshListener {
    private ConstraintLayout rootLayout;
    private View closeButton, titleLayout;
    private RecyclerView playlistView;
    private ConstraintLayout liveAccountView;
    private TextView countText, orderText;
    private ImageView orderIcon;

    private Activity activity;
    /**
     * Playback position of the current lesson, -1 when unknown; changed only when
     * selectPlaylistItem finds a matching lesson, and saved under KEY_2.
     */
    private int playingPosition;

    private boolean isDownloadMode, isLive;

    private LinearLayoutManager layoutManager;
    private CourseMenuAdapter adapter;

    private Book book;
    private Course course;

    private LessonActionListener callback;

    private PlaylistDownloadReceiver receiver;

    private Handler handler;

    /**
     * Key of this instance's entry in argsCache, read in readArguments and removed in onDestroy.
     */
    private String argsKey;
    // Course and book are handed over through this cache, keyed by a string stored in the arguments
    private static final HashMap<String, Pair<Course, Book>> argsCache = new HashMap<>();

    /**
     * Uses the activity field, so onAttachContext must have run first. When the cache holds no
     * entry for the key, for example after the static map was emptied while the arguments
     * survived, the activity is finished and WelcomeActivity is started; course and book then stay
     * null.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            argsKey = args.getString("KEY_3");
            Pair<Course, Book> preloadParams = argsCache.get(argsKey);
            if (preloadParams != null) {
                course = preloadParams.first;
                book = preloadParams.second;
                isDownloadMode = args.getBoolean("KEY_1");
                isLive = args.getBoolean("KEY_4");
                // Falls back to -1 when the position was never stored.
                playingPosition = args.getInt("KEY_2", -1);
            } else {
                Intent intent = new Intent(activity, WelcomeActivity.class);
                activity.finish();
                startActivity(intent);
            }
        }
    }

    public static MultimediaPlaylistFragment newInstance(Course course, Book book, int playingPosition, boolean isDownloadMode, boolean isLive) {
        MultimediaPlaylistFragment fragment = new MultimediaPlaylistFragment();
        Bundle args = new Bundle();
        // Book id, identifier, mode flag and current milliseconds are joined, so two instances for
        // the same book and mode get distinct keys unless they are created within the same
        // millisecond.
        String argsKey = book.id + book.identifier + isDownloadMode + System.currentTimeMillis();
        Pair<Course, Book> preloadParams = new Pair<>(course, book);
        argsCache.put(argsKey, preloadParams);
        args.putString("KEY_3", argsKey);
        args.putBoolean("KEY_1", isDownloadMode);
        args.putBoolean("KEY_4", isLive);
        args.putInt("KEY_2", playingPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A saved value replaces the one from the arguments, so after recreation the last played
     * position wins over the one given at creation.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            playingPosition = savedInstanceState.getInt("KEY_2", -1);
        }
    }

    private void bindViews(View root) {
        closeButton = root.findViewById(R.id.btn_multimedia_playlist_close);
        titleLayout = root.findViewById(R.id.cl_multimedia_playlist_title);
        playlistView = root.findViewById(R.id.rv_multimedia_playlist);

        liveAccountView = root.findViewById(R.id.view_live_account);
        ImageView countImg = root.findViewById(R.id.iv_count);
        countText = root.findViewById(R.id.tv_count);
        orderIcon = root.findViewById(R.id.iv_order);
        orderText = root.findViewById(R.id.tv_order);

        // The icon and the text both run the same handler, so either one is a touch target for
        // ordering.
        orderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClicked();
            }
        });

        orderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClicked();
            }
        });
    }

    private void registerDownloadReceiver() {
        receiver = new PlaylistDownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lesson_download_start");
        intentFilter.addAction("lesson_download_stop");
        intentFilter.addAction("lesson_download_update_progress");
        intentFilter.addAction("lesson_download_wait");
        intentFilter.addAction("lesson_download_error");
        BroadcastSender.registerReceiver(receiver, intentFilter);
    }

    /**
     * Passes the adapter's current item list to logNodes; needs the adapter, so only valid after
     * initPlaylist.
     */
    private void onOrderClicked() {
        ArrayList<MenuNode> dataList = getLessonList();
        adapter.logNodes(dataList);
    }

    // Consumes every touch so it does not reach the views underneath
    private static boolean consumeTouchEvent(View v, MotionEvent event) {
        return true;
    }

    private void onCloseClicked(View v) {
        if (callback != null) {
            callback.onPlaylistClose();
        }
    }

    /**
     * Needs bindViews and rootLayout first, which onCreateView does in that order. In download or
     * live mode the title row is hidden; for books where isType21 holds, the account bar shows the
     * pending lesson count and the ordering controls are hidden, and view_live_count is then
     * stretched to the full parent height.
     */
    private void initPlaylist() {
        closeButton.setOnClickListener(this::onCloseClicked);

        if (isDownloadMode || isLive) {
            titleLayout.setVisibility(View.GONE);
            if (TypeChecks.isType21(book.type)) {
                liveAccountView.setVisibility(View.VISIBLE);
                countText.setText(String.format(getString(R.string.course_live_raw_lesson_count), countPendingLessons(course)));
                orderIcon.setVisibility(View.GONE);
                orderText.setVisibility(View.GONE);
            } else {
                liveAccountView.setVisibility(View.GONE);
            }
            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            set.constrainPercentHeight(R.id.view_live_count, 1.0f);
            set.applyTo(rootLayout);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            liveAccountView.setVisibility(View.GONE);
        }

        playlistView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        playlistView.setLayoutManager(layoutManager);
        adapter = new CourseMenuAdapter(activity, book, course, isDownloadMode, isLive, callback, this);
        // Turning off change animations makes notifyItemChanged rebind rows in place instead of
        // cross-fading, which matters for frequent progress updates; requireNonNull throws if the
        // animator has been removed.
        Objects.requireNonNull((SimpleItemAnimator) playlistView.getItemAnimator()).setSupportsChangeAnimations(false);
        playlistView.setAdapter(adapter);

        // Remember the last fully visible item position
        playlistView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll hands the last fully visible position to setRvPosition, so the list
                // can be put back later.
                if (layoutManager != null)
                    setRvPosition(layoutManager.findLastCompletelyVisibleItemPosition());
            }
        });
        // Posted so it runs after the adapter's first layout; outside download mode the playing
        // row is selected first, then the list scrolls to the position from consumeRvPosition.
        if (!isDownloadMode) {
            playlistView.post(this::scrollToSavedPosition);
        }
        playlistView.post(this::scrollToPendingPosition);
    }

    /**
     * Counts nodes whose nodeType is not 1 and whose lesson is not completed; returns 0 for a null
     * course. Example: three nodes, one of type 1 and two lessons of which one is completed, gives
     * 1. Every other node must carry a non-null lesson.
     */
    private int countPendingLessons(Course course) {
        int count = 0;
        if (course != null && this.course.nodes != null) {
            for (MenuNode node : course.nodes) {
                if (node.nodeType != 1 && !node.lesson.isCompleted()) {
                    count++;
                }
            }
        }
        return count;
    }

    private void scrollToSavedPosition() {
        selectPlaylistItem(playingPosition);
    }

    private void scrollToPendingPosition() {
        playlistView.scrollToPosition(consumeRvPosition());
    }

    /**
     * Only usable once the adapter exists, after onCreateView.
     */
    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * A null argument keeps the stored field; the adapter is only updated when it has already been
     * built.
     */
    public void updateData(Book book, Course course) {
        if (book != null) {
            this.book = book;
        }
        if (course != null) {
            this.course = course;
        }
        if (adapter != null) {
            adapter.setData(book, course);
        }
    }

    public ArrayList<MenuNode> getLessonList() {
        return adapter.items;
    }

    public void resetAdapter() {
        adapter.clearSelection();
    }

    /**
     * Ignores broadcasts without an action, without a course id or lesson number (both default to
     * -1), or for another course; with course id 7, a broadcast carrying 8 is dropped. Each
     * accepted action maps to a fixed state code, except progress, which defaults to 0.
     */
    class PlaylistDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                int courseId = intent.getIntExtra("KEY_PARAM_COURSE_ID", -1);
                int lessonNo = intent.getIntExtra("KEY_PARAM_LESSON_NO", -1);
                if (courseId != -1 && course != null && courseId == course.id && lessonNo != -1) {
                    int progress;
                    switch (action) {
                        case "lesson_download_start":
                            notifyLessonState(lessonNo, 1);
                            break;
                        case "lesson_download_stop":
                            notifyLessonState(lessonNo, 2);
                            break;
                        case "lesson_download_update_progress":
                            progress = intent.getIntExtra("KEY_PARAM_LESSON_PROGRESS", 0);
                            updateLessonProgress(lessonNo, progress);
                            break;
                        case "lesson_download_wait":
                            notifyLessonState(lessonNo, 4);
                            break;
                        case "lesson_download_error":
                            notifyLessonState(lessonNo, 5);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Receives the lesson number from the broadcast or event and forwards it with the book and
     * course.
     */
    private void updateLessonProgress(int lessonId, int progress) {
        VideoHelper.updateDownloadProgress(lessonId, progress, book, course, this);
    }

    private void notifyLessonState(int lessonId, int state) {
        VideoHelper.updateItemState(lessonId, state, course, this);
    }

    /**
     * The cast throws if the context is not an Activity.
     */
    @Override
    protected void onAttachContext(Context context) {
        activity = (Activity) context;
    }

    /**
     * Retaining the instance keeps it across configuration changes, so onCreate and onDestroy run
     * only once for it and the cache entry lives as long as the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        handler = new Handler();
        setRetainInstance(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // restoreState must come before initPlaylist because the posted scrollToSavedPosition
        // reads playingPosition.
        rootLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_multimedia_playlist, container, false);
        restoreState(savedInstanceState);
        bindViews(rootLayout);
        initPlaylist();
        // Uses the same condition as onDestroyView; both flags are fixed in onCreate, so every
        // registration here has a matching unregistration.
        if (isDownloadMode || isLive) {
            registerDownloadReceiver();
            EventBus.getDefault().register(this);
        }
        rootLayout.setOnTouchListener(MultimediaPlaylistFragment::consumeTouchEvent);
        return rootLayout;
    }

    /**
     * Drops the callback, any pending handler work and the cache entry, so the static map no
     * longer holds this course and book.
     */
    @Override
    public void onDestroy() {
        callback = null;
        handler.removeCallbacksAndMessages(null);
        argsCache.remove(argsKey);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (isDownloadMode || isLive) {
            BroadcastSender.unregisterReceiver(receiver);
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    public void setCallback(LessonActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }


    /**
     * Turns a playback position into an adapter index with findLessonIndex; -1 means no lesson
     * matches, and then both the selection and playingPosition stay unchanged.
     */
    public void selectPlaylistItem(int currentPosition) {
        if (course != null) {
            int position = TimeFormatUtil.findLessonIndex(course.lessons, currentPosition);
            if (position != -1) {
                adapter.selectPosition(position);
                playingPosition = currentPosition;
            }
        }
    }

    /**
     * Only events for this book count; states 5 and 2 reset every lesson's item state, which needs
     * a non-null course.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookDownloadEvent(BookDownloadEvent event) {
        if (book != null && event.bookId == book.id) {
            switch (event.state) {
                case 5:
                case 2:
                    VideoHelper.resetItemStates(course.lessons, adapter, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets progress to 100 before switching the item to state 3, so the finished row never shows
     * stale progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonDownloadOK(LessonDownloadOkEvent event) {
        if (LessonDownloadOkEvent.matches(event, course)) {
            updateLessonProgress(event.lessonNo, 100);
            notifyLessonState(event.lessonNo, 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetPlaylistPlaying(PlaylistPlayingEvent eventPlaylistPlaying) {
        selectPlaylistItem(eventPlaylistPlaying.position);
    }

    /**
     * Finds the first item whose view type is not 1, clicks its view and selects it when the row
     * is laid out, and stops there even if that row is off-screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void performClickVideo(ClickVideoEvent eventPlaylistPlaying) {
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                if (adapter.getItemViewType(i) != 1) {
                    View view = playlistView.getLayoutManager().findViewByPosition(i);
                    if (view != null) {
                        view.performClick();
                        adapter.selectPosition(i);
                    }
                    return;
                }
            }
        }
    }

    /**
     * A null lesson item is ignored, leaving the current selection as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setHightLight(HighlightEvent eventPlaylistPlaying) {
        LessonItem lessonItem = eventPlaylistPlaying.lessonItem;
        if (lessonItem != null) {
            adapter.selectItem(lessonItem);
        }
    }

    /**
     * Scrolls one row past the last visible one; with 20 items and row 5 last visible, it scrolls
     * to 6.
     */
    @Override
    public void onRefresh() {
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = adapter.items.size();
        if (itemCount > lastItemPosition) {
            playlistView.scrollToPosition(lastItemPosition + 1);
        }
    }

    /**
     * Stored under the same key as the argument, which restoreState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_2", playingPosition);
    }
}
