// Stand-in for the maker's own ad SDK (com.jalbedor.sdk, not served by any registry): there is
// never a splash ad to show.
package com.jalbedor.sdk;

import android.content.Context;
import android.view.ViewGroup;

public class SplashFullScreenAD {

    public SplashFullScreenAD(Context context) {
    }

    public SplashADInfo getSplashAD(String posId) {
        return null;
    }

    public void sendSplashADShowLog(SplashADInfo info, ViewGroup container) {
    }

    public void clickSplashAD(SplashADInfo info, String[] position) {
    }
}
