package com.zaltenex.newclass.utils;

/** The logged-in user for the Kotlin screens: its id and the token the servers take. */
public class UserHelper {

    private UserHelper() {
    }

    public static Long getUserId() {
        return UserUtils.getUserId();
    }

    public static String getAuthorization() {
        return UserUtils.getToken();
    }
}
