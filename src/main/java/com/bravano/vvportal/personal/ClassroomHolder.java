/*
 * Renders one class entry of the classroom list: a header with the class name, two formatted
 * strings and an expired marker, plus one inflated row per course item. Each course row and its
 * record button carry their CacheItem as the view tag. A row tap posts RefPairBean and a record
 * tap posts RefPairFinal on the default EventBus, so the holder needs no reference to the
 * fragment.
 */
package com.bravano.vvportal.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;

import app.bookmeta.CacheEntry2;
import app.bookmeta.CacheItem;
import app.bookview.TabLayoutHelper;
import app.image.ImageLoaderUtils;
import app.model5.RefPairBean;
import app.model5.RefPairFinal;
import app.util.TextFormatUtils;

import org.greenrobot.eventbus.EventBus;

import track.BookTrackUtil;

public class ClassroomHolder extends RecyclerView.ViewHolder {

    private final LayoutInflater inflater;
    /**
     * This is replaced on every bind, and onCourseClick reads it at click time. A recycled holder
     * therefore reports the class it currently shows.
     */
    private CacheEntry2 item;

    @BindView(R.id.group_classroom)
    View groupBG;
    @BindView(R.id.group_classroom_title)
    View groupTitle;
    @BindView(R.id.ept_classroom)
    View eptView;
    @BindView(R.id.group_classroom_course)
    LinearLayout groupCourse;

    @BindView(R.id.tv_class_data_name)
    TextView tvClassName;
    @BindView(R.id.tv_class_data_name_over)
    TextView tvClassNameOver;
    @BindView(R.id.tv_class_data_author)
    TextView tvClassAuthor;
    @BindView(R.id.tv_class_data_stu_count)
    TextView tvClassStuCount;

    public ClassroomHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        inflater = LayoutInflater.from(BaseApplication.instance);
        TabLayoutHelper.setPaddingDp(groupBG, 4);
    }

    private void onCourseClick(View v) {
        CacheItem ref = (CacheItem) v.getTag();
        if (ref != null) {
            EventBus.getDefault().post(new RefPairBean(ref, item));
        }
    }

    /**
     * This method is static. The class comes from the item captured by the lambda at bind time,
     * not from the field.
     */
    private static void onRecordClick(CacheEntry2 item, View v) {
        CacheItem ref = (CacheItem) v.getTag();
        EventBus.getDefault().post(new RefPairFinal(item, ref));
    }

    public void bind(final CacheEntry2 item) {
        this.item = item;
        if (item.items == null || item.items.isEmpty()) {
            eptView.setVisibility(View.VISIBLE);
            groupCourse.setVisibility(View.GONE);
        } else {
            eptView.setVisibility(View.GONE);
            groupCourse.setVisibility(View.VISIBLE);
            // Holders are recycled, so old course rows must be removed; otherwise rows from
            // earlier binds would pile up.
            groupCourse.removeAllViews();
            for (CacheItem ref : item.items) {
                View view = inflater.inflate(R.layout.holder_classroom_course, groupCourse, false);
                view.setTag(ref);
                view.setOnClickListener(this::onCourseClick);

                TextView tvCourseName = (TextView) view.findViewById(R.id.tv_class_data_course_name);
                TextView tvCourseAuthor = (TextView) view.findViewById(R.id.tv_class_data_course_author);
                ImageView ivCover = (ImageView) view.findViewById(R.id.iv_class_data_course_cover);
                TextView tvFinished = (TextView) view.findViewById(R.id.tv_classroom_record_finish_status);
                TextView tvRecord = (TextView) view.findViewById(R.id.tv_classroom_record);
                tvRecord.setTag(ref);
                tvRecord.setOnClickListener(vv -> ClassroomHolder.onRecordClick(item, vv));

                // Progress is narrowed to int before it is passed for display.
                BookTrackUtil.setTrackProgress(tvFinished, (int) ref.progress);
                ImageLoaderUtils.loadImageAutoByView(ivCover, ivCover, ImageLoaderUtils.getCoverPath(ref.bookType, ref.companyIdentifier, String.valueOf(ref.companyId), ref.bookIdentifier), -2);

                TextFormatUtils.setTextIfValid(tvCourseName, ref.bookName);
                TextFormatUtils.setTextIfValid(tvCourseAuthor, ref.bookAuthor);
                groupCourse.addView(view);
            }
        }

        TextFormatUtils.setTextIfValid(tvClassName, item.token);
        tvClassAuthor.setText(BaseApplication.instance.getString(R.string.classroom_name, item.message));
        tvClassStuCount.setText(BaseApplication.instance.getString(R.string.classroom_stu_count, item.status));

        // expiresAt is compared in seconds. For example, now 1000500 against expiresAt 1000000
        // shows the expired marker and the disabled header, while an equal value still counts as
        // active.
        long now = System.currentTimeMillis() / 1000;

        if (now > item.expiresAt) {
            tvClassNameOver.setVisibility(View.VISIBLE);
            groupTitle.setBackgroundResource(R.drawable.shape_classroom_title_disable);
        } else {
            tvClassNameOver.setVisibility(View.GONE);
            groupTitle.setBackgroundResource(R.drawable.shape_classroom_title);
        }
    }
}
