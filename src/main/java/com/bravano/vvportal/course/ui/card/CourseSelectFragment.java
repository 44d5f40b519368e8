package com.bravano.vvportal.course.ui.card;

import android.os.Bundle;

import com.bravano.vvportal.course.ui.CourseContentFragment;

import app.bookmeta.Book;

/**
 * A course card's page: the course's lessons to pick from, for the card (id, type, index) it was
 * opened from.
 */
public class CourseSelectFragment extends CourseContentFragment {

    private int cardId;
    private int cardType;

    public static CourseSelectFragment newInstance(Book book, int cardId, int cardType, int cardIndex) {
        Bundle args = buildArgs(book, cardIndex, false);
        args.putInt("4", cardId);
        args.putInt("5", cardType);
        CourseSelectFragment fragment = new CourseSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            cardId = args.getInt("4");
            cardType = args.getInt("5");
        }
    }
}
