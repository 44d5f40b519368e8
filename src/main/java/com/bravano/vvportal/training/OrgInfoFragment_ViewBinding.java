/*
 * Connects pft, tvAction and rv to the fragment's layout and routes action-button clicks to
 * onInfoActionClick. unbind clears the fields, removes the click listener and throws if it is
 * called a second time.
 */
package com.bravano.vvportal.training;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.portal.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrgInfoFragment_ViewBinding implements Unbinder {
    private OrgInfoFragment target;

    private View actionView;

    public OrgInfoFragment_ViewBinding(final OrgInfoFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_org_info, "field 'pft'", PopupFragmentTitle.class);

        // The view is fetched once as a plain View so it can be cast into tvAction and also get
        // the click listener.
        View action = Utils.findRequiredView(source, R.id.btn_org_info_action, "field 'tvAction' and method 'onInfoActionClick'");

        target.tvAction = Utils.castView(action, R.id.btn_org_info_action, "field 'tvAction'", TextView.class);
        // Kept so unbind can remove the listener after the fragment's fields are cleared.
        this.actionView = action;

        // Further clicks are dropped until the listener's re-enable, posted to the main thread,
        // has run, so a quick double tap does not toggle select mode twice.
        action.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onInfoActionClick();
            }
        });
        
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_org_info, "field 'rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OrgInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.tvAction = null;
        target.rv = null;

        // Removing the listener stops a late click from calling onInfoActionClick on a fragment
        // whose views are gone.
        actionView.setOnClickListener(null);
        actionView = null;
    }
}
