package com.ralsavik.listviewinpopup;

public final class R {
    public static final class attr {
        public static final int fontFamily=0x7f010026;
    }
    public static final class color {
        public static final int gray_selector_color=0x7f090017;
    }
    public static final class dimen {
        public static final int padding_large=0x7f0b0003;
        public static final int padding_medium=0x7f0b0001;
        public static final int padding_medium_large=0x7f0b0002;
        public static final int padding_small=0x7f0b0000;
    }
    public static final class drawable {
        public static final int arrow=0x7f020011;
        public static final int ic_action_search=0x7f0200a6;
        public static final int ic_launcher=0x7f0200a8;
        public static final int icon=0x7f0200ad;
        public static final int list_menu_item_selector=0x7f0200af;
    }
    public static final class id {
        public static final int main_listview=0x7f0800b1;
        public static final int menu_item_icon=0x7f0800b3;
        public static final int menu_item_text=0x7f0800b4;
    }
    public static final class layout {
        public static final int activity_test=0x7f030004;
        public static final int main=0x7f030024;
        public static final int main_list=0x7f030025;
        public static final int menu_item=0x7f030027;
    }
    public static final class string {
        public static final int app_name=0x7f07002d;
        public static final int hello=0x7f07002c;
        public static final int hello_world=0x7f07002e;
        public static final int menu_settings=0x7f07002f;
        public static final int title_activity_test=0x7f070030;
    }
    public static final class styleable {
        public static final int[] LHTTextView = {
            0x7f010026
        };
        public static final int LHTTextView_fontFamily = 0;
    }
}
