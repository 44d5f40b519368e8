/*
 * Holds one parsed app info reply as public fields plus nested types for its parts: pages, menus,
 * ads, assignments, URLs and the search component. The constructor copies every argument and fills
 * derived fields from them. These are balanceSwitch and cacheData, appLib from the first page,
 * adSetting from the background tactics and the first ad, searchType, vipStatus from the personal
 * style object, planId, coinCount, themeData and the search lists. AppConfig.update later reads
 * the reply into the app config, writes vipEndStr and enabledFlag back into it, and installs it as
 * the application's app info.
 */
package com.bravano.vvportal.datasource.bean;

import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's app info reply (ResponseParser.parseAppInfo): switches, URLs, theme values, menus,
 * ads, assignments and the search component. Fields carry the names their readers use; those
 * stored by AppPreferences.saveAppInfo keep that method's names (settingNNN is the preference key
 * NNN).
 */
public class AppInfoRespBean {

    public long time;
    /** 1 is success; ResponseParser sets Integer.MIN_VALUE when a successful reply lacks data. */
    public int status;
    public JSONObject errorMessage;
    public int appId;
    public int appType;
    /** The server's page_show_type; reset to -1 once the resolved app type needs none. */
    public int subType;
    public int scanShowState;
    public int msgShowState;
    public String themeColor;
    public String loginCoverUrl;
    public int loginPageState;
    public int displayStyle;
    public String forceVersion;
    public String suggestVersion;
    public int updateFlag;
    public String updateUrl;
    public int searchStatus;
    public String searchText;
    public int relOtherAppId;
    public int relOtherPageId;
    public int appChannelStatus;
    public int relOtherCompanyId;
    public int learnReportStatus;
    public String learnReportUrl;
    /** The coin switch (the reply's otherCoinCheck): 1 when the app sells with coins and shows the balance. */
    public int isRecharge;
    /** The same coin switch as the personal centre reads it: its balance row and the coin menu entries. */
    public int balanceSwitch;
    /**
     * The same list object is also stored as cacheData, and its first page names appLib.
     */
    public List<PageItem> pageList;
    /** The page names the app caches (CacheWriter): the page list. */
    public List<PageItem> cacheData;
    /** The app's own library: the first page of the page list. */
    public AppLib appLib;
    public int webOpenStatus;
    public String appHtmlDomain;
    public int wxAutoRegister;
    public String coinName;
    public UrlConfig urlConfig;
    /** The ad tactics with the first ad of the list (the one the app shows first). */
    public AdSetting adSetting;
    /**
     * The same list the constructor reads to fill adSetting with the first ad.
     */
    public List<AdInfo> adList;
    public String assignmentUrl;
    public int assignmentStatus;
    public List<Assignment> assignmentList;
    public int babyStatus;
    public int sendUserTag;
    public int gradeStatus;
    public int stuNumStatus;
    public String agreementUrl;
    public String privacyUrl;
    public String tradingUrl;
    public int statPostCount;
    public String feedbackUrl;
    public List<MenuItem2> menuList;
    public int splashAgreementPrivacyStatus;
    public String splashAgreementPrivacyUrl;
    public String vipBookIcon;
    public String vipManualUrl;
    public String vipAgreementUrl;
    public int loginType;
    public int orgStatus;
    public String explainGuideUrl;
    public int arLogin;
    public int arLoginStyle;
    public String h5Domain;
    public int arScanStatus;
    /** Card background colour. */
    public int setting001;
    /** Book cover corner radius, px. */
    public int setting002;
    /** Card corner radius, px. */
    public int setting003;
    /** Title colour. */
    public int setting004;
    /** Title size. */
    public int setting005;
    /** Subtitle colour. */
    public int setting006;
    /** Subtitle size. */
    public int setting007;
    /** Bookshelf status. */
    public int setting008;
    /** Top bar background colour. */
    public int setting009;
    /** Search box background colour. */
    public int setting010;
    /** Top bar item colour, "#aarrggbb". */
    public String setting011;
    /** Top bar opacity, 0..1. */
    public float setting012;
    /** Account cancellation page URL. */
    public String setting013;
    public int learnPageStatus;
    /** Whether EPUB text may be copied. */
    public boolean setting016;
    /** Search component id; 0 when the app has none. */
    public int setting021;
    /** Search status. */
    public int setting022;
    /** How the search screens search: 0 by keyword only, otherwise by the component's scopes (search status). */
    public int searchType;
    /**
     * When present, its search_field and search_scope lists are shared with searchFields and
     * searchScopes.
     */
    public SearchComponent searchComponent;
    /** The personal page style object (style, vip_color, ord_color). */
    public JSONObject personalConfig;
    /** 1 when the app signs in through IDaaS. */
    public int haveIddass;
    /** Screen casting status. */
    public int setting027;
    /** Screen casting key. */
    public String setting028;
    /** Screen casting secret. */
    public String setting029;
    /** Screen casting help page URL. */
    public String setting030;
    /** Video cache status. */
    public int setting031;
    /** Video guard status. */
    public int setting032;
    /** Video guard "jg". */
    public int setting033;
    /** Video guard "sc" (screen capture). */
    public int setting034;
    /** Account input placeholder. */
    public String setting035;
    /** IDaaS mode name. */
    public String setting036;
    /** Recommendation types switched off; the single entry -99 means all are on. */
    public List<Integer> cancelRecommend;
    public int doubleSpeedStatus;
    public int tokenStatus;
    /** The token status as AppTypes reads it: 1 when web pages get the member's user token. */
    public int enabledFlag;
    /** The resolved app type (AppInitializer.resolveAppType) as AppTypes reads it. */
    public int vipEndStr;
    /**
     * The constructor copies it as given; no derived field reads it.
     */
    public int widsomStatus;
    /** The raw "page" array as JSON text. */
    public String pageJsonInfo;
    public String stAppKey;
    public String stSecretKey;
    public String xfAppId;
    public String xfStatus;
    public String vipServiceUrl;
    public String autoRenewalUrl;
    /** VIP page layout: 1 shows the first card with a "more" toggle and a greeting/tips line. */
    public int vipPageStyle;
    /** 1 when the app sells VIP (personal_style's vip_status). */
    public int vipStatus;
    public String baseUrl;
    public String appGuid;
    /** The key the web pages keep the user token under (token_<planId>): the app's guid. */
    public String planId;
    public int appMemberGradeEnable;
    public int appMemberGradeCoin;
    /** The coins given on picking a grade, as the gift message tells them. */
    public int coinCount;
    public String appFifingNo;
    public String appFifingUrl;
    /** Video guard "size". */
    public int setting037;
    /** Video guard "hd". */
    public int setting038;
    public String userInfoAgreementUrl;
    public String infoShareAgreementUrl;
    public String appExtendIdsConfig;
    /** The search component's match fields and scopes, as read by the search screens. */
    public ArrayList<String> searchFields;
    /**
     * The same list object as searchComponent.searchScopes; it is null when the component or its
     * scope array is missing.
     */
    public ArrayList<SearchComponent.SearchScope> searchScopes;
    /**
     * The constructor has no argument for it, so it is null after construction.
     */
    public List<ConfigItem> configItems;
    /** The app's title; ResponseParser fills a default when the reply gives none. */
    public String title;
    /** The app's banner and logo images; the app info reply has none, so they stay null. */
    public String bannerUrl;
    /** The app's id, type, banner and logo, as ResponseParser.saveAppInfo keeps them. */
    public ThemeData themeData;
    /**
     * Like bannerUrl, the constructor leaves it null, so themeData's logo is null as well.
     */
    public String logoUrl;

    /**
     * Arguments are positional and many share a type, so swapping two ints or Strings compiles
     * silently. The adSetting argument is the background tactics, not an AdSetting, and must be
     * non-null because the AdSetting built from it reads its reopen.
     */
    public AppInfoRespBean(long time, int status, JSONObject errorMessage, int appId, int appType,
                           int subType, int scanShowState, int msgShowState, String themeColor, String loginCoverUrl, int loginPageState,
                           int displayStyle, String forceVersion, String suggestVersion, int updateFlag, String updateUrl, int searchStatus, String searchText,
                           int relOtherAppId, int relOtherPageId, int appChannelStatus, int relOtherCompanyId, int learnReportStatus, String learnReportUrl, int isRecharge,
                           List<PageItem> pageList, int webOpenStatus, String appHtmlDomain, int wxAutoRegister, String coinName, UrlConfig urlConfig, BackgroundPlay adSetting, List<AdInfo> adList, String assignmentUrl, int assignmentStatus,
                           List<Assignment> assignmentList, int babyStatus, int sendUserTag, int gradeStatus, int stuNumStatus, String agreementUrl, String privacyUrl, String tradingUrl,
                           int statPostCount, String feedbackUrl, List<MenuItem2> menuList, int splashAgreementPrivacyStatus, String splashAgreementPrivacyUrl, String vipBookIcon, String vipManualUrl, String vipAgreementUrl,
                           int loginType, int orgStatus, String explainGuideUrl, int arLogin, int arLoginStyle, String h5Domain, int arScanStatus, int setting001, int setting002,
                           int setting003, int setting004, int setting005, int setting006, int setting007, int setting008, int setting009, int setting010, String setting011, float setting012, String setting013, int learnPageStatus, boolean setting016, int setting021, int setting022, SearchComponent searchComponent, JSONObject personalConfig, int haveIddass, int setting027, String setting028, String setting029, String setting030, int setting031, int setting032, int setting033, int setting034, String setting035, String setting036, List<Integer> cancelRecommend, int doubleSpeedStatus, int tokenStatus, int widsomStatus, String pageJsonInfo, String stAppKey, String stSecretKey, String xfAppId, String xfStatus, String vipServiceUrl, String autoRenewalUrl, String baseUrl, String appGuid, int appMemberGradeEnable, int appMemberGradeCoin, String appFifingNo, String appFifingUrl, int setting037, int setting038, String userInfoAgreementUrl, String infoShareAgreementUrl, String appExtendIdsConfig) {
        this.time = time;
        this.status = status;
        this.errorMessage = errorMessage;
        this.appId = appId;
        this.appType = appType;
        this.subType = subType;
        this.scanShowState = scanShowState;
        this.msgShowState = msgShowState;
        this.themeColor = themeColor;
        this.loginCoverUrl = loginCoverUrl;
        this.loginPageState = loginPageState;
        this.displayStyle = displayStyle;
        this.forceVersion = forceVersion;
        this.suggestVersion = suggestVersion;
        this.updateFlag = updateFlag;
        this.updateUrl = updateUrl;
        this.searchStatus = searchStatus;
        this.searchText = searchText;
        this.relOtherAppId = relOtherAppId;
        this.relOtherPageId = relOtherPageId;
        this.appChannelStatus = appChannelStatus;
        this.relOtherCompanyId = relOtherCompanyId;
        this.learnReportStatus = learnReportStatus;
        this.learnReportUrl = learnReportUrl;
        this.isRecharge = isRecharge;
        // The coin switch is kept under both names with the same value.
        this.balanceSwitch = isRecharge;
        this.pageList = pageList;
        // cacheData refers to the same list as pageList, so a change made through one is seen
        // through the other.
        this.cacheData = pageList;
        // A null or empty page list gives an AppLib with a null name. With pages [A, B], the name
        // is A's pageName.
        this.appLib = new AppLib(pageList == null || pageList.isEmpty() ? null : pageList.get(0).pageName);
        this.webOpenStatus = webOpenStatus;
        this.appHtmlDomain = appHtmlDomain;
        this.wxAutoRegister = wxAutoRegister;
        this.coinName = coinName;
        this.urlConfig = urlConfig;
        // The first ad's link kind, id and URL are taken here. Without ads they stay 0, 0 and
        // null, while reopen always comes from the tactics.
        this.adSetting = new AdSetting(adSetting, adList);
        this.adList = adList;
        this.assignmentUrl = assignmentUrl;
        this.assignmentStatus = assignmentStatus;
        this.assignmentList = assignmentList;
        this.babyStatus = babyStatus;
        this.sendUserTag = sendUserTag;
        this.gradeStatus = gradeStatus;
        this.stuNumStatus = stuNumStatus;
        this.agreementUrl = agreementUrl;
        this.privacyUrl = privacyUrl;
        this.tradingUrl = tradingUrl;
        this.statPostCount = statPostCount;
        this.feedbackUrl = feedbackUrl;
        this.menuList = menuList;
        this.splashAgreementPrivacyStatus = splashAgreementPrivacyStatus;
        this.splashAgreementPrivacyUrl = splashAgreementPrivacyUrl;
        this.vipBookIcon = vipBookIcon;
        this.vipManualUrl = vipManualUrl;
        this.vipAgreementUrl = vipAgreementUrl;
        this.loginType = loginType;
        this.orgStatus = orgStatus;
        this.explainGuideUrl = explainGuideUrl;
        this.arLogin = arLogin;
        this.arLoginStyle = arLoginStyle;
        this.h5Domain = h5Domain;
        this.arScanStatus = arScanStatus;
        this.setting001 = setting001;
        this.setting002 = setting002;
        this.setting003 = setting003;
        this.setting004 = setting004;
        this.setting005 = setting005;
        this.setting006 = setting006;
        this.setting007 = setting007;
        this.setting008 = setting008;
        this.setting009 = setting009;
        this.setting010 = setting010;
        this.setting011 = setting011;
        this.setting012 = setting012;
        this.setting013 = setting013;
        this.learnPageStatus = learnPageStatus;
        this.setting016 = setting016;
        this.setting021 = setting021;
        this.setting022 = setting022;
        // The search type is the search status value; for example, setting022 of 0 means searching
        // by keyword only.
        this.searchType = setting022;
        this.searchComponent = searchComponent;
        this.personalConfig = personalConfig;
        // A null personal style gives 0. optInt also gives 0 when vip_status is absent or not a
        // number, so only an explicit 1 marks VIP as on sale.
        this.vipStatus = personalConfig == null ? 0 : personalConfig.optInt("vip_status");
        this.haveIddass = haveIddass;
        this.setting027 = setting027;
        this.setting028 = setting028;
        this.setting029 = setting029;
        this.setting030 = setting030;
        this.setting031 = setting031;
        this.setting032 = setting032;
        this.setting033 = setting033;
        this.setting034 = setting034;
        this.setting035 = setting035;
        this.setting036 = setting036;
        this.cancelRecommend = cancelRecommend;
        this.doubleSpeedStatus = doubleSpeedStatus;
        this.tokenStatus = tokenStatus;
        this.widsomStatus = widsomStatus;
        this.pageJsonInfo = pageJsonInfo;
        this.stAppKey = stAppKey;
        this.stSecretKey = stSecretKey;
        this.xfAppId = xfAppId;
        this.xfStatus = xfStatus;
        this.vipServiceUrl = vipServiceUrl;
        this.autoRenewalUrl = autoRenewalUrl;
        this.baseUrl = baseUrl;
        this.appGuid = appGuid;
        // The guid is kept twice, once as appGuid and once as planId, the web token key.
        this.planId = appGuid;
        this.appMemberGradeEnable = appMemberGradeEnable;
        this.appMemberGradeCoin = appMemberGradeCoin;
        // The grade coin amount serves both as appMemberGradeCoin and as the gift message's
        // coinCount.
        this.coinCount = appMemberGradeCoin;
        this.appFifingNo = appFifingNo;
        this.appFifingUrl = appFifingUrl;
        this.setting037 = setting037;
        this.setting038 = setting038;
        this.userInfoAgreementUrl = userInfoAgreementUrl;
        this.infoShareAgreementUrl = infoShareAgreementUrl;
        this.appExtendIdsConfig = appExtendIdsConfig;
        // This must come after appId and appType are assigned. bannerUrl and logoUrl have not been
        // assigned at this point, so ThemeData always receives null for both.
        this.themeData = new ThemeData(this.appId, this.appType, this.bannerUrl, this.logoUrl);
        // A null component leaves both lists null; otherwise they are the component's own list
        // objects, not copies.
        if (searchComponent != null) {
            this.searchFields = searchComponent.searchFields;
            this.searchScopes = searchComponent.searchScopes;
        }
    }

    /**
     * Only status 1 counts; the Integer.MIN_VALUE set for a reply without data and every error
     * status are failures.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    /** Whether the signed-in member is a VIP. */
    public boolean isVip() {
        // Ignores this reply and asks the application's current member instead, so the answer can
        // change without a new reply.
        return BaseApplication.instance.getMember().isVip();
    }

    /** app_mark 1 is the baby (early-years) app; the server's default is 2. */
    public boolean isBabyEnabled() {
        return babyStatus == 1;
    }

    /**
     * One personal-page menu entry; AppConfig.update stores the whole list and takes the URL of a
     * type-13 entry as the study-point page.
     */
    public static class MenuItem2 {
        /** The server's menu_id. */
        public int id;
        /** The group the personal page sorts its buttons by: the menu_id. */
        public int group;
        public String title;
        /** The menu_type: which function the button opens (3 balance, 5 income, 15 VIP card...). */
        public int type;
        public String url;
        /** menu_desc. */
        public String menuDesc;
        /** A VIP card item's (type 15) course id: its menu_desc. */
        public String courseId;

        public MenuItem2(int id, String title, int type, String url, String menuDesc) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.url = url;
            this.menuDesc = menuDesc;
            // group and courseId are copies taken at construction, so later changes to id or
            // menuDesc do not reach them.
            this.group = id;
            this.courseId = menuDesc;
        }
    }

    /**
     * One page of the reply's page list; the first page's pageName becomes the appLib name.
     */
    public static class PageItem {
        public int pageId;
        public String pageName;
        public int pageShowType;
        public int displayStyleId;
        public String url;

        public PageItem(int pageId, String pageName, int pageShowType, int displayStyleId, String url) {
            this.pageId = pageId;
            this.pageName = pageName;
            this.pageShowType = pageShowType;
            this.displayStyleId = displayStyleId;
            this.url = url;
        }
    }

    /**
     * The reply's URL group; AppConfig.update copies it into shareUrl, speedUrl, ossUrl1 (from
     * speedOss2Url) and ossUrl2 (from liveOss).
     */
    public static class UrlConfig {
        public String speedUrl;
        public String shareUrl;
        public String speedOss2Url;
        public String liveOss;

        public UrlConfig(String speedUrl, String shareUrl, String speedOss2Url, String liveOss) {
            this.speedUrl = speedUrl;
            this.shareUrl = shareUrl;
            this.speedOss2Url = speedOss2Url;
            this.liveOss = liveOss;
        }
    }

    /** The ad tactics for a return from the background; the app keeps only reopen of them. */
    public static class BackgroundPlay {
        public int reopen;

        public BackgroundPlay(int bgCall, int reopen, long bgDuration) {
            this.reopen = reopen;
        }
    }

    /** The ad tactics and the ad shown first: its link kind (link_status), id (memo) and link url; 0, 0 and null without ads. */
    public static class AdSetting extends BackgroundPlay {
        public int adType;
        public int adId;
        public String adUrl;

        public AdSetting(BackgroundPlay tactics, List<AdInfo> ads) {
            // Zero is passed for the two values BackgroundPlay does not keep, and reopen comes
            // from the tactics, which must not be null.
            super(0, tactics.reopen, 0);
            // Only the first ad counts. For ads [A, B], adType, adId and adUrl come from A's
            // linkStatus, memo and linkUrl.
            if (ads != null && !ads.isEmpty()) {
                adType = ads.get(0).linkStatus;
                adId = ads.get(0).memo;
                adUrl = ads.get(0).linkUrl;
            }
        }
    }

    /**
     * The outer constructor fills it with the reply's appId as themeId and appType as themeType.
     */
    public static class ThemeData {
        public int themeId;
        public int themeType;
        public String bannerUrl;
        public String logoUrl;

        public ThemeData(int themeId, int themeType, String bannerUrl, String logoUrl) {
            this.themeId = themeId;
            this.themeType = themeType;
            this.bannerUrl = bannerUrl;
            this.logoUrl = logoUrl;
        }
    }

    /** The app's library as the app info names it. */
    public static class AppLib {
        public String name;

        public AppLib(String name) {
            this.name = name;
        }
    }

    /**
     * One ad of the reply's ad list; AdSetting reads the first one.
     */
    public static class AdInfo {
        public String linkUrl;
        public AdLogoUrls imageUrls;
        public long duration;
        public int skipStatus;
        public int linkStatus;
        public int logoStatus;
        public String logoUrl;
        public int memo;

        public AdInfo(String linkUrl, AdLogoUrls imageUrls, long duration, int skipStatus, int linkStatus,
                      int logoStatus, String logoUrl, int memo) {
            this.linkUrl = linkUrl;
            this.imageUrls = imageUrls;
            this.duration = duration;
            this.skipStatus = skipStatus;
            this.linkStatus = linkStatus;
            this.logoStatus = logoStatus;
            this.logoUrl = logoUrl;
            this.memo = memo;
        }

        /** The ad shows the logo strip below its image. */
        public boolean isGroupAd() {
            return logoStatus == 1;
        }

        /** The logo strip has an image of its own to load. */
        public boolean hasSecondaryImage() {
            // Both conditions are needed: an ad with logoStatus 1 but an empty logoUrl shows the
            // strip without loading a second image.
            return isGroupAd() && !TextUtils.isEmpty(logoUrl);
        }

        /** The ad image in three shapes: full (wide screens), normal and pad. */
        public static class AdLogoUrls {
            public String imageUrlFull;
            public String imageUrl;
            public String imageUrlPad;

            public AdLogoUrls(String imageUrlFull, String imageUrl, String imageUrlPad) {
                this.imageUrlFull = imageUrlFull;
                this.imageUrl = imageUrl;
                this.imageUrlPad = imageUrlPad;
            }
        }
    }

    /**
     * One entry of assignmentList; its time window, bonus and bonus limit are held in the three
     * nested types below.
     */
    public static class Assignment {
        public int id;
        public String name;
        public int action;
        public int type;
        public int cycle;
        public AssignmentTime time;
        public AssignmentBonus bonus;
        public AssignmentBonusLimit bonusLimit;
        public String desc;

        public Assignment(int id, String name, int action, int type, int cycle, AssignmentTime time,
                          AssignmentBonus bonus, AssignmentBonusLimit bonusLimit, String desc) {
            this.id = id;
            this.name = name;
            this.action = action;
            this.type = type;
            this.cycle = cycle;
            this.time = time;
            this.bonus = bonus;
            this.bonusLimit = bonusLimit;
            this.desc = desc;
        }

        /**
         * Holds the assignment's time window: a status plus start and end values, stored as given.
         */
        public static class AssignmentTime {
            public int status;
            public long start;
            public long end;

            public AssignmentTime(int status, long start, long end) {
                this.status = status;
                this.start = start;
                this.end = end;
            }
        }

        /**
         * Holds the bonus values bp and freq, stored as given.
         */
        public static class AssignmentBonus {
            public int bp;
            public int freq;

            public AssignmentBonus(int bp, int freq) {
                this.bp = bp;
                this.freq = freq;
            }
        }

        /**
         * Holds a status and a limit for the bonus, stored as given.
         */
        public static class AssignmentBonusLimit {
            public int status;
            public int limit;

            public AssignmentBonusLimit(int status, int limit) {
                this.status = status;
                this.limit = limit;
            }
        }
    }

    /**
     * Has no constructor, so a new component starts with id -1, empty strings and null lists until
     * its fields are assigned.
     */
    public static class SearchComponent {
        public int id = -1;
        public String guid = "";
        public String name = "";
        public String memo = "";
        public String placeholder = "";
        public int companyId;
        public long createTime;
        public long updateTime;
        /** null when the component config has no search_field array. */
        public ArrayList<String> searchFields;
        /** null when the component config has no search_scope array. */
        public ArrayList<SearchScope> searchScopes;

        public static class SearchScope {
            public String name;
            public int type;
            /** The scope's code the search request sends: its type. */
            public int code;

            /**
             * code starts equal to type; the two are separate fields afterwards.
             */
            public SearchScope(String name, int type) {
                this.name = name;
                this.type = type;
                this.code = type;
            }
        }
    }

    /** One switch of the app's extra config; type names which one, value is its setting. */
    public static class ConfigItem {
        public String type;
        public String value;
        public String code;

        /**
         * Each check compares against a literal with equals, so a null type makes every check
         * false instead of throwing.
         */
        public boolean isTitleConfig() {
            return "title".equals(type);
        }

        public boolean isThemeConfig() {
            return "theme".equals(type);
        }

        public boolean isTabConfig() {
            return "tab".equals(type);
        }

        public boolean isLaunchConfig() {
            return "launch".equals(type);
        }

        public boolean isMenuConfig() {
            return "menu".equals(type);
        }

        public boolean isServiceConfig() {
            return "service".equals(type);
        }
    }
}
