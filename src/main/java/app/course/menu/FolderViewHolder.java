/*
 * Holds one folder row of a course menu list. bind sizes and fills the row from a MenuNode, and a
 * tap on the row reports that node to a FolderListener. A folder that is disabled or hidden is
 * collapsed to zero height rather than removed from the list.
 */
package app.course.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import app.course.menu.FolderViewHolder.FolderListener;

import util.DensityUtils;

import app.bookview.BookItemHelper;
import app.bookmeta.Book;
import app.util.TextFormatUtils;

import menu.Course;
import menu.MenuNode;

public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * depth, indent and style keep the three padding arguments in the order received and are
     * passed unchanged to BookItemHelper.applyPadding in bind.
     */
    private final int depth;
    private final int itemHeight;
    private final int indent;
    private final int style;

    private View rootView;
    private ImageView folderIcon;
    private TextView folderName;
    private MenuNode folder;
    private FolderListener listener;

    public interface FolderListener {
        void onFolderToggled(MenuNode node);
    }

    public FolderViewHolder(View itemView, boolean isLive,
                            FolderListener listener,
                            int paddingLeft, int paddingRight, int paddingTop) {
        super(itemView);
        this.depth = paddingLeft;
        this.indent = paddingRight;
        this.style = paddingTop;
        // The row height is converted from 40 dp to pixels once and reused on every bind that
        // shows the row.
        this.itemHeight = DensityUtils.dpToPx(40.0F);
        bindViews(itemView);
        setClickListener();
        setListener(listener);
    }

    private void bindViews(View itemView) {
        rootView = itemView;
        folderName = itemView.findViewById(R.id.tv_course_menu_folder);
        folderIcon = itemView.findViewById(R.id.iv_course_menu_folder);
    }

    private void setClickListener() {
        rootView.setOnClickListener(this);
    }

    public void bind(MenuNode folder, Book book, Course course) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();

        if (!folder.isEnabled() || !folder.isVisible()) {
            // Returns before folder is replaced, so a collapsed row still holds the node from its
            // previous bind.
            params.height = 0;
            return;
        }

        rootView.setVisibility(View.VISIBLE);
        params.height = itemHeight;
        this.folder = folder;

        TextFormatUtils.setTextIfValid(folderName, folder.name);
        BookItemHelper.applyPadding(folder, depth, indent, style, rootView);

        // The icon only mirrors the node's expanded flag; nothing in this class changes that flag.
        if (folder.expanded) {
            folderIcon.setImageResource(R.mipmap.icon_live_menu_expand);
        } else {
            folderIcon.setImageResource(R.mipmap.icon_live_menu_soft);
        }
    }

    public void setListener(FolderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The click listener is attached to itemView, so a toggle is reported only if the row's
        // root view carries the id root_course_menu_folder.
        if (v.getId() == R.id.root_course_menu_folder) {
            /*
              父模块点击事件
             */
            if (listener != null) {
                listener.onFolderToggled(folder);
            }
        }
    }


}
