/*
 * Binds a list of BookInfoItem rows. Every row inflates the same layout, and its holder gets the
 * activity, the presenter and the grade bean, with the item position passed to bind. The list is
 * kept by reference and nothing here replaces it or notifies, so the caller must notify after
 * changing it.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.recyclerview.viewholder.BookInfoItemHolder;
import com.bravano.vvportal.training.datasource.BookInfoItem;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

import java.util.ArrayList;

import base.BaseFragment;
import lesson.StatusData;

public class BookInfoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    BaseFragment presenter;
    private final LayoutInflater inflater;
    private ArrayList<BookInfoItem> items;
    private UserGradeTrainingBean gradeBean;

    public BookInfoItemAdapter(Activity _activity, BaseFragment presenter, UserGradeTrainingBean _userGradeTrainingBean, ArrayList<BookInfoItem> _items, StatusData statusData) {
        activity = _activity;
        this.presenter = presenter;
        inflater = LayoutInflater.from(activity);
        gradeBean = _userGradeTrainingBean;
        // A null list becomes an empty one. Otherwise the caller's own list object is used, not a
        // copy.
        if (_items == null) {
            items = new ArrayList<>();
        } else {
            items = _items;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is read before the type check, so an out-of-range position throws even for a
        // holder of another type. Other holder types are left unbound.
        BookInfoItem bookInfoItem = items.get(position);
        if (holder instanceof BookInfoItemHolder) {
            BookInfoItemHolder h = (BookInfoItemHolder) holder;
            h.bind(bookInfoItem, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_bookinfo_item, parent, false);
        // Every view type gets this holder, because getItemViewType is not overridden.
        return new BookInfoItemHolder(activity, presenter, gradeBean, view);
    }
}
