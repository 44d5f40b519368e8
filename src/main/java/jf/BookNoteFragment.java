/*
 * Loads the open book's bookmarks from the reader database each time the view is created, and
 * lists each one by page number and text. A tap reports the bookmarked page to the host, which
 * must be a BookActivity and implement NoteCallback.
 */
package jf;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.bravano.vvportal.activity.BookActivity;

import java.util.ArrayList;

import app.course.EpubBookmarkData;
import app.localbook.BookDataDao;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

/** The bookmarks saved in the open book; a tap goes to the bookmarked page. */
public class BookNoteFragment extends ListFragment {

    public interface NoteCallback {
        void onMenuItemClick(int destPageIndex);
    }

    /**
     * Replaced by the loaded list, which matches the adapter's rows one to one, so a row index
     * finds its bookmark.
     */
    private ArrayList<EpubBookmarkData> bookmarks = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The book id chooses which book's bookmarks are loaded.
        int bookId = ((BookActivity) requireActivity()).bookState.bookId;
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        // The session comes from the singleton database and is given back in finally, so release
        // runs even when loading throws.
        try {
            bookmarks = BookDataDao.getInstance().loadBookmarks(rs, bookId);
        } finally {
            ReaderDatabase.getInstance().release();
        }
        ArrayList<String> titles = new ArrayList<>();
        for (EpubBookmarkData bookmark : bookmarks) {
            // For example, a bookmark on page 12 with the text Note shows as 12  Note.
            titles.add(bookmark.pageNum + "  " + bookmark.text);
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
    }

    /**
     * Passes pageNum as it is; any conversion to an index is left to the host.
     */
    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        ((NoteCallback) requireActivity()).onMenuItemClick(bookmarks.get(position).pageNum);
    }
}
