package com.bravano.vvportal.exam.oralsimu;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;
import com.stkouyu.util.httputil.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

import html.HtmlText;

import app.image.ImageLoaderUtils;

import app.log.AppLogger;

/**
 * Drives the oral-exam steps as a chain of callbacks: each step shows its UI, then plays a cue
 * audio or starts a countdown whose end leads to the next step. Any audio error ends the exam
 * through exitExam().
 */
public class OralSimuExamFragment extends OralSimuBaseFragment {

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
    @BindView(R.id.countdown_label_all)
    TextView countdownLabelAll;
    @BindView(R.id.countdown_label_single)
    TextView countdownLabelSingle;

    @BindView(R.id.exam_04_image_root)
    ConstraintLayout exam04ImageRootView;

    @BindView(R.id.exam_04_image_all_01)
    NetworkImageView exam04_image_all_01;
    @BindView(R.id.exam_04_image_all_02)
    NetworkImageView exam04_image_all_02;
    @BindView(R.id.exam_04_image_all_03)
    NetworkImageView exam04_image_all_03;
    @BindView(R.id.exam_04_image_all_04)
    NetworkImageView exam04_image_all_04;

    @BindView(R.id.exam_04_image_slideshow)
    NetworkImageView exam_04_image_slideshow;

    /**
     * These indexes are static, so they are shared by every instance of this fragment and survive
     * re-creation. Each chain has to reset them itself: prepareSection4Time sets both indexes back
     * to 0 when it finishes.
     */
    private static int multiVoiceIndex;
    private static int fileIndex;
    /**
     * This count is reset from the question data each time a prepare step runs. The finish steps
     * compare multiVoiceIndex against it to decide whether another small question is left.
     */
    private static int multiVoiceCount;

    /**
     * In prepareSection4Time these entries are treated as image paths relative to resourceHost,
     * despite the name. Only the first four are shown.
     */
    private ArrayList<String> audioUrls = new ArrayList<>();
    private IflytekIse iseEngine;

    /**
     * 口语 准备录音 - 说明
     * 通知音频：准备录音
     * T = 5
     */
    private void prepareExam4Recording() {
        AppLogger.error(logTag, " === exam 4 - 1 - 准备录音 === ");
        showCountdownTotal(5, "countdown_msg_e01_s01_03_luyin");
        // View changes are posted to the UI thread because the step methods are also reached from
        // MediaPlayer completion callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                // If a bound view is missing, the exception is only printed. The audio cue below
                // still runs, so the exam flow goes on.
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AppLogger.info(logTag, " >>> play audio  开始录音 <<<  ");
        // Recording starts only after the begin cue has finished playing. If playback fails, the
        // exam exits and no recording starts.
        playAudio("oralsimu_rec_begin.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                startPictureTalkRecording();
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
     * 口语 在特定时间内录音  - 材料
     * T = 15
     */
    private void startSentenceRecording() {
        try {
            // The cue text comes from items[0].item_test[0].cue_info at the current small-question
            // index. If any level is missing, the chained opt* call throws NullPointerException,
            // the catch below swallows it, and no ISE engine is started. The countdown still runs.
            String bigStem = extraInfo.optJSONArray("items")
                    .optJSONObject(0).optJSONArray("item_test")
                    .optJSONObject(0).optJSONArray("cue_info")
                    .optString(multiVoiceIndex);
            // Defaults to "1" when item_score_type cannot be read. optString returns "" rather
            // than throwing when the key is absent, so in that case the default is overwritten
            // with an empty string.
            String itemScoreType = "1";
            try {
                itemScoreType = extraInfo.optJSONArray("items").optJSONObject(0).optString("item_score_type");
            } catch (Exception e) {
            }
            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 朗读句子】 <<<  ");
            // The question number sent to the engine is 1-based. For example, multiVoiceIndex 0 is
            // sent as "1". The reference text is prefixed with "[content]" and a newline.
            iseEngine = activity.startIseRecording("01", bookId, recordId, "1", "1", (multiVoiceIndex + 1) + "", "[content]" + "\n" + bigStem, "read_sentence", bigStem, itemScoreType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examSectionComment.setVisibility(View.GONE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.VISIBLE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_record_time);
                activity.bottomVoiceView.setAlpha(1.0f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        // 2.开始答题 - 开启录音
        startCountDown(15, "countdown_msg_e01_s01_01_luyin");
    }

    /**
     * 口语 结束特定时间录音  - 说明
     * 通知音频：录音结束 - 说明
     */
    private void finishExam4Recording() {
        // The engine is stopped before the end cue plays, so the cue audio is not captured in the
        // recording.
        activity.stopIseRecording(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_stop_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 3.当前大题中还有小题时
                if (multiVoiceIndex < multiVoiceCount - 1) {
                    multiVoiceIndex = multiVoiceIndex + 1;
                    AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                    showOverviewPreview(false);

                } else {
                    AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                    exam04ImageRootView.setVisibility(View.GONE);
                    resetPicturesCountdown();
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

    /**
     * 口语 准备录音 - 说明
     * 通知音频：准备录音
     * T = 5
     */
    private void prepareSection1Recording() {
        AppLogger.error(logTag, " === section 1 -1 - 准备录音 === ");
        showCountdownTotal(5, "countdown_msg_e01_s01_03_luyin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);
                    String oTexts = "";
                    JSONArray sTexts = extraInfo.optJSONArray("items")
                            .optJSONObject(0).optJSONArray("item_test")
                            .optJSONObject(0).optJSONArray("small_stem");
                    // The number of small_stem lines sets how many sentences this section runs
                    // through.
                    multiVoiceCount = sTexts.length();
                    // Only the current sentence gets its text. Every other sentence adds an empty
                    // "<br/>", so the line positions stay fixed. For example, with 3 stems and
                    // index 1 the result is "<br/>" + s1 + "<br/><br/>".
                    for (int i = 0; i < sTexts.length(); i++) {
                        if (multiVoiceIndex == i) {
                            oTexts = oTexts + sTexts.optString(i) + "<br/>";
                        } else {
                            oTexts = oTexts + "<br/>";
                        }
                    }
                    // The flags value 0 is passed to HtmlText.fromHtml, and the resulting text is
                    // set on examQuestion.
                    examQuestion.setText(HtmlText.fromHtml(oTexts, 0));
                    examQuestion.setTextColor(Color.parseColor("#ff333333"));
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
            public void onCompletion(final MediaPlayer mp) {
                startSentenceRecording();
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
     *
     * 考试第4项   - 准备时间
     * T = 20
     */
    private void prepareSection4Time() {
        AppLogger.error(logTag, " ==== section 4 - 1 - 准备时间 ==== ");
        showCountdownTotal(20, "countdown_msg_e02_s01_ready");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_time);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
                try {
                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlText.fromHtml("I．Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);
                    examSectionComment.setVisibility(View.GONE);
                    examQuestion.setVisibility(View.VISIBLE);
                    int textLenghth;
                    String oTexts = "";
                    // Section 4 reads from items[3]. If the item list has fewer than 4 entries,
                    // the NullPointerException is only printed here, but the same path in the
                    // lower block leads to exitExam().
                    JSONArray sTexts = extraInfo.optJSONArray("items").
                            optJSONObject(3).optJSONArray("item_test");
                    multiVoiceCount = sTexts.length();
                    // Unlike section 1, the current entry shows all of its small_stem lines, and
                    // each other entry adds a single blank line.
                    for (int i = 0; i < sTexts.length(); i++) {
                        if (multiVoiceIndex == i) {
                            textLenghth = sTexts.optJSONObject(i).optJSONArray("small_stem").length();
                            for (int ii = 0; ii < textLenghth; ii++) {
                                oTexts = oTexts + sTexts.optJSONObject(i).optJSONArray("small_stem").optString(ii) + "<br/>";
                            }
                        } else {
                            oTexts = oTexts + "<br/>";
                        }
                    }
                    examQuestion.setText(HtmlText.fromHtml(oTexts, 0));
                    examQuestionImg.setVisibility(View.GONE);
                    examQuestion.setTextColor(Color.parseColor("#ff333333"));
                    // The image grid is filled only on the first file of a question. Later
                    // recursive calls for the following files leave the grid as it is.
                    if (fileIndex == 0) {
                        if (audioUrls != null && !audioUrls.isEmpty()) {
                            AppLogger.info(logTag, " >>> show all images in one views. <<<  size== " + audioUrls.size());
                            int size = audioUrls.size();
                            for (int i = 0; i < size; i++) {
                                String imgUrl = BaseApplication.instance.appConfig.resourceHost + "/" + audioUrls.get(i);
                                AppLogger.info(logTag, " url==  " + imgUrl);
                                ImageView imageView;
                                switch (i) {
                                    case 0:
                                        imageView = exam04_image_all_01;
                                        // Images are loaded only into the four fixed grid slots.
                                        // Any entries past the fourth fall to the default branch
                                        // and are skipped.
                                        ImageLoaderUtils.loadNetworkImageByType(imageView, imgUrl, 44);
                                        imageView.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        imageView = exam04_image_all_02;
                                        ImageLoaderUtils.loadNetworkImageByType(imageView, imgUrl, 44);
                                        imageView.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        imageView = exam04_image_all_03;
                                        ImageLoaderUtils.loadNetworkImageByType(imageView, imgUrl, 44);
                                        imageView.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        imageView = exam04_image_all_04;
                                        ImageLoaderUtils.loadNetworkImageByType(imageView, imgUrl, 44);
                                        imageView.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            exam04ImageRootView.setVisibility(View.VISIBLE);
                            // The slideshow view is hidden whenever the grid is shown.
                            exam_04_image_slideshow.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            JSONArray jsonArrayLevel2 = extraInfo.optJSONArray("items").
                    optJSONObject(3).optJSONArray("item_test");
            // This reads items[3].item_test[multiVoiceIndex].big_stem.files[fileIndex]. Any
            // missing level throws, and the catch below exits the exam.
            String bigMediaUrl = jsonArrayLevel2.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files")
                    .optJSONObject(fileIndex).optString("url");
            int bigMediaType = jsonArrayLevel2.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files")
                    .optJSONObject(fileIndex).optInt("type");
            int length = jsonArrayLevel2.optJSONObject(multiVoiceIndex)
                    .optJSONObject("big_stem").optJSONArray("files").length();

            // 当前文件是音频的类型
            if (bigMediaType == 4 && !TextUtils.isEmpty(bigMediaUrl)) {
                // The file count is copied into a final local so the anonymous listener can use
                // it.
                final int fileCount = length;
                playNoticeAudio(bigMediaUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Each file re-enters this method with fileIndex increased by one. For
                        // example, with 3 files the method runs for indexes 0, 1 and 2, and then
                        // both indexes reset to 0. The 20-second countdown display is shown again
                        // on each pass.
                        fileIndex = fileIndex + 1;
                        if (fileIndex <= fileCount - 1) {
                            prepareSection4Time();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;
                            showOverviewPreview(false);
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
                // Skipping a file recurses at once. A long run of non-audio files therefore nests
                // deeply on the current thread.
                fileIndex = fileIndex + 1;
                if (fileIndex <= length - 1) {
                    prepareSection4Time();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;
                    showOverviewPreview(false);
                }

            }
        } catch (Exception e) {
            exitExam();
        }
    }

    /**
     * 口语 结束特定时间录音  - 说明
     * 通知音频：录音结束 - 说明
     */
    private void finishSection1Recording() {
        // As in finishExam4Recording, the engine stops before the end cue is played.
        activity.stopIseRecording(iseEngine);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examSectionComment.setVisibility(View.GONE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_stop_record);
                activity.bottomVoiceView.setAlpha(0.5f);
                // Here the volume button is left at full opacity but disabled, which differs from
                // the exam-4 steps.
                activity.bottomVolumeBtn.setAlpha(1.0f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        AppLogger.info(logTag, " >>> 停止录音 <<< ");
        playAudio("oralsimu_rec_end.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 3.当前大题中还有小题时
                if (multiVoiceIndex < multiVoiceCount - 1) {
                    multiVoiceIndex = multiVoiceIndex + 1;
                    AppLogger.info(logTag, " >>> 答题准备 <<< multiVoiceIndex== " + multiVoiceIndex);
                    startNextSentence();
                } else {
                    AppLogger.info(logTag, " >>> 当前考试结束 <<< ");
                    resetCommandCountdown();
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
}
