package com.bravano.vvportal.dict.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.DictActivity;
import com.bravano.vvportal.splash.WelcomeActivity;
import com.bravano.vvportal.splash.WelcomeActivityBeforInit;
import com.domainname.portal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

import server.PortalServer;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.microlib.MicroLibTest;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.greenrobot.eventbus.EventBus;

/**
 * The dictionary build (dict mode): after the start the dictionary is the main screen; its bundled
 * files (assets dictx.db and abs.zip) are set up on first start, the main page shows the number of
 * words, and a word typed in the search box is found with its meaning.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DictTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
        System.setProperty("portal.dict.mode", "true");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("portal.dict.mode");
        PortalServer.stop();
    }

    @Test
    public void looksWordUp() throws Exception {
        ConnectivityManager cm = BaseApplication.instance.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (ShadowDialog.getLatestDialog() != null) {
            OnScreen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ap_ok));
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent main = null;
        for (int i = 0; i < 400 && main == null; i++) {
            step();
            main = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(main);
        assertEquals(DictActivity.class.getName(), main.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<DictActivity> controller = Robolectric.buildActivity(DictActivity.class, main).setup();
        DictActivity dict = controller.get();
        DictMainFragment page = (DictMainFragment) dict.getSupportFragmentManager().findFragmentByTag("FRAG_DICT_MAIN");
        for (int i = 0; i < 400 && !page.contentView.getText().toString().startsWith("8"); i++) step();
        MicroLibTest.shot("dict_main", dict.getWindow().getDecorView());
        assertTrue(OnScreen.read(page.contentView), OnScreen.read(page.contentView).startsWith("8\u8bcd"));

        // A word found: listed once with its meaning, though the exact and the prefix rounds both find it.
        OnScreen.type(page.searchView, "apple");
        OnScreen.tap(page.searchButton);
        for (int i = 0; i < 400 && page.resultView.getText().length() == 0; i++) step();
        step();
        String found = OnScreen.read(page.resultView);
        assertTrue(found, found.startsWith("apple n. \u82f9\u679c"));
        assertEquals(found, found.indexOf("apple "), found.lastIndexOf("apple "));

        // The dictionary host, on the bus while it lives, keeps the word's favourite; the favourites page lists it, its delete drops it.
        OnScreen.type(page.searchView, "apple");
        OnScreen.tap(page.searchButton);
        for (int i = 0; i < 400 && page.favButton.getVisibility() != View.VISIBLE; i++) step();
        OnScreen.tap(page.favButton);
        for (int i = 0; i < 400 && !page.contentView.getText().toString().contains("apple"); i++) step();
        assertTrue(OnScreen.read(page.contentView), OnScreen.read(page.contentView).endsWith("\napple"));
        OnScreen.tap(dict.findViewById(R.id.dict_main_favs));
        step();
        Fragment favs = dict.getSupportFragmentManager().findFragmentByTag("FRAG_DICT_FAV");
        assertNotNull("favourites not opened", favs);
        RecyclerView list = favs.getView().findViewById(R.id.dict_fav_list);
        for (int i = 0; i < 400 && list.getChildCount() == 0; i++) step();
        assertEquals(1, list.getChildCount());
        MicroLibTest.shot("dict_favourites", dict.getWindow().getDecorView());
        assertEquals("apple", OnScreen.read(list.getChildAt(0).findViewById(R.id.tv_dict_fav_item_content1)));
        OnScreen.tap(list.getChildAt(0).findViewById(R.id.tv_dict_fav_item_del));
        for (int i = 0; i < 400 && list.getChildCount() > 0; i++) step();
        assertEquals(0, list.getChildCount());
        assertEquals(dict.getString(R.string.empty), OnScreen.read(favs.getView().findViewById(R.id.dict_page_content)));
        for (int i = 0; i < 400 && page.contentView.getText().toString().contains("apple"); i++) step();
        assertEquals("8\u8bcd", page.contentView.getText().toString());
        dict.onBackPressed();
        step();
        // The favourites page left before its (empty) list is read: the list read finds the page gone, and the app goes on.
        OnScreen.tap(dict.findViewById(R.id.dict_main_favs));
        dict.getSupportFragmentManager().executePendingTransactions();
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(50);
        dict.onBackPressed();
        step();

        // A word not in the dictionary: the page says so.
        OnScreen.type(page.searchView, "qwzx");
        OnScreen.tap(page.searchButton);
        for (int i = 0; i < 400 && page.resultView.getText().length() == 0; i++) step();
        assertEquals(dict.getString(R.string.dict_not_found, "qwzx"), OnScreen.read(page.resultView));
        MicroLibTest.shot("dict_not_found", dict.getWindow().getDecorView());

        // A look-up still running when the screen closes: its answer finds the page gone, and the app goes on.
        OnScreen.type(page.searchView, "qwzy");
        OnScreen.tap(page.searchButton);
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(50);
        controller.pause().stop().destroy();
        step();
        assertFalse(EventBus.getDefault().isRegistered(dict));
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }
}
