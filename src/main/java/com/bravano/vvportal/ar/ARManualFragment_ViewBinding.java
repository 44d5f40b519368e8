/*
 * Attaches debounced click listeners to the two manual AR image views and routes them to the
 * fragment's onMainActClick and onScanActClick. The views are remembered so unbind can detach the
 * listeners; unbind may run once per instance.
 */
package com.bravano.vvportal.ar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.app.R;

public class ARManualFragment_ViewBinding implements Unbinder {
    private ARManualFragment target;

    /**
     * Held only so unbind can remove the listeners that were set in the constructor.
     */
    private View
            mainActView,
            scanActView;

    public ARManualFragment_ViewBinding(final ARManualFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_manual_ar_main_act, "method 'onMainActClick'");
        mainActView = view;
        // Rapid repeated taps are filtered by the debouncing listener, so only the first of a
        // quick burst reaches the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMainActClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_manual_ar_scan_act, "method 'onScanActClick'");
        scanActView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onScanActClick();
            }
        });
    }

    @Override
    public void unbind() {
        ARManualFragment target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing each listener drops the anonymous listener that captured the fragment, so the
        // views stop calling into it.
        mainActView.setOnClickListener(null);
        mainActView = null;
        scanActView.setOnClickListener(null);
        scanActView = null;
    }
}
