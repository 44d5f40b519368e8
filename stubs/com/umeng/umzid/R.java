// Stand-in for the R class of Umeng's umzid library (part of the Umeng SDK, not served by a public
// Maven registry). A library's R names the app's merged resources, so each id here is the app's.
package com.umeng.umzid;

public final class R {
    public static final class string {
        public static final int app_name = com.domainname.portal.R.string.app_name;
    }
}
