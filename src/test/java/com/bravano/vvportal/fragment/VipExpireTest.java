/*
 * Signs in a member whose VIP is about to end, then watches the application for the main-screen
 * intent that the sign-in starts and builds that screen to find the expiry dialog. The dialog's
 * no-more-tips box and its renew button come next. A second main screen built from the same intent
 * then shows that the choice was kept. Finally the member gets coins and VipPayTest.pay renews
 * from the VIP page, and the member's vipEnd is compared with its earlier value.
 */
package com.bravano.vvportal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.vip.PaySteps;
import com.bravano.vvportal.vip.VipPayTest;
import com.bravano.vvportal.vip.VipDetailFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.PortalServer;

/**
 * VIP expiry: a member whose VIP ends in two days signs in; the main screen the sign-in opens
 * anew tells the days left, and its button opens the VIP page; a month renewed there with coins
 * ends a month after the old end.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class VipExpireTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void expiringVipIsToldAndRenewed() throws Exception {
        webAppMianActivity home = PaySteps.startMainScreen();
        PaySteps.signIn(home, "vip01", "secret123");
        Intent main = null;
        // The intent is read from the application's shadow. Each call consumes one started intent,
        // and intents for other screens are skipped until one names webAppMianActivity.
        for (int i = 0; i < 400 && main == null; i++) {
            PaySteps.step();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && webAppMianActivity.class.getName().equals(next.getComponent().getClassName())) main = next;
        }
        assertNotNull("main screen not opened anew", main);
        webAppMianActivity signedIn = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The tag is spelled exactly as the app registers the dialog.
        VipExpireDialogFragment dialog = (VipExpireDialogFragment) signedIn.getSupportFragmentManager().findFragmentByTag("VipExpireDialiogFragment");
        assertNotNull("VIP expiry not told", dialog);
        PaySteps.show("vip_expire", dialog.getView());
        // The expected line is the app's tips_vip_expire string formatted with 2, the number of
        // days left.
        assertEquals(signedIn.getString(R.string.tips_vip_expire, 2), PaySteps.read(dialog.getView(), R.id.tv_vip_dis));
        // 不再提示 ticked, then 立即续费: the VIP page opens and the main screen opened again tells no more.
        OnScreen.tap(dialog.getView().findViewById(R.id.tv_close_tips));
        OnScreen.tap(dialog.getView().findViewById(R.id.tv_give));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("VIP page not opened", signedIn.getSupportFragmentManager().findFragmentByTag(VipDetailFragment.TAG));
        // A second main screen is built from the same intent. Its lack of a dialog shows that the
        // ticked box was kept past the first screen.
        webAppMianActivity again = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("expiry told again", again.getSupportFragmentManager().findFragmentByTag("VipExpireDialiogFragment"));

        // Renewed on the VIP page with 18 coins for a month: the VIP now ends a month after its old end.
        long oldEnd = BaseApplication.instance.getMember().vipEnd;
        PortalServer.credit(BaseApplication.instance.getMember().id, 18);
        VipPayTest.pay(signedIn);
        // The wait ends when the app's member record shows a later vipEnd, which happens after the
        // payment reply has been handled.
        PaySteps.waitFor(() -> BaseApplication.instance.getMember().vipEnd > oldEnd);
        // vipEnd counts seconds, so one 30-day month adds 30 × 86400 = 2,592,000 to the old end.
        assertEquals(oldEnd + 30 * 86400L, BaseApplication.instance.getMember().vipEnd);
    }
}
