/*
 * Resolves which classroom group applies to a book, identified by rid and pid, for the current
 * member. It checks the local ClassroomDatabase first and uses the remote grade-and-course request
 * as a fallback. resolveCourse first looks for a stored ClassroomRecord, then matches cached
 * entries by their book relations, and fetches fresh entries when nothing is cached or nothing
 * matches. The result pair holds a group id and a null list for exactly one match, 0 and the
 * candidate list for several matches, and 0 and null otherwise. A single match is saved as a
 * record, so later lookups return it directly.
 */
package com.bravano.vvportal.course;

import android.text.TextUtils;
import android.util.Pair;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.ClassroomDatabase;

import classroom.ClassroomItem;

import app.bookmeta.CacheEntry2;
import app.bookmeta.ClassroomRecord;
import app.bookmeta.CourseSection;
import app.bookmeta.Point3D;

import app.bookview.TypeChecks;

import app.database.dao.CourseDao;
import app.database.dao.RelClassBookDao;

import app.log.AppLogger;

import network.UserApi;
import app.parse.ResponseParser;

import com.blankj.utilcode.util.CollectionUtils;

import track.BookTrackUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassroomCourseUtils {

    /**
     * Stores the chosen value for the current member and this book pair; findRecord reads it back.
     */
    public static void saveRecord(int rid, int pid, int value) {
        ClassroomDatabase.getInstance(BaseApplication.instance).classroomRecordDao().insert(new ClassroomRecord(BaseApplication.instance.getMember().id, rid, pid, value));
    }

    public static String buildClassroomUrl(String classroomUrl, int id, int pid, int rid, int type) {
        if (!TextUtils.isEmpty(classroomUrl)) {
            // Only the separator differs between the two branches: "&" when the URL already
            // carries a query, "?" otherwise.
            if (classroomUrl.contains("?")) {
                // When pid or rid is 0, only id goes into ci; otherwise type goes into ci, rid
                // into pid and pid into tid. For example, a base without "?" with id 7 and pid 0
                // gives base + "?ci=7&v=" + the DemoTool value.
                classroomUrl = (pid == 0 || rid == 0) ?
                        classroomUrl + "&ci=" + id + "&v=" + DemoTool.socialETeemo() :
                        classroomUrl + "&ci=" + type + "&pid=" + rid + "&tid=" + pid + "&v=" + DemoTool.socialETeemo();
            } else {
                classroomUrl = (pid == 0 || rid == 0) ?
                        classroomUrl + "?ci=" + id + "&v=" + DemoTool.socialETeemo() :
                        classroomUrl + "?ci=" + type + "&pid=" + rid + "&tid=" + pid + "&v=" + DemoTool.socialETeemo();
            }
        }
        // An empty or null input is logged and returned unchanged.
        AppLogger.logPrefixed("build classroom url:" + classroomUrl);
        return classroomUrl;
    }

    /**
     * b allows a remote fetch when nothing matches; the remote path passes false, so matching
     * after a fetch cannot start another fetch.
     */
    private static Pair<Integer, List<ClassroomItem>> pickCourse(List<CacheEntry2> list, boolean b, int rid, int pid) {
        Pair<Integer, List<ClassroomItem>> pair = null;

        List<ClassroomItem> items = findMatchingCourses(rid, pid, list);

        int size = items.size();

        if (size == 0) {
            if (b) {
                pair = loadCoursesRemote(list, rid, pid);
            }
        } else if (size > 1) {
            // Several matches leave the choice to the caller, who gets group id 0 together with
            // the candidate list.
            pair = new Pair<>(0, items);
        } else {
            ClassroomItem item = items.get(0);
            pair = new Pair<>(item.groupId, null);
            // Saving the single match lets findCourseOrLoad answer from the record on the next
            // call.
            saveRecord(rid, pid, item.groupId);
        }

        if (pair == null) {
            pair = new Pair<>(0, null);
        }
        return pair;
    }

    public static CacheEntry2 findCourse(int classroomId) {
        return ClassroomDatabase.getInstance(BaseApplication.instance).courseDao().findById(classroomId);
    }

    public static List<ClassroomItem> findMatchingCourses(int rid, int pid, List<CacheEntry2> list) {
        List<ClassroomItem> items = new ArrayList<>();

        ClassroomDatabase db = ClassroomDatabase.getInstance(BaseApplication.instance);

        RelClassBookDao bookDao = db.relClassBookDao();

        for (CacheEntry2 cls : list) {

            // Each entry's version is the key for its book relations; an entry counts when any
            // relation has bookId equal to rid and bookCompanyId equal to pid.
            List<CourseSection> courseSections = bookDao.getByClassroomId(cls.version);
            boolean found = false;
            for (CourseSection relClassBook : courseSections) {
                if (rid == relClassBook.bookId && pid == relClassBook.bookCompanyId) {
                    found = true;
                    break;
                }
            }

            // Expired entries are skipped even when they match, and each item gets -1 as its third
            // argument.
            if (found && !cls.isExpired()) {
                items.add(new ClassroomItem(cls.version, cls.token, -1));
            }
        }

        return items;
    }

    public static ClassroomRecord findRecord(int rid, int pid) {
        return ClassroomDatabase.getInstance(BaseApplication.instance).classroomRecordDao().getByUserBookCompany(BaseApplication.instance.getMember().id, rid, pid);
    }

    public static List<CacheEntry2> loadAllCourses() {
        ClassroomDatabase db = ClassroomDatabase.getInstance(BaseApplication.instance);
        // The y value of each relation for the current member is collected as a classroom id for
        // the course query.
        List<Point3D> utRelateList = db.relationDao().getById(BaseApplication.instance.getMember().id);
        CourseDao ttDao = db.courseDao();

        ArrayList<Integer> ids = new ArrayList<>();
        for (Point3D userTeacherRelate : utRelateList) {
            ids.add(userTeacherRelate.y);
        }

        List<CacheEntry2> list = ttDao.deleteByClassroomIds(ids);

        // A null query result becomes an empty list, so callers can iterate it and
        // loadCoursesRemote can refill it.
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    public static int getRecordValue(int pid, int rid, int type) {
        // Only types accepted by TypeChecks.isType10 use a stored record; a missing record or a
        // non-positive value yields 0.
        if (TypeChecks.isType10(type)) {
            ClassroomRecord record = findRecord(rid, pid);
            if (record != null && record.value > 0) {
                return record.value;
            }
        }
        return 0;
    }

    /**
     * Integer.parseInt throws NumberFormatException on a null or non-numeric argument; id is
     * passed on as pid.
     */
    public static int parseRecordValue(String id, String rid, String type) {
        int pid = Integer.parseInt(id);
        int typeRid = Integer.parseInt(rid);
        int ridType = Integer.parseInt(type);

        return getRecordValue(pid, typeRid, ridType);
    }

    private static Pair<Integer, List<ClassroomItem>> loadCoursesRemote(final List<CacheEntry2> list, final int rid, final int pid) {
        // The callbacks write into this holder, and whatever it holds when subscribe returns
        // becomes the result.
        final AtomicReference<Pair<Integer, List<ClassroomItem>>> atomicRef = new AtomicReference<>();
        try {
            UserApi.requestUserGradeAndCourse().subscribe(
                    // success
                    pair -> {
                        try {
                            Pair<List<CacheEntry2>, Boolean> pair2 = ResponseParser.parseGradeList(pair);
                            if (pair2 != null) {
                                List<CacheEntry2> cacheEntries = pair2.first;
                                // Tracking is saved only when the parser's flag is true, the list
                                // is non-empty and BookTrackUtil reports state 1.
                                if (pair2.second && CollectionUtils.isNotEmpty(cacheEntries)) {
                                    int trackState = BookTrackUtil.resolveStatus(cacheEntries);
                                    if (trackState == 1) {
                                        BookTrackUtil.saveTrack(cacheEntries);
                                    }
                                }

                                // The caller's list is replaced in place with the fetched entries
                                // before matching again.
                                if (cacheEntries != null) {
                                    list.clear();
                                    list.addAll(cacheEntries);
                                }

                                atomicRef.set(pickCourse(list, false, rid, pid));
                            }
                        } catch (JSONException e) {
                            // A parse error sets nothing, which leaves the (0, null) default
                            // applied below.
                            AppLogger.logException(e);
                        }
                    }, throwable -> {
                        // On request failure the existing list is matched again without fetching.
                        AppLogger.logException(throwable);
                        atomicRef.set(pickCourse(list, false, rid, pid));
                    });
        } catch (Exception e) {
            AppLogger.logException(e);
            atomicRef.set(pickCourse(list, false, rid, pid));
        }

        // If no callback has set a value by the time control returns here, the result is (0,
        // null).
        if (atomicRef.get() == null) {
            atomicRef.set(new Pair<>(0, null));
        }
        return atomicRef.get();
    }

    private static Pair<Integer, List<ClassroomItem>> findCourseOrLoad(int rid, int pid) {
        ClassroomRecord record = findRecord(rid, pid);
        // A stored record wins outright; otherwise an empty local cache goes straight to the
        // remote fetch.
        if (record == null) {
            List<CacheEntry2> list = loadAllCourses();
            if (CollectionUtils.isEmpty(list)) {
                return loadCoursesRemote(list, rid, pid);
            } else {
                return pickCourse(list, true, rid, pid);
            }
        } else {
            return new Pair<>(record.value, null);
        }
    }

    public static Pair<Integer, List<ClassroomItem>> resolveCourse(int rid, int pid) {
        return findCourseOrLoad(rid, pid);
    }
}
