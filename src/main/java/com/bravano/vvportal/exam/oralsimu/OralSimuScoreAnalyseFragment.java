/*
 * Presents a scored mock exam one section per panel, with text, HTML feedback and playback
 * buttons. onViewCreated sets isNewVersion from the exam type, choosing six panels or four.
 * setupPage then fills audioPathMap from a JSON file under the external files folder and tags
 * audioButtons with the same keys. The bindExam methods fill each panel from extraInfo and hide
 * buttons whose key found no path. refreshExamPage shows the panel chosen by examStep, which prev
 * and next move after pausing playback, and one AudioPlayer serves every button by tag while its
 * callbacks and a one-second Handler tick update icons, time labels and seek bars.
 */
package com.bravano.vvportal.exam.oralsimu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;

import audio.AudioPlayer;

import app.log.AppLogger;

import app.bookview.TypeChecks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.text.HtmlCompat;

/**
 * 中考模拟Fragment，用于显示分析结果
 */
public class OralSimuScoreAnalyseFragment extends OralSimuBaseFragment {

    /**
     * Section-one buttons: 01 and 02 fill slots 0 and 1 of audioButtons in both layouts, while 03
     * to 05 take slots 2 to 4 only in the four-panel layout and are forced GONE by bindExam01 in
     * the six-panel one.
     */
    @BindView(R.id.bt_exam01_audio_01)
    Button bt_exam01_audio_01;
    @BindView(R.id.bt_exam01_audio_02)
    Button bt_exam01_audio_02;
    @BindView(R.id.bt_exam01_audio_03)
    Button bt_exam01_audio_03;
    @BindView(R.id.bt_exam01_audio_04)
    Button bt_exam01_audio_04;
    @BindView(R.id.bt_exam01_audio_05)
    Button bt_exam01_audio_05;
    /**
     * Section-two buttons used only in the four-panel layout, slots 5 to 9, tagged 2_1_1 and 2_2_1
     * through 2_5_1; bindExam02AudioGroups shows or hides the exam02AudioGroup of the same number
     * for each key.
     */
    @BindView(R.id.bt_exam02_audio_01)
    Button bt_exam02_audio_01;
    @BindView(R.id.bt_exam02_audio_02)
    Button bt_exam02_audio_02;
    @BindView(R.id.bt_exam02_audio_03)
    Button bt_exam02_audio_03;
    @BindView(R.id.bt_exam02_audio_04)
    Button bt_exam02_audio_04;
    @BindView(R.id.bt_exam02_audio_05)
    Button bt_exam02_audio_05;
    /**
     * Single section-two button of the six-panel layout, slot 2, tagged 2_1_1; shown only when
     * that key has a path.
     */
    @BindView(R.id.bt_exam02_hight)
    Button bt_exam02_hight;
    /**
     * Section-three button of the four-panel layout, slot 10, tagged 3_1_1 like
     * seekbar_exam03_audio so its playback drives that bar.
     */
    @BindView(R.id.bt_exam03_audio)
    Button bt_exam03_audio;
    /**
     * Section-four button present in both layouts (slot 5 with six panels, slot 11 with four),
     * always tagged 4_1_1 and paired with seekbar_exam04_audio.
     */
    @BindView(R.id.bt_exam04_audio)
    Button bt_exam04_audio;
    /**
     * Section-three buttons of the six-panel layout, slots 3 and 4, tagged 3_1_1 and 3_1_2; they
     * have no seek bar, and bindExam03 hides them in the four-panel layout.
     */
    @BindView(R.id.bt_exam03_hight_school_audio_01)
    Button bt_exam03_hight_school_audio_01;
    @BindView(R.id.bt_exam03_hight_school_audio_02)
    Button bt_exam03_hight_school_audio_02;
    /**
     * Section-five buttons, slots 6 to 9 in the six-panel layout only, tagged 5_1_1 to 5_1_4.
     */
    @BindView(R.id.bt_exam05_audio_01)
    Button bt_exam05_audio_01;
    @BindView(R.id.bt_exam05_audio_02)
    Button bt_exam05_audio_02;
    @BindView(R.id.bt_exam05_audio_03)
    Button bt_exam05_audio_03;
    @BindView(R.id.bt_exam05_audio_04)
    Button bt_exam05_audio_04;
    /**
     * Section-six buttons, slots 10 and 11 in the six-panel layout only, tagged 6_1_1 and 6_1_2.
     */
    @BindView(R.id.audio_exma_06_01)
    Button audio_exma_06_01;
    @BindView(R.id.audio_exma_06_02)
    Button audio_exma_06_02;

    /**
     * Elapsed and total time labels in mm:ss for the section-three and section-four players;
     * bindExam03Audio and bindExam04Audio reset them to 00:00, and onPrepared and the progress
     * tick overwrite them.
     */
    @BindView(R.id.tv_exam03_audio_curtime)
    TextView tv_exam03_audio_curtime;
    @BindView(R.id.tv_exam03_audio_totaltime)
    TextView tv_exam03_audio_totaltime;
    @BindView(R.id.tv_exam04_audio_curtime)
    TextView tv_exam04_audio_curtime;
    @BindView(R.id.tv_exam04_audio_totaltime)
    TextView tv_exam04_audio_totaltime;
    /**
     * Seek bars whose tags are matched against seekKey by the progress tick; setAudioTags tags the
     * section-three bar only in the four-panel layout, so with six panels it never matches.
     */
    @BindView(R.id.seekbar_exam03_audio)
    SeekBar seekbar_exam03_audio;
    @BindView(R.id.seekbar_exam04_audio)
    SeekBar seekbar_exam04_audio;

    /**
     * 1-based index of the section on screen, seeded by newInstance and kept between 1 and 4, or 1
     * and 6 with isNewVersion, by the navigation handlers; refreshExamPage maps it to a panel.
     */
    private int examStep = 1;
    /**
     * Maps each button tag to the audio path found for it, or null when none matched;
     * initAudioPathMap seeds the twelve keys of the active layout, loadAudioPath fills them, and
     * every bindExam audio check treats null or empty as a reason to hide the control.
     */
    private HashMap<String, String> audioPathMap;
    /**
     * Names both the folder and the JSON file that loadAudioPath reads; when empty, setupPage
     * loads nothing and every map value stays null.
     */
    private String requestId = null;
    /**
     * Created in onViewCreated before setupPage, which attaches the listener to it, and released
     * in onDestroy.
     */
    private AudioPlayer audioPlayer;
    /**
     * Panel picked by refreshExamPage; compared by reference against examPanels to decide which
     * one stays visible.
     */
    private ConstraintLayout currentPanel;

    /**
     * Section panels in step order as added by initViews, four or six entries; refreshExamPage
     * walks this list to hide all but currentPanel.
     */
    private ArrayList<ConstraintLayout> examPanels = new ArrayList<>();

    /**
     * The tick currently scheduled on handler; each startProgressTimer call replaces it, so
     * stopProgressTimer can only remove the most recent one.
     */
    private Runnable progressRunnable;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment, and the tick
     * posted on it writes to views.
     */
    private Handler handler = new Handler();
    /**
     * Receives AudioPlayer events keyed by tag: time and duration texts go to the section-three or
     * section-four labels for the keys 3_1_1 and 4_1_1, a pause stops the tick, and completion
     * resets the matching button to the play icon.
     */
    private AudioProgressListener audioProgressListener = new AudioProgressListener() {
        @Override
        public void onTimeUpdated(String currentTime, String key) {
            if(key == "3_1_1")
            tv_exam03_audio_curtime.setText(currentTime);
            if(key == "4_1_1")
            tv_exam04_audio_curtime.setText(currentTime);
        }

        @Override
        public void onPaused(String key) {
            Log.v("中考模拟——15402_音频控制","  音频暂停回调  key==" + key);
            // Removing the tick on pause stops the label and bar from being rewritten while
            // nothing plays; onPrepared starts a new one on the next playback.
            stopProgressTimer();
        }

        @Override
        public void onCompleted(String key) {
            Log.v("中考模拟——15402_音频控制","  音频播放完成回调  key==" +key);
            // getTag() is called on every slot, so all twelve entries of audioButtons must be
            // filled and tagged before any completion arrives; a key that no button carries leaves
            // all icons as they are.
            for(int i = 0;i<audioButtons.length;i++){
                if (audioButtons[i].getTag().equals(key)){
                    audioButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_play_one,0,0,0);
                }
            }
        }

        @Override
        public void onDurationKnown(String duration, String key) {
            if(key == "3_1_1")
            tv_exam03_audio_totaltime.setText(duration);
            if(key == "4_1_1")
            tv_exam04_audio_totaltime.setText(duration);
        }
    };
    @BindView(R.id.swich_prev)
    ConstraintLayout swichPrev;
    @BindView(R.id.swich_next)
    ConstraintLayout swichNext;

    /**
     * Wires each slot of audioButtons to onAudioButtonClick with its own index, so a click
     * resolves its tag through the array; it must run after initAudioButtons, which is why
     * setupPage calls it last.
     */
    private void bindAudioButtons() {
        for (int i = 0; i < audioButtons.length; i++) {
            // A per-iteration copy gives the anonymous listener an effectively final value;
            // capturing the loop variable i directly would not compile.
            int index = i;
            audioButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAudioButtonClick(index);
                }
            });
        }
    }

    /**
     * Posts a tick at once that reads the player position, formats it and pushes it to whichever
     * seek bar and label carry seekKey, then reposts itself every second until stopProgressTimer
     * removes it.
     */
    private void startProgressTimer() {
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // A null player skips the update but the tick still reposts below, so it keeps
                // running until removed.
                if (audioPlayer != null) {

                    int currentPosition = audioPlayer.getCurrentPosition();
                    // Splits milliseconds into whole minutes and leftover seconds: 75300 ms gives
                    // 1 minute and 75 − 60 = 15 seconds, shown as 01:15; minutes are not capped at
                    // 59, so 3700000 ms shows 61:40.
                    int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(currentPosition);
                    int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(currentPosition) - TimeUnit.MINUTES.toSeconds(minutes));
                    String currentTimeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

                    Log.v("中考模拟——15402_音频控制","  音频的当前播放时长 >> " + currentPosition + " 转化后 >>> " + currentTimeText);
                    Log.v("中考模拟——15402_音频控制","  SeekBarKey >> " + seekKey);
                    Log.v("中考模拟——15402_音频控制","  seekbar_exam03_audio >> " + seekbar_exam03_audio.getTag());
                    Log.v("中考模拟——15402_音频控制","  seekbar_exam04_audio >> " + seekbar_exam04_audio.getTag());
                    // 更新 SeekBar
                    if (!TextUtils.isEmpty(seekKey)){
                        //seekKey是当前播放音频的key
                        //判断当前播放的音频属于哪个SeekBar，则将进度设置给对应的SeekBar
                        if (seekKey.equals(seekbar_exam03_audio.getTag())){
                            seekbar_exam03_audio.setProgress(currentPosition);
                            tv_exam03_audio_curtime.setText(currentTimeText);
                        }
                        if(seekKey.equals(seekbar_exam04_audio.getTag())){
                            seekbar_exam04_audio.setProgress(currentPosition);
                            tv_exam04_audio_curtime.setText(currentTimeText);
                        }
                    }


                }
                handler.postDelayed(this, 1 * 1000); // 每隔 1 秒更新一次
            }
        };
        handler.post(progressRunnable);
    }

    /**
     * Removes only callbacks equal to the stored runnable; before the first startProgressTimer the
     * field is null and nothing is removed.
     */
    private void stopProgressTimer() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Seeds the twelve tag keys of the active layout with null so each has an entry before
     * loading; loadAudioPath then replaces each value. Keys of the other layout are absent, and
     * get returns null for them just the same.
     */
    private void initAudioPathMap() {
        audioPathMap = new HashMap<>();
        if(isNewVersion){
            audioPathMap.put("1_1_1",null);
            audioPathMap.put("1_1_2",null);
            audioPathMap.put("2_1_1",null);
            audioPathMap.put("3_1_1",null);
            audioPathMap.put("3_1_2",null);
            audioPathMap.put("4_1_1",null);
            audioPathMap.put("5_1_1",null);
            audioPathMap.put("5_1_2",null);
            audioPathMap.put("5_1_3",null);
            audioPathMap.put("5_1_4",null);
            audioPathMap.put("6_1_1",null);
            audioPathMap.put("6_1_2",null);
            
        }else{
            audioPathMap.put("1_1_1", null);
            audioPathMap.put("1_1_2", null);
            audioPathMap.put("1_1_3", null);
            audioPathMap.put("1_2_1", null);
            audioPathMap.put("1_2_2",null);
            audioPathMap.put("2_1_1",null);
            audioPathMap.put("2_2_1",null);
            audioPathMap.put("2_3_1",null);
            audioPathMap.put("2_4_1",null);
            audioPathMap.put("2_5_1",null);
            audioPathMap.put("3_1_1",null);
            audioPathMap.put("4_1_1",null);
        }

    }

    /**
     * Scans the array in order and returns the first string containing searchString anywhere, or
     * null when none does or the array is empty. For searchString /rec_2_1_1 an entry ending in
     * /rec_2_1_1.mp3 matches; because this is a substring test, when several entries contain the
     * fragment the earliest one wins.
     */
    private static String findAudioPath(JSONArray jsonArray, String searchString) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            String audioPath = jsonArray.getString(i);
            if (audioPath.contains(searchString)) {
                return audioPath; // 找到匹配的音频路径
            }


        }
        return null; // 没有找到匹配的音频路径
    }
    /**
     * Twelve slots whose order defines the index passed to onAudioButtonClick; both layouts fill
     * every slot, and the icon loops elsewhere rely on that.
     */
    private Button[] audioButtons = new Button[12];
    /**
     * Reads the ButterKnife-bound fields, so it must run after onCreateView has bound the view;
     * slot order differs between layouts, for example slot 5 is the section-four button with six
     * panels but a section-two button with four.
     */
    private void initAudioButtons() {
        if(isNewVersion){
            audioButtons[0] = bt_exam01_audio_01;
            audioButtons[1] = bt_exam01_audio_02;
            audioButtons[2] = bt_exam02_hight;
            audioButtons[3] = bt_exam03_hight_school_audio_01;
            audioButtons[4] = bt_exam03_hight_school_audio_02;
            audioButtons[5] = bt_exam04_audio;
            audioButtons[6] = bt_exam05_audio_01;
            audioButtons[7] = bt_exam05_audio_02;
            audioButtons[8] = bt_exam05_audio_03;
            audioButtons[9] = bt_exam05_audio_04;
            audioButtons[10]  = audio_exma_06_01;
            audioButtons[11] = audio_exma_06_02;
        }else{
            audioButtons[0] = bt_exam01_audio_01;
            audioButtons[1] = bt_exam01_audio_02;
            audioButtons[2] = bt_exam01_audio_03;
            audioButtons[3] = bt_exam01_audio_04;
            audioButtons[4] = bt_exam01_audio_05;

            audioButtons[5] = bt_exam02_audio_01;
            audioButtons[6] = bt_exam02_audio_02;
            audioButtons[7] = bt_exam02_audio_03;
            audioButtons[8] = bt_exam02_audio_04;
            audioButtons[9] = bt_exam02_audio_05;
            audioButtons[10] = bt_exam03_audio;
            audioButtons[11] = bt_exam04_audio;
        }

    }

    /**
     * Tags link each button to its audioPathMap key and its AudioPlayer entry id; a seek bar gets
     * the same tag as its button so the progress tick can find it through seekKey.
     */
    private void setAudioTags() {
        if(isNewVersion){
            //exam01
            bt_exam01_audio_01.setTag("1_1_1");
            bt_exam01_audio_02.setTag("1_1_2");
            //exam02
            bt_exam02_hight.setTag("2_1_1");
            //exam03
            bt_exam03_hight_school_audio_01.setTag("3_1_1");
            bt_exam03_hight_school_audio_02.setTag("3_1_2");
            //exam04
            bt_exam04_audio.setTag("4_1_1");
            seekbar_exam04_audio.setTag("4_1_1");
            //exam05
            bt_exam05_audio_01.setTag("5_1_1");
            bt_exam05_audio_02.setTag("5_1_2");
            bt_exam05_audio_03.setTag("5_1_3");
            bt_exam05_audio_04.setTag("5_1_4");
            //exam06
            audio_exma_06_01.setTag("6_1_1");
            audio_exma_06_02.setTag("6_1_2");
        }else{
            //exam01
            bt_exam01_audio_01.setTag("1_1_1");
            bt_exam01_audio_02.setTag("1_1_2");
            bt_exam01_audio_03.setTag("1_1_3");
            bt_exam01_audio_04.setTag("1_2_1");
            bt_exam01_audio_05.setTag("1_2_2");
            //exam02
            bt_exam02_audio_01.setTag("2_1_1");
            bt_exam02_audio_02.setTag("2_2_1");
            bt_exam02_audio_03.setTag("2_3_1");
            bt_exam02_audio_04.setTag("2_4_1");
            bt_exam02_audio_05.setTag("2_5_1");
            //exam03
            bt_exam03_audio.setTag("3_1_1");
            seekbar_exam03_audio.setTag("3_1_1");
            //exam04
            bt_exam04_audio.setTag("4_1_1");
            seekbar_exam04_audio.setTag("4_1_1");
        }

    }

    /**
     * Order matters: the map and tags must exist before loadAudioPath writes paths and before
     * bindAudioButtons wires clicks, and the bindExam methods called later by initViews read the
     * filled map. All loads share one try, so the first exception skips the remaining keys, leaves
     * them null and is only printed.
     */
    private void setupPage() {
        initAudioPathMap();
        initAudioButtons();
        setAudioTags();
        audioPlayer.setListener(audioProgressListener);
        // Without a request id there is no file to read; the map keeps its null values and the
        // bindExam methods treat every key as missing.
        if(!TextUtils.isEmpty(requestId)){
            try {
                if(isNewVersion){

                    loadAudioPath(requestId, "1_1_1");
                    loadAudioPath(requestId, "1_1_2");
                    loadAudioPath(requestId, "2_1_1");
                    loadAudioPath(requestId, "3_1_1");
                    loadAudioPath(requestId, "3_1_2");
                    loadAudioPath(requestId, "4_1_1");
                    loadAudioPath(requestId, "5_1_1");
                    loadAudioPath(requestId, "5_1_2");
                    loadAudioPath(requestId, "5_1_3");
                    loadAudioPath(requestId, "5_1_4");
                    loadAudioPath(requestId, "6_1_1");
                    loadAudioPath(requestId, "6_1_2");
                }else{
                    loadAudioPath(requestId, "1_1_1");
                    loadAudioPath(requestId, "1_1_2");
                    loadAudioPath(requestId, "1_1_3");
                    loadAudioPath(requestId, "1_2_1");
                    loadAudioPath(requestId, "1_2_2");
                    loadAudioPath(requestId, "2_1_1");
                    loadAudioPath(requestId, "2_2_1");
                    loadAudioPath(requestId, "2_3_1");
                    loadAudioPath(requestId, "2_4_1");
                    loadAudioPath(requestId, "2_5_1");
                    loadAudioPath(requestId, "3_1_1");
                    loadAudioPath(requestId, "4_1_1");
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
        bindAudioButtons();


    }
    /**
     * Resolves one tag to a path by reading the request's JSON array from external storage and
     * looking for an entry containing /rec_ plus the tag. It needs the activity's book and lesson
     * ids to be non-empty; otherwise, or when the file is missing, it returns null and leaves the
     * map untouched. The whole file is read and parsed again for each of the twelve calls
     * setupPage makes.
     */
    private String loadAudioPath(String requestId, String examInfoStr) throws IOException, JSONException {
        String bookId = activity.getBookId();
        String recordId = activity.getLessonId();
        Log.d("中考模拟——15402 ", "getAudioPathStrFromLocalJson: examInfoStr== " +examInfoStr + "  resId==" + requestId);
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(recordId)) {
            String audioKey = "/rec_" + examInfoStr;
            // Path example with member id 7 and request id r1: <external files
            // dir>/exam/oralsimu/history/Audio/user_7/request_id_r1/r1.json. If
            // getExternalFilesDir returns null, the NullPointerException reaches setupPage's catch
            // and the remaining loads are skipped.
            String jsonFilePath_new = getActivity().getExternalFilesDir(null).getPath() + "/exam/oralsimu/history/Audio/user_" + BaseApplication.instance.getMember().id + "/request_id_" + requestId + "/" + requestId +".json";

            String jsonData_new = null;
            File file = new File(jsonFilePath_new);
            if (file.exists()){
                // new String(bytes) decodes with the platform default charset, which is UTF-8 on
                // Android.
                jsonData_new = new String(Files.readAllBytes(Paths.get(jsonFilePath_new)));

            }else{
                Log.d("中考模拟——15402 ", "getAudioPathStrFromLocalJson:  Json文件不存在,隐藏所有音频按钮." );
                return null;
            }
           
            

            // The file must hold a top-level JSON array; anything else throws JSONException up to
            // setupPage.
            JSONArray jsonArray = new JSONArray(jsonData_new);

                String result = findAudioPath(jsonArray, audioKey);
                // A null result is stored too, replacing the seed value with the same null.
                audioPathMap.put(examInfoStr, result);
                Log.d("中考模拟——15402 ", "getAudioPathStrFromLocalJson: "+result);
                return result;


        }
        return null;
    }

    /**
     * step is the 1-based section shown first and mRequestId selects the audio JSON; both are
     * plain field assignments made before the fragment is attached.
     */
    public static OralSimuScoreAnalyseFragment newInstance(int step, String mRequestId) {
        OralSimuScoreAnalyseFragment fragment = new OralSimuScoreAnalyseFragment();
        fragment.examStep = step;
        fragment.requestId = mRequestId;

        return fragment;
    }

    /**
     * Toggles the clicked entry. Icons are set from the state before playById runs: a button that
     * was not playing shows pause while every other slot shows play, and a playing one goes back
     * to play. Section three (four-panel layout only) and section four bind their seek bar before
     * playback; duration and the tick start later in onPrepared.
     */
    private void onAudioButtonClick(int index) {
        /**
         * 单个点击，播放对应音频数组下标的音频源
         */

        Log.e("中考模拟——15402_音频控制", "===================================================");
        Log.d("中考模拟——15402_音频控制", "被点击的Btn >> index==" + index);
        Log.d("中考模拟——15402_音频控制", "被点击的Btn >> Tag==" + audioButtons[index].getTag());


        // The path may be null when no file entry matched; it is passed on to isEntryPlaying and
        // playById unchanged.
        String auidoPtah = audioPathMap.get(audioButtons[index].getTag());
        String tag = (String) audioButtons[index].getTag();
        Log.d("中考模拟——15402_音频控制", "被点击的Btn >> auidoPtah==" + auidoPtah);
        Log.d("中考模拟——15402_音频控制", "被点击的Btn >> playingStatus==" + audioPlayer.isEntryPlaying(tag, auidoPtah));

        //1、判断当前点击的这个音频，是否在播放
        //1.1    如果 当前音频 没有播放       将当前点击的音频图标更改为 播放中的状态；将其余全部更改为 非播放中的状态
        //1.2    如果 当前音频 正在 播放中     将当前点击的音频图标更改为 非播放中的状态
        if (!audioPlayer.isEntryPlaying(tag, auidoPtah)) {

            for (int i = 0; i < audioButtons.length; i++) {
                if (i != index) {
                    audioButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_play_one, 0, 0, 0);
                }
            }

            audioButtons[index].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_pause_one, 0, 0, 0);
        }else{
            audioButtons[index].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_play_one, 0, 0, 0);
        }

        // With six panels the 3_1_1 tag belongs to a section-three button that has no seek bar, so
        // only the four-panel layout binds seekbar_exam03_audio.
        if(!isNewVersion) {
            if (tag == "3_1_1") {
                audioPlayer.bindSeekBar(seekbar_exam03_audio);
            }
        }
        if(tag == "4_1_1"){
            audioPlayer.bindSeekBar(seekbar_exam04_audio);
        }


        audioPlayer.playById(tag, auidoPtah);

        //2、根据这个音频tag，来设置seekbar&时间显示
        if(audioPlayer.isPlaying()){

            // Registered only if the player reports playing right after playById; onPrepared then
            // shows the duration, sets seekKey and starts the tick, for sections three and four
            // only.
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                  //获取这个音频的总时长
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Same split as the tick: 185000 ms gives 3 minutes and 185 − 180 = 5 seconds,
                    // shown as 03:05.
                    int duration = mp.getDuration();
                    // 更新音频时长TextView
                    int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(duration);
                    int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minutes));
                    String durationText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                    Log.d("中考模拟——15402_音频控制", "  音频的最大时长 "+ mp.getDuration() + " 转化后 >>> " + durationText );
                    Log.d("中考模拟——15402_音频控制", "  是否正在播放 "+ mp.isPlaying());
                    
                    if(!isNewVersion){
                        if(tag == "3_1_1"){
                            tv_exam03_audio_totaltime.setText(durationText);

                            // 设置当前 SeekBar 的 Key
                            seekKey = "3_1_1";
                            startProgressTimer();
                        }
                    }
                    // 4_1_1 is handled in both layouts, matching the seek bar bound before
                    // playback.
                    if(tag == "4_1_1"){

                        tv_exam04_audio_totaltime.setText(durationText);
                        seekKey = "4_1_1";
                        startProgressTimer();
                    }

                }
            });
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oralsimu_score_analyse, container, false);
        unbinder = ButterKnife.bind(this, view);
        view.setClickable(true);

        return view;
    }

    @BindView(R.id.exam01Panel)
    ConstraintLayout exam01Panel;
    /**
     * Callbacks AudioPlayer uses to report on one entry, identified by the same key string as the
     * button tag; time values arrive already formatted as text.
     */
    public interface AudioProgressListener {
        void onTimeUpdated(String currentTime,String key);
        void onPaused(String key);
        void onCompleted(String key);
        void onDurationKnown(String duration,String key);
    }
    /**
     * Chooses the six-panel layout when true; set in onViewCreated from
     * TypeChecks.isType44(examType) before any method that branches on it, and false until then.
     */
    private  boolean isNewVersion = false;

    /**
     * The tick is removed before release so no queued run calls getCurrentPosition on a released
     * player.
     */
    @Override
    public void onDestroy() {
        Log.e("中考模拟——15402_音频控制", " ScoreAnalyseFragment onDestroy ");
        stopProgressTimer();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Fills every panel, then lists panels in step order so refreshExamPage can switch between
     * them; it reads audioPathMap, so it must follow setupPage. Sections five and six are filled
     * and listed only with six panels.
     */
    private void initViews() {
        bindExam01();
        bindExam02();
        bindExam03();
        bindExam04();
        if(isNewVersion){
            bindExam05();
            bindExam06();
        }

        examPanels.add(exam01Panel);
        examPanels.add(exam02Panel);
        examPanels.add(exam03Panel);
        examPanels.add(exam04Panel);
        if(isNewVersion){
            examPanels.add(exam05Panel);
            examPanels.add(exam06Panel);
        }

    }

    @BindView(R.id.exam05Panel)
    ConstraintLayout exam05Panel;
    @BindView(R.id.exam06Panel)
    ConstraintLayout exam06Panel;
    @BindView(R.id.exam04QuestionImg)
    WebView exam04QuestionImg;

    /**
     * Tag of the entry whose seek bar the tick should move; null until onPrepared sets 3_1_1 or
     * 4_1_1, and while it is empty the tick updates nothing.
     */
    private String seekKey = null;

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Build order: the player exists before setupPage attaches its listener, isNewVersion is known
     * before any layout branch, and initViews follows setupPage so visibility reflects found
     * paths. When opening on section three or four, the matching entry is paused and prepared with
     * its seek bar; then every icon is reset and the step's panel shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        audioPlayer = new AudioPlayer();
        isNewVersion = TypeChecks.isType44(examType);
        setupPage();
        initViews();
        if (audioPlayer != null) {
            if (examStep == 3) {
                String audioPath_03 = audioPathMap.get("3_1_1");
                audioPlayer.pauseById("3_1_1", audioPath_03);
                audioPlayer.prepareAudio("3_1_1", audioPathMap.get("3_1_1"), seekbar_exam03_audio);
            }else if(examStep == 4){
                String audioPath_04 = audioPathMap.get("4_1_1");
                audioPlayer.pauseById("4_1_1", audioPath_04);
                audioPlayer.prepareAudio("4_1_1", audioPathMap.get("4_1_1"), seekbar_exam04_audio);
            }

            // The loop dereferences each slot, so all twelve must be filled by initAudioButtons.
            for (int i = 0; i < audioButtons.length; i++) {
                audioButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_play_one, 0, 0, 0);
            }
        }
        refreshExamPage();

    }

    /**
     * Pauses before moving on: leaving section three pauses 3_1_1 and prepares 4_1_1 on its seek
     * bar for the next panel. Otherwise the six-panel layout calls pause() at every step, and the
     * four-panel layout only at steps 1 and 2. Icons are reset and the step rises by one, clamped
     * at 6 or 4.
     */
    @OnClick(R.id.swich_next)
    public void swichNext() {
        if (null != audioPlayer) {
            if (examStep == 3){
                String audioPath_03 = audioPathMap.get("3_1_1");

                    audioPlayer.pauseById("3_1_1", audioPath_03);

                audioPlayer.prepareAudio("4_1_1", audioPathMap.get("4_1_1"), seekbar_exam04_audio);

            }else{
                if(isNewVersion){
                    if (examStep != 3){
                        audioPlayer.pause();
                    }
                }
                if(examStep == 1 ||examStep == 2 ){

                    audioPlayer.pause();
                }

            }
            for (int i = 0; i < audioButtons.length; i++) {
                audioButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_play_one, 0, 0, 0);
            }
        }

        // Clamp example: with four panels, step 4 stays 4 and refreshExamPage redraws the same
        // panel.
        if(isNewVersion){
            if (examStep >= 6){
                examStep = 6;
            }else{
                examStep += 1;
            }
        }else{
            if (examStep >= 4){
                examStep = 4;
            }else{
                examStep += 1;
            }
        }


        refreshExamPage();
    }

    /**
     * Mirror of swichNext: leaving section four pauses 4_1_1 and prepares 3_1_1 on the
     * section-three bar, leaving section three pauses 3_1_1, and any other step calls pause(). The
     * step then drops by one, never below 1.
     */
    @OnClick(R.id.swich_prev)
    public void swichPrev() {
        if (null != audioPlayer) {
            if(examStep == 3){
                audioPlayer.pauseById("3_1_1",audioPathMap.get("3_1_1"));
            }else if(examStep == 4){
                audioPlayer.pauseById("4_1_1",audioPathMap.get("4_1_1"));
                //加载并准备一个新的Player

                audioPlayer.prepareAudio("3_1_1", audioPathMap.get("3_1_1"), seekbar_exam03_audio);
                //SeekBarKey在 onAudioButtonClick(int index) 中更改
            }
            else{
                audioPlayer.pause();
                
            }
            for (int i = 0; i < audioButtons.length; i++) {
                audioButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_play_one, 0, 0, 0);
            }
        }

        if (examStep > 1) {
            examStep -= 1;
        } else {
            examStep = 1;
        }
        refreshExamPage();
    }

    /**
     * Posts the redraw to the UI thread so any caller can use it. It maps examStep to a panel and
     * title, shows only that panel and sets the prev and next controls: step 1 disables prev, and
     * next is disabled from step 6 in sixPartMode or from step 4 otherwise.
     */
    private void refreshExamPage() {


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setFakeBoldText is only ever switched on here, so once a fixed heading is shown
                // the title stays bold on later steps.
                TextPaint paint = examTitle.getPaint();
                // Steps 1 to 4 show either the fixed speaking heading in sixPartMode or item_name
                // of items[step − 1] rendered as HTML; steps 5 and 6 always show the fixed
                // listening heading; any other value falls back to section one.
                switch (examStep) {
                    case 1:
                        currentPanel = exam01Panel;
                        if(sixPartMode){
                            examTitle.setText(HtmlCompat.fromHtml("I．Speaking", 0));
                            paint.setFakeBoldText(true);
                        }else{
                            examTitle.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optString("item_name"), 0));
                        }
                        break;
                    case 2:
                        currentPanel = exam02Panel;
                        if(sixPartMode){
                            examTitle.setText(HtmlCompat.fromHtml("I．Speaking", 0));
                            paint.setFakeBoldText(true);
                        }else{
                            examTitle.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optString("item_name"), 0));
                        }
                        break;
                    case 3:
                        currentPanel = exam03Panel;
                        if(sixPartMode){
                            examTitle.setText(HtmlCompat.fromHtml("I．Speaking", 0));
                            paint.setFakeBoldText(true);
                        }else{
                            examTitle.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2).optString("item_name"), 0));
                        }
                        break;
                    case 4:
                        currentPanel = exam04Panel;
                        if(sixPartMode){
                            examTitle.setText(HtmlCompat.fromHtml("I．Speaking", 0));
                            paint.setFakeBoldText(true);
                        }else{
                            examTitle.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optString("item_name"), 0));
                        }
                        break;
                    case 5:
                        currentPanel = exam05Panel;
                        examTitle.setText(HtmlCompat.fromHtml("II. Listening and Speaking", 0));
                        paint.setFakeBoldText(true);

                        break;
                    case 6:
                        currentPanel = exam06Panel;
                        examTitle.setText(HtmlCompat.fromHtml("II. Listening and Speaking", 0));
                        paint.setFakeBoldText(true);

                        break;
                    default:
                        currentPanel = exam01Panel;
                        if(sixPartMode){
                            examTitle.setText(HtmlCompat.fromHtml("I．Speaking", 0));
                            paint.setFakeBoldText(true);
                        }else{
                            examTitle.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optString("item_name"), 0));
                        }
                        break;
                }

                // Null panels are skipped, and a panel not in examPanels keeps whatever visibility
                // it had; with four panels, sections five and six are never toggled here.
                for (int i = 0; i < examPanels.size(); i++) {
                    ConstraintLayout examPanel = examPanels.get(i);
                    if (examPanel != null) {
                        if (examPanel == currentPanel) {
                            examPanel.setVisibility(View.VISIBLE);
                        } else {
                            examPanel.setVisibility(View.GONE);
                        }
                    }
                }
                if (examStep > 1) {
                    swichPrev.setEnabled(true);
                    swichPrev.setAlpha(1F);
                } else {
                    swichPrev.setEnabled(false);
                    swichPrev.setAlpha(.5F);
                }
                if(sixPartMode){
                    if(examStep < 6){
                        swichNext.setEnabled(true);
                        swichNext.setAlpha(1F);
                    }else{
                        swichNext.setEnabled(false);
                        swichNext.setAlpha(.5F);
                    }
                }else{
                    if(examStep < 4){
                        swichNext.setEnabled(true);
                        swichNext.setAlpha(1F);
                    }else{
                        swichNext.setEnabled(false);
                        swichNext.setAlpha(.5F);
                    }
                }


            }
        });

    }

    @BindView(R.id.exam01ScoreText)
    TextView exam01ScoreText;
    @BindView(R.id.exam01Section01Comment)
    TextView exam01Section01Comment;
    @BindView(R.id.exam01Section01Question)
    TextView exam01Section01Question;
    @BindView(R.id.exam01Section01DetailLabel)
    TextView exam01Section01DetailLabel;
    @BindView(R.id.exam01Section02Comment)
    TextView exam01Section02Comment;
    @BindView(R.id.exam01Section02DetailLabel)
    TextView exam01Section02DetailLabel;

    /**
     * Three WebViews for the section-one detail rows; bindExam01 fills one per stem index 0 to 2
     * and gives later stems no row.
     */
    @BindView(R.id.exam01Section01DetailSyllImg)
    WebView exam01Section01DetailSyllImg;
    @BindView(R.id.exam01Section01DetailSyllImg_02)
    WebView exam01Section01DetailSyllImg_02;
    @BindView(R.id.exam01Section01DetailSyllImg_03)
    WebView exam01Section01DetailSyllImg_03;
    /**
     * Second-subsection rows, filled only with four panels and hidden with six.
     */
    @BindView(R.id.exam01Section02DetailSyllImg)
    WebView exam01Section02DetailSyllImg;
    @BindView(R.id.exam01Section02DetailSyllImg_02)
    WebView exam01Section02DetailSyllImg_02;

    @BindView(R.id.exam01Section02Question)
    TextView exam01Section02Question;

    @BindView(R.id.exam02ScoreText)
    TextView exam02ScoreText;
    @BindView(R.id.exam02Section01Comment)
    TextView exam02Section01Comment;
    @BindView(R.id.exam02Section01Question)
    TextView exam02Section01Question;
    @BindView(R.id.exam02Section01DetailSyllImg)
    WebView exam02Section01DetailSyllImg;
    @BindView(R.id.exam02Section01DetailQuestion)
    TextView exam02Section01DetailQuestion;

    @BindView(R.id.exam02Panel)
    ConstraintLayout exam02Panel;
    /**
     * Groups shown or hidden per key by bindExam02AudioGroups; exam02AudioRootView is hidden when
     * none of the groups counts as present.
     */
    @BindView(R.id.exam02AudioRootView)
    Group exam02AudioRootView;
    @BindView(R.id.exam02AudioGroup_01)
    Group exam02AudioGroup_01;
    @BindView(R.id.exam02AudioGroup_02)
    Group exam02AudioGroup_02;
    @BindView(R.id.exam02AudioGroup_03)
    Group exam02AudioGroup_03;
    @BindView(R.id.exam02AudioGroup_04)
    Group exam02AudioGroup_04;
    @BindView(R.id.exam02AudioGroup_05)
    Group exam02AudioGroup_05;

    @BindView(R.id.exam03ScoreText)
    TextView exam03ScoreText;
    @BindView(R.id.exam03Section01Comment)
    TextView exam03Section01Comment;
    @BindView(R.id.exam03QuestionImg)
    WebView exam03QuestionImg;

    @BindView(R.id.exam03AnswerComment)
    TextView exam03AnswerComment;

    @BindView(R.id.exam03Panel)
    ConstraintLayout exam03Panel;
    @BindView(R.id.exam03AudioRootView)
    Group exam03AudioRootView;
    /**
     * Section-three answer rows; bindExam03 shows the group with six panels and hides it with
     * four.
     */
    @BindView(R.id.exam03AnswerHightSchoolGroup)
    Group exam03AnswerHightSchoolGroup;
    @BindView(R.id.exam03_hight_school_answer_comment_01)
    TextView exam03_hight_school_answer_comment_01;
    @BindView(R.id.exam03_hight_school_answer_comment_02)
    TextView exam03_hight_school_answer_comment_02;
    @BindView(R.id.exam03_hight_school_answer_webview_01)
    WebView exam03_hight_school_answer_webview_01;
    @BindView(R.id.exam03_hight_school_answer_webview_02)
    WebView exam03_hight_school_answer_webview_02;

    @BindView(R.id.exam04ScoreText)
    TextView exam04ScoreText;
    @BindView(R.id.exam04Section01Comment)
    TextView exam04Section01Comment;
    /**
     * Holds the section-four feedback HTML with six panels and is hidden with four.
     */
    @BindView(R.id.getExam04QuestionImg)
    WebView getExam04QuestionImg;

    @BindView(R.id.exam04AnswerComment)
    TextView exam04AnswerComment;

    @BindView(R.id.exam04AudioRootView)
    Group exam04AudioRootView;
    @BindView(R.id.exam04Panel)
    ConstraintLayout exam04Panel;
    /**
     * Section-five feedback WebViews, one per item_test entry up to four.
     */
    @BindView(R.id.exam05AnswerCommit01)
    WebView exam05AnswerCommit01;
    @BindView(R.id.exam05AnswerCommit02)
    WebView exam05AnswerCommit02;
    @BindView(R.id.exam05AnswerCommit03)
    WebView exam05AnswerCommit03;
    @BindView(R.id.exam05AnswerCommit04)
    WebView exam05AnswerCommit04;
    @BindView(R.id.exam05Section01Comment)
    TextView exam05Section01Comment;
    @BindView(R.id.exam05ScoreText)
    TextView exam05ScoreText;
    /**
     * Section-six WebViews, each showing a stem followed by its feedback, for the first two
     * item_test entries.
     */
    @BindView(R.id.exam06AnswerCommit01)
    WebView exam06AnswerCommit01;
    @BindView(R.id.exam06AnswerCommit02)
    WebView exam06AnswerCommit02;
    @BindView(R.id.exam05Section01Question)
    TextView exam05Section01Question;
    @BindView(R.id.exam06Section01Question)
    TextView exam06Section01Question;
    @BindView(R.id.exam06Section01Comment)
    TextView exam06Section01Comment;
    @BindView(R.id.exam06ScoreText)
    TextView exam06ScoreText;
    @BindView(R.id.examTitle)
    TextView examTitle;

    /**
     * Fills section one from items[0]. The stems of item_test[0] become one HTML question text,
     * and the first three also get a detail row from the activity's sentence or word results,
     * keyed bookId_recordId_1_1_n. With six panels the main_stem text is the comment and the
     * second subsection is hidden; with four, big_stem supplies the comment and item_test[1] feeds
     * a second subsection keyed _1_2_n.
     */
    private void bindExam01() {
        String stem_str = "";
        JSONArray item_test_small_stem = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONArray("small_stem");
        // optString returns an empty string when item_score_type is missing, so any value other
        // than exactly 2 selects sentence rows.
        String type44_option_type = "1";  //01 句子  2 单词
        try {
            type44_option_type = extraInfo.optJSONArray("items").optJSONObject(0).optString("item_score_type");
        }catch (Exception e){

        }

        for (int index = 0; index < item_test_small_stem.length(); index++) {
            if(isNewVersion){
                // The six-panel layout adds an empty paragraph after each stem for extra spacing
                // between lines.
                stem_str += item_test_small_stem.optString(index) + "<br/><p></p>";
            }else{
                stem_str += item_test_small_stem.optString(index) + "<br/>";
            }

            // Lookup key example: bookId b7, recordId r3 and index 0 give b7_r3_1_1_1, so the
            // trailing number is 1-based; a sentence row shows the stem, then the result in a blue
            // paragraph.
            String sentenceHtml  = "<body style=\"margin: 0px;\">" + item_test_small_stem.optString(index) + "<br/>" + "<p style=\"margin:0;padding:0; font-size: 16px; color: #4287D0; word-wrap: break-word;\">" + activity.getSentencesDetail(bookId + "_" + recordId + "_1_1_" + (index+1)) + "</p>" +"</body>";

            // Word rows show only the 1-based number and the word result, without the stem text.
            String wordsHtml  = "<body style=\"margin: 0px;\">" + (index+1) + "." + "<span style=\"margin:0;padding:0;font-size: 16px; color: #4287D0; word-wrap: break-word;\">" + activity.getWordsDetail(bookId + "_" + recordId + "_1_1_" + (index+1)) + "</span></body>";

            if (index == 0) {

                if(type44_option_type.equals("2")){
                    exam01Section01DetailSyllImg.loadDataWithBaseURL(null,wordsHtml, "text/html", "UTF-8", null);
                }else{
                    exam01Section01DetailSyllImg.loadDataWithBaseURL(null,sentenceHtml, "text/html", "UTF-8", null);
                }
                // A button is shown only when loadAudioPath found a non-empty path for its key.
                if (TextUtils.isEmpty(audioPathMap.get("1_1_1"))){
                    bt_exam01_audio_01.setVisibility(View.GONE);
                }else{
                    bt_exam01_audio_01.setVisibility(View.VISIBLE);
                }

            }else if (index == 1){

                if(type44_option_type.equals("2")){
                    exam01Section01DetailSyllImg_02.loadDataWithBaseURL(null,wordsHtml, "text/html", "UTF-8", null);
                }else{
                    exam01Section01DetailSyllImg_02.loadDataWithBaseURL(null,sentenceHtml, "text/html", "UTF-8", null);
                }
                if (TextUtils.isEmpty(audioPathMap.get("1_1_2"))){
                    bt_exam01_audio_02.setVisibility(View.GONE);
                }else{
                    bt_exam01_audio_02.setVisibility(View.VISIBLE);
                }
            }else if (index == 2){

                if(type44_option_type.equals("2")){
                    exam01Section01DetailSyllImg_03.loadDataWithBaseURL(null,wordsHtml, "text/html", "UTF-8", null);
                }else{
                    exam01Section01DetailSyllImg_03.loadDataWithBaseURL(null,sentenceHtml, "text/html", "UTF-8", null);
                }

                if (TextUtils.isEmpty(audioPathMap.get("1_1_3"))){
                    bt_exam01_audio_03.setVisibility(View.GONE);
                }else{
                    bt_exam01_audio_03.setVisibility(View.VISIBLE);
                }
            }
        }
        exam01Section01Question.setText(HtmlCompat.fromHtml(stem_str, 0));
        if(isNewVersion){
            // The six-panel layout takes its score from getExam01Score and the four-panel one from
            // getExam01AllScore; both append the same unit suffix.
            exam01ScoreText.setText(activity.getExam01Score() + " 分");
            exam01Section01Comment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optJSONObject("main_stem").optString("content"), 0));


            // Only one subsection exists with six panels, so the second subsection, both detail
            // labels and buttons 03 to 05 are hidden.
            exam01Section02DetailSyllImg.setVisibility(View.GONE);
            exam01Section02DetailSyllImg_02.setVisibility(View.GONE);
            exam01Section02Comment.setVisibility(View.GONE);
            exam01Section02Question.setVisibility(View.GONE);

            exam01Section01DetailLabel.setVisibility(View.GONE);
            exam01Section02DetailLabel.setVisibility(View.GONE);

            bt_exam01_audio_03.setVisibility(View.GONE);
            bt_exam01_audio_04.setVisibility(View.GONE);
            bt_exam01_audio_05.setVisibility(View.GONE);
        }else{
            exam01ScoreText.setText(activity.getExam01AllScore() + " 分");

            exam01Section01Comment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content"), 0));
            // Reuses stem_str and item_test_small_stem for item_test[1]; only its first two stems
            // get detail rows.
            item_test_small_stem = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(1).optJSONArray("small_stem");

            stem_str = "";

            for (int index = 0; index < item_test_small_stem.length(); index++) {
                stem_str += item_test_small_stem.optString(index) + "<br/>";

                String sentenceHtml  = "<body style=\"margin: 0px;\">" + item_test_small_stem.optString(index) + "<br/>" + "<p style=\"margin:0;padding:0; font-size: 16px; color: #4287D0; word-wrap: break-word;\">" + activity.getSentencesDetail(bookId + "_" + recordId + "_1_2_" + (index+1)) + "</p>" +"</body>";

                String wordsHtml  = "<body style=\"margin: 0px;\">" + (index+1)+ "." + "<span style=\"margin:0;padding:0;font-size: 16px; color: #4287D0; word-wrap: break-word;\">" + activity.getWordsDetail(bookId + "_" + recordId + "_1_2_" + (index+1)) + "</span></body>";

                // The second-subsection WebViews use the NORMAL layout algorithm without a
                // horizontal scrollbar; the same settings are reapplied on each pass.
                exam01Section02DetailSyllImg.setHorizontalScrollBarEnabled(false);//禁止水平滚动条
                exam01Section02DetailSyllImg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                exam01Section02DetailSyllImg_02.setHorizontalScrollBarEnabled(false);//禁止水平滚动条
                exam01Section02DetailSyllImg_02.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

                if (index == 0) {
                    if(type44_option_type.equals("2")){
                        exam01Section02DetailSyllImg.loadDataWithBaseURL(null,wordsHtml, "text/html", "UTF-8", null);
                    }else{
                        exam01Section02DetailSyllImg.loadDataWithBaseURL(null,sentenceHtml, "text/html", "UTF-8", null);
                    }
                    if (TextUtils.isEmpty(audioPathMap.get("1_2_1"))){
                        bt_exam01_audio_04.setVisibility(View.GONE);
                    }else{
                        bt_exam01_audio_04.setVisibility(View.VISIBLE);
                    }
                } else if (index == 1) {
                    if(type44_option_type.equals("2")){
                        exam01Section02DetailSyllImg_02.loadDataWithBaseURL(null,wordsHtml, "text/html", "UTF-8", null);
                    }else{
                        exam01Section02DetailSyllImg_02.loadDataWithBaseURL(null,sentenceHtml, "text/html", "UTF-8", null);
                    }
                    if (TextUtils.isEmpty(audioPathMap.get("1_2_2"))){
                        bt_exam01_audio_05.setVisibility(View.GONE);
                    }else{
                        bt_exam01_audio_05.setVisibility(View.VISIBLE);
                    }
                }
            }

            exam01Section02Question.setText(HtmlCompat.fromHtml(stem_str, 0));
            exam01Section02Comment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(1).optJSONObject("big_stem").optString("content"), 0));
        }
    }

    /**
     * Shows the audio group for each section-two key that has a path and hides the whole
     * exam02AudioRootView when none counted. With six panels a path for 2_1_1 shows
     * bt_exam02_hight instead of group 1 and does not clear emptyAll; since 2_2_1 to 2_5_1 are
     * never loaded in that layout, the root group ends up hidden there.
     */
    private void bindExam02AudioGroups() {
        boolean emptyAll = true;
        if (!TextUtils.isEmpty(audioPathMap.get("2_1_1"))) {

            if(!isNewVersion){
                bt_exam02_audio_01.setVisibility(View.VISIBLE);
                exam02AudioGroup_01.setVisibility(View.VISIBLE);
                bt_exam02_hight.setVisibility(View.GONE);
                emptyAll = false;
            }else{
                bt_exam02_hight.setVisibility(View.VISIBLE);
                bt_exam02_audio_01.setVisibility(View.GONE);
                exam02AudioGroup_01.setVisibility(View.GONE);
            }

        }else{
            // No path: group 1 is hidden, while bt_exam02_hight keeps its current visibility.
            exam02AudioGroup_01.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(audioPathMap.get("2_2_1"))) {
            exam02AudioGroup_02.setVisibility(View.GONE);
        } else {
            exam02AudioGroup_02.setVisibility(View.VISIBLE);
            emptyAll = false;
        }
        if (TextUtils.isEmpty(audioPathMap.get("2_3_1"))) {
            exam02AudioGroup_03.setVisibility(View.GONE);
        } else {
            exam02AudioGroup_03.setVisibility(View.VISIBLE);
            emptyAll = false;
        }
        if (TextUtils.isEmpty(audioPathMap.get("2_4_1"))) {
            exam02AudioGroup_04.setVisibility(View.GONE);
        } else {
            exam02AudioGroup_04.setVisibility(View.VISIBLE);
            emptyAll = false;
        }
        if (TextUtils.isEmpty(audioPathMap.get("2_5_1"))) {
            exam02AudioGroup_05.setVisibility(View.GONE);
        } else {
            exam02AudioGroup_05.setVisibility(View.VISIBLE);
            emptyAll = false;
        }

        if (emptyAll) {
            exam02AudioRootView.setVisibility(View.GONE);
        } else {
            exam02AudioRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills section two from items[1]. With six panels the first stem of item_test[0] is the
     * question and one WebView holds the detail row; with four, item_comment fills a styled text
     * view and the WebView is hidden.
     */
    private void bindExam02() {
        exam02ScoreText.setText(activity.getExam02Score() + " 分");
        exam02Section01Comment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optString("content"), 0));
        bindExam02AudioGroups();

        if(isNewVersion){

            exam02Section01Comment.setTextSize(16f);
            exam02Section01Comment.setTextColor(Color.parseColor("#ff333333"));
            exam02Section01Question.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").optJSONObject(0).optJSONArray("small_stem").optString(0), 0));;
            exam02Section01Question.setTextSize(16f);
            exam02Section01Question.setTextColor(Color.parseColor("#ff333333"));
            exam02Section01Question.setVisibility(View.VISIBLE);

            String type44_option_type = "1";  //01 句子  2 单词
            try {
                type44_option_type = extraInfo.optJSONArray("items").optJSONObject(1).optString("item_score_type");
            }catch (Exception e){

            }
            int item_test_length = extraInfo.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").length();

            String sentenceHtml  = "";
            String wordsHtml  = "";

            // Each pass overwrites the HTML, so only the last item_test survives: with two tests
            // the loaded row uses key _2_1_2. The sentence branch reads small_stem entry i of test
            // i.
            for (int i = 0; i < item_test_length; i++) {
                if(type44_option_type.equals("2")){
                    wordsHtml  = "<body style=\"margin: 0px;\">" + (i+1)+ "." + "<span style=\"margin:0;padding:0;font-size: 16px; color: #4287D0; word-wrap: break-word;\">" + activity.getWordsDetail(bookId + "_" + recordId + "_2_1_" + (i+1)) + "</span></body>";
                }else{
                    sentenceHtml = "<body style=\"margin: 0px;\">" + extraInfo.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").optJSONObject(i).optJSONArray("small_stem").optString(i) + "<br/>" + "<p style=\"margin:0;padding:0; font-size: 16px; color: #4287D0; word-wrap: break-word;\">" + activity.getSentencesDetail(bookId + "_" + recordId + "_2_1_" + (i+1)) + "</p>" +"</body>";
                }

            }

            if(type44_option_type.equals("2")){
                exam02Section01DetailSyllImg.loadDataWithBaseURL(null,wordsHtml, "text/html", "UTF-8", null);
            }else{
                exam02Section01DetailSyllImg.loadDataWithBaseURL(null,sentenceHtml, "text/html", "UTF-8", null);
            }
            exam02Section01DetailSyllImg.setVisibility(View.VISIBLE);
            exam02Section01DetailQuestion.setVisibility(View.GONE);

        }else{
            exam02Section01DetailQuestion.setText(HtmlCompat.fromHtml("<p style=\"margin:0;padding:0; font-size: 16px; color: #4287D0; word-wrap: break-word;\">" +extraInfo.optJSONArray("items").optJSONObject(1).optString("item_comment") + "</p>", 0));

            exam02Section01DetailSyllImg.setVisibility(View.GONE);
            exam02Section01DetailQuestion.setVisibility(View.VISIBLE);
        }

    }

    /**
     * With six panels each section-three button follows its own key; with four, the whole audio
     * row follows 3_1_1 and its time labels are reset to 00:00.
     */
    private void bindExam03Audio() {

        if(isNewVersion){
            if (TextUtils.isEmpty(audioPathMap.get("3_1_1"))) {
                bt_exam03_hight_school_audio_01.setVisibility(View.GONE);
            } else {
                bt_exam03_hight_school_audio_01.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(audioPathMap.get("3_1_2"))) {
                bt_exam03_hight_school_audio_02.setVisibility(View.GONE);
            } else {
                bt_exam03_hight_school_audio_02.setVisibility(View.VISIBLE);
            }
        }else{
            if (TextUtils.isEmpty(audioPathMap.get("3_1_1"))) {
                exam03AudioRootView.setVisibility(View.GONE);
            } else {
                exam03AudioRootView.setVisibility(View.VISIBLE);
            }
            tv_exam03_audio_curtime.setText("00:00");
            tv_exam03_audio_totaltime.setText("00:00");
        }

    }

    /**
     * Fills section three from items[2]. With six panels the first stem of every item_test becomes
     * a paragraph in exam03QuestionImg and the first two tests also fill the answer rows; with
     * four, big_stem content of item_test[0] is loaded as HTML and item_comment shown below it.
     * bindExam03Audio then sets the audio controls.
     */
    private void bindExam03() {


        exam03Section01Comment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(2).optJSONObject("main_stem").optString("content"), 0));
        if(isNewVersion){
            exam03Section01Comment.setTextSize(16f);
            exam03Section01Comment.setTextColor(Color.parseColor("#ff333333"));
            exam03ScoreText.setText(activity.getExam03Score() + " 分");
            int item_test_length = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").length();
            String q_str_gg = "";
            for (int i = 0; i < item_test_length; i++) {
                q_str_gg += "<p>" + extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(i).optJSONArray("small_stem").optString(0)+"</p>";
                if(i == 0 ){
                    exam03_hight_school_answer_comment_01.setText(extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(i).optJSONArray("small_stem").optString(0));
                    String comment_str = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(i).optString("test_comment");
                    try {
                        // test_comment may be JSON text: {"content":"<p>Good</p>"} yields
                        // <p>Good</p>, while plain text fails to parse and is shown as is.
                        JSONObject jsonObject = new JSONObject(comment_str);
                        comment_str = jsonObject.optString("content");
                    }catch (Exception e){
                        e.getMessage();
                    }

                    exam03_hight_school_answer_webview_01.loadDataWithBaseURL(null, comment_str, "text/html", "UTF-8", null);
                }
                if(i == 1 ){
                    exam03_hight_school_answer_comment_02.setText(extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(i).optJSONArray("small_stem").optString(0));
                    String comment_str = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(i).optString("test_comment");
                    try {
                        JSONObject jsonObject = new JSONObject(comment_str);
                        comment_str = jsonObject.optString("content");
                    }catch (Exception e){
                        e.getMessage();
                    }
                    exam03_hight_school_answer_webview_02.loadDataWithBaseURL(null, comment_str, "text/html", "UTF-8", null);
                }
            }
            exam03QuestionImg.loadDataWithBaseURL(null, q_str_gg, "text/html", "UTF-8", null);
            exam03AnswerComment.setVisibility(View.GONE);
            exam03AnswerHightSchoolGroup.setVisibility(View.VISIBLE);
            // The audio row of the four-panel layout is hidden here, and bindExam03Audio's
            // six-panel branch leaves it hidden.
            exam03AudioRootView.setVisibility(View.GONE);


        }else{
            // The four-panel score comes from getExam03Score2.
            exam03ScoreText.setText(activity.getExam03Score2() + " 分");

            String img_path = extraInfo.optJSONArray("items").optJSONObject(2).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content");
            exam03QuestionImg.loadDataWithBaseURL(null, img_path, "text/html", "UTF-8", null);

            exam03AnswerComment.setText(HtmlCompat.fromHtml("<p style=\"margin:0;padding:0; font-size: 16px; color: #4287D0; word-wrap: break-word;\">" + extraInfo.optJSONArray("items").optJSONObject(2).optString("item_comment") + "</p>", 0));
            exam03AnswerComment.setVisibility(View.VISIBLE);
            exam03AnswerHightSchoolGroup.setVisibility(View.GONE);
            bt_exam03_hight_school_audio_01.setVisibility(View.GONE);
            bt_exam03_hight_school_audio_02.setVisibility(View.GONE);
        }

        bindExam03Audio();
    }

    /**
     * Shows the section-four audio row only when 4_1_1 has a path, in either layout, and resets
     * its time labels to 00:00.
     */
    private void bindExam04Audio() {

        if (TextUtils.isEmpty(audioPathMap.get("4_1_1"))) {
            exam04AudioRootView.setVisibility(View.GONE);
        } else {
            exam04AudioRootView.setVisibility(View.VISIBLE);
        }

        tv_exam04_audio_curtime.setText("00:00");
        tv_exam04_audio_totaltime.setText("00:00");
    }

    //四图的情况
    private String div2(){

        // Builds a 2×2 image grid page for section four: url values of items[3].main_stem.files
        // entries with type 3 fill four placeholders in order, and the first stem of item_test[0]
        // replaces the title. Example: two matching files a.png and b.png give speedUrl/a.png and
        // speedUrl/b.png for the top row and empty src attributes for the bottom row. Entries with
        // other types or empty urls are skipped.
        ArrayList<String> img_01_ArrayList  = new ArrayList<String>();

        int exam_04_aItems_length = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").length();

        for (int f_index = 0; f_index < exam_04_aItems_length; f_index++){
            int exam_04_file_type =   extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(f_index).optInt("type");
            String exam_04_file_url = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(f_index).optString("url");
            if(exam_04_file_type == 3){

                if (!com.stkouyu.util.httputil.TextUtils.isEmpty(exam_04_file_url)){
                    img_01_ArrayList.add(exam_04_file_url);
                }
            }

        }

        // Template with a title paragraph and two flex rows of two cells each; the img src values
        // are placeholders that must equal the strings in imgReplacementTerms for the substitution
        // to take effect.
        String divHTML = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n" +
                "    <title></title>\n" +
                "</head>\n" +
                "<body style=\"margin-top: 0px;margin-bottom: 0px;margin-left: 0px;margin-right: 0px;\">\n" +
                "    <div style=\"width: 100%;height:  100%;margin: 0 auto;\">\n" +
                "        <div style=\"width: 100%;height: 100%;display: flex;flex-direction: column;border: 1px solid #00000000;\">\n" +
                "            <div>\n" +
                "                <p>"+ "Title." +"</p>\n" +
                "            </div>\n" +
                "            <div style=\"display: flex;flex: 1;border-bottom: 1px solid #4A4A4A;\">\n" +
                "                <div style=\"flex: 1;display: flex;align-items: center;justify-content: center;border-right: 1px solid #4A4A4A;\">\n" +
                "                    <img src=\"./img/1498547765.jpg\" style=\"width: 100%;height: 100%;object-fit: contain;\">\n"+
                "                </div>\n" +
                "                <div style=\"flex: 1;display: flex;align-items: center;justify-content: center;\">\n" +
                "                    <img src=\"./img/1498547766.jpg\" style=\"width: 100%;height: 100%;object-fit: contain;\">\n" +
                "                </div>\n" +
                "            </div>\n" +
                "            <div style=\"display: flex;flex: 1;\">\n" +
                "                <div style=\"flex: 1;display: flex;align-items: center;justify-content: center;border-right: 1px solid #4A4A4A;\">\n" +
                "                    <img src=\"./img/1498547767.jpg\" style=\"width: 100%;height: 100%;object-fit: contain;\">\n" +
                "                </div>\n" +
                "                <div style=\"flex: 1;display: flex;align-items: center;justify-content: center;\">\n" +
                "                    <img src=\"./img/1498547768.jpg\" style=\"width: 100%;height: 100%;object-fit: contain;\">\n" +
                "                </div>\n" +
                "            </div>\n" +
                "        </div>\n" +
                "    </div>\n" +
                "</body>\n" +
                "</html>";

        // Placeholders in grid order: top-left, top-right, bottom-left, bottom-right; a fifth or
        // later matching file is ignored.
        String[] imgReplacementTerms = new String[]{
                "./img/1498547765.jpg",
                "./img/1498547766.jpg",
                "./img/1498547767.jpg",
                "./img/1498547768.jpg"
        };


        // 占位符的数量为4，如果不够则用空字符串
        for (int i = 0; i < 4; i++) {
            //取出对应的图片占位符
            String placeholder = imgReplacementTerms[i];
            // The image URL is speedUrl + "/" + the file's url field.
            String replacement = (i < img_01_ArrayList.size()) ? BaseApplication.instance.appConfig.speedUrl + "/" + img_01_ArrayList.get(i) : "";
            //替换图片位置
            divHTML = divHTML.replace(placeholder, replacement);
        }
        //获取题目
        String q_title = "";
        q_title = extraInfo.optJSONArray("items").optJSONObject(3)
                .optJSONArray("item_test").optJSONObject(0)
                .optJSONArray("small_stem").optString(0);
        String originaHtml = "";


        // An empty title replaces the marker with nothing, so the paragraph stays but shows no
        // text.
        if(!TextUtils.isEmpty(q_title)){
            originaHtml = divHTML.replace("Title.", q_title);
        }else{
            originaHtml = divHTML.replace("Title.", "");
        }

        // Logs the whole generated page through AppLogger.
        AppLogger.info(logTag, "originaHtml:" + originaHtml.toString());

        return  originaHtml;
    }

    /**
     * Fills section four from items[3]. With six panels the grid from div2 goes into
     * exam04QuestionImg and the first test's feedback into getExam04QuestionImg; with four,
     * big_stem content replaces the grid, getExam04QuestionImg is hidden and item_comment shown.
     * Both layouts then set the main_stem text and the audio row.
     */
    private void bindExam04() {

        if(isNewVersion){
            exam04Section01Comment.setTextSize(16f);
            exam04Section01Comment.setTextColor(Color.parseColor("#ff333333"));
            exam04ScoreText.setText(activity.getExam04Score() + " 分");
            // A plain WebViewClient keeps link navigation inside the WebView; if building or
            // loading the grid throws, only the grid is hidden and the rest of the section still
            // fills.
            try {
                // 设置WebViewClient
                exam04QuestionImg.setWebViewClient(new WebViewClient());

                exam04QuestionImg.loadDataWithBaseURL(null, div2(), "text/html", "UTF-8", null);
            }catch (Exception e){
                exam04QuestionImg.setVisibility(View.GONE);
                e.getMessage();
            }

            String comment_str_gg = extraInfo.optJSONArray("items").optJSONObject(3)
                    .optJSONArray("item_test").optJSONObject(0)
                    .optString("test_comment");
            try {
                JSONObject jsonObject = new JSONObject(comment_str_gg);
                comment_str_gg = jsonObject.optString("content");
            }catch (Exception e){
                e.getMessage();
            }
                getExam04QuestionImg.loadDataWithBaseURL(null,comment_str_gg,"text/html", "UTF-8", null);
            getExam04QuestionImg.setVisibility(View.VISIBLE);
            //问题解析
            exam04AnswerComment.setVisibility(View.GONE);

        }else{
            getExam04QuestionImg.setVisibility(View.GONE);

            exam04ScoreText.setText(activity.getExam04Score2() + " 分");

            String img_path = extraInfo.optJSONArray("items").optJSONObject(3)
                    .optJSONArray("item_test").optJSONObject(0)
                    .optJSONObject("big_stem").optString("content");
            exam04QuestionImg.loadDataWithBaseURL(null, img_path, "text/html", "UTF-8", null);

            exam04AnswerComment.setText(HtmlCompat.fromHtml("<p style=\"margin:0;padding:0; font-size: 16px; color: #4287D0; word-wrap: break-word;\">" + extraInfo.optJSONArray("items").optJSONObject(3).optString("item_comment") + "</p>", 0));
            exam04AnswerComment.setVisibility(View.VISIBLE);

        }
        // Runs for both layouts; the six-panel text size and colour set above stay in effect.
        exam04Section01Comment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optString("content"), 0));

        bindExam04Audio();
    }

    /**
     * Each section-five button is shown only when its key has a path.
     */
    private void bindExam05Audio() {
        if (TextUtils.isEmpty(audioPathMap.get("5_1_1"))){
            bt_exam05_audio_01.setVisibility(View.GONE);
        }else{
            bt_exam05_audio_01.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(audioPathMap.get("5_1_2"))){
            bt_exam05_audio_02.setVisibility(View.GONE);
        }else{
            bt_exam05_audio_02.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(audioPathMap.get("5_1_3"))){
            bt_exam05_audio_03.setVisibility(View.GONE);
        }else{
            bt_exam05_audio_03.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(audioPathMap.get("5_1_4"))){
            bt_exam05_audio_04.setVisibility(View.GONE);
        }else{
            bt_exam05_audio_04.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Fills section five from items[4]: main_stem text, score, and the feedback of up to four
     * item_test entries, each unwrapped from a JSON content field when it parses. The question
     * view is always hidden.
     */
    private void bindExam05() {

        exam05Section01Comment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(4).optJSONObject("main_stem").optString("content"), 0));

        exam05Section01Question.setVisibility(View.GONE);
        exam05ScoreText.setText(activity.getExam05Score() + " 分");

        int exam_05_aItems_length = extraInfo.optJSONArray("items").optJSONObject(4).optJSONArray("item_test").length();

        for (int i = 0; i < exam_05_aItems_length; i++){

            String comment_str_gg = extraInfo.optJSONArray("items").optJSONObject(4)
                    .optJSONArray("item_test").optJSONObject(i)
                    .optString("test_comment");

            try {
                JSONObject jsonObject = new JSONObject(comment_str_gg);
                comment_str_gg = jsonObject.optString("content");
            }catch (Exception e){
                e.getMessage();
            }

            // Tests beyond the fourth have no WebView and match no case.
            switch (i){
                case 0:
                    exam05AnswerCommit01.loadDataWithBaseURL(null,comment_str_gg,"text/html", "UTF-8", null);
                    break;
                case 1:
                    exam05AnswerCommit02.loadDataWithBaseURL(null,comment_str_gg,"text/html", "UTF-8", null);
                    break;
                case 2:
                    exam05AnswerCommit03.loadDataWithBaseURL(null,comment_str_gg,"text/html", "UTF-8", null);
                    break;
                case 3:

                    exam05AnswerCommit04.loadDataWithBaseURL(null,comment_str_gg,"text/html", "UTF-8", null);
                    break;
            }

        }

        bindExam05Audio();
    }

    /**
     * Each section-six button follows its own key.
     */
    private void bindExam06Audio(){
        if (TextUtils.isEmpty(audioPathMap.get("6_1_1"))){
            audio_exma_06_01.setVisibility(View.GONE);
        }else{
            audio_exma_06_01.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(audioPathMap.get("6_1_2"))){
            audio_exma_06_02.setVisibility(View.GONE);
        }else{
            audio_exma_06_02.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fills section six from items[5]: the first stem of each item_test becomes question text
     * separated by blank lines, and the first two tests each get a WebView with their stem, a line
     * break and their feedback.
     */
    private void bindExam06() {
        String stem_str = "";

        int item_test_length = extraInfo.optJSONArray("items").optJSONObject(5).optJSONArray("item_test").length();
        exam06Section01Comment.setText(HtmlCompat.fromHtml(extraInfo.optJSONArray("items").optJSONObject(5).optJSONObject("main_stem").optString("content"), 0));

        for (int i = 0; i < item_test_length; i++) {
            stem_str += extraInfo.optJSONArray("items").optJSONObject(5).optJSONArray("item_test").optJSONObject(i).optJSONArray("small_stem").optString(0) + "\n\n";
        }
        // Set as plain text, so markup in stems is shown literally here, unlike in the WebViews
        // below.
        exam06Section01Question.setText(stem_str);
        exam06Section01Question.setVisibility(View.VISIBLE);
        exam06ScoreText.setText(activity.getExam06Score() + " 分");

        for (int j = 0; j < item_test_length; j++) {
            String answer_comment_06 = extraInfo.optJSONArray("items").optJSONObject(5).optJSONArray("item_test").optJSONObject(j).optString("test_comment");
            try {
                JSONObject jsonObject = new JSONObject(answer_comment_06);
               answer_comment_06 = jsonObject.optString("content");
            }catch (Exception e){
                e.getMessage();
            }
            //前面题目
            String q_title = extraInfo.optJSONArray("items").optJSONObject(5).optJSONArray("item_test").optJSONObject(j).optJSONArray("small_stem").optString(0) + "<br/>";
            switch (j){
                case 0:
                    exam06AnswerCommit01.loadDataWithBaseURL(null,q_title + answer_comment_06,"text/html", "UTF-8", null);
                    break;
                case 1:
                    exam06AnswerCommit02.loadDataWithBaseURL(null,q_title + answer_comment_06,"text/html", "UTF-8", null);
                    break;
            }

        }
        bindExam06Audio();
    }
}
