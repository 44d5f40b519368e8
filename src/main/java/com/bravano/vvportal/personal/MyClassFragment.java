/*
 * Full-screen page listing the user's classes, with pull-to-refresh. onCreateView binds the views
 * and builds the list. It then gets MyClassViewModel and observes its class list before requesting
 * data, so results reach showClasses, which ends the refresh and replaces the adapter data. Each
 * refresh repeats the request when the network is connected and shows a toast otherwise. The
 * system back press and the title's back arrow both go to the back listener, or close the fragment
 * when none is set. Tapping a row opens its URL in a web page.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.domainname.ajvCPO3.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.training.datasource.TeachClassBean;

import java.util.List;

import network.UserApi;

import base.BaseFragment;

import lesson.AgreementListener;

import app.log.AppLogger;

import myclass.MyClassViewModel;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class MyClassFragment extends BaseFragment {
    @BindView(R.id.pft)
    PopupFragmentTitle pft;
    @BindView(R.id.srl)
    SmartRefreshLayout srl;
    @BindView(R.id.rv)
    RecyclerView rv;
    private MyClassAdapter adapter;
    private MyClassViewModel viewModel;

    private AgreementListener backListener;


    @Override
    protected void onAttachContext(Context context) {

    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }


    public static MyClassFragment newInstance() {
        Bundle bundle = new Bundle();
        MyClassFragment fragment = new MyClassFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered against this fragment's lifecycle, so back presses are taken only while it is
        // active. The back listener has priority; without one, closeFragment() is used.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AppLogger.info("弹窗", " onBackClickListener ");
                if (backListener != null) backListener.onBackRequested();
                else closeFragment();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(R.layout.fragment_my_class, container, false);
        ButterKnife.bind(this, v);
        setupViews();
        // Returning true consumes every touch on the root, so touches are not passed to views
        // underneath this page.
        v.setOnTouchListener((v1, event) -> true);

        viewModel = new ViewModelProvider(this).get(MyClassViewModel.class);
        // Observed with the view lifecycle, so updates stop once the view is destroyed and never
        // reach views from an old layout.
        viewModel.getClasses().observe(getViewLifecycleOwner(), this::showClasses);

        // Runs after the observer is registered, so the first result is delivered to showClasses.
        requestData();

        return v;
    }

    private void showClasses(List<TeachClassBean> classes) {
        // The refresh indicator is ended even for a null result; null keeps the current list.
        srl.finishRefresh();
        if (classes != null) {
            adapter.setNewData(classes);
        }
    }

    private void setupViews() {
        // Only pull-to-refresh is used; the list has no paging.
        srl.setEnableLoadMore(false);
        srl.setEnableRefresh(true);
        srl.setOnRefreshListener(this::onRefresh);
        pft.setPTFReturnCallback(this::handleBack);
        pft.setTitle(R.string.my_class);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);
        adapter = new MyClassAdapter(null);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        TeachClassBean bean = adapter.getItem(i);
        // Opens the bean's URL in PureWebActivity under a fixed page tag.
        PureWebActivity.startPage(getActivity(), bean.getUrl(), "FRAG_TEACH_DETAIL");
    }

    private void handleBack() {
        if (backListener != null)
            backListener.onBackRequested();
        else
            closeFragment();
    }

    private void onRefresh(RefreshLayout refreshEvent) {
        requestData();
    }

    private void requestData() {
        // When offline, only the toast is shown and the view model is not asked to load.
        if (UserApi.isNetworkConnected()) {
            viewModel.loadClasses();
        } else
            Toast.makeText(getActivity(), R.string.network_err, Toast.LENGTH_SHORT).show();
    }
}
