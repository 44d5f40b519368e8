/*
 * Lists one category's items in pages of PAGE_SIZE. Page 1 is requested when the view is created,
 * and each tap on more asks for the current page plus one. Each reply is parsed in the request's
 * callback and posted as a SearchResult. onGetData then receives it on the main thread, appends
 * the items, stores maxPage and shows or hides more. Positions in the list map to the same index
 * in shown, and a tap posts OpenItemDetailEvent for that item.
 */
package com.bravano.vvportal.microlib.cate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import app.model.GroupItem;
import app.parse.ResponseParser;
import io.reactivex.disposables.CompositeDisposable;
import microlibevent.OpenItemDetailEvent;
import network.UserApi;
import search.SearchResult;

/**
 * The items of one category of the library, a page at a time (more loads the next page); an item
 * opens its detail.
 */
public class MicroLibCateItemFragment extends Fragment {
    private static final String TAG = "MicroLibCateItemFragment";
    /**
     * Items asked for per request.
     */
    private static final int PAGE_SIZE = 20;

    private ArrayAdapter<String> adapter;
    private final List<GroupItem> shown = new ArrayList<>();
    private Button more;
    /**
     * The last page loaded. 0 means none yet.
     */
    private int page = 0;
    /**
     * Begins at 1 until the first reply gives the real count.
     */
    private int maxPage = 1;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static MicroLibCateItemFragment newInstance(int categoryId, String name) {
        MicroLibCateItemFragment fragment = new MicroLibCateItemFragment();
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_microlib_list, container, false);
        root.findViewById(R.id.microlib_back).setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        ((TextView) root.findViewById(R.id.microlib_title)).setText(requireArguments().getString("name"));
        ListView list = root.findViewById(R.id.microlib_list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> EventBus.getDefault().post(new OpenItemDetailEvent(shown.get(position))));
        more = root.findViewById(R.id.microlib_more);
        more.setOnClickListener(v -> requestPage(page + 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // Registering comes before the first request, so the posted SearchResult has a subscriber.
        requestPage(1);
    }

    @Override
    public void onDestroyView() {
        // Disposing drops pending replies, so page is not changed after the view is gone.
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** One page of the category's items (getScSearchData by category id; plain JSON, as its params are unsigned), parsed off the main thread. */
    private void requestPage(int number) {
        MicroLibActivity host = (MicroLibActivity) requireActivity();
        int libId = host.getLibId();
        // The id is sent as a string, as are the library, company, page number and page size.
        String categoryId = String.valueOf(requireArguments().getInt("categoryId"));
        try {
            disposables.add(UserApi.requestScSearchData(String.valueOf(libId), String.valueOf(host.getCompanyId()), categoryId,
                    String.valueOf(number), String.valueOf(PAGE_SIZE)).subscribe((pair, error) -> {
                if (pair != null) {
                    try {
                        SearchResult result = ResponseParser.parseSearchResult(pair.first, libId, categoryId);
                        // Set before the post, so onGetData compares maxPage with the page just
                        // parsed. A failed parse leaves page as it was, and the next tap asks for
                        // the same page again.
                        page = number;
                        EventBus.getDefault().post(result);
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                } else {
                    AppLogger.logException(error);
                }
            }));
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetData(SearchResult result) {
        // An unsuccessful or empty result adds nothing and leaves more as it was.
        if (!result.success || result.items == null) return;
        maxPage = result.maxPage;
        for (GroupItem item : result.items) {
            shown.add(item);
            adapter.add(item.title);
        }
        // With page 2 and maxPage 3, more stays visible. With page 3 it is hidden.
        more.setVisibility(page < maxPage ? View.VISIBLE : View.GONE);
    }
}
