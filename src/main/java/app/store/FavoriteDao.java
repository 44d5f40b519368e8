/*
 * Keeps per-member favourite items in the micro_lib_fav table of a channel database. That database
 * is found by library id and by the key that DemoTool.getSearchData builds. Each public method
 * gets a ChannelDatabaseManager from ChannelDatabaseRegistry, picks the database, does its work
 * and calls release in finally. Adding and removing run on the RxJava io scheduler and post a
 * FavoriteChangedEvent on the default EventBus, while isFavorite and listFavorites run on the
 * calling thread.
 */
package app.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;

import com.android.awsomedemo.DemoTool;

import net.sqlcipher.Cursor;

import org.greenrobot.eventbus.EventBus;
import app.channel.store.ChannelDatabase;
import app.channel.store.ChannelDatabaseManager;
import app.channel.store.ChannelDatabaseRegistry;
import io.reactivex.CompletableEmitter;
import io.reactivex.Completable;
import app.event.FavoriteChangedEvent;
import app.log.AppLogger;
import app.model.GroupItem;
import io.reactivex.schedulers.Schedulers;

/**
 * 收藏操作
 */
public class FavoriteDao {
    private static volatile FavoriteDao instance = null;

    private FavoriteDao() {

    }

    public static FavoriteDao getInstance() {
        if (instance == null) {
            synchronized (FavoriteDao.class) {
                if (instance == null) {
                    instance = new FavoriteDao();
                }
            }
        }
        return instance;
    }

    /**
     * A favourite is identified by library, item and member together, and any count above zero
     * counts as present.
     */
    private boolean existsFavorite(ChannelDatabase database, int libraryId, int itemId, int memberId) {
        Cursor c = database.queryTable("micro_lib_fav", null,
                "library_id =? AND item_id =? AND member_id =?",
                new String[]{String.valueOf(libraryId), String.valueOf(itemId), String.valueOf(memberId)},
                null, null, null);
        boolean b = c != null && c.getCount() != 0;
        database.closeCursor(c);
        return b;
    }

    /**
     * Fills the values and also performs the insert. company_id is always 0, and add_time is the
     * current time in milliseconds, which listFavorites sorts on.
     */
    private void fillFavorite(ContentValues values, ChannelDatabase database, int libraryId, int itemId, int memberId) {
        values.clear();
        values.put("library_id", libraryId);
        values.put("item_id", itemId);
        values.put("company_id", 0);
        values.put("member_id", memberId);
        values.put("add_time", System.currentTimeMillis());
        database.insertRow("micro_lib_fav", "item_id", values);
    }

    /**
     * Synchronized on the singleton, so the existence check and the insert cannot interleave with
     * another add or remove made through this class. The event is posted only when a row is
     * inserted, so repeated adds create neither a duplicate row nor a duplicate event.
     */
    private synchronized void addFavorite(ChannelDatabase database, GroupItem item, int memberId) {
        ContentValues values = new ContentValues();
        if (!existsFavorite(database, item.libraryId, item.itemId, memberId)) {
            fillFavorite(values, database, item.libraryId, item.itemId, memberId);
            EventBus.getDefault().post(new FavoriteChangedEvent(item.libraryId, item.itemId, memberId, true));
        }
    }

    /**
     * The delete and the event both run whether or not a matching row existed, so listeners get a
     * removal event even for items that were not favourites.
     */
    private synchronized void removeFavorite(ChannelDatabase database, GroupItem item, int memberId) {
        database.deleteRows("micro_lib_fav",
                "library_id =? AND item_id =? AND member_id =?",
                new String[]{String.valueOf(item.libraryId), String.valueOf(item.itemId), String.valueOf(memberId)});
        EventBus.getDefault().post(new FavoriteChangedEvent(item.libraryId, item.itemId, memberId, false));
    }

    /**
     * Exceptions from the database work are printed and not rethrown. release runs in finally, so
     * the manager is returned even after a failure.
     */
    private void addInBackground(GroupItem item, int searchScope, String scopeKey, int memberId, CompletableEmitter callback) {
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(item.libraryId);
        ChannelDatabase ds = manager.getDatabase(DemoTool.getSearchData(searchScope, scopeKey));
        try {
            addFavorite(ds, item, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }
    }

    //异步处理，直接返回
    @SuppressLint("CheckResult")
    public void addAsync(GroupItem item, int searchScope, String scopeKey, int memberId) {
        // Returns at once while the work runs on Schedulers.io(). The Disposable returned by
        // subscribe is dropped, which means the call cannot be cancelled; the CheckResult
        // suppression silences the lint warning about this.
        Completable.create((CompletableEmitter callback) ->
                addInBackground(item, searchScope, scopeKey, memberId, callback))
                .subscribeOn(Schedulers.io())
                .subscribe(FavoriteDao::doNothing, AppLogger::logException);
    }

    private void removeInBackground(GroupItem item, int searchScope, String scopeKey, int memberId, CompletableEmitter callback) {
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(item.libraryId);
        ChannelDatabase ds = manager.getDatabase(DemoTool.getSearchData(searchScope, scopeKey));
        try {
            removeFavorite(ds, item, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }

    }

    /**
     * As in addAsync, errors are passed to the logger by subscribe.
     */
    public void removeAsync(GroupItem item, int searchScope, String scopeKey, int memberId) {
        Completable.create((CompletableEmitter callback) ->
                removeInBackground(item, searchScope, scopeKey, memberId, callback))
                .subscribeOn(Schedulers.io())
                .subscribe(FavoriteDao::doNothing, AppLogger::logException);
    }

    /**
     * A blocking lookup on the caller's thread. Any exception is printed and yields false, and
     * release still runs before the value is returned.
     */
    public boolean isFavorite(int libraryId, int itemId, int memberId, int searchScope, String scopeKey) {
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(libraryId);
        ChannelDatabase ds = manager.getDatabase(DemoTool.getSearchData(searchScope, scopeKey));
        try {
            return existsFavorite(ds, libraryId, itemId, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }
        return false;
    }

    /**
     * The completion handler for both async subscriptions; nothing has to happen on success.
     */
    private static void doNothing() {

    }

    /** The member's favourite items of this library, latest first (item ids). */
    public java.util.List<Integer> listFavorites(int libraryId, int memberId, int searchScope, String scopeKey) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        ChannelDatabaseManager manager = ChannelDatabaseRegistry.getInstance().getDatabase(libraryId);
        ChannelDatabase ds = manager.getDatabase(DemoTool.getSearchData(searchScope, scopeKey));
        try {
            // Only item_id is projected, so column index 0 below is that id. If the query fails
            // part way, the ids collected so far are returned.
            Cursor c = ds.queryTable("micro_lib_fav", new String[]{"item_id"}, "library_id =? AND member_id =?",
                    new String[]{String.valueOf(libraryId), String.valueOf(memberId)}, null, null, "add_time DESC");
            while (c != null && c.moveToNext()) {
                ids.add(c.getInt(0));
            }
            ds.closeCursor(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.release();
        }
        return ids;
    }
}
