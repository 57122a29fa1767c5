package com.brivero.mycard;

/** App resource IDs. */
public final class R {

    public static final class raw {
        public static final int chaching = 0x7f020000;
        public static final int ding = 0x7f020001;
        public static final int face_blue = 0x7f020002;
        public static final int face_gold = 0x7f020003;
        public static final int face_green = 0x7f020004;
        public static final int face_orange = 0x7f020005;
        public static final int face_purple = 0x7f020006;
        public static final int face_red = 0x7f020007;
        public static final int pop = 0x7f020008;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f010000;
    }

    public static final class xml {
        public static final int apduservice = 0x7f040000;
    }

    public static final class string {
        public static final int app_name = 0x7f030000;
        public static final int mycard_service_description = 0x7f030001;
    }
}
