/*
 * Lists the trainings of the user's classes by name and opens a training's detail page when its
 * row is tapped. onCreateView reads the title and flag from the arguments, binds the views and
 * sets up an empty adapter. onActivityCreated then observes the activity-wide ClassroomViewModel
 * and asks it to load. Each published list replaces both the adapter's names and the parallel
 * trainings list. Row positions index into that parallel list, so the two are always filled and
 * cleared together. The back button goes to a listener if one is set, otherwise it closes the
 * fragment.
 */
package com.bravano.vvportal.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;

import java.util.ArrayList;
import java.util.List;

import app.util.FragmentWorker;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.domainname.portal.R;
import base.BaseFragment;
import lesson.AgreementListener;

/**
 * The user's trainings ("my training"): the trainings of the user's classes (ClassroomViewModel);
 * tapping one opens its detail page.
 */
public class TrainingMoreFragment extends BaseFragment {

    private String title;
    private boolean isProHomePage;
    /**
     * Read only when the back button is pressed, so it may be set at any time before that.
     */
    private AgreementListener backListener;
    private ArrayAdapter<String> adapter;
    private Unbinder unbinder;
    @BindView(R.id.pft_training_my)
    PopupFragmentTitle pft;
    @BindView(R.id.lv_training_my)
    ListView listView;
    /**
     * Holds the beans in the same order as the adapter's names, so the row at position p opens
     * trainings.get(p).
     */
    private final List<UserGradeTrainingBean> trainings = new ArrayList<>();

    public static TrainingMoreFragment newInstance(String title, boolean isProHomePage) {
        Bundle args = new Bundle();
        args.putString("1", title);
        args.putBoolean("2", isProHomePage);
        TrainingMoreFragment fragment = new TrainingMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Missing arguments leave title null and isProHomePage false.
        if (getArguments() != null) {
            title = getArguments().getString("1");
            isProHomePage = getArguments().getBoolean("2");
        }
        View view = inflater.inflate(R.layout.fragment_training_my, container, false);
        unbinder = ButterKnife.bind(this, view);
        pft.setTitle(title);
        pft.setPTFReturnCallback(this::onBackClick);

        // Starts empty; showTrainings fills it once the view model publishes.
        adapter = new ArrayAdapter<String>(context, R.layout.holder_training_row, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The listener is set again on every getView call, including for recycled rows, so
                // it always matches the row's current position.
                row.setOnClickListener(v -> openTraining(trainings.get(position)));
                return row;
            }
        };
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is the owner, so this is the same ClassroomViewModel instance other
        // fragments of that activity get, and it outlives this fragment.
        ClassroomViewModel viewModel = new ViewModelProvider(requireActivity()).get(ClassroomViewModel.class);
        // Observing with the view's lifecycle stops updates after onDestroyView. The adapter
        // already exists because onCreateView runs before this.
        viewModel.getTrainings().observe(getViewLifecycleOwner(), this::showTrainings);
        viewModel.loadData(true);
    }

    private void showTrainings(List<UserGradeTrainingWithLessons> list) {
        // Both lists are cleared before the null check, so a null list empties the screen instead
        // of keeping stale rows.
        adapter.clear();
        trainings.clear();
        if (list == null) return;
        for (UserGradeTrainingWithLessons item : list) {
            UserGradeTrainingBean bean = item.getUserGradeTrainingBean();
            trainings.add(bean);
            adapter.add(bean.getTrainingName());
        }
    }

    private void openTraining(UserGradeTrainingBean bean) {
        // The detail page opens in the same container this fragment sits in, found through the id
        // of its view's parent.
        View container = (View) requireView().getParent();
        FragmentWorker.openTrainingDetail(getParentFragmentManager(), bean, container.getId());
    }

    private void onBackClick() {
        if (backListener != null) {
            backListener.onBackRequested();
        } else {
            closeFragment();
        }
    }
}
