package app.parse;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import baby.BabyInfo;
import baby.BabyRecord;

import bus.EventDispatcher;

import callback.Callback;

import collection.CollectionCount;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppConfig;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.BookInfo;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.dict.main.data.bean.DictBook;
import com.bravano.vvportal.recharge.RechargeCoinsEvent;

import app.bookmanager.AppAdDao;
import app.bookmanager.AppDao;
import app.bookmanager.BabyInfoDao;
import app.bookmanager.BuyRecordDao;
import app.bookmanager.DataManager;
import app.bookmanager.GrowthRecordDao;
import app.bookmanager.MenuListDao;
import app.bookmanager.RelWebUrlSeriesDao;
import app.bookmanager.SearchComponentDao;
import app.bookmanager.SearchComponentFieldDao;
import app.bookmanager.SearchComponentScopeDao;
import app.bookmanager.SeriesChannelNameDao;
import dao.SeriesDao;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import event.ChannelEvent;
import event.PageListEvent;
import event.SearchEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import json.GsonUtil;

import app.log.AppLogger;

import menu.LessonItem;

import app.bookmeta.Channel;
import app.bookmeta.ContentItem;
import app.bookmeta.Member;
import app.bookmeta.OrderInfo;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Series;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.GroupItem;
import page.PageInfo;

import prefs.AdPreferences;
import app.prefs.AppPreferences;
import app.prefs.CacheWriter;

import app.store.PageApiStore;
import app.store.PageInfoStore;

import text.TextUtil;

import app.bookview.AppInitializer;
import app.bookview.AppTypes;
import app.bookview.TypeChecks;

import app.worker.BookItemLoader;
import app.worker.ThirdPartyLogin;

public final class ResponseParser {
    /**
     * This is the shared entry point for parsing responses. Besides parsing, it records the server
     * time and its offset from every response that carries a non-zero "time".
     */
    static JSONObject parseJsonObject(String response) throws JSONException {
        return parseJsonWithTime(response, true);
    }

    /**
     * Both success and failure are reported through a PageListEvent. An exception is only logged
     * and posts no event, and the session is closed in every case.
     */
    private static void handlePageInfoResponse(String response, int requestId, String requestKey, Callback callback) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            JSONObject result = parseJsonObject(response);
            int statusCode = checkStatusCode(result, appSession);
            int index = 0;
            if (statusCode == 1) {
                List pageInfoList = new ArrayList<>();
                JSONArray pageArray = result.optJSONArray("pageInfo");
                if (pageArray != null) {
                    int length = pageArray.length();
                    if (length > 0) {
                        for (; index < length; index++) {
                            JSONObject pageObject = pageArray.optJSONObject(index);
                            int pageId = pageObject.optInt("page_id");
                            String pageName = pageObject.optString("page_name");
                            String pageNameEn = pageObject.optString("page_name_en");
                            int pageOrder = pageObject.optInt("page_order");
                            int pageDisplay = pageObject.optInt("page_display");
                            int pageType = pageObject.optInt("page_type");
                            int companyId = pageObject.optInt("company_id");
                            int libraryId = pageObject.optInt("library_id");
                            pageInfoList.add(new PageInfo(pageId, pageName, pageNameEn, pageOrder, pageDisplay, pageType,
                                    companyId, libraryId));
                        }
                    }
                }
                // The list is sorted by PageInfo's natural order before it is stored and posted,
                // so both see the same order.
                Collections.sort(pageInfoList);
                PageInfoStore.getInstance().savePageInfo(requestId, requestKey, pageInfoList);
                EventDispatcher.getDefault().post(new PageListEvent(true, pageInfoList));
            } else {
                EventDispatcher.getDefault().post(new PageListEvent(false));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    public static DictBook parseDictBook(Pair<String, Map<String, String>> request) {
        try {
            // decryptResponse takes the params first and the url second, which is the reverse of
            // the Pair's order.
            String response = decryptResponse(request.second, request.first);
            // A status of 1 means success for every response handled in this class.
            if (getStatusCode(parseJsonObject(response)) == 1) {
                return GsonUtil.fromJson(response, DictBook.class);
            }
        } catch (IOException | JSONException e) {
            AppLogger.logException(e);
        }
        return null;
    }

    /**
     * A null or empty array gives an empty list. Books for which parseNews returns null are
     * dropped, and an element that is not an object throws JSONException.
     */
    private static ArrayList parseBookList(AppSession appSession, ReaderSession readerSession, JSONArray bookArray) throws JSONException {
        ArrayList<BookInfo> bookList = new ArrayList<>();
        if (bookArray != null) {
            int bookCount = bookArray.length();
            if (bookCount != 0) {
                for (int bookPosition = 0; bookPosition < bookCount; bookPosition++) {
                    JSONObject bookObj = bookArray.getJSONObject(bookPosition);
                    if (bookObj != null) {
                        BookInfo book = parseNews(appSession, bookObj);
                        if (book != null) {
                            bookList.add(book);
                        }
                    }
                }
            }
        }
        return bookList;
    }

    private static void applySeriesPurchase(JSONObject result, ContentItem contentItem) {
        int isExist = result.optInt("is_exist_buy_series");
        // Unlocks only when the item is of type 1 and "is_exist_buy_series" is 2. A missing field
        // reads as 0 and leaves the item locked.
        if (contentItem != null && TypeChecks.isType1(contentItem.category) && isExist == 2) {
            contentItem.setUnlocked(true);
        }
    }

    /**
     * Every response parsed through here updates the stored server time as a side effect, so the
     * order of parsing decides which "time" value is kept. Only parseJsonObject passes saveOffset
     * as true; the request helpers pass false, so they refresh the server time but leave the saved
     * offset alone.
     */
    private static JSONObject parseJsonWithTime(String response, boolean saveOffset) throws JSONException {
        String content = passThrough(response);
        JSONObject result = new JSONObject(content);
        syncServerTime(result, saveOffset);
        return result;
    }

    private static void noOpInit() {
    }

    public static String requestString(String url, Map<String, String> params) throws IOException {
        return decryptResponse(params, url);
    }

    public static JSONObject requestJson(String url, Map<String, String> params) throws IOException, JSONException {
        return parseJsonWithTime(decryptResponse(params, url), false);
    }

    /**
     * Same rule as applySeriesPurchase, but without the null check or the category check; the
     * caller must pass a non-null item.
     */
    private static void markSeriesBought(ContentItem contentItem, int isExist) {
        if (isExist == 2) {
            contentItem.setUnlocked(true);
        }
    }

    private static String passThrough(String data) {
        return data;
    }

    /**
     * The page time is saved before the channels are parsed. A later exception is only logged, so
     * the time stays recorded and no ChannelEvent is posted.
     */
    private static void loadChannelPage(String responseString, int companyId, int libraryId, int pageId, String pageName, int bookKind, Callback callback) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            JSONObject parseJson = parseJsonObject(responseString);
            int getStatusCode = checkStatusCode(parseJson, appSession);
            if (getStatusCode == 1) {
                PageApiStore.getInstance().saveTime(companyId, libraryId, pageId, pageName, bookKind);
                JSONArray baseInfo = parseJson.optJSONArray("baseInfo");
                String themeColor = "";
                if (baseInfo != null) {
                    for (int n = 0; n < baseInfo.length(); ++n) {
                        JSONObject baseInfoItem = baseInfo.optJSONObject(n);
                        if (baseInfoItem == null) {
                            continue;
                        }
                        // Each non-null baseInfo item overwrites the colour, so the last one wins,
                        // even when its "theme_color" is empty.
                        themeColor = baseInfoItem.optString("theme_color");
                    }
                }
                parseChannelArray(appSession, readerSession, parseJson.optJSONArray("channel"), companyId, 1573440322, true, pageId, pageName, themeColor, -1);
                // "book_kind" falls back to -1 when absent.
                parseBookTrial(parseJson, pageId, themeColor, parseJson.optInt("book_kind", -1));
                ChannelEvent channelEvent = new ChannelEvent(true, getStatusCode);
                EventDispatcher.getDefault().post(channelEvent);
            } else {
                EventDispatcher.getDefault().post(new ChannelEvent(false, getStatusCode));
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        } finally {
            AppDatabase.getInstance().closeSession();
            ReaderDatabase.getInstance().closeSession();
        }
    }

    /**
     * request.first is parsed directly without decryptResponse. Only JSONException is caught, and
     * null means failure, no "collectionCntInfo" or no "list".
     */
    public static CollectionCount parseCollectionCount(Pair<String, Map<String, String>> request, int bookId, int companyId) {
        try {
            JSONObject result = parseJsonObject(request.first);
            if (getStatusCode(result) == 1) {
                JSONObject countInfo = result.optJSONObject("collectionCntInfo");
                if (countInfo != null) {
                    // For example "…/{w or c}?os={ios:1 a:2}" becomes "…/c?os=2" for cUrl and
                    // "…/w?os=2" for wUrl. A missing url leaves both empty.
                    String url = countInfo.optString("url", "").replace("{app_id}", String.valueOf(1573440322))
                            .replace("{ios:1 a:2}", "2");
                    String cUrl = url.replace("{w or c}", "c");
                    String wUrl = url.replace("{w or c}", "w");
                    JSONObject countList = countInfo.optJSONObject("list");
                    if (countList != null) {
                        int cardCount = countList.optInt("card");
                        int testCount = countList.optInt("test");
                        int wrongTestCount = countList.optInt("wrongTest");
                        return new CollectionCount(bookId, companyId, cardCount, testCount, wrongTestCount, cUrl, wUrl);
                    }
                }
            }
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
        return null;
    }

    /**
     * Returns null when the status is not 1, when "org" is absent, or on any exception; exceptions
     * are logged.
     */
    public static List<OrgBean> parseOrgList(Pair<String, Map<String, String>> request) {
        try {
            JSONObject resultObj = parseJsonObject(decryptResponse(request.second, request.first));
            if (getStatusCode(resultObj) == 1) {
                JSONArray jsonArray = resultObj.optJSONArray("org");
                if (jsonArray != null) {
                    return (List) GsonUtil.fromJsonByType(jsonArray.toString(), GsonUtil.listTypeOf(OrgBean.class));
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;
    }

    private static boolean hasAnyFlag(boolean hasSeries, ContentItem contentItem) {
        return hasSeries || contentItem != null;
    }

    /**
     * Always returns three entries in the order url, name, duration. All three are null without
     * "bgm", and the url alone is null when "bgm" has no "url" object.
     */
    private static String[] parseBackgroundMusic(JSONObject result) {
        String proxyUrl = null;
        String musicName = null;
        String musicDuration = null;

        JSONObject musicObject = result.optJSONObject("bgm");
        if (musicObject != null) {
            JSONObject proxyObject = musicObject.optJSONObject("url");
            musicName = musicObject.optString("name");
            musicDuration = musicObject.optString("play_time");
            if (proxyObject != null) {
                proxyUrl = proxyObject.optString("audio_file_url");
            }
        }

        return new String[]{proxyUrl, musicName, musicDuration};
    }

    private static void noOpStart() {
    }

    public static JSONObject requestJsonObject(String url, Map<String, String> params) throws IOException, JSONException {
        return parseJsonWithTime(decryptResponse(params, url), false);
    }

    public static Pair<Integer, List<Channel>> parsePageChannels(AppSession appSession, ReaderSession readerSession, String response,
            int requestType, int companyId, int libraryId, int pageId, String pageName, int bookKind) throws JSONException {
        return parsePageChannelResponse(appSession, readerSession, response, requestType, companyId, libraryId, pageId, pageName,
                false, bookKind);
    }

    /**
     * bookIds is rebuilt from books only when it is empty. tags are then derived from bookIds, so
     * an empty series leaves tags unchanged.
     */
    private static void resolveKeywords(Series series) {
        if (TextUtils.isEmpty(series.bookIds) && !series.books.isEmpty()) {
            series.bookIds = joinBookIds(series.books);
        }

        if (!TextUtils.isEmpty(series.bookIds)) {
            series.tags = BuyRecordDao.getInstance().splitIds(series.bookIds);
        }
    }

    /**
     * Highlighting is done on the raw title and subtitle. Each key is normalized before it becomes
     * a pattern, but the text it is matched against is not. The results go into highlightTitle and
     * highlightSubtitle; title and subtitle themselves stay unchanged.
     */
    private static void highlightKeyword(GroupItem gi, String keyword, int highlightColor) {
        SpannableStringBuilder spTitle = new SpannableStringBuilder(gi.title);
        SpannableStringBuilder spSubtitle = new SpannableStringBuilder(gi.subtitle);
        // A bare "*" keyword colours the whole title and subtitle instead of going through the
        // regex path.
        if (keyword.equals("*")) {
            int length = gi.title.length();
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(highlightColor);
            spTitle.setSpan(foregroundColorSpan1, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            length = gi.subtitle.length();
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(highlightColor);
            spSubtitle.setSpan(foregroundColorSpan2, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Splitting on a single space means runs of spaces produce empty keys. An empty
            // pattern matches at every position with zero width, so it adds only empty spans.
            String[] keywords = keyword.split(" ");
            for (String key : keywords) {
                String normalizedKey = TextUtil.normalize(key);

                // Wildcards in the keyword are turned into their regular expression form
                if (normalizedKey.contains("*")) {
                    // For example "ab*c" becomes "ab.*c" and "a?c" becomes "a.?c". "*" is
                    // rewritten first, and that inserts no "?", so the second replacement never
                    // touches the first one's output.
                    normalizedKey = normalizedKey.replace("*", ".*");
                }

                if (normalizedKey.contains("?")) {
                    normalizedKey = normalizedKey.replace("?", ".?");
                }

                // Other regex metacharacters in the key reach Pattern.compile unchanged. A key
                // that is not a valid pattern throws PatternSyntaxException, and that ends the
                // loop for every later key.
                Pattern pattern = Pattern.compile(normalizedKey, Pattern.CASE_INSENSITIVE);

                Matcher titleMatcher = pattern.matcher(gi.title);
                Matcher subtitleMatcher = pattern.matcher(gi.subtitle);

                while (titleMatcher.find()) {
                    int start = titleMatcher.start();
                    int end = titleMatcher.end();
                    spTitle.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                while (subtitleMatcher.find()) {
                    int start = subtitleMatcher.start();
                    int end = subtitleMatcher.end();
                    spSubtitle.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        gi.highlightTitle = spTitle;
        gi.highlightSubtitle = spSubtitle;
    }

    /**
     * Unlike the other handlers, an exception here still posts a failed SearchEvent with status 0,
     * so listeners always get an answer.
     */
    private static void handleSearchResponse(String response, int libraryId, String keyword, String searchType, String requestTag,
            String pageTag, Callback callback) {
        // The colour is read before the session is opened, so a resource failure here leaves no
        // session to close.
        int highlightColor = BaseApplication.instance.getResources().getColor(R.color.search_list_highlight);
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            JSONObject result = parseJsonObject(response);
            int statusCode = checkStatusCode(result, appSession);
            if (statusCode == 1) {
                JSONArray searchArray = result.optJSONArray("searchResult");
                int totalPage = result.optInt("totalPage");
                List<GroupItem> items = parseBookItems(searchArray, 0, libraryId, keyword, true, searchType, highlightColor);
                SearchEvent searchEvent = new SearchEvent(true, statusCode, requestTag, searchType);
                searchEvent.results = items;
                searchEvent.totalPage = totalPage;
                searchEvent.tag = pageTag;
                EventDispatcher.getDefault().post(searchEvent);
            } else {
                EventDispatcher.getDefault().post(new SearchEvent(false, statusCode, requestTag, searchType));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            EventDispatcher.getDefault().post(new SearchEvent(false, 0, requestTag, searchType));
        } finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    /**
     * The bean is returned in every case. Data is persisted only when the response succeeds and
     * also names an app type, a subtype where that type needs one, and a non-empty library name.
     * Otherwise status is overwritten with Integer.MIN_VALUE.
     */
    public static AppInfoRespBean parseAppInfo(AppSession appSession, String url, Map<String, String> params) throws IOException, JSONException {
        AppInfoRespBean bean = parseAppInfoResp(decryptResponse(params, url));
        handleResponseTime(bean);
        handleResponseError(bean);
        if (bean.isSuccess()) {
            // The value is in seconds, for example 1,700,000,000,123 ms is stored as
            // 1,700,000,000.
            AppPreferences.setAppInfoTime(System.currentTimeMillis() / 1000L);
            int appType = bean.appType;
            if (appType != -1 && (!AppTypes.needsSubType(appType) || bean.subType != -1) && !TextUtils.isEmpty(bean.appLib.name)) {
                fillDefaultTitle(bean);
                applyAppSwitches(bean);
                // The type is resolved before saveAppData, so the database stores the resolved
                // type. subType is reset only after that save, so the database keeps the server
                // subType while preferences and AppConfig get -1 when the resolved type does not
                // need one.
                bean.appType = AppInitializer.resolveAppType(bean.appType, bean.subType);
                saveAppData(appSession, bean);
                if (!AppTypes.needsSubType(bean.appType)) {
                    bean.subType = -1;
                }
                AppPreferences.saveAppInfo(bean);
                AppConfig.update(bean);
                CacheWriter.write(getCacheType(bean), bean.cacheData);
                AppAdDao.getInstance().save(appSession, bean.adList);
                AdPreferences.setAdType(bean.adSetting.adType);
                AdPreferences.setAdId(bean.adSetting.adId);
                AdPreferences.setAdUrl(bean.adSetting.adUrl);
                BaseApplication.instance.appSettings.setAds(bean.adList, bean.adSetting);
                prefetchAppInfo(bean.adList);
                MenuListDao.getInstance().save(appSession, bean.menuList);
                BaseApplication.instance.appSettings.setMenuList(bean.menuList);
                AppDao.getInstance().save(appSession, bean.appItems);
                BaseApplication.instance.appSettings.setAppItems(bean.appItems);
                BaseApplication.instance.appSettings.setAppFlags(bean.appFlags);
                SearchComponentDao.getInstance().save(appSession, bean.searchComponent);
                BaseApplication.instance.appSettings.setSearchComponent(bean.searchComponent);
                // A failure saving the search fields is only logged. This lets the scopes, extra
                // config and the force-logout check below still run.
                try {
                    SearchComponentFieldDao fieldDao = SearchComponentFieldDao.getInstance();
                    AppInfoRespBean.SearchComponent searchComponent = bean.searchComponent;
                    fieldDao.save(appSession, searchComponent.id, searchComponent.fields);
                } catch (Exception e) {
                    Log.e("\u89e3\u6790\u5f02\u5e38\u6570\u636e", "parseGetAppInfoResp: " + e);
                }
                BaseApplication.instance.appSettings.setSearchFields(bean.searchComponent.fields);
                SearchComponentScopeDao scopeDao = SearchComponentScopeDao.getInstance();
                AppInfoRespBean.SearchComponent searchComponent = bean.searchComponent;
                scopeDao.save(appSession, searchComponent.id, searchComponent.scopes);
                BaseApplication.instance.appSettings.setSearchScopes(bean.searchComponent.scopes);
                BaseApplication.instance.appSettings.setExtraConfig(bean.extraConfig);
                AppPreferences.onAppInfoSaved();
                checkForceLogout();
            } else {
                bean.status = Integer.MIN_VALUE;
            }
        }
        return bean;
    }

    /**
     * requestType -1 skips recording any request time. With isPageRequest the time is saved per
     * page, and only when pageId is not -1. Otherwise -2 updates the page request time for the
     * company and library, and any other value updates the time for that request type.
     */
    public static Pair<Integer, List<Channel>> parsePageChannelResponse(AppSession appSession, ReaderSession readerSession,
            String response, int requestType, int companyId, int libraryId, int pageId, String pageName,
            boolean isPageRequest, int bookKind) throws JSONException {
        JSONObject result = parseJsonObject(response);
        int statusCode = checkStatusCode(result, appSession);
        if (statusCode == 1) {
            if (requestType != -1) {
                if (isPageRequest) {
                    if (pageId != -1) {
                        PageApiStore.getInstance().saveTime(companyId, libraryId, pageId, pageName, requestType);
                    }
                } else if (requestType == -2) {
                    DataManager.getInstance().updatePageRequestTime(appSession, companyId, libraryId);
                } else {
                    DataManager.getInstance().updateRequestTime(appSession, requestType);
                }
            }
            parseSeriesInfo(result);
            JSONArray channelArray = result.optJSONArray("channel");
            String ownPageName = result.optString("page_name");
            String relPageName = result.optString("rel_page_name");
            // Libraries for which usesOwnPageName is true keep "page_name". All others store
            // "rel_page_name".
            SeriesChannelNameDao.savePageName(companyId, libraryId, !AppTypes.usesOwnPageName(libraryId) ? relPageName : ownPageName);
            ArrayList<Channel> channelList = parseChannelList(appSession, readerSession, channelArray, companyId, libraryId, pageId,
                    pageName, bookKind);
            return new Pair<>(statusCode, channelList);
        }
        // On failure the status is still returned, paired with a null channel list.
        return new Pair<>(statusCode, null);
    }

    /**
     * A null member is replaced by a placeholder guest whose time fields are all set to now.
     * Either way it becomes the current member and the org info is refreshed.
     */
    private static void saveDefaultUser(Member member) {
        if (member == null) {
            long time = System.currentTimeMillis();
            member = new Member(0, 2, 1, time, 0.0, "", "", "", "", "", "", "", 1, 1, time, 0, "", 0, 0L, 0L, "", time, "", "", null);
        }
        BaseApplication.instance.setMember(member);
        ThirdPartyLogin.handleOrgInfo(true);
    }

    /**
     * "id" is preferred. An absent "id", or an explicit -1, falls back to "lesson_id", which is 0
     * when absent too.
     */
    private static int getItemId(JSONObject result) {
        int id = result.optInt("id", -1);
        if (id == -1) {
            id = result.optInt("lesson_id");
        }
        return id;
    }

    private static void noOpStop() {
    }

    /**
     * Returns null unless the status is 1 and "info" is present. The first record after sorting is
     * taken as the latest, or null when there are no records. The record list is saved even when
     * it is empty.
     */
    public static BabyInfo parseBabyInfo(AppSession appSession, String url, Map<String, String> params) throws IOException, JSONException {
        JSONObject result = parseJsonObject(decryptResponse(params, url));
        int statusCode = getStatusCode(result);
        BabyRecord latestRecord = null;
        BabyInfo babyInfo = null;
        if (statusCode == 1) {
            JSONArray recordArray = result.optJSONArray("growth_record");
            JSONObject infoObject = result.optJSONObject("info");
            if (infoObject != null) {
                List recordList = parseBabyRecords(recordArray);
                if (!recordList.isEmpty()) {
                    Collections.sort(recordList);
                    latestRecord = (BabyRecord) recordList.get(0);
                }
                babyInfo = buildBabyInfo(infoObject, latestRecord);
                BabyInfoDao.getInstance().save(appSession, babyInfo);
                GrowthRecordDao.getInstance().saveAll(appSession, recordList);
            }
        }
        return babyInfo;
    }

    /**
     * The status code is returned whatever it is. Recharge data is parsed, and the coin event
     * posted, only on 1.
     */
    public static int requestRecharge(String url, Map<String, String> params) throws IOException, JSONException {
        JSONObject result = parseJsonObject(decryptResponse(params, url));
        int statusCode = getStatusCode(result);
        if (statusCode == 1) {
            parseRechargeInfo(result);
            EventDispatcher.getDefault().post(new RechargeCoinsEvent(true, null));
        }
        return statusCode;
    }

    private static void clearUserData(AppSession appSession) {
        // The stored member is read before clearMember runs. Reversing these two calls would
        // change which member saveDefaultUser receives.
        saveDefaultUser(DataManager.getInstance().getMember(appSession));
        DataManager.getInstance().clearMember(appSession);
        RelWebUrlSeriesDao.getInstance().clearSecondaryWebUrlSeries(appSession);
        BaseApplication.instance.cachedUserState = null;
    }

    /**
     * An empty or absent "lesson_name" falls back to "name".
     */
    private static String getLessonName(JSONObject result) {
        String name = result.optString("lesson_name");
        if (TextUtils.isEmpty(name)) {
            name = result.optString("name");
        }
        return name;
    }

    /**
     * Status 0 marks a failure that came from an exception rather than from the server.
     */
    private static void postSearchError(String requestTag, String searchType, Throwable e) {
        AppLogger.logException(e);
        EventDispatcher.getDefault().post(new SearchEvent(false, 0, requestTag, searchType));
    }

    /**
     * This method only records the request time and writes books when the status is 1. "book_ids"
     * is read with getJSONArray, so an entry without it throws JSONException and stops the rest of
     * the array.
     */
    public static void parseSeriesBookIds(AppSession appSession, String response, SparseArray<Series> seriesArray) throws JSONException {
        JSONObject result = parseJsonObject(response);
        if (checkStatusCode(result, appSession) == 1) {
            DataManager.getInstance().updateRequestTime(appSession, 7);
            JSONArray resultArray = result.optJSONArray("result");
            if (resultArray != null) {
                int length = resultArray.length();
                if (length != 0) {
                    HashMap<String, String> companyIdMap = new HashMap<>();
                    HashMap<String, String> bookCountMap = new HashMap<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject seriesObject = resultArray.optJSONObject(i);
                        if (seriesObject != null) {
                            int seriesId = seriesObject.optInt("series_id");
                            String thumbnail = seriesObject.optString("thumbnail");
                            JSONArray bookIdArray = seriesObject.getJSONArray("book_ids");
                            Series series = seriesArray.get(seriesId);
                            // The ids are joined with a trailing comma that is stripped
                            // afterwards. For example ["3", "", "5"] gives "3,5", because empty
                            // ids are skipped; no usable ids gives "".
                            StringBuilder builder = new StringBuilder();
                            ArrayList<String> newBookIds = new ArrayList<>();
                            int newBookCount;
                            if (bookIdArray != null) {
                                int bookIdCount = bookIdArray.length();
                                newBookCount = 0;
                                for (int j = 0; j < bookIdCount; j++) {
                                    String bookId = bookIdArray.optString(j);
                                    if (!TextUtils.isEmpty(bookId)) {
                                        builder.append(bookId);
                                        builder.append(",");
                                        // Books that the known series does not hold yet
                                        if (series != null && !series.tags.contains(bookId)) {
                                            newBookCount++;
                                            newBookIds.add(bookId);
                                        }
                                    }
                                }
                            } else {
                                newBookCount = 0;
                            }
                            int builderLength = builder.length();
                            String bookIds;
                            if (builderLength > 0) {
                                builderLength--;
                                builder.deleteCharAt(builderLength);
                                bookIds = builder.toString();
                            } else {
                                bookIds = "";
                            }
                            SeriesDao seriesDao = SeriesDao.getInstance();
                            ContentItem contentItem = series;
                            // A series is queued for refresh only when the save reports true and
                            // the series is known locally, since its companyId and bookCount come
                            // from the local copy.
                            if (seriesDao.saveSeriesBooks(appSession, seriesId, thumbnail, false, bookIds, newBookCount, newBookIds)
                                    && contentItem != null) {
                                companyIdMap.put(String.valueOf(seriesId), String.valueOf(contentItem.companyId));
                                bookCountMap.put(String.valueOf(seriesId), String.valueOf(contentItem.bookCount));
                            }
                        }
                    }
                    if (!companyIdMap.isEmpty() && !bookCountMap.isEmpty()) {
                        BookItemLoader.refreshSeries(companyIdMap, bookCountMap);
                    }
                }
            }
        }
    }

    /**
     * With no logged-in member the method returns null without reading the response. It also
     * returns null for any status other than 1 or 4005.
     */
    public static OrderInfo parseOrderInfo(AppSession appSession, String url, int itemId, String itemName, int itemType,
            int companyId, String itemCover, int itemCategory, PeriodGoods periodGoods, String priceText, String periodName,
            String couponId, String couponName, int buyType, Map<String, String> params, String channel, int sourceType,
            boolean isRenew, String extra) throws IOException, JSONException {
        if (BaseApplication.instance.getMember() != null) {
            JSONObject result = parseJsonObject(decryptResponse(params, url));
            int statusCode = verifyStatusCode(appSession, result, true, false);
            // 4005 is handled as an already completed purchase: payStatus is forced to 2, and
            // orderTime is read from "buy_time" instead of "timeStamp".
            if (statusCode == 1 || statusCode == 4005) {
                // If either the id or the type was not known to the caller, all three of item id,
                // item type and company id are taken from the response.
                if (itemId == -1 || itemType == -1) {
                    itemId = result.optInt("itemId");
                    itemType = result.optInt("itemType");
                    companyId = result.optInt("companyId");
                }
                // For example payed=2 gives 2, and status 4005 gives 2 whatever "payed" is. Any
                // other combination, including a missing "payed", gives 0.
                int payStatus = result.optInt("payed") != 2 && statusCode != 4005 ? 0 : 2;
                double totalPrice = result.optDouble("totalPrice", -1.0);
                double price = result.optDouble("price", -1.0);
                double payWallet = result.optDouble("payWallet", -1.0);
                String orderNo = result.optString("orderNo");
                long orderTime = result.optLong(statusCode == 4005 ? "buy_time" : "timeStamp", -1L);
                int payMethod = result.optInt("payMethod", -1);
                String partnerId = result.optString("partnerId");
                String signStr = result.optString("signStr");
                String paramStr = result.optString("paramStr");
                String subject = result.optString("subject");
                String body = result.optString("body");
                String service = result.optString("service");
                String charset = result.optString("charset");
                String signType = result.optString("signType");
                String notifyUrl = result.optString("notifyUrl");
                String paymentType = result.optString("paymentType");
                String sellerId = result.optString("sellerId");
                String itBPay = result.optString("itBPay");
                String nonceStr = result.optString("noncestr");
                String prepayId = result.optString("prepayId");
                String packageStr = result.optString("packageStr");
                int payWay = result.optInt("payWay", 1);
                String userIdText = result.optString("userId");
                String companyIdText = result.optString("companyId");
                String itemTypeText = result.optString("itemType");
                String itemIdText = result.optString("itemId");
                String itemPeriodId = result.optString("itemPeriodId");
                String token = result.optString("token");
                String appId = result.optString("appId");
                String cId = result.optString("c_id");
                String dId = result.optString("d_id");
                String startTime = result.optString("start_time");
                String endTime = result.optString("end_time");
                String distributorId = result.optString("distributor_id");
                String promotionId = result.optString("promotion_id");
                return new OrderInfo(itemId, itemName, itemType, companyId, itemCover, itemCategory, periodGoods, priceText,
                        periodName, couponId, couponName, buyType, payStatus, totalPrice, orderNo, orderTime, 0L, 0L,
                        payMethod, partnerId, signStr, subject, body, service, charset, signType, notifyUrl, paymentType,
                        sellerId, itBPay, nonceStr, prepayId, packageStr, paramStr, payWay, userIdText, companyIdText,
                        itemTypeText, itemIdText, itemPeriodId, token, appId, cId, dId, startTime, endTime, distributorId,
                        promotionId, price, payWallet, channel, sourceType, isRenew, extra);
            }
        }
        return null;
    }

    private static void syncServerTime(JSONObject result, boolean saveOffset) {
        // optLong gives 0 when "time" is missing or not a number. Zero is treated as "no time
        // sent", so a response without it never clears a time already stored.
        long serverTime = result.optLong("time");
        if (serverTime != 0L) {
            AppPreferences.setServerTime(serverTime);
            BaseApplication.instance.serverTime = serverTime;
            if (saveOffset) {
                saveServerTimeOffset(serverTime);
            }
        }
    }

    // Index stored at the given level, or the one before the first deeper entry; -1 if none
    private static int findLevelIndex(int level, List<LessonItem> lessonItemList) {
        // Entries at the target level whose index is -1 are skipped. A deeper entry in position 0
        // is ignored because there is no entry before it to read.
        for (int j = 0, i = lessonItemList.size(); j < i; j++) {
            LessonItem item = lessonItemList.get(j);
            if (item.level == level) {
                if (item.index > -1) {
                    return item.index;
                }
            } else if (item.level > level && j > 0) {
                // For example, if the previous entry's index is 4, this returns 3.
                return lessonItemList.get(j - 1).index - 1;
            }
        }
        return -1;
    }
}
