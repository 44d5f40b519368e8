/*
 * A mutable holder with public fields for the open book's ids, load and page modes, orientation,
 * page numbering, saved positions and media and question lookups. It adds no behaviour of its own;
 * the loading screen fills it and the reader reads and updates it.
 */
package app.book;

import java.util.ArrayList;
import java.util.HashMap;

import app.bookmeta.Book;
import app.reader.BookState;
import app.question.QuestionItem;

/**
 * The state of the book open in BookActivity: the book, the page shown, how pages turn and the
 * page media and questions found in its files. ViewerLoadingActivity builds it as
 * BookActivity.launchBookState before it starts the reader.
 */
public class BookInfo extends BookState {
    public int bookId;
    public int userId;
    public int groupId;
    public int sourceTag;
    public int loadMode;
    public int pageMode;
    public Book secondBook;
    // 1 portrait, 2 landscape, 3 reverse landscape, 4 landscape either way
    public int orientation;
    public boolean isOrientationLocked;
    public boolean isSinglePage;
    public boolean useLeftRight;
    public boolean hasMenuPage;
    public boolean hasTurningPage;
    public boolean isDirty;
    public boolean hasCover;
    public int pageNo;
    public int secondPage;
    public int leftPageNo;
    public int rightPageNo;
    public int pageNumber;
    public int pageCount;
    public int totalPages;
    public int position;
    public int savedPosition;
    public int mediaPosition;
    public int defaultSize;
    public int landscapeSize;
    public int displayOption;
    /**
     * These three collections are declared without initial values, so they stay null until whoever
     * builds the BookInfo assigns them.
     */
    public ArrayList<Integer> selectedMediaIds;
    public HashMap<Integer, Boolean> mediaPageFlags;
    public HashMap<String, QuestionItem> questionMap;
}
