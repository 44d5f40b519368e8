/*
 * Builds two dialogs for a shelf item held in a ContentProgress. The first is a message dialog
 * titled with the item's name. The second is a bottom action menu whose entries depend on the
 * item's type and on whether a member is logged in. The chosen label either queues a shelf change
 * or is passed to the top activity when that activity is a BaseActivity.
 */
package app.menu;

import android.app.Activity;
import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.ContentItem;
import app.bookmeta.ContentProgress;
import app.worker.BookshelfWorker;

/**
 * The bookshelf item's menu (its menu button in edit mode): the item's information, and the
 * actions open, download (books) and remove from the shelf. Dialogs show over the top activity.
 */
public class BookMenuHelper {
    private static final String OPEN = "打开";
    private static final String DOWNLOAD = "下载";
    private static final String REMOVE = "从书架移除";

    /** Shows the item's name, author and subtitle. */
    public static void showItemInfo(ContentProgress contentProgress) {
        ContentItem item = contentProgress.content;
        StringBuilder info = new StringBuilder();
        // Author and subtitle each appear only when non-empty, and a newline is added only when
        // both are present. With neither, the dialog body is empty.
        if (!TextUtils.isEmpty(item.author)) info.append(item.author);
        if (!TextUtils.isEmpty(item.subtitle)) {
            if (info.length() > 0) info.append('\n');
            info.append(item.subtitle);
        }
        MessageDialog.show(item.name, info.toString(), "确定");
    }

    /**
     * Offers open, download (a book only) and remove. Removing queues the shelf delete the grid's
     * own remove button queues (flag 72), whose success broadcast takes the item off the grid.
     */
    public static void handleItemMenu(ContentProgress contentProgress) {
        ContentItem item = contentProgress.content;
        List<CharSequence> actions = new ArrayList<>();
        actions.add(OPEN);
        if (item instanceof Book) actions.add(DOWNLOAD);
        // Remove is offered only while a member is logged in, because its handler reads that
        // member's id.
        if (BaseApplication.instance.getMember() != null) actions.add(REMOVE);
        BottomMenu.show(actions, (dialog, text, index) -> {
            Activity top = BaseDialog.getTopActivity();
            // The labels are compared by content, because the menu hands back the chosen text as a
            // CharSequence.
            if (REMOVE.contentEquals(text)) {
                BookshelfWorker.queueBookshelfCheck(72, item.id, contentProgress.position,
                        BaseApplication.instance.getMember().id);
            } else if (top instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) top;
                if (DOWNLOAD.contentEquals(text)) {
                    activity.downloadBook((Book) item, "", true);
                } else if (item instanceof Book) {
                    activity.openBook((Book) item);
                } else {
                    // An item that is not a Book opens as a series detail instead, using its id,
                    // identifier, name and company values.
                    activity.showSeriesDetail(item.id, item.identifier, item.name, item.companyId,
                            item.companyIdentifier, null);
                }
            }
            return false;
        });
    }
}
