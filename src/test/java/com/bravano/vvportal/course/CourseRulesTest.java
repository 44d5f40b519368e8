package com.bravano.vvportal.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.course.ui.ClassHourMenuFragment;
import com.bravano.vvportal.course.ui.CourseDetailUIModelMuke;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravano.vvportal.course.ui.CourseMenuUnitAdapterMuke;
import com.bravano.vvportal.exam.oralsimu.OralSimuActivity;
import com.bravano.vvportal.training.TrainingDetailHourJobFragment;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.google.gson.Gson;
import com.domainname.ajvCPO3.R;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.bookview.BookItemHelper;
import app.course.menu.LessonViewHolder;
import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.bookmeta.BookDetail;
import app.bookmeta.OpenResult;
import app.bookview.BookRulesTest;
import app.util.HashUtils;
import classroom.ClassroomTypeHolder;
import carddata.CourseCardGroup;
import menu.Course;
import menu.LessonItem;
import menu.MenuNode;
import stat.UserGradeTrainingStat;
import vipevent.ShowVipEvent;

/**
 * The rules the course, training and oral-simulation jobs rest on: opening a course card zip
 * (plain or encrypted with the group's key), the lesson menus' lock by purchase state, trial page
 * and try map, what a lesson menu click opens, the course detail buttons and prices by read status
 * and VIP, the oral simulation's lesson index and trial limit, and the training stat reply.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseRulesTest {

    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = target.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(target, args);
    }

    private static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void cardZipOpensPlainOrWithTheGroupsKey() throws Exception {
        CourseCardGroup group = new CourseCardGroup(1, "G1", 0, "", "", 1, 0, 0, 0, 0, "", "", "", 0, "", "", "cards",
                "", "", "", "", "", 3);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(zip)) {
            zos.putNextEntry(new ZipEntry("index.json"));
            zos.write("[1,2]".getBytes(StandardCharsets.UTF_8));
            zos.putNextEntry(new ZipEntry("other.json"));
            zos.write("[3]".getBytes(StandardCharsets.UTF_8));
        }
        File plain = File.createTempFile("card", ".zip");
        Files.write(plain.toPath(), zip.toByteArray());
        // A plain zip opens without decrypting; only the first entry is read.
        assertEquals("[1,2]", CourseCardHelper.readZipText(group, plain, false));

        // The key is "FILE_KEY_SALT" + digest(code + file name + version), given twice.
        String key = "FILE_KEY_SALT" + HashUtils.digest("G1" + "cards" + 3);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[16];
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest((key + key).getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
        ByteArrayOutputStream sealed = new ByteArrayOutputStream();
        sealed.write(iv);
        sealed.write(cipher.doFinal(zip.toByteArray()));
        File enc = File.createTempFile("card", ".zip");
        Files.write(enc.toPath(), sealed.toByteArray());
        assertEquals("[1,2]", CourseCardHelper.readZipText(group, enc, true));
        assertEquals("[1,2]", new String(CourseCardHelper.decryptAndUnzip(group, sealed.toByteArray()), StandardCharsets.UTF_8));
        // The encrypted file read as a plain zip has no entry; no data gives null.
        assertEquals("", CourseCardHelper.readZipText(group, enc, false));
        assertNull(CourseCardHelper.decryptAndUnzip(group, null));
    }

    @Test
    public void mukeMenuLocksLessonsPastTheTrialPageUnlessBought() throws Exception {
        BaseApplication.instance.setMember(BookRulesTest.member(1, false));
        Book course = new Book();
        course.trialPage = 2;
        CourseMenuUnitAdapterMuke adapter = new CourseMenuUnitAdapterMuke(new ArrayList<>(), course, null);
        LessonItem lesson = new LessonItem(5, 9, 1, 1, "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", 0,
                0, 0, 0, "", "", 0, 0, 0, "", 2, "", 0, "", "", "", 0, "");
        MenuNode node = new MenuNode(9, 0, 5, "", 1, 0, 2, 0, 0, lesson, "", 1, 1, 0);
        Class<?>[] types = {MenuNode.class};
        // [chargeType, bought, lesson's place, unlocked?]: charge 3 unbought locks past the trial
        // page, a bought one never does; charge 1 (free) never locks; charge 2 for a member reads.
        int[][] cases = {{3, 0, 2, 1}, {3, 0, 3, 0}, {3, 1, 3, 1}, {1, 0, 9, 1}, {2, 0, 9, 1}};
        for (int[] c : cases) {
            course.chargeType = c[0];
            course.setUnlocked(c[1] == 1);
            lesson.indexInGroup = c[2];
            node.purchaseType = BookItemHelper.resolvePurchaseType(course, course.chargeType, course.isPurchased());
            call(adapter, "updateLessonState", types, node);
            assertEquals(java.util.Arrays.toString(c), c[3] == 1, node.showItem);
        }
        // A folder of a locked course shows its children only while expanded; a free one always shows.
        course.chargeType = 3;
        course.setUnlocked(false);
        node.purchaseType = 2;
        node.expanded = false;
        call(adapter, "updateFolderState", types, node);
        assertFalse(node.showItem);
        node.expanded = true;
        call(adapter, "updateFolderState", types, node);
        assertTrue(node.showItem);
        node.purchaseType = 0;
        node.expanded = false;
        call(adapter, "updateFolderState", types, node);
        assertTrue(node.showItem);
    }

    @Test
    public void oralSimuMovesToTheNextLessonAndWrapsAtTheTrialLimit() throws Exception {
        OralSimuActivity activity = new OralSimuActivity();
        Class<?>[] types = {String.class, int.class, Boolean.class};
        Field index = OralSimuActivity.class.getDeclaredField("learnedLessonIndex");
        index.setAccessible(true);
        set(OralSimuActivity.class, null, "currentBookId", null);
        index.set(null, -1);
        // A new book starts at the first lesson; the same book moves on one lesson a time.
        call(activity, "updateLearnedIndex", types, "b1", 2, true);
        assertEquals(0, index.get(null));
        call(activity, "updateLearnedIndex", types, "b1", 2, true);
        assertEquals(1, index.get(null));
        // A trial reaching its limit (2 lessons) goes back to the first; a bought one goes on.
        call(activity, "updateLearnedIndex", types, "b1", 2, true);
        assertEquals(0, index.get(null));
        index.set(null, 1);
        call(activity, "updateLearnedIndex", types, "b1", 2, false);
        assertEquals(2, index.get(null));
        // Another book starts again at the first lesson.
        call(activity, "updateLearnedIndex", types, "b2", 2, false);
        assertEquals(0, index.get(null));
        set(OralSimuActivity.class, null, "currentBookId", null);
        index.set(null, -1);
    }

    @Test
    public void trainingStatReplyFillsHoursAndPhasesForTheSameUserOnly() throws Exception {
        BaseApplication.instance.setMember(BookRulesTest.member(1, false));
        int me = BaseApplication.instance.getMember().id;
        TrainingDetailHourJobFragment fragment = new TrainingDetailHourJobFragment();
        set(TrainingDetailHourJobFragment.class, fragment, "trainingBean",
                new Gson().fromJson("{\"training_id\":31}", UserGradeTrainingBean.class));
        UserGradeTrainingStat stat = new UserGradeTrainingStat();
        stat.isDone = 1;
        Object before = BaseApplication.instance.getTrainingStatMap().getValue();
        Hashtable<String, Object> map = new Hashtable<>();
        map.put("userId", me);
        map.put("31", stat);
        BaseApplication.instance.getTrainingStatMap().setValue(map);
        Class<?>[] types = {int.class, JSONObject.class};
        JSONObject reply = new JSONObject("{\"data\":{\"learn_point\":4.5,\"q_total_t\":12,\"completion_rate\":0.375,"
                + "\"lastLearn\":{\"item_id\":77},\"phases\":{\"3\":{\"is_done\":1,\"courses\":{\"8\":{\"learn_point\":2},"
                + "\"x\":{}}},\"p\":{\"is_done\":1}}}}");
        // A reply for another user changes nothing.
        call(fragment, "saveUserTrainingStat", types, me + 1, reply);
        assertEquals(1, stat.isDone);
        call(fragment, "saveUserTrainingStat", types, me, reply);
        assertEquals(4.5f, stat.learnPoint, 0);
        assertEquals(12f, stat.totalPoint, 0);
        assertEquals(0.375f, stat.completionRate, 0);
        // A missing is_done means "not passed" (-1).
        assertEquals(-1, stat.isDone);
        assertEquals(77, stat.lastLearnItemId);
        // Phases and courses are kept by numeric id; others are skipped.
        assertEquals(1, stat.phases.size());
        assertEquals(1, stat.phases.get("3").isDone);
        assertEquals(77, stat.phases.get("3").lastLearnItemId);
        assertEquals(1, stat.phases.get("3").courses.size());
        assertEquals(2f, stat.phases.get("3").courses.get("8").learnPoint, 0);
        assertEquals(-1, stat.phases.get("3").courses.get("8").isDone);
        BaseApplication.instance.getTrainingStatMap().setValue((Hashtable) before);
    }

    @Test
    public void courseDetailButtonsFollowTheReadStatusAndVip() throws Exception {
        BaseApplication.instance.appInfo = app.parse.ResponseParser.parseAppInfo("{\"app_type_id\":1,\"config\":{},\"app_advertisement_tactics\":{}}");
        BaseApplication.instance.setMember(BookRulesTest.member(1, false));
        Context ctx = new ContextThemeWrapper(BaseApplication.instance, R.style.AppTheme);
        CourseDetailUIModelMuke header = new CourseDetailUIModelMuke(ctx, 0);
        BookDetail detail = new BookDetail();
        detail.book = new Book();
        detail.isbn = "";
        detail.book.chargeType = 3;
        detail.book.ordinaryVip = 1;
        TextView right = header.findViewById(R.id.btn_muke_detail_right);
        View vip = header.findViewById(R.id.btn_muke_detail_vip);
        // Status 0 reads, 1 asks to sign in, 2 to buy; a VIP-free course offers VIP to a non-VIP
        // only while it can't be read.
        int[] labels = {R.string.study_now, R.string.sts_12006, R.string.sts_12058};
        for (int status = 0; status < 3; status++) {
            header.setBottomButtons(detail, status);
            assertEquals(ctx.getString(labels[status]), right.getText().toString());
            assertEquals(status == 0 ? View.GONE : View.VISIBLE, vip.getVisibility());
        }
        // A VIP member sees it on a VIP-free course even when readable; a non-VIP course has none.
        BaseApplication.instance.setMember(BookRulesTest.member(1, true));
        header.setBottomButtons(detail, 0);
        assertEquals(View.VISIBLE, vip.getVisibility());
        detail.book.ordinaryVip = 0;
        header.setBottomButtons(detail, 2);
        assertEquals(View.GONE, vip.getVisibility());
        // Prices hide for a free course (charge 4) and a readable charge-3 one, show for one to buy.
        View price = header.findViewById(R.id.tv_muke_detail_cur_price);
        Class<?>[] types = {BookDetail.class, int.class, OpenResult.class};
        call(header, "bindCourseInfo", types, detail, 0, null);
        assertEquals(View.GONE, price.getVisibility());
        call(header, "bindCourseInfo", types, detail, 2, null);
        assertEquals(View.VISIBLE, price.getVisibility());
        detail.book.chargeType = 4;
        call(header, "bindCourseInfo", types, detail, 2, null);
        assertEquals(View.GONE, price.getVisibility());
        EventBus.getDefault().unregister(header);
    }

    @Test
    public void courseDetailClassroomTapAsksTheStatsOfTheTrainingItWasOpenedFrom() throws Exception {
        BaseApplication.instance.appInfo = app.parse.ResponseParser.parseAppInfo("{\"app_type_id\":1,\"config\":{},\"app_advertisement_tactics\":{}}");
        BaseApplication.instance.setMember(BookRulesTest.member(1, false));
        BaseApplication.instance.setOrgBean(new OrgBean(5, "", "", 0, 0, "", "", "", "", "", 1, 1, 1));
        Context ctx = new ContextThemeWrapper(BaseApplication.instance, R.style.AppTheme);
        // Opened from training 31's page, which is closed (the holder cleared) before the tap.
        ClassroomTypeHolder.getInstance().setTrainingBean(new Gson().fromJson("{\"training_id\":31}", UserGradeTrainingBean.class));
        CourseDetailUIModelMuke header = new CourseDetailUIModelMuke(ctx, 0);
        ClassroomTypeHolder.getInstance().clear();
        BookDetail detail = new BookDetail();
        detail.book = new Book();
        call(header, "setTitleBar", new Class<?>[]{BookDetail.class}, detail);
        ShadowLog.clear();
        header.findViewById(R.id.container_muke_detail_class).performClick();
        // The stats request is sent with the id it logs.
        String sent = ShadowLog.getLogsForTag("进入任务详情页面").get(0).msg;
        assertTrue(sent, sent.contains("trainingId==31 "));
        EventBus.getDefault().unregister(header);
    }

    /** A host that notes which of its openers a lesson menu click calls. */
    public static class Host extends HostActivity {
        final List<String> opened = new ArrayList<>();
        @Override protected void configureContentView() { }
        @Override protected void onOrderChanged(Channel channel, Series series, boolean flag) { }
        @Override public void openServiceLesson(LessonItem lesson, Book book, boolean fromViewer) { opened.add("service"); }
        @Override public void openExternalUrl(String url) { opened.add("url " + url); }
        @Override public void openLinkWithBook(Book book, String title, String url) { opened.add("book " + url); }
    }

    @Subscribe
    public void onShowVip(ShowVipEvent e) {
        vipShown++;
    }

    private int vipShown;

    @Test
    public void lessonMenuOpensByTheFirstMatchingLessonKindOrTheNodesLink() throws Exception {
        ClassHourMenuFragment menu = new ClassHourMenuFragment();
        Host host = new Host();
        Book book = new Book();
        book.id = 9;
        set(ClassHourMenuFragment.class, menu, "host", host);
        set(ClassHourMenuFragment.class, menu, "book", book);
        LessonItem lesson = new LessonItem(5, 9, 2, 1, "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", 0,
                0, 0, 0, "", "", 0, 0, 0, "", 1, "", 0, "", "", "", 0, "");
        MenuNode node = new MenuNode(9, 0, 5, "", 1, 0, 2, 0, 0, lesson, "", 1, 1, 0);
        // An open lesson (bought or within the trial).
        node.showItem = true;
        Class<?>[] types = {MenuNode.class, BaseQuickAdapter.class, int.class};
        EventBus.getDefault().register(this);
        try {
            // A service lesson opens as one whatever its type (here audio).
            lesson.webServiceId = 3;
            call(menu, "openLesson", types, node, null, 0);
            assertEquals(Arrays.asList("service"), host.opened);
            // An AR lesson asks for VIP before its type (here PPT) is looked at.
            lesson.webServiceId = 0;
            lesson.aroId = "ar1";
            lesson.type = 21;
            call(menu, "openLesson", types, node, null, 0);
            assertEquals(1, vipShown);
            // A node that is not a normal one opens its link: 1 plain, 2 with the book, others nothing.
            node.isNormalStyle = false;
            node.linkUrl = "http://x/l";
            String[] opens = {"url http://x/l", "book http://x/l", null};
            for (int linkType = 1; linkType <= 3; linkType++) {
                host.opened.clear();
                node.linkType = linkType;
                call(menu, "openLesson", types, node, null, 0);
                assertEquals(opens[linkType - 1] == null ? Arrays.asList() : Arrays.asList(opens[linkType - 1]), host.opened);
            }
            assertEquals(1, vipShown);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void menuRowLocksByTrialPageOrTheBooksTryMap() throws Exception {
        BaseApplication.instance.setMember(BookRulesTest.member(2, false));
        View row = LayoutInflater.from(new ContextThemeWrapper(BaseApplication.instance, R.style.AppTheme))
                .inflate(R.layout.holder_course_menu_lesson, null);
        LessonViewHolder holder = new LessonViewHolder(row, false, true, null, 0, 0, 0);
        LessonItem lesson = new LessonItem(5, 9, 1, 1, "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", "", 0,
                0, 0, 0, "", "", 0, 0, 0, "", 3, "", 0, "", "", "", 0, "");
        set(LessonViewHolder.class, holder, "lesson", lesson);
        set(LessonViewHolder.class, holder, "book", new Book());
        Field state = LessonViewHolder.class.getDeclaredField("state");
        state.setAccessible(true);
        Class<?>[] types = {Book.class, Course.class};
        Book book = new Book();
        book.trialPage = 3;
        // [chargeType, readingMode, try map, trial page, state]: an unbought paid book locks (5)
        // lessons past its trial page; a sign-in one (charge 2, guest) locks as 6; a bought one
        // never; with reading mode 1 the book's try map decides instead of the trial page.
        Object[][] cases = {{3, 0, null, 3, 2}, {3, 0, null, 2, 5}, {2, 0, null, 2, 6},
                {3, 1, "{\"5\":1}", 9, 5}, {3, 1, "{\"5\":0}", 0, 2}, {3, 1, "", 2, 5}};
        for (Object[] c : cases) {
            book.chargeType = (int) c[0];
            book.readingMode = (int) c[1];
            book.sectionPath = (String) c[2];
            book.trialPage = (int) c[3];
            call(holder, "updateStatus", types, book, null);
            assertEquals(Arrays.toString(c), c[4], state.get(holder));
        }
        book.chargeType = 3;
        book.trialPage = 0;
        book.setUnlocked(true);
        call(holder, "updateStatus", types, book, null);
        assertEquals(2, state.get(holder));
    }
}
