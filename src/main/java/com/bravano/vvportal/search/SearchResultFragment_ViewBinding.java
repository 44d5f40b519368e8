/*
 * Binds a fragment's search-scope views from an inflated layout into the fragment's fields and
 * connects fourteen scope buttons to one click handler. The constructor looks up each view by
 * resource id, checks its type, stores it on the target and keeps its own reference to each
 * clickable view. unbind() reverses this once: it clears the target's fields, then removes every
 * click listener through the kept references. A binding object must be constructed before unbind()
 * is called, and unbind() may be called only once per binding.
 */
package com.bravano.vvportal.search;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;

import butterknife.internal.Utils;

/**
 * Each instance serves one target and one inflated view tree; a new view tree needs a new
 * instance.
 */
public class SearchResultFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); unbind() uses null here to detect a second call.
     */
    private SearchResultFragment target;

    /**
     * Kept separately from the target's typed fields so unbind() can still reach each view and
     * detach its listener after those fields are set to null.
     */
    private View scopeBtn1View;
    private View scopeBtn4View;
    private View scopeBtn10View;
    private View scopeBtn13View;
    private View scopeBtn23View;
    private View scopeBtn24View;
    private View scopeBtn60View;
    private View scopeBtn21View;
    private View scopeBtn37View;
    private View scopeBtn35View;
    private View scopeBtn39View;
    private View scopeBtn42View;
    private View scopeBtn34View;
    private View scopeBtn44View;

    /**
     * Any missing id, or a view of the wrong type, throws during construction, so the fragment's
     * fields may be left partly filled. The quoted description strings only feed those error
     * messages.
     */
    public SearchResultFragment_ViewBinding(final SearchResultFragment target, View source) {
        this.target = target;

        // scopeSelectPanel is taken as a plain View with no type check, while scopeBtnPanel must
        // be a ConstraintLayout or castView throws.
        target.scopeSelectPanel = Utils.findRequiredView(source, R.id.scope_select_panel, "field 'scopeSelectPanel'");
        target.scopeBtnPanel = Utils.findRequiredViewAsType(source, R.id.scope_button_group, "field 'scopeBtnPanel'", ConstraintLayout.class);
        // Reused for each button so the same object can be both cast into the target field and
        // saved for listener removal.
        View view;
        view = Utils.findRequiredView(source, R.id.scope_button_1, "field 'scopeBtn_1' and method 'onScopeBtnClick'");
        target.scopeBtn_1 = Utils.castView(view, R.id.scope_button_1, "field 'scopeBtn_1'", TextView.class);
        scopeBtn1View = view;
        // The debouncing listener drops further clicks from any debouncing listener until it
        // re-enables itself on the main thread, so a fast double tap on one button, or taps on two
        // buttons at once, reaches the handler only once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All fourteen buttons call this same handler with the clicked view, so the
                // handler must tell buttons apart from v, for example by its id.
                target.onScopeBtnClick(v);
            }
        });
        // Each block below repeats the same four steps: find, cast into the target field, keep the
        // raw view, attach a debouncing listener. A new button needs all four, plus matching lines
        // in unbind().
        view = Utils.findRequiredView(source, R.id.scope_button_4, "field 'scopeBtn_4' and method 'onScopeBtnClick'");
        target.scopeBtn_4 = Utils.castView(view, R.id.scope_button_4, "field 'scopeBtn_4'", TextView.class);
        scopeBtn4View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_button_10, "field 'scopeBtn_10' and method 'onScopeBtnClick'");
        target.scopeBtn_10 = Utils.castView(view, R.id.scope_button_10, "field 'scopeBtn_10'", TextView.class);
        scopeBtn10View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_button_13, "field 'scopeBtn_13' and method 'onScopeBtnClick'");
        target.scopeBtn_13 = Utils.castView(view, R.id.scope_button_13, "field 'scopeBtn_13'", TextView.class);
        scopeBtn13View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_button_23, "field 'scopeBtn_23' and method 'onScopeBtnClick'");
        target.scopeBtn_23 = Utils.castView(view, R.id.scope_button_23, "field 'scopeBtn_23'", TextView.class);
        scopeBtn23View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_button_24, "field 'scopeBtn_24' and method 'onScopeBtnClick'");
        target.scopeBtn_24 = Utils.castView(view, R.id.scope_button_24, "field 'scopeBtn_24'", TextView.class);
        scopeBtn24View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        // Blocks follow layout-declaration order, not numeric order; 60 comes before 21. Each
        // block is independent, so reordering changes nothing but which missing view is reported
        // first.
        view = Utils.findRequiredView(source, R.id.scope_button_60, "field 'scopeBtn_60' and method 'onScopeBtnClick'");
        target.scopeBtn_60 = Utils.castView(view, R.id.scope_button_60, "field 'scopeBtn_60'", TextView.class);
        scopeBtn60View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_button_21, "field 'scopeBtn_21' and method 'onScopeBtnClick'");
        target.scopeBtn_21 = Utils.castView(view, R.id.scope_button_21, "field 'scopeBtn_21'", TextView.class);
        scopeBtn21View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_button_37, "field 'scopeBtn_37' and method 'onScopeBtnClick'");
        target.scopeBtn_37 = Utils.castView(view, R.id.scope_button_37, "field 'scopeBtn_37'", TextView.class);
        scopeBtn37View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_button_35, "field 'scopeBtn_35' and method 'onScopeBtnClick'");
        target.scopeBtn_35 = Utils.castView(view, R.id.scope_button_35, "field 'scopeBtn_35'", TextView.class);
        scopeBtn35View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_button_39, "field 'scopeBtn_39' and method 'onScopeBtnClick'");
        target.scopeBtn_39 = Utils.castView(view, R.id.scope_button_39, "field 'scopeBtn_39'", TextView.class);
        scopeBtn39View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_button_42, "field 'scopeBtn_42' and method 'onScopeBtnClick'");
        target.scopeBtn_42 = Utils.castView(view, R.id.scope_button_42, "field 'scopeBtn_42'", TextView.class);
        scopeBtn42View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.scope_button_34, "field 'scopeBtn_34' and method 'onScopeBtnClick'");
        target.scopeBtn_34 = Utils.castView(view, R.id.scope_button_34, "field 'scopeBtn_34'", TextView.class);
        scopeBtn34View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
        // Last binding; if this lookup fails, the earlier thirteen buttons already have live
        // listeners that no unbind() will remove, because construction never completed.
        view = Utils.findRequiredView(source, R.id.scope_button_44, "field 'scopeBtn_44' and method 'onScopeBtnClick'");
        target.scopeBtn_44 = Utils.castView(view, R.id.scope_button_44, "field 'scopeBtn_44'", TextView.class);
        scopeBtn44View = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScopeBtnClick(v);
            }
        });
    }

    /**
     * Meant to run when the fragment's view is torn down, so the fragment stops holding views from
     * a layout that is gone.
     */
    @Override
    public void unbind() {
        SearchResultFragment target = this.target;
        // A second call throws instead of silently doing nothing. After the first call,
        // this.target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so even if a later step throws, the binding already
        // counts as unbound.
        this.target = null;

        // Only the fields set in the constructor are reset. The fragment must re-bind before
        // touching them again, or it gets a NullPointerException.
        target.scopeSelectPanel = null;
        target.scopeBtnPanel = null;
        target.scopeBtn_1 = null;
        target.scopeBtn_4 = null;
        target.scopeBtn_10 = null;
        target.scopeBtn_13 = null;
        target.scopeBtn_23 = null;
        target.scopeBtn_24 = null;
        target.scopeBtn_60 = null;
        target.scopeBtn_21 = null;
        target.scopeBtn_37 = null;
        target.scopeBtn_35 = null;
        target.scopeBtn_39 = null;
        target.scopeBtn_42 = null;
        target.scopeBtn_34 = null;
        target.scopeBtn_44 = null;

        // Each anonymous listener captures the constructor's final target parameter. Removing it
        // breaks the link from the view back to the fragment, which nulling the fields alone would
        // leave in place.
        scopeBtn1View.setOnClickListener(null);
        scopeBtn1View = null;
        scopeBtn4View.setOnClickListener(null);
        scopeBtn4View = null;
        scopeBtn10View.setOnClickListener(null);
        scopeBtn10View = null;
        scopeBtn13View.setOnClickListener(null);
        scopeBtn13View = null;
        scopeBtn23View.setOnClickListener(null);
        scopeBtn23View = null;
        scopeBtn24View.setOnClickListener(null);
        scopeBtn24View = null;
        scopeBtn60View.setOnClickListener(null);
        scopeBtn60View = null;
        scopeBtn21View.setOnClickListener(null);
        scopeBtn21View = null;
        scopeBtn37View.setOnClickListener(null);
        scopeBtn37View = null;
        scopeBtn35View.setOnClickListener(null);
        scopeBtn35View = null;
        scopeBtn39View.setOnClickListener(null);
        scopeBtn39View = null;
        scopeBtn42View.setOnClickListener(null);
        scopeBtn42View = null;
        scopeBtn34View.setOnClickListener(null);
        scopeBtn34View = null;
        // The last pair; every view kept in the constructor is released here, so this binding
        // holds no view or fragment afterward.
        scopeBtn44View.setOnClickListener(null);
        scopeBtn44View = null;
    }
}
