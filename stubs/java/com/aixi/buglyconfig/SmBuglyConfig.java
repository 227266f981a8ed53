// Stand-in for the maker's SmBuglyConfig (not served by Maven Central): starts the real Bugly
// (crash report and upgrade) with the app id and channel.
package com.aixi.buglyconfig;

import android.content.Context;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;

public class SmBuglyConfig {

    public static void config(Context context, String appId, String channel) {
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(channel);
        Bugly.init(context, appId, false, strategy);
    }
}
