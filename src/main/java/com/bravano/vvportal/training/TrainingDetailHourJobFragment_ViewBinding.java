/*
 * Binds TrainingDetailHourJobFragment to its layout. The constructor finds every required view by
 * id and writes it into the fragment's fields, attaches click listeners to the return and
 * statistics buttons that call back into the fragment, and resolves two colours from the root
 * view's context. unbind reverses this: it clears the fields and detaches both listeners. The
 * binding keeps references to the two clickable views only so that unbind can reach them. The
 * constructor must run before unbind, and unbind may run only once.
 */
package com.bravano.vvportal.training;

import android.content.Context;
import android.view.View;
import com.google.android.material.appbar.AppBarLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.portal.R;

/** ButterKnife binding of TrainingDetailHourJobFragment: its views, colour and clicks. */
public class TrainingDetailHourJobFragment_ViewBinding implements Unbinder {
    private TrainingDetailHourJobFragment target;

    /**
     * Held so unbind can remove the listener from the same view it was set on, even after the
     * fragment's field is cleared.
     */
    private View view_btnreturn;
    private View view_stasticsbtn;

    public TrainingDetailHourJobFragment_ViewBinding(final TrainingDetailHourJobFragment target, View source) {
        this.target = target;
        // One local is reused for both clickable views, because each must be kept after its lookup
        // so that it can get a listener.
        View view;
        // The label names both the field and the handler, so a missing view reports every binding
        // that depends on it.
        view = Utils.findRequiredView(source, R.id.btnreturn, "field 'btnreturn' and method 'onReturnClick'");
        target.btnreturn = Utils.castView(view, R.id.btnreturn, "field 'btnreturn'", ImageView.class);
        view_btnreturn = view;
        // ButterKnife's debouncing listener ignores further clicks that arrive in quick
        // succession, so a double tap reaches onReturnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReturnClick();
            }
        });
        // These are looked up without a cast, so any view type with this id is accepted.
        target.inner1 = Utils.findRequiredView(source, R.id.inner1, "field 'inner1'");
        target.inner2 = Utils.findRequiredView(source, R.id.inner2, "field 'inner2'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ConstraintLayout.class);
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        target.lessonListPanel = Utils.findRequiredView(source, R.id.lai_training_detail_course_list, "field 'lessonListPanel'");
        target.titleBarLayout = Utils.findRequiredView(source, R.id.layout_bar, "field 'titleBarLayout'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.specialTabbar = Utils.findRequiredView(source, R.id.tab_bar, "field 'specialTabbar'");
        target.trainingBaseInfo = Utils.findRequiredView(source, R.id.training_base_info, "field 'trainingBaseInfo'");
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.training_time, "field 'tvTime'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.training_name, "field 'tvName'", TextView.class);
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.training_intro, "field 'tvIntro'", TextView.class);
        target.tvTimeState = Utils.findRequiredViewAsType(source, R.id.training_time_state, "field 'tvTimeState'", TextView.class);
        target.doneMark = Utils.findRequiredViewAsType(source, R.id.training_user_done, "field 'doneMark'", TextView.class);
        target.book_nav_txt = Utils.findRequiredViewAsType(source, R.id.tv_book_nav_txt, "field 'book_nav_txt'", TextView.class);
        target.targetPoint = Utils.findRequiredViewAsType(source, R.id.target_point, "field 'targetPoint'", TextView.class);
        target.tvGetPoint = Utils.findRequiredViewAsType(source, R.id.tv_get_point, "field 'tvGetPoint'", TextView.class);
        target.iTermList = Utils.findRequiredViewAsType(source, R.id.lesson_list, "field 'iTermList'", RecyclerView.class);
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
        // The statistics button has no field in the fragment and only its click is bound, so this
        // binding holds the only reference to it.
        view = Utils.findRequiredView(source, R.id.stasticsbtn, "method 'onStasticsBtbClick'");
        view_stasticsbtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStasticsBtbClick();
            }
        });
        // Colours are resolved once, at bind time, from the root view's context and stored as
        // plain ints in the fragment.
        Context context = source.getContext();
        target.sColorTransparent = ContextCompat.getColor(context, R.color.transparent);
        target.sColorWhite = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public void unbind() {
        TrainingDetailHourJobFragment target = this.target;
        // Same one-shot guard as the other bindings: a repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnreturn = null;
        target.inner1 = null;
        target.inner2 = null;
        target.progressBar = null;
        target.ivBg = null;
        target.lessonListPanel = null;
        target.titleBarLayout = null;
        target.tvTitle = null;
        target.specialTabbar = null;
        target.trainingBaseInfo = null;
        target.tvTime = null;
        target.tvName = null;
        target.tvIntro = null;
        target.tvTimeState = null;
        target.doneMark = null;
        target.book_nav_txt = null;
        target.targetPoint = null;
        target.tvGetPoint = null;
        target.iTermList = null;
        target.mAppBar = null;

        // The anonymous listeners capture target. Detaching them stops a late click from calling
        // into the fragment after its fields are null, and drops that reference.
        view_btnreturn.setOnClickListener(null);
        view_btnreturn = null;
        view_stasticsbtn.setOnClickListener(null);
        view_stasticsbtn = null;
    }
}
