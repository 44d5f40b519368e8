/*
 * Checks how PersonalFragment shares the square menu buttons out among the wide button, the
 * three-column grid and the two-column grid. Each assertLayout call replaces the app info's menu
 * list and balance switch and then calls the private refreshButtons by reflection on the personal
 * fragment already shown. It then counts the children of the three containers. The calls run in
 * order on the same fragment, each rebuilding from its own menu.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

/**
 * The personal centre's menu built from the app info: the square buttons (menu group 2) are laid out
 * by how many of them will show (the balance button only while recharge is on): an even count in the
 * two-column grid (three columns for a multiple of 6), a multiple of 3 in the three-column grid, any
 * other odd count with the first in the wide button and the rest laid out by one less.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalRulesTest {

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
    public void squareButtonsLaidOutByVisibleCount() throws Exception {
        webAppMianActivity home = startMainScreen();
        AppInfoRespBean info = BaseApplication.instance.appInfo;
        // Set on the shared app info before the personal tab opens, so the fragment is built under
        // style 1.
        info.personalConfig = new JSONObject("{\"style\":\"1\"}");
        Fragment personal = personalTab(home);

        // {wide button, three-column grid, two-column grid} children for the square group's types.
        assertLayout(personal, 0, new int[]{3, 4, 6}, 0, 0, 2);
        assertLayout(personal, 1, new int[]{3, 4, 6}, 0, 3, 0);
        assertLayout(personal, 1, new int[]{4, 6, 7, 8, 10}, 1, 0, 4);
        assertLayout(personal, 1, new int[]{4, 6, 7, 8, 10, 11}, 0, 6, 0);
        assertLayout(personal, 1, new int[]{4}, 1, 0, 0);
    }

    private static void assertLayout(Fragment personal, int recharge, int[] types, int wide, int grid, int doubleGrid) throws Exception {
        List<AppInfoRespBean.MenuItem2> menu = new ArrayList<>();
        // Every item is in menu group 2, the square group, titled m plus its type, with the two
        // trailing strings empty.
        for (int type : types) menu.add(new AppInfoRespBean.MenuItem2(2, "m" + type, type, "", ""));
        BaseApplication.instance.appInfo.menuList = menu;
        BaseApplication.instance.appInfo.balanceSwitch = recharge;
        // refreshButtons is private, so it is looked up and opened by reflection; renaming it
        // makes getDeclaredMethod throw NoSuchMethodException.
        Method refresh = PersonalFragment.class.getDeclaredMethod("refreshButtons");
        refresh.setAccessible(true);
        refresh.invoke(personal);
        PersonalFragment page = (PersonalFragment) personal;
        // groupBtn, gridView and gridViewDouble are read straight off the fragment, and their
        // child counts are the button counts per container.
        assertEquals("wide", wide, page.groupBtn.getChildCount());
        assertEquals("grid", grid, page.gridView.getChildCount());
        assertEquals("double grid", doubleGrid, page.gridViewDouble.getChildCount());
    }
}
