/*
 * Holds the running app's configuration as public fields on one object kept at
 * BaseApplication.instance.appConfig. The static update creates that object on first use and
 * copies values from a successful app info reply into it. It also installs the reply as
 * app.appInfo and sets the application's theme colour and learn-mode flag. The setters record
 * values from other replies, such as the company identity and the token. The is* methods turn the
 * integer switches into booleans, mostly by comparing with 1.
 */
package com.bravano.vvportal.datasource.bean;

import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The running app's configuration (BaseApplication.instance.appConfig): the company and app
 * identity from the app-config reply, and the switches and URLs taken over from each app info
 * reply by update().
 */
public class AppConfig {

    public int appId;
    public int appType;
    /**
     * Starts at -1; of the methods here, only setCompanyInfo changes it.
     */
    public int companyId = -1;
    public String companyIdentifier = "";
    public String appIdentifier = "";
    public String appKey = "";
    /** The app token from setToken (AppPreferences.saveToken), sent with every request. */
    public String token = "";
    /**
     * Read from the device's Build.MODEL when the config object is created.
     */
    public String deviceModel = android.os.Build.MODEL;
    public String coinName = "";
    public int coinNum;
    public String shareUrl = "";
    public String speedUrl = "";
    public String ossUrl1 = "";
    public String ossUrl2 = "";
    public String versionName;
    /** The identity triple saved by AppPreferences.saveAppIdentity. */
    public String identityIs = "";
    public String identityTs = "";
    public String identityTstd = "";

    public List<AppInfoRespBean.MenuItem2> menuItems = new ArrayList<>();
    public int loginMode;
    public int downloadMode;
    public int gradeMode;
    public String gradeLabel = "";
    public String schoolName = "";
    public int giftType;
    public String giftName = "";
    public int giftCount;
    public int categoryType;
    public int categoryStyle;
    public int purchaseFlag;
    public int vipTipsFlag;
    public int intentMode;
    public int avatarType;
    public int bindPhoneMode;
    public int coinPayMode;
    public int languageMode;
    public String keyPrefix = "";

    public String baseUrl = "";
    public String webHost = "";
    public String gameUrl = "";
    public String gameBaseUrl = "";
    public String enrollBaseUrl = "";
    public String qrBaseUrl = "";
    public String helpUrl = "";
    public String feedbackUrl = "";
    public String studyPointUrl = "";
    public String studyReportUrl = "";
    public String userCancelUrl = "";

    public int babyStatus;
    public int learnPageStatus;
    public int orgStatus;
    public int bookshelfStatus;
    public String accountPlaceholder = "";
    public int wxLoginMode;
    public int classStatus;
    public int vipStatus;
    public int limitedMode;
    /** The app info's token_status: 1 when web pages get the member's user token. */
    public int tokenStatus;

    /**
     * Takes over from a successful app info reply the values the app reads from its config, and
     * installs the config on the application when it has none yet, and the app info with the
     * values the screens read from it.
     */
    public static void update(AppInfoRespBean bean) {
        BaseApplication app = BaseApplication.instance;
        // The first reply creates the config, so fields the reply does not supply keep their field
        // defaults until a setter writes them.
        if (app.appConfig == null) {
            app.appConfig = new AppConfig();
        }
        AppConfig config = app.appConfig;
        config.appId = bean.appId;
        config.appType = bean.appType;
        // An empty coin name keeps the earlier one, for example the one stored by setCompanyInfo.
        if (!TextUtils.isEmpty(bean.coinName)) {
            config.coinName = bean.coinName;
        }
        config.coinNum = bean.appMemberGradeCoin;
        // A null menu list keeps the earlier items and study-point URL. With several type-13
        // entries the last one wins; with none, studyPointUrl is left as it was.
        if (bean.menuList != null) {
            config.menuItems = bean.menuList;
            // The study-point page (menu type 13) opens at its entry's URL.
            for (AppInfoRespBean.MenuItem2 item : bean.menuList) {
                if (item.type == 13) config.studyPointUrl = item.url;
            }
        }
        if (!TextUtils.isEmpty(bean.appGuid)) {
            // The web pages keep the user token under token_<appKey>.
            config.appKey = bean.appGuid;
        }
        // From here on, values are copied as given, so a null or 0 in the reply overwrites an
        // earlier value, unlike coinName and appKey above.
        config.loginMode = bean.loginType;
        config.downloadMode = bean.setting031;
        config.gradeMode = bean.gradeStatus;
        config.categoryStyle = bean.displayStyle;
        config.purchaseFlag = bean.isRecharge;
        config.baseUrl = bean.baseUrl;
        // A course's teacher QR image (teacher_qr_url) lies under the same file base.
        config.qrBaseUrl = bean.baseUrl;
        config.webHost = bean.appHtmlDomain;
        config.helpUrl = bean.setting030;
        config.feedbackUrl = bean.feedbackUrl;
        config.studyReportUrl = bean.learnReportUrl;
        config.userCancelUrl = bean.setting013;
        // Without url_config, the share, speed and both OSS URLs keep their earlier values. The
        // reply's speedOss2Url becomes ossUrl1, and liveOss becomes ossUrl2.
        if (bean.urlConfig != null) {
            config.shareUrl = bean.urlConfig.shareUrl;
            config.speedUrl = bean.urlConfig.speedUrl;
            config.ossUrl1 = bean.urlConfig.speedOss2Url;
            config.ossUrl2 = bean.urlConfig.liveOss;
        }
        config.babyStatus = bean.babyStatus;
        config.learnPageStatus = bean.learnPageStatus;
        config.orgStatus = bean.orgStatus;
        config.bookshelfStatus = bean.setting008;
        config.accountPlaceholder = bean.setting035;
        config.tokenStatus = bean.tokenStatus;
        config.vipStatus = bean.vipStatus;
        // AppTypes reads the resolved type as vipEndStr and the token switch as enabledFlag.
        bean.vipEndStr = bean.appType;
        bean.enabledFlag = bean.tokenStatus;
        // The reply replaces app.appInfo on every call, and only after the two AppTypes fields
        // above are written.
        app.appInfo = bean;
        // A missing or unparsable themeColor makes parseColor throw, and the main colour then
        // falls back to -1.
        try {
            app.theme.mainColor = android.graphics.Color.parseColor(bean.themeColor);
        } catch (Exception e) {
            app.theme.mainColor = -1;
        }
        // Uses the same test as isLearnEnabled, stored on the application as a plain flag.
        app.learnModeOn = bean.learnPageStatus == 1;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSpeedUrl(String speedUrl) {
        this.speedUrl = speedUrl;
    }

    /**
     * Overwrites coinName even with an empty string; a later update replaces it only when the
     * reply has a non-empty coin name.
     */
    public void setCompanyInfo(int companyId, String companyIdentifier, String appIdentifier, String coinName) {
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.appIdentifier = appIdentifier;
        this.coinName = coinName;
    }

    public void updateIdentity(String is, String ts, String tstd) {
        this.identityIs = is;
        this.identityTs = ts;
        this.identityTstd = tstd;
    }

    /** The baby (early-years) theme: the app info's app_mark is 1. */
    public boolean isBabyTheme() {
        return babyStatus == 1;
    }

    public boolean isLearnEnabled() {
        return learnPageStatus == 1;
    }

    public boolean isOrgEnabled() {
        return orgStatus == 1;
    }

    public boolean isBookshelfEnabled() {
        return bookshelfStatus == 1;
    }

    /** The server gives a hint of its own for the account field. */
    public boolean hasAltAccountHint() {
        return !TextUtils.isEmpty(accountPlaceholder);
    }

    /**
     * wxLoginMode 2 is the new login and 1 the legacy one; any other value makes both checks
     * false.
     */
    public boolean isWxNewLogin() {
        return wxLoginMode == 2;
    }

    public boolean isWxLegacyLogin() {
        return wxLoginMode == 1;
    }

    public boolean isClassEnabled() {
        return classStatus == 1;
    }

    public boolean isVipEnabled() {
        return vipStatus == 1;
    }

    /** Login and register send the hashed password with the original (ori_password, phonekey). */
    public boolean encryptedLogin;

    public boolean isEncryptedLogin() {
        return encryptedLogin;
    }

    public boolean isLimitedMode() {
        return limitedMode == 1;
    }
}
