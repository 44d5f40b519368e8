/*
 * Shows a dialog with three tab buttons that swap child fragments in one container: contents, page
 * numbers and bookmarks. Each tap builds a fresh fragment that replaces the one shown before.
 */
package jf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.domainname.portal.R;

/**
 * The reader's menu: the table of contents, the pages and the bookmarks of the open book, one tab
 * each.
 */
public class BookMenuDialog extends DialogFragment {

    public static BookMenuDialog newInstance() {
        return new BookMenuDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_book_menu, container, false);
        // The array order sets the tab index: 0 is contents, 1 pages and 2 bookmarks, matching
        // showTab.
        int[] tabs = {R.id.btn_book_menu_contents, R.id.btn_book_menu_pages, R.id.btn_book_menu_marks};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local so that each lambda captures its own index.
            final int tab = i;
            root.findViewById(tabs[i]).setOnClickListener(v -> showTab(R.id.fl_book_menu_content, tab));
        }
        // Runs only on first creation, because after recreation the child fragment manager
        // restores the shown tab itself; posting delays the commit until the root is attached.
        if (savedInstanceState == null) {
            root.post(() -> showTab(R.id.fl_book_menu_content, 0));
        }
        return root;
    }

    private void showTab(int containerId, int tab) {
        // Any index other than 0 or 1 falls through to the bookmark list.
        Fragment fragment = tab == 0 ? new BookMenuFragment() : tab == 1 ? new BookCatalogFragment() : new BookNoteFragment();
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
