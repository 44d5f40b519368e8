package com.bravano.vvportal.meltetor.search;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The single row shown when the note search found nothing: it names the key searched. The view is
 * built here into the row's LinearLayout (viewer_layout_search_meltetor_empty_result).
 */
public class XSearchEmptyHolder extends RecyclerView.ViewHolder {
    private final TextView message;

    public XSearchEmptyHolder(View view) {
        super(view);
        LinearLayout root = (LinearLayout) view;
        message = new TextView(view.getContext());
        message.setGravity(Gravity.CENTER);
        message.setPadding(24, 48, 24, 48);
        root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void bindKeyword(String key) {
        message.setText("没有找到与“" + key + "”相关的内容");
    }
}
