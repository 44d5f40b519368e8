/*
 * Shows one lesson line as a 1-based number followed by the lesson name; the view keeps only the
 * name view from its constructor arguments.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import com.bravano.vvportal.training.datasource.BookInfoLesson;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

import base.BaseFragment;

/**
 * A lesson of a training book's section: its number and name.
 */
public class BookInfoLessonHolder extends RecyclerView.ViewHolder {
    private final TextView name;

    public BookInfoLessonHolder(Activity activity, UserGradeTrainingBean gradeBean, int gradeId, BaseFragment presenter, View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
    }

    public void bind(BookInfoLesson lesson, int position) {
        // The number comes from the 0-based adapter position, not from the lesson: position 0 with
        // name "Intro" shows "1. Intro".
        name.setText((position + 1) + ". " + lesson.name);
    }
}
