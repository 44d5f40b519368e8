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

import androidx.lifecycle.ViewModelProvider;

import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;

import java.util.ArrayList;
import java.util.List;

import app.util.FragmentWorker;
import base.BaseFragment;
import lesson.AgreementListener;

/**
 * The user's trainings ("my training"): the trainings of the user's classes (ClassroomViewModel);
 * tapping one opens its detail page.
 */
public class TrainingMoreFragment extends BaseFragment {

    private String title;
    private boolean isProHomePage;
    private AgreementListener backListener;
    private ArrayAdapter<String> adapter;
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
        if (getArguments() != null) {
            title = getArguments().getString("1");
            isProHomePage = getArguments().getBoolean("2");
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        PopupFragmentTitle pft = new PopupFragmentTitle(context);
        pft.setTitle(title);
        pft.setPTFReturnCallback(this::onBackClick);
        root.addView(pft);

        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openTraining(trainings.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ClassroomViewModel viewModel = new ViewModelProvider(requireActivity()).get(ClassroomViewModel.class);
        viewModel.getTrainings().observe(getViewLifecycleOwner(), this::showTrainings);
        viewModel.loadData(true);
    }

    private void showTrainings(List<UserGradeTrainingWithLessons> list) {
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
