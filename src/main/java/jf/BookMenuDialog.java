package jf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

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
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(requireContext());
        root.addView(tabs);
        FrameLayout content = new FrameLayout(requireContext());
        content.setId(View.generateViewId());
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        String[] names = {"目录", "页面", "书签"};
        for (int i = 0; i < names.length; i++) {
            final int tab = i;
            Button button = new Button(requireContext());
            button.setText(names[i]);
            button.setOnClickListener(v -> showTab(content.getId(), tab));
            tabs.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (savedInstanceState == null) {
            root.post(() -> showTab(content.getId(), 0));
        }
        return root;
    }

    private void showTab(int containerId, int tab) {
        Fragment fragment = tab == 0 ? new BookMenuFragment() : tab == 1 ? new BookCatalogFragment() : new BookNoteFragment();
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
