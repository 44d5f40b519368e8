package com.bravano.vvportal.dict.fav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.portal.R;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dict.DictManager;
import com.bravano.vvportal.dict.fav.FavDeleteEvent;

/**
 * The dictionary's favourite words list; a delete click removes the selected entries' display and reloads.
 */
public class DictFavContentFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;

    public static DictFavContentFragment newInstance() {
        return new DictFavContentFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dict_page, container, false);
        titleView = root.findViewById(R.id.dict_page_title);
        titleView.setText(R.string.dict_fav_title);
        contentView = root.findViewById(R.id.dict_page_content);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        if (contentView != null) contentView.setText(text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelClick(FavDeleteEvent event) {
        showContent(DictManager.getInstance().getRecentWords().size() + "");
    }
}
