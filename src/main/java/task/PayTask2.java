/*
 * Fetches the bought list on a background thread with a blocking call, parses it into the app
 * database session and reports to an optional listener on the main thread. A null order or a
 * recharge order skips the fetch. The session is released in finally whether or not the fetch
 * worked. The result handed to the listener is always true.
 */
package task;

import android.os.AsyncTask;
import android.util.Pair;

import java.util.Map;

import app.bookmeta.OrderInfo;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.parse.ResponseParser;
import network.UserApi;

/**
 * Finishes a payment the pay flow reported as paid (PAY_BC_PAY_SUCCESS): brings the bought list
 * up to date from the server before the listener broadcasts the purchase, so the shelf and the
 * detail pages read the new purchase. Kept by SeriesFragment across rotation.
 */
public class PayTask2 extends AsyncTask<Void, Void, Boolean> {

    public interface PayTaskListener {
        void onPayFinished(boolean isSuccess, OrderInfo payInfo);
    }

    private final boolean isDuplicate;
    private final OrderInfo orderInfo;
    /**
     * Not final, so it can be set or replaced after construction. It is read only in
     * onPostExecute, on the main thread.
     */
    private PayTaskListener listener;

    public PayTask2(boolean isDuplicate, OrderInfo orderInfo) {
        this.isDuplicate = isDuplicate;
        this.orderInfo = orderInfo;
    }

    public void setListener(PayTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (orderInfo != null && !orderInfo.isRecharge()) {
            AppSession session = AppDatabase.getInstance().getSession();
            try {
                // Blocking is allowed because doInBackground runs off the main thread; whatever
                // the fetch or the parse throws lands in the catch below.
                Pair<String, Map<String, String>> reply = UserApi.requestConsumptionRecordObservable().blockingGet();
                ResponseParser.parseBuyList(session, reply.first, com.bravano.vvportal.BaseApplication.instance.getMember().id);
            } catch (Exception e) {
                // The payment itself went through; the list is synced again on the next start.
                AppLogger.logException(e);
            } finally {
                // Pairs with the getSession call above on every path, including when the parse
                // throws.
                AppDatabase.getInstance().release();
            }
        }
        // Only called on a pay-success broadcast (a new or an already paid order).
        return true;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // With no listener set, the result is dropped silently.
        if (listener != null) {
            listener.onPayFinished(isSuccess, orderInfo);
        }
    }
}
