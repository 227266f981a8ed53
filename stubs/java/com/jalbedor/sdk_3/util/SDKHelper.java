// Stand-in for the maker's ad SDK com.jalbedor.sdk_3 (not served by any registry): register
// reports done at once; nothing to unregister.
package com.jalbedor.sdk_3.util;

import android.content.Context;

public class SDKHelper {

    public static SDKHelper newInstance() {
        return new SDKHelper();
    }

    public void register(Context context, String appId, String registerId, OnRegister callback) {
        callback.onRegister();
    }

    public void unRegister() {
    }

    public interface OnRegister {
        void onRegister();
    }
}
