package com.ralsavik.preservedobject;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f0200ad;
    }
    public static final class layout {
        public static final int main=0x7f030024;
    }
    public static final class string {
        public static final int app_name=0x7f07002d;
        public static final int hello=0x7f07002c;
    }
}
