/*
 * Looks up twelve views of a CustomPersonalHolder by id and stores them in its fields. It also
 * gives the user head button a debounced click listener that calls onUserHeadClick. The button is
 * kept in its own field so that unbind can detach its listener. Unbind nulls every field it set
 * and may be called only once.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.lihang.ShadowLayout;
import com.bravano.vvportal.customview.ArcImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomPersonalHolder_ViewBinding implements Unbinder {
  private CustomPersonalHolder target;

  /**
   * Kept only so that unbind can remove the click listener set in the constructor; the button is
   * not stored on the holder itself.
   */
  private View userHeadButton;

  public CustomPersonalHolder_ViewBinding(final CustomPersonalHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another class, so a
    // layout that drops any of these ids breaks construction.
    target.ivHeaderBg2 = Utils.findRequiredViewAsType(source, R.id.aiv_personal_header_bg, "field 'ivHeaderBg2'", ArcImageView.class);
    target.ivUserLogo2 = Utils.findRequiredViewAsType(source, R.id.iv_personal_user_logo, "field 'ivUserLogo2'", ImageView.class);
    target.tv_vip_tips_str = Utils.findRequiredViewAsType(source, R.id.tv_vip_tips_str, "field 'tv_vip_tips_str'", TextView.class);
    target.userVipLogo = Utils.findRequiredViewAsType(source, R.id.iv_personal_user_logo_vip, "field 'userVipLogo'", ImageView.class);
    target.tvUserLogo2 = Utils.findRequiredViewAsType(source, R.id.tv_personal_user_logo, "field 'tvUserLogo2'", TextView.class);
    target.tvUserLogoVip2 = Utils.findRequiredViewAsType(source, R.id.tv_personal_user_logo_vip2, "field 'tvUserLogoVip2'", TextView.class);
    target.tvUserLogoArrowNew = Utils.findRequiredViewAsType(source, R.id.iv_personal_arrow_login_new, "field 'tvUserLogoArrowNew'", ImageView.class);
    // The view with this id must be a HorizontalScrollView or a subclass of it, or the lookup
    // fails.
    target.viewPager_vip = Utils.findRequiredViewAsType(source, R.id.personal_vip_viewpager, "field 'viewPager_vip'", HorizontalScrollView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.personal_vip_linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.groupHeaderHeader = Utils.findRequiredViewAsType(source, R.id.group_personal_header_header, "field 'groupHeaderHeader'", ShadowLayout.class);
    target.loginLayout = Utils.findRequiredViewAsType(source, R.id.group_personal_header_conslayout, "field 'loginLayout'", ConstraintLayout.class);
    target.gridLayout = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridLayout'", GridLayout.class);

    View view;
    // The description string names the handler method, and it appears in the exception message if
    // the button is missing.
    view = Utils.findRequiredView(source, R.id.btn_personal_user_logo, "method 'onUserHeadClick'");
    userHeadButton = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has just handled, so a
    // quick double tap fires onUserHeadClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onUserHeadClick();
      }
    });
  }

  @Override
  public void unbind() {
    CustomPersonalHolder target = this.target;
    // A second unbind finds target already null and throws, instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBg2 = null;
    target.ivUserLogo2 = null;
    target.tv_vip_tips_str = null;
    target.userVipLogo = null;
    target.tvUserLogo2 = null;
    target.tvUserLogoVip2 = null;
    target.tvUserLogoArrowNew = null;
    target.viewPager_vip = null;
    target.linearLayout = null;
    target.groupHeaderHeader = null;
    target.loginLayout = null;
    target.gridLayout = null;

    // Detaching the listener stops a later click from calling into the holder after its fields are
    // cleared.
    userHeadButton.setOnClickListener(null);
    userHeadButton = null;
  }
}
