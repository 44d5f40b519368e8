/*
 * Stores the app's content catalogue in a local database through AppSession and rebuilds model
 * objects from it: channels, series, books, web items, categories, services, messages, shelf
 * entries and search history. Reading works top down. parseChannels calls querySeriesByIds for
 * each channel row, that calls parseSeries for each series row, and parseSeries calls
 * queryBooksByIds and parseBook. At each level the rows are put back into the order of the stored
 * comma separated id list. Writing works the other way. saveChannels clears the channel rows of
 * one location, app and org, then writes channels, covers, web items, series, period goods, books
 * and categories in that order, most steps in their own transaction. Existing book and series rows
 * are only overwritten when the incoming update time is not older than the stored one. The class
 * is a lazily created singleton and keeps no per-instance state.
 */
package dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.CmnItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.model.BookAd;
import app.model.GroupRecord;
import app.bookmeta.Book;
import app.bookmeta.CartItem;
import app.bookmeta.ItemKey;
import app.bookmeta.Channel;
import app.bookmeta.ContentItem;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Member;
import app.bookmeta.ShelfItem;
import app.bookmeta.Series;
import app.bookmeta.ResourceInfo;
import app.bookmeta.Purchase;
import menu.LessonItem;
import app.model2.AppSession;
import app.database.SQLiteDao;
import app.model2.ReaderSession;
import app.util.BroadcastSender;
import com.blankj.utilcode.util.CollectionUtils;
import app.log.AppLogger;
import app.localbook.BookDataDao;
import network.SeriesRequest;
import pay.flow.PayHelper;
import app.material.MaterialRecord;
import track.BookTrackUtil;
import app.store.ColumnStore;
import app.db.DatabaseTasks;
import cache.BookCacheManager;
import cache.CacheManager;
import readerdao.BookRecordDao;
import app.bookview.TypeChecks;
import app.bookmanager.BuyRecordDao;
import app.bookmanager.BookShelfDao;
import app.bookmanager.BookShelfManager;
import app.bookmanager.BookDetailDao;
import app.bookmanager.RelWebUrlSeriesDao;

/**
 * Callers reach the one shared object through getInstance(). Some helpers here call getInstance()
 * instead of using this, which gives the same object.
 */
public class ContentDao {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile ContentDao instance;

    /**
     * Private so getInstance is the only way to create the object.
     */
    private ContentDao() {}

    /**
     * Reorders the series in the order of the comma separated ids; returns the original list when no ordering applies.
     */
    private List<Series> sortSeriesByIds(List<Series> seriesList, String ids) {
        List<Series> sorted;
        // Lists with fewer than two entries, or with no id text, come back unchanged. Otherwise
        // the result holds only series whose id appears in ids, in the order of ids. For example,
        // list [3, 5, 7] with ids "7,3" gives [7, 3], and series 5 is dropped. Matched series are
        // also removed from the caller's list.
        if (!seriesList.isEmpty() && seriesList.size() > 1 && !TextUtils.isEmpty(ids)) {
            sorted = new ArrayList<>();
            for (String idText : ids.split(",")) {
                try {
                    if (!TextUtils.isEmpty(idText)) {
                        int id = Integer.parseInt(idText);
                        Iterator<Series> iterator = seriesList.iterator();
                        while (iterator.hasNext()) {
                            Series series = iterator.next();
                            if (series.id == id) {
                                // The break straight after the remove is required. Advancing the
                                // iterator after the list was changed would throw
                                // ConcurrentModificationException.
                                seriesList.remove(series);
                                sorted.add(series);
                                break;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // malformed ids are skipped
                }
            }
        } else {
            sorted = null;
        }
        // A null result means no reordering was tried, so the list is returned untouched.
        if (sorted != null) {
            return sorted;
        }
        return seriesList;
    }

    /**
     * Reorders the books in the order of the comma separated ids, stopping after {@code limit} books unless it is -1.
     */
    private ArrayList<Book> sortBooksByIds(ArrayList<Book> books, String ids, int limit) {
        ArrayList<Book> sorted;
        // Same contract as sortSeriesByIds, with a cap added. Books not named in ids are dropped
        // and matched books are removed from the input list.
        if (!books.isEmpty() && books.size() > 1 && !TextUtils.isEmpty(ids)) {
            sorted = new ArrayList<>();
            String[] idTexts = ids.split(",");
            int count = 0;
            for (String idText : idTexts) {
                int id;
                try {
                    // An empty or non-numeric entry, such as the middle of "4,,9", throws here and
                    // is skipped.
                    id = Integer.parseInt(idText);
                } catch (NumberFormatException e) {
                    // malformed ids are skipped
                    continue;
                }
                Iterator<Book> iterator = books.iterator();
                while (iterator.hasNext()) {
                    Book book = iterator.next();
                    if (book.id == id) {
                        books.remove(book);
                        sorted.add(book);
                        count++;
                        break;
                    }
                }
                // The cap is checked after every id, including ids that matched no book. For
                // example, limit 8 with twenty listed ids stops as soon as eight books have been
                // moved. A limit of -1 never stops early.
                if (limit != -1 && count >= limit) {
                    break;
                }
            }
        } else {
            sorted = null;
        }
        if (sorted != null) {
            return sorted;
        }
        // When sorting was skipped the list keeps its query order and is not capped here.
        // queryBooksByIds calls trimBooks afterwards for that case.
        return books;
    }

    /**
     * Loads the books of a series from its comma separated id text. Web series and empty id text
     * give an empty list without a query. The parent's purchase state and the purchased id list
     * are passed to every parseBook call.
     */
    private ArrayList<Book> queryBooksByIds(AppSession db, ReaderSession readerDb, String bookIds,
            boolean parentPurchased, ArrayList<String> purchasedIds, boolean loadDownload, int limit,
            boolean webSeries) {
        ArrayList<Book> books = new ArrayList<>();
        if (!webSeries && !TextUtils.isEmpty(bookIds)) {
            Cursor cursor = db.queryTable("book", null, DatabaseTasks.buildInClause(bookIds, "book_id").toString(), null,
                    null, null, null);
            if (cursor != null) {
                // A limit of 0 reads no rows, so channel types that load no books still run the
                // query but build no Book objects.
                if (limit != 0) {
                    while (cursor.moveToNext()) {
                        books.add(parseBook(db, readerDb, cursor, parentPurchased, purchasedIds, loadDownload, true));
                    }
                }
                // The order is sorting first, then trimming, so the books kept are the first ones
                // in id order. If trimming came first, the cut would fall on database order.
                books = sortBooksByIds(books, bookIds, limit);
                trimBooks(limit, books);
            }
            // The cursor is closed whether or not any rows were read.
            db.closeCursor(cursor);
        }
        return books;
    }

    /**
     * Clears and refills the caller's ContentValues so one instance can be reused across a batch.
     * Optional fields are left out when they hold -1 or empty text. An update then keeps the
     * stored value instead of overwriting it with the unset marker.
     */
    private ContentValues getBookValues(ContentValues values, Book book) {
        values.clear();
        values.put("book_id", Integer.valueOf(book.id));
        values.put("book_identifier", book.identifier);
        values.put("book_company_id", Integer.valueOf(book.companyId));
        values.put("book_company_identifier", book.companyIdentifier);
        values.put("book_page", Integer.valueOf(book.page));
        values.put("book_name", book.name);
        values.put("book_short_name", book.shortName);
        values.put("book_author", book.author);
        values.put("book_copyright", book.copyright);
        values.put("book_charge", Integer.valueOf(book.chargeType));
        values.put("book_current_price", Double.valueOf(book.price));
        values.put("book_original_price", Double.valueOf(book.originalPrice));
        values.put("book_cover", book.cover);
        values.put("update_time", Long.valueOf(book.updateTime));
        values.put("book_view_type", Integer.valueOf(book.bookViewType));
        values.put("book_sale_num", Integer.valueOf(book.salesNum));
        values.put("book_base_sale_num", Integer.valueOf(book.baseSalesNum));
        long listLastUpdateTime = book.listLastUpdateTime;
        // For example, a book with listLastUpdateTime -1 leaves list_last_update_time out, so
        // updating the row keeps the time saved earlier.
        if (listLastUpdateTime != -1L) {
            values.put("list_last_update_time", Long.valueOf(listLastUpdateTime));
        }
        int showDetail = book.showDetail;
        if (showDetail != -1) {
            values.put("book_show_detail", Integer.valueOf(showDetail));
        }
        if (!TextUtils.isEmpty(book.intro)) {
            values.put("book_intro", book.intro);
        }
        if (!TextUtils.isEmpty(book.simpleIntro)) {
            values.put("book_simple_intro", book.simpleIntro);
        }
        values.put("discount_start", Long.valueOf(book.discountStart));
        values.put("discount_end", Long.valueOf(book.discountEnd));
        values.put("discount_price", Double.valueOf(book.discountPrice));
        values.put("book_trial_page", Integer.valueOf(book.trialPage));
        values.put("book_type", Integer.valueOf(book.type));
        values.put("ordinary_vip", Integer.valueOf(book.ordinaryVip));
        int isShared = book.shareStatus;
        if (isShared != -1) {
            values.put("is_shared", Integer.valueOf(isShared));
        }
        int appWebStatus = book.appWebStatus;
        // appweburl is only written together with appwebstatus, so the URL is never replaced
        // unless a status is also given.
        if (appWebStatus != -1) {
            values.put("appwebstatus", Integer.valueOf(appWebStatus));
            values.put("appweburl", book.appWebUrl);
        }
        values.put("vip_discount", book.vipDiscount);
        values.put("channel_slogan", book.channelSlogan);
        values.put("channel_tag", book.channelTag);
        if (!TextUtils.isEmpty(book.epubMkFile)) {
            values.put("epub_mk_file", book.epubMkFile);
        }
        if (!TextUtils.isEmpty(book.resStr)) {
            values.put("book_res_str", book.resStr);
        }
        values.put("book_is_new", Integer.valueOf(book.isNew));
        if (!TextUtils.isEmpty(book.sectionTryStr)) {
            values.put("book_section_try_str", book.sectionTryStr);
        }
        return values;
    }

    /**
     * Turns each channel row into a Channel. Each channel gets either its series with their books,
     * or its categories, plus cover, video, link type and slogan lists from channel_cover. A
     * second pass then adds rank data to books of channel types 20 and 21. The cursor is consumed
     * but not closed; both callers close it. Range is suppressed because getColumnIndex can return
     * -1 when a column is missing.
     */
    @SuppressLint("Range")
    private ArrayList<Channel> parseChannels(AppSession db, ReaderSession readerDb, Cursor cursor,
            boolean checkPurchase, ArrayList<String> purchasedIds, boolean loadDownload) {
        ArrayList<Channel> channels = new ArrayList<>();
        while (cursor.moveToNext()) {
            int channelId = cursor.getInt(cursor.getColumnIndex("channel_id"));
            String channelName = cursor.getString(cursor.getColumnIndex("channel_name"));
            int channelType = cursor.getInt(cursor.getColumnIndex("channel_type"));
            int companyId = cursor.getInt(cursor.getColumnIndex("channel_company"));
            int appId = cursor.getInt(cursor.getColumnIndex("channel_app_id"));
            String appIdentifier = cursor.getString(cursor.getColumnIndex("channel_app_identifier"));
            String companyIdentifier = cursor.getString(cursor.getColumnIndex("channel_company_identifier"));
            // book count per series: types 1-3 load none, type 4 loads 8, others are unlimited
            int bookLimit = channelType != 1 && channelType != 2 && channelType != 3 ? channelType != 4 ? -1 : 8 : 0;
            int order = cursor.getInt(cursor.getColumnIndex("channel_order"));
            String seriesIds = cursor.getString(cursor.getColumnIndex("channel_series_id"));
            int location = cursor.getInt(cursor.getColumnIndex("channel_location"));
            int showType = cursor.getInt(cursor.getColumnIndex("channel_show_type"));
            int showInClient = cursor.getInt(cursor.getColumnIndex("channel_show_in_client"));
            String identifier = cursor.getString(cursor.getColumnIndex("channel_identifier"));
            int pageLineCount = cursor.getInt(cursor.getColumnIndex("channel_page_line_count"));
            int topSplitPhone = cursor.getInt(cursor.getColumnIndex("channel_top_split_phone"));
            int topSplitPad = cursor.getInt(cursor.getColumnIndex("channel_top_split_pad"));
            int topSplitPadLand = cursor.getInt(cursor.getColumnIndex("channel_top_split_pad_land"));
            String secondName = cursor.getString(cursor.getColumnIndex("channel_second_name"));
            int insideSplitPhone = cursor.getInt(cursor.getColumnIndex("channel_inside_split_phone"));
            int insideSplitPad = cursor.getInt(cursor.getColumnIndex("channel_inside_split_pad"));
            int insideSplitPadLand = cursor.getInt(cursor.getColumnIndex("channel_inside_split_pad_land"));
            int viewCount = cursor.getInt(cursor.getColumnIndex("view_count"));
            int viewCountStatus = cursor.getInt(cursor.getColumnIndex("view_count_status"));
            int showStyle = cursor.getInt(cursor.getColumnIndex("channel_show_style"));
            int inPage = cursor.getInt(cursor.getColumnIndex("in_page"));
            int topSplit = cursor.getInt(cursor.getColumnIndex("top_split"));
            int modelPc = cursor.getInt(cursor.getColumnIndex("model_pc"));
            int modelPhone = cursor.getInt(cursor.getColumnIndex("model_phone"));
            int colorPhone = cursor.getInt(cursor.getColumnIndex("color_phone"));
            String logoPhone = cursor.getString(cursor.getColumnIndex("logo_phone"));
            int picturePosition = cursor.getInt(cursor.getColumnIndex("picture_position"));
            int orgId = cursor.getInt(cursor.getColumnIndex("channel_org_id"));
            String bgImg = cursor.getString(cursor.getColumnIndex("channel_bg_img"));
            String logo = cursor.getString(cursor.getColumnIndex("channel_logo"));
            int viewStyle = cursor.getInt(cursor.getColumnIndex("channel_view_style"));
            int bgColor = cursor.getInt(cursor.getColumnIndex("channel_bg_color"));
            int coverRadius = cursor.getInt(cursor.getColumnIndex("channel_cover_radius"));
            int slideStyle = cursor.getInt(cursor.getColumnIndex("channel_slide_style"));
            // A row with no series ids is skipped unless its type is 16, 36, 37, 43 or 44. Those
            // types are kept with empty series lists.
            if (TextUtils.isEmpty(seriesIds) && channelType != 16 && channelType != 36 && channelType != 37
                    && channelType != 43 && channelType != 44) {
                continue;
            }
            List<String> covers = null;
            List<Series> seriesList;
            List<CartItem> categories;
            List<String> videos;
            // Types 16 and 43 load categories instead of series and covers. Every other type loads
            // series, limited by bookLimit, and the cover and video pair from channel_cover.
            if (channelType != 16 && channelType != 43) {
                seriesList = querySeriesByIds(db, readerDb, seriesIds, checkPurchase, purchasedIds, loadDownload,
                        bookLimit);
                Pair<ArrayList<String>, ArrayList<String>> coverPair = queryChannelCovers(db, channelId);
                covers = coverPair.first;
                videos = coverPair.second;
                categories = null;
            } else {
                categories = queryCategories(db, channelId);
                seriesList = null;
                videos = null;
            }
            // Null lists are replaced with empty ones. The series, category, cover and video lists
            // handed to Channel are therefore always non-null, which the save methods rely on when
            // they loop over seriesList.
            List<String> coverList = covers == null ? new ArrayList<>() : covers;
            if (videos == null) {
                videos = new ArrayList<>();
            }
            if (seriesList == null) {
                seriesList = new ArrayList<>();
            }
            List<CartItem> categoryList = categories == null ? new ArrayList<>() : categories;
            // The two banner lists start empty and nothing in this method fills them.
            ArrayList<GroupRecord> bannerItems = new ArrayList<>();
            ArrayList<BookAd> bannerGroups = new ArrayList<>();
            String json = cursor.getString(cursor.getColumnIndex("channel_json"));
            int adEnable = cursor.getInt(cursor.getColumnIndex("channel_ad_enable"));
            String ad1 = cursor.getString(cursor.getColumnIndex("channel_ad_1"));
            String ad2 = cursor.getString(cursor.getColumnIndex("channel_ad_2"));
            String bookAdListStr = cursor.getString(cursor.getColumnIndex("channel_bookadlist_str"));
            // Link config types and slogans are read for every type, including 16 and 43. They
            // come from the same channel_cover rows, ordered by cover_order, so index i lines up
            // with cover i.
            ArrayList<String> linkConfigTypes = queryCoverLinkConfigTypes(db, channelId);
            ArrayList<String> slogans = queryCoverSlogans(db, channelId);
            channels.add(new Channel(channelId, companyId, companyIdentifier, appIdentifier, channelType, channelName,
                    showType, showInClient, order, seriesIds, identifier, pageLineCount, topSplitPhone, topSplitPad,
                    topSplitPadLand, insideSplitPhone, insideSplitPad, insideSplitPadLand, secondName, viewCount,
                    viewCountStatus, showStyle, seriesList, categoryList, inPage, topSplit, modelPc, modelPhone,
                    colorPhone, logoPhone, bannerItems, bannerGroups, appId, location, coverList, null,
                    picturePosition, orgId, bgImg, logo, viewStyle, bgColor, coverRadius, slideStyle, videos, json,
                    ad1, ad2, adEnable, bookAdListStr, linkConfigTypes, slogans));
        }
        // Ranks are filled in after all rows are parsed. That way the channel cursor is fully
        // consumed before ChannelBookDao runs its own queries for each book.
        for (Channel channel : channels) {
            int type = channel.type;
            if (type != 21 && type != 20) {
                continue;
            }
            List<Series> seriesList = channel.seriesList;
            if (seriesList != null) {
                for (Series series : seriesList) {
                    ArrayList<Book> books = series.books;
                    if (books != null) {
                        for (Book book : books) {
                            ChannelBookInfo info = ChannelBookDao.getInstance().queryChannelBook(db, channel.channelId,
                                    book.id);
                            book.channelRank = info.rank;
                            book.channelRankChange = info.rankChange;
                        }
                    }
                }
            }
        }
        return channels;
    }

    /**
     * Builds a series row from a Series object, clearing the caller's values first. The columns
     * written here are the ones parseSeries reads back. With skipEmptyBookIds true, an empty
     * bookIds leaves series_book_id out, so the stored list survives. With it false, even an empty
     * list is written.
     */
    private ContentValues getSeriesValues(ContentValues values, Series series, boolean skipEmptyBookIds) {
        values.clear();
        values.put("series_id", Integer.valueOf(series.id));
        values.put("series_app_id", Integer.valueOf(series.sortIndex));
        values.put("series_identifier", series.identifier);
        values.put("series_company_id", Integer.valueOf(series.companyId));
        values.put("series_company_identifier", series.companyIdentifier);
        values.put("series_name", series.name);
        values.put("series_short_name", series.shortName);
        values.put("series_type", Integer.valueOf(series.type));
        values.put("series_sell_status", Integer.valueOf(series.totalBooks));
        values.put("series_current_price", Double.valueOf(series.price));
        values.put("series_original_price", Double.valueOf(series.originalPrice));
        values.put("series_page_id", Integer.valueOf(series.sourceType));
        values.put("secondary_status", Integer.valueOf(series.kind));
        values.put("cover_show_status", Integer.valueOf(series.visibility));
        values.put("link_config_type", Integer.valueOf(series.seriesStatus));
        if (!TextUtils.isEmpty(series.extra)) {
            values.put("series_intro", series.extra);
        }
        if (!skipEmptyBookIds || !TextUtils.isEmpty(series.bookIds)) {
            values.put("series_book_id", series.bookIds);
        }
        if (!TextUtils.isEmpty(series.summary)) {
            values.put("series_url", series.summary);
        }
        if (!TextUtils.isEmpty(series.coverImage)) {
            values.put("series_thumb", series.coverImage);
        }
        if (!TextUtils.isEmpty(series.cover)) {
            values.put("series_cover", series.cover);
        }
        if (!TextUtils.isEmpty(series.thumbUrl)) {
            values.put("series_channel_cover", series.thumbUrl);
        }
        values.put("update_time", Long.valueOf(series.updateTime));
        // The same name is also stored as series_slogan_name. parseSeries later replaces
        // series.name with that column, so this column is what the rebuilt series shows.
        if (!TextUtils.isEmpty(series.name)) {
            values.put("series_slogan_name", series.name);
        }
        if (!TextUtils.isEmpty(series.nameEn)) {
            values.put("series_custom_name", series.nameEn);
        }
        return values;
    }

    /**
     * Updates every service row with this id and type, for all members. The member-specific
     * variant below adds a member filter.
     */
    private void updateService(AppSession db, ContentValues values, int serviceId, int serviceType) {
        db.updateRows("service", values, "service_id =? AND service_type =?",
                new String[]{String.valueOf(serviceId), String.valueOf(serviceType)});
    }

    /**
     * Same update as updateService, limited to the row of one member.
     */
    private void updateMemberService(AppSession db, ContentValues values, int serviceId, int serviceType,
            int memberId) {
        db.updateRows("service", values, "service_id =? AND service_member_id =? AND service_type =?",
                new String[]{String.valueOf(serviceId), String.valueOf(memberId), String.valueOf(serviceType)});
    }

    /**
     * Loads the series named in a comma separated id text and returns them in that order. Each
     * series loads at most bookLimit books, with -1 meaning all and 0 meaning none. Empty id text
     * gives an empty list without a query.
     */
    private List<Series> querySeriesByIds(AppSession db, ReaderSession readerDb, String seriesIds,
            boolean checkPurchase, ArrayList<String> purchasedIds, boolean loadDownload, int bookLimit) {
        List<Series> seriesList = new ArrayList<>();
        if (!TextUtils.isEmpty(seriesIds)) {
            Cursor cursor = db.queryTable("series", null, DatabaseTasks.buildInClause(seriesIds, "series_id").toString(),
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    seriesList.add(parseSeries(db, readerDb, cursor, checkPurchase, false, purchasedIds,
                            loadDownload, bookLimit));
                }
                seriesList = sortSeriesByIds(seriesList, seriesIds);
            }
            db.closeCursor(cursor);
        }
        return seriesList;
    }

    /**
     * Copies a web item's title, summary and service type onto the matching service rows. It only
     * updates rows, so it has no effect when no service row exists. fillServiceValues clears the
     * shared values first.
     */
    private void updateServiceFromWebItem(AppSession db, ContentValues values, CmnItem item) {
        fillServiceValues(values, item.title, item.summary, item.serviceType);
        updateService(db, values, item.serviceId, item.serviceType);
    }

    /**
     * The false flag and companyId are passed through unchanged to ColumnStore, which supplies the
     * lesson list for parseBook.
     */
    private List<LessonItem> queryCatalog(ReaderSession readerDb, int bookId, int bookType, int companyId) {
        return ColumnStore.getColumnData(readerDb, bookId, bookType, false, companyId);
    }

    private void updateWebUrlTitle(AppSession db, ContentValues values, int serviceId, int serviceType,
            String title, String summary) {
        // Both texts must be present. An empty title or summary leaves the web_url rows unchanged
        // instead of blanking them.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(summary)) {
            values.clear();
            values.put("title", title);
            values.put("summary", summary);
            db.updateRows("web_url", values, "service_id =? AND service_type =?",
                    new String[]{String.valueOf(serviceId), String.valueOf(serviceType)});
        }
    }

    /**
     * Only web series have items. For them, this joins the series relation rows to web_url by web
     * id, service id and service type, ordered by the relation's web_order. The ids are ints, so
     * they are concatenated into the SQL directly. Non-web series get an empty list without a
     * query.
     */
    private ArrayList<CmnItem> queryWebItems(AppSession db, boolean webSeries, int seriesId, int appId) {
        ArrayList<CmnItem> items = new ArrayList<>();
        if (webSeries) {
            Cursor cursor = db.rawQuery("SELECT DISTINCT rel.web_order,web.* FROM rel_web_url_series AS rel LEFT JOIN web_url AS web ON rel.web_url_id = web.id AND rel.service_id = web.service_id AND rel.service_type = web.service_type WHERE rel.series_id="
                    + seriesId + " AND app_id=" + appId + " ORDER BY rel.web_order", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    items.add(parseWebItem(db, cursor));
                }
            }
            db.closeCursor(cursor);
        }
        return items;
    }

    /**
     * Returns the number of matching rows and the read count of the first one (-1 when there is none).
     */
    private int[] queryWebUrlReadCount(AppSession db, String selection, String[] selectionArgs) {
        Cursor cursor = db.queryTable("web_url", new String[]{"read_count"}, selection, selectionArgs, null, null, null);
        int readCount = -1;
        int count;
        if (cursor != null) {
            count = cursor.getCount();
            // Only the first row's read count is read. The count in slot 0 tells callers whether a
            // row exists, and slot 1 is -1 when it does not.
            if (cursor.moveToNext()) {
                readCount = cursor.getInt(cursor.getColumnIndex("read_count"));
            }
        } else {
            count = 0;
        }
        db.closeCursor(cursor);
        return new int[]{count, readCount};
    }

    /**
     * Builds a web_url row from a CmnItem, clearing the caller's values first. Optional fields
     * that hold their unset marker are left out, so updates keep stored values.
     */
    private void fillWebItemValues(ContentValues values, CmnItem item) {
        values.clear();
        // -10086 marks a value that is not set
        int id = item.id;
        if (id != -10086) {
            values.put("id", Integer.valueOf(id));
        }
        int seriesId = item.seriesId;
        if (seriesId != -10086) {
            values.put("series_id", Integer.valueOf(seriesId));
        }
        if (!TextUtils.isEmpty(item.title)) {
            values.put("title", item.title);
        }
        if (!TextUtils.isEmpty(item.summary)) {
            values.put("summary", item.summary);
        }
        int order = item.order;
        if (order != -10086) {
            values.put("web_order", Integer.valueOf(order));
        }
        // Service type and id are written unconditionally because updateWebItem and
        // saveWebItemsInChannel use them to find the row.
        values.put("service_type", Integer.valueOf(item.serviceType));
        values.put("service_id", Integer.valueOf(item.serviceId));
        values.put("type", Integer.valueOf(item.type));
        int itemType = item.itemType;
        if (itemType != -10086) {
            values.put("item_type", Integer.valueOf(itemType));
        }
        int extend = item.extend;
        if (extend != -10086) {
            values.put("extend", Integer.valueOf(extend));
        }
        values.put("url", item.url);
        values.put("image_url", item.imageUrl);
        values.put("up_count", Integer.valueOf(item.upCount));
        values.put("web_from", item.webFrom);
        values.put("start_time", Long.valueOf(item.startTime));
        values.put("start_time_str", item.startTimeStr);
        values.put("end_time", Long.valueOf(item.endTime));
        values.put("end_time_str", item.endTimeStr);
        values.put("show_title", Integer.valueOf(item.showTitle));
        values.put("show_praise", Integer.valueOf(item.showPraise));
        values.put("show_comment", Integer.valueOf(item.showComment));
        values.put("show_share", Integer.valueOf(item.showShare));
        values.put("image_position", Integer.valueOf(item.imagePosition));
        values.put("comment_count", Integer.valueOf(item.commentCount));
        values.put("share_count", Integer.valueOf(item.shareCount));
        values.put("journal_img_url", item.journalImgUrl);
        // create_time and book_id use -1 as their unset marker, unlike the -10086 fields above.
        long createTime = item.createTime;
        if (createTime != -1L) {
            values.put("create_time", Long.valueOf(createTime));
        }
        int bookId = item.bookId;
        if (bookId != -1) {
            values.put("book_id", Integer.valueOf(bookId));
        }
        if (!TextUtils.isEmpty(item.bgmUrl)) {
            values.put("bgm_url", item.bgmUrl);
        }
        if (!TextUtils.isEmpty(item.bgmName)) {
            values.put("bgm_name", item.bgmName);
        }
        if (!TextUtils.isEmpty(item.bgmTime)) {
            values.put("bgm_time", item.bgmTime);
        }
        values.put("show_read", Integer.valueOf(item.showRead));
        values.put("show_time", Integer.valueOf(item.showTime));
        values.put("show_source", Integer.valueOf(item.showSource));
        // read_count is written unconditionally. saveWebItemsInChannel removes it from the values
        // again when the stored count is higher.
        values.put("read_count", Integer.valueOf(item.readCount));
    }

    /**
     * Has no transaction of its own. saveBooks opens its own transactions for each series, and the
     * channel's rank rows for that series are saved after its books.
     */
    private void saveChannelBooks(AppSession db, ReaderSession readerDb, List<Channel> channels) {
        for (Channel channel : channels) {
            for (Series series : channel.seriesList) {
                getInstance().saveBooks(db, readerDb, series.books);
                ChannelBookDao.getInstance().saveRankBooks(db, series.books, channel.channelId);
            }
        }
    }

    /**
     * Saves the period goods of every book in every channel in one transaction. An exception skips
     * markTransactionSuccessful before endTransaction runs in the finally block. Books are passed
     * as ContentItem, which shows Book is a ContentItem subtype.
     */
    private void saveChannelBookPeriods(AppSession db, List<Channel> channels) {
        db.beginTransaction();
        try {
            Iterator<Channel> channelIterator = channels.iterator();
            while (channelIterator.hasNext()) {
                for (Series series : channelIterator.next().seriesList) {
                    Iterator<Book> bookIterator = series.books.iterator();
                    while (bookIterator.hasNext()) {
                        ContentItem goods = bookIterator.next();
                        BuyRecordDao.getInstance().savePeriodGoodsList(db, goods.periodGoodsList, goods);
                    }
                }
            }
            db.markTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the stored categories of each channel inside one transaction. saveCategories
     * deletes and reinserts a channel's rows only when its list is non-empty.
     */
    private void saveChannelCategories(AppSession db, List<Channel> channels) {
        db.beginTransaction();
        try {
            for (Channel channel : channels) {
                getInstance().saveCategories(db, channel.components, channel.channelId);
            }
            db.markTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For each channel, replaces its channel_cover rows. tagNames, keywords, aliases and labels
     * are passed by position as covers, videos, link config types and slogans, so their order must
     * match insertChannelCovers.
     */
    private void saveChannelCovers(AppSession db, List<Channel> channels, ContentValues values) {
        db.beginTransaction();
        try {
            for (Channel channel : channels) {
                values = getChannelValues(values, channel);
                insertChannelCovers(db, values, channel.channelId, channel.tagNames, channel.keywords, channel.aliases,
                        channel.labels);
            }
            db.markTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Inserts one channel row per Channel in a single transaction. saveChannels has already
     * deleted the rows of this location, app and org, so the rows are not duplicated.
     */
    private void insertChannels(AppSession db, List<Channel> channels, ContentValues values) {
        db.beginTransaction();
        try {
            for (Channel channel : channels) {
                values = getChannelValues(values, channel);
                db.insertRow("channel", "channel_id", values);
            }
            db.markTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Files a purchase record under book or series maps keyed by its id text. Records whose type
     * is neither are ignored. String.valueOf turns a null identifier into the text "null".
     */
    private void putShelfRecord(HashMap<String, String> bookIdentifiers,
            HashMap<String, String> bookCompanyIdentifiers, HashMap<String, String> seriesIdentifiers,
            HashMap<String, String> seriesCompanyIdentifiers, Purchase record) {
        if (TypeChecks.isBook(record.type)) {
            bookIdentifiers.put(String.valueOf(record.bookId), String.valueOf(record.identifier));
            bookCompanyIdentifiers.put(String.valueOf(record.bookId), String.valueOf(record.companyIdentifier));
        } else if (TypeChecks.isSeries(record.type)) {
            seriesIdentifiers.put(String.valueOf(record.bookId), String.valueOf(record.identifier));
            seriesCompanyIdentifiers.put(String.valueOf(record.bookId), String.valueOf(record.companyIdentifier));
        }
    }

    /**
     * Removes books from the end until at most limit remain. For example, size 10 with limit 8
     * drops the last 2, and limit 0 empties the list. A limit of -1 keeps everything.
     */
    private void trimBooks(int limit, ArrayList<Book> books) {
        if (limit != -1) {
            int size = books.size();
            if (size > 0 && size > limit) {
                int removeCount = size - limit;
                for (int index = 0; index < removeCount; index++) {
                    books.remove(books.size() - 1);
                }
            }
        }
    }

    /**
     * Returns true as soon as any id has no book row. An empty list gives false. An exception is
     * logged and also gives false.
     */
    private static boolean hasMissingBooks(AppSession db, ArrayList<String> bookIds) {
        try {
            if (!bookIds.isEmpty()) {
                for (String bookId : bookIds) {
                    if (!getInstance().hasItem(db, 1, bookId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return false;
    }

    /**
     * Each channel decides for itself, through skipEmptyBookIds(), whether empty book id lists may
     * overwrite stored ones.
     */
    private void saveChannelSeries(AppSession db, List<Channel> channels) {
        for (Channel channel : channels) {
            boolean skipEmptyBookIds = channel.skipEmptyBookIds();
            getInstance().saveSeriesList(db, channel.seriesList, skipEmptyBookIds);
        }
    }

    /**
     * Saves the period goods of every series in every channel in one transaction. A Series is
     * passed as a ContentItem just as books are.
     */
    private void saveChannelSeriesPeriods(AppSession db, List<Channel> channels) {
        db.beginTransaction();
        try {
            for (Channel channel : channels) {
                Iterator<Series> iterator = channel.seriesList.iterator();
                while (iterator.hasNext()) {
                    ContentItem goods = iterator.next();
                    BuyRecordDao.getInstance().savePeriodGoodsList(db, goods.periodGoodsList, goods);
                }
            }
            db.markTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * skipLinked is true here, so linked series do not rewrite their relation rows. The channel is
     * passed so saveWebItemsInChannel can tell whether it is a news channel.
     */
    private void saveChannelWebItems(AppSession db, List<Channel> channels) {
        db.beginTransaction();
        try {
            for (Channel channel : channels) {
                for (Series series : channel.seriesList) {
                    getInstance().saveWebItemsInChannel(db, series, true, channel);
                }
            }
            db.markTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds a CmnItem from a joined web_url row. The praised flag is not a column: isPraised runs
     * one query per row against news_praise for the current member.
     */
    private CmnItem parseWebItem(AppSession db, Cursor cursor) {
        int order = cursor.getInt(cursor.getColumnIndex("web_order"));
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        int seriesId = cursor.getInt(cursor.getColumnIndex("series_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String summary = cursor.getString(cursor.getColumnIndex("summary"));
        int serviceType = cursor.getInt(cursor.getColumnIndex("service_type"));
        int serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
        int extend = cursor.getInt(cursor.getColumnIndex("extend"));
        int upCount = cursor.getInt(cursor.getColumnIndex("up_count"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        String webFrom = cursor.getString(cursor.getColumnIndex("web_from"));
        String imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        boolean praised = isPraised(db, serviceId, serviceType);
        long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
        long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
        String startTimeStr = cursor.getString(cursor.getColumnIndex("start_time_str"));
        String endTimeStr = cursor.getString(cursor.getColumnIndex("end_time_str"));
        int showTitle = cursor.getInt(cursor.getColumnIndex("show_title"));
        int showPraise = cursor.getInt(cursor.getColumnIndex("show_praise"));
        int showComment = cursor.getInt(cursor.getColumnIndex("show_comment"));
        int showShare = cursor.getInt(cursor.getColumnIndex("show_share"));
        int imagePosition = cursor.getInt(cursor.getColumnIndex("image_position"));
        int commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
        int shareCount = cursor.getInt(cursor.getColumnIndex("share_count"));
        String journalImgUrl = cursor.getString(cursor.getColumnIndex("journal_img_url"));
        long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        int bookId = cursor.getInt(cursor.getColumnIndex("book_id"));
        String bgmUrl = cursor.getString(cursor.getColumnIndex("bgm_url"));
        String bgmName = cursor.getString(cursor.getColumnIndex("bgm_name"));
        String bgmTime = cursor.getString(cursor.getColumnIndex("bgm_time"));
        int showRead = cursor.getInt(cursor.getColumnIndex("show_read"));
        int showTime = cursor.getInt(cursor.getColumnIndex("show_time"));
        int showSource = cursor.getInt(cursor.getColumnIndex("show_source"));
        int readCount = cursor.getInt(cursor.getColumnIndex("read_count"));
        return new CmnItem(id, seriesId, title, summary, order, serviceType, serviceId, type, itemType, extend,
                url, imageUrl, praised, webFrom, upCount, startTime, startTimeStr, endTime, endTimeStr, showTitle,
                showPraise, showComment, showShare, imagePosition, commentCount, shareCount, journalImgUrl,
                createTime, bookId, bgmUrl, bgmName, bgmTime, showRead, showTime, showSource, readCount);
    }

    /**
     * column is concatenated into the selection, so callers must pass a fixed column name. The
     * value is bound as an argument. Returns whether at least one row matches.
     */
    private boolean exists(AppSession db, String table, String column, String value) {
        String selection = column + " =?";
        String[] selectionArgs = {value};
        Cursor cursor = db.queryTable(table, new String[]{column}, selection, selectionArgs, null, null, null);
        int count = cursor != null ? cursor.getCount() : 0;
        db.closeCursor(cursor);
        return count != 0;
    }

    /**
     * Plain existence check. For a series it does not look at its books.
     */
    private boolean hasItem(AppSession db, int type, String id) {
        return isItemExists(db, type, id, false);
    }

    /**
     * Returns the children of one category in one channel, ordered by category_order. The first
     * element is always a placeholder with -1 ids and a name from string resources, so the list is
     * never empty.
     */
    private ArrayList<ItemKey> queryCategoryChildren(AppSession db, int parentId, int channelId) {
        ArrayList<ItemKey> children = new ArrayList<>();
        Cursor cursor = db.queryTable("category_child_new", null, "category_parent_id =? AND category_channel_id =?",
                new String[]{String.valueOf(parentId), String.valueOf(channelId)}, null, null, "category_order");
        children.add(new ItemKey(-1, -1, "", -1, "", -1,
                BaseApplication.instance.getResources().getString(R.string.sts_20003), -1, -1, -1, channelId));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int childId = cursor.getInt(cursor.getColumnIndex("category_child_id"));
                int appId = cursor.getInt(cursor.getColumnIndex("category_child_app_id"));
                int companyId = cursor.getInt(cursor.getColumnIndex("category_child_company_id"));
                String companyIdentifier = cursor.getString(
                        cursor.getColumnIndex("category_child_company_identifier"));
                String appIdentifier = cursor.getString(cursor.getColumnIndex("category_child_app_identifier"));
                int order = cursor.getInt(cursor.getColumnIndex("category_order"));
                String name = cursor.getString(cursor.getColumnIndex("category_name"));
                int bookCount = cursor.getInt(cursor.getColumnIndex("category_book_count"));
                int openBookCount = cursor.getInt(cursor.getColumnIndex("category_open_book_count"));
                children.add(new ItemKey(childId, appId, appIdentifier, companyId, companyIdentifier, parentId,
                        name, bookCount, order, openBookCount, channelId));
            }
        }
        db.closeCursor(cursor);
        return children;
    }

    private void insertChannelCovers(AppSession db, ContentValues values, int channelId, List<String> covers,
            List<String> videos, List<String> linkConfigTypes, List<String> slogans) {
        String[] args = new String[1];
        String channelIdText = String.valueOf(channelId);
        int index = 0;
        args[0] = channelIdText;
        // All existing cover rows of the channel are deleted first. If covers or videos is null,
        // the channel ends up with no cover rows.
        db.deleteRows("channel_cover", "channel_id =?", args);
        if (videos != null && covers != null) {
            int coverCount = covers.size();
            int videoCount = videos.size();
            int typeCount = linkConfigTypes.size();
            // One row is written per link config type. Covers and videos shorter than that are
            // padded with empty text. slogans must be at least as long as linkConfigTypes, or
            // get(index) throws. For example, 3 types, 2 covers and no videos give 3 rows, where
            // the third cover and every video are empty.
            for (; index < typeCount; index++) {
                values.clear();
                values.put("channel_id", Integer.valueOf(channelId));
                values.put("series_link_config_type", linkConfigTypes.get(index));
                values.put("series_name_slogan", slogans.get(index));
                String video = "";
                values.put("series_channel_cover", index < coverCount ? covers.get(index) : "");
                if (index < videoCount) {
                    video = videos.get(index);
                }
                values.put("series_channel_video", video);
                // cover_order is the list index, and all three channel_cover readers sort by it,
                // so the lists they return stay aligned.
                values.put("cover_order", Integer.valueOf(index));
                db.insertRow("channel_cover", "channel_id", values);
            }
        }
    }

    /**
     * Returns covers and videos as two lists of equal length, both in cover_order.
     */
    private Pair<ArrayList<String>, ArrayList<String>> queryChannelCovers(AppSession db, int channelId) {
        ArrayList<String> covers = new ArrayList<>();
        ArrayList<String> videos = new ArrayList<>();
        Cursor cursor = db.queryTable("channel_cover", new String[]{"series_channel_cover", "series_channel_video"},
                "channel_id =?", new String[]{String.valueOf(channelId)}, null, null, "cover_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String cover = cursor.getString(cursor.getColumnIndex("series_channel_cover"));
                String video = cursor.getString(cursor.getColumnIndex("series_channel_video"));
                covers.add(cover);
                videos.add(video);
            }
        }
        db.closeCursor(cursor);
        return new Pair<>(covers, videos);
    }

    /**
     * Returns link config types in cover_order, so index i matches the cover at index i.
     */
    private ArrayList<String> queryCoverLinkConfigTypes(AppSession db, int channelId) {
        ArrayList<String> types = new ArrayList<>();
        Cursor cursor = db.queryTable("channel_cover", new String[]{"series_link_config_type"}, "channel_id =?",
                new String[]{String.valueOf(channelId)}, null, null, "cover_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                types.add(cursor.getString(cursor.getColumnIndex("series_link_config_type")));
            }
        }
        db.closeCursor(cursor);
        return types;
    }

    /**
     * Returns slogans in cover_order, aligned with the covers and link config types of the same
     * channel.
     */
    private ArrayList<String> queryCoverSlogans(AppSession db, int channelId) {
        ArrayList<String> slogans = new ArrayList<>();
        Cursor cursor = db.queryTable("channel_cover", new String[]{"series_name_slogan"}, "channel_id =?",
                new String[]{String.valueOf(channelId)}, null, null, "cover_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                slogans.add(cursor.getString(cursor.getColumnIndex("series_name_slogan")));
            }
        }
        db.closeCursor(cursor);
        return slogans;
    }

    /**
     * Non-book types read the series table. The time of the last matching row is returned, or 0
     * when there is none, so any incoming time of 0 or more counts as not older.
     */
    private long queryUpdateTime(AppSession db, int type, int id) {
        String table = TypeChecks.isBook(type) ? "book" : "series";
        String selection = TypeChecks.isBook(type) ? "book_id =?" : "series_id =?";
        TypeChecks.isBook(type);
        Cursor cursor = db.queryTable(table, new String[]{"update_time"}, selection, new String[]{String.valueOf(id)},
                null, null, null);
        long updateTime = 0L;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
            }
        }
        db.closeCursor(cursor);
        return updateTime;
    }

    /**
     * True when at least one service row has this id and type, for any member.
     */
    private boolean hasService(AppSession db, int serviceId, int serviceType) {
        Cursor cursor = db.queryTable("service", new String[]{"service_id"}, "service_id =? AND service_type =?",
                new String[]{String.valueOf(serviceId), String.valueOf(serviceType)}, null, null, null);
        boolean found = cursor != null && cursor.getCount() != 0;
        db.closeCursor(cursor);
        return found;
    }

    /**
     * Reads the id and update time of every row in the book or series table into one map. Batch
     * saves can then compare times without one query per item.
     */
    private SparseArray<Long> queryUpdateTimes(AppSession db, int type) {
        SparseArray<Long> updateTimes = new SparseArray<>();
        String table = TypeChecks.isBook(type) ? "book" : "series";
        TypeChecks.isBook(type);
        String idColumn;
        if (TypeChecks.isBook(type)) {
            idColumn = "book_id";
        } else {
            idColumn = "series_id";
        }
        Cursor cursor = db.queryTable(table, new String[]{"update_time", idColumn}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                updateTimes.put(cursor.getInt(cursor.getColumnIndex(idColumn)), updateTime);
            }
        }
        db.closeCursor(cursor);
        return updateTimes;
    }

    /**
     * True when this member already has a service row with this id and type.
     */
    private boolean hasMemberService(AppSession db, int serviceId, int serviceType, int memberId) {
        Cursor cursor = db.queryTable("service", new String[]{"service_id"},
                "service_id =? AND service_member_id =? AND service_type =?",
                new String[]{String.valueOf(serviceId), String.valueOf(memberId), String.valueOf(serviceType)}, null,
                null, null);
        boolean found = cursor != null && cursor.getCount() != 0;
        db.closeCursor(cursor);
        return found;
    }

    /**
     * Returns one int column of every row, in query order, with duplicates kept. saveBooks passes
     * an AppSession here, so AppSession is a SQLiteDao subtype.
     */
    public static ArrayList<Integer> queryIntColumn(SQLiteDao db, String table, String column) {
        ArrayList<Integer> values = new ArrayList<>();
        Cursor cursor = db.queryTable(table, new String[]{column}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                values.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(column))));
            }
        }
        db.closeCursor(cursor);
        return values;
    }

    /**
     * Clears values and sets only title, content and type. An update with them therefore leaves
     * id, date, URL and read type untouched.
     */
    private void fillServiceValues(ContentValues values, String title, String content, int serviceType) {
        values.clear();
        values.put("service_title", title);
        values.put("service_content", content);
        values.put("service_type", Integer.valueOf(serviceType));
    }

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists, and the second check stops two threads that both saw null from creating two
     * instances.
     */
    public static ContentDao getInstance() {
        if (instance == null) {
            synchronized (ContentDao.class) {
                if (instance == null) {
                    instance = new ContentDao();
                }
            }
        }
        return instance;
    }

    /**
     * Clears values and fills the shared service columns without member or read type, for updates
     * across all members.
     */
    private void resetServiceValues(ContentValues values, int serviceId, String title, long date, String content,
            String url, int serviceType) {
        values.clear();
        putServiceValues(values, serviceId, title, date, content, url, serviceType);
    }

    /**
     * Adds member id and read type to the shared service columns, for inserting one member's row.
     */
    private void fillMemberServiceValues(ContentValues values, int serviceId, int memberId, String title, long date,
            String content, String url, int serviceType, int readType) {
        values.clear();
        putServiceValues(values, serviceId, title, date, content, url, serviceType);
        values.put("service_member_id", Integer.valueOf(memberId));
        values.put("service_read_type", Integer.valueOf(readType));
    }

    /**
     * Clears values so only the read type is updated.
     */
    private void fillReadTypeValues(ContentValues values, int readType) {
        values.clear();
        values.put("service_read_type", Integer.valueOf(readType));
    }

    /**
     * Loads the book (type 1) or series (type 2) a message refers to.
     */
    private ContentItem queryMessageItem(AppSession db, ReaderSession readerDb, int accessoryType, String itemId,
            ArrayList<String> purchasedIds) {
        boolean empty = TextUtils.isEmpty(itemId);
        ContentItem item = null;
        if (!empty) {
            // A non-numeric id, or anything thrown while loading, leaves the item null. For types
            // other than 1 and 2 it is null as well.
            try {
                int id = Integer.parseInt(itemId);
                if (accessoryType == 1) {
                    item = queryBook(db, readerDb, id, false, purchasedIds, false, false);
                } else if (accessoryType == 2) {
                    // A bookLimit of -1 loads all books of the series.
                    item = querySeries(db, readerDb, id, true, false, purchasedIds, false, -1);
                }
            } catch (Exception e) {
                // an unreadable id leaves the message without an item
            }
        }
        return item;
    }

    /**
     * Writes the common service columns without clearing. Callers clear first when they need a
     * fresh set.
     */
    private void putServiceValues(ContentValues values, int serviceId, String title, long date, String content,
            String url, int serviceType) {
        values.put("service_id", Integer.valueOf(serviceId));
        values.put("service_title", title);
        values.put("service_date", Long.valueOf(date));
        values.put("service_content", content);
        values.put("service_url", url);
        values.put("service_type", Integer.valueOf(serviceType));
    }

    /**
     * Returns the last matching row as a Book, or null when the id is not stored. The flags decide
     * whether download state and reading progress are loaded.
     */
    public Book queryBook(AppSession db, ReaderSession readerDb, int bookId, boolean parentPurchased,
            ArrayList<String> purchasedIds, boolean loadDownload, boolean loadProgress) {
        Cursor cursor = db.queryTable("book", null, "book_id =?", new String[]{String.valueOf(bookId)}, null, null, null);
        Book book = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                book = parseBook(db, readerDb, cursor, parentPurchased, purchasedIds, loadDownload, loadProgress);
            }
        }
        db.closeCursor(cursor);
        return book;
    }

    /**
     * Loads the book with purchase ids, download state and progress. Free or VIP-free books are
     * then marked owned, whatever their purchase records say.
     */
    public Book queryBookDetail(AppSession db, ReaderSession readerDb, int bookId) {
        Book book = queryBook(db, readerDb, bookId, false, BuyRecordDao.getInstance().queryPurchasedBookIds(db), true,
                true);
        if (book != null && (book.isFreeContent() || book.isVipFree())) {
            book.markOwned();
        }
        return book;
    }

    /**
     * Saves one service for a member. It skips the service when its id (bookId) or type (state) is
     * -10086 or -1. Shared columns are first copied onto all rows with this id and type. The
     * member's own row then either gets its read type updated or is inserted.
     */
    public void saveService(AppSession db, int memberId, ContentValues values, ResourceInfo service) {
        int serviceId = service.bookId;
        if (serviceId != -10086 && serviceId != -1) {
            int serviceType = service.state;
            if (serviceType != -10086 && serviceType != -1) {
                resetServiceValues(values, serviceId, service.title, service.updatedAt, service.url, service.localPath,
                        serviceType);
                // Values hold no member columns at this point, so every member's row for this
                // service gets the new title, date, content and URL.
                if (hasService(db, service.bookId, service.state)) {
                    updateService(db, values, service.bookId, service.state);
                }
                if (hasMemberService(db, service.bookId, service.state, memberId)) {
                    // fillReadTypeValues clears the shared columns. An existing member row
                    // therefore only changes its read type, relying on the update above for the
                    // rest.
                    fillReadTypeValues(values, service.progress);
                    updateMemberService(db, values, service.bookId, service.state, memberId);
                } else {
                    // The inserted row takes its member id from service.type and its read type
                    // from service.progress.
                    fillMemberServiceValues(values, service.bookId, service.type, service.title, service.updatedAt,
                            service.url, service.localPath, service.state, service.progress);
                    db.insertRow("service", "service_id", values);
                }
            }
        }
    }

    /**
     * Level 1 updates a child category row, level 2 a top-level category row. Any other level
     * writes nothing.
     */
    public void updateCategoryOpenBookCount(AppSession db, int categoryId, int openBookCount, int level) {
        ContentValues values = new ContentValues();
        if (level == 1) {
            values.put("category_open_book_count", Integer.valueOf(openBookCount));
            db.updateRows("category_child_new", values, "category_child_id =?",
                    new String[]{String.valueOf(categoryId)});
        } else if (level == 2) {
            values.put("category_open_book_count", Integer.valueOf(openBookCount));
            db.updateRows("category_new", values, "category_id =?", new String[]{String.valueOf(categoryId)});
        }
    }

    public void collectShelfRecords(AppSession db, HashMap<String, String> bookIdentifiers,
            HashMap<String, String> bookCompanyIdentifiers, HashMap<String, String> seriesIdentifiers,
            HashMap<String, String> seriesCompanyIdentifiers, ArrayList<Purchase> records) {
        new ContentValues();
        // Records whose period has expired are skipped. The rest are split into book and series
        // maps by putShelfRecord.
        for (Purchase record : records) {
            if (!record.isPeriodExpired()) {
                putShelfRecord(bookIdentifiers, bookCompanyIdentifiers, seriesIdentifiers, seriesCompanyIdentifiers,
                        record);
            }
        }
    }

    public void setMessageRead(AppSession db, int messageId, int memberId) {
        ContentValues values = new ContentValues();
        // Status 2 is what this method writes. countUnreadMessages counts only status 1.
        values.put("message_read_status", Integer.valueOf(2));
        db.updateRows("message", values, "member_id =? AND message_id =?",
                new String[]{String.valueOf(memberId), String.valueOf(messageId)});
    }

    public int countUnreadMessages(AppSession db, int memberId) {
        Cursor cursor = db.queryTable("message", new String[]{"message_id"}, "member_id =? AND message_read_status =?",
                new String[]{String.valueOf(memberId), String.valueOf(1)}, null, null, null);
        int count = cursor != null ? cursor.getCount() : 0;
        db.closeCursor(cursor);
        return count;
    }

    /**
     * Counts book ids in the new list that were not in the old one. For example, old "1,2,3" and
     * new "2,3,4,5" give added ids 4 and 5, a count of 2. Returns true when any added book has no
     * local row.
     */
    public boolean updateSeriesBookIds(AppSession db, int seriesId, String bookIds, String oldBookIds,
            boolean skipEmptyBookIds) {
        ArrayList<String> addedIds = new ArrayList<>();
        ArrayList<String> newIdList = BuyRecordDao.getInstance().splitIds(bookIds);
        ArrayList<String> oldIdList = BuyRecordDao.getInstance().splitIds(oldBookIds);
        boolean empty = newIdList.isEmpty();
        int addedCount = 0;
        if (!empty) {
            boolean oldEmpty = oldIdList.isEmpty();
            for (String bookId : newIdList) {
                if (!oldEmpty && oldIdList.contains(bookId)) {
                    continue;
                }
                addedCount++;
                addedIds.add(bookId);
            }
        }
        return updateSeries(db, seriesId, null, skipEmptyBookIds, bookIds, addedCount, addedIds);
    }

    /**
     * Returns the current member's last 20 search words, newest first. The result is null when
     * there is no member or no cursor.
     */
    public ArrayList<String> querySearchRecords(AppSession db) {
        Member member = BaseApplication.instance.getMember();
        ArrayList<String> records = null;
        if (member != null) {
            Cursor cursor = db.rawQuery("SELECT search_word FROM search_record WHERE member_id =? ORDER BY search_time DESC  LIMIT 20",
                    new String[]{String.valueOf(BaseApplication.instance.getMember().id)});
            if (cursor != null) {
                records = new ArrayList<>();
                while (cursor.moveToNext()) {
                    records.add(cursor.getString(cursor.getColumnIndex("search_word")));
                }
            }
            db.closeCursor(cursor);
        }
        // Trimming runs after every read, and it does nothing without a member.
        trimSearchRecords(db);
        return records;
    }

    /**
     * Writes the new book id list and thumbnail onto the series row, skipping empty values as the
     * flags allow. When a member is signed in and books were added, the count is stored on the
     * member's shelf entry of type 2 for this series.
     */
    public boolean updateSeries(AppSession db, int seriesId, String thumb, boolean skipEmptyBookIds,
            String bookIds, int addedCount, ArrayList<String> addedIds) {
        ContentValues values = new ContentValues();
        if (!skipEmptyBookIds || !TextUtils.isEmpty(bookIds)) {
            values.put("series_book_id", bookIds);
        }
        if (!TextUtils.isEmpty(thumb)) {
            values.put("series_thumb", thumb);
        }
        db.updateRows("series", values, "series_id =?", new String[]{String.valueOf(seriesId)});
        if (BaseApplication.instance.getMember() != null && addedCount > 0) {
            values.clear();
            values.put("item_add_book_count", Integer.valueOf(addedCount));
            db.updateRows("book_shelf", values, "member_id =? AND type =? AND id =?",
                    new String[]{String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(2),
                            String.valueOf(seriesId)});
        }
        // The result depends only on addedIds: true when any added book is not stored locally.
        return hasMissingBooks(db, addedIds);
    }

    /**
     * Returns the split book ids of a series and whether it is a package whose sell status passes
     * TypeChecks.isType1Alt. An unknown id leaves the id text empty and the flag false.
     */
    public Pair<ArrayList<String>, Boolean> querySeriesBookIds(AppSession db, String seriesId) {
        String[] columns = {"series_book_id", "series_sell_status", "series_type"};
        String[] selectionArgs = new String[1];
        boolean bundleOnSale = false;
        selectionArgs[0] = seriesId;
        Cursor cursor = db.queryTable("series", columns, "series_id =?", selectionArgs, null, null, null);
        String bookIds = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bookIds = cursor.getString(cursor.getColumnIndex("series_book_id"));
                int sellStatus = cursor.getInt(cursor.getColumnIndex("series_sell_status"));
                if (TypeChecks.isPackage(cursor.getInt(cursor.getColumnIndex("series_type")))
                        && TypeChecks.isType1Alt(sellStatus)) {
                    bundleOnSale = true;
                }
            }
        }
        db.closeCursor(cursor);
        ArrayList<String> bookIdList = BuyRecordDao.getInstance().splitIds(bookIds);
        return new Pair<>(bookIdList, bundleOnSale);
    }

    /**
     * Returns the last matching row as a Series, or null when the id is not stored. Its shelf
     * state is looked up after parsing.
     */
    public Series querySeries(AppSession db, ReaderSession readerDb, int seriesId, boolean checkPurchase,
            boolean purchased, ArrayList<String> purchasedIds, boolean loadDownload, int bookLimit) {
        Cursor cursor = db.queryTable("series", null, "series_id =?", new String[]{String.valueOf(seriesId)}, null, null,
                null);
        Series series = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                series = parseSeries(db, readerDb, cursor, checkPurchase, purchased, purchasedIds, loadDownload,
                        bookLimit);
                series.shelfState = BookShelfManager.getInstance().getShelfState(series);
            }
        }
        db.closeCursor(cursor);
        return series;
    }

    /**
     * Returns the member's services split into unread (read type -1) and read (read type 1) lists.
     */
    public ArrayList<ArrayList<ResourceInfo>> queryServices(AppSession db, int memberId) {
        ArrayList<ResourceInfo> unreadServices = new ArrayList<>();
        ArrayList<ResourceInfo> readServices = new ArrayList<>();
        Cursor cursor = db.queryTable("service",
                new String[]{"service_id", "service_title", "service_date", "service_content", "service_url",
                        "service_read_type", "service_type"}, "service_member_id =?",
                new String[]{String.valueOf(memberId)}, null, null, "service_date DESC ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
                String title = cursor.getString(cursor.getColumnIndex("service_title"));
                long date = cursor.getLong(cursor.getColumnIndex("service_date"));
                String content = cursor.getString(cursor.getColumnIndex("service_content"));
                String url = cursor.getString(cursor.getColumnIndex("service_url"));
                int readType = cursor.getInt(cursor.getColumnIndex("service_read_type"));
                int serviceType = cursor.getInt(cursor.getColumnIndex("service_type"));
                ResourceInfo service = new ResourceInfo(serviceId, memberId, title, date, content, url, readType, serviceType);
                // Read types other than -1 and 1 go into neither list. Index 0 of the result holds
                // unread services and index 1 holds read ones, both newest first.
                if (readType == -1) {
                    unreadServices.add(service);
                    continue;
                }
                if (readType == 1) {
                    readServices.add(service);
                }
            }
        }
        db.closeCursor(cursor);
        ArrayList<ArrayList<ResourceInfo>> result = new ArrayList<>();
        result.add(unreadServices);
        result.add(readServices);
        return result;
    }

    /**
     * Matches by service id and type only, so every web_url row of that service gets these values.
     * A null item is ignored.
     */
    public void updateWebItem(AppSession db, CmnItem item) {
        if (item != null) {
            String[] args = {String.valueOf(item.serviceId), String.valueOf(item.serviceType)};
            ContentValues values = new ContentValues();
            fillWebItemValues(values, item);
            db.updateRows("web_url", values, "service_id =? AND service_type =?", args);
        }
    }

    /**
     * Returns -1 without a signed-in member or when the book is already on the shelf. Otherwise it
     * returns what addShelfItem returns. Unlike addToShelf, it sends no broadcasts and records no
     * stat.
     */
    public long addBookToShelf(AppSession db, int bookId) {
        return BaseApplication.instance.getMember() != null
                && BookShelfDao.getInstance().hasShelfItem(db, bookId, 1, BaseApplication.instance.getMember().id) == 0
                ? BookShelfDao.getInstance().addShelfItem(db, BaseApplication.instance.getMember().id, bookId, 1) : -1L;
    }

    public long addToShelf(AppSession db, int memberId, int itemId, int itemType) {
        long rowId;
        // hasShelfItem runs before the -1 checks, so it is called even for ids marked unset.
        if (BookShelfDao.getInstance().hasShelfItem(db, itemId, itemType, memberId) == 0 && memberId != -1
                && itemId != -1 && itemType != -1) {
            rowId = BookShelfDao.getInstance().addShelfItem(db, memberId, itemId, itemType);
        } else {
            rowId = -1L;
        }
        // Broadcasts and the stat record only follow a successful insert. A book or series also
        // gets its own detail broadcast.
        if (rowId != -1L) {
            if (TypeChecks.isBook(itemType)) {
                BroadcastSender.sendBookDetailAddColl(itemId);
            } else if (TypeChecks.isSeries(itemType)) {
                BroadcastSender.sendSeriesDetailAddColl(itemId);
            }
            BroadcastSender.sendAddCollToBookshelf();
            CacheManager.recordStat(false, itemId, BaseApplication.instance.appConfig.appIdentifier, 0, 0, false, itemType, 2, 0);
        }
        return rowId;
    }

    /**
     * Replaces the channels of one location, app and org. The delete runs even for an empty list,
     * which clears that location. Later steps read the series, books and categories nested inside
     * each channel, so insertChannels comes first. Series and books are upserted, not deleted.
     */
    public void saveChannels(AppSession db, ReaderSession readerDb, List<Channel> channels, int location,
            int appId, int orgId) {
        db.deleteRows("channel", "channel_location =? AND channel_app_id =? AND channel_org_id =?",
                new String[]{String.valueOf(location), String.valueOf(appId), String.valueOf(orgId)});
        if (!channels.isEmpty()) {
            ContentValues values = new ContentValues();
            insertChannels(db, channels, values);
            saveChannelCovers(db, channels, values);
            saveChannelWebItems(db, channels);
            saveChannelSeries(db, channels);
            saveChannelSeriesPeriods(db, channels);
            saveChannelBooks(db, readerDb, channels);
            saveChannelBookPeriods(db, channels);
            saveChannelCategories(db, channels);
        }
    }

    /**
     * Always saves the lesson catalog as well.
     */
    public void saveBook(AppSession db, ReaderSession readerDb, Book book) {
        updateBook(db, readerDb, book, true);
    }

    /**
     * Inserts the book when it is new. Otherwise the row is only written when the stored time is
     * not newer. For example, stored 100 and incoming 100 updates the row only. Incoming 120 also
     * refreshes the reader database. Incoming 90 writes nothing.
     */
    public void updateBook(AppSession db, ReaderSession readerDb, Book book, boolean saveCatalog) {
        ContentValues values = getBookValues(new ContentValues(), book);
        if (hasItem(db, 1, String.valueOf(book.id))) {
            String[] args = {String.valueOf(book.id)};
            long storedUpdateTime = queryUpdateTime(db, 1, book.id);
            if (storedUpdateTime <= book.updateTime) {
                db.updateRows("book", values, "book_id =?", args);
                if (storedUpdateTime < book.updateTime) {
                    AppLogger.log("updateBook \u4e66\u7c4d\u9700\u8981\u66f4\u65b0");
                    BookDataDao.getInstance().updateBookInfo(readerDb, book);
                }
            }
        } else {
            AppLogger.log("updateBook \u4e66\u7c4d\u9700\u8981\u63d2\u5165");
            db.insertRow("book", "book_id", values);
        }
        // The catalog is saved whether or not the row was written, whenever saveCatalog is set.
        if (saveCatalog) {
            ColumnStore.saveLessons(readerDb, book.id, book.lessonList, null);
        }
    }

    /**
     * Batch version of updateBook. Existing ids and times are read once before any write, so every
     * comparison below sees the state before this call. Rows are written in one transaction,
     * lessons are saved for every book, and a second pass refreshes reader info for books that are
     * strictly newer.
     */
    public void saveBooks(AppSession db, ReaderSession readerDb, ArrayList<Book> books) {
        if (!books.isEmpty()) {
            ContentValues values = new ContentValues();
            int size = books.size();
            ArrayList<Integer> storedIds = queryIntColumn(db, "book", "book_id");
            SparseArray<Long> updateTimes = queryUpdateTimes(db, 1);
            db.beginTransaction();
            int notifyIndex = 0;
            int saveIndex = 0;
            try {
                for (; saveIndex < size; saveIndex++) {
                    Book book = books.get(saveIndex);
                    values = getBookValues(values, book);
                    if (storedIds.contains(book.id)) {
                        String[] args = {String.valueOf(book.id)};
                        Long storedUpdateTime = updateTimes.get(book.id);
                        // A row already stored is only overwritten when the incoming time is equal
                        // or newer.
                        if (storedUpdateTime != null && storedUpdateTime <= book.updateTime) {
                            db.updateRows("book", values, "book_id =?", args);
                        }
                    } else {
                        db.insertRow("book", "book_id", values);
                    }
                }
                db.markTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Lessons are saved for every book, including those whose row was not overwritten.
            for (Book book : books) ColumnStore.saveLessons(readerDb, book.id, book.lessonList, null);
            db.beginTransaction();
            try {
                for (; notifyIndex < size; notifyIndex++) {
                    Book book = books.get(notifyIndex);
                    values = getBookValues(values, book);
                    if (storedIds.contains(book.id)) {
                        Long storedUpdateTime = updateTimes.get(book.id);
                        // Compared against the snapshot taken before the first pass, so the rows
                        // just written do not hide the change. Only strictly newer books reach
                        // updateBookInfo.
                        if (storedUpdateTime != null && storedUpdateTime <= book.updateTime
                                && storedUpdateTime < book.updateTime) {
                            BookDataDao.getInstance().updateBookInfo(readerDb, book);
                        }
                    }
                }
                db.markTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Saves with skipEmptyBookIds false, so an empty book id list is written over the stored one.
     */
    public boolean saveSeries(AppSession db, Series series, boolean requestUpdate) {
        return updateSeriesInfo(db, series, false, requestUpdate);
    }

    /**
     * Replaces the member's praise row for this service, deleting before inserting so it is not
     * duplicated. It then raises up_count to upCount only where the stored count is lower. For
     * example, stored 5 and upCount 3 stays 5. Without a member nothing happens.
     */
    public void praise(AppSession db, int serviceId, int serviceType, int upCount) {
        if (BaseApplication.instance.getMember() != null) {
            String serviceIdText = String.valueOf(serviceId);
            String serviceTypeText = String.valueOf(serviceType);
            String userIdText = String.valueOf(BaseApplication.instance.getMember().id);
            db.deleteRows("news_praise", "service_id =? AND service_type =? AND user_id =?",
                    new String[]{serviceIdText, serviceTypeText, userIdText});
            ContentValues values = new ContentValues();
            values.put("service_id", serviceIdText);
            values.put("service_type", serviceTypeText);
            values.put("user_id", userIdText);
            db.insertRow("news_praise", "service_id", values);
            values.clear();
            values.put("up_count", Integer.valueOf(upCount));
            db.updateRows("web_url", values, "service_id =? AND service_type =? AND up_count <?",
                    new String[]{serviceIdText, serviceTypeText, String.valueOf(upCount)});
        }
    }

    /**
     * Returns true when the series' books changed and no update request was made.
     */
    public boolean updateSeriesInfo(AppSession db, Series series, boolean skipEmptyBookIds,
            boolean requestUpdate) {
        ContentValues values = getSeriesValues(new ContentValues(), series, skipEmptyBookIds);
        if (hasItem(db, 2, String.valueOf(series.id))) {
            // Runs before the update time check, so book changes are handled even when the series
            // row is not overwritten.
            boolean booksChanged = BookShelfDao.getInstance().downloadSeriesBooks(db, series.id, series.bookIds,
                    skipEmptyBookIds);
            String[] args = {String.valueOf(series.id)};
            if (queryUpdateTime(db, 2, series.id) <= series.updateTime) {
                db.updateRows("series", values, "series_id =?", args);
            }
            if (booksChanged) {
                // With requestUpdate set, the series is requested from the server and false is
                // returned. Without it, the caller is told to act on the change.
                if (!requestUpdate) {
                    return true;
                }
                SeriesRequest.requestSeries(series.id, series.identifier, series.companyId,
                        series.companyIdentifier, 2, null);
            }
        } else {
            // A new series is inserted and reports no change.
            db.insertRow("series", "series_id", values);
        }
        return false;
    }

    /**
     * Batch version of updateSeriesInfo using one snapshot of ids and update times. Series whose
     * books changed are collected by id, and one request is sent for all of them after the loop.
     * downloadSeriesBooks is given true here, whatever skipEmptyBookIds is.
     */
    public void saveSeriesList(AppSession db, List<Series> seriesList, boolean skipEmptyBookIds) {
        if (!seriesList.isEmpty()) {
            ContentValues values = new ContentValues();
            int size = seriesList.size();
            ArrayList<Integer> storedIds = queryIntColumn(db, "series", "series_id");
            SparseArray<Long> updateTimes = queryUpdateTimes(db, 2);
            HashMap<String, String> identifiers = new HashMap<>();
            HashMap<String, String> companyIdentifiers = new HashMap<>();
            for (int index = 0; index < size; index++) {
                Series series = seriesList.get(index);
                values = getSeriesValues(values, series, skipEmptyBookIds);
                if (storedIds.contains(series.id)) {
                    if (BookShelfDao.getInstance().downloadSeriesBooks(db, series.id, series.bookIds, true)) {
                        identifiers.put(String.valueOf(series.id), String.valueOf(series.identifier));
                        companyIdentifiers.put(String.valueOf(series.id), String.valueOf(series.companyIdentifier));
                    }
                    String[] args = {String.valueOf(series.id)};
                    Long storedUpdateTime = updateTimes.get(series.id);
                    if (storedUpdateTime != null && storedUpdateTime <= series.updateTime) {
                        db.updateRows("series", values, "series_id =?", args);
                    }
                } else {
                    db.insertRow("series", "series_id", values);
                }
            }
            if (!identifiers.isEmpty() && !companyIdentifiers.isEmpty()) {
                SeriesRequest.requestSeriesList(identifiers, companyIdentifiers);
            }
        }
    }

    /**
     * Saves web items without a channel, so they are never treated as news-channel items.
     */
    public void saveWebItems(AppSession db, Series series, boolean skipLinked) {
        saveWebItemsInChannel(db, series, skipLinked, null);
    }

    /**
     * Saves a series' web items. The series relation rows are written unless the series is linked
     * and skipLinked is set. Each item is then upserted into web_url by id, service id and service
     * type, and copied onto matching service rows.
     */
    public void saveWebItemsInChannel(AppSession db, Series series, boolean skipLinked, Channel channel) {
        boolean newsChannel = channel != null && channel.isNewsChannel();
        if (!series.isLinked() || !skipLinked) {
            RelWebUrlSeriesDao.getInstance().saveWebUrlSeries(db, series.id, series.webUrls, series.sortIndex,
                    series.kind, newsChannel);
        }
        ArrayList<CmnItem> items = series.webUrls;
        if (items != null && !items.isEmpty()) {
            int size = series.webUrls.size();
            ContentValues values = new ContentValues();
            for (int index = 0; index < size; index++) {
                CmnItem item = series.webUrls.get(index);
                fillWebItemValues(values, item);
                String[] args = {String.valueOf(item.id), String.valueOf(item.serviceId),
                        String.valueOf(item.serviceType)};
                int[] stored = queryWebUrlReadCount(db, "id =? AND service_id =? AND service_type =?", args);
                if (stored[0] != 0) {
                    // a lower read count never overwrites the stored one
                    if (values.getAsInteger("read_count").intValue() < stored[1]) {
                        values.remove("read_count");
                    }
                    db.updateRows("web_url", values, "id =? AND service_id =? AND service_type =?", args);
                } else {
                    db.insertRow("web_url", "id", values);
                }
                // fillServiceValues clears the shared values, so this must come after the web_url
                // write that still needs them.
                updateServiceFromWebItem(db, values, item);
            }
        }
    }

    /**
     * Does nothing without a signed-in member.
     */
    public void clearSearchRecords(AppSession db) {
        if (BaseApplication.instance.getMember() != null) {
            db.deleteRows("search_record", "member_id =?",
                    new String[]{String.valueOf(BaseApplication.instance.getMember().id)});
        }
    }

    /**
     * Builds a Book from the current row and adds more data from other stores. That includes
     * download state (only with loadDownload), period goods and access from PayHelper, the lesson
     * catalog, reading progress (only with loadProgress), cache info, extra intro text and the
     * reading record. Several queries run per book, which matters when loading long series.
     */
    public Book parseBook(AppSession db, ReaderSession readerDb, Cursor cursor, boolean parentPurchased,
            ArrayList<String> purchasedIds, boolean loadDownload, boolean loadProgress) {
        int bookId = cursor.getInt(cursor.getColumnIndex("book_id"));
        String identifier = cursor.getString(cursor.getColumnIndex("book_identifier"));
        int companyId = cursor.getInt(cursor.getColumnIndex("book_company_id"));
        String companyIdentifier = cursor.getString(cursor.getColumnIndex("book_company_identifier"));
        int pageCount = cursor.getInt(cursor.getColumnIndex("book_page"));
        String name = cursor.getString(cursor.getColumnIndex("book_name"));
        String shortName = cursor.getString(cursor.getColumnIndex("book_short_name"));
        int charge = cursor.getInt(cursor.getColumnIndex("book_charge"));
        double currentPrice = cursor.getDouble(cursor.getColumnIndex("book_current_price"));
        double originalPrice = cursor.getDouble(cursor.getColumnIndex("book_original_price"));
        String cover = cursor.getString(cursor.getColumnIndex("book_cover"));
        String author = cursor.getString(cursor.getColumnIndex("book_author"));
        String copyright = cursor.getString(cursor.getColumnIndex("book_copyright"));
        String intro = cursor.getString(cursor.getColumnIndex("book_intro"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        long discountStart = cursor.getLong(cursor.getColumnIndex("discount_start"));
        long discountEnd = cursor.getLong(cursor.getColumnIndex("discount_end"));
        double discountPrice = cursor.getDouble(cursor.getColumnIndex("discount_price"));
        int trialPage = cursor.getInt(cursor.getColumnIndex("book_trial_page"));
        int bookType = cursor.getInt(cursor.getColumnIndex("book_type"));
        int viewType = cursor.getInt(cursor.getColumnIndex("book_view_type"));
        String simpleIntro = cursor.getString(cursor.getColumnIndex("book_simple_intro"));
        int showDetail = cursor.getInt(cursor.getColumnIndex("book_show_detail"));
        int baseSaleNum = cursor.getInt(cursor.getColumnIndex("book_base_sale_num"));
        int saleNum = cursor.getInt(cursor.getColumnIndex("book_sale_num"));
        long listLastUpdateTime = cursor.getLong(cursor.getColumnIndex("list_last_update_time"));
        int ordinaryVip = cursor.getInt(cursor.getColumnIndex("ordinary_vip"));
        int isShared = cursor.getInt(cursor.getColumnIndex("is_shared"));
        int appWebStatus = cursor.getInt(cursor.getColumnIndex("appwebstatus"));
        String appWebUrl = cursor.getString(cursor.getColumnIndex("appweburl"));
        String vipDiscount = cursor.getString(cursor.getColumnIndex("vip_discount"));
        String channelSlogan = cursor.getString(cursor.getColumnIndex("channel_slogan"));
        String channelTag = cursor.getString(cursor.getColumnIndex("channel_tag"));
        int downloadStatus;
        int downloadProgress;
        if (loadDownload) {
            int[] downloadInfo = BookDataDao.getInstance().getStatusAndProgress(readerDb, bookId);
            downloadStatus = downloadInfo[0];
            downloadProgress = downloadInfo[1];
        } else {
            downloadStatus = 0;
            downloadProgress = 0;
        }
        ArrayList<PeriodGoods> periods = BuyRecordDao.getInstance().queryPeriodGoodsByItem(db, bookId, 1);
        // The pair's first value is the purchased flag and its second is the set of authorized
        // lessons, assigned further down. A parent series that is already purchased is passed in
        // as parentPurchased.
        Pair purchasePair = PayHelper.checkItemAccess(bookId, parentPurchased, purchasedIds, periods);
        boolean purchased = (Boolean) purchasePair.first;
        List<LessonItem> catalog = queryCatalog(readerDb, bookId, bookType, companyId);
        PeriodGoods currentPeriod = PayHelper.findPreferredItem(periods);
        Book book = new Book(bookId, identifier, companyId, companyIdentifier, name, author, copyright, charge,
                cover, currentPrice, originalPrice, intro, pageCount, 1, downloadStatus, downloadProgress,
                updateTime, discountStart, discountEnd, discountPrice, trialPage, bookType, 0.0F, viewType, periods,
                purchased, shortName, simpleIntro, catalog, 0, showDetail, 0, baseSaleNum, saleNum,
                listLastUpdateTime, ordinaryVip, isShared, appWebStatus, appWebUrl, vipDiscount, channelSlogan,
                channelTag);
        book.setEpubMkFile(cursor.getString(cursor.getColumnIndex("epub_mk_file")));
        book.setResStr(cursor.getString(cursor.getColumnIndex("book_res_str")));
        book.setIsNew(cursor.getInt(cursor.getColumnIndex("book_is_new")));
        book.setSectionTryStr(cursor.getString(cursor.getColumnIndex("book_section_try_str")));
        if (loadProgress) {
            double readProgress;
            // Books that are not EPUB, audio or video get progress computed from the book itself.
            // Media types read their material record and take progress from it.
            if (!TypeChecks.isEpub(book.type) && !TypeChecks.isAudio(book.type)
                    && !TypeChecks.isVideo(book.type)) {
                book.materialRecord = null;
                readProgress = BookTrackUtil.computeProgress(book);
            } else {
                MaterialRecord mediaProgress = book.materialRecord = BookTrackUtil.getMediaRecord(book.id, -1);
                readProgress = BookTrackUtil.getMediaProgress(book.type, mediaProgress);
            }
            book.progress = readProgress;
            TypeChecks.isPageBook(book.type);
            book.previousMaterial = BookTrackUtil.getPreviousMaterial(book.id);
        }
        book.authorizedLessonSet = (Set<String>) purchasePair.second;
        book.periodGoods = currentPeriod;
        book.cacheInfo = BookCacheManager.getInstance().getCacheInfo(bookId);
        String[] intros = BookDetailDao.getInstance().loadBookIntro(db, bookId);
        // The detail intro only fills in when the stored intro is empty. The second intro text is
        // always taken from it.
        if (TextUtils.isEmpty(book.intro)) {
            book.intro = intros[0];
        }
        book.intro2 = intros[1];
        book.record = BookRecordDao.getInstance().queryRecord(readerDb, book.id);
        return book;
    }

    /**
     * Builds a Series from the current row. A web series loads its web items and no books. Any
     * other series loads its books, up to bookLimit, and no web items. The purchased flag ends up
     * as every book's parentPurchased.
     */
    public Series parseSeries(AppSession db, ReaderSession readerDb, Cursor cursor, boolean checkPurchase,
            boolean purchased, ArrayList<String> purchasedIds, boolean loadDownload, int bookLimit) {
        int seriesId = cursor.getInt(cursor.getColumnIndex("series_id"));
        int appId = cursor.getInt(cursor.getColumnIndex("series_app_id"));
        String identifier = cursor.getString(cursor.getColumnIndex("series_identifier"));
        int companyId = cursor.getInt(cursor.getColumnIndex("series_company_id"));
        String companyIdentifier = cursor.getString(cursor.getColumnIndex("series_company_identifier"));
        String name = cursor.getString(cursor.getColumnIndex("series_name"));
        String shortName = cursor.getString(cursor.getColumnIndex("series_short_name"));
        int seriesType = cursor.getInt(cursor.getColumnIndex("series_type"));
        String cover = cursor.getString(cursor.getColumnIndex("series_cover"));
        String bookIds = cursor.getString(cursor.getColumnIndex("series_book_id"));
        int sellStatus = cursor.getInt(cursor.getColumnIndex("series_sell_status"));
        double currentPrice = cursor.getDouble(cursor.getColumnIndex("series_current_price"));
        double originalPrice = cursor.getDouble(cursor.getColumnIndex("series_original_price"));
        String url = cursor.getString(cursor.getColumnIndex("series_url"));
        String channelCover = cursor.getString(cursor.getColumnIndex("series_channel_cover"));
        String thumb = cursor.getString(cursor.getColumnIndex("series_thumb"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        String intro = cursor.getString(cursor.getColumnIndex("series_intro"));
        int pageId = cursor.getInt(cursor.getColumnIndex("series_page_id"));
        int secondaryStatus = cursor.getInt(cursor.getColumnIndex("secondary_status"));
        int coverShowStatus = cursor.getInt(cursor.getColumnIndex("cover_show_status"));
        int linkConfigType = cursor.getInt(cursor.getColumnIndex("link_config_type"));
        ArrayList<PeriodGoods> periods = BuyRecordDao.getInstance().queryPeriodGoodsByItem(db, seriesId, 2);
        // Period goods are only consulted when checkPurchase is set and the caller has not already
        // marked the series purchased.
        if (checkPurchase && !purchased) {
            purchased = (Boolean) PayHelper.aggregateItemFlags(periods).first;
        }
        boolean webSeries = TypeChecks.isWebType(seriesType);
        ArrayList<Book> books = queryBooksByIds(db, readerDb, bookIds, purchased, purchasedIds, loadDownload,
                bookLimit, webSeries);
        ArrayList<CmnItem> webItems = queryWebItems(db, webSeries, seriesId, appId);
        PeriodGoods currentPeriod = PayHelper.findPreferredItem(periods);
        Series series = new Series(seriesId, identifier, companyId, companyIdentifier, name, seriesType, cover,
                thumb, sellStatus, currentPrice, originalPrice, url, channelCover, bookIds, books, 0, null, 0, 0,
                updateTime, intro, pageId, webItems, periods, purchased, shortName, appId, secondaryStatus,
                coverShowStatus, null, linkConfigType);
        series.periodGoods = currentPeriod;
        if (!TextUtils.isEmpty(bookIds)) {
            series.tags = BuyRecordDao.getInstance().splitIds(bookIds);
        }
        // The name from the constructor is replaced with series_slogan_name, the column
        // getSeriesValues fills from series.name.
        series.name = cursor.getString(cursor.getColumnIndex("series_slogan_name"));
        series.nameEn = cursor.getString(cursor.getColumnIndex("series_custom_name"));
        return series;
    }

    /**
     * Checks whether the book or series is stored; with {@code checkSeriesBooks} a series only counts when all of
     * its books are stored too.
     */
    public boolean isItemExists(AppSession db, int type, String id, boolean checkSeriesBooks) {
        boolean isBook = TypeChecks.isBook(type);
        String table = "";
        String column;
        // Book and course types check the book table and series types the series table. Any other
        // type passes empty table and column names to exists.
        if (!isBook && !TypeChecks.isCourse(type)) {
            if (TypeChecks.isSeries(type)) {
                table = "series";
                column = "series_id";
            } else {
                column = "";
            }
        } else {
            table = "book";
            column = "book_id";
        }
        boolean found = exists(db, table, column, id);
        if (TypeChecks.isSeries(type) && found && checkSeriesBooks) {
            Pair<ArrayList<String>, Boolean> pair = querySeriesBookIds(db, id);
            ArrayList<String> bookIds = pair.first;
            // A package on sale with no book ids counts as missing.
            if (pair.second.booleanValue() && CollectionUtils.isEmpty(bookIds)) {
                return false;
            }
            for (String bookId : bookIds) {
                // Empty entries in the id list are ignored. Any listed book without a row makes
                // the series count as missing.
                if (!TextUtils.isEmpty(bookId) && !hasItem(db, 1, bookId)) {
                    return false;
                }
            }
            return true;
        }
        return found;
    }

    /**
     * Returns deleteShelfItem's result. Broadcasts are sent unless it is -1, and removals also
     * trigger the bookshelf refresh broadcast.
     */
    public long removeFromShelf(AppSession db, int memberId, int itemId, int itemType) {
        int result = BookShelfManager.getInstance().deleteShelfItem(db, memberId, itemId, itemType);
        if (result != -1) {
            if (TypeChecks.isBook(itemType)) {
                BroadcastSender.sendBookDetailDelColl(itemId);
            } else if (TypeChecks.isSeries(itemType)) {
                BroadcastSender.sendSeriesDetailDelColl(itemId);
            }
            BroadcastSender.sendAddCollToBookshelf();
        }
        return result;
    }

    public ArrayList<Channel> queryDefaultChannels(AppSession db, ReaderSession readerDb, int location) {
        ArrayList<Channel> channels = new ArrayList<>();
        // Uses a fixed app id and does not filter by org, unlike queryChannels. Download state is
        // loaded for the books. A null cursor gives an empty list.
        Cursor cursor = db.queryTable("channel", null, "channel_location =? AND channel_app_id =?",
                new String[]{String.valueOf(location), String.valueOf(1573440322)}, null, null,
                "channel_order DESC ");
        if (cursor != null) {
            channels = parseChannels(db, readerDb, cursor, true, BuyRecordDao.getInstance().queryPurchasedBookIds(db),
                    true);
            db.closeCursor(cursor);
        }
        return channels;
    }

    /**
     * Returns -1 when the book is not stored.
     */
    public int queryBookType(AppSession db, int bookId) {
        Cursor cursor = db.queryTable("book", new String[]{"book_type"}, "book_id =?",
                new String[]{String.valueOf(bookId)}, null, null, null);
        int bookType = cursor != null && cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("book_type"))
                : -1;
        db.closeCursor(cursor);
        return bookType;
    }

    /**
     * False without a signed-in member, otherwise true when that member has a praise row for this
     * service.
     */
    public boolean isPraised(AppSession db, int serviceId, int serviceType) {
        Member member = BaseApplication.instance.getMember();
        boolean praised = false;
        if (member != null) {
            Cursor cursor = db.queryTable("news_praise", null, "service_id =? AND service_type =? AND user_id =?",
                    new String[]{String.valueOf(serviceId), String.valueOf(serviceType),
                            String.valueOf(BaseApplication.instance.getMember().id)}, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                praised = true;
            }
            db.closeCursor(cursor);
        }
        return praised;
    }

    /**
     * Loads only the stored row data: no purchased id list, no download state and no progress.
     */
    public Book queryBookBasic(AppSession db, ReaderSession readerDb, int bookId) {
        return queryBook(db, readerDb, bookId, false, null, false, false);
    }

    /**
     * Replaces the children of one parent category in one channel. An empty list leaves the stored
     * children in place. The columns written are the ones queryCategoryChildren reads back.
     */
    public void saveCategoryChildren(AppSession db, ArrayList<ItemKey> children, int parentId,
            int channelId) {
        if (!children.isEmpty()) {
            String[] args = new String[2];
            String parentIdText = String.valueOf(parentId);
            int index = 0;
            args[0] = parentIdText;
            args[1] = String.valueOf(channelId);
            db.deleteRows("category_child_new", "category_parent_id =? AND category_channel_id =?", args);
            ContentValues values = new ContentValues();
            for (; index < children.size(); index++) {
                ItemKey child = children.get(index);
                values.clear();
                values.put("category_child_id", Integer.valueOf(child.groupId));
                values.put("category_child_app_id", Integer.valueOf(child.pageIndex));
                values.put("category_child_app_identifier", child.title);
                values.put("category_child_company_id", Integer.valueOf(child.sourceType));
                values.put("category_child_company_identifier", child.label);
                values.put("category_name", child.path);
                values.put("category_book_count", Integer.valueOf(child.offset));
                values.put("category_order", Integer.valueOf(child.count));
                values.put("category_open_book_count", Integer.valueOf(child.length));
                values.put("category_parent_id", Integer.valueOf(parentId));
                values.put("category_channel_id", Integer.valueOf(channelId));
                db.insertRow("category_child_new", "category_child_id", values);
            }
        }
    }

    /**
     * Returns the channel's categories ordered by category_order, each with its children. A
     * category is kept when it has books or children. A channel id of -1 gives an empty list
     * without a query.
     */
    public List<CartItem> queryCategories(AppSession db, int channelId) {
        List<CartItem> categories = new ArrayList<>();
        if (channelId != -1) {
            Cursor cursor = db.queryTable("category_new", null, "category_channel_id =?",
                    new String[]{String.valueOf(channelId)}, null, null, "category_order");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
                    String appIdentifier = cursor.getString(cursor.getColumnIndex("category_app_identifier"));
                    int companyId = cursor.getInt(cursor.getColumnIndex("category_company_id"));
                    int appId = cursor.getInt(cursor.getColumnIndex("category_app_id"));
                    String companyIdentifier = cursor.getString(
                            cursor.getColumnIndex("category_company_identifier"));
                    int bookCount = cursor.getInt(cursor.getColumnIndex("category_book_count"));
                    String name = cursor.getString(cursor.getColumnIndex("category_name"));
                    int order = cursor.getInt(cursor.getColumnIndex("category_order"));
                    int openBookCount = cursor.getInt(cursor.getColumnIndex("category_open_book_count"));
                    String coverUrl = cursor.getString(cursor.getColumnIndex("category_cover_url"));
                    String coverPad = cursor.getString(cursor.getColumnIndex("category_cover_pad"));
                    String coverPhone = cursor.getString(cursor.getColumnIndex("category_cover_phone"));
                    ArrayList<ItemKey> children = queryCategoryChildren(db, categoryId, channelId);
                    if (bookCount != 0 || !children.isEmpty()) {
                        categories.add(new CartItem(categoryId, appId, appIdentifier, companyId, companyIdentifier,
                                name, bookCount, children, order, openBookCount, coverUrl, channelId, coverPad,
                                coverPhone));
                    }
                }
            }
            db.closeCursor(cursor);
        }
        return categories;
    }

    /**
     * Replaces all categories of a channel and, for each one, its children. A null or empty list
     * leaves the stored rows untouched.
     */
    public void saveCategories(AppSession db, List<CartItem> categories, int channelId) {
        if (categories != null && !categories.isEmpty()) {
            String[] args = new String[1];
            String channelIdText = String.valueOf(channelId);
            int index = 0;
            args[0] = channelIdText;
            db.deleteRows("category_new", "category_channel_id =?", args);
            ContentValues values = new ContentValues();
            int size = categories.size();
            for (; index < size; index++) {
                CartItem category = categories.get(index);
                values.clear();
                values.put("category_id", Integer.valueOf(category.id));
                values.put("category_app_id", Integer.valueOf(category.type));
                values.put("category_app_identifier", category.identifier);
                values.put("category_company_id", Integer.valueOf(category.companyId));
                values.put("category_company_identifier", category.companyIdentifier);
                values.put("category_channel_id", Integer.valueOf(channelId));
                values.put("category_name", category.cover);
                values.put("category_book_count", Integer.valueOf(category.dStatus));
                values.put("category_order", Integer.valueOf(category.buyCompanyId));
                values.put("category_open_book_count", Integer.valueOf(category.memberId));
                values.put("category_cover_url", category.title);
                values.put("category_cover_phone", category.intro);
                values.put("category_cover_pad", category.name);
                db.insertRow("category_new", "category_id", values);
                getInstance().saveCategoryChildren(db, category.items, category.id, channelId);
            }
        }
    }

    /**
     * Every keyword row is deleted first, so an empty list clears the table. Inserts are not
     * wrapped in a transaction.
     */
    public void saveSearchKeywords(AppSession db, ArrayList<String> keywords) {
        ContentValues values = new ContentValues();
        db.deleteRows("search", " 1=1 ", null);
        for (int index = 0; index < keywords.size(); index++) {
            String keyword = keywords.get(index);
            values.clear();
            values.put("search_keyword", keyword);
            db.insertRow("search", "search_keyword", values);
        }
    }

    /**
     * Unlike queryDefaultChannels, this filters by org and does not load download state. A null
     * cursor gives an empty list instead of null.
     */
    public ArrayList<Channel> queryChannels(AppSession db, ReaderSession readerDb, int location, int appId,
            int orgId, boolean forceRefresh) {
        Cursor cursor = db.queryTable("channel", null, "channel_location =? AND channel_app_id =? AND channel_org_id =?",
                new String[]{String.valueOf(location), String.valueOf(appId), String.valueOf(orgId)}, null, null,
                "channel_order DESC ");
        ArrayList<Channel> channels;
        if (cursor != null) {
            channels = parseChannels(db, readerDb, cursor, true, BuyRecordDao.getInstance().queryPurchasedBookIds(db),
                    false);
        } else {
            channels = null;
        }
        db.closeCursor(cursor);
        return channels == null ? new ArrayList<>() : channels;
    }

    /**
     * Inserts every message as a new row without checking for an existing one. The purchase sync
     * for the member runs even when the list is empty.
     */
    public void saveMessages(AppSession db, ArrayList<ShelfItem> messages, int memberId) {
        if (!messages.isEmpty()) {
            ContentValues values = new ContentValues();
            int size = messages.size();
            for (int index = 0; index < size; index++) {
                ShelfItem message = messages.get(index);
                values.clear();
                values.put("member_id", Integer.valueOf(message.version));
                values.put("member_type", Integer.valueOf(message.flag));
                values.put("message_read_status", Integer.valueOf(message.order));
                values.put("message_content", message.title);
                values.put("message_title", message.path);
                values.put("message_id", Integer.valueOf(message.id));
                values.put("message_time", Long.valueOf(message.sortTime));
                values.put("accessory_type", Integer.valueOf(message.type));
                values.put("accessory_content", message.intro);
                values.put("accessory_accessory", message.cover);
                PeriodGoods period = message.group;
                if (period != null) {
                    values.put("message_period_goods_id", Integer.valueOf(period.id));
                }
                db.insertRow("message", "member_id", values);
            }
        }
        Log.e("\u6d88\u606f\u6fc0\u6d3b", "putMessageList <\u83b7\u53d6\u8d2d\u4e70\u8bb0\u5f55> ");
        Log.e("Bug\u8ffd\u8e2a", "  <putMessageList>    ");
        PayHelper.syncBookPurchase(memberId);
    }

    /**
     * Upserts one row per member and word, so repeating a search refreshes its time and moves it
     * to the top of querySearchRecords.
     */
    public void saveSearchRecord(AppSession db, String searchWord) {
        if (BaseApplication.instance.getMember() != null) {
            ContentValues values = new ContentValues();
            values.put("member_id", Integer.valueOf(BaseApplication.instance.getMember().id));
            values.put("search_word", searchWord);
            values.put("search_time", Long.valueOf(System.currentTimeMillis()));
            String[] args = {String.valueOf(BaseApplication.instance.getMember().id), searchWord};
            Cursor cursor = db.queryTable("search_record", new String[]{"member_id"}, "member_id =? AND search_word =?",
                    args, null, null, null);
            int count = cursor != null ? cursor.getCount() : 0;
            db.closeCursor(cursor);
            if (count == 0) {
                db.insertRow("search_record", "member_id", values);
            } else {
                db.updateRows("search_record", values, "member_id =? AND search_word =?", args);
            }
        }
    }

    /**
     * Saves each service and its matching web_url title. Afterwards it deletes any service rows
     * stored with the id -10086. A null or empty list does nothing.
     */
    public void saveServices(AppSession db, ArrayList<ResourceInfo> services, int memberId) {
        if (services != null && !services.isEmpty()) {
            ContentValues values = new ContentValues();
            for (ResourceInfo service : services) {
                saveService(db, memberId, values, service);
                updateWebUrlTitle(db, values, service.bookId, service.state, service.title, service.url);
            }
            db.deleteRows("service", "service_id =?", new String[]{String.valueOf(-10086)});
        }
    }

    /**
     * Clears the caller's values and fills one channel row. The columns written are the ones
     * parseChannels reads back, and the result is used both for inserts and before writing covers.
     */
    public ContentValues getChannelValues(ContentValues values, Channel channel) {
        values.clear();
        values.put("channel_id", Integer.valueOf(channel.channelId));
        values.put("channel_app_id", Integer.valueOf(channel.extraFlag));
        values.put("channel_app_identifier", channel.name);
        values.put("channel_company", Integer.valueOf(channel.state));
        values.put("channel_company_identifier", channel.folder);
        values.put("channel_name", channel.title);
        values.put("channel_show_type", Integer.valueOf(channel.sortWeight));
        values.put("channel_show_in_client", Integer.valueOf(channel.version));
        values.put("channel_type", Integer.valueOf(channel.type));
        values.put("channel_order", Integer.valueOf(channel.order));
        values.put("channel_series_id", channel.summary);
        values.put("channel_location", Integer.valueOf(channel.revision));
        values.put("channel_identifier", channel.channelDir);
        values.put("channel_page_line_count", Integer.valueOf(channel.flags));
        values.put("channel_top_split_phone", Integer.valueOf(channel.priority));
        values.put("channel_top_split_pad", Integer.valueOf(channel.level));
        values.put("channel_top_split_pad_land", Integer.valueOf(channel.sortKey));
        values.put("channel_second_name", channel.intro);
        values.put("channel_inside_split_phone", Integer.valueOf(channel.itemCount));
        values.put("channel_inside_split_pad", Integer.valueOf(channel.extra));
        values.put("channel_inside_split_pad_land", Integer.valueOf(channel.pageNumber));
        values.put("view_count", Integer.valueOf(channel.scale));
        values.put("view_count_status", Integer.valueOf(channel.updatedAt));
        values.put("channel_show_style", Integer.valueOf(channel.createdAt));
        values.put("in_page", Integer.valueOf(channel.groupType));
        values.put("top_split", Integer.valueOf(channel.groupCount));
        values.put("model_pc", Integer.valueOf(channel.componentType));
        values.put("model_phone", Integer.valueOf(channel.subscriptionType));
        values.put("color_phone", Integer.valueOf(channel.pageCount));
        values.put("logo_phone", channel.groupTitle);
        values.put("picture_position", Integer.valueOf(channel.displayStyle));
        values.put("channel_org_id", Integer.valueOf(channel.groupOrder));
        values.put("channel_bg_img", channel.coverFileName);
        values.put("channel_logo", channel.thumbFileName);
        values.put("channel_view_style", Integer.valueOf(channel.accessLevel));
        values.put("channel_bg_color", Integer.valueOf(channel.downloadState));
        values.put("channel_cover_radius", Integer.valueOf(channel.cacheState));
        values.put("channel_slide_style", Integer.valueOf(channel.viewMode));
        values.put("channel_json", channel.subtitle);
        values.put("channel_ad_1", channel.shareUrl);
        values.put("channel_ad_2", channel.bannerUrl);
        values.put("channel_ad_enable", Integer.valueOf(channel.rank));
        values.put("channel_bookadlist_str", channel.note);
        return values;
    }

    /**
     * Keeps only the member's 20 most recent search records.
     */
    public void trimSearchRecords(AppSession db) {
        if (BaseApplication.instance.getMember() != null) {
            String memberId = String.valueOf(BaseApplication.instance.getMember().id);
            // The subquery picks the member's 20 newest words and every other word of that member
            // is deleted, so 25 records leave 20. The same member id is bound to both
            // placeholders.
            db.execSql("DELETE FROM search_record WHERE member_id =?  AND search_word NOT IN ( SELECT search_word FROM search_record WHERE member_id =?  ORDER BY search_time DESC LIMIT 20)",
                    new String[]{memberId, memberId});
        }
    }

    /**
     * Returns all stored keywords with no ORDER BY, or null when there is no cursor.
     */
    public ArrayList<String> querySearchKeywords(AppSession db) {
        Cursor cursor = db.queryTable("search", null, null, null, null, null, null);
        ArrayList<String> keywords;
        if (cursor != null) {
            keywords = new ArrayList<>();
            while (cursor.moveToNext()) {
                keywords.add(cursor.getString(cursor.getColumnIndex("search_keyword")));
            }
        } else {
            keywords = null;
        }
        db.closeCursor(cursor);
        return keywords;
    }

    /**
     * Loads the member's messages, newest first. Each book or series message loads its item, using
     * one purchased id list fetched before the loop.
     */
    public ArrayList<ShelfItem> queryMessages(AppSession db, ReaderSession readerDb, int memberId,
            int memberType) {
        ArrayList<ShelfItem> messages = new ArrayList<>();
        String[] args = {String.valueOf(memberId)};
        ArrayList<String> purchasedIds = BuyRecordDao.getInstance().queryPurchasedBookIds(db);
        Cursor cursor = db.queryTable("message", null, "member_id =?", args, null, null, "message_time DESC ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int messageId = cursor.getInt(cursor.getColumnIndex("message_id"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("message_read_status"));
                long time = cursor.getLong(cursor.getColumnIndex("message_time"));
                String content = cursor.getString(cursor.getColumnIndex("message_content"));
                String title = cursor.getString(cursor.getColumnIndex("message_title"));
                int accessoryType = cursor.getInt(cursor.getColumnIndex("accessory_type"));
                String accessoryContent = cursor.getString(cursor.getColumnIndex("accessory_content"));
                String accessoryAccessory = cursor.getString(cursor.getColumnIndex("accessory_accessory"));
                int periodGoodsId = cursor.getInt(cursor.getColumnIndex("message_period_goods_id"));
                ContentItem item = queryMessageItem(db, readerDb, accessoryType, accessoryContent, purchasedIds);
                // The period is looked up by id within the loaded item, which may be null for
                // types other than 1 and 2.
                PeriodGoods period = PayHelper.findItemById(item, periodGoodsId);
                // book and series messages are dropped when their item is missing
                if (accessoryType != 1 && accessoryType != 2 || item != null) {
                    messages.add(new ShelfItem(messageId, content, title, time, accessoryType, accessoryContent,
                            accessoryAccessory, item, readStatus, memberId, memberType, period));
                }
            }
        }
        db.closeCursor(cursor);
        return messages;
    }
}
