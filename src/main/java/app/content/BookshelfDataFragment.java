/*
 * Serves as the data hub for the shelf, home and personal screens: a broadcast receiver takes
 * request actions, and a handler for each one either answers at once from a cached field or runs a
 * database query on the application executor. Results go back as a return broadcast or, for shelf
 * and series data, as an EventBus event. The fragment is retained, so its caches outlive
 * configuration changes, and other screens store and read them through plain accessors. pageCache
 * is written on executor threads and read by handlers, so every access locks on it. onCreate must
 * run before getPageList, putPositions, getPositions or any request, because it creates pageCache,
 * positionsByTag and the receiver.
 */
package app.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.microlib.search.SearchRecord;

import holder.BookSetCache;
import holder.CategoryCache;
import holder.DataSource;
import holder.RecCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.ReturnDataEvent;
import app.data.ReturnSeriesEvent;
import dao.ContentDao;
import app.bookmanager.BookShelfManager;
import app.bookmanager.BuyRecordDao;
import app.bookmeta.Book;
import app.bookmeta.BookDetail;
import app.bookmeta.CartItem;
import app.bookmeta.Channel;
import app.bookmeta.ContentProgress;
import app.bookmeta.Purchase;
import app.bookmeta.ResourceInfo;
import app.bookmeta.Series;
import app.bookmeta.SeriesRef;
import app.bookmeta.ShelfItem;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.util.BroadcastSender;
import android.util.Pair;
import org.greenrobot.eventbus.EventBus;
import app.model.GroupItem;
import base.BaseFragment;

/**
 * 首页数据提供
 * 请求数据库 处理数据 缓存数据
 */

public class BookshelfDataFragment extends BaseFragment {
    /**
     * Bitmap held for callers between uses. clearBackground only drops this reference and does not
     * recycle the bitmap.
     */
    private Bitmap background;

    /**
     * Detail object stored through saveDetail and returned by getDetail. Despite the field name,
     * it is not a Channel.
     */
    private BookDetail channel;

    private ArrayList<Book> bookItems;
    private ArrayList<Book> serviceItems;

    private BookSetCache bookSetCache;

    private DataSource dataSource;

    private CategoryCache categoryCache;

    private List<CartItem> categories;

    private RecCache recCache;

    private List<Channel> pages;

    private List<GroupItem> recItems;

    /**
     * Flag cache keyed by string. clearCaches empties it in place, and getFlagMap recreates it if
     * a caller set it to null.
     */
    private Map<String, Boolean> flagMap;

    /**
     * Maps an outer key to a group map. getGroupMap creates entries on demand, so a caller can
     * fill the returned map and the entries persist here.
     */
    private Map<String, Map<String, List<GroupItem>>> pageCacheMap;

    private Map<String, Integer> countMap;

    // org id -> page id -> channels of that page
    private SparseArray<SparseArray<ArrayList<Channel>>> pageCache;
    /**
     * Pager positions held for callers. Unlike positionsByTag, these are never cleared by this
     * class.
     */
    private SparseIntArray pagerPositions;


    /**
     * Starts as an empty list, so getRecords returns non-null until a caller passes null to
     * setRecords.
     */
    private List<SearchRecord> records;

    private SeriesRef searchResult;

    /**
     * Created and registered in onCreate and unregistered in onDestroy. This is the only way
     * request broadcasts reach this fragment.
     */
    private DataRequestReceiver receiver;

    /**
     * Filled by loadBookSets on an executor thread. handleBookSetRequest reads it to decide
     * whether the cached list can answer a request.
     */
    private ArrayList<Channel> firstPages;

    /**
     * SparseIntArray positions kept per caller-chosen tag. Created in onCreate, so putPositions
     * and getPositions need onCreate to have run first.
     */
    private HashMap<String, SparseIntArray> positionsByTag;

    /**
     * Creates the four collections that clearCaches and the map getters expect. pageCache and
     * positionsByTag are created later, in onCreate.
     */
    public BookshelfDataFragment() {
        records = new ArrayList<>();
        pageCacheMap = new HashMap<>();
        countMap = new HashMap<>();
        flagMap = new HashMap<>();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCache = new SparseArray<>();
        positionsByTag = new HashMap<>();
        // Retaining the instance keeps every cached field across configuration changes. Because
        // onCreate does not run again for a retained fragment, the receiver is registered only
        // once.
        setRetainInstance(true);
        registerDataReceiver();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so requests stop arriving once the fragment is
        // gone.
        BroadcastSender.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setSearchResult(SeriesRef searchResult) {
        this.searchResult = searchResult;
    }

    public SeriesRef getSearchResult() {
        return searchResult;
    }

    public void setBookItems(ArrayList<Book> bookItems) {
        this.bookItems = bookItems;
    }

    public ArrayList<Book> getBookItems() {
        return bookItems;
    }

    public void setServiceItems(ArrayList<Book> serviceItems) {
        this.serviceItems = serviceItems;
    }

    public ArrayList<Book> getServiceItems() {
        return serviceItems;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public Bitmap getBackground() {
        return background;
    }

    public void clearBackground() {
        background = null;
    }

    public void setPagerPositions(SparseIntArray pagerPositions) {
        this.pagerPositions = pagerPositions;
    }

    public SparseIntArray getPagerPositions() {
        return pagerPositions;
    }

    public ArrayList<Channel> getPageList(int channelId, int orgId) {
        // Locks on pageCache because loadPages writes it from an executor thread. Returns null
        // when either the org or the channel has no entry.
        synchronized (pageCache) {
            SparseArray<ArrayList<Channel>> pagers = pageCache.get(orgId);
            return pagers == null ? null : pagers.get(channelId);
        }
    }

    public void putPositions(String key, SparseIntArray positions) {
        positionsByTag.put(key, positions);
    }

    public SparseIntArray getPositions(String key) {
        return positionsByTag.get(key);
    }

    /**
     * Copies each field to a local before the null check, since the setters accept null. The maps
     * are emptied in place, so callers that hold a reference see them empty. pageCache,
     * positionsByTag and the other fields are left untouched.
     */
    public void clearCaches() {
        Map<String, Map<String, List<GroupItem>>> pageCacheMap = this.pageCacheMap;
        if (pageCacheMap != null) {
            pageCacheMap.clear();
        }
        Map<String, Integer> countMap = this.countMap;
        if (countMap != null) {
            countMap.clear();
        }
        Map<String, Boolean> flagMap = this.flagMap;
        if (flagMap != null) {
            flagMap.clear();
        }
    }

    public BookDetail getDetail() {
        return channel;
    }

    public void saveDetail(BookDetail channel) {
        this.channel = channel;
    }

    public ArrayList<Channel> getFirstPages() {
        return firstPages;
    }

    public BookSetCache getBookSetCache() {
        return bookSetCache;
    }

    public void setBookSetCache(BookSetCache bookSetCache) {
        this.bookSetCache = bookSetCache;
    }

    public void setRecCache(RecCache recCache) {
        this.recCache = recCache;
    }

    public RecCache getRecCache() {
        return recCache;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setCategoryCache(CategoryCache categoryCache) {
        this.categoryCache = categoryCache;
    }

    public CategoryCache getCategoryCache() {
        return categoryCache;
    }

    public void setPages(List<Channel> pages) {
        this.pages = pages;
    }

    public List<Channel> getPages() {
        return pages;
    }

    public void setRecItems(List<GroupItem> recItems) {
        this.recItems = recItems;
    }

    public List<GroupItem> getRecItems() {
        return recItems;
    }

    public void setFlagMap(Map<String, Boolean> flagMap) {
        this.flagMap = flagMap;
    }

    public Map<String, Boolean> getFlagMap() {
        // Lazily replaces a null set through setFlagMap, so callers always get a usable map.
        if (flagMap == null) {
            flagMap = new HashMap<>();
        }
        return flagMap;
    }

    public void putGroupMap(Map<String, List<GroupItem>> map, String key) {
        // Replaces any group map stored under the same key.
        pageCacheMap.put(key, map);
    }

    public Map<String, List<GroupItem>> getGroupMap(String key) {
        Map<String, List<GroupItem>> map = pageCacheMap.get(key);
        if (map == null) {
            map = new HashMap<>();
            pageCacheMap.put(key, map);
        }
        return map;
    }

    public void setCountMap(Map<String, Integer> countMap) {
        this.countMap = countMap;
    }

    public Map<String, Integer> getCountMap() {
        // Same lazy recreation as getFlagMap, so a null passed to setCountMap never reaches
        // callers.
        if (countMap == null) {
            countMap = new HashMap<>();
        }
        return countMap;
    }

    public void setRecords(List<SearchRecord> records) {
        this.records = records;
    }

    public List<SearchRecord> getRecords() {
        return records;
    }

    private void registerDataReceiver() {
        // Subscribes to all ten request actions. Each one is routed by the switch in
        // DataRequestReceiver.onReceive.
        IntentFilter filter = new IntentFilter();
        receiver = new DataRequestReceiver();
        filter.addAction("get_book_set_data");
        filter.addAction("get_rec_data");
        filter.addAction("get_category_data");
        filter.addAction("get_service_data");
        filter.addAction("BS_GET_DATA");
        filter.addAction("BS_SERIES_GET_DATA");
        filter.addAction("per_get_purchase");
        filter.addAction("per_get_msg");
        filter.addAction("search_get_keyword");
        filter.addAction("search_get_record");
        BroadcastSender.registerReceiver(receiver, filter);
    }

    /**
     * Sorts newest first. For timestamps 100 and 200, Long.compare(200, 100) is 1, so the item
     * stamped 200 comes first.
     */
    private static int compareTimeDesc(ContentProgress o1, ContentProgress o2) {
        return Long.compare(o2.timestamp, o1.timestamp);
    }

    /**
     * Runs on the executor. The channelId passed in is the signed-in member's id, as set up by
     * handleBookSetUpdate.
     */
    private static void loadBookSetData(int channelId, boolean isUpdate) {
        AppSession s1 = AppDatabase.getInstance().getSession();
        ReaderSession s2 = ReaderDatabase.getInstance().getSession();
        try {
            Pair<ArrayList<ContentProgress>, ArrayList<Book>> result = BookShelfManager.getInstance().loadShelfContent(s1, s2, channelId);
            ArrayList<ContentProgress> progresses = result.first;
            // A null progress list is not sorted and is posted as null.
            if (progresses != null) {
                Collections.sort(progresses, BookshelfDataFragment::compareTimeDesc);
            }
            // Answers through EventBus rather than a broadcast. The event carries the update flag,
            // the sorted progress list and the book list from the same query.
            EventBus.getDefault().post(new ReturnDataEvent(isUpdate, progresses, result.second));
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            // Runs in finally, so both databases are released even when the query or the post
            // throws.
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    /**
     * Looks up the purchased book ids first, then passes them along with payStatus to the series
     * query. The result is posted as a ReturnSeriesEvent.
     */
    private static void loadPageData(int seriesId, boolean payStatus) {
        AppSession s1 = AppDatabase.getInstance().getSession();
        ReaderSession s2 = ReaderDatabase.getInstance().getSession();
        try {
            ArrayList<String> bookIds = BuyRecordDao.getInstance().queryPurchasedBookIds(s1);
            Series series = ContentDao.getInstance().querySeries(s1, s2, seriesId, true, payStatus, bookIds, true, -1);
            EventBus.getDefault().post(new ReturnSeriesEvent(series));
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private void loadSearchKeywords() {
        AppSession s = AppDatabase.getInstance().getSession();
        try {
            // Broadcasts the keywords from the executor thread. Failures are only logged, so no
            // reply is sent when the query throws.
            ArrayList<String> keywords = ContentDao.getInstance().querySearchKeywords(s);
            sendSearchKeywords(keywords);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private void loadMessages(int appId, int orgId, boolean whetherScrollRv) {
        AppSession s1 = AppDatabase.getInstance().getSession();
        ReaderSession s2 = ReaderDatabase.getInstance().getSession();
        try {
            Log.e("消息激活"," 从数据库获取Message  ");
            // The app and org ids were read from the app config on the receiver's thread before
            // this task was scheduled.
            ArrayList<ShelfItem> messages = ContentDao.getInstance().queryMessages(s1, s2, appId, orgId);
            sendMessages(messages, whetherScrollRv);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private void loadPurchases(boolean whetherScrollRv) {
        AppSession s1 = AppDatabase.getInstance().getSession();
        ReaderSession s2 = ReaderDatabase.getInstance().getSession();
        try {
            // The query result is broadcast directly. The scroll flag from the request travels
            // with it.
            ArrayList<Purchase> purchases = BuyRecordDao.getInstance().queryBuyRecords(s1, s2);
            sendPurchases(purchases, whetherScrollRv);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private void loadSearchRecords() {
        AppSession s = AppDatabase.getInstance().getSession();
        try {
            ArrayList<String> records = ContentDao.getInstance().querySearchRecords(s);
            sendSearchRecords(records);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private void loadBookSets(boolean whetherClearPagerPosition, boolean whetherScrollRv) {
        AppSession s1 = AppDatabase.getInstance().getSession();
        ReaderSession s2 = ReaderDatabase.getInstance().getSession();
        try {
            // Stores the channel list in firstPages before broadcasting, because the reply carries
            // only flags and receivers rely on the stored list. The 5 is passed as given.
            firstPages = ContentDao.getInstance().queryDefaultChannels(s1, s2, 5);
            sendBookSets(whetherClearPagerPosition, whetherScrollRv);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private void loadCategories(boolean whetherScrollRv) {
        AppSession s = AppDatabase.getInstance().getSession();
        try {
            // Like firstPages, the categories list is kept in this field, and the reply only
            // signals that it is ready.
            categories = ContentDao.getInstance().queryCategories(s, -1);
            sendCategories(whetherScrollRv);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private void loadPages(int pageId, int appId, int orgId, boolean orgPage, boolean whetherClearPagerPosition, boolean whetherScrollRv, String pageDataPageVolleyTag) {
        AppSession s1 = AppDatabase.getInstance().getSession();
        ReaderSession s2 = ReaderDatabase.getInstance().getSession();
        try {
            // Relies on handlePageRequest having created pageCache's entry for orgId before
            // scheduling this task; otherwise the get below would find nothing to put into.
            ArrayList<Channel> orgPages = ContentDao.getInstance().queryChannels(s1, s2, pageId, appId, orgId, orgPage);
            synchronized (pageCache) {
                // Replaces any earlier list for this page under the lock, so readers never see a
                // half-updated cache.
                pageCache.get(orgId).put(pageId, orgPages);
            }
            sendPages(whetherClearPagerPosition, whetherScrollRv, pageDataPageVolleyTag);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private void loadServices(boolean whetherScrollRv) {
        AppSession s = AppDatabase.getInstance().getSession();
        try {
            // With no app config, nothing is queried or broadcast, but the session is still
            // released in finally.
            if (BaseApplication.instance.appConfig != null) {
                ArrayList<ArrayList<ResourceInfo>> res = ContentDao.getInstance().queryServices(s, BaseApplication.instance.appConfig.appId);
                sendServices(res, whetherScrollRv);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private void dispatchMessageRequest(Intent intent) {
        // The ids are read here, on the receiver's thread, and captured by the lambda. With no app
        // config, the request is dropped.
        if (BaseApplication.instance.appConfig != null) {
            int appId = BaseApplication.instance.appConfig.appId;
            int orgId = BaseApplication.instance.appConfig.companyId;
            boolean whetherScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
            BaseApplication.instance.executor.execute(() -> loadMessages(appId, orgId, whetherScrollRv));
        }
    }

    private void dispatchPurchaseRequest(Intent intent) {
        boolean whetherScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
        BaseApplication.instance.executor.execute(() -> loadPurchases(whetherScrollRv));
    }

    private void dispatchRecordRequest() {
        BaseApplication.instance.executor.execute(this::loadSearchRecords);
    }

    private void handleBookSetRequest(Intent intent) {
        boolean whetherGetDbData = intent.getBooleanExtra("WHETHER_GET_DB_DATA", true);
        boolean whetherClearPagerPosition = intent.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false);
        boolean whetherScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);

        // WHETHER_GET_DB_DATA defaults to true, so a reload happens unless the sender passes
        // false. Even then, a null or empty firstPages forces a query.
        if (!whetherGetDbData && firstPages != null && !firstPages.isEmpty()) {
            sendBookSets(whetherClearPagerPosition, whetherScrollRv);
        } else {
            BaseApplication.instance.executor.execute(() -> loadBookSets(whetherClearPagerPosition, whetherScrollRv));
        }
    }

    private void handleCategoryRequest(Intent intent) {
        boolean whetherGetDbData = intent.getBooleanExtra("WHETHER_GET_DB_DATA", true);
        boolean whetherScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);

        // Same rule as book sets: the cached categories answer only when the sender passes false
        // and the list is non-empty.
        if (!whetherGetDbData && categories != null && !categories.isEmpty()) {
            sendCategories(whetherScrollRv);
        } else {
            BaseApplication.instance.executor.execute(() -> loadCategories(whetherScrollRv));
        }
    }

    private void handlePageRequest(Intent intent) {
        boolean whetherGetDbData = intent.getBooleanExtra("WHETHER_GET_DB_DATA", true);
        boolean whetherClearPagerPosition = intent.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false);
        boolean whetherScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
        String pageDataPageVolleyTag = intent.getStringExtra("PAGE_DATA_PAGE_VOLLEY_TAG");


        // Missing extras fall back to -1. For pageId, -1 later blocks the query; for orgId, -1 is
        // still used as a cache key.
        int pageId = intent.getIntExtra("PAGE_DATA_ID", -1);
        int appId = intent.getIntExtra("CHANNEL_APP_ID", -1);
        int orgId = intent.getIntExtra("CHANNEL_ORG_ID", -1);
        boolean orgPage = intent.getBooleanExtra("CHANNEL_ORG_PAGE", false);

        ArrayList<Channel> pagePages;
        // Creates the inner array for orgId under the lock, before loadPages is scheduled, so the
        // put in loadPages has a target.
        synchronized (pageCache) {
            SparseArray<ArrayList<Channel>> pages = pageCache.get(orgId);
            if (pages == null) {
                pages = new SparseArray<>();
                pageCache.put(orgId, pages);
            }
            pagePages = pages.get(pageId);
        }

        // Example: with WHETHER_GET_DB_DATA absent and a cached page list present, the condition
        // is true and the page is queried again. When pageId is -1 in that case, no reply is sent
        // at all.
        if (whetherGetDbData || pagePages == null || pagePages.isEmpty()) {
            if (pageId != -1) {
                BaseApplication.instance.executor.execute(() -> loadPages(
                        pageId, appId, orgId, orgPage, whetherClearPagerPosition, whetherScrollRv, pageDataPageVolleyTag));
            }
        } else {
            // Answers from cache only when the sender passed false and the cached list is
            // non-empty.
            sendPages(whetherClearPagerPosition, whetherScrollRv, pageDataPageVolleyTag);
        }
    }

    private void handleServiceRequest(Intent intent) {
        boolean whetherScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
        BaseApplication.instance.executor.execute(() -> loadServices(whetherScrollRv));
    }

    private void sendSearchKeywords(ArrayList<String> keywords) {
        Intent i = new Intent("search_return_keyword");
        i.putExtra("KEY_DATA_FRAG_DATA", keywords);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendMessages(ArrayList<ShelfItem> messages, boolean whetherScrollRv) {
        Intent i = new Intent("per_return_msg");
        i.putExtra("KEY_DATA_FRAG_DATA", messages);
        i.putExtra("WHETHER_SCROLL_RV", whetherScrollRv);
        BroadcastSender.sendBroadcast(i);
    }

    /**
     * The reply carries only the two flags. The channel list itself stays in firstPages and is
     * read through getFirstPages.
     */
    private void sendBookSets(boolean whetherClearPagerPosition, boolean whetherScrollRv) {
        Intent i = new Intent("return_book_set_data");
        i.putExtra("WHETHER_CLEAR_PAGER_POSITION", whetherClearPagerPosition);
        i.putExtra("WHETHER_SCROLL_RV", whetherScrollRv);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendCategories(boolean whetherScrollRv) {
        Intent i = new Intent("return_category_data");
        i.putExtra("WHETHER_SCROLL_RV", whetherScrollRv);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendPages(boolean whetherClearPagerPosition, boolean whetherScrollRv, String pageDataPageVolleyTag) {
        // The tag is appended to the action, so only receivers registered for that suffix get the
        // reply. A null tag is appended as the text null.
        Intent i = new Intent("return_page_data" + pageDataPageVolleyTag);
        i.putExtra("WHETHER_SCROLL_RV", whetherScrollRv);
        i.putExtra("WHETHER_CLEAR_PAGER_POSITION", whetherClearPagerPosition);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendPurchases(ArrayList<Purchase> purchases, boolean whetherScrollRv) {
        Intent i = new Intent("per_return_purchase");
        i.putExtra("KEY_DATA_FRAG_DATA", purchases);
        i.putExtra("WHETHER_SCROLL_RV", whetherScrollRv);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendSearchRecords(ArrayList<String> records) {
        Intent i = new Intent("search_return_record");
        i.putExtra("KEY_DATA_FRAG_DATA", records);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendServices(ArrayList<ArrayList<ResourceInfo>> res, boolean whetherScrollRv) {
        Intent i = new Intent("return_service_data");
        i.putExtra("KEY_DATA_FRAG_DATA", res);
        i.putExtra("WHETHER_SCROLL_RV", whetherScrollRv);
        BroadcastSender.sendBroadcast(i);
    }

    private void handleBookSetUpdate(boolean isUpdate) {
        // The shelf is the signed-in member's (BookShelfManager.loadShelfContent's memberId).
        if (BaseApplication.instance.getMember() != null) {
            int channelId = BaseApplication.instance.getMember().id;
            BaseApplication.instance.executor.execute(() -> loadBookSetData(channelId, isUpdate));
        }
    }

    private void loadSeriesPurchase(int seriesId, boolean payStatus) {
        BaseApplication.instance.executor.execute(() -> loadPageData(seriesId, payStatus));
    }

    private void handleBookSetUpdateIntent(Intent intent) {
        boolean bsUpdateFlag = intent.getBooleanExtra("KEY_BS_UPDATE_FLAG", false);
        handleBookSetUpdate(bsUpdateFlag);
    }

    private void handleSeriesIntent(Intent intent) {
        int seriesId = intent.getIntExtra("KEY_BOOKSHELF_SERIES_ID", -1);
        boolean isAll = intent.getBooleanExtra("KEY_BOOKSHELF_SERIES_PAY_STATUS", false);
        // A missing series id (-1) means no query and no event.
        if (seriesId != -1) loadSeriesPurchase(seriesId, isAll);
    }

    private void handleKeywordRequest() {
        BaseApplication.instance.executor.execute(this::loadSearchKeywords);
    }

    class DataRequestReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored, and actions not listed below fall through
            // to the default case.
            if (action == null) return;

            switch (action) {
                case "BS_GET_DATA":
                    handleBookSetUpdateIntent(intent);
                    break;
                case "BS_SERIES_GET_DATA":
                    handleSeriesIntent(intent);
                    break;
                case "search_get_keyword":
                    handleKeywordRequest();
                    break;
                case "search_get_record":
                    dispatchRecordRequest();
                    break;
                case "per_get_msg":
                    dispatchMessageRequest(intent);
                    break;
                case "per_get_purchase":
                    dispatchPurchaseRequest(intent);
                    break;
                case "get_book_set_data":
                    handleBookSetRequest(intent);
                    break;
                case "get_category_data":
                    handleCategoryRequest(intent);
                    break;
                // Rec data requests go to the page handler, which answers with a tagged
                // return_page_data broadcast.
                case "get_rec_data":
                    handlePageRequest(intent);
                    break;
                case "get_service_data":
                    handleServiceRequest(intent);
                    break;
                default:
                    break;
            }
        }
    }
}
