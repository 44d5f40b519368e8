package app.util;

import java.util.ArrayList;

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
}
