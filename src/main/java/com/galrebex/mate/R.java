package com.galrebex.mate;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int launch_background = 2130968583;
        public static int login_logo = 2130968584;
        public static int logo = 2130968585;
        public static int lanuch_image = 2130968582;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131230720;

        private mipmap() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131361792;
        public static int NormalTheme = 2131361793;

        private style() {
        }
    }
}
