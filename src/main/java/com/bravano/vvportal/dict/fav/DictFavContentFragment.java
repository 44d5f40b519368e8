/*
 * Lists the saved favourite dictionary words and lets a row's delete button remove one. Reading
 * and deleting both run on the application's executor. A delete posts a FavDeleteEvent, which this
 * fragment receives on the main thread while it is registered on the event bus (onStart to
 * onStop); it then rereads the list and posts FavChangeEvent for other listeners. Results come
 * back on the main thread and are dropped once the fragment is no longer added.
 */
package com.bravano.vvportal.dict.fav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import bean.DictFavHisItem;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.dict.fav.FavDeleteEvent;
import com.bravano.vvportal.dict.main.data.DatabaseDictLocal;
import dictevent.FavChangeEvent;

/**
 * The dictionary's favourite words list (DictFavDao, read off the main thread); a row's delete drops
 * the favourite and the list is read again.
 */
public class DictFavContentFragment extends BaseFragment {
    protected TextView titleView;
    protected TextView contentView;
    private final DictFavHisNewAdapter adapter = new DictFavHisNewAdapter();

    public static DictFavContentFragment newInstance() {
        return new DictFavContentFragment();
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dict_fav, container, false);
        titleView = root.findViewById(R.id.dict_page_title);
        contentView = root.findViewById(R.id.dict_page_content);
        RecyclerView list = root.findViewById(R.id.dict_fav_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // The child-click listener fires for any clickable child view, so only the delete view
            // goes on.
            if (view.getId() != R.id.tv_dict_fav_item_del) return;
            // The word id is read on the main thread at click time, before the position can shift
            // under a later reload.
            String wordId = adapter.getItem(position).wordId;
            BaseApplication.instance.executor.execute(() -> {
                DatabaseDictLocal.getInstance(BaseApplication.instance).getDictFavDao().delete(wordId);
                EventBus.getDefault().post(new FavDeleteEvent());
            });
        });
        // The first read runs here, before onStart registers on the bus, so it does not depend on
        // any event.
        loadFavorites();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards against registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // While stopped, a FavDeleteEvent is not delivered here, so no reload follows it.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Shows a line of text in the page's content area. */
    protected void showContent(String text) {
        if (contentView != null) contentView.setText(text);
    }

    /** The favourites, newest first, read off the main thread. */
    private void loadFavorites() {
        BaseApplication.instance.executor.execute(() -> {
            List<DictFavHisItem> favorites = DatabaseDictLocal.getInstance(BaseApplication.instance).getDictFavDao().getAll();
            // getActivity() is null once detached, and the fragment may also leave between posting
            // and running, hence the second check inside.
            if (getActivity() != null) getActivity().runOnUiThread(() -> {
                if (!isAdded()) return;
                adapter.setNewData(favorites);
                // An empty list shows the empty-state string; any other result clears the text.
                showContent(favorites.isEmpty() ? getString(R.string.empty) : "");
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelClick(FavDeleteEvent event) {
        loadFavorites();
        EventBus.getDefault().post(new FavChangeEvent());
    }
}
