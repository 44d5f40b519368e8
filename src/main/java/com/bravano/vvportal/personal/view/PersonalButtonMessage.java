/*
 * Adds an unread-count badge to the special row, just before the next arrow, and lets callers set
 * its text and show or hide it.
 */
package com.bravano.vvportal.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.view.LayoutInflater;

import com.domainname.app.R;

/**
 * The messages row of the personal menu: a red badge shows the unread count.
 * Root of layout_personal_btn_message.
 */
public class PersonalButtonMessage extends PersonalButtonSpecial {
    private final TextView tvCount;

    public PersonalButtonMessage(Context context) {
        this(context, null);
    }

    public PersonalButtonMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The super constructor has just made the special text visible; this row hides it again.
        tvSpecial.setVisibility(GONE);
        tvCount = (TextView) LayoutInflater.from(context).inflate(R.layout.view_personal_button_count, row, false);
        // The super constructor has already put the baby text before the arrow, so inserting here
        // leaves the row ending with baby text, count, arrow.
        row.addView(tvCount, row.indexOfChild(ivNext));
    }

    public String getCount() {
        return tvCount.getText().toString();
    }

    public void setCount(String count) {
        tvCount.setText(count);
    }

    public void showCount() {
        tvCount.setVisibility(VISIBLE);
    }

    public void hideCount() {
        tvCount.setVisibility(GONE);
    }
}
