package com.bravano.vvportal.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * The VIP page from the personal centre of a signed-in member: the cards come from the server
 * stand-in, the agreement is ticked, and pay goes through the pay dialog. With too few coins the
 * server refuses and the member stays no VIP; after coins are credited in the server's store the
 * same pay goes through, the member becomes VIP and the card's gift book is activated.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void payForVipWithCoins() throws Exception {
        webAppMianActivity home = startMainScreen();
        signIn(home);
        assertFalse(BaseApplication.instance.getMember().isVip());

        PortalServer.credit(BaseApplication.instance.getMember().id, 5);
        pay(home);
        String refused = home.getString(R.string.s0079);
        for (int i = 0; i < 200 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) step();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(BaseApplication.instance.getMember().isVip());

        PortalServer.credit(BaseApplication.instance.getMember().id, 195);
        pay(home);
        for (int i = 0; i < 200 && !BaseApplication.instance.getMember().isVip(); i++) step();
        assertTrue("member is no VIP after paying", BaseApplication.instance.getMember().isVip());
        // After the pay the page activates the card's gift book (book 1) for the new member.
        int member = BaseApplication.instance.getMember().id;
        for (int i = 0; i < 200 && !PortalServer.owns(member, 1, 1); i++) step();
        assertTrue("gift book not activated", PortalServer.owns(member, 1, 1));
    }

    /** The VIP entry of the personal centre, the agreement tick, pay, the pay dialog's pay and its confirmation. */
    private static void pay(webAppMianActivity home) throws Exception {
        FragmentManager fm = home.getSupportFragmentManager();
        View personal = fm.findFragmentByTag("webViewFragment").getView();
        Fragment vip = null;
        for (int i = 0; i < 20 && (vip == null || vip.getView() == null); i++) {
            personal.findViewById(R.id.personal_vip_bg).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            vip = fm.findFragmentByTag(VipDetailFragment.TAG);
        }
        assertNotNull("VIP page not shown", vip);
        for (int i = 0; i < 200 && find(vip.getView(), VIPGoodsItem_88.class) == null; i++) step();
        assertNotNull("no VIP cards shown", find(vip.getView(), VIPGoodsItem_88.class));
        vip.getView().findViewById(R.id.cb_vip_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        vip.getView().findViewById(R.id.tv_vip_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment payDialog = fm.findFragmentByTag("FRAG_PAY");
        assertNotNull("pay dialog not shown", payDialog);
        payDialog.getView().findViewById(R.id.tv_vip_pay_real).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive).performClick();
        step();
    }

    /** As SignInTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    private static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }

    /** As SignInTest: the personal tab, its head opens the login screen, the seeded account signs in. */
    private static void signIn(webAppMianActivity home) throws Exception {
        home.findViewById(R.id.btn_five).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment").getView();
        LoginFragment login = null;
        for (int i = 0; i < 20 && login == null; i++) {
            personal.findViewById(R.id.btn_personal_user_logo).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            login = (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        }
        List<EditText> fields = new ArrayList<>();
        collect(login.getView(), EditText.class, fields);
        fields.get(0).setText("student01");
        fields.get(1).setText("secret123");
        List<Button> buttons = new ArrayList<>();
        collect(login.getView(), Button.class, buttons);
        for (Button b : buttons) {
            if ("\u767b\u5f55".contentEquals(b.getText())) {
                b.performClick();
                break;
            }
        }
        for (int i = 0; i < 200 && login.isAdded(); i++) step();
        assertFalse("login screen still open", login.isAdded());
        assertEquals("Li Lei", BaseApplication.instance.getMember().nickname);
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static <T> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
