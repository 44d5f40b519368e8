/*
 * Binds one section of a training book as the section name over a nested vertical list of its
 * lessons. The activity, fragment and grade bean given at construction are passed on to every
 * lesson adapter.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import com.bravano.vvportal.training.datasource.BookInfoItem;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

import app.ui.adapter.BookInfoLessonAdapter;
import base.BaseFragment;

/**
 * A section of a training book: its name over the list of its lessons.
 */
public class BookInfoItemHolder extends RecyclerView.ViewHolder {
    private final Activity activity;
    private final BaseFragment presenter;
    private final UserGradeTrainingBean gradeBean;
    private final TextView name;
    private final RecyclerView lessons;

    public BookInfoItemHolder(Activity activity, BaseFragment presenter, UserGradeTrainingBean gradeBean, View itemView) {
        super(itemView);
        this.activity = activity;
        this.presenter = presenter;
        this.gradeBean = gradeBean;
        name = itemView.findViewById(R.id.name);
        lessons = itemView.findViewById(R.id.rv_lessons);
        // The layout manager is set once here; bind only swaps adapters.
        lessons.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void bind(BookInfoItem item, int position) {
        name.setText(item.name);
        // A new adapter is built on every bind, so the nested list always shows this item's
        // lessons, together with the grade bean's group id.
        lessons.setAdapter(new BookInfoLessonAdapter(activity, presenter, gradeBean, gradeBean.getGroupId(), item.lessons));
    }
}
