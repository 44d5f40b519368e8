/*
 * Wraps an inflated row layout in a vertical LinearLayout and keeps its child views in fields, so
 * callers change the row through small setters instead of looking views up. Each setter passes one
 * value to one child view. Subclasses add their own views into row, just before the next arrow.
 */
package com.bravano.vvportal.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.domainname.app.R;

/**
 * One row of the personal centre menu: icon, label, an optional title and extra text on the
 * right, a next arrow and a bottom line. Inflated as the root of layout_personal_btn.
 */
public class PersonalButton extends LinearLayout {
    /**
     * Protected so subclasses can insert views into it; they use the arrow's index in row as the
     * place to insert.
     */
    protected final LinearLayout row;
    protected final ImageView ivIcon;
    protected final TextView tvText;
    protected final TextView tvTitle;
    protected final TextView tvSpecial;
    protected final ImageView ivNext;
    protected final View bottomLine;

    public PersonalButton(Context context) {
        this(context, null);
    }

    public PersonalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates with this button as the parent and attached, so the layout's views become
        // children of the button and the findViewById calls below can find them.
        inflate(context, R.layout.view_personal_button, this);
        row = findViewById(R.id.personal_btn_row);
        ivIcon = findViewById(R.id.personal_btn_icon);
        tvText = findViewById(R.id.personal_btn_text);
        tvTitle = findViewById(R.id.personal_btn_title);
        tvSpecial = findViewById(R.id.personal_btn_special);
        ivNext = findViewById(R.id.personal_btn_next);
        bottomLine = findViewById(R.id.personal_btn_line);
    }

    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        tvText.setText(text);
    }

    public void setText(int resId) {
        tvText.setText(resId);
    }

    /**
     * Every visibility setter here takes View.VISIBLE, View.INVISIBLE or View.GONE and applies it
     * to one child only.
     */
    public void setTvtitleVisible(int visibility) {
        tvTitle.setVisibility(visibility);
    }

    public void settvtitleText(CharSequence text) {
        tvTitle.setText(text);
    }

    public void setTextSpecialVisible(int visibility) {
        tvSpecial.setVisibility(visibility);
    }

    public void setNextBtnVisible(int visibility) {
        ivNext.setVisibility(visibility);
    }

    public void setBLVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }
}
