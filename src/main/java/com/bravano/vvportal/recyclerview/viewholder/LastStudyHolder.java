/*
 * Marks a lesson row as selected when its lesson id equals the last-studied id. Each holder
 * registers on the default EventBus only while its view is attached. The static lastStudyId is
 * shared by all holders, so rows bound later still pick up the latest event.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.LastStudyIdEvent;

/**
 * A lesson row that is marked (selected) while it is the lesson last studied; it listens for
 * LastStudyIdEvent while its view is attached.
 */
public class LastStudyHolder extends RecyclerView.ViewHolder {
    private final TextView name;
    private int lessonId;
    /**
     * Static and shared by every row; it stays null until the first event, and until then bind
     * selects nothing.
     */
    private static Integer lastStudyId;

    public LastStudyHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Avoids a duplicate registration, which EventBus rejects with an exception.
                if (!EventBus.getDefault().isRegistered(LastStudyHolder.this)) {
                    EventBus.getDefault().register(LastStudyHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(LastStudyHolder.this);
            }
        });
    }

    public void bind(int lessonId, String title) {
        this.lessonId = lessonId;
        name.setText(title);
        // Sets selection both ways on every bind, so a recycled row does not keep an earlier mark.
        itemView.setSelected(lastStudyId != null && lastStudyId == lessonId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLastStudyIdEvent(LastStudyIdEvent event) {
        lastStudyId = event.lessonId;
        // Updates the shared id first so that rows bound afterwards agree, then marks or unmarks
        // this row at once.
        itemView.setSelected(event.lessonId == lessonId);
    }
}
