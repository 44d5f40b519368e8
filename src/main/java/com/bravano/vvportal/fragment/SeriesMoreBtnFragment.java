package com.bravano.vvportal.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.Channel;
import app.bookmeta.Series;
import base.BaseFragment;

/**
 * The "more" page of a channel row: every series of the channel; tapping one opens its detail.
 */
public class SeriesMoreBtnFragment extends BaseFragment {

    private Channel channel;
    private boolean isRecommend;

    public static SeriesMoreBtnFragment newInstance(long time, Channel channel, boolean isRecommend) {
        Bundle args = new Bundle();
        args.putLong("1", time);
        args.putBoolean("2", isRecommend);
        SeriesMoreBtnFragment fragment = new SeriesMoreBtnFragment();
        fragment.setArguments(args);
        fragment.channel = channel;
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        if (getArguments() != null) isRecommend = getArguments().getBoolean("2");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        PopupFragmentTitle pft = new PopupFragmentTitle(context);
        pft.setPTFReturnCallback(this::closeFragment);
        root.addView(pft);

        List<Series> seriesList = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (channel != null) {
            pft.setTitle(channel.title);
            if (channel.seriesList != null) {
                for (Series series : channel.seriesList) {
                    seriesList.add(series);
                    names.add(series.name);
                }
            }
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> openSeries(seriesList.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void openSeries(Series series) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showSeriesDetail(series.id, series.identifier, series.name,
                    series.companyId, series.companyIdentifier, null);
        }
    }
}
