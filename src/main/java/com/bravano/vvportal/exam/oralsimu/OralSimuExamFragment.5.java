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
import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.exam.oralsimu.third.iflytek.IflytekIse;
import com.stkouyu.util.httputil.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

import text.HtmlText;

import app.image.ImageLoaderUtils;
import app.log.AppLogger;

/**
 * Oral exam screen for the speaking section. Steps advance through playback-completion callbacks
 * and countdown keys, so most methods hand control to the next step instead of returning a result.
 */
public class OralSimuExamFragment extends OralSimuBaseFragment {
    @BindView(R.id.exam_title_bg_view)
    ConstraintLayout examTitleBgView;
    @BindView(R.id.countdown_icon)
    ImageView countdownIcon;
    @BindView(R.id.countdown_label_single)
    TextView countdownLabelSingle;
    @BindView(R.id.countdown_label_all)
    TextView countdownLabelAll;
    @BindView(R.id.exam_release)
    ConstraintLayout examRelease;
    @BindView(R.id.exam_04_image_root_view)
    ConstraintLayout exam04ImageRootView;
    @BindView(R.id.exam_section_title)
    TextView examSectionTitle;
    @BindView(R.id.exam_section_comment)
    TextView examSectionComment;
    @BindView(R.id.exam_04_image_slideshow)
    NetworkImageView exam_04_image_slideshow;
    @BindView(R.id.exam_question)
    TextView examQuestion;
    @BindView(R.id.exam_question_img)
    WebView examQuestionImg;
    @BindView(R.id.exam_04_image_all_01)
    NetworkImageView exam04_image_all_01;
    @BindView(R.id.exam_04_image_all_02)
    NetworkImageView exam04_image_all_02;

    @BindView(R.id.exam_04_image_all_03)
    NetworkImageView exam04_image_all_03;

    @BindView(R.id.exam_04_image_all_04)
    NetworkImageView exam04_image_all_04;

    private String currentStep;

    private ConstraintLayout currentPanel;

    private IflytekIse iseEngine;

    /**
     * Static, so the position in the command file list is shared by every instance of this
     * fragment and survives re-creation. It is reset to 0 only after the last file has been
     * handled.
     */
    private  static int fileIndex = 0;

    /**
     * Static and shared like fileIndex. It selects which cue_info entry and which question number
     * startPictureTalkRecording sends to the recorder. In this class it is only ever reset to 0,
     * never advanced.
     */
    private  static int multiVoiceIndex = 0;

    private ArrayList<String> audioUrls = new ArrayList<String>();

    /**
     * Plays the command files of items[2].main_stem one at a time by calling itself again for each
     * index. When the index passes the last file, both static indexes are reset and the ready
     * countdown starts.
     */
    private void playSpeakingCommand() {
        AppLogger.error(logTag, " >>> section 3 - 1 - 听指令 <<< ");

        // View changes are posted to the UI thread because this method is also re-entered from
        // MediaPlayer completion callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                examTitleBgView.setVisibility(View.VISIBLE);
                countdownLabelSingle.setVisibility(View.GONE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.VISIBLE);
                examRelease.setVisibility(View.GONE);

                activity.bottomLabelView.setText(R.string.oralsimu_exam_msg_command);
                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(1f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);

                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlText.format("I．Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);

                    examSectionComment.setVisibility(View.VISIBLE);
                    // Reads items[2].main_stem.content. A missing node along the chain throws a
                    // NullPointerException, which the catch below swallows, so the comment text
                    // simply stays unset.
                    examSectionComment.setText(HtmlText.format(extraInfo.optJSONArray("items").optJSONObject(2)
                            .optJSONObject("main_stem").optString("content"), 0));
                    examSectionComment.setTextColor(Color.parseColor("#ff333333"));

                    examQuestion.setVisibility(View.GONE);
                    examQuestionImg.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            AppLogger.info(logTag, " >>> play 3 - Local - Audio(Speaking) <<< ");

            // size is captured once per call, and the completion listener below compares against
            // this captured value. With 3 files, indexes 0, 1 and 2 play, and the increment to 3
            // ends the loop.
            int size = extraInfo.optJSONArray("items").optJSONObject(2)
                    .optJSONObject("main_stem").optJSONArray("files").length();
            int fileType = extraInfo.optJSONArray("items").optJSONObject(2)
                    .optJSONObject("main_stem").optJSONArray("files")
                    .optJSONObject(fileIndex).optInt("type");
            String fileUrls = extraInfo.optJSONArray("items").optJSONObject(2)
                    .optJSONObject("main_stem").optJSONArray("files")
                    .optJSONObject(fileIndex).optString("url");
            // Only type 4 entries with a non-empty url are played. Any other entry is skipped at
            // once through the else branch, so a list with no playable files goes straight to the
            // ready countdown.
            if (fileType == 4 && !TextUtils.isEmpty(fileUrls)) {
                playNoticeAudio(fileUrls, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        fileIndex++;
                        // With zero files, size - 1 is -1 and the check fails, so the indexes are
                        // reset and the countdown starts. In that case optJSONObject(0) has
                        // already returned null, though, and the catch below exits the exam first.
                        if(fileIndex <= size - 1) {
                            playSpeakingCommand();
                        } else {
                            fileIndex = 0;
                            multiVoiceIndex = 0;

                            startReadyCountdown();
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
                if(fileIndex <= size - 1) {
                    playSpeakingCommand();
                } else {
                    fileIndex = 0;
                    multiVoiceIndex = 0;

                    startReadyCountdown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Missing items, main_stem or files nodes land here and end the exam.
            exitExam();
        }
    }

    /**
     * pre=true starts recording preparation. pre=false starts a 5-second countdown whose key,
     * countdown_msg_e04_s01_pictures_all, dispatchPictureStep maps to the first single picture.
     * Both paths also show the 5-second total countdown.
     */
    private void showOverviewPreview(boolean pre) {
        // 总图预览
        AppLogger.error(logTag, " === exam 4 - 1 - 总图预览 === ");

        showCountdownTotal(5, "countdown_msg_e01_s01_03_luyin");

        // 开始准备计时
        if (pre) {
            prepareExam4Recording();
        } else {
            startCountDown(5, "countdown_msg_e04_s01_pictures_all");
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (pre) {
                    countdownLabelSingle.setVisibility(View.GONE);
                    countdownLabelAll.setVisibility(View.GONE);
                    countdownIcon.setVisibility(View.VISIBLE);
                } else {
                    countdownLabelSingle.setVisibility(View.VISIBLE);
                    countdownLabelAll.setVisibility(View.GONE);
                    countdownIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows one stage of the picture sequence and starts its countdown. The finish stage gets 15
     * seconds and shows all pictures plus the small_stem text. Every other key gets 10 seconds and
     * shows a single picture in the slideshow view.
     */
    private void showPictureStep(String countdownKey) {
        int countdownTime = 10;

        if (("countdown_msg_e04_s01_finish").equals(countdownKey)) {
            countdownTime = 15;
        }

        startCountDown(countdownTime, countdownKey);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownLabelSingle.setVisibility(View.VISIBLE);
                countdownLabelAll.setVisibility(View.GONE);
                countdownIcon.setVisibility(View.GONE);
                activity.bottomLabelView.setText(R.string.oralsimu_exam_hight_ready_time);

                activity.bottomVoiceView.setAlpha(0.5f);
                activity.bottomVolumeBtn.setAlpha(0.5f);
                activity.bottomVolumeBtn.setEnabled(false);
                activity.volumeSeekBar.setVisibility(View.GONE);
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    examSectionTitle.setVisibility(View.VISIBLE);
                    examSectionTitle.setText(HtmlText.format("I．Speaking", 0));
                    examSectionTitle.getPaint().setFakeBoldText(true);

                    examSectionComment.setVisibility(View.GONE);

                    JSONArray jsonItemItems = extraInfo.optJSONArray("items").optJSONObject(3)
                            .optJSONArray("item_test");
                    String countdownText = "";
                    if (("countdown_msg_e04_s01_finish").equals(countdownKey)) {
                        // Joins every small_stem line of item_test[0] with <br/>. For example, two
                        // stems "A" and "B" produce "A<br/>B<br/>".
                        for (int i = 0, l = jsonItemItems.optJSONObject(0).optJSONArray("small_stem").length(); i < l; i++) {
                            countdownText += jsonItemItems.optJSONObject(0).optJSONArray("small_stem").optString(i) + "<br/>";
                        }

                        examQuestion.setVisibility(View.VISIBLE);
                    } else {
                        // On single-picture stages the question text is just "<br/>", and the view
                        // is hidden anyway.
                        countdownText = countdownText + "" + "<br/>";

                        examQuestion.setVisibility(View.GONE);
                    }
                    examQuestion.setText(HtmlText.format(countdownText, 0));
                    examQuestion.setTextColor(Color.parseColor("#ff333333"));

                    AppLogger.info(logTag, " >>> set exam question text <<<  multiVoiceIndex= " + multiVoiceIndex);
                    examQuestionImg.setVisibility(View.GONE);

                    exam04ImageRootView.setVisibility(View.VISIBLE);
                    // All four grid images are hidden first, so a list with fewer than four URLs
                    // leaves the unused slots hidden.
                    exam04_image_all_01.setVisibility(View.GONE);
                    exam04_image_all_02.setVisibility(View.GONE);
                    exam04_image_all_03.setVisibility(View.GONE);
                    exam04_image_all_04.setVisibility(View.GONE);

                    // With no image URLs, only the text and layout above change, and no picture is
                    // loaded.
                    if (null != audioUrls && !audioUrls.isEmpty()) {
                        int size = audioUrls.size();
                        AppLogger.info(logTag, " >>> size== " + size);

                        try {
                            switch (countdownKey) {
                                case "countdown_msg_e04_s01_finish":
                                    // 显示总图
                                    AppLogger.info(logTag, " >>> 显示总图 <<< ");

                                    // Only the first four URLs have a grid slot. Any index of 4 or
                                    // more matches no case and is ignored.
                                    for (int i = 0; i < size; i++) {
                                        // Each image URL is the book's multi_voice_base, then "/",
                                        // then the relative path from audioUrls.
                                        String iamgeUrl = "" + BaseApplication.instance.currentBook.multi_voice_base + "/" + audioUrls.get(i);

                                        switch (i) {
                                            case 0:
                                                ImageLoaderUtils.loadNetworkImageByType(exam04_image_all_01, iamgeUrl, 44);
                                                exam04_image_all_01.setVisibility(View.VISIBLE);
                                                break;
                                            case 1:
                                                ImageLoaderUtils.loadNetworkImageByType(exam04_image_all_02, iamgeUrl, 44);
                                                exam04_image_all_02.setVisibility(View.VISIBLE);
                                                break;
                                            case 2:
                                                ImageLoaderUtils.loadNetworkImageByType(exam04_image_all_03, iamgeUrl, 44);
                                                exam04_image_all_03.setVisibility(View.VISIBLE);
                                                break;
                                            case 3:
                                                ImageLoaderUtils.loadNetworkImageByType(exam04_image_all_04, iamgeUrl, 44);
                                                exam04_image_all_04.setVisibility(View.VISIBLE);
                                                break;
                                        }
                                    }
                                    exam04ImageRootView.setVisibility(View.VISIBLE);
                                    exam_04_image_slideshow.setVisibility(View.GONE);
                                    break;
                                case "countdown_msg_e04_s01_pictures_01":
                                    // 显示第一张图片
                                    AppLogger.info(logTag, " >>> 显示第一张图片 <<< ");
                                    // Each single-picture stage loads only if the list is long
                                    // enough, so with 2 URLs the stages for pictures 3 and 4 keep
                                    // showing the previous image.
                                    if (size > 0) {
                                        String iamgeUrl = "" + BaseApplication.instance.currentBook.multi_voice_base + "/" + audioUrls.get(0);
                                        ImageLoaderUtils.loadNetworkImageByType(exam_04_image_slideshow, iamgeUrl, 44);

                                        exam_04_image_slideshow.setVisibility(View.VISIBLE);
                                    }

                                    break;
                                case "countdown_msg_e04_s01_pictures_02":
                                    // 显示第二张图片
                                    AppLogger.info(logTag, " >>> 显示第二张图片 <<< ");
                                    if (size > 1) {
                                        String iamgeUrl = "" + BaseApplication.instance.currentBook.multi_voice_base + "/" + audioUrls.get(1);
                                        ImageLoaderUtils.loadNetworkImageByType(exam_04_image_slideshow, iamgeUrl, 44);
                                        exam_04_image_slideshow.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "countdown_msg_e04_s01_pictures_03":
                                    // 显示第三张图片
                                    AppLogger.info(logTag, " >>> 显示第三张图片 <<< ");
                                    if (size > 2) {
                                        String iamgeUrl = "" + BaseApplication.instance.currentBook.multi_voice_base + "/" + audioUrls.get(2);
                                        ImageLoaderUtils.loadNetworkImageByType(exam_04_image_slideshow, iamgeUrl, 44);
                                        exam_04_image_slideshow.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case "countdown_msg_e04_s01_pictures_04":
                                    // 显示第四张图片
                                    AppLogger.info(logTag, " >>> 显示第四张图片 <<< ");
                                    if (size > 3) {
                                        String iamgeUrl = "" + BaseApplication.instance.currentBook.multi_voice_base + "/" + audioUrls.get(3);
                                        ImageLoaderUtils.loadNetworkImageByType(exam_04_image_slideshow, iamgeUrl, 44);
                                        exam_04_image_slideshow.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            // Errors while loading pictures are discarded without logging, and the
                            // outer view updates already applied stay in place.
                            e.getMessage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the key of the countdown that just ended to the next stage: all, then 01, 02, 03, 04,
     * then finish. The finish key itself, and any unknown key, start nothing further.
     */
    private void dispatchPictureStep(String countdownKey) {
        try {
            switch (countdownKey) {
                case "countdown_msg_e04_s01_pictures_all":
                    showPictureStep("countdown_msg_e04_s01_pictures_01");
                    break;
                case "countdown_msg_e04_s01_pictures_01":
                    showPictureStep("countdown_msg_e04_s01_pictures_02");
                    break;
                case "countdown_msg_e04_s01_pictures_02":
                    showPictureStep("countdown_msg_e04_s01_pictures_03");
                    break;
                case "countdown_msg_e04_s01_pictures_03":
                    showPictureStep("countdown_msg_e04_s01_pictures_04");
                    break;
                case "countdown_msg_e04_s01_pictures_04":
                    showPictureStep("countdown_msg_e04_s01_finish");
                    break;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void resetPicturesCountdown() {
        showPrepareCountdown("countdown_msg_e04_s01_reset");
    }

    /**
     * Sets currentPanel to null before the step handlers run, so switchPanel always sees the panel
     * chosen for the new step. Unknown step names only clear the panel.
     */
    private void onStepChanged(String nextStep) {
        currentStep = nextStep;
        currentPanel = null;

        switch (nextStep) {
            case "step_welcom":
                playWelcome();
                break;
            case "step_01_hight":
                playSpeakingAudio();
                break;
            case "step_01":
                showExamPanel();
                break;
        }

        switchPanel();
    }

    private void startPictureTalkRecording() {
        try {
            // The question cue is taken from items[3].item_test[0].cue_info at multiVoiceIndex.
            // The question number passed to the recorder is that index plus 1, so index 0 is sent
            // as "1".
            String contentText = extraInfo.optJSONArray("items").optJSONObject(3).optJSONArray("item_test")
                    .optJSONObject(0).optJSONArray("cue_info").optString(multiVoiceIndex);

            // 评分类型
            String scoreType = "1";
            // Defaults to "1" only if reading throws. optString on its own returns an empty string
            // for a missing key rather than keeping the default.
            try {
                scoreType = extraInfo.optJSONArray("items").optJSONObject(3).optString("item_score_type");
            } catch (Exception e) {
            }

            AppLogger.info(logTag, " >>> 开启录音并且保存录音文件 和 任务【Type== 看图说话】 <<<  ");
            iseEngine = activity.startRecord("04", this.bookId, this.recordId, "4", "1",
                    "" + (multiVoiceIndex + 1), contentText, "picture_talk", contentText, scoreType);
        } catch (Exception e) {
            // If startRecord or the JSON lookup throws, iseEngine keeps its previous value. The UI
            // still switches to recording mode and the 60-second countdown still starts.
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

        // The recording window lasts 60 seconds and is tracked under its own countdown key.
        startCountDown(60, "countdown_msg_e04_s01_01_luyin");
    }

    private void resetCommandCountdown() {
        showPrepareCountdown("countdown_msg_e01_s01_reset");
    }
}
