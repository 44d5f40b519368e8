/*
 * Abstract adapter base that keeps book and gap sizes from BookItemHelper, a per-position integer
 * cache and one pending item position. setPending stores a position. consumePending or
 * dispatchPending later pass it to the subclass's onItemActivated and then request a rebind of
 * that row. consumePending clears the flag, so a pending update goes through it at most once.
 * dispatchPending leaves the flag as it is and sends the stored position again. The adapter's own
 * lock guards the flag and position, but the dispatch itself runs outside it.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.recyclerview.viewholder.BookItemViewHolder;

import app.bookview.BookItemHelper;
import lesson.PendingActionCallback;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter implements PendingActionCallback{
    public abstract void onItemActivated(int pos);

    /**
     * Maps an adapter position to a cached integer size; callers treat -1 from getCached as a
     * miss.
     */
    protected SparseIntArray cache;
    protected final Handler handler;
    protected final BookItemViewHolder.ItemClickListener listener;
    protected final LayoutInflater inflater;
    // book item 和 gap的宽高
    protected int bookWidth;
    protected int bookHeight;
    protected int gapWidth;
    protected int gapHeight;

    public BaseRecyclerAdapter(Context context, Handler handler, BookItemViewHolder.ItemClickListener listener) {
        // Runs before any subclass field initializers, so a subclass override of loadLayoutSizes
        // cannot rely on its own fields yet.
        loadLayoutSizes();
        inflater = LayoutInflater.from(context);
        cache = new SparseIntArray();
        this.handler = handler;
        this.listener = listener;
    }

    protected void clearCache() {
        cache.clear();
    }

    protected void removeCached(int position) {
        cache.delete(position);
    }

    protected int getCached(int position) {
        return cache.get(position, -1);
    }

    // Whether an item update is waiting to be dispatched
    private boolean pending;
    // Position of the waiting item, -1 for none
    private int pendingPosition;

    @Override
    public boolean consumePending() {
        // Checks and clears the flag and reads the position under the lock; the dispatch happens
        // outside it with the position read there.
        final int pos;
        synchronized (this) {
            if (!pending) {
                return false;
            }
            pending = false;
            pos = pendingPosition;
        }
        dispatchPosition(pos);
        return true;
    }

    @Override
    public synchronized void setPending(boolean p, int pos) {
        pending = p;
        pendingPosition = pos;
    }

    @Override
    public synchronized boolean isPending() {
        return pending;
    }

    public void dispatchPending() {
        final int pos;
        synchronized (this) {
            // Neither checks nor clears the pending flag, so the last stored position is
            // dispatched even after consumePending has used it.
            pos = pendingPosition;
        }
        dispatchPosition(pos);
    }

    /**
     * Subclass handling runs first, so the rebind requested by notifyItemChanged sees the updated
     * state; -1 means no item and does nothing.
     */
    private void dispatchPosition(int pos) {
        if (pos != -1) {
            onItemActivated(pos);
            notifyItemChanged(pos);
        }
    }

    /**
     * 使用默认的书架和间距尺寸
     */
    protected void loadLayoutSizes() {
        // Indices 0 and 1 are the book width and height, and 4 and 5 are the gaps; indices 2 and 3
        // are not read here.
        int[] bookSize = BookItemHelper.computeBookItemSizes();
        bookWidth = bookSize[0];
        bookHeight = bookSize[1];
        gapWidth = bookSize[4];
        gapHeight = bookSize[5];
    }

    protected void putCached(int position, int size) {
        cache.put(position, size);
    }
}
