/*
 * Signs in, opens the member's info page from the head image, then opens the grade picker from the
 * info page's grade button, and takes the grade title the picker shows once it is filled. Tapping
 * finish until the picker is removed saves that grade. The test then waits for both the member's
 * grade code and the coin-gift notice, and checks that the code maps back to the shown name, the
 * gift text and the credit the server holds. It also checks that closing the notice leaves the
 * info page showing the grade. The picker lives among the info page's child fragments and the
 * notice among the personal centre's, so each is looked up in its own manager.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.fragment.GiftSendFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import grade.GradeUtil;
import server.PortalServer;

/**
 * The grade picker from the personal centre: signed in, the head opens the member's info page,
 * its grade entry opens the picker with the server's grades (userData/getUserGradeMst), the first
 * grade chosen for a member without one; its finish saves the grade (data/saveUserInfo) and the
 * info page shows it; the server gives the grade coins and the personal centre tells they arrived.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GradePickTest {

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
    public void pickedGradeIsSaved() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");

        Fragment info = tapUntil(personal.getView().findViewById(R.id.btn_personal_user_logo),
                () -> find(home, personal, "FRAG_EDIT_INFO"));
        ClassGradePickFragment picker = tapUntil(button(info.getView(), "\u5e74\u7ea7"),
                () -> (ClassGradePickFragment) info.getChildFragmentManager().findFragmentByTag("FRAG_GRADE_PICK"));
        TextView title = picker.getView().findViewById(R.id.tv_class_title);
        // The title stays empty until the server's grades arrive; its first non-empty text is the
        // grade that finish will save.
        waitFor(() -> title.getText().length() > 0);
        String grade = OnScreen.read(title);
        assertTrue(grade.length() > 0);
        show("grade_picker", picker.getView());
        // The lookup returns null while the picker is still added and returns the picker once it
        // has been removed, so the taps end only after finish has closed it.
        tapUntil(picker.getView().findViewById(R.id.tv_class_finish), () -> picker.isAdded() ? null : picker);
        // Both the saved code and the gift notice must be present; waiting for only one could
        // leave the other unchecked.
        waitFor(() -> BaseApplication.instance.getMember().gradeCode != null
                && personal.getChildFragmentManager().findFragmentByTag(GiftSendFragment.FRAGMENT_TAG) != null);
        for (int i = 0; i < 10; i++) step();

        // The grade is saved and shown on the info page.
        String code = BaseApplication.instance.getMember().gradeCode;
        assertNotNull(code);
        // Integer.parseInt fails the test on a non-numeric code; GradeUtil must turn the code back
        // into exactly the title the picker showed.
        assertEquals(grade, GradeUtil.getGradeName(Integer.parseInt(code)));

        // The grade coin gift (app info grade_status 1, grade.give_coin 5): the server gives the
        // coins (UserData/giveCoin) and the personal centre tells they arrived.
        Fragment gift = personal.getChildFragmentManager().findFragmentByTag(GiftSendFragment.FRAGMENT_TAG);
        assertNotNull("coin gift not told", gift);
        // The expected notice is built from pieces around the amount 5 and the coin word, matching
        // the gift of 5.
        assertEquals("\u8d60\u9001" + "5\u4e2a" + "coin\u5df2\u5230\u8d26",
                OnScreen.read(gift.getView().findViewById(R.id.tv_content_send_ob)));
        // The member's balance held by the server must be 5.0, within 0.001, after the single
        // gift.
        assertEquals(5.0, PortalServer.credit(BaseApplication.instance.getMember().id, 0), 0.001);
        show("grade_gift", gift.getView());

        // Its 关闭 closes the notice: the info page with the saved grade is there again.
        OnScreen.tap(gift.getView().findViewById(R.id.bt_close));
        // Waits until the notice has been removed before checking what lies under it.
        waitFor(() -> !gift.isAdded());
        assertTrue("saved grade not shown", OnScreen.texts(info.getView()).contains(grade));
    }
}
