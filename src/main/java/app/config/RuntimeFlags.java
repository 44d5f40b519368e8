/*
 * Global mutable switch: a public static boolean that starts false.
 */
package app.config;

public class RuntimeFlags {
    public static boolean enabled;
}
