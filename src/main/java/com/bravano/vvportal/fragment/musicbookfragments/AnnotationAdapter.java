/*
 * Lists named annotations in a RecyclerView, highlights at most one of them as selected, and
 * reports row, eye, delete and edit taps to an AnnotationListener. The selection is kept as an
 * annotation id in selectedPosition. Bind and tap handlers compare that id with each row's
 * getId(), set the row's hidden flag to match, and redraw the whole list. Each listener callback
 * runs on a newly started thread, so receivers are called off the main thread.
 */
package com.bravano.vvportal.fragment.musicbookfragments;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;

import java.util.List;

public class AnnotationAdapter extends RecyclerView.Adapter<AnnotationAdapter.AnnotationViewHolder> {
    /**
     * Starts as an empty list so getItemCount returns 0 before setAnnotations is called;
     * setAnnotations then swaps in the caller's list reference.
     */
    private List<AlteToBoardFragment.Annotation> annotations = new java.util.ArrayList<>();
    private Context context;

    private AnnotationListener listener;

    /**
     * Despite its name, this holds the id of the selected annotation, since every check compares
     * it with getId() and not with an adapter position; -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    public AnnotationAdapter(Context context) {
        this.context = context;
    }

    public void setListener(AnnotationListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The adapter keeps and reads the list it is given, and redraws every row at once because no
     * finer change is known.
     */
    public void setAnnotations(List<AlteToBoardFragment.Annotation> annotations) {
        this.annotations = annotations;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return annotations.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public AnnotationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_music_book_annotation_item, parent, false);
        return new AnnotationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnnotationViewHolder holder, final int position) {
        // A null entry binds nothing, so a recycled holder keeps the text, colour and click
        // handlers from its previous row.
        final AlteToBoardFragment.Annotation annotation = annotations.get(position);
        if (annotation != null) {
            // With an empty name the text is left as it was, which on a recycled holder is the
            // previous row's name.
            if (!TextUtils.isEmpty(annotation.getName())) {
                holder.nameText.setText(annotation.getName());
            }
            // Each bind also resets the hidden flag from the selection, so only the annotation
            // whose id equals selectedPosition stays hidden after a redraw.
            if (selectedPosition == annotation.getId()) {
                holder.eyeIcon.setImageResource(R.mipmap.icon_alteto_eyes_open);
                holder.nameText.setTextColor(Color.parseColor("#ff4B5CC4"));
                annotation.setHidden(true);
            } else {
                holder.eyeIcon.setImageResource(R.mipmap.icon_alteto_eyes_close);
                holder.nameText.setTextColor(Color.parseColor("#FFAAAAAA"));
                annotation.setHidden(false);
            }

            // The position is captured at bind time, so these handlers report the row index as it
            // was when the row was last bound.
            holder.itemView.setOnClickListener((view) -> {
                onItemClick(annotation, position, view);
            });

            holder.eyeIcon.setOnClickListener((view) -> {
                onEyeClick(annotation, position, view);
            });

            holder.deleteIcon.setOnClickListener((view) -> {
                onDeleteClick(annotation, position, view);
            });

            holder.editIcon.setOnClickListener((view) -> {
                onEditClick(position, view);
            });


        }
    }

    static class AnnotationViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        ImageView eyeIcon;
        ImageView deleteIcon;
        ImageView editIcon;

        public AnnotationViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_annotation_name);
            eyeIcon = itemView.findViewById(R.id.iv_annotation_eyes);
            editIcon = itemView.findViewById(R.id.iv_annotation_edit);
            deleteIcon = itemView.findViewById(R.id.iv_annotation_delet);
        }
    }

    /**
     * Row taps toggle the selection: tapping the selected annotation clears it, and tapping any
     * other one selects it and implicitly deselects the old one.
     */
    private void onItemClick(AlteToBoardFragment.Annotation annotation, int position, View v) {
        if (selectedPosition == annotation.getId()) {
            selectedPosition = -1;
            annotation.setHidden(false);
            // The listener call goes to a new thread, so onDeselected and onSelected run off the
            // main thread while notifyDataSetChanged below runs on it.
            if (position != -1)
                new Thread(() -> {
                    notifyDeselected();
                }).start();
        } else {
            selectedPosition = annotation.getId();
            annotation.setHidden(true);
            if (position != -1)
                new Thread(() -> {
                    notifySelected(position, annotation);
                }).start();
        }
        // A full redraw is needed because the previously selected row, wherever it is, has to lose
        // its highlight and open-eye icon.
        notifyDataSetChanged();
    }

    private void notifyDeselected() {
        listener.onDeselected();
    }

    private void notifySelected(int position, AlteToBoardFragment.Annotation annotation) {
        listener.onSelected(position, annotation);
    }

    /**
     * Has the same toggle effect as a row click. Here, however, the annotation passed to the
     * selected callback is looked up by position when the icon is clicked.
     */
    private void onEyeClick(AlteToBoardFragment.Annotation annotation, int position, View v) {
        if (selectedPosition == annotation.getId()) {
            selectedPosition = -1;
            annotation.setHidden(false);
            // Same toggle as a row tap, so the eye icon and the row body cannot disagree about
            // which annotation is selected.
            if (position != -1) {
                new Thread(() -> {
                    notifyDeselectedNow();
                }).start();
            }
        } else {
            selectedPosition = annotation.getId();
            annotation.setHidden(true);
            if (position != -1) {
                final AlteToBoardFragment.Annotation current = annotations.get(position);
                new Thread(() -> {
                    notifySelected(position, current);
                }).start();
            }
        }
        notifyDataSetChanged();
    }

    private void notifyDeselectedNow() {
        listener.onDeselected();
    }

    /**
     * If the deleted annotation was the selected one, the selection is cleared first so no later
     * bind highlights a stale id; the list itself is left for the listener to change.
     */
    private void onDeleteClick(AlteToBoardFragment.Annotation annotation, int position, View v) {
        if (selectedPosition == annotation.getId()) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
        if (position != -1)
            new Thread(() -> {
                notifyDelete(position, annotation);
            }).start();
    }

    private void notifyDelete(int position, AlteToBoardFragment.Annotation annotation) {
        listener.onDelete(position, annotation);
    }

    /**
     * Edit taps leave the selection untouched and only hand the row's current annotation to the
     * listener on a new thread.
     */
    private void onEditClick(int position, View v) {
        if (position != -1) {
            final AlteToBoardFragment.Annotation current = annotations.get(position);
            new Thread(() -> {
                listener.onEdit(position, current);
            }).start();
        }
    }

    /**
     * Receives the four row actions; every method is invoked from a background thread started by
     * the adapter.
     */
    public interface AnnotationListener {
        void onSelected(int position, AlteToBoardFragment.Annotation annotation);

        void onDeselected();

        void onDelete(int position, AlteToBoardFragment.Annotation annotation);

        void onEdit(int position, AlteToBoardFragment.Annotation annotation);
    }
}
