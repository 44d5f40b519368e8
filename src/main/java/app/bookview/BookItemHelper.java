package app.bookview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.customview.ChannelTitleBar;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.bookmanager.BookShelfManager;
import app.bookmeta.Book;
import app.bookmeta.BookDetail;
import app.bookmeta.Channel;
import app.bookmeta.ContentItem;
import app.bookmeta.OpenResult;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Series;
import app.core.DateUtils;
import app.device.DeviceUtil;
import app.image.ImageLoaderUtils;
import app.log.AppLogger;
import app.util.TextFormatUtils;
import app.view.FixedSpeedScroller;
import android.view.animation.Interpolator;
import lesson.BookSetView;
import menu.LessonItem;
import menu.MenuNode;
import pay.flow.PayHelper;

public final class BookItemHelper {

    /**
     * Media flags take priority over book type. Flag 1 is audio, 2 is video, 3 is multimedia; only
     * with none of these does type 35 or an AR type set the icon. Otherwise the view is INVISIBLE,
     * keeping its space. A null view is ignored.
     */
    public static void setBookFlag(ImageView iv_flag, int bookFlag, int type) {
        if (null == iv_flag) {
            return;
        }

        if (bookFlag == 1) {
            iv_flag.setVisibility(View.VISIBLE);
            iv_flag.setImageResource(R.mipmap.book_flag_audio);

        } else if (bookFlag == 3) {
            iv_flag.setVisibility(View.VISIBLE);
            iv_flag.setImageResource(R.mipmap.book_flag_multimedia);

        } else if (bookFlag == 2) {
            iv_flag.setVisibility(View.VISIBLE);
            iv_flag.setImageResource(R.mipmap.book_flag_video);

        } else if (type == 35) {
            iv_flag.setVisibility(View.VISIBLE);
            iv_flag.setImageResource(R.mipmap.icon_book_flag_electorinc_text_book);
        } else if (TypeChecks.isArBook(type)) {
            iv_flag.setVisibility(View.VISIBLE);
            iv_flag.setImageResource(R.mipmap.ic_ar_label);
        } else {
            iv_flag.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * The tag under book_set_action_free_type records the chosen action (2 buy, 1 login, 0 read)
     * even when the button is hidden, so click handling can read it.
     */
    public static int bindActionButton(boolean isRead, Book book, ImageView ib_buy, boolean isHideBuyBtn) {
        int type = resolvePurchaseType(book, book.chargeType, book.isPurchased());
        ib_buy.setVisibility(isHideBuyBtn ? View.GONE : View.VISIBLE);
        if (type == 2) {
            showBuyButton(isRead, ib_buy, isHideBuyBtn);
        } else if (type == 1) {
            showLoginButton(isRead, ib_buy, isHideBuyBtn);
        } else {
            showReadButton(isRead, ib_buy, isHideBuyBtn);
        }
        return type;
    }
    private static void showBuyButton(boolean isRead, ImageView ib_buy, boolean isHideBuyBtn) {
        if (!isHideBuyBtn) {
            ib_buy.setImageResource(isRead ? R.mipmap.btn_book_set_buy : R.mipmap.btn_book_set_buy_2);
        }
        ib_buy.setTag(R.id.book_set_action_free_type, 2);
    }
    private static void showLoginButton(boolean isRead, ImageView ib_buy, boolean isHideBuyBtn) {
        if (!isHideBuyBtn) {
            ib_buy.setImageResource(isRead ? R.mipmap.btn_book_set_login : R.mipmap.btn_book_set_login_2);
        }
        ib_buy.setTag(R.id.book_set_action_free_type, 1);
    }
    private static void showReadButton(boolean isRead, ImageView ib_buy, boolean isHideBuyBtn) {
        if (!isHideBuyBtn) {
            ib_buy.setImageResource(isRead ? R.mipmap.btn_book_set_read : R.mipmap.btn_book_set_read_2);
        }
        ib_buy.setTag(R.id.book_set_action_free_type, 0);
    }
    /**
     * Each sub-binder returns true when it showed its row. Despite the name, the result is true
     * only when all seven rows were hidden.
     */
    public static boolean bindBookDetails(TextView tv_publisher_info, TextView tv_isbn, TextView tv_size, TextView tv_copyright_info,
                                TextView tv_book_classes_info, TextView book_period, TextView publish_date,
                                BookDetail bookDetail, Resources resources) {
        boolean bindCopyrightTxtFail = bindCopyright(tv_copyright_info, bookDetail, resources);
        AppLogger.d("18000", " 版权-- " + bindCopyrightTxtFail);
        boolean bindBookClassesTxtFail = bindCategory(tv_book_classes_info, bookDetail, resources);
        AppLogger.d("18000", " 分类-- " + bindBookClassesTxtFail);
        boolean bindFileSizeTxtFail = bindFileSize(tv_size, bookDetail, resources);
        AppLogger.d("18000", " 大小-- " + bindFileSizeTxtFail);
        boolean bindPageTxtFail = bindPageCount(tv_publisher_info, bookDetail, resources);
        AppLogger.d("18000", " 页数-- " + bindPageTxtFail);
        boolean bindBookNoTxtFail = bindBookNo(tv_isbn, bookDetail, resources);
        AppLogger.d("18000", " 书号-- " + bindBookNoTxtFail);
        boolean bindValidityTxtFail = bindValidity(book_period, bookDetail.book, resources);
        AppLogger.d("18000", " 有效期-- " + bindValidityTxtFail);
        boolean bindPublishDateTxtFail = bindPublishDate(publish_date, bookDetail, resources);
        AppLogger.d("18000", " 出版日期-- " + bindPublishDateTxtFail);
        boolean isInBindFail = !bindCopyrightTxtFail
                && !bindBookClassesTxtFail
                && !bindFileSizeTxtFail
                && !bindPageTxtFail
                && !bindBookNoTxtFail
                && !bindValidityTxtFail
                && !bindPublishDateTxtFail;
        return isInBindFail;

    }
    private static boolean bindCopyright(TextView tv_publisher_info, BookDetail bookDetail, Resources resources) {
        if (!TextUtils.isEmpty(bookDetail.book.copyright)) {
            tv_publisher_info.setVisibility(View.VISIBLE);
            TextFormatUtils.setText(tv_publisher_info, resources.getString(R.string.sts_11005, bookDetail.book.copyright));
            return true;
        } else {
            tv_publisher_info.setVisibility(View.GONE);
            return false;
        }
    }
    private static boolean bindCategory(TextView tv_book_classes_info, BookDetail bookDetail, Resources resources) {
        if (!TextUtils.isEmpty(bookDetail.categoryName)) {
            tv_book_classes_info.setVisibility(View.VISIBLE);
            String classStr = resources.getString(R.string.sts_11007) + bookDetail.categoryName;
            SpannableString spannableString = new SpannableString(classStr);
            // The first three characters are coloured as the label and the rest as the category
            // value. This assumes the sts_11007 prefix is exactly three characters long.
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.book_detail_book_item_text)), 0, 3, 0);
            spannableString.setSpan(new ForegroundColorSpan(resources.getColor(com.luck.picture.lib.R.color.blue)), 3, classStr.length(), 0);
            tv_book_classes_info.setText(spannableString);
            return true;
        } else {
            tv_book_classes_info.setVisibility(View.GONE);
            return false;
        }
    }
    private static boolean bindValidity(TextView book_period, ContentItem item, Resources resources) {
        PeriodGoods goods = null;
        try {
            // A failure is only printed and treated like missing period info, which hides
            // the row.
            goods = PayHelper.findPreferredItem(item.periodGoodsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (goods == null) {
            book_period.setVisibility(View.GONE);
        } else {
            bindPurchaseDetail(false, book_period, goods, resources, 2, 1);
        }
        // Visibility after binding is the result. bindPurchaseDetail with who 1 can leave the view
        // hidden for forever goods, and leaves visibility unchanged if no period kind matches.
        return book_period.getVisibility() == View.VISIBLE;
    }
    private static boolean bindPageCount(TextView tv_copyright_info, BookDetail bookDetail, Resources resources) {
        String str = "";
        if (TypeChecks.isPageBook(bookDetail.book.type) && 0 != bookDetail.book.page) {
            str = resources.getString(R.string.sts_11024, bookDetail.book.page);
        } else if (TypeChecks.isDurationBook(bookDetail.book.type) && bookDetail.duration >= 1000) {
            // Duration is in milliseconds and shown in whole seconds, e.g. 125500 gives 125;
            // values under 1000 fall through to the next branches.
            str = resources.getString(R.string.sts_11028, bookDetail.duration / 1000);
        } else if (TypeChecks.isCourseBook(bookDetail.book.type)) {
            // Course books show pageCount even when it is 0, unlike page books above.
            str = resources.getString(R.string.sts_11033, bookDetail.book.page);
        }
        if (!TextUtils.isEmpty(str)) {
            TextFormatUtils.setText(tv_copyright_info, str);
            tv_copyright_info.setVisibility(View.VISIBLE);
            return true;
        } else {
            tv_copyright_info.setVisibility(View.GONE);
            return false;
        }
    }
    private static boolean bindBookNo(TextView tv_isbn, BookDetail bookDetail, Resources resources) {
        if (TextUtils.isEmpty(bookDetail.isbn)) {
            tv_isbn.setVisibility(View.GONE);
            return false;
        } else {
            tv_isbn.setVisibility(View.VISIBLE);
            TextFormatUtils.setText(tv_isbn, resources.getString(R.string.sts_11020, bookDetail.isbn));
            return true;
        }
    }
    private static boolean bindPublishDate(TextView publish_date, BookDetail bookDetail, Resources resources) {
        if (TextUtils.isEmpty(bookDetail.publishTime)) {
            publish_date.setVisibility(View.GONE);
            return false;
        } else {
            publish_date.setVisibility(View.VISIBLE);
            // publishTime holds seconds as a decimal string; a non-numeric value throws
            // NumberFormatException, since nothing here catches it.
            TextFormatUtils.setText(publish_date, resources.getString(R.string.sts_11046, DateUtils.formatTime(Long.parseLong(bookDetail.publishTime) * 1000L, "yyyy-MM-dd")));
            return true;
        }
    }
    public static String bindCover(BookDetail bookDetail, NetworkImageView iv_cover, Resources resources) {
        String cover = ImageLoaderUtils.getCoverUrlOf(bookDetail.book);
        ImageLoaderUtils.loadNetworkImageByType(iv_cover, cover, bookDetail.book.type);
        ViewGroup.LayoutParams layoutParams = iv_cover.getLayoutParams();
        int height;
        int width;
        if (TypeChecks.isSquareCover(bookDetail.book.type)) {
            height = resources.getDimensionPixelSize(R.dimen.book_detail_book_width);
            width = height;
        } else {
            height = resources.getDimensionPixelSize(R.dimen.book_detail_book_height);
            width = resources.getDimensionPixelSize(R.dimen.book_detail_book_width);
        }
        layoutParams.height = height;
        layoutParams.width = width;
        iv_cover.setVisibility(View.VISIBLE);
        return cover;
    }
    private static void bindDownloadCount(BookDetail bookDetail, TextView tv_book_downloads_count, Resources resources) {
        String bookFormat = resources.getString(TypeChecks.isCourseBook(bookDetail.book.type) ? R.string.sts_11003 : R.string.sts_11002, bookDetail.buyCount);
        TextFormatUtils.setText(tv_book_downloads_count, bookFormat);
    }
    private static boolean bindFileSize(TextView tv_size, BookDetail bookDetail, Resources resources) {
        if (bookDetail.book.isSizeHidden()) {
            tv_size.setVisibility(View.GONE);
            return false;
        } else {
            if (!TextUtils.isEmpty(bookDetail.size)) {
                tv_size.setVisibility(View.VISIBLE);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String fileSize = decimalFormat.format(parseSizeMb(bookDetail));
                TextFormatUtils.setText(tv_size, resources.getString(TypeChecks.isMediaBook(bookDetail.book.type) ? R.string.sts_11021 : R.string.sts_11030, fileSize));
                return true;
            } else {
                tv_size.setVisibility(View.GONE);
                return false;
            }
        }
    }
    /**
     * fileSize is in bytes and converted to MB, e.g. 5242880 gives 5.00; an unparsable value shows
     * as 0.00 rather than hiding the row.
     */
    private static double parseSizeMb(BookDetail bookDetail) {
        double d = 0;
        try {
            d = Double.parseDouble(bookDetail.size) / 1024 / 1024;
        } catch (NumberFormatException e) {
            d = 0;
        }
        return d;
    }
    private static boolean setPairVisibility(int buyType, TextView tv_buy_price, TextView tv_real_price) {
        if (buyType == 4) {
            tv_buy_price.setVisibility(View.INVISIBLE);
            tv_real_price.setVisibility(View.INVISIBLE);
            return true;
        } else {
            tv_buy_price.setVisibility(View.VISIBLE);
            tv_real_price.setVisibility(View.VISIBLE);
            return false;
        }
    }
    // Stores the mapped download state on the book; true only for status 0
    private static boolean resolveDownloadStatus(Book book, int downloadStatus) {
        if (downloadStatus == 4) {
            book.status = 4;
            return false;
        } else if (downloadStatus == 1) {
            book.status = 1;
            return false;
        } else if (downloadStatus == 3) {
            book.status = 3;
            return false;
        } else if (downloadStatus == 0) {
            book.status = 1;
            return true;
        } else if (downloadStatus == 2) {
            book.status = 2;
            return false;
        }
        return false;
    }
    public static void setBuyTips(boolean isLogin, TextView tv, boolean isVip) {
        tv.setText(isLogin ? isVip ? R.string.guest_buy_tips_vip : R.string.guest_buy_tips : R.string.user_buy_tips);
    }
    /**
     * Only buyType 1 appends the buy tips. Forever goods with another buyType hide the view. Goods
     * matching none of the three period kinds leave the view untouched.
     */
    public static void bindPurchaseDetail(boolean isLogin, TextView tv_purchase_detail,
                                     PeriodGoods periodGoods, Resources resources, int buyType, int who) {
        if (periodGoods.hasStatus0(who)) {
            boolean isShowPurchaseDetail = buyType == 1;
            if (isShowPurchaseDetail) {
                tv_purchase_detail.setVisibility(View.VISIBLE);
                setBuyTips(isLogin, tv_purchase_detail, false);
            } else {
                tv_purchase_detail.setVisibility(View.GONE);
            }
        } else if (periodGoods.hasStatus1(who)) {
            int effectDate = periodGoods.getDays(who);
            String dateStr = resources.getString(R.string.sts_13041, effectDate);

            String finalStr = "";
            boolean isShowPurchaseDetail = buyType == 1;
            if (isShowPurchaseDetail) {
                StringBuilder sb = new StringBuilder();
                // The tips are chosen by isLogin alone here; the VIP tip from setBuyTips is never
                // used in the day or date-range branches.
                sb.append(dateStr).append("\n\n").append(isLogin ? resources.getString(R.string.guest_buy_tips) : resources.getString(R.string.user_buy_tips));
                finalStr = sb.toString();
            } else {
                finalStr = dateStr;
            }
            tv_purchase_detail.setVisibility(View.VISIBLE);
            TextFormatUtils.setText(tv_purchase_detail, finalStr);

        } else if (periodGoods.hasStatus2(who)) {
            final SimpleDateFormat sdf = new SimpleDateFormat(resources.getString(R.string.sts_19033), Locale.getDefault());
            long startTime = periodGoods.getStart(who);
            long endTime = periodGoods.getEnd(who);
            // Start and end times are in seconds and scaled to milliseconds for Date.
            String startTimeStr = sdf.format(new Date(startTime * 1000L));
            String endTimeStr = sdf.format(new Date(endTime * 1000L));
            String timeStr = resources.getString(R.string.sts_13052, startTimeStr, endTimeStr);

            String finalStr = "";
            boolean isShowPurchaseDetail = buyType == 1;
            if (isShowPurchaseDetail) {
                StringBuilder sb = new StringBuilder();
                sb.append(timeStr).append("\n").append(isLogin ? resources.getString(R.string.guest_buy_tips) : resources.getString(R.string.user_buy_tips));
                finalStr = sb.toString();
            } else {
                finalStr = resources.getString(R.string.sts_13044);
            }

            tv_purchase_detail.setVisibility(View.VISIBLE);
            TextFormatUtils.setText(tv_purchase_detail, finalStr);
        }
    }
    /**
     * Like bindPurchaseDetail, but the tips go into tv_read_book and the period text into
     * tv_purchase_detail. Forever goods with another buyType hide the tips as INVISIBLE, not GONE.
     */
    public static void bindPurchaseInfo(boolean isLogin, TextView tv_read_book, TextView tv_purchase_detail,
                                   PeriodGoods periodGoods, Resources resources, int buyType, int who, int goodsType) {
        if (periodGoods.hasStatus0(who)) {
            boolean isShowPurchaseDetail = buyType == 1;
            if (isShowPurchaseDetail) {
                tv_read_book.setVisibility(View.VISIBLE);
                setBuyTips(isLogin, tv_read_book, false);
            } else {
                tv_read_book.setVisibility(View.INVISIBLE);
            }
        } else if (periodGoods.hasStatus1(who)) {
            int effectDate = periodGoods.getDays(who);
            String dateStr = resources.getString(R.string.sts_13041, effectDate);

            String finalStr = "";
            boolean isShowPurchaseDetail = buyType == 1;
            if (isShowPurchaseDetail) {
                finalStr = isLogin ? resources.getString(R.string.guest_buy_tips) : resources.getString(R.string.user_buy_tips);
                tv_read_book.setVisibility(View.VISIBLE);
                TextFormatUtils.setText(tv_read_book, finalStr);
            } else {
                tv_read_book.setVisibility(View.GONE);
            }

            tv_purchase_detail.setVisibility(View.VISIBLE);
            TextFormatUtils.setText(tv_purchase_detail, dateStr);

        } else if (periodGoods.hasStatus2(who)) {
            final SimpleDateFormat sdf = new SimpleDateFormat(resources.getString(R.string.sts_19033), Locale.getDefault());
            long startTime = periodGoods.getStart(who);
            long endTime = periodGoods.getEnd(who);
            String startTimeStr = sdf.format(new Date(startTime * 1000L));
            String endTimeStr = sdf.format(new Date(endTime * 1000L));
            String timeStr = resources.getString(R.string.sts_13052, startTimeStr, endTimeStr);

            tv_purchase_detail.setVisibility(View.VISIBLE);
            boolean isShowPurchaseDetail = buyType == 1;
            if (isShowPurchaseDetail) {
                String finalStr = isLogin ? resources.getString(R.string.guest_buy_tips) : resources.getString(R.string.user_buy_tips);
                TextFormatUtils.setText(tv_read_book, finalStr);
                TextFormatUtils.setText(tv_purchase_detail, timeStr);
                tv_read_book.setVisibility(View.VISIBLE);
            } else {
                TextFormatUtils.setText(tv_purchase_detail, resources.getString(R.string.sts_13044));
                tv_read_book.setVisibility(View.GONE);
            }
            tv_purchase_detail.setVisibility(View.VISIBLE);
        }
    }
    public static void bindItemTopMargin(View rv_book, Channel channel) {
        int topMarginDp = 0;
        if (DeviceUtil.isPad()) {
            if (DeviceUtil.isLandscape()) {
                topMarginDp = channel.sortKey;
            } else {
                topMarginDp = channel.level;
            }
        } else {
            topMarginDp = channel.priority;
        }
        // Channel margins are in dp and converted with display density, truncating toward zero,
        // e.g. 12 dp at density 2.75 gives 33 px.
        int topMarginPx = (int) ((float) topMarginDp * DeviceUtil.getDisplayMetrics().density);
        // The cast requires the view to sit directly inside a RecyclerView, otherwise it throws
        // ClassCastException.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rv_book.getLayoutParams();
        layoutParams.setMargins(0, topMarginPx, 0, 0);
    }
    public static void bindStatusText(TextView tv_status, BookDetail bookDetail, Resources resources) {
        String status = resources.getString(bookDetail.book.isCollection() ? R.string.sts_11015 : (bookDetail.book.isGroup() ? R.string.sts_110151 : R.string.sts_11016));
        TextFormatUtils.setText(tv_status, status);
    }
    /**
     * Returns {imageWidth, imageHeight, shadowV, shadowH, itemW, itemH}; callers index this array
     * by position, so the order must not change.
     */
    public static int[] computeBookItemSizes() {
        int cardShadowVertical = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.card_shadow_vertical);
        int cardShadowHorizontal = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.card_shadow_horizontal);
        int deleteBtnW = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.bs_book_btn_delete_size);
        int paddingTop = BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.bs_item_layout_margin_t);

        int imageWidth = (int) BaseApplication.instance.getResources().getDimension(R.dimen.bs_book_bg_width);
        int overflowWidth = (int) BaseApplication.instance.getResources().getDimension(R.dimen.bs_item_layout_margin_h);
        int itemWidth = imageWidth + (overflowWidth * 2) + (cardShadowHorizontal * 2);

        int contentWidth = DeviceUtil.getScreenWidth();

        if (DeviceUtil.isPad()) {
            if (DeviceUtil.isLandscape()) {
                // If the screen cannot fit the given number of default-width items, the image
                // width is recomputed to fill exactly that many columns.
                if (contentWidth <= itemWidth * 6) {
                    imageWidth = computeColumnWidth(contentWidth, overflowWidth, cardShadowHorizontal, 6);
                }
            } else {
                if (contentWidth <= itemWidth * 4) {
                    imageWidth = computeColumnWidth(contentWidth, overflowWidth, cardShadowHorizontal, 4);
                }
            }
        } else {
            if (contentWidth <= itemWidth * 3) {
                imageWidth = computeColumnWidth(contentWidth, overflowWidth, cardShadowHorizontal, 3);
            }
        }

        // Cover height is fixed at 1.3 times the width, e.g. 200 px wide gives 260 px high.
        int imageHeight = (int) (imageWidth * 1.3);
        int itemW = imageWidth + (cardShadowHorizontal * 2) + deleteBtnW;
        int itemH = imageHeight + paddingTop + cardShadowVertical * 2;

        return new int[]{imageWidth, imageHeight, cardShadowVertical, cardShadowHorizontal, itemW, itemH};
    }
    public static GridLayoutManager createGridLayoutManager(Context context) {
        // One column on phones, two on pad portrait, three on pad landscape.
        int spanCount = DeviceUtil.isPad() ? DeviceUtil.isLandscape() ? 3 : 2 : 1;
        return new GridLayoutManager(context, spanCount);
    }
    public static void adjustBannerLayout(ConstraintLayout layout, View ivBigBanner, int topMarginTarget) {
        if (DeviceUtil.isPad()) {
            // Pad-only sizing: the banner is fixed at 375 x 603 dp, with a 30 dp top margin in
            // landscape and 60 dp in portrait; phones keep their layout values.
            int width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 375.0f, DeviceUtil.getDisplayMetrics()));
            int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 603.0f, DeviceUtil.getDisplayMetrics()));
            int topMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DeviceUtil.isLandscape() ?
                    30.0f : 60.0f, DeviceUtil.getDisplayMetrics()));

            // The constraint set is cloned from the layout, one constraint on the target is
            // cleared, and the result is applied back, all before the banner's size is changed.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(layout);
            constraintSet.clear(topMarginTarget, 4);
            constraintSet.applyTo(layout);

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ivBigBanner.getLayoutParams();
            marginLayoutParams.width = width;
            marginLayoutParams.height = height;
            marginLayoutParams.topMargin = topMargin;
            ivBigBanner.setLayoutParams(marginLayoutParams);
        }
    }
    /**
     * Only type 2 can show the bar, and only when at least one title is neither empty nor the
     * literal string "null". Every other path ends GONE.
     */
    public static void updateTitleBarVisibility(int type, String parentTitle, String title, ChannelTitleBar channelTitleBar, boolean checkRead) {
        if (type == 2) {
            parentTitle = TextUtils.isEmpty(parentTitle) || parentTitle.equals("null") ? null : parentTitle;
            title = TextUtils.isEmpty(title) || title.equals("null") ? null : title;
            if (parentTitle != null || title != null) {
                channelTitleBar.setVisibility(View.VISIBLE);
                channelTitleBar.setTitles(parentTitle, title, checkRead);
                return;
            }
        } else {
            channelTitleBar.setTitles(null, null, checkRead);
        }
        channelTitleBar.setVisibility(View.GONE);
    }
    public static float getBannerAvailableHeight(boolean isMultiColumn, int gap) {
        float coefficient;
        if (isMultiColumn) {
            coefficient = DeviceUtil.isPad() ? 0.208F : 0.31F;
        } else {
            coefficient = DeviceUtil.isPad() ? 0.358F : 0.375F;
        }
        // Only a pad in landscape with a single column subtracts the side margins; all other cases
        // use the full screen width before removing the gap.
        float availableWidth = DeviceUtil.isPad() && DeviceUtil.isLandscape() && !isMultiColumn ? (DeviceUtil.getScreenWidth() - BaseApplication.instance.getResources().getDimensionPixelSize(R.dimen.iv_big_banner_margin_pad_land) * 2) : DeviceUtil.getScreenWidth();
        availableWidth = availableWidth - gap;
        // The height is a fixed fraction of the available width, e.g. phone single column at 1080
        // px gives 0.375 * 1080 = 405 px.
        float height = coefficient * availableWidth;
        return height;
    }
    public static void setViewsClickable(boolean isClickable, View... views) {
        for (View v : views) {
            v.setClickable(isClickable);
        }
    }
    public static boolean updateTitleBar(int type, String parentTitle, String title, ChannelTitleBar channelTitleBar) {
        return updateTitleBarWithFlag(type, parentTitle, title, channelTitleBar, false);
    }
    public static void bindAuthorText(TextView tv_book_author_info, Resources resources) {
        TextFormatUtils.setText(tv_book_author_info, resources.getString(R.string.sts_11035));
    }
    /**
     * Unlike updateTitleBarVisibility, this never changes visibility; it returns true for type 2
     * even if both titles clear to null, and skips the bar when it is null.
     */
    public static boolean updateTitleBarWithFlag(int type, String parentTitle, String title, ChannelTitleBar channelTitleBar, boolean checkRead) {
        boolean isShow = false;

        if (type == 2) {
            isShow = true;
            parentTitle = TextUtils.isEmpty(parentTitle) || parentTitle.equals("null") ? null : parentTitle;
            title = TextUtils.isEmpty(title) || title.equals("null") ? null : title;
            if (channelTitleBar != null) {
                channelTitleBar.setTitles(parentTitle, title, checkRead);
            }
        } else {
            if (channelTitleBar != null) {
                channelTitleBar.setTitles(null, null, checkRead);
            }
        }
        return isShow;
    }
    /**
     * Despite the name, this returns a pixel height from getBannerAvailableHeight, not a ratio.
     */
    public static float getDefaultCoverRatio() {
        return BookItemHelper.getBannerAvailableHeight(false, 0);
    }
    /**
     * Only when the content width is too small for the column count (6 pad landscape, 5 pad
     * portrait, 4 phone) are sizes recomputed; otherwise the inputs come back unchanged.
     */
    public static int[] computeItemSizes(int imageWidth,
                                  int imageHeight,
                                  int itemImageW, int itemImageH,
                                  int itemW, int itemH,
                                  int topOffset, int bottomOffset,
                                  int contentWidth,
                                  double ratio) {
        if (DeviceUtil.isPad()) {
            if (DeviceUtil.isLandscape()) {
                if (contentWidth > imageWidth * 6) {
                    return new int[]{imageWidth, imageHeight, itemImageW, itemImageH, itemW, itemH};
                }
                // The fixed 40 px (20 px on phone) is subtracted before dividing, e.g. 1240 px
                // wide in landscape gives (1240 - 40) / 6 = 200 px per image.
                imageWidth = (contentWidth - 40) / 6;
            } else {
                if (contentWidth > imageWidth * 5) {
                    return new int[]{imageWidth, imageHeight, itemImageW, itemImageH, itemW, itemH};
                }
                imageWidth = (contentWidth - 40) / 5;
            }
        } else {
            if (contentWidth > imageWidth * 4) {
                return new int[]{imageWidth, imageHeight, itemImageW, itemImageH, itemW, itemH};
            }
            imageWidth = (contentWidth - 20) / 4;
        }

        // Height follows width by ratio, then the inner image and item are shrunk by the offsets
        // and their widths recomputed from the new heights to keep the same aspect ratio.
        imageHeight = (int) (imageWidth * ratio);
        itemImageH = imageHeight - topOffset;
        itemImageW = (int) (itemImageH / ratio);
        itemH = imageHeight - bottomOffset;
        itemW = (int) (itemH / ratio);

        return new int[]{imageWidth, imageHeight, itemImageW, itemImageH, itemW, itemH};
    }
    public static String formatSuffix(Context context, String str) {
        return String.format(context.getString(R.string.s0013), str);
    }
    public static void bindFormattedCount(TextView tv, int rTypeAudit, int checkBookSetPurchase, Context context, BookDetail bookDetail) {
        final String str;
        // Audit types 1, 2 and 4 always show downloads; type 3 shows downloads only when
        // checkBookSetPurchase is 0, otherwise reads are shown.
        if (rTypeAudit == 1 || rTypeAudit == 4 || rTypeAudit == 2 || (rTypeAudit == 3 && checkBookSetPurchase == 0)) {
            str = String.format(context.getString(R.string.sts_11002), bookDetail.buyCount);
        } else {
            str = String.format(context.getString(R.string.sts_130611), bookDetail.readCount);
        }
        TextFormatUtils.setText(tv, str);
    }
    public static String formatPublishTime(Context context, long publish) {
        return formatRelativeTime(context, publish, false);
    }
    public static String formatRelativeTime(Context context, long publish, boolean full) {
        String publishDate;
        long currentTime = System.currentTimeMillis() / 1000;
        final String format;
        // A zero or future timestamp is shown with the minutes format and the value 1, the same as
        // "1 minute ago".
        if (publish == 0 || currentTime <= publish) {
            format = full ?
                    context.getString(R.string.s0005) :
                    context.getString(R.string.s0004);

            publishDate = String.format(format, 1);

        } else if (currentTime - publish <= 3600) {
            long minutes = (currentTime - publish) / 60;
            minutes = minutes == 0 ? 1 : minutes;
            format = full ?
                    context.getString(R.string.s0005) :
                    context.getString(R.string.s0004);

            publishDate = String.format(format, minutes);

        } else if (currentTime - publish <= 3600 * 24) {
            long hours = (currentTime - publish) / 3600;
            hours = hours == 0 ? 1 : hours;
            format = full ?
                    context.getString(R.string.s0007) :
                    context.getString(R.string.s0006);

            publishDate = String.format(format, hours);

        } else if (currentTime - publish <= 3600 * 48) {
            publishDate = context.getString(full ?
                    R.string.s0009 :
                    R.string.s0008);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.sts_19036), Locale.getDefault());
            format = full ?
                    context.getString(R.string.s0011) :
                    context.getString(R.string.s0010);

            // publish is in seconds, so it is scaled to milliseconds; the multiplication is on a
            // long, so it does not overflow.
            publishDate = String.format(format, sdf.format(new Date(publish * 1000)));
        }
        return publishDate;
    }
    public static String getDisplayName(Series series) {
        return TextUtils.isEmpty(series.nameEn) ? series.name : series.nameEn;
    }
    /**
     * Returns 0 only for a purchased badge series; all other series return 2, though a non-badge
     * series also hides the image.
     */
    public static int bindBadge(Series series, ImageView imageView) {
        int topLeftType = 0;
        if (TypeChecks.isBadgeSeries(series.kind) && TypeChecks.isBadgeLabel(series.visibility)) {
            if (series.isUnlocked()) {
                imageView.setVisibility(View.INVISIBLE);
                topLeftType = 0;
            } else {
                imageView.setVisibility(View.VISIBLE);
                topLeftType = 2;
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
            topLeftType = 2;
        }
        return topLeftType;
    }
    /**
     * Baby avatars apply only in baby mode, when the user is logged out and babyInfo exists;
     * otherwise avatarType 1 picks one default icon and any other value the other.
     */
    public static int getUserAvatarResId() {
        int res;
        if (BaseApplication.instance.appConfig.isBabyTheme() && BaseApplication.instance.getMember().isTypeTwo() && null != BaseApplication.instance.babyInfo) {
            if (BaseApplication.instance.babyInfo.hasGender()) {
                if (BaseApplication.instance.babyInfo.isBoy()) {
                    res = R.mipmap.ic_baby_boy;
                } else {
                    res = R.mipmap.ic_baby_girl;
                }
            } else {
                if (BaseApplication.instance.babyInfo.isExpecting()) {
                    res = R.mipmap.ic_baby_baby;
                } else {
                    res = R.mipmap.ic_baby_prepare;
                }
            }
        } else {
            if (BaseApplication.instance.appConfig.avatarType == 1) {
                res = R.mipmap.icoc_user_def;
            } else {
                res = R.mipmap.ic_dict_user_logo;
            }
        }
        return res;
    }
    public static void refreshBookSetActivity(Activity mActivity) {
        if (mActivity instanceof BookSetActivity) {
            BookSetActivity bookSetActivity = (BookSetActivity) mActivity;
            bookSetActivity.refreshBookSet();
        }
    }
    public static void updateBookSetActivity(Activity mActivity) {
        if (mActivity instanceof BookSetActivity) {
            BookSetActivity bookSetActivity = (BookSetActivity) mActivity;
            bookSetActivity.updateBookSet();
        }
    }
    /**
     * The ViewPager scroller is replaced through reflection on its private field; if the field is
     * missing or inaccessible the error is only printed and the default scroller stays.
     */
    public static void setViewPagerScroller(Interpolator config, ViewPager mViewPager, int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller mScroller
                    = new FixedSpeedScroller(mViewPager.getContext(), config);
            field.set(mViewPager, mScroller);
            // The duration is set after the scroller is installed; the scroller object is the same
            // one, so the order makes no difference to the field.
            mScroller.duration = duration;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Items past the current page under ticket states 1 or 2 get style 6 or 5; otherwise itemType
     * 12 gets 4 and everything else 1.
     */
    public static int resolveLayoutStyle(int ticketState, LessonItem lessonItem, int page) {
        return (((ticketState == 2 || ticketState == 1)
                && (lessonItem.indexInGroup > page))
                ? (ticketState == 1 ? 6 : 5)
                : ((lessonItem.type == 12) ? 4 : 1));
    }
    public static int getPurchaseType(Book book) {
        return resolvePurchaseType(book, book.chargeType, book.isPurchased());
    }
    // 0: read, 1: login, 2: buy
    public static int resolvePurchaseType(Book book, int chargeType, boolean isPurchased) {
        if (book.isVipFree() && BaseApplication.instance.getMember().isVip() && book.ordinaryVip == 1) {
            return 0;
        }
        if (chargeType == 3 || chargeType == 7) {
            if (isPurchased) {
                return 0;
            }
            return 2;
        }
        if (chargeType == 2) {
            // Only userType 2 without a purchase is sent to login; when getMember() is null this
            // branch returns 0 (read), although the VIP check above already calls
            // getMember().isVip() without a null guard.
            if (BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().type == 2 && !isPurchased) {
                return 1;
            }
            return 0;
        }
        if (chargeType == 1 || chargeType == 4) {
            return 0;
        }
        return 2;
    }
    public static int resolvePurchaseState(int purchaseType, Book book) {
        // The && binds tighter than ||, so this reads as "neither collection nor package, or no
        // sub-items". A collection or package with sub-items always yields 2.
        if (!book.isCollection() && !book.isPackage() || book.subItems.isEmpty()) {
            // Grouped books use isFreeContent, others use chargeFlag == 0; only when that holds do
            // purchase types 2 and 1 map to states 0 and 1, everything else ends as 2.
            if (TypeChecks.isGroupedBook(book) ? book.isFreeContent() : book.chargeFlag == 0) {
                if (purchaseType == 2) {
                    return 0;
                }
                if (purchaseType == 1) {
                    return 1;
                }
            }
            return 2;
        }
        return 2;
    }
    public static int getPurchaseState(Book book) {
        return resolvePurchaseState(resolvePurchaseType(book, book.chargeType, book.isPurchased()), book);
    }
    public static void bindActionVisibility(Book book, TextView tv_buy_price, TextView tv_real_price) {
        Resources resources = BaseApplication.instance.getResources();

        PeriodGoods periodGoods = book.periodGoods;
        if (null == periodGoods) {
            return;
        }
        if (periodGoods.isPriceHidden()) {
            tv_real_price.setVisibility(View.GONE);
            tv_buy_price.setVisibility(View.GONE);
            return;
        }

        // setPairVisibility returns true only for chargeType 4, where both prices are already set
        // INVISIBLE and nothing else is done.
        if (!setPairVisibility(book.chargeType, tv_buy_price, tv_real_price)) {
            int type = book.chargeType;
            boolean isLogin = !BaseApplication.instance.getMember().isTypeTwo();
            boolean isUserVip = BaseApplication.instance.getMember().isVip();
            int bookVipState = book.ordinaryVip;
            int buyType = getPurchaseType(book);

            switch (type) {
                case 1:
                    if (!isUserVip) {
                        TextFormatUtils.setText(tv_real_price, resources.getString(R.string.sts_13022));
                        tv_real_price.setVisibility(View.VISIBLE);
                    } else {
                        tv_real_price.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (isLogin) {
                        TextFormatUtils.setText(tv_real_price, resources.getString(R.string.sts_13018));
                        tv_real_price.setVisibility(View.VISIBLE);
                    } else {
                        tv_real_price.setVisibility(View.GONE);
                    }
                    break;
                default:
                    // For a VIP user this returns early unless buyType is 0, or buyType is 2 with
                    // vipState 1. For a non-VIP the condition reduces to buyType != 0, so only
                    // readable books reach the lines below. An early return also leaves
                    // tv_buy_price untouched.
                    if (isUserVip ? buyType != 0 && (buyType != 2 || bookVipState != 1) : buyType == 2 || buyType != 0) {
                        return;
                    }
                    tv_real_price.setVisibility(View.GONE);
                    break;
            }
            tv_buy_price.setVisibility(View.GONE);
        }
    }
    public static void bindDownloadedCount(BookDetail bookDetail, int rTypeAudit, Resources resources, TextView tv) {
        // Downloads are shown for charge types 1 and 2, for type 3 only when rTypeAudit is 0, or
        // when the book opts in; all else shows the read count.
        if (bookDetail.book.chargeType == 1 || bookDetail.book.isDownloadCountShown() ||
                bookDetail.book.chargeType == 2 ||
                (bookDetail.book.chargeType == 3 && rTypeAudit == 0)) {
            bindDownloadCount(bookDetail, tv, resources);
        } else {
            String bookFormat = resources.getString(R.string.sts_11001, bookDetail.readCount);
            TextFormatUtils.setText(tv, bookFormat);
        }
    }
    public static void bindTypeLabel(TextView tv_book_key, int bookType, Resources resources) {
        String text = resources.getString(TypeChecks.isCourseBook(bookType) ? R.string.sts_17001 : R.string.sts_11027);
        TextFormatUtils.setText(tv_book_key, text);
    }
    public static void bindEdition(TextView tv_book_edition_info, BookDetail bookDetail, Resources resources) {
        String edition = null;
        try {
            if (bookDetail != null &&
                    bookDetail.book != null &&
                    bookDetail.book.coverUrl != null) {
                // extraJson is expected to hold book.book_extend_field.book_edition. Malformed
                // JSON is only printed and leaves the edition row hidden.
                JSONObject bookJsonObject = new JSONObject(bookDetail.book.coverUrl);
                JSONObject bookObject = bookJsonObject.optJSONObject("book");
                if (bookObject != null) {
                    JSONObject bookExtendFieldObject = bookObject.optJSONObject("book_extend_field");
                    if (bookExtendFieldObject != null) {
                        if (bookExtendFieldObject.has("book_edition")) {
                            edition = bookExtendFieldObject.optString("book_edition");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(edition)) {
            // The raw edition is set first and then overwritten by the formatted string.
            tv_book_edition_info.setText(edition);
            TextFormatUtils.setText(tv_book_edition_info, resources.getString(R.string.sts_edition, edition));
            tv_book_edition_info.setVisibility(View.VISIBLE);
        } else {
            tv_book_edition_info.setVisibility(View.GONE);
        }
    }
    public static void bindPrice(Book book, TextView tv) {
        bindPriceText(book, tv, null, false);
    }
    public static void bindPriceSimple(Book book, TextView tv_buy_price, TextView tv_real_price) {
        bindPriceAndDiscount(book, tv_buy_price, tv_real_price, false, false, false, false, null, false);
    }
    /**
     * Thresholds run in steps: under 1000 plain, under 10000 in thousands (2500 gives "2.5"),
     * under 10,000,000 in units of 10,000 (123456 gives "12.3"), else in units of 10,000,000.
     * "#.#" keeps at most one decimal and drops a trailing zero.
     */
    public static String formatReadCount(int count) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        if (count < 1000) {
            String countStr = decimalFormat.format(count);
            return BaseApplication.instance.getString(R.string.read_count, countStr);
        }
        if (count < 10000) {
            String countStr = decimalFormat.format(count / 1000.0F);
            return BaseApplication.instance.getString(R.string.read_thousand, countStr);
        }
        if (count < 10000000) {
            String countStr = decimalFormat.format(count / 10000.0F);
            return BaseApplication.instance.getString(R.string.read_thousand_10, countStr);
        }
        String countStr = decimalFormat.format(count / 1E07F);
        return BaseApplication.instance.getString(R.string.read_million_10, countStr);
    }
    /**
     * For chargeType 4 the price view is hidden and nothing else is written. Hidden-price period
     * goods return before any visibility change.
     */
    private static void bindPriceText(Book book, TextView tv_real_price, OpenResult openResult, boolean isShowDiscountPrice) {
        Resources resources = BaseApplication.instance.getResources();
        double bookPrice;
        PeriodGoods pg = book.periodGoods;
        if (null != pg && pg.isPriceHidden()) {
            tv_real_price.setVisibility(View.INVISIBLE);
            return;
        }
        boolean isPriceEmpty = book.chargeType == 4;
        if (isPriceEmpty) {
            tv_real_price.setVisibility(View.INVISIBLE);
        } else {
            tv_real_price.setVisibility(View.VISIBLE);
        }
        if (!isPriceEmpty) {
            bookPrice = TextFormatUtils.getPrice(book, openResult);
            if (book.chargeType == 1) {
                TextFormatUtils.setText(tv_real_price, resources.getString(R.string.sts_13022));

            } else if (book.chargeType == 2) {
                TextFormatUtils.setText(tv_real_price, resources.getString(R.string.sts_13018));
            } else if (book.chargeType == 7) {
                // chargeType 7 always shows 0.0 regardless of the stored price.
                TextFormatUtils.showPrice(resources, tv_real_price, 0.0);
            } else {
                if (book.ordinaryVip == 2 && BaseApplication.instance.getMember().isVip()) {
                    PeriodGoods periodGoods = book.periodGoods;
                    if (periodGoods == null || !periodGoods.isVipDiscountDisabled()) {
                        try {
                            if (isShowDiscountPrice) {
                                TextFormatUtils.showStyledPrice(resources, tv_real_price, Double.valueOf(book.vipDiscount) * bookPrice, true);
                            } else {
                                TextFormatUtils.showPrice(resources, tv_real_price, Double.valueOf(book.vipDiscount) * bookPrice);
                            }
                        } catch (Exception e) {
                            TextFormatUtils.showPrice(resources, tv_real_price, bookPrice);
                        }
                    } else {
                        TextFormatUtils.showPrice(resources, tv_real_price, bookPrice);
                    }
                } else {
                    TextFormatUtils.showPrice(resources, tv_real_price, bookPrice);
                }
            }
        }
    }
    private static void bindPriceAndDiscount(Book book, TextView tv_buy_price, TextView tv_real_price, boolean isDefaultHide, boolean isHideDiscountInfo, boolean isDiscountState,
                                 boolean deleteDiscountLine, OpenResult openResult, boolean isDisplayRealPriceWhenError) {

        final Resources resources = BaseApplication.instance.getResources();

        double bookPrice;

        PeriodGoods periodGoods = book.periodGoods;

        int buyVisible = View.INVISIBLE;

        if (null != periodGoods && periodGoods.isPriceHidden()) {
            tv_real_price.setVisibility(View.INVISIBLE);
            tv_buy_price.setVisibility(View.INVISIBLE);
            return;
        }

        int buyType = book.chargeType;

        boolean hideTV = setPairVisibility(buyType, tv_buy_price, tv_real_price);

        if (hideTV) return;

        bookPrice = TextFormatUtils.getPrice(book, openResult);
        boolean hasDiscount;
        if (buyType == 1) {
            TextFormatUtils.setText(tv_real_price, resources.getString(R.string.sts_13022));
            hasDiscount = TextFormatUtils.showListPrice(resources, tv_buy_price, bookPrice);
        } else if (buyType == 2) {
            TextFormatUtils.setText(tv_real_price, resources.getString(R.string.sts_13018));
            hasDiscount = TextFormatUtils.showListPrice(resources, tv_buy_price, bookPrice);
        } else {
            double discountPrice;
            if (buyType == 7) {
                TextFormatUtils.showPrice(resources, tv_real_price, 0.0);
                // The return value is discarded here; the call is kept only for any effect it has,
                // and the discount and list price are both forced to 0 for chargeType 7.
                TextFormatUtils.getDiscountPrice(book, 0.0);
                discountPrice = 0D;
                bookPrice = 0D;
            } else {
                // The VIP discount applies only when the book is in vipState 2, the user is VIP,
                // and the period goods do not disable it; a null periodGoods counts as allowed.
                if (book.ordinaryVip == 2 && BaseApplication.instance.getMember().isVip()) {
                    periodGoods = book.periodGoods;
                    if (periodGoods == null || !periodGoods.isVipDiscountDisabled()) {
                        // vipDiscount is parsed with Double.valueOf; if it is not a number, the
                        // catch falls back to the undiscounted price so the view always gets some
                        // text.
                        if (isDisplayRealPriceWhenError) {
                            try {
                                TextFormatUtils.showStyledPrice(resources, tv_real_price, Double.valueOf(book.vipDiscount) * bookPrice, true);
                            } catch (Exception e) {
                                TextFormatUtils.showStyledPrice(resources, tv_real_price, bookPrice, true);
                            }
                        } else {
                            try {
                                TextFormatUtils.showPrice(resources, tv_real_price, Double.valueOf(book.vipDiscount) * bookPrice);
                            } catch (Exception e) {
                                TextFormatUtils.showPrice(resources, tv_real_price, bookPrice);
                            }
                        }
                    } else {
                        TextFormatUtils.showPrice(resources, tv_real_price, bookPrice);
                    }
                } else {
                    TextFormatUtils.showPrice(resources, tv_real_price, bookPrice);
                }
                discountPrice = TextFormatUtils.getDiscountPrice(book, bookPrice);
            }
            hasDiscount = TextFormatUtils.showDiscountPrice(resources, tv_buy_price, discountPrice, bookPrice);
        }
        // In default-hide mode the list price is GONE rather than INVISIBLE whenever there is no
        // discount or discount info is hidden, so it frees its layout space.
        if (isDefaultHide) {
            if (!hasDiscount || isHideDiscountInfo) {
                buyVisible = View.GONE;
            } else {
                buyVisible = View.VISIBLE;
            }
        } else if (!isDiscountState || hasDiscount && !deleteDiscountLine) {
            buyVisible = View.VISIBLE;
        }
        tv_buy_price.setVisibility(buyVisible);
    }
    public static void bindDiscountPrice(Book book, TextView tv_buy_price, TextView tv_real_price, boolean deleteDiscountLine) {
        bindPriceAndDiscount(book, tv_buy_price, tv_real_price, false, false, true, deleteDiscountLine, null, false);
    }
    public static void bindVipPrice(Book book, TextView tv_buy_price, TextView tv_real_price, OpenResult openResult) {
        bindPriceAndDiscount(book, tv_buy_price, tv_real_price, false, false, false, false, openResult, true);
    }
    public static void bindPriceFull(Book book, TextView tv_buy_price, TextView tv_real_price) {
        bindPriceAndDiscount(book, tv_buy_price, tv_real_price, true, true, false, false, null, false);
    }
    public static double computeCurrentPrice(Book book, Boolean isHideBook) {
        boolean isPriceEmpty = book.chargeType == 4;
        double curPrice = 0D;
        if (!isPriceEmpty) {
            double bookPrice = TextFormatUtils.getPrice(book, null);
            int type = book.chargeType;
            if (type == 1) {
                // isHideBook is a Boolean and is auto-unboxed, so passing null throws
                // NullPointerException here and in the branches below.
                if (!isHideBook)
                    curPrice = bookPrice;
            } else if (type == 2) {
                if (!isHideBook)
                    curPrice = bookPrice;
            } else if (type != 7) {
                try {
                    PeriodGoods periodGoods = book.periodGoods;
                    // Unlike the binders, this does not check whether the user is VIP, only the
                    // book's vipState. When isHideBook is true and the discount branch runs, the
                    // discounted price is still returned.
                    if (book.ordinaryVip == 2 && (periodGoods == null || !periodGoods.isVipDiscountDisabled())) {
                        AppLogger.d("列表会员价", " curP== " + bookPrice);
                        AppLogger.d("列表会员价", " vipDiscount== " + book.vipDiscount);
                        AppLogger.d("列表会员价", " name== " + book.name);
                        bookPrice = bookPrice * Double.valueOf(book.vipDiscount);
                    } else {
                        if (isHideBook) {
                            bookPrice = 0D;
                        }
                        AppLogger.d("列表会员价", " 当前价格== " + bookPrice);
                    }
                    curPrice = bookPrice;
                } catch (Exception e) {
                    if (!isHideBook) {
                        curPrice = bookPrice;
                    }
                    AppLogger.d("列表会员价", " 当前价格== " + curPrice);
                }
            }
        }
        AppLogger.d("列表会员价", "curPrice== " + curPrice);
        AppLogger.d("列表会员价", "========================= ");
        return curPrice;
    }
    /**
     * Each column gets totalWidth / columns, minus the margin and shadow on both sides. For
     * example 1080 px across 3 columns with gap 10 and shadow 4 gives 360 - 20 - 8 = 332. The
     * division is integer, so remainders are dropped.
     */
    private static int computeColumnWidth(int totalWidth, int gap, int shadow, int columns) {
        return (totalWidth / columns - (gap * 2) - shadow * 2);
    }
    public static int getItemPaddingPx(Channel channel) {
        int topMarginDp = 0;
        if (DeviceUtil.isPad()) {
            if (DeviceUtil.isLandscape()) {
                topMarginDp = channel.pageNumber;
            } else {
                topMarginDp = channel.extra;
            }
        } else {
            topMarginDp = channel.itemCount;
        }
        return (int) ((float) topMarginDp * DeviceUtil.getDisplayMetrics().density);
    }
    public static void resetItemMargin(View rv_book) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rv_book.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
    }
    /**
     * buyAction follows resolvePurchaseType: 2 buy, 1 login, anything else opens the book.
     */
    public static void dispatchAction(BookSetView view, Book book, int buyAction) {
        if (buyAction == 2) {
            view.showBuy(book, "");
        } else if (buyAction == 1) {
            view.showLogin();
        } else {
            view.openBook(book);
        }
    }
    public static String getDisplayTitle(Book book) {
        return TextUtils.isEmpty(book.shortName) ? book.name : book.shortName;
    }
    public static boolean updateVisibilityByList(List list, View v, int size, boolean remove) {
        //只有list不是null并且size大于指定size个数才显示该view
        if (list == null || list.isEmpty() || list.size() <= size) {
            v.setVisibility(remove ? View.GONE : View.INVISIBLE);
            return false;
        } else {
            v.setVisibility(View.VISIBLE);
            return true;
        }
    }
    /**
     * pageNum is zero-based. With 25 items and pageSize 10, page 2 returns items 20 to 24; a page
     * past the end returns an empty list. A negative pageNum or pageSize is not guarded.
     */
    public static ArrayList paginateList(int pageNum, int pageSize, List list) {
        int realTotal = list.size();
        int realSizeTmp = (pageNum + 1) * pageSize;
        ArrayList tmpList = new ArrayList();
        if (realSizeTmp <= realTotal) {
            for (int i = 0; i < pageSize; i++) {
                tmpList.add(list.get(pageNum * pageSize + i));
            }
        } else {
            for (int i = pageNum * pageSize; i < realTotal; i++) {
                tmpList.add(list.get(i));
            }
        }
        return tmpList;
    }
    public static void applyPadding(MenuNode node, int indentBase, int indentStepLevel1,
                                    int indentStepLevel2, View reAlone) {
        int type = node.level;
        if (type == 2) {
            reAlone.setPadding(indentStepLevel2, 0, 0, 0);
        } else if (type == 1) {
            reAlone.setPadding(indentStepLevel1, 0, 0, 0);
        } else {
            reAlone.setPadding(indentBase, 0, 0, 0);
        }
    }
    public static int[] findSelectedRule(Series series, int type, int downloadStatus, int isBookSetActive) {
        HashMap<Integer, Integer> gradeBookMap = series.bookOrders;
        if (gradeBookMap == null) return null;
        Integer serialNumberInteger = gradeBookMap.get(type);
        if (serialNumberInteger == null || series.books.isEmpty()) {
            return null;
        } else {
            int serialNumber = serialNumberInteger.intValue();
            // Status 0 is the one case that returns true, and it also writes downloadState 1 onto
            // the book as a side effect before the null return.
            if (resolveDownloadStatus(series.books.get(serialNumber), downloadStatus)) {
                return null;
            } else {
                return BookShelfManager.getInstance().computeProgress(series, isBookSetActive);

            }
        }
    }
    public static float[] getBookCoverSize() {
        float coverWidth = DeviceUtil.getScreenWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, DeviceUtil.getDisplayMetrics());
        // Cover height is this fixed fraction of the width, which is the screen width less 15 dp.
        float coverHeight = 0.46376812F * coverWidth;
        return new float[]{coverWidth, coverHeight};
    }
}
