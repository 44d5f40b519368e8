/*
 * Shows the detail page of an exam product, with title, price, description, cover, a lesson menu
 * and action buttons, and launches the exam screen. updateViewPager parses the JSON string carried
 * in the book's coverUrl into root, book, extension and lesson objects. bindBookDetail then fills
 * the views for book types 37 and 44. Ownership and the need to log in are worked out in
 * updatePurchaseState, reached through updateCurPriceStyle, and the buttons read those two flags
 * afterwards. Start and try open the exam only once the lesson array has parsed; buy either asks
 * for login or opens payment.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookdetail.BookDetailBaseFragment;
import app.bookmeta.BookDetail;
import app.bookmeta.OpenResult;
import app.bookview.BookItemHelper;
import app.image.ImageLoaderUtils;
import app.log.AppLogger;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.portal.R;
import com.google.gson.Gson;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.CourseLabelPair;
import com.bravano.vvportal.exam.ncee.NceeActivity;
import base.BaseFragment;
import com.bravano.vvportal.fragment.ConfirmDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NCEESimuDetailFragment extends BookDetailBaseFragment {
    /**
     * Set only by updatePurchaseState; decides whether start and history, or try and buy, are
     * shown.
     */
    private boolean isOwned;
    /**
     * When true, the buy button shows the login label and its click opens login instead of
     * payment.
     */
    private boolean needLogin;
    private Unbinder unbinder;

    @BindView(R.id.oralsimu_detail_bg)
    NetworkImageView bgImgView;
    @BindView(R.id.orasimu_detail_title)
    TextView titleView;
    @BindView(R.id.orasimu_detail_detail_cur_price)
    TextView curPriceView;
    @BindView(R.id.orasimu_detail_detail_ori_price)
    TextView oriPriceView;
    @BindView(R.id.orasimu_detail_detail_comment)
    TextView detailCommentView;
    @BindView(R.id.view_line)
    View viewMenuLine;
    @BindView(R.id.tv_menu)
    TextView tvMenuTitle;
    @BindView(R.id.rv_menu)
    RecyclerView rvMenu;

    @BindView(R.id.orasimu_detail_act_button_start)
    TextView startButton;
    @BindView(R.id.orasimu_detail_act_button_history)
    TextView historyButton;
    @BindView(R.id.orasimu_detail_act_button_try)
    TextView tryButton;
    @BindView(R.id.orasimu_detail_act_button_buy)
    TextView buyButton;

    private JSONObject rootJson;
    private JSONObject bookJson;
    private JSONObject bookExtendJson;
    /**
     * Stays null until parsed, and start and try do nothing while it is null.
     */
    private JSONArray lessonArray;
    private CourseMenuAdapter menuAdapter;

    /**
     * Charge type 3: owned unless the resolved purchase type is 2, with no login needed. Charge
     * type 2: login is always needed, and the book counts as owned only when isTypeTwo() is false.
     * Every other charge type: owned, no login. For example, chargeType 2 with isTypeTwo() true
     * gives isOwned false and needLogin true, so the page shows the login button.
     */
    private void updatePurchaseState(BookDetail detail) {
        int chargeType = detail.book.chargeType;
        boolean isLogin = BaseApplication.instance.getMember().isTypeTwo();
        int resolvedType = BookItemHelper.getPurchaseType(detail.book);

        if (chargeType == 3) {
            isOwned  = resolvedType != 2;
            needLogin = false;
        } else if (chargeType == 2 ) {
            isOwned = !isLogin;
            needLogin = true;
        } else {
            isOwned = true;
            needLogin = false;
        }
    }

    @Override
    protected ConfirmDialogHelper getDetailFragment() {
        return null;
    }

    /**
     * Binds the views before the base class setup, then registers for events and restores saved
     * state or starts loading.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ncee_simu_detail, container, false);
        unbinder = ButterKnife.bind(this, v);
        super.onCreateView(inflater, container, savedInstanceState);
        // Returning true consumes every touch that reaches the root, so taps on empty parts of the
        // page are not passed to views beneath it.
        v.setOnTouchListener((v1, event) -> consumeTouch(v1, event));
        // Registration here is paired with the unregister call in onDestroyView().
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        restoreOrLoad(savedInstanceState);

        return v;
    }

    public static NCEESimuDetailFragment newInstance(int bookId, int categoryId, String bookName, String bookUrl, long lastCreateTime, OpenResult openResult) {
        NCEESimuDetailFragment ncTestDetailFragment = new NCEESimuDetailFragment();
        BookDetailBaseFragment.putDetailArgs(bookId,categoryId, bookName, bookUrl, lastCreateTime, ncTestDetailFragment, openResult);
        return ncTestDetailFragment;
    }

    private static boolean consumeTouch(View v1, MotionEvent event) {
            return true;
    }

    @OnClick(R.id.orasimu_detail_back)
    public void onBackClick() {
        // updateViewPager set the bottom bar to 220, so the standard height is restored before
        // leaving.
        activity.setBottomBarHeight(BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        activity.onBackPressed();
    }

    @OnClick(R.id.orasimu_detail_act_button_buy)
    public void onBuyClick() {
        AppLogger.debug("NCEESimuDetailFragment"," onBuyClick ");
        // needLogin comes from updatePurchaseState: it opens the login dialog, otherwise the pay
        // dialog for this book.
        if (needLogin){
            activity.showLogin();
        } else {
            activity.showPayDialog(detailData.book,"");
        }
    }

    @OnClick(R.id.orasimu_detail_act_button_history)
    public void onHistoryClick() {
        // Only logs; no history screen is opened here.
        AppLogger.debug("NCEESimuDetailFragment"," onHistoryClick ");
    }

    @OnClick(R.id.orasimu_detail_act_button_start)
    public void onStartClick() {
        AppLogger.debug("NCEESimuDetailFragment"," onStartClick ");
        // Nothing happens until updateViewPager has parsed a lesson array. The whole detail JSON
        // goes to the exam activity as bookInfoStr, with isShidu false. FLAG_ACTIVITY_NEW_TASK is
        // needed because the activity is started from the application context, not an activity.
        if (lessonArray != null){
            recordStudyStart();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bookInfoStr", detailData.book.coverUrl);
            intent.putExtra("isShidu", false);
            intent.putExtra("isHisthoy", false);
            intent.setClass(BaseApplication.instance, NceeActivity.class);
            BaseApplication.instance.startActivity(intent);
        }
    }

    @OnClick(R.id.orasimu_detail_act_button_try)
    public void onTryClick() {
        AppLogger.debug("NCEESimuDetailFragment"," onTryClick ");
        // The trial: the exam opened as the start opens it, marked as a trial (isShidu).
        if (lessonArray != null){
            recordStudyStart();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bookInfoStr", detailData.book.coverUrl);
            intent.putExtra("isShidu", true);
            intent.putExtra("isHisthoy", false);
            intent.setClass(BaseApplication.instance, NceeActivity.class);
            BaseApplication.instance.startActivity(intent);
        }
    }

    /**
     * Resets the shared player helper before the exam opens; any exception is swallowed so the
     * launch goes ahead.
     */
    private void recordStudyStart(){
        try{
            activity.playerHelper.reset();
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Owned: start and history only. Not owned: buy always, try unless book_trial is -1, and the
     * buy label depends on needLogin. book_trial must parse as an integer, since parseInt is
     * applied to the raw string.
     */
    private void updateButtons(JSONObject bookJson){
        if (isOwned) {
            startButton.setVisibility(View.VISIBLE);
            historyButton.setVisibility(View.VISIBLE);
            tryButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        } else {
            int trialPage = Integer.parseInt(bookJson.optString("book_trial"));
            if (trialPage == -1) {
                tryButton.setVisibility(View.GONE);
            } else {
                tryButton.setVisibility(View.VISIBLE);
            }
            startButton.setVisibility(View.GONE);
            historyButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
            if (needLogin) {
                buyButton.setText("登录");
            } else {
                buyButton.setText("立即购买");
            }
        }
    }

    /**
     * Falls back to a bundled default background when the book has no cover url.
     */
    private void loadBackground(BookDetail detailData){
        String coverUrl = ImageLoaderUtils.getCoverUrlOf(detailData.book);
        if (coverUrl != null) {
            ImageLoaderUtils.loadNetworkImageByType(bgImgView, coverUrl, 51);
        } else {
            bgImgView.setBackgroundResource(R.mipmap.bg_gkmn_def);
        }
    }

    /**
     * The description is the book_intr4 field of the extension object; optString yields an empty
     * string when the field is missing.
     */
    private void showComment(JSONObject bookExtendJson){
        String introData = bookExtendJson.optString("book_intr4");
        detailCommentView.setText(introData);
    }

    /**
     * Recomputes isOwned and needLogin first, which updateButtons later relies on. Books for which
     * isChargeFour() is true keep their style. An owned book whose charge type is neither 1 nor 2,
     * such as charge type 3, keeps the original-price style. An owned type 1 or 2 book and any
     * unowned book end with the current-price style.
     */
    private void updateCurPriceStyle(BookDetail data) {
        if (data == null || data.book == null) {
            return;
        }
        updatePurchaseState(data);
        if (!data.book.isChargeFour()) {
            if (isOwned) {
                // 已经拥有书
                curPriceView.setTextAppearance(activity, R.style.tv_goods_detail_oralsimu_ori_price);
                if (data.book.chargeType != 1 && data.book.chargeType != 2) {
                    return;
                }
            }
            curPriceView.setTextAppearance(activity, R.style.tv_goods_detail_oralsimu_cur_price_text_style);
        }
    }

    private void showPrice(BookDetail detail) {
        BookItemHelper.bindVipPrice(detail.book, oriPriceView, curPriceView, extraInfo);
        BookItemHelper.bindActionVisibility(detail.book, oriPriceView, curPriceView);
    }

    /**
     * Each lesson object is converted to a CourseLabelPair with Gson. An exception stops the loop
     * and the pairs parsed so far are returned, so a bad entry drops itself and all entries after
     * it. A null or empty array gives an empty list.
     */
    private List<CourseLabelPair> parseLessons(){
        List<CourseLabelPair> list = new ArrayList<>();
        try{
            if ( lessonArray != null && lessonArray.length() > 0) {
                for (int i = 0; i < lessonArray.length(); i++) {
                    JSONObject jsonObject= lessonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    CourseLabelPair simuData = gson.fromJson(jsonObject.toString(), CourseLabelPair.class);
                    list.add(simuData);
                }
            }
        }catch (Exception e){
            e.toString();
        }

        return list;
    }

    /**
     * Builds a new adapter on every bind from the parsed lessons; item clicks are only logged.
     */
    private void setupMenu() {
        List<CourseLabelPair> allData = parseLessons();
        menuAdapter = new CourseMenuAdapter(activity, allData, new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, CourseLabelPair menuInfo) {
                AppLogger.debug("NCEESimuDetailFragment"," onMenuItemClick position== "+position+" name== "+menuInfo.getName());
            }
        });
        rvMenu.setHasFixedSize(true);
        rvMenu.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMenu.setAdapter(menuAdapter);
    }

    private void showTitle(String name) {
        // An empty or null name leaves the title text unchanged.
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }
    }

    /**
     * Runs only when the JSON has parsed and book_type is 37 or 44; other types leave the views
     * unfilled. updateCurPriceStyle must come before updateButtons because it sets the ownership
     * flags the buttons read.
     */
    private void bindBookDetail() {
        if ( rootJson !=null && bookJson !=null && (bookJson.optInt("book_type") == 37 || bookJson.optInt("book_type") == 44)){
            showTitle(bookJson.optString("book_name"));
            showPrice(detailData);
            updateCurPriceStyle(detailData);
            showComment(bookExtendJson);
            loadBackground(detailData);
            updateButtons(bookJson);
            setupMenu();
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    protected void onServiceUnavailable() {

    }

    @Override
    protected void onDataLoadFailed() {
        // Also reached from updateViewPager when no detail data arrived.
        activity.showLoadError();
    }

    @Override
    protected void onPeriodGoodsPurchased(int periodId) {
        // Paid for: the product is owned from now and the page offers the exam.
        detailData.book.setUnlocked(true);
        // Rebinding reruns updatePurchaseState and rebuilds the buttons and menu from the JSON
        // already held.
        bindBookDetail();
    }

    @Override
    protected void refreshPriceViews() {

    }

    @Override
    protected void refreshDownloadState() {

    }

    @Override
    protected void updateViewPager(boolean canLoadFromDB,int book_id) {
        // A null detail counts as a load failure; a detail without a book returns without any
        // change.
        if (detailData == null) {
            onDataLoadFailed();
            return;
        }
        if (detailData.book == null) {
            return;
        }
        try {
            // Clearing first means a parse failure leaves these null, so bindBookDetail binds
            // nothing and start and try do nothing. If the JSON has no book object, the call on
            // bookJson throws and is caught. rootJson then stays set while bookJson stays null,
            // with the same result.
            rootJson=null;
            bookJson=null;
            bookExtendJson=null;
            lessonArray=null;
            if ( detailData != null && detailData.book != null &&  detailData.book.coverUrl != null){
                rootJson = new JSONObject(detailData.book.coverUrl);
                bookJson = rootJson.optJSONObject("book");
                bookExtendJson = bookJson.optJSONObject("book_extend_field");
                lessonArray = bookJson.optJSONArray("lesson");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bottom bar height for this page; onBackClick and onDestroyView restore the standard
        // dimension.
        activity.setBottomBarHeight(220);
        bindBookDetail();
    }

    /**
     * Undoes onCreateView: restores the bottom bar, unregisters from EventBus and clears the bound
     * views before the base class tears down.
     */
    @Override
    public void onDestroyView() {
        activity.setBottomBarHeight(BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height));
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Callback for menu rows, receiving the row position and its parsed CourseLabelPair.
     */
    public interface MenuItemClickListener{
        void onMenuItemClick(int position, CourseLabelPair menuInfo);
    }
}
