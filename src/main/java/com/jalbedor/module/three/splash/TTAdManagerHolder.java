/*
 * Two static entry points: init configures the ad SDK with the app id, and get returns the manager
 * the SDK holds, so callers run init first.
 */
package com.jalbedor.module.three.splash;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jalbedor.module.base.sm.MoreConstant;

/**
 * Holds the Pangle (CSJ) SDK set up with MoreConstant.TTAD_APPID.
 */
public class TTAdManagerHolder {

    public static void init(Context context) {
        // The config sets nothing but the app id.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(MoreConstant.INSTANCE.getTTAD_APPID())
                .build());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
