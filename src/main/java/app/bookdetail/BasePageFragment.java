/*
 * Base fragment for a scrolling channel page, which loads a page's channel list from the network
 * or from the local cache and shows it either in a RecyclerView or, for a category channel, in a
 * child fragment. Loading runs on the application's executor through fetchPageData. requestRecData
 * then broadcasts get_rec_data, and the tagged return_page_data reply reaches handlePageData,
 * which reads the channels from the host PageCallback and refreshes the adapter. The reply actions
 * are suffixed with volleyTag, so each instance reacts only to replies addressed to its own tag.
 * handlePageData uses the adapter, title bar, refresh layout and list, so subclasses set these up
 * through setChannelParams, bindViews, restorePositions, initRecyclerView and initListeners before
 * data arrives.
 */
package app.bookdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.LrcItemAnimator;
import app.bookmeta.Channel;
import app.bookmeta.GridCell;
import app.bookmeta.Series;
import app.bookview.AppInitializer;
import app.bookview.AppTypes;
import app.bookview.VideoPlayerHelper;
import com.blankj.utilcode.util.BarUtils;
import app.common.GsonUtil;
import com.blankj.utilcode.util.ScreenUtils;
import app.log.AppLogger;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model5.FinalFlag;
import app.model5.ListStub;
import app.model5.RecordStub;
import app.parse.ApiCallback;
import network.UserApi;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import titlebar.TitleClickListener;
import app.ui.adapter.SimpleListAdapter;
import app.util.BroadcastSender;
import app.util.ClickGuard;
import app.worker.PageDataWorker;

import com.domainname.ajvCPO3.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.channel.category.CategoryChannelFragment;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;

import lesson.ActionCallback;
import lesson.AdapterHelper;
import lesson.BookSetView;
import lesson.ChannelActionHandler;
import lesson.ChannelDataLoader;
import lesson.ChannelNavigator;
import lesson.ItemListener;
import lesson.ItemViewHolder;
import lesson.PageDataCallback;
import lesson.PageFilter;

import pay.flow.PayFinishEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePageFragment extends ScrollStateFragment implements ChannelActionHandler {
   /**
    * Updated only when dataId is 1 or 3 (see onJournalPageChanged), and kept across recreation
    * through the saved state.
    */
   public boolean lastPage;
   /**
    * Set by updateJournalFlags when the first channel has type 15; saved and restored with the
    * instance state.
    */
   public boolean journal;
   protected PageCallback callback;
   /**
    * Set by requestRecData and cleared only in handlePageData, so at most one get_rec_data request
    * is outstanding at a time.
    */
   private boolean requestPending;
   /**
    * Both category fields are filled in bindViews from the fixed id container_category_list.
    */
   private int categoryContainerId;
   private View categoryContainer;
   protected SmartRefreshLayout refreshLayout;
   protected RecyclerView recyclerView;
   protected SimpleListAdapter adapter;
   protected SuperTitleBar titleBar;
   protected LinearLayoutManager layoutManager;
   protected boolean isOrgPage;
   protected int orgId = -1;
   /**
    * Tags this instance's network requests and suffixes its private broadcast actions. It is
    * created once and then restored, so a recreated fragment still matches its replies and its
    * saved positions.
    */
   protected String volleyTag;
   private PageReceiver receiver;
   private int pageType;
   private int appId;
   private int dataId;
   public int pageIndex;
   private boolean isModeOne;
   private boolean isModeThree;
   public boolean journalWithSeries;
   /**
    * Maps a data id to a saved list position. It is persisted through the host callback under
    * volleyTag, not in the Bundle.
    */
   protected SparseIntArray positions;
   /**
    * Empty by default and sent with every page request in fetchPageData.
    */
   protected String pageTag;

   public BasePageFragment() {
      this.pageTag = "";
   }

   /**
    * Always returns true, so every touch that reaches the root view is marked handled and is not
    * passed back to its parent.
    */
   private static boolean consumeTouch(View v, MotionEvent event) {
      return true;
   }

   /**
    * Called by initRecyclerView with the current dataId, so setChannelParams has to run first.
    */
   protected abstract SimpleListAdapter createAdapter(int dataId);

   @Override
   protected void onAttachContext(Context context) {
      // The host activity has to implement PageCallback, or this cast throws ClassCastException.
      // onDetach nulls the field again.
      this.callback = (PageCallback)this.getActivity();
   }

   protected void bindViews(View root, int refreshLayoutId, int recycleViewId, int titleBarId) {
      this.refreshLayout = (SmartRefreshLayout)root.findViewById(refreshLayoutId);
      this.recyclerView = (RecyclerView)root.findViewById(recycleViewId);
      this.titleBar = (SuperTitleBar)root.findViewById(titleBarId);
      // The category container always uses this fixed id, whatever ids the caller passes.
      this.categoryContainerId = R.id.container_category_list;
      this.categoryContainer = root.findViewById(R.id.container_category_list);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AppTypes.isType1();
      AppTypes.isType4();
      // restoreState has to run before registerReceiver, because the filter's tagged actions are
      // built from volleyTag.
      this.restoreState(savedInstanceState);
      this.registerReceiver();
      // Both registrations are undone in onDestroy, so they last for the fragment's whole life,
      // not only while its view exists.
      EventBus.getDefault().register(this);
   }

   @Override
   public void onDestroy() {
      BroadcastSender.unregisterReceiver(this.receiver);
      EventBus.getDefault().unregister(this);
      // Drops every pending request tagged with volleyTag, so no response arrives for a destroyed
      // page.
      BaseApplication.instance.cancelRequests(this.volleyTag);
      SimpleListAdapter adapter = this.adapter;
      if (adapter != null) {
         adapter.releaseAttachedHolders();
      }

      super.onDestroy();
   }

   @Override
   public void onDetach() {
      this.callback = null;
      super.onDetach();
   }

   private void restoreState(Bundle savedInstanceState) {
      if (savedInstanceState == null) {
         // A fresh tag is the simple class name followed by the current time in milliseconds,
         // which makes it distinct between instances created at different moments.
         this.volleyTag = this.getClass().getSimpleName() + System.currentTimeMillis();
      } else {
         // Reusing the saved tag keeps the action names and the position storage key the same as
         // before recreation.
         this.volleyTag = savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
         this.journalWithSeries = savedInstanceState.getBoolean("KEY_JOURNAL_WITH_SERIES", false);
         this.journal = savedInstanceState.getBoolean("KEY_JOURNAL", false);
         this.lastPage = savedInstanceState.getBoolean("KEY_JOURNAL_LAST_PAGE", false);
      }
   }

   private void registerReceiver() {
      this.receiver = new BasePageFragment.PageReceiver();
      IntentFilter filter = new IntentFilter();
      // Actions suffixed with volleyTag are meant for this instance only; the plain actions below
      // are app-wide.
      filter.addAction("return_page_data" + this.volleyTag);
      filter.addAction("page_data_success" + this.volleyTag);
      filter.addAction("page_data_fail" + this.volleyTag);
      filter.addAction("has_get_book_detail");
      filter.addAction("global_login_notify");
      filter.addAction("logout_success");
      filter.addAction("update_item_success");
      filter.addAction("update_item_list_success");
      filter.addAction("quit_service_activity");
      filter.addAction("app_get_app_info_success" + this.volleyTag);
      BroadcastSender.registerReceiver(this.receiver, filter);
   }

   protected void requestRecData(boolean shouldGetDbData, boolean shouldClearPagerPosition, boolean shouldScroll) {
      // Calls made while a request is pending are dropped, not queued.
      if (!this.requestPending) {
         this.requestPending = true;
         Intent intent = new Intent("get_rec_data");
         intent.putExtra("WHETHER_GET_DB_DATA", shouldGetDbData);
         intent.putExtra("WHETHER_CLEAR_PAGER_POSITION", shouldClearPagerPosition);
         intent.putExtra("WHETHER_SCROLL_RV", shouldScroll);
         intent.putExtra("PAGE_DATA_PAGE_VOLLEY_TAG", this.volleyTag);
         intent.putExtra("PAGE_DATA_ID", this.dataId);
         intent.putExtra("CHANNEL_APP_ID", this.appId);
         intent.putExtra("CHANNEL_ORG_ID", this.orgId);
         intent.putExtra("CHANNEL_ORG_PAGE", this.isOrgPage);
         // handlePageData runs when return_page_data plus this tag arrives, and it reads the clear
         // and scroll flags from that reply intent.
         LocalBroadcastManager.getInstance(BaseApplication.instance).sendBroadcast(intent);
      }
   }

   protected void loadPage(boolean fromDb) {
      // Uses a fixed request type; fromDb true lets fetchPageData skip the network when the cache
      // check reports the data as still fresh.
      this.loadPageAsync(fromDb, 1573440322);
   }

   protected void loadPageAsync(boolean fromDb, int type) {
      // When offline, nothing is requested and the error path only ends the loading UI.
      if (UserApi.isNetworkConnected()) {
         // The work runs on the application's executor; showLoadError later switches back to the
         // UI thread.
         BaseApplication.instance.executor.execute(() -> this.loadPageInternal(fromDb, type));
      } else {
         this.showLoadError();
      }
   }

   private void loadPageInternal(boolean fromDb, int type) {
      if (this.isOrgPage) {
         // Org pages announce whether this load goes to the network: fromDb false posts a
         // FinalFlag of true.
         EventBus.getDefault().post(new FinalFlag(!fromDb));
      }

      this.fetchPageData(fromDb, type);
   }

   private void fetchPageData(boolean fromDb, final int type) {
      AppSession session = AppDatabase.getInstance().getSession();

      try {
         boolean shouldRequest;
         // pageType -2 checks freshness per data id and request type, while other page types check
         // per page type only.
         if (this.pageType == -2) {
            // fromDb false always requests; fromDb true requests only when the cache check reports
            // expiry.
            shouldRequest = !fromDb || UserApi.isCacheExpiredWithStrategy(session, this.pageType, this.dataId, type);
         } else {
            shouldRequest = !fromDb || UserApi.isCacheExpired(session, this.pageType);
         }

         if (!shouldRequest) {
            // Fresh (asked within the hour): the page is shown from the channel database.
            this.requestRecData(true, false, false);
            return;
         }

         // For a special code only the data id is sent; otherwise it is "appId,dataId", so appId 7
         // with dataId 12 gives "7,12".
         String param = AppTypes.isSpecialCode(type)
            ? String.valueOf(this.dataId)
            : BaseApplication.instance.appConfig.appId + "," + this.dataId;
         UserApi.requestPageData(this.volleyTag, param, type, new ApiCallback() {
            @Override
            public void onSuccess(String result, Map<String, String> data) {
               // The raw response goes to PageDataWorker with volleyTag and the ids. The
               // receiver's page_data_success and page_data_fail actions carry the same tag
               // suffix.
               PageDataWorker.getInstance()
                  .loadPageAsync(result, BasePageFragment.this.pageType, BasePageFragment.this.dataId, type, BasePageFragment.this.volleyTag, BasePageFragment.this.orgId);
            }

            @Override
            public void onError(Throwable e) {
               // A network error ends the loading UI the same way an offline start does.
               BasePageFragment.this.showLoadError();
            }
         }, this.orgId, this.pageTag);
      } catch (Exception e) {
         this.showLoadError();
         AppLogger.logException(e);
      } finally {
         // The finally block closes the database on every path, including the early cache return
         // and an exception.
         AppDatabase.getInstance().close();
      }
   }

   private void showLoadError() {
      // The activity is null once the fragment is detached; then nothing runs and callback is not
      // touched.
      Activity activity = this.getActivity();
      if (activity != null) {
         // Posted to the UI thread because this can be reached from the executor thread.
         activity.runOnUiThread(() -> this.onPageLoaded());
      }
   }

   /**
    * The end-of-load step for the error paths: it hides the host's loading indicator and stops
    * pull-to-refresh.
    */
   private void onPageLoaded() {
      this.callback.finishLoading();
      this.resetLoadingState();
   }

   protected void onSpecialPageReady() {
   }

   protected abstract void onAppInfoLoaded();

   private void handlePageData(Intent intent) {
      // Clearing the flag here lets the next requestRecData go out.
      this.requestPending = false;
      boolean shouldClearPagerPosition = intent.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false);
      boolean shouldScrollRv = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);
      // The channels are not carried in the intent; they are read from the host by data id and org
      // id, and null is treated as an empty list.
      ArrayList<Channel> channelList = this.callback.getPageData(this.dataId, this.orgId);
      if (channelList == null) {
         channelList = new ArrayList<>();
      }

      this.resetLoadingState();
      // An empty adapter had nothing shown before, so there is no earlier position worth scrolling
      // to.
      if (this.adapter.getRealCount() == 0) {
         shouldScrollRv = false;
      }

      boolean isCategory = false;
      if (!channelList.isEmpty()) {
         Channel firstChannel = channelList.get(0);
         // The first channel's state becomes the page index, which title-bar search uses.
         this.setPageIndex(firstChannel.state);
         this.updateSearchButton(this.pageIndex);
         // A first channel of type 43 makes this a category page.
         isCategory = firstChannel.type == 43;
      }

      // Order matters here. On a category page this clears channelList, so updateJournalFlags then
      // resets both flags to false and the adapter receives an empty list.
      this.showCategoryOrList(channelList, isCategory, shouldClearPagerPosition);
      this.updateJournalFlags(channelList);
      this.onPageDataShown();
      // Any playing video is released before the adapter replaces its items.
      VideoPlayerHelper.releaseVideoPlayer();
      this.adapter.refreshData(channelList, shouldClearPagerPosition);
      // resetRvPosition is true after recreation, so a restored page scrolls back to its saved row
      // once, even without a scroll request.
      if (shouldScrollRv || this.resetRvPosition) {
         int position = this.consumeRvPosition();
         // Posted so the scroll runs after the current message, once the refreshed items can be
         // laid out.
         this.recyclerView.post(() -> this.scrollToPosition(position));
      }

      this.onDataLoaded();
   }

   private void scrollToPosition(int position) {
      LinearLayoutManager layoutManager = this.layoutManager;
      // layoutManager stays null until initRecyclerView has run.
      if (layoutManager != null) {
         layoutManager.scrollToPositionWithOffset(position, 0);
      }
   }

   private void showCategoryOrList(ArrayList<Channel> channelList, boolean isCategory, boolean shouldClearPosition) {
      if (isCategory) {
         // Only the first channel is used; it goes to the child fragment and the list is emptied.
         Channel channel = channelList.get(0);
         channelList.clear();
         this.showCategoryChannel(channel, shouldClearPosition);
      } else {
         this.showRecyclerList();
      }
   }

   private void setPageIndex(int index) {
      this.pageIndex = index;
   }

   private void updateJournalFlags(ArrayList<Channel> channelList) {
      // Both flags are reset first, so an empty list or a non-journal page leaves them false.
      this.journalWithSeries = false;
      this.journal = false;
      if (!channelList.isEmpty()) {
         Channel channel = channelList.get(0);
         if (channel.type == 15) {
            this.journal = true;
            // Series types [5, 14] give true because the last series is type 14; [14, 5] gives
            // true through the first-series check; [5] gives false.
            if (!channel.seriesList.isEmpty()) {
               List<Series> seriesList = channel.seriesList;
               Series lastSeries = seriesList.get(seriesList.size() - 1);
               if (lastSeries != null && lastSeries.type == 14) {
                  this.journalWithSeries = true;
               } else {
                  // A journal with only one series, which is not type 14, keeps journalWithSeries
                  // false.
                  if (channel.seriesList.size() <= 1) {
                     return;
                  }

                  Series firstSeries = channel.seriesList.get(0);
                  if (firstSeries == null || firstSeries.type != 14) {
                     return;
                  }

                  this.journalWithSeries = true;
               }
            }
         }
      }
   }

   private void onPageDataShown() {
   }

   protected abstract void onDataLoaded();

   private void reloadFirstPage() {
      // Stores position 0, then requests with pager positions cleared and scrolling on, so the
      // page returns to the top.
      this.setRvPosition(0);
      this.requestRecData(true, true, true);
   }

   @SuppressLint("ClickableViewAccessibility")
   protected void initListeners(View rootView) {
      // Only pull-to-refresh is offered; load-more stays off.
      this.refreshLayout.setEnableLoadMore(false);
      this.refreshLayout.setEnableRefresh(true);
      this.refreshLayout.setOnRefreshListener(layout -> this.onRefreshRequested(layout));
      this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (BasePageFragment.this.layoutManager != null) {
               BasePageFragment.this.layoutManager.findFirstVisibleItemPosition();
               BasePageFragment.this.layoutManager.findFirstCompletelyVisibleItemPosition();
               BasePageFragment.this.layoutManager.findLastVisibleItemPosition();
               // The last fully visible row; it is -1 when no row is fully visible, which
               // setRvPosition ignores, so the previous value stays.
               int lastCompleteItem = BasePageFragment.this.layoutManager.findLastCompletelyVisibleItemPosition();
               BasePageFragment.this.setRvPosition(lastCompleteItem);
               // Every scroll also checks whether the playing video has left the screen.
               BasePageFragment.this.stopPlayingIfOffscreen();
            }
         }
      });
      this.titleBar.setTitleClickListener(new TitleClickListener() {
         @Override
         public void onLeftClick() {
            BasePageFragment.this.onTitleLeftClick();
         }

         @Override
         public void onRightClick() {
            BasePageFragment.this.onTitleRightClick();
         }

         @Override
         public void onDetailClick() {
            BasePageFragment.this.callback.openDetail();
         }

         @Override
         public void onSearchClick() {
            // Search from the title bar passes a null keyword.
            BasePageFragment.this.onTitleSearch(null);
         }

         @Override
         public void onMoreClick() {
            BasePageFragment.this.onTitleMoreClick();
         }
      });
      // The root view swallows all touches through consumeTouch.
      rootView.setOnTouchListener((view1, event) -> consumeTouch(view1, event));
   }

   protected void onTitleLeftClick() {
      this.callback.onTitleLeftAction();
   }

   protected void onTitleRightClick() {
      this.callback.onTitleRightAction();
   }

   protected void onTitleSearch(String keyword) {
      // The reload uses the current pageIndex taken from the first channel's state.
      this.callback.reloadPage(keyword, this.pageIndex);
   }

   protected void onTitleMoreClick() {
      this.callback.onTitleSettingsClick();
   }

   @Override
   public void onJournalPageChanged(int position, boolean lastPage) {
      // Only data ids 1 and 3, as set in setChannelParams, track the last page.
      if (this.isModeOne || this.isModeThree) {
         this.lastPage = lastPage;
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString("KEY_FRAG_VOLLEY_TAG", this.volleyTag);
      outState.putBoolean("KEY_JOURNAL_WITH_SERIES", this.journalWithSeries);
      outState.putBoolean("KEY_JOURNAL_LAST_PAGE", this.lastPage);
      outState.putBoolean("KEY_JOURNAL", this.journal);
      // Positions go to the host under volleyTag instead of the Bundle; restorePositions reads
      // them back with the same key.
      this.callback.saveScrollPositions(this.volleyTag, this.positions);
   }

   @Override
   public void onStart() {
      super.onStart();
      if (this.adapter != null) {
         // Attached holders are resumed in onStart and paused in onStop, following the fragment's
         // visibility.
         this.adapter.resumeAttachedHolders();
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      if (this.adapter != null) {
         this.adapter.pauseAttachedHolders();
      }
   }

   protected void initRecyclerView() {
      // createAdapter receives dataId and, in DefaultPageFragment, the positions map, so
      // setChannelParams and restorePositions have to come first.
      this.adapter = this.createAdapter(this.dataId);
      this.recyclerView.setItemAnimator(new LrcItemAnimator());
      this.recyclerView.setHasFixedSize(true);
      this.layoutManager = new LinearLayoutManager(this.getActivity());
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.recyclerView.setAdapter(this.adapter);
      // Search becomes clickable unless pageIndex is -1.
      this.updateSearchButton(this.pageIndex);
   }

   private void updateSearchButton(int state) {
      // This only ever enables the button; -1 leaves its current state unchanged.
      if (state != -1) {
         this.titleBar.setBtnSearchClickable(true);
      }
   }

   protected void showCategoryChannel(Channel channel, boolean refreshNeed) {
      // The category container and the list are shown one at a time.
      if (this.categoryContainer != null && this.categoryContainer.getVisibility() != View.VISIBLE) {
         this.categoryContainer.setVisibility(View.VISIBLE);
      }

      if (this.recyclerView != null && this.recyclerView.getVisibility() != View.GONE) {
         this.recyclerView.setVisibility(View.GONE);
      }

      FragmentManager fm = this.getChildFragmentManager();
      String tag = CategoryChannelFragment.TAG;
      // Looked up by its TAG, the child fragment is added once and reused. An existing one is
      // updated only when the load asked to clear pager positions.
      Fragment fragment = fm.findFragmentByTag(tag);
      if (fragment == null) {
         fragment = CategoryChannelFragment.newInstance(channel);
         fm.beginTransaction().add(this.categoryContainerId, fragment, tag).commit();
      } else if (refreshNeed) {
         ((CategoryChannelFragment)fragment).updateChannel(channel);
      }
   }

   private void showRecyclerList() {
      FragmentManager fm = this.getChildFragmentManager();
      Fragment fragment = fm.findFragmentByTag(CategoryChannelFragment.TAG);
      if (fragment != null) {
         // Removing the child fragment means the next category page creates it anew through
         // newInstance.
         fm.beginTransaction().remove(fragment).commit();
      }

      if (this.categoryContainer != null && this.categoryContainer.getVisibility() != View.GONE) {
         this.categoryContainer.setVisibility(View.GONE);
      }

      if (this.recyclerView != null && this.recyclerView.getVisibility() != View.VISIBLE) {
         this.recyclerView.setVisibility(View.VISIBLE);
      }
   }

   private void resetLoadingState() {
      // Clears the app-wide flag set in onRefreshRequested, on both the success and the error
      // path.
      BaseApplication.instance.pageRefreshing = false;
      this.refreshLayout.finishRefresh();
   }

   private void onRefreshRequested(RefreshLayout event) {
      BaseApplication.instance.pageRefreshing = true;
      // pageType -2 pages reload through onSpecialPageReady, which does nothing here; other types
      // force a network load with loadPage(false).
      if (this.pageType == -2) {
         this.onSpecialPageReady();
      } else {
         this.loadPage(false);
      }

      // onAppInfoLoaded runs when app_get_app_info_success plus this tag reaches the receiver.
      AppInitializer.startAppInit(this.volleyTag, this.volleyTag);
   }

   protected void restorePositions() {
      this.positions = this.callback.loadPositions(this.volleyTag);
      // With no saved map, the page starts with an empty one.
      if (this.positions == null) {
         this.positions = new SparseIntArray();
      }
   }

   @Override
   public void savePosition(int position, int dataId) {
      // Keyed by data id, so a later save for the same id overwrites the earlier position.
      this.positions.put(dataId, position);
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onPaySuccess(PayFinishEvent event) {
      // After a payment finishes, the page goes back to the top and reloads.
      this.reloadFirstPage();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onQuitViewer(RecordStub stub) {
      // Re-reads the page from the database without scrolling or clearing positions.
      this.requestRecData(true, false, false);
   }

   @Override
   public void onResume() {
      super.onResume();
      // For this member type, any playing video is stopped every time the page resumes.
      if (BaseApplication.instance.getMember().isTypeTwo()) {
         this.stopPlaying();
         VideoPlayerHelper.releaseVideoPlayer();
      }
   }

   protected void setChannelParams(int dataId, int pageType, int appId, int storeId, int pageIndex) {
      this.setPageIndex(pageIndex);
      this.dataId = dataId;
      this.pageType = pageType;
      this.appId = appId;
      // Data ids 1 and 3 turn on lastPage tracking in onJournalPageChanged.
      this.isModeOne = dataId == 1;
      this.isModeThree = dataId == 3;
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void shouldStopVideoAndRemoveView(ListStub stub) {
      this.stopPlaying();
   }

   protected void stopPlaying() {
      // A negative play position means nothing is playing.
      if (GSYVideoManager.instance().getPlayPosition() >= 0) {
         int position = GSYVideoManager.instance().getPlayPosition();
         String tag = GSYVideoManager.instance().getPlayTag();
         if (!TextUtils.isEmpty(tag)) {
            // The play tag holds a GridCell as JSON. Only a cell in this page's column is stopped,
            // so other pages' players keep running.
            GridCell cell = GsonUtil.fromJson(tag, GridCell.class);
            if (cell.isInColumn(this.dataId)) {
               // view is null when the row is not laid out; the player is still released, but
               // there is no holder to reset.
               View view = this.layoutManager.findViewByPosition(position);
               VideoPlayerHelper.releaseVideoPlayer();
               if (view != null) {
                  ItemViewHolder viewHolder = (ItemViewHolder)this.recyclerView.getChildViewHolder(view);
                  viewHolder.release();
               }
            }
         }
      }
   }

   // Releases the player once the playing item has left the visible screen area.
   private void stopPlayingIfOffscreen() {
      if (GSYVideoManager.instance().getPlayPosition() >= 0) {
         int position = GSYVideoManager.instance().getPlayPosition();
         String tag = GSYVideoManager.instance().getPlayTag();
         if (!TextUtils.isEmpty(tag)) {
            GridCell cell = GsonUtil.fromJson(tag, GridCell.class);
            if (cell.isInColumn(this.dataId)) {
               View view = this.layoutManager.findViewByPosition(position);
               if (view != null) {
                  // The row's view tag holds the item view whose window position is measured.
                  Object holder = view.getTag();
                  if (holder != null) {
                     View itemView = (View)holder;
                     int[] location = new int[2];
                     ClickGuard.getLocationInWindow(itemView, location, this.getActivity());
                     int statusHeight = BarUtils.getStatusBarHeight();
                     int screenHeight = ScreenUtils.getScreenHeight();
                     int holderHeight = itemView.getHeight();
                     // With top -300, status bar 60 and height 200, visibleTop is -160, so the
                     // item is above the screen and gets released. A top of 2100 on a 2000-pixel
                     // screen releases it through the bottom check.
                     int visibleTop = location[1] - statusHeight + holderHeight;
                     int visibleBottom = location[1];
                     if (visibleTop < 0 || visibleBottom > screenHeight) {
                        VideoPlayerHelper.releaseVideoPlayer();
                        ItemViewHolder viewHolder = (ItemViewHolder)this.recyclerView.getChildViewHolder(view);
                        viewHolder.release();
                     }
                  }
               } else {
                  // A row that is no longer laid out cannot be measured, so the player is released
                  // directly.
                  VideoPlayerHelper.releaseVideoPlayer();
               }
            }
         }
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
      BaseApplication.instance.getTrainingLessons().observe(this.getViewLifecycleOwner(), lessons -> this.updateLessonList(lessons));
   }

   private void updateLessonList(List<UserGradeTrainingWithLessons> lessonList) {
      // Only org pages react, and only the visible rows are refreshed.
      if (this.isOrgPage && lessonList != null) {
         int firstVisible = this.layoutManager.findFirstVisibleItemPosition();
         int lastVisible = this.layoutManager.findLastVisibleItemPosition();
         this.adapter.refreshTrainingRange(lessonList, firstVisible, lastVisible);
      }
   }

   /**
    * Routes app-wide actions and this instance's tagged actions to reloads, the error path,
    * handlePageData or onAppInfoLoaded. Actions matching none of these are ignored.
    */
   class PageReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if (action != null) {
            // The three item-update actions re-read the page from the database; every other action
            // is dispatched below.
            if (!action.equals("has_get_book_detail") && !action.equals("update_item_success") && !action.equals("update_item_list_success")) {
               if (action.equals("quit_service_activity")) {
                  BasePageFragment.this.requestRecData(true, false, false);
               } else if (action.equals("page_data_success" + BasePageFragment.this.volleyTag)) {
                  // A tagged success jumps to the top, re-reads the data with pager positions
                  // cleared, then sends a rec refresh broadcast.
                  BasePageFragment.this.setRvPosition(0);
                  BasePageFragment.this.requestRecData(true, true, true);
                  BroadcastSender.sendRecRefreshData();
               } else if (action.equals("page_data_fail" + BasePageFragment.this.volleyTag)) {
                  BasePageFragment.this.showLoadError();
               } else if (action.equals("return_page_data" + BasePageFragment.this.volleyTag)) {
                  BasePageFragment.this.handlePageData(intent);
               } else if (!action.equals("global_login_notify") && !action.equals("logout_success")) {
                  if (action.contentEquals("app_get_app_info_success" + BasePageFragment.this.volleyTag)) {
                     BasePageFragment.this.onAppInfoLoaded();
                  }
               } else {
                  // Login and logout both send the page back to the top and reload it.
                  BasePageFragment.this.reloadFirstPage();
               }
            } else {
               // A list update sent for this page's own data does not trigger a reload.
               if (action.equals("update_item_list_success")) {
                  int pageId = intent.getIntExtra("PAGE_DATA_ID", -1);
                  if (pageId == BasePageFragment.this.dataId) {
                     return;
                  }
               }

               BasePageFragment.this.requestRecData(true, false, false);
            }
         }
      }
   }

   /**
    * Implemented by the host activity, as the cast in onAttachContext requires. It supplies the
    * page data, the storage for scroll positions and the adapter's collaborators, and it handles
    * the title-bar and loading UI.
    */
   public interface PageCallback {
      ChannelNavigator getCache();

      ChannelDataLoader getConfig();

      BookSetView getLoader();

      AdapterHelper getAdapterHelper();

      ActionCallback getPageMeta();

      void setListener(ItemListener listener);

      void setPageListener(PageDataCallback pageDataCallback);

      void setFilter(PageFilter filter);

      ArrayList<Channel> getPageData(int dataId, int orgId);

      void onRetry();

      void showLoading();

      void finishLoading();

      void stopRefresh();

      void scrollToTop();

      void saveScrollPositions(String tag, SparseIntArray positions);

      SparseIntArray loadPositions(String tag);

      void openDetail();

      void onTitleLeftAction();

      void onTitleRightAction();

      void reloadPage(String keyword, int pageIndex);

      void onTitleSettingsClick();
   }
}
