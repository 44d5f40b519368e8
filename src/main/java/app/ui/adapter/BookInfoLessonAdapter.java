/*
 * Binds BookInfoLesson rows to holders built with the activity, the grade bean, the grade id and
 * the presenter. The rows come from the constructor or from setLessons. Both setLessons and the
 * statistics observer trigger a full refresh.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.recyclerview.viewholder.BookInfoLessonHolder;
import com.bravano.vvportal.training.datasource.BookInfoLesson;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

import java.util.ArrayList;
import java.util.Hashtable;

import base.BaseFragment;

/**
 * Rebinds the whole list whenever the training statistics change while the presenter's view lives.
 */
public class BookInfoLessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private BaseFragment presenter;
    private final LayoutInflater inflater;
    private ArrayList<BookInfoLesson> lessons;

    private int gradeId;
    private UserGradeTrainingBean gradeBean;

    /**
     * A null lesson list becomes an empty one. The constructor observes the application-wide
     * training statistics for the life of the presenter's view.
     */
    public BookInfoLessonAdapter(Activity _activity, BaseFragment _presenter, UserGradeTrainingBean _userGradeTrainingBean, int _gradeId, ArrayList<BookInfoLesson> _lessons) {
        activity = _activity;
        presenter = _presenter;
        inflater = LayoutInflater.from(activity);
        gradeBean = _userGradeTrainingBean;
        gradeId = _gradeId;
        if (_lessons == null) {
            lessons = new ArrayList<>();
        } else {
            lessons = _lessons;
        }
        // refresh the list whenever the training statistics change
        BaseApplication.instance.getTrainingStatMap().observe(_presenter.getViewLifecycleOwner(), BookInfoLessonAdapter.this::onDataChanged);
    }

    /**
     * The map passed in is not read; any change rebinds every visible row.
     */
    private void onDataChanged(Hashtable<String, Object> dataArray) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    public void setLessons(ArrayList<BookInfoLesson> list) {
        // The list is stored by reference. A null list here would make getItemCount throw at the
        // next layout.
        lessons = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookInfoLesson bookInfoLesson = lessons.get(position);
        if (holder instanceof BookInfoLessonHolder) {
            BookInfoLessonHolder h = (BookInfoLessonHolder) holder;
            // The position is passed along so the holder can place the row in order.
            h.bind(bookInfoLesson, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_bookinfo_lesson, parent, false);
        return new BookInfoLessonHolder(activity, gradeBean, gradeId, presenter, view);
    }
}
