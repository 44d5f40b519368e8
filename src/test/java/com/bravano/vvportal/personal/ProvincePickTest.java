/*
 * Signs in, opens the member's info page from the personal centre's head and the area picker from
 * that page's button. It checks the picker's title shows the Shanghai prefix and the first entry
 * of R.array.area_shanghai. Tapping finish must then save that district to the member through the
 * server and show it on the info page.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

import server.PortalServer;

/**
 * The province picker from the personal centre: signed in, the head opens the member's info
 * page, its area entry opens the picker (Shanghai and its first district chosen for a member
 * without an area); its finish saves the area on the server (data/saveUserInfo) and the info page
 * shows the saved district.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProvincePickTest {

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
    public void pickedAreaIsSaved() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");

        Fragment info = tapUntil(personal.getView().findViewById(R.id.btn_personal_user_logo),
                () -> find(home, personal, "FRAG_EDIT_INFO"));
        ProvincesPickFragment picker = tapUntil(button(info.getView(), "\u6240\u5728\u5730\u533a"),
                () -> (ProvincesPickFragment) info.getChildFragmentManager().findFragmentByTag("FRAG_PROVINCE_PICK"));
        // Read from the app's resources, so the check follows whatever the array's first entry is.
        String district = home.getResources().getStringArray(R.array.area_shanghai)[0];
        TextView title = picker.getView().findViewById(R.id.tv_class_title);
        assertEquals("\u4e0a\u6d77-" + district, OnScreen.read(title));
        // The supplier returns the picker only once it is no longer added, so tapUntil stops when
        // a tap has closed it.
        tapUntil(picker.getView().findViewById(R.id.tv_class_finish), () -> picker.isAdded() ? null : picker);
        // The member's district changes only after the save's round trip; the ten steps after let
        // the info page redraw.
        waitFor(() -> district.equals(BaseApplication.instance.getMember().district));
        for (int i = 0; i < 10; i++) step();

        assertEquals(district, BaseApplication.instance.getMember().district);
        assertTrue("saved district not shown", OnScreen.texts(info.getView()).contains(district));
    }
}
