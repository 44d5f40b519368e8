/*
 * Word search screen. Each edit of the search field runs doSearchAction, which either asks
 * WordBookViewModel to search or reloads history. The view model's result and history LiveData are
 * observed and shown through showSearchResult and showHistory, which switch between the result
 * list and the history panel. Tapping a result or a history entry opens WordsMemoryMainActivity
 * with type 5 and reports the tap to the view model. Leaving by back, or on an AppExitEvent from
 * EventBus, uploads the user's word data and calls TrialManager.exitBook.
 */
package com.bravano.vvportal.wordmemory.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.domainname.ajvCPO3.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.customview.BaseRecyclerView;

import app.core.TrialManager;
import app.wordbook.WordBookViewModel;
import app.welnorex.WordDataControl;

import app.model6.BlockItem;
import app.model6.SearchHistoryItem;

import bg.AppExitEvent;

import app.bookmeta.Channel;
import app.bookmeta.Series;

import com.blankj.utilcode.util.CollectionUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.ClickGuard;

import org.greenrobot.eventbus.EventBus;

public class WordsMemorySearchActivity extends HostActivity {

    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_search_del)
    View btnDel;
    @BindView(R.id.group_search_history_content)
    Group historyContent;
    @BindView(R.id.group_search_history)
    ConstraintLayout groupHistory;
    @BindView(R.id.rv_dict_search_history)
    RecyclerView rvHistory;
    @BindView(R.id.empty_history)
    View historyEmpty;
    @BindView(R.id.touch_layer_dict_search)
    View touchLayer;
    @BindView(R.id.rv_search_normal)
    BaseRecyclerView rvResult;
    @BindView(R.id.srl_search_normal)
    SmartRefreshLayout srlResult;

    private WMSearchHistoryAdapter historyAdapter;
    private WMSearchResultAdapter resultAdapter;

    private WordBookViewModel viewModel;

    /**
     * Holds the text as it was before the latest edit, set in beforeTextChanged, so doSearchAction
     * can skip edits that do not change the trimmed query.
     */
    private String last_search_key_word = "";

    /**
     * A new instance is made for each upload; this field only holds the latest one.
     */
    private WordDataControl dataUploader;

    /**
     * Focus is taken at once, but the keyboard is only shown 5000 ms later through a post on the
     * view.
     */
    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        editText.postDelayed(() -> showSoftInput(editText),5000);
    }

    private void hideSoftInput(EditText editText) {
        ClickGuard.hideKeyboard(this);
        editText.clearFocus();
    }

    /**
     * Delivered on the main thread while registered, from onCreate until onDestroy. parseInt
     * throws if userId is not a number, and nothing here catches it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("LongLogTag")
    public void ApplicationExit(AppExitEvent applicationExit) {
        Log.e("Pader_Search_UI","ApplicationExit ，UploadData ");
        dataUploader = new WordDataControl();
        dataUploader.uploadUserData(this,WordDataControl.userId,WordDataControl.token,false);
        int uId = Integer.parseInt(WordDataControl.userId);
        TrialManager.exitBook(uId);
    }

    /**
     * Three cases. New non-empty text starts a search and hides history. Empty text reloads
     * history, clears results and hides the delete button. Text equal to the last one after
     * trimming, such as "apple" then "apple ", keeps the current results.
     */
    private void doSearchAction() {
        String searchStr = et_search.getText().toString();
        if (!TextUtils.isEmpty(searchStr) && !last_search_key_word.trim().equals(searchStr.trim())) {
            Log.e("Pader_Search_UI", " 清空适配器数据");
            btnDel.setVisibility(View.VISIBLE);
            groupHistory.setVisibility(View.GONE);
            // srlResult is passed along to the view model together with the query.
            viewModel.search(searchStr, srlResult);
        } else {
            Log.e("Pader_Search_UI","doSearchAction: 检索词为空 ");
            srlResult.setEnableLoadMore(false);
            if (TextUtils.isEmpty(searchStr)) {
                Log.e("Pader_Search_UI", " >>>> 被检索词为空 <<< ");
                viewModel.loadHistory();
                viewModel.clearResult();
                btnDel.setVisibility(View.GONE);
            } else {
                Log.e("Pader_Search_UI", " >>>> 被检索词未变化 <<< ");
                btnDel.setVisibility(View.VISIBLE);
                groupHistory.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        focusAndShowKeyboard(et_search);

        // The list starts with no data, and the empty layout shows until showSearchResult supplies
        // items.
        resultAdapter = new WMSearchResultAdapter(null);
        resultAdapter.setEmptyView(R.layout.layout_empty, rvResult);
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                BlockItem blockItem = (BlockItem) baseQuickAdapter.getItem(position);
                Log.i("Pader_Search_UI", "单词（检索列表）" + blockItem.getWord() + "被点击了");

                Intent intent = new Intent(view.getContext(), WordsMemoryMainActivity.class);
                intent.putExtra("detail", blockItem.getDetail());
                intent.putExtra("type", 5);
                view.getContext().startActivity(intent);

                // The tap is reported only after the detail screen has been started.
                viewModel.onResultItemClick(blockItem);
            }
        });
        rvResult.setHasFixedSize(true);
        LinearLayoutManager resultWMM = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvResult.setLayoutManager(resultWMM);
        rvResult.setAdapter(resultAdapter);

        historyAdapter = new WMSearchHistoryAdapter();
        historyAdapter.setEmptyView(R.layout.layout_empty, rvHistory);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                SearchHistoryItem searchHistoryItem = (SearchHistoryItem) baseQuickAdapter.getItem(position);
                Log.i("Pader_Search_UI", "单词（搜索历史）" + searchHistoryItem.getWord() + "被点击了");

                Intent intent = new Intent(view.getContext(), WordsMemoryMainActivity.class);
                intent.putExtra("detail", searchHistoryItem.getDetail());
                intent.putExtra("type", 5);
                view.getContext().startActivity(intent);
                viewModel.onHistoryItemClick(searchHistoryItem);
            }
        });
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_dict_his_footer, rvHistory, false);
        // The footer's label is hidden, so only its clear action shows under the history list.
        footer.findViewById(R.id.tv_dict_search_history_label).setVisibility(View.GONE);
        footer.findViewById(R.id.tv_dict_search_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Pader_Search_UI", "清空历史记录");
                viewModel.clearHistory();
            }
        });
        historyAdapter.setFooterView(footer);

        LinearLayoutManager historyWMM = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvHistory.setLayoutManager(historyWMM);
        rvHistory.setAdapter(historyAdapter);

        // Pull-to-refresh stays off. Load-more starts off, and its listener only logs.
        srlResult.setEnableRefresh(false);
        srlResult.setEnableLoadMore(false);
        srlResult.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Log.e("Pader_Search_UI", " onLoadMore" + et_search.getText().toString());
            }
        });

        // Returns true for the search action, which consumes the key. The search itself is run by
        // the text watcher on every edit.
        TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener() {
            @SuppressLint("LongLogTag")
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        };
        et_search.setOnEditorActionListener(searchListener);

        et_search.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves normal touch handling, such as focus and the cursor, to
                // the EditText.
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {

            @SuppressLint("LongLogTag")
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("Pader_Search_UI", " >>>>> beforeTextChanged <<< ");
                // Runs before the edit is applied, so this records the previous query.
                last_search_key_word = et_search.getText().toString();
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.i("Pader_Search_UI", " >>> onTextChanged <<<<  ");
            }

            @SuppressLint("LongLogTag")
            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("Pader_Search_UI", " >>>> afterTextChanged <<<< ");
                doSearchAction();
            }
        });
    }

    /**
     * A null or empty list shows the history panel in place of the results. A non-empty one
     * replaces the adapter data and hides history.
     */
    private void showSearchResult(List<BlockItem> items) {
        if (CollectionUtils.isNotEmpty(items)) {
            srlResult.finishLoadMore();
            resultAdapter.setNewData(items);
            srlResult.setVisibility(View.VISIBLE);
            groupHistory.setVisibility(View.GONE);
        } else {
            srlResult.setEnableLoadMore(false);
            srlResult.setVisibility(View.GONE);
            groupHistory.setVisibility(View.VISIBLE);
        }

    }

    /**
     * With no items, the old adapter data is kept but hidden behind the empty view.
     */
    private void showHistory(List<SearchHistoryItem> items) {
        if (items.size() > 0) {
            historyAdapter.setNewData(items);
            historyEmpty.setVisibility(View.GONE);
            historyContent.setVisibility(View.VISIBLE);
        } else {
            historyEmpty.setVisibility(View.VISIBLE);
            historyContent.setVisibility(View.GONE);
        }
    }

    private static void showSoftInput(EditText editText) {
        // Uses the application context's input service; a null service is skipped.
        InputMethodManager imm = (InputMethodManager) BaseApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void configureContentView() {}

    @Override
    public void onReadyEmpty() {}

    @Override
    protected void onOrderChanged(Channel channel, Series series, boolean noData) {}

    /**
     * super runs first, then the upload; any failure there, including a non-numeric userId, is
     * caught and dropped.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
            try
            {
                dataUploader = new WordDataControl();
                dataUploader.uploadUserData(this,WordDataControl.userId,WordDataControl.token,false);
                int uId = Integer.parseInt(WordDataControl.userId);
                TrialManager.exitBook(uId);
            }
            catch (Exception e)
            {
                String exp = e.getMessage();
            }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_wordmembry_search);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Touching this layer hides the keyboard, and returning false passes the touch on.
        touchLayer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftInput(et_search);
                return false;
            }
        });
        // The view model is created before initViews because the listeners set up there call it.
        viewModel = new ViewModelProvider(this).get(WordBookViewModel.class);
        initViews();
        viewModel.loadHistory();
        // Observers are added after loadHistory. LiveData hands its latest value to an observer
        // once the activity is started.
        viewModel.getSearchResult().observe(this, this::showSearchResult);
        viewModel.getSearchHistory().observe(this, this::showHistory);
    }

    @Override
    protected void onDestroy() {
        // Ends the EventBus registration made in onCreate, so exit events stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Pader_Search_UI"," >>> onResume <<< ");
        // History is reloaded each time the screen returns, for example from the detail screen
        // opened by a tap.
        viewModel.loadHistory();
    }

    @OnClick(R.id.btn_search_return)
    public void onReturnClick() {
        finish();
    }

    @OnClick(R.id.iv_search_del)
    public void onSearchDelClick() {
        // Clearing the text fires the text watcher, so doSearchAction takes its empty branch and
        // history comes back.
        et_search.getText().clear();
        focusAndShowKeyboard(et_search);
    }
}
