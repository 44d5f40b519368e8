/*
 * Stand-in for the portal server's course, classroom, training and exam endpoints (part of the
 * server stand-in, see PortalServer). Its store: the courses and exam products (books of the
 * course, oral-simulation, NCEE-simulation and psychological-test types) with their lessons and
 * prices, each user's training statistics and the exam scores users upload.
 * Endpoints (under /manager): data/getBookInfo and data/getMediaCategoryInfo (the detail of a
 * course or exam product; other books go to the route that was there before),
 * data/getQypxUserTrainingStat; MicroLibData/getGroupCard (a course's card group) with its files
 * under /cards/ (index, detail, header and footer; the index and each card side encrypted as
 * com.SafetyFile.StsFSCNativeClass decrypts), data/getCardCollectList, data/saveCardCollect and
 * data/delCardCollect (a user's favourite cards); data/getEnterpriseByUser (the organisations of
 * the user's classes); /exam/view and /h5/psychology/ (an exam lesson's and a psychological
 * test's web page).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class CourseApi {
    /** Book types (app.bookview.TypeChecks): course 10, oral simulation 37, psychological test 42, NCEE simulation 44. */
    static final int COURSE = 10, ORAL = 37, PSYCHO = 42, NCEE = 44;

    static final class Lesson {
        final int id;
        final String name;
        final int type;
        final String url;

        Lesson(int id, String name, int type, String url) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.url = url;
        }
    }

    static final class Product {
        final int id;
        final int type;
        final String name;
        final String author;
        final String intro;
        final double price;
        final int trial;
        final List<Lesson> lessons = new ArrayList<>();

        Product(int id, int type, String name, String author, String intro, double price, int trial) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.author = author;
            this.intro = intro;
            this.price = price;
            this.trial = trial;
        }
    }

    static final Map<Integer, Product> products = new LinkedHashMap<>();

    /** A training (a course studied for hours) of a class. */
    static final class Training {
        final int id;
        final String name;
        final int bookId;
        final String teachers;
        final float targetHours;
        /** Hours each user has earned so far, by sign-in name. */
        final Map<String, Float> earned = new LinkedHashMap<>();

        Training(int id, String name, int bookId, String teachers, float targetHours) {
            this.id = id;
            this.name = name;
            this.bookId = bookId;
            this.teachers = teachers;
            this.targetHours = targetHours;
        }
    }

    /** A class (group) of an organisation: its students' sign-in names and its trainings. */
    static final class Classroom {
        final int id;
        final String name;
        final int orgId;
        final List<String> students = new ArrayList<>();
        final List<Training> trainings = new ArrayList<>();

        Classroom(int id, String name, int orgId) {
            this.id = id;
            this.name = name;
            this.orgId = orgId;
        }
    }

    static final List<Classroom> classrooms = new ArrayList<>();

    /** An organisation (school or training centre) that classes belong to. */
    static final class Org {
        final int id;
        final String name;
        final int enterpriseId;
        final String department;

        Org(int id, String name, int enterpriseId, String department) {
            this.id = id;
            this.name = name;
            this.enterpriseId = enterpriseId;
            this.department = department;
        }
    }

    static final Map<Integer, Org> orgs = new LinkedHashMap<>();

    /** A card of a card group: the texts of its front and back. */
    static final class Card {
        final int id;
        final String name;
        final String front;
        final String back;

        Card(int id, String name, String front, String back) {
            this.id = id;
            this.name = name;
            this.front = front;
            this.back = back;
        }
    }

    /** A course's card group (the cards its lessons show) and the files built from it. */
    static final class CardGroup {
        final int id;
        final int ownerId;
        final int courseId;
        final String code;
        final String name;
        final String fileName;
        final int version;
        final List<Card> cards = new ArrayList<>();

        CardGroup(int id, int ownerId, int courseId, String name, int version) {
            this.id = id;
            this.ownerId = ownerId;
            this.courseId = courseId;
            this.code = "g" + id;
            this.name = name;
            this.fileName = "cards" + id;
            this.version = version;
        }

        String dir() {
            return "/cards/" + id + "/v" + version + "/";
        }
    }

    static final Map<Integer, CardGroup> cardGroups = new LinkedHashMap<>();
    /** The files served under /cards/, by path. */
    static final Map<String, byte[]> cardFiles = new LinkedHashMap<>();

    /** A user's favourite card. */
    static final class Collect {
        final int id;
        final int userId;
        final int bookId;
        final int cardId;
        final int pageNo;
        final String content;
        final long time;

        Collect(int id, int userId, int bookId, int cardId, int pageNo, String content, long time) {
            this.id = id;
            this.userId = userId;
            this.bookId = bookId;
            this.cardId = cardId;
            this.pageNo = pageNo;
            this.content = content;
            this.time = time;
        }
    }

    static final List<Collect> collects = new ArrayList<>();
    private static int nextCollectId = 1;

    private CourseApi() {
    }

    static void register() {
        products.clear();
        Product c = product(new Product(9001, COURSE, "Spoken English 101", "Ms. Wang", "Everyday spoken English in ten lessons.", 30, 2));
        c.lessons.add(new Lesson(90011, "Greetings", 3, null));
        c.lessons.add(new Lesson(90012, "At school", 21, null));
        c.lessons.add(new Lesson(90013, "Unit test", 16, null));
        // Past the course's trial page (2: the lessons at places 0 to 2 open): locked until bought.
        c.lessons.add(new Lesson(90014, "Review", 3, null));
        product(new Product(9002, COURSE, "Free Grammar Course", "Mr. Li", "Grammar basics.", 0, 0));
        Product oral = product(new Product(9101, ORAL, "Oral Exam Simulation", "Exam board", "Timed oral exam practice.", 20, 1));
        oral.lessons.add(new Lesson(91011, "Mock exam 1", 0, "oral/91011.json"));
        oral.lessons.add(new Lesson(91012, "Mock exam 2", 0, "oral/91012.json"));
        oralPapers.clear();
        oralPapers.put(91011, new String[][]{
                {"I get up at six every morning.", "My school is near the park.", "We often play football after class."},
                {"What do you usually do at weekends?", "How do you go to school?"},
                {"Tom likes reading.", "He goes to the library on Sundays."},
                {"Talk about your favourite teacher."}});
        oralPapers.put(91012, new String[][]{
                {"It is a sunny day today.", "Let us go for a walk."},
                {"What is your hobby?"},
                {"Lucy has a cat.", "The cat is white."},
                {"Talk about your family."}});
        Product psycho = product(new Product(9201, PSYCHO, "Study Stress Test", "School office", "A short self-test.", 5, 0));
        psycho.lessons.add(new Lesson(92011, "Stress self-test", 0, null));
        // A free test published without an extended description (no book_extend_field).
        Product sleep = product(new Product(9202, PSYCHO, "Sleep Habits Test", "School office", "", 0, 0));
        sleep.lessons.add(new Lesson(92021, "Sleep self-test", 0, null));
        Product ncee = product(new Product(9301, NCEE, "NCEE Listening Simulation", "Exam board", "NCEE listening and speaking practice.", 25, 1));
        ncee.lessons.add(new Lesson(93011, "Mock listening 1", 0, null));
        ncee.lessons.add(new Lesson(93012, "Mock listening 2", 0, null));
        Product nceeFree = product(new Product(9302, NCEE, "NCEE Free Mock", "Exam board", "A free NCEE listening mock exam.", 0, 0));
        nceeFree.lessons.add(new Lesson(93021, "Free mock 1", 0, "ncee/93021.json"));
        nceePapers.clear();
        nceePapers.put(93021, new String[][]{
                {"Part A Listening", "Listen to the dialogues and choose the best answers."},
                {"What does the man want to drink?", "A. Tea", "B. Coffee", "C. Water"},
                {"Where are the speakers?", "A. In a library", "B. In a shop", "C. At school"}});
        // A lesson's question file (zkky_url): an NCEE lesson's under the app's view3Url, an oral
        // simulation's under its speedUrl; built from the lesson.
        PortalServer.http.createContext("/h5/ncee/", CourseApi::lessonFile);
        PortalServer.http.createContext("/speed//oral/", CourseApi::lessonFile);
        // The web pages of a course's exam lesson (view_url) and of a psychological test (testpaper3_uri).
        PortalServer.http.createContext("/exam/view", CourseApi::examPage);
        PortalServer.http.createContext("/h5/psychology/", CourseApi::psychologyPage);
        // An oral paper's prompts (big_stem files, played from the app's view3Url): short silent clips.
        PortalServer.http.createContext("/h5/oral/", CourseApi::oralAudio);
        classrooms.clear();
        Classroom grade = new Classroom(501, "Class 3 Grade 7", 1);
        grade.students.add("student01");
        Training t = new Training(601, "Spoken English training", 9001, "Ms. Wang", 12);
        t.earned.put("student01", 4.5f);
        grade.trainings.add(t);
        // Both of student01's classes study the digital textbook (BookApi book 4).
        grade.trainings.add(new Training(602, "Maths textbook training", 4, "Mr. Li", 8));
        classrooms.add(grade);
        Classroom evening = new Classroom(502, "Evening English", 2);
        evening.students.add("student01");
        evening.trainings.add(new Training(603, "Evening maths training", 4, "Ms. Zhou", 8));
        classrooms.add(evening);
        // A training studied without hours (q_type 0: TrainingDetailFragment lists its book's items),
        // and the personal centre's menu entry of type 16 (my tasks) that lists the member's trainings.
        grade.trainings.add(new Training(604, "Spoken English reading group", 9001, "Ms. Chen", 0));
        PortalServer.store.apps.get(PortalServer.APP_ID).menus.add(
                new Store.Menu(16, "\u6211\u7684\u4efb\u52a1", 16, PortalServer.baseUrl() + "/h5/menu/16"));
        orgs.clear();
        orgs.put(1, new Org(1, "Sunshine Middle School", 11, "Grade 7"));
        orgs.put(2, new Org(2, "Evening Training Centre", 12, "Adult classes"));
        PortalServer.ROUTES.put("/data/getEnterpriseByUser", CourseApi::enterpriseByUser);
        PortalServer.SEALED_REPLIES.add("/data/getEnterpriseByUser");
        cardGroups.clear();
        cardFiles.clear();
        collects.clear();
        CardGroup cg = new CardGroup(7001, 70, 9001, "Spoken English cards", 1);
        cg.cards.add(new Card(700101, "Hello", "Hello!", "A greeting: say it when you meet someone."));
        cg.cards.add(new Card(700102, "Good morning", "Good morning!", "A greeting before noon."));
        cg.cards.add(new Card(700103, "Classroom", "classroom", "The room where a class studies."));
        cardGroups.put(cg.courseId, cg);
        for (CardGroup g : cardGroups.values()) buildCardFiles(g);
        PortalServer.http.createContext("/cards/", ex -> {
            byte[] body = cardFiles.get(ex.getRequestURI().getPath());
            if (body == null) PortalServer.plain(ex, 404, "not found");
            else PortalServer.send(ex, 200, "application/octet-stream", body);
        });
        PortalServer.ROUTES.put("/MicroLibData/getGroupCard", CourseApi::groupCard);
        PortalServer.ROUTES.put("/data/getCardCollectList", CourseApi::cardCollectList);
        PortalServer.ROUTES.put("/data/saveCardCollect", CourseApi::saveCardCollect);
        PortalServer.ROUTES.put("/data/delCardCollect", CourseApi::delCardCollect);
        PortalServer.PLAIN_REPLIES.addAll(List.of("/data/getCardCollectList", "/data/saveCardCollect", "/data/delCardCollect"));
        PortalServer.route("/data/getBookInfo", CourseApi::bookInfo);
        PortalServer.route("/data/getMediaCategoryInfo", CourseApi::bookInfo);
        PortalServer.ROUTES.put("/data/userLearnList", CourseApi::userLearnList);
        PortalServer.ROUTES.put("/data/getQypxUserTrainingStat", CourseApi::trainingStat);
        PortalServer.SEALED_REPLIES.add("/data/getQypxUserTrainingStat");
        // student01's earlier oral mock exam (book 9101, Mock exam 1): each sentence's answer scored 75 of 100.
        oralScores.clear();
        Map<String, Object> past = new LinkedHashMap<>();
        String overall = java.util.Base64.getEncoder().encodeToString(java.util.Base64.getEncoder().encode("{\"result\":{\"overall\":75}}".getBytes(StandardCharsets.UTF_8)));
        for (Object it : oralItems(91011, oralPapers.get(91011)))
            for (Object test : (List<?>) ((Map<?, ?>) it).get("item_test")) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("score", 7.5 / ((List<?>) ((Map<?, ?>) it).get("item_test")).size());
                answer.put("testResult", java.util.Collections.nCopies(((List<?>) ((Map<?, ?>) test).get("small_stem")).size(), Map.of("type", 2, "result", overall)));
                past.put(String.valueOf(((Map<?, ?>) test).get("test_id")), answer);
            }
        oralScores.add(oralScore("student01", 9101, 91011, PortalServer.now() - 86400, past));
        PortalServer.ROUTES.put("/data/scoreProducer", CourseApi::scoreProducer);
        PortalServer.ROUTES.put("/data/getScoreProvider", CourseApi::scoreProvider);
        // --- Psychological tests: data/getLessonCorrectStar, the stars of each user's finished test lessons ---
        lessonStars.clear();
        PortalServer.ROUTES.put("/data/getLessonCorrectStar", CourseApi::lessonCorrectStar);
    }

    /** The stars each user's finished psychological-test lessons earned (account, item_id, lesson_id, group_id, correct_star, question_bank_id). */
    static final List<Map<String, Object>> lessonStars = new CopyOnWriteArrayList<>();

    /** data/getLessonCorrectStar: a user's stars for one test's lessons (userId; lessonId is the test's item id). */
    static Map<String, Object> lessonCorrectStar(PortalServer.Call call) {
        Store.Account a = PortalServer.store.account(call.integer("userId", -1));
        int itemId = call.integer("lessonId", -1);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> star : lessonStars)
            if (a != null && star.get("account").equals(a.account) && star.get("item_id").equals(itemId)) list.add(star);
        Map<String, Object> m = PortalServer.status(1);
        m.put("lessonStarList", list);
        return m;
    }
    // --- end of the psychological tests' stars ---

    /**
     * An NCEE mock lesson's paper by lesson id: its listening part's name and direction, then each
     * question followed by its choices.
     */
    static final Map<Integer, String[][]> nceePapers = new LinkedHashMap<>();

    /** The paper as NeccExamFragment reads it: items[n].item_name, main_stem{content}, item_test[]{test_id, big_stem{content}, small_stem}. */
    private static List<Object> nceeItems(int lessonId, String[][] paper) {
        List<Object> tests = new ArrayList<>();
        for (int i = 1; i < paper.length; i++) {
            Map<String, Object> test = new LinkedHashMap<>();
            test.put("test_id", lessonId * 100 + i);
            test.put("big_stem", java.util.Collections.singletonMap("content", paper[i][0]));
            test.put("small_stem", java.util.Arrays.asList(paper[i]).subList(1, paper[i].length));
            tests.add(test);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("item_name", paper[0][0]);
        item.put("main_stem", java.util.Collections.singletonMap("content", paper[0][1]));
        item.put("item_test", tests);
        return java.util.Collections.singletonList(item);
    }

    /** An oral simulation lesson's paper by lesson id: read-aloud sentences, questions, passage, topic. */
    static final Map<Integer, String[][]> oralPapers = new LinkedHashMap<>();

    /**
     * The paper's four parts as OralSimuExamFragment reads them (items[n].item_name, item_score_type,
     * item_test[].big_stem{content, files[{type 4, url}]}, small_stem, cue_info); scored by the
     * speech SDK (item_score_type 2).
     */
    private static List<Object> oralItems(int lessonId, String[][] paper) {
        String[] names = {"Part 1 Read aloud", "Part 2 Answer the questions", "Part 3 Retell the passage", "Part 4 Talk about a topic"};
        List<Object> items = new ArrayList<>();
        for (int part = 0; part < paper.length; part++) {
            List<Object> tests = new ArrayList<>();
            // Part 2 has one test per question; the others one test holding all their lines.
            String[][] groups = part == 1 ? new String[paper[1].length][] : new String[][]{paper[part]};
            // Part 1 reads in two sections (item_test 0 and 1): the first half of its lines, then the rest.
            if (part == 0) groups = new String[][]{java.util.Arrays.copyOfRange(paper[0], 0, (paper[0].length + 1) / 2), java.util.Arrays.copyOfRange(paper[0], (paper[0].length + 1) / 2, paper[0].length)};
            for (int i = 0; i < groups.length; i++) {
                String[] lines = part == 1 ? new String[]{paper[1][i]} : groups[i];
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("type", 4);
                file.put("url", "oral/" + lessonId + "/part" + (part + 1) + "_" + (i + 1) + ".mp3");
                Map<String, Object> stem = new LinkedHashMap<>();
                stem.put("content", part == 1 ? lines[0] : names[part]);
                stem.put("files", java.util.Collections.singletonList(file));
                Map<String, Object> test = new LinkedHashMap<>();
                test.put("test_id", lessonId * 100 + (part + 1) * 10 + i + 1);
                test.put("big_stem", stem);
                test.put("small_stem", java.util.Arrays.asList(lines));
                test.put("cue_info", java.util.Arrays.asList(lines));
                tests.add(test);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("item_name", names[part]);
            item.put("item_score_type", "2");
            item.put("item_score", 10);
            item.put("main_stem", java.util.Collections.singletonMap("content", names[part]));
            item.put("item_test", tests);
            items.add(item);
        }
        return items;
    }

    /** GET /h5/oral/{lesson}/{file}.mp3: a prompt of a stored oral paper (a short silent MP3). */
    private static void oralAudio(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/h5/oral/".length()).split("/");
        if (parts.length != 2 || !parts[1].endsWith(".mp3") || !parts[0].matches("\\d{1,9}") || !oralPapers.containsKey(Integer.valueOf(parts[0]))) {
            PortalServer.plain(ex, 404, "not found");
            return;
        }
        // MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono) with empty side info: silence.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0xC0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 20; i++) out.write(frame);
        PortalServer.send(ex, 200, "audio/mpeg", out.toByteArray());
    }

    /** Oral simulation exam records, as data/scoreProducer saves them and data/getScoreProvider lists them. */
    static final List<Map<String, Object>> oralScores = new CopyOnWriteArrayList<>();

    /** One exam record: its answers (test id -> {score, testResult}) and each part's score from them. */
    private static Map<String, Object> oralScore(String account, int bookId, int lessonId, long time, Map<?, ?> results) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("account", account);
        r.put("book_id", bookId);
        r.put("request_id", "r" + (oralScores.size() + 1) + "_" + time);
        r.put("lesson_id", lessonId);
        for (Lesson l : products.get(bookId).lessons) if (l.id == lessonId) r.put("lesson_name", l.name);
        r.put("create_time", String.valueOf(time));
        List<Object> items = new ArrayList<>();
        List<Object> answers = new ArrayList<>();
        double total = 0;
        for (Object it : oralItems(lessonId, oralPapers.get(lessonId))) {
            double score = 0;
            for (Object t : (List<?>) ((Map<?, ?>) it).get("item_test")) {
                Map<?, ?> a = (Map<?, ?>) results.get(String.valueOf(((Map<?, ?>) t).get("test_id")));
                if (a == null) continue;
                score += ((Number) a.get("score")).doubleValue();
                answers.add(Map.of("test_id", ((Map<?, ?>) t).get("test_id"), "answer_status", Json.write(a.get("testResult"))));
            }
            items.add(Map.of("item_name", ((Map<?, ?>) it).get("item_name"), "answer_score", String.valueOf(score)));
            total += score;
        }
        r.put("item_result", items);
        r.put("answer_result", answers);
        r.put("answer_score", String.valueOf(total));
        return r;
    }

    /** data/scoreProducer: saves an oral exam's results (result, base_data{user_id, course_id, lesson_id}, begTime). */
    static Map<String, Object> scoreProducer(PortalServer.Call call) {
        Map<?, ?> base = (Map<?, ?>) call.payload.get("base_data");
        Map<?, ?> result = (Map<?, ?>) call.payload.get("result");
        if (base == null || result == null) return PortalServer.error(1101, "no result");
        Store.Account a = PortalServer.store.account(Integer.parseInt(String.valueOf(base.get("user_id"))));
        if (a == null || a.account == null) return PortalServer.error(1150, "no such user");
        int bookId = Integer.parseInt(String.valueOf(base.get("course_id")));
        int lessonId = Integer.parseInt(String.valueOf(base.get("lesson_id")));
        if (!products.containsKey(bookId) || !oralPapers.containsKey(lessonId)) return PortalServer.error(1101, "no such exam");
        Map<String, Object> r = oralScore(a.account, bookId, lessonId, Long.parseLong(call.str("begTime")), result);
        oralScores.add(r);
        Map<String, Object> m = PortalServer.status(1);
        m.put("request_id", r.get("request_id"));
        return m;
    }

    /** data/getScoreProvider: a user's oral exam records for one book (userId, bookId). */
    static Map<String, Object> scoreProvider(PortalServer.Call call) {
        Store.Account a = PortalServer.store.account(call.integer("userId", -1));
        int bookId = call.integer("bookId", -1);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : oralScores)
            if (a != null && r.get("account").equals(a.account) && r.get("book_id").equals(bookId)) list.add(r);
        Map<String, Object> m = PortalServer.status(1);
        m.put("data", list);
        return m;
    }

    private static void lessonFile(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        Lesson lesson = null;
        for (Product p : products.values())
            for (Lesson l : p.lessons) if (l.url != null && ex.getRequestURI().getPath().endsWith("/" + l.url)) lesson = l;
        if (lesson == null) {
            PortalServer.plain(ex, 404, "not found");
            return;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("group_id", lesson.id);
        info.put("group_name", lesson.name);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("info", info);
        if (oralPapers.containsKey(lesson.id)) detail.put("items", oralItems(lesson.id, oralPapers.get(lesson.id)));
        if (nceePapers.containsKey(lesson.id)) detail.put("items", nceeItems(lesson.id, nceePapers.get(lesson.id)));
        PortalServer.send(ex, 200, "application/json", Json.write(detail).getBytes(StandardCharsets.UTF_8));
    }

    /** GET /exam/view?lesson={base64 of courseId_lessonId}: the exam lesson's page, named from the store. */
    private static void examPage(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String code = null;
        if (query != null) for (String pair : query.split("&")) if (pair.startsWith("lesson=")) code = java.net.URLDecoder.decode(pair.substring(7), "UTF-8");
        String[] ids = {};
        try {
            if (code != null) ids = new String(java.util.Base64.getMimeDecoder().decode(code), StandardCharsets.UTF_8).trim().split("_");
        } catch (IllegalArgumentException bad) {
            // not a lesson code
        }
        Product p = ids.length == 2 && ids[0].matches("\\d{1,9}") ? products.get(Integer.valueOf(ids[0])) : null;
        Lesson lesson = null;
        if (p != null) for (Lesson l : p.lessons) if (String.valueOf(l.id).equals(ids[1])) lesson = l;
        if (lesson == null) {
            PortalServer.plain(ex, 404, "not found");
            return;
        }
        page(ex, p.name, lesson.name);
    }

    /** GET /h5/psychology/test?item_id=&lesson_id= (and .../test/report): a psychological test's page. */
    private static void psychologyPage(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Product p = null;
        if (query != null) for (String pair : query.split("&"))
            if (pair.startsWith("item_id=") && pair.substring(8).matches("\\d{1,9}")) p = products.get(Integer.valueOf(pair.substring(8)));
        if (p == null || p.type != PSYCHO || p.lessons.isEmpty()) {
            PortalServer.plain(ex, 404, "not found");
            return;
        }
        page(ex, p.name, ex.getRequestURI().getPath().endsWith("/report") ? "Report" : p.lessons.get(0).name);
    }

    private static void page(com.sun.net.httpserver.HttpExchange ex, String title, String heading) throws IOException {
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + heading + "</h1></body></html>";
        PortalServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Product product(Product p) {
        products.put(p.id, p);
        if (p.price > 0) PortalServer.store.putGoods(new Store.Goods(p.id * 10, 1, p.id, p.name, p.price, 365));
        return p;
    }


    private static Map<String, Object> periodJson(Store.Goods g, int userId) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", g.periodId);
        p.put("item_id", g.itemId);
        p.put("item_type", g.itemType);
        p.put("is_active", 1);
        p.put("use_period_status", g.days == 0 ? 0 : 1);
        p.put("use_period", g.days);
        p.put("base_price", g.price);
        p.put("real_price", g.price);
        p.put("charge", g.price > 0 ? 3 : 7);
        p.put("discount_status", 0);
        Store.Purchase owned = PortalServer.store.validPurchase(userId, g.itemType, g.itemId, PortalServer.now());
        p.put("payed", owned != null && owned.goods == g ? 2 : 1);
        if (owned != null && owned.goods == g) {
            p.put("buy_time", owned.buyTime);
            p.put("buy_period_start", owned.start);
            p.put("buy_period", owned.end == 0 ? 9999999999L : owned.end);
        }
        // The member's purchases of the period, which tell the app it is bought (parseBuyItems).
        p.put("buy_list", PortalServer.periodJson(g, userId).get("buy_list"));
        return p;
    }

    /** data/getBookInfo, data/getMediaCategoryInfo: a course's or exam product's detail (bookId). */
    static Map<String, Object> bookInfo(PortalServer.Call call) {
        Product p = products.get(call.integer("bookId", -1));
        if (p == null) return null;
        Store.App app = PortalServer.requestApp(call);
        int userId = call.integer("userId", -1);
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("book_id", p.id);
        b.put("book_type", p.type);
        b.put("book_name", p.name);
        b.put("book_short_name", p.name);
        b.put("book_author", p.author);
        b.put("book_intr", p.intro);
        b.put("book_identifier", "b" + p.id);
        b.put("company_id", app != null ? app.companyId : 0);
        b.put("company_identifier", app != null ? app.companyIdentifier : "");
        b.put("book_cover_url", PortalServer.baseUrl() + "/cover/" + p.id + ".png");
        b.put("book_base_price", p.price);
        b.put("book_real_price", p.price);
        b.put("book_charge", p.price > 0 ? 3 : 7);
        b.put("book_trial", p.trial);
        // A psychological test's page, under the app's view3Url (PsychologicalTestsDetailFragment.buildUrl).
        if (p.type == PSYCHO) b.put("testpaper3_uri", "psychology/test");
        b.put("display_detail", 1);
        b.put("update_time", PortalServer.now());
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("book_intr4", p.intro);
        if (!p.intro.isEmpty()) b.put("book_extend_field", ext);
        Store.Goods g = PortalServer.store.goodsOfItem(1, p.id);
        List<Object> periods = new ArrayList<>();
        if (g != null) periods.add(periodJson(g, userId));
        b.put("period_e_book", periods);
        List<Object> lessons = new ArrayList<>();
        for (Lesson l : p.lessons) {
            Map<String, Object> lj = new LinkedHashMap<>();
            lj.put("lesson_id", l.id);
            lj.put("lesson_name", l.name);
            lj.put("name", l.name);
            // An exam lesson's version id (OralSimuActivity: its files' folder and answer keys).
            if (p.type == ORAL) lj.put("id", l.id);
            lj.put("lesson_type", l.type);
            if (l.url != null) lj.put("lesson_file_url", java.util.Collections.singletonMap("zkky_url", l.url));
            lessons.add(lj);
        }
        b.put("lesson", lessons);
        // A training book's items (TrainingDetailFragment): the course as one item holding its lessons.
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", p.name);
        item.put("lessons", lessons);
        b.put("item_list", java.util.Collections.singletonList(item));
        if (p.type == COURSE) b.put("course", courseJson(p));
        Map<String, Object> m = PortalServer.status(1);
        m.put("book", b);
        m.put("relevant", new ArrayList<>());
        return m;
    }

    /**
     * A course's lesson tree as the app parses it (ResponseParser.parseCourseLessons): a unit
     * category holding one category per lesson, each with its lesson file.
     */
    private static Map<String, Object> courseJson(Product p) {
        Map<String, Object> c = new LinkedHashMap<>();
        // The lessons' web page (an exam lesson's exam), a template the app fills (ResponseParser.buildLesson).
        c.put("view_url", PortalServer.baseUrl() + "/exam/view?app={app_id}&lesson={b64-course_id_lesson_id}");
        Map<String, Object> expand = new LinkedHashMap<>();
        expand.put("course_id", p.id);
        // The course's card is on, and the course may be kept as a favourite (Course.favoriteSetting).
        expand.put("course_card_display", 1);
        expand.put("func_model", java.util.Collections.singletonMap("collect_item_status", 1));
        // The paid course has a teacher to contact: the QR image's path under the app's view3Url.
        if (p.price > 0) {
            expand.put("teacher_qr_status", 1);
            expand.put("teacher_qr_url", "qrcode/teacher_" + p.id + ".png");
        }
        c.put("expand", expand);
        List<Object> relation = new ArrayList<>();
        int unitId = p.id * 10 + 1;
        relation.add(category(unitId, "Unit 1", 1, 0, 1, null));
        if (cardGroups.containsKey(p.id)) relation.add(category(unitId + 1, "Unit 2 Cards", 1, 0, 1, null));
        Map<String, Object> details = new LinkedHashMap<>();
        for (Lesson l : p.lessons) {
            relation.add(category(l.id * 10, l.name, 2, unitId, 2, String.valueOf(l.id)));
            Map<String, Object> lj = new LinkedHashMap<>();
            lj.put("id", l.id);
            lj.put("lesson_name", l.name);
            lj.put("lesson_type", l.type);
            lj.put("order_num", details.size() + 1);
            if (MediaApi.isStreamLesson(l.type)) lj.put("lesson_file_url", java.util.Collections.singletonMap("vidio_file_url", MediaApi.playlistUrl(l.id)));
            details.put(String.valueOf(l.id), lj);
        }
        c.put("relation", relation);
        c.put("details", details);
        c.put("exam_info", new ArrayList<>());
        return c;
    }

    private static Map<String, Object> category(int id, String name, int level, int pid, int type, String files) {
        Map<String, Object> cat = new LinkedHashMap<>();
        cat.put("id", id);
        cat.put("cate_name", name);
        cat.put("level", level);
        cat.put("level_num", level);
        cat.put("pid", pid);
        cat.put("category_type", type);
        if (files != null) cat.put("lesson_files", files);
        return cat;
    }

    /**
     * An app whose members belong to organisations (org_status 1): its personal menu leads with
     * the member's classroom (type 24) and organisation (type 17) entries.
     */
    static void orgAccounts(Store.App app, boolean on) {
        app.orgStatus = on ? 1 : 0;
        app.menus.removeIf(m -> m.type == 24 || m.type == 17);
        if (!on) return;
        app.menus.add(0, new Store.Menu(17, "\u6211\u7684\u673a\u6784", 17, PortalServer.baseUrl() + "/h5/menu/17"));
        app.menus.add(0, new Store.Menu(24, "\u6211\u7684\u8bfe\u5802", 24, PortalServer.baseUrl() + "/h5/menu/24"));
    }

    /** The classes whose student list names the requesting user's sign-in name. */
    private static List<Classroom> classesOf(int userId) {
        List<Classroom> list = new ArrayList<>();
        Store.Account a = PortalServer.store.account(userId);
        if (a == null || a.account == null) return list;
        for (Classroom c : classrooms) if (c.students.contains(a.account)) list.add(c);
        return list;
    }

    /** data/userLearnList: the user's classes, each with its trainings and their courses (lessons). */
    static Map<String, Object> userLearnList(PortalServer.Call call) {
        int userId = call.integer("userId", -1);
        if (PortalServer.store.account(userId) == null) return PortalServer.error(1150, "no such user");
        Store.App app = PortalServer.requestApp(call);
        List<Object> list = new ArrayList<>();
        for (Classroom c : classesOf(userId)) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("group_id", c.id);
            g.put("group_name", c.name);
            g.put("org_id", c.orgId);
            List<Object> trainings = new ArrayList<>();
            List<Object> lessons = new ArrayList<>();
            for (Training t : c.trainings) {
                Product p = products.get(t.bookId);
                Map<String, Object> tj = new LinkedHashMap<>();
                tj.put("group_id", c.id);
                tj.put("training_id", t.id);
                tj.put("training_name", t.name);
                tj.put("training_identifier", "t" + t.id);
                tj.put("training_type", 1);
                tj.put("q_type", t.targetHours > 0 ? 1 : 0);
                tj.put("training_start_time", PortalServer.now() - 86400);
                tj.put("training_end_time", PortalServer.now() + 30 * 86400);
                tj.put("book_id", t.bookId);
                tj.put("company_identifier", app != null ? app.companyIdentifier : "");
                tj.put("book_identifier", "b" + t.bookId);
                tj.put("book_cover_url", PortalServer.baseUrl() + "/cover/" + t.bookId + ".png");
                tj.put("teachers", t.teachers);
                tj.put("book_finished_rule", "1");
                trainings.add(tj);
                Map<String, Object> lj = new LinkedHashMap<>();
                lj.put("training_id", t.id);
                lj.put("sub_book_id", t.bookId);
                lj.put("sub_book_type", p != null ? p.type : BookApi.books.containsKey(t.bookId) ? BookApi.books.get(t.bookId).type : COURSE);
                lj.put("company_id", app != null ? app.companyId : 0);
                lj.put("company_identifier", app != null ? app.companyIdentifier : "");
                lj.put("book_identifier", "b" + t.bookId);
                lessons.add(lj);
            }
            g.put("trainings", trainings);
            g.put("lessons", lessons);
            list.add(g);
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("userLearnList", list);
        return m;
    }

    /** data/getQypxUserTrainingStat: the user's hours in a training of one of their classes (trainingId). */
    static Map<String, Object> trainingStat(PortalServer.Call call) {
        int userId = call.integer("userId", -1);
        int trainingId = call.integer("trainingId", -1);
        for (Classroom c : classesOf(userId)) {
            for (Training t : c.trainings) {
                if (t.id != trainingId) continue;
                float earned = t.earned.getOrDefault(PortalServer.store.account(userId).account, 0f);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("update_time", PortalServer.now());
                d.put("is_done", earned >= t.targetHours ? 1 : 0);
                d.put("learn_point", earned);
                d.put("q_total_t", t.targetHours);
                d.put("completion_rate", t.targetHours > 0 ? Math.min(1f, earned / t.targetHours) : 0);
                d.put("project_type", 1);
                d.put("stage_count", 0);
                d.put("stage_done_sum", 0);
                Map<String, Object> m = PortalServer.status(1);
                m.put("data", d);
                return m;
            }
        }
        return PortalServer.error(4001, "no such training");
    }

    /** The key the app builds for a group's files: "FILE_KEY_SALT" + md5 hex of code+file name+version, twice. */
    private static String fileKey(CardGroup g) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((g.code + g.fileName + g.version).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        String k = "FILE_KEY_SALT" + hex;
        return k + k;
    }

    /** A zip holding one entry, encrypted as the app's decryptor reads it (AES/CBC, IV first). */
    private static byte[] encryptedZip(CardGroup g, String entry, String text) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(zip)) {
            zos.putNextEntry(new ZipEntry(entry));
            zos.write(text.getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(fileKey(g).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(iv);
        out.write(cipher.doFinal(zip.toByteArray()));
        return out.toByteArray();
    }

    /**
     * Builds a group's index (card list with each side's place in the detail file), detail, header
     * and footer files. A PPT lesson of the course reads the same index as pages (its zip_url read
     * as an index into detail_zip, here the first).
     */
    private static void buildCardFiles(CardGroup g) {
        try {
            ByteArrayOutputStream detail = new ByteArrayOutputStream();
            List<Object> index = new ArrayList<>();
            for (Card c : g.cards) {
                Map<String, Object> position = new LinkedHashMap<>();
                String[] sides = {"front", "reverse"};
                String[] texts = {c.front, c.back};
                for (int i = 0; i < 2; i++) {
                    byte[] part = encryptedZip(g, c.id + "_" + sides[i] + ".html", "<div class=\"card\">" + texts[i] + "</div>");
                    Map<String, Object> range = new LinkedHashMap<>();
                    range.put("start", detail.size());
                    range.put("length", part.length);
                    detail.write(part);
                    position.put(sides[i], range);
                    // The same group read as a PPT lesson's pages: each card's front is a page, its
                    // place given as start and length in the position itself.
                    if (i == 0) position.putAll(range);
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("item_id", c.id);
                item.put("item_name", c.name);
                item.put("item_identify", "c" + c.id);
                item.put("sign_idf", g.fileName);
                item.put("zip_url", "detail.zip");
                item.put("position", position);
                item.put("front", 1);
                item.put("reverse", 1);
                index.add(item);
            }
            cardFiles.put(g.dir() + "detail.zip", detail.toByteArray());
            cardFiles.put(g.dir() + "index.zip", encryptedZip(g, "index.json", Json.write(index)));
            cardFiles.put(g.dir() + "header.html", "<html><body>".getBytes(StandardCharsets.UTF_8));
            cardFiles.put(g.dir() + "footer.html", "</body></html>".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static CardGroup groupOfCard(int cardId) {
        for (CardGroup g : cardGroups.values()) for (Card c : g.cards) if (c.id == cardId) return g;
        return null;
    }

    /** MicroLibData/getGroupCard: the card group of a course (sBookId) and where its files are. */
    static Map<String, Object> groupCard(PortalServer.Call call) {
        CardGroup g = cardGroups.get(call.integer("sBookId", -1));
        if (g == null) return PortalServer.error(4013, "no card group");
        Map<String, Object> m = PortalServer.status(1);
        m.put("group_id", g.id);
        m.put("group_identify", g.code);
        m.put("library_id", g.ownerId);
        m.put("group_name", g.name);
        m.put("group_description", g.name);
        m.put("group_online", 1);
        m.put("group_deleted", 0);
        m.put("create_time", PortalServer.now());
        m.put("update_time", PortalServer.now());
        m.put("sign_idf", g.fileName);
        m.put("oss2", PortalServer.baseUrl() + g.dir());
        m.put("encrypt_type", g.version);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("index_zip", "index.zip");
        info.put("header", "header.html");
        info.put("footer", "footer.html");
        List<Object> details = new ArrayList<>();
        details.add("detail.zip");
        info.put("detail_zip", details);
        m.put("card_info", info);
        return m;
    }

    /** data/getCardCollectList: the user's favourite cards of a course (type = the course id). */
    static Map<String, Object> cardCollectList(PortalServer.Call call) {
        int userId = call.integer("userId", -1);
        int bookId = call.integer("type", -1);
        List<Object> list = new ArrayList<>();
        synchronized (collects) {
            for (Collect c : collects) {
                if (c.userId != userId || c.bookId != bookId) continue;
                CardGroup g = groupOfCard(c.cardId);
                Map<String, Object> j = new LinkedHashMap<>();
                j.put("lib_id", g != null ? g.ownerId : 0);
                j.put("group_id", g != null ? g.id : 0);
                j.put("item_id", c.cardId);
                j.put("collect_id", c.id);
                j.put("page_no", c.pageNo);
                j.put("content", c.content);
                j.put("time", c.time);
                list.add(j);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("collect_source", list);
        Map<String, Object> m = PortalServer.status(1);
        m.put("body", body);
        return m;
    }

    /** data/saveCardCollect: keeps a card (cardId of a course bookId) among the user's favourites; it replies with the collect. */
    static Map<String, Object> saveCardCollect(PortalServer.Call call) {
        int userId = call.integer("userId", -1);
        int cardId = call.integer("cardId", -1);
        int bookId = call.integer("bookId", -1);
        if (PortalServer.store.account(userId) == null) return PortalServer.error(1150, "no such user");
        if (groupOfCard(cardId) == null) return PortalServer.error(4014, "no such card");
        Collect saved = null;
        synchronized (collects) {
            for (Collect c : collects) if (c.userId == userId && c.bookId == bookId && c.cardId == cardId) saved = c;
            if (saved == null) {
                saved = new Collect(nextCollectId++, userId, bookId, cardId, call.integer("pageNo", 0), call.str("content"), PortalServer.now());
                collects.add(saved);
            }
        }
        // The reply names the saved collect, card id to collect id, and when it was saved
        // (ResponseParser.parseLearnRecords reads "time" and "body").
        Map<String, Object> m = PortalServer.status(1);
        m.put("time", saved.time);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(String.valueOf(cardId), saved.id);
        m.put("body", body);
        return m;
    }

    /** data/delCardCollect: takes a card out of the user's favourites. */
    static Map<String, Object> delCardCollect(PortalServer.Call call) {
        int userId = call.integer("userId", -1);
        int cardId = call.integer("cardId", -1);
        int bookId = call.integer("bookId", -1);
        boolean removed;
        synchronized (collects) {
            removed = collects.removeIf(c -> c.userId == userId && c.bookId == bookId && c.cardId == cardId);
        }
        return removed ? PortalServer.status(1) : PortalServer.error(4015, "not a favourite");
    }

    /** data/getEnterpriseByUser: the organisations the user's classes belong to. */
    static Map<String, Object> enterpriseByUser(PortalServer.Call call) {
        int userId = call.integer("userId", -1);
        if (PortalServer.store.account(userId) == null) return PortalServer.error(1150, "no such user");
        Map<Integer, Object> list = new LinkedHashMap<>();
        for (Classroom c : classesOf(userId)) {
            Org o = orgs.get(c.orgId);
            if (o == null || list.containsKey(o.id)) continue;
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("orgId", o.id);
            j.put("orgIdf", "org" + o.id);
            j.put("orgName", o.name);
            j.put("enterpriseId", o.enterpriseId);
            j.put("pageId", 0);
            j.put("tabName", o.name);
            j.put("departmentStr", o.department);
            j.put("orgLogo", PortalServer.baseUrl() + "/org/" + o.id + ".png");
            j.put("isShow", 1);
            list.put(o.id, j);
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("org", new ArrayList<>(list.values()));
        return m;
    }
}
