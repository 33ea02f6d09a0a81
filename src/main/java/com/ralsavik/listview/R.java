package com.ralsavik.listview;

public final class R {
    public static final class dimen {
        public static final int margin_extra_large=0x7f0b0008;
        public static final int margin_large=0x7f0b0007;
        public static final int margin_medium=0x7f0b0006;
        public static final int margin_small=0x7f0b0005;
    }
    public static final class drawable {
        public static final int avatar_unknown=0x7f020012;
        public static final int button_selector=0x7f02001f;
        public static final int cancel_search_icon=0x7f020028;
        public static final int cancel_search_icon_selector=0x7f020029;
        public static final int check_mark=0x7f020030;
        public static final int close_button=0x7f02003f;
        public static final int close_button_tapped=0x7f020040;
        public static final int icon=0x7f0200ad;
        public static final int left_button_alert_popup_selector=0x7f0200ae;
        public static final int pop_up_big_button=0x7f0200e2;
        public static final int pop_up_big_button_selector=0x7f0200e3;
        public static final int pop_up_button_big_active=0x7f0200e4;
        public static final int pop_up_button_left=0x7f0200e5;
        public static final int pop_up_button_right=0x7f0200e6;
        public static final int pop_up_button_tapped=0x7f0200e7;
        public static final int popup_alert_icon=0x7f0200e8;
        public static final int popup_heading_background=0x7f0200e9;
        public static final int popup_lower_background=0x7f0200ea;
        public static final int popup_middle=0x7f0200eb;
        public static final int right_button_alert_popup_selector=0x7f0200fc;
        public static final int rounded_corner=0x7f0200fd;
        public static final int search_bar=0x7f02011c;
        public static final int search_bar_bg=0x7f02011d;
        public static final int search_icon=0x7f02011f;
    }
    public static final class id {
        public static final int Title=0x7f080047;
        public static final int button=0x7f080147;
        public static final int checkMark=0x7f0800a9;
        public static final int editText=0x7f080146;
        public static final int header=0x7f0800aa;
        public static final int imageView=0x7f0800a7;
        public static final int leftButton=0x7f08004a;
        public static final int linearLayout=0x7f0800af;
        public static final int listView=0x7f0800b0;
        public static final int middleBackground=0x7f080048;
        public static final int popupBodyText=0x7f080049;
        public static final int relativeLayout1=0x7f0800a6;
        public static final int rightButton=0x7f08004b;
        public static final int title=0x7f0800a8;
        public static final int titleLayout=0x7f080046;
    }
    public static final class layout {
        public static final int alert_popup=0x7f030007;
        public static final int item=0x7f03001e;
        public static final int item_header=0x7f03001f;
        public static final int listview_section_demo=0x7f030023;
        public static final int main=0x7f030024;
        public static final int progress_wheel_activity=0x7f030040;
        public static final int search_view=0x7f030047;
    }
    public static final class string {
        public static final int app_name=0x7f07002d;
        public static final int hello=0x7f07002c;
        public static final int hint=0x7f070031;
    }
    public static final class style {
        public static final int CustomDialogTheme=0x7f060008;
    }
    public static final class xml {
        public static final int searchable=0x7f040000;
    }
}
