/*
 * Stand-in for the portal server's shop endpoints beyond those in PortalServer (part of the server
 * stand-in, see PortalServer): a series on sale (its detail with its sale periods, which the app
 * opens the pay dialog from) and the coin recharge orders. What each reply says is read from the
 * Store: goods, orders, wallets and purchases.
 * Endpoints (under /manager): data/getSeriesInfo (the shop's series; other series go to the route
 * registered before, if any). data/getPayOrderInfo (in PortalServer) also makes the recharge
 * orders of the coin packages (itemType 99). UserData/giveCoin: the grade coins (app info "grade":
 * has, give_coin, on while grade_status is 1) credited to a member once. Book 1's detail
 * (BookApi, data/getBookInfo) lists the outside shops of its paper edition (buyChannels).
 * Seeded account: "vip01" / "secret123", a member whose VIP ends in 2.5 days.
 */
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ShopApi {
    /** Item type of a series (app.bookview.TypeChecks.isType2). */
    static final int SERIES = 2;
    /** Coins a member is given once, on picking a grade (app info grade.give_coin). */
    static final int GRADE_GIFT_COINS = 5;
    /** Outside shops selling a book's paper edition, per book id (the detail's "book_business_buy_setting"). */
    private static final Map<Integer, List<Object>> buyChannels = new LinkedHashMap<>();
    /** Members given the grade coins already. */
    private static final Set<Integer> gifted = new HashSet<>();

    private ShopApi() {
    }

    static void register() {
        PortalServer.store.putGoods(new Store.Goods(701, SERIES, 11, "Series 11", 25, 365));
        PortalServer.route("/data/getSeriesInfo", ShopApi::seriesInfo);
        gifted.clear();
        buyChannels.clear();
        addBuyChannel(1, "paper-shop", "b0001");
        addBuyChannel(1, "book-mall", "b0001");
        PortalServer.route("/UserData/giveCoin", ShopApi::giveCoin);
        // A member whose month of VIP (goods 601) ends in two and a half days.
        Store.Account vip = PortalServer.store.createMember(PortalServer.APP_ID, "vip01", "secret123", "Wang Fang");
        PortalServer.store.grant(vip.id, PortalServer.store.goods(601), PortalServer.now() - 27 * 86400L - 43200L, 18);
        BabyApi.register();
    }


    /** data/getSeriesInfo: the series asked for (seriesId) with its sale periods, marked paid for what the user owns. */
    static Map<String, Object> seriesInfo(PortalServer.Call call) {
        Store.Goods g = PortalServer.store.goodsOfItem(SERIES, call.integer("seriesId", -1));
        if (g == null) return null;
        Store.App app = PortalServer.requestApp(call);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("series_id", g.itemId);
        s.put("series_identifier", "s" + g.itemId);
        s.put("company_id", app != null ? app.companyId : 0);
        s.put("company_identifier", app != null ? app.companyIdentifier : "");
        s.put("series_name", g.name);
        s.put("ext_config", BookApi.extConfig(g.name));
        s.put("series_short_name", g.name);
        s.put("series_type_id", 1);
        s.put("series_base_price", g.price);
        s.put("series_real_price", g.price);
        s.put("series_update_time", PortalServer.now());
        List<Object> periods = new ArrayList<>();
        periods.add(PortalServer.periodJson(g, call.integer("userId", -1)));
        s.put("period_e_book", periods);
        Map<String, Object> m = PortalServer.status(1);
        m.put("series", s);
        m.put("book", new ArrayList<>());
        return m;
    }

    /** App info "grade": the grade gift is on and gives GRADE_GIFT_COINS coins. */
    static Map<String, Object> gradeGift() {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("has", 1);
        g.put("give_coin", GRADE_GIFT_COINS);
        return g;
    }

    /** UserData/giveCoin (userId): a member not given them yet gets the grade coins in the wallet. */
    static Map<String, Object> giveCoin(PortalServer.Call call) {
        Store.Account a = PortalServer.store.account(call.integer("userId", -1));
        if (a == null || a.type != Store.MEMBER) return PortalServer.error(1150, "no such member");
        synchronized (gifted) {
            if (!gifted.add(a.id)) return PortalServer.error(4007, "coins given already");
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("balance", PortalServer.store.credit(a.id, GRADE_GIFT_COINS));
        return m;
    }

    private static void addBuyChannel(int bookId, String shop, String identifier) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("image_url", PortalServer.baseUrl() + "/h5/shop/" + shop + ".png");
        c.put("buy_url", PortalServer.baseUrl() + "/h5/shop/" + shop + "?book=" + identifier);
        buyChannels.computeIfAbsent(bookId, k -> new ArrayList<>()).add(c);
    }

    /** The outside shops of a book's paper edition (empty when it has none). */
    static List<Object> buyChannels(int bookId) {
        return buyChannels.getOrDefault(bookId, new ArrayList<>());
    }
}
