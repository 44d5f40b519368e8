/*
 * A full-screen dialog fragment that holds the sign-in form and, in a child container, the
 * register, password, bind-phone and agreement pages, all driven by EventBus events posted
 * elsewhere. It registers on the bus in onStart and unregisters in onDestroyView. Each handler
 * below pops or swaps child pages, dismisses the dialog, or re-enables the login button and shows
 * an error. The static helpers look the fragment up by TAG in a given FragmentManager, so at most
 * one is shown per manager. Account, WeChat and QQ sign-in each start a request whose outcome
 * arrives later as one of those events.
 */
package com.bravano.vvportal.login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import android.view.inputmethod.InputMethodManager;

import com.bravano.vvportal.personal.OrderListFragment;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.domainname.app.R;

import app.holder.ConfigHolder;
import app.holder.MarkerC;
import app.holder.ObjectHolder;
import babyevent.BabyInitEvent;
import event.TouchEvent;
import loginevent.CloseRegisterOneEvent;
import loginevent.CloseRegisterResultEvent;
import loginevent.CloseRegisterTwoEvent;
import loginevent.LoginCloseEvent;
import loginevent.LoginFailEvent;
import loginevent.QqLoginCancelEvent;
import loginevent.QqLoginErrorEvent;
import loginevent.RegisterOneSuccessEvent;
import loginevent.RegisterTwoSuccessEvent;
import loginevent.ThirdLoginBindPhoneEvent;
import loginevent.ThirdLoginFailEvent;
import loginevent.ThirdLoginSetBtnEvent;
import loginevent.ThirdLoginSuccessEvent;
import app.holder.TargetHolderJ;
import app.log.AppLogger;
import app.parse.ApiCallback;
import app.util.HashUtils;
import app.worker.LoginWorker;
import app.worker.ThirdPartyLogin;
import app.worker.WeChatConfig;
import event.BackEvent;
import event.ChangePwdSuccessEvent;
import network.UserApi;

/**
 * The sign-in screen (HostActivity.showLogin and the web tabs): account and password, links to
 * RegisterFragment and ForgetPwdFragment, and WeChat sign-in. The server's reply goes through
 * LoginWorker.loginAsync, whose TargetHolderJ event closes the screen on success (after the
 * login broadcast) or shows the server's message.
 */
public class LoginFragment extends DialogFragment {
    /**
     * The fragment tag that showLogin checks and dismissDialog finds, which ties the static
     * helpers to a single instance.
     */
    public static final String TAG = "FRAG_LOGIN";
    // QQ 开放平台应用 ID
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private EditText etAccount;
    private EditText etPassword;
    private TextView tvError;
    private Button btnLogin;
    private FrameLayout childContainer;

    public static LoginFragment newInstance(boolean fromViewer) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so it survives the fragment being recreated; showLogin also
        // copies it to the application.
        args.putBoolean("fromViewer", fromViewer);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the sign-in screen once in this manager; fromViewer marks a sign-in asked by the reader. */
    public static void showLogin(FragmentManager fm, boolean fromViewer) {
        // Skipped when a dialog with this tag already exists or the manager has saved its state,
        // since show commits a transaction that would throw after that.
        if (fm.findFragmentByTag(TAG) != null || fm.isStateSaved()) {
            return;
        }
        // Set on the application before show, where code outside this fragment can read it.
        BaseApplication.instance.loginFromViewer = fromViewer;
        newInstance(fromViewer).show(fm, TAG);
    }

    public static void showLoginFragment(FragmentManager fm, boolean fromViewer) {
        showLogin(fm, fromViewer);
    }

    /** Closes the sign-in screen of this manager, if one is shown. */
    public static void dismissDialog(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag(TAG);
        // The instanceof test also skips a missing fragment, or another type under the same tag.
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static void closeLogin(FragmentManager fm) {
        // closeLogin, hideLogin, hideLoginFragment and removeLogin only call dismissDialog.
        dismissDialog(fm);
    }

    public static void hideLogin(FragmentManager fm) {
        dismissDialog(fm);
    }

    public static void hideLoginFragment(FragmentManager fm) {
        dismissDialog(fm);
    }

    public static void removeLogin(FragmentManager fm) {
        dismissDialog(fm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be chosen before the dialog is built; this theme
        // gives a full-screen window with no title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        etAccount = root.findViewById(R.id.et_login_account);
        etPassword = root.findViewById(R.id.et_login_password);
        tvError = root.findViewById(R.id.tv_login_error);
        btnLogin = root.findViewById(R.id.btn_login_login);
        btnLogin.setOnClickListener(v -> onLoginClick());
        root.findViewById(R.id.btn_login_register).setOnClickListener(v -> openChild(RegisterFragment.newInstance(), "FRAG_REGISTER"));
        root.findViewById(R.id.btn_login_forget).setOnClickListener(v -> openChild(ForgetPwdFragment.newInstance(), "FRAG_FORGET_PWD"));
        root.findViewById(R.id.btn_login_wechat).setOnClickListener(v -> onWeChatClick());
        root.findViewById(R.id.btn_login_qq).setOnClickListener(v -> onQQClick());
        root.findViewById(R.id.btn_login_close).setOnClickListener(v -> dismissAllowingStateLoss());
        // Child pages replace each other in this container, which lies inside the sign-in layout.
        childContainer = root.findViewById(R.id.container_login_child);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check keeps EventBus from
        // rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the view because the handlers use the view fields; after
        // this, no event touches them.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void openChild(Fragment fragment, String tag) {
        // Each page goes on the back stack under its own tag, which the handlers that pop by name
        // depend on.
        getChildFragmentManager().beginTransaction()
                .replace(childContainer.getId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    private void showError(String message) {
        // Null or empty hides the error line, which is how onLoginClick clears an old message
        // before sending.
        tvError.setText(message);
        tvError.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private void onLoginClick() {
        // Only the account is trimmed; spaces in the password count.
        final String account = etAccount.getText().toString().trim();
        final String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showError("请输入账号和密码");
            return;
        }
        if (!UserApi.isNetworkConnected()) {
            showError("网络不可用");
            return;
        }
        showError(null);
        // Stays disabled until an answer arrives. onLoginResponse, onLoginFail, onThirdLoginFail,
        // the kick and set-button events, or the catch below enable it again.
        btnLogin.setEnabled(false);
        final String encrypted = HashUtils.encrypt(password);
        try {
            // The request gets both HashUtils.encrypt's result and the plain password. Only the
            // encrypt result is handed on to loginAsync, along with the account and the response's
            // parameters.
            UserApi.requestLogin(TAG, account, encrypted, password, "", 0, new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    LoginWorker.loginAsync(params, response, account, encrypted);
                }
            });
        } catch (Exception e) {
            // Only an exception thrown while sending lands here, not a failed answer.
            AppLogger.logException(e);
            btnLogin.setEnabled(true);
            showError("登录失败");
        }
    }

    /** WeChat sign-in needs the WeChat app; without it the app says so and stays on this screen. */
    private void onWeChatClick() {
        if (!WeChatConfig.hasWeChatAppId()) {
            showError("未配置微信登录");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(requireContext(), "YOUR_WECHAT_APP_ID", true);
        if (!api.isWXAppInstalled()) {
            showError("未安装微信");
            return;
        }
        // Reset only after both checks pass, right before the auth request, so an early return
        // leaves the flag untouched.
        BaseApplication.instance.setWxLoginTag(false);
        ThirdPartyLogin.sendWeiXinAuthRequest(api, 1);
    }

    /**
     * QQ sign-in: the QQ SDK's answer comes back as the events below (onQQLoginComplete,
     * onQQLoginError, onQQLoginCancel); without QQ on the device it reports an error.
     */
    private void onQQClick() {
        showError(null);
        // Each SDK callback becomes an EventBus post, so the answer is handled by the main-thread
        // subscribers below rather than inside the SDK callback.
        Tencent.createInstance(QQ_APP_ID, requireContext()).login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                EventBus.getDefault().post(new ObjectHolder(response));
            }

            @Override
            public void onError(UiError error) {
                EventBus.getDefault().post(new QqLoginErrorEvent());
            }

            @Override
            public void onCancel() {
                EventBus.getDefault().post(new QqLoginCancelEvent());
            }
        });
    }

    /** RegisterFragment's back (BackEvent), ForgetPwdFragment's back (MarkerC) and its reset password close that screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterBack(BackEvent event) {
        getChildFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForgetPwdBack(MarkerC event) {
        getChildFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordChanged(ChangePwdSuccessEvent event) {
        // The reply can come while the screen is stopped, when a pop would throw.
        if (!getChildFragmentManager().isStateSaved()) getChildFragmentManager().popBackStack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(TargetHolderJ event) {
        btnLogin.setEnabled(true);
        // Any code other than 1 is a failure; an empty server message falls back to a fixed text.
        if (event.target.code == 1) {
            LoginWorker.sendLoginNotify();
            dismissAllowingStateLoss();
        } else {
            showError(TextUtils.isEmpty(event.target.message) ? "登录失败" : event.target.message);
        }
    }
    /** A touch on a child page (register, forgot password) hides the keyboard. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideInput(TouchEvent event) {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // Both null checks matter: without a view there is no window token to hide the keyboard
        // from.
        if (imm != null && getView() != null) imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /** The user agreement (1) or privacy policy (2) over this screen; it removes itself and posts CloseAgreementEvent. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAgreement(OrderListFragment.AgreementEvent event) {
        // Added rather than replaced, and kept off the back stack, so it lies over the current
        // child page and back does not remove it. onCloseAgreement finds it by the same tag.
        getChildFragmentManager().beginTransaction()
                .add(childContainer.getId(), OrderListFragment.newInstance(event.type), "FRAG_AGREEMENT")
                .commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAgreement(OrderListFragment.CloseAgreementEvent event) {
        Fragment agreement = getChildFragmentManager().findFragmentByTag("FRAG_AGREEMENT");
        if (agreement != null) getChildFragmentManager().beginTransaction().remove(agreement).commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInit(BabyInitEvent event) {
        // Closes the sign-in screen outright, as LoginCloseEvent does.
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFail(LoginFailEvent event) {
        btnLogin.setEnabled(true);
        showError("登录失败");
    }

    /** QQ's answer to its sign-in: the QQ profile is read and signed in through ThirdPartyLogin. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginComplete(ObjectHolder event) {
        ThirdPartyLogin.handleQqLogin(new Tencent(), event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginError(QqLoginErrorEvent event) {
        showError("QQ登录失败");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQLoginCancel(QqLoginCancelEvent event) {
        showError("QQ登录已取消");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginSuccess(ThirdLoginSuccessEvent event) {
        LoginWorker.sendLoginNotify();
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginFail(ThirdLoginFailEvent event) {
        btnLogin.setEnabled(true);
        showError("第三方登录失败");
    }

    /** A WeChat / QQ account new to the server binds a phone first: the register page (phone and code). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginBindPN(ThirdLoginBindPhoneEvent event) {
        // Pushed under FRAG_REGISTER_ONE, the name onCloseRegisterOne pops by.
        openChild(RegisterOneFragment.newInstance(), "FRAG_REGISTER_ONE");
    }

    /** The server's 1216 for a third-party sign-in: the account is signed in on another device. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginKickMember(ConfigHolder event) {
        btnLogin.setEnabled(true);
        showError("账号已在其他设备登录");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginSetBtn(ThirdLoginSetBtnEvent event) {
        // Only re-enables the button, with no message.
        btnLogin.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterOneSuccess(RegisterOneSuccessEvent event) {
        // The second step goes on top of the first, so the stack holds FRAG_REGISTER_ONE then
        // FRAG_REGISTER_TWO.
        openChild(RegisterTwoFragment.newInstance(), "FRAG_REGISTER_TWO");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterTwoSuccess(RegisterTwoSuccessEvent event) {
        // A null name with POP_BACK_STACK_INCLUSIVE empties the child stack, returning to the
        // sign-in form whichever pages were open.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseLogin(LoginCloseEvent event) {
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRegisterOne(CloseRegisterOneEvent event) {
        // An inclusive pop by name removes that entry and everything above it, so with both
        // register steps open, this closes both.
        getChildFragmentManager().popBackStack("FRAG_REGISTER_ONE", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRegisterTwo(CloseRegisterTwoEvent event) {
        // Pops only the second step when it is on top, leaving the first step open.
        getChildFragmentManager().popBackStack("FRAG_REGISTER_TWO", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRegisterResult(CloseRegisterResultEvent event) {
        // The same full pop as onRegisterTwoSuccess.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
