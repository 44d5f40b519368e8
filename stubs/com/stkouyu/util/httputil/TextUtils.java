// Stand-in for the speech-evaluation SDK's text helper (com.stkouyu, a commercial SDK with no public
// artifact).
package com.stkouyu.util.httputil;

public class TextUtils {

    /** True for null or a text of length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
