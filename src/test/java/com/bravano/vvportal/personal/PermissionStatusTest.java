/*
 * Opens the settings page and then the permission page from the personal centre, after granting
 * the camera permission through the shadow application. It checks that the camera and microphone
 * switches mirror the granted state. A tap on the microphone switch must then start the system's
 * application-details screen for this package, not a permission request.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;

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
 * Permission status from the personal centre's settings: the page shows camera as granted (the
 * user granted it) and microphone as not granted; a tap on a switch sends the user to the system's app
 * details screen, where permissions are changed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionStatusTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Sends Robolectric's logging to stdout.
        System.setProperty("robolectric.logging", "stdout");
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void showsPermissionsAndOpensAppDetails() throws Exception {
        webAppMianActivity home = startMainScreen();
        // Granted before the personal tab and its pages open, so the permission page sees the
        // camera as granted when it builds its switches; the microphone is never granted.
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.CAMERA);
        Fragment personal = personalTab(home);

        Fragment settings = tapUntil(personal.getView().findViewById(R.id.btn_personal_setting_2),
                () -> find(home, personal, "FRAG_SETTING"));
        Fragment permissions = tapUntil(button(settings.getView(), "\u6743\u9650\u7ba1\u7406"),
                () -> find(home, personal, "FRAG_PERMISSION_CLOSE"));
        show("permissions", permissions.getView());
        assertTrue(OnScreen.check((CompoundButton) permissions.getView().findViewById(R.id.sw_close_cam)).isChecked());
        assertFalse(OnScreen.check((CompoundButton) permissions.getView().findViewById(R.id.sw_close_mic)).isChecked());

        // ClickGuard drops a tap within 500 ms of the last one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Thread.sleep(600);
        OnScreen.tap(permissions.getView().findViewById(R.id.sw_close_mic));
        // The earliest started intent not yet taken; a null here would throw on the next line.
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data URI names this app's package, so the settings screen opens on this app's own
        // details.
        assertEquals("package:" + home.getPackageName(), details.getDataString());
    }
}
