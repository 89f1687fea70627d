package com.yy.android.educommon.log;

public final  class R {

    public static final class string {
        public static final int app_name = 2131820614;

        private string() {
        }
    }
}
