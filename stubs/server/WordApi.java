/*
 * Part of the portal server stand-in (see PortalServer): the word books. A word book
 * (book type 29) is sold like a book and has a trial time ("book_trial", hours); its three
 * packages (word data, audio, the H5 learning page) are zips under
 * /speed//files/<company>/wordbook/<book identifier>/ (the app builds that url from the app's
 * speedUrl), made from the words kept here. The learning progress a user uploads
 * (UserData/saveUserWord) is kept per user and book and handed back by UserData/getUserWord
 * when it is newer than the time the app last synced.
 * Live lessons (book type 21): a live book's info carries its live_info (status, stream
 * addresses), data/getLiveInfo its replay streams and task, and data/liveTimeStat keeps the
 * study time a user reports for it (the latest total of each start). While a lesson is live
 * (status 2) its stream address /<stream>.m3u8 serves a live HLS playlist (no end); a replay's
 * (status 5) serves its recording, whole; an ended lesson's (status 3) has no stream (404).
 * Micro-libraries (book type 11, free, or sold with a trial: book_trial_info's search and item
 * limits): a library's pages, hot keywords and items, searched by name or description, and each item's text.
 * Endpoints: data/getBookInfo (word, live and library books; other books go on to the route registered
 * before), UserData/getUserWord, UserData/saveUserWord, data/getLiveInfo, data/liveTimeStat,
 * data/getKeyword (a library's), MicroLibData/getPageData, getSearchData, getAdvSearchData, getItem.
 * Resource downloads: a resource book's info lists its files as lessons; the files are under /h5/resource/;
 * the store page (data/getPageData) ends with a resource card row (type 45) for each resource book.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class WordApi {
    static final int WORD_BOOK = 29;

    /** A word book: its words are {id, name, phonetic, exp[{prop, ch}], sim[{id}] (the other words, as choices)}. */
    static final class WordBook {
        final int id;
        final String identifier;
        final String name;
        final double price;
        final String trialHours;
        final List<Map<String, Object>> words = new ArrayList<>();

        WordBook(int id, String identifier, String name, double price, String trialHours) {
            this.id = id;
            this.identifier = identifier;
            this.name = name;
            this.price = price;
            this.trialHours = trialHours;
        }

        String file(String kind) {
            return identifier + "_" + kind + ".zip";
        }
    }

    /** What a user uploaded for a word book: the five sections and when it arrived. */
    static final class Progress {
        final Map<String, Object> sections = new LinkedHashMap<>();
        long time;
    }

    /** A live lesson book: its status (1 not started, 2 live, 3 ended, 4 replay being made, 5 replay) and stream. */
    static final class LiveBook {
        final int id;
        final String identifier;
        final String name;
        final String teacher;
        final int status;
        final String stream;

        LiveBook(int id, String identifier, String name, String teacher, int status, String stream) {
            this.id = id;
            this.identifier = identifier;
            this.name = name;
            this.teacher = teacher;
            this.status = status;
            this.stream = stream;
        }
    }

    static final Map<Integer, WordBook> books = new LinkedHashMap<>();
    static final Map<Integer, LiveBook> liveBooks = new LinkedHashMap<>();
    /** Study seconds reported per "userId|bookId|studyStart" (the latest total of each start). */
    static final Map<String, Integer> studyTime = new LinkedHashMap<>();
    static final Map<String, Progress> progress = new LinkedHashMap<>();

    private WordApi() {
    }

    static void register() {
        books.clear();
        progress.clear();
        liveBooks.clear();
        studyTime.clear();
        liveBooks.put(2101, new LiveBook(2101, "l2101", "Spring Reading Live", "Ms. Zhou", 5, "live/l2101"));
        liveBooks.put(2102, new LiveBook(2102, "l2102", "Evening Q&A Live", "Mr. Sun", 2, "live/l2102"));
        liveBooks.put(2103, new LiveBook(2103, "l2103", "Morning Phonics Live", "Ms. Li", 3, "live/l2103"));
        WordBook b = new WordBook(2901, "w2901", "Core English Words", 12, "0.5");
        word(b, "1", "apple", "n.", "苹果");
        word(b, "2", "book", "n.", "书");
        word(b, "3", "run", "v.", "跑");
        word(b, "4", "happy", "adj.", "快乐的");
        word(b, "5", "river", "n.", "河流");
        for (Map<String, Object> w : b.words) {
            List<Object> sim = new ArrayList<>();
            for (Map<String, Object> o : b.words) {
                if (o != w) {
                    Map<String, Object> choice = new LinkedHashMap<>();
                    choice.put("id", o.get("id"));
                    choice.put("name", o.get("name"));
                    sim.add(choice);
                }
            }
            w.put("sim", sim);
        }
        books.put(b.id, b);
        PortalServer.store.putGoods(new Store.Goods(b.id * 10, 1, b.id, b.name, b.price, 365));
        PortalServer.route("/data/getBookInfo", WordApi::bookInfo);
        PortalServer.ROUTES.put("/UserData/getUserWord", WordApi::getUserWord);
        PortalServer.ROUTES.put("/UserData/saveUserWord", WordApi::saveUserWord);
        PortalServer.ROUTES.put("/data/getLiveInfo", WordApi::liveInfo);
        PortalServer.ROUTES.put("/data/liveTimeStat", WordApi::liveTimeStat);
        // Only the word-book folder of the app's company (PortalServer.registerApp: "c1"); other files under /speed/ are not ours.
        PortalServer.http.createContext("/speed//files/c1/wordbook/", WordApi::handleFile);
        PortalServer.http.createContext("/live/", WordApi::liveStream);
        registerMicroLib();
    }

    /** GET /<stream>.m3u8 of a lesson live now: a live playlist (its latest segment, no #EXT-X-ENDLIST); of a replay, its recording. */
    private static void liveStream(HttpExchange ex) throws IOException {
        for (LiveBook lb : liveBooks.values()) {
            if (lb.status == 2 && ex.getRequestURI().getPath().equals("/" + lb.stream + ".m3u8")) {
                long seq = PortalServer.now() / 4;
                PortalServer.send(ex, 200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:"
                        + seq + "\n#EXTINF:4.0,\n" + seq + ".ts\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            // A replay (status 5) plays the recording, the start_live_time..end_live_time it sends, whole.
            if (lb.status == 5 && (ex.getRequestURI().getPath().equals("/" + lb.stream + ".m3u8")
                    || ex.getRequestURI().getPath().equals("/" + lb.stream + "/replay.m3u8"))) {
                StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
                for (int n = 0; n < 300; n++) list.append("#EXTINF:10.0,\n").append(n).append(".ts\n");
                PortalServer.send(ex, 200, "application/vnd.apple.mpegurl",
                        list.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        PortalServer.plain(ex, 404, "not found");
    }

    /** A micro-library (book type 11): a free library book whose items are searched and read on the device. */
    static final int MICRO_LIB = 11;
    static final Map<Integer, String[]> libraries = new LinkedHashMap<>();
    /** The items of the libraries: item_id, library_id, item_name, item_description, and the item's contents. */
    static final List<Map<String, Object>> libItems = new ArrayList<>();
    static final Map<Integer, List<String>> libKeywords = new LinkedHashMap<>();
    /** The trial of a library sold in the shop (its goods): {trial type, searches, items} a member may use before buying it. */
    static final Map<Integer, int[]> libTrials = new LinkedHashMap<>();

    private static void registerMicroLib() {
        libraries.clear();
        libItems.clear();
        libKeywords.clear();
        libTrials.clear();
        libraries.put(1101, new String[]{"m1101", "Classic Poems Library"});
        libItem(1101, 110101, "Quiet Night Thoughts", "Li Bai; moonlight before the bed", "Moonlight before my bed, like frost upon the ground.");
        libItem(1101, 110102, "Spring Morning", "Meng Haoran; birds sing at dawn", "In spring one sleeps unaware of dawn; birds are singing everywhere.");
        libItem(1101, 110103, "Climbing Stork Tower", "Wang Zhihuan; the sun sets behind the hills", "The white sun sets behind the hills; the Yellow River flows into the sea.");
        libItem(1101, 110104, "Autumn Evening", "Wang Wei; rain in the empty hills", "In the empty hills after new rain, the evening air speaks of autumn.");
        libKeywords.put(1101, List.of("Spring", "Night"));
        // A library sold in the shop, with its trial: one search and one item until it is bought.
        libraries.put(1102, new String[]{"m1102", "Modern Poems Library"});
        libItem(1102, 110201, "Rain Alley", "Dai Wangshu; an alley in the rain", "Holding an oil-paper umbrella, alone I wander the long, lonely alley in the rain.");
        libItem(1102, 110202, "Farewell Again to Cambridge", "Xu Zhimo; softly I go", "Softly I am leaving, just as softly as I came.");
        libKeywords.put(1102, List.of("Rain"));
        libTrials.put(1102, new int[]{1, 1, 1});
        PortalServer.store.putGoods(new Store.Goods(1102 * 10, 1, 1102, "Modern Poems Library", 8, 365));
        libPageList.clear();
        libPageList.put(11011, new Object[]{1101, "Poems"});
        libPageList.put(11012, new Object[]{1101, "Poets"});
        libGroups.clear();
        libGroups.put(110111, new Object[]{1101, 11011, "Tang Poems", new int[]{110101, 110102, 110103}});
        libGroups.put(110112, new Object[]{1101, 11012, "Autumn Poems", new int[]{110104}});
        libCategories.clear();
        libCategories.put(1201, new Object[]{1101, 120, "Spring", new int[]{110102}, "Season"});
        libCategories.put(1202, new Object[]{1101, 120, "Autumn", new int[]{110104}, "Season"});
        libCategories.put(1203, new Object[]{1101, 120, "Night", new int[]{110101}, "Season"});
        PortalServer.route("/data/getBookInfo", WordApi::libBookInfo);
        PortalServer.route("/data/getKeyword", WordApi::libKeywords);
        PortalServer.ROUTES.put("/MicroLibData/getSearchData", WordApi::libSearch);
        PortalServer.ROUTES.put("/MicroLibData/getAdvSearchData", WordApi::libSearch);
        PortalServer.ROUTES.put("/MicroLibData/getItem", WordApi::libItemContent);
        PortalServer.ROUTES.put("/MicroLibData/getPageData", WordApi::libPages);
        PortalServer.ROUTES.put("/MicroLibData/getMicroLibPage", WordApi::libPageContent);
        PortalServer.ROUTES.put("/MicroLibData/getGroupItem", WordApi::libGroupItems);
        PortalServer.ROUTES.put("/MicroLibData/getKindsCategory", WordApi::libKinds);
        PortalServer.ROUTES.put("/MicroLibData/getScSearchData", WordApi::libCategoryItems);
        registerResources();
    }

    /** Resource downloads: a book whose lessons are files (lesson_file_url.accessory_file_url, under the app's view3Url /h5/). */
    static final Map<Integer, String[]> resourceBooks = new LinkedHashMap<>();
    /** The files of the resource books: path under /h5/ -> {its name, its text}. */
    static final Map<String, String[]> resourceFiles = new LinkedHashMap<>();

    private static void registerResources() {
        resourceBooks.clear();
        resourceFiles.clear();
        resourceBooks.put(4501, new String[]{"r4501", "Listening Worksheets"});
        resourceFiles.put("resource/r4501/worksheet1.pdf", new String[]{"Numbers and Colours", "%PDF-1.4 Worksheet 1: numbers and colours"});
        resourceFiles.put("resource/r4501/worksheet2.pdf", new String[]{"Animals and Food", "%PDF-1.4 Worksheet 2: animals and food"});
        PortalServer.route("/data/getBookInfo", WordApi::resourceBookInfo);
        PortalServer.http.createContext("/h5/resource/", WordApi::handleResource);
    }

    /** data/getBookInfo for a resource book (bookId): the book and its files as lessons (name, time, size, url). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> resourceBookInfo(PortalServer.Call call) {
        int id = call.integer("bookId", -1);
        String[] rb = resourceBooks.get(id);
        if (rb == null) return null;
        Map<String, Object> m = libBookInfo(call, id, 1, rb);
        List<Object> lessons = new ArrayList<>();
        int n = 0;
        for (Map.Entry<String, String[]> f : resourceFiles.entrySet()) {
            if (!f.getKey().startsWith("resource/" + rb[0] + "/")) continue;
            n++;
            Map<String, Object> lesson = new LinkedHashMap<>();
            lesson.put("is_type", "file");
            lesson.put("id", id * 100 + n);
            lesson.put("lesson_id", id * 100 + n);
            lesson.put("name", f.getValue()[0]);
            lesson.put("order_num", n);
            lesson.put("update_time", String.valueOf(PortalServer.now()));
            lesson.put("lesson_size", String.valueOf(f.getValue()[1].getBytes(StandardCharsets.UTF_8).length));
            Map<String, Object> url = new LinkedHashMap<>();
            url.put("accessory_file_url", f.getKey());
            lesson.put("lesson_file_url", url);
            lessons.add(lesson);
        }
        ((Map<String, Object>) m.get("book")).put("lesson", lessons);
        return m;
    }

    /** A resource book's file, /h5/resource/<identifier>/<name>. */
    private static void handleResource(HttpExchange ex) throws IOException {
        String[] file = resourceFiles.get(ex.getRequestURI().getPath().substring("/h5/".length()));
        if (file == null) {
            PortalServer.plain(ex, 404, "no file " + ex.getRequestURI().getPath());
            return;
        }
        PortalServer.send(ex, 200, "application/pdf", file[1].getBytes(StandardCharsets.UTF_8));
    }

    /** After BookApi's data/getPageData: the store page gets a resource card row (type 45, five files at most) for each resource book. */
    @SuppressWarnings("unchecked")
    static void registerResourceRows() {
        Function<PortalServer.Call, Map<String, Object>> pages = PortalServer.ROUTES.get("/data/getPageData");
        PortalServer.ROUTES.put("/data/getPageData", call -> {
            Map<String, Object> m = pages.apply(call);
            String asked = call.str("pageId") == null ? "" : call.str("pageId");
            if (!(m.get("channel") instanceof List) || !asked.substring(asked.lastIndexOf(',') + 1).trim().equals(String.valueOf(BookApi.STORE_PAGE_ID))) return m;
            Store.App app = PortalServer.requestApp(call);
            for (Map.Entry<Integer, String[]> rb : resourceBooks.entrySet()) {
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("book_id", rb.getKey());
                b.put("book_identifier", rb.getValue()[0]);
                b.put("book_name", rb.getValue()[1]);
                b.put("book_short_name", rb.getValue()[1]);
                b.put("book_type", 1);
                b.put("company_id", app.companyId);
                b.put("company_identifier", app.companyIdentifier);
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("series_id", rb.getKey());
                s.put("series_identifier", rb.getValue()[0]);
                s.put("series_name", rb.getValue()[1]);
                s.put("ext_config", BookApi.extConfig(rb.getValue()[1]));
                s.put("company_id", app.companyId);
                s.put("company_identifier", app.companyIdentifier);
                s.put("book_all", String.valueOf(rb.getKey()));
                s.put("book", List.of(b));
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("channel_id", rb.getKey());
                c.put("company_id", app.companyId);
                c.put("company_identifier", app.companyIdentifier);
                c.put("channel_type_id", 45);
                c.put("channel_name", rb.getValue()[1]);
                c.put("channel_show_in_client", 2);
                c.put("phone_top_split", 5);
                c.put("channel_order", 0);
                c.put("series_all", String.valueOf(rb.getKey()));
                c.put("series", List.of(s));
                ((List<Object>) m.get("channel")).add(c);
            }
            return m;
        });
    }

    /** The pages (tabs) of the libraries: page id -> {library id, name}, in order. */
    static final Map<Integer, Object[]> libPageList = new LinkedHashMap<>();

    /** The groups of the libraries' pages: group id -> {library id, page id, name, its items' ids}. */
    static final Map<Integer, Object[]> libGroups = new LinkedHashMap<>();

    private static Map<String, Object> libGroup(int groupId, Object[] g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("group_id", groupId);
        m.put("group_identify", "g" + groupId);
        m.put("library_id", g[0]);
        m.put("group_name", g[2]);
        m.put("group_description", g[2]);
        m.put("group_online", 1);
        m.put("group_deleted", 0);
        m.put("create_time", PortalServer.now());
        m.put("update_time", PortalServer.now());
        m.put("company_id", 1);
        m.put("group_order", groupId % 100);
        return m;
    }

    /** The categories of the libraries: category id -> {library id, kinds id, name, its items' ids, the kinds' name}. */
    static final Map<Integer, Object[]> libCategories = new LinkedHashMap<>();

    /** MicroLibData/getKindsCategory (bookId): the library's kinds, each with its categories. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> libKinds(PortalServer.Call call) {
        int libId = call.integer("bookId", -1);
        if (!libraries.containsKey(libId)) return PortalServer.error(4012, "no such library");
        Map<Integer, Map<String, Object>> kinds = new LinkedHashMap<>();
        for (Map.Entry<Integer, Object[]> c : libCategories.entrySet()) {
            if ((Integer) c.getValue()[0] != libId) continue;
            int kindsId = (Integer) c.getValue()[1];
            Map<String, Object> k = kinds.computeIfAbsent(kindsId, id -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("kinds_id", id);
                m.put("kinds_code", "k" + id);
                m.put("kinds_name", c.getValue()[4]);
                m.put("update_time", PortalServer.now());
                m.put("child", new ArrayList<Object>());
                return m;
            });
            Map<String, Object> cat = new LinkedHashMap<>();
            cat.put("category_id", c.getKey());
            cat.put("parent_category_id", 0);
            cat.put("category_code", "c" + c.getKey());
            cat.put("category_name", c.getValue()[2]);
            cat.put("update_time", PortalServer.now());
            ((List<Object>) k.get("child")).add(cat);
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("cateResult", new ArrayList<Object>(kinds.values()));
        return m;
    }

    /** MicroLibData/getScSearchData (bookId, categoryId, pageNum, pageRecord): one page of the category's items. */
    static Map<String, Object> libCategoryItems(PortalServer.Call call) {
        Object[] c = libCategories.get(call.integer("categoryId", -1));
        if (c == null || (Integer) c[0] != call.integer("bookId", -1)) return PortalServer.error(4012, "no such category");
        int page = Math.max(1, call.integer("pageNum", 1));
        int size = Math.max(1, call.integer("pageRecord", 20));
        List<Object> found = new ArrayList<>();
        for (int itemId : (int[]) c[3]) {
            for (Map<String, Object> it : libItems) {
                if ((Integer) it.get("item_id") == itemId) {
                    Map<String, Object> row = new LinkedHashMap<>(it);
                    row.remove("text");
                    found.add(row);
                }
            }
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("searchResult", new ArrayList<Object>(found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))));
        m.put("totalPage", (found.size() + size - 1) / size);
        return m;
    }

    /** MicroLibData/getMicroLibPage (bookId = library, appId = page id): the page's channel with its groups. */
    static Map<String, Object> libPageContent(PortalServer.Call call) {
        int libId = call.integer("bookId", -1);
        int pageId = call.integer("appId", -1);
        if (!libraries.containsKey(libId)) return PortalServer.error(4012, "no such library");
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<Integer, Object[]> g : libGroups.entrySet()) {
            if ((Integer) g.getValue()[0] == libId && (Integer) g.getValue()[1] == pageId) groups.add(libGroup(g.getKey(), g.getValue()));
        }
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("channel_id", pageId * 10 + 1);
        channel.put("company_id", 1);
        channel.put("channel_type_id", 1);
        channel.put("channel_name", "Groups");
        channel.put("channel_order", 1);
        channel.put("channel_show_in_client", 1);
        channel.put("group", groups);
        List<Object> channels = new ArrayList<>();
        channels.add(channel);
        Map<String, Object> m = PortalServer.status(1);
        m.put("channel", channels);
        return m;
    }

    /** MicroLibData/getGroupItem (bookId, groupId, page, length): the group and one page of its items. */
    static Map<String, Object> libGroupItems(PortalServer.Call call) {
        int groupId = call.integer("groupId", -1);
        Object[] g = libGroups.get(groupId);
        if (g == null || (Integer) g[0] != call.integer("bookId", -1)) return PortalServer.error(4012, "no such group");
        int page = Math.max(1, call.integer("page", 1));
        int size = Math.max(1, call.integer("length", 20));
        List<Object> found = new ArrayList<>();
        for (int itemId : (int[]) g[3]) {
            for (Map<String, Object> it : libItems) {
                if ((Integer) it.get("item_id") == itemId) {
                    Map<String, Object> row = new LinkedHashMap<>(it);
                    row.remove("text");
                    row.put("group_id", groupId);
                    found.add(row);
                }
            }
        }
        Map<String, Object> items = new LinkedHashMap<>();
        items.put("item", new ArrayList<Object>(found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))));
        Map<String, Object> m = PortalServer.status(1);
        m.put("group", libGroup(groupId, g));
        m.put("group_items", items);
        m.put("pageTotal", (found.size() + size - 1) / size);
        return m;
    }

    /** MicroLibData/getPageData (bookId): the library's pages (tabs), in order. */
    static Map<String, Object> libPages(PortalServer.Call call) {
        int libId = call.integer("bookId", -1);
        if (!libraries.containsKey(libId)) return PortalServer.error(4012, "no such library");
        List<Object> pages = new ArrayList<>();
        for (Map.Entry<Integer, Object[]> page : libPageList.entrySet()) {
            if ((Integer) page.getValue()[0] != libId) continue;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("page_id", page.getKey());
            p.put("page_name", page.getValue()[1]);
            p.put("page_name_en", page.getValue()[1]);
            p.put("page_order", pages.size() + 1);
            p.put("page_display", 1);
            p.put("page_type", 1);
            p.put("company_id", 1);
            p.put("library_id", libId);
            pages.add(p);
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("pageInfo", pages);
        return m;
    }

    private static void libItem(int libId, int id, String name, String description, String text) {
        Map<String, Object> it = new LinkedHashMap<>();
        it.put("item_id", id);
        it.put("item_identify", "i" + id);
        it.put("item_number", id % 100);
        it.put("item_name", name);
        it.put("item_description", description);
        it.put("library_id", libId);
        it.put("sublib_id", 0);
        it.put("item_online", 1);
        it.put("item_deleted", 0);
        it.put("create_time", PortalServer.now());
        it.put("update_time", PortalServer.now());
        it.put("company_id", 1);
        it.put("group_id", 0);
        it.put("text", text);
        libItems.add(it);
    }

    /** data/getBookInfo for a micro-library book (bookId): a free book of type 11. */
    static Map<String, Object> libBookInfo(PortalServer.Call call) {
        int id = call.integer("bookId", -1);
        String[] lib = libraries.get(id);
        if (lib == null) return null;
        return libBookInfo(call, id, MICRO_LIB, lib);
    }

    /** A free book's info: id, type, {identifier, name}. */
    static Map<String, Object> libBookInfo(PortalServer.Call call, int id, int type, String[] lib) {
        Store.App app = PortalServer.requestApp(call);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("book_id", id);
        b.put("book_type", type);
        b.put("book_name", lib[1]);
        b.put("book_short_name", lib[1]);
        b.put("book_identifier", lib[0]);
        b.put("company_id", app != null ? app.companyId : 0);
        b.put("company_identifier", app != null ? app.companyIdentifier : "");
        b.put("book_base_price", 0);
        b.put("book_real_price", 0);
        b.put("book_charge", 1);
        b.put("update_time", PortalServer.now());
        b.put("period_e_book", new ArrayList<>());
        int[] trial = libTrials.get(id);
        if (trial != null) {
            Store.Goods g = PortalServer.store.goodsOfItem(1, id);
            b.put("book_base_price", g.price);
            b.put("book_real_price", g.price);
            b.put("book_charge", 3);
            b.put("period_e_book", BookApi.periods(1, id, call.integer("userId", -1)));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("type", trial[0]);
            info.put("search_limit_cnt", trial[1]);
            info.put("item_limit_cnt", trial[2]);
            Map<String, Object> extend = new LinkedHashMap<>();
            extend.put("book_kind", MICRO_LIB);
            extend.put("book_trial_info", info);
            b.put("book_extend_field", extend);
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("book", b);
        m.put("relevant", new ArrayList<>());
        return m;
    }

    /** data/getKeyword for a library (type = the library's book id): its hot keywords; other types go on. */
    static Map<String, Object> libKeywords(PortalServer.Call call) {
        List<String> words = libKeywords.get(call.integer("type", -1));
        if (words == null) return null;
        List<Object> list = new ArrayList<>();
        for (String w : words) {
            Map<String, Object> k = new LinkedHashMap<>();
            k.put("keyword_text", w);
            list.add(k);
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("keyword", list);
        return m;
    }

    /** MicroLibData/getSearchData and getAdvSearchData: the library's (bookId) items whose name or description hold searchText, page pageNum of pageRecord. */
    static Map<String, Object> libSearch(PortalServer.Call call) {
        int libId = call.integer("bookId", -1);
        if (!libraries.containsKey(libId)) return PortalServer.error(4012, "no such library");
        String text = call.str("searchText") == null ? "" : call.str("searchText").toLowerCase();
        int page = Math.max(1, call.integer("pageNum", 1));
        int size = Math.max(1, call.integer("pageRecord", 20));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> it : libItems) {
            if ((Integer) it.get("library_id") == libId && (String.valueOf(it.get("item_name")).toLowerCase().contains(text)
                    || String.valueOf(it.get("item_description")).toLowerCase().contains(text))) {
                Map<String, Object> row = new LinkedHashMap<>(it);
                row.remove("text");
                found.add(row);
            }
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("searchResult", new ArrayList<Object>(found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))));
        m.put("totalPage", (found.size() + size - 1) / size);
        return m;
    }

    /** MicroLibData/getItem (itemId): the item's contents, one field with its text. */
    static Map<String, Object> libItemContent(PortalServer.Call call) {
        int itemId = call.integer("itemId", -1);
        for (Map<String, Object> it : libItems) {
            if ((Integer) it.get("item_id") == itemId) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("content_id", itemId);
                f.put("extend_field_id", 1);
                f.put("extend_field_type", 1);
                f.put("extend_field_name", "Text");
                f.put("content_html", it.get("text"));
                List<Object> contents = new ArrayList<>();
                contents.add(f);
                Map<String, Object> m = PortalServer.status(1);
                m.put("item_contents", contents);
                return m;
            }
        }
        return PortalServer.error(4012, "no such item");
    }

    private static void word(WordBook b, String id, String name, String prop, String ch) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", id);
        w.put("name", name);
        w.put("phonetic", "/" + name + "/");
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("prop", prop);
        e.put("ch", ch);
        List<Object> exp = new ArrayList<>();
        exp.add(e);
        w.put("exp", exp);
        b.words.add(w);
    }


    /** data/getBookInfo for a word book (bookId): the book, its trial hours and its package names. */
    static Map<String, Object> bookInfo(PortalServer.Call call) {
        LiveBook lb = liveBooks.get(call.integer("bookId", -1));
        if (lb != null) return liveBookInfo(call, lb);
        WordBook wb = books.get(call.integer("bookId", -1));
        if (wb == null) return null;
        Store.App app = PortalServer.requestApp(call);
        int userId = call.integer("userId", -1);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("book_id", wb.id);
        b.put("book_type", WORD_BOOK);
        b.put("book_name", wb.name);
        b.put("book_short_name", wb.name);
        b.put("book_identifier", wb.identifier);
        b.put("company_id", app != null ? app.companyId : 0);
        b.put("company_identifier", app != null ? app.companyIdentifier : "");
        b.put("book_base_price", wb.price);
        b.put("book_real_price", wb.price);
        b.put("book_charge", 3);
        b.put("book_trial", wb.trialHours);
        b.put("update_time", PortalServer.now());
        Store.Goods g = PortalServer.store.goodsOfItem(1, wb.id);
        Store.Purchase owned = PortalServer.store.validPurchase(userId, 1, wb.id, PortalServer.now());
        b.put("is_buy", owned != null ? 1 : 0);
        List<Object> periods = new ArrayList<>();
        if (g != null) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", g.periodId);
            p.put("item_id", g.itemId);
            p.put("item_type", g.itemType);
            p.put("is_active", 1);
            p.put("use_period_status", 1);
            p.put("use_period", g.days);
            p.put("base_price", g.price);
            p.put("real_price", g.price);
            periods.add(p);
        }
        b.put("period_e_book", periods);
        Map<String, Object> files = new LinkedHashMap<>();
        files.put("data", wb.file("data"));
        files.put("audio", wb.file("audio"));
        files.put("style", wb.file("web"));
        b.put("book_parse_file_name", Json.write(files));
        Map<String, Object> m = PortalServer.status(1);
        m.put("book", b);
        m.put("relevant", new ArrayList<>());
        return m;
    }

    /** data/getBookInfo for a live book: the book and its live_info. */
    static Map<String, Object> liveBookInfo(PortalServer.Call call, LiveBook lb) {
        Store.App app = PortalServer.requestApp(call);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("book_id", lb.id);
        b.put("book_type", 21);
        b.put("book_name", lb.name);
        b.put("book_short_name", lb.name);
        b.put("book_identifier", lb.identifier);
        b.put("book_author", lb.teacher);
        b.put("company_id", app != null ? app.companyId : 0);
        b.put("company_identifier", app != null ? app.companyIdentifier : "");
        b.put("book_base_price", 0);
        b.put("book_real_price", 0);
        b.put("book_charge", 1);
        b.put("update_time", PortalServer.now());
        b.put("period_e_book", new ArrayList<>());
        Map<String, Object> streams = new LinkedHashMap<>();
        String base = PortalServer.baseUrl() + "/" + lb.stream;
        streams.put("m3u8", base + ".m3u8");
        streams.put("flv", base + ".flv");
        streams.put("rtmp", "rtmp://127.0.0.1/" + lb.stream);
        streams.put("udp", "artc://127.0.0.1/" + lb.stream);
        long start = PortalServer.now() - 3600;
        Map<String, Object> live = new LinkedHashMap<>();
        live.put("live_id", String.valueOf(lb.id));
        live.put("start_period_time", String.valueOf(start));
        live.put("end_period_time", String.valueOf(start + 5400));
        live.put("live_status", String.valueOf(lb.status));
        live.put("tui_liu_addr", "rtmp://127.0.0.1/push/" + lb.stream);
        live.put("live_key", lb.identifier);
        live.put("bo_liu_addr", Json.write(streams));
        live.put("start_live_time", String.valueOf(start));
        live.put("end_live_time", lb.status >= 3 ? String.valueOf(start + 3000) : "0");
        live.put("total_member", "0");
        live.put("total_data", "0");
        live.put("tuiliu_create_time", String.valueOf(start - 600));
        b.put("live_info", live);
        List<Object> lessons = new ArrayList<>();
        Map<String, Object> lesson = new LinkedHashMap<>();
        lesson.put("is_type", "file");
        lesson.put("id", lb.id);
        lesson.put("lesson_id", lb.id);
        lesson.put("name", lb.name);
        lesson.put("lesson_type", 3);
        lesson.put("order_num", 1);
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("vidio_file_url", base + ".m3u8");
        lesson.put("lesson_file_url", file);
        lessons.add(lesson);
        b.put("lesson", lessons);
        Map<String, Object> m = PortalServer.status(1);
        m.put("book", b);
        m.put("relevant", new ArrayList<>());
        return m;
    }

    /** data/getLiveInfo (bookId): the replay streams of the live book (once it has ended) and its study task. */
    static Map<String, Object> liveInfo(PortalServer.Call call) {
        LiveBook lb = liveBooks.get(call.integer("bookId", -1));
        if (lb == null) return PortalServer.error(4001, "no such live");
        Map<String, Object> m = PortalServer.status(1);
        m.put("progress_id", "p" + lb.id);
        m.put("ali_live_server", PortalServer.baseUrl() + "/live/");
        m.put("certificate_server", PortalServer.baseUrl() + "/h5/menu/certificate");
        List<Object> tasks = new ArrayList<>();
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("assignment_id", String.valueOf(lb.id));
        t.put("assignment_name", lb.name);
        t.put("assignment_action", "watch");
        t.put("assignment_type", "1");
        // When the first study time is sent: freq minutes after watching starts (LiveActivity.startStatistics).
        t.put("assignment_finished_bp", Map.of("freq", 1));
        t.put("assignment_limit_time", "1800");
        t.put("assignment_limit_bp", "80");
        t.put("background_img", "");
        tasks.add(t);
        m.put("task_info", tasks);
        List<Object> boliu = new ArrayList<>();
        if (lb.status == 5) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("lesson_id", String.valueOf(lb.id));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uri", lb.stream + "/replay.m3u8");
            info.put("domain", "127.0.0.1");
            info.put("app", "live");
            info.put("stream", lb.identifier);
            info.put("record_id", "r" + lb.id);
            r.put("info", info);
            boliu.add(r);
        }
        m.put("boliu", boliu);
        return m;
    }

    /**
     * data/liveTimeStat: keeps the study seconds (studyTime, type 2) the user reports for the live
     * book; each report carries the seconds counted so far since its start (studyStart), so the
     * latest (the largest) total of each start is kept.
     */
    static Map<String, Object> liveTimeStat(PortalServer.Call call) {
        int userId = call.integer("userId", -1);
        int bookId = call.integer("bookId", -1);
        if (PortalServer.store.account(userId) == null) return PortalServer.error(1150, "no such user");
        if (!liveBooks.containsKey(bookId)) return PortalServer.error(4001, "no such live");
        int total;
        synchronized (studyTime) {
            total = studyTime.merge(userId + "|" + bookId + "|" + call.str("studyStart"), call.integer("type", 1) == 2 ? Math.max(0, call.integer("studyTime", 0)) : 0, Math::max);
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("studyTime", total);
        return m;
    }

    private static String key(PortalServer.Call call) {
        return call.str("user_guid") + "|" + call.str("item_guid");
    }

    /** UserData/getUserWord: the user's progress in the book (item_guid) when newer than from_time. */
    static Map<String, Object> getUserWord(PortalServer.Call call) {
        if (call.str("user_guid") == null || call.str("item_guid") == null) return PortalServer.error(1150, "no such user");
        long from;
        try {
            from = Long.parseLong(String.valueOf(call.str("from_time")));
        } catch (NumberFormatException e) {
            from = 0;
        }
        Map<String, Object> m = PortalServer.status(1);
        synchronized (progress) {
            Progress p = progress.get(key(call));
            if (p != null && p.time > from) {
                m.put("time", p.time);
                m.put("word", new LinkedHashMap<>(p.sections));
            }
        }
        return m;
    }

    /** UserData/saveUserWord: keeps the five sections the app sends for the user and book. */
    static Map<String, Object> saveUserWord(PortalServer.Call call) {
        if (call.str("user_guid") == null || call.str("item_guid") == null) return PortalServer.error(1150, "no such user");
        Progress p = new Progress();
        for (String s : new String[]{"fam", "new", "learn", "review", "review_stage"}) {
            if (call.str(s) != null) p.sections.put(s, call.str(s));
        }
        p.time = PortalServer.now();
        synchronized (progress) {
            progress.put(key(call), p);
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("time", p.time);
        return m;
    }

    /** The packages of a word book: /speed//files/<company>/wordbook/<identifier>/<identifier>_<kind>.zip. */
    private static void handleFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        WordBook wb = null;
        for (WordBook b : books.values()) {
            if (path.contains("/wordbook/" + b.identifier + "/")) wb = b;
        }
        if (wb == null) {
            PortalServer.plain(ex, 404, "no file " + path);
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            if (name.equals(wb.file("data"))) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("items", new ArrayList<Object>(wb.words));
                entry(zip, "words/" + wb.identifier + ".json", Json.write(data).getBytes(StandardCharsets.UTF_8));
            } else if (name.equals(wb.file("audio"))) {
                for (Map<String, Object> w : wb.words) {
                    entry(zip, "a/" + w.get("name") + ".mp3", ("ID3" + w.get("name")).getBytes(StandardCharsets.UTF_8));
                }
            } else if (name.equals(wb.file("web"))) {
                entry(zip, "dist/index.html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + wb.name
                        + "</title></head><body><div id=\"app\"></div></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                PortalServer.plain(ex, 404, "no file " + path);
                return;
            }
        }
        PortalServer.send(ex, 200, "application/zip", bos.toByteArray());
    }

    private static void entry(ZipOutputStream zip, String name, byte[] body) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(body);
        zip.closeEntry();
    }
}
