/*
 * String keys for the ad switch and ad order settings.
 */
package com.jalbedor.module.three.splash;

public class APIConstant {
    public static final String ISOPENAD = "is_open_ad";
    public static final String ISADODDER = "is_ad_order";
}
