// Stand-in for XSkinLoader's SkinManager (library not served by Maven Central): loading a skin
// only checks that the path is a readable skin package (an apk, that is a zip archive) and throws
// otherwise; this plain stand-in re-colours no views.
package com.wind.me.xskinloader;

import java.io.IOException;
import java.util.zip.ZipFile;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager get() {
        return INSTANCE;
    }

    private String skinPath;

    public void loadSkin(String skinPath) throws IOException {
        new ZipFile(skinPath).close();
        this.skinPath = skinPath;
    }

    /** Forgets the loaded skin: views take the app's own resources again. */
    public void restoreToDefaultSkin() {
        skinPath = null;
    }
}
