package app.parse;

import android.text.TextUtils;
import android.util.Pair;

import bookmanager.AppInfoDao;
import bookmanager.BookDao;
import app.bookmanager.BuyRecordDao;
import bookmanager.IntroDao;

import app.bookmeta.AdItem;
import app.bookmeta.AdRule;
import app.bookmeta.Book;
import app.bookmeta.BookDetail;
import app.bookmeta.CustomField;
import app.bookmeta.IntPair2;
import app.bookmeta.IntRange;
import app.bookmeta.Member;
import app.bookmeta.PeriodGoods;
import app.bookmeta.RelBookAd;
import app.bookmeta.Series;
import app.bookmeta.SeriesRef;

import app.bookview.TypeChecks;
import app.util.BroadcastSender;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.course.datasource.local.LessonCate;
import com.bravano.vvportal.database.ADDatabase;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.BookBuySetting;
import com.bravano.vvportal.datasource.bean.CmnItem;

import app.database.dao.RelBookAdDao;
import device.DeviceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import json.GsonUtil;

import lessons.Chapter;
import lessons.Lesson;
import lessons.LessonMedia;

import app.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.flow.PayHelper;
import progress.ProgressDao;
import reader.BookRangeDao;
import reader.ReaderRecordDao;

import session.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import app.db.DatabaseTasks;
import track.BookTrackUtil;
import app.worker.BookLauncher;

/**
 * 本类封装了将服务器返回的json文本，转换成要使用的对象
 */
public final class ResponseParser {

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
            sb.append(b.bookId);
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
                            ? (List) GsonUtil.fromJson(buySettingArray.toString(), GsonUtil.getListType(BookBuySetting.class))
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
                    setSeriesBuyStatus(book, hasSeries);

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
                        book.microLibBookExtend = parseBookTrial(extendObject, book.bookId, null, bookKind);

                        int playRuleType = extendObject.optInt("play_rule_type");
                        book.bookExpand = new IntRange(bookKind, book.bookId, playRuleType);
                        BookRangeDao.getInstance().saveRange(readerSession, book.bookExpand);

                        String customFieldValue = extendObject.optString("book_custom_field_value");
                        // The server may send the literal text "null", so it is excluded before
                        // parsing. Any other text that is not a JSON object throws and aborts the
                        // whole detail parse.
                        if (!TextUtils.isEmpty(customFieldValue) && !customFieldValue.equals("null")) {
                            JSONObject jsonObjectCustom = new JSONObject(customFieldValue);
                            // Each custom field takes the value stored under its own key. A
                            // missing key gives "".
                            for (CustomField customField : customList) {
                                String value = jsonObjectCustom.optString(customField.key);
                                customField.value = value;
                            }
                        }

                        //广告
                        saveAdvertisements(extendObject, book.bookId, book.seriesId);
                    }

                    LessonMedia lessonMedia = parseLessonResource(session, readerSession, book, bookJsonObject);

                    // Only types 4 and 22 get page bounds, which are read from the local launcher
                    // data rather than from the response.
                    if (TypeChecks.isType4OrType22(book.type)) {
                        IntPair2 pageSize = BookLauncher.getInstance().getBookPageSize(readerSession, book.bookId);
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

                    IntroDao.getInstance().saveIntro(session, book.bookId, book.intro, introduce2);

                    book.previousMaterial = BookTrackUtil.getPreviousMaterial(book.bookId);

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
                    cates = (List) GsonUtil.fromJson(cateArray.toString(), GsonUtil.getListType(LessonCate.class));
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
                ret = parseAuthBookList(session, readerSession, bookArray);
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

    private static LessonMedia parseLessonResource(AppSession session, ReaderSession readerSession, Book book, JSONObject seriesJsonObject) throws JSONException {

        // Lesson media is built only for type 22. Every other type returns null, which BookDetail
        // then carries as its lesson media.
        if (TypeChecks.isType22(book.type)) {
            long contentTimeStamp = -1;
            long buyTime = ReaderRecordDao.getInstance().getLastReadTime(readerSession, book.bookId);

            // The flag is true when there is no last-read time, or when the book expires after
            // that time. When it is true, cached pages are cleared before the lessons are parsed,
            // and the flag is passed on to parseLessonMedia.
            boolean flag = buyTime <= 0 || book.expiryTime > buyTime;

            if (flag) {
                ProgressDao.getInstance().clearPages(readerSession, book.bookId);
            }

            return parseLessonMedia(session, readerSession, book.bookId, book.type, flag, seriesJsonObject, contentTimeStamp, book.lessonMode, "", book.lessonList, book.seriesId);
        }
        return null;
    }

    private static void parseLessons(final int bookId, final JSONArray lessonArray, final List<Lesson> lessonMediaList, final String source) throws JSONException {

        if (lessonArray != null) {
            final int lessonSize = lessonArray.length();

            if (lessonSize > 0) {
                for (int i = 0; i < lessonSize; i++) {
                    JSONObject lessonJsonObject = lessonArray.getJSONObject(i);
                    // A missing "lesson_id" or "id" defaults to -1.
                    int lessonId = lessonJsonObject.optInt("lesson_id", -1);
                    int sId = lessonJsonObject.optInt("id", -1);
                    Lesson lesson = buildLesson(bookId, lessonMediaList, lessonJsonObject, lessonId, null, i, i, true, true, source, sId, "");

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
            webUrlList = parseWebItems(session, webJsonArray);
        } else {
            webUrlList = parseWebItems(session, bookJsonArray);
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
        Pair<Boolean, Set<Integer>> purchaseFlagPair = PayHelper.aggregateItemFlags(periodGoods);
        boolean isPeriodBought = purchaseFlagPair.first;
        Set<Integer> periodAuthorizedBookIds = purchaseFlagPair.second;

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
        series.authorizedSet = periodAuthorizedBookIds;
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
            BookDao.getInstance().saveBook(appSession, readerSession, bookDetail.book);

            //如果有媒体信息 则看此媒体是否有购买记录
            if (bookDetail.book != null && bookDetail.book.cover != null) {
                int state = BuyRecordDao.getInstance().queryPurchaseState(appSession, bookDetail.book.cover.id);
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

    private static void parseCategories(final int bookId, final ArrayList<Chapter> chapterList, final JSONArray catalogArray, final JSONObject lessonObjects, final List<Lesson> lessonMediaList, final String source) throws JSONException {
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
                            chapterList.add(new Chapter(bookId, pid, id, name, level, catalogNo, 1, -1, -1, null, false, categoryType, categoryCover, nameDisplay, showStatus, startTime));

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

                                        Lesson lesson = buildLesson(bookId, lessonMediaList, lessonItem, lid, calendar, lessonNum, folderNo, true, false, source, id, categoryCover);

                                        if (lesson == null) {
                                            catalogNo--;
                                            lessonNum--;
                                        } else {
                                            int chapterId;
                                            int chapterLevel;
                                            int parentId;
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
                                            chapterList.add(lesson.chapter = new Chapter(bookId, parentId, chapterId, name, chapterLevel, catalogNo, 2, lid, lessonNum, lesson, false, categoryCover, nameDisplay, showStatus, startTime));
                                        }
                                    }
                                }
                            }
                        } else {
                            // A plain category takes the current lesson count, not -1, so it
                            // records how many lessons came before it.
                            Chapter chapter = new Chapter(bookId, pid, id, name, level, catalogNo, 1, -1, lessonNum, null, false, categoryType, categoryCover, nameDisplay, showStatus, startTime);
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
                    if (TypeChecks.isWebType(series.seriesType)) {
                        JSONArray webArray = jsonObject.optJSONArray("web");
                        webList = webArray != null ? parseWebItems(session, webArray) : parseWebItems(session, bookArray);
                    } else {
                        webList = new ArrayList<>();
                    }
                    series.webUrlList = webList;
                    series.bookList = parseRelevantList(session, readerSession, bookArray);
                    processSeriesBooks(series);
                    // The series is stored only after its book and web lists are replaced with the
                    // ones from the top-level arrays and processed.
                    result = new SeriesRef(series, 0, series.extraInfo, status);
                    if (refresh) {
                        //更新图书列表
                        BroadcastSender.sendUpdateItemList();
                    }
                    BuyRecordDao.getInstance().refreshPurchaseState(session, series.id, series);
                    BookDao.getInstance().saveSeries(session, series, false);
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
}
