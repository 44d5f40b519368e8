/*
 * Unit checks of the sign-in rules without a UI. A helper builds an encoded reply body from JSON
 * and fixed headers and feeds it to ResponseParser.parseLogin. The cases cover the reply's
 * status-to-code mapping, the local broadcasts dispatchStatus sends, the login state and member
 * fields a login stores, the VIP time window, the phone and mail checks, and how loginMode maps to
 * LoginWorker's type tests. Several cases set statics on BaseApplication.instance, and later cases
 * within a run see the member an earlier login stored.
 */
package com.bravano.vvportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import app.api.ApiResult;
import app.bookmanager.DataManager;
import app.bookmeta.Member;
import app.model2.AppDatabase;
import app.parse.ParamBuilder;
import app.parse.ResponseParser;
import app.util.StringUtils;
import app.worker.LoginWorker;

/** The rules sign-in rests on: the login reply's status paths, the status dispatch, the member parsed and its VIP window. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {
    /**
     * Fixed header values used both to derive the body key and as the headers parseLogin receives,
     * so the two always match.
     */
    private static final Map<String, String> HEADERS = new HashMap<>();

    static {
        HEADERS.put("X-NO", "7");
        HEADERS.put("X-TS", "1700000000");
        HEADERS.put("X-APPID", "1");
        HEADERS.put("X-UID", "guest");
    }

    /** A reply body as the server sends it: Base64(deflate(json)) encrypted under the headers' key. */
    private static ApiResult login(String json) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Closing the DeflaterOutputStream finishes the deflate stream; without
        // try-with-resources, bos would lack the final compressed block.
        try (DeflaterOutputStream out = new DeflaterOutputStream(bos)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The key is built from the same four header values that parseLogin is given.
        String key = ParamBuilder.buildSignedToken(HEADERS.get("X-NO"), HEADERS.get("X-TS"), HEADERS.get("X-APPID"), HEADERS.get("X-UID"));
        String body = DemoTool.socialECaitlyn(key, Base64.getEncoder().encodeToString(bos.toByteArray()));
        return ResponseParser.parseLogin(AppDatabase.getInstance().getSession(), body, HEADERS);
    }

    @Test
    public void loginReplyStatusPaths() throws Exception {
        // Reset first, since other cases leave loginState changed on the shared application.
        BaseApplication.instance.loginState = 0;
        // Status 1 with no user object maps to 1110, whereas the cases below that carry a user
        // object return 1.
        assertEquals(1110, login("{\"status\":1}").code);
        assertEquals(1216, login("{\"status\":1216}").code);
        // Statuses 1216 and 1150 come back unchanged as the result code.
        assertEquals(1150, login("{\"status\":1150}").code);
        // A failure takes the first non-msg code of errorMessage; only 1108 and 1112 keep the message.
        ApiResult wrongPwd = login("{\"status\":0,\"errorMessage\":{\"msg\":\"wrong password\",\"code\":1108}}");
        assertEquals(1108, wrongPwd.code);
        assertEquals("wrong password", wrongPwd.message);
        ApiResult other = login("{\"status\":0,\"errorMessage\":{\"msg\":\"x\",\"code\":1104}}");
        assertEquals(1104, other.code);
        assertNull(other.message);
        // A non-zero status other than 1 wins over errorMessage's code: 1160 is returned, not
        // 1104.
        assertEquals(1160, login("{\"status\":1160,\"errorMessage\":{\"code\":1104}}").code);
        // Status 0 with no errorMessage has no code to take, so the result is -1.
        assertEquals(-1, login("{\"status\":0}").code);
        // The body of an HTML error page is refused before decoding.
        try {
            // Only an IOException is caught; if parsing succeeds, the AssertionError thrown next
            // propagates and fails the test.
            ResponseParser.parseLogin(null, "<div>busy</div>", HEADERS);
            throw new AssertionError("HTML body parsed");
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void statusDispatchKicksOnInvalidTokenAndFlagsInvalidBook() throws Exception {
        // Records broadcast actions in arrival order, so the later check also proves which
        // broadcast came first.
        List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("been_kick");
        filter.addAction("book_invalid");
        LocalBroadcastManager.getInstance(BaseApplication.instance).registerReceiver(receiver, filter);

        // The first call has its third argument false, the second its fourth false, and the third
        // has no status; with no member signed in, none of them broadcasts.
        assertEquals(1215, ResponseParser.dispatchStatus(null, new JSONObject("{\"status\":1215}"), false, true));
        assertEquals(4012, ResponseParser.dispatchStatus(null, new JSONObject("{\"status\":4012}"), true, false));
        assertEquals(0, ResponseParser.dispatchStatus(null, new JSONObject("{}"), true, true));
        // LocalBroadcastManager delivers through the main looper, so the queue must be idled
        // before the actions are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(actions.isEmpty());

        // A member is signed in (stored); the server then answers 1215 for its token.
        login("{\"status\":1,\"user\":{\"user_id\":12,\"user_type\":1}}");
        // Status 4012 is passed with both flags true after a member is stored; this call is where
        // book_invalid is recorded.
        assertEquals(4012, ResponseParser.dispatchStatus(null, new JSONObject("{\"status\":4012}"), true, true));
        // This time a database session is passed with 1215, and the expected been_kick follows
        // book_invalid in the recorded order.
        assertEquals(1215, ResponseParser.dispatchStatus(AppDatabase.getInstance().getSession(), new JSONObject("{\"status\":1215}"), true, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("book_invalid", "been_kick"), actions);
        // The kicked device is back to a guest member, and no member is stored as signed in.
        assertEquals(2, BaseApplication.instance.getMember().type);
        assertNull(DataManager.getInstance().getMember(AppDatabase.getInstance().getSession()));
    }

    @Test
    public void signedInMemberFields() throws Exception {
        // forceLogin 2 keeps the member in memory only (a forced password change follows).
        BaseApplication.instance.tempMember = null;
        // A status-1 reply that carries a user object returns code 1.
        assertEquals(1, login("{\"status\":1,\"user\":{\"user_id\":9,\"user_type\":1,\"forceLogin\":2,"
                + "\"user_mail\":\"a@b.cn\",\"user_pn\":\"13800000000\",\"user_grade\":\"null\"}}").code);
        Member m = BaseApplication.instance.tempMember;
        // forceLogin 2 sets loginState 2 and fills tempMember.
        assertEquals(2, BaseApplication.instance.loginState);
        // Without an account name the mail is the account; a grade of "null" is none.
        assertEquals("a@b.cn", m.account);
        // The text "null" for user_grade gives a null grade code, not the four-letter string.
        assertNull(m.gradeCode);

        BaseApplication.instance.tempMember = null;
        // forceLogin 1 sets loginState 1 and leaves tempMember null.
        login("{\"status\":1,\"user\":{\"user_id\":10,\"forceLogin\":1,\"user_pn\":\"13800000000\",\"user_grade\":\"3\"}}");
        assertEquals(1, BaseApplication.instance.loginState);
        assertNull(BaseApplication.instance.tempMember);
        // forceLogin 7, which is neither 1 nor 2, leaves loginState at 0.
        login("{\"status\":1,\"user\":{\"user_id\":11,\"user_account\":\"acc\",\"forceLogin\":7,\"user_pn\":\"13800000000\"}}");
        assertEquals(0, BaseApplication.instance.loginState);
    }

    @Test
    public void vipWindow() {
        // Seconds, matching the start and end values the member is built with.
        long now = System.currentTimeMillis() / 1000;
        // With now as 1000, vipType 1 and the window 990 to 4600 is VIP; vipType 0, a start of 0,
        // a window that ended at now minus 3600, or one starting at now plus 3600 are not.
        assertTrue(member(1, now - 10, now + 3600).isVip());
        assertFalse(member(0, now - 10, now + 3600).isVip());
        assertFalse(member(1, 0, now + 3600).isVip());
        assertFalse(member(1, now - 7200, now - 3600).isVip());
        assertFalse(member(1, now + 3600, now + 7200).isVip());
    }

    @Test
    public void accountKindForCodeRegisterAndReset() {
        // Phone: 11 digits starting with 1; mail: a 2 to 4 letter top-level domain.
        assertTrue(StringUtils.isValidPhone("13800138000"));
        assertFalse(StringUtils.isValidPhone("23800138000"));
        assertTrue(StringUtils.isValidEmail("li.lei@school.cn"));
        assertFalse(StringUtils.isValidEmail("li@school.c"));
    }

    @Test
    public void loginModeSplitsIntoOneTwoThreeAndOther() {
        int was = BaseApplication.instance.appConfig.loginMode;
        // Each row is {loginMode, isTypeOne, isTypeTwo, isTypeThree, isTypeOther}; modes 0 and 5
        // both fall to "other".
        int[][] modes = {{1, 1, 0, 0, 0}, {2, 0, 1, 0, 0}, {3, 0, 0, 1, 0}, {0, 0, 0, 0, 1}, {5, 0, 0, 0, 1}};
        for (int[] m : modes) {
            BaseApplication.instance.appConfig.loginMode = m[0];
            assertEquals(m[1] == 1, LoginWorker.isTypeOne());
            assertEquals(m[2] == 1, LoginWorker.isTypeTwo());
            assertEquals(m[3] == 1, LoginWorker.isTypeThree());
            assertEquals(m[4] == 1, LoginWorker.isTypeOther());
        }
        // Restores the shared config's mode for the cases that run after this one.
        BaseApplication.instance.appConfig.loginMode = was;
    }

    private static Member member(int vipType, long start, long end) {
        // Positional constructor: vipType, start and end are the 18th, 19th and 20th arguments;
        // the other values are fixed fillers the VIP check does not vary.
        return new Member(1, 1, 1, 0, 0, "", "", "", "", "", "", "", 1, 1, 0, 0, "", vipType, start, end, "", 0, "", "", "");
    }
}
