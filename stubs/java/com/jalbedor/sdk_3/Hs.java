// Stand-in for the maker's ad SDK com.jalbedor.sdk_3 (not served by any registry): setting up and
// clearing do nothing.
package com.jalbedor.sdk_3;

import android.content.Context;

public class Hs {

    public static void config(Context context, String appId, String configId) {
    }

    public static void clear(Context context) {
    }
}
