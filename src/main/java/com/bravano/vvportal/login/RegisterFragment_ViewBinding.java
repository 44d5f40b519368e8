package com.bravano.vvportal.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import colors.ColorResolver;

import bindutil.ClickListener;
import bindutil.ViewFinder;

/**
 * Binds the views, click handlers, colors and resource values of a RegisterFragment from its
 * inflated layout, and undoes the view and listener bindings in unbind.
 */
public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  private View viewRegister;

  private View viewCheckAgreement;

  private View viewAgreement;

  private View viewPrivacy;

  private View viewGetCode;

  private View viewSkipBindPhone;

  private View viewPwdEyes;

  /**
   * Every lookup is required, so a layout without one of these ids fails here instead of leaving a
   * null field; the quoted description names the field or method in that failure.
   */
  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    Context context = source.getContext();
    Resources res = context.getResources();
    target.containerLogin = ViewFinder.findRequiredViewAsType(source, R.id.container_login_register_one, "field 'containerLogin'", ConstraintLayout.class);
    target.groupContent = ViewFinder.findRequiredView(source, R.id.group_register_one_content, "field 'groupContent'");
    target.pwdTipsStr = ViewFinder.findRequiredViewAsType(source, R.id.tv_register_two_label, "field 'pwdTipsStr'", TextView.class);
    target.etAccount = ViewFinder.findRequiredViewAsType(source, R.id.et_register_account, "field 'etAccount'", EditText.class);
    target.etCode = ViewFinder.findRequiredViewAsType(source, R.id.et_register_code, "field 'etCode'", EditText.class);
    // One lookup serves both the field and the click method; the view is kept in viewRegister so
    // unbind can detach its listener.
    view = ViewFinder.findRequiredView(source, R.id.btn_register_register, "field 'btnRegisterOne' and method 'onRegisterClick'");
    target.btnRegisterOne = ViewFinder.castView(view, R.id.btn_register_register, "field 'btnRegisterOne'", TextView.class);
    viewRegister = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    // Fields without a click method are looked up once with the type check folded into the same
    // call.
    target.pft = ViewFinder.findRequiredViewAsType(source, R.id.pft_register_one, "field 'pft'", PopupFragmentTitle.class);
    target.groupAgreement = ViewFinder.findRequiredViewAsType(source, R.id.group_register_agreement, "field 'groupAgreement'", Group.class);
    view = ViewFinder.findRequiredView(source, R.id.iv_register_agreement, "field 'ivAgreement' and method 'onCheckAgreementClick'");
    target.ivAgreement = ViewFinder.castView(view, R.id.iv_register_agreement, "field 'ivAgreement'", ImageView.class);
    viewCheckAgreement = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckAgreementClick();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_register_user_agreement, "field 'tvAgreement' and method 'onAgreementClick'");
    target.tvAgreement = ViewFinder.castView(view, R.id.tv_register_user_agreement, "field 'tvAgreement'", TextView.class);
    viewAgreement = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreementClick();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_register_user_privacy, "field 'tvPrivacy' and method 'onPrivacyClick'");
    target.tvPrivacy = ViewFinder.castView(view, R.id.tv_register_user_privacy, "field 'tvPrivacy'", TextView.class);
    viewPrivacy = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick();
      }
    });
    target.cgAccountAlert = ViewFinder.findRequiredViewAsType(source, R.id.cg_register_one_account_alert, "field 'cgAccountAlert'", Group.class);
    target.cgCodeAlert = ViewFinder.findRequiredViewAsType(source, R.id.cg_register_one_code_alert, "field 'cgCodeAlert'", Group.class);
    target.cgPwdAlert = ViewFinder.findRequiredViewAsType(source, R.id.cg_register_pwd_alert, "field 'cgPwdAlert'", Group.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_register_get_code, "field 'btnGetCode' and method 'onGetCodeClick'");
    target.btnGetCode = ViewFinder.castView(view, R.id.tv_register_get_code, "field 'btnGetCode'", TextView.class);
    viewGetCode = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetCodeClick();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.btn_register_skip_bind_phone, "field 'btnSkipBindPhone' and method 'onSkipBindPhone'");
    target.btnSkipBindPhone = ViewFinder.castView(view, R.id.btn_register_skip_bind_phone, "field 'btnSkipBindPhone'", TextView.class);
    viewSkipBindPhone = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipBindPhone();
      }
    });
    target.tv_GiftTips = ViewFinder.findRequiredViewAsType(source, R.id.tv_register_gift_tips, "field 'tv_GiftTips'", TextView.class);
    target.etPwd = ViewFinder.findRequiredViewAsType(source, R.id.et_register_pwd, "field 'etPwd'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.iv_register_pwd_eyes, "field 'ivPwdEyes' and method 'onPwdEyesClick'");
    target.ivPwdEyes = ViewFinder.castView(view, R.id.iv_register_pwd_eyes, "field 'ivPwdEyes'", ImageView.class);
    viewPwdEyes = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPwdEyesClick();
      }
    });
    target.tvPwdAlert = ViewFinder.findRequiredViewAsType(source, R.id.tv_register_pwd_alert, "field 'tvPwdAlert'", TextView.class);
    target.tvCodeAlert = ViewFinder.findRequiredViewAsType(source, R.id.tv_register_one_code_alert, "field 'tvCodeAlert'", TextView.class);
    target.tvAccountAlert = ViewFinder.findRequiredViewAsType(source, R.id.tv_register_one_account_alert, "field 'tvAccountAlert'", TextView.class);
    target.progressView = ViewFinder.findRequiredView(source, R.id.group_pro, "field 'progressView'");
    // Colors and resource values are resolved here from the source view's context, so they are
    // ready before the fragment reads them; unbind leaves them set since they hold no view
    // reference.
    target.babyColor = ColorResolver.getColor(context, R.color.baby_color);
    target.defColor = ColorResolver.getColor(context, R.color.login_agree_textcolor);
    target.disableColor = ColorResolver.getColor(context, R.color.c_bcbcbc);
    target.alertDismissTime = res.getInteger(R.integer.alert_dismiss_time);
    target.getCodeStr = res.getString(R.string.sts_12017);
  }

  /**
   * Calling unbind a second time throws, because target is cleared on the first call.
   */
  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the guard above trips even if a later step throws.
    this.target = null;

    target.containerLogin = null;
    target.groupContent = null;
    target.pwdTipsStr = null;
    target.etAccount = null;
    target.etCode = null;
    target.btnRegisterOne = null;
    target.pft = null;
    target.groupAgreement = null;
    target.ivAgreement = null;
    target.tvAgreement = null;
    target.tvPrivacy = null;
    target.cgAccountAlert = null;
    target.cgCodeAlert = null;
    target.cgPwdAlert = null;
    target.btnGetCode = null;
    target.btnSkipBindPhone = null;
    target.tv_GiftTips = null;
    target.etPwd = null;
    target.ivPwdEyes = null;
    target.tvPwdAlert = null;
    target.tvCodeAlert = null;
    target.tvAccountAlert = null;
    target.progressView = null;

    // Listeners are removed from the views themselves, since each anonymous listener holds the
    // fragment and would keep it alive through the view.
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewCheckAgreement.setOnClickListener(null);
    viewCheckAgreement = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewSkipBindPhone.setOnClickListener(null);
    viewSkipBindPhone = null;
    viewPwdEyes.setOnClickListener(null);
    viewPwdEyes = null;
  }
}
