/*
 * Runs the exam screen as a small step machine over four panels (welcome, exam, submit, score), of
 * which switchPanel shows only currentPanel. After the view is bound, the welcome step sets its
 * prompt text and plays an entry audio; when playback completes, advanceToExam moves to step_01,
 * which fills the exam panel from the first part and first question of lessonDetail, while a
 * playback error leaves through exitExam. The host context must be an NceeActivity, and
 * setLessonData must be called before step_01 runs or the exam panel shows no text. UI updates go
 * through activity.runOnUiThread.
 */
package com.bravano.vvportal.course;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.exam.ncee.NceeActivity;

import java.util.ArrayList;

import app.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeccExamFragment extends CourseAudioActivity {


    //current step
    private String stepName;

    /**
     * The four ConstraintLayout panels are the step screens; of the welcome texts only
     * tvWelcomemsgPlease is set in this class.
     */
    @BindView(R.id.oralsimu_exam_welcome_panel)        ConstraintLayout       viewWelcome;
    @BindView(R.id.orasimu_exam_msg_welcome)           TextView               tvWelcomemsg;
    @BindView(R.id.orasimu_exam_msg_welcome_sub)       TextView               tvWelcomemsgSub;
    @BindView(R.id.orasimu_exam_msg_welcome_please)    TextView               tvWelcomemsgPlease;

    @BindView(R.id.oralsimu_exam_panel)                ConstraintLayout       viewExam;
    @BindView(R.id.oralsimu_exam_section_title)        TextView               tvSectionTitle;
    @BindView(R.id.oralsimu_exam_section_comment)      TextView               tvDestion;
    @BindView(R.id.oralsimu_exam_question)             TextView               tvQustion;
    @BindView(R.id.tv_ans_num)                         TextView               tvNum;
    @BindView(R.id.viewapger_answer_choose)            ViewPager              vpAnswerChoose;

    @BindView(R.id.oralsimu_submit_panel)              ConstraintLayout       viewSubmit;

    @BindView(R.id.oralsimu_score_panel)               ConstraintLayout       viewScore;
    @BindView(R.id.viewpager_answer_show)              ViewPager           vpAnswerShow;

    protected Unbinder unbinder;
    private NceeActivity activity;
    private JSONObject lessonData, lessonDetail;

    //current progress panel
    private ConstraintLayout currentPanel;
    /**
     * Filled by initExamPanels in welcome, exam, submit, score order; switchPanel walks it to show
     * one panel and hide the rest.
     */
    private ArrayList<ConstraintLayout>         panels = new ArrayList<>();

    @Override
    protected void onAttachContext(Context context) {
        // Throws ClassCastException if attached to any context other than an NceeActivity; every
        // step later calls back into this activity.
        activity = (NceeActivity) context;
    }

    public static NeccExamFragment newInstance(){
        return new NeccExamFragment();
    }

    /** The lesson the exam runs and its downloaded detail JSON (NceeActivity.addExamFragment). */
    public void setLessonData(JSONObject lesson, JSONObject detail) {
        this.lessonData = lesson;
        this.lessonDetail = detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_necc_exam, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A clickable root consumes touches so they do not fall through to views beneath the
        // fragment.
        view.setClickable(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initExamPanels();
        // initExamPanels must run first, since switchPanel only toggles panels already in the
        // list.
        showStep( "step_welcom");
    }

    public void initExamPanels(){
        AppLogger.logVvp("【中考模拟】==== initExamPanels ====");
        panels.add(viewWelcome);
        panels.add(viewExam);
        panels.add(viewSubmit);
        panels.add(viewScore);
    }

    /**
     * Each step method sets currentPanel; a name it does not handle leaves it null, and
     * switchPanel then hides all four panels.
     */
    private void showStep(String stepName) {
        this.stepName=stepName;
        currentPanel = null;
        switch (stepName){
            case "step_welcom":
                showWelcome();
                break;
            case "step_01":
                showExamPanel();
                break;
        }
        switchPanel();
    }

    private void showWelcome(){
        AppLogger.error("NeccExamFragment", " ====examWelcome==== ");
        currentPanel = viewWelcome;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setWelcomeText();
                AppLogger.info("NeccExamFragment", " >>> Set WelCome Text ");
            }
        });
        AppLogger.info("NeccExamFragment", " >>> Play WelCome Notice ");
        // Returning true from the error listener marks the error handled, so MediaPlayer does not
        // also call the completion listener and the exam does not advance after exiting.
        playAudio("oralsimu_entry.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                advanceToExam();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                exitExam();
                return true;
            }
        });
    }

    private void showExamPanel(){

        currentPanel = viewExam;
        // The paper's first part and its first question: items[0] with item_name, main_stem and item_test.
        final JSONObject item = lessonDetail != null && lessonDetail.optJSONArray("items") != null ? lessonDetail.optJSONArray("items").optJSONObject(0) : null;
        if (item == null) return;
        final JSONArray tests = item.optJSONArray("item_test");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSectionTitle.setText(item.optString("item_name"));
                tvDestion.setText(item.optJSONObject("main_stem").optString("content"));
                tvQustion.setText(tests.optJSONObject(0).optJSONObject("big_stem").optString("content"));
                // Counter shows the first question out of all tests, for example "1/5" when
                // item_test has five entries.
                tvNum.setText("1/" + tests.length());
            }
        });
    }


    /**
     * Maps the current step to its successor: only step_welcom has one, so a completion while in
     * step_01 does nothing.
     */
    private void advanceToExam(){
        String nextMark = null;
        switch (stepName){
            case "step_welcom":
                nextMark="step_01";
                break;
        }
        if(nextMark != null){
            showStep(nextMark);
        }
    }

    /**
     * Shows the host's network error and then leaves the screen with a back press.
     */
    protected void exitExam(){
        activity.showNetworkError();
        activity.onBackPressed();
    }

    private void setWelcomeText() {
        String text = "请考生做好 “听音” 和 “答题” 准备！";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Two span objects with the same color are needed because setting one span object a second
        // time moves it instead of adding a range.
        ForegroundColorSpan foreGoundA = new ForegroundColorSpan(Color.argb(0xFF, 255, 165, 30));

        ForegroundColorSpan foreGoundC = new ForegroundColorSpan(Color.argb(0xFF, 255, 165, 30));
        // Colors the text inside each pair of curly quotes: the first span covers indices 7 to 9,
        // end exclusive, and the second, found by searching after the first closing quote, covers
        // 14 to 16, two characters each.
        builder.setSpan(foreGoundA, text.indexOf("“")+1, text.indexOf("”"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foreGoundC, text.indexOf("“",text.indexOf("”"))+1, text.indexOf("”",text.indexOf("”")+1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvWelcomemsgPlease.setText(builder);
    }



    /**
     * Null entries, as after unbinding, are skipped.
     */
    private void switchPanel(){
        AppLogger.debug("NeccExamFragment"," ==== switcthPanel ==== ");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < panels.size(); i++) {
                    ConstraintLayout view = panels.get(i);
                    if (view!=null) {
                        if (view == currentPanel) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });
    }

}
