package com.ObdeRex;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 2131034122;
        public static final int slide_in_from_top = 2131034123;
        public static final int slide_out_to_bottom = 2131034124;
        public static final int slide_out_to_top = 2131034125;
    }

    public static final class id {
        public static final int gridview = 2131492869;
        public static final int scrollview = 2131492873;
        public static final int toast_tv = 2131493033;
        public static final int webview = 2131492876;
    }

    public static final class layout {
        public static final int custom_toast_layout = 2130968624;
    }
}
