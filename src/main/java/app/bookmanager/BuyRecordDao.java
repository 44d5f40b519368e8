/*
 * Keeps the local SQLite copy of a member's purchases in step with the period goods they belong
 * to. Period goods go into period_goods and their per-purchase entitlements into buy_record.
 * Reading a period goods back rebuilds its entitlement list from buy_record, and reading a buy
 * record back attaches the matching period goods and, when asked, the book or series it refers to.
 * Payment orders live in the alipay table, keyed by member, item id, type, period goods id (0 when
 * absent) and order number. Several methods look up the current member and company through
 * BaseApplication.instance, and those that read the member id need a member to be set.
 */
package app.bookmanager;

import dao.ContentDao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.bravano.vvportal.BaseApplication;

import app.worker.BookLauncher;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderSession;
import app.database.SQLiteDao;
import app.bookview.TypeChecks;
import app.bookmeta.Book;
import app.bookmeta.ContentItem;
import app.bookmeta.OrderInfo;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Purchase;
import app.bookmeta.Series;
import entitlement.EntitlementRecord;
import pay.flow.PayHelper;
import com.blankj.utilcode.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton reached through getInstance. It holds no state besides the instance field, so every
 * call works only through the session passed in.
 */
public class BuyRecordDao {
    /**
     * Volatile, so the double-checked locking in getInstance cannot hand another thread a partly
     * built object.
     */
    private static volatile BuyRecordDao instance;

    /**
     * Fills cv with one buy_record row. It clears the set first because callers reuse one
     * ContentValues across a loop, and a key left from the previous record would otherwise leak
     * into the next insert. An itemCategory or itemBuyPrice of -1, and an empty categoryName, are
     * left out, so those columns take the table default on insert instead of the sentinel.
     */
    private void putBuyRecordValues(ContentValues values, int bookId, String bookIdentifier, int bookCompanyId, String bookCompanyIdentifier, int buyCompanyId, int type, int memberId, int goodsType, final long recordTime, final long startTime, final long endTime
            , String itemName, double itemPrice, String itemAuthor, String itemCover, String categoryName, int periodGoodsId, int itemCategory, String itemTag, int itemStatus, double itemBuyPrice
            , int itemTeamBuyStatus, int itemTeamType, double itemPartPrice, int itemPeriodType, int itemPackageType, long itemPackageStartTime, int itemTeamBuyId, int itemTeamBuyCount, int itemFree, int buyOrgId, int buyOrgType) {
        values.clear();
        // Parameter and column names differ here: itemTeamType feeds buy_team_status,
        // itemPartPrice buy_team_buy_price, itemPeriodType buy_team_buy_times, itemPackageType
        // buy_team_buy_total and itemPackageStartTime buy_team_buy_end. readBuyRecord reads them
        // back under the same pairing.
        values.put("buy_team_buy_status", itemTeamBuyStatus);
        values.put("buy_team_status", itemTeamType);
        values.put("buy_team_buy_price", itemPartPrice);
        values.put("buy_team_buy_times", itemPeriodType);
        values.put("buy_team_buy_total", itemPackageType);
        values.put("buy_team_buy_end", itemPackageStartTime);
        values.put("buy_team_buy_id", itemTeamBuyId);
        values.put("buy_team_buy_cnt", itemTeamBuyCount);

        if (itemCategory != -1) {
            values.put("buy_app_id", itemCategory);
        }
        values.put("buy_lesson_id", itemTag);
        values.put("part_whole_status", itemStatus);
        if (itemBuyPrice != -1) {
            values.put("item_buy_price", itemBuyPrice);
        }
        values.put("id", bookId);
        values.put("identifier", bookIdentifier);
        values.put("company_id", bookCompanyId);
        values.put("company_identifier", bookCompanyIdentifier);
        values.put("buy_company_id", buyCompanyId);
        values.put("type", type);
        values.put("member_id", memberId);
        values.put("goods_type", goodsType);
        values.put("name", itemName);
        values.put("price", itemPrice);
        values.put("author", itemAuthor);
        values.put("cover", itemCover);
        if (!TextUtils.isEmpty(categoryName))
            values.put("category_name", categoryName);
        values.put("time", recordTime);
        values.put("start_time", startTime);
        values.put("expiration_time", endTime);
        // Links the row to a period_goods row. readBuyRecord, loadPurchaseRecords and the joins in
        // queryValidBuyRecordIds all go through this column.
        values.put("buy_record_period_goods_id", periodGoodsId);
        // itemFree is stored as buy_is_active, and readBuyRecord reads it back as freeFlag.
        values.put("buy_is_active", itemFree);
        values.put("buy_org_id", buyOrgId);
        values.put("buy_org_type", buyOrgType);
    }

    /**
     * Fills cv with one period_goods row after clearing it. The first ten fields are always
     * written. The rest are written only when they differ from -1, or, for memo, when it is
     * non-empty. On the update path in savePeriodGoods a skipped field keeps its stored column
     * value, and on insert it falls back to the column default.
     */
    private void putPeriodGoodsValues(ContentValues values, PeriodGoods pg) {
        values.clear();
        values.put("period_e_book_item_type", pg.payType);
        values.put("period_goods_id", pg.id);
        values.put("period_goods_item_id", pg.itemId);
        values.put("period_goods_item_type", pg.itemType);
        values.put("period_goods_status", pg.status);
        values.put("period_goods_start", pg.start);
        values.put("period_goods_end", pg.end);
        values.put("period_goods_is_active", pg.isActive);
        // Written unconditionally, which lets savePeriodGoodsList disable every goods of an item
        // and then have each listed goods write back its own flag.
        values.put("period_goods_enable", pg.enable);
        values.put("period_goods_days", pg.days);
        if (pg.curPrice != -1) values.put("period_goods_cur_price", pg.curPrice);
        if (pg.oriPrice != -1) values.put("period_goods_ori_price", pg.oriPrice);
        if (pg.discountStart != -1) values.put("period_goods_discount_start", pg.discountStart);
        if (pg.discountEnd != -1) values.put("period_goods_discount_end", pg.discountEnd);
        if (pg.discountPrice != -1) values.put("period_goods_discount_price", pg.discountPrice);
        if (pg.charge != -1) values.put("period_goods_charge", pg.charge);
        if (pg.discountStatus != -1) values.put("period_goods_discount_status", pg.discountStatus);
        if (!TextUtils.isEmpty(pg.memo)) values.put("period_goods_item_memo", pg.memo);
        if (pg.source != -1) values.put("period_goods_item_source", pg.source);
        if (pg.trialNo != -1) values.put("period_goods_item_trial", pg.trialNo);
        if (pg.saleChannel != -1) values.put("period_goods_sale_channel", pg.saleChannel);
        if (pg.salePartStatus != -1) values.put("period_sale_part_status", pg.salePartStatus);
        if (pg.saleWholeStatus != -1) values.put("period_sale_whole_status", pg.saleWholeStatus);
        if (pg.updateTime != -1) values.put("period_update_time", pg.updateTime);

        if (pg.partStatus != -1) values.put("period_goods_part_status", pg.partStatus);
        if (pg.partDays != -1) values.put("period_goods_part_days", pg.partDays);
        if (pg.partStart != -1) values.put("period_goods_part_start", pg.partStart);
        if (pg.partEnd != -1) values.put("period_goods_part_end", pg.partEnd);
        if (pg.partPrice != -1) values.put("period_goods_part_price", pg.partPrice);

        if (pg.partDiscountStatus != -1) values.put("period_goods_part_discount_status", pg.partDiscountStatus);
        if (pg.partDiscountStart != -1) values.put("period_goods_part_discount_start", pg.partDiscountStart);
        if (pg.partDiscountEnd != -1) values.put("period_goods_part_discount_end", pg.partDiscountEnd);
        if (pg.partDiscountPrice != -1) values.put("period_goods_part_discount_price", pg.partDiscountPrice);
        // These five fields go into pg_-prefixed columns, which readPeriodGoods reads back as
        // teamBuyStatus, teamBuyPrice, teamBuyTimes, teamBuyTotal and discountRate.
        if (pg.freeStatus != -1) values.put("pg_team_buy_status", pg.freeStatus);
        if (pg.trialPrice != -1) values.put("pg_team_buy_price", pg.trialPrice);
        if (pg.saleGroup != -1) values.put("pg_team_buy_times", pg.saleGroup);
        if (pg.saleType != -1) values.put("pg_team_buy_total", pg.saleType);
        if (pg.buyPrice != -1) values.put("pg_discount_rate", pg.buyPrice);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private BuyRecordDao() {

    }

    /**
     * Computes the number readBuyRecord stores as the content item's downloadProgress. For isType1
     * types it is maxValue of BookLauncher's page-size result. For every other type the series is
     * loaded through ContentDao and the first element of BookShelfManager.computeProgress is used.
     */
    private int queryRecordId(AppSession session, ReaderSession readerSession, int id, int type) {
        int recordId;
        if (TypeChecks.isType1(type)) {
            recordId = BookLauncher.getInstance().getBookPageSize(readerSession, id).maxValue;
        } else {
            Series series = ContentDao.getInstance().querySeries(session, readerSession, id, false, false, null, true, -1);
            int[] readInfo = BookShelfManager.getInstance().computeProgress(series, -1);
            recordId = readInfo[0];
        }
        return recordId;
    }

    /**
     * Looks up a period goods by id alone. Rows are unique only together with item id and type, so
     * several may match. In that case every row is read but only the last is returned; null comes
     * back when none match. Each row read also runs a buy_record query through readPeriodGoods.
     */
    private PeriodGoods queryPeriodGoods(AppSession session, int periodGoodsId) {
        PeriodGoods result = null;
        Cursor cursor = session.queryTable("period_goods", null, "period_goods_id =?", new String[]{String.valueOf(periodGoodsId)}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result = readPeriodGoods(session, cursor);
            }
        }
        session.closeCursor(cursor);
        return result;
    }

    /**
     * Rewrites the buy_record rows of one period goods from its pgbrList. The content item must be
     * a Book or a Series, since any other subclass fails the cast. The org-type-1 rows for this
     * goods and item are always removed first, so an empty list leaves none. When the first
     * entitlement has buyOrgType 5, type-5 rows are cleared too. Then one row is inserted per
     * entitlement.
     */
    private void saveBuyRecords(AppSession session, ContentValues cv, PeriodGoods pg, ContentItem ci) {
        int type;
        if (ci instanceof Book) {
            type = ((Book) ci).type;
        } else {
            type = ((Series) ci).type;
        }
        // Matches the type column against pg.itemType and the id column against pg.itemId, for the
        // current member.
        deleteBuyRecord(session, pg.id, pg.itemId, pg.itemType, 1);//先删除购买记录
        // CollectionUtils.isNotEmpty is false for null as well, so a goods with no pgbrList
        // returns here after the delete.
        if (!CollectionUtils.isNotEmpty(pg.pgbrList)) {
            return;
        }

        // Only the head of the list decides whether type-5 rows are cleared.
        EntitlementRecord pgbrBean = pg.pgbrList.get(0);
        if (pgbrBean.buyOrgType == 5) {
            deleteBuyRecord(session, pg.id, pg.itemId, pg.itemType, 5);
        }

        for (EntitlementRecord pgbr : pg.pgbrList) {
            // The content item supplies id, identifier, company, name, price, author and cover.
            // The app config and current member supply buy_company_id and member_id. Each
            // entitlement supplies the times, org and team-buy fields, and pg.isActive becomes
            // buy_is_active. ci.category goes into the type column and the Book or Series type
            // into goods_type. category_name is passed empty, so it is left out.
            putBuyRecordValues(cv, ci.id, ci.identifier, ci.companyId, ci.companyIdentifier, BaseApplication.instance.appConfig.companyId, ci.category, BaseApplication.instance.getMember().id, type, pgbr.time, pgbr.startTime, pgbr.expirationTime, ci.name, ci.price, ci.author, ci.cover, "", pg.id, pgbr.appId, pgbr.lessonId, pgbr.partWholeStatus, pgbr.itemBuyPrice, pgbr.teamBuyStatus, pgbr.teamStatus, pgbr.teamBuyPrice, pgbr.teamBuyTimes, pgbr.teamBuyTotal, pgbr.teamBuyEnd, pgbr.teamBuyId, pgbr.teamBuyCount, pg.isActive, pgbr.buyOrgId, pgbr.buyOrgType);
            //购买记录表
            session.insertRow("buy_record", "id", cv);
        }
    }

    /**
     * Builds a PeriodGoods from the current cursor row without moving the cursor, since callers
     * drive the loop. After construction it fills the purchase state from buy_record and calls
     * PayHelper.refreshItemFlags, so each row read costs one more query.
     */
    private PeriodGoods readPeriodGoods(AppSession session, Cursor cursor) {
        int goodsId = cursor.getInt(cursor.getColumnIndex("period_goods_id"));
        int itemId = cursor.getInt(cursor.getColumnIndex("period_goods_item_id"));
        int itemType = cursor.getInt(cursor.getColumnIndex("period_goods_item_type"));
        int itemStatus = cursor.getInt(cursor.getColumnIndex("period_goods_status"));
        int days = cursor.getInt(cursor.getColumnIndex("period_goods_days"));
        long periodStart = cursor.getLong(cursor.getColumnIndex("period_goods_start"));
        long periodEnd = cursor.getLong(cursor.getColumnIndex("period_goods_end"));
        int isAvailable = cursor.getInt(cursor.getColumnIndex("period_goods_is_active"));

        long discountStart = cursor.getLong(cursor.getColumnIndex("period_goods_discount_start"));
        long discountEnd = cursor.getLong(cursor.getColumnIndex("period_goods_discount_end"));
        double discountPrice = cursor.getDouble(cursor.getColumnIndex("period_goods_discount_price"));
        double price = cursor.getDouble(cursor.getColumnIndex("period_goods_cur_price"));
        double originPrice = cursor.getDouble(cursor.getColumnIndex("period_goods_ori_price"));
        // Only a stored 1 reads as enabled. The 0 that savePeriodGoodsList writes, or any other
        // value, reads as disabled.
        boolean enable = cursor.getInt(cursor.getColumnIndex("period_goods_enable")) == 1;
        int goodsCharge = cursor.getInt(cursor.getColumnIndex("period_goods_charge"));
        int discountStatus = cursor.getInt(cursor.getColumnIndex("period_goods_discount_status"));
        String itemMemo = cursor.getString(cursor.getColumnIndex("period_goods_item_memo"));
        int itemSource = cursor.getInt(cursor.getColumnIndex("period_goods_item_source"));
        int itemTrial = cursor.getInt(cursor.getColumnIndex("period_goods_item_trial"));
        int saleChannel = cursor.getInt(cursor.getColumnIndex("period_goods_sale_channel"));
        int partSaleStatus = cursor.getInt(cursor.getColumnIndex("period_sale_part_status"));
        int wholeSaleStatus = cursor.getInt(cursor.getColumnIndex("period_sale_whole_status"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("period_update_time"));

        int partStatus = cursor.getInt(cursor.getColumnIndex("period_goods_part_status"));
        int partDays = cursor.getInt(cursor.getColumnIndex("period_goods_part_days"));
        long partStart = cursor.getLong(cursor.getColumnIndex("period_goods_part_start"));
        long partEnd = cursor.getLong(cursor.getColumnIndex("period_goods_part_end"));
        double partPrice = cursor.getDouble(cursor.getColumnIndex("period_goods_part_price"));

        int partDiscountStatus = cursor.getInt(cursor.getColumnIndex("period_goods_part_discount_status"));
        double partDiscountPrice = cursor.getDouble(cursor.getColumnIndex("period_goods_part_discount_price"));
        long partDiscountStart = cursor.getLong(cursor.getColumnIndex("period_goods_part_discount_start"));
        long partDiscountEnd = cursor.getLong(cursor.getColumnIndex("period_goods_part_discount_end"));

        //拼团信息
        int teamBuyStatus = cursor.getInt(cursor.getColumnIndex("pg_team_buy_status"));
        double teamBuyPrice = cursor.getDouble(cursor.getColumnIndex("pg_team_buy_price"));
        int teamBuyTimes = cursor.getInt(cursor.getColumnIndex("pg_team_buy_times"));
        int teamBuyTotal = cursor.getInt(cursor.getColumnIndex("pg_team_buy_total"));
        double discountRate = cursor.getDouble(cursor.getColumnIndex("pg_discount_rate"));
        int periodEBookItemType = cursor.getInt(cursor.getColumnIndex("period_e_book_item_type"));

        PeriodGoods pg = new PeriodGoods(goodsId, itemId, itemType, itemStatus, days, periodStart, periodEnd, isAvailable,
                discountStart, discountEnd, discountPrice, price, originPrice, 1
                , enable, goodsCharge, discountStatus
                , itemMemo, itemSource, itemTrial
                , saleChannel, partSaleStatus, wholeSaleStatus
                , updateTime
                , partStatus, partDays, partStart, partEnd, partPrice, partDiscountPrice, partDiscountStatus, partDiscountStart, partDiscountEnd, null
                , -1L, -1L, -1L
                , teamBuyStatus, teamBuyPrice, teamBuyTimes, teamBuyTotal, discountRate, periodEBookItemType);
        // loadPurchaseRecords sets payStatus and pgbrList on pg, and refreshItemFlags is called
        // only after they are set.
        loadPurchaseRecords(session, pg);
        PayHelper.refreshItemFlags(pg);
        return pg;
    }

    /**
     * Turns the current buy_record row into a Purchase in one of three shapes. isType20 rows get
     * no period goods, no content, record id -1 and validity false. Other rows, when both list and
     * readerSession are given, load the book or series and its record id; if that content is not
     * found the method returns null and callers skip the row. Without list or readerSession, the
     * period goods and validity are still filled in, but content stays null and the record id is
     * -1.
     */
    private Purchase readBuyRecord(AppSession session, ReaderSession readerSession, Cursor cursor, ArrayList<String> list) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
        int companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
        String companyIdentifier = cursor.getString(cursor.getColumnIndex("company_identifier"));
        int buyCompanyId = cursor.getInt(cursor.getColumnIndex("buy_company_id"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
        int goodsType = cursor.getInt(cursor.getColumnIndex("goods_type"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        double price = cursor.getDouble(cursor.getColumnIndex("price"));
        String author = cursor.getString(cursor.getColumnIndex("author"));
        String cover = cursor.getString(cursor.getColumnIndex("cover"));
        String categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        long time = cursor.getLong(cursor.getColumnIndex("time"));
        long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
        long expirationTime = cursor.getLong(cursor.getColumnIndex("expiration_time"));
        int bpgId = cursor.getInt(cursor.getColumnIndex("buy_record_period_goods_id"));
        int itemCategory = cursor.getInt(cursor.getColumnIndex("buy_app_id"));
        String itemTag = cursor.getString(cursor.getColumnIndex("buy_lesson_id"));
        int itemStatus = cursor.getInt(cursor.getColumnIndex("part_whole_status"));
        double itemBuyPrice = cursor.getDouble(cursor.getColumnIndex("item_buy_price"));
        int itemTeamBuyStatus = cursor.getInt(cursor.getColumnIndex("buy_team_buy_status"));
        int itemTeamType = cursor.getInt(cursor.getColumnIndex("buy_team_status"));
        double itemPartPrice = cursor.getDouble(cursor.getColumnIndex("buy_team_buy_price"));
        int itemPeriodType = cursor.getInt(cursor.getColumnIndex("buy_team_buy_times"));
        int itemPackageType = cursor.getInt(cursor.getColumnIndex("buy_team_buy_total"));
        long itemPackageStartTime = cursor.getLong(cursor.getColumnIndex("buy_team_buy_end"));
        int itemTeamBuyId = cursor.getInt(cursor.getColumnIndex("buy_team_buy_id"));
        int itemTeamBuyCnt = cursor.getInt(cursor.getColumnIndex("buy_team_buy_cnt"));
        int freeFlag = cursor.getInt(cursor.getColumnIndex("buy_is_active"));

        Purchase purchase = null;
        if (TypeChecks.isType20(type)) {
            purchase = new Purchase(id, identifier, companyId, companyIdentifier, buyCompanyId, type, memberId, goodsType, name, price, cover, author, categoryName, -1, null, time, startTime, expirationTime, null, false, itemCategory, itemTag, itemStatus, itemBuyPrice, itemTeamBuyStatus, itemTeamType, itemPartPrice, itemPeriodType, itemPackageType, itemPackageStartTime, itemTeamBuyId, itemTeamBuyCnt, freeFlag);
        } else {
            if (list != null && readerSession != null) {
                ContentItem contentItem = loadBookGoods(session, readerSession, id, type, list);
                int recordId = queryRecordId(session, readerSession, id, type);

                if (contentItem != null) {
                    contentItem.downloadProgress = recordId;
                    // bpgId is buy_record_period_goods_id. When no period_goods row has that id,
                    // the Purchase gets null here.
                    PeriodGoods bpg = queryPeriodGoods(session, bpgId);
                    //判断是不是在有效期内
                    boolean isValid = PayHelper.isWithinValidPeriod(time, startTime, expirationTime, itemPackageStartTime, itemTeamType, itemTeamBuyStatus);
                    purchase = new Purchase(id, identifier, companyId, companyIdentifier, buyCompanyId, type, memberId, goodsType, name, price, cover, author, categoryName, recordId, contentItem, time, startTime, expirationTime, bpg, isValid, itemCategory, itemTag, itemStatus, itemBuyPrice, itemTeamBuyStatus, itemTeamType, itemPartPrice, itemPeriodType, itemPackageType, itemPackageStartTime, itemTeamBuyId, itemTeamBuyCnt, freeFlag);
                }
            } else {
                PeriodGoods bpg = queryPeriodGoods(session, bpgId);
                //判断是不是在有效期内
                boolean isValid = PayHelper.isWithinValidPeriod(time, startTime, expirationTime, itemPackageStartTime, itemTeamType, itemTeamBuyStatus);
                purchase = new Purchase(id, identifier, companyId, companyIdentifier, buyCompanyId, type, memberId, goodsType, name, price, cover, author, categoryName, -1, null, time, startTime, expirationTime, bpg, isValid, itemCategory, itemTag, itemStatus, itemBuyPrice, itemTeamBuyStatus, itemTeamType, itemPartPrice, itemPeriodType, itemPackageType, itemPackageStartTime, itemTeamBuyId, itemTeamBuyCnt, freeFlag);
            }
        }
        return purchase;
    }

    /**
     * Removes the current member's buy_record rows of one period goods for one item. goodsType is
     * matched against the type column, and buyOrgType picks which organisation type is cleared.
     */
    private void deleteBuyRecord(AppSession session, int goodsId, int itemId, int goodsType, int buyOrgType) {
        session.deleteRows("buy_record", "member_id =? AND buy_record_period_goods_id =? AND type =? AND id =? AND buy_org_type =?", new String[]{String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(goodsId), String.valueOf(goodsType), String.valueOf(itemId), String.valueOf(buyOrgType)});
    }

    /**
     * Removes the alipay rows of one order, matched on member, item id, period goods id, type and
     * order number.
     */
    private void deleteAlipayOrder(AppSession session, int memberId, int id, int goodsId, int type, String orderNo) {
        session.deleteRows("alipay", "member_id =? AND id =? AND pay_order_period_goods_id =? AND type =? AND order_no =?", new String[]{String.valueOf(memberId), String.valueOf(id), String.valueOf(goodsId), String.valueOf(type), orderNo});
    }

    /**
     * Collects the id column of the current member's buy_record rows of one type that count, by
     * their period_goods_status. Status 2 needs the current time strictly between start_time and
     * expiration_time, status 1 needs only expiration_time still ahead, and status 0 always
     * counts. Results are concatenated in that order without deduplication, so an item with
     * records under several period goods can appear more than once. Each query is an inner join,
     * so records whose goods id matches no period_goods row never appear.
     */
    private ArrayList<Integer> queryValidBuyRecordIds(AppSession session, int type) {
        ArrayList<Integer> result = new ArrayList<>();
        Cursor cursor;
        // Seconds since the epoch, so the stored times are compared as seconds. Example: at 1000,
        // a status-2 row starting at 900 and expiring at 1100 is kept, while one expiring at 1000
        // is not, as both bounds are strict.
        long currentTime = System.currentTimeMillis() / 1000;
        //期次状态为2且当前时间在购买记录的有效期内
        String sql1 = "SELECT br.id FROM " + "buy_record" + " AS " + "br INNER JOIN " + "period_goods" + " AS " + "pg ON br." + "buy_record_period_goods_id" + " = pg." + "period_goods_id" + " WHERE " + "br." + "member_id" + " =? AND " + "br." + "type" + " =? AND " + "pg." + "period_goods_status" + " =?" + " AND " + "br." + "start_time" + " <?" + " AND " + "br." + "expiration_time" + " >?";
        cursor = session.rawQuery(sql1, new String[]{String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(type), String.valueOf(2), String.valueOf(currentTime), String.valueOf(currentTime)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(cursor.getColumnIndex("id")));
            }
        }
        session.closeCursor(cursor);

        //期次状态为1且购买记录尚未到期
        String sql2 = "SELECT br.id FROM " + "buy_record" + " AS " + "br INNER JOIN " + "period_goods" + " AS " + "pg ON br." + "buy_record_period_goods_id" + " = pg." + "period_goods_id" + " WHERE " + "br." + "member_id" + " =? AND " + "br." + "type" + " =? AND " + "pg." + "period_goods_status" + " =?" + " AND " + "br." + "expiration_time" + " >?";
        cursor = session.rawQuery(sql2, new String[]{String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(type), String.valueOf(1), String.valueOf(currentTime)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(cursor.getColumnIndex("id")));
            }
        }
        session.closeCursor(cursor);

        //期次状态为0的全部购买记录
        String sql3 = "SELECT br.id FROM " + "buy_record" + " AS " + "br INNER JOIN " + "period_goods" + " AS " + "pg ON br." + "buy_record_period_goods_id" + " = pg." + "period_goods_id" + " WHERE " + "br." + "member_id" + " =? AND " + "br." + "type" + " =? AND " + "pg." + "period_goods_status" + " =?";
        cursor = session.rawQuery(sql3, new String[]{String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(type), String.valueOf(0)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(cursor.getColumnIndex("id")));
            }
        }
        session.closeCursor(cursor);
        return result;
    }

    /**
     * Reads series_book_id for every series id and joins the distinct non-empty values with
     * commas. Duplicates are found by exact string match, so series rows holding 7, 9 and 7 give
     * "7,9". An empty input or no matches gives an empty string, which splitIds turns into an
     * empty list.
     */
    private String querySeriesBookIds(AppSession session, ArrayList<Integer> seriesIds) {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> bookIds = new ArrayList<>();
        for (Integer seriesId : seriesIds) {
            Cursor c = session.queryTable("series", new String[]{"series_book_id"}, "series_id =?", new String[]{String.valueOf(seriesId)}, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    String bookId = c.getString(c.getColumnIndex("series_book_id"));
                    if (!TextUtils.isEmpty(bookId) && !bookIds.contains(bookId)) {
                        bookIds.add(bookId);
                        sb.append(bookId).append(",");
                    }
                }
            }
            session.closeCursor(c);
        }
        // Drops the trailing comma the loop leaves. The length check keeps an empty builder from
        // an out-of-range delete.
        if (sb.length() != 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Picks the lookup by type: isType1 loads a book, isType2 a series, and any other type yields
     * null, which makes readBuyRecord return no Purchase for that row. Both lookups pass the
     * purchased book ids on to ContentDao.
     */
    private ContentItem loadBookGoods(AppSession session, ReaderSession readerSession, int id, int type, ArrayList<String> list) {
        if (TypeChecks.isType1(type)) {
            return ContentDao.getInstance().queryBook(session, readerSession, id, false, list, true, true);
        } else if (TypeChecks.isType2(type)) {
            return ContentDao.getInstance().querySeries(session, readerSession, id, true, false, list, true, -1);
        } else {
            return null;
        }
    }

    /**
     * The unsynchronised first check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static BuyRecordDao getInstance() {
        if (instance == null) {
            synchronized (BuyRecordDao.class) {
                if (instance == null)
                    instance = new BuyRecordDao();
            }
        }
        return instance;
    }

    /** Saves the period goods of the item with this id, with the purchase state each carries. */
    public void refreshPurchaseState(AppSession session, int id, ContentItem contentItem) {
        // contentItem supplies both the goods list and, for each buy record, the item fields that
        // saveBuyRecords writes.
        savePeriodGoodsList(session, contentItem.periodGoodsList, contentItem);
    }

    /**
     * Replaces the stored period goods of one item. It first sets period_goods_enable to 0 on
     * every row with the first entry's item id and type. Then it upserts each listed goods, whose
     * own enable value is written back, and rewrites its buy records. Goods no longer in the list
     * stay stored but disabled. An empty list changes nothing, and a null list throws
     * NullPointerException. Only the first entry drives the disable step, so all entries are
     * expected to share item id and type.
     */
    public void savePeriodGoodsList(AppSession session, List<PeriodGoods> periodGoodsList, ContentItem contentItem) {
        //插入数据库
        if (!periodGoodsList.isEmpty()) {
            //把同一本书的期次都设置为不可用
            PeriodGoods bpgForDelete = periodGoodsList.get(0);
            String[] deleteArgs = new String[]{String.valueOf(bpgForDelete.itemId), String.valueOf(bpgForDelete.itemType)};
            ContentValues disableContent = new ContentValues();
            disableContent.put("period_goods_enable", 0);
            session.updateRows("period_goods", disableContent, "period_goods_item_id =? AND period_goods_item_type =?", deleteArgs);

            // One ContentValues serves both tables. putPeriodGoodsValues and putBuyRecordValues
            // each clear it before filling, so no key from one table's row reaches the other.
            ContentValues contentValues = new ContentValues();
            for (PeriodGoods bpg : periodGoodsList) {
                //保存期次信息
                savePeriodGoods(session, contentValues, bpg);
                //保存购买记录
                saveBuyRecords(session, contentValues, bpg, contentItem);
            }
        }
    }

    /**
     * Upserts one row keyed on id, item id and item type together, so one goods id may have a row
     * per item. cv is cleared and refilled, so anything the caller had put in it is lost.
     */
    public void savePeriodGoods(AppSession session, ContentValues cv, PeriodGoods pg) {
        putPeriodGoodsValues(cv, pg);
        //如果存在修改，不存在添加
        if (hasPeriodGoods(session, pg.id, pg.itemId, pg.itemType)) {
            String selection = "period_goods_id =? AND period_goods_item_id =? AND period_goods_item_type =?";
            String[] args = new String[]{String.valueOf(pg.id), String.valueOf(pg.itemId), String.valueOf(pg.itemType)};
            session.updateRows("period_goods", cv, selection, args);
        } else {
            session.insertRow("period_goods", "period_goods_id", cv);
        }
    }

    /**
     * True when at least one row has all three key values. A null cursor counts as absent.
     */
    private boolean hasPeriodGoods(AppSession session, int goodsId, int itemId, int itemType) {
        Cursor cursor = session.queryTable("period_goods", new String[]{"period_goods_id"}, "period_goods_id =? AND period_goods_item_id =? AND period_goods_item_type =?", new String[]{String.valueOf(goodsId), String.valueOf(itemId), String.valueOf(itemType)}, null, null, null);
        boolean result;
        if (cursor == null || cursor.getCount() == 0) {
            result = false;
        } else {
            result = true;
        }
        session.closeCursor(cursor);
        return result;
    }

    /**
     * Stores one payment order. Any row with the same five-part key is deleted first, so saving
     * the same order twice leaves one row. Without period goods the key uses 0 for
     * pay_order_period_goods_id. updateAlipayStatus and deleteAlipayOrderOf apply the same rule,
     * so they match the row written here.
     */
    public void saveAlipayOrder(AppSession session, OrderInfo orderInfo) {
        // 支付宝，幂等删除
        PeriodGoods bpg = orderInfo.periodGoods;
        int bpgId;
        if (bpg == null) {
            bpgId = 0;
        } else {
            bpgId = bpg.id;
        }
        session.deleteRows("alipay", "id =? AND type =? AND pay_order_period_goods_id =? AND member_id =? AND order_no =?", new String[]{String.valueOf(orderInfo.itemId), String.valueOf(orderInfo.itemType), String.valueOf(bpgId), String.valueOf(orderInfo.memberId), orderInfo.orderNo});

        ContentValues cv = new ContentValues();
        cv.put("id", orderInfo.itemId);
        cv.put("identifier", orderInfo.itemIdentifier);
        cv.put("type", orderInfo.itemType);
        cv.put("company_id", orderInfo.companyId);
        cv.put("company_identifier", orderInfo.companyIdentifier);
        cv.put("member_id", orderInfo.memberId);
        cv.put("pay_status", orderInfo.payStatus);
        cv.put("order_no", orderInfo.orderNo);
        cv.put("time", orderInfo.timeStamp);
        cv.put("name", orderInfo.itemName);
        cv.put("price", orderInfo.price);
        cv.put("pay_method", orderInfo.payType);

        cv.put("pay_order_period_goods_id", bpgId);
        session.insertRow("alipay", "id", cv);
    }

    /**
     * Rebuilds periodGoods.pgbrList from the current member's buy_record rows for its id, across
     * every org type and item id sharing that goods id. It sets payStatus to 2 when any rows exist
     * and to 1 when none do. With no member set it returns at once and leaves both fields as they
     * were.
     */
    public void loadPurchaseRecords(AppSession session, PeriodGoods periodGoods) {
        if (BaseApplication.instance.getMember() == null)
            return;

        Cursor cursor = session.queryTable("buy_record", null, "buy_record_period_goods_id =? AND member_id =?", new String[]{String.valueOf(periodGoods.id), String.valueOf(BaseApplication.instance.getMember().id)}, null, null, null);
        List<EntitlementRecord> itemPurchaseRecords = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long recordTime = cursor.getLong(cursor.getColumnIndex("time"));
                long recordStartTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                long recordEndTime = cursor.getLong(cursor.getColumnIndex("expiration_time"));
                int recordPartWholeStatus = cursor.getInt(cursor.getColumnIndex("part_whole_status"));
                String itemTag = cursor.getString(cursor.getColumnIndex("buy_lesson_id"));

                //拼团信息
                int itemTeamBuyStatus = cursor.getInt(cursor.getColumnIndex("buy_team_buy_status"));
                int itemTeamType = cursor.getInt(cursor.getColumnIndex("buy_team_status"));
                double itemTeamPrice = cursor.getDouble(cursor.getColumnIndex("buy_team_buy_price"));
                int itemTeamTimes = cursor.getInt(cursor.getColumnIndex("buy_team_buy_times"));
                int itemTeamTotal = cursor.getInt(cursor.getColumnIndex("buy_team_buy_total"));
                long itemTeamBuyEnd = cursor.getLong(cursor.getColumnIndex("buy_team_buy_end"));
                int itemTeamBuyId = cursor.getInt(cursor.getColumnIndex("buy_team_buy_id"));
                int itemTeamBuyCnt = cursor.getInt(cursor.getColumnIndex("buy_team_buy_cnt"));

                double itemBuyPrice = cursor.getDouble(cursor.getColumnIndex("item_buy_price"));
                int itemBuyAppId = cursor.getInt(cursor.getColumnIndex("buy_app_id"));
                int buyOrgId = cursor.getInt(cursor.getColumnIndex("buy_org_id"));
                int buyOrgType = cursor.getInt(cursor.getColumnIndex("buy_org_type"));

                //判断是否在有效期
                boolean isValid = PayHelper.isWithinValidPeriod(recordTime, recordStartTime, recordEndTime, itemTeamBuyEnd, itemTeamType, itemTeamBuyStatus);
                //创建EntitlementRecord类
                itemPurchaseRecords.add(new EntitlementRecord(recordTime, recordStartTime, recordEndTime, recordPartWholeStatus, itemTag, isValid, itemTeamBuyStatus, itemTeamType, itemTeamPrice, itemTeamTimes, itemTeamTotal, itemTeamBuyEnd, itemTeamBuyId, itemTeamBuyCnt, itemBuyPrice, itemBuyAppId, buyOrgId, buyOrgType));
            }
        }
        //设置期次的分册购买状态
        periodGoods.payStatus = itemPurchaseRecords.isEmpty() ? 1 : 2;
        // The list is replaced, not appended to, so repeated calls do not accumulate entries. When
        // nothing matched it is empty rather than null.
        periodGoods.pgbrList = itemPurchaseRecords;
        session.closeCursor(cursor);
    }

    /**
     * Changes only pay_status of the matching order. No row is added when the order was never
     * saved.
     */
    public void updateAlipayStatus(AppSession session, OrderInfo orderInfo, int payStatus) {
        ContentValues cv = new ContentValues();
        cv.put("pay_status", payStatus);

        PeriodGoods bpg = orderInfo.periodGoods;
        int bpgId = bpg == null ? 0 : bpg.id;
        session.updateRows("alipay", cv, "member_id =? AND id =? AND pay_order_period_goods_id =? AND type =? AND order_no =?", new String[]{String.valueOf(orderInfo.memberId), String.valueOf(orderInfo.itemId), String.valueOf(bpgId), String.valueOf(orderInfo.itemType), orderInfo.orderNo});
    }

    /**
     * Removes every buy_record row for all members and org types. period_goods and alipay rows are
     * untouched.
     */
    public void clearBuyRecords(AppSession session) {
        //清空购买记录表
        session.deleteRows("buy_record", "1=1", null);
    }

    /**
     * Clears the data of the member whose member_type is 2, taking the first such row if there are
     * several. clearSecondaryWebUrlSeries runs in every case, and the rest runs only when such a
     * member exists. That member's bookshelf is first handed to synchronized2NewMember with orgId.
     * Then its buy records and alipay orders of every type except 20 are removed, and DataManager
     * clears the remaining member data.
     */
    public void clearMemberData(AppSession session, int orgId) {
        int orgMemberId = -1;
        Cursor cursorMember = session.queryTable("member", new String[]{"member_id"}, "member_type =?", new String[]{String.valueOf(2)}, null, null, null);
        if (cursorMember != null && cursorMember.moveToNext()) {
            orgMemberId = cursorMember.getInt(cursorMember.getColumnIndex("member_id"));
        }
        session.closeCursor(cursorMember);

        RelWebUrlSeriesDao.getInstance().clearSecondaryWebUrlSeries(session);

        if (orgMemberId != -1) {
            BookShelfDao.getInstance().synchronized2NewMember(session, orgMemberId, orgId);
            //购买记录表
            session.deleteRows("buy_record", "member_id =? AND type <>?", new String[]{String.valueOf(orgMemberId), String.valueOf(20)});
            //删除支付宝订单
            deleteAlipayExcludingType(session, orgMemberId, 20);
            DataManager.getInstance().clearMemberData(session, orgMemberId);
        }
    }

    /**
     * Filters on four columns without order_no, so every order of that member, id, period goods
     * and type goes. orderId is matched against the id column, which saveAlipayOrder fills with
     * the item id.
     */
    public void deleteAlipayByOrder(AppSession session, int memberId, int orderId, int goodsId, int type) {
        session.deleteRows("alipay", "member_id =? AND id =? AND pay_order_period_goods_id =? AND type =?", new String[]{String.valueOf(memberId), String.valueOf(orderId), String.valueOf(goodsId), String.valueOf(type)});
    }

    /**
     * Resolves the period goods id with the same 0-for-null rule as saveAlipayOrder, so it removes
     * the row that method stored for this order.
     */
    public void deleteAlipayOrderOf(AppSession session, OrderInfo orderInfo) {
        int bpgId;
        PeriodGoods bpg = orderInfo.periodGoods;
        if (bpg == null) {
            bpgId = 0;
        } else {
            bpgId = bpg.id;
        }
        deleteAlipayOrder(session, orderInfo.memberId, orderInfo.itemId, bpgId, orderInfo.itemType, orderInfo.orderNo);
    }

    /**
     * Removes every order of the member, whatever its type or pay status.
     */
    public void deleteAlipayByMember(AppSession session, int memberId) {
        session.deleteRows("alipay", "member_id =?", new String[]{String.valueOf(memberId)});
    }

    /**
     * Keeps only the member's orders of orderType; clearMemberData calls it with 20.
     */
    public void deleteAlipayExcludingType(AppSession session, int memberId, int orderType) {
        session.deleteRows("alipay", "member_id =? AND type <>?", new String[]{String.valueOf(memberId), String.valueOf(orderType)});
    }

    /**
     * Works in two steps. Ids of counting buy records of type 2 are taken as series ids, and then
     * the books of those series are collected. Example: counting records for series 3 and 5, whose
     * rows list books "10" and "11", give ["10", "11"].
     */
    public ArrayList<String> queryPurchasedBookIds(AppSession session) {
        ArrayList<Integer> appPeriodGoodsIds = queryValidBuyRecordIds(session, 2);
        //获得所有的有效书id
        String bookIds = querySeriesBookIds(session, appPeriodGoodsIds);
        return splitIds(bookIds);
    }

    /**
     * Splits on commas. Null or empty input gives an empty list rather than one empty string.
     * String.split keeps empty pieces between doubled commas but drops trailing ones.
     */
    public ArrayList<String> splitIds(String ids) {
        ArrayList<String> strings = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            Collections.addAll(strings, ids.split(","));
        }
        return strings;
    }

    /**
     * Returns every stored goods of the item, enabled or not, in cursor order. readPeriodGoods
     * loads the purchase records of each one.
     */
    public ArrayList<PeriodGoods> queryPeriodGoodsByItem(AppSession session, int id, int type) {
        ArrayList<PeriodGoods> periodGoodsList = new ArrayList<>();
        Cursor cursor = session.queryTable("period_goods", null, "period_goods_item_id =? AND period_goods_item_type =?",
                new String[]{String.valueOf(id), String.valueOf(type)}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PeriodGoods bpg = readPeriodGoods(session, cursor);
                periodGoodsList.add(bpg);
            }
        }
        session.closeCursor(cursor);
        return periodGoodsList;
    }


    /**
     * Returns 2 when the current member has at least one buy_record row whose
     * buy_record_period_goods_id equals bookId and whose part_whole_status is 1, and 1 otherwise.
     * These are the same two values loadPurchaseRecords uses for payStatus. A member must be set,
     * since its id is read without a null check.
     */
    public int queryPurchaseState(AppSession session, int bookId) {
        int status = 1;
        Cursor cursor = session.queryTable("buy_record", new String[]{"buy_record_period_goods_id"},
                "buy_record_period_goods_id =? AND part_whole_status =? AND member_id =?",
                new String[]{String.valueOf(bookId), String.valueOf(1), String.valueOf(BaseApplication.instance.getMember().id)},
                null, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            status = 2;
        }
        session.closeCursor(cursor);
        return status;
    }

    /**
     * Lists the member's org-type-1 purchases in the configured company, newest first. The first
     * half of the union keeps one row per id and type for every type but 20, and the second folds
     * all type-20 rows into a single row. With max(time) beside bare columns, SQLite takes those
     * columns from the row holding the latest time. Rows whose content cannot be loaded are
     * dropped.
     */
    public ArrayList<Purchase> queryBuyRecords(AppSession session, ReaderSession readerSession) {
        ArrayList<Purchase> buyRecords = new ArrayList<>();
        if (BaseApplication.instance.getMember() == null) {
            return buyRecords;
        }

        // The six arguments are the same three values twice, one set per half of the UNION.
        Cursor cursor = session.rawQuery("SELECT *, max(" + "time" + ") FROM " + "buy_record" + " WHERE " + "buy_org_type" + "=? AND " + "member_id" + "=? AND " + "buy_company_id" + "=? AND " + "type" + "<>20" + " GROUP BY " + "id" + "," + "type" + " UNION SELECT *, max(" + "time" + ") FROM " + "buy_record" + " WHERE " + "buy_org_type" + "=? AND " + "member_id" + "=? AND " + "buy_company_id" + "=? AND " + "type" + "=20" + " GROUP BY " + "type" + " ORDER BY " + "time" + " DESC", new String[]{String.valueOf(1), String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(BaseApplication.instance.appConfig.companyId), String.valueOf(1), String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(BaseApplication.instance.appConfig.companyId)});

        // Computed once and shared by every row, so readBuyRecord can pass the purchased book ids
        // on to ContentDao.
        ArrayList<String> bookIds = queryPurchasedBookIds(session);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Purchase record = readBuyRecord(session, readerSession, cursor, bookIds);
                if (record != null) {
                    buyRecords.add(record);
                }
            }
        }
        session.closeCursor(cursor);

        return buyRecords;
    }

    /**
     * Lists org-type-1 records for a given organisation and member rather than the current ones,
     * newest first. For isType20 types every record of that type is returned and id is ignored;
     * otherwise only the given item's records are returned. Rows are read without content, so
     * readBuyRecord never returns null here and none are dropped.
     */
    public List<Purchase> queryBuyRecordsByType(AppSession session, int id, int type, int orgId, int orgMemberId) {
        List<Purchase> buyRecords = new ArrayList<>();
        Cursor cursor;
        if (TypeChecks.isType20(type)) {
            cursor = session.queryTable("buy_record", null, "buy_org_type=? AND type=? AND buy_company_id=? AND member_id=?", new String[]{String.valueOf(1), String.valueOf(type), String.valueOf(orgId), String.valueOf(orgMemberId)}, null, null, "time DESC ");
        } else {
            cursor = session.queryTable("buy_record", null, "buy_org_type=? AND id=? AND type=? AND buy_company_id=? AND member_id=?", new String[]{String.valueOf(1), String.valueOf(id), String.valueOf(type), String.valueOf(orgId), String.valueOf(orgMemberId)}, null, null, "time DESC ");
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Purchase record = readBuyRecord(session, null, cursor, null);
                if (record != null) {
                    buyRecords.add(record);
                }
            }
            session.closeCursor(cursor);
        }
        return buyRecords;
    }

    /**
     * Reads secondary_status of the series with this id and company. It returns -1 when there is
     * no row and uses the first row when there are several. It opens its own session from
     * AppDatabase instead of taking one, and logs the value it finds.
     */
    public int querySecondaryStatus(int seriesId, int orgId) {
        SQLiteDao dao = AppDatabase.getInstance().getSession();
        int secondaryStatus = -1;
        Cursor cursor = dao.queryTable("series", new String[]{"secondary_status"}, "series_id =? AND series_company_id =?", new String[]{String.valueOf(seriesId), String.valueOf(orgId)}, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            secondaryStatus = cursor.getInt(cursor.getColumnIndex("secondary_status"));
            Log.v("我的购买", "======================================== ");

            Log.e("我的购买", " <查询的Value>== " + secondaryStatus);
        }
        dao.closeCursor(cursor);
        return secondaryStatus;
    }

    /**
     * First deletes every alipay row with pay_status 1, for all members. Then it reports whether
     * orgMemberId still has any order with pay_status 3 or 0. Calling it changes the table even
     * when it returns false.
     */
    public boolean hasPendingAlipay(AppSession session, int orgMemberId) {
        boolean hasPendingAlipay = false;
        session.deleteRows("alipay", "pay_status =?", new String[]{String.valueOf(1)});

        Cursor cursor = session.queryTable("alipay", new String[]{"id"}, "member_id =? AND (pay_status =? OR pay_status =?)", new String[]{String.valueOf(orgMemberId), String.valueOf(3), String.valueOf(0)}, null, null, null);
        int pendingAlipayCount = 0;
        if (cursor != null) {
            pendingAlipayCount = cursor.getCount();
        }
        session.closeCursor(cursor);
        if (pendingAlipayCount != 0) hasPendingAlipay = true;
        return hasPendingAlipay;
    }

    /**
     * Replaces every org-type-1 record of the current member. The inserted rows use each record's
     * own member id, buy_org_id -1 and buy_org_type 1. One replace at a time: after a payment two
     * syncs (PayHelper's and PayTask2's) can store the list at once, and interleaved they kept it twice.
     */
    public synchronized void replaceBuyRecords(AppSession session, ArrayList<Purchase> purchaseRecords) {
        ContentValues cv = new ContentValues();
        //先清空数据库里原有的购买记录
        session.deleteRows("buy_record", "member_id =? AND buy_org_type =?", new String[]{String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(1)});
        //插入购买记录
        for (Purchase record : purchaseRecords) {
            PeriodGoods periodGoods = record.periodGoods;
            // Records without period goods are stored with -1 in buy_record_period_goods_id.
            // readBuyRecord then finds no goods for them unless a period_goods row has id -1.
            int itemGoodsId = periodGoods == null ? -1 : periodGoods.id;

            int id = record.bookId;
            String identifier = record.identifier;
            int companyId = record.companyId;
            String companyIdentifier = record.companyIdentifier;
            int buyCompanyId = record.buyCompanyId;
            int type = record.type;
            int memberId = record.memberId;
            int goodsType = record.goodsType;
            long time = record.buyTime;
            long startTime = record.buyEndTime;
            long expirationTime = record.buyStartTime;
            String name = record.itemName;
            double price = record.price;
            String author = record.author;
            String cover = record.cover;
            String categoryName = record.categoryName;
            int bookCategory = record.itemCategory;
            String bookTag = record.itemTag;
            int bookStatus = record.itemStatus;
            double bookBuyPrice = record.itemBuyPrice2;
            int bookFree = record.freeFlag;
            int bookUnitType = record.unitType;
            double bookPartBuyPrice = record.itemBuyPrice;
            int bookPeriodType = record.periodFlag;
            int bookPackageType = record.packageFlag;
            long bookPackageStartTime = record.buyTimeStamp;
            int bookTeamBuyId = record.extraFlag;
            int bookTeamBuyCount = record.extraStatus;
            int bookType = record.bookType;
            putBuyRecordValues(cv, id, identifier, companyId, companyIdentifier, buyCompanyId, type, memberId, goodsType, time, startTime, expirationTime, name, price, author, cover, categoryName, itemGoodsId, bookCategory, bookTag, bookStatus, bookBuyPrice, bookFree, bookUnitType, bookPartBuyPrice, bookPeriodType, bookPackageType, bookPackageStartTime, bookTeamBuyId, bookTeamBuyCount, bookType, -1, 1);
            session.insertRow("buy_record", "id", cv);
        }
    }

}
