/*
 * Static helpers shared by views. Prices flow one way: getPrice picks the selling price by
 * precedence, formatPrice fixes two decimals, priceText wraps the amount in the currency resource,
 * and the show methods put it on a TextView, styled or struck through if asked. Time windows are
 * compared in epoch seconds. Methods that read BaseApplication (fallback text,
 * formatPriceWithUnit, signUrl) need the application instance in place, and signUrl also needs a
 * signed-in member.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.domainname.ajvCPO3.R;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

import app.bookmeta.Book;
import app.bookmeta.OpenResult;
import app.bookmeta.PeriodGoods;

/**
 * Text helpers for views: null-safe setters, prices (with the currency text of rmb_with_price_2),
 * account and password rules, Base64 and the signed web-page URLs.
 */
public class TextFormatUtils {

    /** Prefix of a marketing (declaration) code scanned or typed for activation. */
    private static final String MKT_PREFIX = "MKT:";

    /** Sets the text when the view exists and the text is not null. */
    public static void setTextIfValid(TextView tv, CharSequence text) {
        if (tv != null && text != null) {
            // A null text leaves the view's current text in place, while setText below clears it.
            tv.setText(text);
        }
    }

    /** Sets the text when the view exists; a null text clears it. */
    public static void setText(TextView tv, CharSequence text) {
        if (tv != null) {
            tv.setText(text == null ? "" : text);
        }
    }

    public static void setTextRes(TextView tv, int resId) {
        if (tv != null) {
            tv.setText(resId);
        }
    }

    public static void setStringResource(TextView tv, int resId) {
        setTextRes(tv, resId);
    }

    /** Shows the text, or the app name when the text is empty. */
    public static void setFallbackText(TextView tv, String text) {
        setText(tv, TextUtils.isEmpty(text) ? BaseApplication.instance.getString(R.string.app_name) : text);
    }

    public static void setFallbackText(TextView tv, Book book) {
        setFallbackText(tv, book == null ? null : book.name);
    }

    /** optString gives "null" for a JSON null; both it and a null read as empty. */
    public static String nullToEmpty(String s) {
        return s == null || "null".equals(s) ? "" : s;
    }

    /** The book's name, or its short name when it has no name. */
    public static String getDisplayText(Book book) {
        // book must not be null; an empty name falls back to the short name, which is itself
        // passed through nullToEmpty.
        return !TextUtils.isEmpty(book.name) ? book.name : nullToEmpty(book.shortName);
    }

    /** A number as text without trailing zeros: "12.0" gives "12", "2.50" gives "2.5". */
    public static String formatNumber(String number) {
        try {
            // stripTrailingZeros alone would give "1E+2" for "100", and toPlainString keeps "100";
            // null or malformed text is handed back unchanged.
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return number;
        }
    }

    public static float spToPx(Context context, float sp) {
        // Uses the display metrics, which include the user's font scale, so the result follows the
        // system text size.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static String base64Encode(String text) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    // ---- prices ----

    private static String formatPrice(double price) {
        // Always two decimals: 9.5 gives "9.50" and 12 gives "12.00".
        return new DecimalFormat("0.00").format(price);
    }

    private static String priceText(Resources resources, double price) {
        return resources.getString(R.string.rmb_with_price_2, formatPrice(price));
    }

    /** True while the book's own discount window (seconds) holds now. */
    private static boolean isDiscountActive(Book book) {
        long now = System.currentTimeMillis() / 1000L;
        // A negative discount price marks no discount; both ends of the window are inclusive, so a
        // window from 100 to 200 holds at 100 and at 200.
        return book.discountPrice >= 0 && book.discountStart <= now && now <= book.discountEnd;
    }

    /**
     * The price the book sells at now: the period price chosen when it was opened, else the
     * discount price inside the discount window, else the current price.
     */
    public static double getPrice(Book book, OpenResult openResult) {
        // openResult may be null; book must not be.
        if (openResult != null && openResult.hasValidPeriodPrice()) {
            return openResult.discountPrice;
        }
        if (isDiscountActive(book)) {
            return book.discountPrice;
        }
        return book.price;
    }

    /**
     * The price the discount is taken from, shown struck through beside the selling price: the
     * original price when it is above the selling price, else the selling price itself.
     */
    public static double getDiscountPrice(Book book, double price) {
        // Example: an original of 30 with a selling price of 20 gives 30, and an original of 15
        // gives 20, so the struck price never falls below the selling price.
        return book.originalPrice > price ? book.originalPrice : price;
    }

    /** Lowest and highest price the period goods sell at (the discount price counts while on). */
    public static double[] getPriceRange(PeriodGoods goods) {
        // A negative current price counts as 0.
        double cur = goods == null ? 0D : Math.max(goods.curPrice, 0D);
        double low = cur;
        if (goods != null && goods.isDiscounted() && goods.discountPrice >= 0) {
            long now = System.currentTimeMillis() / 1000L;
            // A value of -1 at either end leaves that side of the window open.
            if ((goods.discountStart == -1 || goods.discountStart <= now) && (goods.discountEnd == -1 || now <= goods.discountEnd)) {
                // The lower of the discount and current prices is kept: current 30 with discount
                // 20 gives [20, 30], while a discount of 40 gives [30, 30].
                low = Math.min(goods.discountPrice, cur);
            }
        }
        return new double[]{low, Math.max(low, cur)};
    }

    public static void showPrice(Resources resources, TextView tv, double price) {
        setText(tv, priceText(resources, price));
    }

    /** The price with its currency text drawn smaller than the amount when smallUnit is set. */
    public static void showStyledPrice(Resources resources, TextView tv, double price, boolean smallUnit) {
        String text = priceText(resources, price);
        SpannableString span = new SpannableString(text);
        if (smallUnit) {
            String amount = formatPrice(price);
            // The amount is located in the formatted text, and the parts before and after it are
            // shrunk to 70%; if it is not found (start -1), no span is set.
            int start = text.indexOf(amount);
            // start 0 means the text begins with the amount, so there is nothing before it to
            // shrink.
            if (start > 0) {
                span.setSpan(new RelativeSizeSpan(0.7F), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (start >= 0 && start + amount.length() < text.length()) {
                span.setSpan(new RelativeSizeSpan(0.7F), start + amount.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(tv, span);
    }

    /** Shows the list price struck through; true when there is a price above zero to show. */
    public static boolean showListPrice(Resources resources, TextView tv, double price) {
        showStruckPrice(resources, tv, price);
        // The price is shown even at 0; the result lets the caller decide whether to show the
        // view.
        return price > 0;
    }

    /** Shows the original price struck through; true when it is above the selling price. */
    public static boolean showDiscountPrice(Resources resources, TextView tv, double originalPrice, double price) {
        showStruckPrice(resources, tv, originalPrice);
        return originalPrice > price;
    }

    private static void showStruckPrice(Resources resources, TextView tv, double price) {
        showPrice(resources, tv, price);
        // OR-ing keeps the paint's other flags; the strike stays on this view until it is cleared,
        // including for text set later.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /** The text followed by the price amount in a highlight colour. */
    public static CharSequence appendPriceSpan(String text, double price) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        int start = sb.length();
        sb.append(formatPrice(price));
        // The colour covers only the appended amount, which carries no currency text.
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6A00")), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /** The text followed by the price with its currency text. */
    public static String formatPriceWithUnit(String text, double price) {
        return (text == null ? "" : text) + priceText(BaseApplication.instance.getResources(), price);
    }

    // ---- codes, accounts and passwords ----

    public static boolean isMktCode(String code) {
        // Matches only the start and ignores case, so "mkt:123" counts.
        return code != null && code.regionMatches(true, 0, MKT_PREFIX, 0, MKT_PREFIX.length());
    }

    public static String stripMktPrefix(String code) {
        // Expects a code that passed isMktCode: "MKT: 123" gives "123", and a code shorter than
        // the prefix throws.
        return code.substring(MKT_PREFIX.length()).trim();
    }

    public static boolean isValidPhoneOrEmail(String account) {
        return StringUtils.isValidPhone(account) || StringUtils.isValidEmail(account);
    }

    /** 6 to 20 characters without spaces. */
    public static boolean isValidPassword(String pwd) {
        // \s covers any whitespace, tabs and line breaks included; both length bounds are
        // inclusive.
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 20 && !pwd.matches(".*\\s.*");
    }

    /** The password rule told to the user. */
    public static String getPwdTip() {
        return BaseApplication.instance.getString(R.string.sts_12016);
    }

    // ---- URLs ----

    /**
     * Appends the time (seconds) and the sign: the digest of time + user id + "2.0".
     */
    public static String signUrl(String url) {
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        // A member must be set; with none, reading id throws NullPointerException.
        String userId = String.valueOf(BaseApplication.instance.getMember().id);
        String sign = HashUtils.hash(time + userId + "2.0");
        // The separator follows any existing query, so "a?b=1" gives "a?b=1&time=...&sign=...".
        // The values are appended unencoded, since time holds only digits and sign only hex
        // characters.
        return url + (url.contains("?") ? "&" : "?") + "time=" + time + "&sign=" + sign;
    }
}
