// Stand-in for XSkinLoader's SkinInflaterFactory (library not served by Maven Central): this plain
// stand-in re-colours no views, so there is nothing to hook into the inflater.
package com.wind.me.xskinloader;

import android.view.LayoutInflater;

public class SkinInflaterFactory {

    public static void setFactory(LayoutInflater inflater) {
    }
}
