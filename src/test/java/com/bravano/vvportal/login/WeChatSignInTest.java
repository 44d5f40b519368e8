/*
 * Walks the WeChat and QQ sign-in and binding paths on a device where neither app is installed,
 * against a PortalServer on a free port. A single case reuses SeriesDetailTest.startMainScreen,
 * retries taps through PaySteps.tapUntil until a fragment appears, and lets asynchronous replies
 * land with PaySteps.step. An account sign-in in the middle changes what the personal head opens:
 * the login screen before it, FRAG_EDIT_INFO after it. show saves the final screen as a PNG.
 */
package com.bravano.vvportal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bravano.vvportal.vip.PaySteps.step;
import static com.bravano.vvportal.vip.PaySteps.tapUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.fragment.SeriesDetailTest;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.splash.WelcomeActivityBeforInit;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.PortalServer;

/**
 * WeChat sign-in on a device without WeChat: the personal tab, its head opens the login screen, the
 * WeChat button; the WeChat SDK finds no WeChat app, the login screen says so and stays open, and
 * the device is still the guest (no auth request went out). Signed in, the info page's QQ and WeChat
 * binding meet the same; their unbinding gets the server's "not bound".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatSignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        // Port 0 takes any free port, which is then published under portal.api.base before the
        // case starts the app.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the class, shutting down the server that every step of the case talks
        // to.
        PortalServer.stop();
    }

    @Test
    public void weChatWithoutAppShowsError() throws Exception {
        webAppMianActivity home = SeriesDetailTest.startMainScreen();
        OnScreen.tap(home.findViewById(R.id.btn_five));
        // One second of looper time lets the personal tab's fragment, tagged webViewFragment, get
        // its view before its head is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment");
        // The head is tapped through tapUntil, whose result is the fragment the supplier finds,
        // cast here to the login screen.
        LoginFragment login = (LoginFragment) tapUntil(personal.getView().findViewById(R.id.btn_personal_user_logo),
                () -> home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG));

        // After the WeChat button, the error view tv_login_error must hold the exact expected
        // text.
        OnScreen.tap(login.getView().findViewById(R.id.btn_login_wechat));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The expected text is compared whole, not as a substring.
        assertEquals("\u672a\u5b89\u88c5\u5fae\u4fe1", OnScreen.read(login.getView().findViewById(R.id.tv_login_error)));

        // QQ sign-in: the QQ SDK answers as without QQ, the app's error path says so.
        OnScreen.tap(login.getView().findViewById(R.id.btn_login_qq));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("QQ\u767b\u5f55\u5931\u8d25", OnScreen.read(login.getView().findViewById(R.id.tv_login_error)));
        // Neither failure closes the login screen.
        assertTrue(login.isAdded());
        // The member's type is still 2, the guest value, so neither SDK path signed anyone in.
        assertEquals(2, BaseApplication.instance.getMember().type);

        // Signed in, the info page binds QQ and WeChat: neither app is on the device.
        OnScreen.type(login.getView().findViewById(R.id.et_login_account), "student01");
        OnScreen.type(login.getView().findViewById(R.id.et_login_password), "secret123");
        // Same seeded account and password as SignInTest's success case.
        OnScreen.tap(login.getView().findViewById(R.id.btn_login_login));
        // At most 400 steps for the login screen to close, then 20 more for the work that follows
        // sign-in.
        for (int i = 0; i < 400 && login.isAdded(); i++) step();
        for (int i = 0; i < 20; i++) step();
        // Signed in, the same head now leads to the info page, FRAG_EDIT_INFO, instead of the
        // login screen.
        Fragment info = tapUntil(personal.getView().findViewById(R.id.btn_personal_user_logo),
                () -> home.getSupportFragmentManager().findFragmentByTag("FRAG_EDIT_INFO"));
        OnScreen.tap(info.getView().findViewById(R.id.btn_learning_bind_qq));
        // Only one step before reading the text, unlike the unbind calls below, which poll for the
        // server's reply.
        step();
        assertEquals("QQ\u7ed1\u5b9a\u5931\u8d25", OnScreen.read(info.getView().findViewById(R.id.tv_learning_bind_error)));
        OnScreen.tap(info.getView().findViewById(R.id.btn_learning_bind_wx));
        step();
        assertEquals("\u672a\u5b89\u88c5\u5fae\u4fe1", OnScreen.read(info.getView().findViewById(R.id.tv_learning_bind_error)));

        // Unbinding: the server has neither bound to this member and says so on the page.
        TextView error = info.getView().findViewById(R.id.tv_learning_bind_error);
        OnScreen.tap(info.getView().findViewById(R.id.btn_learning_unbind_qq));
        // Unbinding asks the server, so the text is polled for up to 400 steps. The assertion then
        // repeats the check to fail clearly on timeout.
        for (int i = 0; i < 400 && !"\u8be5\u8d26\u53f7\u672a\u7ed1\u5b9aQQ".equals(OnScreen.read(error)); i++) step();
        assertEquals("\u8be5\u8d26\u53f7\u672a\u7ed1\u5b9aQQ", OnScreen.read(error));
        OnScreen.tap(info.getView().findViewById(R.id.btn_learning_unbind_wx));
        for (int i = 0; i < 400 && !"\u8be5\u8d26\u53f7\u672a\u7ed1\u5b9a\u5fae\u4fe1".equals(OnScreen.read(error)); i++) step();
        assertEquals("\u8be5\u8d26\u53f7\u672a\u7ed1\u5b9a\u5fae\u4fe1", OnScreen.read(error));
        // The saved screen shows the last unbind message.
        show("info_unbind", info.getView());
    }

    /** The screen under root as a PNG in target/personal (name.png), as StartTest saves the start's screens. */
    private static void show(String name, View root) throws Exception {
        // getRootView draws the whole window the view sits in, not just the info fragment.
        View window = root.getRootView();
        // Math.max keeps width and height at least 1, since Bitmap.createBitmap rejects a zero
        // size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File dir = new File("target/personal");
        // mkdirs leaves an existing directory as it is, so repeated runs overwrite the same file
        // name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
