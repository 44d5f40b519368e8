/*
 * Shows lessons in the training menu, using an inflater supplied by the caller. The list is kept
 * by reference with no null check, so a null list from the constructor or setLessons makes
 * getItemCount throw.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;
import com.bravano.vvportal.recyclerview.viewholder.TrainingMenuLessonHolder;
import com.bravano.vvportal.training.datasource.BookInfoLesson;

import java.util.ArrayList;

public class TrainingMenuLessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<BookInfoLesson> lessons;

    public TrainingMenuLessonAdapter(LayoutInflater _inflater, ArrayList<BookInfoLesson> _lessons) {
        inflater = _inflater;
        lessons = _lessons;
    }

    public void setLessons(ArrayList<BookInfoLesson> list) {
        // The caller's list is stored, not copied, and the whole list is refreshed.
        lessons = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookInfoLesson bookInfoLesson = lessons.get(position);
        if (holder instanceof TrainingMenuLessonHolder) {
            TrainingMenuLessonHolder h = (TrainingMenuLessonHolder) holder;
            // The position is passed along with the lesson to the holder.
            h.bind(bookInfoLesson, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.holder_training_menu_lesson, parent, false);
        return new TrainingMenuLessonHolder(view);
    }

}
