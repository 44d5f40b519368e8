/*
 * Requests page 1 of the group when the view is created. Each reply goes to
 * ResponseParser.refreshChannelAsync, and onGroupDetailData receives the GroupDetailDataEvent that
 * follows. The more button does not load by itself but posts SearchMoreEvent. Every group page
 * still in the container is registered, because openPage adds rather than replaces, so each one
 * checks that it is the last fragment and that no load is pending before asking for the next page.
 * The loading flag is set when a request starts. It is cleared on an error, on a parse exception,
 * or when any GroupDetailDataEvent arrives.
 */
package com.bravano.vvportal.microlib.detail;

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
import com.bravano.vvportal.search.view.SearchMoreEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log.AppLogger;
import app.model.GroupItem;
import app.parse.ApiCallback;
import app.parse.ResponseParser;
import microlibevent.GroupDetailDataEvent;
import microlibevent.OpenItemDetailEvent;
import network.UserApi;

/**
 * The items of one group of the library, a page at a time (getGroupItem; ResponseParser saves the
 * group in the library's channel database and posts it); more loads the next page.
 */
public class MicroLibGroupDetailFragment extends Fragment {
    /**
     * Passed as the first argument of requestGroupItem.
     */
    private static final String TAG = "MicroLibGroupDetailFragment";
    private static final int PAGE_SIZE = 20;

    private ArrayAdapter<String> adapter;
    private final List<GroupItem> shown = new ArrayList<>();
    private Button more;
    private int page = 0;
    /**
     * Begins at 1 until the first reply gives the group's page count.
     */
    private int pageTotal = 1;
    /**
     * Set while a request is pending, so taps on more during that time are ignored.
     */
    private boolean loading;

    public static MicroLibGroupDetailFragment newInstance(int groupId, String groupIdentify, String groupName) {
        MicroLibGroupDetailFragment fragment = new MicroLibGroupDetailFragment();
        Bundle args = new Bundle();
        args.putInt("groupId", groupId);
        args.putString("groupIdentify", groupIdentify);
        args.putString("groupName", groupName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_microlib_list, container, false);
        root.findViewById(R.id.microlib_back).setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        ((TextView) root.findViewById(R.id.microlib_title)).setText(requireArguments().getString("groupName"));
        ListView list = root.findViewById(R.id.microlib_list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> EventBus.getDefault().post(new OpenItemDetailEvent(shown.get(position))));
        more = root.findViewById(R.id.microlib_more);
        // A post, not a direct load: the top check in onSearchMoreClick decides which of the
        // stacked pages loads.
        more.setOnClickListener(v -> EventBus.getDefault().post(new SearchMoreEvent()));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // Registering comes before the first request, so the data event has a subscriber.
        requestPage(1);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void requestPage(int number) {
        MicroLibActivity host = (MicroLibActivity) requireActivity();
        int libId = host.getLibId();
        String key = host.getLibIdentifier();
        // Set before the call, so a tap on more while the request is pending does nothing.
        loading = true;
        try {
            UserApi.requestGroupItem(TAG, new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    try {
                        // Set when the reply arrives, before its data is posted, so
                        // onGroupDetailData compares pageTotal with this page.
                        page = number;
                        // Parsing finishes asynchronously, so loading stays true here and is
                        // cleared in onGroupDetailData.
                        ResponseParser.refreshChannelAsync(response, libId, key);
                    } catch (Exception e) {
                        // A failed hand-off clears loading, so a later tap can ask again for the
                        // same page.
                        loading = false;
                        AppLogger.logException(e);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // page is left unchanged, so a retry asks for the same page.
                    loading = false;
                }
            }, String.valueOf(libId), number, PAGE_SIZE, String.valueOf(requireArguments().getInt("groupId")),
                    requireArguments().getString("groupIdentify"), "");
        } catch (Exception e) {
            loading = false;
            AppLogger.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDetailData(GroupDetailDataEvent event) {
        // Cleared before the checks, so an event for any group ends the wait.
        loading = false;
        // Events for other groups, such as another stacked group page, are ignored here, as are
        // failed events.
        if (!event.success || event.group == null || event.group.groupId != requireArguments().getInt("groupId")) return;
        pageTotal = event.pageTotal;
        if (event.group.items != null) {
            for (GroupItem item : event.group.items) {
                shown.add(item);
                adapter.add(item.title);
            }
        }
        // With page 1 and pageTotal 2, more stays visible. After page 2 loads, it is hidden.
        more.setVisibility(page < pageTotal ? View.VISIBLE : View.GONE);
    }

    /** The next page of the group, when this is the page on top, there is a next page and none is on its way. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchMoreClick(SearchMoreEvent event) {
        List<Fragment> pages = getParentFragmentManager().getFragments();
        // Only the last fragment in the parent manager loads. A page opened over this one, such as
        // an item detail, makes this check fail.
        boolean top = !pages.isEmpty() && pages.get(pages.size() - 1) == this;
        if (top && !loading && page < pageTotal) {
            requestPage(page + 1);
        }
    }
}
