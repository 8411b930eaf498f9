package com.android.volley;

public final class R {
    public static final class color {
        public static final int photo_crop_dim_color = 2131427394;
        public static final int photo_crop_highlight_color = 2131427395;
        public static final int solid_black = 2131427411;
    }

    public static final class dimen {
        public static final int photo_crop_stroke_width = 2131230818;
        public static final int photo_crop_width = 2131230819;
        public static final int photo_preview_size = 2131230820;
    }

    public static final class string {
        public static final int auth_failed = 2131165271;
        public static final int generic_error = 2131165274;
        public static final int generic_server_down = 2131165275;
        public static final int generic_server_timeout = 2131165276;
        public static final int no_internet = 2131165277;
        public static final int no_network_connection = 2131165278;
        public static final int parsing_failed = 2131165279;
    }
}
