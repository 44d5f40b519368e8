/*
 * Builds the library's top page from four requests whose results mostly return as bus events. The
 * page list arrives in onPageInfoEvent, which stores the first page's id and requests that page's
 * content. onPageDataEvent then reads the saved channels on the executor, and showGroups renders
 * them on the UI thread. Hot keywords are parsed on the executor and come back as a
 * KeywordReadyEvent. The item list and the favourites list both go through show, which fills shown
 * and the adapter in the same order so a tapped row maps to its item. host() casts the activity,
 * so callbacks that call it need the fragment attached.
 */
package com.bravano.vvportal.microlib.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.domainname.portal.R;
import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.microlib.MicroLibActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model2.AppDatabase;
import app.log.AppLogger;
import app.bookmeta.Channel;
import app.channel.store.ChannelDao;
import app.model.GroupItem;
import app.model.GroupRecord;
import app.model.PageInfo;
import app.model2.AppSession;
import app.parse.ApiCallback;
import app.parse.ResponseParser;
import app.store.FavoriteDao;
import app.store.LibraryItemCache;
import event.ChannelEvent;
import event.PageListEvent;
import microlibevent.CateClickEvent;
import microlibevent.HotWordEvent;
import microlibevent.KeywordReadyEvent;
import microlibevent.OpenGroupDetailEvent;
import microlibevent.OpenItemDetailEvent;
import microlibevent.SearchButtonEvent;
import microlibevent.SearchClickEvent;
import microlibevent.SearchImgBindEvent;
import network.UserApi;
import search.SearchResult;

/**
 * The library's top page: its pages (tabs) and the first page's groups, a search box, the hot
 * keywords, the category, favourite and history entries, and the library's items; an item opens
 * its detail, a group its items.
 */
public class MicroLibPageFragment extends Fragment {
    private static final String TAG = "MicroLibPageFragment";
    /**
     * Used as the page size for both the page-info refresh and the item search.
     */
    private static final int PAGE_SIZE = 20;

    private TextView pagesView;
    private LinearLayout groupsView;
    /**
     * The first page's id from the last accepted PageListEvent, 0 until then. onPageDataEvent
     * reads channels for this page.
     */
    private int pageId;
    private LinearLayout hotWordsView;
    private TextView listTitle;
    private ArrayAdapter<String> adapter;
    /**
     * Kept parallel to the adapter: row i shows shown.get(i).title.
     */
    private final List<GroupItem> shown = new ArrayList<>();

    public static MicroLibPageFragment newInstance(String libName) {
        MicroLibPageFragment fragment = new MicroLibPageFragment();
        Bundle args = new Bundle();
        // Kept in arguments, so the title survives recreation of the fragment.
        args.putString("name", libName);
        fragment.setArguments(args);
        return fragment;
    }

    private MicroLibActivity host() {
        return (MicroLibActivity) requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_microlib_page, container, false);
        ((TextView) root.findViewById(R.id.microlib_title)).setText(getArguments() != null ? getArguments().getString("name") : null);
        pagesView = root.findViewById(R.id.microlib_page_pages);
        groupsView = root.findViewById(R.id.microlib_page_groups);
        EditText input = root.findViewById(R.id.microlib_search_input);
        // Posts the trimmed text on the bus; this fragment runs no search itself.
        root.findViewById(R.id.microlib_search_btn).setOnClickListener(v -> EventBus.getDefault().post(new SearchButtonEvent(input.getText().toString().trim())));
        hotWordsView = root.findViewById(R.id.microlib_page_hot_words);
        root.findViewById(R.id.microlib_page_cate).setOnClickListener(v -> EventBus.getDefault().post(new CateClickEvent()));
        // Favourites are read from FavoriteDao on the click's thread.
        root.findViewById(R.id.microlib_page_fav).setOnClickListener(v -> showFavorites());
        // the search page lists the items opened before
        root.findViewById(R.id.microlib_page_history).setOnClickListener(v -> EventBus.getDefault().post(new SearchClickEvent()));
        listTitle = root.findViewById(R.id.microlib_page_list_title);
        ListView list = root.findViewById(R.id.microlib_list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // Position indexes shown, which stays aligned with the adapter because show fills both
        // together.
        list.setOnItemClickListener((parent, view, position, id) -> EventBus.getDefault().post(new OpenItemDetailEvent(shown.get(position))));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the three requests so that events posted from their responses are not
        // missed.
        EventBus.getDefault().register(this);
        requestPages();
        requestKeywords();
        requestItems();
    }

    @Override
    public void onDestroyView() {
        // After this, events posted by late responses reach no handler here.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** The library's pages (page info): parsed and stored by ResponseParser, which posts PageListEvent. */
    private void requestPages() {
        // Library id and key are read before sending, so the callback does not need the activity.
        int libId = host().getLibId();
        String key = host().getLibIdentifier();
        try {
            UserApi.requestMicroLibPageData(TAG, "-1", String.valueOf(libId), new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    try {
                        // The response goes to the parser as received, with PAGE_SIZE. Parse
                        // errors are logged, and then no page list appears.
                        ResponseParser.refreshAsync(response, libId, key, PAGE_SIZE);
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** The content (channels and their groups) of one page: ResponseParser saves it in the page's channel database and posts ChannelEvent. */
    private void requestPageContent(int page) {
        int libId = host().getLibId();
        String key = host().getLibIdentifier();
        try {
            UserApi.requestMicroLibPage(TAG, String.valueOf(page), String.valueOf(libId), new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    try {
                        // The library id is passed twice and the key once. On failure only the log
                        // records it, and no groups are shown.
                        ResponseParser.submitCourseData(response, page, key, 1, libId, libId);
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** The page's groups, read back from its channel database; a group opens its items. */
    private void showGroups(List<Channel> channels) {
        // Runs from a post queued by the executor, so the fragment may already be detached; in
        // that case nothing is drawn.
        if (!isAdded()) return;
        groupsView.removeAllViews();
        for (Channel channel : channels) {
            // Channels without a group list are skipped. Every group of every other channel
            // becomes one button, in order; channels with 3 and 0 groups give 3 buttons.
            if (channel.groupList == null) continue;
            for (GroupRecord group : channel.groupList) {
                Button button = (Button) getLayoutInflater().inflate(R.layout.item_microlib_tab, groupsView, false);
                button.setText(group.groupName);
                // The click carries the group's id, identify and name as they are at render time.
                button.setOnClickListener(v -> EventBus.getDefault().post(new OpenGroupDetailEvent(group.groupId, group.groupIdentify, group.groupName)));
                groupsView.addView(button);
            }
        }
    }

    /** The hot keywords of the library's search, parsed off the main thread. */
    private void requestKeywords() {
        try {
            UserApi.requestKeyword(TAG, host().getLibId(), new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    // Parsing runs on the executor. The session is released in the finally block,
                    // even when parsing throws.
                    BaseApplication.instance.executor.execute(() -> {
                        AppSession session = AppDatabase.getInstance().getSession();
                        // Starts empty, so a failed parse still posts an event whose empty list
                        // clears the hot words.
                        List<String> words = new ArrayList<>();
                        try {
                            words = ResponseParser.parseKeywords(session, ResponseParser.decryptResponse(params, response));
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        } finally {
                            AppDatabase.getInstance().release();
                        }
                        // Posted from the executor; the MAIN subscriber receives it on the UI
                        // thread.
                        EventBus.getDefault().post(new KeywordReadyEvent(words));
                    });
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** The library's items: a search with no text over the whole library, first page. */
    private void requestItems() {
        int libId = host().getLibId();
        try {
            UserApi.requestSearchData(TAG, new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    try {
                        // Parsed with an empty keyword, matching the request's empty search text.
                        SearchResult result = ResponseParser.parseSearchResult(response, libId, "");
                        // Only successful results are shown, and only while the fragment is
                        // attached.
                        if (result.success && isAdded()) {
                            show("全部条目", result.items);
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            }, String.valueOf(libId), "", "", 1, PAGE_SIZE, host().getCompanyId());
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** The member's favourite items of this library (FavoriteDao), latest first. */
    private void showFavorites() {
        int libId = host().getLibId();
        // Member 0 is used when no one is logged in, the same rule as the detail page.
        int memberId = BaseApplication.instance.getMember() != null ? BaseApplication.instance.getMember().id : 0;
        List<GroupItem> items = new ArrayList<>();
        // Each stored id is looked up in LibraryItemCache.
        for (int itemId : FavoriteDao.getInstance().listFavorites(libId, memberId, libId, host().getLibIdentifier())) {
            GroupItem item = LibraryItemCache.getInstance().findItem(itemId);
            // When the cache lacks the item, a GroupItem is built from the id alone. It carries
            // "#" plus the id, so id 42 gives "#42", and the favourite still gets a row that can
            // open.
            items.add(item != null ? item : new GroupItem(itemId, "", 0, "#" + itemId, "", libId, 0, 1, 0, 0, 0,
                    host().getCompanyId(), 0, 0, 0, 0, null, null, null, null, null, null, null, null));
        }
        show("我的收藏", items);
    }

    private void show(String title, List<GroupItem> items) {
        listTitle.setText(title);
        // shown and the adapter are cleared together so positions stay aligned. A null list leaves
        // an empty list under the new title.
        shown.clear();
        adapter.clear();
        if (items != null) {
            for (GroupItem item : items) {
                shown.add(item);
                adapter.add(item.title);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeywordReady(KeywordReadyEvent event) {
        // Replaces the previous words. Empty words are skipped, so they never make a blank tag.
        hotWordsView.removeAllViews();
        for (String word : event.keywords) {
            if (TextUtils.isEmpty(word)) continue;
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_microlib_word, hotWordsView, false);
            tv.setText(word);
            // Each tag posts its own word.
            tv.setOnClickListener(v -> EventBus.getDefault().post(new HotWordEvent(word)));
            hotWordsView.addView(tv);
        }
    }

    /** A search box bound in the page's content opens the search page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchImgViewHolderBind(SearchImgBindEvent event) {
        // Overwrites any click listener the box had. Because holders post this on every bind, the
        // listener is set again on each reuse.
        event.view.setOnClickListener(v -> EventBus.getDefault().post(new SearchClickEvent()));
    }

    /** The page's channels were saved: its groups are read back and shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageDataEvent(ChannelEvent event) {
        if (!event.success) return;
        // pageId is read on the main thread before the work moves to the executor.
        int page = pageId;
        int libId = host().getLibId();
        String key = host().getLibIdentifier();
        BaseApplication.instance.executor.execute(() -> {
            // The query runs on the executor, keeping database reads off the UI thread.
            List<Channel> channels = ChannelDao.getInstance().queryChannels(page, key, libId, true);
            // groupsView.post returns to the UI thread, and showGroups then checks isAdded.
            groupsView.post(() -> showGroups(channels));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageInfoEvent(PageListEvent event) {
        // Failed or empty results are ignored, so the previous page names stay shown.
        if (!event.success || event.pages == null) return;
        StringBuilder names = new StringBuilder();
        for (PageInfo page : event.pages) {
            // Names are joined with a separator; pages A, B and C show as "A | B | C".
            if (names.length() > 0) names.append(" | ");
            names.append(page.pageName);
        }
        pagesView.setText(names);
        // With an empty list the names are blank, pageId keeps its old value and no content
        // request is made.
        if (!event.pages.isEmpty()) {
            pageId = event.pages.get(0).pageId;
            requestPageContent(pageId);
        }
    }
}
