/*
 * Connects a RegisterFragment to its inflated layout. The constructor looks up each view by id and
 * stores it in the fragment's fields. It attaches click listeners that forward to the fragment's
 * handler methods, and it copies colors, an integer and a string from resources into the fragment.
 * The seven clickable views are also kept in this object's own fields so that unbind can detach
 * their listeners later. unbind works once: afterwards the fragment's view fields are null and no
 * clicks reach it, and a second call throws.
 */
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

import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private RegisterFragment target;

  /**
   * This field and the six view fields below hold the clickable views only so that unbind can
   * remove their listeners; nothing else here reads them.
   */
  private View viewRegister;

  private View viewCheckAgreement;

  private View viewAgreement;

  private View viewPrivacy;

  private View viewGetCode;

  private View viewSkipBindPhone;

  private View viewPwdEyes;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // The context and resources of source are used only for the color, integer and string lookups
    // at the end of the constructor.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.containerLogin = Utils.findRequiredViewAsType(source, R.id.container_login_register_one, "field 'containerLogin'", ConstraintLayout.class);
    target.groupContent = Utils.findRequiredView(source, R.id.group_register_one_content, "field 'groupContent'");
    target.pwdTipsStr = Utils.findRequiredViewAsType(source, R.id.tv_register_two_label, "field 'pwdTipsStr'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_register_account, "field 'etAccount'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'etCode'", EditText.class);
    // A view that is both a field and a click target is found once, cast for the fragment field,
    // and kept untyped here for unbind.
    view = Utils.findRequiredView(source, R.id.btn_register_register, "field 'btnRegisterOne' and method 'onRegisterClick'");
    target.btnRegisterOne = Utils.castView(view, R.id.btn_register_register, "field 'btnRegisterOne'", TextView.class);
    viewRegister = view;
    // DebouncingOnClickListener drops a click that arrives while a previous one is still being
    // handled, so a fast double tap runs onRegisterClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    target.pft = Utils.findRequiredViewAsType(source, R.id.pft_register_one, "field 'pft'", PopupFragmentTitle.class);
    target.groupAgreement = Utils.findRequiredViewAsType(source, R.id.group_register_agreement, "field 'groupAgreement'", Group.class);
    view = Utils.findRequiredView(source, R.id.iv_register_agreement, "field 'ivAgreement' and method 'onCheckAgreementClick'");
    target.ivAgreement = Utils.castView(view, R.id.iv_register_agreement, "field 'ivAgreement'", ImageView.class);
    viewCheckAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckAgreementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_user_agreement, "field 'tvAgreement' and method 'onAgreementClick'");
    target.tvAgreement = Utils.castView(view, R.id.tv_register_user_agreement, "field 'tvAgreement'", TextView.class);
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_user_privacy, "field 'tvPrivacy' and method 'onPrivacyClick'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_register_user_privacy, "field 'tvPrivacy'", TextView.class);
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick();
      }
    });
    target.cgAccountAlert = Utils.findRequiredViewAsType(source, R.id.cg_register_one_account_alert, "field 'cgAccountAlert'", Group.class);
    target.cgCodeAlert = Utils.findRequiredViewAsType(source, R.id.cg_register_one_code_alert, "field 'cgCodeAlert'", Group.class);
    target.cgPwdAlert = Utils.findRequiredViewAsType(source, R.id.cg_register_pwd_alert, "field 'cgPwdAlert'", Group.class);
    view = Utils.findRequiredView(source, R.id.tv_register_get_code, "field 'btnGetCode' and method 'onGetCodeClick'");
    target.btnGetCode = Utils.castView(view, R.id.tv_register_get_code, "field 'btnGetCode'", TextView.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register_skip_bind_phone, "field 'btnSkipBindPhone' and method 'onSkipBindPhone'");
    target.btnSkipBindPhone = Utils.castView(view, R.id.btn_register_skip_bind_phone, "field 'btnSkipBindPhone'", TextView.class);
    viewSkipBindPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipBindPhone();
      }
    });
    target.tv_GiftTips = Utils.findRequiredViewAsType(source, R.id.tv_register_gift_tips, "field 'tv_GiftTips'", TextView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_register_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_register_pwd_eyes, "field 'ivPwdEyes' and method 'onPwdEyesClick'");
    target.ivPwdEyes = Utils.castView(view, R.id.iv_register_pwd_eyes, "field 'ivPwdEyes'", ImageView.class);
    viewPwdEyes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPwdEyesClick();
      }
    });
    target.tvPwdAlert = Utils.findRequiredViewAsType(source, R.id.tv_register_pwd_alert, "field 'tvPwdAlert'", TextView.class);
    target.tvCodeAlert = Utils.findRequiredViewAsType(source, R.id.tv_register_one_code_alert, "field 'tvCodeAlert'", TextView.class);
    target.tvAccountAlert = Utils.findRequiredViewAsType(source, R.id.tv_register_one_account_alert, "field 'tvAccountAlert'", TextView.class);
    // progressView is bound as a plain View, so no type check is made for it.
    target.progressView = Utils.findRequiredView(source, R.id.group_pro, "field 'progressView'");
    // These resource values are resolved once, at bind time, and stored as plain values; they stay
    // as read here unless the fragment reassigns them.
    target.babyColor = ContextCompat.getColor(context, R.color.baby_color);
    target.defColor = ContextCompat.getColor(context, R.color.login_agree_textcolor);
    target.disableColor = ContextCompat.getColor(context, R.color.c_bcbcbc);
    target.alertDismissTime = res.getInteger(R.integer.alert_dismiss_time);
    target.getCodeStr = res.getString(R.string.sts_12017);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before anything else, so a second unbind reaches
    // the null check and throws IllegalStateException.
    RegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields drops its references to the layout, and fragment code
    // that reads them after unbind sees null. The color, integer and string fields set at the end
    // of the constructor are left untouched.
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

    // Each anonymous listener captures target, so removing the listeners breaks the link from the
    // views back to the fragment.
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
