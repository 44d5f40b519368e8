/*
 * Builds the pages of a ViewPager that shows books in rows of perPage cells. getCount rounds the
 * book count up to whole pages. instantiateItem inflates one page layout, fills its cells from the
 * slice of the list that belongs to that page, adds the page to the container and returns the page
 * view itself as the page's key. isViewFromObject and destroyItem rely on that key being the view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.domainname.portal.R;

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
        // This rounds up: 7 books with perPage 3 gives (7 + 2) / 3 = 3 pages, and an empty list
        // gives 0 pages.
        return (books.size() + perPage - 1) / perPage;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout page = (LinearLayout) inflater.inflate(R.layout.item_book_pager_page, container, false);
        // Page position covers indexes position*perPage up to (position+1)*perPage - 1. This loop
        // always adds perPage cells. On the last page of 7 books with perPage 3, i runs from 6 to
        // 8, so cells 7 and 8 have their cover and name hidden and get no click listener.
        for (int i = position * perPage; i < (position + 1) * perPage; i++) {
            View cell = inflater.inflate(R.layout.item_book_pager_cell, page, false);
            ImageView cover = cell.findViewById(R.id.iv_book_pager_cover);
            TextView name = cell.findViewById(R.id.tv_book_pager_name);
            if (i < books.size()) {
                Book book = books.get(i);
                name.setMaxLines(nameLines);
                name.setText(book.name);
                ImageLoaderUtils.loadImageAutoByView(cell, cover, ImageLoaderUtils.getCoverUrlOf(book), book.type);
                cell.setOnClickListener(v -> {
                    // The listener is checked when the tap happens, so a null listener makes a tap
                    // do nothing.
                    if (listener != null) listener.onBookClick(book);
                });
            } else {
                cover.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
            }
            page.addView(cell);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
