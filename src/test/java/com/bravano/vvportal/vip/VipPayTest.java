/*
 * Checks VIP payment with coins end to end against the local server. A signed-in member with 5
 * credited coins is refused, shown by the toast for the refusal string, and stays no VIP. After
 * another 195 coins the same pay flow makes the member VIP, the server records book 1 as owned,
 * and the open VIP page reloads to show renewal. pay walks the VIP page, its pay dialog and the
 * confirmation dialog, reusing an already open page on the second round.
 */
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Sends Robolectric's logging to stdout, which shows the app's log output around the pay
        // calls.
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
        webAppMianActivity home = PaySteps.startMainScreen();
        PaySteps.signIn(home, "student01", "secret123");
        // The nickname is the one the server holds for this account, confirming the member loaded
        // from it.
        assertEquals("Li Lei", BaseApplication.instance.getMember().nickname);
        // The member must start as no VIP, so becoming VIP later is the result of the payment.
        assertFalse(BaseApplication.instance.getMember().isVip());

        // The first credit is too small for the card, so the server must refuse the payment.
        PortalServer.credit(BaseApplication.instance.getMember().id, 5);
        pay(home);
        // The refusal is detected by the latest toast matching this string.
        String refused = home.getString(R.string.s0079);
        // Waits up to 400 steps for that toast to become the latest one.
        for (int i = 0; i < 400 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) PaySteps.step();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // A refused payment must leave the member's VIP state unchanged.
        assertFalse(BaseApplication.instance.getMember().isVip());

        // The second credit allows the same pay flow to succeed.
        PortalServer.credit(BaseApplication.instance.getMember().id, 195);
        pay(home);
        // Waits for the member object held by the app to become VIP.
        for (int i = 0; i < 400 && !BaseApplication.instance.getMember().isVip(); i++) PaySteps.step();
        assertTrue("member is no VIP after paying", BaseApplication.instance.getMember().isVip());
        // After the pay the page activates the card's gift book (book 1) for the new member.
        int member = BaseApplication.instance.getMember().id;
        // The server is polled for book 1 in the member's holdings, since the page activates the
        // gift book after the pay.
        for (int i = 0; i < 400 && !PortalServer.owns(member, 1, 1); i++) PaySteps.step();
        assertTrue("gift book not activated", PortalServer.owns(member, 1, 1));
        // The open VIP page is loaded again: it shows the member as VIP, with renewal.
        FragmentManager fm = home.getSupportFragmentManager();
        // The escaped text is the pay button's label once the member is VIP.
        String renew = "\u7acb\u5373\u7eed\u8d39";
        // Waits until the VIP fragment has a view and its pay button shows the renewal label,
        // which happens once the page reloads.
        PaySteps.waitFor(() -> fm.findFragmentByTag(VipDetailFragment.TAG) != null
                && fm.findFragmentByTag(VipDetailFragment.TAG).getView() != null
                && renew.contentEquals(((TextView) fm.findFragmentByTag(VipDetailFragment.TAG).getView().findViewById(R.id.tv_vip_pay)).getText()));
        // The page is read after the wait, since the reload can leave a new view in the fragment.
        View page = fm.findFragmentByTag(VipDetailFragment.TAG).getView();
        PaySteps.show("vip_paid", page);
        assertEquals(renew, PaySteps.read(page, R.id.tv_vip_pay));
        // The status line starts with the in-date prefix string, followed by its own text.
        assertTrue(PaySteps.read(page, R.id.tv_personal_user_vip_status).startsWith(home.getString(R.string.pay_vip_indate)));
    }

    /** The VIP entry of the personal centre, the agreement tick, pay, the pay dialog's pay and its confirmation. */
    public static void pay(webAppMianActivity home) throws Exception {
        // The VIP page stays added after the first round, so the second call reuses it instead of
        // tapping the entry again.
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment vip = fm.findFragmentByTag(VipDetailFragment.TAG);
        // Only on the first call is the personal centre's VIP background tapped until the VIP
        // fragment has a view.
        if (vip == null) vip = PaySteps.tapUntil(home, fm.findFragmentByTag("webViewFragment").getView().findViewById(R.id.personal_vip_bg), VipDetailFragment.TAG);
        // The effectively final copy lets the lambda below use the page.
        Fragment page = vip;
        // Waits for a VIPGoodsItem_88 card to show; the cards come from the server.
        PaySteps.waitFor(() -> PaySteps.find(page.getView(), VIPGoodsItem_88.class) != null);
        assertNotNull("no VIP cards shown", PaySteps.find(vip.getView(), VIPGoodsItem_88.class));
        PaySteps.show("vip_page", vip.getView());
        // The agreement must be ticked before pay, and the looper is idled so the tick applies.
        OnScreen.tap(vip.getView().findViewById(R.id.cb_vip_agree));
        shadowOf(Looper.getMainLooper()).idle();
        // Pay opens the pay dialog fragment tagged FRAG_PAY.
        OnScreen.tap(vip.getView().findViewById(R.id.tv_vip_pay));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment payDialog = fm.findFragmentByTag("FRAG_PAY");
        assertNotNull("pay dialog not shown", payDialog);
        // The dialog's pay button brings up a confirmation dialog.
        OnScreen.tap(payDialog.getView().findViewById(R.id.tv_vip_pay_real));
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is taken as the latest dialog Robolectric has seen, so nothing else may
        // open a dialog in between.
        Dialog confirm = ShadowDialog.getLatestDialog();
        OnScreen.tap(confirm.findViewById(R.id.positive));
        // One step sends the confirmation; callers wait for the outcome themselves.
        PaySteps.step();
    }
}
