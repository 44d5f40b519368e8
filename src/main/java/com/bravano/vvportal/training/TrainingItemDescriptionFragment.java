/*
 * Shows one chapter of a training book. The chapter is passed as JSON in the fragment arguments
 * and parsed back in onCreate. onCreateView then puts the chapter's name into the popup title and
 * its lesson names into a list. The title's return button closes the fragment. Views are bound in
 * onCreateView and unbound in onDestroyView, so pft and listView are non-null only between those
 * calls.
 */
package com.bravano.vvportal.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.training.datasource.BookInfoItem;
import com.bravano.vvportal.training.datasource.BookInfoLesson;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.domainname.portal.R;

/**
 * One item (chapter) of a training book: its name and its lessons.
 */
public class TrainingItemDescriptionFragment extends BaseFragment {

    public final static String TAG = TrainingItemDescriptionFragment.class.getSimpleName();

    /**
     * Null when the fragment was created without arguments; the view then shows no title and an
     * empty list.
     */
    private BookInfoItem item;
    private Unbinder unbinder;
    @BindView(R.id.pft_training_item)
    PopupFragmentTitle pft;
    @BindView(R.id.lv_training_item)
    ListView listView;

    public static TrainingItemDescriptionFragment newInstance(BookInfoItem bookInfoItem) {
        Bundle args = new Bundle();
        // BookInfoItem is not Serializable; it goes into the arguments as its JSON.
        args.putString("1", new Gson().toJson(bookInfoItem));
        TrainingItemDescriptionFragment fragment = new TrainingItemDescriptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing runs on every creation, including re-creation, because the JSON string stays in
        // the arguments.
        if (getArguments() != null) item = new Gson().fromJson(getArguments().getString("1"), BookInfoItem.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_training_item_description, container, false);
        unbinder = ButterKnife.bind(this, view);
        pft.setPTFReturnCallback(this::closeFragment);

        // A null item or null lesson list leaves names empty, so the adapter still gets a list and
        // the screen shows no rows.
        List<String> names = new ArrayList<>();
        if (item != null) {
            pft.setTitle(item.name);
            if (item.lessons != null) {
                for (BookInfoLesson lesson : item.lessons) names.add(lesson.name);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.holder_training_row, names));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields. A second unbind would throw, and the one-view-per-lifecycle
        // order keeps this to a single call.
        unbinder.unbind();
    }
}
