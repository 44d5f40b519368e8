/*
 * Live-course folder row that adds nothing of its own. The constructor passes the view, live flag,
 * listener and paddings straight to FolderViewHolder.
 */
package live;

import android.view.View;

import app.course.menu.FolderViewHolder;

/**
 * Folder row of a live course's menu (holder_live_menu_folder); it binds as a course menu folder.
 */
public class LiveFolderViewHolder extends FolderViewHolder {

    public LiveFolderViewHolder(View itemView, boolean isLive, FolderListener listener,
                                int paddingLeft, int paddingRight, int paddingTop) {
        super(itemView, isLive, listener, paddingLeft, paddingRight, paddingTop);
    }
}
