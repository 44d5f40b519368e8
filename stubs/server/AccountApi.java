/*
 * Stand-in for the portal server's account endpoints of the personal centre (the real server
 * cannot be had): signing a member out (data/logout), cancelling an account (data/cancelUser),
 * the members' messages (data/getMessage, data/readMessage), their profile (data/saveUserInfo) and
 * the classes they belong to (data/getUserGradeAndCourse, with the personal centre's "my classroom"
 * menu entry; data/teachClassList with the "my classes" entry) and the grades a member may pick (userData/getUserGradeMst), each working on the accounts of the Store and the messages, profiles and classes
 * kept here; also the personal centre's reading-history and bookcase menu entries (web pages), the
 * saved profile in data/getUserInfo (PortalServer.userInfo) and a VIP card bought elsewhere (buyVip);
 * the services (type 6), VIP card (type 15) and study-point (type 13) menu entries, the VIP check
 * card (type 35) where the setting adds it; unbinding
 * a member's QQ or WeChat (UserData/unBindAuthQq, unBindAuthWeixin).
 */
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AccountApi {
    private AccountApi() {
    }

    /** A message the portal sent: to every user of the app (to == null) or to one sign-in name. */
    static final class Message {
        final int id;
        final String to;
        final String title;
        final String content;
        final long sent;
        /** User ids that have read it (data/readMessage). */
        final Set<Integer> readBy = new HashSet<>();

        Message(int id, String to, String title, String content, long sent) {
            this.id = id;
            this.to = to;
            this.title = title;
            this.content = content;
            this.sent = sent;
        }
    }

    static final List<Message> messages = new ArrayList<>();

    /** A class a teacher runs: its members (sign-in names) and the books (BookApi ids) it reads. */
    static final class SchoolClass {
        final int id;
        final String name;
        final String teacher;
        final long start;
        final List<String> members = new ArrayList<>();
        final List<Integer> bookIds = new ArrayList<>();

        SchoolClass(int id, String name, String teacher, long start) {
            this.id = id;
            this.name = name;
            this.teacher = teacher;
            this.start = start;
        }
    }

    static final List<SchoolClass> classes = new ArrayList<>();
    /** The grades a member may pick (code -> name): 1-6 primary, 7-9 junior middle, 10-12 senior middle school. */
    static final Map<Integer, String> grades = new LinkedHashMap<>();
    /** User id -> the profile fields the member saved (user_* names as the app reads a user). */
    static final Map<Integer, Map<String, Object>> profiles = new LinkedHashMap<>();

    static void register() {
        PortalServer.ROUTES.put("/data/logout", AccountApi::logout);
        PortalServer.ROUTES.put("/data/cancelUser", AccountApi::cancelUser);
        PortalServer.ROUTES.put("/data/getMessage", AccountApi::getMessage);
        PortalServer.ROUTES.put("/data/readMessage", AccountApi::readMessage);
        PortalServer.ROUTES.put("/data/saveUserInfo", AccountApi::saveUserInfo);
        PortalServer.ROUTES.put("/data/getUserGradeAndCourse", AccountApi::getUserGradeAndCourse);
        PortalServer.ROUTES.put("/userData/getUserGradeMst", AccountApi::getUserGradeMst);
        PortalServer.ROUTES.put("/data/teachClassList", AccountApi::teachClassList);
        PortalServer.PLAIN_REPLIES.addAll(List.of("/data/getUserGradeAndCourse", "/data/teachClassList"));
        PortalServer.ROUTES.put("/UserData/unBindAuthQq", call -> unbind(call, "QQ"));
        PortalServer.ROUTES.put("/UserData/unBindAuthWeixin", call -> unbind(call, "\u5fae\u4fe1"));
        // The personal centre's menu entry of type 11 opens the member's classroom.
        PortalServer.store.apps.get(PortalServer.APP_ID).menus.add(
                new Store.Menu(11, "\u6211\u7684\u8bfe\u5802", 11, PortalServer.baseUrl() + "/h5/menu/11"));
        // The menu entry of type 22 opens the member's classes (MyClassFragment).
        PortalServer.store.apps.get(PortalServer.APP_ID).menus.add(
                new Store.Menu(22, "\u6211\u7684\u73ed\u7ea7", 22, PortalServer.baseUrl() + "/h5/menu/22"));
        // The entries of type 19 (reading history) and 23 (bookcase) open the member's pages in the in-app browser.
        PortalServer.store.apps.get(PortalServer.APP_ID).menus.add(
                new Store.Menu(19, "\u5386\u53f2\u8bb0\u5f55", 19, PortalServer.baseUrl() + "/h5/menu/19"));
        PortalServer.store.apps.get(PortalServer.APP_ID).menus.add(
                new Store.Menu(23, "\u6211\u7684\u4e66\u67b6", 23, PortalServer.baseUrl() + "/h5/menu/23"));
        // The services entry (type 6) opens the personal centre's service page.
        PortalServer.store.apps.get(PortalServer.APP_ID).menus.add(
                new Store.Menu(6, "\u6211\u7684\u670d\u52a1", 6, PortalServer.baseUrl() + "/h5/menu/6"));
        // The VIP strip's card (type 15, its description in menu_desc).
        PortalServer.store.apps.get(PortalServer.APP_ID).menus.add(
                new Store.Menu(15, "\u667a\u6167\u4f1a\u5458\u5361", 15, PortalServer.baseUrl() + "/h5/menu/15"));
        // The study-point page (type 13): the app adds /<app>?user_id=<member> to this entry's URL.
        PortalServer.store.apps.get(PortalServer.APP_ID).menus.add(
                new Store.Menu(13, "\u5b66\u4e60\u79ef\u5206", 13, PortalServer.baseUrl() + "/h5/menu/13"));
        synchronized (profiles) {
            profiles.clear();
        }
        synchronized (messages) {
            messages.clear();
            long now = PortalServer.now();
            messages.add(new Message(1, null, "\u6b22\u8fce\u4f7f\u7528", "Welcome to the portal.", now - 86400));
            messages.add(new Message(2, "student01", "\u8bfe\u7a0b\u63d0\u9192", "Your class starts on Monday at 9:00.", now - 3600));
        }
        synchronized (grades) {
            grades.clear();
            String[] names = {"\u4e00\u5e74\u7ea7", "\u4e8c\u5e74\u7ea7", "\u4e09\u5e74\u7ea7", "\u56db\u5e74\u7ea7",
                    "\u4e94\u5e74\u7ea7", "\u516d\u5e74\u7ea7", "\u521d\u4e00", "\u521d\u4e8c", "\u521d\u4e09",
                    "\u9ad8\u4e00", "\u9ad8\u4e8c", "\u9ad8\u4e09"};
            for (int i = 0; i < names.length; i++) grades.put(i + 1, names[i]);
        }
        synchronized (classes) {
            classes.clear();
            SchoolClass reading = new SchoolClass(301, "Grade 7 Reading Club", "Ms. Wang", PortalServer.now() - 30 * 86400L);
            reading.members.add("student01");
            reading.members.add("13900000001");
            reading.bookIds.add(1);
            reading.bookIds.add(2);
            classes.add(reading);
            SchoolClass english = new SchoolClass(302, "Grade 8 English", "Mr. Zhao", PortalServer.now() - 10 * 86400L);
            english.members.add("13900000001");
            english.bookIds.add(2);
            classes.add(english);
        }
    }

    /**
     * data/getUserGradeAndCourse (ParamBuilder.getUserGradeAndCourseParams: userId): the classes the
     * member belongs to, each with its teacher, member count and the books of the catalogue it
     * reads ("gradeList" as ResponseParser.parseGradeList reads it). Guests belong to none (1109).
     */
    static Map<String, Object> getUserGradeAndCourse(PortalServer.Call call) {
        Store.Account a = member(call);
        if (a == null) return PortalServer.error(1150, "no such user");
        if (a.type == Store.GUEST) return PortalServer.error(1109, "not signed in");
        List<Object> list = new ArrayList<>();
        synchronized (classes) {
            for (SchoolClass c : classes) {
                if (!c.members.contains(a.account)) continue;
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("group_id", c.id);
                g.put("group_name", c.name);
                g.put("group_comment", "");
                g.put("group_period_status", 1);
                g.put("group_period_day", 0);
                g.put("group_period_start", c.start);
                g.put("group_period_end", 0);
                g.put("join_time", c.start);
                g.put("grade_user_cnt", c.members.size());
                g.put("teacher_name", c.teacher);
                List<Object> books = new ArrayList<>();
                for (int id : c.bookIds) {
                    BookApi.Book b = BookApi.books.get(id);
                    if (b == null) continue;
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("book_id", b.id);
                    o.put("book_identifier", b.identifier);
                    o.put("company_id", BookApi.PUBLISHER_ID);
                    o.put("company_identifier", BookApi.PUBLISHER);
                    o.put("book_name", b.name);
                    o.put("book_author", b.author);
                    o.put("book_cover_url", "");
                    o.put("book_type", b.type);
                    o.put("book_kind", b.type);
                    books.add(o);
                }
                g.put("books", books);
                list.add(g);
            }
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("gradeList", list);
        return m;
    }

    /**
     * Ends the member's sign-in on the server (as another device's sign-out or the portal's
     * administrator does): its next request that checks the sign-in is answered 1215.
     */
    public static void signOut(String account) {
        Store.Account a = PortalServer.store.member(account);
        if (a == null) return;
        synchronized (PortalServer.store) {
            a.loginToken = null;
        }
    }

    /**
     * data/teachClassList (ParamBuilder.getTeachClassListParams: userId, classId = "" for all): the
     * classes the member is in ("list" of training_name, time_text = since when, url of its page as
     * ResponseParser.parseTeachClassList reads it); guests are in none (1109).
     */
    static Map<String, Object> teachClassList(PortalServer.Call call) {
        Store.Account a = member(call);
        if (a == null) return PortalServer.error(1150, "no such user");
        if (a.type == Store.GUEST) return PortalServer.error(1109, "not signed in");
        String classId = call.str("classId");
        List<Object> list = new ArrayList<>();
        synchronized (classes) {
            for (SchoolClass c : classes) {
                if (!c.members.contains(a.account)) continue;
                if (classId != null && !classId.isEmpty() && !classId.equals(String.valueOf(c.id))) continue;
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("training_name", c.name);
                o.put("time_text", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(c.start * 1000L)) + " " + c.teacher);
                o.put("url", PortalServer.baseUrl() + "/h5/class/" + c.id);
                list.add(o);
            }
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("list", list);
        return m;
    }

    /**
     * userData/getUserGradeMst (ParamBuilder.getAppConfigParams: userId): the grades the member may
     * pick ("mst" of code and name as ResponseParser.parseGiftList reads it); 1150 for an unknown user.
     */
    static Map<String, Object> getUserGradeMst(PortalServer.Call call) {
        if (member(call) == null) return PortalServer.error(1150, "no such user");
        List<Object> list = new ArrayList<>();
        synchronized (grades) {
            for (Map.Entry<Integer, String> g : grades.entrySet()) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("code", g.getKey());
                o.put("name", g.getValue());
                list.add(o);
            }
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("mst", list);
        return m;
    }

    /** The member buys the app's VIP card (its first period) elsewhere, e.g. on the portal's web shop. */
    public static void buyVip(String account) {
        Store.Account a = PortalServer.store.member(account);
        synchronized (PortalServer.store) {
            PortalServer.store.grant(a.id, PortalServer.store.vipCards.get(0).periods.get(0), PortalServer.now(), 0);
        }
    }

    /** The member of the request (its userId), or null when the store has no such account. */
    private static Store.Account member(PortalServer.Call call) {
        return PortalServer.store.account(call.integer("userId", -1));
    }

    /**
     * UserData/unBindAuthQq, UserData/unBindAuthWeixin (ParamBuilder.getDeviceParams: userId): would drop
     * the member's QQ or WeChat binding. The accounts here are bound to neither (binding needs the
     * QQ or WeChat app's sign-in), so a member is refused with "not bound" (code and message as
     * ResponseParser.parseSimpleResult reads a refusal); 1150 unknown user, 1109 a guest.
     */
    static Map<String, Object> unbind(PortalServer.Call call, String kind) {
        Store.Account a = member(call);
        if (a == null) return PortalServer.error(1150, "no such user");
        if (a.type == Store.GUEST) return PortalServer.error(1109, "not signed in");
        Map<String, Object> m = PortalServer.status(1180);
        m.put("code", 1180);
        m.put("message", "\u8be5\u8d26\u53f7\u672a\u7ed1\u5b9a" + kind);
        return m;
    }

    /**
     * data/logout (ParamBuilder.getCatalogListParams: userId, userType): the member's sign-in ends
     * (its login token is dropped); 1150 for an unknown user, 1109 for a guest, who has no sign-in.
     */
    static Map<String, Object> logout(PortalServer.Call call) {
        Store.Account a = member(call);
        if (a == null) return PortalServer.error(1150, "no such user");
        if (a.type == Store.GUEST) return PortalServer.error(1109, "not signed in");
        synchronized (PortalServer.store) {
            a.loginToken = null;
        }
        return PortalServer.status(1);
    }

    /** The VIP check card's entry (type 35) on or off; the app fills in {app_id} and {user_id}. */
    static void vipCheckCard(Store.App app, boolean on) {
        app.menus.removeIf(m -> m.type == 35);
        if (on) app.menus.add(new Store.Menu(35, "\u4f1a\u5458\u67e5\u8be2", 35,
                PortalServer.baseUrl() + "/h5/menu/35?app_id={app_id}&user_id={user_id}"));
    }

    /**
     * data/cancelUser (ParamBuilder.getUserStatusParams: userId, userType): the member's account is
     * deleted with its sign-in name, so it can no longer sign in; guests cannot cancel (1109).
     */
    static Map<String, Object> cancelUser(PortalServer.Call call) {
        Store.Account a = member(call);
        if (a == null) return PortalServer.error(1150, "no such user");
        if (a.type == Store.GUEST) return PortalServer.error(1109, "not signed in");
        synchronized (PortalServer.store) {
            PortalServer.store.accounts.remove(a.id);
        }
        return PortalServer.status(1);
    }

    /**
     * data/getMessage (ParamBuilder.getMessageParams: userId, time = when the app last fetched):
     * the messages to all users and to this member sent after time, with the server time the app
     * keeps for the next fetch. A member whose sign-in the server ended gets 1215.
     */
    static Map<String, Object> getMessage(PortalServer.Call call) {
        Store.Account a = member(call);
        if (a == null) return PortalServer.error(1150, "no such user");
        if (a.type != Store.GUEST && a.loginToken == null) return PortalServer.error(1215, "signed out");
        long since = call.integer("time", 0);
        List<Object> list = new ArrayList<>();
        synchronized (messages) {
            for (Message m : messages) {
                if (m.sent <= since || (m.to != null && !m.to.equals(a.account))) continue;
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("message_id", m.id);
                o.put("message_title", m.title);
                o.put("message_content", m.content);
                o.put("send_time", m.sent);
                o.put("accessory_type_id", 0);
                o.put("accessory_content", "");
                o.put("has_bookshelf", 0);
                o.put("item_period_id", 0);
                o.put("is_auto_active", 0);
                o.put("is_read", m.readBy.contains(a.id) ? 1 : 0);
                list.add(o);
            }
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("message", list);
        return m;
    }

    /** data/readMessage (ParamBuilder.getMessageDetailParams: userId, message_id): marks it read for the user. */
    static Map<String, Object> readMessage(PortalServer.Call call) {
        Store.Account a = member(call);
        if (a == null) return PortalServer.error(1150, "no such user");
        int id = call.integer("message_id", -1);
        synchronized (messages) {
            for (Message m : messages) {
                if (m.id == id && (m.to == null || m.to.equals(a.account))) {
                    m.readBy.add(a.id);
                    return PortalServer.status(1);
                }
            }
        }
        return PortalServer.error(1160, "no such message");
    }

    /** Payload key of data/saveUserInfo (ParamBuilder.buildUserInfoObject) -> the user field it sets. */
    private static final String[][] PROFILE_FIELDS = {
            {"birthday", "user_birthday"}, {"province", "user_province_id"}, {"sex", "user_sex"},
            {"studentNumber", "user_student_number"}, {"userRealName", "user_real_name"},
            {"userGrade", "user_grade"}, {"userArea", "user_area"}};

    /**
     * data/saveUserInfo: the member's profile field sent (birthday, province, sex, nickname, student
     * number, real name, grade, area) is saved; the reply is the user as it now stands.
     */
    static Map<String, Object> saveUserInfo(PortalServer.Call call) {
        Store.Account a = member(call);
        if (a == null) return PortalServer.error(1150, "no such user");
        if (a.type == Store.GUEST) return PortalServer.error(1109, "not signed in");
        boolean saved = false;
        synchronized (profiles) {
            Map<String, Object> profile = profiles.computeIfAbsent(a.id, k -> new LinkedHashMap<>());
            for (String[] f : PROFILE_FIELDS) {
                if (call.str(f[0]) != null) {
                    profile.put(f[1], call.str(f[0]));
                    saved = true;
                }
            }
        }
        if (call.str("nickname") != null) {
            synchronized (PortalServer.store) {
                a.nickname = call.str("nickname");
            }
            saved = true;
        }
        if (!saved) return PortalServer.error(1107, "nothing to save");
        Map<String, Object> m = PortalServer.status(1);
        m.put("user", user(a));
        return m;
    }

    /** The user as PortalServer.user gives it, with the profile the member saved. */
    static Map<String, Object> user(Store.Account a) {
        Map<String, Object> u = PortalServer.user(a);
        synchronized (profiles) {
            Map<String, Object> profile = profiles.get(a.id);
            if (profile != null) {
                u.putAll(profile);
                // The app reads the area from the user's "user_info" object (ResponseParser.parseUser).
                if (profile.containsKey("user_area")) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("user_area", profile.get("user_area"));
                    u.put("user_info", info);
                }
            }
        }
        return u;
    }
}
