/*
 * Drives third-party sign-in through WeChat and QQ: it gets the provider's profile, downloads the
 * avatar, maps the province to a 1-based index and sends a third-party login request to the
 * backend. Login responses are parsed on the application executor into a member and a status code.
 * When the bind-phone setting asks for it, account binding info is fetched first to decide whether
 * a phone number must still be bound. Results reach the UI as EventBus events, and a successful
 * login saves the member and refreshes the organization list, which is cached in the database with
 * a timed cache entry. For WeChat, sendWeiXinAuthRequest must run before requestWeiXinAccessToken,
 * because the random state it stores is checked and cleared there.
 */
package app.worker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.BaseDatabase;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.parse.ParamBuilder;
import network.UserApi;
import app.api.ApiResult;
import app.parse.ApiTask;
import app.parse.ApiCallback;
import app.parse.ResponseParser;

import app.database.dao.OrgDao;

import org.json.JSONException;
import org.json.JSONObject;

import app.model2.AppDatabase;
import app.model2.AppSession;

import app.bookmeta.CacheEntry;
import app.bookmeta.Member;

import app.holder.ConfigHolder;
import app.model.EmptyEvent;
import app.holder.ObjectHolder;
import app.holder.StringPair;

import app.log.AppLogger;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.fastjson.JSON;

import loginevent.ThirdLoginBindPhoneEvent;
import loginevent.ThirdLoginFailEvent;
import loginevent.ThirdLoginSuccessEvent;

import app.model5.FlaggedText;

import com.blankj.utilcode.util.CollectionUtils;

import records.OrgRecordDao;

import pay.flow.PayHelper;

import app.db.DatabaseTasks;

import app.bookmanager.BuyRecordDao;

public class ThirdPartyLogin {

    /**
     * State of the most recent WeChat auth request. It is volatile because it is written when the
     * request is sent and read back when the response arrives, possibly on another thread. It is
     * cleared on read, so each request's response is accepted at most once.
     */
    private static volatile String pendingWeiXinState;

    /**
     * Parses WeChat user-info JSON. openid and unionid use getString, so a missing key throws
     * JSONException and lands in the catch, which posts both failure events. memberId selects the
     * path: 2 logs in, and any other value only posts a bind success carrying openid and nickname.
     */
    private static void handleWeiXinInfo(String tag, int memberId, boolean checkLogin) {
        try {
            JSONObject jsonObject = new JSONObject(tag);
            String openId = jsonObject.getString("openid");
            String unionid = jsonObject.getString("unionid");
            String nickname = jsonObject.optString("nickname");
            // 昵称按UTF-8重新解码
            nickname = new String(nickname.getBytes("ISO-8859-1"), "UTF-8");
            String headimgurl = jsonObject.optString("headimgurl");
            // The provider's "province" value is kept in country and later matched against the
            // province pinyin array.
            String country = jsonObject.optString("province");
            int sex = jsonObject.optInt("sex");
            AppLogger.log("handleWeiXinInfo >>> " + jsonObject.toString());
            if (memberId == 2) {
                AppLogger.log(" for login");
                loginWithWeiXinInfo(tag, checkLogin, openId, unionid, nickname, headimgurl, country, sex);
            } else {
                AppLogger.log(" for checkout");
                postWeiXinBind(openId, nickname);
            }
        } catch (Exception e) {
            AppLogger.error(e);
            // Both failure events are posted: ThirdLoginFailEvent and FlaggedText(false).
            postLoginError();
            postLoginFailed();
        }
    }

    /**
     * Posts FlaggedText(true, openId, nickname) through postLoginSuccess, with the nickname in the
     * second slot.
     */
    private static void postWeiXinBind(String openId, String nickname) {
        postLoginSuccess(openId, nickname);
    }

    /**
     * Runs on the executor, so the avatar download blocks only a worker thread. If the URL is
     * empty or the download fails, the bitmap stays null and is sent as null.
     */
    private static void loginWithWeiXinInfo(String tag,
                                            boolean checkLogin,
                                            String openId,
                                            String unionid,
                                            String nickname,
                                            String headimgurl,
                                            String country,
                                            int sex
    ) throws UnsupportedEncodingException, JSONException {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(headimgurl)) {
            bitmap = downloadBitmap(headimgurl);
        }
        // Province is the 1-based position of the match in province_pinyin, e.g. a match at index
        // 2 gives 3. With no value or no match it defaults to 1.
        int province = 1;
        if (!TextUtils.isEmpty(country)) {
            String[] provinceEnList = BaseApplication.instance.getResources().getStringArray(R.array.province_pinyin);
            for (int i = 0; i < provinceEnList.length; i++) {
                if (country.equals(provinceEnList[i])) {
                    province = i + 1;
                    break;
                }
            }
        }
        final int loginType;
        // Login type 5 is used when the new WeChat login is on, or when the legacy login is off
        // and checkLogin is true. Otherwise it is 4. Example: new=false, legacy=false,
        // checkLogin=false gives 4.
        if (BaseApplication.instance.appConfig.isWxNewLogin()) {
            loginType = 5;
        } else if (!BaseApplication.instance.appConfig.isWxLegacyLogin() && checkLogin) {
            loginType = 5;
        } else {
            loginType = 4;
        }
        final int finalProvince = province;
        final Bitmap f_bitmap = bitmap;
        final ApiTask task = ParamBuilder.requestThirdUserLogin(openId, unionid, loginType, finalProvince, sex, nickname, f_bitmap, null, null, "72921");
        // loginThirdParty returning false means the request was not sent, so the error event is
        // posted right away.
        if (!UserApi.loginThirdParty(task, new ApiCallback() {
            @Override
            public void onError(Throwable e) {
                // When handleThrowable returns true, the same task is sent again with this same
                // callback, so retries repeat for as long as it keeps returning true.
                if (UserApi.handleThrowable(e)) {
                    UserApi.loginThirdParty(task, this);
                } else {
                    postLoginError();
                }
            }

            @Override
            public void onSuccess(String s, Map<String, String> headers) {
                // The raw WeChat JSON is passed on as tag, so the unionid can be read again if the
                // backend answers status 4013.
                dispatchLoginResponse(headers, s, openId, loginType, finalProvince, sex, nickname, f_bitmap, tag);
            }
        })) {
            postLoginError();
        }
    }

    /**
     * Returns null on any IOException or OutOfMemoryError, so callers must accept a missing
     * avatar. The stream is read fully by BitmapFactory before it is closed.
     */
    private static Bitmap downloadBitmap(String headimgurl){
        Bitmap bitmap = null;
        try {
            URL url = new URL(headimgurl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (OutOfMemoryError | IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * holder.value must be the JSONObject from the QQ login, holding openid, access_token and
     * expires_in. The work runs on the executor, and any exception, such as a failed cast, posts
     * the error event.
     */
    public static void handleQqLogin(Tencent tencent, ObjectHolder holder) {
        BaseApplication.instance.executor.execute(() -> {
            try {
                requestQqUserInfo(tencent, holder);
            } catch (Exception e) {
                postLoginError();
                AppLogger.error(e);
            }
        });
    }

    private static void requestQqUserInfo(Tencent tencent, ObjectHolder holder) {
        JSONObject object = (JSONObject) holder.value;
        final String openId = object.optString("openid");
        String accessToken = object.optString("access_token");
        String expires = object.optString("expires_in");
        // The openid and token must be set on the Tencent instance before getQQToken is read for
        // UserInfo, because that token carries them.
        tencent.setOpenId(openId);
        tencent.setAccessToken(accessToken, expires);
        UserInfo info = new UserInfo(BaseApplication.instance, tencent.getQQToken());
        // Cancel and error both end in the generic error event. Only onComplete continues with the
        // profile object.
        info.getUserInfo(new IUiListener() {
            @Override
            public void onCancel() {
                postLoginError();
            }

            @Override
            public void onComplete(Object arg0) {
                loginWithQqInfo(arg0, tencent);
            }

            @Override
            public void onError(UiError arg0) {
                postLoginError();
            }
        });
    }

    /**
     * Compares the text against two localized resource strings: the first gives 1, the second
     * gives 2, and anything else gives 0. optString never returns null, so equals is safe to call
     * on the result.
     */
    private static int parseGender(String gender) {
        if (gender.equals(BaseApplication.instance.getResources().getString(R.string.sts_15010))) {
            return 1;
        } else if (gender.equals(BaseApplication.instance.getResources().getString(R.string.sts_15013))) {
            return 2;
        }
        return 0;
    }

    /**
     * Hops back onto the executor, because the avatar download and the login request block. This
     * mirrors the WeChat path but matches provinces against R.array.province and always uses login
     * type 3.
     */
    private static void loginWithQqInfo(Object arg0, Tencent tencent) {
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String openid = tencent.getOpenId();
                    JSONObject jsonObject = (JSONObject) arg0;
                    String nickname = jsonObject.optString("nickname");
                    int gender = parseGender(jsonObject.optString("gender"));
                    String iconURL = jsonObject.optString("figureurl_qq_2");
                    String country = jsonObject.optString("province");
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(iconURL)) {
                        bitmap = downloadBitmap(iconURL);
                    }
                    int province = 1;
                    if (!TextUtils.isEmpty(country)) {
                        String[] provinceList = BaseApplication.instance.getResources().getStringArray(R.array.province);
                        for (int i = 0; i < provinceList.length; i++) {
                            if (country.equals(provinceList[i])) {
                                province = i + 1;
                                break;
                            }
                        }
                    }
                    final int finalProvince = province;
                    final Bitmap f_bitmap = bitmap;
                    // QQ sends an empty unionid and login type 3. The tag passed later is null, so
                    // status 4013 skips the unionid lookup.
                    final ApiTask task = ParamBuilder.requestThirdUserLogin(openid, "", 3, finalProvince, gender, nickname, f_bitmap, null, null, "72921");
                    if (!UserApi.loginThirdParty(task, new ApiCallback() {
                        @Override
                        public void onError(Throwable e) {
                            if (UserApi.handleThrowable(e)) {
                                UserApi.loginThirdParty(task, this);
                            } else {
                                postLoginError();
                            }
                        }

                        @Override
                        public void onSuccess(String s, Map<String, String> headers) {
                            dispatchLoginResponse(headers, s, openid, 3, finalProvince, gender, nickname, f_bitmap, null);
                        }
                    })) {
                        postLoginError();
                    }
                } catch (Exception e) {
                    AppLogger.error(e);
                    postLoginError();
                }
            }
        });

    }

    /**
     * This FlaggedText(false) event is separate from ThirdLoginFailEvent. The WeChat paths post
     * both, while the QQ paths post only the latter.
     */
    public static void postLoginFailed() {
        EventBus.getDefault().post(new FlaggedText(false));
    }

    /**
     * Clears the org list when there is no member, when the member is type two, or when orgs are
     * off in config. Otherwise it syncs book purchases, then refreshes from the network if forced
     * or if the type-1 cache entry is missing or expired. Example: isNetwork=false with a fresh
     * entry reads only from the database.
     */
    public static void handleOrgInfo(boolean isNetwork) {
        try {
            Member member = BaseApplication.instance.getMember();
            if (member == null || member.isTypeTwo()) {
                BaseApplication.instance.setOrgList(null);
                return;
            }
            if (!BaseApplication.instance.appConfig.isOrgEnabled()) {
                BaseApplication.instance.setOrgList(null);
                return;
            }

            Log.e("Bug追踪", "  <handleOrgInfo>    ");

            PayHelper.syncBookPurchase(member.id);

            final OrgRecordDao recordDao = BaseDatabase.getInstance(BaseApplication.instance).orgRecordDao();
            CacheEntry entry = recordDao.query(member.id, 1);
            if (isNetwork || (entry == null || entry.isExpired())) {
                // The callback gets either a response pair or a throwable, and saveOrgList handles
                // both.
                UserApi.requestEnterpriseByUser().subscribe((pair, throwable) -> {
                    saveOrgList(member, recordDao, pair, throwable);
                });
            } else {
                //读取缓存
                loadOrgList(member.id);
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the stored org rows of the member. This can be an empty list if nothing was saved
     * before.
     */
    private static void loadOrgList(int memberId) {
        List<OrgBean> list = BaseDatabase.getInstance(BaseApplication.instance).orgDao().getByMemberId(
                memberId
        );

        BaseApplication.instance.setOrgList(list);
    }

    /**
     * 机构列表保存
     */
    private static void saveOrgList(Member member, OrgRecordDao recordDao, Pair pair, Throwable throwable) {
        // A null pair or a null parsed list leaves the stored rows and the published list as they
        // are.
        if (pair != null) {
            final OrgDao dao = BaseDatabase.getInstance(BaseApplication.instance).orgDao();

            final List<OrgBean> list = ResponseParser.parseOrgList(pair);
            if (list != null) {
                // The selected org is read before the rows are deleted, so the user's choice
                // survives the replacement.
                final OrgBean selectedOne = dao.getEnabledByMemberId(member.id);
                dao.deleteByMemberId(member.id);
                //替换为最新的机构列表
                if (CollectionUtils.isNotEmpty(list)) {
                    // Cache type 1 with the current time, the same type that handleOrgInfo queries
                    // to test for expiry.
                    recordDao.insert(new CacheEntry(1, System.currentTimeMillis(), member.id));
                    for (int i = 0; i < list.size(); i++) {
                        final OrgBean bean = list.get(i);
                        bean.setMemberId(member.id);
                        if (TextUtils.isEmpty(bean.getSortRule())) {
                            bean.initSortRule();
                        }
                        //判断 是否为已选机构
                        if (selectedOne == null) {
                            //第一次查询数据 选中为第一项
                            if (i == 0) {
                                bean.setSelected(1);
                            } else {
                                bean.setSelected(0);
                            }
                        } else {
                            //非第一次查询 原有数据有selected
                            if (selectedOne.getOrgId() == bean.getOrgId()) {
                                bean.setSelected(1);
                            } else {
                                bean.setSelected(0);
                            }
                        }
                    }
                    //批量插入数据
                    dao.insertAll(list);
                }
                BaseApplication.instance.setOrgList(list);
            }
        }

        // On a network error it falls back to the rows already stored.
        if (throwable != null) {
            AppLogger.error(throwable);
            loadOrgList(member.id);
        }

    }

    /**
     * Keeps the current member, then sets the new one before requesting auth info.
     * onBindAccountResult puts the old member back on every path once it decides whether a phone
     * must be bound. Exceptions thrown here post no event.
     */
    private static void checkAndLoadLogin(Member member,
                                          int status,
                                          String openId,
                                          int loginMode,
                                          int province,
                                          int sex,
                                          String nickName,
                                          Bitmap bitmap,
                                          String tag) {
        try {
            Member oldMember = BaseApplication.instance.getMember();
            BaseApplication.instance.setMember(member);
            UserApi.requestAuthInfo().subscribe((pair, throwable) ->
                    onBindAccountResult(oldMember, status, member, openId, loginMode, province, sex, nickName, bitmap, tag, pair, throwable)
            );
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Moves parsing off the network callback thread onto the executor.
     */
    private static void dispatchLoginResponse(Map<String, String> headers,
                                              String s,
                                              String openId,
                                              int loginMode,
                                              int province,
                                              int sex,
                                              String nickName,
                                              Bitmap bitmap,
                                              String tag) {
        BaseApplication.instance.executor.execute(() ->
                onLoginResponse(headers, s, openId, loginMode, province, sex, nickName, bitmap, tag));
    }

    /**
     * objects[0] is the member and objects[1] the status. The session is closed in finally. The
     * bind check runs later and opens its own session.
     */
    private static void onLoginResponse(Map headers,
                                        String s,
                                        String openId,
                                        int loginMode,
                                        int province,
                                        int sex,
                                        String nickName,
                                        Bitmap bitmap,
                                        String tag) {

        AppSession session = AppDatabase.getInstance().getSession();

        try {
            Object[] objects = ResponseParser.parseThirdLogin(headers, s);
            Member member = (Member) objects[0];
            int status = (int) objects[1];
            // The binding check runs only when bindPhoneMode is 1, the status is 1 and the user
            // has not skipped binding. Any other case clears the needs-bind flag and handles the
            // status directly.
            if (BaseApplication.instance.appConfig.bindPhoneMode == 1 && status == 1 && !BaseApplication.instance.isBindSkipped()) {
                //加载绑定信息
                checkAndLoadLogin(member, status, openId, loginMode, province, sex, nickName, bitmap, tag);
            } else {
                BaseApplication.instance.setNeedBindPhone(false);
                //登录结果处理
                handleThirdLoginStatus(status, member, session, openId, loginMode, province, sex, nickName, bitmap, tag);
            }
        } catch (Exception e) {
            AppLogger.error(e);
            postLoginError();
        } finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    /**
     * The state is a random UUID plus a fixed suffix. It is stored before sendReq so the response
     * can be matched. The mode and the pending flag are saved on the application for the response
     * handler. The scope snsapi_userinfo asks for access to the user profile.
     */
    public static void sendWeiXinAuthRequest(IWXAPI api, int mode) {
        SendAuth.Req req = new SendAuth.Req();
        String state = UUID.randomUUID().toString() + "acmeapps";
        req.scope = "snsapi_userinfo";
        req.state = state;
        pendingWeiXinState = state;
        BaseApplication.instance.wxAuthType = mode;
        AppLogger.log("setType:" + mode);
        BaseApplication.instance.wxAuthPending = true;
        api.sendReq(req);
    }

    /**
     * Reads and clears the stored state first. A missing pending state, a null response or a state
     * mismatch posts both failure events without exchanging the code. A repeated response fails
     * because the state is already gone.
     */
    public static void requestWeiXinAccessToken(SendAuth.Resp resp, String appId, String appSecret, final int checkLogin) {
        String expectedState = pendingWeiXinState;
        pendingWeiXinState = null;
        if (expectedState == null || resp == null || !expectedState.equals(resp.state)) {
            postLoginError();
            postLoginFailed();
            return;
        }
        UserApi.requestWxAccessToken(resp.code, appId, appSecret, new ApiCallback() {
            @Override
            public void onError(Throwable e) {
                postLoginError();
                postLoginFailed();
            }

            @Override
            public void onSuccess(String s, Map<String, String> headers) {
                if (s != null) {
                    BaseApplication.instance.executor.execute(() -> {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String accessToken = jsonObject.getString("access_token");
                            String openId = jsonObject.getString("openid");
                            String unionId = jsonObject.getString("unionid");
                            AppLogger.log("getWXAccessToken >>>> openid == " + openId);
                            AppLogger.log("getWXAccessToken >>>> getWxlogintag == " + BaseApplication.instance.getWxLoginTag());
                            // When the WeChat login tag is set, only the openid/unionid pair is
                            // posted and the tag is reset. No login follows.
                            if (BaseApplication.instance.getWxLoginTag()) {
                                EventBus.getDefault().post(new StringPair(openId, unionId));
                                BaseApplication.instance.setWxLoginTag(false);
                                return;
                            }
                            requestWeiXinLogin(accessToken, openId, checkLogin);
                        } catch (Exception e) {
                            postLoginError();
                            postLoginFailed();
                            e.printStackTrace();
                        }
                    });
                } else {
                    postLoginError();
                    postLoginFailed();
                }
            }
        });
    }

    /**
     * Entry point for ready WeChat user-info JSON: it takes the login path (selector 2) with
     * checkLogin true.
     */
    public static void onWeiXinCode(String tag) {
        processWeiXinInfo(tag, true, 2);
    }

    /**
     * The parameter order differs from handleWeiXinInfo: loginCheck comes before memberId here and
     * after it there.
     */
    private static void processWeiXinInfo(String tag, boolean loginCheck, int memberId) {
        BaseApplication.instance.executor.execute(() -> handleWeiXinInfo(tag, memberId, loginCheck));
    }

    /**
     * The int checkLogin is passed on as the path selector and loginCheck is false, so only a
     * value of 2 leads to a backend login.
     */
    private static void requestWeiXinLogin(String accessToken, String openID, final int checkLogin) {
        UserApi.requestWxUserInfo(accessToken, openID, new ApiCallback() {
            @Override
            public void onSuccess(String s, Map<String, String> headers) {
                processWeiXinInfo(s, false, checkLogin);
            }

            @Override
            public void onError(Throwable e) {
                postLoginError();
                postLoginFailed();
            }
        });
    }

    /**
     * The account, mail and pn fields are read as strings, and weixin, qq and has_pwd are cast to
     * int, so those three must be present as integers. On every path the earlier member is
     * restored before handleThirdLoginStatus runs, and the session opened here is closed at the
     * end.
     */
    private static void onBindAccountResult(Member oldMember,
                                            int status,
                                            Member member,
                                            String openId,
                                            int loginMode,
                                            int province,
                                            int sex,
                                            String nickName,
                                            Bitmap bitmap,
                                            String tag,
                                            Pair pair,
                                            Throwable throwable) throws IOException, JSONException {
        AppSession session = AppDatabase.getInstance().getSession();
        if (pair != null) {
            ApiResult result = ResponseParser.fetchResult(session, (String) pair.first, (Map<String, String>) pair.second);
            if (result.data != null) {
                com.alibaba.fastjson.JSONObject jsonObjects = JSON.parseObject(result.data);
                Log.i("账号信息", "账号绑定信息回调_Json: " + jsonObjects);
                String a = (String) jsonObjects.get("account");
                String b = (String) jsonObjects.get("mail");
                String c = (String) jsonObjects.get("pn");
                int d = (int) jsonObjects.get("weixin");
                int e = (int) jsonObjects.get("qq");
                int has_pwd = (int) jsonObjects.get("has_pwd");
                Log.i("账号信息", "账号绑定信息回调: " + a + " b==" + b + " c==" + c + " d==" + d + " e==" + e + "  has_pwd==" + has_pwd);
                // An empty or missing phone number forces status 4013. The new member is parked as
                // pending and needsBindPhone is set, so handleThirdLoginStatus starts the
                // bind-phone flow. Example: pn "" sends a status-1 login to registration.
                if (c == null || c.equals("")) {
                    status = 4013;
                    BaseApplication.instance.setPendingMember(member);
                    BaseApplication.instance.setMember(oldMember);
                    BaseApplication.instance.setNeedBindPhone(true);
                } else {
                    BaseApplication.instance.setMember(oldMember);
                    BaseApplication.instance.setNeedBindPhone(false);
                }
            } else {
                BaseApplication.instance.setNeedBindPhone(false);
                BaseApplication.instance.setMember(oldMember);
            }
            handleThirdLoginStatus(status, member, session, openId, loginMode, province, sex, nickName, bitmap, tag);
            AppLogger.info("账号信息", " 请求结果反馈" + (result.data == null ? 0 : result.data.length()));
        } else {
            BaseApplication.instance.setNeedBindPhone(false);
            BaseApplication.instance.setMember(oldMember);
            handleThirdLoginStatus(status, member, session, openId, loginMode, province, sex, nickName, bitmap, tag);
        }

        AppDatabase.getInstance().closeSession();
    }

    /**
     * Status 1216 posts the member in a ConfigHolder event and 4013 starts the bind-phone
     * registration. Any other status with a member saves it and posts success, and one with no
     * member posts an error.
     */
    private static void handleThirdLoginStatus(int status,
                                               Member member,
                                               AppSession session,
                                               String openId,
                                               int loginMode,
                                               int province,
                                               int sex,
                                               String nickName,
                                               Bitmap bitmap,
                                               String tag) {
        try {
            AppLogger.log("parseThirdLoginFromVVP >>>> status==" + status);
            if (status == 1216) {
                postAccountEvent(member);
            } else if (status == 4013) {
                // A blank member holding the third-party profile is stored with its avatar and raw
                // tag for the registration flow. When a tag is given, the unionid is read from it
                // as WeChat user-info JSON.
                final Member newMember = new Member(0, loginMode, sex, 0L, 0.0, "", openId, nickName, "", "", "", "", province, 0, 0L, 0, "", 0, 0L, 0L, "", 0L, null, "", null);
                BaseApplication.instance.registerMember = newMember;
                BaseApplication.instance.registerAvatar = bitmap;
                BaseApplication.instance.registerInfo = tag;
                if (tag != null) {
                    JSONObject jsonObject = new JSONObject(tag);
                    String unionid = jsonObject.getString("unionid");
                    BaseApplication.instance.registerMember.unionId = unionid;
                }
                postNewAccountEvent(newMember);
            } else if (member != null) {
                saveLoginUser(session, member);
                postRefreshState(false);
            } else {
                postLoginError();
            }
        } catch (Exception e) {
            AppLogger.error(e);
            postLoginError();
        }
    }

    /**
     * Deletes the member's Alipay buy records, saves the member in the background and makes it
     * current. setMember must come before handleOrgInfo, which reads the current member and here
     * always forces a network refresh.
     */
    public static void saveLoginUser(AppSession session, Member member) {
        BuyRecordDao.getInstance().deleteAlipayByMember(session, member.id);
        DatabaseTasks.persistRecordAsync(member);

        BaseApplication.instance.setMember(member);
        //同步机构
        handleOrgInfo(true);
    }

    private static void postNewAccountEvent(Member member) {
        EventBus.getDefault().post(new ThirdLoginBindPhoneEvent(member));
    }

    public static void postLoginError() {
        EventBus.getDefault().post(new ThirdLoginFailEvent());
    }

    /**
     * The success variant of FlaggedText carries the openid and a second string. postLoginFailed
     * sends the same type with only false.
     */
    public static void postLoginSuccess(String openId, String icon) {
        EventBus.getDefault().post(new FlaggedText(true, openId, icon));
    }

    private static void postAccountEvent(Member member) {
        EventBus.getDefault().post(new ConfigHolder(member));
    }

    public static void postEmptyEvent() {
        EventBus.getDefault().post(new EmptyEvent());
    }

    /**
     * handleThirdLoginStatus always passes false. The flag is carried unchanged in
     * ThirdLoginSuccessEvent.
     */
    public static void postRefreshState(boolean refreshEvent) {
        EventBus.getDefault().post(new ThirdLoginSuccessEvent(refreshEvent));
    }
}
