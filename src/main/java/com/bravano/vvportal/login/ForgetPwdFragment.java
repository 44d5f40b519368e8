/*
 * A password-reset screen that takes an account (phone or email), sends a verification code to it,
 * and then sets a new password. Clicks are validated on the main thread and network calls run on
 * the application executor. Results come back as GetCodeEvent, VerifyCodeEvent and
 * ModifyPasswordEvent, handled on the main thread. The sequence is: request a code, which stores
 * codeToken; verify that code, which stores the code in password and the account in account; then
 * change the password using all three. The Get Code and Register buttons are locked while a
 * request is in flight and unlocked on every outcome.
 */
package com.bravano.vvportal.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.personal.OrderListFragment;

import com.blankj.utilcode.util.ColorUtils;

import app.worker.RequestTasks;
import app.worker.ThirdPartyLogin;

import java.util.Map;

import app.parse.ApiCallback;
import network.UserApi;
import app.api.ApiResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookview.BookItemHelper;

import event.ChangePwdSuccessEvent;
import app.holder.MarkerC;
import event.ModifyPasswordEvent;
import event.GetCodeEvent;
import event.VerifyCodeEvent;
import event.TouchEvent;

import app.util.HashUtils;
import app.util.StringUtils;
import app.util.TextFormatUtils;

import app.model4.ErrorResponse;

import org.greenrobot.eventbus.EventBus;

import app.log.AppLogger;

import app.model2.AppDatabase;

import base.BaseFragment;

public class ForgetPwdFragment extends BaseFragment {

    /**
     * Length of the Get Code countdown in seconds. The animator counts 0..60 over 60 * 1000 =
     * 60000 ms, so its value moves one step per second.
     */
    private static final int COUNT_DOWN = 60;

    /**
     * Delay in milliseconds before each inline alert group hides itself through postDelayed on
     * handler.
     */
    @BindInt(R.integer.hide_alert_time)
    int alertDismissTime;
    /**
     * Colour for the Get Code text and the agreement links under the baby theme; defColor is used
     * otherwise.
     */
    @BindColor(R.color._FF509F)
    int babyColor;
    @BindColor(R.color._008F5D)
    int defColor;
    /**
     * Format string that receives the remaining seconds, e.g. String.format(getCodeStr, 45) while
     * 45 seconds remain.
     */
    @BindString(R.string.sts_12010)
    String getCodeStr;
    /**
     * Text colour of the Get Code button while the countdown runs.
     */
    @BindColor(R.color._CDECFF)
    int disableColor;

    /**
     * Inline alert under the code field, shown by showCodeAlert and hidden again after
     * alertDismissTime.
     */
    @BindView(R.id.cg_code_alert)
    Group cgCodeAlert;
    /**
     * Inline alert under the account field, driven by showAccountAlert and hideAccountAlertTask.
     */
    @BindView(R.id.cg_account_alert)
    Group cgAccountAlert;
    @BindView(R.id.text_view_alert_code)
    TextView tvCodeAlert;
    @BindView(R.id.text_view_alert_account)
    TextView tvAccountAlert;

    // 警告
    @BindView(R.id.cg_alert)
    Group cgAlert;
    @BindView(R.id.text_view_alert)
    TextView tvAlert;

    //重置密码警告
    @BindView(R.id.cg_pws_res_alert)
    Group cgPwsResAlert;
    @BindView(R.id.text_view_pwd_res_alert)
    TextView tvPwsResAlert;

    //标题
    @BindView(R.id.ptf_register)
    PopupFragmentTitle pft;

    //账号
    @BindView(R.id.et_account)
    EditText etAccount;
    //验证码
    @BindView(R.id.et_code)
    EditText etCode;
    //获取验证码
    @BindView(R.id.btn_get_code)
    TextView btnGetCode;

    //密码
    @BindView(R.id.tv_pwd)
    TextView etPwd;
    //重复密码
    @BindView(R.id.tv_pwd_repeat)
    TextView etPwdRepeat;

    //眼睛
    @BindView(R.id.iv_eyes_pwd)
    ImageView iv_eyes_pwd;
    //重复密码
    @BindView(R.id.iv_eyes_pwd_res)
    ImageView iv_eyes_pwd_res;

    //密码是否可见
    private boolean pwdVisible = false;
    //重复密码是否可见
    private boolean pwdResVisible = false;

    //提示内容
    @BindView(R.id.tv_label)
    TextView tvLabel;

    //注册按钮
    @BindView(R.id.btn_register_one)
    TextView btnRegisterOne;
    //进度view
    @BindView(R.id.progress_container)
    View progressView;
    //主页面
    @BindView(R.id.container_login)
    ConstraintLayout containerLogin;
    //主页面内容区域
    @BindView(R.id.group_login_content)
    View groupContent;

    //协议
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;

    //提交校验的验证码
    private String password;
    //提交校验的账号
    private String account;

    //协议区域
    @BindView(R.id.group_agreement)
    Group groupAgreement;
    //协议是否已点击
    private boolean agreementChecked;

    /**
     * Set in onAttachContext and cleared in onDetach. The background catch blocks check it for
     * null before posting to the UI thread.
     */
    private Activity activity;
    private Unbinder unbinder;
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the looper of the
     * thread that created the fragment. It schedules every alert hide and is emptied in
     * onDestroyView.
     */
    private Handler handler;
    /**
     * Stored as fields so showCodeAlert and showAccountAlert can remove a pending hide before
     * scheduling a new one.
     */
    private Runnable hideCodeAlertTask;
    private Runnable hideAccountAlertTask;
    private ValueAnimator countdownAnimator;
    /**
     * Last integer drawn on the button, so the text changes once per second instead of on every
     * animation frame.
     */
    private int lastCountdownValue;

    /**
     * Taken from the message of a successful get-code response, then sent with both the verify
     * request and the change-password request.
     */
    private String codeToken;

    /**
     * Binds the views before initViews touches them. Registers with EventBus so the three response
     * handlers receive results; onDestroyView undoes the binding and the registration.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragmet_forgement_pwd, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Every touch on the root is consumed and reported as a TouchEvent.
        root.setOnTouchListener((v, event) -> onTouch(v, event));
        initViews();
        BookItemHelper.adjustBannerLayout(containerLogin, groupContent, R.id.group_register_one_content);
        EventBus.getDefault().register(this);
        return root;
    }

    /**
     * Runs before onCreateView, so handler and countdownAnimator exist once per fragment instance
     * and outlive any recreation of its view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        initCountdown();
    }

    /**
     * The agreement must be ticked before any code is requested; otherwise only a toast is shown.
     */
    @OnClick(R.id.btn_get_code)
    public void onGetCodeClick() {
        if (!agreementChecked) {
            showToast(R.string.tips_login_agreement);
            return;
        }
        Editable editable = etAccount.getText();
        String account = editable.toString();
        checkAccount(account);
    }

    /**
     * Reads all four fields as strings and passes them on; validateAndRegister reports only the
     * first problem it finds.
     */
    @OnClick(R.id.btn_register_one)
    public void onRegisterClick() {
        Editable accountE = etAccount.getText();
        Editable codeE = etCode.getText();
        CharSequence pwdE = etPwd.getText();
        CharSequence pwdResE = etPwdRepeat.getText();

        String account = accountE.toString();
        String code = codeE.toString();
        String pwd = pwdE.toString();
        String pwdRepeat = pwdResE.toString();

        validateAndRegister(account, code, pwd, pwdRepeat);
    }

    /**
     * Flips pwdVisible and swaps both the eye icon and the input type of the password field
     * between two settings.
     */
    @OnClick(R.id.iv_eyes_pwd)
    public void onPwdEyesClick() {

        if (pwdVisible) {
            iv_eyes_pwd.setImageResource(R.mipmap.icon_preview_close);
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            pwdVisible = false;
        } else {
            iv_eyes_pwd.setImageResource(R.mipmap.icon_preview_open);
            etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdVisible = true;
        }
    }

    /**
     * Same toggle as onPwdEyesClick, for the repeat field, tracked by pwdResVisible.
     */
    @OnClick(R.id.iv_eyes_pwd_res)
    public void onPwdResEyesClick() {

        if (pwdResVisible) {
            iv_eyes_pwd_res.setImageResource(R.mipmap.icon_preview_close);
            etPwdRepeat.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            pwdResVisible = false;
        } else {
            iv_eyes_pwd_res.setImageResource(R.mipmap.icon_preview_open);
            etPwdRepeat.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdResVisible = true;
        }
    }

    /**
     * Toggles the flag and redraws the checkbox. onGetCodeClick and validateAndRegister read this
     * flag.
     */
    @OnClick(R.id.iv_agreement)
    public void onCheckAgreementClick() {
        agreementChecked = !agreementChecked;
        updateAgreementState();
    }

    //隐私协议
    @OnClick(R.id.tv_privacy)
    public void onPrivacyClick() {
        // Posts 2, while the user-agreement click posts 1, so a receiver can tell the two requests
        // apart.
        EventBus.getDefault().post(new OrderListFragment.AgreementEvent(2));
    }

    //用户注册条约
    @OnClick(R.id.tv_agreement)
    public void onAgreementClick() {
        EventBus.getDefault().post(new OrderListFragment.AgreementEvent(1));
    }

    // 获取验证码接口请求返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetCodeResponse(GetCodeEvent r) {

        ApiResult result = r.target;

        if (result.code != 1) {
            handleGetCodeError(result);
            resetGetCodeButton();
        } else {
            countdownAnimator.start();
            disableGetCode();
            ErrorResponse tmpCodeToken = (ErrorResponse) r.target;
            codeToken = tmpCodeToken.message;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePWDResponse(ModifyPasswordEvent r) {

        ApiResult result = r.target;


        if (result.code != 1) {
            handleChangePwdError(result);
            hideProgress();
        } else {
            if (BaseApplication.instance.loginWay == 2) {
                if (BaseApplication.instance.loginUser != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ThirdPartyLogin.saveLoginUser(AppDatabase.getInstance().getSession(), BaseApplication.instance.loginUser);
                        }
                    }).start();
                }
            }
            EventBus.getDefault().post(new ChangePwdSuccessEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyResponse(VerifyCodeEvent r) {

        ApiResult result = r.target;

        if (result.code != 1) {
            handleVerifyError(result);
            setRegisterEnabled(true);
        } else {
            CharSequence pwdE = etPwd.getText();
            String pwd = pwdE.toString();
            int way;
            if (StringUtils.isValidEmail(account)) {
                way = 102;
            } else if (StringUtils.isValidPhone(account)) {
                way = 101;
            } else {
                way = 103;
            }
            submitNewPassword(HashUtils.hash(pwd), account, way, pwd);
        }
    }

    /**
     * Posted when the title bar's back action fires.
     */
    private void postBackEvent() {
        EventBus.getDefault().post(new MarkerC());
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = getActivity();
    }

    /**
     * updateAgreementState runs last. It sets the register button background to shape_login_btn
     * whatever theme resetViews chose, and makes the button clickable.
     */
    private void initViews() {
        resetViews();
        showLabel();
        pft.setPTFReturnCallback(this::onTitleBack);
        groupAgreement.setVisibility(View.GONE);
        pft.setTitle(R.string.sts_12043_2);
        TextFormatUtils.setText(btnRegisterOne, getResources().getString(R.string.sts_14033));
        groupAgreement.setVisibility(View.VISIBLE);
        if (BaseApplication.instance.appConfig.hasAltAccountHint()) {
            etAccount.setHint(R.string.sts_12027);
        }
        updateAgreementState();
    }

    /**
     * Builds the countdown once. The start listener shows the full 60 with the disabled style.
     * Android calls onAnimationCancel and then onAnimationEnd on cancel, so either path restores
     * the button through resetGetCodeButton.
     */
    private void initCountdown() {

        hideCodeAlertTask = this::hideCodeAlert;
        hideAccountAlertTask = this::hideAccountAlert;
        Runnable hideAlertTask = this::hideAlert;
        Runnable hidePwsResAlertTask = this::hidePwsResAlert;

        countdownAnimator = ValueAnimator.ofInt(0, COUNT_DOWN);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        // 60 * 1000 = 60000 ms. With a linear interpolator the int value reaches 1 after one
        // second, 2 after two, and so on.
        countdownAnimator.setDuration(COUNT_DOWN * 1000);
        countdownAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                resetGetCodeButton();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetGetCodeButton();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                TextFormatUtils.setText(btnGetCode, String.format(getCodeStr, COUNT_DOWN));
                btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_login_et));
                btnGetCode.setTextColor(disableColor);
            }
        });
        countdownAnimator.addUpdateListener(this::onCountdownUpdate);
    }

    /**
     * Converts elapsed steps to remaining seconds. For example, value 15 gives remain 45 and value
     * 55 gives remain 5. Frames carrying the same integer as lastCountdownValue are skipped.
     */
    private void onCountdownUpdate(ValueAnimator animator) {
        Integer value = (Integer) animator.getAnimatedValue();
        if (lastCountdownValue != value) {
            int remain = COUNT_DOWN - value;
            if (remain < 10) {
                TextFormatUtils.setText(btnGetCode, String.format(getCodeStr, remain));
            } else {
                TextFormatUtils.setText(btnGetCode, String.format(getCodeStr, remain));
            }
            lastCountdownValue = value;
        }
    }

    /**
     * Returning true consumes the touch on the root.
     */
    private boolean onTouch(View v, MotionEvent event) {

        postVerifyEvent();

        return true;
    }

    private void postVerifyEvent() {
        EventBus.getDefault().post(new TouchEvent());
    }

    private void onTitleBack() {
        postBackEvent();
    }

    /**
     * An empty account shows sts_12079 and a malformed one shows sts_12024, both in the account
     * alert. Only a valid phone or email reaches requestCode.
     */
    private void checkAccount(String account) {

        if (TextUtils.isEmpty(account)) {
            showAccountAlert(R.string.sts_12079);
            return;
        }

        if (TextFormatUtils.isValidPhoneOrEmail(account)) {
            requestCode(account);
        } else {
            showAccountAlert(R.string.sts_12024);
        }
    }

    /**
     * Checks run in a fixed order: agreement (only while its group is visible), empty account,
     * account format, empty code, empty password, password rule, empty repeat, then equality. Only
     * full success calls requestReset. A password that breaks the rule shows getPwdTip() when that
     * is non-empty and sts_12016 otherwise. A mismatch shows sts_12015 in the general alert.
     */
    private void validateAndRegister(String account, String code, String pwd, String pwdRepeat) {
        String msg;
        if (groupAgreement.getVisibility() == View.VISIBLE && !agreementChecked) {
            showToast(R.string.agreement_read);
            return;
        }
        if (TextUtils.isEmpty(account)) {
            showAccountAlert(R.string.sts_12079);
        } else {
            if (TextFormatUtils.isValidPhoneOrEmail(account)) {
                if (TextUtils.isEmpty(code)) {
                    showCodeAlert(R.string.sts_12022);
                } else {
                    if (TextUtils.isEmpty(pwd)) {
                        msg = getResources().getString(R.string.sts_12021);
                        showAlert(msg);
                    } else {
                        if (TextFormatUtils.isValidPassword(pwd)) {
                            if (TextUtils.isEmpty(pwdRepeat)) {
                                msg = getResources().getString(R.string.sts_12021);
                                showPwsResAlert(msg);
                            } else {
                                if (TextFormatUtils.isValidPassword(pwd)) {
                                    if (pwdRepeat.equals(pwd)) {
                                        requestReset(account, code);
                                    } else {
                                        msg = getResources().getString(R.string.sts_12015);
                                        showAlert(msg);
                                    }
                                } else {
                                    if (TextUtils.isEmpty(TextFormatUtils.getPwdTip())) {
                                        msg = getResources().getString(R.string.sts_12016);
                                    } else {
                                        msg = TextFormatUtils.getPwdTip();
                                    }
                                    showAlert(msg);
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(TextFormatUtils.getPwdTip())) {
                                msg = getResources().getString(R.string.sts_12016);
                            } else {
                                msg = TextFormatUtils.getPwdTip();
                            }
                            Log.e("Tag_忘记密码", "chenCodeNew");
                            showAlert(msg);
                        }
                    }
                }
            } else {
                showAccountAlert(R.string.sts_12024);
            }
        }
    }

    /**
     * The button is made unclickable before the background call so repeated taps send only one
     * request. Offline, only a toast is shown and the button keeps its state.
     */
    private void requestCode(String account) {

        if (UserApi.isNetworkConnected()) {
            disableGetCode();
            BaseApplication.instance.executor.execute(() -> verifyAccount(account));
        } else {
            showNoNetwork();
        }
    }

    /**
     * Locks the Register button until onVerifyResponse or an error unlocks it. The code is passed
     * as resetPassword's first argument.
     */
    private void requestReset(String account, String code) {

        if (UserApi.isNetworkConnected()) {
            setRegisterEnabled(false);
            BaseApplication.instance.executor.execute(() -> resetPassword(code, account));
        } else {
            showNoNetwork();
        }
    }

    private void showNoNetwork() {
        showToast(R.string.sts_14022);
    }

    private void showProgress() {
        btnRegisterOne.setClickable(false);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * tempPwd is the hash computed in onVerifyResponse and pwd is the plain text. Both are sent on
     * while the progress view blocks the button.
     */
    private void submitNewPassword(String tempPwd, String account, int type, String pwd) {
        if (UserApi.isNetworkConnected()) {
            showProgress();
            BaseApplication.instance.executor.execute(() -> changePassword(account, tempPwd, pwd, type));
        } else {
            showNoNetwork();
        }
    }

    private void enableRegister() {
        setRegisterEnabled(true);
    }

    /**
     * Runs on the executor. It keeps the entered code in the password field for changePassword and
     * passes "2" and codeToken with it. onRequest records the account later used by
     * onVerifyResponse and hands the request to RequestTasks.runStatus. A thrown exception is
     * logged and, if still attached, the toast and re-enable are posted to the UI thread.
     */
    private void resetPassword(String password, String account) {
        try {
            this.password = password;
            UserApi.requestVerifyCode(null, account, password, "2", codeToken, new ApiCallback() {
                @Override
                public void onRequest(String url, Map<String, String> params) {
                    ForgetPwdFragment.this.account = account;
                    RequestTasks.runStatus(url, params);
                }

                @Override
                public void onError(Throwable tr) {
                    showNoNetwork();
                    setRegisterEnabled(true);
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);

            if (activity != null) {
                activity.runOnUiThread(this::showNoNetwork);
                activity.runOnUiThread(this::enableRegister);
            }
        }
    }

    /**
     * Sends the account, the hashed and plain passwords, codeToken, the code saved by
     * resetPassword, and the account type. RequestTasks.runPlain performs the request. On an
     * exception the progress view is hidden on the UI thread if the fragment is still attached.
     */
    private void changePassword(String account, String pwd, String pwd2, int type) {
        try {
            UserApi.requestChangePwdWithCode(null, account, pwd, pwd2, codeToken, password, type, new ApiCallback() {
                @Override
                public void onRequest(String url, Map<String, String> params) {
                    RequestTasks.runPlain(url, params);
                }

                @Override
                public void onError(Throwable tr) {
                    showNoNetwork();
                    hideProgress();
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);

            if (activity != null) {
                activity.runOnUiThread(this::showNoNetwork);
                activity.runOnUiThread(this::hideProgress);
            }
        }
    }

    /**
     * Runs on the executor. It picks the account type the same way as onVerifyResponse (102 email,
     * 101 phone, 103 otherwise) and passes 2 as the fourth argument. RequestTasks.runResult
     * performs the request.
     */
    private void verifyAccount(String account) {
        try {
            int type;
            if (StringUtils.isValidEmail(account)) {
                type = 102;
            } else if (StringUtils.isValidPhone(account)) {
                type = 101;
            } else {
                type = 103;
            }

            UserApi.requestCode(null, account, type, 2, new ApiCallback() {
                @Override
                public void onRequest(String url, Map<String, String> params) {
                    RequestTasks.runResult(url, params);
                }

                @Override
                public void onError(Throwable tr) {
                    showNoNetwork();
                    resetGetCodeButton();
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);

            if (activity != null) {
                showNoNetwork();
                activity.runOnUiThread(this::resetGetCodeButton);
            }
        }
    }

    // 其他 提示返回的错误信息
    private void handleChangePwdError(ApiResult r) {

        // Codes 1120, 1104, 1124 and 1107 map to fixed strings. Any other code shows the server
        // message, or sts_12053 when that message is empty.
        int msg;

        if (r.code == 1120) {
            msg = R.string.sts_12015;
            showToast(msg);
        } else if (r.code == 1104) {
            msg = R.string.sts_12042;
            showToast(msg);
        } else if (r.code == 1124) {
            msg = R.string.sts_12053;
            showToast(msg);
        } else if (r.code == 1107) {
            msg = R.string.sts_12016;
            showToast(msg);
        } else {
            if (TextUtils.isEmpty(r.message)) {
                msg = R.string.sts_12053;
                showToast(msg);
            } else {
                showToast(r.message);
            }
        }
    }

    // 其他 提示返回的错误信息
    private void handleVerifyError(ApiResult r) {
        // Code 1105 is shown inline under the code field. Any other failure goes to a toast with
        // the server message, or sts_12039 as fallback.
        if (r.code == 1105) {
            showCodeAlert(R.string.sts_12039);
        } else {

            if (TextUtils.isEmpty(r.message)) {
                showToast(R.string.sts_12039);
            } else {
                showToast(r.message);
            }
        }
    }

    /**
     * Removing the pending hide first restarts the timer, so a repeated alert stays up for the
     * full alertDismissTime.
     */
    private void showAccountAlert(int msgId) {

        String msg = getString(msgId);
        handler.removeCallbacks(hideAccountAlertTask);
        cgAccountAlert.setVisibility(View.VISIBLE);
        TextFormatUtils.setText(tvAccountAlert, msg);
        handler.postDelayed(hideAccountAlertTask, alertDismissTime);
    }

    private void hideAccountAlert() {
        if (cgAccountAlert != null) cgAccountAlert.setVisibility(View.GONE);
    }

    /**
     * Same restart-the-timer pattern as showAccountAlert, for the code field.
     */
    private void showCodeAlert(int msgId) {

        String msg = getString(msgId);
        handler.removeCallbacks(hideCodeAlertTask);
        cgCodeAlert.setVisibility(View.VISIBLE);
        TextFormatUtils.setText(tvCodeAlert, msg);
        handler.postDelayed(hideCodeAlertTask, alertDismissTime);
    }

    private void hideCodeAlert() {
        if (cgCodeAlert != null) cgCodeAlert.setVisibility(View.GONE);
    }


    /**
     * Codes 1104 and 1103 appear inline under the account field. Other failures use a toast with
     * the server message, or sts_12011 when that is empty.
     */
    private void handleGetCodeError(ApiResult r) {
        int msg;
        if (r.code == 1104) {
            msg = R.string.sts_12042;
            showAccountAlert(msg);
        } else if (r.code == 1103) {
            msg = R.string.sts_12040;
            showAccountAlert(msg);
        } else {
            //提示返回的错误信息
            if (!TextUtils.isEmpty(r.message)) {
                showToast(r.message);
            } else {
                showToast(R.string.sts_12011);
            }
        }
    }

    /**
     * Only blocks clicks; the countdown's start listener changes the look.
     */
    private void disableGetCode() {
        btnGetCode.setClickable(false);
    }

    /**
     * Restores clickability, the default label, and the background and text colour of the current
     * theme.
     */
    private void resetGetCodeButton() {
        btnGetCode.setClickable(true);

        TextFormatUtils.setText(btnGetCode, getResources().getString(R.string.sts_12010));

        boolean baby = BaseApplication.instance.appConfig.isBabyTheme();

        if (baby) {
            btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_register_get_code_baby));
            btnGetCode.setTextColor(babyColor);
        } else {
            btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_login_et));
            btnGetCode.setTextColor(defColor);
        }
    }

    private void setRegisterEnabled(boolean clickable) {
        btnRegisterOne.setClickable(clickable);
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending task on handler, including the account
     * and code alert hides, before scheduling this alert's own hide.
     */
    private void showAlert(String msg) {
        handler.removeCallbacksAndMessages(null);
        cgAlert.setVisibility(View.VISIBLE);
        TextFormatUtils.setText(tvAlert, msg);
        handler.postDelayed(() -> hideAlertTimer(), alertDismissTime);
    }

    private void hideAlertTimer() {
        if (cgAlert != null) cgAlert.setVisibility(View.GONE);
    }

    private void hideAlert() {
        if (cgAlert != null) cgAlert.setVisibility(View.GONE);
    }

    /**
     * Clears all pending handler tasks in the same way as showAlert, then shows the
     * repeat-password alert and schedules its hide.
     */
    private void showPwsResAlert(String msg) {
        handler.removeCallbacksAndMessages(null);
        cgPwsResAlert.setVisibility(View.VISIBLE);
        TextFormatUtils.setText(tvPwsResAlert, msg);
        handler.postDelayed(() -> hidePwsResAlertTimer(), alertDismissTime);
    }

    private void hidePwsResAlertTimer() {
        if (cgPwsResAlert != null) cgPwsResAlert.setVisibility(View.GONE);
    }

    private void hidePwsResAlert() {
        if (cgPwsResAlert != null) cgPwsResAlert.setVisibility(View.GONE);
    }

    /**
     * Prefers BaseActivity2's own toast when the host is one, and falls back to a plain short
     * Toast otherwise.
     */
    private void showToast(int msgId) {

        if (activity instanceof BaseActivity2) {
            BaseActivity2 ba = (BaseActivity2) activity;
            ba.showToast(msgId);
        } else {
            Toast.makeText(activity, getString(msgId), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * String variant of the toast, used for messages that come from the server.
     */
    private void showToast(String msg) {
        if (activity instanceof BaseActivity2) {
            BaseActivity2 ba = (BaseActivity2) activity;
            ba.showToast(msg);
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    /**
     * Styles the Get Code and Register buttons for the current theme. updateAgreementState later
     * resets the Register background.
     */
    private void resetViews() {
        updateToolbar();
        resetGetCodeButton();
        if (BaseApplication.instance.appConfig.isBabyTheme()) {
            btnRegisterOne.setBackground(getResources().getDrawable(R.drawable.shape_login_btn_baby));
        } else {
            btnRegisterOne.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
        }
    }

    /**
     * Reverses showProgress, letting the user submit again after a failure.
     */
    private void hideProgress() {
        btnRegisterOne.setClickable(true);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Applies the micro-library title style only when hosted in a MicroLibActivity; the title
     * background is always white.
     */
    private void updateToolbar() {
        boolean microLib = activity instanceof MicroLibActivity;
        if (microLib) {
            int style = ((MicroLibActivity) activity).getStyle();
            pft.setMicroLibStyle(microLib, style);
        }
        pft.setTitleBackgroundColor(ColorUtils.getColor(com.luck.picture.lib.R.color.white));
    }

    /**
     * Keeps the layout's own label text when no password tip is configured.
     */
    private void showLabel() {
        if (!TextUtils.isEmpty(TextFormatUtils.getPwdTip())) {
            tvLabel.setText(TextFormatUtils.getPwdTip());
        }
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        countdownAnimator.cancel();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * The icon reflects agreementChecked. Each call also re-enables the Register button, and the
     * link colours follow the theme.
     */
    private void updateAgreementState() {
        ivAgreement.setImageResource(agreementChecked ? R.mipmap.ic_pay_selected_v2 : R.mipmap.ic_login_normal);
        btnRegisterOne.setBackground(getResources().getDrawable(R.drawable.shape_login_btn));
        btnRegisterOne.setClickable(true);
        if (BaseApplication.instance.appConfig.isBabyTheme()) {
            tvAgreement.setTextColor(babyColor);
            tvPrivacy.setTextColor(babyColor);
        } else {
            tvAgreement.setTextColor(defColor);
            tvPrivacy.setTextColor(defColor);
        }
    }
}
