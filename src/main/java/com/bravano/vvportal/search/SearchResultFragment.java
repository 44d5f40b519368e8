/*
 * Shows search results for a keyword in a grid, either from one plain search or, when the app's
 * search type is non-zero, split into scopes chosen from a row of buttons. A search runs on the
 * application executor, calls UserApi and passes the raw response with searchTag to SearchWorker.
 * Results come back as broadcasts whose action names end in searchTag and are handled by
 * SearchResultReceiver. In scoped mode the receiver caches each scope's items per keyword, with a
 * total count, and later requests continue from the next page of 20. The selected scope, button
 * list and tag-to-code map are static, so every instance shares them, and curTag has to be set by
 * initScopeButtons or a button click before a scoped request is built.
 */
package com.bravano.vvportal.search;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.multimedia.video.TouchHelperView;

import app.worker.SearchWorker;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import app.parse.ApiCallback;
import network.UserApi;

import org.json.JSONObject;

import app.bookview.BookItemHelper;

import app.db.DatabaseTasks;

import lesson.NewsClickListener;
import lesson.SearchCallback;

import app.util.BroadcastSender;
import app.util.TextFormatUtils;

import app.ui.adapter.SearchResultAdapter;

import decoration.LrcItemAnimator;

import base.BaseFragment;

import app.log.AppLogger;

public class SearchResultFragment extends BaseFragment {
    /**
     * Visible scope buttons in the fixed order that initScopeButtons checks them; the first one
     * becomes the default scope when a new keyword is applied.
     */
    private static ArrayList<TextView> btnGroup = new ArrayList<>();
    /**
     * Maps each scope tag string to the numeric scope code sent with the request and compared with
     * the code at the end of the returned data.
     */
    private static Hashtable<String, Integer> btnTagNumMap;
    /**
     * Tag strings read from resources; they are the keys of btnTagNumMap and results and must
     * match the view tags of the buttons.
     */
    private static String tagScope1, tagScope4, tagScope10, tagScope13, tagScope23, tagScope24, tagScope60, tagScope21, tagScope37, tagScope35, tagScope39, tagScope42, tagScope34, tagScope44;
    /**
     * Tag of the selected scope; it is empty until initScopeButtons finds a configured scope.
     */
    private static String curTag;
    @BindView(R.id.scope_button_group)
    ConstraintLayout scopeBtnPanel;
    @BindView(R.id.scope_select_panel)
    View scopeSelectPanel;
    @BindView(R.id.scope_button_1)
    TextView scopeBtn_1;
    @BindView(R.id.scope_button_4)
    TextView scopeBtn_4;
    @BindView(R.id.scope_button_10)
    TextView scopeBtn_10;
    @BindView(R.id.scope_button_13)
    TextView scopeBtn_13;
    @BindView(R.id.scope_button_23)
    TextView scopeBtn_23;
    @BindView(R.id.scope_button_24)
    TextView scopeBtn_24;
    @BindView(R.id.scope_button_60)
    TextView scopeBtn_60;
    @BindView(R.id.scope_button_21)
    TextView scopeBtn_21;
    @BindView(R.id.scope_button_37)
    TextView scopeBtn_37;
    @BindView(R.id.scope_button_35)
    TextView scopeBtn_35;
    @BindView(R.id.scope_button_39)
    TextView scopeBtn_39;
    @BindView(R.id.scope_button_42)
    TextView scopeBtn_42;
    @BindView(R.id.scope_button_34)
    TextView scopeBtn_34;
    @BindView(R.id.scope_button_44)
    TextView scopeBtn_44;
    private RecyclerView resultList;
    private TextView countText;
    private Unbinder unbinder;
    private BaseActivity host;
    /**
     * Built from the class name and a time, and appended to the result broadcast actions, so one
     * instance only picks up broadcasts carrying its own tag.
     */
    private String searchTag;
    private String keyword;
    private SearchCallback resultListener;
    private NewsClickListener pageListener;
    private SearchResultReceiver resultReceiver;
    private int companyId;
    private TouchHelperView touchView;
    /**
     * For each scope tag, a raw table keyed by keyword that holds the loaded items, plus an entry
     * keyword + "_count" that holds the server's total as an Integer.
     */
    private Hashtable<String, Hashtable<String, ArrayList>> results;
    /**
     * Scope tags with a request in flight; while a tag is here, search_add_more broadcasts for
     * that scope are ignored so the same page is not requested twice.
     */
    private Hashtable<String, String> scopeLock;
    private SearchResultAdapter adapter60;
    private SearchResultAdapter adapterNormal;
    /**
     * The adapter currently attached to resultList, either adapter60 or adapterNormal.
     */
    private SearchResultAdapter adapter_c;

    /**
     * Re-runs the search after a login or logout; nothing is sent if no keyword has been entered
     * yet.
     */
    private void searchIfKeyword() {
        if (!TextUtils.isEmpty(keyword)) {
            startSearch(keyword);
        }
    }

    private void registerReceiver() {
        resultReceiver = new SearchResultReceiver();
        IntentFilter intent = new IntentFilter();
        // The result actions carry searchTag so other fragments' searches are not matched; the
        // login and logout actions are global.
        intent.addAction("search_search_success" + searchTag);
        intent.addAction("search_search_fail" + searchTag);
        intent.addAction("search_add_more" + searchTag);
        intent.addAction("global_login_notify");
        intent.addAction("logout_success");
        BroadcastSender.registerReceiver(resultReceiver, intent);
    }

    /**
     * Builds the tag maps and an empty cache for every scope, then shows only the buttons whose
     * codes appear in the app's configured search scopes.
     */
    private void initScopeButtons() {
        tagScope1 = getResources().getString(R.string.search_component_scope_btn_tag_1);
        tagScope4 = getResources().getString(R.string.search_component_scope_btn_tag_4);
        tagScope10 = getResources().getString(R.string.search_component_scope_btn_tag_10);
        tagScope13 = getResources().getString(R.string.search_component_scope_btn_tag_13);
        tagScope23 = getResources().getString(R.string.search_component_scope_btn_tag_23);
        tagScope24 = getResources().getString(R.string.search_component_scope_btn_tag_24);
        tagScope60 = getResources().getString(R.string.search_component_scope_btn_tag_60);
        tagScope21 = getResources().getString(R.string.search_component_scope_btn_tag_21);
        tagScope37 = getResources().getString(R.string.search_component_scope_btn_tag_37);
        tagScope35 = getResources().getString(R.string.search_component_scope_btn_tag_35);
        tagScope39 = getResources().getString(R.string.search_component_scope_btn_tag_39);
        tagScope42 = getResources().getString(R.string.search_component_scope_btn_tag_42);
        tagScope34 = getResources().getString(R.string.search_component_scope_btn_tag_34);
        tagScope44 = getResources().getString(R.string.search_component_scope_btn_tag_44);

        btnTagNumMap = new Hashtable<>();
        btnTagNumMap.put(tagScope1, 1);
        btnTagNumMap.put(tagScope4, 4);
        btnTagNumMap.put(tagScope10, 10);
        btnTagNumMap.put(tagScope13, 13);
        btnTagNumMap.put(tagScope23, 23);
        btnTagNumMap.put(tagScope24, 24);
        btnTagNumMap.put(tagScope60, 60);
        btnTagNumMap.put(tagScope21, 21);
        btnTagNumMap.put(tagScope37, 37);
        btnTagNumMap.put(tagScope35, 35);
        btnTagNumMap.put(tagScope39, 39);
        btnTagNumMap.put(tagScope42, 42);
        btnTagNumMap.put(tagScope34, 34);
        btnTagNumMap.put(tagScope44, 44);

        results = new Hashtable<>();
        results.put(tagScope1, new Hashtable<>());
        results.put(tagScope4, new Hashtable<>());
        results.put(tagScope10, new Hashtable<>());
        results.put(tagScope13, new Hashtable<>());
        results.put(tagScope23, new Hashtable<>());
        results.put(tagScope24, new Hashtable<>());
        results.put(tagScope60, new Hashtable<>());
        results.put(tagScope21, new Hashtable<>());
        results.put(tagScope37, new Hashtable<>());
        results.put(tagScope35, new Hashtable<>());
        results.put(tagScope39, new Hashtable<>());
        results.put(tagScope42, new Hashtable<>());
        results.put(tagScope34, new Hashtable<>());
        results.put(tagScope44, new Hashtable<>());

        scopeLock = new Hashtable<>();

        // Collects the configured scope codes; an empty list hides every button and leaves curTag
        // empty.
        ArrayList<AppInfoRespBean.SearchComponent.SearchScope> scopeList = BaseApplication.instance.appInfo.searchScopes;
        int listSize = scopeList.size();
        ArrayList<Integer> scopeCode = new ArrayList<>();
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                scopeCode.add(scopeList.get(i).code);
            }
        }

        // Hidden buttons are marked GONE in a cloned ConstraintSet and applied in one step at the
        // end, so the remaining buttons are laid out together.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(scopeBtnPanel);

        btnGroup.clear();
        // The first configured scope in the order checked below becomes curTag; for example, if
        // the server lists codes 60 and 4, code 4 is checked first and selected.
        curTag = "";
        if (scopeCode.contains(btnTagNumMap.get(tagScope1))) {
            scopeBtn_1.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_1);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope1;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_1, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope4))) {
            scopeBtn_4.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_4);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope4;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_4, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope10))) {
            scopeBtn_10.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_10);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope10;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_10, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope13))) {
            scopeBtn_13.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_13);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope13;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_13, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope23))) {
            scopeBtn_23.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_23);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope23;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_23, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope24))) {
            scopeBtn_24.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_24);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope24;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_24, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope60))) {
            scopeBtn_60.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_60);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope60;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_60, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope21))) {
            scopeBtn_21.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_21);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope21;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_21, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope37))) {
            scopeBtn_37.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_37);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope37;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_37, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope35))) {
            scopeBtn_35.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_35);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope35;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_35, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope39))) {
            scopeBtn_39.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_39);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope39;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_39, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope42))) {
            scopeBtn_42.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_42);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope42;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_42, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope34))) {
            scopeBtn_34.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_34);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope34;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_34, View.GONE);
        }
        if (scopeCode.contains(btnTagNumMap.get(tagScope44))) {
            scopeBtn_44.setVisibility(View.VISIBLE);
            btnGroup.add(scopeBtn_44);
            if (curTag == null || curTag.length() <= 0) {
                curTag = tagScope44;
            }
        } else {
            constraintSet.setVisibility(R.id.scope_button_44, View.GONE);
        }

        constraintSet.applyTo(scopeBtnPanel);
    }

    /**
     * Runs on the executor thread. Plain mode sends one keyword request; scoped mode works out the
     * next page for curTag and sends a paged request of 20 items.
     */
    private void fetchResults(final String keyword) {
        try {
            if (BaseApplication.instance.appInfo.searchType == 0) {
                UserApi.requestSearchByKeyword(searchTag, keyword, companyId, new ApiCallback() {
                    @Override
                    public void onSuccess(String rawData, Map<String, String> map) {
                        DatabaseTasks.executeStringAsync(keyword);
                        SearchWorker.searchKeywordAsync(91, rawData, searchTag);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        host.showRequestError();
                    }
                });
            } else {
                // The news-centre scope (tag 60) counts pages from 0, and every other scope counts
                // from 1.
                int scopeCode = btnTagNumMap.get(curTag);
                boolean isNewsCenter = curTag.equals(tagScope60);
                int startPage = isNewsCenter ? 0 : 1;
                Hashtable resultsScope = results.get(curTag);
                ArrayList curCache = (ArrayList) resultsScope.get(keyword);
                // continue after the pages already cached, unless everything has been loaded
                if (curCache != null && curCache.size() > 0) {
                    // Stops when the cache already holds the server's total; a count of zero, or
                    // no count at all, is not taken as complete.
                    if (resultsScope.containsKey(keyword + "_count")) {
                        int count = (Integer) resultsScope.get(keyword + "_count");
                        if (count > 0) {
                            if (curCache.size() >= count) {
                                return;
                            }
                        }
                    }
                    // Skips the pages the cache already holds and rounds a partly filled page up.
                    // With 45 cached items that is 3 pages, so a normal scope asks for page 4 and
                    // the news centre asks for page 3.
                    int tempPage = curCache.size() / 20;
                    startPage += (curCache.size() % 20 > 0) ? (tempPage + 1) : tempPage;
                }
                
                // Captured so both callbacks release the lock of the scope that was actually
                // searched, even if curTag changes in the meantime.
                final String k_c = curTag;
                scopeLock.put(curTag, "scope_searching");
                UserApi.requestSearchByComponent(scopeCode, searchTag, keyword, companyId, startPage, 20, isNewsCenter, new ApiCallback() {
                    @Override
                    public void onSuccess(String rawData, Map<String, String> map) {
                        scopeLock.remove(k_c);

                        // If the X-DT header is missing or is not JSON, the defaults stay: type
                        // Integer.MIN_VALUE and page -1. A header without a page field gives page
                        // 0.
                        int type = Integer.MIN_VALUE;
                        int page = -1;
                        try {
                            String xdt = map.get("X-DT");
                            JSONObject jo = new JSONObject(xdt);
                            type = jo.optInt("type", Integer.MIN_VALUE);
                            page = jo.optInt("page", 0);
                            AppLogger.logVvp("【组件检索】检索结果类型=[" + type + "] 页码=[" + page + "]");
                        } catch (Exception e) {

                        }
                        // News-centre pages are requested from 0, so adding one puts them on the
                        // same one-based count as the other scopes, which the receiver compares
                        // against the cache.
                        page += isNewsCenter ? 1 : 0;
                        DatabaseTasks.executeStringAsync(keyword);
                        SearchWorker.searchFilteredAsync(91, rawData, searchTag, isNewsCenter, keyword, type, page);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        scopeLock.remove(k_c);
                        host.showRequestError();
                        throwable.printStackTrace();
                    }
                });

            }
        } catch (Exception e) {
            host.showRequestError();
        }
    }

    /**
     * Always reports the touch as handled, so touches that reach the root view stop there and are
     * not passed on to its parent.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Puts the initial keyword, a time used to build searchTag and the company id into the
     * arguments Bundle that onCreate reads.
     */
    public static SearchResultFragment newInstance(String msg, long tag, int cameId) {
        SearchResultFragment fr = new SearchResultFragment();
        Bundle dt = new Bundle();
        dt.putString("KEY_DATA", msg);
        dt.putLong("KEY_TAG", tag);
        dt.putInt("KEY_COMPANY_ID", cameId);
        fr.setArguments(dt);
        return fr;
    }

    /**
     * The news-centre scope uses adapter60 and all other scopes share adapterNormal. The adapter
     * is only set on the list when it changes, and it is then told the current scope and
     * searchTag.
     */
    private void updateAdapter() {
        try {
            SearchResultAdapter ad_c;
            if (curTag.equals(tagScope60)) {
                ad_c = adapter60;
            } else {
                ad_c = adapterNormal;
            }
            if (this.adapter_c == null || this.adapter_c != ad_c) {
                this.adapter_c = ad_c;
                resultList.setAdapter(adapter_c);
            }
            adapter_c.scope = curTag;
            adapter_c.searchTag = searchTag;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurrentScope(String scope) {
        curTag = scope;
    }

    /**
     * Runs on the UI thread through the host activity. Every button is first reset to the
     * unfocused colour, and then the given view is marked as focused.
     */
    private void highlightScopeButton(View v) {
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scopeBtn_1.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_4.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_10.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_13.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_23.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_24.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_60.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_21.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_37.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_35.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_39.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_42.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_34.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                scopeBtn_44.setTextColor(getResources().getColor(R.color.search_scope_txt_unfocus));
                ((TextView) v).setTextColor(getResources().getColor(R.color.search_scope_txt_focus));
            }
        });
    }

    /**
     * A count of -1 makes showResultsWithCount display the list size instead.
     */
    private void showResults(ArrayList list) {
        showResultsWithCount(list, -1);
    }

    /**
     * Does nothing for a null list. In scoped mode updateAdapter first picks the adapter for
     * curTag; the count text uses count when it is zero or more.
     */
    private void showResultsWithCount(ArrayList list, int count) {
        if (list == null) {
            return;
        }
        if (BaseApplication.instance.appInfo.searchType != 0) {
            updateAdapter();
        } else {
            resultList.setAdapter(adapter_c);
        }
        adapter_c.keyword = keyword;
        adapter_c.setList(list);

        Resources resource = getResources();
        if (count >= 0) {
            TextFormatUtils.setTextIfValid(countText, String.format(resource.getString(R.string.sts_19016), count));
        } else {
            TextFormatUtils.setTextIfValid(countText, String.format(resource.getString(R.string.sts_19016), list.size()));
        }
    }

    /**
     * Shows the current scope's cached list for keyword, or starts a search when that scope has no
     * entry for it.
     */
    private void showCachedResults() {
        try {
            Hashtable resultsScope = results.get(curTag);
            if (resultsScope.size() == 0 || !resultsScope.containsKey(keyword)) {
                startSearch(keyword);
            } else {
                showResultsWithCount((ArrayList) resultsScope.get(keyword), (Integer) resultsScope.get(keyword + "_count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host activity is used to show errors, run code on the UI thread and build the layout
        // manager; it is cleared again in onDetach.
        host = (BaseActivity) getActivity();
    }

    public void clearResults() {
        adapter60.clear();
        adapterNormal.clear();
        countText.setText("");
    }

    /**
     * keyword is set before the request is queued, so the receiver's keyword check accepts the
     * results for the new word. Without a network connection keyword stays unchanged and an error
     * is shown.
     */
    public void startSearch(final String word) {
        if (UserApi.isNetworkConnected()) {
            keyword = word;
            BaseApplication.instance.executor.execute(() -> fetchResults(word));
        } else {
            host.showRequestError();
        }
    }

    /**
     * Plain mode searches at once. In scoped mode a repeated keyword reuses the cache, while a new
     * one selects the first visible scope; that scope's cache has no entry for the new word, so a
     * search starts. Nothing happens while no scope button is visible.
     */
    public void applyKeyword(String key) {
        if (key != null && key.length() > 0) {
            if (BaseApplication.instance.appInfo.searchType == 0) {
                startSearch(key);
            } else {
                if (btnGroup != null && btnGroup.size() > 0) {
                    if (key.equals(keyword)) {
                        showCachedResults();
                    } else {
                        keyword = key;
                        onScopeBtnClick(btnGroup.get(0));
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long tagTime;
        Bundle dt = getArguments();
        if (dt != null) {
            keyword = dt.getString("KEY_DATA");
            tagTime = dt.getLong("KEY_TAG");
            companyId = dt.getInt("KEY_COMPANY_ID");
        } else {
            tagTime = System.currentTimeMillis();
        }
        // searchTag has to exist before registerReceiver runs, because the action names are built
        // from it.
        searchTag = getClass().getSimpleName() + tagTime;
        registerReceiver();
    }

    public void setListeners(SearchCallback l, NewsClickListener p) {
        resultListener = l;
        pageListener = p;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        View view = i.inflate(R.layout.fragment_search_result, container, false);
        resultList = view.findViewById(R.id.rv_search_result);
        countText = view.findViewById(R.id.tv_search_result_count);
        touchView = view.findViewById(R.id.ctl_touch_view_search_result);
        touchView.setCallback(new TouchHelperView.TouchCallback() {
            @Override
            public void onSwipeDown() {
                host.handleSwipeDown();
            }

            @Override
            public void onSwipeUp() {
                host.handleSwipeUp();
            }
        });
        resultList.setHasFixedSize(true);
        GridLayoutManager l_m = BookItemHelper.createGridLayoutManager(host);
        resultList.setLayoutManager(l_m);
        // Both adapters are created before binding and before the mode check below, which takes
        // adapter_c from them.
        adapterNormal = new SearchResultAdapter(host, null, resultListener, pageListener);
        adapter60 = new SearchResultAdapter(host, null, resultListener, pageListener);
        resultList.setItemAnimator(new LrcItemAnimator());
        // Binding has to come before initScopeButtons, which reads the bound buttons and panel.
        unbinder = ButterKnife.bind(this, view);
        view.setClickable(true);

        // searchType 0 hides the scope panel and uses adapterNormal for all results. Otherwise the
        // buttons are built, the first is highlighted, and the adapter for curTag is attached.
        if (BaseApplication.instance.appInfo.searchType == 0) {
            scopeSelectPanel.setVisibility(View.GONE);
            adapter_c = adapterNormal;
        } else {
            scopeSelectPanel.setVisibility(View.VISIBLE);
            initScopeButtons();
            if (btnGroup.size() > 0) {
                highlightScopeButton(btnGroup.get(0));
            }
            updateAdapter();
        }
        // A saved keyword replaces the one from the arguments, and the search is applied again for
        // it.
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("word");
        }
        if (!TextUtils.isEmpty(keyword)) {
            applyKeyword(keyword);
        }
        view.setOnTouchListener((v, e) -> consumeTouch(v, e));
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels the requests tagged with searchTag and unregisters the receiver registered in
        // onCreate, so this instance handles no more broadcasts after it is destroyed.
        BaseApplication.instance.cancelRequests(searchTag);
        BroadcastSender.unregisterReceiver(resultReceiver);
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    @OnClick({
            R.id.scope_button_60,
            R.id.scope_button_44,
            R.id.scope_button_39,
            R.id.scope_button_37,
            R.id.scope_button_35,
            R.id.scope_button_34,
            R.id.scope_button_4,
            R.id.scope_button_42,
            R.id.scope_button_10,
            R.id.scope_button_21,
            R.id.scope_button_24,
            R.id.scope_button_13,
            R.id.scope_button_23,
            R.id.scope_button_1
    })
    public void onScopeBtnClick(View v) {
        AppLogger.logVvp("【组件检索】组件切换 view=" + v.getTag());
        highlightScopeButton(v);
        // The button's view tag becomes the scope tag, so it must equal one of the tag strings
        // loaded in initScopeButtons.
        setCurrentScope(v.getTag().toString());
        showCachedResults();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("word", keyword);
    }

    /**
     * Handles this fragment's search results, failures and load-more requests, and clears the
     * caches on login or logout.
     */
    class SearchResultReceiver extends BroadcastReceiver {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("search_search_success" + searchTag)) {
                    // In scoped mode the items come first, followed by four trailing values in
                    // this order: scope code, keyword, page and total count.
                    ArrayList data = (ArrayList) intent.getSerializableExtra("KEY_WORKER_DATA");
                    if (BaseApplication.instance.appInfo.searchType != 0) {
                        try {
                            /**数据异常*/
                            if (data == null || data.size() < 4) {
                                return;
                            }

                            /**组件下数据异常，组件切换了，返回的结果应已没有意义*/
                            if (((Integer) data.get(data.size() - 4)).intValue() != btnTagNumMap.get(curTag).intValue()) {
                                return;
                            }

                            Hashtable resultsScope = results.get(curTag);

                            /**实际搜索的关键字*/
                            String key = (String) data.get(data.size() - 3);

                            /**关键字无效*/
                            if (key == null || !(key.length() > 0)) {
                                return;
                            }

                            /**关键字已更新*/
                            if (!key.equals(keyword)) {
                                return;
                            }

                            int count = (Integer) data.get(data.size() - 1);

                            /**关键字已存在缓存，说明执行了search_more*/
                            if (resultsScope.containsKey(keyword)) {
                                ArrayList curCache = (ArrayList) resultsScope.get(keyword);
                                int tempPage = curCache.size() / 20;
                                int startPage = (curCache.size() % 20 > 0) ? (tempPage + 1) : tempPage;
                                int resultPage = (Integer) data.get(data.size() - 2);

                                if (resultPage > startPage) {
                                    // Removes the four trailing values so that only items are
                                    // added to the cache.
                                    data.remove(data.size() - 1);
                                    data.remove(data.size() - 1);
                                    data.remove(data.size() - 1);
                                    data.remove(data.size() - 1);

                                    curCache.addAll(data);
                                    resultsScope.put(keyword + "_count", count);

                                    showResultsWithCount(curCache, count);
                                }
                            } else {

                                /**关键字不存在缓存，说明是第一次执行search*/
                                resultsScope.clear();
                                data.remove(data.size() - 1);
                                data.remove(data.size() - 1);
                                data.remove(data.size() - 1);
                                data.remove(data.size() - 1);

                                // The stripped list itself becomes the cache, and later pages are
                                // appended to it.
                                resultsScope.put(keyword, data);
                                resultsScope.put(keyword + "_count", count);

                                showResultsWithCount(data, count);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Plain mode shows the worker's list as it is, with the list size as the
                        // count.
                        showResults(data);
                    }
                } else if (action.equals("search_search_fail" + searchTag)) {
                    host.showRequestError();
                } else if (action.equals("global_login_notify") || action.equals("logout_success")) {
                    if (results != null) {
                        // On login or logout every scope's cache is emptied and the current
                        // keyword is searched again from its first page.
                        for (Hashtable<String, ArrayList> r : results.values()) {
                            r.clear();
                        }
                    }
                    searchIfKeyword();
                } else if (action.equals("search_add_more" + searchTag)) {
                    if (BaseApplication.instance.appInfo.searchType != 0) {
                        String s = intent.getStringExtra("broad_tag_scope");
                        String k = intent.getStringExtra("broad_tag_keyword");
                        String tagName = intent.getStringExtra("broad_tag_volleytag");

                        // Load-more is honoured only for the selected scope, the current keyword
                        // and this fragment's tag, and not while that scope has a request in
                        // flight; fetchResults then works out the next page from the cache.
                        if (!curTag.equals(s) || !keyword.equals(k) || !searchTag.equals(tagName)) {
                            return;
                        }
                        if (scopeLock.containsKey(s)) {
                            return;
                        }
                        startSearch(keyword);
                    }
                }
            }
        }
    }
}
