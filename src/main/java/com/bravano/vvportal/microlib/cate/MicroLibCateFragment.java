/*
 * On view creation the fragment registers on EventBus and requests the library's kinds from the
 * server. At subscribe time it first posts the kinds cached in KindStore, so the page can fill
 * before the reply arrives. Each MicroLibCateDataEvent, from the cache or from the parsed reply,
 * rebuilds one tab per kinds group and shows group 0. A tab tap posts TopLevelSelectEvent, which
 * this fragment itself receives, and the list is rebuilt with that group's flattened tree. The
 * shown list and the adapter rows stay in the same order, so a tapped position maps straight to
 * its Category.
 */
package com.bravano.vvportal.microlib.cate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.portal.R;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.microlib.MicroLibActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.log.AppLogger;
import app.parse.ResponseParser;
import app.store.KindStore;
import cateevent.TopLevelSelectEvent;
import content.Category;
import io.reactivex.disposables.CompositeDisposable;
import library.KindsGroup;
import microlibevent.MicroLibCateDataEvent;
import network.UserApi;

/**
 * The library's categories: its kinds groups on top (one picked at a time) and the picked group's
 * category tree below; a category opens its items. The kinds come from the library's channel
 * database (KindStore) first, then from the server, which ResponseParser stores there.
 */
public class MicroLibCateFragment extends Fragment {
    private LinearLayout topLevel;
    private ArrayAdapter<String> adapter;
    /**
     * Kept parallel to the adapter's rows. Row n is shown.get(n).
     */
    private final List<Category> shown = new ArrayList<>();
    /**
     * Starts empty, so a selection before any data shows an empty list.
     */
    private List<KindsGroup> kinds = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_microlib_cate, container, false);
        root.findViewById(R.id.microlib_back).setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        ((TextView) root.findViewById(R.id.microlib_title)).setText(R.string.microlib_cate);
        topLevel = root.findViewById(R.id.microlib_top_level);
        ListView list = root.findViewById(R.id.microlib_list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // The position indexes shown, which matches the adapter because both are filled together
        // in addTree.
        list.setOnItemClickListener((parent, view, position, id) -> EventBus.getDefault().post(new CateItemClickEvent(shown.get(position))));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering comes before the request, because the cached kinds are posted at subscribe
        // time and a post with no subscriber is lost.
        EventBus.getDefault().register(this);
        MicroLibActivity host = (MicroLibActivity) requireActivity();
        int libId = host.getLibId();
        // The id and identifier together name the library's channel database, for both the cache
        // read and the stored reply.
        String key = host.getLibIdentifier();
        try {
            disposables.add(UserApi.requestKindsCategory(String.valueOf(libId), "")
                    .doOnSubscribe(d -> postKinds(KindStore.getInstance().getKinds(libId, key)))
                    .subscribe((pair, error) -> {
                        // On failure only a log entry is made, and whatever the cache showed stays
                        // on screen.
                        if (pair != null) {
                            try {
                                // the reply to unsigned params is plain JSON; stores the kinds in the library's channel database and posts MicroLibCateDataEvent
                                ResponseParser.handleCategoryResult(libId, key, pair.first);
                            } catch (Exception e) {
                                AppLogger.logException(e);
                            }
                        } else {
                            AppLogger.logException(error);
                        }
                    }));
        } catch (Exception e) {
            // A failure while building the request is logged, and the page keeps no tabs unless
            // data arrives later.
            AppLogger.logException(e);
        }
    }

    private static void postKinds(List<KindsGroup> kinds) {
        // An empty cache posts nothing, so the tabs stay empty until the server's reply is parsed.
        if (!kinds.isEmpty()) {
            EventBus.getDefault().post(new MicroLibCateDataEvent(kinds));
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing drops the pending reply, so it is not parsed for a view that no longer exists.
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicroLibCateDataEvent(MicroLibCateDataEvent event) {
        // A null list is ignored, and the current tabs stay.
        if (event.kinds == null) return;
        kinds = event.kinds;
        // The cache and then the server each post an event. Clearing first keeps the second one
        // from appending a duplicate row of tabs.
        topLevel.removeAllViews();
        for (int i = 0; i < kinds.size(); i++) {
            // A final copy of i for the click lambda.
            int index = i;
            Button tab = (Button) getLayoutInflater().inflate(R.layout.item_microlib_tab, topLevel, false);
            tab.setText(kinds.get(i).kindsName);
            tab.setOnClickListener(v -> EventBus.getDefault().post(new TopLevelSelectEvent(index)));
            topLevel.addView(tab);
        }
        // Called directly, so every new data set starts at group 0. Any earlier selection is
        // replaced.
        onTopLevelSelect(new TopLevelSelectEvent(0));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopLevelSelect(TopLevelSelectEvent event) {
        // Both lists are cleared together, so positions keep mapping to categories.
        shown.clear();
        adapter.clear();
        // An index outside the groups leaves the list empty.
        if (event.index >= 0 && event.index < kinds.size()) {
            addTree(kinds.get(event.index).children, 0);
        }
    }

    /** The tree flattened, each level indented under its parent. */
    private void addTree(List<Category> categories, int depth) {
        // Null children end the recursion.
        if (categories == null) return;
        for (Category category : categories) {
            shown.add(category);
            StringBuilder indent = new StringBuilder();
            for (int i = 0; i < depth; i++) indent.append("    ");
            // Preorder: a parent row comes right before its children. For A with child B, and B
            // with child C, the rows are "A", "    B", "        C", and shown is [A, B, C].
            adapter.add(indent + category.name);
            addTree(category.children, depth + 1);
        }
    }
}
