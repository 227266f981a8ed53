// Stand-in for the maker's ad SDK com.jalbedor.sdk_3 (not served by any registry): nothing to
// unregister.
package com.jalbedor.sdk_3.util;

public class HsHelper {

    public static HsHelper newInstance() {
        return new HsHelper();
    }

    public void unRegister() {
    }
}
