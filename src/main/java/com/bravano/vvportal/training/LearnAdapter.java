/*
 * Binds each UserGradeTrainingWithLessons into the classroom-course row. The member's classes, set
 * separately through setUserGrades, are looked up by the training's group id to get the class name
 * and to fill the record event. Taps are routed out rather than handled here: a row opens the
 * training detail through FragmentWorker in the container holding the host fragment, and the
 * record button posts a RecordClickEvent on EventBus.
 */
package com.bravano.vvportal.training;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.portal.R;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

import java.util.List;

import app.image.ImageLoaderUtils;
import app.util.FragmentWorker;
import app.util.TextFormatUtils;
import classevent.RecordClickEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The bookshelf's learn list: one row per training of the member (cover, name, and the class it
 * was given in, or its teachers). A row opens the training over the host's page; its record
 * button asks for the learning record.
 */
public class LearnAdapter extends BaseQuickAdapter<UserGradeTrainingWithLessons, BaseViewHolder> {

    private final boolean showGroupName;
    private final Fragment host;
    private List<UserGradeWithTrainingsAndLessons> userGrades;

    public LearnAdapter(List<UserGradeTrainingWithLessons> data, Activity activity, boolean showGroupName, Fragment host) {
        super(R.layout.holder_classroom_course, data);
        this.showGroupName = showGroupName;
        this.host = host;
    }

    /** The member's classes, for each row's class name and for the record button. */
    public void setUserGrades(List<UserGradeWithTrainingsAndLessons> userGrades) {
        this.userGrades = userGrades;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGradeTrainingWithLessons item) {
        final UserGradeTrainingBean bean = item.getUserGradeTrainingBean();
        // Null before setUserGrades is called or when no class has this group id; the row then
        // shows the teachers, and the event carries a null grade.
        final UserGradeWithTrainingsAndLessons grade = findGrade(bean.getGroupId());
        ImageView cover = helper.getView(R.id.iv_class_data_course_cover);
        ImageLoaderUtils.loadImageAutoByView(cover, cover,
                ImageLoaderUtils.getProCourseCoverPath(bean.getCompanyIdentifier(), bean.getBookIdentifier(), bean.getBookCoverUrl()), -2);
        TextFormatUtils.setTextIfValid(helper.getView(R.id.tv_class_data_course_name), bean.getTrainingName());
        // With showGroupName, the class name replaces the teachers, but only when the class is
        // found.
        String second = showGroupName && grade != null ? grade.getUserGradeBean().getGroupName() : bean.getTeachers();
        TextFormatUtils.setTextIfValid(helper.getView(R.id.tv_class_data_course_author), second);
        // The done marker is never shown in this list; INVISIBLE keeps its space in the row
        // layout.
        helper.getView(R.id.tv_classroom_record_finish_status).setVisibility(View.INVISIBLE);
        helper.itemView.setOnClickListener(v -> openTraining(bean));
        helper.getView(R.id.tv_classroom_record).setOnClickListener(v -> EventBus.getDefault().post(new RecordClickEvent(item, grade)));
    }

    /**
     * Linear search; the first class with the group id wins.
     */
    private UserGradeWithTrainingsAndLessons findGrade(int groupId) {
        if (userGrades == null) return null;
        for (UserGradeWithTrainingsAndLessons grade : userGrades) {
            if (grade.getUserGradeBean().getGroupId() == groupId) return grade;
        }
        return null;
    }

    private void openTraining(UserGradeTrainingBean bean) {
        // Opens nothing when the host has no view, or when its view's parent is not a View, e.g.
        // after the host's view was destroyed.
        if (host.getView() == null || !(host.getView().getParent() instanceof View)) return;
        View container = (View) host.getView().getParent();
        // The detail goes into the host's parent container through the host's parent fragment
        // manager, so it opens over the host's page.
        FragmentWorker.openTrainingDetail(host.getParentFragmentManager(), bean, container.getId());
    }
}
