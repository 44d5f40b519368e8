package app.parse;
import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.card.CourseCardGroup;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.CompanyInfoBean;
import com.bravano.vvportal.dict.main.data.DatabaseDictMain;
import com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset;
import com.bravano.vvportal.recharge.RechargeCoin;

import app.worker.BookItemLoader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.bookmanager.AppDao;
import app.bookmanager.BuyRecordDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderSession;
import app.bookview.TypeChecks;

import app.bookmeta.Book;
import app.bookmeta.ShelfItem;
import app.bookmeta.OrderInfo;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Purchase;
import app.bookmeta.Series;
import app.bookmeta.ContentItem;

import app.store.BookExtendDao;
import app.util.BroadcastSender;
import app.coursedb.CourseDao;
import app.dao.TimeOffsetDao;
import app.lesson.Course;
import app.lesson.LessonItem;
import app.lesson.MenuNode;
import app.log.AppLogger;
import app.order.EntitlementRecord;
import pay.flow.PayHelper;
import app.prefs.AppPreferences;
import app.response.StatusResult;
import app.model4.ErrorResponse;
import app.db.DatabaseTasks;

/**
 * Static helpers that turn server JSON responses into model objects and persist them. Most entry
 * points follow decryptResponse, parseJsonObject, then a status check, and treat status 1 as
 * success.
 */
public final class ResponseParser {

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
        CompanyInfoBean companyInfo = application.companyInfo;
        // The -1, 99, 1 and null arguments fill parsePaymentOrder's positional slots for a coin
        // recharge. The companyInfo fields and getLoginUser() are dereferenced, so both must be
        // non-null here.
        return parsePaymentOrder(session, method, -1, coinCode, 99, companyInfo.companyId,
                companyInfo.companyIdentifier, application.getLoginUser().userId, null, null, null, null, null, -1,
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
        int userId = BaseApplication.instance.getLoginUser().userId;
        ContentItem content = entry.category;
        long suc = DatabaseTasks.insertItem(session, userId, content.id, type,
                content.pageCount, content.isbn, content.title, null, false);
        // Any value other than -66666, including a failed insert, returns without queueing.
        if (suc != -66666L)
            return;

        if (TypeChecks.isType1(type)) {
            type1Ids.put(String.valueOf(entry.category.id), String.valueOf(entry.category.title));
            // The "Names" maps actually receive the isbn, not a name. Both maps share the same id
            // key, and flushCodeRequests sends them as a pair.
            type1Names.put(String.valueOf(entry.category.id), String.valueOf(entry.category.isbn));

        } else if (TypeChecks.isType2(type)) {
            type2Ids.put(String.valueOf(entry.category.id), String.valueOf(entry.category.title));
            type2Names.put(String.valueOf(entry.category.id), String.valueOf(entry.category.isbn));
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
                BuyRecordDao.getInstance().savePeriodGoodsList(session, bookObj.periodGoods, bookObj);
                applySeriesPurchase(book, bookObj);
                AppDao.getInstance().saveBook(session, reader, bookObj);
                result = bookObj;
            }
        } else if (type == 2) {
            JSONObject series = data.optJSONObject("series");
            if (series != null) {
                Series s = parseSeries(session, reader, series);
                result = s;
                // parseSeries is assumed to return non-null; result.periodGoods would throw
                // otherwise.
                BuyRecordDao.getInstance().savePeriodGoodsList(session, result.periodGoods, result);
                AppDao.getInstance().saveSeriesDetailsOnly(session, s, false);
                // Keywords are resolved after the details are saved and before the full series
                // save. Only a successful saveSeries queues the series for upload.
                resolveKeywords(s);
                if (AppDao.getInstance().saveSeries(session, s, false)) {
                    type1Ids.put(String.valueOf(result.id), String.valueOf(result.title));
                    type1Names.put(String.valueOf(result.id), String.valueOf(result.isbn));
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
                ApiRequests.requestActivateSilently(codeStringBuilder.toString(), new ApiCallback() {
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
                                PayHelper.syncBookPurchase(BaseApplication.instance.getLoginUser().userId);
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
        if (getResultCode(root) == 1) {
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
        if (flag && item_buy_company_id != BaseApplication.instance.companyInfo.companyId)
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
            items = mergeColumns(bookId, bookType, obj, lessonItems);
        }else if(isType10){
          JSONObject courseJsonObj =  obj.optJSONObject("course");
            if(courseJsonObj!=null){
                String topCoverUrl = courseJsonObj.optString("view_url");
                items = parseColumnPair(reader, bookId, courseJsonObj, courseJsonObj.optJSONArray("exam_info"), topCoverUrl, menuNodes).get(0);
                // For type 10, archived is remapped to a level index within the parsed items.
                archived = findLevelIndex(archived, items);
            }
        }else{
            // parse lesson、exercise item
            items = parseLessons(bookId, bookType, obj, menuNodes);
        }

        Course course = new Course(bookId, bookType, bookName, bookAuthor, bookCover, "", buyTime, archived, (items == null) ? 0 : items.size(), 0L, null, null, 0, 0, null, null);

        openFavoriteIfNeeded(session, reader, bookId, fromBookStand, menuNodes, items, course);
        // The returned course is reloaded from the store, not the local Course object built above.
        // The third argument is false only for type 10.
        return CourseDao.getInstance().loadCourse(reader, bookId, bookType, !isType10, false, instanceId);
    }

}
