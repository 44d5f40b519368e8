/*
 * Fills a plain list from the BookActivity's bookMenu, showing each entry's value and page. Taps
 * map back through the same items list, so rows and items must stay aligned. The host must
 * implement MenuCallback.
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

import app.bookmeta.BookMenuItem;

/** The table of contents of the open book (its menu entries); a tap goes to the entry's page. */
public class BookMenuFragment extends ListFragment {

    public interface MenuCallback {
        void onMenuSelect(int pageIndex);
    }

    /**
     * Kept beside the adapter's titles so that a tapped row index finds the matching entry and its
     * page.
     */
    private final ArrayList<BookMenuItem> items = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BookActivity activity = (BookActivity) requireActivity();
        // Cleared first because onViewCreated runs again whenever the view is recreated; without
        // it the entries would double.
        items.clear();
        // With no book or no menu the list is empty, and nothing null is dereferenced.
        if (activity.bookState.book != null && activity.bookState.book.bookMenu != null) {
            items.addAll(activity.bookState.book.bookMenu);
        }
        ArrayList<String> titles = new ArrayList<>();
        for (BookMenuItem item : items) {
            // Row text is the value, two spaces, then the page: an entry with value Intro and page
            // 5 shows as Intro  5.
            titles.add(item.menuValue + "  " + item.menuPage);
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
    }

    /**
     * Sends the entry's own menuPage, not the row index.
     */
    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        ((MenuCallback) requireActivity()).onMenuSelect(items.get(position).menuPage);
    }
}
