/*
 * Looks up each view WordsMemorySearchActivity declares and assigns it to the activity's field. It
 * also sets debouncing click listeners that call onSearchDelClick and onReturnClick. The two
 * clickable views are kept here so unbind can detach their listeners after clearing all fields.
 * unbind works once, and a second call throws.
 */
package com.bravano.vvportal.wordmemory.activity;

import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.ajvCPO3.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.customview.BaseRecyclerView;

public class WordsMemorySearchActivity_ViewBinding implements Unbinder {
    private WordsMemorySearchActivity target;

    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View searchDelView;

    private View returnView;

    public WordsMemorySearchActivity_ViewBinding(final WordsMemorySearchActivity target, View source) {
        this.target = target;

        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        View view;
        // The same view fills the btnDel field and is the click target for onSearchDelClick.
        view = Utils.findRequiredView(source, R.id.iv_search_del, "field 'btnDel' and method 'onSearchDelClick'");
        target.btnDel = view;
        searchDelView = view;
        // DebouncingOnClickListener drops repeated taps that come in quick succession, so one
        // press runs onSearchDelClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchDelClick();
            }
        });
        target.historyContent = Utils.findRequiredViewAsType(source, R.id.group_search_history_content, "field 'historyContent'", Group.class);
        target.groupHistory = Utils.findRequiredViewAsType(source, R.id.group_search_history, "field 'groupHistory'", ConstraintLayout.class);
        target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_dict_search_history, "field 'rvHistory'", RecyclerView.class);
        // findRequiredView throws if the id is missing, so a layout change without these views
        // fails at bind time.
        target.historyEmpty = Utils.findRequiredView(source, R.id.empty_history, "field 'historyEmpty'");
        target.touchLayer = Utils.findRequiredView(source, R.id.touch_layer_dict_search, "field 'touchLayer'");
        target.rvResult = Utils.findRequiredViewAsType(source, R.id.rv_search_normal, "field 'rvResult'", BaseRecyclerView.class);
        target.srlResult = Utils.findRequiredViewAsType(source, R.id.srl_search_normal, "field 'srlResult'", SmartRefreshLayout.class);
        // The return button has no field on the activity; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.btn_search_return, "method 'onReturnClick'");
        returnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReturnClick();
            }
        });
    }

    @Override
    public void unbind() {
        WordsMemorySearchActivity target = this.target;
        // target set to null marks the binding as already cleared, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_search = null;
        target.btnDel = null;
        target.historyContent = null;
        target.groupHistory = null;
        target.rvHistory = null;
        target.historyEmpty = null;
        target.touchLayer = null;
        target.rvResult = null;
        target.srlResult = null;

        // Listeners are detached so the views no longer call into the activity after unbinding.
        searchDelView.setOnClickListener(null);
        searchDelView = null;
        returnView.setOnClickListener(null);
        returnView = null;
    }
}
