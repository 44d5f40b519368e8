/*
 * Turns scanned QR text into a QRResult, stores its promotion data and runs activation on the
 * application executor, reporting the outcome as broadcasts. parseQr splits the text and feeds
 * each segment to parseParam, then persists discount and distributor records and mirrors them onto
 * BaseApplication.instance. executeQrActionAsync hands executeAction to the executor;
 * executeAction opens app and reader sessions, may check that the item exists locally, then calls
 * handleQrResult, which broadcasts qr_worker_success or qr_worker_fail. bindSelectedItem and
 * computeAmount price a chosen period item, and createQrBitmap renders a code as an image.
 */
package app.bookview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.PromoDatabase;

import dao.ContentDao;
import app.bookmeta.Book;
import app.bookmeta.OpenResult;
import app.bookmeta.PeriodGoods;
import app.bookmeta.QRResult;
import app.bookmeta.ContentItem;
import app.config.ServerConfig;
import app.device.DeviceUtil;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import network.UserApi;
import promo.DiscountInfo;
import promo.DistributorData;
import app.util.BroadcastSender;
import app.util.TextFormatUtils;
import app.worker.BookItemLoader;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public final class QrCodeHelper {

    // 扫描二维码失败
    public static void notifyFail(QRResult qrResult, int messageId) {
        // Failure broadcasts carry the QRResult under QR_ENTITY and a message id under QR_DATA;
        // the internal error paths here pass a null entity and Integer.MIN_VALUE.
        Intent intent = new Intent("qr_worker_fail");
        intent.putExtra("QR_ENTITY", qrResult);
        intent.putExtra("QR_DATA", messageId);
        BroadcastSender.sendBroadcast(intent);
    }

    // 二维码激活成功
    private static void notifySuccess(QRResult qrResult, Serializable returnData) {
        Intent intent = new Intent("qr_worker_success");
        intent.putExtra("QR_ENTITY", qrResult);
        // QR_DATA holds the Book from handleQrResult, which is null for item types other than 1
        // and 29.
        intent.putExtra("QR_DATA", returnData);
        BroadcastSender.sendBroadcast(intent);
    }

    // 计算周期商品的价格, 其它收费类型为 -1
    private static void computeAmount(OpenResult openResult, PeriodGoods curChapter, ArrayList<PeriodGoods> list) {
        // The -1 default stays for any charge other than 11 or 12, so a receiver can tell an
        // unpriced result apart.
        double amount = -1;
        if (curChapter.charge == 11) {
            // 直接取商品的 discountPrice
            amount = curChapter.discountPrice;
        } else if (curChapter.charge == 12) {

            // 取第一条未使用的周期商品的价格
            double lastCurPrice = 0;
            // Only the first entry not in use counts; if every entry is in use, lastCurPrice stays
            // 0 and the amount becomes 0.00.
            for (PeriodGoods chapter : list) {
                if (!chapter.isInUse()) {
                    lastCurPrice = chapter.curPrice;
                    break;
                }
            }
            // 乘以 buyPrice, 保留两位小数
            amount = new BigDecimal((lastCurPrice) * (curChapter.buyPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        openResult.discountPrice = amount;
    }

    // 生成二维码
    public static Bitmap createQrBitmap(String code, Bitmap icon) {
        // The 250 dp side is converted to pixels with the display density and truncated, e.g.
        // density 3 gives a 750 px square, drawn in black with the optional icon.
        return QRCodeEncoder.syncEncodeQRCode(code, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250.0F, DeviceUtil.getDisplayMetrics()), Color.BLACK, icon);
    }

    // 读取参数
    private static String extractValue(String str) {
        // With no "=", indexOf returns -1 and substring(0) returns the whole segment; "code="
        // returns an empty string.
        int index = str.indexOf("=");
        return str.substring(index + 1);
    }

    // 持久化分销商的信息
    private static void saveDistributor(QRResult result) {
        // The record is saved and set as the app-wide promotionInfo only when isValid passes, so a
        // QR without distributor fields leaves the stored data untouched.
        if (result != null && result.distributorData != null && result.distributorData.isValid()) {
            PromoDatabase.getInstance(BaseApplication.instance).distributorDao().insert(result.distributorData);
            BaseApplication.instance.promotionInfo = result.distributorData;
        }
    }

    // 持久化优惠信息
    private static void saveDiscount(QRResult result) {
        // Same rule as saveDistributor, but for promoData, which becomes
        // BaseApplication.instance.channelInfo.
        if (result != null && result.promoData != null && result.promoData.isValid()) {
            PromoDatabase.getInstance(BaseApplication.instance).discountDao().insert(result.promoData);
            BaseApplication.instance.channelInfo = result.promoData;
        }
    }

    // 是否为二维码
    public static boolean isQrCode(String result) {
        // A plain substring test, so "qr_code" anywhere in the text matches; a null argument
        // throws.
        return result.contains("qr_code");
    }

    // 执行二维码激活 -- 子线程
    private static void executeAction(QRResult qrResult, boolean whetherCheck) {
        // Both sessions are opened here and released in the finally block, on every path including
        // the early return and any exception.
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();

        try {
            // 类型 20 或申报码时不检查本地是否存在
            boolean book = TypeChecks.isType20(qrResult.itemType) || TextFormatUtils.isMktCode(qrResult.code);
            // Type 20 items and marketing codes go straight to handleQrResult with no local
            // lookup.
            if (!book) {
                boolean exist = BookItemLoader.checkItemExist(appSession, qrResult.id, qrResult.itemType, qrResult.companyId, qrResult.companyIdentifier, qrResult.itemIdentifier, qrResult, true);
                Log.e("二维码激活", "qrActionWhileExist exist==" + exist);
                // 需要检查且不存在
                if (whetherCheck && !exist) {
                    Log.e("二维码激活", "qrActionWhileNotExist ");
                    notifyNotExist();
                    return;
                } else {
                    Log.e("二维码激活", "qrActionWhileExist ");
                }
            }
            handleQrResult(appSession, readerSession, qrResult);
        } catch (Exception e) {
            // Any exception from the lookup becomes a generic failure broadcast with no entity
            // attached.
            notifyFail(null, Integer.MIN_VALUE);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    // 设置参数
    private static void parseParam(QRResult qrResult, String s) {
        try {
            String v = extractValue(s);
            // Numeric keys map an empty value to -1; a non-numeric value makes parseInt throw, the
            // catch logs it and the field keeps its earlier value.
            boolean isNoneValue = TextUtils.isEmpty(v);

            if (s.startsWith("itemid=")) {
                qrResult.id = isNoneValue ? -1 : Integer.parseInt(v);
            } else if (s.startsWith("itemtype=")) {
                int tp = isNoneValue ? -1 : Integer.parseInt(v);
                // The raw type feeds two fields: itemType goes through the mode-dependent
                // normalization, bookType through the plain one.
                qrResult.itemType = TypeChecks.normalizeTypeByMode(tp);
                qrResult.bookType = TypeChecks.normalizeType(tp);
            } else if (s.startsWith("itemidentifier=")) {
                qrResult.itemIdentifier = v;
            } else if (s.startsWith("compyid=")) {
                qrResult.companyId = isNoneValue ? -1 : Integer.parseInt(v);
            } else if (s.startsWith("compyidentifier=")) {
                qrResult.companyIdentifier = v;
            } else if (s.startsWith("opentype=")) {
                qrResult.openType = isNoneValue ? -1 : Integer.parseInt(v);
            } else if (s.startsWith("code=")) {
                qrResult.code = v;
            } else if (s.startsWith("lessonid=")) {
                qrResult.lessonId = isNoneValue ? -1 : Integer.parseInt(v);
            } else if (s.startsWith("status=")) {
                qrResult.status = isNoneValue ? -1 : Integer.parseInt(v);
            } else if (s.startsWith("messagecode=")) {
                qrResult.messageCode = isNoneValue ? -1 : Integer.parseInt(v);
            } else if (s.startsWith("qr_code=")) {
                qrResult.qrCode = v;
            } else if (s.startsWith("c_id=")) {
                // Segments are matched by exact prefix up to "=", so "c_u_id=" and "c_id=" never
                // collide, and "qr_code=" does not match "code=".
                qrResult.promoData.channelId = v;
            } else if (s.startsWith("c_u_id=")) {
                qrResult.promoData.channelUserId = v;
            } else if (s.startsWith("d_id=")) {
                qrResult.promoData.distributionId = v;
            } else if (s.startsWith("start_time=")) {
                qrResult.promoData.startTime = v;
            } else if (s.startsWith("end_time=")) {
                qrResult.promoData.endTime = v;
            } else if (s.startsWith("distributor_id=")) {
                qrResult.distributorData.distributorId = v;
            } else if (s.startsWith("promotion_id=")) {
                qrResult.distributorData.promotionId = v;
            } else if (s.startsWith("periodid=")) {
                qrResult.periodId = isNoneValue ? -1 : Integer.parseInt(v);
            } else if (s.startsWith("charge=")) {
                qrResult.qrChargeType = isNoneValue ? -1 : Integer.parseInt(v);
            } else if (s.startsWith("categoryId=")) {
                qrResult.categoryId = isNoneValue ? -1 : Integer.parseInt(v);
            } else if (s.startsWith("seriesBookType=")) {
                qrResult.seriesBookType = isNoneValue ? -1 : Integer.parseInt(v);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Returns null when the text is neither a marketing code nor splits into exactly two parts on
     * "//".
     */
    public static QRResult parseQr(String s, int magazineScope, boolean noVerifyChk) {
        QRResult qrResult = null;

        // 申报码激活
        if (TextFormatUtils.isMktCode(s)) {
            qrResult = new QRResult(magazineScope, noVerifyChk);
            qrResult.code = s;
            // A marketing code is kept whole as the code with openType 11; no other fields are
            // parsed.
            qrResult.openType = 11;
        } else {
            // 其它二维码
            String[] targetUrl = s.split("//");
            if (targetUrl.length == 2) {
                qrResult = new QRResult(magazineScope, noVerifyChk);

                String[] params = targetUrl[1].split("\\?");
                for (String param : params) {
                    parseParam(qrResult, param);
                }
            }
        }

        Log.e("课时码", " <解析二维码源字符串>" + s);
        Log.e("二维码", " <解析二维码结果>" + qrResult);
        Log.e("课时码", " <解析二维码结果>" + qrResult);

        // Both save calls accept a null result, so an unparsed string simply returns null.
        saveDiscount(qrResult);
        saveDistributor(qrResult);

        return qrResult;
    }

    public static void handleQrResult(AppSession appSession, ReaderSession readerSession, QRResult qrResult) {
        try {
            Book book = null;
            // A Book is loaded only for types 1 and 29; other types report success with no
            // payload.
            if (TypeChecks.isType1(qrResult.itemType) || TypeChecks.isType29(qrResult.itemType)) {
                book = ContentDao.getInstance().queryBookDetail(appSession, readerSession, qrResult.id);
            }

            Log.e("二维码激活", "QRSuccess");
            notifySuccess(qrResult, book);
        }

        catch (Exception e) {
            Log.e("二维码激活", "QRError");
            AppLogger.logException(e);
            notifyFail(null, Integer.MIN_VALUE);
        }
    }

    /**
     * Broadcasts a failure only when offline; when connected it only logs.
     */
    private static void notifyNotExist() {
        if (!UserApi.isNetworkConnected()) {
            Log.e("二维码激活", " QRError ");
            notifyFail(null, Integer.MIN_VALUE);
        }
        Log.e("二维码激活", "qrActionWhileNotExist >>>----<<<  " + UserApi.isNetworkConnected());
    }

    public static void startAction(QRResult qrResult, boolean whetherCheck) {
        // Always passes false for activatePromo.
        QrCodeHelper.executeQrActionAsync(qrResult, whetherCheck, false);
    }

    /**
     * 扫码启动一个action
     */
    public static void executeQrActionAsync(final QRResult qrResult, final boolean whetherCheck, final boolean activatePromo) {
        // activateSuccess records the caller's flag, but whether executeAction checks local
        // existence depends only on openType.
        qrResult.activateSuccess = whetherCheck;
        // openType 为 3 或 4 时不检查本地是否存在
        boolean whetherWhetherCheck = qrResult.openType == 3 || qrResult.openType == 4;
        Log.e("二维码激活", "qrActionWhileExist whetherCheck==" + !whetherWhetherCheck);
        BaseApplication.instance.executor.execute(() -> executeAction(qrResult, !whetherWhetherCheck));
    }

    // 加载分销信息
    public static DistributorData loadDistributor() {
        // Both loaders query with the same fixed number and the configured index URL.
        DistributorData result = PromoDatabase.getInstance(BaseApplication.instance).distributorDao().find(1573440322, ServerConfig.indexManagerUrl);
        // Returns an empty DistributorData instead of null, so callers need no null check.
        return result == null ? new DistributorData() : result;
    }

    // 加载优惠信息
    public static DiscountInfo loadDiscount() {
        DiscountInfo result = PromoDatabase.getInstance(BaseApplication.instance).discountDao().find(1573440322, ServerConfig.indexManagerUrl);
        // Likewise returns an empty DiscountInfo when nothing is stored.
        return result == null ? new DiscountInfo() : result;
    }

    public static void bindSelectedItem(ContentItem item, OpenResult openResult) {
        for (PeriodGoods periodGoods : item.periodGoodsList) {
            // Takes the first period item whose id equals openResult.periodId; with no match, item
            // and openResult are left unchanged, including discountPrice.
            if (periodGoods.id == openResult.periodId) {
                item.provider = openResult;
                openResult.periodGoods = periodGoods;
                // The whole list is passed, because charge type 12 prices from the first entry not
                // in use, which need not be the selected one.
                computeAmount(openResult, periodGoods, item.periodGoodsList);
                break;
            }
        }
    }
}
