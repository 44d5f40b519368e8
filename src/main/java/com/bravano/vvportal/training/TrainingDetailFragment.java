/*
 * The training bean arrives through the arguments under key "1". onCreateView shows its name and
 * teachers and sets up an empty list, and onActivityCreated observes the activity-scoped
 * BookInfoViewModel and requests the book. When the reply arrives, showBookInfo swaps in the
 * book's introduction and refills the list, keeping items in the same order as the adapter's
 * names. A tapped row opens that item's description in this fragment's container.
 */
package com.bravano.vvportal.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.domainname.portal.R;
import base.BaseFragment;

/**
 * A training's detail page (other than hour jobs): the training's name, teachers and
 * introduction, and the items of its book (BookInfoViewModel); tapping an item shows its lessons.
 */
public class TrainingDetailFragment extends BaseFragment {

    public final static String TAG = TrainingDetailFragment.class.getSimpleName();

    private UserGradeTrainingBean trainingBean;
    @BindView(R.id.pft_training_detail)
    PopupFragmentTitle pft;
    @BindView(R.id.tv_training_detail_intro)
    TextView introView;
    @BindView(R.id.lv_training_detail)
    ListView listView;
    private Unbinder unbinder;
    private ArrayAdapter<String> adapter;
    /**
     * Kept parallel to the adapter's strings: entry i is the item whose name is row i, which lets
     * a row's position find its item.
     */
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
        View view = inflater.inflate(R.layout.fragment_training_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        pft.setPTFReturnCallback(this::closeFragment);

        adapter = new ArrayAdapter<String>(context, R.layout.holder_training_row, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The listener is set on every getView call, so a recycled row always opens the
                // item at its current position.
                row.setOnClickListener(v -> openItem(items.get(position)));
                return row;
            }
        };
        listView.setAdapter(adapter);

        if (trainingBean != null) {
            pft.setTitle(trainingBean.getTrainingName());
            // Until the book arrives, the intro view shows the teachers.
            introView.setText(trainingBean.getTeachers());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife-bound views. The observer is tied to the view lifecycle, so it
        // stops at the same point and showBookInfo is not called on unbound views.
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the model and its last book outlive this fragment. The
        // observer receives whatever value the model already holds as soon as it starts observing.
        BookInfoViewModel viewModel = new ViewModelProvider(requireActivity()).get(BookInfoViewModel.class);
        viewModel.getBookInfo().observe(getViewLifecycleOwner(), this::showBookInfo);
        if (trainingBean != null) viewModel.loadBookInfo(trainingBean);
    }

    private void showBookInfo(BookInfoResp resp) {
        // A null reply, or one without a book, changes nothing and leaves the teachers text. A
        // book with no item list clears the rows and shows none.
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
        // The description opens in this fragment's parent container through the parent fragment
        // manager.
        View container = (View) requireView().getParent();
        FragmentWorker.openTrainingItemDescription(getParentFragmentManager(), item, container.getId());
    }
}
