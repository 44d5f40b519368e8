/*
 * Live-course lesson row that only forwards its arguments to LessonViewHolder.
 */
package live;

import android.view.View;

import app.course.menu.LessonViewHolder;
import lesson.LessonActionListener;

/**
 * Lesson row of a live course's menu (holder_live_menu_lesson); it binds as a course menu lesson.
 */
public class LiveLessonViewHolder extends LessonViewHolder {

    /**
     * The padding arguments here run left, top, right, unlike the folder row's left, right, top,
     * and callers must pass them in this order.
     */
    public LiveLessonViewHolder(View itemView, boolean isLive, boolean showActionLabel,
                                LessonActionListener listener,
                                int paddingLeft, int paddingTop, int paddingRight) {
        super(itemView, isLive, showActionLabel, listener, paddingLeft, paddingTop, paddingRight);
    }
}
