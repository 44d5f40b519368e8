/*
 * Opens a digital textbook's detail without any tap, by posting a DataRef that carries book 4 of
 * type 35 on the default EventBus, as course rows do. The test polls the main activity's fragments
 * until the detail page lists the book's name, then checks the name and author. It taps the buy
 * button and polls again for a pay dialog among the activity's fragments. The local server started
 * for the class supplies the book's data.
 */
package com.bravano.vvportal.electronictextbook;

import static com.bravano.vvportal.course.ui.CourseDetailTest.startMainScreen;
import static com.bravano.vvportal.course.ui.CourseDetailTest.step;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.model5.DataRef;
import com.bravano.vvportal.OnScreen;
import server.PortalServer;

/**
 * A digital textbook's tap (a row's DataRef, as the course rows post it): the book detail dispatch
 * opens the e-textbook detail page with the book's name and author; not bought, its buy button
 * opens the pay dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class EtBookDetailTest {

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
    public void digitalTextbookShowsItsDetail() throws Exception {
        webAppMianActivity home = startMainScreen();
        Book book = new Book();
        book.id = 4;
        book.type = 35;
        EventBus.getDefault().post(new DataRef(book));
        ElectronicTextBookDetailFragment detail = null;
        List<String> texts = new ArrayList<>();
        // Stops as soon as the name is listed, or after 400 steps; the assertions below then
        // report the texts seen.
        for (int i = 0; i < 400 && !texts.contains("Maths Grade One"); i++) {
            step();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Rescanned every step, since the detail fragment is added asynchronously after
                // the post has been handled.
                if (f instanceof ElectronicTextBookDetailFragment) detail = (ElectronicTextBookDetailFragment) f;
            }
            if (detail != null && detail.getView() != null) texts = OnScreen.texts(detail.getView());
        }
        assertNotNull("e-textbook detail not opened", detail);
        assertTrue(texts.toString(), texts.contains("Maths Grade One"));
        assertTrue(texts.toString(), texts.contains("Liu Min"));
        OnScreen.tap(detail.getView().findViewById(R.id.etbook_detail_act_button_buy));
        boolean pay = false;
        for (int i = 0; i < 20 && !pay; i++) {
            step();
            // Any PayDialogFragment among the activity's fragments ends the wait; the |= keeps a
            // true once it has been seen.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) pay |= f instanceof PayDialogFragment;
        }
        assertTrue("pay dialog not shown", pay);
    }
}
