package app.parse;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

import app.bookmanager.BabyInfoDao;
import app.bookmanager.BuyRecordDao;
import app.bookmanager.GrowthRecordDao;
import app.bookmanager.SendUserTagDao;
import app.bookmeta.Book;
import app.bookmeta.BookMenuItem;
import app.bookmeta.Member;
import app.bookmeta.PeriodGoods;
import app.bookview.CacheFileUtils;
import app.bookview.TypeChecks;
import app.db.DatabaseTasks;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderSession;
import app.prefs.AppFlags;
import app.prefs.AppPreferences;
import app.worker.ThirdPartyLogin;
import baby.BabyInfo;
import baby.BabyRecord;
import content.GroupItem;
import content.GroupRecord;
import content.StringListItem;
import content.StyleInfo;
import course.CourseCardGroup;
import course.CourseCardItem;
import course.FavCardItem;
import events.EventDispatcher;
import lesson.LessonItem;
import lesson.MenuNode;
import notice.ConfigChangedEvent;
import pay.flow.PayHelper;
import search.SearchResult;
import status.StatusResult;
import store.BookDataStore;
import store.ColumnStore;
import store.SectionStore;
import template.TemplateConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Turns raw server JSON into book, baby, user, learning record and search result
 * objects, and saves them.
 */
public final class ResponseParser {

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
                EventDispatcher.getDefault().post(new ConfigChangedEvent());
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
        return bos.toString();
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
        BookDataStore.getInstance().deleteMenuNodes(session, bookId);
        if (!menuList.isEmpty()) {
            BookDataStore.getInstance().insertMenuNodes(session, menuList);
        }
        ColumnStore.saveColumns(session, bookId, moduleList, sectionItemList);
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
            user.account = user.phone;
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
            groupList = parseBookItems(resultArray, 0, courseType, searchIdentifier, true, null, 0);
        }
        return new SearchResult(isSuccess, groupList, maxPage);
    }

    private static void saveCurrentUser(Member user) {
        if (user != null) {
            BaseApplication.instance.setCurrentUser(user);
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
            if (item.purchaseState == Integer.MIN_VALUE) {
                // 计算各个商品购买状态
                BuyRecordDao.getInstance().loadPurchaseRecords(session, item);
                PayHelper.refreshItemFlags(item);
            }
        }

        int isloos = bookObject.optInt("column_is_over", 0);
        List<LessonItem> column = parseColumnLessons(bookObject.optJSONArray("column"), bookId, type);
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
        Pair<Boolean, Set<Integer>> book_limit = PayHelper.aggregateItemFlags(itemList);

        boolean isBuy = book_limit.first;
        if (buyItem != null) {
            charge = buyItem.charge;
        }
        price = (buyItem == null) ? price : buyItem.realPrice;
        price_origin = (buyItem == null) ? price_origin : buyItem.basePrice;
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
        book.authorizedLessons = book_limit.second;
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
}
