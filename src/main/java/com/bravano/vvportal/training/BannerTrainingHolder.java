/*
 * bind rebuilds the row's LinearLayout with one inflated line per training and stores each
 * UserGradeTrainingBean as that line's tag. The done markers are drawn from the application's
 * shared training stat map right after bind. They are drawn again whenever that map changes while
 * the holder is attached, because onAttached and onDetached add and remove the same observer.
 * refreshLessons rebuilds the row with the last training-page flag, and a tap opens the training
 * in the host activity's container.
 */
package com.bravano.vvportal.training;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;

import java.util.Hashtable;
import java.util.List;

import app.bookmeta.Channel;
import app.image.ImageLoaderUtils;
import app.util.FragmentWorker;
import app.util.TextFormatUtils;
import stat.UserGradeTrainingStat;

/**
 * The trainings row of an organisation page: one line per training of the member (cover, name,
 * teachers and, while on screen, whether the member passed it). A tap opens the training.
 */
public class BannerTrainingHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final LinearLayout container;
    private final LayoutInflater inflater;
    /**
     * The flag from the last bind, reused by refreshLessons because it is not passed again.
     */
    private boolean trainingPage;
    /**
     * Kept in a field so onDetached removes the very instance onAttached added. observeForever is
     * not tied to a lifecycle, so without the removal the map would keep this holder referenced.
     */
    @SuppressWarnings("rawtypes")
    private final Observer<Hashtable> statObserver = map -> showFinishStates();

    public BannerTrainingHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.container = (LinearLayout) itemView;
        this.inflater = LayoutInflater.from(itemView.getContext());
    }

    /** Shows the trainings when the page is a training page (trainingFlag) and there are some; hides the row otherwise. */
    public void bind(Channel channel, boolean trainingFlag, List<UserGradeTrainingWithLessons> lessons) {
        trainingPage = trainingFlag;
        // Old lines are removed first, so a rebind never duplicates them, even when the row ends
        // up hidden.
        container.removeAllViews();
        if (!trainingFlag || lessons == null || lessons.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        for (UserGradeTrainingWithLessons wl : lessons) {
            final UserGradeTrainingBean bean = wl.getUserGradeTrainingBean();
            View row = inflater.inflate(R.layout.holder_classroom_course, container, false);
            // The tag is how showFinishStates later finds the training behind each line.
            row.setTag(bean);
            ImageView cover = row.findViewById(R.id.iv_class_data_course_cover);
            ImageLoaderUtils.loadImageAutoByView(cover, cover,
                    ImageLoaderUtils.getProCourseCoverPath(bean.getCompanyIdentifier(), bean.getBookIdentifier(), bean.getBookCoverUrl()), -2);
            TextFormatUtils.setTextIfValid(row.findViewById(R.id.tv_class_data_course_name), bean.getTrainingName());
            TextFormatUtils.setTextIfValid(row.findViewById(R.id.tv_class_data_course_author), bean.getTeachers());
            // The learning-record button is not offered in this row.
            row.findViewById(R.id.tv_classroom_record).setVisibility(View.GONE);
            row.setOnClickListener(v -> openTraining(bean));
            container.addView(row);
        }
        // Marks are drawn at once for the new lines, without waiting for the stat map to change.
        showFinishStates();
    }

    /** The training list changed: the row is rebuilt for its channel. */
    public void refreshLessons(List<UserGradeTrainingWithLessons> lessons, Channel channel) {
        bind(channel, trainingPage, lessons);
    }

    @SuppressWarnings("unchecked")
    public void onAttached() {
        BaseApplication.instance.getTrainingStatMap().observeForever(statObserver);
    }

    @SuppressWarnings("unchecked")
    public void onDetached() {
        BaseApplication.instance.getTrainingStatMap().removeObserver(statObserver);
    }

    private void showFinishStates() {
        @SuppressWarnings("unchecked")
        Hashtable<String, Object> stats = BaseApplication.instance.getTrainingStatMap().getValue();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            UserGradeTrainingBean bean = (UserGradeTrainingBean) row.getTag();
            // Stats are keyed by the training id as a string, e.g. id 42 is looked up as "42"; a
            // missing map or tag gives no stat.
            Object stat = stats == null || bean == null ? null : stats.get("" + bean.getTrainingId());
            TextView finish = row.findViewById(R.id.tv_classroom_record_finish_status);
            // Only a UserGradeTrainingStat with isDone above 0 shows the done text. Anything else
            // hides it as INVISIBLE, which keeps the space it takes up.
            if (stat instanceof UserGradeTrainingStat && ((UserGradeTrainingStat) stat).isDone > 0) {
                finish.setText(R.string.training_stat_user_done);
                finish.setVisibility(View.VISIBLE);
            } else {
                finish.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void openTraining(UserGradeTrainingBean bean) {
        // Outside a HostActivity a tap does nothing; otherwise the detail opens in the host's
        // containerId.
        if (activity instanceof HostActivity) {
            HostActivity host = (HostActivity) activity;
            FragmentWorker.openTrainingDetail(host.getSupportFragmentManager(), bean, host.containerId);
        }
    }
}
