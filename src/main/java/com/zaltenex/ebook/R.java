package com.zaltenex.ebook;

public final class R {

    public static final class raw {
        public static final int cacert = 0x7f100000;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f110046;

        private string() {
        }
    }
}
