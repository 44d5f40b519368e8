/*
 * Shows one course's detail as a card inside a ConstraintLayout. The constructor inflates a
 * template layout into the card and looks up its child views. bind() then fills the title bars,
 * cover, bottom buttons, prices, info texts, progress and tab pager from one BookDetail. Taps on
 * the VIP, favourite and two bottom buttons go to the CourseDetailCallback given through
 * setCallback. Shared state comes from BaseApplication.instance: member VIP status, app config,
 * theme colour and bookshelf name, and the pager setup writes its discussEnabled flag. setCallback
 * must be called before bind(), because the progress and pager steps call the callback directly.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.app.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;

import util.DensityUtils;
import common.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.bookview.BookItemHelper;
import app.bookview.TabLayoutHelper;

import app.image.ImageLoaderUtils;

import app.bookmeta.BookDetail;
import app.bookmeta.CustomField;
import app.bookmeta.OpenResult;

import app.util.StringUtils;
import app.util.TextFormatUtils;

import track.BookTrackUtil;

import app.model5.FlagCtor;

import app.log.AppLogger;

import classroom.ClassroomItem;

import lesson.ContentCallback;

/**
 * Of the CourseDetailView methods, setActivity, onEventConsumed, onEmpty and setOnListener do
 * nothing in this card.
 */
public class CourseDetailUIModelCard extends ConstraintLayout implements CourseDetailView{

    /**
     * Stays null until setCallback is called; while it is null the four click handlers do nothing.
     */
    private CourseDetailCallback callback;
    /**
     * The constructor's type, passed unchanged to CourseDetailPagerAdapter; it is separate from
     * the type and openType parameters that bind() receives.
     */
    private int type;
    private TextView leftButton;
    private TextView rightButton;

    private TextView isbnText;
    private TextView bookNameText;

    private TextView customSaleCountText;
    private TextView customField1Text;
    private TextView customField2Text;
    private TextView customField3Text;
    private TextView customField4Text;
    private TextView originalPriceText;
    private TextView currentPriceText;
    private TextView vipTipsText;
    private TextView validUntilText;
    private NetworkImageView coverImage;

    private TextView recordProgressText;
    private RoundRectProgressBar recordProgressBar;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private View favButton;
    private View vipButton;
    private View bottomView;

    private SuperTitleBar titleBar;
    private SuperTitleBar titleBgBar;
    private StickyHeaderLayout stickyHeaderLayout;
    private Guideline buttonGuideline;


    /**
     * type is stored before init so it is already set when the views are built; this is the only
     * constructor, so the card is created in code.
     */
    public CourseDetailUIModelCard(Context context, int type) {
        super(context);
        this.type = type;
        init(context);
    }

    /**
     * Every id must exist in the template, because the four listeners set at the end call
     * setOnClickListener on the found views and would throw NullPointerException on a missing one.
     */
    private void bindViews(View v) {
        isbnText = v.findViewById(R.id.tv_course_detail_isbn);
        titleBar  = v.findViewById(R.id.stb_course_detail);
        stickyHeaderLayout = v.findViewById(R.id.ns_layout_course_detail);
        titleBgBar = v.findViewById(R.id.view_course_detail_title_bg);

        leftButton = v.findViewById(R.id.btn_course_detail_left);
        rightButton = v.findViewById(R.id.btn_course_detail_right);



        coverImage = v.findViewById(R.id.iv_course_detail_cover);

        bookNameText = v.findViewById(R.id.tv_course_detail_book_name);

        customSaleCountText = v.findViewById(R.id.tv_course_detail_custom_sale_count);

        recordProgressText = v.findViewById(R.id.tv_book_detail_record_pro);
        recordProgressBar = v.findViewById(R.id.rrpb_book_detail_record_pro);

        favButton = v.findViewById(R.id.btn_course_detail_fav);


        customField1Text = v.findViewById(R.id.tv_course_detail_custom_1);
        customField2Text = v.findViewById(R.id.tv_course_detail_custom_2);
        customField3Text = v.findViewById(R.id.tv_course_detail_custom_3);
        customField4Text = v.findViewById(R.id.tv_course_detail_custom_4);

        originalPriceText = v.findViewById(R.id.tv_course_detail_ori_price);
        currentPriceText = v.findViewById(R.id.tv_course_detail_cur_price);

        tabLayout = v.findViewById(R.id.stl_course_detail);
        viewPager = v.findViewById(R.id.pager_course_detail);

        vipButton = v.findViewById(R.id.btn_course_detail_vip);
        bottomView = v.findViewById(R.id.bot_view_course_detail);
        buttonGuideline = v.findViewById(R.id.guide_course_detail_btn);
        vipTipsText = v.findViewById(R.id.tv_detail_vip);
        validUntilText = v.findViewById(R.id.tv_valid_until);

        vipButton.setOnClickListener(v1 -> onVipClick(v1));
        favButton.setOnClickListener(v1 -> onFavClick(v1));
        leftButton.setOnClickListener(this::onLeftClick);
        rightButton.setOnClickListener(this::onRightClick);


    }

    /**
     * View.inflate with this as root attaches the template to the card and returns the card
     * itself, so bindViews searches this layout.
     */
    private void init(Context context) {
        View v = View.inflate(context, R.layout.layout_course_detail_type_card_template, this);
        bindViews(v);
    }


    //VIP点击
    private void onVipClick(View v) {
        if (callback != null) {
            callback.openVip();
        }
    }


    //收藏点击
    private void onFavClick(View v) {
        if (callback != null) {
            callback.toggleFavorite();
        }
    }

    private void onLeftClick(View v) {
        if (callback != null) {
            callback.onLeftButtonClick();
        }
    }

    private void onRightClick(View v) {
        if (callback != null) {
            callback.onRightButtonClick();
        }
    }


    private void resetScroll() {
        stickyHeaderLayout.scrollTo(0, 0);
    }


    /**
     * The left button follows the collected state: collected books show sts_11025 in the has-added
     * colour, others show s1001 in the add colour, and both strings are formatted with the
     * app-wide bookshelfName.
     */
    private void updateBookshelfButton(BookDetail bookDetail, int openType) {

        if (bookDetail.isCollected()) {
            TextFormatUtils.setTextIfValid(leftButton, ResourceUtil.format(R.string.sts_11025, BaseApplication.instance.bookshelfName));
            leftButton.setTextColor(getResources().getColor(R.color.book_detail_has_add_bookshelf_text));
        } else {
            TextFormatUtils.setTextIfValid(leftButton,ResourceUtil.format( R.string.s1001, BaseApplication.instance.bookshelfName));
            leftButton.setTextColor(getResources().getColor(R.color.book_detail_add_bookshelf_text));
        }
        leftButton.setBackgroundResource(R.drawable.bg_corner_goods_detail_btn_left);
    }

    /**
     * The VIP button and bottom view are hidden first, so updateVipTips starts from a hidden state
     * and shows them only where a tip applies. openType 2, 1 and 0 each set their own text and
     * background; any other value leaves the right button as it was from an earlier bind.
     */
    private void updateActionButton(BookDetail d, int openType) {
        vipButton.setVisibility(GONE);
        bottomView.setVisibility(GONE);
        switch (openType) {
            case 2:
                TextFormatUtils.setStringResource(rightButton,R.string.sts_12058);
                rightButton.setBackgroundResource(R.drawable.bg_corner_goods_detail_btn_right_orange_course);
                break;
            case 1:
                TextFormatUtils.setStringResource(rightButton,R.string.sts_12006);
                rightButton.setBackgroundResource(R.drawable.bg_corner_goods_detail_btn_right_blue);
                break;
            case 0:
                TextFormatUtils.setStringResource(rightButton,R.string.study_now);
                rightButton.setBackgroundResource(R.drawable.bg_corner_goods_detail_btn_right_blue);
                break;
        }
        updateVipTips(d, openType);
    }


    /**
     * bind() passes openType here as type, so both the price rule and the count text depend on
     * openType. Example: chargeType 3 with type 0 hides both prices, while chargeType 3 with type
     * 1 shows them unless isChargeFour is true.
     */
    private void bindCourseInfo(BookDetail bookDetail, int type, OpenResult result) {
        if (bookDetail.book.isChargeFour() || (type == 0 && bookDetail.book.chargeType == 3)) {
            originalPriceText.setVisibility(GONE);
            currentPriceText.setVisibility(GONE);
        } else {
            originalPriceText.setVisibility(VISIBLE);
            currentPriceText.setVisibility(VISIBLE);
            BookItemHelper.bindVipPrice(bookDetail.book, originalPriceText, currentPriceText, result);
            BookItemHelper.bindActionVisibility(bookDetail.book, originalPriceText, currentPriceText);
        }
        TextFormatUtils.setTextIfValid(bookNameText,bookDetail.book.name);

        // Type 0 formats readCount with sts_11001_2; any other type formats buyCount with
        // sts_11001.
        String text = type == 0? ResourceUtil.format(R.string.sts_11001_2, bookDetail.readCount): ResourceUtil.format(R.string.sts_11001, bookDetail.buyCount);
        TextFormatUtils.setTextIfValid(customSaleCountText,text);

        TextFormatUtils.setTextIfValid(customField1Text, bookDetail.book.author2);

        // The favourite button appears only when the course is available and its favourite setting
        // is enabled.
        if (bookDetail.course.isAvailable() && bookDetail.course.favoriteSetting.isEnabled()) {
            favButton.setVisibility(VISIBLE);
        } else {
            favButton.setVisibility(GONE);
        }

        if (bookDetail.isbn.isEmpty()) {
            isbnText.setVisibility(GONE);
        } else {
            String isbn = "ISBN:" + bookDetail.isbn;
            TextFormatUtils.setTextIfValid(isbnText, isbn);
            isbnText.setVisibility(VISIBLE);
        }
        // forceShow is false here, so a book with zero progress reaches callback.onProgressEmpty.
        updateProgress(bookDetail, false);
        setCustomFields(bookDetail);
    }

    /**
     * Always hides the valid-until text, whatever the arguments.
     */
    private void hideValidUntil(BookDetail bookDetail, int type) {
        validUntilText.setVisibility(GONE);
    }

    /**
     * A tip is shown only for books that support VIP, and only when the member is VIP or type is
     * non-zero. The tip text depends on ordinaryVip, 1 or 2, and on membership. Language mode 1
     * picks the _zh string variant. In the non-member branch, type is always non-zero because of
     * the outer test, so its early returns always fire. Example: a non-member, type 1, ordinaryVip
     * 2 and language mode 1 gives pay_vip_tips_4_zh through formatPriceWithUnit and leaves the VIP
     * button visible.
     */
    private void updateVipTips(BookDetail d, int type) {
        if (d.book.supportsVip() && (BaseApplication.instance.getMember().isVip() || type != 0)) {
            if (BaseApplication.instance.getMember().isVip()) {
                if (d.book.ordinaryVip == 1) {
                    String text = ResourceUtil.getString(BaseApplication.instance.appConfig.languageMode == 1 ? R.string.pay_vip_tips_5_zh : R.string.pay_vip_tips_5);
                    vipTipsText.setText(text);
                    vipButton.setVisibility(VISIBLE);
                    bottomView.setVisibility(VISIBLE);
                    return;
                } else if (d.book.ordinaryVip == 2) {
                    // 仅解析，结果未使用
                    Double.valueOf(d.book.vipDiscount);
                    // computeCurrentPrice(d.book, false) gives the price that appendPriceSpan adds
                    // to the tip text.
                    double normalPrice = BookItemHelper.computeCurrentPrice(d.book, false);
                    String text = ResourceUtil.getString(BaseApplication.instance.appConfig.languageMode == 1 ? R.string.pay_vip_tips_3_zh : R.string.pay_vip_tips_3);
                    vipTipsText.setText(TextFormatUtils.appendPriceSpan(text, normalPrice));
                    vipButton.setVisibility(VISIBLE);
                    bottomView.setVisibility(VISIBLE);
                    // With a VIP member and type 0, the text is set but control falls through to
                    // the final hide, so the button and bottom view end up hidden.
                    if (type != 0) return;
                }
            } else {
                if (d.book.ordinaryVip == 1) {
                    String text = ResourceUtil.getString(BaseApplication.instance.appConfig.languageMode == 1 ? R.string.pay_vip_tips_zh : R.string.pay_vip_tips);
                    vipTipsText.setText(text);
                    vipButton.setVisibility(VISIBLE);
                    bottomView.setVisibility(VISIBLE);

                    if (type != 0) {
                        return;

                    }
                } else if (d.book.ordinaryVip == 2) {
                    // 仅解析，结果未使用
                    Double.valueOf(d.book.vipDiscount);
                    double normalPrice = BookItemHelper.computeCurrentPrice(d.book, false);
                    String text = ResourceUtil.getString(BaseApplication.instance.appConfig.languageMode == 1 ? R.string.pay_vip_tips_4_zh : R.string.pay_vip_tips_4);
                    if (BaseApplication.instance.appConfig.languageMode == 1) {
                        vipTipsText.setText(TextFormatUtils.formatPriceWithUnit(text, normalPrice));
                    } else {
                        vipTipsText.setText(TextFormatUtils.appendPriceSpan(text, normalPrice));
                    }
                    vipButton.setVisibility(VISIBLE);
                    bottomView.setVisibility(VISIBLE);
                    if (type != 0) return;
                }
            }
        }
        // Reached when the outer test fails, when ordinaryVip is neither 1 nor 2, or in the VIP,
        // type 0, ordinaryVip 2 case.
        vipButton.setVisibility(GONE);
        bottomView.setVisibility(GONE);
    }

    /**
     * Entries with an empty tag are removed from bookDetail.bookCustomFieldList in place, so the
     * BookDetail's own list is changed. At most three remaining entries are shown: index 0 goes to
     * customField2Text, 1 to customField3Text and 2 to customField4Text.
     */
    private void setCustomFields(BookDetail bookDetail) {
        int count = 0;
        if (StringUtils.isNotEmpty(bookDetail.bookCustomFieldList)) {
            // Removal goes through Iterator.remove, which avoids ConcurrentModificationException
            // while deleting during iteration.
            Iterator<CustomField> it = bookDetail.bookCustomFieldList.iterator();
            while (it.hasNext()) {
                if (TextUtils.isEmpty(it.next().tag)) {
                    it.remove();
                }
            }
            count = bookDetail.bookCustomFieldList.size();
        }

        // All three slots are hidden first, so slots filled by an earlier bind with more fields do
        // not stay visible. Example: two fields show slots 2 and 3 and leave slot 4 hidden.
        customField2Text.setVisibility(GONE);
        customField3Text.setVisibility(GONE);
        customField4Text.setVisibility(GONE);
        for (int i = 0; i < count; i++) {
            String text;
            CustomField field = bookDetail.bookCustomFieldList.get(i);
            if (TextUtils.isEmpty(field.tag)) {
                text = field.name + "：";
            } else {
                // The text is the name, a full-width colon and then the tag, e.g. name "Level" and
                // tag "A1" give "Level：A1".
                text = field.name + "：" + field.tag;
            }
            TextView targetTV = null;
            if (i == 0) {
                targetTV = customField2Text;
            } else if (i == 1) {
                targetTV = customField3Text;
            } else {
                targetTV = customField4Text;
            }
            if (targetTV != null) {
                TextFormatUtils.setTextIfValid(targetTV, text);
                targetTV.setVisibility(VISIBLE);
                // Returning after the third slot means entries from index 3 on are never shown.
                if (targetTV == customField4Text) {
                    return;
                }
            }

        }
    }

    @Override
    public void setActivity(BaseActivity activity) {

    }

    @Override
    public void setCallback(CourseDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEventConsumed(ClassroomItem item) {

    }

    /**
     * With the bookshelf enabled, the guideline at 0.5 splits the row between the two buttons and
     * the right button gets a 5dp start margin. Otherwise the guideline at 0 lets the right button
     * start at the edge with a 10dp margin, and the left button's text is not updated. The
     * button's own params are changed and set back at the end, which requests a new layout.
     */
    @Override
    public void bindMarginAndButtons(BookDetail bookDetail, int openType) {
        boolean hasFav = BaseApplication.instance.appConfig.isBookshelfEnabled();
        ConstraintLayout.LayoutParams params = (LayoutParams) rightButton.getLayoutParams();
        if (hasFav) {
            updateBookshelfButton(bookDetail, openType);
            buttonGuideline.setGuidelinePercent(0.5f);
            params.setMarginStart(DensityUtils.dpToPx(5));
        } else {
            params.setMarginStart(DensityUtils.dpToPx(10));
            buttonGuideline.setGuidelinePercent(0f);
        }
        updateActionButton(bookDetail, openType);
        rightButton.setLayoutParams(params);
    }

    @Override
    public void updateProgress(BookDetail bookDetail, boolean forceShow) {
        AppLogger.logVvp("设置进度：" + bookDetail.book.progress);
        if (recordProgressText != null && recordProgressBar != null) {
            if (bookDetail.book.progress <= 0) {
                recordProgressText.setVisibility(GONE);
                recordProgressBar.setVisibility(GONE);
                if (!forceShow) {
                    callback.onProgressEmpty(bookDetail);
                }
            } else {
                recordProgressText.setVisibility(VISIBLE);
                recordProgressBar.setVisibility(VISIBLE);
                BookTrackUtil.setTrackProgress(recordProgressText, (int) (bookDetail.book.progress * 100));
                recordProgressBar.setProgress((float) (bookDetail.book.progress * 100));
            }
        }
    }


    @Override
    public void setupViewPager(BookDetail bookDetail, boolean force) {
        if (force) {
            List<String[]> introList = new ArrayList<>();
            if (bookDetail.isValidPair(bookDetail.intr2Array)) {
                introList.add(bookDetail.intr2Array);
            }
            if (bookDetail.isValidPair(bookDetail.intr3Array)) {
                introList.add(bookDetail.intr3Array);
            }
            if (bookDetail.isValidPair(bookDetail.intr5Array)) {
                introList.add(bookDetail.intr5Array);
            }
            if (bookDetail.isValidPair(bookDetail.intr6Array)) {
                introList.add(bookDetail.intr6Array);
            }
            boolean combineIntr = true;
            if (introList.isEmpty()) {
                combineIntr = false;
                if (!TextUtils.isEmpty(bookDetail.bookIntr4)) {
                    introList.add(new String[]{ResourceUtil.getString(R.string.s0069), bookDetail.bookIntr4});
                }
            }
            if (bookDetail.isDiscussOpen()) {
                introList.add(new String[]{ResourceUtil.getString(R.string.discuss), null});
            }
            // hasDiscuss, not isDiscussOpen, sets the app-wide discussEnabled flag and posts a
            // matching FlagCtor on the default EventBus for its subscribers.
            if (bookDetail.hasDiscuss()) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new FlagCtor(true));
                BaseApplication.instance.discussEnabled = true;
            } else {
                BaseApplication.instance.discussEnabled = false;
                org.greenrobot.eventbus.EventBus.getDefault().post(new FlagCtor(false));
            }
            // The fragment manager and page listener come from the callback; this.type is the
            // constructor's value, not bind's arguments.
            CourseDetailPagerAdapter adapter = new CourseDetailPagerAdapter(callback.getPagerFragmentManager(), introList, ResourceUtil.getString(R.string.s0032), combineIntr, bookDetail, callback.getPagerListener(), this.type);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // callback is read when a page is selected, so whichever callback is current
                    // at that moment receives the position.
                    callback.onPageSelected(position);
                }
            });
            // Tab widths are sized from the entry count before the tab layout is attached to the
            // pager.
            TabLayoutHelper.setSlidingTabWidth(introList.size(), tabLayout);
            tabLayout.setViewPager(viewPager);
            // The page kept by the callback is restored without smooth scrolling.
            viewPager.setCurrentItem(callback.getCurrentPage(), false);
        }
    }

    @Override
    public void onEmpty(BookDetail b, boolean hasFav, int type) {

    }

    @Override
    public void scrollToTopLater() {
        // post defers resetScroll to a later turn of the view's message queue instead of scrolling
        // immediately.
        stickyHeaderLayout.post(this::resetScroll);
    }

    @Override
    public void bind(BookDetail bookDetail, int openType, OpenResult result, int type) {
        if (bookDetail.book.hasCustomTitleStyle()) {
            // With a custom title style, the background bar gets applyCustomStyle(false) and the
            // foreground bar gets applyCustomStyle(true).
            titleBgBar.applyCustomStyle(false);
            titleBar.applyCustomStyle(true);
        } else {
            titleBgBar.applyDefaultStyle();
            titleBar.applyDefaultStyle();
        }
        // This runs after the style calls, so any background they set is replaced by the theme's
        // main colour.
        titleBgBar.setBackgroundColor(BaseApplication.instance.theme.mainColor);

        String url = ImageLoaderUtils.getCoverUrlOf(bookDetail.book);
        ImageLoaderUtils.loadNetworkImageByType(coverImage, url, bookDetail.book.type);

        bindMarginAndButtons(bookDetail, openType);

        bindCourseInfo(bookDetail, openType, result);

        setupViewPager(bookDetail, true);

        // Only the background title bar receives the book name.
        titleBgBar.setTitle(bookDetail.book.name);

        hideValidUntil(bookDetail, openType);
    }

    @Override
    public StickyHeaderLayout getNSLLView() {
        return this.stickyHeaderLayout;
    }

    @Override
    public SuperTitleBar[] getSTBView() {
        // A new array is built on each call, with titleBar first and titleBgBar second.
        return new SuperTitleBar[]{titleBar, titleBgBar};
    }

    @Override
    public View getTitleBgView() {
        return titleBgBar;
    }

    @Override
    public void setOnListener(ContentCallback onListener) {

    }
}
