/*
 * A RecyclerView holder for the single empty-result row; bindKeyword writes a not-found message
 * naming the key.
 */
package com.bravano.vvportal.meltetor.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.ajvCPO3.R;

/**
 * The single row shown when the note search found nothing: it names the key searched (layout
 * viewer_layout_search_meltetor_empty_result).
 */
public class XSearchEmptyHolder extends RecyclerView.ViewHolder {
    private final TextView message;

    public XSearchEmptyHolder(View view) {
        super(view);
        message = view.findViewById(R.id.tv_search_empty_message);
    }

    public void bindKeyword(String key) {
        // A null key appears as "null", following Java string concatenation.
        message.setText("没有找到与“" + key + "”相关的内容");
    }
}
