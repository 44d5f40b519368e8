/*
 * Looks up the three views of TrainingDetailFragment in the given root view and writes them into
 * the fragment's fields, then sets those fields back to null on unbind. Each lookup requires a
 * view with that id and type to exist, and the quoted label names the field in the failure
 * message.
 */
package com.bravano.vvportal.training;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.domainname.portal.R;

public class TrainingDetailFragment_ViewBinding implements Unbinder {
    private TrainingDetailFragment target;

    public TrainingDetailFragment_ViewBinding(TrainingDetailFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_training_detail, "field 'pft'", PopupFragmentTitle.class);
        target.introView = Utils.findRequiredViewAsType(source, R.id.tv_training_detail_intro, "field 'introView'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_training_detail, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        TrainingDetailFragment target = this.target;
        // Binding and unbind pair up once: the first unbind clears target, so any later call finds
        // null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.introView = null;
        target.listView = null;
    }
}
