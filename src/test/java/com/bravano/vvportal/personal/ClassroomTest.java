/*
 * Signs in as the seeded student, opens the classroom from the personal centre's row of type 11,
 * and waits until both the class name and its book name are on screen. Each poll rebuilds the
 * collected texts from the fragment's current view, so the asserts afterwards read the last
 * snapshot, in which a class of another member must be absent. It then taps the classroom's own
 * back control, checks that the fragment is gone, and checks that the same row opens it again.
 */
package com.bravano.vvportal.personal;

import static com.bravano.vvportal.personal.PersonalSteps.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.OnScreen;
import com.domainname.portal.R;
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
 * My classroom: signed in as student01, the personal centre's "my classroom" row (menu type 11)
 * opens the classroom, which lists the class the server has student01 in with its book, and not
 * a class of another member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassroomTest {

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
    public void classroomListsMyClass() throws Exception {
        webAppMianActivity home = startMainScreen();
        Fragment personal = personalTab(home);
        signIn(home, personal, "student01", "secret123");

        View row = row(personal, 11);
        // The cast assumes whatever find returns for FRAG_CLASSROOM is a ClassroomFragment;
        // tapUntil is given the row to tap and this lookup.
        ClassroomFragment classroom = tapUntil(row, () -> (ClassroomFragment) find(home, personal, "FRAG_CLASSROOM"));
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            // Cleared on every poll, so texts from an earlier, partly filled view never linger.
            texts.clear();
            // Right after the fragment is found, its view may not exist yet.
            if (classroom.getView() != null) {
                texts.addAll(OnScreen.texts(classroom.getView()));
            }
            return texts.contains("Grade 7 Reading Club") && texts.contains("Little Reader");
        });
        assertTrue(texts.toString(), texts.contains("Grade 7 Reading Club"));
        assertTrue(texts.toString(), texts.contains("Little Reader"));
        // The other member's class is checked as absent only in the final snapshot.
        assertFalse(texts.contains("Grade 8 English"));
        show("classroom", classroom.getView());

        // Its own return goes back to the personal centre, and the entry opens the page again.
        OnScreen.tap(((ViewGroup) classroom.getView().findViewById(R.id.pft_classroom)).getChildAt(0));
        for (int i = 0; i < 20; i++) step();
        // After twenty steps the pop must be done, so find must return null.
        assertNull(find(home, personal, "FRAG_CLASSROOM"));
        assertNotNull(tapUntil(row, () -> find(home, personal, "FRAG_CLASSROOM")));
    }
}
