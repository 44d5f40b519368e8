/*
 * Walks the account-cancellation flow end to end and checks both the page and the app's member
 * state afterwards. It signs in the seeded account, then opens settings, account safety and the
 * cancel page, tapping each button until its tagged fragment appears. It confirms the dialog,
 * waits for the page's result state to leave 0, and checks the success text and that the member
 * type is now 2. Finally it uses the page's return button and reopens settings as a new fragment,
 * to show the personal centre still works for the guest.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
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
 * Account cancellation from the personal centre: signed in as the seeded 13900000001, settings,
 * account and security, cancel account, next, the dialog's confirm; the server deletes the account
 * (data/cancelUser), the page shows its success and the device is a guest again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCancelTest {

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
    public void cancelAccountSignsOut() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "13900000001", "oldpass1");
        assertEquals("Han Meimei", BaseApplication.instance.getMember().nickname);

        Fragment settings = tapUntil(personal.getView().findViewById(R.id.btn_personal_setting_2),
                () -> find(home, personal, "FRAG_SETTING"));
        Fragment safe = tapUntil(button(settings.getView(), "\u8d26\u53f7\u4e0e\u5b89\u5168"),
                () -> find(home, personal, "FRAG_ACCOUNT_SAFE"));
        UserCancelFragment cancel = tapUntil(safe.getView().findViewById(R.id.btn_account_safe_user_cancel),
                () -> (UserCancelFragment) find(home, personal, "FRAG_USER_CANCEL"));
        // The notice is the page the app info names (user_cancel_url).
        WebView notice = (WebView) ((ViewGroup) cancel.getView().findViewById(R.id.container_user_cancel_web)).getChildAt(0);
        // getLastLoadedUrl is the last URL the WebView was asked to load, so this checks the
        // address the app built from the app info, including the local server's port.
        assertEquals("http://127.0.0.1:" + PortalServer.port() + "/h5/menu/cancel", shadowOf(notice).getLastLoadedUrl());
        // The confirm dialog is a child fragment of the cancel page, so it is looked up in the
        // page's child manager and not in the activity's.
        DialogFragment confirm = tapUntil(cancel.getView().findViewById(R.id.btn_user_cancel_next),
                () -> (DialogFragment) cancel.getChildFragmentManager().findFragmentByTag("ALERT_USER_CANCEL"));
        assertNotNull(confirm.getDialog());
        // android.R.id.button1 is the positive button of an AlertDialog's standard layout.
        OnScreen.tap(confirm.getDialog().getWindow().getDecorView().findViewById(android.R.id.button1));
        // The result state stays 0 until the server's reply is handled; the steps that follow let
        // the page render the result.
        waitFor(() -> cancel.getResultState() != 0);
        for (int i = 0; i < 20; i++) step();

        assertEquals(1, cancel.getResultState());
        assertEquals(home.getString(R.string.user_cancel_success),
                OnScreen.read(cancel.getView().findViewById(R.id.tv_user_cancel_result)));
        // Type 2 is the member type the VIP tests treat as not signed in (isTypeTwo), so this
        // shows the app returned to a guest.
        assertEquals(2, BaseApplication.instance.getMember().type);
        show("user_cancel_result", cancel.getView());

        // The page's own return button: the personal centre shows the guest, its pages closed,
        // and its settings open again.
        OnScreen.tap(((ViewGroup) cancel.getView().findViewById(R.id.pft_user_cancel)).getChildAt(0));
        for (int i = 0; i < 20; i++) step();
        // isAdded being false shows that the return tap removed the cancel page from its manager.
        assertFalse(cancel.isAdded());
        assertEquals(home.getString(R.string.sts_12006), headerName(personal));
        Fragment again = tapUntil(personal.getView().findViewById(R.id.btn_personal_setting_2), () -> {
            Fragment f = find(home, personal, "FRAG_SETTING");
            // The closed settings fragment may still be found by its tag, so only an added
            // fragment other than the first one counts as reopened.
            return f != null && f.isAdded() && f != settings ? f : null;
        });
        OnScreen.check(again.getView());
    }
}
