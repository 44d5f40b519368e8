/*
 * Shows a bottom payment dialog for a book, series or VIP item, where the user picks Alipay or
 * WeChat and then starts an order. onCreate reads the arguments packed by newInstance and decides
 * whether the item is VIP. It also sets up the WeChat API and registers a broadcast receiver.
 * onCreateView then either loads goods info over the network or renders the price and tips at
 * once. After the user confirms, submitPayOrder hands off to PayHelper, and later progress arrives
 * as broadcasts that PayReceiver routes to the Alipay or WeChat SDK or into a PayTask2, whose
 * result comes back through onPayFinished. The static payEntity carries the pending WeChat order
 * until the success broadcast arrives. The running PayTask2 is parked on the host's SeriesFragment
 * so a recreated dialog can reattach to it, and the host activity must implement PayCallback.
 */
package com.bravano.vvportal.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import base.BaseDialogFragment;

import app.worker.BookItemLoader;
import app.worker.WeChatConfig;

import task.PayTask2;

import java.util.ArrayList;
import java.util.Map;

import app.parse.ApiCallback;
import network.UserApi;
import app.parse.ResponseParser;

import app.content.SeriesFragment;

import app.model.BooleanValue;

import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;

import app.prefs.AppPreferences;

import app.bookmeta.ContentItem;
import app.bookmeta.OpenResult;
import app.bookmeta.OrderInfo;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Series;

import app.holder.MarkerH;

import app.model3.EmptyState;

import app.util.BroadcastSender;
import app.util.DialogSizer;
import app.util.TextFormatUtils;

import app.core.MessageDialog;

import app.log.AppLogger;

import pay.flow.PayHelper;

import menu.LessonItem;

/**
 * Implements PayTaskListener so the PayTask2 started in onPaySucceeded, or reattached in
 * bindPayTask, reports its outcome through onPayFinished.
 */
public class PayDialogFragment extends BaseDialogFragment implements PayTask2.PayTaskListener {

    /**
     * Shared by every instance because it is static. payWithWechat sets it just before launching
     * WeChat, and onPaySucceeded reads it when the success broadcast has no order attached.
     * clearPayState, onPayFailed, showPayConfirmDialog and payWithEntity all reset it to null.
     */
    public static OrderInfo payEntity;
    private static String logTag = "PayDialogFragment";
    private PayCallback callback;
    private View rootView;
    private Unbinder unbinder;
    /**
     * Set by refreshPayViews: 1 when the member's type is 2, 0 otherwise. onPayClick uses it to
     * choose between handing off to the host and opening the confirm dialog.
     */
    private int loginState;
    /**
     * Decided in onCreate. When true, onCreateView skips the goods request, the tips use the VIP
     * wording, and submitPayOrder sends no lesson ids.
     */
    private boolean vipGoods;
    private PayReceiver payReceiver;
    /**
     * Tag for this dialog's network requests, kept across recreation through the saved state, so
     * onDestroy can cancel every request made under it.
     */
    private String volleyTag;
    /**
     * 0 selects Alipay and 1 selects WeChat; setPayMethod also writes the choice to
     * AppPreferences.
     */
    private int payMethod;
    private PayTask2 payTask;
    private IWXAPI wxApi;
    /**
     * Assigned from WeChatConfig.hasWeChatAppId in onCreate. When false, updatePayMethodViews
     * hides the WeChat button and forces Alipay.
     */
    private boolean wxAvailable;
    private int goodsId;
    private double price;
    /**
     * readArguments overwrites this default with the KEY_CATEGORYID value, which is 0 when the key
     * is absent, so -1 survives only when the caller passes it. onPayClick treats any value other
     * than -1 as a category purchase.
     */
    private int categoryId = -1;
    private int goodsType;
    private int bookType;
    private int companyId;
    private String companyIdentifier;
    private String identifier;
    private String goodsName;
    private String cover;
    private String category;
    private String author;
    private PeriodGoods periodGoods;
    /**
     * A value of 2 together with a non-null lessonList makes submitPayOrder send the chosen lesson
     * ids. It is also passed to the purchase-detail tips.
     */
    private int partWholeStatus;
    private ArrayList<LessonItem> lessonList;
    private boolean teamBuy;
    private boolean qrDiscount;
    private OpenResult qrResultData;
    private ContentItem goodsInfo;
    private boolean canPayWithDiscount;

    /**
     * Set after the first book, series or viewer success broadcast and never cleared, so later
     * duplicates of those broadcasts do nothing in this instance.
     */
    private boolean paySuccessHandled;

    /**
     * The host activity must implement this; onAttachContext casts the context to it, and onDetach
     * clears the reference.
     */
    public interface PayCallback {
        void startPayFlow();

        void startCategoryPay(int categoryId);

        void onDataError();

        void onNoPayInfo();

        /**
         * The returned SeriesFragment is where the running PayTask2 is stored, so it outlives this
         * dialog; it may be null, and every caller checks for that.
         */
        SeriesFragment getPayManager();

        FragmentManager getPayFragmentManager();

        /**
         * The message id is a string resource. The flag is true for the success and failure
         * notices from the task, and false for cancels and specific failures.
         */
        void showMessage(int msgId, boolean isPaid);

        boolean canPayWithDiscount();

        void onPayCancel();

        void onPaySuccess2();

    }

    /**
     * These views are bound in onCreateView and unbound in onDestroy, so they may only be touched
     * between those two calls.
     */
    @BindView(R.id.btn_wx)
    View btnWx;
    @BindView(R.id.wxPayStatus)
    ImageView wxPayStatus;
    @BindView(R.id.btn_alipay)
    View btnAlipay;
    @BindView(R.id.aliPayStatus)
    ImageView aliPayStatus;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tv_pay)
    TextView tv_pay;
    @BindView(R.id.tv_GustPay)
    TextView tv_GustPay;


    /**
     * payMethod: <p/>
     * 0: 支付宝 <p/>
     * 1: 微信 <p/>
     */
    private void setPayMethod(int payMethod) {
        // Saving the index lets restoreState on a fresh dialog, one with no saved state, start
        // from the last method the user chose.
        this.payMethod = payMethod;
        AppPreferences.setPayMethodIndex(payMethod);
    }

    /**
     * Besides dropping the task and the static order, this detaches the task from the
     * SeriesFragment, so bindPayTask in a later instance finds nothing to reattach.
     */
    private void clearPayState() {
        payTask = null;
        payEntity = null;

        SeriesFragment seriesFragment = callback.getPayManager();
        if (seriesFragment != null) {
            seriesFragment.setSeriesSource(null);
        }
    }

    /**
     * Non-VIP items with period goods get the detailed purchase text, which takes partWholeStatus
     * into account. VIP items and items without period goods fall back to the generic buy tips.
     */
    private void setTipsText(boolean isLogin) {
        Log.e("PayFragment", " setPayTipsText " + isLogin);
        if (periodGoods != null) {
            if (!vipGoods) BookItemHelper.bindPurchaseDetail(isLogin, tvTips, periodGoods, getResources(), 1, partWholeStatus);
            else {
                Log.e("PayFragment", " VipTips AAA");
                BookItemHelper.setBuyTips(isLogin, tvTips, true);
            }
        } else {
            Log.e("PayFragment", " VipTips BBB");
            BookItemHelper.setBuyTips(isLogin, tvTips, vipGoods);
        }
    }

    private void updatePriceView() {
        String priceText = BaseApplication.instance.getResources().getString(R.string.sts_13006, price);

        // A price of zero or less hides the price row entirely instead of showing a zero amount.
        if (price > 0) {
            // In coin mode, when the member has a nonzero balance yue, a notice is appended after
            // the price. For example, price 30 and yue 12 give spare 18 and use s0077 with 12 and
            // 18. Price 10 and yue 12 use s0078 with 12 alone.
            if (BaseApplication.instance.appConfig.coinPayMode == 1 && BaseApplication.instance.getMember().yue != 0) {
                String notice;
                if (price > BaseApplication.instance.getMember().yue) {
                    double spare = price - BaseApplication.instance.getMember().yue;
                    notice = getString(R.string.s0077, BaseApplication.instance.getMember().yue, spare);
                } else {
                    notice = getString(R.string.s0078, BaseApplication.instance.getMember().yue);
                }
                // The two spaces separate price and notice. Both spans start at pName.length(), so
                // only the notice is shrunk to 70% and recolored, while the price keeps its style.
                String pName = priceText + "  ";
                String noticeStr = pName + notice;
                SpannableString spannableString = new SpannableString(noticeStr);

                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text_pay_name));
                spannableString.setSpan(new RelativeSizeSpan(0.7f), pName.length(), noticeStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(span, pName.length(), noticeStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                tvPrice.setText(spannableString);
            } else {
                tvPrice.setText(priceText);
            }
        } else {
            tvPrice.setVisibility(View.GONE);
        }
    }

    private void showPayInfo(ContentItem payInfo) {
        refreshPayViews();
        updatePriceView();
        // The root view is made visible only after tips, payment buttons and price are filled in,
        // so the user never sees half-filled content.
        rootView.setVisibility(View.VISIBLE);
    }

    private void refreshPayViews() {
        tvTips.setVisibility(View.VISIBLE);
        // A member of type 2 sees a login label and the guest-pay link, and a pay click then goes
        // to the host. Everyone else sees the pay label, and a click goes straight to the confirm
        // dialog.
        if (BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().type == 2) {
            loginState = 1;
            setTipsText(true);
            tv_GustPay.setVisibility(View.VISIBLE);
            tv_pay.setText("登录");
        } else {
            loginState = 0;
            setTipsText(false);
            tv_GustPay.setVisibility(View.GONE);
            tv_pay.setText("付款");
        }
        updatePayMethodViews();
        TextFormatUtils.setTextIfValid(tvName, goodsName);
    }

    /**
     * Called after the book or series response is parsed, or directly for VIP goods. The displayed
     * price is element 1 of the range computed from periodGoods.
     */
    private void onPayInfoLoaded() {
        double[] prices = TextFormatUtils.getPriceRange(periodGoods);
        price = prices[1];

        Log.i("游客购买", "payInfoSuccess:002");

        ContentItem goodsItem = null;

        showPayInfo(goodsItem);
    }

    /**
     * These three helpers map the task outcome to a string resource shown by the host.
     */
    private void notifyPaySuccess() {
        callback.showMessage(R.string.sts_13027, true);
    }

    private void notifyPayCancel() {
        callback.showMessage(R.string.sts_13035, false);
    }

    private void notifyPayFailed() {
        callback.showMessage(R.string.sts_13033, true);
    }

    /**
     * Without WeChat, the WeChat button is hidden and Alipay is forced and saved as index 0. With
     * WeChat, the stored choice is highlighted, and any value other than 0 or 1 (for example a
     * stale preference) is reset to Alipay.
     */
    private void updatePayMethodViews() {
        if (!wxAvailable) {
            btnWx.setVisibility(View.GONE);
            setPayMethod(0);
            if (!TextUtils.isEmpty("1")) {
                aliPayStatus.setImageResource(R.mipmap.ic_pay_selected_v2);
                btnAlipay.setVisibility(View.VISIBLE);
            }
            wxPayStatus.setImageResource(R.mipmap.ic_pay_normal);
        } else {
            btnWx.setVisibility(View.VISIBLE);
            if (payMethod == 0) {
                aliPayStatus.setImageResource(R.mipmap.ic_pay_selected_v2);
                wxPayStatus.setImageResource(R.mipmap.ic_pay_normal);
            } else if (payMethod == 1) {
                aliPayStatus.setImageResource(R.mipmap.ic_pay_normal);
                wxPayStatus.setImageResource(R.mipmap.ic_pay_selected_v2);
            } else {
                setPayMethod(0);
                aliPayStatus.setImageResource(R.mipmap.ic_pay_selected_v2);
            }
            btnAlipay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ------------------------------------------------------------------------------------
     * Data error
     * ------------------------------------------------------------------------------------
     */

    private void handleDataError() {
        // Reached from onCreate when the arguments are incomplete. It closes the dialog, asks
        // listeners to refresh, and reports a data error to the host.
        resetPayFlow();
        postRefreshEvent();
        Log.e("PayFragment", " <dataError> ");
        callback.onDataError();
    }

    /**
     * The dismissal allows state loss, so this teardown can run from broadcasts and network
     * callbacks even after the state has been saved. The EmptyState event is posted on the default
     * EventBus after the dialog closes.
     */
    private void resetPayFlow() {
        clearPayState();
        dismissAllowingStateLoss();

        org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyState());
    }

    /**
     * ------------------------------------------------------------------------------------
     * Pay task
     * ------------------------------------------------------------------------------------
     */

    private void payWithEntity(OrderInfo payEntity) {
        // Alipay needs no later lookup of the order, so the shared field is cleared before the SDK
        // call runs asynchronously.
        PayDialogFragment.payEntity = null;
        PayHelper.runAliPayAsync(getActivity(), payEntity);
    }

    private void payWithWechat(OrderInfo payEntity) {
        // Cleared first so that both failure paths leave no stale order. It is set only right
        // before WeChat is launched, so onPaySucceeded can recover the order if the success
        // broadcast lacks it.
        PayDialogFragment.payEntity = null;

        if (wxApi != null) {
            if (wxApi.isWXAppInstalled()) {
                PayDialogFragment.payEntity = payEntity;
                PayHelper.payByWechat(payEntity, wxApi);
            } else {
                // A missing WeChat app gives a specific failure message and keeps the dialog open.
                // A null wxApi (no app id configured) is treated as an info error and closes the
                // dialog.
                onPayFailed(R.string.sts_13053);
            }
        } else {
            Log.i("PayFragment", " <PayInfoError> I");
            onPayInfoError();
        }
    }

    // 0: Alipay, 1: WeChat
    public void handlePayEntity(OrderInfo orderInfo) {
        // Any pay type other than 0 or 1 is treated as invalid order info, and the dialog is torn
        // down.
        int payType = orderInfo.payType;
        if (payType == 0) {
            payWithEntity(orderInfo);
        } else if (payType == 1) {
            payWithWechat(orderInfo);
        } else {
            Log.i("PayFragment", " <PayInfoError> G");
            onPayInfoError();
        }
    }

    private void onPayEnded() {

    }

    private FragmentManager getDialogFragmentManager() {
        return callback.getPayFragmentManager();
    }

    /**
     * ------------------------------------------------------------------------------------
     * Pay callback
     * ------------------------------------------------------------------------------------
     */

    @Override
    public void onPayFinished(boolean isSuccess, OrderInfo payInfo) {
        // Called by PayTask2. State is cleared first so the finished task is no longer referenced
        // here or in the SeriesFragment.
        clearPayState();

        if (isSuccess) {
            notifyPaySuccess();
        } else {
            notifyPayFailed();
        }

        PayHelper.dismissPayProgress(getDialogFragmentManager());

        onPayEnded();

        // Success side effects run only when the task returns an order. Type 3 additionally
        // refreshes the coin balance on the background executor.
        if (payInfo != null) {
            if (payInfo.payType == 3) {
                BaseApplication.instance.backgroundExecutor.execute(() -> reportPaymentInfo());
            }

            // The broadcast carries the item id, type and period goods from the order, plus this
            // dialog's categoryId. The BooleanValue(true) event pairs with the false one posted by
            // onPayFailed.
            BroadcastSender.sendBookPaySuccessWithCategory(payInfo.itemId,
                    payInfo.itemType,
                    payInfo.periodGoods,
                    categoryId);
            org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanValue(true));
        }
    }

    /**
     * Does nothing when there is no logged-in member, in which case onPayInfoLoaded is not reached
     * from here.
     */
    private void requestBookInfo() {
        if (BaseApplication.instance.getMember() != null) {
            int orgId = BaseApplication.instance.getMember().id;
            BookItemLoader.fetchBookInfoAsync(true, companyId, companyIdentifier, identifier, goodsId, volleyTag, new ApiCallback() {
                @Override
                public void onResponse(String responseString, Map<String, String> params) {
                    Log.i("PayFragment", " <getBookInfoNerf> categoryId==" + categoryId);
                    // The response is parsed with the member id, the discount flag and the
                    // category before the view is rendered. Any network error closes the dialog
                    // through onPayInfoError.
                    BookItemLoader.loadItemAsync(responseString, orgId, canPayWithDiscount, categoryId);
                    onPayInfoLoaded();
                }

                @Override
                public void onError(Throwable error) {
                    Log.i("PayFragment", " <PayInfoError> C");
                    onPayInfoError();
                }
            });
        }
    }

    private void requestSeriesInfo() {
        if (BaseApplication.instance.getMember() != null) {
            int orgId = BaseApplication.instance.getMember().id;
            // Same flow as requestBookInfo but for the series catalog, which is parsed without a
            // category id.
            BookItemLoader.fetchCatalogAsync(true, goodsId, identifier,
                    companyId, companyIdentifier, volleyTag, new ApiCallback() {
                        @Override
                        public void onResponse(String responseString, Map<String, String> params) {
                            BookItemLoader.loadSeriesItemAsync(responseString, orgId, canPayWithDiscount);
                            onPayInfoLoaded();
                        }

                        @Override
                        public void onError(Throwable error) {
                            Log.i("PayFragment", " <PayInfoError> B");
                            onPayInfoError();
                        }
                    });
        }
    }

    /**
     * Goods types matching neither check make no request, so the view is not revealed on this
     * path.
     */
    private void requestGoodsInfo() {
        if (TypeChecks.isType1(goodsType)) {
            Log.e("PayFragment", "getGoodsInfo:  Book" + goodsType);
            requestBookInfo();
        } else if (TypeChecks.isType2(goodsType)) {
            Log.e("PayFragment", "getGoodsInfo: Series" + goodsType);
            requestSeriesInfo();
        }
    }

    /**
     * ------------------------------------------------------------------------------------
     * Broadcast receiver
     * ------------------------------------------------------------------------------------
     */

    private void onOrderInfoReceived(Intent it) {
        // A success broadcast without an order entity is handled as a cancel by passing -1 to
        // onPayFailed.
        OrderInfo orderInfo = (OrderInfo) it.getSerializableExtra("KEY_PAY_ENTITY");
        if (orderInfo != null) {
            PayHelper.dismissPayProgress(getDialogFragmentManager());
            handlePayEntity(orderInfo);
        } else {
            onPayFailed(-1);
        }
    }

    /**
     * Triggered by PAY_BC_PAY_CONFIRM. The confirm alert is shown on the host's fragment manager
     * under the ALERT_PAY_CONFIRM tag, and then the pay progress is dismissed.
     */
    private void showPayConfirmDialog() {
        payEntity = null;

        Resources res = BaseApplication.instance.getResources();
        androidx.fragment.app.DialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(
                "ALERT_PAY_CONFIRM",
                null,
                res.getString(R.string.sts_13043),
                res.getString(R.string.sts_14028),
                null,
                true,
                true
        );
        FragmentManager fragmentManager = getDialogFragmentManager();
        updateDialogFragment.show(fragmentManager, "ALERT_PAY_CONFIRM");

        PayHelper.dismissPayProgress(fragmentManager);
        onPayEnded();
    }

    /**
     * -1 means no specific reason and shows the cancel message; any other id is shown as is. The
     * BooleanValue(false) event lets listeners react to the failure.
     */
    private void onPayFailed(int msgId) {
        payEntity = null;

        if (msgId != -1) {
            callback.showMessage(msgId, false);
        } else {
            notifyPayCancel();
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanValue(false));

        PayHelper.dismissPayProgress(getDialogFragmentManager());
        onPayEnded();
    }

    /**
     * Starts the PayTask2 that finishes the order, using the entity from the broadcast or, failing
     * that, the static WeChat order. The duplicate flag defaults to false.
     */
    private void onPaySucceeded(Intent it) {
        boolean isDuplicate = it.getBooleanExtra("KEY_IS_DUPLICATE", false);
        OrderInfo orderInfo = (OrderInfo) it.getSerializableExtra("KEY_PAY_ENTITY");

        if (orderInfo == null) {
            // order entity from field
            orderInfo = payEntity;

            // Clear field
            payEntity = null;
        }

        payTask = new PayTask2(isDuplicate, orderInfo);
        payTask.setListener(this);
        // The task runs on the application's task executor and is parked on the SeriesFragment, so
        // a recreated dialog can reattach to it in bindPayTask.
        payTask.executeOnExecutor(BaseApplication.instance.taskExecutor);

        SeriesFragment seriesFragment = callback.getPayManager();
        if (seriesFragment != null) {
            seriesFragment.setSeriesSource(payTask);
        }
    }

    /**
     * ------------------------------------------------------------------------------------
     * Lifecycle
     * ------------------------------------------------------------------------------------
     */

    @Override
    protected void onAttachContext(Context context) {
        // Throws ClassCastException if the host does not implement PayCallback, so every host
        // must.
        callback = (PayCallback) context;
    }

    /**
     * Returns true only when the id and type are both present (not -1) and periodGoods is
     * non-null. The company, identifier and display fields are read only in that case.
     */
    private boolean readArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {

            goodsId = bundle.getInt("KEY_ID", -1);

            goodsType = bundle.getInt("KEY_TYPE", -1);

            periodGoods = (PeriodGoods) bundle.getSerializable("KEY_PERIOD_GOODS");

            lessonList = (ArrayList<LessonItem>) bundle.getSerializable("KEY_LESSON_LIST");

            partWholeStatus = bundle.getInt("KEY_PART_WHOLE_STATUS");

            teamBuy = bundle.getBoolean("KEY_TEAM_BUY");

            bundle.getBoolean("KEY_SHOW_TEAM_BUY");

            bundle.getBoolean("KEY_IS_DICT_BOOK");

            qrDiscount = bundle.getBoolean("KEY_IS_QR_DISCOUNT");
            qrResultData = (OpenResult) bundle.getSerializable("KEY_QR_RESULT_DATA");

            goodsInfo = (ContentItem) bundle.getSerializable("KEY_GOODS_INFO");

            // bundle.getInt without a default returns 0 for a missing key, which replaces the -1
            // field default.
            categoryId = Integer.valueOf(bundle.getInt("KEY_CATEGORYID"));

            if (goodsId != -1
                    && goodsType != -1
                    && periodGoods != null) {

                bookType = bundle.getInt("KEY_BOOK_TYPE", -1);

                companyId = bundle.getInt("KEY_COMPANY_ID", -1);
                companyIdentifier = bundle.getString("KEY_COMPANY_IDENTIFIER", "");
                identifier = bundle.getString("KEY_IDENTIFIER", "");
                author = bundle.getString("KEY_AUTHOR");
                goodsName = bundle.getString("KEY_NAME", "");
                cover = bundle.getString("KEY_COVER", "");
                category = bundle.getString("KEY_CATEGORY");

                return true;
            }
        }

        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE. Retaining the instance keeps fields, the
        // receiver and the task link across configuration changes.
        setStyle(1, R.style.dialog_fragment_theme_no_full_screen_bottom);
        setRetainInstance(true);
        // The tag must exist before any request can be issued or cancelled.
        initVolleyTag(savedInstanceState);
        vipGoods = false;
        boolean readArguments = readArguments();


        // goodsInfo is cast to Series to check for kind 98. If the cast fails, or goodsInfo is
        // null while the type check is false, the catch falls back to the type check alone. When
        // both type checks are true, the kind is never read.
        try {
            Series series = (Series) goodsInfo;
            if ((TypeChecks.isType20(goodsType) && TypeChecks.isType20(bookType))
                    || series.kind == 98) {
                vipGoods = true;
            }
        } catch (Exception ignore) {
            vipGoods = false;
            if (TypeChecks.isType20(goodsType) && TypeChecks.isType20(bookType)) {
                vipGoods = true;
            }
        }
        // Argument failure skips WeChat setup and receiver registration; the dialog is torn down
        // instead.
        if (readArguments) {
            canPayWithDiscount = callback.canPayWithDiscount();


            wxAvailable = false;
            // The assignment inside the condition records availability. The WeChat API is created
            // and registered only when an app id is configured.
            if (wxAvailable = WeChatConfig.hasWeChatAppId()) {
                wxApi = WXAPIFactory.createWXAPI(BaseApplication.instance, null);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }

            // Registered here and unregistered in onDestroy. With the retained instance,
            // broadcasts keep arriving across view recreation.
            registerPayReceiver();

        } else {
            handleDataError();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DialogSizer.setFragmentDialogCancelable(this, false);

        rootView = inflater.inflate(R.layout.layout_pay_vip_88, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Must run before loading, because it sets payMethod and, after recreation, the display
        // fields that the views render.
        restoreState(savedInstanceState);

        // Without a network connection the dialog closes at once through onPayInfoError.
        if (UserApi.isNetworkConnected()) {
            if (!vipGoods) {
                Log.e("PayFragment", " Not Vip Views ");
                requestGoodsInfo();
            } else {
                Log.e("PayFragment", "  Vip Views ");
                onPayInfoLoaded();
            }
        } else {
            onPayInfoError();
        }

        return rootView;
    }

    /**
     * A fresh dialog takes the method from preferences. A recreated one takes the saved index and
     * the saved display fields and period goods.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            setPayMethod(AppPreferences.getPayMethodIndex());
        } else {
            setPayMethod(savedInstanceState.getInt("KEY_PAY_METHOD_INDEX"));

            goodsName = savedInstanceState.getString("KEY_RESTORE_NAME");
            cover = savedInstanceState.getString("KEY_RESTORE_COVER");
            author = savedInstanceState.getString("KEY_RESTORE_AUTHOR");
            category = savedInstanceState.getString("KEY_RESTORE_CATEGORY");
            price = savedInstanceState.getDouble("KEY_RESTORE_PRICE");

            periodGoods = (PeriodGoods) savedInstanceState.getSerializable("KEY_PERIOD_GOODS");

            goodsInfo = (ContentItem) savedInstanceState.getSerializable("KEY_GOODS_INFO");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog window exists by then.
        DialogSizer.setBottomDialogSizeWrap(getDialog(), getResources());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reattaches this instance as the listener of a task that a previous instance left on the
        // SeriesFragment.
        bindPayTask();
        getDialog().setCanceledOnTouchOutside(true);
        // Every dismissal, including one by touching outside, resets the flow, posts a refresh and
        // reports a cancel to the host.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed();
            }
        });
    }

    private void onDialogDismissed() {
        resetPayFlow();
        postRefreshEvent();
        callback.onPayCancel();
    }

    private void initVolleyTag(Bundle savedInstanceState) {
        // A new tag is the current time in milliseconds; after recreation the saved tag is reused
        // so earlier requests stay cancellable.
        volleyTag = savedInstanceState != null ? savedInstanceState.getString("KEY_VOLLEY_TAG") : String.valueOf(System.currentTimeMillis());
    }

    /**
     * Requests the recharge coin data and parses the response on the background executor. An error
     * tears the dialog down like an info error.
     */
    private void reportPaymentInfo() {
        try {
            UserApi.requestRechargeCoin(new ApiCallback() {
                @Override
                public void onResponse(String responseString, Map<String, String> params) {
                    BaseApplication.instance.backgroundExecutor.execute(() -> loadCoins(responseString));
                }

                private void loadCoins(String responseString) {
                    ResponseParser.loadRechargeCoins(responseString);
                }

                @Override
                public void onError(Throwable error) {
                    Log.i("PayFragment", " <PayInfoError> H");
                    onPayInfoError();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The task's listener is removed and the reference dropped, so the task does not call back
        // into a fragment whose state is saved. The task itself stays on the SeriesFragment for
        // bindPayTask.
        super.onSaveInstanceState(outState);
        outState.putString("KEY_VOLLEY_TAG", volleyTag);
        outState.putInt("KEY_PAY_METHOD_INDEX", payMethod);
        if (payTask != null) {
            payTask.setListener(null);
            payTask = null;
        }

        outState.putString("KEY_RESTORE_NAME", goodsName);
        outState.putString("KEY_RESTORE_COVER", cover);
        outState.putString("KEY_RESTORE_AUTHOR", author);
        outState.putString("KEY_RESTORE_CATEGORY", category);
        outState.putDouble("KEY_RESTORE_PRICE", price);

        outState.putSerializable("KEY_PERIOD_GOODS", periodGoods);
    }

    @Override
    public void onDestroy() {
        // Unregistering the receiver and cancelling the tagged requests stop further callbacks
        // into this fragment before the views are unbound.
        if (payReceiver != null) BroadcastSender.unregisterReceiver(payReceiver);

        BaseApplication.instance.cancelRequests(volleyTag);

        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host activity is not kept referenced.
        callback = null;
    }

    /**
     * ------------------------------------------------------------------------------------
     * Listener
     * ------------------------------------------------------------------------------------
     */

    @OnClick(R.id.btn_pay)
    public void onPayClick() {
        // loginState 0 goes straight to the confirm dialog. Otherwise the dialog closes, and the
        // host starts the category or regular flow depending on whether categoryId is -1.
        if (loginState == 0) {
            onGuestPay();
        } else {
            resetPayFlow();

            if (categoryId != -1) {
                callback.startCategoryPay(categoryId);
            } else {
                callback.startPayFlow();
            }
        }
    }

    @OnClick(R.id.tvGuestPay)
    public void onGustPayClick() {
        onGuestPay();
    }

    @OnClick({R.id.btn_wx})
    public void onWXPayClick(View v) {
        AppLogger.info(logTag, "微信点击事件" + payMethod);
        // A click on the method that is already selected does nothing.
        if (payMethod == 1) return;
        setPayMethod(1);
        updatePayMethodViews();
    }

    @OnClick({R.id.btn_alipay})
    public void onAliPayClick(View v) {
        AppLogger.info(logTag, "支付宝点击事件" + payMethod);
        if (payMethod == 0) return;
        setPayMethod(0);
        updatePayMethodViews();
    }

    private void onGuestPay() {
        showConfirmDialog();
    }

    private void postRefreshEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new MarkerH());
    }

    /**
     * ------------------------------------------------------------------------------------
     * Common task
     * ------------------------------------------------------------------------------------
     */

    private void submitPayOrder() {
        if (UserApi.isNetworkConnected() && periodGoods != null) {
            // Any method other than 1 (WeChat) routes the order to Alipay.
            int payRoute = payMethod == 1 ? 1 : 0;

            String lessonIds = "";
            if (!vipGoods) {
                // Only partial purchases with a lesson list send ids. For example, lessons 5, 8
                // and 13 give "5,8,13" once the trailing comma is deleted, and an empty list
                // leaves the empty string.
                if (partWholeStatus == 2 && lessonList != null) {
                    StringBuilder l = new StringBuilder();
                    for (LessonItem lesson : lessonList) {
                        l.append(lesson.lessonId).append(",");
                    }
                    int length = l.length();
                    if (length > 0) {
                        l.deleteCharAt(length - 1);
                        lessonIds = l.toString();
                    }
                }
            }

            // Reads the member id without a null check, so this path expects a logged-in member.
            PayHelper.startPayFlow(getDialogFragmentManager(),
                    volleyTag,
                    payRoute,
                    goodsId,
                    identifier,
                    goodsType,
                    companyId,
                    companyIdentifier,
                    BaseApplication.instance.getMember().id,
                    periodGoods,
                    goodsName,
                    author,
                    category,
                    cover,
                    bookType,
                    lessonIds,
                    partWholeStatus,
                    teamBuy,
                    qrDiscount,
                    qrResultData,
                    categoryId);
        } else {
            // No network, or no period goods, is reported to the host instead of starting an
            // order.
            callback.onNoPayInfo();
        }
    }

    /**
     * Dispatches the pay-flow broadcasts registered in registerPayReceiver by action name; a null
     * action is ignored.
     */
    class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("PAY_BC_GET_ORDER_INFO_SUCCESS")) {
                onOrderInfoReceived(intent);
            } else if (action.equals("PAY_BC_GET_ORDER_INFO_FAIL")) {
                int workerErrorCode = intent.getIntExtra("KEY_WORKER_ERROR_CODE", -1);
                // Worker error 4013 maps to its own message; every other code becomes -1 and shows
                // the generic cancel message.
                int errorStringId = workerErrorCode == 4013 ? R.string.s0079 : -1;
                onPayFailed(errorStringId);
            } else if (action.equals("PAY_BC_PAY_SUCCESS")) {
                onPaySucceeded(intent);
            } else if (action.equals("PAY_BC_PAY_CONFIRM")) {
                showPayConfirmDialog();
            } else if (action.equals("PAY_BC_PAY_FAIL")) {
                onPayFailed(-1);
            } else if (action.equals("book_pay_success")
                    || action.equals("series_pay_success")
                    || action.equals("viewer_book_pay_success")) {
                if (paySuccessHandled) {
                    return;
                }

                // Closes the dialog and tells the host once, whichever of the three success
                // broadcasts arrives first.
                resetPayFlow();
                callback.onPaySuccess2();

                paySuccessHandled = true;
            }
        }
    }

    /**
     * One filter covers the three item-level success actions and the five pay-flow actions, so a
     * single receiver handles all of them.
     */
    private void registerPayReceiver() {
        payReceiver = new PayReceiver();

        IntentFilter bookPayFilter = new IntentFilter();
        bookPayFilter.addAction("viewer_book_pay_success");

        bookPayFilter.addAction("book_pay_success");
        bookPayFilter.addAction("series_pay_success");

        bookPayFilter.addAction("PAY_BC_GET_ORDER_INFO_SUCCESS");
        bookPayFilter.addAction("PAY_BC_GET_ORDER_INFO_FAIL");
        bookPayFilter.addAction("PAY_BC_PAY_SUCCESS");
        bookPayFilter.addAction("PAY_BC_PAY_CONFIRM");
        bookPayFilter.addAction("PAY_BC_PAY_FAIL");

        BroadcastSender.registerReceiver(payReceiver, bookPayFilter);
    }

    /**
     * Packs every parameter into the arguments under the keys that readArguments reads back, so
     * the values survive fragment recreation.
     */
    public static PayDialogFragment newInstance(int idx,
                                                int type,
                                                int bookType,
                                                int companyId,
                                                String companyIdentifier,
                                                String identifier,
                                                String name,
                                                String cover,
                                                PeriodGoods periodGoods,
                                                boolean qrDiscount,
                                                OpenResult qrResultData,
                                                String author,
                                                String category,
                                                ArrayList<LessonItem> chosenLessons,
                                                int partWholeStatus,
                                                boolean teamBuy,
                                                boolean showTeamBuy,
                                                boolean isDict,
                                                ContentItem goodsInfo,
                                                int categoryId
    ) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("KEY_ID", idx);

        bundle.putInt("KEY_TYPE", type);

        bundle.putInt("KEY_BOOK_TYPE", bookType);

        bundle.putInt("KEY_COMPANY_ID", companyId);
        bundle.putString("KEY_COMPANY_IDENTIFIER", companyIdentifier);
        bundle.putString("KEY_IDENTIFIER", identifier);
        bundle.putString("KEY_NAME", name);
        bundle.putString("KEY_COVER", cover);
        bundle.putSerializable("KEY_PERIOD_GOODS", periodGoods);
        bundle.putString("KEY_AUTHOR", author);
        bundle.putString("KEY_CATEGORY", category);
        bundle.putSerializable("KEY_LESSON_LIST", chosenLessons);
        bundle.putInt("KEY_PART_WHOLE_STATUS", partWholeStatus);
        bundle.putBoolean("KEY_TEAM_BUY", teamBuy);
        bundle.putBoolean("KEY_SHOW_TEAM_BUY", showTeamBuy);
        bundle.putBoolean("KEY_IS_DICT_BOOK", isDict);
        bundle.putBoolean("KEY_IS_QR_DISCOUNT", qrDiscount);
        bundle.putSerializable("KEY_QR_RESULT_DATA", qrResultData);
        bundle.putSerializable("KEY_GOODS_INFO", goodsInfo);
        bundle.putInt("KEY_CATEGORYID", categoryId);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void showConfirmDialog() {
        MessageDialog dialog = new MessageDialog(getContext());
        // The prompt is the confirmation text followed by the goods name in quotes.
        dialog.setMessage(getString(R.string.pay_confirmation_text) + "\"" + goodsName + "\"")
                .setPositiveText("确定")
                .setPositiveColor("#ff3a80ea")
                .setNegativeText("取消")
                .setListener(new MessageDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // Confirming dismisses the prompt and submits the order. Declining runs
                        // the same teardown and cancel report as dismissing the pay dialog.
                        submitPayOrder();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                        resetPayFlow();
                        postRefreshEvent();
                        callback.onPayCancel();
                    }

                    @Override
                    public void onNeutralClick() {

                    }

                    @Override
                    public void onMessageClick() {

                    }
                }).show();
    }

    /**
     * Same teardown as handleDataError: closes the dialog, posts a refresh and reports a data
     * error to the host.
     */
    private void onPayInfoError() {
        resetPayFlow();
        postRefreshEvent();
        Log.e("PayFragment", " <payInfoError> ");
        callback.onDataError();
    }

    /**
     * Does nothing when the host has no SeriesFragment or no task is parked on it.
     */
    private void bindPayTask() {
        SeriesFragment seriesFragment = callback.getPayManager();
        if (seriesFragment != null) {
            PayTask2 task = seriesFragment.getSeriesSource();
            if (task != null) {
                task.setListener(this);
            }
        }
    }
}
