/*
 * Shows purchased books as cover rows, or a single placeholder row when there are none. The count
 * is at least one so the placeholder always has a slot. The view type is 0 for the placeholder and
 * 1 for books, and onCreateViewHolder maps these to NoPurchaseHolder and PurchaseBookHolder. Cover
 * size is read once from dimension resources and passed to every book holder. setItems replaces
 * the list and the hasItems flag that the placeholder receives when bound.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.NoPurchaseHolder;
import com.bravano.vvportal.recyclerview.viewholder.PurchaseBookHolder;

import java.util.ArrayList;

import app.bookmeta.Purchase;

public class PurchaseBookAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;

    private ArrayList<Purchase> items;
    private PurchaseBookHolder.HolderListener holderListener;
    private NoPurchaseHolder.EmptyListener noPurchaseListener;

    /**
     * Starts true, so a placeholder bound before the first setItems gets true. setItems sets it to
     * false for null or empty input.
     */
    private boolean hasItems;

    private final int coverWidth;
    private final int coverHeight;

    private final boolean showTitle;
    private final boolean showAuthor;

    public PurchaseBookAdapter(
            Context context,
            PurchaseBookHolder.HolderListener holderListener,
            NoPurchaseHolder.EmptyListener emptyListener,
            boolean showTitle,
            boolean showAuthor
    ){
        this.showTitle = showTitle;
        this.showAuthor = showAuthor;

        this.inflater = LayoutInflater.from(context);
        this.holderListener = holderListener;
        this.noPurchaseListener = emptyListener;
        this.items = new ArrayList();
        this.hasItems = true;

        Resources res = context.getResources();
        // Pixel sizes are resolved once here, so every book holder shares the same cover
        // dimensions.
        coverWidth = res.getDimensionPixelSize(R.dimen.purchase_book_width);
        coverHeight = res.getDimensionPixelSize(R.dimen.purchase_book_height);
    }

    /**
     * Zero books give a count of 1 for the placeholder; three books give 3, with no extra row.
     */
    @Override
    public int getItemCount() {
        int len = items.size();
        return len == 0 ? 1 : len;
    }

    /**
     * Ids equal positions, so a row's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Decided by list size, not by position, so all rows share one type at any time.
     */
    @Override
    public int getItemViewType(int position) {
        if(items.size() == 0){
            return 0;
        }else{
            return 1;
        }
    }

    public void setItems(ArrayList<Purchase> items){
        // Set to false before checking, so only non-empty input turns it back on.
        this.hasItems = false;
        this.items.clear();

        if(items != null && !items.isEmpty()) {
            this.hasItems = true;
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Book rows index items directly because there is no header row.
        if (holder instanceof PurchaseBookHolder) {
            Purchase book = items.get(position);
            ((PurchaseBookHolder)holder).bind(book, position);

        }else if (holder instanceof NoPurchaseHolder) {
            ((NoPurchaseHolder) holder).bind(0, hasItems);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.holder_purchase, parent, false);
            PurchaseBookHolder dlgHolder = new PurchaseBookHolder(itemView,
                    coverWidth,
                    coverHeight,
                    showTitle,
                    showAuthor);

            dlgHolder.setListener(holderListener);

            holder = dlgHolder;
        } else {
            View itemView = inflater.inflate(R.layout.holder_no_purchase, parent, false);
            holder = new NoPurchaseHolder(itemView, noPurchaseListener);
        }

        return holder;
    }

    /**
     * Clears the cover when a book row is recycled, so a reused holder starts without the previous
     * book's image.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if(holder instanceof PurchaseBookHolder){
            PurchaseBookHolder h = (PurchaseBookHolder)holder;
            h.cover.setImageDrawable(null);
        }
    }

}
