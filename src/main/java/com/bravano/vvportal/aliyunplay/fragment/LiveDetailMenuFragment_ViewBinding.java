/*
 * Fills the five view fields of a LiveDetailMenuFragment from an inflated layout by resource id
 * and clears them again on unbind. One instance serves one target: the constructor binds and
 * unbind may be called once.
 */
package com.bravano.vvportal.aliyunplay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.domainname.app.R;

public class LiveDetailMenuFragment_ViewBinding implements Unbinder {
    private LiveDetailMenuFragment target;

    /**
     * Each lookup fails with an exception naming the quoted field when the id is absent from
     * source or the view is not of the given class.
     */
    public LiveDetailMenuFragment_ViewBinding(LiveDetailMenuFragment target, View source) {
        this.target = target;

        target.iv_chapter = Utils.findRequiredViewAsType(source, R.id.iv_menu_chapter, "field 'iv_chapter'", ImageView.class);
        target.tv_lessonCount = Utils.findRequiredViewAsType(source, R.id.tv_live_menu_raw_lesson_count, "field 'tv_lessonCount'", TextView.class);
        target.iv_changeOrder = Utils.findRequiredViewAsType(source, R.id.iv_course_menu_muke_order, "field 'iv_changeOrder'", ImageView.class);
        target.tv_changeOrder = Utils.findRequiredViewAsType(source, R.id.tv_course_menu_muke_order, "field 'tv_changeOrder'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_live_detail_menu, "field 'rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LiveDetailMenuFragment target = this.target;
        // Clearing target before the fields makes any repeated unbind fail here instead of
        // silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_chapter = null;
        target.tv_lessonCount = null;
        target.iv_changeOrder = null;
        target.tv_changeOrder = null;
        target.rv = null;
    }
}
