/*
 * Looks up each view named by the fragment's @BindView fields, stores it in those fields, and
 * attaches click listeners that call the fragment's @OnClick methods. ButterKnife.bind in
 * onCreateView finds this class from the target's class name and runs its constructor on the
 * inflated layout. unbind, called from onDestroyView, clears the fields and listeners again. Each
 * clickable view is also kept here so its listener can be removed later.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.portal.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NCEESimuDetailFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which marks the bindings as cleared.
     */
    private NCEESimuDetailFragment target;

    private View startView;
    private View historyView;
    private View tryView;
    private View buyView;
    /**
     * The fragment has no field for the back view, only the onBackClick handler, so this reference
     * is the only handle for removing its listener.
     */
    private View backView;

    public NCEESimuDetailFragment_ViewBinding(final NCEESimuDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from the layout or the view has
        // another type; the description string names the field in that error.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_title, "field 'titleView'", TextView.class);
        target.bgImgView = Utils.findRequiredViewAsType(source, R.id.oralsimu_detail_bg, "field 'bgImgView'", NetworkImageView.class);
        target.curPriceView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_detail_cur_price, "field 'curPriceView'", TextView.class);
        target.oriPriceView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_detail_ori_price, "field 'oriPriceView'", TextView.class);
        target.detailCommentView = Utils.findRequiredViewAsType(source, R.id.orasimu_detail_detail_comment, "field 'detailCommentView'", TextView.class);
        target.viewMenuLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewMenuLine'");
        target.tvMenuTitle = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tvMenuTitle'", TextView.class);
        target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", RecyclerView.class);

        // Each button is looked up once, then cast into its field and given a click handler, so
        // one view serves both bindings.
        View view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_start, "field 'startButton' and method 'onStartClick'");
        target.startButton = Utils.castView(view, R.id.orasimu_detail_act_button_start, "field 'startButton'", TextView.class);
        this.startView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View source) {
                target.onStartClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_history, "field 'historyButton' and method 'onHistoryClick'");
        target.historyButton = Utils.castView(view, R.id.orasimu_detail_act_button_history, "field 'historyButton'", TextView.class);
        this.historyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View source) {
                target.onHistoryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_try, "field 'tryButton' and method 'onTryClick'");
        target.tryButton = Utils.castView(view, R.id.orasimu_detail_act_button_try, "field 'tryButton'", TextView.class);
        this.tryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View source) {
                target.onTryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.orasimu_detail_act_button_buy, "field 'buyButton' and method 'onBuyClick'");
        target.buyButton = Utils.castView(view, R.id.orasimu_detail_act_button_buy, "field 'buyButton'", TextView.class);
        this.buyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View source) {
                target.onBuyClick();
            }
        });

        // Only the method is bound here, since the fragment has no field for this view.
        view = Utils.findRequiredView(source, R.id.orasimu_detail_back, "method 'onBackClick'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View source) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws, because the first one set target to null.
        NCEESimuDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the fragment's fields keeps it from holding views of a destroyed layout.
        target.titleView = null;
        target.bgImgView = null;
        target.curPriceView = null;
        target.oriPriceView = null;
        target.detailCommentView = null;
        target.viewMenuLine = null;
        target.tvMenuTitle = null;
        target.rvMenu = null;
        target.startButton = null;
        target.historyButton = null;
        target.tryButton = null;
        target.buyButton = null;

        // Listeners are removed so the views stop referencing the fragment through the handler
        // classes.
        startView.setOnClickListener(null);
        startView = null;
        historyView.setOnClickListener(null);
        historyView = null;
        tryView.setOnClickListener(null);
        tryView = null;
        buyView.setOnClickListener(null);
        buyView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
