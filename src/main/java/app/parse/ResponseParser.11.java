package app.parse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.CmnItem;
import com.bravano.vvportal.vip.VipCard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bookinfo.BookInfoResult;
import app.data.Bounds;
import app.util.BroadcastSender;
import callback.Callback;
import content.GroupItem;
import content.ItemContent;
import app.bookmeta.ContentItem;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Series;
import app.bookmanager.AppDao;
import app.bookmanager.BuyRecordDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderSession;
import event.BookContentEvent;
import app.store.FavoriteDao;
import app.log.AppLogger;
import message.CoinGivenEvent;
import app.model.ItemListHolder;
import app.alteto.AlteToMenuItem;
import app.prefs.AppPreferences;
import rebate.RebateStore;
import status.StatusResult;
import app.bookview.TypeChecks;
import app.model5.BoolWrapper;

public final class ResponseParser {

    @SuppressLint("CheckResult")
    public static List<BookInfoResult> fetchWebServiceBooks(Pair<String, Map<String, String>> responsePair,
            String str, String str2) throws IOException, JSONException {
        JSONArray jSONArray;
        String responseBody = decryptResponse(responsePair.second, responsePair.first);
        JSONObject resultObj = parseJsonObject(responseBody);
        List<BookInfoResult> list = null;
        // A status other than 1, or a missing "book" array, gives null rather than an empty list,
        // so callers must check for null.
        if (getStatusCode(resultObj) != 1 || (jSONArray = resultObj.optJSONArray("book")) == null) {
            return null;
        }
        // The user id is read once and used for every service request in the loop.
        int i2 = BaseApplication.instance.getUser().id;
        List arrayList = new ArrayList();

        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            int optInt = optJSONObject.optInt("web_service_id");
            int optInt2 = optJSONObject.optInt("web_service_type");
            // One request is made per entry, using the user id read above. Each callback passes
            // arrayList to appendLesson, and that is the same list instance this method returns.
            ApiRequests.requestServiceInfoObservable(i2, optInt, optInt2).g((serviceInfoPair, errorItem) -> appendLesson(optInt, optInt2, str, str2, arrayList, serviceInfoPair, errorItem));
        }
        list = arrayList;
        return list;
    }

    public static void saveSeriesList(AppSession session, ReaderSession readerSession, String jsonStr) throws JSONException {
        JSONObject checkStatus = parseJsonObject(jsonStr);
        if (checkStatus(checkStatus, session) == 1) {
            JSONArray list = checkStatus.optJSONArray("list");
            if (list != null) {
                int length = list.length();
                if (length != 0) {
                    // Entries without a "series" object are skipped, not stored.
                    ArrayList seriesList = new ArrayList();
                    for (int a2 = 0; a2 < length; a2++) {
                        JSONObject jSONObject = list.optJSONObject(a2);
                        JSONObject jSONObject2 = jSONObject.optJSONObject("series");
                        if (jSONObject2 != null) {
                            Series series = parseSeries(session, readerSession, jSONObject2);
                            JSONArray book = jSONObject.optJSONArray("book");
                            // Only series whose type passes isType11Alt get web URLs. A top-level
                            // "web" array takes priority and is shared by every series in the
                            // response. Without it, the series' own "book" array is used. Any
                            // other type gets an empty list.
                            series.webUrls = TypeChecks.isType11Alt(series.type) ? (checkStatus.optJSONArray("web") != null ? parseBookList(session, checkStatus.optJSONArray("web")) : parseBookList(session, book)) : new ArrayList();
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
                            BuyRecordDao.getInstance().savePeriodGoodsList(session, item.chapters, item);
                        }
                        session.setTransactionSuccessful();
                    } finally {
                        session.endTransaction();
                    }
                    session.beginTransaction();
                    try {
                        Iterator it2 = seriesList.iterator();
                        while (it2.hasNext()) {
                            AppDao.getInstance().saveSeriesDetailsOnly(session, (Series) it2.next(), false);
                        }
                        session.setTransactionSuccessful();
                    } finally {
                        session.endTransaction();
                    }
                    // saveSeriesList runs outside both transactions, after the per-series rows are
                    // written.
                    AppDao.getInstance().saveSeriesList(session, seriesList, false);
                    // The list can still be empty here when no entry had a "series" object. In
                    // that case no update broadcast or event is sent.
                    if (!seriesList.isEmpty()) {
                        BroadcastSender.sendUpdateItemList();
                        ul.c_2.d().l(new ItemListHolder(seriesList));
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
            Callback rxGuideCallback) {
        int i3 = 0;
        AppSession budget = AppDatabase.getInstance().getSession();
        try {
            JSONObject jSONObject = parseJsonObject(str);
            // i3 holds the status code until the favorite lookup, then is reused as the 1/0
            // favorite flag.
            i3 = checkStatus(jSONObject, budget);
            BookContentEvent bookContentEvent;
            if (i3 == 1) {
                List<ItemContent> parseExtendFields = parseExtendFields(group.id, jSONObject.optJSONArray("item_contents"));
                bookContentEvent = new BookContentEvent(true, i3);
                group.contents = parseExtendFields;
                bookContentEvent.item = group;
                if (FavoriteDao.getInstance().isFavorite(group.bookId, group.id, i, i2, str2)) {
                    i3 = 1;
                } else {
                    i3 = 0;
                }
                group.favorite = i3;
                ul.c_2.d().l(bookContentEvent);
                // The finally block still closes the session on this early return.
                return;
            }
            ul.c_2.d().l(new BookContentEvent(false, i3));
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
        JSONObject checkStatus = parseJsonObject(jsonStr);
        int checkStatus2;
        checkStatus2 = checkStatus(checkStatus, session);
        ArrayList<Series> bookList2 = new ArrayList<>();
        if (checkStatus2 == 1) {
            JSONArray list = checkStatus.optJSONArray("list");
            if (list != null) {
                int length = list.length();
                if (length != 0) {
                    for (int a2 = 0; a2 < length; a2++) {
                        JSONObject jSONObject = list.optJSONObject(a2);
                        JSONObject jSONObject2 = jSONObject.optJSONObject("series");
                        if (jSONObject2 != null) {
                            Series series = parseSeries(session, readerSession, jSONObject2);
                            JSONArray book = jSONObject.optJSONArray("book");
                            series.webUrls = TypeChecks.isType11Alt(series.type) ? (checkStatus.optJSONArray("web") != null ? parseBookList(session, checkStatus.optJSONArray("web")) : parseBookList(session, book)) : new ArrayList();
                            series.books = parseRelevantList(session, readerSession, book);
                            resolveKeywords(series);
                            bookList2.add(series);
                        }
                    }
                    // The two transactions follow the same order as saveSeriesList: period goods
                    // before series details, each committed separately.
                    session.beginTransaction();
                    try {
                        Iterator it = bookList2.iterator();
                        while (it.hasNext()) {
                            ContentItem item = (Series) it.next();
                            BuyRecordDao.getInstance().savePeriodGoodsList(session, item.chapters, item);
                        }
                        session.setTransactionSuccessful();
                    } finally {
                        session.endTransaction();
                    }
                    session.beginTransaction();
                    try {
                        Iterator it2 = bookList2.iterator();
                        while (it2.hasNext()) {
                            AppDao.getInstance().saveSeriesDetailsOnly(session, (Series) it2.next(), false);
                        }
                        session.setTransactionSuccessful();
                    } finally {
                        session.endTransaction();
                    }
                    AppDao.getInstance().saveSeriesList(session, bookList2, false);
                    // An update is broadcast only when at least one series was parsed.
                    if (!bookList2.isEmpty()) {
                        BroadcastSender.sendUpdateItemList();
                        ul.c_2.d().l(new ItemListHolder(bookList2));
                    }
                }
            }
        }
        return bookList2;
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
            RebateStore.getInstance().update(session, a2, BaseApplication.instance.getUser().id);
            // Listeners get true only on status 1; every other code posts false.
            ul.c_2.d().l(new BoolWrapper(true));
        } else {
            ul.c_2.d().l(new BoolWrapper(false));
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
     * CoinGivenEvent is posted.
     */
    public static void handleGiveCoinResult(String str, Map<String, String> map) {
        try {
            int parsedCode = getStatusCode(parseJsonObject(decryptResponse(map, str)));
            AppPreferences.getServerTime();
            if (parsedCode == 1) {
                AppLogger.logVvp("GiveCoinSuccess.");
                // The event is posted only for status 1; every other code is just logged.
                ul.c_2.d().l(new CoinGivenEvent());
            } else {
                AppLogger.logVvp("GiveCoinFail.");
            }
        } catch (Exception e2) {
            e2.getMessage();
        }
    }
}
