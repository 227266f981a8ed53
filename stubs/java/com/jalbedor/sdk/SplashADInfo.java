// Stand-in for the maker's own ad SDK (com.jalbedor.sdk, not served by any registry): a splash
// ad that was fetched. The stand-in never makes one.
package com.jalbedor.sdk;

public class SplashADInfo {
    public String picLocalPath;
}
