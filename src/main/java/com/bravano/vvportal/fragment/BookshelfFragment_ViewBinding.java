/*
 * Binds the fragment's views by id and wires its two learn-page buttons to their click methods
 * through debounced listeners; unbind clears the fields and listeners again and may be called only
 * once.
 */
package com.bravano.vvportal.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.domainname.ajvCPO3.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BookshelfFragment_ViewBinding implements Unbinder {
    private com.bravano.vvportal.fragment.BookshelfFragment target;
    private View scanView;
    private View classroomView;

    /**
     * Each lookup fails if the layout lacks the id or the view has the wrong type; the button
     * views are kept so unbind can detach their listeners.
     */
    public BookshelfFragment_ViewBinding(com.bravano.vvportal.fragment.BookshelfFragment target, View source) {
        this.target = target;

        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_book_shelf, "field 'rv'", RecyclerView.class);
        target.rvLearn = Utils.findRequiredViewAsType(source, R.id.rv_book_shelf_learn, "field 'rvLearn'", RecyclerView.class);
        target.groupLearn = Utils.findRequiredViewAsType(source, R.id.group_book_shelf_learn, "field 'groupLearn'", SmartRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_learn_page_scan, "field 'btnLearnScan' and method 'onLearnScanClick'");
        target.btnLearnScan = view;
        scanView = view;

        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap opens the scan
        // page once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onLearnScanClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_learn_page_classroom, "field 'btnLearnClass' and method 'onLearnClassClick'");
        target.btnLearnClass = view;
        classroomView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onLearnClassClick();
            }
        });
    }

    /**
     * target is cleared first, so a second call throws IllegalStateException instead of clearing
     * the fields again.
     */
    @Override
    public void unbind() {
        com.bravano.vvportal.fragment.BookshelfFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
        target.rvLearn = null;
        target.groupLearn = null;
        target.btnLearnScan = null;
        target.btnLearnClass = null;
        scanView.setOnClickListener(null);
        scanView = null;
        classroomView.setOnClickListener(null);
        classroomView = null;
    }
}
