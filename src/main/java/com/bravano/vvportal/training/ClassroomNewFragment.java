package com.bravano.vvportal.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.domainname.portal.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

import java.util.List;
import java.util.Objects;

import holder.ClassroomTypeHolder;

import refresh.RefreshingView;

import base.BaseFragment;

public class ClassroomNewFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "1";
    private static final String ARG_PARAM2 = "2";

    private String title;

    private Unbinder unbinder;
    @BindView(R.id.pft_training_more)
    PopupFragmentTitle pft;
    @BindView(R.id.rv_training_more)
    RecyclerView rv;
    @BindView(R.id.srl_training_more)
    SmartRefreshLayout srl;

    private ClassroomViewModel viewModel;
    private ClassroomNewAdapter adapter;

    public ClassroomNewFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go into a Bundle so they survive when the system re-creates the fragment;
     * isProHomePage is stored but not used afterwards.
     */
    public static ClassroomNewFragment newInstance(String title, boolean isProHomePage) {
        ClassroomNewFragment fragment = new ClassroomNewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, title);
        args.putBoolean(ARG_PARAM2, isProHomePage);
        fragment.f5(args);
        return fragment;
    }

    @Override
    protected void onContextAttached(Context context) {

    }

    @Override
    public void T3(Bundle savedInstanceState) {
        super.T3(savedInstanceState);

        // The ViewModel is scoped to the host returned by J2(), so it is shared with other
        // fragments that use the same owner and outlives this fragment's view.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) Objects.requireNonNull(J2())).get(ClassroomViewModel.class);
        viewModel.loadData(true);
        // Observation is tied to A3(), so updates stop when that lifecycle ends.
        viewModel.getClassroomData().f(A3(), this::showClassrooms);
    }

    @Override
    public void a4(Bundle savedInstanceState) {
        super.a4(savedInstanceState);
        Bundle fragmentArgs = Q2();
        if (fragmentArgs != null) {
            title = fragmentArgs.getString(ARG_PARAM1);
            boolean isProHomePage = fragmentArgs.getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View e4(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_more, container, false);
        unbinder = ButterKnife.bind(this, view);

        srl.H(false);
        srl.I(true);
        srl.L(this::onRefresh);

        pft.setTitle(title);
        pft.setPTFReturnCallback(this::w5);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(T2()));
        return view;
    }

    private void onRefresh(RefreshingView layout) {
        // Reloading runs on the application executor, off the UI thread.
        BaseApplication.instance.executor.execute(this::reloadData);
    }

    private void reloadData() {
        viewModel.loadData(true);
    }

    @Override
    public void h4() {
        // The bindings are cleared and the shared ClassroomTypeHolder is reset before the base
        // class finishes tearing down the view.
        unbinder.unbind();
        ClassroomTypeHolder.getInstance().reset();
        super.h4();
    }

    /**
     * srl.v() is called first so the refresh indicator stops. The adapter is created once; after
     * that only its data is swapped.
     */
    private void showClassrooms(List<UserGradeWithTrainingsAndLessons> classrooms) {
        srl.v();
        if (adapter == null) {
            adapter = new ClassroomNewAdapter(R.layout.holder_classroom_new, classrooms);
            rv.setAdapter(adapter);
        } else {
            adapter.setNewData(classrooms);
        }
    }
}
