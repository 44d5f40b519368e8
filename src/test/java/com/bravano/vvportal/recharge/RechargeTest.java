package com.bravano.vvportal.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * Coin recharge from the personal centre (its recharge entry, menu type 3): the coin packages come
 * from the server stand-in with the member's balance; a package is picked and paid with Alipay.
 * The server makes the recharge order, the app hands it to the Alipay SDK, which answers unpaid
 * on this device: the pay fails and the balance stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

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
    public void rechargeWithAlipayStaysUnpaid() throws Exception {
        webAppMianActivity home = startMainScreen();
        signIn(home);
        PortalServer.credit(BaseApplication.instance.getMember().id, 12);

        View personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment").getView();
        View entry = null;
        for (View v : views(personal)) {
            if (Integer.valueOf(3).equals(v.getTag())) entry = v;
        }
        assertNotNull("no recharge entry", entry);
        RechargeFragmentV2 recharge = null;
        for (int i = 0; i < 20 && recharge == null; i++) {
            entry.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            recharge = (RechargeFragmentV2) home.getSupportFragmentManager().findFragmentByTag("FRAG_RECHARGE_v2");
        }
        assertNotNull("recharge page not shown", recharge);

        RecyclerView coins = recharge.getView().findViewById(R.id.group_recharge_price);
        for (int i = 0; i < 200 && coins.getChildCount() == 0; i++) step();
        assertEquals(3, coins.getAdapter().getItemCount());
        // The list reply carries the balance (12 coins credited on the server).
        TextView wallet = recharge.getView().findViewById(R.id.tv_recharge_wallet);
        for (int i = 0; i < 100 && !"12.00".contentEquals(wallet.getText()); i++) step();
        assertEquals("12.00", wallet.getText().toString());

        coins.getChildAt(0).performClick();
        step();
        recharge.getView().findViewById(R.id.tv_rechrge_pay).performClick();
        step();
        assertTrue(recharge.getView().findViewById(R.id.include_pay_fragment).isShown());
        recharge.getView().findViewById(R.id.tv_vip_pay_real).performClick();

        String failed = home.getString(R.string.s0076);
        for (int i = 0; i < 300 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) step();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The server's recharge order went to the Alipay SDK (PayHelper.runAliPay), which answered unpaid.
        assertTrue(BaseApplication.instance.payInProgress);
        assertEquals(12.0, BaseApplication.instance.getMember().yue, 0.001);
        assertEquals("12.00", wallet.getText().toString());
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
        List<View> all = views(login.getView());
        List<EditText> fields = new ArrayList<>();
        for (View v : all) if (v instanceof EditText) fields.add((EditText) v);
        fields.get(0).setText("student01");
        fields.get(1).setText("secret123");
        for (View v : all) {
            if (v instanceof Button && "\u767b\u5f55".contentEquals(((Button) v).getText())) {
                v.performClick();
                break;
            }
        }
        for (int i = 0; i < 200 && login.isAdded(); i++) step();
        assertFalse("login screen still open", login.isAdded());
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static List<View> views(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
