/*
 * Plays a live broadcast or its replay in a video view and wraps it with slide-in control bars,
 * portrait and landscape layouts, course tabs, a certificate entry and study-time reporting.
 * onCreate wires views, player callbacks and listeners, then reads the book identity from the
 * intent and asks LiveViewModel to load the book detail. The detail arrives as a BookInfoEvent and
 * is stored in the LiveManager singleton before LiveViewModel delivers a LiveInfo
 * (onBookInfoLoaded draws status, dates, title and tabs) and a LiveInfoBean (onLiveInfoLoaded
 * updates the certificate button and starts the stream through playUrl). Player callbacks update
 * playerState and the progress views and trigger heartbeat, session and exit reports through the
 * view model. The StudyTimer singleton drives periodic certificate reports through onTick, and
 * LiveManager holds the book, lesson, live data, tab index and timing values shared by all these
 * paths.
 */
package com.bravano.vvportal.aliyunplay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.domainname.app.R;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.kongzue.dialogx.DialogX;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.aliyunplay.Aliyunplayer.AliyunRenderView;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.multimedia.TimeFormatUtil;
import com.bravano.vvportal.multimedia.playback.PlaybackSpeedFragment;
import com.bravano.vvportal.util.CustomVerticalSeekBar;

import bg.AppExitEvent;
import app.bookmeta.Book;
import app.bookmeta.BookDetail;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import org.greenrobot.eventbus.EventBus;
import app.course.menu.CoursePagerAdapter;
import app.core.DateUtils;
import app.image.ImageLoaderUtils;
import style.DialogStyle;
import com.alibaba.fastjson.JSON;
import lesson.LessonActionListener;
import menu.LessonItem;
import live2.LiveInfo;
import live2.LiveInfoBean;
import liveevent.BookInfoEvent;
import liveevent.PlayLessonEvent;
import liveevent.PerformClickEvent;
import liveevent.ResumePlayEvent;
import livestate.LiveManager;
import app.util.date.DateRangeFormatter;
import app.live.LiveViewModel;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.blankj.utilcode.util.ColorUtils;
import util.DensityUtils;
import com.blankj.utilcode.util.ResourceUtils;
import app.event.SpeedChangeEvent;
import app.prefs.PlaybackPrefs;
import studytimer.StudyTimer;
import app.bookview.TabLayoutHelper;
import app.util.ClickGuard;
import app.util.TextFormatUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Acts as the click listener for every control bound in bindListeners and as a StudyTimer
 * listener, so each timer tick reaches onTick while the activity is registered (from onCreate
 * until onDestroy).
 */
public class LiveActivity extends HostActivity implements View.OnClickListener, StudyTimer.TimerListener {

    /**
     * Posted by scheduleAutoHide 5000 ms after the bars are shown. One instance is kept in
     * autoHideTask so that removeCallbacks can find and cancel the pending post.
     */
    class AutoHideTask implements Runnable {
        @Override
        public void run() {
            Log.v(LOG_TAG, " ==== 自动隐藏功能栏 ===");
            hideControlBar();
        }
    }

    private static String LOG_TAG = "LiveActivity";
    private CustomVerticalSeekBar volumeSeekBar;
    private LiveViewModel viewModel;

    /**
     * Player callbacks go through static classes that hold the activity only by a WeakReference,
     * so a player callback arriving after the activity has been collected is dropped instead of
     * keeping the activity reachable. The same pattern is used by the four listeners below.
     */
    private static class StateChangedListener implements IPlayer.OnStateChangedListener {
        private WeakReference<LiveActivity> activityRef;

        public StateChangedListener(LiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStateChanged(int newState) {
            LiveActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPlayerStateChanged(newState);
            }
        }
    }

    private static class InfoListener implements IPlayer.OnInfoListener {
        private WeakReference<LiveActivity> activityRef;

        public InfoListener(LiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            LiveActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPlayerInfo(infoBean);
            }
        }
    }

    /**
     * Forwards track readiness to onTrackReady2 under the same weak-reference rule as the other
     * player listeners.
     */
    private static class TrackReadyListener implements IPlayer.OnTrackReadyListener {
        public WeakReference<LiveActivity> activityRef;

        public TrackReadyListener(LiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTrackReady(MediaInfo mediaInfo) {
            LiveActivity activity = activityRef.get();
            if (activity != null) {
                activity.onTrackReady2(mediaInfo);
            }
        }
    }

    private static class CompletionListener implements IPlayer.OnCompletionListener {

        private WeakReference<LiveActivity> activityRef;

        public CompletionListener(LiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompletion() {
            LiveActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPlayCompleted();
            }
        }
    }

    /**
     * Forwards the prepared callback, which onPlayerPrepared uses to dismiss the loading dialog
     * and size both seek bars from the duration.
     */
    private static class PreparedListener implements IPlayer.OnPreparedListener {
        private WeakReference<LiveActivity> activityRef;

        public PreparedListener(LiveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            LiveActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPlayerPrepared();
            }
        }
    }


    @Override
    protected void configureContentView() {

    }

    /**
     * Book identity read from the intent in readIntentExtras. Missing int extras become -1 and
     * missing strings become null, and these values are passed unchanged to the load and parse
     * calls and to the statistics requests.
     */
    private int bookCompanyId;
    private String bookCompanyIdentifier;
    private int bookId;
    private String bookIdentifier;
    private TextView tipsView;
    private ImageView volumeButton;
    private TextView speedView;
    private TextView totalTimeView;
    private TextView totalTimeScreenView;
    private TextView timeLineView;
    /**
     * 0 for portrait and 1 for landscape, written by applyOrientationLayout and
     * updateLayoutForOrientation; isLandscape tests for 1, and several layout and click paths
     * branch on it.
     */
    public int orientationMode;
    private LessonActionListener lessonListener;
    private AliyunRenderView videoView;
    private SeekBar landSeekBar;
    private SeekBar screenSeekBar;
    private TextView titleView;
    private TextView authorView;
    private TextView statusView;
    private TextView dataView;
    private TextView certificateView;
    private ConstraintLayout headerLayout;
    private ConstraintLayout footerLayout;
    private ConstraintLayout rootLayout;
    private ConstraintLayout projectionLayout;
    private ImageView zoomButton;
    private TextView titleScreenView;
    private ImageView centerPlayButton;
    private ImageView playPortraitButton;
    private ViewPager viewPager;
    private SlidingScaleTabLayout tabLayout;
    private ConstraintLayout topLayout;
    /**
     * Last player state seen by onPlayerStateChanged. It stays 0 until the first state callback,
     * so isLivePlaying is false and resumeOrReplay plays without re-preparing before then.
     */
    private int playerState = 0;
    /**
     * Set by playNextLesson when a new URL is played. It is posted as a PlayLessonEvent when
     * playback next reaches state 3 and then cleared, so each lesson switch is announced once.
     */
    private LessonItem currentLesson = null;
    /**
     * Last playback position in milliseconds from onPlayerInfo, or -1 before any position arrives.
     * Reports convert it with Math.round(position / 1000f), so -1 becomes Math.round(-0.001) = 0
     * and 12400 becomes 12.
     */
    private long currentPosition = -1;
    private Handler uiHandler;
    private LiveActivity.AutoHideTask autoHideTask;
    /**
     * Starts false, so the toggleControlBar call in onCreate runs the hide animators and the bars
     * begin off screen.
     */
    private boolean controlBarVisible;
    private ImageView returnFullButton;
    /**
     * True only between onResume and onPause; onWindowFocusChanged restarts the live stream only
     * while this is set.
     */
    private boolean resumed = false;

    /**
     * Both bars get the same value in milliseconds, matching the maximum set from the duration in
     * onPlayerPrepared, so whichever bar is visible shows the same progress.
     */
    public void setPlayProgress(int play) {
        landSeekBar.setProgress(play);
        screenSeekBar.setProgress(play);
    }

    @Override
    public void onReadyEmpty() {
    }

    private long animDuration = 300;
    private ObjectAnimator showHeaderAnimator;
    private ObjectAnimator showFooterAnimator;
    private ObjectAnimator showSeekBarAnimator;
    private ObjectAnimator hideHeaderAnimator;
    private ObjectAnimator hideFooterAnimator;
    private ObjectAnimator hideSeekBarAnimator;
    /**
     * Pixel distances computed from dp in initAnimators; the show animators start from these
     * offsets and the hide animators end at them.
     */
    private int headerOffset;
    private int footerOffset;
    private int seekBarOffset;

    @Override
    protected void onOrderChanged(Channel channel, Series series, boolean willReload) {

    }

    /**
     * Builds the tab list as [title, content] pairs from the intro arrays that pass isValidPair.
     * When none pass, a single fallback tab from bookIntr4 is used if that text is non-empty, and
     * infoRight stays false. A discussion tab with null content is appended when discussion is
     * open. The tab count given to the width helper drops the last item unless the live status is
     * 5. For example, two valid pairs plus discussion give 3 items, so the count is 3 for a replay
     * and 2 otherwise.
     */
    public void setupTabs(BookDetail bookDetail) {
        final List<String[]> ditems = new ArrayList<String[]>();

        if (bookDetail.isValidPair(bookDetail.intr2Array)) {
            ditems.add(bookDetail.intr2Array);
        }
        if (bookDetail.isValidPair(bookDetail.intr3Array)) {
            ditems.add(bookDetail.intr3Array);
        }
        if (bookDetail.isValidPair(bookDetail.intr5Array)) {
            ditems.add(bookDetail.intr5Array);
        }
        if (bookDetail.isValidPair(bookDetail.intr6Array)) {
            ditems.add(bookDetail.intr6Array);
        }

        boolean infoRight = false;

        if (ditems.isEmpty()) {
            if (!TextUtils.isEmpty(bookDetail.bookIntr4)) {
                ditems.add(new String[]{getString(R.string.s0069), bookDetail.bookIntr4});
            }
        } else {
            infoRight = true;
        }

        if (bookDetail.isDiscussOpen()) {
            ditems.add(new String[]{getString(R.string.discuss), null});
        }

        // The live status is a numeric string; Integer.parseInt throws on anything else. setupTabs
        // is reached from onBookInfoLoaded after the LiveInfo is stored, so getLiveInfo is set
        // here.
        boolean isFinished = Integer.parseInt(LiveManager.getInstance().getLiveInfo().getLiveStatus()) == 5;
        Log.v(LOG_TAG, " 是否显示目录== " + isFinished);
        CoursePagerAdapter aadapter = new CoursePagerAdapter(getSupportFragmentManager(),
                ditems,
                getString(R.string.s0032),
                infoRight,
                bookDetail,
                -1,
                -1,
                isFinished,
                lessonListener);
        viewPager.setAdapter(aadapter);

        // Saves each selected page index in LiveManager so that the setCurrentItem call below
        // restores the last tab when the tabs are rebuilt.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int pageIndex) {
                Log.v(LOG_TAG, " <onPageSelected> position==" + pageIndex);

                LiveManager.getInstance().setTabIndex(pageIndex);
            }
        };

        viewPager.addOnPageChangeListener(pageChangeListener);

        int tabCount = isFinished ? ditems.size() : Math.max(0, ditems.size() - 1);

        TabLayoutHelper.setScaleTabWidth(tabCount, tabLayout);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(LiveManager.getInstance().getTabIndex(), false);

        // Checked after setViewPager has created the tabs, so a single page shows no tab strip at
        // all.
        if (tabLayout.getTabCount() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPageShown() {
        super.onPageShown();

    }

    @Override
    protected void onPageHidden() {
        super.onPageHidden();
    }

    //获取BookInfo 数据成功后，解析数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBookInfoEvent(BookInfoEvent event) throws JSONException {
        if (event.bookDetail != null) {
            Log.d(LOG_TAG, " 保存BookDetail对象 ");
            LiveManager.getInstance().setBookDetail(event.bookDetail);
            applyBookDetail(event.bookDetail);

            LiveViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.parseBookData(event.json, bookId, bookIdentifier, bookCompanyId, bookCompanyIdentifier);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AppQuitEvent(AppExitEvent event) {
        if (StudyTimer.getInstance().isRunning()) {
            Log.e(LOG_TAG, "=====退出直播，发送数据, 重置统计任务 ==== ");
            reportStatistics(false);
        }
        if (videoView != null) {
            pausePlayback();
            Log.e(LOG_TAG, "AppQuitEvent 显示中间播放Btn ");
            centerPlayButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean isLandscape() {
        return orientationMode == 1;
    }

    /**
     * Passed to CoursePagerAdapter through lessonListener; openLesson is the only callback that
     * acts. Any exception from playNextLesson there is discarded, leaving the current playback as
     * it was.
     */
    private class InnerListener implements LessonActionListener {

        @Override
        public void openLive() {
        }

        @Override
        public void onSwitchResource() {

        }

        @Override
        public void selectLesson(LessonItem selected) {
        }

        @Override
        public void resumeLesson(LessonItem item) {
        }

        @Override
        public void playLesson(boolean selected, LessonItem item) {
        }

        @Override
        public void startDownload(LessonItem changedLesson) {
        }

        @Override
        public void openLesson(Book book, LessonItem lesson) {
            Log.e(LOG_TAG, " <播放列表点击回调！！> ");

            if (lesson != null) {
                try {
                    playNextLesson(lesson, book);
                } catch (Exception ignored) {

                }
            }
        }

        @Override
        public void onPlaylistClose() {
        }


    }


    /**
     * The end report is sent before the timer is stopped so that it still carries the accumulated
     * study time. The exit report follows, and only then does super finish the activity.
     */
    @Override
    public void onBackPressed() {

        if (StudyTimer.getInstance().isRunning()) {
            Log.e(LOG_TAG, "=====退出直播，发送数据, 重置统计任务 ==== ");
            reportStatistics(false);
            StudyTimer.getInstance().stop();
        }
        reportPlaybackExit();
        super.onBackPressed();
    }

    /**
     * Dispatches on view id. In landscape the return button leaves fullscreen instead of closing
     * the screen, and in portrait it runs the same report-stop-exit sequence as onBackPressed
     * before finish. Tapping the video area toggles the bars; hiding them also cancels the pending
     * auto-hide. Opening the volume bar or the speed panel cancels auto-hide so the bars do not
     * slide away underneath them.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_multimedia_video_return_full:  //返回按钮
                if (isLandscape()) {
                    ClickGuard.exitFullscreen(this);
                } else {
                    if (StudyTimer.getInstance().isRunning()) {
                        Log.e(LOG_TAG, "=====退出直播，发送数据, 重置统计任务 ==== ");
                        reportStatistics(false);
                        StudyTimer.getInstance().stop();
                    }
                    reportPlaybackExit();
                    finish();
                }
                break;
            case R.id.btn_video_zoom_out:  //全屏按钮
                if (isLandscape()) {
                    ClickGuard.exitFullscreen(this);
                } else {
                    ClickGuard.enterFullscreen(this);
                }
                break;
            case R.id.top_view: //视频区域
                Log.v(LOG_TAG, " toolBar " + controlBarVisible);
                if (controlBarVisible) {
                    hideControlBar();
                    cancelAutoHide();
                } else {
                    showControlBar();
                }
                break;
            case R.id.btn_video_volume:  //音量按钮
                if (volumeSeekBar.getVisibility() == View.VISIBLE) {
                    volumeSeekBar.setVisibility(View.GONE);
                } else {
                    volumeSeekBar.setVisibility(View.VISIBLE);
                    cancelAutoHide();
                }
                break;
            case R.id.tv_video_speed: //倍速
                PlaybackSpeedFragment.show(getSupportFragmentManager(), R.id.container_video_full);
                cancelAutoHide();
                hideControlBar();
                break;
            case R.id.tv_troohy:  //证书
                LiveInfoBean bean = LiveManager.getInstance().getLiveInfoBean();
                if (bean != null) {
                    openCertificate(bean);
                } else {
                    Log.e(LOG_TAG, " <LiveInfoBean 数据为空> ");
                }
                break;
            // In state 4 the player is resumed here; in any other state a ResumePlayEvent is
            // posted to EventBus subscribers instead.
            case R.id.im_video:
                if (playerState == 4) {
                    resumeOrReplay();
                } else {
                    ResumePlayEvent event = new ResumePlayEvent();
                    EventBus.getDefault().post(event);
                }
                break;
            // The same button both pauses and plays, using state 3 as the test;
            // updatePlayButtonIcon swaps its icon when the resulting state arrives.
            case R.id.btn_play_portrait: //底部直播播放、暂停按钮
                if (isLivePlaying()) {
                    pausePlayback();
                } else {
                    resumeOrReplay();
                }
                break;
        }
    }

    /**
     * Appends the member id and system=2 to the certificate server string, which must already
     * carry a query because the first appended separator is '&'. For example "base?id=9" becomes
     * "base?id=9&user_id=42&system=2" for member 42. An empty or null server string opens nothing.
     */
    private void openCertificate(LiveInfoBean bean) {
        String taskInfo = bean.getCertificateServer();
        if (!TextUtils.isEmpty(taskInfo)) {
            taskInfo = taskInfo
                    + "&user_id="
                    + BaseApplication.instance.getMember().id
                    + "&system=" + 2;
            Log.i("PersonalAdd", "onCertificateClick: " + taskInfo);
            PureWebActivity.startPage(this, taskInfo, "FRAG_ENROLL");
        }
    }

    /**
     * 启动学习统计
     */
    private void startStatistics(LiveInfoBean bean) {
        if (bean != null) {
            LiveInfoBean.TaskInfo taskInfo = bean.getTaskInfo();
            if (taskInfo != null) {
                //发送数据的第一个时间节点
                int sendTimeSet = JSON.parseObject(taskInfo.getAssignmentFinishedBp()).getIntValue("freq");
                Log.v(LOG_TAG, " <发送统计数据的第一个时间节点> " + sendTimeSet);

                Log.v(LOG_TAG, " =========== 开始数据统计 ======= ");
                //开启观看统计
                StudyTimer.getInstance().start();
                StudyTimer.getInstance().setDuration(sendTimeSet * 60); //转化为S
                //记录学习时长的开始时间（毫秒数）
                LiveManager.getInstance().setStartTime(System.currentTimeMillis());
                //发送观看开始必要的统计数据
                reportStatistics(true);
            }
        }
    }


    /**
     * 发送证书统计数据
     */
    private void reportStatistics(boolean isSessionBegin) {
        if (viewModel != null && !BaseApplication.instance.getMember().isTypeTwo()) {
            if (isSessionBegin) {
                //进入统计，开始统计
                long timeStamp = System.currentTimeMillis();
                Log.v(LOG_TAG, " ========== 发送证书统计数据 =========" + "Data{ bookId==" + bookId +
                        "  times==" + timeStamp +
                        "  type==" + 1 + "}");
                viewModel.requestLiveData(bookId, 0, timeStamp, timeStamp, 1);
            } else {
                long endTime = System.currentTimeMillis();
                long startTime = LiveManager.getInstance().getStudyStartMillis();

                int duration = StudyTimer.getInstance().getStudyTime();
                Log.v(LOG_TAG, " ========== 发送证书统计数据 =========" + "Data{ bookId==" + bookId +
                        "  userId==" + BaseApplication.instance.getMember().id +
                        "  studyTimes==" + duration +
                        "  startStudyTimes==" + startTime +
                        "  endStudyTimes==" + endTime +
                        "  type==" + 2 + "}");
                //按时间，发送统计
                viewModel.requestLiveData(bookId, duration, startTime, endTime, 2);
            }
        }
    }

    /**
     * Acts on the current configuration orientation and does nothing for any other value. Portrait
     * clears fullscreen, locks portrait and sizes the video to 9/16 of the screen width, for
     * example 1080 px giving (int) 607.5 = 607. Landscape sets fullscreen, locks landscape and
     * uses 8/16 of the width, for example 2340 px giving 1170. Each branch also sets
     * orientationMode before the layout helper runs.
     */
    private void applyOrientationLayout() {
        int or = getResources().getConfiguration().orientation;
        View decor = getWindow().getDecorView();

        switch (or) {
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // 设置竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                //显示手机状态栏
                orientationMode = 0;
                applyPortraitLayout();

                //修改视频控件的尺寸
                ConstraintLayout.LayoutParams videoParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                videoParams.height = (int) (LiveActivity.getScreenWidth(this) * 9.0f / 16.0f);
                videoParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                headerLayout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_multimedia_video_headerbar_gradiant));
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                // 设置全屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // 设置横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                //全屏，隐藏手机状态栏
                orientationMode = 1;
                applyLandscapeLayout();

                //修改视频控件的尺寸
                ConstraintLayout.LayoutParams videoParams2 = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
                videoParams2.height = (int) (LiveActivity.getScreenWidth(this) * 8.0f / 16.0f);
                videoParams2.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                headerLayout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_multimedia_video_headerbar_solid));
                break;
        }
    }

    /**
     * Reads the default display's metrics through the application context, so the width follows
     * the current rotation: the short side in portrait and the long side in landscape.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        Context applicationContext = context.getApplicationContext();
        WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 设置横屏的Layout
     */
    private void applyLandscapeLayout() {
        screenSeekBar.setVisibility(View.GONE);

        Log.e(LOG_TAG, " ========= 横屏View ============  ");
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.connect(R.id.top_view, ConstraintSet.TOP, R.id.rootView, ConstraintSet.TOP);
        set.applyTo(rootLayout);

        ConstraintSet set2 = new ConstraintSet();
        set2.clone(topLayout);
        set2.connect(R.id.cl_video_header, ConstraintSet.TOP, R.id.top_view, ConstraintSet.TOP);
        set2.connect(R.id.cl_video_footer, ConstraintSet.BOTTOM, R.id.top_view, ConstraintSet.BOTTOM);
        set2.setMargin(R.id.cl_video_footer, ConstraintSet.BOTTOM, 20);
        set2.applyTo(topLayout);

        ConstraintSet set3 = new ConstraintSet();
        set3.clone(footerLayout);
        set3.setVisibility(R.id.sb_video_land, View.VISIBLE);
        set3.applyTo(footerLayout);

    }

    /**
     * 设置竖屏的Layout
     */
    private void applyPortraitLayout() {
        screenSeekBar.setVisibility(View.VISIBLE);

        Log.e(LOG_TAG, " ========= 竖屏View ============ ");
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.connect(R.id.top_view, ConstraintSet.TOP, R.id.rootView, ConstraintSet.TOP);
        set.applyTo(rootLayout);

        ConstraintSet set2 = new ConstraintSet();
        set2.clone(topLayout);
        set2.connect(R.id.cl_video_header, ConstraintSet.TOP, R.id.top_view, ConstraintSet.TOP);
        set2.connect(R.id.cl_video_footer, ConstraintSet.BOTTOM, R.id.top_view, ConstraintSet.BOTTOM);
        set2.setMargin(R.id.cl_video_footer, ConstraintSet.BOTTOM, 0);
        set2.applyTo(topLayout);

        ConstraintSet set3 = new ConstraintSet();
        set3.clone(footerLayout);
        set3.setVisibility(R.id.sb_video_land, View.GONE);
        set3.applyTo(footerLayout);
    }

    /**
     * viewModel must already exist, which is why initViewModel runs earlier in onCreate. The load
     * result reaches this activity as a BookInfoEvent, so EventBus registration must also come
     * first.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        bookId = intent.getIntExtra("BookId", -1);
        intent.getIntExtra("bookType", -1);
        bookCompanyId = intent.getIntExtra("bookCompanyId", -1);
        bookCompanyIdentifier = intent.getStringExtra("bookCompanyIdentifier");
        bookIdentifier = intent.getStringExtra("bookIdentifier");

        //加载BookDetail数据
        viewModel.loadBookDetailAsync(bookId, bookIdentifier, bookCompanyId, bookCompanyIdentifier);
    }


    //播放下一小节
    private void playNextLesson(LessonItem lesson, Book book) throws UnsupportedEncodingException, JSONException {
        Log.v(LOG_TAG, " LessonType==" + lesson.type);
        Log.v(LOG_TAG, " LessonName==" + lesson.title);
        Log.v(LOG_TAG, " LessonId==" + lesson.lessonId);
        String nextVideoUrl = null;
        switch (lesson.type) {
            case 3:
                nextVideoUrl = ImageLoaderUtils.getResourceUrl(lesson);
                break;
            case 221:
                nextVideoUrl = findNextVideoUrl(String.valueOf(lesson.lessonId));
                break;
            default:
                break;
        }

        Log.e(LOG_TAG, "getNextVideoUrl: " + nextVideoUrl);

        if (nextVideoUrl != null) {
            currentLesson = lesson;
            LiveManager.getInstance().reset();
            LiveManager.getInstance().setBook(book);
            LiveManager.getInstance().setLesson(lesson);
            playUrl(nextVideoUrl);
        }
    }

    /**
     * Matches the lesson id against each entry name, for example lesson 57 against an entry named
     * "57", and builds baseUrl + "/" + the entry's address. The loop does not stop at a match, so
     * the last matching entry wins. It needs the LiveInfoBean stored by onLiveInfoLoaded.
     */
    private String findNextVideoUrl(String id) {
        String nextVideoUrl = null;
        for (LiveInfoBean.ServerInfo info : LiveManager.getInstance().getLiveInfoBean().getLiveInfos()) {
            Log.e(LOG_TAG, "getNextVideoUrl: " + info.getName());
            if (info.getName().equals(id)) {
                nextVideoUrl = BaseApplication.instance.appConfig.baseUrl + "/" + info.getAddress().getUrl();
            }
        }
        return nextVideoUrl;
    }


    /**
     * The projection overlay starts hidden and is shown later only for an ended broadcast (status
     * 3).
     */
    private void bindViews() {
        tipsView = findViewById(R.id.tv_tips);
        volumeButton = findViewById(R.id.btn_video_volume);
        speedView = findViewById(R.id.tv_video_speed);
        totalTimeView = findViewById(R.id.tv_video_total_time);
        totalTimeScreenView = findViewById(R.id.tv_video_total_time_scree);
        timeLineView = findViewById(R.id.tv_video_time_line);
        videoView = findViewById(R.id.video_view);
        screenSeekBar = findViewById(R.id.sb_video_scree);
        landSeekBar = findViewById(R.id.sb_video_land);
        volumeSeekBar = findViewById(R.id.sb_vido_costum);
        titleView = findViewById(R.id.tv_cus_title);
        authorView = findViewById(R.id.tv_cus_author);
        LinearLayout liveStatusLayout = findViewById(R.id.lv_live_status);
        statusView = findViewById(R.id.tv_cus_status);
        dataView = findViewById(R.id.tv_cus_data);
        certificateView = findViewById(R.id.tv_troohy);
        headerLayout = findViewById(R.id.cl_video_header);
        footerLayout = findViewById(R.id.cl_video_footer);
        rootLayout = findViewById(R.id.rootView);
        projectionLayout = findViewById(R.id.cl_video_sreeporjection_bg);
        topLayout = findViewById(R.id.top_view);
        zoomButton = findViewById(R.id.btn_video_zoom_out);
        titleScreenView = findViewById(R.id.tv_title);
        centerPlayButton = findViewById(R.id.im_video);
        playPortraitButton = findViewById(R.id.btn_play_portrait);
        viewPager = findViewById(R.id.vp_viewpage);
        tabLayout = findViewById(R.id.tbv_tablayout);
        projectionLayout.setVisibility(View.GONE);
        returnFullButton = findViewById(R.id.btn_multimedia_video_return_full);

    }

    /**
     * Closes the volume bar as well, so it never stays visible over a hidden control bar.
     */
    private void hideControlBar() {
        volumeSeekBar.setVisibility(View.GONE);
        controlBarVisible = false;
        toggleControlBar();
    }


    /**
     * With auto-play off, playback starts only through the explicit play calls in playUrl and
     * resumeOrReplay. Each listener holds the activity weakly.
     */
    private void setupPlayerListeners() {
        videoView.setSurfaceType(AliyunRenderView.SurfaceType.SURFACE_VIEW);


        videoView.setKeepScreenOn(true);
        videoView.setAutoPlay(false);
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnTrackReadyListenenr(new TrackReadyListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));
        videoView.setOnStateChangedListener(new StateChangedListener(this));
        videoView.setOnInfoListener(new InfoListener(this));
    }

    /**
     * Header and footer slide 40 dp and the portrait seek bar slides 45 dp, each over
     * animDuration. All the animators are rebuilt from scratch when onConfigurationChanged calls
     * this again.
     */
    private void initAnimators() {
        headerOffset = DensityUtils.dpToPx(40);
        showHeaderAnimator = ObjectAnimator.ofFloat(headerLayout, "translationY", -headerOffset, 0).setDuration(animDuration);
        hideHeaderAnimator = ObjectAnimator.ofFloat(headerLayout, "translationY", 0, -headerOffset).setDuration(animDuration);
        hideSeekBarAnimator = ObjectAnimator.ofFloat(screenSeekBar, "translationY", 0, -DensityUtils.dpToPx(65)).setDuration(animDuration);
        footerOffset = headerOffset;
        showFooterAnimator = ObjectAnimator.ofFloat(footerLayout, "translationY", footerOffset, 0).setDuration(animDuration);
        hideFooterAnimator = ObjectAnimator.ofFloat(footerLayout, "translationY", 0, footerOffset).setDuration(animDuration);
        seekBarOffset = DensityUtils.dpToPx(45);
        showSeekBarAnimator = ObjectAnimator.ofFloat(screenSeekBar, "translationY", seekBarOffset, 0).setDuration(animDuration);
        hideSeekBarAnimator = ObjectAnimator.ofFloat(screenSeekBar, "translationY", 0, seekBarOffset).setDuration(animDuration);
    }

    /**
     * Both observers are bound to this activity's lifecycle. The LiveInfo stream drives
     * onBookInfoLoaded (status and tabs), and the LiveInfoBean stream drives onLiveInfoLoaded
     * (certificate button and playback).
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(LiveViewModel.class);
        viewModel.getLiveBeanData().observe(this, liveInfo -> {
            onBookInfoLoaded(liveInfo);
        });
        viewModel.getLiveInfoData().observe(this, liveInfoBean -> {
            onLiveInfoLoaded(liveInfoBean);
        });
    }

    private void updateTitleAndAuthor(BookDetail bookDetail) {
        TextFormatUtils.setTextIfValid(titleView, bookDetail.book.name);
        // The author text is the string resource prefix followed by author2.
        TextFormatUtils.setTextIfValid(authorView, getString(R.string.live_author) + bookDetail.book.author2);
    }

    /**
     * When visible, only the seek bar for the current orientation is shown along with the time,
     * play and speed views. When hidden, both seek bars go, but totalTimeView stays in landscape.
     * onBookInfoLoaded and updateLiveStatusViews hide these controls for live status 2.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            if (isLandscape()) {
                landSeekBar.setVisibility(View.VISIBLE);
            } else {
                screenSeekBar.setVisibility(View.VISIBLE);
            }

            totalTimeView.setVisibility(View.VISIBLE);
            totalTimeScreenView.setVisibility(View.VISIBLE);
            timeLineView.setVisibility(View.VISIBLE);
            playPortraitButton.setVisibility(View.VISIBLE);
            speedView.setVisibility(View.VISIBLE);
        } else {
            landSeekBar.setVisibility(View.GONE);
            screenSeekBar.setVisibility(View.GONE);
            if (isLandscape()) {
                totalTimeView.setVisibility(View.VISIBLE);
            } else {
                totalTimeView.setVisibility(View.GONE);
            }
            totalTimeScreenView.setVisibility(View.GONE);
            timeLineView.setVisibility(View.GONE);
            playPortraitButton.setVisibility(View.GONE);
            speedView.setVisibility(View.GONE);
        }
    }

    private void updatePlayButtonIcon() {
        if (isLivePlaying()) {
            playPortraitButton.setImageResource(R.mipmap.btn_multimedia_video_pause);
        } else {
            playPortraitButton.setImageResource(R.mipmap.btn_multimedia_video_play);
        }
    }

    /**
     * State 3 counts as playing; the play icon, volume reset, statistics and scale-mode logic all
     * test it through this method.
     */
    private boolean isLivePlaying() {
        return playerState == 3;
    }

    /**
     * Player state 3 counts as playing (see isLivePlaying). State 6 sends the session data, state
     * 4 sends the exit data, and state 7 (error) dismisses the loading dialog, resets the center
     * button from the live status and also sends the exit data.
     */
    private void onPlayerStateChanged(int newState) {
        Log.e(LOG_TAG, " >>> onStateChanged: " + newState);
        playerState = newState;
        updatePlayButtonIcon();

        // Each time playback reaches state 3 the volume is set back to full and the slider moves
        // to 100, replacing any level chosen earlier.
        if (isLivePlaying()) {
            volumeSeekBar.setProgress(100);
            videoView.setVolume(1.0f);
        }

        if (playerState == 6) {
            reportPlaybackData();
        }

        if (playerState == 4) {
            reportPlaybackExit();
        }

        if (playerState == 7) {
            Log.e(LOG_TAG, "onLiveStateChange <显示中间播放Btn> ");
            // The source failed: the loading dialog shown since playUrl goes, as in onPlayerPrepared.
            WaitDialog.dismiss();
            updateCenterPlayButton();
            reportPlaybackExit();
        } else if (isLivePlaying()) {
            centerPlayButton.setVisibility(View.GONE);
            //发送统计数据
            if (!StudyTimer.getInstance().isRunning()) {
                LiveInfoBean bean = LiveManager.getInstance().getLiveInfoBean();
                int status = Integer.parseInt(LiveManager.getInstance().getLiveInfo().getLiveStatus());
                if (status == 2) {
                    startStatistics(bean);
                }
            }

            int startTime;
            int currentTime;
            int maxTime;
            int currentPlayTime;

            boolean isBegin = false;
            // The first state-3 entry stores now, in epoch seconds, as the heartbeat start and
            // marks the heartbeat, then sends a begin heartbeat. Later entries reuse the stored
            // start and report elapsed time instead.
            if (LiveManager.getInstance().isHeartbeatStarted()) {
                startTime = LiveManager.getInstance().getStartSeconds();
                maxTime = Math.round(videoView.getDuration() / 1000.0f);
                currentTime = Math.round(currentPosition / 1000.0f);
                currentPlayTime = Math.round(LiveManager.getInstance().getElapsedMillis() / 1000.0f);

                Log.e(LOG_TAG, "========== <心跳统计-2>=============== ");
                Log.v(LOG_TAG, "(心跳统计)开始时间== " + startTime);
                Log.v(LOG_TAG, "(心跳统计)最大播放时间== " + currentPlayTime);
                Log.v(LOG_TAG, "(心跳统计)当前播放时间== " + currentTime);
                Log.v(LOG_TAG, "(心跳统计)视频最大时间== " + maxTime);
                Log.e(LOG_TAG, "========== <心跳统计-2>=============== ");

            } else {
                startTime = (int) (System.currentTimeMillis() / 1000);
                LiveManager.getInstance().setStartSeconds(startTime);
                LiveManager.getInstance().markHeartbeat();
                maxTime = Math.round(videoView.getDuration() / 1000.0f);
                currentTime = Math.round(currentPosition / 1000.0f);

                Log.e(LOG_TAG, "========== <心跳统计-1>=============== ");
                Log.v(LOG_TAG, "(心跳统计)开始时间== " + startTime);
                Log.v(LOG_TAG, "(心跳统计)最大播放时间== " + currentTime);
                Log.v(LOG_TAG, "(心跳统计)当前播放时间== " + currentTime);
                Log.v(LOG_TAG, "(心跳统计)视频最大时间== " + maxTime);
                Log.e(LOG_TAG, "========== <心跳统计-1>=============== ");

                isBegin = true;
            }

            //发送心跳统计数据
            reportHeartbeat(isBegin);

            if (currentLesson != null) {
                PlayLessonEvent playLessonEvent = new PlayLessonEvent(currentLesson);
                EventBus.getDefault().post(playLessonEvent);
                currentLesson = null;
            }
        }
    }

    /**
     * Pausing produces a state callback, and onPlayerStateChanged reacts to it with the icon swap
     * and the exit report.
     */
    private void pausePlayback() {
        videoView.pause();
    }

    /**
     * After playback has ended (state 6) the source is prepared again so play restarts it from the
     * beginning; in other states play simply resumes.
     */
    private void resumeOrReplay() {
        if (playerState == 6) {
            Log.v(LOG_TAG, " <重播> ");
            videoView.prepare();
        } else {
            Log.v(LOG_TAG, " <继续播放> ");
        }
        videoView.play();
    }

    /**
     * 更新底部全屏按钮Icon
     */
    private void updateFullscreenIcon() {
        if (isLandscape()) {  //需要竖屏
            zoomButton.setImageResource(R.mipmap.icon_off_screen);
        } else {
            zoomButton.setImageResource(R.mipmap.icon_full_screen);
        }
    }

    /**
     * 更新浮动证书按钮的显示状态
     */
    private void updateCertificateButton(LiveInfoBean bean) {
        String progressId;

        try {
            progressId = bean.getProgressId();

            if (BaseApplication.instance.getMember().isTypeTwo() || TextUtils.isEmpty(progressId)) {
                certificateView.setVisibility(View.GONE);
            } else {
                certificateView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            certificateView.setVisibility(View.GONE);
            Log.e(LOG_TAG, " setViews Error: " + ex.toString());
        }
    }

    private void showCenterPlayButton() {
        Log.e(LOG_TAG, " <显示中间播放Btn> ");
        centerPlayButton.setVisibility(View.VISIBLE);
    }

    /**
     * 更新中间播放按钮
     */
    private void updateCenterPlayButton() {
        int status = Integer.parseInt(LiveManager.getInstance().getLiveInfo().getLiveStatus());
        switch (status) {
            case 1:
            case 2:
                centerPlayButton.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                centerPlayButton.setVisibility(View.GONE);
                break;
            case 5:
                centerPlayButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A null or empty URL still yields a source with no URI, which is then set and prepared. The
     * wait dialog shown here is dismissed by onPlayerPrepared or by state 7, and the center button
     * is hidden once play is requested.
     */
    private void playUrl(String url) {
        UrlSource urlSource = new UrlSource();
        if (!TextUtils.isEmpty(url)) {
            Log.v(LOG_TAG, "  ============== <直播地址> " + url);
            urlSource.setUri(url);
        }

        videoView.setDataSource(urlSource);
        videoView.prepare();
        WaitDialog.show("");
        videoView.play();
        centerPlayButton.setVisibility(View.GONE);
    }


    /**
     * 初始化播放器界面视图状态
     */
    private void initViewState() {
        volumeSeekBar.setMax(100);
        volumeSeekBar.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        titleScreenView.setVisibility(View.GONE);
        projectionLayout.setVisibility(View.GONE);
        TimeFormatUtil.setTimeText(totalTimeView, 0);
    }


    /**
     * Only position updates are handled. The millisecond position is cast to int, moves both seek
     * bars, is saved for reports and is shown in totalTimeView, while the duration goes to
     * totalTimeScreenView in onPlayerPrepared.
     */
    private void onPlayerInfo(InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            long position = infoBean.getExtraValue();
            Log.v(LOG_TAG, "=========== 当前播放进度 (毫秒) ======== " + position);

            int intPosition = (int) position;
            setPlayProgress(intPosition);
            currentPosition = position;
            TimeFormatUtil.setTimeText(totalTimeView, intPosition);

            /**
             * 播放进度的时间回调
             */
            LiveManager.getInstance().setCurrentPosition(intPosition);
        }
    }

    /**
     * The final certificate report is sent only in live mode with the timer running; replays end
     * without one.
     */
    private void onPlayCompleted() {
        Log.e(LOG_TAG, " >>>> 播放完成 <<<< ");
        /**
         * 视频播放完成
         */
        if (LiveManager.getInstance().isLiveMode() && StudyTimer.getInstance().isRunning()) {
            //播放完成，完成学习任务
            reportStatistics(false);
        }
    }

    private void showControlBar() {
        controlBarVisible = true;
        toggleControlBar();
    }


    /**
     * The duration in milliseconds becomes the maximum of both seek bars, so their progress
     * matches the positions from onPlayerInfo.
     */
    private void onPlayerPrepared() {
        // The source is open: the loading dialog shown since playUrl goes.
        WaitDialog.dismiss();
        AliyunRenderView viewPlayer = this.videoView;
        if (viewPlayer != null) {
            MediaInfo mediaInfo = viewPlayer.getMediaInfo();
            if (mediaInfo != null) {
                mediaInfo.getVideoId();
            }
        }

        long duration = this.videoView.getDuration();
        Log.e(LOG_TAG, " onPrepared: 视频总时长==" + duration);

        int durationInt = (int) duration;

        setSeekMax(durationInt);
        TimeFormatUtil.setTimeText(totalTimeScreenView, durationInt);
    }

    private void onTrackReady2(MediaInfo info) {
        if (info != null) {
            long bitRate = info.getTotalBitrate();
            if (bitRate == 0) {
                List<TrackInfo> tcks = info.getTrackInfos();
                int size = tcks.size();
                if (size > 0) {
                    long bitr = tcks.get(0).videoBitrate;
                }
            }
        }
    }

    private void setSeekMax(int max) {
        landSeekBar.setMax(max);
        screenSeekBar.setMax(max);
    }

    /**
     * Stores the book and the first lesson whose isAvailable is true. If no lesson is available,
     * the previously stored lesson stays; a null detail stores nothing.
     */
    private void applyBookDetail(BookDetail bookDetail) {
        if (bookDetail != null) {
            Book book = bookDetail.book;

            LiveManager.getInstance().setBook(book);

            for (LessonItem item : bookDetail.course.lessons) {
                if (item.isAvailable()) {
                    LiveManager.getInstance().setLesson(item);
                    break;
                }
            }
        }
    }

    /**
     * A null bean leaves the previously stored bean in place but still updates the button and
     * starts playback. The center button is shown and then hidden again by playUrl. Without a
     * stored LiveInfo the stream URL stays null.
     */
    private void onLiveInfoLoaded(LiveInfoBean bean) {
        Log.e(LOG_TAG, " ============获取到LiveInfo 数据,绘制UI=========== ");
        if (bean != null) {
            LiveManager.getInstance().setLiveInfoBean(bean);
        }
        //更新Certificate 按钮
        updateCertificateButton(bean);
        //显示中间播放Btn。
        showCenterPlayButton();

        LiveInfo info = LiveManager.getInstance().getLiveInfo();
        String boLiuAddress = null;

        if (info != null) {
            boLiuAddress = info.getBoLiuAddr().getM3u8Url();
        }

        playUrl(boLiuAddress);
    }

    /**
     * Controls are first made visible, and the status switch may then change them; status 2 hides
     * them again. Status 3 shows the bars, cancels auto-hide and makes the video area unclickable,
     * so the bars stay put. This method reads the book detail from LiveManager, so
     * getBookInfoEvent must already have stored it.
     */
    private void onBookInfoLoaded(LiveInfo info) {
        if (info != null) {
            Log.e(LOG_TAG, " ============获取到BookInfo 数据,绘制UI=========== ");

            setControlsVisible(true);
            LiveManager.getInstance().setLiveInfo(info);
            int liveStatus = Integer.parseInt(info.getLiveStatus());

            topLayout.setClickable(true);
            int bg = R.drawable.bg_cus_status_grary;
            String color = "#59000000";

            switch (liveStatus) {
                case 1: //未开始
                    LiveManager.getInstance().setLiveActive(false);
                    TextFormatUtils.setTextIfValid(statusView, "未开始");
                    statusView.setTextColor(ColorUtils.string2Int(color));
                    statusView.setBackground(getResources().getDrawable(bg));
                    break;
                case 2:  //直播中
                    LiveManager.getInstance().setLiveActive(true);
                    TextFormatUtils.setTextIfValid(statusView, "●直播中");
                    statusView.setTextColor(ColorUtils.string2Int("#ffffffff"));
                    statusView.setBackground(getResources().getDrawable(R.drawable.bg_cus_status_green));
                    setControlsVisible(false);
                    break;
                case 3: //直播已结束
                    LiveManager.getInstance().setLiveActive(false);
                    TextFormatUtils.setTextIfValid(statusView, "已结束");
                    statusView.setTextColor(ColorUtils.string2Int(color));
                    statusView.setBackground(getResources().getDrawable(R.drawable.bg_cus_status_grary));
                    //显示提示，显示控制栏
                    tipsView.setVisibility(View.VISIBLE);
                    projectionLayout.setVisibility(View.VISIBLE);
                    tipsView.setText("直播已结束");
                    centerPlayButton.setVisibility(View.GONE);
                    showControlBar();
                    cancelAutoHide();
                    topLayout.setClickable(false);
                    break;
                case 4:  //回放生成中
                    LiveManager.getInstance().setLiveActive(false);
                    TextFormatUtils.setTextIfValid(statusView, "回放生成中");
                    statusView.setTextColor(ColorUtils.string2Int("#ffff9a3d"));
                    statusView.setBackground(getResources().getDrawable(R.drawable.bg_cus_status));
                    //显示回放中提示
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("回放生成中...");
                    centerPlayButton.setVisibility(View.GONE);
                    break;
                case 5:  //回放中
                    LiveManager.getInstance().setLiveActive(false);
                    TextFormatUtils.setTextIfValid(statusView, "直播回放");
                    statusView.setTextColor(ColorUtils.string2Int("#ffff9a3d"));
                    statusView.setBackground(getResources().getDrawable(R.drawable.bg_cus_status));
                    break;
            }

            //设置日期和时间
            String startTimeLong = info.getStartPeriodTime();
            String endTimeLong = info.getEndPeriodTime();
            Log.d(LOG_TAG, " 直播时间 ===>  " + startTimeLong + " --- " + endTimeLong);
            long startL = Long.parseLong(startTimeLong) * 1000;
            long endL = Long.parseLong(endTimeLong) * 1000;
            String startTime = DateUtils.formatTime(startL, "yyyy-MM-dd HH:mm");
            String endTime = DateUtils.formatTime(endL, "yyyy-MM-dd HH:mm");
            Log.d(LOG_TAG, " 直播时间 ===>  " + startTime + " --- " + endTime);
            Log.d(LOG_TAG, " 直播时间（转化后）===>  " + DateRangeFormatter.formatRange(startTimeLong, endTimeLong));
            TextFormatUtils.setTextIfValid(dataView, DateRangeFormatter.formatRange(startTimeLong, endTimeLong));

            BookDetail bookDetail = LiveManager.getInstance().getBookDetail();

            //更新标题和作者
            updateTitleAndAuthor(bookDetail);
            //更新tab
            setupTabs(bookDetail);
        }
    }

    /**
     * Showing also schedules the auto-hide task, whereas hiding only runs the animators; the
     * header, footer and seek bar always move together.
     */
    private void toggleControlBar() {
        if (controlBarVisible) {
            Log.v(LOG_TAG, " ==== 显示功能栏 ==== ");
            showHeaderAnimator.start();
            showFooterAnimator.start();
            showSeekBarAnimator.start();
            scheduleAutoHide();
        } else {
            Log.v(LOG_TAG, " ==== 隐藏功能栏 ==== ");
            hideHeaderAnimator.start();
            hideFooterAnimator.start();
            hideSeekBarAnimator.start();
        }
    }


    private void applySpeed(float speed) {
        videoView.setSpeed(speed);
    }

    /**
     * Sets visibility, orientationMode and the header background for the current orientation
     * without touching window flags or constraints; onCreate uses it for the starting layout.
     */
    private void updateLayoutForOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                screenSeekBar.setVisibility(View.VISIBLE);
                landSeekBar.setVisibility(View.GONE);
                orientationMode = 0;
                headerLayout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_multimedia_video_headerbar_gradiant));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                screenSeekBar.setVisibility(View.GONE);
                landSeekBar.setVisibility(View.VISIBLE);
                orientationMode = 1;
                headerLayout.setBackground(ResourceUtils.getDrawable(R.drawable.bg_multimedia_video_headerbar_solid));
                break;
        }
    }

    /**
     * In landscape the book name is shown as the title; if no detail is stored yet, the title view
     * keeps its current state.
     */
    private void updateTitleView() {
        if (!isLandscape()) {
            titleScreenView.setVisibility(View.GONE);
        } else {
            if (LiveManager.getInstance().getBookDetail() == null) return;
            titleScreenView.setText(LiveManager.getInstance().getBookDetail().book.name);
            titleScreenView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 1.0 and 2.0 have their own strings, 0.5 and 1.5 go through one format string, and any other
     * value, such as 1.25, goes through the other. These values are exact in binary, so the float
     * equality tests match them. The speed is then applied to the player.
     */
    private void updateSpeedText(TextView speedText) {
        float speed = PlaybackPrefs.getSpeed();
        String text;

        if (speed == 1.0f) {
            text = BaseApplication.instance.getString(R.string.playback_speed_1x);
        } else if (speed == 0.5f || speed == 1.5f) {
            text = BaseApplication.instance.getString(R.string.playback_speed_x1, speed);
        } else if (speed == 2.0f) {
            text = BaseApplication.instance.getString(R.string.playback_speed_2x);
        } else {
            text = BaseApplication.instance.getString(R.string.playback_speed_x2, speed);
        }

        speedText.setText(text);
        applySpeed(speed);
    }

    /**
     * Removing first keeps at most one pending auto-hide, so every fresh show restarts the full
     * 5000 ms wait.
     */
    private void scheduleAutoHide() {
        uiHandler.removeCallbacks(autoHideTask);
        uiHandler.postDelayed(autoHideTask, 5000);
    }

    private void cancelAutoHide() {
        Log.v(LOG_TAG, " ==== 取消自动隐藏功能栏 ===");
        uiHandler.removeCallbacks(autoHideTask);
    }

    /**
     * Acts only while playing and in landscape, where the player is switched to aspect fit. The
     * video and view sizes are only logged.
     */
    private void adjustScaleMode() {
        if (isLivePlaying()) {
            if (videoView != null) {
                int videoHigh = videoView.getAliPlayer().getVideoHeight();
                int videoWidth = videoView.getAliPlayer().getVideoWidth();
                int viewHigh = videoView.getHeight();
                int viewWidth = videoView.getWidth();
                Log.e(LOG_TAG, " <视频宽高> videoHigh==" + videoHigh + " videoWidth==" + videoWidth);
                Log.e(LOG_TAG, " <控件宽高> viewHigh==" + viewHigh + " viewWidth==" + viewWidth);

                if (isLandscape()) {
                    videoView.getAliPlayer().setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                }
            }
        }
    }

    /**
     * Animators are rebuilt before the layout is applied. The title, status views, fullscreen icon
     * and scale mode then follow the new orientationMode, which is why applyOrientationLayout runs
     * before them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.v(LOG_TAG, " ========屏幕旋转====== ");
        initAnimators();
        applyOrientationLayout();
        updateTitleView();
        // updateLiveStatusViews parses the live status, so it needs the LiveInfo from
        // onBookInfoLoaded. A rotation before that data arrives leaves the status views as they are.
        updateLiveStatusViews();
        updateFullscreenIcon();
        adjustScaleMode();
        PlaybackSpeedFragment.refresh(getSupportFragmentManager());
    }


    /**
     * The order matters: the handler and auto-hide task exist before anything can schedule them,
     * EventBus is registered and the view model created before readIntentExtras starts the load,
     * views are bound before any method touches them, and the player listeners are in place before
     * any data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiHandler = new Handler();
        autoHideTask = new LiveActivity.AutoHideTask();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        StudyTimer.getInstance().addListener(this);
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_live_main);

        DialogX.globalStyle = new DialogStyle();
        WaitDialog.build();
        initViewModel();
        bindViews();
        initViewState();
        updateLayoutForOrientation();
        initAnimators();

        setupPlayerListeners();
        toggleControlBar();

        bindListeners();
        readIntentExtras();
    }

    /**
     * lessonListener is created once here, which must happen before setupTabs passes it to the
     * pager adapter.
     */
    private void bindListeners() {
        if (lessonListener == null) {
            lessonListener = this.new InnerListener();
        }
        volumeButton.setOnClickListener(this);
        returnFullButton.setOnClickListener(this);
        playPortraitButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        centerPlayButton.setOnClickListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(screenVolumeListener);
        screenSeekBar.setOnSeekBarChangeListener(screenProgressListener);
        landSeekBar.setOnSeekBarChangeListener(landProgressListener);
        zoomButton.setOnClickListener(this);
        speedView.setOnClickListener(this);
        certificateView.setOnClickListener(this);
    }

    /**
     * 音量调节SeekBar
     */
    private final SeekBar.OnSeekBarChangeListener screenVolumeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            videoView.setVolume(progress / 100.0f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * 横屏底部进度条
     */
    private final SeekBar.OnSeekBarChangeListener landProgressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Seeks only when the finger is lifted, with accurate mode, to a position in milliseconds;
        // a progress of 0 does not seek.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = landSeekBar.getProgress();
            if(progress > 0){
                videoView.seekTo(progress, IPlayer.SeekMode.Accurate);
            }
        }
    };

    /**
     * 竖屏底部进度条
     */
    private final SeekBar.OnSeekBarChangeListener screenProgressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Same rule as the landscape bar: the seek happens on release, and a progress of 0 is
        // skipped.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = screenSeekBar.getProgress();
            if(progress > 0){
                videoView.seekTo(progress, IPlayer.SeekMode.Accurate);
            }
        }
    };

    /**
     * After the player is stopped and released, the session and exit reports are sent, pending
     * handler posts including auto-hide are cleared, LiveManager is released and cleared, and the
     * EventBus registration ends before super.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stop();
            videoView.release();
        }

        reportPlaybackData();
        reportPlaybackExit();
        uiHandler.removeCallbacksAndMessages(null);
        LiveManager.getInstance().release();
        LiveManager.clear();
        EventBus.getDefault().unregister(this);
        // The screen left no longer reports its book's study time on the timer's ticks.
        StudyTimer.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Sends the session-end data: elapsed play seconds, position seconds and duration seconds, for
     * example 65400 ms elapsed giving 65, with the stored start seconds as a string.
     */
    private void reportPlaybackData() {
        int startTime = Math.round(LiveManager.getInstance().getElapsedMillis() / 1000.0f);
        int currentTime = Math.round(currentPosition / 1000.0f);
        int maxTime = Math.round(videoView.getDuration() / 1000.0f);
        int startSeconds = LiveManager.getInstance().getStartSeconds();

        viewModel.stopStatisticSession(LiveManager.getInstance().getBook(), LiveManager.getInstance().getLesson(), startTime, currentTime, maxTime, String.valueOf(startSeconds), this);

    }

    /**
     * Carries the same values as reportPlaybackData, but stopStatisticEvent takes the
     * start-seconds string before the position and duration, so the argument order differs between
     * the two calls.
     */
    private void reportPlaybackExit() {
        int startTime = Math.round(LiveManager.getInstance().getElapsedMillis() / 1000.0f);
        int startSeconds = LiveManager.getInstance().getStartSeconds();
        int currentTime = Math.round(currentPosition / 1000.0f);
        int maxTime = Math.round(videoView.getDuration() / 1000.0f);

        viewModel.stopStatisticEvent(LiveManager.getInstance().getBook(), LiveManager.getInstance().getLesson(), startTime, String.valueOf(startSeconds), currentTime, maxTime, this);

    }

    /**
     * On each focus gain while resumed and in live mode, the stream is played again from the
     * stored LiveInfo, for example after a dialog over this screen closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (resumed) {
                if (LiveManager.getInstance().isLiveMode()) {
                    Log.e(LOG_TAG, "onWindowFocusChanged:  直播状态 ");
                    //直播状态
                    LiveInfo info = LiveManager.getInstance().getLiveInfo();
                    String boLiuAddress = null;

                    if (info != null) {
                        boLiuAddress = info.getBoLiuAddr().getM3u8Url();
                    }
                    playUrl(boLiuAddress);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUpdate(SpeedChangeEvent event) {
        updateSpeedText(speedView);
    }

    /**
     * Plays the lesson carried by the event; exceptions are logged and the current playback
     * continues.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void performClick(PerformClickEvent event) {
        try {
            playNextLesson(event.lesson, event.book);
        } catch (Exception e) {
            Log.e(LOG_TAG, "performClick Error " + e);
        }

    }

    /**
     * Each timer tick sends an end-type certificate report with the study time accumulated so far;
     * the seconds argument is not used.
     */
    @Override
    public void onTick(int seconds) {
        reportStatistics(false);
    }

    /**
     * A begin heartbeat sends the current position as the play duration and now, in epoch seconds,
     * as the start. A later heartbeat sends the elapsed play time and the stored start. Both send
     * the position and the duration in seconds.
     */
    private void reportHeartbeat(boolean isBegin) {
        LiveViewModel viewModel = this.viewModel;
        Book book = LiveManager.getInstance().getBook();
        LessonItem lesson = LiveManager.getInstance().getLesson();
        int startTime;
        int playDuration;
        if (isBegin) {
            playDuration = Math.round(currentPosition / 1000.0f);
            //起始时刻（秒）
            startTime = (int) (System.currentTimeMillis() / 1000);
        } else {
            playDuration = Math.round(LiveManager.getInstance().getElapsedMillis() / 1000.0f);
            startTime = LiveManager.getInstance().getStartSeconds();
        }
        String cTime = String.valueOf(startTime);
        int currentTime = Math.round(currentPosition / 1000.0f);

        int fullPlayDuration = Math.round(videoView.getDuration() / 1000.0f);

        viewModel.startStatistic(book, lesson, playDuration, cTime, currentTime, fullPlayDuration, this);
    }

    /**
     * 更新直播功能栏状态
     */
    private void updateLiveStatusViews() {
        LiveInfo liveInfo = LiveManager.getInstance().getLiveInfo();
        if (liveInfo == null) return;
        int liveStatus = Integer.parseInt(liveInfo.getLiveStatus());
        switch (liveStatus) {
            case 3:  //直播已结束
                tipsView.setVisibility(View.VISIBLE);
                projectionLayout.setVisibility(View.VISIBLE);
                tipsView.setText("直播已结束");
                break;
            case 4: //回放生成
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText("回放生成中...");
                break;
            default:
                tipsView.setVisibility(View.GONE);
                projectionLayout.setVisibility(View.GONE);
                break;
        }

        if(liveStatus == 2){
            setControlsVisible(false);
        }
    }
}
