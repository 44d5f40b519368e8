/*
 * Checks the personal centre header for a member who has VIP and belongs to an organisation. The
 * account is made VIP on the server before the app starts. The organisation is then pushed in
 * through the home page WebView's JavaScript interface, called by reflection. Only after that does
 * the test open the personal tab and sign in, then compare the header's label, days-left text and
 * organisation line with the app's string resources and the value passed in.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.AccountApi;
import server.PortalServer;

/**
 * The personal centre's header for a VIP member of an organisation: student01 has bought the VIP
 * card (on the portal's web shop), signs in, and the header shows the VIP state from the member
 * data (renew label, days left); the home page tells the app the member's organisation through its
 * bridge (getIpInfo) and the header shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipHeaderTest {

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
    public void vipMemberOfOrganisation() throws Exception {
        AccountApi.buyVip("student01");
        webAppMianActivity home = startMainScreen();
        // The home page reports the organisation before the user first opens Me.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("PAGE_FLAG_ONE");
        WebView web = null;
        // If the tab's view tree holds more than one WebView, the last one found is used.
        for (View v : views(tab.getView())) if (v instanceof WebView) web = (WebView) v;
        Object bridge = shadowOf(web).getJavascriptInterface("CourseWebInterface");
        // The bridge's type is not referenced here, so getIpInfo is found and called by
        // reflection; setAccessible lets the call go through even if the declaring class is not
        // public.
        java.lang.reflect.Method getIpInfo = bridge.getClass().getMethod("getIpInfo", String.class);
        getIpInfo.setAccessible(true);
        getIpInfo.invoke(bridge, "Sunshine Middle School");

        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");
        assertTrue(BaseApplication.instance.getMember().isVip());
        View header = personal.getView();
        show("vip_header", header);
        assertEquals(home.getString(R.string.vip_label_renew), text(header, R.id.tv_personal_vip_label));
        // sts_13065 is formatted with 29, the days left that the header is expected to show for
        // the member made VIP above.
        assertEquals(home.getString(R.string.sts_13065, 29), text(header, R.id.tv_personal_user_logo_vip));
        assertEquals("\u673a\u6784:Sunshine Middle School", text(header, R.id.tv_lg_organization));
    }

    /**
     * Reads the displayed text of the view with the given id under root.
     */
    private static String text(View root, int id) {
        return OnScreen.read(root.findViewById(id));
    }
}
