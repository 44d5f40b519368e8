package app.parse;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import com.domainname.ajvCPO3.R;
import com.google.gson.Gson;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.CmnItem;
import com.bravano.vvportal.record.RecordDatabase;
import com.bravano.vvportal.training.datasource.BookInfoResp;
import com.bravano.vvportal.training.datasource.TeachClassBean;
import com.bravano.vvportal.vip.VipStateEvent;

import app.gson.GsonUtil;
import app.worker.BookItemLoader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bookmanager.AppDao;
import app.bookmanager.BuyRecordDao;
import app.bookmanager.PointRecordDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.AppSession;
import app.model2.ReaderSession;

import app.bookview.TypeChecks;
import app.bookview.QrCodeHelper;

import app.bookmeta.BookExtend;
import app.bookmeta.CategoryNode;
import app.bookmeta.ItemKey;
import app.bookmeta.ShelfItem;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Purchase;
import app.bookmeta.ContentItem;

import app.util.BroadcastSender;
import app.device.DeviceUtil;
import app.bitmap.BitmapItem;
import app.favorite.FavCardItem;
import app.lesson.LessonItem;
import app.lesson.MenuNode;
import app.log.AppLogger;
import app.multimedia.playlist.MenuTreeUtils;
import pay.flow.PayHelper;
import app.prefs.AppPreferences;
import app.records.RecordSettings;
import app.records.RecordSettingsDao;
import app.result.StatusResult;
import app.store.BookExtendDao;

import app.model5.ItemListHolder;

public final class ResponseParser {

    /**
     * Builds the lesson list and fills menuNodes from the book_json layout when it applies, else
     * from the flat "lesson" array. Any exception in the book_json branch, including a non-numeric
     * id or a null element, drops through to the "lesson" fallback. Nodes added to menuNodes
     * before the exception stay in the list, so the fallback appends to them.
     */
    private static List<LessonItem> parseLessons(int bookId, int grayIndicator, JSONObject data, ArrayList<MenuNode> menuNodes) {
        try {
            if (hasBookJson(data.optString("book_json"))) {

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
                LessonItem.applyGrayIndicator(array, grayIndicator, false);
                // Menu nodes are sorted only after every lesson and node has been collected, so
                // the order follows the node fields rather than the order of the server array.
                MenuTreeUtils.sortNodes(menuNodes);
                return array;
            }
        } catch (Exception e) {
            // The message is read and then discarded, so failures on this path leave no log entry.
            e.getMessage();
        }


        JSONArray jsonArray = data.optJSONArray("lesson");
        List<LessonItem> lessons = parseLessonArray(jsonArray, bookId, menuNodes, grayIndicator);
        LessonItem.applyGrayIndicator(lessons, grayIndicator, false);
        MenuTreeUtils.sortNodes(menuNodes);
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

        AppDao.getInstance().collectShelfMaps(session, bookMap, shelfIdMap, subSeriesList, seriesMap, purchaseList);

        ul.c_2.d().l(new ItemListHolder(purchaseList));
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
                    return (List<TeachClassBean>) GsonUtil.toList(array.toString(), GsonUtil.listType(TeachClassBean.class));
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
            float scale = TypedValue.applyDimension(1, f, DeviceUtil.getDisplayMetrics());
            opts.inSampleSize = Math.round(opts.outWidth / scale);

            Bitmap bookCover = BitmapFactory.decodeResource(r, R.mipmap.ic_launcher, opts);
            Bitmap cover = QrCodeHelper.createQrCode(url, bookCover);

            ul.c_2.d().l(new BitmapItem(true, url, bookName, cover));
        } else {
            ul.c_2.d().l(new BitmapItem(false, null, null, null));
        }
    }

    public static ArrayList<ShelfItem> parseMessageList(AppSession session, ReaderSession readerSession, String encJson, boolean isEnc, int row_id, int bookId) throws JSONException {
        Log.e("消息激活", " <parseMessage> 插入 消息 数据库 ");

        ArrayList<ShelfItem> shelfItems = buildMessageList(session, readerSession, encJson, isEnc, row_id, bookId);
        Log.v("Bug追踪-1", "  <parseMessage>    ");
        AppDao.getInstance().saveMessages(session, shelfItems, row_id);
        return shelfItems;
    }

    public static BookInfoResp parseBookInfo(Pair<String, Map<String, String>> result) {
        try {
            JSONObject resultJson = parseJsonObject(result.first);
            int status = getStatusCode(resultJson);
            if (status == 1) {
                // The whole response body is deserialised again by Gson once the status check
                // passes.
                return GsonUtil.toObject(result.first, BookInfoResp.class);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;
    }

    public static void refreshUserInfo(boolean syncData, Context context) {
        if (BaseApplication.instance.getUser() != null) {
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
                                collectObJ.optInt("collect_id"), BaseApplication.instance.getUser().id, collectObJ.optLong("time"));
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
        AppDao.getInstance().saveMessages(session, shelfItems, row_id);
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
        boolean isPraised = AppDao.getInstance().isPraised(session, typeId, type);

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

    private static int parseCategoryList(JSONObject json, List<CategoryNode> subTagList, int bookId, int jumpType, String schoolName, int iconWidth, String appName) throws JSONException {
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

                        CategoryNode menuNode = new CategoryNode(id, jumpType, schoolName, iconWidth, appName,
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
                    requiresActivation = hasBookName && ShelfItem.isVipType(type) ? true : requiresActivation;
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
                processMessageList(alertMessages, hasRestoredItem, mergedCoverNames, nameIndexMap, restoreBookIdMap, restoreSubseriesMap, restoreShelfMap, restoreSeriesMap);
                if (requiresActivation) {
                    ul.c_2.d().l(new VipStateEvent());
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
            if (lastItem.isBookType() || lastItem.isSeriesType()) {


                appendTagName(hasBookName, mergedCoverNames, nameIndexMap, isAutoActive, lastIndex, lastItem);
                if (lastItem.category == null) {
                    // Items with no category still get their tag name appended but are never
                    // queued for restore.
                    return;
                }

                if (hasBookName || activationStatus == 1) {
                    collectRetryItem(session, restoreBookIdMap, restoreSubseriesMap, restoreShelfMap, restoreSeriesMap, lastItem);
                }
            } else if (lastItem.isTagType()) {
                appendTagName(hasBookName, mergedCoverNames, nameIndexMap, isAutoActive, lastIndex, lastItem);
            }
        }
    }

    /**
     * The category type preference is set to 2 whenever a JSON object is given, even if no
     * categories are parsed.
     */
    private static List<CategoryNode> parseCategories(JSONObject jsonObject, int bookId, int jumpType, String schoolName, int iconWidth, String appName) throws JSONException {
        ArrayList<CategoryNode> menuNodes = new ArrayList<>();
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
}
