/*
 * Shows one past exam result row. bind reads create_time, lesson_name and the item_result array,
 * then writes the date, the name, each part's title and one-decimal score, and the total of the
 * part scores. The first four parts are always shown; parts five and six are read, shown and added
 * only when TypeChecks.isType44 holds for the type from setExamType, which must therefore be set
 * before bind. A tap on the row posts the bound record on the default EventBus.
 */
package com.bravano.vvportal.exam.oralsimu.component;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.domainname.ajvCPO3.R;

import audio.JsonWrapper;

import app.bookview.DateFormats;
import app.bookview.TypeChecks;
import app.log.AppLogger;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 口语模拟 历史成绩 RecyclerView ItemHolder
 */
public class OralSimuHistoryItemHolder extends RecyclerView.ViewHolder {

    /**
     * Whole row; its click is wired to onRootViewClick.
     */
    @BindView(R.id.oralsimu_history_rootview)
    ConstraintLayout rootView;

    @BindView(R.id.oralsimu_history_time)
    TextView timeView;

    @BindView(R.id.oralsimu_history_name)
    TextView nameView;

    @BindView(R.id.oralsimu_history_score)
    TextView scoreView;

    @BindView(R.id.oralsimu_history_exam01_title)
    TextView exam01TitleView;

    @BindView(R.id.oralsimu_history_exam01_score)
    TextView exam01ScoreView;

    @BindView(R.id.oralsimu_history_exam02_title)
    TextView exam02TitleView;

    @BindView(R.id.oralsimu_history_exam02_score)
    TextView exam02ScoreView;

    @BindView(R.id.oralsimu_history_exam03_title)
    TextView exam03TitleView;

    @BindView(R.id.oralsimu_history_exam03_score)
    TextView exam03ScoreView;

    @BindView(R.id.oralsimu_history_exam04_title)
    TextView exam04TitleView;

    @BindView(R.id.oralsimu_history_exam04_score)
    TextView exam04ScoreView;

    @BindView(R.id.oralsimu_history_part01_title)
    TextView examScorePart01Title;

    @BindView(R.id.oralsimu_history_part02_title)
    TextView examScorePart02Title;

    @BindView(R.id.oralsimu_history_exam05_title)
    TextView exam05TitleView;

    @BindView(R.id.oralsimu_history_exam05_score)
    TextView exam05ScoreView;

    @BindView(R.id.oralsimu_history_exam06_title)
    TextView exam06TitleView;

    @BindView(R.id.oralsimu_history_exam06_score)
    TextView exam06ScoreView;

    /**
     * Last record passed to bind, posted when the row is tapped.
     */
    private JSONObject record;
    /**
     * Exam type set by the adapter; decides whether four or six parts are read.
     */
    private int examType;

    public OralSimuHistoryItemHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field through OralSimuHistoryItemHolder_ViewBinding.
        ButterKnife.bind(this, itemView);
    }

    /**
     * 绑定历史记录数据
     */
    public void bind(JSONObject jsonObject) {
        // Stored before any parsing, so a row whose parsing fails still posts this record on
        // click.
        record = jsonObject;
        // Any failure below, such as a missing key, a non-numeric score, a short item_result or a
        // null record, jumps to the catch and leaves the remaining views with what they last
        // showed.
        try {
            // create_time holds seconds as a string, so "60" becomes 60000 ms; a missing value
            // gives an empty string and the parse throws.
            long l = Long.parseLong(jsonObject.optString("create_time")) * 1000 ;
            timeView.setText(DateFormats.chineseMonthDayTimeFormat().format(l));
            nameView.setText(jsonObject.optString("lesson_name"));


            JSONArray jsonArray = jsonObject.optJSONArray("item_result");

            // Each score string is parsed to float and shown with one decimal, so "8" shows as
            // "8.0" and "12.34" as "12.3".
            String exam01Score = new DecimalFormat("0.0").format(Float.parseFloat(jsonArray.optJSONObject(0).optString("answer_score")));
            String exam02Score = new DecimalFormat("0.0").format(Float.parseFloat(jsonArray.optJSONObject(1).optString("answer_score")));
            String exam03Score = new DecimalFormat("0.0").format(Float.parseFloat(jsonArray.optJSONObject(2).optString("answer_score")));
            String exam04Score = new DecimalFormat("0.0").format(Float.parseFloat(jsonArray.optJSONObject(3).optString("answer_score")));

            // Parts five and six need at least six entries in item_result.
            if(TypeChecks.isType44(examType)) {
                String exam05Score = new DecimalFormat("0.0").format(Float.parseFloat(jsonArray.optJSONObject(4).optString("answer_score")));
                String exam06Score = new DecimalFormat("0.0").format(Float.parseFloat(jsonArray.optJSONObject(5).optString("answer_score")));
                // Only this branch changes the visibility of these views.
                examScorePart01Title.setVisibility(View.VISIBLE);
                examScorePart02Title.setVisibility(View.VISIBLE);
                exam05TitleView.setVisibility(View.VISIBLE);
                exam05ScoreView.setVisibility(View.VISIBLE);
                exam06TitleView.setVisibility(View.VISIBLE);
                exam06ScoreView.setVisibility(View.VISIBLE);

                exam05TitleView.setText(jsonArray.optJSONObject(4).optString("item_name"));
                exam05ScoreView.setText(exam05Score +  "\u5206");

                exam06TitleView.setText(jsonArray.optJSONObject(5).optString("item_name"));
                exam06ScoreView.setText(exam06Score +  "\u5206");
            }

            // Titles and scores of the first four parts, each score followed by the unit suffix.
            exam01TitleView.setText(jsonArray.optJSONObject(0).optString("item_name"));
            exam01ScoreView.setText(exam01Score +  "\u5206");

            exam02TitleView.setText(jsonArray.optJSONObject(1).optString("item_name"));
            exam02ScoreView.setText(exam02Score +  "\u5206");

            exam03TitleView.setText(jsonArray.optJSONObject(2).optString("item_name"));
            exam03ScoreView.setText(exam03Score +  "\u5206");

            exam04TitleView.setText(jsonArray.optJSONObject(3).optString("item_name"));
            exam04ScoreView.setText(exam04Score +  "\u5206");


            // The total is recomputed from the part scores, not taken from the record's own
            // answer_score, which is only logged; 8, 7.5, 9 and 6 give 30.5, shown as "30.5" plus
            // the suffix.
            float sum = 0f;
            float sum01 = Float.parseFloat(jsonArray.optJSONObject(0).optString("answer_score"));
            float sum02 = Float.parseFloat(jsonArray.optJSONObject(1).optString("answer_score"));
            float sum03 = Float.parseFloat(jsonArray.optJSONObject(2).optString("answer_score"));
            float sum04 = Float.parseFloat(jsonArray.optJSONObject(3).optString("answer_score"));

            if(TypeChecks.isType44(examType)) {
                float sum05 = Float.parseFloat(jsonArray.optJSONObject(4).optString("answer_score"));
                float sum06 = Float.parseFloat(jsonArray.optJSONObject(5).optString("answer_score"));
                sum = sum + sum01 + sum02 + sum03 + sum04 + sum05 + sum06;
            } else {
                sum = sum + sum01 + sum02 + sum03 + sum04;
            }

            String sumScore = new DecimalFormat("0.0").format(sum);

            scoreView.setText(sumScore + "\u5206");

            // Logs the lesson name, the record's total and each part score.
            AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u5386\u53f2\u6210\u7ee9\u663e\u793a  >>>>>>>>>>>>>>>>>>>>>>> ");
            AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u5386\u53f2\u6210\u7ee9\u663e\u793a >>> LessonName\uff1a"+jsonObject.optString("lesson_name"));
            AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u5386\u53f2\u6210\u7ee9\u663e\u793a >>> LessonSumScore\uff1a"+jsonObject.optString("answer_score"));
            AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u5386\u53f2\u6210\u7ee9\u663e\u793a >>> LessonOneScore\uff1a"+jsonArray.optJSONObject(0).optString("answer_score"));
            AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u5386\u53f2\u6210\u7ee9\u663e\u793a >>> LessonTwoScore\uff1a"+jsonArray.optJSONObject(1).optString("answer_score"));
            AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u5386\u53f2\u6210\u7ee9\u663e\u793a >>> LessonThreeScore\uff1a"+jsonArray.optJSONObject(2).optString("answer_score"));
            AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u5386\u53f2\u6210\u7ee9\u663e\u793a >>> LessonFourScore\uff1a"+jsonArray.optJSONObject(3).optString("answer_score"));
            if(TypeChecks.isType44(examType)) {
                AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u5386\u53f2\u6210\u7ee9\u663e\u793a >>> LessonFiveScore\uff1a"+jsonArray.optJSONObject(4).optString("answer_score"));
                AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u5386\u53f2\u6210\u7ee9\u663e\u793a >>> LessonSixScore\uff1a"+jsonArray.optJSONObject(5).optString("answer_score"));
            }
            AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u3011\u5386\u53f2\u6210\u7ee9\u663e\u793a  >>>>>>>>>>>>>>>>>>>>>>> ");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置考试类型
     */
    public void setExamType(int type) {
        // Takes effect only on the next bind.
        examType = type;
    }


    @OnClick(R.id.oralsimu_history_rootview)
    public void onRootViewClick() {
        // Does nothing before the first bind.
        if (record != null) {
            AppLogger.logVvp("\u3010\u4e2d\u8003\u6a21\u62df\u2014\u201415402 \u3011\u5386\u53f2\u6210\u7ee9ItemClick >>> LessonName\uff1a"+record.optString("lesson_name"));
            // The record is wrapped in JsonWrapper and delivered to the EventBus subscribers
            // registered for that type.
            org.greenrobot.eventbus.EventBus.getDefault().post(new JsonWrapper(record));
        }
    }

}
