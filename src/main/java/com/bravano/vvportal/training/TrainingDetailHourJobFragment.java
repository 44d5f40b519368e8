/*
 * Shows one training task's detail page: cover and title, open or closed state, earned and target
 * points, a completion bar, a navigation label and a lesson grid. onCreate reads the training bean
 * from the arguments and mirrors it into the ClassroomTypeHolder singleton. onActivityCreated asks
 * the activity-scoped BookInfoViewModel to load the book, then observes it and the app-wide stat
 * map. Book arrival binds and refreshes the view, then fetches the user's stats on a background
 * executor, merges them into the shared map and re-posts it, which refreshes again. A
 * TrainingJobReturnEvent repeats the fetch and also requests the last learned item.
 */
package com.bravano.vvportal.training;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.google.android.material.appbar.AppBarLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.training.datasource.BookInfoBook;
import com.bravano.vvportal.training.datasource.BookInfoItem;
import com.bravano.vvportal.training.datasource.BookInfoNav;
import com.bravano.vvportal.training.datasource.BookInfoResp;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

import util.ColorUtil;
import common.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.parse.ApiCallback;
import app.parse.ResponseParser;
import network.UserApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.bookview.BookItemHelper;

import app.image.ImageLoaderUtils;

import app.util.TextFormatUtils;
import app.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

import track.BookTrackUtil;

import app.model5.IntBox;

import app.ui.adapter.BookInfoItemAdapter;

import io.reactivex.disposables.CompositeDisposable;

import app.model.FloatValue;

import decoration.LrcItemAnimator;

import app.device.DeviceUtil;

import app.log.AppLogger;

import io.reactivex.functions.Consumer;

import com.alibaba.fastjson.JSON;

import stat.UserGradeTrainingStat;
import stat.UserGradeTrainingStatCourse;
import stat.UserGradeTrainingStatPhase;

import trainingevent.TrainingJobReturnEvent;

import classroom.ClassroomTypeHolder;

public class TrainingDetailHourJobFragment extends BaseFragment {

    public final static String TAG = TrainingDetailHourJobFragment.class.getSimpleName();

    @BindView(R.id.btnreturn)
    ImageView btnreturn;

    @BindView(R.id.inner1)
    View inner1;

    @BindView(R.id.inner2)
    View inner2;

    @BindView(R.id.progress_bar)
    ConstraintLayout progressBar;

    @BindView(R.id.iv_bg)
    ImageView ivBg;

    @BindView(R.id.lai_training_detail_course_list)
    View lessonListPanel;

    @BindView(R.id.layout_bar)
    View titleBarLayout;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tab_bar)
    View specialTabbar;

    @BindView(R.id.training_base_info)
    View trainingBaseInfo;

    @BindView(R.id.training_time)
    TextView tvTime;                // 期限

    @BindView(R.id.training_name)
    TextView tvName;                // 任务名称

    @BindView(R.id.training_intro)
    TextView tvIntro;               // 任务介绍

    @BindView(R.id.training_time_state)
    TextView tvTimeState;           //开课状态

    @BindView(R.id.training_user_done)
    TextView doneMark;              // 合格标签

    @BindView(R.id.tv_book_nav_txt)
    TextView book_nav_txt;          // 导航标签

    public int trainingStatus; // 任务学习状态 ：0：未开始  1: 已打开  2: 已关闭

    @BindView(R.id.target_point)
    TextView targetPoint;

    @BindView(R.id.tv_get_point)
    TextView tvGetPoint;

    @BindView(R.id.lesson_list)
    RecyclerView iTermList;


    @BindView(R.id.app_bar)
    AppBarLayout mAppBar;
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener;

    @BindColor(R.color.transparent)
    int sColorTransparent;

    @BindColor(R.color.white)
    int sColorWhite;

    /**
     * 94dp converted to pixels with the device metrics, e.g. 282px at a density of 3.0; the title
     * bar fades in over the app bar height minus this value.
     */
    private int toolbarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 94, DeviceUtil.getDisplayMetrics());
    /**
     * -1 means not yet measured; the first offset callback reads the app bar's measured height
     * once and caches it in the fragment, so a recreated view keeps the first value.
     */
    private int appBarHeight = -1;
    /**
     * Pixels of collapse over which the title bar goes from transparent to white; stays -1 until
     * the first offset callback fills it.
     */
    private int scrollRange = -1;
    /**
     * Blends sColorTransparent into sColorWhite by the collapse fraction computed in the offset
     * listener.
     */
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();



    private Unbinder unbinder;
    /**
     * Created in onCreateView and disposed in onDestroyView, so its lifetime matches the view's.
     */
    private CompositeDisposable subscriptions;

    private BookInfoViewModel bookInfoViewModel;
    private ClassroomViewModel userLearnViewModel;


    /**
     * Read from the arguments in onCreate; the request, bind and refresh methods all dereference
     * it, so it has to be set before book info or events arrive.
     */
    private UserGradeTrainingBean trainingBean;
    /**
     * Set by bindBookInfo; while null, stat-map updates do not refresh the view because
     * refreshTrainingView reads its nav and item lists.
     */
    private BookInfoBook bookInfo;
    /**
     * Replaced by a new adapter on every refreshTrainingView call.
     */
    private BookInfoItemAdapter lessonAdapter;

    /**
     * Builds a groupId-to-grade map from ClassroomViewModel's user grades on every call, so a
     * later grade with the same groupId overwrites an earlier one. It returns that grade's group
     * name, or null when no grade has groupId i. If the grades LiveData holds no value the loop
     * throws, and requestTrainingData's outer catch absorbs it.
     */
    private String findGroupName(int i) {
        Map<Integer, UserGradeWithTrainingsAndLessons> groupNameMap = new HashMap<>();
        for (UserGradeWithTrainingsAndLessons beanItem : userLearnViewModel.getUserGrades().getValue()) {
            groupNameMap.put(beanItem.getUserGradeBean().getGroupId(), beanItem);
        }
        UserGradeWithTrainingsAndLessons userGradeWithTrainingsAndLessons = groupNameMap.get(i);
        String result = null;
        if (userGradeWithTrainingsAndLessons != null) {
            result = userGradeWithTrainingsAndLessons.getUserGradeBean().getGroupName();
        }
        if (result != null) {
            Log.v("#10926", " <找到了匹配的 groupName> groupName==" + result + " groupId==" + i);
        } else {
            Log.v("#10926", " <没有找到匹配的 groupName>  groupId==" + i);
        }
        return result;
    }

    /**
     * Same lookup as findGroupName but returns the grade's orgId, with -1 when no grade has
     * groupId i; requestTrainingData turns the result into a string, so a miss is sent as "-1".
     */
    private int findOrgIdByGroupId(int i) {
        Map<Integer, UserGradeWithTrainingsAndLessons> userGradeWithTrainingsAndLessonsMap = new HashMap<>();
        for (UserGradeWithTrainingsAndLessons beanItem : userLearnViewModel.getUserGrades().getValue()) {
            userGradeWithTrainingsAndLessonsMap.put(beanItem.getUserGradeBean().getGroupId(), beanItem);
        }
        UserGradeWithTrainingsAndLessons userGradeWithTrainingsAndLessons = userGradeWithTrainingsAndLessonsMap.get(i);

        int result = -1;
        if (userGradeWithTrainingsAndLessons != null) {
            result = userGradeWithTrainingsAndLessons.getUserGradeBean().getOrgId();
        }
        if (result != -1) {
            Log.v("#10926", " <找到了匹配的 orgId> orgId==" + result + " groupId==" + i);
        } else {
            Log.v("#10926", " <没有找到匹配的 orgId> orgId==" + result + " groupId==" + i);
        }
        return result;
    }

    /**
     * Runs whenever book info arrives and on each TrainingJobReturnEvent. The org id comes from
     * the training's group rather than the app's current org, and the network call runs on
     * requestExecutor so the caller is not blocked; any exception while collecting the parameters
     * is logged and no request is made.
     */
    private void requestTrainingData() {
        try {
            // Stores the group name, or null when no grade matches, in the shared holder before
            // the request starts.
            ClassroomTypeHolder.getInstance().setGroupName(findGroupName(trainingBean.getGroupId()));
            // 向服务器请求数据，刷新页面
            final int userId = BaseApplication.instance.getMember().id;
            final String trainId = trainingBean.getTrainingId() + "";
            BaseApplication.instance.getOrgBean().getOrgId();
            Log.v("#10926", " <当前页面的数据对象> trainBean==" + trainingBean.toString());
            List<OrgBean> orgBeans = BaseApplication.instance.getOrgList().getValue();
            if (orgBeans != null) {
                for (OrgBean bean : orgBeans) {
                    Log.v("#10926", " <OrgBeanList数据> orgId==" + bean.getOrgId() + " name==" + bean.getOrgName());
                }
            }
            for (UserGradeWithTrainingsAndLessons beanItem : userLearnViewModel.getUserGrades().getValue()){
                Log.v("#10926", " <获取UserLearnList相关数据> ==" + beanItem.getUserGradeBean().toString());
            }

            // For example a training in group 7 held by a grade with orgId 12 sends orgId "12"; no
            // matching grade sends "-1".
            final String orgId = findOrgIdByGroupId(trainingBean.getGroupId()) + "";
            Log.v("#10926", " 请求任务数据 001 orgId==" + orgId + " trainId==" + trainId);
            BaseApplication.instance.requestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The Pair's second map is read as response headers below, and both parts
                        // go to ResponseParser to build the JSON passed to saveUserTrainingStat.
                        UserApi.requestTrainingStatObservable(userId, orgId, trainId).subscribe(new Consumer<Pair<String, Map<String, String>>>() {
                            @Override
                            public void accept(Pair<String, Map<String, String>> responseMap) throws Exception {
                                if (responseMap != null) {
                                    // 响应的数据对象
                                    int responseUserID = -1;
                                    // 从API返回的数据中获取当前登录用户的ID
                                    JSONObject jsonObject = new JSONObject(responseMap.second);
                                    // A missing X-UID entry yields -1.
                                    responseUserID = jsonObject.optInt("X-UID", -1);
                                    Log.i("#10926", "  responseUserID== " + responseUserID);
                                    Log.i("#10926", "  userId== " + BaseApplication.instance.getMember().id);

                                    // 如果API返回的ID和APP返回到ID一致，不一致则抛弃
                                    if (responseUserID == BaseApplication.instance.getMember().id) {
                                        // Parsed only after the id check, so a response that
                                        // arrives after the logged-in member changed is dropped
                                        // without touching the stored stats.
                                        JSONObject jsonObject1 = ResponseParser.requestJson(responseMap.first, responseMap.second);
                                        saveUserTrainingStat(responseUserID, jsonObject1);
                                    }

                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Request errors are only logged; the view keeps whatever stats
                                // are already in the shared map.
                                Log.i("编辑培训", "请求错误 " + throwable);
                            }
                        });

                    } catch (Exception e) {
                        // Exceptions thrown while subscribing are logged and the request is
                        // abandoned.
                        Log.i("编辑培训", "参数错误 ");

                    }
                }
            });
        } catch (Exception e) {
            Log.i("编辑培训", "解析错误 " + e);
        }
    }

    /**
     * Fades the title bar in as the app bar collapses. verticalOffset is zero when fully expanded
     * and grows more negative while collapsing, so it is made positive first. Example: an app bar
     * measured at 600px with a 282px toolbar gives scrollRange 318; an offset of -159 gives scale
     * 0.5, a colour halfway from transparent to white and alpha 0.5, and offsets beyond 318 clamp
     * to 1.
     */
    private void setupAppBarListener() {
        resetAppBarState();
        appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                verticalOffset = Math.abs(verticalOffset);
                if (appBarHeight == -1) {
                    appBarHeight = mAppBar.getMeasuredHeight();
                    scrollRange = appBarHeight - toolbarHeight;
                }
                if (scrollRange != -1) {
                    float scale = (float) verticalOffset * 1.0f / scrollRange;
                    if (scale > 1.0f) scale = 1.0f;
                    int offset = (Integer) colorEvaluator.evaluate(scale, sColorTransparent, sColorWhite);
                    titleBarLayout.setBackgroundColor(offset);

                    titleBarLayout.setAlpha(scale);
                    // Forced visible on every offset change, which also undoes the GONE that
                    // bindBookInfo sets in cover mode 1.
                    titleBarLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        mAppBar.addOnOffsetChangedListener(appBarOffsetListener);
    }

    /**
     * Stores the bean under key "1", the same key onCreate reads back.
     */
    public static TrainingDetailHourJobFragment newInstance(UserGradeTrainingBean trainingBean) {
        Bundle args = new Bundle();
        args.putSerializable("1", trainingBean);

        TrainingDetailHourJobFragment fragment = new TrainingDetailHourJobFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both view models are scoped to getActivity(), so their state is shared with other fragments under
        // the same host. requireNonNull throws if getActivity() returns null at this point.
        bookInfoViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(BookInfoViewModel.class);
        // Observed with the view lifecycle owner, so callbacks stop when the view is destroyed;
        // onBookInfoReady binds the book and starts the stat request.
        bookInfoViewModel.getBookInfo().observe(getViewLifecycleOwner(), this::onBookInfoReady);
        // Uses the bean read in onCreate; the result arrives through the observer above.
        bookInfoViewModel.loadBookInfo(trainingBean);

        // 接收培训数据刷新指令
        BaseApplication.instance.getTrainingStatMap().observe(getViewLifecycleOwner(), this::onUserStatChanged);
        // findGroupName, findOrgIdByGroupId and requestTrainingData read this view model, so it
        // has to be assigned before book info is delivered to onBookInfoReady.
        userLearnViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(ClassroomViewModel.class);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            trainingBean = (UserGradeTrainingBean) b.getSerializable("1");

            if (trainingBean != null) {
                ClassroomTypeHolder.getInstance().setTrainingBean(trainingBean);
                // The finished rule is the first character of getBook_finished_rule parsed as an
                // integer, e.g. a rule string starting with '3' gives 3; the string must be
                // non-empty and start with a digit, otherwise onCreate throws.
                ClassroomTypeHolder.getInstance().setFinishedRule(Integer.valueOf(trainingBean.getBook_finished_rule().substring(0, 1)));
            } else {
                // Clears the holder so values left by a previously shown training are not read by
                // this screen.
                ClassroomTypeHolder.getInstance().clear();
            }

        } else {
            ClassroomTypeHolder.getInstance().clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_hour_job_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        subscriptions = new CompositeDisposable();
        setupAppBarListener();
        // A clickable root consumes touches on its empty areas, so they do not reach views behind
        // this fragment.
        view.setClickable(true);

        // Registered here and unregistered in onDestroyView, so each view registers once; EventBus
        // throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override

    public void onDestroyView() {
        // The listener removal and EventBus unregistering must come before unbind, which clears
        // bound fields such as mAppBar; the holder is cleared so the statistics button state does
        // not outlive the view.
        bookInfoViewModel.release();
        ClassroomTypeHolder.getInstance().clear();
        mAppBar.removeOnOffsetChangedListener(appBarOffsetListener);
        subscriptions.dispose();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread; each TrainingJobReturnEvent refetches both the stats and the
     * last learned item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingJobReturn(TrainingJobReturnEvent event) {
        requestTrainingData();
        requestLastLearnId();
    }

    /**
     * Unlike requestTrainingData, this uses the app's current org id and makes no X-UID check, and
     * runs on ioExecutor instead of requestExecutor.
     */
    private void requestLastLearnId() {
        final int userId = BaseApplication.instance.getMember().id;
        final String trainId = trainingBean.getTrainingId() + "";
        String p = BaseApplication.instance.getOrgBean().getOrgId() + "";
        BaseApplication.instance.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    UserApi.requestTrainingStat(userId, p, trainId, new ApiCallback() {
                        @Override
                        public void onSuccess(String s, Map<String, String> responseHeaderMap) {
                            try {
                                // fastjson's getIntValue yields 0 when item_id is absent, while a
                                // missing data or lastLearn object throws and is only logged; the
                                // id goes out as an IntBox for whichever EventBus subscriber
                                // listens for it.
                                int item_id = JSON.parseObject(s).getJSONObject("data").getJSONObject("lastLearn").getIntValue("item_id");
                                EventBus.getDefault().post(new IntBox(item_id));
                            } catch (Exception e) {
                                Log.i("最后一次学习Id", "参数解析错误" + e);
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            Log.i("Account_system", " CallBack onError.");
                        }
                    });
                } catch (Exception e) {
                    AppLogger.logException(e);
                }

            }
        });
    }

    /**
     * Merges one stats response into the app-wide stat map. It returns early on empty JSON, when
     * userId is not the logged-in member, and when the map's "userId" entry belongs to someone
     * else. The map is keyed by training id as a string, e.g. "42", plus that "userId" entry
     * holding an Integer. A missing entry for this training throws before anything is written and
     * is only logged.
     */
    private void saveUserTrainingStat(int userId, JSONObject jsonData) {

        if (jsonData == null || jsonData.length() <= 0) return;
        // 如果登录用户和数据对象的用户不一致，则退出执行
        if (userId != BaseApplication.instance.getMember().id) return;
        try {
            Log.i("#10926", " 重新加载数据 ");

            // 从内存中获取数据对状态数据对象
            //获取存有全部Training相关数据的结构
            Hashtable<String, Object> mapStatus;
            //提取出当前Training所在位置
            String mKey = "" + trainingBean.getTrainingId();
            UserGradeTrainingStat mValue;

            // The same Hashtable instance the LiveData holds is edited in place, so readers of
            // getValue see the new values before the observers are called.
            mapStatus = (Hashtable<String, Object>) BaseApplication.instance.getTrainingStatMap().getValue();
            mValue = (UserGradeTrainingStat) mapStatus.get(mKey);

            // 如果当前用户ID和数据对象中的用户ID不一致，则抛弃数据
            int storedUserId = (Integer) mapStatus.get("userId");

            if (storedUserId != BaseApplication.instance.getMember().id) {
                Log.i("#10926", " 已存储数据的用户不对，中止 ");
                return;
            }

            // 获得返回的jsonAPI数据对象，更新mValue数据
            JSONObject jsonObject = jsonData.optJSONObject("data");
            Log.i("#10926", " <返回的新数据> data== " + jsonObject.toString());
            // Absent fields fall back to 0, except is_done which falls back to -1;
            // refreshTrainingView shows the passed label only when isDone is above 0.
            mValue.updateTime = jsonObject.optLong("update_time", 0);
            mValue.isDone = jsonObject.optInt("is_done", -1);
            mValue.learnPoint = (float) jsonObject.optDouble("learn_point", 0);
            mValue.completionRate = (float) jsonObject.optDouble("completion_rate", 0);
            mValue.projectType = jsonObject.optInt("project_type", 0);
            mValue.stageCount = jsonObject.optInt("stage_count", 0);
            mValue.stageDoneSum = jsonObject.optInt("stage_done_sum", 0);
            mValue.totalPoint = (float) jsonObject.optDouble("q_total_t", 0);

            JSONObject lastLearnInfo = jsonObject.optJSONObject("lastLearn");
            if (lastLearnInfo != null) {
                // Without a default, a lastLearn object lacking item_id stores 0 here.
                mValue.lastLearnItemId = lastLearnInfo.optInt("item_id");
            }


            // 拼接进度数据对象
            JSONObject jsonNode = jsonObject.optJSONObject("phases");
            // Each key under "phases" is a phase id, e.g. "3". Every phase is rebuilt as a new
            // object and replaces the stored one, so its fields and courses are not merged, while
            // phases missing from the response stay as they were.
            if (jsonNode != null) {
                Iterator<String> phaseKeys = jsonNode.keys();

                while (phaseKeys.hasNext()) {

                    String phaseKey = phaseKeys.next();
                    JSONObject jsonValue;
                    UserGradeTrainingStatPhase userGradeTrainingStatPhase;

                    try {
                        jsonValue = jsonNode.optJSONObject(phaseKey);
                        userGradeTrainingStatPhase = new UserGradeTrainingStatPhase();
                    } catch (Exception e) {
                        continue;
                    }
                    // 单个阶段解析失败时跳过该阶段
                    try {
                        // A non-numeric key, or a value that is not a JSON object, throws here or
                        // just below and only this phase is skipped.
                        userGradeTrainingStatPhase.phaseId = Integer.parseInt(phaseKey);
                        userGradeTrainingStatPhase.updateTime = jsonValue.optLong("update_time", 0);
                        userGradeTrainingStatPhase.isDone = jsonValue.optInt("is_done", -1);
                        userGradeTrainingStatPhase.learnPoint = (float) jsonValue.optDouble("learn_point", 0);
                        userGradeTrainingStatPhase.courseDoneSum = jsonValue.optInt("course_done_sum", 0);
                        userGradeTrainingStatPhase.completionRate = (float) jsonValue.optDouble("completion_rate", 0);
                        userGradeTrainingStatPhase.projectType = jsonValue.optInt("project_type", 0);
                        userGradeTrainingStatPhase.courseCount = jsonValue.optInt("course_count", 0);
                        userGradeTrainingStatPhase.qType = jsonValue.optInt("q_type", 0);
                        userGradeTrainingStatPhase.qVal = (float) jsonValue.optDouble("q_val", 0);
                        userGradeTrainingStatPhase.totalPoint = (float) jsonValue.optDouble("q_total_t", 0);
                        Log.i("10926", "UserGradeTrainingStatPhase数据刷新" + "  阶段完成率===" + userGradeTrainingStatPhase.completionRate);

                        if (lastLearnInfo != null) {
                            // Every phase gets the training-wide last learned item, defaulting to
                            // -1 here rather than 0.
                            userGradeTrainingStatPhase.lastLearnItemId = lastLearnInfo.optInt("item_id", -1);
                        }

                        JSONObject jsonCourses = jsonValue.optJSONObject("courses");
                        if (jsonCourses != null) {
                            Iterator<String> courseKeys = jsonCourses.keys();
                            while (courseKeys.hasNext()) {
                                String courseKey = courseKeys.next();
                                // A course with a non-numeric key or a non-object value is skipped
                                // without dropping the rest of its phase.
                                try {
                                    JSONObject jsonCourse = jsonCourses.optJSONObject(courseKey);
                                    UserGradeTrainingStatCourse courseStat = new UserGradeTrainingStatCourse();
                                    courseStat.courseId = Integer.parseInt(courseKey);
                                    courseStat.learnPoint = (float) jsonCourse.optDouble("learn_point", 0);
                                    courseStat.isDone = jsonCourse.optInt("is_done", -1);
                                    userGradeTrainingStatPhase.courses.remove(courseKey);
                                    userGradeTrainingStatPhase.courses.put(courseKey, courseStat);

                                } catch (Exception e) {
                                    continue;
                                }
                            }
                        }
                    } catch (Exception e) {
                        continue;
                    }
                    // 单个阶段保存失败不影响其他阶段
                    try {
                        mValue.phases.remove(phaseKey);
                        mValue.phases.put(phaseKey, userGradeTrainingStatPhase);

                        // One FloatValue carrying the phase's completion rate is posted for each
                        // phase that was stored.
                        EventBus.getDefault().post(new FloatValue(
                                userGradeTrainingStatPhase.completionRate
                        ));
                    } catch (Exception e) {
                        continue;
                    }

                }

            }

            mapStatus.remove(mKey);
            mapStatus.put(mKey, mValue);
            Log.i("#10926", " 保存学习数据 " + mapStatus.size());
            // postValue works from any thread, including the executor that starts the request;
            // observers, including onUserStatChanged, are then called on the main thread.
            BaseApplication.instance.getTrainingStatMap().postValue(mapStatus);


        } catch (Exception e) {
            Log.e("#10926", "saveUserTrainingStat: " + e.toString());
        }

    }

    @OnClick(R.id.btnreturn)
    public void onReturnClick() {
        closeFragment();
    }

    @OnClick(R.id.stasticsbtn)
    public void onStasticsBtbClick() {
        // Passes the bean and finished rule that onCreate stored in ClassroomTypeHolder and
        // onDestroyView clears.
        BookTrackUtil.openStatistics(getActivity(), ClassroomTypeHolder.getInstance().getTrainingBean(), ClassroomTypeHolder.getInstance().getFinishedRule(), trainingBean.getBookId());


    }

    /**
     * A null response is ignored. Binding comes first so bookInfo is set, and the view shown with
     * any cached stats, before fresh stats are requested.
     */
    private void onBookInfoReady(BookInfoResp resp) {
        if (resp != null) {
            bindBookInfo(resp);
            Log.i("编辑培训", "onDataReady: 请求API参数 ");
            requestTrainingData();
        }
    }

    /**
     * The stat map can emit before the book has loaded; refreshTrainingView reads bookInfo's
     * lists, so it waits until bindBookInfo has set it.
     */
    private void onUserStatChanged(Hashtable<String, Object> hashtable) {
        // 用户学习进度变化时便刷新
        if (bookInfo != null) {
            refreshTrainingView();
        }
    }

    private void resetAppBarState() {
    }

    /**
     * Rebuilds the status line, points, progress bar, pass label, navigation label and lesson grid
     * from trainingBean, bookInfo and the current stat map; called after binding and on every
     * stat-map change.
     */
    private void refreshTrainingView() {
        Log.e("#10926", " ================================== ");
        // 任务状态设置
        final String sBaseTime = Long.toString(System.currentTimeMillis() / 1000);
        boolean closed = false;

        if (TimeUtils.diffMillis(sBaseTime, trainingBean.getTrainingStartTime() + "") > 0) {
            // 开课前

            tvTimeState.setText(R.string.training_stat_not_open);
            tvTimeState.setTextColor(ColorUtil.parseColor("#666666"));
            trainingStatus = 0;
        } else if (TimeUtils.diffMillis(sBaseTime, trainingBean.getTrainingEndTime() + "") <= 0) {
            // 停课后
            closed = true;
            tvTimeState.setText(R.string.training_stat_closed);
            tvTimeState.setTextColor(ColorUtil.parseColor("#666666"));
            trainingStatus = 2;
        } else {
            // 开课中
            tvTimeState.setText(R.string.training_stat_opening);
            tvTimeState.setTextColor(ColorUtil.parseColor("#666666"));
            trainingStatus = 1;
        }

        Log.d("#10926", " 任务状态: isClosed ==" + closed);

        // Keyed the same way as saveUserTrainingStat, by training id as a string; if the map has
        // no value yet, size() throws, the catch logs it and stat stays null.
        Hashtable<String, UserGradeTrainingStat> statMap = (Hashtable<String, UserGradeTrainingStat>) BaseApplication.instance.getTrainingStatMap().getValue();
        UserGradeTrainingStat stat = null;

        try {

            Log.i("#10926 ", " 数据源 " + statMap.size());
            Log.i("#10926 ", " getTrainingId== " + trainingBean.getTrainingId());
            stat = statMap.get("" + trainingBean.getTrainingId());
        } catch (Exception e) {
            Log.i("学习任务进度条", " 数据异常 " + e);

        }

        // 任务数据为空
        boolean isTaskDatumNull = (stat == null);

        // With no stats, points and bar are hidden; the pass label stays hidden while the training
        // is open or not started and shows the not-yet text only once it is closed.
        if (isTaskDatumNull) {
            Log.d("#10926", " 任务数据为空 ");
            // 清理数据
            targetPoint.setVisibility(View.INVISIBLE);
            tvGetPoint.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            if (!closed) doneMark.setVisibility(View.INVISIBLE);
            else {
                doneMark.setText(R.string.training_stat_user_yet);
                doneMark.setTextColor(ColorUtil.parseColor("#999999"));
                doneMark.setVisibility(View.VISIBLE);
            }

        } else {
            Log.d("#10926", " 任务数据不为空 ==" + stat.toString());

            Log.d("#10926", " 任务数据: 总学时（q_total_t） ==" + stat.totalPoint);
            Log.d("#10926", " 任务数据: 已获学时（learn_point） ==" + stat.learnPoint);
            Log.d("#10926", " 任务数据: 合格率（completion_rate） ==" + stat.completionRate);
            Log.d("#10926", " 任务数据: 合格状态（completion_rate） ==" + stat.isDone);
            // 如果任务学时为0，则不展示相关数据
            if (stat.totalPoint > 0) {
                final String targetTextHead = ResourceUtil.getString(R.string.training_stat_target_point) + " : ";
                final String targetText = TextFormatUtils.formatNumber( "" + stat.totalPoint);
                final String getPointHead = ResourceUtil.getString(R.string.training_stat_get_point) + " : ";
                final String getPointText = TextFormatUtils.formatNumber( "" + stat.learnPoint);
                // 设置任务信息的目标学时和已获学时
                try {
                    // targetPoint receives the earned-points line and tvGetPoint the target line;
                    // head and number are both sized 13dp, and a failure building the spans falls
                    // back to plain concatenated text.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(getPointHead);
                    ssb.setSpan(new AbsoluteSizeSpan(13, true), 0, getPointHead.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.append(getPointText);
                    ssb.setSpan(new AbsoluteSizeSpan(13, true), getPointHead.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    targetPoint.setText(ssb);
                } catch (Exception ex) {
                    targetPoint.setText(getPointHead + getPointText);
                }
                targetPoint.setVisibility(View.VISIBLE);

                try {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(targetTextHead);
                    ssb.setSpan(new AbsoluteSizeSpan(13, true), 0, targetTextHead.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.append(targetText);
                    ssb.setSpan(new AbsoluteSizeSpan(13, true), targetTextHead.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvGetPoint.setText(ssb);
                } catch (Exception ex) {
                    tvGetPoint.setText(targetTextHead + targetText);
                }
                tvGetPoint.setVisibility(View.VISIBLE);

                // 进度条（完成率）
                float trainingProgress = stat.completionRate;
                Log.i("#10044", " 学习频道 二级界面：进度条进度（数据源）==" + stat.completionRate);
                // completionRate is used directly as a width fraction, so 0.25 makes both the
                // front and back bars 25% of the container's width; the front bar's top is pinned
                // to the back bar's top.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(progressBar);
                constraintSet.connect(R.id.training_progress_bar_front, ConstraintSet.TOP, R.id.training_progress_bar, ConstraintSet.TOP);
                constraintSet.constrainPercentWidth(R.id.training_progress_bar_front, trainingProgress);
                constraintSet.constrainPercentWidth(R.id.training_progress_bar, trainingProgress);
                constraintSet.applyTo(progressBar);


                // 进度条总开关
                if (stat.totalPoint <= 0) {
                    progressBar.setVisibility(View.GONE);
                    inner1.setVisibility(View.GONE);
                    inner2.setVisibility(View.GONE);

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    inner1.setVisibility(View.VISIBLE);
                    inner2.setVisibility(View.VISIBLE);

                }




            } else {
                targetPoint.setVisibility(View.GONE);
                tvGetPoint.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            // Green passed label only when isDone is above 0; 0 and the -1 default both show the
            // grey not-yet label, and the label is hidden when there is no point total.
            if (stat.isDone > 0) {
                doneMark.setText(R.string.training_stat_user_done);
                doneMark.setTextColor(ColorUtil.parseColor("#33CC66"));
            } else {
                doneMark.setText(R.string.training_stat_user_yet);
                doneMark.setTextColor(ColorUtil.parseColor("#999999"));
            }
            if (stat.totalPoint <= 0) doneMark.setVisibility(View.GONE);
            else doneMark.setVisibility(View.VISIBLE);

        }

        // 导航条
        ArrayList<BookInfoNav> navList = (ArrayList<BookInfoNav>) bookInfo.getNavList();
        // Only the first navigation entry's name is shown; an empty or missing list clears the
        // label.
        if (navList != null && navList.size() > 0) {
            BookInfoNav e = navList.get(0);
            book_nav_txt.setText(e.getName());
        } else {
            book_nav_txt.setText("");
        }

        // 课程列表
        ArrayList<BookInfoItem> itemList = (ArrayList<BookInfoItem>) bookInfo.getItemList();
        // An empty or missing item list hides the lesson panel while keeping its space.
        if (itemList != null && itemList.size() > 0) {
            lessonListPanel.setVisibility(View.VISIBLE);

            // A fresh adapter, animator and grid layout manager are installed on each refresh from
            // bookInfo's item list.
            lessonAdapter = new BookInfoItemAdapter(getActivity(), this, trainingBean, itemList, null);
            iTermList.setItemAnimator(new LrcItemAnimator());
            iTermList.setHasFixedSize(true);
            GridLayoutManager layoutManager = BookItemHelper.createGridLayoutManager(getActivity());
            iTermList.setLayoutManager(layoutManager);
            iTermList.setAdapter(lessonAdapter);
            lessonAdapter.notifyDataSetChanged();
        } else {
            lessonListPanel.setVisibility(View.INVISIBLE);
        }
        tvTime.setText(trainingBean.getDateStrHourJob());
    }

    /**
     * Sets bookInfo from the response and, when present, fills the title, cover, name and intro
     * before running the full refresh. A null book leaves the view untouched and bookInfo null, so
     * later stat updates do not refresh it either.
     */
    @SuppressLint("ResourceAsColor")
    private void bindBookInfo(BookInfoResp resp) {
        bookInfo = resp.getBookInfoBook();


        if (bookInfo != null) {
            TextFormatUtils.setTextIfValid(tvTitle, trainingBean.getTrainingName());
            tvTitle.setVisibility(View.VISIBLE);
            specialTabbar.setVisibility(View.GONE);


            // 设置封面样式
            trainingBean.getRealCoverUrl();
            // 封面图片模式
            int coverMode = trainingBean.getCovertype();
            // Cover modes 1 to 4 each set ivBg differently; any other value leaves the cover as
            // the layout defines it.
            switch (coverMode) {
                case 1:
                    // 贴纸模式，加载默认图片
                    ivBg.setImageResource(R.mipmap.ic_training_bg);

                    ivBg.setBackgroundColor(sColorWhite);
                    ViewGroup.LayoutParams layoutParams = ivBg.getLayoutParams();
                    // Adds 50px width and 100px height to the current layout params, so each
                    // further book-info emission enlarges the image again.
                    layoutParams.width += 50;
                    layoutParams.height += 100;
                    ivBg.setLayoutParams(layoutParams);
                    btnreturn.setImageResource(R.mipmap.btn_return_cube_dark);
                    specialTabbar.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.VISIBLE);
                    titleBarLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    // 默认封面图模式
                    ivBg.setImageResource(R.mipmap.ic_training_bg);
                    ivBg.setVisibility(View.VISIBLE);

                    break;
                case 3:
                    // 自定义封面图模式
                    String img;
                    // Path built from the company identifier, the training identifier and the
                    // bean's cover URL field.
                    img = ImageLoaderUtils.getTrainCoverPath(trainingBean.getCompanyIdentifier(), trainingBean.getTrainingIdentifier(),
                            trainingBean.getTrainingcoverurl());
                    ImageLoaderUtils.loadImageAuto(ivBg, ivBg, img);
                    break;
                case 4:
                    // 轮播图模式
                    ivBg.setVisibility(View.VISIBLE);
                    // Loads the bean's real cover URL only when isImg() is true; otherwise the
                    // bundled default image.
                    if (trainingBean.isImg()) {
                        ImageLoaderUtils.loadImageAuto(ivBg, ivBg, trainingBean.getRealCoverUrl());
                    } else {
                        ivBg.setImageResource(R.mipmap.ic_training_bg);

                    }
                    break;
            }




            TextFormatUtils.setTextIfValid(tvName, bookInfo.getTrainingName());
            String intro = bookInfo.getBook_intr();
            // A null or empty intro hides the view instead of showing blank text.
            if (intro == null || intro.length() == 0) {
                tvIntro.setVisibility(View.GONE);
            } else {
                tvIntro.setVisibility(View.VISIBLE);
                TextFormatUtils.setTextIfValid(tvIntro, bookInfo.getBook_intr());
            }

            // Runs the full refresh here so status and lessons show with whatever stats are
            // already cached, before requestTrainingData brings newer ones.
            refreshTrainingView();
        }
    }


}
