/*
 * Shows a list of Book courses, using each book's type as the view type. It keeps an allReady flag
 * that is true only while every course passes TypeChecks.isTypeGroupA. The flag is recomputed
 * after appending or replacing and reset to true on clear, and only CourseItemHolder rows receive
 * it when binding.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.CourseItemHolder;

import java.util.ArrayList;

import resource.ResourceResolver;
import app.bookmeta.Book;
import lesson.BookSetView;
import app.bookview.TypeChecks;

public class CourseListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private ArrayList<Book> courses;
    private boolean allReady;

    public CourseListAdapter2(Activity activity, ArrayList<Book> bookList, ResourceResolver bookSetAdapterHelper, int viewType, BookSetView bookSetView) {
        this.inflater = LayoutInflater.from(activity);
        allReady = true;
        // A non-null list is kept by reference, so later appends and clears also change the
        // caller's list.
        if (bookList != null) this.courses = bookList;
        else courses = new ArrayList<>();
    }

    private void updateReadyFlag() {
        // An empty list leaves the flag true; the scan stops at the first book outside the group.
        allReady = true;
        for (Book book : courses) {
            if (!TypeChecks.isTypeGroupA(book.type)) {
                allReady = false;
                break;
            }
        }
    }

    public void appendCourses(ArrayList<Book> newBooks) {
        // Null or empty input changes nothing and skips the redraw.
        if (newBooks == null || newBooks.isEmpty()) return;
        this.courses.addAll(newBooks);
        updateReadyFlag();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The book type is passed straight through as the view type that onCreateViewHolder
        // receives.
        return courses.get(position).type;
    }

    // ==================== 外部回调 ====================

    public void clearCourses() {
        courses.clear();
        this.allReady = true;
        notifyDataSetChanged();
    }

    public ArrayList<Book> getCourses() {
        return courses;
    }

    public void replaceCourses(ArrayList<Book> bookList) {
        // The copy is taken before clearing, so passing the adapter's own list from getCourses
        // still keeps its contents.
        ArrayList<Book> incoming = bookList != null ? new ArrayList<>(bookList) : null;
        courses.clear();
        if (incoming != null && !incoming.isEmpty()) {
            courses.clear();
            courses.addAll(incoming);
        }
        updateReadyFlag();
        notifyDataSetChanged();
    }

    // Adapter
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Book course = courses.get(position);
        // Each holder kind gets different arguments: course rows get the allReady flag, and banner
        // rows get their position and the total count.
        if (holder instanceof CourseItemHolder) {
            ((CourseItemHolder) holder).bind(position, course, allReady, null);
        } else if (holder instanceof BannerCourseItemHolder) {
            ((BannerCourseItemHolder) holder).bind(course, position, courses.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BannerCourseItemHolder holder;
        if (viewType != 10) {
            View view = inflater.inflate(R.layout.item_course, parent, false);
            holder = new BannerCourseItemHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_course, parent, false);
            holder = new BannerCourseItemHolder(view);
        }
        return holder;
    }
}
