/*
 * Binds one shelf or list cell for a ContentProgress whose content is either a Book or a Series.
 * The constructor fixes the cover size and the size of the cover's parent box from the adapter's
 * measures. bind sets the name, picks the cover URL and type by the content's class, and wires the
 * item tap and the menu button to the ItemClickListener. The click lambdas read the listener field
 * when tapped, so a listener set after bind still receives the taps.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import app.adapter.BaseRecyclerAdapter;
import app.bookmeta.Book;
import app.bookmeta.ContentProgress;
import app.bookmeta.Series;
import app.bookview.TypeChecks;
import app.image.ImageLoaderUtils;

/**
 * One bookshelf (or book list) cell: the cover sized by the adapter, the name, and a menu button.
 * A tap on a series opens it (onBookItemClick); a tap on a book opens the book (onBookClick);
 * the menu button asks for the item menu. Mode 2 is the shelf, 1 the plain list.
 */
public class BookItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * These are the receivers of taps on the cell; each call passes the adapter position given to
     * bind and the bound item.
     */
    public interface ItemClickListener {
        void onBookAction(View v, int position, ContentProgress contentProgress);

        void onBookClick(View v, int position, ContentProgress contentProgress);

        void onBookItemClick(View v, int position, ContentProgress contentProgress);

        void onBookMenuClick(View view, int position, ContentProgress contentProgress, int type);
    }

    private final BaseRecyclerAdapter adapter;
    private final Handler handler;
    private final ImageView cover;
    private final TextView name;
    private final View menu;
    private ItemClickListener listener;

    public BookItemViewHolder(View itemView, BaseRecyclerAdapter adapter, Handler handler, int bookWidth, int bookHeight, int gapWidth, int gapHeight) {
        super(itemView);
        this.adapter = adapter;
        this.handler = handler;
        cover = itemView.findViewById(R.id.iv_book_pic);
        name = itemView.findViewById(R.id.name);
        menu = itemView.findViewById(R.id.btn_item_action);
        // A non-positive width leaves the cover at its layout size, and the height is applied only
        // together with a positive width.
        if (bookWidth > 0) {
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            lp.width = bookWidth;
            lp.height = bookHeight;
            cover.setLayoutParams(lp);
        }
        // The adapter's gap size is the cover's box: the cover, its shadow and the delete button beside it.
        ViewGroup.LayoutParams box = ((View) cover.getParent()).getLayoutParams();
        box.width = gapWidth;
        box.height = gapHeight;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bind(ContentProgress item, int position, int mode) {
        name.setText(item.content.name);
        // A series' cover is its file name in the company's book-list images.
        String url = item.content instanceof Book ? ImageLoaderUtils.getCoverUrlOf((Book) item.content)
                : ImageLoaderUtils.getBookListImagePath(item.content.companyIdentifier, item.content.identifier, ((Series) item.content).coverImage);
        int type = item.content instanceof Book ? ((Book) item.content).type : ((Series) item.content).type;
        ImageLoaderUtils.loadImageAutoByView(itemView, cover, url, type);
        itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // Items whose position passes TypeChecks.isType2, and every series, go to
            // onBookItemClick; all other books go to onBookClick.
            if (TypeChecks.isType2(item.position) || item.content instanceof Series) {
                listener.onBookItemClick(v, position, item);
            } else {
                listener.onBookClick(v, position, item);
            }
        });
        // The menu button shows only in mode 2; in any other mode it is gone but still has its
        // listener.
        menu.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        menu.setOnClickListener(v -> {
            if (listener != null) {
                // The last argument is always 0 from this holder.
                listener.onBookMenuClick(v, position, item, 0);
            }
        });
    }
}
