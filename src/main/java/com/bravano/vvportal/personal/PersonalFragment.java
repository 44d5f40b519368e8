package com.bravano.vvportal.personal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.awsomedemo.DemoTool;
import com.domainname.ajvCPO3.R;
import com.lihang.ShadowLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.customview.ArcImageView;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.fragment.GiftSendFragment;
import com.bravano.vvportal.fragment.dialog.UpdateDialogFragment;
import callback.GiftSendListener;
import com.bravano.vvportal.microlib.favorite.FavoriteFragment;
import com.bravano.vvportal.personal.view.PersonalButton;
import com.bravano.vvportal.personal.view.PersonalButtonMessage;
import com.bravano.vvportal.personal.view.PersonalButtonSpecial;
import com.bravano.vvportal.personal.view.PersonalGridButton;
import com.bravano.vvportal.personal.view.PersonalGridButtonDouble;
import com.bravano.vvportal.promo.PromoFragment;
import com.bravano.vvportal.recharge.RechargeCoinsEvent;
import com.bravano.vvportal.vip.PurchaseRecordRefreshEvent;
import com.bravano.vvportal.vip.VIPFragment;
import com.bravano.vvportal.vip.VipDetailFragment;
import com.bravano.vvportal.webapp.activity.WebPageActivity;
import com.bravano.vvportal.webapp.activity.webAppMianActivity;

import app.parse.ApiCallback;
import network.UserApi;

import baby.BabyInfo;

import babyevent.BabyInfoChangeEvent;
import babyevent.GetBabyInfoEvent;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import app.util.CacheHelper;

import lesson.AgreementListener;
import lesson.DialogListenerAdapter;
import lesson.ResultData;

import androidx.core.content.ContextCompat;

import app.bookview.AppTypes;

import app.model2.AppDatabase;
import app.model2.AppSession;

import app.device.DeviceUtil;

import events.ChildReturnEvent;
import events.MenuClickEvent;
import events.MessageFlagEvent;
import app.model5.TextHolder;
import events.ShowEditEvent;

import app.config.ServerConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import libevent.AboutUsEvent;
import libevent.FavoriteRecordEvent;
import libevent.FeedbackRecordEvent;

import app.log.AppLogger;

import app.holder.TargetHolderJ;

import app.bookmeta.OrderInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pay.flow.PaySuccessEvent;

import app.prefs.AppPreferences;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import storage.CacheClearedEvent;

import com.blankj.utilcode.util.ColorUtils;
import util.DensityUtils;

import userevent.CheckVipClickEvent;
import userevent.GiveCoinEvent;
import userevent.UserCancelClickEvent;
import userevent.UserCancelSuccessEvent;
import app.model.VipDetailEvent;

import app.util.BroadcastSender;
import app.util.ClickGuard;
import app.util.FragmentWorker;
import app.util.HashUtils;
import app.util.TextFormatUtils;

import vipevent.UserInfoLoadedEvent;
import vipevent.VipDetailRefreshEvent;

import app.webcache.BottomBarControlEvent;
import app.webcache.IpInfoEvent;

import app.worker.BackgroundWorker;
import worker.GetMessageEvent;
import app.worker.LoginWorker;

/**
 * Besides being the host's ResultData, this class receives the callbacks of the settings page
 * (UserInfoFragment under "FRAG_SETTING"), the edit-info page (LearningFragment under
 * "FRAG_EDIT_INFO") and the agreement pages. The on...Click overrides below open the matching
 * child page and set pageState, and rebindChildFragments reconnects those pages to a new instance.
 */
public class PersonalFragment extends BaseFragment implements ResultData,
        UserInfoFragment.UserInfoCallback, LearningFragment.LearningCallback, AgreementListener {

    // 平台应用 ID
    private static final String APP_ID = "YOUR_APP_ID";

    // 未登录时点击的跳转，登录成功后继续打开
    private static int pendingJumpType = -999;
    /**
     * Paired with pendingJumpType, where -999 means nothing is pending. onJumpClick stores the
     * target URL and type here when isTypeTwo() sends the user to login, and onLoginResponse opens
     * it after a successful login and clears both. Both fields are static, so a pending jump
     * outlives this fragment instance.
     */
    private static String pendingJumpUrl;

    /**
     * Copied from appConfig.isVipEnabled() in onCreateView; together with isOrgVip it decides
     * which top-bar branch updateTopButtons takes.
     */
    private boolean isVipState;
    /**
     * Parsed from the "style" entry of appInfo.personalConfig in initViews, and 3 when that entry
     * is missing or not a number. Style 3 puts every menu item into groupBtn as single rows. Other
     * styles split items by group into rows, grids and special buttons, and styles 1 and 2 also
     * change the header colours and top icons.
     */
    private int personalStyle;
    /**
     * Last card made by createVipCheckFragment; addVipFragments checks it for null when sizing a
     * lone card.
     */
    private VipMemberFragment vipCheckFragment;

    @BindView(R.id.arrowNew) ImageView arrowNew;
    @BindView(R.id.babyLayout) RelativeLayout babyLayout;
    @BindView(R.id.btnMenu2) View btnMenu2;
    @BindView(R.id.btnMessage2) ImageView btnMessage2;
    @BindView(R.id.btnMessage2Red) ImageView btnMessageNew;
    @BindView(R.id.btnReturn) ImageView btnReturn;
    @BindView(R.id.btnScan) View btnScan;
    @BindView(R.id.btnSetting) ImageView btnSetting;
    @BindView(R.id.btnSetting2) View btnSettingNew;

    @BindColor(R.color.dict) int dictColor;

    /**
     * Identifies the open child page and is set right after each open: 0 purchase, 1 messages, 2
     * settings, 3 edit info, 4 agreement from a callback, 5 about us, 6 service, 7 activate, 8
     * favorite, 9 promo, 10 baby info, 11 classroom, 12 training, 13 org info, 14 agreement page,
     * 15 bookcase, 16 read record, 17 my class, 18 account safety, 19 user cancel, 20 new
     * classroom, 21 agreement from the menu, 22 about us from the menu, 23 permission close.
     * Integer.MIN_VALUE means none is open; the value is saved under key "1" and restored in
     * onCreate.
     */
    public int pageState;

    @BindView(R.id.btnMessage2Red2) ImageView getBtnMessageAR;
    @BindView(R.id.gridView) GridLayout gridView;
    @BindView(R.id.gridViewBaby) GridLayout gridViewBaby;
    @BindView(R.id.gridViewDouble) GridLayout gridViewDouble;
    @BindView(R.id.group_btn) LinearLayout groupBtn;
    @BindView(R.id.group_btn_002) LinearLayout groupBtn002;
    @BindView(R.id.group_btn_003) LinearLayout groupBtn003;
    @BindView(R.id.group_btn_004) LinearLayout groupBtn004;
    @BindView(R.id.group_btn_005) LinearLayout groupBtn005;
    @BindView(R.id.group_header) ShadowLayout groupHeaderHeader;
    @BindView(R.id.group_user_login12) Group groupUserLogin12;
    @BindView(R.id.group_user_logo_vip) Group groupUserLogoVip;
    @BindView(R.id.group_now_buy) Group groupVipBtn;
    @BindView(R.id.group_now_buyNew) Group groupVipBtnNew;

    /**
     * Set in onAttachContext and cleared in onDetach. Every page opening goes through it, so it
     * must not be used after detach.
     */
    private HostActivity hostActivity;
    /**
     * The same activity object as hostActivity, seen through the PersonalHost interface. It
     * supplies the container id that every child page is added to.
     */
    private PersonalHost hostCallback;

    @BindView(R.id.personal_isVip) TextView isvip;
    @BindView(R.id.ivTvUserLogo2) ArcImageView ivHeaderBg2;
    @BindView(R.id.userLogo) ImageView ivUserLogo2;

    /**
     * Holds the host activity's support fragment manager (set in onCreate), not this fragment's
     * own child manager. Child pages and VIP cards therefore live in the activity's manager and on
     * its back stack.
     */
    private FragmentManager childFragmentManager;
    private Unbinder butterUnbinder;
    /**
     * One instance, created in onCreate, is given to the clear-cache dialog both when the dialog
     * is shown and when rebindChildFragments finds it again.
     */
    private ClearCacheCallback clearCacheCallback;

    @BindView(R.id.linearLayout) LinearLayout linearLayout;
    @BindView(R.id.loginLayout) ConstraintLayout loginLayout;

    /**
     * Registered through BroadcastSender in onCreate and unregistered in onDestroy.
     */
    private PersonalReceiver personalReceiver;
    /**
     * Set by onRefreshRequested; once true, each onUserInfoUpdated also calls
     * hostCallback.notifyUserUpdated().
     */
    private boolean isResumedAfterLogin;
    /**
     * Created in onCreate on the thread running it and used for delayed retries and re-posts.
     * onDestroy empties it with removeCallbacksAndMessages(null), so no queued post runs
     * afterwards.
     */
    private Handler uiHandler;
    /**
     * Class simple name plus creation time in milliseconds. It is passed with the user-info
     * requests, and onDestroy hands it to cancelRequests.
     */
    private String requestKey;
    /**
     * True when the member's type is 2, as set by updateHeaderUi. onUserHeadLoginClickFallback and
     * the org row text in addSingleButton read it.
     */
    private boolean isLoggedInOrg;
    /**
     * Read from the host in onCreate; in this mode the purchase button follows
     * hostCallback.getPurchaseMode().
     */
    private boolean isPureMicroLib;
    /**
     * Read from the host in onCreate; it enables the favorites item (type 9) and the scan and
     * return top buttons.
     */
    private boolean hasMicroLibFlag;

    @BindView(R.id.shadowBaby) LinearLayout shadowBaby;
    @BindView(R.id.shadowLayout001) ShadowLayout shadowLayout001;
    @BindView(R.id.shadowLayout003) ShadowLayout shadowLayout003;
    @BindView(R.id.shadowLayout004) ShadowLayout shadowLayout004;
    @BindView(R.id.shadowLayout005) ShadowLayout shadowLayout005;
    @BindView(R.id.srl) SmartRefreshLayout srl;

    /**
     * Read from the host in onCreate. It also enables type 9, keeps web-app pages in
     * popToDefaultPage and brings the bar back in popPersonalPage.
     */
    private boolean isPureWebMode;//纯web模式

    /**
     * Shows "机构:" plus the organisation name, written by updateHeaderUi from preferences and by
     * organizationInfo from the sticky IpInfoEvent. It is hidden when no name is known or the
     * AppTypes flag is off.
     */
    @BindView(R.id.group_bind_phone)
    public TextView tvOrganizationInfo;

    @BindView(R.id.userName) TextView tvUserLogo2;
    @BindView(R.id.userArrow) ImageView tvUserLogoArrow;
    @BindView(R.id.userArrowNew) ImageView tvUserLogoArrowNew;

    /**
     * Maximum widths for the user name, applied by limitNameWidthNormal and limitNameWidthVip
     * depending on the member's VIP state in updateHeaderUi.
     */
    @BindDimen(R.dimen.personal_tv_user_logo_max_width) int tvUserLogoMaxWidth;
    @BindDimen(R.dimen.personal_tv_user_logo_max_width_vip) int tvUserLogoMaxWidthVip;

    @BindView(R.id.tvVipLog) TextView tvUserLogoVip;
    @BindView(R.id.tvVipLog02) TextView tvUserLogoVip2;
    @BindView(R.id.tvVipLabel) TextView tvVipLabel;
    @BindView(R.id.tvVipLabelNew) TextView tvVipLabelNew;
    @BindView(R.id.tv_vip_tips_str) TextView tv_vip_tips_str;

    /**
     * Keyed by menu type. initButtonMaps seeds the accepted types with null values, rebuildButtons
     * only creates buttons whose type is a key here, and addSingleButton replaces the value with
     * the created view. Negative types are added directly for the fixed buttons.
     */
    private HashMap<Integer, PersonalButton> singleButtonMap;

    @BindView(R.id.userVipLogo) ImageView userVipLogo;

    /**
     * Three-column grid cells by menu type, filled by addGridButton.
     */
    private HashMap<Integer, PersonalGridButton> gridButtonMap;

    @BindView(R.id.viewPager_vip) HorizontalScrollView viewPager_vip;
    @BindView(R.id.vipNew) ShadowLayout vipNew;
    @BindView(R.id.vipTextNew) TextView vipTextNew;
    @BindView(R.id.vipTime) TextView vipTime;
    @BindView(R.id.vip_bg) ConstraintLayout vip_bg;

    /**
     * Two-column grid cells by menu type, filled by addGridDoubleButton, including the baby cells
     * -1 and -2.
     */
    private HashMap<Integer, PersonalGridButtonDouble> gridDoubleButtonMap;
    /**
     * Wide special buttons by menu type, filled by addSpecialButton; updateBabyButtons reads entry
     * -2.
     */
    private HashMap<Integer, PersonalButtonSpecial> specialButtonMap;
    /**
     * The most recent button addSingleButton created. refreshButtons clears it before a rebuild
     * and afterwards calls setBLVisibility(View.GONE) on the one left, so only the last single row
     * of that pass is changed.
     */
    private PersonalButton lastLoginButton;

    @BindColor(R.color.yue) int yueColor;

    /**
     * From appConfig.isOrgEnabled() in onCreateView. When true, refreshButtons shows the five
     * fixed fallback rows instead of the menu, and the header gets a fixed blue gradient.
     */
    private boolean isOrgVip;
    /**
     * Number of group-2 menu items counted at the start of rebuildButtons; it picks the layout for
     * every group-2 item.
     */
    private int gridCount = 0;
    /**
     * Counts group-2 items placed while the group-2 total is odd and neither 1 nor a multiple of
     * 3, so that the first of them becomes the special button.
     */
    private int doubleGridCount = 0;
    /**
     * Set from MessageFlagEvent; picks the red or plain message icon in updateTopButtons.
     */
    public Boolean hasNewMessage = Boolean.FALSE;
    /**
     * -1 means no VIP cards have been built yet; otherwise it holds the time of the last build,
     * which rebuildPersonalUi compares against.
     */
    private long lastVipRefreshTime = -1L;//避免频繁重建会员卡
    /**
     * One listener shared by all menu buttons; it reads the menu type from the clicked view's tag.
     */
    private final ButtonClickListener clickListener = new ButtonClickListener();//通用按钮监听器
    /**
     * Cards from buildVipCards, in menu order; addVipFragments puts each into its own container.
     */
    private List<Fragment> vipFragments = new ArrayList<>();
    /**
     * Last card made by createVip88Fragment; addVipFragments checks it for null when sizing a lone
     * card.
     */
    private VIP_88_Fragment vip88Frag = null;

    /**
     * 替换URL中的 {app_id} 和 {user_id}
     */
    private String replaceAppUserPlaceholders(String url) {
        // Precondition: url is non-null and a member is logged in, since both are dereferenced. An
        // empty URL comes back unchanged. Example: "/essay/{app_id}?u={user_id}" with member id 42
        // becomes "/essay/" + APP_ID + "?u=42"; String.replace swaps every occurrence.
        if (!url.isEmpty()) {
            url = url.replace("{app_id}", APP_ID)
                    .replace("{user_id}", String.valueOf(BaseApplication.instance.getMember().id));
        }
        Log.e("DevLog", "changeEssaryUrl: " + url + " userId == " + BaseApplication.instance.getMember().id
                + " Appid==" + APP_ID);
        return url;
    }

    private void openMyClassIfNeeded() {
        // Same pattern as the other ...IfNeeded methods. ClickGuard.isFastClick() drops rapid
        // repeat taps, and the pageState check keeps an open page from being added twice.
        // pageState is set only after the page is added.
        if (!ClickGuard.isFastClick() && pageState != 17) {
            openMyClass();
            pageState = 17;
        }
    }

    private void openAgreementPage() {
        // Agreement type 4 opens as page state 14, which onCloseAgreement accepts as closable.
        openAgreement(4);
        pageState = 14;
    }

    private void openMyClassNew() {
        // Example: with member id 42 the URL is enrollBaseUrl + "/app/ed/edDetail/" + APP_ID +
        // "?user_id=42&system=2". It opens in a separate activity, so pageState is not touched.
        String url = BaseApplication.instance.appConfig.enrollBaseUrl + "/app/ed/edDetail/" + APP_ID + "?user_id="
                + BaseApplication.instance.getMember().id + "&system=2";
        PureWebActivity.startPage(hostActivity, url, "FRAG_MY_CLASS_NEW");
    }

    private void openEditInfo() {
        // The bottom bar event is posted only when AppTypes.isEnabledFlag() is set. This fragment
        // is passed twice, as the page's callback and as its listener, and rebindChildFragments
        // restores both after recreation.
        if (AppTypes.isEnabledFlag()) {
            EventBus.getDefault().post(new BottomBarControlEvent(false, false));
        }
        FragmentWorker.addLearningFragment(childFragmentManager, "FRAG_EDIT_INFO", this, this, hostCallback.getContainerId(), -1);
        notifyHostChanged();
    }

    private Fragment createVipCheckFragment(String title) {
        // Starts a background message fetch each time a check card is built. It returns null after
        // logging if newInstance throws; on success the card is also stored in vipCheckFragment.
        requestMessagesInBackground();
        try {
            return vipCheckFragment = VipMemberFragment.newInstance(title);
        } catch (Exception e) {
            Log.e("会员中心", "checkVipFragment Error：CCC " + e);
            return null;
        }
    }

    private void openFavorite() {
        FragmentWorker.addFavoriteFragment(childFragmentManager, "FRAG_FAVORITE", this, hostCallback.getContainerId());
        notifyHostChanged();
    }

    /**
     * 构建会员卡信息
     */
    private void buildVipCards() {
        // Rebuilds vipFragments from the menu. Every type-15 item before the first type-35 item
        // adds one VIP_88 card, and that first type-35 item ends the scan and adds one check card
        // at the end. Example: types [15, 35, 15] give two cards, the VIP_88 card and then the
        // check card, because the last 15 is never reached. An exception, such as a missing menu
        // list, is logged and leaves the cards added so far.
        vipFragments.clear();
        try {
            int count = BaseApplication.instance.appInfo.menuList.size();
            boolean hasCheckVip = false;
            String vipTitle_check = null;
            for (int i = 0; i < count; i++) {
                AppInfoRespBean.MenuItem2 tmpItem = BaseApplication.instance.appInfo.menuList.get(i);
                if (tmpItem.type == 15) {
                    vipFragments.add(createVip88Fragment(tmpItem.title, tmpItem.courseId));
                }
                if (tmpItem.type == 35) {
                    vipTitle_check = tmpItem.title;
                    hasCheckVip = true;
                    break;
                }
            }
            if (hasCheckVip) {
                vipFragments.add(createVipCheckFragment(vipTitle_check));
            }
        } catch (Exception e) {
            AppLogger.error("TAG", "创建会员卡失败 AAA" + e.toString());
        }
    }

    private void openOrgPageIfNeeded() {
        // Org info opens once per tap, and not again while pageState is 13.
        if (!ClickGuard.isFastClick() && pageState != 13) {
            openOrgInfo();
            pageState = 13;
        }
    }

    private void openMessage(boolean withAnimation) {
        // withAnimation is false for taps on the message buttons and true when called from
        // onShowMessage.
        FragmentWorker.addIndependentMessageFragment(childFragmentManager, "FRAG_MESSAGE", withAnimation, this, hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void popPersonalPage() {
        // Pops one back-stack entry asynchronously, then derives the new pageState from the one
        // being left.
        childFragmentManager.popBackStack();
        int state = this.pageState;
        // Leaving state 4 or 5 lands on state 2, the settings state. Leaving any other page
        // returns to Integer.MIN_VALUE, the default.
        this.pageState = state != 4 && state != 5 ? Integer.MIN_VALUE : 2;
        // In the web shell the personal page and its bar come back once none of its pages is open.
        if (isPureWebMode && pageState == Integer.MIN_VALUE) {
            EventBus.getDefault().post(new BottomBarControlEvent(true, true));
        }
    }

    private void openPromoIfNeeded() {
        // Promo opens once per tap, and not again while pageState is 9.
        if (!ClickGuard.isFastClick() && pageState != 9) {
            openPromo();
            pageState = 9;
        }
    }

    private void openMyClass() {
        // Unlike openPromo or openService, no listener is passed here, and rebindChildFragments
        // does not look for this tag.
        FragmentWorker.addMyClassFragment(childFragmentManager, "FRAG_MY_CLASS", hostCallback.getContainerId());
        notifyHostChanged();
    }

    private synchronized void decreaseMessageCount() {
        // The full user-info and UI refresh runs first, then the badge on the type-1 message row
        // is decremented.
        onUserInfoUpdated();
        // Only style 3 creates a type-1 single row, so in other styles this is null and only the
        // refresh above happens.
        PersonalButtonMessage button = (PersonalButtonMessage) singleButtonMap.get(1);
        if (button != null) {
            String oldCount = button.getCount();
            if (!TextUtils.isEmpty(oldCount)) {
                int oldCountInInt = 0;
                try {
                    // A count that is not a number is logged and treated as 0, which hides the
                    // badge.
                    oldCountInInt = Integer.parseInt(oldCount);
                } catch (NumberFormatException e) {
                    AppLogger.logException(e);
                }
                // Example: "3" becomes 2 and stays shown, while "1" becomes 0 and falls through to
                // hideMessageCount. An empty count or 0 also ends there.
                if (oldCountInInt != 0) {
                    int newCountInInt = oldCountInInt - 1;
                    if (newCountInInt != 0) {
                        showMessageCount(newCountInInt);
                        return;
                    }
                }
            }
            hideMessageCount();
        }
    }

    private void onPurchaseClick() {
        // Taps arriving in quick succession are dropped before any routing.
        if (ClickGuard.isFastClick()) {
            return;
        }
        Log.v("PersonalFragment", "<onPurchaseClick> isPureMicroLib==" + isPureMicroLib);
        // In pure micro-lib mode, mode 2 (the interface default) hands purchase to the host and
        // mode 1 asks the host to log in. Outside that mode, or with any other mode, the purchase
        // record page opens.
        if (isPureMicroLib) {
            if (hostCallback.getPurchaseMode() == 2) {
                Log.v("PersonalFragment", "<onPurchaseClick>  购买");
                hostCallback.onPurchase();
                return;
            }
            if (hostCallback.getPurchaseMode() == 1) {
                Log.v("PersonalFragment", "<onPurchaseClick>  登录");
                hostCallback.onLogin();
                return;
            }
            Log.v("PersonalFragment", "<onPurchaseClick>  阅读");
        }
        openPurchase();
    }

    private void openOrgInfo() {
        // Org info is added to the host's container and the host is told a child page opened.
        FragmentWorker.addOrgInfoFragment(childFragmentManager, "FRAG_ORG_INFO", hostCallback.getContainerId());
        notifyHostChanged();
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 30 dip at density
        // 2.75 gives 82.5 + 0.5 = 83.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void openReadRecordIfNeeded() {
        // Read record opens once per tap, and not again while pageState is 16.
        if (!ClickGuard.isFastClick() && pageState != 16) {
            openReadRecord();
            pageState = 16;
        }
    }

    //权限不可用
    private void openPermissionClose() {
        // The permission-close page gets this fragment as its listener; onPermissionCloseClick
        // sets pageState 23 after it.
        FragmentWorker.addPermissionCloseFragment(childFragmentManager, "FRAG_PERMISSION_CLOSE", hostCallback.getContainerId(), this);
        notifyHostChanged();
    }

    private void openPurchase() {
        // An open purchase page is not added again. Otherwise the page is shown without reload,
        // unlike onPurchaseRecordClick, which reloads.
        if (pageState == 0) {
            return;
        }
        showPurchaseFragment(false);
        pageState = 0;
    }

    private void onRechargeClick() {
        // Recharge is handled by the host activity, so pageState is unchanged.
        hostActivity.openRecharge();
    }

    private void openPromo() {
        // Promo receives this fragment as its listener, which rebindChildFragments restores under
        // "FRAG_PROMO".
        FragmentWorker.addPromoFragment(childFragmentManager, "FRAG_PROMO", this, hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void addGridButton(LayoutInflater inflater, int btnId, final String itemText) {
        // Neither type 35 nor type 1 becomes a grid cell. Type 35 appears as a VIP check card
        // through buildVipCards, and grid styles reach messages through the top-bar icons.
        if (btnId == 35) {
            return;
        }
        if (btnId == 1) {//我的消息
            return;
        }
        // The default icon stays for types -8 and 29. Any type not listed ends with no icon and no
        // text.
        int btnIcon_id = R.mipmap.grzx_icon_gywm;
        String btnText = itemText;
        String btnTitle = "";
        boolean showTitle = false;
        // The balance replaces the icon as a title, formatted with two decimals: 12.5 shows as
        // "12.50".
        if (btnId == 3) {//余额服务，显示余额而非图标
            btnTitle = new DecimalFormat("0.00").format(BaseApplication.instance.getMember().yue);
            btnIcon_id = -1;
            showTitle = true;
        } else if (btnId == 4) {
            btnIcon_id = R.mipmap.grzx_icon_jhm;
        } else if (btnId == -1) {
            btnIcon_id = R.mipmap.grzx_icon_bbda;
        } else if (btnId == -2) {
            btnIcon_id = R.mipmap.grzx_icon_ggzt;
        } else if (btnId == -3) {
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
            btnText = "";
        } else if (btnId == 11 || btnId == 24) {
            btnIcon_id = R.mipmap.grzx_icon_wbdb;
        } else if (btnId == 9) {
            // Without micro-lib or pure web mode the favorites item is skipped, and the group-3
            // shadow wrapper is hidden.
            if (!hasMicroLibFlag && !isPureWebMode) {
                shadowLayout003.setVisibility(View.GONE);
                return;
            }
            btnIcon_id = R.mipmap.grzx_icon_wdsc;
        } else if (btnId == 14) {
            btnIcon_id = R.mipmap.grzx_icon_wdfk;
        } else if (btnId == 5) {
            // Type 5 is created only for members whose isCanvasser() is true; rebuildButtons
            // subtracts it from gridCount in the same case.
            if (!BaseApplication.instance.getMember().isCanvasser()) {
                return;
            }
            btnIcon_id = R.mipmap.grzx_icon_wdsy;
        } else if (btnId == 2) {
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
        } else if (btnId == 6) {
            btnIcon_id = R.mipmap.grzx_icon_wdfw;
        } else if (btnId == 13) {
            btnIcon_id = R.mipmap.grzx_icon_xxjf;
        } else if (btnId == 12) {
            btnIcon_id = R.mipmap.grzx_icon_xxbb;
        } else if (btnId == 16) {
            btnIcon_id = R.mipmap.grzx_icon_wdrw;
        } else if (btnId == 17) {
            btnIcon_id = R.mipmap.grzx_icon_wdqy;
            // Type 17 is labelled with the configured org label instead of the menu title.
            btnText = BaseApplication.instance.getLabels().getOrgLabel();
        } else if (btnId == -4) {
            btnIcon_id = R.mipmap.grzx_icon_wdsc;
        } else if (btnId == -5) {
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
        } else if (btnId == -6) {
            btnIcon_id = R.mipmap.grzx_icon_wdfk;
        } else if (btnId == -7) {
            btnIcon_id = R.mipmap.grzx_icon_syzd;
        } else if (btnId == 23) {
            btnIcon_id = R.mipmap.grzx_icon_wdsj;
        } else if (btnId == 19) {
            btnIcon_id = R.mipmap.grzx_icon_lsjl;
        } else if (btnId == 22) {
            btnIcon_id = R.mipmap.grzx_icon_wjdb;
        } else if (btnId == 25) {
            btnIcon_id = R.mipmap.grzx_icon_wjdk;
        } else if (btnId == 7) {
            btnIcon_id = R.mipmap.grzx_icon_wdbm;
        } else if (btnId == 18) {
            btnIcon_id = R.mipmap.grzx_icon_wdzs;
        } else if (btnId == 10) {
            btnIcon_id = R.mipmap.grzx_icon_wdbj;
        } else if (btnId == 21) {
            btnIcon_id = R.mipmap.grzx_icon_wdtg;
        } else if (btnId == 26) {
            btnIcon_id = R.mipmap.grzx_icon_ydjl;
        } else if (btnId == 27) {
            btnIcon_id = R.mipmap.grzx_icon_wddc;
        } else if (btnId == 28) {
            btnIcon_id = R.mipmap.grzx_icon_yhxy;
        } else if (btnId == 30) {
            btnIcon_id = R.mipmap.grzx_icon_zhaq;
        } else if (btnId == 20) {
            btnIcon_id = R.mipmap.grzx_icon_yszc;
        } else if (btnId == 8) {
            btnIcon_id = R.mipmap.grzx_icon_wddy;
        } else if (btnId == 31) {
            btnIcon_id = R.mipmap.grzx_icon_essay_3x;
        } else if (btnId == 33) {
            btnIcon_id = R.mipmap.grzx_icon_wdhhk;
        } else if (btnId == 40) {
            btnIcon_id = R.mipmap.grzx_icon_help_us;
        } else if (btnId != -8 && btnId != 29) {
            // -8 和 29 使用默认图标，其他未知类型不显示图标和文字
            btnIcon_id = -1;
            btnText = "";
        }

        if (btnId == -7 || btnId == -8) {
            DensityUtils.dp2px(4.0F);
        }
        // Inflating with gridView as parent but attachToRoot false gives grid layout params
        // without adding the view. The view is then added explicitly after getting a fresh id, and
        // its type goes into the map and the tag.
        PersonalGridButton btn = (PersonalGridButton) inflater.inflate(R.layout.layout_personal_btn_newstyle, gridView, false);
        btn.setId(View.generateViewId());
        gridView.addView(btn);
        gridButtonMap.put(btnId, btn);
        btn.setTag(btnId);

        // Cell width comes from the shorter screen side, so rotation does not change it. Example:
        // 1080 x 2340 px at density 3 gives 1080 - 90 = 990, then / 3 = 330, then minus 48 for 16
        // dp, so 282 px.
        Display m = getActivity().getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        m.getSize(pt);
        int screenWight = pt.x;
        int screenHight = pt.y;
        int defaultScreenWight = screenWight < screenHight ? screenWight - dipToPx(getContext(), 30) :
                screenHight - dipToPx(getContext(), 30);
        int standardWight = defaultScreenWight / 3;
        standardWight = standardWight - dipToPx(getContext(), 16);
        btn.setWight(standardWight);

        // The click listener sits on the inner personal_vip_bg layout. That layout gets the same
        // type tag because ButtonClickListener reads the tag of the view that was clicked.
        ViewGroup vip_bg = (ConstraintLayout) btn.findViewById(R.id.personal_vip_bg);
        vip_bg.setTag(btnId);
        vip_bg.setOnClickListener(clickListener);

        btn.setText(btnText);
        // A balance cell shows only its title; every other cell shows only its icon.
        if (showTitle) {
            btn.setTitle(btnTitle);
            btn.setTitleVisible(View.VISIBLE);
            btn.setIconVisible(View.GONE);
        } else {
            btn.setIcon(btnIcon_id);
            btn.setTitleVisible(View.GONE);
            btn.setIconVisible(View.VISIBLE);
        }
    }

    private void openServiceIfNeeded() {
        // Service opens once per tap, and not again while pageState is 6.
        if (!ClickGuard.isFastClick() && pageState != 6) {
            openService();
            pageState = 6;
        }
    }

    private void showPurchaseFragment(boolean needReload) {
        // The purchase record page gets needReload and this fragment as listener. The bottom bar
        // event is posted only with AppTypes.isEnabledFlag().
        if (AppTypes.isEnabledFlag()) {
            EventBus.getDefault().post(new BottomBarControlEvent(false, false));
        }
        FragmentWorker.showPurchaseRecordFragment(childFragmentManager, "FRAG_PURCHASE", needReload, this, hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void addGridDoubleButton(LayoutInflater inflater, int btnId, GridLayout mGridViewDouble, final String itemText) {
        // Filtering and icon choice match addGridButton. The cell goes into the given grid
        // (gridViewDouble or gridViewBaby) and is sized for two columns.
        if (btnId == 35) {
            return;
        }
        if (btnId == 1) {//我的消息
            return;
        }
        int btnIcon_id = R.mipmap.grzx_icon_gywm;
        String btnText = itemText;
        String btnTitle = "";
        boolean showTitle = false;
        if (btnId == 3) {//余额服务，显示余额而非图标
            btnTitle = new DecimalFormat("0.00").format(BaseApplication.instance.getMember().yue);
            btnIcon_id = -1;
            showTitle = true;
        } else if (btnId == 4) {
            btnIcon_id = R.mipmap.grzx_icon_jhm;
        } else if (btnId == -1) {
            btnIcon_id = R.mipmap.grzx_icon_bbda;
        } else if (btnId == -2) {
            btnIcon_id = R.mipmap.grzx_icon_ggzt;
        } else if (btnId == -3) {
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
            btnText = "";
        } else if (btnId == 11 || btnId == 24) {
            btnIcon_id = R.mipmap.grzx_icon_wbdb;
        } else if (btnId == 9) {
            if (!hasMicroLibFlag && !isPureWebMode) {
                shadowLayout003.setVisibility(View.GONE);
                return;
            }
            btnIcon_id = R.mipmap.grzx_icon_wdsc;
        } else if (btnId == 14) {
            btnIcon_id = R.mipmap.grzx_icon_wdfk;
        } else if (btnId == 5) {
            if (!BaseApplication.instance.getMember().isCanvasser()) {
                return;
            }
            btnIcon_id = R.mipmap.grzx_icon_wdsy;
        } else if (btnId == 2) {
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
        } else if (btnId == 6) {
            btnIcon_id = R.mipmap.grzx_icon_wdfw;
        } else if (btnId == 13) {
            btnIcon_id = R.mipmap.grzx_icon_xxjf;
        } else if (btnId == 12) {
            btnIcon_id = R.mipmap.grzx_icon_xxbb;
        } else if (btnId == 16) {
            btnIcon_id = R.mipmap.grzx_icon_wdrw;
        } else if (btnId == 17) {
            btnIcon_id = R.mipmap.grzx_icon_wdqy;
            btnText = BaseApplication.instance.getLabels().getOrgLabel();
        } else if (btnId == -4) {
            btnIcon_id = R.mipmap.grzx_icon_wdsc;
        } else if (btnId == -5) {
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
        } else if (btnId == -6) {
            btnIcon_id = R.mipmap.grzx_icon_wdfk;
        } else if (btnId == -7) {
            btnIcon_id = R.mipmap.grzx_icon_syzd;
        } else if (btnId == 23) {
            btnIcon_id = R.mipmap.grzx_icon_wdsj;
        } else if (btnId == 19) {
            btnIcon_id = R.mipmap.grzx_icon_lsjl;
        } else if (btnId == 22) {
            btnIcon_id = R.mipmap.grzx_icon_wjdb;
        } else if (btnId == 25) {
            btnIcon_id = R.mipmap.grzx_icon_wjdk;
        } else if (btnId == 7) {
            btnIcon_id = R.mipmap.grzx_icon_wdbm;
        } else if (btnId == 18) {
            btnIcon_id = R.mipmap.grzx_icon_wdzs;
        } else if (btnId == 10) {
            btnIcon_id = R.mipmap.grzx_icon_wdbj;
        } else if (btnId == 21) {
            btnIcon_id = R.mipmap.grzx_icon_wdtg;
        } else if (btnId == 26) {
            btnIcon_id = R.mipmap.grzx_icon_ydjl;
        } else if (btnId == 27) {
            btnIcon_id = R.mipmap.grzx_icon_wddc;
        } else if (btnId == 28) {
            btnIcon_id = R.mipmap.grzx_icon_yhxy;
        } else if (btnId == 30) {
            btnIcon_id = R.mipmap.grzx_icon_zhaq;
        } else if (btnId == 20) {
            btnIcon_id = R.mipmap.grzx_icon_yszc;
        } else if (btnId == 8) {
            btnIcon_id = R.mipmap.grzx_icon_wddy;
        } else if (btnId == 31) {
            btnIcon_id = R.mipmap.grzx_icon_essay_3x;
        } else if (btnId == 33) {
            btnIcon_id = R.mipmap.grzx_icon_wdhhk;
        } else if (btnId == 40) {
            btnIcon_id = R.mipmap.grzx_icon_help_us;
        } else if (btnId != -8 && btnId != 29) {
            // -8 和 29 使用默认图标，其他未知类型不显示图标和文字
            btnIcon_id = -1;
            btnText = "";
        }

        if (btnId == -7 || btnId == -8) {
            DensityUtils.dp2px(4.0F);
        }
        PersonalGridButtonDouble btnDouble = (PersonalGridButtonDouble) inflater.inflate(R.layout.layout_personal_btn_newstyle_double, mGridViewDouble, false);
        btnDouble.setId(View.generateViewId());
        mGridViewDouble.addView(btnDouble);
        gridDoubleButtonMap.put(btnId, btnDouble);
        btnDouble.setTag(btnId);

        Display m = getActivity().getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        m.getSize(pt);
        int screenWight = pt.x;
        int screenHight = pt.y;

        // Example: a short side of 1080 px gives 1080 * 0.44 = 475.2, truncated to 475 px.
        Double gridDoubleBtnWidth = (screenWight < screenHight ? (double) screenWight : screenHight) * 0.44;//按钮宽度为屏幕短边的0.44
        int finalWieght = new Double(gridDoubleBtnWidth.doubleValue()).intValue();
        btnDouble.setWight(finalWieght);

        // As in addGridButton, the inner layout (here personal_vip_bg_grid_double) carries the tag
        // and the listener.
        ViewGroup vip_bg = (ConstraintLayout) btnDouble.findViewById(R.id.personal_vip_bg_grid_double);
        vip_bg.setTag(btnId);
        vip_bg.setOnClickListener(clickListener);

        btnDouble.setText(btnText);
        if (showTitle) {
            btnDouble.setTitleText(btnTitle);
            btnDouble.setTitleVisible(View.VISIBLE);
            btnDouble.setIconVisible(View.GONE);
        } else {
            btnDouble.setIcon(btnIcon_id);
            btnDouble.setTitleVisible(View.GONE);
            btnDouble.setIconVisible(View.VISIBLE);
        }
    }

    private void onStudyPointClick() {
        // Study points open as a web page outside the fragment stack.
        openStudyPointPage();
    }

    private void openReadRecord() {
        // Read record is added to the host's container without a listener.
        FragmentWorker.addReadRecordFragment(childFragmentManager, "FRAG_READ_RECORD", hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void addSpecialButton(LayoutInflater inflater, int btnId, LinearLayout layout, int position, String itemText) {
        List<OrgBean> list = (List) BaseApplication.instance.getOrgList().getValue();
        if (btnId == 35) {
            return;
        }
        int btnIcon_id = R.mipmap.grzx_icon_wdsc;
        int layoutId = R.layout.layout_personal_special;
        String btnText = "";
        // Special buttons use their own layout unless the type picks another: type 1 uses the
        // message layout, and only in style 3; type 3 uses the recharge layout in style 3.
        if (btnId == 1) {
            if (personalStyle != 3) {
                return;
            }
            layoutId = R.layout.layout_personal_btn_message;
            btnIcon_id = R.mipmap.grzx_icon_xx_wd_2;
            btnText = itemText;
        } else if (btnId == 3) {
            if (personalStyle == 3) {
                layoutId = R.layout.layout_personal_btn_recharge;
            } else {
                btnText = getString(R.string.sts_15053);
            }
            btnIcon_id = R.mipmap.grzx_icon_ybye;
        } else if (btnId == 4) {
            btnIcon_id = R.mipmap.grzx_icon_jhm;
            btnText = itemText;
        } else if (btnId == -1) {
            btnText = getString(R.string.baby_info);
            btnIcon_id = R.mipmap.grzx_icon_bbda;
        } else if (btnId == -2) {
            btnText = getString(R.string.switch_baby_stage);
            btnIcon_id = R.mipmap.grzx_icon_ggzt;
        } else if (btnId == -3) {
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
        } else if (btnId == 11 || btnId == 24) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_wbdb;
        } else if (btnId == 9) {
            // As in the other builders, favorites needs micro-lib or pure web mode.
            if (!hasMicroLibFlag && !isPureWebMode) {
                shadowLayout003.setVisibility(View.GONE);
                return;
            }
            btnText = itemText;
        } else if (btnId == 14) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_wdfk;
        } else if (btnId == 5) {
            if (!BaseApplication.instance.getMember().isCanvasser()) {
                return;
            }
            btnIcon_id = R.mipmap.grzx_icon_wdsy;
            btnText = itemText;
        } else if (btnId == 2) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
        } else if (btnId == 6) {
            btnIcon_id = R.mipmap.grzx_icon_wdfw;
            btnText = itemText;
        } else if (btnId == 13) {
            btnIcon_id = R.mipmap.grzx_icon_xxjf;
            btnText = itemText;
        } else if (btnId == 12) {
            btnIcon_id = R.mipmap.grzx_icon_xxbb;
            btnText = itemText;
        } else if (btnId == 16) {
            btnIcon_id = R.mipmap.grzx_icon_wdrw;
            btnText = itemText;
        } else if (btnId == 17) {
            btnText = BaseApplication.instance.getLabels().getOrgLabel();
            btnIcon_id = R.mipmap.grzx_icon_wdqy;
        } else if (btnId == -4) {
            btnText = itemText;
        } else if (btnId == -5) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
        } else if (btnId == -6) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_wdfk;
        } else if (btnId == -7) {
            btnIcon_id = R.mipmap.grzx_icon_syzd;
            btnText = itemText;
        } else if (btnId == -8 || btnId == 29) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_gywm;
        } else if (btnId == 23) {
            btnIcon_id = R.mipmap.grzx_icon_wdsj;
            btnText = itemText;
        } else if (btnId == 19) {
            btnIcon_id = R.mipmap.grzx_icon_lsjl;
            btnText = itemText;
        } else if (btnId == 22) {
            btnIcon_id = R.mipmap.grzx_icon_wjdb;
            btnText = itemText;
        } else if (btnId == 25) {
            btnIcon_id = R.mipmap.grzx_icon_wjdk;
            btnText = itemText;
        } else if (btnId == 7) {
            btnIcon_id = R.mipmap.grzx_icon_wdbm;
            btnText = itemText;
        } else if (btnId == 18) {
            btnIcon_id = R.mipmap.grzx_icon_wdzs;
            btnText = itemText;
        } else if (btnId == 10) {
            btnIcon_id = R.mipmap.grzx_icon_wdbj;
            btnText = itemText;
        } else if (btnId == 21) {
            btnIcon_id = R.mipmap.grzx_icon_wdtg;
            btnText = itemText;
        } else if (btnId == 26) {
            btnIcon_id = R.mipmap.grzx_icon_ydjl;
            btnText = itemText;
        } else if (btnId == 27) {
            btnIcon_id = R.mipmap.grzx_icon_wddc;
            btnText = itemText;
        } else if (btnId == 28) {
            btnIcon_id = R.mipmap.grzx_icon_yhxy;
            btnText = itemText;
        } else if (btnId == 30) {
            btnIcon_id = R.mipmap.grzx_icon_zhaq;
            btnText = itemText;
        } else if (btnId == 20) {
            btnIcon_id = R.mipmap.grzx_icon_yszc;
            btnText = itemText;
        } else if (btnId == 8) {
            btnIcon_id = R.mipmap.grzx_icon_wddy;
            btnText = itemText;
        } else if (btnId == 31) {
            btnIcon_id = R.mipmap.grzx_icon_essay_3x;
            btnText = itemText;
        } else if (btnId == 33) {
            btnIcon_id = R.mipmap.grzx_icon_wdhhk;
            btnText = itemText;
        } else if (btnId == 40) {
            btnIcon_id = R.mipmap.grzx_icon_help_us;
            btnText = itemText;
        } else {
            btnIcon_id = -1;
        }

        if (btnId == -7 || btnId == -8) {
            DensityUtils.dp2px(4.0F);
        }
        // Unlike grid cells, the whole special view is the click target and carries the type tag.
        PersonalButtonSpecial special = (PersonalButtonSpecial) inflater.inflate(layoutId, layout, false);
        special.setId(View.generateViewId());
        layout.addView(special);
        specialButtonMap.put(btnId, special);
        special.setTag(btnId);
        special.setOnClickListener(clickListener);
        special.setIcon(btnIcon_id);
        special.setText(btnText);
        // Every special button starts with the "click to view" text and both extra views visible;
        // styles other than 3 then adjust them below.
        special.setSpecialText(getString(R.string.click_to_view));
        special.setTOVisibility(View.VISIBLE);
        special.setTconVisibility(View.VISIBLE);
        // Outside style 3, type 3 switches to an orange balance caption and stops, and every other
        // type except 13 and -2 stops here. Type 13 gets the orange points caption and, like -2,
        // goes on to the baby check.
        if (personalStyle != 3) {
            if (btnId != -2) {
                if (btnId == 3) {
                    special.setSpecialText("阅币余额");
                    special.setSpectVColor(ContextCompat.getColor(getContext(), com.pader.myboardlib.R.color.orange));
                    special.setNextColor(ContextCompat.getColor(getContext(), com.pader.myboardlib.R.color.orange));
                    special.setBabyTextVisibility(View.GONE);
                    return;
                }
                if (btnId != 13) {
                    return;
                }
                special.setSpecialText("积分兑换");
                special.setSpectVColor(ContextCompat.getColor(getContext(), com.pader.myboardlib.R.color.orange));
                special.setNextColor(ContextCompat.getColor(getContext(), com.pader.myboardlib.R.color.orange));
                special.setBabyTextVisibility(View.GONE);
            }
            // With the baby feature on, types 13 and -2 swap the caption and icon for the "孩子未出生"
            // baby text.
            if (BaseApplication.instance.appInfo.isBabyEnabled()) {
                special.setTOVisibility(View.GONE);
                special.setBabyText("孩子未出生");
                special.setBabyTextVisibility(View.VISIBLE);
                special.setTconVisibility(View.INVISIBLE);
            }
        }
    }

    private void onStudyReportClick() {
        // Study report opens as a web page outside the fragment stack.
        openStudyReportPage();
    }

    private void openService() {
        // The service page is added under the tag "FRAG_SERVICE" with this fragment as listener,
        // and rebindChildFragments looks it up as a SettingFragment.
        FragmentWorker.addSettingFragment(childFragmentManager, "FRAG_SERVICE", this, hostCallback.getContainerId());
        notifyHostChanged();
    }

    private Fragment createVip88Fragment(String title, String courseId) {
        // Returns null after logging if newInstance throws; on success the card is also kept in
        // vip88Frag.
        try {
            return vip88Frag = VIP_88_Fragment.newInstance(title, courseId);
        } catch (Exception e) {
            Log.e("会员中心", "Vip_88_Fragment Error：CCC " + e);
            return null;
        }
    }

    private void addSingleButton(LayoutInflater inflater, int btnId, LinearLayout layout, String itemText) {
        List<OrgBean> list = (List) BaseApplication.instance.getOrgList().getValue();
        if (btnId == 35) {
            return;
        }
        int btnIcon_id = R.mipmap.grzx_icon_gywm;
        int layoutId = R.layout.layout_personal_btn;
        String btnText = "";
        // Type 1 becomes a message row only in style 3; other styles show messages in the top bar.
        if (btnId == 1) {
            if (personalStyle != 3) {
                return;
            }
            layoutId = R.layout.layout_personal_btn_message;
            btnIcon_id = R.mipmap.grzx_icon_xx_wd_2;
            btnText = itemText;
        } else if (btnId == 3) {
            if (personalStyle == 3) {
                layoutId = R.layout.layout_personal_btn_recharge;
            } else {
                btnText = itemText;
            }
            btnIcon_id = R.mipmap.grzx_icon_ybye;
        } else if (btnId == 4) {
            btnIcon_id = R.mipmap.grzx_icon_jhm;
            btnText = itemText;
        } else if (btnId == -1) {
            btnIcon_id = R.mipmap.grzx_icon_bbda;
            btnText = itemText;
        } else if (btnId == -2) {
            btnIcon_id = R.mipmap.grzx_icon_ggzt;
            btnText = itemText;
        } else if (btnId == -3) {
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
        } else if (btnId == 11 || btnId == 24) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_wbdb;
        } else if (btnId == 9) {
            if (!hasMicroLibFlag && !isPureWebMode) {
                shadowLayout003.setVisibility(View.GONE);
                return;
            }
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_wdsc;
        } else if (btnId == 14) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_wdfk;
        } else if (btnId == 5) {
            if (!BaseApplication.instance.getMember().isCanvasser()) {
                return;
            }
            btnIcon_id = R.mipmap.grzx_icon_wdsy;
            btnText = itemText;
        } else if (btnId == 2) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
        } else if (btnId == 6) {
            btnIcon_id = R.mipmap.grzx_icon_wdfw;
            btnText = itemText;
        } else if (btnId == 13) {
            btnIcon_id = R.mipmap.grzx_icon_xxjf;
            btnText = itemText;
        } else if (btnId == 12) {
            btnIcon_id = R.mipmap.grzx_icon_xxbb;
            btnText = itemText;
        } else if (btnId == 16) {
            btnIcon_id = R.mipmap.grzx_icon_wdrw;
            btnText = itemText;
        } else if (btnId == 17) {
            btnIcon_id = R.mipmap.grzx_icon_wdqy;
            btnText = BaseApplication.instance.getLabels().getOrgLabel();
        } else if (btnId == -4) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_wdsc;
        } else if (btnId == -5) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_gmjl;
        } else if (btnId == -6) {
            btnText = itemText;
            btnIcon_id = R.mipmap.grzx_icon_wdfk;
        } else if (btnId == -7) {
            btnIcon_id = R.mipmap.grzx_icon_syzd;
            btnText = itemText;
        } else if (btnId == -8 || btnId == 29) {
            btnText = itemText;
        } else if (btnId == 23) {
            btnIcon_id = R.mipmap.grzx_icon_wdsj;
            btnText = itemText;
        } else if (btnId == 19) {
            btnIcon_id = R.mipmap.grzx_icon_lsjl;
            btnText = itemText;
        } else if (btnId == 22) {
            btnIcon_id = R.mipmap.grzx_icon_wjdb;
            btnText = itemText;
        } else if (btnId == 25) {
            btnIcon_id = R.mipmap.grzx_icon_wjdk;
            btnText = itemText;
        } else if (btnId == 7) {
            btnIcon_id = R.mipmap.grzx_icon_wdbm;
            btnText = itemText;
        } else if (btnId == 18) {
            btnIcon_id = R.mipmap.grzx_icon_wdzs;
            btnText = itemText;
        } else if (btnId == 10) {
            btnIcon_id = R.mipmap.grzx_icon_wdbj;
            btnText = itemText;
        } else if (btnId == 21) {
            btnIcon_id = R.mipmap.grzx_icon_wdtg;
            btnText = itemText;
        } else if (btnId == 26) {
            btnIcon_id = R.mipmap.grzx_icon_ydjl;
            btnText = itemText;
        } else if (btnId == 27) {
            btnIcon_id = R.mipmap.grzx_icon_wddc;
            btnText = itemText;
        } else if (btnId == 28) {
            btnIcon_id = R.mipmap.grzx_icon_yhxy;
            btnText = itemText;
        } else if (btnId == 30) {
            btnIcon_id = R.mipmap.grzx_icon_zhaq;
            btnText = itemText;
        } else if (btnId == 20) {
            btnIcon_id = R.mipmap.grzx_icon_yszc;
            btnText = itemText;
        } else if (btnId == 8) {
            btnIcon_id = R.mipmap.grzx_icon_wddy;
            btnText = itemText;
        } else if (btnId == 31) {
            btnIcon_id = R.mipmap.grzx_icon_essay_3x;
            btnText = itemText;
        } else if (btnId == 33) {
            btnIcon_id = R.mipmap.grzx_icon_wdhhk;
            btnText = itemText;
        } else if (btnId == 40) {
            btnIcon_id = R.mipmap.grzx_icon_help_us;
            btnText = itemText;
        } else {
            btnIcon_id = -1;
        }

        // Same inflate-then-add steps as the grid builders, but here the whole row is the click
        // target.
        PersonalButton button = (PersonalButton) inflater.inflate(layoutId, layout, false);
        button.setId(View.generateViewId());
        layout.addView(button);
        singleButtonMap.put(btnId, button);
        button.setTag(btnId);
        button.setOnClickListener(clickListener);
        button.setIcon(btnIcon_id);
        button.setText(btnText);
        // Outside style 3, each row hides its title and special text. The org row (17) instead
        // shows "更换企业" with its next button hidden, when the member is not an org login and the
        // org list has a value.
        if (personalStyle != 3) {
            if (btnId != 17) {
                button.setTvtitleVisible(View.GONE);
                button.setTextSpecialVisible(View.GONE);
            } else if (isLoggedInOrg || list == null) {
                button.setTvtitleVisible(View.GONE);
            } else {
                button.settvtitleText("更换企业");
                button.setTvtitleVisible(View.VISIBLE);
                button.setNextBtnVisible(View.GONE);
                button.setTextSpecialVisible(View.GONE);
            }
        }
        // In style 3 each row calls setBLVisibility(VISIBLE), and the group-3 to group-5 wrappers
        // are hidden, since style 3 puts all rows in groupBtn.
        if (personalStyle == 3) {
            button.setBLVisibility(View.VISIBLE);
            shadowLayout003.setVisibility(View.GONE);
            shadowLayout004.setVisibility(View.GONE);
            shadowLayout005.setVisibility(View.GONE);
        } else {
            button.setBLVisibility(View.GONE);
        }
        // The last row built wins; refreshButtons uses it after the pass.
        lastLoginButton = button;
    }

    private void openTrainingIfNeeded() {
        // Training opens once per tap, and not again while pageState is 12.
        if (!ClickGuard.isFastClick() && pageState != 12) {
            openTraining();
            pageState = 12;
        }
    }

    /**
     * 显示设置页面
     */
    private void notifySettingPage() {
        // Settings posts BottomBarControlEvent(false, true), where the edit-info and purchase
        // pages post (false, false).
        if (AppTypes.isEnabledFlag()) {
            EventBus.getDefault().post(new BottomBarControlEvent(false, true));
        }
        Log.e("PersonalFragment", " <showPageSetting>");
        FragmentWorker.logStackTrace();
        // The settings page (UserInfoFragment under "FRAG_SETTING") gets this fragment as both
        // callback and listener.
        FragmentWorker.showUserInfoFragment(childFragmentManager, "FRAG_SETTING", this, this, hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void rebuildButtons() {
        // Counters and containers are cleared first so repeated rebuilds do not stack duplicate
        // views. The button maps keep their keys, and their values are overwritten as buttons are
        // created again.
        gridCount = 0;
        doubleGridCount = 0;
        this.gridView.removeAllViews();
        gridViewDouble.removeAllViews();
        groupBtn.removeAllViews();
        groupBtn003.removeAllViews();
        groupBtn004.removeAllViews();
        groupBtn005.removeAllViews();
        gridViewBaby.removeAllViews();
        shadowBaby.removeAllViews();
        shadowLayout003.setVisibility(View.GONE);
        shadowLayout004.setVisibility(View.GONE);
        this.shadowLayout005.setVisibility(View.GONE);

        // Precondition: appInfo.menuList is non-null, which refreshButtons checks before calling.
        final int count = BaseApplication.instance.appInfo.menuList.size();
        // 统计方形按钮（group == 2）中实际会显示的数量
        for (int i = 0; i < count; i++) {
            AppInfoRespBean.MenuItem2 menuItem = BaseApplication.instance.appInfo.menuList.get(i);
            // Counts group-2 items, less those the builders skip: types 1, 15 and 35 always, type
            // 5 without a canvasser member, and type 3 when balanceSwitch is 0. Example: group-2
            // types [2, 3, 5, 15] with balanceSwitch 0 and a non-canvasser member give 4 - 3 = 1.
            if (menuItem.group == 2) {
                gridCount++;
                int buttonType = menuItem.type;
                if (buttonType == 1 || buttonType == 15 || buttonType == 35) {
                    gridCount--;
                }
                if (buttonType == 5 && !BaseApplication.instance.getMember().isCanvasser()) {
                    gridCount--;
                }
                if (menuItem.type == 3 && BaseApplication.instance.appInfo.balanceSwitch == 0) {
                    gridCount--;
                }
            }
        }
        // An empty menu builds nothing, but the balance text is still refreshed.
        if (count > 0) {
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            for (int i = 0; i < count; i++) {
                // Style 3 ignores groups: every item whose type is a singleButtonMap key becomes a
                // row in groupBtn.
                if (personalStyle == 3) {
                    try {
                        AppInfoRespBean.MenuItem2 menuItem = BaseApplication.instance.appInfo.menuList.get(i);
                        // Only types seeded by initButtonMaps pass. Type 15, for example, is never
                        // a key, so it appears only as a VIP card.
                        if (singleButtonMap.keySet().contains(menuItem.type)) {
                            addSingleButton(inflater, menuItem.type, groupBtn, menuItem.title);
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                } else {
                    try {
                        AppInfoRespBean.MenuItem2 menuItem = BaseApplication.instance.appInfo.menuList.get(i);
                        Set<Integer> keySet = singleButtonMap.keySet();
                        int menuGroup = BaseApplication.instance.appInfo.menuList.get(i).group;
                        if (keySet.contains(menuItem.type)) {
                            int buttonType = menuItem.type;
                            // balanceSwitch 0 drops the balance item in every group.
                            if (buttonType == 3 && BaseApplication.instance.appInfo.balanceSwitch == 0) {
                                continue;
                            }
                            // Groups 1, 3, 4 and 5 become rows. groupBtn is hidden after each
                            // group-1 row and group-2 special buttons set it visible, so the last
                            // of these in menu order decides its visibility.
                            if (menuGroup == 1) {
                                addSingleButton(inflater, buttonType, groupBtn, menuItem.title);
                                groupBtn.setVisibility(View.GONE);
                            } else if (menuGroup == 2) {
                                // Group-2 layout depends on the total. Even multiples of 3 (6, 12)
                                // use the three-column grid, other even totals (2, 4, 8) the
                                // two-column grid, 1 a single special button, and odd multiples of
                                // 3 (3, 9) the three-column grid. Other odd totals put their first
                                // item in a special button and lay out the rest by total - 1.
                                // Example: 5 gives one special plus four two-column cells, and 7
                                // gives one special plus six three-column cells.
                                int total = gridCount;
                                if (total % 2 == 0) {
                                    if (total % 3 == 0) {
                                        addGridButton(inflater, buttonType, menuItem.title);
                                        this.gridView.setVisibility(View.VISIBLE);
                                    } else {
                                        addGridDoubleButton(inflater, buttonType, gridViewDouble, menuItem.title);
                                        gridViewDouble.setVisibility(View.VISIBLE);
                                    }
                                    this.shadowLayout001.setVisibility(View.GONE);
                                } else if (total == 1) {
                                    addSpecialButton(inflater, buttonType, groupBtn, 1, menuItem.title);
                                    groupBtn.setVisibility(View.VISIBLE);
                                    this.shadowLayout001.setVisibility(View.VISIBLE);
                                } else if (total % 3 == 0) {
                                    addGridButton(inflater, buttonType, menuItem.title);
                                    this.gridView.setVisibility(View.VISIBLE);
                                    this.shadowLayout001.setVisibility(View.GONE);
                                } else {
                                    // 奇数个时第一个放到特殊按钮，其余按减一后的数量排版
                                    total--;
                                    // doubleGridCount reaches 1 only on the first item of this
                                    // branch, which becomes the special button; later items use
                                    // the decremented total. total is a local copy, so gridCount
                                    // itself does not change here.
                                    if (++doubleGridCount != 1) {
                                        if (total % 3 == 0) {
                                            addGridButton(inflater, buttonType, menuItem.title);
                                            this.gridView.setVisibility(View.VISIBLE);
                                        } else {
                                            addGridDoubleButton(inflater, buttonType, gridViewDouble, menuItem.title);
                                            gridViewDouble.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        addSpecialButton(inflater, buttonType, groupBtn, 1, menuItem.title);
                                        groupBtn.setVisibility(View.VISIBLE);
                                        this.shadowLayout001.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else if (menuGroup == 3) {
                                // Groups 3 to 5 each fill their own row container and show its
                                // shadow wrapper.
                                addSingleButton(inflater, buttonType, groupBtn003, menuItem.title);
                                groupBtn003.setVisibility(View.VISIBLE);
                                shadowLayout003.setVisibility(View.VISIBLE);
                            } else if (menuGroup == 4) {
                                addSingleButton(inflater, buttonType, groupBtn004, menuItem.title);
                                groupBtn004.setVisibility(View.VISIBLE);
                                shadowLayout004.setVisibility(View.VISIBLE);
                            } else if (menuGroup == 5) {
                                addSingleButton(inflater, buttonType, groupBtn005, menuItem.title);
                                groupBtn005.setVisibility(View.VISIBLE);
                                this.shadowLayout005.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            }

            // Pure micro-lib mode in style 3 gets a purchase row (type 2) when the menu produced
            // none.
            PersonalButton p2 = singleButtonMap.get(2);
            if (isPureMicroLib && p2 == null && personalStyle == 3) {
                addSingleButton(inflater, 2, groupBtn, "购买记录");
            }

            // Style 3 adds baby rows -1 and -2. Other styles add two-column cells for both plus a
            // special -2 button, and updateBabyButtons later chooses which of these are visible.
            if (BaseApplication.instance.appInfo.isBabyEnabled()) {
                if (personalStyle == 3) {
                    addSingleButton(inflater, -1, groupBtn, "宝宝档案");
                    addSingleButton(inflater, -2, groupBtn, "更改状态");
                    gridViewBaby.setVisibility(View.GONE);
                } else {
                    BabyInfo balyInfo0 = BaseApplication.instance.babyInfo;
                    if (balyInfo0 != null) {
                        BabyInfo infoTmp = (BabyInfo) balyInfo0.clone();
                    }
                    addGridDoubleButton(inflater, -2, gridViewBaby, "更改状态");
                    addGridDoubleButton(inflater, -1, gridViewBaby, "宝宝档案");
                    addSpecialButton(inflater, -2, shadowBaby, 1, "更改状态");
                    gridViewBaby.setVisibility(View.VISIBLE);
                    babyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                gridViewBaby.setVisibility(View.GONE);
                babyLayout.setVisibility(View.GONE);
            }

            // The pay record row (-3) is added only in style 3 with the server switch on;
            // updatePayRecordButton sets its text and visibility.
            if (ServerConfig.isPayRecordEnabled() && personalStyle == 3) {
                addSingleButton(inflater, -3, groupBtn, "购买记录");
            }
        }
        // Runs after the rows exist, so the type-3 row, when present and visible, gets its
        // coloured balance.
        updateBalanceText();
    }

    private void openTraining() {
        // Training is added to the host's container without a listener.
        FragmentWorker.addTrainingMoreFragment(childFragmentManager, "FRAG_TRAINING", hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void buildFallbackButtons() {
        // Replaces the menu with five fixed rows of negative types and is used when isOrgVip is
        // set. ButtonClickListener maps -4 to the favorite event, -5 to purchase, -6 to the
        // feedback record event, -7 to the agreement page and -8 to the about-us event.
        groupBtn.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        addSingleButton(inflater, -4, groupBtn, "收藏记录");
        addSingleButton(inflater, -5, groupBtn, "购买记录");
        addSingleButton(inflater, -6, groupBtn, "反馈记录");
        addSingleButton(inflater, -7, groupBtn, "使用指导");
        addSingleButton(inflater, -8, groupBtn, "关于我们");
    }

    private void openUserCancel() {
        // User cancel gets no listener; onBackPressedHandled finds it by the tag
        // "FRAG_USER_CANCEL".
        FragmentWorker.addUserCancelFragment(childFragmentManager, "FRAG_USER_CANCEL", hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void openStudyPointPage() {
        // Example: member id 42 gives studyPointUrl + "/" + APP_ID + "?user_id=42".
        String url = BaseApplication.instance.appConfig.studyPointUrl + "/" + APP_ID + "?user_id="
                + BaseApplication.instance.getMember().id;
        PureWebActivity.startPage(hostActivity, url, "FRAG_STUDY_POINT");
    }

    /**
     * 有网络且已登录时，在后台获取消息
     */
    private void requestMessagesInBackground() {
        // Does nothing offline or without a member. The member id is read here, before the task is
        // queued, so the background task does not read the member later.
        if (UserApi.isNetworkConnected() && BaseApplication.instance.getMember() != null) {
            int userId = BaseApplication.instance.getMember().id;
            // A fresh tag per call, built from the class name and current time and distinct from
            // requestKey.
            String tempTag = getClass().getSimpleName() + System.currentTimeMillis();
            BaseApplication.instance.executor.execute(() -> fetchMessageInBackground(tempTag, userId));
        }
    }

    private void onBackPressedHandled() {
        // In state 19 the user-cancel page decides what back means. Result 0 pops normally, 2 asks
        // the page to post its content and stays, and any other value rebuilds the whole UI, which
        // pops all pages. Precondition: the page is present whenever pageState is 19, as
        // openUserCancel leaves it.
        if (pageState == 19) {
            UserCancelFragment userCancelFragment = (UserCancelFragment) childFragmentManager.findFragmentByTag("FRAG_USER_CANCEL");
            int result = userCancelFragment.getResultState();
            if (result != 0) {
                if (result == 2) {
                    userCancelFragment.postContent();
                    return;
                }
                rebuildUi();
                return;
            }
        }
        popPersonalPage();
    }

    private void openStudyReportPage() {
        // Example: member id 42 gives studyReportUrl + "/" + APP_ID + "?user_id=42".
        String url = BaseApplication.instance.appConfig.studyReportUrl + "/" + APP_ID + "?user_id="
                + BaseApplication.instance.getMember().id;
        PureWebActivity.startPage(hostActivity, url, "FRAG_STUDY_REPORT");
    }

    private LearningFragment getEditInfoFragment() {
        // Null when the edit-info page is not in the manager.
        return (LearningFragment) childFragmentManager.findFragmentByTag("FRAG_EDIT_INFO");
    }

    private void sendUserInfoRequest() {
        // Skipped without a member. Request code 83 is the one onGetMessage accepts, and the
        // member type is passed as the last argument.
        if (BaseApplication.instance.getMember() != null) {
            int userId = BaseApplication.instance.getMember().id;
            int userType = BaseApplication.instance.getMember().type;
            Log.v("Bug追踪-1", "  <PersonalFragment>    ");
            BackgroundWorker.sendMessageAsync(true, userId, requestKey, true, 83, false, userType);
        }
    }

    private void rebindChildFragments() {
        // After the host is recreated, the pages the manager restores are new objects. Each one
        // found by its tag is pointed at this instance, and the clear-cache dialog gets
        // clearCacheCallback.
        MessageFragment messageFragment = (MessageFragment) childFragmentManager.findFragmentByTag("FRAG_MESSAGE");
        if (messageFragment != null) {
            messageFragment.setListener(this);
        }
        ActivateFragment activateFragment = (ActivateFragment) childFragmentManager.findFragmentByTag("FRAG_ACTIVATE");
        if (activateFragment != null) {
            activateFragment.setListener(this);
        }
        PurchaseFragment purchaseFragment = (PurchaseFragment) childFragmentManager.findFragmentByTag("FRAG_PURCHASE");
        if (purchaseFragment != null) {
            purchaseFragment.setListener(this);
        }
        SettingFragment serviceFragment = (SettingFragment) childFragmentManager.findFragmentByTag("FRAG_SERVICE");
        if (serviceFragment != null) {
            serviceFragment.setListener(this);
        }
        FavoriteFragment favoriteFragment = (FavoriteFragment) childFragmentManager.findFragmentByTag("FRAG_FAVORITE");
        if (favoriteFragment != null) {
            favoriteFragment.setListener(this);
        }
        PromoFragment promoFragment = (PromoFragment) childFragmentManager.findFragmentByTag("FRAG_PROMO");
        if (promoFragment != null) {
            promoFragment.setListener(this);
        }
        AboutUsFragment aboutUsFragment = (AboutUsFragment) childFragmentManager.findFragmentByTag("FRAG_ABOUT_US");
        if (aboutUsFragment != null) {
            aboutUsFragment.setListener(this);
        }
        UserInfoFragment settingFragment = (UserInfoFragment) childFragmentManager.findFragmentByTag("FRAG_SETTING");
        if (settingFragment != null) {
            settingFragment.setCallback(this);
            settingFragment.setListener(this);
        }
        UpdateDialogFragment dialog = (UpdateDialogFragment) childFragmentManager.findFragmentByTag("FRAG_CLEAR_CACHE");
        if (dialog != null) {
            dialog.setDialogListener(clearCacheCallback);
        }
        LearningFragment editInfoFragment = getEditInfoFragment();
        if (editInfoFragment != null) {
            editInfoFragment.setCallback(this);
            editInfoFragment.setListener(this);
        }
    }

    private void loadUserInfo(boolean getOnlineUserInfo) {
        // Skipped without a member; offline, only the pull-to-refresh indicator is stopped.
        // getOnlineUserInfo true forces a request even when the cached info has not expired.
        if (BaseApplication.instance.getMember() != null) {
            if (UserApi.isNetworkConnected()) {
                BaseApplication.instance.executor.execute(() -> fetchUserInfoInBackground(getOnlineUserInfo));
            } else {
                runRefreshOnUi();
            }
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        // Only pageState is restored here; the fragment manager restores the pages themselves.
        if (savedInstanceState != null) {
            pageState = savedInstanceState.getInt("1");
        }
    }

    private void runRefreshOnUi() {
        // Called from executor tasks as well as the receiver, so the refresh layout is touched on
        // the UI thread.
        hostActivity.runOnUiThread(this::stopRefreshing);
    }

    private void updateBabyButtons() {
        // Style 3: the stage row (-2) shows when the baby feature is on and the member is not
        // isTypeTwo(). The info row (-1) also needs saved baby data.
        if (personalStyle == 3) {
            PersonalButton pbtnBabyInfo = singleButtonMap.get(-1);
            PersonalButton pbtnSwitchGradeStage = singleButtonMap.get(-2);
            if (pbtnSwitchGradeStage != null) {
                if (BaseApplication.instance.appInfo.isBabyEnabled() && !BaseApplication.instance.getMember().isTypeTwo()) {
                    pbtnSwitchGradeStage.setVisibility(View.VISIBLE);
                } else {
                    pbtnSwitchGradeStage.setVisibility(View.GONE);
                }
            }
            if (pbtnBabyInfo != null) {
                if (BaseApplication.instance.appInfo.isBabyEnabled() && !BaseApplication.instance.getMember().isTypeTwo()) {
                    BabyInfo babyInfo = BaseApplication.instance.babyInfo;
                    if (babyInfo != null && babyInfo.hasData()) {
                        pbtnBabyInfo.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                pbtnBabyInfo.setVisibility(View.GONE);
            }
        } else {
            // Other styles need all three baby views; if any is missing nothing changes.
            PersonalGridButtonDouble pgbBabyInfo = gridDoubleButtonMap.get(-1);
            PersonalGridButtonDouble pgbSwitchGradeStage = gridDoubleButtonMap.get(-2);
            PersonalButtonSpecial pbsBabySub = specialButtonMap.get(-2);
            // Outcomes: with the feature on and isTypeTwo(), both cells and the special are
            // hidden, while with the feature off everything is left as is. Without baby data only
            // the special -2 button shows; with data both cells show and the special is hidden.
            if (pbsBabySub != null && pgbBabyInfo != null && pgbSwitchGradeStage != null) {
                if (BaseApplication.instance.appInfo.isBabyEnabled() && BaseApplication.instance.getMember().isTypeTwo()) {
                    pgbSwitchGradeStage.setVisibility(View.GONE);
                    pgbBabyInfo.setVisibility(View.GONE);
                } else {
                    if (!BaseApplication.instance.appInfo.isBabyEnabled() || BaseApplication.instance.getMember().isTypeTwo()) {
                        return;
                    }
                    BabyInfo babyInfo = BaseApplication.instance.babyInfo;
                    if (babyInfo == null || !babyInfo.hasData()) {
                        pgbSwitchGradeStage.setVisibility(View.GONE);
                        pgbBabyInfo.setVisibility(View.GONE);
                        pbsBabySub.setVisibility(View.VISIBLE);
                        return;
                    }
                    pgbSwitchGradeStage.setVisibility(View.VISIBLE);
                    pgbBabyInfo.setVisibility(View.VISIBLE);
                }
                pbsBabySub.setVisibility(View.GONE);
            }
        }
    }

    private void rebuildAfterLogin() {
        // After login the whole UI is rebuilt, popping any open pages.
        rebuildUi();
    }

    @SuppressLint("ResourceAsColor")
    private void updateHeaderUi() {
        // The organisation the home page reported (organizationInfo) stays shown, whichever came first.
        String orgName = AppPreferences.getUserBookPrefs();
        // The organisation line needs both the AppTypes flag and a stored name.
        if (AppTypes.isEnabledFlag() && !TextUtils.isEmpty(orgName)) {
            TextFormatUtils.setText(tvOrganizationInfo, "机构:" + orgName);
            tvOrganizationInfo.setVisibility(View.VISIBLE);
        } else {
            tvOrganizationInfo.setVisibility(View.GONE);
        }
        String beginColor_vip = null;
        String endColor_vip = null;
        JSONObject vipColor;
        JSONObject ordColor;
        String beginColor_bg;
        String endColor_bg;
        // Style 1 reads two gradients from personalConfig, "vip_color" and "ord_color", each with
        // begin key "z" and end key "h". Color.parseColor checks the strings here, and any failure
        // leaves the background pair null so the header falls back below.
        if (personalStyle == 1) {
            vipColor = (JSONObject) BaseApplication.instance.appInfo.personalConfig.opt("vip_color");
            ordColor = (JSONObject) BaseApplication.instance.appInfo.personalConfig.opt("ord_color");
            try {
                beginColor_bg = (String) ordColor.opt("z");
                endColor_bg = (String) ordColor.opt("h");
                GradientDrawable gd_bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.parseColor(beginColor_bg), Color.parseColor(endColor_bg)});
                beginColor_vip = (String) vipColor.opt("z");
                endColor_vip = (String) vipColor.opt("h");
                GradientDrawable gd_vip = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.parseColor(beginColor_vip), Color.parseColor(endColor_vip)});
            } catch (Exception e) {
                beginColor_bg = null;
                endColor_bg = null;
            }
        } else {
            vipColor = null;
            ordColor = null;
            beginColor_bg = null;
            endColor_bg = null;
        }
        // The whole header update is skipped without a member.
        if (BaseApplication.instance.getMember() != null) {
            // Member type 2 is treated as an org login: the name shows fixed text, the VIP button
            // groups are hidden and isLoggedInOrg becomes true.
            if (BaseApplication.instance.getMember().type == 2) {
                isLoggedInOrg = true;
                if (personalStyle == 3) {
                    TextFormatUtils.setText(tvUserLogo2, getString(R.string.sts_12006));
                    tvUserLogoArrow.setVisibility(View.VISIBLE);
                    tvUserLogoArrowNew.setVisibility(View.GONE);
                } else {
                    if (personalStyle == 2) {
                        groupHeaderHeader.setShadowLimit(0);
                        groupHeaderHeader.setShadowOffsetY(0.0F);
                        groupHeaderHeader.setCornerRadius(0);
                        loginLayout.setBackgroundColor(ColorUtils.getColor(R.color.c_f6));
                    }
                    TextFormatUtils.setText(tvUserLogo2, getString(R.string.sts_12006));
                    TextFormatUtils.setText(tvUserLogoVip2, getString(R.string.sts_12062));
                    tvUserLogoArrow.setVisibility(View.GONE);
                    tvUserLogoArrowNew.setVisibility(View.VISIBLE);
                    tvUserLogoVip2.setVisibility(View.VISIBLE);
                }
                groupVipBtn.setVisibility(View.GONE);
                groupUserLogoVip.setVisibility(View.GONE);
            } else {
                // Any other member shows their nickname.
                isLoggedInOrg = false;
                try {
                    tvUserLogoArrow.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
                TextFormatUtils.setText(tvUserLogo2, BaseApplication.instance.getMember().nickname);
                if (personalStyle == 3) {
                    tvUserLogoVip2.setVisibility(View.GONE);
                    tvUserLogoArrow.setVisibility(View.VISIBLE);
                    tvUserLogoArrowNew.setVisibility(View.GONE);
                } else {
                    TextFormatUtils.setTextRes(tvUserLogoVip2, R.string.vip_label_newstyle);
                    tvUserLogoVip2.setVisibility(View.VISIBLE);
                    tvUserLogoArrow.setVisibility(View.GONE);
                    tvUserLogoArrowNew.setVisibility(View.VISIBLE);
                }
            }

            // itemAID is the header image: the VIP image when VIP is enabled and the member
            // isVip(), the default one otherwise. The name width follows the same choice.
            int itemAID;
            if (personalStyle == 3) {
                vipNew.setVisibility(View.GONE);
                if (!BaseApplication.instance.appConfig.isVipEnabled()) {
                    groupVipBtnNew.setVisibility(View.GONE);
                    groupVipBtn.setVisibility(View.GONE);
                    groupUserLogoVip.setVisibility(View.GONE);
                    limitNameWidthNormal();
                    itemAID = R.mipmap.ic_psersonal_vip_bg_def;
                } else {
                    groupVipBtn.setVisibility(View.VISIBLE);
                    if (!BaseApplication.instance.getMember().isVip()) {
                        TextFormatUtils.setTextRes(tvVipLabel, R.string.vip_label_join);
                        limitNameWidthNormal();
                        itemAID = R.mipmap.ic_psersonal_vip_bg_def;
                    } else {
                        groupUserLogoVip.setVisibility(View.VISIBLE);
                        TextFormatUtils.setTextRes(tvVipLabel, R.string.vip_label_renew);
                        TextFormatUtils.setText(tvUserLogoVip, BaseApplication.instance.getMember().getVipEndStr());
                        limitNameWidthVip();
                        itemAID = R.mipmap.ic_psersonal_vip_bg;
                    }
                }
            } else if (!BaseApplication.instance.appConfig.isVipEnabled()) {
                vipNew.setVisibility(View.GONE);
                groupVipBtnNew.setVisibility(View.GONE);
                groupUserLogoVip.setVisibility(View.GONE);
                limitNameWidthNormal();
                itemAID = R.mipmap.ic_psersonal_vip_bg_def;
            } else {
                // Non-style-3 VIP area: a non-VIP member sees the gradient join banner, and a VIP
                // member sees a white card with the VIP logo, renew label and end date.
                groupVipBtnNew.setVisibility(View.VISIBLE);
                if (!BaseApplication.instance.getMember().isVip()) {
                    vip_bg.setBackgroundResource(R.drawable.bg_vip_gradualchangecolor);
                    groupUserLogoVip.setVisibility(View.GONE);
                    arrowNew.setColorFilter(ContextCompat.getColor(getContext(), R.color.white_vip_normal));
                    arrowNew.setVisibility(View.VISIBLE);
                    tvVipLabelNew.setVisibility(View.GONE);
                    isvip.setVisibility(View.GONE);
                    vipTime.setVisibility(View.GONE);
                    vipTextNew.setVisibility(View.VISIBLE);
                    TextFormatUtils.setTextRes(tvVipLabel, R.string.vip_label_join);
                    limitNameWidthNormal();
                    itemAID = R.mipmap.ic_psersonal_vip_bg_def;
                } else {
                    vip_bg.setBackgroundColor(ColorUtils.getColor(com.luck.picture.lib.R.color.white));
                    userVipLogo.setImageResource(R.mipmap.ic_personal_vip);
                    groupUserLogoVip.setVisibility(View.VISIBLE);
                    TextFormatUtils.setTextRes(tvVipLabelNew, R.string.vip_label_renew);
                    arrowNew.setVisibility(View.INVISIBLE);
                    tvVipLabelNew.setVisibility(View.VISIBLE);
                    isvip.setVisibility(View.VISIBLE);
                    TextFormatUtils.setText(vipTime, BaseApplication.instance.getMember().getVipEndStr());
                    vipTime.setVisibility(View.VISIBLE);
                    vipTextNew.setVisibility(View.GONE);
                    if (personalStyle != 3) {
                        if (BaseApplication.instance.getMember().type == 2) {
                            TextFormatUtils.setTextRes(tvUserLogoVip, R.string.sts_12062);
                        } else {
                            TextFormatUtils.setTextRes(tvUserLogoVip, R.string.vip_label_newstyle);
                        }
                        tvUserLogoVip2.setVisibility(View.GONE);
                    } else {
                        TextFormatUtils.setText(tvUserLogoVip, BaseApplication.instance.getMember().getVipEndStr());
                    }
                    limitNameWidthVip();
                    itemAID = R.mipmap.ic_psersonal_vip_bg;
                }
            }
            // Whatever the branches above chose, these three groups end hidden.
            groupVipBtnNew.setVisibility(View.GONE);
            groupVipBtn.setVisibility(View.GONE);
            vipNew.setVisibility(View.GONE);

            AppLogger.debug("PersonalFragment", " personalStyle== " + personalStyle);
            AppLogger.debug("PersonalFragment", " vipState== " + BaseApplication.instance.getMember().isVip());
            // Wrapped in try so that a null colour string logs a fallback line instead of throwing
            // out of the method.
            try {
                AppLogger.debug("PersonalFragment", " beginColor_vip== " + beginColor_vip.toString());
                AppLogger.debug("PersonalFragment", " endColor_vip== " + endColor_vip.toString());
            } catch (Exception e) {
                AppLogger.debug("PersonalFragment", " vipColor is null ");
            }
            try {
                AppLogger.debug("PersonalFragment", " beginColor_bg== " + beginColor_bg.toString());
                AppLogger.debug("PersonalFragment", " endColor_bg== " + endColor_bg.toString());
            } catch (Exception e) {
                AppLogger.debug("PersonalFragment", " bg Color is null ");
            }

            // Header background: org mode uses one fixed blue. Style 1 uses the VIP or ordinary
            // gradient when both JSON objects exist, with a fixed pair when the strings are
            // missing, and without the objects it shows itemAID plus a default blue gradient.
            // Style 2 uses a flat colour, and other styles the itemAID image.
            if (isOrgVip) {
                ivHeaderBg2.setGradientColors(Color.parseColor("#2851a4"), Color.parseColor("#2851a4"));
            } else if (personalStyle == 1) {
                if (vipColor != null && ordColor != null) {
                    if (BaseApplication.instance.getMember().isVip()) {
                        if (beginColor_vip != null && endColor_vip != null) {
                            ivHeaderBg2.setGradientColors(Color.parseColor(beginColor_vip), Color.parseColor(endColor_vip));
                        } else {
                            ivHeaderBg2.setGradientColors(Color.parseColor("#F9EAD3"), Color.parseColor("#F3D6B6"));
                        }
                    } else if (beginColor_bg != null && endColor_bg != null) {
                        ivHeaderBg2.setGradientColors(Color.parseColor(beginColor_bg), Color.parseColor(endColor_bg));
                    } else {
                        ivHeaderBg2.setGradientColors(Color.parseColor("#009BFF"), Color.parseColor("#017DFF"));
                    }
                } else {
                    ivHeaderBg2.setImageResource(itemAID);
                    ivHeaderBg2.setGradientColors(Color.parseColor("#009BFF"), Color.parseColor("#017DFF"));
                }
            } else if (personalStyle == 2) {
                ivHeaderBg2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.c_f6));
            } else {
                ivHeaderBg2.setImageResource(itemAID);
            }

            BaseApplication application = BaseApplication.instance;
            // The VIP tip shows only when vipTipsFlag is 1 and the member isVip().
            if (application.appConfig.vipTipsFlag == 1 && application.getMember().isVip()) {
                tv_vip_tips_str.setVisibility(View.VISIBLE);
            } else {
                tv_vip_tips_str.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新所有UI
     */
    private void rebuildUi() {
        // Pages are popped and the host is told the child page closed before the header and menu
        // are rebuilt. Any exception is logged and skips the steps after it, including the user
        // and message requests.
        popToDefaultPage();
        finishChildPage();
        try {
            rebuildPersonalUi();
            gridCount = 0;
            doubleGridCount = 0;
            refreshButtons();
            updateBabyButtons();
            requestUserAndMessages();
        } catch (Exception ex) {
            Log.e("PersonalFragment", " <重构个人中心UI异常> " + ex);
        }
    }

    private void updateBalanceText() {
        // Only runs when the type-3 row exists and is visible.
        PersonalButton p3 = singleButtonMap.get(3);
        if (p3 != null && p3.getVisibility() == View.VISIBLE) {
            String userBalanceStr = new DecimalFormat("0.00").format(BaseApplication.instance.getMember().yue);
            String wholeStr = getString(R.string.s0071, userBalanceStr, BaseApplication.instance.appInfo.coinName);
            SpannableString text = new SpannableString(wholeStr);
            // The balance, formatted with two decimals (8 shows as "8.00"), is located in the
            // filled s0071 string and coloured with yueColor; indexOf finds its first occurrence.
            int startPoint = wholeStr.indexOf(userBalanceStr);
            text.setSpan(new ForegroundColorSpan(yueColor), startPoint, userBalanceStr.length() + startPoint,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            p3.setText(text);
        }
    }

    private void onLogoutSuccess() {
        // Login state is cleared through handleLogout, with a UI rebuild first.
        Log.e("PersonalFragment", " < 登出成功 >");
        handleLogout(true);
    }

    private void updateOtherButtons() {
        // Type 5 shows only for canvasser members.
        PersonalButton button = singleButtonMap.get(5);
        if (button != null) {
            if (BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().isCanvasser()) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        // Favorites (type 9) needs micro-lib or pure web mode.
        button = singleButtonMap.get(9);
        if (button != null) {
            if (!hasMicroLibFlag && !isPureWebMode) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }
        }
        button = singleButtonMap.get(3);//余额服务
        if (button != null) {
            // A balanceSwitch other than 1 hides the balance row and ends the method in style 3.
            // In other styles the next line makes the row visible again.
            if (BaseApplication.instance.appInfo.balanceSwitch != 1) {
                button.setVisibility(View.GONE);
                if (personalStyle == 3) {
                    return;
                }
            }
            button.setVisibility(View.VISIBLE);
        }
    }

    private void handleLogout(boolean notifyLogout) {
        // Rebuilds the UI before LoginWorker.logout() runs; the user-cancel path passes false and
        // skips the rebuild.
        if (notifyLogout) {
            rebuildUi();
        }
        LoginWorker.logout();
        // The login page opens only when the worker reports that login is forced or required.
        if (LoginWorker.isLoginForced() || LoginWorker.isLoginRequired()) {
            hostActivity.showLogin();
        }
    }

    private void switchPurchase() {
        // The receiver's "personal_switch_to_purchase" action reopens the purchase page with
        // reload.
        onPurchaseRecordClick();
    }

    private void updatePayRecordButton() {
        // Style 3 only. The row hides for isTypeTwo() members or when the server switch is off;
        // otherwise it shows, with the coin name in its text.
        if (personalStyle == 3) {
            PersonalButton pbtn = singleButtonMap.get(-3);
            if (pbtn != null) {
                if (!BaseApplication.instance.getMember().isTypeTwo() && ServerConfig.isPayRecordEnabled()) {
                    pbtn.setVisibility(View.VISIBLE);
                    pbtn.setText(getString(R.string.s00711, BaseApplication.instance.appInfo.coinName));
                } else {
                    pbtn.setVisibility(View.GONE);
                }
            }
        }
    }

    private void clearSession() {
        // Asks the host to refresh its content after user info is reloaded.
        hostActivity.refreshContent();
    }

    private void finishChildPage() {
        // Pairs with notifyHostChanged: a host that hosts child pages is told when one closes.
        if (hostActivity.isChildPageHost()) {
            ((BaseActivity) hostActivity).onChildPageClosed();
        }
    }

    @SuppressLint("UseSparseArrays")
    private void initButtonMaps() {
        // Keys are seeded with null values. rebuildButtons consults only singleButtonMap's key
        // set, and the null values make get() return null until a button of that type is built.
        singleButtonMap = new HashMap<>();
        gridButtonMap = new HashMap<>();
        gridButtonMap.put(1, null);
        gridButtonMap.put(2, null);
        gridButtonMap.put(3, null);
        gridButtonMap.put(4, null);
        gridButtonMap.put(5, null);
        gridButtonMap.put(6, null);
        gridButtonMap.put(9, null);
        gridButtonMap.put(11, null);
        gridButtonMap.put(12, null);
        gridButtonMap.put(13, null);
        gridButtonMap.put(14, null);
        gridButtonMap.put(16, null);
        gridButtonMap.put(17, null);
        gridButtonMap.put(17, null);
        gridButtonMap.put(23, null);
        gridButtonMap.put(22, null);
        gridButtonMap.put(19, null);
        gridButtonMap.put(24, null);
        gridButtonMap.put(25, null);
        gridButtonMap.put(7, null);
        gridButtonMap.put(10, null);
        gridButtonMap.put(18, null);
        gridButtonMap.put(21, null);
        gridButtonMap.put(26, null);
        gridButtonMap.put(27, null);
        gridButtonMap.put(28, null);
        gridButtonMap.put(29, null);
        gridButtonMap.put(30, null);
        gridButtonMap.put(20, null);
        gridButtonMap.put(8, null);
        gridButtonMap.put(31, null);
        gridButtonMap.put(35, null);
        gridButtonMap.put(33, null);
        gridButtonMap.put(40, null);

        singleButtonMap.put(1, null);
        singleButtonMap.put(2, null);
        singleButtonMap.put(3, null);
        singleButtonMap.put(4, null);
        singleButtonMap.put(5, null);
        singleButtonMap.put(6, null);
        singleButtonMap.put(9, null);
        singleButtonMap.put(11, null);
        singleButtonMap.put(12, null);
        singleButtonMap.put(13, null);
        singleButtonMap.put(14, null);
        singleButtonMap.put(16, null);
        singleButtonMap.put(17, null);
        singleButtonMap.put(23, null);
        singleButtonMap.put(22, null);
        singleButtonMap.put(19, null);
        singleButtonMap.put(24, null);
        singleButtonMap.put(25, null);
        singleButtonMap.put(7, null);
        singleButtonMap.put(10, null);
        singleButtonMap.put(18, null);
        singleButtonMap.put(21, null);
        singleButtonMap.put(26, null);
        singleButtonMap.put(27, null);
        singleButtonMap.put(28, null);
        singleButtonMap.put(29, null);
        singleButtonMap.put(30, null);
        singleButtonMap.put(20, null);
        singleButtonMap.put(8, null);
        singleButtonMap.put(31, null);
        singleButtonMap.put(35, null);
        singleButtonMap.put(33, null);
        singleButtonMap.put(40, null);

        gridDoubleButtonMap = new HashMap<>();
        gridDoubleButtonMap.put(1, null);
        gridDoubleButtonMap.put(2, null);
        gridDoubleButtonMap.put(3, null);
        gridDoubleButtonMap.put(4, null);
        gridDoubleButtonMap.put(5, null);
        gridDoubleButtonMap.put(6, null);
        gridDoubleButtonMap.put(9, null);
        gridDoubleButtonMap.put(11, null);
        gridDoubleButtonMap.put(12, null);
        gridDoubleButtonMap.put(13, null);
        gridDoubleButtonMap.put(14, null);
        gridDoubleButtonMap.put(16, null);
        gridDoubleButtonMap.put(17, null);
        gridDoubleButtonMap.put(23, null);
        gridDoubleButtonMap.put(22, null);
        gridDoubleButtonMap.put(19, null);
        gridDoubleButtonMap.put(24, null);
        gridDoubleButtonMap.put(25, null);
        gridDoubleButtonMap.put(7, null);
        gridDoubleButtonMap.put(10, null);
        gridDoubleButtonMap.put(18, null);
        gridDoubleButtonMap.put(21, null);
        gridDoubleButtonMap.put(26, null);
        gridDoubleButtonMap.put(27, null);
        gridDoubleButtonMap.put(28, null);
        gridDoubleButtonMap.put(29, null);
        gridDoubleButtonMap.put(30, null);
        gridDoubleButtonMap.put(20, null);
        gridDoubleButtonMap.put(8, null);
        gridDoubleButtonMap.put(31, null);
        gridDoubleButtonMap.put(35, null);
        gridDoubleButtonMap.put(33, null);
        gridDoubleButtonMap.put(40, null);

        specialButtonMap = new HashMap<>();
        specialButtonMap.put(1, null);
        specialButtonMap.put(2, null);
        specialButtonMap.put(3, null);
        specialButtonMap.put(4, null);
        specialButtonMap.put(5, null);
        specialButtonMap.put(6, null);
        specialButtonMap.put(9, null);
        specialButtonMap.put(11, null);
        specialButtonMap.put(12, null);
        specialButtonMap.put(13, null);
        specialButtonMap.put(14, null);
        specialButtonMap.put(16, null);
        specialButtonMap.put(17, null);
        specialButtonMap.put(23, null);
        specialButtonMap.put(22, null);
        specialButtonMap.put(19, null);
        specialButtonMap.put(24, null);
        specialButtonMap.put(25, null);
        specialButtonMap.put(7, null);
        specialButtonMap.put(10, null);
        specialButtonMap.put(18, null);
        specialButtonMap.put(21, null);
        specialButtonMap.put(26, null);
        specialButtonMap.put(27, null);
        specialButtonMap.put(28, null);
        specialButtonMap.put(29, null);
        specialButtonMap.put(30, null);
        specialButtonMap.put(20, null);
        specialButtonMap.put(8, null);
        specialButtonMap.put(31, null);
        specialButtonMap.put(35, null);
        specialButtonMap.put(33, null);
        specialButtonMap.put(40, null);
    }

    private void notifyHostChanged() {
        // Called after every child page is added; the cast relies on the host being a BaseActivity
        // whenever isChildPageHost() is true.
        if (hostActivity.isChildPageHost()) {
            ((BaseActivity) hostActivity).onChildPageOpened();
        }
    }

    private void registerReceiver() {
        // These actions are handled by PersonalReceiver; one receiver per instance is created here
        // and released in onDestroy.
        personalReceiver = new PersonalReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction("personal_user_info_success");
        itf.addAction("personal_user_info_fail");
        itf.addAction("personal_message_personal_fail");
        itf.addAction("personal_message_personal_success");
        itf.addAction("global_login_notify");
        itf.addAction("decrease_msg_count");
        itf.addAction("get_msg_count");
        itf.addAction("been_kick");
        itf.addAction("personal_switch_to_purchase");
        BroadcastSender.registerReceiver(personalReceiver, itf);
    }

    private void emptyHook() {
    }

    /**
     * 点击用户头像时，未登录则打开登录
     */
    private void onUserHeadLoginClickFallback() {
        // Reached from onUserHeadClick for member type 2. isLoggedInOrg, set from the same type by
        // updateHeaderUi, gates the login page.
        if (isLoggedInOrg) {
            hostActivity.showLogin();
        }
    }

    private void addVipFragments() {
        // The container and list are cleared so that the new cards replace the old ones;
        // rebuildPersonalUi removes the old card fragments before calling this.
        vipFragments.clear();
        linearLayout.removeAllViews();
        buildVipCards();
        // A single card, VIP_88 or check, is the screen width minus 64 px, and each of several
        // cards is the screen width minus 320 px.
        if (!vipFragments.isEmpty() && vipFragments.size() > 0) {
            int containersCounts = vipFragments.size();
            for (int i = 0; i < containersCounts; i++) {
                Fragment tmpFragment = vipFragments.get(i);
                FrameLayout frameLayout_VIP = new FrameLayout(getActivity());
                // The container id is the current time cast to int plus the index, so the
                // containers of one pass get different ids; the fragment tag uses the same sum as
                // a long.
                frameLayout_VIP.setId((int) System.currentTimeMillis() + i);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                if (containersCounts == 1 && vip88Frag != null) {
                    flp = new FrameLayout.LayoutParams(DeviceUtil.getScreenWidth() - 64, FrameLayout.LayoutParams.MATCH_PARENT);
                } else if (containersCounts == 1 && vipCheckFragment != null) {
                    flp = new FrameLayout.LayoutParams(DeviceUtil.getScreenWidth() - 64, FrameLayout.LayoutParams.MATCH_PARENT);
                } else if (containersCounts > 1) {
                    flp = new FrameLayout.LayoutParams(DeviceUtil.getScreenWidth() - 320, FrameLayout.LayoutParams.MATCH_PARENT);
                }

                // Margins: one card has 32 px on both sides. With two cards, the first has 32 px
                // on the left and the second on both sides. With three or more, the first has 32
                // px on the left and each later one 32 px on the right.
                if (i == 0) {
                    if (containersCounts != 1) {
                        flp.setMargins(32, 0, 0, 0);
                    } else {
                        flp.setMargins(32, 0, 32, 0);
                    }
                } else if (i == containersCounts - 1 && containersCounts == 2) {
                    flp.setMargins(32, 0, 32, 0);
                } else {
                    flp.setMargins(0, 0, 32, 0);
                }

                try {
                    frameLayout_VIP.setLayoutParams(flp);
                    linearLayout.addView(frameLayout_VIP);
                    FragmentTransaction ftmp = childFragmentManager.beginTransaction();
                    long Temp_I = System.currentTimeMillis() + i;
                    AppLogger.debug("Tag", " add New Views Tag Tims== " + Temp_I);
                    ftmp.add(frameLayout_VIP.getId(), tmpFragment, "TAG_vip_tag_88" + Temp_I);//系统时间加i 实现TAG的唯一性
                    // commitAllowingStateLoss lets the cards be added even after state was saved.
                    // A failure for one card is logged and the loop continues.
                    ftmp.show(tmpFragment).commitAllowingStateLoss();
                } catch (Exception exception) {
                    AppLogger.debug("Tag", "出错了出错了出错了");
                    exception.getMessage();
                }
            }
            // The scroll view shows only when at least one card was built.
            viewPager_vip.setVisibility(View.VISIBLE);
        } else {
            viewPager_vip.setVisibility(View.GONE);
        }
    }

    public void refreshPage() {
        // Only the edit-info page (state 3) is refreshed.
        if (pageState == 3) {
            LearningFragment fragment = getEditInfoFragment();
            if (fragment != null) {
                fragment.refresh();
            }
        }
    }

    private void fetchMessageInBackground(String requestKey, int userId) {
        // Runs on the executor. The database session is opened first and always closed in finally,
        // even if the request setup throws.
        AppDatabase.getInstance().getSession();
        try {
            // Passes the stored message time for this user. The response is parsed with request
            // code 83, and errors are ignored.
            UserApi.requestMessage(requestKey, userId, AppPreferences.getMsgTime(userId), new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> headers) {
                    BackgroundWorker.parseGetMessageAsync(response, 83, true, userId, 6);
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().close();
        }
    }

    private void updateAfterCreate() {
        // Run from onCreateView once the views are bound.
        rebindChildFragments();
    }

    private void fetchUserInfoInBackground(boolean getOnlineUserInfo) {
        // Runs on the executor; the session is opened first and closed in finally.
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // Requests only when forced or when UserApi.isCacheExpired reports the cached info
            // expired. Otherwise nothing is sent and the refresh indicator is left as it is.
            if (getOnlineUserInfo || UserApi.isCacheExpired(session, 3)) {
                UserApi.requestUserInfo(requestKey, new ApiCallback() {
                    @Override
                    public void onResponse(String response, Map<String, String> headers) {
                        AppLogger.logInfo("获取 user info");
                        // The response goes to BackgroundWorker with code 80 together with its
                        // headers.
                        BackgroundWorker.submitDataAsync(80, response, headers);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failed request shows the network error and stops the refresh
                        // indicator.
                        PersonalFragment.this.hostActivity.showNetworkError();
                        PersonalFragment.this.runRefreshOnUi();
                    }
                });
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            runRefreshOnUi();
        } finally {
            AppDatabase.getInstance().close();
        }
    }

    private void stopRefreshing() {
        // Ends the pull-to-refresh animation; called through runRefreshOnUi.
        srl.finishRefresh();
    }

    private void updateTopButtons() {
        // The hook runs first, before any visibility is set.
        onBeforeTopButtonsUpdate();
        // Micro-lib mode shows scan and return, leaves the other icons as they are, and then runs
        // the common tail at the end.
        if (hasMicroLibFlag) {
            btnScan.setVisibility(View.VISIBLE);
            btnReturn.setVisibility(View.VISIBLE);
        } else if (!isOrgVip && !isVipState) {
            if (personalStyle == 3) {
                btnScan.setVisibility(View.GONE);
                btnReturn.setVisibility(View.GONE);
            } else {
                if (personalStyle == 1) {
                    btnScan.setVisibility(View.GONE);
                    btnReturn.setVisibility(View.GONE);
                    btnSetting.setVisibility(View.GONE);
                    btnMessageNew.setVisibility(View.GONE);
                    btnMessage2.setVisibility(View.GONE);
                    btnSettingNew.setVisibility(View.VISIBLE);
                    getBtnMessageAR.setVisibility(View.GONE);
                    List<AppInfoRespBean.MenuItem2> menuList = BaseApplication.instance.appInfo.menuList;
                    if (menuList != null) {
                        int count = menuList.size();
                        // The message icon shows if any menu item is type 1, red when
                        // hasNewMessage is set. The loop returns at the first type-1 item and
                        // hides the icon for each item before it, so without one the icon stays
                        // hidden.
                        for (int i = 0; i < count; i++) {
                            if (BaseApplication.instance.appInfo.menuList.get(i).type == 1) {
                                if (hasNewMessage) {//有新消息
                                    btnMessageNew.setImageResource(R.mipmap.grzx_icon_xx_red);
                                } else {
                                    btnMessageNew.setImageResource(R.mipmap.grzx_icon_xx_wd);
                                }
                                btnMessageNew.setVisibility(View.VISIBLE);
                                return;
                            }
                            btnMessageNew.setVisibility(View.GONE);
                        }
                    }
                } else if (personalStyle == 2) {
                    btnScan.setVisibility(View.GONE);
                    btnReturn.setVisibility(View.GONE);
                    btnSetting.setColorFilter(ContextCompat.getColor(getContext(), com.luck.picture.lib.R.color.black));
                    btnSetting.setImageResource(R.mipmap.grzx_icon_sz);
                    btnSetting.setVisibility(View.VISIBLE);
                    btnMessageNew.setVisibility(View.GONE);
                    btnMessage2.setVisibility(View.GONE);
                    btnSettingNew.setVisibility(View.GONE);
                    getBtnMessageAR.setVisibility(View.GONE);
                    List<AppInfoRespBean.MenuItem2> menuList = BaseApplication.instance.appInfo.menuList;
                    if (menuList != null) {
                        int count = menuList.size();
                        for (int i = 0; i < count; i++) {
                            if (BaseApplication.instance.appInfo.menuList.get(i).type == 1) {
                                if (hasNewMessage) {//有新消息
                                    btnMessage2.setImageResource(R.mipmap.grzx_icon_xx_wd_2_red);
                                } else {
                                    btnMessage2.setImageResource(R.mipmap.grzx_icon_xx_wd_2);
                                }
                                btnMessage2.setVisibility(View.VISIBLE);
                                btnMessage2.setVisibility(View.VISIBLE);
                                return;
                            }
                            btnMessage2.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            }
        } else {
            // Org or VIP: return and settings show first. With VIP on, styles 1, 2 and 3 then
            // adjust the icons; in org-only mode this set stays.
            btnScan.setVisibility(View.GONE);
            btnReturn.setVisibility(View.VISIBLE);
            btnSetting.setVisibility(View.VISIBLE);
            btnMessageNew.setVisibility(View.GONE);
            btnSettingNew.setVisibility(View.GONE);
            btnMessage2.setVisibility(View.GONE);
            getBtnMessageAR.setVisibility(View.GONE);
            if (isVipState) {
                if (personalStyle == 1) {
                    btnScan.setVisibility(View.GONE);
                    btnReturn.setVisibility(View.VISIBLE);
                    btnSetting.setVisibility(View.GONE);
                    btnMessageNew.setVisibility(View.GONE);
                    btnMessage2.setVisibility(View.GONE);
                    btnSettingNew.setVisibility(View.VISIBLE);
                    getBtnMessageAR.setVisibility(View.GONE);
                    List<AppInfoRespBean.MenuItem2> menuList = BaseApplication.instance.appInfo.menuList;
                    if (menuList != null) {
                        int count = menuList.size();
                        for (int i = 0; i < count; i++) {
                            if (BaseApplication.instance.appInfo.menuList.get(i).type == 1) {
                                if (hasNewMessage) {//有新消息
                                    btnMessageNew.setImageResource(R.mipmap.grzx_icon_xx_red);
                                } else {
                                    btnMessageNew.setImageResource(R.mipmap.grzx_icon_xx_wd);
                                }
                                btnMessageNew.setVisibility(View.VISIBLE);
                                return;
                            }
                            btnMessageNew.setVisibility(View.GONE);
                        }
                    }
                    return;
                }
                // Style 2 uses black tints and shows messages on getBtnMessageAR.
                if (personalStyle == 2) {
                    btnScan.setVisibility(View.GONE);
                    btnReturn.setColorFilter(ContextCompat.getColor(getContext(), com.luck.picture.lib.R.color.black));
                    btnReturn.setVisibility(View.VISIBLE);
                    btnSetting.setColorFilter(ContextCompat.getColor(getContext(), com.luck.picture.lib.R.color.black));
                    btnSetting.setImageResource(R.mipmap.grzx_icon_sz);
                    btnSetting.setVisibility(View.VISIBLE);
                    btnMessageNew.setVisibility(View.GONE);
                    btnMessage2.setVisibility(View.GONE);
                    btnSettingNew.setVisibility(View.GONE);
                    getBtnMessageAR.setVisibility(View.GONE);
                    List<AppInfoRespBean.MenuItem2> menuList = BaseApplication.instance.appInfo.menuList;
                    if (menuList != null) {
                        int count = menuList.size();
                        for (int i = 0; i < count; i++) {
                            if (BaseApplication.instance.appInfo.menuList.get(i).type == 1) {
                                if (hasNewMessage) {//有新消息
                                    getBtnMessageAR.setImageResource(R.mipmap.grzx_icon_xx_wd_2_red);
                                } else {
                                    getBtnMessageAR.setImageResource(R.mipmap.grzx_icon_xx_wd_2);
                                }
                                getBtnMessageAR.setVisibility(View.VISIBLE);
                                getBtnMessageAR.setVisibility(View.VISIBLE);
                                return;
                            }
                            getBtnMessageAR.setVisibility(View.GONE);
                        }
                    }
                    return;
                }
                if (personalStyle == 3) {
                    btnScan.setVisibility(View.GONE);
                    btnReturn.setVisibility(View.VISIBLE);
                    btnSetting.setVisibility(View.VISIBLE);
                    btnMessageNew.setVisibility(View.GONE);
                    btnSettingNew.setVisibility(View.GONE);
                    btnMessage2.setVisibility(View.GONE);
                    return;
                }
            }
            return;
        }
        // Reached in micro-lib mode and in style 3 without org or VIP: settings shows and every
        // message icon is hidden.
        btnSetting.setVisibility(View.VISIBLE);
        btnMessageNew.setVisibility(View.GONE);
        btnSettingNew.setVisibility(View.GONE);
        btnMessage2.setVisibility(View.GONE);
        getBtnMessageAR.setVisibility(View.GONE);
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so taps on empty areas do not
        // reach views behind this page.
        return true;
    }

    private void refreshFromEvent() {
        // Forces an online user-info fetch; posted 300 ms after a VIP detail refresh event.
        loadUserInfo(true);
    }

    private void showMessageCount(int msgCount) {
        // Sets the badge and red icon on the type-1 row if one exists; the host gets the count
        // either way.
        PersonalButtonMessage button = (PersonalButtonMessage) singleButtonMap.get(1);
        if (button != null) {
            button.showCount();
            button.setIcon(R.mipmap.grzx_icon_xx_wd_2_red);
            button.setCount(String.valueOf(msgCount));
        }
        hostCallback.updateMessageCount(msgCount);
    }

    private void createVipCardsSafely() {
        // A failure while building cards is printed and logged instead of propagating out of the
        // UI-thread task.
        try {
            addVipFragments();
        } catch (Exception ignored) {
            ignored.printStackTrace();
            AppLogger.error("TAG", "创建会员卡失败");
        }
    }

    private void hideMessageCount() {
        // Resets the badge to "0" with the plain icon; the host gets 0 either way.
        PersonalButtonMessage button = (PersonalButtonMessage) singleButtonMap.get(1);
        if (button != null) {
            button.hideCount();
            button.setIcon(R.mipmap.grzx_icon_xx_wd_2);
            button.setCount("0");
        }
        hostCallback.updateMessageCount(0);
    }

    public static PersonalFragment newInstance() {
        return new PersonalFragment();
    }

    private void openActivatePage() {
        // Activate opens once per tap, and not again while pageState is 7.
        if (!ClickGuard.isFastClick() && pageState != 7) {
            openActivate();
            pageState = 7;
        }
    }

    private void limitNameWidthNormal() {
        tvUserLogo2.setMaxWidth(tvUserLogoMaxWidth);
    }

    private void openBabyInfoPage() {
        // Baby info opens once per tap, and not again while pageState is 10.
        if (!ClickGuard.isFastClick() && pageState != 10) {
            openBabyInfo();
            pageState = 10;
        }
    }

    private void limitNameWidthVip() {
        tvUserLogo2.setMaxWidth(tvUserLogoMaxWidthVip);
    }

    private void openBabyStage() {
        // The baby stage page opens in the host activity with fixed flags, so pageState is
        // unchanged.
        hostActivity.openBabyStage(false, true);
    }

    private void loadHeaderAvatar() {
        // Loads into the header image view with isOrgVip passed along; it is also called after
        // edits and on header taps.
        BaseApplication.instance.getMember().loadAvatarOrDefault(this, ivUserLogo2, isOrgVip);
    }

    private void openPayRecordPage() {
        // The record page is keyed by mobile number, or by account when the mobile is empty; mtime
        // is the current Unix time in seconds.
        String mobile = BaseApplication.instance.getMember().mobile;
        String url = "https://records.example/mzyd.php?mobile="
                + (TextUtils.isEmpty(mobile) ? BaseApplication.instance.getMember().account : mobile)
                + "&mtime=" + System.currentTimeMillis() / 1000L + "&other=11223344";
        hostActivity.openExternalUrl(url);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Pull to refresh always forces an online user-info request.
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                PersonalFragment.this.loadUserInfo(true);//下拉刷新时重新获取用户信息
            }
        });
        // The menu button shows only when the host has a side menu.
        if (hostActivity.hasSideMenu()) {
            btnMenu2.setVisibility(View.VISIBLE);
        } else {
            btnMenu2.setVisibility(View.GONE);
            hostActivity.isPureMicroLib();
        }
        try {
            // personalStyle must be known before the maps and buttons are built, since every
            // builder branches on it.
            personalStyle = Integer.parseInt((String) BaseApplication.instance.appInfo.personalConfig.opt("style"));
        } catch (Exception ex) {
            personalStyle = 3;
        }
        // Order matters: the maps are seeded before refreshButtons creates buttons, and
        // rebuildPersonalUi then updates those buttons and the header.
        initButtonMaps();
        refreshButtons();
        rebuildPersonalUi();
        emptyHook();
    }

    private void openClassroomPage() {
        // Classroom opens once per tap, and not again while pageState is 11.
        if (!ClickGuard.isFastClick() && pageState != 11) {
            openClassroom();
            pageState = 11;
        }
    }

    private void rebuildPersonalUi() {
        Log.v("PersonalFragment", " <重构个人中心UI> ");
        // The header, avatar and button states update on every call; only the VIP cards below are
        // throttled.
        updateHeaderUi();
        loadHeaderAvatar();
        updateOtherButtons();
        updatePurchaseButton();
        updateBalanceText();
        updatePayRecordButton();
        updateBabyButtons();
        updateTopButtons();

        // 两秒内重复调用时不再重建会员卡
        long nowTime = System.currentTimeMillis();
        // The first call records the time and builds. Later calls within 2000 ms of the last build
        // return here. Example: builds at 0 ms and 2500 ms happen and a call at 1500 ms is
        // skipped; the skipped call does not move the stored time.
        long lastTime = lastVipRefreshTime;
        if (lastTime == -1L) {
            lastVipRefreshTime = System.currentTimeMillis();
        } else if (nowTime - lastTime <= 2000L) {
            AppLogger.error("TAG", "创建会员卡条目过于频繁，中断更新。");
            return;
        }

        // Old VIP card fragments are found by their "TAG_vip_tag_88" prefix and removed before new
        // ones are added.
        try {
            for (Fragment itemAFragment : childFragmentManager.getFragments()) {
                if (itemAFragment.getTag().contains("TAG_vip_tag_88")) {
                    Log.e("Error", "<Remove VipFragment > " + itemAFragment.getTag());
                    childFragmentManager.beginTransaction().remove(itemAFragment).commit();
                }
            }
        } catch (Exception e) {
            Log.e("Error", "<getAppAllFragment_Error> " + e);
        }
        // Cards are built through runOnUiThread, which runs at once on the UI thread and posts
        // otherwise. The time stored next counts as the last build.
        hostActivity.runOnUiThread(this::createVipCardsSafely);
        lastVipRefreshTime = System.currentTimeMillis();
    }

    private void onBookcaseClick() {
        // Bookcase opens once per tap, and not again while pageState is 15.
        if (!ClickGuard.isFastClick() && pageState != 15) {
            openBookCase();
            pageState = 15;
        }
    }

    private void openClassroomNewPage() {
        // The new classroom opens once per tap, and not again while pageState is 20.
        if (!ClickGuard.isFastClick() && pageState != 20) {
            openClassroomNew();
            pageState = 20;
        }
    }

    private void switchHostMode() {
        // Recreating the activity rebuilds this fragment too.
        hostActivity.recreate();
    }

    private void postAboutUsEvent() {
        EventBus.getDefault().post(new AboutUsEvent());
    }

    private void showClearCacheDialog() {
        // Shown in the same manager that rebindChildFragments searches, under "FRAG_CLEAR_CACHE",
        // the tag ClearCacheCallback checks.
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance("FRAG_CLEAR_CACHE",
                getString(R.string.sts_15016),
                getString(R.string.sts_15017),
                getString(R.string.sts_14028),
                getString(R.string.sts_14027), true, true);
        dialog.show(childFragmentManager, "FRAG_CLEAR_CACHE");
        // The listener is set after show; after recreation rebindChildFragments sets it again.
        dialog.setDialogListener(clearCacheCallback);
    }

    private void onPurchaseClickPage() {
        onPurchaseClick();
    }

    /**
     * 打开意见反馈页面
     * @param url 意见反馈页面的url
     */
    private void openFeedback(String url) {
        // The URL adds APP_ID, the member id, system=2 and the app version, then goes through
        // TextFormatUtils.signUrl before opening.
        String urlToOpen = url + "/" + APP_ID + "?user_id=" + BaseApplication.instance.getMember().id
                + "&system=2&app_version=" + DemoTool.socialETeemo();
        HashUtils.hash(String.valueOf(System.currentTimeMillis() / 1000L) + BaseApplication.instance.getMember().id + "2.0");
        String finalUrl = TextFormatUtils.signUrl(urlToOpen);
        PureWebActivity.startPage(hostActivity, finalUrl, "FRAG_FEEDBACK");
    }

    private void postFavoriteEvent() {
        EventBus.getDefault().post(new FavoriteRecordEvent(0));
    }

    private void openAboutUs() {
        FragmentWorker.addPersonalInfoFragment(childFragmentManager, "FRAG_ABOUT_US", this, hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void postFeedbackRecordEvent() {
        EventBus.getDefault().post(new FeedbackRecordEvent());
    }

    private void openAccountSafe() {
        FragmentWorker.addAccountSafeFragment(childFragmentManager, "FRAG_ACCOUNT_SAFE", hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void openAgreementHook() {
        openAgreementPage();
    }

    private void openActivate() {
        FragmentWorker.addIndependentActivateFragment(childFragmentManager, "FRAG_ACTIVATE", this, hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void openEnroll() {
        String url = BaseApplication.instance.appConfig.enrollBaseUrl + "/app/dm/el/" + APP_ID + "?user_id="
                + BaseApplication.instance.getMember().id + "&system=2";
        PureWebActivity.startPage(hostActivity, url, "FRAG_ENROLL");
    }

    private void openAgreement(int type) {
        // Offline, nothing opens and the network error shows; callers still set pageState
        // afterwards.
        if (UserApi.isNetworkConnected()) {
            FragmentWorker.addOrderFragment(childFragmentManager, "FRAG_AGREEMENT", hostCallback.getContainerId(), type);
            notifyHostChanged();
        } else {
            hostActivity.showNetworkError();
        }
    }

    private void openFavoriteIfNeeded() {
        // Favorite opens once per tap, and not again while pageState is 8.
        if (!ClickGuard.isFastClick() && pageState != 8) {
            openFavorite();
            pageState = 8;
        }
    }

    private void openBabyInfo() {
        FragmentWorker.addBabyInfoChangeFragment(childFragmentManager, "FRAG_BABY_INFO", hostCallback.getContainerId());
        notifyHostChanged();
    }

    private void openFeedbackFromConfig() {
        // Without a configured feedback URL nothing opens.
        String url = BaseApplication.instance.appInfo.feedbackUrl;
        if (url != null) {
            openFeedback(url);
        }
    }

    private void openBookCase() {
        FragmentWorker.addBookcaseFragment(childFragmentManager, "FRAG_BOOK_CASE", hostCallback.getContainerId());
        notifyHostChanged();
    }

    /**
     * 根据菜单类型跳转对应页面
     */
    private void onJumpClick(int target) {
        // Finds the URL for a menu type, then opens the matching page.
        String appuri = null;
        String BUNDLE_KEY_TITLE = null;
        // The loop does not stop at a match, so the last item of the type wins; with no match
        // appuri stays null.
        for (int i = 0; i < BaseApplication.instance.appInfo.menuList.size(); i++) {
            if (BaseApplication.instance.appInfo.menuList.get(i).type == target) {
                if (target == 31) {
                    Log.e("DevLog", "Essay_CORRECTION_URL  == : " + BaseApplication.instance.appInfo.menuList.get(i).url);
                    appuri = BaseApplication.instance.appInfo.menuList.get(i).url;
                } else if (target == 35) {
                    String uri_tmp = BaseApplication.instance.appInfo.menuList.get(i).url;
                    Log.e("url", "onJumpClick: aaa=" + uri_tmp);
                    appuri = uri_tmp.replace("{app_id}", APP_ID)
                            .replace("{user_id}", String.valueOf(BaseApplication.instance.getMember().id));
                    Log.e("url", "onJumpClick: bbb=" + appuri);
                } else if (target == 9 || target == 33
                        || ((target == 10 || target == 19 || target == 23) && AppTypes.isEnabledFlag())) {
                    appuri = BaseApplication.instance.appInfo.menuList.get(i).url;
                } else if (target == 40) {
                    Log.e("DevLog", " HELP_US_URL == : " + BaseApplication.instance.appInfo.menuList.get(i).url);
                    appuri = BaseApplication.instance.appInfo.menuList.get(i).url;
                    BUNDLE_KEY_TITLE = BaseApplication.instance.appInfo.menuList.get(i).title;
                } else {
                    // Default URL shape: menu url + "/" + APP_ID + "?user_id=" + member id +
                    // "&system=2". Example: "/notes" with id 42 gives "/notes/" + APP_ID +
                    // "?user_id=42&system=2".
                    appuri = BaseApplication.instance.appInfo.menuList.get(i).url + "/" + APP_ID + "?user_id="
                            + BaseApplication.instance.getMember().id + "&system=2";
                }
            }
        }

        // For types 9, 10, 19, 23, 31, 33 and 35, an isTypeTwo() member gets the login page and
        // the jump is stored for onLoginResponse. Types 7, 18 and a permitted 10 fall out of the
        // switch to the enroll page, and any unlisted type does nothing.
        switch (target) {
            case 7:
            case 18:
                break;
            case 8:
                // intentMode 2 hands the URL to whatever app handles ACTION_VIEW; otherwise it
                // opens in the in-app web page.
                if (BaseApplication.instance.appConfig.intentMode == 2) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(appuri));
                    startActivity(intent);
                    return;
                }
                PureWebActivity.startPage(hostActivity, appuri, "FRAG_MY_CLASS_NEW");
                return;
            case 9: //我的收藏
                Log.e("PersonalFragment", "<onJumpClick> 我的收藏= " + appuri);
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    hostActivity.showLogin();
                    pendingJumpUrl = appuri;
                    pendingJumpType = 9;
                    return;
                }
                PureWebActivity.startPage(hostActivity, appuri, "FRAG_MY_COLLECT");
                return;
            case 10: //我的笔记
                Log.e("PersonalFragment", "<onJumpClick> 我的笔记= " + appuri);
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    hostActivity.showLogin();
                    pendingJumpUrl = appuri;
                    pendingJumpType = 10;
                    return;
                }
                break;
            case 12:
                PureWebActivity.startPage(hostActivity, appuri, "FRAG_STUDY_REPORT");
                return;
            // Type 14 opens the configured feedback page and also the menu URL page.
            case 14:
                openFeedbackFromConfig();
                PureWebActivity.startPage(hostActivity, appuri, "FRAG_MY_CLASS_NEW");
                return;
            case 19: //历史记录
                Log.e("PersonalFragment", "<onJumpClick> 历史记录= " + appuri);
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    hostActivity.showLogin();
                    pendingJumpUrl = appuri;
                    pendingJumpType = 19;
                    return;
                }
                PureWebActivity.startPage(hostActivity, appuri, "FRAG_MY_READ_RECORD");
                return;
            case 20: //隐私政策
                // Menu agreements use pageState 21, which onCloseAgreement also closes.
                openAgreement(2);
                pageState = 21;
                return;
            case 21:
            case 25:
            case 26:
            case 27:
                PureWebActivity.startPage(hostActivity, appuri, "FRAG_MY_CLASS_NEW");
                return;
            case 23: //我的书架
                Log.e("PersonalFragment", "<onJumpClick> 我的书架= " + appuri);
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    hostActivity.showLogin();
                    pendingJumpUrl = appuri;
                    pendingJumpType = 23;
                    return;
                }
                PureWebActivity.startPage(hostActivity, appuri, "FRAG_MY_BOOKCASE");
                return;
            case 28: //用户协议
                openAgreement(1);
                pageState = 21;
                return;
            case 29: //关于我们
                Log.e("PersonalFragment", "<onJumpClick> 关于我们 ");
                openAboutUs();
                pageState = 22;
                if (AppTypes.isEnabledFlag()) {
                    EventBus.getDefault().post(new BottomBarControlEvent(false, false));
                }
                return;
            case 30: //账号与安全
                openAccountSafe();
                pageState = 18;
                return;
            case 31: //作文批改
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    hostActivity.showLogin();
                    pendingJumpUrl = appuri;
                    pendingJumpType = 31;
                    return;
                }
                appuri = replaceAppUserPlaceholders(appuri);
                PureWebActivity.startPage(hostActivity, appuri, "FRAG_Essay_CORRECTION");
                return;
            case 33: //会员卡
                Log.e("PersonalFragment", "<onJumpClick> 我的会员卡= " + appuri);
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    hostActivity.showLogin();
                    pendingJumpUrl = appuri;
                    pendingJumpType = 33;
                    return;
                }
                PureWebActivity.startPage(hostActivity, appuri, "FRAG_MY_VIP_CENTER");
                return;
            case 35:
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    hostActivity.showLogin();
                    pendingJumpUrl = appuri;
                    pendingJumpType = 35;
                    return;
                }
                appuri = replaceAppUserPlaceholders(appuri);
                PureWebActivity.startPage(hostActivity, appuri, "FRAG_MY_CHECK_VIP");
                return;
            case 40: //帮助中心
                Log.e("PersonalFragment", "<onJumpClick> 帮助中心= " + appuri);
                Log.e("PersonalFragment", "<onJumpClick> Title= " + BUNDLE_KEY_TITLE);
                WebPageActivity.open(hostActivity, appuri, BUNDLE_KEY_TITLE);
                return;
            default:
                return;
        }
        // Reached by types 7 and 18 and by type 10 for members that are not isTypeTwo().
        PureWebActivity.startPage(hostActivity, appuri, "FRAG_ENROLL");
    }

    private void openClassroom() {
        FragmentWorker.addClassroomFragment(childFragmentManager, "FRAG_CLASSROOM", hostCallback.getContainerId());
        notifyHostChanged();
    }

    private boolean hasSettingFragment(FragmentManager fragmentManager) {
        // Logs each fragment in the manager and reports whether the settings page is among them.
        boolean found = false;
        try {
            for (Fragment fragment : fragmentManager.getFragments()) {
                Log.i("PersonalFragment",
                        "<getAppAllFragment> name==" + fragment.getClass().getName() + " tag== " + fragment.getTag());
                if ("FRAG_SETTING".equals(fragment.getTag())) {
                    found = true;
                }
            }
        } catch (Exception e) {
            Log.e("Error", "<getAppAllFragment_Error> " + e);
        }
        return found;
    }

    private void refreshButtons() {
        // Nothing is rebuilt while menuList is null, and any exception is logged.
        try {
            if (BaseApplication.instance.appInfo.menuList != null) {
                // Cleared so that only a row created in this pass can be picked up after it.
                lastLoginButton = null;
                if (isOrgVip) {
                    buildFallbackButtons();
                } else {
                    rebuildButtons();
                }
                if (lastLoginButton != null) {
                    lastLoginButton.setBLVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /** 打开我的消息 */
    private void openMessageIfNeeded() {
        // Messages open once per tap, and not again while pageState is 1.
        if (!ClickGuard.isFastClick() && pageState != 1) {
            openMessage(false);
            pageState = 1;
        }
    }

    private void openClassroomNew() {
        FragmentWorker.addClassroomNewFragment(childFragmentManager, "FRAG_CLASSROOM_NEW", hostCallback.getContainerId());
        notifyHostChanged();
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host activity must be a HostActivity that is also a PersonalHost, or a cast throws
        // ClassCastException; both fields point at it.
        hostCallback = (PersonalHost) (hostActivity = (HostActivity) getActivity());
    }

    public void requestUserAndMessages() {
        // Each of the two requests checks for a member itself.
        AppLogger.error("赠送金币弹窗", " 请求消息Api ");
        sendUserInfoRequest();
        requestMessageCount();
    }

    @Override
    public void onShowMessage() {
        // Any other open pages are popped first, then messages open with animation.
        if (pageState != 1) {
            popToDefaultPage();
            finishChildPage();
            openMessage(true);
            pageState = 1;
        }
    }

    public void rebuildAll() {
        rebuildUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CustomShowEditEvent(ShowEditEvent event) {
        // Posted on the main thread. It opens edit info without the fast-click and state checks of
        // onUserHeadClick.
        openEditInfo();
    }

    @Override
    public void onAccountSafeClick() {
        // Sets pageState 18, as menu type 30 does.
        openAccountSafe();
        pageState = 18;
    }

    @Override
    public void onClearCacheClick() {
        showClearCacheDialog();
    }

    @Override
    public void onAboutUsClick() {
        // Uses state 5, so popPersonalPage returns to the settings state.
        openAboutUs();
        pageState = 5;
    }

    @Override
    public void onHeaderRefresh() {
        updateHeaderUi();
    }

    public void showVipFragment(boolean isFromVIPDetailEvent) {
        VIPFragment.showVipCenter(hostActivity.getSupportFragmentManager(), isFromVIPDetailEvent);
    }

    public void reopenVipFragment(boolean isFromVIPDetailEvent) {
        VIPFragment.showVipCenter(hostActivity.getSupportFragmentManager(), isFromVIPDetailEvent);
    }

    public void requestMessageCount() {
        // With a member but no host (before attach or after detach), it retries every 500 ms on
        // uiHandler; onDestroy removes pending retries.
        if (BaseApplication.instance.getMember() != null) {
            PersonalHost callback = this.hostCallback;
            if (callback != null) {
                callback.requestMessageCount();
            } else {
                Handler handler = this.uiHandler;
                if (handler != null) {
                    handler.postDelayed(this::requestMessageCount, 500L);
                }
            }
        }
    }

    public boolean handleBackPressed() {
        // Returns true when the back stack is empty and nothing was popped, and false after
        // handling back here.
        int stackCount = childFragmentManager.getBackStackEntryCount();
        if (stackCount == 0) {
            return true;
        }
        // When the last page is about to go, the host is first told the child page closed.
        if (stackCount == 1) {
            finishChildPage();
        }
        onBackPressedHandled();
        return false;
    }

    public void popToDefaultPage() {
        // The result is not used; the call only logs the fragments.
        hasSettingFragment(childFragmentManager);
        String msg;
        // In pure web mode the web app pages listed below are kept. Every other child fragment is
        // removed, each removal posts a request to show the bottom bar again, and the page state
        // goes back to the default.
        if (isPureWebMode) {
            for (Fragment itemAFragment : childFragmentManager.getFragments()) {
                String tag = itemAFragment.getTag();
                // The personal page's own VIP cards (addVipFragments) stay with it.
                if (tag != null && tag.startsWith("TAG_vip_tag_88")) {
                    continue;
                }
                //webapp里面的跳转页面不销毁
                if ("webViewFragment".equals(tag) || "PAGE_FLAG_ONE".equals(tag)
                        || "PAGE_FLAG_TWO".equals(tag) || "PAGE_FLAG_THREE".equals(tag)
                        || "PAGE_FLAG_FOUR".equals(tag)) {
                    continue;
                }
                childFragmentManager.beginTransaction().remove(itemAFragment).commitAllowingStateLoss();
                EventBus.getDefault().post(new BottomBarControlEvent(true, true));
                Log.e("个人中心", "popToDefPage: >>> 从哪个Fragment 跳转来的 == " + webAppMianActivity.lastTabPosition);
            }
            pageState = Integer.MIN_VALUE;
            msg = " <popToDefPage> return";
        } else {
            // Not pure web: an open page pops one entry at once, and while more entries remain
            // this method is posted again. Example: three entries pop over three calls, and
            // pageState becomes the default on the third.
            if (pageState != Integer.MIN_VALUE) {
                int count = childFragmentManager.getBackStackEntryCount();
                childFragmentManager.popBackStackImmediate();
                if (count <= 1) {
                    pageState = Integer.MIN_VALUE;
                } else {
                    uiHandler.post(this::popToDefaultPage);
                }
                return;
            }
            msg = " <PAGE_DEFAULT> return";
        }
        Log.v("PersonalFragment", msg);
    }

    @Override
    public void onClassroomNewClick() {
        // Clears other pages before opening the new classroom, and does nothing if it is already
        // open.
        if (pageState != 20) {
            popToDefaultPage();
            finishChildPage();
            openClassroomNew();
            pageState = 20;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers with the host; onDetach unregisters by passing null.
        hostCallback.setPersonalFragment(this);
    }

    @Override
    public void onExtraAgreementClick() {
        openAgreement(7);
        pageState = 4;
    }

    @Override
    public void onClassroomClick() {
        if (pageState != 11) {
            popToDefaultPage();
            finishChildPage();
            openClassroom();
            pageState = 11;
        }
    }

    public void updateCacheSize(long cacheSize) {
        UserInfoFragment fragment = (UserInfoFragment) childFragmentManager.findFragmentByTag("FRAG_SETTING");
        if (fragment != null) {
            // Converts bytes to megabytes with two decimals: 5,242,880 shows as "5.00M".
            // ClearCacheCallback passes 0, which shows "0.00M".
            fragment.setCacheSize(new DecimalFormat("0.00").format(cacheSize / 1024.0 / 1024.0) + "M");
        }
    }

    @Override
    public void onExtraPolicyClick() {
        openAgreement(8);
        pageState = 4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs after onAttachContext, so the host flags can be read here.
        super.onCreate(savedInstanceState);
        requestKey = getClass().getSimpleName() + System.currentTimeMillis();
        isPureMicroLib = hostActivity.isPureMicroLib();
        hasMicroLibFlag = hostActivity.isMicroLib();
        isPureWebMode = hostActivity.isPureWebMode();
        // From here on, child pages are added to the activity's own manager.
        childFragmentManager = hostActivity.getSupportFragmentManager();
        // The default page is set first; restoreState then replaces it with any saved state.
        pageState = Integer.MIN_VALUE;
        uiHandler = new Handler();
        clearCacheCallback = new ClearCacheCallback();
        restoreState(savedInstanceState);
        registerReceiver();
    }

    @Override
    public void onRefreshRequested() {
        // Marks that later user-info updates must also notify the host, then notifies it now.
        isResumedAfterLogin = true;
        hostCallback.notifyUserUpdated();
    }

    @Subscribe
    public void checkVipClickEvent(CheckVipClickEvent event) {
        // Delivered on the poster's thread, since no threadMode is given, and handled as a tap on
        // menu type 35.
        onJumpClick(35);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the flags and initViews use them.
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        butterUnbinder = ButterKnife.bind(this, view);
        // The org and VIP flags are read before initViews, since refreshButtons and
        // updateTopButtons read them.
        isOrgVip = BaseApplication.instance.appConfig.isOrgEnabled();
        isVipState = BaseApplication.instance.appConfig.isVipEnabled();
        initViews();
        updateAfterCreate();
        // Initial user and message requests run only when the host has a side menu or asks for
        // them.
        if (hostActivity.hasSideMenu() || hostActivity.needsInitialRequest()) {
            requestUserAndMessages();
        }
        // Registered here and unregistered in onDestroyView, matching the lifetime of the bound
        // views the handlers update.
        EventBus.getDefault().register(this);
        // Org or VIP mode loads user info at once, going online only when the cache has expired.
        if (isOrgVip || isVipState) {
            loadUserInfo(false);
        }
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));
        return view;
    }

    /**
     * Called first by updateTopButtons. It is empty here, so an override can act before the top
     * icons change.
     */
    public void onBeforeTopButtonsUpdate() {
    }

    @Override
    public void onLoggedOut() {
        onLogoutSuccess();
    }

    @Override
    public void onPermissionCloseClick() {
        openPermissionClose();
        pageState = 23;
    }

    @Override
    public void onDestroy() {
        // Cancels this instance's user-info requests, drops pending handler posts and unregisters
        // the receiver before the base class runs.
        BaseApplication.instance.cancelRequests(requestKey);
        uiHandler.removeCallbacksAndMessages(null);
        BroadcastSender.unregisterReceiver(personalReceiver);
        super.onDestroy();
    }

    @Override
    public void onSwitchMode() {
        // The host switches mode first, then the activity is recreated.
        hostCallback.switchMode();
        switchHostMode();
    }

    public void updateMessageCount(int msgCount) {
        // 0 hides the badge; any other count shows it.
        if (msgCount == 0) {
            hideMessageCount();
        } else {
            showMessageCount(msgCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessageFlag(MessageFlagEvent event) {
        // Delivered on the main thread; the top icons redraw with the new flag.
        hasNewMessage = event.hasNew();
        updateTopButtons();
    }

    @Override
    public void onPurchaseRecordClick() {
        // Unlike openPurchase, this pops other pages first and reloads the records.
        if (pageState != 0) {
            popToDefaultPage();
            finishChildPage();
            showPurchaseFragment(true);
            pageState = 0;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before unbinding, so no event handler runs against unbound views.
        EventBus.getDefault().unregister(this);
        butterUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onAvatarChanged() {
        loadHeaderAvatar();
    }

    @Override
    public void onDetach() {
        // hostCallback is a separate field and is still used after hostActivity is cleared; both
        // end null.
        hostActivity = null;
        hostCallback.setPersonalFragment(null);
        hostCallback = null;
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void into88VipDetailFragment(VipDetailEvent event) {
        // Shows the VIP detail dialog only when none is already present under its tag.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if ((VipDetailFragment) fragmentManager.findFragmentByTag(VipDetailFragment.TAG) == null) {
            VipDetailFragment.newInstance().show(fragmentManager, VipDetailFragment.TAG);
        }
    }

    public void updatePurchaseButton() {
        // Only a visible purchase row is relabelled, using the same purchase modes as
        // onPurchaseClick.
        PersonalButton button = singleButtonMap.get(2);
        if (button != null && button.getVisibility() == View.VISIBLE) {
            if (isPureMicroLib) {
                if (hostCallback.getPurchaseMode() == 2) {
                    button.setText(R.string.sts_12058);
                    return;
                }
                if (hostCallback.getPurchaseMode() == 1) {
                    button.setText(R.string.sts_12006);
                    return;
                }
            }
            button.setText(R.string.sts_15044);
        }
    }

    @Override
    public void onUserInfoUpdated() {
        // Full refresh in order: load user info from cache or network, request user info and
        // message count, refresh edit info, rebuild the buttons, then the header and cards, then
        // ask the host to refresh.
        loadUserInfo(false);
        requestUserAndMessages();
        refreshPage();
        refreshButtons();
        rebuildPersonalUi();
        clearSession();
        if (isResumedAfterLogin) {
            hostCallback.notifyUserUpdated();
        }
    }

    @Override
    public void onAgreementClick() {
        openAgreement(1);
        pageState = 4;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInfoChangeEvent(BabyInfoChangeEvent event) {
        // Success rebuilds the header and refreshes the host content before the success toast;
        // failure shows only the failure toast.
        if (event.success) {
            rebuildPersonalUi();
            hostActivity.refreshContent();
            hostActivity.showToast(R.string.sts_15001);
        } else {
            hostActivity.showToast(R.string.sts_15002);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildReturnClick(ChildReturnEvent event) {
        // Return buttons on child pages go through the same back handling as handleBackPressed.
        handleBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAgreement(OrderListFragment.CloseAgreementEvent event) {
        // Only pages opened in states 21, 23, 4, 14, 2, 5, 3 or 0 are closed by this event; other
        // states ignore it.
        int state = this.pageState;
        if (state == 21 || state == 23 || state == 4 || state == 14 || state == 2 || state == 5 || state == 3 || state == 0) {
            onBackRequested();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBabyInfo(GetBabyInfoEvent event) {
        rebuildPersonalUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(GetMessageEvent event) {
        // Only replies with request code 83 are handled. Success hands the data to
        // parseGetMessageAsync with the event's user and org ids, and failure shows the network
        // error.
        if (event.requestCode == 83) {
            if (event.success) {
                Log.v("Bug追踪-1", "  <GetMessageEvent> Personal   ");
                BackgroundWorker.parseGetMessageAsync(event.data, event.requestCode, true, event.userId, event.orgId);
            } else {
                hostActivity.showNetworkError();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRechargeCoin(RechargeCoinsEvent event) {
        updateBalanceText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiveCoinEvent(GiveCoinEvent event) {
        refreshButtons();
        updateBalanceText();
        // The coins given on picking a class have arrived: the notice tells how many.
        GiftSendFragment.show(getChildFragmentManager(), false, new GiftSendListener() {
            @Override
            public void onEdit() {
            }

            @Override
            public void onGiveCoinSave() {
                updateBalanceText();
            }
        }, String.valueOf(BaseApplication.instance.appConfig.coinNum));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(TargetHolderJ event) {
        // Code 1 is success; a failure leaves any pending jump for a later login.
        if (event.target.code != 1) {
            Log.e("DevLog", " 登录失败 ");
        } else {
            Log.e("DevLog", " 登录成功  ");
            // Replays the jump stored by onJumpClick: 9, 31, 33 and 35 get their placeholders
            // replaced, and 10 opens as the enroll page. Both pending fields are cleared after any
            // replay.
            if (pendingJumpType != -999 && !TextUtils.isEmpty(pendingJumpUrl)) {
                switch (pendingJumpType) {
                    case 9:
                        PureWebActivity.startPage(hostActivity, replaceAppUserPlaceholders(pendingJumpUrl), "FRAG_MY_COLLECT");
                        break;
                    case 10:
                        PureWebActivity.startPage(hostActivity, pendingJumpUrl, "FRAG_ENROLL");
                        break;
                    case 19:
                        PureWebActivity.startPage(hostActivity, pendingJumpUrl, "FRAG_MY_READ_RECORD");
                        break;
                    case 23:
                        PureWebActivity.startPage(hostActivity, pendingJumpUrl, "FRAG_MY_BOOKCASE");
                        break;
                    case 31:
                        PureWebActivity.startPage(hostActivity, replaceAppUserPlaceholders(pendingJumpUrl), "FRAG_Essay_CORRECTION");
                        break;
                    case 33:
                        PureWebActivity.startPage(hostActivity, replaceAppUserPlaceholders(pendingJumpUrl), "FRAG_MY_VIP_CENTER");
                        break;
                    case 35:
                        PureWebActivity.startPage(hostActivity, replaceAppUserPlaceholders(pendingJumpUrl), "FRAG_MY_CHECK_VIP");
                        break;
                    default:
                        break;
                }
                pendingJumpUrl = null;
                pendingJumpType = -999;
            }
        }
    }

    @OnClick(R.id.btnMenu2)
    public void onMenuClick() {
        EventBus.getDefault().post(new MenuClickEvent());
    }

    @OnClick(R.id.btnReturn)
    public void onMicroLibReturnClick() {
        // The host may already be detached when the click arrives, so null is checked.
        PersonalHost callback = this.hostCallback;
        if (callback != null) {
            callback.onReturnClick();
        }
    }

    @OnClick(R.id.btnScan)
    public void onMicroLibScanClick() {
        PersonalHost callback = this.hostCallback;
        if (callback != null) {
            callback.onScanClick();
        }
    }

    @OnClick(R.id.btnMessage2Red2)
    public void onNewMessageARClick() {
        openMessageIfNeeded();
    }

    @OnClick(R.id.btnMessage2Red)
    public void onNewMessageClick() {
        openMessageIfNeeded();
    }

    @OnClick(R.id.btnMessage2)
    public void onNewMessageleftClick() {
        openMessageIfNeeded();
    }

    @OnClick(R.id.btnNewSetting)
    public void onNewSettingClick() {
        // Opens settings once per tap, and not again while pageState is 2.
        if (!ClickGuard.isFastClick() && pageState != 2) {
            notifySettingPage();
            pageState = 2;
        }
    }

    @Override
    public void onPrivacyClick() {
        openAgreement(2);
        pageState = 4;
    }

    @OnClick(R.id.btnSetting)
    public void onSettingClick() {
        // With the AppTypes flag only the fast-click guard applies, so settings can be added again
        // while open. Without the flag, an open settings page is also skipped.
        if (AppTypes.isEnabledFlag()) {
            if (ClickGuard.isFastClick()) {
                AppLogger.logInfo("<PesonalFragment>___<onSettingClickError!!>");
                return;
            }
        } else if (ClickGuard.isFastClick() || pageState == 2) {
            return;
        }
        notifySettingPage();
        pageState = 2;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingUserCancelClick(UserCancelClickEvent event) {
        // Posted on the main thread; sets state 19, which onBackPressedHandled treats specially.
        openUserCancel();
        pageState = 19;
    }

    /**
     * 购买成功后，机构会员套餐需重新获取用户信息，并刷新按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(PaySuccessEvent event) {
        // A null order does nothing, and channel "20" also reloads user info online. A channel
        // that is not a number, including null, throws NumberFormatException, which is logged and
        // skips the button refresh.
        try {
            OrderInfo mOrder = event.order;
            if (mOrder != null) {
                if (Integer.parseInt(mOrder.channel) == 20) {
                    loadUserInfo(true);
                }
                refreshButtons();
            }
        } catch (NumberFormatException e) {
            AppLogger.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserCancelSuccess(UserCancelSuccessEvent event) {
        handleLogout(false);
    }

    @OnClick(R.id.userLogo)
    public void onUserHeadClick() {
        // Ignored for fast taps or without a member; type 2 members go to the login fallback.
        if (!ClickGuard.isFastClick() && BaseApplication.instance.getMember() != null) {
            if (BaseApplication.instance.getMember().type == 2) {
                onUserHeadLoginClickFallback();
            } else {
                // Edit info opens once, and the avatar reloads as it opens.
                if (pageState == 3) {
                    return;
                }
                openEditInfo();
                loadHeaderAvatar();
                pageState = 3;
            }
        }
    }

    @OnClick(R.id.vipNew)
    public void onVipCenterClick() {
        VIPFragment.showVipCenter(hostActivity.getSupportFragmentManager());
    }

    @OnClick(R.id.vip_bg)
    public void onVipCenterClick_new() {
        VIPFragment.showVipCenter(hostActivity.getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openVipCenterEvent(PurchaseRecordRefreshEvent event) {
        // Activation success reloads user info online.
        AppLogger.logInfo("激活成功事件=购买记录+消息");
        loadUserInfo(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openVipCenterEvent(VipDetailRefreshEvent event) {
        AppLogger.logInfo("激活成功事件=vip详情");
        // The online user-info reload is delayed 300 ms on uiHandler, while the VIP centre opens
        // at once with isFromVIPDetailEvent true.
        uiHandler.postDelayed(this::refreshFromEvent, 300L);
        showVipFragment(true);
        reopenVipFragment(true);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void organizationInfo(IpInfoEvent ipInfoEvent) {
        Log.v("PersonalFragment", " >>>> organizationInfo <<<< " + AppPreferences.getUserBookPrefs());
        // Sticky, so an event posted before registration is still delivered. With the AppTypes
        // flag, a name is shown, while an empty name clears the stored one and hides the line; the
        // sticky event is then removed so it is handled once.
        if (AppTypes.isEnabledFlag()) {
            if (!TextUtils.isEmpty(ipInfoEvent.orgName)) {
                TextFormatUtils.setText(tvOrganizationInfo, "机构:" + ipInfoEvent.orgName);
                tvOrganizationInfo.setVisibility(View.VISIBLE);
            } else {
                AppPreferences.setUserBookPrefs(null);
                tvOrganizationInfo.setVisibility(View.GONE);
            }
            EventBus.getDefault().removeStickyEvent(IpInfoEvent.class);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("PersonalFragment", " <onPause>  离开该 Fragment  ");
    }

    @Override
    public void onBackRequested() {
        Log.e("PersonalFragment", " <弹出> ");
        handleBackPressed();
    }

    @Override
    public void onFeedbackClick() {
        openFeedbackFromConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataOrgName(TextHolder event) {
        event.getText();
        // An org name change resets the grid counters, then rebuilds the menu and the balance
        // text.
        gridCount = 0;
        doubleGridCount = 0;
        refreshButtons();
        updateBalanceText();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("1", pageState);//存储当前页面标识，回收后恢复使用
        // Measures the saved bundle by writing it into a Parcel and logging the byte count; the
        // Parcel is recycled in finally.
        Parcel data = Parcel.obtain();
        try {
            outState.writeToParcel(data, 0);
            AppLogger.error("保存数据", "PersonalFragment >> " + data.dataPosition() + " bytes");
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("PersonalFragment", " <onStop>  执行完全不可见时的操作  ");
    }

    /** What the settings and about pages ask of a personal centre (CustomPersonalHolder in channel lists). */
    public interface PersonalActionCallback {
        void onAboutUsClick();

        void onClearCacheClick();

        void onMyVipClick();

        void onServiceClick();

        void onStartHook();

        void onAgreementClickHook();

        void onLogoutCallback();

        void onSettingClick();

        void onAgreementClick();

        void onPrivacyClick();

        void onFeedbackClick();
    }

    /**
     * Host-side contract: the container id for every child page, message-count updates, the
     * cache-cleared notice and mode switching. Default methods do nothing, and getPurchaseMode
     * defaults to 2.
     */
    public interface PersonalHost {
        default void updateMessageCount(int count) {
        }

        int getContainerId();

        void onCacheCleared();

        default void onReturnClick() {
        }

        default void onPurchase() {
        }

        default void onScanClick() {
        }

        void requestMessageCount();

        void setPersonalFragment(ResultData personalFragment);

        void switchMode();

        default void onLogin() {
        }

        void notifyUserUpdated();

        /**
         * 2 sends purchase clicks in pure micro-lib mode to onPurchase.
         */
        default int getPurchaseMode() {
            return 2;
        }
    }

    /**
     * Handles the actions registered in registerReceiver; the message-fail action and unknown
     * actions are ignored.
     */
    class PersonalReceiver extends BroadcastReceiver {
        private void refreshUserAndCache() {
            // Closes every page and returns home; run 500 ms after a kick.
            PersonalFragment.this.hostActivity.closeAllPages();
            PersonalFragment.this.hostActivity.backToHome();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "personal_user_info_fail":
                        runRefreshOnUi();
                        break;
                    case "personal_switch_to_purchase":
                        switchPurchase();
                        break;
                    // After login, user info is fetched online and the whole UI is rebuilt,
                    // popping open pages.
                    case "global_login_notify":
                        Log.v("PersonalFragment", " <接收到登录成功回调> ");
                        loadUserInfo(true);
                        rebuildAfterLogin();
                        break;
                    case "get_msg_count":
                    case "personal_message_personal_success":
                        // Both message actions ask the host for a fresh count.
                        requestMessageCount();
                        break;
                    case "decrease_msg_count":
                        decreaseMessageCount();
                        break;
                    case "personal_user_info_success":
                        try {
                            // Stops the refresh indicator, rebuilds the header and cards, then
                            // posts UserInfoLoadedEvent; errors are logged.
                            runRefreshOnUi();
                            rebuildPersonalUi();
                            EventBus.getDefault().post(new UserInfoLoadedEvent());
                        } catch (Exception e) {
                            Log.e("PersonalFragment", "<onReceive Error> " + e);
                        }
                        break;
                    case "been_kick":
                        onLogoutSuccess();
                        // A kicked user is logged out first, and the page reset waits 500 ms on
                        // uiHandler.
                        uiHandler.postDelayed(this::refreshUserAndCache, 500L);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reacts only to the close of the clear-cache dialog: the size shows as 0, the cache is
     * cleared, and the host and event listeners are notified.
     */
    class ClearCacheCallback extends DialogListenerAdapter {
        @Override
        public void onCloseDialog(String fragTag, View view) {
            if (fragTag.equals("FRAG_CLEAR_CACHE")) {
                updateCacheSize(0L);
                CacheHelper.clearCache();
                hostCallback.onCacheCleared();
                EventBus.getDefault().post(new CacheClearedEvent());
            }
        }
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The tag must be an Integer menu type. A missing or other tag throws, the
                // exception is logged, and the tap does nothing.
                switch ((Integer) v.getTag()) {
                    case -8:
                        postAboutUsEvent();
                        break;
                    case -7:
                        openAgreementHook();
                        break;
                    case -6:
                        postFeedbackRecordEvent();
                        break;
                    case -5:
                        onPurchaseClickPage();
                        break;
                    case -4:
                        postFavoriteEvent();
                        break;
                    case -3:
                        openPayRecordPage();
                        break;
                    case -2:
                        openBabyStage();
                        break;
                    case -1:
                        openBabyInfoPage();
                        break;
                    case 1: //我的消息
                        openMessageIfNeeded();
                        break;
                    case 2:
                        // With the AppTypes flag, isTypeTwo() members are sent to login instead of
                        // purchase.
                        if (BaseApplication.instance.getMember().isTypeTwo() && AppTypes.isEnabledFlag()) {
                            hostActivity.showLogin();
                            break;
                        }
                        onPurchaseClick();
                        break;
                    case 3:
                        onRechargeClick();
                        break;
                    case 4:
                        openActivatePage();
                        break;
                    case 5:
                        openPromoIfNeeded();
                        break;
                    case 6:
                        openServiceIfNeeded();
                        break;
                    case 7:
                        openEnroll();
                        break;
                    case 8:
                        onJumpClick(8);
                        break;
                    case 9:
                        // Pure web mode opens favorites as a web page; otherwise the native
                        // favorite page opens.
                        if (isPureWebMode) {
                            onJumpClick(9);
                            break;
                        }
                        openFavoriteIfNeeded();
                        break;
                    case 10:
                        onJumpClick(10);
                        break;
                    case 11:
                        openClassroomPage();
                        break;
                    case 12:
                        onStudyReportClick();
                        break;
                    case 13:
                        onStudyPointClick();
                        break;
                    case 14:
                        openFeedbackFromConfig();
                        break;
                    case 16:
                        openTrainingIfNeeded();
                        break;
                    case 17:
                        openOrgPageIfNeeded();
                        break;
                    case 18:
                        onJumpClick(18);
                        break;
                    case 19:
                        // With the AppTypes flag, read record (19) and bookcase (23) open as web
                        // pages; otherwise they open as native pages.
                        if (AppTypes.isEnabledFlag()) {
                            onJumpClick(19);
                            break;
                        }
                        openReadRecordIfNeeded();
                        break;
                    case 20:
                        onJumpClick(20);
                        break;
                    case 21:
                        onJumpClick(21);
                        break;
                    case 22:
                        openMyClassIfNeeded();
                        break;
                    case 23:
                        if (AppTypes.isEnabledFlag()) {
                            onJumpClick(23);
                            break;
                        }
                        onBookcaseClick();
                        break;
                    case 24:
                        openClassroomNewPage();
                        break;
                    case 25:
                        openMyClassNew();
                        break;
                    case 26:
                        onJumpClick(26);
                        break;
                    case 27:
                        onJumpClick(27);
                        break;
                    case 28:
                        onJumpClick(28);
                        break;
                    case 29:
                        onJumpClick(29);
                        break;
                    case 30:
                        onJumpClick(30);
                        break;
                    case 31:
                        onJumpClick(31);
                        break;
                    case 33:
                        onJumpClick(33);
                        break;
                    case 40:
                        onJumpClick(40);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }
}
