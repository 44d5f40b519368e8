/*
 * Signs a member in through the shared PersonalSteps helpers, opens the my-classes page from the
 * personal centre's row tagged 22, and checks the listed class names against what the local
 * PortalServer serves. The server starts once for the class, and its port goes into the
 * portal.api.base property before any case starts the app.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import server.PortalServer;

/**
 * My classes: signed in as student01, the personal centre's "my classes" row (menu type 22) opens
 * MyClassFragment, whose MyClassViewModel loads data/teachClassList: the class the server has
 * student01 in is listed, a class of another member is not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyClassTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 goes to start, and the real port is read back afterwards, so the property can
        // only be set once start has returned.
        PortalServer.start(0);
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void myClassesListed() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");

        View row = row(personal, 22);
        // tapUntil taps the row again until find sees FRAG_MY_CLASS in the activity's manager or
        // in the personal centre's child manager; the cast expects that tag to hold a
        // MyClassFragment.
        MyClassFragment classes = tapUntil(row, () -> (MyClassFragment) find(home, personal, "FRAG_MY_CLASS"));
        List<String> texts = new ArrayList<>();
        // The texts are gathered afresh on each poll, cleared first so earlier passes don't pile
        // up; the view may still be null before the fragment creates it.
        waitFor(() -> {
            texts.clear();
            if (classes.getView() != null) {
                texts.addAll(OnScreen.texts(classes.getView()));
            }
            return texts.contains("Grade 7 Reading Club");
        });
        // waitFor stops quietly after its steps run out, so this assertion is what reports a
        // missing class, printing the texts seen.
        assertTrue(texts.toString(), texts.contains("Grade 7 Reading Club"));
        // Checked only after the member's class showed up, so its absence means it was left out,
        // not merely not loaded yet.
        assertFalse(texts.contains("Grade 8 English"));
    }
}
