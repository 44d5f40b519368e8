/*
 * Lists page numbers from 1 up to the open book's total as plain text rows. The host activity must
 * be a BookActivity to supply the total, and it must implement CatalogCallback to receive taps.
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

/** Every page of the open book by number; a tap opens that page. */
public class BookCatalogFragment extends ListFragment {

    public interface CatalogCallback {
        void onMenuOpen(int position);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Casts the host activity, so a host that is not a BookActivity fails here with
        // ClassCastException.
        int total = ((BookActivity) requireActivity()).bookState.totalPages;
        ArrayList<String> pages = new ArrayList<>();
        // Labels start at 1: with totalPages 3 the rows read 1, 2, 3, and with 0 or less the list
        // is empty.
        for (int i = 1; i <= total; i++) {
            pages.add(String.valueOf(i));
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, pages));
    }

    /**
     * Turns the zero-based row into the one-based page number, so row 0 reports page 1.
     */
    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        ((CatalogCallback) requireActivity()).onMenuOpen(position + 1);
    }
}
