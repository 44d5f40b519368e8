/*
 * Shows a course's discussion page in BaseWebFragment's web view, using the URL that newInstance
 * stores under ARG_URL, and reloads it whenever a comment is committed. It listens on the default
 * EventBus from onCreate to onDestroy, so a commit reaches it even while it is stopped.
 */
package com.bravano.vvportal.evaluate;

import android.os.Bundle;

import appevent.CommitClickEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import web.BaseWebFragment;

/**
 * The discussion (evaluation) tab of a course: the course's discussion page.
 */
public class EvaluateFragment extends BaseWebFragment {

    /**
     * Argument keys for the two extra values that newInstance stores next to the URL.
     */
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onStart keeps the page listening while it is in the
        // background; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A comment was committed: the discussion page loads again to show it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommitClick(CommitClickEvent event) {
        // The null check lets a commit that arrives while no web view exists pass without effect.
        if (webView != null) webView.reload();
    }
}
