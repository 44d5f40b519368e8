/*
 * Parses a dotted three-part version string into major, minor and patch numbers, and compares two
 * parsed versions field by field, most significant first. The valid flag records whether parsing
 * succeeded. Both comparisons return false whenever the argument is invalid. Only the argument's
 * flag is checked; this instance's numbers are compared as they stand.
 */
package app.bookmeta;

import android.text.TextUtils;

public class AppVersion {
    private int major;
    private int minor;
    private int patch;
    public boolean valid;

    public AppVersion(String versionName){
        try {
            if (!TextUtils.isEmpty(versionName)) {
                valid = true;
                String[] sp = versionName.split("\\.");
                if (sp.length == 3) {
                    for (int i = 0; i < sp.length; i++) {
                        int v = Integer.parseInt(sp[i]);
                        if (i == 0) major = v;
                        else if (i == 1) minor = v;
                        else if (i == 2) patch = v;
                    }
                } else
                    valid = false;
            } else
                valid = false;
        } catch (Exception e) {
            valid = false;
        }
    }

    /**
     * Example: 1.2.3 against 1.2.3 reaches the patch test and returns true. Against 1.3.0, the
     * minor test decides and returns true. For 2.0.0 against 1.9.9, the major test returns false.
     */
    public boolean isOlderOrEqual(AppVersion otherAppVersion) {
        if (!otherAppVersion.valid) {
            return false;
        } else {
            if (major != otherAppVersion.major) {
                return major < otherAppVersion.major;
            } else if (minor != otherAppVersion.minor) {
                return minor < otherAppVersion.minor;
            } else if (patch <= otherAppVersion.patch) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * This uses the same ordering as isOlderOrEqual but is strict: equal versions such as 1.2.3
     * and 1.2.3 return false because the patch test uses <.
     */
    public boolean isOlderThan(AppVersion otherAppVersion) {
        if (!otherAppVersion.valid) {
            return false;
        } else {
            if (major != otherAppVersion.major) {
                return major < otherAppVersion.major;
            } else if (minor != otherAppVersion.minor) {
                return minor < otherAppVersion.minor;
            } else if (patch < otherAppVersion.patch) {
                return true;
            } else {
                return false;
            }
        }
    }
}
