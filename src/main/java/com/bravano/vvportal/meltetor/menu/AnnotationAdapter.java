/*
 * Feeds a RecyclerView with rows built from a list of HighlightMark objects, each row showing an
 * optional chapter title, a text and a creation time. onCreateViewHolder inflates a row and gives
 * its holder the click listener. onBindViewHolder picks the mark at the row's position and hands
 * it to the holder's bind, which keeps that mark so a later tap on the row can pass it to the
 * listener. The list is held by reference, so the row count and contents follow whatever the
 * caller's list holds when the RecyclerView asks.
 */
package com.bravano.vvportal.meltetor.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.course.HighlightMark;

public class AnnotationAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;

    private AnnotationFragment.OnAnnotationClickListener listener;

    /**
     * Read by position on every bind, and its size is the row count.
     */
    private ArrayList<HighlightMark> items;

    AnnotationAdapter(Context context, AnnotationFragment.OnAnnotationClickListener listener, ArrayList<HighlightMark> items) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.items = items;
    }

    @Override
    public AnnotationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.viewer_meltetor_annotation_adapter, parent, false);
        Log.v("AnnotationAdapter", " onCreateViewHolder ");
        AnnotationViewHolder holder = new AnnotationViewHolder(v);
        // The listener is set once when the holder is made, so recycled rows keep it across binds.
        holder.setListener(listener);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HighlightMark hm = items.get(position);
        AnnotationViewHolder viewHolder = (AnnotationViewHolder) holder;
        viewHolder.bind(hm, position);
    }

    class AnnotationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The mark last bound to this row; a tap reports it, and it stays null until the first
         * bind.
         */
        private HighlightMark item;

        private TextView titleView;

        private TextView textView;

        private TextView timeView;

        private View titleLine;

        private View textLine;

        private AnnotationFragment.OnAnnotationClickListener listener;

        public AnnotationViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        private void bind(HighlightMark hm, int position) {
            // A null mark returns before anything is reset, so the views and item keep their
            // earlier values.
            if (hm == null) return;

            item = hm;

            // Only a titled item that is not the first one shows the title divider.
            if (!TextUtils.isEmpty(hm.subsection.chapterTitle)) {
                titleView.setText(hm.subsection.chapterTitle);
                titleView.setVisibility(View.VISIBLE);
                // For example, a titled mark at position 3 shows the title line, while one at
                // position 0 shows neither divider.
                if (position != 0) {
                    titleLine.setVisibility(View.VISIBLE);
                    textLine.setVisibility(View.GONE);
                }else {
                    textLine.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                }
            }else {
                titleView.setVisibility(View.GONE);
                textLine.setVisibility(View.GONE);
                titleLine.setVisibility(View.GONE);
            }
            // A subsection of type 1 shows its note; every other type shows its content.
            String text = hm.subsection.type == 1 ? hm.subsection.note : hm.subsection.content;
            // On empty text the view is cleared, so a recycled row shows no stale value.
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setText("");
            }

            // Reads the time through item, which bind has just set to hm.
            formatTime(item.subsection.createTime, timeView);
        }

        /**
         * Every row starts with both dividers and the title hidden, so nothing shows until bind
         * decides.
         */
        private void bindViews(View v) {
            titleView = (TextView) v.findViewById(R.id.tv_viewer_bookmark_title);
            textView = (TextView) v.findViewById(R.id.tv_viewer_bookmark_text);
            timeView = (TextView) v.findViewById(R.id.tv_times);

            ImageView textIcon = (ImageView) v.findViewById(R.id.iv_viewer_bookmark_text);
            titleLine = v.findViewById(R.id.line_bookmark_title);
            textLine = v.findViewById(R.id.line_bookmark_text);
            textLine.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }

        /**
         * The time is parsed with seconds and written back without them, so 12:30:45 ends as
         * 12:30; text that does not match the parse pattern hides the time view instead.
         */
        private void formatTime(String time, TextView textView) {
            SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date = sdfParse.parse(time);
                textView.setText(sdfFormat.format(date));
                textView.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                textView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }


        public void setListener(AnnotationFragment.OnAnnotationClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // A tap before any bind, or with no listener, does nothing.
            if (listener != null) {
                listener.onAnnotationClick(item);
            }
        }
    }
}
