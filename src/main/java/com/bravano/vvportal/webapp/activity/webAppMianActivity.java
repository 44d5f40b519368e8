/*
 * Hosts four web-page tabs and a personal tab, each in its own FrameLayout, and switches between
 * them from bottom-bar clicks, EventBus events and callbacks from the pages. A switch hides the
 * other added page fragments, finds or creates the target by its tag, commits with
 * commitAllowingStateLoss, then leaves that tab's container as the only visible one of the five;
 * tab urls come from the page JSON in AppPreferences, parsed by getBottomBarItems. The static
 * lastTabPosition (1 to 4 for page tabs, -1 for personal) records the last tab chosen so a
 * BottomBarControlEvent can restore it, and the static currentPosition picks which container
 * showBottomBar and showFullScreenContent resize. onCreate binds the views before initPages opens
 * tab one; it also runs the update-dialog check, registers for EventBus and for app-info and login
 * broadcasts that trigger token fetches, and onDestroy unregisters both.
 */
package com.bravano.vvportal.webapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.awsomedemo.DemoTool;
import com.domainname.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.fragment.BookshelfFragment;
import com.bravano.vvportal.fragment.ClassifyFragment;
import com.bravano.vvportal.fragment.HomeFragment;
import com.bravano.vvportal.fragment.dialog.UpdateDialogFragment;
import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.webapp.view.webAppBottomBar;

import org.greenrobot.eventbus.EventBus;
import app.worker.DialogHelper;
import com.alibaba.fastjson.JSON;
import lesson.DialogListenerAdapter;
import lesson.ResultData;
import app.bookmeta.AppVersion;
import app.bookmeta.ContentItem;
import app.prefs.AppPreferences;
import app.util.BroadcastSender;
import app.util.FragmentWorker;
import app.webapp.CourseWebFragment;
import app.webapp.HomeWebFragment;
import app.webapp.WebAppFragment;
import app.webapp.WebAppHomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.webcache.BottomBarControlEvent;
import app.webcache.JumpToPageEvent;
import app.webcache.LoginRemoveEvent;
import app.webcache.PageNameUtils;
import app.webcache.PageSwitchEvent;
import app.webcache.ReplaceTokenTask;
import app.webcache.TokenRefreshRequest;

public class webAppMianActivity extends WebAppBaseActivity implements webAppBottomBar.BottomBarClickListener, WebAppCallback {
    //决定改变高度的容器位置 -1时使用默认容器
    public static int currentPosition = -1;
    //最近点击的tab位置 -1为个人中心
    public static int lastTabPosition = -1;
    private static String logTag = "webAppMain";
    @BindView(R.id.bottom_bar)
    public webAppBottomBar bottomBar;

    /**
     * viewOne to viewFive hold tabs one to four and the personal tab; each switch to a tab sets
     * the chosen one VISIBLE and the other four GONE, so a fragment left unhidden in another
     * container still cannot be seen.
     */
    @BindView(R.id.fragment_vp)
    public FrameLayout viewOne;

    @BindView(R.id.fragment_vp_two)
    public FrameLayout viewTwo;

    @BindView(R.id.fragment_vp_three)
    public FrameLayout viewThree;

    @BindView(R.id.fragment_vp_four)
    public FrameLayout viewFour;

    @BindView(R.id.fragment_vp_five)
    public FrameLayout viewFive;

    /**
     * viewSerise and viewPertsonal are full-screen containers; each switch to a tab sets both
     * GONE, and getContainerId makes viewPertsonal visible when a personal sub-page opens.
     */
    @BindView(R.id.container_fullscreen)
    public FrameLayout viewSerise;

    @BindView(R.id.container_fullscreen_pertsonal)
    public FrameLayout viewPertsonal;

    @BindView(R.id.fragment_root)
    public ConstraintLayout rootView;

    /**
     * The four page fragment references are refreshed from the FragmentManager by tag only when
     * their own tab is shown; until then a field can be null, for example after the activity is
     * recreated, and a null field is simply skipped when the other tabs are hidden.
     */
    private HomeWebFragment pageOneFragment;
    private CourseWebFragment pageTwoFragment;
    private WebAppHomeFragment pageThreeFragment;
    private WebAppFragment pageFourFragment;
    private PersonalFragment personalFragment;


    /**
     * Kept so onDestroy can unregister the same receiver instance that registerGlobalReceiver
     * registered.
     */
    private GlobalBroadcastReceiver globalReceiver;

    private final List<Fragment> tabFragments = new ArrayList<>();

    /**
     * Written to the saved state in onSaveInstanceState and read back by restoreShelfPage; it
     * stays 0 on a fresh start.
     */
    private int shelfCurrentPage;
    /**
     * Created in checkUpdateDialog before it branches, so a dialog restored by the FragmentManager
     * and a newly shown dialog both report to this one listener.
     */
    private UpdateDialogListener updateDialogListener;

    /**
     * Listens for the app-info-loaded and login broadcasts through BroadcastSender; called once
     * from onCreate and matched by the unregister in onDestroy.
     */
    private void registerGlobalReceiver() {
        globalReceiver = new GlobalBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("app_get_app_info_successWebApp");
        filter.addAction("global_login_notify");

        BroadcastSender.registerReceiver(globalReceiver, filter);
    }

    @Override
    public void requestMessageCount() {
        super.requestMessageCount();
    }


    class GlobalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored, and any action other than the two registered ones falls
            // through with no effect.
            String action = intent.getAction();
            Log.e(logTag, " < 接收到广播 > ");
            if (action != null) {
                if (action.equals("app_get_app_info_successWebApp")) {
                    Log.e(logTag, " < 获取appInfo成功,开始获取用户Token > ");
                    // After app info loads, the token is fetched only when isTypeTwo() returns
                    // false for the current member; on a login notice it is fetched without that
                    // check.
                    if (!BaseApplication.instance.getMember().isTypeTwo()) {
                        Log.v(logTag, " < 获取appInfo成功,开始获取用户Token > ");
                        fetchUserToken();
                    }
                    Log.v(logTag, " < 获取appInfo成功,游客不获取Token > ");
                } else if (action.equals("global_login_notify")) {
                    Log.e(logTag, " < 登录成功,重新获取用户Token >");
                    fetchUserToken();
                }
            }
        }
    }

    /**
     * Hides the bottom bar with GONE and stretches one tab container over the space it left;
     * showBottomBar reverses this with the other margin dimension.
     */
    private void showFullScreenContent() {

        //隐藏底栏
        bottomBar.setVisibility(View.GONE);

        //改变容器高度
        int containerId = R.id.fragment_vp;
        // fragment_vp is the default: currentPosition 1 to 4 picks that tab's container, while -1
        // or any other value, including 5, keeps fragment_vp. The local containerId shadows the
        // inherited field, so the field set in configureContentView is left as it was.
        FrameLayout frameLayout = findViewById(R.id.fragment_vp);
        switch (currentPosition) {
            case 1:
                containerId = R.id.fragment_vp;
                frameLayout = findViewById(containerId);
                break;
            case 2:
                containerId = R.id.fragment_vp_two;
                frameLayout = findViewById(containerId);
                break;
            case 3:
                containerId = R.id.fragment_vp_three;
                frameLayout = findViewById(containerId);
                break;
            case 4:
                containerId = R.id.fragment_vp_four;
                frameLayout = findViewById(containerId);
                break;

        }

        //底栏不显示时 高度占满全屏
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        // The cast above needs the container's layout params to extend MarginLayoutParams, or it
        // throws ClassCastException; setLayoutParams is called again so the new height and margin
        // take effect on the next layout pass.
        margin.height = ViewGroup.LayoutParams.MATCH_PARENT;

        margin.bottomMargin = getResources().getDimensionPixelSize(R.dimen.webapp_bar_full);
        frameLayout.setLayoutParams(margin);

    }

    /**
     * Same container choice as showFullScreenContent, but with the bar VISIBLE and the bottom
     * margin taken from webapp_bar_vis so the content ends above the bar.
     */
    private void showBottomBar() {
        //显示底栏
        bottomBar.setVisibility(View.VISIBLE);

        //改变容器高度
        int containerId = R.id.fragment_vp;
        FrameLayout frameLayout = findViewById(R.id.fragment_vp);
        switch (currentPosition) {
            case 1:
                containerId = R.id.fragment_vp;
                frameLayout = findViewById(containerId);
                break;
            case 2:
                containerId = R.id.fragment_vp_two;
                frameLayout = findViewById(containerId);
                break;
            case 3:
                containerId = R.id.fragment_vp_three;
                frameLayout = findViewById(containerId);
                break;
            case 4:
                containerId = R.id.fragment_vp_four;
                frameLayout = findViewById(containerId);
                break;
        }

        //底栏显示时 底部留出底栏的边距
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        margin.height = ViewGroup.LayoutParams.MATCH_PARENT;
        margin.bottomMargin = getResources().getDimensionPixelSize(R.dimen.webapp_bar_vis);
        frameLayout.setLayoutParams(margin);
    }

    // 显示底栏 选中点击位置的tab
    private void showTabBarAt(int position) {
        // Positions 1 to 5 select the matching bar button; any other value only shows the bar and
        // leaves the selection as it was. The shown fragments do not change here.
        Log.v("webAppMainAcivity", "showPositionTabBar: position=" + position);
        showBottomBar();

        switch (position) {
            case 1:
                bottomBar.selectOne();
                break;
            case 2:
                bottomBar.selectTwo();
                break;
            case 3:
                bottomBar.selectThree();
                break;
            case 4:
                bottomBar.selectFour();
                break;
            case 5:
                bottomBar.selectFive();
                break;
        }
    }

    //显示购买页面
    @Override
    public void showPayDialog(ContentItem contentItem, String devCode) {
        Log.v(logTag, " ==================<showPayFragment> =================");
        super.showPayDialog(contentItem, devCode);
    }

    @Override
    public void setPersonalFragment(ResultData rd) {

    }

    /**
     * Points the inherited containerId at the personal full-screen container.
     */
    @Override
    public void configureContentView() {
        containerId = R.id.container_fullscreen_pertsonal;
    }

    /**
     * The login dialog is first looked for in the child FragmentManager of tab one's fragment, and
     * only that path posts LoginRemoveEvent. If anything there throws, for instance because
     * pageOneFragment is still null, the dialog is dismissed from the activity's own
     * FragmentManager instead and no event is posted.
     */
    @Override
    public void removeLoginDialog() {
        super.removeLoginDialog();

        Log.v("WabAppMain", " ===========removeLoginDialog=============== ");

        try {
            FragmentManager fm = pageOneFragment.getChildFragmentManager();
            LoginFragment.dismissDialog(fm);
            EventBus.getDefault().post(new LoginRemoveEvent());
        } catch (Exception e) {
            Log.e("WabAppMain", "removeLoginDialog: " + e);
            FragmentManager fm = getSupportFragmentManager();
            LoginFragment.dismissDialog(fm);
        }

    }

    @Override
    public void onCacheCleared() {
    }

    @Override
    public void notifyUserUpdated() {

    }

    /**
     * Order matters: setContentView must come before ButterKnife.bind, and bind before initPages,
     * which uses bottomBar and the containers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update check runs before the layout is set; it only needs the FragmentManager and
        // application data.
        checkUpdateDialog();
        setContentView(R.layout.layout_webapp_base_view);
        ButterKnife.bind(this);
        restoreShelfPage(savedInstanceState);
        EventBus.getDefault().register(this);
        initExtras();
        registerGlobalReceiver();

        initPages();
        showVipDialogs();
        // Reading records are synced only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) app.worker.BookLauncher.getInstance().syncReadingRecord(this);
    }

    /**
     * Undoes both registrations from onCreate, so neither BroadcastSender nor EventBus keeps
     * delivering to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastSender.unregisterReceiver(globalReceiver);
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("WEBAPP_PAGE_POSITION", shelfCurrentPage);
    }

    /**
     * Bundle.getInt returns 0 when the key is absent, so shelfCurrentPage becomes 0 in that case;
     * with a null bundle it keeps its default.
     */
    private void restoreShelfPage(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            shelfCurrentPage = savedInstanceState.getInt("VVP_SHELF_CUR_PAGE");
        }
    }

    private void initExtras() {
    }

    /**
     * pageId is a 1-based position in the filtered list from getBottomBarItems, not a page_id.
     * Example: with three kept items, getPageUrl(3) returns the third item's url and getPageUrl(4)
     * returns null. pageId 0 makes get(-1) throw, which the catch turns into a null result; an
     * empty list also gives null. The page JSON is parsed again on every call.
     */
    private String getPageUrl(int pageId) {
        String pageUrl = null;
        List<webAppBottomBar.BottomBarItem> itemList = getBottomBarItems();
        try {
            if (!itemList.isEmpty()) {
                int size = itemList.size();
                Log.d("webAppMianActivity", "List size== " + size);
                Log.d("webAppMianActivity", "position== " + pageId);
                if (pageId <= size) {
                    pageUrl = itemList.get(pageId - 1).url;
                }
                Log.v("webAppMianActivity", "getPageUrl: " + pageUrl);
            }
        } catch (Exception e) {
            Log.e("webAppMianActivity", " <getPageUrl Error> " + e);
        }
        return pageUrl;
    }

    //设置TabFragment
    private void initTabFragments() {
        // Five new fragments are added in order to tabFragments, the last two both
        // PersonalFragment instances; this method attaches nothing to a container or
        // FragmentManager.
        tabFragments.add(HomeFragment.newInstance());
        tabFragments.add(ClassifyFragment.newInstance());
        tabFragments.add(BookshelfFragment.newInstance());
        tabFragments.add(PersonalFragment.newInstance());
        tabFragments.add(PersonalFragment.newInstance());
    }

    //版本弹窗
    private void checkUpdateDialog() {
        // If the FragmentManager already holds a dialog under ALERT_UPDATE_APP, as after
        // recreation, only the listener is reattached and the version check is skipped, so a
        // second dialog is not stacked on it.
        updateDialogListener = new UpdateDialogListener();
        FragmentManager fm = getSupportFragmentManager();
        UpdateDialogFragment updateDF =
                (UpdateDialogFragment) fm.findFragmentByTag("ALERT_UPDATE_APP");

        if (updateDF != null) {
            updateDF.setDialogListener(updateDialogListener);
        } else {
            checkForceUpdate();
        }
    }

    //强制更新操作
    private void checkForceUpdate() {
        // Decision order: updateFlag other than 1 or both versions empty shows nothing; an invalid
        // current version shows nothing; a non-empty forced version the current one is older than
        // or equal to shows a forced dialog; otherwise a non-empty suggested version the current
        // one is older than or equal to goes through the shown-before checks below; anything else
        // shows nothing.
        if (BaseApplication.instance != null) {
            //updateFlag 为1时才针对是否更新进行判断
            if (BaseApplication.instance.appInfo.updateFlag == 1) {
                Log.e("强制更新", "checkVersion: updateFlag==" + BaseApplication.instance.appInfo.updateFlag);
                boolean forceVersionEmpty = TextUtils.isEmpty(BaseApplication.instance.appInfo.forceVersion);
                boolean suggestVersionEmpty = TextUtils.isEmpty(BaseApplication.instance.appInfo.suggestVersion);

                Log.e("强制更新", "checkVersion: forceEmpty==" + forceVersionEmpty);
                Log.e("强制更新", "checkVersion: suggestEmpty==" + suggestVersionEmpty);

                //若建议版本号和强制版本号都为空则不弹窗
                if (forceVersionEmpty && suggestVersionEmpty) {
                    return;
                }
                //强制版本
                AppVersion forceVersion = new AppVersion(BaseApplication.instance.appInfo.forceVersion);
                //建议版本
                AppVersion suggestVersion = new AppVersion(BaseApplication.instance.appInfo.suggestVersion);

                //当前应用版本
                AppVersion currentAppVersion = new AppVersion(DemoTool.socialETeemo());

                //是否为强制更新
                boolean forceUpdate = false;
                //返回是否显示版本弹窗
                boolean shouldShow;

                //判段当前应用版本中比较的版本号是否有效
                if (currentAppVersion.valid) {
                    //当前应用版本号 比较强制版本号而言 旧于等于强制版本号
                    if (!forceVersionEmpty && currentAppVersion.isOlderOrEqual(forceVersion)) {
                        //弹窗 设置按钮文字为强制更新
                        forceUpdate = true;
                        // The forced branch leaves the stored shown versions untouched, so it is
                        // decided afresh and shown on every launch while the current version stays
                        // at or below the forced one.
                        shouldShow = true;
                        //当前应用版本号 旧于等于 建议版本号
                    } else if (!suggestVersionEmpty && currentAppVersion.isOlderOrEqual(suggestVersion)) {
                        // A suggested dialog is shown once per pair of suggested version and local
                        // app version. Trace: nothing stored yet, so saveVersionState records both
                        // and returns true; on the next launch the stored version equals
                        // suggestVersion and the stored local version equals the current one, so
                        // shouldShow is false. Running another local app version changes that
                        // value and shows it once more.
                        String shownVersion = AppPreferences.getShownUpdateDialogVersion();

                        //判断时在当前版本是否弹出过弹窗
                        if (!TextUtils.isEmpty(shownVersion)) {
                            //该建议版本在之前弹过窗
                            if (shownVersion.equals(BaseApplication.instance.appInfo.suggestVersion)) {
                                //该版本弹窗是不是也是在当前版本弹出的
                                String shownLocalVersion = AppPreferences.getShownUpdateDialogLocalVersion();
                                //本地版本一致
                                if (shownLocalVersion.equals(DemoTool.socialETeemo())) {
                                    shouldShow = false;
                                } else {
                                    shouldShow = saveVersionState();
                                }
                            } else {
                                // A different stored version: if suggestVersion.isOlderOrEqual
                                // that stored one, the dialog stays hidden; otherwise the new
                                // suggestion is recorded and shown.
                                if (suggestVersion.isOlderOrEqual(new AppVersion(shownVersion))) {
                                    shouldShow = false;
                                } else {
                                    shouldShow = saveVersionState();
                                }
                            }
                        } else {
                            shouldShow = saveVersionState();
                        }
                    } else {
                        shouldShow = false;
                    }
                } else {
                    shouldShow = false;
                }

                if (shouldShow) {
                    // forceUpdate tells the dialog helper which mode to use; both modes report
                    // back through updateDialogListener under the ALERT_UPDATE_APP tag that
                    // checkUpdateDialog looks for.
                    DialogHelper.showConfirmDialogWithOptions(
                            getResources(),
                            getSupportFragmentManager(),
                            "ALERT_UPDATE_APP",
                            forceUpdate,
                            updateDialogListener
                    );
                }
            }
        }
    }

    //保存状态
    private boolean saveVersionState() {
        // Records the current local version and the suggested version, then always returns true,
        // so each branch that calls it both marks the dialog as shown and shows it.
        AppPreferences.setShownUpdateDialogLocalVersion(DemoTool.socialETeemo());
        AppPreferences.setShownUpdateDialogVersion(BaseApplication.instance.appInfo.suggestVersion);
        return true;
    }

    private void initPages() {
        initTabFragments();

        bottomBar.setOnBottomBarClickListener(this);

        // Calling onBottomBarClick directly opens tab one through the same path as a tap, which
        // also selects the first bar button and sets lastTabPosition to 1.
        onBottomBarClick(R.id.btn_one);

    }


    @Override
    public void onPayRequested(ContentItem contentItem, String devCode) {
        showPayDialog(contentItem, devCode);
    }

    /**
     * Buttons one to four select their bar button, look up the url by bar position and show a page
     * fragment; button five records -1 and shows the personal page. An unknown id does nothing.
     * The url only reaches a page when its fragment is created, since showPageFragment just shows
     * an already added fragment.
     */
    @Override
    public void onBottomBarClick(int buttonId) {
        Log.e("webAppMainActivity", " < BottomBarClick  Back! > " + buttonId);
        String url;
        String pageType;
        switch (buttonId) {
            case R.id.btn_one:
                bottomBar.selectOne();

                Log.d("onBottomBarClick", " < Page One Click > ");

                // getPageUrl(1) indexes the first kept bar item, which may carry any page_id.
                url = getPageUrl(1);
                pageType = "PAGE_FLAG_ONE";

                lastTabPosition = 1;

                showPageFragment(url, pageType);

                break;
            case R.id.btn_two:
                bottomBar.selectTwo();

                url = getPageUrl(2);
                Log.d("onBottomBarClick", " < Page Two Click > ");

                pageType = "PAGE_FLAG_TWO";
                lastTabPosition = 2;

                showPageFragment(url, pageType);
                break;
            case R.id.btn_three:
                bottomBar.selectThree();

                url = getPageUrl(3);
                Log.d("onBottomBarClick", " < Page Three Click > ");

                pageType = "PAGE_FLAG_THREE";
                lastTabPosition = 3;

                showPageFragment(url, pageType);
                break;
            case R.id.btn_four:
                bottomBar.selectFour();
                url = getPageUrl(4);
                Log.d("onBottomBarClick", " < Page Four Click > ");

                pageType = "PAGE_FLAG_FOUR";
                lastTabPosition = 4;

                showPageFragment(url, pageType);
                break;
            case R.id.btn_five:
                bottomBar.selectFive();
                Log.d("onBottomBarClick", " < Page Five Click > ");
                // -1 marks the personal tab, so bottomBarControl reopens it rather than a page
                // tab.
                lastTabPosition = -1;

                showPersonalFragment();
                break;
        }

    }

    /**
     * This shows the personal page in fragment_vp_five under the tag "webViewFragment", hiding
     * whichever of the four page fragments pass isAdded(). lastTabPosition is -1 whenever this page is
     * the active tab.
     */
    private void showPersonalFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();

            boolean flag;

            // The personal fragment is looked up by tag each time, so one restored by the
            // FragmentManager is reused rather than added twice.
            personalFragment = (PersonalFragment) fm.findFragmentByTag("webViewFragment");

            if (pageOneFragment != null) {
                flag = pageOneFragment.isAdded();
                if (flag) {
                    Log.e("webAppMainAc", " 隐藏第一个Fragment ");
                    ft.hide(pageOneFragment);
                }
            }

            if (pageTwoFragment != null) {
                flag = pageTwoFragment.isAdded();
                if (flag) {
                    Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                    ft.hide(pageTwoFragment);
                }
            }

            if (pageThreeFragment != null) {
                flag = pageThreeFragment.isAdded();
                if (flag) {
                    Log.e("webAppMainAc", " 隐藏第三个Fragment ");
                    ft.hide(pageThreeFragment);
                }
            }

            if (pageFourFragment != null) {
                flag = pageFourFragment.isAdded();
                if (flag) {
                    Log.e("webAppMainAc", " 隐藏第四个Fragment ");
                    ft.hide(pageFourFragment);
                }
            }

            // Not found, or found but not added: a new instance goes into fragment_vp_five under
            // the same tag and onto the back stack.
            if (personalFragment == null) {
                Log.e("webAppMainAc", " 添加个人中心Fragment ");
                personalFragment = PersonalFragment.newInstance();
                ft.add(R.id.fragment_vp_five, personalFragment, "webViewFragment");
                ft.addToBackStack("webViewFragment");
                ft.show(personalFragment);
            } else {
                flag = personalFragment.isAdded();
                if (flag) {
                    Log.e("webAppMainAc", " 显示个人中心Fragment ");
                    ft.show(personalFragment);
                } else {
                    Log.e("webAppMainAc", " 创建个人中心Fragment ");
                    personalFragment = PersonalFragment.newInstance();
                    ft.add(R.id.fragment_vp_five, personalFragment, "webViewFragment");
                    ft.addToBackStack("webViewFragment");
                    ft.show(personalFragment);
                }
            }

            // commitAllowingStateLoss lets the switch go ahead even after onSaveInstanceState. The
            // commit is applied asynchronously, so isAdded() read right after it would still be
            // false; the delayed check below reads it later.
            ft.commitAllowingStateLoss();

            // Container visibility changes at once, before the commit is applied; only viewFive
            // stays visible, so page fragments that were not added, and so not hidden, cannot show
            // through.
            viewOne.setVisibility(View.GONE);
            viewTwo.setVisibility(View.GONE);
            viewThree.setVisibility(View.GONE);
            viewFour.setVisibility(View.GONE);
            viewFive.setVisibility(View.VISIBLE);
            viewPertsonal.setVisibility(View.GONE);
            viewSerise.setVisibility(View.GONE);

            // After 500 ms the method runs again if isAdded() on the personal fragment still returns
            // false, so the page is retried until that check passes. If it never passes, a new
            // retry is scheduled every 500 ms. The inner runOnUiThread makes sure the check runs
            // on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!personalFragment.isAdded()) {
                                Log.e(logTag, " 重新执行个人中心 ");
                                showPersonalFragment();
                            }
                        }
                    });
                }
            }, 500);
        } catch (Exception e) {
            Log.e("作文批改", "showCheckVipFragment Error：BBB  " + e);
        }
    }

    /**
     * Plain tab switch used by onBottomBarClick: the url is only passed to newInstance when a
     * fragment is created, and an already added fragment is just shown with its current page. Any
     * exception, including a null pageType reaching the string switch, is caught and logged.
     */
    private void showPageFragment(String url, String pageType) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            //进行Fragment的切换 已经加载过的进行显示，未加载过的进行创建对象进行添加

            boolean falg;
            //准备开启事务
            FragmentTransaction ft = fm.beginTransaction();
            // The personal fragment is looked up here but never hidden by this transaction; it
            // disappears because its container viewFive is set GONE below.
            personalFragment = (PersonalFragment) fm.findFragmentByTag("webViewFragment");

            //切换之前隐藏其他Fragment
            switch (pageType) {
                case "PAGE_FLAG_ONE":

                    // Each case refreshes only the target field from the FragmentManager by tag;
                    // the other three fields keep whatever they last held, and those that are null
                    // or not added are left out of the hide calls.
                    pageOneFragment = (HomeWebFragment) fm.findFragmentByTag("PAGE_FLAG_ONE");

                    if (pageTwoFragment != null) {
                        falg = pageTwoFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageTwoFragment);
                        }
                    }

                    if (pageThreeFragment != null) {
                        falg = pageThreeFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageThreeFragment);
                        }
                    }

                    if (pageFourFragment != null) {
                        falg = pageFourFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageFourFragment);
                        }
                    }

                    //判断当前Fragment是否存在
                    if (pageOneFragment == null) {
                        Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                        //对象为空 进行创建
                        pageOneFragment = HomeWebFragment.newInstance(url);
                        //添加Fragment
                        ft.add(R.id.fragment_vp, pageOneFragment, "PAGE_FLAG_ONE");
                        ft.addToBackStack("PAGE_FLAG_ONE");
                        ft.show(pageOneFragment);
                    } else {
                        // A fragment found by tag but not added is replaced by a fresh instance
                        // under the same tag.
                        falg = pageOneFragment.isAdded();

                        if (falg) {
                            Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                            ft.show(pageOneFragment);
                        } else {
                            Log.e("webAppMainAc", " <显示Fragment> " + pageType);
                            //重新创建对象
                            pageOneFragment = HomeWebFragment.newInstance(url);
                            //添加Fragment
                            ft.add(R.id.fragment_vp, pageOneFragment, "PAGE_FLAG_ONE");
                            ft.addToBackStack("PAGE_FLAG_ONE");
                            ft.show(pageOneFragment);
                        }
                    }
                    // One commit per case carries the hides and the add or show together, so the
                    // old tab and the new one change in the same transaction.
                    ft.commitAllowingStateLoss();
                    // Only viewOne is left visible; the two full-screen containers are hidden too,
                    // which also hides any personal sub-page opened through getContainerId.
                    viewOne.setVisibility(View.VISIBLE);
                    viewTwo.setVisibility(View.GONE);
                    viewThree.setVisibility(View.GONE);
                    viewFour.setVisibility(View.GONE);
                    viewFive.setVisibility(View.GONE);
                    viewPertsonal.setVisibility(View.GONE);
                    viewSerise.setVisibility(View.GONE);

                    break;
                case "PAGE_FLAG_TWO":
                    pageTwoFragment = (CourseWebFragment) fm.findFragmentByTag("PAGE_FLAG_TWO");

                    //切换之前隐藏其他Fragment
                    if (pageOneFragment != null) {
                        falg = pageOneFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageOneFragment);
                        }
                    }

                    if (pageThreeFragment != null) {
                        falg = pageThreeFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageThreeFragment);
                        }
                    }

                    if (pageFourFragment != null) {
                        falg = pageFourFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageFourFragment);
                        }
                    }

                    //判断当前Fragment是否存在
                    if (pageTwoFragment == null) {

                        Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                        //对象为空 进行创建
                        pageTwoFragment = CourseWebFragment.newInstance(url);

                        //添加Fragment
                        ft.add(R.id.fragment_vp_two, pageTwoFragment, "PAGE_FLAG_TWO");
                        ft.addToBackStack("PAGE_FLAG_TWO");
                        ft.show(pageTwoFragment);
                    } else {
                        falg = pageTwoFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                            ft.show(pageTwoFragment);
                        } else {
                            Log.e("webAppMainAc", " <显示Fragment> " + pageType);
                            //重新创建对象
                            pageTwoFragment = CourseWebFragment.newInstance(url);

                            //添加Fragment
                            ft.add(R.id.fragment_vp_two, pageTwoFragment, "PAGE_FLAG_TWO");
                            ft.addToBackStack("PAGE_FLAG_TWO");
                            ft.show(pageTwoFragment);
                        }
                    }
                    ft.commitAllowingStateLoss();
                    viewOne.setVisibility(View.GONE);
                    viewTwo.setVisibility(View.VISIBLE);
                    viewThree.setVisibility(View.GONE);
                    viewFour.setVisibility(View.GONE);
                    viewFive.setVisibility(View.GONE);
                    viewPertsonal.setVisibility(View.GONE);
                    viewSerise.setVisibility(View.GONE);
                    break;
                case "PAGE_FLAG_THREE":
                    pageThreeFragment = (WebAppHomeFragment) fm.findFragmentByTag("PAGE_FLAG_THREE");

                    //切换之前隐藏其他Fragment
                    if (pageOneFragment != null) {
                        falg = pageOneFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第一个Fragment ");
                            ft.hide(pageOneFragment);
                        }
                    }

                    if (pageTwoFragment != null) {
                        falg = pageTwoFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageTwoFragment);
                        }
                    }

                    if (pageFourFragment != null) {
                        falg = pageFourFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageFourFragment);
                        }
                    }

                    //判断当前Fragment是否存在
                    if (pageThreeFragment == null) {
                        Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                        //对象为空 进行创建
                        pageThreeFragment = WebAppHomeFragment.newInstance(url);

                        //添加Fragment
                        ft.add(R.id.fragment_vp_three, pageThreeFragment, "PAGE_FLAG_THREE");
                        ft.addToBackStack("PAGE_FLAG_THREE");
                        ft.show(pageThreeFragment);
                    } else {
                        falg = pageThreeFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                            ft.show(pageThreeFragment);
                        } else {
                            Log.e("webAppMainAc", " <显示Fragment> " + pageType);
                            //重新创建对象
                            pageThreeFragment = WebAppHomeFragment.newInstance(url);

                            //添加Fragment
                            ft.add(R.id.fragment_vp_three, pageThreeFragment, "PAGE_FLAG_THREE");
                            ft.addToBackStack("PAGE_FLAG_THREE");
                            ft.show(pageThreeFragment);
                        }
                    }
                    ft.commitAllowingStateLoss();
                    viewOne.setVisibility(View.GONE);
                    viewTwo.setVisibility(View.GONE);
                    viewThree.setVisibility(View.VISIBLE);
                    viewFour.setVisibility(View.GONE);
                    viewFive.setVisibility(View.GONE);
                    viewPertsonal.setVisibility(View.GONE);
                    viewSerise.setVisibility(View.GONE);
                    break;
                case "PAGE_FLAG_FOUR":
                    pageFourFragment = (WebAppFragment) fm.findFragmentByTag("PAGE_FLAG_FOUR");

                    //切换之前隐藏其他Fragment
                    if (pageOneFragment != null) {
                        falg = pageOneFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第一个Fragment ");
                            ft.hide(pageOneFragment);
                        }
                    }

                    if (pageTwoFragment != null) {
                        falg = pageTwoFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageTwoFragment);
                        }
                    }

                    if (pageThreeFragment != null) {
                        falg = pageThreeFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第三个Fragment ");
                            ft.hide(pageThreeFragment);
                        }
                    }

                    //判断当前Fragment是否存在
                    if (pageFourFragment == null) {
                        Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                        //对象为空 进行创建
                        pageFourFragment = WebAppFragment.newInstance(url);

                        //添加Fragment
                        ft.add(R.id.fragment_vp_four, pageFourFragment, "PAGE_FLAG_FOUR");
                        ft.addToBackStack("PAGE_FLAG_FOUR");
                        ft.show(pageFourFragment);
                    } else {
                        falg = pageFourFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " <显示Fragment> " + pageType);
                            ft.show(pageFourFragment);
                        } else {
                            Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                            //重新创建对象
                            pageFourFragment = WebAppFragment.newInstance(url);
                            //添加Fragment
                            ft.add(R.id.fragment_vp_four, pageFourFragment, "PAGE_FLAG_FOUR");
                            ft.addToBackStack("PAGE_FLAG_FOUR");
                            ft.show(pageFourFragment);
                        }
                    }
                    ft.commitAllowingStateLoss();
                    viewOne.setVisibility(View.GONE);
                    viewTwo.setVisibility(View.GONE);
                    viewThree.setVisibility(View.GONE);
                    viewFour.setVisibility(View.VISIBLE);
                    viewFive.setVisibility(View.GONE);
                    viewPertsonal.setVisibility(View.GONE);
                    viewSerise.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
            Log.e("webAppMainAc", " <显示Fragemnt> " + pageType);
            // The FragmentWorker stack and fragment logs run after every switch, including an unknown
            // pageType, and are handed the same FragmentManager.
            FragmentWorker.logStackTrace();
            FragmentWorker.logAllFragments(fm);

        } catch (Exception e) {
            Log.e("作文批改", "showCheckVipFragment Error AAA： " + e);
        }
    }

    /**
     * Variant used by jumpToElsePage to open a tab at a given url: it commits inside each branch
     * and, when the target fragment is already added, posts PageSwitchEvent with the tab number 1
     * to 4 and the url so the existing page loads it. A new fragment gets the url through
     * newInstance instead. It changes neither the bar selection nor lastTabPosition.
     */
    private void showPageFragmentWithCommit(String url, String pageType) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            //进行Fragment的切换 已经加载过的进行显示，未加载过的进行创建对象进行添加

            boolean falg;
            //准备开启事务
            FragmentTransaction ft = fm.beginTransaction();
            personalFragment = (PersonalFragment) fm.findFragmentByTag("webViewFragment");

            //切换之前隐藏其他Fragment
            switch (pageType) {
                case "PAGE_FLAG_ONE":

                    pageOneFragment = (HomeWebFragment) fm.findFragmentByTag("PAGE_FLAG_ONE");

                    if (pageTwoFragment != null) {
                        falg = pageTwoFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageTwoFragment);
                        }
                    }

                    if (pageThreeFragment != null) {
                        falg = pageThreeFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageThreeFragment);
                        }
                    }

                    if (pageFourFragment != null) {
                        falg = pageFourFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageFourFragment);
                        }
                    }

                    //判断当前Fragment是否存在
                    if (pageOneFragment == null) {
                        Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                        //对象为空 进行创建
                        pageOneFragment = HomeWebFragment.newInstance(url);
                        //添加Fragment
                        ft.add(R.id.fragment_vp, pageOneFragment, "PAGE_FLAG_ONE");
                        ft.addToBackStack("PAGE_FLAG_ONE");
                        ft.show(pageOneFragment).commitAllowingStateLoss();
                    } else {
                        falg = pageOneFragment.isAdded();

                        if (falg) {
                            Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                            ft.show(pageOneFragment).commitAllowingStateLoss();

                            //通过事件通知页面重新加载url
                            EventBus.getDefault().post(new PageSwitchEvent(1, url));
                        } else {
                            Log.e("webAppMainAc", " <显示Fragment> " + pageType);
                            //重新创建对象
                            pageOneFragment = HomeWebFragment.newInstance(url);
                            //添加Fragment
                            ft.add(R.id.fragment_vp, pageOneFragment, "PAGE_FLAG_ONE");
                            ft.addToBackStack("PAGE_FLAG_ONE");
                            ft.show(pageOneFragment).commitAllowingStateLoss();
                        }
                    }
                    viewOne.setVisibility(View.VISIBLE);
                    viewTwo.setVisibility(View.GONE);
                    viewThree.setVisibility(View.GONE);
                    viewFour.setVisibility(View.GONE);
                    viewFive.setVisibility(View.GONE);
                    viewPertsonal.setVisibility(View.GONE);
                    viewSerise.setVisibility(View.GONE);

                    break;
                case "PAGE_FLAG_TWO":
                    pageTwoFragment = (CourseWebFragment) fm.findFragmentByTag("PAGE_FLAG_TWO");

                    //切换之前隐藏其他Fragment
                    if (pageOneFragment != null) {
                        falg = pageOneFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageOneFragment);
                        }
                    }

                    if (pageThreeFragment != null) {
                        falg = pageThreeFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageThreeFragment);
                        }
                    }

                    if (pageFourFragment != null) {
                        falg = pageFourFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageFourFragment);
                        }
                    }

                    //判断当前Fragment是否存在
                    if (pageTwoFragment == null) {

                        Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                        //对象为空 进行创建
                        pageTwoFragment = CourseWebFragment.newInstance(url);

                        //添加Fragment
                        ft.add(R.id.fragment_vp_two, pageTwoFragment, "PAGE_FLAG_TWO");
                        ft.addToBackStack("PAGE_FLAG_TWO");
                        ft.show(pageTwoFragment).commitAllowingStateLoss();
                    } else {
                        falg = pageTwoFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                            ft.show(pageTwoFragment).commitAllowingStateLoss();
                            EventBus.getDefault().post(new PageSwitchEvent(2, url));
                        } else {
                            Log.e("webAppMainAc", " <显示Fragment> " + pageType);
                            //重新创建对象
                            pageTwoFragment = CourseWebFragment.newInstance(url);

                            //添加Fragment
                            ft.add(R.id.fragment_vp_two, pageTwoFragment, "PAGE_FLAG_TWO");
                            ft.addToBackStack("PAGE_FLAG_TWO");
                            ft.show(pageTwoFragment).commitAllowingStateLoss();
                        }
                    }
                    viewOne.setVisibility(View.GONE);
                    viewTwo.setVisibility(View.VISIBLE);
                    viewThree.setVisibility(View.GONE);
                    viewFour.setVisibility(View.GONE);
                    viewFive.setVisibility(View.GONE);
                    viewPertsonal.setVisibility(View.GONE);
                    viewSerise.setVisibility(View.GONE);
                    break;
                case "PAGE_FLAG_THREE":
                    pageThreeFragment = (WebAppHomeFragment) fm.findFragmentByTag("PAGE_FLAG_THREE");

                    //切换之前隐藏其他Fragment
                    if (pageOneFragment != null) {
                        falg = pageOneFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第一个Fragment ");
                            ft.hide(pageOneFragment);
                        }
                    }

                    if (pageTwoFragment != null) {
                        falg = pageTwoFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageTwoFragment);
                        }
                    }

                    if (pageFourFragment != null) {
                        falg = pageFourFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageFourFragment);
                        }
                    }

                    //判断当前Fragment是否存在
                    if (pageThreeFragment == null) {
                        Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                        //对象为空 进行创建
                        pageThreeFragment = WebAppHomeFragment.newInstance(url);

                        //添加Fragment
                        ft.add(R.id.fragment_vp_three, pageThreeFragment, "PAGE_FLAG_THREE");
                        ft.addToBackStack("PAGE_FLAG_THREE");
                        ft.show(pageThreeFragment).commitAllowingStateLoss();
                    } else {
                        falg = pageThreeFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                            ft.show(pageThreeFragment).commitAllowingStateLoss();
                            EventBus.getDefault().post(new PageSwitchEvent(3, url));
                        } else {
                            Log.e("webAppMainAc", " <显示Fragment> " + pageType);
                            //重新创建对象
                            pageThreeFragment = WebAppHomeFragment.newInstance(url);

                            //添加Fragment
                            ft.add(R.id.fragment_vp_three, pageThreeFragment, "PAGE_FLAG_THREE");
                            ft.addToBackStack("PAGE_FLAG_THREE");
                            ft.show(pageThreeFragment).commitAllowingStateLoss();
                        }
                    }
                    viewOne.setVisibility(View.GONE);
                    viewTwo.setVisibility(View.GONE);
                    viewThree.setVisibility(View.VISIBLE);
                    viewFour.setVisibility(View.GONE);
                    viewFive.setVisibility(View.GONE);
                    viewPertsonal.setVisibility(View.GONE);
                    viewSerise.setVisibility(View.GONE);
                    break;
                case "PAGE_FLAG_FOUR":
                    pageFourFragment = (WebAppFragment) fm.findFragmentByTag("PAGE_FLAG_FOUR");

                    //切换之前隐藏其他Fragment
                    if (pageOneFragment != null) {
                        falg = pageOneFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第一个Fragment ");
                            ft.hide(pageOneFragment);
                        }
                    }

                    if (pageTwoFragment != null) {
                        falg = pageTwoFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第二个Fragment ");
                            ft.hide(pageTwoFragment);
                        }
                    }

                    if (pageThreeFragment != null) {
                        falg = pageThreeFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " 隐藏第三个Fragment ");
                            ft.hide(pageThreeFragment);
                        }
                    }

                    //判断当前Fragment是否存在
                    if (pageFourFragment == null) {
                        Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                        //对象为空 进行创建
                        pageFourFragment = WebAppFragment.newInstance(url);

                        //添加Fragment
                        ft.add(R.id.fragment_vp_four, pageFourFragment, "PAGE_FLAG_FOUR");
                        ft.addToBackStack("PAGE_FLAG_FOUR");
                        ft.show(pageFourFragment).commitAllowingStateLoss();
                    } else {
                        falg = pageFourFragment.isAdded();
                        if (falg) {
                            Log.e("webAppMainAc", " <显示Fragment> " + pageType);
                            ft.show(pageFourFragment).commitAllowingStateLoss();

                            Log.e("webAppMainAc", " <重新加载url> " + url);
                            //通过事件通知页面重新加载url
                            EventBus.getDefault().post(new PageSwitchEvent(4, url));
                        } else {
                            Log.e("webAppMainAc", " <创建Fragment> " + pageType);
                            //重新创建对象
                            pageFourFragment = WebAppFragment.newInstance(url);
                            //添加Fragment
                            ft.add(R.id.fragment_vp_four, pageFourFragment, "PAGE_FLAG_FOUR");
                            ft.addToBackStack("PAGE_FLAG_FOUR");
                            ft.show(pageFourFragment).commitAllowingStateLoss();
                        }
                    }
                    viewOne.setVisibility(View.GONE);
                    viewTwo.setVisibility(View.GONE);
                    viewThree.setVisibility(View.GONE);
                    viewFour.setVisibility(View.VISIBLE);
                    viewFive.setVisibility(View.GONE);
                    viewPertsonal.setVisibility(View.GONE);
                    viewSerise.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
            // Same stack and fragment logging as showPageFragment, run after every switch here as
            // well.
            Log.e("webAppMainAc", " <显示Fragemnt> " + pageType);
            FragmentWorker.logStackTrace();
            FragmentWorker.logAllFragments(fm);

        } catch (Exception e) {
            Log.e("作文批改", "showCheckVipFragment Error AAA： " + e);
        }
    }

    /**
     * The items are parsed from the page JSON stored in AppPreferences. The expected shape is
     * {"values":[{"nameValuePairs":{"page_id","page_name","page_show_type","url"}}]}. Entries
     * whose page_name fails PageNameUtils.isMainTab are skipped, so list positions can
     * differ from page_id. Any parse error stops the loop and returns only the items collected so
     * far.
     */
    private List<webAppBottomBar.BottomBarItem> getBottomBarItems() {
        String pageJson;
        int page_id;
        String page_name;
        int page_show_type;
        String pageUrl;

        List<webAppBottomBar.BottomBarItem> bbiList = new ArrayList<>();

        try {
            // Nothing is cached: every call reads and parses the stored JSON again, and a null or
            // empty string yields an empty list.
            pageJson = AppPreferences.getPageJsonInfo();
            Log.e("webAppBottomBar", "setViews: " + pageJson);

            if (!TextUtils.isEmpty(pageJson)) {
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(pageJson, JsonObject.class);
                JsonArray values = jsonObject.getAsJsonArray("values");

                int size = values.size();
                Log.e("AppBar", " =================== ");

                for (int i = 0; i < size; i++) {
                    JsonObject j = values.get(i).getAsJsonObject();
                    JsonObject nv = j.get("nameValuePairs").getAsJsonObject();

                    page_id = nv.get("page_id").getAsInt();
                    page_name = nv.get("page_name").getAsString();
                    page_show_type = nv.get("page_show_type").getAsInt();

                    // Kept entries stay in JSON order, and that order is what getPageUrl indexes
                    // by bar position.
                    if (PageNameUtils.isMainTab(page_name)) {
                        // Entries with page_id 4 are kept with a null url and their url key is not
                        // read; every other kept entry must have a url. getPageUrl then returns
                        // null for the bar position that page_id 4 entry lands on.
                        if (page_id != 4) {
                            pageUrl = nv.get("url").getAsString();

                            Log.e("AppBar", "page_id= " + page_id + " pageName=" + page_name + " pageShowType=" + page_show_type + " pageUrl=" + pageUrl);

                            webAppBottomBar.BottomBarItem item = new webAppBottomBar.BottomBarItem(page_id, page_name, page_show_type, pageUrl);
                            bbiList.add(item);
                        } else {
                            Log.e("AppBar", "page_id= " + page_id + " pageName=" + page_name + " pageShowType=" + page_show_type);
                            webAppBottomBar.BottomBarItem item = new webAppBottomBar.BottomBarItem(page_id, page_name, page_show_type, null);
                            bbiList.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("webAppBottomBar", "setViews error " + e);
        }
        return bbiList;
    }

    /**
     * Besides returning the personal full-screen container id, each call hides viewFive and
     * viewSerise and shows viewPertsonal, so callers use it both for the id and for that
     * visibility change.
     */
    @Override
    public int getContainerId() {
        Log.e("webMainActivity", "<Fragment 第二布局容器 >");
        viewFive.setVisibility(View.GONE);
        viewPertsonal.setVisibility(View.VISIBLE);
        viewSerise.setVisibility(View.GONE);
        return R.id.container_fullscreen_pertsonal;
    }

    /** The baby's stage page opens in the personal container, shown as the other personal pages are. */
    @Override
    public void openBabyStage(boolean firstRun, boolean closable) {
        // Called for its visibility change only; the return value is dropped, and it runs before
        // super.openBabyStage so the container is already visible when the base class opens the
        // page.
        getContainerId();
        super.openBabyStage(firstRun, closable);
    }

    /** The recharge page opens in the personal container, shown as the other personal pages are. */
    @Override
    public void openRecharge() {
        // getContainerId is evaluated as an argument, so the container is made visible before
        // showRechargeFragment runs.
        app.util.FragmentWorker.showRechargeFragment(getSupportFragmentManager(), getContainerId());
    }

    /**
     * super.onBackPressed is not called, so the default back handling never runs here; every back
     * press goes to handleBackKey instead.
     */
    @Override
    public void onBackPressed() {
        Log.e("webAppMain", "禁止物理返回按键");
        handleBackKey();
    }

    @Override
    public void switchMode() {

    }

    /**
     * After login the bar comes back with the visible-bar margin on the container chosen by
     * currentPosition.
     */
    @Override
    public void onLoginSuccess() {
        showBottomBar();
    }

    /**
     * A refresh callback switches to full-screen content and hides the bar.
     */
    @Override
    public void onRefresh() {
        showFullScreenContent();
    }

    /**
     * Positive positions show the bar and select that button through showTabBarAt; zero or
     * negative ones only show the bar.
     */
    @Override
    public void onPageChanged(int position) {
        if (position > 0) {
            showTabBarAt(position);
        } else {
            showBottomBar();
        }
    }

    //隐藏底栏
    private void hideBottomBar() {
        //隐藏底栏
        bottomBar.setVisibility(View.INVISIBLE);
    }

    // 版本更新后的 点击事件
    private class UpdateDialogListener extends DialogListenerAdapter {

        /**
         * The Boolean view tag under R.id.alert_update_app decides which callback starts the
         * update: hiding starts it when the tag is false, confirming when it is true. The tag must
         * be set, since a null tag throws NullPointerException when unboxed.
         */
        @Override
        public void onDialogHidden(String d_TAG, View statusView) {
            if (d_TAG.equals("ALERT_UPDATE_APP")) {
                if (!(boolean) (statusView.getTag(R.id.alert_update_app))) {
                    startAppUpdate(BaseApplication.instance.appInfo.updateUrl);
                }
            }

        }

        @Override
        public void onDialogConfirmed(String d_TAG, View statusView) {
            if (d_TAG.equals("ALERT_UPDATE_APP")) {
                if ((boolean) statusView.getTag(R.id.alert_update_app)) {
                    startAppUpdate(BaseApplication.instance.appInfo.updateUrl);
                }
            }
        }
    }

    //显示TabBar
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bottomBarControl(BottomBarControlEvent event) {
        // isShow wins over isSetting: show restores the bar and reopens the last tab, isSetting
        // alone switches to full-screen content, and neither hides the bar with INVISIBLE, which
        // keeps its layout space and leaves the container margins unchanged.
        Log.e(logTag, "bottomBarControl: isShow==" + event.isShow
                + " isSetting==" + event.isSetting);
        if (event.isShow) {
            //显示TabBar
            showBottomBar();

            // lastTabPosition -1 reopens the personal page, whose own delayed check keeps
            // retrying; a page tab gets one re-click now and one more after 500 ms if its fragment
            // is still not added.
            if (lastTabPosition == -1) {
                Log.e(logTag, " 重新显示个人中心 ");
                showPersonalFragment();
            } else {
                Log.e(logTag, " 重新显示其他View " + lastTabPosition);
                switch (lastTabPosition) {
                    case 1:
                        onBottomBarClick(R.id.btn_one);
                        break;
                    case 2:
                        onBottomBarClick(R.id.btn_two);
                        break;
                    case 3:
                        onBottomBarClick(R.id.btn_three);
                        break;
                    case 4:
                        onBottomBarClick(R.id.btn_four);
                        break;
                }

                //延时后再次检查 页面未显示时重新切换
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // lastTabPosition is read when the runnable runs, not when it was
                                // posted, so a tab chosen within the 500 ms decides which fragment
                                // is checked. That tab's field must be non-null by then; the
                                // re-click above assigns it.
                                switch (lastTabPosition) {
                                    case 1:
                                        if (!pageOneFragment.isAdded()) {
                                            onBottomBarClick(R.id.btn_one);
                                        }
                                        break;
                                    case 2:
                                        if (!pageTwoFragment.isAdded()) {
                                            onBottomBarClick(R.id.btn_two);
                                        }
                                        break;
                                    case 3:
                                        if (!pageThreeFragment.isAdded()) {
                                            onBottomBarClick(R.id.btn_three);
                                        }
                                        break;
                                    case 4:
                                        if (!pageFourFragment.isAdded()) {
                                            onBottomBarClick(R.id.btn_four);
                                        }
                                        break;
                                }
                            }
                        });


                    }
                }, 500);
            }

        } else if (event.isSetting) {
            //显示为全屏界面
            showFullScreenContent();
        } else {
            //隐藏TabBar
            hideBottomBar();
        }

    }

    //作用：根据tab切换到对应页面并加载url
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpToElsePage(JumpToPageEvent event) {
        // The event carries JSON with tab and url; an empty json does nothing. Tab numbers are
        // shifted by one: tab 1 opens the second bar page, 2 the third, 3 the fourth.
        String pageType = null;
        if (!TextUtils.isEmpty(event.json)) {
            com.alibaba.fastjson.JSONObject jsonObg = JSON.parseObject(event.json);
            int pagePosition = jsonObg.getIntValue("tab");
            String pageUrl = jsonObg.getString("url");

            Log.e("webAppMain", "<jumpToElsePage> pagePosition==" + pagePosition + " \npageUrl==" + pageUrl);

            // Any other tab value leaves pageType null; the string switch in
            // showPageFragmentWithCommit then throws NullPointerException, which its catch logs,
            // so no page is shown and the bar selection is unchanged.
            switch (pagePosition) {
                case 1:
                    bottomBar.selectTwo();
                    pageType = "PAGE_FLAG_TWO";
                    break;
                case 2:
                    bottomBar.selectThree();
                    pageType = "PAGE_FLAG_THREE";
                    break;
                case 3:
                    bottomBar.selectFour();
                    pageType = "PAGE_FLAG_FOUR";
                    break;
            }

            Log.v("webAppMain", " ================================ ");
            Log.v("webAppMain", "<jumpToElsePage> TabPosition==" + pageType + " \npageUrl==" + pageUrl);
            Log.v("webAppMain", " ================================ ");

            // lastTabPosition is not updated here, so a later BottomBarControlEvent with isShow
            // reopens the tab last picked through onBottomBarClick.
            showPageFragmentWithCommit(pageUrl, pageType);
        }
    }

    //作用：收到事件后获取用户Token
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void getUserToken(TokenRefreshRequest event) {
        // Declared sticky, so a TokenRefreshRequest posted with postSticky before this activity
        // registered is delivered as soon as onCreate registers it.
        Log.e(logTag, " < 获取appInfo成功,开始获取用户Token > ！！！！！！！！");
        WebAppBaseActivity.fetchUserToken();
    }

    //作用：token不为空时进行置换操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaceToken(ReplaceTokenTask event) {
        Log.e(logTag, " < 置换Tokne > ");
        // A null or empty token is dropped without exchanging.
        if (!TextUtils.isEmpty(event.token)) {
            Log.i(logTag, " < 开始置换Tokne > ");
            exchangeToken(event.token);
        }
    }


}
