/*
 * Drives a two-step account registration screen: the user requests a verification code for a phone
 * number or e-mail, then submits the code and a password, which are checked with the server before
 * the account is registered and logged in. Each network call runs on the application executor, and
 * the get-code and verify results return through EventBus subscribers on the main thread. Fields
 * such as sessionToken, smsCode and verifiedPhone carry values from one step to the next, so the
 * code must be fetched before verifying, and verifying must succeed before registering. The
 * handler and countdown animator are created in onCreate, the views are bound in onCreateView, and
 * all of them are released in onDestroyView.
 */
package com.bravano.vvportal.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindColor;
import butterknife.BindInt;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity2;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.datasource.bean.AppConfig;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.personal.OrderListFragment;

import com.blankj.utilcode.util.ColorUtils;

import app.worker.LoginWorker;
import app.worker.RequestTasks;
import app.worker.ThirdPartyLogin;

import java.util.Map;

import app.parse.ApiCallback;
import network.UserApi;
import app.api.ApiResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookview.BookItemHelper;

import event.BackEvent;
import event.GetCodeEvent;
import event.VerifyCodeEvent;
import event.TouchEvent;

import app.util.ClickGuard;
import app.util.HashUtils;
import app.util.StringUtils;
import app.util.TextFormatUtils;

import app.log.AppLogger;

import app.model4.ErrorResponse;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment {

    @BindView(R.id.pft)
    PopupFragmentTitle pft;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_pwd_eyes)
    ImageView ivPwdEyes;
    @BindString(R.string.register_get_code)
    String getCodeStr;
    @BindView(R.id.btn_getCode)
    TextView btnGetCode;
    @BindView(R.id.btn_skip_bind_phone)
    TextView btnSkipBindPhone;
    @BindView(R.id.btn_register_one)
    TextView btnRegisterOne;
    @BindColor(R.color.c_4db6ab)
    int defColor;
    @BindColor(R.color.c_f5823a)
    int babyColor;
    @BindView(R.id.view_progress)
    View progressView;
    @BindView(R.id.tv_gift_tips)
    TextView tv_GiftTips;
    @BindInt(R.integer.alert_tip_view_hide_time)
    int alertDismissTime;
    @BindView(R.id.cg_code_alert)
    Group cgCodeAlert;
    @BindView(R.id.tv_code_alert)
    TextView tvCodeAlert;
    @BindView(R.id.cg_account_alert)
    Group cgAccountAlert;
    @BindView(R.id.tv_account_alert)
    TextView tvAccountAlert;
    @BindColor(R.color.c_f5805b)
    int disableColor;
    @BindView(R.id.group_content)
    View groupContent;
    @BindView(R.id.container_login)
    ConstraintLayout containerLogin;

    //协议同意
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.group_agreement)
    Group groupAgreement;
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;
    /**
     * Starts false and flips on each tap of iv_agreement. It blocks the get-code request outright,
     * and it blocks registration while the agreement group is visible, which initViews always
     * makes it.
     */
    private boolean agreementChecked;
    /**
     * Shows the checked or unchecked icon for agreementChecked, puts the register button back to
     * the plain login background and clickable state, and colors the agreement and privacy links
     * to match the current theme.
     */
    private void refreshAgreementState(){
        if(agreementChecked)
            ivAgreement.setImageResource(R.mipmap.ic_pay_selected_v2);
        else
            ivAgreement.setImageResource(R.mipmap.ic_login_normal);

        btnRegisterOne.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
        btnRegisterOne.setClickable(true);

        if(BaseApplication.instance.appConfig.isBabyTheme()){
            tvAgreement.setTextColor(babyColor);
            tvPrivacy.setTextColor(babyColor);
        }else{
            tvAgreement.setTextColor(defColor);
            tvPrivacy.setTextColor(defColor);
        }
    }

    @BindView(R.id.pwd_tips_str)
    TextView pwdTipsStr;
    @BindView(R.id.cg_pwd_alert)
    Group cgPwdAlert;
    @BindView(R.id.tv_pwd_alert)
    TextView tvPwdAlert;
    /**
     * Tracks the password eye toggle; onPwdEyesClick flips it together with the icon and the input
     * type.
     */
    private boolean pwdVisible = false;
    /**
     * Set in onAttachContext and cleared in onDetach; the background catch blocks test it before
     * posting UI work, so a fragment that is already detached skips those updates.
     */
    private Activity activity;
    /**
     * Created in onCreate with the constructing thread's looper; it runs the delayed alert hiders,
     * and onDestroyView clears all of its pending work.
     */
    private Handler handler;
    private Runnable codeAlertHider;
    private Runnable accountAlertHider;
    private Runnable pwdAlertHider;
    /**
     * Drives the 60-second resend countdown on the get-code button; initCountdown builds it once,
     * onGetCodeResponse starts it, and onDestroyView cancels it.
     */
    private ValueAnimator countdownAnimator;
    /**
     * These two hold the hashed password and account of the registration in progress, so
     * LoginWorker can log in with them once registration answers; clearInputs empties both.
     */
    private String encryptedPassword;
    private String registerPhone;
    /**
     * Taken from the message of a successful get-code result and sent along with both the verify
     * and register requests.
     */
    private String sessionToken;
    /**
     * The code the user submitted for verification, kept so that the register request sends the
     * same code.
     */
    private String smsCode;
    /**
     * The account whose code was just verified; submitRegister registers this account, not
     * whatever is in etAccount at that moment.
     */
    private String verifiedPhone;
    /**
     * The last whole countdown value written to the button, so each second's label is written once
     * rather than on every animation frame.
     */
    private int lastCountdownValue;
    private Unbinder unbinder;

    /**
     * Resets the registration credentials to empty strings, both at view setup and when a register
     * attempt is abandoned for lack of network.
     */
    private void clearInputs() {
        encryptedPassword = "";
        registerPhone = "";
    }

    /**
     * Builds the alert-hiding runnables and the countdown animator once per fragment instance; the
     * same runnable objects are later used both to post and to remove the delayed hides.
     */
    private void initCountdown() {
        codeAlertHider = this::hideCodeAlert;
        accountAlertHider = this::hideAccountAlert;
        pwdAlertHider = this::hidePwdAlert;
        // The value climbs linearly from 0 to 60 over 60000 ms, so it gains 1 about every second;
        // updateCountdown turns it into seconds remaining.
        countdownAnimator = ValueAnimator.ofInt(0, 60);

        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.setDuration(60000L);
        countdownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                TextFormatUtils.setTextIfValid(btnGetCode, String.format(getCodeStr, 60));
                btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_login_et));
                btnGetCode.setTextColor(disableColor);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                resetGetCodeButton();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                resetGetCodeButton();
            }
        });
        countdownAnimator.addUpdateListener(this::updateCountdown);
    }

    /**
     * Runs on the executor thread. It classifies the account into the mod code the server expects
     * and then hands the server's response to RequestTasks.runResult.
     */
    private void requestGetCodeAsync(String account) {
        try {
            // account type: 102 e-mail, 101 phone, 103 other
            int accountMod;
            if (StringUtils.isValidEmail(account)) {
                accountMod = 102;
            } else if (StringUtils.isValidPhone(account)) {
                accountMod = 101;
            } else {
                accountMod = 103;
            }

            UserApi.requestCode(null, account, accountMod, 1, new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    RequestTasks.runResult(response, params);
                }
                @Override
                public void onError(Throwable e) {
                    showNoNetworkTip();
                    resetGetCodeButton();
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
            if (activity != null) {
                showNoNetworkTip();
                activity.runOnUiThread(this::resetGetCodeButton);
            }
        }
    }

    /**
     * Posted through the handler by showCodeAlert; it hides the code alert group again after
     * alertDismissTime.
     */
    private void hideCodeAlert() {
        if (cgAccountAlert != null) {
            cgCodeAlert.setVisibility(View.GONE);
        }
    }

    private void hideAccountAlert() {
        if (cgAccountAlert != null) {
            cgAccountAlert.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the password alert and restores the password tip text's normal color, which
     * showPwdAlert and showPwdAlertText had darkened.
     */
    private void hidePwdAlert() {
        if (cgPwdAlert != null) {
            cgPwdAlert.setVisibility(View.GONE);
        }
        if (pwdTipsStr != null) {
            pwdTipsStr.setTextColor(Color.parseColor("#80000000"));
        }
    }

    /**
     * Example: 12.4 s into the run the value is 12, so the label becomes format(getCodeStr, 48).
     * When the value reaches 60 the label shows 0 just before onAnimationEnd puts back the normal
     * text.
     */
    private void updateCountdown(ValueAnimator valueAnimator) {
        Integer time = (Integer) valueAnimator.getAnimatedValue();
        if (lastCountdownValue != time) {
            int remaining = 60 - time;
            if (remaining < 10) {
                TextFormatUtils.setTextIfValid(btnGetCode, String.format(getCodeStr, remaining));
            } else {
                TextFormatUtils.setTextIfValid(btnGetCode, String.format(getCodeStr, remaining));
            }
            lastCountdownValue = time;
        }
    }

    /**
     * Consumes every touch on the root view and broadcasts a TouchEvent for other subscribers.
     */
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        postTouchEvent();
        return true;
    }

    /**
     * Ignores rapid repeat taps, then continues a pending third-party login with the token stored
     * on the application, if one exists; initViews hides this button.
     */
    @OnClick(R.id.btn_skip_bind_phone)
    public void onSkipBindPhone() {
        if (ClickGuard.isFastClick()) return;

        String token = BaseApplication.instance.pendingLoginToken;
        if (token != null) ThirdPartyLogin.onWeiXinCode(token);
    }

    /**
     * Runs on the executor thread after a successful verification and sends the hashed and raw
     * password together with the session token and the verified code.
     */
    private void requestRegister(String registerPwd, String rawPwd, int accountMod) {
        try {
            UserApi.requestRegister(null, registerPhone, registerPwd, rawPwd, sessionToken, accountMod, smsCode, new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    // Passes the stored account and hashed password so that a successful
                    // registration can log straight in.
                    LoginWorker.loginAsync(params, response, registerPhone, encryptedPassword);
                }
                @Override
                public void onError(Throwable e) {
                    showNoNetworkTip();
                    hideProgress();
                    setButtonsClickable(true);
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
            if (activity != null) {
                activity.runOnUiThread(this::showNoNetworkTip);
                activity.runOnUiThread(this::hideProgress);
                activity.runOnUiThread(this::enableButtons);
            }
        }
    }

    private void navigateBack() {
        postNavigateBack();
    }

    private void enableButtons() {
        setButtonsClickable(true);
    }

    /**
     * Called from onCreateView after binding; the steps need the bound views, and setupTitleBar
     * needs activity, which onAttachContext has already set.
     */
    private void initViews() {
        clearInputs();
        showGiftTips();
        initRegisterButton();
        setupTitleBar();
        pft.setPTFReturnCallback(this::navigateBack);
        pft.setTitle(R.string.sts_12044);
        TextFormatUtils.setTextIfValid(btnRegisterOne, getResources().getString(R.string.sts_12044));
        groupAgreement.setVisibility(View.VISIBLE);
        //如果是發送手機登錄的，要走這個邏輯
        if(BaseApplication.instance.appConfig.hasAltAccountHint()){
            etAccount.setHint(R.string.sts_12027);
        }

        btnSkipBindPhone.setVisibility(View.GONE);
        refreshAgreementState();
        showPwdTips();
    }

    /**
     * Replaces the layout's default password hint only when TextFormatUtils supplies a non-empty
     * tip.
     */
    private void showPwdTips(){
        if(!TextUtils.isEmpty(TextFormatUtils.getPwdTip())){
            pwdTipsStr.setText(TextFormatUtils.getPwdTip());
        }
    }

    /**
     * Runs on the executor thread; verifiedPhone is assigned only when a response arrives, so a
     * failed call leaves the last verified account unchanged.
     */
    private void requestVerifyCode(String code, String account) {
        try {
            smsCode = code;
            UserApi.requestVerifyCode(null, account, code, "1", sessionToken, new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    verifiedPhone = account;
                    RequestTasks.runStatus(response, params);
                }
                @Override
                public void onError(Throwable e) {
                    showNoNetworkTip();
                    setButtonsClickable(true);
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
            if (activity != null) {
                activity.runOnUiThread(this::showNoNetworkTip);
                activity.runOnUiThread(this::enableButtons);
            }
        }
    }

    /**
     * With a network connection it shows the spinner, records the credentials for the later login
     * and registers on the executor. Without one it clears them and re-enables the buttons that
     * verifySmsCode had disabled.
     */
    private void submitRegisterRequest(String pwd, String account, String rawPwd, int mod) {
        if (UserApi.isNetworkConnected()) {
            showProgress();
            encryptedPassword = pwd;
            registerPhone = account;
            BaseApplication.instance.executor.execute(() -> requestRegister(pwd, rawPwd, mod));
        } else {
            showNoNetworkTip();
            clearInputs();
            setButtonsClickable(true);
        }
    }

    /**
     * Reads the password again at this moment, hashes it with HashUtils and picks the account mod
     * for verifiedPhone with the same email, phone, other order used when requesting the code.
     */
    private void submitRegister() {
        String pwd = etPwd.getText().toString();
        int mod;
        if (StringUtils.isValidEmail(verifiedPhone)) {
            mod = 102;
        } else if (StringUtils.isValidPhone(verifiedPhone)) {
            mod = 101;
        } else {
            mod = 103;
        }
        String encrypt = HashUtils.encrypt(pwd);
        submitRegisterRequest(encrypt, verifiedPhone, pwd, mod);
    }

    /**
     * Shows the account alert with the given text and posts accountAlertHider to hide it after
     * alertDismissTime milliseconds.
     */
    private void showAccountAlert(int resId) {
        handler.removeCallbacksAndMessages(accountAlertHider);
        cgAccountAlert.setVisibility(View.VISIBLE);

        TextFormatUtils.setTextIfValid(tvAccountAlert, getString(resId));
        handler.postDelayed(accountAlertHider, alertDismissTime);
    }

    /**
     * Result code 1104 shows sts_12042 and 1103 shows sts_12040 under the account field; any other
     * code shows the server's message as a toast, or sts_12011 when that message is empty.
     */
    private void handleGetCodeError(ApiResult output) {
        int resId;
        switch (output.code) {
            case 1104:
                resId = R.string.sts_12042;
                showAccountAlert(resId);
                break;
            case 1103:
                resId = R.string.sts_12040;
                showAccountAlert(resId);
                break;
            default:
                if(!TextUtils.isEmpty(output.message))
                    showTip(output.message);
                else
                    showTipRes(R.string.sts_12011);
                break;
        }
    }

    /**
     * Works like showAccountAlert for the password field and also darkens the password tip text
     * until pwdAlertHider runs.
     */
    private void showPwdAlert(int resId) {
        handler.removeCallbacksAndMessages(pwdAlertHider);
        cgPwdAlert.setVisibility(View.VISIBLE);
        pwdTipsStr.setTextColor(getResources().getColor(R.color.c_494b));

        TextFormatUtils.setTextIfValid(tvPwdAlert, getString(resId));
        handler.postDelayed(pwdAlertHider, alertDismissTime);
    }

    private void showPwdAlertText(String msg) {
        handler.removeCallbacksAndMessages(pwdAlertHider);
        cgPwdAlert.setVisibility(View.VISIBLE);
        pwdTipsStr.setTextColor(getResources().getColor(R.color.c_494b));

        TextFormatUtils.setTextIfValid(tvPwdAlert, msg);
        handler.postDelayed(pwdAlertHider, alertDismissTime);
    }

    /**
     * Same pattern for the verification-code field, using codeAlertHider.
     */
    private void showCodeAlert(int resId) {
        handler.removeCallbacksAndMessages(codeAlertHider);
        cgCodeAlert.setVisibility(View.VISIBLE);

        TextFormatUtils.setTextIfValid(tvCodeAlert, getString(resId));
        handler.postDelayed(codeAlertHider, alertDismissTime);
    }

    /**
     * Uses BaseActivity2's own toast when the host activity is one, and a short plain Toast
     * otherwise; showTip does the same with literal text.
     */
    private void showTipRes(int resId) {
        if (activity instanceof BaseActivity2) {
            ((BaseActivity2)activity).showToast(resId);
        } else {
            Toast.makeText(activity, getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    private void showTip(String msg) {
        if (activity instanceof BaseActivity2) {
            ((BaseActivity2)activity).showToast(msg);
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result code 1105 puts sts_12039 under the code field; any other failure shows the server
     * message, or sts_12039 as a toast when the message is empty.
     */
    private void handleVerifyError(ApiResult output) {
        int resId;
        switch (output.code) {
            case 1105:
                resId = R.string.sts_12039;
                showCodeAlert(resId);
                break;
            default:
                if(TextUtils.isEmpty(output.message))
                    showTipRes(R.string.sts_12039);
                else
                    showTip(output.message);
                break;
        }
    }

    /**
     * Disables the skip and register buttons before verifying, so a second tap cannot start a
     * parallel verification; they come back on any failure, or stay off while registration
     * proceeds.
     */
    private void verifySmsCode(String account, String code) {
        if (UserApi.isNetworkConnected()) {
            setButtonsClickable(false);
            BaseApplication.instance.executor.execute(() -> requestVerifyCode(code, account));
        } else {
            showNoNetworkTip();
        }
    }

    /**
     * An empty account and an account that is neither a phone number nor an e-mail each show their
     * own account alert; only a valid account reaches requestSmsCode.
     */
    private void validatePhoneForCode(String account) {
        int resId;
        if (TextUtils.isEmpty(account)) {
            resId = R.string.sts_12023;
            showAccountAlert(resId);
        } else {
            if (TextFormatUtils.isValidPhoneOrEmail(account)) {
                requestSmsCode(account);
            } else {
                resId = R.string.sts_12024;
                showAccountAlert(resId);
            }
        }
    }

    /**
     * Checks in a fixed order and reports only the first failure: agreement, empty account,
     * account format, empty password, password rule (using the configured tip text when one
     * exists), then empty code. Only when all pass does it verify the code.
     */
    private void validateRegister(String account, String pwd, String code) {
        if(groupAgreement.getVisibility() == View.VISIBLE && !agreementChecked){
            showTipRes(R.string.agreement_read);
        }else {
            int resId;
            if (TextUtils.isEmpty(account)) {
                resId = R.string.sts_12079;
                showAccountAlert(resId);
            } else {
                if (TextFormatUtils.isValidPhoneOrEmail(account)) {
                    if (TextUtils.isEmpty(pwd)) {
                        resId = R.string.sts_12021;
                        showPwdAlert(resId);
                    } else {
                        if (!TextFormatUtils.isValidPassword(pwd)) {
                            if (!TextUtils.isEmpty(TextFormatUtils.getPwdTip()))
                                showPwdAlertText(TextFormatUtils.getPwdTip());
                            else {
                                resId = R.string.sts_12016;
                                showPwdAlert(resId);
                            }
                        } else {
                            if (TextUtils.isEmpty(code)) {
                                resId = R.string.sts_12022;
                                showCodeAlert(resId);
                            } else {
                                verifySmsCode(account, code);
                            }
                        }
                    }
                } else {
                    resId = R.string.sts_12024;
                    showAccountAlert(resId);
                }
            }
        }
    }

    private void postNavigateBack() {
        EventBus.getDefault().post(new BackEvent());
    }

    /**
     * Inside a MicroLibActivity the title bar is switched to lib mode with that activity's lib id;
     * in every case its background is white.
     */
    private void setupTitleBar() {
        boolean libMode = activity instanceof MicroLibActivity;
        if (libMode) {
            int savedLibId = ((MicroLibActivity) activity).getLibId();
            pft.setLibMode(libMode, savedLibId);
        }
        pft.setTitleBackgroundColor(ColorUtils.getColor(com.luck.picture.lib.R.color.white));
    }

    private void showNoNetworkTip() {
        showTipRes(R.string.sts_14022);
    }

    /**
     * Makes the get-code button unclickable before the background request, so repeated taps cannot
     * send several code requests; a failed or rejected request makes it clickable again.
     */
    private void requestSmsCode(String account) {
        if (UserApi.isNetworkConnected()) {
            disableGetCodeButton();
            BaseApplication.instance.executor.execute(() -> requestGetCodeAsync(account));
        } else {
            showNoNetworkTip();
        }
    }

    private void postTouchEvent() {
        EventBus.getDefault().post(new TouchEvent());
    }

    /**
     * Restores the get-code button's clickable state, normal label and the background and text
     * color of the current theme.
     */
    private void resetGetCodeButton() {
        btnGetCode.setClickable(true);
        TextFormatUtils.setTextIfValid(btnGetCode, getResources().getString(R.string.sts_12010));

        if(BaseApplication.instance.appConfig.isBabyTheme()) {
            btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_register_get_code_baby));
            btnGetCode.setTextColor(babyColor);
        }else{
            btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_login_et));
            btnGetCode.setTextColor(defColor);
        }
    }

    private void disableGetCodeButton() {
        btnGetCode.setClickable(false);
    }

    /**
     * Toggles only the skip and register buttons; the get-code button is managed on its own by
     * disableGetCodeButton and resetGetCodeButton.
     */
    private void setButtonsClickable(boolean clickable) {
        btnSkipBindPhone.setClickable(clickable);
        btnRegisterOne.setClickable(clickable);
    }

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    /**
     * Resets the get-code button and gives the register button the background of the current
     * theme.
     */
    private void initRegisterButton() {
        resetGetCodeButton();

        if(BaseApplication.instance.appConfig.isBabyTheme()) {
            btnRegisterOne.setBackground(getResources().getDrawable(R.drawable.shape_login_btn_baby));
        }else {
            btnRegisterOne.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
        }
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * Shows the gift tip only when the configured gift type is 1 and the gift count is positive.
     * For example, a count of 3 fills the register_gift_tips format with 3 and the gift name,
     * while a count of 0 hides the view.
     */
    private void showGiftTips() {
        AppConfig config = BaseApplication.instance.appConfig;

        int giftType = config.giftType;
        String giftName = config.giftName;
        int giftNum = config.giftCount;

        String tipsStr = String.format(getString(R.string.register_gift_tips), giftNum, giftName);

        if (giftType == 1 && giftNum > 0) {
            tv_GiftTips.setText(tipsStr);
            tv_GiftTips.setVisibility(View.VISIBLE);
        } else {
            tv_GiftTips.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the host activity, which the tips, the title bar setup and the background error
     * paths use.
     */
    @Override
    protected void onAttachContext(Context context) {
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler and animator are created here rather than with the views, so they exist once
        // per fragment instance and are not rebuilt on each view creation.
        handler = new Handler();
        initCountdown();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views before initViews touches them and before the subscribers below are
        // registered.
        View v = inflater.inflate(R.layout.fragment_login_register, container, false);
        unbinder = ButterKnife.bind(this, v);
        v.setOnTouchListener(this::handleTouch);
        initViews();

        BookItemHelper.adjustBannerLayout(containerLogin, groupContent, R.id.group_register_one_content);

        // Registered only after the views are ready, because onGetCodeResponse and
        // onVerifyResponse update bound views.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Order matters here: the pending hides are dropped and the animator is cancelled (its
        // cancel listener touches btnGetCode), and EventBus is unregistered, all before unbind
        // releases the views.
        handler.removeCallbacksAndMessages(null);
        countdownAnimator.cancel();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared so that later background failures skip their UI updates.
        activity = null;
        super.onDetach();
    }

    /**
     * Asks the subscriber of AgreementEvent to open document 1; the privacy link below sends 2.
     */
    @OnClick(R.id.tv_agreement)
    public void onAgreementClick() {
        EventBus.getDefault().post(new OrderListFragment.AgreementEvent(1));
    }

    @OnClick(R.id.tv_privacy)
    public void onPrivacyClick() {
        EventBus.getDefault().post(new OrderListFragment.AgreementEvent(2));
    }

    @OnClick(R.id.iv_agreement)
    public void onCheckAgreementClick() {
        // Toggles the checkbox state and redraws the icon, the register button and the link
        // colors.
        agreementChecked = !agreementChecked;
        refreshAgreementState();
    }

    @OnClick(R.id.btn_getCode)
    public void onGetCodeClick() {
        // Without agreement the request stops here with a tip, before the account is even read.
        if(!agreementChecked){
            showTipRes(R.string.tips_login_agreement);
            return;
        }
        String account = etAccount.getText().toString();
        validatePhoneForCode(account);
    }

    /**
     * Each tap swaps the eye icon, sets a new input type on the password field and flips
     * pwdVisible.
     */
    @OnClick(R.id.iv_pwd_eyes)
    public void onPwdEyesClick() {
        if (pwdVisible) {
            ivPwdEyes.setImageResource(R.mipmap.icon_preview_close);
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            pwdVisible = false;
        } else {
            ivPwdEyes.setImageResource(R.mipmap.icon_preview_open);
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdVisible = true;
        }
    }

    /**
     * Reads all three fields at tap time and leaves the checks to validateRegister.
     */
    @OnClick(R.id.btn_register_one)
    public void onRegisterClick() {
        String account = etAccount.getText().toString();
        String code = etCode.getText().toString();
        String pwd = etPwd.getText().toString();
        validateRegister(account, pwd, code);
    }

    /**
     * Result code 1 means the code was accepted and registration starts at once; otherwise the
     * error is shown and the buttons disabled by verifySmsCode are re-enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyResponse(VerifyCodeEvent holder) {
        ApiResult output = holder.target;
        if (output.code == 1) {
            submitRegister();
        } else {
            handleVerifyError(output);
            setButtonsClickable(true);
        }
    }

    /**
     * On result code 1 the countdown starts, the button stays unclickable and the session token is
     * saved; on any other code the error is shown and the button is made usable again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCodeResponse(GetCodeEvent holder) {
        ApiResult output = holder.target;
        if (output.code == 1) {
            countdownAnimator.start();
            disableGetCodeButton();
            // The result is cast to ErrorResponse and its message field is saved as the session
            // token for the later verify and register requests.
            sessionToken = ((ErrorResponse)holder.target).message;
        } else {
            handleGetCodeError(output);
            resetGetCodeButton();
        }
    }
}
