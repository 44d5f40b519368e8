/*
 * Package-private View.OnClickListener whose onClick takes no action on the view.
 */
package com.bravano.vvportal.screeprojection;

import android.view.View;

class ProjectionClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
