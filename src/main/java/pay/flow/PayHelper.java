/*
 * Drives in-app purchases. It asks the server for an order and parses the reply into an OrderInfo,
 * then either verifies payment, confirms an order that is already paid, or saves the order and
 * hands it to listeners. It also launches WeChat and Alipay payments and reports their outcome.
 * Slow work is pushed onto BaseApplication.instance.handler, and every database step opens a
 * session from AppDatabase and releases it in a finally block. Results reach the UI through
 * broadcast intents sent by BroadcastSender and through EventBus events. Separate helpers compute
 * ownership from PeriodGoods lists and resync the purchase list from the server.
 */
package pay.flow;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.FragmentManager;

import com.alipay.sdk.app.PayTask;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.fragment.dialog.CommonProgressDialog;
import com.bravano.vvportal.fragment.dialog.PayProgressDialog;
import com.bravano.vvportal.recharge.RechargeCoin;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bookmanager.BuyRecordDao;
import app.db.DatabaseTasks;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.parse.ApiCallback;
import network.UserApi;
import app.parse.ResponseParser;
import app.util.BroadcastSender;
import app.bookmeta.ContentItem;
import app.bookmeta.OpenResult;
import app.bookmeta.OrderInfo;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Purchase;

import io.reactivex.functions.Consumer;

import entitlement.EntitlementRecord;

import org.json.JSONException;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;

/**
 * Every member is static and the class holds no fields, so the only shared state is the
 * application singleton, the database instance and the event bus.
 */
public class PayHelper {

    /**
     * Decides ownership in two steps. A bought package, or the item's id found in boughtList by
     * string comparison, grants full access with an empty lesson set; otherwise ownership and
     * lesson ids come from the chapters. Example: itemId 12 with boughtList ["12"] returns (true,
     * {}), while itemId 7 with the same list falls through to aggregateItemFlags(chapters).
     */
    public static Pair<Boolean, Set<String>> checkItemAccess(int itemId, boolean packageBought, ArrayList<String> boughtList, ArrayList<PeriodGoods> chapters) {
        boolean ownerFlag = packageBought || (boughtList != null && !boughtList.isEmpty() && boughtList.contains(String.valueOf(itemId)));

        Set<String> authorizedLessonSet;

        if (ownerFlag) {
            authorizedLessonSet = new HashSet<>();
        } else {
            Pair<Boolean, Set<String>> chapterPair = aggregateItemFlags(chapters);
            ownerFlag = chapterPair.first;
            authorizedLessonSet = chapterPair.second;
        }

        return new Pair<>(ownerFlag, authorizedLessonSet);
    }

    /**
     * Sets payStatus 2 on the matching goods. While the item is still locked, it then recomputes
     * unlocked and the lesson set from all its goods; an item already unlocked keeps its lesson
     * set untouched. Nothing happens when the item or its goods list is null or empty.
     */
    public static void markItemPurchased(ContentItem item, PeriodGoods gb) {
        if (item == null || item.periodGoodsList == null || item.periodGoodsList.isEmpty()) return;
        if (gb != null) {
            // The update goes to the element stored in item's own list, looked up by gb.id, which
            // may be a different object from gb.
            PeriodGoods gbGoods = findItemById(item, gb.id);
            if (gbGoods != null) gbGoods.payStatus = 2;
        }
        if (!item.isUnlocked()) {
            Pair<Boolean, Set<String>> pair = aggregateItemFlags(item.periodGoodsList);
            item.setUnlocked(pair.first);
            item.authorizedLessonSet = pair.second;
        }
    }

    /**
     * Two passes give in-use goods priority over in-active ones. With [A in-active, B in use], B
     * is returned even though A comes first. Returns null for a null list or when no element is in
     * either state.
     */
    public static PeriodGoods findPreferredItem(List<PeriodGoods> items) {
        PeriodGoods gb = null;
        if (items != null) {
            for (PeriodGoods pg : items) {
                if (pg.isInUse()) {
                    gb = pg;
                    break;
                }
            }
        }
        if (gb == null && items != null) {
            for (PeriodGoods pg : items) {
                if (pg.isInActive()) {
                    gb = pg;
                    break;
                }
            }
        }
        return gb;
    }

    /**
     * Linear search by id that returns the first match, or null when the item, its list or a match
     * is missing.
     */
    public static PeriodGoods findItemById(ContentItem item, int id) {
        if (item == null || item.periodGoodsList == null) return null;
        for (PeriodGoods pg : item.periodGoodsList) {
            if (pg.id == id) return pg;
        }
        return null;
    }

    /**
     * Ownership is true if any element is authorized. The lesson set is the union of every
     * element's authorizedLessonSet, whether that element is authorized or not. Each element's
     * authorizedLessonSet must be non-null, since addAll is called on it directly. A null or empty
     * list gives (false, empty set).
     */
    public static Pair<Boolean, Set<String>> aggregateItemFlags(ArrayList<PeriodGoods> items) {
        Set<String> lessonSet = new HashSet<>();
        boolean hasOwnedItem = false;
        if (items != null && !items.isEmpty()) {
            for (PeriodGoods pg : items) {
                if (pg.authorized) hasOwnedItem = true;
                lessonSet.addAll(pg.authorizedLessonSet);
            }
        }
        return new Pair<>(hasOwnedItem, lessonSet);
    }

    /**
     * Returns true only when both checks pass. The free check passes when there is no free credit,
     * when there is charge credit, or once the clock reaches freeEndTime. The charge check passes
     * when endTime is 9999999999L or the clock lies within startTime..endTime inclusive. Example:
     * free credit only, freeEndTime 1000 and a clock of 900 give false whatever the charge window
     * is.
     */
    public static boolean isWithinValidPeriod(long now, long startTime, long endTime, long freeEndTime, int chargeCredit, int freeCredit) {
        boolean hasFreeCredit = Purchase.isTypeOne(freeCredit);
        boolean hasChargeCredit = Purchase.isTypeTwo(chargeCredit);
        // The clock is read here as seconds since the epoch, and that value, not the one passed
        // in, is used in every comparison below.
        now = System.currentTimeMillis() / 1000;
        boolean freeValid = !hasFreeCredit || hasChargeCredit || (now >= freeEndTime);
        boolean chargeValid = (endTime == 9999999999L) || ((now >= startTime) && (now <= endTime));
        return freeValid && chargeValid;
    }

    /**
     * Hands the sync to the application handler so the caller returns at once; the reply is
     * written to the database by parseBoughtList.
     */
    public static void syncBookPurchase(int boughtBookId) {
        BaseApplication.instance.handler.execute(() -> syncPurchasesFromServer(boughtBookId));
    }

    /**
     * Same as syncBookPurchase, but the reply is parsed scoped to categoryId.
     */
    public static void syncPurchaseWithCategory(int bookId, int categoryId) {
        BaseApplication.instance.handler.execute(() -> syncPurchasesFromServerWithCategory(bookId, categoryId));
    }

    /**
     * Requests the consumption record through the callback API and moves parsing back onto the
     * handler, so the callback itself only schedules work. An exception thrown while issuing the
     * request is logged, and the sync is not attempted again.
     */
    private static void syncPurchasesFromServer(int boughtBookId) {
        try {
            UserApi.requestConsumptionRecord(null, new ApiCallback() {
                @Override
                public void onResponse(final String response, Map<String, String> headerMap) {
                    BaseApplication.instance.handler.execute(() -> parseBoughtList(response, boughtBookId));
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Same flow as syncPurchasesFromServer, except that the parse step is scoped to categoryId.
     */
    private static void syncPurchasesFromServerWithCategory(int boughtBookId, int categoryId) {
        try {
            UserApi.requestConsumptionRecord(null, new ApiCallback() {
                @Override
                public void onResponse(final String response, Map<String, String> headerMap) {
                    BaseApplication.instance.handler.execute(() -> parseBoughtListWithCategory(response, boughtBookId, categoryId));
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Parses the buy list for the current member into the database. getSession and release are
     * paired through finally, so the session is given back even when parsing throws. A null member
     * makes getMember().id throw inside the try, and that is logged like a parse failure.
     */
    private static void parseBoughtList(String response, int boughtBookId) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ResponseParser.parseBuyList(session, response, BaseApplication.instance.getMember().id);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Category-scoped counterpart of parseBoughtList, with the same logging and the same paired
     * release.
     */
    private static void parseBoughtListWithCategory(String response, int boughtBookId, int categoryId) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ResponseParser.parseBuyListInCategory(session, response, BaseApplication.instance.getMember().id, categoryId);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Rx variant of the sync: the Single's success value feeds applySyncedPurchases and its error
     * goes to retrySyncOnError. Exceptions thrown while building or subscribing are only printed.
     */
    public static void syncBoughtList(int boughtBookId) {
        try {
            Single<Pair<String, Map<String, String>>> observable = UserApi.requestConsumptionRecordObservable();
            AppLogger.logVvp("同步获取购买列表");
            observable.subscribe(dataResponsePair -> applySyncedPurchases(boughtBookId, dataResponsePair), e -> retrySyncOnError(boughtBookId, e));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncBoughtListWithCategory(int boughtBookId, int categoryId) {
        try {
            Single<Pair<String, Map<String, String>>> observable = UserApi.requestConsumptionRecordObservable();
            AppLogger.logVvp("同步获取购买列表");
            observable.subscribe(dataResponsePair -> applySyncedPurchasesWithCategory(boughtBookId, categoryId, dataResponsePair), e -> retrySyncOnErrorWithCategory(boughtBookId, e));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only JSONException is caught here, so any other exception from parsing leaves the Rx success
     * callback; release still runs in finally.
     */
    private static void applySyncedPurchases(int boughtBookId, Pair<String, Map<String, String>> dataResponsePair) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ResponseParser.parseBuyList(session, dataResponsePair.first, BaseApplication.instance.getMember().id);
        } catch (JSONException e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Whenever UserApi.handleThrowable reports true, the whole request is issued again. Repeated
     * errors of that kind therefore produce repeated requests, with no limit kept in this class.
     */
    private static void retrySyncOnError(int boughtBookId, Throwable e) {
        if (UserApi.handleThrowable(e)) {
            syncBoughtList(boughtBookId);
        }
    }

    /**
     * Category-scoped counterpart of applySyncedPurchases, with the same JSONException-only catch
     * and paired release.
     */
    private static void applySyncedPurchasesWithCategory(int boughtBookId, int categoryId, Pair<String, Map<String, String>> dataResponsePair) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ResponseParser.parseBuyListInCategory(session, dataResponsePair.first, BaseApplication.instance.getMember().id, categoryId);
        } catch (JSONException e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    // Retries without the category, same as the plain sync
    private static void retrySyncOnErrorWithCategory(int boughtBookId, Throwable e) {
        if (UserApi.handleThrowable(e)) {
            syncBoughtList(boughtBookId);
        }
    }

    /**
     * Shorthand for failOrderWithCode with code 0. Every failure path here uses code 0, except a
     * wallet verification that returns a code other than 1.
     */
    private static void failOrder(int type, int boughtBookId, int boughtId, PeriodGoods gb, AppSession session) {
        failOrderWithCode(type, boughtBookId, boughtId, gb, session, 0);
    }

    /**
     * Removes the locally stored order record, keyed by boughtId, type, goods id and book id, then
     * broadcasts the failure with code. gb must be non-null because gb.id is read.
     */
    private static void failOrderWithCode(int type, int boughtBookId, int boughtId, PeriodGoods gb, AppSession session, int code) {
        BuyRecordDao.getInstance().deleteAlipayByOrder(session, boughtId, type, gb.id, boughtBookId);
        broadcastOrderInfoFail(code);
    }

    /**
     * Saves the order and tells listeners it is ready; the record saved here is the one later
     * success or failure paths delete.
     */
    private static void succeedOrderInfo(AppSession session, OrderInfo orderInfo) {
        BuyRecordDao.getInstance().saveAlipayOrder(session, orderInfo);
        broadcastOrderInfoSuccess(orderInfo);
    }

    /**
     * The throwable is accepted only to fit the Rx error consumer; it is neither logged nor
     * forwarded.
     */
    private static void failOrderOnError(int userId, int boughtBookId, int boughtId, PeriodGoods gb, AppSession session, Throwable throwable) {
        failOrder(userId, boughtBookId, boughtId, gb, session);
    }

    /**
     * Routes a parsed order by its fields in a fixed order. payType 2 is verified with requestPay
     * before payStatus is looked at, and payStatus 2 is then treated as already paid. payType 3 is
     * checked against the user wallet, and anything else is saved and announced as order info
     * success. Both network branches use blockingSubscribe, so the calling thread waits for the
     * reply, and any error goes to failError.
     */
    private static void handleOrderEntity(AppSession session, OrderInfo orderInfo, int type, int boughtBookId, int boughtId, PeriodGoods gb, int categoryId) throws UnsupportedEncodingException, JSONException {
        final Consumer<Throwable> failError = throwable -> failOrderOnError(type, boughtBookId, boughtId, gb, session, throwable);
        Log.e("支付！！！", "handlePayEntity: " + orderInfo.payType + " categoryId==" + categoryId);
        if (orderInfo.payType == 2) {
            UserApi.requestPay(orderInfo).toObservable().blockingSubscribe(dataResponsePair -> handleVerifiedEntity(session, orderInfo, categoryId, type, boughtBookId, boughtId, gb, dataResponsePair), failError);
        } else if (orderInfo.payStatus == 2) {
            // An order already paid skips verification, and the success broadcast below carries
            // the duplicate flag true so listeners can tell it from a fresh payment.
            onPaySuccessWithCategory(session, orderInfo, categoryId);
            broadcastPaySuccess(orderInfo, true);
        } else if (orderInfo.payType == 3) {
            UserApi.requestVerifyUserWallet(orderInfo).toObservable().blockingSubscribe(dataResponsePair -> handleQueriedEntity(session, orderInfo, type, boughtBookId, boughtId, gb, dataResponsePair), failError);
        } else {
            succeedOrderInfo(session, orderInfo);
        }
    }

    /**
     * Clears the stored order record. For non-recharge orders it then resyncs the bought list for
     * itemId and inserts the item locally; recharge orders only have the record removed.
     */
    public static void onPaySuccess(AppSession session, OrderInfo orderInfo) {
        AppLogger.logVvp("处理 Pay 成功");
        BuyRecordDao.getInstance().deleteAlipayOrderOf(session, orderInfo);
        if (!orderInfo.isRecharge()) {
            syncBoughtList(orderInfo.itemId);
            DatabaseTasks.insertItem(session, orderInfo.memberId, orderInfo.itemId, orderInfo.itemType, orderInfo.companyId, orderInfo.companyIdentifier, orderInfo.itemIdentifier, null, true);
        }
    }

    /**
     * Same as onPaySuccess, except that the resync is scoped to categoryId.
     */
    public static void onPaySuccessWithCategory(AppSession session, OrderInfo orderInfo, int categoryId) {
        AppLogger.logVvp("处理 Pay 成功");
        BuyRecordDao.getInstance().deleteAlipayOrderOf(session, orderInfo);
        if (!orderInfo.isRecharge()) {
            syncBoughtListWithCategory(orderInfo.itemId, categoryId);
            DatabaseTasks.insertItem(session, orderInfo.memberId, orderInfo.itemId, orderInfo.itemType, orderInfo.companyId, orderInfo.companyIdentifier, orderInfo.itemIdentifier, null, true);
        }
    }

    /**
     * A code of 1 from requestRecharge counts as verified: the order is completed and broadcast
     * with the duplicate flag false. Any other code removes the stored order and reports failure
     * with code 0.
     */
    private static void handleVerifiedEntity(AppSession session, OrderInfo orderInfo, int categoryId, int type, int boughtBookId, int boughtId, PeriodGoods gb, Pair<String, Map<String, String>> dataResponsePair) throws IOException, JSONException {
        int code = ResponseParser.requestRecharge(dataResponsePair.first, dataResponsePair.second);
        if (code == 1) {
            onPaySuccessWithCategory(session, orderInfo, categoryId);
            broadcastPaySuccess(orderInfo, false);
        } else {
            failOrder(type, boughtBookId, boughtId, gb, session);
        }
    }

    /**
     * Unlike the requestPay path, a code other than 1 is forwarded in the failure broadcast here.
     * Code 1 only saves the order and reports order info success, not pay success.
     */
    private static void handleQueriedEntity(AppSession session, OrderInfo orderInfo, int type, int boughtBookId, int boughtId, PeriodGoods gb, Pair<String, Map<String, String>> dataResponsePair) throws IOException, JSONException {
        int code = ResponseParser.parseStatusCode(dataResponsePair);
        if (code == 1) {
            succeedOrderInfo(session, orderInfo);
        } else {
            failOrderWithCode(type, boughtBookId, boughtId, gb, session, code);
        }
    }

    /**
     * Turns the server's order reply, which arrives in the orderId parameter, into an OrderInfo
     * and dispatches it. A null result, or any exception, including ones from handleOrderEntity's
     * blocking calls, ends in failOrder. The one session opened here is shared by every step below
     * and released once in finally.
     */
    private static void createOrderAndHandle(final String orderId, final int userId, final String bookName, final int boughtBookId, final int boughtId, final String itemName, final int type, final PeriodGoods gb,
                                             final String address, final String invoice, final String remark, final String couponCode, final int userType, final Map<String, String> headerMap, final String proDiscount,
                                             final int totalDiscount, final boolean isDefaultAddr, final String needInvoice, final int categoryId) {

        final AppSession session = AppDatabase.getInstance().getSession();
        try {
            final OrderInfo orderInfo = ResponseParser.parseOrderInfo(session, orderId, userId, bookName, boughtBookId, boughtId, itemName, type, gb,
                    address, invoice, remark, couponCode, userType, headerMap, proDiscount,
                    totalDiscount, isDefaultAddr, needInvoice);

            if (orderInfo != null) {
                handleOrderEntity(session, orderInfo, userId, boughtBookId, type, gb, categoryId);
            } else {
                failOrder(userId, boughtBookId, type, gb, session);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            failOrder(userId, boughtBookId, type, gb, session);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Public entry that runs the order handling on the caller's thread, unlike enqueueOrderTask,
     * which schedules it on the handler.
     */
    public static void createOrder(final String orderId, final int userId, final String bookName, final int boughtBookId, final int boughtId, final String itemName, final int type, final PeriodGoods gb,
                                   final String address, final String invoice, final String remark, final String couponCode, final int userType, final Map<String, String> headerMap, final String proDiscount,
                                   final int totalDiscount, final boolean isDefaultAddr, final String needInvoice, final int categoryId) {
        createOrderAndHandle(orderId, userId, bookName, boughtBookId, boughtId, itemName, type, gb, address, invoice, remark, couponCode, userType, headerMap, proDiscount, totalDiscount, isDefaultAddr, needInvoice, categoryId);
    }

    /**
     * Parses the recharge order. A missing order, or one whose payStatus is already 2, is treated
     * as a failure: any stored record is removed and PayFailEvent is posted. A new order is saved
     * and posted as an OrderEvent. Any exception posts PayFailEvent, and the session is always
     * released.
     */
    private static void handleRechargeOrder(String orderId, Map<String, String> headerMap, RechargeCoin rechargeCoin) {
        final AppSession session = AppDatabase.getInstance().getSession();
        try {
            final OrderInfo orderInfo = ResponseParser.requestRechargeOrder(session, orderId, headerMap, rechargeCoin);
            if (orderInfo == null || orderInfo.payStatus == 2) {
                if (orderInfo != null) BuyRecordDao.getInstance().deleteAlipayOrderOf(session, orderInfo);
                PayHelper.postFailEvent();
            } else {
                BuyRecordDao.getInstance().saveAlipayOrder(session, orderInfo);
                postOrderEvent(orderInfo);
            }
        } catch (Exception e) {
            PayHelper.postFailEvent();
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Runs handleRechargeOrder on the application handler rather than inside the network callback.
     */
    private static void enqueueRechargeTask(String orderId, Map<String, String> headerMap, RechargeCoin rechargeCoin) {
        BaseApplication.instance.handler.execute(() -> handleRechargeOrder(orderId, headerMap, rechargeCoin));
    }

    /**
     * Wraps every order argument in an OrderFetchTask and schedules it on the application handler.
     */
    private static void enqueueOrderTask(String orderId, int userId, String bookName, int boughtBookId, int boughtId, String itemName, int type, PeriodGoods gb,
                                         String address, String invoice, String remark, String couponCode, int userType, Map<String, String> headerMap, String proDiscount,
                                         int totalDiscount, boolean isDefaultAddr, String needInvoice, int categoryId) {
        BaseApplication.instance.handler.execute(new OrderFetchTask(orderId, userId, bookName, boughtBookId, boughtId, itemName, type, gb, address, invoice, remark, couponCode, userType, headerMap, proDiscount, totalDiscount, isDefaultAddr, needInvoice, categoryId));
    }

    /**
     * Builds the coupon id only when couponWithOpenResult is set and openResult exists, then
     * requests order info. A successful reply is passed, together with its headers, to
     * enqueueOrderTask as the order string. A network error and an exception while sending both
     * broadcast order info failure with code 0. gb must be non-null, since gb.id is read before
     * the request goes out.
     */
    private static void requestOrderInfo(boolean couponWithOpenResult, OpenResult openResult, String orderId, int type, int userId, int boughtBookId, PeriodGoods gb, int boughtId, String bookName, int boughtBookId1, String itemName, int type1, String address, String invoice, String remark, String couponCode, String proDiscount, int totalDiscount, boolean isDefaultAddr, int categoryId) {
        try {
            final String couponId = couponWithOpenResult && openResult != null ? openResult.code : null;
            UserApi.requestPayOrderInfoWithStr(orderId, type, userId, boughtBookId, gb.id, boughtId,
                    new ApiCallback() {
                        @Override
                        public void onResponse(String response, Map<String, String> headerMap) {
                            enqueueOrderTask(response, userId, bookName, boughtBookId, boughtBookId1, itemName, type1, gb, address, invoice, remark, couponCode, boughtId, headerMap, proDiscount, totalDiscount, isDefaultAddr, couponId, categoryId);
                        }

                        @Override
                        public void onError(Throwable e) {
                            broadcastOrderInfoFail(0);
                        }
                    }, proDiscount, totalDiscount, isDefaultAddr, couponId);

        } catch (Exception e) {
            AppLogger.logException(e);
            broadcastOrderInfoFail(0);
        }
    }

    /**
     * Requests a recharge order for rechargeCoin.productId. The reply goes to enqueueRechargeTask,
     * and a network error posts PayFailEvent through onRechargeFail.
     */
    private static void requestRechargeInfo(int userPostion, RechargeCoin rechargeCoin) {
        try {
            UserApi.requestPayOrderInfoSimple(userPostion, rechargeCoin.productId, new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> headerMap) {
                    enqueueRechargeTask(response, headerMap, rechargeCoin);
                }

                @Override
                public void onError(Throwable e) {
                    PayHelper.onRechargeFail();
                }
            });
        } catch (Exception e) {
            postFailEvent();
            e.printStackTrace();
        }
    }

    /**
     * Shows the pay progress dialog first. If a member is logged in, it then schedules a
     * StartPayTask with every argument; without a member it broadcasts order info failure with
     * code 0 at once, and the dialog is not dismissed here.
     */
    public static void startPayFlow(FragmentManager fm, String priceTotal, int priceType, int selectedPeriodGoodsId, String dueDate, int currencyUnit, int currencyAmount,
                                    String paymentMethod, int paySubtype, PeriodGoods gb, String addr, String invoice, String remark,
                                    String couponCode, int userType, String proDiscount, int totalDiscount, boolean isDefaultAddr, boolean couponWithOpenResult, OpenResult openResult, int categoryId) {
        showPayProgress(fm);
        if (BaseApplication.instance.getMember() != null) {
            BaseApplication.instance.handler.execute(new StartPayTask(couponWithOpenResult, openResult, priceTotal, priceType, selectedPeriodGoodsId, currencyUnit, gb, userType, dueDate, currencyAmount,
                    paymentMethod, paySubtype, addr, invoice, remark, couponCode, proDiscount, totalDiscount, isDefaultAddr, categoryId));
        } else {
            broadcastOrderInfoFail(0);
        }
    }

    /**
     * Forwards its arguments to requestOrderInfo position by position, so each value lands on
     * whatever parameter sits at that position there.
     */
    public static void requestPayOrder(boolean couponWithOpenResult, OpenResult openResult, String priceTotal, int priceType, int selectedPeriodGoodsId, int currencyAmount, PeriodGoods gb, int currencyAmount1, String dueDate,
                                       int currencyUnit, String paymentMethod, int paySubtype, String address, String invoice, String remark,
                                       String couponCode, String proDiscount, int totalDiscount, boolean isDefaultAddr, int categoryId) {
        requestOrderInfo(couponWithOpenResult, openResult, priceTotal, priceType, selectedPeriodGoodsId, currencyAmount, gb, currencyAmount1, dueDate, currencyUnit,
                paymentMethod, paySubtype, address, invoice, remark, couponCode, proDiscount, totalDiscount, isDefaultAddr, categoryId);
    }

    /**
     * Schedules requestRechargeInfo on the application handler; the result arrives later as an
     * OrderEvent or a PayFailEvent.
     */
    public static void requestRechargeOrder(int userPostion, RechargeCoin rechargeCoin) {
        BaseApplication.instance.handler.execute(() -> requestRechargeInfo(userPostion, rechargeCoin));
    }

    /**
     * The error code travels under KEY_WORKER_ERROR_CODE; it is 0 for every failure except a
     * wallet verification code.
     */
    private static void broadcastOrderInfoFail(int errorCode) {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_GET_ORDER_INFO_FAIL");
        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Listeners receive the saved OrderInfo under KEY_PAY_ENTITY, the same key the pay success
     * broadcast uses.
     */
    private static void broadcastOrderInfoSuccess(OrderInfo orderInfo) {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_GET_ORDER_INFO_SUCCESS");
        intent.putExtra("KEY_PAY_ENTITY", orderInfo);
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Sends the pay confirm broadcast and then posts PayFailEvent, so EventBus subscribers get the
     * same event for a pending result as for a failed one.
     */
    private static void broadcastPayConfirm() {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_PAY_CONFIRM");
        BroadcastSender.sendBroadcast(intent);
        postFailEvent();
    }

    /**
     * Notifies broadcast listeners first, then EventBus subscribers through PayFailEvent.
     */
    public static void broadcastPayFail() {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_PAY_FAIL");
        BroadcastSender.sendBroadcast(intent);
        postFailEvent();
    }

    /**
     * Carries the order and whether it was already paid before this flow; the flag is true only
     * when sent from handleOrderEntity. It then posts PaySuccessEvent for EventBus subscribers.
     */
    public static void broadcastPaySuccess(OrderInfo orderInfo, boolean duplicateOrder) {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_PAY_SUCCESS");
        intent.putExtra("KEY_PAY_ENTITY", orderInfo);
        intent.putExtra("KEY_IS_DUPLICATE", duplicateOrder);
        BroadcastSender.sendBroadcast(intent);
        postPaySuccessEvent(orderInfo);
    }

    /**
     * Looks the dialog up by tag first, so repeated calls show at most one instance;
     * dismissCommonProgress must use the same tag.
     */
    public static void showCommonProgress(FragmentManager fragmentManager) {
        CommonProgressDialog dialog = (CommonProgressDialog) fragmentManager.findFragmentByTag("FRAG_COMMON_PROGRESS");
        if (dialog == null) {
            CommonProgressDialog.newInstance().show(fragmentManager, "FRAG_COMMON_PROGRESS");
        }
    }

    /**
     * Same lookup-by-tag guard as showCommonProgress, using the tag that dismissPayProgress looks
     * for.
     */
    public static void showPayProgress(FragmentManager fragmentManager) {
        PayProgressDialog dialog = (PayProgressDialog) fragmentManager.findFragmentByTag("FRAG_PAY_PROGRESS");
        if (dialog == null) {
            PayProgressDialog.newInstance().show(fragmentManager, "FRAG_PAY_PROGRESS");
        }
    }

    /**
     * dismissAllowingStateLoss lets this run after the host has saved its state without throwing;
     * a missing dialog is ignored.
     */
    public static void dismissCommonProgress(FragmentManager fragmentManager) {
        CommonProgressDialog dialog = (CommonProgressDialog) fragmentManager.findFragmentByTag("FRAG_COMMON_PROGRESS");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Same as dismissCommonProgress, for the pay progress dialog tag.
     */
    public static void dismissPayProgress(FragmentManager fragmentManager) {
        PayProgressDialog dialog = (PayProgressDialog) fragmentManager.findFragmentByTag("FRAG_PAY_PROGRESS");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 启动微信支付
     */
    public static void payByWechat(OrderInfo orderInfo, IWXAPI api) {
        // Copies the prepay fields from the order into a WeChat PayReq, converting timeStamp to a
        // string. It sets payInProgress before sending, so the flag is already set when control
        // passes to WeChat.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = orderInfo.partnerId;
        request.prepayId = orderInfo.prepayId;
        request.packageValue = orderInfo.packageValue;
        request.nonceStr = orderInfo.nonceStr;
        request.timeStamp = String.valueOf(orderInfo.timeStamp);
        request.sign = orderInfo.sign;
        BaseApplication.instance.payInProgress = true;
        api.sendReq(request);
    }

    /**
     * Alipay's PayTask.pay blocks until the user finishes, so it runs on the application handler
     * instead of the caller's thread.
     */
    public static void runAliPayAsync(Activity activity, OrderInfo orderInfo) {
        BaseApplication.instance.handler.execute(() -> runAliPay(orderInfo, activity));
    }

    /**
     * 支付宝支付业务
     */
    private static void runAliPay(OrderInfo orderInfo, Activity activity) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            String orderInfoStr = "";
            // For RSA, the sign and sign_type are appended to orderString as quoted parameters;
            // for RSA2, orderString is sent as it is. A null or any other signType leaves the
            // order string empty.
            if (orderInfo.signType != null && orderInfo.signType.equals("RSA")) {
                orderInfoStr = orderInfo.orderString + "&sign=\"" + orderInfo.sign
                        + "\"&sign_type=\"" + orderInfo.signType + "\"";
            } else if (orderInfo.signType != null && orderInfo.signType.equals("RSA2")) {
                orderInfoStr = orderInfo.orderString;
            }
            PayTask alipay = new PayTask(activity);
            // payInProgress is set before the blocking pay call starts.
            BaseApplication.instance.payInProgress = true;
            String result = alipay.pay(orderInfoStr, true);
            AlipayResultParser parser = new AlipayResultParser(result);
            String resultStatus = parser.getResultStatus();

            // Status 9000 completes the order the same way as a server-confirmed payment. Status
            // 8000 keeps the stored record, sets its status to 4 and broadcasts a confirm. Any
            // other status deletes the record and reports failure.
            if (TextUtils.equals(resultStatus, "9000")) {
                onPaySuccess(session, orderInfo);
                broadcastPaySuccess(orderInfo, false);
            } else if (TextUtils.equals(resultStatus, "8000")) {
                BuyRecordDao.getInstance().updateAlipayStatus(session, orderInfo, 4);
                broadcastPayConfirm();
            } else {
                BuyRecordDao.getInstance().deleteAlipayOrderOf(session, orderInfo);
                broadcastPayFail();
            }
        } catch (Exception e) {
            // On an exception the failure is broadcast first; record deletion is then tried in its
            // own try, so a second error cannot escape before release.
            AppLogger.logException(e);
            broadcastPayFail();
            try {
                BuyRecordDao.getInstance().deleteAlipayOrderOf(session, orderInfo);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    public static void checkPendingPayment() {
        // Runs only when a member is logged in. The member id is read on the calling thread and
        // passed on as bookId.
        if (BaseApplication.instance.getMember() != null) {
            int bookId = BaseApplication.instance.getMember().id;
            BaseApplication.instance.handler.execute(() -> checkPendingOrder(bookId));
        }
    }

    /**
     * A failing pending-record query is logged and treated as no pending order. A resync starts
     * only when a pending Alipay record exists and the network is connected.
     */
    private static void checkPendingOrder(int bookId) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            boolean getOrderFromDb = false;
            try {
                getOrderFromDb = BuyRecordDao.getInstance().hasPendingAlipay(session, bookId);
            } catch (Exception e) {
                AppLogger.logException(e);
            }

            if (getOrderFromDb && UserApi.isNetworkConnected()) {
                syncBookPurchase(bookId);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Rebuilds authorized and the lesson set from pgbrList. Lessons from every active record are
     * collected, and authorized becomes true only if some active record covers all lessons. With
     * an empty pgbrList the old lesson set stays as it was, but authorized is still reset to
     * false. Example: records {active, lessons 1,2} and {inactive, covers all} give lessons {1,2}
     * and authorized false.
     */
    public static void refreshItemFlags(PeriodGoods periodGoods) {
        boolean ownerFlag = false;
        if (!periodGoods.pgbrList.isEmpty()) {
            periodGoods.authorizedLessonSet.clear();
            for (EntitlementRecord record : periodGoods.pgbrList) {
                if (record.active) {
                    periodGoods.authorizedLessonSet.addAll(record.lessonIds);
                    if (record.coversAllLessons()) ownerFlag = true;
                }
            }
        }
        periodGoods.authorized = ownerFlag;
    }

    /**
     * Compares each goods' server payStatus with the locally stored purchase state. Server 1 with
     * local 2 is only logged as an exception. Server 2 with local 1 triggers one syncBookPurchase
     * after the loop, however many goods differ. needSync false skips the database queries
     * entirely.
     */
    public static void reconcileLocalPurchases(AppSession session, int bookId, ArrayList<PeriodGoods> periodGoodses, boolean needSync) {
        if (!needSync) return;
        boolean needSyncList = false;
        for (PeriodGoods periodGoods : periodGoodses) {
            int localPurchaseState = BuyRecordDao.getInstance().queryPurchaseState(session, periodGoods.id);
            if (periodGoods.payStatus == 1) {
                if (localPurchaseState == 2) {
                    AppLogger.logException(new IllegalArgumentException("server purchase false, local purchase true"));
                }
            } else if (periodGoods.payStatus == 2) {
                if (localPurchaseState == 1) needSyncList = true;
            }
        }
        if (needSyncList) syncBookPurchase(bookId);
    }

    /**
     * Posted only after a recharge order has been saved, so subscribers can go on to pay it.
     */
    private static void postOrderEvent(OrderInfo orderInfo) {
        EventBus.getDefault().post(new OrderEvent(orderInfo));
    }

    /**
     * Posted by broadcastPaySuccess right after its intent, so both channels report each success.
     */
    private static void postPaySuccessEvent(OrderInfo orderInfo) {
        EventBus.getDefault().post(new PaySuccessEvent(orderInfo));
    }

    /**
     * Shared failure event for order, recharge, confirm and pay failures; it carries no detail
     * about the cause.
     */
    private static void postFailEvent() {
        EventBus.getDefault().post(new PayFailEvent());
    }

    /**
     * Package-private so other classes in this package can report a recharge failure; it only
     * posts PayFailEvent.
     */
    static void onRechargeFail() {
        postFailEvent();
    }
}
