/*
 * Finds pft and listView for TrainingMoreFragment by id, requiring each to have the right type,
 * and stores them in the fragment's fields. unbind clears them once and throws if called again.
 */
package com.bravano.vvportal.training;

import android.view.View;
import android.widget.ListView;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.domainname.portal.R;

public class TrainingMoreFragment_ViewBinding implements Unbinder {
    private TrainingMoreFragment target;

    public TrainingMoreFragment_ViewBinding(TrainingMoreFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_training_my, "field 'pft'", PopupFragmentTitle.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_training_my, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        TrainingMoreFragment target = this.target;
        // Because target is cleared right after this check, any later unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.listView = null;
    }
}
