package com.bravano.vvportal.meltetor.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import wb.Comment;

/**
 * A row of the note search results: the comment, and under it the book text it was written on.
 * The views are built here into the row's LinearLayout (viewer_layout_search_meltetor_result).
 */
public class XSearchHolder extends RecyclerView.ViewHolder {
    private final TextView content;
    private final TextView text;

    public XSearchHolder(View view) {
        super(view);
        LinearLayout root = (LinearLayout) view;
        root.setPadding(24, 12, 24, 12);
        content = new TextView(view.getContext());
        text = new TextView(view.getContext());
        text.setAlpha(0.6f);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void bindModel(Comment model) {
        content.setText(model.content);
        text.setText(model.text);
    }
}
