/*
 * Classifies the app by the integer in BaseApplication's appInfo.vipEndStr, with a few checks on a
 * passed-in value and on appInfo.enabledFlag. Each predicate compares against one literal, and the
 * group methods OR them together; e.g. isGroupTwo is true for 3, 5, 12 or Integer.MIN_VALUE.
 */
package app.bookview;

import com.bravano.vvportal.BaseApplication;

public class AppTypes {
    public static boolean isType1() {
        return BaseApplication.instance.appInfo.vipEndStr == 1;
    }

    public static boolean isType2() {
        return BaseApplication.instance.appInfo.vipEndStr == 2;
    }

    /**
     * Tests its argument rather than appInfo; isTypeThreeOrFive passes vipEndStr in.
     */
    public static boolean isTypeThree(int type) {
        return type == 3;
    }

    public static boolean isType4() {
        return BaseApplication.instance.appInfo.vipEndStr == 4;
    }

    public static boolean isTypeFiveValue(int value) {
        return value == 5;
    }

    public static boolean isType5() {
        return BaseApplication.instance.appInfo.vipEndStr == 5;
    }

    /**
     * Integer.MIN_VALUE is what resolveAppType returns for an input of 5.
     */
    public static boolean isTypeUnset() {
        return BaseApplication.instance.appInfo.vipEndStr == Integer.MIN_VALUE;
    }

    public static boolean isType9() {
        return BaseApplication.instance.appInfo.vipEndStr == 9;
    }

    public static boolean isType11() {
        return BaseApplication.instance.appInfo.vipEndStr == 11;
    }

    public static boolean isType12() {
        return BaseApplication.instance.appInfo.vipEndStr == 12;
    }

    public static boolean isType13() {
        return BaseApplication.instance.appInfo.vipEndStr == 13;
    }

    /**
     * True only when the type is 5 and appInfo.isVip() is false.
     */
    public static boolean isTypeFiveOnly() {
        if (isType5()) {
            return !BaseApplication.instance.appInfo.isVip();
        }
        return false;
    }

    public static boolean isEnabledFlag() {
        return BaseApplication.instance.appInfo.enabledFlag == 1;
    }

    /**
     * Compares with the same literal that requestTokenPair appends to its second random string.
     */
    public static boolean isSpecialCode(int value) {
        return value == 1573440322;
    }

    public static boolean isGroupOne() {
        return isType11() || isType12();
    }

    public static boolean isGroupTwo() {
        return isTypeThreeOrFive() || isTypeUnset() || isType12();
    }

    public static boolean isTypeOneOrFour() {
        return isType1() || isType4();
    }

    public static boolean isTypeThreeOrFive() {
        return isTypeThree(BaseApplication.instance.appInfo.vipEndStr) || isType5();
    }
}
