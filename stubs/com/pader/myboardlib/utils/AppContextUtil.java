// Stand-in for the whiteboard library com.pader.myboardlib (no public artifact). Keeps the
// application context for the library's use.
package com.pader.myboardlib.utils;

import android.content.Context;

public class AppContextUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
