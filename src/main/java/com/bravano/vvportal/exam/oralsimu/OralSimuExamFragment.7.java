package com.bravano.vvportal.exam.oralsimu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;

import org.json.JSONArray;

import text.HtmlText;

import app.log.AppLogger;

/**
 * Runs the mock oral exam screen step by step. Each step sets the countdown labels, the bottom bar
 * and the question views, then either starts a timer or plays a prompt whose completion listener
 * starts the next step.
 */
public class OralSimuExamFragment extends OralSimuBaseFragment {
    // 中考模拟大标题
    @BindView(R.id.tv_oral_simu_exam_section_title)
    TextView examSectionTitle;

    // 中考模拟倒计时时间
    @BindView(R.id.tv_oral_simu_exam_countdown_label_single)
    TextView countdownLabelSingle;
    @BindView(R.id.tv_oral_simu_exam_countdown_label_all)
    TextView countdownLabelAll;

    @BindView(R.id.iv_oral_simu_exam_countdown_icon)
    ImageView countdownIcon;


    // 中考模拟Section备注
    @BindView(R.id.tv_oral_simu_exam_section_comment)
    TextView examSectionComment;

    // 中考模拟题目文字
    @BindView(R.id.tv_oral_simu_exam_question)
    TextView examQuestion;
    // 中考模拟题目图片
    @BindView(R.id.wv_oral_simu_exam_question)
    WebView examQuestionImg;

    // 当前显示的小题序号
    private static int multiVoiceIndex = 0;
    // 小题总数
    private static int multiVoiceCount = 0;
    private IflytekIse iseEngine;

    /**
     * Section one, step one: show the section title and the teacher note, then play the
     * instruction audio. When the audio finishes, the answer-preparation step starts.
     */
    private void start_sec_01_index_1_1() {
        AppLogger.error(logTag, " ==== Section 1 - 1 - 听指令 ==== ");

        // Views may only be touched on the UI thread. runOnUiThread runs at once if already on it,
        // otherwise it posts, so the audio below may start before these views change.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                AppLogger.info(logTag, " >>> set 1 - 1 - content TextView <<< ");
                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    // optJSONArray/optJSONObject return null for a missing key or index. The next
                    // call in the chain then throws, the catch swallows it, and the title keeps
                    // its old text.
                    examSectionTitle.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optString("item_name"), Html.FROM_HTML_MODE_LEGACY));
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    examSectionComment.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content"), Html.FROM_HTML_MODE_LEGACY));
                    //题目文字
                    examQuestion.setVisibility(View.GONE);
                    //题目图片
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Any missing link in this path chain throws here and ends the exam, because there is no
        // audio to drive the next step.
        try {
            final String path = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").
                    optJSONObject(0).optJSONObject("big_stem").optJSONArray("files").optJSONObject(0).optString("url");

            AppLogger.info(logTag, " >>> play 1 - 1 - Audio <<< ");
            playNoticeAudio(path, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showSectionOnePrepare();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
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
     * Ten-second answer preparation for section one, with all small stems listed one per line.
     */
    private void showSectionOnePrepare() {
        startCountDown(10, "countdown_msg_e01_s01_02_datizhunbei");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    //题目文字
                    examQuestion.setVisibility(View.VISIBLE);
                    String stems = "";
                    JSONArray smallStems = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONArray("small_stem");

                    // An empty small_stem array gives a count of 0 and an empty question text.
                    multiVoiceCount = smallStems.length();
                    for (int i = 0; i < smallStems.length(); i++) {
                        stems += smallStems.optString(i) + "<br/>";
                    }
                    examQuestion.setText(HtmlText.fromHtml(stems, Html.FROM_HTML_MODE_LEGACY));

                    AppLogger.info(logTag, " >>> set examQuestion Text  <<< ");

                    //题目图片
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Thirty-second ready time. Only the small stem at multiVoiceIndex is shown.
     */
    private void start_sec_01_ready_time() {
        AppLogger.error(logTag, " ==== section 1 - 2 - 准备时间 ==== ");

        startCountDown(30, "countdown_msg_e01_s01_ready");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_time);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    //教师备注
                    examSectionComment.setVisibility(View.GONE);
                    //题目文字
                    examQuestion.setVisibility(View.VISIBLE);

                    String stems = "";
                    JSONArray smallStems = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONArray("small_stem");

                    multiVoiceCount = smallStems.length();
                    for (int i = 0; i < smallStems.length(); i++) {
                        // Other stems become blank lines so the current one stays at its own line
                        // position. With 3 stems and index 1, the text is "<br/>B<br/><br/>".
                        if (multiVoiceIndex == i) {
                            stems += smallStems.optString(i) + "<br/>";
                        } else {
                            stems += "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlText.fromHtml(stems, Html.FROM_HTML_MODE_LEGACY));
                    // Set here only. Later steps keep this colour because they never reset it.
                    examQuestion.setTextColor(Color.parseColor("#ff333333"));

                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);

                    //题目图片
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the 10 s total for recording, redraws the current stem and plays the start-recording
     * tone. The tone's completion starts recording.
     */
    private void start_sec_01_record_begin() {
        AppLogger.error(logTag, " === section 1 -3 - 录音 === ");
        showCountdownTotal(10, "countdown_msg_e01_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    //题目文字
                    examQuestion.setVisibility(View.VISIBLE);
                    String stems = "";
                    JSONArray smallStems = extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONArray("small_stem");

                    multiVoiceCount = smallStems.length();
                    for (int i = 0; i < smallStems.length(); i++) {
                        if (multiVoiceIndex == i) {
                            stems += smallStems.optString(i) + "<br/>";
                        } else {
                            stems += "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlText.fromHtml(stems, Html.FROM_HTML_MODE_LEGACY));

                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);

                    //题目图片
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
                start_sec_01_record();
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
     * Section four uses items[3]. The first cue_info string is passed to the evaluator both as the
     * reference text and as the last text argument.
     */
    private void startSectionFourEvaluation() {
        try {
            String cueInfo = extraInfo.optJSONArray("items").optJSONObject(3).optJSONArray("item_test").optJSONObject(0).optJSONArray("cue_info").optString(0);

            // optString returns an empty string for a missing key instead of throwing. So "1" is
            // kept only if the lookup itself throws, for example when items[3] is missing.
            String item_score_type= "1";
            try {
                item_score_type = extraInfo.optJSONArray("items").optJSONObject(3).optString("item_score_type");
            }catch (Exception e){

            }
            // If anything above throws, iseEngine keeps its previous value. The UI update and the
            // 60 s countdown below still run.
            iseEngine = activity.startIse("04", /* bookId */ bookId, /* recordId */ recordId, "4", "1", "1",
                    cueInfo, "picture_talk", cueInfo, item_score_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //隐藏单个计时器
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                //更改底部文本
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_luyinzhong);
                activity.bottomVoiceView.setAlpha(1.0f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        // Started after the UI post is queued. The recording window is 60 s and matches the total
        // shown in start_sec_04_record_intro.
        startCountDown(60, "countdown_msg_e04_s01_03_luyin");
    }

    /**
     * Section four intro: title and note come from items[3], and the picture HTML is loaded while
     * still hidden. The instruction audio then leads to the 75 s preparation.
     */
    private void start_sec_04_index_1_4() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    AppLogger.logVvp("中考模拟考试Title 03 " + extraInfo.optJSONArray("items").optJSONObject(3).optString("item_description"));
                    examSectionTitle.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optString("item_name"), Html.FROM_HTML_MODE_LEGACY));
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    AppLogger.logVvp("中考模拟考试Comment 03 " + extraInfo.optJSONArray("items").optJSONObject(0).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content"));
                    examSectionComment.setText(HtmlText.fromHtml(extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optString("content"), Html.FROM_HTML_MODE_LEGACY));

                    //题目文字
                    examQuestion.setVisibility(View.GONE);
                    //题目图片
                    examQuestionImg.setVisibility(View.GONE);

                    // big_stem content is HTML markup, not a URL. It is loaded as inline data with
                    // no base URL, so any relative links in it cannot resolve.
                    String imgUrl = extraInfo.optJSONArray("items").optJSONObject(3).optJSONArray("item_test").optJSONObject(0).optJSONObject("big_stem").optString("content");
                    examQuestionImg.loadDataWithBaseURL(null, imgUrl, "text/html", "UTF-8", null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // play audio

        try {
            // A missing main_stem audio ends the exam, as in section one.
            final String path = extraInfo.optJSONArray("items").optJSONObject(3).optJSONObject("main_stem").optJSONArray("files").optJSONObject(0).optString("url");
            AppLogger.logVvp("【中考模拟】播放语音 exam01_section04_01 audioUrl=" + path);
            playNoticeAudio(path, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    showSectionFourPrepare();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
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
     * Seventy-five-second preparation. This is the step that reveals the picture loaded during the
     * intro.
     */
    private void showSectionFourPrepare() {
        startCountDown(75, "countdown_msg_e04_s01_02_datizhunbei");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_datizhunbei);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    //题目文字
                    examQuestion.setVisibility(View.GONE);
                    //题目图片
                    examQuestionImg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the 60 s total, keeps the picture visible and plays the start tone. Evaluation begins
     * only when the tone completes.
     */
    private void start_sec_04_record_intro() {
        showCountdownTotal(60, "countdown_msg_e04_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //隐藏单个计时器
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                //更改底部文本
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    //题目类型提示文字
                    examSectionTitle.setVisibility(View.VISIBLE);
                    //教师备注
                    examSectionComment.setVisibility(View.VISIBLE);
                    //题目文字
                    examQuestion.setVisibility(View.GONE);
                    //题目图片
                    examQuestionImg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startSectionFourEvaluation();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                exitExam();
                return true;
            }
        });
    }

    private void finishSection() {
        // The evaluator is stopped before the end tone plays, so the tone is not captured as part
        // of the answer.
        activity.stopIse(null);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                //填充底部按钮
                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                // Made visible again in case an earlier step hid the bottom label. The volume seek
                // bar is left as it is.
                activity.bottomLabelView.setVisibility(View.VISIBLE);
            }
        });

        // afterSectionEnd runs only after the end tone completes. A playback error exits the exam
        // instead.
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                afterSectionEnd();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                exitExam();
                return true;
            }
        });
    }

}
