/*
 * Adds nothing to RecyclerView. All three constructors pass straight to the matching RecyclerView
 * constructor, and the two- and three-argument ones are the forms used when the view comes from
 * XML and styles.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** The app's list view (the word search results); a RecyclerView usable from layouts. */
public class BaseRecyclerView extends RecyclerView {
    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
