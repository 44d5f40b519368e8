/*
 * Builds the shelf shown to the current member and derives a download state for each series.
 * loadShelfContent first fetches purchased book ids. It then loads shelf books (type 1, joined to
 * book) and shelf series (type 2, joined to series), both newest first, plus default books from
 * catalog type 5. Each series gets a map from book id to index, and a status and progress that
 * computeProgress derives from its books' statuses. The deletion helpers act on book_shelf
 * directly.
 */
package app.bookmanager;

import dao.ContentDao;

import android.database.Cursor;
import android.util.Pair;

import com.bravano.vvportal.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.CatalogEntry;
import app.bookmeta.ContentProgress;
import app.bookmeta.Series;
import app.model2.AppSession;
import app.model2.ReaderSession;
import app.session.PlaylistManager;
import track.BookTrackUtil;
import com.blankj.utilcode.util.CollectionUtils;

/**
 * book shelf manager
 */
public class BookShelfManager {

    private static volatile BookShelfManager instance;

    public static BookShelfManager getInstance() {
        if (instance == null) {
            synchronized (BookShelfManager.class) {
                if (instance == null) {
                    instance = new BookShelfManager();
                }
            }
        }
        return instance;
    }

    private BookShelfManager() {
    }

    /**
     * A series counts as valid while PlaylistManager still holds a request for it; resolveStatus
     * uses this to decide whether a passed-in status may stand.
     */
    private boolean isSeriesValid(Series series) {
        return PlaylistManager.getInstance().containsAnyRequest(series);
    }

    /**
     * Passes mStatus -1, so resolveStatus always falls back and the state comes only from the
     * books.
     */
    private void applyProgress(Series series) {
        int[] prg = computeProgress(series, -1);
        series.status = prg[0];
        series.downloadProgress = prg[1];
    }

    /**
     * Keeps mStatus only if it is not 0, 2 or -1 and the series still has a pending request. For
     * example, mStatus 1 with a pending request stays 1, while mStatus 1 without one, or mStatus
     * 2, gives the fallback.
     */
    private int resolveStatus(Series series, int mStatus, int fallback) {
        return (mStatus != 2 && mStatus != 0)
                && isSeriesValid(series)
                && mStatus != -1 ? mStatus : fallback;
    }

    /** The series' shelf state: the status of its books taken together (see computeProgress). */
    public int getShelfState(Series series) {
        return computeProgress(series, -1)[0];
    }

    /**
     * Returns {status, progress percent}, and {0, 0} for a null series. Status 3 counts as
     * complete, 4 as paused, 0 as not started and 1 as downloading; a book with any other status
     * fits none of these but still counts in book_count.
     */
    public int[] computeProgress(Series series, int mStatus) {
        if (null == series) return new int[]{0, 0};

        ArrayList<Book> books = series.books;
        // series.books is used without a null check here, unlike buildIndexMap, which checks it.
        int book_count = books.size();

        int complete_books = 0;
        int not_start_books = 0;
        int pause_books = 0;
        int downloading_books = 0;
        int sProgress = 0;
        int sStatus = 0;

        // only books with status 3 count towards the progress percentage
        for (int i = 0; i < book_count; i++) {
            Book tmp = books.get(i);
            if (tmp.status == 3) {
                complete_books++;
            } else if (tmp.status == 4) {
                pause_books++;
            } else if (tmp.status == 0) {
                not_start_books++;
            } else if (tmp.status == 1) {
                downloading_books++;
            }
        }

        // An empty book list makes both counts 0, so it lands here as status 3 with progress 100.
        if (complete_books == book_count) {
            sStatus = 3;
            sProgress = 100;
        } else if (not_start_books == book_count) {
            sStatus = 0;
            sProgress = 0;
        } else {
            // The percentage is truncated, so 1 of 3 complete gives 33. A result of 0, whether
            // from 0 complete or from 1 of 200, is raised to 1, so a partly done series never
            // shows 0.
            sProgress = (int) (complete_books * 1.0 / book_count * 100.0);
            if (sProgress == 0) sProgress = 1;
            // Precedence: any downloading book makes the status 1. Otherwise any paused book gives
            // 4 unless resolveStatus keeps mStatus, and failing both the fallback is 2; for
            // example, 2 complete and 1 not started give 2.
            if (downloading_books != 0) {
                sStatus = 1;
            } else if (pause_books != 0) {
                sStatus = resolveStatus(series, mStatus, 4);
            } else {
                sStatus = resolveStatus(series, mStatus, 2);
            }
        }

        return new int[]{sStatus, sProgress};
    }

    /**
     * Returns the number of rows removed from member mid's shelf.
     */
    public int deleteShelfByMember(AppSession session, int mid) {
        return session.deleteRows("book_shelf", "member_id =?",
                new String[]{String.valueOf(mid)});
    }

    public int deleteShelfItem(AppSession session, int mid, int id, int type) {
        return session.deleteRows("book_shelf",
                "member_id =? AND " +
                        "id =? AND " +
                        "type =?",
                new String[]{String.valueOf(mid),
                        String.valueOf(id),
                        String.valueOf(type)});
    }

    /**
     * Returns the first entry of catalog type 1, or null when that list is null or empty.
     */
    public CatalogEntry getFirstEntry() {
        List<CatalogEntry> entries = BookTrackUtil.getCatalogEntries(1);
        if (CollectionUtils.isNotEmpty(entries)) return entries.get(0);
        return null;
    }

    /**
     * Maps each book id to its position in series.books; a repeated id keeps its last position,
     * and null or empty books give an empty map.
     */
    HashMap<Integer, Integer> buildIndexMap(Series series) {
        HashMap<Integer, Integer> map = new HashMap<>();

        if (series.books == null || series.books.isEmpty()) {
            return map;
        }

        for (int i = 0, count = series.books.size(); i < count; i++) {
            Book book = series.books.get(i);
            map.put(book.id, i);
        }

        return map;
    }

    /**
     * Reads type 1 shelf rows joined to book, newest add_time first, and wraps each parsed Book in
     * a ContentProgress of kind 1; the list is empty when no member is logged in.
     */
    public ArrayList<ContentProgress> loadBookShelfBooks(AppSession session, ReaderSession readerSession, ArrayList<String> uniqueBooks) {
        ArrayList<ContentProgress> list = new ArrayList<>();
        if (BaseApplication.instance.getMember() != null) {
            String skuByBookQuery = "SELECT " +
                    "bs.add_time," +
                    "bs.order_no," +
                    "b.* " +
                    "FROM book_shelf AS bs " +
                    "INNER JOIN book AS b " +
                    "ON bs.id = b.book_id " +
                    "WHERE bs.member_id =? AND bs.type =? ORDER BY bs.add_time DESC ";
            Cursor cBook = session.rawQuery(skuByBookQuery,
                    new String[]{
                            String.valueOf(BaseApplication.instance.getMember().id),
                            String.valueOf(1)
                    });
            if (cBook != null) {
                while (cBook.moveToNext()) {
                    long addTime = cBook.getLong(cBook.getColumnIndex("add_time"));
                    int orderNo = cBook.getInt(cBook.getColumnIndex("order_no"));
                    // parseBook reads the same cursor row, which carries the book columns along
                    // with add_time and order_no from the join.
                    Book book = ContentDao.getInstance().parseBook(session, readerSession, cBook, false, uniqueBooks, true, true);
                    book.trackInfo = BookTrackUtil.getTrackInfo(book);
                    ContentProgress prg = new ContentProgress(
                            1,
                            addTime, orderNo, book, false
                    );
                    list.add(prg);
                }
            }
            session.closeCursor(cBook);
        }
        return list;
    }

    /**
     * Books come before series in the first list; each part keeps its own newest-first order, so
     * the two are not merged by time. The default books come back separately as the second
     * element.
     */
    public Pair<ArrayList<ContentProgress>, ArrayList<Book>> loadShelfContent(AppSession session, ReaderSession readerSession, int memberId) {
        ArrayList<ContentProgress> shlItms = new ArrayList<>();
        // Purchased book ids are fetched once and shared by all three loaders.
        ArrayList<String> uniqueBooks = BuyRecordDao.getInstance().queryPurchasedBookIds(session);

        ArrayList<ContentProgress> shlBooks = loadBookShelfBooks(session, readerSession, uniqueBooks);
        ArrayList<ContentProgress> seriesProgresses = loadSeriesShelf(session, readerSession, uniqueBooks, memberId);

        if (!shlBooks.isEmpty()) {
            shlItms.addAll(shlBooks);
        }
        if (!seriesProgresses.isEmpty()) {
            shlItms.addAll(seriesProgresses);
        }

        ArrayList<Book> default_books = loadDefaultBooks(session, readerSession, uniqueBooks);

        return new Pair<>(shlItms, default_books);
    }

    /**
     * Filters by the memberId argument, yet returns an empty list whenever no member is logged in.
     */
    public ArrayList<ContentProgress> loadSeriesShelf(AppSession session, ReaderSession readerSession, ArrayList<String> uniqueBooks, int memberId) {
        ArrayList<ContentProgress> list = new ArrayList<>();

        if (BaseApplication.instance.getMember() != null) {
            String skuBySeriesQuery = "SELECT " +
                    "bs.add_time," +
                    "bs.order_no," +
                    "bs.item_add_book_count," +
                    "bs.id AS bs_id," +
                    "s.* " +
                    "FROM book_shelf AS bs " +
                    "INNER JOIN series AS s " +
                    "ON bs.id = s.series_id " +
                    "WHERE bs.member_id =? AND bs.type =? ORDER BY bs.add_time DESC ";
            Cursor cSeries = session.rawQuery(skuBySeriesQuery,
                    new String[]{
                            String.valueOf(memberId),
                            String.valueOf(2)
                    });
            if (cSeries != null) {
                while (cSeries.moveToNext()) {
                    long addTime = cSeries.getLong(cSeries.getColumnIndex("add_time"));
                    int orderNo = cSeries.getInt(cSeries.getColumnIndex("order_no"));
                    int itemAddBookCount = cSeries.getInt(cSeries.getColumnIndex("item_add_book_count"));
                    Series series = ContentDao.getInstance().parseSeries(session, readerSession, cSeries, true, false, uniqueBooks, true, -1);
                    // The added-book count and the index map are set before applyProgress, which
                    // reads only series.books.
                    series.addBookCount = itemAddBookCount;
                    series.bookOrders = buildIndexMap(series);
                    applyProgress(series);
                    ContentProgress pc = new ContentProgress(
                            2,
                            addTime,
                            orderNo,
                            series,
                            false
                    );
                    list.add(pc);
                }
            }
            session.closeCursor(cSeries);
        }
        return list;
    }

    /**
     * Looks up each catalog entry of the given type by book id and parses every matching row;
     * entries with no book row add nothing, and the list follows catalog order.
     */
    public ArrayList<Book> loadBooksByCatalog(AppSession session, ReaderSession readerSession, ArrayList<String> uniqueBooks, int type) {
        ArrayList<Book> list = new ArrayList<>();

        if (BaseApplication.instance.getMember() != null) {
            List<CatalogEntry> entries = BookTrackUtil.getCatalogEntries(type);
            for (CatalogEntry test : entries) {
                Cursor cShlOld = session.rawQuery("SELECT * FROM book WHERE book_id =?",
                        new String[]{String.valueOf(test.getBookId())});
                if (cShlOld != null) {
                    while (cShlOld.moveToNext()) {
                        Book book = ContentDao.getInstance().parseBook(session, readerSession, cShlOld, false, uniqueBooks, true, true);
                        list.add(book);
                    }
                }
                session.closeCursor(cShlOld);
            }
        }

        return list;
    }

    /**
     * Default books are the entries of catalog type 5.
     */
    private ArrayList<Book> loadDefaultBooks(AppSession session, ReaderSession readerSession, ArrayList<String> uniqueBooks) {
        return loadBooksByCatalog(session, readerSession, uniqueBooks, 5);
    }

}
