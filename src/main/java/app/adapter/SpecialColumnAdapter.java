/*
 * Adapter that shows a list of Book items in one of three layouts fixed at construction. The
 * course layout wins over the image layout, and the text list layout is the fallback. setItems
 * replaces the contents and the Channel handed to holders, then refreshes every row. Binding picks
 * a holder method by checking the holder's class. No view type is reported, so all rows share a
 * single layout.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.BannerColumnCourseItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.SpecialColumnImgHolder;
import com.bravano.vvportal.recyclerview.viewholder.SpecialColumnListHolder;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import app.bookmeta.Channel;

public class SpecialColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final boolean imageStyle;  // 是图片 还是 文字
    private final boolean courseStyle;  // 是否课程样式
    /**
     * The same list instance is kept for the adapter's lifetime; setItems copies into it instead
     * of replacing it.
     */
    public List<Book> items;

    /**
     * Only the image and list holders receive this; the course holder is bound without it.
     */
    private Channel itemListener;

    public SpecialColumnAdapter(Context context, boolean imageStyle, boolean courseStyle) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.imageStyle = imageStyle;
        this.courseStyle = courseStyle;
    }

    public void setItems(List<Book> items, Channel listener) {
        itemListener = listener;
        this.items.clear();
        // A null list leaves the adapter empty; otherwise the caller's entries are copied, so
        // later changes to the caller's list are not seen.
        if (items != null) this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Book item = items.get(position);
        // The course holder also gets the total count, for example position 2 of 5, and the other
        // holders do not.
        if(holder instanceof SpecialColumnImgHolder){
            ((SpecialColumnImgHolder) holder).bind(position, itemListener, item);
        }else if(holder instanceof SpecialColumnListHolder){
            ((SpecialColumnListHolder) holder).bind(position, itemListener, item);
        }else if(holder instanceof BannerColumnCourseItemHolder){
            ((BannerColumnCourseItemHolder) holder).bindBook(item, position, items.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; with both flags true the course layout is used.
        if(courseStyle){
            View view = inflater.inflate(R.layout.item_course_column, parent, false);
            return new BannerColumnCourseItemHolder(view);
        }else if(imageStyle){
            View view = inflater.inflate(R.layout.holder_banner_special_img, parent, false);
            return new SpecialColumnImgHolder(view);
        }else{
            View view = inflater.inflate(R.layout.holder_banner_special_list, parent, false);
            return new SpecialColumnListHolder(view);
        }
    }
}
