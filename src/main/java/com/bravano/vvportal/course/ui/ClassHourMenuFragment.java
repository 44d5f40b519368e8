/*
 * Shows a course's lesson menu in a RecyclerView and opens whatever the user taps: a folder
 * toggle, a selection event, an external link or a lesson opened by its type. onCreate takes Book
 * and Course from the static pendingArgs map and the template and classroom id from the arguments.
 * onCreateView then runs refreshLessonRecord on an io thread, and on the main thread
 * makeTemplateData builds the adapter through setMenuData and may scroll to the last-read lesson.
 * EventBus events keep classroomId current and re-read read counts and progress, debounced through
 * refreshRunnable. EventBus registration, the Rx disposables and the Handler callbacks are all set
 * up with the view and torn down in onDestroyView.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import courseevent.ClassroomChosenEvent;
import courseevent.ClassroomIdConfirmedEvent;
import courseevent.CourseCardInfo;
import courseevent.ElectronicTextBookRefreshEvent;
import courseevent.HighlightEvent;
import courseevent.MenuScrollEvent;
import courseevent.MenuScreenEvent;
import courseevent.MenuSelectEvent;
import courseevent.PopupReturnEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.course.CourseCardHelper;
import com.bravano.vvportal.course.ui.ppt.CoursePPTActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import pptevent.OpenPptEvent;

import app.worker.BookItemLoader;
import app.worker.BookLauncher;

import app.device.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.parse.ApiCallback;
import network.UserApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import app.bookview.TabLayoutHelper;

import app.bookmeta.Book;
import app.bookmeta.BookDetail;

import menu.Course;
import menu.LessonItem;
import menu.MenuNode;

import dao.ContentDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import app.model5.JoinStub;
import app.model5.PairRef;
import app.model5.SourceRef;
import app.model5.SplitResult;

import app.log.AppLogger;

import io.reactivex.Single;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Completable;
import io.reactivex.SingleEmitter;

import track.BookTrackUtil;
import app.material.PreviousMaterialRecord;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import template.TemplateConfig;

import io.reactivex.functions.Consumer;

import cache.CacheManager;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import vipevent.ShowVipEvent;

import app.util.StringUtils;

import base.BaseFragment;

/**
 * book, course, previousRecord and adapter are shared by the load, click and refresh paths.
 * adapter is created once per view as CourseMenuUnitAdapter when course.isNewStyle() holds and
 * CourseMenuUnitAdapterMuke otherwise, and the casts in refreshMenuData, scrollToCurrentLesson and
 * the click handlers rely on that choice.
 */
public class ClassHourMenuFragment extends BaseFragment {

    private Book book;
    private Course course;
    private TemplateConfig templateConfig;

    /**
     * Copied from the static pendingExamNodes in onCreate; read by the exam branches of
     * makeTemplateData and refreshLessonRecord.
     */
    private ArrayList<MenuNode> examNodes;
    private Unbinder unbinder;

    /** Book and course of each instance, under the key createArgs puts in its arguments. */
    private static final Map<String, Pair<Book, Course>> pendingArgs = new java.util.HashMap<>();
    /**
     * Key of this instance's pair in pendingArgs, read from the arguments; onDestroy removes the
     * pair under it unless the activity is changing configuration.
     */
    private String pendingKey;
    private static ArrayList<MenuNode> pendingExamNodes;
    /**
     * Created in onCreateView and cleared in onDestroyView, which disposes pending subscriptions
     * so their main-thread callbacks do not run against unbound views.
     */
    private CompositeDisposable disposables;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only to debounce
     * refreshRunnable, and onDestroyView removes all its pending callbacks.
     */
    private Handler handler = new Handler();

    /**
     * A random id on a fresh start, carried across re-creation by onSaveInstanceState and
     * restoreState.
     */
    private String instanceId;
    private boolean reverseOrder;
    /**
     * In select mode initPopupTitle shows the title bar, and postSelectEvent posts MenuSelectEvent
     * instead of CourseCardInfo.
     */
    private boolean isSelectMode;    // 是否选择模式
    private HostActivity host;
    private BaseQuickAdapter<MenuNode, BaseViewHolder> adapter;

    @BindView(R.id.pft)
    PopupFragmentTitle pft;
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.rvParent)
    View rvParent;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Category to locate, -1 when the argument is absent; setMenuData searches the node tree for
     * it and scrollToCurrentLesson copies it into targetCategoryId.
     */
    private int categoryId;
    /**
     * scrollToCurrentLesson overwrites this with categoryId before findAndSetLessonPosition reads
     * it.
     */
    private int targetCategoryId = 5904;
    /**
     * Starts at -1 and findAndSetLessonPosition adds one per node it checks, so the first node
     * checked is unit 0, the third unit 2.
     */
    private int unitCounter = -1;                                           //课程定位码查询单元
    private int lessonIndex = 0;                                            //课程定位码查询课程
    /**
     * Cleared on the first match in findAndSetLessonPosition, after which scrollToCurrentLesson
     * stops calling it and unitCounter stops advancing.
     */
    private boolean needLocate = true;
    /**
     * 15dp converted to pixels in onCreate, e.g. 30 at a display density of 2.0; used as top and
     * bottom padding of the exam menu.
     */
    private float paddingPx;
    @BindView(R.id.ivOrder)
    ImageView ivOrder;

    @BindView(R.id.tvOrder)
    TextView tvOrder;

    @BindView(R.id.tvRawLessonCount)
    TextView tvRawLessonCount;
    /**
     * Last-read position, loaded or created by refreshLessonRecord only for books where isTypeG
     * holds, so null for other books; taps write unitIndex and pageIndex into it and the adapters
     * draw the selection from it.
     */
    private PreviousMaterialRecord previousRecord;
    /**
     * True only when the view is created without saved state; gates expandAll and the initial
     * scroll so a restored view is not re-expanded or re-scrolled.
     */
    private boolean isFirstLaunch;

    /**
     * Read from the arguments and replaced by non-zero ids from the classroom events; passed on
     * with CourseCardInfo and to openExamAsync.
     */
    private int classroomId;

    /**
     * Refreshes the menu data; posted with a delay by record and highlight events.
     */
    private final Runnable refreshRunnable = new Runnable() {
        public void run() {
            AppLogger.logVvp("回调 runnable 执行");
            refreshMenuData();
        }
    };

    public ClassHourMenuFragment() {
    }

    /**
     * Book and course are handed over through a static map (they are not Serializable), under a
     * key of this instance's own kept in the Bundle, so a re-created instance finds its own pair
     * while the process lives.
     */
    private static Bundle createArgs(Book book, Course course, TemplateConfig templateConfig, int classroomId){
        Bundle args = new Bundle();
        // A fresh UUID per call keeps two fragments for the same book apart in the shared static
        // map.
        String key = UUID.randomUUID().toString();
        pendingArgs.put(key, new Pair<>(book, course));
        args.putString("1", key);
        // Only the template goes into the Bundle directly, as a Serializable.
        args.putSerializable("KEY_TEMPLATE", templateConfig);
        args.putInt("2", classroomId);
        return args;
    }

    /**
     * Besides building the arguments this writes categoryId into the application-wide
     * BaseApplication.instance field, so the most recently created fragment's value replaces any
     * earlier one.
     */
    public static ClassHourMenuFragment newInstance(Book book, Course course, TemplateConfig templateConfig,
                                                    int classroomId, boolean from3D, int categoryId) {
        Bundle args = createArgs(book, course, templateConfig, classroomId);
        // Read back in onCreate under the same key.
        args.putBoolean("4", from3D);
        args.putInt("KEY_KEY_CATEGORYID",categoryId);
        BaseApplication.instance.categoryId = categoryId;
        ClassHourMenuFragment fragment = new ClassHourMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
        // Unchecked cast: the fragment must be attached to a HostActivity, which is then used to
        // open lessons, links, the login and the payment dialog.
        host = (HostActivity) getActivity();
    }

    /**
     * Treats the event position as an adapter position and clicks it with autoOpenFirst true, so a
     * node for which isLesson holds is toggled but no lesson is opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CourseMenuUnitScreeEvent(MenuScreenEvent event) {
        int phoPosition = event.position;
        clickItem(adapter, phoPosition, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        // Expects the arguments newInstance sets; read without a null check.
        Bundle arg = getArguments();

        // These come from the static map under the key createArgs put in the arguments; after the
        // process is re-created the map is empty and both stay null.
        pendingKey = arg.getString("1");
        Pair<Book, Course> pending = pendingArgs.get(pendingKey);
        course = pending != null ? pending.second : null;
        book = pending != null ? pending.first : null;

        // Besides that key, only the template and classroom id live in the Bundle; classroomId
        // there is kept current by updateArgs.
        templateConfig = (TemplateConfig) arg.getSerializable("KEY_TEMPLATE");
        classroomId = arg.getInt("2");
        // Taken from the static field as it stands when this instance is created.
        examNodes = pendingExamNodes;

        // Defaults to false when the key is absent, which is the case for arguments built by
        // newInstance.
        isSelectMode = arg.getBoolean("KEY_IS_SELECT", false);
        boolean isMicroLib = arg.getBoolean("4", false);
        boolean isFloatLink = arg.getBoolean("5", false);
        boolean isClickTopContent = arg.getBoolean("KEY_IS_SELECT_FIRST_OPEN", false);


        // -1 means no category to locate, which skips the search in setMenuData.
        this.categoryId = arg.getInt("KEY_KEY_CATEGORYID",-1);

        restoreState(savedInstanceState);
    }

    /**
     * Binds views, creates the disposables, sets up the title, starts the local load and registers
     * for events; the matching teardown is in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_menu, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new container per view, because onDestroyView clears the previous one.
        disposables = new CompositeDisposable();

        // A restored view skips the expandAll and auto-scroll steps in makeTemplateData and
        // scrollToCurrentLesson.
        isFirstLaunch = savedInstanceState == null;
        initPopupTitle();
        Log.d("课时定位码", " getLocalData >>> onCreateView");
        // Asynchronous: the record is read on an io thread and the menu is built later on the main
        // thread.
        loadLocalData();

        // Registered here and unregistered in onDestroyView, so events arrive only while views are
        // bound.
        EventBus.getDefault().register(this);
        // Consumes every touch on the root so it does not pass to views underneath the fragment.
        view.setOnTouchListener((v, event) -> isTouchConsumed(v, event));
        return view;
    }

    private void initPopupTitle() {
        // Must be set before any adapter work, since later code casts rv.getLayoutManager() to
        // LinearLayoutManager.
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (isSelectMode) {
            pft.setPTFReturnCallback(ClassHourMenuFragment::postReturnEvent);
            // Needs book to be non-null in select mode.
            pft.setTitle(book.name);
            pft.setVisibility(View.VISIBLE);
        } else {
            pft.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending Rx work and delayed refreshes are stopped before the views are unbound, so none
        // of them touches unbound views.
        disposables.clear();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The pair is kept while the screen turns, for the instance Android re-creates.
        if (!requireActivity().isChangingConfigurations()) pendingArgs.remove(pendingKey);
        super.onDestroy();
    }

    /**
     * Re-reads read counts and progress on an io thread and reapplies the stored selection unless
     * locateByCategory is set, then refreshAdapter redraws on the main thread while keeping the
     * first visible position.
     */
    private void refreshMenuData() {
        disposables.add(Completable
                .create(new CompletableOnSubscribe() {
                    public void subscribe(CompletableEmitter emitter) {
                        refreshLessonRecord(true);
                        if (adapter != null) {
                            // The cast matches the adapter type setMenuData chose from the same
                            // course.isNewStyle() test.
                            if (course.isNewStyle()) {
                                BookTrackUtil.getPreviousMaterial(book.id);
                                // While a category-based locate is active the stored record is not
                                // pushed into the adapter, so the located selection stays.
                                if (!BaseApplication.instance.locateByCategory) {
                                    ((CourseMenuUnitAdapter) adapter).setSelectedLesson(previousRecord);
                                }
                            }else {
                                if (!BaseApplication.instance.locateByCategory) {
                                    ((CourseMenuUnitAdapterMuke) adapter).setSelectedLesson(previousRecord);
                                }
                            }
                        }
                        // Completing here triggers refreshAdapter on the main thread.
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshAdapter, AppLogger::logException));
    }

    /**
     * Loads or creates the record without iterating lessons, then completes so makeTemplateData
     * runs on the main thread.
     */
    private void refreshRecordAndComplete(CompletableEmitter emitter) {
        refreshLessonRecord(false);
        emitter.onComplete();
    }

    /**
     * Returns true for every event, which marks each touch as handled.
     */
    private static boolean isTouchConsumed(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved-state Bundle is separate from the arguments, so its key "1" holding instanceId
        // does not clash with the arguments' key "1" holding the pendingArgs key.
        super.onSaveInstanceState(outState);
        // 僅儲存核心狀態
        outState.putString("1", instanceId);
        outState.putBoolean("3", reverseOrder);
    }

    /**
     * 恢復狀態
     */
    private void restoreState(Bundle savedInstanceState) {
        // Without saved state a new random instanceId is made and reverseOrder keeps its default
        // of false.
        if (savedInstanceState != null) {
            instanceId = savedInstanceState.getString("1");
            reverseOrder = savedInstanceState.getBoolean("3");
        } else {
            instanceId = UUID.randomUUID().toString();
        }
    }

    /**
     * Static so it can be passed as a method reference without holding the fragment.
     */
    private static void postReturnEvent() {
        EventBus.getDefault().post(new PopupReturnEvent());
    }

    /**
     * Ordering matters: previousRecord is loaded on the io thread before makeTemplateData creates
     * the adapter with it on the main thread.
     */
    private void loadLocalData() {
        disposables.add(Completable
                .create(emitter -> refreshRecordAndComplete(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::makeTemplateData, AppLogger::logException));
    }

    /**
     * Picks the node list by template: no template or a valid one shows the course menu; otherwise
     * a test template shows course.testNodes and an exam template shows examNodes, both fully
     * expanded on first launch.
     */
    private void makeTemplateData() {
        boolean showMenu = templateConfig == null || templateConfig.isValid();
        if (showMenu) {
            try {
                // Without a course the menu is not built; course is only re-read from the static
                // map.
                if (course == null) {
                    course = pendingArgs.containsKey(pendingKey) ? pendingArgs.get(pendingKey).second : null;
                    return;
                }
                // setMenuData, then scrolling for new-style courses or expanding everything on
                // first launch for the others.
                Log.d("课时定位码", " 目录数据 ");
                setMenuData(course.nodes, true);
                if (course.isNewStyle()) {
                    scrollToCurrentLesson();
                } else if (isFirstLaunch) {
                    adapter.expandAll();
                }

            }catch (Exception e){
                // Any exception while building the course menu is only logged, leaving the list as
                // it was.
                Log.i("ERROR", "makeTemplateData: " + e);
            }
        } else if (templateConfig.isTest()) {
            Log.d("课时定位码", " 测试数据 ");
            setMenuData(course.testNodes, false);
            if (isFirstLaunch) {
                adapter.expandAll();
            }
        } else if (templateConfig.isExam()) {
            Log.d("课时定位码", " 考试数据 ");
            setMenuData(examNodes, false);
            if (isFirstLaunch) {
                adapter.expandAll();
                // Exam menus get 15dp of vertical padding, only on first launch.
                rv.setPadding(0, (int) paddingPx, 0, (int) paddingPx);
            }
        }

    }

    /**
     * Writes the current classroomId back into the arguments so onCreate of a re-created instance
     * reads the latest value.
     */
    private void updateArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putInt("2", classroomId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomChoosed(ClassroomChosenEvent event) {
        // A zero id is ignored, keeping the previous classroom.
        int choosed = event.classroomId;
        if (choosed != 0) {
            classroomId = choosed;
            updateArgs();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassroomConfirmed(ClassroomIdConfirmedEvent event) {
        // Same rule as onClassroomChoosed: only non-zero ids replace classroomId.
        int choosed = event.classroomId;
        if (choosed != 0) {
            classroomId = choosed;
            updateArgs();
        }
    }

    /**
     * Only acts for books where isTypeG holds. It loads the stored record or creates and saves
     * one; with needIterate it then refreshes readCount and progress on the lessons of the list
     * the template shows.
     */
    private void refreshLessonRecord(boolean needIterate) {
        try {
            if (book != null && book.isTypeG()) {
                previousRecord = BookTrackUtil.getPreviousMaterial(book.id);
                if (previousRecord == null) {
                    int index = BookTrackUtil.getBookIndex(book);
                    // A new record gets -1 in most index fields and course.lessons.size() as one
                    // constructor argument, so course must be set here.
                    previousRecord = new PreviousMaterialRecord(BaseApplication.instance.getMember().id,
                            book.id, book.companyId, book.type, index, -1, -1, -1, -1, course.lessons.size(), -1, -1L);
                    BookTrackUtil.savePreviousMaterial(previousRecord);
                } else {
                    // Milliseconds divided by 1000 give whole seconds, e.g. 5500 ms becomes 5.
                    BookTrackUtil.updateRecordTime(previousRecord.bookId, previousRecord.courseId, System.currentTimeMillis() / 1000);
                }
                // Books where isMicroLib holds iterate course.lessons whatever the template is.
                if (book.isMicroLib()) {
                    if (needIterate) {
                        for (LessonItem l : course.lessons) {
                            l.readCount = BookTrackUtil.getReadCount(book.id, l.lessonId);
                            l.progress = BookTrackUtil.getProgress(book.id, l.lessonId, book.companyId, book.type);
                        }

                    }
                } else if (needIterate) {
                    if (templateConfig != null && templateConfig.isExam()) {
                        // Nodes without a lesson are skipped here and in the test loop.
                        for (MenuNode node : examNodes) {
                            LessonItem lessonItem = node.lesson;
                            if (lessonItem != null) {
                                lessonItem.readCount = BookTrackUtil.getReadCount(book.id, lessonItem.lessonId);
                                lessonItem.progress = BookTrackUtil.getProgress(book.id, lessonItem.lessonId, book.companyId, book.type);
                            }
                        }
                    } else if (templateConfig != null && templateConfig.isTest()) {
                        for (MenuNode node : course.testNodes) {
                            LessonItem l = node.lesson;
                            if (l != null) {
                                l.readCount = BookTrackUtil.getReadCount(book.id, l.lessonId);
                                l.progress = BookTrackUtil.getProgress(book.id, l.lessonId, book.companyId, book.type);
                            }
                        }
                    } else {
                        for (LessonItem l : course.lessons) {
                            l.readCount = BookTrackUtil.getReadCount(book.id, l.lessonId);
                            l.progress = BookTrackUtil.getProgress(book.id, l.lessonId, book.companyId, book.type);
                        }
                    }
                }
            }

        }catch (Exception e){
            // Any failure is logged and swallowed, so previousRecord keeps whatever was assigned
            // before the exception.
            Log.i("ERROR", "refreshLessonRecord: " + e);
        }

    }

    // 设置目录数据，categoryId 有效时定位到对应课时
    private void setMenuData(ArrayList<MenuNode> nodes, boolean scrollTo) {
        // An empty or null list only hides the RecyclerView; the method still goes on to build or
        // update the adapter.
        if (nodes == null || nodes.isEmpty()) {
            rv.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.VISIBLE);
        }

        Log.d("课时定位码", " setView call ");

        Log.d("课时定位码", " categoryId >>> " + categoryId);

        // findMenuNode returns at most one node; that node is marked expanded before the adapter
        // sees the list.
        if (categoryId != -1) {
            ArrayList<MenuNode> arrayList = findMenuNode(nodes, categoryId);
            if (arrayList.isEmpty()) {
                Log.d("课时定位码", " 未定位到指定课时 ");
            } else {
                arrayList.get(0).expanded = true;
                Log.d("课时定位码", " 定位到指定课时 >>> " + arrayList.size());
                Log.d("课时定位码", " 定位到指定课时 >>> Id==" + arrayList.get(0).id + "  menuNodeName==" + arrayList.get(0).name + " children.size==" + arrayList.get(0).children.size() + " CourseMenu==" + arrayList.get(0).toString());
            }
            // For old-style courses the menu is narrowed to the found node alone, or to an empty
            // list when none matched.
            if (!course.isNewStyle()) {
                nodes = arrayList;
            }
        }
        int firstVisiblePosition = 0;
        // For new-style courses an existing adapter keeps its data; only the first visible
        // position is read.
        if (course.isNewStyle()) {

            if (adapter == null) {
                rootView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                rvParent.setPadding(DeviceUtil.paddingDp,DeviceUtil.paddingDp,DeviceUtil.paddingDp,DeviceUtil.paddingDp);
                rv.setBackgroundResource(R.drawable.bg_corner_course_detail_intro);
                TabLayoutHelper.setSmallPadding(rv);

                tvOrder.setVisibility(View.GONE);
                tvRawLessonCount.setVisibility(View.GONE);
                ivOrder.setVisibility(View.GONE);
                // The adapter receives previousRecord so it can draw the stored selection from the
                // start.
                adapter = new CourseMenuUnitAdapter(nodes, book, true, previousRecord);
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    // A user tap clears the app-wide locate flag, after which refreshMenuData
                    // reapplies the stored selection again.
                    BaseApplication.instance.locateByCategory = false;
                    clickItem(adapter, position, false);
                });
                rv.setAdapter(adapter);
            } else {
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                firstVisiblePosition = lm.findFirstVisibleItemPosition();

            }
        } else {
            if (adapter == null) {
                rootView.setBackgroundColor(Color.WHITE);
                rvParent.setPadding(0, 0, 0, 0);
                rv.setPadding(0, 0, 0, DeviceUtil.bottomPadding);
                adapter = new CourseMenuUnitAdapterMuke(nodes, book, previousRecord);
                ((CourseMenuUnitAdapterMuke) adapter).setHideIcon(true);
                adapter.setOnItemClickListener((adapter, view, position) -> {
                    BaseApplication.instance.locateByCategory = false;
                    clickItem(adapter, position, false);
                });
                rv.setAdapter(adapter);


                tvOrder.setVisibility(View.GONE);
                tvRawLessonCount.setVisibility(View.GONE);
                ivOrder.setVisibility(View.GONE);

            } else {
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                firstVisiblePosition = lm.findFirstVisibleItemPosition();
                // Old-style courses replace the adapter's data on every call.
                adapter.setNewData(nodes);
            }
            // Only restored when above 0, e.g. position 4 visible before the update scrolls back
            // to 4.
            if (firstVisiblePosition > 0) {
                rv.scrollToPosition(firstVisiblePosition);
            }
        }
    }

    /**
     * First launch only. With locateByCategory it walks top-level nodes through
     * findAndSetLessonPosition, then clicks the first expanded node for which isLesson holds and
     * whose unitIndex matches previousRecord. Without a stored unit or locate flag it clicks node
     * 0 if that node is expanded and isLesson holds.
     */
    private void scrollToCurrentLesson() {
        targetCategoryId = categoryId;
        if (isFirstLaunch) {
            List<MenuNode> nodes = adapter.getData();
            // && binds tighter than ||, so this reads as "the record has a unit" or "locate by
            // category is on".
            if (previousRecord != null && previousRecord.unitIndex != -1 || BaseApplication.instance.locateByCategory) {
                int size = nodes.size();
                if (BaseApplication.instance.locateByCategory) {
                    for (int i = 0; i < size; i++) {
                        MenuNode node = nodes.get(i);
                        if (needLocate) {
                            findAndSetLessonPosition(node, targetCategoryId);
                        }
                        if (previousRecord != null && previousRecord.unitIndex != -1) {
                            ((CourseMenuUnitAdapter) adapter).setSelectedPosition(unitCounter, lessonIndex);

                        }
                    }
                }
                for (int i = 0; i < size; i++) {
                    MenuNode node = nodes.get(i);
                    if (node.unitIndex == previousRecord.unitIndex && node.expanded) {
                        if (node.isLesson()) {
                            // 记录需要滚动的位置
                            final int finalPosition = i;
                            // Posted so the click runs after the RecyclerView has laid out the new
                            // data.
                            rv.post(() -> {
                                scrollToLessonPosition(finalPosition);
                            });
                            break;
                        }
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(nodes)) {

                    MenuNode node = nodes.get(0);
                    if (node.expanded && node.isLesson()) {
                        rv.post(new Runnable() {
                            @Override
                            public void run() {
                                // The post may run after onDestroyView, when the ButterKnife-bound
                                // field has been unbound.
                                if (rv != null) {
                                    clickItem(adapter, 0, true);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Passes the record's unitIndex + 1 as the scroll target, e.g. unitIndex 2 gives 3, which
     * toggleFolder hands to scrollToIndex when it expands the node.
     */
    private void scrollToLessonPosition(int i) {
        if (rv != null) {
            handleItemClick(adapter, i, true, previousRecord.unitIndex + 1);
        }
    }

    /**
     * notifyDataSetChanged can move the list, so the first visible position is read before it and
     * scrolled back to after.
     */
    private void refreshAdapter() {
        if (rv != null && adapter != null) {
            LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
            int firstVisiblePosition = lm.findFirstVisibleItemPosition();
            adapter.notifyDataSetChanged();
            rv.scrollToPosition(firstVisiblePosition);

        }
    }

    /**
     * With index -1 (what clickItem passes) it scrolls to the tapped position + 1, e.g. tapping 5
     * scrolls to 6 to show the first child; with locateByCategory the target is also set 100 px
     * from the top. An explicit index of 7 or more also posts MenuScrollEvent.
     */
    private void scrollToIndex(int index, int targetIndex) {
        if (rv != null) {
            if (index != -1) {
                rv.scrollToPosition(index + 1);
                if (BaseApplication.instance.locateByCategory) {
                    LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                    lm.scrollToPositionWithOffset(index, 100);
                }
                if (index + 1 > 7) {
                    EventBus.getDefault().post(new MenuScrollEvent());
                }
            } else {
                rv.scrollToPosition(targetIndex + 1);
                if (BaseApplication.instance.locateByCategory) {
                    LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                    lm.scrollToPositionWithOffset(targetIndex + 1, 100);
                }
            }
        }
    }


    /**
     * phoPosition holds the unit index, then the page index.
     */
    private void postSelectEvent(int[] phoPosition, MenuNode menuNode, int targetIndex) {
        Log.d("点击事件", " isSelect== " + isSelectMode);
        if (isSelectMode) {
            EventBus.getDefault().post(new MenuSelectEvent(book, course, menuNode, targetIndex, phoPosition[0], phoPosition[1]));
        } else {
            EventBus.getDefault().post(new CourseCardInfo(book, course, menuNode, targetIndex, phoPosition[0], phoPosition[1], false, classroomId, true));
        }
    }


    /**
     * Passes -1 as unitPosition, which makes scrollToIndex fall back to the tapped position.
     */
    private void clickItem(BaseQuickAdapter adapter, int targetIndex, boolean autoOpenFirst) {
        handleItemClick(adapter, targetIndex, autoOpenFirst, -1);
    }

    /**
     * getItem returns null for a position outside the data, so such calls do nothing.
     */
    private void handleItemClick(BaseQuickAdapter adapter, int targetIndex, boolean autoOpenFirst, int unitPosition) {
        MenuNode node = (MenuNode) adapter.getItem(targetIndex);

        Log.d("点击事件", " \u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b ");
        if (node != null) {
            Log.d("点击事件", " ItemName==" + node.name);
            Log.d("点击事件", " NodeType==" + node.nodeType);
            Log.d("点击事件", " auto==" + autoOpenFirst);
            Log.d("点击事件", " categortId==" + node.id);
            Log.d("点击事件", " rawNodeType==" + node.purchaseType);

            // Nodes for which isLesson holds go to handleFolderClick; other nodes with a lesson
            // open it, but only on a user tap, not an automatic one.
            if (node.isLesson()) {
                handleFolderClick(adapter, targetIndex, node, autoOpenFirst, unitPosition);
            } else if (node.hasLesson() && !autoOpenFirst) {
                openLesson(node, adapter, targetIndex);
            }
        }
    }


    /**
     * New-style courses: an expandable node is toggled; otherwise, on a user tap on a folder, a
     * normal-style node stores its unit and page in previousRecord, redraws and posts a selection
     * event, and any other node opens its link.
     */
    private void handleFolderClick(BaseQuickAdapter adapter, int targetIndex, MenuNode node, boolean autoOpenFirst, int phoPosition) {
        if (course.isNewStyle()) {
            if (node.expandType == 0 && !node.children.isEmpty() && node.canExpand()) {
                toggleFolder(adapter, targetIndex, node, phoPosition);
            } else if (!autoOpenFirst && node.isFolder()) {
                int[] arr = new int[2];
                Log.d("点击事件", " folderNormalStyle== " + node.isNormalStyle);
                if (node.isNormalStyle) {
                    //设置选择课程为选中状态
                    if (previousRecord != null) {
                        previousRecord.unitIndex = node.unitIndex;
                        previousRecord.pageIndex = node.pageIndex;
                    }
                    Log.d("点击事件", " unitIndex== " + node.unitIndex);
                    Log.d("点击事件", " pageIndex== " + node.pageIndex);
                    Log.d("点击事件", " position== " + targetIndex);

                    // Redraw the tapped row and the adapter's selection so the new unit and page
                    // show at once.
                    adapter.notifyItemChanged(targetIndex);
                    if (adapter instanceof CourseMenuUnitAdapter) {
                        ((CourseMenuUnitAdapter) adapter).refreshSelection();
                    }

                    arr[0] = node.unitIndex;
                    arr[1] = node.pageIndex;
                    postSelectEvent(arr, node, targetIndex);
                } else {
                    openExternalLesson(node);
                }
            }
        } else {
            if (node.expandType == 0 && !node.children.isEmpty()) {
                node.canExpand();
            }
        }

    }

    /**
     * Collapses an open node; opening one expands it and scrolls after layout so the new children
     * become visible.
     */
    private void toggleFolder(BaseQuickAdapter adapter, int targetIndex, MenuNode node, int category) {
        if (node.expanded) {
            adapter.collapse(targetIndex);
        } else {
            adapter.expand(targetIndex);
            int finalCategoryId1 = category;
            // Posted so the scroll uses positions that include the freshly expanded children.
            rv.post(() -> scrollToIndex(finalCategoryId1, targetIndex));
        }
    }

    private void openLesson(MenuNode node, BaseQuickAdapter adapter, int targetIndex) {
        // A locked lesson (past the trial of an unbought course) asks to sign in or to buy.
        if (!node.showItem) {
            // purchaseType 1 asks for a login; any other value opens the payment dialog for the
            // book.
            if (node.purchaseType == 1) host.showLogin();
            else host.showPayDialog(book, "");
            return;
        }
        if (node.isNormalStyle) {
            // The selection is recorded here only for old-style courses with a record.
            if (course != null && !course.isNewStyle()) {
                if (previousRecord != null) {
                    previousRecord.lessonId = node.lesson.lessonId;
                    previousRecord.sectionId = node.lesson.categoryId;
                    try {
                        previousRecord.unitIndex = node.unitIndex;
                        previousRecord.pageIndex = node.pageIndex;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    adapter.notifyItemChanged(targetIndex);
                    if (adapter instanceof CourseMenuUnitAdapter) {
                        ((CourseMenuUnitAdapter) adapter).refreshSelection();
                    } else if (adapter instanceof CourseMenuUnitAdapterMuke) {
                        ((CourseMenuUnitAdapterMuke) adapter).refreshSelection();
                    }
                }
            }
            // Type checks run in order and the first match decides; a lesson matching none opens
            // in the browser only when its type is 51.
            if (node.lesson.isServiceLesson()) {
                Log.i("打开课程", "isServiceLesson ");
                host.openServiceLesson(node.lesson, book, false);
                BookTrackUtil.recordServiceLesson(course, book, node.lesson);
            } else if (node.lesson.isAudio() || node.lesson.isVideo()) {
                if (book != null) {
                    Log.i("打开课程", "音视频、clickLesson: ");
                    BookLauncher.getInstance().openLessonBook(host, book.id, book.companyId, book.companyIdentifier,
                            book.identifier, book.type, node.lesson.lessonId, false);
                }
            } else if (node.lesson.isAR()) {
                Log.i("打开课程", "AR、isAR ");
                EventBus.getDefault().post(new ShowVipEvent());
                BookTrackUtil.recordLessonOpen(previousRecord);
            } else if (node.lesson.isPpt()) {
                openPpt(node);
                BookTrackUtil.recordLessonOpen(previousRecord);
            } else if (node.lesson.isBookLesson()) {
                Log.i("打开课程", "isPDFLesson: ");
                // Book lessons need their book details first, so opening goes through
                // loadBookAndOpen.
                loadBookAndOpen(node);
                BookTrackUtil.recordLessonOpen(previousRecord);
            } else if (node.lesson.isEpub()) {
                Log.i("打开课程", "isEpubLesson ");
                loadBookAndOpen(node);
                BookTrackUtil.recordEpubLesson(previousRecord, course, book, node.lesson);
            } else if (node.lesson.isExam() || node.lesson.isExamInMenu()) {
                Log.i("打开课程", "考试、isExamInMenu ");
                CourseCardHelper.openExamAsync(host, node.lesson, book, node.lesson.categoryId, -1, node.id, false, classroomId);
                BookTrackUtil.recordExam(previousRecord, book, node.lesson);
            } else {
                if (node.lesson.type == 51) {
                    Log.i("打开课程", "PDF,跳转到外部浏览器" + node.lesson.filePath);
                    openInBrowser(node.lesson.filePath);
                }
            }
        } else {
            openExternalLesson(node);
        }
    }

    /**
     * linkType 1 opens the URL directly and 2 opens it with the book; other values do nothing.
     */
    private void openExternalLesson(MenuNode node) {
        if (node.linkType == 1) {
            host.openExternalUrl(node.linkUrl);
        } else if (node.linkType == 2) {
            host.openLinkWithBook(book, "", node.linkUrl);
        }
    }

    private void openPpt(MenuNode node) {
        // The event is posted before the activity is started.
        EventBus.getDefault().post(new OpenPptEvent());
        CoursePPTActivity.start(getActivity(), book, node.lesson);
    }

    /**
     * Looks up the sub-book on an io thread and opens it on the main thread. When it is not found
     * locally the Single does not emit, and the network path calls
     * BookItemLoader.loadDetailCallbackAsync instead.
     */
    private void loadBookAndOpen(final MenuNode node) {
        Disposable disposable = Single.<Book>create(emitter -> fetchBookInfo(node, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Book>() {
                    public void accept(Book loadedBook) {
                        openBookFromMenu(node, loadedBook);
                    }
                }, AppLogger::logException);
        disposables.add(disposable);
    }

    private void fetchBookInfo(MenuNode node, SingleEmitter emitter) throws UnsupportedEncodingException, JSONException {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        Book bookInfo = null;
        // Query failures are logged and treated like a missing book; both databases are released
        // in finally either way.
        try {
            bookInfo = ContentDao.getInstance().queryBookDetail(appSession, readerSession, node.lesson.subBookId);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
        if (bookInfo == null) {
            // Offline, or on a request error, host.onLessonUnavailable is called and the emitter
            // is not signalled.
            if (UserApi.isNetworkConnected()) {
                UserApi.requestBookInfo(false, book.companyId, book.companyIdentifier, node.lesson.lessonCode, node.lesson.subBookId, null, new ApiCallback() {
                    public void onSuccess(String log, Map<String, String> headers) {
                        BookItemLoader.loadDetailCallbackAsync(log, node);
                    }

                    public void onError(Throwable t) {
                        host.onLessonUnavailable();
                    }
                });
            } else {
                host.onLessonUnavailable();
            }
        } else {
            emitter.onSuccess(bookInfo);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewDataEvent(ElectronicTextBookRefreshEvent e) {
        BookDetail detail = e.detail;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBookInfo(PairRef e) {
        final MenuNode node = e.menuNode;
        if (node != null) {
            BookDetail detail = e.detail;
            if (detail != null) {
                openBookFromMenu(node, detail.book);
            }
        }
    }

    /**
     * Only book and EPUB lessons open: b is the loaded sub-book, book is the course's own book,
     * and the lesson is then cached.
     */
    private void openBookFromMenu(MenuNode node, Book b) {
        Log.i("打开课程", "openBookForMenu: ");
        if (node.lesson.isBookLesson() || node.lesson.isEpub()) {
            if (b != null) {
                BookLauncher.getInstance().openBookFull(host, b.id, b.type, book, node.lesson);
                CacheManager.saveLessonCache(node.lesson, book);
            }
        }
    }

    /**
     * Searches up to three levels (top nodes, their children, their grandchildren), top node by
     * top node, for the first id equal to num, and returns a list holding that node or an empty
     * list. Children and grandchildren with id -1 are skipped, along with a skipped child's own
     * children. E.g. in A{B{C}}, looking for C's id checks A, then B, then C.
     */
    private ArrayList<MenuNode> findMenuNode(ArrayList<MenuNode> arrayList, int num) {
        ArrayList<MenuNode> menuNodes = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            MenuNode menuNode = arrayList.get(i);
            if (num == menuNode.id) {
                menuNodes.add(menuNode);
                return menuNodes;
            } else {
                int length = menuNode.children.size();
                if (length > 0) {
                    for (int j = 0; j < length; j++) {
                        MenuNode menuNode2 = menuNode.children.get(j);
                        int categoryId = menuNode.children.get(j).id;

                        if (categoryId !=-1) {
                            if (categoryId == num) {
                                menuNodes.add(menuNode2);
                                return menuNodes;
                            } else {
                                int length2 = menuNode2.children.size();
                                if (length2 > 0) {
                                    for (int k = 0; k < menuNode2.children.size(); k++) {
                                        MenuNode menuNode3 = menuNode2.children.get(k);
                                        int levelId2 = menuNode2.children.get(k).id;

                                        if (levelId2 !=-1) {
                                            if (num == menuNode3.id) {
                                                menuNodes.add(menuNode3);
                                                return menuNodes;
                                            }
                                        }

                                    }
                                }

                            }
                        }

                    }

                }

            }
        }
        return menuNodes;
    }

    /**
     * One call per top-level node: unitCounter goes up by one. If the node itself matches, its
     * unit index goes into previousRecord; otherwise a matching child sets lessonIndex and the
     * record's unit and page. E.g. the third call (unitCounter 2) with a match at child 1 gives
     * unitIndex 2, pageIndex 1. previousRecord must be non-null when a match is found.
     */
    private int findAndSetLessonPosition(MenuNode menuNode, int categoryId) {
        unitCounter++;
        boolean matchFound = (menuNode.id == categoryId);
        if (!matchFound) {
            int numIdSize = menuNode.children.size();
            for (int i = 0; i < numIdSize; i++) {
                if (menuNode.children.get(i).id == categoryId) {
                    lessonIndex = i;
                    previousRecord.unitIndex = unitCounter;
                    previousRecord.pageIndex = i;
                    needLocate = false;
                } else {
                    Log.e("课程定位码查询函数", "子节点位置匹配失败");
                }
            }
        } else {
            previousRecord.unitIndex = unitCounter;
            needLocate = false;
        }
        return lessonIndex;
    }

    /**
     * Joins the configured base URL and the lesson path with a slash, e.g. base X and path a/b.pdf
     * give X/a/b.pdf; any exception, such as no app handling the intent, is printed and ignored.
     */
    public void openInBrowser(String lessonUrl) {
        try {
            String url = BaseApplication.instance.appConfig.baseUrl + "/" + lessonUrl;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            requireActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @OnClick({R.id.tv_course_menu_muke_order, R.id.iv_course_menu_muke_order})
    public void onOrderClick() {
    }

    /**
     * POSTING mode: runs on the poster's thread and only reloads previousRecord, without
     * redrawing.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRefreshPreMaterial(JoinStub e) {
        if (book != null && book.isTypeG()) {
            previousRecord = BookTrackUtil.getPreviousMaterial(book.id);
        }
    }

    /**
     * Debounce: each event cancels the pending refresh and schedules a new one 1000 ms later, so a
     * burst within a second gives a single refresh on the Handler's looper.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMarsRecordSuccess(SourceRef event) {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * Refreshes at once on the posting thread; refreshMenuData itself moves the work to io.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRecordPullSuccess(SplitResult event) {
        refreshMenuData();
    }

    /**
     * Shares refreshRunnable with onMarsRecordSuccess, so highlight and record events arriving
     * close together coalesce into one refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighlight(HighlightEvent event) {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000);
    }
}
