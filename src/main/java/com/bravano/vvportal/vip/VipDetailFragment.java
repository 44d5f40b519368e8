/*
 * Shows a membership purchase dialog. It loads the membership cards, adds gift book and gift
 * series details to them through chained network calls, builds one card view per card, and lets
 * the user pick a card and a gift before paying. Loading runs cards, then gift books, then gift
 * series, then rebuildCardList on the UI thread, and the loading overlay is hidden at the end or
 * on an earlier failure. The selected card's gift settings are copied into the view model, and a
 * payment success event reads them back to request gift activation. Paying also requires the
 * agreement checkbox to be switched on first.
 */
package com.bravano.vvportal.vip;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ThreadUtils;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.personal.OrderListFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import app.worker.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.parse.ResponseParser;
import app.parse.ApiCallback;
import network.UserApi;

import app.content.SeriesFragment;

import pay.flow.PayHelper;
import pay.flow.PaySuccessEvent;

import app.model.BooleanValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookview.WebViewUtils;

import app.image.ImageLoaderUtils;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import app.log.AppLogger;

import app.bookmeta.Book;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Series;

import app.holder.TargetHolderJ;

import app.util.FragmentWorker;
import app.util.StringUtils;
import app.util.TextFormatUtils;

import app.core.DateUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import goods.GoodsAdapter;
import base.BaseDialogFragment;

/**
 * Implements the goods adapter's selection listener so that gift taps reach onItemSelected, and
 * the pay dialog's callback so that this fragment can be passed as the callback to
 * DialogHelper.showPayDialog.
 */
public class VipDetailFragment extends BaseDialogFragment implements GoodsAdapter.OnItemSelectListener, PayDialogFragment.PayCallback {
    /**
     * Inside the anonymous ApiCallback and Runnable classes, and in lambdas nested in them, `this`
     * means the inner object. `self::hideLoadingView` and `setItemSelectListener(self)` use this
     * alias to reach the fragment instead.
     */
    private final VipDetailFragment self = this;
    /**
     * Doubles as the log tag and as the fragment tag that closeFragment searches for, so the
     * fragment must be added under this same value for closing to find it.
     */
    public static String TAG = "VIP_DETAIL_FRAGMENT";
    @BindView(R.id.pft)
    PopupFragmentTitle pft;
    @BindView(R.id.imageview_userLogo)
    CircleImageView imageview_userLogo;
    @BindView(R.id.tv_userName)
    TextView tv_userName;
    @BindView(R.id.view_vip)
    ViewGroup view_vip;
    @BindView(R.id.iconMore)
    ImageView iconMore;

    /**
     * Index into vipCardList of the chosen card, starting at 0. rebuildCardList marks the view
     * with this index as selected, onVipCardClick sets it from the clicked view's tag, onMoreClick
     * resets it to 0, and onPayClick uses it to pick the card to buy.
     */
    private int selectedIndex;
    @BindView(R.id.more_icon)
    TextView tvMore;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_giftTitle)
    TextView tv_giftTitle;

    @BindView(R.id.recyclerview_goods)
    RecyclerView recyclerView_goods;
    @BindView(R.id.btn_pay)
    TextView btn_pay;
    @BindView(R.id.tv_pay_auto_tips)
    TextView tv_pay_auto_tips;
    @BindView(R.id.tv_vip_tips)
    TextView tv_vip_tips;
    @BindView(R.id.tv_vip_hello_tips)
    TextView tv_vip_hello_tips;
    @BindView(R.id.cb_agree)
    ImageView cb_agree;
    @BindView(R.id.vg_choose_gift)
    Group vg_choose_gift;
    @BindView(R.id.tv_agreement)
    TextView tv_agreement;
    @BindView(R.id.tv_privacy)
    TextView tv_privacy;
    @BindView(R.id.tv_user_vip_status)
    TextView tv_user_vip_status;
    @BindView(R.id.tv_choose_gift_tips)
    TextView tv_choose_gift_tips;
    @BindView(R.id.loadingView)
    ConstraintLayout loadingView;
    @BindView(R.id.tv_privacy_policy)
    TextView tv_privacy_policy;
    /**
     * Parsed on an io thread in onVipCardsLoaded. Gift books and gift series are then attached to
     * the same card objects from executor threads, and the list is read on the UI thread by
     * rebuildCardList and the click handlers.
     */
    private List<VipCard> vipCardList;
    /**
     * Created in setupGoodsList. After that, showGiftList keeps this instance and only swaps its
     * data with setData.
     */
    private GoodsAdapter goodsAdapter;
    /**
     * Holds the gift way, gift enable flag, gift books, gift series and the chosen gift of the
     * selected card. onPaySuccess reads these values back, so they must be filled before a
     * purchase completes.
     */
    private VipViewModel viewModel;
    /**
     * The agreement, auto-renew and privacy links all open their page in this container under one
     * shared tag, so onCloseAgreement can remove whichever of them is open.
     */
    private int agreementContainerId = R.id.container_agreement_vip;
    private String agreementFragmentTag = "FRAG_AGREEMENT_VIP";
    private Unbinder unbinder;
    private HostActivity activity;
    /**
     * Starts false for each new fragment instance and is flipped only by toggleAgreement.
     * onPayClick refuses to open the pay dialog while it is false.
     */
    private boolean agreed = false;
    /**
     * The card view currently drawn as selected. rebuildCardList replaces it because it inflates
     * new views, and onVipCardClick uses it to deselect the previous card.
     */
    private VIPGoodsItem_88 selectedItem;
    /**
     * Created in onCreate and cleared in onDestroy, so card and gift-activation responses that are
     * still pending are disposed together with the fragment.
     */
    private CompositeDisposable disposables;
    /**
     * When true and the page style is 1 with more than one card, only the first card is shown and
     * the toggle reads "更多". When false, every card is shown and the toggle reads "收起".
     */
    private boolean showAllCards = true;


    @Override
    protected void onAttachContext(Context context) {
        // getActivity() is cast to HostActivity, so the dialog must be hosted by one or the cast
        // throws. The reference is cleared again in onDetach.
        activity = (HostActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment and created here, which runs after onCreateView has started the
        // load. The card views that read it are built only when the network chain finishes.
        viewModel = new ViewModelProvider(this).get(VipViewModel.class);
    }

    @Override
    public void startCategoryPay(int uniqueKeyCode) {

    }

    @Override
    public void showMessage(int stringResId, boolean success) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The disposables and the EventBus registration are set up before any request starts. They
        // pair with clear and unregister in onDestroy, and the @Subscribe methods receive events
        // on the main thread in between.
        disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);
        // The dialog style has to be set in onCreate, before the dialog is created, so that it
        // takes effect.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDataError() {

    }

    @Override
    public void onPayCancel() {

    }

    @Override
    public void startPayFlow() {

    }

    @Override
    public void onPaySuccess2() {

    }

    @Override
    public SeriesFragment getPayManager() {
        return null;
    }

    @Override
    public FragmentManager getPayFragmentManager() {
        return null;
    }

    @Override
    public boolean canPayWithDiscount() {
        return false;
    }

    @Override
    public void onNoPayInfo() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_detail, container, false);
        // Binding must happen before initView, which touches the bound title bar. The unbinder is
        // released in onDestroy, which sets the bound fields back to null.
        unbinder = ButterKnife.bind(this, view);
        // The overlay is shown before loading starts. Each end path of the chain hides it again,
        // through hideLoadingView or one of the hideLoadingOn* methods.
        ThreadUtils.runOnUiThread(this::showLoadingView);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        // Clearing disposes pending subscriptions, so their callbacks no longer arrive. The views
        // are unbound only after super.onDestroy; UI work posted later has to check for null
        // views, as hideLoadingView and rebuildCardList do.
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    private void initView() {
        // The title bar's back action closes this dialog through closeSelf.
        pft.setPTFReturnCallback(this::closeSelf);
        pft.setBackgroundColor(Color.WHITE);
        // Starts the asynchronous card loading chain. The user header below is filled at once from
        // the locally held member.
        loadVipCards();
        refreshUserInfo();

    }

    private void refreshUserInfo() {
        // Members of type two are shown as the guest label joined to their id with "-". Everyone
        // else is shown by nickname.
        if (BaseApplication.instance.getMember().isTypeTwo()) {
            TextFormatUtils.setTextIfValid(tv_userName, getString(R.string.guest) + "-" + BaseApplication.instance.getMember().id);
        } else {
            TextFormatUtils.setTextIfValid(tv_userName, BaseApplication.instance.getMember().nickname);
        }
        BaseApplication.instance.getMember().loadAvatar(self, imageview_userLogo);
        if (BaseApplication.instance.getMember().isVip()) {
            // 会员用户
            btn_pay.setText("立即续费");
            // vipEnd is converted to a string and parsed as a long, so it must hold a number. It
            // is multiplied by 1000, treating it as seconds, before being formatted as
            // "yyyy-MM-dd".
            String inData = DateUtils.formatTime(Long.parseLong(String.valueOf(BaseApplication.instance.getMember().vipEnd)) * 1000, "yyyy-MM-dd");
            TextFormatUtils.setTextIfValid(tv_user_vip_status, (getString(R.string.pay_vip_indate) + inData));
        } else {
            // 非会员用户
            btn_pay.setText("立即支付");
            TextFormatUtils.setStringResource(tv_user_vip_status, R.string.pay_vip_not_opened);
        }
        // Runs after the VIP state is known, because the logo margin and the tip views depend on
        // it.
        updateLogoMargin();
    }

    private void updateLogoMargin() {
        // 动态调整logo的margin
        if (BaseApplication.instance.appInfo.vipPageStyle == 1) {
            ViewGroup.LayoutParams layoutParams = imageview_userLogo.getLayoutParams();
            if (BaseApplication.instance.getMember().isVip()) {
                tv_vip_hello_tips.setVisibility(View.VISIBLE);
                tv_vip_tips.setVisibility(View.GONE);
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    // Converts dp to px rounded to the nearest pixel. At density 2.0, 6dp gives
                    // 6*2+0.5 = 12.5, truncated to 12px, and the 20dp left margin gives 40.5,
                    // truncated to 40px.
                    int topMargin = (int)(6 * getResources().getDisplayMetrics().density + 0.5f);
                    params.setMargins((int)(20 * getResources().getDisplayMetrics().density + 0.5f), topMargin, params.rightMargin, params.bottomMargin);
                    imageview_userLogo.setLayoutParams(params);

                    // Copies the left and right values into the start and end margins, so that
                    // resolving relative margins does not replace the values just set.
                    MarginLayoutParamsCompat.setMarginStart(params, params.leftMargin);
                    MarginLayoutParamsCompat.setMarginEnd(params, params.rightMargin);
                }
            } else {
                tv_vip_hello_tips.setVisibility(View.GONE);
                tv_vip_tips.setVisibility(View.VISIBLE);
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    int topMargin = (int)(26 * getResources().getDisplayMetrics().density + 0.5f);
                    params.setMargins((int)(20 * getResources().getDisplayMetrics().density + 0.5f), topMargin, params.rightMargin, params.bottomMargin);
                    imageview_userLogo.setLayoutParams(params);

                    MarginLayoutParamsCompat.setMarginStart(params, params.leftMargin);
                    MarginLayoutParamsCompat.setMarginEnd(params, params.rightMargin);
                }
            }
        } else {
            tv_vip_hello_tips.setVisibility(View.GONE);
            tv_vip_tips.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = imageview_userLogo.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                int topMargin = (int)(26 * getResources().getDisplayMetrics().density + 0.5f);
                params.setMargins((int)(20 * getResources().getDisplayMetrics().density + 0.5f), topMargin, params.rightMargin, params.bottomMargin);
                imageview_userLogo.setLayoutParams(params);

                MarginLayoutParamsCompat.setMarginStart(params, params.leftMargin);
                MarginLayoutParamsCompat.setMarginEnd(params, params.rightMargin);
            }
        }
    }

    private void closeSelf() {
        // Closes through the host's fragment manager. This needs `activity`, which is null after
        // onDetach.
        closeFragment(activity.getSupportFragmentManager());
    }

    /**
     * Static so that other screens can close the dialog with only a FragmentManager. It does
     * nothing if no fragment is found under TAG, and it removes the fragment with a fade
     * transaction.
     */
    public static void closeFragment(FragmentManager fm) {
        Log.e(TAG, "closeFragment: ");
        VipDetailFragment popupFragment = (VipDetailFragment) fm.findFragmentByTag(TAG);
        if (popupFragment != null)
            FragmentWorker.fadeTransaction(fm).remove(popupFragment).commit();
    }

    /**
     * Subscribes with a two-argument callback that receives either a result or a throwable.
     * observeOn(Schedulers.io()) makes onVipCardsLoaded run on an io thread, so its UI work is
     * posted. A successful subscription returns early. Being offline, or an exception while
     * building the request, hides the overlay and shows the network error.
     */
    private void loadVipCards() {
        if (UserApi.isNetworkConnected()) {
            try {
                disposables.add(UserApi.requestGetVipCardGoods()
                        .observeOn(Schedulers.io())
                        .subscribe(this::onVipCardsLoaded)
                );
                return;
            } catch (Exception e) {
                AppLogger.logException(e);
            }
            ThreadUtils.runOnUiThread(this::hideLoadingOnCardFail);
        } else {
            ThreadUtils.runOnUiThread(this::hideLoadingNotLogged);
        }
        activity.showNetworkError();
    }

    /**
     * A null result means the request failed. On success the parsed list replaces vipCardList, and
     * the next step, fetchGiftBookInfo, is posted to the UI thread.
     */
    private void onVipCardsLoaded(Pair resultPair, Throwable throwable) {
        if (resultPair != null) {
            vipCardList = ResponseParser.parseVipCards(resultPair);
            AppLogger.info(TAG, "List size== " + vipCardList.size());
            activity.runOnUiThread(this::fetchGiftBookInfo);
        } else {
            ThreadUtils.runOnUiThread(this::hideLoadingOnEmpty);
            activity.showNetworkError();
        }
    }

    /**
     * Collects the gift book ids of every card into a map from id to company identifier. Ids
     * shared by several cards collapse into one key: if card A gifts books 5 and 7 and card B
     * gifts 7, the body keys are "5" and "7". The map is sent even when empty, and the request
     * runs on the shared executor.
     */
    private void fetchGiftBookInfo() {
        if (UserApi.isNetworkConnected()) {
            try {
                AppLogger.error(TAG, "===============================");
                HashMap<String, String> params = new HashMap<>();
                for (VipCard card : vipCardList) {
                    AppLogger.info(TAG, "Gift_cardName== " + card.getName());
                    AppLogger.info(TAG, "Gift_cardId== " + card.getId());
                    if (card.getGiftBookIds() != null && card.getGiftBookIds().size() > 0) {
                        AppLogger.info(TAG, "===============================");
                        for (Integer bookId : card.getGiftBookIds()) {
                            AppLogger.verbose(TAG, "Gift_bookId== " + bookId + " Gift_cId== " + BaseApplication.instance.appConfig.companyIdentifier);
                            AppLogger.verbose(TAG, " ---------------------------------- ");
                            params.put(String.valueOf(bookId), BaseApplication.instance.appConfig.companyIdentifier);
                        }
                        AppLogger.info(TAG, "===============================");
                    }
                }
                BaseApplication.instance.executor.execute(() -> loadGiftBookInfo(params));
                AppLogger.error(TAG, "===============================");
                return;
            } catch (Exception e) {
                ThreadUtils.runOnUiThread(this::hideLoadingOnGiftBookError);
                AppLogger.error(TAG, "Error== " + e.getMessage());
                AppLogger.logException(e);
            }
        } else {
            ThreadUtils.runOnUiThread(this::hideLoadingOnBookDenied);
        }
        activity.showNetworkError();
        AppLogger.error(TAG, "===============================");
    }

    /**
     * Both outcomes move on to fetchGiftSeriesInfo, so failing to load book details still leads to
     * the series step and the card build. An exception while issuing the request hides the overlay
     * instead.
     */
    private void loadGiftBookInfo(HashMap<String, String> bodyMap) {
        try {
            UserApi.requestMoreBookInfo(bodyMap, new ApiCallback() {
                @Override
                public void onSuccess(String response, Map<String, String> header) {
                    // Parsing opens database sessions on an executor thread. The finally block
                    // releases both databases whether parsing succeeds or throws.
                    BaseApplication.instance.executor.execute(() -> {
                        AppSession appSession = AppDatabase.getInstance().getSession();
                        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
                        try {
                            List<Book> giftBookInfoList = ResponseParser.loadBookShelf(appSession, readerSession, response);
                            AppLogger.info(TAG, "giftBookInfoList .Size== " + giftBookInfoList.size());
                            // Cards get new gift book lists only when the response holds at least
                            // one book. Each card's list follows the order of its own gift ids,
                            // and ids with no matching book are skipped.
                            if (giftBookInfoList.size() > 0) {
                                for (VipCard vipCard : vipCardList) {
                                    List<Book> giftList = new ArrayList<>();
                                    if (vipCard.getGiftBookIds() != null && vipCard.getGiftBookIds().size() > 0) {
                                        for (Integer integer : vipCard.getGiftBookIds()) {
                                            for (Book book : giftBookInfoList) {
                                                if (integer == book.id) {
                                                    giftList.add(book);
                                                }
                                            }
                                        }
                                    }
                                    vipCard.setGiftBooks(giftList);
                                }
                            }
                            AppLogger.info(TAG, "List size== " + vipCardList.size());
                            // Runs on the executor thread, so the series request is started from
                            // there rather than from the UI thread.
                            fetchGiftSeriesInfo();
                        } catch (Exception logException) {
                            AppLogger.logException(logException);
                        } finally {
                            AppDatabase.getInstance().release();
                            ReaderDatabase.getInstance().release();
                        }
                    });
                }

                @Override
                public void onError(Throwable t) {
                    AppLogger.error(TAG, "Error== " + t.getMessage());
                    fetchGiftSeriesInfo();
                }
            });
        } catch (Exception exception) {
            ThreadUtils.runOnUiThread(this::hideLoadingOnGiftBookFail);
            AppLogger.logException(exception);
        }
    }

    /**
     * Mirrors fetchGiftBookInfo for series ids. It collapses duplicate ids into one key and sends
     * the map even when empty; the request is made on the executor.
     */
    private void fetchGiftSeriesInfo() {
        if (UserApi.isNetworkConnected()) {
            try {
                AppLogger.error(TAG, "===============================");
                HashMap<String, String> params = new HashMap<>();
                for (VipCard card : vipCardList) {
                    AppLogger.info(TAG, "Gift_cardName== " + card.getName());
                    AppLogger.info(TAG, "Gift_cardId== " + card.getId());
                    if (card.getGiftSeriesIds() != null && card.getGiftSeriesIds().size() > 0) {
                        AppLogger.info(TAG, "===============================");
                        for (Integer seriesId : card.getGiftSeriesIds()) {
                            AppLogger.verbose(TAG, "Gift_seriesId== " + seriesId + " Gift_cId== " + BaseApplication.instance.appConfig.companyIdentifier);
                            AppLogger.verbose(TAG, " ---------------------------------- ");
                            params.put(String.valueOf(seriesId), BaseApplication.instance.appConfig.companyIdentifier);
                        }
                        AppLogger.info(TAG, "===============================");
                    }
                }
                BaseApplication.instance.executor.execute(() -> loadGiftSeriesInfo(params));
                AppLogger.error(TAG, "===============================");
                return;
            } catch (Exception e) {
                ThreadUtils.runOnUiThread(this::hideLoadingOnError);
                AppLogger.error(TAG, "Error== " + e.getMessage());
                AppLogger.logException(e);
            }
        } else {
            ThreadUtils.runOnUiThread(this::hideLoadingOnDenied);
        }
        activity.showNetworkError();
        AppLogger.error(TAG, "===============================");
    }

    /**
     * Both outcomes end in rebuildCardList and hide the overlay, so the cards appear even if the
     * series details could not be fetched.
     */
    private void loadGiftSeriesInfo(HashMap<String, String> bodyMap) {
        try {
            UserApi.requestMoreSeriesBookInfo(bodyMap, new ApiCallback() {
                @Override
                public void onSuccess(String response, Map<String, String> header) {
                    BaseApplication.instance.executor.execute(() -> {
                        AppSession appSession = AppDatabase.getInstance().getSession();
                        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
                        try {
                            List<Series> giftSeriesInfoList = ResponseParser.parseSeriesList(appSession, readerSession, response);
                            AppLogger.info(TAG, "giftSeriesInfoList .Size== " + giftSeriesInfoList.size());
                            // Cards receive series gift lists only when the response is non-empty,
                            // in the order of each card's gift series ids. If it is empty, cards
                            // keep whatever series they already had.
                            if (giftSeriesInfoList.size() > 0) {
                                for (VipCard vipCard : vipCardList) {
                                    List<Series> giftList = new ArrayList<>();
                                    if (vipCard.getGiftSeriesIds() != null && vipCard.getGiftSeriesIds().size() > 0) {
                                        for (Integer integer : vipCard.getGiftSeriesIds()) {
                                            for (Series series : giftSeriesInfoList) {
                                                if (integer == series.id) {
                                                    giftList.add(series);
                                                }
                                            }
                                        }
                                    }
                                    vipCard.setGiftSeries(giftList);
                                }
                            }
                            AppLogger.info(TAG, "SeriesList size== " + vipCardList.size());
                            // 重新根据卡片数据生成卡片
                            rebuildCardList();
                        } catch (Exception logException) {
                            AppLogger.logException(logException);
                        } finally {
                            // Sits in finally, so the overlay is hidden even when parsing throws.
                            // It goes through self because `this` here is the anonymous callback.
                            ThreadUtils.runOnUiThread(self::hideLoadingView);
                            AppDatabase.getInstance().release();
                            ReaderDatabase.getInstance().release();
                        }
                    });
                }

                @Override
                public void onError(Throwable t) {
                    AppLogger.error(TAG, "Error== " + t.getMessage());
                    rebuildCardList();
                    ThreadUtils.runOnUiThread(self::hideLoadingView);
                }
            });
        } catch (Exception exception) {
            ThreadUtils.runOnUiThread(this::hideLoadingOnGiftSeriesFail);
            AppLogger.logException(exception);
        }
    }

    /**
     * Rebuilds every card view on the UI thread from vipCardList, then restores the selection from
     * selectedIndex and the expand state from showAllCards. It is called at the end of loading and
     * again by onMoreClick.
     */
    private void rebuildCardList() {
        try {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The post may run after onDestroy has unbound the views, so a null container
                    // ends the rebuild.
                    if (view_vip == null) return;
                    if (StringUtils.isNotEmpty(vipCardList)) {
                        // Views are inflated anew on every rebuild, which is why selectedItem is
                        // reassigned below.
                        view_vip.removeAllViews();
                        for (int i = 0; i < vipCardList.size(); i++) {
                            VipCard vipCard = vipCardList.get(i);
                            // Find the goods item priced on this card
                            PeriodGoods item = PayHelper.findPreferredItem(vipCard.getGoods());
                            // Inflate the layout and create a new ViewGroup
                            if (item != null) {
                                VIPGoodsItem_88 newViewGroup = (VIPGoodsItem_88) LayoutInflater.from(activity).inflate(R.layout.layout_vip_88_goods_item, view_vip, false);
                                // Update the views with the new card data
                                if (vipCard.getGiftBooks() != null && vipCard.getGiftBooks().size() > 0) {
                                    newViewGroup.setGiftBookListData(vipCard.getGiftBooks());
                                }

                                newViewGroup.setVipCardData(vipCard);
                                // Only when the selected card has at least one gift book are its
                                // gift settings pushed to the view model, the gift grid built and
                                // the description shown. Otherwise these keep their earlier
                                // values.
                                if (i == selectedIndex) {
                                    newViewGroup.setSelected(true);
                                    selectedItem = newViewGroup;
                                    // 设置选中卡片的赠品信息
                                    if (vipCard.getGiftBooks() != null && vipCard.getGiftBooks().size() > 0) {
                                        int giftWay = vipCard.getGiftWay();      // 1：选择一个赠送，其他：全部赠送
                                        int giftEnable = vipCard.getGiftEnable();   // 0：无赠送，1：有赠送
                                        viewModel.giftWay().setValue(giftWay);
                                        viewModel.giftEnable().setValue(giftEnable);
                                        viewModel.giftBooks().setValue(vipCard.getGiftBooks());
                                        viewModel.giftSeries().setValue(vipCard.getGiftSeries());
                                        AppLogger.info(TAG, " 当前选中数据: giftWay:" + giftWay + " giftEnable:" + giftEnable);
                                        setupGoodsList(vipCard, giftEnable, giftWay);
                                        showCardDescription(vipCard);
                                    }
                                }
                                newViewGroup.updateBackground();
                                newViewGroup.bindPrice(
                                        String.valueOf(item.curPrice),
                                        item.discountPrice,   // 优惠价
                                        vipCard.getName(),          // 卡片名称
                                        vipCard.getCurrencyUnit(),          // 货币单位
                                        item.discountStart,   // 优惠开始时间
                                        item.discountEnd      // 优惠结束时间
                                );
                                // Add the new ViewGroup to the parent view
                                view_vip.addView(newViewGroup);
                                // The tag holds the list index, and onVipCardClick copies it into
                                // selectedIndex, which onPayClick later uses with vipCardList.get.
                                newViewGroup.setTag(i);
                                newViewGroup.setOnClickListener(v -> onVipCardClick(v));
                                // Example: with style 1, three cards and showAllCards true, card 0
                                // is visible, cards 1 and 2 are GONE, and the toggle shows "更多"
                                // with the down icon. With one card, or any other style, the
                                // toggle is hidden.
                                if (BaseApplication.instance.appInfo.vipPageStyle == 1 && vipCardList.size() > 1) {
                                    if (showAllCards) {
                                        if (i == 0) {
                                            newViewGroup.setVisibility(View.VISIBLE);
                                        } else {
                                            newViewGroup.setVisibility(View.GONE);
                                        }
                                        tvMore.setText("更多");
                                        iconMore.setImageResource(R.mipmap.vip_icon_down);
                                    } else {
                                        newViewGroup.setVisibility(View.VISIBLE);
                                        tvMore.setText("收起");
                                        iconMore.setImageResource(R.mipmap.vip_icon_up);
                                    }
                                    tvMore.setVisibility(View.VISIBLE);
                                    iconMore.setVisibility(View.VISIBLE);
                                } else {
                                    tvMore.setVisibility(View.GONE);
                                    iconMore.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // If posting the rebuild throws, the overlay is hidden so the screen does not stay in
            // the loading state.
            ThreadUtils.runOnUiThread(self::hideLoadingOnRetry);
        }
    }

    /**
     * Renders the card's HTML description in the WebView, or hides the WebView when the
     * description is null or empty. The charset is given inside the MIME type, and the encoding
     * argument is left null.
     */
    private void showCardDescription(VipCard vipCard) {
        String desc = vipCard.getDescription();
        WebViewUtils.configureWebView(webView);
        if (TextUtils.isEmpty(desc)) {
            webView.setVisibility(View.GONE);
        } else {
            webView.loadData(desc, "text/html; charset=UTF-8", null);
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void setupGoodsList(VipCard vipCard, int giftEnable, int giftWay) {
        // 创建商品列表的网格布局
        int spanCount = dpToColumnCount(getContext());
        if (spanCount < 3) spanCount = 3;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.instance, spanCount);
        recyclerView_goods.setLayoutManager(gridLayoutManager);

        List<GoodsItem> data = new ArrayList<>();
        List<Book> giftBooks = vipCard.getGiftBooks();
        List<Series> giftSeries = vipCard.getGiftSeries();
        // Gift books come first, then series. Series are appended only inside this branch, so they
        // are listed only when the card also has gift books.
        if (giftBooks != null && giftBooks.size() > 0) {
            for (Book book : giftBooks) {
                String imageUrl = ImageLoaderUtils.getCoverUrlOf(book);
                int type = book.type;
                String name = book.name;

                data.add(new GoodsItem(imageUrl, name, type, book.id));
            }
            if (giftSeries != null && giftSeries.size() > 0) {
                for (Series series : giftSeries) {
                    String imageUrl = ImageLoaderUtils.getBookListImagePath(series.companyIdentifier, series.identifier, series.cover);
                    int type = series.type;
                    String name = series.name;
                    AppLogger.debug(TAG, " 封面路径= " + imageUrl);
                    AppLogger.debug(TAG, " name= " + name);
                    AppLogger.debug(TAG, " type= " + type);
                    AppLogger.debug(TAG, " cover= " + series.cover);
                    data.add(new GoodsItem(imageUrl, name, type, series.id));
                }
            }
            tv_giftTitle.setVisibility(View.VISIBLE);
            vg_choose_gift.setVisibility(View.VISIBLE);
        } else {
            tv_giftTitle.setVisibility(View.GONE);
            vg_choose_gift.setVisibility(View.GONE);
        }
        // A new adapter replaces any earlier one. It is put in compact mode when the unclamped
        // column count is below 3, as on the 360dp example above.
        goodsAdapter = new GoodsAdapter(getContext(), data);
        recyclerView_goods.setAdapter(goodsAdapter);
        goodsAdapter.setItemSelectListener(self);
        if (dpToColumnCount(getContext()) < 3) {
            goodsAdapter.setCompact(true);
        } else {
            goodsAdapter.setCompact(false);
        }

        // 根据giftWay设置标题
        if (giftWay == 1) {
            tv_giftTitle.setText("请选择赠送产品");
            if (giftBooks != null && giftBooks.size() > 0) {
                goodsAdapter.setSelectedPosition(0); // 默认选中第一个
                viewModel.selectedGift().setValue(data.get(0));
            }
        } else {
            tv_giftTitle.setText("以下产品全部赠送");
            if (giftBooks != null && giftBooks.size() > 0) {
                goodsAdapter.setSelectedPosition(-1); // 不选中任何一个
            }
        }

        // A gift enable value of 0 hides the grid and its headers, whatever the gift way and gift
        // list decided above.
        if (giftEnable == 0) {
            recyclerView_goods.setVisibility(View.GONE);
            tv_giftTitle.setVisibility(View.GONE);
            vg_choose_gift.setVisibility(View.GONE);
        } else {
            recyclerView_goods.setVisibility(View.VISIBLE);
            if (giftBooks != null && giftBooks.size() > 0) {
                tv_giftTitle.setVisibility(View.VISIBLE);
                vg_choose_gift.setVisibility(View.VISIBLE);
            }
        }
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width in dp equals pixels divided by density. For example, 1080px at density 3.0 is
        // 360dp.
        return metrics.widthPixels / metrics.density;
    }

    public static int dpToColumnCount(Context context) {
        // The cast truncates, so 719dp / 125 = 5.75 gives 5 columns.
        return (int) (getScreenWidthDp(context) / 125.0f);
    }

    /**
     * No null check is needed, because this runs straight after binding in onCreateView.
     */
    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Can be posted from a background finally block after onDestroy has unbound the views, hence
     * the null check.
     */
    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Each hideLoadingOn* method has the same effect as hideLoadingView without its null check.
     * Each is called from the failure path its name refers to.
     */
    private void hideLoadingOnCardFail() {
        loadingView.setVisibility(View.GONE);
    }

    private void hideLoadingNotLogged() {
        loadingView.setVisibility(View.GONE);
    }

    private void hideLoadingOnGiftBookError() {
        loadingView.setVisibility(View.GONE);
    }

    private void hideLoadingOnBookDenied() {
        loadingView.setVisibility(View.GONE);
    }

    private void hideLoadingOnGiftBookFail() {
        loadingView.setVisibility(View.GONE);
    }

    private void hideLoadingOnEmpty() {
        loadingView.setVisibility(View.GONE);
    }

    private void hideLoadingOnError() {
        loadingView.setVisibility(View.GONE);
    }

    private void hideLoadingOnGiftSeriesFail() {
        loadingView.setVisibility(View.GONE);
    }


    private void hideLoadingOnDenied() {
        loadingView.setVisibility(View.GONE);
    }

    private void hideLoadingOnRetry() {
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Creates the fragment without an arguments bundle; every value it shows is loaded after it
     * opens.
     */
    public static VipDetailFragment newInstance() {
        return new VipDetailFragment();
    }

    /**
     * A click on the card that is already selected does nothing. Otherwise the previous view is
     * deselected and redrawn, the clicked view becomes selectedItem, and selectedIndex is taken
     * from its tag.
     */
    private void onVipCardClick(View v) {
        Log.e(TAG, " onVIPCardClick ");
        if (!v.isSelected()) {
            v.setSelected(true);
            if (selectedItem != null) {
                selectedItem.setSelected(false);
                selectedItem.updateBackground();
            }
            // 更新数据
            selectedItem = (VIPGoodsItem_88) v;
            selectedIndex = (int) v.getTag();
            selectedItem.updateBackground();
            int giftWay = selectedItem.getVipCard().getGiftWay();      // 1：选择一个赠送，其他：全部赠送
            int giftEnable = selectedItem.getVipCard().getGiftEnable();   // 0：无赠送，1：有赠送
            // Updates the view model so that onPaySuccess activates gifts from the card now
            // selected. Gift books come from the card view and gift series from the card itself.
            viewModel.giftWay().setValue(giftWay);
            viewModel.giftEnable().setValue(giftEnable);
            viewModel.giftBooks().setValue(selectedItem.getGiftBookList());
            viewModel.giftSeries().setValue(selectedItem.getVipCard().getGiftSeries());
            AppLogger.info(TAG, " 当前选中数据2: giftWay:" + giftWay + " giftEnable:" + giftEnable);
            // Reuses the existing grid when there is one. This click path neither resets the view
            // model's chosen gift for a card without gift books nor recomputes the column count.
            showGiftList(selectedItem.getVipCard(), giftEnable, giftWay);
            showCardDescription(selectedItem.getVipCard());
        }
    }

    @Override
    public void onItemUnselected(int position) {

    }

    @Override
    public void onItemSelected(int position, GoodsItem item) {
        // Reads the gift way from the view model and unboxes it, so a card with gifts must already
        // have set it.
        AppLogger.info(TAG, "onItemSelected" + item.id + " " + item.getName());
        int giftWay = viewModel.giftWay().getValue();
        // With gift way 2, the highlight is cleared, but the tapped item is still stored as the
        // chosen gift below.
        if (giftWay == 2) {
            // 全部赠送时不保留选中状态
            goodsAdapter.setSelectedPosition(-1);
        }
        viewModel.selectedGift().setValue(item);
    }

    /**
     * Builds the grid data for the given card the same way as setupGoodsList, but hands it to the
     * existing adapter. It falls back to setupGoodsList when no adapter exists, for example when
     * the card selected at build time had no gift books.
     */
    private void showGiftList(VipCard vipCard, int giftEnable, int giftWay) {
        List<Book> giftBooks = vipCard.getGiftBooks();
        if (goodsAdapter != null) {
            List<GoodsItem> data = new ArrayList<>();
            if (giftBooks != null && giftBooks.size() > 0) {
                for (Book book : giftBooks) {
                    String imageUrl = ImageLoaderUtils.getCoverUrlOf(book);
                    int type = book.type;
                    String name = book.name;

                    data.add(new GoodsItem(imageUrl, name, type, book.id));
                }
                List<Series> giftSeries = vipCard.getGiftSeries();
                if (giftSeries != null && giftSeries.size() > 0) {
                    for (Series series : giftSeries) {
                        String imageUrl = ImageLoaderUtils.getBookListImagePath(series.companyIdentifier, series.identifier, series.cover);
                        int type = series.type;
                        String name = series.name;
                        data.add(new GoodsItem(imageUrl, name, type, series.id));
                    }
                }
                // With gift way 1 the first item is preselected and stored, matching
                // setupGoodsList. Other values clear the selection.
                if (giftWay == 1) {
                    tv_giftTitle.setText("请选择赠送产品");
                    if (data.size() > 0) {
                        goodsAdapter.setSelectedPosition(0); // 默认选中第一个
                        viewModel.selectedGift().setValue(data.get(0));
                    }
                } else {
                    tv_giftTitle.setText("以下产品全部赠送");
                    if (data.size() > 0) {
                        goodsAdapter.setSelectedPosition(-1); // 不选中任何一个
                    }
                }
                tv_giftTitle.setVisibility(View.VISIBLE);
                vg_choose_gift.setVisibility(View.VISIBLE);
            } else {
                tv_giftTitle.setVisibility(View.GONE);
                vg_choose_gift.setVisibility(View.GONE);
            }

            goodsAdapter.setData(data);
            // A gift enable value of 0 hides the grid and headers even when items were just loaded
            // into the adapter.
            if (giftEnable == 0) {
                recyclerView_goods.setVisibility(View.GONE);
                tv_giftTitle.setVisibility(View.GONE);
                vg_choose_gift.setVisibility(View.GONE);
            } else {
                recyclerView_goods.setVisibility(View.VISIBLE);
                if (data.size() > 0) {
                    tv_giftTitle.setVisibility(View.VISIBLE);
                    vg_choose_gift.setVisibility(View.VISIBLE);
                }
            }
        } else {
            setupGoodsList(vipCard, giftEnable, giftWay);
        }
    }

    @OnClick(R.id.cb_agree)
    public void onAgreementCheckBoxClick() {
        toggleAgreement();
    }

    @OnClick(R.id.tv_agreement)
    public void onAgreementClick() {
        // All three link handlers open a child page in agreementContainerId under the same tag,
        // differing only in the number passed to addSlideFragment.
        FragmentWorker.addSlideFragment(getChildFragmentManager(), 3, agreementFragmentTag, agreementContainerId);
    }

    @OnClick(R.id.tv_privacy)
    public void onAutoRenewClick() {
        // Bound to the tv_privacy view. It opens the page selected by 6 in the shared container.
        FragmentWorker.addSlideFragment(getChildFragmentManager(), 6, agreementFragmentTag, agreementContainerId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAgreement(OrderListFragment.CloseAgreementEvent event) {
        // Removes whichever agreement page is open, since all of them share one tag.
        FragmentWorker.removeFragment(getChildFragmentManager(), agreementFragmentTag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(TargetHolderJ targetHolder) {
        AppLogger.info(TAG, "登录成功");
        // After a login event the header and the VIP status are redrawn for the new member.
        refreshUserInfo();
    }

    @OnClick(R.id.layout_more)
    public void onMoreClick() {
        // Works only with more than one card. Example: while all cards are shown (false), a click
        // resets selectedIndex to 0 and sets the flag to true, so only card 0 stays visible and it
        // is also the selected one.
        if (vipCardList != null && vipCardList.size() > 1) {
            if (!showAllCards) {
                selectedIndex = 0;
            }
            showAllCards = !showAllCards;
            rebuildCardList();
        }
    }

    @OnClick(R.id.btn_pay)
    public void onPayClick() {
        // The agreement checkbox must be switched on first; otherwise only a toast is shown.
        if (!agreed) {
            activity.showToast(R.string.pay_agreement_tips_pay);
        } else {
            VipCard vipCard = null;
            try {
                // The lookup is wrapped so that a null list or an index out of range is logged and
                // no dialog opens.
                vipCard = vipCardList.get(selectedIndex);
            } catch (Exception logException) {
                AppLogger.logException(logException);
            }
            if (vipCard != null) {
                PeriodGoods item = PayHelper.findPreferredItem(vipCard.getGoods());
                if (item != null) {
                    // Passes this fragment as the pay callback, together with the card's id, name
                    // and currency unit and its preferred goods item.
                    DialogHelper.showPayDialog(activity.getSupportFragmentManager(), vipCard.getId(), item.itemType, item.itemType, vipCard.getName(), -1, "", "", "", this, item, vipCard.getCurrencyUnit(), "", null, 1, false, false, null, -1);
                }
            }
        }
    }

    /**
     * Payment success refreshes the header, then builds the gift activation list from the view
     * model. Each entry is "itemId_payType_id" from a PeriodGoods: itemId 12, payType 3 and id 40
     * give "12_3_40".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent event) {
        AppLogger.info(TAG, "购买成功");
        refreshUserInfo();
        // 赠品激活流程
        int giftType = viewModel.giftEnable().getValue(); //  0：无赠送，1：有赠送
        int giftWay = viewModel.giftWay().getValue();      // 1：选择一个赠送，其他：全部赠送
        List<Book> giftBooks = viewModel.giftBooks().getValue();
        List<Series> giftSeries = viewModel.giftSeries().getValue(); // 书籍和专辑都可以同时赠送
        AppLogger.info(TAG, "待激活数据： giftType:" + giftType + "  giftWay:" + giftWay);
        List<String> params = new ArrayList<>();
        GoodsItem selectedItem = viewModel.selectedGift().getValue();
        if (giftType == 1) {
            // 有赠品
            if (giftWay == 1) {
                // 只能选择一本
                if (selectedItem != null) {
                    int giftBookId = selectedItem.id;
                    AppLogger.info(TAG, "待激活数据：bookId:" + giftBookId);
                    // Type 11 is handled as a series: each gift series' goods are searched for the
                    // chosen id. The break leaves only the inner loop, so a match in several
                    // series adds several entries.
                    if (selectedItem.getType() == 11) {
                        // 专辑
                        if (giftSeries != null && giftSeries.size() > 0) {
                            for (Series series : giftSeries) {
                                if (series.periodGoodsList != null && series.periodGoodsList.size() > 0) {
                                    for (PeriodGoods chapter : series.periodGoodsList) {
                                        int bookId = chapter.itemId;
                                        if (bookId == giftBookId) {
                                            int productId = chapter.id;
                                            int payType = chapter.payType;
                                            params.add(bookId + "_" + payType + "_" + productId);
                                            AppLogger.info(TAG, "bookId:" + bookId + " pId:" + productId + " ptype:" + payType + " BookName:" + series.name);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // 书籍
                        if (giftBooks != null && giftBooks.size() > 0) {
                            for (Book giftBook : giftBooks) {
                                if (giftBook.periodGoodsList != null && giftBook.periodGoodsList.size() > 0) {
                                    for (PeriodGoods chapter : giftBook.periodGoodsList) {
                                        int bookId = chapter.itemId;
                                        if (bookId == giftBookId) {
                                            int productId = chapter.id;
                                            int payType = chapter.payType;
                                            params.add(bookId + "_" + payType + "_" + productId);
                                            AppLogger.info(TAG, "bookId:" + bookId + " pId:" + productId + " ptype:" + payType + " BookName:" + giftBook.name);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // 全部赠送
                // 赠送的书
                if (giftBooks != null && giftBooks.size() > 0) {
                    for (Book giftBook : giftBooks) {
                        if (giftBook.periodGoodsList != null && giftBook.periodGoodsList.size() > 0) {
                            for (PeriodGoods chapter : giftBook.periodGoodsList) {
                                int bookId = chapter.itemId;
                                int productId = chapter.id;
                                int payType = chapter.payType;
                                params.add(bookId + "_" + payType + "_" + productId);
                                AppLogger.info(TAG, "bookId:" + bookId + " pId:" + productId + " ptype:" + payType + " BookName:" + giftBook.name);
                            }
                        }
                    }
                }
                // 赠送的专辑
                if (giftSeries != null && giftSeries.size() > 0) {
                    for (Series series : giftSeries) {
                        if (series.periodGoodsList != null && series.periodGoodsList.size() > 0) {
                            for (PeriodGoods chapter : series.periodGoodsList) {
                                int bookId = chapter.itemId;
                                int productId = chapter.id;
                                int payType = chapter.payType;
                                params.add(bookId + "_" + payType + "_" + productId);
                                AppLogger.info(TAG, "bookId:" + bookId + " pId:" + productId + " ptype:" + payType + " BookName:" + series.name);
                            }
                        }
                    }
                }
            }
        }
        // Called even when the list is empty, for example when gift enable is not 1.
        loadGiftActivation(params);
    }

    /**
     * EventBus dispatches by parameter type, so this overload handles BooleanValue events and only
     * refreshes the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(BooleanValue event) {
        refreshUserInfo();
    }

    /**
     * Same pattern as loadVipCards: the result arrives on an io thread, and being offline or
     * failing to subscribe shows the network error.
     */
    private void loadGiftActivation(List<String> params) {
        if (UserApi.isNetworkConnected()) {
            try {
                disposables.add(UserApi.requestFreeActive(params)
                        .observeOn(Schedulers.io())
                        .subscribe((resultPair, e) -> onGiftActivationDone(resultPair, e))
                );
                return;
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        activity.showNetworkError();
    }

    /**
     * A null result means the request failed. Otherwise the parser reports the activation result.
     */
    private void onGiftActivationDone(Pair resultPair, Throwable throwable) {
        if (resultPair != null) {
            ResponseParser.reportGiftActivate(resultPair);
            AppLogger.info(TAG, "赠品激活完成.");
        } else {
            activity.showNetworkError();
        }
    }

    @OnClick(R.id.tv_privacy_policy)
    public void onPrivacyClick() {
        // Opens the page selected by 2 in the shared agreement container and tag.
        FragmentWorker.addSlideFragment(getChildFragmentManager(), 2, agreementFragmentTag, agreementContainerId);
    }

    /**
     * Flips the consent flag and swaps the checkbox icon together. While the view is unbound,
     * neither changes.
     */
    private void toggleAgreement() {
        if (cb_agree != null) {
            if (agreed) {
                agreed = false;
                cb_agree.setImageResource(R.mipmap.icon_vip_checkbox_normal);
            } else {
                agreed = true;
                cb_agree.setImageResource(R.mipmap.icon_vip_checkbox_select);
            }
        }
    }
}
