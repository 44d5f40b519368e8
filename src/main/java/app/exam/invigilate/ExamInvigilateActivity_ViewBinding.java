/*
 * Binds the activity's title view from the inflated source and clears it again. The constructor
 * fails if the view is missing or is not a TextView. unbind drops both references, and a second
 * unbind throws.
 */
package app.exam.invigilate;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.domainname.portal.R;

public class ExamInvigilateActivity_ViewBinding implements Unbinder {
    private ExamInvigilateActivity target;

    public ExamInvigilateActivity_ViewBinding(ExamInvigilateActivity target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_exam_invigilate_title, "field 'titleView'", TextView.class);
    }

    @Override
    public void unbind() {
        ExamInvigilateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
    }
}
