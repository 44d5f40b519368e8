package app.parse;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.recharge.RechargeCoin;
import com.bravano.vvportal.recharge.RechargeCoinsEvent;

import app.event.SpeedChangeEvent;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.prefs.AppPreferences;
import app.prefs.PlaybackPrefs;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses server JSON replies into app objects. Some parsers also write to preferences or post
 * events as a side effect of parsing.
 */
public final class ResponseParser {

    /**
     * Exactly one RechargeCoinsEvent is posted per call. It carries the list only when the status
     * is 1; a bad status or any exception posts (false, null) instead. On failure, coins parsed so
     * far are dropped, not sent.
     */
    public static void loadRechargeCoins(String json) {
        List<RechargeCoin> rechargeCoinList = new ArrayList<>();
        try {
            JSONObject jsonObject = parseJsonObject(json);
            if (getStatusCode(jsonObject) == 1) {
                JSONArray coinArray = jsonObject.optJSONArray("coin");
                if (coinArray != null) {
                    for (int i = 0; i < coinArray.length(); i++) {
                        // A null entry in "coin" throws here. The catch below then turns the whole
                        // call into the failure event.
                        JSONObject coinItem = coinArray.optJSONObject(i);
                        String priceTierId = coinItem.optString("apple_price_tier_id");
                        String priceTierValue = coinItem.optString("apple_price_tier_value");

                        String giveRate = null;
                        String givePrice = null;
                        // This uses getJSONObject, not optJSONObject, so an item without
                        // "ext_json" throws and fails the whole list. The null check below never
                        // sees a missing key.
                        JSONObject ext = coinItem.getJSONObject("ext_json");
                        if (null != ext) {
                            giveRate = ext.optString("give_rate");
                            givePrice = ext.optString("give_price");
                            int giverStatus = ext.optInt("give_status");
                            // A give_status of 0 turns the bonus off. There is then no rate to
                            // show, and the shown price falls back to the plain tier value.
                            if (giverStatus == 0) {
                                giveRate = null;
                                givePrice = priceTierValue;
                            }
                        }

                        // optString returns "" for absent keys, so an empty give_price also falls
                        // back to the tier value.
                        String showPrice = TextUtils.isEmpty(givePrice) ? priceTierValue : givePrice;
                        String appleItemId = coinItem.optString("apple_item_id");
                        String purchaseItemId = coinItem.optString("purchase_item_id");
                        String sysItemName = coinItem.optString("sys_item_name");
                        rechargeCoinList.add(new RechargeCoin(priceTierId, priceTierValue, appleItemId, showPrice, giveRate, purchaseItemId, sysItemName));
                    }
                }
                // The user data is saved before the success event, so listeners see the updated
                // user.
                saveUser(jsonObject);
                ul.c_2.d().l(new RechargeCoinsEvent(true, rechargeCoinList));
            } else {
                ul.c_2.d().l(new RechargeCoinsEvent(false, null));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            ul.c_2.d().l(new RechargeCoinsEvent(false, null));
        }
    }

    // 强制登出
    public static void forceLogoutIfSpecialVersion() {
        // The stored code is -1 until this branch has run once. Setting it to 1 below keeps the
        // forced logout to a single run per install.
        int bugVersionCode = AppPreferences.getAppSpecialBugVersionCode();
        if (bugVersionCode == -1 && BaseApplication.instance.appState.specialVersionStatus == 0) {
            AppLogger.info("【特殊需求】", "该版本升级后，需要强制退出登录");
            Log.e("【特殊处理】", "特殊版本处理,强制退出登录");
            AppSession session = AppDatabase.getInstance().getSession();
            initUserData(session);
            AppPreferences.setAppSpecialBugVersionCode(1);
        }
    }

    /**
     * Builds the status and message from a failed reply. With no "errorMessage", the inner code
     * stays -1. The outer status then becomes -1 too, unless it is 1160.
     */
    private static ApiResult parseError(JSONObject jsonObject) {
        AppLogger.logVvp("getErrorMsg" + jsonObject.toString());
        JSONObject errorMessage = jsonObject.optJSONObject("errorMessage");
        int status = jsonObject.optInt("status", -1);
        int errorMsgStatus = -1;
        if (errorMessage != null) {
            // 取第一个非 msg 的键作为错误码
            for (Iterator<String> keys = errorMessage.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.equals("msg")) {
                    continue;
                }
                errorMsgStatus = errorMessage.optInt(key);
                break;
            }
        }
        String msg = null;
        switch (errorMsgStatus) {
            // These two codes are the only ones that carry the server message through.
            // errorMessage is non-null here, because the code can only leave -1 inside the null
            // check above.
            case 1108:
            case 1112:
                msg = errorMessage.optString("msg");
                status = errorMsgStatus;
                break;
            default:
                // Status 1160 is kept as sent. Every other outer status is replaced by the inner
                // code.
                if (status == 1160) {
                    break;
                } else {
                    status = errorMsgStatus;
                }
                break;
        }
        return new ApiResult(status, msg);
    }


    /**
     * Most fields use opt* defaults, but some lookups throw. "config" and
     * "app_advertisement_tactics" must be objects, or the dereferences below throw. A "grade"
     * object must hold int "has" and "give_coin". A "video_guard_param" object must hold
     * string-readable "sc" and "jg". JSONException from those reaches the caller.
     */
    public static AppInfoRespBean parseAppInfo(String resultJson) throws JSONException {
        JSONObject object = new JSONObject(resultJson);
        long time = object.optLong("time");
        int status = object.optInt("status");
        JSONObject errorMessage = object.optJSONObject("errorMessage");
        int appId = object.optInt("app_id");
        int appTypeId = object.optInt("app_type_id");
        int pageShowType = object.optInt("page_show_type");
        int appScanningStatus = object.optInt("app_scanning_status");
        int appMessageStatus = object.optInt("app_message_status");
        String appBackColor = object.optString("app_backcolor");
        String appLoginCoverUrl = object.optString("app_login_cover_url");
        int appLoginPageStatus = object.optInt("app_login_page_status");
        int displayStyle = object.optInt("display_style");
        String appForceVersion = object.optString("app_force_version");
        String appAdviceVersion = object.optString("app_advice_version");
        int appUpdateStatus = object.optInt("app_update_status");
        String andShareUrl = object.optString("and_share_url");
        int appSearchStatus = object.optInt("app_search_status");
        String appSearchTipText = object.optString("app_search_tip_text");
        int relOtherAppId = object.optInt("rel_other_app_id");
        int relOtherPageId = object.optInt("rel_other_page_id");
        int appChannelStatus = object.optInt("app_channel_status");
        int relOtherCompanyId = object.optInt("rel_other_company_id");
        int learnReportStatus = object.optInt("learn_report_status");
        String learnReportUrl = object.optString("learn_report_url");
        object.optInt("is_recharge");
        int otherCoinCheck = object.optInt("otherCoinCheck");
        JSONArray pageArray = object.optJSONArray("page");
        // Absent means 1 here, unlike most int flags, which default to 0.
        int andWebOpenStatus = object.optInt("and_web_open_status",1);
        String appHtmlDomain = object.optString("app_html_domain");
        int shenJianStatus = object.optInt("sd_app_wx_auto_register");
        String otherCoinName = object.optString("otherCoinName");
        JSONObject configObject = object.optJSONObject("config");
        JSONObject summaryJson = object.optJSONObject("app_advertisement_tactics");
        JSONArray summaryArr = object.optJSONArray("advertisement");

        //作业
        String assignmentUrl = object.optString("assignment_url");
        int assignmentStatus = object.optInt("assignment_status");
        JSONArray assignmentArr = object.optJSONArray("assignment");
        int appMark = object.optInt("app_mark", 2);
        int personalizationStatus = object.optInt("personalization_status");
        int gradeStatus = object.optInt("grade_status");
        int student_number_status = object.optInt("student_number_status");

        //账号系统
        String userAgreementUrl = object.optString("user_agreement_url");
        String privacyPolicyUrl = object.optString("privacy_policy_url");
        String tradingItemsUrl = object.optString("trading_items_url");
        String explainGuideUrl = object.optString("explain_guide_url");//指南地址

        String feedbackUrl = object.optString("feedback_url");//意见反馈地址
        int statSendNum = object.optInt("stat_send_num", 5);
        String userCancelUrl = object.optString("user_cancel_url");
        String agreementPrivacyUrl = object.optString("agreement_privacy_url");//隐私协议地址
        int agreementPrivacyStatus = object.optInt("agreement_privacy_status");

        //VIP相关配置
        String vipAgreementUrl = object.optString("vip_agreement_url");
        String vipManualUrl = object.optString("vip_manual_url");
        String vipBookIcon = object.optString("vip_book_icon");

        int loginWay = object.optInt("login_way", 1);

        //机构账号配置
        int newOrgStatus = object.optInt("org_status", 0);

        int learnPageStatus = object.optInt("learn_page_status", 0);

        // AR方式登录
        int loginWayAr = object.optInt("ar_login", 2);
        int loginWayArStyle = object.optInt("ar_login_style");

        String appH5Domain = object.optString("app_h5_domain");

        int loginWayScan = object.optInt("ar_scan_status", 2);

        int bookShelfStatus = object.optInt("bookshelf_status", 0);
        boolean enableCopy = object.optBoolean("epub_copy_active", true);

        String userInfoAgreementUrl = null;
        // has() guards getString, so an absent key gives null rather than "".
        if(object.has("user_info_agreement_url")){
            userInfoAgreementUrl = object.getString("user_info_agreement_url");
        }
        String infoShareAgreementUrl = null;
        if(object.has("info_share_agreement_url")){
            infoShareAgreementUrl = object.getString("info_share_agreement_url");
        }
        AppLogger.info("AppAgreementUrl"," userInfo== " + userInfoAgreementUrl);
        AppLogger.info("AppAgreementUrl"," shareInfo== " + infoShareAgreementUrl);

        int isWisdom = -1;
        int isToken = -1;
        // Both start at -1. A missing "wisdom_status" leaves both at -1. A missing "token_status"
        // still keeps the wisdom value read before it.
        try {
            isWisdom = object.getInt("wisdom_status");
            isToken = object.getInt("token_status");
            Log.v("ResponseWorker", " =========== <parseAppInfoJson> ============ 是否示例App:" + isWisdom + " 是否使用Token= " + isToken);
            AppLogger.logVvp("<API> wisdom_status=" + isWisdom + " token_status=" + isToken);
        } catch (Exception e) {
        }

        // 倍速播放
        int playbackStatus = object.optInt("speed_play_status");
        try {
            Log.i("倍速播放", "Json: " + object.optInt("speed_play_status"));
            // Parsing has a side effect: status 0 resets the stored speed to 1.0 and posts a
            // change event. This happens even if a later step throws.
            if (playbackStatus == 0) {
                PlaybackPrefs.setSpeed(1.0f);
                ul.c_2.d().l(new SpeedChangeEvent(1.0f));
            }
        } catch (Exception e) {

        }
        int tvStatus = -999;
        String airAppId = "111";
        String airKey = "111";
        String airHelptUrl = "null";
        int videoCacheStatus = -999;
        // The defaults above are only used if this block throws. Otherwise opt* gives 0 or "" for
        // absent keys.
        try {
            tvStatus = object.optInt("airplay_status");
            airAppId = object.optString("airplay_key");
            airKey = object.optString("airplay_secret");
            airHelptUrl = object.optString("airplay_help_url");
            videoCacheStatus = object.optInt("video_cache_status");
        } catch (Exception e) {
        }

        //获取cancel_recommend
        JSONArray cancel_recommend = object.optJSONArray("cancel_recommend");

        List<Integer> cancelRecommend = new ArrayList<Integer>();

        // Three outcomes: an absent array gives an empty list. An empty array gives the single
        // marker -99, meaning all are on. Otherwise the ids are copied in order.
        if (cancel_recommend != null) {
            if (cancel_recommend.length() > 0) {
                AppLogger.info("精彩推荐AppInfo", "parseAppInfoJson: （length）" + cancel_recommend.length());
                AppLogger.info("精彩推荐AppInfo", "1：书籍；4:视听；10：课程；13：专栏；11:微库；21:直播；22：AR ");
                for (int i = 0; i < cancel_recommend.length(); i++) {
                    //* 1：书籍；4:视听；10：课程；13：专栏；11:微库；21:直播；22：AR

                    int id = cancel_recommend.optInt(i);
                    cancelRecommend.add(id);
                    AppLogger.info("精彩推荐AppInfo", "Id== " + id);
                }
            } else {
                //表示全部开启
                cancelRecommend.add(-99);
                AppLogger.info("精彩推荐AppInfo", " 全部开启 ");
            }
        }
        int videoStatus = object.optInt("video_guard_status");
        int surfaceCaptureGuard = -99;
        int jg = -99;
        int sizeCount = -99;
        int hdIfon = -99;
        JSONObject videoGuardParam = object.optJSONObject("video_guard_param");

        if (videoGuardParam != null) {
            String scString = videoGuardParam.getString("sc");
            String jgString = videoGuardParam.getString("jg");
            // Both strings must be non-empty before the int reads are tried. If "size" or "hd" is
            // missing, the values already read stay and the rest keep -99.
            if (!scString.isEmpty() && !jgString.isEmpty()) {
                try {
                    surfaceCaptureGuard = videoGuardParam.getInt("sc");
                    jg = videoGuardParam.getInt("jg");
                    sizeCount = videoGuardParam.getInt("size");
                    hdIfon = videoGuardParam.getInt("hd");

                } catch (Exception e) {
                    e.getMessage();
                }

            }
        }

        String vipServiceUrl = object.optString("vip_service_url");
        String autoRenewalUrl = object.optString("auto_renewal_url");

        String accountPlaceholder = object.optString("account_placeholder");

        JSONArray idaas_mode_config = object.optJSONArray("idaas_mode_config");

        // 取最后一项的 mode_name
        String mode_name = "";
        if (null != idaas_mode_config) {
            for (int i = 0; i < idaas_mode_config.length(); i++) {
                JSONObject getValues = idaas_mode_config.optJSONObject(i);
                mode_name = getValues.optString("mode_name");
            }
        }

        int has_idaas = object.optInt("has_idaas");
        AppLogger.debug("#262", "<API>hasiddas: " + has_idaas);


        String ids_config = null;
        // Stays null when the key is absent, so callers can tell absent from an empty string.
        if (object.has("idaas_app_config")) {
            ids_config = object.optString("idaas_app_config");

            AppLogger.debug("#262", "<API>ids_config: " + ids_config);

        }
        // 解析人设内容模板
        JSONObject personalStyle = object.optJSONObject("personal_style");
        JSONArray menu_list_array = object.optJSONArray("menu_list");
        List<AppInfoRespBean.MenuItem2> menu_list = new ArrayList<>();
        if (menu_list_array != null) {
            for (int i = 0, n = menu_list_array.length(); i < n; i++) {
                JSONObject menu_item = menu_list_array.optJSONObject(i);
                if (menu_item != null) {
                    int menu_id = menu_item.optInt("menu_id");
                    String menu_name = menu_item.optString("menu_name");
                    int menu_type = menu_item.optInt("menu_type");
                    String url = menu_item.optString("url");
                    String menu_desc = menu_item.optString("menu_desc");
                    AppInfoRespBean.MenuItem2 menuItem = new AppInfoRespBean.MenuItem2(menu_id, menu_name, menu_type, url, menu_desc);
                    menu_list.add(menuItem);
                }
            }
        }
        // 解析 st id / key , 讯飞appid
        String st_app_key = object.optString("st_app_key");
        String st_secret_key = object.optString("st_secret_key");
        String xf_app_id = object.optString("xf_app_id");
        String xf_status = object.optString("xf_status");
        AppLogger.logVvp("【中考模拟】 getAppInfo >>>stAppKey==" + st_app_key + " xfAppId==" + xf_app_id + " xfStatsu==" + xf_status);

        //PageInfo解析
        String infoApp;
        Gson gson = new Gson();
        // The raw page array is also kept as a JSON string. It is passed on alongside the parsed
        // list.
        infoApp = gson.toJson(pageArray);
        Log.e("ResponseWorker", " <PageInfo 字符串> " + infoApp);
        List<AppInfoRespBean.PageItem> page = new ArrayList<>();
        if (pageArray != null) {
            for (int i = 0, n = pageArray.length(); i < n; i++) {
                JSONObject pageItem = pageArray.optJSONObject(i);
                if (pageItem != null) {
                    int page_id = pageItem.optInt("page_id");
                    String page_name = pageItem.optString("page_name");
                    int page_show_type = pageItem.optInt("page_show_type");
                    int display_style_id = pageItem.optInt("display_style_id");
                    String url = pageItem.optString("url");
                    AppInfoRespBean.PageItem item = new AppInfoRespBean.PageItem(page_id, page_name, page_show_type, display_style_id, url);
                    page.add(item);
                }
            }
        }

        // Throws if "config" is absent, because optJSONObject returned null.
        AppInfoRespBean.UrlConfig config = new AppInfoRespBean.UrlConfig(
                configObject.optString("speedUrl"),
                configObject.optString("shareUrl"),
                configObject.optString("speedOss2Url"),
                configObject.optString("liveOss"));

        String baseUrl = configObject.optString("view3Url");
        Log.d("psychology", " <AppInfo>  baseurl==" + baseUrl);
        // Throws if "app_advertisement_tactics" is absent, for the same reason.
        AppInfoRespBean.BackgroundPlay summary = new AppInfoRespBean.BackgroundPlay(
                summaryJson.optInt("bgcall"),
                summaryJson.optInt("reopen"),
                summaryJson.optLong("bgduration"));

        List<AppInfoRespBean.AdInfo> advertisement = new ArrayList<>();

        if (summaryArr != null) {
            for (int i = 0, n = summaryArr.length(); i < n; i++) {
                JSONObject summaryObj = summaryArr.optJSONObject(i);
                if (summaryObj != null) {
                    JSONObject imageUrlObj = summaryObj.optJSONObject("image_url");
                    AppInfoRespBean.AdInfo.AdLogoUrls logoUrls = null;
                    // Ads without an "image_url" object are skipped entirely, not added with null
                    // logos.
                    if (imageUrlObj != null) {
                        logoUrls = new AppInfoRespBean.AdInfo.AdLogoUrls(
                                imageUrlObj.optString("t1"),
                                imageUrlObj.optString("t2"),
                                imageUrlObj.optString("t3"));
                        AppInfoRespBean.AdInfo item = new AppInfoRespBean.AdInfo(
                                summaryObj.optString("url"),
                                logoUrls,
                                summaryObj.optLong("duration"),
                                summaryObj.optInt("skip_status"),
                                summaryObj.optInt("link_status"),
                                summaryObj.optInt("logo_status"),
                                summaryObj.optString("logo_url"),
                                summaryObj.optInt("memo"));
                        advertisement.add(item);
                    }
                }
            }
        }

        // 作业
        List<AppInfoRespBean.Assignment> assignment = parseAssignmentList(assignmentArr);

        /**
         *
         * 获取卡片背景色
         * */


        JSONObject cardBackground = object.optJSONObject("card_background");
        // Stays 0 if parsing fails. With no "card_background" the default string is parsed, giving
        // opaque black.
        int cardBackgroundColor = 0;
        String cardBackgroundColorStr = "#000000";
        try {
            if (cardBackground != null) {
                cardBackgroundColorStr = cardBackground.optString("color", "#000000");
                int opacity = cardBackground.optInt("opacity", 0);
                // Opacity is read as a percent and inverted into an ARGB alpha. For example, 30
                // gives 0.7, then 0.7*255+0.5 = 179, then "b3", then "#b3" plus the six-digit
                // color. 0 gives "ff", and 100 gives "0", padded to "00".
                float progress = (100 - opacity) / (float) 100;
                opacity = (int) (progress * 255 + 0.5f);
                String hexString = Integer.toHexString(opacity);
                String alpha;
                if (hexString.length() == 1) {
                    alpha = "0" + hexString;
                } else {
                    alpha = hexString;
                }
                // Anything before "#" is dropped. The color must be 6 hex digits, or parseColor
                // fails with 8 digits of alpha plus color.
                cardBackgroundColorStr = "#" + alpha + cardBackgroundColorStr.substring(cardBackgroundColorStr.indexOf("#") + 1);
            }
            cardBackgroundColor = Color.parseColor(cardBackgroundColorStr);
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        /**
         * 圆角设置
         */
        int bookCoverRadius = DensityUtils.dp2px(object.optInt("book_cover_radius", 0) / (float) 2);
        int cardRadius = DensityUtils.dp2px(object.optInt("card_radius", 0) / (float) 2);


        /**
         * 主标题样式
         */
        JSONObject titleFont = object.optJSONObject("title_font");
        int titleColor = Color.BLACK;
        int titleSize = 10;
        if (titleFont != null) {
            // Unlike the blocks around it, a bad color string here is not caught and propagates as
            // an exception.
            titleColor = Color.parseColor(titleFont.optString("color", "#000000"));
            float titleSizeScale = titleFont.optInt("size", 10) / (float) 2;
            // Halved and then nudged up before rounding. Size 10 gives round(5.5) = 6, and 11
            // gives round(6.0) = 6.
            titleSize = Math.round(titleSizeScale + 0.5f);
        }

        /**
         * 副标题样式
         */
        JSONObject subtitleFont = object.optJSONObject("subtitle_font");
        int subtitleColor = Color.BLACK;
        int subtitleSize = 10;
        if (subtitleFont != null) {
            subtitleColor = Color.parseColor(subtitleFont.optString("color", "#000000"));
            float subtitleSizeScale = subtitleFont.optInt("size", 10) / (float) 2;
            subtitleSize = Math.round(subtitleSizeScale + 0.5f);
        }

        /**
         * 顶部入口样式
         */
        JSONObject mTopBar = object.optJSONObject("status_bar_background");
        int topBgColor = Color.WHITE;
        float topBgOpacity = 1f;
        String topItemColor = "#c1c1c1";
        if (mTopBar != null) {
            // The same alpha scheme as the card background. All three outputs are reset in the
            // catch, because opacity is assigned before parseColor can throw.
            try {
                String colorStr = mTopBar.optString("color", "#000000");
                float opacity = (100 - mTopBar.optInt("opacity", 0)) / (float) 100;
                topBgOpacity = opacity;
                int opacity_text = (int) (opacity * 255 + 0.5f);
                String hexString = Integer.toHexString(opacity_text);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                colorStr = "#" + hexString + colorStr.substring(colorStr.indexOf("#") + 1);
                topItemColor = colorStr;
                topBgColor = Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
                topItemColor = "#c1c1c1";
                topBgColor = Color.WHITE;
                topBgOpacity = 1f;
            }
        }


        /**
         * 搜索框样式
         */
        JSONObject searchBgJson = object.optJSONObject("search_background");
        // White unless a valid color parses. A parse failure keeps white.
        int searchBgColor = Color.WHITE;
        if (searchBgJson != null) {
            try {
                String strSearchBgColor = searchBgJson.optString("color", "#000000");
                int mSearchBgOpacity = searchBgJson.optInt("opacity", 0);
                float mSearchBgProgressOpacity = (100 - mSearchBgOpacity) / (float) 100;
                mSearchBgOpacity = (int) (mSearchBgProgressOpacity * 255 + 0.5f);
                String mSearchBgHexOpacity = Integer.toHexString(mSearchBgOpacity);
                if (mSearchBgHexOpacity.length() == 1) {
                    mSearchBgHexOpacity = "0" + mSearchBgHexOpacity;
                }
                strSearchBgColor = "#" + mSearchBgHexOpacity + strSearchBgColor.substring(strSearchBgColor.indexOf("#") + 1);
                searchBgColor = Color.parseColor(strSearchBgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int gradeHas = -1;
        int giveCoin = -1;
        JSONObject grade = object.optJSONObject("grade");
        if (grade != null) {
            // getInt throws when either key is absent or not numeric.
            gradeHas = grade.getInt("has");
            giveCoin = grade.getInt("give_coin");
        }

        // 解析下搜索配置组件的数据
        int component_id = object.optInt("component_id", 0);
        int search_status = object.optInt("search_status", 0);
        AppInfoRespBean.SearchComponent searchComponent = new AppInfoRespBean.SearchComponent();
        // The component is only read when the top-level component_id is non-zero. Otherwise the
        // search component keeps its constructor defaults.
        if (component_id != 0) {
            try {
                JSONObject component = object.optJSONObject("component");
                if (component != null) {
                    searchComponent.componentId = component.optInt("component_id", -1);
                    searchComponent.guid = component.optString("component_guid", "");
                    searchComponent.name = component.optString("component_name", "");
                    searchComponent.memo = component.optString("component_memo", "");
                    searchComponent.placeholder = component.optString("component_placeholder", "");
                    // 解析下configJson，里面有搜索匹配字段和范围配置
                    JSONObject configJson = component.optJSONObject("component_config");
                    if (configJson != null) {
                        JSONArray search_field = configJson.optJSONArray("search_field");
                        // A missing array leaves the list null, which is distinct from an empty
                        // list.
                        if (search_field != null) { // 匹配字段
                            searchComponent.searchFields = new ArrayList<>();
                            for (int i = 0, n = search_field.length(); i < n; i++) {
                                String field = search_field.optString(i);
                                // optString never returns null, so non-string entries are added as
                                // their text or as "".
                                if (field != null) {
                                    searchComponent.searchFields.add(field);
                                }
                            }
                        } else {
                            searchComponent.searchFields = null;
                        }
                        JSONArray searchScopeArr = configJson.optJSONArray("search_scope");
                        if (searchScopeArr != null) {
                            searchComponent.searchScopes = new ArrayList<>();
                            for (int i = 0, n = searchScopeArr.length(); i < n; i++) {
                                JSONObject searchScope = searchScopeArr.optJSONObject(i);
                                if (searchScope != null) {
                                    String scopeName = searchScope.optString("name", "");
                                    int scopeType = searchScope.optInt("type", -1);
                                    searchComponent.searchScopes.add(new AppInfoRespBean.SearchComponent.SearchScope(scopeName, scopeType));
                                }
                            }
                        } else {
                            searchComponent.searchScopes = null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String app_guid = object.optString("app_guid");

        // 解析备案信息
        String no = null;
        String notUrl = null;
        JSONObject filings_config = object.optJSONObject("filings_config");
        if (filings_config != null) {
            no = filings_config.optString("no");
            notUrl = filings_config.optString("url");
        }

        return new AppInfoRespBean(time, status, errorMessage, appId, appTypeId,
                pageShowType, appScanningStatus, appMessageStatus, appBackColor, appLoginCoverUrl, appLoginPageStatus,
                displayStyle, appForceVersion, appAdviceVersion, appUpdateStatus, andShareUrl, appSearchStatus, appSearchTipText,
                relOtherAppId, relOtherPageId, appChannelStatus, relOtherCompanyId, learnReportStatus, learnReportUrl, otherCoinCheck,
                page, andWebOpenStatus, appHtmlDomain, shenJianStatus, otherCoinName, config, summary, advertisement, assignmentUrl, assignmentStatus,
                assignment, appMark, personalizationStatus, gradeStatus, student_number_status, userAgreementUrl, privacyPolicyUrl, tradingItemsUrl,
                statSendNum, feedbackUrl, menu_list, agreementPrivacyStatus, agreementPrivacyUrl, vipBookIcon, vipManualUrl, vipAgreementUrl,
                loginWay, newOrgStatus, explainGuideUrl, loginWayAr, loginWayArStyle, appH5Domain, loginWayScan, cardBackgroundColor, bookCoverRadius,
                cardRadius, titleColor, titleSize, subtitleColor, subtitleSize, bookShelfStatus, topBgColor, searchBgColor, topItemColor, topBgOpacity, userCancelUrl, learnPageStatus, enableCopy, component_id, search_status, searchComponent,personalStyle , has_idaas , tvStatus , airAppId , airKey , airHelptUrl, videoCacheStatus , videoStatus, jg , surfaceCaptureGuard,accountPlaceholder , mode_name  , cancelRecommend, playbackStatus ,isToken, isWisdom , infoApp ,st_app_key, st_secret_key , xf_app_id, xf_status , vipServiceUrl, autoRenewalUrl, baseUrl, app_guid, gradeHas , giveCoin, no, notUrl, sizeCount, hdIfon,userInfoAgreementUrl ,infoShareAgreementUrl ,ids_config);
    }

    /**
     * Returns null for any status other than 1. checkStatus receives the session too.
     */
    public static String getShareUrl(AppSession session, String jsonResult) throws JSONException {
        JSONObject jsonObject = parseJsonObject(jsonResult);
        int status = checkStatus(jsonObject, session);
        if (status == 1) {
            return jsonObject.optString("share_url");
        } else {
            return null;
        }
    }
}
