/*
 * Robolectric tests of the app's start-up. One PortalServer runs for the whole class, and its
 * address reaches the app through the portal.api.base property before any activity is built. Each
 * test builds one screen and takes the intent it starts from its shadow, since Robolectric records
 * that intent without launching anything. It then builds the named activity from that intent,
 * idling the main looper or polling while worker threads finish. onWifi must run before the
 * launcher is built so the app sees a connection. show prints each screen's visible texts and
 * saves a PNG of it. The AR test turns a server flag on and restores it in finally so the other
 * tests see the default.
 */
package com.bravano.vvportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.bravano.vvportal.ar.ARScanActivity;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.splash.WelcomeActivityBeforInit;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import app.bookmanager.DataManager;
import app.bookview.CacheFileUtils;
import app.bookmeta.Member;
import app.model2.AppDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.PortalServer;

/**
 * The start, as a user sees it: the launcher shows the agreement, its OK runs the app's init
 * against the server stand-in, and the main screen opens with its tabs. Each screen's visible
 * texts are printed and a PNG of it is saved under target/start/. A crash after the start is
 * logged; with the portal's AR login on, the AR help comes first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("robolectric.logging", "stdout");
        // The property is set only after start, so it carries the port the server reports.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void launcherShowsAgreementThenMainScreen() throws Exception {
        onWifi();
        WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
        // Advancing the looper clock by one second runs the launcher's delayed posts, which
        // include the agreement dialog.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Dialog agreement = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was shown at all.
        assertNotNull(agreement);
        View dialogView = agreement.getWindow().getDecorView();
        show("1-agreement", dialogView);

        // Tapping through OnScreen fails if the OK button is hidden or covered. The launcher's
        // reaction is read as its next started intent.
        OnScreen.tap(dialogView.findViewById(R.id.tv_ap_ok));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // waitForStart polls because the init runs on worker threads and reports back through the
        // main looper.
        Intent main = waitForStart(welcome);
        assertEquals(webAppMianActivity.class.getName(), main.getComponent().getClassName());

        webAppMianActivity home = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = show("2-main", home.getWindow().getDecorView());
        // The tab label is compared with the string resource, not with literal text.
        assertTrue(texts.contains(home.getString(R.string.tab_personal)));
        assertNotNull(BaseApplication.instance.appInfo);
        // The guest member the server created went through UserApi and ResponseParser into the
        // app's database.
        Member[] stored = DataManager.getInstance().loadMembers(AppDatabase.getInstance().getSession());
        // The session taken just above is released before the asserts, so a failing assert leaves
        // no session open.
        AppDatabase.getInstance().release();
        assertNotNull(stored[1]);
        // The test expects slot 1 of the loaded members to be the member the app now uses.
        assertEquals(BaseApplication.instance.getMember().id, stored[1].id);

        // A crash on a device without external storage: its log goes to internal storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With external storage unmounted, exactly one file ending in ".slog" must appear under
        // the app's files/crash. listFiles returns null when that directory does not exist, which
        // assertNotNull reports.
        CacheFileUtils.logException(new IllegalStateException("crash after the start"));
        File[] logs = new File(BaseApplication.instance.getFilesDir(), "crash").listFiles();
        assertNotNull(logs);
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith(".slog"));
    }

    /** The launcher left with back within its first second, before the agreement's delay ran out:
     * no agreement pops up over whatever the user went to. */
    @Test
    public void launcherLeftAtOnceShowsNoAgreement() throws Exception {
        onWifi();
        org.robolectric.android.controller.ActivityController<WelcomeActivityBeforInit> launcher =
                Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup();
        // Back is pressed and the lifecycle is driven to destroy before the one-second idle. Any
        // delayed agreement post therefore runs after the launcher is gone, and the test requires
        // that it shows nothing.
        launcher.get().onBackPressed();
        assertTrue(launcher.get().isFinishing());
        launcher.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull("agreement shown after the launcher closed", ShadowDialog.getLatestDialog());
    }

    /** The portal switched the app's AR login on: after the agreement the AR help opens, its scan
     * button the AR screen, and its main button the main screen. */
    @Test
    public void arLoginOpensTheArHelp() throws Exception {
        // The flag is switched on before any activity is built, so the app's init reads it from
        // the first request.
        PortalServer.setArLogin(true);
        try {
            onWifi();
            WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // The OK button is tapped only if a dialog appeared, so the test goes on when no
            // agreement is shown.
            if (ShadowDialog.getLatestDialog() != null) {
                OnScreen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ap_ok));
            }
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            // The test waits up to 400 rounds of 50 ms, about 20 s, for the FRAG_AR_MANUAL
            // fragment. If it never comes, the later tap fails in OnScreen with "no such view" or
            // a visibility problem.
            for (int i = 0; i < 400 && welcome.getSupportFragmentManager().findFragmentByTag("FRAG_AR_MANUAL") == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            View help = welcome.getWindow().getDecorView();
            show("3-ar-help", help);

            OnScreen.tap(help.findViewById(R.id.iv_manual_ar_scan_act));
            Intent scan = shadowOf(welcome).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns. The later check after the main
            // button therefore sees only the intent that tap starts.
            assertEquals(ARScanActivity.class.getName(), scan.getComponent().getClassName());
            ARScanActivity ar = Robolectric.buildActivity(ARScanActivity.class, scan).setup().get();
            show("4-ar-screen", ar.getWindow().getDecorView());
            OnScreen.tap(ar.findViewById(R.id.btn_ar_scan_back));
            // The back button must finish the AR screen.
            assertTrue(ar.isFinishing());

            // The same help view is reused after returning from the AR screen, so its main button
            // must still be shown and uncovered.
            OnScreen.tap(help.findViewById(R.id.iv_manual_ar_main_act));
            Intent main = shadowOf(welcome).getNextStartedActivity();
            assertEquals(webAppMianActivity.class.getName(), main.getComponent().getClassName());
        } finally {
            PortalServer.setArLogin(false);
        }
    }

    /** The device is on Wi-Fi with internet access. */
    private static void onWifi() {
        // Only the shadow's capabilities for the active network change. They report internet over
        // Wi-Fi to any code that asks.
        ConnectivityManager cm = BaseApplication.instance.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /** Lets the init's worker threads and the main looper run until the activity starts another. */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // Each round idles the main looper and then sleeps 50 ms so worker threads can post. 400
        // rounds give about 20 s before the test fails naming the stuck activity.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen followed " + activity.getClass().getSimpleName());
    }

    private static List<String> show(String name, View root) throws Exception {
        List<String> texts = OnScreen.texts(root);
        System.out.println("== screen " + name + ": " + texts);
        // An unlaid-out root has width or height 0, which Bitmap.createBitmap rejects, so 480 x
        // 800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes draw paint real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts;
    }
}
