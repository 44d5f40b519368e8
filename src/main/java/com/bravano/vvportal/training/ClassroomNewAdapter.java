/*
 * Binds one card per user grade. The card shows the group name, then either an empty placeholder
 * or one inflated row per training, with the cover, name and teachers. Each row and its record
 * text carry their training as a view tag. A tap posts CourseClickEvent or RecordClickEvent on
 * EventBus with that training and its parent grade, so the adapter itself does not navigate.
 */
package com.bravano.vvportal.training;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

import java.util.List;

import app.bookview.TabLayoutHelper;
import app.image.ImageLoaderUtils;
import app.util.TextFormatUtils;

import com.blankj.utilcode.util.CollectionUtils;

import classevent.CourseClickEvent;
import classevent.RecordClickEvent;

import org.greenrobot.eventbus.EventBus;

public class ClassroomNewAdapter extends BaseQuickAdapter<UserGradeWithTrainingsAndLessons, BaseViewHolder> {

    /**
     * Built once from the application instance and reused for every row inflated in convert.
     */
    private final LayoutInflater inflater;

    public ClassroomNewAdapter(int layoutResId, List<UserGradeWithTrainingsAndLessons> data) {
        super(layoutResId, data);
        inflater = LayoutInflater.from(BaseApplication.instance);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserGradeWithTrainingsAndLessons userGradeWithTrainingsAndLessons) {
        View emptyView = helper.getView(R.id.ept_classroom);
        View groupTitle = helper.getView(R.id.group_classroom_title);
        View groupClassroom = helper.getView(R.id.group_classroom);
        LinearLayout groupCourse = helper.getView(R.id.group_classroom_course);
        TextView tvTitle = helper.getView(R.id.tv_class_data_name);

        TabLayoutHelper.setPaddingDp(groupClassroom, 4);

        tvTitle.setText(userGradeWithTrainingsAndLessons.getUserGradeBean().getGroupName());

        List<UserGradeTrainingWithLessons> coll = userGradeWithTrainingsAndLessons.getUserGradeTrainingWithLessons();
        // CollectionUtils.isEmpty is true for both null and empty lists, so either case shows the
        // placeholder and hides the row container.
        if (CollectionUtils.isEmpty(coll)) {
            emptyView.setVisibility(View.VISIBLE);
            groupCourse.setVisibility(View.GONE);

        } else {
            emptyView.setVisibility(View.GONE);
            groupCourse.setVisibility(View.VISIBLE);

            // Holders are recycled, so rows left from a grade bound earlier must be removed;
            // otherwise new rows would be appended after them.
            groupCourse.removeAllViews();
            for (final UserGradeTrainingWithLessons wl : coll) {
                // The container is passed as parent only for layout params; attachToRoot is false
                // because the row is added by addView after it is filled.
                View rootView = inflater.inflate(R.layout.holder_classroom_course, groupCourse, false);
                // The click handler reads the training back from this tag; the lambda captures
                // only the parent grade.
                rootView.setTag(wl);
                rootView.setOnClickListener(v -> onCourseClick(userGradeWithTrainingsAndLessons, v));

                TextView tvCourseName = rootView.findViewById(R.id.tv_class_data_course_name);
                TextView tvCourseAuthor = rootView.findViewById(R.id.tv_class_data_course_author);
                ImageView ivCover = rootView.findViewById(R.id.iv_class_data_course_cover);
                TextView tvFinishStatus = rootView.findViewById(R.id.tv_classroom_record_finish_status);

                TextView tvRecord = rootView.findViewById(R.id.tv_classroom_record);
                // The record view gets its own tag because its click handler reads the tag from
                // the view that was tapped, not from the row.
                tvRecord.setTag(wl);
                tvRecord.setOnClickListener(v -> onRecordClick(userGradeWithTrainingsAndLessons, v));

                // The finish status is hidden on every row this adapter binds.
                tvFinishStatus.setVisibility(View.INVISIBLE);

                // The cover path is built from the training's company identifier, book identifier
                // and cover URL.
                ImageLoaderUtils.loadImageAutoByView(
                        ivCover,
                        ivCover,
                        ImageLoaderUtils.getProCourseCoverPath(
                                wl.getUserGradeTrainingBean().getCompanyIdentifier(),
                                wl.getUserGradeTrainingBean().getBookIdentifier(),
                                wl.getUserGradeTrainingBean().getBookCoverUrl()
                        ),
                        -2
                );
                TextFormatUtils.setTextIfValid(tvCourseName, wl.getUserGradeTrainingBean().getTrainingName());
                TextFormatUtils.setTextIfValid(tvCourseAuthor, wl.getUserGradeTrainingBean().getTeachers());

                groupCourse.addView(rootView);
            }
        }
    }
    
    /**
     * Posts only when the view carries a tag, which convert sets on every row it inflates.
     */
    private static void onCourseClick(UserGradeWithTrainingsAndLessons userGradeWithTrainingsAndLessons, View v) {
        Object tag = v.getTag();
        if (tag != null) {
            UserGradeTrainingWithLessons wl = (UserGradeTrainingWithLessons) tag;
            EventBus.getDefault().post(new CourseClickEvent(wl, userGradeWithTrainingsAndLessons));
        }
    }

    /**
     * The tag is set to the row's training in convert, so the cast yields that training.
     */
    private static void onRecordClick(UserGradeWithTrainingsAndLessons userGradeWithTrainingsAndLessons, View v) {
        Object tag = v.getTag();
        UserGradeTrainingWithLessons wl = (UserGradeTrainingWithLessons) tag;
        EventBus.getDefault().post(new RecordClickEvent(wl, userGradeWithTrainingsAndLessons));
    }
}
