/*
 * Shows an account-cancellation page in a web view, asks for confirmation in a dialog, sends the
 * cancellation request and then swaps the content area for a success or failure panel. onCreate
 * makes the dialog listener and the subscription container, and onCreateView binds the views and
 * loads the page. A confirm click runs requestCancel, whose response arrives on an io thread. The
 * response is moved to the UI thread through runOnUiThread before resultState and the panels
 * change. resultState is the shared state that updateResultView draws from and getResultState
 * exposes, and a success also posts UserCancelSuccessEvent on the default EventBus.
 */
package com.bravano.vvportal.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.fragment.dialog.UpdateDialogFragment;

import app.bookview.WebViewUtils;
import app.log.AppLogger;
import userevent.UserCancelSuccessEvent;
import network.UserApi;
import app.parse.ResponseParser;

import base.BaseFragment;

import io.reactivex.disposables.CompositeDisposable;

import lesson.DialogListenerAdapter;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.schedulers.Schedulers;

public class UserCancelFragment extends BaseFragment {
    // Swallows every touch so it does not reach the views underneath.
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    @BindView(R.id.pft_user_cancel)
    PopupFragmentTitle pft;

    @BindView(R.id.container_user_cancel_web)
    ViewGroup container;

    @BindView(R.id.container_user_cancel_result)
    View containerResult;

    @BindView(R.id.container_user_cancel_content)
    View containerContent;

    @BindView(R.id.iv_user_cancel_result)
    ImageView iv;

    @BindView(R.id.tv_user_cancel_result)
    TextView tv;

    // 0: content shown, 1: cancellation succeeded, 2: cancellation failed
    private int resultState = 0;

    /**
     * Built in code with the application context rather than inflated, then added to the bound
     * container.
     */
    private WebView webView;
    private RetryListener retryListener;
    private CompositeDisposable disposables;
    private Unbinder unbinder;

    public static UserCancelFragment newInstance() {
        return new UserCancelFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    /**
     * Lets other code reset the screen to the page from any thread; it does nothing while the
     * fragment has no activity.
     */
    public void postContent() {
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(this::showContent);
        }
    }

    /**
     * The request callback runs on an io thread because only subscribeOn is set, so views may be
     * touched only after hopping to the UI thread. If the fragment is detached, the result is
     * dropped and no success event is posted.
     */
    private void postSuccess() {
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(this::showSuccess);
        }
    }

    private void postFailure() {
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(this::showFailure);
        }
    }

    private void showContent() {
        resultState = 0;
        updateResultView();
    }

    private void showSuccess() {
        resultState = 1;
        updateResultView();
        // The event is posted only after the result panel is showing, and always on the UI thread.
        EventBus.getDefault().post(new UserCancelSuccessEvent());
    }

    private void showFailure() {
        resultState = 2;
        updateResultView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retryListener = new RetryListener();
        // clear, not dispose, is used on it in onDestroyView, so the same container still accepts
        // a new request if the view is created again.
        disposables = new CompositeDisposable();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_cancel, container, false);

        // Must come before setupWebView, which uses the bound title bar and container.
        unbinder = ButterKnife.bind(this, rootView);

        setupWebView();

        rootView.setOnTouchListener((v, e) -> consumeTouch(v, e));

        return rootView;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending cancellation request, so a late response can no longer reach
        // onCancelResult after the views are gone.
        disposables.clear();
        super.onDestroyView();
    }

    @OnClick(R.id.btn_user_cancel_cancel)
    public void onCancelClick() {
        closeFragment();
    }

    @OnClick(R.id.btn_user_cancel_next)
    public void onNextClick() {
        showConfirmDialog();
    }

    public int getResultState() {
        return resultState;
    }

    private void setupWebView() {
        pft.setPTFReturnCallback(() -> {
            closeFragment();
        });

        webView = new WebView(BaseApplication.instance);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the web view fills the container in both
        // directions.
        container.addView(webView, -1, -1);

        WebViewUtils.configureWebView(webView);

        webView.loadUrl(BaseApplication.instance.appConfig.userCancelUrl);

        // resultState lives in the fragment, not the view, so a recreated view comes back showing
        // the last result instead of the page.
        updateResultView();
    }

    private void showConfirmDialog() {
        UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance("ALERT_LOGOUT", getString(R.string.sts_14029), getString(R.string.user_cancel_confirm),
                getString(R.string.user_cancel_confirm_positive), getString(R.string.user_cancel_confirm_negative), true, true);

        dialogFragment.show(getChildFragmentManager(), "ALERT_USER_CANCEL");

        // The listener is set after show. The only way a confirm reaches requestCancel is through
        // retryListener.
        dialogFragment.setListener(retryListener);
    }

    /**
     * State 0 shows the page and hides the result panel. Every other value shows the result panel:
     * 1 picks the success image and text, and any other value picks the failure ones.
     */
    private void updateResultView() {
        if (resultState == 0) {
            containerContent.setVisibility(View.VISIBLE);
            containerResult.setVisibility(View.GONE);
        } else {
            containerContent.setVisibility(View.GONE);
            containerResult.setVisibility(View.VISIBLE);

            if (resultState == 1) {
                iv.setImageResource(R.mipmap.ic_user_cancel_success);
                tv.setText(R.string.user_cancel_success);
            } else {
                iv.setImageResource(R.mipmap.ic_user_cancel_fail);
                tv.setText(R.string.user_cancel_fail);
            }
        }
    }

    /**
     * Only the dialog's confirm button lands here (its cancel button just closes the dialog), so
     * objectId is not checked.
     */
    private class RetryListener extends DialogListenerAdapter {
        @Override
        public void onClick(String objectId, View v) {
            requestCancel();
        }
    }

    private void requestCancel() {
        try {
            // The two-argument callback gets either a result or an error. The catch covers only
            // exceptions thrown while building or subscribing to the request, not errors delivered
            // later.
            disposables.add(UserApi.requestCancelUser()
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::onCancelResult));
        } catch (Exception e) {
            AppLogger.logException(e);

            postFailure();
        }
    }

    /**
     * Success needs both a response and a true answer from ResponseParser.syncAccount. An error
     * counts as failure, and if both arguments are null nothing changes.
     */
    private void onCancelResult(Pair pair, Throwable t) {
        if (pair != null) {
            if (ResponseParser.syncAccount(pair)) {
                postSuccess();
            } else {
                postFailure();
            }
        } else if (t != null) {
            postFailure();
        }
    }

}
