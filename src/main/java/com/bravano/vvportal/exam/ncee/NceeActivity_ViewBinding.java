/*
 * Connects NceeActivity's @BindView fields to the views found in a source view and releases them
 * on unbind. Each lookup uses findRequiredViewAsType, which fails if a view is missing or of
 * another type. unbind nulls the same six fields and the stored target.
 */
package com.bravano.vvportal.exam.ncee;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.domainname.app.R;

import butterknife.internal.Utils;

public class NceeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind, so it also marks whether the
     * bindings are cleared.
     */
    private NceeActivity target;

    public NceeActivity_ViewBinding(NceeActivity target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.orasimu_act_title, "field 'titleView'", TextView.class);
        target.bottomLabelView = Utils.findRequiredViewAsType(source, R.id.oralsimu_bottom_label, "field 'bottomLabelView'", TextView.class);
        target.bottomVoiceView = Utils.findRequiredViewAsType(source, R.id.oralsimu_bottom_voice, "field 'bottomVoiceView'", ImageView.class);
        target.bottomVolumeBtn = Utils.findRequiredViewAsType(source, R.id.oralsimu_bottom_volume, "field 'bottomVolumeBtn'", ImageButton.class);
        target.volumeSeekBar = Utils.findRequiredViewAsType(source, R.id.oralsimu_volume_seekbar, "field 'volumeSeekBar'", SeekBar.class);

        target.histortRootView = Utils.findRequiredViewAsType(source, R.id.oralsimu_history_viewport_container, "field 'histortRootView'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        NceeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind hits the check above and
        // throws.
        this.target = null;
        target.titleView = null;
        target.bottomLabelView = null;
        target.bottomVoiceView = null;
        target.bottomVolumeBtn = null;
        target.volumeSeekBar = null;
        target.histortRootView = null;
    }

}
