package com.bravano.vvportal.exam.oralsimu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.domainname.portal.R;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;
import com.stkouyu.util.httputil.TextUtils;

import org.json.JSONArray;

import html.HtmlText;
import app.log.AppLogger;

public class OralSimuExamFragment extends OralSimuBaseFragment {

    /**
     * Index into the "files" array of the stem whose audio is being played; every playback path
     * advances it by one per file and resets it to 0 once the array is used up.
     */
    private static int fileIndex = 0; // 音频文件下标
    /**
     * Index of the current question in the multi-question sequence; it selects the small_stem line
     * shown, the cue_info answer, the item_test entry, and the 1-based question number passed to
     * startEvaluation.
     */
    private static int multiVoiceIndex = 0;// 多录音内容下标
    /**
     * Upper bound for multiVoiceIndex; playQuestionAudio and showQuestionPrompt overwrite it from
     * different JSON arrays, so it holds whichever of them ran last.
     */
    private static int multiVoiceCount = 0;// 所有的录音内容个数

    @BindView(R.id.examTitleBgView)
    ConstraintLayout examTitleBgView;
    @BindView(R.id.examHeadsetView)
    ImageView examHeadsetView;
    @BindView(R.id.exam04ImageRootView)
    ConstraintLayout exam04ImageRootView;

    @BindView(R.id.submitPanel)
    ConstraintLayout submitPanel;

    @BindView(R.id.examQuestionImg)
    WebView examQuestionImg;

    @BindView(R.id.countdown_icon)
    ImageView countdownIcon;
    @BindView(R.id.countdown_label_single)
    TextView countdownLabelSingle;
    @BindView(R.id.countdown_label_all)
    TextView countdownLabelAll;

    @BindView(R.id.examRelease)
    ConstraintLayout examRelease;

    @BindView(R.id.examSectionTitle)
    TextView examSectionTitle;
    @BindView(R.id.examSectionComment)
    TextView examSectionComment;
    @BindView(R.id.examQuestion)
    TextView examQuestion;

    private ConstraintLayout currentPanel;

    private IflytekIse iseEngine;

    private void stopRecording2() {
        mActivity.stopEvaluation(iseEngine);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                mActivity.bottomLabelView.setText(R.string.oralsimu_exam_hight_stop_record);
                mActivity.bottomVoiceView.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setAlpha(1f);
                mActivity.bottomVolumeBtn.setEnabled(false);
                mActivity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Advancing before the compare means that with multiVoiceCount 3, questions 0, 1
                // and 2 each get one prompt-record-stop cycle and the fourth stop ends the
                // section.
                multiVoiceIndex++;
                if (multiVoiceIndex < multiVoiceCount) {
                    AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                    // Each new question replays its big_stem files from the first one; insideKeep
                    // true keeps multiVoiceIndex from being zeroed when those files finish.
                    fileIndex = 0;
                    playQuestionAudio(true);
                } else {
                    AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                    // Both counters are cleared here so a later section does not inherit a
                    // finished count.
                    multiVoiceIndex = 0;
                    multiVoiceCount = 0;
                    resetExamHeadset();
                }
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    private void showQuestionPrompt() {
        showCountdownTotal(5, "countdown_msg_e01_s02_03_luyin");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                mActivity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                mActivity.bottomVoiceView.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setAlpha(1f);
                mActivity.bottomVolumeBtn.setEnabled(false);
                mActivity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examQuestion.setVisibility(View.VISIBLE);

                    // The loop emits one line per small_stem entry but fills only the one at
                    // multiVoiceIndex, so the text block keeps the same height as questions
                    // change; with 3 entries and index 1 the HTML is "<br/>" + stem1 + "<br/>" +
                    // "<br/>".
                    int i = 0;
                    String question = "";

                    // items[0].item_test[1] also supplies cue_info in startRecording2, so the
                    // shown question and the evaluated answer come from the same entry at the same
                    // index.
                    JSONArray smallStemArray = extraInfo.optJSONArray("items")
                            .optJSONObject(0)
                            .optJSONArray("item_test")
                            .optJSONObject(1)
                            .optJSONArray("small_stem");

                    // Overwrites the count set from items[4].item_test in playQuestionAudio;
                    // stopRecording2 compares against this value.
                    multiVoiceCount = smallStemArray.length();// 问题个数

                    // 只显示当前问题，其余位置留空行
                    for (i = 0; i < smallStemArray.length(); i++) {
                        if (multiVoiceIndex == i) {
                            question += smallStemArray.optString(i) + "<br/>";
                        } else {
                            question += "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlText.fromHtml(question, 0));
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Recording starts only after the begin chime has finished playing, so the chime is not
        // captured in the recording.
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startRecording2();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    /**
     * insideKeep true means this call was made for a later question from stopRecording2, so
     * multiVoiceIndex must survive the end of the file list; false is the first pass, which
     * returns to question 0.
     */
    private void playQuestionAudio( final boolean insideKeep) {
        AppLogger.error(logTag, " ==== section 5 - 1 - 准备时间 ==== ");
        showCountdownTotal(20, "countdown_msg_e02_s01_ready");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examTitleBgView.setVisibility(View.GONE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                mActivity.bottomLabelView.setText(R.string.oralsimu_exam_hight_listening_order);
                mActivity.bottomVoiceView.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setAlpha(1f);
                mActivity.bottomVolumeBtn.setEnabled(false);
                mActivity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.GONE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                    examHeadsetView.setVisibility(View.VISIBLE);
                    // fileIndex and multiVoiceIndex are static, so they outlive this fragment
                    // instance and carry over into any new one; each path that ends a sequence
                    // must reset them itself or the next run starts mid-list.
                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex + "multiAudioIndex== " + fileIndex);
                } catch (Exception e) {
                    AppLogger.info(logTag, "error == " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        try {
            JSONArray bigStemArray = extraInfo.optJSONArray("items")
                    .optJSONObject(4)
                    .optJSONArray("item_test");

            // multiVoiceCount here is the number of item_test entries in items[4], one big_stem
            // per question.
            multiVoiceCount = bigStemArray.length();

            String audioUrl = bigStemArray.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");

            int audioType = bigStemArray.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");

            int audioFileCount = bigStemArray.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files").length();// 音频文件个数

            // Only files of type 4 with a non-empty url are played; any other file is skipped by
            // the else branch, which moves straight to the next index without playing anything.
            if (audioType == 4 && !TextUtils.isEmpty(audioUrl)) {
                playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;
                        // Same as fileIndex < audioFileCount; with 2 files, indexes 0 and 1 play
                        // and the third completion moves on to recording preparation.
                        if (fileIndex <= (audioFileCount - 1)) {
                            playQuestionAudio(false);
                        } else {
                            if (!insideKeep) {
                                fileIndex = 0;
                                multiVoiceIndex = 0;
                            }
                            prepareRecording2();
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                // The skip path always zeroes multiVoiceIndex at the end, whatever insideKeep is,
                // unlike the playback path above it.
                ++fileIndex;
                if (fileIndex <= (audioFileCount - 1)) {
                    playQuestionAudio(false);
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    prepareRecording2();
                }
            }
        } catch (Exception e) {
            exitExam();
            AppLogger.error(logTag, "Error 2 == " + e.getMessage());
        }
    }

    private void startRecording2() {
        try {
            String rightAnswer = extraInfo.optJSONArray("items")
                    .optJSONObject(0)
                    .optJSONArray("item_test")
                    .optJSONObject(1)
                    .optJSONArray("cue_info")
                    .optString(multiVoiceIndex);
            // "1" is the score type used when item_score_type cannot be read.
            String type = "1";
            try {
                type = extraInfo.optJSONArray("items")
                        .optJSONObject(0)
                        .optString("item_score_type");
            } catch (Exception e) {

            }
            // The question number sent is 1-based, so multiVoiceIndex 0 is reported as "1"; the
            // reference text is sent twice, once with a "[content]" header and once plain.
            iseEngine = mActivity.startEvaluation("01", bookId, recodeId, "1", "2", (multiVoiceIndex + 1) + "", "[content]\n" + rightAnswer, "read_sentence", rightAnswer, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                mActivity.bottomLabelView.setText(R.string.oralsimu_exam_msg_luyinzhong);
                mActivity.bottomVoiceView.setAlpha(1f);
                mActivity.bottomVolumeBtn.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setEnabled(false);
                mActivity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        // The 8-unit countdown is started after the engine call, so a failed startEvaluation still
        // runs the countdown with iseEngine left unset for this question.
        startCountDown(8, "countdown_msg_e01_s02_03_luyin");
    }

    private void playSpeakingIntro() {
        AppLogger.error(logTag, " >>> section 5 - 1 - 听指令 <<< ");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examTitleBgView.setVisibility(View.VISIBLE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                mActivity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                mActivity.bottomVoiceView.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setAlpha(1f);
                mActivity.bottomVolumeBtn.setEnabled(false);
                mActivity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    exam04ImageRootView.setVisibility(View.GONE);
                    examRelease.setVisibility(View.GONE);
                    examSectionTitle.setVisibility(View.VISIBLE);
                    // The title is fixed text; only the comment under it comes from
                    // items[4].main_stem.content.
                    examSectionTitle.setText(HtmlText.fromHtml("II. Listening and Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlText.fromHtml(extraInfo
                            .optJSONArray("items")
                            .optJSONObject(4)
                            .optJSONObject("main_stem")
                            .optString("content"), 0));
                    examSectionComment.setTextColor(Color.parseColor("#ff333333"));
                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            AppLogger.info(logTag, " >>> play 4 - Local - Audio(Speaking) <<< ");
            int audioFileCount = extraInfo
                    .optJSONArray("items")
                    .optJSONObject(4)
                    .optJSONObject("main_stem")
                    .optJSONArray("files")
                    .length();// 音频文件个数

            int audioType = extraInfo
                    .optJSONArray("items")
                    .optJSONObject(4)
                    .optJSONObject("main_stem")
                    .optJSONArray("files")
                    .optJSONObject(fileIndex)
                    .optInt("type");

            String audioUrl = extraInfo
                    .optJSONArray("items")
                    .optJSONObject(4)
                    .optJSONObject("main_stem")
                    .optJSONArray("files")
                    .optJSONObject(fileIndex)
                    .optString("url");

            // Plays the main_stem intro files in order, with the same skip rule as the question
            // audio, then starts at question 0 with both indexes cleared.
            if (audioType == 4 && !TextUtils.isEmpty(audioUrl)) {
                playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;
                        if (fileIndex <= (audioFileCount - 1)) {
                            playSpeakingIntro();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;
                            playQuestionAudio(false);
                        }
                    }
                }, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        exitExam();
                        return true;
                    }
                });
            } else {
                ++fileIndex;
                if (fileIndex <= (audioFileCount - 1)) {
                    playSpeakingIntro();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    playQuestionAudio(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    private void stopAndAdvance() {
        // 停止录音
        mActivity.stopEvaluation(iseEngine);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                mActivity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                mActivity.bottomVoiceView.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setAlpha(1f);
                mActivity.bottomVolumeBtn.setEnabled(false);
                mActivity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Compares before incrementing: with multiVoiceCount 3, indexes 0 and 1 move to
                // the next answer preparation and index 2 ends the section.
                if (multiVoiceIndex < multiVoiceCount - 1) {
                    multiVoiceIndex++;
                    showAnswerPreparation();
                } else {
                    finishVoiceSection();
                }
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    // 显示考试提交面板
    private void showSubmitPanel() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.bottomLabelView.setVisibility(View.GONE);
                mActivity.bottomVoiceView.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setEnabled(false);
                mActivity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        // currentPanel must be assigned before switchPanel, which acts on whichever panel it
        // holds.
        currentPanel = submitPanel;
        switchPanel();
        mActivity.showSubmit(duration);
    }

    // 答题准备
    private void showAnswerPreparation() {
        // Both the total and the single countdown are started with the same 5 units and message
        // key, so the two displays run in step.
        showCountdownTotal(5, "countdown_msg_e01_s02_datizhunbei");
        startCountDown(5, "countdown_msg_e01_s02_datizhunbei");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                mActivity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);
                mActivity.bottomVoiceView.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setEnabled(false);
                mActivity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
    }

    // 开始回答
    private void startTopicRecording() {
        try {
            // This topic task reads items[5] with item_test selected by multiVoiceIndex and
            // cue_info fixed at 0, the reverse of the read-sentence task, which takes cue_info by
            // index.
            String rightAnswer = extraInfo
                    .optJSONArray("items")
                    .optJSONObject(5)
                    .optJSONArray("item_test")
                    .optJSONObject(multiVoiceIndex)
                    .optJSONArray("cue_info")
                    .optString(0);
            String type = "1";
            try {
                type = extraInfo.optJSONArray("items")
                        .optJSONObject(5)
                        .optString("item_score_type");
            } catch (Exception e) {

            }
            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 快速问答】 <<<  ");
            iseEngine = mActivity.startEvaluation("06", bookId, recodeId, "6", "1", (multiVoiceIndex + 1) + "", rightAnswer, "topic", rightAnswer, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                mActivity.bottomLabelView.setText(R.string.oralsimu_exam_hight_record_time);
                mActivity.bottomVoiceView.setAlpha(1f);
                mActivity.bottomVolumeBtn.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setEnabled(false);
                mActivity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        // The first topic question gets 30 units of recording time and every later one gets 60.
        startCountDown(multiVoiceIndex > 0 ? 60 : 30, "countdown_msg_e06_s01_01_luyin");
    }

    private void finishVoiceSection() {
        playSection1Audio();
    }

    // 准备录音
    private void prepareRecording3() {
        AppLogger.error(logTag, " === exam 6 - 1 - 准备录音 === ");
        // The total countdown of 30 units is shown while the begin chime plays; recording itself
        // starts only when the chime completes.
        showCountdownTotal(30, "countdown_msg_e01_s01_03_luyin");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                mActivity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_record);
                mActivity.bottomVoiceView.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setAlpha(0.5f);
                mActivity.bottomVolumeBtn.setEnabled(false);
                mActivity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startTopicRecording();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

}
