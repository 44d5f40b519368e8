/*
 * Tracks timed trial reading for word books that need purchase. tryStartTrial decides from the
 * book's purchase type whether a trial applies. It then adds time from a still-running TrialTimer
 * to the per-user record in AppPreferences and compares the stored seconds with the limit taken
 * from trialHours. It ends by either starting the timer or posting ProbationFinishEvent. exitBook
 * pauses the timer and adds the elapsed seconds to the record keyed by the current member id and
 * book id. md5 is a separate helper that returns a lowercase hex digest.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import com.bravano.vvportal.BaseApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.bookview.BookItemHelper;
import app.bookmeta.Book;
import wordevent.ProbationFinishEvent;
import app.prefs.AppPreferences;
import trial.TrialTimer;
import book.UserBook;
import org.greenrobot.eventbus.EventBus;
import app.welnorex.WordDataControl;

public class TrialManager {

    public static String bookId;
    /**
     * Trial length in hours as a decimal string, e.g. "1.5". tryStartTrial parses it for
     * purchase-type 2 books, so it must hold a number by then.
     */
    public static String trialHours;

    public static String md5(String input) {
        // Empty or null input returns "" rather than a digest.
        if (TextUtils.isEmpty(input)) return "";

        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 把传进来的字符串str,变成byte数组
            byte[] bs = md.digest(input.getBytes());
            for (byte b : bs) {
                // Masking with 0xFF maps a negative byte to 0–255: byte -1 becomes 255, written
                // "ff".
                int num = b & 0xFF;
                String hax = Integer.toHexString(num);

                // 不足两位时补0
                if (hax.length() == 1) {
                    hax = "0" + hax;
                }
                sb.append(hax);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 判断该 book 是否能够开始试读
     *
     * @return true 不能试读(已发出试读结束事件)
     */
    public static boolean tryStartTrial(String uid, String bId, Book book) {
        // Returns true only when the trial is refused and ProbationFinishEvent has been posted. A
        // null book, a book that needs no trial, or a started timer all return false.
        if (book == null) return false;
        int purchaseType = BookItemHelper.getPurchaseType(book);

        //判断当前单词书是否已经支付购买 购买过的单词书是没有试用的限制
        if (WordDataControl.syncing) {
            Log.v("DataUpdatesTools", " <本单词书购买过了> ");
            purchaseType = 0;
        }

        // Type 0 is logged as free and type 1 as needing login; both, and any unknown type, return
        // false. Only type 2 goes on to the trial checks.
        switch (purchaseType) {
            case 0:
                Log.v("DataUpdatesTools", " 当前单词书 免费使用 ");
                return false;
            case 1:
                Log.v("DataUpdatesTools", " 当前单词书 需要登录使用 ");
                return false;
            case 2:
                break;
            default:
                return false;
        }

        //用户是否在该单词书的试读期间(统计用户使用时长)
        if (TrialTimer.getInstance().isRunning()) {
            int t = TrialTimer.getInstance().getElapsedSeconds();
            Log.v("DataUpdatesTools", " 用户试读了(s) = " + t);

            // The record is keyed by the current member's id and bId.
            UserBook userBook = new UserBook();
            userBook.setUserId(String.valueOf(BaseApplication.instance.getMember().id));
            userBook.setBookId(String.valueOf(bId));
            if (AppPreferences.containsUserBook(userBook)) {
                Log.i("DataUpdatesTools", " 当前用户的数据已经存在 ");
                int num = AppPreferences.getUserBookValue(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(bId));
                Log.v("DataUpdatesTools", " 当前用户的 试读时间(s)== " + num);
                t += num;
                userBook.setTrialTime(t);
                AppPreferences.updateUserBook(userBook);
                Log.i("DataUpdatesTools", " 更新用户试读数据 ");
            } else {
                userBook.setTrialTime(t);
                AppPreferences.addUserBook(userBook);
                Log.i("DataUpdatesTools", " 插入用户试读数据 ");
            }
            Log.e("DataUpdatesTools", " 用户<" + BaseApplication.instance.getMember().id + " : " + BaseApplication.instance.getMember().account
                    + "> 本次在<BookId==" + bId + ">试用了" + t + "s.");
            Log.v("DataUpdatesTools", " 当前本地缓存中的所有数据= " + AppPreferences.getUserBooks().toString());
        }

        Log.v("DataUpdatesTools", " 当前单词书 需要购买使用 ");
        //计算试读总时间
        double trialSeconds = Double.parseDouble(trialHours) * 3600;
        int round = (int) trialSeconds;
        int trialTime = round * 1000 / 1000;
        Log.v("DataUpdatesTools", " 当前单词书的 试读时间(h)== " + trialHours + " 试读时间(s)==" + trialTime);

        Log.e("DataUpdatesTools", " 当前单词书的 试读时间(h)== " + trialHours + " 试读时间(s)==" + trialTime);

        // A limit of zero or less means no trial at all, so the event is posted straight away.
        if (trialTime <= 0) {
            //禁止试用
            Log.v("DataUpdatesTools", " 当前书籍不允许试读 ");
            EventBus.getDefault().post(new ProbationFinishEvent());
            return true;
        }

        int time = AppPreferences.getUserBookValue(uid, bId);
        Log.v("DataUpdatesTools", " 当前用户的 试读时间(s)== " + time);

        //判断用户是否第一次使用的 能够试读的单词书
        if (time == -1 || time < trialTime) {
            //可以试读 开启计时器
            Log.e("DataUpdatesTools", " =========== 启动计时器 ==============");
            TrialTimer.getInstance().start();

        } else {
            //不能试用
            Log.e("DataUpdatesTools", " =========== 禁止试用,弹出购买框 ==============");
            EventBus.getDefault().post(new ProbationFinishEvent());
            return true;
        }
        return false;
    }

    /**
     * 当用户退出单词书之后需要将使用时长进行保存操作
     */
    public static void exitBook(int mBId) {
        Log.v("DataUpdatesTools", " >>>>>>> 退出单词书 <<<<<<<  ");
        // Only a running timer has unsaved time. pause stops it and returns this session's
        // seconds, which are added to the total for the current member and mBId.
        if (TrialTimer.getInstance().isRunning()) {
            Log.e("DataUpdatesTools", " =========== 暂停计时器 ==============  ");
            int t = TrialTimer.getInstance().pause();
            Log.v("DataUpdatesTools", "onReturnClick:  用户本次试读了(s) = " + t);

            //保存用户使用时长
            UserBook userBook = new UserBook();
            userBook.setUserId(String.valueOf(BaseApplication.instance.getMember().id));
            userBook.setBookId(String.valueOf(mBId));
            // An existing record is updated with old plus new seconds; otherwise a new record is
            // added with only this session's seconds.
            if (AppPreferences.containsUserBook(userBook)) {
                Log.i("DataUpdatesTools", " 当前用户的数据已经存在 ");
                int num = AppPreferences.getUserBookValue(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(mBId));
                Log.v("DataUpdatesTools", " 当前用户的 试读时间(s)== " + num);
                t += num;
                userBook.setTrialTime(t);
                AppPreferences.updateUserBook(userBook);
            } else {
                userBook.setTrialTime(t);
                AppPreferences.addUserBook(userBook);
            }
            Log.e("DataUpdatesTools", " 用户<" + BaseApplication.instance.getMember().id + " : " + BaseApplication.instance.getMember().account
                    + "> 本次在<BookId==" + mBId + ">试用了" + t + "s.");
            Log.v("DataUpdatesTools", " 当前本地缓存中的所有数据= " + AppPreferences.getUserBooks().toString());

        } else {
            Log.v("DataUpdatesTools", " 计时器未运行  ");
        }
    }
}
