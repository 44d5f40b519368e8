/*
 * Lists the host's notes in a RecyclerView whose adapter gets the list from
 * MelteTorActivity2.getNotes(), with a click that jumps to the note's section. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy, so it hears NoteDeleteEvent
 * across view recreation. Each delete redraws the list from the same adapter data.
 */
package com.bravano.vvportal.meltetor.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.meltetor.activity.MelteTorActivity2;
import com.domainname.ajvCPO3.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.course.HighlightMark;
import app.model3.NoteDeleteEvent;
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

    /**
     * Set in onCreateView. It is null before that, so the delete handler checks it.
     */
    private RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A note deleted in the editor: the list shows the notes left. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteNoteEvent(NoteDeleteEvent event) {
        // The event can arrive before a view exists. notifyDataSetChanged redraws from the
        // adapter's list as it now stands.
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MelteTorActivity2; it is captured here, so clicks go to the activity
        // that built this view.
        MelteTorActivity2 host = (MelteTorActivity2) getActivity();
        list = (RecyclerView) inflater.inflate(R.layout.fragment_epub_annotation, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new AnnotationAdapter(getContext(),
                item -> host.jumpToSection(item.position), host.getNotes()));
        return list;
    }
}
