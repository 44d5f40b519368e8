/*
 * Runs a word-learning session inside a WebView that loads an H5 page from per-user app storage
 * and talks to it through a JavaScript bridge. onCreate reads the intent (block id, review flag,
 * optional word-detail JSON) and asks WordBookViewModel2 for data. The view model's LiveData
 * results come back either through loadWordData, which rebuilds the WebView, or through
 * refreshWordData, which pushes new word JSON to the page's "initword" handler. Each bridge click
 * pulls wid/type/name out of learningData and hands them to a background executor task. That task
 * updates the WordsDatabase DAOs and the static id lists on WordBookViewModel2, then queues a
 * progress record. The static list setters must be called before launch for list paging to work,
 * and finishLearning empties those lists on exit.
 */
package com.bravano.vvportal.wordmemory.activity;

import app.model6.BlockItem;
import app.model6.BookItem;
import app.model6.LearnedWord;
import app.model6.WordEntry;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import bg.AppExitEvent;
import wordevent.LearnFinishEvent;
import wordevent.ProbationFinishEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.ajvCPO3.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.OnBridgeCallback;
import com.google.gson.Gson;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.wordmemory.database.WordsDatabase;
import com.bravano.vvportal.wordmemory.tools.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.core.DateUtils;
import app.core.MessageDialog;
import app.core.TrialManager;
import app.log.AppLogger;
import app.model.BooleanValue;
import app.prefs.AppPreferences;
import app.study.PreferenceDao;
import app.study.ReviewDao;
import app.study.UserDataDao;
import app.study.VersionDao;
import app.util.ClickGuard;
import app.wordbook.WordBookViewModel2;
import app.welnorex.WordDataControl;

import app.model6.LearnRecord;
import app.model6.ProgressRecord;
import app.model6.WordEntity;

/**
 * Extends HostActivity, which supplies onPayCancel and the showPayDialog call used by openPayPage,
 * plus the abstract hooks that are overridden here with empty bodies.
 */
public class WordsMemoryMainActivity extends HostActivity {

    //日志TAG
    private static String logTag = "Pader_WordsMemoryMainActivity";
    //WebView
    @BindView(R.id.web_view)
    BridgeWebView webview;
    //Web Data
    private com.alibaba.fastjson.JSONObject learningData = null;
    //区块ID
    private long blockId = 0;
    /**
     * True when onCreate received a word-detail JSON in the "detail" extra. extractWordInfo then
     * leaves "type" as -1, and the mark/remove methods take their detail branches.
     */
    private boolean isDetail = false;

    /**
     * Read from the "isNotKonwView" extra and copied into WordDataControl.uploading in onCreate;
     * this class reads it nowhere else.
     */
    private boolean isNotKnowView;
    /**
     * The static word lists are supplied by callers through the setters below. dataListType picks
     * which one loadWordAt pages through: 0 for wordItemList, 1 for wordEntryList, 2 for
     * wordSummaryList. Because they are static, they outlive this activity until clearWordLists
     * empties them.
     */
    private static List<BlockItem> wordItemList;
    /**
     * Static flag set from the "isReview" extra in onCreate. It routes bridge clicks either to
     * review updates (updateWordStatus and the WordBookViewModel2 id lists) or to learning updates
     * (recordLearnResult on block rows). The executor tasks read it later, off the main thread.
     */
    private static boolean isReviewMode;
    private static List<WordEntry> wordEntryList;

    private static List<BookItem> wordSummaryList;


    //区块生词列表容器
    private ArrayList<LearnedWord> learnedWords = new ArrayList<>();
    //ViewModel
    private WordBookViewModel2 viewModel;

    /**
     * Set by spellSuccessClick or spellErrorClick and consumed by nextWordClick, which resets it
     * to false after recording a pass.
     */
    private boolean spellPassed;
    //播放器
    private MediaPlayer mediaPlayer;
    //当前播放的文件
    private File currentAudioFile = null;
    /**
     * Stays -1 until setDataListType is called. With -1, loadWordAt matches no branch, so
     * prev/next clicks change nothing.
     */
    private static int dataListType = -1;
    /**
     * Index of the word shown from the active static list. It starts from the "detailposition"
     * extra (default -1) and only loadWordAt changes it, after wrapping the requested index.
     */
    private int currentPosition;

    /**
     * The timer is created the first time onProgressChanged runs while stateTimer is null. Its
     * task cancels and nulls the timer on its first run, so it fires once.
     */
    private Timer stateTimer;
    private TimerTask stateTimerTask;
    /**
     * A fresh WordDataControl is created every time user data is uploaded: on app exit, on back
     * press and in finishLearning.
     */
    private WordDataControl sessionCleaner;
    //WebView是否初始化
    private static boolean webInitialized;

    /**
     * Static, so the value carries over to later instances of this activity until it is set again.
     */
    public static void setDataListType(int dataListType) {
        WordsMemoryMainActivity.dataListType = dataListType;
    }

    /**
     * Stores the caller's list reference itself. clearWordLists later calls clear() on that same
     * object, so the caller's list is emptied as well.
     */
    public static void setWordSummaryList(List<BookItem> wordSummaryList) {
        WordsMemoryMainActivity.wordSummaryList = wordSummaryList;
    }

    public static void setWordEntryList(List<WordEntry> wordEntryList) {
        WordsMemoryMainActivity.wordEntryList = wordEntryList;
    }

    public static void setWordItemList(List<BlockItem> wordItemList) {
        WordsMemoryMainActivity.wordItemList = wordItemList;
    }

    /////////////////// 数据处理 ///////////////////
    //加载记忆词
    private void loadWordData(com.alibaba.fastjson.JSONObject jsonObject) {
        // Observer target for the spell-result LiveData, and for learn results through
        // onDataUpdated. It adds the tip preference to the payload, stores it as learningData and
        // calls setupWebView. Every call therefore reloads the H5 page, whose load callbacks then
        // send learningData to "initword".
        if (!jsonObject.equals(null)) {
            try {
                // The tip value is keyed by the member id as text. noTipsClick toggles it between
                // 0 and 1, and it reaches the page as data.tipstatus.
                int userTipCount = AppPreferences.getWordTipCount(String.valueOf(BaseApplication.instance.getMember().id));
                com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                data.put("tipstatus", userTipCount);
            } catch (Exception e) {
                // A missing "data" object, or any other failure, is only logged. The payload is
                // still used, just without tipstatus.
                AppLogger.info(logTag, "initWebView 异常 " + e.getMessage());
            }
            learningData = jsonObject;
            setupWebView(learningData);
        }
    }

    /**
     * On the app-exit event, uploads user data with fromMain false, as onBackPressed does, and
     * leaves the trial book. WordDataControl.userId must parse as a decimal integer for exitBook.
     */
    @SuppressLint("LongLogTag")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ApplicationExit(AppExitEvent event) {
        sessionCleaner = new WordDataControl();
        sessionCleaner.uploadUserData(this, WordDataControl.userId, WordDataControl.token, false);
        TrialManager.exitBook(Integer.parseInt(WordDataControl.userId));
    }

    //获取未学习的生词
    private void loadBlockWords(Long blockId) {
        // Observer target for lastGroupTimeLiveData. The error tally is cleared first so counts
        // from the previous block do not carry over. A new block is requested only when the id is
        // non-zero and the session is not in review mode.
        learnedWords.clear();
        this.blockId = blockId;
        if (blockId != 0 && !isReviewMode) {
            // Uses the same arguments onCreate passes for a learning-mode first load of a block.
            viewModel.loadReviewWord(blockId, true, learnedWords, false, false);
        }
    }

    //未学单词不为空
    private void onLearnCountChanged(Integer integers) {
        // Observer target for pendingCountLiveData. A positive count asks the view model for a new
        // word group for this member. Zero shows a dialog that depends on the mode: review mode
        // gets a single confirm button, learning mode gets cancel and reset. Example: a count of 5
        // calls createWordGroup([memberId]); a count of 0 in learning mode offers the reset.
        if (false | integers > 0) {
            //加载本次可以学习的单词
            Integer[] integers1 = new Integer[1];
            // createWordGroup takes an Integer array that holds only the current member id.
            integers1[0] = BaseApplication.instance.getMember().id;
            viewModel.createWordGroup(integers1);
        }
        //未学单词为空，弹框重置
        else {
            MessageDialog dialog = new MessageDialog(this);
            if (isReviewMode == true) {
                dialog.setMessage("    您今日的复习已完成").setNeutralText("确定").setPositiveOnly(true);
            } else {
                dialog.setMessage("您已完成本书所有单词的学习是否重置进度，重新开始学习？")
                        .setNegativeText("取消")
                        .setPositiveText("重置")
                        .setPositiveOnly(false)
                        .setNegativeHidden(false);
            }
            dialog.setListener(new MessageDialog.ButtonListener() {
                @Override
                public void onPositiveClick() {
                    // Reset path: the view model's user data is cleared, then finishLearning(true)
                    // uploads with fromMain true and closes the activity.
                    viewModel.clearUserData();
                    dialog.dismiss();
                    finishLearning(true);
                }

                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }

                @Override
                public void onMessageClick() {

                }

                @Override
                public void onNeutralClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    //保存数据到本地数据库

    private void saveLearningRecord(Context context) {
        // Queues an executor task that inserts one ProgressRecord: the current time twice, fixed
        // values 1L and 1, the member id, and the api time read back from the same VersionDao.
        // Every write task in this class ends by calling this, so each learner action leaves one
        // record. When called from inside another executor task, it queues a second task rather
        // than running inline.
        BaseApplication.instance.executor.execute(new Runnable() {
            @SuppressLint("LongLogTag")
            @Override
            public void run() {
                // The database is opened per WordDataControl userId/token pair; every write task
                // below uses the same getInstance call.
                VersionDao verDao = WordsDatabase.getInstance(context, WordDataControl.userId, WordDataControl.token)
                        .versionDao();
                verDao.insertVer(new ProgressRecord(System.currentTimeMillis(),
                        System.currentTimeMillis(),
                        1L,
                        1,
                        BaseApplication.instance.getMember().id,
                        verDao.getApitime(BaseApplication.instance.getMember().id)));
            }
        });

    }

////////////////////Event////////////////////////

    @Override
    protected void configureContentView() {

    }

    /**
     * These HostActivity hooks have empty bodies on this screen.
     */
    @Override
    public void onReadyEmpty() {

    }

    @Override
    protected void onOrderChanged(Channel channel, Series series, boolean isChannelChanged) {

    }

    //试学结束跳转支付页面通知

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ProbationFinish(ProbationFinishEvent event) {
        // When the trial-finished event arrives on the main thread, the pay dialog is opened.
        Log.v("DataUpdatesTools"," 接收到通知 " );
        openPayPage();
    }


    /**
     * The payment outcome arrives as BooleanValue. The trial book is exited in both cases; on
     * failure the activity also closes. Any exception, including a userId parse failure, is caught
     * and logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
        public void checkVipPayResultEvent(BooleanValue event){
        try{
            TrialManager.exitBook(Integer.parseInt(WordDataControl.userId));
            if(event.value) {
                Log.e("DataUpdatesTools", "支付成功");
            }else{
                Log.e("DataUpdatesTools", " 支付失败");
                finish();
            }
        }catch(Exception e){
            Log.e("pageoneFragment" , " PayResult Error" + e);
        }
    }

    //打开支付页面
    private void openPayPage() {
        Log.v("DataUpdatesTools", "payFragment >>> EventBus ");
        Log.v("DataUpdatesTools", "payFragment >>> Begin " );
        // Passes WordDataControl.syncConfig to the inherited pay dialog.
        showPayDialog(WordDataControl.syncConfig , "");
    }

    //支付界面取消
    @Override
    public void onPayCancel(){
        // Cancelling the pay dialog exits the trial book and closes this session.
        super.onPayCancel();
       Log.e("DataUpdatesTools" ," <支付取消 >");
       TrialManager.exitBook(Integer.parseInt(WordDataControl.userId));
       this.finish();
    }





    /**
     * super runs first, then user data is uploaded with fromMain false and the trial book is
     * exited. Any exception here is swallowed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try{
            sessionCleaner = new WordDataControl();
            sessionCleaner.uploadUserData(this,
                    WordDataControl.userId,
                    WordDataControl.token,
                    false);
            TrialManager.exitBook(Integer.parseInt(WordDataControl.userId));
        }catch (Exception msg){
            msg.getMessage();
        }
    }



    //刷新WebView显示
    private void onDataUpdated(com.alibaba.fastjson.JSONObject jsObject) {
        // Observer target for learnResultLiveData. It behaves like loadWordData, including a full
        // WebView reload.
        loadWordData(jsObject);

    }

    //完成学习
    private void finishLearning(boolean fromMain) {
        // Order matters. The view model's id lists are cleared, then the WebView is blanked and
        // destroyed on the UI thread. This is needed because bridge callbacks such as goBackClick
        // arrive on a background thread. Then LearnFinishEvent is posted, result 9999 is set, the
        // static lists are emptied, user data is uploaded with fromMain, and the activity
        // finishes. fromMain is true only from the reset dialog.
        viewModel.clearIdLists();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webview != null) {
                    webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webview.clearHistory();
                    webview.destroy();
                }
            }
        });
        org.greenrobot.eventbus.EventBus.getDefault().post(new LearnFinishEvent());
        // Result code 9999 with an empty Intent lets the launching screen see that the session
        // ended through this path rather than a plain back press.
        setResult(9999, new Intent());
        clearWordLists();
        try{
            sessionCleaner = new WordDataControl();
            sessionCleaner.uploadUserData(this, WordDataControl.userId, WordDataControl.token,fromMain);
        }catch (Exception e){
            e.getMessage();
        }
        WordsMemoryMainActivity.this.finish();
    }

    //清除活动中的全局变量 (内存泄露)
    private void clearWordLists() {
        // Each shared static list is cleared in place, and null lists are skipped. Since these are
        // the references callers passed in, the callers' own lists end up empty too.
        if(wordItemList != null){
            wordItemList.clear();
        }
        if(wordEntryList != null){
            wordEntryList.clear();
        }
        if(wordSummaryList != null){
            wordSummaryList.clear();
        }
    }

    /**
     * getIdentifier returns 0 when the framework dimen does not exist; in that case the height
     * stays 0 instead of being looked up.
     */
    private void readStatusBarHeight() {
        //获取状态栏的高度
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (statusBarHeightId != 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        }
    }

    //获取底部虚拟导航栏的高度
    private int getNavigationBarHeight() {
        // Looks up the framework "navigation_bar_height" dimen by name and converts it to pixels.
        // getStatusBarHeight below does the same for the status bar.
        Resources resources = getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(id);
    }

    //获取状态栏高度
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(id);
    }

    /**
     * Reads data.word.id, data.type (skipped in detail mode, leaving -1) and data.word.name into a
     * string map. Example: {"data":{"type":2,"word":{"id":"w1","name":"apple"}}} gives {wid:"w1",
     * type:"2", name:"apple"}. All puts happen after all reads, so any failure, such as a missing
     * "type" unboxed to int, returns an empty map.
     */
    private Map<String, String> extractWordInfo(com.alibaba.fastjson.JSONObject jsonObject) {
        Map<String, String> infoMap = new HashMap<>();
        try {
            com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
            com.alibaba.fastjson.JSONObject word = data.getJSONObject("word");
            String wid = word.getString("id");
            int type = -1;
            if(!isDetail){
                type = data.getInteger("type");
            }
            String wordName = word.getString("name");
            infoMap.put("wid", wid);
            infoMap.put("type", String.valueOf(type));
            infoMap.put("name", wordName);
            Log.e(logTag, "getWidFromJsob:  " + wid + ":" + type + ":" + wordName);

        } catch (Exception e) {
            AppLogger.error("DataUpdatesTools", "error== " + e.getMessage());
        }
        return infoMap;
    }

    //查找音频文件
    private File getAudioFile(String command) {
        // Audio is looked up by the word id. Example: "Ab12" gives the folder name "a" and the
        // file "Ab12.mp3". The first directory named "a" anywhere under the audio root is searched
        // recursively for that exact file name. The result is null if the folder or file is not
        // found.
        String firstLetterOfWord = command.substring(0, 1).toLowerCase();

        Log.e(logTag, " 单词" + command + " 首字母：" + firstLetterOfWord);
        String audioName = command + ".mp3";
        Log.e(logTag, " 单词" + command + " 文件名：" + audioName);
        //单词音频文件目录
        String audioPath = getExternalFilesDir(null).getPath() + "/book/" + WordDataControl.userId + "/" + BaseApplication.instance.getMember().id + "/" + "audio" + "/";
        //查询audio里Letter文件夹的路径
        File audioDir = findDirectory(new File(audioPath), firstLetterOfWord);
        //查找指定文件名称的路径，指定首字母文件夹
        String playURL = findFileByName(audioDir, audioName);
        if (playURL == null) {
            return null;
        } else {
            File audioFile = new File(playURL);
            Log.e(logTag, " 单词" + command + " 音频文件路径：" + audioFile.getPath());
            return audioFile;
        }
    }

    //播放单词音频
    private void playWordAudio(String command) {

        // If the current player is already playing this same file, it is left alone. If it is
        // playing a different file, it is stopped and the method calls itself. stopAudio nulls
        // mediaPlayer, so the second pass skips this block and starts the new file, and the
        // recursion goes only one level deep. When no file was found, file is null, the
        // data-source call throws inside the try, the catch releases the player, and nothing
        // plays.
        if (command == null || TextUtils.isEmpty(command)) {
            return;
        }
        //获取首字母文件夹中的音频文件
        File file = getAudioFile(command);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                if (file != null && currentAudioFile.getPath().equals(file.getPath())) { //播放文件路径相同的话 不处理
                    return;
                } else {
                    stopAudio();  //文件路径不同，停止后重新播放
                    playWordAudio(command);
                    return;
                }
            } else {
                // A player that exists but is idle is stopped here before the field is replaced by
                // a new instance.
                mediaPlayer.stop();
            }
        }
        currentAudioFile = file;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getPath());
            // prepare() is synchronous, so the player is ready when the listeners below are
            // attached.
            mediaPlayer.prepare();
            //准备完成后播放
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            //完成播放
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                }
            });
            //播放异常处理
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    stopAudio();
                    return true;
                }
            });
            //不循环播放
            mediaPlayer.setLooping(false);

        } catch (Exception e) {
            stopAudio();
        }
    }

    //停止音频操作
    private void stopAudio() {
        // Stops, resets and releases the player, then nulls the field, so playWordAudio's null
        // check starts fresh next time. If stop() throws, a new MediaPlayer is assigned to the
        // field, so the reset and release below run on that object instead.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //记录学习结果，更新数据库
    private void recordLearnResult(Map<String, String> map, boolean isWrong) {

        // Learning-mode result, run on the executor. The stage from "type" advances 1→2 and 2→3;
        // type 3 stays 3 and sets flag, meaning the last learning step; any other value is
        // unchanged. A wrong answer sets the block value back to 1. A right answer on stage 1 or 2
        // stores the advanced stage: in the block row when learning, or through updateCycle in
        // review mode. A right answer on stage 3 marks the word and schedules its first review.
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wordsDatabase = WordsDatabase.getInstance(WordsMemoryMainActivity.this.getApplicationContext(), WordDataControl.userId, WordDataControl.token);
                UserDataDao blockDao = wordsDatabase.userDataDao();
                PreferenceDao preferenceDao = wordsDatabase.preferenceDao();
                // In detail mode extractWordInfo stores "-1", which falls to the last branch: flag
                // false, type unchanged.
                int type = Integer.parseInt(map.get("type"));
                String wid = map.get("wid");
                String name = map.get("name");
                boolean flag;
                if (type == 1) {
                    type = 2;
                    flag = false;
                } else {
                    if (type == 2) {
                        type = 3;
                        flag = false;
                    } else {
                        if (type == 3) {
                            Log.e(logTag, " 解析当前词汇题型异常（学习） " + type);
                            type = 3;
                            flag = true;

                        } else {
                            flag = false;
                        }
                    }

                }
                //更新LearnedWords集合中的数据 （当前集合数据类型为<word name , learn size>）
                updateLearnedWords(wid, name, isWrong);
                if (isWrong) {
                    blockDao.updateBlockAndValue(BaseApplication.instance.getMember().id, blockId, wid, 1);
                } else {
                    //type标志 3:最后一次学习（非复习）
                    if (flag) {
                        blockDao.updateFlagByName(BaseApplication.instance.getMember().id, wid, true);
                        preferenceDao.setFlagByName(true, wid);
                        ReviewDao verDao = wordsDatabase.reviewDao();
                        int level = verDao.getEbLevel(BaseApplication.instance.getMember().id, wid);

                        int level2 = 1;
                        // The stored level moves through the ladder 2→4→7→15→30→99, and level2
                        // (the days until the next review) is the old level. Example: level 4
                        // schedules a review in 4 days and stores 7. Any level not on the ladder,
                        // such as 0 for a word with no review row, stores 2 and schedules the
                        // review in 1 day.
                        switch (level) {
                            case 2:
                                level2 = level;
                                level = 4;
                                break;
                            case 4:
                                level2 = level;
                                level = 7;
                                break;
                            case 7:
                                level2 = level;
                                level = 15;
                                break;

                            case 15:
                                level2 = level;
                                level = 30;
                                break;


                            case 30:
                                level2 = level;
                                level = 99;
                                break;

                            default:
                                level = 2;
                                break;
                        }


                        long currentTime = System.currentTimeMillis();
                        // getTimeAfterDays takes the day count as a string and returns the future
                        // time in milliseconds.
                        long l = DateUtils.getTimeAfterDays(currentTime, String.valueOf(level2));

                        verDao.insertReview(new LearnRecord(
                                BaseApplication.instance.getMember().id,
                                wid,
                                4,
                                level,
                                l,
                                currentTime
                        ));

                        // In review mode the word also moves from forgetIdList to learnDoneIdList
                        // in the view model's shared lists.
                        if(isReviewMode == true){
                            WordBookViewModel2.forgetIdList.remove(wid);
                            WordBookViewModel2.learnDoneIdList.add(wid);

                        }


                    } else {

                        ReviewDao reviewDao = wordsDatabase.reviewDao();
                        // type here is already the advanced stage from the mapping above.
                        if (isReviewMode) {

                            reviewDao.updateCycle(type, wid, BaseApplication.instance.getMember().id);

                        } else {
                            blockDao.updateBlockAndValue(BaseApplication.instance.getMember().id, blockId, wid, type);
                        }
                    }
                }
                // Queues the progress record as a separate executor task.
                saveLearningRecord(BaseApplication.instance);
            }
        });
    }


    //保存标记的生词
    private void markNewWord(Map<String, String> map) {
        // Toggles "new word" marking, branching on mode. In review mode, and in learning mode
        // outside detail, the row count for member and wid decides between deleteByName (exactly
        // one row) and the other delete call. In detail mode, a word with no block row gets a new
        // WordEntity with block id -1. If the word already has a row, the delete call used depends
        // on whether a review row exists. In every branch the preference flag for the word ends up
        // false.
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wordsDatabase = WordsDatabase.getInstance(getApplicationContext(), WordDataControl.userId, WordDataControl.token);
                UserDataDao blockDao = wordsDatabase.userDataDao();
                ReviewDao reviewDao = wordsDatabase.reviewDao();
                PreferenceDao preferenceDao = wordsDatabase.preferenceDao();
                String wid = map.get("wid");

                if (isReviewMode) {
                    int count = blockDao.queryCountByKey(BaseApplication.instance.getMember().id, wid);
                    if (count == 1) {
                        blockDao.deleteByName(BaseApplication.instance.getMember().id, wid);
                    } else {
                        blockDao.deleteEntry(BaseApplication.instance.getMember().id, wid);
                    }
                } else {
                    if (!isDetail) {
                        int count = blockDao.queryCountByKey(BaseApplication.instance.getMember().id, wid);
                        if (count == 1) {
                            blockDao.deleteByName(BaseApplication.instance.getMember().id, wid);
                        } else {
                            blockDao.deleteByKey(BaseApplication.instance.getMember().id, wid);
                        }
                    } else {
                        String userBlockId = blockDao.queryStringByName(BaseApplication.instance.getMember().id, wid);
                        if (TextUtils.isEmpty(userBlockId)) {
                            // Block id -1 marks an entry added from the detail page rather than
                            // from a learning block.
                            blockDao.insertBlock(new WordEntity(
                                    BaseApplication.instance.getMember().id,
                                    -1L,
                                    wid,
                                    1,
                                    false,
                                    System.currentTimeMillis(),
                                    false,
                                    false,
                                    1
                            ));
                        } else {
                            String wordInReview = reviewDao.findWid(BaseApplication.instance.getMember().id, wid);
                            if (TextUtils.isEmpty(wordInReview)) {
                                blockDao.deleteByName(BaseApplication.instance.getMember().id, wid);
                            } else {
                                blockDao.deleteEntry(BaseApplication.instance.getMember().id, wid);
                            }
                        }
                    }
                }
                preferenceDao.setFlagByName(false, wid);
                saveLearningRecord(BaseApplication.instance);
            }
        });
    }

    //标记熟词
    private void markFamiliarWord(Map<String, String> map) {
        // Marks a word as familiar. In review mode it first removes the id from all six static
        // WordBookViewModel2 lists, then deletes the review row and updates the word's time.
        // Outside review, a detail view inserts a flagged WordEntity when the word has no row, or
        // refreshes its time; a list view updates it within blockId. Either way any review row is
        // deleted. The preference flag ends up true.
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wordsDatabase = WordsDatabase.getInstance(getApplicationContext(), WordDataControl.userId, WordDataControl.token);
                UserDataDao blockDao = wordsDatabase.userDataDao();
                ReviewDao reviewDao = wordsDatabase.reviewDao();
                PreferenceDao preferenceDao = wordsDatabase.preferenceDao();
                String wid = map.get("wid");

                //区块复习模式
                if (isReviewMode) {
                    // Each list removal sits in its own try, so a failure on one list still lets
                    // the rest and the database writes proceed. wid is a String, so remove
                    // resolves to remove(Object), not remove(int).
                    try {
                        WordBookViewModel2.spellIdList.remove(wid);
                        AppLogger.info("DataUpdatesTools", "SpillGroupList 移除");
                    } catch (Exception e) {
                        AppLogger.info("DataUpdatesTools", "删除拼读总数异常。" + e.getMessage());
                    }

                    //拼写键表
                    try {
                        WordBookViewModel2.spellNeedIdList.remove(wid);
                        AppLogger.info("DataUpdatesTools", "SpillBeNeedList 移除");
                    } catch (Exception e) {
                        AppLogger.info("DataUpdatesTools", "删除拼读总数异常。" + e.getMessage());
                    }

                    //删除已复习列表
                    try {
                        // remove(Object) is already a no-op for an absent id; the contains check
                        // only controls the log line.
                        if (WordBookViewModel2.reviewDoneIdList.contains(wid)) {
                            WordBookViewModel2.reviewDoneIdList.remove(wid);
                            AppLogger.info("DataUpdatesTools", "ReviewGroupList 移除");

                        }
                    } catch (Exception e) {
                        AppLogger.info("DataUpdatesTools", "删除复习总数异常。" + e.getMessage());
                    }

                    //删除不认识单词列表
                    try {
                        WordBookViewModel2.forgetIdList.remove(wid);
                        AppLogger.info("DataUpdatesTools", " 熟词 <" + wid + "> 删除成功 （ForgetIdLis） ");
                    } catch (Exception e) {
                    }

                    //删除已认识单词列表
                    try {
                        WordBookViewModel2.reviewIdList.remove(wid);
                        AppLogger.info("DataUpdatesTools", " 熟词 <" + wid + "> 删除成功 （ReviewIdList） ");
                    } catch (Exception e) {
                    }

                    //删除已学完单词列表
                    try {
                        WordBookViewModel2.learnDoneIdList.remove(wid);
                        AppLogger.info("DataUpdatesTools", " 熟词 <" + wid + "> 删除成功 （LearnDoneIdList） ");
                    } catch (Exception e) {
                        AppLogger.info("DataUpdatesTools", " 熟词 <" + wid + "> 删除失败.  " + e);
                    }

                    reviewDao.deleteByWid(BaseApplication.instance.getMember().id, wid);
                    blockDao.updateTimeForName(BaseApplication.instance.getMember().id, wid, System.currentTimeMillis());
                } else {
                    if (isDetail) {
                        String userBlockId = blockDao.queryStringByName(BaseApplication.instance.getMember().id, wid);
                        if (TextUtils.isEmpty(userBlockId)) {
                            WordEntity entity = new WordEntity(
                                    BaseApplication.instance.getMember().id,
                                    -1L,
                                    wid,
                                    1,
                                    true,
                                    System.currentTimeMillis(),
                                    true,
                                    false,
                                    0
                            );
                            blockDao.insertBlock(entity);
                        } else {
                            blockDao.updateTimeByKey(BaseApplication.instance.getMember().id, wid, System.currentTimeMillis());
                        }
                        String wordInReview = reviewDao.findWid(BaseApplication.instance.getMember().id, wid);
                        if (!TextUtils.isEmpty(wordInReview)) {
                            reviewDao.deleteByWid(BaseApplication.instance.getMember().id, wid);
                        }

                    } else {
                        blockDao.updateTimeByName(BaseApplication.instance.getMember().id, blockId, wid);
                        String wordInReview = reviewDao.findWid(BaseApplication.instance.getMember().id, wid);
                        if (!TextUtils.isEmpty(wordInReview)) {
                            reviewDao.deleteByWid(BaseApplication.instance.getMember().id, wid);
                        }
                    }
                }
                preferenceDao.setFlagByName(true, wid);
                saveLearningRecord(BaseApplication.instance);
            }
        });
    }

//删除生词
    private void removeNewWord(Map<String, String> map) {
        // Deletes the word's block rows by wid in every mode, then queues a progress record.
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                UserDataDao blockDao = WordsDatabase.getInstance(getApplicationContext(), WordDataControl.userId, WordDataControl.token).userDataDao();
                String wid = map.get("wid");
                blockDao.deleteByString(wid);
                saveLearningRecord(BaseApplication.instance);
            }
        });
    }

    //删除熟词
    private void removeFamiliarWord(Map<String, String> map) {
        // Reverses a familiar-word mark. In review mode it clears the same six static lists as
        // markFamiliarWord, then deletes the review row and the block row. Outside review, detail
        // mode and list mode use different block deletes. In all modes the word's preference entry
        // is deleted, not just cleared.
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wordsDatabase = WordsDatabase.getInstance(getApplicationContext(), WordDataControl.userId, WordDataControl.token);
                UserDataDao blockDao = wordsDatabase.userDataDao();
                PreferenceDao preferenceDao = wordsDatabase.preferenceDao();
                ReviewDao reviewDao = wordsDatabase.reviewDao();
                String wid = map.get("wid");

                AppLogger.info("DataUpdatesTools", " [删除熟词] wid=" + wid);
                AppLogger.info("DataUpdatesTools", " [删除熟词] isReview=" + isReviewMode);
                AppLogger.info("DataUpdatesTools", " [删除熟词] isDeatil=" + isDetail);

                // 区块复习模式
                if (isReviewMode) {
                    //拼写循环表
                    try {
                        WordBookViewModel2.spellIdList.remove(wid);
                        AppLogger.info("DataUpdatesTools", "SpillGroupList 移除");
                    } catch (Exception e) {
                        AppLogger.info("DataUpdatesTools", "删除拼读总数异常。" + e.getMessage());
                    }

                    //拼写键表
                    try {
                        WordBookViewModel2.spellNeedIdList.remove(wid);
                        AppLogger.info("DataUpdatesTools", "SpillBeNeedList 移除");
                    } catch (Exception e) {
                        AppLogger.info("DataUpdatesTools", "删除拼读总数异常。" + e.getMessage());
                    }

                    //删除已复习列表
                    try {
                        if (WordBookViewModel2.reviewDoneIdList.contains(wid)) {
                            WordBookViewModel2.reviewDoneIdList.remove(wid);
                            AppLogger.info("DataUpdatesTools", "ReviewGroupList 移除");
                        }
                    } catch (Exception e) {
                        AppLogger.info("DataUpdatesTools", "删除复习总数异常。" + e.getMessage());
                    }

                    //删除不认识单词列表
                    try {
                        WordBookViewModel2.forgetIdList.remove(wid);
                        AppLogger.info("DataUpdatesTools", " 熟词 <" + wid + "> 删除成功 （ForgetIdLis） ");
                    } catch (Exception e) {
                    }

                    //删除已认识单词列表
                    try {
                        WordBookViewModel2.reviewIdList.remove(wid);
                        AppLogger.info("DataUpdatesTools", " 熟词 <" + wid + "> 删除成功 （ReviewIdList） ");
                    } catch (Exception e) {
                    }

                    //删除已学完单词列表
                    try {
                        WordBookViewModel2.learnDoneIdList.remove(wid);
                        AppLogger.info("DataUpdatesTools", " 熟词 <" + wid + "> 删除成功 （LearnDoneIdList） ");
                    } catch (Exception e) {
                        AppLogger.info("DataUpdatesTools", " 熟词 <" + wid + "> 删除失败.  " + e);
                    }

                    reviewDao.deleteByWid(BaseApplication.instance.getMember().id, wid);
                    blockDao.removeByKey(BaseApplication.instance.getMember().id, wid);
                } else {
                    if (isDetail) {
                        blockDao.deleteByCode(wid);
                    } else {
                        blockDao.deleteAllByString(wid);
                    }
                }

                preferenceDao.deleteByString(wid);
                saveLearningRecord(BaseApplication.instance);
            }
        });
    }

    //更新复习单词状态
    private void updateWordStatus(Map<String, String> map, boolean isForgotten, boolean fromError) {
        // Review-mode answer handling on the executor. "Forgotten" moves wid into forgetIdList,
        // taking it out of learnDoneIdList when fromError (errorClick) or out of reviewIdList
        // otherwise (unknownClick). It then resets cycle and level to 1. "Known" moves wid from
        // reviewIdList to learnDoneIdList and advances the review schedule.
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                WordsDatabase wordsDatabase = WordsDatabase.getInstance(getApplicationContext(), WordDataControl.userId, WordDataControl.token);
                UserDataDao blockDao = wordsDatabase.userDataDao();
                ReviewDao reviewDao = wordsDatabase.reviewDao();
                int type = Integer.parseInt(map.get("type"));
                Log.e(logTag, " 当前单词复习通过（复习） " + type);
                String wid = map.get("wid");
                Log.e(logTag, " 更改当前词汇状态 " + wid + ":" + type);
                String name = map.get("name");
                ArrayList<String> targetList;
                if (isForgotten) {
                    (fromError ? WordBookViewModel2.learnDoneIdList : WordBookViewModel2.reviewIdList).remove(wid);
                    targetList = WordBookViewModel2.forgetIdList;
                } else {
                    WordBookViewModel2.reviewIdList.remove(wid);
                    targetList = WordBookViewModel2.learnDoneIdList;
                }
                // ArrayList.add does not check for duplicates, so answering the same word again
                // adds its id again.
                targetList.add(wid);
                if (isForgotten) {
                    reviewDao.updateCycleAndLevel(1, wid, BaseApplication.instance.getMember().id, System.currentTimeMillis());
                    reviewDao.updateCycle(1, wid, BaseApplication.instance.getMember().id);
                    if (fromError) {
                        // Only the error path asks for the next review word here; the call is made
                        // from the executor thread.
                        viewModel.loadReviewWord(blockId, false, learnedWords, isReviewMode, false);
                    }
                } else {
                    int level = reviewDao.getEbLevel(BaseApplication.instance.getMember().id, wid);
                    //超过最后一个复习周期则移出复习
                    if (level > 30) {
                        reviewDao.deleteByWid(BaseApplication.instance.getMember().id, wid);
                        blockDao.markMastered(BaseApplication.instance.getMember().id, wid);
                    } else {
                        // The next due time is now plus the current level in days, and the stored
                        // level advances. Example: level 7 becomes due in 7 days with level 15
                        // stored. Levels not on the ladder keep their value.
                        long nextTime = DateUtils.getTimeAfterDays(System.currentTimeMillis(), String.valueOf(level));
                        int nextLevel;
                        switch (level) {
                            case 2:
                                nextLevel = 4;
                                break;
                            case 4:
                                nextLevel = 7;
                                break;
                            case 7:
                                nextLevel = 15;
                                break;
                            case 15:
                                nextLevel = 30;
                                break;
                            case 30:
                                nextLevel = 99;
                                break;
                            default:
                                nextLevel = level;
                                break;
                        }
                        reviewDao.updateReviewState(4, nextTime, wid, BaseApplication.instance.getMember().id, System.currentTimeMillis(), nextLevel);
                    }
                }
                saveLearningRecord(BaseApplication.instance);
            }
        });
    }

    //包裹数据Json，回传到WebView，加载H5数据
    private void refreshWordData(com.alibaba.fastjson.JSONObject jsonObject) {
        // Observer target for reviewResultLiveData. Unlike loadWordData it keeps the loaded page
        // and sends the new JSON to the "initword" handler on the UI thread. When the page calls
        // back, the word's audio is played. learningData is replaced before the send, so later
        // bridge clicks act on this word.
        if (!jsonObject.equals(null)) {
            try {
                int userTipCount = AppPreferences.getWordTipCount(String.valueOf(BaseApplication.instance.getMember().id));
                com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                data.put("tipstatus", userTipCount);
            } catch (Exception e) {
                AppLogger.error("DataUpdatesTools", "ChangeData is Error. " + e.getMessage());
            }

            learningData = jsonObject;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //向webview中的javascript(initword)发送数据
                    AppLogger.debug("DataUpdatesTools", " [initword 04] " + learningData.toString());
                    webview.callHandler("initword", String.valueOf(jsonObject), new OnBridgeCallback() {
                        @Override
                        public void onCallBack(String data) {
                            // Audio is played only when learningData is non-null and not empty.
                            if (learningData == null || learningData.equals("") || learningData.isEmpty()) {
                                AppLogger.error("DataUpdatesTools", "error >>> learningData is empty.");
                            } else {
                                Map<String, String> map = extractWordInfo(learningData);
                                playWordSound(map);

                            }

                        }
                    });
                }
            });
        }
    }

    //播放音频(判断权限)
    private void playWordSound(Map<String, String> map) {
        // If either storage permission is missing, both are requested with request code 1 and
        // nothing plays on this call. A later trigger after the grant plays the word.
        if (
                androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            // The word id, not its name, is passed on as the audio file stem.
            playWordAudio(map.get("wid"));
        }
    }

    //标记拼读数据
    private void markWordForSpell(Map<String, String> map, boolean spellPassed) {
        // Only a pass has an effect: wid moves from spellNeedIdList to spellDoneIdList and the
        // next spelling word is requested. With false, nothing happens.
        String wid = map.get("wid");
        if (spellPassed) {
            WordBookViewModel2.spellDoneIdList.add(wid);
            WordBookViewModel2.spellNeedIdList.remove(wid);
            viewModel.loadReviewWord(blockId, false, learnedWords, true, true);
        }
    }


    //加载列表中指定位置的单词，跳转并刷新页面
    private void loadWordAt(int position) {
        // Wraps at both ends and then asks for the word's stats with a type-3 payload. Example
        // with 5 words: -1 becomes 4, 5 becomes 0, 3 stays 3. Any negative position lands on the
        // last word. A null or empty list returns without changing currentPosition. The three
        // branches differ only in the list and element type they read.
        AppLogger.info(logTag, "重新加载新的单词,新的Position== " + position);
        AppLogger.info(logTag, "重新加载新的单词,DataListType== " + dataListType);
        if (dataListType == 0) {
            int newPosition = 0;
            if (wordItemList == null || wordItemList.isEmpty() || wordItemList.size() <= 0) {
                AppLogger.info(logTag, "重新加载新的单词,DataList 为空 ");
                return;
            } else {
                AppLogger.info(logTag, "重新加载新的单词,DataList size== " + wordItemList.size());
                //如果是上一个单词 position = -1 ， 把 newPosition = 列表单词总数 -1
                newPosition = position < 0 ? wordItemList.size() - 1 : position;
                //超出列表末尾则回到第一个单词
                newPosition = newPosition > wordItemList.size() - 1 ? 0 : newPosition;
                AppLogger.info(logTag, "重新加载新的单词,new position== " + newPosition);
                BlockItem blockItem = wordItemList.get(newPosition);
                String c = blockItem.getWordJson();
                com.alibaba.fastjson.JSONObject questionObj = new com.alibaba.fastjson.JSONObject();
                //选了哪种题型
                questionObj.put("type", 3);
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(c);
                com.alibaba.fastjson.JSONObject wordObj = new com.alibaba.fastjson.JSONObject();
                wordObj.put("word", json);
                questionObj.put("data", wordObj);
                // Updated before the request so the next prev/next click counts from this word.
                currentPosition = newPosition;
                String wid = json.getString("id");
                viewModel.refreshWordStat(wid, questionObj);
            }

        } else if (dataListType == 1) {
            int newPosition = 0;
            if (wordEntryList == null || wordEntryList.isEmpty() || wordEntryList.size() <= 0) {
                AppLogger.info(logTag, "重新加载新的单词,DataList 为空 ");
                return;
            } else {
                AppLogger.info(logTag, "重新加载新的单词,DataList size== " + wordEntryList.size());
                //如果是上一个单词 position = -1 ， 把 newPosition = 列表单词总数 -1
                newPosition = position < 0 ? wordEntryList.size() - 1 : position;
                //超出列表末尾则回到第一个单词
                newPosition = newPosition > wordEntryList.size() - 1 ? 0 : newPosition;
                AppLogger.info(logTag, "重新加载新的单词,new position== " + newPosition);
                WordEntry wordEntry = wordEntryList.get(newPosition);
                String c = wordEntry.getWordJson();
                com.alibaba.fastjson.JSONObject questionObj = new com.alibaba.fastjson.JSONObject();
                //选了哪种题型
                questionObj.put("type", 3);
                //解析单词JSON
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(c);
                com.alibaba.fastjson.JSONObject wordObj = new com.alibaba.fastjson.JSONObject();
                //Word Json 对象
                wordObj.put("word", json);
                questionObj.put("data", wordObj);
                currentPosition = newPosition;
                String wid = json.getString("id");
                viewModel.refreshWordStat(wid, questionObj);
            }

        } else if (dataListType == 2) {
            int newPosition = 0;
            if (wordSummaryList == null || wordSummaryList.isEmpty() || wordSummaryList.size() <= 0) {
                AppLogger.info(logTag, "重新加载新的单词,DataList 为空 ");
                return;
            } else {
                AppLogger.info(logTag, "重新加载新的单词,DataList size== " + wordSummaryList.size());
                //如果是上一个单词 position = -1 ， 把 newPosition = 列表单词总数 -1
                newPosition = position < 0 ? wordSummaryList.size() - 1 : position;
                //超出列表末尾则回到第一个单词
                newPosition = newPosition > wordSummaryList.size() - 1 ? 0 : newPosition;
                AppLogger.info(logTag, "重新加载新的单词,new position== " + newPosition);
                BookItem bookItem = wordSummaryList.get(newPosition);
                String c = bookItem.getWordJson();
                com.alibaba.fastjson.JSONObject questionObj = new com.alibaba.fastjson.JSONObject();
                //选了哪种题型
                questionObj.put("type", 3);
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(c);
                com.alibaba.fastjson.JSONObject wordObj = new com.alibaba.fastjson.JSONObject();
                wordObj.put("word", json);
                questionObj.put("data", wordObj);
                currentPosition = newPosition;
                String wid = json.getString("id");
                viewModel.refreshWordStat(wid, questionObj);
            }
        }
    }

    //显示WebView加载错误
    private void showWebViewVersionError() {
        // Shown when onPageFinished sees about:blank. The neutral button, the only one shown,
        // closes the activity.
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("    当前设备WebView版本过低，请升级后重试。").setNeutralText("确定").setPositiveOnly(true);
        dialog.setListener(new MessageDialog.ButtonListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onMessageClick() {

            }

            @Override
            public void onNeutralClick() {
                WordsMemoryMainActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //更新生词记录
    private void updateLearnedWords(String wid, String wordName, boolean isError) {
        // Per-block tally keyed by word name. On an error, an existing entry's count goes up by
        // one and the entry moves to the end; a new word is added with count 1. On a correct
        // answer, a word is added with count 0 only if absent. Example: [apple:1]; an error on
        // apple gives [apple:2]; then a correct pear gives [apple:2, pear:0].
        LearnedWord word = new LearnedWord(-1, null, null);
        boolean containWord = false;
        int containIndex = -1;
        int size = learnedWords.size();
        if (isError) {
            if (learnedWords.isEmpty()) {
                word.setWordId(wid);
                word.setName(wordName);
                word.setCount(1);
            } else {
                for (int i = 0; i < size; i++) {
                    // If the name appears more than once, the loop keeps the last matching index.
                    if (learnedWords.get(i).getName().equals(wordName)) {
                        containIndex = i;
                        containWord = true;
                    }
                }
                if (containWord) {
                    LearnedWord word1 = learnedWords.get(containIndex);
                    word1.setCount(word1.getCount() + 1);
                    // Removing and re-adding moves the updated entry to the end, so the list order
                    // follows the most recent errors.
                    learnedWords.remove(containIndex);
                    learnedWords.add(word1);
                    return;
                }
                word.setName(wordName);
                word.setCount(1);
                word.setWordId(wid);
            }
        } else {
            if (!learnedWords.isEmpty()) {
                for (int i = 0; i < size; i++) {
                    if (learnedWords.get(i).getName().equals(wordName)) {
                        containWord = true;
                    }
                }
                if (containWord) {
                    return;
                }
            }
            word.setName(wordName);
            word.setCount(0);
            word.setWordId(wid);
        }
        learnedWords.add(word);
    }

    //WebView配置
    @SuppressLint("JavascriptInterface")
    private void setupWebView(com.alibaba.fastjson.JSONObject jsonObjectData) {
        // Sets up the WebView settings, loads index.html from the per-user book directory, and
        // installs a client that serves js/css/png files from the dist directory. It also installs
        // a chrome client that sends "initword" once at 100% progress and registers the JS
        // callback interface. It runs on every loadWordData call, so cache clearing and loadUrl
        // repeat for each payload.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Reflective call to enable universal access from file URLs.
                // setAllowUniversalAccessFromFileURLs(false) further down runs later, so the final
                // setting is false.
                Method m = webview.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webview.getSettings(), true);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        ClickGuard.secureWebView(webview);
        webSettings.setSafeBrowsingEnabled(true);
        //设置是否支持访问file协议的资源，默认是true. Enable to access local resource by file scheme in WebView.
        //便于访问file协议，但是容易引入xss攻击
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        ClickGuard.restrictWebView(webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setDomStorageEnabled(true);
        // Remote debugging follows the FLAG_DEBUGGABLE bit, so it is on only for debuggable
        // builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        //清除缓存
        webview.clearCache(true);
        //清除历史记录
        webview.clearHistory();
        //硬件加速，解决显示崩溃问题。
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webview.setGson(new Gson());
        // The page is <external files dir>/book/<userId>/<memberId>/web/dist/index.html, and
        // localUrlStr is its dist directory, used to resolve intercepted assets.
        String levelUrlStr = getExternalFilesDir(null).getPath() + "/book/" + WordDataControl.userId + "/" + BaseApplication.instance.getMember().id + "/" + "web/dist/index.html";
        String localUrlStr = getExternalFilesDir(null).getPath() + "/book/" + WordDataControl.userId + "/" + BaseApplication.instance.getMember().id + "/" + "web/dist";
        String file = "file://" + levelUrlStr;
        //记忆单词的H5页面位置
        webview.loadUrl(file);
        webview.setWebViewClient(new BridgeWebViewClient(webview) {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String newUrl = String.valueOf(request.getUrl());
                String assetUrl = newUrl.substring(newUrl.indexOf("///") + 2, newUrl.length());
                // Any URL containing "html", including index.html itself, goes to default
                // handling.
                if (newUrl.contains("html")) {
                    Log.e(logTag, " 忽略的H5 " + assetUrl);
                }
                //判断本地是否匹配到资源文件
                else if (newUrl.contains(assetUrl)) {
                    //按类型返回本地资源
                    Log.e(logTag, " 需要被加载的资源文件 " + assetUrl);
                    try {
                        // The MIME type is chosen by the substrings "js", "css" and "png" anywhere
                        // in the path, checked in that order. A path containing "js" in a
                        // directory name is therefore served as JavaScript. Other types fall
                        // through to default handling.
                        if (assetUrl.contains("js")) {
                            return new WebResourceResponse("application/x-javascript", "utf-8", new FileInputStream(resolveLocalAsset(localUrlStr, assetUrl)));
                        } else if (assetUrl.contains("css")) {
                            return new WebResourceResponse("text/css", "utf-8", new FileInputStream(resolveLocalAsset(localUrlStr, assetUrl)));
                        } else if (assetUrl.contains("png")) {
                            return new WebResourceResponse("image/png", "utf-8", new FileInputStream(resolveLocalAsset(localUrlStr, assetUrl)));
                        }
                    } catch (Exception e) {
                        // Missing files, and paths that resolveLocalAsset rejects as outside dist,
                        // are logged, and the request falls back to default handling.
                        Log.e(logTag, "加载本地H5资源错误：" + e.toString());
                    }

                }
                return super.shouldInterceptRequest(webview, newUrl);
            }


            // about:blank is treated as a failed load and shows the WebView-version dialog.
            // Otherwise initWordData is posted with a 0 ms delay, so it runs after this callback
            // returns.
            @Override//页面加载完成时进行
            public void onPageFinished(WebView view, String url) {
                Log.e(logTag, " >>>>>>>>>>>> onPageFinished <<<<<<<<<<<<<<<<  " + url.toString());
                if (url.equals("about:blank")) {
                    Log.e(logTag, " >>>>>>>>>>>> onPageFinished （重新加载url）<<<<<<<<<<<<<<<<  " + levelUrlStr.toString());
                    showWebViewVersionError();
                } else {
                    //向webview中的javascript(initWord) 发送数据
                    AppLogger.debug("DataUpdatesTools", " [initword 02] " + learningData.toString());
                    webview.postDelayed(() -> initWordData(), 0);
                }
            }

            boolean initCallbackDone = false;

            //初始化单词页面数据
            private void initWordData() {
                // Sends learningData to "initword" and plays the word's audio at once, without
                // waiting for the page's callback. onProgressChanged may also send it, so the page
                // can receive "initword" twice for one load.
                webview.callHandler("initword", String.valueOf(learningData), new OnBridgeCallback() {
                    @Override
                    public void onCallBack(String s) {
                        Logger.J("TAG", " >>> initword 回调 AA <<<");
                        initCallbackDone = true;
                    }
                });
                if (learningData == null || learningData.equals("") || learningData.isEmpty()) {
                    AppLogger.error("DataUpdatesTools", "error >>> learningData is empty.");
                } else {
                    Map<String, String> map = extractWordInfo(learningData);
                    playWordSound(map);

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(logTag, "shouldOverrideUrlLoading: " + url.toString());
                return super.shouldOverrideUrlLoading(view, url);
            }


        });

        webview.setWebChromeClient(new WebChromeClient() {

            // At 100% progress, "initword" is sent only while the static webInitialized is false.
            // The first callback sets it true, and nothing in this class sets it back, so later
            // page loads and later instances rely on onPageFinished alone.
            @Override // newProgress 页面加载进度
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    //标记回调或定时任务是否已完成
                    boolean[] done = {false};

                    if (newProgress == 100) {
                        if (!webInitialized) {
                            Logger.J("TAG", " >>> initword <<<");
                            AppLogger.debug("DataUpdatesTools", " [initword] " + learningData.toString());
                            //向webview中的javascript(initWord)发送学习数据
                            webview.callHandler("initword", String.valueOf(learningData), new OnBridgeCallback() {
                                @Override
                                public void onCallBack(String data) {
                                    Logger.J("TAG", " >>> initword 回调 <<<");
                                    done[0] = true; // 将done变量设为true，表示回调已完成
                                    webInitialized = true; //修改状态为已经初始化过，不需要重新初始化数据
                                    if (learningData == null || learningData.equals("") || learningData.isEmpty()) {
                                        AppLogger.error("DataUpdatesTools", "error >>> learningData is empty.");
                                    } else {
                                        Map<String, String> map = extractWordInfo(learningData);
                                        playWordSound(map);
                                    }
                                }
                            });

                        }
                    }

                    if (stateTimer == null) {
                        stateTimer = new Timer();
                        stateTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                //标记为已完成
                                done[0] = true;
                                //判断定时器是否存在
                                if (stateTimer != null) {
                                    //停止计时器任务，释放资源
                                    stateTimer.cancel();
                                    stateTimer.purge();
                                    //防止回调多次 置空
                                    stateTimer = null;
                                }
                            }
                        };
                        try {
                            // Zero delay and a 1000 ms period. The task cancels the timer on its
                            // first run, so it runs once.
                            stateTimer.schedule(stateTimerTask, 0, 1000);
                        } catch (Exception e) {
                            Log.i(logTag, "changePlayerState: 异常" + e);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.error("DataUpdatesTools", e.getMessage() + "");
                }

            }
        });

        //注册JS回调接口
        WordMemoryJsInterface jsInterface = new WordMemoryJsInterface(webview.getCallbacks()) {
            // The WordMemoryJsInterface subclass below is registered as "WebViewJavascriptBridge".
            // Each override calls super, then acts on learningData; WebView invokes these methods
            // on a background thread. noTipsClick flips the stored tip value between 0 and 1, for
            // example 0→1. The page receives it only with the next payload, as tipstatus.
            @JavascriptInterface
            @Override
            public void noTipsClick(String data, String callbackFunction) {
                super.noTipsClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [noTipsClick] ");
                //切换提示状态
                int userTipCount = AppPreferences.getWordTipCount(String.valueOf(BaseApplication.instance.getMember().id));
                userTipCount = userTipCount == 0 ? 1 : 0;
                AppPreferences.saveWordUserTip(String.valueOf(BaseApplication.instance.getMember().id), userTipCount);
            }

            @JavascriptInterface
            @Override
            public void playSoundClick(String data, String callbackFunction) {
                super.playSoundClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [playSoundClick] ");
                if (learningData == null || learningData.equals("") || learningData.isEmpty()) {
                    AppLogger.error("DataUpdatesTools", "error >>> learningData is empty.");
                } else {
                    Map<String, String> map = extractWordInfo(learningData);
                    playWordSound(map);
                }
            }

            @JavascriptInterface
            @Override
            public void prevListWordClick(String data, String callbackFunction) {
                super.prevListWordClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [prevListWordClick] ");
                AppLogger.info(logTag, "cur_position== " + currentPosition);
                // Steps back by one; loadWordAt wraps -1 to the last word.
                loadWordAt((currentPosition - 1));
            }

            @JavascriptInterface
            @Override
            public void nextListWordClick(String data, String callbackFunction) {
                super.nextListWordClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [nextListWordClick] ");
                AppLogger.info(logTag, "cur_position== " + currentPosition);
                // Steps forward by one; loadWordAt wraps past the end to 0.
                loadWordAt((currentPosition + 1));
            }

            @JavascriptInterface
            @Override
            public void removeFamiliarWordClick(String data, String callbackFunction) {
                super.removeFamiliarWordClick(data, callbackFunction);
                AppLogger.info(logTag, " 删除熟词");
                AppLogger.info("DataUpdatesTools", " [删除熟词] ");
                Map<String, String> map = extractWordInfo(learningData);
                removeFamiliarWord(map);
            }

            @JavascriptInterface
            @Override
            public void removeNewWordClick(String data, String callbackFunction) {
                super.removeNewWordClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [删除生词] ");
                Map<String, String> map = extractWordInfo(learningData);
                removeNewWord(map);
            }

            @JavascriptInterface
            @Override
            public void goBackClick(String data, String callbackFunction) {
                super.goBackClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [goBackClick] ");
                // Requests the learned count, then ends the session with fromMain false.
                viewModel.loadLearnedCount();
                finishLearning(false);
            }

            @JavascriptInterface
            @Override
            public void knowClick(String info, String callbackFunction) {
                super.knowClick(info, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [knowClick] ");
                Map<String, String> map = extractWordInfo(learningData);
                // "Know" becomes a review advance in review mode, or a correct learning result
                // otherwise.
                if (isReviewMode) {
                    //复习模式下标记为认识
                    updateWordStatus(map, false, false);
                } else {
                    recordLearnResult(map, false);
                }
            }

            @JavascriptInterface
            @Override
            public void unknownClick(String data, String callbackFunction) {
                super.unknownClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [unknownClick] ");
                Map<String, String> map = extractWordInfo(learningData);
                if (isReviewMode) {
                    updateWordStatus(map, true, false);
                } else {

                    recordLearnResult(map, true);
                }
            }

            @JavascriptInterface
            @Override
            public void familiarWordClick(String data, String callbackFunction) {
                super.familiarWordClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [familiarWordClick] ");
                Map<String, String> map = extractWordInfo(learningData);
                markFamiliarWord(map);
            }

            @JavascriptInterface
            @Override
            public void errorClick(String info, String callbackFunction) {
                super.errorClick(info, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [errorClick] ");
                Map<String, String> map = extractWordInfo(learningData);
                // Always takes the forgotten-from-error path, whatever the mode, which also
                // reloads the next review word.
                updateWordStatus(map, true, true);
            }

            @JavascriptInterface
            @Override
            public void newWordClick(String info, String callbackFunction) {
                super.newWordClick(info, callbackFunction);

                AppLogger.info("DataUpdatesTools", " [newWordClick] ");
                Map<String, String> map = extractWordInfo(learningData);
                markNewWord(map);
            }

            @JavascriptInterface
            @Override
            public void learnSuccessClick(String data, String callbackFunction) {
                super.learnSuccessClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [learnSuccessClick] ");
                Map<String, String> map = extractWordInfo(learningData);
                recordLearnResult(map, false);
            }

            @JavascriptInterface
            @Override
            public void learnErrorClick(String data, String callbackFunction) {
                super.learnErrorClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [learnErrorClick] ");
                Map<String, String> map = extractWordInfo(learningData);
                recordLearnResult(map, true);
            }

            @JavascriptInterface
            @Override
            public void spellSuccessClick(String data, String callbackFunction) {
                super.spellSuccessClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [spellSuccessClick] ");
                // Only records the pass; the spelling lists are updated when nextWordClick
                // consumes the flag.
                spellPassed = true;
            }

            @JavascriptInterface
            @Override
            public void spellErrorClick(String data, String callbackFunction) {
                super.spellErrorClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [spellErrorClick] ");
                Map<String, String> map = extractWordInfo(learningData);
                // A failed spelling just clears the pending pass; nothing is written.
                spellPassed = false;
            }

            @JavascriptInterface
            @Override
            public void nextLearnBlockClick(String data, String callbackFunction) {
                super.nextLearnBlockClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [nextLearnBlockClick] ");
                //检查试学记录

                if (!TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(WordDataControl.userId), WordDataControl.syncConfig)) {
                    Integer[] integers = new Integer[1];
                    integers[0] = BaseApplication.instance.getMember().id;
                    viewModel.loadUnlearnedCount(integers);
                }
            }

            @JavascriptInterface
            @Override
            public void spellClick(String data, String callbackFunction) {
                super.spellClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [spellClick] ");
                // Uses the same arguments markWordForSpell uses after a pass.
                viewModel.loadReviewWord(blockId, false, learnedWords, true, true);
            }

            @JavascriptInterface
            @Override
            public void nextWordClick(String data, String callbackFunction) {
                super.nextWordClick(data, callbackFunction);
                AppLogger.info("DataUpdatesTools", " [nextWordClick] ");
                // A pending spelling pass is recorded first, which itself loads the next word.
                // Otherwise the next word is requested; both inner branches pass the current
                // isReviewMode value.
                if (spellPassed) {
                    spellPassed = false;
                    Map<String, String> map = extractWordInfo(learningData);
                    markWordForSpell(map, true);
                } else {
                    if (isReviewMode) {
                        viewModel.loadReviewWord(blockId, false, learnedWords, isReviewMode, false);
                    } else {
                        viewModel.loadReviewWord(blockId, false, learnedWords, false, false);
                    }
                }
            }
        };
        // Page scripts reach the overrides above through the global name
        // "WebViewJavascriptBridge".
        webview.addJavascriptInterface(jsInterface, "WebViewJavascriptBridge");
    }

    //解析本地H5资源文件，限定在资源目录内
    private File resolveLocalAsset(String baseDir, String relativePath) throws IOException {
        // Both paths are made canonical, so ".." and symlinks are resolved before the check. The
        // target must lie strictly under base plus a separator. Example with base /x/dist:
        // "/js/a.js" gives /x/dist/js/a.js, which is accepted. "/../y" gives /x/y and "/" gives
        // /x/dist itself; both are rejected with FileNotFoundException.
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(baseDir + relativePath).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new FileNotFoundException(relativePath);
        }
        return target;
    }
    /**
     * Depth-first search that returns the absolute path of the first file whose name matches
     * exactly. The visiting order follows listFiles, which is unspecified. A null or non-directory
     * root, as when getAudioFile found no letter folder, shows a short toast and returns null.
     */
    private String findFileByName(File rootDir, String fileName) {
        if (rootDir == null || !rootDir.isDirectory()) {
            Toast.makeText(this, "音频初始化中，请稍后", Toast.LENGTH_SHORT).show();
            return null;
        }
        File[] folders = rootDir.listFiles();
        if (folders == null) {
            return null;
        }
        for (File folder : folders) {
            if (folder.isDirectory()) {
                String result = findFileByName(folder, fileName);
                if (result != null) {
                    return result;
                }
            } else {
                if (folder.getName().equals(fileName)) {
                    return folder.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first directory whose name matches exactly, in listFiles order. A
     * matching directory is returned without looking inside it. It returns null when nothing
     * matches or the directory cannot be listed.
     */
    private File findDirectory(File parentDir, String dirName) {
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (file.getName().equals(dirName)) {
                        return file;
                    } else {
                        File foundDir = findDirectory(file, dirName);
                        if (foundDir != null) {
                            return foundDir;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Order matters. EventBus registration, setContentView and ButterKnife.bind come before
     * anything touches webview, and the LiveData observers are attached before any load request.
     * The "detail" extra must be present: the literal string "null" selects block or review mode,
     * and anything else is parsed as word JSON. A non-review session with BlockId 0 returns
     * without loading anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置屏幕竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //获取状态栏高度
        readStatusBarHeight();
        //获取状态栏高度
        int statusHeight = getStatusBarHeight();
        // 获取底边虚拟栏
        int navibasr = getNavigationBarHeight();

        //注册EventBus订阅
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        //设置布局
        setContentView(R.layout.activity_words_memory_main);
        //注入webview控件
        ButterKnife.bind(this);
        //初始化 ViewModel
        viewModel = new ViewModelProvider(this).get(WordBookViewModel2.class);
        //观察ViewModel数据变化
        viewModel.getSpellResultLiveData().observe(WordsMemoryMainActivity.this, jsonObject -> loadWordData(jsonObject));

        viewModel.getReviewResultLiveData().observe(WordsMemoryMainActivity.this, jsonObject -> refreshWordData(jsonObject));

        viewModel.getLastGroupTimeLiveData().observe(WordsMemoryMainActivity.this, id -> loadBlockWords(id));

        viewModel.getPendingCountLiveData().observe(WordsMemoryMainActivity.this, integer -> onLearnCountChanged(integer));

        viewModel.getLearnResultLiveData().observe(WordsMemoryMainActivity.this, jsonObject -> onDataUpdated(jsonObject));

        //获取传递的BlockId Intent
        Intent intent = getIntent();
        // BlockId defaults to 0, which onCreate and loadBlockWords both treat as no block.
        long blockIdIntent = intent.getLongExtra("BlockId", 0);
        blockId = blockIdIntent;
        isReviewMode = intent.getBooleanExtra("isReview", false);

        // 获取 detail 和 type
        String detail = intent.getStringExtra("detail");
        int type = intent.getIntExtra("type", 3);
        AppLogger.info(logTag, "detail== " + detail + " \ntype== " + type);
        //生词点击详情对应的position
        currentPosition = intent.getIntExtra("detailposition", -1);
        //  生词BOOL类型
        isNotKnowView = intent.getBooleanExtra("isNotKonwView", false);
        //上传生词表标记
        WordDataControl.uploading = isNotKnowView;
        // 非单词详情
        if (detail.equals("null")) {
            isDetail = false;
            if (blockIdIntent == 0 || isReviewMode) {
                if (isReviewMode) {
                    // In review mode the view model is asked for review words even when the block
                    // id is 0.
                    viewModel.loadReviewWord(blockIdIntent, true, learnedWords, isReviewMode, false); // 加载复习数据
                } else {
                    return;
                }
            } else {
                viewModel.loadReviewWord(blockIdIntent, true, learnedWords, isReviewMode, false);//第N波数据加载
            }

        }
        // 单词详情
        else {
            // Detail mode wraps the word as {"type": type, "data": {"word": detail}} and requests
            // its stats. This is the same shape loadWordAt builds, so both paths feed the page one
            // format.
            isDetail = true;
            AppLogger.info("FD_WORDS", "详情页 （非空）" + detail);
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("type", type);
            com.alibaba.fastjson.JSONObject jsonObject1 = new com.alibaba.fastjson.JSONObject();
            com.alibaba.fastjson.JSONObject wordJson = com.alibaba.fastjson.JSON.parseObject(detail);
            jsonObject1.put("word", wordJson);
            jsonObject.put("data", jsonObject1);
            String wid = wordJson.getString("id");
            viewModel.refreshWordStat(wid, jsonObject);// 加载详情页数据
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so exit, trial and payment events
        // stop reaching a destroyed activity.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
