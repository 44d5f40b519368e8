/*
 * Connects a PsychologicalTestsDetailFragment to its inflated layout. The constructor finds each
 * view by id, stores it in the fragment's fields, and wires click listeners to the four action
 * buttons and the back view; unbind undoes all of it. The fragment keeps this Unbinder and calls
 * unbind from onDestroyView, after which its view fields are null. Every lookup is required, so
 * the layout must contain each id used here.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PsychologicalTestsDetailFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null as a sign that it already ran.
     */
    private PsychologicalTestsDetailFragment target;

    /**
     * These views are kept only so unbind can detach their listeners; the back view has a listener
     * but no field in the fragment.
     */
    private View viewBack;
    private View viewHistory;
    private View viewBuy;
    private View viewTry;
    private View viewStart;

    public PsychologicalTestsDetailFragment_ViewBinding(final PsychologicalTestsDetailFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with a message naming the field when the id is missing or
        // the view has another type.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_title, "field 'titleView'", TextView.class);
        target.bookAuthor = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_author, "field 'bookAuthor'", TextView.class);
        target.bgImgView = Utils.findRequiredViewAsType(source, R.id.oralsimu_detail_bg, "field 'bgImgView'", NetworkImageView.class);
        target.view_perfromance = Utils.findRequiredViewAsType(source, R.id.tv_performance_view, "field 'view_perfromance'", LinearLayout.class);
        target.view_report = Utils.findRequiredViewAsType(source, R.id.tv_report_view, "field 'view_report'", LinearLayout.class);
        target.tvPerformanceStatus = Utils.findRequiredViewAsType(source, R.id.tv_performance_status, "field 'tvPerformanceStatus'", TextView.class);
        target.tvReportStatus = Utils.findRequiredViewAsType(source, R.id.tv_report_status, "field 'tvReportStatus'", TextView.class);

        target.curPriceView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_detail_cur_price, "field 'curPriceView'", TextView.class);
        target.oriPriceView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_detail_ori_price, "field 'oriPriceView'", TextView.class);
        target.detailCommentView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_detail_comment, "field 'detailCommentView'", TextView.class);

        // The start button needs both a field and a click handler, so the view is found once, cast
        // for the field and then given the listener.
        view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_start, "field 'startButton' and method 'onBeginClick'");
        target.startButton = Utils.castView(view,R.id.orasimu_detail_act_button_start, "field 'startButton'", TextView.class);
        viewStart = view;
        // DebouncingOnClickListener lets one click through and drops further clicks until the main
        // thread has run again, so a fast double tap calls onBeginClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBeginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_history, "field 'historyButton' and method 'onHistoryClick'");
        target.historyButton = Utils.castView(view,R.id.orasimu_detail_act_button_history, "field 'historyButton'", TextView.class);
        viewHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHistoryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_try, "field 'tryButton' and method 'onTryClick'");
        target.tryButton = Utils.castView(view,R.id.orasimu_detail_act_button_try, "field 'tryButton'", TextView.class);
        viewTry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_buy, "field 'buyButton' and method 'onBuyClick'");
        target.buyButton = Utils.castView(view,R.id.orasimu_detail_act_button_buy, "field 'buyButton'", TextView.class);
        viewBuy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBuyClick();
            }
        });

        // Back has only a handler; the view is kept solely so its listener can be cleared later.
        view = Utils.findRequiredView(source, R.id.orasimu_detail_back, "method 'onBackClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        PsychologicalTestsDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleView = null;
        target.bookAuthor = null;
        target.bgImgView = null;
        target.view_perfromance = null;
        target.view_report = null;
        target.tvPerformanceStatus = null;
        target.tvReportStatus = null;
        target.curPriceView = null;
        target.oriPriceView = null;
        target.detailCommentView = null;
        target.startButton = null;
        target.historyButton = null;
        target.tryButton = null;
        target.buyButton = null;

        viewStart.setOnClickListener(null);
        viewStart = null;
        viewHistory.setOnClickListener(null);
        viewHistory = null;
        viewTry.setOnClickListener(null);
        viewTry = null;
        viewBuy.setOnClickListener(null);
        viewBuy = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
