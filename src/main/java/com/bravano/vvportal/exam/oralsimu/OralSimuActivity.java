package com.bravano.vvportal.exam.oralsimu;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.domainname.app.R;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.exam.oralsimu.component.OralSimuHistoryAdapter;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.Result;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.ise.result.xml.XmlResultParser;
import com.stkouyu.SkEgnManager;
import com.stkouyu.listener.OnInitEngineListener;
import com.stkouyu.setting.EngineSetting;

import app.parse.ApiCallback;
import network.UserApi;
import audio.AudioRecorder;
import audio.JsonWrapper;
import audio.OralSimuUtil;
import app.core.FileDownloader;
import app.core.MessageDialog;
import app.log.AppLogger;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.prefs.AppPreferences;
import app.bookview.TipDialogs;
import app.bookview.TypeChecks;
import app.util.BroadcastSender;
import app.util.HashUtils;
import app.util.TextFormatUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 中考模拟
 */
public class OralSimuActivity extends HostActivity {
    /**
     * ButterKnife fills these view fields in onCreate right after setContentView, so they are null
     * before that point; initVolumeControl and every visibility change in this class depend on
     * that order.
     */
    @BindView(R.id.oralsimu_history_viewport_container)
    ConstraintLayout histortRootView;
    @BindView(R.id.oralsimu_history_panel)
    ConstraintLayout historyPanel;
    @BindView(R.id.orasimu_act_title)
    TextView titleView;
    @BindView(R.id.oralsimu_history_list_view)
    RecyclerView historyListView;
    @BindView(R.id.oralsimu_none_history_panel)
    ConstraintLayout noneHistoryPanel;
    @BindView(R.id.oralsimu_bottom_volume)
    ImageButton bottomVolumeBtn;
    @BindView(R.id.oralsimu_bottom_label)
    TextView bottomLabelView;
    @BindView(R.id.oralsimu_bottom_voice)
    ImageView bottomVoiceView;
    /**
     * setupVolumeSeekBar tints it, sizes it to the media stream's maximum volume and hides it, and
     * onVolumeButtonClick hides it again.
     */
    @BindView(R.id.oralsimu_volume_seekbar)
    SeekBar volumeSeekBar; // 音量进度条
    /**
     * Set from onExamFinished (the duration cast to int), reset to 0 each time showExamFragment
     * runs, and sent as time_consuming in the upload base data.
     */
    public int timeConsuming = 0;


    /**
     * Static, so it survives this activity being closed and reopened in the same process; -1 means
     * no lesson has been picked yet. updateLearnedIndex moves it and checkTrialPermission wraps it
     * to 0 when it reaches the lesson count.
     */
    private static int learnedLessonIndex = -1;

    /**
     * 加载状态标志，用于防止重复加载
     */
    private boolean isLoading = false;

    /**
     * 历史成绩模式标志
     */
    private boolean isHistoryMode = false;

    /**
     * 历史成绩列表
     */
    private JSONArray historyArray;

    /**
     * 记录组件回调返回的原始数据: key: book_id_lesson_id_item_item_sub; value
     */
    public Hashtable<String, Hashtable<String, String>> evalOriginInfo = new Hashtable<>();
    /**
     * 记录组件获取的音频文件地址: key: book_id_lessonId_item_item_sub; value复数个: Path
     */
    public Hashtable<String, String> evalFilePaths = new Hashtable<>();
    /**
     * 讯飞返回的结果集
     */
    public Hashtable<String, Result> evalResults = new Hashtable<>();

    /**
     * 记录STK组件获取的音频文件地址: key: book_id_lessonId_item_item_sub; value复数个: Path
     */
    public Hashtable<String, String> stkWavPaths = new Hashtable<>();
    /**
     * STK返回的结果集
     */
    public Hashtable<String, String> stkEvalResults = new Hashtable<>();

    /**
     * 保存结果的XML
     */
    public Hashtable<String, String> xmlDataMap = new Hashtable<>();

    /**
     * 本次开始时间戳
     */
    private String beginTime;

    /**
     * 录音、存储权限的请求码
     */
    private final static int REQ_EVAL_PERM = 1001;

    /**
     * 当前正在使用的书籍的信息
     */
    JSONObject bookJson;
    /**
     * The whole parsed intent JSON; besides holding "book" it supplies userId for the local
     * history and audio file paths.
     */
    private JSONObject userJson;
    /**
     * The book's "lesson" array; checkTrialPermission indexes it with learnedLessonIndex and
     * loadHistoryLesson searches it by lesson_id.
     */
    private JSONArray lessonArray;
    /**
     * 当前学习的Lesson
     */
    private JSONObject currentLessonJson;
    /**
     * 当前Lesson的题目
     */
    private JSONObject examJson;
    /**
     * Static like learnedLessonIndex; updateLearnedIndex compares it with the current book_id to
     * tell a book change, which resets the index, from reopening the same book, which advances it.
     */
    private static String currentBookId;
    /**
     * 当次测试流水号, 确保每次测试的结果不被下一次所用
     */
    private long examSerialNo;
    /**
     * 录音工具
     */
    private AudioRecorder recorder;
    /**
     * 考试界面Fragment的容器
     */
    protected int viewportContainerId;
    /**
     * Built in initEngineSetting; initCloudEngine2 hands it to the engine on a worker thread, and
     * only when no engine type is set yet.
     */
    private EngineSetting engineSetting;
    /**
     * 动态申请权限的提示框
     */
    private MessageDialog permissionDialog = null;
    /**
     * Only fed here: onCreate posts the raw book info string to it.
     */
    protected OralSimuViewModel viewModel;

    /**
     * Registered through BroadcastSender in onCreate and unregistered in onDestroy; it reacts to
     * the welcome and score-analyse actions.
     */
    protected OralSimuReceiver historyReceiver;

    /**
     * 音量控制
     */
    private AudioManager audioManager;


    /**
     * Left empty; the layout is set directly in onCreate.
     */
    @Override
    protected void configureContentView() {
    }

    @Override
    protected void onOrderChanged(Channel channel, Series series, boolean localFlag) {
    }

    @Override
    public void onReadyEmpty() {
    }

    /**
     * 第一题成绩（第一种类型）
     *
     * @return 保留一位小数的成绩
     */
    public float getExam01Score() {
        AppLogger.info("考试成绩", " =================================== ");
        AppLogger.info("考试成绩", " 第一题 getExam01_1_Score== " + getExam01Score2());
        // Truncates rather than rounds to one decimal: 7.86 becomes floor(78.6) = 78, then 7.8,
        // formatted as "7.8" and parsed back. getExam01Score2 is evaluated again here, separately
        // from the call made for logging.
        return Float.parseFloat(new DecimalFormat("#.0")
                .format(Math.floor(getExam01Score2() * 10) / 10));
    }

    /**
     * 第一题第一部分的评分
     *
     * @return 总分
     */
    private float getExam01Score2() {
        float examScore = 0f;
        try {
            // Part one of items[0]: its small_stem array sets how many answers are summed, with
            // keys ending _1_1_1, _1_1_2 and so on.
            JSONArray examItem1Test = examJson.optJSONArray("items").optJSONObject(0)
                    .optJSONArray("item_test");
            JSONArray examItems1 = examItem1Test.optJSONObject(0).optJSONArray("small_stem");

            // optString yields "" rather than this default when item_score_type is absent, so only
            // an exception keeps "1"; any value other than "2", including "", takes the
            // evalResults branch.
            String scoreType = "1";
            try {
                scoreType = examJson.optJSONArray("items").optJSONObject(0).optString("item_score_type");
            } catch (Exception e) {
            }
            float totalScore1 = (float) examJson.optJSONArray("items").optJSONObject(0)
                    .optDouble("item_score");
            // With n small stems the division and multiplication cancel, leaving the item's full
            // item_score, up to float rounding, as the scale for this part.
            totalScore1 = totalScore1 / examItems1.length() * examItems1.length();

            // Type "2" reads the integer "overall" from the raw JSON kept in stkEvalResults
            // (getIseScore); other types read total_score of the Result kept in evalResults
            // (getStkScore). Example key for book 12, lesson 5, sk 0: "12_5_1_1_1". An answer with
            // no stored result adds 0.
            for (int sk = 0; sk < examItems1.length(); sk++) {
                if (scoreType.equals("2")) {
                    float score = getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_1_" + (sk + 1));
                    examScore += score;
                } else {
                    float score = getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_1_" + (sk + 1));
                    examScore += score;
                }
            }
            // Turns the sum into an average; with no small stems this is 0/0 and the result
            // becomes NaN instead of an exception.
            examScore /= examItems1.length();

            AppLogger.info("考试成绩", " 第一题 getExam01_1_Score  examScore== " + examScore);
            AppLogger.info("考试成绩", " 第一题 getExam01_1_Score  totalScore== " + totalScore1);
            examScore = OralSimuUtil.scaledValue(examScore, totalScore1);
            AppLogger.info("考试成绩", " 第一题 getExam01_1_Score  == " + examScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logVvp("【中考模拟】STK 评测分数<题型一 01> ==" + examScore);
        return examScore;
    }

    /**
     * 答题结束,退出组件
     */
    private void exitExam() {
        // onBackPressed is overridden to call finishExam(false), so leaving here pops every
        // stacked fragment and then lets the activity handle back, which closes it outside history
        // mode.
        hideLoadingDialog();
        onBackPressed();
    }

    /**
     * 本地读取内容详情的JSON
     */
    private void parseBookInfo(String bookInfoStr) {
        try {
            // Cleared first so a null or unparsable string leaves all three fields null instead of
            // holding a previous book.
            userJson = null;
            bookJson = null;
            lessonArray = null;

            if (bookInfoStr != null) {
                userJson = new JSONObject(bookInfoStr);
                // A missing "book" key leaves bookJson null; the next call then throws, is caught
                // below, and lessonArray stays null.
                bookJson = userJson.optJSONObject("book");

                bookJson.optJSONObject("book_extend_field");
                lessonArray = bookJson.optJSONArray("lesson");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 检查书籍是否可以考试
        checkTrialPermission();
    }

    /**
     * 从服务器拉取历史数据
     */
    private void fetchHistory() {
        // The request is queued on the application's executor; offline, the loading dialog is
        // hidden and nothing else changes.
        if (UserApi.isNetworkConnected()) {
            BaseApplication.instance.executor.execute(this::fetchHistoryFromServer);
        } else {
            hideLoadingDialog();
        }
    }

    /**
     * 上传考试结果
     */
    private void uploadExamResult(long examSerialNo) {
        if (UserApi.isNetworkConnected()) {
            // The result JSON is built on the calling thread from the current tables before the
            // upload is queued, so changes to the tables after this point do not affect what is
            // sent. Book types accepted by TypeChecks.isType44 get the six-item layout; every
            // other type gets the four-item layout.
            JSONObject resultJson = TypeChecks.isType44(bookJson.optInt("book_type"))
                    ? buildFirstTypeResult() : buildSecondTypeResult();
            // Built before queuing as well, so time_consuming is the value onExamFinished set for
            // this run.
            JSONObject baseDataJson = buildUploadBaseData();

            BaseApplication.instance.executor.execute(() ->
                    uploadHistoryToServer(resultJson, baseDataJson, examSerialNo));
        } else {
            // Without a network the result is neither uploaded nor saved locally, because
            // saveHistoryRecord only runs after a successful upload.
            hideLoadingDialog();
        }
    }

    /**
     * 处理历史数据获取失败
     */
    private void logHistoryError(Throwable throwable) {
        // Receives either a caught exception or the Throwable from ApiCallback.onError; a null
        // still produces a bare log line.
        if (throwable != null) {
            AppLogger.logVvp("【中考模拟】getHistoryError : " + throwable.getMessage());
            throwable.printStackTrace();
        } else {
            AppLogger.logVvp("【中考模拟】getHistoryError");
        }
    }

    /**
     * 处理数据上传失败
     */
    private void logUploadError(Throwable throwable) {
        // Upload counterpart of logHistoryError; failures are only logged and nothing is retried.
        if (throwable != null) {
            AppLogger.logVvp("【中考模拟】uploadHistoryError : " + throwable.getMessage());
            throwable.printStackTrace();
        } else {
            AppLogger.logVvp("【中考模拟】uploadHistoryError");
        }
    }

    /**
     * 合并本地历史成绩和服务器返回的历史成绩
     *
     * @param response 服务器返回的JSON数据
     */
    private void mergeHistory(JSONObject response) {
        try {
            // The server list becomes the displayed list directly; a missing "data" key gives an
            // empty list so local records can still be shown.
            historyArray = response.optJSONArray("data");
            if (historyArray == null) {
                historyArray = new JSONArray();
            }

            // Per user and per book, for example <external
            // files>/exam/oralsimu/history/user_7/book_12/orasimu_local_history.json;
            // saveHistoryRecord writes the same path when bookJson and currentLessonJson carry the
            // same book_id. A null userJson or bookJson throws here and the merge is abandoned.
            String path = getExternalFilesDir(null).getPath()
                    + "/exam/oralsimu/history/" + "user_" + userJson.optString("userId")
                    + "/book_" + bookJson.optString("book_id") + "/" + "orasimu_local_history.json";
            // Holds records saved after successful uploads; null when there is no readable file,
            // in which case only the server list is used.
            JSONArray arr = OralSimuUtil.readJsonArray(path);
            if (arr != null) {
                // 遍历本地数组，如果本地数组的元素在服务器返回的数组中不存在，就将其加入到服务器返回的数组中
                for (int i = arr.length() - 1; i >= 0; i--) {
                    JSONObject localObject = arr.optJSONObject(i);
                    boolean exists = false;
                    for (int j = 0; j < historyArray.length(); j++) {
                        JSONObject onlineObject = historyArray.optJSONObject(j);

                        Log.i("【中考模拟】合并历史成绩", "本地request_id== " + localObject.optString("request_id"));
                        Log.i("【中考模拟】合并历史成绩", "远程request_id== " + onlineObject.optString("request_id"));

                        Log.v("【中考模拟】合并历史成绩", "是否合并== " + localObject.optString("request_id").equals(onlineObject.optString("request_id")));

                        // Records are matched by request_id alone. Local entries appended in
                        // earlier iterations are already part of historyArray, so a local entry
                        // sharing a request_id with one appended earlier also counts as existing.
                        if (localObject.optString("request_id").equals(onlineObject.optString("request_id"))) {
                            exists = true;
                            break;
                        }
                    }
                    // 服务器已有该记录时，删除本地数组中的项
                    if (exists) {
                        // Once the server holds the record, the local copy is dropped, so the file
                        // keeps only records the server has not returned.
                        arr.remove(i);
                    } else {
                        // 服务器没有该记录时，加入显示列表
                        historyArray.put(localObject);
                    }
                }
            }
            // The pruned local list replaces the file's contents.
            OralSimuUtil.writeJsonArray(path, arr);

            // Called on the network callback thread; showHistoryPanel sorts historyArray and posts
            // its view changes to the UI thread.
            showHistoryPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exceptions from startEval are only logged; the key stays in evalOriginInfo, so
     * checkEvalResult starts it once more if no Result for it has reached evalResults by the end
     * of the exam.
     */
    private void startIflytekEval(IflytekIse ise) {
        try {
            AppLogger.logVvp("【中考模拟】web_iFlytekEval begin");

            AppLogger.verbose("高考模拟", "========================================");
            AppLogger.info("高考模拟", "开始评测");
            ise.startEval();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 载入Lesson的Json数据
     */
    private void loadLessonInfo() {
        // Needs a lesson picked by checkTrialPermission; isLoading blocks a second download until
        // onLessonInfoLoaded, loadLessonJson or onLoadFailed clears it.
        if (currentLessonJson == null || isLoading) {
            return;
        }

        // 设置加载状态
        isLoading = true;

        // Becomes true only once the download has been started; an offline device or any exception
        // while building the request, such as a lesson without lesson_file_url, leaves it false
        // and ends in onLoadFailed.
        boolean canLoad = false;
        if (UserApi.isNetworkConnected()) {
            try {
                // The URL is speedUrl, a slash, then lesson_file_url.zkky_url; the downloaded file
                // is read back from lessonDir plus the file name FileDownloader derives from that
                // same URL.
                String lessonUrl = BaseApplication.instance.appConfig.speedUrl + "/" + currentLessonJson.optJSONObject("lesson_file_url").optString("zkky_url");
                Log.e("中考模拟——15402", "<getLessonInfo> url==" + lessonUrl);
                // 获取下载目录
                final String lessonDir = OralSimuUtil.getOralSimuDir(this, currentLessonJson.optString("book_id"), currentLessonJson.optString("id"));

                // 使用FileDownloader下载文件
                FileDownloader.getInstance().download(lessonUrl, lessonDir, new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // 下载成功，读取文件内容
                            String jsonText = OralSimuUtil.readTextFile(OralSimuActivity.this, lessonDir + FileDownloader.getFileName(lessonUrl));
                            // A download that produced no readable text is treated like a failed
                            // download and leaves the screen.
                            if (jsonText != null) {
                                // 处理加载到的数据
                                onLessonInfoLoaded(jsonText);
                            } else {
                                onLoadFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onLoadFailed();
                        }
                    }

                    // A failed download is logged here and the load ends through onLoadFailed.
                    @Override
                    public void onFailure() {
                        Log.e("Tobin", "下载失败: ");
                        onLoadFailed();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                });
                // Only means the request was queued; the outcome arrives later in onSuccess or
                // onFailure.
                canLoad = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Being offline or failing to start the request ends the load the same way as a failed
        // download.
        if (!canLoad) {
            onLoadFailed();
        }
    }

    /**
     * 处理加载失败
     */
    private void onLoadFailed() {
        // 重置加载状态
        isLoading = false;
        // The download callbacks run on OkHttp's thread; leaving the screen needs the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitExam();
            }
        });
    }


    /**
     * 处理加载完成的Lesson信息
     */
    private void onLessonInfoLoaded(String jsonText) {
        // Runs on the download callback thread, so view changes are posted with runOnUiThread
        // while examJson is assigned directly.
        try {
            // 重置加载状态
            isLoading = false;
            examJson = new JSONObject(jsonText);

            // In history mode the lesson JSON only serves to reveal the history list; no exam
            // fragment is added.
            if (isHistoryMode) {
                // 历史成绩加载完成后的处理
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText("历史成绩");
                        histortRootView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // 更新标题
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        histortRootView.setVisibility(View.GONE);
                        // Executes later on the UI thread and reads examJson then; an exception
                        // from a missing "info" object is thrown inside the posted task, outside
                        // this try.
                        titleView.setText(examJson.optJSONObject("info").optString("group_name"));
                    }
                });
                // 显示考试欢迎页面
                showExamFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed();
        }
    }

    /**
     * 加载历史成绩Lesson
     */
    private void loadHistoryLesson(int lessonId, String requestId, JSONArray esults) {
        // Offline, choosing a history entry does nothing.
        if (UserApi.isNetworkConnected()) {
            try {
                JSONObject currentHistoryLessonJson = new JSONObject();
                // Scans the whole array: every lesson whose lesson_id matches starts its own
                // download, and currentLessonJson ends as the last match. getInt throws on an
                // entry without lesson_id, which ends the scan through the empty catch below.
                for (int i = 0; i < lessonArray.length(); i++) {
                    if (lessonArray.getJSONObject(i).getInt("lesson_id") == lessonId) {
                        // Replaces the current lesson, so fillResultData and every score getter
                        // build their keys from this lesson's book_id and id.
                        currentLessonJson = lessonArray.getJSONObject(i);
                        JSONObject jsonObj = currentLessonJson.getJSONObject("lesson_file_url");
                        String zkkyUrl = null;
                        if (jsonObj != null) {
                            zkkyUrl = jsonObj.optString("zkky_url");
                        }
                        // Same URL shape and target directory as loadLessonInfo.
                        String lessonUrl = BaseApplication.instance.appConfig.speedUrl + "/" + zkkyUrl;
                        Log.e("中考模拟——15402", "<getLessonInfo> url==" + lessonUrl);
                        // 获取下载目录
                        final String lessonDir = OralSimuUtil.getOralSimuDir(this, currentLessonJson.optString("book_id"), currentLessonJson.optString("id"));

                        // 使用FileDownloader下载文件
                        FileDownloader.getInstance().download(lessonUrl, lessonDir, new FileDownloader.DownloadCallback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    // 下载成功，读取文件内容
                                    String jsonText = OralSimuUtil.readTextFile(OralSimuActivity.this, lessonDir + FileDownloader.getFileName(lessonUrl));
                                    if (jsonText != null) {
                                        // 处理加载到的数据
                                        loadLessonJson(jsonText, requestId, esults);
                                    } else {
                                        onLoadFailed();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onLoadFailed();
                                }
                            }

                            // Here a failed download is only logged: isLoading is not touched and
                            // the history list stays on screen.
                            @Override
                            public void onFailure() {
                                Log.e("Tobin", "下载失败: ");
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                        });
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Runs on the download thread: parses the exam JSON, then posts the refill and fragment
     * creation to the UI thread. It does not check isHistoryMode the way onLessonInfoLoaded does.
     */
    private void loadLessonJson(String jsonText, String requestId, JSONArray esults) {
        try {
            // 重置加载状态
            isLoading = false;
            examJson = new JSONObject(jsonText);

            // 历史成绩加载完成
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 先将从服务器获取的对应历史记录的所有答题结果加载，使试题区域显示对应的分数
                        showEvalExamFragment(requestId, esults);
                    } catch (JSONException e) {
                        // A JSONException from the refill is rethrown unchecked on the UI thread;
                        // the outer try only covers parsing and posting.
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onLoadFailed();
        }
    }


    /**
     * 显示考试界面
     */
    private void showExamFragment() {
        // Seconds since the epoch as a string; saved as create_time in the local history, sent
        // with the upload, and parsed as a long when the history is sorted.
        beginTime = "" + (System.currentTimeMillis() / 1000);
        // Cleared each time this runs, even when an exam fragment already exists.
        timeConsuming = 0;
        FragmentManager fm = getSupportFragmentManager();

        OralSimuExamFragment oralSimuExamFragment = (OralSimuExamFragment) fm.findFragmentByTag("frag_oralsimu_exam");

        // Reuse by tag: when a fragment tagged frag_oralsimu_exam already exists, nothing is added
        // and examSerialNo is kept, but the welcome broadcast below is still sent.
        if (oralSimuExamFragment == null) {
            // A fresh serial per exam makes setEvalResult, setStkEvalResult and checkEvalResult
            // ignore results still arriving from an earlier run.
            examSerialNo = System.currentTimeMillis();
            OralSimuBaseFragment examFragment = OralSimuExamFragment.newInstance();
            examFragment.setExamSerialNo(examSerialNo);
            examFragment.setLessonData(currentLessonJson, examJson);
            examFragment.setExamType(bookJson.optInt("book_type"));
            // Added to the back stack so the pop in finishExam removes it; commitAllowingStateLoss
            // lets the commit go through after the activity state has been saved, where commit
            // would throw, at the cost of the transaction being lost on restore.
            fm.beginTransaction().add(viewportContainerId, examFragment, "frag_oralsimu_exam").addToBackStack(null).commitAllowingStateLoss();
        }

        // 发送通知，切换到欢迎页面
        BroadcastSender.sendBroadcast(new Intent("bcast_orasimu_show_welcome"));
    }

    /**
     * 显示历史记录对应的考试界面，并回填答题结果
     */
    private void showEvalExamFragment(String requestId, JSONArray esults) throws JSONException {
        FragmentManager fm = getSupportFragmentManager();

        OralSimuExamFragment oralSimuExamFragment = (OralSimuExamFragment) fm.findFragmentByTag("frag_oralsimu_exam");
        // Only the first request creates the replay fragment; while one is shown, picking another
        // history entry changes currentLessonJson and examJson but not the visible fragment.
        if (oralSimuExamFragment == null) {

            // Order matters: the new serial must be in place before fillResultData, because
            // setEvalResult and setStkEvalResult discard entries whose serial differs from
            // this.examSerialNo. The tables are not cleared, so entries from an earlier run stay
            // unless the refill writes the same key.
            examSerialNo = System.currentTimeMillis();
            // 将服务器返回的题目答案信息回填
            fillResultData(esults, examSerialNo);

            // newHistoryInstance receives the server request_id, and the setters pass the same
            // lesson, exam JSON, book type and serial that a live exam gets.
            oralSimuExamFragment = OralSimuExamFragment.newHistoryInstance(true, requestId);
            oralSimuExamFragment.setActivity(this);
            oralSimuExamFragment.setFromHistory(true);
            oralSimuExamFragment.setExamSerialNo(examSerialNo);
            oralSimuExamFragment.setLessonData(currentLessonJson, examJson);
            oralSimuExamFragment.setExamType(bookJson.optInt("book_type"));
            // Tagged like a live exam, so showExamFragment and this method both find it; the
            // history list is hidden next and shown again by finishExam.
            fm.beginTransaction().add(viewportContainerId, oralSimuExamFragment, "frag_oralsimu_exam").addToBackStack(null).commitAllowingStateLoss();
            // 隐藏历史记录界面
            histortRootView.setVisibility(View.GONE);
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        // One receiver handles both actions: the welcome action resets the bottom bar and the
        // score-analyse action opens the analysis page.
        historyReceiver = new OralSimuReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bcast_orasimu_show_welcome");
        intentFilter.addAction("bcast_orasimu_show_score_analyse");
        BroadcastSender.registerReceiver(historyReceiver, intentFilter);
    }

    /**
     * 显示成绩分析页面
     */
    private void showScoreAnalyseFragment(int examNumber, String requestId) {
        FragmentManager fm = getSupportFragmentManager();
        // Looks up the same tag used when adding the analysis fragment, so a second request while
        // one is stacked is ignored; a new one gets the current serial, lesson and exam JSON.
        OralSimuBaseFragment oralSimuWelcomeFragment = (OralSimuScoreAnalyseFragment) fm.findFragmentByTag("frag_oralsimu_welcome");
        if (oralSimuWelcomeFragment == null) {
            AppLogger.logVvp("【中考模拟】==== showScoreAnalysePage ==== examIndex= " + examNumber);
            oralSimuWelcomeFragment = OralSimuScoreAnalyseFragment.newInstance(examNumber, requestId);
            oralSimuWelcomeFragment.setExamSerialNo(examSerialNo);
            oralSimuWelcomeFragment.setLessonData(currentLessonJson, examJson);
            oralSimuWelcomeFragment.setExamType(bookJson.optInt("book_type"));
            fm.beginTransaction().add(viewportContainerId, oralSimuWelcomeFragment, "frag_oralsimu_welcome").addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so parseBookInfo has already chosen currentLessonJson and
        // isHistoryMode is known.
        super.onPostCreate(savedInstanceState);
        // History mode needs no microphone: it fetches the record list and downloads the current
        // lesson, whose load only reveals the list.
        if (isHistoryMode) {
            // 历史成绩模式下，获取历史数据
            fetchHistory();
            // 加载历史成绩对应的Lesson
            loadLessonInfo();
        } else {
            // 检查录音、存储权限
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are asked for together; the answer arrives in
                // onRequestPermissionsResult under REQ_EVAL_PERM.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_EVAL_PERM);
                // The explanation dialog stays up while the system prompt is shown and is
                // dismissed in onRequestPermissionsResult, whatever the answer.
                permissionDialog = TipDialogs.showTip(this,
                        "录音、存储权限获取目的", "进行口语答题时调用录音、评分");
            } else {
                // Already granted: the exam flow starts at once without any dialog.
                startEvalFlow();
            }
        }
    }

    /**
     * Order: the lesson download is started first and runs asynchronously, the engine setting is
     * built before the engine thread reads it, and the recorder is created last; when
     * checkFunctionAvailable fails, none of these run.
     */
    private void startEvalFlow() {
        if (checkFunctionAvailable()) {
            loadLessonInfo();

            // Must come before initCloudEngine2, whose worker thread passes engineSetting to
            // initCloudEngine.
            initEngineSetting();
            // 初始化云端引擎
            initCloudEngine2();
            // 初始化录音对象
            initRecorder();
        }
    }

    /**
     * 确认试读权限并确定当前章节
     */
    private void checkTrialPermission() {
        try {
            String bookId = bookJson.optString("book_id");
            // book_trial is text holding a number that is compared against learnedLessonIndex; a
            // non-numeric value throws NumberFormatException, caught below, and no lesson is
            // chosen.
            int trialViewLesson = Integer.parseInt(bookJson.optString("book_trial"));
            AppLogger.logVvp("中考模拟权限判断 ======================================= ");
            AppLogger.logVvp("中考模拟权限判断 试读章节 index== " + trialViewLesson);
            // 记住上次学习的章节索引
            boolean isShidu = getIntent().getBooleanExtra("isShidu", false);
            // isShidu only matters when the same book is reopened: it lets the index wrap to 0
            // once it reaches book_trial.
            updateLearnedIndex(bookId, trialViewLesson, isShidu);

            String shiduStr = "中考模拟权限判断 索引有效 length== " + lessonArray.length() + " learnedLessonIndex==" + learnedLessonIndex;
            // Wraps an index that ran past the end; with an empty lesson array the index becomes 0
            // and getJSONObject(0) below throws, so no lesson is chosen.
            if (learnedLessonIndex >= lessonArray.length()) {
                learnedLessonIndex = 0;
                shiduStr = "中考模拟权限判断 索引无效 length== " + lessonArray.length() + " learnedLessonIndex==" + learnedLessonIndex;
            }
            AppLogger.logVvp(shiduStr);

            // 获取下一个要学习的章节
            JSONObject nextLessonJson = lessonArray.getJSONObject(learnedLessonIndex);
            AppLogger.logVvp("中考模拟权限判断 ======================================= ");

            if (currentLessonJson != null && bookId.equals(currentLessonJson.optString("book_id"))) {
                // 对比versionId
                String versionId = currentLessonJson.optString("id");
                if (lessonArray.length() > 0) {
                    JSONObject newNextLessonJson = lessonArray.getJSONObject(0);
                    // When a lesson of this book is already current and it is the array's first
                    // entry, and that entry's "ststus" field (spelled this way throughout) is not
                    // "finished", the first entry is chosen instead of the index-based one.
                    if (newNextLessonJson.optString("id").equals(versionId)) {
                        if (newNextLessonJson.optString("ststus").equals("finished")) {
                            // 已经完成
                            if (lessonArray.length() - 1 > 0) {
                                currentLessonJson = lessonArray.optJSONObject(1);
                            } else {
                                currentLessonJson = lessonArray.optJSONObject(0);
                            }
                        } else {
                            nextLessonJson = newNextLessonJson;
                        }
                    }
                }
            }
            // Mutates the lesson object inside lessonArray itself, because getJSONObject returns
            // the stored object: it gains book_id, used in every evalKey and file path, and
            // "ststus" set to "doing".
            nextLessonJson.put("book_id", bookId);
            nextLessonJson.put("ststus", "doing");
            currentLessonJson = nextLessonJson;
        } catch (Exception e) {
            // Any failure leaves currentLessonJson as it was, and loadLessonInfo then returns
            // without loading when it is null.
            e.printStackTrace();
        }
    }

    /**
     * 章节 更新
     */
    private void updateLearnedIndex(String bookId, int trialViewLesson, Boolean isShidu) {
        // 换书时重置索引
        if (OralSimuActivity.currentBookId == null || !bookId.equals(OralSimuActivity.currentBookId)) {
            // First launch or a different book: remember the book and fall through to index 0.
            OralSimuActivity.currentBookId = bookId;
        } else if (learnedLessonIndex != -1) {
            // Same book again: move to the next lesson. Example with book_trial 3 and isShidu
            // true: index 2 becomes 3, and 3 >= 3 resets it to 0; with isShidu false it keeps
            // growing and checkTrialPermission wraps it at the lesson count.
            learnedLessonIndex++;
            // Keeps the advanced index unless the trial limit is reached in trial mode.
            if (!(learnedLessonIndex >= trialViewLesson && isShidu)) return;
        }
        // Reached for a new book, for the same book with no index yet (-1), or when the trial
        // limit was hit.
        learnedLessonIndex = 0;
    }

    /**
     * Engine setup is skipped when SkEgnManager already reports an engine type; otherwise
     * initialisation runs on a separate thread so the calling thread returns at once.
     */
    private void initCloudEngine2() {
        if (SkEgnManager.getInstance(this).getCurrentEngineType() == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String stAppkey = String.valueOf(AppPreferences.getStAppKey());
                    final String stSecretkey = String.valueOf(AppPreferences.getStSecretKey());
                    final String userId = String.valueOf(BaseApplication.instance.getMember().id);
                    AppLogger.logVvp("【初始化STK 参数】 AppKey==" + stAppkey);
                    SkEgnManager skEgnManager = SkEgnManager.getInstance(OralSimuActivity.this);
                    // Keys come from AppPreferences and the user id from the logged-in member; the
                    // outcome is reported only through the listener set in initEngineSetting.
                    skEgnManager.initCloudEngine(stAppkey, stSecretkey, userId, engineSetting);
                }
            }).start();
        }

    }

    @Override
    protected void onResume() {
        // The flag is added on each resume and cleared in onPause, so the screen stays on only
        // while this activity is in front.
        super.onResume();
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 清除屏幕常亮标志
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        Log.e("中考模拟——15402", " Activity onDestroy");
        // Mirrors the register in onCreate; historyItemClickEvent stops receiving events after
        // this.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        BroadcastSender.unregisterReceiver(historyReceiver);
        if (null != recorder) {
            // A recording still running is stopped so the recorder does not outlive the screen.
            recorder.stopRecording();
            recorder = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks up the views in it.
        setContentView(R.layout.activity_oral_simu);
        viewportContainerId = R.id.oralsimu_viewport_container;

        // Global DialogX style; the dialog in checkFunctionAvailable also sets its style
        // explicitly.
        DialogX.globalStyle = new com.kongzue.dialogx.style.MaterialStyle();
        ButterKnife.bind(this);

        // From here on, JsonWrapper events are delivered to historyItemClickEvent on the main
        // thread.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        registerReceivers();

        viewModel = new ViewModelProvider(this).get(OralSimuViewModel.class);

        // 获取是否为历史成绩模式
        isHistoryMode = getIntent().getBooleanExtra("isHisthoy", false);

        // The whole book JSON arrives as a string extra; a missing extra gives null, which
        // parseBookInfo handles by leaving the parsed fields null. The history-mode flag just
        // above is read under the key "isHisthoy" exactly as spelled.
        String bookInfoStr = getIntent().getStringExtra("bookInfoStr");

        // 控制音量
        initVolumeControl();

        viewModel.getBookInfo().postValue(bookInfoStr);

        // Parsed last; it picks currentLessonJson, which onPostCreate relies on.
        parseBookInfo(bookInfoStr);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void onBackPressed() {
        // Every way out (system back, the toolbar back button, denied permission, load failure,
        // disabled function) passes through finishExam(false).
        finishExam(false);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQ_EVAL_PERM == requestCode) {
            // Only grantResults[0] decides, which is RECORD_AUDIO in the requested order; a denied
            // storage permission alone still starts the flow.
            if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                startEvalFlow();
            } else {
                onAudioPermissionDenied();
            }
            // Dismissed whichever way the user answered.
            if (null != permissionDialog) {
                permissionDialog.dismiss();
            }
        }
    }

    private void onAudioPermissionDenied() {
        // Shows the denial text, then leaves the screen the same way as the back button.
        showToast(R.string.oralsimu_audio_denied);
        onBackPressed();
    }

    @OnClick(R.id.orasimu_act_back)
    public void onBackButtonClick() {
        onBackPressed();
    }

    @OnClick(R.id.oralsimu_bottom_volume)
    public void onVolumeButtonClick() {
        volumeSeekBar.setVisibility(View.GONE);
    }

    /**
     * 检查功能是否可用
     */
    private boolean checkFunctionAvailable() {
        // getXfStatus must hold an integer; anything else throws NumberFormatException, which is
        // not caught here and reaches the caller. Status 2 blocks the exam and any other value
        // allows it.
        int xfStatus = Integer.parseInt(AppPreferences.getXfStatus());
        if (xfStatus == 2) {
            // 功能暂时无法使用
            com.kongzue.dialogx.dialogs.MessageDialog.build()
                    .setStyle(com.kongzue.dialogx.style.MaterialStyle.style())
                    .setTheme(DialogX.THEME.LIGHT)
                    .setMessage("\n该功能暂时无法使用")
                    .setOkButton("确定")
                    .show()
                    .setOkButtonClickListener(new OnDialogButtonClickListener<com.kongzue.dialogx.dialogs.MessageDialog>() {
                        // Pressing OK leaves the screen through onBackPressed.
                        @Override
                        public boolean onClick(com.kongzue.dialogx.dialogs.MessageDialog dialog, View v) {
                            // 确定按钮点击事件
                            onBackPressed();
                            return false;
                        }
                    });
            // Returning false stops startEvalFlow before the lesson download, the engine and the
            // recorder are set up.
            return false;
        }
        return true;
    }

    /**
     * 初始化评测引擎配置信息
     */
    private void initEngineSetting() {
        // The listener only logs a failed engine start; the start and success callbacks do
        // nothing.
        engineSetting = EngineSetting.getInstance(this);
        engineSetting.setOnInitEngineListener(new OnInitEngineListener() {
            @Override
            public void onStartInitEngine() {
            }

            @Override
            public void onInitEngineSuccess() {

            }

            @Override
            public void onInitEngineFailed(String errorInfo) {
                AppLogger.logVvp("【中考模拟】 STK 声通引擎初始化失败 >>> " + errorInfo.toString());
            }
        });
    }

    /**
     * 结束考试
     *
     * @param finishExam 是否结束上级考试界面
     */
    public void finishExam(boolean finishExam) {
        if (isHistoryMode) {
            // History mode: super.onBackPressed first pops the top entry, normally the replay
            // fragment; the remaining entries are then popped and the history list shown again, so
            // the activity stays open. With nothing stacked, super.onBackPressed finishes the
            // activity instead.
            super.onBackPressed();
            // 清理fragments
            getSupportFragmentManager().findFragmentById(viewportContainerId);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name it pops
                // every entry.
                getSupportFragmentManager().popBackStackImmediate(null, 1);
            }
            // 返回到历史记录界面
            histortRootView.setVisibility(View.VISIBLE);
        } else {
            getSupportFragmentManager().findFragmentById(viewportContainerId);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStackImmediate(null, 1);
            }
            // With the stack already emptied, super.onBackPressed finishes the activity.
            super.onBackPressed();
        }
    }

    /**
     * The last section is over: keeps the exam's time and, once every answer is scored, uploads
     * the results (the exam fragment then shows the scores).
     */
    public void onExamFinished(long duration) {
        // duration is truncated to int; the loading dialog shown next is hidden by exitExam or by
        // the offline branch of uploadExamResult.
        timeConsuming = (int) duration;
        showLoadingDialog();
        // Passes the current serial, so the guard in checkEvalResult always passes on this path.
        checkEvalResult(examSerialNo);
    }

    /** Stops a recording still running before the exam screen is left. */
    public void prepareExit() {
        // Passing null stops the recorder without starting any evaluation.
        stopRecorder(null);
    }

    /**
     * 检查是否评测已经都完成了.
     *
     * @param examSerialNo 测试流水号
     */
    public void checkEvalResult(long examSerialNo) {
        // 检查测试流水号
        if (examSerialNo != this.examSerialNo) {
            // A stale serial from an earlier run is logged and ignored, so it can neither restart
            // evaluations nor upload.
            AppLogger.logVvp("【中考模拟】examSerialNo err: this.examSerialNo=[" + this.examSerialNo + "], examSerialNo=[" + examSerialNo + "]");
            AppLogger.error("高考模拟", "examSerialNo err: this.examSerialNo=[" + this.examSerialNo + "], examSerialNo=[" + examSerialNo + "]");
            return;
        }

        AppLogger.info("WebSocket_Result", " \n ");
        AppLogger.verbose("WebSocket_Result", "  =================================== ");
        AppLogger.info("WebSocket_Result", " 评测结束,验证结果有效性 examSerialNo== " + examSerialNo);
        AppLogger.info("WebSocket_Result", " checkEvalResult ");
        AppLogger.logVvp("【中考模拟】Eval4iFlyTek checkEvalResult");

        // Each key recorded by startRecVoice whose answer has no Result in evalResults is
        // evaluated again from the stored text and PCM path. Results kept only in stkEvalResults
        // do not count here.
        if (null != evalOriginInfo && evalOriginInfo.size() > 0) {
            AppLogger.info("WebSocket_Result", " evalOriginInfo.size== " + evalOriginInfo.size());
            //循环evalOriginInfo，检查当前item是否评测完成。
            for (String evalKey : evalOriginInfo.keySet()) {
                if (!evalResults.containsKey(evalKey)) {
                    //当前evalKey没有获取到评测结果,需要重新评测。
                    try {
                        Hashtable<String, String> originInfo = evalOriginInfo.get(evalKey);
                        AppLogger.logVvp("【中考模拟】Eval4iFlyTek checkEvalResult evalKey = " + evalKey + " originInfo = " + originInfo.toString());
                        AppLogger.info("WebSocket_Result", " evalKey = " + evalKey + " originInfo = " + originInfo.toString());
                        // Rebuilt with the same arguments startRecVoice used, with the current
                        // serial.
                        IflytekIse ise = new IflytekIse(this,
                                originInfo.get("eval_info_key_exam_no"),
                                evalKey, originInfo.get("eval_info_key_text"),
                                evalFilePaths.get(evalKey), originInfo.get("eval_info_key_category"),
                                examSerialNo, originInfo.get("eval_info_key_stk_text"),
                                originInfo.get("eval_info_key_eval_type")
                        );
                        ise.startEval(true);

                        // The key is removed before returning, so a later check does not retry it
                        // again, whatever the retry's outcome. Removing inside the for-each only
                        // works because the loop ends right away; continuing would make
                        // Hashtable's fail-fast iterator throw.
                        evalOriginInfo.remove(evalKey);
                        //每次发起一项再次评测就直接返回，其余项在之后的检查中处理。
                        return;
                    } catch (Exception e) {
                        // A retry that fails to start keeps its key, and the loop moves on to the
                        // next missing one.
                        AppLogger.logVvp("【中考模拟】Eval4iFlyTek checkEvalResult evalKey = " + evalKey + " ERR = " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached only when no retry was started: every recorded key has a Result, evalOriginInfo
        // is empty, or each retry threw.
        checkEvalResultFinished(this.examSerialNo);
    }

    /**
     * EventBus_历史数据点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void historyItemClickEvent(JsonWrapper jsonWrapper) {
        AppLogger.logVvp("【中考模拟——15402 】接受到EventBus ");
        try {
            // The event's JSON must contain answer_result; getJSONArray throws when it is absent,
            // and that is only logged.
            JSONArray opinionAnswerList = jsonWrapper.json.getJSONArray("answer_result");
            String requestId = jsonWrapper.json.optString("request_id");
            int lessonId = jsonWrapper.json.optInt("lesson_id");
            AppLogger.logVvp("【中考模拟——15402 】接受到EventBus request_id >>> " + requestId);
            AppLogger.logVvp("【中考模拟——15402 】接受到EventBus lesson_id >>> " + lessonId);

            // An entry with no stored answers opens nothing.
            if (opinionAnswerList.length() > 0) {
                //加载对应的Lesson，并回填历史成绩
                loadHistoryLesson(lessonId, requestId, opinionAnswerList);

            }
        } catch (Exception e) {
            AppLogger.logVvp("【中考模拟——15402 】接受到EventBus Error >>> " + e);
        }
    }

    /**
     * 将服务器返回的历史答题结果解码后回填到评测结果集中
     *
     * @param esultsNet    服务器返回的答题结果
     * @param examSerialNo 这一次评测的标识
     */
    public void fillResultData(JSONArray esultsNet, long examSerialNo) throws JSONException {
        // Keys are rebuilt from the lesson that loadHistoryLesson made current, so they match the
        // keys the score getters compute.
        String bookId = currentLessonJson.optString("book_id");
        String lessonId = currentLessonJson.optString("id");
        // 网络返回
        HashMap<Integer, String> scoreMap = new HashMap<>();
        // Maps test_id to its answer_status text, a JSON array of {type, result} entries; entries
        // with empty answer_status are skipped, a missing test_id counts as 0, and a repeated
        // test_id keeps the last one.
        for (int it1 = 0; it1 < esultsNet.length(); it1++) {
            JSONObject item1 = esultsNet.getJSONObject(it1);
            String answer_status = item1.optString("answer_status");
            int test_id = item1.optInt("test_id");
            if (!TextUtils.isEmpty(answer_status)) {
                scoreMap.put(test_id, answer_status);
            }
        }


        HashMap<Integer, ResultItem> resultMapList = new HashMap<Integer, ResultItem>();
        List<Integer> testIdList = new ArrayList<Integer>();
        List<ResultItem> resultList = new ArrayList<>();
        // Without exam JSON nothing is refilled and only the counts are logged.
        if (examJson != null) {
            Log.d("【中考模拟——15402 】", " >>>>> deal Data >>>>  ");
            int test_id = 0;
            // test_id is stored as text in the exam JSON; a non-numeric value throws
            // NumberFormatException, which this method does not catch.
            test_id = Integer.valueOf(examJson.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optString("test_id"));
            testIdList.add(test_id);
            String esults = scoreMap.get(test_id);
            // 如果esults不为空，则将其放入resultList中
            if (!TextUtils.isEmpty(esults)) {
                // Part one of items[0] uses the prefix bookId_lessonId_1_1_ plus the 1-based
                // position in answer_status; for example, the second entry for book 12, lesson 5
                // becomes "12_5_1_1_2", matching the keys getExam01Score2 reads.
                String key = bookId + "_" + lessonId + "_" + 1 + "_" + 1 + "_";
                JSONArray jsonArray = new JSONArray(esults);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int type = jsonObject.optInt("type");
                    String result = jsonObject.optString("result");
                    ResultItem resultItem = new ResultItem(test_id, type, key + (i + 1), result, "01");
                    resultMapList.put(test_id, resultItem);
                    resultList.add(resultItem);
                }
            }
            // items[1]: test i gets key bookId_lessonId_2_(i+1)_(j+1); the scorers read only the
            // _1 key, for example "12_5_2_3_1" for the third test's first entry.
            int length2 = examJson.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").length();
            for (int i = 0; i < length2; i++) {
                // 获取第2题的每一小题的test_id
                test_id = Integer.valueOf(examJson.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").optJSONObject(i).optString("test_id"));
                testIdList.add(test_id);
                String key = bookId + "_" + lessonId + "_" + 2 + "_" + (i + 1);
                esults = scoreMap.get(test_id);
                if (!TextUtils.isEmpty(esults)) {
                    JSONArray jsonArray = new JSONArray(esults);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        int type = jsonObject.optInt("type");
                        String result = jsonObject.optString("result");
                        ResultItem resultItem = new ResultItem(test_id, type, key + "_" + (j + 1), result, "02");
                        resultMapList.put(test_id, resultItem);
                        resultList.add(resultItem);
                    }
                }
            }


            // Books outside isType44 also refill part two of items[0] (prefix _1_2_) and test 0 of
            // items[2] and items[3] (prefixes _3_1_ and _4_1_); items[4] and items[5] are not
            // touched.
            if (!TypeChecks.isType44(getBookType())) {
                // 第一题第二部分
                test_id = Integer.valueOf(examJson.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(1).optString("test_id"));
                testIdList.add(test_id);
                esults = scoreMap.get(test_id);
                if (!TextUtils.isEmpty(esults)) {
                    String key = bookId + "_" + lessonId + "_" + 1 + "_" + 2 + "_";
                    JSONArray jsonArray = new JSONArray(esults);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int type = jsonObject.optInt("type");
                        String result = jsonObject.optString("result");
                        ResultItem resultItem = new ResultItem(test_id, type, key + (i + 1), result, "01");
                        resultMapList.put(test_id, resultItem);
                        resultList.add(resultItem);
                    }
                }
                test_id = Integer.valueOf(examJson.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(0).optString("test_id"));
                testIdList.add(test_id);
                esults = scoreMap.get(test_id);
                if (!TextUtils.isEmpty(esults)) {
                    String key = bookId + "_" + lessonId + "_" + 3 + "_" + 1 + "_";
                    JSONArray jsonArray = new JSONArray(esults);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int type = jsonObject.optInt("type");
                        String result = jsonObject.optString("result");
                        ResultItem resultItem = new ResultItem(test_id, type, key + (i + 1), result, "03");
                        resultMapList.put(test_id, resultItem);
                        resultList.add(resultItem);
                    }
                }
                // 第四题
                test_id = Integer.valueOf(examJson.optJSONArray("items").optJSONObject(3).optJSONArray("item_test").optJSONObject(0).optString("test_id"));
                testIdList.add(test_id);
                esults = scoreMap.get(test_id);
                if (!TextUtils.isEmpty(esults)) {
                    String key = bookId + "_" + lessonId + "_" + 4 + "_" + 1 + "_";
                    JSONArray jsonArray = new JSONArray(esults);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int type = jsonObject.optInt("type");
                        String result = jsonObject.optString("result");
                        ResultItem resultItem = new ResultItem(test_id, type, key + (i + 1), result, "04");
                        resultMapList.put(test_id, resultItem);
                        resultList.add(resultItem);
                    }
                }
            }
            // isType44 books refill every test of items[2], items[4] and items[5] with one key per
            // test, shared by all entries of that test so the last entry wins, plus test 0 of
            // items[3]. Example: test index 1 of items[2] uses "12_5_3_1_2".
            if (TypeChecks.isType44(getBookType())) {
                // 获取第3题的每一小题的test_id
                int length3 = examJson.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").length();
                for (int i = 0; i < length3; i++) {
                    int test_id2 = Integer.valueOf(examJson.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(i).optString("test_id"));
                    testIdList.add(test_id2);
                    esults = scoreMap.get(test_id2);
                    String key = bookId + "_" + lessonId + "_" + 3 + "_" + 1 + "_" + (i + 1);
                    if (!TextUtils.isEmpty(esults)) {
                        JSONArray jsonArray = new JSONArray(esults);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            int type = jsonObject.optInt("type");
                            String result = jsonObject.optString("result");
                            ResultItem resultItem = new ResultItem(test_id2, type, key, result, "03");
                            resultMapList.put(test_id2, resultItem);
                            resultList.add(resultItem);
                        }
                    }
                }
                test_id = Integer.valueOf(examJson.optJSONArray("items").optJSONObject(3).optJSONArray("item_test").optJSONObject(0).optString("test_id"));
                testIdList.add(test_id);
                esults = scoreMap.get(test_id);
                if (!TextUtils.isEmpty(esults)) {
                    String key = bookId + "_" + lessonId + "_" + 4 + "_" + 1 + "_";
                    JSONArray jsonArray = new JSONArray(esults);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int type = jsonObject.optInt("type");
                        String result = jsonObject.optString("result");
                        ResultItem resultItem = new ResultItem(test_id, type, key + (i + 1), result, "04");
                        resultMapList.put(test_id, resultItem);
                        resultList.add(resultItem);
                    }
                }
                // 获取第5题的每一小题的test_id
                int length5 = examJson.optJSONArray("items").optJSONObject(4).optJSONArray("item_test").length();
                for (int i = 0; i < length5; i++) {
                    int test_id2 = Integer.valueOf(examJson.optJSONArray("items").optJSONObject(4).optJSONArray("item_test").optJSONObject(i).optString("test_id"));
                    testIdList.add(test_id2);
                    String key = bookId + "_" + lessonId + "_" + 5 + "_" + 1 + "_" + (i + 1);
                    esults = scoreMap.get(test_id2);
                    if (!TextUtils.isEmpty(esults)) {
                        JSONArray jsonArray = new JSONArray(esults);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            int type = jsonObject.optInt("type");
                            String result = jsonObject.optString("result");
                            ResultItem resultItem = new ResultItem(test_id2, type, key, result, "05");
                            resultMapList.put(test_id2, resultItem);
                            resultList.add(resultItem);
                        }
                    }
                }
                // 获取第6题的每一小题的test_id
                int length6 = examJson.optJSONArray("items").optJSONObject(5).optJSONArray("item_test").length();
                for (int i = 0; i < length6; i++) {
                    int test_id2 = Integer.valueOf(examJson.optJSONArray("items").optJSONObject(5).optJSONArray("item_test").optJSONObject(i).optString("test_id"));
                    testIdList.add(test_id2);
                    String key = bookId + "_" + lessonId + "_" + 6 + "_" + 1 + "_" + (i + 1);
                    esults = scoreMap.get(test_id2);
                    if (!TextUtils.isEmpty(esults)) {
                        JSONArray jsonArray = new JSONArray(esults);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            int type = jsonObject.optInt("type");
                            String result = jsonObject.optString("result");
                            ResultItem resultItem = new ResultItem(test_id2, type, key, result, "06");
                            resultMapList.put(test_id2, resultItem);
                            resultList.add(resultItem);
                        }
                    }
                }
            }
        }


        Log.e("中考模拟——15402 ", " resultMapList >>>  " + resultMapList.size());
        Log.e("中考模拟——15402 ", " testIdList >>>  " + testIdList.size());
        Log.e("中考模拟——15402 ", " resultList >>>  " + resultList.size());
        // 将resultList中的数据组装到Hashtable中
        for (int i = 0; i < resultList.size(); i++) {
            ResultItem item = resultList.get(i);
            Log.e("中考模拟——15402--数据装填 ", " 装填数据考试数据   type==" + item.type);
            Log.e("中考模拟——15402--数据装填 ", " 装填数据考试数据   key==" + item.key);
            Log.e("中考模拟——15402--数据装填 ", " 装填数据考试数据   examSerialNo==" + examSerialNo);
            // type 1 goes to evalResults as a Result. The value is decoded twice, matching the
            // append methods, which apply TextFormatUtils.base64Encode to what getXmlData already
            // encoded; the bytes become text in the platform default charset.
            if (item.type == Integer.valueOf("1")) {
                // 结果经过两次Base64编码
                byte[] xmlValueBytes = Base64.getDecoder().decode(item.value);
                String xmlValue = new String(xmlValueBytes);
                byte[] xmlValueBytes2 = Base64.getDecoder().decode(xmlValue);
                xmlValue = new String(xmlValueBytes2);
                Result singleResult;
                // The category names the item the entry came from: "01" keeps the full parsed
                // Result or an empty one, "02" keeps a full parse for isType44 books and otherwise
                // only the total score, and "03" to "06" keep only total_score from
                // parseTotalScore.
                switch (item.category) {
                    case "01":
                        singleResult = parseXmlResult(xmlValue);
                        if (singleResult != null) {
                            setEvalResult(item.key, singleResult, examSerialNo);
                        } else {
                            singleResult = new Result();
                            setEvalResult(item.key, singleResult, examSerialNo);
                        }
                        break;
                    case "02":
                        if (TypeChecks.isType44(getBookType())) {
                            // 将xmlValue转换成Result对象
                            singleResult = parseXmlResult(xmlValue);
                        } else {
                            singleResult = new Result();
                            float getTotalScore = parseTotalScore(xmlValue);
                            singleResult.total_score = getTotalScore;
                        }
                        // A null Result from a failed parse is not stored: Hashtable.put rejects
                        // null, and setEvalResult catches and logs the NullPointerException.
                        setEvalResult(item.key, singleResult, examSerialNo);
                        break;
                    case "03":
                    case "04":
                    case "05":
                    case "06":
                        singleResult = new Result();
                        float getTotalScore = parseTotalScore(xmlValue);
                        singleResult.total_score = getTotalScore;
                        Log.e("中考模拟——15402--数据装填 ", " 装填数据考试数据   parsedResult.total_score==" + singleResult.total_score);
                        setEvalResult(item.key, singleResult, examSerialNo);
                        break;
                    default:
                        singleResult = parseXmlResult(xmlValue);
                        if (singleResult != null) {
                            setEvalResult(item.key, singleResult, examSerialNo);
                        } else {
                            singleResult = new Result();
                            setEvalResult(item.key, singleResult, examSerialNo);
                        }
                        break;
                }
            } else if (item.type == Integer.valueOf("2")) {
                byte[] xmlValueBytes = Base64.getDecoder().decode(item.value);
                String xmlValue = new String(xmlValueBytes);
                byte[] xmlValueBytes2 = Base64.getDecoder().decode(xmlValue);
                xmlValue = new String(xmlValueBytes2);
                setStkEvalResult(item.key, xmlValue, examSerialNo);
            }
        }
    }

    /**
     * One stored answer waiting to be decoded: the evalKey it refills, its type (1 for
     * evalResults, 2 for stkEvalResults), the encoded value and a two-digit category naming its
     * item.
     */
    class ResultItem {
        private int type;
        private String key;
        private String value;
        private String category;

        public ResultItem(int test_idz, int type, String key, String value, String category) {
            this.type = type;
            this.key = key;
            this.value = value;
            this.category = category;
        }
    }

    /**
     * 解析XML数据
     *
     * @param xmlData XML数据
     * @return Result对象
     */
    private Result parseXmlResult(String xmlData) {
        // Returns null for empty input or any parse failure; callers decide whether to store an
        // empty Result instead.
        Result result = null;
        try {
            if (!TextUtils.isEmpty(xmlData)) {
                XmlResultParser parser = new XmlResultParser();
                result = parser.parse(xmlData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取第二个rec_paper节点的total_score
     */
    private float parseTotalScore(String xmlValue2) {
        // Reads total_score from the second rec_paper element (index 1). Fewer than two such
        // elements, a missing attribute (getAttribute returns "", which parseFloat rejects) or
        // malformed XML all give 0. Example: a second rec_paper with total_score="85.5" yields
        // 85.5.
        float examScore = 0f;
        try {
            InputStream is = new ByteArrayInputStream(xmlValue2.getBytes());
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Entity references are left as reference nodes rather than replaced with their text.
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            Element root = null;
            NodeList nodes = doc.getElementsByTagName("rec_paper");
            if (nodes.getLength() > 1) {
                root = (Element) nodes.item(1);
                examScore = Float.parseFloat(root.getAttribute("total_score"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return examScore;
    }

    /**
     * 获得书籍ID
     *
     * @return 书籍ID
     */
    public String getBookId() {
        try {
            // With no current lesson the NullPointerException is caught and null is returned; a
            // lesson without book_id gives "".
            return currentLessonJson.optString("book_id");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获得书籍类型
     *
     * @return 书籍类型
     */
    public int getBookType() {
        try {
            // -1 only when bookJson is null; a book without book_type gives 0.
            return bookJson.optInt("book_type");
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获得当前试题组的id
     *
     * @return 试题组id
     */
    public String getLessonId() {
        try {
            // Same null handling as getBookId.
            return currentLessonJson.optString("id");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存结果的XML
     *
     * @param evalKey book_id_lesson_id_item_item_sub
     * @param xmlDate 结果的XML
     */
    public void setXmlData(String evalKey, String xmlDate) {
        try {
            AppLogger.logVvp("【中考模拟——15402】setXMLData >>>>>   evalKey==" + evalKey);
            AppLogger.logVvp("【中考模拟——15402】xmlDate==" + xmlDate);

            // Hashtable rejects null keys and values, so a null XML is logged as an error and
            // leaves any earlier value for the key in place.
            xmlDataMap.put(evalKey, xmlDate);
        } catch (Exception e) {
            AppLogger.logVvp("【中考模拟——15402】setXMLData Error." + e.toString());
        }
    }

    /**
     * 获取保存结果的XML
     *
     * @param evalKey book_id_lesson_id_item_item_sub
     * @return 结果XML的Base64
     */
    public String getXmlData(String evalKey) {
        String xmlDate = null;
        try {
            // Returns the stored XML in encoded form, and the append methods encode it once more;
            // any exception from the lookup or the encoding is logged and null is returned.
            xmlDate = TextFormatUtils.base64Encode(xmlDataMap.get(evalKey));
            AppLogger.logVvp("【中考模拟——15402】 getXMLData key====" + evalKey);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logVvp("【中考模拟——15402】getXMLData Error.");
        }
        return xmlDate;
    }

    /**
     * 设置评测结果.
     *
     * @param evalKey      book_id_lesson_id_item_item_sub
     * @param result       评测结果
     * @param examSerialNo 这一次评测的标识
     */
    public void setEvalResult(String evalKey, Result result, long examSerialNo) {
        try {
            // Results carrying another run's serial are dropped silently. A null result makes
            // Hashtable.put throw, which is caught and logged.
            if (examSerialNo != this.examSerialNo) {
                return;
            }
            AppLogger.logVvp("【中考模拟】setEvalResult:evalKey=[" + evalKey + "]");
            evalResults.put(evalKey, result);
        } catch (Exception e) {
            AppLogger.logVvp("【中考模拟】setEvalResult:evalKey=[" + evalKey + "] ERR=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same serial guard as setEvalResult, for the raw engine text that getIseScore and
     * getWordsDetail parse.
     */
    public void setStkEvalResult(String evalKey, String result, long examSerialNo) {
        try {
            if (examSerialNo != this.examSerialNo) {
                return;
            }
            AppLogger.logVvp("【中考模拟】STK setSTKEvalResult:evalKey=[" + evalKey + "]");
            stkEvalResults.put(evalKey, result);
        } catch (Exception e) {
            AppLogger.logVvp("【中考模拟】STK setSTKEvalResult:evalKey=[" + evalKey + "] ERR=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 开始录音
     *
     * @param examNo    考试编号
     * @param bookId    教材编号
     * @param lessonId  课程编号
     * @param paper     试卷编号
     * @param subPaper  一张试卷中的不同部分的区分
     * @param lesson    序号
     * @param text      文本
     * @param category  题目类型
     * @param isIse     是否评测,YES 代表录音并评测; NO 代表录音,不评测;
     * @param stkText   STK评测文本
     * @param eval_type 评测类型
     * @return 评测的实体
     */
    public IflytekIse startRecVoice(String examNo, String bookId, String lessonId,
                                    String paper, String subPaper, String lesson,
                                    String text, String category, boolean isIse, String stkText, String eval_type) {
        try {
            AppLogger.logVvp("【中考模拟】startRecVoice");
            AppLogger.error("高考模拟", "\n\n\n");
            AppLogger.error("高考模拟", "=======================");
            AppLogger.info("高考模拟", "开始录音");

            // 停止上次录音
            stopRecorder(null);

            // Example: bookId 12, lessonId 5, paper 2, subPaper 3, lesson 1 give "12_5_2_3_1"; all
            // the tables and score getters share this key shape.
            String evalKey = bookId + "_" + lessonId
                    + "_" + paper + "_" + subPaper + "_" + lesson;

            Hashtable<String, String> originInfo = new Hashtable<String, String>();
            originInfo.put("eval_info_key_exam_no", examNo);
            originInfo.put("eval_info_key_text", text);
            originInfo.put("eval_info_key_category", category);
            originInfo.put("eval_info_key_stk_text", stkText);
            originInfo.put("eval_info_key_eval_type", eval_type);
            // Kept so checkEvalResult can rebuild the evaluation later. Hashtable rejects nulls,
            // so a null examNo, text, category, stkText or eval_type throws here; the catch below
            // then returns null and nothing is recorded.
            evalOriginInfo.put(evalKey, originInfo);
            // 获取声音路径
            String postfix = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The second-resolution timestamp keeps the files of repeated attempts apart, and the
            // newest path replaces the older one in evalFilePaths. Example:
            // .../voice_rec/12/5/rec_2_3_1_<yyyyMMdd_HHmmss>.pcm.
            String recPath = getExternalFilesDir(null).getPath()
                    + "/exam/oralsimu/voice_rec/" + bookId + "/" + lessonId
                    + "/rec_" + paper + "_" + subPaper + "_" + lesson + "_" + postfix + ".pcm";

            evalFilePaths.put(evalKey, recPath);

            // Needs initRecorder to have run; with recorder still null this throws, is caught, and
            // null is returned after the key was already entered in evalOriginInfo and
            // evalFilePaths.
            recorder.startRecording3(recPath);

            AppLogger.logVvp("【中考模拟】startRecVoice recPath = " + recPath);

            AppLogger.info("高考模拟", "ecvalKey = " + evalKey);
            AppLogger.info("高考模拟", "recPath = " + recPath);

            String stkFileName = getExternalFilesDir(null).getPath()
                    + "/exam/oralsimu/voice_rec/" + bookId + "/" + lessonId
                    + "/rec_" + paper + "_" + subPaper + "_" + lesson + "_" + postfix + ".wav";
            // Same stem as the PCM file with a .wav extension; it is only recorded here and handed
            // to the evaluation through setWavPath.
            stkWavPaths.put(evalKey, stkFileName);

            // With isIse false the audio is recorded but no evaluation object is returned.
            if (isIse) {
                IflytekIse realIse = new IflytekIse(this, examNo,
                        evalKey, text, recPath, category, examSerialNo, stkText, eval_type);
                realIse.setWavPath(stkFileName);
                return realIse;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Called from startEvalFlow; until then startRecVoice cannot record.
     */
    private void initRecorder() {
        recorder = new AudioRecorder();
    }

    /**
     * Records and always evaluates. The arguments map testId to paper, smallTestId to subPaper,
     * sIndex to lesson, stkScoreTypeText to stkText and itemScoreType to eval_type.
     */
    public IflytekIse startRecording(String examNo, String bookId, String lessonId, String testId, String smallTestId,
                                     String sIndex, String text, String category, String stkScoreTypeText, String itemScoreType) {
        return startRecVoice(examNo, bookId, lessonId, testId, smallTestId, sIndex,
                text, category, true, stkScoreTypeText, itemScoreType);
    }

    /**
     * Asks the recorder to stop before the evaluation is started; a null ise means stop only.
     */
    public void stopRecorder(IflytekIse ise) {
        if (null != recorder) {
            recorder.stopRecording();
        }
        if (ise != null) {
            startIflytekEval(ise);
        }
    }

    /**
     * Parses the raw engine JSON for evalKey with fastjson and formats its result.words array; any
     * failure, including a missing entry, yields "".
     */
    public String getWordsDetail(String evalKey) {
        String wordsDetail = "";
        try {
            AppLogger.logVvp("【中考模拟】 STK 解析成绩详情 evalKey==" + evalKey);
            com.alibaba.fastjson.JSONObject sentencesData = com.alibaba.fastjson.JSON.parseObject(stkEvalResults.get(evalKey));
            AppLogger.logVvp("【中考模拟】 STK 解析成绩详情 result==" + sentencesData.toString());

            com.alibaba.fastjson.JSONObject jsonObject = sentencesData.getJSONObject("result");
            AppLogger.logVvp("【中考模拟】 STK 解析成绩详情 resultData==" + jsonObject.toString());
            com.alibaba.fastjson.JSONArray wordsData = jsonObject.getJSONArray("words");
            AppLogger.logVvp("【中考模拟】 STK 解析成绩详情 wordsData==" + wordsData.toString());

            wordsDetail = OralSimuUtil.formatStkDetail(wordsData);

        } catch (Exception e) {
            e.printStackTrace();
            wordsDetail = "";
        }
        return wordsDetail;
    }

    /**
     * Formats the sentences of the Result stored for evalKey; a missing Result gives "".
     */
    public String getSentencesDetail(String evalKey) {
        String sentencesDetail = "";
        try {

            Result result = evalResults.get(evalKey);

            sentencesDetail = OralSimuUtil.formatSentences(result.sentences);

        } catch (Exception e) {
            e.printStackTrace();
            sentencesDetail = "";
        }
        return sentencesDetail;
    }

    /**
     * Reads total_score from the Result in evalResults, which holds type 1 answers; a missing key
     * throws inside and gives 0.
     */
    public float getStkScore(String evalKey) {
        float score = 0;
        try {
            Result result = evalResults.get(evalKey);
            score = result.total_score;
        } catch (Exception e) {
            e.printStackTrace();
            score = 0;
        }
        return score;
    }

    /**
     * 从STK评测结果中读取分数
     *
     * @param evalKey book_id_lesson_id_item_item_sub
     * @return 分数
     */
    public float getIseScore(String evalKey) {
        // Reads result.overall from the raw JSON in stkEvalResults, which holds type 2 answers.
        // The value must come back as an Integer; a missing key, a missing result object or a
        // value parsed as a decimal all end in the catch and score 0.
        float score = 0;
        try {
            AppLogger.logVvp("【中考模拟】 STK 解析成绩 evalKey==" + evalKey);
            com.alibaba.fastjson.JSONObject evDataObj = com.alibaba.fastjson.JSON.parseObject(stkEvalResults.get(evalKey));
            AppLogger.logVvp("【中考模拟】 STK 解析成绩 result==" + evDataObj.toString());

            com.alibaba.fastjson.JSONObject data = evDataObj.getJSONObject("result");
            int data2 = (Integer) data.get("overall");
            AppLogger.logVvp("【中考模拟】 STK 成绩 data==" + data2 + " : " + data.get("overall"));
            score = Float.valueOf(data2);

        } catch (Exception e) {
            e.printStackTrace();
            score = 0;
        }
        return score;
    }


    /**
     * 获得考试总分
     *
     * @return 考试总分
     */
    public float getTotalScore() {
        // First-type total of six items, rounded with DecimalFormat's default half-even mode, so
        // 42.25 becomes 42.2.
        float totalScore = getFirstItemScore() + getExam02Score() + getExam03Score() + getExam04Score() + getExam05Score() + getExam06Score();
        DecimalFormat format = new DecimalFormat("#.#");
        return Float.parseFloat(format.format(totalScore));
    }

    /**
     * 第二种类型的考试总分
     */
    public float getTotalScore2() {
        // Second-type total of four items, rounded the same way.
        float totalScore = getExam01AllScore() + getExam02Score() + getExam03Score2() + getExam04Score2();
        DecimalFormat format = new DecimalFormat("#.#");
        return Float.parseFloat(format.format(totalScore));
    }

    /**
     * 第四题成绩
     *
     * @return 保留一位小数的成绩
     */
    public float getExam04Score() {
        AppLogger.error("高考模拟", " \n\n============== 第四题的分数 =================== ");
        float examScore = 0f;
        try {
            float totalScore = (float) examJson.optJSONArray("items").optJSONObject(3)
                    .optDouble("item_score");
            AppLogger.info("高考模拟", " 总分【Data】== " + totalScore);

            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(3).optString("item_score_type");
            } catch (Exception e) {
            }

            // A single answer under key _4_1_1; the score type picks the table read, as in
            // getExam01Score2.
            if (item_score_type.equals("2")) {
                examScore = getIseScore(currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id") + "_4_1_1");
            } else {
                examScore = getStkScore(currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id") + "_4_1_1");
            }
            AppLogger.info("高考模拟", " 总分【SDK】== " + examScore);
            examScore = OralSimuUtil.weightedScore(examScore, totalScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DecimalFormat format = new DecimalFormat("#.#");
        double value = examScore;
        AppLogger.info("高考模拟", " 计算后的总分== " + Float.parseFloat(format.format(value)));
        return Float.parseFloat(new DecimalFormat("#.#").format(value));
    }


    /**
     * 第四题成绩（第二种类型）
     */
    public float getExam04Score2() {
        Log.d("中考模拟——Bug", " =================================== ");

        float examScore = 0f;
        try {
            // Same key, weighting and rounding as getExam04Score, with different logging.
            float totalScore = (float) examJson.optJSONArray("items").optJSONObject(3)
                    .optDouble("item_score");

            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(3).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.logVvp("【中考模拟】STK 评测类型<题型四> ==" + item_score_type);

            if (item_score_type.equals("2")) {
                examScore = getIseScore(currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id") + "_4_1_1");
            } else {
                examScore = getStkScore(currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id") + "_4_1_1");
            }
            Log.d("中考模拟——Bug", " 第一题 getExam04_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam04_Score  totalScore== " + totalScore);
            examScore = OralSimuUtil.weightedScore(examScore, totalScore);
            Log.d("中考模拟——Bug", " 第一题 getExam04_Score  examScore== " + examScore);

            AppLogger.logVvp("【中考模拟】STK 评测分数<题型四> ==" + examScore);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Float.parseFloat(new DecimalFormat("#.#").format(examScore));
    }

    /**
     * 第一题第一部分成绩（按比例换算）
     *
     * @return 成绩
     */
    private float getExam01_1_Score() {
        Log.d("中考模拟——Bug", " =================================== ");
        float examScore = 0f;
        try {
            JSONArray examItem1Test = examJson.optJSONArray("items").optJSONObject(0)
                    .optJSONArray("item_test");
            JSONArray examItems1 = examItem1Test.optJSONObject(0).optJSONArray("small_stem");
            JSONArray examItems2 = examJson.optJSONArray("items").optJSONObject(0)
                    .optJSONArray("item_test").optJSONObject(1).optJSONArray("small_stem");

            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(0).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.logVvp("【中考模拟】STK 评测类型<题型一 01> ==" + item_score_type);
            float totalScore1 = (float) examJson.optJSONArray("items").optJSONObject(0)
                    .optDouble("item_score");
            // Part one's share of item_score follows its stem count: with item_score 10, six stems
            // in part one and four in part two, the share is 10 / 10 * 6 = 6.
            totalScore1 = totalScore1 / (examItems1.length() + examItems2.length()) * examItems1.length();
            if (item_score_type.equals("2")) {
                for (int sk = 0; sk < examItems1.length(); sk++) {
                    examScore += getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_1_" + (sk + 1));
                }
            } else {
                for (int sk = 0; sk < examItems1.length(); sk++) {
                    examScore += getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_1_" + (sk + 1));
                }
            }

            Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score  length== " + (float) examItems1.length());
            // The sum becomes an average before scaling; an empty part one makes it NaN.
            examScore /= examItems1.length();
            Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score  totalScore== " + totalScore1);
            examScore = OralSimuUtil.scaledValue(examScore, totalScore1);
            Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score  == " + examScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logVvp("【中考模拟】STK 评测分数<题型一 01> ==" + examScore);
        return examScore;
    }

    /**
     * 第一题第一部分成绩（按权重换算）
     */
    private float getExam01_1_Score2() {
        Log.d("中考模拟——Bug", " =================================== ");
        float examScore = 0f;
        try {
            JSONArray examItem1Test = examJson.optJSONArray("items").optJSONObject(0)
                    .optJSONArray("item_test");
            JSONArray examItems1 = examItem1Test.optJSONObject(0).optJSONArray("small_stem");
            JSONArray examItems2 = examJson.optJSONArray("items").optJSONObject(0)
                    .optJSONArray("item_test").optJSONObject(1).optJSONArray("small_stem");

            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(0).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.logVvp("【中考模拟】STK 评测类型<题型一 01> ==" + item_score_type);
            float totalScore1 = (float) examJson.optJSONArray("items").optJSONObject(0)
                    .optDouble("item_score");
            totalScore1 = totalScore1 / (examItems1.length() + examItems2.length()) * examItems1.length();
            if (item_score_type.equals("2")) {
                for (int sk = 0; sk < examItems1.length(); sk++) {
                    examScore += getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_1_" + (sk + 1));
                }
            } else {
                for (int sk = 0; sk < examItems1.length(); sk++) {
                    examScore += getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_1_" + (sk + 1));
                }
            }

            Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score  length== " + (float) examItems1.length());
            examScore /= examItems1.length();
            Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score  totalScore== " + totalScore1);
            // Only this call differs from getExam01_1_Score, which uses OralSimuUtil.scaledValue.
            examScore = OralSimuUtil.weightedScore(examScore, totalScore1);
            Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score  == " + examScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logVvp("【中考模拟】STK 评测分数<题型一 01> ==" + examScore);
        return examScore;
    }

    /**
     * 第二题成绩
     *
     * @return 总分
     */
    public float getExam02Score() {
        Log.d("中考模拟——Bug", " =================================== ");
        float examScore = 0f;
        try {
            float totalScore = (float) examJson.optJSONArray("items").optJSONObject(1)
                    .optDouble("item_score");
            JSONArray examItems = examJson.optJSONArray("items").optJSONObject(1)
                    .optJSONArray("item_test");
            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(1).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.logVvp("【中考模拟】STK 评测类型<题型二 > ==" + item_score_type);
            // Each test of items[1] is weighted against an equal share of item_score, for example
            // item_score 12 over four tests gives 3 per test, and the weighted parts are summed;
            // the key for test index 2 ends in _2_3_1.
            if (item_score_type.equals("2")) {
                for (int sk = 0; sk < examItems.length(); sk++) {
                    float score = getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_2_" + (sk + 1) + "_1");
                    score = OralSimuUtil.weightedScore(score, totalScore / examItems.length());
                    examScore += score;
                }
            } else {
                for (int sk = 0; sk < examItems.length(); sk++) {
                    float score = getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_2_" + (sk + 1) + "_1");
                    score = OralSimuUtil.weightedScore(score, totalScore / examItems.length());
                    examScore += score;
                }
            }
            Log.d("中考模拟——Bug", " 第一题 getExam02_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam02_Score  length== " + (float) examItems.length());
            Log.d("中考模拟——Bug", " 第一题 getExam02_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam02_Score  totalScore== " + totalScore);
            Log.d("中考模拟——Bug", " 第一题 getExam02_Score  examScore== " + examScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logVvp("【中考模拟】STK 评测分数<题型二 > ==" + examScore);
        // "#.0" rounds half-even to one decimal and always prints the decimal, so 7.25 becomes
        // "7.2"; 0 prints as ".0", which parseFloat still reads as 0.
        DecimalFormat df = new DecimalFormat("#.0");
        return Float.parseFloat(df.format(examScore));
    }


    /**
     * 第三题成绩
     *
     * @return 总分
     */
    public float getExam03Score() {
        AppLogger.error("高考模拟", " \n\n============== 第三题的分数 =================== ");
        float examScore = 0f;
        try {
            float totalScore = (float) examJson.optJSONArray("items").optJSONObject(2)
                    .optDouble("item_score");
            AppLogger.info("高考模拟", " 总分【Data】== " + totalScore);

            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(2).optString("item_score_type");
            } catch (Exception e) {
            }
            int length = examJson.optJSONArray("items").optJSONObject(2)
                    .optJSONArray("item_test").length();

            // Equal share per test, with each test's points truncated to one decimal before
            // summing. Example: item_score 8 over two tests gives 4 each, and a raw 87 becomes
            // floor(0.87 * 4 * 10) / 10 = floor(34.8) / 10 = 3.4. An empty item_test makes the
            // share infinite and nothing is summed.
            float item_score = totalScore / length;
            for (int i = 0; i < length; i++) {
                if (item_score_type.equals("2")) {
                    examScore += Float.parseFloat(String.valueOf(Math.floor(getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_3_1_" + (i + 1)) / 100 * item_score * 10) / 10));
                } else {
                    examScore += Float.parseFloat(String.valueOf(Math.floor(getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_3_1_" + (i + 1)) / 100 * item_score * 10) / 10));
                }
            }

            AppLogger.info("高考模拟", " 总分【SDK】== " + examScore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DecimalFormat format = new DecimalFormat("#.#");
        double value = examScore;
        AppLogger.info("高考模拟", " 计算后的总分== " + Float.parseFloat(format.format(value)));
        return Float.parseFloat(new DecimalFormat("#.#").format(value));
    }

    /**
     * 第三题成绩（第二种类型）
     *
     * @return 总分
     */
    public float getExam03Score2() {
        Log.d("中考模拟——Bug", " =================================== ");
        float examScore = 0f;
        try {
            float totalScore = (float) examJson.optJSONArray("items").optJSONObject(2)
                    .optDouble("item_score");

            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(2).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.logVvp("【中考模拟】STK 评测类型<题型三> ==" + item_score_type);

            // Second-type items[2] scores one answer, key _3_1_1, weighted against the whole
            // item_score.
            if (item_score_type.equals("2")) {
                examScore = getIseScore(currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id") + "_3_1_1");
            } else {
                examScore = getStkScore(currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id") + "_3_1_1");
            }
            Log.d("中考模拟——Bug", " 第一题 getExam03_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam03_Score  totalScore== " + totalScore);
            examScore = OralSimuUtil.weightedScore(examScore, totalScore);
            Log.d("中考模拟——Bug", " 第一题 getExam03_Score  examScore== " + examScore);

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logVvp("【中考模拟】STK 评测分数<题型三> ==" + examScore);

        DecimalFormat format = new DecimalFormat("#.#");
        return Float.parseFloat(format.format(examScore));
    }




    /**
     * 第五题成绩
     *
     * @return 书籍考试评分
     */
    public float getExam05Score() {
        AppLogger.error("高考模拟", " \n\n============== 第五题的分数 =================== ");
        float examScore = 0f;
        try {
            float totalScore = (float) examJson.optJSONArray("items").optJSONObject(4)
                    .optDouble("item_score");
            AppLogger.info("高考模拟", " 总分【Data】== " + totalScore);

            int length = examJson.optJSONArray("items").optJSONObject(4)
                    .optJSONArray("item_test").length();
            AppLogger.info("高考模拟", " small size== " + (float) length);

            // Same truncation scheme as getExam03Score: item_score 6 over three tests gives 2
            // each, and a raw 75 becomes floor(0.75 * 2 * 10) / 10 = 1.5.
            float item_score = (float) (totalScore / length);
            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(3).optString("item_score_type");
            } catch (Exception e) {
            }
            for (int i = 0; i < length; i++) {
                if (item_score_type.equals("2")) {
                    examScore += Float.parseFloat(String.valueOf(Math.floor(getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_5_1_" + (i + 1)) / 100 * item_score * 10) / 10));
                } else {
                    examScore += Float.parseFloat(String.valueOf(Math.floor(getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_5_1_" + (i + 1)) / 100 * item_score * 10) / 10));
                }
            }
            AppLogger.info("高考模拟", " 总分【SDK】== " + examScore);

        } catch (Exception e) {
            e.printStackTrace();
        }
        double value = examScore;

        DecimalFormat format = new DecimalFormat("#.#");
        AppLogger.info("高考模拟", " 计算后的总分== " + Float.parseFloat(format.format(value)));
        return Float.parseFloat(new DecimalFormat("#.#").format(value));

    }

    /**
     * 第六题成绩
     *
     * @return 书籍考试评分
     */
    public float getExam06Score() {
        AppLogger.error("高考模拟", " \n\n============== 第六题的分数 =================== ");
        float examScore = 0f;

        try {
            float totalScore = (float) examJson.optJSONArray("items").optJSONObject(5)
                    .optDouble("item_score");
            AppLogger.info("高考模拟", " 总分【Data】== " + totalScore);
            int length = examJson.optJSONArray("items").optJSONObject(5)
                    .optJSONArray("item_test").length();
            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(3).optString("item_score_type");
            } catch (Exception e) {
            }

            // 第一小题满分2分，其余小题满分3分
            for (int i = 0; i < length; i++) {
                if (item_score_type.equals("2")) {
                    float scScore = getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_6_1_" + (i + 1)) / 100;
                    // The points come from fixed weights, not from item_score: a raw 66 on the
                    // second test gives floor(0.66 * 3 * 10) / 10 = floor(19.8) / 10 = 1.9.
                    if (i == 0) {
                        scScore = scScore * 2;
                    } else {
                        scScore = scScore * 3;
                    }
                    examScore += Float.parseFloat(String.valueOf(Math.floor(scScore * 10) / 10));
                } else {
                    float scScore = getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_6_1_" + (i + 1)) / 100;
                    if (i == 0) {
                        scScore = scScore * 2;
                    } else {
                        scScore = scScore * 3;
                    }
                    examScore += Float.parseFloat(String.valueOf(Math.floor(scScore * 10) / 10));
                }
            }
            AppLogger.info("高考模拟", " 总分【SDK】== " + examScore);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double value = examScore;
        DecimalFormat format = new DecimalFormat("#.#");
        AppLogger.info("高考模拟", " 计算后的总分== " + Float.parseFloat(format.format(value)));
        return Float.parseFloat(new DecimalFormat("#.#").format(value));

    }

    /**
     * items[0] total for second-type books built from the proportional part scores; each part is
     * computed again for logging, then the sum is truncated to one decimal: parts 3.46 and 2.58
     * give floor(60.4) / 10 = 6.0.
     */
    public float getExamScoreAlt() {
        Log.d("中考模拟——Bug", " =================================== ");
        Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score== " + getExam01_1_Score());
        Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score== " + getExam01_2_Score());
        DecimalFormat df = new DecimalFormat("#.0");
        double scScore = Math.floor((getExam01_2_Score() + getExam01_1_Score()) * 10) / 10;

        return Float.parseFloat(df.format(scScore));
    }

    /**
     * 第一题第二部分成绩（按权重换算）
     */
    private float getExam01_2_Score2() {
        Log.d("中考模拟——Bug", " =================================== ");
        float examScore = 0f;
        try {
            JSONArray examItem1Test = examJson.optJSONArray("items").optJSONObject(0)
                    .optJSONArray("item_test");
            JSONArray examItems1 = examItem1Test.optJSONObject(0).optJSONArray("small_stem");
            JSONArray examItems2 = examJson.optJSONArray("items").optJSONObject(0)
                    .optJSONArray("item_test").optJSONObject(1).optJSONArray("small_stem");

            float totalScore = (float) examJson.optJSONArray("items").optJSONObject(0)
                    .optDouble("item_score");
            // Part two's share: with item_score 10, six stems in part one and four in part two, 10
            // / 10 * 4 = 4.
            totalScore = totalScore / (examItems1.length() + examItems2.length()) * examItems2.length();
            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(0).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.logVvp("【中考模拟】STK 评测类型<题型一 02> ==" + item_score_type);

            if (item_score_type.equals("2")) {
                for (int sk = 0; sk < examItems2.length(); sk++) {
                    examScore += getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_2_" + (sk + 1));
                }
            } else {
                for (int sk = 0; sk < examItems2.length(); sk++) {
                    examScore += getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_2_" + (sk + 1));
                }
            }
            Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score  length== " + (float) examItems2.length());
            examScore /= examItems2.length();
            Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score  totalScore== " + totalScore);
            examScore = OralSimuUtil.weightedScore(examScore, totalScore);
            Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score  examScore== " + examScore);

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logVvp("【中考模拟】STK 评测分数<题型一 02> ==" + examScore);
        return examScore;
    }

    /**
     * 第一题第二部分成绩（按比例换算）
     */
    private float getExam01_2_Score() {
        Log.d("中考模拟——Bug", " =================================== ");
        float examScore = 0f;
        try {
            JSONArray examItem1Test = examJson.optJSONArray("items").optJSONObject(0)
                    .optJSONArray("item_test");
            JSONArray examItems1 = examItem1Test.optJSONObject(0).optJSONArray("small_stem");
            JSONArray examItems2 = examJson.optJSONArray("items").optJSONObject(0)
                    .optJSONArray("item_test").optJSONObject(1).optJSONArray("small_stem");

            float totalScore = (float) examJson.optJSONArray("items").optJSONObject(0)
                    .optDouble("item_score");
            totalScore = totalScore / (examItems1.length() + examItems2.length()) * examItems2.length();
            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(0).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.logVvp("【中考模拟】STK 评测类型<题型一 02> ==" + item_score_type);

            if (item_score_type.equals("2")) {
                for (int sk = 0; sk < examItems2.length(); sk++) {
                    examScore += getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_2_" + (sk + 1));
                }
            } else {
                for (int sk = 0; sk < examItems2.length(); sk++) {
                    examScore += getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_2_" + (sk + 1));
                }
            }
            Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score  length== " + (float) examItems2.length());
            examScore /= examItems2.length();
            Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score  examScore== " + examScore);
            Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score  totalScore== " + totalScore);
            examScore = OralSimuUtil.scaledValue(examScore, totalScore);
            Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score  examScore== " + examScore);

        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.logVvp("【中考模拟】STK 评测分数<题型一 02> ==" + examScore);
        return examScore;
    }

    /**
     * Same structure as getExamScoreAlt but sums the weightedScore variants; the logged values
     * come from the scaledValue variants.
     */
    public float getExam01AllScore() {
        Log.d("中考模拟——Bug", " =================================== ");
        Log.d("中考模拟——Bug", " 第一题 getExam01_1_Score== " + getExam01_1_Score());
        Log.d("中考模拟——Bug", " 第一题 getExam01_2_Score== " + getExam01_2_Score());
        DecimalFormat df = new DecimalFormat("#.0");
        double scScore = Math.floor((getExam01_2_Score2() + getExam01_1_Score2()) * 10) / 10;
        return Float.parseFloat(df.format(scScore));
    }

    /**
     * 评测完成后上传结果
     *
     * @param examSerialNo 测试流水号
     */
    private void checkEvalResultFinished(long examSerialNo) {
        try {
            AppLogger.logVvp("【中考模拟】==== checkEvalResultFinished ====");
            AppLogger.info("WebSocket_Result", " ==== checkEvalResultFinished ==== ");

            // A failure in uploadExamResult, such as a null bookJson, ends here and is logged; the
            // loading dialog is not hidden on this path.
            uploadExamResult(examSerialNo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传成功后将本次成绩保存到本地历史记录
     */
    private void saveHistoryRecord(String requestId) {
        try {
            // Same per-user, per-book file that mergeHistory reads, here keyed by the current
            // lesson's book_id.
            String directoryPath = getExternalFilesDir(null).getPath()
                    + "/exam/oralsimu/history/" + "user_" + userJson.optString("userId")
                    + "/book_" + currentLessonJson.optString("book_id") + "/" + "orasimu_local_history.json";
            File file = new File(directoryPath);
            // Creates the user and book folders on the first save.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            JSONArray array = OralSimuUtil.readJsonArray(directoryPath);
            if (array == null) {
                array = new JSONArray();
            }
            // 遍历array,如果存在requestId相同的元素,就删除该元素
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject item = array.optJSONObject(i);
                if (item.optString("request_id").equals(requestId)) {
                    array.remove(i);
                }
            }

            JSONObject historyJson = new JSONObject();
            historyJson.put("request_id", requestId);
            historyJson.put("user_id", userJson.optString("userId"));
            historyJson.put("book_id", currentLessonJson.optString("book_id"));
            historyJson.put("lesson_id", currentLessonJson.optString("id"));
            historyJson.put("lesson_name", currentLessonJson.optString("lesson_name"));
            // The seconds string from showExamFragment; the history sort parses it as a long, and
            // a non-numeric value stops the sort partway, leaving the list partly ordered.
            historyJson.put("create_time", beginTime);

            JSONArray item_results = new JSONArray();

            // isType44 books store six items, with items[0]'s answers under testResult_01 and the
            // rest under testResult; each append is wrapped, so one failing item still leaves the
            // others in the record.
            if (TypeChecks.isType44(bookJson.optInt("book_type"))) {
                JSONObject item1 = new JSONObject();
                item1.put("item_id", examJson.optJSONArray("items").optJSONObject(0).optString("item_id"));
                item1.put("item_name", examJson.optJSONArray("items").optJSONObject(0).optString("item_name"));
                item1.put("answer_score", getExam01Score());
                JSONArray item1_1_Results = new JSONArray();
                item1.put("testResult_01", item1_1_Results);
                try {
                    appendFirstItemResults(item1_1_Results);
                } catch (Exception e) {
                    String ex = e.getMessage();
                    AppLogger.info("高考模拟", "XML数据异常。" + e.getMessage());
                }
                item_results.put(item1);

                JSONObject item2 = new JSONObject();
                item2.put("item_id", examJson.optJSONArray("items").optJSONObject(1).optString("item_id"));
                item2.put("item_name", examJson.optJSONArray("items").optJSONObject(1).optString("item_name"));
                item2.put("answer_score", getExam02Score());
                JSONArray item2_Results = new JSONArray();
                item2.put("testResult", item2_Results);
                try {
                    appendSecondItemResults(item2_Results);
                } catch (Exception e) {
                    String ex = e.getMessage();
                    AppLogger.info("高考模拟", "XML数据异常。" + e.getMessage());
                }
                item_results.put(item2);

                JSONObject item3 = new JSONObject();
                item3.put("item_id", examJson.optJSONArray("items").optJSONObject(2).optString("item_id"));
                item3.put("item_name", examJson.optJSONArray("items").optJSONObject(2).optString("item_name"));
                item3.put("answer_score", getExam03Score());
                JSONArray item3_Results = new JSONArray();
                item3.put("testResult", item3_Results);
                try {
                    appendThirdItemResults(item3_Results);
                } catch (Exception e) {
                    String ex = e.getMessage();
                    AppLogger.info("高考模拟", "XML数据异常。" + e.getMessage());
                }
                item_results.put(item3);

                JSONObject item4 = new JSONObject();
                item4.put("item_id", examJson.optJSONArray("items").optJSONObject(3).optString("item_id"));
                item4.put("item_name", examJson.optJSONArray("items").optJSONObject(3).optString("item_name"));
                item4.put("answer_score", getExam04Score());
                JSONArray item4_Results = new JSONArray();
                item4.put("testResult", item4_Results);
                try {
                    appendFourthItemResult(item4_Results);
                } catch (Exception e) {
                    String ex = e.getMessage();
                    AppLogger.info("高考模拟", "XML数据异常。" + e.getMessage());
                }
                item_results.put(item4);

                JSONObject item5 = new JSONObject();
                item5.put("item_id", examJson.optJSONArray("items").optJSONObject(4).optString("item_id"));
                item5.put("item_name", examJson.optJSONArray("items").optJSONObject(4).optString("item_name"));
                item5.put("answer_score", getExam05Score());
                JSONArray item5_Results = new JSONArray();
                item5.put("testResult", item5_Results);
                try {
                    appendFifthItemResults(item5_Results);
                } catch (Exception e) {
                    String ex = e.getMessage();
                    AppLogger.info("高考模拟", "XML数据异常。" + e.getMessage());
                }
                item_results.put(item5);

                JSONObject item6 = new JSONObject();
                item6.put("item_id", examJson.optJSONArray("items").optJSONObject(5).optString("item_id"));
                item6.put("item_name", examJson.optJSONArray("items").optJSONObject(5).optString("item_name"));
                item6.put("answer_score", getExam06Score());
                JSONArray item6_Results = new JSONArray();
                item6.put("testResult", item6_Results);
                try {
                    appendSixthItemResults(item6_Results);
                } catch (Exception e) {
                    String ex = e.getMessage();
                    AppLogger.info("高考模拟", "XML数据异常。" + e.getMessage());
                }
                item_results.put(item6);

            } else {

                // Other books store four items, items[0] with both parts under testResult_01 and
                // testResult_02. These appends are not wrapped, so an exception in any of them
                // skips writing the whole record.
                JSONObject item1 = new JSONObject();
                item1.put("item_id", examJson.optJSONArray("items").optJSONObject(0).optString("item_id"));
                item1.put("item_name", examJson.optJSONArray("items").optJSONObject(0).optString("item_name"));
                item1.put("answer_score", getExamScoreAlt());
                JSONArray item1_1_Results = new JSONArray();
                item1.put("testResult_01", item1_1_Results);
                appendFirstItemResults(item1_1_Results);
                JSONArray item1_2_Results = new JSONArray();
                item1.put("testResult_02", item1_2_Results);
                appendFirstItemPart2Results(item1_2_Results);
                item_results.put(item1);

                JSONObject item2 = new JSONObject();
                item2.put("item_id", examJson.optJSONArray("items").optJSONObject(1).optString("item_id"));
                item2.put("item_name", examJson.optJSONArray("items").optJSONObject(1).optString("item_name"));
                item2.put("answer_score", getExam02Score());
                JSONArray item2_Results = new JSONArray();
                item2.put("testResult", item2_Results);
                appendSecondItemResults(item2_Results);
                item_results.put(item2);

                JSONObject item3 = new JSONObject();
                item3.put("item_id", examJson.optJSONArray("items").optJSONObject(2).optString("item_id"));
                item3.put("item_name", examJson.optJSONArray("items").optJSONObject(2).optString("item_name"));
                item3.put("answer_score", getExam03Score2());
                JSONArray item3_Results = new JSONArray();
                item3.put("testResult", item3_Results);
                appendThirdItemResult(item3_Results);

                item_results.put(item3);

                JSONObject item4 = new JSONObject();
                item4.put("item_id", examJson.optJSONArray("items").optJSONObject(3).optString("item_id"));
                item4.put("item_name", examJson.optJSONArray("items").optJSONObject(3).optString("item_name"));
                item4.put("answer_score", getExam04Score2());
                JSONArray item4_Results = new JSONArray();
                item4.put("testResult", item4_Results);
                appendFourthItemResult(item4_Results);
                item_results.put(item4);
            }

            historyJson.put("item_result", item_results);

            // Appended unsorted; showHistoryPanel orders the list by create_time when it is
            // displayed.
            array.put(historyJson);

            // 将JSONArray写入文件
            OralSimuUtil.writeJsonArray(directoryPath, array);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry per small stem of items[0] test 0, each holding the encoded result and the item's
     * score type, for example {"result": "...", "type": "2"}; fillResultData reads these back by
     * position.
     */
    private void appendFirstItemResults(JSONArray item_results) throws JSONException {

        String itemItem = "_1_1_";
        JSONArray item1Test = examJson.optJSONArray("items").optJSONObject(0)
                .optJSONArray("item_test");
        JSONArray item1TestItems = item1Test.optJSONObject(0).optJSONArray("small_stem");

        String scoreTypeText = "1";
        try {
            scoreTypeText = examJson.optJSONArray("items").optJSONObject(0).optString("item_score_type");
        } catch (Exception e) {
        }
        for (int e = 0; e < item1TestItems.length(); e++) {
            String evalKey = currentLessonJson.optString("book_id") + "_"
                    + currentLessonJson.optString("id")
                    + itemItem + (e + 1);
            JSONObject analysisData = new JSONObject();
            String base64ed = null;
            try {
                // getXmlData already encodes once, so the stored value is encoded twice; a missing
                // XML becomes "".
                base64ed = TextFormatUtils.base64Encode(getXmlData(evalKey));
            } catch (Exception ee) {
                String ex = ee.getMessage();
            }
            if (TextUtils.isEmpty(base64ed)) {
                base64ed = "";
            }
            AppLogger.info("高考模拟", " ============= 装填第一题数据 ============== ");
            AppLogger.info("高考模拟", " result == " + base64ed.toString());
            AppLogger.info("高考模拟", "type == " + scoreTypeText);

            analysisData.put("result", base64ed);
            analysisData.put("type", scoreTypeText);
            item_results.put(analysisData);
        }
    }

    /**
     * Part-two counterpart with keys _1_2_n from items[0] test 1; unlike the part-one method, an
     * exception from the encoding is not caught here.
     */
    private void appendFirstItemPart2Results(JSONArray item_results) throws JSONException {

        String itemItem = "_1_2_";
        JSONArray item1Test2 = examJson.optJSONArray("items").optJSONObject(0)
                .optJSONArray("item_test");
        JSONArray item1TestItems2 = item1Test2.optJSONObject(1).optJSONArray("small_stem");

        String scoreTypeText2 = "1";
        try {
            scoreTypeText2 = examJson.optJSONArray("items").optJSONObject(0).optString("item_score_type");
        } catch (Exception e) {
        }

        for (int e = 0; e < item1TestItems2.length(); e++) {
            String evalKey = currentLessonJson.optString("book_id") + "_"
                    + currentLessonJson.optString("id")
                    + itemItem + (e + 1);
            JSONObject analysisData = new JSONObject();
            String base64ed = TextFormatUtils.base64Encode(getXmlData(evalKey));
            if (TextUtils.isEmpty(base64ed)) {
                base64ed = "";
            }
            analysisData.put("result", base64ed);
            analysisData.put("type", scoreTypeText2);
            item_results.put(analysisData);
        }

    }

    /**
     * One entry per test of items[1] under key bookId_lessonId_2_n_1, the same key that
     * fillResultData rebuilds with the _1 suffix.
     */
    private void appendSecondItemResults(JSONArray item_results) throws JSONException {
        JSONArray itemTestList = examJson.optJSONArray("items").optJSONObject(1)
                .optJSONArray("item_test");

        String scoreType = "1";
        try {
            scoreType = examJson.optJSONArray("items").optJSONObject(1).optString("item_score_type");
        } catch (Exception e) {
        }

        String itemItem = "_2_";
        for (int i = 0; i < itemTestList.length(); i++) {
            String evalKey = currentLessonJson.optString("book_id") + "_"
                    + currentLessonJson.optString("id")
                    + itemItem + (i + 1) + "_1";
            JSONObject analysisData = new JSONObject();
            String base64ed = TextFormatUtils.base64Encode(getXmlData(evalKey));
            if (TextUtils.isEmpty(base64ed)) {
                base64ed = "";
            }
            analysisData.put("result", base64ed);
            analysisData.put("type", scoreType);
            item_results.put(analysisData);
        }
    }

    /**
     * Single-entry form used by the upload builders, which attach each test's result separately.
     */
    private void appendSecondItemResult(JSONArray item_results, String evalKey) throws JSONException {

        String scoreType = "1";
        try {
            scoreType = examJson.optJSONArray("items").optJSONObject(1).optString("item_score_type");
        } catch (Exception e) {
        }

        JSONObject analysisData = new JSONObject();
        String base64ed = TextFormatUtils.base64Encode(getXmlData(evalKey));
        if (TextUtils.isEmpty(base64ed)) {
            base64ed = "";
        }
        analysisData.put("result", base64ed);
        analysisData.put("type", scoreType);
        item_results.put(analysisData);
    }

    /**
     * One entry per test of items[2] with keys _3_1_n; the score type is read again inside the
     * loop but is the same for every entry.
     */
    private void appendThirdItemResults(JSONArray item_results) throws JSONException {
        JSONArray item3Test = examJson.optJSONArray("items").optJSONObject(2)
                .optJSONArray("item_test");

        String itemItem = "_3_1_";
        for (int sk = 0; sk < item3Test.length(); sk++) {
            String evalKey = currentLessonJson.optString("book_id") + "_"
                    + currentLessonJson.optString("id")
                    + itemItem + (sk + 1);
            JSONObject analysisData = new JSONObject();
            String base64ed = TextFormatUtils.base64Encode(getXmlData(evalKey));
            if (TextUtils.isEmpty(base64ed)) {
                base64ed = "";
            }
            analysisData.put("result", base64ed);

            String scoreType = "1";
            try {
                scoreType = examJson.optJSONArray("items").optJSONObject(2).optString("item_score_type");
            } catch (Exception e) {
            }

            analysisData.put("type", scoreType);
            item_results.put(analysisData);
        }
    }
    /**
     * Single-entry form for a given items[2] key, used by buildFirstTypeResult.
     */
    private void appendThirdItemResultWithKey(JSONArray item_results, String evalKey) throws JSONException {
        String scoreType = "1";
        try {
            scoreType = examJson.optJSONArray("items").optJSONObject(2).optString("item_score_type");
        } catch (Exception e) {
        }

        JSONObject analysisData = new JSONObject();
        String base64ed = TextFormatUtils.base64Encode(getXmlData(evalKey));
        if (TextUtils.isEmpty(base64ed)) {
            base64ed = "";
        }
        analysisData.put("result", base64ed);
        analysisData.put("type", scoreType);
        item_results.put(analysisData);
    }
    /**
     * Only the first answer of items[2] (key _3_1_1), as scored by getExam03Score2; encoding
     * failures leave the result empty instead of throwing.
     */
    private void appendThirdItemResult(JSONArray item_results) throws JSONException {
        String base64ed = "";
        String itemItem = "_3_1_";
        String evalKey = currentLessonJson.optString("book_id") + "_"
                + currentLessonJson.optString("id")
                + itemItem + 1;

        String scoreType = "1";
        try {
            scoreType = examJson.optJSONArray("items").optJSONObject(2).optString("item_score_type");
        } catch (Exception e) {
        }

        JSONObject analysisData = new JSONObject();
        try {
            String encoded = TextFormatUtils.base64Encode(getXmlData(evalKey));
            if (!TextUtils.isEmpty(encoded)) {
                base64ed = encoded;
            }
        } catch (Exception e) {
        }
        analysisData.put("result", base64ed);

        analysisData.put("type", scoreType);
        item_results.put(analysisData);
    }

    /**
     * The single answer of items[3] (key _4_1_1), with the same empty-on-failure handling.
     */
    private void appendFourthItemResult(JSONArray item_results) throws JSONException {
        String base64ed = "";
        String itemItem = "_4_1_";
        String evalKey = currentLessonJson.optString("book_id") + "_"
                + currentLessonJson.optString("id")
                + itemItem + 1;
        String scoreType = "1";
        try {
            scoreType = examJson.optJSONArray("items").optJSONObject(3).optString("item_score_type");
        } catch (Exception e) {
        }

        JSONObject analysisData = new JSONObject();
        try {
            String encoded = TextFormatUtils.base64Encode(getXmlData(evalKey));
            if (!TextUtils.isEmpty(encoded)) {
                base64ed = encoded;
            }
        } catch (Exception e) {
        }
        analysisData.put("result", base64ed);
        analysisData.put("type", scoreType);
        item_results.put(analysisData);
    }

    /**
     * One entry per test of items[4], with keys _5_1_n.
     */
    private void appendFifthItemResults(JSONArray item_results) throws JSONException {
        JSONArray item5Test = examJson.optJSONArray("items").optJSONObject(4)
                .optJSONArray("item_test");

        String itemItem = "_5_1_";
        for (int sk = 0; sk < item5Test.length(); sk++) {
            String evalKey = currentLessonJson.optString("book_id") + "_"
                    + currentLessonJson.optString("id")
                    + itemItem + (sk + 1);
            JSONObject analysisData = new JSONObject();
            String base64ed = TextFormatUtils.base64Encode(getXmlData(evalKey));
            if (TextUtils.isEmpty(base64ed)) {
                base64ed = "";
            }
            analysisData.put("result", base64ed);

            String scoreType = "1";
            try {
                scoreType = examJson.optJSONArray("items").optJSONObject(4).optString("item_score_type");
            } catch (Exception e) {
            }

            analysisData.put("type", scoreType);
            item_results.put(analysisData);
        }
    }

    /**
     * Single-entry form for a given items[4] key.
     */
    private void appendFifthItemResult(JSONArray item_results, String evalKey) throws JSONException {
        String scoreType = "1";
        try {
            scoreType = examJson.optJSONArray("items").optJSONObject(4).optString("item_score_type");
        } catch (Exception e) {
        }

        JSONObject analysisData = new JSONObject();
        String base64ed = TextFormatUtils.base64Encode(getXmlData(evalKey));
        if (TextUtils.isEmpty(base64ed)) {
            base64ed = "";
        }
        analysisData.put("result", base64ed);
        analysisData.put("type", scoreType);
        item_results.put(analysisData);
    }

    /**
     * One entry per test of items[5], with keys _6_1_n.
     */
    private void appendSixthItemResults(JSONArray item_results) throws JSONException {
        JSONArray item5Test = examJson.optJSONArray("items").optJSONObject(5)
                .optJSONArray("item_test");

        String itemItem = "_6_1_";
        for (int sk = 0; sk < item5Test.length(); sk++) {
            String evalKey = currentLessonJson.optString("book_id") + "_"
                    + currentLessonJson.optString("id")
                    + itemItem + (sk + 1);
            JSONObject analysisData = new JSONObject();
            String base64ed = TextFormatUtils.base64Encode(getXmlData(evalKey));
            if (TextUtils.isEmpty(base64ed)) {
                base64ed = "";
            }
            analysisData.put("result", base64ed);

            String scoreType = "1";
            try {
                scoreType = examJson.optJSONArray("items").optJSONObject(5).optString("item_score_type");
            } catch (Exception e) {
            }
            analysisData.put("type", scoreType);
            item_results.put(analysisData);
        }
    }

    /**
     * Single-entry form for a given items[5] key.
     */
    private void appendSixthItemResult(JSONArray item_results, String evalKey) throws JSONException {

        String scoreType = "1";
        try {
            scoreType = examJson.optJSONArray("items").optJSONObject(5).optString("item_score_type");
        } catch (Exception e) {
        }

        JSONObject analysisData = new JSONObject();
        String base64ed = TextFormatUtils.base64Encode(getXmlData(evalKey));
        if (TextUtils.isEmpty(base64ed)) {
            base64ed = "";
        }
        analysisData.put("result", base64ed);
        analysisData.put("type", scoreType);
        item_results.put(analysisData);
    }

    /**
     * 统计题目数量
     */
    private int countQuestions() {
        // The count is sent as both answer_status and theory_total_num in the upload; an exception
        // returns whatever had been counted so far.
        int count = 0;
        try {
            if (TypeChecks.isType44(getBookType())) {
                // isType44 layout: the part-one stems of items[0], the tests of items[1] and
                // items[2], one for items[3], plus the tests of items[4] and items[5]; for example
                // 5 + 4 + 2 + 1 + 3 + 3 = 18.
                count = 0 + examJson.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0)
                        .optJSONArray("small_stem").length();
                count += examJson.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").length();
                count = count + examJson.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").length() + 1;
                count += examJson.optJSONArray("items").optJSONObject(4).optJSONArray("item_test").length();
                count += examJson.optJSONArray("items").optJSONObject(5).optJSONArray("item_test").length();
            } else {
                // Other books: the stems of both parts of items[0], the tests of items[1], and one
                // each for items[2] and items[3]; for example 6 + 4 + 3 + 1 + 1 = 15.
                count = examJson.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0)
                        .optJSONArray("small_stem").length() + 0;
                count = examJson.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(1)
                        .optJSONArray("small_stem").length() + count;
                count = count + examJson.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").length() + 1 + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 历史成绩广播接收器
     */
    class OralSimuReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            // A null action is ignored.
            String action = data.getAction();


            if (action != null) {
                if (action.equals("bcast_orasimu_show_welcome")) {
                    // 修改底部部分
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Welcome action: the bottom bar shows the waiting text, with the
                            // voice control disabled and the volume button enabled.
                            bottomLabelView.setText(R.string.oralsimu_wait);
                            bottomVoiceView.setEnabled(false);
                            bottomVolumeBtn.setEnabled(true);
                        }
                    });

                } else if (action.equals("bcast_orasimu_show_score_analyse")) {
                    // The exam index defaults to 1 when the extra is missing; the request id may
                    // be null.
                    int examIndex = data.getIntExtra("bcast_orasimu_exam_index_key", 1);
                    String examNo = data.getStringExtra("bcast_orasimu_exam_requestId_key");
                    showScoreAnalyseFragment(examIndex, examNo);
                }
            }
        }
    }

    /**
     * 快速排序
     */
    public void quickSortHistory(JSONArray arr, int low, int high) throws JSONException {
        // Sorts newest first by create_time, in place; low and high are inclusive bounds, so the
        // whole array is 0 to length - 1.
        if (low < high) {
            int pivotIndex = partitionHistory(arr, low, high);
            quickSortHistory(arr, low, pivotIndex - 1);
            quickSortHistory(arr, pivotIndex + 1, high);
        }
    }

    /**
     * 历史成绩排序的分区，按create_time从新到旧
     */
    public int partitionHistory(JSONArray arr, int low, int high) throws JSONException {
        // Lomuto partition with the last element as pivot: entries strictly later than the pivot
        // move to the left. Example: times 100, 300, 200 give pivot 200; 300 is swapped to the
        // front, then the pivot goes to index 1, leaving 300, 200, 100. A non-numeric create_time
        // throws NumberFormatException.
        long pivot = Long.parseLong(arr.getJSONObject(high).optString("create_time"));
        int i = low - 1;
        for (int j = low; j < high; j++) {
            long time = Long.parseLong(arr.getJSONObject(j).optString("create_time"));
            if (!isBefore(time, pivot)) {
                i++;
                OralSimuActivity.this.swapHistoryItems(arr, i, j);
            }
        }
        i++;
        OralSimuActivity.this.swapHistoryItems(arr, i, high);
        return i;
    }


    /**
     * 判断time1是否不晚于time2
     */
    private boolean isBefore(Long time1, Long time2) {
        // Multiplying seconds by 1000 turns them into Date milliseconds; the comparison has the
        // same outcome as comparing the longs directly, and equal times count as before, so ties
        // stay to the right of the pivot.
        Date date1 = new Date(time1 * 1000);
        Date date2 = new Date(time2 * 1000);

        Log.v("【中考模拟】历史成绩排序", " ==================================== ");
        Log.v("【中考模拟】历史成绩排序", " date1== " + date1 + " date2== " + date2);
        if (date1.compareTo(date2) > 0) {
            Log.i("【中考模拟】历史成绩排序", " date1 大于 date2 ");
            Log.v("【中考模拟】历史成绩排序", " ==================================== ");
            return false;
        }
        Log.i("【中考模拟】历史成绩排序", " date1 小于/等于 date2 ");
        Log.v("【中考模拟】历史成绩排序", " ==================================== ");

        return true;
    }

    /**
     * 交换数据序列值
     */
    public void swapHistoryItems(JSONArray arr, int i, int j) throws JSONException {
        // JSONArray.put with an index replaces the element at that position, so the two puts
        // exchange the entries.
        JSONObject temp = arr.getJSONObject(i);
        arr.put(i, arr.getJSONObject(j));
        arr.put(j, temp);
        Log.e("【中考模拟】历史成绩排序", " 交换顺序 ");
    }

    /**
     * 历史记录界面
     */
    private void showHistoryPanel() {
        // Runs on a network callback thread. The adapter and layout manager are set inside
        // runOnUiThread.
        if (historyArray != null && historyArray.length() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noneHistoryPanel.setVisibility(View.GONE);
                    historyPanel.setVisibility(View.VISIBLE);
                }
            });

            Log.i("【中考模拟】合并后历史成绩数据", "Show Data== " + historyArray.toString());
            // 调用排序函数对数组进行排序
            sortHistory(historyArray);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OralSimuHistoryAdapter historyAdapter = new OralSimuHistoryAdapter(OralSimuActivity.this, historyArray);
                    historyListView.setAdapter(historyAdapter);
                    try {
                        historyAdapter.setSelectedPosition(bookJson.optInt("book_type"));
                    } catch (Exception e) {
                        String ex = e.getMessage();
                    }

                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(OralSimuActivity.this);
                    historyListView.setLayoutManager(layoutManager);
                    historyAdapter.notifyDataSetChanged();
                }
            });
        } else {
            // A null or empty merged list shows the no-history panel instead.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noneHistoryPanel.setVisibility(View.VISIBLE);
                    historyPanel.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 历史成绩排序
     */
    private void sortHistory(JSONArray historyArray) {
        if (historyArray != null) {
            try {
                Log.i("【中考模拟】排序前 历史成绩数据", "Show Data== " + historyArray.toString());
                // An empty array gives high -1 and the sort does nothing; a failure leaves the
                // array partly ordered.
                OralSimuActivity.this.quickSortHistory(historyArray, 0, historyArray.length() - 1);
                Log.i("【中考模拟】排序后 历史成绩数据", "Show Data== " + historyArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化底部录音与音量控件
     */
    private void initVolumeControl() {
        // Needs the views bound by ButterKnife; the voice control starts disabled and dimmed while
        // the volume button is enabled.
        bottomVoiceView.setEnabled(false);
        bottomVoiceView.setAlpha(0.5f);
        bottomVolumeBtn.setAlpha(1.0f);
        bottomVolumeBtn.setEnabled(true);

        // 设置音量调节框的样式
        setupVolumeSeekBar();
    }

    /**
     * 配置音量进度条
     */
    private void setupVolumeSeekBar() {
        // mutate() gives this seek bar its own drawable state, so the colour filter does not
        // spread to other views sharing the same drawable.
        Drawable progressDrawable = volumeSeekBar.getProgressDrawable().mutate();
        progressDrawable.setColorFilter(Color.argb(255, 66, 135, 208), PorterDuff.Mode.SRC_IN);
        volumeSeekBar.setProgressDrawable(progressDrawable);

        // 设置滑块样式
        Drawable thumb = volumeSeekBar.getThumb().mutate();
        thumb.setColorFilter(Color.argb(255, 66, 135, 208), PorterDuff.Mode.SRC_IN);
        volumeSeekBar.setThumb(thumb);

        // 初始化音量控制
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar's range equals the media stream's volume steps, so progress maps directly to a
        // volume index.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);

        // 获取当前音量并设置到进度条
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Set before the listener below is attached, so the initial value is not written back to
        // the system.
        volumeSeekBar.setProgress(currentVolume);

        // 设置音量进度条的进度改变监听器
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 设置媒体音量
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 初始状态隐藏音量调节框
        volumeSeekBar.setVisibility(View.GONE);
    }

    /**
     * 从服务器获取历史数据
     */
    private void fetchHistoryFromServer() {
        try {
            // On success the merge runs and the list is shown; on error only a log line is written
            // and the panels stay unchanged.
            UserApi.requestScoreProvider(String.valueOf(BaseApplication.instance.getMember().id), bookJson.optString("book_id"), new ApiCallback() {
                @Override
                public void onSuccess(String result, Map<String, String> additionalData) {
                    try {
                        JSONObject data = new JSONObject(result);
                        AppLogger.logVvp("【中考模拟】获取历史成绩成功 response=[" + data + "]");
                        // 合并历史成绩
                        mergeHistory(data);
                    } catch (Exception e) {
                        // A response that is not valid JSON is logged the same way as a network
                        // error.
                        logHistoryError(e);
                    }

                }

                @Override
                public void onError(Throwable t) {
                    logHistoryError(t);
                }
            });
        } catch (Exception e) {
            logHistoryError(e);

        }
    }

    /**
     * 构建上传数据的基础信息
     */
    private JSONObject buildUploadBaseData() {
        JSONObject baseData = new JSONObject();
        try {
            // Both counts come from countQuestions, which is computed twice.
            baseData.put("answer_status", countQuestions());
            baseData.put("app_id", "YOUR_APP_ID");
            baseData.put("banji_class_id", 0);
            baseData.put("course_id", currentLessonJson.optString("book_id"));
            baseData.put("group_id", currentLessonJson.optString("web_service_id"));
            // Uses the lesson's "lesson_id" field, while evalKeys and file paths use its "id".
            baseData.put("lesson_id", currentLessonJson.optString("lesson_id"));
            baseData.put("project_id", 0);
            baseData.put("qb_id", currentLessonJson.optString("sub_book_id"));
            baseData.put("theory_total_num", countQuestions());
            baseData.put("time_consuming", timeConsuming);
            baseData.put("train_id", 0);
            // Digest of the current time in milliseconds, so unique_idf changes from one upload to
            // the next.
            baseData.put("unique_idf", HashUtils.digest("" + System.currentTimeMillis()));
            baseData.put("user_id", BaseApplication.instance.getMember().id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseData;
    }

    /**
     * 上传历史数据到服务器
     */
    private void uploadHistoryToServer(JSONObject scoreProducerData, JSONObject baseData, long examSerialNo) {
        try {
            AppLogger.verbose("WebSocket_Result", " =================== 上传历史成绩数据 ================ ");
            AppLogger.info("WebSocket_Result", "上传历史成绩数据 resultJson=[" + scoreProducerData + "]");
            AppLogger.info("WebSocket_Result", "上传历史成绩数据 baseDataJson=[" + baseData + "]");
            AppLogger.info("WebSocket_Result", "上传历史成绩数据 beginTime=[" + beginTime + "]");

            // beginTime, the exam start in seconds, is sent alongside the two JSON objects.
            UserApi.requestScoreProducer(scoreProducerData, baseData, beginTime, new ApiCallback() {
                @Override
                public void onSuccess(String result, Map<String, String> additionalData) {
                    try {
                        JSONObject data = new JSONObject(result);
                        AppLogger.info("WebSocket_Result", "上传历史成绩成功 response=[" + data + "]");
                        // 保存历史记录
                        saveHistoryRecord(data.optString("request_id"));
                        // 保存录音文件
                        saveAudioPaths(data.optString("request_id"));

                        // 更新Fragment状态
                        OralSimuExamFragment fm = (OralSimuExamFragment) getSupportFragmentManager().findFragmentByTag("frag_oralsimu_exam");
                        // By this point the local history record and the audio path list have been
                        // saved under the server's request_id; the exam fragment, if still
                        // present, is then told the upload finished, with that id and the run's
                        // serial.
                        if (fm != null) {
                            fm.onExamFinished(examSerialNo, data.optString("request_id"));
                        }
                    } catch (Exception e) {
                        // Failures while saving or notifying after a successful upload are only
                        // logged; files already written stay.
                        logUploadError(e);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // An upload error is only logged: nothing is saved locally and the fragment is
                    // not notified.
                    logUploadError(t);
                }
            });
        } catch (Exception e) {
            logUploadError(e);
        }
    }

    /**
     * 上传考试结果 - 第二种类型
     */
    private JSONObject buildSecondTypeResult() {
        // Keys the result by each test's test_id string, so a repeated test_id replaces the
        // earlier entry. Both parts of items[0] and each test of items[1] get separate entries,
        // while items[2] and items[3] add one entry each.
        JSONObject result = new JSONObject();
        try {
            // 处理第一部分
            JSONObject item1 = new JSONObject();
            JSONArray item1_Results = new JSONArray();
            // Part scores use the weightedScore variants, the same ones getExam01AllScore sums.
            item1.put("score", getExam01_1_Score2());
            item1.put("testResult", item1_Results);
            appendFirstItemResults(item1_Results);
            result.put(examJson.optJSONArray("items").optJSONObject(0).
                    optJSONArray("item_test").optJSONObject(0).optString("test_id"), item1);

            JSONObject item1p2 = new JSONObject();
            JSONArray item1_p2_Results = new JSONArray();
            item1p2.put("score", getExam01_2_Score2());
            item1p2.put("testResult", item1_p2_Results);
            appendFirstItemPart2Results(item1_p2_Results);
            result.put(examJson.optJSONArray("items").optJSONObject(0).
                    optJSONArray("item_test").optJSONObject(1).optString("test_id"), item1p2);

            // 处理第二部分
            String itemItem = "_2_";
            JSONArray item2Test = examJson.optJSONArray("items").optJSONObject(1)
                    .optJSONArray("item_test");
            float item = (float) examJson.optJSONArray("items").optJSONObject(1)
                    .optDouble("item_score");

            String scoreType = "1";
            try {
                scoreType = examJson.optJSONArray("items").optJSONObject(1).optString("item_score_type");
            } catch (Exception e) {
            }

            for (int sk = 0; sk < item2Test.length(); sk++) {
                float examScore;
                if (scoreType.equals("2")) {
                    examScore = getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + itemItem + (sk + 1) + "_1");
                } else {
                    examScore = getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + itemItem + (sk + 1) + "_1");
                }

                // The raw score is first divided by the number of tests and then weighted against
                // the whole item_score of items[1].
                float score = OralSimuUtil.weightedScore((examScore + 0f) / item2Test.length(), item);
                String evalKey = currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id")
                        + itemItem + (sk + 1) + "_1";
                JSONObject item2 = new JSONObject();
                JSONArray item2_Results = new JSONArray();
                item2.put("score", score);
                item2.put("testResult", item2_Results);
                appendSecondItemResult(item2_Results, evalKey);

                result.put(examJson.optJSONArray("items").optJSONObject(1).
                        optJSONArray("item_test").optJSONObject(sk).optString("test_id"), item2);
            }

            // 处理第三部分
            JSONObject item3 = new JSONObject();
            JSONArray item3_Results = new JSONArray();
            // items[2] and items[3] reuse getExam03Score2 and getExam04Score2, the same parts
            // getTotalScore2 adds up.
            item3.put("score", getExam03Score2());
            item3.put("testResult", item3_Results);
            appendThirdItemResult(item3_Results);
            result.put(examJson.optJSONArray("items").optJSONObject(2).
                    optJSONArray("item_test").optJSONObject(0).optString("test_id"), item3);

            // 处理第四部分
            JSONObject item4 = new JSONObject();
            JSONArray item4_Results = new JSONArray();
            item4.put("score", getExam04Score2());
            item4.put("testResult", item4_Results);
            appendFourthItemResult(item4_Results);
            result.put(examJson.optJSONArray("items").optJSONObject(3).
                    optJSONArray("item_test").optJSONObject(0).optString("test_id"), item4);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上传考试结果 - 第一种类型
     */
    private JSONObject buildFirstTypeResult() {
        // First-type result: one entry for part one of items[0], one per test of items[1],
        // items[2], items[4] and items[5], and one for items[3], each keyed by test_id; every
        // append is wrapped, so a failing one leaves an empty result list for that entry only.
        JSONObject result = new JSONObject();
        try {
            // 处理第一部分
            JSONObject item1 = new JSONObject();
            JSONArray item1_Results = new JSONArray();
            // Uses getExam01Score, which truncates to one decimal.
            item1.put("score", getExam01Score());

            item1.put("testResult", item1_Results);
            try {
                appendFirstItemResults(item1_Results);
            } catch (Exception e) {
                String ex = e.getMessage();
            }
            result.put(examJson.optJSONArray("items").optJSONObject(0).optJSONArray("item_test")
                    .optJSONObject(0).optString("test_id"), item1);

            // 处理第二部分
            String itemItem = "_2_";
            JSONArray item2Test = examJson.optJSONArray("items").optJSONObject(1)
                    .optJSONArray("item_test");

            float itemScore = (float) examJson.optJSONArray("items").optJSONObject(1).optDouble("item_score");
            AppLogger.error("高考模拟", " \n\n============== 第二题的分数 =================== ");
            AppLogger.info("高考模拟", " 总分【Data】== " + (float) examJson.optJSONArray("items").optJSONObject(1).
                    optDouble("item_score"));
            String item2_score_type = "1";
            try {
                item2_score_type = examJson.optJSONArray("items").optJSONObject(1).optString("item_score_type");
            } catch (Exception e) {

            }


            for (int sk = 0; sk < item2Test.length(); sk++) {
                float examScore = 0;
                if (item2_score_type.equals("2")) {
                    examScore = getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + itemItem + (sk + 1) + "_1");
                } else {
                    examScore = getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + itemItem + (sk + 1) + "_1");
                }
                examScore = examScore + 0f;
                AppLogger.info("高考模拟", " 总分【SDK】== " + examScore);

                // Each test is weighted against an equal share of item_score, as in
                // getExam02Score.
                float total = itemScore / item2Test.length();
                examScore = OralSimuUtil.weightedScore(examScore, total);
                String evalKey = currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id")
                        + itemItem + (sk + 1) + "_1";
                JSONObject item2 = new JSONObject();
                JSONArray item2_Results = new JSONArray();

                item2.put("score", examScore);
                item2.put("testResult", item2_Results);
                AppLogger.info("高考模拟", " 计算后的总分== " + examScore);
                try {
                    appendSecondItemResult(item2_Results, evalKey);
                } catch (Exception e) {
                    String ex = e.getMessage();
                }
                result.put(examJson.optJSONArray("items").optJSONObject(1).optJSONArray("item_test")
                        .optJSONObject(sk).optString("test_id"), item2);
            }

            // 处理第三部分
            JSONArray item3Test = examJson.optJSONArray("items").optJSONObject(2)
                    .optJSONArray("item_test");
            float item3Score = (float) examJson.optJSONArray("items").optJSONObject(2).optDouble("item_score");
            AppLogger.error("高考模拟", " \n\n============== 第三题的分数 =================== ");
            AppLogger.info("高考模拟", " 总分【Data】== " + (float) examJson.optJSONArray("items").
                    optJSONObject(2).optDouble("item_score"));
            String item3_score_type = "1";
            try {
                item3_score_type = examJson.optJSONArray("items").optJSONObject(2).optString("item_score_type");
            } catch (Exception e) {

            }

            float itemScores3 = item3Score / item3Test.length();
            for (int sk = 0; sk < item3Test.length(); sk++) {
                float examScore = 0;
                if (item3_score_type.equals("2")) {
                    examScore = getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_3_1_" + (sk + 1));
                } else {
                    examScore = getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_3_1_" + (sk + 1));
                }
                // Same truncation as getExam03Score, then rounded half-even to one decimal: share
                // 4 and raw 87 give 3.4.
                examScore = Float.parseFloat(String.valueOf(Math.floor(examScore / 100 * itemScores3 * 10) / 10));
                examScore = Float.parseFloat(new DecimalFormat("#.#").format(examScore));

                String itemItem3 = "_3_1_";
                String evalKey3 = currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id") + itemItem3 + (sk + 1);
                JSONObject item3 = new JSONObject();
                JSONArray item3_Results = new JSONArray();
                item3.put("score", examScore);
                item3.put("testResult", item3_Results);
                try {
                    appendThirdItemResultWithKey(item3_Results, evalKey3);
                } catch (Exception e) {
                    String ex = e.getMessage();
                }
                result.put(examJson.optJSONArray("items").optJSONObject(2).optJSONArray("item_test")
                        .optJSONObject(sk).optString("test_id"), item3);
            }

            // 处理第四部分
            JSONObject item4 = new JSONObject();
            JSONArray item4_Results = new JSONArray();
            // getExam04Score is reused, so items[3] is scored exactly as in the six-item total.
            item4.put("score", getExam04Score());
            item4.put("testResult", item4_Results);
            try {
                appendFourthItemResult(item4_Results);
            } catch (Exception e) {
                String ex = e.getMessage();
            }
            result.put(examJson.optJSONArray("items").optJSONObject(3).optJSONArray("item_test")
                    .optJSONObject(0).optString("test_id"), item4);

            // 处理第五部分
            JSONArray item5Test = examJson.optJSONArray("items").optJSONObject(4)
                    .optJSONArray("item_test");
            float item5Score = (float) examJson.optJSONArray("items").optJSONObject(4).optDouble("item_score");

            String item5_score_type = "1";
            try {
                item5_score_type = examJson.optJSONArray("items").optJSONObject(4).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.error("高考模拟", " \n\n============== 第五题的分数 =================== ");
            AppLogger.info("高考模拟", " 总分【Data】== " + (float) examJson.optJSONArray("items").optJSONObject(4)
                    .optDouble("item_score"));
            float itemScores5 = item5Score / item5Test.length();
            for (int sk = 0; sk < item5Test.length(); sk++) {
                float examScore = 0;
                if (item5_score_type.equals("2")) {
                    examScore = getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_5_1_" + (sk + 1));
                } else {
                    examScore = getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_5_1_" + (sk + 1));
                }
                // Same per-test truncation for items[4]: share 2 and raw 75 give 1.5.
                examScore = Float.parseFloat(String.valueOf(Math.floor(examScore / 100 * itemScores5 * 10) / 10));
                examScore = Float.parseFloat(new DecimalFormat("#.#").format(examScore));
                String itemItem5 = "_5_1_";
                String evalKey5 = currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id") + itemItem5 + (sk + 1);
                JSONObject item5 = new JSONObject();
                JSONArray item5_Results = new JSONArray();

                item5.put("score", examScore);
                item5.put("testResult", item5_Results);
                try {
                    appendFifthItemResult(item5_Results, evalKey5);
                } catch (Exception e) {
                    String ex = e.getMessage();
                }
                result.put(examJson.optJSONArray("items").optJSONObject(4).optJSONArray("item_test")
                        .optJSONObject(sk).optString("test_id"), item5);
            }

            // 处理第六部分
            JSONArray item6Test = examJson.optJSONArray("items").optJSONObject(5)
                    .optJSONArray("item_test");
            float item6Score = (float) examJson.optJSONArray("items").optJSONObject(5).optDouble("item_score");
            float itemScores6;
            String item6_score_type = "1";
            try {
                item6_score_type = examJson.optJSONArray("items").optJSONObject(5).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.error("高考模拟", " \n\n============== 第六题的分数 =================== ");
            AppLogger.info("高考模拟", " 总分【Data】== " + (float) examJson.optJSONArray("items").optJSONObject(5)
                    .optDouble("item_score"));

            for (int sk = 0; sk < item6Test.length(); sk++) {
                float examScore = 0;
                if (item6_score_type.equals("2")) {
                    examScore = getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_6_1_" + (sk + 1));
                } else {
                    examScore = getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_6_1_" + (sk + 1));
                }
                // 第一小题满分2分，其余小题满分3分
                if (sk == 0) {
                    itemScores6 = 2;
                } else {
                    itemScores6 = 3;
                }
                // Fixed weights of 2 for the first test and 3 for the rest, as in getExam06Score,
                // but passed through weightedScore instead of truncation.
                examScore = OralSimuUtil.weightedScore(examScore + 0f, itemScores6);
                examScore = Float.parseFloat(new DecimalFormat("#.#").format(examScore));
                String itemItem6 = "_6_1_";
                String evalKey6 = currentLessonJson.optString("book_id") + "_"
                        + currentLessonJson.optString("id")
                        + itemItem6 + (sk + 1);
                JSONObject item6 = new JSONObject();
                JSONArray item6_Results = new JSONArray();

                item6.put("score", examScore);
                item6.put("testResult", item6_Results);
                try {
                    appendSixthItemResult(item6_Results, evalKey6);
                } catch (Exception e) {
                    String ex = e.getMessage();
                }
                result.put(examJson.optJSONArray("items").optJSONObject(5).optJSONArray("item_test")
                        .optJSONObject(sk).optString("test_id"), item6);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 第一题成绩（第一种类型，计入总分）
     */
    public float getFirstItemScore() {
        AppLogger.error("高考模拟", " \n\n============== 第一题的分数 =================== ");
        float p1Score = 0;
        try {
            JSONArray questionStatuses = examJson.optJSONArray("items").optJSONObject(0)
                    .optJSONArray("item_test").optJSONObject(0).optJSONArray("small_stem");
            String item_score_type = "1";
            try {
                item_score_type = examJson.optJSONArray("items").optJSONObject(0).optString("item_score_type");
            } catch (Exception e) {

            }
            AppLogger.info("高考模拟", " 总分【Data】== " + (float) examJson.optJSONArray("items").optJSONObject(0)
                    .optDouble("item_score"));
            float item1Score = (float) examJson.optJSONArray("items").optJSONObject(0).optDouble("item_score");
            for (int k = 0; k < questionStatuses.length(); k++) {
                if (item_score_type.equals("2")) {
                    p1Score += getIseScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_1_" + (k + 1));
                } else {
                    p1Score += getStkScore(currentLessonJson.optString("book_id") + "_"
                            + currentLessonJson.optString("id") + "_1_1_" + (k + 1));
                }
            }
            AppLogger.info("高考模拟", " 总分【SDK】== " + p1Score);
            // The summed raw scores are weighted against the per-stem share: item_score 10 with
            // five stems passes 10 / 5 = 2 to weightedScore.
            p1Score = OralSimuUtil.weightedScore(p1Score, item1Score / questionStatuses.length());
            AppLogger.info("高考模拟", " 计算后的总分== " + p1Score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p1Score;
    }

    /**
     * 保存本次考试的录音文件路径
     *
     * @param requestId 上传后服务器返回的request_id
     */
    private void saveAudioPaths(String requestId) {
        AppLogger.logVvp("【中考模拟——15402】==== saveExamRequestIdAndAudioFilePath ====");
        AppLogger.logVvp("【中考模拟——15402】 evalFilePathdataSize==" + evalFilePaths.size());
        AppLogger.logVvp("【中考模拟——15402】 STKevalFilePathSize==" + stkWavPaths.size());
        AppLogger.logVvp("【中考模拟——15402】 request_id==" + requestId);
        try {
            if (evalFilePaths != null && evalFilePaths.size() > 0) {
                for (String key : evalFilePaths.keySet()) {
                    AppLogger.logVvp("【中考模拟——15402】 evalFilePath  key= " + key + " key==" + evalFilePaths.get(key));
                }
            }
            // One file per uploaded record, for example
            // .../history/Audio/user_7/request_id_R/R.json for request id R.
            String directoryPath = getExternalFilesDir(null).getPath()
                    + "/exam/oralsimu/history/" + "Audio/user_" + userJson.optString("userId")
                    + "/request_id_" + requestId + "/" + requestId + ".json";
            File file = new File(directoryPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // 检查本地是否存在此文件，存在则删除
            if (file.exists()) {
                // An existing file is deleted and recreated, so the list is written from scratch.
                file.delete();
            }
            file.createNewFile();

            JSONArray audioPaths = new JSONArray();
            if (evalFilePaths != null && evalFilePaths.size() > 0) {
                // Only the PCM paths from evalFilePaths are saved, not the .wav paths; Hashtable
                // key order is unspecified, so the list does not follow question order.
                for (String key : evalFilePaths.keySet()) {
                    String audioPath = evalFilePaths.get(key);
                    AppLogger.logVvp("【中考模拟——15402】save_Audio_Ptah subPath= " + audioPath);

                    audioPaths.put(audioPath);
                }
            }
            // 将JSONArray写入文件
            OralSimuUtil.writeJsonArray(directoryPath, audioPaths);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
