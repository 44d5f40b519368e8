/*
 * Buying is allowed only when not owned and buy type is 3 or 7, or 2 for a type-2 member.
 */
package app.util;

import com.bravano.vvportal.BaseApplication;

public class PayRules {

    public static boolean canBuy(boolean owned, int buyType) {
        return !owned && (buyType == 3 || buyType == 7 || (buyType == 2 && BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().type == 2));
    }

}
