/*
 * Runs a coin recharge through the PaySteps helpers up to the Alipay step and checks that a failed
 * payment leaves the balance alone. The member is credited 12 coins on the server after sign-in,
 * so the recharge page's list reply must show 12.00. The test picks the first package, taps pay
 * and then the real-pay button, and steps the looper until the failure toast appears. It ends by
 * checking that the app still marks a payment in progress and that the member's balance has not
 * changed.
 */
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
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.vip.PaySteps;
import androidx.fragment.app.Fragment;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        webAppMianActivity home = PaySteps.startMainScreen();
        Fragment personal = PaySteps.signIn(home, "student01", "secret123");
        // The credit is made on the server after sign-in, so the app can see it only through a
        // later reply, here the recharge page's package list.
        PortalServer.credit(BaseApplication.instance.getMember().id, 12);

        Fragment recharge = PaySteps.tapUntil(home, PaySteps.entry(personal, 3), "FRAG_RECHARGE_v2");
        RecyclerView coins = recharge.getView().findViewById(R.id.group_recharge_price);
        // Waiting for a first child means the package list has been fetched and laid out before
        // its item count is read.
        PaySteps.waitFor(() -> coins.getChildCount() > 0);
        assertEquals(3, coins.getAdapter().getItemCount());
        // The list reply carries the balance (12 coins credited on the server).
        TextView wallet = recharge.getView().findViewById(R.id.tv_recharge_wallet);
        // contentEquals compares with the TextView's CharSequence directly; the wait ends once the
        // balance shows with two decimals.
        PaySteps.waitFor(() -> "12.00".contentEquals(wallet.getText()));
        PaySteps.show("recharge", recharge.getView());
        assertEquals("12.00", OnScreen.read(wallet));

        OnScreen.tap(coins.getChildAt(0));
        // step runs the queued main-thread work, so the selection and the pay sheet are in place
        // before the next tap.
        PaySteps.step();
        OnScreen.tap(recharge.getView().findViewById(R.id.tv_rechrge_pay));
        PaySteps.step();
        OnScreen.tap(recharge.getView().findViewById(R.id.tv_vip_pay_real));

        String failed = home.getString(R.string.s0076);
        // Up to 400 steps for a toast with the s0076 text; if it never comes, the assertion below
        // fails showing the last toast.
        for (int i = 0; i < 400 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) PaySteps.step();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The server's recharge order went to the Alipay SDK (PayHelper.runAliPay), which answered unpaid.
        assertTrue(BaseApplication.instance.payInProgress);
        // A delta of 0.001 absorbs double rounding; 12.0 is the credit made before the recharge.
        assertEquals(12.0, BaseApplication.instance.getMember().yue, 0.001);
        PaySteps.show("recharge_unpaid", recharge.getView());
    }
}
