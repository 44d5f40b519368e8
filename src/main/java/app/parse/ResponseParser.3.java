package app.parse;

import android.graphics.Color;
import android.util.Log;
import android.util.Pair;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.CmnItem;
import com.bravano.vvportal.record.RecordDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import baby.BabyInfo;
import baby.BabyRecord;
import dao.CmnDao;
import app.bookmanager.DataManager;
import device.DeviceUtil;
import event.EventBus;
import app.log.AppLogger;
import app.model5.AccountRef;
import app.model5.QueueStub;
import app.bookmeta.Book;
import app.bookmeta.ContentItem;
import app.bookmeta.FileInfo;
import app.bookmeta.Member;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Purchase;
import app.bookmeta.QRResult;
import app.bookmeta.Series;
import app.bookmeta.ShelfItem;
import pay.flow.PayHelper;
import app.prefs.AppPreferences;
import app.data.Bounds;
import app.data.HistoryEntry;
import record.MaterialDao;
import record.MaterialRecord;
import record.PreviousMaterialRecord;
import record.RecordDao;
import app.model2.AppDatabase;
import app.model2.AppSession;
import store.BuyRecordStore;
import store.CashStore;
import store.RebateStore;
import app.db.DatabaseTasks;
import app.bookview.TypeChecks;

public final class ResponseParser {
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
                EventBus.getInstance().post(new AccountRef(firstItem));
            }
        }

        return status;
    }

    public static ArrayList<String> parseKeywords(AppSession session, String resp) throws JSONException {
        JSONObject respObj = parseJsonObject(resp);

        int status = checkStatus(respObj, session);

        final ArrayList<String> list = new ArrayList<>();

        if (status == 1) {
            DataManager.getInstance().updateTime(session, 6);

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
                    res = recordDao.mergeRecords(BaseApplication.instance.getLoginUser().userId, bookIdList);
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
                            // A kept local record whose materialId is -1 is still replaced by the
                            // server copy, whatever the timestamps.
                            if (localRecord.materialId == -1) {
                                localRecord = serverRecord;
                            }
                        }
                        saveList.add(localRecord);
                    }
                    materialDao.saveRecords(saveList);
                    previousMaterialRes = materialDao.mergeRecords(BaseApplication.instance.getLoginUser().userId, bookIdList);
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
            DataManager.getInstance().updateTime(session, 10);
            double remainderAmount = respObj.optDouble("remainder_amount");
            double rebateTotalAmount = respObj.optDouble("rebate_total");
            double cashTotalAmount = respObj.optDouble("cash_total");
            double thisMonthRebateAmount = respObj.optDouble("this_month_rebate");
            Bounds bounds = new Bounds(
                    remainderAmount, rebateTotalAmount, cashTotalAmount, thisMonthRebateAmount
            );
            RebateStore.getInstance().saveBounds(session, bounds, BaseApplication.instance.getLoginUser().userId);
            List<HistoryEntry> rebates = parseRebates(respObj);
            List<HistoryEntry> cashList = parseCashList(respObj);
            BuyRecordStore.getInstance().saveRecords(session, rebates, BaseApplication.instance.getLoginUser().userId);
            CashStore.getInstance().saveRecords(session, cashList, BaseApplication.instance.getLoginUser().userId);
        }
        // The event is posted whatever the status, so listeners run after failed requests too.
        EventBus.getInstance().post(new QueueStub());
    }

    public static void checkForceLogout() {
        // Runs once: after a forced logout the flag is set to 1, so later calls skip this block.
        if (AppPreferences.getAppSpecialVersionCode() == -1) {
            if (BaseApplication.instance.appSetting.forceLogoutOnUpgrade == 1 &&
                    (BaseApplication.instance.getLoginUser().isPhoneLogin()
                            || BaseApplication.instance.getLoginUser().isAccountLogin()
                            || BaseApplication.instance.getLoginUser().isThirdPartyLogin()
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
                            fileInfo.length = tmp.title;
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
            boolean isLocalPraise = CmnDao.getInstance().isPraised(session, serviceId, serviceType);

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
                if (CmnItem.isNewsType(cmnNewsType)) {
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

}
