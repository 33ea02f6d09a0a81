package com.ralsavik.textview;

public final class R {
    public static final class attr {
        public static final int fontFamily = 2130772006;
    }

    public static final class dimen {
        public static final int padding_large = 2131427331;
        public static final int padding_medium = 2131427329;
        public static final int padding_medium_large = 2131427330;
        public static final int padding_small = 2131427328;
    }

    public static final class drawable {
        public static final int ic_action_search = 2130837670;
        public static final int ic_launcher = 2130837672;
    }

    public static final class layout {
        public static final int activity_test = 2130903044;
    }

    public static final class string {
        public static final int app_name = 2131165229;
        public static final int hello_world = 2131165230;
        public static final int menu_settings = 2131165231;
        public static final int title_activity_test = 2131165232;
    }

    public static final class styleable {
        public static final int LHTTextView_fontFamily = 0;
        public static final int[] LHTTextView = {2130772006};
    }
}
