/*
 * Serves as the base for channel rows that lay book covers out in a grid; subclasses only choose
 * the columns, the rows and whether the large layout adds a column. bind sets the title and the
 * top margin, then fills the container with the first series' books, as rows of covers built by
 * makeBookView. When that series has book ids but no books, loadBooks fetches the series on a
 * background thread and refills the row on the main thread. onClick reads the Book from the tapped
 * view's tag and hands it to BookItemHelper.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.bookview.BookItemHelper;
import app.image.ImageLoaderUtils;
import app.model2.AppDatabase;
import app.model2.ReaderDatabase;
import dao.ContentDao;
import lesson.BookSetView;
import lesson.ChannelActionHandler;
import resource.ResourceResolver;

/**
 * Channel row that shows the channel title and the books of its first series in rows of
 * {@link #columns} covers with their names; a tap on a book goes to the page's book action.
 */
public class ChannelItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final Activity activity;
    protected final ResourceResolver resourceResolver;
    protected final ChannelActionHandler bookOpener;
    protected final BookSetView sharedConfig;
    protected final int channelId;
    protected final boolean largeLayout;
    protected final TextView title;
    protected final LinearLayout container;
    protected int columns;
    protected int rows;
    protected Channel channel;

    public ChannelItemHolder(View itemView, Activity activity, ResourceResolver resourceResolver, ChannelActionHandler bookOpener,
                             BookSetView sharedConfig, int channelId, boolean largeLayout, int columns, int rows) {
        super(itemView);
        this.activity = activity;
        this.resourceResolver = resourceResolver;
        this.bookOpener = bookOpener;
        this.sharedConfig = sharedConfig;
        this.channelId = channelId;
        this.largeLayout = largeLayout;
        // The large layout adds one column: a base of 2 becomes 3, so a 2 by 2 row is capped at 6
        // books instead of 4.
        this.columns = largeLayout ? columns + 1 : columns;
        this.rows = rows;
        title = itemView.findViewById(R.id.cmn_title);
        container = itemView.findViewById(R.id.container);
    }

    /** Books of the channel's first series, or an empty list. */
    protected static List<Book> booksOf(Channel channel) {
        // The series' own list is returned when present, not a copy, so callers see books stored
        // later into series.books.
        if (channel.seriesList == null || channel.seriesList.isEmpty()) {
            return new ArrayList<>();
        }
        Series series = channel.seriesList.get(0);
        return series.books == null ? new ArrayList<>() : series.books;
    }

    /**
     * A series that came without its books (rows of types 1-3 load none with the page) loads
     * them by its book ids off the main thread; the row shows them when they come.
     */
    private void loadBooks(Channel channel) {
        Series series = channel.seriesList.get(0);
        // The database query runs off the main thread, and both sessions are released in finally,
        // even when the query throws.
        new Thread(() -> {
            Series loaded;
            try {
                loaded = ContentDao.getInstance().querySeries(AppDatabase.getInstance().getSession(),
                        ReaderDatabase.getInstance().getSession(), series.id, false, false, null, false, -1);
            } finally {
                AppDatabase.getInstance().release();
                ReaderDatabase.getInstance().release();
            }
            if (loaded == null || loaded.books == null) return;
            itemView.post(() -> {
                // Storing the books into the series lets the next bind of this channel find them
                // without loading again.
                series.books = loaded.books;
                // The holder may have been rebound to another channel during the load, so the
                // books are drawn only if it still shows the same channel object.
                if (this.channel == channel) fillBooks(loaded.books);
            });
        }).start();
    }

    public void bind(int position, Channel channel, int groupId) {
        this.channel = channel;
        if (title != null) {
            title.setText(channel.title);
            // A null or empty title hides the title view instead of leaving an empty gap.
            title.setVisibility(channel.title == null || channel.title.isEmpty() ? View.GONE : View.VISIBLE);
        }
        BookItemHelper.bindItemTopMargin(itemView, channel);
        List<Book> books = booksOf(channel);
        fillBooks(books);
        // Loading starts only when no books came and the first series lists book ids; the empty
        // grid drawn above is replaced when the books arrive.
        if (books.isEmpty() && channel.seriesList != null && !channel.seriesList.isEmpty() && !TextUtils.isEmpty(channel.seriesList.get(0).bookIds)) {
            loadBooks(channel);
        }
    }

    /** Lays the books out in rows; at most columns * rows of them are shown. */
    protected void fillBooks(List<Book> books) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        // rows of 0 or less means no cap. With columns 3, rows 0 and 7 books, all 7 show; with
        // columns 2, rows 2 and 7 books, 4 show.
        int max = rows > 0 ? Math.min(books.size(), columns * rows) : books.size();
        int width = resourceResolver.getItemWidth(columns);
        LinearLayout row = null;
        for (int i = 0; i < max; i++) {
            // A new row is inflated at every multiple of columns, so with 3 columns books 0, 3 and
            // 6 start rows; row is always set before addView runs.
            if (i % columns == 0) {
                row = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_channel_book_row, container, false);
                container.addView(row);
            }
            row.addView(makeBookView(row, books.get(i), width, this));
        }
    }

    /** One cover (3:4) with the book name under it; the view carries the book as its tag. */
    static View makeBookView(ViewGroup parent, Book book, int width, View.OnClickListener listener) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_book, parent, false);
        // The padding is a twentieth of the width on every side. Width 210 gives padding 10, a
        // cover 190 wide, and 253 tall after integer division.
        int pad = width / 20;
        item.setPadding(pad, pad, pad, pad);
        ImageView cover = item.findViewById(R.id.channel_book_cover);
        cover.getLayoutParams().width = width - 2 * pad;
        cover.getLayoutParams().height = (width - 2 * pad) * 4 / 3;
        TextView name = item.findViewById(R.id.channel_book_name);
        name.getLayoutParams().width = width - 2 * pad;
        name.setText(book.name);
        ImageLoaderUtils.loadImageAutoByView(parent, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
        // The tag is how onClick and BannerVideoAdSliderHolder.onClick get the book back from the
        // tapped view.
        item.setTag(book);
        item.setOnClickListener(listener);
        return item;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without a Book tag, and holders built without a shared config, ignore the tap.
        if (tag instanceof Book && sharedConfig != null) {
            Book book = (Book) tag;
            BookItemHelper.dispatchAction(sharedConfig, book, BookItemHelper.getPurchaseType(book));
        }
    }
}
