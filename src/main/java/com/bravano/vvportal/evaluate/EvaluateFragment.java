package com.bravano.vvportal.evaluate;

import android.os.Bundle;

import web.BaseWebFragment;

/**
 * The discussion (evaluation) tab of a course: the course's discussion page.
 */
public class EvaluateFragment extends BaseWebFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_APPROVE_STATUS = "approve_status";

    public static EvaluateFragment newInstance(String discussUrl, int type, int approveStatus) {
        EvaluateFragment fragment = new EvaluateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, discussUrl);
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_APPROVE_STATUS, approveStatus);
        fragment.setArguments(args);
        return fragment;
    }
}
