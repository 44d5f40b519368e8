/*
 * Stand-in for the portal server's shop endpoints beyond those in PortalServer (part of the server
 * stand-in, see PortalServer): a series on sale (its detail with its sale periods, which the app
 * opens the pay dialog from) and the coin recharge orders. What each reply says is read from the
 * Store: goods, orders, wallets and purchases.
 * Endpoints (under /manager): data/getSeriesInfo (the shop's series; other series go to the route
 * registered before, if any). data/getPayOrderInfo (in PortalServer) also makes the recharge
 * orders of the coin packages (itemType 99).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi {
    /** Item type of a series (app.bookview.TypeChecks.isType2). */
    static final int SERIES = 2;

    private ShopApi() {
    }

    static void register() {
        PortalServer.store.putGoods(new Store.Goods(701, SERIES, 11, "Series 11", 25, 365));
        PortalServer.route("/data/getSeriesInfo", ShopApi::seriesInfo);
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
}
