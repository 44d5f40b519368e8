/*
 * Takes two members through the baby pages of a baby-theme app on one main screen. The first
 * member has no baby profile. They go from the personal centre's entry tagged -2 to the page
 * tagged FRAG_BABY_INIT, save a nickname, see it on the page tagged FRAG_BABY_INFO, then sign out
 * through the settings page. The second member finds their blood type and nickname from the
 * server, saves a new nickname and sees it when the page is opened again. That member then opens
 * the growth records and adds one through the record page's child page. openBabyInfo opens the
 * profile from the entry tagged -1 for both members.
 */
package com.bravano.vvportal.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.vip.PaySteps;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.PortalServer;

/**
 * The baby pages of a baby-theme app (app info app_mark 1): signed in, the member's baby from the
 * server; personal centre → 宝宝档案 (entry -1) → the baby's profile; a new nickname saved on the
 * server; 成长记录 → the records from the server → 添加记录 → a record saved and listed. A member
 * without a baby profile sets one up on the first-time baby page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BabyPagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
        // Set once for the class, before the main screen is started in the test.
        PortalServer.appModes(false, true);
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void babyProfileSavedAndGrowthRecordAdded() throws Exception {
        webAppMianActivity home = PaySteps.startMainScreen();
        // A member whose baby has no profile on the server: 更改状态 (entry -2) → the first-time
        // baby page → a nickname saved → 宝宝档案 (entry -1) shows the new profile; then signed out.
        Fragment first = PaySteps.signIn(home, "13900000001", "oldpass1");
        // Waits until the personal page holds a shown view tagged -2; the entries are found by
        // their tags, not by ids.
        PaySteps.waitFor(() -> {
            for (View v : PaySteps.views(first.getView())) if (Integer.valueOf(-2).equals(v.getTag()) && v.isShown()) return true;
            return false;
        });
        PaySteps.show("baby_personal_no_profile", first.getView());
        Fragment init = PaySteps.tapUntil(home, PaySteps.entry(first, -2), "FRAG_BABY_INIT");
        PaySteps.step();
        PaySteps.show("baby_init", init.getView());
        OnScreen.type(init.getView().findViewById(R.id.et_baby_init_nickname), "Xiaoyu");
        OnScreen.tap(init.getView().findViewById(R.id.btn_baby_init_save));
        // The init page removes itself after a successful save; the assert right after gives a
        // message if the wait ended without that.
        PaySteps.waitFor(() -> !init.isAdded());
        assertTrue("baby init page still open", !init.isAdded());
        Fragment firstInfo = openBabyInfo(PaySteps.personalTab(home));
        assertEquals("Xiaoyu", OnScreen.read((TextView) firstInfo.getView().findViewById(R.id.et_baby_nickname)));
        // Saving the unchanged profile closes the page, leaving the personal centre in front for
        // the settings button.
        OnScreen.tap(firstInfo.getView().findViewById(R.id.btn_baby_info_save));
        PaySteps.waitFor(() -> !firstInfo.isAdded());
        // The settings page is looked for in the activity's fragment manager first, then among the
        // personal page's child fragments, so either place passes.
        Fragment settings = PaySteps.tapUntil(first.getView().findViewById(R.id.btn_personal_setting_2),
                () -> home.getSupportFragmentManager().findFragmentByTag("FRAG_SETTING") != null
                        ? home.getSupportFragmentManager().findFragmentByTag("FRAG_SETTING")
                        : first.getChildFragmentManager().findFragmentByTag("FRAG_SETTING"));
        OnScreen.tap(PaySteps.button(settings.getView(), "\u9000\u51fa\u767b\u5f55"));
        // Member type 2 is taken as the end of sign-out; the twenty steps after it let the screens
        // settle before the next sign-in.
        PaySteps.waitFor(() -> BaseApplication.instance.getMember().type == 2);
        for (int i = 0; i < 20; i++) PaySteps.step();

        Fragment personal = PaySteps.signIn(home, "student01", "secret123");
        Fragment info = openBabyInfo(personal);
        PaySteps.show("baby_info", info.getView());
        // The blood type line and the nickname Doudou are the server's values for student01's baby
        // before any change.
        assertTrue(PaySteps.read(info.getView(), R.id.tv_baby_info).contains("血型: A"));
        EditText nickname = info.getView().findViewById(R.id.et_baby_nickname);
        assertEquals("Doudou", OnScreen.read(nickname));

        OnScreen.type(nickname, "Beibei");
        OnScreen.tap(info.getView().findViewById(R.id.btn_baby_info_save));
        PaySteps.waitFor(() -> !info.isAdded());
        assertTrue("baby page still open", !info.isAdded());
        // Back on the Me tab, the page opened again shows what the server saved.
        Fragment again = openBabyInfo(PaySteps.personalTab(home));
        assertEquals("Beibei", OnScreen.read((TextView) again.getView().findViewById(R.id.et_baby_nickname)));

        FragmentManager fm = home.getSupportFragmentManager();
        // The supplier returns the record page only once its view exists, so the lookups on
        // records.getView() below never meet null.
        Fragment records = PaySteps.tapUntil(again.getView().findViewById(R.id.btn_baby_growth_record),
                () -> fm.findFragmentByTag("FRAG_BABY_GR") != null && fm.findFragmentByTag("FRAG_BABY_GR").getView() != null ? fm.findFragmentByTag("FRAG_BABY_GR") : null);
        PaySteps.step();
        TextView list = records.getView().findViewById(R.id.tv_baby_gr_list);
        // Before anything is added, the list already shows a 9.5kg record from the server.
        assertTrue(OnScreen.read(list), OnScreen.read(list).contains("9.5kg"));
        Fragment add = PaySteps.tapUntil(records.getView().findViewById(R.id.btn_baby_gr_add),
                () -> records.getChildFragmentManager().getFragments().isEmpty() ? null : records.getChildFragmentManager().getFragments().get(0));
        PaySteps.step();
        PaySteps.show("baby_gr_add", add.getView());
        OnScreen.type(add.getView().findViewById(R.id.et_baby_gr_weight), "10.2");
        OnScreen.type(add.getView().findViewById(R.id.et_baby_gr_height), "78");
        OnScreen.type(add.getView().findViewById(R.id.et_baby_gr_head), "46");
        OnScreen.tap(add.getView().findViewById(R.id.btn_baby_gr_save));
        // The list view found before the add is reused: the record page stays open, and its text
        // must come to include the new 10.2kg.
        PaySteps.waitFor(() -> list.getText().toString().contains("10.2kg"));
        PaySteps.show("baby_gr", list);
        assertTrue(OnScreen.read(list), OnScreen.read(list).contains("10.2kg"));
        // A null view shows the add page was closed after saving.
        assertNull(add.getView());
    }

    /** The personal centre's 宝宝档案 entry (-1), shown once the member's baby came from the server. */
    private static Fragment openBabyInfo(Fragment personal) throws Exception {
        PaySteps.waitFor(() -> {
            for (View v : PaySteps.views(personal.getView())) if (Integer.valueOf(-1).equals(v.getTag()) && v.isShown()) return true;
            return false;
        });
        PaySteps.show("baby_personal", personal.getView());
        // The centre is built again when the baby arrives: the entry is looked up for each tap.
        Fragment f = null;
        // Up to 20 rounds of tap and 500 ms of main looper time, stopping once a page tagged
        // FRAG_BABY_INFO exists and has a view.
        for (int i = 0; i < 20 && (f == null || f.getView() == null); i++) {
            OnScreen.tap(PaySteps.entry(personal, -1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            f = personal.requireActivity().getSupportFragmentManager().findFragmentByTag("FRAG_BABY_INFO");
        }
        // Only a non-null page is asserted; after 20 rounds it may still lack a view, and callers
        // then fail on getView().
        assertNotNull("baby page not open", f);
        return f;
    }
}
