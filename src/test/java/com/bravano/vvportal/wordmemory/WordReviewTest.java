/*
 * Seeds a signed-in student's word progress on the server so that one word is due, then reviews it
 * in the word book and checks that the result is uploaded. Progress is written and read with the
 * app's own UserApi, whose callback drops each reply into a one-slot array that waitFor polls. The
 * review page's WebView is driven by calling the JavaScript bridge it registers, and each page
 * state is read back from the last script the app evaluated. Order matters: the seeding must
 * finish before the book is opened, and the upload starts only when the page is left.
 */
package com.bravano.vvportal.wordmemory;

import static com.bravano.vvportal.wordmemory.WordBookTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.training.ClassroomNewTest;
import com.bravano.vvportal.wordmemory.activity.WordMemoryActivity;
import com.bravano.vvportal.wordmemory.activity.WordMemoryJsInterface;
import com.bravano.vvportal.wordmemory.activity.WordsBookDetailActivity;
import com.bravano.vvportal.wordmemory.activity.WordsMemoryMainActivity;
import com.domainname.portal.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import app.bookmeta.Book;
import app.model5.RefWrapper;
import app.parse.ApiCallback;
import network.UserApi;
import server.PortalServer;
import com.bravano.vvportal.OnScreen;
import wordlist.WordGroupAdapter;

/**
 * A signed-in student whose progress from another device has "apple" due for review: the word
 * book downloads it, "review" opens the review page, the page's "know" and then the spelling
 * round finish the review, leaving the page uploads the progress (the review moved to a later
 * day on the server), and the learned-words list shows the word; the word book's 返回 closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordReviewTest {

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
    public void reviewSpellSyncAndList() throws Exception {
        ClassroomNewTest.signIn(WordBookTest.startMainScreen(), "student01", "secret123");
        String user = BaseApplication.instance.getMember().identifier;
        // Seconds, not milliseconds, one day back, so the seeded review date is already past.
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        // A one-slot array lets the anonymous callback hand its reply out; it is reset to null
        // before each later request, so waitFor sees a fresh answer.
        String[] reply = new String[1];
        ApiCallback keep = new ApiCallback() {
            @Override
            public void onResponse(String response, Map<String, String> params) {
                reply[0] = response;
            }
        };
        // Saves progress in which word "1" has e at "4" and both l and n at yesterday, so the word
        // is due for review when the book downloads it.
        UserApi.requestSaveUserWord(false, "w2901", user, "{}", "{}", "{\"1\":{\"l\":" + yesterday + "}}", "{}",
                "{\"1\":{\"e\":\"4\",\"l\":" + yesterday + ",\"n\":" + yesterday + "}}", null, keep);
        waitFor(() -> reply[0] != null);

        Book book = new Book();
        book.id = 2901;
        book.type = 29;
        book.identifier = "w2901";
        book.name = "Core English Words";
        // Twenty steps let the sign-in's replies start their screens, and the empty loop drains
        // the application's queue of started intents, so the book's start is not mixed up with
        // them.
        for (int i = 0; i < 20; i++) step();
        while (shadowOf(BaseApplication.instance).getNextStartedActivity() != null) ;
        EventBus.getDefault().post(new RefWrapper(book));
        // Screens the sign-in's replies start late (the main screen anew) are passed over.
        Intent open = null;
        for (int i = 0; i < 400 && open == null; i++) {
            step();
            open = shadowOf(BaseApplication.instance).getNextStartedActivity();
            // Anything else the sign-in starts late is skipped, so only the word-book screen ends
            // the loop.
            if (open != null && !WordMemoryActivity.class.getName().equals(open.getComponent().getClassName())) open = null;
        }
        WordMemoryActivity home = Robolectric.buildActivity(WordMemoryActivity.class, open).setup().get();
        TextView learned = home.findViewById(R.id.tv_wm_has_learn_words);
        // After the download the seeded word counts as learned, giving 1 followed by the unit
        // character.
        waitFor(() -> "1\u8bcd".contentEquals(learned.getText()));
        assertEquals("1\u8bcd", OnScreen.read(learned));

        Intent review = tapUntilStarted(home, R.id.wm_to_review);
        // The failure message holds the intent and its extras, so a wrong screen or a missing flag
        // shows what was started.
        assertTrue(review.toString() + review.getExtras(), review.getBooleanExtra("isReview", false));
        WordsMemoryMainActivity page = Robolectric.buildActivity(WordsMemoryMainActivity.class, review).setup().get();
        WebView web = page.findViewById(R.id.wm_webview);
        // The review page has loaded once a script naming "apple" has been evaluated in it.
        waitFor(() -> script(web).contains("apple"));
        // The bridge is the object the activity registered under this name; calling its methods
        // plays the page's button presses without any JavaScript running.
        WordMemoryJsInterface bridge = (WordMemoryJsInterface) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge");
        bridge.knowClick("", null);
        // Ten steps let the know answer be handled before moving to the next word.
        for (int i = 0; i < 10; i++) step();
        bridge.nextWordClick("", null);
        // Moving on after the know answer brings the type 2 state, and the spelling round follows
        // it.
        waitFor(() -> script(web).contains("{\"type\":2}"));
        assertTrue(script(web), script(web).contains("{\"type\":2}"));
        bridge.spellClick("", null);
        // The spelling state is type 5 and must carry the word to spell.
        waitFor(() -> script(web).contains("\"type\":5"));
        assertTrue(script(web), script(web).contains("\"type\":5") && script(web).contains("apple"));
        bridge.spellSuccessClick("", null);
        bridge.nextWordClick("", null);
        // After a correct spelling and next, type 4 is sent, the end of the review.
        waitFor(() -> script(web).contains("{\"type\":4}"));
        assertTrue(script(web), script(web).contains("{\"type\":4}"));
        // Leaving the page is what starts the progress upload checked below.
        bridge.goBackClick("", null);

        // The upload reached the server: apple's next review is now days ahead.
        JSONObject stage = null;
        // Each round fetches the word record again and reads word "1"'s stage; the loop stops once
        // n lies after the current time, or after 400 requests.
        for (int i = 0; i < 400 && (stage == null || stage.getLong("n") <= System.currentTimeMillis() / 1000); i++) {
            reply[0] = null;
            UserApi.requestUserWord(false, "w2901", user, "0", null, keep);
            waitFor(() -> reply[0] != null);
            JSONObject word = new JSONObject(reply[0]).optJSONObject("word");
            if (word != null) stage = new JSONObject(word.getString("review_stage")).getJSONObject("1");
        }
        // n must be more than a day past now, so the review moved well beyond yesterday, and e
        // went from "4" to "7".
        assertTrue("review not synced: " + stage, stage.getLong("n") > System.currentTimeMillis() / 1000 + 86400);
        assertEquals("7", stage.getString("e"));

        // The learned-words list shows the word.
        Intent list = tapUntilStarted(home, R.id.view_has_learn);
        WordsBookDetailActivity detail = Robolectric.buildActivity(WordsBookDetailActivity.class, list).setup().get();
        waitFor(() -> rows(detail.getWindow().getDecorView()).contains("apple"));
        assertEquals("[apple]", rows(detail.getWindow().getDecorView()).toString());
        // The word book's 返回 (below the window's top, no action bar over it) closes the screen.
        com.bravano.vvportal.course.ui.CourseDetailTest.png("word_book_home", home);
        assertEquals("Core English Words", OnScreen.read(home.findViewById(R.id.wm_title)));
        // wm_return must finish the word-book screen.
        OnScreen.tap(home.findViewById(R.id.wm_return));
        assertTrue(home.isFinishing());
    }

    /**
     * The last evaluated script with backslashes removed, so escaped JSON quotes compare as plain
     * text; no script yet gives an empty string.
     */
    private static String script(WebView web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return js == null ? "" : js.replace("\\", "");
    }

    /**
     * Drains the activity's queue of started intents first so an older start is not taken for this
     * tap, then taps about once a second until something starts, for at most 400 steps.
     */
    private static Intent tapUntilStarted(WordMemoryActivity home, int id) throws InterruptedException {
        while (shadowOf(home).getNextStartedActivity() != null) ;
        Intent started = null;
        for (int i = 0; i < 400 && started == null; i++) {
            if (i % 20 == 0) OnScreen.tap(home.findViewById(id));
            step();
            started = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull("nothing opened", started);
        return started;
    }

    /** The words shown in the rows of the learned-words list. */
    private static List<String> rows(View v) {
        List<String> words = new ArrayList<>();
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof WordGroupAdapter) {
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                words.add(OnScreen.read(((RecyclerView) v).getChildAt(i).findViewById(R.id.tv_result_data)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) words.addAll(rows(((ViewGroup) v).getChildAt(i)));
        }
        return words;
    }

    /**
     * Polls up to 400 steps and returns even if the condition never held, so the assertion after
     * each call reports the failure.
     */
    private static void waitFor(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.get(); i++) step();
    }
}
