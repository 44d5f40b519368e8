/*
 * Holds one member's profile and VIP data as a serializable value object. The constructor copies
 * its arguments and turns vipEnd (epoch seconds) into a day-count label from a string resource. It
 * also copies schoolCode and organization into district and gradeCode. isVip and the type checks
 * read only stored fields, while the avatar methods read the member held by BaseApplication.
 * equals, hashCode and toString cover the same 24 fields.
 */
package app.bookmeta;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;

import app.bookview.AppTypes;
import app.bookview.BookItemHelper;
import app.image.ImageLoaderUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class Member implements Serializable {

    public String userRealName;

    // vip
    //是否为vip（0-否 1-是）
    public int vipType;
    // 起始时间
    public long vipStart;
    // 结束时间
    public long vipEnd;
    // 剩余 天数
    public String vipEndStr;

    // 学号
    public String stuNum;
    //是否是代言人（0-否 1-是）
    public int canvasserState;

    public int id;
    public int type;
    public int gender;
    public long birthday;
    public double yue;
    public String identifier;
    public String loginToken;
    public String nickname;
    public String account;
    public String mobile;
    public String mail;
    public String logoUrl;
    public int province;
    public int loginStatus;
    public long loginTime;
    /**
     * The constructor does not set this, so it stays null unless assigned directly, yet equals,
     * hashCode and toString include it.
     */
    public String unionId;
    public String organization;

    public String schoolName;
    public String schoolCode;
    public long createTime;
    /** The grade the member picked (a grade code as text; empty when none). */
    public String gradeCode;
    /** The Shanghai district of the member's province, when the province is Shanghai. */
    public String district;

    /**
     * Takes 25 positional arguments with long runs of ints, longs and Strings; swapping two of the
     * same type compiles but stores them in the wrong fields. BaseApplication.instance must be set
     * whenever vipEnd is not 0.
     */
    @SuppressLint("StringFormatMatches")
    public Member(int id, int type, int gender, long birthday, double yue, String identifier, String loginToken, String nickname, String account, String mobile, String mail, String logoUrl, int province, int loginStatus, long loginTime, int canvasserState, String stuNum, int vipType, long vipStart, long vipEnd, String userRealName, long createTime, String organization, String schoolName, String schoolCode) {
        this.createTime = createTime;
        this.userRealName = userRealName;
        // A vipEnd of 0 leaves vipEndStr null.
        if (vipEnd != 0) {
            Date date1 = new Date(System.currentTimeMillis());    // 当前日期

            // vipEnd is in seconds, so it is scaled to milliseconds.
            Date date2 = new Date(vipEnd * 1000);    // 设置一个日期

            Long msDiff = date2.getTime() - date1.getTime();
            // Gives whole days left, truncated toward zero: an end 10.5 days away gives msDiff
            // 907200000 and 10, an end 12 hours past gives 0, and an end 2 days past gives -2. The
            // label is fixed here and is not refreshed as time passes.
            this.vipEndStr = BaseApplication.instance.getString(R.string.sts_13065, msDiff / 24 / 60 / 60 / 1000);
        }
        this.vipType = vipType;
        this.vipStart = vipStart;
        this.vipEnd = vipEnd;
        this.stuNum = stuNum;
        this.canvasserState = canvasserState;
        this.id = id;
        this.identifier = identifier;
        this.type = type;
        this.gender = gender;
        this.birthday = birthday;
        this.yue = yue;
        this.loginToken = loginToken;
        this.nickname = nickname;
        this.account = account;
        this.mobile = mobile;
        this.mail = mail;
        this.logoUrl = logoUrl;
        this.province = province;
        this.loginStatus = loginStatus;
        this.loginTime = loginTime;
        // organization, schoolName and schoolCode, and the gradeCode and district copied from them
        // below, are left out of equals and hashCode, so members that differ only there compare
        // equal.
        this.organization = organization;
        this.schoolName = schoolName;
        this.schoolCode = schoolCode;
        // The last value is the member's area (user_area, member_area): its Shanghai district.
        this.district = schoolCode;
        // The third last value is the member's grade (user_grade, member_grade): its grade code.
        this.gradeCode = organization;
    }

    public String getVipEndStr() {
        return vipEndStr;
    }

    public boolean isTypeTwo() {
        return this.type == 2;
    }

    public boolean isCanvasser() {
        return canvasserState == 1;
    }

    public boolean isTypeThree() {
        return type == 3;
    }

    /**
     * Compares in epoch seconds; both ends are inclusive, and a 0 at either end means not VIP.
     * Example: vipStart 100, vipEnd 200 and vipType 1 give VIP at second 200 but not at 201.
     */
    public boolean isVip() {
        long nowDate = System.currentTimeMillis() / 1000;
        return vipStart != 0 && vipEnd != 0 && nowDate >= vipStart && nowDate <= vipEnd && vipType == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Member.class != o.getClass()) return false;
        Member member = (Member) o;
        // Double.compare makes yue 0.0 and -0.0 unequal and NaN equal to itself. Because classes
        // must match Member exactly, a subclass instance equals only itself. Since vipEndStr is
        // compared, members built from the same data on different days can differ.
        return vipType == member.vipType && vipStart == member.vipStart && vipEnd == member.vipEnd && canvasserState == member.canvasserState && id == member.id && type == member.type && gender == member.gender && birthday == member.birthday && Double.compare(member.yue, yue) == 0 && province == member.province && loginStatus == member.loginStatus && loginTime == member.loginTime && createTime == member.createTime && Objects.equals(userRealName, member.userRealName) && Objects.equals(vipEndStr, member.vipEndStr) && Objects.equals(stuNum, member.stuNum) && Objects.equals(identifier, member.identifier) && Objects.equals(loginToken, member.loginToken) && Objects.equals(nickname, member.nickname) && Objects.equals(account, member.account) && Objects.equals(mobile, member.mobile) && Objects.equals(mail, member.mail) && Objects.equals(logoUrl, member.logoUrl) && Objects.equals(unionId, member.unionId);
    }

    public boolean isTypeOne() {
        return type == 1;
    }

    public boolean isTypeFour() {
        return type == 4;
    }

    public boolean isTypeFive() {
        return type == 5;
    }

    /** A member signed in with a phone number (type 1, the registered member, with a mobile). */
    public boolean isPhoneLogin() {
        return type == 1 && mobile != null && !mobile.isEmpty();
    }

    /** A member signed in with account and password (type 1 without a mobile). */
    public boolean isAccountLogin() {
        // For type 1 exactly one of isPhoneLogin and isAccountLogin is true, split on whether
        // mobile is non-empty; for any other type both are false.
        return type == 1 && (mobile == null || mobile.isEmpty());
    }

    /** A member signed in through QQ (type 3) or WeChat (types 4 and 5), as ThirdPartyLogin sends them. */
    public boolean isThirdPartyLogin() {
        return type == 3 || type == 4 || type == 5;
    }

    @Override
    public int hashCode() {
        return Objects.hash(userRealName, vipType, vipStart, vipEnd, vipEndStr, stuNum, canvasserState, id, type, gender, birthday, yue, identifier, loginToken, nickname, account, mobile, mail, logoUrl, province, loginStatus, loginTime, unionId, createTime);
    }

    public void loadAvatar(Fragment fragment, ImageView ivUserLogo) {
        loadAvatarOrDefault(fragment, ivUserLogo, AppTypes.isTypeUnset());
    }

    /**
     * The avatar comes from the member held by BaseApplication, not from this instance's logoUrl
     * or type.
     */
    public void loadAvatarOrDefault(Fragment fragment, ImageView ivUserLogo, boolean isTypeUnset) {
        if (isTypeUnset) {
            ivUserLogo.setImageResource(R.mipmap.ic_dict_user_logo);
        } else {
            int errorImg = BookItemHelper.getUserAvatarResId();
            // Without a current member nothing is set, so the view keeps whatever image it had.
            if (BaseApplication.instance.getMember() != null) {
                // A current member of type 2 gets an empty URL instead of getUserAvatarUrl(), with
                // errorImg still passed.
                ImageLoaderUtils.loadImageByFragment(errorImg, fragment, ivUserLogo, BaseApplication.instance.getMember().type == 2 ? "" : ImageLoaderUtils.getUserAvatarUrl());
            }
        }
    }

    @Override
    public String toString() {
        // The isCanvasser label prints the raw canvasserState int, not the isCanvasser() result.
        return "Member{" + "userRealName='" + userRealName + '\'' + ", vipType=" + vipType + ", vipStart=" + vipStart + ", vipEnd=" + vipEnd + ", vipEndStr='" + vipEndStr + '\'' + ", stuNum='" + stuNum + '\'' + ", isCanvasser=" + canvasserState + ", id=" + id + ", type=" + type + ", gender=" + gender + ", birthday=" + birthday + ", yue=" + yue + ", identifier='" + identifier + '\'' + ", loginToken='" + loginToken + '\'' + ", nickname='" + nickname + '\'' + ", account='" + account + '\'' + ", mobile='" + mobile + '\'' + ", mail='" + mail + '\'' + ", logoUrl='" + logoUrl + '\'' + ", province=" + province + ", loginStatus=" + loginStatus + ", loginTime=" + loginTime + ", unionId='" + unionId + '\'' + ", createTime=" + createTime + '}';
    }
}
