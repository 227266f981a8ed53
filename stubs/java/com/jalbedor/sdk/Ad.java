// Stand-in for the maker's own ad SDK (com.jalbedor.sdk, not served by any registry): setting up
// and clearing do nothing, and no ad is ever prepared.
package com.jalbedor.sdk;

import android.content.Context;

public class Ad {

    public static void configAD(Context context) {
    }

    public static void initLockerAd(Context context, String appId, String posId) {
    }

    public static void prepareSplashAd(Context context, String appId, String posId) {
    }

    public static void clear(Context context) {
    }
}
