package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Book;
import base.BaseFragment;
import menu.LessonItem;

/**
 * A course's table of contents: the course book's lessons under its name; tapping a lesson opens
 * the course.
 */
public class CourseContentFragment extends BaseFragment {

    protected Book book;
    protected int cardIndex;
    protected boolean isTest;

    public static CourseContentFragment newInstance(Book book, int cardIndex, boolean isTest) {
        CourseContentFragment fragment = new CourseContentFragment();
        fragment.setArguments(buildArgs(book, cardIndex, isTest));
        return fragment;
    }

    protected static Bundle buildArgs(Book book, int cardIndex, boolean isTest) {
        Bundle args = new Bundle();
        args.putSerializable("1", book);
        args.putInt("2", cardIndex);
        args.putBoolean("3", isTest);
        return args;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            book = (Book) args.getSerializable("1");
            cardIndex = args.getInt("2");
            isTest = args.getBoolean("3");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        PopupFragmentTitle pft = new PopupFragmentTitle(context);
        pft.setPTFReturnCallback(this::closeFragment);
        root.addView(pft);

        List<String> names = new ArrayList<>();
        if (book != null) {
            pft.setTitle(book.name);
            if (book.lessonList != null) {
                for (LessonItem lesson : book.lessonList) names.add(lesson.title != null ? lesson.title : lesson.name);
            }
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> openCourse());
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    protected void openCourse() {
        if (book != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openBook(book);
        }
    }
}
