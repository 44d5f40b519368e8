/*
 * Shows the detail page for an oral simulation book and launches OralSimuActivity from it. When
 * the base class delivers detailData, updateViewPager parses detailData.book.coverUrl as JSON into
 * bookInfoJson, bookJson, bookExtendJson and lessonArray. bindBookInfo then fills the title,
 * prices, comment, background image and action buttons. updateBuyState derives the purchased and
 * needLogin flags, and updateActionButtons turns them into which of start, history, try and buy is
 * visible. A successful payment event arriving over EventBus sets purchased and refreshes the
 * buttons, and views are bound in onCreateView and released in onDestroyView.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.exam.oralsimu.OralSimuActivity;
import com.bravano.vvportal.fragment.ConfirmDialogHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.bookdetail.BookDetailBaseFragment;
import app.bookmeta.OpenResult;
import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;
import org.greenrobot.eventbus.EventBus;
import app.image.ImageLoaderUtils;
import app.model.BooleanValue;

public class OralSimuDetailFragment extends BookDetailBaseFragment {

    @BindView(R.id.orasimu_detail_title)
    TextView titleView;

    @BindView(R.id.oralsimu_detail_bg)
    NetworkImageView bgImgView;

    @BindView(R.id.orasimu_detail_detail_cur_price)
    TextView curPriceView;

    @BindView(R.id.orasimu_detail_detail_ori_price)
    TextView oriPriceView;

    @BindView(R.id.orasimu_detail_detail_comment)
    TextView detailCommentView;

    @BindView(R.id.orasimu_detail_act_button_start)
    TextView startButton;

    @BindView(R.id.orasimu_detail_act_button_history)
    TextView historyButton;

    @BindView(R.id.orasimu_detail_act_button_try)
    TextView tryButton;

    @BindView(R.id.orasimu_detail_act_button_buy)
    TextView buyButton;


    private Unbinder unbinder;

    /**
     * Parsed from detailData.book.coverUrl in updateViewPager and reset to null before each parse,
     * so a failed parse leaves them null and bindBookInfo then binds nothing.
     */
    private JSONObject bookInfoJson,bookJson,bookExtendJson ;
    /**
     * Non-null only when the book JSON has a "lesson" array; onStartClick and onTryClick do
     * nothing while it is null.
     */
    private JSONArray lessonArray ;

    /**
     * Touch listener body that reports every touch as handled, so touches on the page's root view
     * are not passed to views beneath it.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Both start false; updateBuyState sets them on each bind, and payResultCallBack can later set
     * purchased.
     */
    private boolean purchased, needLogin;

    /**
     * Arguments are packed through putDetailArgs before the fragment is attached.
     */
    public static OralSimuDetailFragment newInstance(int bid, int from, String bookshelfName, String accessToken, long requestTime, OpenResult openResult) {
        OralSimuDetailFragment fragment = new OralSimuDetailFragment();
        BookDetailBaseFragment.putDetailArgs(bid, from, bookshelfName, accessToken, requestTime, fragment, openResult);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oralsimu_detail, container, false);
        // Binding comes first so the view fields are already set if restoreOrLoad delivers data
        // right away.
        unbinder = ButterKnife.bind(this, view);
        super.onCreateView(inflater, container, savedInstanceState);

        view.setOnTouchListener((view1, event) -> consumeTouch(view1, event));

        // Pairs with unregister in onDestroyView, so payResultCallBack only runs while this view
        // exists.
        EventBus.getDefault().register(this);

        restoreOrLoad(savedInstanceState);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Restores the standard bottom bar height, undoing the 220 set in updateViewPager.
        activity.setBottomBarHeight(BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));

        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }


    @Override
    protected ConfirmDialogHelper getDetailFragment() {
        return null;
    }


    // Charge type 3 depends on the purchase state, charge type 2 on the login state.
    private void updateBuyState() {
        int chargeType = detailData.book.chargeType;
        boolean guest = BaseApplication.instance.getMember().isTypeTwo();
        int buyState = BookItemHelper.getPurchaseType(detailData.book);
        // Example: chargeType 3 with purchase type 2 gives purchased false and needLogin false;
        // chargeType 2 for a type-two member gives purchased false and needLogin true; any other
        // charge type gives purchased true.
        if (chargeType == 3) {
            if (buyState == 2) {
                purchased = false;
            } else {
                purchased = true;
            }
        } else {
            if (chargeType == 2) {
                purchased = !guest;
                needLogin = true;
                // Returns early so needLogin stays true instead of being reset below.
                return;
            }
            purchased = true;
        }
        needLogin = false;
    }

    private void prepareLaunch() {
        // Any exception from the player reset is swallowed so the launch that follows still goes
        // ahead.
        try {
            activity.playerHelper.reset();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @OnClick(R.id.orasimu_detail_back)
    public void onBackClick() {
        // Same bottom bar restore as onDestroyView, done before the back press leaves the page.
        activity.setBottomBarHeight(BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        activity.onBackPressed();
    }

    @OnClick(R.id.orasimu_detail_act_button_buy)
    public void onBuyClick() {
        // The branch follows updateBuyState: charge type 2 routes to login, every other
        // unpurchased case to the pay dialog for detailData.book.
        if (needLogin)
            activity.showLogin();
        else
            activity.showPayDialog( detailData.book, "");
    }

    @OnClick(R.id.orasimu_detail_act_button_history)
    public void onHistoryClick() {
        // Gated on detailData rather than lessonArray, so history opens even for a book without
        // lessons.
        if (detailData != null && detailData.book != null){
            prepareLaunch();
            Intent intent = new Intent();
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The whole book JSON string is passed on; the boolean extras tell the buttons apart:
            // start sends false/false, history false/true, try sends isShidu true.
            intent.putExtra("bookInfoStr", detailData.book.coverUrl);
            intent.putExtra("isShidu", false);
            intent.putExtra("isHisthoy", true);
            intent.setClass(BaseApplication.instance, OralSimuActivity.class);
            BaseApplication.instance.startActivity(intent);
        }
    }

    @OnClick(R.id.orasimu_detail_act_button_start)
    public void onStartClick() {
        if (lessonArray != null){
            prepareLaunch();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bookInfoStr", detailData.book.coverUrl);
            intent.putExtra("isShidu", false);
            intent.putExtra("isHisthoy", false);
            intent.setClass(BaseApplication.instance, OralSimuActivity.class);
            BaseApplication.instance.startActivity(intent);
        }
    }

    @OnClick(R.id.orasimu_detail_act_button_try)
    public void onTryClick() {
        if (lessonArray != null){
            prepareLaunch();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bookInfoStr", detailData.book.coverUrl);
            intent.putExtra("isShidu", true);
            intent.setClass(BaseApplication.instance, OralSimuActivity.class);
            BaseApplication.instance.startActivity(intent);
        }
    }


    /**
     * Purchased books show start and history; otherwise buy is shown, labelled for login when
     * needLogin, and try is shown unless book_trial is -1.
     */
    private void updateActionButtons() {
        if (purchased){
            startButton.setVisibility(View.VISIBLE);
            historyButton.setVisibility(View.VISIBLE);
            tryButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        }else {
            if (Integer.parseInt(bookJson.optString("book_trial")) == -1){
                tryButton.setVisibility(View.GONE);
            }else {
                tryButton.setVisibility(View.VISIBLE);
            }
            startButton.setVisibility(View.GONE);
            historyButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
            if (needLogin)
                buyButton.setText("登录");
            else
                buyButton.setText("立即购买");
        }
    }

    private void updatePrices() {
        // extraInfo is held by the base class.
        BookItemHelper.bindVipPrice(detailData.book, oriPriceView, curPriceView, extraInfo);
        BookItemHelper.bindActionVisibility(detailData.book, oriPriceView, curPriceView);
    }

    /**
     * Calls updateBuyState first, so every bind refreshes purchased and needLogin before the
     * buttons are set. Charge type four keeps its style. A purchased book gets the original-price
     * style, and only charge types 1 and 2 then switch to the current-price style; an unpurchased
     * book always gets it. Example: purchased with chargeType 3 keeps the original-price style.
     */
    private void updateCurPriceStyle() {
        if (detailData == null || detailData.book == null) return;
        updateBuyState();
        if (!detailData.book.isChargeFour()) {
            if (purchased) {
                curPriceView.setTextAppearance(activity, R.style.tv_goods_detail_oralsimu_ori_price);
                int chargeType = detailData.book.chargeType;
                if (chargeType != 1 && chargeType != 2) {
                    return;
                }
            }
            curPriceView.setTextAppearance(activity, R.style.tv_goods_detail_oralsimu_cur_price_text_style);
        }
    }

    private void bindBookInfo() {
        // Only book_type 37 or 44 is bound; other types leave every view untouched.
        if (bookInfoJson != null && bookJson != null && ( bookJson.optInt("book_type") == 37 || bookJson.optInt("book_type") == 44)){
            titleView.setText(bookJson.optString("book_name"));

            updatePrices();
            updateCurPriceStyle();

            // bookExtendJson can be null if "book_extend_field" is absent; the comment is then
            // left empty.
            detailCommentView.setText(bookExtendJson != null ? bookExtendJson.optString("book_intr4") : "");

            // Type 44 books use image type 44 and their own fallback background; all other types
            // use the 37 ones.
            String url = ImageLoaderUtils.getCoverUrlOf(detailData.book);
            if (url != null){
                if (TypeChecks.isType44(bookJson.optInt("book_type"))){
                    ImageLoaderUtils.loadNetworkImageByType(bgImgView, url, 44);
                }else
                    ImageLoaderUtils.loadNetworkImageByType(bgImgView, url, 37);
            }else {
                if (TypeChecks.isType44(bookJson.optInt("book_type"))){
                    bgImgView.setBackgroundResource(R.mipmap.bg_gkmn_def);
                }else
                    bgImgView.setBackgroundResource(R.mipmap.oralsimu_detail_bg);
            }

            // Buttons go last because updateCurPriceStyle is what computes purchased and
            // needLogin.
            updateActionButtons();
        }
    }

    @Override
    protected void refreshPriceViews() {
        // ignore
    }

    @Override
    protected void refreshDownloadState() {
        // ignore
    }

    @Override
    protected void onDataLoadFailed() {
        activity.showLoadError();
    }

    @Override
    protected void onPeriodGoodsPurchased(int periodNumberPurchased) {

    }

    @Override
    protected void onServiceUnavailable() {

    }

    @Override
    protected void updateViewPager(boolean needNotify, int gotoIndex) {
        // Missing data counts as a load failure, while data without a book is silently ignored.
        if (detailData == null)  {
            onDataLoadFailed();
            return;
        }
        if (detailData.book == null) return;

        try {
            // Clearing first stops an earlier book's JSON from surviving a failed or skipped
            // parse.
            bookInfoJson = null;
            bookJson = null;
            bookExtendJson = null;
            lessonArray = null;

            if (detailData != null && detailData.book != null && detailData.book.coverUrl != null) {
                bookInfoJson = new JSONObject(detailData.book.coverUrl);

                bookJson = bookInfoJson.optJSONObject("book");

                bookExtendJson = bookJson.optJSONObject("book_extend_field");

                lessonArray = bookJson.optJSONArray("lesson");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Raises the bottom bar height to 220 while this page shows; onDestroyView and onBackClick
        // restore the dimension value.
        activity.setBottomBarHeight(220);

        bindBookInfo();
    }



    /**
     * Runs on the main thread, so it can touch views directly. Only success changes state:
     * purchased becomes true and the buttons switch to start and history, while needLogin keeps
     * its value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResultCallBack(BooleanValue booleanValue) {
        if (booleanValue.value) {
            Log.e("中考模拟", "payResultCallBack >>>> 支付成功 ");
            purchased = true;

            updateActionButtons();
        } else if (!booleanValue.value) {
            Log.e("中考模拟", "payResultCallBack >>>> 支付失败 ");
        }
    }
}
