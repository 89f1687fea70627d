/*
 * Stand-in for the status helper of the halzhang download library (fork, obfuscated class "f").
 */
package com.halzhang.android.download;

public class f {
    /** Whether the status code is a success (2xx). */
    public static boolean a(int status) {
        return status >= 200 && status < 300;
    }
}
