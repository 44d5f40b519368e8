/*
 * Full-screen list of the user's classrooms and their trainings, with pull-to-refresh. Data comes
 * from a ClassroomViewModel shared through the host activity. loadData(true) runs when the
 * activity is created and again on each refresh, and the getUserGrades() LiveData feeds
 * showClassrooms. Views are bound in onCreateView, before onActivityCreated starts observing, so
 * rv and srl exist when data arrives. While the view exists the fragment is on EventBus, and a
 * CourseClickEvent from ClassroomNewAdapter opens the training detail in the same container.
 */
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

import classroom.ClassroomTypeHolder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import base.BaseFragment;

import app.util.FragmentWorker;
import classevent.CourseClickEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassroomNewFragment extends BaseFragment {

    /**
     * Bundle keys for the title and the isProHomePage flag written by newInstance.
     */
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
    /**
     * Outlives the view: onDestroyView detaches it from the list, and showClassrooms attaches it
     * again to a new list.
     */
    private ClassroomNewAdapter adapter;

    public ClassroomNewFragment() {
        // Required empty public constructor
    }

    public static ClassroomNewFragment newInstance(String title, boolean isProHomePage) {
        ClassroomNewFragment fragment = new ClassroomNewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, title);
        args.putBoolean(ARG_PARAM2, isProHomePage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ViewModel is scoped to the host returned by getActivity(), so it is shared with other
        // fragments that use the same owner and outlives this fragment's view.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) Objects.requireNonNull(getActivity())).get(ClassroomViewModel.class);
        viewModel.loadData(true);
        // Observation is tied to getViewLifecycleOwner(), so updates stop when that lifecycle ends.
        viewModel.getUserGrades().observe(getViewLifecycleOwner(), this::showClassrooms);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            // Read here so onCreateView can put it into the title bar.
            title = fragmentArgs.getString(ARG_PARAM1);
            boolean isProHomePage = fragmentArgs.getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training_more, container, false);
        // Binding fills pft, rv and srl; the returned Unbinder clears them again in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Only pull-down refresh is enabled; load-more stays off.
        srl.setEnableLoadMore(false);
        srl.setEnableRefresh(true);
        srl.setOnRefreshListener(this::onRefresh);

        pft.setTitle(title);
        pft.setPTFReturnCallback(this::closeFragment);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so both must move together.
        EventBus.getDefault().register(this);
        return view;
    }

    private void onRefresh(RefreshLayout layout) {
        // The reload runs on the application executor instead of the main thread. Results arrive
        // through the LiveData observer, which also calls finishRefresh.
        BaseApplication.instance.executor.execute(this::reloadData);
    }

    private void reloadData() {
        viewModel.loadData(true);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Detaching lets the list release its views while the adapter field is kept for reuse.
        rv.setAdapter(null);
        // After this, pft, rv and srl are null, so nothing may touch them until onCreateView binds
        // again.
        unbinder.unbind();
        // Clears the ClassroomTypeHolder singleton together with this view.
        ClassroomTypeHolder.getInstance().clear();
        super.onDestroyView();
    }

    /**
     * srl.finishRefresh() is called first so the refresh indicator stops. The adapter is created once; after
     * that its data is swapped, and it is set on the list again when the view was created anew.
     */
    private void showClassrooms(List<UserGradeWithTrainingsAndLessons> classrooms) {
        srl.finishRefresh();
        if (adapter == null) {
            adapter = new ClassroomNewAdapter(R.layout.holder_classroom_new, classrooms);
            rv.setAdapter(adapter);
        } else {
            adapter.setNewData(classrooms);
            // Compared by identity: after onDestroyView set the adapter to null, a new list has
            // none, so the kept adapter is attached again.
            if (rv.getAdapter() != adapter) {
                rv.setAdapter(adapter);
            }
        }
    }

    /** A training row was tapped: its detail page opens over this list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseClick(CourseClickEvent event) {
        // The parent of this fragment's root view is its container, and that container's id is
        // where the detail page is placed. requireView is safe here because events only arrive
        // while the view exists.
        View container = (View) requireView().getParent();
        FragmentWorker.openTrainingDetail(getParentFragmentManager(), event.training.getUserGradeTrainingBean(), container.getId());
    }
}
