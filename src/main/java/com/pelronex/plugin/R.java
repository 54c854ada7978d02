package com.pelronex.plugin;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher=0x7f08008c;
        public static final int icon=0x7f080098;
        private drawable() {}
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f110007;
        private style() {}
    }

    public static final class xml {
        public static final int usb_filter=0x7f130005;
        private xml() {}
    }
}
