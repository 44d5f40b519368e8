/*
 * Drives start-up after the splash through broadcasts whose actions end in TAG. onCreate registers
 * for six actions and then either restores the member at once or first requests a token pair,
 * whose success broadcast leads to restoreMember. A restored member starts the app-info fetch, and
 * every failure or app-info reply ends in openMain. openMain shows the AR help fragment when AR
 * login is 1, and that fragment's buttons come back as EventBus events. The receiver and the
 * EventBus subscription live from onCreate to onDestroy.
 */
package com.bravano.vvportal.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.domainname.portal.R;
import com.bravano.vvportal.ar.ARManualFragment;
import com.bravano.vvportal.ar.ARScanActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.bravano.vvportal.dict.DictActivity;
import app.config.ServerConfig;

import app.bookview.AppInitializer;
import app.model2.AppDatabase;
import app.prefs.AppPreferences;
import app.util.BroadcastSender;
import app.model5.MetaStub;
import app.model5.NoteStub;
import appevent.ApCloseEvent;
import mediaevent.RefreshEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Runs the app's init after the splash: the device token, then the stored or a new guest member,
 * then the app info; whatever the outcome it opens the main screen, or the AR help first when the
 * app's AR login is on.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Appended to every broadcast action and passed as both tags to AppInitializer, so an action
     * matches only with this exact suffix, e.g. "APP_INIT_TOKEN_SUCCESS" + "WebApp".
     */
    private static final String TAG = "WebApp";

    private final BroadcastReceiver initReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (("APP_INIT_TOKEN_SUCCESS" + TAG).equals(action)) {
                restoreMember();
            } else if (("APP_INIT_MEMBER_SUCCESS" + TAG).equals(action)) {
                AppInitializer.startAppInit(TAG, TAG);
            } else {
                // Any other registered action ends start-up by opening the main screen: a network
                // or server failure, or the app-info reply, whether it succeeded or failed.
                openMain();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"APP_INIT_TOKEN_SUCCESS", "APP_INIT_MEMBER_SUCCESS", "APP_INIT_NET_FAIL",
                "APP_INIT_SERVER_FAIL", "app_get_app_info_success", "app_get_app_info_fail"}) {
            filter.addAction(action + TAG);
        }
        // Both listeners are registered before the token request below, so its reply cannot arrive
        // before anything listens.
        BroadcastSender.registerReceiver(initReceiver, filter);
        EventBus.getDefault().register(this);
        // When isNotVersion22 holds, the token step is skipped. Otherwise the token pair is
        // requested with the current time in whole seconds, and its success broadcast calls
        // restoreMember.
        if (AppPreferences.isNotVersion22()) {
            restoreMember();
        } else {
            AppInitializer.requestTokenPair(TAG, System.currentTimeMillis() / 1000L, TAG);
        }
    }

    private void restoreMember() {
        boolean restored;
        try {
            restored = AppInitializer.restoreSession(AppDatabase.getInstance().getSession(), TAG, TAG, false);
        } finally {
            // Released in finally, so the database is let go even when restoreSession throws; the
            // exception still propagates.
            AppDatabase.getInstance().release();
        }
        // A false result starts nothing here; the activity keeps waiting for a broadcast or event.
        if (restored) {
            AppInitializer.startAppInit(TAG, TAG);
        }
    }

    private void openMain() {
        if (AppPreferences.getArLogin() == 1) {
            // openMain can run more than once, since a broadcast and ApCloseEvent both call it, so
            // the tag lookup keeps the AR help from being added twice. commitAllowingStateLoss
            // lets the add go through even after the activity's state was saved.
            if (getSupportFragmentManager().findFragmentByTag("FRAG_AR_MANUAL") == null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, ARManualFragment.newInstance(), "FRAG_AR_MANUAL").commitAllowingStateLoss();
            }
        } else {
            openMainScreen();
        }
    }

    private void openMainScreen() {
        startActivity(new Intent(this, ServerConfig.isDictMode() ? DictActivity.class : webAppMianActivity.class));
        // finish takes the welcome screen off the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering both listeners stops late init broadcasts or events from opening screens
        // for a destroyed activity.
        BroadcastSender.unregisterReceiver(initReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The splash's page (AP) closed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAPClose(ApCloseEvent event) {
        openMain();
    }

    /** The AR help's main button: the main screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onARMainEvent(MetaStub event) {
        openMainScreen();
    }

    /** A member signed in: the app info is fetched again for the member (its reply opens the main screen). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyLogin(RefreshEvent event) {
        AppInitializer.startAppInit(TAG, TAG);
    }

    /** The AR help's scan button: the AR screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onARScanEvent(NoteStub event) {
        startActivity(new Intent(this, ARScanActivity.class));
    }
}
