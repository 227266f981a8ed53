// Stand-in for the Pangle (CSJ) ad SDK's TTAdConfig (SDK not served by Maven Central). The
// stand-in SDK uses no app id, so it keeps none.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
