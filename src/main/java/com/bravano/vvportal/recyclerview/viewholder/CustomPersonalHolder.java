/*
 * Builds and drives one personal-center card inside a RecyclerView. The card has a header with the
 * member's avatar, name and labels, a horizontal strip of VIP fragments, and a grid of at most
 * three menu buttons taken from appConfig.menuItems. Each grid button carries its menu type as a
 * tag, and MenuClickListener routes that type to one of two targets: a web page whose url comes
 * from the menu item and the member id, or a fragment added through FragmentWorker into the host
 * activity's container. The pageState field records the page opened last; the guarded open methods
 * skip when it already matches, and the back and close-agreement paths read it to decide how to
 * unwind. EventBus events and broadcasts received by UserInfoReceiver trigger the refreshes, and
 * VIP strip rebuilds are throttled through lastCreateTime.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.awsomedemo.DemoTool;
import com.blankj.utilcode.util.ActivityUtils;
import com.domainname.ajvCPO3.R;
import com.lihang.ShadowLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.customview.ArcImageView;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.personal.OrderListFragment;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.personal.UserCancelFragment;
import com.bravano.vvportal.personal.VIP_88_Fragment;
import com.bravano.vvportal.personal.VipMemberFragment;
import com.bravano.vvportal.personal.view.PersonalButton;
import com.bravano.vvportal.personal.view.PersonalGridButton;
import com.bravano.vvportal.vip.VipDetailFragment;
import com.bravano.vvportal.webapp.activity.WebPageActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import lesson.AgreementListener;
import app.bookmeta.Channel;
import app.bookview.AppTypes;
import app.prefs.AppPreferences;
import app.bookview.BookItemHelper;
import app.webcache.BottomBarControlEvent;
import org.greenrobot.eventbus.EventBus;
import app.model2.AppDatabase;
import app.device.DeviceUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import app.holder.TargetHolderJ;
import app.image.ImageLoaderUtils;
import app.log.AppLogger;
import pay.flow.PaySuccessEvent;
import userevent.UserCancelSuccessEvent;
import app.model.VipDetailEvent;
import app.parse.ApiCallback;
import network.UserApi;
import app.model5.CardStub;
import app.model5.TextHolder;
import app.util.BroadcastSender;
import app.util.ClickGuard;
import app.util.FragmentWorker;
import app.util.HashUtils;
import app.util.TextFormatUtils;
import app.worker.BackgroundWorker;
import app.worker.UserWorker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the card's view holder and also as the listener handed to the fragments it opens, so
 * those fragments call back through the PersonalActionCallback and AgreementListener methods
 * below.
 */
public class CustomPersonalHolder extends RecyclerView.ViewHolder implements PersonalFragment.PersonalActionCallback, AgreementListener {

    /**
     * Pops one back stack entry per pass and posts itself to the handler for the next pass, so
     * each pop completes before the next count is read. When the count read before the pop is 1 or
     * less, pageState becomes Integer.MIN_VALUE and the passes stop. Example: with 3 entries, the
     * passes see 3, 2 and 1, and the third pass resets the state. When pageState is already
     * Integer.MIN_VALUE, nothing is popped.
     */
    public void clearFragmentStack() {
        hasSettingFragment(fragmentManager);
        if (pageState == Integer.MIN_VALUE) {
            Log.v("PersonalFragment", " <PAGE_DEFAULT> return");
            return;
        }
        // The count is taken before popping, so a value of 1 means the last entry has just been
        // removed.
        int count = fragmentManager.getBackStackEntryCount();
        fragmentManager.popBackStackImmediate();
        if (count <= 1) {
            this.pageState = Integer.MIN_VALUE;
        } else {
            handler.post(this::clearFragmentStack);
        }
    }


    /**
     * Does nothing without a member. Member type 2 gets a fixed string resource as the name and
     * sets isVipLabelShown to true; other types show their nickname. That flag later decides
     * whether a header tap asks for login and whether the org button is left out of the grid.
     */
    @SuppressLint("ResourceAsColor")
    private void refreshUserHeader() {
        if (BaseApplication.instance.getMember() != null) {
            if (BaseApplication.instance.getMember().type == 2) {
                isVipLabelShown = true;
                TextFormatUtils.setTextIfValid(tvUserLogo2, BaseApplication.instance.getString(R.string.sts_12006));
                // 游客
                TextFormatUtils.setTextIfValid(tvUserLogoVip2, BaseApplication.instance.getString(R.string.sts_12062));
            } else {
                isVipLabelShown = false;
                TextFormatUtils.setTextIfValid(tvUserLogo2, BaseApplication.instance.getMember().nickname);
                // 普通用户
                TextFormatUtils.setTextIfValid(tvUserLogoVip2, BaseApplication.instance.getString(R.string.vip_label_newstyle));
            }
            tvUserLogo2.setVisibility(View.VISIBLE);
            tvUserLogoArrowNew.setVisibility(View.VISIBLE);
            tvUserLogoVip2.setVisibility(View.VISIBLE);

            // The header gradient is the same for every member type.
            ivHeaderBg2.setGradientColors(Color.parseColor("#f9ead3"), Color.parseColor("#f3d6b8"));

            //Vip 标识
            if (BaseApplication.instance.appConfig.isVipEnabled() && BaseApplication.instance.getMember().isVip()) {
                userVipLogo.setImageResource(R.mipmap.ic_personal_vip);
                // 游客
                if (BaseApplication.instance.getMember().type == 2) {
                    TextFormatUtils.setTextIfValid(tvUserLogoVip2, BaseApplication.instance.getString(R.string.sts_12062));
                }// 普通用户
                else {
                    TextFormatUtils.setTextIfValid(tvUserLogoVip2, BaseApplication.instance.getString(R.string.vip_label_newstyle));
                }
                userVipLogo.setVisibility(View.VISIBLE);
            } else {
                userVipLogo.setVisibility(View.GONE);

            }
            tvUserLogoVip2.setVisibility(View.VISIBLE);
            // The tip line is shown only when vipTipsFlag equals 1 and the member is VIP; any
            // other flag value hides it.
            if (BaseApplication.instance.appConfig.vipTipsFlag == 1 && BaseApplication.instance.getMember().isVip()) {
                tv_vip_tips_str.setVisibility(View.VISIBLE);
            } else {
                tv_vip_tips_str.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Locks the screen only when the activity reports it can commit; the cast requires the host
     * activity to be a BaseActivity.
     */
    private void onPrepareTransaction() {
        if (activity.canCommit()) {
            ((BaseActivity) activity).lockScreen();
        }
    }

    /**
     * Each fragment-opening helper calls this right after its FragmentWorker add, to release a
     * lock taken by onPrepareTransaction; it is gated on canCommit in the same way.
     */
    private void onFinishTransaction() {
        if (activity.canCommit()) {
            ((BaseActivity) activity).unlockScreen();
        }
    }

    /**
     * Logs the class and tag of every fragment and reports whether any of them matched the
     * FRAG_SETTING tag. If iterating throws, the exception is logged and the result found so far
     * is returned.
     */
    private boolean hasSettingFragment(FragmentManager fm) {
        boolean result = false;
        try {
            for (Fragment fragment : fm.getFragments()) {
                Log.i("PersonalFragment", "<getAppAllFragment> name==" + fragment.getClass().getName() + " tag== " + fragment.getTag());
                String string = "FRAG_SETTING";
                if (fragment.getTag() == string) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.e("Error", "<getAppAllFragment_Error> " + e);
        }
        return result;
    }


    /**
     * Rebuilds the grid from scratch. Old views are removed first, so repeated refreshes after
     * login or org-name events do not stack buttons. Only items whose type is a key of menuIds
     * reach addGridButton.
     */
    private void refreshGridButtons() {

        // menuCount counts the items that would be visible. Each item adds one; types 1, 15 and
        // 35, type 5 for a member who is not a canvasser, and type 3 when purchaseFlag is 0 each
        // take it back. Example: types [1, 2, 5] for a non-canvasser give a count of 1.
        menuCount = 0;
        gridLayout.removeAllViews();

        int size = BaseApplication.instance.appConfig.menuItems.size();
        //用来控制隐藏的按钮不计数
        for (int i = 0; i < size; i++) {
            AppInfoRespBean.MenuItem2 menuItem = BaseApplication.instance.appConfig.menuItems.get(i);
            menuCount++;
            if (menuItem.type == 1 || menuItem.type == 15 || menuItem.type == 35) {//为1/15/35的不算
                menuCount--;
            }
            if (menuItem.type == 5 && !BaseApplication.instance.getMember().isCanvasser()) {
                menuCount--;//不要显示
            }
            if (menuItem.type == 3 && BaseApplication.instance.appConfig.purchaseFlag == 0) {//如果购买标志为0
                menuCount--;//不要显示
            }

        }
        if (size > 0) {
            LayoutInflater inflater = LayoutInflater.from(activity);

            for (int i = 0; i < size; i++) {
                AppLogger.debug("定制会员", " getChildCount==" + gridLayout.getChildCount());
                // The three-child cap is checked before each item, so an item that addGridButton
                // drops without adding a view does not use up a slot; items after the third button
                // are not offered at all.
                if (gridLayout.getChildCount() >= 3) return;
                AppInfoRespBean.MenuItem2 menuItem = BaseApplication.instance.appConfig.menuItems.get(i);
                if (menuIds.keySet().contains(menuItem.type)) {
                    AppLogger.debug("定制会员", " menuId==" + menuItem.type + " menuName== " + menuItem.title);

                    addGridButton(inflater, menuItem.type, menuItem.title);
                }
            }
        }
    }


    /**
     * Reads the menu type stored as the clicked view's tag and opens the page for it. Types
     * without a case, such as 15, 32, 34 and 35, do nothing. Any exception from the target page is
     * logged, so a failing page open does not end in a crash.
     */
    private class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {

                // addGridButton stores the tag as an Integer on the button's background view; a
                // missing or non-integer tag throws here and ends in the catch below.
                int menuId = (int) v.getTag();
                switch (menuId) {

                    case -3:
                        openMzydPage();
                        break;

                    case -2:
                        logoutNow();
                        break;

                    case -1:
                        onDefaultClick();
                        break;

                    case 1:
                        openMessagePage();
                        break;

                    case 2:
                        // A type-two member with the AppTypes flag enabled is sent to login
                        // instead of the purchase page.
                        if (BaseApplication.instance.getMember().isTypeTwo() && AppTypes.isEnabledFlag()) {
                            activity.showLogin();
                            return;
                        }
                        onPurchaseClick();
                        break;

                    case 3:
                        closeHostPage();
                        break;

                    case 4:
                        openActivatePage();
                        break;

                    case 5:
                        openPromoPage();
                        break;

                    case 6:
                        openServicePage();
                        break;

                    case 7:
                        openEnroll();
                        break;

                    case 8:
                        onJumpClick(8);
                        break;

                    case 9:
                        // Type 9 opens the configured web url when the activity requires login;
                        // otherwise it opens the native favorites fragment.
                        if (activity.isLoginRequired()) {
                            onJumpClick(9);
                        } else {
                            openFavoritePage();
                        }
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
                        openMyClassNew();
                        break;

                    case 16:
                        openTrainingPage();
                        break;

                    case 17:
                        openOrgInfoPage();
                        break;

                    case 18:
                        onJumpClick(18);
                        break;

                    case 19:
                        // Types 19 and 23 choose between a web url and a native fragment on
                        // AppTypes.isEnabledFlag(); onJumpClick checks the same flag to take the
                        // item url unchanged for these types.
                        if (AppTypes.isEnabledFlag()) {
                            onJumpClick(19);
                        } else {
                            openReadRecordPage();
                        }
                        break;

                    case 20:
                        onJumpClick(20);
                        break;

                    case 21:
                        onJumpClick(21);
                        break;

                    case 22:
                        openMyClassPage();
                        break;

                    case 23:
                        if (AppTypes.isEnabledFlag()) {
                            onJumpClick(23);
                        } else {
                            openBookCasePage();
                        }
                        break;

                    case 24:
                        openClassroomNewPage();
                        break;

                    case 25:
                        openEdDetail();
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

    private void onStudyReportClick() {
        openStudyReportUrl();
    }

    private void onStudyPointClick() {
        openStudyPointUrl();
    }

    /**
     * Builds the points url from studyPointUrl, the YOUR_APP_ID segment and the member id.
     * Example: base B and member 7 give B/YOUR_APP_ID?user_id=7.
     */
    private void openStudyPointUrl() {//积分查询
        String xUrl = BaseApplication.instance.appConfig.studyPointUrl + "/YOUR_APP_ID?user_id=" + BaseApplication.instance.getMember().id;
        PureWebActivity.startPage(activity, xUrl, "FRAG_STUDY_POINT");
    }

    /**
     * Identifies the member by mobile number and falls back to mail when the mobile is null or
     * empty. mtime is the current time in whole seconds; for example, 12345678 ms becomes 12345.
     * The url opens outside the app through the activity's openExternalUrl.
     */
    private void openMzydPage() {
        String uid = BaseApplication.instance.getMember().mobile;
        if (TextUtils.isEmpty(uid)) {
            uid = BaseApplication.instance.getMember().mail;
        }
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String other = "11223344";
        String url = "https://portal.example/mzyd.php?";
        String xUrl = url + "mobile=" + uid + "&mtime=" + timeStamp + "&other=" + other;
        activity.openExternalUrl(xUrl);
    }

    /**
     * Same url shape as the points page, but built on studyReportUrl and opened under its own
     * fragment tag.
     */
    private void openStudyReportUrl() {//学习报告
        String xUrl = BaseApplication.instance.appConfig.studyReportUrl + "/YOUR_APP_ID?user_id=" + BaseApplication.instance.getMember().id;
        PureWebActivity.startPage(activity, xUrl, "FRAG_STUDY_REPORT");
    }

    /**
     * Appends the member id, system=2 and the app version from DemoTool, then opens the url
     * returned by TextFormatUtils.signUrl. The logSign input is the seconds timestamp joined with
     * the member id and the text 2.0; nothing from that call goes into the url built here.
     */
    private void openFeedback(String baseUrl) {
        String xUrl =
                baseUrl + "/YOUR_APP_ID?user_id=" + BaseApplication.instance.getMember().id + "&system=2" + "&app_version=" + DemoTool.socialETeemo();
        HashUtils.logSign(String.valueOf(System.currentTimeMillis() / 1000) + BaseApplication.instance.getMember().id + "2.0");
        String signedUrl = TextFormatUtils.signUrl(xUrl);
        PureWebActivity.startPage(activity, signedUrl, "FRAG_FEEDBACK");
    }

    /**
     * Fills the {app_id} and {user_id} markers in a menu url and returns an empty string
     * unchanged; a null url throws at isEmpty. Example: h/{app_id}?u={user_id} for member 7
     * becomes h/YOUR_APP_ID?u=7.
     */
    private String replaceUrlPlaceholders(String urlTemp) {
        if (!urlTemp.isEmpty()) {
            urlTemp = urlTemp.replace("{app_id}", "YOUR_APP_ID")
                    .replace("{user_id}", String.valueOf(BaseApplication.instance.getMember().id));
        }
        Log.e("UrlTrace", "changeEssaryUrl: " + urlTemp + " userId == " + BaseApplication.instance.getMember().id + " Appid==YOUR_APP_ID");
        return urlTemp;
    }


    /**
     * Works in two steps. First it scans every menu item and keeps the url of the last item whose
     * type matches, since the loop never breaks. Then it opens that url in the way the type
     * selects. If no item matches, url stays null and is passed on as null.
     */
    private void onJumpClick(int id) {

        String url = null;
        String mTitle = null;

        int i = 0;
        while (i < BaseApplication.instance.appConfig.menuItems.size()) {
            if (BaseApplication.instance.appConfig.menuItems.get(i).type == id) {
                // The url is derived by type. Types 31 and 40 keep it as configured, and 40 also
                // takes the item's title. Type 35 fills the {app_id} and {user_id} markers. Types
                // 9 and 33 keep it unchanged, as do 10, 19 and 23 when the AppTypes flag is on.
                // Every other type gets /YOUR_APP_ID?user_id=<id>&system=2 appended; for example,
                // type 26 with url U and member 5 gives U/YOUR_APP_ID?user_id=5&system=2.
                if (id == 31) {
                    Log.e("UrlTrace", "Essay_CORRECTION_URL  == : " + BaseApplication.instance.appConfig.menuItems.get(i).url);
                    url = BaseApplication.instance.appConfig.menuItems.get(i).url;
                } else if (id == 35) {//定制会员的跳转
                    String rawUrl = BaseApplication.instance.appConfig.menuItems.get(i).url;
                    Log.e("url", "onJumpClick: aaa=" + rawUrl);
                    url = rawUrl.replace("{app_id}", "YOUR_APP_ID")
                            .replace("{user_id}", String.valueOf(BaseApplication.instance.getMember().id));
                    Log.e("url", "onJumpClick: bbb=" + url);
                } else if (id == 9 || id == 33 || ((id == 10 || id == 19 || id == 23) && AppTypes.isEnabledFlag())) {
                    url = BaseApplication.instance.appConfig.menuItems.get(i).url;
                } else if (id == 40) {
                    Log.e("UrlTrace", " HELP_US_URL == : " + BaseApplication.instance.appConfig.menuItems.get(i).url);
                    url = BaseApplication.instance.appConfig.menuItems.get(i).url;
                    mTitle = BaseApplication.instance.appConfig.menuItems.get(i).title;
                } else {
                    String xUrl = BaseApplication.instance.appConfig.menuItems.get(i).url
                            + "/YOUR_APP_ID"
                            + "?user_id=" + BaseApplication.instance.getMember().id + "&system=2";
                    url = xUrl;
                }
            }
            i++;
        }

        // Types opened as fragments here set pageState so the back and close-agreement handlers
        // can find them: 21 for both agreements, 22 for about-us and 18 for account safety. Types
        // opened as web pages leave pageState as it was.
        switch (id) {
            case 7:
                PureWebActivity.startPage(activity, url, "FRAG_ENROLL");
                break;
            case 8:
                // intentMode 2 hands the url to the system as an ACTION_VIEW intent; any other
                // value opens it in the in-app web page.
                if (BaseApplication.instance.appConfig.intentMode == 2) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    ActivityUtils.startActivity(intent);
                } else {
                    PureWebActivity.startPage(activity, url, "FRAG_MY_CLASS_NEW");
                }
                break;
            case 10:
                // For this type and several below, a type-two member is sent to login and no page
                // is opened.
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    activity.showLogin();
                    return;
                } else {
                    PureWebActivity.startPage(activity, url, "FRAG_ENROLL");
                }
                break;
            case 12:
                PureWebActivity.startPage(activity, url, "FRAG_STUDY_REPORT");
                break;
            case 14:
                // Type 14 starts two pages: first the feedback page through openMyClassNew, then
                // the derived url.
                openMyClassNew();
                PureWebActivity.startPage(activity, url, "FRAG_MY_CLASS_NEW");
                break;
            case 18:
                PureWebActivity.startPage(activity, url, "FRAG_ENROLL");
                break;
            case 19:
                Log.e("PersonalFragment", "<onJumpClick> 历史记录= " + url);
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    activity.showLogin();
                    return;
                } else {
                    PureWebActivity.startPage(activity, url, "FRAG_MY_READ_RECORD");
                }
                break;
            case 20:
                openAgreement(2);
                pageState = 21;
                break;
            case 9:
            case 21:
            case 25:
            case 26:
            case 27:
                PureWebActivity.startPage(activity, url, "FRAG_MY_CLASS_NEW");
                break;
            case 23://书架
                Log.e("PersonalFragment", "<onJumpClick> 我的书架= " + url);
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    activity.showLogin();
                    return;
                } else {
                    PureWebActivity.startPage(activity, url, "FRAG_MY_BOOKCASE");
                }
                break;
            case 28:
                openAgreement(1);
                pageState = 21;
                break;
            case 29:
                openAboutUs();
                pageState = 22;
                // The bottom bar is hidden only when the AppTypes flag is on; openPurchase does
                // the same.
                if (AppTypes.isEnabledFlag()) {
                    EventBus.getDefault().post(new BottomBarControlEvent(false, false));
                }
                break;
            case 30:
                openAccountSafe();
                pageState = 18;
                break;
            case 31://作文批改
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    activity.showLogin();
                    return;
                } else {
                    // Type 31 kept its raw url above, so its markers are filled here. Type 35 is
                    // filled a second time, which changes nothing once the markers are gone.
                    PureWebActivity.startPage(activity, replaceUrlPlaceholders(url), "FRAG_Essay_CORRECTION");
                }
                break;
            case 33://会员中心跳转
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    activity.showLogin();
                    return;
                } else {
                    PureWebActivity.startPage(activity, url, "FRAG_MY_VIP_CENTER");
                }
                break;
            case 35:
                if (BaseApplication.instance.getMember().isTypeTwo()) {
                    activity.showLogin();
                    return;
                } else {
                    PureWebActivity.startPage(activity, replaceUrlPlaceholders(url), "FRAG_MY_CHECK_VIP");
                }
                break;
            case 40:
                // Type 40 opens WebPageActivity with the menu item's own title; the other web
                // pages get only a fragment tag.
                WebPageActivity.open(activity, url, mTitle);
                break;
        }
    }


    /**
     * With the host's purchase flag set, the listener's state chooses the action: 2 buys, 1 asks
     * for login, and any other value falls through to the purchase record page, as happens without
     * the flag.
     */
    private void onPurchaseClick() {
        if (ClickGuard.isBlocked()) return;

        // 属于购买类型
        if (hasPurchaseMode) {
            if (purchaseListener.getPurchaseState() == 2) {
                Log.v("PersonalFragment", "<onPurchaseClick>  购买");
                purchaseListener.onBuyClick();
                return;
            }

            if (purchaseListener.getPurchaseState() == 1) {
                Log.v("PersonalFragment", "<onPurchaseClick>  登录");
                purchaseListener.onLoginClick();
                return;
            }
            Log.v("PersonalFragment", "<onPurchaseClick>  阅读");
        }
        resetPage();
    }


    /**
     * Adds the message fragment with this holder as its listener and passes isManager through to
     * FragmentWorker.
     */
    private void openMessage(boolean isManager) {
        FragmentWorker.addIndependentMessageFragment(fragmentManager, "FRAG_MESSAGE", isManager, this, activity.containerId);
        onFinishTransaction();
    }

    private void logoutNow() {
        UserWorker.logout();
    }

    private void openActivate() {
        FragmentWorker.addIndependentActivateFragment(fragmentManager, "FRAG_ACTIVATE", this, activity.containerId);
        onFinishTransaction();
    }

    /**
     * The guarded page openers share one pattern: return when ClickGuard blocks, return when
     * pageState already names this page, otherwise open the page and store its number. The numbers
     * are 1 messages, 6 service, 7 activate, 8 favorites, 9 promo, 11 classroom, 12 training, 13
     * org info, 15 bookcase, 16 read record, 17 my class and 20 new classroom.
     */
    private void openFavoritePage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 8) return;
        openFavorite();
        pageState = 8;
    }

    private void openFavorite() {
        FragmentWorker.addFavoriteFragment(fragmentManager, "FRAG_FAVORITE", this, activity.containerId);
        onFinishTransaction();
    }

    private void openReadRecord() {
        FragmentWorker.addReadRecordFragmentWithListener(fragmentManager, "FRAG_READ_RECORD", activity.containerId, this);
        onFinishTransaction();
    }

    private void openOrgInfo() {
        FragmentWorker.addOrgInfoFragmentWithListener(fragmentManager, "FRAG_ORG_INFO", activity.containerId, this);
        onFinishTransaction();
    }

    private void openMyClass() {
        FragmentWorker.addMyClassFragmentWithListener(fragmentManager, "FRAG_MY_CLASS", activity.containerId, this);
        onFinishTransaction();
    }

    private void openBookCase() {
        FragmentWorker.addBookcaseFragmentWithListener(fragmentManager, "FRAG_BOOK_CASE", activity.containerId, this);
        onFinishTransaction();
    }

    /**
     * Builds the enroll url from enrollBaseUrl under /app/dm/el; openEdDetail uses the same base
     * under /app/ed/edDetail with a different fragment tag.
     */
    private void openEnroll() {
        String xUrl = BaseApplication.instance.appConfig.enrollBaseUrl
                + "/app/dm/el/YOUR_APP_ID"
                + "?user_id=" + BaseApplication.instance.getMember().id
                + "&system=2";
        PureWebActivity.startPage(activity, xUrl, "FRAG_ENROLL");

    }

    private void openEdDetail() {
        String xUrl = BaseApplication.instance.appConfig.enrollBaseUrl
                + "/app/ed/edDetail/YOUR_APP_ID"
                + "?user_id=" + BaseApplication.instance.getMember().id
                + "&system=2";
        PureWebActivity.startPage(activity, xUrl, "FRAG_MY_CLASS_NEW");
    }

    /**
     * Opens the feedback page only when feedbackUrl is configured; with a null base url the click
     * does nothing.
     */
    private void openMyClassNew() {
        String baseUrl = BaseApplication.instance.appConfig.feedbackUrl;
        if (baseUrl != null) {
            openFeedback(baseUrl);
        }

    }

    private void openMyClassPage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 17) return;
        openMyClass();
        pageState = 17;
    }

    private void openBookCasePage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 15) return;
        openBookCase();
        pageState = 15;
    }

    private void openMessagePage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 1) return;
        openMessage(false);
        pageState = 1;
    }

    /**
     * Menu type 3 closes the host activity itself instead of opening a page.
     */
    private void closeHostPage() {
        activity.closeSelf();
    }


    /**
     * Checks connectivity first and shows the activity's network error instead of adding the
     * fragment when offline. The type is passed through as the agreement kind: onJumpClick uses 2
     * for type 20 and 1 for type 28.
     */
    private void openAgreement(int type) {
        if (UserApi.isNetworkConnected()) {
            FragmentWorker.addOrderFragment(fragmentManager, "FRAG_AGREEMENT", activity.containerId, type);
            onFinishTransaction();
        } else {
            activity.showNetworkError();
        }
    }

    /**
     * Used by menu type 6; its fragment tag is FRAG_SERVICE.
     */
    private void openSettingFragment() {
        FragmentWorker.addSettingFragment(fragmentManager, "FRAG_SERVICE", this, activity.containerId);
        onFinishTransaction();
    }

    private void openServicePage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 6) return;
        openSettingFragment();
        pageState = 6;
    }

    private void openPromoPage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 9) return;
        openPromo();
        pageState = 9;
    }

    private void openOrgInfoPage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 13) return;
        openOrgInfo();
        pageState = 13;
    }

    private void openReadRecordPage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 16) return;
        openReadRecord();
        pageState = 16;
    }

    private void openClassroomPage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 11) return;
        openClassroom();
        pageState = 11;
    }

    private void openClassroom() {
        FragmentWorker.addClassroomFragment(fragmentManager, "FRAG_CLASSROOM", activity.containerId);
        onFinishTransaction();
    }

    private void openClassroomNewPage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 20) return;
        openClassroomNew();
        pageState = 20;
    }

    private void openClassroomNew() {
        FragmentWorker.addClassroomNewFragment(fragmentManager, "FRAG_CLASSROOM_NEW", activity.containerId);
        onFinishTransaction();
    }

    private void openTrainingPage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 12) return;
        openTrainingFragment();
        pageState = 12;
    }

    private void openTrainingFragment() {
        FragmentWorker.addTrainingMoreFragmentWithListener(fragmentManager, "FRAG_TRAINING", activity.containerId, this);
        onFinishTransaction();
    }

    /**
     * Number of the page last opened from this card: Integer.MIN_VALUE when none, 0 for the
     * purchase record page. It is public and is read by the back and close-agreement handlers.
     */
    public int pageState;

    /**
     * Host activity, cast in the constructor; it supplies the fragment container id, login
     * prompts, network errors and the purchase flag.
     */
    private HostActivity activity;
    /**
     * Created in initCards on the constructing thread's looper; clearFragmentStack posts its next
     * pass to it.
     */
    private Handler handler;
    private FragmentManager fragmentManager;
    /**
     * Copied from the activity's purchase flag on each initCards; decides whether onPurchaseClick
     * consults purchaseListener.
     */
    private boolean hasPurchaseMode;

    private PurchaseListener purchaseListener;

    /**
     * Only the keys matter: they are the menu types allowed into the grid, and every value is
     * null.
     */
    private HashMap<Integer, PersonalButton> menuIds;

    /**
     * A new instance is created on each registration, so the unregister on detach acts on the
     * latest one.
     */
    private UserInfoReceiver userInfoReceiver;
    /**
     * Last member fragment created by getSampleFragment; rebuildVipViews checks whether it is set
     * when sizing a single card.
     */
    private VipMemberFragment checkVipFragment;
    /**
     * Set by refreshUserHeader: true for member type 2, false for other members.
     */
    private boolean isVipLabelShown;


    /**
     * The defaults do nothing and report state 2, so an implementation that overrides nothing
     * makes onPurchaseClick call the empty onBuyClick.
     */
    public interface PurchaseListener {
        default void onBuyClick() {
        }

        default void onLoginClick() {
        }

        default int getPurchaseState() {
            return 2;
        }
    }

    /**
     * Any value other than 3 makes addGridButton add the button to the grid; with 3 the button is
     * built and configured but not added.
     */
    private int personalStyle;


    /**
     * The views below are filled by ButterKnife.bind in the constructor and stay null before that
     * call.
     */
    @BindView(R.id.ivUserLogo2)
    ImageView ivUserLogo2;
    @BindView(R.id.tvUserLogo2)
    TextView tvUserLogo2;
    @BindView(R.id.tvUserLogoVip2)
    TextView tvUserLogoVip2;
    @BindView(R.id.userVipLogo)
    ImageView userVipLogo;
    @BindView(R.id.ivHeaderBg2)
    ArcImageView ivHeaderBg2;
    @BindView(R.id.tvUserLogoArrowNew)
    ImageView tvUserLogoArrowNew;
    @BindView(R.id.tv_vip_tips_str)
    TextView tv_vip_tips_str;
    /**
     * Holds at most three menu buttons and is rebuilt by refreshGridButtons.
     */
    @BindView(R.id.gridLayout)
    GridLayout gridLayout;
    @BindView(R.id.groupHeaderHeader)
    ShadowLayout groupHeaderHeader;
    /**
     * Row inside viewPager_vip that receives one FrameLayout per VIP fragment.
     */
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.loginLayout)
    ConstraintLayout loginLayout;
    /**
     * One listener is shared by all grid buttons; the tag on each button's background view tells
     * them apart.
     */
    private CustomPersonalHolder.MenuClickListener menuClickListener;
    private int menuCount = 0;

    /**
     * The holder registers itself with the event hub and the broadcast receiver at construction,
     * leaves both while its view is detached and joins them again (showing the current member's
     * avatar and header, as a bind does) when the view is attached.
     * The activity must be a HostActivity, and the view context must be a FragmentActivity.
     */
    public CustomPersonalHolder(View itemView, Activity activity) {
        super(itemView);
        // Binding comes first because initCards, called at the end, uses the bound views.
        ButterKnife.bind(this, itemView);
        EventBus.getDefault().register(this);
        menuClickListener = new CustomPersonalHolder.MenuClickListener();
        this.activity = (HostActivity) activity;
        registerUserInfoReceiver();
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The isRegistered check keeps a re-attach from registering twice, which EventBus
                // rejects with an exception; on the first attach, the registration made in the
                // constructor makes this branch skip.
                if (!EventBus.getDefault().isRegistered(CustomPersonalHolder.this)) {
                    EventBus.getDefault().register(CustomPersonalHolder.this);
                    registerUserInfoReceiver();
                    refreshUserAvatar();
                    refreshUserHeader();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // While detached, the card receives neither events nor broadcasts, so it does not
                // refresh its views.
                EventBus.getDefault().unregister(CustomPersonalHolder.this);
                BroadcastSender.unregisterReceiver(userInfoReceiver);
            }
        });

        // fragmentManager must be set before initCards, which uses it for the VIP fragments.
        fragmentManager = ((FragmentActivity) itemView.getContext()).getSupportFragmentManager();
        String tag = this.getClass().getSimpleName() + System.currentTimeMillis();
        initCards();
    }


    /**
     * Listens for user info, message, login, kick, purchase-switch and logout actions through
     * BroadcastSender; UserInfoReceiver decides which of them change the card.
     */
    private void registerUserInfoReceiver() {
        // 当用户信息变化时收到广播
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter userInfoFilter = new IntentFilter();
        // 用户信息获取成功
        userInfoFilter.addAction("personal_user_info_success");
        // 用户信息获取失败
        userInfoFilter.addAction("personal_user_info_fail");
        // 获取消息失败
        userInfoFilter.addAction("personal_message_personal_fail");
        // 获取消息成功
        userInfoFilter.addAction("personal_message_personal_success");
        userInfoFilter.addAction("global_login_notify");
        // 减少消息数量的广播
        userInfoFilter.addAction("decrease_msg_count");
        // 获取消息数量的广播
        userInfoFilter.addAction("get_msg_count");
        userInfoFilter.addAction("been_kick");
        userInfoFilter.addAction("personal_switch_to_purchase");
        userInfoFilter.addAction("setting_logout_success");
        userInfoFilter.addAction("setting_logout_fail");
        BroadcastSender.registerReceiver(userInfoReceiver, userInfoFilter);
    }


    /**
     * User info success, kick, login notify and logout success each refresh the header and rebuild
     * the grid; the other registered actions are only logged, and a null action is ignored.
     */
    class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "personal_user_info_success":
                        Log.v("CustomPersonalHolder", " <PERSONAL_USER_INFO_SUCCESS回调> ");
                        refreshOnLogin();
                        refreshGridButtons();
                        break;
                    case "personal_user_info_fail":
                        Log.v("CustomPersonalHolder", " <PERSONAL_USER_INFO_FAIL> ");
                        break;
                    case "personal_message_personal_success":
                    case "get_msg_count":
                        Log.v("CustomPersonalHolder", " <GET_MSG_COUNT  PERSONAL_MESSAGE_PERSONAL_SUCCESS> ");
                        break;
                    case "personal_message_personal_fail":
                        Log.v("CustomPersonalHolder", " <PERSONAL_MESSAGE_PERSONAL_FAIL> ");
                        break;
                    case "decrease_msg_count":
                        Log.v("CustomPersonalHolder", " <DECREASE_MSG_COUNT> ");
                        break;
                    case "been_kick":
                        Log.v("CustomPersonalHolder", " <接收到 登出成功/被踢 回调> ");
                        refreshOnLogin();
                        refreshGridButtons();
                        break;
                    case "global_login_notify":
                    case "setting_logout_success":
                        Log.v("CustomPersonalHolder", " <接收到登录成功回调> ");
                        refreshOnLogin();
                        refreshGridButtons();
                        break;
                    case "personal_switch_to_purchase":
                        Log.v("CustomPersonalHolder", " <PERSONAL_SWITCH_TO_PURCHASE> ");
                        break;
                }
            }
        }
    }

    /**
     * Time in ms of the last VIP strip rebuild started from initCards or refreshOnLogin, or -1
     * before the first one. Both methods skip the rebuild when the previous one was 2000 ms ago or
     * less.
     */
    private long lastCreateTime = -1;
    /**
     * VIP fragments built by buildVipCards; the list is cleared before each rebuild.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Resets the page state and rebuilds the whole card: the menu id set, avatar, header, the VIP
     * strip on the UI thread, and the grid. It runs from the constructor, after login, and after
     * account cancellation.
     */
    private void initCards() {
        pageState = Integer.MIN_VALUE;
        // The purchase flag and handler are taken fresh on every rebuild, so a change on the
        // activity is picked up by the next one.
        hasPurchaseMode = activity.hasPurchaseFlag();
        handler = new Handler();
        initMenuIds();
        refreshUserAvatar();
        refreshUserHeader();
        // 两秒内重复创建时中断更新
        long finalLastTime = lastCreateTime;
        long currentTime = System.currentTimeMillis();
        if (lastCreateTime == -1) {
            lastCreateTime = System.currentTimeMillis();
        } else if (currentTime - finalLastTime <= 2000) {
            AppLogger.error("TAG", "创建会员卡条目过于频繁，中断更新。<定制频道>");
            return;
        }
        try {
            // Only logs fragments whose tag contains the VIP prefix; a fragment with a null tag
            // throws in contains and ends the scan in the catch.
            for (Fragment fragment : fragmentManager.getFragments()) {
                boolean a = fragment.getTag().contains("TAG_vip_tag_custom");
                if (a) {
                    Log.e("Error", "<Remove VipFragment > " + fragment.getTag());
                }
            }

        } catch (Exception e) {
            Log.e("Error_custom", "<getAppAllFragment_Error> " + e);
        }
        // The VIP strip rebuild runs on the UI thread, separate from the grid refresh that follows.
        ThreadUtils.runOnUiThread(() -> {
            rebuildVipViewsTask();
        });
        // Stamped after the rebuild is posted, so the throttle window starts from this call.
        lastCreateTime = System.currentTimeMillis();
        refreshGridButtons();

    }

    /**
     * Without a member nothing loads. Type 2 members get the default avatar resource with an empty
     * url; other members get their avatar url, with the same resource id passed along.
     */
    private void refreshUserAvatar() {
        int headerResId = BookItemHelper.getUserAvatarResId();
        if (BaseApplication.instance.getMember() != null) {
            if (BaseApplication.instance.getMember().type == 2) {
                ImageLoaderUtils.loadImageByView(headerResId, itemView, ivUserLogo2, "");
            } else {
                String url = ImageLoaderUtils.getUserAvatarUrl();
                ImageLoaderUtils.loadImageByView(headerResId, itemView, ivUserLogo2, url);
            }
        }
    }


    /**
     * Chooses an icon for the menu type, or a balance figure for type 3. It then inflates a
     * button, adds it to the grid, sizes it to a third of the screen's shorter side and wires the
     * click. Types 35, 15 and 1, and type 5 for non-canvassers, return before inflating, so they
     * never take a grid slot.
     */
    private void addGridButton(LayoutInflater inflater, int menuId, String menuTitle) {
        int imgRes = -1;
        String title = "";
        AtomicReference<String> subtitle = new AtomicReference<>("");
        boolean isTitle = false;
        if (menuId == 35) return;
        if (menuId == 15) return;
        if (menuId == 1) return;
        if (menuId == 3) {
            isTitle = true;
            // Type 3 shows the member's yue value with two decimals instead of an icon; for
            // example, 12.5 is shown as 12.50.
            title = new DecimalFormat("0.00").format(BaseApplication.instance.getMember().yue);
            subtitle.set(menuTitle);
        } else if (menuId == 4) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_jhm;
        } else if (menuId == -1) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_bbda;
        } else if (menuId == -2) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_ggzt;
        } else if (menuId == -3) {
            imgRes = R.mipmap.grzx_icon_gmjl;
        } else if (menuId == 11 || menuId == 24) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wbdb;
        } else if (menuId == 9) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdsc;
        } else if (menuId == 14) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdfk;
        } else if (menuId == 5) {
            if (!BaseApplication.instance.getMember().isCanvasser()) {
                return;//不要显示
            }
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdsy;
        } else if (menuId == 2) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_gmjl;
        } else if (menuId == 6) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdfw;
        } else if (menuId == 13) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_xxjf;
        } else if (menuId == 12) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_xxbb;
        } else if (menuId == 16) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdrw;
        } else if (menuId == 17) {
            subtitle.set(menuTitle);
            // When an org with a non-empty name is present, that name replaces the configured
            // title as the label.
            OrgBean org = BaseApplication.instance.getOrgBean();
            if (org != null && !TextUtils.isEmpty(org.getOrgName())) {
                subtitle.set(org.getOrgName());
            }
            imgRes = R.mipmap.grzx_icon_wdqy;
        } else if (menuId == -4) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdsc;
        } else if (menuId == -5) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_gmjl;
        } else if (menuId == -6) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdfk;
        } else if (menuId == -7) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_syzd;
        } else if (menuId == -8) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_gywm;
        } else if (menuId == 23) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdsj;
        } else if (menuId == 19) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_lsjl;
        } else if (menuId == 22) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wjdb;
        } else if (menuId == 25) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wjdk;
        } else if (menuId == 7) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdbm;
        } else if (menuId == 18) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdzs;
        } else if (menuId == 10) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdbj;
        } else if (menuId == 21) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdtg;
        } else if (menuId == 26) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_ydjl;
        } else if (menuId == 27) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wddc;
        } else if (menuId == 28) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_yhxy;
        } else if (menuId == 29) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_gywm;
        } else if (menuId == 30) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_zhaq;
        } else if (menuId == 20) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_yszc;
        } else if (menuId == 8) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wddy;
        } else if (menuId == 31) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_essay_3x;
        } else if (menuId == 33) {
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_wdhhk;
        } else if (menuId == 40) { //帮助我们
            subtitle.set(menuTitle);
            imgRes = R.mipmap.grzx_icon_help_us;
        }

        if (menuId == -7 || menuId == -8) {
            SizeUtils.dp2px(4.0F);
        }

        PersonalGridButton btn = (PersonalGridButton) inflater.inflate(R.layout.layout_personal_btn_newstyle, gridLayout, false);
        btn.setId(View.generateViewId());
        btn.setTag(menuId);
        List<OrgBean> orgBeans = BaseApplication.instance.getOrgList().getValue();
        if (personalStyle != 3) {
            // The org button is inflated but not added when isVipLabelShown is true or no org list
            // is loaded; it returns before sizing and click wiring.
            if (menuId == 17 && (isVipLabelShown || orgBeans == null)) {
                return;
            }
            gridLayout.addView(btn);
        }


        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int width = point.x;
        int height = point.y;
        // Button width is the shorter screen side minus 30 dp, divided by three, minus 23 dp.
        // Example: if dipToPx gives 90 for 30 dp and 69 for 23 dp, a 1080 px side yields (1080 -
        // 90) / 3 - 69 = 261.
        int buttonWidth = width < height ? width - PersonalFragment.dipToPx(activity, 30.0F) : height - PersonalFragment.dipToPx(activity, 30.0F);
        buttonWidth = buttonWidth / 3 - PersonalFragment.dipToPx(activity, 23.0F);
        btn.setWight(buttonWidth);

        // Tag and listener go on the inner background view, which is the view MenuClickListener
        // reads its tag from.
        ConstraintLayout cl_vip_bg_newStyle = btn.findViewById(R.id.personal_vip_bg);
        cl_vip_bg_newStyle.setTag(menuId);
        cl_vip_bg_newStyle.setOnClickListener(menuClickListener);

        btn.setText(subtitle.get());
        // Type 3 shows the title text and hides the icon; every other type shows the icon and
        // hides the title.
        if (isTitle) {
            btn.setTitle(title);
            btn.setTitleVisible(View.VISIBLE);
            btn.setIconVisible(View.GONE);
        } else {
            btn.setIcon(imgRes);
            btn.setTitleVisible(View.GONE);
            btn.setIconVisible(View.VISIBLE);
        }
        btn.applyStyle();
    }


    /**
     * Types missing from this set, including 15 and the negative ones, never reach the grid, even
     * though addGridButton and the click listener handle them.
     */
    private void initMenuIds() {
        menuIds = new HashMap<>();
        menuIds.put(1, null);
        menuIds.put(2, null);
        menuIds.put(3, null);
        menuIds.put(4, null);
        menuIds.put(5, null);
        menuIds.put(6, null);
        menuIds.put(9, null);
        menuIds.put(11, null);
        menuIds.put(12, null);
        menuIds.put(13, null);
        menuIds.put(14, null);
        menuIds.put(16, null);
        menuIds.put(17, null);
        menuIds.put(23, null);
        menuIds.put(22, null);
        menuIds.put(19, null);
        menuIds.put(24, null);
        menuIds.put(25, null);
        menuIds.put(7, null);
        menuIds.put(10, null);
        menuIds.put(18, null);
        menuIds.put(21, null);
        menuIds.put(26, null);
        menuIds.put(27, null);
        menuIds.put(28, null);
        menuIds.put(29, null);
        menuIds.put(30, null);
        menuIds.put(20, null);
        menuIds.put(8, null);
        menuIds.put(31, null);
        menuIds.put(35, null);
        menuIds.put(33, null);
        menuIds.put(40, null);
    }

    /**
     * Opens the purchase record page unless it is already the current page, which is state 0.
     */
    private void resetPage() {
        if (pageState == 0) return;
        openPurchase(false);
        pageState = 0;
    }

    /**
     * The flag is passed through to FragmentWorker; resetPage always passes false.
     */
    private void openPurchase(boolean ifShowRegPanel) {
        if (AppTypes.isEnabledFlag()) {
            EventBus.getDefault().post(new BottomBarControlEvent(false, false));
        }
        FragmentWorker.showPurchaseRecordFragment(fragmentManager, "FRAG_PURCHASE", ifShowRegPanel, this, activity.containerId);
        onFinishTransaction();
    }

    private void openActivatePage() {
        if (ClickGuard.isBlocked()) return;
        if (pageState == 7) return;
        openActivate();
        pageState = 7;
    }

    /**
     * After a login or logout broadcast, refreshes the avatar at once and the header on the UI
     * thread. It then rebuilds the VIP strip under the same 2000 ms throttle used by
     * initCards, which shares lastCreateTime with it.
     */
    private void refreshOnLogin() {
        // The avatar loads on the calling thread, while the header refresh is posted to the UI
        // thread.
        refreshUserAvatar();
        ThreadUtils.runOnUiThread(this::refreshUserHeaderTask);


        // Here the throttle guards only the VIP strip; the avatar and header were already
        // refreshed above.
        long finalLastTime = lastCreateTime;
        long currentTime = System.currentTimeMillis();
        if (lastCreateTime == -1) {
            lastCreateTime = System.currentTimeMillis();
        } else if (currentTime - finalLastTime <= 2000) {
            AppLogger.error("TAG", "创建会员卡条目过于频繁，中断更新。");
            return;
        }
        try {
            for (Fragment fragment : fragmentManager.getFragments()) {
                boolean a = fragment.getTag().contains("TAG_vip_tag_custom");
                if (a) {
                    Log.e("Error", "<Remove VipFragment > " + fragment.getTag());
                }
            }

        } catch (Exception e) {
            Log.e("Error_custom", "<getAppAllFragment_Error> " + e);
        }


        ThreadUtils.runOnUiThread(() -> {
            reloadVipViews();
        });
        lastCreateTime = System.currentTimeMillis();


    }

    public void onChannelClick(int id, Channel channel) {

    }

    /** The card is built at construction; a bind shows the current member's avatar and header. */
    public void bind(int position, Channel channel) {
        refreshUserAvatar();
        refreshUserHeader();
    }

    @Override
    public void onAboutUsClick() {

    }

    @Override
    public void onClearCacheClick() {

    }

    @Override
    public void onMyVipClick() {

    }

    @Override
    public void onServiceClick() {

    }

    @Override
    public void onStartHook() {

    }

    @Override
    public void onAgreementClickHook() {

    }

    @Override
    public void onLogoutCallback() {
        Log.v("CustomPersonalHolder", " <接收到 登出成功/被踢<主动> 回调> ");
    }

    @Override
    public void onSettingClick() {

    }

    @Override
    public void onAgreementClick() {

    }

    @Override
    public void onPrivacyClick() {

    }

    @Override
    public void onFeedbackClick() {

    }


    /**
     * Shows the VIP detail fragment only when none with its tag is present, so repeated events do
     * not stack copies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void into88VipDetailFragment(VipDetailEvent event) {
        VipDetailFragment fragment = (VipDetailFragment) fragmentManager.findFragmentByTag(VipDetailFragment.TAG);

        if (fragment == null) {
            VipDetailFragment.newInstance().show(fragmentManager, VipDetailFragment.TAG);
        }
    }


    /**
     * Goes back once when pageState is 21, 23, 4, 14, 2, 5, 3 or 0; any other state, including
     * Integer.MIN_VALUE, ignores the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAgreement(OrderListFragment.CloseAgreementEvent event) {
        if (pageState == 21) {
            onBackRequested();
        } else if (pageState == 23) {
            onBackRequested();
        } else if (pageState == 4) {
            onBackRequested();
        } else if (pageState == 14) {
            onBackRequested();
        } else if (pageState == 2) {
            onBackRequested();
        } else if (pageState == 5) {
            onBackRequested();
        } else if (pageState == 3) {
            onBackRequested();
        } else if (pageState == 0) {
            onBackRequested();
        }
    }


    /**
     * Only logs a status label: code 1 is success, 1216 is kicked or logged out, -999 and -998 are
     * a first-login password change, and any other code is a login error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(TargetHolderJ message) {
        AppLogger.info("CustomPersonalHolder", " LogingStatus== " + message.target.code);

        int logingStatus = message.target.code;
        String status;
        switch (logingStatus) {
            case 1:
                status = " 登录成功 ";
                break;
            case 1216:
                status = "  被踢掉/退出登录 ";
                break;
            case -999:
            case -998:
                status = "  首次登录--强制（建议）更改密码 ";
                break;
            default:
                status = "  登录异常 ";
        }
        AppLogger.info("CustomPersonalHolder", status);
    }

    /**
     * A payment success rebuilds the whole card, subject to the 2000 ms throttle in initCards;
     * account cancellation below does the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(PaySuccessEvent event) {
        initCards();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserCancelSuccess(UserCancelSuccessEvent event) {
        initCards();
    }


    /**
     * Does nothing without a member or while ClickGuard blocks. Type 2 members may be asked to log
     * in; other members post a CardStub event and reload the avatar.
     */
    @OnClick(R.id.groupHeaderHeader)
    public void onUserHeadClick() {
        if (ClickGuard.isBlocked()) return;
        if (BaseApplication.instance.getMember() != null) {
            if (BaseApplication.instance.getMember().type == 2) {
                requireLoginIfVip();
            } else {
                postCardEvent();
                refreshUserAvatar();
            }
        }
    }

    /**
     * Relies on refreshUserHeader having run, since that method sets isVipLabelShown.
     */
    private void requireLoginIfVip() {
        if (isVipLabelShown) {
            activity.showLogin();
        }
    }


    @Override
    public void onBackRequested() {
        onBackPressedCheck();
    }


    /**
     * Rebuilds the grid so the org button reads the current name from getOrgBean inside
     * addGridButton.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataOrgName(TextHolder textHolder) {
        textHolder.getText();
        menuCount = 0;
        refreshGridButtons();
    }


    /**
     * Returns true when the back stack is empty, leaving the back press to the caller. Otherwise
     * it unwinds through handleBackCancel and returns false; with exactly one entry left, the
     * screen is locked first.
     */
    public boolean onBackPressedCheck() {
        int entryCount = fragmentManager.getBackStackEntryCount();
        if (entryCount == 0) {
            // 没有可以返回的fragment了
            return true;
        } else if (entryCount == 1) {
            onPrepareTransaction();
        }
        handleBackCancel();
        return false;
    }


    /**
     * On the account cancellation page, state 19, the fragment's result state decides the action.
     * 0 pops normally, 2 lets the fragment post its content and stays, and any other value clears
     * the whole stack and rebuilds the card. The fragment is looked up by tag FRAG_USER_CANCEL and
     * must exist in that state.
     */
    private void handleBackCancel() {
        FragmentManager fm = fragmentManager;
        if (pageState == 19) {
            UserCancelFragment fragment2 = (UserCancelFragment) fm.findFragmentByTag("FRAG_USER_CANCEL");
            switch (fragment2.getResultState()) {
                case 0:
                    resetBackState();
                    break;
                case 2:
                    fragment2.postContent();
                    break;
                default:
                    resetAll();
                    break;
            }


        } else {
            resetBackState();
        }
    }

    /**
     * Pages 4 and 5 return to state 2 after the pop; any other page returns to no page.
     * popBackStack is asynchronous, so the pop is applied after this method returns.
     */
    private void resetBackState() {
        fragmentManager.popBackStack();
        if (pageState == 4 || pageState == 5) {
            pageState = 2;
        } else {
            pageState = Integer.MIN_VALUE;
        }
    }

    /**
     * Clears the stack, locks the screen, then rebuilds the card, which resets pageState again.
     */
    private void resetAll() {
        clearFragmentStack();
        onPrepareTransaction();
        initCards();
    }


    private void postCardEvent() {
        EventBus.getDefault().post(new CardStub());
    }


    private void openAboutUs() {
        FragmentWorker.addPersonalInfoFragment(fragmentManager, "FRAG_ABOUT_US", this, activity.containerId);
        onFinishTransaction();
    }


    //账号安全
    private void openAccountSafe() {
        FragmentWorker.addAccountSafeFragment(fragmentManager, "FRAG_ACCOUNT_SAFE", activity.containerId);
        onFinishTransaction();
    }

    private void openPromo() {
        FragmentWorker.addPromoFragment(fragmentManager, "FRAG_PROMO", this, activity.containerId);
        onFinishTransaction();
    }


    private void onDefaultClick() {
    }


    @BindView(R.id.viewPager_vip)
    HorizontalScrollView viewPager_vip;


    /**
     * Starts a background request for unchecked messages, then creates the member fragment and
     * keeps it in checkVipFragment; a creation failure is logged and returns null.
     */
    private Fragment getSampleFragment(String title) {
        requestUncheckedMessages();
        try {
            return checkVipFragment = VipMemberFragment.newInstance(title);
        } catch (Exception e) {
            Log.e("会员中心_custom", "checkVipFragment Error：CCC " + e);
            return null;
        }
    }

    /**
     * Same pattern as the member fragment; the result is kept in vipFragment, which
     * rebuildVipViews checks.
     */
    private Fragment getVip88Fragment(String title, String desc) {
        try {
            return vipFragment = VIP_88_Fragment.newInstance(title, desc);
        } catch (Exception e) {
            Log.e("会员中心", "Vip_88_Fragment Error：CCC " + e);
            return null;
        }
    }


    private VIP_88_Fragment vipFragment = null;

    /**
     * Adds one fragment for each type-15 item until the first type-35 item. That item stops the
     * scan and adds a single member fragment with its title. Example: types [15, 2, 15, 35, 15]
     * give two type-15 fragments and then the member fragment, three in all.
     */
    private void buildVipCards() {

        fragments.clear();

        try {
            int size = BaseApplication.instance.appConfig.menuItems.size();
            boolean canCZJLStr = false;
            String menuTitle88 = null;
            for (int i = 0; i < size; i++) {
                AppInfoRespBean.MenuItem2 menuItem = BaseApplication.instance.appConfig.menuItems.get(i);
                if (menuItem.type == 15) {
                    fragments.add(getVip88Fragment(menuItem.title, menuItem.menuDesc));

                }

                if (menuItem.type == 35) {
                    canCZJLStr = true;
                    menuTitle88 = menuItem.title;
                    break;
                }
            }

            if (canCZJLStr) {
                fragments.add(getSampleFragment(menuTitle88));
            }
        } catch (Exception e) {
            AppLogger.error("TAG_custom", "创建会员卡失败 AAA" + e.toString());
        }
    }


    private void reloadVipViews() {

        rebuildVipViews();

    }

    private void rebuildVipViewsTask() {
        rebuildVipViews();
    }

    private void refreshUserHeaderTask() {
        refreshUserHeader();
    }

    /**
     * Clears both the list and the row before building, so each call replaces the strip instead of
     * adding to it.
     */
    private void rebuildVipViews() {

        //不用检查，重新来一次
        fragments.clear();
        linearLayout.removeAllViews();
        buildVipCards();

        // 确保有卡要显示
        if (!fragments.isEmpty() && fragments.size() > 0) {
            // 控制创建卡的数量及样式
            for (int i = 0, len = fragments.size(); i < len; i++) {
                Fragment fragment = fragments.get(i);

                // Each fragment gets its own FrameLayout, with an id made from the current time
                // plus the index, so the transaction can place the fragment in it by id.
                FrameLayout layoutItem = new FrameLayout(BaseApplication.instance);

                layoutItem.setId((int) System.currentTimeMillis() + i);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // A single card is the screen width minus 64 wide when vipFragment or
                // checkVipFragment is set. With two or more cards, each is the screen width minus
                // 320; for example, a width of 1080 gives 760. Otherwise the card wraps its
                // content.
                if (len == 1 && vipFragment != null) {
                    layoutParams = new FrameLayout.LayoutParams((DeviceUtil.getScreenWidth() - 64), ViewGroup.LayoutParams.MATCH_PARENT);
                } else if (len == 1 && checkVipFragment != null) {
                    layoutParams = new FrameLayout.LayoutParams((DeviceUtil.getScreenWidth() - 64), ViewGroup.LayoutParams.MATCH_PARENT);
                } else if (len > 1) {
                    layoutParams = new FrameLayout.LayoutParams((DeviceUtil.getScreenWidth() - 320), ViewGroup.LayoutParams.MATCH_PARENT);
                }


                // A lone card gets 32 on both sides, and the first of several gets 32 on the left.
                // The second of exactly two gets 32 on both sides, and any other card gets 32 on
                // the right. Example with three cards: left 32, then right 32, then right 32.
                if (i == 0) {
                    if (len != 1) {
                        layoutParams.setMargins(32, 0, 0, 0);
                    } else {
                        layoutParams.setMargins(32, 0, 32, 0);
                    }
                } else if (i == len - 1 && len == 2) {
                    layoutParams.setMargins(32, 0, 32, 0);
                } else {

                    layoutParams.setMargins(0, 0, 32, 0);
                }

                try {
                    layoutItem.setLayoutParams(layoutParams);
                    linearLayout.addView(layoutItem);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    long tagTime = System.currentTimeMillis() + i;
                    AppLogger.info("Tag_custom", " add New Views Tag Tims== " + tagTime);
                    // The tag starts with TAG_vip_tag_custom, the prefix initCards and
                    // refreshOnLogin scan for. commitAllowingStateLoss lets the add go through
                    // even after the activity's state has been saved.
                    fragmentTransaction.add(layoutItem.getId(), fragment, "TAG_vip_tag_custom" + tagTime);
                    fragmentTransaction.show(fragment).commitAllowingStateLoss();
                } catch (Exception e) {
                    AppLogger.info("Tag_custom", "出错了出错了出错了");
                    e.getMessage();
                }
            }
            // The scroll view is shown only when at least one card was built.
            viewPager_vip.setVisibility(View.VISIBLE);
        } else {
            viewPager_vip.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both a network connection and a member. The user id and a time-stamped tag are
     * captured before the work moves to the application executor.
     */
    private void requestUncheckedMessages() {
        if (UserApi.isNetworkConnected() && BaseApplication.instance.getMember() != null) {
            int userId = BaseApplication.instance.getMember().id;
            String tag = getClass().getSimpleName() + System.currentTimeMillis();
            BaseApplication.instance.executor.execute(() -> loadUncheckedMessages(tag, userId));
        }
    }

    /**
     * The database is held around the request and released in finally, so a thrown exception
     * cannot leave it held. A successful response is stored under key 6 for the requesting user.
     * Errors are ignored.
     */
    private void loadUncheckedMessages(String tag, int userId) {
        AppDatabase.getInstance().getSession();
        try {
            // The request starts from the message time stored for that user.
            UserApi.requestMessage(tag, userId, AppPreferences.getMsgTime(userId), new ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    BackgroundWorker.parseGetMessageAsync(response, 83, true, userId, 6);
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }
}
