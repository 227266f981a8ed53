// Stand-in for the Pangle (CSJ) ad SDK's TTAdSdk (SDK not served by Maven Central): init keeps
// nothing; the manager serves ad requests that find no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
