/*
 * Shows one lesson line of a training menu, numbered from its adapter position.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import com.bravano.vvportal.training.datasource.BookInfoLesson;

/**
 * A lesson of a training's menu: its number and name.
 */
public class TrainingMenuLessonHolder extends RecyclerView.ViewHolder {
    private final TextView name;

    public TrainingMenuLessonHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
    }

    public void bind(BookInfoLesson lesson, int position) {
        // Positions count from 0, so position 0 shows as "1. " followed by the name.
        name.setText((position + 1) + ". " + lesson.name);
    }
}
