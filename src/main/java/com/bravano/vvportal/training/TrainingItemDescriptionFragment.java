package com.bravano.vvportal.training;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.training.datasource.BookInfoItem;
import com.bravano.vvportal.training.datasource.BookInfoLesson;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;

/**
 * One item (chapter) of a training book: its name and its lessons.
 */
public class TrainingItemDescriptionFragment extends BaseFragment {

    public final static String TAG = TrainingItemDescriptionFragment.class.getSimpleName();

    private BookInfoItem item;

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
        if (getArguments() != null) item = new Gson().fromJson(getArguments().getString("1"), BookInfoItem.class);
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
        if (item != null) {
            pft.setTitle(item.name);
            if (item.lessons != null) {
                for (BookInfoLesson lesson : item.lessons) names.add(lesson.name);
            }
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }
}
