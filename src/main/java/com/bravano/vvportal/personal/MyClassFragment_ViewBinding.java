/*
 * Binds the three views of MyClassFragment's layout into its fields pft, rv and srl, and nulls
 * them again on unbind. It sets no listeners and reads no resources, so building it right after
 * inflation and calling unbind once is its whole lifecycle.
 */
package com.bravano.vvportal.personal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import butterknife.internal.Utils;

public class MyClassFragment_ViewBinding implements Unbinder {
    private MyClassFragment target;

    public MyClassFragment_ViewBinding(MyClassFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_my_class, "field 'pft'", PopupFragmentTitle.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_my_class, "field 'rv'", RecyclerView.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl_my_class, "field 'srl'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MyClassFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.rv = null;
        target.srl = null;
    }
}
