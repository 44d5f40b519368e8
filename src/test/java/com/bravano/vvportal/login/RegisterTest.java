package com.bravano.vvportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.worker.LoginWorker;
import server.PortalServer;
import com.bravano.vvportal.fragment.SeriesDetailTest;

/**
 * Register and forgot password from the login screen (the personal tab's head, as SignInTest).
 * No SMS can be sent: the code the server stand-in sent to the account is read from its store.
 * One case for both: the app's statics (EventBus's main-thread poster among them) outlive a case
 * while Robolectric drops the main looper's queue between cases, so the register signs in, the
 * app signs out (as when the server drops the member), then the password of another account is reset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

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
    public void registerThenResetPassword() throws Exception {
        webAppMianActivity home = startMainScreen();
        LoginFragment login = openLogin(home);
        View form = openChild(login, R.id.btn_login_register, "FRAG_REGISTER");
        // The register screen's 用户协议 opens the agreement page over it.
        OnScreen.tap(form.findViewById(R.id.tv_register_user_agreement));
        step();
        Fragment agreement = login.getChildFragmentManager().findFragmentByTag("FRAG_AGREEMENT");
        assertNotNull("agreement not shown", agreement);
        // It shows the user agreement page the app info names.
        WebView page = agreement.getView().findViewById(R.id.wv_order_list);
        assertEquals("http://127.0.0.1:" + PortalServer.port() + "/h5/menu/agreement", shadowOf(page).getLastLoadedUrl());
        OnScreen.tap(button(agreement.getView(), "\u8fd4\u56de"));
        step();
        assertNull(login.getChildFragmentManager().findFragmentByTag("FRAG_AGREEMENT"));
        String code = requestCode(form, "13800138000");
        type(form, R.id.et_register_code, code);
        type(form, R.id.et_register_pwd, "first123");
        // The server stand-in takes the register only with the account's type.
        OnScreen.tap(form.findViewById(R.id.btn_register_register));
        for (int i = 0; i < 400 && login.isAdded(); i++) step();
        assertFalse("login screen still open", login.isAdded());
        assertEquals(1, BaseApplication.instance.getMember().type);
        assertEquals("13800138000", BaseApplication.instance.getMember().nickname);

        // Signed out (the guest again), the login screen (as HostActivity.showLogin opens it) and
        // its forgot-password reset another account.
        LoginWorker.logout();
        LoginFragment.showLogin(home.getSupportFragmentManager(), false);
        step();
        login = (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        form = openChild(login, R.id.btn_login_forget, "FRAG_FORGET_PWD");
        code = requestCode(form, "13900000001");
        type(form, R.id.et_register_code, code);
        type(form, R.id.et_register_pwd, "newpass2");
        type(form, R.id.et_forger_pwd_new, "newpass2");
        OnScreen.tap(form.findViewById(R.id.btn_register_register));
        Fragment forget = login.getChildFragmentManager().findFragmentByTag("FRAG_FORGET_PWD");
        for (int i = 0; i < 400 && forget.isAdded(); i++) step();
        assertFalse("reset screen still open", forget.isAdded());

        OnScreen.type(login.getView().findViewById(R.id.et_login_account), "13900000001");
        OnScreen.type(login.getView().findViewById(R.id.et_login_password), "newpass2");
        OnScreen.tap(login.getView().findViewById(R.id.btn_login_login));
        for (int i = 0; i < 400 && login.isAdded(); i++) step();
        assertFalse("login screen still open", login.isAdded());
        assertEquals("Han Meimei", BaseApplication.instance.getMember().nickname);
    }

    /** Taps the link of the login screen that opens the register or reset screen; its form. */
    private static View openChild(LoginFragment login, int link, String tag) throws Exception {
        OnScreen.tap(login.getView().findViewById(link));
        step();
        Fragment child = login.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", child);
        return child.getView();
    }

    /** Ticks the consent, asks a code for the account and returns the code its SMS would carry. */
    private static String requestCode(View form, String account) throws Exception {
        OnScreen.tap(form.findViewById(R.id.iv_register_agreement));
        step();
        type(form, R.id.et_register_account, account);
        OnScreen.tap(form.findViewById(R.id.tv_register_get_code));
        for (int i = 0; i < 400 && PortalServer.sentCode(account) == null; i++) step();
        for (int i = 0; i < 20; i++) step();
        assertNotNull("no code sent", PortalServer.sentCode(account));
        return PortalServer.sentCode(account);
    }

    private static void type(View form, int id, String text) {
        OnScreen.type(form.findViewById(id), text);
    }

    /** As SignInTest: Wi-Fi on, the agreement's OK, the init, then the main screen. */
    private static webAppMianActivity startMainScreen() throws Exception {
        return SeriesDetailTest.startMainScreen();
    }

    /** The personal tab, then its head (a guest is not signed in) opens the login screen. */
    private static LoginFragment openLogin(webAppMianActivity home) {
        OnScreen.tap(home.findViewById(R.id.btn_five));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment").getView();
        LoginFragment login = null;
        for (int i = 0; i < 20 && login == null; i++) {
            OnScreen.tap(personal.findViewById(R.id.btn_personal_user_logo));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            login = (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        }
        assertNotNull("login screen not shown", login);
        return login;
    }

    private static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
