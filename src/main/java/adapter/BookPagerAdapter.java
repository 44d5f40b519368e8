package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import app.bookmeta.Book;
import app.image.ImageLoaderUtils;
import lesson.ContentCallback;

/**
 * Pages of books side by side, perPage books a page (a detail page's recommended books): each
 * shows its cover and name, and a tap tells the listener.
 */
public class BookPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<Book> books;
    private final int perPage;
    private final ContentCallback listener;
    private final int nameLines;

    /** nameLines: how many lines a book's name may take. */
    public BookPagerAdapter(Context context, ArrayList<Book> books, int perPage, ContentCallback listener, int nameLines) {
        this.context = context;
        this.books = books;
        this.perPage = perPage;
        this.listener = listener;
        this.nameLines = nameLines;
    }

    @Override
    public int getCount() {
        return (books.size() + perPage - 1) / perPage;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = position * perPage; i < (position + 1) * perPage; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(8, 8, 8, 8);
            if (i < books.size()) {
                Book book = books.get(i);
                ImageView cover = new ImageView(context);
                cover.setAdjustViewBounds(true);
                TextView name = new TextView(context);
                name.setMaxLines(nameLines);
                name.setEllipsize(TextUtils.TruncateAt.END);
                name.setText(book.name);
                cell.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageLoaderUtils.loadImageAutoByView(cell, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
                cell.setOnClickListener(v -> {
                    if (listener != null) listener.onBookClick(book);
                });
            }
            page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
