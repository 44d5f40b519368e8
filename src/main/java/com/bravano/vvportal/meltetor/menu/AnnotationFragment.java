package com.bravano.vvportal.meltetor.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.meltetor.activity.MelteTorActivity2;

import app.course.HighlightMark;
import androidx.fragment.app.Fragment;

/**
 * The reader's notes panel: the book's notes, each with its chapter title and text; a tap opens
 * the note's chapter.
 */
public class AnnotationFragment extends Fragment {

    public interface OnAnnotationClickListener {
        void onAnnotationClick(HighlightMark item);
    }

    public static AnnotationFragment newInstance() {
        AnnotationFragment f = new AnnotationFragment();
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MelteTorActivity2 host = (MelteTorActivity2) getActivity();
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new AnnotationAdapter(getContext(),
                item -> host.jumpToSection(item.position), host.getNotes()));
        return list;
    }
}
