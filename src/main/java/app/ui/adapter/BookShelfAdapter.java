/*
 * Drives the bookshelf list: adapter position 0 is a header bound with the books list, and
 * position n shows items[n-1]. Books are found by id through the base class cache and series
 * through positionMap, both filled while rows bind. Status calls first queue updateBookSources on
 * the shared executor, which updates series containing the book and posts their positions to
 * uiHandler, then update the book's own row. Removal and list replacement persist or diff entries
 * on the executor. ContentProgress.position is a kind tag for TypeChecks, not a row index.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.recyclerview.viewholder.BookItemViewHolder;
import com.bravano.vvportal.recyclerview.viewholder.LearnItemViewHolder;

import java.util.ArrayList;

import app.adapter.BaseRecyclerAdapter;
import app.db.DatabaseTasks;
import app.log.AppLogger;
import app.bookdata.BookMenuHelper;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.session.PlaylistManager;
import app.util.BroadcastSender;
import app.worker.BookLauncher;
import app.worker.BookshelfWorker;
import app.bookmeta.Book;
import app.bookmeta.ContentItem;
import app.bookmeta.ContentProgress;
import app.bookmeta.PeriodGoods;
import app.bookmeta.Series;
import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;

public class BookShelfAdapter extends BaseRecyclerAdapter {

    // 多册状态变化时发送对应位置的消息
    private final Handler uiHandler;

    // Header Holder
    private LearnItemViewHolder.HeaderListener headerListener;
    /**
     * Set when the header binds; setCover writes through it and does nothing before then.
     */
    private LearnItemViewHolder headerHolder;

    // 数据
    private ArrayList<ContentProgress> items;
    /**
     * Books given to the header holder; replaced by updateData and returned by removeAndGetBooks.
     */
    private ArrayList<Book> books;

    // 多册系列id与item position对应的表
    private SparseIntArray positionMap;

    public BookShelfAdapter(
            Context context,
            Handler handler,
            Handler uiHandler,
            BookItemViewHolder.ItemClickListener listener,
            LearnItemViewHolder.HeaderListener headerListener
    ) {
        super(context, handler, listener);
        this.headerListener = headerListener;
        this.uiHandler = uiHandler;
        this.positionMap = new SparseIntArray();
        items = new ArrayList<>();
        books = new ArrayList<>();
    }

    private ContentProgress getItem(int position) {
        // Position 0 is the header, so row 1 reads items[0]; callers pass only positions above 0,
        // and one past the end yields null.
        int itemIndex = position - 1;
        return itemIndex < items.size() ? items.get(itemIndex) : null;
    }

    private int findPosition(int typeId, int tag) {
        // The kind tag chooses the lookup table: books use the base cache and series use
        // positionMap; any other tag gives -1.
        if (TypeChecks.isType1(tag))
            return getCached(typeId);
        else if (TypeChecks.isType2(tag))
            return findPositionById(typeId);
        return -1;
    }

    private int findPositionById(int periodicalId) {
        // SparseIntArray.get returns 0 for a missing id, which is the header position, so callers
        // treat results of 0 or below as not found.
        return positionMap.get(periodicalId);
    }

    private void removeBookItem(ContentProgress item) {
        // Persistence is queued on the executor. The entry then leaves the list, and its id leaves
        // whichever lookup table matches its kind, before the matching detail broadcast is sent.
        // Cached positions of later rows are not shifted here; callers refresh the whole view so
        // they are rebuilt on rebind.
        persistItemAsync(item);
        items.remove(item);
        if (TypeChecks.isType1(item.position)) {
            removeCached(item.content.id);
            BroadcastSender.sendBookDetailDelColl(item.content.id);
        } else if (TypeChecks.isType2(item.position)) {
            positionMap.delete(item.content.id);
            BroadcastSender.sendSeriesDetailDelColl(item.content.id);
        }
    }

    private static void persistItem(ContentProgress item) {
        // Runs on the executor thread; the finally block releases the ReaderDatabase instance even
        // when a step throws.
        ReaderSession session = ReaderDatabase.getInstance().getSession();
        try {
            // Evaluated before the menu refresh and media calls, then passed to refreshMediaInfo.
            boolean shouldPlay = PlaylistManager.getInstance().matchesCommand(item);
            BookMenuHelper.refreshMenu(item);
            BookLauncher.getInstance().playMediaList(item);

            BookLauncher.getInstance().markBooksDownloaded(session, item);
            BookLauncher.getInstance().refreshMediaInfo(item, shouldPlay);

            HLSDatabase.closeInstance();

            BroadcastSender.sendAddCollToBookshelf();
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    private void syncItems(ArrayList newItems, ArrayList oldItems) {
        // Runs on the executor; any exception from the diff is printed and dropped there.
        try {
            mergeItems(newItems, oldItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateBookSources(int bookId, int status) {
        // Runs on the executor and changes series entries off the main thread; redraws are
        // requested by posting the row position to uiHandler rather than by calling
        // notifyItemChanged.
        try {
            for (int i = 0; i < items.size(); i++) {
                ContentProgress item = items.get(i);
                if (TypeChecks.isType2(item.position) && item.content.isUnlocked()) {    // 如果是已打开的多册
                    Series series = (Series) item.content;
                    // Tags hold ids as strings, so bookId 42 matches the tag "42".
                    if (series.tags.contains(String.valueOf(bookId))) {      // 如果包含了bookId
                        // The result is read as {status, downloadProgress}; when it is null, the
                        // series is left as it is.
                        int[] rule = BookItemHelper.findSelectedRule(series, bookId, status, item.content.status);
                        if (null != rule) {
                            ContentItem book = item.content;

                            int salesN = book.status;
                            int downloadsN = book.downloadProgress;

                            book.status = rule[0];
                            book.downloadProgress = rule[1];

                            int periodicalId = book.id;

                            int po = findPositionById(periodicalId);

                            // The new values are already written at this point; a series with no
                            // bound row just gets no redraw message.
                            if (po <= 0) continue;

                            // A message goes out only when a value changed, for example status 1
                            // becoming 4, and not when the rule repeats the current pair.
                            if (salesN != rule[0] || downloadsN != rule[1]) {

                                if (null != uiHandler) {
                                    Message msg = uiHandler.obtainMessage(0, po);
                                    uiHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private ArrayList<Book> processRemovedItem(ContentProgress item) {
        // 非单本书时移除系列中包含的书
        if (item.position != 1) {
            Series series = (Series) item.content;
            ArrayList<String> tags = series.tags;
            if (!tags.isEmpty()) {
                removeBooksById(tags);
            }
        }
        BroadcastSender.sendRecRefreshData();
        // Returns the header's live list itself, not a copy.
        return books;
    }

    private void updateStatusAsync(int bookId, int newStatus) {
        // Each status call queues this before touching its own row, so series are updated even
        // when the book itself has no bound row.
        BaseApplication.instance.executor.execute(() -> updateBookSources(bookId, newStatus));
    }

    private void updateChargeState(ContentProgress oldItem, ContentProgress newItem) {
        // Non-book entries count as charge type 3, and only a change of type acts. For example, a
        // book moving from charge type 1 to 2 is set to status 2 when the current member has type
        // 2. A change to 3 does the same only while the content is not unlocked.
        int newChargeType = TypeChecks.isType1(newItem.position) ? ((Book) (newItem.content)).chargeType : 3;
        int oldChargeType = TypeChecks.isType1(oldItem.position) ? ((Book) (oldItem.content)).chargeType : 3;
        if (newChargeType != oldChargeType) {
            if (newChargeType == 3) {
                if (!newItem.content.isUnlocked())
                    setStatusPending(newItem);
            } else if (newChargeType == 2) {
                if (BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().type == 2)
                    setStatusPending(newItem);
            }
        }
    }

    /**
     * Switches the item to state 2 and clears its cached menu state, unless it is already in state 3.
     */
    private void setStatusPending(ContentProgress item) {
        ContentItem book = item.content;
        if (book.status != 3) {
            book.status = 2;
            BookMenuHelper.refreshMenu(item);
        }
    }

    /**
     * Items matched by position and id are checked for a charge change. Old items with no
     * match are treated as deleted and get their cached menu state cleared. Nothing happens when newItems is empty.
     */
    private void mergeItems(ArrayList<ContentProgress> newItems, ArrayList<ContentProgress> oldItems) {
        if (newItems != null && !newItems.isEmpty()) {
            // Working on a copy lets matched entries be removed while oldItems is still being
            // iterated.
            ArrayList<ContentProgress> deletedItems = new ArrayList<>(oldItems);
            for (int i = 0; i < oldItems.size(); i++) {
                ContentProgress pbi_old = oldItems.get(i);
                for (ContentProgress pbi_new : newItems) {
                    // A match needs the same kind tag and the same id; the first match ends the
                    // inner scan.
                    if (pbi_new.position == pbi_old.position
                            && pbi_new.content.id == pbi_old.content.id) {
                        updateChargeState(pbi_old, pbi_new);
                        deletedItems.remove(pbi_old);
                        break;
                    }
                }
            }
            for (ContentProgress pbi_del : deletedItems) {
                BookMenuHelper.refreshMenu(pbi_del);
            }
        }
    }

    private void removeBooksById(ArrayList<String> tags) {
        // Matches are collected first and removed afterwards, because removeBookItem edits items,
        // which this loop iterates.
        ArrayList<ContentProgress> list = new ArrayList<>();
        for (ContentProgress item : items) {
            if (TypeChecks.isType1(item.position) && tags.contains(String.valueOf(item.content.id))) {
                list.add(item);
            }
        }
        // The whole batch goes to DatabaseTasks before the entries are removed one by one.
        DatabaseTasks.updateBatchAsync(list);
        for (ContentProgress item : list) {
            removeBookItem(item);
        }
    }

    private void persistItemAsync(ContentProgress item) {
        BaseApplication.instance.executor.execute(() -> persistItem(item));
    }

    // ==================== 外部回调 ====================

    public void markCompleted(int typeId) {
        // Queued before the row lookup, so series holding this book are updated even if the lookup
        // below fails.
        updateStatusAsync(typeId, 4);

        int position = getCached(typeId);
        // Position 0 is the header, so only positions above 0 can be a book row.
        if (position <= 0) return;

        ContentProgress item = getItem(position);
        if (item == null) return;
        if (item.content.id != typeId) return;

        if (item.content.downloadProgress == 0) {
            item.content.downloadProgress = 3;
        }
        item.content.status = 4;
        notifyItemChanged(position);
    }

    // ==================== 外部调用 ====================

    public ArrayList<ContentProgress> getItems() {
        // Returns the live list; changes made through it bypass the lookup tables and view
        // notifications.
        return items;
    }

    /**
     * Synchronized together with removeAndGetBooks, so a replacement and a removal do not
     * interleave on this adapter.
     */
    public synchronized void updateData(ArrayList<ContentProgress> newItems, ArrayList<Book> newBooks) {
        if (newBooks != null) {
            this.books.clear();
            this.books.addAll(newBooks);
        }

        if (newItems != null) {
            if (!newItems.isEmpty()) {
                // 数据比较
                ArrayList<ContentProgress> oldItems = new ArrayList<>(items);
                BaseApplication.instance.executor.execute(() -> syncItems(newItems, oldItems));
            }
            // Cached positions belong to the old list; they are rebuilt as rows bind after
            // notifyDataSetChanged.
            clearCache();
            items.clear();
            positionMap.clear();
            items.addAll(newItems);
        }
        // Null newItems leaves the list untouched but still redraws everything; an empty list
        // clears the shelf without running the diff.
        notifyDataSetChanged();
    }

    public synchronized ArrayList<Book> removeAndGetBooks(int typeId, int tag) {
        // This local list shadows the field; it stays null when no row is found, and the view is
        // refreshed either way.
        ArrayList<Book> books = null;
        int position = findPosition(typeId, tag);
        if (position > 0) {
            ContentProgress item = getItem(position);
            if (item != null) {
                removeBookItem(item);
                books = processRemovedItem(item);
            }
        }
        notifyDataSetChanged();
        return books;
    }

    public void clearBadge(int periodicalId) {
        int position = findPosition(periodicalId, 2);
        if (position > 0) {
            ContentProgress item = getItem(position);
            if (item != null) {
                ((Series) item.content).addBookCount = 0;
                notifyItemChanged(position);
            }
        }

        // The database task runs even when no row was found for the id.
        DatabaseTasks.executeIntAsync(periodicalId);
    }

    public void markDownloadingWithProgress(int typeId, int progress) {
        // Queues status 0 for containing series before the row itself is checked.
        updateStatusAsync(typeId, 0);

        int position = getCached(typeId);
        if (position <= 0) return;

        ContentProgress item = getItem(position);
        if (item == null) return;
        if (item.content.id != typeId) return;
        // Entries rejected by BookshelfWorker.canReadEntry keep their progress and status.
        if (!BookshelfWorker.canReadEntry(item)) return;

        item.content.downloadProgress = progress;

        if (item.content.status != 1) {
            item.content.status = 1;
        }
        notifyItemChanged(position);
    }

    // ==================== Adapter ====================

    @Override
    public void onItemActivated(int position) {
        ContentProgress item = getItem(position);
        if (item == null) return;
        item.finished = false;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty shelf still shows one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 a book row, matching the branches in onCreateViewHolder.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LearnItemViewHolder) {
            LearnItemViewHolder lh = (LearnItemViewHolder) holder;
            lh.bindBooks(books);
            // Kept so that setCover can reach the header later.
            headerHolder = lh;
        } else if (holder instanceof BookItemViewHolder) {
            // The index is shifted by one because of the header.
            ContentProgress item = items.get(position - 1);

            // The row position is stored in the lookup table that matches the entry's kind, and
            // later by-id calls read it from there.
            if (TypeChecks.isType1(item.position)) {
                putCached(item.content.id, position);
            } else if (TypeChecks.isType2(item.position)) {
                positionMap.put(item.content.id, position);
            }

            ((BookItemViewHolder) holder).bind(item, position, 2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.holder_book_shelf_header, parent, false);
            LearnItemViewHolder h = new LearnItemViewHolder(view, this);
            h.setHeaderListener(headerListener);
            holder = h;
        } else {
            View view = inflater.inflate(R.layout.holder_book_shelf_book_item, parent, false);
            BookItemViewHolder h = new BookItemViewHolder(view, this, handler, bookWidth, bookHeight, gapWidth, gapHeight);
            h.setItemClickListener(listener);
            holder = h;
        }
        return holder;
    }

    public void updateProgressAt(int periodicalId, int tag, PeriodGoods goods) {
        int po = findPosition(periodicalId, tag);
        // This rejects both -1 (unknown tag) and 0 (missing series id or header).
        if (po <= 0) return;

        ContentProgress item = getItem(po);
        if (item == null) return;

        notifyItemChanged(po);
    }

    public void setCover(Bitmap bitmap, boolean fromUser) {
        if (headerHolder == null) return;
        headerHolder.setCover(bitmap, fromUser);
    }

    public void clearAll() {
        // Both lookup tables are cleared along with the data, since their positions no longer
        // match any row.
        clearCache();
        items.clear();
        books.clear();
        positionMap.clear();
        notifyDataSetChanged();
    }

    public void markPending(int typeId) {
        updateStatusAsync(typeId, 3);

        int position = getCached(typeId);
        if (position <= 0) return;

        ContentProgress item = getItem(position);
        if (item == null) return;
        if (item.content.id != typeId) return;

        item.content.status = 3;
        notifyItemChanged(position);
    }

    public void markDownloading(int typeId) {
        updateStatusAsync(typeId, 1);

        int position = getCached(typeId);
        if (position <= 0) return;

        ContentProgress item = getItem(position);
        // Unlike the other mark calls, the row is redrawn even when the entry is missing or its id
        // differs.
        if (item != null && item.content.id == typeId) {
            if (item.content.downloadProgress == 0)
                item.content.downloadProgress = 3;
            item.content.status = 1;
        }
        notifyItemChanged(position);
    }

    public void markPaused(int typeId) {
        updateStatusAsync(typeId, 2);

        int position = getCached(typeId);
        if (position <= 0) return;

        ContentProgress item = getItem(position);
        if (item == null) return;
        if (item.content.id != typeId) return;

        item.content.status = 2;
        notifyItemChanged(position);
    }
}
