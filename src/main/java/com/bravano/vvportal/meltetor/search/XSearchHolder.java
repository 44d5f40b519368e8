/*
 * A RecyclerView holder for one note-search result, showing a Comment's content and its text in
 * two views.
 */
package com.bravano.vvportal.meltetor.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;

import wb.Comment;

/**
 * A row of the note search results: the comment, and under it the book text it was written on.
 * The row's layout is viewer_layout_search_meltetor_result.
 */
public class XSearchHolder extends RecyclerView.ViewHolder {
    private final TextView content;
    private final TextView text;

    public XSearchHolder(View view) {
        super(view);
        // Both views are looked up once here, so bindModel only sets text when a row is recycled.
        content = view.findViewById(R.id.tv_search_note_content);
        text = view.findViewById(R.id.tv_search_note_text);
    }

    public void bindModel(Comment model) {
        content.setText(model.content);
        text.setText(model.text);
    }
}
