/*
 * Lists every series of a channel by name and, when one is tapped, opens its detail page through
 * the hosting BaseActivity. newInstance sets the channel directly on the instance instead of
 * putting it in the arguments, so a fragment the system recreates has a null channel and shows an
 * empty, untitled list.
 */
package com.bravano.vvportal.fragment;

import com.domainname.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

    /**
     * Only isRecommend is read back from the arguments, in onCreateView; the channel stays a plain
     * field.
     */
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
        View root = inflater.inflate(R.layout.fragment_series_more, container, false);

        PopupFragmentTitle pft = root.findViewById(R.id.series_more_title);
        pft.setPTFReturnCallback(this::closeFragment);

        // The two lists are filled in the same order, so row i shows names.get(i) and tapping it
        // opens seriesList.get(i).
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
        ListView listView = root.findViewById(R.id.series_more_list);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // The click position indexes the same list that fed the adapter.
        listView.setOnItemClickListener((parent, view, position, id) -> openSeries(seriesList.get(position)));
        return root;
    }

    /**
     * Does nothing when the host is not a BaseActivity; otherwise it passes the series' keys and
     * null as the last argument.
     */
    private void openSeries(Series series) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showSeriesDetail(series.id, series.identifier, series.name,
                    series.companyId, series.companyIdentifier, null);
        }
    }
}
