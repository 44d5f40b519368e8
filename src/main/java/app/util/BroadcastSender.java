/*
 * Central sender for in-app notifications: most methods build an Intent with a fixed action string
 * and extras and hand it to sendBroadcast, which posts it through LocalBroadcastManager so it
 * stays inside this process. A few methods post EventBus events as well or instead, so listeners
 * may sit on either channel. registerReceiver and unregisterReceiver use the same
 * LocalBroadcastManager bound to BaseApplication.instance, so receivers must register here to get
 * these intents. The pay-success methods read and reset the shared payFromViewer flag on
 * BaseApplication, record the payment in its fields, and for series purchases queue a background
 * lookup that broadcasts the series' book ids.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.bookmeta.PeriodGoods;
import dao.ContentDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model5.AddCollEvent;
import app.model5.IntPairHolder;
import app.model5.RecordStub;
import app.log.AppLogger;
import pay.flow.PayFinishEvent;
import app.bookview.TypeChecks;

public final class BroadcastSender {
    
    /**
     * Bookshelf refresh goes out only as an EventBus RecordStub event, never as a local broadcast.
     */
    public static void sendBookshelfRefresh() {
        EventBus.getDefault().post(new RecordStub());
    }
    
    public static void sendCloseSeriesDialog() {
        Intent intent = new Intent("close_series_dialog");
        sendBroadcast(intent);
    }
    
    /**
     * Runs on the executor thread queued by runSeriesBuyCheck; it looks up the ids of the books in
     * series id, as strings, and broadcasts that list.
     */
    private static void notifySeriesBuySuccess(int id) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ContentDao dao = ContentDao.getInstance();
            // The query result is a pair whose first element holds the id list; the series id is
            // passed as its decimal string.
            ArrayList<String> s = dao.querySeriesBookIds(session, String.valueOf(id)).first;
            Intent t = new Intent("series_buy_success_for_book");
            t.putExtra("KEY_SERIES_BOOK_ID_LIST", s);
            sendBroadcast(t);
        } catch (Exception e) {
            // A failed query is logged and no series_buy_success_for_book broadcast is sent.
            AppLogger.logException(e);
        } finally {
            // Placed in finally so the database is released whether the query succeeded or threw.
            AppDatabase.getInstance().release();
        }
    }
    
    /**
     * i and u travel as the login_categoryId and login_userId extras; the two Log lines only trace
     * the category id.
     */
    public static void sendHasGotPurchase(int i, int u) {
        Intent intent = new Intent("has_got_purchase");
        intent.putExtra("login_categoryId", i);
        intent.putExtra("login_userId", u);
        Log.e("Bug追踪", "  <sendHasGotPurchase>  categoryId==" + i);
        Log.d("Bug追踪", "  ========================= ");
        sendBroadcast(intent);
    }
    
    /**
     * Every local send in this class funnels through here, so changing the manager or context
     * affects all of them.
     */
    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.instance);
        localBroadcastManager.sendBroadcast(intent);
    }
    
    public static void sendNoWifiDenyClick() {
        Intent intent = new Intent("action_no_wifi_deny_click");
        sendBroadcast(intent);
    }
    
    public static void sendUpdateItemList() {
        sendBroadcast(new Intent("update_item_list_success"));
    }
    
    public static void sendMultimediaPlayEnabled() {
        sendBroadcast(new Intent("multimedia_play_btn_enable"));
    }
    
    public static void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.instance);
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }
    
    /**
     * Sent on both channels: the add_coll_to_bs local broadcast first, then an AddCollEvent on
     * EventBus.
     */
    public static void sendAddCollToBookshelf() {
        sendBroadcast(new Intent("add_coll_to_bs"));
        EventBus.getDefault().post(new AddCollEvent());
    }
    
    public static void sendRecRefreshData() {
        sendBroadcast(new Intent("rec_refresh_data_to_bs"));
    }
    
    /**
     * Synchronized on the class object, so concurrent callers of this method send one at a time;
     * no other method here is synchronized.
     */
    public static synchronized void sendBeenKicked() {
        Intent intent = new Intent("been_kick");
        BroadcastSender.sendBroadcast(intent);
    }
    
    /**
     * Add and delete for books and series use four separate actions but the same
     * KEY_DETAIL_ITEM_ID extra that the pay-success broadcasts also carry.
     */
    public static void sendBookDetailAddColl(int itemId) {
        Intent intent = new Intent("book_detail_add_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", itemId);
        sendBroadcast(intent);
    }
    
    public static void sendBookDetailDelColl(int itemId) {
        Intent intent = new Intent("book_detail_del_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", itemId);
        sendBroadcast(intent);
    }
    
    /**
     * Queues the database lookup on BaseApplication's executor instead of running it on the
     * calling thread.
     */
    private static void runSeriesBuyCheck(final int id) {
        Runnable r = () -> {
            notifySeriesBuySuccess(id);
        };
        BaseApplication.instance.executor.execute(r);
    }
    
    public static void sendHasGetBookDetail() {
        sendBroadcast(new Intent("has_get_book_detail"));
    }
    
    /**
     * payFromViewer is read and cleared before branching, so a flag set once triggers the viewer
     * path a single time; later calls take the bookshelf path until something sets it again.
     */
    public static void sendBookPaySuccess(int id, int type, PeriodGoods f) {
        BaseApplication app = BaseApplication.instance;
        boolean c = app.payFromViewer;
        app.payFromViewer = false;
        // Viewer path: stores id and period goods on the application, marks viewerPaySuccess,
        // posts IntPairHolder(id, type) on EventBus, then broadcasts viewer_book_pay_success with
        // the detail extras.
        if (c) {
            app.viewerPaySuccess = true;
            app.paidItemId = id;
            app.paidPeriodGoods = f;
            Intent intent = new Intent("viewer_book_pay_success");
            AppLogger.logInfo("发送 viewer 支付成功广播");
            EventBus.getDefault().post(new IntPairHolder(id, type));
            putDetailExtrasAndSend(id, type, intent, f);
        } else {
            // Bookshelf path: viewerPaySuccess is cleared, and the action comes from type.
            app.viewerPaySuccess = false;
            Intent intent = new Intent();
            // When type is neither a book, a book variant nor a series, the intent keeps no action
            // but is still broadcast with its extras.
            if (TypeChecks.isBook(type) || TypeChecks.isBookVariant(type)) {
                intent.setAction("book_pay_success");
            } else if (TypeChecks.isSeries(type)) {
                intent.setAction("series_pay_success");
                // Series purchases also queue the book-id lookup, whose broadcast arrives later on
                // the executor thread.
                runSeriesBuyCheck(id);
            }
            AppLogger.logInfo("发送 书架 支付成功广播");
            putDetailExtrasAndSend(id, type, intent, f);
            // After the broadcast, PayFinishEvent goes to EventBus and MultimediaService is told
            // of the payment; the viewer path does neither.
            EventBus.getDefault().post(new PayFinishEvent(id, type));
            MultimediaService.onPaySuccess(id, type);
        }
    }

    /**
     * Same flow as sendBookPaySuccess, except the bookshelf path also sets i as login_categoryId;
     * the viewer path ignores i.
     */
    public static void sendBookPaySuccessWithCategory(int id, int type, PeriodGoods f, int i) {
        BaseApplication app = BaseApplication.instance;
        boolean c = app.payFromViewer;
        app.payFromViewer = false;
        if (c) {
            app.viewerPaySuccess = true;
            app.paidItemId = id;
            app.paidPeriodGoods = f;
            Intent intent = new Intent("viewer_book_pay_success");
            AppLogger.logInfo("发送 viewer 支付成功广播");
            EventBus.getDefault().post(new IntPairHolder(id, type));
            putDetailExtrasAndSend(id, type, intent, f);
        } else {
            app.viewerPaySuccess = false;
            Intent intent = new Intent();
            if (TypeChecks.isBook(type) || TypeChecks.isBookVariant(type)) {
                intent.setAction("book_pay_success");
            } else if (TypeChecks.isSeries(type)) {
                intent.setAction("series_pay_success");
                runSeriesBuyCheck(id);
            }
            intent.putExtra("login_categoryId", i);
            AppLogger.logInfo("发送 书架 支付成功广播");
            putDetailExtrasAndSend(id, type, intent, f);
            EventBus.getDefault().post(new PayFinishEvent(id, type));
            MultimediaService.onPaySuccess(id, type);
        }
    }
    
    /**
     * Attaches id, type and period goods under the KEY_DETAIL_* keys and only then sends, so
     * receivers see all three extras together.
     */
    private static void putDetailExtrasAndSend(int id, int type, Intent intent, PeriodGoods f) {
        intent.putExtra("KEY_DETAIL_ITEM_ID", id);
        intent.putExtra("KEY_DETAIL_ITEM_TYPE", type);
        intent.putExtra("KEY_DETAIL_PERIOD_GOODS", f);
        sendBroadcast(intent);
    }
    
    public static void sendSeriesDetailAddColl(int itemId) {
        Intent intent = new Intent("series_detail_add_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", itemId);
        sendBroadcast(intent);
    }
    
    public static void sendSeriesDetailDelColl(int itemId) {
        Intent intent = new Intent("series_detail_del_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", itemId);
        sendBroadcast(intent);
    }
    
    public static void sendCancelDataFragTask() {
        sendBroadcast(new Intent("cancel_data_frag_task"));
    }
    
    /**
     * A null receiver is ignored, so callers may unregister without checking first.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.instance);
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * show is carried as FORCE_SHOW_NO_WIFI_ALERT.
     */
    public static void sendNoWifiAlert(boolean show) {
        Intent intent1 = new Intent("action_net_connection_no_wifi");
        intent1.putExtra("FORCE_SHOW_NO_WIFI_ALERT", show);
        sendBroadcast(intent1);
    }

    /**
     * Shares the update_item_list_success action with sendUpdateItemList and
     * sendUpdateListNotRefresh; the three differ only in extras, here PAGE_DATA_ID.
     */
    public static void sendPageDataUpdate(int pageDataId) {
        Intent intent = new Intent("update_item_list_success");
        intent.putExtra("PAGE_DATA_ID", pageDataId);
        sendBroadcast(intent);
    }

    /**
     * Same action again, marked with UPDATE_ITEM_LIST_SUCCESS_NOT_REFRESH_VIEW set to true.
     */
    public static void sendUpdateListNotRefresh() {
        Intent intent = new Intent("update_item_list_success");
        intent.putExtra("UPDATE_ITEM_LIST_SUCCESS_NOT_REFRESH_VIEW", true);
        sendBroadcast(intent);
    }

    /**
     * itemId travels under the ITEM_TYPE key, so receivers must read it from there.
     */
    public static void sendItemUpdate(int pageDataId, int itemId) {
        Intent intent = new Intent("update_item_success");
        intent.putExtra("PAGE_DATA_ID", pageDataId);
        intent.putExtra("ITEM_TYPE", itemId);
        sendBroadcast(intent);
    }

    /**
     * fromPersonal is carried as KEY_INDEPENDENT.
     */
    public static void sendPersonalSwitchToPurchase(boolean fromPersonal) {
        Intent intent1 = new Intent("personal_switch_to_purchase");
        intent1.putExtra("KEY_INDEPENDENT", fromPersonal);
        sendBroadcast(intent1);
    }
}
