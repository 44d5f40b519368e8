/*
 * Connects RechargeFragmentV2's bound fields and click methods to the inflated layout. The
 * constructor looks up each id in the root view, fails with an error naming the field or method
 * when a view is missing, and casts typed fields to their declared classes. Every clickable view
 * gets a debouncing listener that forwards to the fragment method, and the binding keeps its own
 * reference to that view. unbind clears the fragment's fields, detaches those listeners and drops
 * the references, so it can run only once.
 */
package com.bravano.vvportal.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.domainname.portal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.customview.PopupFragmentTitle;

public class RechargeFragmentV2_ViewBinding implements Unbinder {
    /**
     * One field per clickable view, kept only so unbind can remove its listener; views that are
     * only looked up are not stored here.
     */
    private View alipayView;
    private View aliPayIconView;
    private View aliPayNameView;
    private View aliPayStatusView;
    private View gustPayView;
    private View includePayView;
    private View loginBuyView;
    private View payBtnView;
    private View payMarskView;
    /**
     * The fragment being bound; it becomes null in unbind, which makes a second unbind throw.
     */
    private RechargeFragmentV2 target;
    private View wxPayIconView;
    private View wxPayNameView;
    private View wxPayStatusView;
    private View wxView;

    public RechargeFragmentV2_ViewBinding(final RechargeFragmentV2 rechargeFragment, View source) {
        this.target = rechargeFragment;
        // Plain lookups: each throws with the quoted field name if the id is not in the layout,
        // and fails if the view is not of the requested class.
        rechargeFragment.pft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pft_recharge_frag, "field 'pft'", PopupFragmentTitle.class);
        rechargeFragment.srl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.srl_recharge, "field 'srl'", SmartRefreshLayout.class);
        rechargeFragment.rv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.group_recharge_price, "field 'rv'", RecyclerView.class);
        rechargeFragment.tvRecharge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_recharge_wallet, "field 'tvRecharge'", TextView.class);
        rechargeFragment.tvWalletTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wallet_title, "field 'tvWalletTitle'", TextView.class);
        // This view is both a field and a click target, so it is found once, cast for the field
        // and remembered in loginBuyView for unbind.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_rechrge_pay, "field 'btnLoginBuy' and method 'onPayClick'");
        rechargeFragment.btnLoginBuy = butterknife.internal.Utils.castView(view, R.id.tv_rechrge_pay, "field 'btnLoginBuy'", TextView.class);
        this.loginBuyView = view;
        // Each DebouncingOnClickListener drops a click that arrives right after another one, then
        // calls the fragment method.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                rechargeFragment.onPayClick();
            }
        });
        rechargeFragment.tvTips = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_recharge_pay_tips, "field 'tvTips'", TextView.class);
        View view2 = butterknife.internal.Utils.findRequiredView(source, R.id.view_pay_wx, "field 'btnWx' and method 'onWXPayClick'");
        // btnWx is declared as a plain View, so no cast is needed.
        rechargeFragment.btnWx = view2;
        this.wxView = view2;
        view2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                rechargeFragment.onWXPayClick(view3);
            }
        });
        // Alipay can be chosen from four views: view_pay_alipay, select_pay, iv_alipay and
        // tv_pay_alipay_name, and each one forwards the tapped view to onAliPayClick.
        View view3 = butterknife.internal.Utils.findRequiredView(source, R.id.view_pay_alipay, "field 'btnAlipay' and method 'onAliPayClick'");
        rechargeFragment.btnAlipay = view3;
        this.alipayView = view3;
        view3.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                rechargeFragment.onAliPayClick(view4);
            }
        });
        View view4 = butterknife.internal.Utils.findRequiredView(source, R.id.select_pay, "field 'aliPayStatus' and method 'onAliPayClick'");
        rechargeFragment.aliPayStatus = butterknife.internal.Utils.castView(view4, R.id.select_pay, "field 'aliPayStatus'", ImageView.class);
        this.aliPayStatusView = view4;
        view4.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view5) {
                rechargeFragment.onAliPayClick(view5);
            }
        });
        // WeChat likewise has four click targets, and all of them forward the tapped view to
        // onWXPayClick.
        View view5 = butterknife.internal.Utils.findRequiredView(source, R.id.select_wx, "field 'wxPayStatus' and method 'onWXPayClick'");
        rechargeFragment.wxPayStatus = butterknife.internal.Utils.castView(view5, R.id.select_wx, "field 'wxPayStatus'", ImageView.class);
        this.wxPayStatusView = view5;
        view5.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                rechargeFragment.onWXPayClick(view6);
            }
        });
        rechargeFragment.tvPayTips = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_pay_tops, "field 'tvPayTips'", TextView.class);
        // On the main pay button, onLoginBuyClick decides between paying and opening login.
        View view6 = butterknife.internal.Utils.findRequiredView(source, R.id.tv_vip_pay_real, "field 'btnPay' and method 'onLoginBuyClick'");
        rechargeFragment.btnPay = butterknife.internal.Utils.castView(view6, R.id.tv_vip_pay_real, "field 'btnPay'", TextView.class);
        this.payBtnView = view6;
        view6.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view7) {
                rechargeFragment.onLoginBuyClick();
            }
        });
        // The guest button forwards to onGuestBuy, which pays without the login step.
        View view7 = butterknife.internal.Utils.findRequiredView(source, R.id.tv_vip_pay_gust, "field 'btnGustPay' and method 'onGuestBuy'");
        rechargeFragment.btnGustPay = butterknife.internal.Utils.castView(view7, R.id.tv_vip_pay_gust, "field 'btnGustPay'", TextView.class);
        this.gustPayView = view7;
        view7.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view8) {
                rechargeFragment.onGuestBuy();
            }
        });
        // payViewGroup is a ConstraintLayout Group, so the visibility the fragment sets on it
        // applies to every view the group references.
        rechargeFragment.payViewGroup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.viewgroup_pay, "field 'payViewGroup'", Group.class);
        // Tapping the mask calls onPayMarskClick, which closes the pay panel.
        View view8 = butterknife.internal.Utils.findRequiredView(source, R.id.view_pay_marsk, "field 'payMarsk' and method 'onPayMarskClick'");
        rechargeFragment.payMarsk = view8;
        this.payMarskView = view8;
        view8.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view9) {
                rechargeFragment.onPayMarskClick();
            }
        });
        rechargeFragment.payTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_pay_title, "field 'payTitle'", TextView.class);
        rechargeFragment.payPrice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_pay_item_price, "field 'payPrice'", TextView.class);
        // Bound only for its click handler; no fragment field refers to this view.
        View view9 = butterknife.internal.Utils.findRequiredView(source, R.id.include_pay_fragment, "method 'onPayViewGroupClick'");
        this.includePayView = view9;
        view9.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view10) {
                rechargeFragment.onPayViewGroupClick();
            }
        });
        // This id and the next three have no fragment field; they are looked up only to attach
        // click handlers.
        View view10 = butterknife.internal.Utils.findRequiredView(source, R.id.iv_alipay, "method 'onAliPayClick'");
        this.aliPayIconView = view10;
        view10.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view11) {
                rechargeFragment.onAliPayClick(view11);
            }
        });
        View view11 = butterknife.internal.Utils.findRequiredView(source, R.id.tv_pay_alipay_name, "method 'onAliPayClick'");
        this.aliPayNameView = view11;
        view11.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view12) {
                rechargeFragment.onAliPayClick(view12);
            }
        });
        View view12 = butterknife.internal.Utils.findRequiredView(source, R.id.iv_pay_wx, "method 'onWXPayClick'");
        this.wxPayIconView = view12;
        view12.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view13) {
                rechargeFragment.onWXPayClick(view13);
            }
        });
        View view13 = butterknife.internal.Utils.findRequiredView(source, R.id.tv_pay_wx_name, "method 'onWXPayClick'");
        this.wxPayNameView = view13;
        view13.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View view14) {
                rechargeFragment.onWXPayClick(view14);
            }
        });
    }

    @Override
    public void unbind() {
        RechargeFragmentV2 rechargeFragment = this.target;
        if (rechargeFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulls every view field, so the fragment holds no views after onDestroyView calls unbind.
        rechargeFragment.pft = null;
        rechargeFragment.srl = null;
        rechargeFragment.rv = null;
        rechargeFragment.tvRecharge = null;
        rechargeFragment.tvWalletTitle = null;
        rechargeFragment.btnLoginBuy = null;
        rechargeFragment.tvTips = null;
        rechargeFragment.btnWx = null;
        rechargeFragment.btnAlipay = null;
        rechargeFragment.aliPayStatus = null;
        rechargeFragment.wxPayStatus = null;
        rechargeFragment.tvPayTips = null;
        rechargeFragment.btnPay = null;
        rechargeFragment.btnGustPay = null;
        rechargeFragment.payViewGroup = null;
        rechargeFragment.payMarsk = null;
        rechargeFragment.payTitle = null;
        rechargeFragment.payPrice = null;
        // Each listener is removed before its reference is dropped, so the views no longer call
        // into the fragment.
        this.loginBuyView.setOnClickListener(null);
        this.loginBuyView = null;
        this.wxView.setOnClickListener(null);
        this.wxView = null;
        this.alipayView.setOnClickListener(null);
        this.alipayView = null;
        this.aliPayStatusView.setOnClickListener(null);
        this.aliPayStatusView = null;
        this.wxPayStatusView.setOnClickListener(null);
        this.wxPayStatusView = null;
        this.payBtnView.setOnClickListener(null);
        this.payBtnView = null;
        this.gustPayView.setOnClickListener(null);
        this.gustPayView = null;
        this.payMarskView.setOnClickListener(null);
        this.payMarskView = null;
        // includePayView loses its listener too, even though its handler does nothing.
        this.includePayView.setOnClickListener(null);
        this.includePayView = null;
        this.aliPayIconView.setOnClickListener(null);
        this.aliPayIconView = null;
        this.aliPayNameView.setOnClickListener(null);
        this.aliPayNameView = null;
        this.wxPayIconView.setOnClickListener(null);
        this.wxPayIconView = null;
        this.wxPayNameView.setOnClickListener(null);
        this.wxPayNameView = null;
    }
}
