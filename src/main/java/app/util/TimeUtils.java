/*
 * Subtracts whole seconds a from b and scales to milliseconds, e.g. "5", "8" gives 3000; a null
 * input also gives 0.
 */
package app.util;

/**
 * Time helpers.
 */
public class TimeUtils {

    /** Milliseconds from time a to time b, both given in seconds as text; 0 when either is not a number. */
    public static long diffMillis(String a, String b) {
        try {
            return (Long.parseLong(b.trim()) - Long.parseLong(a.trim())) * 1000L;
        } catch (Exception e) {
            return 0;
        }
    }
}
