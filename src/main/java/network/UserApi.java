/*
 * Static client for the app's HTTP API: each request method builds a form-parameter map with
 * ParamBuilder, adds an endpoint path to ServerConfig.getApiUrl(), and posts it. Two transport
 * styles sit side by side. Callback methods wrap the call in an ApiRequest, queue it through
 * BaseApplication.instance.addRequest, and route replies to deliverResponse and failures to
 * handleRequestError. Single-returning methods give the URL and map to ZipDownloader.post and
 * leave subscription to the caller. Many error handlers re-issue their own request with the
 * captured arguments when handleRequestError returns true. The file ends with connectivity helpers
 * that sort the active network into 0, 1 or 2 and send a broadcast when a mobile-data warning
 * applies.
 */
package network;

import baby.BabyInfo;
import baby.BabyRecord;
import app.bookmanager.DataManager;
import app.bookmeta.AssignmentItem;
import app.bookmeta.OrderInfo;
import app.config.ServerConfig;
import app.parse.ApiCallback;
import app.parse.ApiTask;
import app.parse.ParamBuilder;
import app.log.AppLogger;
import app.model2.AppSession;
import app.prefs.AppPreferences;
import app.store.PageApiStore;
import app.util.BroadcastSender;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppConfig;
import com.bravano.vvportal.wordmemory.tools.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import net.ZipDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Declared final, and every member is static. The only field is the constant APP_ID, so the
 * request methods share no mutable state inside this class; they share only the application-wide
 * objects they read, such as BaseApplication.instance.
 */
public final class UserApi {

    /**
     * Class-wide constant. requestPageDataDefault passes it as the type argument of
     * requestPageData, and requestUserToken writes it to its log. It is not passed to
     * getUserTokenParams, so it is not among the token params built there.
     */
    private static final int APP_ID = 123456789;

    /********************************************************************************
     *                          应用初始化                                             *
     *******************************************************************************/

    private static void ignoreText(String text) {
    }

    /**
     * ignoreText and ignoreError are the no-op listeners that requestReadMessage hands to its
     * ApiRequest. Whatever the server answers, and any VolleyError, is discarded. No ApiCallback
     * runs and nothing is logged through AppLogger for that call.
     */
    private static void ignoreError(VolleyError error) {
    }


    /**
     * 获取app配置信息
     */
    public static void requestAppInfo(String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Posts the map from ParamBuilder.getAppInfoParams() to /data/getAppInfo. The map object
        // is captured by the success lambda, so the callback later receives the same reference
        // that was handed to the ApiRequest constructor. Checked exceptions from the builder reach
        // the caller through the throws clause before anything is queued.
        String url = ServerConfig.getApiUrl() + "/data/getAppInfo";
        AppLogger.info("API_JSON", " ================================== ");
        Log.i("API_API", "API: " + url);

        HashMap<String, String> param = ParamBuilder.getAppInfoParams();
        AppLogger.info("API_JSON", " ================================== ");

        // Every ApiRequest in this class is built in this five-argument order: the POST method,
        // the full URL, the success listener, the error listener, and the body params. A new
        // endpoint should keep the listener order, because swapping the two lambdas would send
        // failures to deliverResponse.
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverAppInfo(callback, param, response),
                error -> handleAppInfoError(callback, error),
                param
        );

        // TextUtils.isEmpty is true for both null and "", so only a non-empty tag is attached.
        // Callers may pass either null or an empty string to leave the request untagged.
        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        // Queueing is the last step. The URL, the listeners and the tag are all fixed by this
        // point, and the method returns at once, before any reply.
        BaseApplication.instance.addRequest(request);
    }

    /**
     * Like every deliverX method in this class, this forwards to deliverResponse and swaps the
     * argument order from (param, response) to (response, param). It adds no parsing of its own.
     */
    private static void deliverAppInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleAppInfoError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * Sends flag, type, id and serializerTypeKey through getPageReadParams to /data/getPageData.
     * requestPageDataObservable builds its map with the same builder, so the two differ only in
     * transport and tagging. requestPageDataDefault reaches this method with id -1 and a null key.
     */
    public static void requestPageData(String tag, String flag, int type, ApiCallback callback, int id, String serializerTypeKey) throws UnsupportedEncodingException, JSONException {
        AppLogger.logApi("=============================");
        String url = ServerConfig.getApiUrl() + "/data/getPageData";
        AppLogger.logApi("url== " + url);

        HashMap<String, String> param = ParamBuilder.getPageReadParams(flag, type, id, serializerTypeKey);
        AppLogger.logApi("=============================");

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverPageData(callback, param, response),
                error -> handlePageDataError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverPageData(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handlePageDataError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 默认请求
     */
    public static void requestPageDataDefault(String tag, String flag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Fills the type slot with APP_ID, id with -1 and serializerTypeKey with null. Tag, flag
        // and callback pass through unchanged, so the tagging and error handling are exactly those
        // of requestPageData.
        requestPageData(tag, flag, APP_ID, callback, -1, null);
    }

    public static void requestMicroLibPageData(String tag, String flag, String type, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Uses the /MicroLibData prefix instead of /data and builds the body with
        // getPageParams(flag, type). Here type is a String, unlike the int of requestPageData.
        String url = ServerConfig.getApiUrl() + "/MicroLibData/getPageData";

        HashMap<String, String> param = ParamBuilder.getPageParams(flag, type);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverPageDataFallback(callback, param, response),
                error -> handleRequestFailure(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverPageDataFallback(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleRequestFailure(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /***
     * 判断缓存数据是否需要刷新
     */
    public static boolean isCacheExpired(AppSession session, int id) {
        // Shorthand for isCacheExpiredFull with appId and historyId 0, page 0, an empty flag and
        // isRecommend false. Only the id switch then chooses where the last refresh time comes
        // from.
        return isCacheExpiredFull(session, id, 0, 0, 0, "", false);
    }

    /**
     * Keeps isRecommend false, so page and flag stay unused. appId and historyId only matter when
     * id is -2, where they choose the library refresh time.
     */
    public static boolean isCacheExpiredWithStrategy(AppSession session, int id, int appId, int historyId) {
        return isCacheExpiredFull(session, id, appId, historyId, 0, "", false);
    }

    /**
     * Compares now with the last refresh time taken from one of three sources and returns true
     * when more than refreshInterval has passed. The test is strictly greater, so an age exactly
     * equal to the interval still counts as fresh. Example with the default hour (3,600,000 ms): a
     * queryTime two hours old gives an age of 7,200,000, so the result is true; one 30 minutes old
     * gives 1,800,000, so it is false. A queryTime of 0 makes the age the whole epoch time, which
     * exceeds either interval.
     */
    public static boolean isCacheExpiredFull(AppSession session, int id, int appId, int historyId, int page, String flag, boolean isRecommend) {
        long curTime = System.currentTimeMillis();

        // The default window is one hour. Only the id 4 branch shortens it, so recommend lookups
        // keep the hour even when id is 4.
        long refreshInterval = DateUtils.HOUR_IN_MILLIS;
        long queryTime;

        // isRecommend takes priority over id. When it is true, the switch is skipped and
        // PageApiStore is queried with the five-part key of historyId, appId, page, flag and id.
        if (isRecommend) {
            queryTime = PageApiStore.getInstance().queryTime(historyId, appId, page, flag, id);
        } else {
            switch (id) {
                case 4:
                    // For id 4 the window shrinks to five minutes (300,000 ms). A message time ten
                    // minutes old therefore reads as expired (600,000 > 300,000), but the same age
                    // would still be fresh under the hour.
                    refreshInterval = 5 * DateUtils.MINUTE_IN_MILLIS;
                    // With a signed-in member, the stored message time is multiplied by 1000L, so
                    // the stored value is treated as seconds. The L suffix makes the product a
                    // long even if the stored value is an int. Without a member the time is 0, so
                    // this id always reports expired.
                    if (BaseApplication.instance.getMember() != null)
                        queryTime = AppPreferences.getMsgTime(BaseApplication.instance.getMember().id) * 1000L;
                    else
                        queryTime = 0;
                    break;
                case -2:
                    // The -2 branch reads the library refresh time. It is the only non-recommend
                    // branch that passes appId and historyId on to a store.
                    queryTime = DataManager.getInstance().getLibraryRefreshTime(session, appId, historyId);
                    break;
                default:
                    // Any other id, including 0 and negative values other than -2, reads
                    // DataManager's per-id refresh time for this session, with the one-hour
                    // window.
                    queryTime = DataManager.getInstance().getRefreshTime(session, id);
                    break;
            }
        }

        return (curTime - queryTime > refreshInterval);
    }

    /************************************************************************************
     *                                  书籍、系列列表                                     *
     ************************************************************************************/

    public static void requestSeriesInfo(boolean isWx, int offset, String keyword, int size, String order, String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Posts isWx, offset, keyword, size and order through getSeriesCompanyParams, with a final
        // false. requestSeriesInfoObservable passes true in that last slot. requestSeriesInfoById
        // and requestSeriesInfoForUser target the same /data/getSeriesInfo URL with other
        // builders.
        String url = ServerConfig.getApiUrl() + "/data/getSeriesInfo";

        HashMap<String, String> param = ParamBuilder.getSeriesCompanyParams(isWx, offset, keyword, size, order, false);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSeriesInfo(callback, param, response),
                error -> handleSeriesInfoError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverSeriesInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSeriesInfoError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestSeriesInfoObservable(boolean isWx, int offset, String keyword, int size, String order) throws UnsupportedEncodingException, JSONException {
        // The map is built while the arguments are evaluated, so builder exceptions surface at
        // this call and not on subscription. Consumers in this class read the emitted Pair as
        // first = response text and second = param map.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getSeriesInfo", ParamBuilder.getSeriesCompanyParams(isWx, offset, keyword, size, order, true));
    }

    public static void requestCategoryBook(int activeId, int pageId, int bookTypeFilter, String sort, int size, boolean prizeFilter, String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // The six filters activeId, pageId, bookTypeFilter, sort, size and prizeFilter go to
        // getChannelCategoryParams in signature order. requestCategoryBookObservable builds the
        // same map and returns a Single instead.
        String url = ServerConfig.getApiUrl() + "/data/getCategoryBook";

        HashMap<String, String> param = ParamBuilder.getChannelCategoryParams(activeId, pageId, bookTypeFilter, sort, size, prizeFilter);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverCategoryBook(callback, param, response),
                error -> handleCategoryBookError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverCategoryBook(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleCategoryBookError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestCategoryBookObservable(int activeId, int pageId, int bookTypeFilter, String sort, int size, boolean prizeFilter) throws UnsupportedEncodingException, JSONException {
        // The same builder call as requestCategoryBook. Nothing is tagged, and error handling
        // belongs entirely to whoever subscribes.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getCategoryBook", ParamBuilder.getChannelCategoryParams(activeId, pageId, bookTypeFilter, sort, size, prizeFilter));
    }

    /**
     * Here tag is a request field sent through getSeriesPageParams, and extra is what becomes the
     * request tag when it is non-empty. A caller that passes its grouping tag as tag would send it
     * to the server and leave the request untagged.
     */
    public static void requestSeriesBook(int type, String tag, int offset, String sortType, int size, String extra, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getSeriesBook";

        HashMap<String, String> param = ParamBuilder.getSeriesPageParams(type, tag, offset, sortType, size);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSeriesBook(callback, param, response),
                error -> handleSeriesBookError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(extra)) request.setTag(extra);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverSeriesBook(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSeriesBookError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * Has no tag parameter and no retry. bookId, parentId, nodeId and isbn all arrive as Strings
     * and go to getNoteParams in that order.
     */
    public static void requestSyncBookNode(String bookId, String parentId, String nodeId, String isbn, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/syncBookNode";
        HashMap<String, String> param = ParamBuilder.getNoteParams(bookId, parentId, nodeId, isbn);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSyncBookNode(callback, param, response),
                error -> handleSyncBookNodeError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverSyncBookNode(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSyncBookNodeError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /********************************************************************************
     *                                      搜索相关                                  *
     *******************************************************************************/

    /**
     * 根据关键字搜索
     */
    public static void requestSearchByKeyword(String tag, String keyword, int type, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Posts only the keyword and an int type through getSearchKeywordParams. There is no
        // offset or size, unlike requestSearchByComponent.
        String url = ServerConfig.getApiUrl() + "/data/searchByKeyWord";

        HashMap<String, String> param = ParamBuilder.getSearchKeywordParams(keyword, type);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSearchByKeyword(callback, param, response),
                error -> handleSearchByKeywordError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverSearchByKeyword(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSearchByKeywordError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 根据组件搜索
     */
    public static void requestSearchByComponent(int type, String tag, String keyword, int offset, int size, int sort, boolean isExhibition, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // isExhibition changes only the endpoint: /data/searchNews when true,
        // /data/searchByComponent otherwise. The map from getSearchResultParams and the listeners
        // are identical in both cases.
        String url = ServerConfig.getApiUrl();
        if (isExhibition) {
            url += "/data/searchNews";
        } else {
            url += "/data/searchByComponent";
        }

        // Note that getSearchResultParams takes keyword before offset, size and sort, while type
        // leads. The order follows the builder, not this method's signature.
        HashMap<String, String> param = ParamBuilder.getSearchResultParams(type, keyword, offset, size, sort);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSearchByComponent(callback, param, response),
                error -> handleSearchByComponentError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverSearchByComponent(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSearchByComponentError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestSearchData(String tag, ApiCallback callback, String type, String keyword, String category, int number, int sort, int comId) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/MicroLibData/getSearchData";

        // number, sort and comId are turned into Strings by concatenation with "" before the
        // builder sees them. For example, number 20 and sort 1 become "20" and "1".
        HashMap<String, String> param = ParamBuilder.getSearchParams(type, keyword, category, number + "", sort + "", comId + "");

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSearchData(callback, param, response),
                error -> handleSearchDataError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverSearchData(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }


    private static void handleSearchDataError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestAdvSearchData(String tag, ApiCallback callback, String type, String keyword, String category, int flag, int offset, int size, String comId) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/MicroLibData/getAdvSearchData";

        // flag, offset and size are turned into Strings the same way, while comId already arrives
        // as a String. In requestSearchData, comId is an int.
        HashMap<String, String> param = ParamBuilder.getSearchBookParams(type, keyword, category, flag + "", offset + "", size + "", comId);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverAdvSearch(callback, param, response),
                error -> handleAdvSearchError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverAdvSearch(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleAdvSearchError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestScSearchData(String type, String keyword, String category, String resultNumber, String sort) throws UnsupportedEncodingException, JSONException {
        // All five arguments are Strings sent through getBookPageParams to
        // /MicroLibData/getScSearchData. No callback variant of this endpoint exists in this
        // class.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/MicroLibData/getScSearchData", ParamBuilder.getBookPageParams(type, keyword, category, resultNumber, sort));
    }

    public static void requestKeyword(String tag, int type, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // The body carries only the int type, built by getKeywordParams.
        String url = ServerConfig.getApiUrl() + "/data/getKeyword";
        HashMap<String, String> param = ParamBuilder.getKeywordParams(type);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverKeyword(callback, param, response),
                error -> handleKeywordError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverKeyword(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleKeywordError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /********************************************************************************
     *                                      书籍相关                                  *
     *******************************************************************************/

    /**
     * 获取书籍与系列相关信息
     */
    public static void requestBookInfo(boolean isWx, int type, String tag, String key, int size, String transaction, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Passes isWx, tag, key, size and type to getPagedParams with a final false. Here
        // transaction, not tag, becomes the request tag, and the full map is written to the log
        // before sending. Five other methods in this class post to the same /data/getBookInfo URL
        // with other builders or flags.
        String url = ServerConfig.getApiUrl() + "/data/getBookInfo";
        Log.e("API", "getBookInfo !!!!! " + url);
        HashMap<String, String> param = ParamBuilder.getPagedParams(isWx, tag, key, size, type, false);
        AppLogger.logVvp("API  >>>>" + param.toString());

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverBookInfo(callback, param, response),
                error -> handleBookInfoError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(transaction)) request.setTag(transaction);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverBookInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBookInfoError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestLiveBookInfoObservable(boolean isWx, int type, String tag, String key, int size) throws UnsupportedEncodingException, JSONException {
        // Builds the same map as requestLiveBookInfo (getPagedParams with a final true) but
        // returns it as a Single instead of queueing an ApiRequest.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getBookInfo", ParamBuilder.getPagedParams(isWx, tag, key, size, type, true));
    }

    public static void requestMediaCategoryInfo(boolean isWx, int type, String tag, String key, int size, String transaction, String order, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        AppLogger.logVvp("=============================");
        String url = ServerConfig.getApiUrl() + "/data/getMediaCategoryInfo";
        AppLogger.logVvp("API_GET_MEDIA_CATEGORY_INFO " + url);
        // Adds order to the paged fields and passes a final false to getMediaCategoryParams. As in
        // requestBookInfo, transaction is the request tag while tag goes into the body.
        HashMap<String, String> param = ParamBuilder.getMediaCategoryParams(isWx, tag, key, size, type, order, false);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverMediaCategoryInfo(callback, param, response),
                error -> handleMediaCategoryInfoError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(transaction)) request.setTag(transaction);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverMediaCategoryInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleMediaCategoryInfoError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 获取书籍推荐信息
     */
    public static void requestBookRecommend(boolean isWx, int type, String tag, String key, int size, String transaction, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        AppLogger.logApi("=============================");
        String url = ServerConfig.getApiUrl() + "/data/getBookRecommend";
        AppLogger.logApi("API_GET_MEDIA_CATEGORY_INFO " + url);
        // getBookMediaParams takes isWx, tag, key, size and type in the same order as
        // requestBookInfo's builder, with a final false. transaction again becomes the request
        // tag.
        HashMap<String, String> param = ParamBuilder.getBookMediaParams(isWx, tag, key, size, type, false);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverBookRecommend(callback, param, response),
                error -> handleBookRecommendError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(transaction)) request.setTag(transaction);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverBookRecommend(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBookRecommendError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestPay(final OrderInfo orderInfo) throws UnsupportedEncodingException, JSONException {
        // The OrderInfo is turned into form fields by getOrderSubmitParams. There is no callback,
        // tag or retry, so the caller owns both subscription and failure handling of the returned
        // Single.
        String url = ServerConfig.getApiUrl() + "/data/pay";
        HashMap<String, String> param = ParamBuilder.getOrderSubmitParams(orderInfo);
        return ZipDownloader.post(url, param);
    }


    /**
     * 获取书籍信息
     */
    public static void requestBookInfoById(int type, String activityLibId, String book, ApiCallback callback) {
        // Unlike most callback methods, this one declares no checked exceptions. Any Exception
        // while building the params or queueing is caught and only logged through handleThrowable.
        // In that case the callback gets neither onResponse nor onError.
        try {
            Log.e("Music", " >>>>>>>>>>>>>>>>> ");
            String url = ServerConfig.getApiUrl() + "/data/getBookInfoById";
            Log.e("Music", " getBookInfoById   API==" + url);
            HashMap<String, String> param = ParamBuilder.getMusicLessonParams(type, activityLibId, book);

            ApiRequest request = new ApiRequest(
                    Request.Method.POST,
                    url,
                    response -> deliverBookInfoById(callback, param, response),
                    error -> handleBookInfoByIdError(callback, error),
                    param
            );

            BaseApplication.instance.addRequest(request);
        } catch (Exception e) {
            handleThrowable(e);
        }
    }

    private static void deliverBookInfoById(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBookInfoByIdError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 获取支付信息
     */
    public static void requestPayOrderInfoSimple(int bookId, String filePath, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Passes filePath unchanged and fixed values for the rest: a null tag, goodAmount 99,
        // freeDay and category 0, an empty promotion, goodType 0, includeCoupon false and a null
        // topic.
        requestPayOrderInfoFull(null, bookId, filePath, 99, 0, 0, callback, "", 0, false, null);
    }

    public static void requestPayOrderInfoWithStr(String tag, int bookId, int fileId, int goodAmount, int freeDay, int category, ApiCallback callback, String promotion, int goodType, boolean includeCoupon, String topic) throws UnsupportedEncodingException, JSONException {
        // Turns fileId into its decimal String (42 becomes "42") so that both public entry points
        // share requestPayOrderInfoFull, whose file argument is a String.
        requestPayOrderInfoFull(tag, bookId, String.valueOf(fileId), goodAmount, freeDay, category, callback, promotion, goodType, includeCoupon, topic);
    }

    /**
     * Sends the nine order fields through getPayOrderParams. The error lambda captures every
     * argument, tag included, so that handlePayOrderError can call this method again and build a
     * fresh map and a new request identical to the first.
     */
    private static void requestPayOrderInfoFull(String tag, int bookId, String filePath, int goodAmount, int freeDay, int category, ApiCallback callback, String promotion, int goodType, boolean includeCoupon, String topic) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getPayOrderInfo";
        AppLogger.info("API", " ============================================ ");
        AppLogger.info("API", " URL== " + url);
        HashMap<String, String> param = ParamBuilder.getPayOrderParams(bookId, filePath, goodAmount, freeDay, category, promotion, goodType, includeCoupon, topic);
        AppLogger.info("API", " ============================================ ");

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverPayOrderInfo(callback, param, response),
                error -> handlePayOrderError(callback, tag, bookId, filePath, goodAmount, freeDay, category, promotion, goodType, includeCoupon, topic, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();

    }

    private static void deliverPayOrderInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    /**
     * Re-enters requestPayOrderInfoFull with the captured arguments only when handleRequestError
     * returns true. An exception from that re-entry is printed with printStackTrace and not logged
     * through AppLogger, unlike the other re-request handlers.
     */
    private static void handlePayOrderError(ApiCallback callback, String tag, int bookId, String filePath, int goodAmount, int freeDay, int category, String promotion, int goodType, boolean includeCoupon, String topic, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestPayOrderInfoFull(tag, bookId, filePath, goodAmount, freeDay, category, callback, promotion, goodType, includeCoupon, topic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取服务内容
     */
    public static void requestServiceInfo(int type, int page, int size, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Uses getServiceParams, while requestServiceInfoObservable posts the same type, page and
        // size through getServiceInfoParams. The two variants of this endpoint do not share a
        // builder, so a field change must be made in both.
        String url = ServerConfig.getApiUrl() + "/data/getServiceInfo";
        HashMap<String, String> param = ParamBuilder.getServiceParams(type, page, size);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverServiceInfo(callback, param, response),
                error -> handleServiceInfoError(callback, error),
                param
        );

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverServiceInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleServiceInfoError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestServiceInfoObservable(int type, int page, int size) throws UnsupportedEncodingException, JSONException {
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getServiceInfo", ParamBuilder.getServiceInfoParams(type, page, size));
    }

    /**
     * 根据系列获取书籍
     */
    public static void requestBookIdBySeries(String tag, ApiCallback callback, String series) throws UnsupportedEncodingException, JSONException {
        // The series string is the only field, built by getSeriesParams. The request is tagged
        // when tag is non-empty and is not re-sent on failure.
        String url = ServerConfig.getApiUrl() + "/data/getBookIdBySeries";

        HashMap<String, String> param = ParamBuilder.getSeriesParams(series);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverBookIdBySeries(callback, param, response),
                error -> handleBookIdBySeriesErrorAlt(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverBookIdBySeries(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBookIdBySeriesErrorAlt(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestMicroLibPage(String tag, String seriesIDList, String appId, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/MicroLibData/getMicroLibPage";

        // seriesIDList and appId both arrive as Strings and go to getAppBookParams. The reply is
        // delivered with that map like every other queued call.
        HashMap<String, String> param = ParamBuilder.getAppBookParams(seriesIDList, appId);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverMicroLibPage2(callback, param, response),
                error -> handleSeriesInfoByIdError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverMicroLibPage2(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSeriesInfoByIdError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestSeriesInfoById(int type, String value) throws UnsupportedEncodingException, JSONException {
        // Reads companyId and companyIdentifier from BaseApplication.instance.appConfig, so that
        // field must be set before this call or the access throws NullPointerException. type and
        // value fill the second and third builder slots, and isWx and the final flag are both
        // false.
        String url = ServerConfig.getApiUrl() + "/data/getSeriesInfo";
        AppConfig item = BaseApplication.instance.appConfig;
        return ZipDownloader.post(url, ParamBuilder.getSeriesCompanyParams(false, type, value, item.companyId, item.companyIdentifier, false));
    }

    public static Single<Pair<String, Map<String, String>>> requestSeriesInfoForUser(String value, String userId) throws UnsupportedEncodingException, JSONException {
        // Same URL and appConfig precondition as requestSeriesInfoById, but the map comes from
        // getSearchSeriesParams with value and userId ahead of the company fields.
        String url = ServerConfig.getApiUrl() + "/data/getSeriesInfo";
        AppConfig item = BaseApplication.instance.appConfig;
        return ZipDownloader.post(url, ParamBuilder.getSearchSeriesParams(value, userId, item.companyId, item.companyIdentifier));
    }

    /***********************************************************************************
     *                               用户相关                                           *
     ***********************************************************************************/

    /**
     * 注册
     */
    public static void requestRegister(String tag, String phone, String password, String authType, String authCode, int appId, String recommendCode, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Sends phone, password, authType, authCode, appId and recommendCode through
        // getRegisterParams. The error lambda captures all seven caller values, tag included, so a
        // re-sent registration is identical to the first.
        String url = ServerConfig.getApiUrl() + "/data/regist";
        HashMap<String, String> param = ParamBuilder.getRegisterParams(phone, password, authType, authCode, appId, recommendCode);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverRegister(callback, param, response),
                error -> handleRegisterError(callback, tag, phone, password, authType, authCode, appId, recommendCode, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverRegister(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleRegisterError(ApiCallback callback, String tag, String phone, String password, String authType, String authCode, int appId, String recommendCode, VolleyError error) {
        // Re-entry builds a new param map and queues a new ApiRequest instead of re-adding the
        // failed one. It runs only when handleRequestError returns true, and any exception from it
        // is logged and not passed to the callback.
        if (handleRequestError(callback, error)) {
            try {
                requestRegister(tag, phone, password, authType, authCode, appId, recommendCode, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 第三方账号登录
     */
    @SuppressLint("CheckResult")
    public static boolean loginThirdParty(final ApiTask apiTask, ApiCallback callback) {
        // Returns false and sends nothing when apiTask has no params. Otherwise it sets the task
        // URL, subscribes, and returns true at once, before any reply. callback must be non-null,
        // because evaluating callback::onError on a null receiver throws NullPointerException. The
        // method reference compiles because RxJava's Consumer may throw checked exceptions. The
        // Disposable is dropped, which is why the method carries @SuppressLint("CheckResult").
        touchSession();
        if (apiTask.getParams() != null) {
            apiTask.setUrl(ServerConfig.getApiUrl() + "/data/thirdUserlogin");
            ZipDownloader.postTask(apiTask).subscribe(re -> deliverThirdLogin(callback, re), callback::onError);
            return true;
        }
        return false;
    }

    /**
     * Splits the Pair: first is passed as the response text and second as the params map. This is
     * the same (String, Map) shape that deliverResponse gives ApiRequest replies, so one
     * ApiCallback can serve both transports.
     */
    private static void deliverThirdLogin(ApiCallback callback, Pair<String, Map<String, String>> re) {
        callback.onResponse(re.first, re.second);
    }

    /**
     * 登录
     */
    public static void requestLogin(String tag, String phone, String password, String authType, String authCode, int appId, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // getLoginParams receives phone, password, authType and appId. authCode goes into the
        // error lambda so that handleLoginError can pass it back into a repeated requestLogin.
        String url = ServerConfig.getApiUrl() + "/data/login";
        HashMap<String, String> param = ParamBuilder.getLoginParams(phone, password, authType, appId);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverLogin(callback, param, response),
                error -> handleLoginError(callback, tag, phone, password, authType, authCode, appId, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverLogin(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleLoginError(ApiCallback callback, String tag, String phone, String password, String authType, String authCode, int appId, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestLogin(tag, phone, password, authType, authCode, appId, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 登出
     */
    public static void requestLogout(String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/logout";
        // The caller supplies no account data; the whole body comes from getCatalogListParams().
        // The error lambda captures only tag, since nothing else is needed to re-send.
        HashMap<String, String> param = ParamBuilder.getCatalogListParams();
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverLogout(callback, param, response),
                error -> handleLogoutError(callback, tag, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverLogout(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleLogoutError(ApiCallback callback, String tag, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestLogout(tag, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 提现
     */
    public static void requestDoToCash(String openId, String goodsShortName, String sign, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // openId, goodsShortName and sign go through getPayParamsByOpenId. There is no tag, and
        // failures are reported to the callback but never re-sent.
        String url = ServerConfig.getApiUrl() + "/data/doToCash";
        HashMap<String, String> param = ParamBuilder.getPayParamsByOpenId(openId, goodsShortName, sign);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverDoToCash(callback, param, response),
                error -> handleDoToCashError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverDoToCash(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleDoToCashError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 修改密码
     */
    public static void requestChangePwdWithCode(String tag, String userName, String password, String authType, String authCode, String recommendCode, int appId, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url;
        // Uses the code-based form of getFirstLoginParams: an empty old password, false as the
        // fourth argument, -1 in the eighth slot and authCode last. requestChangePwd posts to the
        // same /data/changePwd with the old password and true instead.
        url = ServerConfig.getApiUrl() + "/data/changePwd";
        HashMap<String, String> param = ParamBuilder.getFirstLoginParams(userName, "", password, false, authType, recommendCode, appId, -1, authCode);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverChangePwd(callback, param, response),
                error -> handleChangePwdError(callback, tag, userName, password, authType, authCode, recommendCode, appId, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverChangePwd(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleChangePwdError(ApiCallback callback, String tag, String value1, String value2, String value3, String value4, String value5, int id1, VolleyError error) {
        // Re-enters requestChangePwdWithCode with its captured values in their original order. The
        // re-sent request therefore keeps the same tag and authCode.
        if (handleRequestError(callback, error)) {
            try {
                requestChangePwdWithCode(tag, value1, value2, value3, value4, value5, id1, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 用户信息
     */
    public static void requestUserInfo(String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        AppLogger.logVvp("API ===================================== ");
        AppLogger.logVvp("API get user info !");

        // The body is only getDeviceParams(). The same builder also serves requestUnBindQq,
        // requestUnBindWeixin, requestUnBindAuthMail, requestAuthInfo and requestAuthInfoByUrl, so
        // these calls differ here only in URL and listeners.
        String url = ServerConfig.getApiUrl() + "/data/getUserInfo";
        AppLogger.logVvp("API url==" + url);

        HashMap<String, String> param = ParamBuilder.getDeviceParams();
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverUserInfo(callback, param, response),
                error -> handleUserInfoError(callback, tag, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverUserInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleUserInfoError(ApiCallback callback, String tag, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestUserInfo(tag, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public static void requestUserToken(String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/userData/createTokenByUid";
        Log.v("RequestWorker", " <getUserToken>  url==" + url);
        // `getMember()` must be non-null here. This method dereferences it twice, with no guard,
        // before building the params.
        Log.v("RequestWorker", " <getUserToken>  userId==" + BaseApplication.instance.getMember().id);
        Log.v("RequestWorker", " <getUserToken>  AppId==" + APP_ID);
        // The token params carry only the member id. APP_ID appears in the log line above but is
        // not passed to this builder.
        HashMap<String, String> param = ParamBuilder.getUserTokenParams(BaseApplication.instance.getMember().id);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverUserToken(callback, param, response),
                error -> handleUserTokenError(callback, tag, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverUserToken(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleUserTokenError(ApiCallback callback, String tag, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestUserToken(tag, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public static void requestReplaceToken(String tag, ApiCallback callback, String token) throws UnsupportedEncodingException, JSONException {
        // Uses the lower-case /userData prefix, like createTokenByUid, while the bind calls use
        // /UserData. Paths are kept exactly as written. The error lambda carries token, so a
        // repeated call sends the same value.
        String url = ServerConfig.getApiUrl() + "/userData/replaceToken";
        Log.v("RequestWorker", " <replaceToken>  url==" + url);
        HashMap<String, String> param = ParamBuilder.getReplaceTokenParams(token);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverReplaceToken(callback, param, response),
                error -> handleReplaceTokenError(callback, tag, token, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverReplaceToken(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleReplaceTokenError(ApiCallback callback, String tag, String token, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestReplaceToken(tag, callback, token);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 用户消息列表
     */
    public static void requestMessage(String tag, int status, long offset, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // offset is a long and status an int. getMessageParams takes them as (offset, status), the
        // reverse of this method's signature.
        String url = ServerConfig.getApiUrl() + "/data/getMessage";
        AppLogger.info("API", " ======================================== ");
        AppLogger.info("getMessage API ", url);

        HashMap<String, String> param = ParamBuilder.getMessageParams(offset, status);
        AppLogger.info("API", " ======================================== ");
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverMessage(callback, param, response),
                error -> handleMessageError(callback, error),
                param
        );
        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverMessage(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleMessageError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 标记消息已读，结果不处理
     */
    public static void requestReadMessage(int messageId) throws UnsupportedEncodingException, JSONException {
        // The caller passes no callback, and no tag is set. The method returns before the server
        // answers, and neither outcome is visible to the caller.
        String url = ServerConfig.getApiUrl() + "/data/readMessage";
        HashMap<String, String> param = ParamBuilder.getMessageDetailParams(messageId);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> ignoreText(response),
                error -> ignoreError(error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    /**
     * 获取验证码
     */
    public static void requestCode(String tag, String phoneOrEmail, int type, int appId, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getCode";
        // phoneOrEmail, type and appId go to getAccountActionParams. All four caller values, tag
        // included, are captured, so a repeated code request is tagged the same way.
        HashMap<String, String> param = ParamBuilder.getAccountActionParams(phoneOrEmail, type, appId);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverCode(callback, param, response),
                error -> handleCodeError(callback, tag, phoneOrEmail, type, appId, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverCode(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleCodeError(ApiCallback callback, String tag, String phoneOrEmail, int type, int appId, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestCode(tag, phoneOrEmail, type, appId, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 保存用户信息
     */
    @SuppressLint("CheckResult")
    public static void requestSaveUserInfo(int type, Object object, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        touchSession();

        AppLogger.info("API", " ========================== ");
        String url = ServerConfig.getApiUrl() + "/data/saveUserInfo";
        AppLogger.info("API", " URL== " + url);

        // ParamBuilder.updateUserInfo is given the URL, the type and the object and returns the
        // ApiTask to post. Which fields are sent for a given type is decided there, not here.
        ApiTask apiTask = ParamBuilder.updateUserInfo(url, type, object);
        AppLogger.info("API", " ========================== ");

        // No scheduler is set, so the thread that reaches the callback is whatever thread
        // ZipDownloader's Single emits on. The Disposable is dropped, as the CheckResult
        // suppression on this method allows.
        ZipDownloader.postTask(apiTask)
                .subscribe(p -> deliverPairResult(callback, p), callback::onError);
    }

    /**
     * Splits the Pair into onResponse(first, second) in the same way as deliverThirdLogin,
     * deliverBindPn and deliverActivateObservable.
     */
    private static void deliverPairResult(ApiCallback callback, Pair<String, Map<String, String>> p) {
        callback.onResponse(p.first, p.second);
    }

    /**
     * 校验验证码
     */
    public static void requestVerifyCode(String tag, String type, String name, String certNo, String imgPath, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/verifyCode";
        // type, name, certNo and imgPath go to verifyCodeParams. All four are captured with tag,
        // so a re-sent request carries the same values.
        HashMap<String, String> param = ParamBuilder.verifyCodeParams(type, name, certNo, imgPath);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverVerifyCode(callback, param, response),
                error -> handleVerifyCodeError(callback, tag, type, name, certNo, imgPath, error),
                param
        );
        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverVerifyCode(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleVerifyCodeError(ApiCallback callback, String tag, String type, String name, String certNo, String imgPath, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestVerifyCode(tag, type, name, certNo, imgPath, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 解绑手机号
     */
    public static void requestUnBindPn(String tag, String phone, String code, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/UserData/unBindAuthPn";

        // requestUnBindPn and requestBindAuthPn both use bindPhoneParams(phone, code); only the
        // path (/UserData/unBindAuthPn or /UserData/bindAuthPn) tells unbinding from binding.
        HashMap<String, String> param = ParamBuilder.bindPhoneParams(phone, code);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverUnBindPn(callback, param, response),
                error -> handleUnBindPnError(callback, tag, phone, code, error),
                param
        );
        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverUnBindPn(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleUnBindPnError(ApiCallback callback, String tag, String phone, String code, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestUnBindPn(tag, phone, code, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 绑定手机号
     */
    public static void requestBindAuthPn(String tag, String phone, String code, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/UserData/bindAuthPn";
        AppLogger.logApi(" =====================================  ");
        AppLogger.logApi("Url== " + url);

        // The same builder as the unbind call, so a change to the phone-binding fields affects
        // both endpoints.
        HashMap<String, String> param = ParamBuilder.bindPhoneParams(phone, code);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverBindAuthPn(callback, param, response),
                error -> handleBindAuthPnError(callback, tag, phone, code, error),
                param
        );
        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverBindAuthPn(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBindAuthPnError(ApiCallback callback, String tag, String phone, String code, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestBindAuthPn(tag, phone, code, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 绑定QQ
     */
    public static void requestBindAuthQq(String tag, String accessToken, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/UserData/bindAuthQq";

        // Reuses bindQqWxParams with the access token first and null second. requestBindAuthWeixin
        // fills those two slots with appId and unionId.
        HashMap<String, String> param = ParamBuilder.bindQqWxParams(accessToken, null);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverBindAuthQq(callback, param, response),
                error -> handleBindAuthQqError(callback, tag, accessToken, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverBindAuthQq(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBindAuthQqError(ApiCallback callback, String tag, String accessToken, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestBindAuthQq(tag, accessToken, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 解绑QQ
     */
    public static void requestUnBindQq(String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/UserData/unBindAuthQq";

        // Unbinding sends no QQ data, only the device map, under /UserData/unBindAuthQq.
        HashMap<String, String> param = ParamBuilder.getDeviceParams();

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverUnBindQq(callback, param, response),
                error -> handleUnBindQqError(callback, tag, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverUnBindQq(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleUnBindQqError(ApiCallback callback, String tag, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestUnBindQq(tag, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 绑定微信
     */
    public static void requestBindAuthWeixin(String tag, String appId, String unionId, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/UserData/bindAuthWeixin";

        // appId and unionId take the two bindQqWxParams slots that the QQ binding fills with the
        // access token and null.
        HashMap<String, String> param = ParamBuilder.bindQqWxParams(appId, unionId);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverBindAuthWeixin(callback, param, response),
                error -> handleBindAuthWeixinError(callback, tag, appId, unionId, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverBindAuthWeixin(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBindAuthWeixinError(ApiCallback callback, String tag, String appId, String unionId, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestBindAuthWeixin(tag, appId, unionId, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 获取微信accesstoken
     */
    public static void requestWxAccessToken(String code, String appID, String secret, final ApiCallback callback) {
        // Calls the WeChat OAuth endpoint directly, not the ServerConfig host. The four form
        // fields follow the OAuth 2.0 authorization-code exchange, with grant_type fixed to
        // authorization_code. There is no tag and no retry, and the reply reaches the callback
        // with this hand-built map.
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appID);
        param.put("secret", secret);
        param.put("code", code);
        param.put("grant_type", "authorization_code");
        AppLogger.logVvp("getWXAccessToken  url==https://api.weixin.qq.com/sns/oauth2/access_token");

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://api.weixin.qq.com/sns/oauth2/access_token",
                response -> deliverWxAccessToken(callback, param, response),
                error -> handleWxAccessTokenError(callback, error),
                param
        );

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverWxAccessToken(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleWxAccessTokenError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 绑定手机号
     */
    @SuppressLint("CheckResult")
    public static void requestBindPn(final ApiCallback callback, final String verifyCode, final String openId) throws UnsupportedEncodingException, JSONException {
        // The null check below guards thirdPartyLogin's result. When the task or its params are
        // missing, callback.onError(null) runs at once on the caller's thread, any checked
        // exception it throws leaves through this method's throws clause, and nothing is posted.
        touchSession();
        final ApiTask apiTask = ParamBuilder.thirdPartyLogin(verifyCode, openId);
        if (apiTask == null || apiTask.getParams() == null) {
            callback.onError(null);
            return;
        }

        String url = ServerConfig.getApiUrl() + "/data/bindPN";
        AppLogger.logApi("Url== " + url);

        apiTask.setUrl(url);

        // The only Single-based call in this class that sets schedulers: the post is subscribed on
        // the io scheduler and observed on the Android main thread, so both onResponse and onError
        // run on the main thread.
        ZipDownloader.postTask(apiTask)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> deliverBindPn(callback, p), callback::onError);
    }

    private static void deliverBindPn(ApiCallback callback, Pair<String, Map<String, String>> p) {
        callback.onResponse(p.first, p.second);
    }

    /**
     * 绑定手机号（微信绑定手机号）
     */
    public static void requestBindPnWeixin(String tag, String verifyCode, String openId, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Takes the same verifyCode and openId as requestBindPn but posts them as a plain
        // ApiRequest to /data/wxgzhbindpn. bindWxPhoneParams takes openId before verifyCode.
        String url = ServerConfig.getApiUrl() + "/data/wxgzhbindpn";
        AppLogger.logApi("Url== " + url);

        HashMap<String, String> param = ParamBuilder.bindWxPhoneParams(openId, verifyCode);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverBindPnWeixin(callback, param, response),
                error -> handleBindPnWeixinError(callback, tag, verifyCode, openId, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverBindPnWeixin(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBindPnWeixinError(ApiCallback callback, String tag, String verifyCode, String openId, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestBindPnWeixin(tag, verifyCode, openId, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 获取微信个人信息
     */
    public static void requestWxUserInfo(String access_token, String openid, final ApiCallback callback) {
        // Posts access_token and openid as form fields to the WeChat userinfo endpoint. Like the
        // token exchange, it has no tag or retry, and failures go through handleRequestError.
        HashMap<String, String> param = new HashMap<>();
        param.put("access_token", access_token);
        param.put("openid", openid);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://api.weixin.qq.com/sns/userinfo",
                response -> deliverWxUserInfo(callback, param, response),
                error -> handleWxUserInfoError(callback, error),
                param
        );

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverWxUserInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleWxUserInfoError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 设置token
     */
    public static void requestSetToken(String token, String sign, String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/setToken";
        AppLogger.logApi(" ------------------------------------ ");

        // token and sign go to getTokenParams. Unlike the other token calls, the error path only
        // reports the failure and does not re-send.
        HashMap<String, String> param = ParamBuilder.getTokenParams(token, sign);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSetToken(callback, param, response),
                error -> handleSetTokenError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverSetToken(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSetTokenError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 释放设备
     */
    public static void requestReleaseDevice(ApiCallback callback, String account, String password, int appId, String deviceId) throws UnsupportedEncodingException, JSONException {
        // 101：手机号  102：邮箱  103：其他账号
        int accountType = StringUtils.isValidPhone(account) ? 101 : StringUtils.isValidEmail(account) ? 102 : 103;
        // The account type is worked out before the URL is built. Phone is tested before email, so
        // an account accepted by both StringUtils checks is sent as 101. requestChangePwd tests
        // email first and would send 102 for the same string.
        String url = ServerConfig.getApiUrl() + "/data/releaseDevice";
        HashMap<String, String> param = ParamBuilder.getReleaseDeviceParams(account, password, appId, deviceId, accountType);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverReleaseDevice(callback, param, response),
                error -> handleReleaseDeviceError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverReleaseDevice(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleReleaseDeviceError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 解绑微信
     */
    public static void requestUnBindWeixin(String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/UserData/unBindAuthWeixin";

        // Sends only device params to /UserData/unBindAuthWeixin. The re-send path captures tag
        // alone.
        HashMap<String, String> param = ParamBuilder.getDeviceParams();

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverUnBindWeixin(callback, param, response),
                error -> handleUnBindWeixinError(callback, tag, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverUnBindWeixin(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleUnBindWeixinError(ApiCallback callback, String tag, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestUnBindWeixin(tag, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 绑定邮箱
     */
    public static void requestBindAuthMail(String tag, String mail, String recommendCode, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/UserData/bindAuthMail";

        // mail and recommendCode go to bindMailParams. The unbind counterpart,
        // requestUnBindAuthMail, sends only device params.
        HashMap<String, String> param = ParamBuilder.bindMailParams(mail, recommendCode);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverBindAuthMail(callback, param, response),
                error -> handleBindAuthMailError(callback, tag, mail, recommendCode, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverBindAuthMail(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBindAuthMailError(ApiCallback callback, String tag, String mail, String recommendCode, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestBindAuthMail(tag, mail, recommendCode, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 解绑邮箱
     */
    public static void requestUnBindAuthMail(String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/UserData/unBindAuthMail";
        HashMap<String, String> param = ParamBuilder.getDeviceParams();
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverUnBindAuthMail(callback, param, response),
                error -> handleUnBindAuthMailError(callback, tag, error),
                param
        );
        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverUnBindAuthMail(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleUnBindAuthMailError(ApiCallback callback, String tag, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestUnBindAuthMail(tag, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * 获取游客用户ID
     */
    public static void requestGuestUserId(String tag, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getGuestUserId";
        // getInitParams() supplies the whole body, so no caller fields are posted. Failures are
        // reported to the callback and not re-sent.
        HashMap<String, String> param = ParamBuilder.getInitParams();

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverGuestUserId(callback, param, response),
                error -> handleGuestUserIdError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverGuestUserId(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleGuestUserIdError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * The caller chooses the full URL, so no ServerConfig prefix is added. getUserBookIdsParams
     * takes bookId before userId, the reverse of this method's argument order, and the finished
     * map is logged before posting.
     */
    public static Single<Pair<String, Map<String, String>>> requestMaterialRecordObservable(String url, String userId, String bookId) {
        Log.i("设置历史记录", "getMaterialRecord: " + userId + " : " + bookId);
        HashMap<String, String> param = ParamBuilder.getUserBookIdsParams(bookId, userId);
        Log.i("设置历史记录", "getMaterialRecord: " + param.toString());
        return ZipDownloader.post(url, param);
    }

    /**
     * Written with anonymous listener classes rather than lambdas, but it behaves like the lambda
     * methods. Replies go to deliverResponse with param. On failure, a true result from
     * handleRequestError re-enters this method with all six request values and the same tag. param
     * is declared final, and the other parameters are read from the inner classes because they are
     * effectively final.
     */
    public static void requestMaterialRecord(String tag, final int bookId, final int fromType, int appId, int serialNo, int palyType, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getMaterialRecord";

        // getMaterialRecordParams takes serialNo before appId, the reverse of their order in this
        // signature. palyType goes last in both.
        final HashMap<String, String> param = ParamBuilder.getMaterialRecordParams(bookId, fromType, serialNo, appId, palyType);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        deliverResponse(callback, response, param);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (handleRequestError(callback, error)) {
                            try {
                                requestMaterialRecord(tag, bookId, fromType, appId, serialNo, palyType, callback);
                            } catch (Exception e) {
                                AppLogger.logException(e);
                            }
                        }
                    }
                },
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    /**
     * 上传历史成绩
     */
    public static void requestScoreProducer(JSONObject clientIdList, JSONObject userAnswerList, String examineBookId, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        AppLogger.logApi("===============================================");
        String url = ServerConfig.getApiUrl() + "/data/scoreProducer";
        AppLogger.logApi("url== " + url);
        // clientIdList and userAnswerList are JSONObjects handed to getStudyResultParams with a
        // final false. How they become form strings is left to the builder. The full map is logged
        // before sending.
        HashMap<String, String> param = ParamBuilder.getStudyResultParams(clientIdList, userAnswerList, examineBookId, false);
        AppLogger.logVvp("【中考模拟】上传历史成绩 param=[" + param.toString() + "]");

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverScoreProducer(callback, param, response),
                error -> handleScoreProducerError(callback, error),
                param
        );

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverScoreProducer(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleScoreProducerError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 获取历史成绩
     */
    public static void requestScoreProvider(String type, String bookId, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getScoreProvider";
        // type and bookId go to getSeriesDetailParams with false. Both the URL and the finished
        // map are logged before the request is queued.
        HashMap<String, String> param = ParamBuilder.getSeriesDetailParams(type, bookId, false);
        AppLogger.logVvp("【中考模拟】获取历史成绩 url=[" + url + "]");
        AppLogger.logVvp("【中考模拟】获取历史成绩 param=[" + param.toString() + "]");

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverScoreProvider(callback, param, response),
                error -> handleScoreProviderError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverScoreProvider(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleScoreProviderError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestNewContentData(int type, int page, String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/courseExpandTemplate";
        // type and page go to getGroupLessonParams for /data/courseExpandTemplate.
        // requestNewContentSeriesData posts only type, via getCourseParams, to
        // /data/courseTemplate.
        HashMap<String, String> param = ParamBuilder.getGroupLessonParams(type, page);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverCourseExpandTemplate(callback, param, response),
                error -> handleCourseExpandError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverCourseExpandTemplate(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleCourseExpandError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestNewContentSeriesData(int type, String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/courseTemplate";
        HashMap<String, String> param = ParamBuilder.getCourseParams(type);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverCourseTemplate(callback, param, response),
                error -> handleCourseTemplateError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverCourseTemplate(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleCourseTemplateError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestLessonCategoryByGroup(final int seriesId, final int isPreview, final int hasIndex) throws UnsupportedEncodingException, JSONException {
        // seriesId, isPreview and hasIndex are ints passed unchanged to getLessonCateParams.
        // Calling toString on the String URL returns the same text.
        String url = ServerConfig.getApiUrl() + "/data/getLessonCategoryByGroup";
        AppLogger.logVvp("url==" + url.toString());
        return ZipDownloader.post(url, ParamBuilder.getLessonCateParams(seriesId, isPreview, hasIndex));
    }

    public static Single<Pair<String, Map<String, String>>> requestLessonCorrectStar(int lessonId) throws UnsupportedEncodingException, JSONException {
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getLessonCorrectStar", ParamBuilder.getLessonCorrectStarParams(lessonId));
    }

    /**
     * 获取分享链接
     */
    public static void requestShareUrl(boolean isCompany, int providerId, int userId, int type, int size, int status, String content, String remark, String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // getServiceOrderParams takes size last, after content and remark, although size is fifth
        // in this signature. The other values keep their relative order.
        String url = ServerConfig.getApiUrl() + "/data/getShareUrl";
        HashMap<String, String> param = ParamBuilder.getServiceOrderParams(isCompany, providerId, userId, type, status, content, remark, size);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverShareUrl(callback, param, response),
                error -> handleShareUrlError(callback, error),
                param
        );
        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverShareUrl(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleShareUrlError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestCanvasser(ApiCallback callback, String activateCode) throws UnsupportedEncodingException, JSONException {
        // activateCode is the only field, built by qrCodeParams. callback comes first in this
        // signature, unlike most methods here.
        String url = ServerConfig.getApiUrl() + "/data/getCanvasser";
        HashMap<String, String> param = ParamBuilder.qrCodeParams(activateCode);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverCanvasser(callback, param, response),
                error -> handleCanvasserError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);

    }

    private static void deliverCanvasser(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleCanvasserError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 获取激活信息和激活
     */

    @SuppressLint("CheckResult")
    public static void requestActivateSilently(String guid, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // Posts the same /data/active map as requestActivate, but through ZipDownloader and
        // without an ApiRequest or touchSession. Failures reach callback.onError directly, so
        // handleRequestError's AppLogger entry is not written for them. The Disposable is dropped,
        // as the CheckResult suppression allows.
        String url = ServerConfig.getApiUrl() + "/data/active";
        AppLogger.info("API getActivate", " ============================= ");
        AppLogger.info("API getActivate", " url== " + url);

        HashMap<String, String> param = ParamBuilder.getActivateParams(guid);
        AppLogger.info("API getActivate", "  ============================= ");

        ZipDownloader.post(url, param)
                .subscribe(p -> deliverActivateObservable(callback, p), callback::onError);
    }


    private static void deliverActivateObservable(ApiCallback callback, Pair<String, Map<String, String>> p) {
        callback.onResponse(p.first, p.second);
    }

    public static void requestActivate(String guid, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/active";
        AppLogger.info("activateParam", " ============================= ");
        AppLogger.info("url== ", url);

        HashMap<String, String> param = ParamBuilder.getActivateParams(guid);
        // The queued form of the activation. It has no tag and no re-send. A failure is logged and
        // reported once through handleRequestError.
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverActivate(callback, param, response),
                error -> handleActivateError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverActivate(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleActivateError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 发送直播数据
     */
    public static Single<Pair<String, Map<String, String>>> requestLiveTimeStat(int userId, int bookId, long beginTime, long endTime, int from, int liveType) throws UnsupportedEncodingException, JSONException {
        // beginTime and endTime are longs. getLiveStaticParams takes from before the two times,
        // the reverse of their places in this signature, and liveType stays last.
        String url = ServerConfig.getApiUrl() + "/data/liveTimeStat";
        Log.e("Live_API", "sendLiveData: " + url);
        return ZipDownloader.post(url, ParamBuilder.getLiveStaticParams(userId, bookId, from, beginTime, endTime, liveType));
    }

    public static void requestLiveBookInfo(boolean isWx, int type, String tag, String key, int size, String transaction, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getBookInfo";
        Log.e("Live", "getLiveBookInfo: " + url);

        // The map matches requestLiveBookInfoObservable (getPagedParams with a final true). It
        // differs from requestBookInfo only in that flag and the log tag, and transaction again
        // becomes the request tag.
        HashMap<String, String> param = ParamBuilder.getPagedParams(isWx, tag, key, size, type, true);
        ApiRequest request2 = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverLiveBookInfo(callback, param, response),
                error -> handleLiveBookInfoError(callback, error),
                param
        );
        if (!TextUtils.isEmpty(transaction)) request2.setTag(transaction);
        BaseApplication.instance.addRequest(request2);
    }

    private static void deliverLiveBookInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleLiveBookInfoError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * 获取直播信息
     */
    public static Single<Pair<String, Map<String, String>>> requestLiveInfo(int type, String tag, int comId, String transaction) throws UnsupportedEncodingException, JSONException {
        // Here transaction is a body field passed to getLiveInfoParams, not a request tag as in
        // the book-info calls.
        String url = ServerConfig.getApiUrl() + "/data/getLiveInfo";
        Log.e("Live_API", "getLiveInfo: " + url);

        return ZipDownloader.post(url, ParamBuilder.getLiveInfoParams(type, tag, comId, transaction));
    }

    public static void requestBookInfoWithRetry(int type, String tag, int isWx, String key, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getBookInfo";
        AppLogger.logApi("=================================");
        AppLogger.logApi("url== " + url);
        // Builds the map with getPagedParams and a leading false. It sets no request tag, and the
        // error lambda captures type, tag, isWx and key so that handleBookInfoByPageError can call
        // this method again.
        HashMap<String, String> param = ParamBuilder.getPagedParams(false, tag, key, isWx, type, false);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverBookInfoByPage(callback, param, response),
                error -> handleBookInfoByPageError(callback, type, tag, isWx, key, error),
                param
        );

        BaseApplication.instance.addRequest(request);

        touchSession();
    }

    private static void deliverBookInfoByPage(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBookInfoByPageError(ApiCallback callback, int type, String tag, int isWx, String key, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestBookInfoWithRetry(type, tag, isWx, key, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }


    public static Single<Pair<String, Map<String, String>>> requestBookInfoByPage(String tag, String key, int type, int isWx, int cityCode) throws UnsupportedEncodingException, JSONException {
        // Uses getPagedParamsWithFlag with a leading true and adds cityCode. It is the only
        // book-info variant here that sends a city code.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getBookInfo", ParamBuilder.getPagedParamsWithFlag(true, tag, key, type, isWx, false, cityCode));
    }

    public static void requestMoreBookInfo(HashMap<String, String> tagKeys, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getMoreBookInfo";
        AppLogger.info("API", "=========================");
        AppLogger.info("API", "url== " + url);

        // tagKeys is turned into the body by getBookKeyListParams. requestMoreBookInfoWithParams
        // posts to the same /data/getMoreBookInfo with an extra idMap through getBookKeysParams.
        HashMap<String, String> param = ParamBuilder.getBookKeyListParams(tagKeys);

        AppLogger.info("API", "=========================");


        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverMoreBookInfo(callback, param, response),
                error -> handleBookIdBySeriesError(callback, error),
                param
        );

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverMoreBookInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleBookIdBySeriesError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestMoreSeriesBookInfo(HashMap<String, String> tagKeys, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getMoreSeriesBookInfo";
        AppLogger.info("API", "=========================");
        AppLogger.info("API", "url== " + url);

        // Series counterpart of requestMoreBookInfo: getSeriesKeyListSimple takes one key map.
        // requestMoreSeriesBookInfoWithParams adds idMap through getSeriesKeyListParams.
        HashMap<String, String> param = ParamBuilder.getSeriesKeyListSimple(tagKeys);
        AppLogger.info("API", "=========================");

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverMoreSeries(callback, param, response),
                error -> handleMoreSeriesError(callback, error),
                param
        );

        BaseApplication.instance.addRequest(request);
    }

    public static void requestMoreBookInfoWithParams(HashMap<String, String> keys, HashMap<String, String> idMap, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getMoreBookInfo";

        // keys and idMap are both given to getBookKeysParams. There is no tag, and failures are
        // only reported.
        HashMap<String, String> param = ParamBuilder.getBookKeysParams(keys, idMap);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverMoreBookInfo2(callback, param, response),
                error -> handleMoreBookInfoError(callback, error),
                param
        );

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverMoreBookInfo2(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleMoreBookInfoError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestMoreSeriesBookInfoWithParams(HashMap<String, String> keys, HashMap<String, String> idMap, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getMoreSeriesBookInfo";

        // The series twin of requestMoreBookInfoWithParams, with the same two-map shape and the
        // same lack of tag and re-send.
        HashMap<String, String> param = ParamBuilder.getSeriesKeyListParams(keys, idMap);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverMoreSeriesBook(callback, param, response),
                error -> handleMoreSeriesBookError(callback, error),
                param
        );

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverMoreSeriesBook(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleMoreSeriesBookError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    private static void deliverMoreSeries(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleMoreSeriesError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    /**
     * Defined before the method it serves. It re-enters requestChangePwd with the original account
     * and both passwords, so accountType is worked out again from the account on every attempt.
     */
    private static void handleChangePwdSimpleError(ApiCallback callback, String tag, String account, String oldPassword, String newPassword, int appId, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestChangePwd(tag, account, oldPassword, newPassword, appId, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public static void requestChangePwd(String tag, String account, String oldPassword, String newPassword, int appId, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        // 102：邮箱  101：手机号  103：其他账号
        int accountType;
        // Email is tested before phone, so an account accepted by both checks is sent as 102. One
        // rejected by both falls through to 103.
        if (StringUtils.isValidEmail(account)) {
            accountType = 102;
        } else if (StringUtils.isValidPhone(account)) {
            accountType = 101;
        } else {
            accountType = 103;
        }

        String url = ServerConfig.getApiUrl() + "/data/changePwd";
        // The password form of getFirstLoginParams sends the old and new passwords, true as the
        // fourth argument, an empty authType and recommendCode, accountType in the seventh slot,
        // appId in the eighth, and an empty authCode last.
        HashMap<String, String> param = ParamBuilder.getFirstLoginParams(account, oldPassword, newPassword, true, "", "", accountType, appId, "");

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverChangePwdPhone(callback, param, response),
                error -> handleChangePwdSimpleError(callback, tag, account, oldPassword, newPassword, appId, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverChangePwdPhone(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    /**
     * Single form of /UserData/getAuthInfo with device params. requestAuthInfoByUrl is the queued
     * variant, with a tag and a re-send path.
     */
    public static Single<Pair<String, Map<String, String>>> requestAuthInfo() throws UnsupportedEncodingException, JSONException {
        AppLogger.logVvp(" get user auth info !");
        String url;
        url = ServerConfig.getApiUrl() + "/UserData/getAuthInfo";
        return ZipDownloader.post(url, ParamBuilder.getDeviceParams());
    }

    /**
     * Serves requestAuthInfoByUrl, which appears further down the class. A re-send keeps the same
     * tag.
     */
    private static void handleAuthInfoError(ApiCallback callback, String tag, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestAuthInfoByUrl(tag, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * Single counterpart of requestPageData. appId fills the slot that requestPageData names type,
     * and the map is logged at the same points.
     */
    public static Single<Pair<String, Map<String, String>>> requestPageDataObservable(String flag, int appId, int id, String serializerTypeKey) throws UnsupportedEncodingException, JSONException {
        AppLogger.logVvp("=============================");
        String url = ServerConfig.getApiUrl() + "/data/getPageData";
        AppLogger.logVvp("url== " + url);
        HashMap<String, String> param = ParamBuilder.getPageReadParams(flag, appId, id, serializerTypeKey);
        AppLogger.logVvp("=============================");
        return ZipDownloader.post(url, param);
    }

    public static void requestAuthInfoByUrl(String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url;
        url = ServerConfig.getApiUrl() + "/UserData/getAuthInfo";
        AppLogger.logVvp(" url== " + url);

        // Sends device params only. Unlike the Single variant above, it tags the request and
        // captures the tag for a re-send.
        HashMap<String, String> param = ParamBuilder.getDeviceParams();
        AppLogger.logVvp(" get user auth info !");
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverAuthInfo(callback, param, response),
                error -> handleAuthInfoError(callback, tag, error),
                param
        );
        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverAuthInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    /*********************************************************************************************
     * 购买相关代码
     ********************************************************************************************/
    public static Single<Pair<String, Map<String, String>>> requestVerifyUserWallet(final OrderInfo orderInfo) throws UnsupportedEncodingException, JSONException {
        // Uses getOrderParams, while requestPay builds from the same OrderInfo with
        // getOrderSubmitParams. The two endpoints therefore receive differently shaped bodies from
        // one order.
        String url = ServerConfig.getApiUrl() + "/data/verifyUserWallet";
        HashMap<String, String> param = ParamBuilder.getOrderParams(orderInfo);
        return ZipDownloader.post(url, param);
    }

    /**
     * Neither stat-config call takes arguments. This one posts getLessonParams(), and
     * requestStatAccessMethod below posts getCourseInfoParams().
     */
    public static Single<Pair<String, Map<String, String>>> requestStatConfig() throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getStatConfig";
        HashMap<String, String> param = ParamBuilder.getLessonParams();
        return ZipDownloader.post(url, param);
    }

    public static Single<Pair<String, Map<String, String>>> requestStatAccessMethod() throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getStatAccessMethod";
        HashMap<String, String> param = ParamBuilder.getCourseInfoParams();
        return ZipDownloader.post(url, param);
    }

    /**
     * itemData is a String prepared by the caller and wrapped by getItemDataParams without further
     * checks here.
     */
    public static Single<Pair<String, Map<String, String>>> requestAutoUserTag(final String itemData) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/autoUserTag";
        HashMap<String, String> param = ParamBuilder.getItemDataParams(itemData);
        return ZipDownloader.post(url, param);
    }

    public static Single<Pair<String, Map<String, String>>> requestTrainingStatObservable(int bookId, String hasGetScore, String comeId) throws UnsupportedEncodingException, JSONException {
        // Same URL and getTrainingParams map as requestTrainingStat, returned as a Single.
        // hasGetScore and comeId stay Strings throughout.
        String url = ServerConfig.getApiUrl() + "/data/getQypxUserTrainingStat";

        Log.d("#10926", " ==============================");
        Log.d("#10926", " 请求API  Url==" + url);

        return ZipDownloader.post(url, ParamBuilder.getTrainingParams(bookId, hasGetScore, comeId));
    }

    public static void requestTrainingStat(int bookId, String hasGetScore, String comeId, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getQypxUserTrainingStat";
        // There is no tag parameter. The re-send path captures bookId, hasGetScore and comeId, so
        // a repeat carries the same values.
        HashMap<String, String> param = ParamBuilder.getTrainingParams(bookId, hasGetScore, comeId);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverTrainingStat(callback, param, response),
                error -> handleTrainingStatError(callback, bookId, hasGetScore, comeId, error),
                param
        );

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverTrainingStat(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleTrainingStatError(ApiCallback callback, int bookId, String hasGetScore, String comeId, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestTrainingStat(bookId, hasGetScore, comeId, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public static Single<Pair<String, Map<String, String>>> requestCancelUser() throws UnsupportedEncodingException, JSONException {
        // Takes no arguments; the body is getUserStatusParams().
        String url = ServerConfig.getApiUrl() + "/data/cancelUser";
        return ZipDownloader.post(url, ParamBuilder.getUserStatusParams());
    }

    public static void requestSaveUserWord(boolean isCheck, String word, String note, String meaning, String userName, String email, String wordTitle, String remark, String tag, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        AppLogger.logApi("==================================");
        String url = ServerConfig.getApiUrl() + "/UserData/saveUserWord";
        AppLogger.logApi("url== " + url);
        // Eight fields go to getStudyRecordParams. remark is both a body field and, when
        // non-empty, the request tag.
        HashMap<String, String> param = ParamBuilder.getStudyRecordParams(isCheck, word, note, meaning, userName, email, wordTitle, remark);
        AppLogger.logApi("==================================");

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverUserWord(callback, param, response),
                error -> handleSaveUserWordError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(remark)) request.setTag(remark);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverUserWord(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSaveUserWordError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestUserWord(boolean isCheck, String word, String note, String meaning, String tag, final ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        AppLogger.logApi("==================================");
        // Logs through both AppLogger and the word-memory Logger. The map comes from
        // getReadProgressParams with isCheck, word, note and meaning, and tag becomes the request
        // tag.
        Logger.log("==================================");
        String url = ServerConfig.getApiUrl() + "/UserData/getUserWord";
        AppLogger.logApi("url== " + url);
        Logger.log("url== " + url);
        HashMap<String, String> param = ParamBuilder.getReadProgressParams(isCheck, word, note, meaning);
        AppLogger.logApi("==================================");
        Logger.log("==================================");

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverUserWordResult(callback, param, response),
                error -> handleUserWordError(callback, error),
                param
        );
        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverUserWordResult(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleUserWordError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestUserLearnList() throws UnsupportedEncodingException, JSONException {
        String url;
        // Takes no inputs and posts getClassListParams() to /data/userLearnList.
        url = ServerConfig.getApiUrl() + "/data/userLearnList";
        Log.d("#10926", "================================");
        Log.d("#10926", "<请求API> url==" + url);
        return ZipDownloader.post(url, ParamBuilder.getClassListParams());
    }

    /** The book a training is built on (its items and lessons); parsed by ResponseParser.parseBookInfo. */
    public static Single<Pair<String, Map<String, String>>> requestTrainingBookInfo(int bookId) throws UnsupportedEncodingException, JSONException {
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getBookInfo", ParamBuilder.getBookInfoParams(bookId));
    }

    /**
     * The caller supplies the full URL, and the ids and sign arrays are packed by
     * getMaterialSyncParams. This method declares no checked exceptions, unlike most Single
     * methods here.
     */
    public static Single<Pair<String, Map<String, String>>> requestObservableArrays(String url, JSONArray ids, JSONArray sign){
        return ZipDownloader.post(url, ParamBuilder.getMaterialSyncParams(ids, sign));
    }

    public static Single<Pair<String, Map<String, String>>> requestECDictBookId() throws UnsupportedEncodingException, JSONException {
        // Takes no inputs; the body comes from getNoticeParams().
        String url = ServerConfig.getApiUrl() + "/data/getECDictBookID";
        return ZipDownloader.post(url, ParamBuilder.getNoticeParams());
    }

    public static Single<Pair<String, Map<String, String>>> requestKindsCategory(String bid, String keyword) throws UnsupportedEncodingException, JSONException {
        // bid and keyword go to getChannelBooksParams under the /MicroLibData prefix.
        String url = ServerConfig.getApiUrl() + "/MicroLibData/getKindsCategory";
        return ZipDownloader.post(url, ParamBuilder.getChannelBooksParams(bid, keyword));
    }

    public static Single<Pair<String, Map<String, String>>> requestGroupCard(String pageSize, String pageNo, String orderBy, String keyword, String bookCategory, String readType) throws UnsupportedEncodingException, JSONException {
        // All six paging and filter values arrive as Strings, so callers format numbers themselves
        // before calling.
        String url = ServerConfig.getApiUrl() + "/MicroLibData/getGroupCard";
        return ZipDownloader.post(url, ParamBuilder.getGroupBookParams(pageSize, pageNo, orderBy, keyword, bookCategory, readType));
    }

    public static void requestGroupItem(String tag, ApiCallback callback, String groupId, int pageNumber, int pageSize, String keyword, String bookCategory, String readType) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/MicroLibData/getGroupItem";

        // pageNumber and pageSize are ints turned into Strings by concatenation, so 2 and 20
        // become "2" and "20". groupId and the three filters pass through as given.
        HashMap<String, String> param = ParamBuilder.getGroupSearchParams(groupId, pageNumber + "", pageSize + "", keyword, bookCategory, readType);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverGroupItem(callback, param, response),
                error -> handleGroupItemError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverGroupItem(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleGroupItemError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestMicroLibItem(String tag, ApiCallback callback, String itemId, String type, int index) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/MicroLibData/getItem";

        // itemId and type are Strings and index an int, all passed as they are to
        // getMicroLibItemParams.
        HashMap<String, String> param = ParamBuilder.getMicroLibItemParams(itemId, type, index);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverMicroLibItem(callback, param, response),
                error -> handleMicroLibItemError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverMicroLibItem(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleMicroLibItemError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestGetAppConfig() throws UnsupportedEncodingException, JSONException {
        AppLogger.info("API", "=========================");
        // Posts getAppConfigParams() to /userData/getUserGradeMst. The map is logged between the
        // two separator lines.
        String url = ServerConfig.getApiUrl() + "/userData/getUserGradeMst";
        AppLogger.info("API", "url== " + url);
        HashMap<String, String> param = ParamBuilder.getAppConfigParams();
        AppLogger.info("API", "=========================");
        return ZipDownloader.post(url, param);
    }
    /**
     * 获取VIP卡商品
     */
    public static Single<Pair<String, Map<String, String>>> requestGetVipCardGoods() throws UnsupportedEncodingException, JSONException {
        AppLogger.info("API", "=========================");
        // Takes no inputs; the body comes from getBookCacheParams().
        String url = ServerConfig.getApiUrl() + "/data/getVipCardGoods";
        AppLogger.info("API", "url== " + url);
        HashMap<String, String> param = ParamBuilder.getBookCacheParams();
        AppLogger.info("API", "=========================");
        return ZipDownloader.post(url, param);
    }

    /**
     * 免费激活
     */
    public static Single<Pair<String, Map<String, String>>> requestFreeActive(List<String> aIds) throws UnsupportedEncodingException, JSONException {
        AppLogger.info("API", "=========================");
        String url = ServerConfig.getApiUrl() + "/data/freeActive";
        AppLogger.info("API", "url== " + url);
        // The list of ids is given as is to getBookListParams. An empty list is not filtered out
        // here.
        HashMap<String, String> param = ParamBuilder.getBookListParams(aIds);
        AppLogger.info("API", "=========================");
        return ZipDownloader.post(url, param);
    }

    /**
     * 点赞
     */
    public static void requestSaveNewsLike(String tag, final int id, ApiCallback callback, int appId, int reqBizNo) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/saveNewsLikeCnt";
        // id, appId and reqBizNo go to getNewsActionParams. The request is tagged when tag is
        // non-empty and not re-sent on failure.
        HashMap<String, String> param = ParamBuilder.getNewsActionParams(id, appId, reqBizNo);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverNewsLikeCount(callback, param, response),
                error -> handleNewsLikeError(callback, error),
                param
        );
        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverNewsLikeCount(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleNewsLikeError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestRebateRecord(ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getRebateRecord";
        // The callback is the only input, so the body is getRebateRecordParams() alone, with no
        // tag.
        HashMap<String, String> param = ParamBuilder.getRebateRecordParams();
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverRebateRecord(callback, param, response),
                error -> handleRebateRecordError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverRebateRecord(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleRebateRecordError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestAppleCoin(int type, int count, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getAppleCoin";
        AppLogger.info("API", " ================================== ");
        AppLogger.info("API", " URL== " + url);
        // getAppleCoinParams takes count before type, the reverse of this signature.
        HashMap<String, String> param = ParamBuilder.getAppleCoinParams(count, type);
        AppLogger.info("API", " ================================== ");
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverAppleCoin(callback, param, response),
                error -> handleAppleCoinError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverAppleCoin(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleAppleCoinError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestRechargeCoin(ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getRechargeCoin";
        AppLogger.info("API", " ================================== ");
        AppLogger.info("API", " URL== " + url);
        // Takes no caller data; getRechargeCoinParams() is the whole body, and there is no tag or
        // re-send.
        HashMap<String, String> param = ParamBuilder.getRechargeCoinParams();
        AppLogger.info("API", " ================================== ");
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverRechargeCoin(callback, param, response),
                error -> handleRechargeCoinError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverRechargeCoin(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleRechargeCoinError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestGiveCoin(String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/UserData/giveCoin";
        // The body is getGiveCoinParams(), posted under the /UserData prefix. Failures are only
        // reported.
        HashMap<String, String> param = ParamBuilder.getGiveCoinParams();
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverGiveCoin(callback, param, response),
                error -> handleGiveCoinError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverGiveCoin(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleGiveCoinError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestConsumptionRecord(String tag, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/consumptionRecord";
        // Callback form of /data/consumptionRecord, with a re-send path that keeps the tag.
        // requestConsumptionRecordObservable below sends the same map.
        HashMap<String, String> param = ParamBuilder.getConsumptionRecordParams();
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverConsumptionRecord(callback, param, response),
                error -> handleConsumptionRecordError(callback, tag, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverConsumptionRecord(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleConsumptionRecordError(ApiCallback callback, String tag, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestConsumptionRecord(tag, callback);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public static Single<Pair<String, Map<String, String>>> requestConsumptionRecordObservable() throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/consumptionRecord";
        HashMap<String, String> param = ParamBuilder.getConsumptionRecordParams();
        // touchSession runs when this method is called, before any caller subscribes to the
        // returned Single.
        touchSession();
        return ZipDownloader.post(url, param);
    }

    public static Single<Pair<String, Map<String, String>>> requestJsonObservable(String url, JSONObject data, String type, String id, String name, String extra) {
        // The caller supplies the URL. data and the four strings are packed by getJsonObjectParams
        // with no ServerConfig prefix.
        return ZipDownloader.post(url, ParamBuilder.getJsonObjectParams(data, type, id, name, extra));
    }

    public static Single<Pair<String, Map<String, String>>> requestCardCollectList(int type) throws UnsupportedEncodingException, JSONException {
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getCardCollectList", ParamBuilder.getCardCollectListParams(type));
    }

    public static Single<Pair<String, Map<String, String>>> requestSaveCardCollect(int cardId, int bookId, int pageNo, int type, String content) throws UnsupportedEncodingException, JSONException {
        // Book-page form of the favourite: cardId, bookId, pageNo, type and content go through
        // getSaveCardCollectParams. The lesson overload below posts to the same URL.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/saveCardCollect", ParamBuilder.getSaveCardCollectParams(cardId, bookId, pageNo, type, content));
    }

    /** Saves a card shown in a lesson of a course (its group groupId) as a favourite; type is the authority type. */
    public static Single<Pair<String, Map<String, String>>> requestSaveCardCollect(int type, int courseId, int cardId, int groupId, int lessonId) throws UnsupportedEncodingException, JSONException {
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/saveCardCollect", ParamBuilder.getSaveLessonCardCollectParams(type, courseId, cardId, groupId, lessonId));
    }

    public static Single<Pair<String, Map<String, String>>> requestDelCardCollect(int cardId, int bookId) throws UnsupportedEncodingException, JSONException {
        // Deletes by cardId and bookId only, through getDelCardCollectParams.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/delCardCollect", ParamBuilder.getDelCardCollectParams(cardId, bookId));
    }

    public static Single<Pair<String, Map<String, String>>> requestCollectionCntList(int type) throws UnsupportedEncodingException, JSONException {
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getCollectionCntList", ParamBuilder.getCollectionCntListParams(type));
    }

    public static Single<Pair<String, Map<String, String>>> requestSaveBabyInfo(BabyInfo babyInfo) throws UnsupportedEncodingException, JSONException {
        // Sends the BabyInfo object through getPregnancyParams to the /BabyData prefix shared by
        // the next three calls.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/BabyData/saveBabyInfo", ParamBuilder.getPregnancyParams(babyInfo));
    }

    public static Single<Pair<String, Map<String, String>>> requestSaveBabyGrowthRecord(BabyRecord record, boolean isNew) throws UnsupportedEncodingException, JSONException {
        // isNew is passed to getBabyUpdateParams together with the record. The URL is the same
        // whichever value it has.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/BabyData/saveBabyGrowthRecord", ParamBuilder.getBabyUpdateParams(record, isNew));
    }

    public static Single<Pair<String, Map<String, String>>> requestDelBabyGrowthRecord(BabyRecord record) throws UnsupportedEncodingException, JSONException {
        // The record object alone is packed by getRecordParams for the delete.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/BabyData/delBabyGrowthRecord", ParamBuilder.getRecordParams(record));
    }

    public static Single<Pair<String, Map<String, String>>> requestBabyInfoAndGrowthRecord() throws UnsupportedEncodingException, JSONException {
        // Takes no inputs; it returns both the baby info and the growth records from one endpoint.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/BabyData/getBabyInfoAndGrowthRecord", ParamBuilder.getBabyInfoParams());
    }

    public static Single<Pair<String, Map<String, String>>> requestUserGradeAndCourse() throws UnsupportedEncodingException, JSONException {
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getUserGradeAndCourse", ParamBuilder.getUserGradeAndCourseParams());
    }

    public static void requestSessionById(String sessionId, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getSessionById";
        // getSessionParams is called with true, and there is no tag or re-send.
        HashMap<String, String> param = ParamBuilder.getSessionParams(sessionId, true);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSessionById(callback, param, response),
                error -> handleSessionByIdError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverSessionById(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSessionByIdError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestSessionUserList(String sessionId, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getSessionUserList";
        // getSessionRecordParams is called with true, the same pattern as requestSessionById.
        HashMap<String, String> param = ParamBuilder.getSessionRecordParams(sessionId, true);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSessionUserList(callback, param, response),
                error -> handleSessionUserListError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverSessionUserList(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSessionUserListError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestSignedList(String tag, int type, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getSignedList";
        // Only the int type is posted, via getSignedListParams. The request is tagged when tag is
        // non-empty.
        HashMap<String, String> param = ParamBuilder.getSignedListParams(type);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSignedList(callback, param, response),
                error -> handleSignedListError(callback, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
    }

    private static void deliverSignedList(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSignedListError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestComment(String tag, ApiCallback callback, int bookId) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getComment";
        Log.i("\u8bc4\u5206Dialog", "(\u83b7\u53d6\u8bc4\u5206\u8bc4\u8bba\u4fe1\u606f)getComment_API= " + url);
        // bookId is the only field, built by getCommentScoreParams. A re-send keeps the same tag
        // and bookId.
        HashMap<String, String> param = ParamBuilder.getCommentScoreParams(bookId);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverComment(callback, param, response),
                error -> handleCommentError(callback, tag, bookId, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverComment(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleCommentError(ApiCallback callback, String tag, int bookId, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestComment(tag, callback, bookId);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public static void requestSaveComment(String tag, ApiCallback callback, int bookId, int score) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/saveComment";
        Log.i("\u8bc4\u5206Dialog", "(\u4fdd\u5b58\u8bc4\u5206\u4fe1\u606f)getComment_API= " + url);
        // bookId and score go through saveScoreParams. A re-send posts the same score again, not a
        // new one.
        HashMap<String, String> param = ParamBuilder.saveScoreParams(bookId, score);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverSaveComment(callback, param, response),
                error -> handleSaveCommentError(callback, tag, bookId, score, error),
                param
        );

        if (!TextUtils.isEmpty(tag)) request.setTag(tag);

        BaseApplication.instance.addRequest(request);
        touchSession();
    }

    private static void deliverSaveComment(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleSaveCommentError(ApiCallback callback, String tag, int bookId, int score, VolleyError error) {
        if (handleRequestError(callback, error)) {
            try {
                requestSaveComment(tag, callback, bookId, score);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public static void requestCompanyInfo(ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getCompanyInfo";
        // Takes no inputs besides the callback. getCompanyInfoParams() is the body, and there is
        // no tag.
        HashMap<String, String> param = ParamBuilder.getCompanyInfoParams();
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverCompanyInfo(callback, param, response),
                error -> handleCompanyInfoError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverCompanyInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleCompanyInfoError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static void requestUpdatedMediaBook(int type, String key, int size, String order, long updateTime, ApiCallback callback) {
        // Like requestBookInfoById, it catches any exception from building or queueing and only
        // logs it through handleThrowable, so the callback hears nothing in that case. updateTime
        // is a long passed with type, key, size and order to getUpdatedMediaBookParams.
        try {
            AppLogger.logApi("==================================");
            String url = ServerConfig.getApiUrl() + "/data/getUpdatedMediaBook";
            AppLogger.logApi("url==" + url);
            HashMap<String, String> param = ParamBuilder.getUpdatedMediaBookParams(type, key, size, order, updateTime);
            AppLogger.logApi("==================================");
            ApiRequest request = new ApiRequest(
                    Request.Method.POST,
                    url,
                    response -> deliverUpdatedMediaBook(callback, param, response),
                    error -> handleUpdatedMediaBookError(callback, error),
                    param
            );
            BaseApplication.instance.addRequest(request);
        } catch (Exception e) {
            handleThrowable(e);
        }
    }

    private static void deliverUpdatedMediaBook(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleUpdatedMediaBookError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestTeachClassList(String classId) throws UnsupportedEncodingException, JSONException {
        // classId is the only input, packed by getTeachClassListParams.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/teachClassList", ParamBuilder.getTeachClassListParams(classId));
    }

    public static Single<Pair<String, Map<String, String>>> requestViewerFont() throws UnsupportedEncodingException, JSONException {
        // Takes no inputs; the body comes from getViewerFontParams().
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getViewerFont", ParamBuilder.getViewerFontParams());
    }

    public static Single<Pair<String, Map<String, String>>> requestUserAssignmentBp(List<AssignmentItem> list) throws UnsupportedEncodingException, JSONException {
        // The list of AssignmentItem objects is serialised by getAssignmentParams. Nothing is
        // checked here before posting.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/userAssignmentBp", ParamBuilder.getAssignmentParams(list));
    }

    public static void requestUEInfoBySubId(String subId, String ueId, ApiCallback callback) throws UnsupportedEncodingException, JSONException {
        String url = ServerConfig.getApiUrl() + "/data/getUEInfoBySubId";
        // getUEInfoParams is called with subId, ueId and true. There is no tag or re-send.
        HashMap<String, String> param = ParamBuilder.getUEInfoParams(subId, ueId, true);
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                url,
                response -> deliverUEInfo(callback, param, response),
                error -> handleUEInfoError(callback, error),
                param
        );
        BaseApplication.instance.addRequest(request);
    }

    private static void deliverUEInfo(ApiCallback callback, HashMap<String, String> param, String response) {
        deliverResponse(callback, response, param);
    }

    private static void handleUEInfoError(ApiCallback callback, VolleyError error) {
        handleRequestError(callback, error);
    }

    public static Single<Pair<String, Map<String, String>>> requestJoinGrade(String gradeCode, String userName, String phone, String remark) throws UnsupportedEncodingException, JSONException {
        // The four Strings go to getJoinGradeParams in signature order.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/joinGrade", ParamBuilder.getJoinGradeParams(gradeCode, userName, phone, remark));
    }

    public static Single<Pair<String, Map<String, String>>> requestEnterpriseByUser() throws UnsupportedEncodingException, JSONException {
        // Passes null to getEnterpriseParams, so the builder decides what an absent argument
        // means.
        return ZipDownloader.post(ServerConfig.getApiUrl() + "/data/getEnterpriseByUser", ParamBuilder.getEnterpriseParams(null));
    }

    public static Single<String> requestString(String url) {
        // Fetches url through ZipDownloader.getString with null as the second argument. The Single
        // emits a bare String rather than the Pair that the other methods return.
        return ZipDownloader.getString(url, null);
    }

    /**
     * The single point where ApiRequest replies reach the callback: the raw response text goes
     * first and the param map that was posted goes second. callback is not null-checked here,
     * unlike in handleRequestError, so a non-null callback is needed for successful replies.
     */
    private static void deliverResponse(ApiCallback callback, String response, HashMap<String, String> param) {
        callback.onResponse(response, param);
    }

    /**
     * 返回 true 表示调用方需要重新请求
     */
    private static boolean handleRequestError(ApiCallback callback, VolleyError error) {
        // Writes the error to AppLogger first, a null error included, so every failure routed here
        // is logged whether or not a callback exists. Checked exceptions thrown by onError are
        // printed and swallowed.
        AppLogger.logException(error);

        // The two branches differ only in what reaches onError: the VolleyError, or null. A null
        // callback skips notification in either case, and both branches return false.
        if (error != null) {
            if (callback != null) {
                try {
                    callback.onError(error);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        } else {
            if (callback != null) {
                try {
                    callback.onError(null);
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    private static void touchSession() {
    }

    /**
     * Logs through AppLogger and returns false in every case. requestBookInfoById and
     * requestUpdatedMediaBook call it and ignore the result.
     */
    public static boolean handleThrowable(Throwable throwable) {
        AppLogger.logException(throwable);
        return false;
    }

    /**
     * Same body as handleThrowable: it logs the throwable and returns false.
     */
    public static boolean handleSslCertError(Throwable throwable) {
        AppLogger.logException(throwable);
        return false;
    }

    /**
     * 0：无网络  1：移动网络  2：WiFi
     */
    public static int getNetworkType() {
        // Looks up the service by the string "connectivity", the value of
        // Context.CONNECTIVITY_SERVICE. A null manager makes the result 0 before any version
        // check.
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.instance.getSystemService("connectivity");
        if (manager == null) {
            return 0;
        }
        // On API 23 and above, the capabilities of the active network decide. Null capabilities,
        // or no NET_CAPABILITY_INTERNET, give 0. With internet capability, a Wi-Fi transport gives
        // 2 and any other transport gives 1.
        if (Build.VERSION.SDK_INT >= 23) {
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return 2;
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                return 1;
            }
            return 0;
        }
        // Below API 23, the deprecated NetworkInfo type decides. TYPE_WIFI gives 2, TYPE_MOBILE
        // gives 1, and any other type or no active network gives 0.
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return 0;
        }
        int type = activeNetworkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        if (type == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        return 0;
    }

    public static boolean isMobileDataWarningNeeded() {
        // True only when the stored mobile-network preference equals 2 and getNetworkType reports
        // 1. On Wi-Fi or with no network the result is false, whatever the preference.
        return AppPreferences.getMobileNetworkState() == 2 && isMobileNetwork();
    }

    public static boolean checkMobileDataWarning() {
        // Delegates with forceShow false, so the alert broadcast, if sent, is not forced.
        return checkMobileDataWarningAndNotify(false);
    }

    public static boolean checkMobileDataWarningAndNotify(boolean forceShow) {
        // Sends the no-Wi-Fi alert broadcast only when a warning is needed, passes forceShow
        // through, and returns whether the warning applied. Each call queries connectivity again,
        // so the answer reflects the moment of the call.
        boolean needed = isMobileDataWarningNeeded();
        if (needed) {
            BroadcastSender.sendNoWifiAlert(forceShow);
        }
        return needed;
    }

    public static boolean isNetworkConnected() {
        // Any type other than 0 counts as connected. Like the two helpers below, it calls
        // getNetworkType afresh and keeps no cached state.
        return getNetworkType() != 0;
    }

    private static boolean isMobileNetwork() {
        return getNetworkType() == 1;
    }

    public static boolean isWifiNetwork() {
        return getNetworkType() == 2;
    }
}
