/*
 * An empty fragment that takes all its behaviour from BaseWebFragment.
 */
package com.bravano.vvportal.exam.invigilate.util;

import web.BaseWebFragment;

public class WebFragment extends BaseWebFragment {

    public WebFragment() {}
}
