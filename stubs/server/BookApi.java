/*
 * Stand-in for the portal server's book and series catalogue (part of the server stand-in, see
 * PortalServer). Holds the books and series the app can show (ids, types, charge types, prices,
 * covers) and serves:
 *  - data/getBookRecommend: a series' detail and its books (ParamBuilder.getBookMediaParams:
 *    bookId = the series id, bookIdentifier, companyId; read by ResponseParser.parseSeriesPage);
 *  - data/getBookInfo: a book's detail, its price (the shop's sale period, paid or not for the
 *    user) and the other books of its series (ParamBuilder.getPagedParams: bookId; read by
 *    ResponseParser.parseBookDetail); book 4 is a digital textbook (type 35, sold in the shop);
 *  - data/getBookIdBySeries: the book ids of the bookshelf's series (ResponseParser.parseSeriesBookIds);
 *  - data/searchByKeyWord: the books found by a keyword (the search page, searchType 0);
 *  - data/getPageData: the channels of one of the app's own pages (ParamBuilder.getPageReadParams:
 *    pageId "dataId" or "appId,dataId"; read by ResponseParser.parsePageChannels): the books tab's
 *    page (STORE_PAGE_ID) has a row (channel type 6, image list) for each series of the catalogue, with its books,
 *    then a row of each other type in ROW_TYPES (over the first series);
 *  - /h5/news/{bookId}: the page of a news row's item (its web_access_url);
 *  - /h5/home: the web page of the home tab (page 1), a list of the series whose links call the
 *    app's CourseWebInterface.openSeriesDetail;
 *  - /speed/files/pub2/...: the books' publisher folder of the file host of appConfig.speedUrl
 *    (ImageLoaderUtils builds speedUrl + "/files/" + company + ...): the covers, small
 *    solid-colour PNGs made here; the books' files (made by ReaderApi from this catalogue) are
 *    handed to ReaderApi's file host.
 * The catalogue is the one list of books: ReaderApi makes the files of each of them. It stays in package-private statics for the other parts' endpoints (reader, pay).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;

public final class BookApi {

    /** A book of the catalogue; charge 1 free, 3 paid (book_charge, as BookItemHelper.resolvePurchaseType reads it). */
    static final class Book {
        final int id;
        final String identifier;
        final String name;
        final int type;
        final int charge;
        final double price;
        final String author;
        final String intro;
        final int color;
        /** What its files hold: a page book's pages, an EPUB's chapters (title, text, title, text...). */
        final String[] pages;
        /** The pages a reader may read unpaid (book_trial). */
        int trial;

        Book(int id, String identifier, String name, int type, int charge, double price, String author, String intro, int color,
             String... pages) {
            this.id = id;
            this.identifier = identifier;
            this.name = name;
            this.type = type;
            this.charge = charge;
            this.price = price;
            this.author = author;
            this.intro = intro;
            this.color = color;
            this.pages = pages;
        }
    }

    /** A series (column) of the catalogue and the ids of its books, in order. */
    static final class Series {
        final int id;
        final String identifier;
        final String name;
        final int type;
        final double price;
        final String intro;
        final List<Integer> bookIds = new ArrayList<>();

        Series(int id, String identifier, String name, int type, double price, String intro) {
            this.id = id;
            this.identifier = identifier;
            this.name = name;
            this.type = type;
            this.price = price;
            this.intro = intro;
        }
    }

    /** The publisher of the catalogue's books (their company); their files are under its folder. */
    static final int PUBLISHER_ID = 2;
    static final String PUBLISHER = "pub2";
    /** The books tab's page (show type 2): the book store's channel page. */
    static final int STORE_PAGE_ID = 5;
    /** The colour of every series' cover (a plain placeholder). */
    static final int SERIES_COVER = 0xFFAA6633;

    static final Map<Integer, Book> books = new LinkedHashMap<>();
    static final Map<Integer, Series> series = new LinkedHashMap<>();

    private BookApi() {
    }

    static void register() {
        books.clear();
        series.clear();
        // Book 1 is the one the shop sells (PortalServer.registerShop: goods of item 1); its first chapter is its trial.
        Book paid = new Book(1, "b0001", "Book 1", 1, 3, 30, "Wang Fang", "A paid picture book.", 0xFF3366CC,
                "The Red Kite", "A kite flies over the hill.", "The Lost Kite", "The wind takes the kite to the sea.");
        paid.trial = 1;
        putBook(paid);
        putBook(new Book(2, "b0002", "Little Reader", 1, 1, 0, "Zhao Lei", "A free book for young readers.", 0xFF33AA55,
                "First Words", "Cat, dog, sun and moon.", "First Lines", "The cat sits in the sun."));
        putBook(new Book(3, "b0003", "Stories of the Sea", 1, 1, 0, "Chen Jing", "Tales from the coast.", 0xFFCC8833,
                "The Harbour", "Boats come home at night.", "The Lighthouse", "Its light turns over the waves."));
        // A paid digital textbook (book type 35), in no series: its detail is the e-textbook page.
        putBook(new Book(4, "b0004", "Maths Grade One", 35, 3, 20, "Liu Min", "The digital textbook of grade one maths.", 0xFF8844AA,
                "Lesson 1: counting to ten", "Lesson 2: adding"));
        PortalServer.store.putGoods(new Store.Goods(504, 1, 4, "Maths Grade One", 20, 365));
        // The readers' samples: a page book, a music score and an EPUB.
        putBook(new Book(7001, "pdf7001", "Reader Sample PDF", 0, 1, 0, "Portal", "Reader Sample PDF", 0xFF5588AA,
                "Page one: the river", "Page two: the bridge", "Page three: the town"));
        putBook(new Book(7034, "score7034", "Score Sample", 34, 1, 0, "Portal", "Score Sample", 0xFFAA5588,
                "Score page 1: Allegro", "Score page 2: Andante"));
        putBook(new Book(7002, "epub7002", "Reader Sample EPUB", 1, 1, 0, "Portal", "Reader Sample EPUB", 0xFF88AA55,
                "Chapter One", "The first chapter tells of the river and the bridge.",
                "Chapter Two", "The second chapter tells of the town by the water."));
        Series s = new Series(12, "s0012", "Reading Garden", 1, 0, "Books to read every day.");
        s.bookIds.add(2);
        s.bookIds.add(3);
        s.bookIds.add(1);
        s.bookIds.add(7001);
        s.bookIds.add(7002);
        s.bookIds.add(7034);
        series.put(s.id, s);

        // The home tab (page 1) is the book store's web page: its links open the series in the app.
        Store.App app = PortalServer.store.app(PortalServer.APP_ID);
        for (int i = 0; i < app.pages.size(); i++) {
            Store.Page p = app.pages.get(i);
            if (p.id == 1) app.pages.set(i, new Store.Page(p.id, p.name, p.showType, PortalServer.baseUrl() + "/h5/home"));
            // The books tab (page 5) is the app's own book store and bookshelf (show type 2).
            if (p.id == STORE_PAGE_ID) app.pages.set(i, new Store.Page(p.id, p.name, 2, p.url));
        }

        PortalServer.ROUTES.put("/data/getBookRecommend", BookApi::seriesDetail);
        PortalServer.ROUTES.put("/data/getBookIdBySeries", BookApi::seriesBookIds);
        PortalServer.route("/data/getBookInfo", BookApi::bookDetail);
        PortalServer.ROUTES.put("/data/searchByKeyWord", BookApi::searchByKeyword);
        PortalServer.ROUTES.put("/data/getPageData", BookApi::pageData);
        PortalServer.http.createContext("/h5/home", BookApi::handleHomePage);
        PortalServer.http.createContext("/h5/news/", BookApi::handleNewsPage);
        // The publisher's folder of the file host (speedUrl ends with "/", so the app asks for
        // ".../speed//files/..."); the rest of /speed/ is the readers' file host.
        PortalServer.http.createContext("/speed//files/" + PUBLISHER + "/", BookApi::handleFile);
        PortalServer.http.createContext("/speed/files/" + PUBLISHER + "/", BookApi::handleFile);
        PortalServer.http.createContext("/speed//files/" + app.companyIdentifier + "/image/channel/", BookApi::handleChannelImage);
        // The series' covers, in the app's company folder of book-list images (ImageLoaderUtils.getBookListImagePath).
        PortalServer.http.createContext("/speed//files/" + app.companyIdentifier + "/image/booklist/", BookApi::handleFile);
    }

    private static void putBook(Book b) {
        books.put(b.id, b);
    }

    /**
     * A book of a test's own added to the catalogue (type 1 an EPUB of chapter title and text
     * pairs, any other a page book), in the series, with its files on the file host.
     */
    public static void addBook(int id, String name, int type, int charge, int trial, int seriesId, String... pages) {
        Book b = new Book(id, "b" + id, name, type, charge, charge == 3 ? 10 : 0, "Portal", name, 0xFF777777, pages);
        b.trial = trial;
        // A paid book is sold as the catalogue's are: goods of the book for a year.
        if (charge == 3) PortalServer.store.putGoods(new Store.Goods(id * 10, 1, id, name, b.price, 365));
        putBook(b);
        if (series.containsKey(seriesId)) series.get(seriesId).bookIds.add(id);
        ReaderApi.addBook(b);
    }

    /** The book taken off the catalogue (a withdrawn book): no longer listed, its files and reader settings gone. */
    public static void withdraw(int id) {
        books.remove(id);
        for (Series s : series.values()) s.bookIds.remove(Integer.valueOf(id));
        ReaderApi.BOOKS.remove(id);
    }

    static Map<String, Object> bookJson(Store.App app, Book b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("book_id", b.id);
        m.put("book_identifier", b.identifier);
        m.put("company_id", PUBLISHER_ID);
        m.put("company_identifier", PUBLISHER);
        m.put("book_name", b.name);
        m.put("book_short_name", b.name);
        m.put("book_author", b.author);
        m.put("book_charge", b.charge);
        m.put("book_type", b.type);
        // The pages of the edition the file host holds (an EPUB counts none, as getBookInfoById sends it).
        ReaderApi.ReaderBook r = ReaderApi.BOOKS.get(b.id);
        m.put("book_page", b.type == 1 ? 0 : (r != null ? r.pages : b.pages).length);
        m.put("book_cover_url", b.identifier + ".png");
        m.put("book_real_price", b.price);
        m.put("book_base_price", b.price);
        m.put("book_intr", b.intro);
        m.put("update_time", PortalServer.now());
        return m;
    }

    /** data/getBookRecommend: the series (bookId) with its books; 4001 when there is none. */
    static Map<String, Object> seriesDetail(PortalServer.Call call) {
        Store.App app = PortalServer.requestApp(call);
        if (app == null) return PortalServer.error(1101, "unknown app");
        Series s = series.get(call.integer("bookId", -1));
        if (s == null) {
            for (Series c : series.values()) {
                if (c.identifier.equals(call.str("bookIdentifier"))) s = c;
            }
        }
        if (s == null) return PortalServer.error(4001, "no such series");
        Map<String, Object> sj = seriesJson(app, s, call.integer("userId", -1));
        Map<String, Object> m = PortalServer.status(1);
        m.put("series", sj);
        m.put("book", sj.remove("book"));
        return m;
    }

    /**
     * A series' "ext_config" (JSON text): its slogan, which the app shows as the series' name
     * (ResponseParser.parseSeriesDetail), and its English name (none here).
     */
    static String extConfig(String slogan) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("slogan", slogan);
        c.put("name", "");
        return Json.write(c);
    }

    /** A series with its sale period, its book ids ("book_all") and its books ("book"). */
    static Map<String, Object> seriesJson(Store.App app, Series s, int userId) {
        Map<String, Object> sj = new LinkedHashMap<>();
        sj.put("series_id", s.id);
        sj.put("series_identifier", s.identifier);
        sj.put("company_id", app.companyId);
        sj.put("company_identifier", app.companyIdentifier);
        sj.put("series_name", s.name);
        sj.put("ext_config", extConfig(s.name));
        sj.put("series_short_name", s.name);
        sj.put("series_type_id", s.type);
        sj.put("series_thumhmail_url", s.identifier + ".png");
        sj.put("series_real_price", s.price);
        sj.put("series_base_price", s.price);
        sj.put("series_intr", s.intro);
        sj.put("series_update_time", PortalServer.now());
        sj.put("period_e_book", periods(2, s.id, userId));
        StringBuilder all = new StringBuilder();
        List<Object> list = new ArrayList<>();
        for (int id : s.bookIds) {
            Book b = books.get(id);
            if (b == null) continue;
            Map<String, Object> bj = bookJson(app, b);
            bj.put("period_e_book", periods(1, b.id, userId));
            list.add(bj);
            all.append(all.length() > 0 ? "," : "").append(b.id);
        }
        sj.put("book_all", all.toString());
        sj.put("book", list);
        return sj;
    }

    /**
     * data/getPageData: the page asked for (pageId, its last comma part is the page's id) as
     * channels; the store page has one row (type 6, covers three a row) for each series, in catalogue
     * order (the app shows channel_order descending), then a row of each of ROW_TYPES; any other page has none.
     */
    static Map<String, Object> pageData(PortalServer.Call call) {
        Store.App app = PortalServer.requestApp(call);
        if (app == null) return PortalServer.error(1101, "unknown app");
        String asked = call.str("pageId") == null ? "" : call.str("pageId");
        int pageId;
        try {
            pageId = Integer.parseInt(asked.substring(asked.lastIndexOf(',') + 1).trim());
        } catch (NumberFormatException e) {
            return PortalServer.error(4003, "no such page");
        }
        List<Object> channels = new ArrayList<>();
        String pageName = "";
        for (Store.Page p : app.pages) if (p.id == pageId) pageName = p.name;
        if (pageId == STORE_PAGE_ID) {
            int order = series.size() + ROW_TYPES.length;
            for (Series s : series.values()) {
                channels.add(channelJson(app, 500 + s.id, 6, s.name, order--, s, call.integer("userId", -1)));
            }
            // Then a row of each other type the channel adapter shows, over the first series.
            Series first = series.values().iterator().next();
            for (int i = 0; i < ROW_TYPES.length; i++) {
                Map<String, Object> c = channelJson(app, 600 + i, (Integer) ROW_TYPES[i][0], (String) ROW_TYPES[i][1], order--, first,
                        call.integer("userId", -1));
                if (ROW_TYPES[i].length > 2) {
                    // A grid row (slide style 2) shows three books a row and, in its title bar (shown
                    // in the client as 2), a "more" for the rest.
                    c.put("slide_style", ROW_TYPES[i][2]);
                    c.put("channel_show_in_client", 2);
                    c.put("phone_top_split", 3);
                    c.put("channel_background", Map.of("color", "#FFFFFF", "opacity", 0));
                }
                channels.add(c);
            }
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("page_name", pageName);
        m.put("rel_page_name", pageName);
        m.put("channel", channels);
        return m;
    }

    /** The store page's rows after the series rows: channel type and name. */
    static final Object[][] ROW_TYPES = {
            {1, "Big Covers"}, {2, "Small Covers"}, {4, "Slider"}, {5, "Big Cover"}, {7, "Picture List"},
            {11, "Micro Lessons"}, {13, "News"}, {14, "Recommended"}, {15, "Journal"}, {19, "All Series"},
            {7, "Picture Grid", 2}, {41, "Specials"}, {10001, "Personal"}};

    /** A channel (row) of a page showing one series. */
    private static Map<String, Object> channelJson(Store.App app, int id, int type, String name, int order, Series s, int userId) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("channel_id", id);
        c.put("company_id", app.companyId);
        c.put("company_identifier", app.companyIdentifier);
        c.put("channel_type_id", type);
        c.put("channel_name", name);
        c.put("channel_show_in_client", 1);
        c.put("channel_order", order);
        Map<String, Object> sj = seriesJson(app, s, userId);
        if (type == 13) {
            // A news row holds a web series (type 3): its books as news items ("web").
            sj.put("series_id", 900 + s.id);
            sj.put("series_type_id", 3);
            List<Object> web = new ArrayList<>();
            for (int bookId : s.bookIds) {
                Map<String, Object> w = new LinkedHashMap<>();
                w.put("id", bookId);
                w.put("series_id", 900 + s.id);
                w.put("web_order", web.size());
                w.put("web_service_type", 1);
                w.put("web_service_id", bookId);
                w.put("cmn_title", books.get(bookId).name);
                w.put("cmn_describe", books.get(bookId).intro);
                w.put("web_access_url", PortalServer.baseUrl() + "/h5/news/" + bookId);
                web.add(w);
            }
            sj.put("web", web);
        }
        if (type == 41) {
            // A specials row: a banner for each of the series' books, each opening that book's detail.
            List<Object> specials = new ArrayList<>();
            for (int bookId : s.bookIds) {
                Book b = books.get(bookId);
                Map<String, Object> sp = new LinkedHashMap<>(sj);
                sp.remove("book");
                sp.remove("book_all");
                sp.put("series_id", b.id);
                sp.put("series_identifier", b.identifier);
                sp.put("series_name", b.name);
                sp.put("ext_config", extConfig(b.name));
                sp.put("series_type_id", b.type);
                sp.put("series_thumhmail_url", b.identifier + ".png");
                specials.add(sp);
                if (specials.size() == 2) break;
            }
            c.put("series_all", s.bookIds.get(0) + "," + s.bookIds.get(1));
            c.put("series", specials);
            c.put("channel_show_in_client", 2);
            c.put("channel_background", Map.of("color", "#FFFFFF", "opacity", 0));
            return c;
        }
        c.put("series_all", String.valueOf(sj.get("series_id")));
        c.put("series", List.of(sj));
        return c;
    }

    /** The shop's sale period of an item (PortalServer.registerShop's goods), paid or not for the user. */
    static List<Object> periods(int itemType, int itemId, int userId) {
        List<Object> periods = new ArrayList<>();
        Store.Goods g = PortalServer.store.goodsOfItem(itemType, itemId);
        if (g != null) {
            Store.Purchase owned = PortalServer.store.validPurchase(userId, itemType, itemId, PortalServer.now());
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", g.periodId);
            p.put("item_id", g.itemId);
            p.put("item_type", g.itemType);
            p.put("is_active", 1);
            p.put("use_period_status", g.days == 0 ? 0 : 1);
            p.put("use_period", g.days);
            p.put("base_price", g.price);
            p.put("real_price", g.price);
            // The sale's charge type replaces the book's (ResponseParser.parseBook): 3 paid, 1 free.
            p.put("charge", g.price > 0 ? 3 : 1);
            p.put("payed", owned != null ? 2 : 1);
            p.put("buy_list", PortalServer.periodJson(g, userId).get("buy_list"));
            periods.add(p);
        }
        return periods;
    }

    /** data/getBookInfo: the book (bookId) with its sale period and its series' other books. */
    static Map<String, Object> bookDetail(PortalServer.Call call) {
        Store.App app = PortalServer.requestApp(call);
        if (app == null) return PortalServer.error(1101, "unknown app");
        Book b = books.get(call.integer("bookId", -1));
        if (b == null) return null;
        int userId = call.integer("userId", -1);
        Map<String, Object> bj = bookJson(app, b);
        bj.put("period_e_book", periods(1, b.id, userId));
        bj.put("book_business_buy_setting", ShopApi.buyChannels(b.id));
        bj.put("book_trial", b.trial);
        List<Object> relevant = new ArrayList<>();
        for (Series s : series.values()) {
            if (!s.bookIds.contains(b.id)) continue;
            for (int id : s.bookIds) {
                if (id != b.id && books.containsKey(id)) relevant.add(bookJson(app, books.get(id)));
            }
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("book", bj);
        m.put("relevant", relevant);
        return m;
    }

    /**
     * data/searchByKeyWord: the books whose name, author or introduction holds the keyword (any
     * case), and the books of the series whose name holds it, each once, under "book"
     * (ParamBuilder.getSearchKeywordParams: keyword, companyId; read by ResponseParser.parseBookArray).
     */
    static Map<String, Object> searchByKeyword(PortalServer.Call call) {
        Store.App app = PortalServer.requestApp(call);
        if (app == null) return PortalServer.error(1101, "unknown app");
        String word = call.str("keyword") == null ? "" : call.str("keyword").trim().toLowerCase();
        if (word.isEmpty()) return PortalServer.error(4002, "no keyword");
        List<Integer> found = new ArrayList<>();
        for (Book b : books.values()) {
            if ((b.name + "\n" + b.author + "\n" + b.intro).toLowerCase().contains(word)) found.add(b.id);
        }
        for (Series s : series.values()) {
            if (!s.name.toLowerCase().contains(word)) continue;
            for (int id : s.bookIds) if (!found.contains(id) && books.containsKey(id)) found.add(id);
        }
        List<Object> list = new ArrayList<>();
        for (int id : found) list.add(bookJson(app, books.get(id)));
        Map<String, Object> m = PortalServer.status(1);
        m.put("book", list);
        return m;
    }

    /**
     * data/getBookIdBySeries: the book ids of each series asked for ("series", a JSON array of
     * {seriesId, ...}, as BookshelfWorker.loadSeriesList sends the shelf's series), under "result".
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> seriesBookIds(PortalServer.Call call) {
        Object asked = call.str("series") == null ? null : Json.parse(call.str("series"));
        List<Object> result = new ArrayList<>();
        for (Object o : asked instanceof List ? (List<Object>) asked : new ArrayList<>()) {
            Series s;
            try {
                s = series.get(Integer.parseInt(String.valueOf(((Map<String, Object>) o).get("seriesId"))));
            } catch (RuntimeException e) {
                continue;
            }
            if (s == null) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("series_id", s.id);
            r.put("thumbnail", s.identifier + ".png");
            List<Object> ids = new ArrayList<>();
            for (int id : s.bookIds) ids.add(String.valueOf(id));
            r.put("book_ids", ids);
            result.add(r);
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("result", result);
        return m;
    }

    /** /h5/home: the home tab's page, the series of the catalogue, each a link to its detail in the app. */
    private static void handleHomePage(HttpExchange ex) throws IOException {
        Store.App app = PortalServer.store.app(PortalServer.APP_ID);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(app.name).append("</title></head><body><ul>");
        for (Series s : series.values()) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("series_id", s.id);
            data.put("series_identifier", s.identifier);
            data.put("company_id", app.companyId);
            data.put("company_idf", app.companyIdentifier);
            data.put("title", s.name);
            html.append("<li><a href=\"#\" onclick='CourseWebInterface.openSeriesDetail(")
                    .append(Json.write(Json.write(data)).replace("'", "&#39;")).append(")'>")
                    .append(s.name).append("</a></li>");
        }
        html.append("</ul></body></html>");
        PortalServer.send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /h5/news/{bookId}: a news item's page, telling of the book. */
    private static void handleNewsPage(HttpExchange ex) throws IOException {
        Book b = null;
        try {
            b = books.get(Integer.parseInt(ex.getRequestURI().getPath().substring("/h5/news/".length())));
        } catch (NumberFormatException e) {
            // no such item
        }
        if (b == null) {
            PortalServer.plain(ex, 404, "no news");
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + b.name + "</title></head><body><h1>"
                + b.name + "</h1><p>" + b.intro + "</p></body></html>";
        PortalServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** /speed/files/pub2/...: a book's cover as a small PNG of the book's colour; .../image/booklist/{series}/...: a series' cover in SERIES_COVER. */
    private static void handleFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.endsWith(".jpg") && !path.endsWith(".png") || ReaderApi.FILES.containsKey(path.replaceFirst("^/speed/+", ""))) {
            ReaderApi.handleFile(ex);
            return;
        }
        for (Book b : books.values()) {
            if (path.contains("/" + b.identifier + "/")) {
                PortalServer.send(ex, 200, "image/png", png(b.color, 60, 80));
                return;
            }
        }
        for (Series s : series.values()) {
            if (path.contains("/" + s.identifier + "/")) {
                PortalServer.send(ex, 200, "image/png", png(SERIES_COVER, 60, 80));
                return;
            }
        }
        PortalServer.plain(ex, 404, "no file");
    }

    /** .../image/channel/{channel}/{book id}/...: a channel banner as a wide PNG of the book's colour. */
    private static void handleChannelImage(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/image/channel/")[1].split("/");
        Book b = null;
        try {
            b = books.get(Integer.parseInt(parts[1]));
        } catch (RuntimeException ignored) {
        }
        if (b == null) {
            PortalServer.plain(ex, 404, "no file");
            return;
        }
        PortalServer.send(ex, 200, "image/png", png(b.color, 300, 100));
    }

    /** A width x height PNG filled with one ARGB colour. */
    static byte[] png(int argb, int width, int height) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(argb >> 16 & 0xFF);
                raw.write(argb >> 8 & 0xFF);
                raw.write(argb & 0xFF);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(z)) {
            raw.writeTo(out);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }
}
