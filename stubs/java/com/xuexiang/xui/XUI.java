// Stand-in for XUI's XUI (library not served by Maven Central): the set-up calls the app makes.
package com.xuexiang.xui;

import android.app.Application;

public class XUI {

    // The stand-in widgets read nothing from here, so setting up keeps nothing.
    public static void init(Application context) {
    }

    public static void debug(boolean isDebug) {
    }
}
