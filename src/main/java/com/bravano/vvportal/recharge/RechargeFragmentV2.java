/*
 * Recharge screen that loads coin options into a grid, shows the wallet balance, and lets the user
 * pick one option and a payment method before ordering. Options are fetched on the app executor
 * and applied only when onGetRechargeCoin receives a RechargeCoinsEvent; cell taps arrive as
 * RechargeCoinClickEvent and mark only the tapped option. Paying runs in stages: onPayClick opens
 * the pay panel, startPay asks PayHelper for an order, and onOrderInfoSuccess sends the returned
 * order to Alipay or WeChat. Success and failure events then update the balance, the list or the
 * error toast. EventBus handlers are registered only while the view exists, between onCreateView
 * and onDestroyView.
 */
package com.bravano.vvportal.recharge;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.portal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.parse.ApiCallback;
import network.UserApi;
import app.parse.ResponseParser;
import base.BaseFragment;
import app.bookview.BookItemHelper;
import org.greenrobot.eventbus.EventBus;
import app.worker.WeChatConfig;
import app.device.DeviceUtil;
import mediaevent.RefreshEvent;
import app.log.AppLogger;
import app.bookmeta.Member;
import app.bookmeta.OrderInfo;
import pay.flow.OrderEvent;
import pay.flow.PayFailEvent;
import pay.flow.PayHelper;
import pay.flow.PaySuccessEvent;
import app.prefs.AppPreferences;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util.ClickGuard;
import wallet.WalletUpdateEvent;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeFragmentV2 extends BaseFragment {

    @BindView(R.id.pft_recharge_frag)
    PopupFragmentTitle pft;

    @BindView(R.id.srl_recharge)
    SmartRefreshLayout srl;

    @BindView(R.id.group_recharge_price)
    RecyclerView rv;

    @BindView(R.id.tv_recharge_wallet)
    TextView tvRecharge;

    @BindView(R.id.wallet_title)
    TextView tvWalletTitle;

    // 充值按钮
    @BindView(R.id.tv_rechrge_pay)
    TextView btnLoginBuy;

    @BindView(R.id.tv_recharge_pay_tips)
    TextView tvTips;

    @BindView(R.id.view_pay_wx)
    View btnWx;

    @BindView(R.id.view_pay_alipay)
    View btnAlipay;

    @BindView(R.id.select_pay)
    ImageView aliPayStatus;

    @BindView(R.id.select_wx)
    ImageView wxPayStatus;

    @BindView(R.id.tv_pay_tops)
    TextView tvPayTips;

    // 支付按钮
    @BindView(R.id.tv_vip_pay_real)
    TextView btnPay;

    // 游客购买按钮
    @BindView(R.id.tv_vip_pay_gust)
    TextView btnGustPay;

    /**
     * Set by updateGuestPayVisibility from the member type; onLoginBuyClick reads it to choose
     * between paying and opening login.
     */
    private int guestPayShown; // 游客支付按钮是否可见：0=不可见，1=可见

    // 支付确认界面
    @BindView(R.id.viewgroup_pay)
    Group payViewGroup;

    @BindView(R.id.view_pay_marsk)
    View payMarsk;

    @BindView(R.id.tv_pay_title)
    TextView payTitle;

    @BindView(R.id.tv_pay_item_price)
    TextView payPrice;

    private Unbinder unbinder;

    private HostActivity host;

    // 充值列表
    private RechargeCoinAdapter coinAdapter;
    /**
     * Kept across configuration changes by the retained instance, so onCreateView can show it
     * again without a request; replaced by each successful non-empty RechargeCoinsEvent.
     */
    private List<RechargeCoin> coinList;

    // 支付方式
    private int payType;
    // 选中的充值项
    private RechargeCoin selectedCoin;

    /**
     * True only when a WeChat app id is configured; when false, wxApi stays null, the WeChat
     * option is hidden and payType is forced to 0.
     */
    private boolean wxRegistered;
    private IWXAPI wxApi;

    @Override
    protected void onAttachContext(final Context context) {
        // The hosting activity must be a HostActivity or this cast fails; host is used for toasts,
        // login, back navigation and the Alipay call.
        host = (HostActivity) getActivity();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps coinList, selectedCoin and the WeChat API across rotation, so the option list is
        // not fetched again.
        setRetainInstance(true);

        wxRegistered = WeChatConfig.hasWeChatAppId();
        if (wxRegistered) {
            wxApi = WXAPIFactory.createWXAPI(BaseApplication.instance, null);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        // 支付方式参数
        int infoPayWay = AppPreferences.getPayMethodIndex();
        // Restores the last chosen method (0 Alipay, 1 WeChat); setPayType also writes it straight
        // back to preferences.
        setPayType(infoPayWay);

        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recharge_v_tow, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        refreshViews();

        // Registered only after the views are bound, because every handler touches bound views.
        EventBus.getDefault().register(this);

        // 已请求过数据则直接显示，否则请求数据
        if (coinList != null && !coinList.isEmpty()) {
            showCoinList(coinList);
        } else {
            requestCoinsAsync();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbind keeps event handlers from running against views that are
        // about to be nulled.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Recomputes every member-dependent part of the screen. It runs on view creation and again on
     * each RefreshEvent, so each step must stay safe to repeat.
     */
    private void refreshViews() {
        pft.setPTFReturnCallback(this::goBack);

        srl.setOnRefreshListener(this::onRefresh);

        updateTips();

        updateWallet();

        updatePayButtons();

        // 游客购买
        updateGuestPayVisibility();

        // 购买提示
        updatePayTips();

        // 登录按钮文字
        updateLoginButtonText();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.getInt("KEY_PRICE", 0);
            // Restores the chosen option saved under this key, so showCoinList can mark it again;
            // when the key is absent the value is null.
            selectedCoin = (RechargeCoin) savedInstanceState.getSerializable("KEY_ITEM");
        }
    }

    private void updateWallet() {
        // The 0.00 pattern always prints two decimals: a balance of 12.5 shows as 12.50 and 3
        // shows as 3.00.
        DecimalFormat df = new DecimalFormat("0.00");
        String coin = df.format(BaseApplication.instance.getMember().yue);

        getString(R.string.s0074, coin, BaseApplication.instance.appInfo.coinName);

        tvRecharge.setText(coin);
        // The title is the app's coin name followed by the word for balance.
        tvWalletTitle.setText(BaseApplication.instance.appInfo.coinName + "余额");
    }

    private void updateTips() {
        boolean isGuest = BaseApplication.instance.getMember().isTypeTwo();
        if (isGuest) {
            SpannableString spanString = new SpannableString(getString(R.string.s0073));
            SuperscriptSpan span = new SuperscriptSpan();
            // The superscript covers only the first character of the guest tip text (span 0 to 1).
            spanString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTips.setText(spanString);
        } else {
            tvTips.setText("");
        }
    }

    // 设置充值选项列表
    private void showCoinList(List<RechargeCoin> list) {
        // Five columns on large screens, three otherwise.
        int spanCount = DeviceUtil.isLargeScreen() ? 5 : 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);

        spanCount = !DeviceUtil.isLargeScreen() ? 3 : 5;
        GridLayoutManager gridTabletLayoutManager = new GridLayoutManager(getActivity(), spanCount);

        rv.setLayoutManager(gridLayoutManager);
        rv.setHasFixedSize(true);

        coinAdapter = new RechargeCoinAdapter(getActivity(), list);

        // 如果有之前选中的充值项，设置选中效果
        if (selectedCoin != null) {
            // Marks the first option that equals the saved one by RechargeCoin.equals; if none
            // matches, nothing is marked but selectedCoin is kept.
            for (int i = 0; i < list.size(); i ++) {
                final RechargeCoin coin = list.get(i);
                if (coin.equals(selectedCoin)) {
                    coin.selected = true;
                    break;
                }
            }
        } else {
            // Needs a non-empty list, and both callers check for that first. With no earlier
            // choice, the first option becomes the default.
            RechargeCoin coin = list.get(0);
            coin.selected = true;
            selectedCoin = coin;
        }

        // The adapter is set after the flags, so the first bind of each cell already shows the
        // selection.
        rv.setAdapter(coinAdapter);
    }

    // 更新支付按钮显示状态
    private void updatePayButtons() {
        // 没有微信APP ID，隐藏微信支付
        if (!wxRegistered) {
            // Without a WeChat app id Alipay is the only method, so the stored choice is
            // overwritten with 0.
            btnWx.setVisibility(View.GONE);
            setPayType(0);
            // 有支付宝ID，显示支付宝支付
            String hasAP = "1";
            if (!TextUtils.isEmpty(hasAP)) {
                aliPayStatus.setImageResource(R.mipmap.ic_pay_selected_v2);
                btnAlipay.setVisibility(View.VISIBLE);
            }
            wxPayStatus.setImageResource(R.mipmap.ic_pay_normal);
            return;
        }
        // 显示微信支付
        btnWx.setVisibility(View.VISIBLE);

        // 0 highlights Alipay and 1 highlights WeChat; any other stored value is reset to 0.
        switch (payType) {
            case 0:
                aliPayStatus.setImageResource(R.mipmap.ic_pay_selected_v2);
                wxPayStatus.setImageResource(R.mipmap.ic_pay_normal);
                // 有支付宝ID，显示支付宝支付
                btnAlipay.setVisibility(View.VISIBLE);
                break;
            case 1:
                aliPayStatus.setImageResource(R.mipmap.ic_pay_normal);
                wxPayStatus.setImageResource(R.mipmap.ic_pay_selected_v2);
                // 有支付宝ID，显示支付宝支付
                btnAlipay.setVisibility(View.VISIBLE);
                break;
            default:
                setPayType(0);
                aliPayStatus.setImageResource(R.mipmap.ic_pay_selected_v2);
                btnAlipay.setVisibility(View.VISIBLE);
        }
    }

    // 更新游客购买可见性
    private void updateGuestPayVisibility() {
        Member member = BaseApplication.instance.getMember();
        // Type 2 members get the separate guest purchase button. guestPayShown becomes 1, so the
        // main pay button opens login instead of paying.
        if (member != null && BaseApplication.instance.getMember().type == 2) {
            guestPayShown = 1;
            btnGustPay.setVisibility(View.VISIBLE);
        } else {
            guestPayShown = 0;
            btnGustPay.setVisibility(View.GONE);
        }
    }

    private void updateLoginButtonText() {
        String btnText;
        boolean isGuest = BaseApplication.instance.getMember().isTypeTwo();
        if (isGuest) {
            btnText = "登录";
        } else {
            btnText = "付款";
        }
        btnPay.setText(btnText);
    }

    // 设置支付方式
    private void setPayType(int type) {
        // Each change is persisted at once, so the choice survives leaving the screen and is read
        // back in onCreate.
        payType = type;
        AppPreferences.setPayMethodIndex(payType);
    }

    // 更新支付确认界面
    private void updatePayDialog() {
        // Runs only from onPayClick after its null check on selectedCoin. price must be a numeric
        // string, since Double.valueOf throws NumberFormatException otherwise; the parsed number
        // fills the sts_13006 format string.
        String coinTitle = selectedCoin.title;
        String priceStr = selectedCoin.price;
        String priceValue = BaseApplication.instance.getResources().getString(R.string.sts_13006, Double.valueOf(priceStr));
        if (!TextUtils.isEmpty(coinTitle)) {
            payTitle.setText(coinTitle);
        }

        if (!TextUtils.isEmpty(priceValue)) {
            payPrice.setText(priceValue);
        }
    }

    // 更新支付提示文案
    private void updatePayTips() {
        // Applied again each time the panel opens, because the member's guest state can change
        // after a login.
        BookItemHelper.setBuyTips(BaseApplication.instance.getMember().isTypeTwo(), tvPayTips, true);
    }

    private void requestCoinsAsync() {
        // 请求网络数据
        if (UserApi.isNetworkConnected()) {
            // The request runs on the app executor, not the main thread; when offline, the error
            // toast shows at once and any refresh spinner stops.
            BaseApplication.instance.executor.execute(this::requestCoins);
        } else {
            showLoadError();
        }
    }

    // 获取充值选项
    private void requestCoins() {
        try {
            UserApi.requestAppleCoin(1, 0, new ApiCallback() {
                @Override
                public void onResponse(String result, Map<String, String> extras) {
                    // The response is parsed on the executor too; nothing here uses the result
                    // directly, and a list is shown only when onGetRechargeCoin receives one.
                    BaseApplication.instance.executor.execute(() -> loadCoins(result));
                }

                private void loadCoins(final String result) {
                    ResponseParser.loadRechargeCoins(result);
                }

                @Override
                public void onError(Throwable throwable) {
                    showLoadError();
                }
            });
        } catch (Exception e){
            // A failure thrown while starting the request ends the same way as a network error.
            e.printStackTrace();
            showLoadError();
        }
    }

    // 选中列表回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeCoinClick(RechargeCoinClickEvent event) {
        // Cells tapped before any option was bound post a null coin, and those taps are ignored
        // here.
        if (event.coin == null) {
            return;
        }

        selectedCoin = event.coin;

        // Cell events only come from cells built by showCoinList, so coinList is set by then.
        // Setting each flag from equals leaves one option marked, and notifyDataSetChanged rebinds
        // every cell so its button shows the new flag.
        for (RechargeCoin coin : coinList) {
            coin.selected = coin.equals(selectedCoin); // 单选
        }
        coinAdapter.notifyDataSetChanged();
    }

    // 获取列表完成回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRechargeCoin(RechargeCoinsEvent event) {
        // An empty list counts as a failure, which also keeps showCoinList from reading the first
        // item of an empty list.
        if (event.success && event.coins != null && !event.coins.isEmpty()) {
            coinList = event.coins;
            showCoinList(coinList);
            updateWallet();
        } else {
            showLoadError();
        }
        // Runs in both outcomes, so a pull-to-refresh always ends.
        srl.finishRefresh();
    }

    // 充值按钮，弹出支付确认面板
    @OnClick(R.id.tv_rechrge_pay)
    public void onPayClick() {
        AppLogger.info("RechargeFragment_v2", "onPayClick");
        // With no option chosen (the list has not loaded), the panel stays closed and the error
        // toast shows.
        if (selectedCoin == null) {
            showLoadError();
            return;
        }
        updatePayDialog();
        updatePayTips();
        payViewGroup.setVisibility(View.VISIBLE);
    }

    // 微信支付
    @OnClick({R.id.view_pay_wx, R.id.select_wx, R.id.iv_pay_wx, R.id.tv_pay_wx_name})
    public void onWXPayClick(View v) {
        AppLogger.info("RechargeFragment_v2", "微信点击事件" + payType);
        // Tapping the method already chosen does nothing; a change is saved and the selection
        // icons are redrawn.
        if (payType != 1) {
            setPayType(1);
            updatePayButtons();
        }
    }

    // 支付宝支付
    @OnClick({R.id.view_pay_alipay, R.id.select_pay, R.id.iv_alipay, R.id.tv_pay_alipay_name})
    public void onAliPayClick(View v) {
        AppLogger.info("RechargeFragment_v2", "支付宝点击事件" + payType);
        if (payType != 0) {
            setPayType(0);
            updatePayButtons();
        }
    }

    // 付款按钮
    @OnClick(R.id.tv_vip_pay_real)
    public void onLoginBuyClick() {
        // 防止多次点击
        if (ClickGuard.isFastClick()) {
            return;
        }
        // For guests (guestPayShown 1) this button opens login; only the separate guest button
        // pays without logging in.
        if (guestPayShown == 0) {
            startPay();
        } else {
            host.showLogin();
        }
    }

    // 游客购买
    @OnClick({R.id.tv_vip_pay_gust})
    public void onGuestBuy() {
        // 防止多次点击
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Guests pay here directly, without the login step the main button sends them to.
        startPay();
    }

    // 点击遮罩，关闭支付确认面板
    @OnClick(R.id.view_pay_marsk)
    public void onPayMarskClick() {
        AppLogger.info("RechargeFragment_v2", "onPayMarskClick");
        payViewGroup.setVisibility(View.GONE);
    }

    /**
     * The handler does nothing, but having a click listener makes the view take taps on it, so
     * they do not reach views behind it.
     */
    @OnClick(R.id.include_pay_fragment)
    public void onPayViewGroupClick() {

    }

    // 请求充值订单
    private void startPay() {
        // Needs both a connection and a chosen option; if either is missing, the error toast
        // shows.
        if (UserApi.isNetworkConnected() && selectedCoin != null) {
            // payType 1 orders for WeChat; 0, and any other value, orders for Alipay.
            int request = (payType == 1) ? 1 : 0;
            Log.e("RechargeFragment_v2", " <调用支付Btn> " + selectedCoin.price);
            // Nothing is returned here; the flow continues only when onOrderInfoSuccess receives
            // an OrderEvent.
            PayHelper.requestRechargeOrder(request, selectedCoin);
        } else {
            showLoadError();
        }
    }

    // 刷新余额
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(WalletUpdateEvent event) {
        // Shares its name with the PaySuccessEvent handler; EventBus tells them apart by parameter
        // type, and this one only redraws the balance.
        updateWallet();
    }

    // 支付成功回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        host.showToast(R.string.sts_13033, true);
        // After a completed payment, closes the panel and reloads member data and the option list.
        payViewGroup.setVisibility(View.GONE);

        // 刷新用户信息
        ResponseParser.refreshUserInfo(true, getContext());
        resetPayState();
        requestCoinsAsync();
    }

    // 支付失败回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayFail(PayFailEvent event) {
        showLoadError();
    }

    private void resetPayState() {
    }

    // 登录状态变化，刷新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(RefreshEvent event) {
        refreshViews();
    }

    // 获取订单回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderInfoSuccess(OrderEvent event) {
        // An event without an order is ignored with no message. The order's own payType, not the
        // screen's current choice, picks the payment channel.
        if (event.order != null) {
            if (event.order.payType == 0) {
                AppLogger.info("RechargeFragment_v2", "支付宝支付");
                payByAlipay(event.order);
            } else if (event.order.payType == 1) {
                AppLogger.info("RechargeFragment_v2", "微信支付");
                payByWechat(event.order);
            } else {
                showLoadError();
            }
        }
    }

    // 支付宝支付
    private void payByAlipay(OrderInfo orderInfo) {
        PayHelper.runAliPayAsync(host, orderInfo);
    }

    // 微信支付
    private void payByWechat(final OrderInfo orderInfo) {
        if (wxApi != null) {
            // Cleared first so the static field never keeps an earlier order when WeChat is not
            // installed; it is set only just before the WeChat call.
            PayDialogFragment.payEntity = null;
            if (wxApi.isWXAppInstalled()) {
                PayDialogFragment.payEntity = orderInfo;
                //调用微信支付
                PayHelper.payByWechat(orderInfo, wxApi);
            } else {
                host.showToast(R.string.sts_13053, false);
            }
        } else {
            // wxApi is null when onCreate found no WeChat app id.
            showLoadError();
        }
    }

    /**
     * Shared failure path for loading and paying: shows a generic error toast and stops a running
     * pull-to-refresh.
     */
    private void showLoadError() {
        host.showToast(R.string.s0076, false);
        resetPayState();
        srl.finishRefresh();
    }

    // 刷新Callback
    private void onRefresh(RefreshLayout layout) {
        requestCoinsAsync();
    }

    /**
     * 返回按钮
     */
    private void goBack() {
        host.popBackStack();
    }

    public static RechargeFragmentV2 newInstance() {
        // The arguments bundle is empty; the screen takes no parameters.
        Bundle args = new Bundle();
        RechargeFragmentV2 fragment = new RechargeFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }
}
