/*
 * Shows the detail page of a psychological test item. updateViewPager parses the JSON text held in
 * detailData.book.coverUrl into rootJson, bookJson and bookExtendJson. bindBookInfo then fills
 * title, author, prices, intro text and background, and starts loading the member's test status.
 * refreshPurchaseState sets the purchased and loginRequired flags that both the price style and
 * the four action buttons read, so it must run, through updatePrices, before updateButtons. The
 * action buttons open web pages built by buildUrl or route to login, payment or an activity
 * refresh, and a payment result arriving over EventBus re-runs the price and button refresh.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.app.R;
import com.kongzue.dialogx.DialogX;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.fragment.ConfirmDialogHelper;

import java.io.UnsupportedEncodingException;

import app.bookdetail.BookDetailBaseFragment;
import app.bookmeta.Book;
import app.bookmeta.OpenResult;
import app.bookview.BookItemHelper;
import org.greenrobot.eventbus.EventBus;
import com.kongzue.dialogx.style.MaterialStyle;
import app.image.ImageLoaderUtils;
import com.kongzue.dialogx.dialogs.WaitDialog;
import app.log.AppLogger;
import app.model.BooleanValue;
import network.UserApi;
import app.parse.ResponseParser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PsychologicalTestsDetailFragment extends BookDetailBaseFragment {
    private static String TAG = "psychology";
    /**
     * The three JSON fields are rebuilt on each updateViewPager call and read later by
     * bindBookInfo, buildUrl and updateButtons.
     */
    private JSONObject rootJson;
    private JSONObject bookJson;
    /**
     * Written by refreshPurchaseState and by payResultCallBack; read by updatePriceStyle and
     * updateButtons to choose styles and visible buttons.
     */
    private boolean purchased;
    /**
     * True only after refreshPurchaseState has seen chargeType 2; it relabels the buy button and
     * sends buy clicks to login.
     */
    private boolean loginRequired;
    private JSONObject bookExtendJson;


    @BindView(R.id.orasimu_detail_author)
    TextView bookAuthor;
    @BindView(R.id.oralsimu_detail_bg)
    NetworkImageView bgImgView;
    @BindView(R.id.tv_performance_view)
    LinearLayout view_perfromance;
    @BindView(R.id.tv_report_view)
    LinearLayout view_report;
    @BindView(R.id.orasimu_detail_title)
    TextView titleView;
    @BindView(R.id.tv_performance_status)
    TextView tvPerformanceStatus;
    @BindView(R.id.tv_report_status)
    TextView tvReportStatus;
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
     * Stores the arguments through the base class's putDetailArgs; the page later reads its data
     * from detailData rather than from these parameters.
     */
    public static PsychologicalTestsDetailFragment newInstance(int itemType, int id, String iconUrl, String summaryUrl, long detailUrl, OpenResult openResult) {
        PsychologicalTestsDetailFragment fragment =null;
        Log.e(TAG,"newInstance: ");
        fragment = new PsychologicalTestsDetailFragment();
        putDetailArgs(itemType, id, iconUrl, summaryUrl, detailUrl, fragment, openResult);
        return fragment;
    }

    @Override
    protected void updateViewPager(boolean fromWeb, int curItem) {
        if (detailData == null) {
            onDataLoadFailed();
            return;
        }
        Book book = detailData.book;
        if (book == null) {
            return;
        }
        try {
            // Cleared first so that, if this parse fails, later buildUrl calls do not pick up a
            // previous book's JSON.
            rootJson = null;
            bookJson = null;
            bookExtendJson = null;
            if (detailData != null) {
                Book book2 = detailData.book;
                if (book != null) {
                    if (book2.coverUrl != null) {
                        // coverUrl is parsed here as a JSON document whose "book" object supplies
                        // every field bound below.
                        rootJson = new JSONObject(detailData.book.coverUrl);
                        bookJson = rootJson.optJSONObject("book");
                        // If the document has no "book" object, bookJson is null, this call
                        // throws, and the catch below skips binding.
                        bookExtendJson = bookJson.optJSONObject("book_extend_field");
                        bookJson.optJSONArray("lesson");
                    }
                }
            }
            bindBookInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds only when parsing produced a book whose book_type is 42; any other type leaves the
     * views untouched and shows no loading dialog.
     */
    private void bindBookInfo() throws UnsupportedEncodingException, JSONException {
        if (rootJson != null && bookJson != null && bookJson.optInt("book_type") == 42) {

            titleView.setText(bookJson.optString("book_name"));
            String bookAuthorName =  bookJson.optString("book_author");
            // An empty author leaves the author view at the visibility the layout gives it.
            if(!TextUtils.isEmpty(bookAuthorName)){
                bookAuthor.setText(bookAuthorName);
                bookAuthor.setVisibility(View.VISIBLE);
            }
            // Must run before updateButtons, because the style step inside it refreshes purchased
            // and loginRequired.
            updatePrices();

            // bookExtendJson comes from optJSONObject, so a missing book_extend_field leaves the
            // comment empty.
            detailCommentView.setText(bookExtendJson != null ? bookExtendJson.optString("book_intr4") : "");
            // With no cover URL the bundled default background is used instead of a network image.
            String url = ImageLoaderUtils.getCoverUrlOf(detailData.book);
            if (url != null) {
                ImageLoaderUtils.loadNetworkImageByType(bgImgView, url, 42);
            }else{
                bgImgView.setBackgroundResource(R.mipmap.bg_psychologic_def);
            }
            // 成绩
            showPerformanceViews();
            updateButtons();
            // The dialog stays up until updateReportStatus or the request's error handler
            // dismisses it.
            WaitDialog.build().setMessageContent("").show();
        }
    }

    //添加 成绩 view
    private void showPerformanceViews() throws UnsupportedEncodingException, JSONException {
        view_perfromance.setVisibility(View.VISIBLE);
        view_report.setVisibility(View.VISIBLE);
        loadTestStatus(detailData.book.id);
    }

    /**
     * Joins the configured base URL, the book's testpaper3_uri and query parameters. For the
     * record page it appends /report and item_id. Otherwise it also needs the first lesson's
     * lesson_id and returns null when the book has no lessons. Example: base B, uri p, book id 7
     * and first lesson_id 3 give B/p?item_id=7&lesson_id=3, and with isRecord
     * B/p/report?item_id=7.
     */
    private String buildUrl(boolean isRecord) {
        String bashUrl = null;
        if (!BaseApplication.instance.appConfig.baseUrl.isEmpty()) {
            bashUrl = BaseApplication.instance.appConfig.baseUrl;
        }
        Log.d(TAG, " <url>  baseUrl==" + bashUrl);
        String urlParamlStr = null;
        if (bookJson != null) {
            urlParamlStr = bookJson.optString("testpaper3_uri");
        }
        JSONArray lesson;
        lesson = bookJson != null ? bookJson.optJSONArray("lesson") : null;
        Log.d(TAG, " <url>  urlParamlStr==" + urlParamlStr);
        String url;
        if (isRecord) {
            url = bashUrl+"/"+urlParamlStr+"/report"+"?item_id="+detailData.book.id;
        }else{
            if (lesson != null && lesson.length() > 0) {
                String lesson_id = lesson.optJSONObject(0).optString("lesson_id");
                url = bashUrl + "/" + urlParamlStr + "?item_id=" + detailData.book.id + "&lesson_id=" + lesson_id;
            }else {
                Log.d(TAG, " <url> lesson 为空");
                return null;
            }
        }
        return url;
    }

    /**
     * With no network it shows the error and marks the test as not done, then issues the request
     * either way, so a later result can still change the status. The subscription is kept in the
     * base class's disposables.
     */
    private void loadTestStatus(int book_id) throws UnsupportedEncodingException, JSONException {
        if (!UserApi.isNetworkConnected()) {
            activity.showNetworkError();
            updateReportStatus(false);
        }
        // The result is handled on the main thread, after the page has shown its loading dialog.
        disposables.add(UserApi.requestLessonCorrectStar(book_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
                    handleTestStatus(book_id, pair);
                }
                , throwable -> {
                    AppLogger.logException(throwable);
                    WaitDialog.dismiss();
                }));
    }

    /**
     * A null pair changes nothing. Otherwise the star list parsed for this book and the current
     * member decides the status: any entry means completed and viewable, an empty list means
     * neither. A parse failure is logged, hides the activity's loading dialog and falls back to
     * not completed.
     */
    private void handleTestStatus(int book_id, Pair pair) {
        if (pair != null) {
            try {
                if (!ResponseParser.parseLessonStars(pair, book_id, BaseApplication.instance.getMember().id).isEmpty()) updateReportStatus(true);
                else updateReportStatus(false);
            } catch (Exception e) {
                AppLogger.logException(e);
                activity.hideLoadingDialog();
                updateReportStatus(false);
            }
        }
    }

    /**
     * Sets both labels together: true gives completed and viewable, false gives not completed and
     * not viewable.
     */
    private void updateReportStatus(boolean isReport) {
        // The status is known: the loading dialog shown while it loaded goes.
        WaitDialog.dismiss();
        if (isReport) {
            tvPerformanceStatus.setText("已完成");
            tvReportStatus.setText("可查看");
        }else{
            tvPerformanceStatus.setText("未完成");
            tvReportStatus.setText("不可查看");
        }
    }


    /**
     * Labels are reset on every call, so an earlier login label on the buy button is replaced.
     * When purchased, start and history show and try and buy hide. Otherwise start hides and buy
     * shows; book_trial of -1 shows history instead of try, any other number shows try, and
     * loginRequired relabels buy as login. book_trial must be an integer string, because
     * Integer.parseInt throws on anything else.
     */
    private void updateButtons() {
        startButton.setText("开始测试");
        historyButton.setText("历史成绩");
        tryButton.setText("试用");
        buyButton.setText("立即购买");
        if (purchased) {
            startButton.setVisibility(View.VISIBLE);
            historyButton.setVisibility(View.VISIBLE);
            tryButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        } else {
            int trailNum = Integer.parseInt(bookJson.optString("book_trial"));
            startButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
            if (trailNum == -1) {
                historyButton.setVisibility(View.VISIBLE);
                tryButton.setVisibility(View.GONE);
            }else {
                tryButton.setVisibility(View.VISIBLE);
                historyButton.setVisibility(View.GONE);
            }
            if (loginRequired) {
                buyButton.setText("登录");
            }
        }
    }


    /**
     * Order matters: bindVipPrice fills the price texts, the style step refreshes the purchase
     * flags and restyles, and bindActionVisibility then sets which price views show.
     */
    private void updatePrices() {
        BookItemHelper.bindVipPrice(detailData.book, oriPriceView, curPriceView, extraInfo);
        updatePriceStyle();
        BookItemHelper.bindActionVisibility(detailData.book, oriPriceView, curPriceView);
    }

    /**
     * Books where isChargeFour() is true keep their current style. Otherwise an unpurchased book
     * gets the current-price style. A purchased book gets the original-price style, except that
     * chargeType 1 or 2 falls through and is restyled with the current-price style. Example:
     * purchased with chargeType 3 ends in the original-price style.
     */
    private void updatePriceStyle() {
        if (detailData == null || detailData.book == null) {
            return;
        }
        refreshPurchaseState();
        if (!detailData.book.isChargeFour()) {
            if (purchased) {
                curPriceView.setTextAppearance(activity, R.style.tv_goods_detail_oralsimu_ori_price);
                if (detailData.book.chargeType != 1 && detailData.book.chargeType != 2) {
                    return;
                }
            }
            curPriceView.setTextAppearance(activity, R.style.tv_goods_detail_oralsimu_cur_price_text_style);
        }
    }

    /**
     * chargeType 3 counts as purchased unless getPurchaseType returns 2. chargeType 2 counts as
     * purchased when the member's isTypeTwo() is false and sets loginRequired. Any other type
     * counts as purchased. Every type except 2 clears loginRequired; type 2 returns early so the
     * flag stays true.
     */
    private void refreshPurchaseState() {
        int chargeType = detailData.book.chargeType;
        boolean isGuest = BaseApplication.instance.getMember().isTypeTwo();
        int purchaseType = BookItemHelper.getPurchaseType(detailData.book);
        if (chargeType == 3) {
            this.purchased = purchaseType != 2;
        } else if (chargeType == 2) {
            this.purchased = !isGuest;
            this.loginRequired = true;
            return;
        } else {
            this.purchased = true;
        }
        this.loginRequired = false;
    }


    /**
     * These base-class hooks do no work here: prices are refreshed through updatePrices, back
     * presses are not intercepted and getDetailFragment returns null.
     */
    @Override
    protected void refreshPriceViews() {

    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    protected void onDataLoadFailed() {

    }

    @Override
    protected void onServiceUnavailable() {

    }

    @Override
    protected ConfirmDialogHelper getDetailFragment() {
        return null;

    }

    @Override
    protected void onPeriodGoodsPurchased(int itemId) {

    }

    @Override
    protected void refreshDownloadState() {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_psychology_detail, container, false);
        // Fields are bound before super.onCreateView and restoreOrLoad run, so anything those
        // calls trigger finds the views set.
        unbinder = ButterKnife.bind(this, view);
        super.onCreateView(inflater, container, savedInstanceState);
        //防止点击穿透
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        // Paired with the unregister in onDestroyView, so payResultCallBack receives events only
        // while this view exists.
        EventBus.getDefault().register(this);
        restoreOrLoad(savedInstanceState);
        // globalStyle is static, so this style applies to every DialogX dialog shown afterwards,
        // not only to this page.
        DialogX.globalStyle = new MaterialStyle();
        WaitDialog.build().setMessageContent("");
        Log.d(TAG, " >>>> onCreateView <<<< ");

        return view;
    }

    /**
     * Ignores both arguments; returning true marks every event as handled by the root view.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }





    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Unregister comes first; unbind nulls the bound fields and throws if called a second
        // time.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.orasimu_detail_back)
    public void onBackClick() {
        this.activity.onBackPressed();
    }

    /**
     * Members whose isTypeTwo() is true only trigger notifyActivityRefresh. Everyone else opens
     * the test page with a token, and buildUrl runs twice, once for the log line.
     */
    @OnClick(R.id.orasimu_detail_act_button_start)
    public void onBeginClick() {
        Log.e(TAG, "onBeginClick ");
        if (BaseApplication.instance.getMember().isTypeTwo()) {
            notifyActivityRefresh();
        } else {
            Log.e(TAG, " ================= ");
            Log.e(TAG, " <立即测评>  url==" +buildUrl(false));
            PureWebActivity.startWithToken(activity, buildUrl(false), "FRAG_ENROLL");
        }
    }



    /**
     * loginRequired is true for every chargeType 2 book, so those books always go to login here,
     * whatever the member type.
     */
    @OnClick(R.id.orasimu_detail_act_button_buy)
    public void onBuyClick() {
        Log.e(TAG, "onBuyClick ");
        if (loginRequired || BaseApplication.instance.getMember().isTypeTwo()) {
            activity.showLogin();
        } else {
            activity.showPayDialog(detailData.book, "");
        }
    }

    /**
     * Opens the record page, which buildUrl(true) builds even when the book has no lessons.
     */
    @OnClick(R.id.orasimu_detail_act_button_history)
    public void onHistoryClick() {
        Log.e(TAG, "onHistoryClick ");
        if (BaseApplication.instance.getMember().isTypeTwo()) {
            notifyActivityRefresh();
        } else {
            Log.e(TAG, " ================= ");
            Log.e(TAG, " <历史记录>  url==" +buildUrl(true));
            PureWebActivity.startWithToken(activity, buildUrl(true), "FRAG_ENROLL");
        }
    }


    /**
     * Uses the same test URL as the start button.
     */
    @OnClick(R.id.orasimu_detail_act_button_try)
    public void onTryClick() {
        Log.e(TAG, "onTryClick ");
        if (BaseApplication.instance.getMember().isTypeTwo()) {
            notifyActivityRefresh();
        } else {
            PureWebActivity.startWithToken(activity, buildUrl(false), "FRAG_ENROLL");
        }
    }

    /**
     * Delivered on the main thread. On success purchased is set, but updatePrices derives it again
     * through refreshPurchaseState before updateButtons reads it. A failure is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResultCallBack(BooleanValue value){
        if(value.value){
            Log.e(TAG, "payResultCallBack >>>> 支付成功 ");
            purchased = true;
            updatePrices();
            updateButtons();
        }else if(!value.value){
            Log.e(TAG, "payResultCallBack >>>> 支付失败 ");
        }
    }
}
