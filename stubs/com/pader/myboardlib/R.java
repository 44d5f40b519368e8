// Stand-in for the R class of the whiteboard library com.pader.myboardlib (no public artifact). A
// library's R names the app's merged resources, so each id here is the app's.
package com.pader.myboardlib;

public final class R {
    public static final class color {
        public static final int orange = com.domainname.portal.R.color.orange;
    }
}
