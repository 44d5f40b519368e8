/*
 * Shows a spoken exam lesson: it reads book data passed in the intent, picks one lesson, then
 * downloads that lesson's file, parses it and hands it to an exam fragment laid over the content.
 * onCreate binds the views, sets up the volume bar and calls parseBookInfo, which calls
 * selectCurrentLesson; onPostCreate then checks permissions and reaches downloadLessonInfo through
 * onPermissionGranted. The lesson index and book id are static, so they outlive one instance and
 * decide which lesson the next visit opens. Any failure while downloading or parsing clears the
 * loading flag and leaves the screen. In history mode no permissions are asked for and nothing is
 * downloaded.
 */
package com.bravano.vvportal.exam.ncee;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.course.NeccExamFragment;

import network.UserApi;

import audio.OralSimuUtil;

import androidx.core.content.ContextCompat;

import app.core.FileDownloader;
import app.core.MessageDialog;

import app.bookmeta.Channel;
import app.bookmeta.Series;

import app.bookview.TipDialogs;

import app.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import style.DialogStyle;

public class NceeActivity extends HostActivity {

    private static final String TAG = "NceeActivity";
    /**
     * Static so it survives between openings of this screen in one process; -1 means no lesson has
     * been picked yet, and updateLearnedIndex advances it on each return to the same book.
     */
    private static int learnedLessonIndex = -1;
    /**
     * Book whose lessons learnedLessonIndex counts; a different book id resets the index to 0.
     */
    private static String lastBookId;
    /**
     * Read from the "isHisthoy" extra; when true, onPostCreate neither asks for permissions nor
     * downloads.
     */
    private boolean historyMode = false;
    /**
     * Stops downloadLessonInfo from starting a second download while one runs; it is cleared when
     * parsing starts or on failure.
     */
    private boolean loadingLessonInfo = false;
    /**
     * Tip that explains the system permission prompt while it is shown; it is dismissed when the
     * result arrives.
     */
    private MessageDialog permissionDialog = null;

    @BindView(R.id.oralsimu_history_viewport_container)
    ConstraintLayout histortRootView;

    @BindView(R.id.orasimu_act_title)
    TextView titleView;
    @BindView(R.id.oralsimu_bottom_label)
    TextView bottomLabelView;
    @BindView(R.id.oralsimu_bottom_voice)
    ImageView bottomVoiceView;
    @BindView(R.id.oralsimu_bottom_volume)
    ImageButton bottomVolumeBtn;
    @BindView(R.id.oralsimu_volume_seekbar)
    SeekBar volumeSeekBar;

    private AudioManager audioManager;      //音量管理

    //传入的书籍及课时数据
    private JSONObject bookInfo;
    private JSONObject bookJson;
    private JSONArray lessonArray;
    /**
     * Lesson picked by selectCurrentLesson, with "book_id" and "ststus" written into it; its
     * "lesson_file_url"."zkky_url" gives the file to download.
     */
    private JSONObject currentLesson;
    /**
     * Parsed content of the downloaded lesson file; its "info"."group_name" becomes the title.
     */
    private JSONObject lessonDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ncee_detail);
        com.kongzue.dialogx.DialogX.globalStyle = new DialogStyle();
        // Views must be bound before setupBottomViews touches them, and the book is parsed here so
        // the lesson is chosen before onPostCreate starts the download.
        ButterKnife.bind(this);
        historyMode = getIntent().getBooleanExtra("isHisthoy", false);
        setupBottomViews();
        // With no extra the string is null, every JSON field stays null, and selectCurrentLesson
        // stops in its catch, so downloadLessonInfo later finds no lesson and leaves.
        String bookInfoStr = getIntent().getStringExtra("bookInfoStr");
        parseBookInfo(bookInfoStr);
    }


    /**
     * These HostActivity callbacks are left empty, so this screen does nothing on them.
     */
    @Override
    protected void onOrderChanged(Channel ch, Series series, boolean u2Flag) {

    }

    @Override
    protected void configureContentView() {

    }

    @Override
    public void onReadyEmpty() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Starts at once only if both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are already granted;
        // otherwise both are requested under code 1001 and a tip explains why.
        if (!historyMode) {
            if (ContextCompat.checkSelfPermission(NceeActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(NceeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                ActivityCompat.requestPermissions(NceeActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                permissionDialog = TipDialogs.showTip(NceeActivity.this, "录音、存储权限获取目的", "进行口语答题时调用录音、评分");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // Results come in the order requested, so only the RECORD_AUDIO result decides whether
            // to go on; an empty array, as when the request is cut short, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                onAudioPermissionDenied();
            }
            // The tip is dismissed on both outcomes.
            if (permissionDialog != null) permissionDialog.dismiss();
        }
    }

    private void initVolumeControl() {
        // mutate() gives each drawable its own state, so the blue tint does not spread to other
        // seek bars that share the resource.
        Drawable progressDrawable = volumeSeekBar.getProgressDrawable().mutate();
        progressDrawable.setColorFilter(Color.argb(255, 66, 135, 208), PorterDuff.Mode.SRC_IN);
        volumeSeekBar.setProgressDrawable(progressDrawable);

        Drawable thumb = volumeSeekBar.getThumb().mutate();
        thumb.setColorFilter(Color.argb(255, 66, 135, 208), PorterDuff.Mode.SRC_IN);
        volumeSeekBar.setThumb(thumb);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar maps straight onto the music stream: its max is the stream's max and its
        // progress is the current volume index, so max 15 and volume 7 puts the thumb near the
        // middle.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        int progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setProgress(progress);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
                // Each change, including ones set from code, writes the volume with flags 0, so no
                // system volume panel appears.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, p, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The bar starts hidden.
        volumeSeekBar.setVisibility(View.GONE);
    }

    /**
     * 选定显示的lesson
     */
    private void selectCurrentLesson() {
        // Any exception, such as a null bookJson or lessonArray or a missing or non-numeric
        // "book_trial" that parseInt rejects, is printed and ends the method.
        try {
            String book_id = bookJson.optString("book_id");
            int trialLength = Integer.parseInt(bookJson.optString("book_trial"));
            AppLogger.debug(TAG, " ======================================= ");
            AppLogger.debug(TAG, " 试读章节 index== " + trialLength);
            updateLearnedIndex(book_id, trialLength, getIntent().getBooleanExtra("isShidu", false));
            String debugInfo;
            JSONObject lessonObject;
            // An index at or past the end wraps back to the first lesson; with 3 lessons and index
            // 3, lesson 0 is used.
            if (learnedLessonIndex < lessonArray.length()) {
                debugInfo = " 索引有效 length== " + lessonArray.length() + " learnedLessonIndex==" + learnedLessonIndex;
            } else {
                learnedLessonIndex = 0;
                debugInfo = " 索引无效 length== " + lessonArray.length() + " learnedLessonIndex==" + learnedLessonIndex;
            }
            AppLogger.debug(TAG, debugInfo);
            // With an empty lesson array even index 0 is out of range, so this throws and the
            // method stops.
            lessonObject = lessonArray.getJSONObject(learnedLessonIndex);
            AppLogger.debug(TAG, " ======================================= ");
            // Checks an earlier lesson of the same book that was the first lesson: if it is
            // "finished", currentLesson moves to the second lesson, or stays on the only one; if
            // not, the first lesson is picked.
            if (currentLesson != null) {
                if (book_id.equals(currentLesson.optString("book_id"))) {
                    //与第一个课时的id一样时, 已完成则取第二个
                    String lastLessonId = currentLesson.optString("id");

                    if (lessonArray.length() > 0) {
                        JSONObject firstLeson = lessonArray.getJSONObject(0);
                        if (firstLeson.optString("id").equals(lastLessonId)) {
                            if (firstLeson.optString("ststus").equals("finished")) {
                                currentLesson = (lessonArray.length() - 1) > 0 ? lessonArray.optJSONObject(1) : lessonArray.optJSONObject(0);
                            } else {
                                lessonObject = firstLeson;
                            }
                        }
                    }
                }
            }

            // The lesson is tagged in place, so the same object inside lessonArray changes too.
            lessonObject.put("book_id", book_id);
            lessonObject.put("ststus", "doing");
            currentLesson = lessonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新学习到的 Lesson 索引
     */
    private void updateLearnedIndex(String book_id, int trialLength, Boolean isShidu) {
        // A new or changed book stores its id and resets to 0. On the same book with an index set,
        // the index moves forward by one and is kept while it is inside the trial range or when
        // not in trial mode. With trialLength 3 and isShidu true, visits give 0, 1, 2, 0. The same
        // book with index -1 also falls through to 0.
        if (lastBookId == null || !book_id.equals(lastBookId)) {
            lastBookId = book_id; // 实际上为lessons 所属book id
        } else if (learnedLessonIndex != -1) { // 不为初次进入, 更新index记录
            learnedLessonIndex++;
            if (learnedLessonIndex < trialLength || !isShidu) return;
        }

        learnedLessonIndex = 0; // 重置index
    }

    /**
     * 从网络获得题目信息
     */
    private void downloadLessonInfo() {
        // Without a chosen lesson there is nothing to fetch, so the screen is left.
        if (currentLesson == null) {
            onLessonInfoFailed();
            return;
        }
        // A call made while a download is running returns without doing anything.
        if (loadingLessonInfo) return;
        loadingLessonInfo = true; // 标记正在加载中
        if (UserApi.isNetworkConnected()) {
            try {
                //获取完整下载地址
                String lessonUrl = BaseApplication.instance.appConfig.baseUrl + "/" + currentLesson.optJSONObject("lesson_file_url").optString("zkky_url");
                AppLogger.debug(TAG, "<getLessonInfo> url==" + lessonUrl);
                // The download folder is kept per book id and lesson id.
                final String dir = OralSimuUtil.getOralSimuDir(NceeActivity.this, currentLesson.optString("book_id"), currentLesson.optString("id"));
                FileDownloader.getInstance().download(lessonUrl, dir,
                        new FileDownloader.DownloadCallback() {
                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onSuccess() {
                                try {
                                    //读取字符串
                                    String strResult = OralSimuUtil.readTextFile(NceeActivity.this, dir + FileDownloader.getFileName(lessonUrl));
                                    if (strResult != null) {
                                        parseLessonInfo(strResult);//开始加入题目
                                    } else {
                                        onLessonInfoFailed();
                                    }
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                    onLessonInfoFailed();
                                }
                            }

                            @Override
                            public void onFailure() {
                                // This path clears loadingLessonInfo and leaves the screen.
                                Log.e("Pader", "下载失败: ");
                                onLessonInfoFailed();
                            }
                        });
                // Return here so the failure call below is reached only when offline or when
                // starting the download threw.
                return;
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        onLessonInfoFailed();
    }

    private void onLessonInfoFailed() {
        // The flag is reset first so the guard in downloadLessonInfo does not block a later
        // attempt; the UI work is posted, so any thread may call this.
        loadingLessonInfo = false;
        // The download callbacks run on OkHttp's thread; the toast and back need the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishWithBack();
            }
        });
    }

    private void onAudioPermissionDenied() { // 口语权限获取失败
        showToast(R.string.oralsimu_audio_denied); // 提示无法启动口语模拟
        onBackPressed(); // 返回上一界面
    }

    private void onPermissionGranted() { // 权限获取成功
        downloadLessonInfo();
    }

    private void finishWithBack() { // 返回上一界面
        // Shows the load error before going back.
        showLoadError();
        onBackPressed();
    }

    private void parseBookInfo(String str) {
        // The fields are cleared first, so a failed parse leaves them null rather than holding an
        // earlier book. If "book" is missing, bookJson is null and the next call throws into the
        // catch.
        try {
            bookInfo = null;
            bookJson = null;
            lessonArray = null;
            if (str != null) {
                bookInfo = new JSONObject(str);
                bookJson = bookInfo.optJSONObject("book"); // 书籍信息
                bookJson.optJSONObject("book_extend_field"); // 扩展信息
                lessonArray = bookJson.optJSONArray("lesson"); // 课时列表
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse error; null fields then make selectCurrentLesson stop in its own
        // catch.
        selectCurrentLesson();
    }

    private void setupBottomViews() {
        // The voice icon starts disabled and half transparent, while the volume button is fully
        // shown and enabled.
        bottomVoiceView.setEnabled(false);
        bottomVoiceView.setAlpha(0.5f);
        bottomVolumeBtn.setAlpha(1.0f);
        bottomVolumeBtn.setEnabled(true);
        initVolumeControl();
    }


    private void parseLessonInfo(String strLessonInfo) {
        try {
            // Called from the download callback thread: the view changes are posted to the UI
            // thread, while addExamFragment runs on the calling thread. Invalid JSON lands in the
            // catch and leaves the screen.
            loadingLessonInfo = false; // 标记完成加载

            lessonDetail = new JSONObject(strLessonInfo);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    histortRootView.setVisibility(View.GONE);
                    titleView.setText(lessonDetail.optJSONObject("info").optString("group_name"));
                }
            });
            addExamFragment(); // 创建题目页面并传入数据
        } catch (Exception e) {
            e.printStackTrace();
            onLessonInfoFailed();
        }
    }

    //尚无题目页面时创建并传入课时数据
    private void addExamFragment() {
        // Reuses an existing fragment so its lesson data is not replaced; a new one gets the data
        // and is shown over the screen.
        NeccExamFragment fragment = (NeccExamFragment) getSupportFragmentManager().findFragmentByTag("frag_ncee_exam");
        if (fragment == null) {
            fragment = NeccExamFragment.newInstance();
            fragment.setLessonData(currentLesson, lessonDetail);
            // The fragment is added over android.R.id.content under the tag searched above;
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved, which can happen because this follows a background download.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "frag_ncee_exam").commitAllowingStateLoss();
        }
    }


}
