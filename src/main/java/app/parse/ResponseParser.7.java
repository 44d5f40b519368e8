package app.parse;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.datasource.bean.BookInfo;

import app.log.AppLogger;
import app.util.BroadcastSender;
import app.util.StringUtils2;
import app.bookmanager.AppDao;
import app.bookmanager.BuyRecordDao;
import app.bookmanager.DataManager;
import app.bookview.AppTypes;
import app.bookview.TypeChecks;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.prefs.AppPreferences;
import app.user.UserStore;
import app.data.HistoryEntry;
import app.bookmeta.Book;
import app.bookmeta.BookMenuItem;
import app.bookmeta.ContentItem;
import app.bookmeta.ExpandInfo;
import app.bookmeta.Member;
import app.bookmeta.RelevantResult;
import app.bookmeta.Series;
import app.bookmeta.SeriesRef;
import app.bookmeta.ResourceInfo;
import menu.LessonItem;
import menu.MenuNode;
import coursecard.LessonStar;
import statistic.StatisticRecord;
import cache.CacheManager;
import expand.ExpandCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {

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
        ReaderSession readerSession = ReaderDatabase.getInstance().open();
        AppSession appSession = AppDatabase.getInstance().open();
        try {
            String responseBody = decryptResponse(cachedResponse.second, cachedResponse.first);
            SeriesRef ref = loadSeriesDetail(appSession, readerSession, responseBody, false);
            // The series is saved only when the detail parse produced one. The ref is returned
            // either way.
            if (ref.series != null) AppDao.getInstance().saveSeries(appSession, ref.series, false, true);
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
            AppDao.getInstance().saveBooks(appSession, readerSession, books);
            appSession.beginTransaction();
            try {
                for (ContentItem b : books) {
                    BuyRecordDao.getInstance().saveItem(appSession, b.itemId, b);
                }
                appSession.setTransactionSuccessful();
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
        if (LessonItem.isHiddenType(type)) {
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
            if (LessonItem.isTsZipEncrypted(encrypt_type)) {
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
            DataManager.getInstance().markSyncTime(appSession, 9);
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
            AppDao.getInstance().saveServices(appSession, serviceList, type);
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
                Member member = parseMember(userJson, System.currentTimeMillis());
                Log.i("首次登录", "保存本地数据 ");
                // In login mode 2 the member is only held in memory on the application and not
                // saved to the user store.
                if (BaseApplication.instance.loginMode == 2) {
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
            AppPreferences.setAppType(AppTypes.resolve(appType, pageShowType));
        }
        return status;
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
        onAccountActionSuccess(appSession);
        return new ApiResult(status);
    }

    /**
     * Lessons that already exist are tagged with the category in place. Otherwise they are parsed
     * from the "column" array.
     */
    private static List<LessonItem> resolveColumnLessons(int courseId, int categoryId, JSONObject object,
                                                         List<LessonItem> lessons) throws JSONException {
        if (lessons != null && !lessons.isEmpty()) {
            LessonItem.applyCategory(lessons, categoryId, false);
        } else {
            lessons = parseColumnLessons(object.optJSONArray("column"), courseId, categoryId);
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
            DataManager.getInstance().markSyncTime(appSession, 5);
            JSONArray records = responseJson.optJSONArray("record");
            if (records != null) {
                Log.e("Bug追踪", "  <parseBuyList>  BB  catgoryId== -1");
                Log.e("Bug判断", "  <parseBuyList>  BB  userId== " + userId);
                // A category of -1 marks the list without a category; parseBuyListInCategory
                // passes a real category instead.
                saveBuyRecords(appSession, records, userId, -1);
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
        ExpandInfo expandInfo = parseExpand(object.optJSONObject("expand"));
        ExpandCache.getInstance().put(readerSession, expandInfo);
        ArrayList<LessonItem> relationLessons = new ArrayList<>();
        parseRelationLessons(courseId, menuNodes, relation, details, relationLessons, label);
        ArrayList<LessonItem> otherLessons = new ArrayList<>();
        parseLessonArray(courseId, lessonArray, otherLessons, label);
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
            BroadcastSender.send(new Intent("book_invalid"));
        }
        return status;
    }

    public static int parseBuyListInCategory(AppSession appSession, String responseText, int userId, int categoryId)
            throws JSONException {
        JSONObject responseJson = parseJsonObject(responseText);
        int status = checkStatus(responseJson, appSession);
        if (status == 1) {
            if (AppPreferences.getBuyListVersion() != 2) {
                AppPreferences.setBuyListVersion(2);
            }
            DataManager.getInstance().markSyncTime(appSession, 5);
            JSONArray records = responseJson.optJSONArray("record");
            if (records != null) {
                Log.e("Bug追踪", "  <parseBuyList>  AA");
                Log.e("Bug判断", "  <parseBuyList>  AA  userId== " + userId);
                saveBuyRecords(appSession, records, userId, categoryId);
            }
        }
        return status;
    }
}
