package com.lorlanex.android.highavailable;

public final class R {

    public final static class string {

        private string() {
        }

        public final static int app_name = 2131820614;
    }

}
