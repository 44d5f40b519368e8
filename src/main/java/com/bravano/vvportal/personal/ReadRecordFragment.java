/*
 * Shows the reading history as a list of Book items backed by ReadRecordViewModel's LiveData.
 * initData observes the records with the view lifecycle and asks the view model to load; each
 * emission replaces the adapter's data. Tapping a row's child view removes that record from both
 * the view model and the adapter. Tapping the row itself posts the Book wrapped in a RefWrapper on
 * EventBus, and the clear button wipes both. System back and the title bar's back arrow follow the
 * same rule: call the listener from setBackListener if one is set, else closeFragment.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import java.util.List;

import app.bookmeta.Book;
import app.log.AppLogger;
import app.model5.RefWrapper;

import com.blankj.utilcode.util.CollectionUtils;

import viewmodel.ReadRecordViewModel;

import app.bookview.AppTypes;

import lesson.AgreementListener;

import org.greenrobot.eventbus.EventBus;

import base.BaseFragment;

/**
 * 阅读记录
 */
public class ReadRecordFragment extends BaseFragment {

    @BindView(R.id.pft_edit_group)
    PopupFragmentTitle pft;

    @BindView(R.id.rv_read_it_again)
    RecyclerView rv;

    @BindView(R.id.tv_clear_record)
    TextView tvClear;

    private boolean nightMode;

    private Unbinder unbinder;

    private ReadRecordViewModel viewModel;

    private ReadRecordAdapter adapter;
    private AgreementListener backListener;

    public ReadRecordFragment() {
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with this fragment as lifecycle owner, so it is active only while the
        // fragment is started and is removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AppLogger.debug("弹窗"," onBackClickListener ");
                if (backListener!=null) backListener.onBackRequested();
                else closeFragment();
            }
        });
    }

    public static ReadRecordFragment newInstance() {
        Bundle args = new Bundle();
        ReadRecordFragment fragment = new ReadRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        initViews();
        initData();
        return view;
    }

    private void showRecords(List<Book> list) {
        adapter.setNewData(list);
    }

    private void initViews() {
        // nightMode is simply the result of AppTypes.isTypeUnset(); when it is true, the clear
        // text is drawn in white.
        nightMode = AppTypes.isTypeUnset();
        if (nightMode) tvClear.setTextColor(Color.WHITE);

        pft.setPTFReturnCallback(this::handleBack);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReadRecordAdapter();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads and removes the item from the view model before adapter.remove shifts
                // positions; swapping these two lines would remove the wrong Book.
                viewModel.removeRecord(ReadRecordFragment.this.adapter.getItem(position));
                ReadRecordFragment.this.adapter.remove(position);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter is named explicitly because the listener's adapter parameter
                // shadows the field.
                EventBus.getDefault().post(new RefWrapper(ReadRecordFragment.this.adapter.getItem(position)));
            }
        });

        rv.setAdapter(adapter);
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private void initData() {
        // The view model is scoped to this fragment, so it survives view recreation. Observing
        // with getViewLifecycleOwner stops updates when the view is destroyed and avoids piling up
        // observers when it is rebuilt.
        viewModel = new ViewModelProvider(this).get(ReadRecordViewModel.class);
        viewModel.getRecords().observe(getViewLifecycleOwner(), this::showRecords);
        // Starts the load; the results arrive through the observer registered above.
        viewModel.loadRecords();
    }

    @OnClick(R.id.tv_clear_record)
    void onClearRecordClick() {
        // Acts only when the list has items; setNewData(null) leaves the adapter with an empty
        // list.
        if (CollectionUtils.isNotEmpty(adapter.getData())) {
            viewModel.clearRecords();
            adapter.setNewData(null);
        }
    }

    private void handleBack() {
        if (backListener!=null){
            backListener.onBackRequested();
        }else {
            closeFragment();
        }
    }
    /**
     * Can be set at any time; both back paths read it at the moment back fires, so a null listener
     * falls back to closeFragment.
     */
    public void setBackListener(AgreementListener callback){
        this.backListener=callback;
    }

    @Override
    public void onDestroyView() {
        // Releases the view bindings in onDestroyView, since the fragment can outlive its view.
        unbinder.unbind();
        super.onDestroyView();
    }
}
