// Stand-in for the Pangle (CSJ) ad SDK's TTAdConstant (SDK not served by Maven Central).
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
