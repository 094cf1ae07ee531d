package com.galratix.android.lib.auth;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int blocked_click_view = 2131230807;
        public static final int toolbar = 2131231155;
        public static final int auth_web_view = 2131230798;
        public static final int web_view = 2131231198;
        public static final int progress_bar = 2131231043;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_dmm_auth_sdk = 2131427356;
        public static final int activity_inactivate_dmm_account = 2131427357;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755041;

        private string() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131165332;
        public static final int ic_dmm_auth_sdk_close = 2131165330;

        private drawable() {
        }
    }

    public static final class menu {
        public static final int menu_main = 2131492864;

        private menu() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099727;
        public static final int activity_vertical_margin = 2131099728;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Theme_AuthSDK = 2131820958;
        public static final int Theme_AuthSDK_DayNight = 2131820960;
        public static final int Theme_AuthSDK_Dark = 2131820959;
        public static final int Widget_AuthSDK_Toolbar = 2131821142;

        private style() {
        }
    }

    public static final class color {
        /**
         * 灰色
         */
        public static final int gray = 2131034245;
        private color() {
        }
    }
}
