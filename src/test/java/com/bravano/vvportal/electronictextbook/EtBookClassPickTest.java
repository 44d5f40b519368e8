/*
 * Drives the e-textbook detail page's class switch against the local PortalServer. A signed-in
 * student01 opens book 4 of type 35 through an EventBus DataRef, and the test polls the fragments
 * until the class name view shows. It then picks the second class in ChangeClassDialog and polls
 * the classroom database until the pick is saved. The second half re-creates the activity with the
 * dialog open, checks that the restored detail page still holds the dialog, and checks that its
 * button closes it. Between actions, the shared step() from CourseDetailTest advances the main
 * looper.
 */
package com.bravano.vvportal.electronictextbook;

import static com.bravano.vvportal.course.ui.CourseDetailTest.startMainScreen;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.OnScreen;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.training.ClassroomNewTest;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bookmeta.Book;
import app.bookmeta.ClassroomRecord;
import app.model5.DataRef;
import server.PortalServer;

/**
 * The e-textbook's class: a signed-in student of two classes whose trainings hold the digital
 * textbook (an app with learning on, app info learn_page_status 1) opens it; the page shows the
 * first class, its class name opens the class switch listing both, and the picked one is shown
 * and saved for the book.
 */
@RunWith(RobolectricTestRunner.class)
public class EtBookClassPickTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start(0);
        // Port 0 lets the server take any free port, so the API base is built from the port it
        // actually bound.
        System.setProperty("portal.api.base", "http://127.0.0.1:" + PortalServer.port());
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Test
    public void pickClassForTextbook() throws Exception {
        // The publisher has the app's learning pages on (app info learn_page_status).
        PortalServer.appModes(true, false);
        webAppMianActivity home = startMainScreen();
        ClassroomNewTest.signIn(home, "student01", "secret123");
        Book book = new Book();
        book.id = 4;
        book.type = 35;
        // Posting the reference opens the detail page; id 4 and type 35 are also the key that the
        // saved record is looked up by below.
        EventBus.getDefault().post(new DataRef(book));
        ElectronicTextBookDetailFragment detail = null;
        TextView className = null;
        // The detail fragment appears some steps later, so each round rescans the fragments and
        // stops once the class name view is shown, or after 400 rounds.
        for (int i = 0; i < 400 && (className == null || !className.isShown()); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ElectronicTextBookDetailFragment) detail = (ElectronicTextBookDetailFragment) f;
            }
            if (detail != null && detail.getView() != null) className = detail.getView().findViewById(R.id.tv_etbook_change_class);
        }
        assertNotNull("e-textbook detail not opened", detail);
        assertEquals("Class 3 Grade 7", OnScreen.read(className));
        OnScreen.tap(className);
        step();
        ChangeClassDialog dialog = (ChangeClassDialog) detail.getChildFragmentManager().findFragmentByTag("change_class_dialog");
        assertNotNull("class switch not shown", dialog);
        ViewGroup list = dialog.getDialog().findViewById(R.id.list_container);
        assertEquals("[Class 3 Grade 7, Evening English]", OnScreen.texts(list).toString());
        // Index 1 is the second row, which is Evening English in the listed order.
        OnScreen.tap(list.getChildAt(1));
        OnScreen.tap(dialog.getDialog().findViewById(R.id.switch_button));
        // A one-element array lets the lambda below store its result, since captured locals must
        // be effectively final.
        ClassroomRecord[] record = new ClassroomRecord[1];
        // Polls until the stored record holds 502, the value saved for the picked class; each
        // round reads on a new thread and joins it, so the query does not run on the main thread
        // the test holds.
        for (int i = 0; i < 400 && (record[0] == null || record[0].value != 502); i++) {
            step();
            Thread read = new Thread(() -> record[0] = ClassroomDatabase.getInstance(BaseApplication.instance)
                    .classroomRecordDao().getByUserBookCompany(BaseApplication.instance.getMember().id, 4, 35));
            read.start();
            read.join();
        }
        assertEquals("Evening English", OnScreen.read(className));
        assertNotNull("class not saved", record[0]);
        assertEquals(502, record[0].value);

        // The class switch open again when the screen turns: Android re-creates the screen with the
        // page and its dialog, which opens again and closes on its button.
        OnScreen.tap(className);
        step();
        home.recreate();
        step();
        // recreate() replaces the activity, so the new one is taken as the top activity and the
        // old detail reference is dropped in favour of the restored fragment.
        webAppMianActivity turned = (webAppMianActivity) com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        assertTrue("screen not re-created", turned != home);
        for (Fragment f : turned.getSupportFragmentManager().getFragments()) {
            if (f instanceof ElectronicTextBookDetailFragment) detail = (ElectronicTextBookDetailFragment) f;
        }
        dialog = (ChangeClassDialog) detail.getChildFragmentManager().findFragmentByTag("change_class_dialog");
        assertNotNull("class switch not shown again", dialog);
        OnScreen.tap(dialog.getDialog().findViewById(R.id.switch_button));
        step();
        assertTrue("class switch not closed", detail.getChildFragmentManager().findFragmentByTag("change_class_dialog") == null);
    }
}
