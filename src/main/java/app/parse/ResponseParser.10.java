package app.parse;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import baby.BabyRecord;
import app.bookmeta.Book;
import app.bookmeta.CustomField;
import app.bookmeta.Decoration;
import app.bookmeta.Member;
import app.bookmeta.ShelfItem;
import classroom.CourseTemplate;
import classroom.CourseTemplateRefreshTime;
import classroom.RelCourseExpandTemplate;
import classroom.TemplateConfig;
import app.database.dao.RelCourseExpandTemplateDao;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.training.datasource.UserGradeBeanResp;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import events.GroupChannelSync;
import app.model5.ItemList;
import group.GroupPageEvent;
import gson.GsonUtil;
import image.ImageLoader;
import app.image.ImageLoaderUtils;
import lesson.LessonItem;
import lesson.MenuNode;
import library.ExtendField;
import library.GroupItem;
import library.GroupRecord;
import library.KindsChild;
import library.KindsGroup;
import library.SearchComponentScope;
import library.StringListItem;
import library.StyleInfo;
import app.log.AppLogger;
import app.bookmanager.GrowthRecordDao;
import result.UnbindPnResult;
import rx.Callback;
import rx.ClassroomObservable;
import scheduler.SchedulerProvider;
import sidebar.CourseSidebarLoaded;
import status.StatusResult;
import app.store.GroupDao;
import app.util.BroadcastSender;
import app.util.TextFormatUtils;
import app.worker.BackgroundWorker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {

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

        // Lessons are sorted after all entries are parsed, relative to the given knowledge title
        // id.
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
            boolean needGet = isForce || ApiRequests.isCacheExpired(session, 3);
            if (needGet) {
                ApiRequests.requestUserInfo(vvToken, new ApiCallback() {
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

    private static List<SearchComponentScope> parseSearchComponents(JSONArray searchComponent) {
        List<SearchComponentScope> list = new ArrayList<>();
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
                    list.add(new SearchComponentScope(componentId, componentIdentify, componentName, componentComment, componentPlacehoder, componentType, searchType,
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
                List<KindsChild> childList = parseCategories(child, kindsId);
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
                    return GsonUtil.fromJson(data.toString(), GsonUtil.getType(UserGradeBeanResp.class));
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return null;
    }

    private static void saveCourseTemplates(String result, int bookId, int channelId, Callback callback) throws JSONException {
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
        ClassroomObservable.create(callback -> loadPageList(result, studyReportTag, pageTag, callback)).subscribeOn(SchedulerProvider.io()).subscribe(ResponseParser::noOpStart, AppLogger::logException);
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

    public static zg.b_2 loadCourseTemplates(String result, int bookId, int channelId) {
        return ClassroomObservable.create(callback -> saveCourseTemplates(result, bookId, channelId, callback)).subscribeOn(SchedulerProvider.io()).subscribe(ResponseParser::doNothing, AppLogger::logException);
    }

    @SuppressLint("CheckResult")
    public static void submitCourseData(String result, int bookId, String chapterInfoTag, int channelId, int groupId, int searchScopeId) {
        ClassroomObservable.create(callback -> parseChannelPageHelper(result, groupId, searchScopeId, bookId, chapterInfoTag, channelId, callback)).subscribeOn(SchedulerProvider.io()).subscribe(ResponseParser::noOpInit, AppLogger::logException);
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
            builder.append(item.identifier);
            builder.append(",");
            indexMap.put(item.identifier, index);
        }
    }

    private static void saveCourseSidebar(String result, boolean needSyncBook, Callback callback) {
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
                    List<List<LessonItem>> uniListList = parseColumnPair(readerSession, course_id, lesson, exam_info, view_url, menuList);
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

    public static zg.b_2 loadCourseSidebar(String syncBookResult, boolean needSyncBook) {
        return ClassroomObservable.create(callback -> saveCourseSidebar(syncBookResult, needSyncBook, callback)).subscribeOn(SchedulerProvider.io()).subscribe(ResponseParser::doNothing2, AppLogger::logException);
    }

    @SuppressLint("CheckResult")
    public static void submitReport(String result, int libraryGroupId, String libraryGroupName, String pageTag, String libraryGroupAction, String studyReportTag) {
        ClassroomObservable.create(callback -> loadSearchResult(result, libraryGroupId, libraryGroupName, pageTag, libraryGroupAction, studyReportTag, callback)).subscribeOn(SchedulerProvider.io()).subscribe(ResponseParser::noOpStop, e -> postSearchError(libraryGroupAction, pageTag, e));
    }

    public static ApiResult parseUserUnbindPn(AppSession session, String url, Map<String, String> params) throws IOException, JSONException {
        JSONObject totalObject = parseJsonObject(decryptResponse(params, url));
        AppLogger.logMessage("parseUserUnBindPn >>> " + totalObject.toString());
        int statusCode = checkStatus(totalObject, session);
        if (statusCode != 1) {
            return parseErrorResult(totalObject);
        }
        String data = totalObject.optString("data");
        return new UnbindPnResult(statusCode, data);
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
            ImageLoader.with(BaseApplication.instance).load(logoPath).preload().get();
            if (bean.hasSecondaryImage()) {
                String imagePath = ImageLoaderUtils.getAdvertisementImageUrl(bean.imageUrl);
                ImageLoader.with(BaseApplication.instance).load(imagePath).preload().get();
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
            results.add(parsePagedResult(pair, pageIndex, pageSize, tag, extra));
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
            return parseFailResult(totalObject);
        }
        return new ApiResult(statusCode);
    }

    private static void fillDefaultTitle(AppInfoRespBean bean) {
        if (TextUtils.isEmpty(bean.title)) {
            // A missing or empty title is replaced with a default string resource.
            bean.title = BaseApplication.instance.getString(R.string.sts_19008);
        }
    }

    private static void saveGroupItems(String result, int libraryGroupId, String libraryGroupName, Callback callback) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            JSONObject total = parseJsonObject(result);
            int statusCode = checkStatus(total, session);

            if (statusCode == 1) {
                JSONObject group = total.optJSONObject("group");
                JSONObject groupItems = total.optJSONObject("group_items");
                int pageTotal = total.optInt("pageTotal");

                GroupRecord groupRecord = parseGroup(group, groupItems, libraryGroupId, libraryGroupName);

                GroupPageEvent pageEvent = new GroupPageEvent(true, statusCode);
                pageEvent.group = groupRecord;
                pageEvent.pageTotal = pageTotal;

                ArrayList<GroupRecord> saveGroupRecords = new ArrayList<>();
                saveGroupRecords.add(groupRecord);

                // The group record is saved asynchronously, so the page event below can reach
                // listeners before the save finishes.
                GroupDao.getInstance().saveListAsync(libraryGroupId, libraryGroupName, saveGroupRecords);

                EventBus.getDefault().post(pageEvent);
            } else {
                GroupPageEvent groupPageEvent = new GroupPageEvent(false, statusCode);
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
}
