// Stand-in for AndroidAutoSize's AutoSizeConfig (library not served by Maven Central): holds the
// setting the app makes; this stand-in scales no screens.
package me.jessyan.autosize;

public class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private boolean mCustomFragment;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCustomFragment() {
        return mCustomFragment;
    }

    public void setCustomFragment(boolean customFragment) {
        mCustomFragment = customFragment;
    }
}
