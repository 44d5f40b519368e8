package com.bravano.vvportal.exam.oralsimu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.log.AppLogger;
import butterknife.BindView;
import com.domainname.portal.R;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;
import com.stkouyu.util.httputil.TextUtils;

import org.json.JSONArray;

import text.HtmlText;

/**
 * 口语模拟考试 考试页面
 */
public class OralSimuExamFragment extends OralSimuBaseFragment {
    // Views =====================================
    @BindView(R.id.exam_welcome)
    ConstraintLayout examWelcomePanel;
    /**
     * The bound views below are read and changed only inside runOnUiThread blocks, because Android
     * views may only be touched on the UI thread.
     */
    @BindView(R.id.exam_panel)
    ConstraintLayout examPanel;
    @BindView(R.id.exam_release)
    ConstraintLayout examRelease;
    @BindView(R.id.exam_title_bg_layout)
            ConstraintLayout examTitleBgView;
    @BindView(R.id.exam_section_title)
    TextView examSectionTitle;
    @BindView(R.id.exam_section_comment)
    TextView examSectionComment;
    @BindView(R.id.exam_question)
    TextView examQuestion;
    @BindView(R.id.exam_question_img)
    WebView examQuestionImg;

    @BindView(R.id.countdown_icon)
    ImageView countdownIcon;
    @BindView(R.id.countdown_label_single)
    TextView countdownLabelSingle;
    @BindView(R.id.countdown_label_all)
    TextView countdownLabelAll;


    private ConstraintLayout currentPanel; // 当前面板

    /**
     * These three counters are static, so every instance of this fragment shares them. They keep
     * their values if the fragment is recreated. Reset them to 0 before each walk through a file
     * list or question list.
     */
    private static int multiVoiceCount; // 多条语音
    /**
     * This indexes both items[1].item_test (the question text and audio) and the cue_info given to
     * the evaluator. It must point to the same entry in both places.
     */
    private static int multiVoiceIndex;
    /**
     * This is the position in items[0].main_stem.files while the Speaking notices play. It is
     * reset to 0 once every file has been handled.
     */
    private static int fileIndex;

    private IflytekIse iseEngine;

    /**
     * This plays the opening notice, chosen by highLevelMode, and then hands off to switchStep. If
     * playback fails, the exam exits.
     */
    private void playWelcome() {
        AppLogger.error(this.logTag, " ====examWelcome==== ");

        currentPanel = examWelcomePanel;

        // The UI update is only posted, not awaited, so the audio below can start before the hint
        // becomes visible.
        activity.runOnUiThread(() -> {
            countdownLabelSingle.setVisibility(View.GONE);
            countdownLabelAll.setVisibility(View.GONE);
            countdownIcon.setVisibility(View.VISIBLE);

            showPrepareHint();
            AppLogger.info(this.logTag, " >>> Set WelCome Text ");
        });

        AppLogger.info(this.logTag, " >>> Play WelCome Notice ");

        if (highLevelMode) {
            playAudio("oralsimu_entry_hight.mp3", new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    switchStep();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    exitExam();
                    return true;
                }
            });
        } else {
            playAudio("oralsimu_entry.mp3", new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    switchStep();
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

    /**
     * This calls itself once per entry in items[0].main_stem.files. Only entries with type 4 and a
     * non-empty url are played; the rest are skipped straight away. For example, with 3 files,
     * after index 2 fileIndex becomes 3, which is above fileSize - 1, so the counters reset and
     * startQuestions runs.
     */
    private void playSpeakingAudio() {
        currentPanel = examPanel;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                AppLogger.info(logTag, " >>> set 1 - 1 - content TextView <<< ");
                AppLogger.info(logTag, " >>> 听指令、SectionA <<< ");

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText("I．Speaking");
                    examSectionTitle.setTextColor(Color.parseColor("#ff333333"));
                    examSectionTitle.getPaint().setFakeBoldText(true);

                    examSectionComment.setVisibility(View.VISIBLE);
                    // optJSONArray and optJSONObject return null for a missing key or index, so a
                    // chain like this throws a NullPointerException on malformed data. The catch
                    // only logs it, and the views after the failing line are left unset.
                    examSectionComment.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optJSONObject("main_stem").optString("content"), 0));
                    examSectionComment.setTextSize(16);
                    examSectionComment.setTextColor(Color.parseColor("#ff333333"));

                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        try {
            AppLogger.info(logTag, " >>> play 1 - Local - Audio(Speaking) <<< ");
            // If files is empty, fileSize is 0 and optJSONObject(fileIndex) returns null. The next
            // call then throws, and the outer catch exits the exam.
            int fileSize = extraInfo.optJSONArray("items").optJSONObject(0).optJSONObject("main_stem").optJSONArray("files").length();
            int fileType = extraInfo.optJSONArray("items").optJSONObject(0).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optInt("type");
            String audioUrl = extraInfo.optJSONArray("items").optJSONObject(0).optJSONObject("main_stem").optJSONArray("files").optJSONObject(fileIndex).optString("url");

            // file type 4 is audio
            if (fileType == 4 && !TextUtils.isEmpty(audioUrl)) {
                playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;
                        // This check sits in both branches. A played file and a skipped file
                        // advance the index the same way.
                        if (fileIndex <= fileSize - 1) {
                            playSpeakingAudio();
                        } else {
                            fileIndex = 0;
                            // multiVoiceIndex is reset here so that the question phase starts at
                            // item_test[0].
                            multiVoiceIndex = 0;
                            startQuestions();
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
                fileIndex++;
                if (fileIndex <= fileSize - 1) {
                    playSpeakingAudio();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    startQuestions();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    /**
     * This starts a 5-unit answer-preparation countdown. Nothing here moves on to the next step,
     * so the countdown handling must do that.
     */
    private void showPrepareForQuestion() {
        startCountDown(5, "countdown_msg_e02_s01_04_datizhunbei");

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

                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The total label is set to 8 to match the 8-unit recording countdown that startRecognition
     * starts. Recognition begins only after the beep audio finishes.
     */
    private void playRecordBeginCue() {
        showCountdownTotal(8, "countdown_msg_e02_s01_05_luyin");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);

                    examSectionComment.setVisibility(View.VISIBLE);

                    examQuestion.setVisibility(View.VISIBLE);

                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // This runs on the MediaPlayer callback thread. startRecognition posts its own UI
                // changes for that reason.
                startRecognition();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                exitExam();
                return true;
            }
        });
    }

    // 考试说明
    private void playSection1Audio() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    // This log line reads items[3], and the one below reads items[0]. If items has
                    // fewer than 4 entries, this line throws. The catch then skips setting the
                    // title and comment.
                    AppLogger.logVvp("中考模拟考试Title 01 " + extraInfo.optJSONArray("items").optJSONObject(3).optString("item_description"));
                    examSectionTitle.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optString("item_name"), 0));

                    examSectionComment.setVisibility(View.VISIBLE);
                    AppLogger.logVvp("中考模拟考试Comment 01 " + extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content"));
                    examSectionComment.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optString("content"), 0));

                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            String audioUrl = extraInfo.optJSONArray("items").optJSONObject(1).optJSONObject("main_stem").optJSONArray("files").optJSONObject(0).optString("url");
            AppLogger.logVvp("【中考模拟】播放语音 exam02_section01_01 audioUrl=" + audioUrl);
            playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A 3-unit "please wait" countdown follows the instructions. Nothing here
                    // triggers the step after it.
                    showWaitForStart();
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

    /**
     * currentPanel must be assigned before startExam, which may depend on it.
     */
    private void showExamPanel() {
        currentPanel = examPanel;
        startExam();
    }

    private void showPrepareCountdown(String text) {
        try {
            // The total and single countdowns both use 10, so the two labels stay in step.
            showCountdownTotal(10, "countdown_msg_e01_s01_datizhunbei");
            startCountDown(10, text);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The title area is hidden and examRelease is shown. Other steps do not show
                    // the title area again.
                    examTitleBgView.setVisibility(View.GONE);
                    countdownLabelSingle.setVisibility(View.VISIBLE);
                    countdownLabelAll.setVisibility(View.GONE);
                    countdownIcon.setVisibility(View.GONE);

                    examRelease.setVisibility(View.VISIBLE);
                    examSectionTitle.setVisibility(View.GONE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.GONE);

                    activity.bottomLabelView.setText("");

                    activity.bottomVoiceView.setAlpha(0.5f);
                    activity.bottomVolumeBtn.setAlpha(1.0f);

                    activity.bottomVolumeBtn.setEnabled(false);
                    activity.volumeSeekBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            exitExam();
        }
    }

    private void showWaitForStart() {
        startCountDown(3, "countdown_msg_e02_s01_02_dengkaishi");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_qingdengdai);
                Log.e("中考模拟-请等待", " AAA ");

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);

                    examSectionComment.setVisibility(View.VISIBLE);

                    examQuestion.setVisibility(View.GONE);

                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This plays the audio for question multiVoiceIndex, and then shows the preparation countdown.
     */
    private void playQuestionAudio() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_tingluyin);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.VISIBLE);
                    examQuestion.setVisibility(View.VISIBLE);

                    JSONArray subArray = extraInfo.optJSONArray("items").optJSONObject(1).optJSONArray("item_test");
                    // multiVoiceCount is refreshed from item_test on every question, on the UI
                    // thread. It may therefore still hold its old value when code outside this
                    // block reads it.
                    multiVoiceCount = subArray.length();
                    String question = subArray.optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optString("content");
                    AppLogger.logVvp("中考模拟考试examQuestion 00 " + question);
                    examQuestion.setText(HtmlText.fromHtml(question, 0));

                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // This uses the same index as the text above, so the question shown and the audio
            // played always belong to the same item_test entry.
            String audioUrl = extraInfo.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").optJSONObject(multiVoiceIndex).optJSONObject("big_stem").optJSONArray("files").optJSONObject(0).optString("url");
            // The section number in this log is 1-based: index 0 logs section01.
            AppLogger.logVvp("【中考模拟】播放语音 exam01_section0" + (multiVoiceIndex + 1) + "_01 audioUrl=" + audioUrl);
            playNoticeAudio(audioUrl, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showPrepareForQuestion();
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

    private void startRecognition() {
        try {
            // Only the first cue_info string is used. It is passed both as the reference text and
            // as the expected answer.
            String question = extraInfo.optJSONArray("items").optJSONObject(1).optJSONArray("item_test").optJSONObject(multiVoiceIndex).optJSONArray("cue_info").optString(0);
            String itemScoreType;
            try {
                // optString never throws, so a missing key gives "" rather than "1". The fallback
                // "1" applies only when the lookup itself throws, such as when items or items[1]
                // is absent.
                itemScoreType = extraInfo.optJSONArray("items").optJSONObject(1).optString("item_score_type");
            } catch (Exception e) {
                itemScoreType = "1";
            }
            // The question number passed to the evaluator is 1-based. Constant arguments such as
            // "02" and "2" identify this exam's section to the evaluator.
            iseEngine = activity.startIseEvaluation("02", bookId, recordId, "2", (multiVoiceIndex + 1) + "", "1", question, "simple_expression", question, itemScoreType);
        } catch (Exception e) {
            // If evaluation fails to start, the error is only logged. The recording UI and
            // countdown below still run, and iseEngine keeps its previous value.
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_luyinzhong);

                activity.bottomVoiceView.setAlpha(1.0f);
                activity.bottomVolumeBtn.setAlpha(0.5f);

                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });

        // This countdown is 8 units and matches the total shown in playRecordBeginCue. Change both
        // together.
        startCountDown(8, "countdown_msg_e02_s01_05_luyin");
    }

}
