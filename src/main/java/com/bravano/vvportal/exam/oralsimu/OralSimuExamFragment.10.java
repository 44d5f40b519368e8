package com.bravano.vvportal.exam.oralsimu;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import app.util.BroadcastSender;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.exam.oralsimu.component.CountdownCircleView;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;
import com.stkouyu.util.httputil.TextUtils;

import java.util.ArrayList;

import app.log.AppLogger;

import org.json.JSONArray;

public class OralSimuExamFragment extends OralSimuBaseFragment {

    // 测试部分的欢迎页
    public static final String STEP_WELCOM = "step_welcom";
    private static final String REC_PRESET_STUDENTNO = "2";
    private static final String REC_PRESET_TIME = "1";
    private static final String COUNTDOWN_MSG_PLEASE_WAIT = "countdown_mseg_please_wait";
    public static final String COUNTDOWN_MSG_E01_S01_READY = "countdown_msg_e01_s01_ready";
    public static final String COUNTDOWN_MSG_E01_S01_RESET = "countdown_msg_e01_s01_reset";
    public static final String COUNTDOWN_MSG_E01_S01_DATIZHUNBEI = "countdown_msg_e01_s01_datizhunbei";
    public static final String COUNTDOWN_MSG_E01_S01_01_LUYIN = "countdown_msg_e01_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E01_S01_02_DATIZHUNBEI = "countdown_msg_e01_s01_02_datizhunbei";
    public static final String COUNTDOWN_MSG_E01_S01_03_LUYIN = "countdown_msg_e01_s01_03_luyin";
    public static final String COUNTDOWN_MSG_E02_S01_RESET = "countdown_msg_e02_s01_reset";
    public static final String COUNTDOWN_MSG_E02_S01_01_LUYIN = "countdown_msg_e02_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E02_S01_02_DENGKAISHI = "countdown_msg_e02_s01_02_dengkaishi";
    public static final String COUNTDOWN_MSG_E02_S01_READY = "countdown_msg_e02_s01_ready";
    public static final String COUNTDOWN_MSG_E02_S01_04_DATIZHUNBEI = "countdown_msg_e02_s01_04_datizhunbei";
    public static final String COUNTDOWN_MSG_E02_S01_05_LUYIN = "countdown_msg_e02_s01_05_luyin";
    public static final String COUNTDOWN_MSG_E03_S01_RESET = "countdown_msg_e03_s01_reset";
    public static final String COUNTDOWN_MSG_E03_S01_01_LUYIN = "countdown_msg_e03_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E03_S01_03_DATIZHUNBEI = "countdown_msg_e03_s01_03_datizhunbei";
    public static final String COUNTDOWN_MSG_E03_S01_04_LUYIN = "countdown_msg_e03_s01_04_luyin";
    public static final String COUNTDOWN_MSG_E04_S01_RESET = "countdown_msg_e04_s01_reset";
    public static final String COUNTDOWN_MSG_E04_S01_01_LUYIN = "countdown_msg_e04_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E04_S01_02_DATIZHUNBEI = "countdown_msg_e04_s01_02_datizhunbei";
    public static final String COUNTDOWN_MSG_E04_S01_03_LUYIN = "countdown_msg_e04_s01_03_luyin";
    public static final String COUNTDOWN_MSG_E04_S01_FINISH = "countdown_msg_e04_s01_finish";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_01 = "countdown_msg_e04_s01_pictures_01";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_02 = "countdown_msg_e04_s01_pictures_02";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_03 = "countdown_msg_e04_s01_pictures_03";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_04 = "countdown_msg_e04_s01_pictures_04";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_FINISH = "countdown_msg_e04_s01_pictures_finish";
    public static final String COUNTDOWN_MSG_E04_S01_PICTURES_ALL = "countdown_msg_e04_s01_pictures_all";
    public static final String COUNTDOWN_MSG_E05_S01_RESET = "countdown_msg_e05_s01_reset";
    public static final String COUNTDOWN_MSG_E05_S01_01_LUYIN = "countdown_msg_e05_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E06_S01_READY = "countdown_msg_e06_s01_ready";
    public static final String COUNTDOWN_MSG_E06_S01_01_LUYIN = "countdown_msg_e06_s01_01_luyin";
    public static final String COUNTDOWN_MSG_E01_S02_DATIZHUNBEI = "countdown_msg_e01_s02_datizhunbei";
    public static final String COUNTDOWN_MSG_E01_S02_02_DATIZHUNBEI = "countdown_msg_e01_s02_02_datizhunbei";
    public static final String COUNTDOWN_MSG_E01_S02_03_LUYIN = "countdown_msg_e01_s02_03_luyin";
    private static final String AUDIO_REC_END = "oralsimu_rec_end.mp3";
    private static final String EVAL_TYPE_ALOUD = "read_chapter";
    private ArrayList<ConstraintLayout> panels = new ArrayList<>();

    @BindView(R.id.examSectionTitle)
    TextView examSectionTitle;
    @BindView(R.id.examSectionComment)
    TextView examSectionComment;
    @BindView(R.id.examQuestion)
    TextView examQuestion;
    @BindView(R.id.examQuestionImg)
    WebView examQuestionImg;
    @BindView(R.id.countdownCircle)
    CountdownCircleView countdownCircle;
    @BindView(R.id.countdownLabelSingle)
    TextView countdownLabelSingle;
    @BindView(R.id.countdownLabelAll)
    TextView countdownLabelAll;
    @BindView(R.id.countdownIcon)
    ImageView countdownIcon;
    @BindView(R.id.examWelcomePanel)
    ConstraintLayout examWelcomePanel;
    @BindView(R.id.examPanel)
    ConstraintLayout examPanel;
    @BindView(R.id.submitPanel)
    ConstraintLayout submitPanel;
    @BindView(R.id.scorePanel)
    ConstraintLayout scorePanel;

    /**
     * 当前页面
     */
    private ConstraintLayout currentPanel;

    private IflytekIse iseEngine;

    /**
     * 是否从历史记录进入
     */
    private boolean examStarted = false;

    /**
     * 评分界面 分析按钮 使用的 requestId
     */
    private String currentAudioUrl = null;

    /**
     * These three counters are static, so every instance of this fragment shares them. Each step
     * that finishes a group of audio sets them back to 0, and the next run depends on that reset.
     */
    private static int multiVoiceIndex;       // 多段音频的当前序号
    private static int multiVoiceCount; // 多段音频总数
    private static int fileIndex;   // 当前播放的题干音频文件序号

    private void sendE02ResetMessage() {
        showPrepareCountdown(COUNTDOWN_MSG_E02_S01_RESET);
    }

    private void stopRecordingAndAdvance() {
        activity.stopRecorder(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_stop_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio(AUDIO_REC_END, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Advance to the next voice segment only after the end-of-recording cue has
                // finished playing. With multiVoiceCount 3, indexes 0, 1 and 2 each get prompts,
                // and the third increment leads to the submit panel.
                multiVoiceIndex++;
                if (multiVoiceIndex < multiVoiceCount) {
                    fileIndex = 0;
                    AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                    playSection6Prompts();
                } else {
                    AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                    // Both indexes are reset before the submit panel opens, so a later section
                    // starts its stem audio and voice segments from the beginning.
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    showSubmitPanel();
                }
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * The question text comes from items[1].item_test[0].cue_info at multiVoiceIndex. If any level
     * is missing, the optJSON chain throws a NullPointerException. The outer catch logs it, no
     * recorder starts, and the 30-second countdown still runs.
     */
    private void startReadingRecording() {
        try {
            String question = extraInfo.optJSONArray("items")
                    .optJSONObject(1)
                    .optJSONArray("item_test")
                    .optJSONObject(0)
                    .optJSONArray("cue_info")
                    .optString(multiVoiceIndex);

            // "1" is the default score type, used when items[1] has no item_score_type. optString
            // returns an empty string for a missing key, so the inner catch only covers a missing
            // items[1].
            String type = "1";
            try {
                type = extraInfo.optJSONArray("items")
                        .optJSONObject(1)
                        .optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 朗读句子】 <<<  ");
            // The segment number sent with the recording is 1-based, so multiVoiceIndex 0 is sent
            // as "1". The evaluation text is the question prefixed with the "[content]" header
            // line.
            iseEngine = activity.startRecording("02", bookId, recordId, REC_PRESET_STUDENTNO, REC_PRESET_TIME, (multiVoiceIndex + 1) + "", "[content]\n" + question, EVAL_TYPE_ALOUD, question, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_record_time);
                activity.bottomVoiceView.setAlpha(1f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        // When this countdown ends, onCountdownFinished maps COUNTDOWN_MSG_E02_S01_01_LUYIN to
        // stopRecordingPrompt().
        startCountDown(30, COUNTDOWN_MSG_E02_S01_01_LUYIN);
    }

    /**
     * This recursive step plays every type-7 file in items[5].main_stem.files in order, one call
     * per file, with fileIndex as the cursor. Files of other types, or with an empty url, are
     * skipped without playing. After the last file both indexes are reset and the section 6
     * prompts start.
     */
    private void showQuestionAndPlayAudio() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_reading_question);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);

                    String question = "";

                    // multiVoiceCount is set here from the number of item_test entries in
                    // items[5]. stopRecordingAndAdvance() later uses it as the loop bound. The
                    // displayed question joins every small_stem line of every entry, each followed
                    // by a <br/>.
                    JSONArray questionNodes = extraInfo.optJSONArray("items").optJSONObject(5).optJSONArray("item_test");
                    multiVoiceCount = questionNodes.length();
                    for (int i = 0; i < questionNodes.length(); i++) {
                        int smallStemCount = questionNodes.optJSONObject(i).optJSONArray("small_stem").length();

                        for (int j = 0; j < smallStemCount; j++) {
                            String smallStem = questionNodes.optJSONObject(i)
                                    .optJSONArray("small_stem")
                                    .optString(j);
                            question = question + smallStem + "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlCompat.fromHtml(question, 0));
                    examQuestion.setTextColor(Color.parseColor("#ff333333"));
                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            AppLogger.info(logTag, " >>> play 6 - Local - Audio(Speaking read subject) <<< ");
            int mediaArrSize = extraInfo.optJSONArray("items").optJSONObject(5).optJSONObject("main_stem").optJSONArray("files").length();
            int type = extraInfo.optJSONArray("items").optJSONObject(5).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");
            String url = extraInfo.optJSONArray("items").optJSONObject(5).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");

            if (type == 7 && !TextUtils.isEmpty(url)) {
                // Copied into a local so the anonymous listener can capture it.
                int finalMediaCount = mediaArrSize;
                playNoticeAudio(url, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        fileIndex++;
                        // The condition fileIndex <= count - 1 is the same as fileIndex < count.
                        // With 2 files, the second completion brings fileIndex to 2 and the
                        // section moves on.
                        if (fileIndex <= finalMediaCount - 1) {
                            showQuestionAndPlayAudio();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;

                            playSection6Prompts();
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                fileIndex++;
                if (fileIndex <= mediaArrSize - 1) {
                    showQuestionAndPlayAudio();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;

                    playSection6Prompts();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    public void onExamFinished(long examSerialNo, String requestId) {
        AppLogger.info("WebSocket_Result", "\n");
        AppLogger.info("WebSocket_Result", "==== exam_finish ====");
        AppLogger.logVvp("【中考模拟】==== exam_finish ====");

        // A finish notice is ignored when its serial number does not match this exam's serial
        // number, so a result for a different exam cannot switch this screen to scores.
        if (examSerialNo != this.examSerialNo) {
            AppLogger.logVvp("【中考模拟】exam_finish err: " + "this.examSerialNo=[" + this.examSerialNo + "], examSerialNo=[" + examSerialNo + "]," + "requestId=[" + requestId + "]");
            return;
        }

        // Despite its name, this field holds the requestId. Every score-detail button sends it as
        // bcast_orasimu_exam_requestId_key.
        currentAudioUrl = requestId;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOverviewPanelsDone();
            }
        });

        currentPanel = scorePanel;
        switchPanel();
    }

    @Override
    protected void onCountdownFinished(String message) {
        super.onCountdownFinished(message);
        countdownCircle.setProgress(0);

        // Each countdown message names the step that just timed out, and each case starts the next
        // step of that section. A message not listed here ends the countdown with no follow-up.
        switch (message) {
            case COUNTDOWN_MSG_E06_S01_READY:
                prepareRecording3();
                break;
            case COUNTDOWN_MSG_E06_S01_01_LUYIN:
                stopRecordingAndAdvance();
                break;
            case COUNTDOWN_MSG_E01_S01_READY:
                prepareSection1Recording();
                break;
            case COUNTDOWN_MSG_E01_S01_RESET:
                playSpeakingSection();
                break;
            // No break: after resetting multiVoiceIndex to 0 this case falls through into the next
            // one, so both messages end in getExam01AllScore(). Adding a break here would skip
            // that call.
            case COUNTDOWN_MSG_E01_S01_02_DATIZHUNBEI:
                multiVoiceIndex = 0;
            case COUNTDOWN_MSG_E01_S01_DATIZHUNBEI:
                getExam01AllScore();
                break;
            case COUNTDOWN_MSG_E01_S01_01_LUYIN:
                finishSection1Recording();
                break;
            case COUNTDOWN_MSG_E01_S01_03_LUYIN:
                stopRecording();
                break;
            // No break: this case also falls through, so multiVoiceIndex is reset to 0 and then
            // showQuestionPrompt() runs, the same as for COUNTDOWN_MSG_E01_S02_DATIZHUNBEI.
            case COUNTDOWN_MSG_E01_S02_02_DATIZHUNBEI:
                multiVoiceIndex = 0;
            case COUNTDOWN_MSG_E01_S02_DATIZHUNBEI:
                showQuestionPrompt();
                break;
            case COUNTDOWN_MSG_E01_S02_03_LUYIN:
                stopAndAdvance();
                break;
            case COUNTDOWN_MSG_E02_S01_RESET:
                onE02ResetFinished();
                break;
            case COUNTDOWN_MSG_E02_S01_READY:
                playRecordBeginPrompt();
                break;
            case COUNTDOWN_MSG_E02_S01_01_LUYIN:
                stopRecordingPrompt();
                break;
            case COUNTDOWN_MSG_E02_S01_02_DENGKAISHI:
                multiVoiceIndex = 0;
                playQuestionAudio();
                break;
            case COUNTDOWN_MSG_E02_S01_04_DATIZHUNBEI:
                playRecordBeginCue();
                break;
            case COUNTDOWN_MSG_E02_S01_05_LUYIN:
                onE02Step5RecordingFinished();
                break;
            case COUNTDOWN_MSG_E03_S01_RESET:
                playSpeakingSection2();
                break;
            case COUNTDOWN_MSG_E03_S01_01_LUYIN:
                onE03Step1RecordingFinished();
                break;
            case COUNTDOWN_MSG_E03_S01_03_DATIZHUNBEI:
                onE03Step3PrepareFinished();
                break;
            case COUNTDOWN_MSG_E03_S01_04_LUYIN:
                onE03Step4RecordingFinished();
                break;
            case COUNTDOWN_MSG_E04_S01_RESET:
                playSpeakingIntro();
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_01:
                dispatchPictureStep(COUNTDOWN_MSG_E04_S01_PICTURES_01);
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_02:
                dispatchPictureStep(COUNTDOWN_MSG_E04_S01_PICTURES_02);
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_03:
                dispatchPictureStep(COUNTDOWN_MSG_E04_S01_PICTURES_03);
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_04:
                dispatchPictureStep(COUNTDOWN_MSG_E04_S01_PICTURES_04);
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_FINISH:
                prepareExam4Recording();
                break;
            case COUNTDOWN_MSG_E04_S01_PICTURES_ALL:
                dispatchPictureStep(COUNTDOWN_MSG_E04_S01_PICTURES_ALL);
                break;
            case COUNTDOWN_MSG_E04_S01_01_LUYIN:
                finishExam4Recording();
                break;
            case COUNTDOWN_MSG_E04_S01_FINISH:
                showOverviewPreview(true);
                break;
            case COUNTDOWN_MSG_E04_S01_02_DATIZHUNBEI:
                fetchHistoryFromServer();
                break;
            case COUNTDOWN_MSG_E04_S01_03_LUYIN:
                buildUploadBaseData();
                break;
            case COUNTDOWN_MSG_E05_S01_RESET:
                fileIndex = 0;
                playSection6Command();
                break;
            case COUNTDOWN_MSG_E05_S01_01_LUYIN:
                stopRecording2();
                break;
            case COUNTDOWN_MSG_PLEASE_WAIT:
                onPleaseWaitFinished();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCountdownTick(long millisUntilFinished, String message) {
        super.onCountdownTick(millisUntilFinished, message);
        // No label or ring updates happen while no countdown total is set.
        if (OralSimuBaseFragment.totalSeconds <= 0) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The single label counts down and the total label counts up. With 30 seconds at
                // tick 1, they show "30" and "1/30".
                countdownLabelSingle.setText((OralSimuBaseFragment.totalSeconds - OralSimuBaseFragment.tickCount + 1) + "");
                countdownLabelAll.setText(OralSimuBaseFragment.tickCount + "/" + OralSimuBaseFragment.totalSeconds);
            }
        });

        // Reset, preparation and please-wait countdowns only update the labels and never move the
        // progress ring. Recording countdowns and the others fall through to setProgress.
        switch (message) {
            case COUNTDOWN_MSG_E02_S01_02_DENGKAISHI:
            case COUNTDOWN_MSG_E03_S01_RESET:
            case COUNTDOWN_MSG_E04_S01_02_DATIZHUNBEI:
            case COUNTDOWN_MSG_E03_S01_03_DATIZHUNBEI:
            case COUNTDOWN_MSG_E02_S01_04_DATIZHUNBEI:
            case COUNTDOWN_MSG_E05_S01_RESET:
            case COUNTDOWN_MSG_E01_S02_02_DATIZHUNBEI:
            case COUNTDOWN_MSG_E01_S01_02_DATIZHUNBEI:
            case COUNTDOWN_MSG_E02_S01_RESET:
            case COUNTDOWN_MSG_E01_S02_DATIZHUNBEI:
            case COUNTDOWN_MSG_E04_S01_RESET:
            case COUNTDOWN_MSG_E01_S01_DATIZHUNBEI:
            case COUNTDOWN_MSG_PLEASE_WAIT:
            case COUNTDOWN_MSG_E01_S01_RESET:
                return;
            default:
        }
        countdownCircle.setProgress(OralSimuBaseFragment.tickCount);
    }

    protected void showCountdownTotal(int secondSum, String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setText(secondSum + "");
                countdownLabelAll.setText("0/" + secondSum);
            }
        });
    }

    public void initExamPanels() {
        AppLogger.logVvp("【中考模拟】==== initExamPanels ====");
        panels.add(examWelcomePanel);
        panels.add(examPanel);
        panels.add(submitPanel);
        panels.add(scorePanel);
    }

    public void setActivity(OralSimuActivity activity1) {
        this.activity = activity1;
    }

    public void setFromHistory(boolean v) {
        this.examStarted = v;
    }

    @Override
    protected void startCountDown(final int seconds, String message) {
        AppLogger.error(logTag, " >>> startCountDown <<<  time== " + seconds + " message== " + message);
        super.startCountDown(seconds, message);
        // Reset countdowns draw the ring with setCountingDown(false), and every other countdown
        // draws it as counting down.
        switch (message) {
            case COUNTDOWN_MSG_E02_S01_RESET:
            case COUNTDOWN_MSG_E01_S01_RESET:
            case COUNTDOWN_MSG_E04_S01_RESET:
            case COUNTDOWN_MSG_E03_S01_RESET:
            case COUNTDOWN_MSG_E05_S01_RESET:
                countdownCircle.setCountingDown(false);
                break;
            default:
                countdownCircle.setCountingDown(true);
                break;
        }
        // Every countdown adds its full length to the activity's time total, even a countdown that
        // ends early.
        activity.timeConsuming += seconds;
        // The ring gets one segment per second, which matches tickCount in setProgress.
        countdownCircle.setSegmentCount(seconds);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setText(seconds + "");
                countdownLabelAll.setText("0/" + seconds);
            }
        });
    }

    /**
     * prepareExit() runs before onBackPressed(), so the activity can prepare for leaving before
     * the back navigation happens.
     */
    protected void exitExam() {
        activity.prepareExit();
        activity.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_oralsimu_exam, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Making the root clickable stops touches from reaching views underneath this fragment.
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void h4() {
        super.h4();
    }

    /**
     * The six score-detail buttons send the same broadcast. They differ only in the 1-based exam
     * index (1 to 6), and all of them carry the current requestId.
     */
    @OnClick({R.id.scoreDetailExam01ShowBtn})
    public void scoreDetailExam01ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 1);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    @OnClick({R.id.scoreDetailExam02ShowBtn})
    public void scoreDetailExam02ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 2);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    @OnClick({R.id.scoreDetailExam03ShowBtn})
    public void scoreDetailExam03ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 3);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    @OnClick({R.id.scoreDetailExam04ShowBtn})
    public void scoreDetailExam04ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 4);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    @OnClick({R.id.scoreDetailExam05ShowBtn})
    public void scoreDetailExam05ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 5);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    @OnClick({R.id.scoreDetailExam06ShowBtn})
    public void scoreDetailExam06ShowBtnClick() {
        Intent intentXX = new Intent("bcast_orasimu_show_score_analyse");
        intentXX.putExtra("bcast_orasimu_exam_index_key", 6);
        intentXX.putExtra("bcast_orasimu_exam_requestId_key", this.currentAudioUrl);
        BroadcastSender.sendBroadcast(intentXX);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.Q2();
        String requestId = null;
        if (bundle != null) {
            // The unchecked cast requires is_from_history to be present whenever a bundle is
            // given. A missing value throws a NullPointerException on unboxing.
            this.examStarted = (Boolean) bundle.getSerializable("is_from_history");
            requestId = bundle.getString("requestId");
        }

        // The panel list has to be filled before either the welcome step or the score panel is
        // shown.
        initExamPanels();

        if (!this.examStarted) { // 新开始考试时显示欢迎页
            onStepChanged(STEP_WELCOM);
        } else { // 从历史记录进入时直接显示评分
            // For history entry, this fragment's own examSerialNo is passed, so the serial check
            // in onExamFinished always passes and the score panel opens with the bundled
            // requestId.
            onExamFinished(this.examSerialNo, requestId);
        }

    }
}
