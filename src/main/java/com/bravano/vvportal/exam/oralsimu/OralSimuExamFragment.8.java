package com.bravano.vvportal.exam.oralsimu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.log.AppLogger;
import butterknife.BindView;
import com.domainname.app.R;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;
import com.stkouyu.util.httputil.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

import text.HtmlText;

/**
 * Drives the oral mock exam as a chain of steps: each step updates the bottom bar and panels on
 * the UI thread, then moves to the next step from an audio completion callback or a countdown. Any
 * audio playback error ends the exam through exitExam().
 */
public class OralSimuExamFragment extends OralSimuBaseFragment {

    @BindView(R.id.exam_release)
    ConstraintLayout examRelease;
    @BindView(R.id.exam_title_bg_view)
    ConstraintLayout examTitleBgView;
    @BindView(R.id.countdown_label_single)
    TextView countdownLabelSingle;
    @BindView(R.id.countdown_label_all)
    TextView countdownLabelAll;

    @BindView(R.id.countdown_icon)
    ImageView countdownIcon;
    @BindView(R.id.exam_section_title)
    TextView examSectionTitle;
    @BindView(R.id.exam_section_comment)
    TextView examSectionComment;
    @BindView(R.id.exam_q_img)
    WebView examQuestionImg;
    @BindView(R.id.exam_q)
    TextView examQuestion;
    @BindView(R.id.exam_headset_view)
    ImageView examHeadsetView;

    @BindView(R.id.submit_panel)
    ConstraintLayout submitPanel;

    private ConstraintLayout currentPanel;

    /**
     * The three counters are static, so they are shared by every instance of this fragment and
     * keep their values when a new one is created. Code that starts a run must reset them itself;
     * playSpeakingSection2 puts fileIndex and multiVoiceIndex back to 0 when it finishes.
     */
    private static int fileIndex = 0;
    private static int multiVoiceIndex = 0;
    /**
     * Set from the length of the small_stem array in showSmallStemQuestions. stopRecording
     * compares multiVoiceIndex with it to decide whether to record another answer or move on.
     */
    private static int multiVoiceCount = 0;

    /**
     * Rebuilt only when playSpeakingSection2 runs with fileIndex at 0. It keeps just the type 3
     * files that have a non-empty url, in the order they appear in the JSON.
     */
    private ArrayList<String> audioUrls = new ArrayList<>();

    private IflytekIse iseEngine;

    private void startReadWordRecord() {
        String fileName;
        String type;
        String scoreType = "1";
        String options;
        try {
            // The cue is taken by multiVoiceIndex from a single item_test entry, so each
            // repetition reads the next cue of items[0]. An index past the end gives an empty
            // string from optString, not an exception.
            options = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONArray("cue_info").optString(multiVoiceIndex);
            try {
                // Keeps the default "1" only if this line throws. A missing key makes optString
                // return "" without throwing, and that empty value is what gets passed on.
                scoreType = extraInfo.optJSONArray("items").optJSONObject(0).optString("item_score_type");
            } catch (Exception e) {
            }

            fileName = "1";
            type = "read_word";
            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务 <<<  ");
            // The part id is (multiVoiceIndex + 1), so the first cue is sent as "1". If
            // startRecord throws, iseEngine keeps its previous value and stopRecording will later
            // stop that engine.
            iseEngine = activity.startRecord("01", bookId, recordId, "1", fileName, (multiVoiceIndex + 1) + "", "[word]\n" + options, type, options, scoreType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_luyinzhong);

                activity.bottomVoiceView.setAlpha(1f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        // Starts the 5-unit recording countdown even when starting the recorder failed above, so
        // the exam flow keeps going.
        startCountDown(5, "countdown_msg_e01_s01_03_luyin");
    }

    private void finishSection() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.bottomLabelView.setVisibility(View.GONE);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        // currentPanel must be set before switchPanel(), because switchPanel shows whatever
        // currentPanel refers to at the moment it is called.
        currentPanel = submitPanel;
        switchPanel();
        activity.onExamFinished(duration);
    }

    private void stopRecording() {
        // The engine is stopped before the end tone plays, so the recording does not pick up that
        // tone.
        activity.stopRecord(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(sixPartMode ? R.string.oralsimu_exam_hight_stop_record : R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With multiVoiceCount at 3, indices 0, 1 and 2 are recorded, and the section ends
                // after index 2. If the count is 0, the condition is true at index 0 and the
                // section ends right away.
                if (multiVoiceIndex >= multiVoiceCount - 1) {
                    AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                    beginSectionTwo();
                } else {
                    // Advance before showAnswerPrepare so that the next recording reads the next
                    // cue.
                    multiVoiceIndex++;
                    AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                    showAnswerPrepare();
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

    // ------------------------------------ ====SECTION4==== ------------------------------------

    private void playSpeakingSection2() {
        AppLogger.error(logTag, " >>> section 4 - 1 - 听指令 <<< ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examTitleBgView.setVisibility(View.VISIBLE);

                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examRelease.setVisibility(View.GONE);

                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlText.fromHtml("I．Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);

                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optString("content"), 0));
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
            // If any link in this chain is missing, the result is a NullPointerException. The
            // catch below then ends the exam.
            int fileLength = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").length();
            // The audio list is rebuilt only on the first file. Later recursive calls reuse the
            // list and do not scan again.
            if (fileIndex == 0) {
                audioUrls.clear();
                for (int i = 0; i < fileLength; i++) {
                    int fileType = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(i).optInt("type");
                    String fileUrl = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(i).optString("url");
                    if (fileType == 3 && !TextUtils.isEmpty(fileUrl)) audioUrls.add(fileUrl);
                }
            }
            int type = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");
            String url = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");
            // Only type 4 files with a url are played here. Every other file is skipped straight
            // away, so a list with no playable files goes directly to prepareSection4Time.
            if (type == 4 && !TextUtils.isEmpty(url)) {
                final int fileCount = fileLength;
                playNoticeAudio(url, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;
                        // fileIndex was already incremented, so with 2 files the values run 0,
                        // then 1 (recurse), then 2 (finish).
                        if (fileIndex <= fileCount - 1) {
                            playSpeakingSection2();
                        } else {
                            // Reset here because the counters are static; the next section or run
                            // expects them to start at 0.
                            fileIndex = 0;
                            multiVoiceIndex = 0;
                            prepareSection4Time();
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
                fileIndex += 1;
                if (fileIndex <= fileLength - 1) {
                    playSpeakingSection2();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    prepareSection4Time();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    private void showAnswerPrepare() {
        // The total and single countdowns both use 3 and the same message key, so the two displays
        // stay in step.
        showCountdownTotal(3, "countdown_msg_e01_s01_datizhunbei");
        startCountDown(3, "countdown_msg_e01_s01_datizhunbei");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
    }

    private void resetExamHeadset() {
        examHeadsetView.setVisibility(View.GONE);
        showPrepareCountdown("countdown_msg_e05_s01_reset");
    }

    // ------------------------------------ ====SECTION2==== ------------------------------------

    private void beginSectionTwo() {
        playSectionTwoIntro();
    }

    private void startSimpleExpressionRecord() {
        String type;
        String scoreType = "1";
        String options;
        try {
            // This differs from startReadWordRecord: multiVoiceIndex chooses the item_test entry
            // of items[4], and the first cue of that entry is used. The cue text serves both as
            // the reference text and as the options.
            options = extraInfo.optJSONArray("items").optJSONObject(4).optJSONArray("item_test").optJSONObject(multiVoiceIndex).optJSONArray("cue_info").optString(0);
            try {
                scoreType = extraInfo.optJSONArray("items").optJSONObject(4).optString("item_score_type");
            } catch (Exception e) {
            }
            type = "simple_expression";
            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 快速问答】 <<<  ");
            // Part "5" and file name "1" are fixed values; only the question number changes, as
            // multiVoiceIndex + 1.
            iseEngine = activity.startRecord("05", bookId, recordId, "5", "1", (multiVoiceIndex + 1) + "", options, type, options, scoreType);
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
        startCountDown(5, "countdown_msg_e05_s01_01_luyin");
    }

    private void playSectionTwoIntro() {
        AppLogger.error(logTag, " >>> section 2 - 1 - 听指令 <<< ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optString("item_name"), 0));

                    examSectionComment.setVisibility(View.VISIBLE);
                    // The title comes from items[0], but the prompt comes from
                    // item_test[1].big_stem. The same big_stem supplies the intro audio and the
                    // small_stem questions below.
                    examSectionComment.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(1).optJSONObject("big_stem").optString("content"), 0));

                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        String url;
        try {
            // Only the first file of big_stem is played. If the url is missing, an empty string is
            // passed to playNoticeAudio, and what happens next is decided by that method's error
            // listener.
            url = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(1).optJSONObject("big_stem").optJSONArray("files").optJSONObject(0).optString("url");
            playNoticeAudio(url, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showSmallStemQuestions();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    exitExam();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    // ------------------------------------ ====SECTION5==== ------------------------------------
    private void prepareRecording2() {
        AppLogger.error(logTag, " === exam 5 - 1 - 准备录音 === ");
        // The total countdown is shown at 5 before recording starts. The actual countdown begins
        // in startSimpleExpressionRecord, after the begin tone finishes.
        showCountdownTotal(5, "countdown_msg_e01_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_listening_order);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.GONE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.GONE);

                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startSimpleExpressionRecord();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    private void showSmallStemQuestions() {
        // This 10-unit preparation countdown starts before the runnable below sets
        // multiVoiceCount. Anything that reads the count has to wait until the UI thread has run
        // that runnable.
        startCountDown(10, "countdown_msg_e01_s02_02_datizhunbei");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examQuestion.setVisibility(View.VISIBLE);

                    String questions = "";
                    JSONArray jsonArraySmallStem = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(1).optJSONArray("small_stem");
                    // A missing small_stem throws inside the try block. multiVoiceCount then keeps
                    // its old value and the question text is left as it was.
                    multiVoiceCount = jsonArraySmallStem.length();
                    for (int i = 0; i < jsonArraySmallStem.length(); i++) {
                        // Each question becomes one line. For example, 2 stems give
                        // "a<br/>b<br/>", which ends with a trailing line break.
                        questions += jsonArraySmallStem.optString(i) + "<br/>";
                    }
                    examQuestion.setText(HtmlText.fromHtml(questions, 0));
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
