/*
 * Connects a ForgetPwdFragment to its inflated layout. The constructor finds each required child
 * view by resource id, stores it in the fragment's fields and attaches debounced click listeners
 * that call the fragment's handler methods. It also reads colors, an integer and a string from
 * resources into the fragment. Views that carry listeners are also kept in this object's own
 * fields, so unbind can detach those listeners later. Call the constructor once the layout exists
 * and unbind once afterwards, because a second unbind throws IllegalStateException.
 */
package com.bravano.vvportal.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implements Unbinder so the fragment can drop every view reference and click listener it received
 * through one unbind call.
 */
public class ForgetPwdFragment_ViewBinding implements Unbinder {

  /**
   * Stays non-null from construction until unbind, and unbind treats null here as the sign that
   * bindings were already cleared.
   */
  private ForgetPwdFragment target;

  /**
   * These fields keep the clickable views so unbind can still remove their listeners after it has
   * nulled the fragment's own fields that point at the same views.
   */
  private View registerClickView;
  private View agreementCheckView;
  private View userAgreementView;
  private View privacyView;
  private View getCodeView;
  private View pwdEyesView;
  private View pwdResEyesView;

  /**
   * view is the root of the fragment's layout. Each findRequiredView or findRequiredViewAsType
   * call throws if its id is missing or the view has the wrong type, so the layout must contain
   * every id used below.
   */
  public ForgetPwdFragment_ViewBinding(final ForgetPwdFragment target, View view) {
    this.target = target;

    target.containerLogin =
      Utils.findRequiredViewAsType(
        view, R.id.container_login_register_one, "field 'containerLogin'",
        ConstraintLayout.class
      );
    target.groupContent =
      Utils.findRequiredView(view, R.id.group_register_one_content, "field 'groupContent'");
    target.pft =
      Utils.findRequiredViewAsType(view, R.id.pft_register_one, "field 'pft'", PopupFragmentTitle.class);

    // The description names both the field and the handler, so a missing view reports both in the
    // exception message.
    View view2 = Utils.findRequiredView(
      view, R.id.btn_register_register,
      "field 'btnRegisterOne' and method 'onRegisterClick'"
    );
    // castView checks that the found view is a TextView, and a different widget class at this id
    // throws instead of being assigned.
    target.btnRegisterOne =
      Utils.castView(view2, R.id.btn_register_register, "field 'btnRegisterOne'", TextView.class);
    registerClickView = view2;
    // DebouncingOnClickListener ignores clicks that arrive before the previous debounced click has
    // been handled, so a quick double tap calls onRegisterClick only once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the final target parameter, so the view holds a
        // reference to the fragment until unbind clears the listener.
        target.onRegisterClick();
      }
    });

    target.groupAgreement = Utils.findRequiredViewAsType(
      view, R.id.group_register_agreement, "field 'groupAgreement'",
      Group.class
    );
    target.etAccount =
      Utils.findRequiredViewAsType(view, R.id.et_register_account, "field 'etAccount'", EditText.class);

    View view3 = Utils.findRequiredView(
      view, R.id.iv_register_agreement,
      "field 'ivAgreement' and method 'onCheckAgreementClick'"
    );
    target.ivAgreement =
      Utils.castView(view3, R.id.iv_register_agreement, "field 'ivAgreement'", ImageView.class);
    agreementCheckView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckAgreementClick();
      }
    });

    View view4 = Utils.findRequiredView(
      view, R.id.tv_register_user_agreement,
      "field 'tvAgreement' and method 'onAgreementClick'"
    );
    target.tvAgreement =
      Utils.castView(view4, R.id.tv_register_user_agreement, "field 'tvAgreement'", TextView.class);
    userAgreementView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgreementClick();
      }
    });

    View view5 = Utils.findRequiredView(
      view, R.id.tv_register_user_privacy,
      "field 'tvPrivacy' and method 'onPrivacyClick'"
    );
    target.tvPrivacy =
      Utils.castView(view5, R.id.tv_register_user_privacy, "field 'tvPrivacy'", TextView.class);
    privacyView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyClick();
      }
    });

    target.cgAccountAlert = Utils.findRequiredViewAsType(
      view, R.id.cg_register_one_account_alert, "field 'cgAccountAlert'", Group.class
    );
    target.cgCodeAlert = Utils.findRequiredViewAsType(
      view, R.id.cg_register_one_code_alert, "field 'cgCodeAlert'",
      Group.class
    );

    View view6 = Utils.findRequiredView(
      view, R.id.tv_register_get_code,
      "field 'btnGetCode' and method 'onGetCodeClick'"
    );
    target.btnGetCode =
      Utils.castView(view6, R.id.tv_register_get_code, "field 'btnGetCode'", TextView.class);
    getCodeView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetCodeClick();
      }
    });

    target.tvAccountAlert = Utils.findRequiredViewAsType(
      view, R.id.tv_register_one_account_alert, "field 'tvAccountAlert'",
      TextView.class
    );

    target.etCode = Utils.findRequiredViewAsType(view, R.id.et_register_code, "field 'etCode'", EditText.class);

    // Field and handler names are used exactly as the fragment declares them, because the
    // description strings only feed error messages.
    View view7 = Utils.findRequiredView(
      view, R.id.iv_register_pwd_eyes,
      "field 'iv_eyes_pwd' and method 'onPwdEyesClick'"
    );
    target.iv_eyes_pwd =
      Utils.castView(view7, R.id.iv_register_pwd_eyes, "field 'iv_eyes_pwd'", ImageView.class);
    pwdEyesView = view7;
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPwdEyesClick();
      }
    });

    // This second eye icon gets its own handler, onPwdResEyesClick, which is separate from
    // onPwdEyesClick.
    View view8 = Utils.findRequiredView(
      view, R.id.iv_forger_pwd_eyes_new,
      "field 'iv_eyes_pwd_res' and method 'onPwdResEyesClick'"
    );
    target.iv_eyes_pwd_res =
      Utils.castView(view8, R.id.iv_forger_pwd_eyes_new, "field 'iv_eyes_pwd_res'", ImageView.class);
    pwdResEyesView = view8;
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPwdResEyesClick();
      }
    });

    target.tvCodeAlert = Utils.findRequiredViewAsType(
      view, R.id.tv_register_one_code_alert, "field 'tvCodeAlert'",
      TextView.class
    );
    // etPwd and etPwdRepeat are checked only as TextView. An EditText in the layout passes this
    // check because EditText extends TextView.
    target.etPwd =
      Utils.findRequiredViewAsType(view, R.id.et_register_pwd, "field 'etPwd'", TextView.class);
    target.etPwdRepeat =
      Utils.findRequiredViewAsType(view, R.id.et_forger_pwd_new, "field 'etPwdRepeat'", TextView.class);
    // progressView gets no type check, so any View subclass at group_pro is accepted.
    target.progressView = Utils.findRequiredView(view, R.id.group_pro, "field 'progressView'");

    target.cgPwsResAlert = Utils.findRequiredViewAsType(
      view, R.id.cg_register_pwd_alert_res, "field 'cgPwsResAlert'", Group.class
    );
    target.tvPwsResAlert = Utils.findRequiredViewAsType(
      view, R.id.tv_register_pwd_alert_res, "field 'tvPwsResAlert'",
      TextView.class
    );
    target.cgAlert =
      Utils.findRequiredViewAsType(view, R.id.cg_register_pwd_alert, "field 'cgAlert'", Group.class);
    target.tvAlert =
      Utils.findRequiredViewAsType(view, R.id.tv_register_pwd_alert, "field 'tvAlert'", TextView.class);

    target.tvLabel =
      Utils.findRequiredViewAsType(view, R.id.tv_forger_two_label, "field 'tvLabel'",
        TextView.class
      );

    // Resource values are read once, using the layout's context, so they match the configuration
    // at bind time. ContextCompat.getColor resolves colors the same way on older API levels.
    Context context = view.getContext();
    Resources resources = context.getResources();
    target.babyColor = ContextCompat.getColor(context, R.color.baby_color);
    target.defColor = ContextCompat.getColor(context, R.color.login_agree_textcolor);
    target.disableColor = ContextCompat.getColor(context, R.color.c_bcbcbc);
    // alertDismissTime is the raw integer from resources, with no unit conversion applied here.
    target.alertDismissTime = resources.getInteger(R.integer.alert_dismiss_time);
    // getCodeStr keeps the string as it was read here and does not follow a later locale change.
    target.getCodeStr = resources.getString(R.string.sts_12017);
  }

  @Override
  public void unbind() {
    // Copying the field to a local lets this.target be nulled first while the fragment is still
    // available for the clearing below.
    ForgetPwdFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails with an exception rather
    // than silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fragment's view fields lets the view tree be garbage-collected even if the
    // fragment object outlives its views.
    target.containerLogin = null;
    target.groupContent = null;
    target.pft = null;
    target.btnRegisterOne = null;
    target.groupAgreement = null;
    target.etAccount = null;
    target.ivAgreement = null;
    target.tvAgreement = null;
    target.tvPrivacy = null;
    target.cgAccountAlert = null;
    target.cgCodeAlert = null;
    target.btnGetCode = null;
    target.tvAccountAlert = null;
    target.etCode = null;
    target.iv_eyes_pwd = null;
    target.iv_eyes_pwd_res = null;
    target.tvCodeAlert = null;
    target.etPwd = null;
    target.etPwdRepeat = null;
    target.progressView = null;
    target.cgPwsResAlert = null;
    target.tvPwsResAlert = null;
    target.cgAlert = null;
    target.tvAlert = null;
    target.tvLabel = null;

    // Removing each listener breaks the link from view to fragment that the captured target
    // created. Doing this last relies on the kept view fields, not on the fragment fields nulled
    // above.
    registerClickView.setOnClickListener(null);
    registerClickView = null;
    agreementCheckView.setOnClickListener(null);
    agreementCheckView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    pwdEyesView.setOnClickListener(null);
    pwdEyesView = null;
    pwdResEyesView.setOnClickListener(null);
    pwdResEyesView = null;
  }
}
