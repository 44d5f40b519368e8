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
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.training.datasource.BookInfoBook;
import com.bravano.vvportal.training.datasource.BookInfoItem;
import com.bravano.vvportal.training.datasource.BookInfoResp;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

import java.util.ArrayList;
import java.util.List;

import app.util.FragmentWorker;
import base.BaseFragment;

/**
 * A training's detail page (other than hour jobs): the training's name, teachers and
 * introduction, and the items of its book (BookInfoViewModel); tapping an item shows its lessons.
 */
public class TrainingDetailFragment extends BaseFragment {

    public final static String TAG = TrainingDetailFragment.class.getSimpleName();

    private UserGradeTrainingBean trainingBean;
    private PopupFragmentTitle pft;
    private TextView introView;
    private ArrayAdapter<String> adapter;
    private final List<BookInfoItem> items = new ArrayList<>();

    public static TrainingDetailFragment newInstance(UserGradeTrainingBean trainingBean) {
        Bundle args = new Bundle();
        args.putSerializable("1", trainingBean);
        TrainingDetailFragment fragment = new TrainingDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) trainingBean = (UserGradeTrainingBean) getArguments().getSerializable("1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        pft = new PopupFragmentTitle(context);
        pft.setPTFReturnCallback(this::closeFragment);
        root.addView(pft);

        introView = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        introView.setPadding(pad, pad, pad, pad);
        root.addView(introView);

        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openItem(items.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (trainingBean != null) {
            pft.setTitle(trainingBean.getTrainingName());
            introView.setText(trainingBean.getTeachers());
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BookInfoViewModel viewModel = new ViewModelProvider(requireActivity()).get(BookInfoViewModel.class);
        viewModel.getBookInfo().observe(getViewLifecycleOwner(), this::showBookInfo);
        if (trainingBean != null) viewModel.loadBookInfo(trainingBean);
    }

    private void showBookInfo(BookInfoResp resp) {
        if (resp == null || resp.getBookInfoBook() == null) return;
        BookInfoBook book = resp.getBookInfoBook();
        introView.setText(book.getBook_intr());
        adapter.clear();
        items.clear();
        if (book.getItemList() == null) return;
        for (BookInfoItem item : book.getItemList()) {
            items.add(item);
            adapter.add(item.name);
        }
    }

    private void openItem(BookInfoItem item) {
        View container = (View) requireView().getParent();
        FragmentWorker.openTrainingItemDescription(getParentFragmentManager(), item, container.getId());
    }
}
