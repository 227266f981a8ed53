package com.jalbedor.module.skin;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int skin_accent = 2131099894;
        public static final int skin_colorAccent = 2131099895;
        public static final int skin_colorPrimary = 2131099896;
        public static final int skin_colorPrimaryDark = 2131099897;
        public static final int skin_divider = 2131099898;
        public static final int skin_icons = 2131099899;
        public static final int skin_primary = 2131099900;
        public static final int skin_primary_dark = 2131099901;
        public static final int skin_primary_light = 2131099902;
        public static final int skin_primary_text = 2131099903;
        public static final int skin_secondary_text = 2131099904;

        private color() {}
    }

    public static final class mipmap {
        public static final int home01 = 2131623939;
        public static final int home02 = 2131623940;
        public static final int mine01 = 2131623978;
        public static final int mine02 = 2131623979;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820571;

        private string() {
        }
    }
}
