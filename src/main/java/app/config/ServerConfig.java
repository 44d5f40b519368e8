/*
 * Holds server endpoint strings computed once in the static initializer from a base address, which
 * the portal.api.base system property may override. The scheme and pay-record checks instead read
 * the live application instance on every call.
 */
package app.config;

import app.prefs.AppFlags;
import com.bravano.vvportal.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public final class ServerConfig {

    private static final String apiHost;
    private static final String apiBase;
    public static final String managerUrl;
    public static final String indexManagerUrl;
    public static final String tempLogUrl;

    public static final boolean sameHost;

    public static int logLevel;
    public static List<Integer> knownIds;

    /**
     * Drops one trailing slash only, so a base ending in two slashes keeps one. An empty string
     * throws StringIndexOutOfBoundsException from charAt(-1).
     */
    private static String stripTrailingSlash(String url) {
        if (url.charAt(url.length() - 1) == '/') {
            return url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static String getApiUrl() {
        String base = managerUrl;
        if (hasHttpScheme(base)) {
            return base;
        }
        return getScheme() + base;
    }

    private static String buildManagerUrl() {
        return stripTrailingSlash(apiBase) + "/manager";
    }

    private static String buildIndexUrl() {
        // Uses apiBase as is, without the trailing-slash strip that managerUrl gets.
        return apiBase + "/index.php/manager";
    }

    private static String buildStatUrl(String path) {
        return "http://statupload.vendor.example" + path;
    }

    public static String getScheme() {
        return BaseApplication.instance.httpsEnabled ? "https://" : "http://";
    }

    private static String buildTempUrl() {
        return buildStatUrl("/temp/");
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isStage() {
        return false;
    }

    public static boolean isDictMode() {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        return Boolean.getBoolean("portal.dict.mode");
    }

    /** Whether the app sells with its own coins and shows their records (the app info's is_recharge). */
    public static boolean isPayRecordEnabled() {
        return BaseApplication.instance.appInfo.isRecharge == 1;
    }

    private static boolean hasHttpScheme(String url) {
        return url.startsWith("https://") || url.startsWith("http://");
    }

    private static String buildTempLogUrl() {
        return buildStatUrl("/templog/");
    }

    private static boolean isSameHost() {
        // isStage is always false, so this is true only when apiBase equals apiHost.
        return !isStage() && apiBase.equals(apiHost);
    }

    static {
        isStage();
        apiHost = ServerConfig.isStage() ? "api.client.example" : "api-stage3.vendor.example";
        // The portal.api.base system property overrides the default. Every URL below is derived
        // from apiBase, so it must be assigned first.
        apiBase = System.getProperty("portal.api.base", !ServerConfig.isStage() ? "https://api.vendor.example" : "api.client.example");
        managerUrl = buildManagerUrl();
        indexManagerUrl = buildIndexUrl();
        buildTempUrl();
        tempLogUrl = buildTempLogUrl();
        sameHost = isSameHost();
        // Read once at class load; later AppFlags changes reach this field only if it is
        // reassigned.
        logLevel = AppFlags.getLogLevel();
        knownIds = new ArrayList<>();
        knownIds.add(1565837139);
    }
}
