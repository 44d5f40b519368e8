package com.bravano.vvportal.personal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.login.LoginFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

/**
 * Purchase records: a signed-in member; after the seeded code ACT-BOOK-0001 activates a book, the personal centre's
 * purchase entry (menu type 2) lists it; tapping the row opens its purchase records.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordsTest {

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
    public void activatedBookIsListedWithItsRecords() throws Exception {
        ConnectivityManager cm = BaseApplication.instance.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        WelcomeActivityBeforInit splash = Robolectric.buildActivity(WelcomeActivityBeforInit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_ap_ok).performClick();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent main = null;
        for (int i = 0; i < 200 && main == null; i++) {
            step();
            main = shadowOf(welcome).getNextStartedActivity();
        }
        webAppMianActivity home = Robolectric.buildActivity(webAppMianActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.btn_five).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment").getView();

        // Sign in (the head opens the login screen), as SignInTest does.
        LoginFragment login = null;
        for (int i = 0; i < 20 && login == null; i++) {
            personal.findViewById(R.id.btn_personal_user_logo).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            login = (LoginFragment) home.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        }
        List<EditText> fields = new ArrayList<>();
        for (View v : views(login.getView())) {
            if (v instanceof EditText) fields.add((EditText) v);
        }
        fields.get(0).setText("student01");
        fields.get(1).setText("secret123");
        for (View v : views(login.getView())) {
            if (v instanceof Button && "\u767b\u5f55".contentEquals(((Button) v).getText())) v.performClick();
        }
        for (int i = 0; i < 200 && login.isAdded(); i++) step();
        personal = home.getSupportFragmentManager().findFragmentByTag("webViewFragment").getView();

        // Activate a book (menu type 4), as ActivateCodeTest does.
        Fragment activate = tapUntil(home, entry(personal, 4), "FRAG_ACTIVATE");
        TextView result = null;
        for (View v : views(activate.getView())) {
            if (v instanceof EditText) ((EditText) v).setText("ACT-BOOK-0001");
            else if (v instanceof TextView && !(v instanceof Button)) result = (TextView) v;
        }
        for (View v : views(activate.getView())) {
            if (v instanceof Button && "\u7acb\u5373\u6fc0\u6d3b".contentEquals(((Button) v).getText())) v.performClick();
        }
        for (int i = 0; i < 200 && result.getText().length() == 0; i++) step();

        // The purchase entry (menu type 2): the activated book is listed once the bought list is synced.
        Fragment purchases = tapUntil(home, entry(personal, 2), "FRAG_PURCHASE");
        RecyclerView list = null;
        for (View v : views(purchases.getView())) {
            if (v instanceof RecyclerView) list = (RecyclerView) v;
        }
        View row = null;
        for (int i = 0; i < 200 && row == null; i++) {
            step();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            if (holder != null && holder.getItemViewType() == 1) row = holder.itemView;
        }
        assertNotNull("no purchase listed", row);
        row.performClick();
        Fragment records = null;
        for (int i = 0; i < 100 && records == null; i++) {
            step();
            records = home.getSupportFragmentManager().findFragmentByTag("FRAG_PURCHASE_RECORD");
        }
        assertNotNull("purchase records not opened", records);
        RecyclerView recordList = records.getView().findViewById(R.id.rv_purchase_record);
        for (int i = 0; i < 100 && (recordList.getAdapter() == null || recordList.getAdapter().getItemCount() == 0); i++) step();
        assertTrue("no purchase record", recordList.getAdapter().getItemCount() > 0);
    }

    private static View entry(View personal, int type) {
        for (View v : views(personal)) {
            if (Integer.valueOf(type).equals(v.getTag())) return v;
        }
        throw new AssertionError("no menu entry " + type);
    }

    /** ClickGuard drops a tap within 500 ms of the last one: tap again until the page is there. */
    private static Fragment tapUntil(webAppMianActivity home, View entry, String tag) {
        Fragment page = null;
        for (int i = 0; i < 20 && page == null; i++) {
            entry.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            page = home.getSupportFragmentManager().findFragmentByTag(tag);
        }
        assertNotNull(tag + " not shown", page);
        return page;
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static List<View> views(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
