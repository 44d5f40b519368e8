/*
 * Lists the books of one series, optionally preceded by a header row when the series is public.
 * hasHeader decides both the extra count and the view type of position 0 (0 for the header, 1 for
 * a book). For book rows, binding subtracts one from the position when the header is present.
 * setSeries swaps in a new SeriesRef and OpenResult together. The header holder receives both,
 * while book holders receive single books and the ContentCallback given at creation.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.BookViewHolder;
import com.bravano.vvportal.recyclerview.viewholder.SeriesHeaderHolder;

import app.adapter.BaseBookAdapter;
import app.bookmeta.OpenResult;
import app.bookmeta.Series;
import app.bookmeta.SeriesRef;
import lesson.ContentCallback;

public class SeriesDetailAdapter extends BaseBookAdapter {

    private final LayoutInflater inflater;
    private final ContentCallback listener;

    private SeriesRef series;
    /**
     * Null until setSeries is called, so a header bound before then gets a null detail.
     */
    private OpenResult detail;

    public SeriesDetailAdapter(Context context, SeriesRef series, ContentCallback listener, SeriesHeaderHolder.HeaderListener headerListener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.series = series;
    }

    @Override
    public int getItemCount() {
        // With no SeriesRef there are no rows, so the other methods, which dereference series, are
        // never reached.
        if (this.series == null) return 0;

        int len = this.series.series.books.size();
        // Worked counts: three books in a public series give 4 rows, and 3 rows when not public.
        // Zero books give 1 or 0 rows.
        if (len == 0) {
            return hasHeader() ? 1 : 0;
        } else {
            return hasHeader() ? len + 1 : len;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader())
            return 0;

        return 1;
    }

    /**
     * A null series is ignored entirely, and the previous detail is kept along with it.
     */
    public void setSeries(SeriesRef series, OpenResult detail) {
        if (series != null) {
            this.series = series;
            this.detail = detail;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SeriesHeaderHolder) {
            ((SeriesHeaderHolder) holder).bind(this.series, detail);
        } else if (holder instanceof BookViewHolder) {

            // With the header present, adapter position 1 maps to books[0]. bindBook still
            // receives the adapter position, not the book index p.
            int p = hasHeader() ? position - 1 : position;
            if (series.series.books.size() > 1) {
                Log.i("SeriesDetailAdapter", "<onBindViewHolder> 多个商品" + series.series.books.size());
            } else {
                Log.i("SeriesDetailAdapter", "<onBindViewHolder> 单个商品" + series.series.books.size());
            }
            ((BookViewHolder) holder).bindBook(position, series.series.books.get(p));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            Log.i("SeriesDetailAdapter", "<onCreateViewHolder_SeriesDetailHeadHolder>");
            View headerView = inflater.inflate(R.layout.holder_series_detail_header, parent, false);
            holder = new SeriesHeaderHolder(headerView);
        } else {
            View itemView = inflater.inflate(R.layout.holder_more_book, parent, false);
            Log.i("SeriesDetailAdapter", "<onCreateViewHolder_MoreBookHolder>");
            BookViewHolder bookHolder = new BookViewHolder(itemView, bookWidth, bookHeight);
            bookHolder.setContentCallback(listener);
            holder = bookHolder;
        }

        return holder;
    }

    /**
     * The header shows only when the inner series exists and reports itself public.
     */
    private boolean hasHeader() {
        Series set = this.series.series;
        return set != null && set.isPublic();
    }

}
