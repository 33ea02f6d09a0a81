package com.ralsavik.twitter;

public final class R {
    public static final class drawable {
        public static final int icon = 2130837677;
        public static final int twitter_icon = 2130837855;
    }

    public static final class layout {
        public static final int main = 2130903076;
        public static final int post_to_twitter_layout = 2130903099;
    }

    public static final class string {
        public static final int app_name = 2131165229;
        public static final int hello = 2131165228;
        public static final int twitter_api_base_url = 0x7f070171;
        public static final int twitter_oauth_base_url = 0x7f070172;
    }

    public static final class id {
        public static final int done = 2131230986;
        public static final int status = 2131230985;
        public static final int username = 2131230984;
        public static final int wrapperLayout = 2131230983;
    }
}
