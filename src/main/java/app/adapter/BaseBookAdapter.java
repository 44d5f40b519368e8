/*
 * Abstract RecyclerView adapter base that reads the book cover width and height in pixels once, at
 * construction, for subclasses to size their items.
 */
package app.adapter;

import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;

public abstract class BaseBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final int bookWidth;
    protected final int bookHeight;

    public BaseBookAdapter() {
        // Reads the static application instance, so it must be set before any subclass is built.
        Resources r = BaseApplication.instance.getResources();
        bookWidth = r.getDimensionPixelSize(R.dimen.series_detail_book_width);
        bookHeight = r.getDimensionPixelSize(R.dimen.series_detail_book_height);
    }

}
