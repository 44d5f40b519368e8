/*
 * Base activity for the web shell. It answers the callbacks of BaseActivity and
 * PersonalFragment.PersonalHost, most of them as no-ops, and adds token, message-count and payment
 * logic. The static token methods and requestMessageCount run their network or database work on
 * BaseApplication.instance.executor. They report back through RequestTasks, the PersonalFragment
 * found under the tag "webViewFragment", and an EventBus MessageFlagEvent. A payment goes from
 * showPayDialog to showPaySheet, which checks the network and the item's PeriodGoods and flattens
 * a Book or Series into plain fields, then to startPayFragment, which marks payFragmentShowing and
 * opens the pay fragment through DialogHelper. Back handling pops the fragment back stack before
 * anything else.
 */
package com.bravano.vvportal.webapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.personal.PersonalFragment;

import app.bookmeta.Book;
import app.bookmeta.Member;
import app.model2.AppDatabase;
import app.model2.AppSession;
import dao.ContentDao;
import events.MessageFlagEvent;
import org.greenrobot.eventbus.EventBus;
import app.bookmeta.Channel;
import app.bookmeta.ContentItem;
import app.bookmeta.OpenResult;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Series;
import app.bookview.TypeChecks;
import app.log.AppLogger;
import app.parse.ApiCallback;
import network.UserApi;
import app.util.ClickGuard;
import app.worker.DialogHelper;
import app.worker.RequestTasks;

import java.util.Map;

import lesson.ResultData;

public class WebAppBaseActivity extends BaseActivity implements PersonalFragment.PersonalHost {


    /**
     * Swaps an old token for a new one off the main thread. UserApi.requestReplaceToken runs on
     * the shared executor, and on success its url and params go to RequestTasks.runToggle with
     * true, the one argument that differs from fetchUserToken. A failed request is only logged,
     * and an exception thrown while starting the request goes to AppLogger instead of escaping on
     * the executor thread.
     */
    public static void exchangeToken(String tokenOld) {
        Log.e("webAppBase", " <置换Token> ");
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserApi.requestReplaceToken(null, new ApiCallback() {
                        @Override
                        public void onSuccess(String url, Map<String, String> params) {
                            Log.e("webAppBase", " <置换Token_Success> " + url);
                            RequestTasks.runToggle(url, params, true);
                        }

                        @Override
                        public void onError(Throwable th) {
                            Log.e("webAppBase", " <置换Token_Error> ");
                        }
                    }, tokenOld);

                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });
    }

    //get server usertoken for portal
    public static void fetchUserToken() {
        // Follows the same path as exchangeToken but sends no old token. On success url and params
        // go to RequestTasks.runToggle with false; errors are only logged.
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserApi.requestUserToken(null, new ApiCallback() {
                        @Override
                        public void onSuccess(String url, Map<String, String> params) {
                            Log.e("webAppBase", " <getUserToken_Success> ");
                            RequestTasks.runToggle(url, params, false);
                        }

                        @Override
                        public void onError(Throwable th) {
                            Log.e("webAppBase", " <getUserToken_Error> ");
                        }
                    });

                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });
    }

    /**
     * Called once the member's messages are fetched and stored (and on sign-in): the unread count
     * in the database goes to the personal centre's message badge and its top icon.
     */
    @Override
    public void requestMessageCount() {
        Member member = BaseApplication.instance.getMember();
        // Nothing is counted when no member is signed in or the member's isTypeTwo() is true, so
        // the badge keeps what it showed before.
        if (member == null || member.isTypeTwo()) return;
        BaseApplication.instance.executor.execute(() -> {
            // The session is opened on the worker thread and released in the finally block on
            // every path, including a failed count. The release does not wait for the UI update,
            // which uses only the count already computed.
            AppSession session = AppDatabase.getInstance().getSession();
            try {
                int count = ContentDao.getInstance().countUnreadMessages(session, member.id);
                // Views may be touched only on the main thread, so the result is posted there. The
                // fragment is updated only while it is attached, but the MessageFlagEvent is
                // posted either way: a count of 3 sends true and a count of 0 sends false.
                runOnUiThread(() -> {
                    PersonalFragment personal = getPersonalFragment();
                    if (personal != null && personal.isAdded()) personal.updateMessageCount(count);
                    EventBus.getDefault().post(new MessageFlagEvent(count > 0));
                });
            } catch (Exception e) {
                AppLogger.logException(e);
            } finally {
                AppDatabase.getInstance().release();
            }
        });
    }

    @Override
    protected void onOrderChanged(Channel orderChannel, Series series, boolean fromChannel) {
    }

    @Override
    public void switchMode() {

    }

    @Override
    public void setPersonalFragment(ResultData resultData) {

    }

    @Override
    public void onCacheCleared() {

    }

    @Override
    protected void configureContentView() {

    }

    // BaseActivity: the main screen hosts detail pages in its container; it is no child-page host.

    @Override
    public boolean isChildPageHost() {
        return false;
    }

    /** The web shell: its tabs are web pages, kept when the pages opened over them close. */
    @Override
    public boolean isPureWebMode() {
        return true;
    }

    /** Closes the pages opened over the tabs, as the personal centre does; the tabs stay. */
    @Override
    public void closeAllPages() {
        PersonalFragment personal = getPersonalFragment();
        // With no fragment under that tag, nothing is closed.
        if (personal != null) personal.popToDefaultPage();
    }

    @Override
    protected void onHookEmpty() {
    }

    @Override
    protected PersonalFragment getPersonalFragment() {
        // Looks the fragment up by the tag "webViewFragment" on every call. The result is null
        // when no such fragment is added, so each caller here checks for null.
        return (PersonalFragment) getSupportFragmentManager().findFragmentByTag("webViewFragment");
    }

    @Override
    public void handleEvent(Book book) {
        openBook(book);
    }

    @Override
    public void onFragmentBackPressed() {
        // Pops one entry only when the back stack is non-empty; with an empty stack nothing
        // happens, unlike handleBackKey, which then moves the task to the background.
        // onFragmentBack shares this path.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onFragmentBack() {
        onFragmentBackPressed();
    }

    @Override
    public void onUiStateChanged(boolean wasEinkEnabled, boolean isEinkEnabled, boolean wasDarkEnabled, boolean isDarkEnabled) {
    }

    @Override
    public void onStateEmpty() {
    }

    @Override
    public void notifyUserUpdated() {

    }

    @Override
    public void onPaySuccess() {

    }

    @Override
    public void showPayDialog(ContentItem orderItem, String channelName) {
        // The item's own provider is passed as the OpenResult; the three-argument overload below
        // does not read it.
        showPayDialog(orderItem, channelName, orderItem.provider);
    }

    @Override
    public int getContainerId() {

        return 0;
    }


    @Override
    public void refreshContent() {
        super.refreshContent();
    }


    /**
     * 显示支付页
     */
    @Override
    public void showPayDialog(ContentItem orderItem, String channelName, OpenResult openResult) {
        // Free means the item has PeriodGoods whose isFree() is true; with no PeriodGoods it is
        // false, and showPaySheet then stops at its first check.
        boolean free = orderItem.periodGoods != null && orderItem.periodGoods.isFree();
        showPaySheet(orderItem, channelName, free);
    }

    //付款
    @Override
    public void showPaySheet(ContentItem orderItem, String channelName, boolean isAllowShowPreview) {
        // Both failures end the same way: with no network or no PeriodGoods the user gets
        // showPayError and no sheet opens.
        if (!UserApi.isNetworkConnected() || orderItem.periodGoods == null) {
            Log.v("VVPTokenActivity", " ==================<showPayFragment  网络异常> =================");
            AppLogger.logVvp(" <NetWork Error>  showPayFragment");
            showPayError();//支付出错
            return;
        }

        // Items sold only in parts end here silently, with no error and no sheet.
        if (orderItem.periodGoods.isPartSaleOnly()) {
            return;
        }

        int itemId;
        int type;
        int subType;
        String title;
        String isbn;
        String author;
        int pubTime;
        String thumbUrl;
        PeriodGoods pg;
        String publisher;
        String authorIds;

        if (TypeChecks.isBook(orderItem.category)) {
            Book book = (Book) orderItem;
            itemId = book.id;
            type = 1;
            subType = book.type;
            title = book.name;
            isbn = book.companyIdentifier;
            author = book.identifier;
            pubTime = book.companyId;
            thumbUrl = book.coverUrl;
            pg = book.periodGoods;
            publisher = book.copyright;
            authorIds = channelName;
        } else if (TypeChecks.isSeries(orderItem.category)) {
            Log.v("VVPTokenActivity", " ==================<showPayFragment  isSeries> =================");
            Series series = (Series) orderItem;
            itemId = series.id;
            type = 2;
            subType = -1;
            title = series.name;
            isbn = series.companyIdentifier;
            author = series.identifier;
            pubTime = series.companyId;
            thumbUrl = series.coverImage;
            pg = series.periodGoods;
            publisher = "";
            authorIds = "";
        } else {
            return;
        }

        // isAllowShowPreview arrives in the position that startPayFragment calls partSaleOnly, and
        // hasContentAccess is always false on this path.
        startPayFragment(itemId, type, subType, title, isbn, author, pubTime, thumbUrl, pg,
                publisher, authorIds, isAllowShowPreview, false, orderItem);
    }


    /**
     * Back key on the web shell: a page opened over the tabs is closed; with none open the app
     * goes to the background instead of closing.
     */
    protected void handleBackKey() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popBackStack();
        } else {
            // moveTaskToBack(true) keeps the activity and its loaded tabs in place instead of
            // finishing it.
            moveTaskToBack(true);
        }
    }

    /** Opens the app's update address (appInfo.updateUrl) outside the app, where the new package is fetched. */
    protected void startAppUpdate(String url) {
        // Hands the parsed URL to whatever app handles ACTION_VIEW for it; this activity stays
        // open.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void startPayFragment(int itemId, int type, int contentType, String title, String isbn, String author,
                                  int pubTime, String thumbUrl, PeriodGoods pg, String publisher, String authorIds,
                                  boolean partSaleOnly, boolean hasContentAccess, ContentItem orderItemContent) {
        Log.v("VVPTokenActivity", " ==================<showPayFragment  显示Fragament 666666666> =================");
        // payFragmentShowing is set and ClickGuard.guardActivity is applied before the fragment is
        // shown. The fixed null, 1 and -1 arguments pass to DialogHelper.showPayFragmentAuto as
        // they stand, with this activity passed after thumbUrl.
        payFragmentShowing = true;
        ClickGuard.guardActivity(this);
        DialogHelper.showPayFragmentAuto(getSupportFragmentManager(), itemId, type, contentType, title, pubTime, isbn,
                author, thumbUrl, this, pg, publisher, authorIds, null, 1, partSaleOnly, hasContentAccess, orderItemContent, -1);
    }
}
