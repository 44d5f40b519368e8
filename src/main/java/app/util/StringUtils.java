/*
 * Static helpers for URL query parsing, regex escaping, masking and validation, plus small image
 * and matrix utilities. parseQueryParams relies on getQueryPart to isolate the text after the last
 * '?' and then splits it into key and value pairs. escapeRegex backslash-escapes any character
 * found in the shared special-character list. The masking and validation methods dereference their
 * argument, so a null string throws.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String[] regexSpecialChars = {"$", "(", ")", "*", "+", ".", "[", "]", "?", "\\", "^", "{", "}", "|", ""};
    /**
     * Arrays.asList gives a fixed-size view backed by the array, so add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> regexSpecialCharList = Arrays.asList(regexSpecialChars);

    // Returns the part after the last '?', or null when there is none.
    private static String getQueryPart(String t) {
        if (t != null && t.length() > 0) {
            // split drops trailing empty pieces, so "a?" yields [a] and returns null, while "a?b?"
            // yields [a, b] and returns "b".
            String[] arrayOfString = t.split("[?]");
            if (t.length() > 1 && arrayOfString.length > 1) {
                String query = null;
                // The loop only leaves the last piece in query; "a?b?c" splits into [a, b, c] and
                // returns "c".
                for (int i = 1; i < arrayOfString.length; i++) {
                    query = arrayOfString[i];
                }
                return query;
            }
        }
        return null;
    }

    public static void clearImage(ImageView iv) {
        if (iv != null) {
            iv.setImageDrawable(null);
            iv.destroyDrawingCache();
        }
    }

    /**
     * 字符串正则表达式转字符串定义
     */
    public static String escapeRegex(String s) {
        StringBuilder sb = new StringBuilder();

        // Each character is checked as a one-character string, so "a.b" becomes "a\.b".
        for (int i = 0; i < s.length(); ++i) {
            if (regexSpecialCharList.contains(String.valueOf(s.charAt(i)))) {
                sb.append("\\");
            }
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    public static float getScaleX(Matrix matrix) {
        // Matrix.getValues fills all nine entries of the 3x3 matrix, so the array needs length 9.
        float[] nums = new float[9];
        matrix.getValues(nums);
        return nums[Matrix.MSCALE_X];
    }

    public static int getTranslateX(Matrix matrix) {
        float[] nums = new float[9];
        matrix.getValues(nums);
        // The cast truncates toward zero, so a translation of -2.7 becomes -2.
        return (int) nums[Matrix.MTRANS_X];
    }

    public static int getTranslateY(Matrix matrix) {
        float[] nums = new float[9];
        matrix.getValues(nums);
        return (int) nums[Matrix.MTRANS_Y];
    }

    /**
     * Returns null for a null or empty URL or when no query follows a '?'; otherwise a table of
     * the query parameters.
     */
    public static Hashtable parseQueryParams(String url) {

        if (url != null && url.length() > 0) {
            String queryPart = getQueryPart(url);
            if (queryPart == null) {
                return null;
            }
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            String[] pairs = queryPart.split("[&]");
            for (String pair : pairs) {
                // split drops trailing empties, so "k=" yields [k] and maps k to an empty value,
                // while "a=b=c" maps a to b.
                String[] keyValue = pair.split("[=]");
                if (keyValue.length > 1) {
                    // A repeated key overwrites the earlier value.
                    hashtable.put(keyValue[0], keyValue[1]);
                } else {
                    // An empty pair from "&&" or a leading '&' splits to a single empty string and
                    // is skipped.
                    if (keyValue[0].isEmpty()) {
                        continue;
                    }
                    hashtable.put(keyValue[0], "");
                }
            }
            return hashtable;
        }
        return null;
    }

    public static String maskEmail(String email) {

        int len = email.length();

        String mask = null;

        // Three length bands: over 7, 4 to 7, and 1 to 3 characters; an empty string returns null.
        if (len > 7) {

            int start = email.indexOf("@");
            int end = email.lastIndexOf("@");


            // Keeps at most three characters before the first '@'; with no '@', start is -1 and
            // substring throws StringIndexOutOfBoundsException.
            if (start > 3) {
                mask = email.substring(0, 3);
            } else {
                mask = email.substring(0, start);
            }

            if (end > len - 4) {
                mask = mask + " **** " + email.substring(end + 1, len - 0);
            } else {
                mask = mask + " **** " + email.substring(len - 4, len - 0);
            }
        } else if (len <= 7 && len > 3) {
            int start = email.indexOf("@");
            int end = email.lastIndexOf("@");


            if (start > 3) {
                mask = email.substring(0, 3);
            } else {
                mask = email.substring(0, start);
            }

            // Here the test is >=, so "ab@cd" (end 2, len - 4 = 1) shows the part after '@' and
            // becomes "ab **** cd".
            if (end >= len - 4) {
                mask = mask + " **** " + email.substring(end + 1, len - 0);
            } else {
                mask = mask + " **** " + email.substring(len - 4, len - 0);
            }
        } else if (len > 0) {
            // For 1 to 3 characters only the first and last remain, so "abc" becomes "a **** c".
            mask = email.substring(email.length() - 1, email.length() - 0);
            mask = email.substring(0, 1) + " **** " + mask;
        }
        return mask;
    }

    public static String maskPhone(String phone) {
        // Every run of eleven digits is split 3, 4, 4 and the middle hidden: "12345678901" becomes
        // "123 **** 8901".
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1 **** $2");
    }

    public static boolean isValidEmail(String e) {
        return Pattern.compile("^[A-Z0-9a-z\\._%+-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}$").matcher(e).matches();
    }

    public static boolean isValidPhone(String s) {
        // Exactly eleven digits with a leading 1, such as "12345678901".
        return Pattern.compile("^[1][0-9]{10}$").matcher(s).matches();
    }

    public static boolean isNotEmpty(List a) {
        return a != null && !a.isEmpty();
    }

    public static void recycleBitmap(Bitmap b) {
        // The isRecycled check stops a second call from recycling the same bitmap again.
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }
}
