/*
 * Shows one word book's lists as swipeable tabs. onCreate reads the "title" extra to choose either
 * three book tabs or two word-book tabs. It inflates a RecyclerView page for each tab and
 * subscribes to five view-model streams, and each stream's callback swaps a fresh adapter into one
 * of the lists. Selecting a tab, or resuming the screen, stores or reads the tab title in the
 * static WordDataControl.pendingKey and asks the view model on a background executor to load that
 * category. The all-words list is cached in a static field that outlives the activity. Leaving the
 * screen, and the app-exit event, upload user data through WordDataControl.
 */
package com.bravano.vvportal.wordmemory.activity;

import app.model6.BlockItem;
import app.model6.BookItem;
import app.model6.WordEntry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.DateUtils;
import app.core.TrialManager;
import app.study.VersionDao;
import app.wordbook.WordBookViewModel2;
import app.welnorex.WordDataControl;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import bg.AppExitEvent;
import com.domainname.app.R;
import com.google.android.material.tabs.TabLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.wordmemory.database.WordsDatabase;

import wordlist.BlockAdapter;
import wordlist.GroupHeaderDecoration;
import wordlist.ListDividerDecoration;
import wordlist.WordGroupAdapter;

import com.blankj.utilcode.util.TimeUtils;

import app.model6.ProgressRecord;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bookmeta.Channel;
import app.bookmeta.Series;

public class WordsBookDetailActivity extends HostActivity {
    @BindView(R.id.wm_detail_tablayout)
    TabLayout tabLayout;
    @BindView(R.id.wm_detail_viewPager)
    ViewPager viewPager;
    @BindView(R.id.wm_detail_title)
    TextView tv_title;
    @BindView(R.id.wm_detail_search)
    ImageView iv_search;
    @BindView(R.id.wm_detail_return)
    Button iv_return;
    /**
     * Page views in tab order; the pager adapter serves them by index, so their count must equal
     * pageTitles' length (three for BOOK, two for WORDS).
     */
    private List<View> pageViews = new ArrayList<>(3);
    private String[] pageTitles = new String[0];
    /**
     * Raw list handed to the initial adapters and read by the WORDS layout managers to decide
     * scrolling; the show* callbacks clear or refill it.
     */
    private List wordItems = new ArrayList();
    /**
     * The three list fields are named by creation order, not page: in BOOK mode page 0 holds
     * secondPageList, page 1 thirdPageList and page 2 firstPageList; in WORDS mode page 0 is
     * firstPageList, page 1 secondPageList, and thirdPageList stays null.
     */
    private RecyclerView firstPageList;
    private RecyclerView secondPageList;
    private RecyclerView thirdPageList;
    private WordBookViewModel2 viewModel;
    /**
     * Learned words with day labels; the header decoration reads names from this list by adapter
     * position, so its order must match the adapter's data.
     */
    private List<WordEntry> wordGroups = new ArrayList<>();
    private WordDataControl memoryHelper;
    /**
     * Static, so the all-words list survives this instance; onCreate resets it only on a fresh
     * start, and keeps it when the activity is recreated with saved state.
     */
    private static List cachedWords = new ArrayList();

    @Override
    protected void configureContentView() {

    }

    @Override
    public void onReadyEmpty() {

    }

    @Override
    protected void onOrderChanged(Channel serverChannel, Series series, boolean isEntitled) {
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBackPressed() {
        // The upload runs after super.onBackPressed, and any exception from it is caught and
        // dropped.
        super.onBackPressed();
        try {
            memoryHelper = new WordDataControl();
            memoryHelper.uploadUserData(this, WordDataControl.userId, WordDataControl.token, false);
        } catch (Exception e) {
            String message = e.getMessage();
        }
    }


    @SuppressLint({"ResourceType", "LongLogTag"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; while registered, EventBus delivers AppExitEvent
        // to ApplicationExit.
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            cachedWords = new ArrayList();
        }
        // Observers are attached before the layout exists; LiveData delivers only once the owner
        // is started, so the lists built below are in place before any callback runs.
        viewModel = new ViewModelProvider(this).get(WordBookViewModel2.class);
        // Routing: learned goes to the grouped list, unlearned and new words to firstPageList,
        // mastered and all-words to secondPageList.
        viewModel.getLearnedWordListLiveData().observe(this, this::showWordsByDate);
        viewModel.getUnlearnedWordListLiveData().observe(this, this::showBooks);
        viewModel.getNewWordListLiveData().observe(this, this::showLearnedWords);
        viewModel.getMasteredWordListLiveData().observe(this, this::showRecordsList);
        viewModel.getAllWordListLiveData().observe(this, this::updateAllWords);
        setContentView(R.layout.activity_word_detail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // type chooses the starting page below, while title chooses the mode and its tab set.
        String type = intent.getStringExtra("type");
        String stringExtra = intent.getStringExtra("title");
        // BOOK gives three tabs and uses WordDataControl.sessionId as the heading when it is
        // non-empty; WORDS gives two tabs.
        switch (stringExtra) {
            case "BOOK":
                if (!TextUtils.isEmpty(WordDataControl.sessionId)) {
                    tv_title.setText(WordDataControl.sessionId);
                } else {
                    tv_title.setText("书本名字");
                }
                pageTitles = new String[]{"全部单词", "已学单词", "未学单词"};
                break;
            case "WORDS":
                tv_title.setText("单词本");
                pageTitles = new String[]{"生词本", "熟词本"};
                break;
        }



        // wordItems is still empty at this point on each creation, so the main thread pauses 300
        // ms before the pages are built.
        if (wordItems.isEmpty()) {
            try {
                Thread.sleep(300);
            } catch (Exception ignore) {
            }
        }

        View firstPageView = null;

        View lastPageView = null;
        if ("WORDS".equals(stringExtra)) {
            firstPageView = getLayoutInflater().inflate(R.layout.view4, null);
            firstPageList = (RecyclerView) firstPageView.findViewById(R.id.record_view_w);
            // The list scrolls only while wordItems holds entries; showLearnedWords and
            // showRecordsList fill it, and the other callbacks empty it.
            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return wordItems.size() > 0;
                }
            };
            firstPageList.setLayoutManager(llm);
            // Modes 2 and 3 of WordsMemoryListAdapter set here are the same modes showLearnedWords
            // and showRecordsList use when they replace these adapters.
            WordsMemoryListAdapter adapter3 = new WordsMemoryListAdapter(wordItems, 2);
            firstPageList.setAdapter(adapter3);
            pageViews.add(firstPageView);
            lastPageView = getLayoutInflater().inflate(R.layout.view5, null);
            secondPageList = (RecyclerView) lastPageView.findViewById(R.id.record_view_w);
            LinearLayoutManager llm3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return wordItems.size() > 0;
                }
            };
            secondPageList.setLayoutManager(llm3);
            WordsMemoryListAdapter remberlistAdapter = new WordsMemoryListAdapter(wordItems, 3);
            secondPageList.setAdapter(remberlistAdapter);
        } else {
            firstPageView = getLayoutInflater().inflate(R.layout.view1, null);
            secondPageList = (RecyclerView) firstPageView.findViewById(R.id.record_view_w);
            LinearLayoutManager llm2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            secondPageList.setLayoutManager(llm2);
            BlockAdapter adapter = new BlockAdapter(this, wordItems);
            secondPageList.setAdapter(adapter);
            secondPageList.addItemDecoration(new ListDividerDecoration(this));
            pageViews.add(firstPageView);
            View secondPageView = getLayoutInflater().inflate(R.layout.view2, null);
            thirdPageList = (RecyclerView) secondPageView.findViewById(R.id.record_view_w);
            LinearLayoutManager llm3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            thirdPageList.setLayoutManager(llm3);
            WordGroupAdapter adapter2 = new WordGroupAdapter(this, wordGroups);
            thirdPageList.setAdapter(adapter2);
            thirdPageList.addItemDecoration(new ListDividerDecoration(this));
            // The header for the top visible row is that row's group name in wordGroups, i.e. the
            // day label set in showWordsByDate.
            thirdPageList.addItemDecoration(new GroupHeaderDecoration(this, new GroupHeaderDecoration.GroupNameProvider() {
                @Override
                public String getGroupName(int firstVisibleItemPosition) {
                    return wordGroups.get(firstVisibleItemPosition).getGroupName();
                }
            }));

            pageViews.add(secondPageView);
            lastPageView = getLayoutInflater().inflate(R.layout.view3, null);
            firstPageList = (RecyclerView) lastPageView.findViewById(R.id.record_view_w);
            LinearLayoutManager llm5 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            firstPageList.setLayoutManager(llm5);
            BlockAdapter adapter3 = new BlockAdapter(this, wordItems);
            firstPageList.setAdapter(adapter3);
            firstPageList.addItemDecoration(new ListDividerDecoration(this));
        }
        // Appended last in both modes, so it becomes page 1 in WORDS and page 2 in BOOK.
        pageViews.add(lastPageView);

        // Added before setupWithViewPager, so the listener is already registered when tabs are
        // created from the pager adapter.
        tabLayout.addOnTabSelectedListener(tabListener);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the page view itself, so identity comparison is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are pre-inflated; instantiating only attaches the stored view, and
                // destroyItem detaches it while pageViews keeps it for the next visit.
                View pageView = pageViews.get(position);
                container.addView(pageView);
                return pageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View viewToRemove = (View) object;
                container.removeView(viewToRemove);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        });

        // Example: BOOK_NOT_LEARN opens page 2, the unlearned list in BOOK mode. BOOK_PIC opens
        // page 0 with an opaque black tint on the search icon and returns before the hide step
        // below. Any unlisted type throws.
        switch (type) {
            case "BOOK_WORDS":
                viewPager.setCurrentItem(0);
                break;
            case "BOOK_HAS_LEARN":
            case "BOOK_FAMILY_WORDS":
                viewPager.setCurrentItem(1);
                break;
            case "BOOK_NOT_LEARN":
                viewPager.setCurrentItem(2);
                break;
            case "BOOK_PIC":
                viewPager.setCurrentItem(0);
                iv_search.setColorFilter(0xff000000);
                iv_search.setVisibility(View.VISIBLE);
                return;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
        iv_search.setVisibility(View.GONE);
    }

    /**
     * Mastered words for WORDS page 1; copying them into wordItems enables scrolling, and a fresh
     * mode-3 adapter shows them. The size test passes for every list.
     */
    private void showRecordsList(List<BookItem> records) {
        if (records.size() >= 0) {
            wordItems.clear();
            wordItems.addAll(records);
            WordsMemoryListAdapter remberlistAdapter = new WordsMemoryListAdapter(records, 3);
            secondPageList.setAdapter(remberlistAdapter);
        }
    }

    /**
     * Puts each learned word in a day bucket and shows them on the grouped page. Example: times of
     * today, today, yesterday and last week give counts 2, 1 and 1, so both today entries are
     * labelled 今日学习2个单词. Everything neither today nor yesterday, later dates included, falls into
     * the third bucket.
     */
    @SuppressLint("LongLogTag")
    private void showWordsByDate(List<WordEntry> records) {
        if (records.size() >= 0) {
            wordItems.clear();
            int size = records.size();
            int sub = 0;
            int s2 = 0, s3 = 0;

            // First count the words of each day bucket, then label every entry with its bucket's count
            try {
                for (int i = 0; i < size; i++) {
                    long millis = records.get(i).getTime();
                    // Today is tested on the raw millis; the formatted string is only needed for
                    // DateUtils.isYesterday.
                    String currentTime = DateUtils.formatTime(millis, "yyyy-MM-dd HH:mm:ss");
                    if (TimeUtils.isToday(millis)) {
                        sub++;
                    } else if (DateUtils.isYesterday(currentTime)) {
                        s2++;
                    } else {
                        s3++;
                    }
                }

                for (int i = 0; i < size; i++) {
                    long millis = records.get(i).getTime();
                    String currentTime = DateUtils.formatTime(millis, "yyyy-MM-dd HH:mm:ss");
                    if (TimeUtils.isToday(millis)) {
                        records.get(i).setGroupName("今日学习" + sub + "个单词");
                    } else if (DateUtils.isYesterday(currentTime)) {
                        records.get(i).setGroupName("昨日学习" + s2 + "个单词");
                    } else {
                        records.get(i).setGroupName("2天前学习" + s3 + "个单词");
                    }
                }
            } catch (Exception ignore) {
            }
            // Reached even after an exception above, so entries not yet labelled keep whatever
            // group name they already had.
            wordGroups.clear();
            wordGroups.addAll(records);
            // The adapter gets the records list itself, while wordGroups holds the same entries in
            // the same order, which keeps the header lookup aligned with positions.
            WordGroupAdapter adapter = new WordGroupAdapter(this, records);
            thirdPageList.setAdapter(adapter);
        }
    }

    /**
     * Unlearned words for firstPageList; wordItems is emptied here but not refilled.
     */
    private void showBooks(List<BlockItem> countList) {
        if (countList.size() >= 0) {
            wordItems.clear();
            BlockAdapter blockAdapter = new BlockAdapter(this, countList);
            firstPageList.setAdapter(blockAdapter);
        }
    }

    /**
     * New words for firstPageList in mode 2; copying them into wordItems lets the WORDS list
     * scroll.
     */
    private void showLearnedWords(List<BookItem> records) {
        if (records.size() >= 0) {
            wordItems.clear();
            wordItems.addAll(records);
            WordsMemoryListAdapter adapter3 = new WordsMemoryListAdapter(records, 2);
            firstPageList.setAdapter(adapter3);
        }
    }

    /**
     * Shows the static cache when it has entries; otherwise it only requests the 全部单词 category in
     * the background and shows nothing now.
     */
    private void showAllWords() {
        if (cachedWords.isEmpty()) {
            loadWordsByCategory("全部单词");
        } else {
            BlockAdapter blockAdapter = new BlockAdapter(this, cachedWords);
            secondPageList.setAdapter(blockAdapter);
        }
    }

    /**
     * Keeps the emitted list itself as the static cache, so later showAllWords calls, including
     * from a new instance, reuse it without a load.
     */
    private void updateAllWords(List<BlockItem> countList) {
        wordItems.clear();
        cachedWords = countList;
        BlockAdapter blockAdapter = new BlockAdapter(this, countList);
        secondPageList.setAdapter(blockAdapter);
    }

    /**
     * Stores the chosen title in WordDataControl.pendingKey for onResume, shows the search icon
     * only on 全部单词, then loads that tab's data; titles not listed load nothing.
     */
    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @SuppressLint("LongLogTag")
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            String currentTitle = tab.getText().toString();
            WordDataControl.pendingKey = currentTitle;
            if (tab.getText().toString().equals("全部单词")) {
                iv_search.setColorFilter(0xff000000);
                iv_search.setVisibility(View.VISIBLE);
            } else {
                iv_search.setVisibility(View.GONE);
            }

            switch (currentTitle) {
                case "全部单词":
                    showAllWords();
                    break;
                case "生词本":
                    loadWordsByCategory("生词本");
                    break;
                case "熟词本":
                    loadWordsByCategory("熟词本");
                    break;
                case "已学单词":
                    loadWordsByCategory("已学单词");
                    break;
                case "未学单词":
                    loadWordsByCategory("未学单词");
                    break;
            }
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    private void loadWordsByCategory(String category) {
        // The view-model load runs on the application's executor, keeping it off the main thread.
        BaseApplication.instance.executor.execute(new Runnable() {
            @SuppressLint("LongLogTag")
            @Override
            public void run() {
                viewModel.loadWordList(category);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from holding and calling this
        // finished instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @SuppressLint("LongLogTag")
    protected void onResume() {
        super.onResume();
        // Replays the load for the tab last stored in the static pendingKey, so returning to this
        // screen refreshes that tab's list.
        switch (WordDataControl.pendingKey) {
            case "熟词本":
                loadWordsByCategory("熟词本");
                break;
            case "生词本":
                loadWordsByCategory("生词本");
                break;
            case "全部单词":
                showAllWords();
                break;
            case "已学单词":
                loadWordsByCategory("已学单词");
                break;
            case "未学单词":
                loadWordsByCategory("未学单词");
                break;
        }
    }

    /**
     * Inserts one ProgressRecord off the main thread, with the current time in both time fields,
     * the member id, and getApitime's value for that member.
     */
    private void saveReadingRecord(Context context) {
        BaseApplication.instance.executor.execute(new Runnable() {
            @SuppressLint("LongLogTag")
            @Override
            public void run() {
                VersionDao verDao = WordsDatabase.getInstance(context,
                        WordDataControl.userId, WordDataControl.token).versionDao();
                verDao.insertVer(new ProgressRecord(
                        System.currentTimeMillis(),
                        System.currentTimeMillis(),
                        1L,
                        1,
                        BaseApplication.instance.getMember().id,
                        verDao.getApitime(BaseApplication.instance.getMember().id)
                ));
            }
        });
    }

    @OnClick(R.id.wm_detail_return)
    @SuppressLint("LongLogTag")
    public void onReturnClick() {
        // The upload is tried first and any failure ignored, so the record is still saved and the
        // screen still closes.
        try {
            memoryHelper = new WordDataControl();
            memoryHelper.uploadUserData(this, WordDataControl.userId, WordDataControl.token, false);
        } catch (Exception e) {
            String message = e.getMessage();
        }
        saveReadingRecord(WordsBookDetailActivity.this);
        finish();
    }

    @OnClick(R.id.wm_detail_search)
    @SuppressLint("LongLogTag")
    public void onSearchClick() {
        // The search screen opens only when tryStartTrial returns false.
        if (!TrialManager.tryStartTrial(String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(WordDataControl.userId), WordDataControl.syncConfig)) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), WordsMemorySearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread for each AppExitEvent while registered. Unlike the other upload
     * paths it has no catch, and WordDataControl.userId must hold a decimal integer or parseInt
     * throws NumberFormatException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("LongLogTag")
    public void ApplicationExit(AppExitEvent event) {
        memoryHelper = new WordDataControl();
        memoryHelper.uploadUserData(this, WordDataControl.userId, WordDataControl.token, false);
        TrialManager.exitBook(Integer.parseInt(WordDataControl.userId));
    }
}
