/*
 * Static helpers for course cards: they decrypt and unzip card files, read plain text files, call
 * UserApi to delete or save card collections and mirror the result in the local favorite table,
 * and open the exam screen. File keys come from buildFileKey and are passed doubled to the native
 * StsFSCNativeClass.getDeCryptData, after which only the first zip entry is read. Network results
 * and exam opening are reported through EventBus events (CardLoadedEvent, CardsSavedEvent,
 * ExamOpenEvent) rather than return values. openExamAsync reads a lesson category on an io thread,
 * then checks the network and starts CourseExamActivity on the main thread.
 */
package com.bravano.vvportal.course;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import carddata.CourseCardGroup;
import carddata.CourseCardItem;
import carddata.FavCardItem;

import cardevent.CardLoadedEvent;
import cardevent.CardsSavedEvent;

import com.SafetyFile.StsFSCNativeClass;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.course.datasource.local.LessonCate;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.database.BaseDatabase;
import com.bravano.vvportal.database.CourseCardDatabase;

import examevent.ExamOpenEvent;

import cache.CacheManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.ZipInputStream;

import network.UserApi;
import app.parse.ResponseParser;

import app.bookmeta.Book;

import menu.LessonItem;

import org.json.JSONException;

import app.util.HashUtils;

import app.log.AppLogger;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CourseCardHelper {

    /**
     * Reads the whole file into memory one byte at a time and returns what the native decrypter
     * gives for it, using fileKey concatenated with itself as the key, so a fileKey of "ab" is
     * passed as "abab". Open or read failures propagate as IOException.
     */
    public static byte[] decryptFile(File saveFile, String fileKey) throws IOException {
        byte[] decryptedBuffer;

        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(saveFile)); ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            int b;
            while ((b = inputStream.read()) != -1) {
                outputStream.write(b);
            }

            outputStream.flush();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // every byte written.
            outputStream.close();

            byte[] readBuffer = outputStream.toByteArray();

            decryptedBuffer = StsFSCNativeClass.getDeCryptData(readBuffer, readBuffer.length, fileKey + fileKey);
        }

        return decryptedBuffer;
    }

    /**
     * Sends requestDelCardCollect for the card on an io thread; onCourseCardLoaded handles the
     * result and passes position through unchanged into the CardLoadedEvent it posts.
     */
    @SuppressLint("CheckResult")
    public static void fetchAndStoreCards(int authorityType, FavCardItem item, final int position) throws UnsupportedEncodingException, JSONException {
        UserApi.requestDelCardCollect(authorityType, item.cardId).subscribeOn(Schedulers.io()).subscribe((response, error) -> {
            onCourseCardLoaded(item, position, response, error);
        });
    }

    /**
     * Decrypts an in-memory buffer with the group's file key and returns the bytes of the first
     * zip entry. Returns null for a null buffer or an IOException while unzipping, and an empty
     * array when the archive has no entries.
     */
    public static byte[] decryptAndUnzip(CourseCardGroup group, byte[] readBuffer) {
        byte[] fileBytes = null;

        if (readBuffer != null) {
            String fileKey = buildFileKey(group);
            byte[] decryptedBytes = StsFSCNativeClass.getDeCryptData(readBuffer, readBuffer.length, fileKey + fileKey);
            AppLogger.logVvp("deCryptData size == " + (decryptedBytes == null ? 0 : decryptedBytes.length));
            // If decryption returns null, there is nothing to unzip and null is returned.
            if (decryptedBytes == null) return null;
            try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(decryptedBytes))) {
                try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                    // Only the first entry is read; any later entries in the archive are ignored.
                    if (zipInputStream.getNextEntry() != null) {
                        int b;
                        while ((b = zipInputStream.read()) != -1) {
                            output.write(b);
                        }
                    }
                    output.flush();
                    fileBytes = output.toByteArray();
                }
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
        return fileBytes;
    }

    /**
     * Copies the stream's first entry into useroutput in 4096-byte chunks and returns the output
     * as a String decoded with the platform default charset; with no entry it returns the output's
     * existing contents, empty for a fresh stream.
     */
    private static String readZipEntry(ZipInputStream zipInputStream, ByteArrayOutputStream useroutput) throws IOException {

        int size;
        if (zipInputStream.getNextEntry() != null) {
            byte[] buffer = new byte[4096];
            while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                useroutput.write(buffer, 0, size);
            }
        }

        useroutput.flush();
        return useroutput.toString();
    }

    /**
     * Returns the file's lines joined with no separators, so a file holding "a" and "b" on two
     * lines gives "ab". Returns an empty string when the file cannot be opened, and the lines read
     * so far if reading fails midway; errors are only logged.
     */
    public static String readFileText(String newFilePath) {
        StringBuilder sb = null;

        try (BufferedReader reader = new BufferedReader(new FileReader(newFilePath))) {
            String line;
            sb = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            AppLogger.logException(e);
        }

        return sb == null ? "" : sb.toString();
    }

    /**
     * The key is a fixed prefix plus HashUtils.digest of groupCode, fileName and fileVersion
     * concatenated, so a change in any of those three fields gives a different key for the same
     * file.
     */
    private static String buildFileKey(CourseCardGroup cardBo) {
        return "FILE_KEY_SALT" + HashUtils.digest(cardBo.groupCode + cardBo.fileName + cardBo.fileVersion);
    }

    /**
     * Returns the text of saveFile's first zip entry, decrypting the whole file first when
     * shouldDecrypt is true and reading it as a plain zip otherwise. Returns null when decryption
     * yields null or any IOException occurs, including a missing file; the exception is only
     * logged.
     */
    public static String readZipText(CourseCardGroup group, File saveFile, boolean shouldDecrypt) {
        String zipTxt = null;
        String fileKey = buildFileKey(group);
        try {
            if (shouldDecrypt) {
                byte[] decryptedBytes = decryptFile(saveFile, fileKey);
                if (decryptedBytes == null) return null;
                try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(decryptedBytes))) {
                    try (ByteArrayOutputStream useroutput = new ByteArrayOutputStream()) {
                        zipTxt = readZipEntry(zipInputStream, useroutput);
                    }
                }
            } else {
                try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(saveFile))) {
                    try (ByteArrayOutputStream useroutput = new ByteArrayOutputStream()) {
                        zipTxt = readZipEntry(zipInputStream, useroutput);
                    }
                }
            }

        } catch (IOException e) {
            AppLogger.logException(e);
        }

        return zipTxt;
    }

    /**
     * Callback for fetchAndStoreCards; only response is read, error is not. A parsed status of 1
     * deletes the card by cardId and collectId from the local favorite table and posts the item;
     * any other status, a null response or any exception posts a CardLoadedEvent with a null item,
     * which is how listeners see a failure.
     */
    private static void onCourseCardLoaded(FavCardItem item, int position, Pair response, Throwable error) {
        try {
            if (response != null) {
                int status = ResponseParser.parseStatusCode(response);
                if (status == 1) {
                    CourseCardDatabase.getInstance(BaseApplication.instance).favDao().deleteCard(item.cardId, item.collectId);
                    EventBus.getDefault().post(new CardLoadedEvent(item, position));
                } else {
                    EventBus.getDefault().post(new CardLoadedEvent(null, position));
                }
            } else {
                EventBus.getDefault().post(new CardLoadedEvent(null, position));
            }
        } catch (Exception e) {
            EventBus.getDefault().post(new CardLoadedEvent(null, position));
            e.printStackTrace();
        }
    }

    /**
     * Emits the lock type of the LessonCate matching book id, authorityType, a fixed 1 and lcId,
     * only when isShowRealResponse is false; when it is true, or no row is found, it emits an
     * empty string. A database exception escapes into Single.create, which delivers it to the
     * subscriber's error handler.
     */
    private static void queryLessonCateName(final boolean isShowRealResponse, final Book book, final int authorityType, final int lcId, SingleEmitter<String> emitter) {
        String lessonCateName = "";
        if(!isShowRealResponse) {
            LessonCate lessonCate = BaseDatabase.getInstance(BaseApplication.instance).lessonCateDao().findLessonCate(book.id, authorityType, 1, lcId);
            if (lessonCate != null) {
                lessonCateName = lessonCate.getLockType();
            }
        }
        emitter.onSuccess(lessonCateName);
    }

    /**
     * Runs on the main thread after the category lookup. Without a network it shows the network
     * error; otherwise lesson.getExamSN picks the exam SN from isShowRealResponse and
     * lessonCateName, and an empty one shows a data error instead of opening anything.
     */
    private static void openExamWithName(LessonItem lesson, boolean isShowRealResponse, HostActivity activity, Book book, int authorityType, int rPageType, int lcId, int cardType, String lessonCateName) {
        //有网络
        if (UserApi.isNetworkConnected()) {

            String examSN = lesson.getExamSN(isShowRealResponse, lessonCateName);
            if (!TextUtils.isEmpty(examSN)) {
                try {
                    // This block only logs the tag of each fragment in the activity; it changes
                    // nothing, and any failure is logged and ignored.
                    FragmentManager fm = activity.getSupportFragmentManager();
                    List<Fragment> fragments=fm.getFragments();
                    for(Fragment fragment:fragments){
                        Log.e("保存数据","<Remove VipFragment > " + fragment.getTag());
                    }
                } catch (Exception e) {
                    Log.e("保存数据","<getAppAllFragment_Error> "+e);
                }
                // ExamOpenEvent is posted before the exam activity starts, and the lesson is
                // cached after the start call, all on the same thread.
                EventBus.getDefault().post(new ExamOpenEvent());
                CourseExamActivity.startWithLesson(activity, examSN, book, lesson, true, authorityType, rPageType, lcId, cardType);
                CacheManager.saveLessonCache(lesson,  book);
            } else {
                activity.showDataError();
            }
        } else {//无网络
            activity.showNetworkError();
        }
    }

    /**
     * Callback for loadCourseCards; error is ignored. A response is parsed into FavCardItem rows,
     * inserted into the favorite table and posted in CardsSavedEvent tagged with lcId; a null
     * response or any exception during parse or insert posts the event with a null list.
     */
    private static void saveCardsAndNotify(CourseCardItem order, CourseCardGroup group, int authorityType, int rPageType, int lcId, Pair response, Throwable error) {
        try {
            if (response != null) {
                List<FavCardItem> list = ResponseParser.parseLearnRecords(response, order, group, authorityType, rPageType);
                CourseCardDatabase.getInstance(BaseApplication.instance).favDao().insertAll(list);
                EventBus.getDefault().post(new CardsSavedEvent(list, lcId));
            } else {
                EventBus.getDefault().post(new CardsSavedEvent(null, lcId));
            }
        } catch (Exception e) {
            EventBus.getDefault().post(new CardsSavedEvent(null, lcId));
        }
    }

    /**
     * Shortcut with isShowRealResponse true and cardType -1; with that flag the category lookup
     * skips the database and the exam SN is derived with an empty category name.
     */
    public static void openExam(HostActivity activity, LessonItem lesson, Book book, int authorityType, int rPageType, int lcId) {
       openExamAsync(activity, lesson, book, authorityType, rPageType, lcId, true, -1);
    }

    /**
     * Does the category lookup on an io thread and opens the exam on the main thread, so activity
     * methods are called from the UI thread; lookup errors are only logged.
     */
    public static void openExamAsync(final HostActivity activity, final LessonItem lesson, final Book book, final int authorityType, final int rPageType, final int lcId, final boolean isShowRealResponse, final int cardType) {
        Single.<String>create((emitter)->{
            queryLessonCateName(isShowRealResponse, book, cardType, lcId, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((lessonCateName ->
                        openExamWithName(lesson, isShowRealResponse, activity, book, authorityType, rPageType, lcId, cardType, lessonCateName)
                ),
                        AppLogger::logException);
    }

    /**
     * Same network and empty checks as openExamWithName, but starts the exam from a file path and
     * position, with no category lookup and no lesson caching.
     */
    public static void openExamByPath(HostActivity activity, String filePath, int position) {
        if (UserApi.isNetworkConnected()) {//有网络

            if (!TextUtils.isEmpty(filePath)) {
                EventBus.getDefault().post(new ExamOpenEvent());
                CourseExamActivity.startWithPath(activity, filePath, position);
            } else {
                activity.showDataError();
            }

        } else {//无网络
            activity.showNetworkError();
        }
    }

    /**
     * Saves the card collection for order on the server, then stores the parsed records locally
     * via saveCardsAndNotify. A null group is looked up in the database only on a local load with
     * a favorite; if it is still null the method returns without a request and posts no event.
     */
    @SuppressLint("CheckResult")
    public static void loadCourseCards(int authorityType, CourseCardItem order, CourseCardGroup group, int rPageType, int lcId, boolean isFromLocal) throws UnsupportedEncodingException, JSONException {
        // Only a local load without a group and with a favorite looks the group up in the database.
        if (isFromLocal && group == null && order.favorite != null)
            group = CourseCardDatabase.getInstance(BaseApplication.instance).groupDao().find(order.favorite.groupId, order.favorite.ownerId);

        // A separate final variable is needed because group may be reassigned above and the lambda
        // can only capture effectively final variables.
        CourseCardGroup finalGroup = group;
        if (finalGroup == null) return;

        UserApi.requestSaveCardCollect(authorityType, order.courseId, order.id, group.id, order.lessonId).subscribeOn(Schedulers.io()).subscribe((response, error) -> {
            saveCardsAndNotify(order, finalGroup, authorityType, rPageType, lcId, response, error);
        });
    }
}
