/*
 * Lists the bookcase entries from BookcaseViewModel in a RecyclerView and lets the user open,
 * remove or clear them. onCreateView binds views, builds the adapter, observes the view model's
 * list with the view lifecycle owner, then calls loadBooks. Each AddCollEvent triggers another
 * load, which reaches the list through the same observer. Back presses from the title bar or the
 * system dispatcher go to the optional AgreementListener when set, otherwise they close the
 * fragment.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.domainname.app.R;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.BookcaseHost;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lesson.AgreementListener;

import app.bookmeta.Book;
import app.bookmeta.ContentProgress;
import app.bookmeta.Series;

import app.bookview.TypeChecks;

import app.log.AppLogger;

import org.greenrobot.eventbus.EventBus;

import app.model5.AddCollEvent;
import app.model5.RefWrapper;

import viewmodel.BookcaseViewModel;

import base.BaseFragment;

public class BookcaseFragment extends BaseFragment {

    @BindView(R.id.pft_bookcase)
    PopupFragmentTitle pft;
    @BindView(R.id.rv_bookcase)
    RecyclerView rv;

    private Unbinder unbinder;

    private BookListener adapter;
    private BookcaseViewModel viewModel;

    /**
     * When set via setBackListener, it replaces the default close on both back paths.
     */
    private AgreementListener backListener;

    private static boolean consumeTouchEvent(View view, MotionEvent motionEvent) {
        return true;
    }

    private void handleBack() {
        if (backListener != null) {
            backListener.onBackRequested();
        } else {
            closeFragment();
        }
    }

    /**
     * The item is read before the row is removed: the view model drops it first, then the adapter
     * removes that position so the list updates without a reload.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        viewModel.removeBook(this.adapter.getItem(position));
        this.adapter.remove(position);
    }

    /**
     * Entries passing TypeChecks.isCodeOne hold a Book, posted as a RefWrapper event. All others
     * are treated as a Series: under BookStoreActivity this fragment closes and the book detail
     * opens, and under a BookcaseHost the series page opens. Under any other activity the click
     * does nothing.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ContentProgress csp = this.adapter.getItem(position);
        if (TypeChecks.isCodeOne(csp)) {
            Book book = (Book) csp.content;
            EventBus.getDefault().post(new RefWrapper(book));
        } else {
            Series series = (Series) csp.content;
            FragmentActivity activity = getActivity();
            if (activity instanceof BookStoreActivity) {
                closeFragment();
                BookStoreActivity bookStoreActivity = (BookStoreActivity) activity;
                bookStoreActivity.openBookDetail(series.id, series.isUnlocked(), series.identifier, series.companyId, series.companyIdentifier);
            } else if (activity instanceof BookcaseHost) {
                BookcaseHost host = (BookcaseHost) activity;
                host.openSeriesPage(series.id, series.isUnlocked());
            }
        }
    }

    public static BookcaseFragment newInstance() {

        Bundle args = new Bundle();

        BookcaseFragment fragment = new BookcaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showData(List<ContentProgress> data) {
        adapter.setNewData(data);
    }

    private void setupViews() {
        pft.setTitle(R.string.my_book_case2);
        pft.setPTFReturnCallback(this::handleBack);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BookListener();
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added with this fragment as lifecycle owner, so the callback is active only while the
        // fragment is started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AppLogger.debug("弹窗", " onBackClickListener ");
                if (backListener != null) {
                    backListener.onBackRequested();
                } else {
                    closeFragment();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookcase, container, false);
        unbinder = ButterKnife.bind(this, view);

        view.setOnTouchListener((view1, motionEvent) -> consumeTouchEvent(view1, motionEvent));

        setupViews();

        // The view model is scoped to the fragment, so it outlives view recreation. The observer
        // is tied to the view lifecycle and stops with it, and loadBooks runs after observe so its
        // result reaches a live observer.
        viewModel = new ViewModelProvider(this).get(BookcaseViewModel.class);
        viewModel.getBooks().observe(getViewLifecycleOwner(), books -> showData(books));
        viewModel.loadBooks();

        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.btn_clear_bookcase)
    void onClearClick() {
        // The view model and the adapter are both cleared, so the list empties at once without
        // waiting for a reload.
        viewModel.clearBooks();
        adapter.setNewData(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollChange(AddCollEvent event) {
        viewModel.loadBooks();
    }
}
