/*
 * Shows a fixed list of books, each wrapped at construction in a ContentProgress, with no header
 * row. As rows bind they record book id to row position in the base class cache. The mark*ById
 * methods and updateDownloadMode use that cache to find a row by id, change its status or download
 * progress, and redraw only that row. A book whose row has not been bound yet has no cached
 * position, so those calls skip it.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.BookItemViewHolder;

import java.util.ArrayList;

import app.adapter.BaseRecyclerAdapter;
import app.worker.BookshelfWorker;
import app.bookmeta.Book;
import app.bookmeta.ContentItem;
import app.bookmeta.ContentProgress;
import app.bookmeta.PeriodGoods;

public class BookListAdapter extends BaseRecyclerAdapter {
    /**
     * One entry per book, in the order given to the constructor; the adapter position equals the
     * list index because there is no header.
     */
    private ArrayList<ContentProgress> items;

    public BookListAdapter(Context context, Handler handler, ArrayList<Book> books, BookItemViewHolder.ItemClickListener listener) {
        super(context, handler, listener);
        items = new ArrayList<>();
        for (Book book : books) {
            // Every book gets the same fixed wrapper arguments; only the wrapped content differs.
            items.add(new ContentProgress(1, -1L, -1, book, false));
        }
    }

    @Override
    public void onItemActivated(int position) {
        // A position past the end yields null instead of throwing, so the call is ignored.
        ContentProgress item = position < items.size() ? items.get(position) : null;
        if (item == null) return;
        item.finished = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onItemUpdated(int position, PeriodGoods goods) {
        if (position < 0) return;
        ContentItem item = getBookAt(position);
        if (item == null) return;
        notifyItemChanged(position);
    }

    public void markPendingById(int typeId) {
        // A negative result means the id has no bound row, and the call ends.
        int position = getCached(typeId);
        if (position < 0) return;

        ContentItem book = getBookAt(position);
        if (book == null) return;
        // After the list changes, a cached position may hold another book; comparing ids keeps the
        // new status off the wrong row.
        if (book.id != typeId) return;

        book.status = 3;
        notifyItemChanged(position);
    }

    public void markDownloadingById(int typeId) {
        int position = getCached(typeId);
        if (position < 0) return;

        ContentItem book = getBookAt(position);
        if (book == null) return;

        if (book.id != typeId) return;

        // Only a zero progress is raised, to 3; any other value is kept, so 0 becomes 3 while 40
        // stays 40.
        if (book.downloadProgress == 0) {
            book.downloadProgress = 3;
        }
        book.status = 1;
        notifyItemChanged(position);
    }

    public void markPausedById(int typeId) {
        int position = getCached(typeId);
        if (position < 0) return;

        ContentItem book = getBookAt(position);
        if (book == null) return;

        if (book.id != typeId) return;

        book.status = 2;
        notifyItemChanged(position);
    }

    public void markCompletedById(int typeId) {
        int position = getCached(typeId);
        if (position < 0) return;

        ContentItem book = getBookAt(position);
        if (book == null) return;

        if (book.id != typeId) return;

        // Same rule as in markDownloadingById: 0 becomes 3 and other progress values are left
        // alone.
        if (book.downloadProgress == 0) {
            book.downloadProgress = 3;
        }
        book.status = 4;
        notifyItemChanged(position);
    }

    // ==================== 外部调用 ====================

    // 获取position上的Book
    public Book getBookAt(int position) {
        // Casts the wrapped content to Book; every entry is built from a Book in the constructor,
        // so the cast holds.
        return position < items.size() ? (Book) items.get(position).content : null;
    }

    public void updateDownloadMode(int bookId, int downloadMode) {
        int position = getCached(bookId);
        if (position < 0) return;

        Book book = getBookAt(position);
        if (book == null) return;

        if (book.id != bookId) return;

        // Books rejected by BookshelfWorker.canReadItem keep both their progress and their status
        // unchanged.
        if (!BookshelfWorker.canReadItem(book)) return;

        book.downloadProgress = downloadMode;

        if (book.status != 1) {
            book.status = 1;
        }
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentProgress item = items.get(position);
        // Recording id to position here is what lets the by-id methods find this row later.
        putCached(((Book) item.content).id, position);
        ((BookItemViewHolder) holder).bind(item, position, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_book_shelf_book_item, parent, false);
        BookItemViewHolder h = new BookItemViewHolder(view, this, handler, bookWidth, bookHeight, gapWidth, gapHeight);
        h.setItemClickListener(listener);
        return h;
    }
}
