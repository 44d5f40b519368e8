/*
 * Checks three rule sets directly, without screens: when a word book may start or must refuse a
 * trial, which words a review query returns and in what order, and the word forms built for the
 * dictionary search. The trial case sets shared static state of TrialManager, TrialTimer and
 * WordDataControl and resets it at the end. The review case writes to a word database on a worker
 * thread. The inflection case calls a private method on a DictSearchTask made without its
 * constructor.
 */
package com.bravano.vvportal.wordmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.search.DictSearchTask;
import com.bravano.vvportal.wordmemory.database.WordsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import app.bookmeta.Book;
import app.bookmeta.Member;
import app.core.DateUtils;
import app.core.TrialManager;
import app.model6.LearnRecord;
import app.model6.WordInfoEntity;
import app.prefs.AppPreferences;
import app.welnorex.WordDataControl;
import book.UserBook;
import trial.TrialTimer;

/**
 * Rules of the word book and the dictionary: who may use a word book on trial, which words are
 * due for review, and the inflected forms the dictionary searches examples with.
 */
@RunWith(RobolectricTestRunner.class)
public class WordRulesTest {

    /**
     * Only the charge type and the purchase flag are set; the trial rules tested below read these.
     */
    private static Book wordBook(int chargeType, boolean purchased) {
        Book book = new Book();
        book.chargeType = chargeType;
        book.setUnlocked(purchased);
        return book;
    }

    /** Free/login books and bought ones have no limit; a paid book runs on trial until its hours are used. */
    @Test
    public void trialLimit() {
        // Each trial check starts from known shared state: timer stopped, no sync running, no
        // trial hours.
        TrialTimer.getInstance().pause();
        WordDataControl.syncing = false;
        TrialManager.trialHours = "0";
        // A true result means the trial is refused: a free charge-1 book and a bought charge-3
        // book are never refused, and neither starts the timer.
        assertFalse(TrialManager.tryStartTrial("5", "70", wordBook(1, false)));
        assertFalse(TrialManager.tryStartTrial("5", "70", wordBook(3, true)));
        assertFalse(TrialTimer.getInstance().isRunning());
        // a paid book with no trial hours is refused at once
        assertTrue(TrialManager.tryStartTrial("5", "70", wordBook(3, false)));
        // While a sync is marked as running, the same paid book is not refused.
        WordDataControl.syncing = true;
        assertFalse(TrialManager.tryStartTrial("5", "70", wordBook(3, false)));
        WordDataControl.syncing = false;

        // 0.5 hours is 1800 seconds, so a stored use of 1800 seconds for user "5" on book "70"
        // refuses, here for a charge-7 book.
        TrialManager.trialHours = "0.5";
        UserBook used = new UserBook();
        used.setUserId("5");
        used.setBookId("70");
        used.setValue(1800);
        AppPreferences.addUserBook(used);
        assertTrue("trial time used up", TrialManager.tryStartTrial("5", "70", wordBook(7, false)));
        assertFalse(TrialTimer.getInstance().isRunning());
        // the time is counted per user: another user of the same book starts a first trial
        assertFalse(TrialManager.tryStartTrial("6", "70", wordBook(3, false)));
        // Pausing clears the run started for user "6", so the later running check proves that user
        // "5"'s own call started the timer.
        TrialTimer.getInstance().pause();
        // 1799 seconds is one under the 1800-second limit, so the trial may start.
        used.setValue(1799);
        AppPreferences.updateUserBook(used);
        assertFalse(TrialManager.tryStartTrial("5", "70", wordBook(7, false)));
        assertTrue("trial timer started", TrialTimer.getInstance().isRunning());
        TrialTimer.getInstance().pause();
        // Clears the hours so later tests do not inherit them.
        TrialManager.trialHours = null;
    }

    /** The next review lies whole days ahead; words due before today's end come oldest first, only words of the book. */
    @Test
    public void reviewsDue() throws Exception {
        // Dropping the milliseconds keeps the day arithmetic exact: getTimeAfterDays(now, "4")
        // must add 4 × 86,400,000 ms.
        long now = System.currentTimeMillis() / 1000 * 1000;
        assertEquals(now + 4 * 86400000L, DateUtils.getTimeAfterDays(now, "4"));
        long todayEnd = DateUtils.getTodayEndTime();
        // Today's end lies within the next 24 hours, so a record due tomorrow falls after it.
        assertTrue(todayEnd >= now && todayEnd - now < 86400000L);

        BaseApplication.instance.setMember(new Member(7, 2, 0, 0, 0, "g", "", "", "", "", "", "", 0, 0, 0, 0, "", 0, 0, 0, "", 0, "", "", ""));
        int user = 7;
        // The database work runs on a separate thread; get() waits for it and rethrows any failed
        // check inside, wrapped.
        List<String> due = Executors.newSingleThreadExecutor().submit(() -> {
            WordsDatabase db = WordsDatabase.getInstance(BaseApplication.instance, "9901", "rules");
            db.preferenceDao().insertAll(Arrays.asList(new WordInfoEntity("w1", "one", "{}", false),
                    new WordInfoEntity("w2", "two", "{}", false), new WordInfoEntity("w3", "three", "{}", false)));
            // Of these, w1 (one day ago) and w2 (three days ago) are due; w3 is due tomorrow,
            // "gone" has no word info in the book, and the last record belongs to another user.
            db.reviewDao().insertReviews(Arrays.asList(
                    new LearnRecord(user, "w1", 4, 4, DateUtils.getTimeAfterDays(now, "-1"), now),
                    new LearnRecord(user, "w2", 4, 2, DateUtils.getTimeAfterDays(now, "-3"), now),
                    new LearnRecord(user, "w3", 4, 7, DateUtils.getTimeAfterDays(now, "1"), now),
                    new LearnRecord(user, "gone", 4, 2, DateUtils.getTimeAfterDays(now, "-5"), now),
                    new LearnRecord(user + 1, "w1", 4, 2, DateUtils.getTimeAfterDays(now, "-5"), now)));
            // Two due words for this user before today's end, with a limit of 10.
            assertEquals(2, db.reviewDao().countDueReview(user, todayEnd, 10));
            // With a limit of 1 only the oldest, w2, is returned.
            assertEquals(Arrays.asList("w2"), db.reviewDao().getDueWordIds(user, todayEnd, 1));
            return db.reviewDao().getDueWordIds(user, todayEnd, 10);
        }).get();
        assertEquals(Arrays.asList("w2", "w1"), due);
    }

    /** Plural, verb and comparative forms by the word's ending; the verb forms once for v./vt./vi. together. */
    @Test
    public void dictionaryInflections() throws Exception {
        // the constructor runs a search; the word-form rules need no state of the task
        java.lang.reflect.Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object task = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(DictSearchTask.class);
        Method m = DictSearchTask.class.getDeclaredMethod("applyInflections", String.class, List.class);
        m.setAccessible(true);
        // Nouns: "box" ends in x and takes "es", "city" has a consonant before y and takes "ies",
        // "day" has a vowel before y and just takes "s".
        assertEquals(Arrays.asList("boxes"), m.invoke(task, "box", Arrays.asList("n.")));
        assertEquals(Arrays.asList("cities"), m.invoke(task, "city", Arrays.asList("n.")));
        assertEquals(Arrays.asList("days"), m.invoke(task, "day", Arrays.asList("n.")));
        // "vt." and "vi." together still produce one set of verb forms; "try" turns y into "ied"
        // and "ies" but keeps it before "ing".
        assertEquals(Arrays.asList("tried", "trying", "tries"), m.invoke(task, "try", Arrays.asList("vt.", "vi.")));
        // A final e is dropped before "ed" and "ing" for "hope", while "die" turns "ie" into "y"
        // before "ing".
        assertEquals(Arrays.asList("hoped", "hoping", "hopes"), m.invoke(task, "hope", Arrays.asList("v.")));
        assertEquals(Arrays.asList("died", "dying", "dies"), m.invoke(task, "die", Arrays.asList("v.")));
        // A double ee is kept before "ing", giving "agreeing", while "argue" drops its e.
        assertEquals(Arrays.asList("agreed", "agreeing", "agrees"), m.invoke(task, "agree", Arrays.asList("v.")));
        assertEquals(Arrays.asList("argued", "arguing", "argues"), m.invoke(task, "argue", Arrays.asList("v.")));
        assertEquals(Arrays.asList("watched", "watching", "watches"), m.invoke(task, "watch", Arrays.asList("v.")));
        assertEquals(Arrays.asList("happier", "happiest"), m.invoke(task, "happy", Arrays.asList("a.")));
        assertEquals(Arrays.asList("nicer", "nicest"), m.invoke(task, "nice", Arrays.asList("a.")));
        // Adjective and noun forms are combined in that order, and "ad." adds none.
        assertEquals(Arrays.asList("greyer", "greyest", "greys"), m.invoke(task, "grey", Arrays.asList("a.", "n.", "ad.")));
    }
}
