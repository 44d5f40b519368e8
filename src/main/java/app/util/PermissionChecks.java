/*
 * Pure decisions over the member held by BaseApplication and over values the reader passes in;
 * nothing is stored. hasPermission reads the member on every call, so signing in or out takes
 * effect at once. The page helpers count pages from 1 and treat a totalPages of 0 as unknown,
 * which skips the clamp.
 */
package app.util;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.bookmeta.Member;
import com.bravano.vvportal.BaseApplication;

/**
 * Checks on what the signed-in user may open, and the page lists a book's reader asks for.
 */
public class PermissionChecks {

    /**
     * Level 0 needs a signed-in user; level 1 also needs the user's membership not to have run out
     * (a member with no end time has nothing that runs out).
     */
    public static boolean hasPermission(int bookId, int level) {
        Member member = BaseApplication.instance.getMember();
        if (member == null) {
            return false;
        }
        if (level >= 1 && member.vipEnd != 0) {
            // vipEnd is compared in epoch seconds, and the end second itself still counts; level
            // 0, or no end time, passes for any signed-in member.
            return System.currentTimeMillis() / 1000 <= member.vipEnd;
        }
        return true;
    }

    /**
     * The four page lists the catalogue of a book is queued from: the page reading starts at, the
     * two pages after it, the pages to sync with the server (the start page when syncServer is
     * set), and the first three pages every open checks.
     */
    public static ArrayList<ArrayList<Integer>> buildCatalogLists(int bookId, int startPosition, boolean syncServer, int mgrId) {
        // Positions below 1 start at page 1: startPosition 0 gives [1], [2, 3], then [1] or [],
        // then [1, 2, 3].
        int start = Math.max(1, startPosition);
        ArrayList<Integer> eventPnoList = new ArrayList<>();
        eventPnoList.add(start);
        ArrayList<Integer> pnoList = new ArrayList<>();
        pnoList.add(start + 1);
        pnoList.add(start + 2);
        ArrayList<Integer> userPnoList = new ArrayList<>();
        if (syncServer) {
            userPnoList.add(start);
        }
        ArrayList<Integer> readerCatalogList = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            readerCatalogList.add(i);
        }
        ArrayList<ArrayList<Integer>> lists = new ArrayList<>();
        lists.add(eventPnoList);
        lists.add(pnoList);
        lists.add(userPnoList);
        lists.add(readerCatalogList);
        return lists;
    }

    /**
     * A book shows its landscape spread only when it has one and its reading mode is the display
     * option the spread was made for.
     */
    public static boolean isAllowed(Book book, int landscapeSize, int displayOption) {
        // A null book, no spread (size 0) or a different reading mode each give false.
        return book != null && landscapeSize > 0 && book.readingMode == displayOption;
    }

    /** A page is navigated to only when it is a real page and the reader is not mid-change. */
    public static boolean shouldNavigate(int savedPosition, int pageNo, boolean isDirty) {
        // Example: with saved 5, page 5 gives false because it is already shown, page 6 gives
        // true, and page 0 gives false.
        return !isDirty && pageNo > 0 && pageNo != savedPosition;
    }

    /**
     * On a tablet showing two pages, the pages on screen are pageNo and secondPage; otherwise only
     * pageNo. A page already on screen is not turned to.
     */
    public static boolean canTurnPage(boolean isTablet, boolean isSinglePageMode, int pageNo, int secondPage, int targetPage) {
        if (isTablet && !isSinglePageMode) {
            // Example: with pages 3 and 4 shown, target 4 gives false and target 5 gives true; in
            // single-page mode only pageNo is compared.
            return targetPage != pageNo && targetPage != secondPage;
        }
        return targetPage != pageNo;
    }

    /**
     * The first and second page of the spread that holds jumpPageNo: two pages a spread (an odd
     * page on the left) on a tablet showing two pages, else the page alone; clamped to the book.
     */
    public static int[] calcPageIndexes(boolean isTablet, boolean isSinglePageMode, int totalPages, int savedPosition, int jumpPageNo) {
        // A jump page wins; otherwise the saved position is used, raised to at least 1.
        int page = jumpPageNo > 0 ? jumpPageNo : Math.max(1, savedPosition);
        if (totalPages > 0) {
            page = Math.min(page, totalPages);
        }
        if (isTablet && !isSinglePageMode) {
            int first = page % 2 == 0 ? page - 1 : page;
            // Example with 10 pages: jump 4 gives first 3 and second 4; with 9 pages, jump 9 gives
            // 9 and 9, the last odd page alone. Outside two-page mode both entries are the same
            // page.
            int second = totalPages > 0 && first + 1 > totalPages ? first : first + 1;
            return new int[]{Math.max(1, first), second};
        }
        return new int[]{page, page};
    }
}
