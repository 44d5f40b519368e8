/*
 * Shows the books of a package in one fixed layout. Each holder gets the activity, the item size,
 * the card style and the book listener. A null list becomes empty; otherwise the caller's list is
 * kept by reference, and nothing here replaces it or notifies.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.recyclerview.viewholder.PackageContentBookHolder;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.bookmeta.Series;
import lesson.BookSetView;

public class PackageBookAdapter extends RecyclerView.Adapter<PackageContentBookHolder> {

    private Activity activity;
    private final LayoutInflater inflater;
    private ArrayList<Book> books;
    private final Series cardStyle;
    /**
     * Width and height come from the caller unchanged as floats.
     */
    private final float itemHeight;
    private final float itemWidth;
    private BookSetView bookListener;

    public PackageBookAdapter(Activity _activity, ArrayList<Book> _books, float _itemWidth, float _itemHeight,
                              Series _cardStyle, BookSetView _bookListener) {
        activity = _activity;
        itemWidth = _itemWidth;
        itemHeight = _itemHeight;
        cardStyle = _cardStyle;
        bookListener = _bookListener;
        inflater = LayoutInflater.from(activity);
        if (_books == null) {
            books = new ArrayList<>();
        } else {
            books = _books;
        }
    }

    @Override
    public void onBindViewHolder(PackageContentBookHolder holder, int position) {
        // The holder gets both the position and the book.
        holder.bind(position, books.get(position));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public PackageContentBookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_package_content_book, parent, false);
        // The constructor takes width before height, but the holder receives height before width.
        return new PackageContentBookHolder(view, activity, itemHeight, itemWidth, cardStyle, bookListener);
    }
}
