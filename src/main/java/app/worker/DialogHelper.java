/*
 * Builds and shows dialog fragments (confirmations, notices, pay sheets and share sheets) through
 * a FragmentManager the caller supplies. Several show methods look up their tag first and return
 * if a fragment is already attached, so repeated calls do not stack copies; showOptionDialog and
 * showConfirmDialogWithOptions skip that lookup, and the share path checks only canShow. Pay
 * dialogs use the FRAG_PAY tag and take the period price from the content item's provider when one
 * applies. Share requests built from a Book or a Series lead into showShareDialogWithParams, which
 * shows a dialog only when ShareDialogFragment.canShow allows it.
 */
package app.worker;

import android.content.res.Resources;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.fragment.dialog.PayDialogFragment;
import com.bravano.vvportal.fragment.dialog.ShareDialogFragment;
import com.bravano.vvportal.fragment.dialog.UpdateDialogFragment;

import app.bookmeta.Book;
import app.bookmeta.ContentItem;
import app.bookmeta.OpenResult;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Series;
import app.bookview.BookItemHelper;
import app.image.ImageLoaderUtils;
import menu.LessonItem;

import java.util.ArrayList;

public class DialogHelper {
    /**
     * showPayFragmentAuto reads this flag on each call to pick its branch. Because it is a mutable
     * static, a change applies to every later call in the process.
     */
    public static boolean newPayUi = false;

    public static void dismissShareDialog(FragmentManager fragmentManager) {
        // Looks up the same tag that showShareDialogWithParams shows under, and does nothing when
        // no share dialog is attached.
        ShareDialogFragment fragment = (ShareDialogFragment) fragmentManager.findFragmentByTag("FRAG_VVP_SHARE");
        if (fragment != null) fragment.dismiss();
    }

    public static void showConfirmDialog(final Resources res, FragmentManager fragmentManager, String tag) {
        // Returns early when a fragment with this tag already exists, so this method adds at most
        // one dialog per tag.
        if (fragmentManager.findFragmentByTag(tag) != null) return;

        // The dialog gets no title and no negative label; only the content and one positive label
        // are supplied.
        UpdateDialogFragment.newInstance(tag, null, res.getString(R.string.sts_12019),
                res.getString(R.string.sts_14028), null, true, true)
                .show(fragmentManager, tag);
    }

    public static void showPayDialog(final FragmentManager fragmentManager, int itemId, int itemType, int bookType,
                                     String itemName, int companyId, String companyIdentifier, String identifier,
                                     String itemCover, PayDialogFragment.PayCallback payCallback, PeriodGoods periodGoods,
                                     String statisticsStatus, String statisticsContentStr,
                                     ArrayList<LessonItem> lessonItems, int checkExpire, boolean showCouPon,
                                     boolean isChoose, ContentItem contentItem, int pageSource) {
        // The transaction is committed by payFragment.show(ft, ...). When FRAG_PAY already exists,
        // nothing is shown.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        PayDialogFragment payFragment = (PayDialogFragment) fragmentManager.findFragmentByTag("FRAG_PAY");
        if (payFragment == null) {
            Log.e("DialogFragmnetWorker", "<showPayFragment>" + pageSource);
            boolean isPeriodValid = false;
            PeriodGoods finallyGoods = periodGoods;
            OpenResult resUrl = null;
            //获取period
            if (!periodGoods.isFree() && contentItem != null && contentItem.provider != null && contentItem.provider.hasValidPeriodPrice()) {
                isPeriodValid = true;
                resUrl = contentItem.provider;
                finallyGoods = resUrl.periodGoods;
            }


            payFragment = PayDialogFragment.newInstance(itemId, itemType, bookType, companyId,
                    companyIdentifier, identifier, itemName, itemCover, finallyGoods, isPeriodValid, resUrl,
                    statisticsStatus, statisticsContentStr, lessonItems, checkExpire, showCouPon, periodGoods.isFree(), isChoose, contentItem, pageSource);
            payFragment.show(ft, "FRAG_PAY");
        }
    }

    public static void showOptionDialog(final Resources res, FragmentManager fragmentManager, String tag, UpdateDialogFragment.ActionListener actionListener,
                                        String courseToken, String identify, int bookCloseDays, String coursePrice) {
        // There is no duplicate check, so each call adds another dialog under this tag. Extra info
        // and the listener are set before show.
        UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(tag, null, res.getString(R.string.sts_12018),
                res.getString(R.string.sts_14008), res.getString(R.string.sts_14027), true, true);
        dialogFragment.setExtraInfo(courseToken, identify, bookCloseDays, coursePrice);
        dialogFragment.setActionListener(actionListener);
        dialogFragment.show(fragmentManager, tag);
    }

    public static void showNoticeDialog(final Resources res, FragmentManager fragmentManager, String tag, UpdateDialogFragment.ActionListener actionListener) {
        if (fragmentManager.findFragmentByTag(tag) != null) return;

        // Unlike the other dialogs here, this one is built with newInstanceWithButtons and passes
        // false for both trailing flags.
        UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstanceWithButtons(tag, res.getString(R.string.sts_14041),
                null, res.getString(R.string.sts_14043), res.getString(R.string.sts_14044), res.getString(R.string.sts_14042), false, false);
        dialogFragment.setActionListener(actionListener);
        dialogFragment.show(fragmentManager, tag);
    }

    public static void showInfoDialog(final Resources res, FragmentManager fragmentManager, String tag) {
        if (fragmentManager.findFragmentByTag(tag) != null) return;

        // Has the same duplicate guard and label layout as showConfirmDialog, but passes false for
        // both trailing flags.
        UpdateDialogFragment.newInstance(tag, null,
                res.getString(R.string.sts_14045),
                res.getString(R.string.sts_14046), null, false, false)
                .show(fragmentManager, tag);
    }

    /**
     * Both branches of newPayUi open PayDialogFragment under FRAG_PAY; the new UI branch is not
     * given contentItem or pageSource.
     */
    public static void showPayFragmentAuto(final FragmentManager fragmentManager, int itemId, int itemType, int bookType,
                                           String itemName, int companyId, String companyIdentifier, String identifier,
                                           String itemCover, PayDialogFragment.PayCallback payCallback, PeriodGoods periodGoods,
                                           String statisticsStatus, String statisticsContentString,
                                           ArrayList<LessonItem> lessonItems, int checkExpire, boolean showCouPon,
                                           boolean isChoose, ContentItem contentItem, int pageSource) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        boolean openNewPayUI = newPayUi;
        if (openNewPayUI) {
            PayDialogFragment payFragment = (PayDialogFragment) fragmentManager.findFragmentByTag("FRAG_PAY");
            if (payFragment == null) {
                Log.e("DialogFragmnetWorker", "<showPayFragment  新UI >");
                boolean isPeriodValid = false;
                PeriodGoods finallyGoods = periodGoods;
                OpenResult resUrl = null;
                //获取period
                if (!periodGoods.isFree() && contentItem != null && contentItem.provider != null && contentItem.provider.hasValidPeriodPrice()) {
                    isPeriodValid = true;
                    resUrl = contentItem.provider;
                    finallyGoods = resUrl.periodGoods;
                }
                payFragment = PayDialogFragment.newInstance(itemId, itemType, bookType, companyId,
                        companyIdentifier, identifier, itemName, itemCover, finallyGoods, isPeriodValid, resUrl,
                        statisticsStatus, statisticsContentString, lessonItems, checkExpire, showCouPon, periodGoods.isFree(), isChoose, null, -1);
                payFragment.show(ft, "FRAG_PAY");
            }
        } else {
            PayDialogFragment payFragment = (PayDialogFragment) fragmentManager.findFragmentByTag("FRAG_PAY");
            if (payFragment == null) {
                Log.e("DialogFragmnetWorker", "<showPayFragment>" + pageSource);
                boolean isPeriodValid = false;
                PeriodGoods finallyGoods = periodGoods;
                OpenResult resUrl = null;
                //获取period
                if (!periodGoods.isFree() && contentItem != null && contentItem.provider != null && contentItem.provider.hasValidPeriodPrice()) {
                    isPeriodValid = true;
                    resUrl = contentItem.provider;
                    finallyGoods = resUrl.periodGoods;
                }


                payFragment = PayDialogFragment.newInstance(itemId, itemType, bookType, companyId,
                        companyIdentifier, identifier, itemName, itemCover, finallyGoods, isPeriodValid, resUrl,
                        statisticsStatus, statisticsContentString, lessonItems, checkExpire, showCouPon, periodGoods.isFree(), isChoose, contentItem, pageSource);
                payFragment.show(ft, "FRAG_PAY");
            }

        }
    }

    public static void showMessageDialog(final FragmentManager fragmentManager, String tag, String msg, UpdateDialogFragment.ActionListener actionListener) {
        if (fragmentManager.findFragmentByTag(tag) != null) return;

        // The label comes from BaseApplication's string resources, so no Resources argument is
        // needed.
        UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(tag, null,
                msg,
                BaseApplication.instance.getString(R.string.sts_14028), null, true, true);
        dialogFragment.show(fragmentManager, tag);
        // The listener is set on the same instance right after show. Show only commits the
        // transaction, so the fragment may not be attached yet when this runs.
        dialogFragment.setActionListener(actionListener);
    }

    public static void showShareDialog(FragmentManager fragmentManager, Book book) {
        // Shares a plain book with zero share time and zero playback position.
        showCourseShareDialog(fragmentManager, book, 0, 0);
    }

    public static void showCourseShareDialog(FragmentManager fragmentManager, Book book, int shareTime, long currentPosition) {
        String defaultImgUrl = ImageLoaderUtils.getCoverUrlOf(book);
        String defaultShareLink = BookItemHelper.getDisplayTitle(book);
        // Passes content type 1, book.shareStatus as the share flag and book.type as isCourse.
        // bcId and groupId are -1, and third-party sharing is off.
        DialogHelper.showShareDialogInternal(fragmentManager, false, -1, -1, book.id, book.name, 1, book.shareStatus, defaultShareLink,
                defaultImgUrl, book.cover, shareTime, currentPosition, book.type);
    }

    public static void showItemShareDialog(FragmentManager fragmentManager, Series item) {
        String defaultImgUrl = ImageLoaderUtils.getBookListImagePath(item.companyIdentifier, item.identifier, item.coverImage);
        String defaultShareLink = BookItemHelper.getDisplayName(item);
        // Differs from the book share: content type 2, visibility as the share flag, the cover
        // image as cache path, and zero time, position and isCourse.
        DialogHelper.showShareDialogInternal(fragmentManager, false, -1, -1, item.id, item.seriesName, 2, item.visibility, defaultShareLink,
                defaultImgUrl, item.coverImage, 0, 0, 0);
    }

    private static void showShareDialogInternal(FragmentManager fragmentManager, boolean showThirdParty, int bcId,
                                                int groupId, int contentId, String contentName, int contentType, int shareFlag,
                                                String defaultShareLink, String defaultImgUrl, String cachePath, int shareTime, long currentPosition, int isCourse) {
        // Sets isShareTeacher to 1 and passes an empty default title, so both public share helpers
        // get the same defaults.
        showShareDialogWithParams(fragmentManager, showThirdParty, bcId, groupId, contentId, contentName, contentType, shareFlag, defaultShareLink,
                defaultImgUrl, cachePath, shareTime, currentPosition, 1, "", isCourse);
    }

    public static void showShareDialogWithParams(FragmentManager fragmentManager, boolean showThirdParty, int bcId,
                                                 int groupId, int contentId, String contentName, int contentType, int shareFlag,
                                                 String defaultShareLink, String defaultImgUrl, String cachePath,
                                                 int shareTime, long currentPosition, int isShareTeacher, String defaultTitle, int isCourse) {
        // When canShow rejects the arguments, nothing is shown and the caller is not told. The tag
        // is not looked up first.
        if (ShareDialogFragment.canShow(showThirdParty, bcId, groupId, contentId, contentName, contentType, shareFlag, cachePath)) {
            ShareDialogFragment.newInstance(showThirdParty, bcId, groupId, contentId, contentName, contentType,
                    shareFlag, defaultShareLink, defaultImgUrl, cachePath, shareTime, currentPosition, isShareTeacher, defaultTitle, isCourse).show(fragmentManager, "FRAG_VVP_SHARE");
        }
    }

    /**
     * selfKill 为 true 时只有一个按钮，否则两个按钮
     */
    public static void showConfirmDialogWithOptions(final Resources res, FragmentManager fragmentManager, String tag, boolean selfKill, UpdateDialogFragment.ActionListener actionListener) {

        String title = res.getString(R.string.sts_20004);
        String content = res.getString(R.string.sts_20005);
        String positiveStr = null;
        String negativeStr = null;
        // With selfKill set, only a positive label is chosen and negativeStr stays null; otherwise
        // both a positive and a negative label are set.
        if (selfKill) {
            positiveStr = res.getString(R.string.sts_14028);
        } else {
            positiveStr = res.getString(R.string.sts_20007);
            negativeStr = res.getString(R.string.sts_20006);
        }

        // There is no duplicate guard. setSingleButton is then given the same selfKill value that
        // chose the labels.
        UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(tag, title, content, positiveStr, negativeStr, false, false);
        dialogFragment.setSingleButton(selfKill);
        dialogFragment.setActionListener(actionListener);
        dialogFragment.show(fragmentManager, tag);
    }

}
