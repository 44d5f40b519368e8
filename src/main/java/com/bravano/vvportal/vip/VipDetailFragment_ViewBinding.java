/*
 * Connects VipDetailFragment to its view tree: each field gets the view found by id in source.
 * Seven of those views also get click listeners that forward to the fragment's handler methods.
 * The clickable views are kept in private fields so unbind can detach their listeners after
 * nulling the fragment's view fields. unbind may run once, and a second call throws.
 */
package com.bravano.vvportal.vip;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VipDetailFragment_ViewBinding implements Unbinder {
    private VipDetailFragment target;

    /**
     * These are held only so unbind can remove the listeners set in the constructor; the fragment
     * fields point at the same views, cast to their types.
     */
    private View payView;
    private View agreeView;
    private View agreementView;
    private View privacyView;
    private View privacyPolicyView;
    private View moreTextView;
    private View moreIconView;

    /**
     * target is final because the anonymous listeners capture it and call its methods for as long
     * as they stay attached.
     */
    public VipDetailFragment_ViewBinding(final VipDetailFragment target, View source) {
        this.target = target;

        target.pft = Utils.findRequiredViewAsType(source, R.id.pft_vip_center, "field 'pft'", PopupFragmentTitle.class);
        target.tv_userName = Utils.findRequiredViewAsType(source, R.id.tv_personal_user_name, "field 'tv_userName'", TextView.class);
        target.imageview_userLogo = Utils.findRequiredViewAsType(source, R.id.iv_personal_user_logo, "field 'imageview_userLogo'", CircleImageView.class);
        target.tv_user_vip_status = Utils.findRequiredViewAsType(source, R.id.tv_personal_user_vip_status, "field 'tv_user_vip_status'", TextView.class);
        target.view_vip = Utils.findRequiredViewAsType(source, R.id.container_vip_goods, "field 'view_vip'", ViewGroup.class);
        target.recyclerView_goods = Utils.findRequiredViewAsType(source, R.id.rv_vip_goods, "field 'recyclerView_goods'", RecyclerView.class);
        target.tv_giftTitle = Utils.findRequiredViewAsType(source, R.id.tv_send_title, "field 'tv_giftTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview_vip_equity, "field 'webView'", WebView.class);
        target.tv_pay_auto_tips = Utils.findRequiredViewAsType(source, R.id.tv_vip_auto_renew, "field 'tv_pay_auto_tips'", TextView.class);

        // The view is looked up once as a plain View and then cast for the field, so one lookup
        // serves both the field and the click listener. The description names both in
        // ButterKnife's error if the id is missing.
        payView = Utils.findRequiredView(source, R.id.tv_vip_pay, "field 'btn_pay' and method 'onPayClick'");
        target.btn_pay = Utils.castView(payView, R.id.tv_vip_pay, "field 'btn_pay'", TextView.class);
        // The debouncing listener drops any click, on any debounced view, that arrives before the
        // re-enable it posted on the main thread has run, so a fast double tap does not call
        // onPayClick twice.
        payView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPayClick();
            }
        });

        // This view is cast to ImageView, so a layout that puts another view type under this id
        // fails at castView.
        agreeView = Utils.findRequiredView(source, R.id.cb_vip_agree, "field 'cb_agree' and method 'onAgreementCheckBoxClick'");
        target.cb_agree = Utils.castView(agreeView, R.id.cb_vip_agree, "field 'cb_agree'", ImageView.class);
        agreeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgreementCheckBoxClick();
            }
        });

        // Clicks on the agreement text go to onAutoRenewClick, not to a method named after the
        // agreement.
        agreementView = Utils.findRequiredView(source, R.id.tv_vip_agreement, "field 'tv_agreement' and method 'onAutoRenewClick'");
        target.tv_agreement = Utils.castView(agreementView, R.id.tv_vip_agreement, "field 'tv_agreement'", TextView.class);
        agreementView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAutoRenewClick();
            }
        });

        // The privacy view calls onAgreementClick, while the privacy-policy view below calls
        // onPrivacyClick; fields and handlers are paired exactly as written here.
        privacyView = Utils.findRequiredView(source, R.id.tv_vip_agreement_privacy, "field 'tv_privacy' and method 'onAgreementClick'");
        target.tv_privacy = Utils.castView(privacyView, R.id.tv_vip_agreement_privacy, "field 'tv_privacy'", TextView.class);
        privacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAgreementClick();
            }
        });

        privacyPolicyView = Utils.findRequiredView(source, R.id.tv_vip_agreement_privacy_policy, "field 'tv_privacy_policy' and method 'onPrivacyClick'");
        target.tv_privacy_policy = Utils.castView(privacyPolicyView, R.id.tv_vip_agreement_privacy_policy, "field 'tv_privacy_policy'", TextView.class);
        privacyPolicyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyClick();
            }
        });

        // This is a ConstraintLayout Group, so the fragment can show or hide all the views it
        // references through this one field.
        target.vg_choose_gift = Utils.findRequiredViewAsType(source, R.id.vg_choose_gift, "field 'vg_choose_gift'", Group.class);
        // The text and the icon both route to onMoreClick, giving two tap targets for the same
        // action.
        moreTextView = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onMoreClick'");
        target.tvMore = Utils.castView(moreTextView, R.id.tv_more, "field 'tvMore'", TextView.class);
        moreTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClick();
            }
        });

        moreIconView = Utils.findRequiredView(source, R.id.icon_more, "field 'iconMore' and method 'onMoreClick'");
        target.iconMore = Utils.castView(moreIconView, R.id.icon_more, "field 'iconMore'", ImageView.class);
        moreIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClick();
            }
        });

        // The remaining fields are plain lookups with no listeners; the loading overlay is typed
        // as ConstraintLayout, so changing that view's type in the layout breaks the cast.
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.view_loading, "field 'loadingView'", ConstraintLayout.class);
        target.tv_vip_tips = Utils.findRequiredViewAsType(source, R.id.tv_personal_user_vip_status_tips, "field 'tv_vip_tips'", TextView.class);
        target.tv_vip_hello_tips = Utils.findRequiredViewAsType(source, R.id.tv_vip_hello_str, "field 'tv_vip_hello_tips'", TextView.class);
        target.tv_choose_gift_tips = Utils.findRequiredViewAsType(source, R.id.tv_choose_gift_tips, "field 'tv_choose_gift_tips'", TextView.class);
    }

    @Override
    public void unbind() {
        // A local copy lets the field be cleared first, so a repeated unbind meets null and throws
        // before touching any view.
        VipDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pft = null;
        target.tv_userName = null;
        target.imageview_userLogo = null;
        target.tv_user_vip_status = null;
        target.view_vip = null;
        target.recyclerView_goods = null;
        target.tv_giftTitle = null;
        target.webView = null;
        target.tv_pay_auto_tips = null;
        target.btn_pay = null;
        target.cb_agree = null;
        target.tv_agreement = null;
        target.tv_privacy = null;
        target.tv_privacy_policy = null;
        target.vg_choose_gift = null;
        target.tvMore = null;
        target.iconMore = null;
        target.loadingView = null;
        target.tv_vip_tips = null;
        target.tv_vip_hello_tips = null;
        target.tv_choose_gift_tips = null;

        // Detaching each listener drops its captured reference to the fragment, so clicks after
        // unbind no longer reach the handlers.
        payView.setOnClickListener(null);
        payView = null;
        agreeView.setOnClickListener(null);
        agreeView = null;
        agreementView.setOnClickListener(null);
        agreementView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        moreTextView.setOnClickListener(null);
        moreTextView = null;
        moreIconView.setOnClickListener(null);
        moreIconView = null;
    }
}
