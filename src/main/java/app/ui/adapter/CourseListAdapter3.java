/*
 * Shows a list of Book items in a RecyclerView, picking each row's layout from the book's type
 * field: one type becomes a BannerCourseItemHolder, and all others become a MoreBookHolder wired
 * to the ContentCallback. The adapter works directly on the list it holds. appendBooks, clearBooks
 * and setBooks change that list and send the matching RecyclerView notification.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.MoreBookHolder;

import java.util.ArrayList;

import app.adapter.BaseBookAdapter;
import app.bookmeta.Book;
import lesson.ContentCallback;

// 普通书 教程橱窗
public class CourseListAdapter3 extends BaseBookAdapter {
    private LayoutInflater inflater;
    private ArrayList<Book> books;

    private final ContentCallback bookListener;

    /**
     * The caller's list is stored, not copied, so later appends and clears here change that same
     * list. A null list becomes a fresh empty one, so the other methods never see null.
     */
    public CourseListAdapter3(Context context, ArrayList<Book> courses, ContentCallback courseListener) {
        inflater = LayoutInflater.from(context);
        this.bookListener = courseListener;
        if (courses == null) {
            this.books = new ArrayList<>();
        } else {
            this.books = courses;
        }
    }

    public void appendBooks(ArrayList<Book> currentCourses) {
        if (currentCourses != null && !currentCourses.isEmpty()) {
            // The size before adding gives the first new position: with 5 books and 3 appended,
            // rows 5 to 7 are reported as inserted.
            int currentSize = books.size();
            this.books.addAll(currentCourses);
            notifyItemRangeInserted(currentSize, currentCourses.size());
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The book's type is passed through unchanged as the view type that onCreateViewHolder
        // switches on.
        return books.get(position).type;
    }

    public void clearBooks() {
        books.clear();
        notifyDataSetChanged();
    }

    public ArrayList<Book> getBooks() {
        // Returns the live list, so changes made through it bypass the notifications that the
        // other methods send.
        return books;
    }

    public void setBooks(ArrayList<Book> books) {
        // Passing this adapter's own list, as from getBooks, keeps its contents; any other list
        // replaces them.
        if (books != this.books) {
            this.books.clear();
            if (books != null && !books.isEmpty()) {
                this.books.addAll(books);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Book book = books.get(position);

        if (holder instanceof MoreBookHolder) {
            ((MoreBookHolder) holder).bind(position, book);
        } else if (holder instanceof BannerCourseItemHolder) {
            ((BannerCourseItemHolder) holder).bind(book, position, books.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // view type 10 is shown as a course item
        if (viewType != 10) {
            View itemView = inflater.inflate(R.layout.holder_more_book, parent, false);
            holder = new MoreBookHolder(itemView, bookWidth, bookHeight);
            ((MoreBookHolder) holder).setListener(bookListener);
        } else {
            View itemView = inflater.inflate(R.layout.item_course, parent, false);
            holder = new BannerCourseItemHolder(itemView);
        }

        return holder;
    }
}
