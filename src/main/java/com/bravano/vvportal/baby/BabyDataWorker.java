/*
 * Fetches the member's baby profile and growth records in one request on an io thread. The reply
 * is parsed into a database session, and a non-null result is stored on the application.
 * GetBabyInfoEvent is then posted so pages can reread it. Errors are only logged.
 */
package com.bravano.vvportal.baby;

import com.bravano.vvportal.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.parse.ResponseParser;
import baby.BabyInfo;
import babyevent.GetBabyInfoEvent;
import io.reactivex.schedulers.Schedulers;
import network.UserApi;

/**
 * Loads the signed-in member's baby profile and growth records (baby theme apps) into the app and
 * its database; GetBabyInfoEvent tells the pages that show them.
 */
public final class BabyDataWorker {
    /**
     * Only the static load is used; no instance is made.
     */
    private BabyDataWorker() {
    }

    public static void load() {
        try {
            UserApi.requestBabyInfoAndGrowthRecord()
                    .subscribeOn(Schedulers.io())
                    .subscribe(reply -> {
                        // The session is taken here and released in the finally block, even when
                        // parsing throws.
                        AppSession session = AppDatabase.getInstance().getSession();
                        try {
                            BabyInfo babyInfo = ResponseParser.parseBabyInfo(session, reply.first, reply.second);
                            // A null parse result leaves the previously stored babyInfo in place.
                            if (babyInfo != null) BaseApplication.instance.babyInfo = babyInfo;
                        } finally {
                            AppDatabase.getInstance().release();
                        }
                        // Posted from the io thread, and also when parsing returned null. If
                        // parsing threw, the exception goes to the error consumer and no event is
                        // posted.
                        EventBus.getDefault().post(new GetBabyInfoEvent());
                    }, AppLogger::logException);
        } catch (Exception e) {
            // Catches errors thrown while the request is being built, before any subscription
            // runs.
            AppLogger.logException(e);
        }
    }
}
