/*
 * Builds the header maps, and a few task objects, that the app's API requests carry. Nearly every
 * public builder starts a JSON payload from buildBaseParams (config token, company, app, market
 * and version fields, plus promotion ids when valid) or from buildUserParams (the same plus the
 * member's id, identifier and type). It then adds its own fields and hands the payload string,
 * with a numeric request code, to putSignedParams or putUnsignedParams. Both paths end in
 * putCommonHeaders, which writes the X-* entries: app, user, version, time, time zone, sequence,
 * code, nonce, signature and the payload itself. Every call reads shared state on
 * BaseApplication.instance, and each pass through putCommonHeaders increments requestSeq and
 * stores the new value in AppPreferences. A few builders skip the headers and return plain maps,
 * or wrap the headers in an ApiTask with image data.
 */
package app.parse;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.wordmemory.tools.Logger;

import app.device.DeviceUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bookview.TypeChecks;

import app.bookmeta.AssignmentItem;
import app.bookmeta.Member;
import app.bookmeta.OrderInfo;

import baby.BabyInfo;
import baby.BabyRecord;

import app.upload.ImageData;

import app.util.FileUtils;
import app.util.HashUtils;
import app.util.TextFormatUtils;

import app.log.AppLogger;

import app.prefs.AppPreferences;

public class ParamBuilder {
    /**
     * Shared by every putCommonHeaders call, which formats the request's own millisecond time with
     * it. The "z" pattern gives the short name of the time zone the formatter was created with.
     * Locale.CHINA sets only the language of that name, not the zone.
     */
    private static SimpleDateFormat timeZoneFormat = new SimpleDateFormat("z", Locale.CHINA);

    /**
     * The returned map holds only the X-* entries built by putCommonHeaders; the member payload
     * with qr_id travels inside X-DT.
     */
    public static HashMap<String, String> qrCodeParams(String qrId) throws UnsupportedEncodingException, JSONException {
        JSONObject params = buildUserParams();
        params.put("qr_id", qrId);
        HashMap<String, String> headers = new HashMap<>();
        putSignedParams(headers, params.toString(), "72954");
        return headers;
    }

    /**
     * Starts from buildBaseParams, so the payload has no userId, userIdentifier or userType.
     * Request code 72959 is also used by getPayItemParams, which adds item fields to the same base
     * payload.
     */
    public static HashMap<String, String> getPayParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildBaseParams();
        AppLogger.debug("API", " params== " + json.toString());
        HashMap<String, String> header = new HashMap<>();
        putUnsignedParams(header, json.toString(), "72959");
        return header;
    }

    /**
     * The whole payload, including the config token from buildBaseParams, is logged before it goes
     * through the signed path under code 77001.
     */
    public static HashMap<String, String> bindPhoneParams(String pn, String code) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        jsonObject.put("pn", pn);
        jsonObject.put("code", code);
        AppLogger.log("userBindPhone >>>>" + jsonObject.toString());
        HashMap<String, String> header = new HashMap<>();
        putSignedParams(header, jsonObject.toString(), "77001");
        return header;
    }

    /**
     * The book id is sent as a string, and "lth" is always the fixed string "-1".
     */
    public static HashMap<String, String> getBookDetailParams(int bookId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("bookId", String.valueOf(bookId));
        json.put("lth", "-1");
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72974");
        return map;

    }

    /**
     * Unlike most builders, it returns two plain entries with no X-* headers and no JSON payload,
     * so nothing is transformed and requestSeq is not advanced.
     */
    public static HashMap<String, String> getUserBookIdsParams(String bookId, String userId) {
        HashMap<String, String> header = new HashMap<>();
        header.put("userId", userId);
        header.put("bookIds", bookId);
        return header;
    }

    /**
     * Shares request code 77002 with bindQqWxParams; the server can tell them apart only by the
     * payload keys (mail and code here, thirdUserToken and unionid there).
     */
    public static HashMap<String, String> bindMailParams(String mail, String code) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        jsonObject.put("mail", mail);
        jsonObject.put("code", code);
        HashMap<String, String> header = new HashMap<>();
        putSignedParams(header, jsonObject.toString(), "77002");
        return header;
    }


    /**
     * onlyNode maps true to "1" and false to "2". That is the reverse of the "nerf" field in
     * getSeriesCompanyParams, buildTrainingObject and related builders, where true gives "2".
     */
    public static HashMap<String, String> getChannelCategoryParams(int channelId, int categoryId, int companyId, String companyIdentifier, int page, boolean nerf) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("categoryId", String.valueOf(categoryId));
        json.put("channelId", String.valueOf(channelId));
        json.put("companyId", String.valueOf(companyId));
        json.put("companyIdentifier", companyIdentifier);
        json.put("page", String.valueOf(page));
        json.put("onlyNode", String.valueOf(nerf ? 1 : 2));
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72908");
        return map;
    }

    /**
     * Picks one profile field by typeCode and adds it to a fresh member payload; a null return
     * means there is nothing to send. key starts as "province", so case 1 needs no key of its own.
     * Every case that keeps a value ends in the single put after the switch.
     */
    private static JSONObject buildUserInfoObject(int typeCode, Object content) throws JSONException {
        JSONObject jsonObject;
        String key = "province";
        String valuse = "";
        switch (typeCode) {
            case 0:
                Date selectedDate = (Date) content;
                long dateLong;
                // A null date falls back to the current time. Integer division then turns
                // milliseconds into whole seconds, so 1500 ms becomes "1".
                long timeStamp = System.currentTimeMillis();
                dateLong = selectedDate != null ? selectedDate.getTime() : timeStamp;
                String time = String.valueOf(dateLong / 1000);
                jsonObject = buildUserParams();
                valuse = time;
                key = "birthday";
                break;
            case 1:
                jsonObject = buildUserParams();
                // String.valueOf turns a null content into the text "null" rather than dropping
                // the field.
                valuse = String.valueOf(content);
                break;
            case 2:
                jsonObject = buildUserParams();
                valuse = String.valueOf(content);
                key = "sex";
                break;
            case 3:
                // Nickname and grade (case 7) reject both null and empty strings. Student number
                // and real name (cases 5 and 6) reject only null, so an empty string is sent as
                // is.
                String nickname = (String) content;
                if (!TextUtils.isEmpty(nickname)) {
                    key = "nickname";
                    valuse = nickname;
                    jsonObject = buildUserParams();
                } else {
                    return null;
                }
                break;
            case 4:
                // Returns the member payload with no profile field added; updateUserInfo treats
                // type 4 as the case that attaches the logo file.
                return buildUserParams();
            case 5:
                String number = (String) content;
                if (number != null) {
                    key = "studentNumber";
                    valuse = number;
                    jsonObject = buildUserParams();
                } else {
                    return null;
                }
                break;
            case 6:
                String name = (String) content;
                if (name != null) {
                    key = "userRealName";
                    valuse = name;
                    jsonObject = buildUserParams();
                } else {
                    return null;
                }
                break;
            case 7:
                String grade = (String) content;
                if (!TextUtils.isEmpty(grade)) {
                    key = "userGrade";
                    valuse = grade;
                    jsonObject = buildUserParams();
                } else {
                    return null;
                }
                break;
            case 8:
                String address = (String) content;
                if (address != null) {
                    jsonObject = buildUserParams();
                    // Case 8 always sets province to "4" and takes userArea from the second
                    // dash-separated part, so "a-b-c" sends "b". The address must contain at least
                    // one "-"; otherwise index 1 does not exist and split's result throws
                    // ArrayIndexOutOfBoundsException.
                    jsonObject.put("province", "4");
                    key = "userArea";
                    valuse = address.split("-")[1];
                } else {
                    return null;
                }
                break;
            default:
                // Any typeCode other than 0–8 returns null.
                return null;
        }
        jsonObject.put(key, valuse);
        return jsonObject;
    }

    public static HashMap<String, String> bindQqWxParams(String token, String unionId) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        jsonObject.put("thirdUserToken", token);
        // unionid is added only when it is non-empty, so a null or "" union id leaves the key out
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(unionId))
            jsonObject.put("unionid", unionId);
        HashMap<String, String> header = new HashMap<>();
        AppLogger.log("userBindeQQAndWX >>> " + jsonObject.toString());
        putSignedParams(header, jsonObject.toString(), "77002");
        return header;
    }

    /**
     * Sends the bare member payload. Code 72977 is also used by getLessonDetailParams, but that
     * one goes through the signed path.
     */
    public static HashMap<String, String> getAccountStatusParams() throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, object.toString(), "72977");
        return map;
    }

    /**
     * All values pass through unchanged as strings. JSONObject.put removes the key when the value
     * is null, so a null argument (for example subId) drops that field from the payload instead of
     * sending "null".
     */
    public static HashMap<String, String> getSearchParams(String bookId, String subId, String text, String pageNumber, String countPerPage, String companyId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("subId", subId);
        json.put("bookId", bookId);
        json.put("searchText", text);
        json.put("pageNum", pageNumber);
        json.put("pageRecord", countPerPage);
        json.put("compId", companyId);
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72949");
        return map;
    }

    public static HashMap<String, String> getUserStatusParams() throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, object.toString(), "73002");
        return map;
    }

    /**
     * Builds on buildBaseParams, so the payload carries no member fields. action goes as a string,
     * while account_type goes as a JSON number.
     */
    public static HashMap<String, String> getAccountActionParams(String account, int accountType, int actionCode) throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildBaseParams();
        object.put("account", account);
        object.put("action", String.valueOf(actionCode));
        object.put("account_type", accountType);

        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, object.toString(), "72912");
        return map;
    }

    /**
     * Numeric ids and the page number are converted to strings; the identifiers pass through as
     * given.
     */
    public static HashMap<String, String> getSeriesPageParams(int seriesId, String seriesIdentifier, int companyId, String companyIdentifier, int page) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("seriesId", String.valueOf(seriesId));
        json.put("seriesIdentifier", seriesIdentifier);
        json.put("companyId", String.valueOf(companyId));
        json.put("companyIdentifier", companyIdentifier);
        json.put("page", String.valueOf(page));
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72906");
        return map;
    }

    public static HashMap<String, String> getClassListParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        Log.d("#10926", "<请求param> param==" + json.toString());
        Log.d("#10926", "================================");
        HashMap<String, String> map = new HashMap<>();
        // Signed under 73004 with nothing added, so the server relies only on the member fields
        // from buildUserParams.
        putSignedParams(map, json.toString(), "73004");
        return map;
    }

    /**
     * Here bookId is a JSON number, while getBookDetailParams and others send it as a string.
     * saveScoreParams uses the neighbouring code 1724 for the write side.
     */
    public static HashMap<String, String> getCommentScoreParams(int bookId) throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserParams();
        object.put("bookId", bookId);
        Log.i("评分Dialog", "getCommentParamKing:（获取评分及评论信息） " + object.toString());
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, object.toString(), "1723");
        return map;
    }

    public static HashMap<String, String> getSeriesCompanyParams(boolean nerf, int seriesId, String seriesIdentifier, int companyId, String companyIdentifier, boolean isSigned) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("seriesId", String.valueOf(seriesId));
        json.put("seriesIdentifier", seriesIdentifier);
        json.put("companyId", String.valueOf(companyId));
        // appCompanyId always comes from the app config, while companyId is the caller's argument;
        // the two can differ when the series belongs to another company.
        json.put("appCompanyId", String.valueOf(BaseApplication.instance.appConfig.companyId));
        json.put("companyIdentifier", companyIdentifier);
        // true becomes "2" and false becomes "1". Whether the signed or unsigned path is taken,
        // the request code stays 72905, which getSearchSeriesParams also uses.
        json.put("nerf", String.valueOf(nerf ? 2 : 1));
        HashMap<String, String> map = new HashMap<>();
        String params = json.toString();
        if (isSigned) {
            putSignedParams(map, params, "72905");
        } else {
            putUnsignedParams(map, params, "72905");
        }
        return map;
    }

    public static HashMap<String, String> getTrainingParams(int cid, String oid, String tid) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        // userId from buildUserParams is replaced with the caller's cid as a string. orgId and
        // trainingId are added only when non-empty, so null and "" are treated alike.
        json.put("userId", "" + cid);
        if (oid != null && oid.length() > 0) json.put("orgId", oid);
        if (tid != null && tid.length() > 0) json.put("trainingId", tid);
        Log.d("#10926", " 请求API  param=" + json.toString());
        Log.d("#10926", " ==============================");
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "73005");
        return map;
    }

    public static HashMap<String, String> saveScoreParams(int bookId, int level) throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserParams();
        object.put("bookId", bookId);
        // The score level goes as a JSON number next to the numeric bookId, under code 1724.
        object.put("evaluationScore", level);
        Log.i("评分Dialog", "getCommentParamKing:(保存评分等级) " + object.toString());
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, object.toString(), "1724");
        return map;
    }

    public static HashMap<String, String> getServiceParams(int uid, int serviceId, int serviceType) throws UnsupportedEncodingException, JSONException {
        // The member id is replaced by uid via buildUserParamsWithId. getServiceRequestParams
        // builds the identical payload under the same code 72930 but takes the signed path.
        JSONObject json = buildUserParamsWithId(uid);
        json.put("serviceId", String.valueOf(serviceId));
        json.put("serviceType", String.valueOf(serviceType));
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72930");
        return map;
    }

    public static HashMap<String, String> verifyCodeParams(String account, String code, String action, String phonekey) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildBaseParams();
        jsonObject.put("account", account);
        jsonObject.put("code", code);
        // action and phonekey are added only when isEncryptedLogin() is true. With it false the
        // server receives only account and code beyond the base fields.
        if (BaseApplication.instance.appConfig.isEncryptedLogin()) {
            jsonObject.put("action", action);
            jsonObject.put("phonekey", phonekey);
        }
        AppLogger.log("verifyCodeParamKing >>>" + jsonObject.toString());
        HashMap<String, String> header = new HashMap<>();
        putSignedParams(header, jsonObject.toString(), "72913");
        return header;
    }


    /**
     * Builds a new object on every call and reads no member, so builders based on it produce the
     * same payload before and after login. The same DemoTool.socialETeemo() value is also sent as
     * the X-VER header.
     */
    private static JSONObject buildBaseParams() throws JSONException {
        JSONObject var = new JSONObject();
        var.put("token", BaseApplication.instance.appConfig.token);
        var.put("companyId", String.valueOf(BaseApplication.instance.appConfig.companyId));
        var.put("companyIdentifier", BaseApplication.instance.appConfig.companyIdentifier);
        var.put("appId", String.valueOf(1573440322));
        var.put("appIdentifier", BaseApplication.instance.appConfig.appIdentifier);
        var.put("marketId", BaseApplication.instance.marketId);
        var.put("v", DemoTool.socialETeemo());

        // loadDistribution runs just before promotionInfo is checked, so the check sees whatever
        // that call loads. distributor_id and promotion_id appear only when isValid() holds.
        BaseApplication.instance.loadDistribution();
        if (BaseApplication.instance.promotionInfo.isValid()) {
            var.put("distributor_id", BaseApplication.instance.promotionInfo.distributorId);
            var.put("promotion_id", BaseApplication.instance.promotionInfo.promotionId);
        }
        return var;
    }

    static HashMap<String, String> getServiceRequestParams(int uid, int serviceId, int serviceType) throws UnsupportedEncodingException, JSONException {
        // Same payload and code as getServiceParams. Only putSignedParams differs, and it hands
        // putCommonHeaders a different token and content type.
        JSONObject json = buildUserParamsWithId(uid);
        json.put("serviceId", String.valueOf(serviceId));
        json.put("serviceType", String.valueOf(serviceType));
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72930");
        return map;
    }

    public static HashMap<String, String> bindWxPhoneParams(String openId, String phone) throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserParams();
        // The openId is sent under "account" and the phone value under "code", the same keys
        // getAccountActionParams and verifyCodeParams use.
        object.put("account", openId);
        object.put("code", phone);
        AppLogger.log("wxBindPhone >>>>" + object.toString());
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, object.toString(), "72952");
        return map;
    }

    /**
     * With no member logged in, the result is exactly buildBaseParams. When a member exists,
     * userId comes from the proxy user in proxy mode, from tempMember when loginState is 2, and
     * otherwise from getMember(). userIdentifier and userType always come from getMember(), even
     * when userId comes from another member.
     */
    private static JSONObject buildUserParams() throws JSONException {
        JSONObject baseParams = buildBaseParams();
        if (BaseApplication.instance.getMember() != null) {
            Member member;
            if (BaseApplication.instance.isProxyMode()) {
                member = BaseApplication.instance.proxyUser;
            } else {
                if (BaseApplication.instance.loginState == 2)
                    member = BaseApplication.instance.tempMember;
                else
                    member = BaseApplication.instance.getMember();
            }
            baseParams.put("userId", String.valueOf(member.id));
            baseParams.put("userIdentifier", BaseApplication.instance.getMember().identifier);
            baseParams.put("userType", String.valueOf(BaseApplication.instance.getMember().type));
        }
        return baseParams;
    }

    /**
     * The payload is the member payload plus sessionId; isSigned picks the header path, and the
     * code is 75004 either way.
     */
    public static HashMap<String, String> getSessionParams(String sessionId, boolean isSigned) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildSessionParams(sessionId);
        HashMap<String, String> headers = new HashMap<>();
        String params = json.toString();
        if (isSigned) {
            putSignedParams(headers, params, "75004");
        } else {
            putUnsignedParams(headers, params, "75004");
        }
        return headers;
    }

    /**
     * Sends the caller's uid in place of the member's id, but only when a member exists. Without a
     * member no user fields are written and uid is ignored.
     */
    private static JSONObject buildUserParamsWithId(int uid) throws JSONException {
        JSONObject baseParams = buildBaseParams();
        if (BaseApplication.instance.getMember() != null) {
            baseParams.put("userId", String.valueOf(uid));
            baseParams.put("userIdentifier", BaseApplication.instance.getMember().identifier);
            baseParams.put("userType", String.valueOf(BaseApplication.instance.getMember().type));
        }
        return baseParams;
    }

    /**
     * Produces the same content as buildSessionRecordObject; the two differ only in which request
     * code their callers use.
     */
    private static JSONObject buildSessionParams(String sessionId) throws JSONException {
        JSONObject object = buildUserParams();
        object.put("sessionId", sessionId);
        return object;
    }


    static HashMap<String, String> getMyInfoParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72931");
        return map;
    }


    /**
     * Built from scratch rather than on buildBaseParams, so it has no companyId, no promotion ids,
     * and a "token" that is the push token, not the config token. The os value "2" matches the
     * X-OS header. deviceType is "2" on a pad and "1" otherwise, and osEdition and deviceModel
     * both carry the config's deviceModel.
     */
    private static JSONObject buildPushTokenObject(String token, String last) throws JSONException {
        JSONObject var = new JSONObject();
        var.put("token", token);
        var.put("os", "2");
        var.put("osEdition", BaseApplication.instance.appConfig.deviceModel);
        var.put("deviceType", DeviceUtil.isPad() ? "2" : "1");
        var.put("deviceModel", BaseApplication.instance.appConfig.deviceModel);
        var.put("screenSize", String.valueOf(DeviceUtil.getScreenSize()));
        var.put("market", BaseApplication.instance.marketId);
        var.put("appId", String.valueOf(1573440322));
        // When AppPreferences.isNotVersion22() is true, oldToken is sent empty and the caller's
        // previous token is ignored.
        String lastToken = AppPreferences.isNotVersion22() ? "" : last;
        var.put("oldToken", lastToken);
        var.put("v", DemoTool.socialETeemo());
        return var;
    }

    static HashMap<String, String> getMessageListParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72925");
        return map;
    }

    public static HashMap<String, String> getServiceOrderParams(boolean isService, int serviceId, int serviceType, int itemType, int itemId, String itemIdentifier, String itemTitle, int sourceType) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        // Service orders send isService 1 with the service id and type. Item orders send isService
        // 0 with item fields, after itemType is passed through TypeChecks.mapTypeOrDefault with
        // sourceType. The two paths never share fields.
        if (isService) {
            json.put("isService", 1);
            json.put("serviceId", String.valueOf(serviceId));
            json.put("serviceType", String.valueOf(serviceType));
        } else {
            itemType = TypeChecks.mapTypeOrDefault(sourceType, itemType);
            json.put("isService", 0);
            json.put("itemType", String.valueOf(itemType));
            json.put("itemId", String.valueOf(itemId));
            // String.valueOf turns a null identifier or title into the text "null", so these keys
            // are always present, unlike the keys JSONObject.put drops on null.
            json.put("itemIdentifier", String.valueOf(itemIdentifier));
            json.put("itemTitle", String.valueOf(itemTitle));
        }
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72943");
        return map;
    }

    /**
     * Signs, in this fixed order, the config token, socialEQuinn(), the caller's timestamp and the
     * OS code "2". Reordering the array changes the result.
     */
    public static String getSignature(String timeStamp) {
        return DemoTool.socialESona(new String[]{BaseApplication.instance.appConfig.token, DemoTool.socialEQuinn(), timeStamp, "2"});
    }

    static HashMap<String, String> getBookProgressParams(int uid) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParamsWithId(uid);
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72929");
        return map;
    }


    /**
     * The array order is: config token, first argument, socialEQuinn(), second, third and fourth
     * arguments, socialETeemo(), "2", market id. putCommonHeaders passes the nonce, timestamp, app
     * id and user id as those four arguments, so X-DT's key changes with every nonce.
     */
    public static String buildSignedToken(String time, String userIdentifier, String s, String s1) {
        return DemoTool.socialESona(new String[]{BaseApplication.instance.appConfig.token, time, DemoTool.socialEQuinn(), userIdentifier, s, s1, DemoTool.socialETeemo(), "2", BaseApplication.instance.marketId});
    }


    public static HashMap<String, String> getSessionRecordParams(String sessionId, boolean isSigned) throws UnsupportedEncodingException, JSONException {
        // Same shape as getSessionParams (member payload plus sessionId) under code 75005.
        JSONObject json = buildSessionRecordObject(sessionId);
        HashMap<String, String> headers = new HashMap<>();
        String params = json.toString();
        if (isSigned) {
            putSignedParams(headers, params, "75005");
        } else {
            putUnsignedParams(headers, params, "75005");
        }
        return headers;
    }

    public static HashMap<String, String> getSearchSeriesParams(String seriesId, String seriesIdentifier, int companyId, String companyIdentifier) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        jsonObject.put("seriesId", seriesId);
        jsonObject.put("seriesIdentifier", seriesIdentifier);
        jsonObject.put("companyId", String.valueOf(companyId));
        jsonObject.put("appCompanyId", String.valueOf(BaseApplication.instance.appConfig.companyId));
        jsonObject.put("companyIdentifier", companyIdentifier);
        // Page 1, length "2" and real_time_search "1" are fixed. The result is signed under 72905,
        // the code getSeriesCompanyParams also uses.
        jsonObject.put("page", "1");
        jsonObject.put("length", "2");
        jsonObject.put("real_time_search", "1");
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, jsonObject.toString(), "72905");

        return map;
    }

    private static JSONObject buildSessionRecordObject(String sessionId) throws JSONException {
        JSONObject object = buildUserParams();
        object.put("sessionId", sessionId);
        return object;
    }

    public static HashMap<String, String> getNoticeParams() throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, object.toString(), "72983");
        return map;
    }

    public static HashMap<String, String> getCourseInfoParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72976");
        return map;
    }

    static HashMap<String, String> getCourseDetailParams() throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        HashMap<String, String> header = new HashMap<>();
        putSignedParams(header, jsonObject.toString(), "72946");
        return header;
    }

    public static HashMap<String, String> getLessonParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72981");
        return map;
    }

    public static HashMap<String, String> getBookInfoParams(int md) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        // The md argument is sent as the book id string.
        json.put("bookId", String.valueOf(md));
        putUnsignedParams(map, json.toString(), "72980");
        return map;
    }


    /**
     * Returns only AS and DT, with no X-* headers. AS hashes the plain concatenation of the four
     * strings, so userId "12", time "34", pid "p" and token "t" hash the text "1234pt".
     */
    public static HashMap<String, String> buildSignedBody(JSONObject json, String userId, String time, String pid, String token) {
        HashMap<String, String> map = new HashMap<>();
        map.put("AS", HashUtils.hash(userId + time + pid + token));
        map.put("DT", json.toString());
        return map;
    }

    static HashMap<String, String> getSubscribeParams(String subId, String sessionId, boolean isSigned) throws UnsupportedEncodingException, JSONException {
        // sessionId is optional here, see buildSubParams. The code stays 75001 whichever path
        // isSigned selects.
        JSONObject json = buildSubParams(subId, sessionId);
        HashMap<String, String> headers = new HashMap<>();
        String params = json.toString();
        if (isSigned) {
            putSignedParams(headers, params, "75001");
        } else {
            putUnsignedParams(headers, params, "75001");
        }

        return headers;
    }


    /**
     * Gives the raw milliseconds as a decimal string, for example 1234 becomes "1234"; no date
     * formatting is involved.
     */
    private static String formatTimestamp(long time) {
        return String.valueOf(time);
    }


    private static JSONObject buildSubParams(String subId, String sessionId) throws JSONException {
        JSONObject object = buildUserParams();
        object.put("subId", subId);
        // sessionId is added only when non-empty, so null and "" both leave the key out.
        if (sessionId != null && sessionId.length() > 0) object.put("sessionId", sessionId);
        return object;

    }

    /**
     * Each AssignmentItem becomes one object with userId, assignmentId and assignmentBp (its
     * point). An empty list still sends "assignmentData" as an empty array. The array is nested as
     * JSON, unlike getReadingTimeParams, which sends its list as a string.
     */
    public static HashMap<String, String> getAssignmentParams(List<AssignmentItem> assignmentItems) throws UnsupportedEncodingException, JSONException {
        HashMap<String, String> map = new HashMap<>();
        JSONObject object = buildUserParams();
        JSONArray array = new JSONArray();
        for (AssignmentItem item : assignmentItems) {
            JSONObject param = new JSONObject();
            param.put("userId", item.userId);
            param.put("assignmentId", item.assignmentId);
            param.put("assignmentBp", item.point);
            array.put(param);
        }
        object.put("assignmentData", array);
        putSignedParams(map, object.toString(), "72966");
        return map;
    }


    public static HashMap<String, String> getBookListParams(List<String> bookIds) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        // Joins the ids with commas and no trailing separator, so ["3","9","12"] gives "3,9,12". A
        // null or empty list sends bookIds as "".
        String var = "";
        if (bookIds != null && bookIds.size() > 0) {
            for (int i = 0; i < bookIds.size(); i++) {
                String id = bookIds.get(i);
                var = var + id;
                if (i != bookIds.size() - 1) {
                    var = var + ",";
                }
            }
        }
        json.put("bookIds", var);


        AppLogger.debug("API", "param== " + json.toString());

        putSignedParams(map, json.toString(), "77007");
        return map;
    }


    static HashMap<String, String> getReadingTimeParams(int bookId, String bookIdentifier, int companyId, String companyIdentifier, long time) throws UnsupportedEncodingException, JSONException {
        // The one-entry array is turned into a string before it goes under "list", so the server
        // receives JSON text inside a string field, not a nested array.
        JSONArray object = new JSONArray();
        JSONObject objectItem = new JSONObject();

        objectItem.put("bookId", bookId);
        objectItem.put("bookIdentifier", bookIdentifier);
        objectItem.put("companyId", companyId);
        objectItem.put("companyIdentifier", companyIdentifier);
        objectItem.put("time", time);
        object.put(objectItem);

        JSONObject json = buildUserParams();
        json.put("list", object.toString());

        AppLogger.verbose("params== " + json.toString());

        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72934");
        return map;
    }


    public static HashMap<String, String> getKindTypeParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        // kindType is always 1.
        int kindType = 1;
        json.put("kindType", kindType);
        AppLogger.debug("API", "param== " + json.toString());
        putSignedParams(map, json.toString(), "77009");
        AppLogger.debug("API", "param<加密后>== " + json.toString());
        return map;

    }

    public static HashMap<String, String> getAppConfigParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        AppLogger.debug("API", "param== " + json.toString());
        putSignedParams(map, json.toString(), "77008");
        return map;

    }


    public static HashMap<String, String> getGroupBookParams(String sBookId, String pBookId, String pBookIdentifier, String groupId, String companyId, String companyIdentifier) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        // appCompanyId always comes from the config; the company fields come from the caller as
        // strings.
        json.put("sBookId", pBookId);
        json.put("sBookIdentifier", pBookIdentifier);
        json.put("companyId", String.valueOf(companyId));
        json.put("companyIdentifier", companyIdentifier);
        json.put("appCompanyId", String.valueOf(BaseApplication.instance.appConfig.companyId));
        json.put("bookId", sBookId);
        json.put("groupId", groupId);

        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72972");
        return map;
    }


    public static HashMap<String, String> getDeviceParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        AppLogger.log("API params==" + json.toString());
        AppLogger.log("API ===================================== ");
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72919");
        return map;
    }

    public static HashMap<String, String> getGroupSearchParams(String bookId, String pageNum, String pageRecord, String groupId, String groupIdentifier, String searchText) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("bookId", bookId);
        // The page number goes under "page", the page size under "length" and the search text
        // under "resultSearchKw". These names differ from getSearchParams, which uses pageNum,
        // pageRecord and searchText.
        json.put("page", pageNum);
        json.put("length", pageRecord);
        json.put("groupId", groupId);
        json.put("groupIdentifier", groupIdentifier);
        json.put("resultSearchKw", searchText);
        HashMap<String, String> header = new HashMap<>();
        putUnsignedParams(header, json.toString(), "72951");
        return header;
    }

    public static HashMap<String, String> getUserTokenParams(int userId) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        // Replaces the string userId from buildUserParams with a JSON number. It also puts the app
        // id inside the payload as "X-APPID", besides the header of the same name.
        jsonObject.put("userId", userId);
        jsonObject.put("X-APPID", 1573440322);
        Log.v("获取Token", "<getUserToken>  Params== " + jsonObject.toString());
        HashMap<String, String> header = new HashMap<>();
        putSignedParams(header, jsonObject.toString(), "1725");
        return header;

    }

    /**
     * Asks to trade the user token the web pages hold for a fresh one; the old token travels in
     * the signed payload.
     */
    public static HashMap<String, String> getReplaceTokenParams(String token) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        // The old token goes under "userToken", so the config token that buildBaseParams put under
        // "token" stays in the payload. replaceTokenParams uses the same code 1726 but overwrites
        // "token" instead.
        jsonObject.put("userToken", token);
        HashMap<String, String> header = new HashMap<>();
        putSignedParams(header, jsonObject.toString(), "1726");
        return header;
    }

    /**
     * Passes "-1" as user id and type straight to putSecureHeaders, so no logged-in member is read
     * and X-UID and X-UT go out as "-1".
     */
    public static HashMap<String, String> getInitParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildBaseParams();
        HashMap<String, String> map = new HashMap<>();
        putSecureHeaders(map, "-1", "-1", json.toString(), "72902");
        return map;

    }


    public static HashMap<String, String> getOrderParams(OrderInfo orderInfo) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        json.put("orderNo", orderInfo.orderNo);
        putSignedParams(map, json.toString(), "72961");
        return map;
    }


    /**
     * Returns a flat map with no X-* headers. signPwd signs the values read back from the map in a
     * fixed order, ending with a constant, so the String.valueOf forms are what get signed (a null
     * bookIdentifier becomes "null"). appCompanyId is stored as given. Changing the order or any
     * value changes signPwd.
     */
    public static HashMap<String, String> getSignedParams(int bookId, String bookIdentifier, int companyId, String appCompanyId, int companyIdentifier, int lessonId, int sId, int userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("os", "2");
        map.put("userId", String.valueOf(userId));
        map.put("bookId", String.valueOf(bookId));
        map.put("bookIdentifier", String.valueOf(bookIdentifier));
        map.put("companyId", String.valueOf(companyId));
        map.put("companyIdentifier", String.valueOf(companyIdentifier));
        map.put("appCompanyId", appCompanyId);
        map.put("lessonId", String.valueOf(lessonId));
        map.put("s_id", String.valueOf(sId));
        String enryStr = DemoTool.socialESona(new String[]{map.get("userId"), map.get("companyId"),
                map.get("companyIdentifier"), map.get("bookId"), map.get("bookIdentifier"),
                map.get("lessonId"), map.get("appCompanyId"), map.get("s_id"),
                "SIGN_SALT_PLACEHOLDER"});

        map.put("signPwd", enryStr);
        return map;
    }


    public static HashMap<String, String> getBookCacheParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        AppLogger.debug("API", "params== " + json.toString());
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72982");
        return map;
    }


    public static HashMap<String, String> getActivateParams(String code) throws UnsupportedEncodingException, JSONException {
        String mktCode;
        // A code that TextFormatUtils recognises as a market code has its prefix stripped before
        // it is sent; any other code goes through unchanged.
        if (TextFormatUtils.isMktCode(code)) {
            mktCode = TextFormatUtils.stripMktPrefix(code);
        } else {
            mktCode = code;
        }

        JSONObject json = buildUserParams();
        json.put("code", mktCode);
        AppLogger.debug("API getActivate", json.toString());
        AppLogger.debug("API getActivate", " ============================= ");
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72928");
        return map;
    }


    static HashMap<String, String> getItemParams(String bookId, String itemIdentifier, int itemId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("bookId", bookId);
        // These keys start with a capital I (ItemIdentifier, ItemId), unlike itemId elsewhere, and
        // the id is a JSON number.
        json.put("ItemIdentifier", itemIdentifier);
        json.put("ItemId", itemId);
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72950");
        return map;
    }


    public static HashMap<String, String> getReadProgressParams(boolean isSigned, String item_guid, String user_guid, String from_time) throws UnsupportedEncodingException, JSONException {
        // Code 72904 is shared with getStudyRecordParams, getMediaCategoryParams,
        // getPagedParamsWithFlag and getBookMediaParams, so the payload keys alone distinguish
        // these requests.
        JSONObject json = buildUserParams();
        json.put("user_guid", user_guid);
        json.put("item_guid", item_guid);
        json.put("from_time", from_time);

        HashMap<String, String> map = new HashMap<>();

        AppLogger.verbose("params== " + json.toString());
        Logger.print("from_time== " + from_time);

        if (isSigned)
            putSignedParams(map, json.toString(), "72904");
        else
            putUnsignedParams(map, json.toString(), "72904");
        return map;

    }


    /**
     * Adds a PNG-encoded copy of the bitmap under the key "logo"; a null bitmap leaves the map
     * untouched. Any exception during compression is logged and the map is left without a logo.
     * The stream is closed in finally whether or not compression succeeded.
     */
    private static void attachLogoBitmap(Bitmap logo, HashMap<String, ImageData> imageDatas) {
        ByteArrayOutputStream out = null;
        try {
            if (logo != null) {
                out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the bytes.
                logo.compress(Bitmap.CompressFormat.PNG, 100, out);
                byte[] buffer = out.toByteArray();
                imageDatas.put("logo", new ImageData("logo", buffer));
            }
        } catch (Exception e) {
            AppLogger.error(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static HashMap<String, String> getStudentParams(String groupId, String userId, String sNumber, String userName) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("groupId", groupId);
        // The caller's userId replaces the member's userId. A null student number or name is sent
        // as "" rather than dropped.
        json.put("userId", userId);
        json.put("studentNumber", sNumber == null ? "" : sNumber);
        json.put("userRealName", userName == null ? "" : userName);
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72963");
        return map;
    }


    /**
     * Returns the two arrays as JSON text in plain entries, with no X-* headers and no member
     * fields.
     */
    public static HashMap<String, String> getMaterialSyncParams(JSONArray materialRecordList, JSONArray previousMaterialList) {
        HashMap<String, String> map = new HashMap<>();
        map.put("previousMaterialList", previousMaterialList.toString());
        map.put("materialRecordList", materialRecordList.toString());
        return map;
    }


    public static HashMap<String, String> getItemDataParams(String sku) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        // The sku string is sent under "itemData".
        json.put("itemData", sku);
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72971");
        return map;
    }


    static HashMap<String, String> getCatalogParams(int bookId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("bookId", String.valueOf(bookId));
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72909");
        return map;
    }

    /**
     * Starts from buildBaseParams, so no member fields are sent; ori_password is added only when
     * isEncryptedLogin() is true.
     */
    public static HashMap<String, String> getLoginParams(String account, String password, String oriPwd, int accountType) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildBaseParams();
        json.put("account", account);
        json.put("password", password);

        if (BaseApplication.instance.appConfig.isEncryptedLogin()) {
            json.put("ori_password", oriPwd);
        }
        json.put("account_type", accountType);


        Log.i("登录API", "loginParamKing");
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72915");
        return map;
    }


    /**
     * Returns null when no registerMember is set. Otherwise it builds the login from the
     * registering member's stored fields and avatar, passing type as the pn argument and
     * authResult as the code argument of requestThirdUserLogin under code 72922.
     */
    public static ApiTask thirdPartyLogin(String type, String authResult) throws UnsupportedEncodingException, JSONException {
        if (BaseApplication.instance.registerMember != null) {
            Member userInfo = BaseApplication.instance.registerMember;
            return requestThirdUserLogin(userInfo.loginToken, userInfo.unionId, userInfo.type, userInfo.province,
                    userInfo.gender, userInfo.nickname, BaseApplication.instance.registerAvatar, type, authResult, "72922");
        }
        return null;

    }

    public static HashMap<String, String> getLessonCateParams(int bookId, int groupId, int module) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        json.put("bookId", String.valueOf(bookId));
        json.put("groupId", String.valueOf(groupId));
        // The module argument is sent as templateId.
        json.put("templateId", String.valueOf(module));

        AppLogger.log("getLessonCate==" + json.toString());

        putUnsignedParams(map, json.toString(), "72986");
        return map;
    }

    public static HashMap<String, String> getCatalogListParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72916");
        return map;
    }

    /**
     * When firstOld is true the payload starts from buildUserParams and also carries the old
     * account name under "old". Otherwise it starts from buildBaseParams with no member fields.
     * ori_password, code and phonekey are added only for encrypted login.
     */
    public static HashMap<String, String> getFirstLoginParams(String name, String oldName, String key, boolean firstOld, String oriPwd, String code, int accountType, int oldCheck, String phonekey) throws UnsupportedEncodingException, JSONException {
        JSONObject json;
        if (firstOld) {
            json = buildUserParams();
        } else {
            json = buildBaseParams();
        }
        json.put("account", name);
        json.put("password", key);

        if (firstOld) {
            json.put("old", oldName);
        }
        if (BaseApplication.instance.appConfig.isEncryptedLogin()) {
            json.put("ori_password", oriPwd);
            json.put("code", code);
            json.put("phonekey", phonekey);
        }
        json.put("account_type", accountType);
        // account_type and old_check go as JSON numbers, while account and password go as strings.
        json.put("old_check", oldCheck);
        Log.i("首次登录", "param built");
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72917");
        return map;
    }

    public static HashMap<String, String> getBookStatusParams(int bookId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        json.put("bookId", String.valueOf(bookId));
        putUnsignedParams(map, json.toString(), "72979");
        return map;
    }

    /**
     * A later put with the same key replaces the earlier value, so the order of putHeader calls
     * decides which value wins.
     */
    private static void putHeader(Map<String, String> map, String key, String value) {
        map.put(key, value);
    }


    public static HashMap<String, String> getGroupLessonParams(int bookId, int groupId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("bookId", String.valueOf(bookId));
        json.put("groupId", String.valueOf(groupId));
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72978");
        return map;
    }


    /**
     * The whole payload is logged at error level before it is signed under 77005.
     */
    public static HashMap<String, String> getLiveInfoParams(int bookId, String bookIdentifier, int companyId, String companyIdentifier) throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserParams();
        object.put("bookId", String.valueOf(bookId));
        object.put("bookIdentifier", bookIdentifier);
        object.put("companyId", String.valueOf(companyId));
        object.put("companyIdentifier", companyIdentifier);

        Log.e("Live_API", "getLiveInfoParam== " + object.toString());

        HashMap<String, String> map = new HashMap<>();

        putSignedParams(map, object.toString(), "77005");
        return map;

    }

    public static HashMap<String, String> getMessageDetailParams(int messageId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("message_id", String.valueOf(messageId));

        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72927");
        return map;
    }


    public static HashMap<String, String> getCourseParams(int courseId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("course_id", String.valueOf(courseId));
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72958");
        return map;
    }


    public static HashMap<String, String> getLiveStaticParams(int bookId, int userid, int studyTime, long studyStart, long studyEnd, int type) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("bookId", bookId);
        // The caller's userid replaces the string userId with a JSON number. The times and type
        // are numbers too, and studyStart and studyEnd keep the caller's units.
        json.put("userId", userid);
        json.put("studyTime", studyTime);
        json.put("studyStart", studyStart);
        json.put("studyEnd", studyEnd);
        json.put("type", type);

        Log.e("Live_API", "getLiveStaticParam== " + json.toString());

        HashMap<String, String> map = new HashMap<>();

        putSignedParams(map, json.toString(), "77006");
        return map;
    }

    /**
     * Same shape as getLoginParams, but for encrypted login it also adds code and phonekey next to
     * ori_password.
     */
    public static HashMap<String, String> getRegisterParams(String account, String password, String oriPwd, String phonekey, int accountType, String code) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildBaseParams();
        json.put("account", account);
        json.put("password", password);
        if (BaseApplication.instance.appConfig.isEncryptedLogin()) {
            json.put("ori_password", oriPwd);
            json.put("code", code);
            json.put("phonekey", phonekey);
        }
        json.put("account_type", accountType);
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72914");
        return map;
    }


    // Plain requests (the Sivir/Lux pair) carry no nonce, no signature and an unencrypted payload.
    private static void putCommonHeaders(Map<String, String> map, String userId, String userType, String token, String contentType, String content, String flag) throws UnsupportedEncodingException {
        // One millisecond reading feeds both X-TS and X-TZ, so the time stamp and time zone name
        // always describe the same instant.
        long time = System.currentTimeMillis();
        String timestamp = formatTimestamp(time);
        String app = String.valueOf(1573440322);
        // The same fixed app id string is used for X-APPID and passed on into the nonce, the
        // signature and the payload key.
        putHeader(map, "X-APPID", app);
        putHeader(map, "X-UID", userId);
        putHeader(map, "X-UT", userType);
        putHeader(map, "X-VER", DemoTool.socialETeemo());
        putHeader(map, "X-OS", "2");
        putHeader(map, "X-MK", BaseApplication.instance.marketId);
        putHeader(map, "X-TS", timestamp);
        String timeZoneFormatType = timeZoneFormat.format(new Date(time));
        putHeader(map, "X-TZ", timeZoneFormatType);
        putHeader(map, "X-TK", BaseApplication.instance.appConfig.token);
        putHeader(map, "X-AT", token);
        putHeader(map, "X-CT", contentType);
        // The post-increment puts the current counter in the header and leaves the counter one
        // higher, which is then stored. With requestSeq 5, X-SEQ is "5" and 6 is saved.
        putHeader(map, "X-SEQ", String.valueOf(BaseApplication.instance.requestSeq++));
        AppPreferences.setSeq(BaseApplication.instance.requestSeq);
        putHeader(map, "X-F", flag);
        String no = "-1";

        // X-NO stays "-1" only when the token matches socialESivir() and the content type matches
        // socialELux(), the values putDefaultHeaders passes. Any other pair gets a fresh random
        // nonce from buildRandomSign.
        if (!(token.equals(DemoTool.socialESivir()) && contentType.equals(DemoTool.socialELux()))) {
            no = buildRandomSign(timestamp, app, userId);
        }
        putHeader(map, "X-NO", no);

        String as = "";

        // The signature is left empty whenever the token matches socialESivir(), whatever the
        // content type. Otherwise it is derived from the nonce, so X-AS and X-NO belong together.
        if (!token.equals(DemoTool.socialESivir())) {
            as = buildSignatureWithUser(no, timestamp, app, userId);
        }

        putHeader(map, "X-AS", as);
        String signStr;
        String dt;
        // With the socialELux() content type the payload goes out as raw JSON text. Otherwise it
        // is transformed by socialECaitlyn with a key from buildSignedToken (nonce first) and then
        // URL-encoded.
        if (contentType.equals(DemoTool.socialELux())) {
            dt = content;
        } else {
            String key = buildSignedToken(no, timestamp, app, userId);
            signStr = DemoTool.socialECaitlyn(key, content);
            // UTF-8 is a standard charset, so the declared UnsupportedEncodingException is not
            // expected to occur here.
            dt = URLEncoder.encode(signStr, "UTF-8");
        }
        putHeader(map, "X-DT", dt);

    }

    /**
     * The caller's appCompanyId is sent in place of the config company id that other builders use,
     * and the payload is signed under 72977.
     */
    public static HashMap<String, String> getLessonDetailParams(int bookId, String bookIdentifier, int companyId, String companyIdentifier, int appCompanyId, int lessonId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        json.put("bookId", String.valueOf(bookId));
        json.put("bookIdentifier", String.valueOf(bookIdentifier));
        json.put("companyId", String.valueOf(companyId));
        json.put("companyIdentifier", companyIdentifier);
        json.put("appCompanyId", String.valueOf(appCompanyId));
        json.put("lessonId", String.valueOf(lessonId));
        putSignedParams(map, json.toString(), "72977");
        return map;
    }

    static HashMap<String, String> getLoginTokenParams(String account, String password, int type, String loginToken, int accountType) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildBaseParams();
        json.put("account", account);
        json.put("password", password);
        // Starts from buildBaseParams and adds the login token and user type given by the caller,
        // so no logged-in member is read for the payload.
        json.put("user_login_token", loginToken);
        json.put("user_type", String.valueOf(type));
        json.put("account_type", accountType);
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72920");
        return map;
    }

    public static HashMap<String, String> getIdArrParams(int bookId, int itemId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("bookId", String.valueOf(bookId));
        JSONArray array = new JSONArray();
        // idArr is an array of one string, the item id; getCardsParams sends an array of one
        // object instead.
        array.put(String.valueOf(itemId));
        json.put("idArr", array);

        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72975");
        return map;
    }


    public static HashMap<String, String> getMaterialRecordParams(int userId, int classId, int trainId, int bookId, int projectId) throws UnsupportedEncodingException, JSONException {
        // Ids are sent as strings under code 73005, which getTrainingParams also uses.
        JSONObject json = buildUserParams();
        json.put("bookId", String.valueOf(bookId));
        json.put("classId", String.valueOf(classId));
        json.put("trainId", String.valueOf(trainId));
        json.put("projectId", String.valueOf(projectId));
        Log.i("API_POST", "getMaterialRecord: " + json);
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "73005");
        return map;
    }

    static HashMap<String, String> replaceTokenParams(String old) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        // Overwrites the config token that buildBaseParams put under "token" with the old token.
        // Like getUserTokenParams, it also puts the app id in the payload as a JSON number.
        jsonObject.put("token", old);
        jsonObject.put("X-APPID", 1573440322);
        Log.v("置换Token", "<replaceToken>  Params== " + jsonObject.toString());
        HashMap<String, String> header = new HashMap<>();
        putSignedParams(header, jsonObject.toString(), "1726");
        return header;
    }


    public static HashMap<String, String> getRecordParams(BabyRecord babyRecord) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        // The record's id and userId go as their raw values; userId replaces the member's string
        // userId.
        json.put("recordId", babyRecord.id);
        json.put("userId", babyRecord.userId);
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72970");
        return map;
    }

    /**
     * The same shape as buildTrainingObject without trainingId, plus mediaCategoryId.
     * String.valueOf turns a null mediaCateId into "null". true for nerf becomes "2".
     */
    private static JSONObject buildMediaCategoryObject(boolean nerf, String companyIdentifier, String bookIdentifier, int bookId, int companyId, String mediaCateId) throws JSONException {
        JSONObject json = buildUserParams();
        json.put("companyId", String.valueOf(companyId));
        json.put("companyIdentifier", companyIdentifier);
        json.put("appCompanyId", String.valueOf(BaseApplication.instance.appConfig.companyId));
        json.put("bookId", String.valueOf(bookId));
        json.put("bookIdentifier", bookIdentifier);
        json.put("mediaCategoryId", String.valueOf(mediaCateId));
        json.put("nerf", String.valueOf(nerf ? 2 : 1));
        return json;
    }


    public static HashMap<String, String> getPregnancyParams(BabyInfo babyInfo) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("userId", babyInfo.userId);
        json.put("userStage", babyInfo.stage);
        // Both dates are divided by 1000, turning milliseconds into whole seconds; a due date of
        // 5000 ms is sent as 5.
        json.put("userDueDate", babyInfo.dueDate / 1000);
        json.put("userGestationalWeeks", babyInfo.gestationWeek);
        json.put("babySex", babyInfo.sex);
        json.put("babyBirthday", babyInfo.birthday / 1000);
        json.put("babyName", babyInfo.nickname);
        json.put("babyBloodType", babyInfo.bloodType);
        // babyRareDisease comes from getRareDisease() rather than a field.
        json.put("babyRareDisease", babyInfo.getRareDisease());

        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72968");
        return map;
    }


    public static HashMap<String, String> getNoteParams(String userId, String bookId, String ranges, String time) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();

        HashMap<String, String> map = new HashMap<>();
        // The note values go into the map as plain entries next to the X-* headers that
        // putSignedParams adds, while the encoded payload carries only the member fields.
        map.put("userId", userId);
        map.put("b_id", bookId);
        map.put("ranges", ranges);
        map.put("notetime", time);
        putSignedParams(map, json.toString(), "72957");
        return map;
    }


    public static HashMap<String, String> getMediaCategoryParams(boolean nerf, String companyIdentifier, String bookIdentifier, int bookId, int companyId, String mediaCateId, boolean isSigned) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildMediaCategoryObject(nerf, companyIdentifier, bookIdentifier, bookId, companyId, mediaCateId);
        HashMap<String, String> map = new HashMap<>();
        AppLogger.verbose("getMediaCategoryInfo  Params>>>>" + json.toString());
        AppLogger.verbose("=============================");
        String params = json.toString();
        // isSigned chooses the header path; the code is 72904 either way.
        if (isSigned) {
            putSignedParams(map, params, "72904");
        } else {
            putUnsignedParams(map, params, "72904");
        }
        return map;
    }

    public static HashMap<String, String> getCardsParams(int bookId, int itemId, int cardsId, int groupId, String itemName) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("bookId", String.valueOf(bookId));
        // cardsId and groupId go as JSON numbers while bookId is a string. idArr holds one object
        // with the item id and name.
        json.put("cardsId", cardsId);
        json.put("groupId", groupId);
        JSONArray array = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("item_id", itemId);
        item.put("item_name", itemName);
        array.put(item);
        json.put("idArr", array);


        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72973");
        return map;
    }


    public static HashMap<String, String> getPayParamsByOpenId(String account, String openId, String trueName) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        String paySource = "6";
        // The three payment values appear twice, as plain map entries and inside the payload, and
        // paysource is always "6".
        map.put("paysource", paySource);
        map.put("true_name", trueName);
        map.put("openID", openId);
        json.put("paysource", paySource);
        json.put("true_name", trueName);
        json.put("openID", openId);
        putSignedParams(map, json.toString(), "72956");
        return map;
    }


    public static HashMap<String, String> getMessageParams(long time, int userId) throws UnsupportedEncodingException, JSONException {
        // The member id is replaced by userId via buildUserParamsWithId; time goes as a decimal
        // string.
        JSONObject json = buildUserParamsWithId(userId);
        json.put("time", String.valueOf(time));

        HashMap<String, String> map = new HashMap<>();
        AppLogger.debug("API getMessage Params >>> ", json.toString());

        putUnsignedParams(map, json.toString(), "72926");
        return map;

    }


    public static HashMap<String, String> getBabyUpdateParams(BabyRecord babyRecord, boolean creatFlag) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();

        // recordId is sent only when creatFlag is true. updateTime is the record's createTime in
        // milliseconds divided by 1000.
        if (creatFlag)
            json.put("recordId", babyRecord.id);
        json.put("userId", babyRecord.userId);
        json.put("babyWeight", babyRecord.weight);
        json.put("babyHeight", babyRecord.height);
        json.put("babyHeadCircumference", babyRecord.headCir);
        json.put("updateTime", babyRecord.createTime / 1000);

        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72969");
        return map;
    }


    /**
     * UUID.randomUUID makes the nonce differ on every call even when the time, app and user are
     * the same. That nonce then also feeds X-AS and the X-DT key.
     */
    private static String buildRandomSign(String timestamp, String app, String userId) {
        return DemoTool.socialESona(new String[]{
                BaseApplication.instance.appConfig.token,
                UUID.randomUUID().toString(),
                timestamp,
                app,
                userId,
                DemoTool.socialETeemo(),
                "2",
                BaseApplication.instance.marketId
        });
    }

    public static HashMap<String, String> getChannelBooksParams(String bookId, String channelId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        json.put("bookId", bookId);
        json.put("channelId", channelId);
        putUnsignedParams(map, json.toString(), "72964");
        return map;
    }

    public static HashMap<String, String> getNewsActionParams(int newsId, int serviceType, int actionType) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();

        // All three ids go as strings under the snake_case keys service_type and action_type.
        json.put("newsId", String.valueOf(newsId));
        json.put("service_type", String.valueOf(serviceType));
        json.put("action_type", String.valueOf(actionType));

        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72933");
        return map;
    }

    /**
     * The nonce (transObject) is the second element, so the X-AS signature changes whenever the
     * nonce does. The element order must stay as it is for the result to stay the same.
     */
    private static String buildSignatureWithUser(String transObject, String timestamp, String app, String userId) {
        return DemoTool.socialESona(new String[]{
                DemoTool.socialECassiopeia(BaseApplication.instance),
                transObject,
                DemoTool.socialEVayne(),
                timestamp,
                app,
                userId,
                DemoTool.socialETeemo(),
                "2",
                BaseApplication.instance.marketId
        });
    }


    public static HashMap<String, String> getBookPageParams(String bookId, String appId, String categoryId, String pageNum, String countPerPage) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();

        json.put("bookId", bookId);
        // Here appId comes from the caller and overwrites the fixed app id that buildBaseParams
        // put under the same key.
        json.put("appId", appId);
        json.put("categoryId", categoryId);
        json.put("pageNum", pageNum);
        json.put("pageRecord", countPerPage);

        putUnsignedParams(map, json.toString(), "72965");

        return map;
    }


    /**
     * Builds the profile payload for the given type, signs it under 72918 and puts the headers on
     * a new ApiTask. For type 4 it also reads the stored logo file into the task's image data.
     */
    public static ApiTask updateUserInfo(String token, int type, Object content) throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserInfoObject(type, content);
        AppLogger.debug("API", " params== " + object.toString());

        ApiTask task = new ApiTask(token, null, null);
        HashMap<String, String> header = new HashMap<>();
        putSignedParams(header, object.toString(), "72918");
        task.setParams(header);

        if (type == 4) {
            loadLogoFile(task);
        }

        return task;
    }


    public static HashMap<String, String> getSearchBookParams(String bookId, String subId, String text, String pageNumber, String countPerPage, String companyId, String actionType) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("subId", subId);
        json.put("bookId", bookId);
        json.put("searchText", text);
        // The caller's actionType goes under searchType; apart from that field and the code 72962,
        // the payload matches getSearchParams.
        json.put("searchType", actionType);
        json.put("pageNum", pageNumber);
        json.put("pageRecord", countPerPage);
        json.put("compId", companyId);
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72962");
        return map;
    }

    public static HashMap<String, String> getBookKeysParams(HashMap<String, String> bookIds, HashMap<String, String> companyIds) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        JSONArray array = new JSONArray();
        // One object per book id key, in HashMap key order, which is not defined. A missing
        // company entry gives a null c_idf, which JSONObject.put drops from that object. The array
        // is sent as a string under book_key_str.
        Set<String> bIds = bookIds.keySet();
        for (String s : bIds) {

            String idf = bookIds.get(s);
            String cId = companyIds.get(s);
            JSONObject object = new JSONObject();
            object.put("b_id", s);
            object.put("b_idf", idf);
            object.put("c_idf", cId);
            array.put(object);
        }

        json.put("book_key_str", array.toString());
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72940");
        return map;
    }


    public static HashMap<String, String> getStudyRecordParams(boolean isSigned, String item_guid, String user_guid, String fam, String newCount, String learnCount, String reviewCount, String reviewStage) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("user_guid", user_guid);
        json.put("item_guid", item_guid);
        json.put("fam", fam);
        json.put("new", newCount);
        json.put("learn", learnCount);
        json.put("review", reviewCount);
        json.put("review_stage", reviewStage);

        HashMap<String, String> map = new HashMap<>();
        AppLogger.verbose("params== " + json.toString());
        if (isSigned)
            putSignedParams(map, json.toString(), "72904");
        else
            putUnsignedParams(map, json.toString(), "72904");
        return map;
    }



    public static HashMap<String, String> getAppInfoParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        AppLogger.debug("API_POST", "getAppInfoParamKing: " + json);
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72932");
        return map;
    }


    public static HashMap<String, String> getBookKeyListParams(HashMap<String, String> bookIds) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        JSONArray array = new JSONArray();
        Set<String> bIds = bookIds.keySet();
        // Like getBookKeysParams but without b_idf; the map's values are sent as c_idf. The code
        // is the same 72940.
        for (String s : bIds) {
            String cId = bookIds.get(s);
            JSONObject object = new JSONObject();
            object.put("b_id", s);
            object.put("c_idf", cId);
            array.put(object);
        }

        json.put("book_key_str", array.toString());
        AppLogger.debug("API", "params== " + json.toString());
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72940");

        return map;
    }


    public static HashMap<String, String> getSearchKeywordParams(String keyword, int companyId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("keyword", keyword);
        json.put("companyId", String.valueOf(companyId));
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72910");
        return map;
    }


    public static HashMap<String, String> getPayItemParams(int id, int itemType) throws UnsupportedEncodingException, JSONException {
        // Starts from buildBaseParams, so no member fields are sent. paySource is always "2" and
        // appType comes from appInfo; the code 72959 is the one getPayParams uses.
        JSONObject json = buildBaseParams();
        HashMap<String, String> map = new HashMap<>();
        json.put("itemId", String.valueOf(id));
        json.put("itemPayType", String.valueOf(itemType));
        json.put("appType", String.valueOf(BaseApplication.instance.appInfo.appType));
        String paySource = "2";
        json.put("paySource", paySource);


        AppLogger.debug("API", " params== " + json.toString());

        putUnsignedParams(map, json.toString(), "72959");
        return map;
    }

    public static HashMap<String, String> getSeriesKeyListParams(HashMap<String, String> seriesIds, HashMap<String, String> companyIds) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        JSONArray array = new JSONArray();
        Set<String> bIds = seriesIds.keySet();
        // For each series key, s_idf comes from seriesIds and c_idf from companyIds. A key missing
        // from companyIds drops c_idf from that object.
        for (String s : bIds) {

            String cId = seriesIds.get(s);
            String c = companyIds.get(s);
            JSONObject object = new JSONObject();
            object.put("s_id", s);
            object.put("s_idf", cId);
            object.put("c_idf", c);
            array.put(object);
        }

        json.put("series_key_str", array.toString());
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72941");
        return map;
    }


    public static HashMap<String, String> getSearchResultParams(int action, String text, int companyId, int pageNumber, int countPerPage) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        // type goes as a JSON number, while page and length are strings.
        json.put("type", action);
        json.put("keyword", text);
        json.put("companyId", String.valueOf(companyId));
        json.put("page", String.valueOf(pageNumber));
        json.put("length", String.valueOf(countPerPage));
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "76001");
        return map;
    }


    public static HashMap<String, String> getMusicParams(int bid, String bIdf, String appIdf) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();

        json.put("b_id", String.valueOf(bid));
        json.put("b_idf", bIdf);
        json.put("c_idf", appIdf);
        // u_idf repeats getMember().identifier, the value already sent as userIdentifier.
        json.put("u_idf", BaseApplication.instance.getMember().identifier);

        Log.e("Music", " params==  " + json.toString());

        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72936");
        return map;
    }


    public static HashMap<String, String> getSeriesKeyListSimple(HashMap<String, String> companyIds) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        JSONArray array = new JSONArray();
        Set<String> bIds = companyIds.keySet();
        // Sends only s_id and c_idf per entry, under the same code 72941 as
        // getSeriesKeyListParams.
        for (String s : bIds) {

            String c = companyIds.get(s);
            JSONObject object = new JSONObject();
            object.put("s_id", s);
            object.put("c_idf", c);
            array.put(object);
        }

        json.put("series_key_str", array.toString());
        AppLogger.debug("API", "params== " + json.toString());
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, json.toString(), "72941");
        return map;
    }


    public static HashMap<String, String> getTokenParams(String push, String last) throws UnsupportedEncodingException, JSONException {
        // Uses the stand-alone push payload from buildPushTokenObject and passes "-1" user id and
        // type, so like getInitParams it reads no member.
        JSONObject object = buildPushTokenObject(push, last);
        AppLogger.verbose(" params==  " + object.toString());
        HashMap<String, String> header = new HashMap<>();
        putSecureHeaders(header, "-1", "-1", object.toString(), "72901");
        return header;
    }


    public static HashMap<String, String> getHomeParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72967");
        return map;
    }


    public static HashMap<String, String> getSeriesDetailParams(String userId, String bookId, boolean isSigned) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        HashMap<String, String> header = new HashMap<>();

        // userId and bookId come from the caller as strings, and userId replaces the member's.
        // Code 75003 is shared with getStudyResultParams.
        jsonObject.put("userId", userId);
        jsonObject.put("bookId", bookId);

        if (isSigned)
            putSignedParams(header, jsonObject.toString(), "75003");
        else
            putUnsignedParams(header, jsonObject.toString(), "75003");

        return header;
    }


    /**
     * Does nothing when the logo file is missing. Otherwise it copies the file byte by byte into
     * memory under the key "logo". If reading throws IOException, the error is printed and the
     * task still receives an image map, which may be empty.
     */
    private static void loadLogoFile(ApiTask task) {
        File logofile = FileUtils.getLogoFile();
        if (logofile.exists()) {
            HashMap<String, ImageData> imageDatas = new HashMap<>();
            ByteArrayOutputStream baos = null;
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(logofile));
                baos = new ByteArrayOutputStream();
                int b;
                while ((b = bis.read()) != -1) {
                    baos.write(b);
                }
                imageDatas.put("logo", new ImageData("logo", baos.toByteArray()));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bis != null) bis.close();
                    if (baos != null) baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            task.setImageDatas(imageDatas);
        }
    }

    public static HashMap<String, String> getSeriesParams(String sId) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        jsonObject.put("series", sId);
        HashMap<String, String> header = new HashMap<>();
        putUnsignedParams(header, jsonObject.toString(), "72911");
        return header;
    }


    public static HashMap<String, String> getHomeListParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72984");

        return map;
    }


    private static void putSignedParams(Map<String, String> map, String content, String channelId) throws UnsupportedEncodingException {
        // X-UID and X-UT come from getMember() here, so in proxy mode the headers name the
        // logged-in member while the payload's userId names the proxy user.
        putSecureHeaders(map, String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(BaseApplication.instance.getMember().type), content, channelId);

    }


    public static HashMap<String, String> getMusicLessonParams(int bid, String bIdf, String appIdf) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("companyIdentifier", appIdf);
        json.put("bookIdentifier", bIdf);
        json.put("bookId", String.valueOf(bid));
        Log.e("Music", " params==" + json.toString());

        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72935");

        return map;
    }

    public static HashMap<String, String> getPageParams(String pageId, String cindex) throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserParams();
        object.put("pageId", pageId);
        object.put("bookId", cindex);
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, object.toString(), "72947");
        return map;
    }

    private static void putSecureHeaders(Map<String, String> map, String userId, String userType, String content, String flag) throws UnsupportedEncodingException {
        // The signed path passes the socialEMissFortune() token and socialEAshe() content type.
        // Whether the nonce, signature and payload transform apply then depends on the comparisons
        // in putCommonHeaders.
        putCommonHeaders(map, userId, userType, DemoTool.socialEMissFortune(), DemoTool.socialEAshe(), content, flag);
    }

    public static HashMap<String, String> getPagedParams(boolean nerf, String companyIdentifier, String bookIdentifier, int bookId, int companyId, boolean isSigned) throws UnsupportedEncodingException, JSONException {
        // A trainingId of -1 tells buildTrainingObject to leave that field out.
        return getPagedParamsWithFlag(nerf, companyIdentifier, bookIdentifier, bookId, companyId, isSigned, -1);
    }


    public static HashMap<String, String> getPageReadParams(String id, int otherAppId, int orgId, String orgIdentifier) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = buildUserParams();
        // time is always "0". orgId is added only when it is not -1, and orgIdentifier only when
        // it is non-empty.
        jsonObject.put("time", "0");
        jsonObject.put("pageId", id);
        jsonObject.put("relOtherAppId", String.valueOf(otherAppId));
        if (orgId != -1)
            jsonObject.put("orgId", orgId);
        if (!TextUtils.isEmpty(orgIdentifier))
            jsonObject.put("orgIdentifier", orgIdentifier);
        AppLogger.log("params== " + jsonObject.toString());
        AppLogger.verbose("params== " + jsonObject.toString());
        HashMap<String, String> header = new HashMap<>();
        putUnsignedParams(header, jsonObject.toString(), "72903");
        return header;
    }

    private static void putUnsignedParams(Map<String, String> map, String content, String channelId) throws UnsupportedEncodingException {
        // Reads the same header user fields from getMember() as putSignedParams, but hands off to
        // putDefaultHeaders.
        putDefaultHeaders(map, String.valueOf(BaseApplication.instance.getMember().id), String.valueOf(BaseApplication.instance.getMember().type), content, channelId);
    }

    public static HashMap<String, String> getPagedParamsWithFlag(boolean nerf, String companyIdentifier, String bookIdentifier, int bookId, int companyId, boolean isSigned, int trainingId) throws UnsupportedEncodingException, JSONException {
        // The trainingId is forwarded unchanged; -1 omits it from the payload. The code is 72904
        // on both paths.
        JSONObject json = buildTrainingObject(nerf, companyIdentifier, bookIdentifier, bookId, companyId, trainingId);
        HashMap<String, String> map = new HashMap<>();
        AppLogger.verbose("params== " + json.toString());
        String params = json.toString();
        if (isSigned) {
            putSignedParams(map, params, "72904");
        } else {
            putUnsignedParams(map, params, "72904");
        }
        return map;
    }

    public static HashMap<String, String> getAppBookParams(String appId, String bookId) throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserParams();
        object.put("appId", appId);
        object.put("bookId", bookId);
        HashMap<String, String> map = new HashMap<>();
        putUnsignedParams(map, object.toString(), "72953");
        return map;
    }


    private static void putDefaultHeaders(Map<String, String> map, String user, String userType, String content, String flag) throws UnsupportedEncodingException {
        // Passes exactly the socialESivir() token and socialELux() content type that
        // putCommonHeaders checks for, giving the plain, unsigned request.
        putCommonHeaders(map, user, userType, DemoTool.socialESivir(), DemoTool.socialELux(), content, flag);
    }

    private static JSONObject buildTrainingObject(boolean isSeries, String companyIdentifier, String bookIdentifier, int bookId, int companyId, int trainingId) throws JSONException {
        JSONObject json = buildUserParams();
        json.put("companyId", String.valueOf(companyId));
        json.put("companyIdentifier", companyIdentifier);
        json.put("appCompanyId", String.valueOf(BaseApplication.instance.appConfig.companyId));
        json.put("bookId", String.valueOf(bookId));
        json.put("bookIdentifier", bookIdentifier);
        // -1 works as "no training": trainingId is added only for other values.
        if (trainingId != -1)
            json.put("trainingId", String.valueOf(trainingId));
        // true becomes "2" and false becomes "1".
        json.put("nerf", String.valueOf(isSeries ? 2 : 1));
        return json;
    }

    public static HashMap<String, String> getPayOrderParams(int payType, String bookIdentifier, int appType, int bookId, int paySource, String pid, int recoveryStatus, boolean isTeamBuying, String activeCode) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();

        // The caller's appType is passed through TypeChecks.mapTypeOrDefault with paySource before
        // it is sent as itemType.
        appType = TypeChecks.mapTypeOrDefault(paySource, appType);
        if (activeCode != null) {
            json.put("activeCode", activeCode);
        }

        json.put("payMethod", String.valueOf(payType));
        json.put("itemId", bookIdentifier);
        json.put("itemType", String.valueOf(appType));
        json.put("ip_id", String.valueOf(bookId));
        json.put("lesson_id", pid);
        // Team buying forces part_whole_status to 1 and team_buying_status to "1"; otherwise the
        // caller's recovery status is sent with "0".
        json.put("part_whole_status", isTeamBuying ? 1 : recoveryStatus);
        json.put("team_buying_status", isTeamBuying ? "1" : "0");


        // loadDistribution runs before channelInfo is checked. The channel fields are added only
        // when channelInfo is valid and its channelUserId differs from the member's id: member 42
        // with channelUserId "42" sends none of them.
        BaseApplication.instance.loadDistribution();
        if (BaseApplication.instance.channelInfo.isValid() && (!String.valueOf(BaseApplication.instance.getMember().id).equals(BaseApplication.instance.channelInfo.channelUserId))) {
            json.put("c_id", BaseApplication.instance.channelInfo.channelId);
            json.put("c_u_id", BaseApplication.instance.channelInfo.channelUserId);
            json.put("d_id", BaseApplication.instance.channelInfo.distributionId);
            json.put("start_time", BaseApplication.instance.channelInfo.startTime);
            json.put("end_time", BaseApplication.instance.channelInfo.endTime);
        }
        AppLogger.debug("API", " paramS== " + json.toString());
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72942");
        return map;
    }


    public static HashMap<String, String> getEnterpriseParams(String o) throws UnsupportedEncodingException, JSONException {
        JSONObject object = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        object.put("enterpriseId", o);
        putUnsignedParams(map, object.toString(), "73001");
        return map;
    }

    /**
     * The same book and company fields as buildTrainingObject, without appCompanyId and
     * trainingId; true becomes "2".
     */
    private static JSONObject buildBookObject(boolean isBook, String companyIdentifier, String bookIdentifier, int bookId, int companyId) throws JSONException {
        JSONObject json = buildUserParams();
        json.put("companyId", String.valueOf(companyId));
        json.put("companyIdentifier", companyIdentifier);
        json.put("bookId", String.valueOf(bookId));
        json.put("bookIdentifier", bookIdentifier);
        json.put("nerf", String.valueOf(isBook ? 2 : 1));
        return json;
    }

    public static HashMap<String, String> getOrderSubmitParams(OrderInfo orderInfo) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();

        // activeCode is added only when it is not null. The other order fields go as their raw
        // values, so a null value there is dropped by JSONObject.put.
        if (orderInfo.activeCode != null) {
            json.put("activeCode", orderInfo.activeCode);
        }
        json.put("userId", orderInfo.userId);
        json.put("companyId", orderInfo.companyId);
        json.put("itemType", orderInfo.itemType);
        json.put("itemId", orderInfo.itemId);
        json.put("itemPeriodId", orderInfo.itemPeriodId);
        json.put("token", orderInfo.token);
        json.put("appId", orderInfo.appId);

        json.put("c_id", orderInfo.channelId);
        json.put("d_id", orderInfo.distributionId);
        json.put("start_time", orderInfo.startTime);
        json.put("end_time", orderInfo.endTime);

        json.put("distributor_id", orderInfo.distributorId);
        json.put("promotion_id", orderInfo.promotionId);

        json.put("lesson_id", orderInfo.lessonId);

        // Team buying forces part_whole_status to 1, and team_buying_status here is a number (1 or
        // 0), unlike the string in getPayOrderParams.
        json.put("part_whole_status", orderInfo.isTeamBuying ? 1 : orderInfo.partWholeStatus);

        json.put("team_buying_status", orderInfo.isTeamBuying ? 1 : 0);

        putSignedParams(map, json.toString(), "72960");
        return map;
    }


    public static ApiTask requestThirdUserLogin(String thirdToken, String unionId, int userType, int province, int sex, String nickName, Bitmap userLogo, String pn, String code, String flag) throws UnsupportedEncodingException, JSONException {

        // Starts from buildBaseParams, so no member fields are in the payload. The third-party
        // token, union id and profile values come from the caller.
        JSONObject json = buildBaseParams();
        json.put("thirdUserToken", thirdToken);
        json.put("unionId", unionId);
        json.put("userType", userType);
        json.put("province", province);
        json.put("sex", sex);
        json.put("nickname", nickName);

        // code and pn are added only when non-empty, so null and "" both leave them out.
        if (!TextUtils.isEmpty(code))
            json.put("code", code);
        if (!TextUtils.isEmpty(pn))
            json.put("pn", pn);

        AppLogger.logVvp("thirdUserLoginParamKing >>>> unionId==" + unionId);
        AppLogger.log("thirdUserLoginParamKing >>>>" + json.toString());

        HashMap<String, String> headers = new HashMap<>();
        // The request code comes from the caller (thirdPartyLogin passes 72922). The logo bitmap,
        // if any, is attached as PNG, and the task is created with an empty token.
        putSignedParams(headers, json.toString(), flag);

        HashMap<String, ImageData> imageDatas = new HashMap<>();
        attachLogoBitmap(userLogo, imageDatas);
        return new ApiTask("", headers, imageDatas);
    }


    public static HashMap<String, String> getBookMediaParams(boolean nerf, String companyIdentifier, String bookIdentifier, int bookId, int companyId, boolean isSigned) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildBookObject(nerf, companyIdentifier, bookIdentifier, bookId, companyId);
        HashMap<String, String> map = new HashMap<>();
        // The payload comes from buildBookObject; isSigned chooses the path and the code is 72904
        // either way.
        AppLogger.verbose("getMediaCategoryInfo  Params>>>>" + json.toString());
        AppLogger.verbose("=============================");
        String params = json.toString();
        if (isSigned) {
            putSignedParams(map, params, "72904");
        } else {
            putUnsignedParams(map, params, "72904");
        }
        return map;
    }


    public static HashMap<String, String> getVersionParams() throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "72955");
        return map;
    }


    public static HashMap<String, String> getStudyResultParams(JSONObject exam, JSONObject test, String time, boolean isSigned) throws UnsupportedEncodingException, JSONException {

        JSONObject json = buildUserParams();
        // exam and test are nested as JSON objects, not strings; a null exam or test drops that
        // key.
        json.put("result", exam);
        json.put("base_data", test);
        json.put("begTime", time);
        AppLogger.verbose("param== " + json.toString());
        HashMap<String, String> map = new HashMap<>();
        String params = json.toString();
        if (isSigned) {
            putSignedParams(map, params, "75003");
        } else {
            putUnsignedParams(map, params, "75003");
        }
        return map;
    }


    // Request codes (X-F) of the requests below are not known; they go out as "-1".

    private static HashMap<String, String> signed(JSONObject json) throws UnsupportedEncodingException {
        HashMap<String, String> map = new HashMap<>();
        putSignedParams(map, json.toString(), "-1");
        return map;
    }

    public static HashMap<String, String> getKeywordParams(int type) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("type", String.valueOf(type));
        return signed(json);
    }

    public static HashMap<String, String> getServiceInfoParams(int type, int page, int size) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("type", String.valueOf(type));
        json.put("page", String.valueOf(page));
        json.put("size", String.valueOf(size));
        return signed(json);
    }

    public static HashMap<String, String> getReleaseDeviceParams(String account, String password, int appId, String deviceId, int accountType) throws UnsupportedEncodingException, JSONException {
        // Starts from buildBaseParams, so no member fields are in the payload. The account and
        // device details come from the caller, and account_type is a JSON number.
        JSONObject json = buildBaseParams();
        json.put("account", account);
        json.put("password", password);
        json.put("releaseAppId", String.valueOf(appId));
        json.put("deviceId", deviceId);
        json.put("account_type", accountType);
        return signed(json);
    }

    public static HashMap<String, String> getLessonCorrectStarParams(int lessonId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("lessonId", String.valueOf(lessonId));
        return signed(json);
    }

    public static HashMap<String, String> getMicroLibItemParams(String itemId, String type, int index) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("itemId", itemId);
        json.put("type", type);
        json.put("index", String.valueOf(index));
        return signed(json);
    }

    public static HashMap<String, String> getRebateRecordParams() throws UnsupportedEncodingException, JSONException {
        return signed(buildUserParams());
    }

    public static HashMap<String, String> getAppleCoinParams(int count, int type) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("count", String.valueOf(count));
        json.put("type", String.valueOf(type));
        return signed(json);
    }

    public static HashMap<String, String> getRechargeCoinParams() throws UnsupportedEncodingException, JSONException {
        return signed(buildUserParams());
    }

    public static HashMap<String, String> getGiveCoinParams() throws UnsupportedEncodingException, JSONException {
        return signed(buildUserParams());
    }

    public static HashMap<String, String> getConsumptionRecordParams() throws UnsupportedEncodingException, JSONException {
        return signed(buildUserParams());
    }

    /** The caller's JSON data with the member's parameters, for a request to the caller's URL. */
    public static HashMap<String, String> getJsonObjectParams(JSONObject data, String type, String id, String name, String extra) {
        // Either declared exception is logged and null is returned, so callers must handle a null
        // map instead of catching.
        try {
            JSONObject json = buildUserParams();
            json.put("data", data);
            json.put("type", type);
            json.put("id", id);
            json.put("name", name);
            json.put("extra", extra);
            return signed(json);
        } catch (UnsupportedEncodingException | JSONException e) {
            AppLogger.logException(e);
            return null;
        }
    }

    public static HashMap<String, String> getCardCollectListParams(int type) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("type", String.valueOf(type));
        return signed(json);
    }

    public static HashMap<String, String> getSaveCardCollectParams(int cardId, int bookId, int pageNo, int type, String content) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("cardId", String.valueOf(cardId));
        json.put("bookId", String.valueOf(bookId));
        json.put("pageNo", String.valueOf(pageNo));
        json.put("type", String.valueOf(type));
        json.put("content", content);
        return signed(json);
    }

    public static HashMap<String, String> getSaveLessonCardCollectParams(int type, int courseId, int cardId, int groupId, int lessonId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("cardId", String.valueOf(cardId));
        json.put("bookId", String.valueOf(courseId));
        json.put("type", String.valueOf(type));
        json.put("groupId", String.valueOf(groupId));
        json.put("lessonId", String.valueOf(lessonId));
        return signed(json);
    }

    public static HashMap<String, String> getDelCardCollectParams(int cardId, int bookId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("cardId", String.valueOf(cardId));
        json.put("bookId", String.valueOf(bookId));
        return signed(json);
    }

    public static HashMap<String, String> getCollectionCntListParams(int type) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("type", String.valueOf(type));
        return signed(json);
    }

    public static HashMap<String, String> getBabyInfoParams() throws UnsupportedEncodingException, JSONException {
        return signed(buildUserParams());
    }

    public static HashMap<String, String> getUserGradeAndCourseParams() throws UnsupportedEncodingException, JSONException {
        return signed(buildUserParams());
    }

    public static HashMap<String, String> getSignedListParams(int type) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("type", String.valueOf(type));
        return signed(json);
    }

    public static HashMap<String, String> getCompanyInfoParams() throws UnsupportedEncodingException, JSONException {
        return signed(buildUserParams());
    }

    public static HashMap<String, String> getUpdatedMediaBookParams(int type, String key, int size, String order, long updateTime) throws UnsupportedEncodingException, JSONException {
        // The update time is sent as a decimal string in whatever unit the caller uses; type and
        // size are strings too.
        JSONObject json = buildUserParams();
        json.put("type", String.valueOf(type));
        json.put("key", key);
        json.put("size", String.valueOf(size));
        json.put("order", order);
        json.put("updateTime", String.valueOf(updateTime));
        return signed(json);
    }

    public static HashMap<String, String> getTeachClassListParams(String classId) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("classId", classId);
        return signed(json);
    }

    public static HashMap<String, String> getViewerFontParams() throws UnsupportedEncodingException, JSONException {
        return signed(buildUserParams());
    }

    public static HashMap<String, String> getUEInfoParams(String subId, String ueId, boolean isSigned) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("subId", subId);
        json.put("ueId", ueId);
        HashMap<String, String> map = new HashMap<>();
        // Both the signed and unsigned paths use the request code "-1", like the builders that go
        // through signed().
        if (isSigned) {
            putSignedParams(map, json.toString(), "-1");
        } else {
            putUnsignedParams(map, json.toString(), "-1");
        }
        return map;
    }

    public static HashMap<String, String> getJoinGradeParams(String gradeCode, String userName, String phone, String remark) throws UnsupportedEncodingException, JSONException {
        JSONObject json = buildUserParams();
        json.put("gradeCode", gradeCode);
        json.put("userName", userName);
        json.put("phone", phone);
        json.put("remark", remark);
        return signed(json);
    }
}
