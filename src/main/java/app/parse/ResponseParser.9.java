package app.parse;

import app.bookmanager.AppDao;
import app.bookmanager.DataManager;
import bookmeta.BookCategory;
import app.bookmeta.Channel;
import bookmeta.ChannelCategory;
import bookmeta.ClassBook;
import bookmeta.ClassBookRelation;
import bookmeta.ClassGroup;
import app.bookmeta.FileInfo;
import app.bookmeta.ParsedRecord;
import app.bookmeta.ResourceInfo;
import app.bookmeta.Series;
import bookmeta.UserClassRelation;
import bus.EventHub;
import app.channel.store.ChannelDao;
import content.Category;
import content.ChannelComponent;
import content.GroupRecord;
import content.KindItem;
import content.LibraryItem;
import coursedb.ColumnStore;
import coursedb.CourseStore;
import coursedb.LessonStateStore;
import dao.CourseBookDao;
import app.database.dao.CourseDao;
import app.database.dao.RelClassBookDao;
import app.database.dao.RelationDao;
import db.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderSession;
import event.KindListEvent;
import gift.GiftMessage;
import group.GroupJoinInfo;
import lesson.Course;
import lesson.LessonItem;
import lesson.MenuNode;
import app.log.AppLogger;
import reactive.ClassroomObservable;
import result.MessageResult;
import scheduler.SchedulerProvider;
import store.KindStore;
import store.LibraryItemCache;
import app.store.PageApiStore;
import tracking.BookTrackUtil;
import util.DensityUtils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.CmnItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {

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
        EventHub bus;
        KindListEvent evt;
        if (getStatusCode(root) == 1) {
            List<KindItem> categories = parseKinds(root.optJSONArray("cateResult"));
            KindStore.getInstance().saveKinds(pageId, identifier, categories);
            // The cache time is recorded only on success, so a failed load is not marked as fresh.
            PageApiStore.getInstance().saveTime(0, 1573440322, pageId, identifier, 4);
            bus = EventHub.getDefault();
            evt = new KindListEvent(categories);
        } else {
            bus = EventHub.getDefault();
            // On failure the event is still posted with a null list, so listeners must handle null
            // rather than wait.
            evt = new KindListEvent(null);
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
        return new MessageResult(status, root.optString("data"));
    }

    private static void saveChannel(AppSession session, int libraryId, int channelId, long pageId, CmnItem cmnItem) {
        int type = cmnItem.type;
        // Items of type -1 or 6 are not saved as service items, but their web URL is still updated
        // below.
        if (!(type == -1 || type == 6)) {
            ContentValues cv = new ContentValues();
            ResourceInfo resourceInfo = new ResourceInfo(cmnItem.id, libraryId, cmnItem.title, pageId, cmnItem.url, cmnItem.param, channelId, cmnItem.type);
            AppDao.getInstance().saveServiceItem(session, libraryId, cv, resourceInfo);
            // A channelId of -1 marks an item outside any channel and flags the application-wide
            // service list as changed.
            if (channelId == -1) {
                BaseApplication.instance.serviceItemChanged = true;
            }
        }
        AppDao.getInstance().updateWebUrl(session, cmnItem);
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
        return new MessageResult(status, root.optString("message"));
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
                            List<ChannelCategory> categoryList = parseChannelCategories(item.optJSONObject("cat"), channelId, pageId, appIdentifier, companyId, companyIdentifier);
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
                            List<GroupRecord> groupRecordList = parseGroupRecords(item.optJSONArray("group"), kind, identifier);
                            List<ChannelComponent> groupItemList = parseComponents(item.optJSONArray("comp"));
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
                            List<FileInfo> fileInfoList = toFileInfoList(seriesList);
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
                // In light mode only group thumbnails are collected and labels gets one null per
                // group; aliases and keywords stay empty.
                if (lightMode) {
                    for (GroupRecord group : channel.groupList) {
                        tagNames.add(group.thumbUrl);
                        labels.add(null);
                    }
                } else {
                    for (Series series : channel.seriesList) {
                        tagNames.add(series.thumbUrl);
                        labels.add(series.genre);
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
            // otherwise AppDao replaces the channels for the library and page.
            if (lightMode) {
                ChannelDao.getInstance().saveChannels(kind, identifier, channels, libraryId, pageId);
            } else {
                AppDao.getInstance().replaceChannels(session, readerSession, channels, libraryId, pageId, startTime);
            }
        }
        return channels;
    }

    @SuppressLint("CheckResult")
    public static void refreshChannelAsync(String apiUrl, int companyId, String accessToken) {
        // Runs on the IO scheduler; failures are only logged, so callers get no error signal.
        ClassroomObservable.create(observer -> saveGroupItems(apiUrl, companyId, accessToken, observer)).subscribeOn(SchedulerProvider.io()).subscribe(ResponseParser::onChannelRefreshDone, AppLogger::logException);
    }

    public static ApiResult parseWxBindResult(AppSession session, String payload, Map<String, String> params) throws IOException, JSONException {
        String decrypted = decryptResponse(params, payload);
        JSONObject root = parseJsonObject(decrypted);
        AppLogger.logVvp("parseUserBindWX >>> " + root.toString());
        int status = checkStatus(root, session);
        if (status != 1) {
            return parseErrorResult(root);
        }
        return new MessageResult(status, root.optString("message"));
    }

    private static void saveBookRecord(AppSession session, int companyId, int libraryId, String userId, String bookUuid, String bookName, String bookRelPath, String bookId) {
        DataManager.getInstance().insertBookRecord(session, companyId, bookUuid, libraryId, userId, bookName, bookRelPath, bookId);
    }

    private static ArrayList<BookCategory> parseBookCategories(JSONArray array, int parentId, int companyId, int libraryId, String identifier, int startTime, String userId) {
        ArrayList<BookCategory> result = new ArrayList<>();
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
                        result.add(new BookCategory(categoryId, libraryId, identifier, startTime, userId, parentId, categoryName, parentCategoryId, numOfBooks, bookCount, companyId));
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
        List<LibraryItem> groupItems = itemsJson != null ? parseLibraryItems(itemsJson.optJSONArray("item"), 0, counter, accessToken, true, null, 0) : null;
        AppLogger.info("Channel_cover_url", " url-- " + groupCoverUrl2);
        return new GroupRecord(groupId, groupIdentify, companyId, groupName, groupDesc, group_online, group_deleted, createTime, updateTime, groupFilterType, groupParam, groupCoverUrl, groupCoverPadXUrl, groupCoverPadYUrl, companyId2, channelId, groupOrder, groupCoverUrl2, groupIntr1, groupIntr2, groupItems);
    }

    public static boolean syncAccount(Pair<String, Map<String, String>> response) {
        // The session is closed in finally even if parsing or clearing fails; user data is cleared
        // only when the status is 1.
        AppSession session = AppDatabase.getInstance().openSession();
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
    public static Pair<List<ClassGroup>, Boolean> parseGradeList(Pair<String, Map<String, String>> response) throws JSONException {
        JSONObject root = parseJsonObject(response.first);
        if (getStatusCode(root) != 1) {
            return null;
        }
        List<ClassGroup> courseList = new ArrayList<>();
        List<UserClassRelation> relationList = new ArrayList<>();
        List<ClassBookRelation> bookRelationList = new ArrayList<>();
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
                    List<ClassBook> bookList = new ArrayList<>();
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
                                ClassBook vvpBookIndexInfo = new ClassBook(bookId, bookIdentifier, companyId, companyIdentifier, bookName, bookAuthor, bookCoverUrl, bookType, bookTypeString);
                                vvpBookIndexInfo.trackRecord = BookTrackUtil.getGroupBookRecord(groupId, bookId);
                                // noBook is cleared by any single book that has at least one
                                // record, in any class.
                                if (BookTrackUtil.getRecordCount(bookId) > 0) {
                                    noBook = false;
                                }
                                bookList.add(vvpBookIndexInfo);
                                bookRelationList.add(new ClassBookRelation(groupId, bookId, companyId));
                            }
                        }
                    }
                    ClassGroup course = new ClassGroup(groupId, groupName, groupComment, periodStatus, groupPeriodDay, periodStart, periodEnd, groupUserCnt, teacherName, joinTime);
                    course.setItems(bookList);
                    courseList.add(course);
                    // getCurrentUser() is dereferenced directly here and below, so a logged-in
                    // user is required.
                    UserClassRelation relation = new UserClassRelation(BaseApplication.instance.getCurrentUser().id, course.groupId);
                    relationList.add(relation);
                    courseVersionList.add(course.groupId);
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
        relationDao.deleteByUserId(BaseApplication.instance.getCurrentUser().id);
        relationDao.insertAll(relationList);
        relClassBookDao.deleteByClassroomIds(courseVersionList);
        relClassBookDao.insertAll(bookRelationList);
        for (ClassGroup entry : courseList) {
            grade_item.insertAll(entry.items);
        }
        return new Pair<>(courseList, noBook);
    }

    @SuppressLint("CheckResult")
    public static void refreshBookAsync(String apiUrl, LibraryItem vvpBookItem, int companyId, int counter, String accessToken) {
        // The refresh runs on the IO scheduler; errors go to the logger and the caller is not
        // notified.
        ClassroomObservable.create(observer -> parseItemContents(apiUrl, vvpBookItem, companyId, counter, accessToken, observer)).subscribeOn(SchedulerProvider.io()).subscribe(ResponseParser::onBookRefreshDone, AppLogger::logException);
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
    private static List<LibraryItem> parseLibraryItems(JSONArray array, int parentId, int companyId, String userId, boolean isExpanded, String query, int filterFlags) {
        List<LibraryItem> items = new ArrayList<>();
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                LibraryItem graphicItem = parseLibraryItem(parentId, array.optJSONObject(i));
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
        DataManager.getInstance().updateState(session, 3);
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
}
