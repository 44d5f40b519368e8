/*
 * Writes a 2 MB file into the app's cache directory, opens settings from the personal centre, and
 * checks that the cache size shown counts that file. The clear-cache button brings up a dialog
 * fragment, and the file must still exist while the dialog is open. Only after the dialog's
 * positive button is tapped and the queue is stepped must the file be gone and the size read
 * 0.00M.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

import java.io.File;
import java.nio.file.Files;

import server.PortalServer;

/**
 * Clear cache from the personal centre's settings: its entry asks first; on OK the app's cache
 * folder is emptied (a cached file is gone) and the settings page shows the size 0.00M.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClearCacheTest {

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
    public void clearCacheEmptiesCacheFolder() throws Exception {
        webAppMianActivity home = startMainScreen();
        // The file is written before settings opens, so it already exists when the settings page
        // shows its size.
        File cached = new File(BaseApplication.instance.getCacheDir(), "page.cache");
        // 2 * 1024 * 1024 = 2,097,152 zero bytes, which is why the size shown must be at least
        // 2.0.
        Files.write(cached.toPath(), new byte[2 * 1024 * 1024]);
        Fragment personal = personalTab(home);

        Fragment settings = tapUntil(personal.getView().findViewById(R.id.btn_personal_setting_2),
                () -> find(home, personal, "FRAG_SETTING"));
        // The size of the cache is shown before it is cleared (2 MB and what else is cached).
        String before = OnScreen.read(settings.getView().findViewById(R.id.tv_setting_cache_size));
        // The text must end in M, and the number left after removing M must be at least 2.0; for
        // example, 2.35M gives 2.35 and passes. It is a lower bound, because other cached files
        // add to it.
        assertTrue(before, before.endsWith("M") && Double.parseDouble(before.replace("M", "")) >= 2.0);
        DialogFragment ask = tapUntil(button(settings.getView(), "\u6e05\u9664\u7f13\u5b58"),
                () -> (DialogFragment) find(home, personal, "FRAG_CLEAR_CACHE"));
        assertNotNull(ask.getDialog());
        // Opening the confirmation alone must not delete anything.
        assertTrue(cached.exists());
        // android.R.id.button1 is the dialog's positive button.
        OnScreen.tap(ask.getDialog().getWindow().getDecorView().findViewById(android.R.id.button1));
        for (int i = 0; i < 20; i++) step();

        assertFalse("cache file kept", cached.exists());
        // After clearing, the shown size must match this two-decimal format exactly.
        assertEquals("0.00M", OnScreen.read(settings.getView().findViewById(R.id.tv_setting_cache_size)));
    }
}
