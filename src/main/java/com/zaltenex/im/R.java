package com.zaltenex.im;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f110046;

        private string()
        {}
    }

}
