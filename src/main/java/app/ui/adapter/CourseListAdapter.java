/*
 * Shows a list of Book items with one row layout, chosen once per adapter from the two size flags:
 * big-small takes priority over big-image, which takes priority over the small image layout. Every
 * holder is created as a CourseItemHolder, carrying the activity, view mode, resolver, banner
 * listener and the list size at creation time. Binding passes the position, the book, the extra
 * flag and the Channel. The caller's list is kept by reference, so changes to it show after a
 * notify call.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.CourseItemHolder;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import resource.ResourceResolver;
import lesson.BookSetView;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final boolean isBigSmall;

    private final boolean isBigImage;

    private final LayoutInflater inflater;
    private Activity activity;
    private ArrayList<Book> items;
    private final BookSetView bannerListener;

    private final Channel loader;
    private final ResourceResolver listener;
    private int viewMode;

    /**
     * Public and read again at every bind, so a change affects only rows bound after it.
     */
    public Boolean extra;

    public CourseListAdapter(
            Activity activity,
            ArrayList<Book> items,
            boolean isBigSmall,
            boolean isBigImg,
            int viewMode,
            Boolean extra,
            ResourceResolver listener,
            BookSetView bannerListener,
            Channel loader
    ) {
        this.viewMode = viewMode;
        this.activity = activity;
        this.isBigSmall = isBigSmall;
        this.listener = listener;
        this.isBigImage = isBigImg;
        this.bannerListener = bannerListener;
        this.inflater = LayoutInflater.from(activity);
        this.loader = loader;

        // A null list becomes an empty one, so the count and binding never see null.
        if (items == null) {
            this.items = new ArrayList();
        } else {
            this.items = items;
        }
        this.extra = extra;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Book book = items.get(position);

        if (holder instanceof CourseItemHolder) {
            ((CourseItemHolder) holder).bind(position, book, this.extra, loader);
        } else if (holder instanceof BannerCourseItemHolder) {
            ((BannerCourseItemHolder) holder).bind(book, position, items.size());
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // If both flags are true, isBigSmall wins and the big-image layout is never used.
        if (isBigSmall) {
            itemView = inflater.inflate(R.layout.item_big_small_list, parent, false);
        } else if (isBigImage) {
            itemView = inflater.inflate(R.layout.item_big_img, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.item_small_img, parent, false);
        }

        // The holder receives items.size() at the moment it is created, so it keeps that count
        // even if the list later grows or shrinks.
        return new CourseItemHolder(
                itemView,
                this.activity,
                isBigImage,
                isBigSmall,
                viewMode,
                listener,
                bannerListener,
                items.size()
        );
    }

}
