/*
 * Stand-in for the portal server's baby endpoints (part of the server stand-in, see PortalServer),
 * for apps of the baby theme (app info app_mark 1). Each member's baby profile and growth records
 * are kept here. Endpoints (under /manager): BabyData/getBabyInfoAndGrowthRecord (the profile as
 * "info" and the records as "growth_record"), BabyData/saveBabyInfo (the profile sent, stored and
 * sent back), BabyData/saveBabyGrowthRecord (a record stored, a new one numbered, and sent back).
 * Seeded: "student01"'s baby, born, with one growth record; other members have no baby profile
 * until one is saved.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BabyApi {
    /** The baby profile per member id, as the app reads it (user_stage, baby_name, ...). */
    private static final Map<Integer, Map<String, Object>> profiles = new HashMap<>();
    /** The growth records per member id. */
    private static final Map<Integer, List<Map<String, Object>>> records = new HashMap<>();
    private static int nextRecordId = 1;

    private BabyApi() {
    }

    static void register() {
        profiles.clear();
        records.clear();
        nextRecordId = 1;
        PortalServer.route("/BabyData/getBabyInfoAndGrowthRecord", BabyApi::babyInfo);
        PortalServer.route("/BabyData/saveBabyInfo", BabyApi::saveBabyInfo);
        PortalServer.route("/BabyData/saveBabyGrowthRecord", BabyApi::saveRecord);
        Store.Account a = PortalServer.store.member("student01");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_id", a.id);
        p.put("user_stage", 2);
        p.put("user_due_date", 0);
        p.put("user_gestational_weeks", 0);
        p.put("baby_sex", 1);
        p.put("baby_birthday", 1709251200L);
        p.put("baby_name", "Doudou");
        p.put("baby_blood_type", "A");
        p.put("baby_rare_disease", "");
        profiles.put(a.id, p);
        addRecord(a.id, 0, 9.5, 75, 45, 1735689600L);
    }

    static synchronized Map<String, Object> babyInfo(PortalServer.Call call) {
        int userId = call.integer("userId", -1);
        Map<String, Object> m = PortalServer.status(1);
        if (profiles.containsKey(userId)) m.put("info", profiles.get(userId));
        m.put("growth_record", records.getOrDefault(userId, new ArrayList<>()));
        return m;
    }

    static synchronized Map<String, Object> saveBabyInfo(PortalServer.Call call) {
        Store.Account a = PortalServer.store.account(call.integer("userId", -1));
        if (a == null || a.type != Store.MEMBER) return PortalServer.error(1150, "no such member");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_id", a.id);
        p.put("user_stage", call.integer("userStage", 0));
        p.put("user_due_date", (long) call.integer("userDueDate", 0));
        p.put("user_gestational_weeks", call.integer("userGestationalWeeks", 0));
        p.put("baby_sex", call.integer("babySex", 0));
        p.put("baby_birthday", (long) call.integer("babyBirthday", 0));
        p.put("baby_name", call.str("babyName"));
        p.put("baby_blood_type", call.str("babyBloodType"));
        p.put("baby_rare_disease", call.str("babyRareDisease"));
        profiles.put(a.id, p);
        Map<String, Object> m = PortalServer.status(1);
        m.putAll(p);
        return m;
    }

    static synchronized Map<String, Object> saveRecord(PortalServer.Call call) {
        Store.Account a = PortalServer.store.account(call.integer("userId", -1));
        if (a == null || a.type != Store.MEMBER) return PortalServer.error(1150, "no such member");
        Map<String, Object> r = addRecord(a.id, call.integer("recordId", 0), dbl(call, "babyWeight"),
                dbl(call, "babyHeight"), dbl(call, "babyHeadCircumference"),
                call.integer("updateTime", (int) PortalServer.now()));
        Map<String, Object> m = PortalServer.status(1);
        m.putAll(r);
        return m;
    }

    private static double dbl(PortalServer.Call call, String name) {
        String v = call.str(name);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Stores a record (a new one when id is 0, else replacing that record). */
    private static Map<String, Object> addRecord(int userId, int id, double weight, double height, double headCir, long time) {
        List<Map<String, Object>> list = records.computeIfAbsent(userId, k -> new ArrayList<>());
        if (id <= 0) id = nextRecordId++;
        final int recordId = id;
        list.removeIf(r -> Integer.valueOf(recordId).equals(r.get("id")));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("user_id", userId);
        r.put("baby_weight", weight);
        r.put("baby_height", height);
        r.put("baby_head_circumference", headCir);
        r.put("create_time", time);
        list.add(r);
        return r;
    }
}
