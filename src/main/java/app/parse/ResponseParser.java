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


import io.reactivex.CompletableEmitter;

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
import app.bookmanager.AppInfoDao;
import dao.ContentDao;
import app.bookmanager.AssignmentDao;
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
import java.util.regex.PatternSyntaxException;

import app.common.GsonUtil;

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

import app.model.PageInfo;

import prefs.AdPreferences;
import app.prefs.AppPreferences;
import app.prefs.CacheWriter;

import app.store.PageApiStore;
import app.store.PageInfoStore;


import app.bookview.AppInitializer;
import app.bookview.AppTypes;
import app.bookview.TypeChecks;

import app.worker.BookItemLoader;
import app.worker.ThirdPartyLogin;
import app.api.ApiResult;
import network.UserApi;

import android.content.ContentValues;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset;
import com.bravano.vvportal.recharge.RechargeCoin;
import java.io.UnsupportedEncodingException;
import app.bookmeta.Book;
import app.bookmeta.BookShelf;
import app.bookmeta.ShelfItem;
import app.bookmeta.Purchase;
import app.store.BookExtendDao;
import app.util.BroadcastSender;
import app.dao.TimeOffsetDao;
import entitlement.EntitlementRecord;
import pay.flow.PayHelper;
import app.model4.ErrorResponse;
import app.db.DatabaseTasks;
import android.graphics.Color;
import com.bravano.vvportal.datasource.bean.CmnItem;
import com.bravano.vvportal.database.RecordDatabase;
import app.device.DeviceUtil;
import app.model5.AccountRef;
import app.model5.QueueStub;
import app.bookmeta.FileInfo;
import app.bookmeta.QRResult;
import app.data.Bounds;
import app.data.HistoryEntry;
import record.MaterialDao;
import app.material.MaterialRecord;
import app.material.PreviousMaterialRecord;
import record.RecordDao;
import app.store.BuyRecordStore;
import app.store.CashStore;
import app.store.RebateStore;
import com.google.gson.Gson;
import app.event.SpeedChangeEvent;
import app.prefs.PlaybackPrefs;
import java.util.Iterator;
import app.bookmanager.SendUserTagDao;
import app.bookmeta.BookMenuItem;
import app.bookview.CacheFileUtils;
import app.prefs.AppFlags;
import app.model.GroupItem;
import app.model.GroupRecord;
import content.StringListItem;
import content.StyleInfo;
import carddata.CourseCardGroup;
import carddata.CourseCardItem;
import carddata.FavCardItem;
import notice.ConfigChangedEvent;
import search.SearchResult;
import status.StatusResult;
import app.store.ColumnStore;
import app.store.SectionStore;
import template.TemplateConfig;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.InflaterInputStream;
import app.bookmanager.BookDetailDao;
import app.localbook.BookDataDao;
import app.bookmeta.AdItem;
import app.bookmeta.AdRule;
import app.bookmeta.BookDetail;
import app.bookmeta.CustomField;
import app.bookmeta.IntPair2;
import app.bookmeta.IntRange;
import app.bookmeta.RelBookAd;
import app.bookmeta.SeriesRef;
import com.bravano.vvportal.course.datasource.local.LessonCate;
import com.bravano.vvportal.database.ADDatabase;
import com.bravano.vvportal.datasource.bean.BookBuySetting;
import app.database.dao.RelBookAdDao;
import java.util.Calendar;
import app.localbook.BookKindDao;
import track.BookTrackUtil;
import app.worker.BookLauncher;
import android.content.Intent;
import android.util.Base64;
import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.StatisticDatabase;
import app.util.StringUtils2;
import app.user.UserStore;
import app.bookmeta.RelevantResult;
import app.bookmeta.ResourceInfo;
import menu.MenuNode;
import carddata.LessonStar;
import statistic.StatisticRecord;
import cache.CacheManager;
import expand.ExpandCache;
import java.util.Date;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import com.bravano.vvportal.training.datasource.BookInfoResp;
import com.bravano.vvportal.training.datasource.TeachClassBean;
import com.bravano.vvportal.vip.VipStateEvent;
import app.bookmanager.PointRecordDao;
import app.bookview.QrCodeHelper;
import app.bookmeta.BookExtend;
import app.bookmeta.ItemKey;
import app.bitmap.BitmapItem;
import app.multimedia.playlist.MenuTreeUtils;
import app.records.RecordSettings;
import app.records.RecordSettingsDao;
import app.model5.ItemListHolder;
import app.bookmeta.CacheItem;
import app.bookmeta.CartItem;
import app.bookmeta.CourseSection;
import app.bookmeta.CacheEntry2;
import app.bookmeta.ParsedRecord;
import app.bookmeta.Point3D;
import app.channel.store.ChannelDao;
import content.Category;
import coursedb.CourseStore;
import coursedb.LessonStateStore;
import dao.CourseBookDao;
import app.database.dao.CourseDao;
import app.database.dao.RelClassBookDao;
import app.database.dao.RelationDao;
import microlibevent.MicroLibCateDataEvent;
import gift.GiftMessage;
import group.GroupJoinInfo;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import app.store.KindStore;
import app.store.LibraryItemCache;
import util.DensityUtils;
import android.annotation.SuppressLint;
import com.bravano.vvportal.database.ClassroomDatabase;
import app.bookmeta.Decoration;
import app.bookmeta.CourseTemplate;
import app.bookmeta.CourseTemplateRefreshTime;
import app.bookmeta.RelCourseExpandTemplate;
import app.database.dao.RelCourseExpandTemplateDao;
import com.bravano.vvportal.training.datasource.UserGradeBeanResp;
import events.GroupChannelSync;
import app.model5.ItemList;
import microlibevent.GroupDetailDataEvent;
import com.bumptech.glide.Glide;
import app.image.ImageLoaderUtils;
import library.ExtendField;
import library.KindsGroup;
import app.model.BookAd;
import sidebar.CourseSidebarLoaded;
import app.store.GroupDao;
import app.util.TextFormatUtils;
import app.worker.BackgroundWorker;
import org.greenrobot.eventbus.EventBus;
import com.bravano.vvportal.vip.VipCard;
import bookinfo.BookInfoResult;
import microlibevent.ItemDetailDataEvent;
import app.store.FavoriteDao;
import message.CoinGivenEvent;
import app.alteto.AlteToMenuItem;
import app.model5.BoolWrapper;
import menu.Course;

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
    private static void handlePageInfoResponse(String response, int requestId, String requestKey, CompletableEmitter callback) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            JSONObject result = parseJsonObject(response);
            int statusCode = checkStatus(result, appSession);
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
                PageInfoStore.getInstance().savePages(requestId, requestKey, pageInfoList);
                EventBus.getDefault().post(new PageListEvent(true, pageInfoList));
            } else {
                EventBus.getDefault().post(new PageListEvent(false));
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
    private static void loadChannelPage(String responseString, int companyId, int libraryId, int pageId, String pageName, int bookKind, CompletableEmitter callback) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            JSONObject parseJson = parseJsonObject(responseString);
            int getStatusCode = checkStatus(parseJson, appSession);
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
                EventBus.getDefault().post(channelEvent);
            } else {
                EventBus.getDefault().post(new ChannelEvent(false, getStatusCode));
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
                    return (List) GsonUtil.fromJson(jsonArray.toString(), GsonUtil.listType(OrgBean.class));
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
                String normalizedKey = StringUtils2.normalize(key);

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
                // that is not a valid pattern is matched as literal text instead.
                Pattern pattern;
                try {
                    pattern = Pattern.compile(normalizedKey, Pattern.CASE_INSENSITIVE);
                } catch (PatternSyntaxException e) {
                    pattern = Pattern.compile(Pattern.quote(StringUtils2.normalize(key)), Pattern.CASE_INSENSITIVE);
                }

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
            String pageTag, CompletableEmitter callback) {
        // The colour is read before the session is opened, so a resource failure here leaves no
        // session to close.
        int highlightColor = BaseApplication.instance.getResources().getColor(R.color.search_list_highlight);
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            JSONObject result = parseJsonObject(response);
            int statusCode = checkStatus(result, appSession);
            if (statusCode == 1) {
                JSONArray searchArray = result.optJSONArray("searchResult");
                int totalPage = result.optInt("totalPage");
                List<GroupItem> items = parseLibraryItems(searchArray, 0, libraryId, keyword, true, searchType, highlightColor);
                SearchEvent searchEvent = new SearchEvent(true, statusCode, requestTag, searchType);
                searchEvent.results = items;
                searchEvent.totalPage = totalPage;
                searchEvent.tag = pageTag;
                EventBus.getDefault().post(searchEvent);
            } else {
                EventBus.getDefault().post(new SearchEvent(false, statusCode, requestTag, searchType));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new SearchEvent(false, 0, requestTag, searchType));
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
        AppInfoRespBean bean = parseAppInfo(decryptResponse(params, url));
        handleResponseTime(bean);
        handleResponseError(bean);
        if (bean.isSuccess()) {
            // The value is in seconds, for example 1,700,000,000,123 ms is stored as
            // 1,700,000,000.
            AppPreferences.setAppInfoTime(System.currentTimeMillis() / 1000L);
            int appType = bean.appType;
            if (appType != -1 && (!AppTypes.isTypeThree(appType) || bean.subType != -1) && !TextUtils.isEmpty(bean.appLib.name)) {
                fillDefaultTitle(bean);
                applyAppSwitches(bean);
                // The type is resolved before saveAppInfo, so the resolved type is stored. subType
                // is reset only after that save, so preferences and AppConfig get -1 when the
                // resolved type does not need one.
                bean.appType = AppInitializer.resolveAppType(bean.appType, bean.subType);
                saveAppInfo(appSession, bean);
                if (!AppTypes.isTypeThree(bean.appType)) {
                    bean.subType = -1;
                }
                AppPreferences.saveAppInfo(bean);
                AppConfig.update(bean);
                CacheWriter.write(getCacheType(bean), bean.cacheData);
                AppAdDao.getInstance().saveAppAds(appSession, bean.adList);
                AdPreferences.setAdType(bean.adSetting.adType);
                AdPreferences.setAdId(bean.adSetting.adId);
                AdPreferences.setAdUrl(bean.adSetting.adUrl);
                BaseApplication.instance.appSettings.setAds(bean.adList, bean.adSetting);
                prefetchAppInfo(bean.adList);
                MenuListDao.getInstance().replaceMenuList(appSession, bean.menuList);
                BaseApplication.instance.appSettings.setMenuList(bean.menuList);
                AssignmentDao.getInstance().saveAssignments(appSession, bean.assignmentList);
                BaseApplication.instance.appSettings.setAppItems(bean.assignmentList);
                BaseApplication.instance.appSettings.setAppFlags(bean.configItems);
                SearchComponentDao.getInstance().replaceSearchComponent(appSession, bean.searchComponent);
                BaseApplication.instance.appSettings.setSearchComponent(bean.searchComponent);
                // A failure saving the search fields is only logged. This lets the scopes, extra
                // config and the force-logout check below still run.
                try {
                    SearchComponentFieldDao fieldDao = SearchComponentFieldDao.getInstance();
                    AppInfoRespBean.SearchComponent searchComponent = bean.searchComponent;
                    fieldDao.replaceSearchComponentFields(appSession, searchComponent.id, searchComponent.searchFields);
                } catch (Exception e) {
                    Log.e("\u89e3\u6790\u5f02\u5e38\u6570\u636e", "parseGetAppInfoResp: " + e);
                }
                BaseApplication.instance.appSettings.setSearchFields(bean.searchComponent.searchFields);
                SearchComponentScopeDao scopeDao = SearchComponentScopeDao.getInstance();
                AppInfoRespBean.SearchComponent searchComponent = bean.searchComponent;
                scopeDao.replaceSearchComponentScopes(appSession, searchComponent.id, searchComponent.searchScopes);
                BaseApplication.instance.appSettings.setSearchScopes(bean.searchComponent.searchScopes);
                BaseApplication.instance.appSettings.setExtraConfig(bean.appExtendIdsConfig);
                AppPreferences.enableApp();
                checkForceLogout();
            } else {
                bean.status = Integer.MIN_VALUE;
            }
        }
        return bean;
    }

    /** The reply's server time is kept as every parsed reply's is (see parseJsonObject). */
    private static void handleResponseTime(AppInfoRespBean bean) throws JSONException {
        syncServerTime(new JSONObject().put("time", bean.time), true);
    }

    /** The reply's status goes through the shared status handling, without a session. */
    private static void handleResponseError(AppInfoRespBean bean) throws JSONException {
        getStatusCode(new JSONObject().put("status", bean.status));
    }

    /** The page names are cached for the app they belong to. */
    private static int getCacheType(AppInfoRespBean bean) {
        return bean.appId;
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
        int statusCode = checkStatus(result, appSession);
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
            // The app's own library (isSpecialCode) keeps "page_name". All others store
            // "rel_page_name".
            SeriesChannelNameDao.saveChannelNameAsync(companyId, libraryId, !AppTypes.isSpecialCode(libraryId) ? relPageName : ownPageName);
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
                List recordList = parseBabyList(recordArray);
                if (!recordList.isEmpty()) {
                    Collections.sort(recordList);
                    latestRecord = (BabyRecord) recordList.get(0);
                }
                babyInfo = parseBabyProfile(infoObject, latestRecord);
                BabyInfoDao.getInstance().saveBabyInfo(appSession, babyInfo);
                GrowthRecordDao.getInstance().replaceGrowthRecords(appSession, recordList);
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
            EventBus.getDefault().post(new RechargeCoinsEvent(true, null));
        }
        return statusCode;
    }

    /** A coin payment went through: the member's coin balance after it ("balance") is kept and shown. */
    private static void parseRechargeInfo(JSONObject result) {
        Member member = BaseApplication.instance.getMember();
        if (member == null || !result.has("balance")) return;
        member.yue = result.optDouble("balance");
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            DataManager.getInstance().updateMember(session, member);
        } finally {
            AppDatabase.getInstance().release();
        }
        EventBus.getDefault().post(new wallet.WalletUpdateEvent());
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
        EventBus.getDefault().post(new SearchEvent(false, 0, requestTag, searchType));
    }

    /**
     * This method only records the request time and writes books when the status is 1. "book_ids"
     * is read with getJSONArray, so an entry without it throws JSONException and stops the rest of
     * the array.
     */
    public static void parseSeriesBookIds(AppSession appSession, String response, SparseArray<Series> seriesArray) throws JSONException {
        JSONObject result = parseJsonObject(response);
        if (checkStatus(result, appSession) == 1) {
            DataManager.getInstance().updateRequestTime(appSession, 7);
            JSONArray resultArray = result.optJSONArray("result");
            if (resultArray != null) {
                int length = resultArray.length();
                if (length != 0) {
                    HashMap<String, String> identifiers = new HashMap<>();
                    HashMap<String, String> companyIdentifiers = new HashMap<>();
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
                            ContentDao seriesDao = ContentDao.getInstance();
                            ContentItem contentItem = series;
                            // A series is queued for refresh only when the save reports true and
                            // the series is known locally, since its identifier and company
                            // identifier come from the local copy.
                            if (seriesDao.updateSeries(appSession, seriesId, thumbnail, false, bookIds, newBookCount, newBookIds)
                                    && contentItem != null) {
                                identifiers.put(String.valueOf(seriesId), String.valueOf(contentItem.identifier));
                                companyIdentifiers.put(String.valueOf(seriesId), String.valueOf(contentItem.companyIdentifier));
                            }
                        }
                    }
                    if (!identifiers.isEmpty() && !companyIdentifiers.isEmpty()) {
                        BookItemLoader.uploadUserDataWithDiffAsync(identifiers, companyIdentifiers);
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
            int statusCode = dispatchStatus(appSession, result, true, false);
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

    // Menu index (lesson.menuNode) stored at the given level, or the one before the first deeper entry; -1 if none
    private static int findLevelIndex(int level, List<LessonItem> lessonItemList) {
        // Entries at the target level whose index is -1 are skipped. A deeper entry in position 0
        // is ignored because there is no entry before it to read.
        for (int j = 0, i = lessonItemList.size(); j < i; j++) {
            LessonItem item = lessonItemList.get(j);
            if (item.menuNode.level == level) {
                if (item.menuNode.index > -1) {
                    return item.menuNode.index;
                }
            } else if (item.menuNode.level > level && j > 0) {
                // For example, if the previous entry's index is 4, this returns 3.
                return lessonItemList.get(j - 1).menuNode.index - 1;
            }
        }
        return -1;
    }

    /**
     * Static helpers that turn server JSON responses into model objects and persist them. Most entry
     * points follow decryptResponse, parseJsonObject, then a status check, and treat status 1 as
     * success.
     */
    /**
     * Returns the shelf entry to keep as current. The result is non-null only if it was passed in
     * or the indexed item is of type forty-three. Only ids 1 and 4005 look up the cached list;
     * every other id returns current unchanged.
     */
    private static ShelfItem selectCachedEntry(int id, String str,
            ArrayList<ShelfItem> items, HashMap<String, Integer> index,
            int bookType, ShelfItem current) {
        if (items == null || index == null) return current;
        if (id != 1 && id != 4005) return current;
        Integer pos = index.get(str);
        // The index map may hold a position from an older list, so it is bounds-checked before
        // items.get to avoid an IndexOutOfBoundsException.
        if (pos == null || pos < 0 || pos >= items.size()) return current;
        ShelfItem item = items.get(pos);
        if (item.isTypeFortyThree()) {
            current = item;
        } else if (item.category != null && item.group != null) {
            // Mutates the cached item in place, so every holder of this ShelfItem sees payStatus 2
            // without a reload.
            item.group.payStatus = 2;
            // Type-1 content is only unlocked when the caller's bookType is 2. Type-2 content is
            // marked purchased whatever bookType is.
            if (TypeChecks.isType1(item.category.category) && bookType == 2) {
                item.category.setUnlocked(true);
            } else if (TypeChecks.isType2(item.category.category)) {
                PayHelper.markItemPurchased(item.category, item.group);
            }
        }
        return current;
    }

    public static ApiResult parseAuthResponse(AppSession session, String method,
            Map<String, String> params) throws IOException, JSONException {
        // Any status other than 1 is returned as a parsed error. On success the "phonekey" value
        // becomes the token, and it is empty when the key is absent.
        String jsonStr = decryptResponse(params, method);
        JSONObject root = parseJsonObject(jsonStr);
        int status = checkStatus(root, session);
        if (status != 1) {
            return parseError(root);
        }
        String authToken = root.optString("phonekey");
        return new ErrorResponse(status, authToken);
    }

    /** Creates a recharge order for the given coin. */
    public static OrderInfo requestRechargeOrder(AppSession session, String method,
            Map<String, String> params, RechargeCoin coin) throws IOException, JSONException {
        String coinCode = coin.code;
        BaseApplication application = BaseApplication.instance;
        AppConfig companyInfo = application.appConfig;
        // The -1, 99, 1 and null arguments fill parseOrderInfo's positional slots for a coin
        // recharge. The app config and the member are dereferenced, so both must be
        // non-null here.
        return parseOrderInfo(session, method, -1, coinCode, 99, companyInfo.companyId,
                companyInfo.companyIdentifier, application.getMember().id, null, null, null, null, null, -1,
                params, "", 1, false, null);
    }

    /**
     * A time of 0 means the response carried no server time, and then nothing is updated.
     * Otherwise the preference, the in-memory value and the stored offset are all written from the
     * same value.
     */
    private static void syncServerTime(StatusResult r) {
        long time = r.time;
        if (time != 0L) {
            AppPreferences.setServerTime(time);
            BaseApplication.instance.serverTime = r.time;
            // Pass the in-memory field just assigned, so the saved offset matches serverTime
            // exactly.
            saveServerTimeOffset(BaseApplication.instance.serverTime);
        }
    }

    /**
     * Falls back to str when "web_title" is missing or empty. optString returns "" for a missing
     * key, so both cases take the fallback.
     */
    private static String getWebTitleOrDefault(JSONObject json, String str) {
        String webTitle = json.optString("web_title");
        if (TextUtils.isEmpty(webTitle)) {
            webTitle = str;
        }
        return webTitle;
    }

    /**
     * Tries to insert the entry locally. Only when insertItem returns the -66666 marker is the
     * entry queued into the type-specific maps for a later upload; any other result returns early.
     * Keys are the content id as a string.
     */
    private static void collectRetryItem(AppSession session, HashMap<String, String> type2Ids,
                                        HashMap<String, String> type2Names, HashMap<String, String> type1Ids,
                                        HashMap<String, String> type1Names, ShelfItem entry) {
        int type;
        if (entry.isTypeOne()) {
            type = 1;
        } else {
            type = 2;
        }
        int userId = BaseApplication.instance.getMember().id;
        ContentItem content = entry.category;
        long suc = DatabaseTasks.insertItem(session, userId, content.id, type,
                content.companyId, content.companyIdentifier, content.identifier, null, false);
        // Any value other than -66666, including a failed insert, returns without queueing.
        if (suc != -66666L)
            return;

        if (TypeChecks.isType1(type)) {
            type1Ids.put(String.valueOf(entry.category.id), String.valueOf(entry.category.identifier));
            // The "Names" maps actually receive the isbn, not a name. Both maps share the same id
            // key, and flushCodeRequests sends them as a pair.
            type1Names.put(String.valueOf(entry.category.id), String.valueOf(entry.category.companyIdentifier));

        } else if (TypeChecks.isType2(type)) {
            type2Ids.put(String.valueOf(entry.category.id), String.valueOf(entry.category.identifier));
            type2Names.put(String.valueOf(entry.category.id), String.valueOf(entry.category.companyIdentifier));
        }
    }

    /** Fetches the company name, logo URL and helpdesk contacts. */
    public static String[] fetchCompanyInfo(AppSession session, String method,
            Map<String, String> params) throws IOException, JSONException {
        String jsonStr = decryptResponse(params, method);
        JSONObject root = parseJsonObject(jsonStr);
        // Returns null unless status is 1. On success the company timestamp is set to the current
        // in-memory serverTime, so syncServerTime must already have run for it to be fresh.
        int status = checkStatus(root, session);
        String[] result = null;
        if (status == 1) {
            AppPreferences.setCompanyTime(BaseApplication.instance.serverTime);
            // "info" must be present on success; a missing object throws a NullPointerException in
            // the array initializer below.
            JSONObject info = root.optJSONObject("info");
            result = new String[] {
                    info.optString("company_name"),
                    info.optString("company_logo_url"),
                    info.optString("helpdesk_tel"),
                    info.optString("helpdesk_mail")
            };
        }
        return result;
    }

    // parse period goods array
    private static ArrayList<PeriodGoods> parseBuyItems(JSONArray items) {
        // Always returns a non-null list, which is empty when items is null or has no elements.
        ArrayList<PeriodGoods> goodsList = new ArrayList<>();
        if (items != null) {
            int count = items.length();
            if (count != 0) {
                for (int j = 0; j < count; ++j) {
                    // optJSONObject returns null for a non-object element, and the next line would
                    // then throw. The array is assumed to hold only objects.
                    JSONObject jsonObject = items.optJSONObject(j);
                    int id = jsonObject.optInt("id");
                    int item_id = jsonObject.optInt("item_id");
                    int item_type = jsonObject.optInt("item_type");
                    int itemType = TypeChecks.normalizeTypeByMode(item_type);
                    int is_active = jsonObject.optInt("is_active");
                    int use_period_status = jsonObject.optInt("use_period_status");
                    int use_period = jsonObject.optInt("use_period");
                    long pre_sale_start = jsonObject.optLong("pre_sale_start");
                    long pre_sale_end = jsonObject.optLong("pre_sale_end");
                    // Integer.MIN_VALUE marks "payed absent", so a real 0 can be told apart from a
                    // missing field.
                    int payed = jsonObject.optInt("payed", Integer.MIN_VALUE);
                    // -1 marks an absent buy time or period, unlike the discount and pre-sale
                    // fields, which default to 0.
                    long buy_time = jsonObject.optLong("buy_time", -1);
                    long buy_period_start = jsonObject.optLong("buy_period_start", -1);
                    long buy_period = jsonObject.optLong("buy_period", -1);
                    // Anything other than is_active == 1, including a missing field, counts as
                    // disabled.
                    boolean is_disabled = is_active != 1;
                    int discount_status = jsonObject.optInt("discount_status");
                    long discount_end = jsonObject.optLong("discount_end");
                    long discount_start = jsonObject.optLong("discount_start");
                    // optDouble returns NaN for a missing key, so absent prices reach PeriodGoods
                    // as NaN rather than 0.
                    double discount_price = jsonObject.optDouble("discount_price");
                    double base_price = jsonObject.optDouble("base_price");
                    double real_price = jsonObject.optDouble("real_price");
                    int charge = jsonObject.optInt("charge");
                    double discontRate = jsonObject.optDouble("discont_rate");

                    int item_source = jsonObject.optInt("item_source");
                    String item_memo = jsonObject.optString("item_memo");
                    int item_trial = jsonObject.optInt("item_trial");

                    int sale_channel = jsonObject.optInt("sale_channel");
                    int sale_whole_status = jsonObject.optInt("sale_whole_status");
                    int sale_part_status = jsonObject.optInt("sale_part_status");
                    long update_time = jsonObject.optLong("update_time");
                    JSONObject part = jsonObject.optJSONObject("sale_part_param");

                    // Zero defaults apply when "sale_part_param" is missing, so partial-sale
                    // fields read as inactive.
                    int part_period_status = 0;
                    int part_period_days = 0;
                    long part_period_start = 0;
                    long part_period_end = 0;
                    double part_real_price = 0;
                    int part_discount_status = 0;
                    double part_discount_price = 0;
                    long part_discount_start = 0;
                    long part_discount_end = 0;
                    if (part != null) {
                        part_period_status = part.optInt("period_status");
                        part_period_days = part.optInt("period_days");
                        part_period_start = part.optLong("period_start");
                        part_period_end = part.optLong("period_end");

                        part_real_price = part.optDouble("real_price");
                        part_discount_status = part.optInt("discount_status");
                        part_discount_price = part.optDouble("discount_price");
                        part_discount_start = part.optLong("discount_start");
                        part_discount_end = part.optLong("discount_end");
                    }
                    JSONArray buyList = jsonObject.optJSONArray("buy_list");
                    List<EntitlementRecord> periodBuyList = new ArrayList<>();
                    // Each buy_list entry becomes one EntitlementRecord, with validity computed at
                    // parse time against the current clock logic in PayHelper.
                    if (buyList != null && buyList.length() != 0) {
                        int buyCount = buyList.length();
                        for (int index = 0; index < buyCount; ++index) {
                            JSONObject periodItem = buyList.optJSONObject(index);
                            int target_id = periodItem.optInt("target_id");
                            int target_type = periodItem.optInt("target_type");
                            double buy_price = periodItem.optDouble("buy_price");
                            int buy_app_id = periodItem.optInt("buy_app_id");
                            long buyTime = periodItem.optLong("buy_time");
                            long buyPeriodStart = periodItem.optLong("buy_period_start");
                            long buyPeriod = periodItem.optLong("buy_period");
                            // A missing part/whole status defaults to 1. A missing team status
                            // defaults to 2 and a missing team-buying status to 0; these defaults
                            // feed isWithinValidPeriod.
                            int buyPartWholeStatus = periodItem.optInt("buy_part_whole_status", 1);

                            JSONObject buyPartParam = periodItem.optJSONObject("buy_part_param");
                            String lessonId = "";
                            if (buyPartParam != null) {
                                lessonId = buyPartParam.optString("lesson_id");
                            }

                            int buyTeamBuyingStatus = periodItem.optInt("buy_team_buying_status", 0);
                            int buyTeamStatus = periodItem.optInt("buy_team_status",2);
                            JSONObject buyTeamBuyingParam = periodItem.optJSONObject("buy_team_buying_param");

                            // -1 means "no team-buy data" for every team field when the param
                            // object is absent.
                            double teamBuyPrice = -1;
                            int teamBuyPeople = -1;
                            int groupSuccPeople = -1;
                            long teamEnd = -1;
                            int teamId = -1;
                            int teamCount = -1;
                            if(buyTeamBuyingParam !=null){
                                teamBuyPrice = buyTeamBuyingParam.optDouble("team_buying_price");
                                teamBuyPeople = buyTeamBuyingParam.optInt("team_buying_times");
                                groupSuccPeople = buyTeamBuyingParam.optInt("team_buying_total");
                                teamEnd = buyTeamBuyingParam.optLong("team_end");
                                teamId = buyTeamBuyingParam.optInt("team_id");
                                teamCount = buyTeamBuyingParam.optInt("team_cnt");
                            }

                            //valid
                            boolean isValid = PayHelper.isWithinValidPeriod(buyTime, buyPeriodStart, buyPeriod,teamEnd,buyTeamStatus,buyTeamBuyingStatus);
                            EntitlementRecord record = new EntitlementRecord(buyTime, buyPeriodStart, buyPeriod,buyPartWholeStatus, lessonId, isValid,buyTeamBuyingStatus
                                    ,buyTeamStatus,teamBuyPrice,teamBuyPeople,groupSuccPeople,teamEnd,teamId,teamCount,buy_price, buy_app_id,target_id,target_type);
                            periodBuyList.add(record);
                        }
                    }

                    int team_buying_status = jsonObject.optInt("team_buying_status", 0);
                    JSONObject team_buying_param = jsonObject.optJSONObject("team_buying_param");
                    // Item-level team-buy values likewise use -1 when "team_buying_param" is
                    // missing.
                    double team_buying_price = -1;
                    int team_buying_times = -1;
                    int team_buying_total = -1;
                    if(team_buying_param !=null){
                        team_buying_price = team_buying_param.optDouble("team_buying_price");
                        team_buying_times = team_buying_param.optInt("team_buying_times");
                        team_buying_total = team_buying_param.optInt("team_buying_total");
                    }

                    PeriodGoods pg = new PeriodGoods(id, item_id, itemType, use_period_status, use_period, pre_sale_start, pre_sale_end, is_active
                            , discount_start, discount_end
                            , discount_price, real_price, base_price, payed, is_disabled
                            , charge, discount_status, item_memo, item_source, item_trial, sale_channel, sale_part_status, sale_whole_status, update_time
                            , part_period_status, part_period_days, part_period_start, part_period_end, part_real_price
                            , part_discount_price, part_discount_status, part_discount_start, part_discount_end
                            , periodBuyList, buy_time, buy_period_start, buy_period, team_buying_status, team_buying_price, team_buying_times,
                            team_buying_total, discontRate, item_type);
                    // Derived flags are refreshed before the goods are added, so callers never see
                    // a PeriodGoods with stale flags.
                    PayHelper.refreshItemFlags(pg);
                    goodsList.add(pg);
                }
            }
        }
        return goodsList;
    }

    private static void saveServerTimeOffset(long serverTime) {
        TimeOffsetDao timeOffsetDao = DatabaseDictMain.getInstance(BaseApplication.instance).getTimeOffsetDao();
        // The server time is in seconds and is stored in milliseconds beside the local clock. For
        // example, server 1000 s paired with local 1,000,500 ms gives an offset of -500 ms.
        ServerTimeOffset t = new ServerTimeOffset(serverTime*1000L, System.currentTimeMillis());
        try{
            timeOffsetDao.set(t);
            AppLogger.info("setTimeOffsetLocal",t.toString());
        }catch (Exception e){
            AppLogger.info("setTimeOffsetLocalError ",e.getMessage());
            e.getMessage();
        }
        BaseApplication.instance.timeOffset = t;
    }

    // save parsed book or series, return the ContentItem, or null on failure
    private static ContentItem saveBookOrSeries(AppSession session, ReaderSession reader,
                                         JSONObject data, int type,
                                         HashMap<String, String> type1Ids, HashMap<String, String> type1Names)
            throws JSONException {
        // Returns null when the payload key for the type is missing, when parseBook fails, or when
        // type is neither 1 nor 2.
        ContentItem result = null;
        if (type == 1) {
            JSONObject book = data.optJSONObject("book");
            if (book != null) {
                Book bookObj = parseBook(session, book);
                if (bookObj == null) return null;
                // The extension is attached before saving, so saveBook persists the book together
                // with its extension and period goods.
                bookObj.microLibBookExtend = BookExtendDao.getInstance().findByBookId(bookObj.id);
                BuyRecordDao.getInstance().savePeriodGoodsList(session, bookObj.periodGoodsList, bookObj);
                applySeriesPurchase(book, bookObj);
                ContentDao.getInstance().saveBook(session, reader, bookObj);
                result = bookObj;
            }
        } else if (type == 2) {
            JSONObject series = data.optJSONObject("series");
            if (series != null) {
                Series s = parseSeries(session, reader, series);
                result = s;
                // parseSeries is assumed to return non-null; result.periodGoods would throw
                // otherwise.
                BuyRecordDao.getInstance().savePeriodGoodsList(session, result.periodGoodsList, result);
                ContentDao.getInstance().saveSeries(session, s, false);
                // Keywords are resolved after the details are saved and before the full series
                // save. Only a successful saveSeries queues the series for upload.
                resolveKeywords(s);
                if (ContentDao.getInstance().saveSeries(session, s, false)) {
                    type1Ids.put(String.valueOf(result.id), String.valueOf(result.identifier));
                    type1Names.put(String.valueOf(result.id), String.valueOf(result.companyIdentifier));
                }
            }
        }
        return result;
    }

    private static void flushCodeRequests(final ArrayList<ShelfItem> shelfItems, boolean isInBookStand,
                                          StringBuilder codeStringBuilder, final HashMap<String, Integer> addIndexMap,
                                          HashMap<String, String> type2Ids, HashMap<String, String> type2Names,
                                          final HashMap<String, String> type1Ids, final HashMap<String, String> type1Names) throws JSONException {
        // Uploads start only when both maps of a pair are non-empty. They run asynchronously, so
        // callers must not reuse or clear these maps afterwards.
        if (!type1Ids.isEmpty() && !type1Names.isEmpty()) {
            BookItemLoader.uploadUserDataAsync(type1Ids, type1Names);
        }

        if (!type2Ids.isEmpty() && !type2Names.isEmpty()) {
            BookItemLoader.uploadUserDataWithDiffAsync(type2Ids, type2Names);
        }

        if (isInBookStand) {
            BroadcastSender.sendUpdateListNotRefresh();
        }

        AppLogger.info("", "加入消息集合 >> codeStringBuilder== " + codeStringBuilder.toString());
        if (codeStringBuilder.length() > 0) {
            // Drops the trailing separator that was left after the last appended code.
            codeStringBuilder.deleteCharAt(codeStringBuilder.length() - 1);

            try {
                // The callback runs later, so it captures shelfItems and addIndexMap. Those
                // collections must stay valid after this method returns.
                UserApi.requestActivateSilently(codeStringBuilder.toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String method, Map<String, String> params) {
                        // The callback acquires its own session, and the finally block releases it
                        // on every path.
                        AppSession session = AppDatabase.getInstance().getSession();
                        try {
                            int status = ResponseParser.parseActivateResp(session, method, null, false, shelfItems, addIndexMap, params);
                            // -11111 from parseActivateResp triggers a full purchase-record sync
                            // for the logged-in user.
                            if (status == -11111) {
                                AppLogger.logVvp("msg 获取购买记录");
                                Log.e("Bug追踪","  <获取购买记录>    ");
                                PayHelper.syncBookPurchase(BaseApplication.instance.getMember().id);
                            }
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        } finally {
                            AppDatabase.getInstance().release();
                        }
                    }

                    // Errors are ignored, so failed silent activation leaves no trace here.
                    @Override
                    public void onError(Throwable t) {
                    }
                });
            } catch (UnsupportedEncodingException e) {
                AppLogger.logException(e);
            }
        }
    }

    /** Parses a card group together with its card zip info. */
    public static CourseCardGroup fetchGroupInfo(Pair<String, Map<String, String>> cache)
            throws IOException, JSONException {
        String jsonStr = decryptResponse(cache.second, cache.first);
        JSONObject root = parseJsonObject(jsonStr);
        CourseCardGroup card = null;
        // Returns null unless the result code is 1 and "card_info" is present. Only the zip info
        // comes from card_info; every other field is read from the root.
        if (getStatusCode(root) == 1) {
            JSONObject cardObj = root.optJSONObject("card_info");
            if (cardObj != null) {
                String indexZip = cardObj.optString("index_zip");
                String footer = cardObj.optString("footer");
                String header = cardObj.optString("header");
                JSONArray detailZips = cardObj.optJSONArray("detail_zip");
                StringBuilder detailZip = new StringBuilder();
                if (detailZips != null) {
                    for (int i = 0; i < detailZips.length(); i++) {
                        // Joined with commas and the trailing one is removed. For example,
                        // ["a","b"] gives "a,b", and an empty or missing array gives "".
                        detailZip.append(detailZips.optString(i)).append(",");
                    }
                }
                if (detailZip.length() > 0) {
                    detailZip.deleteCharAt(detailZip.length() - 1);
                }
                card = new CourseCardGroup(
                        root.optInt("group_id"),
                        root.optString("group_identify"),
                        root.optInt("library_id"),
                        root.optString("group_name"),
                        root.optString("group_description"),
                        root.optInt("group_online"),
                        root.optInt("group_deleted"),
                        root.optLong("create_time"),
                        root.optLong("update_time"),
                        root.optInt("group_filter_type"),
                        root.optString("group_cover_url"),
                        root.optString("group_cover_pad_x_url"),
                        root.optString("group_cover_pad_y_url"),
                        root.optInt("company_id"),
                        root.optString("group_intr1"),
                        root.optString("group_intr2"),
                        root.optString("sign_idf"),
                        indexZip, detailZip.toString(), header, footer, root.optString("oss2"),
                        root.optInt("encrypt_type")
                );
            }
        }
        return card;
    }

    // extract book/series identifier, type, whether purchased
    private static Purchase parseItemInfo(AppSession session, JSONObject obj, int itemType, boolean flag) {
        int item_buy_company_id = obj.optInt("item_buy_company_id");
        // With flag set, purchases made by another company are skipped and the method returns
        // null.
        if (flag && item_buy_company_id != BaseApplication.instance.appConfig.companyId)
            return null;

        int item_type = obj.optInt("item_type");
        // item_type is normalized in place. The itemType parameter is passed to Purchase
        // separately and is not derived from the JSON.
        item_type =TypeChecks.normalizeTypeByMode(item_type);
        boolean isType20=TypeChecks.isType20(item_type);
        int item_book_type = obj.optInt("item_book_type");
        String item_identifier = obj.optString("item_identifier");
        int item_company_id = obj.optInt("item_company_id");
        String item_company_identifier = obj.optString("item_company_identifier");
        int item_id = obj.optInt("item_id");
        String item_name = obj.optString("item_name");
        String item_cover = obj.optString("item_cover");
        String item_author = obj.optString("item_author");
        String item_category = obj.optString("item_category");
        long item_buy_time = obj.optLong("item_buy_time", -1);
        int item_buy_period_id = obj.optInt("item_buy_period_id");
        int item_is_active = obj.optInt("item_is_active");
        int item_valid_status = obj.optInt("item_valid_status");
        int item_valid_period = obj.optInt("item_valid_period");
        long item_valid_start = obj.optLong("item_valid_start", -1);
        long item_valid_end = obj.optLong("item_valid_end", -1);
        long item_buy_period_start = obj.optLong("item_buy_period_start", -1);
        long item_buy_period = obj.optLong("item_buy_period", -1);

        int item_series_book_type = obj.optInt("item_series_book_type");

        int buy_app_id = obj.optInt("buy_app_id");
        int buyPartWholeStatus = obj.optInt("item_buy_part_whole_status", 1);

        double price = obj.optDouble("item_buy_price");

        JSONObject buyPartParam = obj.optJSONObject("item_buy_part_param");

        String lessonId = "";
        if(buyPartParam!=null){
            lessonId = buyPartParam.optString("lesson_id");
        }

        int buyTeamBuyingStatus = obj.optInt("buy_team_buying_status", 0);
        int buyTeamStatus = obj.optInt("buy_team_status",2);
        JSONObject buyTeamBuyingParam = obj.optJSONObject("buy_team_buying_param");
        double teamBuyPrice = -1;
        int teamBuyPeople = -1;
        int groupSuccPeople = -1;
        long teamEnd = -1;
        int teamId = -1;
        int teamCount = -1;
        if(buyTeamBuyingParam !=null){
            teamBuyPrice = buyTeamBuyingParam.optDouble("team_buying_price");
            teamBuyPeople = buyTeamBuyingParam.optInt("team_buying_times");
            groupSuccPeople = buyTeamBuyingParam.optInt("team_buying_total");
            teamEnd = buyTeamBuyingParam.optLong("team_end");
            teamId = buyTeamBuyingParam.optInt("team_id");
            teamCount = buyTeamBuyingParam.optInt("team_cnt");
        }

        //判断购买时间是否在有效期
        PeriodGoods pg = null;

        boolean isWithinValidPeriod=false;
        // Type-20 items never get a PeriodGoods or a period check. Their Purchase carries a null
        // pg and isWithinValidPeriod false.
        if(!isType20){
            pg = new PeriodGoods(item_buy_period_id, item_id, item_type, item_valid_status, item_valid_period, item_valid_start, item_valid_end,
                    item_is_active, item_buy_time, item_buy_period_start, item_buy_period, -1.0);
            // Period goods are persisted as a side effect of parsing, using a fresh ContentValues
            // each time.
            BuyRecordDao.getInstance().savePeriodGoods(session, new ContentValues(), pg);
            isWithinValidPeriod = PayHelper.isWithinValidPeriod(item_buy_time, item_buy_period_start, item_buy_period,teamEnd,buyTeamStatus,buyTeamBuyingStatus);
        }

        return new Purchase(item_id, item_identifier, item_company_id, item_company_identifier,
                item_buy_company_id, item_type, itemType, item_book_type, item_name,
                0.0, item_cover, item_author, item_category, 0, null, item_buy_time,
                item_buy_period_start, item_buy_period, pg, isWithinValidPeriod,
                buy_app_id, lessonId, buyPartWholeStatus, price,buyTeamBuyingStatus,buyTeamStatus,teamBuyPrice,teamBuyPeople,groupSuccPeople,teamEnd,teamId,teamCount,item_is_active,
                item_series_book_type);
    }

    public static void loadServerTimeOffset() {
        TimeOffsetDao timeOffsetDao = DatabaseDictMain.getInstance(BaseApplication.instance).getTimeOffsetDao();
        // Overwrites the in-memory offset with the stored one, which is the value
        // saveServerTimeOffset last wrote.
        BaseApplication.instance.timeOffset = timeOffsetDao.get();
    }

    private static List<AppInfoRespBean.Assignment> parseAssignmentList(JSONArray assignments) {
        List<AppInfoRespBean.Assignment> list = new ArrayList<>();
        if (assignments != null) {
            int count = assignments.length();
            for (int i = 0; i < count; i++) {
                JSONObject bpaObj = assignments.optJSONObject(i);
                if (bpaObj != null) {
                    int id = bpaObj.optInt("assignment_id");
                    String name = bpaObj.optString("assignment_name");
                    int action = bpaObj.optInt("assignment_action");
                    int type = bpaObj.optInt("assignment_type");
                    int cycle = bpaObj.optInt("assignment_cycle");

                    JSONObject dateStatusObj = bpaObj.optJSONObject("assignment_limit_time");
                    JSONObject finishedObj = bpaObj.optJSONObject("assignment_finished_bp");
                    JSONObject limitObj = bpaObj.optJSONObject("assignment_limit_bp");
                    String desc = bpaObj.optString("assignment_desc");
                    // An assignment is dropped unless all three nested objects are present.
                    // Missing ones are skipped silently rather than defaulted.
                    if (dateStatusObj != null && finishedObj != null && limitObj != null) {
                        AppInfoRespBean.Assignment.AssignmentTime dateStatus =
                                new AppInfoRespBean.Assignment.AssignmentTime(dateStatusObj.optInt("status"),
                                        dateStatusObj.optLong("start"), dateStatusObj.optLong("end"));
                        AppInfoRespBean.Assignment.AssignmentBonus finished =
                                new AppInfoRespBean.Assignment.AssignmentBonus(finishedObj.optInt("bp"), finishedObj.optInt("freq"));
                        AppInfoRespBean.Assignment.AssignmentBonusLimit limit =
                                new AppInfoRespBean.Assignment.AssignmentBonusLimit(limitObj.optInt("status"), limitObj.optInt("upper_limit"));
                        AppInfoRespBean.Assignment assignment =
                                new AppInfoRespBean.Assignment(id, name, action, type, cycle, dateStatus, finished, limit, desc);
                        list.add(assignment);
                    }
                }
            }
        }
        return list;
    }
    // parse lesson media info, then load the stored course
    static Course parseLessonMedia(AppSession session, ReaderSession reader, int bookId, int bookType, boolean fromBookStand,
                                   JSONObject obj, long buyTime, int archived,
                                   String cdnUrl, List<LessonItem> lessonItems,
                                   int instanceId) throws JSONException {
        AppLogger.error("打开课程","解析lesson媒体信息。 bookType== "+bookType);
        String bookAuthor = obj.optString("book_author");
        String bookCover = obj.optString("book_cover_url");
        bookCover = TextUtils.isEmpty(bookCover) ? bookCover : cdnUrl + "/" + obj.optString("book_cover_url") + "/t1.jpg";
        String bookName = obj.optString("book_name");
        ArrayList<MenuNode> menuNodes = new ArrayList<>();

        List<LessonItem> items = null;
        boolean isType10 =TypeChecks.isType10(bookType);
        // Type 13 merges columns into the given lessonItems. Type 10 reads the nested "course",
        // and when it is missing, items stays null and the count below is 0. All other types parse
        // lessons directly.
        if(TypeChecks.isType13(bookType)) {
            items = resolveColumnLessons(bookId, bookType, obj, lessonItems);
        }else if(isType10){
          JSONObject courseJsonObj =  obj.optJSONObject("course");
            if(courseJsonObj!=null){
                String topCoverUrl = courseJsonObj.optString("view_url");
                items = parseCourseLessons(reader, bookId, courseJsonObj, courseJsonObj.optJSONArray("exam_info"), topCoverUrl, menuNodes).get(0);
                // For type 10, archived is remapped to a level index within the parsed items.
                archived = findLevelIndex(archived, items);
            }
        }else{
            // parse lesson、exercise item
            items = parseLessons(bookId, bookType, obj, menuNodes);
        }

        Course course = new Course(bookId, bookType, bookName, bookAuthor, bookCover, "", buyTime, archived, (items == null) ? 0 : items.size(), 0L, null, null, 0, 0, null, null);

        saveBookState(session, reader, bookId, fromBookStand, menuNodes, items, course);
        // The returned course is reloaded from the store, not the local Course object built above.
        // The third argument is false only for type 10.
        return BookDataDao.getInstance().loadCourse(reader, bookId, bookType, !isType10, false, instanceId);
    }


    private static final int MAX_PHONE_CARDS = 4;
    private static final int MAX_TABLET_CARDS = 7;
    private static final int MAX_LARGE_TABLET_CARDS = 10;

    public static Member parseUserResp(AppSession session, String encryptedResp, Map<String, String> params) throws IOException, JSONException {
        String jsonStr = decryptResponse(params, encryptedResp);
        JSONObject resp = parseJsonObject(jsonStr);

        int status = checkStatus(resp, session);

        long now = AppPreferences.getServerTime();

        // The status check runs before this return so that failure codes are still handled for the
        // session.
        if (status != 1) return null;

        JSONObject userObj = resp.optJSONObject("user");
        // A missing user object yields null and nothing is saved.
        if (userObj == null) return null;

        Member member = parseUser(userObj, now);
        DataManager.getInstance().saveMember(session, member);
        return member;
    }

    private static void addBuyRecords(AppSession session, ArrayList<Purchase> buyRecords, final JSONArray jsonArray,
                                      int userId, boolean isLoginMember) throws JSONException {
        if (jsonArray != null) {
            int num = jsonArray.length();
            for (int i = 0; i < num; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // The last argument is the negation of isLoginMember.
                Purchase purchase = parseItemInfo(session, obj, userId, !isLoginMember);
                // Duplicates are skipped by equals, so a purchase repeated in the array is added
                // once.
                if (purchase != null && !buyRecords.contains(purchase)) {
                    buyRecords.add(purchase);
                }
            }
        }
    }

    private static boolean isItemUsable(int itemType, ContentItem item) {
        return !ShelfItem.isSimpleType(itemType) || item != null;
    }

    private static BabyInfo parseBabyProfile(JSONObject obj, BabyRecord record) {
        BabyInfo babyInfo = new BabyInfo(
                obj.optInt("user_id"),
                obj.optInt("user_stage"),
                obj.optLong("user_due_date") * 1000L,
                obj.optInt("user_gestational_weeks"),
                obj.optInt("baby_sex"),
                obj.optLong("baby_birthday") * 1000L,
                obj.optString("baby_name"),
                obj.optString("baby_blood_type"),
                null,
                record
        );
        babyInfo.setRareDisease(obj.optString("baby_rare_disease"));
        return babyInfo;
    }

    public static int parseActivateResp(AppSession session,
                                         String encryptedResp,
                                         QRResult qr,
                                         boolean isQRScan,
                                         ArrayList<ShelfItem> list,
                                         HashMap<String, Integer> idMap,
                                         Map<String, String> params) throws IOException, JSONException {
        String resp = decryptResponse(params, encryptedResp);
        JSONObject respObj = parseJsonObject(resp);
        checkStatus(respObj, session);
        int isExistBuySeries = 0;
        int status = Integer.MIN_VALUE;

        ShelfItem firstItem = null;

        int userId = respObj.optInt("userId");

        JSONArray retJA = respObj.optJSONArray("ret");

        if (retJA != null) {
            AppLogger.verbose("API_PARSE parseActivateResp", "ret== " +  retJA.toString());
            int num = retJA.length();
            ArrayList<Purchase> purchases = new ArrayList<>();
            for (int i = 0; i < num; i++) {
                JSONObject buyItemObj = retJA.getJSONObject(i);
                int itemPeriodId = buyItemObj.optInt("itemPeriodId");
                String code = buyItemObj.optString("code");
                int itemStatus = buyItemObj.optInt("status");
                // When several entries are read, the flag from the last one read is the one passed
                // on.
                isExistBuySeries = buyItemObj.optInt("is_exist_buy_series");
                addBuyRecords(session, purchases, buyItemObj.optJSONArray("buyRecords"), userId, true);
                if (isQRScan) {
                    // Purchases build up across entries, so each call sees the buy records of all
                    // entries read so far.
                    applyBuyFlags(qr, purchases, itemPeriodId, isExistBuySeries);
                    status = itemStatus;
                } else {
                    firstItem = selectCachedEntry(itemStatus, code, list, idMap, isExistBuySeries, firstItem);
                    // Outside a QR scan, status becomes -11111 if any entry reports 1 or 4005;
                    // otherwise it stays Integer.MIN_VALUE, since other entry codes are not
                    // copied.
                    if (itemStatus == 1 || itemStatus == 4005) {
                        status = -11111;
                    }
                }
                // A QR scan reads only the first entry of ret; later entries are ignored.
                if (i == 0 && isQRScan) break;
            }

            if (firstItem != null) {
                EventBus.getDefault().post(new AccountRef(firstItem));
            }
        }

        return status;
    }

    public static ArrayList<String> parseKeywords(AppSession session, String resp) throws JSONException {
        JSONObject respObj = parseJsonObject(resp);

        int status = checkStatus(respObj, session);

        final ArrayList<String> list = new ArrayList<>();

        if (status == 1) {
            DataManager.getInstance().updateRequestTime(session, 6);

            JSONArray jsonArray = respObj.optJSONArray("keyword");

            if (jsonArray != null)
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String keyword = object.optString("keyword_text");
                    list.add(keyword);
                }
        }
        // The list is inserted even when the status is not 1, in which case it is empty.
        DatabaseTasks.insertStringsAsync(list);
        return list;
    }

    public static Object[] parseUserWithCode(Map<String, String> params, String encryptedResp) throws IOException, JSONException {
        Object ret[] = new Object[2];
        String resp = decryptResponse(params, encryptedResp);
        JSONObject respObj = parseJsonObject(resp);
        int status = getStatusCode(respObj);

        Member member = null;
        // Status 1216 also carries a user; any other status returns a null member with the status
        // in slot 1.
        if (status == 1 || status == 1216) {
            long now = System.currentTimeMillis();
            JSONObject userObj = respObj.optJSONObject("user");
            member = parseUser(userObj, now);
            // The account is taken from the mobile number.
            member.account = member.mobile;
        }

        ret[0] = member;
        ret[1] = status;

        return ret;
    }

    private static void applyBuyFlags(QRResult qr, ArrayList<Purchase> purchases, int targetId, int isExistBuySeries) {
        if (qr == null) {
            return;
        }

        ArrayList<PeriodGoods> goodsList = new ArrayList<>();

        for (Purchase purchase : purchases) {
            goodsList.add(purchase.periodGoods);

            // The first purchase whose period goods id matches the target is kept; a period goods
            // already set on the QR result is never replaced.
            if (qr.periodGoods == null && purchase.periodGoods != null && purchase.periodGoods.id == targetId) {
                qr.periodGoods = purchase.periodGoods;
            }
        }

        if (qr.periodGoods != null) {
            // Type 1 items are authorised only when is_exist_buy_series is 2; type 2 items take
            // the first value of the aggregate over all purchased goods.
            if (TypeChecks.isType1(qr.itemType) && isExistBuySeries == 2) {
                qr.periodAuthorized = true;
            } else if (TypeChecks.isType2(qr.itemType)) {
                qr.periodAuthorized = (boolean) PayHelper.aggregateItemFlags(goodsList).first;
            }
        }
    }

    private static int parseThemeColor(AppInfoRespBean appInfo) {
        try {
            return Color.parseColor(appInfo.themeColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 is returned when the theme colour is null or cannot be parsed.
        return -1;
    }

    public static void reportGiftActivate(final Pair<String, Map<String, String>> response) {
        try {
            final JSONObject jsonObject = parseJsonObject(decryptResponse(response.second, response.first));
            final int statusCode = getStatusCode(jsonObject);
            if (statusCode == 1) {
                AppLogger.logVvp("GiftActiveteSuccess.");
            } else {
                AppLogger.logVvp("GiftActiveteFail.");
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static Pair<Integer, Pair<List<MaterialRecord>, List<PreviousMaterialRecord>>> parseMaterialRecords(Pair<String, Map<String, String>> response, List<Integer> bookIdList, int bookState, PreviousMaterialRecord previousMaterialRecord, MaterialRecord materialRecord) {
        List<MaterialRecord> res = null;
        List<PreviousMaterialRecord> previousMaterialRes = null;
        List<PreviousMaterialRecord> previousList = null;
        int resStatus = 0;
        try {
            final JSONObject respObj = parseJsonObject(response.first);
            // resStatus keeps the server status even if parsing fails later, so the caller always
            // gets the real status code.
            int status = resStatus = getStatusCode(respObj);
            if (status == 1) {
                final RecordDatabase database = RecordDatabase.getInstance(BaseApplication.instance);
                final RecordDao recordDao = database.getRecordDao();
                JSONArray materialRecordList = respObj.optJSONArray("materialRecordList");
                if (materialRecordList != null) {
                    res = new ArrayList<>();
                    for (int i = 0, num = materialRecordList.length(); i < num; i++) {
                        final JSONObject recordJson = materialRecordList.getJSONObject(i);
                        res.add(new MaterialRecord(
                                recordJson.optInt("ui"),
                                recordJson.optInt("bi"),
                                recordJson.optInt("bci"),
                                recordJson.optInt("bt"),
                                recordJson.optInt("bst"),
                                recordJson.optInt("lid"),
                                recordJson.optInt("li"),
                                recordJson.optInt("lt"),
                                recordJson.optDouble("mp"),
                                recordJson.optDouble("msp"),
                                recordJson.optDouble("md"),
                                recordJson.optInt("fs"),
                                1,
                                recordJson.optLong("st")));
                    }
                    final List<MaterialRecord> recordList = new ArrayList<>();
                    for (MaterialRecord serverRecord : res) {
                        MaterialRecord localRecord;
                        // The caller's record stands in for the stored row only when user, book
                        // and lesson all match; every other server record is compared against the
                        // row looked up in the database.
                        if (materialRecord == null || materialRecord.userId != serverRecord.userId || materialRecord.bookId != serverRecord.bookId || materialRecord.lessonId != serverRecord.lessonId) {
                            localRecord = recordDao.findRecord(serverRecord.userId, serverRecord.bookId, serverRecord.lessonId);
                        } else {
                            localRecord = materialRecord;
                        }
                        // Without a caller record, a local record for a book in states 0, 1 or 2
                        // has its timestamp zeroed, so the server copy wins the comparison below
                        // whenever its timestamp is positive.
                        if (materialRecord == null) {
                            if (TypeChecks.isType0Or1Or2(bookState) && localRecord != null) {
                                localRecord.timestamp = 0;
                            }
                        }
                        int differ = 0;
                        if (materialRecord != null) {
                            // With a caller record, an unfinished local record gets a 15 unit
                            // margin so a server copy only slightly newer does not overwrite
                            // progress just made on this device; a finished local record gets no
                            // margin.
                            differ = 15;
                            if (localRecord != null) {
                                if (localRecord.isFinished()) {
                                    differ = 0;
                                }
                            }
                        }
                        // A server record replaces the local one when there is no caller record,
                        // no local row, or the server timestamp exceeds the local one by more than
                        // differ; e.g. local 100, differ 15, server 116 takes the server copy,
                        // server 115 keeps the local copy.
                        if (materialRecord == null || localRecord == null || localRecord.timestamp + differ < serverRecord.timestamp) {
                            recordList.add(serverRecord);
                        } else {
                            recordList.add(localRecord);
                        }
                    }
                    // The chosen records are saved before merging, so the returned list reflects
                    // both the server data and any local records that won the comparison.
                    recordDao.saveRecords(recordList);
                    res = recordDao.mergeRecords(BaseApplication.instance.getMember().id, bookIdList);
                }
                JSONArray previousMaterialList = respObj.optJSONArray("previousMaterialList");
                final MaterialDao materialDao = database.getMaterialDao();
                if (previousMaterialList != null) {
                    previousList = new ArrayList<>();
                    for (int i = 0, num = previousMaterialList.length(); i < num; i++) {
                        final JSONObject recordJson = previousMaterialList.getJSONObject(i);
                        previousList.add(new PreviousMaterialRecord(
                                recordJson.optInt("ui"),
                                recordJson.optInt("bi"),
                                recordJson.optInt("bci"),
                                recordJson.optInt("bt"),
                                recordJson.optInt("bst"),
                                recordJson.optInt("cui"),
                                recordJson.optInt("cpi"),
                                recordJson.optInt("mid"),
                                recordJson.optInt("mi"),
                                recordJson.optInt("tm"),
                                1,
                                recordJson.optLong("st")));
                    }
                    final List<PreviousMaterialRecord> saveList = new ArrayList<>();
                    boolean matched = false;
                    for (PreviousMaterialRecord serverRecord : previousList) {
                        PreviousMaterialRecord localRecord = null;
                        if (previousMaterialRecord == null || previousMaterialRecord.userId != serverRecord.userId || previousMaterialRecord.bookId != serverRecord.bookId) {
                            localRecord = materialDao.findRecord(serverRecord.userId, serverRecord.bookId);
                        } else {
                            localRecord = previousMaterialRecord;
                            // Once set, matched stays true for every later server record in this
                            // loop, so later kept local records are also marked with sync status
                            // 1.
                            matched = true;
                        }
                        int differ = 0;
                        // The 15 unit margin applies only when the caller passed a record and the
                        // local one is missing or not effective.
                        if (previousMaterialRecord != null && (localRecord == null || !localRecord.isEffective())) {
                            differ = 15;
                        }
                        if (localRecord == null || localRecord.timestamp + differ < serverRecord.timestamp) {
                            localRecord = serverRecord;
                        } else {
                            if (matched) {
                                localRecord.syncStatus = 1;
                            }
                            // A kept local record whose lessonId is -1 (no lesson chosen yet) is still replaced by the
                            // server copy, whatever the timestamps.
                            if (localRecord.lessonId == -1) {
                                localRecord = serverRecord;
                            }
                        }
                        saveList.add(localRecord);
                    }
                    materialDao.saveRecords(saveList);
                    previousMaterialRes = materialDao.mergeRecords(BaseApplication.instance.getMember().id, bookIdList);
                }
            }
        } catch (JSONException exception) {
            // Only JSON errors are caught here; the material list result stays whatever it held
            // when the error was thrown.
            AppLogger.logException(exception);
            // the previous records read before the error are still returned
            previousMaterialRes = previousList;
        }
        return new Pair<>(resStatus, new Pair<>(res, previousMaterialRes));
    }


    public static void parseRebateResp(AppSession session, String encryptedResp, Map<String, String> params) throws IOException, JSONException {
        String resp = decryptResponse(params, encryptedResp);
        JSONObject respObj = parseJsonObject(resp);
        int status = checkStatus(respObj, session);
        if (status == 1) {
            DataManager.getInstance().updateRequestTime(session, 10);
            double remainderAmount = respObj.optDouble("remainder_amount");
            double rebateTotalAmount = respObj.optDouble("rebate_total");
            double cashTotalAmount = respObj.optDouble("cash_total");
            double thisMonthRebateAmount = respObj.optDouble("this_month_rebate");
            Bounds bounds = new Bounds(
                    remainderAmount, rebateTotalAmount, cashTotalAmount, thisMonthRebateAmount
            );
            RebateStore.getInstance().saveBounds(session, bounds, BaseApplication.instance.getMember().id);
            List<HistoryEntry> rebates = parseRebates(respObj);
            List<HistoryEntry> cashList = parseCashList(respObj);
            BuyRecordStore.getInstance().saveRecords(session, rebates, BaseApplication.instance.getMember().id);
            CashStore.getInstance().saveRecords(session, cashList, BaseApplication.instance.getMember().id);
        }
        // The event is posted whatever the status, so listeners run after failed requests too.
        EventBus.getDefault().post(new QueueStub());
    }

    public static void checkForceLogout() {
        // Runs once: after a forced logout the flag is set to 1, so later calls skip this block.
        if (AppPreferences.getAppSpecialVersionCode() == -1) {
            if (BaseApplication.instance.appSettings.forceLogoutOnUpgrade == 1 &&
                    (BaseApplication.instance.getMember().isPhoneLogin()
                            || BaseApplication.instance.getMember().isAccountLogin()
                            || BaseApplication.instance.getMember().isThirdPartyLogin()
                    )
            ) {
                AppLogger.info("【特殊需求】", "该版本升级后，需要强制退出登录");
                Log.e("【特殊处理】", "特殊版本处理,强制退出登录");
                initUserData(AppDatabase.getInstance().getSession());
                AppPreferences.setAppSpecialVersionCode(1);
            }
        }
    }

    private static List<HistoryEntry> parseCashList(JSONObject respObj) {
        List<HistoryEntry> res = new ArrayList<>();
        JSONArray cashJA = respObj.optJSONArray("cashData");
        if (cashJA != null) {
            for (int i = 0, num = cashJA.length(); i < num; i++) {
                // optJSONObject returns null for a non-object entry, which the next line would
                // dereference.
                JSONObject cashObj = cashJA.optJSONObject(i);
                res.add(new HistoryEntry(
                        cashObj.optLong("cash_time"),
                        cashObj.optDouble("cash_amount")
                ));
            }
        }
        return res;
    }

    private static List<FileInfo> buildArticleList(List<Series> seriesList) {
        int size = 0;
        // Large tablets are checked only among tablets; any non-tablet device uses the phone
        // limit.
        if (DeviceUtil.isTablet()) {
            if (DeviceUtil.isLargeTablet()) {
                size = MAX_LARGE_TABLET_CARDS;
            } else {
                size = MAX_TABLET_CARDS;
            }
        } else {
            size = MAX_PHONE_CARDS;
        }
        List<FileInfo> articles = new ArrayList<>();
        if (seriesList != null) {
            for (int i = 0, tl = seriesList.size(); i < tl; i++) {
                Series tmpCard = seriesList.get(i);
                ArrayList<Book> arrayList = tmpCard.books;
                if (arrayList != null) {
                    // j <= size lets each series give up to size + 1 books, e.g. 5 on a phone
                    // where size is 4.
                    for (int j = 0, bl = arrayList.size(); j < bl && j <= size; j++) {
                        Book tmp = arrayList.get(j);
                        if (tmp != null) {
                            FileInfo fileInfo = new FileInfo();
                            fileInfo.length = tmp.id;
                            fileInfo.localPath = tmp.appWebShare;
                            fileInfo.remoteUrl = tmp.appWebExtra;
                            articles.add(fileInfo);
                        }
                    }
                }
            }
        }
        return articles;
    }

    public static CmnItem parseCmnItem(AppSession session, String response, int length) throws JSONException {
        JSONObject respObj = parseJsonObject(response);

        int status = checkStatus(respObj, session);

        if (status == 1) {
            int serviceType = respObj.optInt("service_type");
            int serviceId = respObj.optInt("service_id");

            // cmnObj is used without a null check, so a response without info throws here.
            JSONObject cmnObj = respObj.optJSONObject("info");

            // -1 is used when the server sends no signed value.
            int isPraise = cmnObj.optInt("signed", -1);
            long lastPoint = cmnObj.optLong("signed_time");
            //如果没有联网数据，就用本地时间计算
            if (lastPoint == 0) {
                // signed_time is in seconds, so the local fallback divides milliseconds by 1000.
                lastPoint = System.currentTimeMillis() / 1000;
            }
            boolean isLocalPraise = ContentDao.getInstance().isPraised(session, serviceId, serviceType);

            int coverStyle;
            String cmnTitle;
            String cmnDescribe;
            String cmnSource;
            String cmnNewsCoverUrl;
            String cmnDailyCoverUrl;
            int cmnTitleShowInClient;
            long cmnCreateTime;
            String cmnUrl;
            long lastTimeCmnStart, lastTimeCmnEnd;

            //通用
            int cmnCommentNum, cmnPariseNum, cmnBrowseNum, cmnShareNum;

            //新闻
            int cmnNewsType;

            cmnTitle = cmnObj.optString("cmn_title");
            cmnDescribe = cmnObj.optString("cmn_describe");
            cmnSource = cmnObj.optString("cmn_source");
            coverStyle = cmnObj.optInt("cmn_cover_style");
            cmnNewsCoverUrl = cmnObj.optString("cmn_news_cover");
            cmnDailyCoverUrl = cmnObj.optString("cmn_daily_cover");
            cmnTitleShowInClient = cmnObj.optInt("cmn_title_show_in_client");
            cmnCreateTime = cmnObj.optLong("create_time", -1);

            //根据实体类型处理
            if (serviceType == 6) {
                lastTimeCmnStart = cmnObj.optLong("createdate") * 1000;
                lastTimeCmnEnd = 0;
                cmnNewsType = cmnObj.optInt("news_type", 1);
                if (CmnItem.usesNewsUrl(cmnNewsType)) {
                    cmnUrl = cmnObj.optString("news_url");
                } else {
                    cmnUrl = cmnObj.optString("url");
                }

            } else {
                // Types other than 6 always use news type 1.
                cmnNewsType = 1;
                lastTimeCmnStart = cmnObj.optLong("startdate") * 1000;
                lastTimeCmnEnd = cmnObj.optLong("enddate") * 1000;
                cmnUrl = cmnObj.optString("url");
            }

            JSONObject funJA = cmnObj.optJSONObject("cmn_fun");

            int instructorType;
            int articleType;
            int memberId;
            int adminUserId;
            int cmnFunSource;

            if (funJA != null) {
                cmnPariseNum = funJA.optInt("likes");
                cmnCommentNum = funJA.optInt("comment");
                cmnShareNum = funJA.optInt("share");
                // These counters are read into fields with different names and passed to the item
                // in that order.
                instructorType = funJA.optInt("likes_cnt");
                articleType = funJA.optInt("comment_cnt");
                memberId = funJA.optInt("share_cnt");
                adminUserId = funJA.optInt("read");
                cmnBrowseNum = funJA.optInt("time");
                cmnFunSource = funJA.optInt("source");
            } else {
                // Without cmn_fun every counter is 0.
                cmnPariseNum = 0;
                cmnCommentNum = 0;
                cmnShareNum = 0;
                instructorType = 0;
                articleType = 0;
                memberId = 0;
                adminUserId = 0;
                cmnBrowseNum = 0;
                cmnFunSource = 0;
            }

            int cmnTotalTime = cmnObj.optInt("read_cnt");
            String[] audioInfo = parseBackgroundMusic(cmnObj);

            // -10086 fills fields this response does not supply.
            CmnItem item = new CmnItem(-10086, -10086, cmnTitle, cmnDescribe, -10086, serviceType, serviceId, cmnNewsType, -10086, -10086, cmnUrl, cmnNewsCoverUrl, isLocalPraise, cmnSource, instructorType, lastTimeCmnStart, "", lastTimeCmnEnd, "", cmnTitleShowInClient, cmnPariseNum, cmnCommentNum, cmnShareNum, coverStyle, articleType, memberId, cmnDailyCoverUrl, cmnCreateTime, -1, audioInfo[0], audioInfo[1], audioInfo[2], adminUserId, cmnBrowseNum, cmnFunSource, cmnTotalTime);

            saveChannel(session, length, isPraise, lastPoint, item);
            return item;
        }
        return null;
    }


    /**
     * Parses server JSON replies into app objects. Some parsers also write to preferences or post
     * events as a side effect of parsing.
     */
    /**
     * Exactly one RechargeCoinsEvent is posted per call. It carries the list only when the status
     * is 1; a bad status or any exception posts (false, null) instead. On failure, coins parsed so
     * far are dropped, not sent.
     */
    public static void loadRechargeCoins(String json) {
        List<RechargeCoin> rechargeCoinList = new ArrayList<>();
        try {
            JSONObject jsonObject = parseJsonObject(json);
            if (getStatusCode(jsonObject) == 1) {
                JSONArray coinArray = jsonObject.optJSONArray("coin");
                if (coinArray != null) {
                    for (int i = 0; i < coinArray.length(); i++) {
                        // A null entry in "coin" throws here. The catch below then turns the whole
                        // call into the failure event.
                        JSONObject coinItem = coinArray.optJSONObject(i);
                        String priceTierId = coinItem.optString("apple_price_tier_id");
                        String priceTierValue = coinItem.optString("apple_price_tier_value");

                        String giveRate = null;
                        String givePrice = null;
                        // This uses getJSONObject, not optJSONObject, so an item without
                        // "ext_json" throws and fails the whole list. The null check below never
                        // sees a missing key.
                        JSONObject ext = coinItem.getJSONObject("ext_json");
                        if (null != ext) {
                            giveRate = ext.optString("give_rate");
                            givePrice = ext.optString("give_price");
                            int giverStatus = ext.optInt("give_status");
                            // A give_status of 0 turns the bonus off. There is then no rate to
                            // show, and the shown price falls back to the plain tier value.
                            if (giverStatus == 0) {
                                giveRate = null;
                                givePrice = priceTierValue;
                            }
                        }

                        // optString returns "" for absent keys, so an empty give_price also falls
                        // back to the tier value.
                        String showPrice = TextUtils.isEmpty(givePrice) ? priceTierValue : givePrice;
                        String appleItemId = coinItem.optString("apple_item_id");
                        String purchaseItemId = coinItem.optString("purchase_item_id");
                        String sysItemName = coinItem.optString("sys_item_name");
                        rechargeCoinList.add(new RechargeCoin(priceTierId, priceTierValue, appleItemId, showPrice, giveRate, purchaseItemId, sysItemName));
                    }
                }
                // The user data is saved before the success event, so listeners see the updated
                // user.
                saveUser(jsonObject);
                EventBus.getDefault().post(new RechargeCoinsEvent(true, rechargeCoinList));
            } else {
                EventBus.getDefault().post(new RechargeCoinsEvent(false, null));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new RechargeCoinsEvent(false, null));
        }
    }

    // 强制登出
    public static void forceLogoutIfSpecialVersion() {
        // The stored code is -1 until this branch has run once. Setting it to 1 below keeps the
        // forced logout to a single run per install.
        int bugVersionCode = AppPreferences.getAppSpecialBugVersionCode();
        if (bugVersionCode == -1 && BaseApplication.instance.appSettings.specialVersionStatus == 0) {
            AppLogger.info("【特殊需求】", "该版本升级后，需要强制退出登录");
            Log.e("【特殊处理】", "特殊版本处理,强制退出登录");
            AppSession session = AppDatabase.getInstance().getSession();
            initUserData(session);
            AppPreferences.setAppSpecialBugVersionCode(1);
        }
    }

    /**
     * Builds the status and message from a failed reply. With no "errorMessage", the inner code
     * stays -1. The outer status then becomes -1 too, unless it is 1160.
     */
    private static ApiResult parseError(JSONObject jsonObject) {
        AppLogger.logVvp("getErrorMsg" + jsonObject.toString());
        JSONObject errorMessage = jsonObject.optJSONObject("errorMessage");
        int status = jsonObject.optInt("status", -1);
        int errorMsgStatus = -1;
        if (errorMessage != null) {
            // 取第一个非 msg 的键作为错误码
            for (Iterator<String> keys = errorMessage.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.equals("msg")) {
                    continue;
                }
                errorMsgStatus = errorMessage.optInt(key);
                break;
            }
        }
        String msg = null;
        switch (errorMsgStatus) {
            // These two codes are the only ones that carry the server message through.
            // errorMessage is non-null here, because the code can only leave -1 inside the null
            // check above.
            case 1108:
            case 1112:
                msg = errorMessage.optString("msg");
                status = errorMsgStatus;
                break;
            default:
                // Status 1160 is kept as sent. Every other outer status is replaced by the inner
                // code.
                if (status == 1160) {
                    break;
                } else {
                    status = errorMsgStatus;
                }
                break;
        }
        return new ApiResult(status, msg);
    }


    /**
     * Most fields use opt* defaults, but some lookups throw. "config" and
     * "app_advertisement_tactics" must be objects, or the dereferences below throw. A "grade"
     * object must hold int "has" and "give_coin". A "video_guard_param" object must hold
     * string-readable "sc" and "jg". JSONException from those reaches the caller.
     */
    public static AppInfoRespBean parseAppInfo(String resultJson) throws JSONException {
        JSONObject object = new JSONObject(resultJson);
        long time = object.optLong("time");
        int status = object.optInt("status");
        JSONObject errorMessage = object.optJSONObject("errorMessage");
        int appId = object.optInt("app_id");
        int appTypeId = object.optInt("app_type_id");
        int pageShowType = object.optInt("page_show_type");
        int appScanningStatus = object.optInt("app_scanning_status");
        int appMessageStatus = object.optInt("app_message_status");
        String appBackColor = object.optString("app_backcolor");
        String appLoginCoverUrl = object.optString("app_login_cover_url");
        int appLoginPageStatus = object.optInt("app_login_page_status");
        int displayStyle = object.optInt("display_style");
        String appForceVersion = object.optString("app_force_version");
        String appAdviceVersion = object.optString("app_advice_version");
        int appUpdateStatus = object.optInt("app_update_status");
        String andShareUrl = object.optString("and_share_url");
        int appSearchStatus = object.optInt("app_search_status");
        String appSearchTipText = object.optString("app_search_tip_text");
        int relOtherAppId = object.optInt("rel_other_app_id");
        int relOtherPageId = object.optInt("rel_other_page_id");
        int appChannelStatus = object.optInt("app_channel_status");
        int relOtherCompanyId = object.optInt("rel_other_company_id");
        int learnReportStatus = object.optInt("learn_report_status");
        String learnReportUrl = object.optString("learn_report_url");
        object.optInt("is_recharge");
        int otherCoinCheck = object.optInt("otherCoinCheck");
        JSONArray pageArray = object.optJSONArray("page");
        // Absent means 1 here, unlike most int flags, which default to 0.
        int andWebOpenStatus = object.optInt("and_web_open_status",1);
        String appHtmlDomain = object.optString("app_html_domain");
        int shenJianStatus = object.optInt("sd_app_wx_auto_register");
        String otherCoinName = object.optString("otherCoinName");
        JSONObject configObject = object.optJSONObject("config");
        JSONObject summaryJson = object.optJSONObject("app_advertisement_tactics");
        JSONArray summaryArr = object.optJSONArray("advertisement");

        //作业
        String assignmentUrl = object.optString("assignment_url");
        int assignmentStatus = object.optInt("assignment_status");
        JSONArray assignmentArr = object.optJSONArray("assignment");
        int appMark = object.optInt("app_mark", 2);
        int personalizationStatus = object.optInt("personalization_status");
        int gradeStatus = object.optInt("grade_status");
        int student_number_status = object.optInt("student_number_status");

        //账号系统
        String userAgreementUrl = object.optString("user_agreement_url");
        String privacyPolicyUrl = object.optString("privacy_policy_url");
        String tradingItemsUrl = object.optString("trading_items_url");
        String explainGuideUrl = object.optString("explain_guide_url");//指南地址

        String feedbackUrl = object.optString("feedback_url");//意见反馈地址
        int statSendNum = object.optInt("stat_send_num", 5);
        String userCancelUrl = object.optString("user_cancel_url");
        String agreementPrivacyUrl = object.optString("agreement_privacy_url");//隐私协议地址
        int agreementPrivacyStatus = object.optInt("agreement_privacy_status");

        //VIP相关配置
        String vipAgreementUrl = object.optString("vip_agreement_url");
        String vipManualUrl = object.optString("vip_manual_url");
        String vipBookIcon = object.optString("vip_book_icon");

        int loginWay = object.optInt("login_way", 1);

        //机构账号配置
        int newOrgStatus = object.optInt("org_status", 0);

        int learnPageStatus = object.optInt("learn_page_status", 0);

        // AR方式登录
        int loginWayAr = object.optInt("ar_login", 2);
        int loginWayArStyle = object.optInt("ar_login_style");

        String appH5Domain = object.optString("app_h5_domain");

        int loginWayScan = object.optInt("ar_scan_status", 2);

        int bookShelfStatus = object.optInt("bookshelf_status", 0);
        boolean enableCopy = object.optBoolean("epub_copy_active", true);

        String userInfoAgreementUrl = null;
        // has() guards getString, so an absent key gives null rather than "".
        if(object.has("user_info_agreement_url")){
            userInfoAgreementUrl = object.getString("user_info_agreement_url");
        }
        String infoShareAgreementUrl = null;
        if(object.has("info_share_agreement_url")){
            infoShareAgreementUrl = object.getString("info_share_agreement_url");
        }
        AppLogger.info("AppAgreementUrl"," userInfo== " + userInfoAgreementUrl);
        AppLogger.info("AppAgreementUrl"," shareInfo== " + infoShareAgreementUrl);

        int isWisdom = -1;
        int isToken = -1;
        // Both start at -1. A missing "wisdom_status" leaves both at -1. A missing "token_status"
        // still keeps the wisdom value read before it.
        try {
            isWisdom = object.getInt("wisdom_status");
            isToken = object.getInt("token_status");
            Log.v("ResponseWorker", " =========== <parseAppInfoJson> ============ 是否示例App:" + isWisdom + " 是否使用Token= " + isToken);
            AppLogger.logVvp("<API> wisdom_status=" + isWisdom + " token_status=" + isToken);
        } catch (Exception e) {
        }

        // 倍速播放
        int playbackStatus = object.optInt("speed_play_status");
        try {
            Log.i("倍速播放", "Json: " + object.optInt("speed_play_status"));
            // Parsing has a side effect: status 0 resets the stored speed to 1.0 and posts a
            // change event. This happens even if a later step throws.
            if (playbackStatus == 0) {
                PlaybackPrefs.setSpeed(1.0f);
                EventBus.getDefault().post(new SpeedChangeEvent(1.0f));
            }
        } catch (Exception e) {

        }
        int tvStatus = -999;
        String airAppId = "111";
        String airKey = "111";
        String airHelptUrl = "null";
        int videoCacheStatus = -999;
        // The defaults above are only used if this block throws. Otherwise opt* gives 0 or "" for
        // absent keys.
        try {
            tvStatus = object.optInt("airplay_status");
            airAppId = object.optString("airplay_key");
            airKey = object.optString("airplay_secret");
            airHelptUrl = object.optString("airplay_help_url");
            videoCacheStatus = object.optInt("video_cache_status");
        } catch (Exception e) {
        }

        //获取cancel_recommend
        JSONArray cancel_recommend = object.optJSONArray("cancel_recommend");

        List<Integer> cancelRecommend = new ArrayList<Integer>();

        // Three outcomes: an absent array gives an empty list. An empty array gives the single
        // marker -99, meaning all are on. Otherwise the ids are copied in order.
        if (cancel_recommend != null) {
            if (cancel_recommend.length() > 0) {
                AppLogger.info("精彩推荐AppInfo", "parseAppInfoJson: （length）" + cancel_recommend.length());
                AppLogger.info("精彩推荐AppInfo", "1：书籍；4:视听；10：课程；13：专栏；11:微库；21:直播；22：AR ");
                for (int i = 0; i < cancel_recommend.length(); i++) {
                    //* 1：书籍；4:视听；10：课程；13：专栏；11:微库；21:直播；22：AR

                    int id = cancel_recommend.optInt(i);
                    cancelRecommend.add(id);
                    AppLogger.info("精彩推荐AppInfo", "Id== " + id);
                }
            } else {
                //表示全部开启
                cancelRecommend.add(-99);
                AppLogger.info("精彩推荐AppInfo", " 全部开启 ");
            }
        }
        int videoStatus = object.optInt("video_guard_status");
        int surfaceCaptureGuard = -99;
        int jg = -99;
        int sizeCount = -99;
        int hdIfon = -99;
        JSONObject videoGuardParam = object.optJSONObject("video_guard_param");

        if (videoGuardParam != null) {
            String scString = videoGuardParam.getString("sc");
            String jgString = videoGuardParam.getString("jg");
            // Both strings must be non-empty before the int reads are tried. If "size" or "hd" is
            // missing, the values already read stay and the rest keep -99.
            if (!scString.isEmpty() && !jgString.isEmpty()) {
                try {
                    surfaceCaptureGuard = videoGuardParam.getInt("sc");
                    jg = videoGuardParam.getInt("jg");
                    sizeCount = videoGuardParam.getInt("size");
                    hdIfon = videoGuardParam.getInt("hd");

                } catch (Exception e) {
                    e.getMessage();
                }

            }
        }

        String vipServiceUrl = object.optString("vip_service_url");
        String autoRenewalUrl = object.optString("auto_renewal_url");

        String accountPlaceholder = object.optString("account_placeholder");

        JSONArray idaas_mode_config = object.optJSONArray("idaas_mode_config");

        // 取最后一项的 mode_name
        String mode_name = "";
        if (null != idaas_mode_config) {
            for (int i = 0; i < idaas_mode_config.length(); i++) {
                JSONObject getValues = idaas_mode_config.optJSONObject(i);
                mode_name = getValues.optString("mode_name");
            }
        }

        int has_idaas = object.optInt("has_idaas");
        AppLogger.debug("#262", "<API>hasiddas: " + has_idaas);


        String ids_config = null;
        // Stays null when the key is absent, so callers can tell absent from an empty string.
        if (object.has("idaas_app_config")) {
            ids_config = object.optString("idaas_app_config");

            AppLogger.debug("#262", "<API>ids_config: " + ids_config);

        }
        // 解析人设内容模板
        JSONObject personalStyle = object.optJSONObject("personal_style");
        JSONArray menu_list_array = object.optJSONArray("menu_list");
        List<AppInfoRespBean.MenuItem2> menu_list = new ArrayList<>();
        if (menu_list_array != null) {
            for (int i = 0, n = menu_list_array.length(); i < n; i++) {
                JSONObject menu_item = menu_list_array.optJSONObject(i);
                if (menu_item != null) {
                    int menu_id = menu_item.optInt("menu_id");
                    String menu_name = menu_item.optString("menu_name");
                    int menu_type = menu_item.optInt("menu_type");
                    String url = menu_item.optString("url");
                    String menu_desc = menu_item.optString("menu_desc");
                    AppInfoRespBean.MenuItem2 menuItem = new AppInfoRespBean.MenuItem2(menu_id, menu_name, menu_type, url, menu_desc);
                    menu_list.add(menuItem);
                }
            }
        }
        // 解析 st id / key , 讯飞appid
        String st_app_key = object.optString("st_app_key");
        String st_secret_key = object.optString("st_secret_key");
        String xf_app_id = object.optString("xf_app_id");
        String xf_status = object.optString("xf_status");
        AppLogger.logVvp("【中考模拟】 getAppInfo >>>stAppKey==" + st_app_key + " xfAppId==" + xf_app_id + " xfStatsu==" + xf_status);

        //PageInfo解析
        String infoApp;
        Gson gson = new Gson();
        // The raw page array is also kept as a JSON string. It is passed on alongside the parsed
        // list.
        infoApp = gson.toJson(pageArray);
        Log.e("ResponseWorker", " <PageInfo 字符串> " + infoApp);
        List<AppInfoRespBean.PageItem> page = new ArrayList<>();
        if (pageArray != null) {
            for (int i = 0, n = pageArray.length(); i < n; i++) {
                JSONObject pageItem = pageArray.optJSONObject(i);
                if (pageItem != null) {
                    int page_id = pageItem.optInt("page_id");
                    String page_name = pageItem.optString("page_name");
                    int page_show_type = pageItem.optInt("page_show_type");
                    int display_style_id = pageItem.optInt("display_style_id");
                    String url = pageItem.optString("url");
                    AppInfoRespBean.PageItem item = new AppInfoRespBean.PageItem(page_id, page_name, page_show_type, display_style_id, url);
                    page.add(item);
                }
            }
        }

        // Throws if "config" is absent, because optJSONObject returned null.
        AppInfoRespBean.UrlConfig config = new AppInfoRespBean.UrlConfig(
                configObject.optString("speedUrl"),
                configObject.optString("shareUrl"),
                configObject.optString("speedOss2Url"),
                configObject.optString("liveOss"));

        String baseUrl = configObject.optString("view3Url");
        Log.d("psychology", " <AppInfo>  baseurl==" + baseUrl);
        // Throws if "app_advertisement_tactics" is absent, for the same reason.
        AppInfoRespBean.BackgroundPlay summary = new AppInfoRespBean.BackgroundPlay(
                summaryJson.optInt("bgcall"),
                summaryJson.optInt("reopen"),
                summaryJson.optLong("bgduration"));

        List<AppInfoRespBean.AdInfo> advertisement = new ArrayList<>();

        if (summaryArr != null) {
            for (int i = 0, n = summaryArr.length(); i < n; i++) {
                JSONObject summaryObj = summaryArr.optJSONObject(i);
                if (summaryObj != null) {
                    JSONObject imageUrlObj = summaryObj.optJSONObject("image_url");
                    AppInfoRespBean.AdInfo.AdLogoUrls logoUrls = null;
                    // Ads without an "image_url" object are skipped entirely, not added with null
                    // logos.
                    if (imageUrlObj != null) {
                        logoUrls = new AppInfoRespBean.AdInfo.AdLogoUrls(
                                imageUrlObj.optString("t1"),
                                imageUrlObj.optString("t2"),
                                imageUrlObj.optString("t3"));
                        AppInfoRespBean.AdInfo item = new AppInfoRespBean.AdInfo(
                                summaryObj.optString("url"),
                                logoUrls,
                                summaryObj.optLong("duration"),
                                summaryObj.optInt("skip_status"),
                                summaryObj.optInt("link_status"),
                                summaryObj.optInt("logo_status"),
                                summaryObj.optString("logo_url"),
                                summaryObj.optInt("memo"));
                        advertisement.add(item);
                    }
                }
            }
        }

        // 作业
        List<AppInfoRespBean.Assignment> assignment = parseAssignmentList(assignmentArr);

        /**
         *
         * 获取卡片背景色
         * */


        JSONObject cardBackground = object.optJSONObject("card_background");
        // Stays 0 if parsing fails. With no "card_background" the default string is parsed, giving
        // opaque black.
        int cardBackgroundColor = 0;
        String cardBackgroundColorStr = "#000000";
        try {
            if (cardBackground != null) {
                cardBackgroundColorStr = cardBackground.optString("color", "#000000");
                int opacity = cardBackground.optInt("opacity", 0);
                // Opacity is read as a percent and inverted into an ARGB alpha. For example, 30
                // gives 0.7, then 0.7*255+0.5 = 179, then "b3", then "#b3" plus the six-digit
                // color. 0 gives "ff", and 100 gives "0", padded to "00".
                float progress = (100 - opacity) / (float) 100;
                opacity = (int) (progress * 255 + 0.5f);
                String hexString = Integer.toHexString(opacity);
                String alpha;
                if (hexString.length() == 1) {
                    alpha = "0" + hexString;
                } else {
                    alpha = hexString;
                }
                // Anything before "#" is dropped. The color must be 6 hex digits, or parseColor
                // fails with 8 digits of alpha plus color.
                cardBackgroundColorStr = "#" + alpha + cardBackgroundColorStr.substring(cardBackgroundColorStr.indexOf("#") + 1);
            }
            cardBackgroundColor = Color.parseColor(cardBackgroundColorStr);
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        /**
         * 圆角设置
         */
        int bookCoverRadius = DensityUtils.dp2px(object.optInt("book_cover_radius", 0) / (float) 2);
        int cardRadius = DensityUtils.dp2px(object.optInt("card_radius", 0) / (float) 2);


        /**
         * 主标题样式
         */
        JSONObject titleFont = object.optJSONObject("title_font");
        int titleColor = Color.BLACK;
        int titleSize = 10;
        if (titleFont != null) {
            // Unlike the blocks around it, a bad color string here is not caught and propagates as
            // an exception.
            titleColor = Color.parseColor(titleFont.optString("color", "#000000"));
            float titleSizeScale = titleFont.optInt("size", 10) / (float) 2;
            // Halved and then nudged up before rounding. Size 10 gives round(5.5) = 6, and 11
            // gives round(6.0) = 6.
            titleSize = Math.round(titleSizeScale + 0.5f);
        }

        /**
         * 副标题样式
         */
        JSONObject subtitleFont = object.optJSONObject("subtitle_font");
        int subtitleColor = Color.BLACK;
        int subtitleSize = 10;
        if (subtitleFont != null) {
            subtitleColor = Color.parseColor(subtitleFont.optString("color", "#000000"));
            float subtitleSizeScale = subtitleFont.optInt("size", 10) / (float) 2;
            subtitleSize = Math.round(subtitleSizeScale + 0.5f);
        }

        /**
         * 顶部入口样式
         */
        JSONObject mTopBar = object.optJSONObject("status_bar_background");
        int topBgColor = Color.WHITE;
        float topBgOpacity = 1f;
        String topItemColor = "#c1c1c1";
        if (mTopBar != null) {
            // The same alpha scheme as the card background. All three outputs are reset in the
            // catch, because opacity is assigned before parseColor can throw.
            try {
                String colorStr = mTopBar.optString("color", "#000000");
                float opacity = (100 - mTopBar.optInt("opacity", 0)) / (float) 100;
                topBgOpacity = opacity;
                int opacity_text = (int) (opacity * 255 + 0.5f);
                String hexString = Integer.toHexString(opacity_text);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                colorStr = "#" + hexString + colorStr.substring(colorStr.indexOf("#") + 1);
                topItemColor = colorStr;
                topBgColor = Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
                topItemColor = "#c1c1c1";
                topBgColor = Color.WHITE;
                topBgOpacity = 1f;
            }
        }


        /**
         * 搜索框样式
         */
        JSONObject searchBgJson = object.optJSONObject("search_background");
        // White unless a valid color parses. A parse failure keeps white.
        int searchBgColor = Color.WHITE;
        if (searchBgJson != null) {
            try {
                String strSearchBgColor = searchBgJson.optString("color", "#000000");
                int mSearchBgOpacity = searchBgJson.optInt("opacity", 0);
                float mSearchBgProgressOpacity = (100 - mSearchBgOpacity) / (float) 100;
                mSearchBgOpacity = (int) (mSearchBgProgressOpacity * 255 + 0.5f);
                String mSearchBgHexOpacity = Integer.toHexString(mSearchBgOpacity);
                if (mSearchBgHexOpacity.length() == 1) {
                    mSearchBgHexOpacity = "0" + mSearchBgHexOpacity;
                }
                strSearchBgColor = "#" + mSearchBgHexOpacity + strSearchBgColor.substring(strSearchBgColor.indexOf("#") + 1);
                searchBgColor = Color.parseColor(strSearchBgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int gradeHas = -1;
        int giveCoin = -1;
        JSONObject grade = object.optJSONObject("grade");
        if (grade != null) {
            // getInt throws when either key is absent or not numeric.
            gradeHas = grade.getInt("has");
            giveCoin = grade.getInt("give_coin");
        }

        // 解析下搜索配置组件的数据
        int component_id = object.optInt("component_id", 0);
        int search_status = object.optInt("search_status", 0);
        AppInfoRespBean.SearchComponent searchComponent = new AppInfoRespBean.SearchComponent();
        // The component is only read when the top-level component_id is non-zero. Otherwise the
        // search component keeps its constructor defaults.
        if (component_id != 0) {
            try {
                JSONObject component = object.optJSONObject("component");
                if (component != null) {
                    searchComponent.id = component.optInt("component_id", -1);
                    searchComponent.guid = component.optString("component_guid", "");
                    searchComponent.name = component.optString("component_name", "");
                    searchComponent.memo = component.optString("component_memo", "");
                    searchComponent.placeholder = component.optString("component_placeholder", "");
                    // 解析下configJson，里面有搜索匹配字段和范围配置
                    JSONObject configJson = component.optJSONObject("component_config");
                    if (configJson != null) {
                        JSONArray search_field = configJson.optJSONArray("search_field");
                        // A missing array leaves the list null, which is distinct from an empty
                        // list.
                        if (search_field != null) { // 匹配字段
                            searchComponent.searchFields = new ArrayList<>();
                            for (int i = 0, n = search_field.length(); i < n; i++) {
                                String field = search_field.optString(i);
                                // optString never returns null, so non-string entries are added as
                                // their text or as "".
                                if (field != null) {
                                    searchComponent.searchFields.add(field);
                                }
                            }
                        } else {
                            searchComponent.searchFields = null;
                        }
                        JSONArray searchScopeArr = configJson.optJSONArray("search_scope");
                        if (searchScopeArr != null) {
                            searchComponent.searchScopes = new ArrayList<>();
                            for (int i = 0, n = searchScopeArr.length(); i < n; i++) {
                                JSONObject searchScope = searchScopeArr.optJSONObject(i);
                                if (searchScope != null) {
                                    String scopeName = searchScope.optString("name", "");
                                    int scopeType = searchScope.optInt("type", -1);
                                    searchComponent.searchScopes.add(new AppInfoRespBean.SearchComponent.SearchScope(scopeName, scopeType));
                                }
                            }
                        } else {
                            searchComponent.searchScopes = null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String app_guid = object.optString("app_guid");

        // 解析备案信息
        String no = null;
        String notUrl = null;
        JSONObject filings_config = object.optJSONObject("filings_config");
        if (filings_config != null) {
            no = filings_config.optString("no");
            notUrl = filings_config.optString("url");
        }

        return new AppInfoRespBean(time, status, errorMessage, appId, appTypeId,
                pageShowType, appScanningStatus, appMessageStatus, appBackColor, appLoginCoverUrl, appLoginPageStatus,
                displayStyle, appForceVersion, appAdviceVersion, appUpdateStatus, andShareUrl, appSearchStatus, appSearchTipText,
                relOtherAppId, relOtherPageId, appChannelStatus, relOtherCompanyId, learnReportStatus, learnReportUrl, otherCoinCheck,
                page, andWebOpenStatus, appHtmlDomain, shenJianStatus, otherCoinName, config, summary, advertisement, assignmentUrl, assignmentStatus,
                assignment, appMark, personalizationStatus, gradeStatus, student_number_status, userAgreementUrl, privacyPolicyUrl, tradingItemsUrl,
                statSendNum, feedbackUrl, menu_list, agreementPrivacyStatus, agreementPrivacyUrl, vipBookIcon, vipManualUrl, vipAgreementUrl,
                loginWay, newOrgStatus, explainGuideUrl, loginWayAr, loginWayArStyle, appH5Domain, loginWayScan, cardBackgroundColor, bookCoverRadius,
                cardRadius, titleColor, titleSize, subtitleColor, subtitleSize, bookShelfStatus, topBgColor, searchBgColor, topItemColor, topBgOpacity, userCancelUrl, learnPageStatus, enableCopy, component_id, search_status, searchComponent,personalStyle , has_idaas , tvStatus , airAppId , airKey , airHelptUrl, videoCacheStatus , videoStatus, jg , surfaceCaptureGuard,accountPlaceholder , mode_name  , cancelRecommend, playbackStatus ,isToken, isWisdom , infoApp ,st_app_key, st_secret_key , xf_app_id, xf_status , vipServiceUrl, autoRenewalUrl, baseUrl, app_guid, gradeHas , giveCoin, no, notUrl, sizeCount, hdIfon,userInfoAgreementUrl ,infoShareAgreementUrl ,ids_config);
    }

    /**
     * Returns null for any status other than 1. checkStatus receives the session too.
     */
    public static String getShareUrl(AppSession session, String jsonResult) throws JSONException {
        JSONObject jsonObject = parseJsonObject(jsonResult);
        int status = checkStatus(jsonObject, session);
        if (status == 1) {
            return jsonObject.optString("share_url");
        } else {
            return null;
        }
    }

    /*
     * Turns raw server JSON into book, baby, user, learning record and search result
     * objects, and saves them.
     */
    private static BabyRecord parseBabyRecord(JSONObject object) {
        return new BabyRecord(
                object.optInt("id"),
                object.optInt("user_id"),
                object.optDouble("baby_weight", 0),
                object.optDouble("baby_height", 0),
                object.optDouble("baby_head_circumference", 0),
                object.optLong("create_time") * 1000
        );
    }

    /**
     * Returns null when the status is not 1. On success, the record is stored and the full list is
     * read back from the same session.
     */
    public static List<BabyRecord> saveBabyRecord(AppSession session, String baseUrl, Map<String, String> requestParams, boolean isUpdate) throws IOException, JSONException {
        String responseJson = decryptResponse(requestParams, baseUrl);
        JSONObject jsonObj = parseJsonObject(responseJson);
        List<BabyRecord> babyList = null;
        if (getStatusCode(jsonObj) == 1) {
            BabyRecord babyRecord = parseBabyRecord(jsonObj);
            if (isUpdate) {
                GrowthRecordDao.getInstance().updateGrowthRecord(session, babyRecord);
            } else {
                GrowthRecordDao.getInstance().insertGrowthRecord(session, babyRecord);
            }

            babyList = GrowthRecordDao.getInstance().queryGrowthRecords(session);
        }
        return babyList;
    }

    /**
     * Items that match none of the checks are ignored. A menu or tab switch ends up enabled only
     * if this response carries that config, and a missing one turns it off.
     */
    private static void applyAppSwitches(AppInfoRespBean bean) {
        List<AppInfoRespBean.ConfigItem> configItems = bean.configItems;
        if (configItems != null && !configItems.isEmpty()) {
            boolean menuEnabled = false;
            boolean tabEnabled = false;
            for (AppInfoRespBean.ConfigItem item : bean.configItems) {
                if (item.isTitleConfig()) {
                    AppPreferences.setTitleConfig(item.value);
                    continue;
                }
                if (item.isThemeConfig()) {
                    AppPreferences.setThemeConfig(item.value);
                    continue;
                }
                if (item.isTabConfig()) {
                    AppPreferences.setTabConfig(item.value);
                    BaseApplication.instance.tabConfigValue = item.value;
                    tabEnabled = true;
                    continue;
                }
                if (item.isLaunchConfig()) {
                    AppPreferences.setLaunchConfig(item.value);
                    continue;
                }
                if (item.isMenuConfig()) {
                    AppPreferences.setMenuConfig(item.value);
                    menuEnabled = true;
                    continue;
                }
                if (item.isServiceConfig()) {
                    AppPreferences.setServiceCode(item.code);
                }
            }
            // The old switch values are read before they are overwritten, so the comparison below
            // can see a change.
            boolean oldMenuEnabled = AppPreferences.isMenuConfigEnabled();
            boolean oldTabEnabled = AppPreferences.isTabConfigEnabled();
            AppPreferences.setMenuConfigEnabled(menuEnabled);
            AppPreferences.setTabConfigEnabled(tabEnabled);
            // only notify when a switch really changed
            if (oldMenuEnabled != menuEnabled || oldTabEnabled != tabEnabled) {
                BaseApplication application = BaseApplication.instance;
                application.menuConfigEnabled = menuEnabled;
                application.tabConfigEnabled = tabEnabled;
                EventBus.getDefault().post(new ConfigChangedEvent());
            }
        }
    }

    public static int syncBabyInfo(String baseUrl, Map<String, String> requestParams) throws IOException, JSONException {
        String responseJson = decryptResponse(requestParams, baseUrl);
        JSONObject jsonObj = parseJsonObject(responseJson);
        int statusCode = getStatusCode(jsonObj);
        if (statusCode == 1) {
            // The old growth record is passed on so parseBabyProfile can reuse it; it is null when
            // no baby info is loaded yet.
            BabyRecord oldRecord = BaseApplication.instance.babyInfo != null ? BaseApplication.instance.babyInfo.record : null;
            BabyInfo newBabyInfo = parseBabyProfile(jsonObj, oldRecord);
            BaseApplication.instance.babyInfo = newBabyInfo;
            AppSession dbSession = AppDatabase.getInstance().getSession();
            try {
                BabyInfoDao.getInstance().saveBabyInfo(dbSession, BaseApplication.instance.babyInfo);
            } finally {
                // The session is closed even when the save throws, so each getSession is paired
                // with a closeSession.
                AppDatabase.getInstance().closeSession();
            }
        }
        return statusCode;
    }

    public static int syncUserData(Pair<String, Map<String, String>> requestData) throws IOException, JSONException {
        String baseUrl = requestData.first;
        Map<String, String> requestParams = requestData.second;
        String responseJson = decryptResponse(requestParams, baseUrl);
        JSONObject jsonObj = parseJsonObject(responseJson);
        int statusCode = getStatusCode(jsonObj);
        if (statusCode == 1) {
            AppSession dbSession = AppDatabase.getInstance().getSession();
            try {
                // Local send-user tags are cleared only after the server confirms with status 1. A
                // failed clear is logged and does not change the returned status.
                SendUserTagDao.getInstance().clearSendUserTags(dbSession);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppDatabase.getInstance().closeSession();
            }
        }

        return statusCode;
    }

    /**
     * Parses "3,7,9" into [3, 7, 9]. An empty value gives an empty list. A non-numeric piece or
     * blank gap, such as "3,,9", throws NumberFormatException.
     */
    private static List<Integer> parseBookIds(JSONObject object) {
        List<Integer> bookIds = new ArrayList<>();
        if (object != null) {
            String idStr = object.optString("book_id");
            if (!TextUtils.isEmpty(idStr) && idStr.length() > 0) {
                bookIds = Arrays.stream(idStr.split(",")).map(Integer::parseInt).collect(Collectors.toList());
            }
        }
        return bookIds;
    }

    public static List<FavCardItem> parseLearnRecords(Pair<String, Map<String, String>> requestData, CourseCardItem cardItem, CourseCardGroup group, int userId, int defaultValue) throws JSONException {
        List<FavCardItem> allRecord = new ArrayList<>();

        // The first element of the pair holds the response JSON itself, not a URL as in the other
        // methods.
        String responseJson = requestData.first;
        JSONObject jsonObj = parseJsonObject(responseJson);
        int statusCode = getStatusCode(jsonObj);
        if (statusCode == 1) {
            long submitTime = jsonObj.optLong("time");
            JSONObject bodyJson = jsonObj.optJSONObject("body");
            // A status 1 response without "body" makes bodyJson null and throws
            // NullPointerException here.
            Iterator<String> keys = bodyJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                int value = bodyJson.optInt(key);
                // One record is made per body key; the key itself is not stored, only its int
                // value (0 when it is not numeric).
                FavCardItem record = new FavCardItem(userId, cardItem.itemId, group.groupId, cardItem.itemType, value, defaultValue, submitTime);
                allRecord.add(record);
            }
        }
        return allRecord;
    }

    /**
     * Inflates zlib-compressed bytes and decodes the result with the platform default charset. The
     * padded copy is never read; the stream wraps the original array.
     */
    private static String inflateToString(byte[] bytes) throws IOException {
        byte[] newBytes = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
        newBytes[bytes.length] = 0;
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
        int ch;
        while ((ch = in.read()) != -1) {
            bos.write(ch);
        }
        bos.close();
        return bos.toString("UTF-8");
    }

    private static StyleInfo parseStyle(JSONObject object, int defaultValue) {
        // The defaults of 1 apply only when object is null; a present object missing the keys
        // gives 0.
        int type = 1;
        int style = 1;
        if (object != null) {
            type = object.optInt("type");
            style = object.optInt("style");
        }
        return new StyleInfo(type, style, defaultValue);
    }

    private static void parseSeriesInfo(JSONObject object) {
        JSONObject abilityObject = object.optJSONObject("ability_series");
        JSONObject growthObject = object.optJSONObject("growth_series");
        // A missing series is saved as id -1 and an empty identifier.
        String iden_ability = "";
        String iden_growth = "";
        int id_ability = -1;
        int id_growth = -1;

        if (abilityObject != null) {
            id_ability = abilityObject.optInt("series_id");
            iden_ability = abilityObject.optString("series_identifier");
        }

        if (growthObject != null) {
            id_growth = growthObject.optInt("series_id");
            iden_growth = growthObject.optString("series_identifier");
        }

        AppFlags.saveSeriesInfo(id_ability, iden_ability, id_growth, iden_growth);
    }

    private static List<Integer> parseSeriesIdList(JSONObject object) {
        List<Integer> bookIds = new ArrayList<>();
        if (object != null) {
            String seriesIdListStr = object.optString("series_id");
            AppLogger.info("", "SeriesIdListStr== " + seriesIdListStr.toString());
            if (!TextUtils.isEmpty(seriesIdListStr) && seriesIdListStr.length() > 0) {
                bookIds = Arrays.stream(seriesIdListStr.split(",")).map(Integer::parseInt).collect(Collectors.toList());
                if (bookIds != null) {
                    AppLogger.debug("", " ========= ");
                    for (int seriesId : bookIds) {
                        AppLogger.debug("", "Id==" + seriesId);
                    }
                    AppLogger.debug("", " ========= ");
                }
            }
        }
        return bookIds;
    }

    private static StringListItem parseStringList(JSONArray array, int type) {
        List<String> textList = new ArrayList<>();
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; ++i) {
                String text = array.optString(i);
                textList.add(text);
            }
        }
        return new StringListItem(type, textList);
    }

    public static StatusResult parseStatus(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        long time = jsonObj.optLong("time");
        int status = jsonObj.optInt("status");
        JSONObject errMsgObj = jsonObj.optJSONObject("errorMessage");
        return new StatusResult(time, status, errMsgObj);
    }

    private static List<GroupRecord> parseSectionList(JSONArray sectionArray, int linkId, String typeName) {
        List<GroupRecord> groups = new ArrayList<>();
        if (sectionArray != null) {
            int len = sectionArray.length();
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject sectionObj = sectionArray.optJSONObject(i);
                    groups.add(parseGroup(sectionObj, null, linkId, typeName));
                }
            }
        }
        return groups;
    }

    /**
     * A non-1 status returns the parsed error right away; a success without "user" still returns
     * success without changing the current user.
     */
    public static ApiResult bindUser(AppSession session, String baseUrl, Map<String, String> requestParams) throws IOException, JSONException {
        String responseJson = decryptResponse(requestParams, baseUrl);
        JSONObject jsonObj = parseJsonObject(responseJson);
        int statusCode = checkStatus(jsonObj, session);
        if (statusCode == 1) {
            JSONObject userObj = jsonObj.optJSONObject("user");
            if (userObj != null) {
                Member user = parseUser(userObj, System.currentTimeMillis());
                saveCurrentUser(user);
                DatabaseTasks.updateRecordAsync(user);
                CacheFileUtils.resetCacheDirectory();
            }
        } else {
            return parseError(jsonObj);
        }
        return new ApiResult(statusCode);
    }

    private static void saveBookData(ReaderSession session, int bookId,
                                     ArrayList<MenuNode> menuList,
                                     List<LessonItem> moduleList,
                                     List<TemplateConfig> sectionList,
                                     List<LessonItem> sectionItemList) {
        // Old menu nodes are always deleted, so an empty menuList clears the book's menu instead
        // of keeping stale entries.
        CourseStore.getInstance().deleteMenuNodes(session, bookId);
        if (!menuList.isEmpty()) {
            CourseStore.getInstance().insertMenus(session, menuList);
        }
        ColumnStore.saveLessons(session, bookId, moduleList, sectionItemList);
        SectionStore.saveSections(session, bookId, sectionList);
    }

    private static String getCodeString(JSONObject object, int type) {
        String codeString = "";

        switch (type) {
            case 3:
                JSONObject service = object.optJSONObject("service");
                if (service != null) {
                    // Type 3 joins service_type and accessory_url with the literal "&qiuheti&"
                    // separator; readers must split on the same text.
                    codeString = service.optString("service_type") + "&qiuheti&" + service.optString("accessory_url");
                }

                break;
            default:
                codeString = object.optString("code_str");
                break;
        }
        return codeString;
    }

    public static ApiResult bindPushNotification(AppSession session, String baseUrl, Map<String, String> requestParams) throws IOException, JSONException {
        String responseJson = decryptResponse(requestParams, baseUrl);
        JSONObject jsonObj = parseJsonObject(responseJson);
        AppLogger.logApi("Api_BindPN" + jsonObj.toString());
        int statusCode = getStatusCode(jsonObj);
        // 1216 is also treated as success. Both paths expect a "user" object; a missing one leaves
        // parseUser with null.
        if (statusCode == 1 || statusCode == 1216) {
            JSONObject userObj = jsonObj.optJSONObject("user");
            Member user = parseUser(userObj, System.currentTimeMillis());
            // The account is set to the phone number before the login user is saved.
            user.account = user.mobile;
            ThirdPartyLogin.saveLoginUser(session, user);
            return new ApiResult(statusCode);
        } else {
            return parseError(jsonObj);
        }
    }

    private static List<BabyRecord> parseBabyList(JSONArray babyArray) throws JSONException {
        List<BabyRecord> growthList = new ArrayList<>();
        if (babyArray != null) {
            int len = babyArray.length();
            for (int i = 0; i < len; ++i) {
                // getJSONObject throws on a non-object element, unlike the opt calls elsewhere, so
                // one bad entry fails the whole list.
                JSONObject babyObj = babyArray.getJSONObject(i);
                growthList.add(parseBabyRecord(babyObj));
            }
        }
        return growthList;
    }

    public static SearchResult parseSearchResult(String responseJson, int courseType, String searchIdentifier) throws JSONException {
        JSONObject responseObj = parseJsonObject(responseJson);

        boolean isSuccess = false;
        int maxPage = 0;
        List<GroupItem> groupList = null;
        int status = getStatusCode(responseObj);
        if (status == 1) {
            isSuccess = true;
            JSONArray resultArray = responseObj.optJSONArray("searchResult");
            maxPage = responseObj.optInt("totalPage");
            // groupList stays null when the status is not 1; callers must check isSuccess.
            groupList = parseLibraryItems(resultArray, 0, courseType, searchIdentifier, true, null, 0);
        }
        return new SearchResult(isSuccess, groupList, maxPage);
    }

    private static void saveCurrentUser(Member user) {
        if (user != null) {
            BaseApplication.instance.setMember(user);
        }
    }

    /**
     * Recursively flattens a parent/child section list into pre-order: each child of currentPid is
     * added, then its descendants, so every node follows its parent. The whole source list is
     * scanned once per emitted node, so cost grows with the square of the section count. Values of
     * pidName, idName, section_type and courseware_type must be numeric strings, or
     * Integer.valueOf throws.
     */
    private static List<Map<String, Object>> flattenSections(List<Map<String, Object>> sourceSectionList, int currentPid, int depth, String idName, String pidName, List<Map<String, Object>> targetSectionList) {
        // orderNum counts only siblings under currentPid; for children A, B, C of pid 0 they get
        // order_num 0, 1, 2, with each one's descendants numbered from 0 again.
        int orderNum = 0;

        for (Map<String, Object> sourceSection : sourceSectionList) {
            if (Integer.valueOf((String) sourceSection.get(pidName)) == currentPid) {
                // Works on a copy, so the renames and removals below leave the source map, which
                // later recursion still reads, unchanged.
                Map<String, Object> targetSection = new HashMap<>(sourceSection);
                targetSection.put("level_num", depth);
                targetSection.put("order_num", orderNum);
                if(sourceSection.containsKey("section_type")){
                    // Section type 403 becomes "file" and every other type becomes "folder"; the
                    // raw section_type key is then dropped.
                    if(Integer.valueOf((String) sourceSection.get("section_type")) != 403){
                        targetSection.put("is_type","folder");
                    }else if(Integer.valueOf((String) sourceSection.get("section_type")) == 403){
                        targetSection.put("is_type","file");
                    }
                    targetSection.remove("section_type");
                }
                if(sourceSection.containsKey("courseware_type")){
                    // Courseware types 103, 104 and 101 map to lesson_type "2", "3" and "4"; any
                    // other value gets no lesson_type, and the raw key is still removed.
                    if(Integer.valueOf((String) sourceSection.get("courseware_type")) == 103){
                        targetSection.put("lesson_type",String.valueOf(2));
                    }else if(Integer.valueOf((String) sourceSection.get("courseware_type")) == 104){
                        targetSection.put("lesson_type",String.valueOf(3));
                    }else if(Integer.valueOf((String) sourceSection.get("courseware_type")) == 101){
                        targetSection.put("lesson_type",String.valueOf(4));
                    }
                    targetSection.remove("courseware_type");
                }
                if(sourceSection.containsKey("section_name")){
                    targetSection.put("name",sourceSection.get("section_name"));
                    targetSection.put("lesson_name",sourceSection.get("section_name"));
                    targetSection.remove("section_name");
                }
                // The original pid is moved to parent_id, but the recursion keys on pidName read
                // from sourceSection, so the rename does not affect the walk.
                if(sourceSection.containsKey("pid")){
                    targetSection.put("parent_id",sourceSection.get("pid"));
                    targetSection.remove("pid");
                }
                targetSection.put("encrypt_type",4);//添加的encrypt_type
                //===========处理file_info==========//
                if (sourceSection.containsKey("file_info")) {
                    if (sourceSection.get("file_info") != null) {
                        //======解析file info =======////
                        JSONObject firstItem = (JSONObject)sourceSection.get("file_info");
                        AppLogger.error("打开课程","解析file info. data=="+firstItem.toString());
                        String root_path = firstItem.optString("root_path");
                        String m3u8 = firstItem.optString("m3u8");
                        int size = firstItem.optInt("size");
                        int duration = firstItem.optInt("duration");
                        int section_total = firstItem.optInt("section_total");
                        String orig_name = firstItem.optString("orig_name");
                        String url = root_path + m3u8;
                        String pdfOrginName = root_path + orig_name;
                        AppLogger.debug("打开课程","解析file info. url=="+url);
                        AppLogger.debug("打开课程","解析file info. size=="+size);
                        AppLogger.debug("打开课程","解析file info. duration=="+duration);
                        AppLogger.debug("打开课程","解析file info. section_total=="+section_total);
                        AppLogger.debug("打开课程","解析file info. pdfOrginName=="+pdfOrginName);
                        AppLogger.debug("打开课程","oss2= "+BaseApplication.instance.appConfig.ossUrl2);
                        AppLogger.debug("打开课程","oss1= "+BaseApplication.instance.appConfig.ossUrl1);
                        // Reads courseware_type from the source map, so this line throws if
                        // file_info is present but courseware_type is absent.
                        AppLogger.debug("打开课程","courseware_type= "+Integer.valueOf((String) sourceSection.get("courseware_type")));
                        //pdf用原文件地址，其他用m3u8地址
                        targetSection.put("lesson_size",String.valueOf(size));
                        targetSection.put("lesson_play_time",String.valueOf(duration));
                        // lesson_type "4" (courseware 101) uses the original-file path; others use
                        // the m3u8 path, both prefixed with root_path.
                        if (String.valueOf(4).equals(targetSection.get("lesson_type"))) {
                            targetSection.put("m3u8_url",pdfOrginName);
                        } else {
                            targetSection.put("m3u8_url",url);
                        }
                        AppLogger.info("打开课程", " ============================= ");
                    }
                }
                //===========处理file_info==========//
                targetSectionList.add(targetSection);

                // The child's id becomes the next currentPid, so an id that equals its own pid, or
                // a cycle, recurses without end.
                flattenSections(
                        sourceSectionList,
                        Integer.valueOf((String) sourceSection.get(idName)),
                        depth + 1,
                        idName,
                        pidName,
                        targetSectionList
                );

                // Incremented after recursion, so descendant numbering never shifts the sibling
                // order.
                orderNum++;
            }
        }

        return targetSectionList;
    }

    public static Book parseBook(AppSession session, JSONObject bookObject) throws JSONException {
        int bookId = bookObject.optInt("book_id");
        String bookIdentifier = bookObject.optString("book_identifier");
        int companyId = bookObject.optInt("company_id");
        String companyIdentifier = bookObject.optString("company_identifier");
        String name = bookObject.optString("book_name");
        String shortName = bookObject.optString("book_short_name");
        String authors = bookObject.optString("book_author");
        String copyright = bookObject.optString("book_copyright");
        int charge = bookObject.optInt("book_charge");
        int type = bookObject.optInt("book_type");

        // Charge 5 and unsupported book types yield null, so callers must handle a null Book.
        if (charge == 5 || !TypeChecks.isSupportedBookType(type)) {
            return null;
        }

        String coverUrl = bookObject.optString("book_cover_url");

        double price;
        double price_origin;
        String intro;
        long mod;
        int total;

        long time_begin;
        long time_ended;
        double price_discount;
        int sampleCount;
        int viewType;
        price = bookObject.optDouble("book_real_price");
        price_origin = bookObject.optDouble("book_base_price");
        intro = bookObject.optString("book_intr");
        mod = bookObject.optLong("update_time");
        total = bookObject.optInt("book_page");
        time_begin = bookObject.optLong("book_discount_start");
        time_ended = bookObject.optLong("book_discount_end");
        price_discount = bookObject.optDouble("book_discount_price");
        sampleCount = bookObject.optInt("book_trial");
        viewType = bookObject.optInt("book_view_type");
        bookObject.optString("lesson_rich_text_url");


        ArrayList<PeriodGoods> itemList;
        JSONArray goodsArray = bookObject.optJSONArray("period_e_book");
        itemList = parseBuyItems(goodsArray);


        // Integer.MIN_VALUE marks an item whose purchase state is unknown; only those items are
        // loaded from stored records and get their flags recomputed.
        for (PeriodGoods item : itemList) {
            if (item.payStatus == Integer.MIN_VALUE) {
                // 计算各个商品购买状态
                BuyRecordDao.getInstance().loadPurchaseRecords(session, item);
                PayHelper.refreshItemFlags(item);
            }
        }

        int isloos = bookObject.optInt("column_is_over", 0);
        List<LessonItem> column = parseLearnRecords(bookObject.optJSONArray("column"), bookId, type);
        int lessonCount = column.size();

        int columnShowAD;
        int lessonShowAD;
        // Both branches read display_detail with default 1; only the lesson value differs:
        // column-type books always show it for lessons.
        if (TypeChecks.isColumnBookType(type)) {
            columnShowAD = bookObject.optInt("display_detail", 1);
            lessonShowAD = 1;
        } else {
            columnShowAD = bookObject.optInt("display_detail", 1);
            lessonShowAD = columnShowAD;
        }

        int baseSaledNum = bookObject.optInt("book_base_saled");
        int saledNum = bookObject.optInt("book_saled_num");
        long listLastUpdateTime = bookObject.optLong("list_last_update_time", -1);

        // When a preferred period item exists, its charge, prices and discount window replace the
        // book-level values read above.
        PeriodGoods buyItem = PayHelper.findPreferredItem(itemList);
        Pair<Boolean, Set<String>> book_limit = PayHelper.aggregateItemFlags(itemList);

        boolean isBuy = book_limit.first;
        if (buyItem != null) {
            charge = buyItem.charge;
        }
        price = (buyItem == null) ? price : buyItem.curPrice;
        price_origin = (buyItem == null) ? price_origin : buyItem.oriPrice;
        time_begin = (buyItem == null) ? time_begin : buyItem.discountStart;
        time_ended = (buyItem == null) ? time_ended : buyItem.discountEnd;
        price_discount = (buyItem == null) ? price_discount : buyItem.discountPrice;

        JSONObject vipParamJson = bookObject.optJSONObject("vip_param");

        int hasVIPAccess = 0;
        String vipDiscount = null;
        if(vipParamJson!=null){
            hasVIPAccess = vipParamJson.optInt("ordinary_vip");
            vipDiscount = vipParamJson.optString("vip_discount");
        }

        int isShared = bookObject.optInt("is_shared", -1);

        ArrayList<BookMenuItem> menuList = parseMenus(bookObject.optJSONArray("book_menu"));
        // APP中打开网页
        int appWebStatus;
        String appWebUrl;
        JSONObject extendJson = bookObject.optJSONObject("book_extend_field");
        if (extendJson != null) {
            appWebStatus = extendJson.optInt("app_web_status");
            appWebUrl = extendJson.optString("app_web_url");
            Log.i("APP_WEB_BOOK", "getMyBookFromJson: " + extendJson.optInt("app_web_status"));
        } else {
            appWebStatus = -1;
            appWebUrl = "";
        }
        String webTitle = bookObject.optString("channel_slogan");//频道标语
        String webDesc = bookObject.optString("channel_tag");    //频道标签


        Book book = new Book(bookId, bookIdentifier, companyId, companyIdentifier, name, authors,
                copyright, charge, coverUrl, price, price_origin, intro,
                total, 1, 0, 0, mod, time_begin, time_ended, price_discount,
                sampleCount, type, 1.0F, viewType, itemList, isBuy, shortName, intro,
                column, isloos, lessonShowAD, lessonCount, baseSaledNum, saledNum, listLastUpdateTime, hasVIPAccess, isShared,
                menuList, appWebStatus, appWebUrl, vipDiscount,webTitle,webDesc);
        book.periodGoods = buyItem;
        book.authorizedLessonSet = book_limit.second;
        book.columnShowAD = columnShowAD;


        book.setBookGuid(bookObject.optString("book_guid"));

        String bookJson = bookObject.optString("book_json");

        JSONObject bookGuidJsonObj = null;
        try {
            bookGuidJsonObj = TextUtils.isEmpty(bookJson) ? null : new JSONObject(bookJson);
        } catch (Exception e) {
            e.getMessage();
        }

        int readingMode = -1;
        String file_guid = null;

        // is_new must be an integer string, or Integer.valueOf throws NumberFormatException out of
        // parseBook. A file_guid is taken only in reading mode 1; otherwise the page URL is set to
        // null.
        if (bookGuidJsonObj != null && bookGuidJsonObj.optString("is_new") != null && !TextUtils.isEmpty(bookGuidJsonObj.optString("is_new"))) {
            readingMode = Integer.valueOf(bookGuidJsonObj.optString("is_new"));
            if (readingMode == 1)
                file_guid = bookGuidJsonObj.optString("file_guid");
        }
        book.setPageUrl(file_guid);
        book.setReadingMode(readingMode);
        /**
         * 目录结构
         */
        //获取目录书籍，有模块id，就是进行目录书的区分, module_type_id==503的才是需要的
        //获取到模块id后，再根据模块id在这个module_section_rel 的module_id去找对应的sectionId:section_id，拿到所有的section_id的id；
        //然后通过sectionId对应的id找到对应的目录（menu）;
        JSONArray modulesList = bookObject.optJSONArray("modules");
        int module_id = -1;
        if(modulesList != null) {
            // When several modules have type 503, the last one wins.
            for (int i = 0; i < modulesList.length(); i++) {
                JSONObject item = modulesList.optJSONObject(i);
                if(item != null){
                    if(item.optString("module_type_id").equals("503")){
                        module_id = Integer.valueOf(item.optString("id"));
                    }
                }
            }
        }else {
            module_id = -1;
        }
        JSONArray section_id = bookObject.optJSONArray("module_section_rel");
        String sectionIdStr = null;
        if(module_id != -1 && section_id != null && section_id.length() > 0){
            for (int i = 0; i < section_id.length(); i++) {
                // Every relation entry must be an object with a numeric module_id, or this throws.
                int module_id_rel = Integer.valueOf(section_id.optJSONObject(i).optString("module_id"));
                if(module_id_rel == module_id){
                    String id1 = section_id.optJSONObject(i).optString("section_id");
                    AppLogger.info("资源列表","sectionId== " + id1);
                    // Builds a comma-terminated list, for example "12,15,"; split(",") drops the
                    // trailing empty piece.
                    if (sectionIdStr != null) {
                        sectionIdStr = sectionIdStr + id1 + ",";
                    } else {
                        sectionIdStr = id1 + ",";
                    }
                }
            }
        } else {
            sectionIdStr = null;
        }
        /**
         * 上列代码返回这些值:
         * sectionIdStr 目录模块下的需要的section_id
         * 已经进行module_type_id==503的模块筛选
         */
        //解析目录和sectionPath 根据目录模块筛选最终需要的目录（目录）
        int trial_switch1 = 0;
        HashMap<String, Integer> num_id = new HashMap<>();
        // Works on a copy of bookObject, so the source object is not changed here.
        JSONObject json = new JSONObject(bookObject.toString());
        JSONArray re = new JSONArray();
        JSONArray sectionsJson = json.optJSONArray("sections");
        if(sectionsJson != null && sectionsJson.length() > 0) {
            for (int i = 0; i < sectionsJson.length(); i++) {
                //======解析sectionPath======//
                String id = sectionsJson.optJSONObject(i).optString("id");
                JSONObject section_config = sectionsJson.optJSONObject(i).optJSONObject("section_config");
                if (section_config != null) {
                    // Every section records its trial_switch in num_id, default 0, even sections
                    // filtered out of the menu below; a repeated id keeps the last value.
                    trial_switch1 = section_config.optInt("trial_switch", 0);
                } else {
                    trial_switch1 = 0;
                }
                num_id.put(id, trial_switch1);
                //======解析目录=======//
                if(sectionIdStr != null && Arrays.asList(sectionIdStr.split(",")).contains(id)){
                    //添加所有section_id对应的目录
                    re.put(sectionsJson.optJSONObject(i));
                }
            }
        }
        //按父子层级展开目录
        List<Map<String, Object>> source = jsonArrayToMaps(re);
        List<Map<String, Object>> target = new ArrayList<>();
        // Root sections are the ones whose pid is "0"; sections whose parent was filtered out
        // never appear in the result.
        List<Map<String, Object>> result = flattenSections(source, 0, 0, "id", "pid", target);
        Gson gson = new Gson();
        String json1 = gson.toJson(result);
        book.setSectionTitle(json1);
        //======解析sectionPath======//
        String json2 = gson.toJson(num_id);
        book.setSectionPath(json2);
        return book;
    }

    /**
     * 本类封装了将服务器返回的json文本，转换成要使用的对象
     */
    /**
     * 保存广告
     *
     * @param jsonObject 包含广告信息的json
     * @param bookId     广告列表相关的资源id
     * @param bookC      广告列表相关的资源类型
     */
    public static void saveAdvertisements(final JSONObject jsonObject, final int bookId, final int bookC) {
        List<AdItem> adItemList = new ArrayList<>();
        List<RelBookAd> relBookAdList = new ArrayList<>();

        JSONArray adArray = jsonObject.optJSONArray("advertisement");
        JSONObject adTaticsObject = jsonObject.optJSONObject("advertisement_tactics");

        // Both the ad array and the tactics object must be present. If either is missing, nothing
        // is written and any saved ads, links and skip rule for this resource stay as they were.
        if (adTaticsObject != null && adArray != null) {
            int skipStatus = adTaticsObject.optInt("skip_status");

            int length = adArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject adObject = adArray.optJSONObject(i);

                int id = adObject.optInt("id");
                long time = adObject.optLong("duration");
                JSONObject imgUrlObject = adObject.optJSONObject("image_url");

                String url = "";
                if (imgUrlObject != null) {
                    url = imgUrlObject.optString("url1");
                }

                adItemList.add(new AdItem(id, url, time));

                RelBookAd relBookAd = new RelBookAd(id, bookId, bookC);
                relBookAdList.add(relBookAd);
            }

            ADDatabase db = ADDatabase.getInstance(BaseApplication.instance);
            db.getAdItemDao().insertAll(adItemList);

            RelBookAdDao relDao = db.getRelBookAdDao();
            // The book-to-ad links are deleted and rewritten, so after this call the links for
            // this bookId and bookC match the server list exactly. Ad items are only inserted,
            // never deleted here, so items no longer linked stay in the ad table.
            relDao.deleteByBookIdAndBookC(bookId, bookC);
            relDao.insertAll(relBookAdList);

            // The skip rule is saved per bookId and bookC. It is written only after the links, and
            // only when the array was present, even if the array is empty.
            AdRule adRule = new AdRule(skipStatus, bookId, bookC);
            db.getAdRuleDao().saveAdRule(adRule);
        }
    }

    public static int parseResultCode(String json) throws JSONException {
        JSONObject jsonObject = parseJsonObject(json);
        return getStatusCode(jsonObject);
    }

    public static ArrayList<Book> parseBookArray(AppSession session, ReaderSession readerSession, String json) throws JSONException {
        JSONObject jsonObject = parseJsonObject(json);
        ArrayList<Book> ret = null;
        int status = checkStatus(jsonObject, session);
        if (status == 1) {
            JSONArray bookArray = jsonObject.optJSONArray("book");
            ret = parseRelevantList(session, readerSession, bookArray);
        }
        // A null result covers both a failed status and a failed parse. In that case an empty list
        // is returned and no broadcast is sent.
        if (ret == null) {
            ret = new ArrayList<>();
        } else {
            //更新图书列表
            BroadcastSender.sendUpdateItemList();
        }
        return ret;
    }

    // 保存当前app的信息
    private static void saveAppInfo(AppSession session, AppInfoRespBean appInfoRespBean) {
        // The theme id is stored as the app id in both the database and the preferences, so the
        // two stay in sync.
        AppInfoDao.getInstance().saveAppId(session, appInfoRespBean.themeData.themeId);
        BaseApplication.instance.prefs.setAppId(appInfoRespBean.themeData.themeId);
        BaseApplication.instance.prefs.setAppVersion(appInfoRespBean.themeData.themeType);

        // The banner and logo are written to both the database and the preferences only when they
        // are non-empty. An empty value leaves the previously stored one in place.
        if (!TextUtils.isEmpty(appInfoRespBean.themeData.bannerUrl)) {
            AppInfoDao.getInstance().saveBannerUrl(session, appInfoRespBean.themeData.bannerUrl);
            BaseApplication.instance.prefs.setAppBanner(appInfoRespBean.themeData.bannerUrl);
        }

        if (!TextUtils.isEmpty(appInfoRespBean.themeData.logoUrl)) {
            AppInfoDao.getInstance().saveLogoUrl(session, appInfoRespBean.themeData.logoUrl);
            BaseApplication.instance.prefs.setAppLogo(appInfoRespBean.themeData.logoUrl);
        }
    }

    private static String joinBookIds(final ArrayList<Book> relevantList) {
        StringBuilder sb = new StringBuilder();
        for (Book b : relevantList) {
            sb.append(b.id);
            sb.append(",");
        }

        // The trailing comma is dropped, so ids 3 and 7 give "3,7". An empty list gives "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static BookDetail parseBookDetail(AppSession session, ReaderSession readerSession, String responseStr, final boolean refresh) throws JSONException {
        JSONObject jsonObject = parseJsonObject(responseStr);

        //是否获取成功
        int status = handleStatus(session, jsonObject, refresh);

        BookDetail resultBook = null;

        if (status == 1) {
            JSONObject bookJsonObject = jsonObject.optJSONObject("book");
            if (bookJsonObject != null) {
                Book book = parseBook(session, bookJsonObject);

                if (book != null) {

                    book.coverUrl = responseStr;

                    BuyRecordDao.getInstance().refreshPurchaseState(session, book.id, book);

                    //购买设置
                    JSONArray buySettingArray = bookJsonObject.optJSONArray("book_business_buy_setting");
                    List buySettingList = buySettingArray != null
                            ? (List) GsonUtil.fromJson(buySettingArray.toString(), GsonUtil.listType(BookBuySetting.class))
                            : null;

                    //isbn
                    String isbn = bookJsonObject.optString("book_isbn");
                    //book_label
                    String label = bookJsonObject.optString("book_label");
                    //book_open_time
                    long bookOpenTime = bookJsonObject.optLong("book_open_time");
                    //category
                    int category = bookJsonObject.optInt("category_id");
                    //book_size
                    String size = bookJsonObject.optString("book_size");
                    //saled
                    int saled = bookJsonObject.optInt("saled");
                    //visited
                    int visited = bookJsonObject.optInt("visited");
                    //字数
                    int wordCount = bookJsonObject.optInt("book_word_count");
                    //category_name
                    String categoryText = bookJsonObject.optString("category_text");
                    //relevantList
                    ArrayList<Book> relevantList = parseRelevantList(session, readerSession, jsonObject.optJSONArray("relevant"));

                    int hasSeries = bookJsonObject.optInt("is_exist_buy_series");
                    markSeriesBought(book, hasSeries);

                    //销售电话
                    String saleTel = jsonObject.optString("sale_tel");

                    //自定义字段列表
                    List<CustomField> customList = parseBookCustomFields(bookJsonObject);

                    int appWebStatus = -1;
                    String appWebUrl = "";
                    String backgroundUrl = "";
                    String introduce2 = "";

                    String introduce3 = "";
                    String introduce4 = "";
                    String introduce5 = "";
                    String introduce6 = "";

                    int isDiscuss = 0; //是否允许评论
                    // These defaults apply only when "book_extend_field" is absent. Once it is
                    // present, missing keys read as 0 or "".
                    int isApproveDiscuss = 2; //是否允许赞
                    String discussUrl = "";

                    int isResourcePrint = -1;//是否有打印权限
                    JSONArray lessonJsonArray = null;

                    JSONObject extendObject = bookJsonObject.optJSONObject("book_extend_field");

                    // 附加字段
                    if (extendObject != null) {
                        isDiscuss = extendObject.optInt("discuss_status");
                        isApproveDiscuss = extendObject.optInt("discuss_approve_status");
                        discussUrl = extendObject.optString("discuss_url"); // 评论URL

                        introduce2 = extendObject.optString("book_intr2");
                        introduce3 = extendObject.optString("book_intr3");
                        introduce4 = extendObject.optString("book_intr4");
                        introduce5 = extendObject.optString("book_intr5");
                        introduce6 = extendObject.optString("book_intr6");
                        backgroundUrl = extendObject.optString("display_backgroud_url");
                        appWebStatus = extendObject.optInt("app_web_status");
                        appWebUrl = extendObject.optString("app_web_url");

                        isResourcePrint = extendObject.optInt("is_resource_print");
                        // The lesson array is kept only when print permission is 1. Otherwise it
                        // stays null in BookDetail.
                        if (isResourcePrint == 1) {
                            lessonJsonArray = bookJsonObject.optJSONArray("lesson");
                        }

                        // A default of -1 marks a missing "book_kind". It is used for both the
                        // trial data and the saved range.
                        int bookKind = extendObject.optInt("book_kind", -1);
                        book.microLibBookExtend = parseBookTrial(extendObject, book.id, null, bookKind);

                        int playRuleType = extendObject.optInt("play_rule_type");
                        book.bookExpand = new IntRange(bookKind, book.id, playRuleType);
                        BookKindDao.getInstance().saveBookKind(readerSession, book.bookExpand);

                        String customFieldValue = extendObject.optString("book_custom_field_value");
                        // The server may send the literal text "null", so it is excluded before
                        // parsing. Any other text that is not a JSON object throws and aborts the
                        // whole detail parse.
                        if (!TextUtils.isEmpty(customFieldValue) && !customFieldValue.equals("null")) {
                            JSONObject jsonObjectCustom = new JSONObject(customFieldValue);
                            // Each custom field takes the value stored under its own key. A
                            // missing key gives "".
                            for (CustomField customField : customList) {
                                String value = jsonObjectCustom.optString(customField.value);
                                customField.value = value;
                            }
                        }

                        //广告
                        saveAdvertisements(extendObject, book.id, book.companyId);
                    }

                    Course lessonMedia = parseLessonResource(session, readerSession, book, bookJsonObject);

                    // Only types 4 and 22 get page bounds, which are read from the local launcher
                    // data rather than from the response.
                    if (TypeChecks.isType4OrType22(book.type)) {
                        IntPair2 pageSize = BookLauncher.getInstance().getBookPageSize(readerSession, book.id);
                        book.minValue = pageSize.minValue;
                        book.maxValue = pageSize.maxValue;
                    }

                    int ad = book.columnShowAD;
                    book.progress = BookTrackUtil.computeProgress(book);

                    String datePublished = bookJsonObject.optString("book_publish_date");

                    // Only a 10-character date such as "2020-01-31" is kept. Any other length,
                    // including "", becomes null.
                    if (datePublished.length() != 10) {
                        datePublished = null;
                    }

                    resultBook = new BookDetail(
                            book,
                            isbn,
                            label,
                            bookOpenTime,
                            size,
                            category,
                            categoryText,
                            saled,
                            visited,
                            relevantList,
                            0,
                            status,
                            wordCount,
                            lessonMedia,
                            ad,
                            backgroundUrl,
                            introduce2,
                            customList,
                            introduce3,
                            introduce4,
                            introduce5,
                            introduce6,
                            isDiscuss,
                            isApproveDiscuss,
                            discussUrl,
                            buySettingList,
                            appWebStatus,
                            appWebUrl,
                            isResourcePrint,
                            lessonJsonArray,
                            saleTel,
                            datePublished);

                    JSONObject courseObj = bookJsonObject.optJSONObject("course");
                    if (courseObj != null) {
                        JSONObject expandObj = courseObj.optJSONObject("expand");
                        if (expandObj != null) {
                            int isTeacherQr = expandObj.optInt("teacher_qr_status");
                            String teacherQrUrl = expandObj.optString("teacher_qr_url");

                            // resultBook is always non-null here, because it was just constructed
                            // above.
                            resultBook.teacherQrStatus = isTeacherQr;
                            resultBook.teacherQrUrl = teacherQrUrl;
                        }
                    }

                    BookDetailDao.getInstance().saveBookIntro(session, book.id, book.intro, introduce2);

                    book.previousMaterial = BookTrackUtil.getPreviousMaterial(book.id);

                    // The list broadcast is sent only for a refresh, and only after the detail is
                    // fully built and its intro is saved.
                    if (refresh) {
                        //更新图书列表
                        BroadcastSender.sendUpdateItemList();
                    }
                }
            }
        }

        // The failure placeholder still carries the server status, so callers can check
        // serverStatus instead of testing for null.
        if (resultBook == null) {
            //获取失败
            resultBook = new BookDetail(null, null, null, 0, null, 0, null, 0, 0, null, 0, status, 0, null, 0, null, null, null, null, null, null, null, 0, 0, "", null, -1, null, -1, null, null, null);
        }

        return resultBook;
    }

    public static List<LessonCate> parseLessonCates(Pair<String, Map<String, String>> v) {
        List<LessonCate> cates = null;
        try {
            JSONObject jsonObject = parseJsonObject(v.first);

            int resultCode = getStatusCode(jsonObject);

            if (resultCode == 1) {
                JSONArray cateArray = jsonObject.optJSONArray("list");

                if (cateArray != null) {
                    // Returns null when the status is not 1, when "list" is missing, or when any
                    // exception occurs. An exception is logged, not thrown.
                    cates = (List) GsonUtil.fromJson(cateArray.toString(), GsonUtil.listType(LessonCate.class));
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return cates;
    }

    public static ArrayList parseBookListPage(AppSession session, ReaderSession readerSession, String json, final boolean isAuth, final String key, final int pageNum, final int keyType) throws JSONException {
        // This list is replaced by the parsed list when the status is 1. Otherwise it stays empty
        // except for the trailing metadata.
        ArrayList ret = new ArrayList();
        JSONObject jsonObject = parseJsonObject(json);

        int status = checkStatus(jsonObject, session);//验证状态是否成功
        if (status == 1) {
            JSONArray bookArray = jsonObject.optJSONArray("list");

            if (isAuth) {
                ret = parseBookList(session, readerSession, bookArray);
            } else {
                ret = parseRelevantList(session, readerSession, bookArray);
            }
        }

        // Four metadata entries are appended after the books at fixed offsets: page number, key,
        // key type, then total. Callers read them from the end of the list, so their order must
        // not change.
        ret.add(pageNum);//0
        ret.add(key);//1
        ret.add(keyType);//2

        // A missing "total" counts as 0.
        int totalCount = jsonObject.optInt("total", 0);
        ret.add(totalCount);//3

        // Because four entries are always appended above, the size is at least 4 and the broadcast
        // is always sent.
        if (ret.size() > 1) {
            //更新图书列表
            BroadcastSender.sendUpdateItemList();
        }

        return ret;
    }

    /**
     * The books of a recommendation (/data/getBookRecommend): "name" and the "list" of books,
     * saved like other book lists when refresh is set.
     */
    public static BookShelf parseRecommend(AppSession session, ReaderSession readerSession, String json, boolean refresh) throws JSONException {
        BookShelf bookShelf = new BookShelf();
        JSONObject jsonObject = parseJsonObject(json);
        if (checkStatus(jsonObject, session) == 1) {
            bookShelf.setName(jsonObject.optString("name"));
            bookShelf.setBooks(parseBookList(session, readerSession, jsonObject.optJSONArray("list"), refresh));
        }
        return bookShelf;
    }

    private static void saveUser(JSONObject json) {
        JSONObject userJsonObject = json.optJSONObject("user");
        if (userJsonObject != null) {
            // One timestamp is taken before parsing, so the user parsed here carries the time of
            // this response.
            long ts = System.currentTimeMillis();
            Member user = parseUser(userJsonObject, ts);
            saveCurrentUser(user);

            // The current user is set in memory first, and only then persisted asynchronously.
            DatabaseTasks.persistRecordAsync(user);
        }
    }

    private static Series parseSeries(AppSession session, ReaderSession readerSession, JSONObject seriesJsonObject) throws JSONException {
        int extra = 1573440322;

        return parseSeriesDetail(session, readerSession, seriesJsonObject, true, extra);
    }

    private static Course parseLessonResource(AppSession session, ReaderSession readerSession, Book book, JSONObject seriesJsonObject) throws JSONException {

        // Lesson media is built for types 21 (live, whose screen plays its lessons) and 22, and for
        // courses (type 10, whose lessons come in the book's "course"). Every other type returns
        // null, which BookDetail then carries as its lesson media.
        if (TypeChecks.isType21Or22(book.type) || TypeChecks.isCourse(book.type)) {
            long contentTimeStamp = -1;
            long buyTime = BookDataDao.getInstance().getLastReadTime(readerSession, book.id);

            // The flag is true when there is no last-read time, or when the book was updated after
            // that time. When it is true, cached pages are cleared before the lessons are parsed,
            // and the flag is passed on to parseLessonMedia.
            boolean flag = buyTime <= 0 || book.updateTime > buyTime;

            if (flag) {
                BookDataDao.getInstance().clearPages(readerSession, book.id);
            }

            return parseLessonMedia(session, readerSession, book.id, book.type, flag, seriesJsonObject, contentTimeStamp, book.trialPage, "", book.lessonList, book.companyId);
        }
        return null;
    }

    private static void parseLessons(final int bookId, final JSONArray lessonArray, final List<LessonItem> lessonMediaList, final String source) throws JSONException {

        if (lessonArray != null) {
            final int lessonSize = lessonArray.length();

            if (lessonSize > 0) {
                for (int i = 0; i < lessonSize; i++) {
                    JSONObject lessonJsonObject = lessonArray.getJSONObject(i);
                    // A missing "lesson_id" or "id" defaults to -1.
                    int lessonId = lessonJsonObject.optInt("lesson_id", -1);
                    int sId = lessonJsonObject.optInt("id", -1);
                    LessonItem lesson = buildLesson(bookId, lessonMediaList, lessonJsonObject, lessonId, null, i, i, true, true, source, sId, "");

                    if (lesson != null) {
                        // Lessons built from a flat array get a fixed order of 9999 after they are
                        // built. Their list position is passed to buildLesson as both the number
                        // and the group index.
                        lesson.order = 9999;
                    }
                }
            }
        }
    }

    public static ArrayList<Book> parseBookArrayResult(AppSession session, ReaderSession readerSession, String json) throws JSONException {
        JSONObject jsonObject = parseJsonObject(json);
        ArrayList<Book> ret = null;
        int status = checkStatus(jsonObject, session);
        if (status == 1) {
            JSONArray bookArray = jsonObject.optJSONArray("book");
            ret = parseRelevantList(session, readerSession, bookArray);
        }
        // Same rule as parseBookArray: an empty list and no broadcast unless the status is 1.
        if (ret == null) {
            ret = new ArrayList<>();
        } else {
            //更新图书列表
            BroadcastSender.sendUpdateItemList();
        }
        return ret;
    }

    /***
     * 解析出来，但没有保存
     * 返回结果，包含了包月等信息
     */
    private static Series parseSeriesDetail(AppSession session, ReaderSession readerSession, JSONObject seriesJsonObject, boolean refreshList, int extra) throws JSONException {
        int seriesId = seriesJsonObject.optInt("series_id");
        String seriesIdentifier = seriesJsonObject.optString("series_identifier");
        int companyId = seriesJsonObject.optInt("company_id");
        String companyIdentifier = seriesJsonObject.optString("company_identifier");
        String seriesName = seriesJsonObject.optString("series_name");
        int seriesType = seriesJsonObject.optInt("series_type_id");
        String seriesShortName = seriesJsonObject.optString("series_short_name");
        String padCoverUrl;
        String coverUrl;
        // A pad takes the landscape ("x") cover and a phone takes the portrait ("y") cover. The
        // thumbnail key is the same on both.
        if (DeviceUtil.isPad()) {
            padCoverUrl = seriesJsonObject.optString("series_cover_pad_x_url");
            coverUrl = seriesJsonObject.optString("series_thumhmail_url");
        } else {
            padCoverUrl = seriesJsonObject.optString("series_cover_pad_y_url");
            coverUrl = seriesJsonObject.optString("series_thumhmail_url");
        }
        int validity = seriesJsonObject.optInt("series_use");
        double price = seriesJsonObject.optDouble("series_real_price");
        double originPrice = seriesJsonObject.optDouble("series_base_price");
        String seriesUrl = seriesJsonObject.optString("series_url");

        String seriesCoverUrl = seriesJsonObject.optString("channel_cover_url");
        String seriesAllBook = seriesJsonObject.optString("book_all");
        long updateTs = seriesJsonObject.optLong("series_update_time");
        String intro = seriesJsonObject.optString("series_intr");
        int pageId = seriesJsonObject.optInt("series_page_id");
        JSONArray periodArray = seriesJsonObject.optJSONArray("period_e_book");
        int seriesBookType = seriesJsonObject.optInt("series_book_type");

        JSONArray bookJsonArray = seriesJsonObject.optJSONArray("book");
        ArrayList<Book> relevantList = parseBookList(session, readerSession, bookJsonArray, refreshList);

        JSONArray webJsonArray = seriesJsonObject.optJSONArray("web");
        ArrayList<CmnItem> webUrlList;
        // If there is no "web" array, the web items are parsed from the book array instead.
        if (webJsonArray != null) {
            webUrlList = parseBookList(session, webJsonArray);
        } else {
            webUrlList = parseBookList(session, bookJsonArray);
        }

        ArrayList<PeriodGoods> periodGoods = parseBuyItems(periodArray);
        PeriodGoods periodGoodsResult = null;

        //更新包月相关的购买信息状态
        for (PeriodGoods periodGood : periodGoods) {
            // Integer.MIN_VALUE marks a pay status the server did not resolve. For those items the
            // local purchase records are loaded first and the flags are refreshed after, because
            // the refresh reads what was loaded.
            if (periodGood.payStatus == Integer.MIN_VALUE) {
                BuyRecordDao.getInstance().loadPurchaseRecords(session, periodGood);
                PayHelper.refreshItemFlags(periodGood);
            }
        }

        // 获取数值显示用包月优惠信息
        periodGoodsResult = PayHelper.findPreferredItem(periodGoods);

        // 获取包月是否已购的flag
        Pair<Boolean, Set<String>> purchaseFlagPair = PayHelper.aggregateItemFlags(periodGoods);
        boolean isPeriodBought = purchaseFlagPair.first;
        Set<String> periodAuthorizedBookIds = purchaseFlagPair.second;

        // When a preferred period item exists, its current and original prices replace the series
        // prices read from the JSON.
        if (periodGoodsResult != null) {
            price = periodGoodsResult.curPrice;
            originPrice = periodGoodsResult.oriPrice;
        }

        int isCoverHidden = seriesJsonObject.optInt("cover_show_status");
        //书籍vid
        String vid = seriesJsonObject.optString("video_url", null);

        // 链接类型
        int isMicroCourse = -1;

        // 第二封面url
        String cover2 = "";

        // 第二封面url的标签
        String cover2Tag = "";

        String cover3 = "";
        String cover4 = "";

        //系列配置信息
        String link_config = seriesJsonObject.optString("link_config");

        // A non-empty "link_config" that is not a JSON object throws JSONException from this
        // method. Without it, the link type stays -1.
        if (!TextUtils.isEmpty(link_config)) {
            JSONObject linkconfig1 = new JSONObject(link_config);
            isMicroCourse = linkconfig1.optInt("link_type");
        }

        String ext_config = seriesJsonObject.optString("ext_config");
        // When "ext_config" is absent or empty, the two name fields become null rather than "", so
        // readers of series.name and series.nameEn must handle null.
        if (!TextUtils.isEmpty(ext_config)) {
            JSONObject extconfig1 = new JSONObject(ext_config);
            cover3 = extconfig1.optString("slogan");
            cover4 = extconfig1.optString("name");
        } else {
            cover3 = null;
            cover4 = null;
        }

        // When "series_cover_url_2" holds a JSON object whose "extend1.t1" is non-empty, that
        // value replaces the thumbnail cover URL. Values containing "null" are skipped before
        // parsing.
        if (seriesJsonObject.has("series_cover_url_2")) {
            cover2 = seriesJsonObject.optString("series_cover_url_2");
            if (cover2 != null && !TextUtils.isEmpty(cover2)) {
                if (cover2.length() > 0 && cover2 != "" && !cover2.contains("null")) {
                    JSONObject jsonObject2 = new JSONObject(cover2);
                    JSONObject extendJsonObject2 = jsonObject2.optJSONObject("extend1");

                    if (extendJsonObject2 != null) {
                        cover2Tag = extendJsonObject2.optString("t1");

                        if (!TextUtils.isEmpty(cover2Tag)) {
                            coverUrl = cover2Tag;
                        }
                    }
                }
            }
        }

        final Series series = new Series(seriesId, seriesIdentifier, companyId, companyIdentifier, seriesName, seriesType, padCoverUrl, coverUrl, validity, price, originPrice, seriesUrl, seriesCoverUrl, seriesAllBook, relevantList, 0, null, 0, 0, updateTs, intro, pageId, webUrlList, periodGoods, isPeriodBought, seriesShortName, extra, seriesBookType, isCoverHidden, vid, isMicroCourse);
        series.authorizedLessonSet = periodAuthorizedBookIds;
        series.periodGoods = periodGoodsResult;
        series.name = cover3;
        series.nameEn = cover4;

        return series;
    }

    public static BookDetail loadBookDetail(final Pair<String, Map<String, String>> put) {
        BookDetail resultBook = null;

        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        AppSession appSession = AppDatabase.getInstance().getSession();

        try {
            // The response body in put.first is decrypted with the headers in put.second before it
            // is parsed.
            final String bookJsonStr = decryptResponse(put.second, put.first);
            BookDetail bookDetail = parseBookDetail(appSession, readerSession, bookJsonStr, true);

            // When the status is not 1, the function returns null and nothing is saved. The
            // finally block still closes both sessions.
            if (bookDetail.serverStatus != 1) {
                return null;
            }
            resultBook = bookDetail;

            //本机数据库中保存此书
            ContentDao.getInstance().saveBook(appSession, readerSession, bookDetail.book);

            //如果有媒体信息 则看此媒体是否有购买记录
            if (bookDetail.book != null && bookDetail.course != null) {
                int state = BuyRecordDao.getInstance().queryPurchaseState(appSession, bookDetail.course.id);
                // Only purchase state 2 unlocks the book. Any other state leaves it as parsed.
                if (state == 2) {
                    bookDetail.book.setUnlocked(true);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            // Both sessions are closed on every path, including the early return and the exception
            // path.
            ReaderDatabase.getInstance().close();
            AppDatabase.getInstance().close();
        }

        return resultBook;
    }

    private static void parseCategories(final int bookId, final ArrayList<MenuNode> chapterList, final JSONArray catalogArray, final JSONObject lessonObjects, final List<LessonItem> lessonMediaList, final String source) throws JSONException {
        if (catalogArray != null) {
            final int catalogSize = catalogArray.length();

            if (catalogSize > 0) {
                Calendar calendar = Calendar.getInstance();

                int catalogNo = 0;
                int lessonNum = 0;
                // 文件夹序号
                int folderNo = 0;

                for (int i = 0; i < catalogSize; i++) {
                    JSONObject obj = catalogArray.getJSONObject(i);

                    if (obj != null) {
                        // The catalog number counts every non-null entry, so folders, lessons and
                        // plain categories share one running sequence.
                        catalogNo++;

                        int id = obj.optInt("id");
                        String name = obj.optString("cate_name");
                        int levelNum = obj.optInt("level_num");
                        int level = obj.optInt("level");

                        if (levelNum == level) {
                            level = levelNum;
                        }

                        int pid = obj.optInt("pid");

                        // 目录类型 2:文件夹
                        int categoryType = obj.optInt("category_type");

                        // 目录封面
                        String categoryCover = obj.optString("category_cover");

                        JSONObject extJsonObject = obj.optJSONObject("ext_json");

                        int nameDisplay = 1;
                        int showStatus = 1;
                        long startTime = 0;

                        // Without "ext_json", the name and the item are shown and the start time
                        // is 0. With it, missing keys read as 0.
                        if (extJsonObject != null) {
                            nameDisplay = extJsonObject.optInt("name_display");
                            showStatus = extJsonObject.optInt("show_status");
                            startTime = extJsonObject.optLong("start_time");
                        }

                        if (categoryType == 2) {
                            // The folder number counts folders only. Lessons inside a folder are
                            // built with it, so their group index is 1 for the first folder, 2 for
                            // the second, and so on.
                            folderNo++;

                            // 文件夹
                            chapterList.add(new MenuNode(bookId, pid, id, name, level, catalogNo, 1, -1, -1, null, categoryCover, nameDisplay, showStatus, startTime));

                            // Each comma-separated entry counts as one catalog slot and one lesson
                            // number. Both counters go back down only when buildLesson returns
                            // null. An empty "lesson_files" still splits into one empty entry.
                            for (final String lessonFile : obj.optString("lesson_files").split(",")) {
                                catalogNo++;
                                lessonNum++;

                                if (lessonObjects != null) {
                                    JSONObject lessonItem = lessonObjects.optJSONObject(lessonFile);

                                    if (lessonItem != null) {
                                        int lid = getItemId(lessonItem);

                                        LessonItem lesson = buildLesson(bookId, lessonMediaList, lessonItem, lid, calendar, lessonNum, folderNo, true, false, source, id, categoryCover);

                                        if (lesson == null) {
                                            catalogNo--;
                                            lessonNum--;
                                        } else {
                                            int chapterId;
                                            int chapterLevel;
                                            int parentId;
                                            lesson.standalone = obj.optString("lesson_files").split(",").length == 1;
                                            // A standalone lesson replaces the folder chapter
                                            // added just before it, taking over the folder's id,
                                            // level and parent. Any other lesson becomes a child
                                            // one level below the folder, with chapter id -1 and
                                            // the folder id as its parent.
                                            if (lesson.isStandalone() && !chapterList.isEmpty()) {
                                                // 替换上一级的文件夹
                                                chapterList.remove(chapterList.size() - 1);
                                                chapterId = id;
                                                chapterLevel = level;
                                                parentId = pid;
                                            } else {
                                                chapterLevel = level + 1;
                                                chapterId = -1;
                                                parentId = id;
                                            }
                                            // The chapter is assigned to lesson.chapter and added
                                            // to the list in one step, so the lesson and its list
                                            // entry are the same object.
                                            chapterList.add(lesson.menuNode = new MenuNode(bookId, parentId, chapterId, name, chapterLevel, catalogNo, 2, lid, lessonNum, lesson, categoryCover, nameDisplay, showStatus, startTime));
                                        }
                                    }
                                }
                            }
                        } else {
                            // A plain category takes the current lesson count, not -1, so it
                            // records how many lessons came before it.
                            MenuNode chapter = new MenuNode(bookId, pid, id, name, level, catalogNo, 1, -1, lessonNum, null, categoryCover, nameDisplay, showStatus, startTime);
                            chapterList.add(chapter);
                        }
                    }
                }
            }
        }
    }

    public static SeriesRef parseSeriesPage(AppSession session, ReaderSession readerSession, String json, final boolean refresh) throws JSONException {
        JSONObject jsonObject = parseJsonObject(json);
        int status = handleStatus(session, jsonObject, refresh);
        SeriesRef result = null;
        if (status == 1) {
            JSONObject seriesJsonObject = jsonObject.optJSONObject("series");
            if (seriesJsonObject != null) {
                // The session obtained here is closed in the finally block even if parsing throws.
                // Exceptions are printed, and in that case result stays null.
                AppDatabase.getInstance().getSession();
                try {
                    Series series = parseSeries(session, readerSession, seriesJsonObject);
                    JSONArray bookArray = jsonObject.optJSONArray("book");
                    ArrayList<CmnItem> webList;
                    // Only web-type series keep web items. All other series get an empty list.
                    if (TypeChecks.isWebType(series.type)) {
                        JSONArray webArray = jsonObject.optJSONArray("web");
                        webList = webArray != null ? parseBookList(session, webArray) : parseBookList(session, bookArray);
                    } else {
                        webList = new ArrayList<>();
                    }
                    series.webUrls = webList;
                    series.books = parseRelevantList(session, readerSession, bookArray);
                    resolveKeywords(series);
                    // The series is stored only after its book and web lists are replaced with the
                    // ones from the top-level arrays and processed.
                    result = new SeriesRef(series, 0, series.extra, status);
                    if (refresh) {
                        //更新图书列表
                        BroadcastSender.sendUpdateItemList();
                    }
                    BuyRecordDao.getInstance().refreshPurchaseState(session, series.id, series);
                    ContentDao.getInstance().saveSeries(session, series, false);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    AppDatabase.getInstance().close();
                }
            }
        } else {
            // For a failed status, a reference with only the status is returned. When the status
            // is 1 but "series" is missing, the result is null.
            result = new SeriesRef(null, 0, null, status);
        }
        return result;
    }

    /**
     * Any failure while reading fields, including a missing "cmn_fun" object, is caught and gives
     * null. The create time is converted from seconds to milliseconds, so 1700000000 becomes
     * 1700000000000.
     */
    private static BookInfo parseNews(AppSession appSession, JSONObject newsJsonObject) {
        if (newsJsonObject == null) return null;

        try {
            String title = newsJsonObject.optString("cmn_title");
            String cmn_describe = newsJsonObject.optString("cmn_describe");
            String cmn_news_cover = newsJsonObject.optString("cmn_news_cover");
            String cmn_daily_cover = newsJsonObject.optString("cmn_daily_cover");
            String cmn_source = newsJsonObject.optString("cmn_source");
            int cmn_title_show_in_client = newsJsonObject.optInt("cmn_title_show_in_client");
            JSONObject cmn_fun = newsJsonObject.optJSONObject("cmn_fun");
            int likes = cmn_fun.optInt("likes");
            int comment = cmn_fun.optInt("comment");
            int share = cmn_fun.optInt("share");
            int likes_cnt = cmn_fun.optInt("likes_cnt");
            int comment_cnt = cmn_fun.optInt("comment_cnt");
            int share_cnt = cmn_fun.optInt("share_cnt");
            int read = cmn_fun.optInt("read");
            long time = cmn_fun.optLong("time");
            int fun_source = cmn_fun.optInt("source");
            int cmn_cover_style = newsJsonObject.optInt("cmn_cover_style");

            int news_id = newsJsonObject.optInt("news_id");
            int news_style = newsJsonObject.optInt("news_style");
            int news_cover_status = newsJsonObject.optInt("news_cover_status");
            int news_expand_status = newsJsonObject.optInt("news_expand_status");
            long news_create_time = newsJsonObject.optLong("news_create_time") * 1000;
            // The news type defaults to 1 when the key is absent.
            int news_type = newsJsonObject.optInt("news_type", 1);
            String news_url = newsJsonObject.optString("news_url");
            String web_access_url = newsJsonObject.optString("web_access_url");

            BookInfo bookInfo = new BookInfo(title, cmn_describe, cmn_news_cover, cmn_daily_cover, cmn_source,
                    cmn_title_show_in_client, likes, comment, share, likes_cnt, comment_cnt, share_cnt, read, time,
                    fun_source, cmn_cover_style, news_id, news_style, news_cover_status, news_expand_status,
                    news_create_time, news_type, news_url, web_access_url);
            return bookInfo;
        } catch (Exception e) {
            return null;
        }
    }


    private static ArrayList<Book> parseRelevantList(AppSession appSession, ReaderSession readerSession,
                                                     JSONArray bookListJsonArray) throws JSONException {
        return parseBookList(appSession, readerSession, bookListJsonArray, true);
    }

    private static LessonItem parseLessonAt(int courseId, List<LessonItem> target, JSONObject lessonJsonObject,
                                            int lessonId, Calendar calendar, int orderId, int index, int categoryId) {
        return buildLesson(courseId, target, lessonJsonObject, lessonId, calendar, orderId, index,
                false, false, null, categoryId, "");
    }

    /**
     * Both databases are opened for the whole parse and closed in finally, even when the parse
     * fails. Any exception is logged and turns into null, so callers must check for null.
     */
    public static SeriesRef parseCachedResponse(Pair<String, Map<String, String>> cachedResponse) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            String responseBody = decryptResponse(cachedResponse.second, cachedResponse.first);
            SeriesRef ref = parseSeriesPage(appSession, readerSession, responseBody, false);
            // The series is saved only when the detail parse produced one. The ref is returned
            // either way.
            if (ref.series != null) ContentDao.getInstance().updateSeriesInfo(appSession, ref.series, false, true);
            return ref;
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        } finally {
            ReaderDatabase.getInstance().close();
            AppDatabase.getInstance().close();
        }
    }

    /**
     * 解析返佣数据
     */
    private static List<HistoryEntry> parseRebates(JSONObject jsonObject) {
        List<HistoryEntry> rebates = new ArrayList<>();
        JSONArray rebateArray = jsonObject.optJSONArray("rebateData");
        if (rebateArray != null) {
            int len = rebateArray.length();
            for (int i = 0; i < len; i++) {
                // Every rebate element is read as an object. The item type is normalised before
                // the entry is built.
                JSONObject book = rebateArray.optJSONObject(i);
                int item_type = book.optInt("item_type");
                item_type = TypeChecks.toItemType(item_type);
                HistoryEntry entry = new HistoryEntry(book.optInt("item_id"),
                        book.optString("item_identifier"),
                        book.optInt("item_company_id"),
                        book.optString("item_company_identifier"),
                        book.optString("item_name"),
                        book.optString("item_cover"),
                        item_type,
                        book.optInt("item_book_type"),
                        book.optLong("item_buy_time"),
                        book.optString("buyername"),
                        book.optDouble("rebate_amount"));
                rebates.add(entry);
            }
        }
        return rebates;
    }

    private static ArrayList<Book> parseBookList(AppSession appSession, ReaderSession readerSession,
                                                 JSONArray bookARR, boolean saveToDb) throws JSONException {
        ArrayList<Book> books = new ArrayList<>();
        // A null or empty array returns an empty list before any database work, so nothing is
        // saved in those cases.
        if (bookARR == null) return books;

        int bookJsonArrayLength = bookARR.length();
        if (bookJsonArrayLength == 0) return books;
        JSONObject bookJsonObject;
        Book book;
        for (int i = 0; i < bookJsonArrayLength; i++) {
            bookJsonObject = bookARR.getJSONObject(i);
            // Null elements and books that parseBook rejects are skipped, so the result can be
            // shorter than the array.
            if (bookJsonObject == null) continue;
            book = parseBook(appSession, bookJsonObject);
            if (book != null) books.add(book);
        }

        // Books are saved first, then one buy record per book is written inside a single
        // transaction. endTransaction in finally rolls back every record if any save throws.
        if (saveToDb) {
            ContentDao.getInstance().saveBooks(appSession, readerSession, books);
            appSession.beginTransaction();
            try {
                for (ContentItem b : books) {
                    BuyRecordDao.getInstance().savePeriodGoodsList(appSession, b.periodGoodsList, b);
                }
                appSession.markTransactionSuccessful();
            } finally {
                appSession.endTransaction();
            }
        }

        return books;
    }

    private static LessonItem buildLesson(int seriesId, List<LessonItem> target, JSONObject lessonObj,
                                          int lessonId, Calendar cal, int groupId, int indexInGroup,
                                          boolean isTemplate, boolean genPackageId, String appUrlTemplate,
                                          int categoryId, String categoryName) {

        // The title is cleaned before use, so the web-title fallback below also receives the
        // cleaned form.
        String title = StringUtils2.clean(getLessonName(lessonObj));
        String name = "";
        // The package name is read only when genPackageId is set; otherwise it stays empty.
        if (genPackageId) {
            name = lessonObj.optString("name");
        }
        int sub_book_id = lessonObj.optInt("sub_book_id", -1);
        String bookIdentifier = lessonObj.optString("book_identifier");
        String aro_id = lessonObj.optString("aro_id");

        int hasSubtitle = lessonObj.optInt("has_subtitle", -1);
        long fileSize = lessonObj.optLong("lesson_size", -1);
        // Seconds are converted to milliseconds. A missing value stays -1 and becomes -1000.
        int duration = lessonObj.optInt("lesson_play_time", -1) * 1000;
        int vidio_height = lessonObj.optInt("lesson_height", -1);
        int video_width = lessonObj.optInt("lesson_width", -1);

        int type = lessonObj.optInt("lesson_type", -1);
        long create_time = lessonObj.optLong("create_time", -1);
        int is_show_text = lessonObj.optInt("is_show_text");
        String lesson_icon = lessonObj.optString("lesson_icon");
        JSONObject extJson = lessonObj.optJSONObject("ext_json");
        String ext_name = "";
        // The ext name is read only when the lesson shows text and an "ext_json" object exists.
        if (LessonItem.showsText(is_show_text) && extJson != null) {
            ext_name = extJson.optString("name");
        }

        // lessons of excluded types are skipped
        if (TypeChecks.isType999(type)) {
            return null;
        }
        int order_num = lessonObj.optInt("order_num");
        // A group id of -1 means the caller has no grouping. Then "order_num" is used both as the
        // group and as the index inside it.
        if (groupId == -1) {
            groupId = lessonObj.optInt("order_num");
            indexInGroup = groupId;
        }

        JSONObject webObj = lessonObj.optJSONObject("web");
        int web_id = -1;
        int web_service_id = -1;
        int web_service_type = -1;
        String web_title = "";
        String web_access_url = "";
        // Web fields come from the nested "web" object when it is present, otherwise from flat
        // keys on the lesson. Only the flat form defaults the service id and type to -1; the
        // nested form defaults them to 0.
        if (webObj == null) {
            web_id = lessonObj.optInt("web_id", -1);
            web_service_id = lessonObj.optInt("web_service_id", -1);
            web_service_type = lessonObj.optInt("web_service_type", -1);
            web_access_url = lessonObj.optString("web_access_url");
            web_title = getWebTitleOrDefault(lessonObj, title);
        } else {
            web_id = webObj.optInt("id", -1);
            web_service_id = webObj.optInt("web_service_id");
            web_service_type = webObj.optInt("web_service_type");
            web_title = webObj.optString("cmn_title");
            web_access_url = webObj.optString("web_access_url");
        }

        String lesson_id_s = String.valueOf(lessonId);


        int encrypt_type = lessonObj.optInt("encrypt_type");
        // Template lessons get their access URL rebuilt from appUrlTemplate. Each placeholder is
        // replaced literally, so a template without a given placeholder simply keeps its text. The
        // sub book id and the "seriesId_lessonId" pair are Base64 encoded. With DEFAULT flags the
        // encoded text ends in a newline, and that newline ends up inside the URL.
        if (isTemplate) {
            if (!TextUtils.isEmpty(appUrlTemplate)) {
                String b64_sub_book_id = new String(android.util.Base64.encode(String.valueOf(sub_book_id).getBytes(), android.util.Base64.DEFAULT));
                String b64_course_id_lesson_id = new String(android.util.Base64.encode((seriesId + "_" + lessonId).getBytes(), android.util.Base64.DEFAULT));
                // The "{ios:1 a:2}" placeholder is always filled with 2 here.
                web_access_url = appUrlTemplate.replace("{app_id}", String.valueOf(1573440322))
                        .replace("{b64-sub_book_id}", b64_sub_book_id)
                        .replace("{web_service_id}", String.valueOf(web_service_id))
                        .replace("{b64-course_id_lesson_id}", b64_course_id_lesson_id)
                        .replace("{ios:1 a:2}", String.valueOf(2));
            }
        }

        // "lesson_file_url" may come as a nested object or as a JSON string. The string form is
        // parsed here; if parsing fails, fileObj stays null and every path below stays empty.
        JSONObject fileObj = lessonObj.optJSONObject("lesson_file_url");
        if (fileObj == null) {
            try {
                fileObj = new JSONObject(lessonObj.optString("lesson_file_url"));
            } catch (Exception e) {
            }

        }
        String filePath = "";
        String subtitlePath = "";
        String posterPath = "";
        int fileType = 0;
        if (fileObj != null) {
            // For ts-zip encryption the zip URL and size override the plain file URL and the
            // "lesson_size" value. A missing "ts_zip_size" gives -1.
            if (TypeChecks.isType3(encrypt_type)) {
                filePath = fileObj.optString("ts_zip_url");
                fileSize = fileObj.optLong("ts_zip_size",-1);
            } else {
                // Type 2 reads the audio key and every other type reads the video key. Type 51
                // then overwrites this with the accessory URL further down.
                filePath = fileObj.optString(type == 2 ? "audio_file_url" : "vidio_file_url");
            }
            if (type == 2) {
                fileType = 4;
                subtitlePath = hasSubtitle == 1 ? fileObj.optString("audio_subtitle_url") : "";
            } else if (type == 3) {
                subtitlePath = hasSubtitle == 1 ? fileObj.optString("vidia_subtitle_url") : "";
                posterPath = fileObj.optString("vidio_image_url");
            } else if(type == 51){
                filePath = fileObj.optString("accessory_file_url");
            }
        }

        // Encrypt type 4 always takes its URL from the lesson object itself, replacing any path
        // picked from fileObj above.
        if(encrypt_type == 4){
            filePath = lessonObj.optString("m3u8_url");
            AppLogger.info("打开课程","mediaFileUrl== "+filePath);
        }

        int year = 0;
        int month = 0;
        // Template lessons keep year and month at 0. For the others the shared Calendar is set
        // from create_time in seconds. A missing create_time of -1 maps to one second before the
        // epoch. Month is zero-based, as in Calendar.
        if (!isTemplate) {
            cal.setTime(new Date(create_time * 1000));
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
        }

        LessonItem item = new LessonItem(lessonId, seriesId, type, groupId, title, filePath, subtitlePath,
                hasSubtitle, duration, fileSize, 0,
                fileType, 0,
                0, video_width, vidio_height, encrypt_type, lesson_id_s, posterPath, create_time,
                web_id, web_service_id, web_service_type, web_title, web_access_url, year, month,
                sub_book_id, bookIdentifier, indexInGroup, name, categoryId, lesson_icon, categoryName,
                aro_id, is_show_text, ext_name);
        // The item is appended to the caller's list as well as returned, so target fills up as a
        // side effect.
        target.add(item);
        return item;
    }

    private static List<Series> parseSectionList(AppSession appSession, ReaderSession readerSession,
                                                 JSONArray sectionArr, int sortType) throws JSONException {
        List<Series> list = new ArrayList<>();
        if (sectionArr == null) return list;
        int len = sectionArr.length();
        if (len == 0) return list;
        for (int i = 0; i < len; i++) {
            JSONObject obj = sectionArr.optJSONObject(i);
            if (obj == null) continue;
            Series commentSec = parseSeriesDetail(appSession, readerSession, obj, false, sortType);
            // Keywords are resolved on each series before it is added to the list. Null elements
            // in the array are skipped.
            resolveKeywords(commentSec);
            list.add(commentSec);

        }
        return list;
    }


    /**
     * Rejects the body before any decoding when it contains a closing div tag, since such a body
     * is HTML and not an encoded payload; the caller gets an IOException instead of a decode
     * failure.
     */
    public static String decryptResponse(Map<String, String> headers, String encrypted) throws IOException {
        if (encrypted.contains("</div>"))
            throw new IOException("service e");
        // The token is built from four response headers. A missing header is passed on as whatever
        // Map.get returns, so the headers must come from the same response as the body.
        String token = ParamBuilder.buildSignedToken(
                headers.get("X-NO"),
                headers.get("X-TS"),
                headers.get("X-APPID"),
                headers.get("X-UID")
        );
        // Order matters: the token-based transform runs first, its result is Base64 text, and only
        // after Base64 decoding are the bytes inflated. Swapping any two steps breaks the chain.
        String decrypted = DemoTool.socialEJinx(token, encrypted);
        encrypted = decrypted;
        byte[] encryptedBytes = Base64.decode(encrypted, Base64.DEFAULT);
        return inflateToString(encryptedBytes);

    }

    /**
     * Missing menu integers default to -1 and missing strings to null. A null element in the array
     * is not skipped.
     */
    private static ArrayList<BookMenuItem> parseMenus(JSONArray menuArr) {
        ArrayList<BookMenuItem> mList = new ArrayList<>();
        if (menuArr == null) return mList;

        int len = menuArr.length();
        if (len == 0) return mList;

        for (int i = 0; i < len; i++) {
            JSONObject obj = menuArr.optJSONObject(i);
            int m_id = obj.optInt("menu_id", -1);
            int m_b_id = obj.optInt("menu_book_id", -1);
            int m_level = obj.optInt("menu_level", -1);
            int m_page = obj.optInt("menu_page", -1);
            int m_order = obj.optInt("menu_order", -1);
            String m_value = obj.optString("menu_value", null);
            String m_anchor = obj.optString("menu_anchor", null);
            long value = obj.optLong("book_use_period", -1);

            mList.add(new BookMenuItem(m_id, m_b_id, m_level, m_page, m_order, m_value, m_anchor, value));
        }
        return mList;
    }

    /**
     * The cached body is parsed without decryption. Stars are stored only on status 1, and
     * insertAll gets the list even when it is empty.
     */
    public static List<LessonStar> parseLessonStars(Pair<String, Map<String, String>> cachedResponse, int courseId, int bookId) throws JSONException {
        JSONObject jsonObject = parseJsonObject(cachedResponse.first);
        int status = getStatusCode(jsonObject);
        List<LessonStar> list = new ArrayList<>();
        if (status == 1) {
            JSONArray jsonArray = jsonObject.optJSONArray("lessonStarList");
            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject star = jsonArray.optJSONObject(i);
                    if (star == null) continue;
                    int lessonId = star.optInt("lesson_id");
                    int gId = star.optInt("group_id");
                    int corrStar = star.optInt("correct_star");
                    int queId = star.optInt("question_bank_id");
                    LessonStar lessonStar = new LessonStar(courseId, bookId, gId, queId, lessonId, corrStar);
                    list.add(lessonStar);
                }
            }
            CourseCardDatabase.getInstance(BaseApplication.instance).lessonStarDao().insertAll(list);
        }
        return list;
    }

    /**
     * The sync time for slot 9 is marked on success even when the list is missing or empty, and in
     * those cases no services are saved.
     */
    public static int parseServiceList(AppSession appSession, String responseText, int type) throws JSONException {
        JSONObject responseJsonObject = parseJsonObject(responseText);
        int status = checkStatus(responseJsonObject, appSession);
        if (status == 1) {
            DataManager.getInstance().updateRequestTime(appSession, 9);
            JSONArray servicesJsonArray = responseJsonObject.optJSONArray("list");
            if (servicesJsonArray == null) return status;
            int servicesJsonArrayLength = servicesJsonArray.length();
            if (servicesJsonArrayLength == 0) return status;
            int service_id;
            long signed_time;
            String cmn_title;
            String cmn_describe;
            String url;
            int service_type;
            ArrayList<ResourceInfo> serviceList = new ArrayList<>();
            for (int i = 0; i < servicesJsonArrayLength; i++) {
                JSONObject serviceJsonObject = servicesJsonArray.getJSONObject(i);
                if (serviceJsonObject == null) continue;
                service_id = serviceJsonObject.optInt("service_id");
                signed_time = serviceJsonObject.optLong("signed_time");
                cmn_title = serviceJsonObject.optString("cmn_title");
                cmn_describe = serviceJsonObject.optString("cmn_describe");
                url = serviceJsonObject.optString("url");
                service_type = serviceJsonObject.optInt("service_type");
                // Every service is stored with the caller's type and a fixed flag of 1.
                serviceList.add(new ResourceInfo(service_id, type, cmn_title, signed_time, cmn_describe, url, 1, service_type));
            }
            ContentDao.getInstance().saveServices(appSession, serviceList, type);
        }
        return status;
    }

    /**
     * Passes checkToken false and a null session, so a 1215 status here never reaches
     * onTokenInvalid.
     */
    private static int getStatusCode(JSONObject object) {
        return handleStatus(null, object, false);
    }

    public static String decryptBody(String responseText, Map<String, String> headers) throws IOException {
        return decryptResponse(headers, responseText);
    }

    /**
     * The body is decrypted before JSON parsing. With status 1 and no "user" object, the result is
     * 1110. Statuses 1216 and 1150 are passed through without parseError.
     */
    public static ApiResult parseLogin(AppSession appSession, String responseText, Map<String, String> headers)
            throws IOException, JSONException {
        JSONObject responseJson = parseJsonObject(decryptResponse(headers, responseText));
        Log.i("首次登录", "json received");
        int status = checkStatus(responseJson, appSession);
        Log.i("首次登录", "parseLogin: " + status);
        if (status == 1) {
            JSONObject userJson = responseJson.optJSONObject("user");
            if (userJson != null) {
                Member member = parseUser(userJson, System.currentTimeMillis());
                Log.i("首次登录", "保存本地数据 ");
                // In login mode 2 the member is only held in memory on the application and not
                // saved to the user store.
                if (BaseApplication.instance.loginState == 2) {
                    Log.i("首次登录", "保存临时数据（强制修改）");
                    BaseApplication.instance.tempMember = member;
                } else {
                    UserStore.saveMember(appSession, member);
                }
                return new ApiResult(status);
            }
            return new ApiResult(1110);
        }
        if (status == 1216 || status == 1150) {
            return new ApiResult(status);
        }
        return parseError(responseJson);
    }

    /** A third-party (WeChat/QQ) sign-in reply: {the member of its "user" object or null, status}. */
    public static Object[] parseThirdLogin(Map<String, String> headers, String responseText) throws IOException, JSONException {
        JSONObject responseJson = parseJsonObject(decryptResponse(headers, responseText));
        JSONObject userJson = responseJson.optJSONObject("user");
        Member member = userJson != null ? parseUser(userJson, System.currentTimeMillis()) : null;
        return new Object[]{member, getStatusCode(responseJson)};
    }

    /**
     * Status 1 alone is not enough. If any required field is missing or empty, Integer.MIN_VALUE
     * is returned and nothing is saved, neither the token nor the config.
     */
    public static int parseAppInfo(AppSession appSession, Map<String, String> headers, String responseText,
                                   String tokenKey, String tokenValue, String extra) throws IOException, JSONException {
        JSONObject responseJson = parseJsonWithTime(decryptResponse(headers, responseText), false);
        int status = getStatusCode(responseJson);
        if (status == 1) {
            int appType = responseJson.optInt("appType", -1);
            int companyId = responseJson.optInt("companyId", -1);
            String companyIdentifier = responseJson.optString("companyIdentifier", "");
            String appIdentifier = responseJson.optString("appIdentifier", "");
            int pageShowType = responseJson.optInt("pageShowType");
            String coinName = responseJson.optString("coinName", "");
            JSONObject config = responseJson.optJSONObject("config");
            String tokenTime = responseJson.optString("token_time");
            int tokenIsExist = responseJson.optInt("token_is_exist");
            String shareUrl;
            String speedUrl;
            if (config != null) {
                speedUrl = config.optString("speedUrl", "");
                shareUrl = config.optString("shareUrl", "");
            } else {
                shareUrl = "";
                speedUrl = "";
            }
            if (appType == -1 || companyId == -1 || TextUtils.isEmpty(companyIdentifier)
                    || TextUtils.isEmpty(appIdentifier) || TextUtils.isEmpty(coinName)
                    || TextUtils.isEmpty(speedUrl) || TextUtils.isEmpty(shareUrl)) {
                return Integer.MIN_VALUE;
            }
            saveAppConfig(appSession, appType, companyId, companyIdentifier, appIdentifier, coinName, speedUrl, shareUrl);
            AppPreferences.saveToken(tokenKey, tokenValue, tokenTime);
            // A "token_is_exist" value of -1 clears the cache after the new token is stored.
            if (tokenIsExist == -1) {
                CacheManager.clear();
            }
            BaseApplication.instance.appConfig.setShareUrl(shareUrl);
            BaseApplication.instance.appConfig.setSpeedUrl(speedUrl);
            BaseApplication.instance.appConfig.setCompanyInfo(companyId, companyIdentifier, appIdentifier, coinName);
            AppPreferences.applyAppType(AppInitializer.resolveAppType(appType, pageShowType));
        }
        return status;
    }

    /** Keeps the app-config reply's company and app identity for the next start. */
    private static void saveAppConfig(AppSession appSession, int appType, int companyId, String companyIdentifier,
                                      String appIdentifier, String coinName, String speedUrl, String shareUrl) {
        AppPreferences.prefs.edit().putInt("config_app_type", appType).putInt("company_id", companyId)
                .putString("company_identifier", companyIdentifier).putString("app_identifier", appIdentifier)
                .putString("coin_name", coinName).putString("speed_url", speedUrl).putString("share_url", shareUrl).apply();
    }

    /**
     * Same as handleStatus with the token check on, so a 1215 status triggers onTokenInvalid with
     * this session.
     */
    private static int checkStatus(JSONObject object, AppSession appSession) {
        return handleStatus(appSession, object, true);
    }

    public static RelevantResult parseRelevant(AppSession appSession, ReaderSession readerSession,
                                               String responseText, boolean checkToken) throws JSONException {
        JSONObject responseJson = parseJsonObject(responseText);
        int status = handleStatus(appSession, responseJson, checkToken);
        RelevantResult result = new RelevantResult();
        if (status == 1) {
            result.setBooks(parseRelevantList(appSession, readerSession, responseJson.optJSONArray("relevant")));
            JSONObject recommendConfig = responseJson.optJSONObject("recommend_config");
            if (recommendConfig != null) {
                String templateName = recommendConfig.optString("t_name");
                // "null" is rejected as text because optString can return it for a JSON null
                // value.
                if (!TextUtils.isEmpty(templateName) && !templateName.equals("null") && !templateName.equals("")) {
                    result.setTemplateName(templateName);
                }
                result.setRecommendStatus(recommendConfig.optInt("recommend_status"));
            }
        }
        return result;
    }

    public static ApiResult parseAccountAction(AppSession appSession, String responseText, Map<String, String> headers)
            throws IOException, JSONException {
        JSONObject responseJson = parseJsonObject(decryptResponse(headers, responseText));
        int status = checkStatus(responseJson, appSession);
        // A 1215 status returns directly, after checkStatus has already handled the invalid token.
        // Other failures go through parseError, and only status 1 runs the success hook.
        if (status != 1) {
            if (status == 1215) {
                return new ApiResult(status);
            }
            return parseError(responseJson);
        }
        clearUserData(appSession);
        return new ApiResult(status);
    }

    /**
     * Lessons that already exist are put in order in place. Otherwise they are parsed (and put in
     * order) from the "column" array.
     */
    private static List<LessonItem> resolveColumnLessons(int courseId, int categoryId, JSONObject object,
                                                         List<LessonItem> lessons) throws JSONException {
        if (lessons != null && !lessons.isEmpty()) {
            LessonItem.sortList(lessons, categoryId, false);
        } else {
            lessons = parseLearnRecords(object.optJSONArray("column"), courseId, categoryId);
        }
        return lessons;
    }

    /**
     * Always enables the book-invalid broadcast; only the token check is left to the caller.
     */
    public static int handleStatus(AppSession appSession, JSONObject object, boolean checkToken) {
        return dispatchStatus(appSession, object, checkToken, true);
    }

    public static int parseBuyList(AppSession appSession, String responseText, int userId) throws JSONException {
        JSONObject responseJson = parseJsonObject(responseText);
        int status = checkStatus(responseJson, appSession);
        if (status == 1) {
            // The buy-list version is raised to 2 only on success, before the records are saved.
            if (AppPreferences.getBuyListVersion() != 2) {
                AppPreferences.setBuyListVersion(2);
            }
            DataManager.getInstance().updateRequestTime(appSession, 5);
            JSONArray records = responseJson.optJSONArray("record");
            if (records != null) {
                Log.e("Bug追踪", "  <parseBuyList>  BB  catgoryId== -1");
                Log.e("Bug判断", "  <parseBuyList>  BB  userId== " + userId);
                // A category of -1 marks the list without a category; parseBuyListInCategory
                // passes a real category instead.
                parseBuyList(appSession, records, userId, -1);
            }
        }
        return status;
    }

    private static List<List<LessonItem>> parseCourseLessons(ReaderSession readerSession, int courseId,
                                                             JSONObject object, JSONArray lessonArray, String label,
                                                             ArrayList<MenuNode> menuNodes) throws JSONException {
        // The result always has two entries, relation lessons first and other lessons second. The
        // expand info is cached before any lessons are parsed.
        List<List<LessonItem>> result = new ArrayList<>();
        JSONArray relation = object.optJSONArray("relation");
        JSONObject details = object.optJSONObject("details");
        Decoration expandInfo = parseCourseCard(object.optJSONObject("expand"));
        ExpandCache.getInstance().put(readerSession, expandInfo);
        ArrayList<LessonItem> relationLessons = new ArrayList<>();
        parseCategories(courseId, menuNodes, relation, details, relationLessons, label);
        ArrayList<LessonItem> otherLessons = new ArrayList<>();
        parseLessons(courseId, lessonArray, otherLessons, label);
        result.add(relationLessons);
        result.add(otherLessons);
        return result;
    }

    public static void parseStatUrl(Pair<String, Map<String, String>> cachedResponse) throws JSONException {
        JSONObject responseJson = parseJsonObject(cachedResponse.first);
        int status = getStatusCode(responseJson);
        Log.e("9999999", "parseStaUrl: " + responseJson.toString());
        if (status == 1) {
            String statDomain = responseJson.optString("stat_domain");
            String statSd = responseJson.optString("stat_sd");
            String getMaterialRecord = responseJson.optString("get_material_record");
            String insertMaterialRecord = responseJson.optString("insert_material_record");
            String studyPosition = responseJson.optString("mars_study_position");
            String doneStatus = responseJson.optString("mars_done_status");
            // The record time is stored in seconds, and id -1 is passed for a new row. The same
            // record also becomes the in-memory stat URL set.
            StatisticRecord record = new StatisticRecord(-1, System.currentTimeMillis() / 1000L, statDomain, statSd,
                    insertMaterialRecord, getMaterialRecord, studyPosition, doneStatus);
            StatisticDatabase.getInstance(BaseApplication.instance).statUrlDao().insert(record);
            BaseApplication.instance.statUrls = record;
        }
    }

    /**
     * Side effects fire once per call and only for the matching status: 1215 calls onTokenInvalid
     * when checkToken is set, otherwise 4012 broadcasts "book_invalid" when checkBook is set. The
     * status is returned unchanged either way, and a missing "status" reads as 0.
     */
    public static int dispatchStatus(AppSession appSession, JSONObject object, boolean checkToken, boolean checkBook) {
        int status = object.optInt("status");
        if (checkToken && status == 1215) {
            onTokenInvalid(appSession);
        } else if (checkBook && status == 4012) {
            BroadcastSender.sendBroadcast(new Intent("book_invalid"));
        }
        return status;
    }

    /** The server no longer knows the user's token: the stored user is dropped and the app told. */
    private static void onTokenInvalid(AppSession appSession) {
        clearUserData(appSession);
        BroadcastSender.sendBeenKicked();
    }

    public static int parseBuyListInCategory(AppSession appSession, String responseText, int userId, int categoryId)
            throws JSONException {
        JSONObject responseJson = parseJsonObject(responseText);
        int status = checkStatus(responseJson, appSession);
        if (status == 1) {
            if (AppPreferences.getBuyListVersion() != 2) {
                AppPreferences.setBuyListVersion(2);
            }
            DataManager.getInstance().updateRequestTime(appSession, 5);
            JSONArray records = responseJson.optJSONArray("record");
            if (records != null) {
                Log.e("Bug追踪", "  <parseBuyList>  AA");
                Log.e("Bug判断", "  <parseBuyList>  AA  userId== " + userId);
                parseBuyList(appSession, records, userId, categoryId);
            }
        }
        return status;
    }

    /**
     * Builds the lesson list and fills menuNodes from the book_json layout when it applies, else
     * from the flat "lesson" array. Any exception in the book_json branch, including a non-numeric
     * id or a null element, drops through to the "lesson" fallback. Nodes added to menuNodes
     * before the exception stay in the list, so the fallback appends to them.
     */
    private static List<LessonItem> parseLessons(int bookId, int grayIndicator, JSONObject data, ArrayList<MenuNode> menuNodes) {
        try {
            if (isNewFlag(data.optString("book_json"))) {

                JSONArray jsonArray = data.optJSONArray("modules");


                // Stays -1 unless a module with type id "502" exists. With several such modules,
                // the last one wins because the loop keeps overwriting it.
                int CommonModuleId = -1;

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            if (jsonObject.optString("module_type_id").equals("502")) {
                                // Integer.valueOf throws NumberFormatException on an empty or
                                // non-numeric id, which sends the whole call to the fallback path.
                                CommonModuleId = Integer.valueOf(jsonObject.optString("id"));
                            }
                        }
                    }
                }

                JSONArray jsonArrayRelGroup = data.optJSONArray("module_section_rel");
                JSONArray sectionArrayNew = new JSONArray();

                String realsectionId = null;

                // Collect the ids of the sections bound to that module as a comma separated list
                if (CommonModuleId != -1 && jsonArrayRelGroup != null && jsonArrayRelGroup.length() > 0) {
                    for (int i = 0; i < jsonArrayRelGroup.length(); i++) {
                        // A relation entry with no "module_id" yields "" here and throws, which
                        // also sends the call to the fallback.
                        String moduleId = Integer.valueOf(jsonArrayRelGroup.optJSONObject(i).optString("module_id")).intValue() + "";
                        if (Integer.valueOf(moduleId) == CommonModuleId) {
                            String sectionId = jsonArrayRelGroup.optJSONObject(i).optString("section_id");

                            AppLogger.info("资源列表", "sectionId== " + sectionId);

                            if (realsectionId != null) {
                                // Every id gets a trailing comma, for example "12,15,". split(",")
                                // drops the trailing empty string, so this gives ["12","15"].
                                realsectionId += (sectionId + ",");
                            } else {
                                realsectionId = sectionId + ",";
                            }

                        }

                    }
                }


                JSONArray sectionArray = data.optJSONArray("sections");

                // With no matching module or relation, realsectionId stays null, sectionArrayNew
                // stays empty and the book_json path returns an empty list; the "lesson" fallback
                // is not used in that case.
                if (sectionArray != null && sectionArray.length() > 0 && realsectionId != null) {
                    for (int i = 0; i < sectionArray.length(); i++) {
                        String sid = sectionArray.optJSONObject(i).optString("id");

                        // The split is repeated for each section. It could be hoisted out of the
                        // loop, and the result would be the same.
                        List<String> sectionidlist = Arrays.asList(realsectionId.split(","));
                        for (int j = 0; j < sectionidlist.size(); j++) {
                            if (sid.equals(sectionidlist.get(j))) {
                                sectionArrayNew.put(sectionArray.optJSONObject(i));
                                break;
                            }
                        }
                    }
                }


                List<Map<String, Object>> sectionList = jsonArrayToMaps(sectionArrayNew);
                int topPid = 0;
                int count = 0;

                // Flattens the selected sections into a tree-ordered list, starting at pid 0 and
                // using the "id" and "pid" keys.
                List<Map<String, Object>> mapList = flattenSections(sectionList, topPid, count, "id", "pid", new ArrayList<>());

                AppLogger.info("Test", "AA=" + mapList.size());
                Gson gson = new Gson();
                // The list is round-tripped through Gson into a JSONArray so that parseLessonArray
                // can read it the same way as the "lesson" array.
                String json = gson.toJson(mapList);


                JSONArray jsonArray555 = new JSONArray(json);
                List<LessonItem> array = parseLessonArray(jsonArray555, bookId, menuNodes, grayIndicator);

                AppLogger.info("Test", "lessonList.Size= " + array.size());
                LessonItem.sortList(array, grayIndicator, false);
                // Menu nodes are sorted only after every lesson and node has been collected, so
                // the order follows the node fields rather than the order of the server array.
                MenuTreeUtils.normalize(menuNodes);
                return array;
            }
        } catch (Exception e) {
            // The message is read and then discarded, so failures on this path leave no log entry.
            e.getMessage();
        }


        JSONArray jsonArray = data.optJSONArray("lesson");
        List<LessonItem> lessons = parseLessonArray(jsonArray, bookId, menuNodes, grayIndicator);
        LessonItem.sortList(lessons, grayIndicator, false);
        MenuTreeUtils.normalize(menuNodes);
        return lessons;
    }

    /**
     * Stores the send and pull record settings only when the status is 1 and both objects are
     * present. clear() runs before insert(), so the table holds at most the one latest row.
     */
    public static void saveSyncSettings(Pair<String, Map<String, String>> result) {

        try {
            JSONObject o = ResponseParser.parseJsonObject(result.first);
            if (ResponseParser.getStatusCode(o) == 1) {
                JSONObject send = o.optJSONObject("send");
                JSONObject pull = o.optJSONObject("pull");
                if (send != null && pull != null) {
                    int sendStatus = send.optInt("sendStatus");
                    int sendType = send.optInt("sendType");
                    int sendBound = send.optInt("sendBound");

                    int pullStatus = pull.optInt("pullStatus");
                    int pullType = pull.optInt("pullType");
                    int pullBound = pull.optInt("pullBound");

                    RecordSettings recordsSettings = new RecordSettings(sendStatus, sendType, sendBound, pullStatus, pullType, pullBound);

                    RecordSettingsDao recordDao = RecordDatabase.getInstance(BaseApplication.instance).recordSettingsDao();
                    recordDao.clear();
                    recordDao.insert(recordsSettings);
                }
            }
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    private static ApiResult parseErrorResult(JSONObject o) {
        o.optJSONObject("message");
        int errorCode = o.optInt("code");
        // The cast throws ClassCastException if "message" is a non-string value, such as an
        // object.
        String errorDesc = (String) o.opt("message");
        return new ApiResult(errorCode, errorDesc);
    }

    /**
     * The order matters here: the shelf maps are collected from purchaseList, then the list is
     * posted, then the data is uploaded, and only then are the buy records replaced and the
     * broadcast sent.
     */
    private static void parseBuyList(AppSession session, JSONArray jsonArray, int bookId, int categoryId) throws JSONException {
        Log.e("Bug追踪", "  <parseBuyListJsonArr>  categoryId==" + categoryId);

        ArrayList<Purchase> purchaseList = new ArrayList<>();
        addBuyRecords(session, purchaseList, jsonArray, bookId, false);

        HashMap<String, String> bookMap = new HashMap<>();
        HashMap<String, String> subSeriesList = new HashMap<>();
        HashMap<String, String> shelfIdMap = new HashMap<>();
        HashMap<String, String> seriesMap = new HashMap<>();

        ContentDao.getInstance().collectShelfRecords(session, bookMap, shelfIdMap, subSeriesList, seriesMap, purchaseList);

        EventBus.getDefault().post(new ItemListHolder(purchaseList));
        if (!bookMap.isEmpty() && !shelfIdMap.isEmpty()) {
            BookItemLoader.uploadUserDataAsync(bookMap, shelfIdMap);
        }

        if (!subSeriesList.isEmpty() && !seriesMap.isEmpty()) {

            AppLogger.logVvp("getMoreSeriesInfo");
            BookItemLoader.uploadUserDataWithDiffAsync(subSeriesList, seriesMap);
        }

        BuyRecordDao.getInstance().replaceBuyRecords(session, purchaseList);
        BuyRecordDao.getInstance().deleteAlipayByMember(session, bookId);
        BroadcastSender.sendHasGotPurchase(categoryId, bookId);
    }

    /**
     * Only "folder" nodes carry their own id and name. Every other is_type value is treated as a
     * file under parent_id, but only "file" produces a LessonItem.
     */
    private static List<LessonItem> parseLessonArray(JSONArray array, int bookId, ArrayList<MenuNode> menuNodes, int grayIndicator) {
        ArrayList<LessonItem> lessonList = new ArrayList<>();
        if (array != null) {
            int length = array.length();
            if (length > 0) {
                Calendar calendar = Calendar.getInstance();
                int visibleIndex = 0;
                int fileIndex = 0;

                for (int i = 0; i < length; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        // The visible index counts every non-null entry, including the ones that
                        // are skipped later, so gaps can appear in it.
                        visibleIndex++;
                        String menuName = "";
                        int parentId = obj.optInt("parent_id", 0);
                        int depth = obj.optInt("level_num", 0);
                        String nodeType = obj.optString("is_type");
                        int nodeId = 0;
                        int fileId = -1;
                        int resType = 0;
                        if (nodeType.equals("folder")) {
                            resType = 1;
                            nodeId = obj.optInt("id");
                            menuName = obj.optString("name");
                        } else {
                            resType = 2;
                            fileId = getItemId(obj);
                            nodeId = parentId;
                        }
                        LessonItem lesson = null;
                        if (nodeType.equals("file")) {
                            // fileIndex is incremented before the parse, so it can be passed in as
                            // the lesson's position. It is rolled back when the parse returns
                            // null, which keeps the file numbering contiguous.
                            fileIndex++;
                            lesson = parseLessonAt(bookId, lessonList, obj, fileId, calendar,
                                    fileIndex, fileIndex, parentId);
                            if (lesson == null) {
                                fileIndex--;
                                continue;
                            }
                        }
                        int catVisible = obj.optInt("category_type");
                        // In gray mode, entries with category_type 2 are skipped. fileIndex is
                        // decremented even for folders, which never incremented it, so the counter
                        // can go below the count of files seen so far.
                        if (TypeChecks.isGray(grayIndicator) && catVisible == 2) {
                            fileIndex--;
                            continue;
                        }
                        MenuNode menuNode = new MenuNode(bookId, parentId, nodeId, menuName,
                                depth, visibleIndex, resType, fileId, fileIndex, lesson,
                                "", 1, 1, 0L);
                        if (lesson != null) {
                            lesson.menuNode = menuNode;
                        }
                        menuNodes.add(menuNode);
                    }
                }
            }
        }
        return lessonList;
    }

    public static List<TeachClassBean> parseTeachClassList(Pair<String, Map<String, String>> result) {
        try {
            JSONObject resultJson = parseJsonObject(result.first);
            if (getStatusCode(resultJson) == 1) {
                JSONArray array = resultJson.optJSONArray("list");
                if (array != null) {
                    // Returns null rather than an empty list when the status is not 1, when "list"
                    // is absent, or when parsing fails.
                    return (List<TeachClassBean>) GsonUtil.fromJson(array.toString(), GsonUtil.listType(TeachClassBean.class));
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;

    }

    private static void saveUploadConfig(JSONObject userConfig) {
        Log.e("背单词", "getUserConfig: " + userConfig.toString());

        JSONObject configData = userConfig.optJSONObject("config");
        if (configData != null) {
            String uploadPath = configData.optString("upload_path");
            //设置文件上传路径
            AppPreferences.setUploadPath(uploadPath);
            Log.e("背单词", " 文件上传路径： " + uploadPath);
        }
    }

    public static void loadBookCover(AppSession session, String encJson, Map<String, String> rH) throws IOException, JSONException {
        String resultDec = ResponseParser.decryptResponse(rH, encJson);

        JSONObject resultJson = ResponseParser.parseJsonObject(resultDec);

        int status = ResponseParser.checkStatus(resultJson, session);
        if (status == 1) {

            String url = resultJson.optString("url");
            String bookName = resultJson.optString("d_name");

            Resources r = BaseApplication.instance.getResources();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth without allocating the bitmap. The second decode
            // then uses inSampleSize.
            BitmapFactory.decodeResource(r, R.mipmap.ic_launcher, opts);
            opts.inJustDecodeBounds = false;

            float f = 20.0F;
            // Unit 1 is COMPLEX_UNIT_DIP, so this is 20dp in pixels, for example 60px at density
            // 3. With a 192px icon, round(192/60) gives a sample size of 3.
            float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, DeviceUtil.getDisplayMetrics());
            opts.inSampleSize = Math.round(opts.outWidth / scale);

            Bitmap bookCover = BitmapFactory.decodeResource(r, R.mipmap.ic_launcher, opts);
            Bitmap cover = QrCodeHelper.createQrBitmap(url, bookCover);

            EventBus.getDefault().post(new BitmapItem(true, url, bookName, cover));
        } else {
            EventBus.getDefault().post(new BitmapItem(false, null, null, null));
        }
    }

    public static ArrayList<ShelfItem> parseMessageList(AppSession session, ReaderSession readerSession, String encJson, boolean isEnc, int row_id, int bookId) throws JSONException {
        Log.e("消息激活", " <parseMessage> 插入 消息 数据库 ");

        ArrayList<ShelfItem> shelfItems = buildMessageList(session, readerSession, encJson, isEnc, row_id, bookId);
        Log.v("Bug追踪-1", "  <parseMessage>    ");
        ContentDao.getInstance().saveMessages(session, shelfItems, row_id);
        return shelfItems;
    }

    public static BookInfoResp parseBookInfo(Pair<String, Map<String, String>> result) {
        try {
            JSONObject resultJson = parseJsonObject(result.first);
            int status = getStatusCode(resultJson);
            if (status == 1) {
                // The whole response body is deserialised again by Gson once the status check
                // passes.
                return GsonUtil.fromJson(result.first, BookInfoResp.class);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;
    }

    public static void refreshUserInfo(boolean syncData, Context context) {
        if (BaseApplication.instance.getMember() != null) {
            // The tag is made unique per call by combining the caller's class name with the
            // current time.
            String threadTag = context.getClass().getSimpleName() + System.currentTimeMillis();

            if (UserApi.isNetworkConnected()) {
                BaseApplication.instance.executor.execute(() -> fetchUserInfo(syncData, threadTag));
            } else {
                Log.e("tag", " >>> getUserInfo Error ！！！ <<< ");
            }
        }
    }

    public static List<FavCardItem> parseCollectList(Pair<String, Map<String, String>> result, int bookId) throws JSONException {
        List<FavCardItem> collectList = new ArrayList<>();
        JSONObject resultJson = parseJsonObject(result.first);
        int status = getStatusCode(resultJson);
        if (status == 1) {
            JSONObject body = resultJson.optJSONObject("body");
            if (body != null) {
                JSONArray array = body.optJSONArray("collect_source");
                if (array != null) {
                    int num = array.length();
                    for (int i = 0; i < num; i++) {
                        // A non-object array element yields null, which throws a
                        // NullPointerException on the next line.
                        JSONObject collectObJ = array.optJSONObject(i);
                        FavCardItem item = new FavCardItem(bookId, collectObJ.optInt("lib_id"),
                                collectObJ.optInt("group_id"), collectObJ.optInt("item_id"),
                                collectObJ.optInt("collect_id"), BaseApplication.instance.getMember().id, collectObJ.optLong("time"));
                        collectList.add(item);
                    }
                }
            }
        }
        return collectList;
    }

    public static void parseMessageCount(AppSession session, ReaderSession readerSession, String encJson, boolean isEnc, int row_id, int bookId) throws JSONException {
        ArrayList<ShelfItem> shelfItems = buildMessageList(session, readerSession, encJson, isEnc, row_id, bookId);
        Log.v("Bug追踪-1", "  <parseMessageCount>    ");
        ContentDao.getInstance().saveMessages(session, shelfItems, row_id);
    }

    public static StatusResult submitAndRefresh(AppSession session, String encJson, Map<String, String> rH) throws IOException, JSONException {
        String resultDec = decryptResponse(rH, encJson);
        StatusResult result = ResponseParser.parseStatus(resultDec);
        if (result.isSuccess()) {
            // Local point records are cleared only after the server reports success, so they are
            // kept for a later retry on failure.
            PointRecordDao.getInstance().clearPointRecords(session);
        }
        return result;
    }

    private static CmnItem parseNewsItem(AppSession session, JSONObject obj) {
        int cmnServiceId = obj.optInt("id");
        int cmnId = obj.optInt("series_id");
        int order = obj.optInt("web_order");
        int type = obj.optInt("web_service_type");
        int typeId = obj.optInt("web_service_id");
        int style = obj.optInt("web_style");
        int expandStatus = obj.optInt("web_expand_status");
        //查是否点过赞
        boolean isPraised = ContentDao.getInstance().isPraised(session, typeId, type);

        String bookName = obj.optString("cmn_title");
        String author = obj.optString("cmn_describe");
        String press = obj.optString("cmn_source");

        int bookStyle = obj.optInt("cmn_cover_style");
        String bookCover = obj.optString("cmn_news_cover");
        String dailyCover = obj.optString("cmn_daily_cover");
        int isTitle = obj.optInt("cmn_title_show_in_client");

        // Server times are in seconds and are multiplied by 1000 to give milliseconds.
        long bookCreateTime = obj.optLong("web_create") * 1000;


        String internetLink = "";


        long periodBegin = 0;
        long periodEnd = 0;

        int newsType = 1;
        // Type 6 entries take their start time from the creation time and have no end, leaving
        // periodEnd at 0. Their link depends on the news type.
        if (type == 6) {
            periodBegin = obj.optLong("web_create") * 1000;
            newsType = obj.optInt("web_news_type", 1);
            if (CmnItem.usesNewsUrl(newsType)) {
                internetLink = obj.optString("web_news_url");
            } else {
                internetLink = obj.optString("web_access_url");
            }

        } else {
            periodBegin = obj.optLong("web_start") * 1000;
            periodEnd = obj.optLong("web_end") * 1000;
            newsType = obj.optInt("web_type", 1);
            internetLink = obj.optString("web_access_url");
        }


        int praiseStatus = 0;
        int praiseCnt = 0;
        int replayStatus = 0;
        int replayCnt = 0;
        int shareCount = 0;
        int shareCnt = 0;
        int readStatus = 0;
        int readCnt = 0;
        int displayTime = 0;
        int source = 0;


        if (obj.optJSONObject("cmn_fun") != null) {
            JSONObject funBean = obj.optJSONObject("cmn_fun");

            praiseStatus = funBean.optInt("likes");
            replayStatus = funBean.optInt("comment");
            shareCount = funBean.optInt("share");


            praiseCnt = funBean.optInt("likes_cnt");
            replayCnt = funBean.optInt("comment_cnt");
            shareCnt = funBean.optInt("share_cnt");
            readStatus = funBean.optInt("read");
            displayTime = funBean.optInt("time");
            source = funBean.optInt("source");


        }
        readCnt = obj.optInt("read_cnt");


        String[] musicUrl = parseBackgroundMusic(obj);

        CmnItem dbItem = new CmnItem(cmnServiceId, cmnId, bookName, author, order, type, typeId,
                newsType, style, expandStatus, internetLink, bookCover, isPraised, press, praiseCnt, periodBegin,
                "", periodEnd, "", isTitle, praiseStatus, replayStatus, shareCount, bookStyle, replayCnt, shareCnt, dailyCover, bookCreateTime, -1,
                musicUrl[0], musicUrl[1], musicUrl[2], readStatus, displayTime, source, readCnt);

        return dbItem;
    }

    private static int parseCategoryList(JSONObject json, List<CartItem> subTagList, int bookId, int jumpType, String schoolName, int iconWidth, String appName) throws JSONException {
        int displayStyle = json.optInt("display_style");
        String derivedTag = json.optString("category_cover");

        JSONArray categoryArray = json.optJSONArray("category");
        if (categoryArray != null) {
            int size = categoryArray.length();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // getJSONObject throws on a non-object element, unlike optJSONObject, so the
                    // null check below never catches that case.
                    JSONObject catObj = categoryArray.getJSONObject(i);
                    if (catObj != null) {
                        String largeIconUrl = catObj.optString("custom_cover_pad");
                        String smallIconUrl = catObj.optString("custom_cover_phone");

                        int visibleBookCount = catObj.optInt("book_count");
                        int totalBookCount = catObj.optInt("open_book_count");

                        int id = catObj.optInt("category_id");
                        String tagName = catObj.optString("category_text");

                        int orderNumber = catObj.optInt("category_order");

                        JSONArray childArray = catObj.optJSONArray("child");
                        ArrayList<ItemKey> childNodes = null;
                        if (childArray != null && childArray.length() != 0) {
                            childNodes = parseBookCategories(childArray, id, bookId, jumpType, schoolName, iconWidth, appName);
                        }

                        if (childNodes == null) {
                            childNodes = new ArrayList<>();
                        }

                        // A category is dropped only when it has no open books and no children
                        // left after parsing.
                        if (totalBookCount == 0 && childNodes.isEmpty()) {
                            continue;
                        }

                        CartItem menuNode = new CartItem(id, jumpType, schoolName, iconWidth, appName,
                                tagName, visibleBookCount, childNodes, orderNumber, totalBookCount, derivedTag, bookId,
                                largeIconUrl, smallIconUrl);

                        subTagList.add(menuNode);
                    }
                }
            }
        }
        return displayStyle;
    }

    private static ArrayList<ShelfItem> buildMessageList(AppSession session, ReaderSession readerSession, String jsonData, boolean enableEncryption, int seriesId, int categoryId) throws JSONException {
        JSONObject root = parseJsonObject(jsonData);
        int statusCode = handleStatus(session, root, enableEncryption);
        ArrayList<ShelfItem> alertMessages = new ArrayList<>();
        if (statusCode == 1) {
            long timestamp = root.optLong("time");
            AppPreferences.setMsgTime(seriesId, timestamp);
            JSONArray messagesArray = root.optJSONArray("message");
            if (messagesArray != null) {
                boolean hasRestoredItem = false;
                boolean requiresActivation = false;
                HashMap<String, Integer> nameIndexMap = new HashMap<>();
                StringBuilder mergedCoverNames = new StringBuilder();
                HashMap<String, String> restoreBookIdMap = new HashMap<>();
                HashMap<String, String> restoreSubseriesMap = new HashMap<>();
                HashMap<String, String> restoreShelfMap = new HashMap<>();
                HashMap<String, String> restoreSeriesMap = new HashMap<>();

                for (int i = 0; i < messagesArray.length(); i++) {
                    JSONObject messageObj = messagesArray.getJSONObject(i);
                    int shelfId = messageObj.optInt("message_id");
                    String messageText = messageObj.optString("message_content");
                    String cmnTitle = messageObj.optString("message_title");
                    long publishTime = messageObj.optLong("send_time");
                    int rawItemType = messageObj.optInt("accessory_type_id");
                    int type = normalizeType(rawItemType);
                    String bookIdValue = messageObj.optString("accessory_content");
                    // getInt throws when "has_bookshelf" is missing, which aborts the whole
                    // message list. The other fields use opt defaults.
                    int activationStatus = messageObj.getInt("has_bookshelf");
                    String titleName = getCodeString(messageObj, type);
                    int validPeriodId = messageObj.optInt("item_period_id");
                    ContentItem contentItem = saveBookOrSeries(session, readerSession, messageObj, type, restoreBookIdMap, restoreSubseriesMap);
                    hasRestoredItem = hasAnyFlag(hasRestoredItem, contentItem);

                    PeriodGoods validPeriod = PayHelper.findItemById(contentItem, validPeriodId);
                    boolean isAutoActive = messageObj.optInt("is_auto_active") == 1;
                    boolean hasBookName = !TextUtils.isEmpty(titleName);
                    // Once set to true, this stays true for the rest of the loop.
                    requiresActivation = hasBookName && ShelfItem.isTypeTwenty(type) ? true : requiresActivation;
                    AppLogger.info("", "加入消息集合 >> type== " + type);
                    AppLogger.info("", "加入消息集合 >> title== " + cmnTitle);
                    AppLogger.info("", "加入消息集合 >> shouldAddMsg== " + isItemUsable(type, contentItem));

                    AppLogger.info("", "加入消息集合 >> autoActive== " + isAutoActive);

                    if (isItemUsable(type, contentItem)) {
                        ShelfItem shelfItem = new ShelfItem(shelfId, messageText, cmnTitle, publishTime, type, bookIdValue, titleName, contentItem, 1, seriesId, categoryId, validPeriod);
                        alertMessages.add(shelfItem);
                    }
                    // This runs after every message, whether or not an item was added, and
                    // inspects only the current last item. That item may be one added for an
                    // earlier message.
                    handleLastMessage(session, alertMessages, restoreBookIdMap, restoreSubseriesMap, restoreShelfMap, restoreSeriesMap, activationStatus, hasBookName, mergedCoverNames, nameIndexMap, isAutoActive);
                }
                flushCodeRequests(alertMessages, hasRestoredItem, mergedCoverNames, nameIndexMap, restoreBookIdMap, restoreSubseriesMap, restoreShelfMap, restoreSeriesMap);
                if (requiresActivation) {
                    EventBus.getDefault().post(new VipStateEvent());
                }
            }
        }
        return alertMessages;
    }

    public static ApiResult fetchResult(AppSession session, String encJson, Map<String, String> rH) throws IOException, JSONException {
        String resultDec = decryptResponse(rH, encJson);
        JSONObject resultJson = parseJsonObject(resultDec);
        int statusCode = checkStatus(resultJson, session);
        ApiResult result;
        if (statusCode != 1) {
            result = parseErrorResult(resultJson);
        } else {
            String previewUrl = resultJson.optString("data");
            result = new ApiResult(statusCode, previewUrl);
        }
        return result;
    }

    private static void handleLastMessage(AppSession session, ArrayList<ShelfItem> shelfItems, HashMap<String, String> restoreBookIdMap,
                                          HashMap<String, String> restoreSubseriesMap, HashMap<String, String> restoreShelfMap, HashMap<String, String> restoreSeriesMap,
                                          int activationStatus, boolean hasBookName, StringBuilder mergedCoverNames,
                                          HashMap<String, Integer> nameIndexMap, boolean isAutoActive) {
        if (!shelfItems.isEmpty()) {
            int lastIndex = shelfItems.size() - 1;
            ShelfItem lastItem = shelfItems.get(lastIndex);
            if (lastItem.isTypeOneOrTwo()) {


                appendIdentifier(hasBookName, mergedCoverNames, nameIndexMap, isAutoActive, lastIndex, lastItem);
                if (lastItem.category == null) {
                    // Items with no category still get their tag name appended but are never
                    // queued for restore.
                    return;
                }

                if (hasBookName || activationStatus == 1) {
                    collectRetryItem(session, restoreBookIdMap, restoreSubseriesMap, restoreShelfMap, restoreSeriesMap, lastItem);
                }
            } else if (lastItem.isTypeFortyThree()) {
                appendIdentifier(hasBookName, mergedCoverNames, nameIndexMap, isAutoActive, lastIndex, lastItem);
            }
        }
    }

    /**
     * The category type preference is set to 2 whenever a JSON object is given, even if no
     * categories are parsed.
     */
    private static List<CartItem> parseCategories(JSONObject jsonObject, int bookId, int jumpType, String schoolName, int iconWidth, String appName) throws JSONException {
        ArrayList<CartItem> menuNodes = new ArrayList<>();
        if (jsonObject != null) {
            parseCategoryList(jsonObject, menuNodes, bookId, jumpType, schoolName, iconWidth, appName);
            AppPreferences.markCategoryType(2);
        }
        return menuNodes;
    }

    private static BookExtend parseBookTrial(JSONObject bookObj, int shelfId, String cover, int bookId) {
        JSONObject trialObj = bookObj.optJSONObject("book_trial_info");
        if (trialObj != null) {
            int type = trialObj.optInt("type");
            int searchLimitCnt = trialObj.optInt("search_limit_cnt");
            int itemLimitCnt = trialObj.optInt("item_limit_cnt");
            int tryUseType = trialObj.optInt("try_use_type");
            int tryUseTime = trialObj.optInt("try_use_time");
            long tryUseStart = trialObj.optLong("try_use_start");
            long tryUseEnd = trialObj.optLong("try_use_end");

            BookExtend bookTrial = new BookExtend(shelfId, bookId, type, searchLimitCnt, itemLimitCnt, cover, tryUseType, tryUseTime, tryUseStart, tryUseEnd);
            // This persists the trial info as a side effect of parsing, replacing the stored row
            // for this shelf id.
            BookExtendDao.getInstance().replaceByBookId(bookTrial, shelfId);

            return bookTrial;
        }
        return null;
    }

    /**
     * Returns -1 unless the status is 1 and the first book entry exists. A missing "book_id"
     * throws JSONException.
     */
    public static int fetchBookId(AppSession session, String encJson, Map<String, String> rH) throws IOException, JSONException {
        String resultDec = decryptResponse(rH, encJson);
        JSONObject resultJson = parseJsonObject(resultDec);
        int statusCode = checkStatus(resultJson, session);
        int bookId = -1;
        if (statusCode == 1) {
            JSONArray bookArray = resultJson.optJSONArray("book");
            if (bookArray != null && bookArray.length() > 0) {
                JSONObject bookObj = bookArray.optJSONObject(0);
                if (bookObj != null) bookId = bookObj.getInt("book_id");
            }
        }

        return bookId;
    }

    private static void saveBookState(AppSession session, ReaderSession readerSession, int pageId, boolean reset,
                                      ArrayList<MenuNode> menuNodes, List<LessonItem> lessonItems, Course course) {
        // Nothing is written unless reset is true. When it is, the course rows, menus, lessons and
        // lesson states for pageId are replaced in this order, so stale lesson state is removed
        // before the new course row is inserted.
        if (reset) {
            CourseStore.getInstance().deleteCourse(readerSession, pageId);
            // The menu insert is skipped for an empty list; the deletion above still clears the
            // old menus.
            if (!menuNodes.isEmpty()) {
                CourseStore.getInstance().insertMenus(readerSession, menuNodes);
            }
            ColumnStore.saveLessons(readerSession, pageId, lessonItems, null);
            LessonStateStore.getInstance().deleteByCourse(readerSession, pageId);
            CourseStore.getInstance().insertCourse(readerSession, course);
        }
    }

    public static ApiResult parseModifyPassword(AppSession session, String payload, Map<String, String> params) throws IOException, JSONException {
        String decrypted = decryptResponse(params, payload);
        JSONObject root = parseJsonObject(decrypted);
        Log.i("首次登录", "建议修改密码回调 " + root);
        int status = checkStatus(root, session);
        // Status 1215 is passed back as a result alongside success instead of being converted to
        // an error.
        if (status == 1 || status == 1215) {
            return new ApiResult(status);
        }
        return parseError(root);
    }

    public static void handleCategoryResult(int pageId, String identifier, String payload) throws JSONException {
        JSONObject root = parseJsonObject(payload);
        EventBus bus;
        MicroLibCateDataEvent evt;
        if (getStatusCode(root) == 1) {
            List<KindsGroup> categories = parseKinds(root.optJSONArray("cateResult"));
            KindStore.getInstance().saveKinds(pageId, identifier, categories);
            // The cache time is recorded only on success, so a failed load is not marked as fresh.
            PageApiStore.getInstance().saveTime(0, 1573440322, pageId, identifier, 4);
            bus = EventBus.getDefault();
            evt = new MicroLibCateDataEvent(categories);
        } else {
            bus = EventBus.getDefault();
            // On failure the event is still posted with a null list, so listeners must handle null
            // rather than wait.
            evt = new MicroLibCateDataEvent(null);
        }
        bus.post(evt);
    }

    public static ApiResult parseBindPhone(AppSession session, String payload, Map<String, String> params) throws IOException, JSONException {
        String decrypted = decryptResponse(params, payload);
        JSONObject root = parseJsonObject(decrypted);
        AppLogger.logVvp("UserBindPn >>> " + root.toString());
        int status = checkStatus(root, session);
        if (status != 1) {
            return parseErrorResult(root);
        }
        return new ApiResult(status, root.optString("data"));
    }

    private static void saveChannel(AppSession session, int libraryId, int channelId, long pageId, CmnItem cmnItem) {
        int type = cmnItem.type;
        // Items of type -1 or 6 are not saved as service items, but their web URL is still updated
        // below.
        if (!(type == -1 || type == 6)) {
            ContentValues cv = new ContentValues();
            ResourceInfo resourceInfo = new ResourceInfo(cmnItem.id, libraryId, cmnItem.title, pageId, cmnItem.url, cmnItem.param, channelId, cmnItem.type);
            ContentDao.getInstance().saveService(session, libraryId, cv, resourceInfo);
            // A channelId of -1 marks an item outside any channel and flags the application-wide
            // service list as changed.
            if (channelId == -1) {
                BaseApplication.instance.serviceItemChanged = true;
            }
        }
        ContentDao.getInstance().updateWebItem(session, cmnItem);
    }

    private static ArrayList<Channel> parseChannelList(AppSession session, ReaderSession readerSession, JSONArray array, int libraryId, int pageId, int kind, String identifier, int startTime) throws JSONException {
        return parseChannelArray(session, readerSession, array, libraryId, pageId, false, kind, identifier, "", startTime);
    }

    /**
     * Recursively builds the category tree. Each node's position is its index in its own array,
     * and every node at every depth gets the same top-level parentCategoryId.
     */
    private static List<Category> parseCategories(JSONArray array, int parentCategoryId) throws JSONException {
        List<Category> result = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                // getJSONObject throws on a non-object element, which aborts the whole parse,
                // unlike the opt-based loops elsewhere.
                JSONObject item = array.getJSONObject(i);
                int category = item.optInt("category_id");
                int parent = item.optInt("parent_category_id");
                String code = item.optString("category_code");
                String name = item.optString("category_name");
                long updateTime = item.optLong("update_time");
                JSONArray childArray = item.optJSONArray("child");
                int nodeType;
                List<Category> children;
                // A missing or empty "child" array marks a leaf with an empty, non-null child
                // list.
                if (childArray == null || childArray.length() == 0) {
                    nodeType = Category.TYPE_LEAF;
                    children = new ArrayList<>();
                } else {
                    children = parseCategories(childArray, parentCategoryId);
                    nodeType = Category.TYPE_PARENT;
                }
                result.add(new Category(category, parent, parentCategoryId, code, name, updateTime, children, i, nodeType));
            }
        }
        return result;
    }

    public static ApiResult parseMessageResult(AppSession session, String payload, Map<String, String> params) throws IOException, JSONException {
        String decrypted = decryptResponse(params, payload);
        JSONObject root = parseJsonObject(decrypted);
        int status = checkStatus(root, session);
        if (status != 1) {
            return parseErrorResult(root);
        }
        return new ApiResult(status, root.optString("message"));
    }

    public static int parseResultCode(Pair<String, Map<String, String>> response) {
        try {
            return getStatusCode(parseJsonObject(response.first));
        } catch (JSONException e) {
            e.printStackTrace();
            // Integer.MIN_VALUE marks an unparseable response and cannot collide with a real
            // status such as 1.
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Parses channel JSON into Channel objects, fills the per-channel tag, label, alias and
     * keyword lists from series or groups, then persists the whole list.
     */
    private static ArrayList<Channel> parseChannelArray(AppSession session, ReaderSession readerSession, JSONArray array, int libraryId, int pageId, boolean lightMode, int kind, String identifier, String extra, int startTime) throws JSONException {
        // Returns null only when the array is null; an empty array still yields an empty list and
        // is still saved, which can clear stored channels.
        ArrayList<Channel> channels = null;
        if (array != null) {
            int count = array.length();
            channels = new ArrayList<>();
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        int channelId = item.optInt("channel_id");
                        int companyId = item.optInt("company_id");
                        String companyIdentifier = item.optString("company_identifier");
                        String appIdentifier = item.optString("app_identifier");
                        int channelType = item.optInt("channel_type_id");
                        // Channels of type 48 are skipped entirely and never reach the list or the
                        // store.
                        if (channelType != 48) {
                            String channelName = item.optString("channel_name");
                            int showType = item.optInt("channel_show_type");
                            int showInClient = item.optInt("channel_show_in_client");
                            int channelOrder = item.optInt("channel_order");
                            String category = item.optString("series_all");
                            String channelIdentifier = item.optString("channel_identifier");
                            // "channel_show_num" defaults to 1 when absent, unlike the other
                            // integer fields, which default to 0.
                            int showChannel = item.optInt("channel_show_num", 1);
                            int phoneTopHeight = item.optInt("phone_top_split");
                            int sPadTopHeight = item.optInt("s_pad_top_split");
                            int hPadTopHeight = item.optInt("h_pad_top_split");
                            int phoneBottomHeight = item.optInt("phone_inside_split");
                            int sPadBottomHeight = item.optInt("s_pad_inside_split");
                            int hPadBottomHeight = item.optInt("h_pad_inside_split");
                            String subTitle = item.optString("second_channel_name");
                            int viewCount = item.optInt("view_count");
                            int showViewCount = item.optInt("view_count_status");
                            int showStyle = item.optInt("show_style");
                            int pdfPosition = item.optInt("picture_position");
                            String titleBg = item.optString("bgimg");
                            String subTitlePic = item.optString("logo");
                            List<CartItem> categoryList = parseCategories(item.optJSONObject("cat"), channelId, pageId, appIdentifier, companyId, companyIdentifier);
                            List<Series> seriesList = parseSectionList(session, readerSession, item.optJSONArray("series"), pageId);
                            int booksPerRow = item.optInt("channel_in_page");
                            int topHeight = item.optInt("top_split");
                            int pcModel = item.optInt("model_pc");
                            int mobileModel = item.optInt("model_phone");
                            String titleBgColorPhone = item.optString("color_phone");
                            // Color.parseColor is only attempted for values starting with "#"; an
                            // empty or unprefixed "color_phone" yields 0.
                            int color_phone = titleBgColorPhone.startsWith("#") ? Color.parseColor(titleBgColorPhone) : 0;
                            String logoPhone = item.optString("logo_phone");
                            String channelBgColorPhone;
                            String historyColorPhone;
                            int navIconColorPhone;
                            int channelBgType;
                            JSONObject channelBg = item.optJSONObject("background_color_phone");
                            // Without a "background_color_phone" object, all four phone background
                            // fields are set to -1 or null, and "nav_icon_color_phone" and
                            // "history_color_phone" are not read even if present.
                            if (channelBg != null) {
                                navIconColorPhone = item.optInt("nav_icon_color_phone");
                                historyColorPhone = item.optString("history_color_phone");
                                channelBgType = channelBg.optInt("type");
                                channelBgColorPhone = channelBg.optString("color");
                            } else {
                                navIconColorPhone = -1;
                                channelBgType = -1;
                                channelBgColorPhone = null;
                                historyColorPhone = null;
                            }
                            ParsedRecord parsedRecord = new ParsedRecord(extra, titleBgColorPhone, logoPhone, navIconColorPhone, channelBgType, channelBgColorPhone, historyColorPhone, channelId, pageId, libraryId);
                            List<GroupRecord> groupRecordList = parseSectionList(item.optJSONArray("group"), kind, identifier);
                            List<BookAd> groupItemList = parseSearchComponents(item.optJSONArray("comp"));
                            int logoPosition = item.optInt("view_style");
                            JSONObject channelBackground = item.optJSONObject("channel_background");
                            // With no "channel_background" object, the default #000000 is parsed
                            // as opaque black.
                            String bgColorString = "#000000";
                            int channelBackgroundColor;
                            // Any malformed color or opacity that makes Color.parseColor throw
                            // falls back to 0 (fully transparent) instead of dropping the channel.
                            try {
                                if (channelBackground != null) {
                                    String bgColor = channelBackground.optString("color", "#000000");
                                    // opacity percentage turned into a two-digit alpha prefix for the RGB color
                                    int opacity = (int) ((100 - channelBackground.optInt("opacity", 0)) / 100f * 255f + 0.5f);
                                    String hexOpacity = Integer.toHexString(opacity);
                                    // Single-digit hex values such as "0" or "f" are left-padded
                                    // so the prefix is always two characters and the result stays
                                    // #AARRGGBB.
                                    if (hexOpacity.length() == 1) {
                                        hexOpacity = "0" + hexOpacity;
                                    }
                                    // Everything after the first "#" of the server color is kept
                                    // as the RGB part; a color without "#" is used whole because
                                    // indexOf returns -1 and substring starts at 0.
                                    bgColorString = "#" + hexOpacity + bgColor.substring(bgColor.indexOf("#") + 1);
                                }
                                channelBackgroundColor = Color.parseColor(bgColorString);
                            } catch (Exception e) {
                                AppLogger.logException(e);
                                channelBackgroundColor = 0;
                            }
                            // "cover_radius" is halved before the dp-to-px conversion, so a server
                            // value of 20 becomes 10dp.
                            int radius = DensityUtils.dpToPx(item.optInt("cover_radius", 0) / 2.0F);
                            int slideStyle = item.optInt("slide_style");
                            String channelJson = item.optString("channel_json");
                            int adDisplay;
                            String ad2;
                            String ad1;
                            JSONObject adJson = item.optJSONObject("ad_json");
                            if (adJson != null) {
                                ad1 = adJson.optString("ad_1");
                                ad2 = adJson.optString("ad_2");
                                adDisplay = adJson.optInt("ad_display");
                            } else {
                                adDisplay = -1;
                                ad2 = null;
                                ad1 = null;
                            }
                            List<FileInfo> fileInfoList = buildArticleList(seriesList);
                            String listFileInfo = new Gson().toJson(fileInfoList);
                            channels.add(new Channel(channelId, companyId, companyIdentifier, appIdentifier, channelType, channelName, showType, showInClient, channelOrder, category, channelIdentifier, showChannel, phoneTopHeight, sPadTopHeight, hPadTopHeight, phoneBottomHeight, sPadBottomHeight, hPadBottomHeight, subTitle, viewCount, showViewCount, showStyle, seriesList, categoryList, booksPerRow, topHeight, pcModel, mobileModel, color_phone, logoPhone, groupRecordList, groupItemList, pageId, libraryId, null, parsedRecord, pdfPosition, startTime, titleBg, subTitlePic, logoPosition, channelBackgroundColor, radius, slideStyle, null, channelJson, ad1, ad2, adDisplay, listFileInfo, null, null));
                        }
                    }
                }
            }
            Iterator<Channel> it = channels.iterator();
            while (it.hasNext()) {
                Channel channel = it.next();
                List<String> tagNames = new ArrayList<>();
                List<String> labels = new ArrayList<>();
                List<String> aliases = new ArrayList<>();
                List<String> keywords = new ArrayList<>();
                // In light mode only group thumbnails are collected; labels, aliases and keywords
                // get one null per group (the cover rows read all four lists by index).
                if (lightMode) {
                    for (GroupRecord group : channel.groupList) {
                        tagNames.add(group.groupCoverUrl);
                        labels.add(null);
                        aliases.add(null);
                        keywords.add(null);
                    }
                } else {
                    for (Series series : channel.seriesList) {
                        tagNames.add(series.thumbUrl);
                        labels.add(series.cover);
                        aliases.add(series.status + "_" + series.id);
                        keywords.add(series.id + "_" + series.nameEn + "_" + series.name);
                    }
                }
                channel.tagNames = tagNames;
                channel.labels = labels;
                // keywords receives the status_id strings and aliases receives the id_nameEn_name
                // strings; each field takes the other's list.
                channel.keywords = aliases;
                channel.aliases = keywords;
            }
            // Light mode stores channels through ChannelDao keyed by kind and identifier;
            // otherwise ContentDao replaces the channels for the library and page.
            if (lightMode) {
                ChannelDao.getInstance().saveChannels(kind, identifier, channels, libraryId, pageId);
            } else {
                ContentDao.getInstance().saveChannels(session, readerSession, channels, libraryId, pageId, startTime);
            }
        }
        return channels;
    }

    @SuppressLint("CheckResult")
    public static void refreshChannelAsync(String apiUrl, int companyId, String accessToken) {
        // Runs on the IO scheduler; failures are only logged, so callers get no error signal.
        Completable.create(observer -> saveGroupItems(apiUrl, companyId, accessToken, observer)).subscribeOn(Schedulers.io()).subscribe(ResponseParser::doNothing3, AppLogger::logException);
    }

    public static ApiResult parseWxBindResult(AppSession session, String payload, Map<String, String> params) throws IOException, JSONException {
        String decrypted = decryptResponse(params, payload);
        JSONObject root = parseJsonObject(decrypted);
        AppLogger.logVvp("parseUserBindWX >>> " + root.toString());
        int status = checkStatus(root, session);
        if (status != 1) {
            return parseErrorResult(root);
        }
        return new ApiResult(status, root.optString("message"));
    }

    private static void saveBookRecord(AppSession session, int companyId, int libraryId, String userId, String bookUuid, String bookName, String bookRelPath, String bookId) {
        DataManager.getInstance().insertBookRecord(session, companyId, bookUuid, libraryId, userId, bookName, bookRelPath, bookId);
    }

    private static ArrayList<ItemKey> parseBookCategories(JSONArray array, int parentId, int companyId, int libraryId, String identifier, int startTime, String userId) {
        ArrayList<ItemKey> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    int categoryId = item.optInt("category_id");
                    String categoryName = item.optString("category_text");
                    // The fields are passed to the constructor positionally: "book_count" goes
                    // into the parentCategoryId slot and "child_order" into the numOfBooks slot.
                    int parentCategoryId = item.optInt("book_count");
                    int numOfBooks = item.optInt("child_order");
                    int bookCount = item.optInt("open_book_count");
                    // Categories whose "open_book_count" is 0 are dropped.
                    if (bookCount != 0) {
                        result.add(new ItemKey(categoryId, libraryId, identifier, startTime, userId, parentId, categoryName, parentCategoryId, numOfBooks, bookCount, companyId));
                    }
                }
            }
        }
        return result;
    }

    private static GroupRecord parseGroup(JSONObject groupJson, JSONObject itemsJson, int counter, String accessToken) {
        int groupId = groupJson.optInt("group_id");
        String groupIdentify = groupJson.optString("group_identify");
        int companyId = groupJson.optInt("library_id");
        String groupName = groupJson.optString("group_name");
        String groupDesc = groupJson.optString("group_description");
        int group_online = groupJson.optInt("group_online");
        int group_deleted = groupJson.optInt("group_deleted");
        long createTime = groupJson.optLong("create_time");
        long updateTime = groupJson.optLong("update_time");
        int groupFilterType = groupJson.optInt("group_filter_type");
        String groupParam = groupJson.optString("group_param");
        String groupCoverUrl = groupJson.optString("group_cover_url");
        String groupCoverPadXUrl = groupJson.optString("group_cover_pad_x_url");
        String groupCoverPadYUrl = groupJson.optString("group_cover_pad_y_url");
        int companyId2 = groupJson.optInt("company_id");
        int channelId = groupJson.optInt("channel_id");
        int groupOrder = groupJson.optInt("group_order");
        // The intro and channel-cover fields default to null, not the empty string optString
        // otherwise returns.
        String groupIntr1 = groupJson.optString("group_intr1", null);
        String groupIntr2 = groupJson.optString("group_intr2", null);
        String groupCoverUrl2 = groupJson.optString("channel_cover_url", null);
        // Without an items object the group's items are null rather than an empty list. When
        // present, they are cached as expanded group items, and the counter and accessToken take
        // the companyId and userId parameter slots.
        List<GroupItem> groupItems = itemsJson != null ? parseLibraryItems(itemsJson.optJSONArray("item"), 0, counter, accessToken, true, null, 0) : null;
        AppLogger.info("Channel_cover_url", " url-- " + groupCoverUrl2);
        return new GroupRecord(groupId, groupIdentify, companyId, groupName, groupDesc, group_online, group_deleted, createTime, updateTime, groupFilterType, groupParam, groupCoverUrl, groupCoverPadXUrl, groupCoverPadYUrl, companyId2, channelId, groupOrder, groupCoverUrl2, groupIntr1, groupIntr2, groupItems);
    }

    public static boolean syncAccount(Pair<String, Map<String, String>> response) {
        // The session is closed in finally even if parsing or clearing fails; user data is cleared
        // only when the status is 1.
        AppSession session = AppDatabase.getInstance().getSession();
        int resultCode = Integer.MIN_VALUE;
        try {
            resultCode = getStatusCode(parseJsonObject(response.first));
            if (resultCode == 1) {
                clearUserData(session);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().closeSession();
        }
        // Any exception leaves the code at MIN_VALUE, so the result is false.
        return resultCode == 1;
    }

    /**
     * True only when the JSON has "is_new" whose string form is exactly "1"; an empty input gives
     * false, while malformed non-empty JSON throws.
     */
    private static boolean isNewFlag(String s) throws JSONException {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        JSONObject jsonObject = new JSONObject(s);
        if (!jsonObject.has("is_new")) {
            return false;
        }
        if (jsonObject.optString("is_new").equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Returns null on a non-1 status. Otherwise it rebuilds the current user's class memberships
     * and class-book links in the local database and returns the classes plus a flag that is true
     * when no listed book has any tracking records.
     */
    public static Pair<List<CacheEntry2>, Boolean> parseGradeList(Pair<String, Map<String, String>> response) throws JSONException {
        JSONObject root = parseJsonObject(response.first);
        if (getStatusCode(root) != 1) {
            return null;
        }
        List<CacheEntry2> courseList = new ArrayList<>();
        List<Point3D> relationList = new ArrayList<>();
        List<CourseSection> bookRelationList = new ArrayList<>();
        List<Integer> courseVersionList = new ArrayList<>();
        boolean noBook = true;
        JSONArray groupArray = root.optJSONArray("gradeList");
        if (groupArray != null) {
            int groupCount = groupArray.length();
            for (int i = 0; i < groupCount; i++) {
                JSONObject groupJson = groupArray.optJSONObject(i);
                if (groupJson != null) {
                    int groupId = groupJson.optInt("group_id");
                    String groupName = groupJson.optString("group_name");
                    String groupComment = groupJson.optString("group_comment");
                    int periodStatus = groupJson.optInt("group_period_status");
                    int groupPeriodDay = groupJson.optInt("group_period_day");
                    long periodStart = groupJson.optLong("group_period_start");
                    long periodEnd = groupJson.optLong("group_period_end");
                    long joinTime = groupJson.optLong("join_time");
                    int groupUserCnt = groupJson.optInt("grade_user_cnt");
                    String teacherName = groupJson.optString("teacher_name");
                    JSONArray bookArray = groupJson.optJSONArray("books");
                    List<CacheItem> bookList = new ArrayList<>();
                    if (bookArray != null) {
                        int bookCount = bookArray.length();
                        for (int j = 0; j < bookCount; j++) {
                            JSONObject bookJson = bookArray.optJSONObject(j);
                            if (bookJson != null) {
                                int bookId = bookJson.optInt("book_id");
                                String bookIdentifier = bookJson.optString("book_identifier");
                                int companyId = bookJson.optInt("company_id");
                                String companyIdentifier = bookJson.optString("company_identifier");
                                String bookName = bookJson.optString("book_name");
                                String bookAuthor = bookJson.optString("book_author");
                                String bookCoverUrl = bookJson.optString("book_cover_url");
                                int bookType = bookJson.optInt("book_type");
                                int bookTypeString = bookJson.optInt("book_kind");
                                CacheItem vvpBookIndexInfo = new CacheItem(bookId, bookIdentifier, companyId, companyIdentifier, bookName, bookAuthor, bookCoverUrl, bookType, bookTypeString);
                                vvpBookIndexInfo.trackRecord = BookTrackUtil.getGroupBookRecord(groupId, bookId);
                                // noBook is cleared by any single book that has at least one
                                // record, in any class.
                                if (BookTrackUtil.getRecordCount(bookId) > 0) {
                                    noBook = false;
                                }
                                bookList.add(vvpBookIndexInfo);
                                bookRelationList.add(new CourseSection(groupId, bookId, companyId));
                            }
                        }
                    }
                    CacheEntry2 course = new CacheEntry2(groupId, groupName, groupComment, periodStatus, groupPeriodDay, periodStart, periodEnd, groupUserCnt, teacherName, joinTime);
                    course.setItems(bookList);
                    courseList.add(course);
                    // getCurrentUser() is dereferenced directly here and below, so a logged-in
                    // user is required.
                    Point3D relation = new Point3D(BaseApplication.instance.getMember().id, course.version);
                    relationList.add(relation);
                    courseVersionList.add(course.version);
                }
            }
        }
        ClassroomDatabase db = ClassroomDatabase.getInstance(BaseApplication.instance);
        CourseDao courseDao = db.courseDao();
        CourseBookDao grade_item = db.courseBookDao();
        RelationDao relationDao = db.relationDao();
        RelClassBookDao relClassBookDao = db.relClassBookDao();
        // Class rows are inserted without deleting absent ones; only the relations above decide
        // membership.
        courseDao.insertAll(courseList);
        // The user's relations are deleted before the insert so that classes missing from the
        // response lose their membership. Book links are replaced only for the classes in this
        // response.
        relationDao.deleteById(BaseApplication.instance.getMember().id);
        relationDao.insertAll(relationList);
        relClassBookDao.deleteByClassroomIds(courseVersionList);
        relClassBookDao.insertAll(bookRelationList);
        for (CacheEntry2 entry : courseList) {
            grade_item.insertAll(entry.items);
        }
        return new Pair<>(courseList, noBook);
    }

    @SuppressLint("CheckResult")
    public static void refreshBookAsync(String apiUrl, GroupItem vvpBookItem, int companyId, int counter, String accessToken) {
        // The refresh runs on the IO scheduler; errors go to the logger and the caller is not
        // notified.
        Completable.create(observer -> parseItemContents(apiUrl, vvpBookItem, companyId, counter, accessToken, observer)).subscribeOn(Schedulers.io()).subscribe(ResponseParser::emptyHook, AppLogger::logException);
    }

    public static List<GiftMessage> parseGiftList(Pair<String, Map<String, String>> response) {
        List<GiftMessage> list = new ArrayList<>();
        try {
            String decrypted = decryptResponse(response.second, response.first);
            JSONObject root = parseJsonObject(decrypted);
            int status = getStatusCode(root);
            if (status == 1) {
                JSONArray array = root.optJSONArray("mst");
                // Any exception, including a null element from optJSONObject, is logged and ends
                // the loop, so the list returned holds only the entries parsed before the failure.
                if (array != null && array.length() > 0) {
                    int size = array.length();
                    for (int i = 0; i < size; ++i) {
                        JSONObject item = array.optJSONObject(i);
                        int value = item.optInt("code");
                        String name = item.optString("name");
                        list.add(new GiftMessage(name, value));
                    }
                }
            } else {
                AppLogger.logVvp("GiftActiveteFail.");
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return list;
    }

    public static List<Map<String, Object>> jsonArrayToMaps(JSONArray array) throws JSONException {
        List<Map<String, Object>> result = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                // A non-object element throws JSONException to the caller; an object with no keys
                // becomes an empty map.
                JSONObject item = array.getJSONObject(i);
                Map<String, Object> entry = new HashMap<>();
                JSONArray keys = item.names();
                if (keys != null) {
                    int len = keys.length();
                    for (int j = 0; j < len; j++) {
                        String key = keys.getString(j);
                        entry.put(key, item.get(key));
                    }
                }
                result.add(entry);
            }
        }
        return result;
    }

    public static GroupJoinInfo parseGroupInfo(String payload) {
        // Returns null for an empty payload or malformed JSON; otherwise the status is always set,
        // and the group fields stay at their defaults when "info" is absent.
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            JSONObject root = parseJsonObject(payload);
            int status = getStatusCode(root);
            GroupJoinInfo result = new GroupJoinInfo();
            result.status = status;
            result.joinState = root.optInt("isJoin");
            root.optInt("e");
            JSONObject info = root.optJSONObject("info");
            if (info != null) {
                result.groupId = info.optInt("group_id");
                info.optInt("company_id");
                result.total = info.optInt("total");
                result.groupName = info.optString("group_name");
                info.optString("group_comment");
                result.orgUserName = info.optString("org_user_name");
                result.type = info.optInt("type");
            }
            return result;
        } catch (JSONException e) {
            AppLogger.logException(e);
            return null;
        }
    }

    /**
     * Every parsed item is cached, even an empty list. Expanded lists go to the group cache,
     * others to the plain item cache, keyed by companyId and userId.
     */
    private static List<GroupItem> parseLibraryItems(JSONArray array, int parentId, int companyId, String userId, boolean isExpanded, String query, int filterFlags) {
        List<GroupItem> items = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                GroupItem graphicItem = parseLibraryItem(parentId, array.optJSONObject(i));
                items.add(graphicItem);
                // Highlighting and the keyword field are set only for a non-empty query.
                if (query != null && query.length() > 0) {
                    highlightKeyword(graphicItem, query, filterFlags);
                    graphicItem.keyword = query;
                }
            }
        }
        LibraryItemCache cacheManager = LibraryItemCache.getInstance();
        if (isExpanded) {
            cacheManager.putGroupItems(companyId, userId, items);
        } else {
            cacheManager.putItems(companyId, userId, items);
        }
        return items;
    }

    public static void applyUpdateResult(AppSession session, String payload, Map<String, String> params) throws IOException, JSONException {
        String decrypted = decryptResponse(params, payload);
        JSONObject root = parseJsonObject(decrypted);
        // On a non-1 status nothing is written; on success the state is set to 3 before the user
        // and upload settings are saved.
        if (checkStatus(root, session) != 1) {
            return;
        }
        DataManager.getInstance().updateRequestTime(session, 3);
        saveUser(root);
        saveUploadConfig(root);
    }

    private static void processAppInfoList(List list) {
        // The loop starts at index 1, so the first entry is never cached; every other element must
        // be an AdInfo or the cast throws.
        for (int i = 1; i < list.size(); i++) {
            cacheAppResource((AppInfoRespBean.AdInfo) list.get(i));
        }
    }

    private static List<LessonItem> parseLearnRecords(JSONArray array, int bookId, int knowledgeTitleId) throws JSONException {
        List<LessonItem> lessons = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject lessonObject = array.getJSONObject(i);
                // Each lesson is parsed with -1 for the three trailing indexes, which marks them
                // as not set.
                int lessonId = getItemId(lessonObject);
                parseLessonAt(bookId, lessons, lessonObject, lessonId, calendar, -1, -1, -1);
            }
        }

        // Lessons are sorted after all entries are parsed.
        LessonItem.sortList(lessons, knowledgeTitleId, false);
        return lessons;
    }

    private static GroupItem parseLibraryItem(int modelPosition, JSONObject jsonObject) {
        // Missing numeric fields default to -1 so that absent values can be told apart from 0; the
        // two timestamps default to 0 instead.
        int itemId = jsonObject.optInt("item_id", -1);
        String itemIdentify = jsonObject.optString("item_identify");
        int itemNumber = jsonObject.optInt("item_number", -1);
        String itemName = jsonObject.optString("item_name");
        String itemDescription = jsonObject.optString("item_description");
        int itemLibraryId = jsonObject.optInt("library_id", -1);
        int itemSublibId = jsonObject.optInt("sublib_id", -1);
        int itemOnline = jsonObject.optInt("item_online", -1);
        int itemDeleted = jsonObject.optInt("item_deleted", -1);
        long itemCreateTime = jsonObject.optLong("create_time");
        long itemUpdateTime = jsonObject.optLong("update_time");
        int itemCompanyId = jsonObject.optInt("company_id", -1);
        int itemGroupId = jsonObject.optInt("group_id", -1);
        int itemRelType = jsonObject.optInt("rel_type", -1);
        int itemRelOrder = jsonObject.optInt("rel_order", -1);
        JSONArray itemIntrArray = jsonObject.optJSONArray("item_intr");
        JSONArray mixWordHeadArray = jsonObject.optJSONArray("mix_word_head");
        JSONArray mixHistoryArray = jsonObject.optJSONArray("mix_history");
        JSONObject mixConf = jsonObject.optJSONObject("mix_conf");
        String signIdf = jsonObject.optString("sign_idf");
        StyleInfo intrStyle = null, wordHeadStyle = null, historyStyle = null;
        if (mixConf != null) {
            JSONObject mixIntrJson = mixConf.optJSONObject("intr");
            JSONObject mixWordHeadJson = mixConf.optJSONObject("word_head");
            JSONObject mixHistoryJson = mixConf.optJSONObject("history");
            // The second argument tags each style as 1 for introduction, 2 for word head and 3 for
            // history, matching the string lists parsed below.
            intrStyle = parseStyle(mixIntrJson, 1);
            wordHeadStyle = parseStyle(mixWordHeadJson, 2);
            historyStyle = parseStyle(mixHistoryJson, 3);
        }

        // The string lists are parsed even without a mix_conf object; in that case all three
        // styles stay null.
        StringListItem intrStringList = parseStringList(itemIntrArray, 1);
        StringListItem wordHeadStringList = parseStringList(mixWordHeadArray, 2);
        StringListItem historyStringList = parseStringList(mixHistoryArray, 3);

        return new GroupItem(itemId, itemIdentify, itemNumber, itemName, itemDescription,
                itemLibraryId, itemSublibId, itemOnline, itemDeleted, itemCreateTime, itemUpdateTime,
                itemCompanyId, itemGroupId, itemRelType, itemRelOrder, modelPosition, null, intrStringList, intrStyle, wordHeadStringList, wordHeadStyle, historyStringList, historyStyle, signIdf);
    }


    private static Member parseUser(JSONObject jsonObject, long recentTime) {
        int user_id = jsonObject.optInt("user_id");
        int user_type = jsonObject.optInt("user_type");
        int user_sex = jsonObject.optInt("user_sex");
        // The server sends the birthday in seconds; it is scaled to milliseconds, e.g. 946684800
        // becomes 946684800000. A missing field gives 0.
        long user_birthday = jsonObject.optLong("user_birthday") * 1000L;
        double balance = jsonObject.optDouble("balance", 0);
        // The boolean flag is stored as an int: 1 when true, 0 when false or missing.
        int isCanvasser = jsonObject.optBoolean("isCanvasser", false) ? 1 : 0;
        String user_identifier = jsonObject.optString("user_identifier");
        String vvToken = jsonObject.optString("user_login_token");
        String user_nickname = jsonObject.optString("user_nickname");
        String user_account = TextFormatUtils.nullToEmpty(jsonObject.optString("user_account"));
        String user_pn = TextFormatUtils.nullToEmpty(jsonObject.optString("user_pn"));
        String user_mail = TextFormatUtils.nullToEmpty(jsonObject.optString("user_mail"));
        String user_logo_url = TextFormatUtils.nullToEmpty(jsonObject.optString("user_logo_url"));
        String user_real_name = jsonObject.optString("user_real_name");
        int user_province_id = jsonObject.optInt("user_province_id");
        String user_student_number = jsonObject.optString("user_student_number");
        int vip_type = jsonObject.optInt("vip_type");
        long vip_start_time = jsonObject.optLong("vip_start_time");
        long vip_end_time = jsonObject.optLong("vip_end_time");
        long user_register_time = jsonObject.optLong("user_register_time");
        // The registration time is also in seconds and scaled to milliseconds here, while
        // vip_start_time and vip_end_time are passed through unscaled.
        user_register_time *= 1000L;

        int forceLogin = jsonObject.optInt("forceLogin");

        // When no account name is sent, the mail address is used first and the phone number
        // second; if both are empty the account stays empty.
        if (user_account.isEmpty()) {
            if (!user_mail.isEmpty()) {
                user_account = user_mail;
            } else if (!user_pn.isEmpty()) {
                user_account = user_pn;
            }
        }
        String gradeName = jsonObject.optString("user_grade");
        // A JSON null read with optString comes back as the text "null", so that text is treated
        // the same as an empty grade and stored as null.
        if (TextUtils.isEmpty(gradeName) || gradeName == null || gradeName.equals("null")) {
            gradeName = null;
        }
        AppLogger.info("API", " gradeName== " + gradeName);
        // Any forceLogin value other than 1 or 2, including a missing field, sets the login state
        // to 0. This writes global application state as a side effect of parsing.
        BaseApplication.instance.loginState = forceLogin == 2 ? 2 : forceLogin == 1 ? 1 : 0;

        String area = null;
        JSONObject userInfoObject = jsonObject.optJSONObject("user_info");
        if (userInfoObject != null) {
            area = userInfoObject.optString("user_area");
            AppLogger.info("API", " user_area== " + area);
        }

        String userGuid = jsonObject.optString("user_guid");

        return new Member(user_id, user_type, user_sex, user_birthday, balance, user_identifier, vvToken,
                user_nickname, user_account, user_pn, user_mail, user_logo_url, user_province_id, 1, recentTime, isCanvasser, user_student_number, vip_type, vip_start_time, vip_end_time, user_real_name, user_register_time, gradeName, userGuid, area);
    }

    private static void fetchUserInfo(boolean isForce, String vvToken) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // The request is made when forced or when the cached user data has expired; the result
            // is handed to the background worker with type 80 rather than parsed here.
            boolean needGet = isForce || UserApi.isCacheExpired(session, 3);
            if (needGet) {
                UserApi.requestUserInfo(vvToken, new ApiCallback() {
                    @Override
                    public void onSuccess(String response, Map<String, String> params) {
                        BackgroundWorker.submitDataAsync(80, response, params);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("tag", " >>> getUserInfo Error <<< ");
                    }
                });
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            // The database is closed in finally so it is released even when the request setup
            // throws; the request itself completes later on its own callback.
            AppDatabase.getInstance().close();
        }
    }

    private static List<BookAd> parseSearchComponents(JSONArray searchComponent) {
        List<BookAd> list = new ArrayList<>();
        if (searchComponent != null) {
            int length;
            // An empty array is skipped without entering the loop; either way an empty list is
            // returned, never null.
            if ((length = searchComponent.length()) != 0) {
                for (int i = 0; i < length; i++) {
                    // optJSONObject returns null for a non-object entry, which makes the next line
                    // throw a NullPointerException.
                    JSONObject jsonObject = searchComponent.optJSONObject(i);
                    int componentId = jsonObject.optInt("component_id");
                    String componentIdentify = jsonObject.optString("component_identify");
                    String componentName = jsonObject.optString("component_name");
                    String componentComment = jsonObject.optString("component_comment");
                    String componentPlacehoder = jsonObject.optString("component_placehoder");
                    int componentType = jsonObject.optInt("component_type");
                    int searchType = jsonObject.optInt("search_type");
                    String searchScope = jsonObject.optString("search_scope");
                    String searchConfig = jsonObject.optString("search_config");
                    long createTime = jsonObject.optLong("create_time");
                    long updateTime = jsonObject.optLong("update_time");
                    int libraryId = jsonObject.optInt("library_id");
                    int companyId = jsonObject.optInt("company_id");
                    int channelId = jsonObject.optInt("channel_id");
                    int groupId = jsonObject.optInt("group_id");
                    int groupOrder = jsonObject.optInt("group_order");
                    String channelCoverUrl = jsonObject.optString("channel_cover_url");
                    JSONObject nameConfJsonObj = jsonObject.optJSONObject("name_conf");
                    String name = "";
                    String desc = "";
                    String content = "";
                    String tag = "";
                    // Without a name_conf object, name, description, content and tag stay empty
                    // strings rather than null.
                    if (nameConfJsonObj != null) {
                        name = nameConfJsonObj.optString("name");
                        desc = nameConfJsonObj.optString("desc");
                        content = nameConfJsonObj.optString("content");
                        tag = nameConfJsonObj.optString("tag");
                    }
                    list.add(new BookAd(componentId, componentIdentify, componentName, componentComment, componentPlacehoder, componentType, searchType,
                            searchScope, searchConfig, createTime, updateTime, libraryId, companyId, channelId, groupId, groupOrder, channelCoverUrl,
                            name, desc, content, tag));
                }
            }
        }
        return list;
    }

    private static List<KindsGroup> parseKinds(JSONArray kinds) throws JSONException {
        List<KindsGroup> list = new ArrayList<>();
        if (kinds != null) {
            int length = kinds.length();
            for (int i = 0; i < length; i++) {
                JSONObject kindsObj = kinds.getJSONObject(i);
                int kindsId = kindsObj.optInt("kinds_id");
                String kindsCode = kindsObj.optString("kinds_code");
                String kindsName = kindsObj.optString("kinds_name");
                long updateTime = kindsObj.optLong("update_time");
                JSONArray child = kindsObj.optJSONArray("child");
                List<Category> childList = parseCategories(child, kindsId);
                KindsGroup group = new KindsGroup(
                        kindsId,
                        kindsCode,
                        kindsName,
                        updateTime,
                        childList,
                        i
                );
                list.add(group);
            }
        }
        return list;
    }

    public static List<UserGradeBeanResp> fetchUserGrades(Pair<String, Map<String, String>> stringMapPair) {
        try {
            String result = decryptResponse(stringMapPair.second, stringMapPair.first);
            JSONObject totalObject = parseJsonObject(result);
            if (getStatusCode(totalObject) == 1) {
                JSONArray data = totalObject.optJSONArray("userLearnList");
                if (data != null) {
                    // Returns null when the status is not 1, when userLearnList is missing, or
                    // when decryption or parsing throws.
                    return GsonUtil.fromJson(data.toString(), GsonUtil.listType(UserGradeBeanResp.class));
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return null;
    }

    private static void saveCourseTemplates(String result, int bookId, int channelId, CompletableEmitter callback) throws JSONException {
        JSONObject totalObject = parseJsonObject(result);
        if (getStatusCode(totalObject) == 1) {

            ClassroomDatabase db = ClassroomDatabase.getInstance(BaseApplication.instance);
            // 保存刷新时间
            db.getRefreshTimeDao().insert(new CourseTemplateRefreshTime(bookId, channelId, System.currentTimeMillis()));

            JSONArray result2 = totalObject.optJSONArray("list");

            if (result2 != null) {
                int length = result2.length();
                List<CourseTemplate> list = new ArrayList<>();
                List<RelCourseExpandTemplate> relList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject itemObject = result2.getJSONObject(i);
                    // 1. templates
                    int course_id = itemObject.optInt("course_id");
                    int course_temple_id = itemObject.optInt("course_temple_id");
                    String course_temple_name = itemObject.optString("course_temple_name");
                    int course_temple_order = itemObject.optInt("course_temple_order");
                    int course_temple_display = itemObject.optInt("course_temple_display");
                    int course_temple_type = itemObject.optInt("course_temple_type");
                    String course_temple_content = itemObject.optString("course_temple_content");
                    String url = itemObject.optString("url");

                    CourseTemplate template = new CourseTemplate(course_id, course_temple_id, course_temple_name, course_temple_order, course_temple_display, course_temple_type, course_temple_content, url);
                    list.add(template);
                    // 2. rels
                    RelCourseExpandTemplate rel = new RelCourseExpandTemplate(bookId, channelId, course_temple_id);
                    relList.add(rel);
                }
                // 1. 保存模版
                db.getCourseTemplateDao().insertAll(list);
                // 2. 保存关联
                RelCourseExpandTemplateDao relDao = db.getRelCourseExpandTemplateDao();
                // Old relations for this book and classroom are deleted before the new ones are
                // inserted, so the stored relations always match the latest list exactly.
                // Templates themselves are only inserted, never deleted here.
                relDao.deleteByBookIdAndClassroomId(bookId, channelId);
                relDao.insertAll(relList);

                // The event is posted only when a list was present, and only after both the
                // templates and the relations have been saved.
                EventBus.getDefault().post(new ItemList(list));
            }


        }
    }

    private static Decoration parseCourseCard(JSONObject jsonObject) {
        int course_id = jsonObject.optInt("course_id");
        int course_card_display = jsonObject.optInt("course_card_display");
        String course_card_background_color = jsonObject.optString("course_card_background_color");
        JSONObject funcModel = jsonObject.optJSONObject("func_model");
        // Without a func_model object all three status flags default to 0.
        int collect_card_status = 0, collect_item_status = 0, error_item_status = 0;
        if (funcModel != null) {
            collect_card_status = funcModel.optInt("collect_card_status");
            collect_item_status = funcModel.optInt("collect_item_status");
            error_item_status = funcModel.optInt("error_item_status");
        }
        return new Decoration(course_id, course_card_display, course_card_background_color,
                collect_card_status, collect_item_status, error_item_status);
    }

    @SuppressLint("CheckResult")
    public static void refreshAsync(String result, int studyReportTag, String pageTag, int itemsPerPage) {
        Completable.create(callback -> handlePageInfoResponse(result, studyReportTag, pageTag, callback)).subscribeOn(Schedulers.io()).subscribe(ResponseParser::noOpStart, AppLogger::logException);
    }

    public static ApiResult parseTimedData(AppSession session, String url, Map<String, String> params) throws IOException, JSONException {
        JSONObject totalObject = parseJsonObject(decryptResponse(params, url));
        int statusCode = checkStatus(totalObject, session);
        if (statusCode != 1) {
            return parseErrorResult(totalObject);
        }
        String data = totalObject.optString("data");
        int time = totalObject.optInt("time");
        return new ApiResult(statusCode, data, time);
    }

    private static void prefetchAppInfo(List<AppInfoRespBean.AdInfo> list) {
        // Only the first entry's images are preloaded on the calling thread; the whole list is
        // then processed on the application executor.
        if (!list.isEmpty()) {
            cacheAppResource(list.get(0));
            BaseApplication.instance.executor.execute(() -> processAppInfoList(list));
        }
    }

    private static void doNothing() {
    }

    public static io.reactivex.disposables.Disposable loadCourseTemplates(String result, int bookId, int channelId) {
        return Completable.create(callback -> saveCourseTemplates(result, bookId, channelId, callback)).subscribeOn(Schedulers.io()).subscribe(ResponseParser::doNothing, AppLogger::logException);
    }

    @SuppressLint("CheckResult")
    public static void submitCourseData(String result, int bookId, String chapterInfoTag, int channelId, int groupId, int searchScopeId) {
        Completable.create(callback -> loadChannelPage(result, groupId, searchScopeId, bookId, chapterInfoTag, channelId, callback)).subscribeOn(Schedulers.io()).subscribe(ResponseParser::noOpInit, AppLogger::logException);
    }

    public static JSONObject parseSuccessObject(Pair<String, Map<String, String>> pair) {
        JSONObject totalObject;
        int statusCode;
        try {
            totalObject = parseJsonObject(pair.first);
            statusCode = getStatusCode(totalObject);
        } catch (Exception e) {
            AppLogger.logException(e);
            return null;
        }
        // Returns the parsed object only for status 1; any other status or a parse failure returns
        // null.
        if (statusCode == 1) {
            return totalObject;
        }
        return null;
    }

    // Records the item's identifier when it is selected and was not already recorded.
    private static void appendIdentifier(boolean selected, StringBuilder builder, HashMap<String, Integer> indexMap, boolean recorded, int index, ShelfItem item) {
        // Identifiers are joined with a trailing comma, e.g. "a,b,", and each identifier's index
        // is stored for lookup.
        if (selected && !recorded) {
            builder.append(item.cover);
            builder.append(",");
            indexMap.put(item.cover, index);
        }
    }

    private static void saveCourseSidebar(String result, boolean needSyncBook, CompletableEmitter callback) {
        AppSession session = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();

        try {
            JSONObject totalObject = parseJsonObject(result);

            int reqResult = checkStatus(totalObject, session);


            if (reqResult == 1) {

                JSONObject body = totalObject.optJSONObject("body");
                if (body != null) {
                    // 解析0：sidebar
                    JSONObject sidebar = body.optJSONObject("sidebar");
                    JSONObject lesson = body.optJSONObject("lesson");
                    // 解析2：考试
                    JSONArray exam_info = body.optJSONArray("exam_info");
                    String view_url = body.optString("view_url");
                    int course_id = body.optInt("course_id");

                    // 所有菜单项
                    ArrayList<MenuNode> menuList = new ArrayList<>();
                    List<List<LessonItem>> uniListList = parseCourseLessons(readerSession, course_id, lesson, exam_info, view_url, menuList);
                    // Index 0 holds the lesson list used for the menu and index 1 is passed
                    // straight to saveBookData.
                    List<LessonItem> uniList = uniListList.get(0);
                    // 解析0
                    Iterator<String> iterator = sidebar.keys();
                    List<TemplateConfig> rawTemplateList = new ArrayList<>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        JSONObject templateObject = sidebar.optJSONObject(key);

                        int bookId = templateObject.optInt("course_id");
                        int rawTemplateId = templateObject.optInt("course_temple_id");
                        String rawTemplateName = templateObject.optString("course_temple_name");
                        int rawTemplateOrder = templateObject.optInt("course_temple_order");
                        int rawTemplateDisplay = templateObject.optInt("course_temple_display");
                        int rawTemplateType = templateObject.optInt("course_temple_type");
                        String raw_template_content = templateObject.optString("course_temple_content");

                        TemplateConfig config = new TemplateConfig(bookId, rawTemplateId, rawTemplateName, rawTemplateOrder, rawTemplateDisplay, rawTemplateType, raw_template_content);
                        rawTemplateList.add(config);
                    }
                    saveBookData(readerSession, course_id, menuList, uniList, rawTemplateList, uniListList.get(1));
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            // Both databases are closed in finally so they are released on every path, including
            // exceptions.
            AppDatabase.getInstance().close();
            ReaderDatabase.getInstance().close();
        }
        // 广播更新
        EventBus.getDefault().post(new CourseSidebarLoaded());
        if (needSyncBook) {
            EventBus.getDefault().post(new GroupChannelSync());
        }
    }

    public static io.reactivex.disposables.Disposable loadCourseSidebar(String syncBookResult, boolean needSyncBook) {
        return Completable.create(callback -> saveCourseSidebar(syncBookResult, needSyncBook, callback)).subscribeOn(Schedulers.io()).subscribe(ResponseParser::doNothing2, AppLogger::logException);
    }

    @SuppressLint("CheckResult")
    public static void submitReport(String result, int libraryGroupId, String libraryGroupName, String pageTag, String libraryGroupAction, String studyReportTag) {
        Completable.create(callback -> handleSearchResponse(result, libraryGroupId, libraryGroupName, pageTag, libraryGroupAction, studyReportTag, callback)).subscribeOn(Schedulers.io()).subscribe(ResponseParser::noOpStop, e -> postSearchError(libraryGroupAction, pageTag, e));
    }

    public static ApiResult parseUserUnbindPn(AppSession session, String url, Map<String, String> params) throws IOException, JSONException {
        JSONObject totalObject = parseJsonObject(decryptResponse(params, url));
        AppLogger.logVvp("parseUserUnBindPn >>> " + totalObject.toString());
        int statusCode = checkStatus(totalObject, session);
        if (statusCode != 1) {
            return parseErrorResult(totalObject);
        }
        String data = totalObject.optString("data");
        return new ApiResult(statusCode, data);
    }

    public static void initUserData(AppSession session) {
        try {
            clearUserData(session);
        } catch (Exception e) {
            AppLogger.logException(e);
            // The default user is saved only when clearing fails; the kicked broadcast is sent
            // either way.
            saveDefaultUser(null);
        }

        BroadcastSender.sendBeenKicked();
    }

    private static void doNothing2() {
    }

    private static List<CustomField> parseBookCustomFields(JSONObject dataObj) {
        List<CustomField> customFields = new ArrayList<>();
        JSONArray customFieldArr = dataObj.optJSONArray("book_custom_field");
        if (customFieldArr != null) {
            int length = customFieldArr.length();
            JSONObject customFieldObj;
            for (int i = 0; i < length; i++) {
                customFieldObj = customFieldArr.optJSONObject(i);
                int companyId = customFieldObj.optInt("company_id");
                int bookFieldType = customFieldObj.optInt("book_field_type");
                String bookFieldName = customFieldObj.optString("book_field_name");
                String bookFieldProperty = customFieldObj.optString("book_field_property");
                int bookFieldOrder = customFieldObj.optInt("book_field_order");
                int isSystem = customFieldObj.optInt("book_field_is_system");
                CustomField customField = new CustomField(companyId, bookFieldType,
                        bookFieldName, bookFieldProperty, bookFieldOrder, isSystem);
                customFields.add(customField);
            }
        }
        return customFields;
    }

    private static List<ExtendField> parseExtendFields(int modelType, JSONArray extend_fields) throws JSONException {
        // Unlike the other list parsers, this returns null (not an empty list) when the array is
        // missing or empty.
        List<ExtendField> extendList = null;

        if (extend_fields != null) {
            int length = extend_fields.length();
            if (length != 0) {
                extendList = new ArrayList<>();

                for (int i = 0; i < length; i++) {
                    JSONObject extend_field = extend_fields.getJSONObject(i);
                    int content_id = extend_field.optInt("content_id");
                    int extend_field_id = extend_field.optInt("extend_field_id");
                    int extend_field_type = extend_field.optInt("extend_field_type");
                    String content_html = extend_field.optString("content_html");
                    String extend_field_name = extend_field.optString("extend_field_name");

                    ExtendField extendField = new ExtendField(modelType, content_id, extend_field_id, extend_field_type, content_html, extend_field_name);

                    extendList.add(extendField);
                }
            }
        }

        return extendList;
    }

    public static ApiResult parseIdaasResult(AppSession session, String url, Map<String, String> params) throws IOException, JSONException {
        JSONObject totalObject = parseJsonObject(decryptResponse(params, url));
        int statusCode = checkStatus(totalObject, session);
        if (statusCode != 1) {
            return parseErrorResult(totalObject);
        }
        String idaas = totalObject.optString("idaas");
        return new ApiResult(statusCode, idaas);
    }

    private static void cacheAppResource(AppInfoRespBean.AdInfo bean) {
        String logoPath = ImageLoaderUtils.getAdvertisementImageUrl(ImageLoaderUtils.getAdLogoUrl(bean));
        try {
            // get() blocks until each image is loaded, so this must not run on the main thread. A
            // failure on the logo skips the secondary image too.
            Glide.with(BaseApplication.instance).load(logoPath).submit().get();
            if (bean.hasSecondaryImage()) {
                String imagePath = ImageLoaderUtils.getAdvertisementImageUrl(bean.logoUrl);
                Glide.with(BaseApplication.instance).load(imagePath).submit().get();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private static void collectPageResult(int pageIndex, int pageSize, String tag, String extra, List results, Pair pair, Throwable e) throws IOException,
            JSONException {
        // A page result is added only when the pair is present; an error is logged but does not
        // stop results already collected.
        if (pair != null) {
            results.add(parseBookInfo(pair, pageIndex, pageSize, tag, extra));
        }
        if (e != null) {
            AppLogger.logException(e);
        }
    }

    public static int parseStatusCode(Pair<String, Map<String, String>> pair) throws JSONException {
        return getStatusCode(parseJsonObject(pair.first));
    }

    public static void syncBookShelf(AppSession session, ReaderSession readerSession, String result) throws JSONException {
        JSONObject totalObject = parseJsonObject(result);
        int reqResult = checkStatus(totalObject, session);

        if (reqResult == 1) {
            JSONArray result2 = totalObject.optJSONArray("book");
            List<Book> list = parseRelevantList(session, readerSession, result2);

            // The update broadcast is sent only when at least one book was parsed.
            if (!list.isEmpty()) {
                BroadcastSender.sendUpdateItemList();
            }
        }
    }

    public static ApiResult parseSimpleResult(AppSession session, String url, Map<String, String> params) throws IOException, JSONException {
        JSONObject totalObject = parseJsonObject(decryptResponse(params, url));
        int statusCode = checkStatus(totalObject, session);
        if (statusCode != 1) {
            // Failures here go through parseFailResult, while the other parsers in this class use
            // parseErrorResult.
            return parseErrorResult(totalObject);
        }
        return new ApiResult(statusCode);
    }

    private static void fillDefaultTitle(AppInfoRespBean bean) {
        if (TextUtils.isEmpty(bean.title)) {
            // A missing or empty title is replaced with a default string resource.
            bean.title = BaseApplication.instance.getString(R.string.sts_19008);
        }
    }

    private static void saveGroupItems(String result, int libraryGroupId, String libraryGroupName, CompletableEmitter callback) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            JSONObject total = parseJsonObject(result);
            int statusCode = checkStatus(total, session);

            if (statusCode == 1) {
                JSONObject group = total.optJSONObject("group");
                JSONObject groupItems = total.optJSONObject("group_items");
                int pageTotal = total.optInt("pageTotal");

                GroupRecord groupRecord = parseGroup(group, groupItems, libraryGroupId, libraryGroupName);

                GroupDetailDataEvent pageEvent = new GroupDetailDataEvent(true, statusCode);
                pageEvent.group = groupRecord;
                pageEvent.pageTotal = pageTotal;

                ArrayList<GroupRecord> saveGroupRecords = new ArrayList<>();
                saveGroupRecords.add(groupRecord);

                // The group record is saved asynchronously, so the page event below can reach
                // listeners before the save finishes.
                GroupDao.getInstance().saveListAsync(libraryGroupId, libraryGroupName, saveGroupRecords);

                EventBus.getDefault().post(pageEvent);
            } else {
                GroupDetailDataEvent groupPageEvent = new GroupDetailDataEvent(false, statusCode);
                EventBus.getDefault().post(groupPageEvent);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().close();
        }

    }

    public static int requestAndDispatch(AppSession session, String url, Map<String, String> params, BabyRecord babyRecord) throws IOException, JSONException {

        JSONObject totalObject = parseJsonObject(decryptResponse(params, url));
        // The growth record is deleted locally only after the server reports status 1; any other
        // status is returned unchanged.
        int result = getStatusCode(totalObject);
        if (result == 1) {
            GrowthRecordDao.getInstance().deleteGrowthRecord(session, babyRecord);
        }
        return result;
    }

    public static ArrayList<Book> loadBookShelf(AppSession session, ReaderSession readerSession, String result) throws JSONException {

        ArrayList<Book> list = new ArrayList<>();
        JSONObject totalObject = parseJsonObject(result);
        int reqResult = checkStatus(totalObject, session);

        if (reqResult == 1) {
            JSONArray result2 = totalObject.optJSONArray("book");
            // On any status other than 1 the empty list created above is returned, never null.
            list = parseRelevantList(session, readerSession, result2);
            if (!list.isEmpty()) {
                BroadcastSender.sendUpdateItemList();
            }
        }
        return list;
    }

    public static int parseResponseStatus(String url, Map<String, String> params) throws IOException, JSONException {
        return getStatusCode(parseJsonObject(decryptResponse(params, url)));
    }

    private static void applyConfig(StatusResult result) {
        handleBookStatus(result, false, null);
    }

    private static void doNothing3() {
    }

    @SuppressLint("CheckResult")
    public static List<BookInfoResult> fetchWebServiceBooks(Pair<String, Map<String, String>> responsePair,
            String str, String str2) throws IOException, JSONException {
        JSONArray jSONArray;
        String responseBody = decryptResponse(responsePair.second, responsePair.first);
        JSONObject resultObj = parseJsonObject(responseBody);
        // A status other than 1, or a missing "book" array, gives null rather than an empty list,
        // so callers must check for null.
        if (getStatusCode(resultObj) != 1 || (jSONArray = resultObj.optJSONArray("book")) == null) {
            return null;
        }
        // The user id is read once and used for every service request in the loop.
        int i2 = BaseApplication.instance.getMember().id;
        List arrayList = new ArrayList();

        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            int optInt = optJSONObject.optInt("web_service_id");
            int optInt2 = optJSONObject.optInt("web_service_type");
            // One request is made per entry, using the user id read above. Each callback passes
            // arrayList to appendLesson, and that is the same list instance this method returns.
            UserApi.requestServiceInfoObservable(i2, optInt, optInt2).subscribe((serviceInfoPair, errorItem) -> collectPageResult(optInt, optInt2, str, str2, arrayList, serviceInfoPair, errorItem));
        }
        return arrayList;
    }

    public static void saveSeriesList(AppSession session, ReaderSession readerSession, String jsonStr) throws JSONException {
        JSONObject response = parseJsonObject(jsonStr);
        if (checkStatus(response, session) == 1) {
            JSONArray list = response.optJSONArray("list");
            if (list != null) {
                int length = list.length();
                if (length != 0) {
                    // Entries without a "series" object are skipped, not stored.
                    ArrayList seriesList = new ArrayList();
                    for (int i = 0; i < length; i++) {
                        JSONObject entry = list.optJSONObject(i);
                        JSONObject seriesObj = entry.optJSONObject("series");
                        if (seriesObj != null) {
                            Series series = parseSeries(session, readerSession, seriesObj);
                            JSONArray book = entry.optJSONArray("book");
                            // Only series whose type passes isType11Alt get web URLs. A top-level
                            // "web" array takes priority and is shared by every series in the
                            // response. Without it, the series' own "book" array is used. Any
                            // other type gets an empty list.
                            series.webUrls = TypeChecks.isType11Alt(series.type) ? (response.optJSONArray("web") != null ? parseBookList(session, response.optJSONArray("web")) : parseBookList(session, book)) : new ArrayList();
                            series.books = parseRelevantList(session, readerSession, book);
                            resolveKeywords(series);
                            seriesList.add(series);
                        }
                    }
                    // Period goods are written first, in their own transaction. Series details
                    // follow in a second transaction. Each commits on its own, so a failure in the
                    // second leaves the first one committed.
                    session.beginTransaction();
                    try {
                        Iterator it = seriesList.iterator();
                        while (it.hasNext()) {
                            ContentItem item = (Series) it.next();
                            BuyRecordDao.getInstance().savePeriodGoodsList(session, item.periodGoodsList, item);
                        }
                        session.markTransactionSuccessful();
                    } finally {
                        session.endTransaction();
                    }
                    session.beginTransaction();
                    try {
                        Iterator it2 = seriesList.iterator();
                        while (it2.hasNext()) {
                            ContentDao.getInstance().saveSeries(session, (Series) it2.next(), false);
                        }
                        session.markTransactionSuccessful();
                    } finally {
                        session.endTransaction();
                    }
                    // saveSeriesList runs outside both transactions, after the per-series rows are
                    // written.
                    ContentDao.getInstance().saveSeriesList(session, seriesList, false);
                    // The list can still be empty here when no entry had a "series" object. In
                    // that case no update broadcast or event is sent.
                    if (!seriesList.isEmpty()) {
                        BroadcastSender.sendUpdateItemList();
                        EventBus.getDefault().post(new app.model.ItemListHolder(seriesList));
                    }
                }
            }
        }
    }

    /**
     * This never returns null. A decrypt or JSON failure is logged, and the cards collected up to
     * that point are returned.
     */
    public static List<VipCard> parseVipCards(Pair<String, Map<String, String>> responsePair) {
        List<VipCard> vipCardResults = new ArrayList<>();
        try {
            String decryptedResponse = decryptResponse(responsePair.second, responsePair.first);
            JSONObject parsedResponse = parseJsonObject(decryptedResponse);
            if (getStatusCode(parsedResponse) == 1) {
                JSONArray jSONArray = parsedResponse.optJSONArray("list");
                if (jSONArray != null) {
                    int length = jSONArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jSONObject = jSONArray.optJSONObject(i);
                        int optInt = jSONObject.optInt("app_vip_card_id");
                        String optString = jSONObject.optString("app_vip_card_name");
                        String optString2 = jSONObject.optString("app_vip_card_summary");
                        String optString3 = jSONObject.optString("app_vip_card_remark");
                        int optInt4 = jSONObject.optInt("vip_card_type_id");
                        ArrayList<PeriodGoods> parseBuyItems = parseBuyItems(jSONObject.optJSONArray("period_e_book"));
                        // The constructor takes the remark before the summary, the reverse of the
                        // order the fields are read in.
                        VipCard vipCard =
                                new VipCard(optInt, optString, optString3, optString2, optInt4, parseBuyItems);
                        JSONObject optJSONObject = jSONObject.optJSONObject("gift_json");
                        if (optJSONObject != null) {
                            List<Integer> parseBookIds = parseBookIds(optJSONObject);
                            List<Integer> parseSeriesIdList = parseSeriesIdList(optJSONObject);
                            int optInt2 = optJSONObject.optInt("type");
                            int optInt3 = optJSONObject.optInt("has_gwp");
                            vipCard.setGiftBookIds(parseBookIds);
                            vipCard.setGiftType(optInt2);
                            vipCard.setHasGiftWithPurchase(optInt3);
                            vipCard.setGiftSeriesIds(parseSeriesIdList);
                            // equity_json is read only when gift_json is present. A card without
                            // gifts never gets an equity description.
                            JSONObject optJSONObject2 = jSONObject.optJSONObject("equity_json");
                            if (optJSONObject2 != null) {
                                // getString throws when "desc" is absent. That aborts the loop, so
                                // this card and all later ones are dropped from the result.
                                String string = optJSONObject2.getString("desc");
                                // An empty description leaves the card's existing equity value
                                // unchanged.
                                if (!TextUtils.isEmpty(string)) {
                                    vipCard.setEquityDesc(string);
                                }
                            }
                        }
                        vipCardResults.add(vipCard);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            AppLogger.logException(e);
        }
        return vipCardResults;
    }

    private static void handleBookStatus(StatusResult statusResult, boolean z, AppSession session) {
        // A kick resets user data only when z is set. Without z, a kicked status that also marks
        // the book invalid still sends book_invalid.
        if (z && statusResult.beenKick()) {
            initUserData(session);
        } else if (statusResult.bookInvalid()) {
            BroadcastSender.sendBroadcast(new Intent("book_invalid"));
        }
    }

    private static void parseItemContents(String str, GroupItem group, int i, int i2, String str2,
            CompletableEmitter rxGuideCallback) {
        int i3 = 0;
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            JSONObject jSONObject = parseJsonObject(str);
            // i3 holds the status code until the favorite lookup, then is reused as the 1/0
            // favorite flag.
            i3 = checkStatus(jSONObject, session);
            ItemDetailDataEvent bookContentEvent;
            if (i3 == 1) {
                List<ExtendField> parseExtendFields = parseExtendFields(group.modelPosition, jSONObject.optJSONArray("item_contents"));
                bookContentEvent = new ItemDetailDataEvent(true, i3);
                group.contents = parseExtendFields;
                bookContentEvent.item = group;
                if (FavoriteDao.getInstance().isFavorite(group.libraryId, group.itemId, i, i2, str2)) {
                    i3 = 1;
                } else {
                    i3 = 0;
                }
                group.favorite = i3;
                EventBus.getDefault().post(bookContentEvent);
                // The finally block still closes the session on this early return.
                return;
            }
            EventBus.getDefault().post(new ItemDetailDataEvent(false, i3));
        } catch (Exception e2) {
            AppLogger.logException(e2);
        } finally {
            // The session opened above is closed on every path.
            AppDatabase.getInstance().closeSession();
        }
    }

    private static BookInfoResult parseBookInfo(Pair<String, Map<String, String>> responsePair, int type, int id, String str, String str2) throws IOException, JSONException {
        JSONObject optJSONObject;
        String decryptedResponse = decryptResponse(responsePair.second, responsePair.first);
        JSONObject parseJsonObject = parseJsonObject(decryptedResponse);
        // Returns null when the status is not 1 or the "info" object is missing.
        if (getStatusCode(parseJsonObject) != 1 || (optJSONObject = parseJsonObject.optJSONObject("info")) == null) {
            return null;
        }
        return new BookInfoResult(str, str2, type, id, optJSONObject.optString("title"), optJSONObject.optString("contents"), optJSONObject.optLong("createdate"));
    }

    /**
     * This does the same parse and save as saveSeriesList and also returns the series. The result
     * is empty, not null, when the status is not 1 or the list is missing or empty.
     */
    public static ArrayList<Series> parseSeriesList(AppSession session, ReaderSession readerSession, String jsonStr) throws JSONException {
        JSONObject response = parseJsonObject(jsonStr);
        int status;
        status = checkStatus(response, session);
        ArrayList<Series> seriesList = new ArrayList<>();
        if (status == 1) {
            JSONArray list = response.optJSONArray("list");
            if (list != null) {
                int length = list.length();
                if (length != 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject entry = list.optJSONObject(i);
                        JSONObject seriesObj = entry.optJSONObject("series");
                        if (seriesObj != null) {
                            Series series = parseSeries(session, readerSession, seriesObj);
                            JSONArray book = entry.optJSONArray("book");
                            series.webUrls = TypeChecks.isType11Alt(series.type) ? (response.optJSONArray("web") != null ? parseBookList(session, response.optJSONArray("web")) : parseBookList(session, book)) : new ArrayList();
                            series.books = parseRelevantList(session, readerSession, book);
                            resolveKeywords(series);
                            seriesList.add(series);
                        }
                    }
                    // The two transactions follow the same order as saveSeriesList: period goods
                    // before series details, each committed separately.
                    session.beginTransaction();
                    try {
                        Iterator it = seriesList.iterator();
                        while (it.hasNext()) {
                            ContentItem item = (Series) it.next();
                            BuyRecordDao.getInstance().savePeriodGoodsList(session, item.periodGoodsList, item);
                        }
                        session.markTransactionSuccessful();
                    } finally {
                        session.endTransaction();
                    }
                    session.beginTransaction();
                    try {
                        Iterator it2 = seriesList.iterator();
                        while (it2.hasNext()) {
                            ContentDao.getInstance().saveSeries(session, (Series) it2.next(), false);
                        }
                        session.markTransactionSuccessful();
                    } finally {
                        session.endTransaction();
                    }
                    ContentDao.getInstance().saveSeriesList(session, seriesList, false);
                    // An update is broadcast only when at least one series was parsed.
                    if (!seriesList.isEmpty()) {
                        BroadcastSender.sendUpdateItemList();
                        EventBus.getDefault().post(new app.model.ItemListHolder(seriesList));
                    }
                }
            }
        }
        return seriesList;
    }


    private static ArrayList<CmnItem> parseBookList(AppSession session, JSONArray jSONArray) throws JSONException {
        ArrayList<CmnItem> bookList = new ArrayList<>();
        if (jSONArray != null) {
            int length = jSONArray.length();
            if (length != 0) {
                for (int a2 = 0; a2 < length; a2++) {
                    // getJSONObject throws for a non-object element, which fails the whole list
                    // rather than skipping it.
                    JSONObject jSONObject = jSONArray.getJSONObject(a2);
                    if (jSONObject != null) {
                        bookList.add(parseNewsItem(session, jSONObject));
                    }
                }
            }
        }
        return bookList;
    }

    private static int normalizeType(int i) {
        // Type 3 is returned as is; every other type goes through normalizeTypeByMode.
        if (i == 3) {
            return i;
        }
        return TypeChecks.normalizeTypeByMode(i);
    }

    private static void emptyHook() {
    }

    public static void postUpdateResult(AppSession session, String str, Map<String, String> map, Bounds a2) throws IOException, JSONException {
        int checkStatus;
        String parseResult = decryptResponse(map, str);
        checkStatus = getStatusCode(parseJsonObject(parseResult));
        if (checkStatus == 1) {
            // The remaining amount is set to zero before the record is stored, and only after a
            // success status.
            a2.left = 0.0d;
            RebateStore.getInstance().saveBounds(session, a2, BaseApplication.instance.getMember().id);
            // Listeners get true only on status 1; every other code posts false.
            EventBus.getDefault().post(new BoolWrapper(true));
        } else {
            EventBus.getDefault().post(new BoolWrapper(false));
        }
    }

    public static List<AlteToMenuItem> parseBookMenu(AppSession session, String str, Map<String, String> map) throws IOException, JSONException {
        List<AlteToMenuItem> parseResult = new ArrayList<>();
        String str2 = decryptResponse(map, str);
        JSONObject jSONObject = parseJsonObject(str2);
        int jSONObject2 = checkStatus(jSONObject, session);
        if (jSONObject2 == 1) {
            JSONArray optJSONArray = jSONObject.optJSONArray("book");
            // Only the first element of "book" is read; any further books are ignored.
            if (optJSONArray != null && optJSONArray.length() > 0) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(0);
                if (optJSONObject != null) {
                    // getJSONArray throws when "book_menu" is missing, so the whole parse fails.
                    // This is unlike the optional lookups above.
                    JSONArray jSONArray = optJSONObject.getJSONArray("book_menu");
                    if (jSONArray.length() > 0) {
                        boolean z = false;
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject jSONObject3 = jSONArray.getJSONObject(i);
                            int i2 = jSONObject3.getInt("menu_id");
                            int i3 = jSONObject3.getInt("menu_level");
                            int i4 = jSONObject3.getInt("menu_page");
                            int i5 = jSONObject3.getInt("menu_order");
                            String string = jSONObject3.getString("menu_value");
                            int i6 = jSONObject3.getInt("menu_page_end");
                            // Entries without an image object keep an image with null name and
                            // original name rather than null.
                            AlteToMenuItem.MenuPageImage a2 = new AlteToMenuItem.MenuPageImage(null, null);
                            // The image fields are required inside the image object: getString
                            // throws if either is missing.
                            if (jSONObject3.has("menu_page_image")) {
                                JSONObject jSONObject4 = jSONObject3.optJSONObject("menu_page_image");
                                if (jSONObject4 != null) {
                                    String string2 = jSONObject4.getString("name");
                                    String string3 = jSONObject4.getString("orig_name");
                                    a2.setName(string2);
                                    a2.setOrigName(string3);
                                }
                            }
                            // "menu_page_audio" is required on every entry, though it may be an
                            // empty array.
                            JSONArray jSONArray3 = jSONObject3.getJSONArray("menu_page_audio");
                            List<AlteToMenuItem.AlteToAudio> arrayList = new ArrayList<>();
                            if (jSONArray3.length() > 0) {
                                for (int i7 = 0; i7 < jSONArray3.length(); i7++) {
                                    JSONObject jSONObject6 = jSONArray3.getJSONObject(i7);
                                    // Empty audio objects are skipped. Non-empty ones must carry
                                    // all four fields or the parse throws.
                                    if (jSONObject6.length() > 0) {
                                        // The id of -1 is replaced by "size" below.
                                        AlteToMenuItem.AlteToAudio a0 = new AlteToMenuItem.AlteToAudio(null, -1, null, null);
                                        String string4 = jSONObject6.getString("name");
                                        int i8 = jSONObject6.getInt("size");
                                        String string5 = jSONObject6.getString("duration");
                                        String string6 = jSONObject6.getString("orig_name");
                                        a0.setAudioName(string4);
                                        a0.setAudioId(i8);
                                        a0.setAudioUrl(string5);
                                        a0.setAudioFile(string6);
                                        arrayList.add(a0);
                                    }
                                }
                            }
                            // a sub-entry directly after a top-level entry marks that entry as not clicked
                            if (i3 >= 1 && z) {
                                parseResult.get((i - 1)).setClicked(false);
                            }
                            parseResult.add(new AlteToMenuItem(i2, i3, i4, i5, string, i6, a2, arrayList, true));
                            boolean flag = false;
                            if (i3 == 0) {
                                flag = true;
                            }
                            // z is true only when the entry just added is top level (menu_level
                            // 0). A following entry with level 1 or more then clears that entry's
                            // clicked flag. For example, levels 0, 1, 0, 0 leave only the first
                            // entry unclicked.
                            z = flag;
                        }
                    }
                }
            } else {
                // A missing or empty "book" array gives an empty list, not null.
                return parseResult;
            }
        } else {
            // Only a non-1 status is logged; the empty list is still returned.
            Log.v("AlteTo", "parseUpdateBookInfo is Empty. ");
        }
        return parseResult;
    }

    /**
     * All errors, including decrypt and parse failures, are swallowed. In that case no
     * GiveCoinEvent is posted.
     */
    public static void handleGiveCoinResult(String str, Map<String, String> map) {
        try {
            int parsedCode = getStatusCode(parseJsonObject(decryptResponse(map, str)));
            AppPreferences.getServerTime();
            if (parsedCode == 1) {
                AppLogger.logVvp("GiveCoinSuccess.");
                // The event is posted only for status 1; every other code is just logged.
                EventBus.getDefault().post(new userevent.GiveCoinEvent());
            } else {
                AppLogger.logVvp("GiveCoinFail.");
            }
        } catch (Exception e2) {
            e2.getMessage();
        }
    }
}
