package com.pelvivia;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int wlb_activity_recovery = 0x7f0c019d;

        private layout() {
        }
    }

    public static final class array {
        public static final int wlb_hot_apps_filter_packages = 0x7f030001;

        private array() {
        }
    }

    public static final class string {
        public static final int wlb_recovery_desc = 0x7f10030a;
        public static final int wlb_recovery_launch = 0x7f10030b;
        public static final int wlb_recovery_state_complete = 0x7f10030c;
        public static final int wlb_recovery_state_doing = 0x7f10030d;

        private string() {
        }
    }

    public static final class Id {
        public static final int btn_launch = 0x7f0900a2;
        public static final int text_desc = 0x7f090449;
        public static final int text_state = 0x7f09044d;

        private Id() {
        }
    }

}
