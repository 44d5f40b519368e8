package com.bravano.vvportal.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.login.LoginFragment;

import com.yanzhenjie.permission.RequestExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import app.bookmeta.Channel;
import app.bookmeta.ContentItem;
import app.bookmeta.OpenResult;
import app.bookmeta.Series;
import app.content.SeriesFragment;
import app.model5.RefWrapper;
import app.util.FragmentWorker;
import app.worker.BookLauncher;

/**
 * Host of the app's pages: pages open as fragments in containerId, and the pages call back here
 * for login, messages, pay and navigation. Subclasses that register themselves on the EventBus
 * also receive the handlers below.
 */
public abstract class HostActivity extends BaseActivity2 implements PayDialogFragment.PayCallback {
    /** Container that pages opened from this host go into; set in configureContentView. */
    public int containerId;
    public boolean payFragmentShowing;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureContentView();
    }

    /** Sets up the host's ids (containerId) before its content is shown. */
    protected abstract void configureContentView();

    /** Called with the channel and series the host's order belongs to. */
    protected abstract void onOrderChanged(Channel channel, Series series, boolean flag);

    /** Hook for hosts whose data is ready; nothing by default. */
    public void onReadyEmpty() {
    }

    protected void onPageShown() {
    }

    protected void onPageHidden() {
    }

    public void showNetworkError() {
        showToast(R.string.network_err);
    }

    public void showLoadError() {
        showToast(R.string.host_load_error);
    }

    public void showDataError() {
        showToast(R.string.host_data_error);
    }

    public void showRequestError() {
        showToast(R.string.host_request_error);
    }

    public void showPayError() {
        payFragmentShowing = false;
        showToast(R.string.host_pay_error);
    }

    public void onLessonUnavailable() {
        showToast(R.string.host_lesson_unavailable);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (!isFinishing()) loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Permission rationale: tells the user why (messageRes) before the permissions are asked for;
     * OK goes on with the request, cancel drops it.
     */
    public void requestPermission(int messageRes, Context context, List permissions, RequestExecutor executor) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> executor.execute())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> executor.cancel())
                .show();
    }

    public void showLogin() {
        LoginFragment.showLogin(getSupportFragmentManager(), false);
    }

    public void removeLoginDialog() {
        LoginFragment.dismissDialog(getSupportFragmentManager());
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    public void closeSelf() {
        finish();
    }

    public void closeAllPages() {
        FragmentWorker.popAllBackStack(getSupportFragmentManager());
    }

    public void backToHome() {
        closeAllPages();
    }

    /**
     * Rebuilds the views of the fragments shown, so they load their content again.
     */
    public void refreshContent() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.isStateSaved()) return;
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null) {
                ft.detach(fragment).attach(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public void openRecharge() {
        FragmentWorker.showRechargeFragment(getSupportFragmentManager(), containerId);
    }

    public void openExternalUrl(String url) {
        PureWebActivity.startPage(this, url, "FRAG_WEB_URL");
    }

    /** A course menu's service lesson: its web service page (web_access_url), with the member's token. */
    public void openServiceLesson(menu.LessonItem lesson, app.bookmeta.Book book, boolean fromViewer) {
        PureWebActivity.startWithToken(this, lesson.webAccessUrl, "FRAG_WEB_URL");
    }

    /** A course menu node's link (link type 2) opened as a page of the book. */
    public void openLinkWithBook(app.bookmeta.Book book, String title, String url) {
        PureWebActivity.startWithToken(this, url, "FRAG_WEB_URL");
    }

    public void onBuyChannelSelected(String url) {
        openExternalUrl(url);
    }

    /** True when a fragment transaction can be committed now. */
    public boolean canCommit() {
        return !isFinishing() && !getSupportFragmentManager().isStateSaved();
    }

    /** True for hosts (BaseActivity) that show pages of their own beside the main screen. */
    public boolean isChildPageHost() {
        return false;
    }

    public boolean isMicroLib() {
        return false;
    }

    public boolean isPureMicroLib() {
        return false;
    }

    public boolean isPureWebMode() {
        return false;
    }

    public boolean hasSideMenu() {
        return false;
    }

    public boolean needsInitialRequest() {
        return false;
    }

    public boolean hasPurchaseFlag() {
        return false;
    }

    /**
     * Opens the baby edition's stage page (expecting or born), the baby info change page.
     * firstRun is set when it is shown before the main screen, closable when the user may go back.
     */
    public void openBabyStage(boolean firstRun, boolean closable) {
        FragmentWorker.addBabyInfoChangeFragment(getSupportFragmentManager(), "FRAG_BABY_STAGE", containerId);
    }

    public boolean isLoginRequired() {
        return false;
    }

    public void showPayDialog(ContentItem orderItem, String channelName) {
        showPayDialog(orderItem, channelName, null);
    }

    public void showPayDialog(ContentItem orderItem, String channelName, OpenResult openResult) {
        showPaySheet(orderItem, channelName, false);
    }

    /** Hosts that sell content (WebAppBaseActivity) open their pay fragment here. */
    public void showPaySheet(ContentItem orderItem, String channelName, boolean isAllowShowPreview) {
    }

    public void onPaySuccess() {
        payFragmentShowing = false;
    }

    public void onPayCancel() {
        payFragmentShowing = false;
    }

    protected void onVipPaid() {
        payFragmentShowing = false;
    }

    /** The pay dialog's main button for a user who must sign in first (guest): the login page. */
    @Override
    public void startPayFlow() {
        payFragmentShowing = false;
        showLogin();
    }

    @Override
    public void startCategoryPay(int categoryId) {
        startPayFlow();
    }

    @Override
    public void onDataError() {
        payFragmentShowing = false;
        showDataError();
    }

    @Override
    public void onNoPayInfo() {
        showPayError();
    }

    /** The retained fragment that keeps a running pay task (PayTask2) across recreation. */
    @Override
    public SeriesFragment getPayManager() {
        FragmentManager fm = getSupportFragmentManager();
        SeriesFragment fragment = (SeriesFragment) fm.findFragmentByTag("FRAG_PAY_MANAGER");
        if (fragment == null && !fm.isStateSaved()) {
            fragment = new SeriesFragment();
            fm.beginTransaction().add(fragment, "FRAG_PAY_MANAGER").commitNowAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public FragmentManager getPayFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void showMessage(int msgId, boolean isPaid) {
        showToast(msgId, isPaid);
    }

    @Override
    public boolean canPayWithDiscount() {
        return false;
    }

    /** A purchase went through (the book/series pay-success broadcast); a VIP member gets onVipPaid too. */
    @Override
    public void onPaySuccess2() {
        onPaySuccess();
        if (BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().isVip()) {
            onVipPaid();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookItemClick(RefWrapper event) {
        BookLauncher.getInstance().openBookFromModel(this, event.book);
    }
}
